/*
 * Edit screen for one service, built on the shared admin form. The ServiceData comes from the
 * arguments under service_data. The screen sets a titled dark toolbar, hides the shared menu item,
 * clears the activity's changed flag, and calls loadActionWithData with editService as both action
 * names. onDetach restores the toolbar.
 */
package com.lormeDex;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.biz.dataManagement.ServiceData;
import com.global.ScrollListener;
import com.paptap.pt407674.R;

import ui.objects.ScrollViewExt;

public class ServicePreviewFragment extends BaseAdminFormFragment
        implements View.OnClickListener, ScrollListener {

    ServiceData service;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.admin_preview_form_fragment, container, false);
        super.onCreateView(inflater, container, savedInstanceState);

        // Load previous fragment data
        Bundle args = getArguments();
        // The arguments must hold a ServiceData under service_data; it is passed unchanged to
        // loadActionWithData.
        service = (ServiceData) args.getSerializable("service_data");

        // Set toolbar info
        ((MyApp) getActivity()).applyDarkToolbar(false, true);
        ((MyApp) getActivity()).showTitle(args.getString("title"));
        selectCurrentTab();
        ((MyApp) getActivity()).deleteMenuItem.setVisible(false);

        // Set scroll listeners
        ((ScrollViewExt) rootView.findViewById(R.id.mainScroll)).setScrollViewListener(this);

        ((MyApp) getActivity()).changed = false;
        // changed is cleared just before the form loads, so the flag starts false on every visit
        // to this screen.
        loadActionWithData("editService", "editService", true, service);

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
}
