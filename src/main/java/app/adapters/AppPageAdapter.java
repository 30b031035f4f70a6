/*
 * Backs a draggable list of app pages, one row per PTBizModData, showing a title, a description, a
 * module icon loaded from the storageUrl preference and a visibility toggle. A tap on a row's
 * content goes straight to the AppActionListener. A tap on the toggle stores the item, its adapter
 * position and its row view in shared fields, then asks FormBuilder to change the module's
 * visibility, with this adapter as the callback. onAction later reads those same fields, so a
 * response always applies to the last toggled row: it restyles that row, flips the item's flag and
 * redraws, or passes the error message to the listener.
 */
package app.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.forms.FormBuilder;

import com.lormeDex.MyApp;
import com.biz.dataManagement.AppItem;
import com.biz.dataManagement.PTBizModData;
import com.paptap.pt407674.R;
import com.squareup.picasso.Picasso;
import com.woxthebox.draglistview.DragItemAdapter;

import devTools.AppUtils;
import devTools.ImageManager;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({"ParserError", "ParserError"})
public class AppPageAdapter
        extends DragItemAdapter<PTBizModData, AppPageAdapter.AppPageViewHolder>
        implements FormBuilder.FormActionListener {

    // Receives row events. A content tap sends the bind-time row position and an empty value; a
    // refused visibility change sends -2 as the position and the response's message as the value.
    public interface AppActionListener {
        void onAppAction(PTBizModData item, int position, String value);
    }

    // Read during bind; when false, the drag handle image of the row being bound is set to GONE.
    public boolean showDragImage;
    // Passed to each FormBuilder that sends a visibility request.
    public AppItem session;
    public boolean enabled;

    private Activity activity;
    // Content wrapper of the row whose toggle was tapped last; onAction restyles it when the
    // response arrives.
    private View rootView;
    private FormBuilder toggleTask;
    // The item and its adapter position are captured on the toggle tap, before the request is
    // sent, because the response in onAction carries no row of its own.
    private PTBizModData selectedItem;
    private int selectedPosition;
    private final AppActionListener listener;
    // Handed to the drag library's ViewHolder together with dragOnLongPress; these decide which
    // view starts a drag and whether a long press does.
    private int dragHandleId;
    private boolean dragOnLongPress;

    public
    AppPageAdapter(
            Activity activity,
            ArrayList<PTBizModData> pageList, int dragHandleId,
            boolean dragOnLongPress,
            AppActionListener listener
    ) {
        this.activity = activity;
        this.listener = listener;
        this.dragHandleId = dragHandleId;
        this.dragOnLongPress = dragOnLongPress;
        // The ImageManager is created only for its constructor; the instance is not kept.
        new ImageManager(activity);
        setItemList(pageList);
    }

    @Override
    public int
    getItemCount() {
        return mItemList.size();
    }

    @Override
    public long
    getUniqueItemId(int position) {
        // The module id string doubles as the stable id the drag list tracks rows by, so "12"
        // gives 12. A non-numeric id makes Long.parseLong throw NumberFormatException.
        long moduleId = Long.parseLong(mItemList.get(position).getModuleId());
        return moduleId;
    }

    @Override
    public AppPageViewHolder
    onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(this.activity)
                .inflate(R.layout.list_selector_app_page, parent, false);
        return new AppPageViewHolder(view);
    }

    @Override
    public void
    onBindViewHolder(AppPageViewHolder holder, int position) {
        // The base class's per-row setup runs before the row content is filled in.
        super.onBindViewHolder(holder, position);
        // The bind-time position is passed along, so content taps report where the row was when it
        // was bound.
        holder.bind(mItemList.get(position), this.listener, position);
    }

    @Override
    public void
    onAction(int actionId, Object response) {
         switch (actionId) {

            // result of the module visibility request
            case 310:
                ((MyApp)this.activity).dismissProgress();
                // The cast above requires the activity to be a MyApp. The response text must be a
                // JSON object with a "code" field; a malformed body throws JSONException, which is
                // only printed, and the row stays unchanged.
                try {
                    JSONObject data = new JSONObject(response.toString());
                    String code = data.getString("code");
                    // Only code "1" counts as success; any other value is reported through the
                    // listener instead.
                    if (code.equals("1")) {
                        TextView titleText = (TextView) this.rootView.findViewById(R.id.listTitle);
                        TextView descriptionText = (TextView) this.rootView.findViewById(R.id.listDescription);
                        ImageView visibleImage = (ImageView) this.rootView.findViewById(R.id.visibleImage);
                        ImageView levelIcon = (ImageView) this.rootView.findViewById(R.id.levelIcon);
                        // we are toggling the visibility from what is was, so whatever it was
                        // we make the opposite and set the appearance accordingly.

                        if (this.selectedItem.isVisible()) {
                            // We made an active module become inactive
                            visibleImage.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.not_visible));

                            this.rootView.setBackground(ContextCompat.getDrawable(activity, R.drawable.app_pages_back_disabled));
                            titleText.setTextColor(ContextCompat.getColor(activity, R.color.admindisabled));
                            descriptionText.setTextColor(ContextCompat.getColor(activity, R.color.admindisabled));
                            AppUtils.setImageTint(levelIcon, ContextCompat.getColor(activity, R.color.admindisabled));
                            // selectedItem still holds the flag from before the request, and that
                            // flag picks the branch. For example, a visible item sent "0" and is
                            // now set to false. The list entry is looked up by the stored
                            // position, not through selectedItem.
                            this.mItemList.get(this.selectedPosition).setVisible(false);
                        } else {
                            // We made an inactive module active
                            visibleImage.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.visible));
                            this.rootView.setBackground(ContextCompat.getDrawable(activity, R.drawable.app_pages_back));
                            titleText.setTextColor(ContextCompat.getColor(activity, R.color.adminBlack));
                            descriptionText.setTextColor(ContextCompat.getColor(activity, R.color.adminBlack));
                            AppUtils.setImageTint(levelIcon, ContextCompat.getColor(activity, R.color.adminBlack));
                            this.mItemList.get(this.selectedPosition).setVisible(true);
                        }
                         // notifyDataSetChanged rebinds every row, so bind re-applies the same
                         // styling from the new flag.
                         notifyDataSetChanged();
                    }
                    else{
                        // The position argument is -2 here rather than a row index. The value is
                        // the response's "message" field; if that field is missing, JSONException
                        // is thrown into the catch below.
                        this.listener.onAppAction(this.selectedItem, -2, data.getString("message"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Every row reports the same view type, so any recycled holder can serve any position.
        return 401;
    }

    // Holds the views of one row. As an inner class, it can reach the adapter's shared selection
    // fields and drag settings.
    class AppPageViewHolder extends DragItemAdapter.ViewHolder {
        TextView titleText;
        TextView descriptionText;
        ImageView dragImage;
        ImageView visibleImage;
        ImageView levelIcon;
        RelativeLayout contentWrapper;

        AppPageViewHolder(final View itemView) {
            // The drag handle id and the long-press flag come from the enclosing adapter, whose
            // constructor sets them before setItemList, so they are in place before any holder is
            // built.
            super(itemView, AppPageAdapter.this.dragHandleId, AppPageAdapter.this.dragOnLongPress);

            this.titleText = (TextView)itemView.findViewById(R.id.listTitle);
            this.descriptionText = (TextView)itemView.findViewById(R.id.listDescription);
            this.dragImage = (ImageView) itemView.findViewById(R.id.dragImage);
            this.visibleImage = (ImageView) itemView.findViewById(R.id.visibleImage);
            this.levelIcon  = (ImageView) itemView.findViewById(R.id.levelIcon);
            this.contentWrapper = (RelativeLayout)itemView.findViewById(R.id.contentWrapper);
         }

        void
        bind(final PTBizModData item, final AppActionListener listener, final int position) {

            titleText.setText(item.getTitle());
            descriptionText.setText(item.getDescription());

            AppUtils.setImageTint(dragImage, ContextCompat.getColor(activity, R.color.newsUpBotBackground));

            if (AppPageAdapter.this.showDragImage == false) {
                dragImage.setVisibility(View.GONE);
            }

            // For example, a storageUrl preference of <storage> and module id "12" give
            // <storage>/images/mobile_modules/mod12.png.
            String url = String.format("%s/images/mobile_modules/mod%s.png",
                    AppUtils.getStringPreference("storageUrl", activity),
                    item.getModuleId()
            );

            Picasso.with(activity)
                    .load(url)
                    .into(levelIcon);

            // Visible and hidden rows differ in toggle icon, background, text color and module
            // icon tint; onAction applies the same pairs to the toggled row.
            if (item.isVisible()) {
                visibleImage.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.visible));
                AppUtils.setImageTint(visibleImage, ContextCompat.getColor(activity, R.color.adminBlueDark));
                contentWrapper.setBackground(ContextCompat.getDrawable(activity, R.drawable.app_pages_back));
                titleText.setTextColor(ContextCompat.getColor(activity, R.color.adminBlack));
                descriptionText.setTextColor(ContextCompat.getColor(activity, R.color.adminBlack));
                AppUtils.setImageTint(levelIcon, ContextCompat.getColor(activity, R.color.adminBlack));
            } else {
                visibleImage.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.not_visible));
                AppUtils.setImageTint(visibleImage, ContextCompat.getColor(activity, R.color.adminBlueDark));
                contentWrapper.setBackground(ContextCompat.getDrawable(activity, R.drawable.app_pages_back_disabled));
                titleText.setTextColor(ContextCompat.getColor(activity, R.color.admindisabled));
                descriptionText.setTextColor(ContextCompat.getColor(activity, R.color.admindisabled));
                AppUtils.setImageTint(levelIcon, ContextCompat.getColor(activity, R.color.admindisabled));
            }

            // The row whose module id is "1" gets no visibility toggle, so it can't be hidden from
            // this list. Every other row sets the toggle visible again, which matters when a
            // holder is recycled.
            if (item.getModuleId().equals("1")) {
                visibleImage.setVisibility(View.GONE);
            } else {
                visibleImage.setVisibility(View.VISIBLE);
            }

            contentWrapper.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // This position was captured at bind time, not at tap time.
                            listener.onAppAction(item, position, "");
                        }
                    }
            );

            visibleImage.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // These three fields must be set before setModuleVisibility, because
                            // onAction reads them when the result comes back. A second toggle tap
                            // before the first reply overwrites them.
                            AppPageAdapter.this.selectedItem = item;
                            AppPageAdapter.this.selectedPosition = getAdapterPosition();
                            AppPageViewHolder.this.outerAdapter().rootView = contentWrapper;
                            // A new FormBuilder is created for each tap, with this adapter as its
                            // FormActionListener, so the result reaches onAction.
                            AppPageAdapter.this.toggleTask = new FormBuilder(activity,
                                     AppPageAdapter.this.session,
                                    AppPageAdapter.this
                            );
                            // The requested state is the opposite of the current one: "0" for a
                            // visible module, "1" for a hidden one.
                            AppPageAdapter.this.toggleTask.setModuleVisibility(
                                    item.getModuleId(), (item.isVisible() ? "0" : "1")
                            );
                        }
                    }
            );
        }


        @Override
        public boolean
        onItemLongClicked(View view) {
            // Returning true reports the long click as handled.
            return true;
        }


        /**
         * Lets code inside the holder reach the enclosing adapter instance; the toggle handler
         * uses it to set rootView.
         */
        final AppPageAdapter outerAdapter() {
            return AppPageAdapter.this;
        }

    } // end of AppPageViewHolder class


} // end of AppPageAdapter class
