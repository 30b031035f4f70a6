package devTools;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.biz.dataManagement.BBCountryObject;
import com.biz.dataManagement.BBStateObject;
import com.global.PaptapApplication;

/**
 * The app's local SQLite database: settings, lookup lists (countries, states, hours, time zones,
 * text directions, sub-categories), customers, favorites, documents, likes and the business
 * admin records. Each table has the columns the app's SQL reads and writes.
 */
public class LocalDatabase extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "paptap.db";
    private static final int DATABASE_VERSION = 1;

    private static final String[] TABLES = {
            "CREATE TABLE tbl_settings (USR_COUNTRY_ID TEXT DEFAULT '0', USR_STATE_ID TEXT DEFAULT '0', "
                    + "USR_DISTANCE_TYPE TEXT DEFAULT '0', USR_DISTANCE INTEGER DEFAULT 0)",
            "CREATE TABLE Country (country_id INTEGER PRIMARY KEY, country_name TEXT)",
            "CREATE TABLE state (state_id INTEGER PRIMARY KEY, state_name TEXT)",
            "CREATE TABLE tbl_Customers (cust_id TEXT, cust_biz_id INTEGER, cust_first_name TEXT, cust_pic TEXT, "
                    + "cust_email TEXT, cust_address TEXT, cust_city TEXT, cust_zip TEXT, cust_phone1 TEXT, cust_phone2 TEXT, "
                    + "valid_phone TEXT, cust_gender TEXT, cust_country INTEGER, cust_state INTEGER, new_messages INTEGER, "
                    + "cust_birth_date TEXT, cust_wedding_date TEXT, cust_last_seen TEXT, cust_send_email INTEGER, "
                    + "PRIMARY KEY (cust_id, cust_biz_id) ON CONFLICT REPLACE)",
            "CREATE TABLE tbl_favorites (biz_id INTEGER PRIMARY KEY, biz_icon TEXT, biz_num_mod TEXT, biz_first_id TEXT, "
                    + "biz_layout TEXT, biz_mainmenu_view_type TEXT)",
            "CREATE TABLE tbl_biz_module (bm_biz_id INTEGER, bm_biz_mod_mod_id TEXT, bm_biz_mod_mod_name TEXT)",
            "CREATE TABLE tbl_mod_struct (ms_biz_id INTEGER, ms_mod_id TEXT, ms_level_no INTEGER, ms_view_type TEXT)",
            "CREATE TABLE tbl_documents (do_id TEXT PRIMARY KEY, do_local_path TEXT)",
            "CREATE TABLE tbl_like (like_record_id TEXT PRIMARY KEY, like_score TEXT)",
            "CREATE TABLE calendar_hours (hour_id INTEGER PRIMARY KEY, hour_name TEXT)",
            "CREATE TABLE tbl_sub_categories (sub_sub_id INTEGER PRIMARY KEY, sub_name_eng TEXT)",
            "CREATE TABLE tbl_time_zone (tz_id TEXT PRIMARY KEY, tz_name TEXT)",
            "CREATE TABLE tbl_dir (d_id INTEGER PRIMARY KEY, d_name TEXT)",
            "CREATE TABLE tbl_Biz_Admin (ba_biz_id TEXT PRIMARY KEY)"
    };

    public LocalDatabase(Context context) {
        super(context.getApplicationContext(), DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Creates the tables. The settings table holds the app's single settings row.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        for (String table : TABLES) {
            db.execSQL(table);
        }
        db.execSQL("INSERT INTO tbl_settings DEFAULT VALUES");
        // The country and state lists are the seed rows the application keeps in ObjectBox.
        for (BBCountryObject c : PaptapApplication.getStore().boxFor(BBCountryObject.class).getAll())
            db.execSQL("INSERT INTO Country (country_id, country_name) VALUES (?, ?)", new Object[]{c.getCountryId(), c.getCountryName()});
        for (BBStateObject st : PaptapApplication.getStore().boxFor(BBStateObject.class).getAll())
            db.execSQL("INSERT INTO state (state_id, state_name) VALUES (?, ?)", new Object[]{st.getStateId(), st.getStateName()});
        // The hours of a day the hour pickers offer (working hours, staff hours), every half hour as "HH:mm".
        for (int minutes = 0; minutes < 24 * 60; minutes += 30)
            db.execSQL("INSERT INTO calendar_hours (hour_id, hour_name) VALUES (?, ?)",
                    new Object[]{minutes / 30 + 1, String.format(java.util.Locale.US, "%02d:%02d", minutes / 60, minutes % 60)});
        // The time zones the settings form offers, by their hours from GMT (the id), and the text directions.
        for (int offset = -12; offset <= 14; offset++)
            db.execSQL("INSERT INTO tbl_time_zone (tz_id, tz_name) VALUES (?, ?)",
                    new Object[]{String.valueOf(offset), String.format(java.util.Locale.US, "GMT%+03d:00", offset)});
        db.execSQL("INSERT INTO tbl_dir (d_id, d_name) VALUES (?, ?)", new Object[]{1, "Left to right"});
        db.execSQL("INSERT INTO tbl_dir (d_id, d_name) VALUES (?, ?)", new Object[]{2, "Right to left"});
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Runs the query; the cursor is on its first row when there is one.
     */
    public Cursor query(String sql) {
        Cursor cursor = getWritableDatabase().rawQuery(sql, null);
        cursor.moveToFirst();
        return cursor;
    }

    public void execute(String sql) {
        getWritableDatabase().execSQL(sql);
    }
}
