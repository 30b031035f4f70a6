/*
 * Fetches and deletes customer groups through asynchronous admin API requests, and turns the
 * returned group JSON into GroupData objects. loadGroups and deleteGroup each check connectivity,
 * show the host activity's progress indicator and start a request tagged with code 1 or 2. The
 * answer comes back through onResponse, which passes the raw response string to the Callback under
 * the same code, or shows a communication error toast for code 0. The activity given to the
 * constructor must be a MyApp, because both request methods and the error branch cast it. The
 * no-argument constructor leaves activity and callback null, so on such an instance only
 * parseGroups and countConnected avoid dereferencing them.
 */
package app.forms;

import android.app.Activity;
import android.view.ViewGroup;

import com.lormeDex.MyApp;
import com.biz.dataManagement.ChatCustomer;
import com.biz.dataManagement.GroupData;
import com.global.PaptapApplication;
import com.paptap.pt407674.R;

import devTools.ApiRequestTask;
import devTools.AppUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GroupsController implements ApiRequestTask.ResponseListener {

    /**
     * Receives the raw response body unparsed; reqCode is 1 for the group list and 2 for a delete.
     */
    public interface Callback{
        void onResult(int reqCode, Object result);
    }

    private Activity activity;
    private Callback callback;

    public GroupsController() {}

    public GroupsController(Activity activity, Callback callback){
        this.callback = callback;
        this.activity = activity;
    }

    /**
     * Request code 1 sends the reply to the list branch of onResponse; the URL carries the action
     * name and the business id from the activity's data manager, and the task's second argument is
     * null.
     */
    public void loadGroups(){
        if(AppUtils.isNetworkAvailable(PaptapApplication.getContext())) {
            MyApp globals = (MyApp) activity;
            globals.showProgress("");
            ApiRequestTask task = new ApiRequestTask(1, this, PaptapApplication.getContext());
            task.execute(new String[]{String.format("%s/api/app_admin.php?action=%s&bizid=%s", AppUtils.getStringPreference("paptapUrl", PaptapApplication.getContext()), "getGroupsList", globals.dataManager.getBizId()), null});

        }else{
            // With no network no request is made and no progress indicator is shown, so there is
            // nothing to dismiss.
            AppUtils.showToast(activity, (ViewGroup) activity.findViewById(R.id.custom_toast_layout_id), activity.getResources().getString(R.string.no_internet), "error");
        }
    }

    public void deleteGroup(String id){
        if(AppUtils.isNetworkAvailable(PaptapApplication.getContext())) {
            MyApp globals = (MyApp) activity;
            globals.showProgress("");
            ApiRequestTask task = new ApiRequestTask(2, this, PaptapApplication.getContext());
            task.execute(new String[]{String.format("%s/api/app_admin.php?action=%s&bizid=%s&groupid=%s", AppUtils.getStringPreference("paptapUrl", PaptapApplication.getContext()), "deleteGroup", globals.dataManager.getBizId(), id), null});
        }else{
            AppUtils.showToast(activity, (ViewGroup) activity.findViewById(R.id.custom_toast_layout_id), activity.getResources().getString(R.string.no_internet), "error");
        }
    }

    // Parse Groups
    public static ArrayList<GroupData> parseGroups(JSONArray results) {
        // Each element needs cg_id, cg_name, cg_description, connected and a customers array. An
        // element that is missing any of these, or is not an object, is skipped by the catch, so
        // the list can be shorter than the input; an empty array gives an empty list.
        ArrayList<GroupData> groups = new ArrayList<GroupData>();

        for (int i = 0; i < results.length(); i++) {
            try {
                JSONObject result = (JSONObject) results.get(i);
                GroupData group = new GroupData();

                group.setId(result.getString("cg_id"));
                group.setName(result.getString("cg_name"));
                group.setDescription(result.getString("cg_description"));
                // Only the exact string "1" counts as connected; "0", "true" or "yes" all give
                // false.
                group.setConnected(result.getString("connected").equals("1"));

                JSONArray customers = result.getJSONArray("customers");
                group.setCustomers(customers);

                groups.add(group);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return groups;
    }

    public int countConnected(ArrayList<ChatCustomer> customers) {
        int count = 0;
        for (int i = 0; i < customers.size(); i++) {
            if (customers.get(i).isConnected() == true) {
                count++;
            }
        }
        return count;
    }

    @Override
    public void onResponse(int reqCode, String result) {
        // Code 0 is the error branch: it closes the progress indicator and shows a toast, and
        // never reaches the callback.
        if (reqCode == 0) {
            ((MyApp) activity).dismissProgress();
            AppUtils.showToast(activity, (ViewGroup) activity.findViewById(R.id.custom_toast_layout_id), activity.getResources().getString(R.string.comunication_error), "error");
        }
        if (reqCode == 1) {
            if(callback != null){
                callback.onResult(1, result);
            }
        }
        if (reqCode == 2) {
            if(callback != null){
                callback.onResult(2, result);
            }
        }
    }
}
