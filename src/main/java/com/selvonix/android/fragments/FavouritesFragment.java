/*
 * Lists the user's favourites in a sticky-header list and lets several of them be deleted at once.
 * UpdateTask reads the favourite records, turns them into DummyElement rows and fills a
 * DummyElementAdapter. It shows the no-data panel when the result is empty or the load fails.
 * While the fragment is resumed it is registered on the default EventBus. SwitchToDeleteFavourite
 * turns on checkbox mode, and DeleteFavourites either runs DeleteFavouritesTask or cancels the
 * selection. The host's option menu switches between MENU_FAVOURITES and MENU_FAVOURITES_CONFIRM
 * to match the mode.
 */
package com.selvonix.android.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.emilsjolander.components.stickylistheaders.StickyListHeadersListView;
import com.selvonix.android.R;
import com.selvonix.android.activities.BaseActivity;
import com.selvonix.android.adapters.DummyElementAdapter;
import com.selvonix.android.db.DatabaseManager;
import com.selvonix.android.models.DummyElement;
import com.selvonix.android.models.Favourites;
import com.selvonix.android.models.GuideMenuType;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment") 
public class FavouritesFragment extends BaseFragment implements AdapterView.OnItemClickListener {

	BaseActivity mBaseActivity;
	StickyListHeadersListView stickyList; 
	DummyElementAdapter adapter;
	Context mContext;
	/**
	 * These are the rows on screen, replaced by each UpdateTask run. onItemClick indexes them by
	 * position, and DeleteFavouritesTask indexes them by the selected row ids.
	 */
	List<DummyElement> mDummyElement;
	List<Favourites> mFavourites;
	GuideMenuType mGuideMenuType;
	ImageView mBkgSortByDistance;
	ImageView mBkgSortByLabel;
	RelativeLayout mNoDataFound;
	RelativeLayout mSortButtons;
	String mSearchString = "";
	String searchResume = "";
	
	public FavouritesFragment() {
		super();
	}
	public FavouritesFragment(Context pContext) {
		super();
		mContext = pContext;
		getGuideVerdiActionBar().setTitle(mContext.getResources().getString(R.string.menu_favourites));
		// Fixes the menu type so that restoring the action bar brings back the favourites menu.
		getGuideVerdiActionBar().setMenuType(BaseActivity.MENU_FAVOURITES);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		
		mBaseActivity = (BaseActivity)getActivity();
				
		if (mContext == null) {
			mContext = this.getActivity().getApplicationContext();
		}

		// The title is set again here because after recreation only the no-argument constructor
		// runs.
		getGuideVerdiActionBar().setTitle(mContext.getResources().getString(R.string.menu_favourites));

		View view = inflater.inflate(R.layout.generic_list, null);
		
		mNoDataFound = (RelativeLayout)view.findViewById(R.id.no_data_found);
		
		mSortButtons = (RelativeLayout)view.findViewById(R.id.sortButtons);
		// Sorting is not offered for favourites, so the sort bar is hidden.
		mSortButtons.setVisibility(View.GONE);
		
		stickyList = (StickyListHeadersListView) view.findViewById(R.id.list);
		adapter = new DummyElementAdapter(mContext);
		stickyList.setAdapter(adapter);
		stickyList.setDrawingListUnderStickyHeader(true);
		stickyList.setOnItemClickListener(this);
		stickyList.setFastScrollEnabled(true);
		stickyList.setOnTouchListener(new View.OnTouchListener() {
		    @Override
		    public boolean onTouch(View v, MotionEvent event) {
		    	return false;
		    }
		});
		
		// Clears the host's search field when it exists, so no earlier query text is shown over
		// the favourites.
		if(mBaseActivity.mEditText!=null) mBaseActivity.mEditText.setText("");
		
		mBaseActivity.setOptionMenu(BaseActivity.MENU_FAVOURITES);
		
		return view;
	}
	
	private void showNoDataFound(boolean pAction){
		if (pAction) {
			mNoDataFound.setVisibility(View.VISIBLE);
		} else {
			mNoDataFound.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		// In checkbox mode a tap toggles the row's selection; otherwise it opens the row's detail.
		if(adapter.isShowCheckbox()){
			// Selection mode: toggle the row

			Integer selected = (int)id;
			
			// Because selected is an Integer, remove matches the object overload and drops this
			// id, not the entry at index id.
			if(adapter.getSelectedPositions().contains(selected)){
				adapter.getSelectedPositions().remove(selected);

				ImageView checkElement = (ImageView) view.findViewById(R.id.checkElement);
				checkElement.setImageResource(R.drawable.icn_check);
				
				RelativeLayout row = (RelativeLayout) view.findViewById(R.id.row);
				row.setBackgroundResource(mContext.getResources().getColor(android.R.color.transparent));
				
			}else{
				adapter.getSelectedPositions().add(selected);

				ImageView checkElement = (ImageView) view.findViewById(R.id.checkElement);
				checkElement.setImageResource(R.drawable.icn_check_selected);
				
				RelativeLayout row = (RelativeLayout) view.findViewById(R.id.row);
				row.setBackgroundColor(mContext.getResources().getColor(R.color.selector));
			}
	
		
		}else{
			
			DetailFragment mDetailFragment;
			// Macrotipology ids map as follows: -2 opens EDITORIAL, -1 PLACE, 0 ROUTE, and 1 to 4,
			// 8 and 9 PDI. For example, id 3 opens a PDI detail for the element. Any other id gets
			// a DetailFragment from the no-argument constructor, with no element id.
			switch (mDummyElement.get(position).getMacrotipologyId()) {
			case -2:
				mDetailFragment = DetailFragment.newInstance(mContext, mDummyElement.get(position).getElementId(), DetailFragment.DetailType.EDITORIAL);
				break;
			case -1:
				mDetailFragment = DetailFragment.newInstance(mContext, mDummyElement.get(position).getElementId(), DetailFragment.DetailType.PLACE);
				break;
			case 0:
				mDetailFragment = DetailFragment.newInstance(mContext, mDummyElement.get(position).getElementId(), DetailFragment.DetailType.ROUTE);
				break;
			case 1:
				mDetailFragment = DetailFragment.newInstance(mContext, mDummyElement.get(position).getElementId(), DetailFragment.DetailType.PDI);
				break;
			case 2:
				mDetailFragment = DetailFragment.newInstance(mContext, mDummyElement.get(position).getElementId(), DetailFragment.DetailType.PDI);
				break;
			case 3:
				mDetailFragment = DetailFragment.newInstance(mContext, mDummyElement.get(position).getElementId(), DetailFragment.DetailType.PDI);
				break;
			case 4:
				mDetailFragment = DetailFragment.newInstance(mContext, mDummyElement.get(position).getElementId(), DetailFragment.DetailType.PDI);
				break;
			case 8:
				mDetailFragment = DetailFragment.newInstance(mContext, mDummyElement.get(position).getElementId(), DetailFragment.DetailType.PDI);
				break;
			case 9:
				mDetailFragment = DetailFragment.newInstance(mContext, mDummyElement.get(position).getElementId(), DetailFragment.DetailType.PDI);
				break;
			default:
				mDetailFragment = new DetailFragment();
				break;
			}
			mBaseActivity.addContent(mDetailFragment, 0);
		}
	}

	@Override
	public void onFragmentResume() {
		// super re-applies the action bar; then the menu is reset and a fresh load is started.
		super.onFragmentResume();
		mBaseActivity.setOptionMenu(BaseActivity.MENU_FAVOURITES);
		new UpdateTask().execute();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Relies on mContext already being set by a constructor or by onCreateView.
		getGuideVerdiActionBar().setTitle(mContext.getResources().getString(R.string.menu_favourites));
		// Registration lasts only from onResume to onPause, so events posted while the fragment is
		// paused do not reach it.
		EventBus.getDefault().register(this); 
		new UpdateTask().execute();
	}	

	@Override
	public void onPause() {
		super.onPause();
		EventBus.getDefault().unregister(this);
	}

	
	public void onEvent(BaseActivity.SwitchToDeleteFavourite event) {
		// Checkbox mode starts only when there is at least one row; an empty or not-yet-loaded
		// list ignores the event.
		if(mDummyElement!=null && mDummyElement.size()>0){
			adapter.setShowCheckbox(true);
			adapter.notifyDataSetChanged();
			mBaseActivity.setOptionMenu(BaseActivity.MENU_FAVOURITES_CONFIRM);
		}
	}
	
	
	/**
	 * CONFIRM deletes in the background; CANCEL leaves selection mode and restores MENU_FAVOURITES.
	 */
	public void onEvent(BaseActivity.DeleteFavourites event) {
		switch (event.operation) {
		case CONFIRM:
			new DeleteFavouritesTask().execute();
			break;
		case CANCEL:
			// Selections are cleared so the next delete session starts with nothing selected.
			adapter.clearSelectedPositions();
			adapter.setShowCheckbox(false);
			adapter.notifyDataSetChanged();
			mBaseActivity.setOptionMenu(BaseActivity.MENU_FAVOURITES);
			break;
		default:
			break;
		}
	}
	
	
	Handler mW = new Handler();
	
	class UpdateTask extends AsyncTask<Void, String, Boolean> {

		Boolean result = true;
		
		public UpdateTask() {
		}

		@Override
		protected Boolean doInBackground(Void... unused) {
			try {
				
				// An empty or null result skips the second query and leaves an empty list, which
				// makes onPostExecute show the no-data panel.
				mFavourites = DatabaseManager.getInstance().getFavouritesByBaseElementType(null, Favourites.TYPEISFAVOURITE);
				if(mFavourites!=null && mFavourites.size()>0){
					mDummyElement = DatabaseManager.getInstance().getAllDummyElements(mFavourites);
				}else{
					mDummyElement = new ArrayList<DummyElement>();
				}
				
			} catch (Exception e) {
				// The exception is swallowed; the false flag makes onPostExecute show the no-data
				// panel.
				result = false;
			}

			return result;
		}
		
		@Override
		protected void onPostExecute(final Boolean result) {
			if (result) {

				// setItems runs before the emptiness check, so an empty result also replaces the
				// adapter's previous rows.
				adapter.setItems(mDummyElement, false);	
				
				if(mDummyElement!=null && mDummyElement.size()>0){
					showNoDataFound(false);
				}else{
					showNoDataFound(true);
				}
			}else{
				showNoDataFound(true);
			}
		}
	}
	
	
	class DeleteFavouritesTask extends AsyncTask<Void, String, Boolean> {

		Boolean result = true;
		
		
		public DeleteFavouritesTask() {
		}

		@Override
		protected Boolean doInBackground(Void... unused) {
			
			DummyElement mCurrentElement;
			
			try {
				
				// Each selected row id serves as an index into mDummyElement, so row ids must
				// equal list positions. For example, selections [0, 2] delete the favourites of
				// the first and third rows. Each record is looked up by element id and
				// TYPEISFAVOURITE, then deleted.
				for (int i = 0; i < adapter.getSelectedPositions().size(); i++) {
			
					mCurrentElement = mDummyElement.get(adapter.getSelectedPositions().get(i));
					
					DatabaseManager.getInstance().deleteFavourite(DatabaseManager.getInstance().getFavouritesByBaseElementIdAndType(mCurrentElement.getElementId(), Favourites.TYPEISFAVOURITE));
					
				}
				
				// Selections are cleared only if every delete succeeds; an exception midway keeps
				// the whole selection, even though earlier rows were already deleted.
				adapter.clearSelectedPositions();
				
			} catch (Exception e) {
				result = false;
			}

			return result;
		}
		
		@Override
		protected void onPostExecute(final Boolean result) {
			// On failure checkbox mode and MENU_FAVOURITES_CONFIRM stay in place.
			if (result) {
				
				// Leaves checkbox mode and switches back to the normal menu; the reload below then
				// refetches the list from the database, so deleted favourites drop out.
				adapter.setShowCheckbox(false);
				mBaseActivity.setOptionMenu(BaseActivity.MENU_FAVOURITES);
				
				new UpdateTask().execute();
			}
		}
	}

}
