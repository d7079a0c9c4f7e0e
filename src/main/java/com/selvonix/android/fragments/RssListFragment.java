/*
 * Shows an RSS feed as a list. onCreateView inflates the layout, wires the adapter and click
 * listener, and starts UpdateTask. UpdateTask downloads and parses the feed off the UI thread with
 * a SAX parser and RssHandler, stores the articles in mArticleList, then swaps the progress view
 * for either the list or the no-data view. Tapping a row opens RssDetailFragment for that article
 * through the hosting BaseActivity, and refreshList reruns the same task. The GuideMenuType
 * survives recreation through the saved-state bundle and supplies the title and, on tablets, the
 * side image.
 */
package com.selvonix.android.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.selvonix.android.R;
import com.selvonix.android.activities.BaseActivity;
import com.selvonix.android.adapters.RssAdapter;
import com.selvonix.android.core.Utility;
import com.selvonix.android.models.GuideMenuType;
import com.selvonix.android.models.RssArticle;
import com.selvonix.android.rss.RssHandler;

import java.io.InputStream;
import java.net.URL;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * The Context-taking constructors need this suppression. When the system recreates the fragment it
 * calls the no-argument constructor, so mContext is null at first and mGuideMenuType comes back
 * from the saved state.
 */
@SuppressLint("ValidFragment")
public class RssListFragment extends BaseFragment implements AdapterView.OnItemClickListener{
	
	ListView mList;
	Context mContext;
	RssAdapter mAdapter;
	RelativeLayout mNoDataFound;
	/**
	 * Written by UpdateTask on its background thread, then handed to the adapter in onPostExecute;
	 * onItemClick indexes it by row position, so it has to be the same list the adapter shows.
	 */
	List<RssArticle> mArticleList;
	RelativeLayout mProgressBar;
	RelativeLayout mImgMacrotipologyContainer;
	GuideMenuType mGuideMenuType;
	

	BaseActivity mBaseActivity;
	
	public RssListFragment() {
		
	}
	
	public RssListFragment(Context context) {
		mContext = context;
		getGuideVerdiActionBar().setTitle(mContext.getResources().getString(R.string.section_title_list));
	}
	
	public RssListFragment(Context context, GuideMenuType guideMenuType) {
		mContext = context;
		mGuideMenuType = guideMenuType;
		getGuideVerdiActionBar().setTitle(mGuideMenuType.getDescription());
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Recreation runs only the no-argument constructor, so the entry comes back from the saved
		// state.
		if (savedInstanceState != null)
			mGuideMenuType = (GuideMenuType) savedInstanceState.getSerializable("guideMenuType");
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The key must match the one read in onCreate, or the entry is lost after recreation.
		outState.putSerializable("guideMenuType", mGuideMenuType);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		mBaseActivity = (BaseActivity) getActivity();
		
		// After recreation only the no-argument constructor ran, so the application context is
		// used for resources and the adapter.
		if (mContext == null) {
			mContext = getActivity().getApplicationContext();
		}
		
		View v = inflater.inflate(R.layout.rss_list, null);
		mBaseActivity.setOptionMenu(BaseActivity.MENU_RSS_REFRESH);
		// Built with the context alone, the fragment keeps the title its constructor set.
		if (mGuideMenuType != null)
			getGuideVerdiActionBar().setTitle(mGuideMenuType.getDescription());
		getGuideVerdiActionBar().setMenuType(BaseActivity.MENU_RSS_REFRESH);
        
		mList = (ListView) v.findViewById(R.id.list_view);
		mAdapter = new RssAdapter(mContext);
		mList.setAdapter(mAdapter);
		mList.setOnItemClickListener(this);
		
		mImgMacrotipologyContainer = (RelativeLayout) v.findViewById(R.id.imgMacrotipologyContainer);
		if(Utility.isTablet(mContext)){            
            mImgMacrotipologyContainer.setVisibility(View.VISIBLE);
        }else{            
        	mImgMacrotipologyContainer.setVisibility(View.GONE);            
        }
		mNoDataFound = (RelativeLayout) v.findViewById(R.id.no_data_found);
		mProgressBar = (RelativeLayout) v.findViewById(R.id.progressBar);
		
		// mGuideMenuType is null when the fragment was built with the context alone, so the image
		// is set only when an entry exists.
		if(Utility.isTablet(mContext) && mGuideMenuType != null){
    		ImageView imgNode = (ImageView) v.findViewById(R.id.imgNode);
			imgNode.setImageDrawable(Utility.getMacrotipologyVerticalDrawable(
					mContext,
					mGuideMenuType.getMacrotipology().getIdmacrotipology()));
		}
		
		// Every call to onCreateView starts a new download, so the feed is fetched again each time
		// this view is rebuilt.
		new UpdateTask().execute();
		
		return v;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position maps straight into mArticleList because that list was passed to the adapter
		// in onPostExecute.
		RssDetailFragment rss_df = RssDetailFragment.newInstance(mContext, mArticleList.get(position));
		mBaseActivity.addContent(rss_df, 0);
		
	}
	
	
	@Override
	public void onFragmentResume() {
		super.onFragmentResume();
		mBaseActivity.setOptionMenu(BaseActivity.MENU_RSS_REFRESH);
		
	}
	public void refreshList(){
		// An AsyncTask instance can execute only once, so each refresh creates a new task.
		new UpdateTask().execute();
	}
	

	// AsyncTasks

	class UpdateTask extends AsyncTask<Void, String, Boolean> {
		/**
		 * Starts true and turns false only when doInBackground catches an exception.
		 */
		Boolean result = true;

		// Before the tasks execution
		protected void onPreExecute() {
			super.onPreExecute();
			// The list and the empty view are both hidden while loading, so only the progress view
			// is visible.
			mList.setVisibility(View.GONE);
			mNoDataFound.setVisibility(View.GONE);
			mProgressBar.setVisibility(View.VISIBLE);
		}

		// Do the task in background/non UI thread
		protected Boolean doInBackground(Void... params) {
			try {

				// get a SAXParser from the SAXPArserFactory
				SAXParserFactory spf = SAXParserFactory.newInstance();
				// do not resolve external entities from the remote feed
				spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
				spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				SAXParser sp = spf.newSAXParser();

				// get the XMLReader of the SAXParser we created
				XMLReader xr = sp.getXMLReader();

				// create a new ContentHandler and apply it to the XML-Reader
				URL feedUrl = new URL(mContext.getResources().getString(R.string.rss_link));
				RssHandler rh = new RssHandler();
				xr.setContentHandler(rh);

				// parse the xml-data from our URL
				InputStream feed = feedUrl.openStream();
				try {
					xr.parse(new InputSource(feed));
				} finally {
					// Closing in finally releases the stream even when parsing throws.
					feed.close();
				}

				// parsing has finished

				mArticleList = rh.getArticleList();

			} catch (Exception e) {
				// Any failure, such as a malformed URL, a network error or bad XML, becomes a
				// false result instead of leaving the task.
				e.printStackTrace();
				result = false;
			}
			return result;
		}

		// Update UI after tasks completition
		protected void onPostExecute(Boolean pResult) {
			mProgressBar.setVisibility(View.GONE);
			if (pResult) {
				// The adapter receives the list even when it is null or empty. For example, a
				// parse that succeeds with zero articles falls to the else branch and shows the
				// no-data view, the same as a failed download.
				mAdapter.setItems(mArticleList);
				if ((mArticleList != null) && (mArticleList.size() > 0)) {
					mNoDataFound.setVisibility(View.GONE);
					mList.setVisibility(View.VISIBLE);
				} else {
					mNoDataFound.setVisibility(View.VISIBLE);
					mList.setVisibility(View.GONE);
				}
			} else {
				mNoDataFound.setVisibility(View.VISIBLE);
				mList.setVisibility(View.GONE);
			}

		}
	}
}
