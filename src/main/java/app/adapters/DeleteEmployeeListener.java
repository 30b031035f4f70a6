package app.adapters;

import android.content.DialogInterface;

import com.lormeDex.MyApp;

import app.forms.BookingRequests;

/**
 * Confirms an employee's delete; the reply (code 7) reaches EmployeeAdapter.onResult.
 */
class DeleteEmployeeListener implements DialogInterface.OnClickListener {

    final ActionMenuItemListener menuListener;

    DeleteEmployeeListener(ActionMenuItemListener menuListener) {
        this.menuListener = menuListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        EmployeeAdapter adapter = menuListener.menuListener.holder.adapter();
        adapter.selectedEmployee = menuListener.menuListener.employee;
        adapter.selectedIndex = menuListener.menuListener.position;
        ((MyApp) adapter.activity).showProgress("");
        new BookingRequests(adapter.activity, adapter).deleteEmployee(menuListener.menuListener.employee.getEmployeeId());
    }
}
