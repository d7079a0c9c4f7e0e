/*
 * Drives the app under Robolectric from the guide to detail screens and checks what a detail shows
 * and what its buttons start. It covers contacts, favourite toggling, the photo gallery, notes and
 * camera photos, sharing, places with nested information, editorial sheets and a paged route.
 * Intents the app starts are read back from the activity's shadow and, where needed, used to build
 * a second activity or passed back as results. The helpers open, share and loadedPage wrap the
 * navigation that several tests repeat.
 */
package com.selvonix.android.fragments;

import static com.selvonix.android.fragments.Screen.actionBar;
import static com.selvonix.android.fragments.Screen.confirm;
import static com.selvonix.android.fragments.Screen.detail;
import static com.selvonix.android.fragments.Screen.guide;
import static com.selvonix.android.fragments.Screen.rows;
import static com.selvonix.android.fragments.Screen.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.selvonix.android.AppTestCase;
import com.selvonix.android.R;
import com.selvonix.android.activities.EditNoteActivity;
import com.selvonix.android.activities.FirstLevelActivity;
import com.selvonix.android.activities.ImageGalleryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;

public class DetailTest extends AppTestCase {

	/** Through the guide levels and the list to the detail of the last label. */
	static DetailFragment open(FirstLevelActivity main, String... labels) {
		// labels needs at least one entry: all but the last are guide levels, and the last is
		// tapped in the ListFragment and returned as the DetailFragment showing it.
		guide(main, Arrays.copyOf(labels, labels.length - 1));
		tap(shown(main, ListFragment.class), R.id.list, labels[labels.length - 1]);
		return detail(main, labels[labels.length - 1]);
	}

	@Test
	public void aPointOfInterestWithItsContactsAndFavourite() {
		FirstLevelActivity main = startApp();
		DetailFragment detail = open(main, "Food and drink", "Restaurants", "Ristorante La Terrazza");
		assertEquals("Ristorante La Terrazza", main.getSupportActionBar().getTitle());
		String text = rows(detail, R.id.list).toString();
		assertTrue(text, text.contains("Raw and grilled fish on a terrace"));
		// Rows are flattened into label|value| strings, so a contact row holds its label, its
		// value and a trailing bar.
		assertTrue(text, text.contains("Address|Via Bagnoli Croci 10, Taormina (ME)|"));
		assertTrue(text, text.contains("Phone|+39 0942 000021|"));
		assertTrue(text, text.contains("|Opening hours|19:30 - 23:30|"));

		// on, off and on again: one favourite left, which the favourites list shows
		for (int i = 0; i < 3; i++) {
			actionBar(main, R.id.pdi_detail_favorite);
			// mIsFav follows each press: true after the first and third, false after the second.
			assertEquals(i != 1, main.mIsFav);
		}
		// mn_item5 leads to the FavouritesFragment.
		sideMenu(main, R.id.mn_item5);
		List<String> favourites = rows(shown(main, FavouritesFragment.class), R.id.list);
		assertEquals(1, favourites.size());
		assertTrue(favourites.get(0).contains("Ristorante La Terrazza"));
	}

	@Test
	public void contactsAskFirstThenCallMailBrowseNavigateOrBook() {
		FirstLevelActivity main = startApp();
		DetailFragment detail = open(main, "Food and drink", "Restaurants", "Ristorante La Terrazza");
		// Each entry gives the row label to tap, the expected intent action and the expected
		// target. The e-mail target is read from EXTRA_EMAIL and the others from the intent's
		// data.
		String[][] rows = { { "Phone", Intent.ACTION_CALL, "tel:+39 0942 000021" },
				{ "E-mail", Intent.ACTION_SEND, "booking@terrazza.example" },
				{ "Website", Intent.ACTION_VIEW, "http://127.0.0.1:8765/catalog.html" },
				{ "Address", Intent.ACTION_VIEW, "http://maps.google.com/maps?daddr=37.852,15.2893" } };
		for (String[] row : rows) {
			tap(detail, R.id.list, row[0] + "|");
			// Each tap is answered through confirm before its intent is checked, since the
			// contacts ask first.
			Intent intent = confirm(main);
			assertEquals(row[0], row[1], intent.getAction());
			assertEquals(row[2], intent.hasExtra(Intent.EXTRA_EMAIL) ? intent.getStringArrayExtra(Intent.EXTRA_EMAIL)[0] : intent.getDataString());
		}

		// The booking button leads to the same address as the website row.
		detail.getView().findViewById(R.id.booking).performClick();
		assertEquals("http://127.0.0.1:8765/catalog.html", confirm(main).getDataString());

		detail.getView().findViewById(R.id.showOnMap).performClick();
		shown(main, MappaFragment.class);
		settle();
	}

	@Test
	public void photosOpenTheGalleryWithTheirCaptions() {
		FirstLevelActivity main = startApp();
		DetailFragment detail = open(main, "Sights", "Monuments", "Teatro Antico");
		ViewPager pager = (ViewPager) detail.getView().findViewById(R.id.detailPager);
		// Two photos are shown. A click on the first page's image container starts
		// ImageGalleryActivity, which is built here from that intent.
		assertEquals(2, pager.getAdapter().getCount());
		pager.getChildAt(0).findViewById(R.id.imageContainer).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		ImageGalleryActivity gallery = Robolectric.buildActivity(ImageGalleryActivity.class, intent).setup().get();
		TextView caption = (TextView) gallery.findViewById(R.id.infoText);
		// The caption follows the gallery page and changes when the pager moves to the second
		// photo.
		assertEquals("The cavea", caption.getText().toString());
		((ViewPager) gallery.findViewById(R.id.pager)).setCurrentItem(1);
		assertEquals("Etna behind the stage", caption.getText().toString());
	}

	@Test
	public void aNoteAndAPhotoOfTheUsersOwnGoToMyGuide() throws Exception {
		FirstLevelActivity main = startApp();
		DetailFragment detail = open(main, "Sights", "Churches", "Duomo di Taormina");
		detail.getView().findViewById(R.id.myNotes).performClick();
		// The note editor is started for a result. The test builds it, types the text, saves
		// through a hand-built menu item and hands the result back to main; idle then lets the
		// detail show the note.
		Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
		EditNoteActivity note = Robolectric.buildActivity(EditNoteActivity.class, request).setup().get();
		((TextView) note.findViewById(R.id.text_edit_note)).setText("Mass at ten");
		note.onOptionsItemSelected(new com.actionbarsherlock.internal.view.menu.MenuBuilder(note).add(0, R.id.menu_save, 0, ""));
		shadowOf(main).receiveResult(request, shadowOf(note).getResultCode(), shadowOf(note).getResultIntent());
		idle();
		assertEquals("Mass at ten", ((TextView) detail.getView().findViewById(R.id.noteText)).getText().toString());

		detail.getView().findViewById(R.id.myPhotos).performClick();
		Intent camera = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The file is created at the EXTRA_OUTPUT path before RESULT_OK is returned, as a camera
		// would leave it.
		new FileOutputStream(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).close();
		shadowOf(main).receiveResult(camera, Activity.RESULT_OK, new Intent());
		// The user photo pager shows only after the result is handled, so the test waits for it to
		// become visible.
		waitUntil(() -> detail.getView().findViewById(R.id.userImgPagerContainer).getVisibility() == View.VISIBLE);

		// mn_item7 opens My guide, which must list the element that got the note and the photo.
		sideMenu(main, R.id.mn_item7);
		String myGuide = rows(shown(main, MyGuideFragment.class), R.id.list).toString();
		assertTrue(myGuide, myGuide.contains("Duomo di Taormina"));
	}

	@Test
	public void shareGivesTheChooserWithTheTextAndLinkOrFacebooksSharePage() {
		FirstLevelActivity main = startApp();
		open(main, "Sights", "Monuments", "Teatro Antico");
		String link = "https://play.google.com/store/apps/details?id=com.selvonix.android.sicilia";

		// The normal share goes through a chooser. Its inner intent's text starts with the name
		// and description and ends with the store link.
		share(main, R.id.action_share_normal);
		Intent chooser = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(text, text.startsWith("Teatro Antico\nBuilt by the Greeks in the 3rd century BC"));
		assertTrue(text, text.endsWith("\n" + link));

		share(main, R.id.action_share_facebook);
		Intent facebook = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, facebook.getAction());
		// The other choice opens a web share page, with the link URI-encoded as its u parameter.
		assertEquals("https://www.facebook.com/sharer/sharer.php?u=" + Uri.encode(link), facebook.getDataString());
	}

	/** The share item of the action bar, then the choice in its popup. */
	static void share(FirstLevelActivity main, int choice) {
		actionBar(main, R.id.menu_share);
		PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
		// The popup's listener is called directly with the chosen item, as a tap on it would be.
		shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(choice));
	}

	@Test
	public void aPlaceListsItsUsefulInformationAndGetsItsBarBackFromIt() {
		FirstLevelActivity main = startApp();
		// A place's detail lists its useful information as rows, and tapping one opens that
		// entry's own detail.
		DetailFragment place = open(main, "Places", "All", "Giardini Naxos");
		String text = rows(place, R.id.list).toString();
		assertTrue(text, text.contains("The first Greek colony in Sicily"));
		tap(place, R.id.list, "Tourist office Giardini Naxos");
		String office = rows(detail(main, "Tourist office Giardini Naxos"), R.id.list).toString();
		assertTrue(office, office.contains("Via Tysandros 54"));
		// Only the nested detail is made favourite.
		actionBar(main, R.id.pdi_detail_favorite);
		assertTrue(main.mIsFav);

		// Back returns to the place, and the action bar gets the place's title back. mIsFav is
		// false because the place itself was never made favourite.
		main.onBackPressed();
		idle();
		assertEquals("Giardini Naxos", main.getSupportActionBar().getTitle());
		assertFalse(main.mIsFav);
	}

	@Test
	public void editorialSheetsAndTheirText() {
		FirstLevelActivity main = startApp();
		// Discover then History shows an EditorialSheetFragment, whose rows sit in list_view
		// rather than list.
		guide(main, "Discover", "History");
		EditorialSheetFragment sheets = shown(main, EditorialSheetFragment.class);
		String titles = rows(sheets, R.id.list_view).toString();
		assertTrue(titles, titles.contains("Taormina through the ages") && titles.contains("The Greek theatre"));
		tap(sheets, R.id.list_view, "The Greek theatre");
		String text = rows(detail(main, "The Greek theatre"), R.id.list).toString();
		assertTrue(text, text.contains("Stage and view") && text.contains("the gap in its wall frames the volcano"));
	}

	static void loadedPage(final PagerDetailFragment pager, final int page, final String name) {
		// Waits until the pager's fragment for page exists, has a view, and shows name as its
		// title; until the page is built the fragment or its view may be null.
		waitUntil(() -> {
			DetailFragment detail = (DetailFragment) pager.getActiveFragment((ViewPager) pager.getView().findViewById(R.id.pager), page);
			return detail != null && detail.getView() != null
					&& name.equals(((TextView) detail.getView().findViewById(R.id.title)).getText().toString());
		});
	}

	@Test
	public void aRouteWithItsStepsPagedAndAStepMadeFavourite() {
		FirstLevelActivity main = startApp();
		// mn_item3 leads to the route list.
		sideMenu(main, R.id.mn_item3);
		tap(shown(main, RouteListFragment.class), R.id.list, "A walk through Taormina");
		DetailFragment route = detail(main, "A walk through Taormina");
		List<String> steps = rows(route, R.id.list);
		assertEquals(5, steps.size());
		tap(route, R.id.list, "Palazzo Corvaja");
		PagerDetailFragment pager = shown(main, PagerDetailFragment.class);
		ViewPager pages = (ViewPager) pager.getView().findViewById(R.id.pager);
		// Tapping Palazzo Corvaja opens the pager at index 1, that step's page.
		assertEquals(1, pages.getCurrentItem());
		loadedPage(pager, 1, "Palazzo Corvaja");
		// mIsFav tracks the page shown: set on Palazzo Corvaja, false on the next page, and true
		// again after paging back.
		actionBar(main, R.id.pdi_detail_favorite);
		assertTrue(main.mIsFav);
		pages.setCurrentItem(2);
		loadedPage(pager, 2, "Chiesa di San Giuseppe");
		waitUntil(() -> !main.mIsFav);
		pages.setCurrentItem(1);
		waitUntil(() -> main.mIsFav);
		sideMenu(main, R.id.mn_item5);
		String favourites = rows(shown(main, FavouritesFragment.class), R.id.list).toString();
		assertTrue(favourites, favourites.contains("Palazzo Corvaja"));
	}
}
