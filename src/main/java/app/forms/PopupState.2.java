package app.forms;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.text.InputFilter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.lormeDex.MyApp;
import com.biz.dataManagement.AppItem;
import com.biz.dataManagement.BillingRecord;
import com.biz.dataManagement.ElementAttachment;
import com.biz.dataManagement.ElementField;
import com.biz.dataManagement.PTBizLevelData;
import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.global.PaptapApplication;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.paptap.pt407674.R;
import com.rarepebble.colorpicker.ColorPickerView;
import app.config.DeviceInfo;
import devTools.ApiRequestTask;
import devTools.AppUtils;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PopupState implements DatePickerDialog.OnDateSetListener, ApiRequestTask.ResponseListener
{

	public interface FormActionListener
	{
		void onAction(int action, Object response);
	}

	private FormActionListener listener;


	public static GoogleMap googleMap;
	public static com.google.android.gms.maps.model.c_2 mapMarker;
	private AppItem bizInfo;
	public Activity activity;
	private static String cachedCountryId = "0";
	public TextView titleView = null;
	public static Object formContainer;
	public static View previewView;
	/**
	 * This list is static, so every instance and both build methods share one list.
	 */
	public static ArrayList<com.biz.dataManagement.ElementField> formFields = new ArrayList<com.biz.dataManagement.ElementField>();
	public static Object sharedHolder;

	public static ArrayList<String> hiddenFieldTags = new ArrayList<>();




	public View bindDateRange(View layoutItem, com.biz.dataManagement.ElementField formField)
	{

		layoutItem.setTag(formField.getFieldId());
		TextView fieldView1 = (TextView) layoutItem.findViewById(R.id.textBox);
		TextView fieldView2 = (TextView) layoutItem.findViewById(R.id.textBox2);


        // The field needs at least two options: option 0 fills the first box and option 1 the
        // second.
        fieldView1.setText(((com.biz.dataManagement.ElementAttachment) formField.getOptions().get(0)).getValue());
		// Each box is tagged with a "1_" or "2_" prefix before the field id, while the row itself
		// carries the bare id.
		fieldView1.setTag(String.format("1_%s", formField.getFieldId()));
		fieldView2.setText(((com.biz.dataManagement.ElementAttachment) formField.getOptions().get(1)).getValue());
		fieldView2.setTag(String.format("2_%s", formField.getFieldId()));


		final LinearLayout border = (LinearLayout) layoutItem.findViewById(R.id.border);
		fieldView1.setOnFocusChangeListener(new View.OnFocusChangeListener()
		{
			public void onFocusChange(View v, boolean hasFocus)
			{
				if (hasFocus)
				{
					border.setBackgroundResource(R.drawable.rounded_blue_background);
					GradientDrawable drawable = (GradientDrawable) ((LayerDrawable) border.getBackground()).findDrawableByLayerId(R.id.itemBorder);
					drawable.setStroke(4, Color.parseColor(AppUtils.getAppPreference("appManagerColor")));
				}
				else
				{
					// A border tagged "1" keeps its highlight after focus leaves. Any other tag is
					// reset to "0" and turned gray.
					String highlighted = (border.getTag() != null && border.getTag().equals("1")) ? "1" : "0";
					if (highlighted.equals("0"))
					{
						border.setTag("0");
						border.setBackgroundResource(R.drawable.rounded_gray_background);
					}

				}

			}
		});

		fieldView1.setOnTouchListener(new View.OnTouchListener()
		{

			@Override
			public boolean onTouch(View v, MotionEvent event)
			{

				// A tap on a box that does not yet have focus runs the click handler straight
				// away. Returning false still lets the view handle the touch normally.
				if (event.getAction() == MotionEvent.ACTION_UP && !v.hasFocus())
				{
					v.performClick();
				}

				return false;
			}
		});

		fieldView1.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// This remembers which of the two boxes opened the picker; this instance is passed
				// to the dialog as its date-set callback.
				titleView = (TextView) v;
				String dateTimeText;
				// Text without a slash is treated as unset, and today's date is used instead.
				if (titleView.getText().toString().contains("/"))
				{
					dateTimeText = titleView.getText().toString();
				}
				else
				{
					dateTimeText = AppUtils.formatMonthDayYear(System.currentTimeMillis() / 1000);
				}

				Calendar cal = Calendar.getInstance();
				int year = cal.get(cal.YEAR);
				int month = cal.get(cal.MONTH);
				int day = cal.get(cal.DAY_OF_MONTH);

				if (!AppUtils.isBlankOrNull(dateTimeText))
				{
					// "1" means month/day/year, otherwise day/month/year
					String[] splitByMonth = dateTimeText.split("/");
					if(DeviceInfo.countryId.equals("1")){
						year = Integer.parseInt(splitByMonth[2]);
						// With country id "1", "03/07/2024" gives year 2024, month index 2 (March)
						// and day 7. Text containing a slash must have three numeric parts, or
						// parsing throws.
						month = Integer.parseInt(splitByMonth[0]) - 1;
						day = Integer.parseInt(splitByMonth[1]);
					}else{
						year = Integer.parseInt(splitByMonth[2]);
						month = Integer.parseInt(splitByMonth[1]) - 1;
						day = Integer.parseInt(splitByMonth[0]);
					}
				}
				DatePickerDialog datepicker = DatePickerDialog.newInstance(PopupState.this, year, month, day, true);
				datepicker.b(true);
				// This limits the picker's selectable years to 1930 through 2028.
				datepicker.setYearRange(1930, 2028);
				// The activity must be a FragmentActivity, or this cast throws.
				datepicker.show(((FragmentActivity) activity).getSupportFragmentManager(), "datepicker");
			}
		});


		final LinearLayout border2 = (LinearLayout) layoutItem.findViewById(R.id.border2);
		fieldView2.setOnFocusChangeListener(new View.OnFocusChangeListener()
		{
			public void onFocusChange(View v, boolean hasFocus)
			{
				if (hasFocus)
				{
					border2.setBackgroundResource(R.drawable.rounded_blue_background);
					GradientDrawable drawable = (GradientDrawable) ((LayerDrawable) border2.getBackground()).findDrawableByLayerId(R.id.itemBorder);
					drawable.setStroke(4, Color.parseColor(AppUtils.getAppPreference("appManagerColor")));
				}
				else
				{
					String highlighted = (border2.getTag() != null && border2.getTag().equals("1")) ? "1" : "0";
					if (highlighted.equals("0"))
					{
						border2.setTag("0");
						border2.setBackgroundResource(R.drawable.rounded_gray_background);
					}

				}

			}
		});

		fieldView2.setOnTouchListener(new View.OnTouchListener()
		{

			@Override
			public boolean onTouch(View v, MotionEvent event)
			{

				if (event.getAction() == MotionEvent.ACTION_UP && !v.hasFocus())
				{
					v.performClick();
				}

				return false;
			}
		});

		fieldView2.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				titleView = (TextView) v;
				String dateTimeText;
				if (titleView.getText().toString().contains("/"))
				{
					dateTimeText = titleView.getText().toString();
				}
				else
				{
					dateTimeText = AppUtils.formatMonthDayYear(System.currentTimeMillis() / 1000);
				}

				Calendar cal = Calendar.getInstance();
				int year = cal.get(cal.YEAR);
				int month = cal.get(cal.MONTH);
				int day = cal.get(cal.DAY_OF_MONTH);

				if (!AppUtils.isBlankOrNull(dateTimeText))
				{
					// "1" means month/day/year, otherwise day/month/year
					String[] splitByMonth = dateTimeText.split("/");
					if(DeviceInfo.countryId.equals("1")){
						year = Integer.parseInt(splitByMonth[2]);
						month = Integer.parseInt(splitByMonth[0]) - 1;
						day = Integer.parseInt(splitByMonth[1]);
					}else{
						year = Integer.parseInt(splitByMonth[2]);
						month = Integer.parseInt(splitByMonth[1]) - 1;
						day = Integer.parseInt(splitByMonth[0]);
					}
				}
				DatePickerDialog datepicker = DatePickerDialog.newInstance(PopupState.this, year, month, day, true);
				datepicker.b(true);
				datepicker.setYearRange(1930, 2028);
				datepicker.show(((FragmentActivity) activity).getSupportFragmentManager(), "datepicker");
			}
		});

		return layoutItem;
	}

	public static ArrayList<com.biz.dataManagement.BillingRecord> parseInvoices(JSONArray data)
	{
		ArrayList<com.biz.dataManagement.BillingRecord> result = new ArrayList<com.biz.dataManagement.BillingRecord>();

		for (int i = 0; i < data.length(); i++)
		{
			try
			{
				// A row that is not an object or lacks any of the five keys is logged and skipped.
				// The remaining rows keep their order, and an empty array gives an empty list.
				JSONObject row = data.getJSONObject(i);
				com.biz.dataManagement.BillingRecord br = new com.biz.dataManagement.BillingRecord();
				br.setInvoiceRef(row.getString("invoice_ref"));
				br.setChargeDate(row.getString("charge_date"));
				br.setPaymentMethod(row.getString("payment_method"));
				br.setPaymentStatus(row.getString("payment_status"));
				br.setTotalPrice(row.getString("total_price"));
				result.add(br);
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}

		return result;

	}


	public View bindSwitch(View layoutItem, com.biz.dataManagement.ElementField formField)
	{
		// Rows are tagged "v_" plus the field id, and their inner input carries the bare field id.
		// The show/hide lookup below relies on this pairing.
		layoutItem.setTag(String.format("v_%s", formField.getFieldId()));

		TextView fieldLabel = (TextView) layoutItem.findViewById(R.id.textLabel);
		fieldLabel.setText(formField.getLabel());
		fieldLabel.setTag(formField);

		final SwitchCompat isActiveSwitch = (SwitchCompat) layoutItem.findViewById(R.id.isActive);
		isActiveSwitch.setTag(formField.getFieldId());
		// Only the value "1" counts as on; a null value throws here.
		isActiveSwitch.setChecked(formField.getValue().equals("1"));

		// Shows or hides the field linked to this switch
		isActiveSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				View formField = (View) buttonView.getParent();
				TextView fieldLabel = (TextView) formField.findViewById(R.id.textLabel);
				com.biz.dataManagement.ElementField linkedField = null;
				linkedField = (com.biz.dataManagement.ElementField) fieldLabel.getTag();

				if (linkedField.getOptions() != null && linkedField.getOptions().size() > 0)
				{
					com.biz.dataManagement.ElementAttachment linkedAttachment = (com.biz.dataManagement.ElementAttachment) linkedField.getOptions().get(0);
					if (!linkedAttachment.getLinkedFieldId().isEmpty())
					{
						ViewGroup detailsView = (ViewGroup) formContainer;
						View linkedView = detailsView.findViewWithTag(String.format("v_%s", linkedAttachment.getLinkedFieldId()));
						if (linkedView != null)
						{
							if (isChecked)
							{
								linkedView.setVisibility(View.VISIBLE);
								View linkedChild = (View) linkedView.findViewWithTag(linkedAttachment.getLinkedFieldId());
								if (linkedChild != null)
								{
									linkedChild.setVisibility(View.VISIBLE);
								}
								// The option's value must be an integer; it is the end point of
								// the animation when showing and the start point when hiding.
								AppUtils.animateValue(0, Integer.parseInt(linkedAttachment.getValue()), 400, linkedView);
							}
							else
							{
								View linkedChild = (View) linkedView.findViewWithTag(linkedAttachment.getLinkedFieldId());
								if (linkedChild != null)
								{
									linkedChild.setVisibility(View.GONE);
								}
								AppUtils.animateValue(Integer.parseInt(linkedAttachment.getValue()), 0, 400, linkedView);
							}
						}
					}
				}
			}
		});

		// When on, the thumb is the manager color lightened by 0.1 and the track is the manager
		// color itself. When off, both use fixed grays. MULTIPLY tints the existing drawables
		// rather than replacing them.
		if (formField.getValue().equals("1"))
		{
			isActiveSwitch.getThumbDrawable().setColorFilter(AppUtils.lightenColor(Color.parseColor(AppUtils.getAppPreference("appManagerColor")), 0.1f), PorterDuff.Mode.MULTIPLY);
			isActiveSwitch.getTrackDrawable().setColorFilter(Color.parseColor(AppUtils.getAppPreference("appManagerColor")), PorterDuff.Mode.MULTIPLY);
		}
		else
		{
			isActiveSwitch.getThumbDrawable().setColorFilter(Color.parseColor("#f1f1f1"), PorterDuff.Mode.MULTIPLY);
			isActiveSwitch.getTrackDrawable().setColorFilter(Color.parseColor("#b9b8b8"), PorterDuff.Mode.MULTIPLY);
		}

		isActiveSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				if (isChecked)
				{
					isActiveSwitch.getThumbDrawable().setColorFilter(AppUtils.lightenColor(Color.parseColor(AppUtils.getAppPreference("appManagerColor")), 0.1f), PorterDuff.Mode.MULTIPLY);
					isActiveSwitch.getTrackDrawable().setColorFilter(Color.parseColor(AppUtils.getAppPreference("appManagerColor")), PorterDuff.Mode.MULTIPLY);
				}
				else
				{
					isActiveSwitch.getThumbDrawable().setColorFilter(Color.parseColor("#f1f1f1"), PorterDuff.Mode.MULTIPLY);
					isActiveSwitch.getTrackDrawable().setColorFilter(Color.parseColor("#b9b8b8"), PorterDuff.Mode.MULTIPLY);
				}

			}
		});

		// A size of exactly 1 shows the switch at 30% opacity and disables it.
		if (formField.getSize() == 1)
		{
			isActiveSwitch.setEnabled(false);
			isActiveSwitch.setAlpha(0.3f);
		}

		return layoutItem;
	}

	public PopupState(Activity mainActivity, AppItem bizInfo, FormActionListener listener)
	{
		this.listener = listener;
		this.activity = mainActivity;
		this.bizInfo = bizInfo;

	}

	public static void requestExistingItems(ApiRequestTask.ResponseListener responseListener, String connectedItems, String bizId, String contentType, int existCount, String keyword)
	{
		// The three request wrappers differ only in their response id and in which arguments are
		// fixed. The keyword request sends an empty keyword, and the content and keyword requests
		// send an existing count of 0.
		requestLayoutItems(responseListener, connectedItems, bizId, existCount, keyword, contentType, 76);
	}

	private static void buildInfoForms(PTBizLevelData result, Context context)
	{
		// The shared list is cleared first, so each build replaces the fields instead of appending
		// to them. Any exception stops the build silently, leaving only the fields added so far.
		formFields.clear();
		try
		{
			formFields.add(createField(context.getResources().getString(R.string.element_quote), "", "", "label", "form_label", "", false));
			formFields.add(createField(context.getResources().getString(R.string.forms_quote), "md_info", "md_info", "bigtext", "form_textbigfieldinline", result.getInfo(), true));
			formFields.add(createSizedField(context.getResources().getString(R.string.menu_label_19), "md_desc", "md_desc", "text", "form_textfieldn", result.getDescription(), false, 255));
			formFields.add(createSizedField(context.getResources().getString(R.string.forms_position), "md_head", "md_head", "text", "form_textfieldn", result.getHeadline(), false, 255));

		}
		catch (Exception e)
		{

		}
	}

	public static void requestContentItems(ApiRequestTask.ResponseListener responseListener, String connectedItems, String bizId, String contentType, String keyword)
	{
		int existCount = 0;
		requestLayoutItems(responseListener, connectedItems, bizId, existCount, keyword, contentType, 77);
	}

	public static void requestKeywordItems(ApiRequestTask.ResponseListener responseListener, String connectedItems, String bizId, String contentType)
	{
		int existCount = 0;
		requestLayoutItems(responseListener, connectedItems, bizId, existCount, "", contentType, 75);
	}

	public static void requestLayoutItems(ApiRequestTask.ResponseListener responseListener, String connectedItems, String bizId, int existCount, String keyword, String contentType, int responseId)
	{

		JSONObject bizJson = new JSONObject();
		String urlParams;
		try
		{
			bizJson.put("bizid", bizId);
			bizJson.put("connectedItems", connectedItems);
			bizJson.put("keyword", keyword);
			bizJson.put("existCount", existCount);
			bizJson.put("contentType", contentType);

		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		urlParams = DeviceInfo.toQueryString(bizJson, true);
		ApiRequestTask task = new ApiRequestTask(responseId, responseListener, PaptapApplication.getAppContext());
		// The task receives the endpoint URL, the business id and the encoded query string, in
		// that order.
		task.execute(new String[] { String.format("%s/api/app_admin.php?action=getLayoutItemsToConnect", AppUtils.getAppPreference("paptapUrl")), bizId, urlParams });

	}

	private static void buildPdfForms(PTBizLevelData result, Context context)
	{
		formFields.clear();
		try
		{
			JSONObject docInfo = result.getFileData();
			formFields.add(createField(context.getResources().getString(R.string.element_pdf), "", "", "label", "form_label", "", false));
			formFields.add(createSizedField(context.getResources().getString(R.string.forms_label), "md_head", "md_head", "text", "form_textfieldn", result.getHeadline(), true, 25));
			ArrayList<com.biz.dataManagement.ElementAttachment> attachments = new ArrayList<com.biz.dataManagement.ElementAttachment>();
			com.biz.dataManagement.ElementAttachment attachment = new com.biz.dataManagement.ElementAttachment();
			attachment.setValue("1");
			attachment.setLabel(result.getDescription());
			attachments.add(attachment);
			// Key "1" must exist in the file data. Otherwise the exception skips this field, and
			// the list keeps only the label and headline.
			formFields.add(createOptionField(context.getResources().getString(R.string.form_file), "md_pdf", "md_pdf", "pdf", "form_pdf", docInfo.getString("1"), true, attachments));

		}
		catch (Exception e)
		{

		}
	}

	public View bindBigTextField(View layoutItem, com.biz.dataManagement.ElementField formField)
	{
		layoutItem.setTag(String.format("v_%s", formField.getFieldId()));

		if (formField.isRequired())
		{
			layoutItem.findViewById(R.id.textReq).setVisibility(View.VISIBLE);
		}

		TextView fieldLabel = (TextView) layoutItem.findViewById(R.id.textLabel);
		fieldLabel.setText(formField.getLabel());
		EditText editText = (EditText) layoutItem.findViewById(R.id.textBox);
		editText.setTag(formField.getFieldId());
		editText.setText(formField.getValue());

		// A size of 0 or less adds no length limit.
		if (formField.getSize() > 0)
		{
			editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(formField.getSize()) });
		}
		final ImageView editBigTextImg = (ImageView) layoutItem.findViewById(R.id.editBigTextImg);
		// The edit icon carries the input at index 0 and the field at index 1; the popup handler
		// reads them back in that order.
		final ArrayList<Object> textBigObject = new ArrayList<Object>();
		textBigObject.add(editText);
		textBigObject.add(formField);
		editBigTextImg.setTag(textBigObject);
		editBigTextImg.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				((MyApp) activity).showPopup("");
				ArrayList<Object> bigtext = (ArrayList<Object>) view.getTag();
				final EditText actualInput = (EditText) bigtext.get(0);
				final com.biz.dataManagement.ElementField bigTextField = (com.biz.dataManagement.ElementField) bigtext.get(1);
				LinearLayout popupContainer = (LinearLayout) activity.findViewById(R.id.popupData);
				// With attachToRoot set to true, inflate returns popupContainer itself, so lookups
				// search the whole popup area.
				LinearLayout bigTextPopup = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.admin_popup_big_text, popupContainer, true);
				final EditText wrapperInput = (EditText) bigTextPopup.findViewById(R.id.textBox);
				wrapperInput.setText(actualInput.getText().toString());
				wrapperInput.requestFocus();
				TextView manageCategoryLabelField = (TextView) bigTextPopup.findViewById(R.id.textLabel);
				manageCategoryLabelField.setText(bigTextField.getLabel());
				final ImageView btnOk = (ImageView) activity.findViewById(R.id.btnOkPopUp);
				// Each popup opening replaces the OK button's listener, so only the most recent
				// popup's input is copied back.
				btnOk.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View view)
					{
						actualInput.setText(wrapperInput.getText().toString());
						((MyApp) activity).hidePopup();
					}
				});

			}
		});

		AppUtils.setImageTint(editBigTextImg, ContextCompat.a(activity, R.color.adminBlueDark));
		return layoutItem;
	}



	public View bindColorField(View layoutItem, final com.biz.dataManagement.ElementField formField)
	{
		layoutItem.setTag(String.format("v_%s", formField.getFieldId()));
		TextView fieldLabel = (TextView) layoutItem.findViewById(R.id.textLabel);
		fieldLabel.setText(formField.getLabel());
		final LinearLayout colorView = (LinearLayout) layoutItem.findViewById(R.id.color);
		colorView.setTag(formField.getFieldId());
		// The field value must be a color string that Color.parseColor accepts, or binding throws.
		colorView.setBackgroundColor(Color.parseColor(formField.getValue()));

		colorView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				((MyApp) activity).showPopup("");
				LinearLayout popupContainer = (LinearLayout) activity.findViewById(R.id.popupData);
				LinearLayout colorPickerWrap = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.admin_popup_color, popupContainer, true);

				ColorPickerView colorPicker = (ColorPickerView) colorPickerWrap.findViewById(R.id.colorPicker);
				colorPicker.setColor(Color.parseColor(formField.getValue()));
				final ImageView btnOk = (ImageView) activity.findViewById(R.id.btnOkPopUp);
				btnOk.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View view)
					{
						colorView.setBackgroundColor(colorPicker.getColor());
						// The mask drops the alpha byte, so 0xFF3366CC is stored as "#3366CC".
						// Only this picker writes back to the field's value; the big-text popup
						// updates only the input.
						String hex = String.format("#%06X", (0xFFFFFF & colorPicker.getColor()));
						formField.setValue(hex);
						((MyApp) activity).hidePopup();
					}
				});
			}
		});

		return layoutItem;
	}

	public static void moveMapToAddress()
	{
		String fullAddress = buildAddressText();
		Geocoder geoCoder = new Geocoder(PaptapApplication.getAppContext(), Locale.getDefault());
		double myLat = 0;
		double myLong = 0;
		try
		{
			// This Geocoder call is synchronous and asks for at most one match.
			List<Address> myaddr = geoCoder.getFromLocationName(fullAddress, 1);
			if (myaddr.size() > 0)
			{
				myLat = myaddr.get(0).getLatitude();
				myLong = myaddr.get(0).getLongitude();
			}
		}
		catch (Exception e)
		{
			if(e.getMessage()!=null)
				Log.e("error",e.getMessage());
		}

		LatLng latLng = new LatLng(myLat, myLong);
		// If geocoding fails or finds nothing, the coordinates stay at 0,0 and the marker and
		// camera still move there. Both static map fields must be assigned before this runs.
		mapMarker.a(latLng);
		CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(latLng, 14);
		googleMap.a(cameraUpdate);

	}

	public static AppItem applyBizJson(AppItem appItem, JSONObject bizData)
	{
		try
		{
			// Every key read with getString or getJSONArray without a has() check is required. The
			// first missing one throws, and every field set before it stays on the item. The item
			// passed in is updated in place and returned.
			appItem.setLayout(AppUtils.nullToEmpty(bizData.getString("biz_layout")));
			appItem.setIcon(AppUtils.nullToEmpty(bizData.getString("biz_icon")));
			appItem.setCurrentPlanName(AppUtils.nullToEmpty(bizData.getString("current_plan_name")));
			appItem.setCurrentPlanPrice(AppUtils.nullToEmpty(bizData.getString("current_plan_price")));
			appItem.setCurrentPlanId(AppUtils.nullToEmpty(bizData.getString("current_plan_id")));
			appItem.setCurrentPlanGroup(AppUtils.nullToEmpty(bizData.getString("current_plan_group")));
			appItem.setLogo(AppUtils.nullToEmpty(bizData.getString("biz_logo")));
			appItem.setSplash(AppUtils.nullToEmpty(bizData.getString("biz_splash")));
			appItem.setCopyright(AppUtils.nullToEmpty(bizData.getString("biz_copyright")));
			appItem.setTheme(AppUtils.nullToEmpty(bizData.getString("biz_theme")));
			appItem.setPhone1(AppUtils.nullToEmpty(bizData.getString("biz_phone1")));
			appItem.setPhone2(AppUtils.nullToEmpty(bizData.getString("biz_phone2")));
			appItem.setEmail(AppUtils.nullToEmpty(bizData.getString("biz_email")));
			appItem.setWebsite(AppUtils.nullToEmpty(bizData.getString("biz_website")));
			appItem.setFacebookPage(AppUtils.nullToEmpty(bizData.getString("biz_facebook_page")));
			appItem.setTwitter(AppUtils.nullToEmpty(bizData.getString("biz_twitter")));
			appItem.setGooglePlus(AppUtils.nullToEmpty(bizData.getString("biz_google_plus")));
			appItem.setInstagram(AppUtils.nullToEmpty(bizData.getString("biz_instagram")));
			appItem.setYelp(AppUtils.nullToEmpty(bizData.getString("biz_yelp")));
			appItem.setCountry(AppUtils.nullToEmpty(bizData.getString("biz_country")));
			appItem.setState(AppUtils.nullToEmpty(bizData.getString("biz_state")));
			appItem.setCity(AppUtils.nullToEmpty(bizData.getString("biz_city")));
			appItem.setStreet(AppUtils.nullToEmpty(bizData.getString("biz_street")));
			appItem.setStreetNumber(AppUtils.nullToEmpty(bizData.getString("biz_street_number")));
			appItem.setZip(AppUtils.nullToEmpty(bizData.getString("biz_zip")));
			appItem.setPaymentMethodToken(AppUtils.nullToEmpty(bizData.getString("biz_paymentMethodToken")));
			appItem.setPaymentMethodType(AppUtils.nullToEmpty(bizData.getString("biz_paymentMethodType")));
			appItem.setCvv(AppUtils.nullToEmpty(bizData.getString("biz_cvv")));
			appItem.setCcLastDigits(AppUtils.nullToEmpty(bizData.getString("biz_cc_last_digits")));
			appItem.setPaymentName(AppUtils.nullToEmpty(bizData.getString("biz_payment_name")));
			appItem.setPaymentEmail(AppUtils.nullToEmpty(bizData.getString("biz_payment_email")));
			appItem.setApplStatus(AppUtils.nullToEmpty(bizData.getString("appl_status")));
			appItem.setGoogleStatus(AppUtils.nullToEmpty(bizData.getString("google_status")));
			appItem.setAmazonStatus(AppUtils.nullToEmpty(bizData.getString("amazon_status")));
			// These keys are optional and are applied only when present, so the item keeps its
			// earlier values otherwise.
			if (bizData.has("biz_status"))
				appItem.setStatus(AppUtils.nullToEmpty(bizData.getString("biz_status")));
			if (bizData.has("biz_trial_days"))
				appItem.setTrialDays(AppUtils.nullToEmpty(bizData.getString("biz_trial_days")));
			if (bizData.has("biz_on_sale"))
				appItem.setOnSale(bizData.getInt("biz_on_sale"));
			if (bizData.has("biz_theme_color1"))
				appItem.setThemeColor1(bizData.getString("biz_theme_color1"));
			if (bizData.has("biz_theme_color2"))
				appItem.setThemeColor2(bizData.getString("biz_theme_color2"));
			if (bizData.has("biz_theme_color3"))
				appItem.setThemeColor3(bizData.getString("biz_theme_color3"));
			if (bizData.has("biz_theme_color4"))
				appItem.setThemeColor4(bizData.getString("biz_theme_color4"));
			if (bizData.has("biz_theme_color5"))
				appItem.setThemeColor5(bizData.getString("biz_theme_color5"));
			appItem.setWorkHours(bizData.getJSONArray("work_hours"));
			appItem.setStatsInstalls(bizData.getJSONArray("stats_installs"));
			appItem.setStatsEntries(bizData.getJSONArray("stats_entries"));
			appItem.setStatsTopPages(bizData.getJSONArray("stats_top_pages"));
			appItem.setStatsInstallLocation(bizData.getJSONArray("stats_install_location"));
			appItem.setModules(bizData.getJSONArray("modules"));
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		return appItem;
	}

}
