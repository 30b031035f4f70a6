/*
 * Grid adapter that turns each business map from the pack list into an icon tile with a name, and
 * opens that business's layout activity when the tile is tapped. getView recycles rows through a
 * ViewHolder stored as the row's tag, and loads each icon through ImageManager under a cache name
 * built from the business id. It also attaches a click listener that reads the row's position back
 * from the button's tag. A tap registers the customer, stores the fromShortcut preference, and
 * posts the start of the layout activity 3500 ms later, setting launched after the start call.
 */
package com.pack;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.forms.CustomerApi;
import com.paptap.pt407674.R;

import devTools.AppUtils;
import devTools.ImageManager;

import java.util.ArrayList;
import java.util.HashMap;

public class PackIconAdapter extends BaseAdapter {

	private Activity activity;
	/**
	 * Set by the constructor from this adapter's own activity.
	 */
	private LayoutInflater inflater = null;
	public ImageManager imageLoader;
	/**
	 * Holds the row view of the latest getView call; each call overwrites it.
	 */
	View convertView;
	/**
	 * The constructor replaces this with the caller's list itself, not a copy.
	 */
	ArrayList<HashMap<String, String>> items = new ArrayList<HashMap<String, String>>();
	/**
	 * Becomes true after a tapped tile's layout activity has been started; nothing here sets it
	 * back.
	 */
	public boolean launched;

	public PackIconAdapter(Activity activity,
			ArrayList<HashMap<String, String>> appList) {
		super();
		this.activity = activity;
		this.items = appList;
		inflater = (LayoutInflater) this.activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = new ImageManager(this.activity);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the item's map.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		this.convertView = convertView;
		ViewHolder holder;
		// The icon URL joins the paptapUrl preference, "icon" and the trimmed biz_icon with
		// slashes, as in base/icon/a.png; resolveUrl also receives the bare icon name.
		String imgUrl = AppUtils.resolveUrl(String.format("%s/%s/%s",
				AppUtils.getStringPreference("paptapUrl", activity), "icon",
				items.get(position).get("biz_icon").trim()), items.get(position)
				.get("biz_icon").trim());
		// A new row is inflated only when no recycled view is passed in; otherwise the holder
		// saved on that view supplies the views without further lookups.
		if (this.convertView == null) {
			this.convertView = inflater.inflate(R.layout.pack_icon_layout, null);
			holder = new ViewHolder();
			holder.buttonLayout = (LinearLayout) this.convertView
					.findViewById(R.id.layoutGridbtn);
			holder.iconView = (ImageView) this.convertView
					.findViewById(R.id.imgGridInflater);
			holder.nameText = (TextView) this.convertView
					.findViewById(R.id.griditemtext);
			this.convertView.setTag(holder);
		} else {
			holder = (ViewHolder) this.convertView.getTag();
		}

		// The position is stored on the button because the same row view is reused for other
		// positions, and the click reads it at tap time.
		holder.buttonLayout.setTag(Integer.valueOf(position));
		holder.iconView.setTag(imgUrl);

		try {
			// Icons are cached under bizImages/<biz_id> at 80 by 80. A load failure is only
			// logged, and the rest of the row is still filled.
			imageLoader.loadImageFromCache(imgUrl, holder.iconView,
					String.format("bizImages/%s",
							items.get(position).get("biz_id")), 80, 80);
		} catch (Exception e) {
			e.printStackTrace();
		}
		Typeface mfontTypeface = Typeface
				.createFromAsset(activity.getAssets(), String.format(
						"fonts/%s", AppSettings.AppStrings.getFontName()));
		// Escaped quotes are undone, so a name stored as Joe\'s shows as Joe's, and \" becomes a
		// plain double quote.
		String name = items.get(position).get("biz_short_name").trim()
				.replaceAll("\\\\'", "'").replaceAll("\\\\\"", "\"");
		holder.nameText.setText(name);
		holder.nameText.setTextColor(Color
				.parseColor(AppSettings.AppStrings.getItemTextColor()));
		holder.nameText.setTypeface(mfontTypeface);
		holder.buttonLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int index = ((Integer) v.getTag()).intValue();

				String bizId = items.get(index).get("biz_id").trim();
				String firstMod = items.get(index).get("biz_first_id").trim();
				String bizMods = items.get(index).get("biz_num_mod").trim();
				String viewType = items.get(index).get("ms_view_type").trim();
				String bizLayout = items.get(index).get("biz_layout").trim();
				// As the market's launches do, the user is registered as the tapped business's guest, which loads that
				// business and its customer; as there, its layout starts 3500 ms later, which gives their replies time to come in.
				CustomerApi.registerCustomer(bizId, "", true);

                AppUtils.savePreference("fromShortcut", "0", activity);

				// Extras for the layout activity: the business id, its module count, the first
				// module as modID, level 1 under parent 0, the view type, and fromMenu set to "0".
				Bundle bd = new Bundle();
				bd.putString("biz_id", bizId);
				bd.putString("biz_num_mod", bizMods);
				bd.putString("modID", firstMod);
				bd.putString("biz_mod_mod_name", "");
				bd.putString("ms_level_no", "1");
				bd.putString("md_parent", "0");
				bd.putString("ms_view_type", viewType);
				bd.putString("fromMenu", "0");
				try {
					// The class is resolved by name, so biz_layout "3" gives com.jaltaTix.Layout3.
					// An unknown name is logged, nothing launches and launched is unchanged.
					Intent intent = new Intent(activity, Class.forName(String
							.format("com.jaltaTix.Layout%s", bizLayout)));
					intent.putExtras(bd);

					// The start is posted on the tapped view, and the activity comes from that
					// view's context, with request code 101.
					v.postDelayed(() -> {
						((Activity) v.getContext()).startActivityForResult(intent, 101);
						launched = true;
					}, 3500);
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				}
			}
		});

		return this.convertView;
	}

	/*
	 * Holds the views of one grid item.
	 */
	public static class ViewHolder {
		public ImageView iconView;
		public TextView nameText;
		public LinearLayout buttonLayout;
	}

}
