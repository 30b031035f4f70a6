/*
 * Shows a server-defined form and submits the answers. onCreateView reads row_id and the optional
 * form_data_id, themes the activity's save button and calls fetchForm. A reply routed through
 * handle with request code 665 reaches renderForm, which builds one view per field through
 * FormViewFactory. The save button's onClick checks for a customer, a filled field and a network,
 * collects the values and saves them; reply 664 hides the save bar and navigates away. A
 * formDataId other than "0" renders every field read-only, and onResume then does not show the
 * save bar.
 */
package com.jaltaTix;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.forms.CustomerApi;
import app.forms.FormViewFactory;

import com.biz.dataManagement.BizDataStore;
import com.biz.dataManagement.BizDataUtils;
import com.biz.dataManagement.FormField;
import com.biz.dataManagement.PTBizLevelData;
import com.global.PaptapApplication;
import com.paptap.pt407674.R;

import devTools.ActivityHelper;
import devTools.AppUtils;
import devTools.LayoutHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FormFragment extends BizFragment  implements View.OnClickListener, FormViewFactory.ValueListener{
    LinearLayout mainScroll;
    /**
     * Set from the row_id argument and sent with both the field fetch and the save.
     */
    String rowId;
    /**
     * Read from the fromPersonalZone argument, false when absent. When true, fetchForm skips the
     * header, and onPause and onResume leave the menu layouts alone.
     */
    private boolean fromPersonalZone;
    /**
     * Replaced by renderForm with the parsed definitions. onClick passes this list, together with
     * the views rendered from it, to collectFormValues, so both must come from the same render.
     */
    ArrayList<FormField> fields=new ArrayList<>();
    /**
     * "0" marks a new, editable form. Any other value comes from form_data_id and shows existing
     * data read-only.
     */
    String formDataId="0";
    public FormFragment() {
        ArrayList<HashMap<String,String>>bizLevels=new ArrayList<>();
        ArrayList<String>pushImages=new ArrayList<>();
        BizDataStore bizDataStore=new BizDataStore();
        HashMap<String,String>args=new HashMap<>();
        PTBizLevelData bizLevelData1=new PTBizLevelData();
    }

    /**
     * Without a network, a no-internet toast is shown and nothing is requested or rendered.
     * Otherwise the fields come back asynchronously through handle and onResponse.
     */
    private void fetchForm() {
        if (!fromPersonalZone)
            setAboutUsHeader(modName);
        if (AppUtils.isNetworkAvailable(PaptapApplication.getAppContext())){
            FormViewFactory.fetchFormFields(this,rowId,formDataId,PaptapApplication.socketConnected, FormFragment.class.getSimpleName());
        }else {
            AppUtils.showToast(activity,
                    activity.findViewById(R.id.custom_toast_layout_id),
                    activity.getResources().getString(R.string.no_internet), "error");
        }
    }
    /**
     * Colors the header and description with the theme font color, parses the fields array and
     * sets both texts, hiding either one whose text is empty. A JSONException stops that setup
     * where it occurs and is only logged. The loop below still runs over whatever fields holds at
     * that point, and the progress dialog is hidden in every case.
     */
    private void renderForm(JSONObject jsonObject){
        TextView textView=rootView.findViewById(R.id.headerText);
        // setBreakStrategy exists only from API 23 (M); the value 0 selects the simple break
        // strategy.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            textView.setBreakStrategy(0);
        }
        textView.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getFontColor()));
        TextView descriptionText=rootView.findViewById(R.id.descriptionText);
        descriptionText.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getFontColor()));
        try {
            JSONArray array=jsonObject.getJSONArray("fields");
            fields= FormViewFactory.parseFormFields(array);
            textView.setText(jsonObject.getString("header"));
            descriptionText.setText(jsonObject.getString("description"));
            if (jsonObject.getString("header").isEmpty()){
                textView.setVisibility(View.GONE);
            }
            if (jsonObject.getString("description").isEmpty()){
                descriptionText.setVisibility(View.GONE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A factory is built per render; onClick builds a separate one for collecting values.
        FormViewFactory factory=new FormViewFactory(getActivity(),this);
        for (FormField field:fields){
            if(!formDataId.equals("0")){
                field.setReadOnly(true);
            }
            // A type other than these five adds no view, but it stays in fields and is still
            // passed to collectFormValues.
            switch (field.getType()){
                case "TEXT":
                    mainScroll.addView(factory.createTextFieldView(field));
                    break;
                case "PARAGRAPH":
                    mainScroll.addView(factory.createBigTextView(field));
                    break;
                case "DATE":
                    mainScroll.addView(factory.createDateView(field,this));
                    break;
                case "CHECKBOX":
                    mainScroll.addView(factory.createCheckBoxView(field));
                    break;
                case "COMBO":
                    mainScroll.addView(factory.createComboView(field));
                    break;
            }
        }
        ((BaseActivity)getActivity()).hideProgressDialog();
    }
    /**
     * Handles the replies routed from handle. The progress dialog is hidden for every request
     * code, including codes not handled below.
     */
    @Override
    public void onResponse(int requestCode, String message) {

        super.onResponse(requestCode, message);
        ((BaseActivity)getActivity()).hideProgressDialog();
        // Code 664 hides the save bar and shows a thank-you toast, then navigates by activity
        // type. Layout1 and Layout5 select the home menu, Layout12 uses its own handleBack, and
        // any other activity calls handleBackPress(true).
        if (requestCode== 664){
            getActivity().findViewById(R.id.saveMainLayout).setVisibility(View.GONE);
            ((BaseActivity)getActivity()).hideProgressDialog();
            AppUtils.showToastWithOption(this.getActivity(),this.getActivity().findViewById(R.id.custom_toast_layout_id),
                    getActivity().getString(R.string.thank_you_filling_form),"error",false);
            if (getActivity() instanceof Layout1 ||getActivity() instanceof Layout5) {
                ((BaseActivity)getActivity()).selectHomeMenu();
            }else if (getActivity()  instanceof Layout12) {
                ((Layout12)getActivity() ).handleBack();
            }
            else{
                ((BaseActivity)getActivity()).handleBackPress(true);
            }
        }
        if (requestCode== 665){
            try {
                // The form definition is under responseData. A parse failure is only logged, and
                // no fields are rendered.
                renderForm(new JSONObject(message).getJSONObject("responseData"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only the save button is handled. It is made unclickable first so that further taps are
     * ignored. Every early exit below makes it clickable again, while the path that reaches
     * saveForm leaves it disabled.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btnSaveMainLayout:
                view.setClickable(false);
                // With no customer for this business, the menu is opened instead and nothing is
                // saved.
                if (!CustomerApi.existsCustomer(BizDataUtils.bizObject.getBizId() ) ){
                    ((BaseActivity)getActivity()).openMenu();

                    view.setClickable(true);
                    return;
                }
                // hasFilledField inspects the rendered views; when none is filled, a toast asks
                // for at least one answer.
                if(FormViewFactory.hasFilledField(mainScroll)){
                    if (AppUtils.isNetworkAvailable(getContext())){
                        ((BaseActivity)getActivity()).showProgressDialog("");
                        // The keyboard is hidden through the window token of the tapped button.
                        InputMethodManager imm=(InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        AppUtils.hideKeyboard(imm,view.getWindowToken());
                        FormViewFactory formViewFactory=new FormViewFactory(getActivity(),this);
                        // Returns the answers as JSON text built from the views and the fields
                        // list, or one of the sentinel strings checked next.
                        String values=formViewFactory.collectFormValues(mainScroll,fields);
                        // "-1": required fields are empty, "-2": no question was answered
                        if (values.equals("-1")||values.equals("-2")){
                            view.setClickable(true);
                            ((BaseActivity)getActivity()).hideProgressDialog();
                            if (values.equals("-1")){
                                AppUtils.showToastWithOption(this.getActivity(),this.getActivity().findViewById(R.id.custom_toast_layout_id),
                                        this.getResources().getString(R.string.fill_required_fields),"error",false);
                            }
                            if (values.equals("-2")){
                                AppUtils.showToastWithOption(this.getActivity(),this.getActivity().findViewById(R.id.custom_toast_layout_id),
                                        this.getResources().getString(R.string.answer_one_question),"error",false);
                            }
                            return;
                        }
                        try {
                            // The text is parsed into an object for saveForm. If it is not valid
                            // JSON, the error is only logged, the progress dialog stays up and the
                            // button stays disabled.
                            JSONObject jsonObject=new JSONObject(values);
                            FormViewFactory.saveForm(this,BizDataUtils.bizObject.getBizId(),rowId,jsonObject,PaptapApplication.socketConnected, getClass().getSimpleName());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }else {
                        view.setClickable(true);
                        AppUtils.showToast(getActivity(),
                                getActivity().findViewById(R.id.custom_toast_layout_id),
                                getResources().getString(R.string.no_internet), "error");
                    }
                }else {
                    view.setClickable(true);
                    AppUtils.showToast(getActivity(),
                            getActivity().findViewById(R.id.custom_toast_layout_id),
                            getString(R.string.answer_one_question), "error");
                }
                break;
        }

    }

    /**
     * row_id is required. form_data_id is optional and leaves formDataId at "0". Both must be read
     * before fetchForm starts the fetch.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        super.onCreateView(inflater, parent, savedInstanceState);
        rootView = inflater.inflate(R.layout.frame_form, parent, false);
        activity = (Activity) rootView.getContext();
        this.inflater = inflater;

        new ActivityHelper(activity);
        applyBackgroundTheme(false);

        Bundle bundle = this.getArguments();

        rowId = bundle.getString("row_id");

        if (bundle.containsKey("form_data_id"))
            formDataId = bundle.getString("form_data_id");

        // The save bar and its button belong to the activity layout, not to rootView, so they are
        // looked up through getActivity() and themed here with the theme's colors.
        LinearLayout buttonLayout=(LinearLayout)getActivity().findViewById(R.id.saveMainLayout);
        buttonLayout.setBackgroundColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getBackgroundColor()));
        mainScroll = rootView.findViewById(R.id.main_scroll);
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        new LayoutHelper(getActivity(), mainScroll).setupUI();
        TextView saveTv=(TextView) getActivity().findViewById(R.id.btnSaveMainLayout);
        ((GradientDrawable)saveTv.getBackground()).setColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getButtonColor()));
        // AppUtils derives the label color from the button color so that the text contrasts with
        // its background.
        saveTv.setTextColor(Color.parseColor(AppUtils.getTextColorForBackground(BizDataUtils.bizObject.getThemeObject().getTarget().getButtonColor())));

        saveTv.setText(getResources().getString(R.string.menu_label_226));
        saveTv.setOnClickListener(this);
        fromPersonalZone = Objects.requireNonNull(bundle).getBoolean("fromPersonalZone",false);
        // Cleared here and applied again in onStop through applyShadeForModes9To11.
        clearShadeForModes9To11();
        readArguments();
        // fetchForm comes last because it reads fromPersonalZone and sends rowId and formDataId,
        // all of which are set above.
        fetchForm();
        return rootView;

    }

    /**
     * Hides the save bar whenever the fragment pauses. Outside the personal zone and for menu
     * types "1" and "5", it shows the menu layout that onResume hid.
     */
    @Override
    public void onPause() {
        getActivity().findViewById(R.id.saveMainLayout).setVisibility(View.GONE);
        if (!fromPersonalZone) {
            if(((BaseActivity)getActivity()).menuType.equals("1")||((BaseActivity)getActivity()).menuType.equals("5")){
                showMenuLayout();
            }
        }
        super.onPause();

    }
    /**
     * The save bar is shown only for a new form. Under the same personal-zone and menu-type
     * conditions as onPause, the menu layouts are hidden.
     */
    @Override
    public void onResume() {
        if (formDataId.equals("0")){
            getActivity().findViewById(R.id.saveMainLayout).setVisibility(View.VISIBLE);
            if (!fromPersonalZone){
                if(((BaseActivity)getActivity()).menuType.equals("1")||((BaseActivity)getActivity()).menuType.equals("5")) {
                    hideMenuLayouts();
                }
            }
        }
        super.onResume();

    }

    @Override
    public void onStop() {
        applyShadeForModes9To11();
        super.onStop();
    }

    /**
     * Entry point for socket or server messages, and only type "serverRequest" is handled. With
     * responseCode 1, the caller's requestCode and the server_data text go to onResponse on the UI
     * thread. For example, {type:"serverRequest", server_data:{responseCode:1, responseData:{…}},
     * caller:{requestCode:665}} ends in renderForm. Any other responseCode shows a
     * communication-error toast on the UI thread, and malformed JSON is only logged.
     */
    @Override
    public void handle(JSONObject souceData) {
        try {
            String message=souceData.getString("type");
            if (message.equals("serverRequest")){
                JSONObject serverData=souceData.getJSONObject("server_data");
                if (serverData.getInt("responseCode")==1) {
                    final JSONObject source=souceData;
                    activity.runOnUiThread( () ->{
                            try {
                                onResponse(souceData.getJSONObject("caller").getInt("requestCode"),source.getString("server_data"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                    });
                }else {
                    activity.runOnUiThread(() -> AppUtils.showToast(activity,
                            activity.findViewById(R.id.custom_toast_layout_id),
                            getResources().getString(R.string.comunication_error), "error"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Picked values are not tracked here; collectFormValues reads the views at save time.
     */
    @Override
    public void onValuePicked(int pos, Object value) {

    }
}
