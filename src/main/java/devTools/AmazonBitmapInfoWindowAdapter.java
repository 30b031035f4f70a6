/*
 * Implements a_2.a_3 with one fixed bitmap. Method a inflates the popup layout once, then on each
 * call fills its title and snippet from marker.c() and marker.b(). It also puts the constructor's
 * photo in the icon view when that photo is not null, and method b always returns null.
 */
package devTools;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amazon.geo.mapsv2.a_2;
import com.paptap.pt407674.R;

public class AmazonBitmapInfoWindowAdapter implements a_2.a_3 {

    Bitmap photo;

    private View popupView = null;
    private LayoutInflater inflater= null;

    public AmazonBitmapInfoWindowAdapter(LayoutInflater inflater, Bitmap photo) {
        this.inflater = inflater;
        this.photo = photo;
    }

    @SuppressLint("InflateParams")
    @Override
    public View a(com.amazon.geo.mapsv2.model.j_2 marker) {
        // Inflated only on the first call and kept, so every marker shown through this adapter
        // rewrites the same view.
        if (null==popupView) {
            popupView = inflater.inflate(R.layout.popup, null);
        }

        ((TextView) popupView.findViewById(com.stripe.android.R.id.title)).setText(marker.c());
        ((TextView) popupView.findViewById(R.id.snippet)).setText(marker.b());

        // A null photo leaves the icon view as the layout defines it.
        if (photo!=null) {
            ((ImageView) popupView.findViewById(com.stripe.android.R.id.icon)).setImageBitmap(photo);
        }

        return(popupView);
    }

    @Override
    public View b(com.amazon.geo.mapsv2.model.j_2 marker) {
        return null;
    }
}
