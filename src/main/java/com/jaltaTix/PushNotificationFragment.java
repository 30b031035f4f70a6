/*
 * Lists the notifications stored on the device and opens the target of the one tapped.
 * onCreateView reads the arguments, loads every stored notification into the list, and then builds
 * the adapter through showNotifications. A tap builds an argument bundle with defaults for blank
 * fields and reports the open when online. It then opens a pop-up, shows a toast or opens a
 * module, depending on push type and network state. The handler's only case shows an error toast
 * and leaves the screen.
 */
package com.jaltaTix;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.NotificationAdapter2;
import app.forms.PushHelper;

import com.biz.dataManagement.PTNotificationObject;
import com.biz.dataManagement.BizDataUtils;
import com.global.PaptapApplication;
import com.paptap.pt407674.R;

import devTools.ActivityHelper;
import devTools.AppUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class PushNotificationFragment extends BizFragment {

    RecyclerView recyclerView;
    ArrayList<PTNotificationObject> notifications;
    NotificationAdapter2 adapter = null;
    private static class PushHandler extends Handler {
        /**
         * Held weakly so a queued message does not keep a destroyed fragment alive.
         */
        private final WeakReference<PushNotificationFragment> fragmentRef;

        public PushHandler(PushNotificationFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            PushNotificationFragment fragment = fragmentRef.get();
            // Messages that arrive after the fragment is gone are ignored.
            if (fragment == null) return;

            // 0: show the error and leave the screen
            if (msg.what == 0) {
                AppUtils.showToast(
                        fragment.activity,
                        fragment.activity.findViewById(R.id.custom_toast_layout_id),
                        fragment.errorText,
                        "error"
                );
                ((BaseActivity) fragment.getActivity()).handleBackPress(true);
            }

            super.handleMessage(msg);
        }
    }

    private void showNotifications() {
        adapter = new NotificationAdapter2(
                activity,
                notifications,
                R.layout.personal_zone_push_layout,
                new NotificationAdapter2.OnNotificationClickListener() {
                    @Override
                    public void onNotificationClick(PTNotificationObject notification) {
                        // A blank md parent falls back to the notification's own id. For example,
                        // an empty parent with id 512 gives "512".
                        String realMdNo = AppUtils.isBlankOrNull(notification.getMdParent())
                                ? String.valueOf(notification.getNotificationId())
                                : notification.getMdParent();

                         Bundle args = new Bundle();

                        args.putString("Layout", "push");
                        // Blank fields get defaults: view type "Info", module id "29" and level
                        // "1".
                        args.putString("ms_view_type", AppUtils.isBlankOrNull(notification.getViewType()) ? "Info" : notification.getViewType());
                        args.putString("modID", AppUtils.isBlankOrNull(notification.getModId()) ? "29" : notification.getModId());
                        args.putString("ms_level_no", AppUtils.isBlankOrNull(notification.getLevelNo()) ? "1" : notification.getLevelNo());
                        args.putString("biz_id", bizId);
                        args.putString("biz_num_mod", bizNum);
                        args.putString("md_parent", realMdNo);
                        args.putString("biz_mod_mod_name", notification.getModName());
                        // Marks the bundle as opened from a push for whichever screen receives it.
                        args.putString("frompush", "1");
                        // The open is reported only when isOnline holds. This is checked apart
                        // from the network test below, so the report and the navigation can
                        // differ.
                        if(AppUtils.isOnline())PushHelper.sendPushOpen(realMdNo);


                        // Without a network, every push type ends in a toast showing the module
                        // name, and nothing is opened.
                        if (AppUtils.isNetworkAvailable(activity)) {
                            // types 6 and 7 open as a pop-up, -1 and 10 only show the message
                            if(notification.getPushType().equals("6") || notification.getPushType().equals("7")){
                                Intent myIntent = new Intent(activity, PopUp.class);
                                myIntent.putExtras(args);
                                startActivity(myIntent);
                                // The pop-up slides up while the current screen stays in place.
                                PushNotificationFragment.this.activity.overridePendingTransition(R.anim.slide_in_up, R.anim.stay);
                            }else{
                                if(notification.getPushType().equals("-1")|| notification.getPushType().equals("10")){
                                    AppUtils.showToast(
                                            PushNotificationFragment.this.getActivity(),
                                            getActivity().findViewById(R.id.custom_toast_layout_id),
                                            notification.getModName(),
                                            "error",
                                            false
                                    );
                                }else{
                                    ((BaseActivity) getActivity()).openModuleAnimated(args, true);
                                }
                            }

                        } else {
                            AppUtils.showToast(
                                    PushNotificationFragment.this.getActivity(),
                                    PushNotificationFragment.this.getActivity().findViewById(R.id.custom_toast_layout_id),
                                    notification.getModName(),
                                    "error",
                                    false
                            );
                        }
                    }
                },
                new NotificationAdapter2.OnNotificationLongClickListener() {
                    @Override
                    public void onNotificationLongClick(PTNotificationObject notification) {

                    }
                }
        );
        // A vertical linear layout shows one notification per row.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));


        recyclerView.setAdapter(adapter);

        ((BaseActivity) this.getActivity()).hideProgressDialog();
    }

    public PushNotificationFragment() {
        new PushHandler(this);
        // Starts with an empty list so notifications is never null before onCreateView swaps in
        // the stored ones.
        notifications = new ArrayList<PTNotificationObject>();
    }


    @Override
    public android.view.View onCreateView(LayoutInflater inflater, ViewGroup container,
                                          Bundle savedInstanceState) {
        super.onCreateView(inflater, container,savedInstanceState);
        rootView = inflater.inflate(R.layout.frame_list, container, false);
        this.activity = (Activity)rootView.getContext();
        this.inflater = inflater;
        ActivityHelper helper=new ActivityHelper(this.activity);
        this.applyBackgroundTheme(false);
        // The list view must be found before showNotifications sets its layout manager and
        // adapter.
        recyclerView = rootView.findViewById(R.id.listBtnList);

        ColorDrawable viewColor = new ColorDrawable(AppUtils.toTranslucentColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));

        // Arguments are read before the header takes modName and before taps use bizId and bizNum.
        this.readArguments();
        this.setAboutUsHeader(this.modName);
        // Replaces the constructor's empty list with the stored notifications. This must happen
        // before showNotifications builds the adapter.
        notifications = (ArrayList<PTNotificationObject>) PaptapApplication.getDataStore().boxFor(PTNotificationObject.class).getAll();
        this.showNotifications();
        // The user header is set up only after the list is in place.
        this.setupHeaderUser(false);
        return rootView;
    }
    @Override public void onPause(){
        // Each web view is paused only when it exists, and this happens before the base class
        // pauses.
        if (this.mainWebView != null)this.mainWebView.onPause();
        if   (this.promoWebView != null)this.promoWebView.onPause();
        super.onPause();
    }
}
