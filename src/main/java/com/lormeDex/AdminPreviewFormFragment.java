/*
 * Shows the working-hours form inside the admin host. onCreateView styles the toolbar, marks the
 * current tab, listens to the main scroll view and loads the form through the base class's
 * "workingHours"/"setWorkHours" action. Scrolling toggles the header shade, and onDetach undoes
 * the toolbar changes.
 */
package com.lormeDex;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.global.ScrollListener;
import com.paptap.pt407674.R;
import ui.objects.ScrollViewExt;

public class AdminPreviewFormFragment extends BaseAdminFormFragment implements android.view.View.OnClickListener, ScrollListener {
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.admin_preview_form_fragment, container, false);
		super.onCreateView(inflater, container, savedInstanceState);

		((MyApp)getActivity()).applyDarkToolbar(false, true);
		((MyApp)getActivity()).showTitle(getResources().getString(R.string.working_hours_line));
		((MyApp) getActivity()).showBackButton();
		// The host activity must be a MyApp; each cast to it throws otherwise.
		selectCurrentTab();
		
		((ScrollViewExt)rootView.findViewById(R.id.mainScroll)).setScrollViewListener(this);
		
		loadActionWithMode("workingHours", "setWorkHours", true);
		
		return rootView;
	}

	@Override
	public void onDetach() {
		// The toolbar is reset and the back button hidden, undoing what onCreateView showed.
		super.onDetach();
		((MyApp)getActivity()).resetToolbar();
		((MyApp)getActivity()).hideBackButton();
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
	}
	
	@Override
	public void onScrollChanged(ScrollViewExt scrollView, int x, int y,
			int oldx, int oldy) {
		
		String scrollDetails = String.format("%s, %s, %s, %s", x , y, oldx, oldy);
		// A y of 0 means the view is scrolled to the very top. Any other offset calls showHeaderShadeDefault.
		if(y == 0) {
			hideHeaderShadeDefault();
		} else {
			showHeaderShadeDefault();
		}
	}
}
