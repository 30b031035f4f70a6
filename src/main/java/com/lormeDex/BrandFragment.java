/*
 * Brand editing screen built on the shared admin form. It inflates the generic form layout, sets a
 * dark titled toolbar, hides the menu items, highlights the current tab, and loads the brand form
 * through loadActionWithMode. onDetach restores the toolbar and menu items, and onPause clears the
 * activity's imagePicked flag.
 */
package com.lormeDex;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.global.ScrollListener;
import com.paptap.pt407674.R;

import ui.objects.ScrollViewExt;

public class BrandFragment extends BaseAdminFormFragment
    implements View.OnClickListener, ScrollListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.admin_preview_form_fragment, container, false);
        // rootView is set before the base onCreateView runs, so the base class works with this
        // layout.
        super.onCreateView(inflater, container, savedInstanceState);

        ((MyApp) getActivity()).hideMenuItems();

        // Set toolbar info
        ((MyApp) getActivity()).applyDarkToolbar(false, true);
        ((MyApp) getActivity()).showTitle(getResources().getString(R.string.edit_brand));

        // Highlight selected nav icon
        this.selectCurrentTab();

        // Set scroll listeners
        ((ScrollViewExt) rootView.findViewById(R.id.mainScroll)).setScrollViewListener(this);

        // Runs last, after the toolbar and scroll listener are in place.
        loadActionWithMode("brand", "setBrand", true);

        return this.rootView;
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        ((MyApp) getActivity()).resetToolbar();
        ((MyApp) getActivity()).showMenuItems();
    }

    @Override
    public void onScrollChanged(ScrollViewExt scrollView, int x, int y, int oldX, int oldY) {
        String.format("%s, %s, %s, %s", x, y, oldX, oldY);
        // At offset 0 the header shade is hidden; any other offset calls showHeaderShadeDefault.
        if (y == 0) {
            hideHeaderShadeDefault();
        } else {
            showHeaderShadeDefault();
        }
    }

    @Override
    public void onPause() {
        // The host must be an AdminBaseActivity for the cast below; imagePicked is cleared each
        // time this screen pauses.
        super.onPause();
        ((AdminBaseActivity) getActivity()).imagePicked = false;
    }
}
