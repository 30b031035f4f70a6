/*
 * Opens the per-row action menu when the row's options button is tapped. It builds a PopupMenu
 * from R.menu.employee_actions and wires in ActionMenuItemListener, with this object as the source
 * of the holder and employee. It hides the connect item when services are restricted, then shows
 * the menu through MenuPopupHelper so the icons appear.
 */
package app.adapters;

import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuPopupHelper;
import androidx.appcompat.widget.PopupMenu;

import app.forms.PermissionChecker;
import com.biz.dataManagement.Employee;
import com.paptap.pt407674.R;

class ActionMenuListener implements View.OnClickListener {

    final EmployeeAdapter.EmployeeViewHolder holder;
    final Employee employee;
    final int position;

    ActionMenuListener(EmployeeAdapter.EmployeeViewHolder holder, Employee _employee, int _position) {
        this.holder = holder;
        this.employee = _employee;
        this.position = _position;
    }

    @Override
    public void onClick(View v) {

        PopupMenu popupMenu = new PopupMenu(holder.adapter().activity, holder.optionsButton, Gravity.END);

        popupMenu.inflate(R.menu.employee_actions);

        popupMenu.setOnMenuItemClickListener(new ActionMenuItemListener(this));

        Menu menu = popupMenu.getMenu();
        MenuItem connectItem = menu.findItem(R.id.menuConnect);
        // The item is only hidden, so the connect case in ActionMenuItemListener can be picked
        // only while PermissionChecker reports services as unrestricted.
        if (PermissionChecker.isRestricted("services")) {
            connectItem.setVisible(false);
        }

        // shows the menu with its icons
        MenuPopupHelper menuHelper = new MenuPopupHelper(holder.adapter().activity, (MenuBuilder) popupMenu.getMenu(), holder.optionsButton);
        menuHelper.setForceShowIcon(true);
        menuHelper.setGravity(Gravity.END);
        menuHelper.show();
    }
}
