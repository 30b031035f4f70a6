/*
 * Fills list rows with market posts, each a map of strings, showing the business icon, a body
 * image, headline, relative post age, category name and like count. getView reuses a per-row
 * holder stored in the view tag. It loads remote images through ImageManager with URLs built from
 * the "paptapUrl" preference, and swaps in a random bundled category picture when a post has no
 * real image. The row count follows the strings passed to add, while every field is read from
 * items at the same position, so the two must stay the same length. Callers must set accentColor
 * before rows are drawn.
 */
package com.news;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.paptap.pt407674.R;

import devTools.AppUtils;
import devTools.ImageManager;

import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Random;

public class FeedMarketAdapter extends ArrayAdapter<String> {

	private ImageManager imageManager;
	private LayoutInflater inflater;
    public String accentColor;
    private Activity activity;
	/**
	 * Each map is one post; getView reads the keys bizIcon, bodyImage, cat_id, headLine,
	 * postTime_date, cat_name and tap_likes, and dereferences them without null checks for every
	 * shown position.
	 */
	private LinkedList<HashMap<String, String>> items;
    public Typeface typeface;
	View currentView;

    public FeedMarketAdapter(Activity activity, LinkedList<HashMap<String, String>> items ) {
        super(activity, android.R.layout.simple_list_item_1);
		inflater = LayoutInflater.from(activity);
		this.activity = activity;
		this.imageManager = new ImageManager(activity);
		this.items = items;
		typeface = Typeface.createFromAsset(activity.getAssets(), "fonts/avantgargotitctregular.ttf");
   }

	/**
	 * Only these strings drive the row count; their text is never displayed, since rows take their
	 * data from items.
	 */
	public void add(String message) {
		super.add(message);
	}

	public View getView(final int position, View convertView, ViewGroup parent) {

		currentView = convertView;
		
		final FeedMarketHolder holder;
		
		// First use of a row inflates the layout and caches its child views in a holder; recycled
		// rows reuse the holder from the tag.
		if (currentView == null) {
			
			holder = new FeedMarketHolder();

			currentView = inflater.inflate(R.layout.feed_layout_market, parent, false);
            holder.bizIconRound = (ImageView)currentView.findViewById(R.id.bizIconRound);
            holder.feedImage = (ImageView)currentView.findViewById(R.id.feedImage);
            holder.whiteImage = (ImageView)currentView.findViewById(R.id.whiteImage);
            holder.bizIconTriangle = (ImageView)currentView.findViewById(R.id.bizIconTreangle);
            holder.likeIcon = (ImageView)currentView.findViewById(R.id.likeIcon);
			holder.separatorLine = currentView.findViewById(R.id.seperetLine);
            holder.feedHeader = (TextView) currentView.findViewById(R.id.feedHeader);
            holder.feedTimeLeft = (TextView) currentView.findViewById(R.id.feedTimeLeft);
            holder.categoryName = (TextView) currentView.findViewById(R.id.categoryName);
            holder.feedLikes = (TextView) currentView.findViewById(R.id.feedlikes);

			currentView.setTag(holder);
			
		} else {

			holder = (FeedMarketHolder)currentView.getTag();
		}

		// The icon view's tag holds the same resolved URL that loadSized gets below; the trimmed
		// icon name goes to resolveUrl both inside the full URL and on its own.
		holder.bizIconRound.setTag(AppUtils.resolveUrl(String.format("%s/icon/%s",
								AppUtils.getStringPreference("paptapUrl", activity),
				items.get(position).get("bizIcon").trim()),
				items.get(position).get("bizIcon").trim()));
		
		try {
			imageManager.loadSized(AppUtils.resolveUrl(String.format("%s/icon/%s",
								AppUtils.getStringPreference("paptapUrl", activity),
							items.get(position).get("bizIcon").trim()),
					items.get(position).get("bizIcon").trim()),
					activity, holder.bizIconRound, 60,60);
        }
		catch (Exception e){
			e.printStackTrace();
		}

		// "transparent.png" marks a post without its own picture; it gets one of 34 bundled images
		// for its category instead, picked again on every bind, so a row scrolled back into view
		// can show a different picture.
		if (items.get(position).get("bodyImage").equals("transparent.png") ) {
			int rand = new Random().nextInt(34)+1;
			// With cat_id 5 and rand 7 the asset is graphics/category/5/cat_id_5_7.png, loaded at
			// 320 by 177.
			String imageName = String.format("cat_id_%s_%s.png", items.get(position).get("cat_id"), rand);
			holder.feedImage.setTag(imageName);
			try {
				imageManager.loadSizedInto(String.format("%s%s/%s", "graphics/category/", items.get(position).get("cat_id"), imageName), activity, holder.feedImage, 320, 177);
			}
			catch (Exception e){
				Log.e("Error", e.getMessage());
			}
			// Placeholder art hides the white overlay and triangle badge; a real post image shows
			// both.
			holder.whiteImage.setVisibility(View.GONE);
			holder.bizIconTriangle.setVisibility(View.GONE);
			holder.feedImage.setVisibility(View.VISIBLE);


        }

		else{
			// Visibility is set in both branches because a recycled row keeps whatever the
			// previous post set.
			holder.whiteImage.setVisibility(View.VISIBLE);
			holder.bizIconTriangle.setVisibility(View.VISIBLE);
			holder.feedImage.setVisibility(View.VISIBLE);
			holder.feedImage.setTag(AppUtils.resolveUrl(String.format("%s/bizImages/%s",
								AppUtils.getStringPreference("paptapUrl", activity),
					items.get(position).get("bodyImage").trim()),
					items.get(position).get("bodyImage").trim()));

			try {
				imageManager.loadSized(AppUtils.resolveUrl(String.format("%s/bizImages/%s",
									AppUtils.getStringPreference("paptapUrl", activity),
							items.get(position).get("bodyImage").trim()),
						items.get(position).get("bodyImage").trim()),
						activity, holder.feedImage, 320,177);
			}
			catch (Exception e){

				e.printStackTrace();
			}

		}

		holder.separatorLine.setBackgroundColor(ContextCompat.getColor(activity, R.color.couponline));

		//Load the feed headline
		holder.feedHeader.setText(items.get(position).get("headLine").replaceAll("\\\\'", "'").replaceAll("\\\\\"", "\""));
		holder.feedHeader.setTypeface(typeface);

		//update the time value of the post
		
		String time_stamp = items.get(position).get("postTime_date").trim();
		// Post age is now minus the parsed postTime_date in whole seconds, then whole minutes by
		// integer division; Math.round on a long changes nothing.
		Calendar curTime = Calendar.getInstance();
		Calendar timer = Calendar.getInstance();
		timer.setTime(AppUtils.parseDateTime(time_stamp));

		long delta = 0, seconds = 0, minutes = 0;
		String timeString = "";

		// the current time is converted before the post time is subtracted
		delta = AppUtils.toUtcMillis(curTime.getTimeInMillis()) - timer.getTimeInMillis();
		delta /= 1000; // delta is in milliseconds and needs to be divided by 1000 to give seconds

		seconds = delta; // seconds contain the time difference between now and the post time. 
										 // Depending on seconds' value the appropriate time representation is created.

		minutes = Math.round(seconds /60);

		// Less than one minute, or a post time ahead of now, leaves the age blank.
		if (minutes > 0){

			timeString = String.format("%s minute%s", minutes, minutes > 1 ? "s":"");

			// Each unit is truncated: 7,200 s is 120 minutes, shown as "2 hours ago"; 90,000 s is
			// 1,500 minutes, then 25 hours, shown as "1 day ago"; 3,540 s stays "59 minutes ago".
			if (minutes >= 60){
				minutes = Math.round(minutes/60);
				timeString = String.format("%s hour%s", minutes, minutes > 1 ? "s":"");

				if (minutes >= 24){
					minutes = Math.round(minutes/24);
					timeString = String.format("%s day%s", minutes, minutes > 1 ? "s":"");	
				}
			}

			timeString +=" ago";
            holder.feedTimeLeft.setText(timeString);
						
		}
		
		else{

            holder.feedTimeLeft.setText("");

		}

        holder.feedTimeLeft.setTypeface(typeface);

        //Add Category Name
        holder.categoryName.setText(items.get(position).get("cat_name").replaceAll("\\\\'", "'").replaceAll("\\\\\"", "\""));
        holder.categoryName.setTypeface(typeface);

        //add Likes count
        holder.feedLikes.setText(items.get(position).get("tap_likes") +"+");
        holder.feedLikes.setTypeface(typeface);
        // accentColor must be a color string Color.parseColor accepts, such as "#FF8800"; null or
        // a malformed value throws here.
        holder.feedLikes.setTextColor(Color.parseColor(accentColor));
        AppUtils.setImageTint(holder.likeIcon, Color.parseColor(accentColor));

		return currentView;
	}
	
}
