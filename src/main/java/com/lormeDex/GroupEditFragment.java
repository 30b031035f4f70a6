/*
 * Shows the edit form for one group, taken from the "group_data" argument and titled by "title".
 * The base-class loadActionWithData fills the form with the "editGroup" actions. Scrolling
 * switches the header shade on or off, and detaching restores the toolbar.
 */
package com.lormeDex;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.biz.dataManagement.GroupData;
import com.global.ScrollListener;
import com.paptap.pt407674.R;

import ui.objects.ScrollViewExt;

public class GroupEditFragment extends BaseAdminFormFragment implements View.OnClickListener, ScrollListener {

    GroupData group;

    @NonNull
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.admin_preview_form_fragment, container, false);
        super.onCreateView(inflater, container, savedInstanceState);

        Bundle bundle = getArguments();
        // The arguments are required. If getArguments returns null, this line throws.
        group = (GroupData) bundle.getSerializable("group_data");

        ((MyApp) getActivity()).applyDarkToolbar(false, true);
        ((MyApp) getActivity()).showTitle(bundle.getString("title"));
        selectCurrentTab();

        ((MyApp) getActivity()).deleteMenuItem.setVisible(false);

        ScrollViewExt mainScroll = rootView.findViewById(R.id.mainScroll);
        mainScroll.setScrollViewListener(this);

        ((MyApp) getActivity()).changed = false;

        // The group object becomes the form's data for the "editGroup" actions.
        loadActionWithData("editGroup", "editGroup", true, group);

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
    public void onClick(View v) {
        super.onClick(v);
    }
}
