package devTools;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image view from the app's layouts that ImageManager loads into like a plain ImageView.
 */
public class PopupState extends ImageView {

    public PopupState(Context context) {
        super(context);
    }

    public PopupState(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
