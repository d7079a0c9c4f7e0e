/*
 * Tests the list shown for a map cluster and the database query behind the map's pins. Each test
 * stores own pins, opens the map, taps its single cluster marker and then its info window, and
 * reads the pin names from the cluster's adapter; MapTest reuses ownPin, openCluster and names.
 */
package com.selvonix.android.fragments;

import static com.selvonix.android.fragments.MapScreen.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.selvonix.android.AppTestCase;
import com.selvonix.android.R;
import com.selvonix.android.activities.EditPdiActivity;
import com.selvonix.android.activities.FirstLevelActivity;
import com.selvonix.android.db.DatabaseManager;
import com.selvonix.android.models.DummyElement;
import com.selvonix.android.models.FavMapFilter;
import com.selvonix.android.models.FavPin;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class PinInClusterTest extends AppTestCase {

	@Test
	public void clusterListsItsPinsOwnIncludedAndOpensThem() {
		final FirstLevelActivity main = startApp();
		MapTest.showOwnPins();
		FavPin own = ownPin("Belvedere", 37.8522, 15.2860);
		MappaFragment map = openMap(main);

		PinInClusterFragment cluster = openCluster(main, map);
		// The own pin at 37.8522, 15.2860 joins the featured pins in one cluster; the expected
		// names are in alphabetical order.
		assertEquals("[Belvedere, Caffè della Piazza, Duomo di Taormina, Taormina, Taormina through the ages]", names(cluster).toString());

		ListView list = (ListView) cluster.getView().findViewById(R.id.list);
		// Positions come from indexOf on the adapter's names, so the clicks don't rely on a fixed
		// row order.
		list.performItemClick(null, names(cluster).indexOf("Duomo di Taormina"), 0);
		assertEquals("Duomo di Taormina", waitForDetail(main).mBaseElement.getName());
		// Going back and idling brings the cluster list on screen again before its second row is
		// clicked.
		main.onBackPressed();
		idle();
		list.performItemClick(null, names(cluster).indexOf("Belvedere"), 0);
		Intent edit = shadowOf(main).getNextStartedActivity();
		assertEquals(EditPdiActivity.class.getName(), edit.getComponent().getClassName());
		assertEquals(own.getId(), edit.getIntExtra("pdiId", 0));
	}

	@Test
	public void pinQueriesKeepToTheirIdsAndRegion() {
		FirstLevelActivity main = startApp();
		// only own pins on the map: a cluster of them lists them alone
		for (FavMapFilter filter : DatabaseManager.getInstance().getAllFavMapFilters())
			DatabaseManager.getInstance().deleteFavMapFilter(filter);
		MapTest.showOwnPins();
		ownPin("Belvedere", 37.8522, 15.2860);
		ownPin("Fontana", 37.8523, 15.2861);
		PinInClusterFragment cluster = openCluster(main, openMap(main));
		assertEquals("[Belvedere, Fontana]", names(cluster).toString());

		// a region whose corners come with the longitudes reversed is read the right way round
		List<DummyElement> pins = DatabaseManager.getInstance().getAllDummyElementForMap(new LatLng(37.86, 15.29), new LatLng(37.85, 15.28), "");
		assertEquals(DatabaseManager.getInstance().getAllDummyElementForMap(new LatLng(37.86, 15.28), new LatLng(37.85, 15.29), "").size(), pins.size());
		assertEquals(true, pins.size() > 5);
	}

	static FavPin ownPin(String name, double latitude, double longitude) {
		FavPin pin = new FavPin();
		pin.setPdiname(name);
		pin.setLatitude(latitude);
		pin.setLongitude(longitude);
		// Returns the pin that insertFavPin hands back, whose id the tests compare with the
		// editor's pdiId extra.
		return DatabaseManager.getInstance().insertFavPin(pin);
	}

	/** Taps the map's one cluster marker and its info window. */
	static PinInClusterFragment openCluster(final FirstLevelActivity main, MappaFragment map) {
		List<Marker> clusters = markers(map, main.getString(R.string.lbl_map_cluster));
		// Exactly one cluster marker is required; the 20 dp tap lands on its pin and the 70 dp tap
		// on its info window.
		assertEquals(1, clusters.size());
		tap(map, clusters.get(0), 20);
		tap(map, clusters.get(0), 70);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return content(main) instanceof PinInClusterFragment && ((PinInClusterFragment) content(main)).adapter.getCount() > 0;
			}
		});
		return (PinInClusterFragment) content(main);
	}

	static List<String> names(PinInClusterFragment cluster) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < cluster.adapter.getCount(); i++)
			names.add(((DummyElement) cluster.adapter.getItem(i)).getName());
		return names;
	}
}
