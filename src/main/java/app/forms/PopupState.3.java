package app.forms;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import com.biz.dataManagement.BizMenuItem;
import com.biz.dataManagement.AppItem;
import com.biz.dataManagement.BizModule;
import com.biz.dataManagement.CouponData;
import com.biz.dataManagement.ComboOption;
import com.biz.dataManagement.ContentHeader;
import com.biz.dataManagement.FormField;
import com.biz.dataManagement.Plan;
import com.biz.dataManagement.PTBizLevelData;
import com.biz.dataManagement.ProductData;
import com.fourmob.datetimepicker.date.b_2;
import com.global.PaptapApplication;
import com.google.android.gms.maps.c_2;
import com.paptap.pt407674.R;
import devTools.ApiRequestTask.ResponseListener;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// Builds the form field lists for app, contact, module, link, location and image data,
// parses JSON into data objects, and dispatches each field to the view binding that
// matches its type.
public class PopupState implements b_2.c_2, ResponseListener {
	public static final String		FIELD_TYPE_TEXT			= "text";
	public static final String		FIELD_TYPE_LABEL		= "label";
	public static final String		FIELD_TYPE_BIGTEXT		= "bigtext";
	public static final String		FIELD_TYPE_COMBO		= "combo";
	public static final String		FIELD_TYPE_MAP			= "map";
	public static final String		FIELD_TYPE_HOUR			= "hour";
	public static final String		FIELD_TYPE_DATE			= "date";
	public static final String		FIELD_TYPE_CHECK		= "checkbox";
	public static final String		FIELD_TYPE_DURATION		= "duration";
	public static final String		FIELD_TYPE_COLOR		= "color";
	public static final String		FIELD_TYPE_RADIO		= "radio";
	public static final String		FIELD_TYPE_CURRENCY		= "contentTypeCombo";
	public static final String		FIELD_TYPE_LISTADD		= "dragListAdd";
	public static final String		FIELD_TYPE_SMALLBTN		= "smallButton";
	public static final String		FIELD_TYPE_PAGER		= "formContentViewPager";
	public static final String		FIELD_TYPE_CAMP			= "connectActionButton";
	public static final String		FIELD_TYPE_SPACE		= "space";

	public static final String		FIELD_TYPE_READONLY		= "readonly";
	public static final String		FIELD_TYPE_LIMITED		= "limit_field";
	public static final String		FIELD_TYPE_VALID		= "valid_field";
	public static final String		FIELD_TYPE_COUPON		= "coupon_type";
	public static final String		FIELD_TYPE_COUPOM2		= "coupon_price";

	public static final String		FIELD_TYPE_IMAGE		= "image";
	public static final String		FIELD_TYPE_IMAGE_RD		= "image_readonly";
	public static final String		FIELD_TYPE_PDF			= "pdf";
	public static final String		FIELD_TYPE_XLBTN		= "XLbutton";
	public static final String		FIELD_TYPE_DISCOUNT		= "product_discount";

    /**
     * Shared by every form builder. Each add...Fields method clears it first, so it only ever
     * holds the fields of the last form built.
     */
    public static ArrayList<FormField> formFields = new ArrayList<FormField>();
	private static String			cachedCountryId = "0";
	public static ArrayList<String>	hiddenFieldTags = new ArrayList<>();

	public static View				previewView;

	public Activity					activity;
	public static Object			formContainer;

	public static Bundle			savedState;
	public static int				dataVersion;
	public static Object			sharedHolder;
	public static c_2				googleMap;
	public static com.google.android.gms.maps.model.c_2	mapMarker;
	private FormActionListener		listener;
	private AppItem					bizInfo;
	public TextView					titleView = null;

    /**
     * Fields are read in order. A missing or mistyped key stops at that point, and the partly
     * filled item is still returned. A missing row id means 0, a missing "connected" means
     * connected, and only the string "1" counts as true.
     */
    public static BizMenuItem parseBizItem(JSONObject bizItem) {
        BizMenuItem bizData = new BizMenuItem();

        try {
            if (bizItem.has("md_row_id")) {
                bizData.setRowId(bizItem.getInt("md_row_id"));
            } else {
                bizData.setRowId(0);
            }
            bizData.setId(bizItem.getString("id"));
            bizData.setText(bizItem.getString("text"));
            bizData.setPoints(bizItem.getInt("points"));
            bizData.setImage(bizItem.getString("img"));

            if (bizItem.has("connected")) {
            	bizData.setConnected(bizItem.getString("connected").equals("1"));
            } else {
            	bizData.setConnected(true);
            }

	        String itemName = bizItem.getString("type");
	        // Any type other than service or product gets the generic menu label.
	        switch (itemName) {
		        case "service":
			        bizData.setLabel(PaptapApplication.a().getString(R.string.service));
			        break;
		        case "product":
			        bizData.setLabel(PaptapApplication.a().getString(R.string.product));
			        break;
		        default:
			        bizData.setLabel(PaptapApplication.a().getString(R.string.menu_label_66));
			        break;
	        }
        } catch (JSONException e1) {
			e1.printStackTrace();
        }

        return bizData;
    }

	/**
	 * A new dispatcher is created for each field so the binding methods can reach the given
	 * activity. Only an exception thrown while binding falls back to returning the unchanged
	 * itemView. An unknown type returns null from dispatchView instead.
	 */
	public static View createView(View itemView, FormField field, Activity activity) {
        try {
			PopupState itemDispatcher = new PopupState();
	        itemDispatcher.activity = activity;
            return itemDispatcher.dispatchView(field.getType(), itemView, field);
        } catch (Exception e) {
			e.printStackTrace();
        }
		return itemView;
	}

	/**
	 * Binds the row to the handler for its field type and returns the same view. Any type without
	 * a case, such as the hidden "value" fields, returns null.
	 */
	private View dispatchView(String viewName, View itemView, FormField field) throws Exception {
		Class<?> paramTypes[] = new Class[2];
		paramTypes[0] = View.class;
		paramTypes[1] = FormField.class;

        switch (viewName) {
			case FIELD_TYPE_DISCOUNT:
				bindDiscountItem(itemView, field);
				return itemView;
			case FIELD_TYPE_SPACE:
				applySpacerHeight(itemView, field);
				return itemView;
            case FIELD_TYPE_IMAGE_RD:
            	bindReadOnlyImage(itemView, field);
            	return itemView;
            case FIELD_TYPE_IMAGE:
                bindImageField(itemView, field);
                return itemView;
            case FIELD_TYPE_DATE:
                bindDateField(itemView, field);
                return itemView;
            case FIELD_TYPE_RADIO:
                bindRadioItem(itemView, field);
                return itemView;
            case FIELD_TYPE_TEXT:
                bindEditTextItem(itemView, field);
                return itemView;
            case FIELD_TYPE_LABEL:
                bindTextField2(itemView, field);
                return itemView;
	        case FIELD_TYPE_READONLY:
	            bindTextItem(itemView, field);
	            return itemView;
            case FIELD_TYPE_BIGTEXT:
                bindBigTextField(itemView, field);
                return itemView;
            // Plain combos and currency combos share the spinner binding.
            case FIELD_TYPE_COMBO:
            case FIELD_TYPE_CURRENCY:
                bindSpinnerField(itemView, field);
                return itemView;
            case FIELD_TYPE_HOUR:
                bindSelectWithSwitch(itemView, field);
                return itemView;
            case FIELD_TYPE_MAP:
                bindMapItem(itemView, field);
                return itemView;
            case FIELD_TYPE_CHECK:
                bindSwitch(itemView, field);
                return itemView;
            case FIELD_TYPE_DURATION:
                bindTimeSpinners(itemView, field);
                return itemView;
            case FIELD_TYPE_COLOR:
                bindColorField(itemView, field);
                return itemView;
			case FIELD_TYPE_LIMITED:
                bindDualTextItem(itemView, field);
                return itemView;
			case FIELD_TYPE_VALID:
	            bindDateRange(itemView, field);
	            return itemView;
			case FIELD_TYPE_COUPON:
	            bindDiscountField(itemView, field);
	            return itemView;
			case FIELD_TYPE_COUPOM2:
	            bindTextField(itemView, field);
	            return itemView;
			case FIELD_TYPE_PDF:
	            bindPdfItem(itemView, field);
	            return itemView;
			case FIELD_TYPE_XLBTN:
	            applyViewTag(itemView, field);
	            return itemView;
			case FIELD_TYPE_SMALLBTN:
				bindButtonItem(itemView, field);
				return itemView;
			case FIELD_TYPE_LISTADD:
				bindDragListField(itemView, field);
				return itemView;
			case FIELD_TYPE_PAGER:
				bindPagerField(itemView, field);
				return itemView;
			case FIELD_TYPE_CAMP:
	            bindRewardField(itemView, field);
	            return itemView;
        }

		return null;
    }

    /*
    **
    ** Create form field data structures
    **
    */

	public static ContentHeader parseCoupon(JSONObject couponObject) {
        CouponData item = new CouponData();

        try {
            if (couponObject.has("md_row_id")) {
                item.setRowId(couponObject.getInt("md_row_id"));
            } else {
                item.setRowId(0);
            }

            item.setRecordId(couponObject.getString("recordID"));
            item.setHeader(couponObject.getString("cuponHeader"));
            item.setType(couponObject.getString("cuponType"));
            item.setImage(couponObject.getString("cuponImage"));
            item.setTimeLeft(couponObject.getString("timeLeft"));
            // Only "1" marks the coupon as expired. Any other value, including "0" or an empty
            // string, leaves it active.
            item.setExpired(couponObject.getString("expire").equals("1"));

	        if (couponObject.has("connected")) {
		        item.setConnected(couponObject.getString("connected").equals("1"));
	        } else {
		        item.setConnected(true);
	        }
        } catch (JSONException e) {
			e.printStackTrace();
        }

        return item;
    }

    /**
     * Uses the same defaults as parseBizItem: row id 0 when absent and connected when absent. A
     * JSON error leaves the later fields unset.
     */
    public static ProductData parseProduct(JSONObject productObject) {
        ProductData productData = new ProductData();

        try {
            if (productObject.has("md_row_id")) {
                productData.setRowId(productObject.getInt("md_row_id"));
            } else {
                productData.setRowId(0);
            }
            productData.setId(productObject.getString("id"));
            productData.setName(productObject.getString("name"));
            productData.setPrice(productObject.getString("price"));
            productData.setOriginalPrice(productObject.getString("original_price"));
            productData.setPicture(productObject.getString("pic"));
	        productData.setDescription(productObject.getString("description"));

            if (productObject.has("connected")) {
	            productData.setConnected(productObject.getString("connected").equals("1"));
            } else {
	            productData.setConnected(true);
            }
        } catch (JSONException e1) {
			e1.printStackTrace();
        }

        return productData;
    }

    /**
     * Unlike the other parsers, the row id is required here. Without it nothing is set and an
     * empty header is returned.
     */
    public static ContentHeader parseHeader(JSONObject headerObject) {
        ContentHeader headerData = new ContentHeader();
        try {
            headerData.setRowId(headerObject.getInt("md_row_id"));
            headerData.setPicture(headerObject.getString("md_pic"));
            headerData.setHeader(headerObject.getString("md_head"));
        } catch (JSONException e1) {
			e1.printStackTrace();
        }
        return headerData;
    }
    /**
     * A row that fails to parse is skipped and the rest are still read. With onlySelected, plans
     * whose is_selected is not "1" are dropped. For example, three plans with one selected give a
     * list of one.
     */
    public static ArrayList<Plan> parsePlans(JSONArray jsonArray, boolean onlySelected) {
        ArrayList<Plan> itemsList = new ArrayList<Plan>();

        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                JSONObject planObject = jsonArray.getJSONObject(i);
                Plan plan = new Plan();
                plan.setId(planObject.getString("plan_id"));
                plan.setGroup(planObject.getString("plan_group"));
                plan.setName(planObject.getString("plan_name"));
                plan.setPrice(planObject.getString("plan_price"));
                plan.setColor(planObject.getString("plan_color"));
                plan.setAnnual(planObject.getString("is_annual").equals("1"));
                plan.setSelected(planObject.getString("is_selected").equals("1"));
                if (onlySelected) {
                    if (plan.isSelected()) {
                        itemsList.add(plan);
                    }
                } else {
                    itemsList.add(plan);
                }
            } catch (JSONException e1) {
				e1.printStackTrace();
            }
        }

        return itemsList;
    }

    /**
     * Rows missing ts_id or ts_name are skipped. The rest keep their JSON order.
     */
    public static ArrayList<ComboOption> parseTimeSlots(JSONArray jsonArray) {
        ArrayList<ComboOption> items = new ArrayList<>();

        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                JSONObject rowObject = jsonArray.getJSONObject(i);
                ComboOption item = new ComboOption();
                item.setId(rowObject.getString("ts_id"));
                item.setName(rowObject.getString("ts_name"));
                items.add(item);
            } catch (JSONException e1) {
				e1.printStackTrace();
            }
        }

        return items;
    }

	/**
	 * In every createScaledField call in this class, the last float equals height divided by
	 * width. For example, 250 / 500 = 0.5 for the logo and 2048 / 1536 = 1.3333 for the welcome
	 * screen. Keep the two in step when changing sizes.
	 */
	private static void addAppFields(AppItem bizItem, Context context) {
		formFields.clear();

		try {
			formFields.add(createSizedField(context.getResources().getString(R.string.forms_app_name),
				"biz_short_name", "app_name", FIELD_TYPE_TEXT, "form_textfieldn", bizItem.getName(), true, 20));
			formFields.add(createField(context.getResources().getString(R.string.forms_copyright),
				"biz_copy_right", "copyright", FIELD_TYPE_TEXT, "form_textfieldn", bizItem.getCopyright(), false));
			formFields.add(createScaledField(context.getResources().getString(R.string.forms_app_icon),
				"biz_submit_icon", "app_icon_data", FIELD_TYPE_IMAGE, "form_image", bizItem.getAppIconData(),
					true, 1024, 1024, 0.5f, 1.0f));
			formFields.add(createScaledField(context.getResources().getString(R.string.forms_app_logo),
				"biz_logo", "app_logo_data", FIELD_TYPE_IMAGE, "form_image", bizItem.getLogoData(),
					true, 500, 250, 1.0f, 0.5f));
			formFields.add(createScaledField(context.getResources().getString(R.string.forms_welcome_screen),
				"biz_submit_splash", "app_launch_data", FIELD_TYPE_IMAGE, "form_image", bizItem.getSplashData(),
					true, 1536, 2048, 1f, 1.3333f));
		} catch (Exception e) {

		}
	}

	private static void addContactFields(AppItem bizItem, Context context) {
		formFields.clear();

		try {
			formFields.add(createField(context.getResources().getString(R.string.general), "",
				"", FIELD_TYPE_LABEL, "form_label", "", false));
			formFields.add(createField(context.getResources().getString(R.string.forms_phone_1),
				"biz_office_tele", "biz_phone1", FIELD_TYPE_TEXT, "form_textfieldn", bizItem.getPhone1(), false));
			formFields.add(createField(context.getResources().getString(R.string.forms_phone_2),
				"biz_mobile_tele", "biz_phone2", FIELD_TYPE_TEXT, "form_textfieldn", bizItem.getPhone2(), false));
			formFields.add(createFieldWithLimit(context.getResources().getString(R.string.forms_email),
				"biz_e_mail", "biz_email", FIELD_TYPE_TEXT, "form_textfieldn", bizItem.getEmail(), true, 50, 32));
			formFields.add(createField(context.getResources().getString(R.string.forms_website),
				"biz_website", "biz_website", FIELD_TYPE_TEXT, "form_textfieldn", bizItem.getWebsite(), false));
			formFields.add(createField(context.getResources().getString(R.string.social), "",
				"", FIELD_TYPE_LABEL, "form_label", "50", false));
			formFields.add(createField(context.getResources().getString(R.string.forms_facebook),
				"biz_facebook_id", "biz_facebook_page", FIELD_TYPE_TEXT, "form_textfieldn", bizItem.getFacebookPageId(), false));
			formFields.add(createField(context.getResources().getString(R.string.forms_twitter),
				"biz_twit_url", "biz_twitter", FIELD_TYPE_TEXT, "form_textfieldn", bizItem.getTwitter(), false));
			formFields.add(createField(context.getResources().getString(R.string.forms_google_plus),
				"biz_ggp_url", "biz_google_plus", FIELD_TYPE_TEXT, "form_textfieldn", bizItem.getGooglePlusId(), false));
			formFields.add(createField(context.getResources().getString(R.string.forms_instagram),
				"biz_insta_url", "biz_instagram", FIELD_TYPE_TEXT, "form_textfieldn", bizItem.getInstagram(), false));
			formFields.add(createField(context.getResources().getString(R.string.forms_yelp),
				"biz_yelp_id", "biz_yelp", FIELD_TYPE_TEXT, "form_textfieldn", bizItem.getYelp(), false));
		} catch (Exception e) {

		}
	}

	/**
	 * If any address getter returns null, the equals call throws and the catch below swallows it.
	 * The map field is then never added.
	 */
	private static void addLocationFields(PTBizLevelData levelData, Context context) {
		formFields.clear();

		try {
			formFields.add(createField(context.getResources().getString(R.string.element_location), "",
				"", FIELD_TYPE_LABEL, "form_label", "", false));
			formFields.add(createSizedField(context.getResources().getString(R.string.forms_label),
				"md_desc", "md_desc", FIELD_TYPE_TEXT, "form_textfieldn", levelData.getDescription(), false, 25));
			formFields.add(createSizedField(context.getResources().getString(R.string.label_country),
				"md_country", "md_info", FIELD_TYPE_TEXT, "form_textfieldn", levelData.getCountry(), true, 50));
			formFields.add(createSizedField(context.getResources().getString(R.string.label_state),
				"md_info1", "md_info1", FIELD_TYPE_TEXT, "form_textfieldn", levelData.getState(), false, 50));
			formFields.add(createSizedField(context.getResources().getString(R.string.city),
				"md_info2", "md_info2", FIELD_TYPE_TEXT, "form_textfieldn", levelData.getCity(), true, 50));
			formFields.add(createSizedField(context.getResources().getString(R.string.street),
				"md_info3", "md_info3", FIELD_TYPE_TEXT, "form_textfieldn", levelData.getStreet(), true, 50));
			formFields.add(createSizedField(context.getResources().getString(R.string.number),
				"md_info4", "md_info4", FIELD_TYPE_TEXT, "form_textfieldn", levelData.getNumber(), true, 50));
			formFields.add(createSizedField(context.getResources().getString(R.string.postcode),
				"md_info5", "md_info5", FIELD_TYPE_TEXT, "form_textfieldn", levelData.getPostcode(), false, 50));

			// Empty parts are left out, so the joined address has no doubled separators. For
			// example, country "A", state "", city "B" gives "A, B".
			ArrayList<String>	addressArray = new ArrayList<>();
			if (!levelData.getCountry().equals("")) addressArray.add(levelData.getCountry());
			if (!levelData.getState().equals("")) addressArray.add(levelData.getState());
			if (!levelData.getCity().equals("")) addressArray.add(levelData.getCity());
			if (!levelData.getStreet().equals("")) addressArray.add(levelData.getStreet());
			if (!levelData.getNumber().equals("")) addressArray.add(levelData.getNumber());
			if (!levelData.getPostcode().equals("")) addressArray.add(levelData.getPostcode());
			String markerDesc = TextUtils.join(", ", addressArray);

			// The map field is titled with the location's description, and its value is the joined
			// address.
			formFields.add(createField(levelData.getDescription(), "",
				"", FIELD_TYPE_MAP, "form_map", markerDesc, false));
		} catch (Exception e) {

		}
	}

	private static void addModuleFields(BizModule module, Context context) {
		formFields.clear();

		try {
			formFields.add(createField(context.getResources().getString(R.string.general), "",
				"", FIELD_TYPE_LABEL, "form_label", "", false));
			formFields.add(createSizedField(context.getResources().getString(R.string.title), "biz_mod_mobile_name",
				"biz_mod_mobile_name", FIELD_TYPE_TEXT, "form_textfieldn", module.getMobileName(), true, 15));
			formFields.add(createScaledField(context.getResources().getString(R.string.forms_app_logo),
				"biz_logo", "biz_logo", FIELD_TYPE_IMAGE, "form_image", module.getLogo(),
					true, 500, 250, 1.0f, 0.5f));
			formFields.add(createField(context.getResources().getString(R.string.content), "",
				"", FIELD_TYPE_LABEL, "form_label", "", false));
			formFields.add(createField(context.getResources().getString(R.string.content), "",
				"", "XLbutton", "admin_menu_one_button", "", false));
			// The "value" type has no binding in dispatchView. This field only carries the module
			// structure as a string with the form data.
			formFields.add(createField("", "biz_mod_struct",
				"biz_mod_struct", "value", "", String.valueOf(module.getStruct()), false));
		} catch (Exception e) {

		}
	}

	/**
	 * Reads the main picture from key "1" of the image data. A missing key stops the form after
	 * the label.
	 */
	private static void addImageField(PTBizLevelData levelData, Context context) {
		formFields.clear();

		try {
			JSONObject imageData = levelData.getImageData();
			formFields.add(createField(context.getResources().getString(R.string.descr_image), "",
				"", FIELD_TYPE_LABEL, "form_label", "", false));
			formFields.add(createScaledField(context.getResources().getString(R.string.forms_image),
				"md_pic", "md_pic", FIELD_TYPE_IMAGE, "form_image", imageData.getString("1"),
					true, 580, 320, 1f, 0.55f));
		} catch (Exception e) {

		}
	}

	/**
	 * Unlike the other builders, this one is not wrapped in a catch. Only reading the picture is
	 * guarded, and a missing key leaves the picture as "".
	 */
	private static void addLinkFields(PTBizLevelData levelData, Context context) {
		formFields.clear();

		JSONObject imageData = levelData.getImageData();
		String picture = "";
		try {
			picture = imageData.getString("1");
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Element data
		formFields.add(createFieldWithLimit(context.getResources().getString(R.string.forms_link),
			"md_info", "md_info", FIELD_TYPE_TEXT, "form_textfieldn", levelData.getLink(), true, 255, 16));
		// The read-only thumbnail is only shown for a saved row, meaning any row id other than 0.
		if (levelData.getRowId() != 0) {
			formFields.add(createScaledField(context.getResources().getString(R.string.preview_thumb),
				"md_pic", "md_pic", "image_readonly", "form_image", picture,
					false, 580, 320, 1f, 0.55f));
		}

		// Hidden "value" fields carry the row's identity with the form data. md_pic is repeated
		// here because the thumbnail above is read only and may be absent.
		formFields.add(createField("", "md_mod_id", "md_mod_id", "value", "", String.valueOf(levelData.getModId()), false));
		formFields.add(createField("", "md_row_id", "md_row_id", "value", "", String.valueOf(levelData.getRowId()), false));
		formFields.add(createField("", "md_level_no", "md_level_no", "value", "", String.valueOf(levelData.getLevelNo()), false));
		formFields.add(createField("", "md_parent", "md_parent", "value", "", String.valueOf(levelData.getParentId()), false));
		formFields.add(createField("", "md_content", "md_content", "value", "", String.valueOf(levelData.getContentId()), false));
		formFields.add(createField("", "md_element", "md_element", "value", "", String.valueOf(levelData.getElementId()), false));
		formFields.add(createField("", "md_pic", "md_pic", "value", "", picture, false));
	}

	/**
	 * Image N reads key N + 1, because key "1" holds the main picture used by addImageField. Only
	 * the first two images are marked required. A missing key ends the list at that image without
	 * error.
	 */
	private static void addImageFields(PTBizLevelData levelData, Context context) {
		formFields.clear();

		try {
			JSONObject imageData = levelData.getImageData();
			formFields.add(createScaledField(String.format("%s 1", context.getResources().getString(R.string.forms_image)),
				"md_pic1", "md_pic1", FIELD_TYPE_IMAGE, "form_image", imageData.getString("2"),
					true, 580, 320, 1f, 0.55f));
			formFields.add(createScaledField(String.format("%s 2", context.getResources().getString(R.string.forms_image)),
				"md_pic2", "md_pic2", FIELD_TYPE_IMAGE, "form_image", imageData.getString("3"),
					true, 580, 320, 1f, 0.55f));
			formFields.add(createScaledField(String.format("%s 3", context.getResources().getString(R.string.forms_image)),
				"md_pic3", "md_pic3", FIELD_TYPE_IMAGE, "form_image", imageData.getString("4"),
					false, 580, 320, 1f, 0.55f));
			formFields.add(createScaledField(String.format("%s 4", context.getResources().getString(R.string.forms_image)),
				"md_pic4", "md_pic4", FIELD_TYPE_IMAGE, "form_image", imageData.getString("5"),
					false, 580, 320, 1f, 0.55f));
			formFields.add(createScaledField(String.format("%s 5", context.getResources().getString(R.string.forms_image)),
				"md_pic5", "md_pic5", FIELD_TYPE_IMAGE, "form_image", imageData.getString("6"),
					false, 580, 320, 1f, 0.55f));
			formFields.add(createScaledField(String.format("%s 6", context.getResources().getString(R.string.forms_image)),
				"md_pic6", "md_pic6", FIELD_TYPE_IMAGE, "form_image", imageData.getString("7"),
					false, 580, 320, 1f, 0.55f));
			formFields.add(createScaledField(String.format("%s 7", context.getResources().getString(R.string.forms_image)),
				"md_pic7", "md_pic7", FIELD_TYPE_IMAGE, "form_image", imageData.getString("8"),
					false, 580, 320, 1f, 0.55f));
			formFields.add(createScaledField(String.format("%s 8", context.getResources().getString(R.string.forms_image)),
				"md_pic8", "md_pic8", FIELD_TYPE_IMAGE, "form_image", imageData.getString("9"),
					false, 580, 320, 1f, 0.55f));
			formFields.add(createScaledField(String.format("%s 9", context.getResources().getString(R.string.forms_image)),
				"md_pic9", "md_pic9", FIELD_TYPE_IMAGE, "form_image", imageData.getString("10"),
					false, 580, 320, 1f, 0.55f));
			formFields.add(createScaledField(String.format("%s 10", context.getResources().getString(R.string.forms_image)),
				"md_pic10", "md_pic10", FIELD_TYPE_IMAGE, "form_image", imageData.getString("11"),
					false, 580, 320, 1f, 0.55f));
		} catch (Exception e) {

		}
	}

	/**
	 * Builds a chooser that offers every camera app and every image picker as a separate entry. At
	 * least one activity must resolve for either intent; with none, the list is empty and taking
	 * its last element throws.
	 */
	private Intent createImageChooserIntent() {
		Uri pickedImageUri = getPickImageUri();
		List<Intent> intents = new ArrayList<>();
		PackageManager packageManager = activity.getPackageManager();

		Intent imageCaptureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		List<ResolveInfo> captureList = packageManager.queryIntentActivities(imageCaptureIntent, 0);
		// Each resolved activity gets its own explicit copy of the intent, so the chooser lists
		// every app on its own instead of one generic entry.
		for (ResolveInfo res : captureList) {
			final Intent intent = new Intent(imageCaptureIntent);
			intent.setComponent(new ComponentName(res.activityInfo.packageName,	res.activityInfo.name));
			intent.setPackage(res.activityInfo.packageName);
			// Only camera intents get the output Uri, so captured photos are written to the cache
			// file. Picker intents return their result through the returned data instead. When no
			// external cache exists, camera intents carry no output location.
			if (pickedImageUri != null) {
				intent.putExtra(MediaStore.EXTRA_OUTPUT, pickedImageUri);
				intent.putExtra("return-data", true);
			}
			intents.add(intent);
		}

		Intent pickImageIntent = new Intent(Intent.ACTION_GET_CONTENT);
		pickImageIntent.addCategory(Intent.CATEGORY_OPENABLE);
		pickImageIntent.setType("image/*");
		List<ResolveInfo> pickList = packageManager.queryIntentActivities(pickImageIntent, 0);
		for (ResolveInfo res : pickList) {
			Intent intent = new Intent(pickImageIntent);
			intent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
			intent.setPackage(res.activityInfo.packageName);
			intents.add(intent);
		}

		// Use the documents picker as the main intent, falling back to the last one in the list
		Intent mainIntent = intents.get(intents.size() - 1);
		for (Intent intent : intents) {
			if (intent.getComponent().getClassName().equals("com.android.documentsui.DocumentsActivity")) {
				mainIntent = intent;
				break;
			}
		}
		// The main intent is removed so it is not listed a second time among the initial intents.
		intents.remove(mainIntent);

		// Create a chooser from the main intent
		Intent chooserIntent = Intent.createChooser(mainIntent, "Select source");

		// Add all other intents
		chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents.toArray(new Parcelable[intents.size()]));

		return chooserIntent;
	}

	/**
	 * Returns null when the external cache directory is unavailable. Every capture writes to the
	 * same file name, so a new photo replaces the previous one.
	 */
	private Uri getPickImageUri() {
		File		imagePath;
		Uri			outputFileUri = null;

		imagePath = activity.getExternalCacheDir();
		if (imagePath != null) {
			outputFileUri = Uri.fromFile(new File(imagePath.getPath(), "pickImageResult.png"));
		}

		return outputFileUri;
	}
}
