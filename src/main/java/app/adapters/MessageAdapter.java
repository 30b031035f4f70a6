/*
 * Turns a list of chat messages into list rows, with a special first row that loads older
 * messages. A fresh view is built on every getView call: the first row becomes a load-more button
 * when its id is -99, and other rows use one of two bubble layouts depending on whether the sender
 * type is "1". Tapping load more raises the shared limit in CustomerListFragment, refetches the
 * list for this chat and customer, puts the marker back while more remain, and refreshes the
 * adapter. Colors come from the business theme in BizDataUtils.
 */
package app.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.biz.dataManagement.BizDataUtils;
import com.biz.dataManagement.MessagesData;
import com.paptap.pt407674.R;
import com.squareup.picasso.Picasso;

import app.forms.CustomerListFragment;

import java.util.List;

import devTools.AppUtils;
import devTools.ImageManager;

@SuppressLint({"ParserError", "ParserError"})
public class MessageAdapter extends BaseAdapter {
	private Activity activity;
	private LayoutInflater inflater = null;
	public ImageManager imageLoader;

	View currentView;
	// Swapped wholesale by the load-more handler, so an outside reference to the original list
	// stops matching what this adapter shows.
	List<MessagesData> messages;
	private String chatId;

	 public MessageAdapter(Activity _activity, List<MessagesData> _messages, String _chatId){
		 activity = _activity;
		 messages = _messages;
		chatId = _chatId;
		 inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		 imageLoader = new ImageManager(_activity);
	 }
	 
		@Override
		public int getCount() {
			return messages.size();
		}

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

		// Overwritten in both branches by a fresh inflation, so a recycled convertView is never
		// reused, whichever layout it held.
		currentView = _convertView;

		// an id of -99 in the first row marks the "load more" item
		if (position == 0 && messages.get(position).getId() == -99) {

			currentView = inflater.inflate(R.layout.loadmore, null);

			TextView mHolder = (TextView) currentView.findViewById(R.id.txtLoadMore);

			mHolder.setText(activity.getResources().getString(R.string.menu_label_110));
			mHolder.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getAltColor()));
			mHolder.setBackgroundResource(R.drawable.rounded);

			// The cast requires the rounded drawable to be a GradientDrawable so its fill can be
			// recolored.
			GradientDrawable background = (GradientDrawable) mHolder.getBackground();

			background.setColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));

			currentView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// Removing the marker shifts the first real message to index 0, which is what
					// messages.get(position) reads next, since position is 0 in this branch.
					messages.remove(0);

					// show 20 more messages, but never more than the total
					CustomerListFragment.messagesLimit = CustomerListFragment.messagesLimit + 20 <= CustomerListFragment.messagesTotal ? CustomerListFragment.messagesLimit + 20 : CustomerListFragment.messagesTotal;

					// With the limit rule above, limit 20 and total 100 give 40, while limit 90
					// and total 100 give 100; the list is then reloaded using the first message's
					// customer id.
					messages = CustomerListFragment.getMessages(chatId, messages.get(position).getCustomerId());

					MessagesData item = CustomerListFragment.getLoadMoreItem(messages.get(position).getCustomerId());

					// The marker returns only while messages remain unloaded: 40 of 100 re-adds
					// it, 100 of 100 does not; its customer id comes from the reloaded list's
					// first message.
					if (CustomerListFragment.messagesTotal > CustomerListFragment.messagesLimit)
						messages.add(0, item);

					MessageAdapter.this.notifyDataSetChanged();

				}
			});

		} else {

			// Sender type "1" selects the chat_member layout and its theme colors; any other value
			// gets chat_user.
			if (messages.get(position).getSenderType().equals("1")) {
				currentView = inflater.inflate(R.layout.chat_member, null);
			} else {
				currentView = inflater.inflate(R.layout.chat_user, null);
			}

			MessageViewHolder mHolder = new MessageViewHolder();

			mHolder.bubble = (LinearLayout) currentView.findViewById(R.id.frameButton);
			mHolder.timeText = (TextView) currentView.findViewById(R.id.txtTime);
			mHolder.messageText = (TextView) currentView.findViewById(R.id.txtMess);
			mHolder.avatar = (ImageView) currentView.findViewById(R.id.imgButton);

			if (mHolder.messageText != null && messages.get(position).getMessage() != null) {

				// After trimming, backslash-escaped quotes are unescaped, so it\'s is shown as
				// it's.
				String title = messages.get(position).getMessage().trim().replaceAll("\\\\'", "'").replaceAll("\\\\\"", "\"");
				mHolder.messageText.setText(title);
				if (messages.get(position).getSenderType().equals("1")) {
					mHolder.messageText.setTextColor(Color.parseColor(AppUtils.getContrastColor(BizDataUtils.bizObject.getThemeObject().getTarget().getAltColor())));
					mHolder.bubble.getBackground().setColorFilter(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getMainColor()), PorterDuff.Mode.SRC_IN);

				} else {
					mHolder.messageText.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));
					mHolder.bubble.getBackground().setColorFilter(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getCardColor()), PorterDuff.Mode.SRC_IN);
				}
				// Registering the text view lets a long press open the activity's context menu for
				// this message.
				activity.registerForContextMenu(mHolder.messageText);
			}

			if (mHolder.timeText != null && messages.get(position).getTime() != null) {
				String messageTime = messages.get(position).getTime().trim();

				// The time text is set only when non-empty, but its color is applied either way.
				if(!AppUtils.isEmptyValue(messageTime))
					mHolder.timeText.setText(String.format("%s %s",AppUtils.formatDate(messageTime), AppUtils.formatTime(messageTime)));

				if (messages.get(position).getSenderType().equals("1"))
					mHolder.timeText.setTextColor(Color.parseColor(AppUtils.getTextColorVariant(BizDataUtils.bizObject.getThemeObject().getTarget().getAltColor(), true)));
				else
					mHolder.timeText.setTextColor(AppUtils.getSecondaryColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));
			}

			if (mHolder.avatar != null) {

				if (messages.get(position).getSenderType().equals("1")) {
					try{
					    Picasso.with(activity).load(BizDataUtils.bizObject.getLogoUrl()).into(mHolder.avatar);
					}catch (Exception e){
					    e.printStackTrace();

					}
				} else {

					// Non-business rows show the current customer's avatar from
					// BizDataUtils.customerObject, not one carried by the message, and only when
					// the message has a customer id.
					if(!messages.get(position).getCustomerId().isEmpty()) {

						try {
						    imageLoader.loadImageWithPlaceholder(BizDataUtils.customerObject.getAvatarUrl(), activity, mHolder.avatar, String.format("customers/%s", BizDataUtils.bizObject.getBizId()), 100, 100,R.drawable.avatar);
							
							// Stock avatar paths are tinted with the theme text color; any other
							// avatar has its tint cleared.
							if(BizDataUtils.customerObject.getAvatarUrl().contains("bbassets/avatars/avatar_"))
								AppUtils.tintImage(mHolder.avatar, Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));
							else mHolder.avatar.setColorFilter(null);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}

			}


		}

		return currentView;

	}

	public static class MessageViewHolder {
		
		public TextView messageText;
		public TextView timeText;
		public ImageView avatar;
		public LinearLayout bubble;

	}

}
