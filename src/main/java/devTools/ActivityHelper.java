package devTools;

import android.content.Context;
import android.database.Cursor;

/**
 * Query helper over the app's local database (see LocalDatabase).
 */
public class ActivityHelper extends LocalDatabase {

    public ActivityHelper(Context context) {
        super(context);
    }

    /**
     * The cursor before its first row, for callers that move it themselves.
     */
    public Cursor rawQuery(String sql) {
        return getWritableDatabase().rawQuery(sql, null);
    }

    public void execSql(String sql) {
        execute(sql);
    }

    public void executeSql(String sql) {
        execute(sql);
    }

    /**
     * First column of the first row, or "" when there is none.
     */
    public String queryValue(String sql) {
        Cursor cursor = rawQuery(sql);
        try {
            return cursor.moveToFirst() && cursor.getString(0) != null ? cursor.getString(0) : "";
        } finally {
            cursor.close();
        }
    }

    /**
     * First column of the first row. When there is no row, the text of the error raised by
     * reading it is returned instead.
     */
    public String querySingleValue(String sql) {
        Cursor cursor = rawQuery(sql);
        try {
            cursor.moveToFirst();
            return cursor.getString(0);
        } catch (Exception e) {
            return e.getMessage();
        } finally {
            cursor.close();
        }
    }
}
