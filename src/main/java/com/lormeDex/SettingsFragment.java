/*
 * Shows the general settings form, loaded through the base-class loadAction with "getSettings" and
 * saved with "setSettings". The toolbar is styled and titled when the view is created and reset on
 * detach. Scrolling switches the header shade on or off, and clicks are passed to the base class.
 */
package com.lormeDex;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.global.ScrollListener;
import com.paptap.pt407674.R;

import ui.objects.ScrollViewExt;

public class SettingsFragment extends BaseAdminFormFragment implements View.OnClickListener, ScrollListener {

    @NonNull
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.admin_preview_form_fragment, container, false);
        super.onCreateView(inflater, container, savedInstanceState);

        ((MyApp) getActivity()).applyDarkToolbar(false, true);
        ((MyApp) getActivity()).showTitle(getResources().getString(R.string.settings_general));
        selectCurrentTab();

        ScrollViewExt mainScroll = rootView.findViewById(R.id.mainScroll);
        mainScroll.setScrollViewListener(this);

        // Unlike the group and module forms, this form loads with no data object.
        loadAction("getSettings", "setSettings");

        return rootView;
    }

    @Override
    public void onScrollChanged(ScrollViewExt scrollView, int x, int y, int oldX, int oldY) {
        String s = String.format("%s, %s, %s, %s", x, y, oldX, oldY);
        // At offset 0 the header shade is hidden. Any other offset calls showHeaderShadeDefault.
        if (y == 0) {
            hideHeaderShadeDefault();
        } else {
            showHeaderShadeDefault();
        }
    }

    @Override
    public void onDetach() {
        // Restores the toolbar that onCreateView styled.
        super.onDetach();
        ((MyApp) getActivity()).resetToolbar();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
    }
}
