/*
 * Lists loyalty reward cards and opens the reward editor to add or edit one. onCreateView styles
 * the toolbar and reuses the delete menu item, tinted, as the "add" action, which opens the editor
 * with a new card whose id is 0. Cards are rebuilt from the cached list unless the activity's
 * changed flag is set; otherwise LoyaltyController loads them, and onResult passes the JSON reply
 * to populateRewards. That reply holds the cards under "data", products under "products" and
 * services under "services"; the products and services are forwarded to the editor. The adapter's
 * action callback uses -1 for a deleted card, -2 for an error and any other code to open the edit
 * screen.
 */
package com.lormeDex;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.RewardAdapter;
import app.forms.BookingRequests;
import app.forms.LoyaltyController;
import app.forms.ShopAdminApi;

import com.biz.dataManagement.PTLoyaltyObject;
import com.biz.dataManagement.PTProductObject;
import com.biz.dataManagement.ServiceData;
import com.paptap.pt407674.R;

import devTools.AppUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RewardsListFragment extends BaseAdminFormFragment implements View.OnClickListener,
        LoyaltyController.ResultCallback {

    /**
     * The only result code onResult acts on; any other code just dismisses the progress.
     */
    static int REQUEST_LOYALTY = 1;

    /**
     * Cached across view recreation and reused by onCreateView while the activity's changed flag
     * is false.
     */
    ArrayList<PTLoyaltyObject> loyaltyCards;
    ArrayList<ServiceData> services;
    /**
     * Not shown in the list; kept only so they can be passed to the reward editor.
     */
    ArrayList<PTProductObject> products;
    RewardAdapter adapter = null;
    RecyclerView rewardsList;

    //------------------------------------------------------------------------------------

    private void populateRewards(JSONObject obj) {

        // A null object means rebuild from the cached lists without parsing.
        if (obj != null) {

            // The three arrays are parsed in order, so a missing "products" key leaves the new
            // cards in place but keeps the old products and services; the exception is only
            // logged.
            try {
                JSONArray jsonData = obj.getJSONArray("data");
                loyaltyCards = LoyaltyController.parseLoyaltyCards(jsonData);

                JSONArray jsonProducts = obj.getJSONArray("products");
                products = ShopAdminApi.parseProducts(jsonProducts);

                JSONArray jsonServicesProducts = obj.getJSONArray("services");
                services = BookingRequests.parseMeetTypes(jsonServicesProducts);

            } catch (Exception e) { e.printStackTrace(); }
        }

        adapter = new RewardAdapter(getActivity(), loyaltyCards, R.layout.rewards_admin_selector,
                new RewardAdapter.OnRewardActionListener() {
            @Override
            public void onRewardAction(
                    PTLoyaltyObject item, int resultCode, String message) {

                // -1: the adapter reports a deleted card, so the empty message is checked again
                // against loyaltyCards and a snackbar confirms the delete.
                if (resultCode == -1) {

                    updateEmptyView();

                    AppUtils.showSnackbar(rootView, getResources().getString(R.string.reward_deleted));
                }
                else if (resultCode == -2) {

                    // The message is looked up as the name of a string resource; getIdentifier
                    // returns 0 when there is none, and then the raw message is shown as is.
                    int stringId = getActivity().getResources()
                            .getIdentifier(
                                    message, "string", getActivity().getPackageName()
                            );

                    AppUtils.showToast(getActivity(),
                            (ViewGroup) rootView.findViewById(R.id.custom_toast_layout_id),
                            stringId != 0 ? getResources().getString(stringId) : message, "error",
                            false);
                }
                else {

                    // Any other code opens the editor for the tapped card under the same bundle
                    // keys as the add action in onCreateView.
                    Bundle bundle = new Bundle();
                    bundle.putString("title", getResources().getString(R.string.edit_reward_card));
                    bundle.putSerializable("reward_data", item);
                    bundle.putSerializable("product_data", products);
                    bundle.putSerializable("serviec_data", services);
                    ((MyApp) getActivity()).showFragment("RewardFragment", true, bundle);
                }
            }
        });

        rewardsList.setLayoutManager(new LinearLayoutManager(getContext()));
        // Nested scrolling is turned off, so the list does not pass its scrolling on to a
        // scrolling parent.
        rewardsList.setNestedScrollingEnabled(false);
        rewardsList.setAdapter(adapter);
        rewardsList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(
                    RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(
                    RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Offset 0 means the list is at the top, so the shade is hidden; any other offset
                // shows it.
                if (recyclerView.computeVerticalScrollOffset() == 0) {
                    hideHeaderShadeDefault();
                } else {
                    showHeaderShade(null);
                }
            }
        });

        // Runs after the adapter is set, so the empty message matches the list just built.
        updateEmptyView();

        ((MyApp) getActivity()).dismissProgress();

    }

    //------------------------------------------------------------------------------------
    // Show the empty-list message when there are no loyalty cards

    private void updateEmptyView() {

        try {
            // A null list, a missing activity or a missing view each throw, and the empty catch
            // swallows it, leaving the message as it was.
            if (loyaltyCards.size() == 0) {

                getActivity().findViewById(R.id.noSearchResult).setVisibility(View.VISIBLE);

                TextView emptyText = getActivity().findViewById(R.id.noSearchResult);
                emptyText.setText(getResources().getString(R.string.noloyaltyyet));

            } else {
                getActivity().findViewById(R.id.noSearchResult).setVisibility(View.GONE);
            }
        }
        catch (Exception e) {}
    }

    @Override
    public void onResult(int resultCode, Object result) {
        // A reply after detachment has no activity to cast, so it is dropped.
        if (getActivity() == null) {
            return;
        }

        ((MyApp) getActivity()).dismissProgress();

        if (resultCode == REQUEST_LOYALTY) {

            try {
                // The reply is turned into a string and parsed as a JSON object; a parse failure
                // is logged and no list is built.
                populateRewards(new JSONObject(result.toString()));
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    //------------------------------------------------------------------------------------

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.admin_preview_list_fragment, container, false);

        super.onCreateView(inflater, container, savedInstanceState);

        ((MyApp) getActivity()).applyDarkToolbar(false, true);
        ((MyApp) getActivity()).showTitle(getResources().getString(R.string.loyatlty_cards));
        ((MyApp) getActivity()).hideMenuItems();
        ((MyApp) getActivity()).hideMenuItems();

        hideHeaderShadeDefault();

        ((MyApp) getActivity()).deleteMenuItem.setVisible(true);

        // mutate gives this drawable its own state, so the color filter doesn't spread to other
        // drawables loaded from the same resource.
        Drawable icon = ((MyApp) getActivity()).deleteMenuItem.getIcon();
        if (icon != null) {
            icon = icon.mutate();
            icon.setColorFilter(ContextCompat.getColor(getActivity(), R.color.adminBlueDark),
                    PorterDuff.Mode.MULTIPLY);
            ((MyApp) getActivity()).deleteMenuItem.setIcon(icon);
        }

        ((MyApp) getActivity()).deleteMenuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {

                PTLoyaltyObject loyalty = new PTLoyaltyObject();
                // A new card with id 0 is sent under "reward_data", with the add title instead of
                // the edit title.
                loyalty.setId(0L);

                Bundle bundle = new Bundle();
                bundle.putString("title", getActivity().getResources().getString(R.string.add_reward_card));
                bundle.putSerializable("reward_data", loyalty);
                bundle.putSerializable("product_data", products);
                bundle.putSerializable("serviec_data", services);
                ((MyApp) getActivity()).showFragment("RewardFragment", true, bundle);

                // Returning false leaves the click unconsumed, so the menu's usual item handling
                // still runs.
                return false;
            }
        });

        rewardsList = (RecyclerView) rootView.findViewById(R.id.listBtnList);

        // The cache is skipped whenever the activity's changed flag is set; CustomerGroupFragment2
        // sets that flag after a save.
        if (loyaltyCards != null && !((MyApp) getActivity()).changed) {
            populateRewards(null);
        }
        else { // Fetch rewards

            ((MyApp) getActivity()).showProgress("");
            // onResult dismisses this progress and expects the data under REQUEST_LOYALTY.
            new LoyaltyController(getActivity(), this)
                    .loadRewards();
        }

        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDetach() {
        // Restores the toolbar and hides the delete menu item that onCreateView showed for the add
        // action.
        super.onDetach();

        ((MyApp) getActivity()).resetToolbar();
        ((MyApp) getActivity()).resetToolbar();

        ((MyApp) getActivity()).deleteMenuItem.setVisible(false);
    }

}
