/*
 * Shows employees in a RecyclerView and runs the row actions that need the server. Each row is
 * bound by EmployeeViewHolder, which sets the active icon and fade, the name, position and
 * picture, and the click handlers. Tapping the active icon stores the employee, index and that
 * row's views in adapter fields, then sends a status request through BookingRequests. The reply
 * comes back to onResult, which uses those stored fields to update the row or the list. It reports
 * outcomes through OnEmployeeActionListener, using negative positions.
 */
package app.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.lormeDex.MyApp;
import com.biz.dataManagement.BizDataUtils;
import com.biz.dataManagement.Employee;
import com.paptap.pt407674.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import app.forms.BookingRequests;
import devTools.AppUtils;
import devTools.ImageManager;

@SuppressLint({"ParserError", "ParserError"})
public class EmployeeAdapter extends RecyclerView.Adapter<EmployeeAdapter.EmployeeViewHolder> implements BookingRequests.Callback {
    Activity activity;
    private int layoutId;
    // Holds the list passed to the constructor itself, not a copy, so removals in onResult also
    // change the caller's list.
    private ArrayList<Employee> employees = new ArrayList<>();
    private final OnEmployeeActionListener actionListener;
    // The employee and list index that the next server reply refers to; onResult reads both and
    // never clears them.
    Employee selectedEmployee;
    int selectedIndex;
    // The row views captured at the last active-icon tap; the code 9 reply restyles these in place
    // instead of rebinding the row.
    private ImageView statusIcon;
    private LinearLayout contentLayout;
    private ImageManager loader;


    // Called with the row position on a row tap; onResult also calls it with pos -1 after a
    // deletion, and with -2 and the server's message when a request fails.
    public interface OnEmployeeActionListener {
        void onAction(Employee employee, int pos, String mode);
    }

    public EmployeeAdapter(Activity activity, ArrayList<Employee> employees, int layoutId, OnEmployeeActionListener listener) {
        this.activity = activity;
        this.employees = employees;
        this.layoutId = layoutId;
        this.actionListener = listener;
        loader = new ImageManager(activity);
    }

    @Override
    public int getItemCount() {
        return employees.size();
    }

    @Override
    public void onResult(int resultCode, Object result) {

        // 7: employee deleted
        if(resultCode==7){
            ((MyApp)activity).dismissProgress();
            try {
                JSONObject resultObject = new JSONObject(result.toString());

                if(resultObject.getString("result").equals("1")){
                    employees.remove(selectedIndex);
                    notifyDataSetChanged();
                    actionListener.onAction(selectedEmployee,-1,"");
                }else{
                    actionListener.onAction(selectedEmployee,-2,resultObject.getString("message"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        // 9: employee active status toggled
        if(resultCode==9){
            ((MyApp)activity).dismissProgress();
            try {
                JSONObject resultObject = new JSONObject(result.toString());
                if(resultObject.getString("code").equals("1")){
                    if(selectedEmployee.isActive()){
                        statusIcon.setImageResource(R.drawable.ic_no_active);
                        AppUtils.setImageTint(statusIcon, ContextCompat.getColor(activity,R.color.adminFormBorder));
                        contentLayout.setAlpha(.3f);
                        selectedEmployee.setActive(false);
                    }else{
                        statusIcon.setImageResource(R.drawable.ic_active);
                        AppUtils.setImageTint(statusIcon, ContextCompat.getColor(activity,R.color.adminBlueDark));
                        contentLayout.setAlpha(1f);
                        selectedEmployee.setActive(true);
                    }
                }else{
                    actionListener.onAction(selectedEmployee,-2,resultObject.getString("message"));
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    // An inner class, so its click handlers can write the adapter's selection fields and reach its
    // activity and image loader.
    class EmployeeViewHolder extends RecyclerView.ViewHolder {
        TextView nameView, positionView;
        ImageView imageButton, optionsButton ,activeIcon;
        LinearLayout contentLayout;

        EmployeeViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.txtName);
            positionView = itemView.findViewById(R.id.txtPosition);
            imageButton = itemView.findViewById(R.id.imgButton);
            optionsButton = itemView.findViewById(R.id.textViewOptions);
            activeIcon=itemView.findViewById(R.id.ic_active);
            contentLayout=itemView.findViewById(R.id.contentLayout);
        }

        void bind(final Employee employee, final OnEmployeeActionListener listener, final int position) {

            // Uses the same icon, tint and alpha pairs as the toggle in onResult, so a rebound row
            // matches a row updated in place.
            if(employee.isActive()==true){
                activeIcon.setImageResource(R.drawable.ic_active);
                AppUtils.setImageTint(activeIcon,ContextCompat.getColor(activity,R.color.adminBlueDark));
                contentLayout.setAlpha(1);
            }else {
                activeIcon.setImageResource(R.drawable.ic_no_active);
                AppUtils.setImageTint(activeIcon,ContextCompat.getColor(activity,R.color.adminFormBorder));
                contentLayout.setAlpha(.3f);
            }


            // Turns escaped quotes back into plain ones: a stored value such as it\'s shows as
            // it's, and \" becomes ".
            nameView.setText(employee.getName().trim().replaceAll("\\\\'","'").replaceAll("\\\\\"","\""));
            positionView.setText(employee.getPosition().trim().replaceAll("\\\\'","'").replaceAll("\\\\\"","\""));

            contentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onAction(employee, position,"");
                }
            });


            // An empty picture string shows the bundled avatar; otherwise the URL is built from
            // the saved "paptapUrl" preference, /bizImages/ and the file name, and the loader also
            // gets "bizImages/" plus the business id.
            String link = employee.getPicture();
            if(!link.isEmpty()) {
                loader.displayForced(AppUtils.resolveUrl(String.format("%s/bizImages/%s", AppUtils.getStringPreference("paptapUrl", activity), link), link), activity, imageButton, String.format("bizImages/%s",BizDataUtils.bizObject.getBizId()), 100, 100, false);
            }else {
                imageButton.setImageResource(R.drawable.avatar);
            }

            // A new menu listener is made on every bind, so it carries this row's employee and
            // position.
            optionsButton.setOnClickListener(new ActionMenuListener(this, employee, position));

            // The tap records this row in the adapter before the request, because onResult gets
            // only a code and a result; the status sent is the opposite of the current one, "0"
            // for an active employee and "1" otherwise.
            activeIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectedEmployee=employee;
                    selectedIndex=position;
                    statusIcon=activeIcon;
                    EmployeeAdapter.this.contentLayout=contentLayout;
                    ((MyApp)(activity)).showProgress("");
                    BookingRequests nbbr = new BookingRequests(activity, EmployeeAdapter.this);
                    nbbr.setEmployeeStatus(employee.getEmployeeId(),employee.isActive()==true? "0" : "1");

                }
            });
        }

        /**
         * Lets ActionMenuListener and ActionMenuItemListener reach the adapter and its activity
         * from the holder.
         */
        final EmployeeAdapter adapter() {
            return EmployeeAdapter.this;
        }


    }

    @Override
    public EmployeeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates the layout id given to the constructor without attaching it, since RecyclerView
        // adds the view itself.
        View view = LayoutInflater.from(activity)
                .inflate(layoutId, parent, false);
        return new EmployeeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(EmployeeViewHolder holder, int position) {
        // Passes the adapter position along with the item, so the click handlers keep the position
        // that was current when the row was bound.
        holder.bind(employees.get(position), actionListener, position);
    }

}
