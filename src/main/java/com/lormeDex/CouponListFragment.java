/*
 * Shows the admin's coupon list in a RecyclerView and opens the coupon form for adding or editing.
 * On view creation it sets up the toolbar and turns the item held in deleteMenuItem into an "add
 * coupon" action. It then either asks CouponService for fresh data or reuses the list it already
 * holds. The service replies through onResult with response code 71. Each load builds a new
 * CouponAdapter, whose status callback chooses between refreshing the empty view, showing an error
 * toast and opening the coupon for editing. onDetach undoes the toolbar changes made in
 * onCreateView.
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

import app.adapters.CouponAdapter;

import app.forms.CouponService;

import com.biz.dataManagement.PTCouponObject;
import com.paptap.pt407674.R;

import devTools.AppUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class CouponListFragment extends BaseAdminFormFragment implements View.OnClickListener, CouponService.ResultListener {
  RecyclerView recyclerView;
  CouponAdapter couponAdapter = null;
  /**
   * Stays null until the first successful load, and keeps that list afterwards, so a later
   * onCreateView can rebuild the adapter without a server call.
   */
  ArrayList<PTCouponObject> coupons;
  /* Shows the empty-list message when there are no coupons */
  private void updateEmptyView() {
    // Any exception here is swallowed and the message view is left as it was, for example when
    // getActivity() returns null after the fragment has detached.
    try {
      if (coupons.size() == 0) {
        this.getActivity().findViewById(R.id.noSearchResult).setVisibility(View.VISIBLE);
        ((TextView) this.getActivity().findViewById(R.id.noSearchResult)).setText(getResources().getString(R.string.menu_label_111));
      } else {
        this.getActivity().findViewById(R.id.noSearchResult).setVisibility(View.GONE);
      }

    } catch (Exception e) {

    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.getArguments();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    rootView = inflater.inflate(R.layout.admin_preview_list_fragment, container, false);
    super.onCreateView(inflater, container, savedInstanceState);
    ((MyApp) this.getActivity()).applyDarkToolbar(false, true);
    ((MyApp) this.getActivity()).showTitle(getResources().getString(R.string.coupons));
    ((MyApp) this.getActivity()).hideMenuItems();
    ((MyApp) this.getActivity()).showFab();

    hideHeaderShadeDefault();
    ((MyApp) this.getActivity()).deleteMenuItem.setVisible(true);

    // mutate() gives this icon its own drawable state, so the blue MULTIPLY filter does not tint
    // other places that share the same drawable resource.
    Drawable drawable = ((MyApp) this.getActivity()).deleteMenuItem.getIcon();
    if (drawable != null) {
      drawable = drawable.mutate();
      drawable.setColorFilter(ContextCompat.getColor(getActivity(), R.color.adminBlueDark), PorterDuff.Mode.MULTIPLY);
      ((MyApp) this.getActivity()).deleteMenuItem.setIcon(drawable);
    }

    ((MyApp) this.getActivity()).deleteMenuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
      @Override
      public boolean onMenuItemClick(MenuItem menuItem) {
        // Builds a blank coupon template for the form, with ids "0", empty dates and the store's
        // currency code and symbol from the data manager.
        PTCouponObject coupon = new PTCouponObject();
        coupon.setCouponId("0");// it is a new coupon
        coupon.setCouponType("2");// the form's default, 1+1
        coupon.setItemId("0");// not sold yet
        coupon.setDate("");// no validity yet
        coupon.setEndDate("");
        coupon.setCurrency(((MyApp) getActivity()).dataManager.getCurrencyCode());
        coupon.setSymbol(((MyApp) getActivity()).dataManager.getCurrencySymbol());

        Bundle bundle = new Bundle();
        bundle.putString("title", getActivity().getResources().getString(R.string.add_coupon));
        bundle.putSerializable("coupon_data", coupon);
        // The form uses newCoupon=true to tell a new coupon from an edit. The edit path further
        // down sends no such flag.
        bundle.putBoolean("newCoupon", true);
        ((MyApp) getActivity()).showFragment("CouponFragment", true, bundle);
        // Returning false leaves the click unconsumed, so the normal menu handling still runs
        // after the form is opened.
        return false;
      }
    });

    recyclerView = (RecyclerView) rootView.findViewById(R.id.listBtnList);

    // if coupons not loaded
    if (coupons == null || ((MyApp) getActivity()).changed) {
      ((MyApp) this.getActivity()).showProgress("");
      // A progress indicator is shown first, and onResult dismisses it. The list is also refetched
      // when the activity's changed flag is set, even if coupons is already filled.
      new CouponService(getActivity(), this).refreshCoupons();
    } else {// coupons are already loaded, so load them
      // Null means "keep the current list", so only the adapter and views are rebuilt from
      // coupons.
      loadCoupons(null);
    }


    return rootView;
  }

  @Override
  public void onDetach() {
    // Reverses the toolbar setup from onCreateView: other menu items come back, and the FAB and
    // the add item are hidden again.
    super.onDetach();
    ((MyApp) this.getActivity()).showMenuItems();
    ((MyApp) this.getActivity()).hideFab();
    ((MyApp) this.getActivity()).deleteMenuItem.setVisible(false);
  }

  @Override
  public void onPause() {
    super.onPause();

  }

  // Fills the coupon list
  private void loadCoupons(JSONArray jsonCouponArray) {
    if (jsonCouponArray != null) {
      // Replaces the cached list only when new JSON arrives. With null, the existing coupons list
      // is rebound as is.
      coupons = CouponService.parseCouponArray(jsonCouponArray);
    }
    couponAdapter = new CouponAdapter(getActivity(), coupons,
      R.layout.coupons_admin_selector, new CouponAdapter.CouponActionListener() {
      @Override
      public void onCouponAction(PTCouponObject couponObject, int status, String message) {
        // Status -1 follows a deletion. The empty view is checked again because the list may now
        // have no coupons left.
        if (status == -1) {
          updateEmptyView();
          AppUtils.showDefaultSnackbar(rootView, getResources().getString(R.string.coupon_deleted));
        } else if (status == -2) {
          // The message names a string resource; getIdentifier returns 0 otherwise, and the
          // message is then shown as is.
          int msgId = getActivity().getResources().getIdentifier(message, "string", getActivity().getPackageName());
          AppUtils.showToast(getActivity(),
            (ViewGroup) rootView.findViewById(R.id.custom_toast_layout_id),
            msgId != 0 ? getResources().getString(msgId) : message, "error", false);
        } else {
          // Any status other than -1 or -2 opens the tapped coupon in the same CouponFragment with
          // the edit title, and without the newCoupon flag.
          Bundle bundle = new Bundle();
          bundle.putString("title", getResources().getString(R.string.edit_coupon));//Send title
          bundle.putSerializable("coupon_data", couponObject);
          ((MyApp)getActivity()).showFragment("CouponFragment", true, bundle);
        }
      }
    });

    recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

    recyclerView.setNestedScrollingEnabled(false);

    // A new adapter replaces the previous one on every load, so the list always reflects the
    // current coupons list.
    recyclerView.setAdapter(couponAdapter);

    recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override
      public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
      }

      @Override
      public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        // At offset 0 the header shade is reset; any other offset calls showHeaderShadeDefault.
        if(recyclerView.computeVerticalScrollOffset() == 0){
          hideHeaderShadeDefault();
        }else{
          showHeaderShadeDefault();
        }
      }
    });
    // check if no result found
    updateEmptyView();
    ((MyApp) getActivity()).dismissProgress();
  }

  @Override
  public void onResult(int responseCode, Object result) {
    // The reply can arrive after the fragment has left its activity. In that case nothing is
    // touched, not even the progress indicator.
    if (getActivity() == null) {
      return;
    }
    ((MyApp) getActivity()).dismissProgress();
    switch (responseCode) {
      // Only code 71 is handled. Any other code just dismisses the progress. Bad JSON is logged,
      // and the list stays as it was.
      case 71: // coupon list response
        try {
          JSONArray jsonCouponArray = new JSONArray(result.toString());
          loadCoupons(jsonCouponArray);
        } catch (JSONException e) {
          e.printStackTrace();
        }
        break;
    }
  }
}
