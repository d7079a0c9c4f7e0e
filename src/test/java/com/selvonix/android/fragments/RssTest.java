/*
 * Tests the RSS feed list and article screens through the guide entry and the action bar. One test
 * refreshes the feed and follows an article out to the browser, one builds the list fragment from
 * the activity alone, and one checks that a refresh failing without network shows the no-data view
 * until a later refresh succeeds.
 */
package com.selvonix.android.fragments;

import static com.selvonix.android.fragments.Screen.actionBar;
import static com.selvonix.android.fragments.Screen.confirm;
import static com.selvonix.android.fragments.Screen.rows;
import static com.selvonix.android.fragments.Screen.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.selvonix.android.AppTestCase;
import com.selvonix.android.R;
import com.selvonix.android.activities.BaseActivity;
import com.selvonix.android.activities.FirstLevelActivity;

import org.junit.Test;

import java.util.List;

public class RssTest extends AppTestCase {

	@Test
	public void theFeedsArticlesRefreshedAndOneOpenedInTheBrowser() {
		FirstLevelActivity main = startApp();
		Screen.guide(main, "RSS");
		RssListFragment feed = shown(main, RssListFragment.class);
		List<String> articles = rows(feed, R.id.list_view);
		assertEquals(3, articles.size());
		assertTrue(articles.get(0), articles.get(0).contains("Summer concerts at the Teatro Antico"));
		assertEquals(BaseActivity.MENU_RSS_REFRESH, BaseActivity.mCurrentMenu);

		actionBar(main, R.id.menu_rss_refresh);
		// Right after the refresh item the progress bar shows and the list hides; the wait below
		// lasts until loading puts the list back.
		assertEquals(View.VISIBLE, feed.getView().findViewById(R.id.progressBar).getVisibility());
		assertEquals(View.GONE, feed.getView().findViewById(R.id.list_view).getVisibility());
		waitUntil(() -> feed.getView().findViewById(R.id.list_view).getVisibility() == View.VISIBLE);

		tap(feed, R.id.list_view, "Almond blossom in Castelmola");
		RssDetailFragment article = shown(main, RssDetailFragment.class);
		assertEquals("Almond blossom in Castelmola", ((TextView) article.getView().findViewById(R.id.title)).getText().toString());
		String body = ((TextView) article.getView().findViewById(R.id.body)).getText().toString();
		assertTrue(body, body.startsWith("Taste the almond wine of the Bar del Belvedere"));
		article.getView().findViewById(R.id.openBrowser).performClick();
		// The browser opens only after a confirmation; confirm answers that prompt and returns the
		// intent it led to.
		Intent browser = confirm(main);
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://127.0.0.1:8765/catalog.html#almonds", browser.getDataString());
	}

	@Test
	public void builtWithTheContextAloneTheFeedShowsUnderTheListTitle() {
		FirstLevelActivity main = startApp();
		// Built with the activity only, the fragment still loads the three articles, and the
		// action bar title becomes List.
		main.addContent(new RssListFragment(main), 0);
		assertEquals(3, rows(shown(main, RssListFragment.class), R.id.list_view).size());
		assertEquals("List", main.getSupportActionBar().getTitle());
	}

	@Test
	public void aFeedThatFailsShowsTheNoDataViewUntilARefreshReadsItAgain() {
		FirstLevelActivity main = startApp();
		Screen.guide(main, "RSS");
		RssListFragment feed = shown(main, RssListFragment.class);
		rows(feed, R.id.list_view);
		// The wait sits inside the block passed to Screen.withoutNetwork, so the failed refresh
		// has ended before that call returns.
		Screen.withoutNetwork(() -> {
			actionBar(main, R.id.menu_rss_refresh);
			waitUntil(() -> feed.getView().findViewById(R.id.progressBar).getVisibility() == View.GONE);
			return null;
		});
		assertEquals(View.VISIBLE, feed.getView().findViewById(R.id.no_data_found).getVisibility());
		assertEquals(View.GONE, feed.getView().findViewById(R.id.list_view).getVisibility());

		// With the network back, a second refresh reads the feed again, shows the list and hides
		// the no-data view.
		actionBar(main, R.id.menu_rss_refresh);
		waitUntil(() -> feed.getView().findViewById(R.id.list_view).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, feed.getView().findViewById(R.id.no_data_found).getVisibility());
	}
}
