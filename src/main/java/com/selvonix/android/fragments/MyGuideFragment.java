/*
 * Lists the user's favourites in a sticky-header list: note favourites, picture favourites and
 * named saved pins. Users can open an entry or delete a selection. UpdateTask loads the entries in
 * the background and publishes them to mDummyElement and the adapter. onItemClick maps an entry's
 * macrotipology id to a DetailFragment type, or opens EditPdiActivity for pins (id -998). Delete
 * mode is driven by BaseActivity events over EventBus: SwitchToDeleteFavourite shows checkboxes,
 * and DeleteFavourites either cancels or runs DeleteFavouritesTask and then reloads. Events arrive
 * only between onResume's register and onPause's unregister.
 */
package com.selvonix.android.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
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
import com.selvonix.android.activities.EditPdiActivity;
import com.selvonix.android.adapters.DummyElementAdapter;
import com.selvonix.android.db.DatabaseManager;
import com.selvonix.android.models.DummyElement;
import com.selvonix.android.models.FavPin;
import com.selvonix.android.models.Favourites;
import com.selvonix.android.models.GuideMenuType;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The lint check is suppressed because of the Context constructor. On recreation the no-argument
 * constructor runs, so mContext starts null.
 */
@SuppressLint("ValidFragment")
public class MyGuideFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    BaseActivity mBaseActivity;
    GuideMenuType mGuideMenuType;
    Context mContext;
    DummyElementAdapter adapter;
    RelativeLayout mNoDataFound, mSortButtons;
    ImageView mBkgSortByDistance, mBkgSortByLabel;
    String mSearchString = "";
    Handler mHandler = new Handler();
    String searchResume = "";
    /**
     * The entries last published by UpdateTask. It is null until the first load finishes. Selected
     * positions are used as indices into this list.
     */
    List<DummyElement> mDummyElement;
    StickyListHeadersListView stickyList;
    /**
     * Written from UpdateTask's background thread.
     */
    List<Favourites> mFavourites;

    public MyGuideFragment(){}


    /**
     * Sets the title and menu type MENU_FAVOURITES at construction. A recreated instance skips
     * this, which is why onCreateView and onResume set the title again.
     */
    public MyGuideFragment(Context context) {
        mContext = context;

        getGuideVerdiActionBar().setTitle(mContext.getResources().getString(R.string.menu_my_guide));
        getGuideVerdiActionBar().setMenuType(BaseActivity.MENU_FAVOURITES);
    }
    
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        mBaseActivity = (BaseActivity) getActivity();

        // This is the path taken after recreation, when the Context constructor did not run; the
        // application context is used instead.
        if(mContext == null) {
            mContext = getActivity().getApplicationContext();
        }
        getGuideVerdiActionBar().setTitle(mContext.getResources().getString(R.string.menu_my_guide));

                View view = inflater.inflate(R.layout.generic_list, null);
                mNoDataFound = (RelativeLayout) view.findViewById(R.id.no_data_found);
                mSortButtons = (RelativeLayout) view.findViewById(R.id.sortButtons);
                mSortButtons.setVisibility(View.GONE);

                stickyList = (StickyListHeadersListView) view.findViewById(R.id.list);
                adapter = new DummyElementAdapter(mContext);
                stickyList.setAdapter(adapter);
                stickyList.setDrawingListUnderStickyHeader(true);
                stickyList.setOnItemClickListener(this);
                stickyList.setFastScrollEnabled(true);

                // Returning false leaves every touch to the list's normal scroll and click
                // handling.
                stickyList.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return false;
                    }
                });

                // Clears the activity's shared search field so no old query is shown alongside
                // this list.
                if (mBaseActivity.mEditText != null) {
                    mBaseActivity.mEditText.setText("");
                }

                // MENU_FAVOURITES is normal mode. Delete mode switches to MENU_FAVOURITES_CONFIRM,
                // and cancel or a successful delete returns to MENU_FAVOURITES.
                mBaseActivity.setOptionMenu(BaseActivity.MENU_FAVOURITES);

                return view;
    }

    private void showNoDataFound(boolean pAction){
        if (pAction){
            mNoDataFound.setVisibility(View.VISIBLE);
        } else {
            mNoDataFound.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // In delete mode a tap toggles selection instead of opening the entry.
        if (adapter.isShowCheckbox()) {
            // Boxing to Integer makes remove below call remove(Object), which drops the value
            // itself rather than the element at that index. For example, removing 5 from [5, 0]
            // leaves [0].
            Integer pos = (int) id;
            if (adapter.getSelectedPositions().contains(pos)) {
                adapter.getSelectedPositions().remove(pos);
                ((ImageView) view.findViewById(R.id.checkElement)).setImageResource(R.drawable.icn_check);
                ((RelativeLayout) view.findViewById(R.id.row)).setBackgroundResource(mContext.getResources().getColor(android.R.color.transparent));
            } else {
                adapter.getSelectedPositions().add(pos);
                ((ImageView) view.findViewById(R.id.checkElement)).setImageResource(R.drawable.icn_check_selected);
                ((RelativeLayout) view.findViewById(R.id.row)).setBackgroundColor(mContext.getResources().getColor(R.color.selector));
            }
        } else {
            // Ids 0, -1 and -2 map to ROUTE, PLACE and EDITORIAL, and ids 1 to 4, 8 and 9 map to
            // PDI. Any other id except -998 keeps this plain DetailFragment, which is still added
            // below.
            DetailFragment df = new DetailFragment();
            switch (mDummyElement.get(position).getMacrotipologyId()) {
                case 0:
                    df = DetailFragment.newInstance(mContext, mDummyElement.get(position).getElementId(), DetailFragment.DetailType.ROUTE);
                    break;
                case -1:
                    df = DetailFragment.newInstance(mContext, mDummyElement.get(position).getElementId(), DetailFragment.DetailType.PLACE);
                    break;
                case -2:
                    df = DetailFragment.newInstance(mContext, mDummyElement.get(position).getElementId(), DetailFragment.DetailType.EDITORIAL);
                    break;
                case 1:
                    df  = DetailFragment.newInstance(mContext, mDummyElement.get(position).getElementId(), DetailFragment.DetailType.PDI);
                    break;
                case 2:
                    df  = DetailFragment.newInstance(mContext, mDummyElement.get(position).getElementId(), DetailFragment.DetailType.PDI);
                    break;
                case 3:
                    df  = DetailFragment.newInstance(mContext, mDummyElement.get(position).getElementId(), DetailFragment.DetailType.PDI);
                    break;
                case 4:
                    df  = DetailFragment.newInstance(mContext, mDummyElement.get(position).getElementId(), DetailFragment.DetailType.PDI);
                    break;
                case 8:
                    df = DetailFragment.newInstance(mContext, mDummyElement.get(position).getElementId(), DetailFragment.DetailType.PDI);
                    break;
                case 9:
                    df = DetailFragment.newInstance(mContext, mDummyElement.get(position).getElementId(), DetailFragment.DetailType.PDI);
                    break;
                case -998:
                    // User-saved map pin: open the pin editor instead of a detail page
                    Bundle bundle = new Bundle();
                    bundle.putInt("pdiId", mDummyElement.get(position).getElementId());
                    bundle.putDouble("latitude", mDummyElement.get(position).getLatitude());
                    bundle.putDouble("longitude", mDummyElement.get(position).getLongitude());

                    Intent intent = new Intent(mContext, EditPdiActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    break;
            }
            // Pins have already started EditPdiActivity. Every other entry pushes df as new
            // content at position 0.
            if (mDummyElement.get(position).getMacrotipologyId() != -998){
                mBaseActivity.addContent(df, 0);
            }
        }
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();

        // Returning to this fragment always restores normal mode, then reloads.
        mBaseActivity.setOptionMenu(BaseActivity.MENU_FAVOURITES);

        new UpdateTask().execute();
    }

    @Override
    public void onResume() {
        super.onResume();
        getGuideVerdiActionBar().setTitle(mContext.getResources().getString(R.string.menu_my_guide));
        // Paired with unregister in onPause, so the onEvent handlers only run while the fragment
        // is resumed.
        EventBus.getDefault().register(this);
        new UpdateTask().execute();
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }



    public void onEvent(BaseActivity.SwitchToDeleteFavourite event) {
        // Delete mode is refused while the list is empty or not yet loaded. The menu then stays
        // MENU_FAVOURITES.
        if (mDummyElement != null && mDummyElement.size() > 0) {
            adapter.setShowCheckbox(true);
            adapter.notifyDataSetChanged();
            mBaseActivity.setOptionMenu(BaseActivity.MENU_FAVOURITES_CONFIRM);
        }
    }

    public void onEvent(BaseActivity.DeleteFavourites event) {
        switch (event.operation) {
            case CONFIRM:
                new DeleteFavouritesTask().execute();
                break;
            case CANCEL:
                // Selections are cleared before the checkboxes are hidden, so a later delete mode
                // starts with nothing selected.
                adapter.clearSelectedPositions();
                adapter.setShowCheckbox(false);
                adapter.notifyDataSetChanged();
                mBaseActivity.setOptionMenu(BaseActivity.MENU_FAVOURITES);
                break;
        }
    }

    /**
     * Reads the adapter's selection and mDummyElement from the background thread.
     */
    class DeleteFavouritesTask extends AsyncTask<Void, String, Boolean> {
        Boolean result = true;

        @Override
        protected Boolean doInBackground(Void... pInt) {
            try {
                for (int i = 0; i < adapter.getSelectedPositions().size(); i++) {
                    // Each selected value indexes the list as last loaded. For example, a
                    // selection of [2, 0] deletes entries 2 and 0.
                    DummyElement de = mDummyElement.get(adapter.getSelectedPositions().get(i));
                    if (de.getMacrotipologyId() == -998) {
                        // A pin is deleted as its FavPin row. For any other entry, its note
                        // favourite and all its picture favourites are deleted.
                        DatabaseManager.getInstance().deleteFavPin(DatabaseManager.getInstance().getFavPinById(de.getElementId()));
                    } else {
                        DatabaseManager.getInstance().deleteFavourite(DatabaseManager.getInstance().getFavouritesByBaseElementIdAndType(de.getElementId(), Favourites.TYPENOTE));
                        List<Favourites> favouritePictures = DatabaseManager.getInstance().getFavouritesByBaseElementType(DatabaseManager.getInstance().getBaseElementById(de.getElementId()), Favourites.TYPEPICTURE);
                        for (int j = 0; j < favouritePictures.size(); j++) {
                            DatabaseManager.getInstance().deleteFavourite(favouritePictures.get(j));
                        }
                    }
                }
                // Reached only if every delete succeeded. After an exception, the selection and
                // checkboxes stay as they were and onPostExecute does nothing.
                adapter.clearSelectedPositions();
            } catch (Exception e) {
                result = false;
            }

            return result;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (result) {
                adapter.setShowCheckbox(false);
                mBaseActivity.setOptionMenu(BaseActivity.MENU_FAVOURITES);
                // Reloads so the removed entries leave the list.
                new UpdateTask().execute();
            }

        }
    }

    /**
     * Rebuilds the list from note favourites, picture favourites and named pins, then sorts by
     * DummyElement's natural order. mDummyElement takes the list only in onPostExecute, with the
     * adapter; any exception keeps the old one and reports failure.
     */
    class UpdateTask extends AsyncTask<Void, String, Boolean> {

        Boolean result = true;
        List<DummyElement> dummyElement;

        @Override
        protected Boolean doInBackground(Void... pVoid) {
            try {
                // Picture favourites are appended to the note list. If that list rejects add, the
                // catch reports failure.
                mFavourites = DatabaseManager.getInstance().getFavouritesByBaseElementType(null, Favourites.TYPENOTE);
                List<Favourites> pictureFavourites = DatabaseManager.getInstance().getFavouritesByBaseElementType(null, Favourites.TYPEPICTURE);
                for (int i = 0;i < pictureFavourites.size();i++){
                    mFavourites.add(pictureFavourites.get(i));
                }
                // With no favourites, the task starts from an empty list so that pins can still be
                // added.
                if (mFavourites != null && mFavourites.size() > 0) {
                    dummyElement = DatabaseManager.getInstance().getAllDummyElements(mFavourites);
                } else {
                    dummyElement = new ArrayList<DummyElement>();
                }

                List<FavPin> favPins = DatabaseManager.getInstance().getAllFavPin();

                DummyElement de;
                for (int i = 0;i < favPins.size();i++){
                    FavPin fp = favPins.get(i);
                    // Pins without a name are skipped, which also keeps substring(0, 1) from
                    // throwing. The id -998 marks the entry as a pin for onItemClick and
                    // DeleteFavouritesTask. The first letter is upper-cased, so "rome" gives "R".
                    if (!TextUtils.isEmpty(fp.getPdiname())) {
                        de = DummyElement.newInstance(fp.getId(), fp.getPdiname(), -998, 0, 0, 0, 0, "", fp.getPdiname().substring(0, 1).toUpperCase(), "", "", "", "", 0, "", fp.getLatitude(), fp.getLongitude(), 0, 0, "", "", "", "");
                        dummyElement.add(de);
                    }
                }

                Collections.sort(dummyElement);

            } catch (Exception e) {
                result = false;
            }

            return result;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (result) {
                // The field is swapped only here, on the main thread, so click handling never sees
                // a half-built list.
                mDummyElement = dummyElement;
                adapter.setItems(mDummyElement, false);
                if (mDummyElement != null && mDummyElement.size() > 0) {
                    showNoDataFound(false);
                } else {
                    showNoDataFound(true);
                }
            } else {
                // On failure the no-data view is shown, while the adapter keeps its previous
                // items.
                showNoDataFound(true);
            }
        }
    }
}
