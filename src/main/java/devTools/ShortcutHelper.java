/*
 * Adds and removes home-screen shortcuts that open ShortCut with a business id. On Android O and
 * later it goes through ShortcutManager, with the business id as the shortcut id. On older
 * versions it sends the launcher's install and uninstall broadcasts, carrying the launch intent,
 * the name and an icon scaled to the screen density. addShortcut first calls removeShortcut with
 * the same name and id, so an older launcher gets uninstall then install, and on O an already
 * pinned shortcut is disabled and then enabled again.
 */
package devTools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.os.Parcelable;
import android.util.DisplayMetrics;

import com.biz.dataManagement.BizDataUtils;
import com.global.ShortCut;
import com.paptap.pt407674.R;

import java.util.ArrayList;
import java.util.List;

public class ShortcutHelper extends Activity {

    /**
     * Every system service, resource, image load and broadcast goes through this context.
     */
    private Context context;

    public ShortcutHelper(Context context) {
        this.context = context;
    }

    /**
     * The second argument is passed as bizId, so it becomes the shortcut id and the "biz_id"
     * extra; the empty icon means the current business icon.
     */
    public void removeShortcut(String name, String url) {
        removeShortcut(name, url, "");
    }

    /**
     * Same mapping as the two-argument removeShortcut: url is used as bizId and the icon falls
     * back to the current business's.
     */
    public void addShortcut(String name, String url) {
        addShortcut(name, url, "");
    }

    public void removeShortcut(String name, String bizId, String bizIcon) {
        // On O and later only the pinned shortcut whose id is bizId is touched; name and bizIcon
        // go unused on this path.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ShortcutManager shortcutManager = context.getSystemService(ShortcutManager.class);
            List<String> shortcutsToDisable = new ArrayList<>();
            List<ShortcutInfo> shortcuts = shortcutManager.getPinnedShortcuts();
            // Adds bizId for each pinned shortcut whose id matches; shortcut ids are unique per
            // app, so the list holds at most one entry.
            for (int i = 0; i < shortcuts.size(); i++) {
                if (shortcuts.get(i).getId().equals(bizId)) {
                    shortcutsToDisable.add(bizId);
                }
            }
            // disableShortcuts is called only when a match was found.
            if(shortcutsToDisable.size() > 0) {
                shortcutManager.disableShortcuts(shortcutsToDisable);
            }
        } else {
            // An empty icon falls back to the current business's icon.
            if (bizIcon.equals("")) {
                bizIcon = BizDataUtils.bizObject.getBizIcon();
            }
            // Built the same way as in addShortcut, so the uninstall broadcast describes the same
            // shortcut that was installed.
            Intent intent = new Intent(context, ShortCut.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Combined with NEW_TASK, CLEAR_TASK makes the launch start a fresh task, clearing any
            // existing one for the activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.setAction(Intent.ACTION_MAIN);
            intent.putExtra("biz_id", bizId);
            intent.putExtra("push_id", "0");
            Intent shortIntent = new Intent();
            shortIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
            shortIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
            ImageManager imgLoader = new ImageManager(context);
            Bitmap bm = null;
            // The icon is loaded at 144x144 and then scaled by density: mdpi gives 48 (72 when the
            // screen is at least 800 px wide), tvdpi and hdpi give 72, xhdpi gives 96, and any other
            // density keeps 144.
            int icon_size = 144;
            // If loading throws, the default app icon resource is attached and bm stays null, so
            // no bitmap icon is added below.
            try {
                bm = imgLoader.loadCachedBitmap(bizIcon, String.format("icon/%s", bizId), 144, 144);
            } catch (Exception e) {
                Parcelable iconResource = Intent.ShortcutIconResource.fromContext(context, R.drawable.icon);
                shortIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconResource);
                bm = null;

            }

            if (bm != null) {
                DisplayMetrics metrics = context.getResources().getDisplayMetrics();
                if (metrics.densityDpi == DisplayMetrics.DENSITY_MEDIUM) {
                    icon_size = 48;
                    if (metrics.widthPixels >= 800) {
                        icon_size = 72;
                    }
                } else if (metrics.densityDpi == DisplayMetrics.DENSITY_TV || metrics.densityDpi == DisplayMetrics.DENSITY_HIGH) {
                    icon_size = 72;
                } else if (metrics.densityDpi == DisplayMetrics.DENSITY_XHIGH) {
                    icon_size = 96;
                }
                // The scaled copy replaces bm; passing true asks for filtered, smoother scaling.
                bm = Bitmap.createScaledBitmap(bm, icon_size, icon_size, true);
                shortIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON, bm);
            }else {
                Parcelable iconResource = Intent.ShortcutIconResource.fromContext(context, R.drawable.icon);
                shortIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconResource);

            }

            // The action is set last; the extras above tell the launcher which shortcut to drop.
            shortIntent.setAction("com.android.launcher.action.UNINSTALL_SHORTCUT");
            context.sendBroadcast(shortIntent);
        }
    }

    /**
     * Removes any existing copy first, then adds it again; the icon argument is reduced to its
     * last URI segment before both the removal and the image load.
     */
    public void addShortcut(String name, String bizId, String bizIcon) {
        // An empty bizIcon means the current business icon; only the last segment of whichever
        // value is chosen is passed on.
        String urlLastSegment = AppUtils.getUriLastSegment(bizIcon.equals("") ? BizDataUtils.bizObject.getBizIcon() : bizIcon);
        removeShortcut(name, bizId, urlLastSegment);
        Intent intent = new Intent(context, ShortCut.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.setAction(Intent.ACTION_MAIN);
        intent.putExtra("biz_id", bizId);
        intent.putExtra("push_id", "0");
        Intent shortIntent = new Intent();
        shortIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
        shortIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
        Bitmap bm = null;
        ImageManager imgLoader = new ImageManager(context);
        int icon_size = 144;
        try {
            // Loaded at 144x144 from the icon segment and cached under "icon/" plus the business
            // id; on failure bm stays null and the default icon resource is used.
            bm = imgLoader.loadCachedBitmap(urlLastSegment, String.format("icon/%s", bizId), 144, 144);
        } catch (Exception e) {
            Parcelable iconResource = Intent.ShortcutIconResource.fromContext(context, R.drawable.icon);
            shortIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconResource);
            bm = null;
        }

        if (bm != null) {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            // For example, densityDpi 160 on a screen 1080 px wide gives 72, 240 gives 72, 320
            // gives 96, and 480 falls to the default 144.
            switch (metrics.densityDpi)
            {
                case DisplayMetrics.DENSITY_MEDIUM: //mdpi 160
                    icon_size = 48;
                    if(metrics.widthPixels >= 800){
                        icon_size = 72;
                    }
                    break;
                case DisplayMetrics.DENSITY_TV: //tvdpi 213
                case DisplayMetrics.DENSITY_HIGH: //hdpi 240
                    icon_size = 72;
                    break;
                case DisplayMetrics.DENSITY_XHIGH: //xhdpi 320
                    icon_size = 96;
                    break;
                default:
                    icon_size = 144;
            }
            // Only the legacy broadcast gets the scaled copy; the Icon for ShortcutManager below
            // is built from the unscaled bm.
            shortIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON, Bitmap.createScaledBitmap(bm, icon_size, icon_size, true));
        } else {
            Parcelable iconResource = Intent.ShortcutIconResource.fromContext(context, R.drawable.icon);
            shortIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconResource);
        }
        // removeShortcut has just disabled any pinned shortcut with this id, so finding one here
        // means re-enabling it rather than pinning a second.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ShortcutManager shortcutManager = context.getSystemService(ShortcutManager.class);
            List<String> shortcutsToDisable = new ArrayList<>();
            List<ShortcutInfo> shortcuts = shortcutManager.getPinnedShortcuts();
            for (int i = 0; i < shortcuts.size(); i++) {
                if (shortcuts.get(i).getId().equals(bizId)) {
                    shortcutsToDisable.add(bizId);
                }
            }
            if(shortcutsToDisable.size() > 0) {
                shortcutManager.enableShortcuts(shortcutsToDisable);
            } else {
                // Falls back to the app icon resource when no bitmap was loaded.
                final Icon icon = bm != null ? Icon.createWithBitmap(bm) : Icon.createWithResource(context, R.drawable.icon);
                // When the launcher doesn't support pin requests, nothing is added on this path
                // and no broadcast is sent.
                if (shortcutManager.isRequestPinShortcutSupported()) {
                    ShortcutInfo newShortcut = new ShortcutInfo.Builder(context, bizId)
                            .setShortLabel(name)
                            .setLongLabel(name)
                            .setIcon(icon)
                            .setIntent(intent)
                            .build();
                    // The system asks the user to confirm the pin; with a null callback the app
                    // gets no notice of the answer.
                    shortcutManager.requestPinShortcut(newShortcut, null);
                }
            }
        } else {
            // Pre-O launchers install from this broadcast using the name, icon and launch intent
            // set above.
            shortIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
            context.sendBroadcast(shortIntent);
        }
    }
}
