/*
 * Base fragment that owns a GuideVerdiActionBar model and keeps it across recreation in the
 * saved-instance Bundle under "actionBar". It hands the model to the host FirstLevelActivity when
 * the view is created, on every resume and whenever onFragmentResume is called. On destroy it
 * resets the host BaseActivity's option menu to MENU_NONE.
 */
package com.selvonix.android.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selvonix.android.activities.BaseActivity;
import com.selvonix.android.activities.FirstLevelActivity;
import com.selvonix.android.models.GuideVerdiActionBar;

public class BaseFragment extends Fragment {
	private GuideVerdiActionBar mGuideVerdiActionBar;
	
	public BaseFragment() {
		setGuideVerdiActionBar(new GuideVerdiActionBar());
	}
	
	public GuideVerdiActionBar getGuideVerdiActionBar() {
		return mGuideVerdiActionBar;
	}

	public void setGuideVerdiActionBar(GuideVerdiActionBar pGuideVerdiActionBar) {
		mGuideVerdiActionBar = pGuideVerdiActionBar;
	}

	public void onFragmentResume(){
		restoreActionBar();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		
		// On recreation the saved model replaces the fresh one from the constructor; a missing key
		// would set it to null.
		if(savedInstanceState!=null){
			setGuideVerdiActionBar((GuideVerdiActionBar)savedInstanceState.getSerializable("actionBar"));
		}
		
		if(view!=null){
			// A clickable root consumes taps on its area instead of letting them reach views
			// underneath.
			view.setClickable(true);
		}
		
		restoreActionBar();
		
		return view;
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putSerializable("actionBar", getGuideVerdiActionBar());
		super.onSaveInstanceState(outState);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		((BaseActivity) getActivity()).setOptionMenu(BaseActivity.MENU_NONE);
	}


	public void restoreActionBar(){
		// Any exception is caught and only printed, for example a host that is not a
		// FirstLevelActivity, so the action bar is left unchanged.
		try{
			FirstLevelActivity act = (FirstLevelActivity) getActivity();
			act.restoreActionBar(getGuideVerdiActionBar());
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	


	@Override
	public void onResume() {
		super.onResume();
		restoreActionBar();
	}
}
