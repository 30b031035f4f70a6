/*
 * Stand-in for the unserved SVG library svgandroid (svgandroid.SvgReader / SvgPicture, a renamed
 * svg-android). It keeps only the members this app calls: the picture an SVG was drawn into,
 * handed out as a Drawable.
 */
package svgandroid;

import android.graphics.Picture;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PictureDrawable;

public class SvgPicture {

    private final Picture picture;

    SvgPicture(Picture picture) {
        this.picture = picture;
    }

    public Drawable createDrawable() {
        return new PictureDrawable(picture);
    }
}
