package ui.objects;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import devTools.AppUtils;

/**
 * A TextView in the business theme's header font: pref "font_header", taken from assets/fonts when
 * pref "font_location" is "assets", else from the downloaded fonts on disk (SplashScreen stores
 * both prefs). Without a font yet the default typeface stays.
 */
public class TextViewCustomFontHeader extends AppCompatTextView {

    public void applyFont() {
        String fontName = AppUtils.getAppPreference("font_header");
        if (fontName.isEmpty()) {
            return;
        }
        if (AppUtils.getAppPreference("font_location").equals("assets")) {
            setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/" + fontName));
        } else {
            String fontPath = AppUtils.getFontPath(fontName);
            if (!fontPath.equals("")) {
                setTypeface(Typeface.createFromFile(fontPath));
            }
        }
    }

    public TextViewCustomFontHeader(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);

        applyFont();
    }

    public TextViewCustomFontHeader(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        applyFont();
    }

    public TextViewCustomFontHeader(final Context context) {
        super(context);

        applyFont();
    }
}
