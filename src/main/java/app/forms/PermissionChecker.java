package app.forms;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;

import com.biz.dataManagement.AppItem;
import com.global.PaptapApplication;

import devTools.LocalDatabase;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * The actions the signed-in user may not perform in the app manager: the permissions list the
 * server sends for the current app (setPermissions) names the restricted actions, so an empty
 * list (the owner's) restricts nothing. Views for a restricted action are hidden or disabled.
 *
 * It also turns the login reply's app list into AppItems and stores the category list.
 */
public class PermissionChecker {

    private static final float DISABLED_ALPHA = 0.4f;

    private static final Set<String> restrictedActions = new HashSet<>();

    public static void setPermissions(JSONArray permissions) {
        restrictedActions.clear();
        for (int i = 0; i < permissions.length(); i++) {
            restrictedActions.add(permissions.optString(i));
        }
    }

    public static boolean isAllowed(String action) {
        return !isRestricted(action);
    }

    public static boolean isRestricted(String action) {
        return restrictedActions.contains(action);
    }

    public static boolean isDisabled(String action) {
        return !isAllowed(action);
    }

    /**
     * Hides the view when the action is not allowed; returns whether it is.
     */
    public static boolean isViewAllowed(View view, String action) {
        return isViewAllowed(view, isAllowed(action));
    }

    public static boolean isViewAllowed(View view, boolean allowed) {
        if (!allowed) {
            view.setVisibility(View.GONE);
        }
        return allowed;
    }

    public static void restrictView(View view, String action) {
        isViewAllowed(view, action);
    }

    /**
     * Greys out and disables the view when the action is not allowed.
     */
    public static void applyPermission(View view, String action) {
        if (!isAllowed(action)) {
            setViewEnabled(view, false);
        }
    }

    public static void setViewEnabled(View view, boolean enabled) {
        view.setEnabled(enabled);
        view.setClickable(enabled);
        view.setAlpha(enabled ? 1f : DISABLED_ALPHA);
    }

    /**
     * One AppItem per app of the login reply.
     */
    public static ArrayList<AppItem> parseApps(JSONArray apps) {
        ArrayList<AppItem> items = new ArrayList<>();
        for (int i = 0; i < apps.length(); i++) {
            try {
                JSONObject app = apps.getJSONObject(i);
                AppItem item = new AppItem();
                item.setBizId(app.getString("biz_id"));
                // the business's currency (new coupons, plan prices)
                item.setCurrencyCode(app.getString("ess_currency"));
                item.setCurrencySymbol(app.getString("ess_currency_symbol"));
                items.add(FormBuilder.applyBizJson(item, app));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return items;
    }

    /**
     * Replaces the local business category list (tbl_sub_categories) with the server's.
     */
    public static void storeCategories(JSONArray categories) {
        SQLiteDatabase db = new LocalDatabase(PaptapApplication.getAppContext()).getWritableDatabase();
        db.beginTransaction();
        try {
            db.delete("tbl_sub_categories", null, null);
            for (int i = 0; i < categories.length(); i++) {
                JSONObject category = categories.getJSONObject(i);
                ContentValues values = new ContentValues();
                values.put("sub_sub_id", category.getString("sub_sub_id"));
                values.put("sub_name_eng", category.getString("sub_name_eng"));
                db.insert("tbl_sub_categories", null, values);
            }
            db.setTransactionSuccessful();
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            db.close();
        }
    }
}
