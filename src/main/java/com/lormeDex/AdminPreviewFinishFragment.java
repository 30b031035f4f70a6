/*
 * Shows the closing screen of the admin preview and routes its single button. On creation it marks
 * the host AdminPreview as paused, whitens the fragment container, loads three asset images
 * through Picasso and relabels the button when the host is in create mode. In create mode a click
 * hands the last created business id back to the caller with codeFour and closes the activity.
 * Otherwise a background thread starts the business session, and the UI thread then launches a
 * LayoutN activity for result; when that activity returns codeTwentySix the host opens
 * RegisterFragment. Business ids and settings come from the static dataStore shared through
 * BaseAdminFormFragment.
 */
package com.lormeDex;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.forms.BizLoader;
import com.paptap.pt407674.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import devTools.AppUtils;

/**
 * The host activity must be an AdminPreview; the casts to it are guarded only against null and
 * throw ClassCastException for any other activity.
 */
public class AdminPreviewFinishFragment extends BaseAdminFormFragment implements android.view.View.OnClickListener {
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view goes into the inherited rootView field before the base call; the base
		// call's return value is discarded, and rootView is what this method returns.
		rootView = inflater.inflate(R.layout.admin_preview_finish_fragment, container, false);
		super.onCreateView(inflater, container, savedInstanceState);
		
		if(getActivity() != null) {
			((AdminPreview)getActivity()).paused = true;
			((RelativeLayout)getActivity().findViewById(R.id.fragmentContainer)).setBackgroundColor(Color.WHITE);
		}
		
		Picasso.with(getContext()).load("file:///android_asset/graphics/admin_icon.png").into((ImageView)rootView.findViewById(R.id.adminIcon));
		
		((TextView)rootView.findViewById(R.id.bobileText)).setTypeface(headerFont);
		
		Picasso.with(getContext()).load("file:///android_asset/graphics/admin_finish.png").into((ImageView)rootView.findViewById(R.id.finishImage));
		
		final ImageView gradientView = (ImageView)rootView.findViewById(R.id.gradiantBack);
		
		// On success the loaded bitmap becomes the background of gradientView; failure and the
		// placeholder stage are ignored, so the view keeps its layout background.
		Target imageCallback = new Target() {

			@Override
			public void onBitmapLoaded(Bitmap loadedImage,
					Picasso.LoadedFrom from) {
				gradientView.setBackground(new BitmapDrawable(getActivity().getResources(), loadedImage));
			}

			@Override
			public void onBitmapFailed(Drawable errorDrawable) {
				
			}

			@Override
			public void onPrepareLoad(Drawable placeHolderDrawable) {
				
			}
			
		};
		
		Picasso.with(getActivity()).load("file:///android_asset/graphics/gradiant_back.png").into(imageCallback);
		// keeps a strong reference to the target while the image loads
		gradientView.setTag(imageCallback);
		
		rootView.findViewById(R.id.createAppButton).setOnClickListener(this);
		
		if(getContext() != null)
			rootView.findViewById(R.id.createAppButton).setBackgroundColor(ContextCompat.getColor(getContext(), R.color.adminBlueDark));
		
		// Outside create mode the button keeps the text given in the layout.
		if(getActivity() != null && ((AdminPreview)getActivity()).createMode) {
			((TextView)rootView.findViewById(R.id.createAppButton)).setText(getString(R.string.go_to_app));
		}
		
		return rootView;
	}

	/**
	 * Does nothing once the fragment is detached from its activity.
	 */
	private void openRegister() {
		if (getActivity() != null) {
			((AdminPreview)getActivity()).openFragment("RegisterFragment", true);
		}
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onPause() {
		super.onPause();
		// The helper button set up in onResume is hidden while the fragment is paused.
		AppUtils.hideIntercomButton(rootView);
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
		AppUtils.setupIntercomButton(rootView);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Code twenty-six comes back from the layout activity started in openAppLayout. It leads on to
		// RegisterFragment.
		if (resultCode == BaseAdminFormFragment.codeTwentySix) {
			openRegister();
		}
	}
	
	/**
	 * Clears the fromShortcut preference, fills a bundle from dataStore plus fixed values (level
	 * 1, parent 0, not from menu, from creator) and starts the layout activity for result.
	 */
	public void openAppLayout() {
		try {

			AppUtils.savePreference("fromShortcut", "0", getContext());		
			Bundle bundle = new Bundle();
			bundle.putString("biz_id", BaseAdminFormFragment.dataStore.getBizId());
			bundle.putString("biz_num_mod", BaseAdminFormFragment.dataStore.getBizNumMod());
			bundle.putString("modID", BaseAdminFormFragment.dataStore.getModId());
			bundle.putString("biz_mod_mod_name", BaseAdminFormFragment.dataStore.getName());
			bundle.putString("ms_level_no", "1");
			bundle.putString("md_parent", "0");
			bundle.putString("ms_view_type", BaseAdminFormFragment.dataStore.getViewType());
			bundle.putString("fromMenu", "0");			
			bundle.putString("fromCreator", "1");

			// The activity class is looked up by name from the layout id; for example, layout id
			// "5" gives com.jaltaTix.Layout5. An unknown id throws, and the exception is only
			// logged.
			Intent intent = new Intent(getContext(), Class.forName(String.format("com.jaltaTix.Layout%s", BaseAdminFormFragment.dataStore.getLayoutId())));
			intent.putExtras(bundle);
			// The request code is codeTwentySix, but onActivityResult tests only the result code,
			// so any activity started from this fragment that finishes with codeTwentySix leads to
			// registration.
			startActivityForResult(intent, BaseAdminFormFragment.codeTwentySix);
		} catch (Exception e) {
			Log.w("error", e.getMessage());
		}

	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		if(v.getId() == R.id.createAppButton) {
			if (getActivity() != null) {
				if (((AdminPreview) getActivity()).createMode) {
					// go to app
					Intent intent = new Intent();
					intent.putExtra("bizID", AppUtils.getStringPreference("LastCreatedBizId",
							getContext()));

					// The bizID extra is read from the LastCreatedBizId preference, not from
					// dataStore; finish then returns this result to whoever started the host
					// activity.
					getActivity().setResult(BaseAdminFormFragment.codeFour, intent);

					getActivity().finish();
				} else {
					// load app
					AppUtils.logFirebaseEvent("preview_my_app", BaseAdminFormFragment.dataStore.getBizId(), "User",
							"Click");
					// The session is initialised on a background thread. openAppLayout is then run on
					// the UI thread because it starts an activity.
					new Thread(new Runnable() {

						@Override
						public void run() {
							// The biz id string must parse as a decimal int, for example "1204"
							// gives 1204.
							BizLoader.initBizSession(Integer.parseInt(BaseAdminFormFragment.dataStore.getBizId()));

							// The activity is read after the session call because the fragment may
							// have been detached while it ran; in that case nothing is opened.
							final android.app.Activity activity = getActivity();
							if (activity == null) {
								return;
							}
							activity.runOnUiThread(new Runnable() {

								@Override
								public void run() {
									openAppLayout();
								}
							});
						}
					}).start();
				}
			}
		}
	}
}
