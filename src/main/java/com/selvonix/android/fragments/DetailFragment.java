/*
 * Builds the detail screen of one element from the id and type newInstance stores. onCreateView
 * inflates a list with a header, gives it the extra-information adapter for a PDI or the step
 * adapter for any other type, and starts LoadTask. LoadTask reads the element through loadElement
 * off the UI thread, then fills the header, the list and the note and starts UserPicturesTask.
 * Clicks on header buttons and list rows lead to the note editor, the camera, the map, booking,
 * contact actions or other details, and onActivityResult stores notes and pictures as Favourites
 * rows. EventBus events reach the fragment only between onResume and onPause.
 */
package com.selvonix.android.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.emilsjolander.components.stickylistheaders.StickyListHeadersListView;
import com.selvonix.android.R;
import com.selvonix.android.activities.BaseActivity;
import com.selvonix.android.activities.EditNoteActivity;
import com.selvonix.android.activities.ImageGalleryActivity;
import com.selvonix.android.adapters.DummyRouteStepAdapter;
import com.selvonix.android.adapters.ImagePagerAdapter;
import com.selvonix.android.adapters.PdiExtraInfoAdapter;
import com.selvonix.android.core.Utility;
import com.selvonix.android.db.DatabaseManager;
import com.selvonix.android.models.BaseElement;
import com.selvonix.android.models.DummyElement;
import com.selvonix.android.models.Favourites;
import com.selvonix.android.models.Media;
import com.selvonix.android.models.PdiDetailElement;
import com.selvonix.android.models.PdiExtraInfo;
import com.selvonix.android.models.PlaceDetailElement;
import com.selvonix.android.models.RelPdiDetailFlags;
import com.selvonix.android.models.RouteDetailElement;
import com.viewpagerindicator.UnderlinePageIndicator;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Detail of one element: its images, name and description, the list its type has (contacts and
 * other information of a PDI, useful information of a place, steps of a route), booking, the
 * user's note and pictures, and the way to the map. Favourite and share state go to the action
 * bar, except for a page of PagerDetailFragment, whose pager keeps the action bar itself. The
 * fields are set by newInstance; the empty constructor leaves no element to show.
 */
public class DetailFragment extends BaseFragment implements AdapterView.OnItemClickListener, View.OnClickListener {

	/**
	 * Chooses what loadElement reads and which adapter the list gets: PdiExtraInfoAdapter for PDI,
	 * DummyRouteStepAdapter for every other type.
	 */
	public enum DetailType {PDI, PLACE, EDITORIAL, ROUTE}

	/**
	 * Request codes that onActivityResult tells apart; any code other than TAKE_PICTURE is handled
	 * as a note result.
	 */
	static final int REQUEST_NOTE = 0;
	static final int TAKE_PICTURE = 999;

	/**
	 * Key of the database reads and of every Favourites lookup for this element.
	 */
	int mElementId;
	DetailType mDetailType;
	boolean mIsPaged = false;
	/**
	 * Set by the route-step newInstance or by loadElement for a ROUTE; passed to the map and to
	 * PagerDetailFragment.
	 */
	List<DummyElement> mRouteSteps;

	Context mContext;
	BaseActivity mBaseActivity;
	/**
	 * Set once by loadElement; while null the element has not been read, which loadElement,
	 * onEvent and onFragmentResume check.
	 */
	BaseElement mBaseElement;
	PdiDetailElement mPdiDetailElement;
	PlaceDetailElement mPlaceDetailElement;
	RouteDetailElement mRouteDetailElement;
	/**
	 * HTML text; loadElement turns a missing description into "" so it is never null afterwards.
	 */
	String mDescription;
	/**
	 * Null when the element has no booking media; LoadTask makes the booking button visible only
	 * when this is set.
	 */
	Media mBookingMedia;
	/**
	 * Camera output address chosen in onClick and read back in onActivityResult, since the
	 * camera's result carries no address.
	 */
	Uri mImageUri;

	/**
	 * Header added above the list rows; it holds every button, text and pager this fragment fills.
	 */
	View mHeader;
	StickyListHeadersListView mList;
	PdiExtraInfoAdapter mExtraInfoAdapter;
	DummyRouteStepAdapter mStepAdapter;
	ImagePagerAdapter mUserImageAdapter;
	TextView mNoteText;

	public DetailFragment(){	}

	/**
	 * Unpaged: shows the note and photo buttons and sets its own title and menu once loaded.
	 */
	public static DetailFragment newInstance(Context context, int pElementId, DetailType pDetailType){
		return newInstance(context, pElementId, pDetailType, false);
	}

	/**
	 * pIsPaged marks a page of PagerDetailFragment: it keeps the pager's empty title and detail
	 * menu, and leaves out note and photo, whose results would not come back to a nested fragment.
	 */
	public static DetailFragment newInstance(Context context, int pElementId, DetailType pDetailType, boolean pIsPaged){
		DetailFragment df = new DetailFragment();
		df.mElementId = pElementId;
		df.mDetailType = pDetailType;
		df.mIsPaged = pIsPaged;
		// The title is blank until LoadTask sets the element's name; for a page it stays blank.
		df.getGuideVerdiActionBar().setTitle("");
		if (pIsPaged)
			df.getGuideVerdiActionBar().setMenuType(BaseActivity.MENU_DETAIL_SHARE);
		return df;
	}

	/**
	 * A step of a route: its map keeps the route's steps, so the pin opens a step again.
	 */
	public static DetailFragment newInstance(Context context, int pElementId, DetailType pDetailType, List<DummyElement> pRouteSteps, int pStepIndex){
		// Set up as an unpaged detail; only the step list is added, for the map's pins.
		DetailFragment df = newInstance(context, pElementId, pDetailType, false);
		df.mRouteSteps = pRouteSteps;
		return df;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// The activity, not the application context: the dialogs and activities started from here
		// need it.
		mContext = getActivity();
		mBaseActivity = (BaseActivity) getActivity();

		// Inflated without a parent, so the inflater applies no layout params of a container to
		// the root.
		View view = inflater.inflate(R.layout.detail_fragment, null);
		mHeader = inflater.inflate(R.layout.detail_header, null);
		mNoteText = (TextView) mHeader.findViewById(R.id.noteText);

		mList = (StickyListHeadersListView) view.findViewById(R.id.list);
		// false makes the header unselectable; it still shifts the list's positions, which
		// onItemClick subtracts.
		mList.addHeaderView(mHeader, null, false);
		if (mDetailType == DetailType.PDI) {
			mExtraInfoAdapter = new PdiExtraInfoAdapter(mContext);
			mList.setAdapter(mExtraInfoAdapter);
		} else {
			mStepAdapter = new DummyRouteStepAdapter(mContext);
			mList.setAdapter(mStepAdapter);
		}
		mList.setOnItemClickListener(this);

		mHeader.findViewById(R.id.myNotes).setOnClickListener(this);
		mHeader.findViewById(R.id.myPhotos).setOnClickListener(this);
		mHeader.findViewById(R.id.showOnMap).setOnClickListener(this);
		mHeader.findViewById(R.id.booking).setOnClickListener(this);

		// Pager for the user's own photos, filled by UserPicturesTask; the element's images get a
		// separate pager in LoadTask.
		ViewPager userImagePager = (ViewPager) mHeader.findViewById(R.id.userImagePager);
		mUserImageAdapter = new ImagePagerAdapter(mContext);
		mUserImageAdapter.setAdapterInDetailActivity(true);
		mUserImageAdapter.setManageUserPictures(true);
		userImagePager.setAdapter(mUserImageAdapter);
		UnderlinePageIndicator userImageIndicator = (UnderlinePageIndicator) mHeader.findViewById(R.id.userImageIndicator);
		userImageIndicator.setViewPager(userImagePager);
		userImageIndicator.setFades(false);

		// Started after every view that LoadTask's onPostExecute touches has been set up.
		new LoadTask().execute();

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Registered only while resumed, so a RefreshUserPictures posted while paused does not
		// reach this fragment.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Posted when ImageGalleryActivity closes, after the user may have deleted pictures.
	 */
	public void onEvent(ImageGalleryActivity.RefreshUserPictures event) {
		// Before LoadTask has read the element there are no pictures to refresh.
		if (mBaseElement != null)
			new UserPicturesTask().execute();
	}

	/**
	 * Another detail shown meanwhile may have changed the share text and the favourite icon.
	 */
	@Override
	public void onFragmentResume() {
		// Before loading there is nothing to share; an unpaged detail calls this again when
		// LoadTask finishes.
		if (mBaseElement != null) {
			mBaseActivity.setShareText(getDescription());
			if (isFavouriteByType(Favourites.TYPEISFAVOURITE))
				mBaseActivity.setPdiDetailMenuItemFavOn();
			else
				mBaseActivity.setPdiDetailMenuItemFavOff();
		}
		super.onFragmentResume();
	}

	/**
	 * Reads the element once. Called off the UI thread, by LoadTask and by getDescription.
	 */
	private void loadElement() {
		// Once mBaseElement is set, later calls return at once without reading the database.
		if (mBaseElement != null)
			return;
		switch (mDetailType) {
			case PDI:
				mPdiDetailElement = DatabaseManager.getInstance().getPdiElementById(mElementId);
				mDescription = mPdiDetailElement.getLongDescription();
				mBaseElement = mPdiDetailElement.getBaseElement();
				break;
			case PLACE:
				// The place comes with its useful information (getUsefulInfosByBaseElement).
				mPlaceDetailElement = DatabaseManager.getInstance().getPlaceElementById(mElementId);
				mDescription = mPlaceDetailElement.getLongDescription();
				mBaseElement = mPlaceDetailElement.getBaseElement();
				break;
			case EDITORIAL:
				// An editorial sheet is its own base element and has no detail object, so the PDI,
				// place and route fields stay null.
				BaseElement editorialSheet = DatabaseManager.getInstance().getEditorialSheet(mElementId);
				mDescription = editorialSheet.getEditorialSheetDetailText();
				mBaseElement = editorialSheet;
				break;
			case ROUTE:
				mRouteDetailElement = DatabaseManager.getInstance().getRouteElementById(mElementId);
				// The route's steps are read with it; the list and the map both use them.
				mRouteSteps = DatabaseManager.getInstance().getAllDummyElementByRoute(mRouteDetailElement, null, 0);
				mDescription = mRouteDetailElement.getLongDescription();
				mBaseElement = mRouteDetailElement.getBaseElement();
				break;
		}
		// Keeps Html.fromHtml and the share text from receiving null.
		if (mDescription == null)
			mDescription = "";
	}

	/**
	 * The share text: the element's name and its description as plain text. It may read the
	 * database, so PagerDetailFragment calls it off the UI thread.
	 */
	public String getDescription() {
		loadElement();
		// For example name "Duomo" and description "<b>Open</b> daily" give "Duomo\nOpen daily".
		return mBaseElement.getName() + "\n" + Html.fromHtml(mDescription).toString();
	}

	public boolean isFavouriteByType(int pType) {
		// True when a Favourites row of that type exists for this element id.
		return DatabaseManager.getInstance().getFavouritesByBaseElementIdAndType(mElementId, pType) != null;
	}

	/**
	 * Toggles the element among the favourites; FavouritesFragment lists the TYPEISFAVOURITE rows,
	 * so removing deletes the row.
	 */
	public void setFav() {
		// Looked up afresh on each toggle, so the outcome follows the database rather than the
		// icon.
		Favourites favourite = DatabaseManager.getInstance().getFavouritesByBaseElementIdAndType(mElementId, Favourites.TYPEISFAVOURITE);
		if (favourite == null) {
			DatabaseManager.getInstance().insertFavourite(newFavourite(Favourites.TYPEISFAVOURITE, null, null));
			mBaseActivity.setPdiDetailMenuItemFavOn();
		} else {
			DatabaseManager.getInstance().deleteFavourite(favourite);
			mBaseActivity.setPdiDetailMenuItemFavOff();
		}
	}

	/**
	 * Favourites rows name the element by its real id, as getFavouritesByBaseElementType and
	 * getAllDummyElements read them.
	 */
	private Favourites newFavourite(int pType, String pNote, String pPicture) {
		// Only a TYPEISFAVOURITE row gets 1 in that argument; notes and pictures get 0.
		return Favourites.newInstance(0, mBaseElement.realId, pType, pType == Favourites.TYPEISFAVOURITE ? 1 : 0, pNote, pPicture,
				mBaseElement.getName(), mBaseElement.getLatitude(), mBaseElement.getLongitude());
	}

	/**
	 * An empty note removes the row, so My guide does not list the element for it.
	 */
	private void saveNote(String pNote) {
		// An existing note row is updated in place and a new one is inserted only when none
		// exists, so this code keeps one note row per element.
		Favourites note = DatabaseManager.getInstance().getFavouritesByBaseElementIdAndType(mElementId, Favourites.TYPENOTE);
		if (TextUtils.isEmpty(pNote)) {
			if (note != null)
				DatabaseManager.getInstance().deleteFavourite(note);
		} else if (note == null) {
			DatabaseManager.getInstance().insertFavourite(newFavourite(Favourites.TYPENOTE, pNote, null));
		} else {
			note.setNote(pNote);
			DatabaseManager.getInstance().updateFavourite(note);
		}
		// The header shows the saved text and hides it when empty.
		showNote(pNote);
	}

	private void showNote(String pNote) {
		mNoteText.setText(pNote);
		mNoteText.setVisibility(TextUtils.isEmpty(pNote) ? View.GONE : View.VISIBLE);
	}

	/**
	 * Reads mPdiDetailElement throughout, so LoadTask calls it only for a PDI.
	 */
	private ArrayList<PdiExtraInfo> getExtraInfos() {
		ArrayList<PdiExtraInfo> extraInfos = new ArrayList<PdiExtraInfo>();
		// Contacts first, then the other information: PdiExtraInfoAdapter heads each group once.
		if (mBaseElement.getPlaceDetailElement() != null)
			addExtraInfo(extraInfos, PdiExtraInfo.KeyTypeEnum.FULLADDRESSWITHSTATE, Utility.getAddressFromPdi(mPdiDetailElement));
		// The order of these calls is the order of the rows.
		addExtraInfo(extraInfos, PdiExtraInfo.KeyTypeEnum.SUBWAY, mPdiDetailElement.getSubway());
		addExtraInfo(extraInfos, PdiExtraInfo.KeyTypeEnum.PHONE, mPdiDetailElement.getPhone());
		addExtraInfo(extraInfos, PdiExtraInfo.KeyTypeEnum.MOBILEPHONE, mPdiDetailElement.getMobilePhone());
		addExtraInfo(extraInfos, PdiExtraInfo.KeyTypeEnum.OTHERPHONE, mPdiDetailElement.getOtherPhone());
		addExtraInfo(extraInfos, PdiExtraInfo.KeyTypeEnum.EMAIL, mPdiDetailElement.getEmail());
		addExtraInfo(extraInfos, PdiExtraInfo.KeyTypeEnum.WEB, mPdiDetailElement.getWebSite());
		addExtraInfo(extraInfos, PdiExtraInfo.KeyTypeEnum.TIMETABLE, mPdiDetailElement.getTimetable());
		addExtraInfo(extraInfos, PdiExtraInfo.KeyTypeEnum.CLOSINGDAY, mPdiDetailElement.getClosingDay());
		addExtraInfo(extraInfos, PdiExtraInfo.KeyTypeEnum.VISITCONDITIONS, mPdiDetailElement.getVisitConditions());
		addExtraInfo(extraInfos, PdiExtraInfo.KeyTypeEnum.CHAIN, mPdiDetailElement.getChain());
		addExtraInfo(extraInfos, PdiExtraInfo.KeyTypeEnum.SEASONAL, mPdiDetailElement.getSeasonal());
		addExtraInfo(extraInfos, PdiExtraInfo.KeyTypeEnum.ALLOWEDPETS, mPdiDetailElement.getAllowedPets());
		addExtraInfo(extraInfos, PdiExtraInfo.KeyTypeEnum.ROOMNUMBERS, mPdiDetailElement.getRoomNumbers());
		addExtraInfo(extraInfos, PdiExtraInfo.KeyTypeEnum.HOLIDAYCLOSING, mPdiDetailElement.getHolidayClosing());
		// Keyed by flag id, so a flag listed twice shows once, in the order first seen.
		LinkedHashMap<Integer, String> flags = new LinkedHashMap<Integer, String>();
		for (RelPdiDetailFlags relFlag : mPdiDetailElement.getFlags())
			flags.put(relFlag.getFlag().getFlagId(), relFlag.getFlag().getName());
		// All flags share one FLAGS row with an empty value, added only when at least one flag
		// exists.
		if (flags.size() > 0)
			extraInfos.add(PdiExtraInfo.newInstance(PdiExtraInfo.KeyTypeEnum.FLAGS, "", flags));
		return extraInfos;
	}

	private void addExtraInfo(ArrayList<PdiExtraInfo> pExtraInfos, PdiExtraInfo.KeyTypeEnum pKey, String pValue) {
		// Null and "" values give no row.
		if (!TextUtils.isEmpty(pValue))
			pExtraInfos.add(PdiExtraInfo.newInstance(pKey, pValue, null));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.myNotes:
				Intent noteIntent = new Intent(mContext, EditNoteActivity.class);
				// The current note text goes to the editor; onActivityResult reads the new text as
				// returnValue.
				noteIntent.putExtra("inputParam", mNoteText.getText().toString());
				startActivityForResult(noteIntent, REQUEST_NOTE);
				break;
			case R.id.myPhotos:
				File picturesDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), getString(R.string.app_customization_directory_pictures));
				// Created beforehand so the file below has an existing parent folder.
				picturesDir.mkdirs();
				// The camera writes to EXTRA_OUTPUT and returns no address, so it is kept here.
				mImageUri = Uri.fromFile(new File(picturesDir, new SimpleDateFormat("yyyyMMdd_HHmmss_SSS").format(new Date()) + ".jpg"));
				Intent pictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				pictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);
				startActivityForResult(pictureIntent, TAKE_PICTURE);
				break;
			case R.id.showOnMap:
				MappaFragment mappaFragment = new MappaFragment(mContext);
				// A route shows with all its steps; anything else shows as one extra pin, plus the
				// route's steps when it was opened as a step.
				if (mRouteDetailElement != null) {
					mappaFragment.setRouteDetailElement(mRouteDetailElement);
					mappaFragment.setRouteDetailSteps(mRouteSteps);
				} else {
					mappaFragment.setExtraPin(mBaseElement);
					if (mRouteSteps != null)
						mappaFragment.setRouteDetailSteps(mRouteSteps);
				}
				mBaseActivity.addContent(mappaFragment, 0);
				break;
			case R.id.booking:
				// The media type is compared with a number read from resources: the email type
				// opens mail with the media name as address, any other type opens the media name
				// as a website.
				if (mBookingMedia.getMediaType() == Integer.parseInt(getString(R.string.media_type_booking_email)))
					Utility.clickOnMail(mContext, mBookingMedia.getMediaName());
				else
					Utility.clickOnWebsite(mContext, mBookingMedia.getMediaName());
				break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The list's positions count the header above the rows.
		position -= mList.getHeaderViewsCount();
		// After the shift the first row below the header, which arrives as 1, is 0.
		switch (mDetailType) {
			case PDI:
				PdiExtraInfo extraInfo = (PdiExtraInfo) mExtraInfoAdapter.getItem(position);
				switch (extraInfo.getKey()) {
					// The address row starts directions to the element's coordinates rather than
					// using the address text.
					case FULLADDRESSWITHSTATE:
						Utility.drivemeTo(mContext, mBaseElement.getLatitude(), mBaseElement.getLongitude());
						break;
					case PHONE:
					case MOBILEPHONE:
					case OTHERPHONE:
						Utility.clickOnPhone(mContext, extraInfo.getValue());
						break;
					case EMAIL:
						Utility.clickOnMail(mContext, extraInfo.getValue());
						break;
					case WEB:
						Utility.clickOnWebsite(mContext, extraInfo.getValue());
						break;
					// Other rows, such as the timetable or flags, have no action.
					default:
						break;
				}
				break;
			case PLACE:
				// A place's list holds its useful information, and each entry opens as a PDI
				// detail.
				DummyElement usefulInfo = (DummyElement) mStepAdapter.getItem(position);
				mBaseActivity.addContent(newInstance(mContext, usefulInfo.getElementId(), DetailType.PDI), 0);
				break;
			case ROUTE:
				// Opens the pager of steps at the clicked step, so the user can swipe between
				// steps.
				mBaseActivity.addContent(PagerDetailFragment.newInstance(mContext, mRouteSteps, position), 0);
				break;
			default:
				break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled camera or note editor changes nothing.
		if (resultCode != Activity.RESULT_OK)
			return;
		if (requestCode == TAKE_PICTURE) {
			// The picture is stored as a TYPEPICTURE row holding the file URI, then the photo
			// pager is reloaded.
			DatabaseManager.getInstance().insertFavourite(newFavourite(Favourites.TYPEPICTURE, null, mImageUri.toString()));
			new UserPicturesTask().execute();
		} else {
			// Any other request is the note editor; its text goes through saveNote, where an empty
			// text deletes the note.
			saveNote(data.getStringExtra("returnValue"));
		}
	}

	/**
	 * Reads the element, its images, booking, extra information and note off the UI thread. On
	 * failure, or with no element, the screen stays empty.
	 */
	class LoadTask extends AsyncTask<Void, String, Boolean> {

		/**
		 * Stays true unless a step throws; onPostExecute then leaves the screen untouched.
		 */
		Boolean result = true;
		/**
		 * Image addresses and their captions, kept at the same index.
		 */
		ArrayList<String> imagesUrl = new ArrayList<String>();
		ArrayList<String> imagesDida = new ArrayList<String>();
		ArrayList<PdiExtraInfo> extraInfos;
		Favourites note;

		@Override
		protected Boolean doInBackground(Void... unused) {
			try {
				loadElement();
				List<Media> medias = mBaseElement.getMedias();
				for (Media media : Utility.getAllMediaImages(medias, mContext)) {
					imagesUrl.add(media.getMediaName());
					imagesDida.add(media.getDida());
				}
				// Kept in a field so onClick can use it when the booking button is pressed.
				mBookingMedia = Utility.getMediaBooking(medias, mContext);
				// Only a PDI has extra information; for the other types extraInfos stays null and
				// the list gets useful information or steps instead.
				if (mPdiDetailElement != null)
					extraInfos = getExtraInfos();
				// The note row, if any, is read here so onPostExecute does not touch the database.
				note = DatabaseManager.getInstance().getFavouritesByBaseElementIdAndType(mElementId, Favourites.TYPENOTE);
			} catch (Exception e) {
				e.printStackTrace();
				result = false;
			}
			return result;
		}

		@Override
		protected void onPostExecute(Boolean pResult) {
			if (!pResult)
				return;

			((TextView) mHeader.findViewById(R.id.title)).setText(mBaseElement.getName());
			((TextView) mHeader.findViewById(R.id.txtDescription)).setText(Html.fromHtml(mDescription));

			// The image pager is set up and shown only when at least one image exists.
			if (imagesUrl.size() > 0) {
				ImagePagerAdapter imageAdapter = new ImagePagerAdapter(mContext);
				imageAdapter.setAdapterInDetailActivity(true);
				imageAdapter.setBaseElement(mBaseElement);
				imageAdapter.setImageDidas(imagesDida);
				imageAdapter.setImagesUrl(imagesUrl);
				ViewPager pager = (ViewPager) mHeader.findViewById(R.id.detailPager);
				pager.setAdapter(imageAdapter);
				UnderlinePageIndicator indicator = (UnderlinePageIndicator) mHeader.findViewById(R.id.detailIndicator);
				indicator.setViewPager(pager);
				indicator.setFades(false);
				mHeader.findViewById(R.id.detailImgPagerContainer).setVisibility(View.VISIBLE);
			}

			if (mBookingMedia != null)
				mHeader.findViewById(R.id.booking).setVisibility(View.VISIBLE);

			// At most one source fills the list: PDI information, else a place's useful
			// information, else a route's steps.
			if (extraInfos != null)
				mExtraInfoAdapter.setPdiExtraInfos(extraInfos);
			// getPlaceElementById leaves the useful information null when reading it fails.
			else if (mPlaceDetailElement != null && mPlaceDetailElement.getUsefulInfos() != null)
				mStepAdapter.setItems(mPlaceDetailElement.getUsefulInfos());
			else if (mRouteDetailElement != null)
				mStepAdapter.setItems(mRouteSteps);

			// A missing note shows as empty, which hides the note text.
			showNote(note == null ? "" : note.getNote());
			// Set before UserPicturesTask fills this pager.
			mUserImageAdapter.setBaseElement(mBaseElement);
			new UserPicturesTask().execute();

			mHeader.findViewById(R.id.detailButtons).setVisibility(View.VISIBLE);
			// A page hides note and photo and leaves the title and menu to the pager.
			if (mIsPaged) {
				mHeader.findViewById(R.id.myNotes).setVisibility(View.GONE);
				mHeader.findViewById(R.id.myPhotos).setVisibility(View.GONE);
			} else {
				getGuideVerdiActionBar().setTitle(mBaseElement.getName());
				getGuideVerdiActionBar().setMenuType(BaseActivity.MENU_DETAIL_SHARE);
				// Sets the share text and the favourite icon now that the element is loaded.
				onFragmentResume();
			}
		}
	}

	/**
	 * The user's pictures of the element whose files still exist.
	 */
	class UserPicturesTask extends AsyncTask<Void, String, ArrayList<String>> {

		@Override
		protected ArrayList<String> doInBackground(Void... unused) {
			ArrayList<String> pictures = new ArrayList<String>();
			// Pictures whose files are gone are left out of the pager, while their rows stay in
			// the database.
			for (Favourites picture : DatabaseManager.getInstance().getFavouritesByBaseElementType(mBaseElement, Favourites.TYPEPICTURE)) {
				if (new File(picture.getPicture().replace("file://", "")).exists())
					pictures.add(picture.getPicture());
			}
			return pictures;
		}

		@Override
		protected void onPostExecute(ArrayList<String> pPictures) {
			mUserImageAdapter.setImagesUrl(pPictures);
			// The container is hidden when no picture is left, for example after all were deleted
			// in the gallery.
			mHeader.findViewById(R.id.userImgPagerContainer).setVisibility(pPictures.size() > 0 ? View.VISIBLE : View.GONE);
		}
	}
}
