/*
 * Shows a sticky-header list filled by TestBaseAdapter, with two sort buttons above it. The
 * buttons' click handlers only swap the two highlight images; they do not touch the adapter.
 * Tapping any row except the first pushes a new ListFragment through the base activity. The action
 * bar title and search menu are set in the constructor and again in onCreateView, since a
 * recreated fragment runs only the no-argument constructor.
 */
package com.selvonix.android.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.emilsjolander.components.stickylistheaders.StickyListHeadersListView;
import com.selvonix.android.R;
import com.selvonix.android.activities.BaseActivity;
import com.selvonix.android.adapters.TestBaseAdapter;

@SuppressLint("ValidFragment")
public class TestListFragment extends BaseFragment implements AdapterView.OnItemClickListener
{
	Context mContext;
	BaseActivity mBaseActivity;
	private TestBaseAdapter adapter;
	
	RelativeLayout mSortByDistance;
	RelativeLayout mSortByLabel;
    ImageView mBkgSortByDistance;
    ImageView mBkgSortByLabel;    
    
	public TestListFragment() {}
	
	public TestListFragment(Context context) 
	{
		mContext = context;
		
		getGuideVerdiActionBar().setTitle(mContext.getResources().getString(R.string.section_title_list));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		super.onCreateView(inflater, container, savedInstanceState);
		
		mBaseActivity = (BaseActivity)getActivity();

		// Null after recreation, so the application context is used instead.
		if(mContext == null)
			mContext = getActivity().getApplicationContext();
		
		View view = inflater.inflate(R.layout.generic_list, null);
		
		// The search menu is set on both the activity and the action bar, so the two stay in step.
		mBaseActivity.setOptionMenu(BaseActivity.MENU_SEARCH);
		getGuideVerdiActionBar().setTitle(mContext.getResources().getString(R.string.section_title_list));
		getGuideVerdiActionBar().setMenuType(BaseActivity.MENU_SEARCH);

		StickyListHeadersListView stickyList = (StickyListHeadersListView) view.findViewById(R.id.list);
        adapter = new TestBaseAdapter(mContext);
        stickyList.setAdapter(adapter);
        // Rows scroll underneath the pinned header instead of stopping below it.
        stickyList.setDrawingListUnderStickyHeader(true);
        stickyList.setOnItemClickListener(this);

        
        mSortByDistance = (RelativeLayout) view.findViewById(R.id.sortByDistanceContainer);
        mSortByLabel = (RelativeLayout) view.findViewById(R.id.sortByLabelContainer);
        mBkgSortByDistance = (ImageView) view.findViewById(R.id.sortByDistanceImg);
        mBkgSortByLabel = (ImageView) view.findViewById(R.id.sortByLabelImg);
			
		   // Only one sort button looks selected at a time: choosing distance shows the selected
		   // red image and the plain green one, and choosing label does the reverse. The initial
		   // images come from the layout.
		   mSortByDistance.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					mBkgSortByDistance.setImageDrawable(getResources().getDrawable(R.drawable.sort_label_red_selected));
					mBkgSortByLabel.setImageDrawable(getResources().getDrawable(R.drawable.sort_label_green));
				}
			});
			
			
		  mSortByLabel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mBkgSortByDistance.setImageDrawable(getResources().getDrawable(R.drawable.sort_label_red));
					mBkgSortByLabel.setImageDrawable(getResources().getDrawable(R.drawable.sort_label_green_selected));
				}
			});

		return view;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
	{
		// Row 0 is ignored; every other row opens the same new ListFragment, because neither
		// position nor id is passed on.
		if (position != 0) {
			ListFragment lf = new ListFragment(mContext);
			mBaseActivity.addContent(lf, 0);
		}
	}

	
}
