/*
 * Checks the favourites screen: it lists only favourite-type records, and deletes in a select mode
 * that a cancel leaves untouched. It also checks that a row opens its detail, and that a row
 * reused while its photo loads keeps the right image. Favourites are stored through
 * UserSteps.favourite before openRow opens the screen from the side menu.
 */
package com.selvonix.android.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.selvonix.android.R;
import com.selvonix.android.UserSteps;
import com.selvonix.android.activities.FirstLevelActivity;
import com.selvonix.android.db.DatabaseManager;
import com.selvonix.android.models.Favourites;

import org.junit.Test;

import java.util.Arrays;

public class FavouritesTest extends UserSteps {

	@Test
	public void favouritesListedDeletedAfterConfirmKeptAfterCancelAndOpened() {
		FirstLevelActivity main = startApp();
		favourite(23, Favourites.TYPEISFAVOURITE, null, null);
		favourite(12, Favourites.TYPEISFAVOURITE, null, null);
		favourite(1, Favourites.TYPEISFAVOURITE, null, null);
		// A note is stored with another type and must not appear, so three rows are expected.
		favourite(10, Favourites.TYPENOTE, "not a favourite", null);
		FavouritesFragment favourites = openRow(main, R.id.mn_item5, FavouritesFragment.class);
		ListView list = (ListView) favourites.getView().findViewById(R.id.list);
		waitUntil(() -> list.getAdapter().getCount() == 3);
		assertEquals(Arrays.asList("Caffè della Piazza", "Duomo di Taormina", "Taormina"), titles(list));

		// The first delete pass marks row 1 and is cancelled. The second marks rows 0 and 2 and is
		// confirmed, so only the middle row, Duomo di Taormina, remains both in the list and in
		// the database.
		menu(main, R.id.menu_favourites_delete);
		tapRow(list, 1);
		menu(main, R.id.menu_favourites_delete_cancel);
		menu(main, R.id.menu_favourites_delete);
		tapRow(list, 0);
		tapRow(list, 2);
		menu(main, R.id.menu_favourites_delete_confirm);
		waitUntil(() -> list.getAdapter().getCount() == 1);
		assertEquals(Arrays.asList("Duomo di Taormina"), titles(list));
		assertEquals(1, DatabaseManager.getInstance().getFavouritesByBaseElementType(null, Favourites.TYPEISFAVOURITE).size());

		// Outside delete mode a tap opens the detail of element 12 as a PDI.
		tapRow(list, 0);
		DetailFragment detail = (DetailFragment) shown(main, DetailFragment.class);
		assertEquals(12, detail.mElementId);
		assertEquals(DetailFragment.DetailType.PDI, detail.mDetailType);
	}

	@Test
	public void aRowReusedWhileItsPhotoLoadsKeepsItsNewCategoryImage() {
		FirstLevelActivity main = startApp();
		favourite(50, Favourites.TYPEISFAVOURITE, null, null);
		favourite(10, Favourites.TYPEISFAVOURITE, null, null);
		ListView list = (ListView) openRow(main, R.id.mn_item5, FavouritesFragment.class).getView().findViewById(R.id.list);
		waitUntil(() -> list.getAdapter().getCount() == 2);
		int route = titles(list).indexOf("A walk through Taormina");
		// the route's photo loads in two rows; the first is reused for the theatre meanwhile
		View reused = row(list, route);
		ImageView photo = (ImageView) row(list, route).findViewById(R.id.imgList);
		// With two rows, 1 - route is the other position, so the route row's view is rebound to
		// the theatre while the route's photo is still loading.
		list.getAdapter().getView(1 - route, reused, list);
		// A fresh view of the route row shows when the photo has arrived. After that, the reused
		// view must still hold the theatre's category image rather than the late photo.
		waitUntil(() -> shadowOf(photo.getDrawable()).getCreatedFromResId() != R.drawable.bkg_grid_tile_fake);
		assertEquals(R.drawable.category_1, shadowOf(((ImageView) reused.findViewById(R.id.imgList)).getDrawable()).getCreatedFromResId());
	}
}
