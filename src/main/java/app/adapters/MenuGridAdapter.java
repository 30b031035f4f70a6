package app.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.biz.dataManagement.BizDataUtils;
import com.biz.dataManagement.PTBizModData;
import com.jaltaTix.BizBaseActivity;
import com.paptap.pt407674.R;

import java.util.ArrayList;

import devTools.AppUtils;
import devTools.ImageManager;

/**
 * Grid adapter for module buttons. Each cell shows the module icon and its label in the theme text
 * color, and module "7" also shows a chat badge.
 */
public class MenuGridAdapter extends BaseAdapter {

	 private Activity activity;
	 private LayoutInflater inflater = null;
	 public ImageManager imageLoader;
	 View gridView;
	 ArrayList<PTBizModData> items = new ArrayList<>();

	 
	 public MenuGridAdapter(Activity _activity, ArrayList<PTBizModData> _items){
		 activity = _activity;
		 items = _items;
		 inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		 imageLoader = new ImageManager(activity);

	 }
	 
		@Override
		public int getCount() {
			return items.size();
		}

		/**
		 * Returns the position itself, not the module object, so callers must index into the list
		 * to get the item.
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
	    public View getView(final int position, View convertView, ViewGroup parent) {

			gridView = convertView;

			MenuGridHolder mHolder;
					
			// A view is inflated only when no recycled view is offered. A recycled view carries
			// its holder as its tag, set below before the view is returned.
			if (convertView == null) {			
				gridView = inflater.inflate(R.layout.layout_menu_grid, null); 
				mHolder = new MenuGridHolder();
				LinearLayout text = (LinearLayout) gridView.findViewById(R.id.layoutGridbtn);

				
				mHolder.image = (ImageView) gridView.findViewById(R.id.imgGridInflater);
				mHolder.label = (TextView) gridView.findViewById(R.id.griditemtext);

				RelativeLayout layout = (RelativeLayout) gridView.findViewById(R.id.image_shadow);
				
				mHolder.badge = (TextView) gridView.findViewById(R.id.notificationText);
				
				gridView.setTag(mHolder);
			} else {
				mHolder = (MenuGridHolder) gridView.getTag();
			}

			PTBizModData pickedItem = items.get(position);

			// module "7" shows the unread chat count as a badge
			if (pickedItem.getModId().equals("7") && BizDataUtils.customerObject.getBadges() != null) {

				String newMessages = BizDataUtils.customerObject.getBadges().get("chat");


				if (newMessages != null) {

					((BizBaseActivity) activity).setStatusView(mHolder.badge);

					// Only a nonzero count makes the badge visible and sets its text; "0" leaves
					// the badge untouched.
					if (!newMessages.equals("0")) {
						mHolder.badge.setVisibility(View.VISIBLE);
						mHolder.badge.setText(newMessages);
					}
				}
			}

			// Icons whose name contains "mod" load as theme SVGs from the theme name and module
			// id, e.g. "<themeUrl>/templates/<theme>/mod7.svg", tinted with the main color at
			// 33x33. Other icons load as a 100x100 image from "modimg".
			if(pickedItem.getIcon().contains("mod")) {
				String themeName = BizDataUtils.bizObject.getThemeObject().getTarget().getThemeName();
				String url =  String.format("%s/templates/%s/mod%s.svg",AppUtils.getServerUrl("themeUrl", activity),themeName,pickedItem.getModId());
				imageLoader.loadSvgIcon(url ,pickedItem.getModId(),  mHolder.image,String.format("theme/%s",themeName ),BizDataUtils.bizObject.getThemeObject().getTarget().getMainColor(),33, 33, true);
			}else {
				imageLoader.loadImage(AppUtils.getCachedImagePath(String.format("%s/modimg/%s", AppUtils.getServerUrl("paptapUrl", activity), pickedItem.getIcon()), pickedItem.getIcon()), mHolder.image, String.format("modimg/%s", BizDataUtils.bizObject.getBizId()), 100, 100);
				// A failed save is only logged, so the cell still shows the loaded image.
				try {
					imageLoader.saveImage(AppUtils.getCachedImagePath(String.format("%s/modimg/%s", AppUtils.getServerUrl("paptapUrl", activity), pickedItem.getIcon()), pickedItem.getIcon()), String.format("modimg/%s", BizDataUtils.bizObject.getBizId()));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			mHolder.image.setTag(pickedItem.getModId());

			
			// Labels may hold backslash-escaped quotes, and the backslash is dropped, so \'Menu\'
			// becomes 'Menu'.
			String title = pickedItem.getLabel().trim().replaceAll("\\\\'", "'").replaceAll("\\\\\"", "\"");

			mHolder.label.setText(title);

			// Color.parseColor throws IllegalArgumentException for a malformed theme color.
			mHolder.label.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));
			
			return gridView;
		
		}
		
		public static class MenuGridHolder {
			public TextView label;
			public ImageView image;
			public TextView badge;

		}
}
