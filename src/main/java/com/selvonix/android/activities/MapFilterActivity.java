/*
 * Shows a map filter screen inside a sliding-menu activity and returns the chosen filters to the
 * caller as an OK result. onCreate puts a MapFilterFragment in the content frame and a
 * MenuFragment in the frame behind it, then copies the fragment's title to the action bar. Both
 * the save item and the back button lead to endActivity, which reads the filters back from the
 * fragment, turns them into a where clause and a readable summary, and finishes.
 */
package com.selvonix.android.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.slidingmenu.lib.SlidingMenu;
import com.selvonix.android.R;
import com.selvonix.android.core.Utility;
import com.selvonix.android.db.DatabaseManager;
import com.selvonix.android.fragments.BaseFragment;
import com.selvonix.android.fragments.MapFilterFragment;
import com.selvonix.android.fragments.MenuFragment;
import com.selvonix.android.models.MapFilterGroup;

import java.util.ArrayList;

public class MapFilterActivity extends BaseActivity {
	Context mContext;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Passing null instead of savedInstanceState means the base class restores no saved
		// fragments, so the replace calls below always install fresh ones.
		super.onCreate(null);

		mContext = this;
		mContent = new MapFilterFragment(this);
		setContentView(R.layout.content_frame);
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.content_frame, mContent).commit();

		setBehindContentView(R.layout.menu_frame);
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.menu_frame, new MenuFragment()).commit();

		// The menu can't be opened by swiping over the content.
		getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);

		getSupportActionBar().setTitle(
				((BaseFragment) mContent).getGuideVerdiActionBar().getTitle());
		getSupportActionBar().setIcon(R.drawable.icn_menu_filter);

		modifyActionBar();
	}

	@Override
	protected void onResume() {
		// reopen the database if it is not initialized
		if (DatabaseManager.getInstance() == null) {
			// This runs before super.onResume, so the manager exists before the base resume code
			// runs.
			DatabaseManager.init(this);
		}
		super.onResume();
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// set current ActivityMenu to 0
		mCurrentMenu = MENU_NONE;

		super.onPrepareOptionsMenu(menu);
		// The filter menu items are added after the ones the base class prepares.
		this.getSupportMenuInflater().inflate(R.menu.map_filter, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);

		switch (item.getItemId()) {
		case R.id.menu_filter_save:
			// Saving and going back end the same way, so the caller gets RESULT_OK in both cases.
			endActivity();
			break;
		}

		return true;
	}

	@Override
	public void onBackPressed() {
		endActivity();
	}

	/**
	 * Ends this Activity and returns the selected filters as its result
	 */
	private void endActivity() {
		Intent resultIntent = new Intent();
		// read the current filters from the fragment
		MapFilterFragment mff = (MapFilterFragment) getSupportFragmentManager()
				.findFragmentById(R.id.content_frame);
		ArrayList<MapFilterGroup> filters = mff.getFilters();

		// set the returnValue to be included in the Intent
		String returnWhereCondition = Utility.convertFiltersToWhereClauseAndSave(filters, true);
		resultIntent.putExtra("returnValue", returnWhereCondition);
		// set the returnVerboseFilters describing the applied filters
		resultIntent.putExtra("returnVerboseFilters", Utility.getVerboseFilterText(filters, mContext));
		// Tags the result so the receiving activity can tell which screen sent it.
		resultIntent.putExtra("sender", "MapFilterActivity");

		setResult(RESULT_OK, resultIntent);
		finish();
	}

	public class UpdateMapFilter {
	}

}
