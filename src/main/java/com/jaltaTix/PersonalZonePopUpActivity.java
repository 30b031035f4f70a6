/*
 * Shows a pop-up screen that hosts module fragments in R.id.mainLayout, with a header image, a
 * label and a close button styled from the business theme. onCreate picks the header image from
 * the "imageName" extra: a built-in tinted drawable for three known names, otherwise a cached SVG
 * from the theme URL. It then opens the first module with openScreen. Modules are tagged and
 * stacked by their "ms_view_type" name, and showModuleFragment can pop back to an existing one.
 * Back pops that stack while more than one entry remains, and otherwise closes the pop-up with a
 * reversed transition.
 */
package com.jaltaTix;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.biz.dataManagement.BizDataUtils;
import com.global.BizActionHandler;
import com.global.DrawerTransition;
import com.paptap.pt407674.R;
import com.squareup.picasso.Picasso;

import devTools.AppUtils;
import devTools.ImageManager;

public class PersonalZonePopUpActivity extends BaseActivity implements View.OnClickListener, Animation.AnimationListener {

	/**
	 * Converted to pixels when the activity is constructed, and passed as the second argument of
	 * the enter DrawerTransition.
	 */
	final int transitionDelay = AppUtils.dpToPx(15);

	ConstraintLayout roundedLayout;
	ImageView moduleImage;
	TextView moduleLabel;
	ImageView closeButton;
	boolean animating = false;

	/**
	 * Assigned only on Lollipop and newer, and read only in onBackPressed's matching version
	 * branch.
	 */
	DrawerTransition enterTransition;

	public PersonalZonePopUpActivity() {
		// Dimension conversions whose results are not used
		AppUtils.dpToPx(78);
		AppUtils.dpToPx(14);
	}

	public void openScreen(Bundle extrasBundle, boolean fromActionPerformed, boolean fromMenuScreen, boolean arrowBack) {
		showModuleFragment(extrasBundle, fromActionPerformed, fromMenuScreen, arrowBack, null);
	}

	public void showModuleFragment(Bundle extrasBundle, boolean fromActionPerformed, boolean fromMenuScreen, boolean arrowBack, Fragment retFragment) {
		// The module name is both the fragment tag and the back-stack entry name, so only one
		// tagged instance per module is looked up.
		String bizModuleName = extrasBundle.getString("ms_view_type");

		fragmentManager = getSupportFragmentManager();

		// Pop back to the fragment when it is already in the back stack
		if (fragmentManager.findFragmentByTag(bizModuleName) != null && !fromMenuScreen) {
			// Flag 0 pops entries above the named one but keeps that entry, so its fragment
			// becomes current again.
			getSupportFragmentManager().popBackStack(bizModuleName, 0);
		} else {
			try {
				fragmentTransaction = fragmentManager.beginTransaction();

				Fragment moduleFragment = BizActionHandler.createFragment(bizModuleName);

				moduleFragment.setArguments(extrasBundle);

				if (fromActionPerformed) {
					// An add with no custom animation is used for the first screen opened from
					// onCreate. Other opens replace the current module with right-to-left slides,
					// and reverse slides on pop.
					fragmentTransaction.add(R.id.mainLayout, moduleFragment, bizModuleName);
				} else {
					fragmentTransaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right);
					fragmentTransaction.replace(R.id.mainLayout, moduleFragment, bizModuleName);
				}

				if (arrowBack) {
					fragmentTransaction.addToBackStack(bizModuleName);
				}

				if (retFragment != null) {
					// Request code 1 lets the new module deliver a result back to retFragment.
					moduleFragment.setTargetFragment(retFragment, 1);
				}

				fragmentTransaction.commit();
			} catch (Exception e) {
			}
		}
	}

	@Override
	public void onAnimationStart(Animation animation) { }

	@Override
	public void onAnimationEnd(Animation animation) {
		// Flips the flag on every animation end. With two animations ending, for example, it
		// returns to false.
		animating ^= true;
	}

	@Override
	public void onAnimationRepeat(Animation animation) { }

	@Override
	public void onBackPressed() {
		// Back is ignored while alertShown is set.
		if (alertShown)  return;

		// onCreate puts the first module on the back stack, so a count of 1 means only the initial
		// module is left. For example: open from onCreate gives count 1, so back closes the
		// pop-up. After one replace with arrowBack the count is 2, so back pops to the first
		// module.
		if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
			getSupportFragmentManager().popBackStack();
		} else {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				// Reversing the enter transition makes finishAfterTransition play the drawer
				// animation backwards as the exit.
				enterTransition.setReversed(true);
				setResult(Activity.RESULT_CANCELED);
				finishAfterTransition();
			} else {
				setResult(Activity.RESULT_CANCELED);
				finish();
				// Before Lollipop there is no enter transition, so a slide-down window animation
				// is applied after finish.
				overridePendingTransition(R.anim.stay, R.anim.slide_out_down);
			}
		}
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.closeBtn) {
			onBackPressed();
		}
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// Must come before setContentView, because window features cannot be requested once
			// content is set.
			getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);

			enterTransition = new DrawerTransition(2000, transitionDelay, false);
			getWindow().setEnterTransition(enterTransition);
		}

		setContentView(R.layout.activity_personal_zone_pop_up);

		Intent intent = getIntent();
		Bundle extrasBundle = intent.getBundleExtra("extras");

		moduleImage = (ImageView) findViewById(R.id.moduleImage);
		String moduleImageUrl = extrasBundle.getString("imageName");

		// With ADJUST_PAN the window pans to keep the focused field visible when the soft keyboard
		// opens, instead of resizing.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

		if( moduleImageUrl.equals("gold_cup") ){
			Picasso.with(this).load( R.drawable.gold_cup ).into(moduleImage);
			AppUtils.setImageTint(moduleImage, Color.parseColor( BizDataUtils.customerObject.getMembershipHolder().getTarget().getColor() ));
		}else if( moduleImageUrl.equals("coins") ){
			moduleImage.setImageResource(R.drawable.ic_coins);
			AppUtils.setImageTint(moduleImage, Color.parseColor( BizDataUtils.bizObject.getThemeObject().getTarget().getIconColor() ));
			moduleImage.getLayoutParams().height = AppUtils.dpToPx(37);
		}else if( moduleImageUrl.equals("bell") ){
			moduleImage.setImageResource(R.drawable.ic_notifications);
			AppUtils.setImageTint(moduleImage, Color.parseColor( BizDataUtils.bizObject.getThemeObject().getTarget().getIconColor() ));
		}else{
			// Builds "<themeUrl>/templates/<templateName>/<imageName>". For example, theme URL T,
			// template t1 and image star.svg give "T/templates/t1/star.svg". The cache key folder
			// is "theme/t1".
			String imageUrl = String.format( "%s/templates/%s/%s", AppUtils.getStringPreference("themeUrl", this), BizDataUtils.bizObject.getThemeObject().getTarget().getTemplateName(), moduleImageUrl );
			String cachedImageUrl = String.format( "theme/%s", BizDataUtils.bizObject.getThemeObject().getTarget().getTemplateName() );

			new ImageManager( this ).loadSvgCached( imageUrl, moduleImageUrl, moduleImage, cachedImageUrl, BizDataUtils.bizObject.getThemeObject().getTarget().getIconColor(), 40, 40 );
		}

		moduleLabel = (TextView) findViewById(R.id.moduleLabel);
		moduleLabel.setText( extrasBundle.getString( "biz_mod_mod_name" ) );
		moduleLabel.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));

		ConstraintLayout topContainer = (ConstraintLayout) findViewById(R.id.topContainer);

		roundedLayout = (ConstraintLayout) findViewById(R.id.roundedLayout);
		// SRC_ATOP paints the theme card colour over the non-transparent pixels of the rounded
		// background.
		roundedLayout.getBackground().setColorFilter(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getCardColor()), PorterDuff.Mode.SRC_ATOP);

		closeButton = (ImageView) findViewById(R.id.closeBtn);
		closeButton.setOnClickListener(this);
		AppUtils.setImageTint(closeButton, Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));

		ImageView shadow = (ImageView) findViewById(R.id.shadow);

		applyCouponTheme();

		if (savedInstanceState == null) {
			// Runs only on first creation, because the fragment manager restores the module stack
			// after recreation. The arguments add the module without animation and put it on the
			// back stack, which is why onBackPressed keeps the last entry.
			openScreen( getIntent().getBundleExtra("extras"), true, true, true );
		}
	}

}
