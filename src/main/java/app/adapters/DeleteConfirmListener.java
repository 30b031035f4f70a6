package app.adapters;

import android.content.DialogInterface;

/**
 * Confirms an element's delete from the module list; the reply (303) reaches
 * SelectorAdapter.onElementResult, which removes the selected row.
 */
class DeleteConfirmListener implements DialogInterface.OnClickListener {

    final MenuItemClickListener menuListener;

    DeleteConfirmListener(MenuItemClickListener menuListener) {
        this.menuListener = menuListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        SelectorAdapter adapter = menuListener.menuClickListener.holder.getAdapter();
        adapter.selectedItem = menuListener.menuClickListener.data;
        adapter.selectedIndex = menuListener.menuClickListener.position;
        adapter.actionPresenter.deleteElement(menuListener.menuClickListener.data.getId(), menuListener.menuClickListener.data.getModId());
    }
}
