/*
 * Handles the choices in a category's popup menu. Edit and connect open fragments through MyApp
 * with the category in a Bundle, and delete asks for confirmation in an AlertDialog. The category
 * and activity are reached through the CategoryMenuClickListener that created this listener.
 */
package app.adapters;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;

import com.lormeDex.MyApp;
import com.paptap.pt407674.R;

class CategoryMenuItemListener implements PopupMenu.OnMenuItemClickListener {

    final CategoryMenuClickListener menuClick;


    CategoryMenuItemListener(CategoryMenuClickListener clickL) {
        this.menuClick = clickL;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            // Both fragment cases pass a localized title and the Category under "category_data",
            // then call showFragment with true.
            case R.id.menuEdit:
                Bundle res = new Bundle();
                res.putString("title", menuClick.holder.adapter.activity.getResources().getString(R.string.edit_category));
                res.putSerializable("category_data", menuClick.item);
                ((MyApp) menuClick.holder.adapter.activity).showFragment("EditCategoryFragment", true, res);
                break;
            case R.id.menuDelete:
                // Only the Yes button acts, handing this listener to CategoryDeleteListener. No
                // has a null listener, so the dialog just closes.
                new AlertDialog.Builder(menuClick.holder.adapter.activity)
                        .setTitle(menuClick.holder.adapter.activity.getResources().getString(R.string.delete_category))
                        .setMessage(menuClick.holder.adapter.activity.getResources().getString(R.string.confirm_delete_category))
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setPositiveButton(android.R.string.yes, new CategoryDeleteListener(this))
                        .setNegativeButton(android.R.string.no, null).show();
                break;
            case R.id.menuConnect:
                // res was declared in the edit case, and switch cases share one scope, so it is
                // reassigned here rather than redeclared.
                res = new Bundle();
                res.putString("title", menuClick.holder.adapter.activity.getResources().getString(R.string.connect_products));
                res.putSerializable("category_data", menuClick.item);
                ((MyApp) menuClick.holder.adapter.activity).showFragment("ConnectProdToCategoryFragment", true, res);
                break;
        }
        // Returns false for every item, including the handled ones.
        return false;
    }
}
