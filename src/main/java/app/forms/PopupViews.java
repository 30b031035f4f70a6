/*
 * Builds three popups by inflating layouts into the activity's view with id popupData: a meeting
 * details form, a list of unused loyalty rewards, and a titled list backed by a RecyclerView. Each
 * builder colors its text and backgrounds from the theme target of BizDataUtils.bizObject, so that
 * object and its theme must be loaded before any call. User actions go back to the caller through
 * the two listener interfaces at the end, or through a plain click listener in the list popup.
 * Because inflate is called with attachToRoot true, it returns popupData itself, and the content
 * is appended to whatever popupData already holds.
 */
package app.forms;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.ConnectedAdapter;
import com.biz.dataManagement.BBListItem;
import com.biz.dataManagement.BizDataUtils;
import com.biz.dataManagement.PTLoyaltyObject;
import com.biz.dataManagement.PTMeetingObject;
import com.global.PaptapApplication;
import com.paptap.pt407674.R;
import com.squareup.picasso.Picasso;
import devTools.AppUtils;
import devTools.ImageManager;

import java.util.ArrayList;

public class PopupViews {

    /**
     * Fills the meeting form from the meeting object and the theme, then wires the close and
     * set-meeting buttons to the listener. The layout is attached to popupData first, so a failure
     * further down leaves a partly filled form on screen.
     */
    public static void showMeetingDetails(Activity activity, PTMeetingObject meeting, MeetingPopupListener listener) {

        final LinearLayout popupItem = activity.findViewById(R.id.popupData);
        LayoutInflater inflater = LayoutInflater.from(activity);
        LinearLayout popupViewLayout = (LinearLayout) inflater.inflate(R.layout.app_details, popupItem, true);
        LinearLayout appDetailsContentLayout = popupViewLayout.findViewById(R.id.appDetais);
        ImageManager imageManager = new ImageManager(activity);
        TextView txtDateDetails = (TextView) appDetailsContentLayout.findViewById(R.id.txtDateDetails);
        TextView txtTimeDetails = (TextView) appDetailsContentLayout.findViewById(R.id.txtTimeDetails);
        TextView meetingDetails = (TextView) appDetailsContentLayout.findViewById(R.id.textDetailsMeeting);
        TextView meetingWith = (TextView) appDetailsContentLayout.findViewById(R.id.textDetailsWith);
        TextView request = (TextView) appDetailsContentLayout.findViewById(R.id.edittextRequest);
        TextView btn_setmeet = (TextView) appDetailsContentLayout.findViewById(R.id.btn_setmeet);
        ImageView detailsEmployeePic = (ImageView) appDetailsContentLayout.findViewById(R.id.detailsEmployeePic);

        // Long.valueOf throws NumberFormatException when a start or end time string is null or not
        // a whole number. The end time is parsed only inside the time-range format.
        long startTimeInSeconds = Long.valueOf(meeting.getStartTime());
        txtDateDetails.setText(AppUtils.formatMonthDayYear(startTimeInSeconds));
        txtTimeDetails.setText(String.format("%s - %s", AppUtils.formatUtcTime(Long.valueOf(meeting.getStartTime())), AppUtils.formatUtcTime(Long.valueOf(meeting.getEndTime()))));
        meetingDetails.setText(meeting.getMeetingName());
        meetingWith.setText(meeting.getEmployeeName());
        request.setText("");
        // Any failure while loading the employee image is caught and logged, but only when it
        // carries a message, and the form keeps being built. The image is requested at 100 by 100
        // under a folder path built from the business id, with the avatar drawable as the
        // fallback.
        try {
            imageManager.displayRotated(meeting.getEmployeeImage(), activity, detailsEmployeePic, String.format("bizImages/%s", BizDataUtils.bizObject.getBizId()), 100, 100, R.drawable.avatar);
        } catch (Exception ex) {
            if (ex.getMessage() != null)
                Log.e("error", ex.getMessage());
        }
        // text colors from the theme
        txtDateDetails.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));
        txtTimeDetails.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));
        meetingDetails.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));
        meetingWith.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));
        request.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));

        // The cast needs the request field's background in the layout to be a GradientDrawable, or
        // it throws ClassCastException. The field gets the theme background with a 2 pixel stroke
        // in the translucent text color.
        final GradientDrawable gradientDrawable = (GradientDrawable) request.getBackground();
        gradientDrawable.setColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getBackgroundColor()));
        gradientDrawable.setStroke(2, AppUtils.toTranslucentColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));
        // The set-meeting button is tagged with start and end joined by a comma, for example
        // "100,200". The two text views are tagged with the meeting id and the employee id. The
        // listener is handed the meeting object directly rather than these tags.
        btn_setmeet.setTag(String.format("%s,%s", meeting.getStartTime(), meeting.getEndTime()));
        meetingDetails.setTag(meeting.getMeetingId());
        meetingWith.setTag(meeting.getEmployeeId());

        final CheckBox checkBoxSaveLocal = (CheckBox) appDetailsContentLayout.findViewById(R.id.checkBoxSaveLocal);
        // If either calendar permission is missing, the save-to-calendar box starts unchecked.
        // This runs before the change listener is attached, so it never triggers a permission
        // request.
        if ((ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_CALENDAR) != PackageManager.PERMISSION_GRANTED) || (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED)) {
            checkBoxSaveLocal.setChecked(false);
            checkBoxSaveLocal.setActivated(false);
        }

        // The listener checks the permissions only when the box becomes checked.
        // Request code 501 is what the activity's permission callback receives. The box is reset
        // to unchecked, so the user has to tick it again after granting.
        checkBoxSaveLocal.setOnCheckedChangeListener((compoundButton, b) -> {
            if (b && ((ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_CALENDAR) != PackageManager.PERMISSION_GRANTED) || (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED))) {
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR}, 501);
                // Unchecking here calls the listener again with b false, which skips the request
                // branch, so it cannot loop.
                checkBoxSaveLocal.setChecked(false);
            }
        });

        ((GradientDrawable) appDetailsContentLayout.getBackground()).setColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getBackgroundColor()));

        // The title and the checkbox label use the full text color. The field labels use the
        // translucent color and get a trailing colon appended to the string resource.
        TextView v = (TextView) appDetailsContentLayout.findViewById(R.id.textDetailsEvents);
        v.setText(PaptapApplication.getInstance().getResources().getString(R.string.menu_label_218));
        v.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));

        v = (TextView) appDetailsContentLayout.findViewById(R.id.textDetailsMeetingLabel);
        v.setText(String.format("%s:", PaptapApplication.getInstance().getResources().getString(R.string.menu_label_400)));
        v.setTextColor(AppUtils.toTranslucentColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));

        v = (TextView) appDetailsContentLayout.findViewById(R.id.textDetailsWithLabel);
        v.setText(String.format("%s:", PaptapApplication.getInstance().getResources().getString(R.string.menu_label_209)));
        v.setTextColor(AppUtils.toTranslucentColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));

        v = (TextView) appDetailsContentLayout.findViewById(R.id.txtDateDetailsLabel);
        v.setText(String.format("%s:", PaptapApplication.getInstance().getResources().getString(R.string.menu_label_398)));
        v.setTextColor(AppUtils.toTranslucentColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));

        v = (TextView) appDetailsContentLayout.findViewById(R.id.txtTimeDetailsLabel);
        v.setText(String.format("%s:", PaptapApplication.getInstance().getResources().getString(R.string.menu_label_399)));
        v.setTextColor(AppUtils.toTranslucentColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));

        v = (TextView) appDetailsContentLayout.findViewById(R.id.textSpecReq);
        v.setText(PaptapApplication.getInstance().getResources().getString(R.string.menu_label_219));
        v.setTextColor(AppUtils.toTranslucentColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));

        v = (TextView) appDetailsContentLayout.findViewById(R.id.txtAddToCalendar);
        v.setText(PaptapApplication.getInstance().getResources().getString(R.string.menu_label_235));
        v.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));

        v = (TextView) appDetailsContentLayout.findViewById(R.id.btn_close);
        v.setText(PaptapApplication.getInstance().getResources().getString(R.string.menu_label_60));
        v.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getButtonTextColor()));
        // Close always reports true to onDismiss.
        v.setOnClickListener((view) -> listener.onDismiss(true));

        btn_setmeet.setText(PaptapApplication.getInstance().getResources().getString(R.string.menu_label_236));
        btn_setmeet.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getButtonTextColor()));
        // The checkbox state and the request text are read when the button is clicked, not when
        // the form is built, so edits made after opening are included.
        btn_setmeet.setOnClickListener((view) -> listener.onMeetingAction(meeting, checkBoxSaveLocal.isChecked(), request.getText().toString()));

    }

    /**
     * Returns a vertical layout that fills its parent and holds one centered label in the theme
     * text color. It is not attached to anything, so the caller has to add it. The container and
     * the label share the same LayoutParams instance, so changing one changes both.
     */
    @NonNull
    public static LinearLayout createCenteredLabelLayout(Activity activity, String labelText) {
        LinearLayout langSettings = new LinearLayout(activity);
        langSettings.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        linearParams.gravity = Gravity.CENTER_VERTICAL;
        langSettings.setLayoutParams(linearParams);
        langSettings.setGravity(Gravity.CENTER);

        TextView lang = new TextView(activity);
        lang.setText(labelText);
        lang.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));
        lang.setLayoutParams(linearParams);
        lang.setGravity(Gravity.CENTER);
        langSettings.addView(lang);
        return langSettings;
    }

    /**
     * Adds one cell per unused reward to the reward layout and routes choose and close clicks to
     * the listener. The index is passed back unchanged.
     */
    public static void showRewardPopup(Activity activity, ArrayList<PTLoyaltyObject> loyaltyList, RewardPopupListener listener, int index) {
        final LinearLayout popupItem = activity.findViewById(R.id.popupData);
        LayoutInflater inflater = LayoutInflater.from(activity);
        LinearLayout popupViewLayout = (LinearLayout) inflater.inflate(R.layout.use_reward_layout, popupItem, true);

        ImageView iv = (ImageView) activity.findViewById(R.id.btnClosePopUp);
        // Close reports true exactly when index is -1.
        iv.setOnClickListener((view) -> listener.onPopupClosed(index == -1));
        // This tint is fixed black, whereas the list popup tints the same button with the theme
        // text color.
        AppUtils.setImageTint((ImageView) activity.findViewById(R.id.btnClosePopUp), Color.BLACK);
        LinearLayout linear = (LinearLayout) popupViewLayout.findViewById(R.id.rewardLayout);
        // A single listener serves every cell. It reads the loyalty object from the choose
        // button's tag, which is set just before the cell is added.
        final View.OnClickListener onClickListener = (view) -> listener.onRewardChosen((PTLoyaltyObject) view.getTag(), index);

        for (int i = 0; i < loyaltyList.size(); i++) {
            PTLoyaltyObject obj = loyaltyList.get(i);
            // Used rewards are skipped. If all rewards are used, or the list is empty, the popup
            // shows only its close button.
            if (!obj.isUsed()) {
                View item = inflater.inflate(R.layout.use_reward_cell, linear, false);
                ImageView image = item.findViewById(R.id.rewardImageView);
                Picasso.with(activity).load(obj.getImageUrl()).into(image);
                ((TextView) item.findViewById(R.id.descTextView)).setText(obj.getDescription());
                // "points_redeem" maps to the points_shop string. Any other type is shown with its
                // first letter uppercased, for example "coupon" becomes "Coupon". An empty type
                // string makes substring(0, 1) throw StringIndexOutOfBoundsException.
                String type = obj.getType().equals("points_redeem") ? activity.getResources().getString(R.string.points_shop) : obj.getType().substring(0, 1).toUpperCase() + obj.getType().substring(1);
                ((TextView) item.findViewById(R.id.typeTextViewValue)).setText(type);
                TextView textView = (TextView) item.findViewById(R.id.rewardTextViewValue);

                // The reward type is checked before the coupon kind, so a bogo coupon whose reward
                // type is "amount" still shows the currency. getCouponType is only evaluated when
                // the type is "coupon". Any unmatched case is shown as a percentage, for example
                // value "10" gives "10% " followed by the discount string.
                if ((obj.getRewardType().equals("amount"))) {
                    textView.setText(AppUtils.applySmallFirstWord(obj.getRewardValue() + "  " + BizDataUtils.bizObject.getCurrency()));
                } else if ((obj.getRewardType().equals("product")) || (obj.getRewardType().equals("service")) || (obj.getRewardType().equals("item"))) {
                    textView.setText(obj.getRewardValue() + "  " + activity.getResources().getString(R.string.menu_label_270));
                } else if (obj.getType().equals("coupon") && (obj.getCouponType().equals("bogo"))) {
                    textView.setText(obj.getRewardValue() + "  " + activity.getResources().getString(R.string.menu_label_270));
                } else {
                    textView.setText(obj.getRewardValue() + "% " + activity.getResources().getString(R.string.discount));
                }

                item.findViewById(R.id.chooseBtn).setTag(obj);
                item.findViewById(R.id.chooseBtn).setOnClickListener(onClickListener);
                linear.addView(item);
            }
        }
    }

    /**
     * Shows a titled list in a vertical RecyclerView, with a ConnectedAdapter over lst. The
     * caller's listener becomes the close button's click handler.
     */
    public static void showListPopup(Activity activity, ArrayList<BBListItem> lst, View.OnClickListener onPositiveButton, String title) {
        final LinearLayout popupItem = activity.findViewById(R.id.popupData);
        LayoutInflater inflater = LayoutInflater.from(activity);
        LinearLayout popupViewLayout = (LinearLayout) inflater.inflate(R.layout.biz_popup_list, popupItem, true);
        ImageView iv = (ImageView) activity.findViewById(R.id.btnClosePopUp);
        iv.setOnClickListener(onPositiveButton);
        TextView tv = popupViewLayout.findViewById(R.id.allItemsLabel);
        tv.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));
        tv.setText(title);
        // The theme background is applied to popupData's parent through an SRC_ATOP color filter,
        // not to popupData itself. This requires popupData's parent to have a non-null background.
        View appDetailsContentLayout = ((View)popupItem.getParent());
        appDetailsContentLayout.getBackground().setColorFilter(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getBackgroundColor()), PorterDuff.Mode.SRC_ATOP);
        //recycler view....
        RecyclerView recycleView = popupViewLayout.findViewById(R.id.recycleView);
        ConnectedAdapter connectedAdapter = new ConnectedAdapter(lst, activity.getLayoutInflater());
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(activity, RecyclerView.VERTICAL, false);
        recycleView.setLayoutManager(layoutManager);
        recycleView.setAdapter(connectedAdapter);
        // The close icon is tinted with the theme text color after the adapter is set.
        AppUtils.setImageTint(((ImageView) activity.findViewById(R.id.btnClosePopUp)), Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));
    }

    /**
     * Callbacks from the meeting form: onMeetingAction receives the meeting, the checkbox state
     * and the typed request text, and onDismiss always receives true from this class.
     */
    public interface MeetingPopupListener {

        void onMeetingAction(PTMeetingObject meeting, boolean saveToCalendar, String request);

        void onDismiss(boolean shouldDismiss);
    }

    /**
     * Callbacks from the reward popup: onRewardChosen receives the tagged loyalty object and the
     * caller's index, and onPopupClosed receives whether that index was -1.
     */
    public interface RewardPopupListener {
        void onRewardChosen(PTLoyaltyObject loyalty, int index);

        void onPopupClosed(boolean isFromReward);
    }

}
