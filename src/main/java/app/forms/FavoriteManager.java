/*
 * Keeps the customer's favourites in an ObjectBox box and replaces them with server lists. The
 * single-item calls all go through findFavorites, which matches rows by business id, module id and
 * parent id. Server arrays become rows in parseRows and are written by storeWishList, either on a
 * given executor (parseWishList) or on the calling thread (saveWishlist). Every bizId string must
 * parse as an int, or Integer.parseInt throws NumberFormatException.
 */
package app.forms;

import android.app.Activity;

import com.biz.dataManagement.BizDataUtils;
import com.biz.dataManagement.PTBizLevelData;
import com.biz.dataManagement.WishListObject;
import com.biz.dataManagement.WishListProperties;
import com.global.PaptapApplication;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;

import io.objectbox.Box;

/**
 * The customer's favourites (wish list), kept in the local store as WishListObject rows keyed by
 * business, module and parent row. The server's copy arrives with the personal zone ("wishlist")
 * and the socket's clientWishlistData message and replaces the local rows of that business.
 */
public class FavoriteManager {

    private static Box<WishListObject> wishListBox() {
        return PaptapApplication.getBoxStore().boxFor(WishListObject.class);
    }

    private static ArrayList<WishListObject> findFavorites(String bizId, int modId, int parentId) {
        ArrayList<WishListObject> found = new ArrayList<>();
        // Only bizId is a query condition; module and parent id are compared per row, and every
        // matching row is returned, duplicates included.
        for (WishListObject item : wishListBox().query().equal(WishListProperties.bizId, Integer.parseInt(bizId)).build().find()) {
            if (item.getModuleId() == modId && item.getParentId() == parentId) {
                found.add(item);
            }
        }
        return found;
    }

    public static boolean isFavorite(String bizId, int modId, int parentId) {
        return !findFavorites(bizId, modId, parentId).isEmpty();
    }

    public static void addFavorite(String bizId, int modId, int parentId, int levelNo, Activity activity) {
        if (isFavorite(bizId, modId, parentId)) {
            return;
        }
        // Id 0 makes ObjectBox insert a new row and assign its id; only the keys and levelNo are
        // set, and the display fields stay null or 0.
        wishListBox().put(new WishListObject(0, Integer.parseInt(bizId), modId, parentId, levelNo,
                null, null, null, null, null, null, 0, null, null, 0, null, null, 0));
    }

    public static void deleteWishListItem(String bizId, int modId, int parentId, Activity activity) {
        // Removes all matching rows; with no match the list is empty and nothing changes.
        wishListBox().remove(findFavorites(bizId, modId, parentId));
    }

    /**
     * Parses the server's wish-list rows; the stored rows of the current business (and of the
     * rows' businesses) are replaced on the given worker, also when the server's list is empty.
     */
    public static ArrayList<WishListObject> parseWishList(JSONArray wishListArray, ExecutorService executor) {
        final ArrayList<WishListObject> items = parseRows(wishListArray);
        // Only the store runs on the executor, so the box may still hold the old rows when this
        // returns, and the worker saves this same list object.
        executor.execute(() -> storeWishList(items));
        return items;
    }

    public static void saveWishlist(JSONArray wishListArray) {
        storeWishList(parseRows(wishListArray));
    }

    public static PTBizLevelData toLevelData(WishListObject item) {
        PTBizLevelData levelData = new PTBizLevelData();
        levelData.setRowId(item.getParentId());
        levelData.setBizId(item.getBizId());
        levelData.setModId(item.getModuleId());
        levelData.setLevelNo(item.getLevelNo());
        levelData.setHead(item.getTitle());
        levelData.setIcon(item.getImageUrl());
        return levelData;
    }

    private static ArrayList<WishListObject> parseRows(JSONArray wishListArray) {
        ArrayList<WishListObject> items = new ArrayList<>();
        for (int i = 0; i < wishListArray.length(); i++) {
            try {
                // An entry that is not an object throws here, is logged and is dropped; missing
                // ids become 0 through optInt, and the level is always 1.
                JSONObject row = wishListArray.getJSONObject(i);
                items.add(new WishListObject(0,
                        row.optInt("biz_id"),
                        row.optInt("md_mod_id"),
                        row.optInt("md_row_id"),
                        1,
                        row.optString("md_head"),
                        row.optString("md_icon"),
                        row.optString("md_desc"), null,
                        row.optString("md_price"),
                        null, 0, null, null, 0, null, null, 0));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return items;
    }

    private static void storeWishList(ArrayList<WishListObject> items) {
        Box<WishListObject> box = wishListBox();
        box.remove(box.query().equal(WishListProperties.bizId, Integer.parseInt(BizDataUtils.bizObject.getBizId())).build().find());
        for (WishListObject item : items) {
            // Example: with current business 12 and rows of 12 and 40, the rows of 12 and 40 are
            // removed and then both new rows are inserted; repeats of one business find nothing
            // after the first query.
            box.remove(box.query().equal(WishListProperties.bizId, item.getBizId()).build().find());
        }
        // Must follow all removals, or the inserted rows would match the bizId queries and be
        // deleted.
        box.put(items);
    }
}
