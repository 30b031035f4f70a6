package app.forms;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;
import com.biz.dataManagement.AppItem;
import com.biz.dataManagement.AppointmentItem;
import com.biz.dataManagement.BBCountryField;
import com.biz.dataManagement.BBCountryObject;
import com.biz.dataManagement.BBStateObject;
import com.biz.dataManagement.BizModule;
import com.biz.dataManagement.Category;
import com.biz.dataManagement.ComboOption;
import com.biz.dataManagement.ContentHeader;
import com.biz.dataManagement.DayHours;
import com.biz.dataManagement.Employee;
import com.biz.dataManagement.FormField;
import com.biz.dataManagement.GroupData;
import com.biz.dataManagement.PTBizLevelData;
import com.biz.dataManagement.PTBizModData;
import com.biz.dataManagement.PTCouponObject;
import com.biz.dataManagement.PTLoyaltyObject;
import com.biz.dataManagement.PTProductObject;
import com.biz.dataManagement.ServiceData;
import com.biz.dataManagement.StateColumns;
import com.fourmob.datetimepicker.date.b_2;
import com.global.PaptapApplication;
import com.google.android.gms.maps.c_2;
import com.paptap.pt407674.R;
import devTools.ActivityHelper;
import devTools.ApiRequestTask;
import devTools.AppUtils;
import io.objectbox.query.QueryBuilder;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONObject;

public class FormBuilder implements b_2.c_2, ApiRequestTask.ResponseListener {

    public static c_2 googleMap;
    public static Object sharedHolder;
    public static Bundle savedState;
    public static int dataVersion;
    /**
     * One static list is shared by every builder. A builder that starts with clear() replaces the
     * previous form, so readers of formFields see only the most recent build.
     */
    public static ArrayList<FormField> formFields = new ArrayList<>();
    public Activity activity;
    /**
     * This is static. The address and customer builders set it to the country id of the record
     * they show, and it holds "0" until one of them runs.
     */
    private static String cachedCountryId = "0";
    private AppItem bizInfo;
    private FormListener listener;
    public TextView titleView = null;

    /**
     * This mapping differs from createFullField. id becomes the title, platform the field id,
     * device the field name, brand the type, version the template and valid the required flag.
     * Range, scale, options and lengths are not set here.
     */
    public static FormField createOAuthField(String id, String platform, String device, String brand, String version,
                                             String value, boolean valid, ContentHeader header) {
        FormField field = new FormField();
        field.setFieldId(AppUtils.nullToEmpty(platform));
        field.setFieldName(AppUtils.nullToEmpty(device));
        field.setType(AppUtils.nullToEmpty(brand));
        field.setTemplate(AppUtils.nullToEmpty(version));
        field.setValue(AppUtils.nullToEmpty(value));
        field.setTitle(AppUtils.nullToEmpty(id));
        field.setRequired(valid);
        field.setHeader(header);
        return field;
    }

    /**
     * This sets a list of headers instead of combo options, and it sets no value.
     */
    private static FormField createFieldWithOptions(String name, String title, String value, String type, String style,
                                                          ArrayList<ContentHeader> config, boolean locked) {
        FormField field = new FormField();
        field.setFieldId(AppUtils.nullToEmpty(title));
        field.setFieldName(AppUtils.nullToEmpty(value));
        field.setType(AppUtils.nullToEmpty(type));
        field.setTemplate(AppUtils.nullToEmpty(style));
        field.setTitle(AppUtils.nullToEmpty(name));
        field.setRequired(locked);
        field.setHeaders(config);
        return field;
    }

    private static FormField createSizedField(String name, String title, String value, String type, String style,
                                                    String label, boolean locked, int width) {
        return createFullField(name, title, value, type, style, label, locked, null, -1, -1, -1.0f, -1.0f, null, width, 0);
    }

    /**
     * Only phoneLimit reaches createFullField, and it lands in the input-type slot. Max length
     * stays 0, and range and scale keep their -1 placeholders.
     */
    private static FormField createFieldWithLimit(String name, String title, String value, String type, String style,
                                                        String label, boolean locked, int codeLimit, int phoneLimit) {
        return createFullField(name, title, value, type, style, label, locked, null, -1, -1, -1.0f, -1.0f, null, 0, phoneLimit);
    }


    /**
     * This uses the same mapping as createFieldWithLimit, and also attaches the combo options.
     */
    private static FormField createFieldWithLimitAndOptions(String name, String title, String value, String type, String style,
                                                                 String label, boolean locked, int codeLimit, int phoneLimit,
                                                                 ArrayList<ComboOption> options) {
        return createFullField(name, title, value, type, style, label, locked, options, -1, -1, -1.0f, -1.0f, null, 0, phoneLimit);
    }

    private static FormField createField(String name, String title, String value, String type, String style,
                                               String label, boolean locked) {
        return createFullField(name, title, value, type, style, label, locked, null, -1, -1, -1.0f, -1.0f, null, 0, 0);
    }

    private static FormField createOptionField(String name, String title, String value, String type, String style,
                                                     String label, boolean locked, ArrayList<ComboOption> options) {
        return createFullField(name, title, value, type, style, label, locked, options, -1, -1, -1.0f, -1.0f, null, 0, 0);
    }

    private static FormField createDayHoursField(String name, String title, String value, String type, String style,
                                                       DayHours hours, boolean locked, ArrayList<ComboOption> options) {
        return createFullField(name, title, value, type, style, "", locked, options, -1, -1, -1.0f, -1.0f, hours, 0, 0);
    }

    private static FormField createScaledField(String name, String title, String value, String type, String style,
                                                     String label, boolean locked, int milestone, int maxMilestones, float value2, float currentPosition) {
        return createFullField(name, title, value, type, style, label, locked, null, milestone, maxMilestones, value2, currentPosition, null, 0, 0);
    }

    /**
     * Every other create*Field helper ends up here. The parameter names do not match where the
     * values land: title becomes the field id, value the field name, name the title, label the
     * value, locked the required flag, width the max length and codeLimit the input type.
     */
    private static FormField createFullField(String name, String title, String value, String type, String style,
                                                   String label, boolean locked, ArrayList<ComboOption> options, int milestone,
                                                   int maxMilestones, float value2, float currentPosition,
                                                   DayHours hours, int width, int codeLimit) {
        FormField field = new FormField();
        field.setFieldId(AppUtils.nullToEmpty(title));
        field.setFieldName(AppUtils.nullToEmpty(value));
        field.setType(AppUtils.nullToEmpty(type));
        field.setTemplate(AppUtils.nullToEmpty(style));
        field.setValue(AppUtils.nullToEmpty(label));
        field.setTitle(AppUtils.nullToEmpty(name));
        field.setRequired(locked);
        field.setRangeMin(milestone);
        field.setRangeMax(maxMilestones);
        field.setScaleMin(value2);
        field.setScaleMax(currentPosition);
        field.setOptions(options);
        field.setDayHours(hours);
        field.setMaxLength(width);
        field.setInputType(codeLimit);
        return field;
    }

    // Fills formFields for the form that belongs to the given action
    public static void handleAction(String action, Object response) {
        // An unknown action falls through without touching formFields, so the previous form stays.
        // A null action throws NullPointerException from the string switch. A response of the
        // wrong type throws ClassCastException here, outside any builder's try.
        switch (action) {
            case "getContentLayoutData112":
                buildPromotionFields((BizModule) response);
                break;
            case "getContentLayoutData114":
                buildGeneralFields((BizModule) response);
                break;
            case "getContentLayoutData":
                buildContentLayoutFields((BizModule) response);
                break;
            case "editElement":
                buildLevelFormItems((PTBizLevelData) response, PaptapApplication.getAppContext());
                break;
            case "editGroup":
                buildGroupForm((GroupData) response, PaptapApplication.getAppContext());
                break;
            case "moduleDetails":
                buildPageForm((PTBizModData) response, PaptapApplication.getAppContext());
                break;
            case "customerDetails":
                buildCustomerFields((JSONObject) response, PaptapApplication.getAppContext());
                break;
            case "address":
                buildAddressFields((AppItem) response, PaptapApplication.getAppContext());
                break;
            case "workingHours":
                buildHoursFields((AppItem) response, PaptapApplication.getAppContext());
                break;
            case "brand":
                addAppFields((AppItem) response, PaptapApplication.getAppContext());
                break;
            case "contactInfo":
                addContactFields((AppItem) response, PaptapApplication.getAppContext());
                break;
            case "getSettings":
                buildPersonalDetailsFields((JSONObject) response, PaptapApplication.getAppContext());
                break;
            case "storeListing":
                buildAppSettingsFields((JSONObject) response, PaptapApplication.getAppContext());
                break;
            case "editEmployee":
                buildEmployeeForm((Employee) response, PaptapApplication.getAppContext());
                break;
            case "editService":
                buildServiceForm((ServiceData) response, PaptapApplication.getAppContext());
                break;
            case "bookingStructure":
                buildBizModForm((BizModule) response, PaptapApplication.getAppContext());
                break;
            case "classDetails":
                buildClassForm((AppointmentItem) response, PaptapApplication.getAppContext());
                break;
            case "loyaltyDetails":
                buildLoyaltyForm((PTLoyaltyObject) response, PaptapApplication.getAppContext());
                break;
            case "productDetails":
                buildProductForm((PTProductObject) response, PaptapApplication.getAppContext());
                break;
            case "editCategory":
                buildCategoryForm((Category) response, PaptapApplication.getAppContext());
                break;
            case "editCoupon":
                buildCouponForm((PTCouponObject) response, PaptapApplication.getAppContext());
                break;
            case "editVideoElement":
                addLinkFields((PTBizLevelData) response, PaptapApplication.getAppContext());
                break;
            case "buttonsStructure":
                addModuleFields((BizModule) response, PaptapApplication.getAppContext());
                break;
            case "bublesStructure":
                buildMenuFormItems((BizModule) response, PaptapApplication.getAppContext());
                break;
            case "simpleStructure":
                buildLogoFields((BizModule) response, PaptapApplication.getAppContext());
                break;
        }
    }

    private static void buildContentLayoutFields(BizModule info) {
        // The list is cleared before the try. Any exception inside is swallowed and leaves a
        // partly built list rather than the old one. For example, if getContentTypes() returns
        // null, the list stays empty.
        formFields.clear();

        try {
            ArrayList<ComboOption> options = info.getContentTypes();
            String id = null;
            int size = options.size();

            // The selected content type becomes the combo's value
            for (int i = 0; i < size; i++) {
                if (options.get(i).isSelected()) {
                    id = options.get(i).getId();
                    // The first selected option wins. If none is selected, id stays null and the
                    // combo gets null as its value.
                    break;
                }
            }

            formFields.add(createField(PaptapApplication.getAppContext().getResources().getString(R.string.general), "", "", "label", "form_label", "", false));
            // 15 is the max length of the mobile name.
            formFields.add(createSizedField(PaptapApplication.getAppContext().getResources().getString(R.string.title), "biz_mod_mobile_name", "biz_mod_mobile_name", "text", "form_textfieldn", info.getMobileName(), true, 15));
            formFields.add(createOptionField(PaptapApplication.getAppContext().getResources().getString(R.string.content), "contentType", "contentType", "contentTypeCombo", "form_combobox", id, true, info.getContentTypes()));
            formFields.add(createField(PaptapApplication.getAppContext().getResources().getString(R.string.connect_items), "returnArray", "elements", "dragListAdd", "drag_list_add", info.getElements(), true));
        } catch (Exception ignored) {

        }
    }

    /**
     * This does not clear formFields itself. An unknown or differently cased element type leaves
     * the list unchanged. A null type throws NullPointerException from the switch.
     */
    public static void buildElementFields(PTBizLevelData level) {
        switch (level.getElementType()) {
            case "large_text":
                buildLargeTextFields(level, PaptapApplication.getAppContext());
                break;
            case "Paragraph":
                buildParagraphFields(level, PaptapApplication.getAppContext());
                break;
            case "Web_Link":
                buildLinkFields(level, PaptapApplication.getAppContext());
                break;
            case "Audio":
                buildLevelFields(level, PaptapApplication.getAppContext());
                break;
            case "Phone":
                buildPhoneFields(level, PaptapApplication.getAppContext());
                break;
            case "Video":
                buildVideoFormFields(level, PaptapApplication.getAppContext());
                break;
            case "Image":
            case "Image_Free":
                addImageField(level, PaptapApplication.getAppContext());
                break;
            case "Map":
                addLocationFields(level, PaptapApplication.getAppContext());
                break;
            case "quote":
                buildInfoForms(level, PaptapApplication.getAppContext());
                break;
            case "PDF":
                buildPdfForms(level, PaptapApplication.getAppContext());
                break;
            case "Slider":
                addImageFields(level, PaptapApplication.getAppContext());
                break;
        }
    }

    private static void buildAddressFields(AppItem aptby, Context context) {
        // As in the other builders, clearing happens before the try, so a failure part way through
        // leaves only the fields added so far.
        formFields.clear();

        try {
            new ActivityHelper(PaptapApplication.getAppContext());
            QueryBuilder<BBCountryObject> line1 = PaptapApplication.getBoxStore().a(BBCountryObject.class).g();
            line1.a(BBCountryField.sortProperty);
            List<BBCountryObject> candidates = line1.b().d();
            int items = candidates.size();
            ArrayList<ComboOption> options_country = new ArrayList<>();
            String countryName = "";

            if (items > 0) {
                for (int i = 0; i < items; i++) {
                    ComboOption cb = new ComboOption();
                    // Country ids are turned into strings so they can be compared with the string
                    // id the record holds.
                    cb.setId(candidates.get(i).getCountryId() + "");
                    cb.setLabel(candidates.get(i).getCountryName());
                    options_country.add(cb);

                    // There is no break, so every country still becomes an option. If several ids
                    // match, the last name wins; with no match, countryName stays empty.
                    if(String.valueOf(candidates.get(i).getCountryId()).equals(aptby.getCountryId())) {
                        countryName = candidates.get(i).getCountryName();
                    }
                }
            }

            // This is stored before the state combo is built. If anything later throws, the cached
            // id has already changed.
            cachedCountryId = aptby.getCountryId();
            formFields.add(createOptionField(context.getResources().getString(R.string.label_country), "biz_addr_country_id", "biz_country", "combo", "form_combobox", aptby.getCountryId(), true, options_country));

            QueryBuilder<BBStateObject> line3 = PaptapApplication.getBoxStore().a(BBStateObject.class).g();
            line3.a(StateColumns.sortProperty);
            List<BBStateObject> candidatesStates = line3.b().d();
            int items2 = candidatesStates.size();
            ArrayList<ComboOption> options_states = new ArrayList<>();
            // The state combo opens with a blank choice whose id is "0". The country combo has no
            // such entry. Every stored state is listed, whatever the country.
            ComboOption cb2 = new ComboOption();
            cb2.setId("0");
            cb2.setLabel("");
            options_states.add(cb2);
            String stateName = "";

            if (items2 > 0) {
                for (int i = 0; i < items2; i++) {
                    ComboOption cb = new ComboOption();
                    cb.setId(candidatesStates.get(i).getStateId() + "");
                    cb.setLabel(candidatesStates.get(i).getStateName());
                    options_states.add(cb);

                    if(String.valueOf(candidatesStates.get(i).getStateId()).equals(aptby.getStateId())) {
                        stateName = candidatesStates.get(i).getStateName();
                    }
                }
            }

            formFields.add(createOptionField(context.getResources().getString(R.string.label_state), "biz_addr_state_id", "biz_state", "combo", "form_combobox", aptby.getStateId(), true, options_states));
            formFields.add(createField(context.getResources().getString(R.string.city), "biz_addr_town", "biz_city", "text", "form_textfieldn", aptby.getCity(), false));
            formFields.add(createField(context.getResources().getString(R.string.street), "biz_addr_street", "biz_street", "text", "form_textfieldn", aptby.getStreet(), false));
            formFields.add(createField(context.getResources().getString(R.string.number), "biz_addr_no", "biz_street_number", "text", "form_textfieldn", aptby.getStreetNumber(), false));
            formFields.add(createField(context.getResources().getString(R.string.postcode), "biz_postal_code", "biz_zip", "text", "form_textfieldn", aptby.getPostalCode(), false));

            // Address text shown on the map; the state is only part of it for country "1"
            ArrayList<String> addressParts = new ArrayList<>();
            addressParts.add(countryName);

            // getCountryId() here and the four getters below are dereferenced directly. A null
            // from any of them throws, the exception is swallowed and the map field is never
            // added. The state name is included only for country "1" and only when a match was
            // found.
            if(aptby.getCountryId().equals("1") && !stateName.equals("")) {
                addressParts.add(stateName);
            }

            if (!aptby.getCity().equals("")) addressParts.add(aptby.getCity());
            if (!aptby.getStreet().equals("")) addressParts.add(aptby.getStreet());
            if (!aptby.getStreetNumber().equals("")) addressParts.add(aptby.getStreetNumber());
            if (!aptby.getPostalCode().equals("")) addressParts.add(aptby.getPostalCode());

            // For example, country "Italy", city "Rome", street "Via Roma", number "10" and an
            // empty postcode give "Italy, Rome, Via Roma, 10". With no country match, the text
            // starts with an empty part, as in ", Rome".
            String result = TextUtils.join(", ", addressParts);

            // The map field takes the business name as its title and the joined address as its
            // value.
            formFields.add(createField(aptby.getName(), "", "", "map", "form_map", result, false));
        } catch (Exception ignored) {

        }
    }

    private static void buildCustomerFields(JSONObject json, Context context) {
        // Every json.getString call throws JSONException when its key is missing. The catch then
        // keeps only the fields added before that point, so later fields, including cust_number,
        // are dropped.
        formFields.clear();

        try {
            formFields.add(createField(context.getResources().getString(R.string.personal_details), "", "", "label", "form_label", "", false));
            // The last number goes to the field's input type, not to its length.
            formFields.add(createFieldWithLimit(context.getResources().getString(R.string.menu_label_19), "cust_first_name", "cust_first_name", "readonly", "form_readonly", json.getString("cust_first_name"), false, 0, 96));
            formFields.add(createFieldWithLimit(context.getResources().getString(R.string.label_email), "cust_email", "cust_email", "text", "form_textfieldn", json.getString("cust_email"), false, 0, 32));

            ArrayList<ComboOption> options_gender = new ArrayList<>();
            ComboOption cb = new ComboOption();
            cb.setId("");
            cb.setLabel("");
            // The gender combo opens with a blank choice, followed by ids "1" and "2".
            options_gender.add(cb);

            ComboOption catr = new ComboOption();
            catr.setId("1");
            catr.setLabel(context.getResources().getString(R.string.menu_label_104));
            options_gender.add(catr);

            ComboOption catr1 = new ComboOption();
            catr1.setId("2");
            catr1.setLabel(context.getResources().getString(R.string.menu_label_105));
            options_gender.add(catr1);

            formFields.add(createOptionField(context.getResources().getString(R.string.menu_label_89), "cust_gender", "cust_gender", "combo", "form_combobox", json.getString("cust_gender"), false, options_gender));
            // The format appends a colon to the localized label.
            formFields.add(createField(String.format("%s:", context.getResources().getString(R.string.menu_label_95)), "cust_birth_date", "cust_birth_date", "date", "form_datefield", json.getString("cust_birth_date"), false));
            formFields.add(createField(String.format("%s:", context.getResources().getString(R.string.menu_label_90)), "cust_wedding_date", "cust_wedding_date", "date", "form_datefield", json.getString("cust_wedding_date"), false));
            // 4000 is the max length for the comments box.
            formFields.add(createSizedField(context.getResources().getString(R.string.comments), "cust_comments", "cust_comments", "bigtext", "form_textbigfield", json.getString("cust_comments"), false, 4000));
            formFields.add(createField(context.getResources().getString(R.string.contact_details), "", "", "label", "form_label", "50", false));

            new ActivityHelper(PaptapApplication.getAppContext());
            QueryBuilder<BBCountryObject> line1 = PaptapApplication.getBoxStore().a(BBCountryObject.class).g();
            line1.a(BBCountryField.sortProperty);
            List<BBCountryObject> candidates = line1.b().d();
            int items = candidates.size();
            ArrayList<ComboOption> options_country = new ArrayList<>();
            String countryName = "";

            if (items > 0) {
                for (int i = 0; i < items; i++) {
                    ComboOption cb_country = new ComboOption();
                    cb_country.setId(candidates.get(i).getCountryId() + "");
                    cb_country.setLabel(candidates.get(i).getCountryName());
                    options_country.add(cb_country);

                    if(String.valueOf(candidates.get(i).getCountryId()).equals(json.getString("cust_country"))) {
                        countryName = candidates.get(i).getCountryName();
                    }
                }
            }

            // As in the address form, this is cached before the state combo is built.
            cachedCountryId = json.getString("cust_country");
            formFields.add(createOptionField(context.getResources().getString(R.string.label_country),"cust_country", "cust_country", "combo", "form_combobox", json.getString("cust_country"), false, options_country));

            QueryBuilder<BBStateObject> line3 = PaptapApplication.getBoxStore().a(BBStateObject.class).g();
            line3.a(StateColumns.sortProperty);
            List<BBStateObject> candidatesState = line3.b().d();
            int items2 = candidatesState.size();
            ArrayList<ComboOption> options_state = new ArrayList<>();
            ComboOption cb2 = new ComboOption();
            cb2.setId("0");
            cb2.setLabel("");
            options_state.add(cb2);
            String stateName = "";

            if (items2 > 0) {
                for (int i = 0; i < items2; i++) {
                    ComboOption cb_state = new ComboOption();
                    cb_state.setId(candidatesState.get(i).getStateId() + "");
                    cb_state.setLabel(candidatesState.get(i).getStateName());
                    options_state.add(cb_state);

                    if(String.valueOf(candidatesState.get(i).getStateId()).equals(json.getString("cust_state"))) {
                        stateName = candidatesState.get(i).getStateName();
                    }
                }
            }

            formFields.add(createOptionField(context.getResources().getString(R.string.label_state),"cust_state", "cust_state", "combo", "form_combobox", json.getString("cust_state"), false, options_state));
            formFields.add(createField(context.getResources().getString(R.string.city), "cust_city", "cust_city", "text", "form_textfieldn", json.getString("cust_city"), false));
            formFields.add(createField(context.getResources().getString(R.string.street), "cust_address", "cust_address", "text", "form_textfieldn", json.getString("cust_address"), false));
            formFields.add(createField(context.getResources().getString(R.string.postcode), "cust_zip", "cust_zip", "text", "form_textfieldn", json.getString("cust_zip"), false));
            formFields.add(createFieldWithLimit(context.getResources().getString(R.string.forms_phone_1), "cust_phone2", "cust_phone2", "text", "form_textfieldn", json.getString("cust_phone2"), false, 0, 3));

            // A verified phone number can no longer be edited
            if (json.getString("valid_phone").equals("1")) {
                // Only the exact string "1" counts as verified. The read-only branch passes 0 as
                // the max length and leaves the input type at 0. The editable branch passes 3 as
                // the input type.
                formFields.add(createSizedField(context.getResources().getString(R.string.forms_phone_2), "cust_phone1", "cust_phone1", "readonly", "form_readonly", json.getString("cust_phone1"), false, 0));
            } else {
                formFields.add(createFieldWithLimit(context.getResources().getString(R.string.forms_phone_2), "cust_phone1", "cust_phone1", "text", "form_textfieldn", json.getString("cust_phone1"), false, 0, 3));
            }

            // This field has type "value", an empty title and an empty template. It carries
            // cust_number alongside the visible fields.
            formFields.add(createField("", "cust_number", "cust_number", "value", "", json.getString("cust_number"), false));
        } catch (Exception ignored) {

        }
    }
    /**
     * Unlike the other builders, this one has no try/catch. A null group throws out through
     * handleAction after formFields has already been cleared.
     */
    private static void buildGroupForm(GroupData group, Context context) {
        formFields.clear();
        // 25 and 250 are the max lengths. The name is required and the description is not.
        formFields.add(createSizedField(context.getResources().getString(R.string.form_group_name), "cg_name", "cg_name", "text", "form_textfieldn", group.getName(), true, 25));
        formFields.add(createSizedField(context.getResources().getString(R.string.forms_description), "cg_description", "cg_description", "bigtext", "form_textbigfield", group.getDescription(), false, 250));
        // A "value" field with no title carries the group id alongside the visible fields.
        formFields.add(createField("", "groupid", "groupid", "value", "", group.getId(), false));
    }

}
