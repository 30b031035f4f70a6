/*
 * Shows a list of appointments in a ListView-style adapter. Each row is inflated from the layout
 * id given to the constructor, and its child views are looked up once and kept in a
 * BookingViewHolder stored in the row's tag, so recycled rows skip the lookups. getView fills the
 * holder from the AppointmentItem at the position and colors text from the theme held by
 * BizDataUtils.bizObject. It also turns the "h:m:s" duration into words, shows the price block
 * only for a positive price, and loads the employee picture with Picasso or falls back to a
 * default avatar.
 */
package app.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.biz.dataManagement.AppointmentItem;
import com.biz.dataManagement.BizDataUtils;
import com.paptap.pt407674.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import devTools.AppUtils;
import devTools.ImageManager;

import java.util.ArrayList;
import java.util.Locale;

@SuppressLint({"ParserError", "ParserError"})

// bookings list
public class BookingAdapter extends BaseAdapter
{

	private Activity activity;
	// Taken from the activity's system services in the constructor and used to inflate every new
	// row.
	private LayoutInflater inflater=null;
	// The constructor replaces this with the caller's list reference, so the count and the rows
	// follow whatever that list holds when the list view next asks.
	private ArrayList<AppointmentItem> items = new ArrayList<AppointmentItem>();
	// The layout must contain every id looked up in getView, priceWrapper included, or a lookup
	// returns null and the binding step that uses it throws.
	private int layoutResId;
	public BookingAdapter(Activity activity, ArrayList<AppointmentItem> items, int layoutResId)
	{

		this.activity = activity;
		this.items = items;
		this.layoutResId = layoutResId;
		inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		new ImageManager(activity);

	}



	@Override
	public int getCount()
	{
		return items.size();
	}

	// Returns the position itself, boxed as an Integer, not the AppointmentItem; row data is read
	// from items by index.
	@Override
	public Object getItem(int position)
	{
		return position;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}
	// Holds the row being bound by the latest getView call; each call overwrites it before reading
	// it.
	View currentView;
	// Caches the child views of one row so a recycled convertView can be bound without calling
	// findViewById again.
	public static class BookingViewHolder
	{

		public TextView classNameView;


		public TextView durationLabelView;

		public TextView durationView;


		public TextView withLabelView;

		public TextView withView;

		public TextView priceLabelView;

		public TextView priceView;

		public ImageView pictureView;

		public CardView cardView;


	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{

		currentView = convertView;


		BookingAdapter.BookingViewHolder vh;
		// A null convertView means no row is free for reuse, so a new one is inflated and its
		// holder built; otherwise the holder comes back from the tag set below.
		if (convertView == null)
		{


			// Inflated with no parent, so the root is not attached here; the list attaches the
			// view that getView returns.
			currentView = inflater.inflate(layoutResId, null);



			vh = new BookingAdapter.BookingViewHolder();


			vh.classNameView = (TextView) currentView.findViewById(R.id.className);


			vh.durationLabelView = (TextView) currentView.findViewById(R.id.durationLabel);

			vh.durationView = (TextView) currentView.findViewById(R.id.durationText);


			vh.withLabelView = (TextView) currentView.findViewById(R.id.withLabel);

			vh.withView = (TextView) currentView.findViewById(R.id.withText);


			vh.priceLabelView = (TextView) currentView.findViewById(R.id.priceLabel);

			vh.priceView = (TextView) currentView.findViewById(R.id.priceValue);



			vh.pictureView = (ImageView) currentView.findViewById(R.id.employeePic);
			LinearLayout linearLayout = currentView.findViewById(R.id.employeBorder);


			vh.cardView = (CardView) currentView.findViewById(R.id.card_view);


			currentView.setTag(vh);
		}
		else
		{
			vh = (BookingAdapter.BookingViewHolder) currentView.getTag();
		}



		// With a null class name, "%s" formats to the text "null".
		String bookingName = String.format("%s", items.get(position).getClassName());
		vh.classNameView.setText(bookingName);
		// Color.parseColor throws IllegalArgumentException unless the theme color is in a form it
		// accepts, such as "#RRGGBB"; every colored field below depends on this.
		vh.classNameView.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));

		String durationLabel = String.format("%s", activity.getResources().getString(R.string.menu_label_444));
		vh.durationLabelView.setText(durationLabel + ":");
		vh.durationLabelView.setTextColor( AppUtils.getFadedColor(  BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()  ) );








		// duration is "hours:minutes:seconds", zero parts are left out
		String[] durationParts=items.get(position).getDuration().split(":");

						// Needs at least three parts or the indexing throws, and a part is dropped
						// only when it equals "0" exactly, so "00" is kept. For "1:30:0" the text
						// is "1 " and the menu_label_381 string, a space, "30 " and the
						// menu_label_446 string with a trailing space, and no seconds part.
						String durStr = String.format("%s%s%s", durationParts[0].equals("0")?"":String.format("%s %s ",durationParts[0],activity.getResources().getString(R.string.menu_label_381)), durationParts[1].equals("0")?"":String.format("%s %s ",durationParts[1],activity.getResources().getString(R.string.menu_label_446)), durationParts[2].equals("0")?"":String.format("%s %s",durationParts[2],activity.getResources().getString(R.string.menu_label_447)));


						vh.durationView.setText(durStr);
						vh.durationView.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));


		String withLabel = String.format("%s", activity.getResources().getString(R.string.menu_label_209));

		vh.withLabelView.setText(withLabel + ":");
		vh.withLabelView.setTextColor( AppUtils.getFadedColor(  BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()  ) );


		String withEmployee= items.get(position).getEmployeeName();
		vh.withView.setText(withEmployee);
		vh.withView.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));

		vh.cardView.setBackgroundColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getCardColor()));

		AppointmentItem item  = items.get(position);
		// Both branches set the wrapper's visibility because a recycled row may still carry the
		// state of an earlier item.
		if(item.getPrice() > 0f){ //there is price
			currentView.findViewById(R.id.priceWrapper).setVisibility(View.VISIBLE);
			String priceLabel = String.format("%s", activity.getResources().getString(R.string.menu_label_241));
			vh.priceLabelView.setText(priceLabel + ":");
			// Locale.ENGLISH fixes the decimal point, so a price of 12.5 with currency "$" becomes
			// "12.50 $" before AppUtils.formatPrice.
			String priceStr = String.format(Locale.ENGLISH,
					"%.2f %s", item.getPrice(), BizDataUtils.bizObject.getCurrency());
			vh.priceView.setText(AppUtils.formatPrice(priceStr));
			vh.priceLabelView.setTextColor( AppUtils.getFadedColor(  BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()  ) );
			vh.priceView.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));
		}
		else
			currentView.findViewById(R.id.priceWrapper).setVisibility(View.GONE);



		try
		{


			if (item.getEmployeePic() != null && !item.getEmployeePic().isEmpty())
			{

				// Converts 18 dp to pixels, and Picasso resizes the picture to that square before
				// placing it in the view.
				int size=AppUtils.dpToPx(18);
				RequestCreator image= Picasso.with(activity).load(item.getEmployeePic());
				image.resize(size,size);
				image.into(vh.pictureView);

			}
			else
			{
				// Cancels any load still running for this recycled view so it cannot replace the
				// avatar after the avatar is set.
				Picasso.with(activity).cancelRequest(vh.pictureView);
				vh.pictureView.setImageResource(R.drawable.avatar);
			}


		}
		catch (Exception ex)
		{
			String message = ex.getMessage();
			// Log.e rejects a null message, so only exceptions that carry a message are logged;
			// the others are dropped silently.
			if (message != null)
				Log.e("error", ex.getMessage());
		}


		return currentView;
	}

}
