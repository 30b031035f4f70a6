package com.jaltaTix;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.biz.dataManagement.BizDataUtils;
import com.global.BizActionHandler;
import com.paptap.pt407674.R;

/**
 * Places a fragment chosen by the business's mod type into root_frame and keeps a reference to it.
 */
public class PersonalZoneHostFragment extends BizFragment {

	private Fragment contentFragment;

	/**
	 * Casts to DealsFragment, so any other content type throws ClassCastException.
	 */
	public void loadDeals() {
		((DealsFragment) contentFragment).loadDeals();
	}

	public void reloadContent() {
		if (contentFragment instanceof DealsFragment) {
			((DealsFragment) contentFragment).addStickyCategory();
		}
	}

	/**
	 * Layout12 calls this when it pauses with the shop page showing: DealsFragment content releases
	 * what it holds for the pause, as a MobileShop screen on the back stack does.
	 */
	public void pauseContent() {
		if (contentFragment instanceof DealsFragment) {
			((DealsFragment) contentFragment).releaseResources();
		}
	}

	public PersonalZoneHostFragment() {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.layout_trio_root, container, false);

		FragmentManager fm = getFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		try {

			// On ClassNotFoundException the new fragment is never passed to the transaction and
			// contentFragment keeps its previous value.
			contentFragment = BizActionHandler.createFragment(BizDataUtils.bizObject.getBizMainMenuViewType());
			// The host activity's extrasBundle becomes the content's arguments.
			contentFragment.setArguments(((BaseActivity) getActivity()).extrasBundle);
			ft.replace(R.id.root_frame, contentFragment);
		} catch (ClassNotFoundException e) {

			e.printStackTrace();
		}
		ft.commitAllowingStateLoss();

		return view;
	}
}
