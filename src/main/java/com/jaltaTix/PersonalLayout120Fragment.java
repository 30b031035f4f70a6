/*
 * Shows a customer's personal zone: an avatar with a greeting, a card for the customer's primary
 * multi-use package (a subscription or a punch pass), and up to three connected items with a
 * button that lists them all. onCreateView inflates the layout and reads arguments, then calls
 * launchMenuIfEmpty, which restarts the host activity with menu extras when the customer has no
 * primary package. Otherwise populateViews binds the profile, the card and the items in that
 * order, fades the view in and hides the progress dialog. Customer data and theme colours are read
 * from the static BizDataUtils customerObject and bizObject, and colours are parsed from hex
 * strings with Color.parseColor. Clicks open the package's details module through
 * BaseActivity.openModule, show the list popup, or call showBlankMessage. onResume reapplies the
 * theme, repeats the empty check and reloads the avatar.
 */
package com.jaltaTix;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.biz.dataManagement.BBItemObject;
import com.biz.dataManagement.BBListItem;
import com.biz.dataManagement.BBPZPunchPassObject;
import com.biz.dataManagement.BBPZSubscriptionObejct;
import com.biz.dataManagement.BizDataUtils;
import com.global.PaptapApplication;
import com.global.QrCodeGenerator;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.paptap.pt407674.R;

import app.forms.PopupViews;

import devTools.AppUtils;
import devTools.AvatarLoader;

import java.util.ArrayList;

public class PersonalLayout120Fragment extends BizFragment implements View.OnClickListener {

	/**
	 * Root constraint layout, found in onCreateView. bindSubscriptionCard gives it 60dp of bottom
	 * padding when the activity's menuType is "1" or "5".
	 */
	private ConstraintLayout containerLayout;
	
	/**
	 * Assigned in bindProfile. onResume loads the current photo URL into it again.
	 */
	ImageView avatarImage;
	
	/**
	 * Created again on every bindSubscriptionCard call, with error correction level M and no
	 * margin. Both the subscription branch and the punch pass branch use it.
	 */
	QrCodeGenerator qrGenerator;
	
	/**
	 * Loads the photo when the customer has a non-blank URL and uses the bundled avatar drawable
	 * otherwise. Then it sets the greeting text and its colour.
	 */
	private void bindProfile(){
		avatarImage = (ImageView)rootView.findViewById(R.id.avatarPic);
		custName = BizDataUtils.customerObject.getName();

		if(!AppUtils.isBlankOrNull(BizDataUtils.customerObject.getPhotoUrl())){
			try {

				AvatarLoader.loadAvatar(activity, avatarImage, BizDataUtils.customerObject.getPhotoUrl());

				// URLs under the built-in avatar path get the theme text colour as a tint. Any
				// other URL has its colour filter cleared so the photo keeps its own colours.
				if(BizDataUtils.customerObject.getPhotoUrl().contains("bbassets/avatars/avatar_")) {
					AppUtils.setImageTint(avatarImage, Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));
				}else{
					avatarImage.setColorFilter(null);
				}

			} catch (Exception e) {
				// A failure in loading or in colour parsing only gets logged, and the image stays
				// as it was. Logging is skipped when the exception has no message.
				if (e.getMessage() != null) {
					Log.e("error", e.getMessage());
				}
			}
		} else{
			avatarImage.setImageResource(R.drawable.avatar);
		}

		// The greeting is the label, a space, then the name, for example the label followed by "
		// Dana".
		String nameText = String.format("%s %s", getResources().getString(R.string.menu_label_232),custName);
		TextView nameValue = (TextView)rootView.findViewById(R.id.nameValue);
		nameValue.setText(nameText);
		nameValue.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));

	}
	
	/**
	 * Returns true only after it has restarted the activity and finished this one. Callers must
	 * stop binding views in that case, because every bind method reads the primary package target.
	 */
	private boolean launchMenuIfEmpty(){
		//if no data, relaunch the activity with the menu view
		if(BizDataUtils.customerObject.getPrimaryMultiUse().getTarget() ==null){
			Bundle bdle = new Bundle();
			bdle.putString("biz_id", BizDataUtils.bizObject.getBizId());
	        bdle.putString("md_parent", "0");
	        bdle.putString("modID", "0");        
	        bdle.putString("fromMenu", "0");
	        bdle.putString("ms_level_no", "1");
	        bdle.putString("ms_view_type", "Layout120");
	        bdle.putString("biz_mod_mod_name", "");
	        bdle.putBoolean("fromWelcome", false);

			// The main menu view type is changed only when the host activity is a Layout12.
			if(activity instanceof Layout12) {
				BizDataUtils.bizObject.setBizMainMenuViewType("Layout120");
			}
	        // putExtras adds these keys to the activity's current intent and returns that intent.
	        // The restarted activity therefore keeps the original extras, with these keys
	        // overwritten.
	        Intent intent = activity.getIntent().putExtras(bdle);
	        // setFlags replaces any flags the reused intent already had. The next two lines add to
	        // them, so the relaunch clears the old task.
	        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
	        this.getActivity().startActivity(intent);
	        // Passing zero for both animations removes the transition, so the restart is not
	        // visible as a screen change.
	        this.getActivity().overridePendingTransition(0, 0);
	        this.getActivity().finish(); 
	        
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Fills up to three item rows and then sets up the all-items button. It needs a non-null
	 * primary package target.
	 */
	public void bindConnectedItems(){

		// An empty list leaves the type blank, so the generic items label is used. The first item's type decides
		// both the product or duration format and the button label for every item.
		ArrayList<BBListItem> items = BizDataUtils.customerObject.getPrimaryMultiUse().getTarget().getConnectedItems();
		int size = items.size();
		String type = size > 0 ? items.get(0).getType() : "";
		boolean isProduct = type.equals("product");
		StringBuilder builder = new StringBuilder();
		
		//populate first three itmes
		for(int i = 0; i<3; i++) {
			if(i<size){
				// For i = 0 the keys are "item1Name" and "duration_price1Value". These are
				// resolved to view ids by name at runtime rather than through R constants.
				String itemNameKey = String.format("item%sName", i+1);
				int itemNameID = getResources().getIdentifier(itemNameKey, "id", getActivity().getPackageName());

				String priceDurationKey = String.format("duration_price%sValue", i+1);
				int priceDurationID = getResources().getIdentifier(priceDurationKey, "id", getActivity().getPackageName());
				

				TextView nameText = (TextView)rootView.findViewById(itemNameID);
				TextView offerText = (TextView)rootView.findViewById(priceDurationID);
				
				nameText.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));
				offerText.setTextColor(AppUtils.toTranslucentColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));
				
				// The cast requires every connected item shown here to be a BBItemObject.
				BBItemObject item = (BBItemObject)items.get(i);
				
				nameText.setText(item.getName());

				if(isProduct){

					// A price of 20 with symbol "$" gives "(20 $)" before the span is applied.
					builder.append("(");
					builder.append(item.getPrice());
					builder.append(" ");
					builder.append(BizDataUtils.bizObject.getCurrencySymbol());
					builder.append(")");
					offerText.setText(AppUtils.applyRelativeSpanTrimmed(builder.toString(),1));
					// One builder is shared by all rows, so it is emptied after each use.
					builder.setLength(0);

				}else{
					// getDuration() is read as "months:days:hours". For example "1:2:0" gives "1 " +
					// menu_label_284 + " 2 " + menu_label_446 + " ". Zero parts are skipped, and
					// the singular label is used only for exactly 1.
					String longDesc = "";
					try {
						longDesc = item.getDuration();
						String[] values = longDesc.split(":");
						int months = Integer.valueOf(values[0]);
						if(months>0){
							builder.append(months);
							builder.append(" ");
							if(months>1)
								builder.append(PaptapApplication.getAppContext().getString(R.string.menu_label_381));
							else
								builder.append(PaptapApplication.getAppContext().getString(R.string.menu_label_284));

							builder.append(" ");
						}

						int days = Integer.valueOf(values[1]);
						if(days>0){
							builder.append(days);
							builder.append(" ");
							if(days>1)
								builder.append(PaptapApplication.getAppContext().getString(R.string.menu_label_446));
							else
								builder.append(PaptapApplication.getAppContext().getString(R.string.menu_label_285));

							// Months and days each end with a space. Hours add none, so the text
							// ends with the label of the last part present.
							builder.append(" ");
						}

						int hours = Integer.valueOf(values[2]);
						if(hours>0){
							builder.append(hours);
							builder.append(" ");
							if(hours>1)
								builder.append(PaptapApplication.getAppContext().getString(R.string.menu_label_447));
							else
								builder.append(PaptapApplication.getAppContext().getString(R.string.menu_label_286));
						}

						offerText.setText(builder.toString());
						builder.setLength(0);
					} catch (NumberFormatException e) {
						// A non-numeric part ends this row's formatting. The builder is cleared so
						// the next row starts empty, and this row's text is left as the layout set
						// it.
						builder.setLength(0);
						e.printStackTrace();
					}
				}
			}
		}
		
		// Known types map to their plural label. An empty or unrecognised type falls through to
		// the generic items label.
		String items_label;
		switch(type) {
		
		case "class":items_label = getString(R.string.classes_label);
		break;
		
		case "product":items_label = getString(R.string.products);
		break;
		
		case "service":items_label = getString(R.string.services);
		break;
		
		default:items_label = getString(R.string.items);
		break;
		}
		
		TextView allItemsButton = (TextView)rootView.findViewById(R.id.allItemBtn);
		allItemsButton.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getHighlightColor()));
		allItemsButton.setOnClickListener(this);
		String itemText = this.getString(R.string.all_items_replace);
		// The "#Items_type#" token in the template is replaced with the label chosen above.
		// onClick later uses the button's text as the popup title.
		itemText = itemText.replace("#Items_type#", items_label);
		allItemsButton.setText(itemText);
	}
	
	/**
	 * Binding needs the primary package, so this runs only after launchMenuIfEmpty has returned
	 * false. The cast needs the host activity to be a BaseActivity.
	 */
	public void populateViews(){
		bindProfile();
		bindSubscriptionCard();
		bindConnectedItems();
		rootView.animate().alpha(1f).setDuration(300);
		((BaseActivity) activity).hideProgressDialog();
	}
	
	public void bindSubscriptionCard(){
		
		//card height: screen width minus side margins, scaled by the 176:342 ratio
		int punchHeight = (((Integer) AppUtils.getScreenMetrics(getActivity()).get(0)-AppUtils.dpToPx(18))*AppUtils.dpToPx(176))/AppUtils.dpToPx(342);
		
		ViewGroup mainLayout = (ConstraintLayout) rootView.findViewById(R.id.subs_punch_mainLayout);
		TextView packageName = (TextView)mainLayout.findViewById(R.id.subscription_punchName);
		TextView detailsBtn = (TextView)mainLayout.findViewById(R.id.detailsBtn);
		ImageView typeImage = (ImageView)rootView.findViewById(R.id.typeImage);
		ImageView penImage = (ImageView)rootView.findViewById(R.id.penImage);
		TextView infoValue = (TextView)rootView.findViewById(R.id.infoValue);
		TextView infoLabel = (TextView)rootView.findViewById(R.id.infoLabel);
		TextView extraInfoValue = (TextView)rootView.findViewById(R.id.infoExtraLabel);
		ImageView statusImage = (ImageView)rootView.findViewById(R.id.usageStatusImage);
		TextView statusText = (TextView)rootView.findViewById(R.id.usageStatusText);
		
		AppUtils.setImageTint(penImage,Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getHighlightColor()));
		
		qrGenerator = new QrCodeGenerator();
		qrGenerator.setErrorCorrectionLevel(ErrorCorrectionLevel.M);
		qrGenerator.setMargin(0);
		
		LinearLayout frameBox = (LinearLayout)rootView.findViewById(R.id.frameQr);
		ImageView qrImage = (ImageView)rootView.findViewById(R.id.qrCode);

		detailsBtn.setOnClickListener(this);
		detailsBtn.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getHighlightColor()));
		// MULTIPLY blends the card's background drawable with the theme background colour.
		mainLayout.getBackground().setColorFilter(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getBackgroundColor()),PorterDuff.Mode.MULTIPLY);
		
		packageName.setText(BizDataUtils.customerObject.getPrimaryMultiUse().getTarget().getTitle());
		packageName.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));
		infoValue.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));
		infoLabel.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));
		extraInfoValue.setTextColor(AppUtils.toTranslucentColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));

		// Subscriptions set the type icon, the usage status, the validity block and the QR code. A
		// target that is neither a subscription nor a punch pass leaves these views as the layout
		// defines them.
		if(BizDataUtils.customerObject.getPrimaryMultiUse().getTarget() instanceof BBPZSubscriptionObejct) {
			BBPZSubscriptionObejct usingPack = (BBPZSubscriptionObejct)BizDataUtils.customerObject.getPrimaryMultiUse().getTarget();
			typeImage.setImageResource(R.drawable.personal_layout_120_subscription);
			AppUtils.setImageTint(typeImage,Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextureColor()));

			// INVISIBLE hides the status views but keeps the space they take in the layout.
			if (usingPack.getUsageType().equals("unlimited")) {
				statusImage.setVisibility(View.INVISIBLE);
				statusText.setVisibility(View.INVISIBLE);
			} else {
				if (usingPack.getUsageLeft() > 0) {
					statusImage.setImageResource(R.drawable.v_icon_square);
					statusText.setText(R.string.valid_for_use_today);
				} else {
					statusImage.setImageResource(R.drawable.warning);
					statusText.setText(R.string.no_more_uses_for_now);
				}
			}

			if (usingPack.getValidityType().equals("unlimited")) {
				// Spaces become newlines, so a two-word "never expires" string shows as two
				// capitalised lines at 42sp, and the days label is hidden.
				String text = PaptapApplication.getAppContext().getString(R.string.never_expires).replace(" ", "\n");

				infoValue.setText(text);
				infoValue.setAllCaps(true);
				infoValue.setMaxLines(2);
				infoValue.setTextSize(TypedValue.COMPLEX_UNIT_SP, 42);
				infoLabel.setVisibility(View.INVISIBLE);
			} else {
				// Limited validity shows the days left, the "days left" label and the expiration
				// date in parentheses.
				infoValue.setText(AppUtils.applyRelativeSpanTrimmed(AppUtils.getDaysLeft(usingPack.getExpirationDate()), 1));
				infoLabel.setText(R.string.days_left_2);
				extraInfoValue.setText("(" + AppUtils.formatDate(usingPack.getExpirationDate()) + ")");
			}

			// An empty QR string hides the whole frame with GONE, which also removes its space
			// from the layout.
			if(!usingPack.getQrCode().equals("")){
				qrGenerator.setContents(usingPack.getQrCode());
				qrImage.setImageBitmap(qrGenerator.generateBitmap());
			} else{
				frameBox.setVisibility(View.GONE);
			}
		}
		// Punch passes keep the type icon from the layout and only tint it. The info value becomes
		// the entries left over the total entries.
		if(BizDataUtils.customerObject.getPrimaryMultiUse().getTarget() instanceof BBPZPunchPassObject) {
			AppUtils.setImageTint(typeImage, Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextureColor()));
			BBPZPunchPassObject usingPack = (BBPZPunchPassObject)BizDataUtils.customerObject.getPrimaryMultiUse().getTarget();
			if(usingPack.getUsageType().equals("unlimited")) {
				statusImage.setVisibility(View.INVISIBLE);
				statusText.setVisibility(View.INVISIBLE);
			}else{
				if(usingPack.getUsagesLeft()>0) {
					statusImage.setImageResource(R.drawable.v_icon_square);
					statusText.setText(R.string.valid_for_use_today);
				}else{
					statusImage.setImageResource(R.drawable.warning);
					statusText.setText(R.string.no_more_uses_for_now);
				}
			}

			if(!usingPack.getQrCode().equals("")){
				qrGenerator.setContents(usingPack.getQrCode());
				qrImage.setImageBitmap(qrGenerator.generateBitmap());
			} else{
				frameBox.setVisibility(View.GONE);
			}

			// e.g. "3/10"
			infoValue.setText(String.format("%s/%s", usingPack.getEntriesLeft(), usingPack.getEntries()));
		}
		// The highlight colour is applied to the frame even when it was hidden above.
		frameBox.setBackgroundColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getHighlightColor()));

		if(((BaseActivity) activity).menuType.equals("1")|| ((BaseActivity) activity).menuType.equals("5")){
			int padding = AppUtils.dpToPx(60);
			containerLayout.setPadding(0,0,0,padding);
		}

		// Applies the card height computed at the start of the method.
		mainLayout.getLayoutParams().height = punchHeight;
	}
	
	/**
	 * Opens module "10" at level 2 with the subscription's id as both parent and subID. The
	 * subscription object itself goes in the bundle, along with a flag marking that the request
	 * comes from the personal zone.
	 */
	public void openSubscriptionDetails(BBPZSubscriptionObejct sub){
		Bundle bdle = new Bundle();
	    bdle.putString("biz_id", BizDataUtils.bizObject.getBizId());
	    bdle.putString("modID", "10");
	    bdle.putString("biz_mod_mod_name", getString(R.string.subscriptions));
	    bdle.putString("ms_level_no", "2");
	    bdle.putString("md_parent", sub.getSubscriptionId());
	    bdle.putString("ms_view_type", sub.getViewType());
	    bdle.putString("subID", sub.getSubscriptionId());
	    bdle.putSerializable("subscription", sub);
	    bdle.putBoolean("fromPersonalZone", true);

		((BaseActivity) getActivity()).openModule(bdle);
	}
	
	/**
	 * Works the same way as openSubscriptionDetails, but uses the pass id under "passID" and puts
	 * the object under "punchPass".
	 */
	public void openPunchPassDetails(BBPZPunchPassObject sub){
		Bundle bdle = new Bundle();
	    bdle.putString("biz_id", BizDataUtils.bizObject.getBizId());
	    bdle.putString("modID", "10");
	    bdle.putString("biz_mod_mod_name", getString(R.string.subscriptions));
	    bdle.putString("ms_level_no", "2");
	    bdle.putString("md_parent", sub.getPassId());
	    bdle.putString("ms_view_type", sub.getViewType());
	    bdle.putString("passID", sub.getPassId());
	    bdle.putSerializable("punchPass", sub);
	    bdle.putBoolean("fromPersonalZone", true);

		((BaseActivity) getActivity()).openModule(bdle);
	}
	
	/**
	 * The base class handles the click first, then each id check runs on its own.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		
		// The details button opens whichever package type the customer currently holds. Any other
		// target type does nothing.
		if(v.getId() == R.id.detailsBtn){
			if(BizDataUtils.customerObject.getPrimaryMultiUse().getTarget() instanceof BBPZSubscriptionObejct) {
				openSubscriptionDetails((BBPZSubscriptionObejct) BizDataUtils.customerObject.getPrimaryMultiUse().getTarget());
			} else if(BizDataUtils.customerObject.getPrimaryMultiUse().getTarget() instanceof BBPZPunchPassObject) {
				openPunchPassDetails((BBPZPunchPassObject) BizDataUtils.customerObject.getPrimaryMultiUse().getTarget());
			}
		}
		
		// Opens the popup container, then fills it with all connected items, using this fragment
		// as the listener and the button's text as the title.
		if(v.getId() == R.id.allItemBtn){
			
			((BaseActivity) getActivity()).openPopup("");
			
			PopupViews.showListPopup(getActivity(), BizDataUtils.customerObject.getPrimaryMultiUse().getTarget().getConnectedItems(), this, ((TextView)v).getText().toString());
		}
		
		if(v.getId() == R.id.btnClosePopUp){
			((BaseActivity) getActivity()).showBlankMessage();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		super.onCreateView(inflater, container, savedInstanceState);

		// Inflates without attaching, because the fragment manager adds the returned view itself.
		rootView = inflater.inflate(R.layout.personal_layout_120, container, false);
		containerLayout = (ConstraintLayout) rootView.findViewById(R.id.container_main);

		// The activity is stored before readArguments and launchMenuIfEmpty run, since
		// launchMenuIfEmpty restarts through it.
		activity = getActivity();

		readArguments();

		setAboutUsHeader(modName);

		// launchMenuIfEmpty returns true once it has restarted the activity. Returning null then
		// skips populateViews, whose casts of customerObject.getPrimaryMultiUse().getTarget()
		// need a non-null value.
		boolean dataExists = !(launchMenuIfEmpty());

		if (!dataExists) {
			return null;
		}

		populateViews();

		return rootView;
	}

	/**
	 * On every return to the fragment, the theme and side menu are refreshed and the empty check
	 * runs again, which restarts the activity if the primary package is now missing. The avatar is
	 * reloaded so a changed photo shows.
	 */
	@Override
	public void onResume() {
		super.onResume();

		refreshSideMenu();
		applyBackgroundTheme(false);

		launchMenuIfEmpty();

		AvatarLoader.loadAvatar(activity, avatarImage, BizDataUtils.customerObject.getPhotoUrl());
	}
}
