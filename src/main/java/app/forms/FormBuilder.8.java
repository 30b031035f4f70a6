package app.forms;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import app.adapters.SpinnerItemAdapter;

import com.lormeDex.MyApp;
import com.biz.dataManagement.OneButtonConfigurationData;
import com.biz.dataManagement.PTBizLevelData;
import com.biz.dataManagement.PTBizModData;
import com.biz.dataManagement.FormField;
import com.biz.dataManagement.MeetingContent;
import com.biz.dataManagement.AppItem;
import com.biz.dataManagement.MenuItem;
import com.biz.dataManagement.ComboOption;
import com.biz.dataManagement.ContentHeader;
import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.global.PaptapApplication;
import com.paptap.pt407674.R;
import java.util.ArrayList;

import devTools.ActivityHelper;
import devTools.ApiRequestTask;
import devTools.AppUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.config.DeviceInfo;

public class FormBuilder implements DatePickerDialog.OnDateSetListener, ApiRequestTask.ResponseListener
{
	public static Object defaultServiceView;
	/**
	 * Static, so every FormBuilder shares one list. The fields copied by copyFieldsByGroup are
	 * whatever was built last.
	 */
	public static ArrayList<FormField> formFields = new ArrayList<>();
	public TextView textView = null;
	private FormActionListener listener;
	public Activity activity;

	public interface FormActionListener
	{
		void onAction(int action, Object extras);
	}

	private AppItem bizInfo;


	/**
	 * Clears the shared static list first, so fields from an earlier build never remain. An
	 * exception partway through leaves only the fields added before it.
	 */
	private static void buildLevelFields(PTBizLevelData level, Context ctx)
	{
		formFields.clear();

		try {
			formFields.add(createField(ctx.getResources().getString(R.string.element_audio), "", "", "label", "form_label", "", false));
			formFields.add(createSizedField(ctx.getResources().getString(R.string.forms_label), "md_desc", "md_desc", "text", "form_textfieldn", level.getDescription(), false, 25));
			formFields.add(createFieldWithLimit(ctx.getResources().getString(R.string.forms_link), "md_info", "md_info", "text", "form_textfieldn", level.getInfo(), true, 255, 16));
		} catch (Exception ex) {
		}
	}

	public static void copyFieldsByGroup(String group, AppItem biz)
	{
		switch (group) {
			case "contactInfo":
				for (FormField field : formFields) {
					switch (field.getFieldName()) {
						case "biz_office_tele":
							biz.setOfficePhone(field.getValue());
						case "biz_mobile_tele":
							biz.setMobilePhone(field.getValue());
						case "biz_e_mail":
							biz.setEmail(field.getValue());
						case "biz_website":
							biz.setWebsite(field.getValue());
						case "biz_facebook_id":
							biz.setFacebookId(field.getValue());
						case "biz_twit_url":
							biz.setTwitterUrl(field.getValue());
						case "biz_ggp_url":
							biz.setGooglePlusUrl(field.getValue());
						case "biz_insta_url":
							biz.setInstagramUrl(field.getValue());
						case "biz_yelp_id":
							biz.setYelpId(field.getValue());
							break;
					}
				}
				break;

			case "brand":
				for (FormField field : formFields) {
					switch (field.getFieldName()) {
						case "biz_short_name":
							biz.setShortName(field.getValue());
						case "biz_copy_right":
							biz.setCopyright(field.getValue());
							break;
					}
				}
				break;

			case "address":
				for (FormField field : formFields) {
					switch (field.getFieldName()) {
						case "biz_addr_country_id":
							biz.setCountryId(field.getValue());
						case "biz_addr_state_id":
							biz.setStateId(field.getValue());
						case "biz_addr_town":
							biz.setTown(field.getValue());
						case "biz_addr_street":
							biz.setStreet(field.getValue());
						case "biz_addr_no":
							biz.setAddressNo(field.getValue());
						case "biz_postal_code":
							biz.setPostalCode(field.getValue());
							break;
					}
				}
				break;

			case "getSettings":
				for (FormField field : formFields) {
					switch (field.getFieldName()) {
						case "biz_addr_country_id":
							biz.setCountryId(field.getValue());
						case "biz_addr_state_id":
							biz.setStateId(field.getValue());
							break;
					}
				}
				break;
		}
	}

	public static boolean hasAdminRecord(String bizId)
	{
		ActivityHelper db = new ActivityHelper(PaptapApplication.getAppContext());

		// sqlEscapeString wraps the id in quotes and escapes any embedded quotes, so the id is
		// compared as a string literal.
		String view = String.format("SELECT * FROM tbl_Biz_Admin where ba_biz_id=%s", DatabaseUtils.sqlEscapeString(String.valueOf(bizId)));
		Cursor cu = db.query(view);

		return (cu.getCount() > 0);
	}

	@Override
	public void onDateSet(DatePickerDialog dialog, int year, int monthOfYear, int dayOfMonth)
	{
		updateDateText(dialog, year, monthOfYear, dayOfMonth);
	}

	public void loadStructures()
	{
		// The network is checked before the progress indicator is shown, so the offline path shows
		// only the toast. activity must be a MyApp for the cast.
		if (AppUtils.isNetworkAvailable(PaptapApplication.getAppContext())) {
			((MyApp) activity).showProgress("");

			ApiRequestTask wst = new ApiRequestTask(307, this, activity);

			String url = String.format("%s/api/app_admin.php?action=%s&bizid=%s",
					AppUtils.getStringPreference("paptapUrl", PaptapApplication.getAppContext()),
					"getStructures",
					bizInfo.getBizId());

			wst.execute(url, null);
		} else {
			AppUtils.showToast(activity, (ViewGroup) activity.findViewById(R.id.custom_toast_layout_id),
					activity.getResources().getString(R.string.no_internet), "error");
		}
	}

	// menu

	public static PTBizModData findModById(ArrayList<PTBizModData> mods, int modId)
	{
		PTBizModData found = null;

		// Returns null when mods is null or when no module matches. Ids are compared as strings,
		// so the int is converted first.
		if (mods != null) {
			for (PTBizModData mod : mods) {
				if (mod.getModId().equals(String.valueOf(modId))) {
					found = mod;
					break;
				}
			}
		}

		return found;
	}

	public ArrayList<MenuItem> parseMenus(JSONArray result)
	{
		ArrayList<MenuItem> menus = new ArrayList<>();

		// A malformed menu ends the whole loop. Menus parsed before it are still returned, and the
		// rest are dropped.
		try {
			for (int i = 0; i < result.length(); i++) {
				JSONObject fi = result.getJSONObject(i);

				MenuItem menu = new MenuItem();
				menu.setId(fi.getInt("menu_id"));
				menu.setName(fi.getString("menu_name"));
				// Only the string "1" counts as true. Any other value, including "true", gives
				// false.
				menu.setSelected(fi.getString("menu_selected").equals("1"));
				menu.setEnabled(fi.getString("menu_enable").equals("1"));
				menu.setAndroidView(fi.getString("menu_view_android"));

				if (fi.has("selectionArray")) {
					JSONArray selectArr = fi.getJSONArray("selectionArray");
					int selectSize = selectArr.length();

					// Selection options are set only when the array has entries. An empty or
					// missing array leaves the menu's default options.
					if (selectSize > 0) {
						ArrayList<ComboOption> combo = new ArrayList<>();

						for (int k = 0; k < selectSize; k++) {
							JSONObject so = selectArr.getJSONObject(k);

							ComboOption co = new ComboOption();

							// Every branch below assigns a type id. Unknown values get "0" and use
							// the raw value as their label.
							String itemType = "";

							// Menu ids 116, 112 and 114 change the type id given to products and
							// services. These type ids are the layout types that parseHomeItems
							// switches on.
							switch (so.getString("value")) {
								case "class":
									itemType = "4";
									co.setLabel(PaptapApplication.getAppContext().getString(R.string.classes_label));
									break;

								case "product":

									co.setLabel(PaptapApplication.getAppContext().getString(R.string.products));

									if (menu.getId() == 116)
										itemType = "6";
									else if (menu.getId() == 112 || menu.getId() == 114)
										itemType = "10";
									else
										itemType = "1";

									break;

								case "pointshop":
									itemType = "3";
									co.setLabel(PaptapApplication.getAppContext().getString(R.string.points_shop));
									break;

								case "coupon":
									itemType = "2";
									co.setLabel(PaptapApplication.getAppContext().getString(R.string.coupons));
									break;

								case "service":

									co.setLabel(PaptapApplication.getAppContext().getString(R.string.services));

									if (menu.getId() == 116)
										itemType = "7";
									else if (menu.getId() == 112 || menu.getId() == 114)
										itemType = "11";
									else
										itemType = "5";

									break;

								case "module":
									itemType = "12";
									co.setLabel(PaptapApplication.getAppContext().getString(R.string.modules));
									break;

								default:
									itemType = "0";
									co.setLabel(so.getString("value"));
							}

							// build combo option
							co.setId(itemType);
							co.setValue(so.getString("value"));
							co.setSelected(so.getString("selected").equals("1"));

							combo.add(co);
						}

						menu.setSelectionOptions(combo);
					}
				}

				menus.add(menu);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return menus;
	}

	// home screen editor

	public static void requestHomeLayout(String bizID, int layoutID, String contentType, int existCount, ApiRequestTask.ResponseListener listener)
	{
		// Built with the application context rather than an activity, so no progress indicator is
		// shown for this request.
		ApiRequestTask wst = new ApiRequestTask(312, listener, PaptapApplication.getAppContext());

		String url = String.format("%s/api/app_admin.php?action=%s&bizid=%s&layoutID=%s&contentType=%s&existCount=%s",
				AppUtils.getStringPreference("paptapUrl", PaptapApplication.getAppContext()),
				"getHomeLayout",
				bizID,
				layoutID,
				contentType,
				existCount);

		wst.execute(url, bizID);
	}

	public static ArrayList<ContentHeader> parseHomeItems(JSONArray response, int layoutType)
	{
		ArrayList<ContentHeader> result = new ArrayList<>();

		int size = response.length();

		// The try sits inside the loop, so a malformed item is skipped and the remaining items are
		// still parsed.
		for (int i = 0; i < size; i++) {
			try {
				JSONObject format = response.getJSONObject(i);

				switch (layoutType) {
					case 1:
					case 6:
					case 10:
						result.add(parseProduct(format));
						break;
					case 2:
						result.add(parseCoupon(format));
						break;
					case 3:
						result.add(parseBizItem(format));
						break;
					case 4:
						result.add(parseClassData(format));
						break;
					case 5:
					case 7:
						result.add(parseServiceItem(format, i));
						break;
					case 9:
						result.add(parseHeader(format));
						break;
					default:
						result.add(parseBannerItem(format));
						break;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return result;
	}

	public static ContentHeader parseBannerItem(JSONObject format)
	{
		ContentHeader result = new ContentHeader();

		// On a parse error the partly filled object is still returned, not null.
		try {
			result.setImageUrl(format.getString("imageUrl"));
			result.setTitle(format.getString("title"));
			result.setSubTitle(format.getString("subTitle"));
			result.setId(format.getInt("id"));
			result.setExternalId(format.getString("external_id"));

			// A missing "connected" key means connected. Only an explicit value other than "1"
			// marks the banner disconnected.
			if (format.has("connected")) {
				result.setConnected(format.getString("connected").equals("1"));
			} else {
				result.setConnected(true);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return result;
	}

	public static MeetingContent parseServiceItem(JSONObject format, int index)
	{
		MeetingContent result = new MeetingContent();

		try {
			result.setImageUrl(format.getString("pic"));

			result.setId(format.getInt("md_row_id"));

			// The external id is the last five digits of the current time in milliseconds with the
			// item index appended. For example, a time ending in 12345 at index 3 gives "123453".
			// Two calls in the same millisecond with the same index give the same id.
			String fakeServiceID = System.currentTimeMillis() % 100000L + "" + index;

			result.setExternalId(fakeServiceID); // ID is fake

			result.setMeetTypeId(format.getString("bmt_id"));
			result.setTitle(format.getString("bmt_name"));
			result.setPrice(Float.valueOf(format.getString("bmt_price")));

			// only the first employee is used
			JSONArray baList = format.getJSONArray("employee");
			// An empty "employee" array throws here. The caught exception then leaves the employee
			// fields and the description unset, while the fields above stay filled.
			JSONObject ba = baList.getJSONObject(0);

			result.setEmployeeId(ba.getString("be_id"));
			result.setEmployeeName(ba.getString("be_name"));
			result.setEmployeePic(ba.getString("be_pic"));

			result.setDescription(format.getString("description"));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Returns the first button whose key equals radio, or null if none matches. buttons must not
	 * be null.
	 */
	public OneButtonConfigurationData findButtonConfig(ArrayList<OneButtonConfigurationData> buttons, String radio)
	{
		OneButtonConfigurationData match = null;

		for (OneButtonConfigurationData data : buttons) {
			if (data.getKey().equals(radio)) {
				match = data;
				break;
			}
		}

		return match;
	}

	public void setModuleVisibility(String moduleID, String action)
	{
		if (AppUtils.isNetworkAvailable(PaptapApplication.getAppContext())) {
			((MyApp) activity).showProgress("");

			ApiRequestTask wst = new ApiRequestTask(310, this, activity);

			String url = String.format("%s/api/app_admin.php?action=%s&bizid=%s&visible=%s&mod_id=%s",
					AppUtils.getStringPreference("paptapUrl", PaptapApplication.getAppContext()),
					"setModuleVisibility",
					bizInfo.getBizId(),
					action,
					moduleID);

			wst.execute(url, null);
		} else {
			AppUtils.showToast(activity, (ViewGroup) activity.findViewById(R.id.custom_toast_layout_id),
					activity.getResources().getString(R.string.no_internet), "error");
		}
	}

	// service - employees

	public static void requestEmployees(ApiRequestTask.ResponseListener listener, String bizID, String mtID)
	{
		ApiRequestTask wst = new ApiRequestTask(314, listener, PaptapApplication.getAppContext());

		String url = String.format("%s/api/get_employees.php?bizid=%s&meet_type=%s",
				AppUtils.getStringPreference("paptapUrl", PaptapApplication.getAppContext()),
				bizID,
				mtID);

		wst.execute(url, bizID);
	}

	// modules display menu
	public void saveModulesOrder(ArrayList<PTBizModData> mods)
	{
		JSONArray jsonArray = new JSONArray();

		// The modules are sent in list order, so the order of the list passed in is the order that
		// gets saved.
		for (PTBizModData mod: mods) {
			JSONObject jsonObj = moduleToJson(mod);
			jsonArray.put(jsonObj);
		}

		JSONObject dataObject = new JSONObject();

		String pdata = "";

		try {
			// The array is stored as a JSON string inside the object, not as a nested array,
			// before it is turned into query-string form.
			dataObject.put("modules_array", jsonArray.toString());

			pdata = DeviceInfo.toQueryString(dataObject, true);
		} catch (Exception ex) {
		}

		ApiRequestTask wst = new ApiRequestTask(311, this, PaptapApplication.getAppContext());

		String url = String.format("%s/api/app_admin.php?action=%s&bizid=%s",
				AppUtils.getStringPreference("paptapUrl", PaptapApplication.getAppContext()),
				"setModulesOrder",
				bizInfo.getBizId());

		wst.execute(url, null, pdata);
	}

	private JSONObject moduleToJson(PTBizModData mod)
	{
		JSONObject dataObject = new JSONObject();

		// A failed put leaves the fields added before it. The object is returned either way.
		try {
			dataObject.put("mod_id", mod.getModId());
			dataObject.put("mod_name", mod.getModName());
			dataObject.put("mod_mobile_name", mod.getMobileName());
			dataObject.put("default_image", mod.getDefaultImage());
			dataObject.put("mod_icon", mod.getModIcon());
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return dataObject;
	}

	@Override
	public void onTaskResult(int ApiActionTag, String result)
	{
		if (listener != null) {
			listener.onAction(ApiActionTag, result);
		}

		// The listener has already seen every result above. Only tag 309 gets extra handling here.
		switch (ApiActionTag) {

			case 309:

				((MyApp) activity).hideProgress();

				try {
					JSONArray jData = new JSONArray(result);
					ArrayList<ComboOption> comboData = new ArrayList<>();

					// An empty first option is added ahead of the server entries, so the spinner
					// can start with nothing chosen.
					ComboOption co = new ComboOption();
					co.setId("");
					co.setLabel("");
					co.setValue("");

					comboData.add(co);

					for (int i = 0; i < jData.length(); i++) {
						JSONObject jo = jData.getJSONObject(i);
						co = new ComboOption();

						co.setId(jo.getString("bmt_id"));
						co.setLabel(jo.getString("bmt_name"));

						comboData.add(co);
					}

					// defaultServiceView must hold a view containing R.id.spinnerBox before a 309
					// result arrives. It is a static field, so the last assignment from any
					// instance wins.
					View v = (View) defaultServiceView;

					Spinner spinner = (Spinner) v.findViewById(R.id.spinnerBox);
					spinner.setAdapter(new SpinnerItemAdapter(activity, comboData, 0));

				} catch (JSONException e) {
					e.printStackTrace();
				}

				break;
		}
	}
}
