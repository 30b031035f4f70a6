/*
 * Feeds a list of deal levels into a list widget, one row per PTBizLevelData, inflating the
 * caller's layout and caching its child views in a DealViewHolder stored as the row's tag. Each
 * getView call rebinds the image, title, price, sale label and variations label from the item at
 * that position, coloring them from the shared business theme in BizDataUtils. The heart button
 * reads and changes favorite state through FavoriteManager, then reports the new state to the
 * DealToggleListener given to the constructor. Errors while binding a row are caught and printed,
 * and the row view is still returned.
 */
package app.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.biz.dataManagement.BizDataUtils;
import com.biz.dataManagement.PTBizLevelData;
import com.jaltaTix.BizBaseActivity;
import com.paptap.pt407674.R;
import com.squareup.picasso.Picasso;

import app.forms.FavoriteManager;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Random;

import devTools.AppUtils;
import devTools.ImageManager;

public class DealAdapter extends BaseAdapter {
	private Activity activity;
	private LayoutInflater inflater = null;

	View currentView;
	/**
	 * Replaced by the constructor argument itself, so getCount and every row read the caller's
	 * list, and callers that change it must call notifyDataSetChanged.
	 */
	private ArrayList<PTBizLevelData> levels = new ArrayList<>();
	/**
	 * Layout inflated for each new row; title, price, old price, heart and card views are used
	 * unguarded, while saleTextView and hasVariationsTitle are null-checked and may be absent.
	 */
	private int layoutId = 0;
	/**
	 * Must be non-null, since the heart handler calls it directly after every toggle.
	 */
	private final DealToggleListener clickListener;

	public interface DealToggleListener {
		public void onDealToggled(PTBizLevelData selectedItem, boolean isChecked);
	}


	public DealAdapter(Activity _activity, ArrayList<PTBizLevelData> _levels,
			int _layoutId, DealToggleListener _clickListener) {

		activity = _activity;
		levels = _levels;
		clickListener = _clickListener;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		layoutId = _layoutId;


        new ImageManager(_activity);
        new Random();

		
	}

	@Override
	public int getCount() {
		return levels.size();
	}

	/**
	 * Returns the position itself rather than the PTBizLevelData, so callers needing the item read
	 * it from the list they passed in.
	 */
	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View _convertView, ViewGroup parent) {

		// Starts from the recycled view so a reused row keeps its cached holder; it is replaced
		// below only when no view is offered.
		currentView = _convertView;

		try {

			DealViewHolder mHolder;

			if (_convertView == null) {

				currentView = inflater.inflate(layoutId, null);

				mHolder = new DealViewHolder();
				mHolder.dealImage = (ImageView) currentView.findViewById(R.id.dealImage);
				mHolder.title = (TextView) currentView.findViewById(R.id.dealTitle);
				mHolder.price = (TextView) currentView.findViewById(R.id.dealPrice);
				mHolder.oldPrice = (TextView) currentView.findViewById(R.id.dealOldPrice);
				mHolder.saleText = (TextView) currentView.findViewById(R.id.saleTextView);
				mHolder.variationsTitle = (TextView) currentView.findViewById(R.id.hasVariationsTitle);

				mHolder.heartButton = (ImageView) currentView.findViewById(R.id.heartButton);
                mHolder.cardView = (CardView) currentView.findViewById(R.id.card_view);

				// The holder rides on the view's tag so a recycled row skips the findViewById
				// lookups on later calls.
				currentView.setTag(mHolder);

			} else {
				mHolder = (DealViewHolder) currentView.getTag();
			}

            mHolder.cardView.setBackgroundColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getCardColor()));

			// Image load failures are caught here so a bad image path does not stop the rest of
			// the row from binding.
			try {
                Picasso.with(activity).load(AppUtils.getFullImageUrl(levels.get(position).getImage())).into(mHolder.dealImage);
			}catch (Exception e){
			    if(e.getMessage() != null)
				    Log.e("error", e.getMessage());

			}



			mHolder.title.setText(levels.get(position).getName());
			mHolder.title.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));

		    mHolder.title.setText(levels.get(position).getName());
		    mHolder.title.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));


		    // Items with at least one variation get a label plus a space in front of the price;
		    // others get an empty prefix.
		    String prefix = levels.get(position).getVariationCount() > 0 ? String.format("%s ", activity.getResources().getString(R.string.menu_label_390)) : "";

		    // Locale.ENGLISH keeps a dot as the decimal separator, so price "12.5" with currency
		    // "USD" and no variations shows "12.50 USD". A non-numeric price throws here, and the
		    // outer catch leaves the rest of the row unbound.
		    mHolder.price.setText(String.format(Locale.ENGLISH, "%s%.2f %s", prefix, Float.parseFloat(levels.get(position).getPrice()), levels.get(position).getCurrency()));

		    // Sale is detected by numeric comparison, so "10" and "10.00" count as equal
		    // and show regular pricing.
		    if (Float.parseFloat(levels.get(position).getPrice()) == Float.parseFloat(levels.get(position).getOriginalPrice())) {

		        // Because rows are recycled, both branches set the visibility of oldPrice and
		        // saleText so a reused sale row does not keep its old-price line.
		        mHolder.oldPrice.setVisibility(View.GONE);

                if(mHolder.saleText != null)
                    mHolder.saleText.setVisibility(View.GONE);

		        mHolder.price.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getMainColor()));

            }
		    else {

		        if (mHolder.saleText != null) {
                    mHolder.saleText.setVisibility(View.VISIBLE);
                    mHolder.saleText.setTextColor(Color.WHITE);
                    mHolder.saleText.setBackgroundColor(Color.RED);
                    mHolder.saleText.setText(activity.getResources().getString(R.string.menu_label_394));
                }

                mHolder.price.setTextColor(Color.RED);

                mHolder.oldPrice.setVisibility(View.VISIBLE);
                mHolder.oldPrice.setText(String.format(Locale.ENGLISH, "%.2f %s", Float.parseFloat(levels.get(position).getOriginalPrice()), levels.get(position).getCurrency()));

                mHolder.oldPrice.setTextColor(AppUtils.getSecondaryColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));

                // Strike-through is ORed into the existing paint flags so any other flags on the
                // view are kept.
                mHolder.oldPrice.setPaintFlags(mHolder.oldPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            }

		    if (mHolder.variationsTitle != null) {

		        mHolder.variationsTitle.setTextColor(AppUtils.getSecondaryColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));
                
                if(levels.get(position).getVariationCount() >0){
                    mHolder.variationsTitle.setVisibility(View.VISIBLE);
                    mHolder.variationsTitle.setText(activity.getResources().getString(R.string.menu_label_391));
                }
                else mHolder.variationsTitle.setVisibility(View.GONE);
		    }


			int inactiveColor = AppUtils.colorWithAlpha(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor(), "33");


			// The heart tint reflects stored favorite state at bind time: the theme main color
			// when favorited, the faded text color otherwise.
			int heartColor = ((FavoriteManager)null).isFavorite(BizDataUtils.bizObject.getBizId(),levels.get(position).getId(), levels.get(position).getLevelType()) ? Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getMainColor()) :  inactiveColor;

			AppUtils.tintImage(mHolder.heartButton, heartColor);

			// The final holder copy lets the click handler retint this row's heart; the item is
			// looked up again from levels by the captured position when tapped.
			final DealViewHolder copy = mHolder;

			mHolder.heartButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// State is read again on click rather than taken from bind time; each branch
					// updates storage, retints the heart, then passes the new state to the
					// listener.
					if (((FavoriteManager) null).isFavorite(BizDataUtils.bizObject.getBizId(),levels.get(position).getId(), levels.get(position).getLevelType())) {

						((FavoriteManager)null).deleteWishListItem(BizDataUtils.bizObject.getBizId(),levels.get(position).getId(), levels.get(position).getLevelType(), (BizBaseActivity)activity);
						AppUtils.tintImage(copy.heartButton,AppUtils.colorWithAlpha(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor(), "33"));
						clickListener.onDealToggled(levels.get(position), false);
						
					} else {

                        ((FavoriteManager)null).addFavorite(BizDataUtils.bizObject.getBizId(),levels.get(position).getId(), levels.get(position).getLevelType(), levels.get(position).getLevelNo(), (BizBaseActivity)activity);
						AppUtils.tintImage(copy.heartButton, Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getMainColor()));
                        clickListener.onDealToggled(levels.get(position), true);
							
					}
				}
			});

		} catch (Exception e1) {

			// Any binding failure is only printed, and the partly bound currentView is still
			// returned.
			e1.printStackTrace();
		}
		
		return currentView;

	}
	
	/**
	 * Plain cache of one row's child views; saleText and variationsTitle stay null when the layout
	 * lacks them.
	 */
	public static class DealViewHolder {
		
		ImageView dealImage;
		TextView title;
		TextView price;
		TextView oldPrice;
		TextView saleText;
		TextView variationsTitle;

		ImageView heartButton;
        public CardView cardView;
	}

}
