/*
 * Shows a personal-zone screen as a ZoneFragment inside a themed rounded container, entered with a
 * DrawerTransition on Lollipop and newer. The fragment reports back through the
 * PersonalZoneCallback methods. When a zone action starts, the container shrinks to 90% and moves
 * up 35dp. When the zone resumes, it returns to full size. Back finishes the activity directly.
 */
package com.jaltaTix;

import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.biz.dataManagement.BizDataUtils;
import com.global.DrawerTransition;
import com.paptap.pt407674.R;

import devTools.AppUtils;

public class PersonalZoneMainActivity extends BaseActivity implements ZoneFragment.PersonalZoneCallback {

	private FrameLayout roundedLayout;

	@Override
	public void onZoneResumed() {
		// Restores the container only when both scales differ from 1, i.e. after
		// onZoneActionStarted has shrunk it.
		if (roundedLayout != null && roundedLayout.getScaleX() != 1f && roundedLayout.getScaleY() != 1f) {
			roundedLayout.animate().scaleX(1f).scaleY(1f).translationY(0);
		}
	}

	@Override
	public void onZoneActionStarted() {
		roundedLayout.animate().scaleX(0.9f).scaleY(0.9f).translationY(AppUtils.dpToPx(-35));
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The content-transitions feature must be requested before setContentView, or the window
		// rejects it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
			getWindow().setEnterTransition(new DrawerTransition(2000, 0, false));
		}
		getWindow().getDecorView().setSystemUiVisibility( View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN );
		setContentView(R.layout.activity_personal_zone_main);

		roundedLayout = (FrameLayout) findViewById(R.id.roundedLayout);
		// The theme background colour, combined with the alpha suffix "CC", is multiplied over the
		// container's background drawable.
		roundedLayout.getBackground().setColorFilter(AppUtils.parseColorWithAlpha(BizDataUtils.bizObject.getThemeObject().getTarget().getBackgroundColor(), "CC"), PorterDuff.Mode.MULTIPLY);

		Bundle extras = new Bundle();
		extras.putBoolean("isMainActivity", true);

		Fragment fragment = new ZoneFragment();
		fragment.setArguments(extras);

		// On recreation the fragment manager restores the existing ZoneFragment, so a new one is
		// added only on first creation.
		if (savedInstanceState == null) {
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.add(R.id.roundedLayout, fragment);
			ft.commitAllowingStateLoss();
		}
	}
}
