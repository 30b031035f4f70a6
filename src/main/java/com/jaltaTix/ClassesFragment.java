/*
 * Lists bookable classes and opens a class's detail screen on tap. onCreateView stores the root
 * view and arguments, then loadClasses either redraws the classes already held or, when online,
 * shows a progress dialog and asks BookingRequests to fetch them. Server messages reach handle,
 * which on success passes the server_data text to onResponse on the UI thread. A reply with
 * request code 624 goes to showClasses, which fills the lists, binds the adapter, sets the click
 * handler and hides the dialog. The lists are fields, so a recreated view reuses them without
 * another fetch.
 */
package com.jaltaTix;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.adapters.BookingAdapter;
import app.forms.BookingRequests;

import com.biz.dataManagement.AppointmentItem;
import com.biz.dataManagement.BizDataUtils;
import com.global.PaptapApplication;
import com.paptap.pt407674.R;

import devTools.ApiRequestTask;
import devTools.AppUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// Implements interface to listen for results from the server
public class ClassesFragment extends BizFragment implements ApiRequestTask.ResponseListener {
    /**
     * Set by loadClasses, which always runs before showClasses can be reached, so showClasses can
     * bind to it.
     */
    private ListView classesList;
    /**
     * The list the adapter is built from and the click handler indexes; null means nothing has
     * been parsed yet, which makes loadClasses go to the server.
     */
    ArrayList<AppointmentItem> classes;
    /**
     * Copy taken when a reply is parsed; a tap points classes back at it before navigating.
     */
    ArrayList<AppointmentItem> fullClasses;
    BookingAdapter adapter = null;
    /**
     * Looks up its views under rootView, so rootView must be set first; the title gets a fixed
     * label in the theme's target color.
     */
    private void loadClasses(){
        classesList = (ListView) rootView.findViewById(R.id.listClasses);
        TextView tx = (TextView) rootView.findViewById(R.id.textClassList);
        tx.setText(getResources().getString(R.string.menu_label_445));

        // Color.parseColor throws IllegalArgumentException for a color string it cannot parse.
        tx.setTextColor(Color.parseColor( BizDataUtils.bizObject.getThemeObject().getTarget().getColor()));

        // A held list skips the network, so only a load with nothing parsed yet goes to the
        // server.
        if (classes == null){
            if (AppUtils.isNetworkAvailable(getContext())){
                ((BaseActivity) getActivity()).showProgressDialog("");
                // This fragment is the listener; the progress dialog shown just before is hidden
                // by showClasses or by a parse failure in onResponse.
                BookingRequests.fetchClasses(this, PaptapApplication.socketConnected, ClassesFragment.class.getSimpleName());
            } else {
                // Offline with nothing held, only a toast is shown and the list stays empty.
                AppUtils.showToast(getActivity(),
                        (ViewGroup) getActivity().findViewById(R.id.custom_toast_layout_id),
                        getResources().getString(R.string.no_internet),
                        "error");
            }
        } else{
            // Null tells showClasses to keep the held lists and only rebind them.
            showClasses(null);
        }
    }

    /**
     * A non-null array replaces both lists and null keeps them; either way a new adapter and click
     * handler are attached, so each call fully rebinds the ListView.
     */
    private void showClasses(JSONArray jsonClasses){
        if (jsonClasses != null) {
            classes = BookingRequests.parseClasses(jsonClasses);
            // A new ArrayList holding the same items, so reassigning classes later does not change
            // this list.
            fullClasses = new ArrayList<>(classes);
        }
        adapter = new BookingAdapter(getActivity(),classes, R.layout.classes_selector);
        classesList.setAdapter(adapter);
        classesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View v, int position, long id) {

                // position indexes classes, the list the adapter was built from.
                AppointmentItem forward = classes.get(position);
                Bundle extrasBundle = new Bundle();
                extrasBundle.putString("Label", forward.getClassName());
                extrasBundle.putString("Layout", "class");
                extrasBundle.putString("ms_view_type", "Class_Info");
                extrasBundle.putString("modID", modId);
                extrasBundle.putString("biz_id", bizId);
                extrasBundle.putString("biz_num_mod", bizNum);
                // The regexes drop a backslash before a quote: a class named Kid\'s Yoga is passed
                // on as Kid's Yoga, and a backslash before a double quote is dropped the same way.
                String bizModModName = forward.getClassName().replaceAll("\\\\'", "'").replaceAll("\\\\\"", "\"");
                extrasBundle.putString("biz_mod_mod_name", bizModModName);
                extrasBundle.putSerializable("card_data", forward);
                // Points classes back at the full parsed list before leaving, so a later
                // showClasses(null) binds that list.
                classes = fullClasses;
                ((BaseActivity) getActivity()).navigateWithAnim(extrasBundle, R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });
        ((BaseActivity) getActivity()).hideProgressDialog();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View thisView = inflater.inflate(R.layout.booking_classes, container, false);

        activity = getActivity();
        getArguments();
        readArguments();
        // rootView, activity and inflater are inherited fields the helper calls below read, so
        // they are set before loadClasses runs.
        rootView = thisView;
        this.inflater = inflater;
        applyBackgroundTheme(false);
        // The floating button belongs to the host activity's layout; this screen hides it.
        getActivity().findViewById(R.id.floatingButton).setVisibility(View.GONE);
        // A blank module name falls back to the business name for the header.
        if (AppUtils.isBlankOrNull(modName)) {
            modName = BizDataUtils.bizObject.getBizName();

        }
        setAboutUsHeader(modName);
        // loadClasses shows held classes, fetches them, or shows a toast when offline.
        loadClasses();

        // Check if permission to manage calendar events granted
        if (((ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_CALENDAR)
                != PackageManager.PERMISSION_GRANTED) || (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED))) {
            // Either permission missing asks for both together, under request code 501.
            requestPermissions(
                    new String[]{Manifest.permission.READ_CALENDAR,
                            Manifest.permission.WRITE_CALENDAR},
                    501
            );
        }

        // The offset margin is applied here; onStop calls adjustTopMargin when the screen stops.
        adjustTopMarginWithOffset();
        return thisView;
    }

    @Override
    public void onStop() {
        adjustTopMargin();
        super.onStop();
    }

    @Override
    public void onResponse(int requestCode, String serverResponse) {
        // Only request code 624 is handled, and its responseData must be a JSON array of classes.
        // A parse failure hides the progress dialog and shows an error toast.
        if(requestCode == 624){
            try {
                // onResponse parses the server_data text again to reach its responseData array.
                JSONArray jsonResponse = (new JSONObject(serverResponse)).getJSONArray("responseData");
                showClasses(jsonResponse);
            } catch (JSONException e) {
                e.printStackTrace();
                ((BaseActivity) getActivity()).hideProgressDialog();
                AppUtils.showToast(activity,
                        (ViewGroup) activity.findViewById(R.id.custom_toast_layout_id),
                        getResources().getString(R.string.comunication_error), "error");
            }
        }
    }
    /**
     * Only serverRequest messages are acted on. responseCode 1 passes caller.requestCode and the
     * server_data object, as text, to onResponse; any other code shows a communication error
     * toast. Missing keys end in a printed stack trace and nothing else.
     */
    @Override
    public void handle(JSONObject serverResponse) {
        try {
            String msgType = serverResponse.getString("type");
            if (msgType.equals("serverRequest")){
                JSONObject serverData = serverResponse.getJSONObject("server_data");
                int responseCode = serverData.getInt("responseCode");
                if ( responseCode == 1){
                    // runOnUiThread moves the list and toast work onto the main thread.
                    activity.runOnUiThread(() -> {
                        try {
                            int requestCode = serverResponse.getJSONObject("caller").getInt("requestCode");
                            String responseForUI = serverResponse.getString("server_data");
                            onResponse(requestCode, responseForUI);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    });
                } else {
                    activity.runOnUiThread(() -> AppUtils.showToast(activity,
                            (ViewGroup) activity.findViewById(R.id.custom_toast_layout_id),
                            getResources().getString(R.string.comunication_error), "error"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
