/*
 * Click handler for a product row's delete button. It keeps the fragment, the item and the product
 * list layout in package-visible fields, which ProductDeleteConfirmListener reads later. A click
 * opens a yes/no dialog. Only yes goes on to the deletion, because no has a null listener and only
 * closes the dialog.
 */
package com.jaltaTix;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

import com.biz.dataManagement.WishListObject;
import com.paptap.pt407674.R;

class ProductDeleteListener implements View.OnClickListener {
    final WishListTabFragment fragment;
    final WishListObject item;
    /**
     * This is the product list holding the row; the confirm step removes the row from it and
     * checks whether it is now empty.
     */
    final LinearLayout layout;

    ProductDeleteListener(final WishListTabFragment wishListTabFragment, final WishListObject wishListObject, final LinearLayout linearLayout) {
        this.fragment = wishListTabFragment;
        this.item = wishListObject;
        this.layout = linearLayout;
    }

    @Override
    public void onClick(final View view) {
        new AlertDialog.Builder(this.fragment.activity)
                .setTitle(this.fragment.activity.getResources().getString(R.string.delete_element))
                .setMessage(this.fragment.activity.getResources().getString(R.string.confirm_delete_element))
                .setPositiveButton(android.R.string.yes, new ProductDeleteConfirmListener(this))
                .setNegativeButton(android.R.string.no, null).show();
    }
}
