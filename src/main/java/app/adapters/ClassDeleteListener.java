package app.adapters;

import android.content.DialogInterface;

import com.lormeDex.MyApp;
import com.global.PaptapApplication;

import devTools.ApiRequestTask;
import devTools.AppUtils;

/**
 * Confirms a class's delete: deleteClass is sent for the row's class and the reply reaches
 * ClassAdapter.onResult as tag 15, which removes the selected row.
 */
class ClassDeleteListener implements DialogInterface.OnClickListener, ApiRequestTask.ResponseListener {

    final ClassMenuItemListener menuListener;

    ClassDeleteListener(ClassMenuItemListener menuListener) {
        this.menuListener = menuListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ClassAdapter adapter = menuListener.menuClick.holder.adapter;
        adapter.selectedClass = menuListener.menuClick.item;
        adapter.selectedPosition = menuListener.menuClick.position;
        ((MyApp) adapter.activity).showProgress("");
        new ApiRequestTask(15, this, PaptapApplication.getContext()).execute(
                String.format("%s/api/app_admin.php?action=%s&bizid=%s&classid=%s",
                        AppUtils.getStringPreference("paptapUrl", PaptapApplication.getContext()), "deleteClass",
                        ((MyApp) adapter.activity).dataManager.getBizId(), menuListener.menuClick.item.getClassId()), null);
    }

    @Override
    public void onResponse(int requestCode, String response) {
        menuListener.menuClick.holder.adapter.onResult(requestCode, response);
    }
}
