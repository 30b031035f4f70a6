/*
 * Handles the choices in an employee row's popup menu. It reads the row's Employee and the hosting
 * activity through the ActionMenuListener passed in. For edit or connect it opens a fragment by
 * name through MyApp.showFragment, with a Bundle holding a title and the employee. For delete it
 * first asks for confirmation in a dialog.
 */
package app.adapters;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;

import com.lormeDex.MyApp;
import com.paptap.pt407674.R;

class ActionMenuItemListener implements PopupMenu.OnMenuItemClickListener {

    /**
     * Source of the row holder and employee; every branch reaches the activity as
     * menuListener.holder.adapter().activity, and the edit and connect branches cast it to MyApp.
     */
    final ActionMenuListener menuListener;

    ActionMenuItemListener(ActionMenuListener menuListener) {
        this.menuListener = menuListener;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        Bundle data;
        switch (item.getItemId()) {
            case R.id.menuEdit:
                data = new Bundle();
                // The edit and connect branches fill the same Bundle keys, "title" and
                // "employee_data"; only the title string and the fragment name differ.
                data.putString("title", menuListener.holder.adapter().activity.getResources().getString(R.string.edit_employee));
                data.putSerializable("employee_data", menuListener.employee);

                ((MyApp) (menuListener.holder.adapter().activity)).showFragment("EditEmployeeFragment", true, data);

                break;
            case R.id.menuConnect:
                data = new Bundle();
                data.putString("title", menuListener.holder.adapter().activity.getResources().getString(R.string.connect_services));
                data.putSerializable("employee_data", menuListener.employee);

                ((MyApp) (menuListener.holder.adapter().activity)).showFragment("EmployeeServiceFragment", true, data);
                break;
            case R.id.menuDelete:

                // Deletion only goes on from the dialog's positive button, which gets this
                // listener through DeleteEmployeeListener; the negative button has no handler and
                // only closes the dialog.
                new AlertDialog.Builder(menuListener.holder.adapter().activity)
                        .setTitle(menuListener.holder.adapter().activity.getResources().getString(R.string.delete_employee))
                        .setMessage(menuListener.holder.adapter().activity.getResources().getString(R.string.confirm_delete_employee))
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setPositiveButton(android.R.string.yes,
                                new DeleteEmployeeListener(this))
                        .setNegativeButton(android.R.string.no, null).show();

                break;
        }

        // Returns false for every item, including ids with no case, which pass through the switch
        // with no action.
        return false;
    }
}
