package devTools;

import android.app.Activity;
import android.widget.ImageView;

import com.paptap.pt407674.R;
import com.squareup.picasso.Picasso;

/**
 * Shows a person's picture, or the default avatar when there is none.
 */
public class AvatarLoader {

    public static void loadAvatar(Activity activity, ImageView view, String url) {
        if (AppUtils.isBlankOrNull(url)) {
            view.setImageResource(R.drawable.avatar);
            return;
        }
        Picasso.with(activity).load(url).placeholder(R.drawable.avatar).error(R.drawable.avatar).into(view);
    }
}
