package app.adapters;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.biz.dataManagement.BizDataUtils;
import com.biz.dataManagement.PTBizModData;

import java.util.HashMap;

import devTools.AppUtils;
import devTools.ImageManager;

/**
 * Cover-flow adapter over the visible-modules map, which is keyed by position as a string ("0",
 * "1", ...). loadModuleImages downloads every module image (network I/O, so it runs off the UI
 * thread); until then a cell is an empty image view.
 */
public class ModuleImageAdapter extends BaseAdapter {

    private final Activity activity;
    private final HashMap<String, Object> modules;
    private final HashMap<String, Bitmap> images = new HashMap<>();
    private final ImageManager imageLoader;

    public ModuleImageAdapter(Activity activity, HashMap<String, Object> modules) {
        this.activity = activity;
        this.modules = modules;
        this.imageLoader = new ImageManager(activity);
    }

    /**
     * Icons whose name contains "mod" come from the theme as mod<id>.svg, the others from
     * <paptapUrl>/modimg/<icon>, as in the module grid.
     */
    public void loadModuleImages() {
        String themeName = BizDataUtils.bizObject.getThemeObject().getTarget().getThemeName();
        String mainColor = BizDataUtils.bizObject.getThemeObject().getTarget().getMainColor();
        for (int i = 0; i < modules.size(); i++) {
            PTBizModData module = (PTBizModData) modules.get(String.valueOf(i));
            if (module == null) continue;
            Bitmap bitmap;
            if (module.getIcon().contains("mod")) {
                String url = String.format("%s/templates/%s/mod%s.svg", AppUtils.getStringPreference("themeUrl", activity), themeName, module.getModId());
                bitmap = imageLoader.loadSvgBitmap(url, "mod" + module.getModId(), String.format("theme/%s", themeName), mainColor, 200, 200, true);
            } else {
                String url = String.format("%s/modimg/%s", AppUtils.getStringPreference("paptapUrl", activity), module.getIcon());
                bitmap = imageLoader.loadBitmap(url, String.format("modimg/%s", BizDataUtils.bizObject.getBizId()), 200, 200);
            }
            if (bitmap != null) {
                synchronized (images) {
                    images.put(String.valueOf(i), bitmap);
                }
            }
        }
    }

    @Override
    public int getCount() {
        return modules.size();
    }

    @Override
    public Object getItem(int position) {
        return modules.get(String.valueOf(position));
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(activity);
        int size = AppUtils.dpToPx(150);
        imageView.setLayoutParams(new Gallery.LayoutParams(size, size));
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        Bitmap bitmap;
        synchronized (images) {
            bitmap = images.get(String.valueOf(position));
        }
        imageView.setImageBitmap(bitmap);
        return imageView;
    }
}
