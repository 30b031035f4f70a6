/*
 * A text view that sets the Open Sans SemiBold face from assets in all three constructors and,
 * when reseller_id is not "0", recolors text whose current color equals adminBlueDark using the
 * appManagerColor preference.
 */
package ui.objects;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.global.PaptapApplication;
import com.paptap.pt407674.R;

import devTools.AppUtils;

public class TextViewOpenSansSemiBold extends AppCompatTextView{
    public void applyFont() {
        setTypeface(Typeface.createFromAsset(this.getContext().getAssets(), "fonts/opensanssemibold.ttf"));

        // Both conditions must hold for the swap; applyFont is public, so calling it again reloads
        // the face and repeats the color check against whatever color is current then.
        if (getCurrentTextColor() == ContextCompat.getColor(PaptapApplication.getAppContext(), R.color.adminBlueDark) && !this.getResources().getString(R.string.reseller_id).equals("0"))
            this.setTextColor(Color.parseColor(AppUtils.getAppPreference("appManagerColor")));
    }

    public TextViewOpenSansSemiBold(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);

        applyFont();
    }

    public TextViewOpenSansSemiBold(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        applyFont();
    }

    public TextViewOpenSansSemiBold(final Context context) {
        super(context);

        applyFont();
    }
}
