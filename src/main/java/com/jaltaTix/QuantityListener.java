package com.jaltaTix;

import android.view.View;
import android.widget.TextView;

import com.biz.dataManagement.PTProductObject;

/**
 * The plus and minus buttons of one checkout cart row: hands the tapped button and the row's views
 * to ActionPopUp.onQuantityChanged.
 */
class QuantityListener implements View.OnClickListener {
    final ActionPopUp activity;
    final View row;
    final TextView quantityText;
    final TextView totalText;
    final PTProductObject product;

    QuantityListener(ActionPopUp activity, View row, TextView quantityText, TextView totalText, PTProductObject product) {
        this.activity = activity;
        this.row = row;
        this.quantityText = quantityText;
        this.totalText = totalText;
        this.product = product;
    }

    @Override
    public void onClick(View v) {
        activity.onQuantityChanged(row, quantityText, totalText, product, v);
    }
}
