package app.adapters;

import android.content.DialogInterface;

import com.lormeDex.MyApp;

import app.forms.ShopAdminApi;

/**
 * Confirms an attribute's delete: the adapter's selected attribute is deleted on the server and
 * the reply (code 6) reaches the adapter's onResult2.
 */
class AttributeDeleteListener implements DialogInterface.OnClickListener {

    final AttributeListAdapter adapter;

    AttributeDeleteListener(AttributeListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ((MyApp) adapter.activity).showProgress("");
        new ShopAdminApi(adapter.activity, adapter).deleteAttribute(adapter.selectedAttribute.getId());
    }
}
