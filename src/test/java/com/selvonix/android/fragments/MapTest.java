package com.selvonix.android.fragments;

import static com.selvonix.android.fragments.MapScreen.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.TileProvider;
import com.selvonix.android.UserSteps;
import com.selvonix.android.R;
import com.selvonix.android.activities.BaseActivity;
import com.selvonix.android.activities.EditPdiActivity;
import com.selvonix.android.db.DatabaseManager;
import com.selvonix.android.models.DummyElement;
import com.selvonix.android.models.FavMapFilter;
import com.selvonix.android.models.FavPin;
import com.selvonix.android.models.Favourites;
import com.selvonix.android.activities.FirstLevelActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Callable;

public class MapTest extends UserSteps {

	@Test
	public void mapShowsTheFeaturedPinsAndItsControlsWork() {
		final FirstLevelActivity main = startApp();
		final MappaFragment map = openMap(main);
		final View view = map.getView();

		// the five featured elements (filter -999, chosen at the first run): at zoom 14 the four
		// nearest the device overlap, the theatre stands apart
		assertEquals(2, map.allMarkers.size());
		assertEquals(context.getString(R.string.lbl_map_cluster), map.allMarkers.get(0).getTitle());
		assertEquals("Teatro Antico", map.allMarkers.get(1).getTitle());
		assertEquals(5, map.allPins.size());
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ((TextView) view.findViewById(R.id.address)).getText().length() > 0;
			}
		});
		assertEquals("Piazza IX Aprile, 7, 98039 Taormina, Italia", ((TextView) view.findViewById(R.id.address)).getText().toString());

		// the list tab: from the first load, the pins in view nearest the device first, with their distance
		view.findViewById(R.id.btn_show_list).performClick();
		assertEquals(View.VISIBLE, view.findViewById(R.id.list_layout).getVisibility());
		ListView list = (ListView) view.findViewById(R.id.list);
		assertEquals(5, list.getAdapter().getCount());
		assertEquals("Taormina 0.0 Km", titleAndDistance(list, 0));
		assertEquals("Teatro Antico 0.6 Km", titleAndDistance(list, 4));
		view.findViewById(R.id.btn_show_map).performClick();
		assertEquals(View.GONE, view.findViewById(R.id.list_layout).getVisibility());

		// my location: centred on the device at zoom 15, reloaded with distances
		view.findViewById(R.id.currentLocation).performClick();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return map.myLocationPin != null && map.allMarkers.size() > 1;
			}
		});
		// the reload the camera move started ends before the next steps
		awaitBackgroundWork();
		assertEquals(LATITUDE, map.mMap.getCameraPosition().target.latitude, 1e-6);
		assertEquals(LONGITUDE, map.mMap.getCameraPosition().target.longitude, 1e-6);
		assertEquals(15f, map.mMap.getCameraPosition().zoom, 0f);
		assertNotNull(markers(map, "Teatro Antico").get(0));

		// map types from the action bar
		int[] items = { R.id.menu_satellite, R.id.menu_hybrid, R.id.menu_terrain, R.id.menu_normal };
		int[] types = { GoogleMap.MAP_TYPE_SATELLITE, GoogleMap.MAP_TYPE_HYBRID, GoogleMap.MAP_TYPE_TERRAIN, GoogleMap.MAP_TYPE_NORMAL };
		for (int i = 0; i < items.length; i++) {
			menu(main, items[i]);
			assertEquals(types[i], map.mMap.getMapType());
		}

		// offline: the content package's tiles instead of the online map, and back
		view.findViewById(R.id.switchMap).performClick();
		assertEquals(GoogleMap.MAP_TYPE_NONE, map.mMap.getMapType());
		assertEquals(BaseActivity.MENU_MAP_OFFLINE, BaseActivity.mCurrentMenu);
		TileProvider tiles = map.mMap.getTileOverlays().get(0).getTileProvider();
		// the tile holding Taormina at zoom 14
		int x = (int) ((LONGITUDE + 180) / 360 * (1 << 14));
		double sin = Math.sin(Math.toRadians(LATITUDE));
		int y = (int) ((0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * (1 << 14));
		assertNotNull(tiles.getTile(x, y, 14));
		assertNull(tiles.getTile(0, 0, 14));
		view.findViewById(R.id.switchMap).performClick();
		assertEquals(GoogleMap.MAP_TYPE_NORMAL, map.mMap.getMapType());
		assertTrue(map.mMap.getTileOverlays().isEmpty());

		// a pin's info window opens its detail, whose "show on the map" shows that pin alone
		Marker theatre = markers(map, "Teatro Antico").get(0);
		tap(map, theatre, 20);
		assertTrue(theatre.isInfoWindowShown());
		tap(map, theatre, 70);
		DetailFragment detail = waitForDetail(main);
		assertEquals("Teatro Antico", ((TextView) detail.mHeader.findViewById(R.id.title)).getText().toString());
		detail.mHeader.findViewById(R.id.showOnMap).performClick();
		MappaFragment pinMap = waitForMap(main, map);
		assertEquals(1, pinMap.allMarkers.size());
		assertEquals("Teatro Antico", pinMap.allMarkers.get(0).getTitle());
		assertEquals(View.VISIBLE, pinMap.getView().findViewById(R.id.switchMapSinglePin).getVisibility());
		assertEquals(View.GONE, pinMap.getView().findViewById(R.id.addPin).getVisibility());
	}

	@Test
	public void addedPinIsSavedShownAndMovedByDragging() {
		final FirstLevelActivity main = startApp();
		showOwnPins();
		final MappaFragment map = openMap(main);

		// "add pin" puts a draggable marker at the centre; dragged away from the featured pins and
		// its info window tapped, it opens the pin editor at its position
		map.getView().findViewById(R.id.addPin).performClick();
		Marker added = map.allAddedMarkers.get(0);
		assertEquals(context.getString(R.string.lbl_map_nuova_scheda), added.getTitle());
		drag(map, added, 0, -100);
		tap(map, added, 20);
		tap(map, added, 70);
		Intent edit = shadowOf(main).getNextStartedActivity();
		assertEquals(EditPdiActivity.class.getName(), edit.getComponent().getClassName());
		assertEquals(0, edit.getIntExtra("pdiId", -1));
		assertEquals(added.getPosition().latitude, edit.getDoubleExtra("latitude", 0), 1e-9);
		assertTrue(added.getPosition().latitude > LATITUDE + 0.005);

		// saved with a name, the map reloads and shows it as an own pin
		final EditPdiActivity editor = Robolectric.buildActivity(EditPdiActivity.class, edit).setup().get();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ReflectionHelpers.getField(editor, "mFavPin") != null;
			}
		});
		((EditText) editor.findViewById(R.id.text_pdi_name)).setText("Belvedere");
		menu(editor, R.id.menu_save);
		shadowOf(main).receiveResult(edit, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return !markers(map, "Belvedere").isEmpty();
			}
		});
		assertTrue(map.allAddedMarkers.isEmpty());
		FavPin saved = DatabaseManager.getInstance().getAllFavPin().get(0);
		assertEquals(added.getPosition().latitude, saved.getLatitude(), 1e-9);
		assertEquals(added.getPosition().longitude, saved.getLongitude(), 1e-9);

		// dragging it stores its new position
		Marker own = markers(map, "Belvedere").get(0);
		drag(map, own, 100, 0);
		saved = DatabaseManager.getInstance().getFavPinById(saved.getId());
		assertEquals(own.getPosition().longitude, saved.getLongitude(), 1e-9);
		assertTrue(saved.getLongitude() > added.getPosition().longitude + 0.005);

		// in the list tab its row opens the pin editor too
		tapInList(map, "Belvedere");
		edit = shadowOf(main).getNextStartedActivity();
		assertEquals(EditPdiActivity.class.getName(), edit.getComponent().getClassName());
		assertEquals(saved.getId(), edit.getIntExtra("pdiId", 0));
	}

	@Test
	public void routeDetailShowsItsNumberedStepsOnTheMap() {
		final FirstLevelActivity main = startApp();

		// at the route's zoom its four steps overlap: their cluster lists them in step order
		MappaFragment map = routeMap(main);
		assertEquals(4, map.allPins.size());
		PinInClusterFragment steps = PinInClusterTest.openCluster(main, map);
		assertEquals("[Teatro Antico, Palazzo Corvaja, Chiesa di San Giuseppe, Duomo di Taormina]", PinInClusterTest.names(steps).toString());
		assertEquals(3, ((DummyElement) steps.adapter.getItem(2)).getRouteStepIndex());
	}

	@Test
	public void routeMapShowsOwnPinsAwayFromItsStepsInTheirOwnCluster() {
		FirstLevelActivity main = startApp();
		showOwnPins();
		PinInClusterTest.ownPin("Belvedere", 37.80, 15.20);
		PinInClusterTest.ownPin("Fontana", 37.8001, 15.2001);
		favourite(21, Favourites.TYPENOTE, "Book a table", null);
		MappaFragment map = routeMap(main);
		assertEquals(2, markers(map, main.getString(R.string.lbl_map_cluster)).size());
		// an element of the user's guide off the route opens its own detail
		tapInList(map, "Ristorante La Terrazza");
		assertEquals("Ristorante La Terrazza", waitForDetail(main).mBaseElement.getName());
	}

	/** The list tab, then the row of the pin of that name. */
	static void tapInList(MappaFragment map, String name) {
		map.getView().findViewById(R.id.btn_show_list).performClick();
		Screen.tap(map, R.id.list, name);
	}

	/** The first route's detail from the side menu, then its "show on the map". */
	static MappaFragment routeMap(final FirstLevelActivity main) {
		sideMenu(main, R.id.mn_item3);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return content(main) instanceof RouteListFragment && ((RouteListFragment) content(main)).adapter.getCount() > 0;
			}
		});
		((ListView) content(main).getView().findViewById(R.id.list)).performItemClick(null, 0, 0);
		DetailFragment detail = waitForDetail(main);
		assertEquals("A walk through Taormina", detail.mBaseElement.getName());
		detail.mHeader.findViewById(R.id.showOnMap).performClick();
		MappaFragment map = waitForMap(main, null);
		// the reloads that the first camera moves started end before the map is tapped
		awaitBackgroundWork();
		return map;
	}

	@Test
	public void withoutNetworkTheMapTurnsToItsOfflineTiles() {
		disconnect();
		MappaFragment map = openMap(startApp());
		assertEquals(GoogleMap.MAP_TYPE_NONE, map.mMap.getMapType());
		assertEquals(1, map.mMap.getTileOverlays().size());
		assertEquals(BaseActivity.MENU_MAP_OFFLINE, BaseActivity.mCurrentMenu);
	}

	/** Saves filter -998 (own pins) beside the first run's -999, as the filter screen would. */
	static void showOwnPins() {
		FavMapFilter filter = DatabaseManager.getInstance().insertFavMapFilter(new FavMapFilter());
		filter.setMacrotipologyId(-998);
		DatabaseManager.getInstance().updateFavMapFilter(filter);
	}

	static String titleAndDistance(ListView list, int position) {
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(R.id.txtTitle)).getText() + " " + ((TextView) row.findViewById(R.id.txtDistance)).getText();
	}
}
