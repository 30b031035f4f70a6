/*
 * Supplies a GoogleMap info window built from the popup layout. It is filled with the marker's
 * title and snippet and, when a photo was given, one fixed bitmap shared by all markers.
 */
package devTools;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.paptap.pt407674.R;

public class GoogleBitmapInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {

    private View popupView = null;
    private LayoutInflater inflater= null;
    private Bitmap photo;

    public GoogleBitmapInfoWindowAdapter(LayoutInflater inflater, Bitmap photo) {
        this.inflater = inflater;
        this.photo = photo;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getInfoWindow(Marker marker) {
        // Inflated once and reused, so each marker's text overwrites the previous marker's in the
        // same view.
        if (null==popupView) {
            popupView = inflater.inflate(R.layout.popup, null);
        }

        ((TextView) popupView.findViewById(com.stripe.android.R.id.title)).setText(marker.getTitle());
        ((TextView) popupView.findViewById(R.id.snippet)).setText(marker.getSnippet());

        // Without a photo the icon view keeps what the layout sets.
        if (photo!=null) {
            ((ImageView) popupView.findViewById(com.stripe.android.R.id.icon)).setImageBitmap(photo);
        }

        return(popupView);
    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }
}
