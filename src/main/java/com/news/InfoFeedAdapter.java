/*
 * Fills list rows with info posts showing headline, short story, like count, a share button and a
 * like button whose state is kept in the local tbl_like table. getView reads the stored like to
 * pick the icon. A like tap reads it again, sends the opposite state to the server on a background
 * thread, writes that state locally and posts a message to messageHandler, which updates the row
 * only if its views still show the tapped position. likesView, likeIcon, likeMessage and likeState
 * are adapter fields shared by all rows, and likeMessage is written on the worker thread and read
 * in the handler. themeConfig must be set before rows are drawn, as its accent color is parsed for
 * every tint.
 */
package com.news;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.biz.dataManagement.MarketData;
import com.paptap.pt407674.R;

import devTools.AppUtils;
import devTools.LocalDatabase;
import devTools.PaptapApi;

import java.util.HashMap;
import java.util.LinkedList;

public class InfoFeedAdapter extends BaseAdapter {

    private Activity activity;
    public MarketData themeConfig;
	private LayoutInflater inflater;
	private String likeMessage;
	private ImageView likeIcon;
	
	private LinkedList<HashMap<String, String>> items;
	private TextView likesView;
	/**
	 * One database object serves the adapter's lifetime; tbl_like holds like_record_id with
	 * like_score, where 1 means liked.
	 */
	private LocalDatabase likeDatabase = null;
    public Typeface headerTypeface;
    public Typeface bodyTypeface;

	/**
	 * Like state last seen: "0" after a like, "1" otherwise. A tap sends its own row's state, read
	 * from tbl_like, not this field. It is flipped only when the server call succeeds.
	 */
	private String likeState = "1";

    public InfoFeedAdapter(Activity activity, LinkedList<HashMap<String, String>> items ) {
		inflater = LayoutInflater.from(activity);
		this.activity = activity;
		this.items = items;
		bodyTypeface = Typeface.createFromAsset(activity.getAssets(), "fonts/avantgargotitctregular.ttf");
		headerTypeface = Typeface.createFromAsset(activity.getAssets(), "fonts/avantgargotitctbold.ttf");
		likeDatabase = new LocalDatabase(activity);
   }

	public int getCount() {

		return items.size();
	}

	/**
	 * Returns the position itself, not the post map; callers needing the data must index items.
	 */
	public Object getItem(int position) {

		return position;
	}

	public long getItemId(int position) {

		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {

		View currentView = convertView;
		final InfoFeedHolder holder;

		if (currentView == null) {
			
			holder = new InfoFeedHolder();

			currentView = inflater.inflate(R.layout.feed_layout_info, parent, false);
            holder.likeIcon = (ImageView)currentView.findViewById(R.id.likeIcon);
            holder.shareIcon = (ImageView)currentView.findViewById(R.id.shareIcon);
            holder.feedHeader = (TextView) currentView.findViewById(R.id.feedHeader);
            holder.feedBody = (TextView) currentView.findViewById(R.id.feedBody);
            holder.feedLikes = (TextView) currentView.findViewById(R.id.feedlikes);

			currentView.setTag(holder);
			
		} else {

			holder = (InfoFeedHolder)currentView.getTag();
		}

		// The message handler updates the views of the tapped row while they still show that row.
		AppUtils.setImageTint(holder.likeIcon,  Color.parseColor(this.themeConfig.getAccentColor()));
		holder.feedLikes.setTextColor(Color.parseColor(this.themeConfig.getAccentColor()));

		// a stored like for this record marks the icon as liked
		Cursor localData = likeDatabase.query(String.format("SELECT * FROM tbl_like where like_record_id=%s and like_score=1", DatabaseUtils.sqlEscapeString(String.valueOf(items.get(position).get("recordID")))));
		if (localData.getCount() > 0){
			holder.likeIcon.setImageResource(R.drawable.add_like);
			likeState = "0";
		} else {
			holder.likeIcon.setImageResource(R.drawable.no_like);
		}
		// The cursor is closed right after counting; this query runs on every bind.
		localData.close();

		// The two regexes turn backslash-escaped quotes back into plain ones: Joe\'s becomes Joe's
		// and \"Hi\" becomes "Hi"; the same cleanup is applied to story_short and the share texts.
		holder.feedHeader.setText(items.get(position).get("headLine").replaceAll("\\\\'", "'").replaceAll("\\\\\"", "\""));
		holder.feedHeader.setTypeface(headerTypeface);

        holder.feedBody.setText(items.get(position).get("story_short").replaceAll("\\\\'", "'").replaceAll("\\\\\"", "\""));
		holder.feedBody.setTypeface(bodyTypeface);
		
		holder.feedLikes.setText(items.get(position).get("tap_likes"));
		holder.feedLikes.setTypeface(bodyTypeface);

		// The tag carries the position to the click listener, which reads it from the tapped view
		// rather than from the captured parameter.
		holder.shareIcon.setTag(position);
		holder.shareIcon.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
                final int position = (int)v.getTag();

                String storyBody = items.get(position).get("story_short").replaceAll("\\\\'", "'").replaceAll("\\\\\"", "\"");
                String shareRef =  String.format("%s/app/%s/n-%s",AppUtils.getStringPreference("paptapUrl", activity),items.get(position).get("bizID"), items.get(position).get("recordID"));
                String title = items.get(position).get("headLine").replaceAll("\\\\'", "'").replaceAll("\\\\\"", "\"");
				String summary = title;
                // Titles longer than 140 characters are cut to their first 139 for the summary, so
                // a 200-character headline yields 139; the share link has the form
                // paptapUrl/app/bizID/n-recordID.
                if (!summary.equals("") && summary.length() > 140) {
                    summary = summary.substring(0, 139);
                }
				AppUtils.shareText(activity, title, storyBody, summary, shareRef);
			}
		});

		AppUtils.setImageTint(holder.shareIcon, Color.parseColor(this.themeConfig.getAccentColor()));

		holder.likeIcon.setTag(position);
		holder.likeIcon.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				final int position = (int)v.getTag();
				// The handler updates the tapped row, and its stored like decides the value sent.
				likesView = holder.feedLikes;
				likeIcon = holder.likeIcon;
				Cursor likeData = likeDatabase.query(String.format("SELECT * FROM tbl_like where like_record_id=%s and like_score=1", DatabaseUtils.sqlEscapeString(String.valueOf(items.get(position).get("recordID")))));
				// The value sent flips the stored like: a record with no liked row sends "1", and
				// a stored score of 1 sends "0".
				final String state = likeData.getCount() > 0 ? "0" : "1";
				likeData.close();
				likeState = state;

				// The network call runs off the UI thread; the views are touched only later in
				// messageHandler.
				new Thread(new Runnable() {
					public void run() {

						try {
							likeMessage = PaptapApi.setTapLike(items.get(position).get("recordID"), state, activity);
							// Stored only after the server call returns without throwing, so a
							// failed call leaves both the table and the icon as they were.
							likeDatabase.execute(String.format("REPLACE INTO tbl_like (like_record_id, like_score) VALUES (%s, %s)", DatabaseUtils.sqlEscapeString(String.valueOf(items.get(position).get("recordID"))), state));
                            // arg1 is the tapped position for the recycle check, arg2 is 1 when
                            // the row is now liked and 0 when unliked, and obj is the holder to
                            // update.
                            messageHandler.obtainMessage(1, position, state.equals("1") ? 1 : 0, holder).sendToTarget();
							 
                        } catch (Exception e) {
                            Log.e("set_tap_like Error" , e.getMessage());

                        }


                    }
                }).start();
				
			}
		});
		
		return currentView;
	}

    /**
     * Created during adapter construction, so messages run on that thread's looper; the adapter
     * must be built on the UI thread for these view updates to be allowed.
     */
    @SuppressLint("HandlerLeak")
    private Handler messageHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                InfoFeedHolder row = (InfoFeedHolder) msg.obj;
                // the tapped row's views may now show another position
                if ((int) row.likeIcon.getTag() != msg.arg1) {
                    return;
                }
                likesView = row.feedLikes;
                likeIcon = row.likeIcon;
                // The like count shows the server's reply from setTapLike, read from the shared
                // likeMessage field.
                likesView.setText(likeMessage);
				// Example: an unliked row tapped sends "1", arg2 is 1, and the icon becomes
				// add_like with likeState "0"; tapping again sends "0" and restores no_like.
				if(msg.arg2 == 1){

					likeState = "0";
					likeIcon.setImageResource(R.drawable.add_like);
					AppUtils.setImageTint(likeIcon, Color.parseColor(themeConfig.getAccentColor()));

				}
				else{

					likeState = "1";
					likeIcon.setImageResource(R.drawable.no_like);
					AppUtils.setImageTint(likeIcon, Color.parseColor(themeConfig.getAccentColor()));

				}
            }

        }

    };
}
