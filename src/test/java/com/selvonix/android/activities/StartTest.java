package com.selvonix.android.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListView;

import com.selvonix.android.AppTestCase;
import com.selvonix.android.R;
import com.selvonix.android.db.DatabaseManager;
import com.selvonix.android.fragments.FavouritesFragment;
import com.selvonix.android.fragments.GuideFragment;
import com.selvonix.android.fragments.MappaFragment;
import com.selvonix.android.fragments.MyGuideFragment;
import com.selvonix.android.fragments.PhotoGalleryFragment;
import com.selvonix.android.fragments.RouteListFragment;
import com.selvonix.android.fragments.SearchFragment;
import com.selvonix.android.fragments.WebViewFragment;
import com.selvonix.android.models.FavMapFilter;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;

import java.util.List;

public class StartTest extends AppTestCase {

	@Test
	public void firstRunInstallsTheContentAndShowsTheGuide() {
		FirstLevelActivity main = startApp();
		List<FavMapFilter> preselected = DatabaseManager.getInstance().getAllFavMapFilters();
		assertEquals(1, preselected.size());
		assertEquals(-999, preselected.get(0).getMacrotipologyId());
		ListView guide = (ListView) content(main).getView().findViewById(R.id.list_view);
		// the categories, and the RSS entry while the feed answers
		assertEquals(DatabaseManager.getInstance().getAllMacrotipology().size() + 1, guide.getAdapter().getCount());
		assertEquals(View.GONE, main.findViewById(R.id.loading).getVisibility());
	}

	@Test
	public void laterStartsSkipTheDownload() {
		installContent();
		Activity splash = splash().get();
		assertEquals(View.GONE, splash.findViewById(R.id.loadingStep1).getVisibility());
		next(splash, FirstLevelActivity.class);
	}

	@Test
	public void notEnoughSpaceSaysSoAndEnds() {
		setFreeMegabytes(100);
		Activity splash = splash().get();
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("100"));
		ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(splash.isFinishing());
	}

	@Test
	public void losingTheConnectionCancelsTheDownload() {
		Activity splash = splash().get();
		// as on a device, the receiver gets the activity that registered it
		for (ShadowApplication.Wrapper receiver : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers())
			receiver.getBroadcastReceiver().onReceive(splash, new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
					.putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, true));
		idle();
		assertEquals(splash.getString(R.string.installation_no_wifi),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		for (int i = 0; i < 30; i++)
			waitUntil(() -> true);
		assertNull(shadowOf(splash).getNextStartedActivity());
	}

	@Test
	public void sideMenuOpensEachScreenAndHighlightsItsRow() {
		FirstLevelActivity main = startApp();
		Class<?>[] screens = { GuideFragment.class, MappaFragment.class, RouteListFragment.class, SearchFragment.class,
				FavouritesFragment.class, PhotoGalleryFragment.class, MyGuideFragment.class, WebViewFragment.class,
				WebViewFragment.class, WebViewFragment.class };
		int[] rows = { R.id.mn_item1, R.id.mn_item2, R.id.mn_item3, R.id.mn_item4, R.id.mn_item5, R.id.mn_item6,
				R.id.mn_item7, R.id.mn_item8, R.id.mn_item9, R.id.mn_item10 };
		for (int i = screens.length - 1; i >= 0; i--) {
			main.toggle();
			assertTrue(main.getSlidingMenu().isMenuShowing());
			main.findViewById(rows[i]).performClick();
			idle();
			assertEquals(screens[i], content(main).getClass());
			assertFalse(main.getSlidingMenu().isMenuShowing());
			for (int row : rows)
				assertEquals(row == rows[i], !(main.findViewById(row).getBackground() instanceof ColorDrawable));
		}
	}
}
