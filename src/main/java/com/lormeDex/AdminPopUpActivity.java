/*
 * Shows a popup screen that hosts one fragment, chosen by a tag in the launching intent's "bundle"
 * extra, under a title and a close button. onCreate sets up the window transition, binds the
 * views, attaches a LayoutHelper to the fragment container and then calls showFragment. The popup
 * closes by three paths: back press, the close button, and a RESULT_OK for request code 9. Each
 * path sets the activity result and then, depending on platform level, either reverses the drawer
 * transition or plays a slide-down animation.
 */
package com.lormeDex;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.global.BizActionHandler;
import com.global.DrawerTransition;
import com.paptap.pt407674.R;
import devTools.AppUtils;
import devTools.LayoutHelper;

public class AdminPopUpActivity extends AdminBaseActivity implements View.OnClickListener{

	// /////////////////////////////////////////////////////////////
	// PRIVATE/ PROTECTED ATTRIBUTES
	private DrawerTransition transition;
	private ImageView closeButton; 
	private ImageView okButton; 
	private TextView titleLabel2;
	private LayoutHelper layoutHelper;
	/**
	 * Read from the launch bundle. It is -1 when the bundle has no requestCode entry.
	 */
	private int requestCode;
	private boolean hideKeyboardOnPause= true;

	// fragManager and fragmentTransaction are fields of the base activity
	public void showFragment(String fragmentName, boolean isRoot, Bundle data,boolean removeLastFragment, boolean replaceFragment) {
		// An existing fragment is reused only when its tag is already registered and
		// replaceFragment is false. In that case popBackStack with flag 0 pops the entries above
		// the named one and leaves it showing. Otherwise a new fragment is built from the name,
		// given data as its arguments, and placed in mainLayout.
		supportFragmentManager =  getSupportFragmentManager();

		if (supportFragmentManager.findFragmentByTag(fragmentName) != null && !replaceFragment) {
			getSupportFragmentManager().popBackStack(fragmentName, 0);
		}
		else
			try
			{
			fragment = supportFragmentManager.beginTransaction();

			Fragment newFragment = BizActionHandler.createFragment(fragmentName);
			newFragment.setArguments(data);
			// With removeLastFragment true the fragment is added over whatever is already in
			// mainLayout. With false it replaces the fragments in that container.
			if(removeLastFragment)
				fragment.add(R.id.mainLayout, newFragment, fragmentName);
			else
				fragment.replace(R.id.mainLayout, newFragment, fragmentName);
		
			// The transaction goes on the back stack, under the fragment's name, only when isRoot
			// is true. A later call can then pop back to it.
			if(isRoot)
				fragment.addToBackStack(fragmentName);

			fragment.commit();
	
			}
			catch(Exception e)
			{
				// Any failure while creating or committing is logged and not rethrown.
				Log.e("AdminPopUpActivity", "Failed to show fragment " + fragmentName, e);
			}
		
	}
 
	public void setHideKeyboardOnPause(boolean value){
		hideKeyboardOnPause = value;
	};
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Only request code 9 with RESULT_OK closes the popup, and it passes the child's data
		// through as this activity's result.
		if((requestCode == 9) && resultCode == RESULT_OK){
			setResult(RESULT_OK, data);
			// transition is created only on Lollipop and later, so it is touched only behind the
			// same level check. Older levels finish and play the slide-down exit instead.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
				transition.setReversed(true);
				finishAfterTransition();
			}else{
				finish();
				overridePendingTransition(R.anim.stay, R.anim.slide_out_down);
			}
		}
	}
	
	@Override
	public void onBackPressed() {
		setResult(RESULT_CANCELED);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
			transition.setReversed(true);
			finishAfterTransition();
		}else{
			finish();
			overridePendingTransition(R.anim.stay, R.anim.slide_out_down);
		}
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.btnClosePopUp){
			setResult(RESULT_CANCELED);
			// Detaches the layout helper that onCreate attached, before closing. Clicks on any
			// other view are ignored, and okButton gets no listener here.
			layoutHelper.detach();
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
				transition.setReversed(true);
				finishAfterTransition();
			}else{
				finish();
				overridePendingTransition(R.anim.stay, R.anim.slide_out_down);
			}
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
			// Window features must be requested before setContentView installs the content, so
			// this step comes before super.onCreate and the layout.
			getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
			transition = new DrawerTransition(2000, AppUtils.dpToPx(5), false);
			getWindow().setEnterTransition(transition);
		}
		getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.admin_popup_activity);
		
		closeButton = (ImageView) findViewById(R.id.btnClosePopUp);
		closeButton.setOnClickListener(this);
		okButton = (ImageView) findViewById(R.id.btnOkPopUp);
		titleLabel2 = (TextView) findViewById(R.id.popupLabel);
		layoutHelper = new LayoutHelper(this , findViewById(R.id.mainLayout));
		layoutHelper.attach();
		                       
		// The launching intent must carry a "bundle" extra, or the getString call below fails. The
		// same bundle becomes the fragment's arguments.
		Bundle bundle = getIntent().getBundleExtra("bundle");
		titleLabel2.setText(bundle.getString("title"));
		requestCode = bundle.getInt("requestCode",-1);
		
		// replaceFragment true forces a new fragment even if the tag already exists.
		// removeLastFragment true adds it to mainLayout, and isRoot false keeps it off the back
		// stack.
		showFragment(bundle.getString("fragmentTag"), false, bundle, true, true);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Hides the soft keyboard using the popup panel's window token, unless
		// setHideKeyboardOnPause(false) was called.
		if(hideKeyboardOnPause)
			AppUtils.hideKeyboard(getSystemService(INPUT_METHOD_SERVICE),findViewById(R.id.popup_panel).getWindowToken());
	}

	// /////////////////////////////////////////////////////////////
	// GETTERS AND SETTERS
	/**
	 * @return the closeButton
	 */
	public ImageView getCloseButton() {
		return closeButton;
	}

	public int getRequestCode() {
		return requestCode;
	}

	public DrawerTransition getTransition() {
		return transition;
	}
	public ImageView getOkButton() {
		return okButton;
	}
	
}
