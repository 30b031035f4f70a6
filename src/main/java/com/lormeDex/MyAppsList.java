/*
 * Shows the owner's app list and turns each row action into either the console or a live preview,
 * then passes the console's outcome back to its own caller. A preview takes two steps: onAction
 * starts a data fetch and keeps the chosen app in previewApp, and onResponse later fills in that
 * app's view type and layout before it starts the layout screen. onActivityResult and
 * onBackPressed decide which result code the caller receives.
 */
package com.lormeDex;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.biz.dataManagement.AppItem;
import com.biz.dataManagement.BizDataUtils;
import com.paptap.pt407674.R;

import devTools.ApiRequestTask;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * The owner's apps after login (AdminPreview passes them as extra "apps"). Managing an app opens
 * the console (MyApp, extra "app_data"); previewing opens the app itself.
 * Results for AdminPreview: 2 = logged out (show the login again), 3 = leave.
 */
public class MyAppsList extends AppCompatActivity implements AppListAdapter.OnAppActionListener, ApiRequestTask.ResponseListener {

    static int RESULT_LOGOUT = 2;
    static int RESULT_FINISH = 3;
    static int CONSOLE_REQUEST = 1;

    /**
     * Starts as an empty list, so the adapter still gets a list when the "apps" extra is missing.
     */
    ArrayList<AppItem> apps = new ArrayList<>();
    AppItem previewApp;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.admin_apps_list);

        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.get("apps") != null) {
            apps = (ArrayList<AppItem>) extras.get("apps");
        }

        RecyclerView list = findViewById(R.id.appsList);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(new AppListAdapter(this, apps, this));
    }

    @Override
    public void onAction(AppItem app, short action) {
        // Action 1 manages and action 2 previews; any other value does nothing.
        if (action == 1) {
            Intent intent = new Intent(this, MyApp.class);
            intent.putExtra("app_data", app);
            startActivityForResult(intent, CONSOLE_REQUEST);
        } else if (action == 2) {
            // The preview opens the app the way the console's preview does (AdminBaseActivity
            // openPreview: getBizDirectData, code 74, then the app's layout activity).
            previewApp = app;
            // previewApp is set before the request goes out because the reply arrives later in
            // onResponse, which reads it from this field; a second preview tap before the reply
            // replaces it.
            BizDataUtils.fetchBizDirectData(this, app.getBizId());
        }
    }

    @Override
    public void onResponse(int requestCode, String response) {
        // Replies with other codes are ignored, and so is a code 74 reply when no preview was
        // asked for.
        if (requestCode == 74 && previewApp != null) {
            try {
                JSONObject jsonData = new JSONObject(response);
                previewApp.setViewType(jsonData.getString("current_view_type"));
                previewApp.setLayoutId(jsonData.getString("biz_layout"));

                Bundle mBundle = new Bundle();
                mBundle.putString("biz_id", previewApp.getBizId());
                mBundle.putString("biz_num_mod", previewApp.getBizNumMod());
                mBundle.putString("modID", previewApp.getModId());
                mBundle.putString("biz_mod_mod_name", previewApp.getName());
                mBundle.putString("ms_level_no", "1");
                mBundle.putString("md_parent", "0");
                mBundle.putString("ms_view_type", previewApp.getViewType());
                mBundle.putString("fromMenu", "0");

                // The screen class is built from the layout id, so a layout id of "5" starts
                // com.jaltaTix.Layout5. An id with no matching class throws
                // ClassNotFoundException, and a reply missing either JSON key throws
                // JSONException; both land in the catch and show a toast.
                Intent nextActivity = new Intent(this, Class.forName(String.format("com.jaltaTix.Layout%s", previewApp.getLayoutId())));
                nextActivity.putExtras(mBundle);
                startActivity(nextActivity);
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(this, R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The console's logout (menu: 80, AdminBaseActivity.logout: 2) ends the session here too.
        if (requestCode == CONSOLE_REQUEST && (resultCode == 80 || resultCode == RESULT_LOGOUT)) {
            // Passing the logout on makes the caller show the login again; any other console
            // result leaves this list open.
            setResult(RESULT_LOGOUT, null);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Back reports 3 rather than a logout, so the caller leaves instead of showing the login.
        setResult(RESULT_FINISH, null);
        finish();
    }
}
