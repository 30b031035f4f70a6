/*
 * Acts on the choice made in a class's popup menu. Delete opens a confirmation dialog whose
 * wording and Yes handler depend on whether any date of the class has bookings. The visibility
 * item records the class, position, row overlay and menu item in the adapter, then asks
 * BookingRequests to change the class's visibility with the adapter as callback.
 */
package app.adapters;

import android.view.MenuItem;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;

import app.forms.BookingRequests;
import com.lormeDex.MyApp;
import com.biz.dataManagement.ClassDate;
import com.paptap.pt407674.R;

class ClassMenuItemListener implements PopupMenu.OnMenuItemClickListener {

    final ClassMenuClickListener menuClick;
    /**
     * Kept so the visibility case can hand the menu's first item to the adapter for retitling
     * after the reply.
     */
    final PopupMenu popupMenu;

    ClassMenuItemListener(ClassMenuClickListener clickL, PopupMenu popupMenu) {

        this.menuClick = clickL;
        this.popupMenu = popupMenu;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menuDelete:
                // Sums the bookings over every date. For example, dates with 2 and 0 booked give
                // 2, which selects the participants warning and ClassDeleteParticipantsListener. A
                // total of 0 selects the plain confirmation and ClassDeleteListener.
                int totalParticipants = 0;
                for (ClassDate date: menuClick.item.getDates()){
                    totalParticipants += date.getBookedCount();
                }
                if (totalParticipants > 0) {
                    new AlertDialog.Builder(menuClick.holder.adapter.activity)
                            .setTitle(menuClick.holder.adapter.activity.getResources().getString(R.string.delete_class))
                            .setMessage(menuClick.holder.adapter.activity.getResources().getString(R.string.delete_class_with_participants))
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setPositiveButton(android.R.string.yes, new ClassDeleteParticipantsListener(this))
                            .setNegativeButton(android.R.string.no, null).show();
                }
                else {
                    new AlertDialog.Builder(menuClick.holder.adapter.activity)
                            .setTitle(menuClick.holder.adapter.activity.getResources().getString(R.string.delete_class))
                            .setMessage(menuClick.holder.adapter.activity.getResources().getString(R.string.confirm_delete_class))
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setPositiveButton(android.R.string.yes, new ClassDeleteListener(this))
                            .setNegativeButton(android.R.string.no, null).show();
                }
                break;
            case R.id.menuVisible:
                // All four adapter fields must be set before the request, because onResult reads
                // them when the reply arrives.
                menuClick.holder.adapter.selectedClass = menuClick.item;
                menuClick.holder.adapter.selectedPosition = menuClick.position;
                menuClick.holder.adapter.invisibleLayout = menuClick.holder.invisibleLayout;
                menuClick.holder.adapter.visibilityMenuItem = popupMenu.getMenu().getItem(0);
                ((MyApp) menuClick.holder.adapter.activity).showProgress("");
                // Sends "0" to hide a visible class and "1" to show a hidden one. The item's flag
                // flips only in onResult, after a success.
                new BookingRequests(menuClick.holder.adapter.activity, menuClick.holder.adapter).hideClass(menuClick.item.getClassId(), menuClick.item.isVisible() ? "0" : "1");
        }
        return false;
    }
}
