/*
 * Runs the admin sign-in entry screen. onCreate fetches manager settings from the server, and the
 * reply leads to a registration fragment, an empty login form, or an automatic login with stored
 * credentials. Network calls go through ApiRequestTask, whose replies reach onResponse tagged by
 * request code. The login reply is kept in the response field and handled by handleLoginResponse,
 * which on success opens MyAppsList for a result. The result code MyAppsList returns then drives
 * logout or finishing here. Fragments live in fragmentContainer and are opened by tag.
 */
package com.lormeDex;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.biz.dataManagement.AppItem;
import com.global.ActivityCallback;
import com.global.AppResources;
import com.global.BizActionHandler;
import com.global.PaptapApplication;
import com.paptap.pt407674.R;
import com.sromku.simple.fb.SimpleFacebook;
import com.sromku.simple.fb.listeners.OnLogoutListener;
import app.forms.PermissionChecker;
import devTools.ApiRequestTask;
import devTools.AppUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdminPreview extends AppCompatActivity implements ApiRequestTask.ResponseListener {
	/**
	 * These request codes are passed to ApiRequestTask and matched in onResponse. REQ_LOGOUT and
	 * REQ_FINISH are also compared against result codes in onActivityResult. The settings request
	 * uses the literal 70, which none of these constants share.
	 */
	static int REQ_ERROR = 0;
	static int REQ_LOGIN = 1;
	static int REQ_LOGOUT = 2;
	static int REQ_FINISH = 3;
	static int REQ_CATEGORIES = 4;
	
	/**
	 * Parsed reply of the last login request, read by handleLoginResponse. It is an empty object
	 * when the reply could not be parsed.
	 */
	public JSONObject response;
	public ProgressDialog progressDialog;
	public ArrayList<AppItem> apps;
	private SimpleFacebook facebook;
	private AppResources resourcesWrapper; 
	/**
	 * paused is cleared in onResume and makes onBackPressed return early. suppressBack swallows
	 * exactly one back press and then resets itself.
	 */
	public boolean paused = false;
	public boolean suppressBack = false;
	public boolean createMode = false;
	private Bundle extras ;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app.analytics.Analytics.init("YOUR_APP_KEY");	
		facebook = SimpleFacebook.getInstance(this);
		getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
		extras = getIntent().getExtras();
		
		// createMode stays false unless the launching extras contain create set to true.
		if(extras != null && extras.getBoolean("create")){
		try {
			createMode = extras.getBoolean("create");
		} catch (Exception e) {
		}
		}
		setContentView(R.layout.admin_preview);
		
		if(!AppUtils.getStringPreference("isAppetize",this).equals("1"))
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Without a network the activity shows an error toast and finishes at once. Otherwise the
		// start screen waits for the reply to request 70.
		if(AppUtils.isNetworkAvailable(this))
		new ApiRequestTask(70, this, AdminPreview.this).execute(String.format("%s/api/app_admin.php?action=getAppManagerData", AppUtils.getStringPreference("paptapUrl", this)),null);
		else{
			AppUtils.showToast(this, (ViewGroup)findViewById(R.id.custom_toast_layout_id), getResources().getString(R.string.no_internet),"error");
			finish();
		}
	}
	
	private void showStartScreen(){
		
		if(createMode){
			openFragment("RegisterNameFragment", true);
		}else{
			// When both an email and a password are stored, the container is hidden while login
			// runs. The login form then appears only if the login fails or errors.
			if(!AppUtils.getStringPreference("AdminEmail",this).isEmpty() && !AppUtils.getStringPreference("AdminPassword",this).isEmpty() ){
				findViewById(R.id.fragmentContainer).setVisibility(View.INVISIBLE);
				openFragment("LoginFragment", true);
				login();
			}else{
				openFragment("LoginFragment", true);
			}
		}
	}
	
	@Override
    protected void onResume() {
		paused = false;
		super.onResume();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result is forwarded to SimpleFacebook first. The checks below compare the result
		// code, not the request code, so MyAppsList ending with result 2 logs out, and ending with
		// result 3 closes this activity too.
		facebook.onActivityResult(requestCode, resultCode, data);
		if(resultCode == REQ_LOGOUT){
			findViewById(R.id.fragmentContainer).setVisibility(View.VISIBLE);
			// Only the password is cleared. The email stays for the login form, while
			// showStartScreen no longer logs in automatically.
			AppUtils.savePreference("AdminPassword", "", this);
			logoutFacebook();
			openFragment("LoginFragment", true);
		}
		if(resultCode == REQ_FINISH){
			finish();
		}
	};
	
	@Override
	public void onBackPressed() {
		// Every fragment implementing ActivityCallback hears the back press first. This happens
		// even when the press is then ignored because the activity is paused or suppressBack is
		// set.
		List<Fragment> fragments =  getSupportFragmentManager().getFragments();
		if(fragments!=null)
		for (Fragment fragment : fragments) {
			if(fragment instanceof ActivityCallback)
				((ActivityCallback)fragment).onBackPressed();
		}
		
		if(paused)
			return ;
		if(suppressBack){
			suppressBack = false;
			return ;
		}
		
		FragmentManager manager = getSupportFragmentManager();
		// Pops one level when more than one entry exists and the entry just below the top is not
		// FinishFragment. Example: entries [LoginFragment, A] give a count of 2 with entry 0
		// LoginFragment, so A is popped. Entries [FinishFragment, B] fall through to the exit
		// branch.
		if(manager.getBackStackEntryCount()>1 && !manager.getBackStackEntryAt(manager.getBackStackEntryCount()-2).getName().equals("FinishFragment")){
			try {
				manager.popBackStack();
			} catch (Exception e) {}
		}else{
			// At the root, create mode leaves without asking. Otherwise a non-cancelable dialog
			// asks before finishing.
			if(createMode){
				finish();
			}else{
				
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
			       builder.setMessage(String.format("%s ?", getResources().getString(R.string.menu_label_387)))
			       .setTitle(getString(R.string.menu_label_151)) 
			       .setCancelable(false)
			       .setPositiveButton(getResources().getString(R.string.menu_label_40), new DialogInterface.OnClickListener() {
			           public void onClick(DialogInterface dialog, int id) {
			                finish();
			           }
			       })
			       .setNegativeButton(getResources().getString(R.string.menu_label_41), new DialogInterface.OnClickListener() {
			           public void onClick(DialogInterface dialog, int id) {
			                dialog.cancel();
			           }
			       });
					AlertDialog alert = builder.create();
					alert.show();
			}
		}
	}
	
	
	public void logoutFacebook(){
		
		OnLogoutListener onLogoutListener = new OnLogoutListener() {

			@Override
			public void onLogout() {
			}
			
        };
        
        // The logout listener does nothing, so no step waits for the logout to complete.
        facebook.logout(onLogoutListener); 
	}
	
	public void openFragment(String fragmentName, boolean fragment) {
		// Zero animation ids mean openFragmentWithAnimAndArgs sets no custom animations, and the
		// fragment gets null arguments.
		openFragmentWithAnimAndArgs(fragmentName, fragment, null, 0, 0, 0, 0);
	}

	public void openFragmentWithAnim(String fragmentName, boolean fragment, int inAnim, int outAnim, int inPop, int outPop) {
		openFragmentWithAnimAndArgs(fragmentName, fragment, null,inAnim, outAnim, inPop, outPop);
	}

	/**
	 * When fragment is true, the transaction goes on the back stack under fragmentName.
	 */
	public void openFragmentWithAnimAndArgs(String fragmentName, boolean fragment, Bundle args, int inAnim, int outAnim, int inPop,int outPop) {
		FragmentTransaction fragmentTransaction;
		FragmentManager fManager = getSupportFragmentManager();
		
		// If LoginFragment is on the stack, the stack is first popped back to it, discarding the
		// fragments above. Because its tag then still resolves, no second copy is created.
		if(fragmentName.equals("LoginFragment"))
			try {
				fManager.popBackStack("LoginFragment", 0);	
			} catch (Exception e) {}
		
		// A fragment whose tag is already present is not opened again, so repeated calls with the
		// same name do nothing.
		if (fManager.findFragmentByTag(fragmentName) == null) {
			try {
				fragmentTransaction = fManager.beginTransaction();
				// Custom animations are applied only when inAnim is positive. The other three ids
				// are used only in that case.
				if (inAnim > 0)
					fragmentTransaction.setCustomAnimations(inAnim, outAnim, inPop, outPop);
				Fragment newFragment = BizActionHandler.createFragment(fragmentName);
				newFragment.setArguments(args);

				fragmentTransaction.replace(R.id.fragmentContainer, newFragment,fragmentName);
				if (fragment)
					fragmentTransaction.addToBackStack(fragmentName);

				fragmentTransaction.commit();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}
	
	public void showProgress(String message){
		// Only one dialog is shown at a time. A call made while one is visible keeps the old
		// message.
		if(progressDialog!=null &&  progressDialog.isShowing())
			return ;
		
		try {	
			progressDialog = ProgressDialog.show(this, "", message, true, false);
			// An empty message, as login passes, swaps the dialog's content for the progress_bar
			// layout on a transparent window.
			if(message.equals("") && progressDialog.getWindow()!=null){
				progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
			    progressDialog.setContentView(R.layout.progress_bar);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void hideProgress(){
		try {
			if (progressDialog != null && progressDialog.isShowing()) 
					progressDialog.dismiss();
		} catch (Exception e) {
		    if(e.getMessage()!=null)
				Log.e("error",e.getMessage());
		}
	}
	
	public void handleLoginResponse(){
		try {
			hideProgress();
			// A response value of "0" means the login failed. The stored password is cleared so
			// the next start does not retry it, and the login form is made visible.
			if(response.getString("response").equals("0")){
				AppUtils.savePreference("AdminPassword", "", this);
				openFragment("LoginFragment", true);
				findViewById(R.id.fragmentContainer).setVisibility(View.VISIBLE);
				AppUtils.showToast(this, (ViewGroup)findViewById(R.id.custom_toast_layout_id), getResources().getString(R.string.menu_label_322),"error");
			}else{
				// The category list is requested only when the server sets category_update to "1"
				// and a network is available. Its reply is handled in onResponse, separately from
				// the steps below.
				if(AppUtils.isNetworkAvailable(this) && response.getString("category_update").equals("1"))
				new ApiRequestTask(REQ_CATEGORIES, this, AdminPreview.this).execute(String.format("%s/api/app_admin.php?action=categoryList", AppUtils.getStringPreference("paptapUrl", this)),null);
				JSONArray array = response.getJSONArray("data");
				// A missing key throws JSONException at that point. The preferences saved before
				// it stay saved, and MyAppsList is not launched.
				AppUtils.savePreference("AdminName", response.getString("owner_name"), this);
				AppUtils.savePreference("AdminID", response.getString("owner_id"), this);
				AppUtils.savePreference("ResellerID", response.getString("reseller_id"), this);
				AppUtils.savePreference("accountId", response.getString("account_id"), this);
				AppUtils.savePreference("ClientID", response.getString("client_id"), this);
				AppUtils.savePreference("ResellerBiled", response.getString("reseller_billed"), this);
				AppUtils.savePreference("DisplayDomain", response.getString("domain"), this);
				apps = PermissionChecker.parseApps(array);
				Intent main = new Intent(this, MyAppsList.class);
				main.putExtra("apps", apps);
				// Launch extras, including any create flag, are passed on to MyAppsList.
				// overridePendingTransition(0, 0) switches off the opening animation.
				if(extras!=null){
				main.putExtras(extras);	
				}
				startActivityForResult(main, 0);
				overridePendingTransition(0, 0);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			findViewById(R.id.fragmentContainer).setVisibility(View.VISIBLE);
			AppUtils.showToast(this, (ViewGroup)findViewById(R.id.custom_toast_layout_id), getResources().getString(R.string.comunication_error),"error");
		}
		
	}
	
	public void login(){
		showProgress("");
		// Email and password are Uri-encoded before going into the form string, so characters such
		// as & or = cannot split the pairs; a password a&b is sent as a%26b. The login type in the
		// URL comes from the AdminLoginType preference.
		if( AppUtils.isNetworkAvailable(AdminPreview.this))
		new ApiRequestTask(REQ_LOGIN, this, AdminPreview.this).execute(String.format("%s/api/app_admin.php?action=login&type=%s", AppUtils.getStringPreference("paptapUrl", this), AppUtils.getStringPreference("AdminLoginType", PaptapApplication.getContext())),null, String.format("username=%s&password=%s", Uri.encode(AppUtils.getStringPreference("AdminEmail", PaptapApplication.getContext())), Uri.encode(AppUtils.getStringPreference("AdminPassword", PaptapApplication.getContext()))));
		else{
		hideProgress();
		findViewById(R.id.fragmentContainer).setVisibility(View.VISIBLE);
		AppUtils.showToast(AdminPreview.this, (ViewGroup)AdminPreview.this.findViewById(R.id.custom_toast_layout_id), getResources().getString(R.string.no_internet),"error");	
		}
	}
	
	
	@Override
	public void onResponse(int req, String response) {
		// Each request code is checked in its own if, and the progress dialog is hidden for every
		// reply.
		hideProgress();
		if(req == REQ_ERROR){
			findViewById(R.id.fragmentContainer).setVisibility(View.VISIBLE);
			AppUtils.showToast(this, (ViewGroup)findViewById(R.id.custom_toast_layout_id), getResources().getString(R.string.comunication_error),"error");
		}
		if(req == REQ_CATEGORIES){
			JSONArray array = null;
			try {
				
				array = new JSONObject(response).getJSONArray("data");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			PermissionChecker.storeCategories(array);	
		}
		if(req == REQ_LOGIN){
			// If the reply is not valid JSON, obj stays empty. handleLoginResponse then throws at
			// getString("response") and shows the communication error toast.
			JSONObject obj = new JSONObject();
			try {
				obj = new JSONObject(response);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			this.response = obj;
			handleLoginResponse();
		}
		if(req == 70){
			try {
				// Preferences are saved in order, so a missing key stops those after it.
				// showStartScreen runs whether or not parsing succeeded.
				JSONObject object = new JSONObject(response);
				AppUtils.savePreference("appManagerColor", object.getString("appColor"), this);
				AppUtils.savePreference("appManagerSSO", object.getString("hasSSO"), this);
				AppUtils.savePreference("abTestingPhone", object.getString("abTestingPhone"), this);
				AppUtils.savePreference("welcome_text", object.getString("welcome_text"), this);
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			showStartScreen();
		}
	}
	
	@Override
	public Resources getResources() {
	    // The AppResources wrapper is built once around the base resources and returned by every
	    // later call. All strings that this activity looks up through getResources therefore pass
	    // through it.
	    if (resourcesWrapper == null) {
	    	resourcesWrapper = new AppResources(super.getResources());
	    }

	    return resourcesWrapper;
	}
}
