/*
 * Tests the user's guide screen: favourites and an own pin stored through the test helpers appear
 * as its list rows, the own pin's row opens the pin editor, rows picked in delete mode leave both
 * the list and the database, and an element's row opens its detail.
 */
package com.selvonix.android.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.selvonix.android.R;
import com.selvonix.android.UserSteps;
import com.selvonix.android.activities.EditPdiActivity;
import com.selvonix.android.activities.FirstLevelActivity;
import com.selvonix.android.db.DatabaseManager;
import com.selvonix.android.models.FavPin;
import com.selvonix.android.models.Favourites;

import org.junit.Test;

import java.util.Arrays;

public class MyGuideTest extends UserSteps {

	@Test
	public void notesPhotosAndOwnPinsListedOpenedAndDeletedOneByOne() {
		FirstLevelActivity main = startApp();
		favourite(12, Favourites.TYPENOTE, "Go at sunset", null);
		favourite(12, Favourites.TYPEPICTURE, null, "file:///sdcard/duomo.jpg");
		favourite(23, Favourites.TYPEPICTURE, null, "file:///sdcard/granita.jpg");
		favourite(10, Favourites.TYPEISFAVOURITE, null, null);
		FavPin pin = pin("Lago");
		MyGuideFragment myGuide = openRow(main, R.id.mn_item7, MyGuideFragment.class);
		ListView list = (ListView) myGuide.getView().findViewById(R.id.list);
		// Four favourite records and one own pin give only three rows: element 12's note and photo
		// share one row, and element 10 gets no row of its own.
		waitUntil(() -> list.getAdapter().getCount() == 3);
		assertEquals(Arrays.asList("Caffè della Piazza", "Duomo di Taormina", "Lago"), titles(list));

		tapRow(list, 2);
		Intent edit = shadowOf(main).getNextStartedActivity();
		assertEquals(EditPdiActivity.class.getName(), edit.getComponent().getClassName());
		assertEquals(pin.getId(), edit.getIntExtra("pdiId", 0));

		menu(main, R.id.menu_favourites_delete);
		tapRow(list, 1);
		tapRow(list, 2);
		menu(main, R.id.menu_favourites_delete_confirm);
		waitUntil(() -> list.getAdapter().getCount() != 3);
		// Deleting rows 1 and 2 took the Duomo and Lago rows, so of the two photos only element
		// 23's stays stored, and row 0 still opens element 23 below.
		assertEquals(Arrays.asList("Caffè della Piazza"), titles(list));
		assertEquals(1, DatabaseManager.getInstance().getFavouritesByBaseElementType(null, Favourites.TYPEPICTURE).size());
		assertTrue(DatabaseManager.getInstance().getAllFavPin().isEmpty());

		tapRow(list, 0);
		assertEquals(23, ((DetailFragment) shown(main, DetailFragment.class)).mElementId);
	}
}
