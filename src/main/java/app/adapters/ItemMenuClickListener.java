/*
 * Opens the options popup for one list row. It inflates the row action menu, retitles the entry at
 * index 1 to offer the opposite of the element's current visibility, and hides the connect entry
 * when the "services" permission is restricted. Picked entries go to MenuItemClickListener, which
 * reads back the holder, element and position stored here, so they must describe the row whose
 * button was pressed.
 */
package app.adapters;

import android.annotation.SuppressLint;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.PopupMenu;

import com.biz.dataManagement.PTBizLevelData;
import com.paptap.pt407674.R;

import app.forms.PermissionChecker;

class ItemMenuClickListener implements View.OnClickListener {
    final SelectorAdapter.ItemViewHolder holder;
    final PTBizLevelData data;
    final int position;

    ItemMenuClickListener(SelectorAdapter.ItemViewHolder holder, PTBizLevelData data, int position) {
        this.holder = holder;
        this.data = data;
        this.position = position;
    }

    @SuppressLint("RestrictedApi")
    @Override
    public void onClick(View v) {
        PopupMenu popup = new PopupMenu(holder.getAdapter().context, holder.optionsButton, Gravity.END);
        popup.inflate(R.menu.list_actions);

        // The entry at index 1 serves as the visibility toggle, and MenuItemClickListener keeps
        // the same index so the title can be changed after the server replies.
        if (data.isVisible()) {
            popup.getMenu().getItem(1).setTitle(holder.getAdapter().context.getResources().getString(R.string.set_invisible));
        } else {
            popup.getMenu().getItem(1).setTitle(holder.getAdapter().context.getResources().getString(R.string.set_visible));
        }



        popup.setOnMenuItemClickListener(new MenuItemClickListener(this,popup));

        MenuItem mnu = popup.getMenu().findItem(R.id.menuConnect);
        if (PermissionChecker.isRestricted("services") == true) {
            mnu.setVisible(false);
        }

        // shows the popup through MenuPopupHelper so that menu icons are displayed
        androidx.appcompat.view.menu.MenuPopupHelper menuHelper;

        // The PopupMenu only supplies the menu and its click listener; this helper shows it, and
        // the cast to MenuBuilder is what the helper needs to force icons to appear.
        menuHelper = new androidx.appcompat.view.menu.MenuPopupHelper(holder.getAdapter().context, (androidx.appcompat.view.menu.MenuBuilder) popup.getMenu(), holder.optionsButton);
        menuHelper.setForceShowIcon(true);
        menuHelper.setGravity(Gravity.END);
        menuHelper.show();
    }
}
