/*
 * Shows points of interest from a local database on a Google map and in a list, and offers an
 * offline mode that draws map tiles from a read-only SQLite file. Camera changes and touch
 * releases start UpdateTask. UpdateTask queries the elements inside the visible corners that the
 * camera listener stores and hands them to manageClusterPin. manageClusterPin refreshes the list
 * and merges pins whose on-screen boxes overlap into cluster markers. Info windows, list rows and
 * buttons open detail fragments, a cluster picker, the pin editor or the filter screen, and their
 * results return through onActivityResult to start a reload. setExtraPin and the route setters
 * must run before the view is created, because they hide the editing buttons and choose where the
 * camera starts.
 */
package com.selvonix.android.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Tile;
import com.google.android.gms.maps.model.TileOverlayOptions;
import com.google.android.gms.maps.model.TileProvider;
import com.selvonix.android.R;
import com.selvonix.android.activities.BaseActivity;
import com.selvonix.android.activities.EditPdiActivity;
import com.selvonix.android.activities.MapFilterActivity;
import com.selvonix.android.adapters.DummyElementAdapter;
import com.selvonix.android.ar.activity.AugmentedRealityActivity;
import com.selvonix.android.components.SynGeoCoder;
import com.selvonix.android.core.Utility;
import com.selvonix.android.db.DatabaseManager;
import com.selvonix.android.models.BaseElement;
import com.selvonix.android.models.DummyElement;
import com.selvonix.android.models.FavPin;
import com.selvonix.android.models.Favourites;
import com.selvonix.android.models.GuideVerdiPin;
import com.selvonix.android.models.MapFilterGroup;
import com.selvonix.android.models.Pdi;
import com.selvonix.android.models.RouteDetailElement;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Lint's ValidFragment check is suppressed because the class declares a constructor taking a
 * Context alongside the no-argument one.
 */
@SuppressLint("ValidFragment")
public class MappaFragment extends BaseFragment implements AdapterView.OnItemClickListener{

    View view;
    /**
     * Starts as the map_layout id, which neither case of onTopMenuSelected handles, so the first
     * onResume leaves tab colours and visibility as the layout file sets them.
     */
    private int selectedTab = R.id.map_layout;
    Context mContext;
    /**
     * Fallback camera centre and zoom, parsed from string resources in onCreateView and used when
     * no single pin or route is shown.
     */
    double default_lat, default_lon;
    float default_zoom;
    /**
     * Centre of the route's bounding box and a fixed zoom of 11, both set by setRouteDetailSteps.
     */
    double defaultLatRouteStep, defaultLonRouteStep;
    float defaultZoomRouteStep;

    BaseActivity mBaseActivity;

    MapView mMapView;
    GoogleMap mMap;
    /**
     * Set by a marker tap so that only the next manageClusterPin call skips rebuilding markers,
     * which would otherwise remove the marker whose info window just opened; the list is still
     * refreshed.
     */
    boolean temporarilyDisableDrawingOnMap = false;
    /**
     * Flipped only by the switch listener, after it has swapped between normal map type and the
     * tile overlay.
     */
    boolean isMapOffLineMode = false;
    /**
     * Opened read-only in onCreateView, read by the offline tile provider, and closed in
     * onDestroy.
     */
    SQLiteDatabase mDatabase;
    /**
     * Cyan marker for the user's position, added at most once by CenterMyLocationOnMap while this
     * reference is null.
     */
    Marker myLocationPin = null;

    RelativeLayout mAddPin;
    RelativeLayout mSwitch;
    RelativeLayout mSwitchSinglePin;
    RelativeLayout mAugmentedReality;
    RelativeLayout mCurrentLocation;
    RelativeLayout mEditMyPdi;

    /**
     * SQL fragment appended to the element query; built on the first UpdateTask run or replaced by
     * the filter screen's result.
     */
    String mExtraWhereCondition = "";

    /**
     * Result most recently published by UpdateTask.onPostExecute; both the list adapter and
     * clustering read it, and it is null until the first reload finishes.
     */
    List<DummyElement> allPins = null;

    /**
     * allMarkers holds the pin and cluster markers that each redraw replaces, while
     * allAddedMarkers holds the draggable new-place markers, which are removed only after the
     * editor returns.
     */
    ArrayList<Marker> allMarkers = new ArrayList<Marker>();
    ArrayList<Marker> allAddedMarkers = new ArrayList<Marker>();
    /**
     * Rebuilt on each redraw with one entry per pin, in allPins order, holding screen position,
     * cluster number and marker id; the info-window and drag listeners find markers through it.
     */
    ArrayList<GuideVerdiPin> mGuideVerdiPins;
    /**
     * Top-left and bottom-right corners of the visible region, updated on every camera change and
     * passed to the element query as its bounding box.
     */
    LatLng mFarLeft, mNearRight;
    Bundle mBundle;
    View mView;

    /**
     * Single element shown when the map is opened from a detail page; set through setExtraPin.
     */
    BaseElement mExtraPin;

    boolean mMapIsTouched = false;
    /**
     * Pending delayed reload scheduled on touch release; cancelled by a new touch and in onPause.
     */
    Timer mTimer = null;
    /**
     * Reference to the corner object current at the last touch down, compared later to detect
     * whether the camera moved.
     */
    LatLng mSavedPoint = null;
    /**
     * While true, each camera change starts UpdateTask, and the task rebuilds the where clause on
     * its first pass and then clears this flag.
     */
    boolean mFirstTime = true;
    /**
     * Mirrors the selected state of the filter group with id -998, read by checkMyGuidePins.
     */
    boolean mAddMyGuidePinsToMap = false;
    List<DummyElement> dummyElementsForMyGuide;
    /**
     * Lets the automatic switch to offline mode on a missing network happen only once.
     */
    boolean mIsFirstTime = true;
    /**
     * Cleared by the single-pin and route setters; decides which buttons show and which option
     * menu each mode uses.
     */
    boolean mManageAddPin = true;

    RouteDetailElement mRouteDetailElement = null;
    List<DummyElement> mRouteSteps = null;
    /**
     * Maps element id to route step index; filled by setRouteDetailSteps and used for numbered pin
     * labels and detail positions.
     */
    Map<Integer, Integer> mMapSteps = new HashMap<Integer, Integer>();

    TextView mAddress;

    /**
     * SQLite file holding the offline tiles; its location depends on whether the app runs with an
     * expansion file.
     */
    File mMapLocalFile;

    String mAppCustomizationName = "";
    String mAppCustomizationMapFile = "";

    /**
     * Set by ManageMyLocationTask; when not null, UpdateTask sorts results by distance and the
     * list adapter is told a location exists.
     */
    Location lastKnownLocation = null;

    /**
     * Used when the framework re-creates the fragment; mContext then comes from the activity in
     * onCreateView and the customization strings keep their empty defaults.
     */
    public MappaFragment()
    {

    }

    /**
     * Reads the app customization name and map file name that onCreateView later combines into the
     * tile database path.
     */
    public MappaFragment(Context context) {
        mContext = context;

        mAppCustomizationName = mContext.getResources().getString(R.string.app_customization_name);
        mAppCustomizationMapFile = mContext.getResources().getString(R.string.app_customization_map_file);

        //set a new title in action bar
        getGuideVerdiActionBar().setTitle(mContext.getResources().getString(R.string.section_title_map));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The superclass view is replaced at once by the inflated map layout below.
        view = super.onCreateView(inflater, container, savedInstanceState);

        // mContext is null when the no-argument constructor was used.
        if (mContext == null) {
            mContext = getActivity().getApplicationContext();
        }

        view = inflater.inflate(R.layout.map, null);

        //set a new title in action bar
        getGuideVerdiActionBar().setTitle(mContext.getResources().getString(R.string.section_title_map));

        // These resource strings must parse as numbers; a malformed value throws
        // NumberFormatException here.
        default_lat = Double.parseDouble(mContext.getResources().getString(R.string.map_lat_def));
        default_lon = Double.parseDouble(mContext.getResources().getString(R.string.map_lon_def));
        default_zoom = Float.parseFloat(mContext.getResources().getString(R.string.map_zoom_def));

        LinearLayout map_btn = (LinearLayout) view.findViewById(R.id.btn_show_map);
        map_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onTopMenuSelected(R.id.btn_show_map);
            }
        });

        LinearLayout list_btn = (LinearLayout) view.findViewById(R.id.btn_show_list);
        list_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onTopMenuSelected(R.id.btn_show_list);
            }
        });

        // getView returns the field assigned by the inflate above, so this lookup must come after
        // it.
        ListView listOfPins = (ListView) getView().findViewById(R.id.list);
        listOfPins.setOnItemClickListener(this);

        mMapView = (MapView) view.findViewById(R.id.map);
        // MapView requires onCreate before getMap is called in setUpMapIfNeeded; mBundle holds the
        // state saved in onCreate.
        mMapView.onCreate(mBundle) ;
        setUpMapIfNeeded(view) ;
        // Walks the whole inflated tree and gives each SurfaceView, including the map's drawing
        // surface, a transparent background.
        setMapTransparent((ViewGroup) view);

        // The inflated layout is kept separately from the wrapper that is returned.
        mView = view;

        mBaseActivity = (BaseActivity) getActivity();
        // Paired with setSlideMenuTouchModeFull in onDestroy.
        mBaseActivity.setSlideMenuTouchModeMargin();
        mBaseActivity.setOptionMenu(BaseActivity.MENU_MAP);

        mAddPin = (RelativeLayout) view.findViewById(R.id.addPin);
        mAddPin.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Drops a draggable new-place marker at the camera centre; tapping its info window
                // opens the editor for a new entry.
                if (checkReady()) {
                    addMarkersToMap();
                }
            }
        });

        mSwitch = (RelativeLayout) view.findViewById(R.id.switchMap);
        mSwitchSinglePin = (RelativeLayout) view.findViewById(R.id.switchMapSinglePin);
        // Both switch buttons share one toggle; only one is visible, depending on mManageAddPin.
        mSwitch.setOnClickListener(getSwitchMapListener());
        mSwitchSinglePin.setOnClickListener(getSwitchMapListener());

        mAugmentedReality = (RelativeLayout) view.findViewById(R.id.augmentedReality);
        mAugmentedReality.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent (mContext, AugmentedRealityActivity.class);
                startActivity(intent);
            }
        });

        mCurrentLocation = (RelativeLayout) view.findViewById(R.id.currentLocation);
        mCurrentLocation.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // go to my location
                mFirstTime = true;
                // Setting mFirstTime first makes the camera change from the recentring start an
                // UpdateTask, which rebuilds the where clause from the saved filters, the fixed
                // pin or the route.
                new CenterMyLocationOnMap().execute();
            }
        });

        mAddress = (TextView) view.findViewById(R.id.address);


        // Work with db
        if (Utility.manageAppWithNoExpansionFile()) {
            // Without an expansion file the map file sits at the root of external storage;
            // otherwise it is under Android/data/<package>/<customization name>.
            mMapLocalFile = new File(Environment.getExternalStorageDirectory(), mAppCustomizationMapFile);
        }
        else {
            mMapLocalFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator +
                    "Android/data/" + mContext.getPackageName() + "/" + mAppCustomizationName, mAppCustomizationMapFile);
        }
        // NO_LOCALIZED_COLLATORS lets Android open a file that lacks the android_metadata locale
        // table, and read-only access matches the tile lookups, which only query.
        mDatabase = SQLiteDatabase.openDatabase(mMapLocalFile.getAbsolutePath(), null, SQLiteDatabase.NO_LOCALIZED_COLLATORS | SQLiteDatabase.OPEN_READONLY);

        TouchableWrapper touchView;
        // The wrapper sees every touch before the map does, which is how touch releases schedule
        // reloads.
        touchView = new TouchableWrapper(getActivity());
        touchView.addView(view);

        // A single place or a route is display-only, so adding pins, augmented reality and the
        // main switch are hidden and the compact switch is shown.
        if (!mManageAddPin) {
            // this code is executed from detail for a specific place
            mSwitch.setVisibility(View.GONE);
            mAddPin.setVisibility(View.GONE);
            mAugmentedReality.setVisibility(View.GONE);
            mSwitchSinglePin.setVisibility(View.VISIBLE);
        }
        // The wrapper is what the fragment shows, while getView below still returns the inner
        // layout.
        return touchView;
    }

    /**
     * Returns the inflated layout rather than the wrapper from onCreateView, so every findViewById
     * in this class searches the map layout; it is null before onCreateView.
     */
    public View getView(){
        return view;
    }

    /**
     * Hides Google's base map with MAP_TYPE_NONE and overlays 256-pixel tiles read by x, y and
     * zoom from the local SQLite file.
     */
    private void setUpMapOffLine() {
        myLocationPin = null;
        mMap.setMapType(GoogleMap.MAP_TYPE_NONE);

        TileProvider tileProvider = new TileProvider() {
            @Override
            public Tile getTile(int x, int y, int zoom) {
                byte[] byteData = getTileData(x, y, zoom);
                Tile t = null;
                // Tile dimensions are fixed at 256 by 256 pixels; when the database has no row,
                // null is returned and no Tile is built.
                if(byteData != null) t = new Tile(256, 256, byteData);
                return t;
            }

            public byte[] getTileData(int x, int y, int zoom) {
                byte[] ret = null;
                try{
                    {
                        String[] tile = { "tile_data" };
                        // The table counts rows from the bottom while the map asks by y from the
                        // top, so the row is 2^zoom - y - 1; at zoom 2, y 0 gives row 3, passed as
                        // the double's text "3.0".
                        String[] xyz = { Integer.toString(x), Double.toString(Math.pow(2.0, zoom) - y - 1), Integer.toString(zoom) };
                        // Queries the tiles table on tile_column, tile_row and zoom_level and
                        // takes tile_data from the first matching row, following the MBTiles table
                        // layout.
                        Cursor cur = mDatabase.query("tiles", tile, "tile_column=? and tile_row=? and zoom_level=?", xyz, null, null, null);
                        if(cur.getCount() != 0){
                            cur.moveToFirst();
                            ret = cur.getBlob(0);
                        }
                        cur.close();
                        if(ret != null) return ret;
                    }
                }catch(Throwable e){
                    // Any failure, including a closed database, is logged with the tile
                    // coordinates and turns into a null result.
                    Utility.log("Error getting db stream: x=" + x+" y="+y+" zoom="+zoom);
                }
                return null;
            }
        };

        // Only this overlay draws the offline map, and the switch listener's mMap.clear removes it
        // when going back online.
        mMap.addTileOverlay(new TileOverlayOptions().tileProvider(tileProvider));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept for mMapView.onCreate in onCreateView.
        mBundle = savedInstanceState ;
    }


    /**
     * Runs setup only once per map instance; when getMap returns null, setUpMap is skipped and
     * mMap stays null, so checkReady keeps the buttons inert.
     */
    private void setUpMapIfNeeded(View inflatedView)
    {
        if (mMap == null) {
            mMap = ((MapView) inflatedView.findViewById(R.id.map)).getMap();
            try {
            GoogleMapOptions op = new GoogleMapOptions();
            op.zOrderOnTop(true);
            SupportMapFragment.newInstance(op);

            // The Maps API must be initialized before BitmapDescriptorFactory and
            // CameraUpdateFactory are used in setUpMap and later.
            MapsInitializer.initialize(mContext);
            } catch (GooglePlayServicesNotAvailableException e) {
                e.printStackTrace();
            }
            if (mMap != null)
                setUpMap() ;
        }
    }

    /**
     * Clears the map, aims the camera at the fixed pin, the route centre or the defaults, in that
     * priority, and installs the camera and drag listeners.
     */
    private void setUpMap()
    {
        mMap.clear();
        mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);

        mMap.setMyLocationEnabled(false);
        CameraPosition cp;

        if (mExtraPin != null)
            cp = new CameraPosition(new LatLng(mExtraPin.getLatitude(), mExtraPin.getLongitude()), default_zoom, 0, 0);
        else if (mRouteDetailElement != null) {
            cp = new CameraPosition(new LatLng(defaultLatRouteStep, defaultLonRouteStep), defaultZoomRouteStep, 0, 0);
        }
        else
            cp = new CameraPosition(new LatLng(default_lat, default_lon), default_zoom, 0, 0);

        // This animation starts before layout, and the layout listener below moves the camera
        // again to the same target once the view has a size.
        mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cp));

        // The listener removes itself on its first call, so it runs once per setUpMap.
        if (mMapView.getViewTreeObserver().isAlive()) {
            mMapView.getViewTreeObserver().addOnGlobalLayoutListener(
              new ViewTreeObserver.OnGlobalLayoutListener() {

                @SuppressLint("NewApi")
                // We check which build version we are using.
                @Override
                public void onGlobalLayout() {
                    // removeGlobalOnLayoutListener is the name of the same call before API 16.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        mMapView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    } else {
                        mMapView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }

                    float defaultZoom = default_zoom;
                    LatLng firstPin;
                    if (mExtraPin != null)
                        firstPin = new LatLng(mExtraPin.getLatitude(), mExtraPin.getLongitude());
                    else if (mRouteDetailElement != null) {
                        firstPin = new LatLng(defaultLatRouteStep, defaultLonRouteStep);
                        defaultZoom = defaultZoomRouteStep;
                    }
                    else
                        firstPin = new LatLng(default_lat, default_lon);

                    // After positioning, ManageMyLocationTask reads the user's location and
                    // address in the background.
                    mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(firstPin, defaultZoom));

                    new ManageMyLocationTask().execute();
                }
              });
        }

        mMap.setOnCameraChangeListener(getCameraChangeListener());
        mMap.setOnMarkerDragListener(new GoogleMap.OnMarkerDragListener() {

            @Override
            public void onMarkerDragStart(Marker arg0)
            {
            }

            @Override
            public void onMarkerDragEnd(Marker marker)
            {
                // here we manage the moving of my added guide verdi
                // pins; we should find the related pin and change it on the database.
                Iterator<GuideVerdiPin> it = mGuideVerdiPins.iterator();
                GuideVerdiPin gvp;
                while (it.hasNext())
                {
                    gvp = it.next();
                    if (TextUtils.isEmpty(gvp.getMarkerId()))
                        continue;
                    if (gvp.getMarkerId().equalsIgnoreCase(marker.getId()))
                    {
                        FavPin favPin = DatabaseManager.getInstance().getFavPinById(gvp.getId());

                        favPin.setLatitude(marker.getPosition().latitude);
                        favPin.setLongitude(marker.getPosition().longitude);
                        DatabaseManager.getInstance().updateFavPin(favPin);
                        Toast.makeText(mContext, "Pin: " + gvp.getTitle() + " moved!", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onMarkerDrag(Marker arg0)
            {
            }
        });
    }

    /**
     * Each camera change stores the visible corners for the next query, but starts a reload only
     * while mFirstTime is set; after that, reloads come from the touch timer or activity results.
     */
    public GoogleMap.OnCameraChangeListener getCameraChangeListener()
    {
        return new GoogleMap.OnCameraChangeListener()
        {
            @Override
            public void onCameraChange(CameraPosition position)
            {
                // farLeft is the top-left and nearRight the bottom-right corner of the visible
                // region.
                mFarLeft = mMap.getProjection().getVisibleRegion().farLeft;
                mNearRight = mMap.getProjection().getVisibleRegion().nearRight;

                Utility.log("!!!!!!!!!!!!!! - Left: " + mFarLeft.latitude + "," + mFarLeft.longitude + " Right: " + mNearRight.latitude + "," + mNearRight.longitude + " - zoom: " + position.zoom);

                // Use database to fill gaps
                if (mFirstTime) {
                    new UpdateTask().execute();
                }
            }
        };
    }

    @Override
    public void onResume(){
        super.onResume();
        onTopMenuSelected(selectedTab);
        mMapView.onResume();
        // Registration lasts until onPause, so map-type and filter events arrive only while the
        // fragment is resumed.
        EventBus.getDefault().register(this);

        // Menus by mode: online uses MENU_MAP, or MENU_MAP_PIN for a single place or route;
        // offline uses MENU_MAP_OFFLINE, or MENU_NONE. onFragmentResume and the switch listener
        // repeat this mapping and must stay in step with it.
        if (!isMapOffLineMode)
        {
            if (!mManageAddPin) {
                // this code is executed from detail for a specific place
                mBaseActivity.setOptionMenu(BaseActivity.MENU_MAP_PIN);
            }
            else {
                mBaseActivity.setOptionMenu(BaseActivity.MENU_MAP);
            }
        }
        else
        {
            if (!mManageAddPin) {
                // this code is executed from detail for a specific place
                mBaseActivity.setOptionMenu(BaseActivity.MENU_NONE);
            }
            else {
                mBaseActivity.setOptionMenu(BaseActivity.MENU_MAP_OFFLINE);
            }
        }
    }

    public void onFragmentResume()
    {
        // Repeats onResume's menu choice for when the fragment comes back inside the activity, and
        // restores the margin touch mode for the sliding menu.
        super.onFragmentResume();
        if (!isMapOffLineMode)
        {
            if (!mManageAddPin) {
                // this code is executed from detail for a specific place
                mBaseActivity.setOptionMenu(BaseActivity.MENU_MAP_PIN);
            }
            else {
                mBaseActivity.setOptionMenu(BaseActivity.MENU_MAP);
            }
        }
        else
        {
            if (!mManageAddPin) {
                // this code is executed from detail for a specific place
                mBaseActivity.setOptionMenu(BaseActivity.MENU_NONE);
            }
            else {
                mBaseActivity.setOptionMenu(BaseActivity.MENU_MAP_OFFLINE);
            }
        }
        mBaseActivity.setSlideMenuTouchModeMargin();
    }

    @Override
    public void onPause()
    {
        // Cancelling the timer keeps a delayed reload from starting after the fragment is paused.
        super.onPause();
        mMapView.onPause();
        EventBus.getDefault().unregister(this);
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    @Override
    public void onDestroy()
    {
        // The tile database is closed before the map view is destroyed, ending the overlay's data
        // source.
        mDatabase.close();
        mMapView.onDestroy();
        mBaseActivity.setSlideMenuTouchModeFull();
        super.onDestroy();
    }

    /**
     * Recurses through nested groups; views that are neither groups nor SurfaceViews are left
     * unchanged.
     */
    public void setMapTransparent(ViewGroup group) {
        int childCount = group.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = group.getChildAt(i);
            if (child instanceof ViewGroup) {
                setMapTransparent((ViewGroup) child);
            } else if (child instanceof SurfaceView) {
                child.setBackgroundColor(Color.TRANSPARENT);
            }
        }
    }

    /*
     * This method is used to both update the list and to set it visible or not depending the number of pins
     */
    private void updateListView()
    {
        ListView listOfPins = (ListView) getView().findViewById(R.id.list);
        // populate the listview with pins that are visible on the map screen
        DummyElementAdapter adapter = new DummyElementAdapter(mContext);

        View mNoDataFound = getView().findViewById(R.id.no_data_found);
        if (Utility.checkIfListIsNotNullOrEmpty(allPins))
        {
            mNoDataFound.setVisibility(View.GONE);
        }
        else
        {
            mNoDataFound.setVisibility(View.VISIBLE);
        }

        // The second argument is true only when a location is known, matching the distance sort
        // done in UpdateTask.
        adapter.setItems(allPins, (lastKnownLocation != null));
        listOfPins.setAdapter(adapter);
    }
    /**
     * Refreshes the list, then, unless a marker tap asked to skip one redraw, clusters the pins by
     * on-screen overlap and replaces every marker in allMarkers with new pin and cluster markers.
     */
    private void manageClusterPin() {
        updateListView();

        if (temporarilyDisableDrawingOnMap)
            temporarilyDisableDrawingOnMap = false;
        else
        {
            // Cluster numbers start at 1 and grow by one for each pin that overlaps no earlier
            // pin.
            mGuideVerdiPins = new ArrayList<GuideVerdiPin>();
            GuideVerdiPin guideVerdiPin = null;
            int cluster = 0;
            boolean found;

            // The pin is decoded at the screen's density, so its width and height are in the
            // device pixels of the screen positions and give the size of the overlap box.
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inTargetDensity=mContext.getResources().getDisplayMetrics().densityDpi;
            Bitmap bmp = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.mp_pin_3, o);
            int pinDrawableWidth = bmp.getWidth();
            int pinDrawableHeight = bmp.getHeight();

            // With a null allPins, old markers and listeners stay as they were.
            if (allPins != null)
            {
                for (DummyElement pdi : allPins)
                {
                    found = false;
                    LatLng pdiLatLng = new LatLng(pdi.getLatitude(), pdi.getLongitude());

                    Point markerScreenPosition = mMap.getProjection().toScreenLocation(pdiLatLng);
                    int xPinScreenPosition = markerScreenPosition.x;
                    int yPinScreenPosition = markerScreenPosition.y;

                    // The box is pin-wide and centred on x, and extends one pin-height above the
                    // anchor point; with a 40x60 pin at (100,200) it spans x 80..120 and y
                    // 140..200.
                    int pinMinX = xPinScreenPosition - pinDrawableWidth / 2;
                    int pinMaxX = xPinScreenPosition + pinDrawableWidth / 2;
                    int pinMinY = yPinScreenPosition - pinDrawableHeight;
                    int pinMaxY = yPinScreenPosition;

                    if (mGuideVerdiPins.size() > 0)
                    {
                        // Pins are compared in list order against entries already placed, and the
                        // first overlap ends the search.
                        for (Iterator<GuideVerdiPin> gvIterator = mGuideVerdiPins.iterator(); gvIterator.hasNext();)
                        {
                            guideVerdiPin = gvIterator.next();

                            int gvPinMinX = guideVerdiPin.getxScreenPosition() - pinDrawableWidth / 2;
                            int gvPinMaxX = guideVerdiPin.getxScreenPosition() + pinDrawableWidth / 2;
                            int gvPinMinY = guideVerdiPin.getyScreenPosition() - pinDrawableHeight;
                            int gvPinMaxY = guideVerdiPin.getyScreenPosition();

                            // Overlap means one x edge of the new box falls inside the other's x
                            // range and one y edge inside its y range; a pin at (110,230) has x
                            // 90..130 and y 170..230, and 90 and 170 both fall inside the first
                            // box, so the two join.
                            if ((pinMaxX >= gvPinMinX && pinMaxX <= gvPinMaxX) || (pinMinX >= gvPinMinX && pinMinX <= gvPinMaxX))
                            {
                                if ((pinMaxY >= gvPinMinY && pinMaxY <= gvPinMaxY) || (pinMinY >= gvPinMinY && pinMinY <= gvPinMaxY))
                                {
                                    found = true;
                                    break;
                                }
                            }
                        }

                        // A joining pin takes the screen position and cluster number of the entry
                        // it overlapped, so later pins compare against that anchor position rather
                        // than their own.
                        if (found)
                            mGuideVerdiPins.add(GuideVerdiPin.newInstance(pdiLatLng, guideVerdiPin.getxScreenPosition(), guideVerdiPin.getyScreenPosition(), guideVerdiPin.getCluster(),
                                    pdi.getMacrotipologyId(), false, pdi.getElementId(), pdi.getName(), pdi.getTipologyName(), pdi.getAdvertisement()));
                    }

                    // A pin at (150,200) would span x 130..170, miss the first box, and open
                    // cluster 2.
                    if (!found)
                    {
                        cluster++;
                        mGuideVerdiPins.add(GuideVerdiPin.newInstance(pdiLatLng, xPinScreenPosition, yPinScreenPosition, cluster,
                                pdi.getMacrotipologyId(), false, pdi.getElementId(), pdi.getName(), pdi.getTipologyName(), pdi.getAdvertisement()));
                    }
                }

                // Old markers are removed just before new ones are added, so the map is never left
                // with two sets.
                removeAllMarkers();

                Marker m;

                String title;
                String description;
                GuideVerdiPin gvPin;
                GuideVerdiPin gvComparePin;
                int count;
                String ids;
                int draggableitem = 0;

                // Entries already marked as cluster members are skipped, so each cluster yields
                // one marker, placed at its first entry's position.
                for (int i = 0; i < mGuideVerdiPins.size(); i++)
                {
                    gvPin = mGuideVerdiPins.get(i);
                    if (gvPin.isInCluster())
                        continue;
                    else
                    {
                        count = 0;
                        ids = "";
                        for (int j = 0; j < mGuideVerdiPins.size(); j++)
                        {
                            gvComparePin = mGuideVerdiPins.get(j);
                            // Counts other entries with the same cluster number, comparing pins by
                            // reference, and marks both them and the current entry as in a
                            // cluster.
                            if (gvComparePin.getPin() != gvPin.getPin() && (gvComparePin.getCluster() == gvPin.getCluster()))
                            {
                                count++;
                                gvComparePin.setInCluster(true);
                                mGuideVerdiPins.set(j, gvComparePin);
                                ids += " " + gvComparePin.getId() + ", ";
                                gvPin.setInCluster(true);
                            }
                        }

                        BitmapDescriptor bd;

                        // description lists the member ids before the first entry's id, as " 5,
                        // 8, 3" for members 5 and 8 under entry 3.
                        if (count > 0) // this is a cluster
                        {
                            title = getResources().getString(R.string.lbl_map_cluster);
                            description = ids + gvPin.getId();
                            // On a route, a cluster is drawn as a numbered pin labelled "..."
                            // rather than the category cluster icon.
                            if (mRouteSteps != null)
                            {
                                Integer indexForMap = mMapSteps.get(gvPin.getId());
                                bd = BitmapDescriptorFactory
                                    .fromBitmap(Utility.getPinWithText(mContext, "..."));
                            }
                            else
                            {
                                bd = BitmapDescriptorFactory.fromResource(R.drawable.category_cluster);
                            }

                            m = mMap.addMarker(new MarkerOptions()
                            .position(gvPin.getPin())
                            .title(title)
                            .icon(bd));
                        }
                        else
                        {
                            title = gvPin.getTitle();
                            description = gvPin.getDescription();

                            if (mRouteSteps != null)
                            {
                                int index = 0;
                                try
                                {
                                    // When the element has no step index, the null unboxing
                                    // throws, the catch keeps 0, and the pin is labelled 0.
                                    index = mMapSteps.get(gvPin.getId());
                                } catch (Exception e)
                                {
                                }
                                bd = BitmapDescriptorFactory
                                        .fromBitmap(Utility.getPinWithText(mContext, String.valueOf(index)));
                            }
                            else
                            {
                                int type = gvPin.getPinType();
                                // The icon depends on the entry's type and its advertisement
                                // value.
                                bd = BitmapDescriptorFactory.fromResource(Utility.getMacrotipologyDrawableIdentifier(mContext, type, gvPin.getAdvertisement()));
                            }

                            m = mMap.addMarker(new MarkerOptions()
                            .position(gvPin.getPin())
                            .title(title)
                            .snippet(description)
                            .icon(bd));

                            // Type -998 is given to entries built from FavPin records in
                            // checkMyGuidePins, and only those markers can be dragged and saved on
                            // drag end.
                            if (gvPin.getPinType() == -998) {
                                m.setDraggable(true);
                                draggableitem++;
                            }
                        }
                        // Storing the marker id lets info-window and drag listeners map a marker
                        // back to its entry; a cluster's id is stored on its first entry.
                        gvPin.setMarkerId(m.getId());
                        mGuideVerdiPins.set(i, gvPin);
                        allMarkers.add(m);
                    }
                }

                // Returning false keeps the map's default tap behaviour, so the info window opens
                // while the flag protects its marker from the next redraw.
                mMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener()
                {
                    @Override
                    public boolean onMarkerClick(Marker arg0)
                    {
                        temporarilyDisableDrawingOnMap = true;
                        return false;
                    }
                });

                mMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener()
                {
                    @Override
                    public void onInfoWindowClick(Marker marker)
                    {
                        // Markers titled with the new-place label are the ones added by
                        // addMarkersToMap; all others are looked up in mGuideVerdiPins.
                        if (!marker.getTitle().equalsIgnoreCase(getResources().getString(R.string.lbl_map_nuova_scheda)))
                        {
                            Iterator<GuideVerdiPin> it = mGuideVerdiPins.iterator();
                            GuideVerdiPin gvp;
                            while (it.hasNext())
                            {
                                gvp = it.next();
                                if (TextUtils.isEmpty(gvp.getMarkerId()))
                                    continue;
                                if (gvp.getMarkerId().equalsIgnoreCase(marker.getId()))
                                {
                                    // Only an entry that took part in a cluster is marked, so a
                                    // marker found through such an entry is a cluster marker.
                                    if (gvp.isInCluster())
                                    {
                                        // let the user select one of the pins in the cluster
                                        Iterator<GuideVerdiPin> iteratorForSelectPinInCluster = mGuideVerdiPins.iterator();
                                        GuideVerdiPin inLinePin;
                                        ArrayList<GuideVerdiPin> gvpForFragment = new ArrayList<GuideVerdiPin>();
                                        while (iteratorForSelectPinInCluster.hasNext())
                                        {
                                            inLinePin = iteratorForSelectPinInCluster.next();
                                            // Every entry sharing the cluster number, the first
                                            // one included, is passed to the picker fragment,
                                            // which also gets the route steps when a route is
                                            // shown.
                                            if (inLinePin.getCluster() == gvp.getCluster())
                                                gvpForFragment.add(inLinePin);
                                        }

                                        PinInClusterFragment picf;
                                        if (mRouteSteps != null)
                                        {
                                            picf = new PinInClusterFragment(mContext, gvpForFragment, mRouteSteps);
                                        }
                                        else
                                        {
                                            picf = new PinInClusterFragment(mContext, gvpForFragment);
                                        }
                                        mBaseActivity.addContent(picf, 0);

                                        return;
                                    }
                                    else
                                    {
                                        // User pins open the editor; -1 opens a place detail, -2
                                        // an editorial detail, and any other type a
                                        // point-of-interest detail.
                                        if (gvp.getPinType() != -998) {
                                            DetailFragment.DetailType detailType;
                                            if (gvp.getPinType() == -1)
                                                detailType = DetailFragment.DetailType.PLACE;
                                            else if (gvp.getPinType() == -2)
                                                detailType = DetailFragment.DetailType.EDITORIAL;
                                            else
                                                detailType = DetailFragment.DetailType.PDI;

                                            goToDetailFragment(gvp.getId(), detailType);

                                        } else {
                                            // The editor opens for the existing user pin with its
                                            // id and position, and is not started for a result.
                                            Bundle bundle = new Bundle();
                                            bundle.putInt("pdiId", gvp.getId());
                                            bundle.putDouble("latitude", gvp.getPin().latitude);
                                            bundle.putDouble("longitude", gvp.getPin().longitude);

                                            Intent intent = new Intent(mContext, EditPdiActivity.class);
                                            intent.putExtras(bundle);
                                            startActivity(intent);
                                        }
                                        return;
                                    }
                                }
                            }
                        }
                        else
                        {
                            // here i have to manage the ADD button on the map
                            int requestCode = 0;
                            // A new entry uses id 0 and the marker's position; request code 0
                            // brings the result back to onActivityResult, where sender
                            // EditPdiActivity clears added markers and reloads.
                            Bundle bundle = new Bundle();
                            bundle.putInt("pdiId", 0);
                            bundle.putDouble("latitude", marker.getPosition().latitude);
                            bundle.putDouble("longitude", marker.getPosition().longitude);

                            Intent intent = new Intent(mContext, EditPdiActivity.class);
                            intent.putExtras(bundle);
                            startActivityForResult(intent, requestCode);
                        }
                    }
                });
            }
        }
    }

    /**
     * Opens the detail page inside the activity; on a route it also passes the step list and a
     * zero-based position, so step index 3 opens position 2.
     */
    private void goToDetailFragment(int id,
            DetailFragment.DetailType detailType)
    {
        DetailFragment df;

        // An element of the user's guide that is not a step of the route has no step index and
        // opens alone.
        if (mRouteSteps != null && mMapSteps.get(id) != null)
        {
            df = DetailFragment.newInstance(mContext, id, detailType,
                    mRouteSteps, mMapSteps.get(id) - 1);

        }
        else
        {
            df = DetailFragment.newInstance(mContext, id, detailType);
        }
        mBaseActivity.addContent(df, 0);
    }

    /**
     * Removes each tracked marker from the map and starts a fresh list, leaving added new-place
     * markers untouched.
     */
    private void removeAllMarkers()
    {
        for (int i=0; i<allMarkers.size(); i++)
        {
            Marker m = allMarkers.get(i);
            m.remove();
        }

        allMarkers = new ArrayList<Marker>();
    }

    /**
     * Cleared only after the editor returns, so the new-place markers survive cluster redraws.
     */
    private void removeAllAddedMarkers()
    {
        for (int i=0; i<allAddedMarkers.size(); i++)
        {
            Marker m = allAddedMarkers.get(i);
            m.remove();
        }

        allAddedMarkers = new ArrayList<Marker>();
    }

    /**
     * Buttons and location tasks do nothing until setUpMapIfNeeded has obtained a map.
     */
    private boolean checkReady() {
         if (mMap == null) {
             return false;
         }
         return true;
    }

    /**
     * Added markers are tracked outside allMarkers so redraws do not remove them.
     */
    private void addMarkersToMap()
    {
        Marker addedPin = mMap.addMarker(new MarkerOptions()
        .position(mMap.getCameraPosition().target)
        .title(getResources().getString(R.string.lbl_map_nuova_scheda))
        .snippet(getResources().getString(R.string.lbl_map_nuova_scheda_info))
        .draggable(true)
        .icon(BitmapDescriptorFactory.fromResource(R.drawable.category_add)));

        allAddedMarkers.add(addedPin);
    }

    /**
     * Builds 21 Pdi objects with ids 0 through 20, random names and random coordinates.
     */
    private ArrayList<Pdi> dummyListOfPins()
    {
        ArrayList<Pdi> pdis = new ArrayList<Pdi>();

        for (int i=0; i<21; i++)
            pdis.add(Pdi.newInstance(i+0, Utility.getRandomString(), Utility.getRandomLatitude(), Utility.getRandomLongitude()));

        return pdis;
    }

    /**
     * Delivered by EventBus while registered; each map type from the event selects the matching
     * GoogleMap constant.
     */
    public void onEvent(BaseActivity.UpdateMapType event)
    {
        switch (event.mapType)
        {
            case NORMAL:
                mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
            break;
            case SATELLITE:
                mMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
            break;
            case HYBRID:
                mMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
            break;
            case TERRAIN:
                mMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
            break;
        }
    }

    /**
     * Request code 0 routes the filter screen's result to onActivityResult, which tells it apart
     * by its sender extra.
     */
    public void onEvent(BaseActivity.CallMapFilter event)
    {
        int requestCode = 0;

        Intent i = new Intent(mContext, MapFilterActivity.class);
        startActivityForResult(i, requestCode);
    }

    /**
     * Loads the elements inside the visible corners in the background, merges in the user's own
     * guide pins when that filter is on, and publishes the list on the main thread before
     * redrawing.
     */
    class UpdateTask extends AsyncTask<Void, String, Boolean>
    {
        Boolean result = true;
        // Handed to allPins only in onPostExecute, so a redraw on the main thread never iterates a
        // list that a later reload is still filling.
        List<DummyElement> pins;

        @Override
        protected Boolean doInBackground(Void... unused)
        {
            try
            {
                // The where clause is built only on this first pass, and the switch listener or
                // filter results reuse or replace it afterwards.
                if (mFirstTime)
                {
                    ArrayList<MapFilterGroup> mapFilterGroup = DatabaseManager.getInstance().getFilters(mContext); // read selected filters
                    checkMyGuidePins(mapFilterGroup);

                    if (mExtraPin != null)
                    {
                        // With a pin whose id is 42 this gives " AND (be.z_pk = 42) ".
                        mExtraWhereCondition = " AND (be.z_pk = " + mExtraPin.getId() + ") ";
                    }
                    else if (mRouteSteps != null)
                    {
                        // Route steps 12, 7 and 30 give " AND (be.z_pk in (12,7,30)) ".
                        mExtraWhereCondition = " AND (be.z_pk in (";
                        for (int i = 0; i < mRouteSteps.size(); i++)
                        {
                            if (i != 0)
                                mExtraWhereCondition += ",";
                            mExtraWhereCondition += mRouteSteps.get(i)
                                    .getElementId();
                        }
                        mExtraWhereCondition += ")) ";
                    }
                    else
                    {
                        // Otherwise the saved filters become the clause, and
                        // checkNoCategorySelected adjusts it for the case where no category is
                        // chosen.
                        mExtraWhereCondition = Utility
                                .convertFiltersToWhereClauseAndSave(
                                        mapFilterGroup, false);
                        mExtraWhereCondition = Utility
                                .checkNoCategorySelected(mExtraWhereCondition);
                    }
                    mFirstTime = false;
                }

                // Only elements inside the rectangle between mFarLeft and mNearRight are read, so
                // mFarLeft and mNearRight must already be set by a camera change.
                pins = DatabaseManager.getInstance()
                        .getAllDummyElementForMap(mFarLeft, mNearRight,
                                lastKnownLocation, mExtraWhereCondition);
                
                // Sort pois or PDI by distance if there is a my position available
                if (lastKnownLocation != null) {
                    Utility.sortDummyElementsForDistance(pins);
                }

                // A guide element is appended only when no loaded pin has both the same element id
                // and the same type, so nothing appears twice.
                if (mAddMyGuidePinsToMap)
                {
                    for (int i = 0; i < dummyElementsForMyGuide.size(); i++)
                    {
                        boolean found = false;
                        for (int j = 0; j < pins.size(); j++)
                        {
                            if (pins.get(j).getElementId() == dummyElementsForMyGuide
                                    .get(i).getElementId()
                                    && pins.get(j).getMacrotipologyId() == dummyElementsForMyGuide
                                            .get(i).getMacrotipologyId())
                            {
                                found = true;
                                break;
                            }
                        }
                        if (!found)
                        {
                            pins.add(dummyElementsForMyGuide.get(i));
                        }
                    }
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
                // Any exception makes onPostExecute skip publishing, so the previous pins stay
                // shown.
                result = false;
            }
            return result;
        }

        @Override
        protected void onPostExecute(Boolean pResult)
        {
            if (pResult)
            {
                // Publishing happens on the main thread before any redraw reads allPins.
                allPins = pins;
                // The redraw needs a live view and resources, so a task that finishes after the
                // fragment is detached only stores the pins.
                if (isAdded()) {
                  manageClusterPin();
                }
                
                // With no network on the first successful load in online mode, a simulated switch
                // click turns on offline tiles once.
                if (!Utility.hasNetworkConnection(mContext)
                        && mIsFirstTime
                        && !isMapOffLineMode)
                {
                    mIsFirstTime = false;

                    mSwitch.performClick();
                }
            }
        }
    }

    /**
     * Reads whether the filter group with id -998 is selected and, if it is, builds
     * dummyElementsForMyGuide from note and picture favourites plus every FavPin that has a name.
     */
    private void checkMyGuidePins(ArrayList<MapFilterGroup> pMapFilterGroup)
    {
        for (int i = 0; i < pMapFilterGroup.size(); i++)
        {
            // The loop stops at the first group with id -998; without such a group the flag keeps
            // its previous value.
            if (pMapFilterGroup.get(i).getId() == -998)
            {
                mAddMyGuidePinsToMap = pMapFilterGroup.get(i).isSelected();
                break;
            }
        }

        if (mAddMyGuidePinsToMap)
        {
            List<Favourites> favourites = DatabaseManager.getInstance()
                    .getFavouritesByBaseElementType(null,
                            Favourites.TYPENOTE);
            List<Favourites> favourites_app = DatabaseManager.getInstance()
                    .getFavouritesByBaseElementType(null,
                            Favourites.TYPEPICTURE);
            // Picture favourites are appended to the note list, so both feed one
            // getAllDummyElements call.
            for (int i = 0; i < favourites_app.size(); i++)
                favourites.add(favourites_app.get(i));

            if (favourites != null && favourites.size() > 0)
            {
                dummyElementsForMyGuide = DatabaseManager.getInstance()
                        .getAllDummyElements(favourites);
            }
            else
            {
                dummyElementsForMyGuide = new ArrayList<DummyElement>();
            }
            
            List<FavPin> favPins = DatabaseManager.getInstance().getAllFavPin();
            if (favPins != null)
            {
                FavPin fp;
                for (int i = 0; i < favPins.size(); i++)
                {
                    fp = favPins.get(i);
                    // Only named FavPins are added, which also guarantees the name has a first
                    // character for the uppercase initial, so "park" gives "P".
                    if (!TextUtils.isEmpty(fp.getPdiname()))
                    {
                        dummyElementsForMyGuide
                                .add(DummyElement
                                        .newInstance(
                                                fp.getId(),
                                                fp.getPdiname(),
                                                -998,
                                                0,
                                                0,
                                                0,
                                                0,
                                                "",
                                                fp.getPdiname()
                                                        .substring(0, 1)
                                                        .toUpperCase(),
                                                "", "", "", "", 0,
                                                "",
                                                fp.getLatitude(),
                                                fp.getLongitude(), 0.0,
                                                0, "", "", "", ""));
                    }
                }
            }
        }
    }

    /**
     * Shows only this element and turns the screen into display mode; call before the view is
     * created.
     */
    public void setExtraPin(BaseElement pBaseElement)
    {
        mExtraPin = pBaseElement;
        mManageAddPin = false;
    }

    /**
     * Its presence makes setUpMap aim at the route centre from setRouteDetailSteps, so both should
     * be set together.
     */
    public void setRouteDetailElement(RouteDetailElement pRouteDetailElement)
    {
        mRouteDetailElement = pRouteDetailElement;
        mManageAddPin = false;
    }

    /**
     * Stores the steps, maps each element id to its step index and centres the camera on the
     * midpoint of the steps' bounding box at zoom 11.
     */
    public void setRouteDetailSteps(List<DummyElement> pRouteSteps)
    {
        double latMin = 0;
        double latMax = 0;
        double lngMin = 0;
        double lngMax = 0;


        mRouteSteps = pRouteSteps;
        mManageAddPin = false;

        DummyElement element;
        for (int i = 0; i < mRouteSteps.size(); i++)
        {
            element = mRouteSteps.get(i);
            mMapSteps.put(element.getElementId(), element.getRouteStepIndex());

            // Each bound starts at 0, and 0 counts as not set yet, so the first step fills it;
            // latitudes 45.0, 45.4 and 45.2 give a minimum of 45.0 and a maximum of 45.4.
            if (latMin == 0)
                latMin = element.getLatitude();
            else if (latMin > element.getLatitude())
                latMin = element.getLatitude();


            if (latMax == 0)
                latMax = element.getLatitude();
            else if (latMax < element.getLatitude())
                latMax = element.getLatitude();


            if (lngMin == 0)
                lngMin = element.getLongitude();
            else if (lngMin > element.getLongitude())
                lngMin = element.getLongitude();

            if (lngMax == 0)
                lngMax = element.getLongitude();
            else if (lngMax < element.getLongitude())
                lngMax = element.getLongitude();
        }

        try
        {
            // The midpoint of 45.0 and 45.4 is 45.0 + 0.4 / 2 = 45.2.
            defaultLatRouteStep = latMin + (latMax - latMin) / 2;
            defaultLonRouteStep = lngMin + (lngMax - lngMin) / 2;
            defaultZoomRouteStep = 11.0f;
        }
        catch (Exception e)
        {
            defaultLatRouteStep = Double.parseDouble(mContext.getResources().getString(R.string.map_lat_def));
            defaultLonRouteStep = Double.parseDouble(mContext.getResources().getString(R.string.map_lon_def));
            defaultZoomRouteStep = Float.parseFloat(mContext.getResources().getString(R.string.map_zoom_def));
        }
    }

    /* ********************
     * Here it starts the SWITCH button management
     * ******************** */
    public View.OnClickListener getSwitchMapListener() {
         // Toggles between the normal map with cluster markers and the offline tile overlay,
         // setting the menu for the new mode before flipping isMapOffLineMode.
         return new View.OnClickListener() {
             @Override
             public void onClick(View v) {

                 if (checkReady()) {

                     if (isMapOffLineMode)
                     {
                         if (!mManageAddPin) {
                             // this code is executed from detail for a specific place
                             mBaseActivity.setOptionMenu(BaseActivity.MENU_MAP_PIN);
                         }
                         else {
                             mBaseActivity.setOptionMenu(BaseActivity.MENU_MAP);
                         }
                         // Clearing removes the tile overlay and every marker, so the clusters are
                         // redrawn from allPins and the drawing-skip flag is reset first.
                         mMap.clear();
                         myLocationPin = null;
                         temporarilyDisableDrawingOnMap = false;
                         mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                         manageClusterPin();
                     }
                     else
                     {
                         if (!mManageAddPin) {
                             // this code is executed from detail for a specific place
                             mBaseActivity.setOptionMenu(BaseActivity.MENU_NONE);
                         }
                         else {
                             mBaseActivity.setOptionMenu(BaseActivity.MENU_MAP_OFFLINE);
                         }
                         setUpMapOffLine();
                     }

                     // The flag changes only when the map exists, so a tap before setup leaves the
                     // mode as it was.
                     isMapOffLineMode = (isMapOffLineMode) ? false : true;
                 }

            }
        };
    }/* ********************
    * Here it ends the SWITCH button management
    * ******************** */

    /* ****************************************
     * Here it starts the implementation for the managemet of TOUCH events
     * **************************************** */
    private class TouchableWrapper extends FrameLayout {
        public TouchableWrapper(Context context)
        {
            super(context);
        }

        /**
         * Watches touches on the whole fragment view: a down cancels any pending reload, and an up
         * schedules one a second later that runs only if the camera moved in between.
         */
        @Override
        public boolean dispatchTouchEvent(MotionEvent ev)
        {
            switch (ev.getAction())
            {
                case MotionEvent.ACTION_DOWN:
                    mMapIsTouched = true;
                    if (mTimer != null)
                    {
                        mTimer.cancel();
                        mTimer = null;
                    }

                    // Keeps the corner object current at touch down, since each camera change
                    // assigns a new object to mFarLeft.
                    mSavedPoint = mFarLeft;
                break;
    
                case MotionEvent.ACTION_UP:
                    mMapIsTouched = false;
                    // The one-second delay lets a fling settle before the visible region is
                    // queried.
                    mTimer = new Timer();
                    mTimer.schedule(new TimerTask()
                    {
                        @Override
                        public void run()
                        {
                            // The comparison is by reference, so any camera change since the touch
                            // down, even back to the same place, starts a reload.
                            if (mSavedPoint != mFarLeft) {
                                new UpdateTask().execute();
                            }
                        }
                    }, 1000);
                    break;
            }

            // The event is always passed on, so the map still pans and zooms normally.
            return super.dispatchTouchEvent(ev);
        }
    }/* ****************************************
     * Here it ends the implementation for the managemet of TOUCH events
     * **************************************** */

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // The element is read from the list's own adapter, which a reload running meanwhile
        // does not change.
        DummyElement element = (DummyElement) parent.getItemAtPosition(position);
        // Types map as in the info-window handler: -1 place, -2 editorial, and any other type
        // except -998 a point of interest.
        DetailFragment.DetailType detailType;
        if (element.getMacrotipologyId() == -998)
        {
            // A user pin opens the editor with its own id and position, as its info window does.
            startActivity(new Intent(mContext, EditPdiActivity.class).putExtra("pdiId", element.getElementId())
                    .putExtra("latitude", element.getLatitude()).putExtra("longitude", element.getLongitude()));
            return;
        }
        else if (element.getMacrotipologyId() == -1)
        {
            detailType = DetailFragment.DetailType.PLACE;
        }
        else if (element.getMacrotipologyId() == -2)
        {
            detailType = DetailFragment.DetailType.EDITORIAL;
        }
        else
        {
            detailType = DetailFragment.DetailType.PDI;
        }
        goToDetailFragment(element.getElementId(), detailType);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Both the filter screen and the editor use request code 0, so the sender extra tells them
        // apart.
        if (requestCode == 0) {
            if (resultCode == Activity.RESULT_OK) {
                // The my-guide filter may have changed, so the guide pins are rebuilt before any
                // reload.
                checkMyGuidePins(DatabaseManager.getInstance().getFilters(mContext));

                if (data.getStringExtra("sender").equalsIgnoreCase("MapFilterActivity")) {
                    // The filter screen returns the new where clause directly, and it replaces the
                    // one built on the first load.
                    mExtraWhereCondition = data.getStringExtra("returnValue");
                    mExtraWhereCondition = Utility.checkNoCategorySelected(mExtraWhereCondition);
                    new UpdateTask().execute();
                }
                if (data.getStringExtra("sender").equalsIgnoreCase("EditPdiActivity")) {
                    // The saved place will come back with the reload, so the temporary new-place
                    // markers are removed first.
                    removeAllAddedMarkers();
                    temporarilyDisableDrawingOnMap = false;
                    new UpdateTask().execute();
                }
            }
        }
    }

    /**
     * Highlights the chosen tab, dims the other, and shows either the map or the list layout; ids
     * other than the two buttons change only selectedTab.
     */
    private void onTopMenuSelected(int id)
    {
        // Remembered so onResume can restore the same tab.
        selectedTab = id;

        switch (id)
        {
            case R.id.btn_show_map:
            {
                Log.d("MENU", "Top menu selected on show map");

                TextView btnLabelSelected = (TextView) getView().findViewById(R.id.label_show_map);
                btnLabelSelected.setTextColor(getResources().getColor(R.color.selected_tab_option));
                View selected = getView().findViewById(R.id.selected_show_map);
                selected.setBackgroundColor(getResources().getColor(R.color.selected_tab_option));

                TextView btnLabelDeselected = (TextView) getView().findViewById(R.id.label_show_list);
                btnLabelDeselected.setTextColor(getResources().getColor(R.color.normal_tab_option));
                View deselected = getView().findViewById(R.id.selected_show_list);
                deselected.setBackgroundColor(getResources().getColor(android.R.color.transparent));

                View mapLayout = getView().findViewById(R.id.map_layout);
                mapLayout.setVisibility(View.VISIBLE);
                View listLayout = getView().findViewById(R.id.list_layout);
                listLayout.setVisibility(View.GONE);
                break;
            }

            case R.id.btn_show_list:
            {
                Log.d("MENU", "Top menu selected on showList");

                TextView btnLabelSelected = (TextView) getView().findViewById(R.id.label_show_list);
                btnLabelSelected.setTextColor(getResources().getColor(R.color.selected_tab_option));
                View selected = getView().findViewById(R.id.selected_show_list);
                selected.setBackgroundColor(getResources().getColor(R.color.selected_tab_option));

                TextView btnLabelDeselected = (TextView) getView().findViewById(R.id.label_show_map);
                btnLabelDeselected.setTextColor(getResources().getColor(R.color.normal_tab_option));
                View deselected = getView().findViewById(R.id.selected_show_map);
                deselected.setBackgroundColor(getResources().getColor(android.R.color.transparent));

                View mapLayout = getView().findViewById(R.id.map_layout);
                mapLayout.setVisibility(View.GONE);
                View listLayout = getView().findViewById(R.id.list_layout);
                listLayout.setVisibility(View.VISIBLE);
                break;
            }
        }
    }

    /*
     * AsyncTask for the management of real location
     */
    class ManageMyLocationTask extends AsyncTask<Void, String, Boolean>
    {
        Boolean result = true;
        String verboseAddress = "";

        /**
         * Fetches the current location through the activity, stores it for sorting, and
         * reverse-geocodes it into an address, all off the main thread.
         */
        @Override
        protected Boolean doInBackground(Void... unused)
        {
            try
            {
                if (!checkReady())
                {
                    result = false;
                }
                else
                {
                    // if it is the first time that we open the map,
                    // there is a delay between local and global position
                    Location location = mBaseActivity.getMyLocationAndUpdateit();

                    // Stored before geocoding, so later reloads sort by distance even when the
                    // address lookup fails.
                    lastKnownLocation = location;
                    LatLng userLocation = new LatLng(location.getLatitude(), location.getLongitude());

                    // get verbose address for the current location
                    verboseAddress = SynGeoCoder.reverseGeoCode(mContext,
                            userLocation.latitude, userLocation.longitude);
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
                result = false;
            }
            return result;
        }

        @Override
        protected void onPostExecute(Boolean pResult)
        {
            // Only a non-empty address replaces the text shown on the map screen.
            if (pResult)
            {
                try
                {
                    if (!TextUtils.isEmpty(verboseAddress)) {
                        // update current position with the address, if available
                        mAddress.setText(verboseAddress);
                    }
                }
                catch (Exception e)
                {
                    Utility.log(e.getMessage());
                }
            }
        }
    }

    /*
     * AsyncTask for the management of real location after the center of map has been clicked
     */
    class CenterMyLocationOnMap extends AsyncTask<Void, String, Boolean>
    {
        /**
         * Location from the background step, used on the main thread to move the camera.
         */
        LatLng userLocation;
        Boolean result = true;

        @Override
        protected Boolean doInBackground(Void... unused)
        {
            try
            {
                if (!checkReady())
                {
                    result = false;
                }
                else
                {
                   // A null location makes the call below throw, and the catch then reports
                   // failure.
                   Location location = mBaseActivity.getMyLocationAndUpdateit();
                   userLocation = new LatLng(location.getLatitude(), location.getLongitude());
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
                result = false;

                // if it is the first time that we open the map,
                // there is a delay between local and global position
                mBaseActivity.getMyLocationAndUpdateit();
            }

            return result;
        }

        @Override
        protected void onPostExecute(Boolean pResult)
        {
            if (pResult)
            {
                try
                {
                    if (userLocation != null) {
                        // The camera moves to the user's position at a fixed zoom of 15.
                        mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(userLocation, 15.0f));

                        // The cyan marker is added once and then kept across later recentrings.
                        if (myLocationPin == null)
                        {
                            if (myLocationPin != null && (myLocationPin.getPosition() != userLocation)) {
                                myLocationPin.remove();
                            }
                            myLocationPin = mMap.addMarker(new MarkerOptions().position(userLocation)
                                    .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_CYAN)));
                        }
                    }
                }
                catch (Exception e)
                {
                    Utility.log(e.getMessage());
                }
            }
        }
    }
}
