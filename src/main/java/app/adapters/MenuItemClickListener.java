/*
 * Carries out the action picked from a row's options popup, using the holder, element and position
 * kept by ItemMenuClickListener. Edit copies the adapter's layout settings into the element,
 * serializes it with Gson and opens the edit screen with it. Delete asks for confirmation before
 * handing off to DeleteConfirmListener. Visibility records the row in the adapter's selection
 * fields, shows a progress indicator and asks the presenter to flip the flag; the reply arrives
 * later in SelectorAdapter.onElementResult.
 */
package app.adapters;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.PopupMenu;

import com.lormeDex.MyApp;
import com.biz.dataManagement.PTBizLevelData;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.paptap.pt407674.R;

import java.lang.reflect.Type;

class MenuItemClickListener implements PopupMenu.OnMenuItemClickListener {
    final ItemMenuClickListener menuClickListener;
    final PopupMenu popup;
    MenuItemClickListener(ItemMenuClickListener menuClickListener, PopupMenu popup) {
        this.menuClickListener = menuClickListener;
        this.popup = popup;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menuEdit:
                // View mode, column count and span count are set on the element before
                // serialization so the edit screen receives them inside the same JSON string.
                menuClickListener.data.setViewMode(menuClickListener.holder.getAdapter().viewMode);
                menuClickListener.data.setColumnCount(menuClickListener.holder.getAdapter().columnCount);
                menuClickListener.data.setSpanCount(menuClickListener.holder.getAdapter().spanCount);

                Gson gson = new Gson();
                Type modulToken = new TypeToken<PTBizLevelData>() {
                }.getType();

                // The explicit TypeToken makes Gson serialize by the declared PTBizLevelData type.
                String dataString = gson.toJson(menuClickListener.data, modulToken);

                Bundle bundle = new Bundle();
                bundle.putString("title", menuClickListener.holder.getAdapter().context.getResources().getString(R.string.edit_element));
                bundle.putString("element_data", dataString);
                ((MyApp) menuClickListener.holder.getAdapter().context).showFragment("EditElementFragment", true, bundle);
                break;
            case R.id.menuDelete:
                new androidx.appcompat.app.AlertDialog.Builder(menuClickListener.holder.getAdapter().context)
                        .setTitle(menuClickListener.holder.getAdapter().context.getResources().getString(R.string.delete_element))
                        .setMessage(menuClickListener.holder.getAdapter().context.getResources().getString(R.string.confirm_delete_element))
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setPositiveButton(android.R.string.yes, new DeleteConfirmListener(this))
                        .setNegativeButton(android.R.string.no, null).show();
                break;
            case R.id.menuVisible:
                SelectorAdapter adapter = menuClickListener.holder.getAdapter();
                // onElementResult reads these four fields when the reply arrives, to update the
                // element, its overlay and this menu entry's title.
                adapter.selectedItem = menuClickListener.data;
                adapter.selectedIndex = menuClickListener.position;
                adapter.visibilityContainer = menuClickListener.holder.invisibleLayout;
                adapter.visibilityMenuItem = popup.getMenu().getItem(1);
                ((MyApp) adapter.context).showProgress("");
                // The flag sent is the opposite of the current one: a visible element sends "0", a
                // hidden one sends "1".
                adapter.actionPresenter.hideElement(menuClickListener.data.getId(), menuClickListener.data.getModId(),menuClickListener.data.isVisible() ? "0" : "1");

                break;

        }

        // The same value is returned for every entry, including ids that match no case.
        return false;
    }
}
