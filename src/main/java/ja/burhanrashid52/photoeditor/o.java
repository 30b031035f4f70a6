/*
 * Defines a table of named public static final int values and nothing else: no methods and no
 * instance state. Most values are written inline on their declarations, while four are left blank
 * and assigned in the static initializer, which changes how the compiler treats those four for any
 * code that reads them.
 */
package ja.burhanrashid52.photoeditor;

/**
 * Final and holding only static members, so nothing can subclass it and an instance would carry no
 * data; callers read the fields through the class name.
 */
public final class o {
   /**
    * Values rise strictly in declaration order, from 2131361849 here to 2131365022 on the last
    * field, and none repeats, but there are gaps, such as the jump from 2131361849 to 2131361860
    * on the next field, so they cannot serve as a dense array index.
    */
   public static final int action0 = 2131361849;
   public static final int action_bar = 2131361860;
   public static final int action_bar_activity_content = 2131361861;
   public static final int action_bar_container = 2131361862;
   public static final int action_bar_root = 2131361863;
   public static final int action_bar_spinner = 2131361864;
   public static final int action_bar_subtitle = 2131361865;
   public static final int action_bar_title = 2131361866;
   public static final int action_container = 2131361869;
   public static final int action_context_bar = 2131361870;
   public static final int action_divider = 2131361871;
   public static final int action_image = 2131361872;
   public static final int action_menu_divider = 2131361873;
   public static final int action_menu_presenter = 2131361874;
   public static final int action_mode_bar = 2131361875;
   public static final int action_mode_bar_stub = 2131361876;
   public static final int action_mode_close_button = 2131361877;
   public static final int action_text = 2131361879;
   public static final int actions = 2131361880;
   public static final int activity_chooser_view_content = 2131361885;
   public static final int add = 2131361886;
   public static final int alertTitle = 2131361922;
   public static final int async = 2131361989;
   public static final int blocking = 2131362084;
   public static final int bottom = 2131362101;
   public static final int buttonPanel = 2131362187;
   public static final int cancel_action = 2131362220;
   public static final int checkbox = 2131362325;
   public static final int chronometer = 2131362338;
   public static final int contentPanel = 2131362449;
   public static final int custom = 2131362528;
   public static final int customPanel = 2131362529;
   public static final int decor_content_parent = 2131362602;
   public static final int default_activity_button = 2131362605;
   public static final int edit_query = 2131362731;
   public static final int end = 2131362767;
   public static final int end_padder = 2131362770;
   public static final int expand_activities_button = 2131362806;
   public static final int expanded_menu = 2131362809;
   public static final int forever = 2131362912;
   /**
    * Blank final: its only value comes from the static block below. Without a constant initializer
    * on the declaration it is not a compile-time constant, so other classes read it at run time,
    * which initializes this class, instead of having the number copied into their own bytecode.
    */
   public static final int frmBorder;
   public static final int home = 2131363027;
   public static final int icon = 2131363054;
   public static final int icon_group = 2131363065;
   public static final int image = 2131363070;
   /**
    * Blank final like frmBorder and set in the same static block; this field and the next get
    * neighbouring values, 2131363157 and 2131363158.
    */
   public static final int imgPhotoEditorClose;
   public static final int imgPhotoEditorImage;
   public static final int info = 2131363186;
   public static final int italic = 2131363269;
   public static final int left = 2131363365;
   public static final int line1 = 2131363381;
   public static final int line3 = 2131363387;
   public static final int listMode = 2131363419;
   public static final int list_item = 2131363426;
   public static final int media_actions = 2131363516;
   public static final int message = 2131363602;
   public static final int multiply = 2131363667;
   public static final int none = 2131363741;
   public static final int normal = 2131363742;
   public static final int notification_background = 2131363762;
   public static final int notification_main_column = 2131363763;
   public static final int notification_main_column_container = 2131363764;
   public static final int parentPanel = 2131363828;
   public static final int progress_circular = 2131364018;
   public static final int progress_horizontal = 2131364019;
   public static final int radio = 2131364064;
   public static final int right = 2131364157;
   public static final int right_icon = 2131364165;
   public static final int right_side = 2131364166;
   public static final int screen = 2131364215;
   public static final int scrollIndicatorDown = 2131364217;
   public static final int scrollIndicatorUp = 2131364218;
   public static final int scrollView = 2131364220;
   public static final int search_badge = 2131364241;
   public static final int search_bar = 2131364242;
   public static final int search_button = 2131364243;
   public static final int search_close_btn = 2131364244;
   public static final int search_edit_frame = 2131364245;
   public static final int search_go_btn = 2131364246;
   public static final int search_mag_icon = 2131364247;
   public static final int search_plate = 2131364248;
   public static final int search_src_text = 2131364249;
   public static final int search_voice_btn = 2131364250;
   public static final int select_dialog_listview = 2131364308;
   public static final int shortcut = 2131364369;
   public static final int spacer = 2131364425;
   public static final int split_action_bar = 2131364440;
   public static final int src_atop = 2131364444;
   public static final int src_in = 2131364445;
   public static final int src_over = 2131364446;
   public static final int start = 2131364469;
   public static final int status_bar_latest_event_content = 2131364482;
   public static final int submenuarrow = 2131364519;
   public static final int submit_area = 2131364520;
   public static final int tabMode = 2131364569;
   public static final int tag_transition_group = 2131364596;
   public static final int text = 2131364620;
   public static final int text2 = 2131364622;
   public static final int textSpacerNoButtons = 2131364683;
   public static final int textSpacerNoTitle = 2131364684;
   public static final int time = 2131364713;
   public static final int title = 2131364718;
   public static final int titleDividerNoCustom = 2131364731;
   public static final int title_template = 2131364734;
   public static final int top = 2131364756;
   public static final int topPanel = 2131364762;
   /**
    * Also assigned in the static block; its value, 2131364795, still falls between those of
    * topPanel and uniform, so the rising order holds across all fields.
    */
   public static final int tvPhotoEditorText;
   public static final int uniform = 2131364920;
   public static final int up = 2131364924;
   public static final int wrap_content = 2131365022;

   static {
      // Runs once when the class is initialized, and each of the four blank finals must be
      // assigned exactly once here or the class does not compile. Because they are not
      // compile-time constants, these four cannot appear as switch case labels, while the inline
      // fields above can.
      frmBorder = 2131362927;
      imgPhotoEditorClose = 2131363157;
      imgPhotoEditorImage = 2131363158;
      tvPhotoEditorText = 2131364795;
   }
}
