/*
 * Checks the filter screen opened from the map and from search. It covers group and item selection
 * and select-all, and saving with the where clause and text it returns. It also checks the map
 * pins that result yields, the stored selection, a tap made before loading, and the Utility clause
 * and text builders on their own. The helpers wait for the screen's adapter to fill, lay its list
 * out at a fixed 480 by 2000 size to find rows by their text, and reduce groups or pins to name
 * lists for comparison.
 */
package com.selvonix.android.fragments;

import static com.selvonix.android.fragments.MapScreen.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvonix.android.AppTestCase;
import com.selvonix.android.R;
import com.selvonix.android.activities.FirstLevelActivity;
import com.selvonix.android.activities.MapFilterActivity;
import com.selvonix.android.core.Utility;
import com.selvonix.android.db.DatabaseManager;
import com.selvonix.android.models.DummyElement;
import com.selvonix.android.models.MapFilterGroup;
import com.selvonix.android.models.MapFilterItem;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

public class MapFilterTest extends AppTestCase {

	@Test
	public void filtersChosenOnTheirScreenAreAppliedByTheMapAndTheSearch() {
		final FirstLevelActivity main = startApp();
		final MappaFragment map = openMap(main);
		menu(main, R.id.menu_map_filter);
		// The map's filter menu starts MapFilterActivity. The same intent builds the activity and
		// later carries the result back.
		Intent open = shadowOf(main).getNextStartedActivity();
		MapFilterActivity activity = Robolectric.buildActivity(MapFilterActivity.class, open).setup().get();
		MapFilterFragment screen = filterScreen(activity);
		// On first load only Not to be missed is selected.
		assertEquals("[Not to be missed]", selected(screen.getFilters()).toString());

		// all, then none, from the header
		View header = screen.getView().findViewById(R.id.header);
		// The header toggles everything: 18 counts groups and items together, and a second tap
		// clears them all.
		header.performClick();
		assertEquals(18, selected(screen.getFilters()).size());
		header.performClick();
		assertEquals(0, selected(screen.getFilters()).size());

		// a group's check selects its items
		row(screen, "Food and drink").findViewById(R.id.checkAllCategoryLayout).performClick();
		assertEquals("[Food and drink, Restaurants, Cafés, Inexpensive, Moderate, Expensive]", selected(screen.getFilters()).toString());

		// opened, a group shows its items; an item's check leaves its group partly checked
		openOrClose(screen, "Sights", View.VISIBLE);
		item(row(screen, "Sights"), "Churches").performClick();
		assertTrue(selected(screen.getFilters()).contains("Churches"));
		assertFalse(selected(screen.getFilters()).contains("Sights"));
		// The group shows the opacity variant of its check icon when only some of its items are
		// selected.
		assertEquals(R.drawable.icn_check_selected_opacity, shadowOf(((ImageView) row(screen, "Sights").findViewById(R.id.checkAllCategory)).getDrawable()).getCreatedFromResId());
		openOrClose(screen, "Sights", View.GONE);
		// My guide is added as a whole group.
		row(screen, "My guide").findViewById(R.id.checkAllCategoryLayout).performClick();

		// saved: the where clause and its text go back, and the selection is stored
		menu(activity, R.id.menu_filter_save);
		Intent result = shadowOf(activity).getResultIntent();
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		// My guide adds no term. Churches becomes category 1 with tipology 6, and Food and drink
		// the whole index 2. The text puts a partly selected group's items in brackets.
		assertEquals(" AND ((be.ZMACROTIPOLOGYINDEX = 1 AND be.ZTIPOLOGY = 6) OR (be.ZMACROTIPOLOGYINDEX = 2) )", result.getStringExtra("returnValue"));
		assertEquals("Showing: My guide, Sights(Churches), Food and drink", result.getStringExtra("returnVerboseFilters"));
		// The selection read back through getFilters must equal the screen's.
		assertEquals(selected(screen.getFilters()), selected(DatabaseManager.getInstance().getFilters(context)));

		// the map shows the chosen categories in view
		shadowOf(main).receiveResult(open, Activity.RESULT_OK, result);
		// The pins arrive later, so the test waits for one expected name before comparing the full
		// set.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return names(map.allPins).contains("Trattoria del Corso");
			}
		});
		// names returns a TreeSet, so the expected list is in sorted order.
		assertEquals("[Bar del Belvedere, Caffè della Piazza, Chiesa di San Giuseppe, Duomo di Taormina, Ristorante La Terrazza, Trattoria del Corso]", names(map.allPins).toString());

		// the search's filter menu opens the same screen with the stored selection
		sideMenu(main, R.id.mn_item4);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return content(main) instanceof SearchFragment;
			}
		});
		idle();
		menu(main, R.id.menu_search_filter);
		open = shadowOf(main).getNextStartedActivity();
		activity = Robolectric.buildActivity(MapFilterActivity.class, open).setup().get();
		assertEquals(selected(DatabaseManager.getInstance().getFilters(context)), selected(filterScreen(activity).getFilters()));
		// Back without saving still sends a result to main, and the search shows the stored
		// selection's text.
		activity.onBackPressed();
		shadowOf(main).receiveResult(open, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
		assertEquals("Showing: My guide, Sights(Churches), Food and drink", ((SearchFragment) content(main)).mTxtFilters.getText().toString());
	}

	@Test
	public void selectAllTappedBeforeTheFiltersLoadIsIgnored() {
		installContent();
		// the screen's load waits behind other background work
		final CountDownLatch busy = new CountDownLatch(1);
		// The background task blocks on the latch and holds AsyncTask's serial executor until
		// countDown, so the screen's own load stays queued behind it.
		AsyncTask.execute(() -> { try { busy.await(); } catch (InterruptedException e) { } });
		MapFilterActivity activity = Robolectric.buildActivity(MapFilterActivity.class).setup().get();
		MapFilterFragment screen = (MapFilterFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
		// This header tap comes before any filter has loaded and must change nothing. After
		// loading only Not to be missed is selected, and a later tap selects all 18.
		screen.getView().findViewById(R.id.header).performClick();
		busy.countDown();
		assertEquals("[Not to be missed]", selected(filterScreen(activity).getFilters()).toString());
		screen.getView().findViewById(R.id.header).performClick();
		assertEquals(18, selected(screen.getFilters()).size());
	}

	@Test
	public void whereClauseAndTextFollowTheSelection() {
		ArrayList<MapFilterItem> items = new ArrayList<MapFilterItem>();
		items.add(MapFilterItem.newInstance(2, "Middle Ages", true, MapFilterItem.ModelTypeEnum.PERIOD));
		items.add(MapFilterItem.newInstance(3, "Expensive", true, MapFilterItem.ModelTypeEnum.PRICERANGE));
		ArrayList<MapFilterGroup> groups = new ArrayList<MapFilterGroup>();
		groups.add(MapFilterGroup.newInstance(-999, "Not to be missed", true, new ArrayList<MapFilterItem>()));
		groups.add(MapFilterGroup.newInstance(-998, "My guide", true, new ArrayList<MapFilterItem>()));
		groups.add(MapFilterGroup.newInstance(1, "Sights", false, items));
		// -999 gives the featured term and -998 none. Unselected group 1 adds one term per
		// selected item, under ZPERIOD or ZPRICERANGE by the item's type.
		assertEquals(" AND ((be.zfeatured = 1)  OR (be.ZMACROTIPOLOGYINDEX = 1 AND be.ZPERIOD = 2) OR (be.ZMACROTIPOLOGYINDEX = 1 AND be.ZPRICERANGE = 3))",
				Utility.convertFiltersToWhereClauseAndSave(groups, false));
		assertEquals("Showing: Not to be missed, My guide, Sights(Middle Ages, Expensive)", Utility.getVerboseFilterText(groups, context));

		groups.get(2).setSelected(true);
		// Once every group is selected, the text reads everything.
		assertEquals("Showing: everything", Utility.getVerboseFilterText(groups, context));

		// nothing chosen: a clause that matches no element
		for (MapFilterGroup group : groups)
			group.setSelected(false);
		for (MapFilterItem item : items)
			item.setSelected(false);
		// With nothing selected the clause becomes " AND 1 = 2 " and the text reads No filter
		// selected.
		assertEquals(" AND 1 = 2 ", Utility.checkNoCategorySelected(Utility.convertFiltersToWhereClauseAndSave(groups, false)));
		assertEquals("No filter selected", Utility.getVerboseFilterText(groups, context));
	}

	static MapFilterFragment filterScreen(MapFilterActivity activity) {
		final MapFilterFragment screen = (MapFilterFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
		// The filters load after setup, so this waits until the adapter has rows.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return screen.mAdapter.getCount() > 0;
			}
		});
		return screen;
	}

	/** Taps a group's row and waits for its items to show or hide. */
	static void openOrClose(final MapFilterFragment screen, final String group, final int visibility) {
		View row = row(screen, group);
		// The row's child index is passed as its position in the list.
		screen.list.performItemClick(row, screen.list.indexOfChild(row), 0);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return row(screen, group).findViewById(R.id.collapsible).getVisibility() == visibility;
			}
		});
	}

	/** The names of the selected groups and items, in the screen's order. */
	static List<String> selected(List<MapFilterGroup> groups) {
		List<String> names = new ArrayList<String>();
		for (MapFilterGroup group : groups) {
			if (group.isSelected())
				names.add(group.getDescription());
			for (MapFilterItem item : group.getItems())
				if (item.isSelected())
					names.add(item.getDescription());
		}
		return names;
	}

	/** The group's row as the list shows it now. */
	static View row(MapFilterFragment screen, String group) {
		// Measuring and laying the list out at a fixed size makes it create its child views; only
		// rows laid out within that height are searched.
		idle();
		screen.list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
		screen.list.layout(0, 0, 480, 2000);
		for (int i = 0; i < screen.list.getChildCount(); i++)
			if (group.equals(((TextView) screen.list.getChildAt(i).findViewById(R.id.text)).getText().toString()))
				return screen.list.getChildAt(i);
		throw new AssertionError(group + " not shown");
	}

	/** An item's check within its group's row. */
	static View item(View row, String item) {
		// Items are the children of rowContainer, matched by the text of their category view.
		ViewGroup items = (ViewGroup) row.findViewById(R.id.rowContainer);
		for (int i = 0; i < items.getChildCount(); i++)
			if (item.equals(((TextView) items.getChildAt(i).findViewById(R.id.category)).getText().toString()))
				return items.getChildAt(i);
		throw new AssertionError(item + " not shown");
	}

	static TreeSet<String> names(List<DummyElement> pins) {
		// The TreeSet sorts the names and keeps one of each.
		TreeSet<String> names = new TreeSet<String>();
		for (DummyElement pin : pins)
			names.add(pin.getName());
		return names;
	}
}
