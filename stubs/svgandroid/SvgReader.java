/*
 * Stand-in for the unserved SVG library svgandroid (svgandroid.SvgReader / SvgPicture, a renamed
 * svg-android). It keeps only the members this app calls.
 * parse(svg, searchColor, replaceColor, width, height) draws the SVG text, scaled from its viewBox
 * (or width/height) to width x height, into a picture. Shapes: path, rect, circle, ellipse, line,
 * polyline, polygon, inside nested g/svg elements (nothing inside defs, clipPath, mask or
 * symbol); fill, stroke, stroke-width, opacity and fill-opacity from attributes or style;
 * transform (matrix, translate, scale, rotate). As in svg-android, a fill or stroke colour whose
 * RGB equals searchColor's RGB is drawn in replaceColor (fills without a colour are black).
 * Gives null when the text is not SVG.
 */
package svgandroid;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Picture;
import android.graphics.RectF;
import android.util.Xml;

import androidx.core.graphics.PathParser;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;

public final class SvgReader {

    private SvgReader() {
    }

    public static SvgPicture parse(String svg, int searchColor, int replaceColor, float width, float height) {
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(svg));
            Picture picture = new Picture();
            Canvas canvas = null;
            Deque<Map<String, String>> styles = new ArrayDeque<>();
            int depth = 0;
            int hiddenDepth = 0;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    Map<String, String> attrs = readAttributes(parser, styles.isEmpty() ? null : styles.peek());
                    String name = parser.getName();
                    if (canvas == null) {
                        if (!"svg".equals(name)) {
                            return null;
                        }
                        canvas = picture.beginRecording((int) Math.ceil(width), (int) Math.ceil(height));
                        RectF box = viewBox(attrs, width, height);
                        Matrix fit = new Matrix();
                        fit.setRectToRect(box, new RectF(0, 0, width, height), Matrix.ScaleToFit.FILL);
                        canvas.save();
                        canvas.concat(fit);
                    } else {
                        canvas.save();
                    }
                    applyTransform(canvas, attrs.get("transform"));
                    styles.push(attrs);
                    depth++;
                    if (hiddenDepth == 0 && (name.equals("defs") || name.equals("clipPath") || name.equals("mask") || name.equals("symbol"))) {
                        hiddenDepth = depth;
                    }
                    Path path = hiddenDepth == 0 ? shape(name, attrs) : null;
                    if (path != null) {
                        draw(canvas, path, attrs, searchColor, replaceColor);
                    }
                } else if (event == XmlPullParser.END_TAG && depth > 0) {
                    canvas.restore();
                    styles.pop();
                    if (depth == hiddenDepth) {
                        hiddenDepth = 0;
                    }
                    depth--;
                }
            }
            if (canvas == null) {
                return null;
            }
            picture.endRecording();
            return new SvgPicture(picture);
        } catch (Exception e) {
            return null;
        }
    }

    /** The element's attributes, with inherited presentation attributes and its style="" merged in. */
    private static Map<String, String> readAttributes(XmlPullParser parser, Map<String, String> parent) {
        Map<String, String> attrs = new HashMap<>();
        if (parent != null) {
            for (String key : new String[]{"fill", "stroke", "stroke-width", "fill-opacity", "fill-rule"}) {
                if (parent.containsKey(key)) {
                    attrs.put(key, parent.get(key));
                }
            }
        }
        for (int i = 0; i < parser.getAttributeCount(); i++) {
            attrs.put(parser.getAttributeName(i), parser.getAttributeValue(i));
        }
        String style = attrs.get("style");
        if (style != null) {
            for (String part : style.split(";")) {
                int colon = part.indexOf(':');
                if (colon > 0) {
                    attrs.put(part.substring(0, colon).trim(), part.substring(colon + 1).trim());
                }
            }
        }
        return attrs;
    }

    private static float number(String value, float fallback) {
        if (value == null) {
            return fallback;
        }
        String v = value.trim().replaceAll("[a-z%]+$", "");
        try {
            return Float.parseFloat(v);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static float[] numbers(String text) {
        String[] parts = text.trim().split("[\\s,]+");
        float[] out = new float[parts.length];
        int n = 0;
        for (String p : parts) {
            if (!p.isEmpty()) {
                out[n++] = Float.parseFloat(p);
            }
        }
        float[] result = new float[n];
        System.arraycopy(out, 0, result, 0, n);
        return result;
    }

    private static RectF viewBox(Map<String, String> attrs, float width, float height) {
        String vb = attrs.get("viewBox");
        if (vb != null) {
            float[] v = numbers(vb);
            if (v.length == 4) {
                return new RectF(v[0], v[1], v[0] + v[2], v[1] + v[3]);
            }
        }
        return new RectF(0, 0, number(attrs.get("width"), width), number(attrs.get("height"), height));
    }

    private static void applyTransform(Canvas canvas, String transform) {
        if (transform == null) {
            return;
        }
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("(\\w+)\\s*\\(([^)]*)\\)").matcher(transform);
        while (m.find()) {
            float[] a = numbers(m.group(2));
            Matrix matrix = new Matrix();
            switch (m.group(1)) {
                case "matrix":
                    if (a.length == 6) {
                        matrix.setValues(new float[]{a[0], a[2], a[4], a[1], a[3], a[5], 0, 0, 1});
                    }
                    break;
                case "translate":
                    matrix.setTranslate(a.length > 0 ? a[0] : 0, a.length > 1 ? a[1] : 0);
                    break;
                case "scale":
                    matrix.setScale(a.length > 0 ? a[0] : 1, a.length > 1 ? a[1] : (a.length > 0 ? a[0] : 1));
                    break;
                case "rotate":
                    if (a.length == 3) {
                        matrix.setRotate(a[0], a[1], a[2]);
                    } else if (a.length > 0) {
                        matrix.setRotate(a[0]);
                    }
                    break;
                default:
                    break;
            }
            canvas.concat(matrix);
        }
    }

    private static Path shape(String name, Map<String, String> a) {
        Path path = new Path();
        switch (name) {
            case "path":
                return a.get("d") != null ? PathParser.createPathFromPathData(a.get("d")) : null;
            case "rect": {
                float x = number(a.get("x"), 0), y = number(a.get("y"), 0);
                float w = number(a.get("width"), 0), h = number(a.get("height"), 0);
                float rx = number(a.get("rx"), number(a.get("ry"), 0));
                float ry = number(a.get("ry"), rx);
                path.addRoundRect(new RectF(x, y, x + w, y + h), rx, ry, Path.Direction.CW);
                return path;
            }
            case "circle":
                path.addCircle(number(a.get("cx"), 0), number(a.get("cy"), 0), number(a.get("r"), 0), Path.Direction.CW);
                return path;
            case "ellipse": {
                float cx = number(a.get("cx"), 0), cy = number(a.get("cy"), 0);
                float rx = number(a.get("rx"), 0), ry = number(a.get("ry"), 0);
                path.addOval(new RectF(cx - rx, cy - ry, cx + rx, cy + ry), Path.Direction.CW);
                return path;
            }
            case "line":
                path.moveTo(number(a.get("x1"), 0), number(a.get("y1"), 0));
                path.lineTo(number(a.get("x2"), 0), number(a.get("y2"), 0));
                return path;
            case "polyline":
            case "polygon": {
                if (a.get("points") == null) {
                    return null;
                }
                float[] p = numbers(a.get("points"));
                for (int i = 0; i + 1 < p.length; i += 2) {
                    if (i == 0) {
                        path.moveTo(p[i], p[i + 1]);
                    } else {
                        path.lineTo(p[i], p[i + 1]);
                    }
                }
                if (name.equals("polygon")) {
                    path.close();
                }
                return path;
            }
            default:
                return null;
        }
    }

    /** The colour of a fill/stroke value, or null for "none"; searchColor's RGB becomes replaceColor. */
    private static Integer color(String value, int searchColor, int replaceColor) {
        if (value == null || value.equals("none") || value.startsWith("url(")) {
            return null;
        }
        int c;
        if (value.startsWith("#") && value.length() == 4) {
            c = Color.parseColor("#" + value.charAt(1) + value.charAt(1) + value.charAt(2) + value.charAt(2)
                    + value.charAt(3) + value.charAt(3));
        } else if (value.startsWith("rgb(")) {
            float[] v = numbers(value.substring(4, value.indexOf(')')));
            c = Color.rgb((int) v[0], (int) v[1], (int) v[2]);
        } else {
            c = Color.parseColor(value);
        }
        if ((c & 0xFFFFFF) == (searchColor & 0xFFFFFF)) {
            return replaceColor;
        }
        return c;
    }

    private static void draw(Canvas canvas, Path path, Map<String, String> a, int searchColor, int replaceColor) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        float opacity = number(a.get("opacity"), 1f);
        if ("evenodd".equals(a.get("fill-rule"))) {
            path.setFillType(Path.FillType.EVEN_ODD);
        }
        Integer fill = color(a.containsKey("fill") ? a.get("fill") : "#000000", searchColor, replaceColor);
        if (fill != null) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(fill);
            paint.setAlpha((int) (Color.alpha(fill) * opacity * number(a.get("fill-opacity"), 1f)));
            canvas.drawPath(path, paint);
        }
        Integer stroke = color(a.get("stroke"), searchColor, replaceColor);
        if (stroke != null) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(number(a.get("stroke-width"), 1f));
            paint.setColor(stroke);
            paint.setAlpha((int) (Color.alpha(stroke) * opacity));
            canvas.drawPath(path, paint);
        }
    }
}
