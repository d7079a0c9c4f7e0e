/*
 * Builds the side menu from R.layout.side_menu and turns each of its ten rows into a navigation
 * button. A click builds a new content fragment for that row and passes it to the host
 * FirstLevelActivity through switchContent. It then highlights the clicked row by comparing row
 * tags. Highlight state lives only in each row's background. The click handlers cast the host to
 * FirstLevelActivity directly, so the menu only works inside that activity.
 */
package com.selvonix.android.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.selvonix.android.R;
import com.selvonix.android.activities.FirstLevelActivity;

public class MenuFragment extends Fragment {

	/**
	 * The ten menu rows. Each row's tag must be a String, because selectItem and checkAndHighlight
	 * cast and compare it to find the selected row.
	 */
	private LinearLayout mItem1, mItem2, mItem3, mItem4, mItem5, mItem6, mItem7, mItem8, mItem9, mItem10;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		
		// Inflated without a parent: the framework attaches the returned view after onCreateView
		// returns.
		View menu = inflater.inflate(R.layout.side_menu, null);
		
		mItem1 = (LinearLayout) menu.findViewById(R.id.mn_item1);
		mItem2 = (LinearLayout) menu.findViewById(R.id.mn_item2);
		mItem3 = (LinearLayout) menu.findViewById(R.id.mn_item3);
		mItem4 = (LinearLayout) menu.findViewById(R.id.mn_item4);
		mItem5 = (LinearLayout) menu.findViewById(R.id.mn_item5);
		mItem6 = (LinearLayout) menu.findViewById(R.id.mn_item6);
		mItem7 = (LinearLayout) menu.findViewById(R.id.mn_item7);
		mItem8 = (LinearLayout) menu.findViewById(R.id.mn_item8);
		mItem9 = (LinearLayout) menu.findViewById(R.id.mn_item9);
		mItem10 = (LinearLayout) menu.findViewById(R.id.mn_item10);

		mItem1.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// This cast throws ClassCastException if the fragment is hosted by any other
				// activity, before switchFragment's instanceof guard is reached.
				FirstLevelActivity fca = (FirstLevelActivity) getActivity();
				fca.getMenuPositionSelected();
				
				// Each click creates a fresh GuideFragment from the clicked view's context, so no
				// earlier content instance is reused. Position 0 is passed for every row.
				Fragment newContent = new GuideFragment(v.getContext());
				
				if (newContent != null){
					switchFragment(newContent, 0);
				}
				// The highlight is updated after the content switch, using the clicked row's own
				// tag.
				selectItem((String) v.getTag());
				
			}
		});

		mItem2.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				FirstLevelActivity fca = (FirstLevelActivity) getActivity();
				fca.getMenuPositionSelected();
				
				MappaFragment newContent = new MappaFragment(v.getContext());
				
				if (newContent != null){
					switchFragment(newContent, 0);
				}
				selectItem((String) v.getTag());
				
			}
		});

		mItem3.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				FirstLevelActivity fca = (FirstLevelActivity) getActivity();
				fca.getMenuPositionSelected();
				
				RouteListFragment newContent = new RouteListFragment(v.getContext());
				
				if (newContent != null){
					switchFragment(newContent, 0);
				}
				selectItem((String) v.getTag());
				
			}
		});

		mItem4.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				FirstLevelActivity fca = (FirstLevelActivity) getActivity();
				fca.getMenuPositionSelected();
				
				SearchFragment newContent = new SearchFragment(v.getContext());
				
				if (newContent != null){
					switchFragment(newContent, 0);
				}
				selectItem((String) v.getTag());
				
			}
		});

		mItem5.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				FirstLevelActivity fca = (FirstLevelActivity) getActivity();
				fca.getMenuPositionSelected();
				
				FavouritesFragment newContent = new FavouritesFragment(v.getContext());
				
				if (newContent != null){
					switchFragment(newContent, 0);
				}
				selectItem((String) v.getTag());
				
			}
		});

		mItem6.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				FirstLevelActivity fca = (FirstLevelActivity) getActivity();
				fca.getMenuPositionSelected();
				
				PhotoGalleryFragment newContent = new PhotoGalleryFragment(v.getContext());
				
				if (newContent != null){
					switchFragment(newContent, 0);
				}
				selectItem((String) v.getTag());
				
			}
		});

		mItem7.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				FirstLevelActivity fca = (FirstLevelActivity) getActivity();
				fca.getMenuPositionSelected();
				
				MyGuideFragment newContent = new MyGuideFragment(v.getContext());
				
				if (newContent != null){
					switchFragment(newContent, 0);
				}
				selectItem((String) v.getTag());
				
			}
		});

		mItem8.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				FirstLevelActivity fca = (FirstLevelActivity) getActivity();
				fca.getMenuPositionSelected();
				
				// Rows 8 to 10 all open WebViewFragment and differ only in the WebViewType passed:
				// CATALOG, HELP or CREDITS.
				WebViewFragment newContent = new WebViewFragment(v.getContext(), WebViewFragment.WebViewType.CATALOG);
				
				if (newContent != null){
					switchFragment(newContent, 0);
				}
				selectItem((String) v.getTag());
				
			}
		});

		mItem9.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				FirstLevelActivity fca = (FirstLevelActivity) getActivity();
				fca.getMenuPositionSelected();
				
				WebViewFragment newContent = new WebViewFragment(v.getContext(), WebViewFragment.WebViewType.HELP);
				
				if (newContent != null){
					switchFragment(newContent, 0);
				}
				selectItem((String) v.getTag());
				
			}
		});

		mItem10.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				FirstLevelActivity fca = (FirstLevelActivity) getActivity();
				fca.getMenuPositionSelected();
				
				WebViewFragment newContent = new WebViewFragment(v.getContext(), WebViewFragment.WebViewType.CREDITS);
				
				if (newContent != null){
					switchFragment(newContent, 0);
				}
				selectItem((String) v.getTag());
				
			}
		});
		
		// Only mItem1 is checked here. The other rows keep their layout background until the first
		// selectItem call.
		initializeMenu();
		
		return menu;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	/**
	 * Does nothing while the fragment is detached (getActivity() is null) or when the host is not
	 * a FirstLevelActivity.
	 */
	private void switchFragment(Fragment fragment, int menuPosition) {
		if (getActivity() == null)
			return;
		
		if (getActivity() instanceof FirstLevelActivity) {
			FirstLevelActivity fca = (FirstLevelActivity) getActivity();
			fca.switchContent(fragment, menuPosition);			
		} 
	}
	
	/**
	 * Visits all ten rows, so the previous selection is cleared in the same pass that sets the new
	 * one. Every row whose tag matches, ignoring case, is highlighted; for example, "ITEM3"
	 * matches a row tagged "item3".
	 */
	private void selectItem(String itemTag){
		checkAndHighlight(mItem1, itemTag);
		checkAndHighlight(mItem2, itemTag);
		checkAndHighlight(mItem3, itemTag);
		checkAndHighlight(mItem4, itemTag);
		checkAndHighlight(mItem5, itemTag);
		checkAndHighlight(mItem6, itemTag);
		checkAndHighlight(mItem7, itemTag);
		checkAndHighlight(mItem8, itemTag);
		checkAndHighlight(mItem9, itemTag);
		checkAndHighlight(mItem10, itemTag);
	}
	private void checkAndHighlight(LinearLayout viewGroup, String tag){
		// A row with no tag throws NullPointerException at equalsIgnoreCase. A null argument tag
		// only makes the comparison false.
		String menuItemTag = (String)viewGroup.getTag();
		
		if (menuItemTag.equalsIgnoreCase(tag)){
			viewGroup.setBackgroundResource(R.drawable.bkg_slide_menu_item_selected);
		} else {
			// A transparent colour replaces any earlier highlight drawable.
			viewGroup.setBackgroundColor(Color.TRANSPARENT);
		}
	}
	private void initializeMenu(){
		checkAndHighlight(mItem1, "item1");
	}
	
	/**
	 * performClick runs mItem1's listener as a tap would, switching to GuideFragment and
	 * highlighting the row. It needs onCreateView to have run first, otherwise mItem1 is null.
	 */
	public void loadGuide() {
		mItem1.performClick();
	}
	
}
