package app.adapters;

import android.view.Gravity;
import android.view.View;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuPopupHelper;
import androidx.appcompat.widget.PopupMenu;

import com.biz.dataManagement.Category;
import com.paptap.pt407674.R;

/**
 * Opens the per-row category menu anchored to the options button. It keeps the row's category and
 * position for the menu actions.
 */
class CategoryMenuClickListener implements View.OnClickListener {

    final CategoryAdapter.CategoryViewHolder holder;
    final Category item;
    final int position;

    CategoryMenuClickListener(CategoryAdapter.CategoryViewHolder holder, Category category, int position) {
        this.holder = holder;
        this.item = category;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // create a PopupMenu, giving it the clicked view for an anchor
        PopupMenu popup = new PopupMenu(holder.adapter.activity, holder.optionsButton, Gravity.END);
        // inflate our menu resource into the PopupMenu's Menu

        popup.inflate(R.menu.category_actions);

        // set a listener for menu clicks
        popup.setOnMenuItemClickListener(new CategoryMenuItemListener(this));
        // Force icon display
        MenuPopupHelper menuHelper = new MenuPopupHelper(holder.adapter.activity, (MenuBuilder) popup.getMenu(), holder.optionsButton);
        // A PopupMenu does not show icons by default. A MenuPopupHelper over the same menu forces
        // them, and it shows that menu in place of popup.show().
        menuHelper.setForceShowIcon(true);
        menuHelper.setGravity(Gravity.END);
        menuHelper.show();
    }
}
