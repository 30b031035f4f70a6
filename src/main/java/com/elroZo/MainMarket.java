package com.elroZo;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import com.biz.dataManagement.BBCustomerObject;
import com.biz.dataManagement.BizDataUtils;
import com.biz.dataManagement.MarketData;
import com.google.android.material.tabs.TabLayout;
import com.paptap.pt407674.R;

/**
 * Market home, started by SplashScreen with the Serializable extra "market_data". Its tabs open the
 * Featured, Category, Deals, NearMe and Account screens (built by BizActionHandler.createFragment)
 * in R.id.mainLayout; the toolbar's search item opens the market search.
 */
public class MainMarket extends MarketActivity {

    static final String[] TABS = {"Featured", "Category", "Deals", "NearMe", "Account"};

    /**
     * Opens a screen of the home on top of the current one, so Back returns to it. CategoryFragment
     * opens "SubCategory" this way.
     */
    public void showFragment(String tag, Bundle bundle) {
        openFragment(tag, true, bundle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // MarketActivity.onCreate needs marketData and the layout's main_wrapper.
        marketData = (MarketData) getIntent().getSerializableExtra("market_data");
        // The market user is no business's member: the apps it opens register them as a guest
        // (CustomerApi.registerCustomer reads this customer's status).
        BizDataUtils.customerObject = new BBCustomerObject();
        BizDataUtils.customerObject.setCustStatus("guest");
        setContentView(R.layout.market_main);
        super.onCreate(savedInstanceState);

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        setupToolbar(getString(R.string.app_name));

        TabLayout tabs = (TabLayout) findViewById(R.id.tabs);
        for (String tab : TABS) {
            tabs.addTab(tabs.newTab().setText(tab).setTag(tab));
        }
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                getSupportFragmentManager().popBackStack(null, androidx.fragment.app.FragmentManager.POP_BACK_STACK_INCLUSIVE);
                openFragment((String) tab.getTag(), false);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        if (savedInstanceState == null)
            openFragment(TABS[0], false);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.admin_search, menu);
        tintMenuIcon(menu.findItem(R.id.adminSearch), R.color.white);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.adminSearch) {
            openSearch();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
