package app.adapters;

import android.content.DialogInterface;

import com.lormeDex.MyApp;

import app.forms.ShopAdminApi;

/**
 * Confirms a product's delete; the reply (id 4) reaches ProductAdapter2.onResult2, which removes
 * the selected row.
 */
class ProductDeleteConfirmListener implements DialogInterface.OnClickListener {

    final ProductAdapter2.ProductViewHolder.ProductOptionsClickListener.ProductMenuItemClickListener menuListener;

    ProductDeleteConfirmListener(ProductAdapter2.ProductViewHolder.ProductOptionsClickListener.ProductMenuItemClickListener menuListener) {
        this.menuListener = menuListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ProductAdapter2 adapter = menuListener.optionsListener.adapter();
        adapter.selectedProduct = menuListener.optionsListener.product;
        adapter.selectedPosition = menuListener.optionsListener.position;
        ((MyApp) adapter.activity).showProgress("");
        new ShopAdminApi(adapter.activity, adapter).deleteProduct(menuListener.optionsListener.product.getProductId());
    }
}
