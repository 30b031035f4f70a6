/*
 * Binds a list of PTBizLevelData items to ViewPager pages, one inflated view per item.
 * instantiateItem runs two switches on the item's type. The first picks a layout for the current
 * screenMode and sets the shared itemKind. The second fills that layout's views with theme colours
 * from BizDataUtils.bizObject, prices, dates and images. The page and some of its views carry the
 * item position as a tag, which onClick reads back to report the item to the DealClickListener or
 * to open the Slider gallery. Coupon thumbnails that are not yet cached are built off the main
 * thread by ThumbnailLoader, which hands the bitmap to ThumbnailSetter on the UI thread.
 */
package app.adapters;

import com.biz.dataManagement.BizDataUtils;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.PagerAdapter;

import com.biz.dataManagement.BBMultiUseObject;
import com.biz.dataManagement.PTBizLevelData;
import com.jaltaTix.BaseActivity;
import com.jaltaTix.Slider;
import com.global.PaptapApplication;
import com.paptap.pt407674.R;
import com.squareup.picasso.Picasso;

import app.forms.FavoriteManager;
import devTools.AppUtils;
import devTools.ImageManager;
import devTools.RoundedOutlineProvider;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONException;

/**
 * Acts as its own View.OnClickListener, so the more link and the gallery image of every page share
 * one handler, onClick, which tells views apart by id and finds the item through the position tag.
 */
public class DealPagerAdapter extends PagerAdapter implements View.OnClickListener {

	/**
	 * Callback through which pages report a tapped item together with its page position.
	 */
	public interface DealClickListener {
		void onBizObjectClick(BBMultiUseObject biz, int bizPosition);
		void onLevelDataClick(PTBizLevelData data, int bizPosition);
	}

	LayoutInflater inflater;
	private ArrayList<PTBizLevelData> items;
	private int layoutId;
	/**
	 * Loads images for offline display from the bizImages/<bizId> folder and serves cached coupon
	 * bitmaps. ThumbnailLoader reads it directly from its background thread.
	 */
	public ImageManager imageLoader;
	/**
	 * Used for inflating, resources and starting the Slider, and by ThumbnailLoader to post
	 * results to the UI thread. Heart clicks cast it to BaseActivity.
	 */
	Activity activity;
	protected final DealClickListener listener;
	/**
	 * Favourite kind for FavoriteManager. The switch sets it per type: product 9, coupon 26,
	 * pointshop 18, class and service 17. The default branch takes the item's own module id.
	 * Each page's heart keeps the value set when the page was bound.
	 */
	private int itemKind=0;
	public int screenMode=0; // layout variant of the hosting screen (111-116)

	/**
	 * Leaves items, imageLoader and layoutId unset, so setItems must supply the list before the
	 * pager calls getCount.
	 */
	public DealPagerAdapter(Activity a, DealClickListener listener) {
		this.listener=listener;
		activity=a;
		inflater=LayoutInflater.from(activity);
	}
	/**
	 * layoutId is the fallback layout used by the default type branch and by some type and mode
	 * combinations in instantiateItem.
	 */
	public DealPagerAdapter(Activity a, ArrayList<PTBizLevelData> data, int layout, DealClickListener listener) {
		this.items=data;
		this.listener=listener;
		activity=a;
		layoutId = layout ;
		imageLoader = new ImageManager(PaptapApplication.getInstance());
		inflater=LayoutInflater.from(activity);
	}
	/**
	 * Same as the previous constructor but without a fallback layout, so layoutId stays 0.
	 */
	public DealPagerAdapter(Activity a, ArrayList<PTBizLevelData> data, DealClickListener listener) {
		this.items=data;
		this.listener=listener;
		activity=a;
		imageLoader = new ImageManager(PaptapApplication.getInstance());
		inflater=LayoutInflater.from(activity);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((ViewGroup) object);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public float getPageWidth(int position) {
		return super.getPageWidth(position);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int positionReal) {

		// An empty list yields no page.
		if((items.size()==0)||(items==null)) return null;

		final int position = positionReal;
		PTBizLevelData item = items.get(position);
		View view;
		// on layout 116 products are shown as "product_light"
		if ((screenMode==116)&&item.getType().equals("product")){
			item.setType("product_light");
		}
		// First pass, which only chooses the layout. Each case checks screenMode and sets
		// itemKind, which the heart code reads after binding.
		switch (item.getType()) {
			case "product":
				if (screenMode==115)
					view = inflater.inflate(layoutId, container, false);
				else view = inflater.inflate(R.layout.main_layout_111_product, container, false);
				itemKind = 9;
				break;
			case "coupon":
				if (screenMode==116)
					view = inflater.inflate(layoutId, container, false);
				else if (screenMode==115)
					view = inflater.inflate(R.layout.main_layout_115_coupon, container, false);
				else view = inflater.inflate(R.layout.main_layout_111_coupon, container,false);
				itemKind = 26;
				break;
			case "pointshop":
				if (screenMode==116)
					view = inflater.inflate(layoutId, container, false);
				else if (screenMode==115)
					view = inflater.inflate(R.layout.main_layout_115_points_shop, container, false);
				else view = inflater.inflate(R.layout.main_layout_111_points, container,false);
				itemKind = 18;
				break;
			case "class":
				if (screenMode==116)
					view = inflater.inflate(R.layout.main_layout_116_class, container, false);
				else if (screenMode==115)
					view = inflater.inflate(R.layout.main_layout_115_class, container, false);
				else view = inflater.inflate(R.layout.main_layout_111_class, container,false);
				itemKind = 17;
				break;
			case "service":
				if (screenMode==115)
					view = inflater.inflate(R.layout.main_layout_115_service, container, false);
				else if (screenMode==116)
					view = inflater.inflate(R.layout.main_layout_116_service, container, false);
				else view = inflater.inflate(R.layout.main_layout_111_113_service, container, false);
				itemKind = 17;
				break;
			default:
				view =inflater.inflate(layoutId, container, false);
				itemKind = item.getModId();
				break;
		}
		// The position tag lets onClick map a tapped view back to its item.
		view.setTag(position);
		// Lookups return null for ids the chosen layout lacks. Views used below without a null
		// check must exist in every layout inflated for that type.
		ImageView dealImage = view.findViewById(R.id.dealImage);
		ImageView dealItemImage = view.findViewById(R.id.dealItemImage);
		ImageView heartButton  = view.findViewById(R.id.heartButton);
		TextView dealTitle = view.findViewById(R.id.dealTitle);
		TextView dealDescription = view.findViewById(R.id.dealDescription);
		TextView dealOldPrice = view.findViewById(R.id.dealOldPrice);
		TextView saleTextView = view.findViewById(R.id.saleTextView);
		TextView dealPrice = view.findViewById(R.id.dealPrice);
		TextView dealPriceLabel = view.findViewById(R.id.dealPriceLabel);
		TextView more = view.findViewById(R.id.more);
		CardView cardView = view.findViewById(R.id.card_view);
		TextView day = view.findViewById(R.id.day);
		TextView month = view.findViewById(R.id.month_year);
		TextView startTime = view.findViewById(R.id.startTimeLabel);
		TextView endTime = view.findViewById(R.id.endTimeLabel);
		TextView dealDescriptionLabel = view.findViewById(R.id.dealDescriptionLabel);
		TextView placeLeftLabel = view.findViewById(R.id.placeLeftLabel);
		LinearLayout employeBorder = view.findViewById(R.id.employeBorder);
		TextView placeLeft = view.findViewById(R.id.placeLeft);
		LinearLayout lineSeparator = view.findViewById(R.id.lineSeparator);
		ImageView placeLeftImage = view.findViewById(R.id.placeLeftImage);
		// The card colour is a hex string from the theme. Color.parseColor throws
		// IllegalArgumentException on a malformed value, as do the other theme colour parses
		// below.
		if (cardView!=null)
			cardView.setBackgroundColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getCardColor()));
		// Second pass, which fills the views for the item type and reads colours from the current
		// theme target each time.
		switch (item.getType()) {
			case "service":
				TextView dealEmployeeName = view.findViewById(R.id.dealEmployeeName);
				TextView dealDuration = view.findViewById(R.id.dealDuration);

				ImageView dealEmployeeImage = view.findViewById(R.id.dealEmployeeImage);

				// Modes 111 and 113 give the duration label a translucent text colour and the more
				// link the accent colour.
				if ((screenMode==111)||(screenMode==113)){
					TextView durationLabel = view.findViewById(R.id.durationLabel);
					if (durationLabel!=null) durationLabel.setTextColor(AppUtils.toTranslucentColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));
					if (more!=null) more.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getAccentColor()));
				}
				try {
					// Online images go through Picasso. Offline, ImageManager.displayForced loads
					// from the bizImages/<bizId> folder at 150x100. A missing "1" key in the
					// images JSON throws JSONException, which is printed and leaves the image
					// empty.
					if (AppUtils.isNetworkAvailable(activity))
						Picasso.with(activity).load(item.getImages().getString("1")).into(dealImage);
					else imageLoader.displayForced(item.getImages().getString("1"), activity, dealImage, String.format("bizImages/%s", BizDataUtils.bizObject.getBizId()), 150, 100,  false);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The duration must have three parts separated by ":". Each part equal to "0" is
				// dropped and the others get their unit label. For "0:1:30", workTime becomes "1 "
				// plus label 446 plus " 30 " plus label 447. "0:0:0" gives an empty string.
				String duration = item.getDuration();
				String[] arrDurationTime = duration.split(":");

				String workDays = arrDurationTime[0].equals("0") ? "" :
						String.format("%s %s ", arrDurationTime[0],activity.getResources().getString(R.string.menu_label_381) );
				String workHours = arrDurationTime[1].equals("0") ? "" : String.format("%s %s ",
						arrDurationTime[1],activity.getResources().getString(R.string.menu_label_446));
				String workMinutes = arrDurationTime[2].equals("0") ? "" :
						String.format("%s %s",arrDurationTime[2], activity.getResources().getString(R.string.menu_label_447));

				String workTime = String.format("%s%s%s",workDays,workHours,workMinutes);
				if (dealTitle!=null) {
					dealTitle.setText(item.getName());
					dealTitle.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));
				}
				dealEmployeeName.setText(item.getDescription());
				dealEmployeeName.setTextColor(Color.parseColor((BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor())));
				dealDescriptionLabel.setTextColor(AppUtils.toTranslucentColor((BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor())));

				// The second image loads only when an image URL is set; an empty URL leaves the
				// layout's default.
				if (!item.getImageUrl().equals("")) {
					if (AppUtils.isNetworkAvailable(activity))
						Picasso.with(activity).load(item.getImageUrl()).into(dealEmployeeImage);
					else
						imageLoader.displayForced(item.getImageUrl(), activity, dealEmployeeImage, String.format("bizImages/%s", BizDataUtils.bizObject.getBizId()), 100, 100, false);
				}
				// SRC_IN tints the border drawable with the translucent text colour while keeping
				// its shape.
				employeBorder.getBackground().setColorFilter(AppUtils.toTranslucentColor((BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor())), PorterDuff.Mode.SRC_IN);

				// A price of "0" shows label menu_label_270. The test is a string compare, so
				// "0.00" does not match. Modes 111 and 113 append the currency to the raw price
				// string.
				if ((screenMode==111)||(screenMode==113) ) {
					dealDescription.setText(activity.getString(R.string.service) + ":");
					dealDescription.setTextColor(AppUtils.toTranslucentColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));
					dealDuration.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));
					if (item.getPrice().equals("0")) {
						dealPrice.setText(activity.getString(R.string.menu_label_270));
					} else
						dealPrice.setText(AppUtils.applySmallFirstWord(new StringBuilder(item.getPrice()).append(" ").append(BizDataUtils.bizObject.getCurrency()).toString()));
					dealDuration.setText(workTime);
					dealDuration.setVisibility(View.VISIBLE);
					dealPrice.setTextColor(Color.parseColor((BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor())));
				}else{
					// In the other modes, Locale.ENGLISH keeps a dot as decimal separator, so
					// "12.5" becomes "12.50 " plus the currency. A non-numeric price throws
					// NumberFormatException. The duration is prefixed with " / ".
					dealDescription.setText(item.getDescription());
					dealDuration.setTextColor(AppUtils.toTranslucentColor((BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor())));
					if (item.getPrice().equals("0")) {
						dealPrice.setText(activity.getString(R.string.menu_label_270));
					} else
						dealPrice.setText(AppUtils.applySmallFirstWord(String.format(Locale.ENGLISH, "%.2f %s", Float.parseFloat(item.getPrice()), BizDataUtils.bizObject.getCurrency())));
					dealDuration.setText(String.format(" / %s",workTime));
					dealDuration.setVisibility(View.VISIBLE);
					dealPrice.setTextColor(Color.parseColor((BizDataUtils.bizObject.getThemeObject().getTarget().getAccentColor())));
				}

				// On API 21 and up, cards outside mode 115 get a custom unclipped outline and 10dp
				// elevation. In 115, only highlighted items get a clipped outline and 20dp
				// elevation, and the left and right markers take the accent tint.
				if (screenMode!=115) {
					if ((screenMode!=111)&&(screenMode!=113)) dealDescription.setTextColor(Color.parseColor((BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor())));
					if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
						cardView.setOutlineProvider(new RoundedOutlineProvider(2, 0.9f, -30,0,-30));
						cardView.setClipToOutline(false);
						cardView.setElevation(AppUtils.dpToPx(10));
					}
				}else {
					dealDescription.setTextColor(AppUtils.toTranslucentColor((BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor())));
					if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
						if (item.isHighlighted()) {
							cardView.setOutlineProvider(new RoundedOutlineProvider(2, 0.9f, 0, 20, 0));
							cardView.setClipToOutline(true);
							cardView.setElevation(AppUtils.dpToPx(20));
						}
					}
					ImageView markerLeft = view.findViewById(R.id.markerLeft);
					ImageView markerRight = view.findViewById(R.id.markerRight);
					AppUtils.setImageTint(markerLeft, Color.parseColor((BizDataUtils.bizObject.getThemeObject().getTarget().getAccentColor())));
					AppUtils.setImageTint(markerRight, Color.parseColor((BizDataUtils.bizObject.getThemeObject().getTarget().getAccentColor())));
				}
				break;
			case "class":
				// The start date is numeric text. The formatted date is split at the first slash
				// only, so day gets the first part and month_year keeps the rest, slashes
				// included.
				String[] arrDate = AppUtils.formatDateDayFirst(Long.parseLong(item.getStartDate())).split("/", 2);
				day.setText(arrDate[0]);
				month.setText(arrDate[1]);
				day.setBackgroundColor(AppUtils.parseColorWithAlpha(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor(), "1A"));
				month.setBackgroundColor(AppUtils.parseColorWithAlpha(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor(), "1A"));
				day.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));
				month.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));
				startTime.setTextColor(AppUtils.toTranslucentColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));
				endTime.setTextColor(AppUtils.toTranslucentColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));
				dealDescriptionLabel.setTextColor(AppUtils.toTranslucentColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));
				if (placeLeftLabel!=null) placeLeftLabel.setTextColor(AppUtils.toTranslucentColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));
				if (placeLeftImage!=null) AppUtils.setImageTint(placeLeftImage, Color.parseColor((BizDataUtils.bizObject.getThemeObject().getTarget().getAccentColor())));
				String dealStartImageUrl;
				String dealEndImageUrl;
				String dealStartImageSymbol;
				String dealEndImageSymbol;
				// The start and end times reuse the price views. dealOldPrice shows the start's
				// time-zone name followed by its formatted time; dealPrice shows the same for the
				// end value.
				dealStartImageUrl = AppUtils.formatTime(Long.parseLong(item.getStartDate()));

				dealEndImageUrl = AppUtils.formatTime(Long.parseLong(item.getEndValue()));
				dealStartImageSymbol = AppUtils.getTimeZoneName(Long.parseLong(item.getStartDate()));
				dealEndImageSymbol = AppUtils.getTimeZoneName(Long.parseLong(item.getEndValue()));

				dealOldPrice.setText(String.format("%s %s", dealStartImageSymbol,dealStartImageUrl));
				dealOldPrice.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));

				dealPrice.setText(String.format("%s %s", dealEndImageSymbol,dealEndImageUrl));
				dealPrice.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));

				String imageUrl = item.getImageUrl();
				if (!imageUrl.equals("")){
					if (AppUtils.isNetworkAvailable(activity))
						Picasso.with(activity).load(imageUrl).into(dealImage);
					else imageLoader.displayForced(imageUrl, activity, dealImage, String.format("bizImages/%s", BizDataUtils.bizObject.getBizId()), 150, 100, false);
				}
				employeBorder.getBackground().setColorFilter(AppUtils.toTranslucentColor((BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor())), PorterDuff.Mode.SRC_IN);
				dealTitle.setText(item.getName());
				dealTitle.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));
				dealDescription.setText(item.getDescription());
				dealDescription.setTextColor(Color.parseColor((BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor())));
				// The places text depends on the count. Above 5 it is the count plus label 450.
				// From 1 to 5, label 451 with #number# replaced is used, so 3 gives that text with
				// "3". At 0 or less, label 454 is used and the more link is hidden.
				int place = item.getPlacesLeft();
				placeLeft.setText(String.format("%s %s",place, activity.getResources().getString(R.string.menu_label_450)));
				placeLeft.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));
				if (place<=5){
					placeLeft.setText(activity.getResources().getString(R.string.menu_label_451).replace("#number#",String.valueOf(place)));
				}
				if (place<=0){
					more.setVisibility(View.GONE);
					placeLeft.setText(activity.getResources().getString(R.string.menu_label_454));
				}
				if (more!=null) {
					more.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getAccentColor()));
					more.setText(activity.getResources().getString(R.string.menu_label_152));

				}
				// Only layouts that have dealItemImage also show the first image from the images
				// JSON.
				if (dealItemImage!=null)
					try {
						final String u = item.getImages().getString("1");

						if ( AppUtils.isNetworkAvailable(activity))
							Picasso.with(activity)
									.load(u).into(dealItemImage);
						else imageLoader.displayForced(u, activity, dealItemImage, String.format("bizImages/%s", BizDataUtils.bizObject.getBizId()), 150, 100, false);

					} catch (JSONException e) {
						e.printStackTrace();
					}
				break;
			case "pointshop":
				// Loading the point-shop image catches any exception, not only JSON ones.
				String urlImage = item.getImageUrl();

				try {
					if (!urlImage.equals("")){
						if (AppUtils.isNetworkAvailable(activity))
							Picasso.with(activity).load(urlImage).into(dealImage);
						else
							imageLoader.displayForced(urlImage, activity, dealImage, String.format("bizImages/%s", BizDataUtils.bizObject.getBizId()), 150, 100, false);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				dealTitle.setText(item.getName());
				dealTitle.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));
				if (dealDescription!=null) {
					if (screenMode==116)
						dealDescription.setText(item.getDescription());
					else dealDescription.setText(item.getDescription());
					dealDescription.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));
				}
				if (more!=null) more.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getAccentColor()));
				// dealOldPrice shows the point price. dealPrice shows the points label, prefixed
				// with the price in mode 116.
				dealOldPrice.setText(item.getPrice());
				dealOldPrice.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getAccentColor()));
				if (screenMode==116)
					dealPrice.setText(String.format("%s %s", item.getPrice(),activity.getResources().getString(R.string.points)));
				else dealPrice.setText(activity.getResources().getString(R.string.points));
				dealPrice.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getAccentColor()));
				break;
			case "coupon":
				// Coupons outside modes 115 and 116 build a card thumbnail through the cache. Mode
				// 116 loads the URL directly with Picasso. Mode 115 uses the separate binding
				// further down.
				if (screenMode!=115){
					if (screenMode!=116) {
						// use the cached coupon thumbnail, otherwise build it on a background thread
						final String resolvedUrl = AppUtils.resolveUrl(
								String.format("%s/bizImages/%s",
								AppUtils.getStringPreference("paptapUrl", PaptapApplication.getInstance()),
								item.getImageUrl()),
								String.format("cup_%s", item.getImageUrl()));
						// The key joins "cup_", the theme id and the last path segment of the
						// resolved URL, so each theme gets its own entry. With theme 7 and a URL
						// ending in "/a.png", the key is "cup_7_a.png".
						final String keyCache = String.format("cup_%s_%s",
								BizDataUtils.bizObject.getThemeObject().getTarget().getThemeId(), resolvedUrl.substring(resolvedUrl.lastIndexOf('/') + 1, resolvedUrl.length()));
						// A cache hit decodes at 300x188 on the UI thread, and any failure is
						// swallowed, leaving the image empty. A miss starts ThumbnailLoader, which
						// passes this key on to the card bitmap step.
						if (imageLoader.isCached(keyCache, String.format("bizImages/%s", BizDataUtils.bizObject.getBizId()))) {
							try {
								dealImage.setImageBitmap(imageLoader.loadCachedBitmap(keyCache, String.format("bizImages/%s", BizDataUtils.bizObject.getBizId()), 300, 188));
							} catch (Exception ignored) {
							}
						} else {
							new Thread(new ThumbnailLoader(this, item, dealImage, keyCache)).start();
						}
						dealPrice.setBackgroundColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getButtonColor()));

						String less = activity.getResources().getString(R.string.menu_label_289);
						// The end value is read as an integer. Zero or more shows the number and
						// label 289. -1 shows label 112, and any other negative value shows the
						// _buy label. A non-integer throws NumberFormatException.
						dealDescription.setText(String.format("%s %s ", item.getEndValue(),less));
						if (Integer.parseInt(item.getEndValue())<0) {
							dealDescription.setText(String.format("%s", Integer.parseInt(item.getEndValue()) == -1 ? activity.getResources().getString(R.string.menu_label_112) : activity.getResources().getString(R.string._buy)));
						}
					} else {
						Picasso.with(activity).load(item.getImageUrl()).into(dealImage);
						dealDescription.setText(item.getDescription());
					}
					dealTitle.setText(item.getName());
					dealTitle.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));
					saleTextView.setText(String.format("%s",item.getDescription()));
					saleTextView.setTextColor(Color.parseColor(AppUtils.getTextColorForBackground(BizDataUtils.bizObject.getThemeObject().getTarget().getButtonColor())));
					saleTextView.setBackgroundColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getAccentColor()));
					// String.format turns a null description into "null", so only an empty
					// description hides the sale badge.
					if (String.format("%s",item.getDescription()).equals("")) saleTextView.setVisibility(View.GONE);
					else
					saleTextView.setVisibility(View.VISIBLE);
					dealPrice.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getAccentColor()));

					if (item.getPrice().equals("0")) {
						dealPrice.setText(activity.getResources().getString(R.string.menu_label_270));
					}else
						dealPrice.setText(AppUtils.applySmallFirstWord(String.format("%s %s", item.getPrice(),BizDataUtils.bizObject.getCurrency())));

					dealDescription.setTextColor(AppUtils.toTranslucentColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));
					// Mode 116 coupons get no tap handler on mainLayout. The other modes report
					// the item and its position to the listener.
					if (screenMode!=116)
						((ViewGroup)view.findViewById(R.id.mainLayout)).setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								listener.onLevelDataClick(item, position);
							}
						});
				}else {
					// Mode 115 coupons show the title, the image, the description as sale text and
					// the price. The price and its label take the translucent text colour.
					dealTitle.setText(item.getName());
					dealTitle.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));
					Picasso.with(activity).load(item.getImageUrl()).into(dealImage);
					saleTextView.setText(String.format("%s", item.getDescription()));
					saleTextView.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getAccentColor()));
					dealPrice.setTextColor(AppUtils.toTranslucentColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));
					if (item.getPrice().equals("0")) {
						dealPrice.setText(activity.getResources().getString(R.string.menu_label_270));
					} else
						dealPrice.setText(AppUtils.applySmallFirstWord(String.format("%s %s", item.getPrice(),BizDataUtils.bizObject.getCurrency())));

					dealPriceLabel.setTextColor(AppUtils.toTranslucentColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));
				}
				break;
			case "product":
				// Loading the product image catches any exception, and an empty URL skips loading.
				String urlDefaultImage = item.getImageUrl();
				try {
					if (!urlDefaultImage.equals("")) {
						if (AppUtils.isNetworkAvailable(activity))
							Picasso.with(activity).load(urlDefaultImage).into(dealImage);
						else
							imageLoader.displayForced(urlDefaultImage, activity, dealImage, String.format("bizImages/%s", BizDataUtils.bizObject.getBizId()), 150, 100, false);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				dealTitle.setText(item.getName());
				dealTitle.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));
				dealDescription.setText(item.getDescription());
				dealDescription.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));
				more.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getAccentColor()));
				// The price is reformatted to two decimals with a dot, so "9.9" gives "9.90 " plus
				// the currency.
				dealPrice.setText(AppUtils.applySmallFirstWord(String.format(Locale.ENGLISH, "%.2f %s", Float.parseFloat(item.getPrice()), BizDataUtils.bizObject.getCurrency())));
				// Prices are compared as numbers, so "10" and "10.00" count as equal.
				if (Float.parseFloat(item.getPrice()) == Float.parseFloat(item.getOriginalPrice())){
					dealOldPrice.setVisibility(View.GONE);
					if (saleTextView!=null)  saleTextView.setVisibility(View.GONE);
					dealPrice.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getAccentColor()));
				}else {
					if (saleTextView!=null) {
						saleTextView.setVisibility(View.VISIBLE);
						saleTextView.setTextColor(Color.WHITE);
						saleTextView.setBackgroundColor(Color.RED);
						saleTextView.setText(PaptapApplication.getInstance().getResources().getString(R.string.menu_label_394));
					}
					dealPrice.setTextColor(Color.RED);
					dealOldPrice.setVisibility(View.VISIBLE);
					dealOldPrice.setText(AppUtils.applySmallFirstWord(String.format(Locale.ENGLISH, "%.2f %s", Float.parseFloat(item.getOriginalPrice()), BizDataUtils.bizObject.getCurrency())));
					dealOldPrice.setTextColor(AppUtils.toTranslucentColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));
					dealOldPrice.setPaintFlags(dealOldPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
				}
				// Mode 115 dims the description and tints both markers with the accent colour.
				if (screenMode==115) {
					dealDescription.setTextColor(AppUtils.toTranslucentColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));
					ImageView markerLeft = view.findViewById(R.id.markerLeft);
					ImageView markerRight = view.findViewById(R.id.markerRight);
					AppUtils.setImageTint(markerLeft, Color.parseColor((BizDataUtils.bizObject.getThemeObject().getTarget().getAccentColor())));
					AppUtils.setImageTint(markerRight, Color.parseColor((BizDataUtils.bizObject.getThemeObject().getTarget().getAccentColor())));
				}
				break;
			default:
				// Types without a case, including product_light, are bound by element number.
				// Elements other than 46 and 23 leave the inflated layout unfilled apart from the
				// heart and the more link.
				switch (item.getElement()) {
					case 46:
						try {
							// The image's own position tag is read by onClick. Only modes 112 and
							// 114 make the image open the gallery.
							dealImage.setTag(position);
							if (AppUtils.isNetworkAvailable(activity))
								Picasso.with(activity)
										.load(item.getImages().getString("1")).into(dealImage);
							else imageLoader.displayForced(item.getImages().getString("1"), activity, dealImage, String.format("bizImages/%s", BizDataUtils.bizObject.getBizId()), 150, 100, false);
							if ((screenMode==112)||(screenMode==114)) dealImage.setOnClickListener(this);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						dealTitle.setText(item.getName());
						if (screenMode==114){
							dealTitle.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));
							if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
								cardView.setOutlineProvider(new RoundedOutlineProvider(2, 0.9f, -30,0,-30));
								cardView.setClipToOutline(false);
								cardView.setElevation(AppUtils.dpToPx(10));
							}

						}else {
							dealTitle.setTextColor(AppUtils.toTranslucentColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));
						}
						if (lineSeparator!=null) {
							lineSeparator.setBackgroundColor(AppUtils.toTranslucentColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));
						}
						break;
					case 23:
						try {
							if (AppUtils.isNetworkAvailable(activity))
								Picasso.with(activity).load(item.getImageUrl()).into(dealImage);
							else
								imageLoader.displayForced(item.getImageUrl(), activity, dealImage,
										String.format("bizImages/%s", BizDataUtils.bizObject.getBizId()), 150,
										100, false);
						} catch (Exception e) {
							e.printStackTrace();
						}
						// Element 23 shows a two-decimal price. In mode 116, an original price
						// that differs adds the struck-through old price and the sale badge, as
						// products do.
						dealTitle.setText(item.getName());
						dealDescription.setText(item.getDescription());
						dealTitle.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));
						dealDescription.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));
						dealPrice.setText(AppUtils.applySmallFirstWord(String.format(Locale.ENGLISH, "%.2f %s", Float.parseFloat(item.getPrice()), BizDataUtils.bizObject.getCurrency())));

						dealPrice.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getAccentColor()));
						if (screenMode==116) {
							dealTitle.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));
							if (Float.parseFloat(item.getPrice()) != Float.parseFloat(item.getOriginalPrice())) {
								dealOldPrice.setText(AppUtils.applySmallFirstWord(String.format(Locale.ENGLISH, "%.2f %s", Float.parseFloat(item.getOriginalPrice()), BizDataUtils.bizObject.getCurrency())) );
								dealOldPrice.setTextColor(AppUtils.toTranslucentColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));
								dealOldPrice.setVisibility(View.VISIBLE);
								dealOldPrice.setPaintFlags(dealOldPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

								saleTextView.setVisibility(View.VISIBLE);
								saleTextView.setTextColor(Color.WHITE);
								saleTextView.setBackgroundColor(Color.RED);
								saleTextView.setText(PaptapApplication.getInstance().getResources().getString(R.string.menu_label_394));
							}
							if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
								cardView.setOutlineProvider(new RoundedOutlineProvider(2, 0.9f, -30,0,-30));
								cardView.setClipToOutline(false);
								cardView.setElevation(AppUtils.dpToPx(10));
							}
						}
						break;
				}
				break;
		}
	// The more link of every type goes through onClick with its position tag.
	if (more!=null) {
		more.setTag(position);
		more.setOnClickListener(this::onClick);
	}
		// Copied to a final local so that the click handler captures this page's kind.
		final int kind = itemKind;
		if (heartButton!=null) {
			// The heart is tinted with the text colour at alpha "33" when the item is not a
			// favourite and with the accent colour when it is. FavoriteManager is looked up by
			// business id, kind and item id.
			int onColor= AppUtils.parseColorWithAlpha(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor(),"33");

			if (FavoriteManager.isFavorite(BizDataUtils.bizObject.getBizId(),kind,item.getId())) {
				onColor = Color.parseColor((BizDataUtils.bizObject.getThemeObject().getTarget().getAccentColor()));
			}
			AppUtils.setImageTint(heartButton,onColor);
			heartButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The state is read again on each tap. The item is then removed, or added with
					// its level number, and the tint switched. The host activity must be a
					// BaseActivity, or the cast throws ClassCastException.
					if (FavoriteManager.isFavorite(BizDataUtils.bizObject.getBizId(),kind,item.getId())) {
						FavoriteManager.deleteWishListItem(BizDataUtils.bizObject.getBizId(),kind,item.getId(),(BaseActivity) activity);
						AppUtils.setImageTint(heartButton, AppUtils.parseColorWithAlpha(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor(), "33"));
					}else{
						FavoriteManager.addFavorite(BizDataUtils.bizObject.getBizId(),kind,item.getId(),item.getLevelNo(),(BaseActivity) activity);
						AppUtils.setImageTint(heartButton, Color.parseColor((BizDataUtils.bizObject.getThemeObject().getTarget().getAccentColor())));
					}

				}
			});
		}
		// The page must be added to the container before it is returned, as PagerAdapter requires.
		container.addView(view);
		return view;

	}

	@Override
	public void onClick(View v) {
		// For the more link, and after the Slider starts for an image, control falls through to
		// the listener call below with the tagged position. Any other id returns early.
		switch (v.getId()){
			case R.id.more:
				break;
			case R.id.dealImage:
				int position = (int) v.getTag();
				// The gallery gets the first image of every item, not only of element 46 items. An
				// item without one leaves a null entry. galleryPosition opens the gallery at the
				// tapped page.
				String[] imagesPaptap = new String[items.size()];
				for (int i=0; i<imagesPaptap.length; i++) {
					try {
						imagesPaptap[i] = items.get(i).getImages().getString("1");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				Intent smallShow = new Intent(activity, Slider.class);

				smallShow.putExtra("galleryImages", imagesPaptap);
				smallShow.putExtra("galleryPosition", position);

				activity.startActivity(smallShow);
				break;
			default:
				return;
		}
		int biz = (int) v.getTag();
		listener.onLevelDataClick(items.get(biz), biz);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The page key from instantiateItem is the view itself.
		return view == object;
	}

	public void setItems(ArrayList<PTBizLevelData> items){
		// Pages already created stay as they are, because getItemPosition keeps PagerAdapter's
		// default POSITION_UNCHANGED. The new list is used for the count and for pages made from
		// now on.
		this.items = items;
		notifyDataSetChanged();
	}
	}
