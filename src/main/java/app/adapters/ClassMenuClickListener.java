package app.adapters;

import android.view.Gravity;
import android.view.View;

import androidx.appcompat.widget.PopupMenu;

import com.biz.dataManagement.AppointmentItem;
import com.paptap.pt407674.R;

/**
 * Opens the per-row class menu and keeps the row's class and position for the menu actions.
 */
class ClassMenuClickListener implements View.OnClickListener {

    final ClassAdapter.ClassViewHolder holder;
    final AppointmentItem item;
    final int position;

    ClassMenuClickListener(ClassAdapter.ClassViewHolder holder, AppointmentItem item, int position) {
        this.holder = holder;
        this.item = item;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // create a PopupMenu, giving it the clicked view for an anchor
        PopupMenu popup = new PopupMenu(holder.adapter.activity, holder.optionsButton, Gravity.END);
        // inflate our menu resource into the PopupMenu's Menu
        popup.inflate(R.menu.class_actions);
        // Item 0 of class_actions is taken as the visibility toggle. Its title names the action a
        // tap would take. ClassMenuItemListener also uses item 0.
        if (item.isVisible()) {
            popup.getMenu().getItem(0).setTitle(holder.adapter.activity.getResources().getString(R.string.set_invisible));
        }
        else {
            popup.getMenu().getItem(0).setTitle(holder.adapter.activity.getResources().getString(R.string.set_visible));
        }

        // set a listener for menu clicks
        popup.setOnMenuItemClickListener(new ClassMenuItemListener(this, popup));
        popup.show();
    }
}
