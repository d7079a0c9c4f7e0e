/*
 * Shows the editorial sheets for one GuideMenuType. onCreateView inflates the guide layout, takes
 * the action-bar title from the entry's description and starts UpdateTask. UpdateTask loads the
 * sheets from DatabaseManager off the main thread and then hands them to a
 * DummyEditorialSheetAdapter. Tapping a row opens an EDITORIAL DetailFragment through the host
 * BaseActivity. On tablets a container with a vertical macrotipology image is also shown.
 */
package com.selvonix.android.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.selvonix.android.R;
import com.selvonix.android.activities.BaseActivity;
import com.selvonix.android.adapters.DummyEditorialSheetAdapter;
import com.selvonix.android.core.Utility;
import com.selvonix.android.db.DatabaseManager;
import com.selvonix.android.models.DummyEditorialSheet;
import com.selvonix.android.models.GuideMenuType;

import java.util.List;

/**
 * After recreation only the no-argument constructor runs: mGuideMenuType comes back from the saved
 * state and mContext falls back to the application context.
 */
@SuppressLint("ValidFragment") 
public class EditorialSheetFragment extends BaseFragment implements AdapterView.OnItemClickListener{
	
	ListView mList;
	DummyEditorialSheetAdapter adapter;
	Context mContext;
	BaseActivity mBaseActivity;
	/**
	 * UpdateTask fills this on a background thread; it stays null until the load succeeds, and
	 * onItemClick indexes it by row position.
	 */
	List<DummyEditorialSheet> mDummyEditorialSheet;
	GuideMenuType mGuideMenuType;
	RelativeLayout mImgMacrotipologyContainer;
	
	public EditorialSheetFragment() {
		super();
	}
	public EditorialSheetFragment(Context pContext) {
		super();
		mContext = pContext;
		// onCreateView later overwrites this title with the description of mGuideMenuType.
		getGuideVerdiActionBar().setTitle(mContext.getResources().getString(R.string.section_title_list));
	}
	public EditorialSheetFragment(Context pContext, GuideMenuType pGuideMenuType) {
		super();
		mContext = pContext;
		mGuideMenuType = pGuideMenuType;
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
		outState.putSerializable("guideMenuType", mGuideMenuType);
	}
			
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		
		mBaseActivity = (BaseActivity)getActivity();
		
		if (mContext == null) {
			mContext = this.getActivity().getApplicationContext();
		}
		
		// With a null parent, the layout_ attributes on the inflated root are not applied.
		View view = inflater.inflate(R.layout.guide, null);
		
		mBaseActivity.setOptionMenu(BaseActivity.MENU_NONE);
		// mGuideMenuType must be set, so the fragment has to come from the two-argument
		// constructor or from its saved state; otherwise this throws NullPointerException.
		getGuideVerdiActionBar().setTitle(mGuideMenuType.getDescription());
		getGuideVerdiActionBar().setMenuType(BaseActivity.MENU_NONE);
		
		mList = (ListView)view.findViewById(R.id.list_view);
		adapter = new DummyEditorialSheetAdapter(mContext);
		mList.setAdapter(adapter);
		mList.setOnItemClickListener(this);
		
		ImageView mImgGuideBkg = (ImageView)view.findViewById(R.id.imgGuideBkg);
		mImgGuideBkg.setVisibility(View.GONE);
		
		mImgMacrotipologyContainer = (RelativeLayout)view.findViewById(R.id.imgMacrotipologyContainer);
		// On tablets the macrotipology container is shown, and the image is set further down; on
		// phones the container is hidden.
		if(Utility.isTablet(mContext)){
			mImgMacrotipologyContainer.setVisibility(View.VISIBLE);
		}else{
			mImgMacrotipologyContainer.setVisibility(View.GONE);
		}
		
		mList.setOnTouchListener(new View.OnTouchListener() {
		    @Override
		    public boolean onTouch(View v, MotionEvent event) {
		    	// Logs the Y of every touch and returns false, so the list still scrolls and
		    	// handles item clicks itself.
		    	Log.d("scroll_position", "sticky.move - Y: "+event.getY());
		         return false;
		    }
		});
		if(Utility.isTablet(mContext)){
			ImageView mImgNode = (ImageView)view.findViewById(R.id.imgNode);
			// Tablet only; getMacrotipology() must be non-null here, and its id selects the
			// drawable.
			mImgNode.setImageDrawable(Utility.getMacrotipologyVerticalDrawable(mContext, mGuideMenuType.getMacrotipology().getIdmacrotipology()));
		} 
		
		// A load starts on every view creation, so the list is refetched whenever the view is
		// rebuilt.
		new UpdateTask().execute();
		
		return view;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		// The position indexes mDummyEditorialSheet directly, which matches the adapter because
		// the adapter was given that same list.
		DetailFragment mDetailFragment = DetailFragment.newInstance(mContext, mDummyEditorialSheet.get(position).getEditorialSheetId(), DetailFragment.DetailType.EDITORIAL);
		mBaseActivity.addContent(mDetailFragment, 0);
	}
	
	class UpdateTask extends AsyncTask<Void, String, Boolean> {

		/**
		 * result starts as true; only a thrown exception changes it to false.
		 */
		Boolean result = true;

		public UpdateTask() {
		}

		@Override
		protected Boolean doInBackground(Void... unused) {
			try {
				// Runs off the main thread and writes the fragment's field directly; onPostExecute
				// reads it back on the main thread.
				mDummyEditorialSheet = DatabaseManager.getInstance().getAllDummyEditorialSheet(mGuideMenuType);
			} catch (Exception e) {
				e.printStackTrace();
				result = false;
			}

			return result;
		}
		
		@Override
		protected void onPostExecute(final Boolean result) {
			// On failure the adapter keeps whatever items it already had.
			if (result) {
				adapter.setItems(mDummyEditorialSheet);
			}
		}
	}
}
