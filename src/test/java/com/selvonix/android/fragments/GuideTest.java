/*
 * Walks the guide's category levels and checks the rows at each step. A category with levels opens
 * another GuideFragment, one without levels opens its list at once, and a region narrows the
 * places. The RSS entry depends on the feed, and a large screen uses a grid. Rows are compared as
 * Screen.rows strings ending in a bar.
 */
package com.selvonix.android.fragments;

import static com.selvonix.android.fragments.Screen.rows;
import static com.selvonix.android.fragments.Screen.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.selvonix.android.AppTestCase;
import com.selvonix.android.R;
import com.selvonix.android.activities.FirstLevelActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.Arrays;

public class GuideTest extends AppTestCase {

	@Test
	public void categoriesThenTheirLevelsThenTheList() {
		FirstLevelActivity main = startApp();
		GuideFragment guide = shown(main, GuideFragment.class);
		assertEquals(Arrays.asList("RSS|", "Discover|", "Places|", "Sights|", "Food and drink|", "Useful information|"),
				rows(guide, R.id.list_view));
		// Sights has levels, so the tap opens another GuideFragment listing All, the tipologies
		// and the periods.
		tap(guide, R.id.list_view, "Sights");
		GuideFragment sights = shown(main, GuideFragment.class);
		assertEquals(Arrays.asList("All|", "Monuments|", "Churches|", "Greek and Roman|", "Middle Ages|", "Baroque|"),
				rows(sights, R.id.list_view));
		tap(sights, R.id.list_view, "Churches");
		ListFragment churches = shown(main, ListFragment.class);
		// The level tapped becomes the action bar title, and its list holds the two churches.
		assertEquals("Churches", main.getSupportActionBar().getTitle());
		assertEquals(2, rows(churches, R.id.list).size());
		assertTrue(rows(churches, R.id.list).get(0).contains("Chiesa di San Giuseppe"));
		assertTrue(rows(churches, R.id.list).get(1).contains("Duomo di Taormina"));
	}

	@Test
	public void aRegionKeepsOnlyItsEntriesAndAllItsPlaces() {
		FirstLevelActivity main = startApp();
		Screen.guide(main, "Places", "Catania");
		// Catania has a village and no town
		assertEquals(Arrays.asList("All|", "Villages|"), rows(shown(main, GuideFragment.class), R.id.list_view));
		// Back returns to the region level of Places, where Messina is picked next.
		main.onBackPressed();
		idle();
		Screen.guide(main, "Messina", "All");
		String places = rows(shown(main, ListFragment.class), R.id.list).toString();
		assertTrue(places, places.contains("Taormina") && places.contains("Castelmola"));
		// Messina's All list keeps its own places and leaves out Calatabiano.
		assertFalse(places, places.contains("Calatabiano"));
	}

	@Test
	public void aCategoryWithoutLevelsOpensItsListAtOnce() {
		FirstLevelActivity main = startApp();
		Screen.guide(main, "Useful information");
		// Useful information has no levels, so the tap goes straight to a list of two rows.
		assertEquals(2, rows(shown(main, ListFragment.class), R.id.list).size());
	}

	@Test
	public void theRssEntryIsLeftOutWhenTheFeedFails() {
		FirstLevelActivity main = startApp();
		// the guide again from the side menu, the feed now out of reach
		Screen.withoutNetwork(() -> {
			sideMenu(main, R.id.mn_item1);
			return rows(shown(main, GuideFragment.class), R.id.list_view);
		});
		// After the failed feed the first row is Discover, so no RSS row is shown.
		assertEquals("Discover|", rows(shown(main, GuideFragment.class), R.id.list_view).get(0));
	}

	@Test
	@Config(qualifiers = "large")
	public void aTabletShowsTheCategoriesInAGrid() {
		FirstLevelActivity main = startApp();
		GuideFragment guide = shown(main, GuideFragment.class);
		// With the large qualifier the list view is hidden and the grid is tapped instead. The
		// next level then shows the category image header and lists the price ranges as levels
		// beside the tipologies.
		assertEquals(View.GONE, guide.getView().findViewById(R.id.list_view).getVisibility());
		tap(guide, R.id.grid, "Food and drink");
		GuideFragment food = shown(main, GuideFragment.class);
		assertEquals(View.VISIBLE, food.getView().findViewById(R.id.imgMacrotipologyContainer).getVisibility());
		assertEquals(Arrays.asList("All|", "Restaurants|", "Cafés|", "€|", "€€|", "€€€|"), rows(food, R.id.list_view));
	}
}
