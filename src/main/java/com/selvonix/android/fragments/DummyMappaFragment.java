package com.selvonix.android.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;

import com.selvonix.android.R;
import com.selvonix.android.activities.FirstLevelActivity;

/**
 * FirstLevelActivity's first content, shown under its loading overlay. It has no view of its own:
 * it only asks the activity to load the guide, which then removes the overlay.
 */
@SuppressLint("ValidFragment")
public class DummyMappaFragment extends BaseFragment {

	public DummyMappaFragment() {
	}

	public DummyMappaFragment(Context pContext) {
		super();
		getGuideVerdiActionBar().setTitle(pContext.getResources().getString(R.string.app_name));
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		((FirstLevelActivity) getActivity()).hackTheMap();
	}

}
