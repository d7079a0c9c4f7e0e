/*
 * Tests the route list from side menu row 3: the one route shows no distance until the list is
 * sorted by distance, and its row opens the route's detail.
 */
package com.selvonix.android.fragments;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;

import com.selvonix.android.R;
import com.selvonix.android.UserSteps;
import com.selvonix.android.activities.FirstLevelActivity;

import org.junit.Test;

import java.util.Arrays;

public class RouteListTest extends UserSteps {

	@Test
	public void routesByNameAndByDistanceOpenTheRouteDetail() {
		FirstLevelActivity main = startApp();
		RouteListFragment routes = openRow(main, R.id.mn_item3, RouteListFragment.class);
		ListView list = (ListView) routes.getView().findViewById(R.id.list);
		waitUntil(() -> list.getAdapter().getCount() > 0);
		assertEquals(Arrays.asList("A walk through Taormina"), titles(list));
		assertEquals(View.GONE, row(list, 0).findViewById(R.id.txtDistance).getVisibility());

		routes.getView().findViewById(R.id.sortByDistanceContainer).performClick();
		// Sorting by distance makes the row's distance view show the route's distance, here 0.19
		// Km.
		assertEquals("0.19 Km", text(row(list, 0), R.id.txtDistance));

		tapRow(list, 0);
		DetailFragment detail = (DetailFragment) shown(main, DetailFragment.class);
		assertEquals(50, detail.mElementId);
		assertEquals(DetailFragment.DetailType.ROUTE, detail.mDetailType);
	}
}
