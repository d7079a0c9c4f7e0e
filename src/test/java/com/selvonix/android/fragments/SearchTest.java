/*
 * Tests of the search screen, run through the UserSteps helpers: each test starts the app, opens
 * search from the side menu row, types words with search() and reads the result titles from the
 * list. Filters are changed in MapFilterActivity and the past searches in HistorySearchActivity;
 * both finish, and answer() hands their result back to the main activity before the fragment
 * reacts. Past searches live in the DatabaseManager singleton, which the tests read directly.
 * Searches and loads run asynchronously, so every check that follows one waits with waitUntil or
 * idle.
 */
package com.selvonix.android.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;

import com.selvonix.android.R;
import com.selvonix.android.UserSteps;
import com.selvonix.android.activities.EditPdiActivity;
import com.selvonix.android.activities.FirstLevelActivity;
import com.selvonix.android.activities.HistorySearchActivity;
import com.selvonix.android.activities.MapFilterActivity;
import com.selvonix.android.db.DatabaseManager;
import com.selvonix.android.models.DummyElement;
import com.selvonix.android.models.FavPin;

import org.junit.Test;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

public class SearchTest extends UserSteps {

	@Test
	public void wordsListMatchesByLabelAndDistanceAndFiltersAddOwnPins() {
		FirstLevelActivity main = startApp();
		// Created before the search, so it shows how the filters change the results: the saved
		// filter leaves it out of the first set of titles, and choosing every filter brings it in.
		FavPin pin = pin("Città di Taormina, my view");
		SearchFragment search = openRow(main, R.id.mn_item4, SearchFragment.class);
		ListView list = (ListView) search.getView().findViewById(R.id.list);

		// the saved filter (not to be missed) keeps the featured elements
		search(search, "  Città   taormina ");
		// The extra spaces and the lower-case word still match. Besides the first title, only the
		// set of titles is checked, so the order of the other rows under label sorting is free.
		List<String> byLabel = titles(list);
		assertEquals("Duomo di Taormina", byLabel.get(0));
		assertEquals(new HashSet<String>(Arrays.asList("Duomo di Taormina", "Taormina", "Teatro Antico", "Taormina through the ages")),
				new HashSet<String>(byLabel));
		// History keeps the words exactly as typed, spaces and case included; index 0 holds the
		// newest search, the same order the history test checks.
		assertEquals("  Città   taormina ", DatabaseManager.getInstance().getAllFavMapSearchHistory().get(0).getText());

		search.getView().findViewById(R.id.sortByDistanceContainer).performClick();
		// Under distance sorting only positions 2 and 3 are checked; the first two rows are left
		// open.
		assertEquals(Arrays.asList("Duomo di Taormina", "Teatro Antico"), titles(list).subList(2, 4));
		// The distance is shown with one decimal and the unit, e.g. "0.6 Km".
		assertEquals("0.6 Km", text(row(list, 3), R.id.txtDistance));

		// every filter, my guide included: the own pin and the other places join
		selectAllFilters(main, search);
		// The own pin only appears after the results reload under the new filters, so the test
		// waits for it before sorting.
		waitUntil(() -> titles(list).contains(pin.getPdiname()));
		// Titles are read again after sorting by label, because the row indexes tapped below come
		// from this list.
		search.getView().findViewById(R.id.sortByLabelContainer).performClick();
		byLabel = titles(list);
		assertTrue(byLabel.contains("Giardini Naxos"));

		tapRow(list, byLabel.indexOf(pin.getPdiname()));
		Intent edit = shadowOf(main).getNextStartedActivity();
		assertEquals(EditPdiActivity.class.getName(), edit.getComponent().getClassName());
		// The default 0 would also come back if the "pdiId" extra were missing, so the pin's id
		// has to be nonzero for this check to mean anything.
		assertEquals(pin.getId(), edit.getIntExtra("pdiId", 0));

		tapRow(list, byLabel.indexOf("Giardini Naxos"));
		assertEquals(2, ((DetailFragment) shown(main, DetailFragment.class)).mElementId);
	}

	@Test
	public void withoutLocationFixOwnPinsStillMatchAndNoMatchShowsNoData() {
		FirstLevelActivity main = startApp();
		pin("Belvedere");
		LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		// Location is turned off before the screen opens, so results have no position to be
		// measured from; the own pin must still match by its name.
		shadowOf(locationManager).setLocationEnabled(false);
		SearchFragment search = openRow(main, R.id.mn_item4, SearchFragment.class);
		ListView list = (ListView) search.getView().findViewById(R.id.list);
		selectAllFilters(main, search);

		search(search, "nowhere");
		assertEquals(View.VISIBLE, search.getView().findViewById(R.id.no_data_found).getVisibility());

		search(search, "belvedere");
		assertEquals(Arrays.asList("Belvedere"), titles(list));
		// A later search that finds rows hides the no-data view again.
		assertEquals(View.GONE, search.getView().findViewById(R.id.no_data_found).getVisibility());
	}

	@Test
	public void historyListsSearchesNewestFirstSearchesAgainAndDeletesThemAll() {
		FirstLevelActivity main = startApp();
		SearchFragment search = openRow(main, R.id.mn_item4, SearchFragment.class);
		ListView list = (ListView) search.getView().findViewById(R.id.list);
		search(search, "teatro");
		search(search, "duomo");

		HistorySearchActivity history = history(main);
		ListView searches = (ListView) history.findViewById(R.id.list_historysearch);
		assertEquals("duomo", text(row(searches, 0), R.id.txtSearch));
		assertEquals("teatro", text(row(searches, 1), R.id.txtSearch));
		tapRow(searches, 1);
		// Tapping a past search finishes the history screen; the search only runs again once
		// answer() has delivered that result.
		assertTrue(history.isFinishing());
		answer(main, history);
		// The rerun is asynchronous, so the test waits until the list holds only its result.
		waitUntil(() -> titles(list).equals(Arrays.asList("Teatro Antico")));
		assertEquals("teatro", search.mTextSearch.getText().toString());

		history = history(main);
		// One menu item deletes every stored search, and the history finishes at once.
		menu(history, R.id.menu_user_pictures_delete);
		assertTrue(history.isFinishing());
		assertEquals(0, DatabaseManager.getInstance().getAllFavMapSearchHistory().size());
		answer(main, history);
		// A fresh history with nothing stored shows its no-data view.
		assertEquals(View.VISIBLE, history(main).findViewById(R.id.no_data_found).getVisibility());
	}

	@Test
	public void aRowTappedWhileANewSearchRunsOpensTheElementShown() {
		FirstLevelActivity main = startApp();
		SearchFragment search = openRow(main, R.id.mn_item4, SearchFragment.class);
		ListView list = (ListView) search.getView().findViewById(R.id.list);
		search(search, "taormina");
		// The element id under row 0 is taken from the "taormina" results before the new search
		// starts.
		int first = ((DummyElement) list.getAdapter().getItem(0)).getElementId();
		inBackground(() -> {
			search.mTextSearch.setText("teatro");
			search.mTextSearch.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		});
		// The tap comes while the "teatro" search is running, and it must still open the element
		// that row showed, not a row of the new results.
		tapRow(list, 0);
		assertEquals(first, shown(main, DetailFragment.class).mElementId);
	}

	@Test
	public void filtersEndedWithoutAResultKeepTheResultsAndLeavingEndsLocationUpdates() {
		FirstLevelActivity main = startApp();
		SearchFragment search = openRow(main, R.id.mn_item4, SearchFragment.class);
		search(search, "teatro");
		search.getView().findViewById(R.id.txtFilterContainer).performClick();
		MapFilterActivity filters = next(main, MapFilterActivity.class);
		// what the system hands back for a screen that ends without setting a result
		shadowOf(main).receiveResult(filters.getIntent(), Activity.RESULT_CANCELED, null);
		idle();
		// The "teatro" results are unchanged after the cancelled filter screen.
		assertEquals(Arrays.asList("Teatro Antico"), titles((ListView) search.getView().findViewById(R.id.list)));

		LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		assertTrue(shadowOf(locationManager).getLocationUpdateListeners().contains(search.mlocListener));
		openRow(main, R.id.mn_item1, GuideFragment.class);
		// Leaving search for the guide unregisters the fragment's location listener.
		assertFalse(shadowOf(locationManager).getLocationUpdateListeners().contains(search.mlocListener));
	}

	/** The search menu's recent item opens the history once it has loaded. */
	static HistorySearchActivity history(FirstLevelActivity main) {
		menu(main, R.id.menu_search_recent);
		HistorySearchActivity history = next(main, HistorySearchActivity.class);
		ListView searches = (ListView) history.findViewById(R.id.list_historysearch);
		// The adapter is set only once the history has loaded, and callers read its rows right
		// away.
		waitUntil(() -> searches.getAdapter() != null);
		return history;
	}

	/** Types the words and presses the keyboard's search key. */
	static void search(final SearchFragment search, String words) {
		// Waits until the filter bar shows its summary, so the search runs after the filters are
		// loaded.
		waitUntil(() -> search.mTxtFilters.getText().length() > 0);
		search.mTextSearch.setText(words);
		// The hint is made visible by hand so that its change to GONE marks the end of this
		// search; otherwise, a hint hidden by an earlier search would let the wait pass at once.
		search.mSearchHint.setVisibility(View.VISIBLE);
		search.mTextSearch.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		waitUntil(() -> search.mSearchHint.getVisibility() == View.GONE);
	}

	/** The filter bar opens the filters; all of them are chosen and saved with back. */
	static void selectAllFilters(FirstLevelActivity main, final SearchFragment search) {
		// The summary from before the change; the wait at the end returns once it differs.
		final String before = search.mTxtFilters.getText().toString();
		search.getView().findViewById(R.id.txtFilterContainer).performClick();
		MapFilterActivity filters = next(main, MapFilterActivity.class);
		final MapFilterFragment fragment = (MapFilterFragment) filters.getSupportFragmentManager().findFragmentById(R.id.content_frame);
		// Filters load asynchronously, and the header can select them all only once they have
		// loaded.
		waitUntil(() -> fragment.getFilters() != null);
		fragment.getView().findViewById(R.id.header).performClick();
		// Back saves the choice and finishes the screen; answer() passes the result to the main
		// activity.
		filters.onBackPressed();
		answer(main, filters);
		waitUntil(() -> !search.mTxtFilters.getText().toString().equals(before));
	}
}
