/*
 * Copies one pack's settings from a server row into static fields, which the pack screens read
 * through the AppStrings getters. The values are global: each load overwrites all eleven, and a
 * screen that reads them before any load sees empty strings. Only the first row is used; any
 * further rows are ignored.
 */
package com.pack;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The settings of one app pack: its header, colours, font and the texts of the pack menu (share,
 * rate, contact). load takes the rows of PaptapApi.getPackList (get_pack.php) and keeps the first
 * row's values in AppStrings, which the pack screens read.
 */
public class AppSettings {

    private final String packId;
    private final Context context;

    public AppSettings(String packId, Context context) {
        this.packId = packId;
        this.context = context;
    }

    /**
     * rows must hold at least one row. An empty list makes get(0) throw IndexOutOfBoundsException
     * before any field changes.
     */
    public void load(ArrayList<HashMap<String, Object>> rows, Context context) {
        HashMap<String, Object> row = rows.get(0);
        AppStrings.headerTitle = text(row, "pack_label");
        AppStrings.headerColor = text(row, "pack_label_color");
        AppStrings.itemTextColor = text(row, "pack_icon_text_color");
        AppStrings.shareLabel = text(row, "pack_menu_1");
        AppStrings.rateLabel = text(row, "pack_menu_2");
        AppStrings.contactLabel = text(row, "pack_menu_3");
        AppStrings.fontName = text(row, "pack_font");
        AppStrings.contactSubject = text(row, "pack_mail_subject");
        AppStrings.contactEmail = text(row, "pack_email");
        AppStrings.shareTitle = text(row, "pack_share_subject");
        AppStrings.shareText = text(row, "pack_share_body");
    }

    /**
     * A missing key or a null value becomes "", so no field is ever null. Any other object is
     * stored through toString, so a number 12 becomes "12".
     */
    private static String text(HashMap<String, Object> row, String key) {
        Object value = row.get(key);
        return value == null ? "" : value.toString();
    }

    /**
     * The loaded pack texts. Each is "" until load has run.
     */
    public static class AppStrings {
        /**
         * Package-private and static, so load writes these fields directly and they outlive any
         * single AppSettings instance.
         */
        static String headerTitle = "";
        static String headerColor = "";
        static String itemTextColor = "";
        static String shareLabel = "";
        static String rateLabel = "";
        static String contactLabel = "";
        static String fontName = "";
        static String contactSubject = "";
        static String contactEmail = "";
        static String shareTitle = "";
        static String shareText = "";

        public static String getHeaderTitle() {
            return headerTitle;
        }

        public static String getHeaderColor() {
            return headerColor;
        }

        public static String getItemTextColor() {
            return itemTextColor;
        }

        public static String getShareLabel() {
            return shareLabel;
        }

        public static String getRateLabel() {
            return rateLabel;
        }

        public static String getContactLabel() {
            return contactLabel;
        }

        public static String getFontName() {
            return fontName;
        }

        public static String getContactSubject() {
            return contactSubject;
        }

        public static String getContactEmail() {
            return contactEmail;
        }

        public static String getShareTitle() {
            return shareTitle;
        }

        public static String getShareText() {
            return shareText;
        }
    }
}
