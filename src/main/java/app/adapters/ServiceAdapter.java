package app.adapters;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.biz.dataManagement.ServiceData;
import com.lormeDex.MyApp;
import com.paptap.pt407674.R;

import org.json.JSONObject;

import java.util.ArrayList;

import app.forms.BookingRequests;

/**
 * The console's service rows. A tap edits the service; the menu edits it, connects employees
 * ("ServiceEmployeeFragment") or deletes it on the server (BookingRequests code 12).
 * Listener actions: -1 deleted, -2 error (values = string resource name), otherwise edit.
 */
public class ServiceAdapter extends RecyclerView.Adapter<ServiceAdapter.ServiceViewHolder> implements BookingRequests.Callback {

    public ArrayList<ServiceData> services;
    private final Activity activity;
    private final int layoutId;
    private final ServiceActionListener listener;
    private ServiceData selectedService;

    public interface ServiceActionListener {
        void onServiceAction(ServiceData item, int action, String values);
    }

    public ServiceAdapter(Activity activity, ArrayList<ServiceData> services, int layoutId, ServiceActionListener listener) {
        this.activity = activity;
        this.services = services;
        this.layoutId = layoutId;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return services.size();
    }

    @Override
    public ServiceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ServiceViewHolder(LayoutInflater.from(activity).inflate(layoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(ServiceViewHolder holder, int position) {
        holder.bind(services.get(position), position);
    }

    @Override
    public void onResult(int code, Object result) {
        ((MyApp) activity).dismissProgress();
        if (code == 12) {
            try {
                JSONObject reply = new JSONObject(String.valueOf(result));
                if (reply.getString("code").equals("1")) {
                    services.remove(selectedService);
                    notifyDataSetChanged();
                    listener.onServiceAction(selectedService, -1, "");
                } else {
                    listener.onServiceAction(selectedService, -2, reply.getString("message"));
                }
            } catch (Exception e) {
                e.printStackTrace();
                listener.onServiceAction(selectedService, -2, "comunication_error");
            }
        }
    }

    class ServiceViewHolder extends RecyclerView.ViewHolder {

        TextView nameView;
        TextView durationView;

        ServiceViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.txtName);
            durationView = itemView.findViewById(R.id.txtPosition);
        }

        void bind(final ServiceData service, final int position) {
            nameView.setText(service.getServiceName());
            // the duration is kept as "d:h:m"; each part other than "0" is shown with its unit, as the class rows do
            String[] d = service.getDuration().split(":");
            durationView.setText(String.format("%s%s%s", d[0].equals("0") ? "" : String.format("%s %s ", d[0], activity.getString(R.string.menu_label_381)),
                    d[1].equals("0") ? "" : String.format("%s %s ", d[1], activity.getString(R.string.menu_label_446)),
                    d[2].equals("0") ? "" : String.format("%s %s", d[2], activity.getString(R.string.menu_label_447))).trim());

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onServiceAction(service, position, "");
                }
            });

            itemView.findViewById(R.id.textViewOptions).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PopupMenu menu = new PopupMenu(activity, v);
                    menu.getMenuInflater().inflate(R.menu.employee_actions, menu.getMenu());
                    menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            if (item.getItemId() == R.id.menuEdit) {
                                listener.onServiceAction(service, position, "");
                            } else if (item.getItemId() == R.id.menuConnect) {
                                Bundle args = new Bundle();
                                args.putString("title", service.getServiceName());
                                args.putSerializable("service_data", service);
                                ((MyApp) activity).showFragment("ServiceEmployeeFragment", true, args);
                            } else if (item.getItemId() == R.id.menuDelete) {
                                selectedService = service;
                                new BookingRequests(activity, ServiceAdapter.this).deleteService(service.getServiceId());
                            }
                            return true;
                        }
                    });
                    menu.show();
                }
            });
        }
    }
}
