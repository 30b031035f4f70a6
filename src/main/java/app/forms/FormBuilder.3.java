package app.forms;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import androidx.core.content.ContextCompat;
import com.biz.dataManagement.BBCountryField;
import com.biz.dataManagement.BBCountryObject;
import com.biz.dataManagement.BBStateObject;
import com.biz.dataManagement.BizModule;
import com.biz.dataManagement.ColoredPair;
import com.biz.dataManagement.ComboOption;
import com.biz.dataManagement.AppItem;
import com.biz.dataManagement.FormField;
import com.biz.dataManagement.LabeledTriple;
import com.biz.dataManagement.NamedValue;
import com.biz.dataManagement.OrderedTriple;
import com.biz.dataManagement.PTBizLevelData;
import com.biz.dataManagement.StateColumns;
import com.fourmob.datetimepicker.date.b_2;
import com.global.PaptapApplication;
import com.paptap.pt407674.R;
import app.config.DeviceInfo;
import devTools.ActivityHelper;
import devTools.ApiRequestTask;

import io.objectbox.query.Query;
import io.objectbox.query.QueryBuilder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import org.json.JSONObject;

/**
 * Builds lists of form field descriptors for module and element screens, with option lists
 * for spinners, and formats data lists as JavaScript array entries.
 */
public class FormBuilder implements b_2.c_2, ApiRequestTask.ResponseListener {
    /**
     * This is one shared list for all forms. Every build method clears it first, so it only ever
     * holds the form built last. getFullAddress and hideViews find views by tags equal to these
     * field names.
     */
    public static ArrayList<FormField> formFields = new ArrayList<FormField>();
    /**
     * Starts as "0" until buildPersonalDetailsFields stores the country id from the app settings.
     */
    private static String countryid = "0";
    public Activity activity;
    /**
     * formcontainer must be a ViewGroup holding views tagged with the field names, because both
     * getFullAddress and hideViews cast it.
     */
    public static Object formcontainer, sharedholder;
    public TextView textView = null;
    private FormListener listener;
    private AppItem appItem;

    public static Bundle savedstate = null;
    /**
     * These names are read by hideViews. Each name hides the view tagged "v_" plus the name and,
     * except for discount_type, the view tagged with the name itself.
     */
    public static ArrayList<String> hideFields = new ArrayList<String>();


    // Joins the non-empty address inputs of the form; the state is only added for country id "1".
    private static String getFullAddress() {
        // The result follows formFields order. For example, street "Main St", town "Springfield",
        // country "CountryA" with id "1" and state "StateB" give "Main St, Springfield, CountryA,
        // StateB".
        String vcountryid = "";

        ArrayList<String> addarray = new ArrayList<String>();
        View v;
        for (FormField f : formFields) {
            v = ((ViewGroup) formcontainer).findViewWithTag(f.getName());
            switch (f.getName()) {
                case "md_info1":
                case "md_info2":
                case "md_info3":
                case "md_info4":
                case "md_info5":
                case "md_country":
                case "biz_addr_no":
                case "biz_addr_street":
                case "biz_addr_town":
                case "biz_postal_code":
                    if(!((EditText)v).getText().toString().equals(""))
                        addarray.add(((EditText)v).getText().toString());
                    break;
                case "biz_addr_country_id":
                    // The country name is added even when it is empty. Text inputs above are
                    // skipped when blank.
                    addarray.add(((ComboOption)((Spinner)v).getSelectedItem()).getName());
                    // The country id is read here so that the later state case can test it. This
                    // only works when the country field comes before the state field in
                    // formFields, since fields are visited in list order.
                    vcountryid = ((ComboOption)((Spinner)v).getSelectedItem()).getId();
                    break;
                case "biz_addr_state_id":
                    String st_txt = ((ComboOption)((Spinner)v).getSelectedItem()).getName();
                    // The state name is added only for country id "1". The empty first state
                    // option (id "0") is never added, even for that country.
                    if(!st_txt.equals("") && vcountryid.equals("1") )
                        addarray.add(st_txt);
                    break;

            }
        }

        String fulladd = TextUtils.join(", ", addarray);
        return fulladd;
    }

    // Hides each listed field's "v_" wrapper and, except for discount_type, the field itself.
    public static void hideViews() {
        for (String h : hideFields ) {

            View tag = ((ViewGroup) formcontainer).findViewWithTag(String.format("v_%s",h));
            if(tag != null)
                tag.setVisibility(View.GONE);

            // For discount_type only the "v_" wrapper is hidden and the field view itself stays
            // visible. Tags that match no view are skipped.
            if (!h.equals("discount_type")) {
                tag = ((ViewGroup) formcontainer).findViewWithTag(String.format("%s",h));
                if(tag != null)
                    tag.setVisibility(View.GONE);
            }
        }
    }

    private static void buildVideoFormFields(PTBizLevelData element, Context mContext) {
        formFields.clear();
        // Any exception stops the build silently, leaving only the fields added so far.
        try {

            formFields.add(createField(
                    mContext.getResources().getString(R.string.element_video),
                    "",
                    "",
                    "label",
                    "form_label",
                    "",
                    false
            ));
            formFields.add(createSizedField(
                    mContext.getResources().getString(R.string.forms_label),
                    "md_desc",
                    "md_desc",
                    "text",
                    "form_textfieldn",
                    element.getDescription(), //description
                    false,
                    25
            ));



            formFields.add(
                    createFieldWithLimit(
                            mContext.getResources().getString(R.string.forms_link),
                            "md_info",
                            "md_info",
                            "text",
                            "form_textfieldn",
                            element.getInfo(),
                            true,
                            255,
                            InputType.TYPE_TEXT_VARIATION_URI
                    )
            );
        } catch (Exception e) {

        }
    }

    public static String toJsPairs(ArrayList<NamedValue> data) {
        StringBuilder sb = new StringBuilder();
        for (NamedValue p :
                data) {
            // Each entry starts with its own comma, so the result begins with "," unless data is
            // empty, in which case it is "". The value is written without quotes, so ("Mon", 5)
            // gives ",['Mon',5]".
            sb.append(String.format(",['%s',%s]", p.getLabel(), p.getValue()));
        }


        return sb.toString();

    }

    private static void buildHoursFields(AppItem appItem, Context mContext) {
        formFields.clear();
        ActivityHelper qHelper = new ActivityHelper(PaptapApplication.getAppContext());
        try {

            String query;
            // Hour options keep hour_id order, and each option's id is the hour_id as a string.
            query = "SELECT hour_id,hour_name FROM calendar_hours order by hour_id";


            Cursor cursor = qHelper.rawQuery(query);
            ArrayList<ComboOption> datab = new ArrayList<ComboOption>();
            if (cursor != null) {

                if (cursor.moveToFirst()) {
                    do {
                        ComboOption tmpOption = new ComboOption();
                        tmpOption.setId(cursor.getString(0));
                        if(DeviceInfo.countryId.equals("1")) {
                            SimpleDateFormat departureTime
                                    = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
                            // For country id "1", stored 24-hour "HH:mm" values are shown in
                            // 12-hour English form, so "14:30" becomes "02:30 PM". A value that
                            // fails to parse throws into the outer catch, so no hour fields are
                            // added.
                            tmpOption.setName(departureTime.format(new SimpleDateFormat("HH:mm").parse((String) cursor.getString(1))));
                        }else
                        tmpOption.setName(cursor.getString(1));
                        datab.add(tmpOption);
                    } while (cursor.moveToNext());
                }
            }

            // getHours() must hold at least seven entries, index 0 for Monday through 6 for
            // Sunday. A shorter list throws into the catch and leaves only the days added so far.
            // All seven spinners share the same datab list.
            formFields.add(createOptionField(mContext.getResources().getString(R.string.monday), "day_0", "day_0", "hour", "form_hour", appItem.getHours().get(0), false, datab));
            formFields.add(createOptionField(mContext.getResources().getString(R.string.tuesday), "day_1", "day_1", "hour", "form_hour", appItem.getHours().get(1), false, datab));
            formFields.add(createOptionField(mContext.getResources().getString(R.string.wednesday), "day_2", "day_2", "hour", "form_hour", appItem.getHours().get(2), false, datab));
            formFields.add(createOptionField(mContext.getResources().getString(R.string.thursday), "day_3", "day_3", "hour", "form_hour", appItem.getHours().get(3), false, datab));
            formFields.add(createOptionField(mContext.getResources().getString(R.string.friday), "day_4", "day_4", "hour", "form_hour", appItem.getHours().get(4), false, datab));
            formFields.add(createOptionField(mContext.getResources().getString(R.string.saturday), "day_5", "day_5", "hour", "form_hour", appItem.getHours().get(5), false, datab));
            formFields.add(createOptionField(mContext.getResources().getString(R.string.sunday), "day_6", "day_6", "hour", "form_hour", appItem.getHours().get(6), false, datab));


        } catch (Exception e) {

        }
    }

    private static void buildPhoneFields(PTBizLevelData element, Context mContext) {
        formFields.clear();
        try {

            formFields.add(createField(
                    mContext.getResources().getString(R.string.menu_label_245),
                    "",
                    "",
                    "label",
                    "form_label",
                    "",
                    false
            ));
            formFields.add(createSizedField(
                    mContext.getResources().getString(R.string.forms_label),
                    "md_desc",
                    "md_desc",
                    "text",
                    "form_textfieldn",
                    element.getDescription(), //description
                    false,
                    25
            ));


            formFields.add(
                    createFieldWithLimit(
                            mContext.getResources().getString(R.string.phone_number),
                            "md_info",
                            "md_info",
                            "text",
                            "form_textfieldn",
                            element.getInfo(),
                            true,
                            15,
                            InputType.TYPE_CLASS_PHONE
                    )
            );

        } catch (Exception e) {

        }
    }

    public static String toJsTriples(ArrayList<LabeledTriple> data) {
        StringBuilder sb = new StringBuilder();
        for (LabeledTriple p :
                data) {
            // Same format as toJsPairs with two unquoted values: ("A", 1, 2) gives ",['A',1,2]".
            sb.append(String.format(",['%s',%s,%s]", p.getLabel(), p.getFirstValue(), p.getSecondValue()));
        }


        return sb.toString();

    }

    /**
     * The first element of data is always dropped. A list with zero or one element gives "".
     */
    public static String toJsTriplesSkipFirst(ArrayList<OrderedTriple> data) {
        StringBuilder sb = new StringBuilder();
        int cnt = 0;
        for (OrderedTriple p :
                data) {
            if (cnt > 0)
                sb.append(String.format(",['%s',%s,%s]", p.getLabel(), p.getFirstValue(), p.getSecondValue()));
            cnt++;
        }


        return sb.toString();


    }

    /**
     * This method has no try block, unlike the element builders, so any exception reaches the
     * caller with formFields partly filled.
     */
    public static void buildPromotionFields(BizModule element) {
        formFields.clear();
        String vLeadsTo = "";
        // vLeadsTo takes the value of the first selected option only. It stays "" when none is
        // selected or the list is empty.
        for (int i = 0; i < element.getLeadsToOptions().size(); i++) {
            if (element.getLeadsToOptions().get(i).isSelected()) {
                vLeadsTo = element.getLeadsToOptions().get(i).getValue();
                break;
            }
        }

        formFields.add(createField(PaptapApplication.getAppContext().getResources().getString(R.string.menu_label_5), "", "", "label", "form_label", "", false));
        formFields.add(createSizedField(
                PaptapApplication.getAppContext().getResources().getString(R.string.title),
                "biz_mod_mobile_name"
                , "biz_mod_mobile_name"
                , "text"
                , "form_textfieldn"
                , element.getMobileName()
                , true, 15
        ));
        formFields.add(createField("", "", "", "space", "form_space", "", false));

        formFields.add(createField(PaptapApplication.getAppContext().getResources().getString(R.string.promotion), "", "", "label", "form_label", "", false));
        formFields.add(createSizedField(PaptapApplication.getAppContext().getResources().getString(R.string.title), "info_title", "info_title", "text", "form_textfieldn", element.getInfoTitle(), true, 0));
        formFields.add(createSizedField(PaptapApplication.getAppContext().getResources().getString(R.string.forms_description), "info_description", "info_description", "bigtext", "form_textbigfield", element.getInfoDescription(), true, 0));
        formFields.add(createSizedField(PaptapApplication.getAppContext().getResources().getString(R.string.action_button), "button_title", "button_title", "text", "form_textfieldn", element.getButtonTitle(), true, 19));
        formFields.add(createSizedField(PaptapApplication.getAppContext().getResources().getString(R.string.leads_to), "button", "button", "connectActionButton", "form_connect_action_button", vLeadsTo, false, element.getButtonAction()));
        formFields.add(createField(PaptapApplication.getAppContext().getResources().getString(R.string.connect_items), "returnArray", "returnArray", "formContentViewPager", "form_content_view_pager", element.getConnectedItems(), true));

    }

    private void openPdfChooser() {
        // The permission is checked against the application context, not against the activity.
        if (ContextCompat.checkSelfPermission(PaptapApplication.getAppContext(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("application/pdf");

            Intent intent2 = Intent.createChooser(intent, PaptapApplication.getAppContext().getResources().getString(R.string.choose_file));
            // The result comes back with request code 61, so the result handler must check for
            // that same code. The hosting activity must be set before this call.
            activity.startActivityForResult(intent2, 61);
        } else {
            // Without the permission, this only shows a message; no permission request is made
            // here.
            Toast.makeText(PaptapApplication.getAppContext(), PaptapApplication.getAppContext().getString(R.string.no_permission), Toast.LENGTH_LONG).show();
        }
    }

    public static void buildGeneralFields(BizModule element) {
        formFields.clear();
        String vLeadsTo = "";

        // Same leads-to choice as buildPromotionFields. This form adds no promotion title or
        // description fields, only the action button and the connected items.
        for (int i = 0; i < element.getLeadsToOptions().size(); i++) {
            if (element.getLeadsToOptions().get(i).isSelected()) {
                vLeadsTo = element.getLeadsToOptions().get(i).getValue();
                break;
            }
        }


        formFields.add(createField(PaptapApplication.getAppContext().getResources().getString(R.string.general), "", "", "label", "form_label", "", false));
        formFields.add(createSizedField(
                PaptapApplication.getAppContext().getResources().getString(R.string.title),
                "biz_mod_mobile_name"
                , "biz_mod_mobile_name"
                , "text"
                , "form_textfieldn"
                , element.getMobileName()
                , true, 15
        ));
        formFields.add(createField("", "", "", "space", "form_space", "", false));

        formFields.add(createField(PaptapApplication.getAppContext().getResources().getString(R.string.promotion), "", "", "label", "form_label", "", false));
        formFields.add(createSizedField(PaptapApplication.getAppContext().getResources().getString(R.string.action_button), "button_title", "button_title", "text", "form_textfieldn", element.getButtonTitle(), true, 19));
        formFields.add(createSizedField(PaptapApplication.getAppContext().getResources().getString(R.string.leads_to), "button", "button", "connectActionButton", "form_connect_action_button", vLeadsTo, false, element.getButtonAction()));
        formFields.add(createField(PaptapApplication.getAppContext().getResources().getString(R.string.connect_items), "returnArray", "returnArray", "formContentViewPager", "form_content_view_pager", element.getConnectedItems(), true));

    }

    public static String toJsColoredPairs(ArrayList<ColoredPair> data) {
        StringBuilder sb = new StringBuilder();
        String[] googlecolors = {"dc4437","f5b400","1F9D5B","4385f5","92278f"};
        int cnti = 0;
        for (ColoredPair p :
                data) {
            // At most five entries are allowed, because each entry takes the colour at its own
            // position and there are only five colours, so a sixth entry throws
            // ArrayIndexOutOfBoundsException. Colours are never reused.
            sb.append(String.format(",['%s',%s,'%s']", p.getLabel(), p.getValue(),googlecolors[cnti]));
            cnti++;
        }


        return sb.toString();

    }

    private static void buildParagraphFields(PTBizLevelData element, Context mContext) {
        formFields.clear();
        try {

            formFields.add(createField(
                    mContext.getResources().getString(R.string.element_paragraph),
                    "",
                    "",
                    "label",
                    "form_label",
                    "",
                    false
            ));
            formFields.add(createField(
                    mContext.getResources().getString(R.string.forms_label),
                    "md_desc",
                    "md_desc",
                    "text",
                    "form_textfieldn",
                    element.getDescription(), //description
                    false
            ));
            // The paragraph label and description use createField, so unlike the link, video and
            // phone forms, no size number is passed.
            formFields.add(createField(
                    mContext.getResources().getString(R.string.forms_description),
                    "md_info",
                    "md_info",
                    "bigtext",
                    "form_textbigfieldinline",
                    element.getInfo(),
                    true
            ));
        } catch (Exception e) {

        }
    }

    private static void buildLinkFields(PTBizLevelData element, Context mContext) {
        formFields.clear();
        try {

            formFields.add(createField(
                    mContext.getResources().getString(R.string.element_link),
                    "",
                    "",
                    "label",
                    "form_label",
                    "",
                    false
            ));
            formFields.add(createSizedField(
                    mContext.getResources().getString(R.string.forms_label),
                    "md_desc",
                    "md_desc",
                    "text",
                    "form_textfieldn",
                    element.getDescription(), //description
                    false,
                    25
            ));


            formFields.add(
                    createFieldWithLimit(
                            mContext.getResources().getString(R.string.forms_link),
                            "md_info",
                            "md_info",
                            "text",
                            "form_textfieldn",
                            element.getInfo(),
                            true,
                            255,
                            InputType.TYPE_TEXT_VARIATION_URI
                    )
            );
        } catch (Exception e) {

        }
    }

    private static void buildAppSettingsFields(JSONObject appSettings, Context mContext) {
        formFields.clear();

        // Every field passes three strings in the same order: a name ("biz_short_name"), a second
        // name ("app_name") and the JSON key whose value fills it.
        try {


            // Each appSettings.getString throws JSONException for a missing key. The catch then
            // ends the method, keeping only the fields added before that key.
            formFields.add(createSizedField(
                    mContext.getResources().getString(R.string.forms_app_name),
                    "biz_short_name",
                    "app_name",
                    "text",
                    "form_textfieldn",
                    appSettings.getString("app_name"),
                    true,
                    20
            ));


            formFields.add(createField(
                    mContext.getResources().getString(R.string.forms_copyright),
                    "biz_copy_right",
                    "copyright",
                    "text",
                    "form_textfieldn",
                    appSettings.getString("copyright"),
                    true
            ));


            // In each scaled image field, the last number equals height over width: 1024/1024 =
            // 1.0 here, 2048/1536 ≈ 1.3333 for the splash and 250/500 = 0.5 for the logo.
            formFields.add(createScaledField(
                    mContext.getResources().getString(R.string.forms_app_icon),
                    "biz_submit_icon",
                    "icon",
                    "image",
                    "form_image",
                    appSettings.getString("app_icon_url"),
                    true,
                    1024,
                    1024,
                    0.5f,
                    1.0f

            ));

            formFields.add(createScaledField(
                    mContext.getResources().getString(R.string.forms_welcome_screen),
                    "biz_submit_splash",
                    "splash",
                    "image",
                    "form_image",
                    appSettings.getString("app_launch_url"),
                    true,
                    1536,
                    2048,
                    1.0f,
                    1.3333f

            ));

            formFields.add(createSizedField(
                    mContext.getResources().getString(R.string.forms_description),
                    "biz_submit_desc",
                    "app_description",
                    "bigtext",
                    "form_textbigfield",
                    appSettings.getString("app_description"), //description
                    true,
                    4000
            ));

            formFields.add(createSizedField(
                    mContext.getResources().getString(R.string.forms_keywords),
                    "biz_submit_keys",
                    "keywords",
                    "text",
                    "form_textfieldn",
                    appSettings.getString("keywords"),
                    false,
                    100
            ));


            formFields.add(createField(
                    mContext.getResources().getString(R.string.forms_support_url),
                    "biz_submit_sprt_url",
                    "support_url",
                    "text",
                    "form_textfieldn",
                    appSettings.getString("support_url"),
                    true
            ));

            formFields.add(createField(
                    mContext.getResources().getString(R.string.forms_marketing_url),
                    "biz_submit_mrkt_url",
                    "marketing_url",
                    "text",
                    "form_textfieldn",
                    appSettings.getString("marketing_url"),
                    false
            ));

            formFields.add(createField(
                    mContext.getResources().getString(R.string.forms_privacy_policy_url),
                    "biz_submit_priv_url",
                    "privacy_policy_url",
                    "text",
                    "form_textfieldn",
                    appSettings.getString("privacy_policy_url"),
                    true
            ));

        } catch (Exception e) {

        }
    }

    /**
     * Returns an empty list when the query yields no cursor or no rows. Options are sorted by
     * English name.
     */
    public static ArrayList<ComboOption>  loadSubCategories()
    {
        String query;
        ActivityHelper qHelper;
        qHelper = new ActivityHelper(PaptapApplication.getAppContext());

        query = "SELECT sub_sub_id,sub_name_eng FROM tbl_sub_categories order by sub_name_eng";


        Cursor cursor = qHelper.rawQuery(query);
        ComboOption tmpOption;
        ArrayList<ComboOption> options = new ArrayList<ComboOption>();
        if (cursor != null) {

            if (cursor.moveToFirst()) {
                do {
                    tmpOption = new ComboOption();
                    tmpOption.setId(cursor.getString(0));
                    tmpOption.setName(cursor.getString(1));
                    options.add(tmpOption);
                } while (cursor.moveToNext());
            }
        }

        return options;
    }

    /**
     * The category label is added before the try, so even if a later lookup fails, formFields
     * keeps at least that label.
     */
    private static void buildPersonalDetailsFields(JSONObject appSettings, Context mContext) {
        formFields.clear();
        formFields.add(createField(mContext.getResources().getString(R.string.personal_details), "", "", "label", "form_label", "", false));

        ActivityHelper qHelper;
        qHelper = new ActivityHelper(PaptapApplication.getAppContext());


        try {


            ArrayList<ComboOption> options = loadSubCategories();
            formFields.add(
                    createOptionField(
                            mContext.getResources().getString(R.string.forms_category),
                            "biz_sub_category_id",
                            "sub_category",
                            "combo",
                            "form_combobox",
                            appSettings.getString("biz_sub_category_id"),
                            true,
                            options
                    ));


            // Countries are read from the box store in BBCountryField.sortField order. Their
            // numeric ids become string ids in the options.
            QueryBuilder<BBCountryObject> ddd = PaptapApplication.getBoxStore().a(BBCountryObject.class).g();
            ddd.a(BBCountryField.sortField);
            Query<BBCountryObject> dq =  ddd.b();
            List<BBCountryObject> countries =  dq.d();
            int countriesNum = countries.size();
            ArrayList<ComboOption> cntoptions = new ArrayList<>();
            if (countriesNum > 0) {

                for (int i = 0; i < countriesNum; i++) {
                    ComboOption co = new ComboOption();
                    co.setId(""+countries.get(i).getId());
                    co.setName(countries.get(i).getName());
                    cntoptions.add(co);
                }
            }


            // The static countryid keeps the stored country id from the last personal-details
            // build. A missing key throws before the country field is added.
            countryid = appSettings.getString("biz_addr_country_id");
            formFields.add(
                    createOptionField(
                            mContext.getResources().getString(R.string.label_country),
                            "biz_addr_country_id",
                            "country",
                            "combo",
                            "form_combobox",
                            appSettings.getString("biz_addr_country_id"),
                            true,
                            cntoptions
                    ));

            QueryBuilder<BBStateObject> ssd = PaptapApplication.getBoxStore().a(BBStateObject.class).g();
            ssd.a(StateColumns.sortField);
            Query<BBStateObject> sq =  ssd.b();
            List<BBStateObject> states =  sq.d();
            int stateNum = states.size();
            // The first state option is an empty entry with id "0".
            ArrayList<ComboOption> stoptions = new ArrayList<>();
            ComboOption tmpOption = new ComboOption();
            tmpOption.setId("0");
            tmpOption.setName("");
            stoptions.add(tmpOption);
            if (stateNum > 0) {

                for (int i = 0; i < stateNum; i++) {
                    ComboOption stc = new ComboOption();
                    stc.setId(""+states.get(i).getId());
                    stc.setName(states.get(i).getName());
                    stoptions.add(stc);
                }
            }


            formFields.add(
                    createOptionField(
                            mContext.getResources().getString(R.string.label_state),
                            "biz_addr_state_id",
                            "state",
                            "combo",
                            "form_combobox",
                            appSettings.getString("biz_addr_state_id"),
                            true,
                            stoptions
                    ));


            // The CAST makes ids sort by number, so "10" comes after "9" instead of after "1".
            String zquery = "SELECT tz_id,tz_name FROM tbl_time_zone order by CAST(tz_id AS INTEGER)";


            Cursor zcursor = qHelper.rawQuery(zquery);
            ComboOption ztmpOption;
            ArrayList<ComboOption> zoptions = new ArrayList<ComboOption>();
            if (zcursor != null) {

                if (zcursor.moveToFirst()) {
                    do {
                        ztmpOption = new ComboOption();
                        ztmpOption.setId(zcursor.getString(0));
                        try {
                            // A "+" is prefixed only for ids that parse as greater than zero,
                            // because negative ids already carry their "-". So "2" gives "+2 :
                            // name", "-5" gives "-5 : name" and "0" gives "0 : name". If parsing
                            // fails, the option is still added, but with no name set.
                            ztmpOption.setName( String.format("%s%s : %s",Float.parseFloat(zcursor.getString(0)) > 0 ? "+" : "",zcursor.getString(0),zcursor.getString(1)));
                        }catch (Exception e){e.printStackTrace();}
                        zoptions.add(ztmpOption);
                    } while (zcursor.moveToNext());
                }
            }
            formFields.add(
                    createOptionField(
                            mContext.getResources().getString(R.string.forms_time_zone),
                            "biz_time_zone",
                            "time_zone",
                            "combo",
                            "form_combobox",
                            appSettings.getString("biz_time_zone"),
                            true,
                            zoptions
                    ));


            // Text direction options keep d_id order. The stored "biz_dir" value is passed in as
            // this field's value.
            String zqdr = "SELECT d_id,d_name FROM tbl_dir order by d_id";


            Cursor dcursor = qHelper.rawQuery(zqdr);
            ComboOption dzoptions;
            ArrayList<ComboOption> dtoptions = new ArrayList<ComboOption>();
            if (dcursor != null) {

                if (dcursor.moveToFirst()) {
                    do {
                        dzoptions = new ComboOption();
                        dzoptions.setId(dcursor.getString(0));
                        dzoptions.setName(dcursor.getString(1));
                        dtoptions.add(dzoptions);
                    } while (dcursor.moveToNext());
                }
            }
            formFields.add(
                    createOptionField(
                            mContext.getResources().getString(R.string.forms_text_direction),
                            "biz_dir",
                            "text_dir",
                            "combo",
                            "form_combobox",
                            appSettings.getString("biz_dir"),
                            true,
                            dtoptions
                    ));
        } catch (Exception e) {

        }
    }

    /**
     * The logo form has no leading label field, unlike the element forms.
     */
    private static void buildLogoFields(BizModule element, Context mContext) {
        formFields.clear();
        try {

            formFields.add(createSizedField(
                    mContext.getResources().getString(R.string.title),
                    "biz_mod_mobile_name"
                    , "biz_mod_mobile_name"
                    , "text"
                    , "form_textfieldn"
                    , element.getMobileName()
                    , true, 15
            ));


            formFields.add(createScaledField(
                    mContext.getResources().getString(R.string.forms_app_logo),
                    "biz_logo",
                    "biz_logo",
                    "image",
                    "form_image",
                    element.getLogo(),
                    true,
                    500,
                    250,
                    1.0f,
                    0.5f

            ));

            // This field has no label and the type "value"; it carries getModStruct() as a string
            // value.
            formFields.add(
                    createField(
                    "",
                    "biz_mod_struct",
                    "biz_mod_struct",
                    "value",
                    "",
                    String.valueOf(element.getModStruct()),
                    false
            ));

        } catch (Exception e) {

        }
    }

    private static void buildLargeTextFields(PTBizLevelData element,Context mContext) {
        formFields.clear();
        try {


        formFields.add(createField(
                mContext.getResources().getString(R.string.element_large_text),
                "",
                "",
                "label",
                "form_label",
                "",
                false
        ));
        formFields.add(createField(
                mContext.getResources().getString(R.string.forms_text),
                "md_info",
                "md_info",
                "bigtext",
                "form_textbigfieldinline",
                element.getInfo(),
                true
        ));
        formFields.add(createSizedField(
                mContext.getResources().getString(R.string.forms_marked_text),
                "md_desc",
                "md_desc",
                "bigtext",
                "form_textbigfieldinline",
                element.getDescription(), //description
                false,
                255
        ));
        } catch (Exception e) {

        }
    }



}
