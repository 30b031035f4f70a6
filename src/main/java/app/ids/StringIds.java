/*
 * Holds integer constants that name string resources; nothing here reads or changes them at run
 * time. Each is a public static final int set from a literal, so it is a constant expression that
 * can be used in switch case labels and annotation values. The values rise in declaration order.
 */
package app.ids;

public final class StringIds {
    public final static int _inappmessages = 2131820591;
    public final static int _of_ = 2131820592;
    /**
     * The entries from here through common_signin_button_text_long take consecutive values. Each
     * is a separate literal, so editing one does not shift its neighbours.
     */
    public final static int common_google_play_services_enable_button = 2131820939;
    public final static int common_google_play_services_enable_text = 2131820940;
    public final static int common_google_play_services_enable_title = 2131820941;
    public final static int common_google_play_services_install_button = 2131820942;
    public final static int common_google_play_services_install_text = 2131820943;
    public final static int common_google_play_services_install_title = 2131820944;
    public final static int common_google_play_services_notification_channel_name = 2131820945;
    public final static int common_google_play_services_notification_ticker = 2131820946;
    public final static int common_google_play_services_unknown_issue = 2131820947;
    public final static int common_google_play_services_unsupported_text = 2131820948;
    public final static int common_google_play_services_update_button = 2131820949;
    public final static int common_google_play_services_update_text = 2131820950;
    public final static int common_google_play_services_update_title = 2131820951;
    public final static int common_google_play_services_updating_text = 2131820952;
    public final static int common_google_play_services_wear_update_text = 2131820953;
    public final static int common_open_on_phone = 2131820954;
    public final static int common_signin_button_text = 2131820955;
    public final static int common_signin_button_text_long = 2131820956;
    public final static int fcm_fallback_notification_channel_label = 2131821175;
    public final static int showing_ = 2131822377;
    public final static int status_bar_notification_info_overflow = 2131822418;

    public final static int tab_new = 2131822439;
    public final static int tab_previous = 2131822440;
}
