/*
 * Tests of the pages opened from the side menu. Each page shows in a WebViewFragment, and page()
 * returns its WebView. The catalog is loaded from an address and stays hidden until loading ends
 * or the network is down. Help and credits are loaded from content passed as data.
 */
package com.selvonix.android.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;

import com.selvonix.android.AppTestCase;
import com.selvonix.android.R;
import com.selvonix.android.activities.FirstLevelActivity;

import org.junit.Test;

public class WebViewTest extends AppTestCase {

	static WebView page(FirstLevelActivity main, int menuRow) {
		sideMenu(main, menuRow);
		return (WebView) shown(main, WebViewFragment.class).getView().findViewById(R.id.webview);
	}

	@Test
	public void theCatalogFromItsAddressAndHelpAndCreditsFromTheContent() {
		FirstLevelActivity main = startApp();
		WebView catalog = page(main, R.id.mn_item8);
		assertEquals("Catalogue", main.getSupportActionBar().getTitle());
		assertTrue(shadowOf(catalog).getLastLoadedUrl().startsWith("http://127.0.0.1:8765/catalog.html?a="));
		assertEquals(View.GONE, catalog.getVisibility());
		// Robolectric never finishes a load by itself, so the test calls onPageFinished on the
		// view's client; only then does the catalog become visible.
		shadowOf(catalog).getWebViewClient().onPageFinished(catalog, shadowOf(catalog).getLastLoadedUrl());
		assertEquals(View.VISIBLE, catalog.getVisibility());

		String help = shadowOf(page(main, R.id.mn_item9)).getLastLoadDataWithBaseURL().data;
		assertTrue(help, help.contains("<h2>How to use the guide</h2>"));
		String credits = shadowOf(page(main, R.id.mn_item10)).getLastLoadDataWithBaseURL().data;
		assertTrue(credits, credits.contains("<h2>Credits</h2>"));
	}

	@Test
	public void theCatalogOfflineShowsTheNoConnectionText() {
		FirstLevelActivity main = startApp();
		// The network is cut before the catalog opens, so the page stays hidden, the
		// txtNoConnetcion text shows and no address is ever loaded.
		disconnect();
		WebView catalog = page(main, R.id.mn_item8);
		assertEquals(View.GONE, catalog.getVisibility());
		View text = ((View) catalog.getParent()).findViewById(R.id.txtNoConnetcion);
		assertEquals(View.VISIBLE, text.getVisibility());
		assertEquals(null, shadowOf(catalog).getLastLoadedUrl());
	}
}
