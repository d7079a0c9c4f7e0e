/*
 * Hosts the app's screens inside a sliding-menu activity. Fragments are placed into content_frame
 * through switchContent, addContent and replaceContent, and they report back through
 * restoreActionBar and setOptionMenu, which store the menu type in the static mCurrentMenu and
 * force onPrepareOptionsMenu to rebuild the action bar. Most action-bar selections are not handled
 * here but are turned into small event objects posted on the default EventBus for whatever
 * subscribes. A back-stack listener calls onFragmentResume on the fragment in content_frame after
 * each stack change. A Play services LocationClient is connected in onStart and disconnected in
 * onStop, and getMyLocationAndUpdateit reads its last fix on demand.
 */
package com.selvonix.android.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.IntentSender;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.ListFragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.location.LocationClient;
import com.slidingmenu.lib.SlidingMenu;
import com.slidingmenu.lib.app.SlidingFragmentActivity;
import com.selvonix.android.R;
import com.selvonix.android.core.Utility;
import com.selvonix.android.db.DatabaseManager;
import com.selvonix.android.facebook.FacebookShareUtils;
import com.selvonix.android.facebook.share_facebook.ShareUtils;
import com.selvonix.android.fragments.BaseFragment;
import com.selvonix.android.fragments.DetailFragment;
import com.selvonix.android.fragments.PagerDetailFragment;
import com.selvonix.android.fragments.RssListFragment;
import com.selvonix.android.models.GuideVerdiActionBar;

import de.greenrobot.event.EventBus;

public class BaseActivity extends SlidingFragmentActivity implements GooglePlayServicesClient.ConnectionCallbacks, GooglePlayServicesClient.OnConnectionFailedListener {

	/**
	 * Empty list fragment shown behind the content as the sliding menu; onCreate creates it and
	 * puts it into menu_frame.
	 */
	protected ListFragment mFrag;
	/**
	 * Fragment most recently passed to switchContent, addContent or replaceContent; the runnable
	 * posted by switchContent reads it later, so a second call before that runnable runs changes
	 * what gets committed.
	 */
	protected Fragment mContent;
	/**
	 * True while the home button should act as back rather than open the sliding menu; set by
	 * modifyActionBar, and by restoreActionBar from the back-stack depth.
	 */
	protected boolean mSecondLevel = false;
	/**
	 * Menu position of the current content, stored by the content methods and read back through
	 * getMenuPositionSelected.
	 */
	protected int mMenuPositionSelected = 0;
	/**
	 * Set to this when the share popup opens, so the anonymous popup listener can hand the
	 * activity to the Facebook share call.
	 */
	protected Activity currentActivity;
	
	//ENUM
	public static final int MENU_NONE = 0;
	/**
	 * Menu types for setOptionMenu; onPrepareOptionsMenu maps each value to one menu resource and
	 * falls back to the superclass for any other number.
	 */
	public static final int MENU_MAP = 1;
	public static final int MENU_MAP_OFFLINE = 2;
	public static final int MENU_SEARCH = 3;
	public static final int MENU_DETAIL_SHARE = 4;
	public static final int MENU_FAVOURITES = 5;
	public static final int MENU_FAVOURITES_CONFIRM = 6;
	public static final int MENU_SEARCH_ELEMENT = 7;
	public static final int MENU_MAP_PIN = 8;
	public static final int MENU_RSS_REFRESH = 9;
	
	/**
	 * Static, so the chosen menu type is shared by every instance of this activity and its
	 * subclasses and outlives a single instance.
	 */
	public static int mCurrentMenu = MENU_NONE;

	/**
	 * Payload values carried by the DeleteFavourites, UpdateMapType and SearchMenu events.
	 */
	public enum OperationType {CONFIRM, CANCEL}
	public enum MapType {NORMAL, SATELLITE, HYBRID, TERRAIN}
	public enum SearchMenuOptions {SEARCH, RECENT, AR}


	/**
	 * Search menu item, assigned only when the MENU_SEARCH menu is inflated, which is why
	 * onSearchRequested checks it for null.
	 */
	public MenuItem searchItem;
	/**
	 * Text field inside the search action view, looked up again each time the search menu is
	 * inflated.
	 */
	public EditText mEditText;
	/**
	 * Body text for both share routes; it starts empty, so a share with no text set still carries
	 * the store link.
	 */
	String mShareText="";
	/**
	 * Chooses between the favourite-on and favourite-off detail menus whenever the menu is
	 * rebuilt.
	 */
	public boolean mIsFav=false;
	/**
	 * Favourite item of the detail menu, replaced each time MENU_DETAIL_SHARE is inflated so the
	 * favourite setters restyle the visible item.
	 */
	MenuItem pdiDetailFavorite;
	/**
	 * Latest text from the search field, as last posted in a SearchInList event.
	 */
	String mSearchString;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The title stays blank until a content fragment supplies one through the content methods.
		setTitle("");

		// Main Menu
		setBehindContentView(R.layout.menu_frame);
		FragmentTransaction t = this.getSupportFragmentManager().beginTransaction();
		mFrag = new ListFragment();
		t.replace(R.id.menu_frame, mFrag);
		t.commit();

		//Sliding Menu
		SlidingMenu sm = getSlidingMenu();
		sm.setShadowWidthRes(R.dimen.shadow_width);
		sm.setShadowDrawable(R.drawable.shadow);
		sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		sm.setFadeDegree(0.8f);
		// Tablets get no swipe-to-open; phones can open the menu by swiping anywhere on the
		// content.
		if(Utility.isTablet(this)){
			sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
		}else{
			sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		}

		getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		getSupportActionBar().setHomeButtonEnabled(true);		

		getSupportActionBar().setIcon(R.drawable.inc_open_menu);

		// Lets the fragment that becomes visible after a back navigation restore its own title and
		// menu.
		getSupportFragmentManager().addOnBackStackChangedListener(getListener());

		// The sliding menu starts disabled; nothing in this class enables it again.
		sm.setEnabled(false);

		//LOCATION SERVICE
		mLocationClient = new LocationClient(this, this, this);		
	}


	@Override
	public boolean onPrepareOptionsMenu (Menu menu){

		// Cleared first because this runs again after every invalidateOptionsMenu, and inflating
		// on top of the old items would duplicate them.
		menu.clear();

		// Example: setOptionMenu(MENU_MAP) stores 1 in mCurrentMenu, invalidates the menu, and
		// this switch then inflates map_menu.
		switch (mCurrentMenu){

			case MENU_NONE:		    
				getSupportMenuInflater().inflate(R.menu.main, menu);
				break;

			case MENU_MAP:
				getSupportMenuInflater().inflate(R.menu.map_menu, menu);
				break;
			case MENU_MAP_OFFLINE:
				getSupportMenuInflater().inflate(R.menu.map_offline_menu, menu);
				break;
			case MENU_SEARCH:
				getSupportMenuInflater().inflate(R.menu.search, menu);
				searchItem = menu.findItem(R.id.menu_search);
				// Collapsible action view, so the expand and collapse callbacks below fire as the
				// search field opens and closes.
				searchItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);

				searchItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
					@Override
					public boolean onMenuItemActionExpand(MenuItem menuItem) {
						// Focus and keyboard are posted so they run after the expansion has been
						// processed.
						mEditText.post(new Runnable() {
							@Override
							public void run() {
								mEditText.requestFocus();								
								InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
								imm.showSoftInput(mEditText, InputMethodManager.SHOW_IMPLICIT);
							}
						});
						return true;
					}

					@Override
					public boolean onMenuItemActionCollapse(MenuItem menuItem) {
						mEditText.post(new Runnable() {
							@Override
							public void run() {
								InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
								imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
							}
						});
						// The keyboard is hidden at once and again once the collapse has been
						// processed.
						InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
						return true;
					}

				});

				// Assigned after the expand listener is set; that listener only reads mEditText
				// when the item expands, by which time this line has run.
				mEditText = (EditText) searchItem.getActionView().findViewById(R.id.text_field);
				mEditText.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						// a touch on the right-hand drawable clears the text
						if (event.getAction() == MotionEvent.ACTION_DOWN) {
							if (mEditText.getCompoundDrawables()[2] != null) {
								// Index 2 is the right-hand compound drawable; a touch whose x
								// lies within its width of the right padding edge counts as a tap
								// on it. Example: width 400, padding 16 and a 32-pixel icon give a
								// threshold of 352.
								if (event.getX() > v.getWidth() - v.getPaddingRight() - mEditText.getCompoundDrawables()[2].getIntrinsicWidth()) {
									clearSearchText();
								}

							}
						}
						// Every touch then re-focuses the field and forces the keyboard open;
						// returning false lets the EditText still handle the touch itself.
						v.clearFocus();
						v.requestFocus();
						InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromInputMethod(v.getWindowToken(), 0);
						imm.showSoftInput(v, InputMethodManager.SHOW_FORCED);

						return false;
					}
				});        	


				mEditText.addTextChangedListener(new TextWatcher() {
					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {}
					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
					@Override
					public void afterTextChanged(Editable s) {
						// Every edit, including the reset to empty in clearSearchText, posts a
						// SearchInList with the whole current text rather than the change.
						mSearchString = s.toString();
						EventBus.getDefault().post(new SearchInList(mSearchString));
					}          
				});
				mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
						// Only the search key closes the keyboard and consumes the action; any
						// other action returns false and gets the default handling.
						if (actionId == EditorInfo.IME_ACTION_SEARCH) {
							mEditText.post(new Runnable() {
								@Override
								public void run() {
									InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
									imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
								}
							});
							InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
							return true;
						} 
						return false;
					}
				});

				break;

			case MENU_FAVOURITES:
				getSupportMenuInflater().inflate(R.menu.favourites, menu);
				break;	 
			case MENU_FAVOURITES_CONFIRM:
				getSupportMenuInflater().inflate(R.menu.favourites_confirm, menu);
				break;	 
			case MENU_DETAIL_SHARE:
				// The resource is picked by mIsFav because the favourite icon and title come from
				// the menu file itself.
				if (mIsFav){
					getSupportMenuInflater().inflate(R.menu.pdi_share_fav_on, menu);
				}
				else{
					getSupportMenuInflater().inflate(R.menu.pdi_share_fav_off, menu);
				}
				// Kept so setPdiDetailMenuItemFavOn and Off can restyle the item without
				// rebuilding the menu.
				pdiDetailFavorite = menu.findItem(R.id.pdi_detail_favorite); 
				break;

			case MENU_SEARCH_ELEMENT:
				getSupportMenuInflater().inflate(R.menu.search_menu, menu);
				break;	 
			case MENU_MAP_PIN:
				getSupportMenuInflater().inflate(R.menu.map_menu_pin, menu);
				break;	 

			case MENU_RSS_REFRESH:
				getSupportMenuInflater().inflate(R.menu.rss_refresh, menu);
				break;	 

			default:
				// Unknown menu types get whatever the superclass does, after the clear above.
				return super.onPrepareOptionsMenu(menu);

		}

		return true;
	}



	/**
	 * Builds a plain-text ACTION_SEND intent whose text is mShareText, a newline and the store
	 * URL.
	 */
	private Intent getDefaultShareIntent() {
		final Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
		String appUrl = getResources().getString(R.string.google_play_url) + getApplicationContext().getPackageName();
		shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, mShareText+"\n"+appUrl);
		shareIntent.setType("text/plain");
		return shareIntent;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		final FragmentManager fm = getSupportFragmentManager();
		switch (item.getItemId()) {
			// Home acts as back on second-level screens; otherwise it toggles the sliding menu, on
			// phones only.
			case android.R.id.home:
				if (mSecondLevel){
					onBackPressed();
				}
				else{
					if (!Utility.isTablet(this))
						toggle();
				}
				break;

			// Favourite, map-type, map-filter and search options are not acted on here; each posts
			// an event for its subscribers and is reported as handled.
			case R.id.menu_favourites_delete:
				EventBus.getDefault().post(new SwitchToDeleteFavourite());
				break;	
			case R.id.menu_favourites_delete_confirm:
				EventBus.getDefault().post(new DeleteFavourites(OperationType.CONFIRM));
				break;	
			case R.id.menu_favourites_delete_cancel:
				EventBus.getDefault().post(new DeleteFavourites(OperationType.CANCEL));
				break;	

			case R.id.menu_normal:
				EventBus.getDefault().post(new UpdateMapType(MapType.NORMAL));
				break;	

			case R.id.menu_satellite:
				EventBus.getDefault().post(new UpdateMapType(MapType.SATELLITE));
				break;	

			case R.id.menu_hybrid:
				EventBus.getDefault().post(new UpdateMapType(MapType.HYBRID));
				break;	

			case R.id.menu_terrain:
				EventBus.getDefault().post(new UpdateMapType(MapType.TERRAIN));
				break;	

			case R.id.menu_map_filter:
				EventBus.getDefault().post(new CallMapFilter());
				break;	

			case R.id.pdi_detail_favorite:
				// The detail menu is shown while a DetailFragment or a PagerDetailFragment fills
				// content_frame; the pager passes the item to its current page.
				Fragment detail = fm.findFragmentById(R.id.content_frame);
				if (detail instanceof PagerDetailFragment)
					((PagerDetailFragment) detail).setMyFav();
				else
					((DetailFragment) detail).setFav();
				break;	


			// The popup is anchored to the view that carries the share item's id.
			case R.id.menu_share:
				currentActivity = this;
				View menuItemView = findViewById(item.getItemId()); 
				PopupMenu popupMenu = new PopupMenu(this, menuItemView );
				// From Ice Cream Sandwich on, PopupMenu.inflate is used; older versions inflate
				// into the popup's menu through its own inflater.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH){
					popupMenu.inflate(R.menu.menu_share);
				}
				else{
					popupMenu.getMenuInflater().inflate(R.menu.menu_share, popupMenu.getMenu());
				}
				popupMenu.show();

				popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
					@Override
					public boolean onMenuItemClick(android.view.MenuItem item) {

							// The store link is the Play URL string followed by the package name.
							// In this build the package name is com.selvonix.android.sicilia.
							String appUrl = getResources().getString(R.string.google_play_url) + getApplicationContext().getPackageName();	

						switch(item.getItemId()){
							// Normal share: mShareText, a newline and the store link go into a
							// chooser titled with the share string.
							case R.id.action_share_normal:
								String body = mShareText;
								appUrl = getResources().getString(R.string.google_play_url) + getApplicationContext().getPackageName();
									body += "\n" + appUrl;
									Intent sharingIntent = ShareUtils.getShareChooser(getApplicationContext(),
											getResources().getString(R.string.app_name),
											body,
											getString(R.string.share)
											);
									startActivity(sharingIntent);
								break;
							// Facebook share passes the text and the store link separately, along
							// with the share icon string, from the activity saved in
							// currentActivity.
							case R.id.action_share_facebook:
								String stringToShare = mShareText;
								
								FacebookShareUtils.shareOnFacebook
										(currentActivity, 
												stringToShare, 
												appUrl,
												getResources().getString(R.string.facebook_icon_share)
												);
								break;
						}
						// Every popup click is reported as handled, even one that matches neither
						// share option.
						return true;
					}


				});
			break;	

			// This item belongs to the RSS menu, so the fragment in content_frame is expected to
			// be an RssListFragment.
			case R.id.menu_rss_refresh:
				RssListFragment rss_lf = (RssListFragment) fm.findFragmentById(R.id.content_frame);
				rss_lf.refreshList();
				
				break;	
			
			// Consumed with no action; the search item works through its expandable action view
			// instead.
			case R.id.menu_search:
				break;	

			case R.id.menu_search_filter:
				EventBus.getDefault().post(new SearchMenu(SearchMenuOptions.SEARCH));
				break;
			case R.id.menu_search_recent:
				EventBus.getDefault().post(new SearchMenu(SearchMenuOptions.RECENT));
				break;
			case R.id.menu_search_augmented_reality:
				EventBus.getDefault().post(new SearchMenu(SearchMenuOptions.AR));
				break;
			default:
				return super.onOptionsItemSelected(item);
		}
		return true;
	}

	public int getMenuPositionSelected(){
		return mMenuPositionSelected;
	}

	/**
	 * Toggles the sliding menu, so it opens the menu if it is currently closed.
	 */
	public void closeContent(){
		this.getSlidingMenu().toggle();
	}

	/**
	 * Removes the fragment in content_frame if there is one; the transaction is committed even
	 * when it is empty.
	 */
	public void removeCurrentFragment(){
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		Fragment currentFrag = getSupportFragmentManager().findFragmentById(R.id.content_frame);
		if (currentFrag != null)
			transaction.remove(currentFrag);
		transaction.commit();
	}

	/**
	 * Registered in onCreate. On each back-stack change the fragment now in content_frame is told
	 * it is visible again; a fragment there that is not a BaseFragment throws ClassCastException,
	 * which the catch prints and ignores.
	 */
	private FragmentManager.OnBackStackChangedListener getListener() {
		FragmentManager.OnBackStackChangedListener result = new FragmentManager.OnBackStackChangedListener() {
			public void onBackStackChanged() {
				FragmentManager manager = BaseActivity.this.getSupportFragmentManager();

				if (manager != null) {
					try{
						BaseFragment currFrag = (BaseFragment) manager.findFragmentById(R.id.content_frame);
						if (currFrag != null){

							currFrag.onFragmentResume();
						}
					}catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		};
		return result;
	}


	/**
	 * Top-level navigation: clears the back stack, then on a later turn of the message loop
	 * replaces content_frame with the fragment, sets its title and shows the content.
	 */
	public void switchContent(Fragment fragment, int menuPosition) {
		mContent = fragment;
		mMenuPositionSelected =  menuPosition;

		FragmentManager fm = getSupportFragmentManager();
		// popBackStack is asynchronous, so the entry count stays the same while this loop runs and
		// one pop is queued per entry.
		for(int i = 0; i < fm.getBackStackEntryCount(); ++i) {
			fm.popBackStack();
		}

		// Posted so the queued pops run before the replace transaction.
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				try{
					FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
					transaction.replace(R.id.content_frame, mContent);
					transaction.commit();

					// Expects a BaseFragment; any exception here is printed and swallowed, and the
					// title and menu state stay as they were.
					getSupportActionBar().setTitle(((BaseFragment) mContent).getGuideVerdiActionBar().getTitle());
					getSlidingMenu().showContent();

				}catch (Exception e) {
					e.printStackTrace();
				}
			}

		});
	}

	/**
	 * Second-level navigation: adds the fragment over the current one and records it on the back
	 * stack, so back returns to the screen underneath.
	 */
	public void addContent(Fragment fragment, int currentNumber) {
		mContent = fragment;

		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.add(R.id.content_frame, mContent);
		ft.addToBackStack(null);
		ft.commit();

		// The title is set at once from the fragment's action-bar model, unlike switchContent,
		// which sets it in the posted runnable.
		getSupportActionBar().setTitle(((BaseFragment) mContent).getGuideVerdiActionBar().getTitle());
		mMenuPositionSelected = currentNumber;
		getSlidingMenu().showContent();
	}
	/**
	 * Swaps the top second-level screen: the pop of the current entry is queued before this add
	 * commits, so the stack depth is unchanged. Example: depth 2 drops to 1, then returns to 2
	 * with the new fragment on top.
	 */
	public void replaceContent(Fragment fragment, int currentNumber) {
		mContent = fragment;

		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		FragmentManager fm = getSupportFragmentManager();
		fm.popBackStack();
		ft.add(R.id.content_frame, mContent);
		ft.addToBackStack(null);
		ft.commit();

		getSupportActionBar().setTitle(((BaseFragment) mContent).getGuideVerdiActionBar().getTitle());
		mMenuPositionSelected = currentNumber;
		getSlidingMenu().showContent();
	}

	/**
	 * Shows the back arrow and makes home act as back.
	 */
	public void modifyActionBar(){
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		mSecondLevel = true;
	}

	/**
	 * Sets the arrow and mSecondLevel from the stack depth, where zero entries means a top-level
	 * screen whose home button opens the menu, then applies the fragment's title and menu type.
	 */
	public void restoreActionBar(GuideVerdiActionBar guideVerdiActionBar){
		FragmentManager manager = BaseActivity.this.getSupportFragmentManager();

		if(manager.getBackStackEntryCount() == 0){
			getSupportActionBar().setDisplayHomeAsUpEnabled(false);
			mSecondLevel = false;
		}else{
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			mSecondLevel = true;
		}

		getSupportActionBar().setTitle(guideVerdiActionBar.getTitle());
		setOptionMenu(guideVerdiActionBar.getMenuType());
	}

	/**
	 * Phones can open the menu by swiping anywhere on the content; tablets never get
	 * swipe-to-open.
	 */
	public void setSlideMenuTouchModeFull(){
		SlidingMenu sm = getSlidingMenu();
		if(Utility.isTablet(this)){
			sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
		}else{
			sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		}
	}

	/**
	 * Phones can open the menu only by swiping from the screen edge; tablets still get no
	 * swipe-to-open.
	 */
	public void setSlideMenuTouchModeMargin(){
		SlidingMenu sm = getSlidingMenu();
		if(Utility.isTablet(this)){
			sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
		}else{
			sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
		}

	}

	/**
	 * Stores the menu type for every instance and asks for the options menu to be rebuilt, which
	 * leads to onPrepareOptionsMenu.
	 */
	@SuppressLint("NewApi")
	public void setOptionMenu(int pMenuType){
		mCurrentMenu = pMenuType;
		invalidateOptionsMenu();
	}


	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onResume() {
		// Initialises the database singleton, if needed, before the superclass resume runs.
		if (DatabaseManager.getInstance() == null)
			DatabaseManager.init(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * The search key expands the search field only while the search menu is current; it returns
	 * true in every case.
	 */
	@Override
	public boolean onSearchRequested() {
		if (searchItem!=null)
			searchItem.expandActionView();
		return true;
	}


	/**
	 * These event classes are non-static inner classes, so each instance keeps a reference to this
	 * activity; they only carry a payload to EventBus subscribers.
	 */
	public class Search {  
		public String searchText;        
		public Search(String pSearchText) {
			this.searchText = pSearchText;
		}  
	}

	
	/**
	 * Posted on every change of the search text.
	 */
	public class SearchInList {  
        public String searchString;        
        public SearchInList(String pSearchString) {
            this.searchString = pSearchString;
        }  
    } 
	
	
	public class CallMapFilter {  
        public CallMapFilter() {
        }  
    } 

	public class DeleteFavourites {  
		public OperationType operation;        
		public DeleteFavourites(OperationType pOperation) {
			this.operation = pOperation;
		}  
	}

	/**
	 * Carries no data; posting it is the whole signal.
	 */
	public class SwitchToDeleteFavourite {

	}


	public class Favourite {  
		public MenuItem menuItem;        
		public Favourite(MenuItem pMenuItem) {
			this.menuItem = pMenuItem;
		}  
	}  


	public class UpdateMapType {  
		public MapType mapType;        
		public UpdateMapType(MapType pMapType) {
			this.mapType = pMapType;
		}  
	}

	public class SearchMenu {  
		public SearchMenuOptions searchMenuOptions;        
		public SearchMenu(SearchMenuOptions pSearchMenuOptions) {
			this.searchMenuOptions = pSearchMenuOptions;
		}  
	}  


	/**
	 * When the field exists, setting its text to empty also fires afterTextChanged, which posts an
	 * empty SearchInList.
	 */
	public void clearSearchText(){
		if (mEditText!= null)
			mEditText.setText("");
		mSearchString = "";
	}

	/**
	 * Read only when a share option is clicked, so the last value set before the click is what
	 * gets shared.
	 */
	public void setShareText(String pShareText){
		mShareText = pShareText;
	}


	/**
	 * Updates the flag for the next menu rebuild and restyles the current item if the detail menu
	 * has already been inflated.
	 */
	public void setPdiDetailMenuItemFavOn(){
		mIsFav=true;
		if (pdiDetailFavorite!= null){
			pdiDetailFavorite.setIcon(R.drawable.btn_fav_on);
			pdiDetailFavorite.setTitle(R.string.rem_from_fav);
		}
	}

	public void setPdiDetailMenuItemFavOff(){
		mIsFav=false;
		if (pdiDetailFavorite!= null){
			pdiDetailFavorite.setIcon(R.drawable.btn_fav_off);
			pdiDetailFavorite.setTitle(R.string.add_to_fav);
		}
	}



	@Override
	public void onLowMemory(){      
		super.onLowMemory();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}


	/**
	 * Lets the fragment manager show a dialog built by Play services.
	 */
	public static class ErrorDialogFragment extends DialogFragment {

		// Field to contain the error dialog
		private Dialog mDialog;
		/**
		* Default constructor. Sets the dialog field to null
		*/
		public ErrorDialogFragment() {
			super();
			mDialog = null;
		}   
		/**
		* Set the dialog to display
		*
		* @param dialog An error dialog
		*/
		public void setDialog(Dialog dialog) {
			mDialog = dialog;
		}
		/*
		* This method must return a Dialog to the DialogFragment.
		*/
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			// setDialog must be called before show. A fragment the system recreates has lost its
			// dialog, so it then shows none instead of failing.
			if (mDialog == null)
				setShowsDialog(false);
			return mDialog;
		}
	}


	//LOCATION SERVICE
	private LocationClient mLocationClient;
	/**
	 * Last location read by getMyLocationAndUpdateit; null until a read succeeds.
	 */
	Location mMyCurrentLocation;

	/**
	 * Disconnects here and reconnects in onStart, so the location client stays tied to the
	 * activity being visible.
	 */
	@Override
	public void onStop() {
		mLocationClient.disconnect();
		super.onStop();
	}


	@Override
	public void onStart() {
		super.onStart();
		mLocationClient.connect();
	}

	/**
	 * Returns true only for SUCCESS; otherwise it shows Play services' own error dialog when one
	 * is provided and returns false.
	 */
	private boolean servicesConnected() {
		int resultCode =
		GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
		if (resultCode == ConnectionResult.SUCCESS) {
			return true;
		} else {
			Dialog dialog;
			dialog = GooglePlayServicesUtil.getErrorDialog(resultCode, this, 0);
			if (dialog != null) {
				ErrorDialogFragment errorFragment = new ErrorDialogFragment();
				errorFragment.setDialog(dialog);
				errorFragment.show(getSupportFragmentManager(), "GuideVerdi");
			}
			return false;
		}
	}
	/**
	 * Returns the cached location without refreshing it.
	 */
	public Location getMyLocation(){
		return mMyCurrentLocation;
	}

	public Location getMyLocationAndUpdateit(){
		// If Play services are unavailable, an error dialog may be shown, and while the client is
		// not connected yet the last cached location, possibly null, is returned.
		if (servicesConnected() && mLocationClient.isConnected()) {
			mMyCurrentLocation = mLocationClient.getLastLocation();
		}
		return getMyLocation();
	}

	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {
		/*
		 * Google Play services can resolve some errors it detects.
		 * If the error has a resolution, try sending an Intent to
		 * start a Google Play services activity that can resolve
		 * error.
		 */
		if (connectionResult.hasResolution()) {
			try {
				// Start an Activity that tries to resolve the error
				connectionResult.startResolutionForResult(this,
				   9000);
			/*
			 * Thrown if Google Play services canceled the original
			 * PendingIntent
			 */
			} catch (IntentSender.SendIntentException e) {
				// Log the error
				e.printStackTrace();
			}
		} else {
			/*
			 * If no resolution is available, display a dialog to the
			 * user with the error.
			 */
			showErrorDialog(connectionResult.getErrorCode());
		}
	}

	/**
	 * Wraps the Play services error dialog in an ErrorDialogFragment, as servicesConnected does,
	 * but with request code 9000.
	 */
	private void showErrorDialog(int errorCode) {
        // Get the error dialog from Google Play services
        Dialog errorDialog = GooglePlayServicesUtil.getErrorDialog(
                errorCode,
                this,
                9000);

        // If Google Play services can provide an error dialog
        if (errorDialog != null) {

            // Create a new DialogFragment in which to show the error dialog
            ErrorDialogFragment errorFragment =
                    new ErrorDialogFragment();

            // Set the dialog in the DialogFragment
            errorFragment.setDialog(errorDialog);

            // Show the error dialog in the DialogFragment
            errorFragment.show(
                    getSupportFragmentManager(),
                    "GuideVerdi");
        }
    }

	/**
	 * Connection results are not used here; the location is read only on demand.
	 */
	@Override
	public void onConnected(Bundle arg0) {}

	@Override
	public void onDisconnected() {}
}
