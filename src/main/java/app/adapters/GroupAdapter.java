/*
 * Shows customer groups in a list, where tapping a row reports it to a listener and a popup menu
 * per row offers edit, connect customers and delete. Edit and connect open named fragments with
 * the group in a bundle. Delete shows a confirmation whose wording depends on whether the group
 * has customers. The adapter implements GroupsController.Callback, and its onResult removes the
 * row held in selectedPosition and reports it with position -1.
 */
package app.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.lormeDex.MyApp;
import com.biz.dataManagement.GroupData;
import com.paptap.pt407674.R;

import app.forms.GroupsController;
import app.forms.PermissionChecker;

import java.util.ArrayList;

/**
 * selectedGroup and selectedPosition are shared across rows and must name the target group before
 * a delete answer (request 2) arrives.
 */
@SuppressLint({"ParserError", "ParserError"})
public class GroupAdapter extends RecyclerView.Adapter<GroupAdapter.GroupViewHolder> implements GroupsController.Callback {

    // Replaced by the caller's list in the constructor, so removals here also change the caller's
    // list.
    private ArrayList<GroupData> groups = new ArrayList();
    Activity activity;
    private int layoutId;
    private final GroupClickListener listener;
    GroupData selectedGroup;
    int selectedPosition;
    // position is the tapped row's bind-time index, or -1 after a group is removed.
    public interface GroupClickListener {
        void onItemAction(GroupData item, int position);
    }

    public GroupAdapter(Activity activity, ArrayList<GroupData> data, int layoutId, GroupClickListener listener) {
        this.activity = activity;
        this.groups = data;
        this.layoutId = layoutId;
        this.listener = listener;
    }


    @Override
    public int getItemCount() {
        return groups.size();
    }

    @Override
    public GroupViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(this.activity);
        View itemView = inflater.inflate(layoutId, parent, false);
        return new GroupViewHolder(itemView);
    }



    @Override
    public void onBindViewHolder(GroupViewHolder holder, int position) {
        GroupData item = groups.get(position);
        holder.bind(item, listener, position);
    }

    // For request 2 the row is removed without reading the response, so any answer counts as
    // success. Other request ids are ignored.
    @Override
    public void onResult(int requestId, Object response) {
        // delete
        if (requestId == 2) {
            ((MyApp) activity).dismissProgress();

                groups.remove(selectedPosition);
                // Rebinding all rows refreshes the positions captured in each row's click
                // listeners after the removal shifts later rows up.
                notifyDataSetChanged();
                listener.onItemAction(selectedGroup, -1);
        }
    }

    class GroupViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        TextView description;
        ImageView optionsButton;
        LinearLayout contentWrapper;

        GroupViewHolder(View v){
            super(v);
            name = (TextView) v.findViewById(R.id.groupName);
            description = (TextView) v.findViewById(R.id.groupDescription);
            optionsButton = (ImageView) v.findViewById(R.id.textViewOptions);
            contentWrapper = (LinearLayout) v.findViewById(R.id.contentWrapper);
        }

        void bind (final GroupData data, final GroupClickListener listener, final int position) {
            // The text is trimmed, then each backslash-quote pair is unescaped. For example, the
            // stored text `O\'Brien` is shown as `O'Brien`, and `\"` becomes a plain double quote.
            String nameText = data.getName().trim().replaceAll("\\\\'", "'");
            nameText = nameText.replaceAll("\\\\\"", "\"");
            this.name.setText(nameText);

            String descriptionText = data.getDescription().trim().replaceAll("\\\\'", "'");
            descriptionText = descriptionText.replaceAll("\\\\\"", "\"");
            description.setText(descriptionText);
            // Only the content wrapper reports taps; the options button has its own listener so a
            // menu tap does not also count as a row tap.
            contentWrapper.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemAction(data, position);
                }
            });

            this.optionsButton.setOnClickListener(new GroupOptionsClickListener(this, data, position));

        }

        /**
         * Captures the holder, group and bind-time position so the menu acts on the row that
         * opened it.
         */
        class GroupOptionsClickListener implements View.OnClickListener {

            /**

             * Lets the delete confirmation, outside this class, reach the adapter.

             */

            final GroupAdapter adapter() {

                return GroupAdapter.this;

            }


            final GroupViewHolder viewHolder;
            final GroupData groupData;
            final int position;
            GroupOptionsClickListener(GroupViewHolder holder, GroupData data, int position) {
                this.viewHolder = holder;
                this.groupData = data;
                this.position = position;
            }

            @Override
            public void onClick(View view) {

                androidx.appcompat.widget.PopupMenu popup = new androidx.appcompat.widget.PopupMenu(activity, viewHolder.optionsButton, Gravity.END);
                popup.inflate(R.menu.groups_actions);
                popup.setOnMenuItemClickListener(new GroupMenuItemListener(this));

                // The connect-customers entry is hidden when PermissionChecker marks "users" as
                // restricted; edit and delete are always offered.
                MenuItem item = popup.getMenu().findItem(R.id.menuConnect);
                if(PermissionChecker.isRestricted("users")) {
                    item.setVisible(false);
                }

                // Show the menu through a helper so that item icons are displayed
                androidx.appcompat.view.menu.MenuPopupHelper menuHelper = new androidx.appcompat.view.menu.MenuPopupHelper(activity,
                        (androidx.appcompat.view.menu.MenuBuilder) popup.getMenu(),
                        viewHolder.optionsButton);
                menuHelper.setForceShowIcon(true);
                menuHelper.setGravity(Gravity.END);
                menuHelper.show();
            }

            /**
             * Maps the chosen menu item to a fragment switch or a delete confirmation for
             * optionsListener's group.
             */
            class GroupMenuItemListener implements androidx.appcompat.widget.PopupMenu.OnMenuItemClickListener {

                final GroupOptionsClickListener optionsListener;
                GroupMenuItemListener(GroupOptionsClickListener listener) {
                    this.optionsListener = listener;

                }

                @Override
                public boolean onMenuItemClick(MenuItem item) {

                    switch (item.getItemId()) {
                        case R.id.menuEdit:

                            // Both fragment paths pass a localized title and the whole group
                            // object under "group_data".
                            Bundle bundle = new Bundle();
                            bundle.putString("title",
                                    activity.getResources().getString(R.string.edit_group));
                            bundle.putSerializable("group_data", this.optionsListener.groupData);

                            ((MyApp) activity).showFragment("EditGroupFragment", true, bundle);
                            break;

                        case R.id.menuConnect:
                            Bundle bundle2 = new Bundle();
                            bundle2.putString("title",
                                    activity.getResources().getString(R.string.connect_customers));
                            bundle2.putSerializable("group_data", optionsListener.groupData);

                            ((MyApp) activity).showFragment("CustomersGroupFragment", true, bundle2);
                            break;
                        case R.id.menuDelete:
                            GroupsController controller = new GroupsController();
                            // Customers are counted only to choose the message, with a missing
                            // list counting as 0. For example, a group with 3 customers gets the
                            // "contains customers" note appended after a blank line.
                            int total = optionsListener.groupData.getCustomers() == null ? 0 : optionsListener.groupData.getCustomers().length();

                            String msg = activity.getResources().getString(R.string.confirm_delete_group);
                            if(total > 0) {
                                msg = String.format("%s\n\n%s",
                                        msg,
                                        activity.getResources().getString(R.string.contains_customers));
                            }
                            // Only the positive button goes on; it hands this listener to the
                            // delete handler, and "no" just closes the dialog.
                            new AlertDialog.Builder(activity)
                                    .setTitle(activity.getResources().getString(R.string.delete_group))
                                    .setMessage(msg)
                                    .setIcon(android.R.drawable.ic_dialog_alert)
                                    .setPositiveButton(android.R.string.yes, new GroupDeleteConfirmListener(this))
                                    .setNegativeButton(android.R.string.no, null).show();
                            break;
                        default:
                            break;
                    }
                    // Every branch returns false, including unknown items, which do nothing.
                    return false;
                }
            }

        }

    }
}
