package app.adapters;

import android.content.DialogInterface;

import com.lormeDex.MyApp;

import app.forms.ShopAdminApi;

/**
 * Confirms a category's delete from its row menu; the reply reaches CategoryAdapter.onResult2,
 * which removes the selected row.
 */
class CategoryDeleteListener implements DialogInterface.OnClickListener {

    final CategoryMenuItemListener menuListener;

    CategoryDeleteListener(CategoryMenuItemListener menuListener) {
        this.menuListener = menuListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        CategoryAdapter adapter = menuListener.menuClick.holder.adapter;
        adapter.selectedCategory = menuListener.menuClick.item;
        adapter.selectedPosition = menuListener.menuClick.position;
        ((MyApp) adapter.activity).showProgress("");
        new ShopAdminApi(adapter.activity, adapter).deleteCategory(menuListener.menuClick.item.getId());
    }
}
