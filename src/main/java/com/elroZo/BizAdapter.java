/*
 * Feeds a RecyclerView with one row per AppData, showing the icon, name and category name plus an
 * options button tinted with the theme colour. Tapping that button opens a popup built from the
 * favorites_actions menu anchored to the button. Choosing Open, Restore icon or Uninstall calls
 * the OptionsListener given to the constructor with the row's item, its position and the string
 * "open", "restore" or "uninstall". The caller owns the item list and decides what each action
 * does.
 */
package com.elroZo;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuPopupHelper;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import com.biz.dataManagement.AppData;
import com.biz.dataManagement.MarketData;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.paptap.pt407674.R;

import devTools.AppUtils;

import java.util.ArrayList;

public class BizAdapter extends RecyclerView.Adapter<BizAdapter.BizViewHolder> {

    Activity activity;
    private ArrayList<AppData> items = new ArrayList<>();
    private int layoutRes;

    /**
     * Must be assigned before any row binds, because bind reads its theme colour for every row.
     */
    public MarketData themeConfig;

    /**
     * Receives the item, position and action string chosen from a row's popup menu.
     */
    private final OptionsListener optionsListener;
    public interface OptionsListener {
        void onOptionSelected(AppData itemData, int position, String action);
    }


    public BizAdapter(Activity a, ArrayList<AppData> items, int layoutRes, OptionsListener optionsListener) {

        this.activity = a;
        this.items = items;
        this.layoutRes = layoutRes;
        this.optionsListener = optionsListener;
    }


    @Override
    public int getItemCount() {

        return items.size();
    }


    @Override
    public void onBindViewHolder(BizViewHolder holder, int pos) {
        int position = pos;
        // The position handed to bind is fixed when the row is bound. If the list changes without
        // a rebind, the listener later gets that earlier position.
        holder.bind(items.get(pos), optionsListener, position);
    }


    @NonNull
    @Override
    public BizViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(activity).inflate(layoutRes, parent, false);
        return new BizViewHolder(v);
    }


    class BizViewHolder extends RecyclerView.ViewHolder {

        ImageView iconView, optionsView;
        TextView nameView, categoryView;

        BizViewHolder(View itemView) {
            super(itemView);

            iconView = itemView.findViewById(R.id.bizIcon);
            nameView = itemView.findViewById(R.id.bizName);
            categoryView = itemView.findViewById(R.id.bizCategory);
            optionsView = itemView.findViewById(R.id.textViewOptions);

        }

        void bind(final AppData item, final BizAdapter.OptionsListener listener, int position) {

            nameView.setText(item.getName());
            categoryView.setText(item.getCategoryName());
            RequestCreator picRequest;
            // The icon is loaded from the item's URL at its natural size, with no resize step.
            picRequest = Picasso.with(activity).load(item.getIconUrl());
            picRequest.into(iconView);


            // tint the options icon with the theme color.
            AppUtils.setImageTint(optionsView, Color.parseColor(themeConfig.getThemeColor()));


            // Each bind creates a new listener holding this row's item and position, replacing the
            // one from the row's previous use.
            optionsView.setOnClickListener(new OptionsClickListener(listener, item, position));

        }


        class OptionsClickListener implements View.OnClickListener {

            final AppData item;
            final int position;
            final BizAdapter.OptionsListener listener;

            OptionsClickListener(final BizAdapter.OptionsListener listener, AppData item, int position) {
                this.listener = listener;
                this.item = item;
                this.position = position;
            }

            @Override
            public void onClick(View v) {

                // creating the popup menu on ImageView.
                PopupMenu popup = new PopupMenu(activity, optionsView, Gravity.END);

                // inflate the menu resource.
                popup.inflate(R.menu.favorites_actions);

                // set menu item click listener.
                popup.setOnMenuItemClickListener(new OptionsMenuListener());

                // The helper shows the PopupMenu's own MenuBuilder, so item clicks still reach the
                // OptionsMenuListener set just above. popup.show() is never called; this helper is
                // what displays the menu.
                MenuPopupHelper optionsPopup = new MenuPopupHelper(activity, (MenuBuilder) popup.getMenu(), optionsView);
                optionsPopup.show();

            }


            class OptionsMenuListener implements PopupMenu.OnMenuItemClickListener {

                @Override
                public boolean onMenuItemClick(MenuItem item) {

                    // Maps the three menu ids to action strings. Any other id does nothing.
                    switch (item.getItemId()) {

                        case R.id.menuOpen:
                            listener.onOptionSelected(OptionsClickListener.this.item, position, "open");
                            break;

                        case R.id.menuRestoreIcon:
                            listener.onOptionSelected(OptionsClickListener.this.item, position, "restore");
                            break;

                        case R.id.menuUninstall:
                            listener.onOptionSelected(OptionsClickListener.this.item, position, "uninstall");
                            break;
                    }

                    // Returns false in every case, including the handled ones.
                    return false;
                }


            }


        }
    }

}
