/*
 * Shows either a remote catalog page or a local Credits or Help HTML file in a WebView, chosen by
 * WebViewType. The constructor resolves the title and folder names, and onSaveInstanceState and
 * onCreate carry the type and title across recreation, rereading the folder names from resources.
 * The catalog path shows a spinner until the page finishes, sends links with the custom scheme to
 * the store, and shows a no-connection message when offline. The local path reads the file into a
 * string, rewrites drawable URLs and loads it against the asset base URL with file access turned
 * off.
 */
package com.selvonix.android.fragments;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selvonix.android.R;
import com.selvonix.android.activities.BaseActivity;
import com.selvonix.android.core.Utility;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

@SuppressLint("ValidFragment")
public class WebViewFragment extends BaseFragment {
	
	public enum WebViewType {
		CREDITS, HELP, CATALOG;
	}

	Context mContext;
	BaseActivity mBaseActivity;
	String mTitle;
	WebViewType mWebViewType;
	
	LayoutInflater inflater;
	WebView mWebView;

	String mAppCustomizationName = "";
	String mAppCustomizationLocalMediaStorage = "";

	ProgressBar mProgressBar;

	public WebViewFragment() {}
	
	public WebViewFragment(Context context, WebViewType webViewType) 
	{
		mContext = context;
		mWebViewType = webViewType;

		// Any other value, null included, falls to the catalog title.
		if (mWebViewType == WebViewType.CREDITS)
			mTitle = mContext.getResources().getString(R.string.menu_credits);
		else if (mWebViewType == WebViewType.HELP)
			mTitle = mContext.getResources().getString(R.string.menu_help);
		else
			mTitle = mContext.getResources().getString(R.string.menu_catalog);

		mAppCustomizationName = context.getResources().getString(
				R.string.app_customization_name);
		mAppCustomizationLocalMediaStorage = context.getResources().getString(
				R.string.app_customization_local_media_storage);

		getGuideVerdiActionBar().setTitle(mTitle);
		getGuideVerdiActionBar().setMenuType(BaseActivity.MENU_NONE);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Recreation runs only the no-argument constructor, so the page and its title come back
		// from the saved state and the folder names from the resources.
		if (savedInstanceState != null) {
			mWebViewType = (WebViewType) savedInstanceState.getSerializable("webViewType");
			mTitle = savedInstanceState.getString("title");
			mAppCustomizationName = getString(R.string.app_customization_name);
			mAppCustomizationLocalMediaStorage = getString(R.string.app_customization_local_media_storage);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// An enum is Serializable, so the type can be stored directly.
		outState.putSerializable("webViewType", mWebViewType);
		outState.putString("title", mTitle);
	}

	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		// Reapplied here because a recreated fragment skips the constructor that first set it.
		getGuideVerdiActionBar().setTitle(mTitle);
		getGuideVerdiActionBar().setMenuType(BaseActivity.MENU_NONE);

		mBaseActivity = (BaseActivity) getActivity();

		if (mContext == null)
			mContext = this.getActivity().getApplicationContext();

		View view = inflater.inflate(R.layout.web_view, null);

		mBaseActivity.setOptionMenu(BaseActivity.MENU_NONE);

		mWebView = (WebView) view.findViewById(R.id.webview);
		mWebView.setScrollBarStyle(android.view.View.SCROLLBARS_OUTSIDE_OVERLAY);
		mWebView.getSettings().setJavaScriptEnabled(true);
		// setLayerType exists only from Honeycomb on, hence the check and the NewApi suppression.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		// The WebView stays hidden behind the spinner until onPageFinished swaps them.
		if (mWebViewType == WebViewType.CATALOG) {
			mProgressBar = (ProgressBar) view.findViewById(R.id.progressBar);
			mProgressBar.setVisibility(View.VISIBLE);
			mWebView.setVisibility(View.GONE);
			String url = mContext.getString(R.string.catalog_url);

			// Append the current timestamp as a query parameter
			long timestamp = System.currentTimeMillis();
			// Each load gets a distinct URL, for example catalog_url?a=1700000000000.
			url = url + "?a=" + timestamp;
			mWebView.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {

					// Returns true only for URLs containing the custom scheme, so the WebView does
					// not load those; every other URL returns false and loads in place.
					boolean sw = false;

					if (url.contains("guideverdi")) {
						url = url.replace("guideverdi://", "");
						try {
							// The market URI needs a store app; if none can handle it, the web
							// store page for the same id is opened instead.
							startActivity(new Intent(
									Intent.ACTION_VIEW, Uri.parse("market://details?id=" + url)));
						} catch (ActivityNotFoundException anfe) {
							startActivity(new Intent(
									Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id="
											+ url)));
						}
						sw = true;
					}
					return sw;
				}

				@Override
				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);
					mWebView.setVisibility(View.VISIBLE);
					mProgressBar.setVisibility(View.GONE);
				}
			});

			// When offline nothing is loaded, and both the page and the spinner are hidden behind
			// the message.
			if (Utility.hasNetworkConnection(mContext))
				mWebView.loadUrl(url);
			else {
				mWebView.setVisibility(View.GONE);
				mProgressBar.setVisibility(View.GONE);
				TextView txtNoConnetcion = ((TextView) view
						.findViewById(R.id.txtNoConnetcion));
				txtNoConnetcion.setVisibility(View.VISIBLE);
			}
		} else {
			String path = "";
			// The no-expansion path has no language folder; the other gives
			// root/Android/data/<package>/<customization name>/<language prefix>/.
			if (Utility.manageAppWithNoExpansionFile()) {
				path += Environment.getExternalStorageDirectory() + "/"
						+ mAppCustomizationLocalMediaStorage + "/";
			} else {
				path += Environment.getExternalStorageDirectory()
						.getAbsolutePath()
						+ File.separator
						+ "Android/data/"
						+ mContext.getPackageName()
						+ "/"
						+ mAppCustomizationName
						+ "/"
						+ mContext.getString(R.string.path_lang_prefix) + "/";
			}

			// Within this branch, any type other than CREDITS loads the Help page.
			if (mWebViewType == WebViewType.CREDITS)
				path += "Credits.html";
			else
				path += "Help.html"; // HELP

			// Les pàgines locals només necessiten els recursos d'assets.
			mWebView.getSettings().setAllowFileAccess(false);
			// The two cross-origin file settings exist only from Jelly Bean on.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				mWebView.getSettings().setAllowFileAccessFromFileURLs(false);
				mWebView.getSettings().setAllowUniversalAccessFromFileURLs(false);
			}
			
			// Comes back empty if the file cannot be opened, which loads a blank page.
			String customHTML = readHtml(path);
			 // Obtenim la ruta del directori assets de la app.
			String appbase = "file:///android_asset/";
			String replace = "file:///android_res/drawable/";

			// Treiem el prefix de drawable perquè les imatges es resolguin
			// respecte a la URL base d'assets.
			customHTML = customHTML.replaceAll(replace, "");

			// Carreguem l'html.
			mWebView.loadDataWithBaseURL(appbase, customHTML, "text/html",
					"utf-8", null);
		}
		return view;
	}

	@Override
	public void onFragmentResume() {
		super.onFragmentResume();
		// Resets the activity menu to none each time BaseFragment reports this fragment resumed.
		mBaseActivity.setOptionMenu(BaseActivity.MENU_NONE);
	}

	@Override
	public void onResume() {

		super.onResume();

		// Sets the title and menu type again on every resume, not only when the view is created.
		getGuideVerdiActionBar().setTitle(mTitle);
		getGuideVerdiActionBar().setMenuType(BaseActivity.MENU_NONE);
	}

	/**
	 * Sizes the buffer from available(), fills it with one read, and decodes it with the platform
	 * default charset. If opening the file fails the buffer stays null and an empty string is
	 * returned.
	 */
	private String readHtml(String path) {
		File f = null;
		InputStream is = null;
		byte[] buffer = null;

		try {

			f = new File(path);
			is = new FileInputStream(f);
			int numerodebytesdisponibles = is.available();
			buffer = new byte[numerodebytesdisponibles];
			is.read(buffer);
			is.close();
		} catch (IOException e1) {
			e1.printStackTrace();
		}

		if (buffer == null)
			return "";
		return new String(buffer);
	}
}
