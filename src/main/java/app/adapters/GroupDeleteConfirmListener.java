package app.adapters;

import android.content.DialogInterface;

import app.forms.GroupsController;

/**
 * Confirms a group's delete; the reply (code 2) reaches GroupAdapter.onResult, which removes the
 * selected row.
 */
class GroupDeleteConfirmListener implements DialogInterface.OnClickListener {

    final GroupAdapter.GroupViewHolder.GroupOptionsClickListener.GroupMenuItemListener menuListener;

    GroupDeleteConfirmListener(GroupAdapter.GroupViewHolder.GroupOptionsClickListener.GroupMenuItemListener menuListener) {
        this.menuListener = menuListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        GroupAdapter adapter = menuListener.optionsListener.adapter();
        adapter.selectedGroup = menuListener.optionsListener.groupData;
        adapter.selectedPosition = menuListener.optionsListener.position;
        new GroupsController(adapter.activity, adapter).deleteGroup(menuListener.optionsListener.groupData.getId());
    }
}
