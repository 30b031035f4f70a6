package com.market;

import android.os.Bundle;

import com.biz.dataManagement.MarketData;

/**
 * The legacy market screen that BaseMarketActivity's bottom bar, menu and search open. The extra
 * "layout" names the screen (category, favorites, settings, cupons, featured, feed, nearme,
 * searchlist), whose layout resource of the same name is shown; "market_data" carries the market
 * colours and "search_string" the text searched.
 */
public class Main extends BaseMarketActivity {

    public String searchString;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        marketData = (MarketData) extras.getSerializable("market_data");
        currentLayout = extras.getString("layout");
        searchString = extras.getString("search_string");
        setContentView(getResources().getIdentifier(currentLayout, "layout", getPackageName()));
    }
}
