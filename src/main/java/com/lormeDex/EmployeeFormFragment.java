/*
 * Shows the admin form for editing one employee. onCreateView inflates the form layout, reads the
 * Employee from the arguments, sets up the dark toolbar and title, hides the delete menu item and
 * registers this fragment as the scroll listener. Scrolling hides the header shade at the top and
 * shows it otherwise. The employee is then handed to loadActionWithData under the action name
 * "editEmployee". onDetach restores the toolbar.
 */
package com.lormeDex;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.biz.dataManagement.Employee;
import com.global.ScrollListener;
import com.paptap.pt407674.R;
import ui.objects.ScrollViewExt;

public class EmployeeFormFragment extends BaseAdminFormFragment implements View.OnClickListener, ScrollListener {

    @Override
    public void onScrollChanged(ScrollViewExt scrollView, int x, int y, int oldx, int oldy) {
        String.format("%s, %s, %s, %s", x, y, oldx, oldy);
        // y is the new vertical offset, and 0 means the form is scrolled to the top.
        if(y == 0)
            hideHeaderShadeDefault();
        else
            showHeaderShadeDefault();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is set before the base onCreateView is called, which is the reverse of the
        // order OrderDetailFragment uses.
        rootView = inflater.inflate(R.layout.admin_preview_form_fragment, container, false);
        super.onCreateView(inflater, container, savedInstanceState);

        Bundle args = getArguments();
        // getSerializable returns null for a missing key, and the getBizId call below then throws,
        // so the arguments must hold an Employee under "employee_data".
        employeeData = (Employee) args.getSerializable("employee_data");

        ((MyApp) getActivity()).applyDarkToolbar(false, true);
        ((MyApp) getActivity()).showTitle(args.getString("title"));
        selectCurrentTab();
        ((MyApp) getActivity()).deleteMenuItem.setVisible(false);

        final ScrollViewExt mainScroll = (ScrollViewExt)rootView.findViewById(R.id.mainScroll);
        mainScroll.setScrollViewListener(this);

        ((MyApp) getActivity()).changed = false;

        // a new employee takes the business id of the current app
        if (employeeData.getBizId().equals("0"))
            employeeData.setBizId(((MyApp) getActivity()).dataManager.getBizId());

        String methodName = "editEmployee";
        // The same name is passed as both of the first two arguments.
        loadActionWithData(methodName, methodName, true, employeeData);

        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        ((MyApp) getActivity()).resetToolbar();
    }
}
