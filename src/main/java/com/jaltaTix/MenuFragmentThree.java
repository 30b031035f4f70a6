/*
 * Shows the third button-menu layout: it inflates the layout, keeps the activity and inflater for
 * the base class, sets up the side menu with 0, and pushes "0" onto the host activity's history
 * stack.
 */
package com.jaltaTix;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.paptap.pt407674.R;

import java.util.Objects;

public class MenuFragmentThree extends MenuFragmentBase {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Get parent activity and view
		rootView = inflater.inflate(R.layout.frame_buttonsmenu3, container, false);
		activity = (Activity) rootView.getContext();
		this.inflater = inflater;
		setupSideMenu(0);
		// Add selected menu item to history
		((BizBaseActivity) Objects.requireNonNull(getActivity())).historyStack.add("0");
		return rootView;
	}

}
