/*
 * Shows the admin edit form for one video element of a module level. onCreateView reads mod_id,
 * parent, level and mod_name from the arguments, sets up the host MyApp activity's toolbar, shows
 * progress and asks AdminElementRenderer for the levels. onElementResult then takes the first
 * level returned, or builds a new one, and opens the form. onResponse handles the server's reply
 * to the form and goes back on success.
 */
package com.lormeDex;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.forms.AdminElementRenderer;
import app.forms.BizLoader;
import com.biz.dataManagement.PTBizLevelData;
import com.global.ScrollListener;
import com.paptap.pt407674.R;
import devTools.AppUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import ui.objects.ScrollViewExt;

public class AdminPreviewFormFragment2 extends BaseAdminFormFragment implements View.OnClickListener, ScrollListener, AdminElementRenderer.ElementCallback{
	int modId = 0;
	int parentId = 0;
	int level = 1;

	AdminElementRenderer levelLoader;
	ArrayList<PTBizLevelData> levels;
	private void loadVideoElementForm() {
		loadActionWithData("editVideoElement", "editElement", true, levelData);
	}

	@Override
	public void onScrollChanged(ScrollViewExt scrollView, int x, int y,
			int oldX, int oldY) {
		String.format("%s, %s, %s, %s", x, y, oldX, oldY);

		// This runs on every scroll change. At the very top the header shade is hidden; at any
		// other offset showHeaderShadeDefault runs again.
		if (y == 0){
			hideHeaderShadeDefault();
		}else{
			showHeaderShadeDefault();
		}

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(
				R.layout.admin_preview_form_fragment, container, false);

		super.onCreateView(inflater, container, savedInstanceState);
		Bundle bundle  = getArguments();
		// Bundle.getInt gives 0 for a missing key, so an absent parent or level becomes 0.
		modId = bundle.getInt("mod_id");
		parentId = bundle.getInt("parent");
		level = bundle.getInt("level");
		((MyApp)getActivity()).applyDarkToolbar(false,true);
		((MyApp)getActivity()).showTitle(bundle.getString("mod_name"));
		selectCurrentTab();
		((MyApp)getActivity()).deleteMenuItem.setVisible(false);
		((ScrollViewExt) rootView.findViewById(R.id.mainScroll)).setScrollViewListener(this);
		((MyApp)getActivity()).isHomeScreen = false;

		levelLoader = new AdminElementRenderer(getActivity(),((MyApp)getActivity()).dataManager, this);
		((MyApp)getActivity()).showProgress("");

		// The progress shown above is dismissed in onElementResult.
		levelLoader.fetchBizLevels(modId, parentId);
		((MyApp)getActivity()).isEditing = true;
		return rootView;

	}

	@Override
	public void onDetach(){
		super.onDetach();
		((MyApp)getActivity()).resetToolbar();

	}

	@Override
	public void onResponse(int requestCode, String response) {
		super.onResponse(requestCode, response);

		try {
			JSONObject obj = new JSONObject(response);
			if (obj.getString("code").equals("1")){
				// An id of 0 marks the level built locally in onElementResult. In that case the
				// host is told something changed and gets result code 81 before going back.
				if (levelData.getId() == 0){
					((MyApp)getActivity()).isEditing = false;
					((MyApp)getActivity()).changed = true;
					getActivity().setResult(81, null);
				}
				((MyApp)getActivity()).goBack();
			}else{
				if (obj.getString("message").equals("wrong_video_format")){
					AppUtils.showToast(getActivity(), (ViewGroup) rootView.findViewById(R.id.custom_toast_layout_id), getResources().getString(R.string.wrong_video_url), "error", false);
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
			// The error toast is shown only when the failed reply belongs to the save request.
			if (requestCode == saveRequestCode)
				AppUtils.showToast(getActivity(), (ViewGroup) rootView.findViewById(R.id.custom_toast_layout_id), getResources().getString(R.string.something_went_wrong), "error", false);
		}

	}
	@Override
	public void onElementResult(int requestCode, Object result) {
		// The fetch can return after the fragment has left its activity. Without this check, the
		// calls on the activity below would fail.
		if (getActivity() == null) {
			return;
		}
		((MyApp)getActivity()).dismissProgress();
		switch (requestCode) {
		case 301:
			try {
				JSONObject obj = new JSONObject(result.toString());

				if (obj.getString("code").equals("1")){
					levels = BizLoader.parseLevelData(obj.getJSONArray("data"));
					levelData = levels.get(0);
				}else{
					// No level came back, so a new one is built for this module, parent and level
					// number, with status 1 and element 7, and the form still opens.
					levelData = new PTBizLevelData();
					levelData.setModId(modId);
					levelData.setLevelNo(level);
					levelData.setParent(parentId);
					levelData.setStatus(1);
					levelData.setElement(7);
				}
				loadVideoElementForm();

			} catch (JSONException e) {
				e.printStackTrace();
				AppUtils.showToast(getActivity(), (ViewGroup) rootView.findViewById(R.id.custom_toast_layout_id), getResources().getString(R.string.something_went_wrong), "error", false);
			}
			break;
		}
	}
}
