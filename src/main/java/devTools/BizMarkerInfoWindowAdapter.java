/*
 * Implements a_2.a_3 for business markers. Method a fills the shared popup with marker.c() and
 * marker.b(), then looks up marker.a() in data to get an index into items. It loads that entry's
 * biz_icon into the icon view through ImageManager, and method b returns null.
 */
package devTools;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amazon.geo.mapsv2.a_2;
import com.biz.dataManagement.BizDataUtils;
import com.paptap.pt407674.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Info window adapter for the business markers on the map
 */
public class BizMarkerInfoWindowAdapter implements a_2.a_3 {

    /**
     * Each entry holds one business's fields; the adapter reads only its "biz_icon" value.
     */
    private ArrayList<HashMap<String, String>> items;
    /**
     * Maps each marker's a() value to the decimal index of its entry in items, e.g. "3" selects
     * items.get(3).
     */
    private HashMap<String, String> data;
    private ImageManager loader;

    private View popupView = null;
    private LayoutInflater inflater= null;
    private Activity activity;

    public BizMarkerInfoWindowAdapter(LayoutInflater inflater, ArrayList<HashMap<String, String>> items, HashMap<String, String> data, Activity activity) {
        this.inflater = inflater;
        this.items = items;
        this.data = data;
        this.loader = new ImageManager(activity);
        this.activity = activity;//required for dynamic imageView population
    }

    @SuppressLint("InflateParams")
    @Override
    public View a(com.amazon.geo.mapsv2.model.j_2 marker) {
        if (null==popupView) {
            popupView = inflater.inflate(R.layout.popup, null);
        }

        ((TextView) popupView.findViewById(com.stripe.android.R.id.title)).setText(marker.c());
        ((TextView) popupView.findViewById(R.id.snippet)).setText(marker.b());

        ImageView icon = (ImageView) popupView.findViewById(com.stripe.android.R.id.icon);
        // This runs outside the try below, so it throws instead of returning the popup when the
        // marker is missing from data or the index is non-numeric or out of range.
        int position = Integer.parseInt(data.get(marker.a()));
        String iconStringPath = String.format("%s/icon/%s", AppUtils.getStringPreference("paptapUrl", activity), items.get(position).get("biz_icon"));

        String url = AppUtils.resolveUrl(iconStringPath, items.get(position).get("biz_icon"));
        icon.setTag(url);

        // Load failures are printed and ignored so the popup is still returned; the image is
        // cached under "bizImages/" plus the current business id.
        try {
            loader.displayForced(url, activity, icon, String.format("bizImages/%s", BizDataUtils.bizObject.getBizId()),
                    50, 50, true);
        }catch (Exception e){
            e.printStackTrace();
        }

        return(popupView);
    }

    @Override
    public View b(com.amazon.geo.mapsv2.model.j_2 marker) {
        return null;
    }

}
