package com.elroZo;

import android.os.Bundle;

import com.biz.dataManagement.AppData;
import com.biz.dataManagement.Category;
import com.biz.dataManagement.MarketData;
import com.paptap.pt407674.R;

/**
 * Hosts one market screen, named by the extra "fragment" (a BizActionHandler.createFragment tag),
 * under a toolbar titled with the extra "label". The extras "market_data", "app_data" and
 * "subCategory" become marketData, appData and dataContainer, which the screens read.
 */
public class MarketSimple extends MarketActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Bundle extras = getIntent().getExtras();
        marketData = (MarketData) extras.getSerializable("market_data");
        appData = (AppData) extras.getSerializable("app_data");
        dataContainer = (Category) extras.getSerializable("subCategory");
        setContentView(R.layout.market_simple);
        super.onCreate(savedInstanceState);

        setupToolbar(extras.getString("label"));

        if (savedInstanceState == null)
            openFragment(extras.getString("fragment"), false, extras);
    }
}
