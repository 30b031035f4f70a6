/*
 * Shows a shop's discounted and featured items in two sliding grids. onCreateView either requests
 * both lists through ShopAdminApi.fetchShopDisplay or, when cache is not empty, redraws from the
 * lists already held. The reply comes in through handle, which moves it onto the UI thread and
 * into onResponse; there request code 654 fills dealsItems and featuredItems and calls showDeals.
 * onResume inflates and themes the sticky header, so it needs rootView and inflater from
 * onCreateView first, while onPause and onStop undo drawer, search, web view and margin state.
 */
package com.jaltaTix;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.adapters.DealAdapter;
import app.forms.ShopAdminApi;

import com.biz.dataManagement.BizDataUtils;
import com.biz.dataManagement.PTBizLevelData;
import com.global.PaptapApplication;
import com.jess.ui.TwoWayAdapterView;
import com.jess.ui.TwoWayGridView;
import com.paptap.pt407674.R;

import devTools.ActivityHelper;
import devTools.ApiRequestTask;
import devTools.AppUtils;
import devTools.ImageManager;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class DealsFragment extends BizFragment implements ApiRequestTask.ResponseListener{

	/**
	 * onResponse replaces both lists rather than filling them, so the adapters must be built after
	 * that assignment, which is the order showDeals follows.
	 */
	ArrayList<PTBizLevelData> featuredItems = new ArrayList<>();
	ArrayList<PTBizLevelData> dealsItems = new ArrayList<>();
	
	TwoWayGridView featuredSlider;
	TwoWayGridView dealsSlider;
	/**
	 * horizontalAdapter shows dealsItems and verticalAdapter shows featuredItems; each one's
	 * toggle listener refreshes the other, so a favourite changed in one grid also shows in the
	 * other.
	 */
	DealAdapter  horizontalAdapter, verticalAdapter;
	
	/**
	 * Only its size is checked, in onCreateView: empty means fetch from the server, anything else
	 * means redraw from the current lists.
	 */
	HashMap<String, Object> cache = new HashMap<>();

	private String modName2 = "";
	
	public LinearLayout shadeLayout2;
	/**
	 * Set in onCreate when the fragment opens with module id "0"; it reveals the logo shade and
	 * makes showDeals load the logo.
	 */
	boolean showShade = false;
	
    /**
     * headerView must already hold the sticky header layout, which addStickyCategory inflates just
     * before calling this.
     */
    private void applyThemeToLabels() {
    
		shadeLayout2 =  (LinearLayout)rootView.findViewById(R.id.imageMainLogoShade);
        View mainMenuWrapperView = headerView.findViewById(R.id.subMenu);
    	
    	if(showShade){
    		shadeLayout2.setVisibility(View.VISIBLE);
		}
    	
    	mainMenuWrapperView.setBackgroundColor(AppUtils.parseColorWithAlpha(BizDataUtils.bizObject.getThemeObject().getTarget().getBackgroundColor(), "CC"));
    	
    	TextView label = (TextView)rootView.findViewById(R.id.dealsLabel);
    	// Each label gets a trailing colon, e.g. a string "Deals" becomes "Deals:".
    	label.setText(String.format("%s:", getResources().getString(R.string.menu_label_395)));
    	label.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));
    	
    	label =  (TextView)rootView.findViewById(R.id.featuredLabel);
    	label.setText(String.format("%s:", getResources().getString(R.string.menu_label_396)));
    	label.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));
    	
    	label =  (TextView)headerView.findViewById(R.id.categoriesLabel);
    	label.setText(getResources().getString(R.string.menu_label_141));
    	label.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));
    }

	/**
	 * Must run on the UI thread after both lists are set. It only ever makes sections visible and
	 * never hides them, so a section shown once stays shown on a later call even if its list is
	 * now empty.
	 */
	public void showDeals(){
    	
		LinearLayout dealsWrapper = (LinearLayout)rootView.findViewById(R.id.dealsWrapper);
		LinearLayout featuredWrapper = (LinearLayout)rootView.findViewById(R.id.featuredWrapper);
		
		TextView dealsLabel = (TextView)rootView.findViewById(R.id.dealsLabelAll);
		TextView featuredLabel = (TextView)rootView.findViewById(R.id.featuredLabelAll);
		
		dealsLabel.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getLinkColor()));
		featuredLabel.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getLinkColor()));
		
		// Both "all" links open the same product search with parent "-1" and the same title
		// string.
		dealsLabel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				openProductSearch(null, "-1", getString(R.string.menu_label_329));
			}
		});
		
		featuredLabel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				openProductSearch(null, "-1", getString(R.string.menu_label_329));
			}
		});
		
		if(dealsItems.size() != 0){
			dealsWrapper.setVisibility(View.VISIBLE);
		}
		
		if(featuredItems.size() != 0){
			featuredWrapper.setVisibility(View.VISIBLE);
		}
		
		// With both lists empty, the no-internet text view is reused to show the no-featured-items
		// message instead.
		if(dealsItems.size() == 0 && featuredItems.size() == 0){
			TextView noResultsText = (TextView)rootView.findViewById(R.id.noInternetText);
			noResultsText.setVisibility(View.VISIBLE);
			noResultsText.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));
			noResultsText.setText(getResources().getString(R.string.no_featured_items));
		}
		
		this.horizontalAdapter = new DealAdapter(this.getActivity(), dealsItems, R.layout.deal_horizontal_cell, new DealAdapter.DealToggleListener() {
			
			@Override
			public void onDealToggled(PTBizLevelData level, boolean favState) {
				try{
					verticalAdapter.notifyDataSetChanged();
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		
		dealsSlider = (TwoWayGridView)rootView.findViewById(R.id.dealsOfTheDaySlider);
		dealsSlider.setAdapter(horizontalAdapter);
		dealsSlider.setOnItemClickListener(new TwoWayAdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(TwoWayAdapterView<?> parent, View view, int position, long id) {
				// Before openModuleChecked("9") runs, the inherited navigation fields are set from
				// the tapped item. levelNo is one deeper than the item, e.g. an item at level 2
				// gives "3", and parentId is the item id as text.
				modName = dealsItems.get(position).getModName();
				parentId =  String.format("%s", dealsItems.get(position).getId());
				levelNo = String.valueOf((dealsItems.get(position).getLevelNo() + 1));
				viewType = dealsItems.get(position).getViewType();

				BizDataUtils.setBizLevelData(dealsItems.get(position));
				openModuleChecked("9");
			}		
		});
		
		this.verticalAdapter = new DealAdapter(this.getActivity(), featuredItems, R.layout.deal_vertical_cell, new DealAdapter.DealToggleListener() {
			
			@Override
			public void onDealToggled(PTBizLevelData level, boolean favState) {
				try{
					horizontalAdapter.notifyDataSetChanged();
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		
		featuredSlider = (TwoWayGridView)rootView.findViewById(R.id.featuredSlider);
		featuredSlider.setAdapter(verticalAdapter);
		featuredSlider.setOnItemClickListener(new TwoWayAdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(TwoWayAdapterView<?> parent, View view, int position, long id) {
				modName = featuredItems.get(position).getModName();
				parentId =  String.format("%s", featuredItems.get(position).getId());
				levelNo = String.valueOf((featuredItems.get(position).getLevelNo() + 1));
				viewType = featuredItems.get(position).getViewType();

				BizDataUtils.setBizLevelData(featuredItems.get(position));
				openModuleChecked("9");
			}		
		});
		
		// The logo is loaded only in the shade mode set in onCreate.
		if(showShade){
			loadLogo();
		}
		
		((BaseActivity)getActivity()).hideProgressDialog();
	}
	
	/**
	 * Passes this fragment and its simple class name along with the business id and socket state.
	 * No result is returned here; the data is consumed later by onResponse under code 654.
	 */
	public void loadDeals(){
    	ShopAdminApi.fetchShopDisplay(this, BizDataUtils.bizObject.getBizId(), PaptapApplication.socketConnected, DealsFragment.class.getSimpleName());
	}		

	/**
	 * Called from onPause. The web views are paused only when they exist, and the drawer is closed
	 * only if it is open.
	 */
	public void releaseResources(){
		
		if(drawerOpen){
    		closeRightDrawer();
    	}
		
		hideSearchIconAndClose();
		
		if(mainWebView != null){
			mainWebView.onPause();
		}
		
		if(promoWebView != null){
			promoWebView.onPause();
		}
		
		clearCrumbs();
	}


	/**
	 * Runs on every onResume. The order matters: headerView has to be inflated and added before
	 * applyThemeToLabels reads views from it.
	 */
	public void addStickyCategory() {
    	
		setupSearch();
    	headerView = inflater.inflate(R.layout.layout_stiky_category, null);
		crumbsLayout.addView(headerView);
		applyThemeToLabels();
		
		setupRightDrawer();
		
    	// The buy-buttons wrapper may be absent from the host activity; any exception from this
    	// lookup is swallowed so the header still finishes loading.
    	try{
    		((LinearLayout)getActivity().findViewById(R.id.mobileSopBuyButtonsWrapper)).setVisibility(View.GONE);
    	}catch (Exception e) {
		}
    }
	
	@Override
	public void onResponse(int requestCode, String serverData) {
		super.onResponse(requestCode, serverData);
		
		// Only code 654 is handled here; any other code gets only the superclass handling.
		switch (requestCode) {
		case 654:
			try {
				// Expects responseData to hold a "discounted" array, parsed as a level list, and a
				// "featured" array, parsed as levels. A missing key throws JSONException, which
				// shows an error toast and goes back.
				JSONObject responseData = new JSONObject(serverData).getJSONObject("responseData");
				
				dealsItems = app.forms.ShopAdminApi.parseBizLevelList(responseData.getJSONArray("discounted"));
				featuredItems = app.forms.ShopAdminApi.parseBizLevels(responseData.getJSONArray("featured"));
				showDeals();
				
			} catch (JSONException e1) {
				AppUtils.showToast(activity, (ViewGroup)activity.findViewById(R.id.custom_toast_layout_id), getString(R.string.comunication_error), "error");
    			((BaseActivity)getActivity()).hideProgressDialog();
				
    			((BaseActivity)getActivity()).handleBackPress(true);
    			
				e1.printStackTrace();
			}
			
			break;
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		activity = getActivity();
		
		new ActivityHelper(activity);
		imageLoader = new ImageManager(activity);
		
		readArguments();
		
		// modName2 becomes the header title passed to setAboutUsHeader in onCreateView.
		modName2 = getArguments().getString("biz_mod_mod_name");
		
		// Module id "0" is treated as module "9": both names are taken from that module and shade
		// mode is turned on.
		if(modId.equals("0")){
			modId = "9";
			modName = BizDataUtils.findModByKey(modId).getName();
			modName2 = BizDataUtils.findModByKey(modId).getName();
			
			showShade = true;
		}
	}
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	 	super.onCreateView(inflater, container, savedInstanceState);
	 		 	
	 	rootView = inflater.inflate(R.layout.frame_shop_deals, container, false);
	 	this.inflater = inflater;
	 	
	 	setAboutUsHeader(modName2);
	 	applyBackgroundTheme(false);
        setupSearch();
        

		// The progress dialog is opened only on the network path, and showDeals or the error
		// handlers close it. Without a network no request is made and the no-internet message is
		// shown.
		if(AppUtils.isNetworkAvailable(activity)){
    		((BaseActivity)getActivity()).showProgressDialog("");
    		if(cache.size() == 0){
    			loadDeals();
    		}else{
    			showDeals();
    		}
    	}else{
    		TextView noResultsText = (TextView)rootView.findViewById(R.id.noInternetText);
			noResultsText.setVisibility(View.VISIBLE);
			noResultsText.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));
			noResultsText.setText(getResources().getString(R.string.menu_label_366));
			
    		((BaseActivity)getActivity()).hideProgressDialog();
    	}

		adjustTopMarginWithOffset();
	 	
	 	return rootView;
	}
	
	@Override
	public void onPause() {
		// Drawer, search and web views are released before the superclass pause runs.
		releaseResources();
		super.onPause();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		addStickyCategory();
	}
	
	@Override
	public void onStop() {
		adjustTopMargin();
		
		super.onStop();
	}
	
	/**
	 * Only messages of type "serverRequest" are acted on; any other type is ignored. A
	 * responseCode of 1 hands the caller's requestCode and the server_data text to onResponse on
	 * the UI thread, and any other code shows an error toast. Malformed JSON also shows the toast
	 * and leaves the screen through handleBackPress.
	 */
	@Override
	public void handle(final JSONObject data) {
		try {
			if(data.getString("type").equals("serverRequest")){
				if(data.getJSONObject("server_data").getInt("responseCode") == 1){
					activity.runOnUiThread(new Runnable() {
						public void run() {
							try {
								onResponse(data.getJSONObject("caller").getInt("requestCode"), data.getString("server_data"));
					        }catch (JSONException e) {
					        	e.printStackTrace();
					        }
						}						
					});
					
				}else{
					activity.runOnUiThread(() -> {
						AppUtils.showToast(activity, (ViewGroup)activity.findViewById(R.id.custom_toast_layout_id), getResources().getString(R.string.comunication_error), "error");
						((BaseActivity)getActivity()).hideProgressDialog();
					});
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			activity.runOnUiThread(() -> {
				AppUtils.showToast(activity, (ViewGroup)activity.findViewById(R.id.custom_toast_layout_id), getString(R.string.comunication_error), "error");
				((BaseActivity)getActivity()).hideProgressDialog();
				
				((BaseActivity)getActivity()).handleBackPress(true);
			});
			
			e.printStackTrace();
		}
	}
}
