/*
 * Supplies spinner rows from a list of ComboOption, using one layout for both the closed view and
 * the drop-down. Both row methods reuse recycled views through a SpinnerViewHolder kept in the
 * view's tag. When images are enabled, they load each option's picture and hide it for options
 * with an empty id. The drop-down also highlights the row at selectedIndex with the app's manager
 * colour; callers update that public index themselves.
 */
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
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.lormeDex.MyApp;
import com.biz.dataManagement.ComboOption;
import com.paptap.pt407674.R;
import devTools.AppUtils;
import devTools.ImageManager;

import java.util.ArrayList;

public class SpinnerItemAdapter extends BaseAdapter {
 
    private Activity activity;
 
    private ArrayList<ComboOption> items;

    /**
     * Inflater from this adapter's own activity, set by each constructor.
     */
    private LayoutInflater inflater = null;
    public ImageManager imageLoader;
    /**
     * Off unless the four-argument constructor is used, which turns it on.
     */
    private boolean showImages = false;
 
    /**
     * The row highlighted in the drop-down; nothing in this class changes it after construction.
     */
    public int selectedIndex;
 
    public SpinnerItemAdapter(Activity a, ArrayList<ComboOption> items, int selectedIndex) {
        activity = a;
        this.items = items;
        this.selectedIndex = selectedIndex;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader = new ImageManager(activity);
    }

    /**
     * Builds the same state as the three-argument constructor and also turns image display on.
     */
    public SpinnerItemAdapter(Activity a, ArrayList<ComboOption> items, int selectedIndex, boolean showImages) {
        activity = a;
        this.items = items;
        this.selectedIndex = selectedIndex;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader = new ImageManager(activity);
        this.showImages = true;
    }

 
    public int getCount() {
        return items.size();
    }
 
    public Object getItem(int position) {
        return items.get(position);
    }
 
    /**
     * Every row reports id 0.
     */
    public long getItemId(int position) {
        return 0;
    }
 
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        SpinnerViewHolder holder = null;
        // A view is inflated only when there is none to recycle. Its holder rides in the tag, so a
        // recycled view skips the findViewById lookups.
        if (convertView == null) {
            v = inflater.inflate(R.layout.spinner_form_element, parent, false);
            holder = new SpinnerViewHolder();
            holder.label = (TextView) v.findViewById(R.id.coboValue);
            holder.picBorder = (LinearLayout) v.findViewById(R.id.picBorder);
            holder.image = (ImageView) v.findViewById(R.id.comboImg);
            v.setTag(holder);
        } else {
            holder = (SpinnerViewHolder) v.getTag();
        }

        if (this.showImages) {
            holder.picBorder.setVisibility(View.VISIBLE);
            // The option's value is the image name. A non-empty one is built into
            // "<paptapUrl>/bizImages/<value>", passed with the value to AppUtils.resolveUrl and
            // loaded at 100x100. An empty one falls back to the avatar.
            String avatar = items.get(position).getValue();


            if (!avatar.isEmpty()) {

                String customImgName = AppUtils.resolveUrl(String.format("%s/bizImages/%s", AppUtils.getStringPreference("paptapUrl", activity), avatar), avatar);

                ImageManager imgManager = imageLoader;
                imgManager.displayForced(customImgName, activity, holder.image, String.format("bizImages/%s", ((MyApp) activity).dataManager.getBizId()), 100, 100, false);

            } else {

                holder.image.setImageResource(R.drawable.avatar);
            }

            // An empty id hides both the image and its border, overriding the VISIBLE set above.
            if (!items.get(position).getId().isEmpty()) {
                holder.image.setVisibility(View.VISIBLE);
                holder.picBorder.setVisibility(View.VISIBLE);
            } else {
                holder.image.setVisibility(View.GONE);
                holder.picBorder.setVisibility(View.GONE);
            }
        }
        holder.label.setText(items.get(position).getName());
        // The closed view always uses black text.
        holder.label.setTextColor(ContextCompat.getColor(activity, R.color.adminBlack));

        return v;
    }

    @Override
    public View getDropDownView (int position, View convertView, ViewGroup parent) {
        View v = convertView;
        SpinnerViewHolder holder = null;
        if (convertView == null) {
            v = inflater.inflate(R.layout.spinner_form_element, parent, false);
            holder = new SpinnerViewHolder();
            holder.label = (TextView) v.findViewById(R.id.coboValue);
            // Only drop-down rows look up spinnerElement, which the highlight below colours.
            holder.spinnerElement = (LinearLayout) v.findViewById(R.id.spinnerElement);
            holder.picBorder = (LinearLayout) v.findViewById(R.id.picBorder);
            holder.image = (ImageView) v.findViewById(R.id.comboImg);
            v.setTag(holder);
        } else {
            holder = (SpinnerViewHolder) v.getTag();
        }
        holder.label.setText(items.get(position).getName());

        if (this.showImages) {
            holder.picBorder.setVisibility(View.VISIBLE);
            String avatar = items.get(position).getValue();


            if (!avatar.isEmpty()) {
                String customImgName = AppUtils.resolveUrl(String.format("%s/bizImages/%s", AppUtils.getStringPreference("paptapUrl", activity), avatar), avatar);
                ImageManager imgManager = imageLoader;
                imgManager.displayForced(customImgName, activity, holder.image, String.format("bizImages/%s", ((MyApp) activity).dataManager.getBizId()), 100, 100, false);

            } else {

                holder.image.setImageResource(R.drawable.avatar);
            }

            if (!items.get(position).getId().isEmpty()) {
                holder.image.setVisibility(View.VISIBLE);
                holder.picBorder.setVisibility(View.VISIBLE);
            } else {
                holder.image.setVisibility(View.GONE);
                holder.picBorder.setVisibility(View.GONE);
            }
        }
        // Highlights the selected row, except when it is row 0 with an empty label. For example,
        // selectedIndex 2 colours row 2 with the appManagerColor preference and white text.
        // selectedIndex 0 with an empty first label leaves every row black on transparent.
        if (selectedIndex == position && (position != 0 || !holder.label.getText().equals(""))) {
            // Color.parseColor throws if the stored preference is not a valid colour string.
            holder.spinnerElement.setBackgroundColor(Color.parseColor(AppUtils.getAppPreference("appManagerColor")));
            holder.label.setTextColor(ContextCompat.getColor(activity, R.color.white));
        } else {
            holder.label.setTextColor(ContextCompat.getColor(activity, R.color.adminBlack));
            holder.spinnerElement.setBackgroundColor(Color.TRANSPARENT);
        }
        return v;
    }
 
    /**
     * Fields filled per row by getView or getDropDownView and stored in the view's tag.
     */
    public static class SpinnerViewHolder {
        public TextView label;
        public LinearLayout spinnerElement;
        public LinearLayout picBorder;
        public ImageView image;
    }
}
