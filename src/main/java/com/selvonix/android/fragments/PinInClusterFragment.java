/*
 * Lists the pins of a map cluster and opens the right screen for the one tapped. Pins come from a
 * constructor or from the saved state, optionally with the steps of a route. onCreateView builds
 * the list and starts UpdateTask. UpdateTask fills mDummyElement on a worker thread: own pins
 * (type -998) are read one at a time, and all other pins are fetched by one query on their joined
 * ids. With route steps the list is ordered by step, otherwise by the elements' natural order, and
 * onPostExecute hands it to the adapter. onItemClick reads mDummyElement by list position, so it
 * relies on the adapter showing that same list in that same order.
 */
package com.selvonix.android.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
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
import com.selvonix.android.activities.EditPdiActivity;
import com.selvonix.android.adapters.DummyElementAdapter;
import com.selvonix.android.db.DatabaseManager;
import com.selvonix.android.models.DummyElement;
import com.selvonix.android.models.FavPin;
import com.selvonix.android.models.Favourites;
import com.selvonix.android.models.GuideMenuType;
import com.selvonix.android.models.GuideVerdiPin;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The system recreates fragments through the empty constructor, so the context passed to the
 * other constructors exists only on instances built directly with them; the pins and route steps
 * are read back from the saved state.
 */
@SuppressLint("ValidFragment")
public class PinInClusterFragment extends BaseFragment implements AdapterView.OnItemClickListener
{	
	StickyListHeadersListView stickyList;
	DummyElementAdapter adapter;

	/**
	 * Replaced on each UpdateTask run; it stays null until the first run reaches doInBackground.
	 */
	List<DummyElement> mDummyElement;
	List<Favourites> mFavourites;

	RelativeLayout mSortButtons;
	ImageView mBkgSortByDistance;
	ImageView mBkgSortByLabel;
	BaseActivity mBaseActivity;
	RelativeLayout mNoDataFound;

	String mSearchString = "";
	Handler mW = new Handler();
	String searchResume = "";

	GuideMenuType mGuideMenuType;
	Context mContext;
	ArrayList<GuideVerdiPin> mGuideVerdiPins;
	/**
	 * A null value marks a plain cluster. A non-null value changes the adapter mode, the sort
	 * order and how the detail screen is built.
	 */
	List<DummyElement> mRouteSteps = null;

	public PinInClusterFragment(){
		
	}
	
	public PinInClusterFragment(Context context, ArrayList<GuideVerdiPin> pGuideVerdiPins){
		mContext = context;
		mGuideVerdiPins = pGuideVerdiPins;

		getGuideVerdiActionBar().setTitle("");
		getGuideVerdiActionBar().setMenuType(BaseActivity.MENU_NONE);
	}
	public PinInClusterFragment(Context context, ArrayList<GuideVerdiPin> pGuideVerdiPins, List<DummyElement> pRouteSteps){
		mContext = context;
		mGuideVerdiPins = pGuideVerdiPins;
		mRouteSteps = pRouteSteps;

		getGuideVerdiActionBar().setTitle("");
		getGuideVerdiActionBar().setMenuType(BaseActivity.MENU_NONE);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// savedInstanceState is non-null only when the fragment is recreated, and its keys match
		// those written in onSaveInstanceState.
		if (savedInstanceState != null)
		{
			mGuideVerdiPins = (ArrayList<GuideVerdiPin>) savedInstanceState.getSerializable("guideVerdiPins");
			mRouteSteps = (List<DummyElement>) savedInstanceState.getSerializable("routeSteps");
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		outState.putSerializable("guideVerdiPins", mGuideVerdiPins);
		// List is not itself Serializable, so the list passed in must be an implementation that
		// is, such as ArrayList, or this cast throws.
		outState.putSerializable("routeSteps", (Serializable) mRouteSteps);
	}
	
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		super.onCreateView(inflater, container, savedInstanceState);	
		getGuideVerdiActionBar().setTitle("");
		mBaseActivity = (BaseActivity) getActivity();
		// An instance built through the empty constructor has no context yet, so it uses the
		// application context.
		if (mContext == null) mContext = this.getActivity().getApplicationContext();
		View view = inflater.inflate(R.layout.generic_list, null);

		mNoDataFound = (RelativeLayout) view.findViewById(R.id.no_data_found);
		mSortButtons = (RelativeLayout) view.findViewById(R.id.sortButtons);
		// This list offers no choice of order, so the sort buttons stay hidden.
		mSortButtons.setVisibility(View.GONE);
		
		stickyList = (StickyListHeadersListView) view.findViewById( R.id.list);
		
		if (mRouteSteps != null)
		{
			adapter =  new DummyElementAdapter(mContext, true);
			
		} else
		{
			adapter =  new DummyElementAdapter(mContext);
		}

		stickyList.setAdapter(adapter);
		stickyList.setDrawingListUnderStickyHeader( true);
		stickyList.setOnItemClickListener(this);
		stickyList.setFastScrollEnabled(true);
		stickyList.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				return false;
			}
		});

		if (mBaseActivity.mEditText != null)
			mBaseActivity.mEditText.setText("");

		mBaseActivity.setOptionMenu(BaseActivity.MENU_NONE);
		// The adapter stays empty until the task's onPostExecute runs on the UI thread.
		new UpdateTask().execute();

		return view;
	}

	private void showNoDataFound(boolean pAction)
	{
		if (pAction)
		{
			mNoDataFound.setVisibility(View.VISIBLE);
		} else
		{
			mNoDataFound.setVisibility(View.GONE);
		}
	}
	

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
	{		
		new DetailFragment();
		DetailFragment.DetailType detailType = null;

		// Macrotipology 1, 2, 3, 4, 8 and 9 all open a PDI detail, -1 a place, 0 a route and -2 an
		// editorial. Any other id, -998 included, leaves detailType null.
		switch (mDummyElement.get(position).getMacrotipologyId())
		{
		case -1:
			detailType = DetailFragment.DetailType.PLACE;
			break;

		case 0:
			detailType = DetailFragment.DetailType.ROUTE;
			break;
		
		case 1:
			detailType = DetailFragment.DetailType.PDI;
			break;
			
		case 2:
			detailType = DetailFragment.DetailType.PDI;
			break;
			
		case 3:
			detailType = DetailFragment.DetailType.PDI;
			break;

		case 4:
			detailType = DetailFragment.DetailType.PDI;
			break;

		case 8:
			detailType = DetailFragment.DetailType.PDI;
			break;
			
		case 9:
			detailType = DetailFragment.DetailType.PDI;
			break;

		case -2:
			detailType = DetailFragment.DetailType.EDITORIAL;
			break;
		}
		
		// -998 marks a user's own pin, which opens the editor instead of the detail
		if (mDummyElement.get(position).getMacrotipologyId() == -998)
		{
			Bundle bundle = new Bundle();
			bundle.putInt("pdiId", mDummyElement.get(position).getElementId());
			bundle.putDouble("latitude", mDummyElement.get(position).getLatitude());
			bundle.putDouble("longitude", mDummyElement.get(position).getLongitude());
			Intent intent = new Intent(mContext, EditPdiActivity.class);
			intent.putExtras(bundle);
			startActivity(intent);
		} else
		{
			DetailFragment	df;
			if (mRouteSteps != null)
			{
				// The element's step index is passed minus one, so an element at step 3 is passed
				// as 2.
				df = DetailFragment.newInstance(mContext, mDummyElement.get(position).getElementId(), detailType, mRouteSteps,  mDummyElement.get(position).getRouteStepIndex() - 1);
			} else
			{
				df = DetailFragment.newInstance(mContext, mDummyElement.get(position).getElementId(), detailType);
			}
									
			mBaseActivity.addContent(df, 0);
		}
	}
	
	@Override
	public void onFragmentResume()
	{
		super.onFragmentResume();
		mBaseActivity.setOptionMenu(BaseActivity.MENU_NONE);
	}

	@Override
	public void onResume()
	{		
		super.onResume();
		getGuideVerdiActionBar().setTitle("");		
	}

	@Override
	public void onPause()
	{
		super.onPause();
	}
	
	class UpdateTask extends AsyncTask<Void, String, Boolean>
	{
		/**
		 * Any exception sets this to false, and onPostExecute then shows the no-data view.
		 * Examples are a favourite pin missing from the database or one with an empty name, where
		 * substring(0, 1) throws.
		 */
		Boolean result = true;

		@Override
		protected Boolean doInBackground(Void... unused)
		{	
			try
			{
				// Ids are joined with ", ", so the pins 12 and 40 give "12, 40".
				String baseElementIds = "";

				mDummyElement = new ArrayList<DummyElement>();

				for (int i = 0; i < mGuideVerdiPins.size(); i++)
				{
					GuideVerdiPin gvp = mGuideVerdiPins.get(i);

					if (gvp.getPinType() == -998)
					{
						FavPin fp = DatabaseManager.getInstance().getFavPinById(gvp.getId());

						// The entry is built from the FavPin record, passing -998 and the name's
						// first letter upper-cased, so "park" gives "P".
						mDummyElement.add(DummyElement.newInstance(fp.getId(), fp.getPdiname(), -998, 0, 0, 0, 0, "", fp.getPdiname().substring(0, 1).toUpperCase(), "", "", "", "", 0, "", fp.getLatitude(), fp.getLongitude(), 0.0, 0, "", "", "", ""));
					} else
					{
						// The separator is added only before the second and later ids, so the
						// string never starts with a comma.
						if (!TextUtils.isEmpty(baseElementIds))
							baseElementIds += ", ";

						baseElementIds += gvp.getId();
					}
				}	

				// Without ids the query would list every element, so a cluster of own pins only skips it.
				if (!TextUtils.isEmpty(baseElementIds))
					mDummyElement.addAll(DatabaseManager.getInstance().getAllDummyElements(baseElementIds, null, 0.0, null, null));

				// add the route_step_index from the route to the element
				if (mRouteSteps != null)
				{
					// For each element, the first route step with the same element id supplies its
					// step index. An element with no matching step keeps the index it already had.
					for (int i = 0; i< mDummyElement.size();i++)
					{
						DummyElement de = mDummyElement.get(i);
						for (int j = 0; j< mRouteSteps.size();j++)
						{
							DummyElement step = mRouteSteps.get(j);
							if (step.getElementId() == de.getElementId())
							{
								de.setRouteStepIndex(step.getRouteStepIndex());
								break;
							}
						}
						// Every element gets the same section index "#".
						de.setAlphabeticalSectionIndex("#");
						mDummyElement.set(i, de);
					}

					// Collections.sort is stable, so elements with equal step indices keep their
					// order: own pins first, then the query's order.
					Collections.sort(mDummyElement, new CustomComparator());
				} else
				{
					// This uses DummyElement's own Comparable ordering.
					Collections.sort(mDummyElement);
				}
			} catch (Exception e)
			{
				result = false;
			}

			return (result);
		}

		@Override
		protected void onPostExecute(Boolean pResult)
		{	
			// On failure any partly built list is not shown at all.
			if(pResult)		
			{	
				adapter.setItems(mDummyElement, false);

				if ((mDummyElement != null) && (mDummyElement.size() > 0))
				{
					showNoDataFound(false);
				} else
				{
					showNoDataFound(true);
				}
			} else
			{
				showNoDataFound(true);
			}
		}
	}//end updatetask

	/**
	 * Orders elements by ascending route step index, so step 2 comes before step 5; equal indices
	 * compare as 0.
	 */
	public class CustomComparator implements Comparator<DummyElement> 
	{
		@Override
		public int compare(DummyElement o1, DummyElement o2)
		{
			if (o1.getRouteStepIndex()< o2.getRouteStepIndex())
			{
				return -1;
			} else if (o1.getRouteStepIndex() > o2.getRouteStepIndex())
			{
				return 1;
			} else
			{
				return 0;
			}
		}
	}
}
