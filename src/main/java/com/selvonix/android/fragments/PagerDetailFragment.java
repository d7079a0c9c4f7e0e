package com.selvonix.android.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selvonix.android.R;
import com.selvonix.android.activities.BaseActivity;
import com.selvonix.android.models.DummyElement;
import com.selvonix.android.models.Favourites;
import com.viewpagerindicator.TabPageIndicator;

import java.io.Serializable;
import java.util.List;

/**
 * The no-argument constructor leaves mContext null; a recreated instance reads the steps and
 * first index back from its saved state.
 */
@SuppressLint("ValidFragment")
public class PagerDetailFragment extends BaseFragment{

	ViewPager		mPager;
	DetailPagerAdapter	mAdapter;
	TabPageIndicator	mIndicator;
	int mFirstSelected =0 ;
	Context 		mContext;
	DetailFragment 		mDetailFragment;
	BaseActivity 			mBaseActivity;
	List<DummyElement> 		mRouteSteps;
	
	public PagerDetailFragment(){	}
	public PagerDetailFragment(Context context,List<DummyElement> pDummyElements,int pFirstSelected){
		mContext				= context;
		mRouteSteps=pDummyElements;
		mFirstSelected=pFirstSelected;

		getGuideVerdiActionBar().setTitle("");
	}

	public static PagerDetailFragment newInstance(Context context,List<DummyElement> pDummyElements,int pFirstSelected){

		PagerDetailFragment pdf= new PagerDetailFragment(context,pDummyElements, pFirstSelected);

		return pdf;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(savedInstanceState!=null){
			mRouteSteps=(List<DummyElement>) savedInstanceState.getSerializable("routeSteps");
			mFirstSelected=savedInstanceState.getInt("firstSelected");
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("routeSteps", (Serializable) mRouteSteps);
		outState.putInt("firstSelected", mFirstSelected);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		
		//recupero il context per evitare NPE	
		if(mContext==null){
			// This fallback covers instances built through the no-argument constructor, which
			// never set mContext.
			mContext = getActivity().getApplicationContext();
		}
		View v = inflater.inflate(R.layout.pager_of_detail, null);
		getGuideVerdiActionBar().setTitle("");
		mBaseActivity=(BaseActivity) getActivity();
		// Menu type MENU_DETAIL_SHARE pairs with setOptionMenu(MENU_DETAIL_SHARE), which the page
		// handlers below call.
		getGuideVerdiActionBar().setMenuType(BaseActivity.MENU_DETAIL_SHARE);

		return v;		
	}



	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		mPager = (ViewPager)view.findViewById(R.id.pager);
		// Pages must live in the child fragment manager, because getActiveFragment looks their
		// tags up in that same manager.
		mAdapter = new DetailPagerAdapter(getChildFragmentManager());
		mPager.setAdapter(mAdapter);

		mIndicator = (TabPageIndicator)view.findViewById(R.id.indicator);
		mIndicator.setViewPager(mPager);
		// The page-change listener is attached after this call, so jumping to mFirstSelected here
		// does not run updateLogic; SelectFirstTask below runs it once the pages exist.
		mIndicator.setCurrentItem(mFirstSelected);
		// The indicator takes over the pager's page-change listener and forwards events, so the
		// listener is registered here rather than on mPager.
		mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() { 

			@Override
			public void onPageSelected(int position) {
				updateLogic(position);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}	        
		});        
		new SelectFirstTask().execute();
	}

	/**
	 * Aggiorna la action bar con il dettaglio della pagina corrente del ViewPager
	 */
	private void updateLogic(int pPosition){
		// findFragmentByTag returns null when the adapter has not yet created the page at
		// pPosition.
		mDetailFragment = (DetailFragment)getActiveFragment(mPager,pPosition);
		new UpdateActionBarTask().execute();

	}
	/**
	 * <p>Get the current Fragment item at a given postion in a ViewPager.</p>
	 * When we use a FragmentPagerAdapter to manage Fragments for
	 * a ViewPager, we have no obvious way to access each Fragment
	 * Item.  The solution is to use FragmentManager.findFragmentByTag().
	 * The adapter assigns the this same awful tag to each Fragment Item
	 * which makes finding each Fragment Item quite easy.
	 * 
	 *  @param container The ViewPager which holds the Fragments
	 *  @param position The postition of the Fragment in the ViewPager
	 *  
	 */
	public Fragment getActiveFragment(ViewPager container, int position) {
		// The tag must match the name FragmentPagerAdapter gives each page, or lookups return
		// null.
		String name = makeFragmentName(container.getId(), position);
		return getChildFragmentManager().findFragmentByTag(name);
	}
	private static String makeFragmentName(int viewId, int index) {
		// With pager id 2131 and index 3 this yields "android:switcher:2131:3".
		return "android:switcher:" + viewId + ":" + index;
	}
	public void setMyFav(){
		// mDetailFragment is the current page, set by SelectFirstTask and then by each selection.
		mDetailFragment.setFav();
	}

	@Override
	public void onFragmentResume() {
		super.onFragmentResume();
		// mDetailFragment stays null until the first page selection.
		if(mDetailFragment!=null){
			mBaseActivity.setShareText(mDetailFragment.getDescription());
			if(mDetailFragment.isFavouriteByType(Favourites.TYPEISFAVOURITE)){
				mBaseActivity.mIsFav=true;
			}
			else
			{
				mBaseActivity.mIsFav=false;
			}
			mBaseActivity.setOptionMenu(BaseActivity.MENU_DETAIL_SHARE);
		}
	}
	
	/**
	 * <p>Inner class AsyncTask that retrieves the data in a
	 * separate thread and updates the UI in the UI thread.</p>
	 * 
	 */
	private class UpdateActionBarTask extends AsyncTask<Void,Void,Boolean> {

		String 		shareText="";
		// The page selected when the task was made, so a later selection does not mix pages.
		DetailFragment 	detail=mDetailFragment;
		Favourites 	myfavourite;
		int 		myPosition=0;
		boolean 	isFav=false;

		public UpdateActionBarTask(int pPosition){
			myPosition=pPosition;
		}
		public UpdateActionBarTask(){
		}

		@Override
		protected Boolean doInBackground(Void... params) {

			// This runs on a worker thread, so only plain values are read here and the activity is
			// updated in onPostExecute.
			shareText=detail.getDescription();
			isFav=detail.isFavouriteByType(Favourites.TYPEISFAVOURITE); 

			return true;

		
	}

	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		// onPostExecute runs on the UI thread, where the activity's menu and share state may be
		// changed.
		mBaseActivity.setShareText(shareText);

		if(isFav){
			mBaseActivity.mIsFav=true;
		}
		else
		{
			mBaseActivity.mIsFav=false;
		}

		mBaseActivity.setOptionMenu(BaseActivity.MENU_DETAIL_SHARE);

	}

}


private class SelectFirstTask extends AsyncTask<Void,Void,Boolean> {

	@Override
	protected Boolean doInBackground(Void... params) {

		Boolean returnValue =true;

		return returnValue;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		updateLogic(mFirstSelected);
	}
}

/**
 * <p>Adapter that provides a DetailFragment for each route step
 * shown in the ViewPager.</p>
 * 

 */
class DetailPagerAdapter extends FragmentPagerAdapter{

	public DetailPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		DetailFragment.DetailType dt;
		DummyElement de = mRouteSteps.get(position);
		// -1 maps to PLACE, -2 to EDITORIAL, and every other id to PDI.
		switch(de.getMacrotipologyId()){

		case -1:
			dt = DetailFragment.DetailType.PLACE;
			break;
		case -2:
			dt = DetailFragment.DetailType.EDITORIAL;
			break;
		default:
			dt = DetailFragment.DetailType.PDI;
			break;
		}
		DetailFragment df = DetailFragment.newInstance(mContext, de.getElementId(), dt,true);
		return df;

	}

	@Override
	public CharSequence getPageTitle(int position) {
		// Tabs are numbered from 1, so position 0 shows "1".
		return String.valueOf(position+1);
	}

	@Override
	public int getCount() {
		return mRouteSteps.size();
	}		
}


}
