/*
 * Shows map filter groups from DatabaseManager in a collapsible list, with a header that toggles
 * selection of every group and item. onCreateView builds the adapter and starts LoadDataTask,
 * which fills filters off the UI thread and hands it to the adapter on success. Collapse events
 * from the list arrive through EventBus between onResume and onPause. They update the group's
 * collapsed flag and rotate its arrow. getFilters exposes the same list that the adapter and the
 * header toggle change.
 */
package com.selvonix.android.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.selvonix.android.R;
import com.selvonix.android.adapters.MapFilterAdapter;
import com.selvonix.android.db.DatabaseManager;
import com.selvonix.android.models.MapFilterGroup;

import de.greenrobot.event.EventBus;

import it.zenvolio.collapsiblelist.library.CollapsibleListView;

import java.util.ArrayList;

/**
 * The context constructor sets the title. After recreation only the no-argument constructor runs,
 * and onCreateView then fills mContext from the activity.
 */
@SuppressLint("ValidFragment")
public class MapFilterFragment extends BaseFragment
{
	Context mContext;
	ArrayList<MapFilterGroup> filters;
	CollapsibleListView list;
	MapFilterAdapter mAdapter;
	ImageView imgSelectAll;
	
	/**
	 * Starts false, so the first header click selects everything.
	 */
	boolean selectAll = false;

	public MapFilterFragment() 
	{

	}

	public MapFilterFragment(Context pContext) 
	{
		mContext = pContext;
		getGuideVerdiActionBar().setTitle(mContext.getResources().getString(R.string.section_title_map_filter));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) 
	{
		// The application context then serves the adapter and resources.
		if (mContext == null)
			mContext = getActivity().getApplicationContext();

		View view = inflater.inflate(R.layout.map_filter_list, null);
		
		list = (CollapsibleListView) view.findViewById(R.id.list);
		mAdapter = new MapFilterAdapter(mContext);
		list.setAdapter(mAdapter);

		imgSelectAll = (ImageView) view.findViewById(R.id.checkAll);
		
		RelativeLayout header = (RelativeLayout) view.findViewById(R.id.header);
		
		header.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{	
				// selectAll still holds the state before this click. The icon shows the new state,
				// then the flag flips and is applied to every group and item. Until the filters
				// are loaded there is nothing to select, so the click is ignored.
				if (filters == null)
					return;
				if (selectAll)
				{
					imgSelectAll.setImageDrawable(v.getResources().getDrawable(R.drawable.icn_check));
				}
				else
				{
					imgSelectAll.setImageDrawable(v.getResources().getDrawable(R.drawable.icn_check_selected));
				}
				
				selectAll = !selectAll;
				selectItems(selectAll);
				// Passing the same list again hands the changed flags to the adapter.
				mAdapter.setFilters(filters);
			}
		});

		getGuideVerdiActionBar().setTitle(mContext.getResources().getString(R.string.section_title_map_filter));
		
		new LoadDataTask().execute();
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		EventBus.getDefault().register(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Sets the flag on each group, then on each of its items. A group whose items are null or
	 * empty gets only its own flag. filters must be non-null, which the header click checks first.
	 */
	private void selectItems(boolean pSelect)
	{
		for (int i = 0; i < filters.size(); i++)
		{
			filters.get(i).setSelected(pSelect);
			
			if ((filters.get(i).getItems() != null) && (filters.get(i).getItems().size() > 0))
			{
				for (int j = 0; j < filters.get(i).getItems().size(); j++)
				{
					filters.get(i).getItems().get(j).setSelected(pSelect);
				}
			}
		}
	}
	
	/**
	 * The row tag must be a String, and only rows tagged "unlock" react; other tags are ignored.
	 */
	public void onEvent(final CollapsibleListView.OnCollapsibleListItemClick event) 
	{
		if (((String)event.view.getTag()).equalsIgnoreCase("unlock"))
		{
			// event.position indexes the adapter's group list, so it must be a group position.
			mAdapter.getFilters().get(event.position).setCollapsed(event.isCollapsed);

			ImageView arrow = (ImageView)event.view.findViewById(R.id.arrow);
			RotateAnimation rotateAnimation;
			if (event.isCollapsed)
			{
				arrow.setImageDrawable(mContext.getResources().getDrawable(R.drawable.triangle_rotated));
				// Collapsing turns the arrow -90 degrees and expanding turns it +90, both about
				// its centre. fillAfter keeps the end angle.
				rotateAnimation = new RotateAnimation(0.0f, -90.0f, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF,0.5f);
			}
			else
			{
				arrow.setImageDrawable(mContext.getResources().getDrawable(R.drawable.triangle));
				rotateAnimation = new RotateAnimation(0.0f, 90.0f, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
			}

			rotateAnimation.setDuration(300);
			rotateAnimation.setFillAfter(true);
			if (!event.isCollapsed)
				arrow.startAnimation(rotateAnimation);
			else
			{
				// A collapse waits 400 ms before its 300 ms turn and ends at 700 ms, while an
				// expand turns at once.
				rotateAnimation.setStartOffset(400);
				arrow.startAnimation(rotateAnimation);
			}
		}
	}

	public ArrayList<MapFilterGroup> getFilters()
	{
		return filters;
	}
	
	/**
	 * filters is assigned on the background thread, so it can be non-null before onPostExecute
	 * runs. After an exception, filters keeps its earlier value and the adapter is not updated.
	 */
	private class LoadDataTask extends AsyncTask<Void, Void, Boolean>
	{
		
		@Override
		protected Boolean doInBackground(Void... params) 
		{
			Boolean returnValue = true;
			
			try 
			{
				filters = DatabaseManager.getInstance().getFilters(mContext);
			}
			catch (Exception e)
			{
				e.printStackTrace();
				returnValue = false;
			}
			
			return returnValue;
		}

		@Override
		protected void onPostExecute(Boolean result)
		{
			super.onPostExecute(result);
			if (result)
			{
				mAdapter.setFilters(filters);
			}
		}
	}
}
