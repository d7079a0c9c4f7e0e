/*
 * Loads the saved search history on a background task and shows it in a list, or shows a no-data
 * view when it is empty or fails to load. Tapping a row, pressing back or using home ends the
 * activity with RESULT_OK and an intent carrying the chosen text; that text is null unless a row
 * was tapped. The delete menu item removes every loaded entry from the database, then ends the
 * activity the same way.
 */
package com.selvonix.android.activities;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.selvonix.android.R;
import com.selvonix.android.adapters.FavSearchHistoryAdapter;
import com.selvonix.android.db.DatabaseManager;
import com.selvonix.android.models.FavSearchHistory;

import java.util.List;

/**
 * The Class HistorySearchActivity.
 * 
 *         Show history search
 */
public class HistorySearchActivity extends SherlockActivity {

	/** The m handler. */
	Handler mHandler = new Handler();

	/** The search histories. */
	List<FavSearchHistory> mFavSearchHistories;

	/** The m list view. */
	ListView mListView;

	/** The m fs ha. */
	FavSearchHistoryAdapter mFSHa;
	
	/** The m no data found. */
	RelativeLayout mNoDataFound;
	
	/** The m pager. */
	ViewPager mPager;

	/** The context. */
	Context mContext = this;

	/** The m returnvalue. */
	String mReturnValue = null;

	/** The selected search history. */
	FavSearchHistory mfavSearchHistory;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.history_search);

		getSupportActionBar().setTitle(getResources().getString(R.string.lbl_history_search));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		mListView = (ListView) findViewById(R.id.list_historysearch);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The tapped position indexes mFavSearchHistories directly; this holds because the
				// adapter was given that same list in onPostExecute.
				mfavSearchHistory = mFavSearchHistories.get(position);
				mReturnValue = mfavSearchHistory.getText();
				endActivity();
			}
		});
		
		mNoDataFound = (RelativeLayout) findViewById(R.id.no_data_found);

		new UpdateTask().execute();
	}

	@Override
	public void onBackPressed() {
		endActivity();
	}

	/**
	 * End activity.
	 */
	private void endActivity() {
		Intent resultIntent = new Intent();
		resultIntent.putExtra("returnValueSearchHistory", mReturnValue);
		// The "sender" extra lets the receiving activity tell which screen produced the result.
		resultIntent.putExtra("sender", "HistorySearchActivity");
		setResult(RESULT_OK, resultIntent);
		finish();
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Clearing first keeps repeated prepare calls from adding the menu items twice.
		menu.clear();
		getSupportMenuInflater().inflate(R.menu.user_pictures, menu);
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed();
			break;
		case R.id.menu_user_pictures_delete:
			// The null check covers a tap that arrives before UpdateTask has loaded the list; in
			// that case nothing is deleted and the activity still ends.
			for (int i = 0; mFavSearchHistories != null && i < mFavSearchHistories.size(); i++) {
				DatabaseManager.getInstance().deleteFavSearchHistory(mFavSearchHistories.get(i));
			}
			endActivity();
			break;
		default:
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

	@Override
	protected void onResume() {
		// Make sure the database manager is properly initialized
		if (DatabaseManager.getInstance() == null)
			DatabaseManager.init(this);
		super.onResume();
	}
	
	private void showNoDataFound(boolean pNoDataFound){
		if (pNoDataFound){
			mNoDataFound.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
		} else {
			mNoDataFound.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The Class UpdateTask.
	 */
	class UpdateTask extends AsyncTask<Void, String, Boolean> {

		/** The result. */
		Boolean result = true;

		@Override
		protected Boolean doInBackground(Void... params) {
			
			try {
				// Runs on a worker thread; the list assigned here is read on the UI thread in
				// onPostExecute and in the click handlers.
				mFavSearchHistories = DatabaseManager.getInstance().getAllFavMapSearchHistory();
			} catch (Exception e) {
				e.printStackTrace();
				// A failed load returns false, and onPostExecute then shows the no-data view.
				result = false;
			}
			return result;
		}

		@Override
		protected void onPostExecute(Boolean pResult) {
			// A failed load, or a null or empty list, shows the no-data view instead of the list.
			if (pResult) {
				// The adapter is created here on the UI thread only after a successful load, so on
				// failure the list keeps no adapter.
				mFSHa = new FavSearchHistoryAdapter(mContext);
				
				mFSHa.setList(mFavSearchHistories);
				
				mListView.setAdapter(mFSHa);
				if (mFavSearchHistories != null && mFavSearchHistories.size() > 0)
					showNoDataFound(false);
				else
					showNoDataFound(true);
			} else
				showNoDataFound(true);
		}
	}
}
