/*
 * Builds the second buttons menu screen. It inflates its layout into the base fragment's shared
 * fields, sets up the simple menu with 0, then pushes "0" onto the host activity's history stack.
 */
package com.jaltaTix;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.paptap.pt407674.R;

import java.util.Objects;

public class ButtonsMenuTwoFragment extends MenuFragmentBase {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frame_buttonsmenu2, container, false);
        activity = (Activity) rootView.getContext();
        this.inflater = inflater;

        setupSimpleMenu(0);
        ((BizBaseActivity) Objects.requireNonNull(getActivity())).historyStack.add("0");

        return rootView;
    }
}
