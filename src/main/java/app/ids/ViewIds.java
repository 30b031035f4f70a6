/*
 * Holds integer constants that name views and layout values, one field per name, each set from its
 * own literal. The values rise in declaration order, with gaps of varying size between them. Some
 * fields are declared public final static and others public static final. Java treats the two
 * modifier orders identically, so every field is a compile-time constant that can be used in
 * switch case labels.
 */
package app.ids;

public final class ViewIds {
    /**
     * The class declares no constructor, so Java supplies a public default one. The fields are
     * static, so no instance is needed to read them.
     */
    public final static int action0 = 2131361849;
    public final static int action_container = 2131361869;
    public final static int action_divider = 2131361871;
    public final static int action_image = 2131361872;
    public final static int action_text = 2131361879;
    public final static int actions = 2131361880;
    public final static int adjust_height = 2131361907;
    public final static int adjust_width = 2131361908;
    public final static int async = 2131361989;
    public final static int auto = 2131362000;
    public final static int blocking = 2131362084;
    public final static int bottom_bar_container_0 = 2131362105;
    public final static int btn_container = 2131362150;
    public final static int btn_next = 2131362158;
    public final static int btn_previous = 2131362163;
    public static final int cancel_action = 2131362220;
    public static final int chronometer = 2131362338;

    public final static int counter_textview = 2131362461;
    public final static int dark = 2131362558;
    public final static int end_padder = 2131362770;
    /**
     * firstButton, secondButton and thirdButton are not declared together, so their values are far
     * apart (2131362872 and 2131364300 for the first two). Code must not derive one from another
     * by adding an offset.
     */
    public static final int firstButton = 2131362872;
    public final static int forever = 2131362912;

    public static final int headerTextview = 2131363011;
    public final static int headerTextview1 = 2131363012;

    public static final int icon = 2131363054;

    public final static int icon_group = 2131363065;
    public static final int icon_only = 2131363067;
    public final static int in_app_image_download_progress = 2131363178;
    public final static int in_app_outer_space = 2131363179;
    public final static int in_app_scroll_view = 2131363180;
    public static final int info = 2131363186;

    public static final int italic = 2131363269;
    public static final int light = 2131363373;
    public final static int line1 = 2131363381;
    public final static int line3 = 2131363387;
    public final static int mainImage = 2131363466;
    public final static int media_actions = 2131363516;
    public static final int msgTextview = 2131363646;
    public static final int none = 2131363741;
    public static final int normal = 2131363742;

    /**
     * notification_background and the two notification_main_column entries take three consecutive
     * values. As elsewhere, each is a literal and can be changed without affecting the others.
     */
    public final static int notification_background = 2131363762;
    public final static int notification_main_column = 2131363763;
    public final static int notification_main_column_container = 2131363764;
    public static final int right_icon = 2131364165;
    public static final int right_side = 2131364166;
    public final static int secondButton = 2131364300;

    public static final int standard = 2131364459;
    public static final int status_bar_latest_event_content = 2131364482;
    public static final int text = 2131364620;
    public static final int text2 = 2131364622;
    public final static int thirdButton = 2131364710;

    public static final int time = 2131364713;
    public static final int title = 2131364718;
    public final static int topImageview = 2131364758;
    /**
     * The closing brace of the class shares this line. wide holds the largest value declared here.
     */
    public static final int wide = 2131365007;}
