/*
 * Runs a text search over stored elements and shows the hits in a sticky-header list, in either
 * label order or distance order. Pressing the keyboard's search action starts UpdateTask, which
 * queries the database twice on a background thread, can merge in saved pins, and then hands both
 * result lists to the fields and the adapter on the UI thread. GetFiltersTask loads the filter
 * state once when the view is built. Results from the filter and search-history screens later
 * replace it and rerun the search. A last known location read in onCreateView feeds the distance
 * query, and menu events arrive over EventBus only between onResume and onPause.
 */
package com.selvonix.android.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.emilsjolander.components.stickylistheaders.StickyListHeadersListView;
import com.selvonix.android.R;
import com.selvonix.android.activities.BaseActivity;
import com.selvonix.android.activities.EditPdiActivity;
import com.selvonix.android.activities.HistorySearchActivity;
import com.selvonix.android.activities.MapFilterActivity;
import com.selvonix.android.adapters.DummyElementAdapter;
import com.selvonix.android.ar.activity.AugmentedRealityActivity;
import com.selvonix.android.core.Utility;
import com.selvonix.android.db.DatabaseManager;
import com.selvonix.android.models.DummyElement;
import com.selvonix.android.models.FavPin;
import com.selvonix.android.models.FavSearchHistory;
import com.selvonix.android.models.GuideMenuType;
import com.selvonix.android.models.MapFilterGroup;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Keeps two parallel result lists and a flag that picks which one the adapter shows, so the sort
 * buttons can switch order without a new query.
 */
@SuppressLint("ValidFragment")
public class SearchFragment extends BaseFragment implements
		AdapterView.OnItemClickListener {

	StickyListHeadersListView stickyList;
	DummyElementAdapter adapter;
	/**
	 * Label-ordered results; the adapter shows them and onItemClick indexes them while
	 * mIsListSortedByDistance is false.
	 */
	List<DummyElement> mDummyElement;
	/**
	 * The same search's hits in distance order, used while mIsListSortedByDistance is true.
	 */
	List<DummyElement> mDummyElementGeoSort;

	RelativeLayout mNoDataFound;
	RelativeLayout mTxtFilterContainer;
	RelativeLayout mTextSearchContainer;
	RelativeLayout mFilterContainer;
	RelativeLayout mSortByLabel;
	RelativeLayout mSortByDistance;
	RelativeLayout mSortButtons;
	RelativeLayout mSearchHint;

	public EditText mTextSearch;

	Context mContext;
	Location mMyLocation;

	ImageView mBkgSortByDistance;
	ImageView mBkgSortByLabel;

	TextView mTxtFilters;

	/**
	 * Set only by the sort buttons and kept across searches, so a new search is shown in the order
	 * last chosen.
	 */
	boolean mIsListSortedByDistance = false;
	BaseActivity mBaseActivity;
	/**
	 * Mirrors the search box after every edit; UpdateTask reads it, and an empty value makes a
	 * search do nothing.
	 */
	String mSearchString = "";
	Handler mW = new Handler();
	String searchResume = "";
	/**
	 * Extra condition passed to both queries; it starts empty and is set from stored filters by
	 * GetFiltersTask and from the filter screen's result.
	 */
	String mExtraWhereCondition = "";
	/**
	 * True when the filter group with id -998 is selected; UpdateTask then also merges saved pins
	 * matching the search text into both lists.
	 */
	boolean mVerifyMyGuidePins = false;
	LocationListener mlocListener;

	GuideMenuType mGuideMenuType;

	public SearchFragment() {
	};

	/**
	 * Sets the action bar title and menu type at once from the given context; with the no-argument
	 * constructor mContext stays null until onCreateView falls back to the application context.
	 */
	public SearchFragment(Context pContext) {
		mContext = pContext;
		getGuideVerdiActionBar().setTitle(
				mContext.getResources().getString(R.string.section_title_find));
		getGuideVerdiActionBar().setMenuType(BaseActivity.MENU_SEARCH_ELEMENT);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		super.onCreateView(inflater, container, savedInstanceState);
		getGuideVerdiActionBar().setTitle(
				getResources().getString(R.string.section_title_find));
		mBaseActivity = (BaseActivity) getActivity();

		if (mContext == null) {
			mContext = getActivity().getApplicationContext();
		}

		View v = inflater.inflate(R.layout.generic_list, null);

		mNoDataFound = (RelativeLayout) v.findViewById(R.id.no_data_found);

		mTextSearchContainer = (RelativeLayout) v
				.findViewById(R.id.textSearchContainer);
		mTextSearchContainer.setVisibility(View.VISIBLE);

		mFilterContainer = (RelativeLayout) v
				.findViewById(R.id.filterContainer);
		mFilterContainer.setVisibility(View.VISIBLE);

		mSortButtons = (RelativeLayout) v.findViewById(R.id.sortButtons);
		mSortButtons.setVisibility(View.VISIBLE);

		mSearchHint = (RelativeLayout) v.findViewById(R.id.searchHint);
		mSearchHint.setVisibility(View.VISIBLE);

		mTxtFilterContainer = (RelativeLayout) v
				.findViewById(R.id.txtFilterContainer);

		stickyList = (StickyListHeadersListView) v.findViewById(R.id.list);

		adapter = new DummyElementAdapter(mContext);
		stickyList.setAdapter(adapter);
		stickyList.setDrawingListUnderStickyHeader(true);
		stickyList.setOnItemClickListener(this);
		stickyList.setFastScrollEnabled(true);
		// Returning false leaves every touch to the list's own handling.
		stickyList.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});

		// Clears the activity's own mEditText, when it has one, each time this view is built.
		if (mBaseActivity.mEditText != null) {
			mBaseActivity.mEditText.setText("");
		}

		mTextSearch = (EditText) v.findViewById(R.id.textSearch);

		mTextSearch.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// A tap on the right compound drawable clears the text.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					// Index 2 is the right-hand drawable; for a 400 px wide box with 16 px right
					// padding and a 48 px icon, a press at x greater than 336 counts as a tap on
					// it.
					if (mTextSearch.getCompoundDrawables()[2] != null) {
						if (event.getX() > v.getWidth() - v.getPaddingRight()
								- mTextSearch.getCompoundDrawables()[2]
										.getIntrinsicWidth()) {

							if (mTextSearch != null) {
								mTextSearch.setText("");
							}
						}
					}
				}

				// Runs for every touch action, not only presses: focus is reset, the keyboard is
				// hidden and then forced open, and returning false lets the EditText still place
				// the cursor.
				v.clearFocus();
				v.requestFocus();

				InputMethodManager imm = (InputMethodManager) mBaseActivity
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromInputMethod(v.getWindowToken(), 0);
				imm.showSoftInput(v, InputMethodManager.SHOW_FORCED);

				return false;
			}

		});

		mTextSearch.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			// Only the text is recorded, so typing alone starts no search.
			public void afterTextChanged(Editable s) {
				mSearchString = s.toString();
			}
		});

		mTextSearch
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						boolean handled = false;
						// Only the search action runs a query, and only this path passes true, so
						// the term is also saved to the search history.
						if (actionId == EditorInfo.IME_ACTION_SEARCH) {

							new UpdateTask(true).execute();

							// The keyboard is hidden once now and again in a runnable posted to
							// the box's queue, which runs after this editor action has been
							// handled.
							mTextSearch.post(new Runnable() {
								@Override
								public void run() {
									InputMethodManager imm = (InputMethodManager) mBaseActivity
											.getSystemService(Context.INPUT_METHOD_SERVICE);
									imm.hideSoftInputFromWindow(
											mTextSearch.getWindowToken(), 0);

								}
							});

							InputMethodManager imm = (InputMethodManager) mBaseActivity
									.getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(
									mTextSearch.getWindowToken(), 0);

							handled = true;
						}
						return handled;
					}
				});

		mBaseActivity.setOptionMenu(BaseActivity.MENU_SEARCH_ELEMENT);

		mSortByDistance = (RelativeLayout) v
				.findViewById(R.id.sortByDistanceContainer);

		mSortByLabel = (RelativeLayout) v.findViewById(R.id.sortByLabelContainer);

		mBkgSortByDistance = (ImageView) v.findViewById(R.id.sortByDistanceImg);
		mBkgSortByLabel = (ImageView) v.findViewById(R.id.sortByLabelImg);

		mSortByDistance.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Switches to distance order by showing the geo list already loaded, without a
				// query; fast scroll is off in this order and turned back on for label order.
				mBkgSortByDistance.setImageDrawable(getResources().getDrawable(
						R.drawable.sort_label_red_selected));
				mBkgSortByLabel.setImageDrawable(getResources().getDrawable(
						R.drawable.sort_label_green));

				adapter.setItems(mDummyElementGeoSort, true);
				stickyList.setFastScrollEnabled(false);

				mIsListSortedByDistance = true;
			}
		});

		mSortByLabel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				mBkgSortByDistance.setImageDrawable(getResources().getDrawable(
						R.drawable.sort_label_red));
				mBkgSortByLabel.setImageDrawable(getResources().getDrawable(
						R.drawable.sort_label_green_selected));

				adapter.setItems(mDummyElement, false);
				stickyList.setFastScrollEnabled(true);

				mIsListSortedByDistance = false;
			}
		});

		mTxtFilterContainer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				openFilters();
			}
		});

		mTxtFilters = (TextView) v.findViewById(R.id.txtFilters);

		// Any exception from the lookup is printed and leaves mMyLocation unchanged, null on first
		// creation, so distance searches then fall back to the default latitude.
		try {
			mMyLocation = getMyLocation(mContext);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Loads the stored filters but starts no search, so the hint stays until the user
		// searches.
		GetFiltersTask getFiltersTask = new GetFiltersTask();
		getFiltersTask.execute();

		return v;
	}

	/**
	 * true shows the empty-result panel in place of the list; false does the reverse.
	 */
	private void showNoDataFound(boolean pAction) {
		if (pAction) {
			mNoDataFound.setVisibility(View.VISIBLE);
			stickyList.setVisibility(View.GONE);
		} else {
			mNoDataFound.setVisibility(View.GONE);
			stickyList.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * position indexes whichever list matches the current sort order, the same list the adapter
	 * was last given by a sort button or UpdateTask.
	 */
	@Override
	public void onItemClick(AdapterView<?> adapter, View v, int position,
			long arg3) {

		DetailFragment df = new DetailFragment();
		DummyElement de;

		if (mIsListSortedByDistance) {
			de = mDummyElementGeoSort.get(position);
		} else {
			de = mDummyElement.get(position);
		}

		// The macrotipology id picks the target: -998, which UpdateTask gives to saved pins, opens
		// EditPdiActivity with the pin's id and coordinates; -2, -1 and 0 open editorial, place
		// and route details; 1 to 4, 8 and 9 open PDI details.
		switch (de.getMacrotipologyId()) {

		case -998:
			Bundle b = new Bundle();

			b.putInt("pdiId", de.getElementId());
			b.putDouble("latitude", de.getLatitude());
			b.putDouble("longitude", de.getLongitude());

			Intent i = new Intent(mContext, EditPdiActivity.class);
			i.putExtras(b);
			startActivity(i);

			break;

		case -2:
			df = DetailFragment.newInstance(mContext, de.getElementId(),
					DetailFragment.DetailType.EDITORIAL);
			break;

		case -1:

			df = DetailFragment.newInstance(mContext, de.getElementId(),
					DetailFragment.DetailType.PLACE);

			break;

		case 0:
			df = DetailFragment.newInstance(mContext, de.getElementId(),
					DetailFragment.DetailType.ROUTE);
			break;

		case 1:
			df = DetailFragment.newInstance(mContext, de.getElementId(),
					DetailFragment.DetailType.PDI);
			break;
		case 2:
			df = DetailFragment.newInstance(mContext, de.getElementId(),
					DetailFragment.DetailType.PDI);
			break;
		case 3:
			df = DetailFragment.newInstance(mContext, de.getElementId(),
					DetailFragment.DetailType.PDI);
			break;
		case 4:
			df = DetailFragment.newInstance(mContext, de.getElementId(),
					DetailFragment.DetailType.PDI);
			break;
		case 8:
			df = DetailFragment.newInstance(mContext, de.getElementId(),
					DetailFragment.DetailType.PDI);
			break;
		case 9:
			df = DetailFragment.newInstance(mContext, de.getElementId(),
					DetailFragment.DetailType.PDI);
			break;

		}

		// Pins were handled by starting an activity; every other id pushes df, which is still the
		// plain DetailFragment built above when no case matched, for example id 5.
		if (de.getMacrotipologyId() != -998) {
			mBaseActivity.addContent(df, 0);
		}
	}

	@Override
	public void onFragmentResume() {
		super.onFragmentResume();
		// Re-applies this screen's menu when the fragment comes back to the front, since other
		// content may have changed it.
		mBaseActivity.setOptionMenu(BaseActivity.MENU_SEARCH_ELEMENT);
	}

	@Override
	public void onResume() {
		super.onResume();
		mBaseActivity.setOptionMenu(BaseActivity.MENU_SEARCH_ELEMENT);
		getGuideVerdiActionBar().setTitle(
				mContext.getResources().getString(R.string.section_title_find));
		// Registering here and unregistering in onPause limits onEvent delivery to the resumed
		// state.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Runs one search: doInBackground builds both lists off the UI thread, and onPostExecute
	 * publishes them and updates the list and empty panel only if it returned true.
	 */
	class UpdateTask extends AsyncTask<Void, String, Boolean> {

		/**
		 * Starts true and turns false only when doInBackground throws.
		 */
		Boolean result = true;
		boolean updateHistory = false;
		// Handed to mDummyElement and mDummyElementGeoSort only in onPostExecute, with the adapter,
		// so a click never indexes a list that the adapter does not show yet.
		List<DummyElement> dummyElement, dummyElementGeoSort;

		public UpdateTask() {
		}

		public UpdateTask(boolean pUpdateHistory) {
			updateHistory = pUpdateHistory;
		}

		@Override
		protected Boolean doInBackground(Void... unused) {

			try {

				// If the search box is empty, exit.

				if (TextUtils.isEmpty(mSearchString)) {
					// false makes onPostExecute skip every update, so the previous results and
					// hint stay as they were.
					return false;
				}

				// If necessary, uppdate the history search list.

				if (updateHistory) {
					// An empty history row is inserted first; the returned instance, not the local
					// one, then gets the text and is updated.
					FavSearchHistory favSearchHistory = new FavSearchHistory();
					favSearchHistory = DatabaseManager.getInstance()
							.insertFavSearchHistory(favSearchHistory);
					favSearchHistory.setText(mSearchString);
					DatabaseManager.getInstance().updateFavSearchHistory(
							favSearchHistory);
				}

				// Calculating the correction factor used to compute the
				// distances.

				double defaultLat = Double.valueOf(mContext.getResources()
						.getString(R.string.map_lat_def));
				double correctionFactor;

				// The factor is 1 divided by the cosine of the mean of the current and default
				// latitudes in radians, where 0.017453292519943295 is pi/180; with both at 60
				// degrees the cosine is 0.5 and the factor is 2. Without a fix, both terms use the
				// default latitude.
				if (mMyLocation != null) {
					correctionFactor = 1
							/ Math.cos((mMyLocation.getLatitude() + defaultLat)
									/ 2 * 0.017453292519943295);
				} else {
					correctionFactor = 1
							/ Math.cos((defaultLat + defaultLat) / 2
									* 0.017453292519943295);
				}

				// Geting the elements (routes, pdi etc.) from the db.

				dummyElement = DatabaseManager.getInstance()
						.getAllDummyElements(
								"",
								null,
								0,
								mSearchString,
								mExtraWhereCondition);

				// Unlike the query above, which passes no location and factor 0 for label order,
				// this one passes the location and factor for distance order, with a null location
				// when there is no fix.
				dummyElementGeoSort = DatabaseManager.getInstance()
						.getAllDummyElements(
								"",
								mMyLocation,
								correctionFactor,
								mSearchString,
								mExtraWhereCondition);

				// If the MyGuide filter has been selected.

				if (mVerifyMyGuidePins) {

					List<FavPin> favPins = DatabaseManager.getInstance()
							.getAllFavPin(mSearchString);

					for (int i = 0; i < favPins.size(); i++) {

						FavPin fp = favPins.get(i);

						if (!TextUtils.isEmpty(fp.getPdiname())) {

							// Each pin with a name gets id -998 so onItemClick routes it to
							// EditPdiActivity; the label entry carries the upper-cased first
							// letter of the name and the distance entry below carries "#" in the
							// same argument position.
							DummyElement de = DummyElement
									.newInstance(
											fp.getId(),
											fp.getPdiname(),
											-998,
											0,
											0,
											0,
											0,
											"",
											fp.getPdiname().substring(0, 1)
													.toUpperCase(), "", "", "",
											"", 0, "", fp.getLatitude(),
											fp.getLongitude(), 0, 0, "", "", "",
											"");

							// The new element is added to the list.

							dummyElement.add(de);

							// Calculating the distance between the current and
							// the pin location (0 with no fix, as for the elements).

							Location locationA = new Location("point A");
							locationA.setLatitude(mMyLocation != null ? mMyLocation.getLatitude() : fp.getLatitude());
							locationA.setLongitude(mMyLocation != null ? mMyLocation.getLongitude() : fp.getLongitude());

							Location locationB = new Location("point B");
							locationB.setLatitude(fp.getLatitude());
							locationB.setLongitude(fp.getLongitude());

							// distanceTo returns metres; dividing by 1000 and rounding to two
							// decimals turns 1234.5 m into 1.2345, then round(123.45) = 123,
							// giving 1.23 km. With no fix, point A equals point B and the distance
							// is 0.
							double distance = locationA.distanceTo(locationB) / 1000;
							distance = Math.round(distance * 100) / 100.0d;

							DummyElement deGeoSort = DummyElement
									.newInstance(fp.getId(), fp.getPdiname(),
											-998, 0, 0, 0, 0, "", "#", "", "",
											"", "", 0, "", fp.getLatitude(),
											fp.getLongitude(), distance, 0, "",
											"", "", "");

							dummyElementGeoSort.add(deGeoSort);

						}

					}

					// Sorting runs whenever any pin was fetched, even if all were skipped: the
					// label list uses DummyElement's natural order, and the distance list sorts
					// ascending by distance so appended pins land in place.
					if (favPins.size() > 0) {
						Collections.sort(dummyElement);
						Collections.sort(dummyElementGeoSort,
								new CustomComparator());
					}

				}

			} catch (Exception e) {
				// Any failure, including in the history update, makes the task report false and
				// leaves the display unchanged.
				result = false;
			}

			return result;

		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (result) {
				mDummyElement = dummyElement;
				mDummyElementGeoSort = dummyElementGeoSort;

				// Hidden after the first successful search; nothing in this class shows it again.
				mSearchHint.setVisibility(View.GONE);

				if (mIsListSortedByDistance) {
					adapter.setItems(mDummyElementGeoSort, true);

					// A null or empty list shows the empty-result panel instead of the list.
					if (mDummyElementGeoSort != null
							&& mDummyElementGeoSort.size() > 0) {
						showNoDataFound(false);
					} else {
						showNoDataFound(true);
					}

				} else {
					adapter.setItems(mDummyElement, false);

					if (mDummyElement != null && mDummyElement.size() > 0) {
						showNoDataFound(false);
					} else {
						showNoDataFound(true);
					}

				}
			}
		}
	}

	/**
	 * The filter screen's result is read in onActivityResult.
	 */
	private void openFilters() {
		int reqCode = 0;
		Intent i = new Intent(mContext, MapFilterActivity.class);
		startActivityForResult(i, reqCode);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode,
			Intent returnIntent) {

		// Filters and search history both use request code 0, so the "sender" extra is what tells
		// the two results apart. A screen closed without a result gives no intent and changes nothing.
		if (returnIntent == null)
			return;
		String sender = returnIntent.getStringExtra("sender");

		// equalsIgnoreCase with a null argument is false, so a missing sender is treated as a
		// result from the filter screen.
		if (!"HistorySearchActivity".equalsIgnoreCase(sender)) {
			if (requestCode == 0) {

				if (resultCode == Activity.RESULT_OK) {
					mExtraWhereCondition = returnIntent
							.getStringExtra("returnValue");
					// Runs through the same checkNoCategorySelected step as the condition built in
					// GetFiltersTask.
					mExtraWhereCondition = Utility
							.checkNoCategorySelected(mExtraWhereCondition);
					mTxtFilters.setText(returnIntent
							.getStringExtra("returnVerboseFilters"));
					checkMyGuideFilter(DatabaseManager.getInstance().getFilters(
							mContext));
					// Built without history saving, so rerunning with the current text does not
					// add a history row; an empty search box makes it do nothing.
					UpdateTask task = new UpdateTask();
					task.execute();
				}
			}
		} else {

			if (requestCode == 0) {
				if (resultCode == Activity.RESULT_OK) {
					// setText fires afterTextChanged at once, so mSearchString already holds the
					// chosen term when the task starts.
					mTextSearch.setText(returnIntent
							.getStringExtra("returnValueSearchHistory"));
					checkMyGuideFilter(DatabaseManager.getInstance().getFilters(
							mContext));
					UpdateTask task = new UpdateTask();
					task.execute();
				}
			}

		}

	}

	/**
	 * Reads the stored filters on a background thread and writes mExtraWhereCondition and
	 * mVerifyMyGuidePins there; the readable filter text is shown only if nothing threw.
	 */
	class GetFiltersTask extends AsyncTask<Void, String, Boolean> {

		Boolean result = true;
		String verboseFilterText = "";

		@Override
		protected Boolean doInBackground(Void... unused) {

			try {

				ArrayList<MapFilterGroup> filters = DatabaseManager
						.getInstance().getFilters(mContext);

				// The second argument to convertFiltersToWhereClauseAndSave is passed as false
				// here.
				mExtraWhereCondition = Utility.convertFiltersToWhereClauseAndSave(
						DatabaseManager.getInstance().getFilters(mContext),
						false);
				mExtraWhereCondition = Utility
						.checkNoCategorySelected(mExtraWhereCondition);

				verboseFilterText = Utility.getVerboseFilterText(filters,
						mContext);

				// Sets mVerifyMyGuidePins before any search can start, since searches only begin
				// from user actions.
				checkMyGuideFilter(filters);

			} catch (Exception e) {
				result = false;
			}

			return result;

		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (result) {
				mTxtFilters.setText(verboseFilterText);
			}
		}

	}

	/**
	 * Orders by ascending distance: comparing 1.0 with 2.5 returns -1. Equal distances return 0,
	 * and Collections.sort is stable, so such entries keep their order.
	 */
	public class CustomComparator implements Comparator<DummyElement> {
		public int compare(DummyElement one, DummyElement other) {

			return (one.getDistance() < other.getDistance()) ? -1 : (one
					.getDistance() > other.getDistance()) ? 1 : 0;

		}
	}

	public void onEvent(BaseActivity.SwitchToDeleteFavourite event) {
	}

	/**
	 * SEARCH opens the filter screen and RECENT opens the search-history screen, both with request
	 * code 0; AR starts AugmentedRealityActivity without waiting for a result.
	 */
	public void onEvent(BaseActivity.SearchMenu event) {

		switch (event.searchMenuOptions) {

		case SEARCH:
			openFilters();
			break;

		case RECENT:

			int reqCode = 0;
			Bundle bundle = new Bundle();

			Intent intent = new Intent(mContext, HistorySearchActivity.class);

			intent.putExtras(bundle);

			startActivityForResult(intent, reqCode);

			break;

		case AR:
			Intent intentAr = new Intent(mContext,
					AugmentedRealityActivity.class);
			mContext.startActivity(intentAr);
			break;

		}

	}

	/**
	 * Asks for the best enabled provider with an empty Criteria; when there is none, it returns
	 * null and registers nothing.
	 */
	private Location getMyLocation(Context mContext) {

		// Acquire a reference to the system Location Manager
		LocationManager mlocManager = (LocationManager) mContext
				.getSystemService(Context.LOCATION_SERVICE);
		// Stored in the field so onDestroyView can remove the same listener.
		mlocListener = new MyLocationListener();

		Criteria criteria = new Criteria();
		String bestProvider = mlocManager.getBestProvider(criteria, true);

		Log.d("patch_push", "Step getLocation 1");

		Location location = null;

		if (bestProvider != null) {
			Log.d("patch_push", "Step getLocation 2");
			// Updates are requested at most every 5000 ms with no minimum distance, until the view is
			// destroyed. The listener only logs, so mMyLocation is set solely from this last known fix
			// and may be null.
			mlocManager.requestLocationUpdates(bestProvider, 5000, 0,
					mlocListener);
			location = mlocManager.getLastKnownLocation(bestProvider);

		} else {
			Log.d("patch_push", "Step getLocation 3");

		}

		return location;
	}

	@Override
	public void onDestroyView() {
		// Stops the updates registered in getMyLocation, using the mlocListener stored there.
		super.onDestroyView();
		((LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE)).removeUpdates(mlocListener);
	}

	public class MyLocationListener implements LocationListener {

		@Override
		public void onLocationChanged(Location loc) {

			double latitude = loc.getLatitude();
			double longitude = loc.getLongitude();

			Log.i("GPS: onLocationChanged", "");

		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {

		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
			Log.i("GPS: onProviderDisabled", "");
		}
	}

	/**
	 * Takes the selection state of the first group with id -998; with no such group the flag keeps
	 * its previous value. Called both from GetFiltersTask's background thread and from
	 * onActivityResult.
	 */
	private void checkMyGuideFilter(ArrayList<MapFilterGroup> pMapFilterGroup) {

		for (int i = 0; i < pMapFilterGroup.size(); i++) {
			if (pMapFilterGroup.get(i).getId() == -998) {
				mVerifyMyGuidePins = pMapFilterGroup.get(i).isSelected();
				break;
			}
		}

	}

}
