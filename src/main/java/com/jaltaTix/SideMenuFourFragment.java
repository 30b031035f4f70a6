/*
 * Builds a side-menu screen from the frame_buttonsmenu4 layout, storing the view, activity and
 * inflater in inherited fields before setupActionsLayout runs.
 */
package com.jaltaTix;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.paptap.pt407674.R;

public class SideMenuFourFragment extends MenuFragmentBase{
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View thisView = inflater.inflate(R.layout.frame_buttonsmenu4, container, false);
        rootView = thisView;
        // The host activity comes from the inflated view's context, which the cast requires to be
        // an Activity.
        activity = (Activity) rootView.getContext();
        this.inflater = inflater;
        setupActionsLayout();
        return thisView;
    }
}
