/*
 * Shows the contact-info admin form. It inflates the shared preview form layout and lets the base
 * class set up its views. It then styles the activity's toolbar and title, hides the menu items,
 * and asks the base class to load mode "contactInfo" with action "setContactDetails". Scrolling
 * toggles the header shade, and detaching restores the toolbar and the menu items.
 */
package com.lormeDex;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.global.ScrollListener;
import com.paptap.pt407674.R;

import ui.objects.ScrollViewExt;

public class ContactInfoFragment extends BaseAdminFormFragment implements View.OnClickListener, ScrollListener {
	
	@Override
	public void onScrollChanged(ScrollViewExt scrollView, int x, int y, int oldx, int oldy) {
		String.format ("%s, %s, %s, %s", x, y, oldx, oldy);
		
		// y is the new vertical offset, so only the very top (0) hides the shade; any other offset
		// shows it.
		if (y == 0)
			hideHeaderShadeDefault ();
		else
			showHeaderShadeDefault ();
	}

	@Override
	public void onClick(View v) {
		super.onClick (v);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// rootView is assigned before the base class's onCreateView runs, so that call finds the
		// inflated layout.
		rootView = inflater.inflate(R.layout.admin_preview_form_fragment, container, false);
		
		super.onCreateView (inflater, container, savedInstanceState);
		
		((MyApp) getActivity ()).applyDarkToolbar(false, true);
		((MyApp) getActivity ()).showTitle(getResources ().getString (R.string.contact_info));
		((MyApp) getActivity ()).hideMenuItems();
		
		selectCurrentTab ();
		
		((ScrollViewExt) rootView.findViewById (R.id.mainScroll)).setScrollViewListener (this);
		
		loadActionWithMode ("contactInfo", "setContactDetails", true);
		
		return rootView;
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		
		((MyApp) getActivity()).resetToolbar();
		((MyApp) getActivity()).showMenuItems();
	}
}
