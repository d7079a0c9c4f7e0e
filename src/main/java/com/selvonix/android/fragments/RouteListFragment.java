/*
 * Lists every route and lets the user switch between two orders: the database's default order and
 * an order by distance from the current location. onCreateView wires the list and the two sort
 * buttons, asks the activity for the location and starts UpdateTask. UpdateTask loads both orders
 * on a worker thread. The buttons swap which list the adapter shows and set
 * mIsListSortedByDistance. onItemClick and onPostExecute read that flag to pick the matching list.
 * MyLocationListener only logs location events.
 */
package com.selvonix.android.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.emilsjolander.components.stickylistheaders.StickyListHeadersListView;
import com.selvonix.android.R;
import com.selvonix.android.activities.BaseActivity;
import com.selvonix.android.adapters.DummyRouteAdapter;
import com.selvonix.android.db.DatabaseManager;
import com.selvonix.android.models.DummyRoute;
import com.selvonix.android.models.GuideMenuType;

import java.util.List;

@SuppressLint("ValidFragment")
public class RouteListFragment extends BaseFragment implements
		AdapterView.OnItemClickListener
{

	StickyListHeadersListView stickyList;
	DummyRouteAdapter adapter;

	/**
	 * Holds the same routes as mDummyRoutesGeoSort but in the query's default order. Both lists
	 * are filled by UpdateTask.
	 */
	List<DummyRoute> mDummyRoutes;
	List<DummyRoute> mDummyRoutesGeoSort;

	RelativeLayout mSortButtons;
	RelativeLayout mSortByDistance;
	RelativeLayout mSortByLabel;
	ImageView mBkgSortByDistance;
	ImageView mBkgSortByLabel;
	BaseActivity mBaseActivity;
	RelativeLayout mNoDataFound;

	String mSearchString = "";
	Handler mW = new Handler();
	String searchResume = "";

	// manage cases of sorting by distance
	Location mMyLocation;
	/**
	 * Must match the list the adapter shows, since onItemClick uses it to choose which list a row
	 * position indexes.
	 */
	boolean mIsListSortedByDistance = false;

	GuideMenuType mGuideMenuType;
	Context mContext;

	public RouteListFragment()
	{

	}

	public RouteListFragment(Context context)
	{
		mContext = context;

		// The title is read through the context, so this constructor needs a non-null context.
		getGuideVerdiActionBar().setTitle(mContext.getResources().getString(R.string.section_title_itinerary));
		getGuideVerdiActionBar().setMenuType(BaseActivity.MENU_NONE);
	}

	public RouteListFragment(Context context, GuideMenuType guideMenuType)
	{
		mContext = context;
		mGuideMenuType = guideMenuType;

		getGuideVerdiActionBar().setTitle(mContext.getResources().getString(R.string.section_title_itinerary));		
		getGuideVerdiActionBar().setMenuType(BaseActivity.MENU_NONE);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		super.onCreateView(inflater, container, savedInstanceState);
		mBaseActivity = (BaseActivity) getActivity();
		if (mContext == null)
			mContext = this.getActivity().getApplicationContext();
		View view = inflater.inflate(R.layout.generic_list, null);

		mNoDataFound = (RelativeLayout) view.findViewById(R.id.no_data_found);
		mSortButtons = (RelativeLayout) view.findViewById(R.id.sortButtons);

		stickyList = (StickyListHeadersListView) view.findViewById(R.id.list);
		adapter = new DummyRouteAdapter(mContext);
		stickyList.setAdapter(adapter);
		stickyList.setDrawingListUnderStickyHeader(true);
		stickyList.setOnItemClickListener(this);

		mSortByDistance = (RelativeLayout) view
				.findViewById(R.id.sortByDistanceContainer);
		mSortByLabel = (RelativeLayout) view
				.findViewById(R.id.sortByLabelContainer);
		mBkgSortByDistance = (ImageView) view.findViewById(R.id.sortByDistanceImg);
		mBkgSortByLabel = (ImageView) view.findViewById(R.id.sortByLabelImg);

		mSortByDistance.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					mBkgSortByDistance.setImageDrawable(getResources().getDrawable(R.drawable.sort_label_red_selected));
					mBkgSortByLabel.setImageDrawable(getResources().getDrawable(R.drawable.sort_label_green));					
					// The distance order turns off fast scroll, and the label order below turns it
					// back on.
					adapter.setItems(mDummyRoutesGeoSort, true);
					stickyList.setFastScrollEnabled(false);
					mIsListSortedByDistance = true;
				}
			});

		mSortByLabel.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					mBkgSortByDistance.setImageDrawable(getResources().getDrawable(R.drawable.sort_label_red));
					mBkgSortByLabel.setImageDrawable(getResources().getDrawable(R.drawable.sort_label_green_selected));	
					adapter.setItems(mDummyRoutes, false);
					stickyList.setFastScrollEnabled(true);
					mIsListSortedByDistance = false;
				}
			});

		stickyList.setOnTouchListener(new View.OnTouchListener()
			{
				@Override
				public boolean onTouch(View v, MotionEvent event)
				{
					return false;
				}
			});

		// If the lookup throws, mMyLocation stays null, and UpdateTask then uses the default
		// latitude alone.
		try
		{
			mMyLocation = getMyLocation(mContext);
		} catch (Exception e)
		{
			e.getStackTrace();
		}

		if (mBaseActivity.mEditText != null)
			mBaseActivity.mEditText.setText("");

		new UpdateTask().execute();

		return view;
	}

	/**
	 * The sort buttons show only when there is data, and the no-data view shows only when there is
	 * none.
	 */
	private void showNoDataFound(boolean pAction)
	{
		if (pAction)
		{
			mNoDataFound.setVisibility(View.VISIBLE);
			mSortButtons.setVisibility(View.GONE);
		} else
		{
			mNoDataFound.setVisibility(View.GONE);
			mSortButtons.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id)
	{
		int elementId;

		// position indexes whichever list the adapter was last given.
		if (mIsListSortedByDistance)
		{
			elementId = mDummyRoutesGeoSort.get(position).getElementId();
		} else
		{
			elementId = mDummyRoutes.get(position).getElementId();
		}

		DetailFragment df = DetailFragment.newInstance(mContext, elementId, DetailFragment.DetailType.ROUTE);

		mBaseActivity.addContent(df, 0);
	}

	/**
	 * Delegates to the activity, which also refreshes the location.
	 */
	private Location getMyLocation(Context context)
	{
		return mBaseActivity.getMyLocationAndUpdateit();
	}

	/**
	 * Reads each fix into local variables and logs it, so it stores nothing on the fragment.
	 */
	public class MyLocationListener implements LocationListener
	{
		@Override
		public void onLocationChanged(Location loc)
		{
			double saveLatitude = loc.getLatitude();
			double saveLongitude = loc.getLongitude();
			Log.i("GPS: onLocationChanged", "");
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
		Boolean result = true;

		@Override
		protected Boolean doInBackground(Void... unused)
		{

			try
			{

				// The default latitude is parsed from a string resource. A value that does not
				// parse throws, which the catch turns into the no-data view.
				double defaultLat = Double.valueOf(mContext.getResources().getString(R.string.map_lat_def));
				double cosFactor;
				if (mMyLocation != null)
				{
					// The factor is 1 over the cosine of the mean of the current and default
					// latitudes, in radians. A mean of 60° gives a cosine of 0.5 and a factor of
					// 2, and near the equator the factor is close to 1.
					cosFactor = 1
							/ Math.cos(((mMyLocation.getLatitude() + defaultLat) / 2)
									* (Math.PI / 180));
				} else
				{
					// With no location the mean is just the default latitude.
					cosFactor = 1
							/ Math.cos(((defaultLat + defaultLat) / 2)
									* (Math.PI / 180));
				}
				
				// The first query passes no location and a factor of 0. The second passes the
				// location and factor, for the distance order.
				mDummyRoutes = DatabaseManager.getInstance().getAllDummyRoute(null, 0.0);
				mDummyRoutesGeoSort = DatabaseManager.getInstance().getAllDummyRoute(mMyLocation, cosFactor);

			} catch (Exception e)
			{
				e.printStackTrace();
				result = false;
			}

			return (result);
		}

		@Override
		protected void onPostExecute(Boolean pResult)
		{
			if (pResult)
			{
				// A reload keeps the order the user last picked.
				if (mIsListSortedByDistance)
				{
					adapter.setItems(mDummyRoutesGeoSort);
					if ((mDummyRoutesGeoSort != null) && (mDummyRoutesGeoSort.size() > 0))
					{
						showNoDataFound(false);
					} else
					{
						showNoDataFound(true);
					}
				} else
				{
					adapter.setItems(mDummyRoutes);
					if ((mDummyRoutes != null) && (mDummyRoutes.size() > 0))
					{
						showNoDataFound(false);
					} else
					{
						showNoDataFound(true);
					}
				}
			} else
			{
				showNoDataFound(true);
			}
		}
	}// end updatetask
}
