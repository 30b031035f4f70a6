/*
 * Shows the group list for the admin screens in a RecyclerView. When no list is held yet, or the
 * activity's changed flag is set, it loads the groups through GroupsController; otherwise it shows
 * the list it already holds. The controller answers through onResult, which parses a
 * GROUPS_REQUEST body as a JSON array and passes it to showGroups. showGroups builds the adapter,
 * the scroll listener and the empty-state label. onCreateView changes the host activity's toolbar,
 * FAB and delete menu item, and onDetach undoes those changes.
 */
package com.lormeDex;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.GroupAdapter;
import app.forms.GroupsController;
import com.biz.dataManagement.GroupData;
import com.paptap.pt407674.R;
import devTools.AppUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class GroupListFragment extends BaseAdminFormFragment implements View.OnClickListener, GroupsController.Callback {

    RecyclerView groupList;
    /**
     * Stays null until the first result is parsed, and onCreateView reads null as "nothing loaded
     * yet". A list that is held survives view recreation for as long as this fragment instance
     * lives.
     */
    ArrayList<GroupData> groups;
    /**
     * The only request code onResult handles; a response with any other code is ignored.
     */
    static int GROUPS_REQUEST = 1;
    GroupAdapter adapter = null;

    /**
     * Shows or hides the activity-level noSearchResult label (found through getActivity, not
     * rootView) from the size of groups, and sets the no-groups text when the list is empty. While
     * groups is still null, size() throws and the catch leaves the label as it was.
     */
    private void updateEmptyView()
    {
        try
        {
            if(groups.size() == 0)
            {
                getActivity().findViewById(R.id.noSearchResult).setVisibility(View.VISIBLE);
                ((TextView)getActivity().findViewById(R.id.noSearchResult)).setText(getResources().getString(R.string.no_groups));
            }
            else
            {
                getActivity().findViewById(R.id.noSearchResult).setVisibility(View.GONE);
            }
        }
        catch(Exception e)
        {

        }
    }
    /**
     * Default Constructor
     */
    public GroupListFragment()
    {
        new ArrayList<>();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Bundle args = this.getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.admin_preview_list_fragment, container, false);
        super.onCreateView(inflater, container, savedInstanceState);

        ((MyApp) getActivity()).applyDarkToolbar(false,true);
        ((MyApp) getActivity()).showTitle(getResources().getString(R.string.groups));
        ((MyApp) getActivity()).hideMenuItems();
        ((MyApp) getActivity()).showFab();
        hideHeaderShadeDefault();

        ((MyApp) getActivity()).deleteMenuItem.setVisible(true);
        Drawable mDrawable = ((MyApp) getActivity()).deleteMenuItem.getIcon();
        if(mDrawable != null)
        {
            // mutate gives this drawable its own state, so the color filter tints only this icon
            // and not other users of the same drawable resource.
            mDrawable = mDrawable.mutate();
            mDrawable.setColorFilter(ContextCompat.getColor(getActivity(),R.color.adminBlueDark), PorterDuff.Mode.MULTIPLY);
            ((MyApp) getActivity()).deleteMenuItem.setIcon(mDrawable);
        }

        ((MyApp) getActivity()).deleteMenuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                // The delete menu item is used as an add action: an empty GroupData with the
                // add-group title opens EditGroupFragment to start a new group.
                GroupData group = new GroupData();
                Bundle bundle = new Bundle();
                bundle.putString("title", getActivity().getResources().getString(R.string.add_group));
                bundle.putSerializable("group_data", group);
                ((MyApp)getActivity()).showFragment("EditGroupFragment",true,bundle);

                return false;
            }
        });

        groupList = (RecyclerView)this.rootView.findViewById(R.id.listBtnList);

        // Reloads when nothing is held or the activity reports a change; otherwise
        // showGroups(null) shows the held list again without parsing anything.
        if(groups == null || ((MyApp) getActivity()).changed)
        {
            // This fragment is passed as the callback, so the loaded data comes back through
            // onResult.
            GroupsController groupsController = new GroupsController(getActivity(),this);
            groupsController.loadGroups();
        }
        else
        {
            showGroups(null);
        }
        return this.rootView;
    }
    @Override public void onDetach()
    {
        // Reverses what onCreateView set on the host activity: the header and menu items come back
        // and the delete item is hidden again.
        super.onDetach();
        ((MyApp)this.getActivity()).showHeaderAndMenu();
        ((MyApp) getActivity()).showMenuItems();
        ((MyApp) getActivity()).deleteMenuItem.setVisible(false);
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    private void showGroups(JSONArray jsonGroups)
    {
        if(jsonGroups != null)
            this.groups = GroupsController.parseGroups(jsonGroups);
        // The adapter reports a deletion as position -1, which refreshes the empty label and shows
        // a snackbar. Any other position opens EditGroupFragment for the tapped group with the
        // edit title.
        adapter = new GroupAdapter(getActivity(), groups, R.layout.admin_groups_element,new GroupAdapter.GroupClickListener() {
            @Override
            public void onItemAction(GroupData group, int position)
            {
                if(position == -1)
                {
                    updateEmptyView();
                    AppUtils.showDefaultSnackbar(rootView, getResources().getString(R.string.group_deleted));
                }
                else
                {
                    Bundle bundle = new Bundle();
                    bundle.putString("title", getActivity().getResources().getString(R.string.edit_group));
                    bundle.putSerializable("group_data", group);
                    ((MyApp)getActivity()).showFragment("EditGroupFragment",true,bundle);
                }
            }
        });
        groupList.setLayoutManager(new LinearLayoutManager(getContext()));
        groupList.setAdapter(adapter);
        groupList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // At the top of the list the header shade is hidden. Any other offset calls
                // showHeaderShadeDefault on every scroll event.
                if(recyclerView.computeVerticalScrollOffset() == 0)
                {
                    hideHeaderShadeDefault();
                }
                else
                {
                    showHeaderShadeDefault();
                }
            }
        });
        // Runs after the adapter is attached, so the label matches the list just shown; the
        // activity's progress indicator is dismissed afterwards.
        updateEmptyView();
        ((MyApp)getActivity()).dismissProgress();
    }
    @Override
    public void onResult(int responseCode, Object resultData) {

        if(responseCode == GROUPS_REQUEST)
        {
            try {
                // resultData is parsed through its toString(). A body that is not a JSON array
                // only prints the stack trace and leaves the current list on screen.
                showGroups(new JSONArray(resultData.toString()));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }
}
