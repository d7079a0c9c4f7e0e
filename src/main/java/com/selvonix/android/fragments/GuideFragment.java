/*
 * Shows one level of a guide menu: it builds a list of GuideMenuType entries on a background task
 * and binds it to a grid (tablet, top level) or to a list. Level 0 lists every macrotipology from
 * the database, with an optional RSS entry first. Levels 1 and 2 read a string array resource
 * named from the level and the macrotipology id, whose tokens ALL, TIPOLOGY, PLACE, PRICERANGE and
 * PERIOD choose which database rows become entries. A tap either pushes a deeper GuideFragment or
 * opens an editorial sheet, RSS list or plain list fragment, and an entry labelled "RSS" makes
 * RSSChecker fetch the feed and drop that entry when the feed has no articles.
 */
package com.selvonix.android.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.selvonix.android.R;
import com.selvonix.android.activities.BaseActivity;
import com.selvonix.android.activities.FirstLevelActivity;
import com.selvonix.android.adapters.GuideAdapter;
import com.selvonix.android.adapters.GuideAdapterMacrotipology;
import com.selvonix.android.core.Utility;
import com.selvonix.android.db.DatabaseManager;
import com.selvonix.android.models.GuideMenuType;
import com.selvonix.android.models.GuideMenuType.ModelTypeEnum;
import com.selvonix.android.models.Macrotipology;
import com.selvonix.android.models.Period;
import com.selvonix.android.models.PriceRange;
import com.selvonix.android.models.State;
import com.selvonix.android.models.Tipology;
import com.selvonix.android.rss.RssHandler;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * Lint flags the non-default constructors because the framework re-creates fragments through the
 * empty one. That path leaves mContext null until onCreateView; onCreate reads mGuideMenuType back
 * from the saved state.
 */
@SuppressLint("ValidFragment")
public class GuideFragment extends BaseFragment {
	FirstLevelActivity mFirstLevelActivity;
	ListView mListView;
	GridView mGridView;

	/**
	 * Label for the "all" entry; it is set in onCreateView before UpdateTask starts, because
	 * retrieve reads it on the background thread.
	 */
	String mAllString = "";
	GuideAdapterMacrotipology mAdapter;
	Context mContext;
	BaseActivity mBaseActivity;
	/**
	 * True only on a tablet at level 0; it picks grid or list and is passed to every GuideAdapter
	 * built here.
	 */
	boolean mManageGridMode =false;
	RelativeLayout mImgMacrotipologyContainer;

	/**
	 * The entry whose children this fragment lists; its level decides which branch retrieve takes.
	 */
	GuideMenuType mGuideMenuType;
	/**
	 * Written by UpdateTask and possibly replaced by RSSChecker; click handlers index it by
	 * position, so its order must match the adapter's.
	 */
	ArrayList<GuideMenuType> mGuideMenuTypes;
	public GuideFragment() {
	}

	/**
	 * Root constructor: the entry has no macrotipology, ModelTypeEnum.NONE and level 0, so
	 * retrieve lists macrotipologies.
	 */
	public GuideFragment(Context pContext) {
		super();
		mContext = pContext;
		mGuideMenuType = GuideMenuType.newinstance(null, null, null, null,
				null, ModelTypeEnum.NONE, null, 0, false);
		this.getGuideVerdiActionBar().setTitle(
				mContext.getResources().getString(R.string.section_title_guide));
	}

	/**
	 * Constructor for a deeper level, titled with the entry's description.
	 */
	public GuideFragment(Context pContext, GuideMenuType pGuideMenuType) {
		super();
		mContext = pContext;
		mGuideMenuType = pGuideMenuType;
		this.getGuideVerdiActionBar().setTitle(pGuideMenuType.getDescription());

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Recreation runs only the no-argument constructor, so the entry comes back from the saved
		// state.
		if (savedInstanceState != null)
			mGuideMenuType = (GuideMenuType) savedInstanceState.getSerializable("guideMenuType");
	}

	/**
	 * Stored under the same key onCreate reads back.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("guideMenuType", mGuideMenuType);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup cont,
			Bundle savedInst) {

		mBaseActivity = (BaseActivity) this.getActivity();
		super.onCreateView(inflater, cont, savedInst);

		// After recreation through the empty constructor no context was passed, so the application
		// context is used.
		if (mContext == null)
			mContext = this.getActivity().getApplicationContext();
		mAllString = getResources().getString(R.string.lbl_map_filter_all);
		View v = inflater.inflate(R.layout.guide, null);
		
		
		
		
		mListView = (ListView)v.findViewById(R.id.list_view);
		mGridView =(GridView) v.findViewById(R.id.grid);
		
		this.mImgMacrotipologyContainer=(RelativeLayout) v.findViewById(R.id.imgMacrotipologyContainer);
		
		
		
		
		// Grid mode needs both a tablet and level 0; every other case takes the list branch.
		if(Utility.isTablet(this.mContext)){
		
			if (this.mGuideMenuType.getLevel()==0){
				this.mManageGridMode=true;
					
			}
		}
	
		if(mManageGridMode){
			mImgMacrotipologyContainer.setVisibility(View.GONE);
			mGridView.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
			
			mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> listView, View view,
						int pos, long id) {
					GuideMenuType guideMenuTypeInLine = mGuideMenuTypes.get(pos);
					// The RSS macrotipology id is kept as a string resource; parseInt throws if it
					// is not a plain integer.
					int IdRssMacrotipology = Integer.parseInt( mContext.getResources().getString(R.string.rss_microtipology));
					//controllo i livelli e in caso istanzio un nuovo GUIDE fragment
					if (!guideMenuTypeInLine.isAllItems() && checkNextLevel(guideMenuTypeInLine.getLevel(), guideMenuTypeInLine.getMacrotipology().getIdmacrotipology() )) {
						GuideFragment e = new GuideFragment(
								mContext,
								guideMenuTypeInLine);
						mBaseActivity.addContent(e, 0);
						
					}else if (guideMenuTypeInLine.getMacrotipology().getIdmacrotipology()==-2) {
						EditorialSheetFragment e = new EditorialSheetFragment(
								mContext,
								guideMenuTypeInLine);
						mBaseActivity.addContent(e, 0);
					}else  if (guideMenuTypeInLine.getMacrotipology().getIdmacrotipology() == IdRssMacrotipology) {
						
						RssListFragment rss_lf = new RssListFragment(mContext,guideMenuTypeInLine);
						mBaseActivity.addContent(rss_lf, 0);
					}
					else {
						
						
						ListFragment newListFragment = new ListFragment(
								mContext, guideMenuTypeInLine);
						mBaseActivity.addContent(newListFragment, 0);
					}

				}
			});
			
		}else {
			// In list mode the macrotipology image container shows only on tablets.
			if(Utility.isTablet(this.mContext)){
				mImgMacrotipologyContainer.setVisibility(View.VISIBLE);
			}else {
				mImgMacrotipologyContainer.setVisibility(View.GONE);
			}
				
			
			
			mListView.setVisibility(View.VISIBLE);
			mGridView.setVisibility(View.GONE);
			
			
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> listView, View view,
						int pos, long id) {
		
					GuideMenuType guideMenuTypeInLine = mGuideMenuTypes.get(pos);
			
					// Same order of tests as the grid handler; the RSS id is parsed only once
					// going deeper is ruled out.
					if (!guideMenuTypeInLine.isAllItems() && checkNextLevel(guideMenuTypeInLine.getLevel(), guideMenuTypeInLine.getMacrotipology().getIdmacrotipology() )) {
						GuideFragment e = new GuideFragment(
								mContext,
								guideMenuTypeInLine);
						mBaseActivity.addContent(e, 0);
					} else {
						
						
						int IdRssMacrotipology = Integer.parseInt( mContext.getResources().getString(R.string.rss_microtipology));
						if (guideMenuTypeInLine.getMacrotipology().getIdmacrotipology()==-2) {
							EditorialSheetFragment ef = new EditorialSheetFragment(
									mContext,
									guideMenuTypeInLine);
							mBaseActivity.addContent(ef, 0);
						}else  if (guideMenuTypeInLine.getMacrotipology().getIdmacrotipology() == IdRssMacrotipology) {
							RssListFragment rss_lf = new RssListFragment(mContext,guideMenuTypeInLine);
							mBaseActivity.addContent(rss_lf, 0);
						}else {
							ListFragment newListFragment = new ListFragment(
									mContext, guideMenuTypeInLine);
							mBaseActivity.addContent(newListFragment, 0);
						}
						
					}

				}
			});
			
			// On a tablet this branch runs only at levels above 0, so mGuideMenuType carries a
			// macrotipology here; the root entry is built with none.
			if (Utility.isTablet(mContext)) {
				ImageView imgNode = (ImageView) v
						.findViewById(R.id.imgNode);
				imgNode.setImageDrawable(Utility
						.getMacrotipologyVerticalDrawable(mContext, mGuideMenuType
								.getMacrotipology().getIdmacrotipology()));
			}
		}
		
		// The guide background image stays only at the top level.
		if (mGuideMenuType.getLevel() != 0) {
			ImageView imgBkg = (ImageView) v
					.findViewById(R.id.imgGuideBkg);
			imgBkg.setVisibility(View.GONE);
		}
		mFirstLevelActivity = (FirstLevelActivity) this.getActivity();
		
		// Started after the views and click listeners are set up, so its onPostExecute can bind
		// the adapter and clear the loading state.
		new UpdateTask().execute();


		return v;
	}
	
	
	
	
	
	
	/**
	 * Runs on UpdateTask's background thread. Level 0 lists macrotipologies, levels 1 and 2 follow
	 * the resource array, and level 3 or above returns an empty list.
	 */
	private ArrayList<GuideMenuType> retrieve(
			GuideMenuType pGuideMenuType) {
		ArrayList<GuideMenuType> guideMenuTypes = new ArrayList<GuideMenuType>();
		if (pGuideMenuType.getLevel() == 0) {
			//macrotipologie
			Macrotipology rssMicrotipology=null;
			// An RSS entry is offered only when rss_link is not empty.
			if (!TextUtils.isEmpty(mContext.getResources().getString(R.string.rss_link)))
				rssMicrotipology=Utility.getRssMacrotipology(mContext);
		
			List<Macrotipology> macrotipologies = DatabaseManager.getInstance()
					.getAllMacrotipology();
			Iterator<Macrotipology> iteratorM = macrotipologies.iterator();
			boolean rssInserted=false;
			// The RSS entry is added once, before the first macrotipology, so it heads the list;
			// with no macrotipologies in the database the loop never runs and no RSS entry is
			// added.
			while (iteratorM.hasNext()) {
				if (rssMicrotipology!=null && !rssInserted){
						rssInserted=true;
						guideMenuTypes.add(GuideMenuType.newinstance(rssMicrotipology, null, null,
								null, null, ModelTypeEnum.MACROTIPOLOGY,
								rssMicrotipology.getDescription(), pGuideMenuType.getLevel() + 1, false));
				}
				Macrotipology macrotipology = iteratorM.next();
				
				guideMenuTypes.add(GuideMenuType.newinstance(macrotipology, null, null,
						null, null, ModelTypeEnum.MACROTIPOLOGY,
						macrotipology.getDescription(), pGuideMenuType.getLevel() + 1, false));
			}
			
		} else if (pGuideMenuType.getLevel() < 3) {
			// Example: level 1 and id -2 give "l1t-2", then "l1t_2", because resource names cannot
			// contain '-'.
			String mKeyMacrotipology = "l"
					+ String.valueOf(pGuideMenuType.getLevel()) + "t"
					+ String.valueOf(pGuideMenuType.getMacrotipology()
							.getIdmacrotipology());
			mKeyMacrotipology = mKeyMacrotipology.replace("-", "_");
			// getIdentifier returns 0 when no such array exists, and getStringArray then throws
			// Resources.NotFoundException, which UpdateTask catches, so nothing is bound.
			String[] array = mContext.getResources().getStringArray(
					mContext.getResources().getIdentifier(
							mKeyMacrotipology, "array",
							mContext.getPackageName() ));
			GuideAdapterMacrotipology ma = new GuideAdapterMacrotipology(mContext);

			for (int i = 0; i < array.length; i++) {
				// Every array item is tested against each token, case-insensitively, so the
				// array's order sets the order of the sections.
				if (array[i].equalsIgnoreCase("ALL")) {
					// tutti
					State state = null;

					if (pGuideMenuType.getState() != null)
						state = pGuideMenuType.getState();


					// The "all" entry keeps the parent's macrotipology and state, has no
					// ModelTypeEnum and is flagged as all-items, which stops the click handlers
					// from going deeper.
					guideMenuTypes.add(GuideMenuType.newinstance(pGuideMenuType.getMacrotipology(), null, null,
							null, state, null, mAllString,
							pGuideMenuType.getLevel() + 1, true));
				}
				if (array[i].equalsIgnoreCase("TIPOLOGY")) {
					// tipologie
					List<Tipology> tipology = DatabaseManager.getInstance()
							.getAllTipology(pGuideMenuType.getMacrotipology().getId());
					Iterator<Tipology> iteratorT = tipology.iterator();
					State state = null;
					if (pGuideMenuType.getState() != null)
						state = pGuideMenuType.getState();
					while (iteratorT.hasNext()) {
						Tipology t = iteratorT.next();
						
						// Tipology entries are fixed at level 3, where retrieve returns nothing.
						GuideMenuType gmt=GuideMenuType.newinstance(pGuideMenuType.getMacrotipology(), t, null,
								null, state, ModelTypeEnum.MACROTIPOLOGY,
								t.getDescription(), 3, false);
						
						// Entries are kept only when couldIaddPin finds matching records for them.
						if (couldIaddPin(gmt))
							guideMenuTypes.add(gmt);
					}
				}
				if (array[i].equalsIgnoreCase("PLACE")) {
					// luoghi
					List<State> state = DatabaseManager.getInstance()
							.getAllState();
					Iterator<State> iteratorS = state.iterator();

					while (iteratorS.hasNext()) {
						State s = iteratorS.next();
						
						// Place entries are level 2, so a place can open one more menu level when
						// an "l2t<id>" array exists.
						GuideMenuType gmt=GuideMenuType.newinstance(pGuideMenuType.getMacrotipology(), null, null,
								null, s, ModelTypeEnum.STATE, s.getName(), 2, false);
						
						if (couldIaddPin(gmt))
							guideMenuTypes.add(gmt);
					}
				}
				if (array[i].equalsIgnoreCase("PRICERANGE")) {
					// fasce di prezzo
					List<PriceRange> prizerange = DatabaseManager
							.getInstance().getAllPriceRange(pGuideMenuType
									.getMacrotipology().getId());
					Iterator<PriceRange> iteratorR = prizerange.iterator();
					while (iteratorR.hasNext()) {
						
						PriceRange p = iteratorR.next();
						
						// Price-range entries carry the parent's state and are labelled with
						// getAlternative.
						GuideMenuType gmt=GuideMenuType.newinstance(pGuideMenuType.getMacrotipology(), null, null,
								p, pGuideMenuType.getState(), ModelTypeEnum.PRICERANGE,
								p.getAlternative(), 3, false);
						
						if (couldIaddPin(gmt))
								guideMenuTypes.add(gmt);
					}
				}
				if (array[i].equalsIgnoreCase("PERIOD")) {
					// periodi
					List<Period> period = DatabaseManager.getInstance()
							.getAllPeriod();
					Iterator<Period> iteratorP = period.iterator();
					while (iteratorP.hasNext()) {
						Period p = iteratorP.next();
						
						GuideMenuType gmt=GuideMenuType.newinstance(pGuideMenuType.getMacrotipology(), null,
								p, null, pGuideMenuType.getState(), ModelTypeEnum.MACROTIPOLOGY,
								p.getName(), 3, false);
						
						if (couldIaddPin(gmt))
							guideMenuTypes.add(gmt);
					}
				}
			}
			

		}

		return guideMenuTypes;
	}
	
	/**
	 * True only when a string array named "l<level>t<id>" exists; its contents are not read.
	 * Example: level 2 and id 5 look up "l2t5".
	 */
	private boolean checkNextLevel(int pLevel,int pIdmacrotipology) {
		boolean returnValue = false; 
		try{
			
			
			
			String mKeyMacrotipology = "l"
					+ String.valueOf(pLevel) + "t"
					+ String.valueOf(pIdmacrotipology);
			mKeyMacrotipology = mKeyMacrotipology.replace("-", "_");
			@SuppressWarnings("unused")
			String[] array = mContext.getResources().getStringArray(
					mContext.getResources().getIdentifier(
							mKeyMacrotipology, "array",
							mContext.getPackageName()));
			
			returnValue = true;
			
			
		}catch(Resources.NotFoundException e){
			returnValue = false;
		}
		
		return returnValue;
	}
	
	/**
	 * Id -2 is always kept, id -1 is checked with thereAreSomeDummyPlace, and any other id with
	 * thereAreSomeDummyPdi.
	 */
	private boolean couldIaddPin(GuideMenuType pGuideMenuType){
		boolean returnValue = false;
		 if (pGuideMenuType.getMacrotipology().getIdmacrotipology()==-2) 
			 returnValue = true;
		 else if(pGuideMenuType.getMacrotipology().getIdmacrotipology()==-1){
			 returnValue =DatabaseManager.getInstance().thereAreSomeDummyPlace(pGuideMenuType, "");
		 }
		 else 
			 returnValue =DatabaseManager.getInstance().thereAreSomeDummyPdi(pGuideMenuType,"");	
		 return returnValue;
		
		 
	}
	
	
	/**
	 * Parses the feed at rss_link; result is true only when at least one article is read, and any
	 * exception makes it false.
	 */
	class RSSChecker extends AsyncTask<Void, String, Boolean>{
		Boolean result = true;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			
		}

		@Override
		protected Boolean doInBackground(Void... unused) {
			try {
				
			    SAXParserFactory spf = SAXParserFactory.newInstance();
			    // external entities are not needed to read the feed
			    try {
			        // Turning off external entities is best effort; a parser that rejects either
			        // feature is still used.
			        spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			        spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			    } catch (Exception ignored) {
			    }
			    SAXParser sp = spf.newSAXParser();
			    XMLReader xr = sp.getXMLReader();
			    @SuppressWarnings("deprecation")
				URL url = new URL(mContext.getResources().getString(R.string.rss_link));
			    RssHandler rh = new RssHandler();
			    xr.setContentHandler(rh);
			    InputStream feed = url.openStream();
			    // The stream is closed even when parsing throws.
			    try {
			        xr.parse(new InputSource(feed));
			    } finally {
			        feed.close();
			    }
					
					
					// Guide entries are kept only if the feed has articles; no articles removes
					// the RSS entry in onPostExecute.
					result = (rh.getArticleList().size()>0);
				

			} catch (Exception e) {
				e.printStackTrace();
				
				result = false;
			}
			return result;

		}

		@Override
		protected void onPostExecute(Boolean pResult) {

			//rimuovo il rss dal MENU
			if(!result) {
				// Entries are matched only by a description exactly equal to "RSS", and any entry
				// with that label is dropped.
				List<GuideMenuType> bufferGuideMenuType =new ArrayList<GuideMenuType>();
				for (int i = 0; i < mGuideMenuTypes.size(); i++) {
					if (!mGuideMenuTypes.get(i).getDescription().equals("RSS"))
						bufferGuideMenuType.add(mGuideMenuTypes.get(i));
				}
				
				mGuideMenuTypes = new ArrayList<GuideMenuType>();
				mGuideMenuTypes.addAll(bufferGuideMenuType);
			}
				// This binds the adapter instead of UpdateTask, which skipped binding once it
				// found the RSS entry.
				GuideAdapter mGa = new GuideAdapter(mContext, mManageGridMode);
				mGa.setMenus(mGuideMenuTypes, mContext);	
				
				if(mManageGridMode)
					mGridView.setAdapter(mGa);
				else
					mListView.setAdapter(mGa);
				
				
			
		}
		

	
	}
	
	/**
	 * Fills mGuideMenuTypes off the main thread, then binds it or passes binding to RSSChecker.
	 */
	class UpdateTask extends AsyncTask<Void, String, Boolean> {
		Boolean result = true;
		

		@Override
		protected Boolean doInBackground(Void... unused) {
			try {

				mGuideMenuTypes = retrieve(mGuideMenuType);

			} catch (Exception e) {
				e.printStackTrace();
			
				// Any failure in retrieve, such as a missing resource array, leaves the view
				// without an adapter.
				result = false;
			}
			return result;

		}

		@Override
		protected void onPostExecute(Boolean pResult) {

			if (pResult) {
				
				
				GuideAdapter mGa = new GuideAdapter(mContext, mManageGridMode);

				mGa.setMenus(mGuideMenuTypes, mContext);

				
				boolean updateLayout =true;
				// The first entry labelled "RSS" starts RSSChecker and defers binding to it;
				// entries with a null or empty description are skipped.
				for(int i =0; i<mGa.getCount();i++) {
					GuideMenuType gt = mGa.mGuideMenuType.get(i);
					if (gt.getDescription()!=null && !TextUtils.isEmpty(gt.getDescription()))
						if (mGa.mGuideMenuType.get(i).getDescription().equals("RSS")) {
					
						new RSSChecker().execute();
						updateLayout=false;
						break;
					}
				}
				
				if (updateLayout){
					if(mManageGridMode)
						mGridView.setAdapter(mGa);
					else
						mListView.setAdapter(mGa);

					mGa.notifyDataSetChanged();
				}
			}
			// The loading indicator is removed whether or not an adapter was bound, and before any
			// RSS check finishes.
			mFirstLevelActivity.removeLoading();
				
			
		}

		
	}
}
