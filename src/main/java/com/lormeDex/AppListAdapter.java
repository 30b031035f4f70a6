/*
 * Feeds a RecyclerView with app entries, one inflated grid cell per AppItem, and reports taps on a
 * cell's manage or preview area to the owner through OnAppActionListener. The adapter keeps the
 * caller's list by reference. replaceItems copies new items into that same list object, while
 * setItems swaps the reference; both redraw every row. Each view holder binds the name, install
 * count and push count, loads the icon through the adapter's single ImageManager, and applies
 * permission rules to the counters. The context is cast to Activity for image loading, so it must
 * be an Activity.
 */
package com.lormeDex;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.forms.PermissionChecker;

import com.biz.dataManagement.AppItem;
import com.paptap.pt407674.R;

import devTools.AppUtils;
import devTools.ImageManager;

import java.util.ArrayList;

class AppListAdapter extends RecyclerView.Adapter<AppListAdapter.AppViewHolder> {

    /**
     * Backing list, the same object the caller passed in, so replaceItems changes the caller's
     * list too.
     */
    private ArrayList<AppItem> items;
    private Context context;
    private final OnAppActionListener listener;

    /**
     * Created once in the constructor, so every holder loads icons through this one loader.
     */
    public ImageManager imageLoader;

    public Typeface boldTypeface;
    public Typeface regularTypeface;

    /**
     * Callback for cell taps; AppViewHolder.onClick sends action 1 for the manage area and 2 for
     * the preview area.
     */
    public interface OnAppActionListener {
        void onAction(AppItem app, short action);
    }

    AppListAdapter(Context con, ArrayList<AppItem> data, OnAppActionListener l) {
        items = data;
        context = con;
        listener = l;
        imageLoader = new ImageManager(con);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Clears and refills the existing list object, so anyone holding the old reference sees the
     * new contents. Passing the adapter's own list empties it, because clear runs before addAll.
     */
    public void replaceItems(ArrayList<AppItem> newItems) {
        items.clear();
        items.addAll(newItems);
        notifyDataSetChanged();
    }

    /**
     * Swaps in newItems without copying, so later changes the caller makes to that list show up
     * here after the next refresh.
     */
    public void setItems(ArrayList<AppItem> newItems) {
        items = newItems;
        notifyDataSetChanged();
    }

    @Override
    public AppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the cell itself.
        View itemView = LayoutInflater.from(context).inflate(R.layout.biz_grid_adapter_cell, parent, false);
        return new AppViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(AppViewHolder holder, int position) {
        // bind stores the item in the holder, so onClick reports the row currently shown even
        // after the holder is recycled for another position.
        holder.bind(items.get(position), listener);
    }

    /**
     * Inner class, so it reads the adapter's context, imageLoader and listener directly; onClick
     * uses the adapter's listener field, not the one passed to bind.
     */
    class AppViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private AppItem item;
        private ImageView appImage;
        private ImageView editIcon;
        private TextView nameText;
        private TextView installsText;
        private TextView pushLeftText;

        private LinearLayout manageLayout;
        private LinearLayout previewLayout;

        /**
         * Child views are looked up once per cell, so bind only has to set values.
         */
        AppViewHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.appNameText);
            installsText = (TextView) itemView.findViewById(R.id.txtInstalls);
            pushLeftText = (TextView) itemView.findViewById(R.id.txtPushLeft);
            TextView manageText = (TextView) itemView.findViewById(R.id.manageApp);
            appImage = (ImageView) itemView.findViewById(R.id.appImageView);
            editIcon = (ImageView) itemView.findViewById(R.id.ic_pencil);

            manageLayout = (LinearLayout) itemView.findViewById(R.id.manageWrapper);
            previewLayout = (LinearLayout) itemView.findViewById(R.id.previewWrapper);
        }

        // Bind values to item
        void bind(AppItem appItem, OnAppActionListener listener) {
            item = appItem;
            nameText.setText(appItem.getName());
            installsText.setText(appItem.getInstalls());
            pushLeftText.setText(item.getPushLeft());

            // For example, a preference base B and icon name a.png give B/icon/a.png; resolveUrl
            // then receives this and the bare icon name.
            String icon_url = String.format("%s/icon/%s",
                                            AppUtils.getStringPreference("paptapUrl", context),
                                            appItem.getIconName());
            // Format URL
            String iconFull = AppUtils.resolveUrl(icon_url, appItem.getIconName());
            appImage.setTag(iconFull);

            // Asks for a 110 by 110 image; if the adapter was built with a non-Activity context,
            // the cast throws ClassCastException.
            imageLoader.loadSized(iconFull, (Activity) context, appImage, 110, 110);

            // Apply access permissions
            PermissionChecker.applyPermission(installsText, appItem.getPermission());
            PermissionChecker.applyPermission(itemView.findViewById(R.id.imgInstalls), appItem.getPermission());
            // A nonzero push mode hides the push counter and its icon. With mode 0, they follow
            // the same permission rule as the installs counter and its icon.
            if (appItem.getPushMode() != 0) {
                pushLeftText.setVisibility(View.GONE);
                itemView.findViewById(R.id.imgPushLeft).setVisibility(View.GONE);
            } else {
                PermissionChecker.applyPermission(pushLeftText, appItem.getPermission());
                PermissionChecker.applyPermission(itemView.findViewById(R.id.imgPushLeft), appItem.getPermission());
            }

            // Set again on each bind. The holder itself is the listener, so the same object is
            // attached every time.
            manageLayout.setOnClickListener(this);
            previewLayout.setOnClickListener(this);

            // The pencil icon is tinted adminBlueDark on every bind, whatever the item.
            AppUtils.setImageTint(editIcon, ContextCompat.getColor(context, R.color.adminBlueDark));
        }

        @Override
        public void onClick(View view) {
            // Clicks from any other view id are ignored.
            switch (view.getId()) {
                case R.id.manageWrapper:
                    listener.onAction(item, (short) 1);
                    break;
                case R.id.previewWrapper:
                    listener.onAction(item, (short) 2);
                    break;
            }
        }
    }
}
