/*
 * Adapts a list of maps for a spinner and can color its rows from the business theme. The closed
 * view shows each map's "_value" and tags the view with its "_id". The drop-down rows come from
 * the base SimpleAdapter binding. When defaultTheme is false, both views take their text color
 * from the theme, and the drop-down also gets theme background and divider colors. Otherwise the
 * drop-down gets a fixed light gray divider.
 */
package app.adapters;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.biz.dataManagement.BizDataUtils;
import com.paptap.pt407674.R;

import devTools.AppUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ThemedSpinnerAdapter extends SimpleAdapter {

    private Activity activity;
    public ThemedSpinnerAdapter(Activity context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to, boolean defaultTheme) {
        super(context, data, resource, from, to);
        this.defaultTheme = defaultTheme;
        this.activity = context;
    }



    /**
     * Set by the constructor; true keeps the layout's own colors, and false pulls colors from
     * BizDataUtils.bizObject's theme.
     */
    public boolean defaultTheme = false;

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {

        // super.getView is SimpleAdapter's binding with the constructor's resource and from/to
        // mapping, not this class's getView.
        View v = super.getView(position, convertView, parent);
        // The cast requires the drop-down parent to be a ListView. The divider is reset on every
        // row request, at a height of 1 pixel.
        ListView lv = (ListView) parent;
        if (defaultTheme) {
            lv.setDivider(new ColorDrawable(ContextCompat.getColor(activity, R.color.purchaceGrayLight)));
        } else {
            // The divider uses a translucent form of the theme's text color.
            lv.setDivider(new ColorDrawable(AppUtils.toTranslucentColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor())));
        }

        lv.setDividerHeight(1);

        // Get the text view as usual
        TextView textView = (TextView) v.findViewById(R.id.text1);
        // Set padding
        textView.setPadding(10, 5, 10, 5);
        // Color.parseColor throws IllegalArgumentException if the theme color strings are not
        // valid color text.
        if (!defaultTheme) {
            // Apply the theme colors to the item text and the list background
            textView.setTextColor(
                    Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor())
            );

            parent.setBackgroundColor(
                    Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getBackgroundColor())
            );

        }

        return v;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {

            LayoutInflater infalInflater = (LayoutInflater) activity.getLayoutInflater();
            convertView = infalInflater.inflate(R.layout.custom_spinner_item_text, parent, false);

        }

        // Each data entry must be a HashMap of strings with "_value" for the text and "_id" for
        // the view tag.
        HashMap<String, String> item = (HashMap<String, String>) this.getItem(position);
        TextView text = (TextView) convertView.findViewById(R.id.text1);
        text.setText(item.get("_value"));
        if (!defaultTheme) {
            text.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));
        }
        convertView.setTag(item.get("_id"));
        return convertView;
    }
}
