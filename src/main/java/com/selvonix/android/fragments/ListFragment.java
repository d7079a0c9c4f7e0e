/*
 * Shows a sticky-header list of elements for one GuideMenuType entry, loaded from DatabaseManager
 * and offered in two orders: plain, and by distance from the activity's location. onCreateView
 * wires the views, reads the location and starts the first UpdateTask. Each SearchInList event
 * from EventBus stores the search string and starts another UpdateTask. Each task builds both
 * lists off the UI thread, then swaps them into the fields and the adapter, showing a no-data
 * panel when the shown list is empty. The sort buttons switch the adapter between the lists, and
 * onItemClick uses the same flag to map a row back to an element id.
 */
package com.selvonix.android.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.emilsjolander.components.stickylistheaders.StickyListHeadersListView;
import com.selvonix.android.R;
import com.selvonix.android.activities.BaseActivity;
import com.selvonix.android.adapters.DummyElementAdapter;
import com.selvonix.android.db.DatabaseManager;
import com.selvonix.android.models.DummyElement;
import com.selvonix.android.models.GuideMenuType;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * Lint is silenced because fields are set in non-default constructors. onCreateView and UpdateTask
 * read mGuideMenuType, so the fragment must be built with the two-argument constructor; after
 * recreation onCreate reads it back from the saved state.
 */
@SuppressLint("ValidFragment")
public class ListFragment extends BaseFragment implements AdapterView.OnItemClickListener {

	StickyListHeadersListView stickyList;
	RelativeLayout mNoDataFound;
	RelativeLayout mSortButtons;
	
	/**
	 * Passed as the filter to both database queries. It starts empty and is replaced by each
	 * SearchInList event.
	 */
	String mSearchString = "";
	Context mContext;	
	BaseActivity mBaseActivity;
	/**
	 * Read once in onCreateView and may stay null. When it is null, the distance query gets a null
	 * location and the correction uses map_lat_def alone.
	 */
	Location mMyLocation;
	DummyElementAdapter adapter;
	/**
	 * Plain-order list. It is null until the first UpdateTask succeeds and is replaced as a whole
	 * by each later successful task.
	 */
	List<DummyElement> mDummyPdis;
	/**
	 * Distance-order list, built with mMyLocation and correctionX.
	 */
	List<DummyElement> mDummyPdisGeoSort;
	GuideMenuType mGuideMenuType;
	
	RelativeLayout mSortByDistance;
	RelativeLayout mSortByLabel;
	ImageView mBkgSortByDistance;
	ImageView mBkgSortByLabel;
	
	/**
	 * Chooses which list the adapter shows and which list onItemClick indexes. It survives
	 * UpdateTask runs, so a new search keeps the current order.
	 */
	boolean mIsListSortedByDistance = false;
	
	
	/**
	 * Android needs a public no-argument constructor to recreate fragments. It leaves mContext and
	 * mGuideMenuType null until onCreateView and onCreate.
	 */
	public ListFragment()
	{
		
	}
	
	/**
	 * Sets the title from section_title_list and leaves mGuideMenuType unset.
	 */
	public ListFragment(Context pContext) 
	{
		mContext = pContext;
		getGuideVerdiActionBar().setTitle(mContext.getResources().getString(R.string.section_title_list));
		getGuideVerdiActionBar().setMenuType(BaseActivity.MENU_SEARCH);
	}

	/**
	 * onCreateView sets this same title again, so it is correct after recreation too.
	 */
	public ListFragment(Context pContext,GuideMenuType pGuideMenuType) 
	{
		mContext = pContext;
		mGuideMenuType = pGuideMenuType;
		getGuideVerdiActionBar().setTitle(mGuideMenuType.getDescription());
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Recreation runs only the no-argument constructor, so the entry comes back from the saved
		// state.
		if (savedInstanceState != null)
			mGuideMenuType = (GuideMenuType) savedInstanceState.getSerializable("guideMenuType");
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Same key that onCreate reads back.
		outState.putSerializable("guideMenuType", mGuideMenuType);
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) 
	{
		super.onCreateView(inflater, container, savedInstanceState);
		// The host activity must be a BaseActivity; the cast fails otherwise.
		mBaseActivity = (BaseActivity)getActivity();
		
		// Reached with null only through the no-argument constructor. The application context then
		// serves the adapter, resources and system services.
		if (mContext == null)
			mContext = getActivity().getApplicationContext();
		
		
		View view = inflater.inflate(R.layout.generic_list, null);
		mBaseActivity.setOptionMenu(BaseActivity.MENU_SEARCH);
		
		getGuideVerdiActionBar().setTitle(mGuideMenuType.getDescription());
		getGuideVerdiActionBar().setMenuType(BaseActivity.MENU_SEARCH);
		
		mNoDataFound = (RelativeLayout)view.findViewById(R.id.no_data_found);
		mSortButtons = (RelativeLayout)view.findViewById(R.id.sortButtons);
		stickyList = (StickyListHeadersListView) view.findViewById(R.id.list);
		// The adapter starts empty and gets its items only in UpdateTask.onPostExecute.
		adapter = new DummyElementAdapter(mContext);
		stickyList.setAdapter(adapter);
		stickyList.setDrawingListUnderStickyHeader(true);
		stickyList.setOnItemClickListener(this);
		
		mSortByDistance = (RelativeLayout)view.findViewById(R.id.sortByDistanceContainer);
		mSortByLabel = (RelativeLayout)view.findViewById(R.id.sortByLabelContainer);
		mBkgSortByDistance = (ImageView)view.findViewById(R.id.sortByDistanceImg);
		mBkgSortByLabel = (ImageView)view.findViewById(R.id.sortByLabelImg);
		
		// The distance button gets its selected image and the label button its plain one, so
		// exactly one looks selected. Fast scroll is turned off for this order and back on for
		// label order.
		mSortByDistance.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mBkgSortByDistance.setImageDrawable(getResources().getDrawable(R.drawable.sort_label_red_selected));
				mBkgSortByLabel.setImageDrawable(getResources().getDrawable(R.drawable.sort_label_green));
				adapter.setItems(mDummyPdisGeoSort, true);
				stickyList.setFastScrollEnabled(false);
				mIsListSortedByDistance = true;
			}
		});
		
		mSortByLabel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mBkgSortByDistance.setImageDrawable(getResources().getDrawable(R.drawable.sort_label_red));
				mBkgSortByLabel.setImageDrawable(getResources().getDrawable(R.drawable.sort_label_green_selected));
				adapter.setItems(mDummyPdis, false);
				stickyList.setFastScrollEnabled(true);
				mIsListSortedByDistance = false;
			}
		});
		
		// Only logs the touch Y. Returning false lets the list still handle scrolling.
		stickyList.setOnTouchListener(new View.OnTouchListener() { 
			public boolean onTouch(View v, MotionEvent event) { 
				Log.d("scroll_position", "sticky.move - Y: " + event.getY());
				return false; 
			} 
		});
		

		
		// If getting the location fails, mMyLocation keeps its earlier value and UpdateTask still
		// runs.
		try 
		{
			mMyLocation = getMyLocation(mContext);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		
		if (mBaseActivity.mEditText != null)
		   mBaseActivity.mEditText.setText("");
		
		// First load, using whatever mSearchString holds.
		new UpdateTask().execute();

		return view;
	}
	
	/**
	 * true shows the panel and hides the sort buttons; false does the reverse, so the two never
	 * show together.
	 */
	private void showNoDataFound(boolean pAction)
	{
		if (pAction)
		{
			mNoDataFound.setVisibility(View.VISIBLE);
			mSortButtons.setVisibility(View.GONE);
		}
		else
		{
			mNoDataFound.setVisibility(View.GONE);
			mSortButtons.setVisibility(View.VISIBLE);
		}
			
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
	{
		InputMethodManager imm = (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mBaseActivity.mEditText.getWindowToken(), 0);
		
		DetailFragment fragment;
		DetailFragment.DetailType detailType;
		
		// Uses the same -1 test as UpdateTask: -1 gives PLACE, any other id gives PDI, so the
		// detail type matches the query that built the list.
		if (mGuideMenuType.getMacrotipology().getIdmacrotipology() != -1)
			detailType = DetailFragment.DetailType.PDI;
		else
			detailType = DetailFragment.DetailType.PLACE;
		
		int elementId ;
		
		// position indexes the list the adapter currently shows; for example, row 3 in distance
		// order reads mDummyPdisGeoSort.get(3).
		if (mIsListSortedByDistance)
			elementId = mDummyPdisGeoSort.get(position).getElementId();
		else 
			elementId = mDummyPdis.get(position).getElementId();
		
		// Saved before the content is replaced, so restoreSearch can put the text back when this
		// fragment returns.
		searchResume = mBaseActivity.mEditText.getText().toString();
		fragment = DetailFragment.newInstance(mContext, elementId, detailType);
		
		mBaseActivity.addContent(fragment, 0);		
	}

	/**
	 * The context argument is not used; the activity supplies and refreshes the location.
	 */
	private Location getMyLocation(Context context)
	{
		return mBaseActivity.getMyLocationAndUpdateit();
	}
	
	/**
	 * Called from both onResume and onFragmentResume. Each call can post a runnable, so the
	 * runnable checks searchResume again. The first runnable to run restores the text and clears
	 * searchResume, and any later one does nothing.
	 */
	private void restoreSearch()
	{
		//Restore menu search
		mBaseActivity.setOptionMenu(BaseActivity.MENU_SEARCH);

		if (mBaseActivity.mEditText != null && !TextUtils.isEmpty(searchResume))
		{
			 mBaseActivity.mEditText.post(new Runnable() 
			 {
	             public void run() 
	             {
	            	 if (!TextUtils.isEmpty(searchResume))
	            	 {
		                 mBaseActivity.searchItem.expandActionView();
		                 mBaseActivity.mEditText.setText(searchResume);
		                 searchResume = "";
	            	 }
	             }
	         });

		}
		
		getGuideVerdiActionBar().setTitle(mGuideMenuType.getDescription());
	}
	
	Handler mW = new Handler();
	
	/**
	 * Search text saved by the last item click. An empty value means there is nothing to restore.
	 */
	String searchResume = "";
	
	@Override
	public void onFragmentResume() {
		super.onFragmentResume();
		
		restoreSearch();
	}
	 
	@Override
	public void onStop()
	{
		super.onStop();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		restoreSearch();
		// Registered from onResume to onPause, so search events reach the fragment only while it
		// is resumed.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onPause()
	{
		super.onPause();
		EventBus.getDefault().unregister(this);
	}
	
    /**
     * EventBus finds this handler by its name and parameter type. Each event starts its own
     * UpdateTask, and whichever task's onPostExecute runs last sets what is shown.
     */
    public void onEvent(final BaseActivity.SearchInList event) 
    {
    	mSearchString = event.searchString;
		new UpdateTask().execute();
    }
	
	/**
	 * Only logs; it keeps no location.
	 */
	public class MyLocationListener implements LocationListener
	{
		
	    @Override
	    public void onLocationChanged(Location loc)
	    {
	        loc.getLatitude();
	        loc.getLongitude();
	        Log.i("GPS: onLocationChanged","");
	    }
	 
	    @Override
	    public void onProviderDisabled(String provider)
	    {
	        Log.i("GPS: onProviderDisabled", "");
	    }
	 
	    @Override
	    public void onProviderEnabled(String provider)
	    {
	    }
	 
	    @Override
	    public void onStatusChanged(String provider, int status, Bundle extras)
	    {
	    }
	}
	

	class UpdateTask extends AsyncTask<Void, String, Boolean>
	 {
		 /**
		  * Stays true unless the query block throws.
		  */
		 Boolean result = true;
		 // Handed to mDummyPdis and mDummyPdisGeoSort only in onPostExecute, with the adapter, so a
		 // click never indexes a list that the adapter does not show yet.
		 List<DummyElement> dummyPdis, dummyPdisGeoSort;
		 
		 @Override
	     protected Boolean doInBackground(Void... unused) 
		 {
			 try
			 {
				// longitude scale factor: 1 / cos of the mean latitude (degrees to radians)
				double correctionX;
				
				// The string resource is parsed as a double. A parse failure is caught below and
				// reported as false, which shows the no-data panel.
				double mapLatChoiceDef = Double.valueOf(mContext.getResources().getString(R.string.map_lat_def));
				if (mMyLocation != null)
				{
					// For example, with map_lat_def at 45 and no location, the mean latitude is
					// 45. cos(45°) ≈ 0.7071, so correctionX ≈ 1.414.
					correctionX =  1/(Math.cos((mapLatChoiceDef + mMyLocation.getLatitude())/2 * 0.017453292519943295));
				}
				else
					correctionX =  1/(Math.cos((mapLatChoiceDef + mapLatChoiceDef)/2 * 0.017453292519943295));
			
				// -1 selects the place queries, any other id the pdi queries. Each branch runs the
				// plain list with a null location and 0 correction, and the distance list with
				// mMyLocation and correctionX.
				if (mGuideMenuType.getMacrotipology().getIdmacrotipology() == -1)
				{
					dummyPdis = DatabaseManager.getInstance().getAllDummyPlace(mGuideMenuType, null, 0, mSearchString);
					dummyPdisGeoSort = DatabaseManager.getInstance().getAllDummyPlace(mGuideMenuType, mMyLocation, correctionX, mSearchString);
				}
				else
				{
					dummyPdis = DatabaseManager.getInstance().getAllDummyPdi(mGuideMenuType, null, 0, mSearchString);
					dummyPdisGeoSort = DatabaseManager.getInstance().getAllDummyPdi(mGuideMenuType, mMyLocation, correctionX, mSearchString);
				}

			 }
			 catch (Exception e)
			 {
				 e.printStackTrace();
				 result = false;
			 }
			 
			 return result;
	     }

	     @Override
	     protected void onPostExecute(Boolean pResult) 
	     {

	    	 // On failure, the fields and the adapter keep the previous lists and only the panel
	    	 // changes.
	    	 if (pResult)
	    	 {
	    		 mDummyPdis = dummyPdis;
	    		 mDummyPdisGeoSort = dummyPdisGeoSort;
	    		 if (mIsListSortedByDistance)
	    		 {
	    	 		 adapter.setItems(mDummyPdisGeoSort, true);
	    			 // Only the list being shown decides whether the panel appears.
	    			 if ((mDummyPdisGeoSort != null) && (mDummyPdisGeoSort.size() > 0))
	    				 showNoDataFound(false);
	    			 else
		    			 showNoDataFound(true);
	    		}
	    		 else
	    		 {
	    	 		 adapter.setItems(mDummyPdis);
	    			 
	    			 if ((mDummyPdis != null) && (mDummyPdis.size() > 0))
	    				 showNoDataFound(false);
	    			 else
		    			 showNoDataFound(true);
	    		     
	    		 }
	    	 }
	    	 else
	    	 {
	    		 showNoDataFound(true);
	    	 }
	     }
	 }
	
}
