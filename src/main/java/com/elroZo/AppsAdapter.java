/*
 * Shows a list of Category items in a RecyclerView, one row per category, inflating every row from
 * the layout id given to the constructor. The view holder writes the cleaned category name into
 * the row's title and colours it with the theme's primary colour when the category id equals
 * selectedId, otherwise black. A tap on a row passes that row's Category to the listener supplied
 * at construction. themeConfig and selectedId are public fields read at bind time, so a change to
 * them shows only after rows are rebound.
 */
package com.elroZo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.biz.dataManagement.Category;
import com.biz.dataManagement.MarketData;
import com.paptap.pt407674.R;

import devTools.ImageManager;

import java.util.ArrayList;

@SuppressLint({"ParserError", "ParserError"})
public class AppsAdapter extends RecyclerView.Adapter<AppsAdapter.AppViewHolder> {
    public  MarketData      themeConfig;
    private Activity        activity;
    public  ArrayList<Category> items = new ArrayList<Category>();
    private int         itemLayoutId;
    // Compared with each Category id in bind; with the default 0, a category whose id is 0 gets
    // the primary colour.
    public  int         selectedId = 0;
    private final OnItemClickListener listener;


    public AppsAdapter(Activity activity, ArrayList<Category> items, int itemType, OnItemClickListener myListener) {
        this.activity       = activity;
        this.items          = items;
        // Despite the parameter name this is a layout resource id; the layout must contain a
        // TextView with id elementTitle.
        this.itemLayoutId   = itemType;
        this.listener       = myListener;
        new ImageManager(activity);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(AppViewHolder appViewHolder, int itemPosition) {
        appViewHolder.bind(items.get(itemPosition), listener, itemPosition);
    }

    @Override
    public AppViewHolder onCreateViewHolder(ViewGroup parent, int layoutType) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        // attachToRoot is false because the RecyclerView adds the row view itself.
        View view = inflater.inflate(itemLayoutId, parent, false);

        return new AppViewHolder(view);
    }

    class AppViewHolder extends RecyclerView.ViewHolder{
        TextView            titleView;


        AppViewHolder(View view) {
            super(view);
            titleView           = (TextView) view.findViewById(R.id.elementTitle);
        }


        void bind(final Category data, final OnItemClickListener listener, int itemPosition) {
            // The regexes match a literal backslash before a quote, so a name like "Joe\'s "
            // becomes "Joe's".
            String elementName = data.getName().trim().replaceAll("\\\\'", "'").replaceAll("\\\\\"", "\"");
            titleView.setText(elementName);

            // Both branches set a colour because holders are reused; without the black branch a
            // recycled row would keep the highlight.
            if(selectedId == data.getId())
                titleView.setTextColor(Color.parseColor(themeConfig.getPrimaryColor()));
            else
                titleView.setTextColor(ColorStateList.valueOf(ContextCompat.getColor(activity, R.color.black)));

            // The listener is replaced on every bind so a tap reports the category most recently
            // bound to this row.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(data);
                }
            });
        }
    }

    public static interface OnItemClickListener {
        void onItemClick(Category item);
    }
}
