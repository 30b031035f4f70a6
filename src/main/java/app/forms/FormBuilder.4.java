package app.forms;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import app.config.DeviceInfo;
import com.biz.dataManagement.BizModule;
import com.biz.dataManagement.CartItem;
import com.biz.dataManagement.ChatCustomer;
import com.biz.dataManagement.ClassDate;
import com.biz.dataManagement.ComboOption;
import com.biz.dataManagement.ContentHeader;
import com.biz.dataManagement.FormField;
import com.biz.dataManagement.PTBizLevelData;
import com.biz.dataManagement.ProductData;
import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.global.PaptapApplication;
import com.paptap.pt407674.R;
import devTools.ApiRequestTask;
import devTools.AppUtils;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the field lists for admin forms and handles date and discount input. The field list and
 * container are static, so every instance shares them.
 */
public class FormBuilder implements DatePickerDialog.OnDateSetListener, ApiRequestTask.ResponseListener {
    private FormCallback listener;
    /**
     * Shared by all builders; each build method clears it first.
     */
    public static ArrayList<FormField> formFields = new ArrayList<>();
    public TextView titleView = null;
    /**
     * Held as Object and cast to ViewGroup at each use.
     */
    public static Object formContainer;
    public Activity activity;

    private static void buildLevelFormItems(PTBizLevelData context, Context ctx)
    {

        // Clearing makes a rebuild replace the shared list instead of appending to it.
        FormBuilder.formFields.clear();
        // The value of S() picks the field set for 3, 4 and 24; any other value gets title,
        // subtitle and a square image.
        if(context.S() == 3) {
            FormBuilder.formFields.add(FormBuilder.createSizedField(ctx.getResources().getString(R.string.title), "md_head", "md_head", "text", "form_textfieldn", context.J(), true, 50));
            // 0.55 is close to the 320/580 ratio of the wide image (about 0.552).
            FormBuilder.formFields.add(FormBuilder.createScaledField(ctx.getResources().getString(R.string.card_image), "md_icon", "md_icon", "image", "form_image", context.K(), true, 580, 320, 1f, 0.55f));
        }else if(context.S() == 4){
            FormBuilder.formFields.add(FormBuilder.createSizedField(ctx.getResources().getString(R.string.title), "md_head", "md_head", "text", "form_textfieldn", context.J(), true, 50));
            // For 4, the image field is added only when d0() is 0, and it is optional.
            if(context.d0() == 0) {
                FormBuilder.formFields.add(FormBuilder.createScaledField(ctx.getResources().getString(R.string.card_image), "md_icon", "md_icon", "image", "form_image", context.K(), false, 580, 320, 1f, 0.55f));
            }
        }else if(context.S() == 24){
            FormBuilder.formFields.add(FormBuilder.createSizedField(ctx.getResources().getString(R.string.title), "md_head", "md_head", "text", "form_textfieldn", context.J(), true, 50));
            if(context.d0() == 1) {
                FormBuilder.formFields.add(FormBuilder.createSizedField(ctx.getResources().getString(R.string.subtitle), "md_desc", "md_desc", "text", "form_textfieldn", context.H(), false,50));
            }
            FormBuilder.formFields.add(FormBuilder.createScaledField(ctx.getResources().getString(R.string.card_image), "md_icon", "md_icon", "image", "form_image", context.K(), false, 580, 320, 1f, 0.55f));
        }else {
            FormBuilder.formFields.add(FormBuilder.createSizedField(ctx.getResources().getString(R.string.title), "md_head", "md_head", "text", "form_textfieldn", context.J(), true, 50));
            FormBuilder.formFields.add(FormBuilder.createSizedField(ctx.getResources().getString(R.string.subtitle), "md_desc", "md_desc", "text", "form_textfieldn", context.H(), false,50));
            // The default image is 200x200 with factors 0.5 and 1, unlike the 580x320 image above.
            FormBuilder.formFields.add(FormBuilder.createScaledField(ctx.getResources().getString(R.string.card_image), "md_icon", "md_icon", "image", "form_image", context.K(), false, 200, 200, 0.5f, 1f));
        }
        // Hidden value fields are always added last, whichever branch ran, so the identifiers go
        // back with the form.
        FormBuilder.formFields.add(FormBuilder.createField("", "md_mod_id", "md_mod_id", "value", "", String.valueOf(context.S()), false));
        FormBuilder.formFields.add(FormBuilder.createField("", "md_row_id", "md_row_id", "value", "", String.valueOf(context.X()), false));
        FormBuilder.formFields.add(FormBuilder.createField("", "md_level_no", "md_level_no", "value", "", String.valueOf(context.Q()), false));
        FormBuilder.formFields.add(FormBuilder.createField("", "md_parent", "md_parent", "value", "", String.valueOf(context.V()), false));
        FormBuilder.formFields.add(FormBuilder.createField("", "md_content", "md_content", "value", "", String.valueOf(context.d0()), false));
    }

    private static void buildMenuFormItems(BizModule context, Context ctx)
    {
        FormBuilder.formFields.clear();
        // Any exception ends the build silently, and the list keeps the fields added before it.
        try {
            FormBuilder.formFields.add(FormBuilder.createField(ctx.getResources().getString(R.string.general), "", "", "label", "form_label", "", false));
            FormBuilder.formFields.add(FormBuilder.createSizedField(ctx.getResources().getString(R.string.title), "biz_mod_mobile_name", "biz_mod_mobile_name", "text", "form_textfieldn", context.q(), true, 15));
            FormBuilder.formFields.add(FormBuilder.createField(ctx.getResources().getString(R.string.content), "", "", "label", "form_label", "", false));
            FormBuilder.formFields.add(FormBuilder.createField(ctx.getResources().getString(R.string.content), "", "", "XLbutton", "admin_menu_one_button", "", false));
            // These rows differ only in the size code of the value column: L, M, S and XS.
            FormBuilder.formFields.add(FormBuilder.createField(ctx.getResources().getString(R.string.content), "", "", "smallButton", "admin_menu_small_button", "L", false));
            FormBuilder.formFields.add(FormBuilder.createField(ctx.getResources().getString(R.string.content), "", "", "smallButton", "admin_menu_small_button", "M", false));
            FormBuilder.formFields.add(FormBuilder.createField(ctx.getResources().getString(R.string.content), "", "", "smallButton", "admin_menu_small_button", "S", false));
            FormBuilder.formFields.add(FormBuilder.createField(ctx.getResources().getString(R.string.content), "", "", "smallButton", "admin_menu_small_button", "XS", false));
            FormBuilder.formFields.add(FormBuilder.createField("", "biz_mod_struct", "biz_mod_struct", "value", "", String.valueOf(context.j()), false));
        } catch (Exception ex){
        }
    }

    // Writes the picked date as MM/DD/YYYY when the country flag is "1", else as DD/MM/YYYY.
    private void showPickedDate(DatePickerDialog datePickerDialog, int year, int month, int day) {
        // The picker gives a zero-based month, so 0 becomes "01".
        month = month + 1;
        if (DeviceInfo.countryId.equals("1")) {
            // Locale.ENGLISH keeps the digits ASCII whatever the device locale is.
            titleView.setText(String.format(Locale.ENGLISH, "%02d", month) + "/" + String.format(Locale.ENGLISH, "%02d", day) + "/" + year);
        } else{
            titleView.setText(String.format(Locale.ENGLISH, "%02d", day) + "/" + String.format(Locale.ENGLISH, "%02d", month) + "/" + year);
        }
    }


    public void applyDiscountFields(){
        View original_price = ((ViewGroup)FormBuilder.formContainer).findViewWithTag("md_original_price");

        EditText originalPriceTextView = (EditText)original_price;
        // An empty price is stored as "0" so the float parse in recalcDiscount still succeeds.
        String value = (originalPriceTextView.getText().toString().isEmpty()) ? "0" : originalPriceTextView.getText().toString();
        // The price is stored because recalcDiscount reads it back from the preference and not
        // from the view.
        AppUtils.savePreference("md_original_price", value, PaptapApplication.a());

        EditText discount = (EditText)((ViewGroup)FormBuilder.formContainer).findViewById(R.id.textDiscount);
        EditText adjust = (EditText)((ViewGroup)FormBuilder.formContainer).findViewById(R.id.textAdjust);
        SwitchCompat discountFlag = (SwitchCompat)((ViewGroup)FormBuilder.formContainer).findViewWithTag("md_has_discount");
        // With the discount switch off, the adjusted price just mirrors the original price.
        if(!discountFlag.isChecked()){
            adjust.setText(value);
        }
        if((original_price != null) && (discountFlag.isChecked())){
            View discountTypeLayout = ((ViewGroup)FormBuilder.formContainer).findViewWithTag("discount_type");
            RadioGroup discountTypeLayoutView =(RadioGroup) discountTypeLayout;
            // Only the first radio button of the discount_type group means percent; any other
            // state is treated as amount.
            RadioButton radioOptionLayoutView = (RadioButton)discountTypeLayoutView.getChildAt(0);
            String type = (radioOptionLayoutView.isChecked()) ? "percent" : "amount";
            recalcDiscount(discount, adjust, type);
        }
    }

    public static void fetchHomeLayout(String bizId, int layoutId, String contentType, int existCount, ApiRequestTask.ResponseListener listener){
        // The listener tells this response apart from others by request id 308.
        int  requestId = 308;
        String apicall = "getHomeLayout";
        String url = AppUtils.getStringPreference("paptapUrl", PaptapApplication.a()) + "/api/app_admin.php?action=" + apicall + "&bizid=" + bizId + "&layoutID=" + layoutId + "&contentType=" + contentType + "&existCount=" + existCount;
        new ApiRequestTask(requestId, listener, PaptapApplication.a()).execute(url, bizId);
    }

    /**
     * The required keys use get calls that throw when absent; the catch then returns the module
     * with only the fields set before the failure.
     */
    public static BizModule parseMenuData(JSONObject menuObject, int layoutId){
        BizModule module = new BizModule();
        try {
            module.c(menuObject.getInt("menu_id"));
            module.e(menuObject.getString("menu_title"));
            module.b(menuObject.getString("logo_url"));
            module.a(menuObject.getInt("default_employee"));
            module.b(menuObject.getInt("default_service"));

            module.b(menuObject.getJSONArray("employee_list"));
            module.f(menuObject.getJSONArray("service_list"));
            module.a(menuObject.getJSONArray("default_service_list"));
            module.c(menuObject.getJSONArray("engagement_data"));
            module.d(menuObject.getJSONArray("functions_data"));
            module.e(menuObject.getJSONArray("modules_data"));

            // contentData is optional, and an empty array gives an empty list without parsing.
            if (menuObject.has("contentData")) {
                JSONArray data = menuObject.getJSONArray("contentData");
                if(data.length() > 0){
                    module.b(parseHomeItems(data, layoutId));
                } else {
                    module.b(new ArrayList<ContentHeader>());
                }
            }
            if (menuObject.has("content")) {
                Object json = menuObject.get("content");
                // content is read only when it is a JSON object; any other type is ignored.
                if (json instanceof JSONObject) {
                    JSONObject contentObject = menuObject.getJSONObject("content");
                    if (contentObject.has("elements")) {
                        JSONArray elements = contentObject.getJSONArray("elements");
                        int len = elements.length();
                        if (len > 0) {
                            for (int i = 0;i <len; i++) {
                                JSONObject element = elements.getJSONObject(i);
                                // Element 47 sets two values and 48 sets one; other codes are
                                // skipped, and a later match overwrites an earlier one.
                                if (element.getString("md_element").equals("47")){
                                    module.d(element.getString("md_head").trim());
                                    module.c(element.getString("md_info").trim());
                                }else if(element.getString("md_element").equals("48")){
                                    module.a(element.getString("md_head").trim());
                                }
                            }
                        }
                    }
                    if(contentObject.has("buttonData")){
                        JSONObject buttonDataObject = contentObject.getJSONObject("buttonData");
                        // buttonType is read only when buttonData exists, and an unknown type
                        // leaves the module unchanged.
                        String buttonType = contentObject.getString("buttonType");
                        switch (buttonType) {
                            case "product":
                                ProductData productData = new ProductData();
                                productData.b(buttonDataObject.getString("id"));
                                productData.f(buttonDataObject.getString("name"));
                                productData.d(buttonDataObject.getString("pic"));
                                productData.i(buttonDataObject.getString("price"));
                                productData.h(buttonDataObject.getString("original_price"));
                                module.a(productData);
                                break;
                            case "service":
                                ContentHeader sBTData = new ContentHeader();

                                sBTData.b(buttonDataObject.getString("bmt_id"));
                                // A service button needs a nested employee object holding be_id.
                                sBTData.c(buttonDataObject.getJSONObject("employee").getString("be_id"));
                                module.a(sBTData);
                                break;
                            case "module":
                                ContentHeader bmObject = new ContentHeader();
                                bmObject.b(buttonDataObject.getString("modId"));
                                bmObject.c(buttonDataObject.getString("modDataId"));
                                module.a(bmObject);
                                break;
                            default:
                                break;
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return module;
    }
    public View applyViewTag(View view, FormField field) {
        // For example, a field whose u() returns "md_head" gets the tag "v_md_head".
        view.setTag(String.format("v_%s", field.u()));
        return view;
    }
    private void applyDiscountMode(RadioButton radioButton, int type, View inflated, ArrayList<ComboOption> cAdapter){

        radioButton.setChecked(true);

        TextView buy = inflated.findViewById(R.id.textBuy);
        TextView get = inflated.findViewById(R.id.textGet);
        Spinner discountType = inflated.findViewById(R.id.discountType);
        TextView label1 = inflated.findViewById(R.id.label1);
        TextView label2 = inflated.findViewById(R.id.label2);
        View getWrapper = inflated.findViewById(R.id.getWrapper);
        View spinnerWrapper = inflated.findViewById(R.id.spinnerWrapper);
        View discountValuesWrapper = inflated.findViewById(R.id.discountValuesWrapper);

        // Buy, get and the spinner are reset before filling, so switching modes carries no old
        // values over; a type other than 1 to 3 only resets them.
        buy.setText("");
        get.setText("");
        discountType.setSelection(0);

        switch (type) {
            case 1:
                label1.setText(this.activity.getResources().getString(R.string.buy));
                label2.setText(this.activity.getResources().getString(R.string.get));
                // Type 1 reads entries 3 and 4 of cAdapter and type 2 reads entry 5, so the list
                // needs at least five or six entries.
                buy.setText(cAdapter.get(3).d());
                get.setText(cAdapter.get(4).d());
                getWrapper.setVisibility(View.VISIBLE);
                spinnerWrapper.setVisibility(View.GONE);
                discountValuesWrapper.setVisibility(View.VISIBLE);
                break;
            case 2:
                label1.setText(this.activity.getResources().getString(R.string.value));
                label2.setText("");
                buy.setText(cAdapter.get(5).d());
                getWrapper.setVisibility(View.GONE);
                spinnerWrapper.setVisibility(View.VISIBLE);
                discountValuesWrapper.setVisibility(View.VISIBLE);
                break;
            case 3:
                // Type 3 hides the value inputs and leaves the labels unchanged.
                discountValuesWrapper.setVisibility(View.GONE);
                break;
        }
    }

    // Keeps the percent field and the adjusted price field in step with the stored original price.
    private void recalcDiscount(EditText percentSign, EditText amountSign, String type){
        // The original price comes back from the preference written by applyDiscountFields, so
        // that method must run first; the stored text has to parse as a float.
        float original_price = Float.valueOf(AppUtils.getStringPreference("md_original_price", PaptapApplication.a()));
        float per;
        String amnt;
        Float temp = 0f;
        if(type.equals("percent")){
            amnt = (percentSign.getText().toString().isEmpty()) ? "0" : percentSign.getText().toString();
            Float amount = Float.parseFloat(amnt);
            // Percent input is held to 0..100 and the field is rewritten when it was out of range.
            if(amount < 0) {
                percentSign.setText(String.format(Locale.ENGLISH, "%.0f", temp));
                amount = 0f;
            }
            if(amount > 100) {
                percentSign.setText(String.format(Locale.ENGLISH, "%.0f", 100f));
                amount = 100f;
            }
            // Percent mode turns the percent into the adjusted price, e.g. original 80 and 25
            // percent give 20 off, shown as "60.00".
            per = ((amount / 100) * original_price);
            per = (original_price - per);
            amountSign.setText(String.format(Locale.ENGLISH, "%.2f", per));
        }
        if(type.equals("amount")){
            amnt = (amountSign.getText().toString().isEmpty()) ? "0" : amountSign.getText().toString();
            Float amount = Float.parseFloat(amnt);
            if(amount < 0) {
                amountSign.setText(String.format(Locale.ENGLISH, "%.2f", temp));
                amount = 0f;
            }
            // The adjusted amount is held to 0..original price, with the field rewritten to the
            // limit.
            if(amount > original_price) {
                amountSign.setText(String.format(Locale.ENGLISH, "%.2f", original_price));
                amount = original_price;
            }
            // Amount mode turns the adjusted price back into a percent off, e.g. original 80 and
            // amount 60 give 25; a zero original gives 0 so nothing divides by zero.
            per = (original_price != 0) ? (100 - (amount / original_price * 100)) : 0;
            // Exactly 0 and 100 show without decimals ("100"), while any other percent keeps two
            // places ("25.00").
            if((per != 0) && (per != 100)) {
                percentSign.setText(String.format(Locale.ENGLISH, "%.2f", per));
            }else{
                percentSign.setText(String.format(Locale.ENGLISH, "%.0f", per));
            }
        }
    }

    /**
     * A missing required key throws JSONException, which is caught, so the item comes back partly
     * filled.
     */
    public static CartItem parseClassData(JSONObject classJson) {
        CartItem item = new CartItem();
        try {
            // A missing md_row_id gives row id 0.
            if (classJson.has("md_row_id")) {
                item.a((long)classJson.getInt("md_row_id"));
            } else {
                item.a(0L);
            }
            item.b(classJson.getString("recordID"));
            item.f(classJson.getString("class_name"));
            item.d(classJson.getString("employee_pic"));
            item.a(Float.valueOf(classJson.getString("service_price")).floatValue());
            item.g(classJson.getString("class_duration"));

            // A missing connected key counts as connected; otherwise only "1" is true.
            if (classJson.has("connected")) {
                item.b(classJson.getString("connected").equals("1"));
            } else {
               item.b(true);
            }
            item.a(classJson.getInt("class_total_positions"));
            item.e(classJson.getString("employee_name"));

            if (classJson.has("next_dates")) {
                JSONArray next_dates = classJson.getJSONArray("next_dates");
                ArrayList<ClassDate> list = new ArrayList<>();
                int len = next_dates.length();
                if (len > 0) {
                    String lastIsColon = PaptapApplication.a().getString(R.string.active);
                    // This drops the last character of the resource text, so that text must not be
                    // empty.
                    lastIsColon = lastIsColon.substring(0, lastIsColon.length() - 1);
                    item.i(lastIsColon);
                    for (int i = 0; i<len; i++) {
                        JSONObject element = next_dates.getJSONObject(i);
                        // A date entry without customersPics is skipped and never reaches the
                        // list.
                        if (element.has("customersPics")) {
                            JSONArray imageElements = element.getJSONArray("customersPics");
                            ArrayList<ChatCustomer> imageslist = new ArrayList<>();
                            int imageLen = imageElements.length();
                            if (imageLen > 0) {
                                for (int ii = 0; ii<imageLen; ii++) {
                                    JSONObject imgJson = imageElements.getJSONObject(ii);
                                    imageslist.add(new ChatCustomer(imgJson.getString("pic")));
                                }
                            }
                            // A taken_slots value of the literal text "null" counts as 0 taken.
                            ClassDate classDate = new ClassDate(element.getString("start_timestamp"), element.getString("start_time"), element.getString("end_time"), (!element.getString("taken_slots").equals("null")) ? Integer.valueOf(element.getString("taken_slots")) : 0, imageslist);
                            list.add(classDate);
                        }
                    }
                    item.a(list);
                } else {
                    String activeString = PaptapApplication.a().getString(R.string.not_active);
                    item.i(activeString);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return item;
    }

    public static String findTaggedView(View v, String tag){
        return collectFormData(v, tag, "", -1);
    }
}
