/*
 * Shows a paged gallery of image paths, with their captions and a start position, all passed in
 * through intent extras, plus an underline page indicator that is hidden when there is only one
 * image. In browse mode, the caption of the current page appears in an info box, which showExtra
 * and hideExtra fade in and out together with the action bar. In manage mode, a delete menu item
 * opens a confirmation dialog. A background task then removes the current picture from the
 * database and reloads the remaining pictures, keeping only those whose files still exist; when
 * none remain, the activity closes. mBaseElementId chooses which table holds the pictures and
 * which refresh event is posted on EventBus when the activity is destroyed.
 */
package com.selvonix.android.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.selvonix.android.R;
import com.selvonix.android.adapters.ImagePagerAdapter;
import com.selvonix.android.db.DatabaseManager;
import com.selvonix.android.models.BaseElement;
import com.selvonix.android.models.FavPinPictures;
import com.selvonix.android.models.Favourites;
import com.viewpagerindicator.UnderlinePageIndicator;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Paged gallery of images with their captions. When managing user pictures
 * the shown picture can be deleted.
 */
public class ImageGalleryActivity extends SherlockActivity {

	/** The current menu. */
	public static int mCurrentMenu = 0;

	/** The Constant MENU_NONE. */
	public static final int MENU_NONE = 0;

	/** The Constant MENU_DELETE. */
	public static final int MENU_DELETE = 1;

	/** The adapter. */
	ImagePagerAdapter mAdapter;

	/** The context. */
	Context mContext;

	/** The indicator. */
	UnderlinePageIndicator mIndicator;

	/** The m fav pin id. */
	int mFavPinId;

	/** The m base element id. */
	int mBaseElementId;

	/** The pager. */
	ViewPager mPager;

	/** The images. */
	ArrayList<String> mImages;

	/** The image to delete. */
	String mImageToDelete;

	/** The image to dida. */
	ArrayList<String> mImagesDida;

	Handler mHandler = new Handler();

	/** The info box. */
	RelativeLayout mInfoBox;

	/** The info text. */
	TextView mInfoText;

	/** The show extra box. */
	boolean mShowExtraBox;

	/** The manage user pictures. */
	boolean mManageUserPictures;

	/**
	 * Starts with no picture marked for deletion, browse mode and the info box hidden; onCreate
	 * sets the real values from the intent.
	 */
	public ImageGalleryActivity() {
		mImageToDelete = "";
		mManageUserPictures = false;
		mShowExtraBox = false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_gallery_pager);
		mContext = this;

		mPager = (ViewPager) findViewById(R.id.pager);
		RelativeLayout rl = (RelativeLayout) findViewById(R.id.imageContainer);

		mAdapter = new ImagePagerAdapter(rl.getContext());
		mPager.setAdapter(mAdapter);
		// The "images" extra must be present; "didas" must be too in browse mode, with an entry
		// for each image, since captions are read by page position.
		mImages = getIntent().getStringArrayListExtra("images");
		mImagesDida = getIntent().getStringArrayListExtra("didas");
		mAdapter.setImagesUrl(mImages);

		mIndicator = (UnderlinePageIndicator) findViewById(R.id.indicator);
		mIndicator.setViewPager(mPager);

		mIndicator.setFades(false);

		mInfoBox = (RelativeLayout) findViewById(R.id.infoBox);
		mInfoText = (TextView) findViewById(R.id.infoText);

		if (mImages.size() == 1)
			mIndicator.setVisibility(View.GONE);
		else
			mIndicator.setVisibility(View.VISIBLE);

		mAdapter.setViewPager(mIndicator);

		// The start position defaults to 0 and must be a valid index into mImages, because it is
		// used for the delete target or the first caption below.
		int position = getIntent().getIntExtra("position", 0);

		mPager.setCurrentItem(position);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(getIntent().getStringExtra("title"));
		getSupportActionBar().show();

		mManageUserPictures = getIntent().getBooleanExtra("manageUserPictures", false);
		mAdapter.setManageUserPictures(mManageUserPictures);

		if (mImages.size() == 1)
			mIndicator.setVisibility(View.GONE);

		// In browse mode the info box is shown only if at least one caption is non-empty, e.g.
		// captions ["", "Tower"] show it and ["", ""] do not.
		if (!mManageUserPictures) {
			mShowExtraBox = false;
			for (int i = 0; i < mImagesDida.size(); i++)
				if (!TextUtils.isEmpty(mImagesDida.get(i))) {
					mShowExtraBox = true;
					break;
				}
			if (mShowExtraBox) {
				mInfoBox.setVisibility(View.VISIBLE);
			}
		}

		// A base element id of 0 means the pictures belong to a favourite pin; this picks the
		// delete task and the event posted in onDestroy.
		mBaseElementId = getIntent().getIntExtra("baseElementId", 0);
		mFavPinId = getIntent().getIntExtra("favPinId", 0);

		// The listener is set on the indicator because the indicator takes the pager's page-change
		// listener and forwards the events to this one.
		mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public void onPageScrollStateChanged(int state) {
			}

			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			public void onPageSelected(int position) {
				if (mManageUserPictures) {
					setDeleteElement(position);
				} else {
					changeExtraText(mImagesDida.get(position));
				}
			}
		});

		// The starting page fires no onPageSelected, so the delete target or caption for it is set
		// here.
		if (mManageUserPictures) {
			mCurrentMenu = MENU_DELETE;
			mImageToDelete = mImages.get(position);
		} else {
			mCurrentMenu = MENU_NONE;
			changeExtraText(mImagesDida.get(position));
		}

		// Rebuilds the options menu so that onPrepareOptionsMenu sees the mCurrentMenu value just
		// set.
		getSherlock().dispatchInvalidateOptionsMenu();
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		menu.clear();
		// mCurrentMenu is static, so it is shared by every instance; each onCreate resets it
		// before this runs.
		switch (mCurrentMenu) {
		case MENU_NONE:
			getSupportMenuInflater().inflate(R.menu.main, menu);
			break;
		case MENU_DELETE:
			getSupportMenuInflater().inflate(R.menu.user_pictures, menu);
			break;
		default:
			return super.onPrepareOptionsMenu(menu);
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed();
			break;
		case R.id.menu_user_pictures_delete:
			deleteElement();
			break;
		default:
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

	@Override
	protected void onResume() {
		// Make sure the database manager is properly initialized
		if (DatabaseManager.getInstance() == null)
			DatabaseManager.init(this);
		super.onResume();
	}

	private void setDeleteElement(int pPosition) {
		mImageToDelete = mImages.get(pPosition);
	}

	public void deleteElement() {

		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

		alertDialog.setTitle(getResources().getString(R.string.warning));
		alertDialog.setMessage(getResources().getString(R.string.delete_user_pictures));

		alertDialog.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
			public void onClick(final DialogInterface dialog, final int which) {

				// The picture is deleted only after the user confirms; the current page's path is
				// captured when the task is created.
				if (mBaseElementId != 0) {
					new DeleteUserPicturesTask(mImageToDelete).execute();
				} else {
					new DeleteFavPinPicturesTask(mImageToDelete).execute();
				}
			}
		});

		alertDialog.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
			public void onClick(final DialogInterface dialog, final int id) {
				dialog.cancel();
			}
		});

		alertDialog.show();

	}

	/**
	 * The Class DeleteUserPicturesTask.
	 */
	class DeleteUserPicturesTask extends AsyncTask<Void, String, Boolean> {

		/** The result. */
		Boolean result = true;

		/** The pictures favourites. */
		List<Favourites> picturesFavourites;

		/** The picture to delete. */
		String pictureToDelete;

		/**
		 * Instantiates a new delete user pictures task.
		 * 
		 * @param pPictureToDelete
		 *            the picture to delete
		 */
		DeleteUserPicturesTask(String pPictureToDelete) {
			pictureToDelete = pPictureToDelete;
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			try {
				// Deletes every picture favourite of the element whose path matches
				// case-insensitively, so duplicates all go, then reloads the list so onPostExecute
				// works from what remains.
				BaseElement be = DatabaseManager.getInstance().getBaseElementById(mBaseElementId);
				picturesFavourites = DatabaseManager.getInstance().getFavouritesByBaseElementType(be,
						Favourites.TYPEPICTURE);
				for (int i = 0; i < picturesFavourites.size(); i++) {
					if (picturesFavourites.get(i).getPicture().equalsIgnoreCase(pictureToDelete))
						DatabaseManager.getInstance().deleteFavourite(picturesFavourites.get(i));
				}
				picturesFavourites = DatabaseManager.getInstance().getFavouritesByBaseElementType(be,
						Favourites.TYPEPICTURE);
			} catch (Exception e) {
				// On any exception the task returns false, and onPostExecute leaves the gallery
				// unchanged.
				result = false;
			}
			return result;
		}

		@Override
		protected void onPostExecute(Boolean pResult) {
			if (pResult) {
				ArrayList<String> pictures = new ArrayList<String>();
				for (int i = 0; i < picturesFavourites.size(); i++) {
					File f = new File(picturesFavourites.get(i).getPicture().replace("file://", ""));
					if (f.exists()) {
						pictures.add(picturesFavourites.get(i).getPicture());
					}
				}
				// With pictures left, the pager goes back to page 0 and the delete target is set
				// to that page directly, since onPageSelected may not fire when page 0 is already
				// current.
				if (pictures.size() > 0) {
					mImages = pictures;
					mAdapter.setImagesUrl(mImages);
					mImageToDelete = pictures.get(0);

					mPager.setCurrentItem(0);
					if (mImages.size() == 1)
						mIndicator.setVisibility(View.GONE);
					else
						mIndicator.setVisibility(View.VISIBLE);
				} else {
					// No picture is left to show, so the gallery closes; onDestroy then posts the
					// refresh event.
					finish();
				}
			}
		}
	}

	/**
	 * The Class DeleteFavPinPicturesTask.
	 */
	class DeleteFavPinPicturesTask extends AsyncTask<Void, String, Boolean> {

		/** The result. */
		Boolean result = true;

		/** The pictures favourites. */
		List<FavPinPictures> picturesFavourites;

		/** The picture to delete. */
		String pictureToDelete;

		/**
		 * Instantiates a new delete fav pin pictures task.
		 * 
		 * @param pPictureToDelete
		 *            the picture to delete
		 */
		DeleteFavPinPicturesTask(String pPictureToDelete) {
			pictureToDelete = pPictureToDelete;
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			try {
				// Same flow as DeleteUserPicturesTask, but the pictures are loaded and deleted by
				// favourite pin id.
				picturesFavourites = DatabaseManager.getInstance().getAllFavPinPicturesByFavPinId(mFavPinId);
				for (int i = 0; i < picturesFavourites.size(); i++) {
					if (picturesFavourites.get(i).getPicture().equalsIgnoreCase(pictureToDelete))
						DatabaseManager.getInstance().deleteFavPinPictures(picturesFavourites.get(i));
				}
				picturesFavourites = DatabaseManager.getInstance().getAllFavPinPicturesByFavPinId(mFavPinId);
			} catch (Exception e) {
				result = false;
			}
			return result;
		}

		@Override
		protected void onPostExecute(Boolean pResult) {
			if (pResult) {
				ArrayList<String> pictures = new ArrayList<String>();
				for (int i = 0; i < picturesFavourites.size(); i++) {
					File f = new File(picturesFavourites.get(i).getPicture().replace("file://", ""));
					if (f.exists()) {
						pictures.add(picturesFavourites.get(i).getPicture());
					}
				}
				if (pictures.size() > 0) {
					mImages = pictures;
					mAdapter.setImagesUrl(mImages);
					mImageToDelete = pictures.get(0);

					mPager.setCurrentItem(0);
					if (mImages.size() == 1)
						mIndicator.setVisibility(View.GONE);
					else
						mIndicator.setVisibility(View.VISIBLE);
				} else {
					finish();
				}
			}
		}
	}

	/**
	 * An empty type used as an EventBus message; subscribers tell the two refresh events apart by
	 * their class.
	 */
	public class RefreshFavPinPictures {

	}

	public class RefreshUserPictures {

	}

	/**
	 * Posts a refresh event every time the activity is destroyed, in browse mode too, choosing the
	 * event type by mBaseElementId.
	 */
	protected void onDestroy() {
		super.onDestroy();
		if (mBaseElementId != 0) {
			EventBus.getDefault().post(new RefreshUserPictures());
		} else {
			EventBus.getDefault().post(new RefreshFavPinPictures());
		}
	}

	/**
	 * Change extra text.
	 * 
	 * @param pText
	 *            the text
	 */
	public void changeExtraText(String pText) {
		// Called with the caption at the selected page position.
		mInfoText.setText(pText);
	}

	/**
	 * Show extra.
	 */
	public void showExtra() {
		// The action bar always reappears; the info box fades in over 1500 ms only when at least
		// one caption exists.
		getSupportActionBar().show();
		if (mShowExtraBox) {
			// Fade in the info box
			AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
			animation.setDuration(1500);
			animation.setAnimationListener(new Animation.AnimationListener() {
				public void onAnimationStart(Animation animation) {
					mInfoBox.setVisibility(View.VISIBLE);
				}

				public void onAnimationRepeat(Animation animation) {
				}

				public void onAnimationEnd(Animation animation) {
				}
			});
			// Clears the finished animation after its own duration, so the box is left in its
			// plain visible state.
			new Handler().postDelayed(new Runnable() {
				public void run() {
					mInfoBox.clearAnimation();
				}
			}, animation.getDuration());

			// The box is made visible before the animation starts because a view that is gone is
			// not drawn, so the fade would not show.
			mInfoBox.setVisibility(View.VISIBLE);
			mInfoBox.startAnimation(animation);

		}
	}

	/**
	 * Hide extra.
	 */
	public void hideExtra() {
		// Unlike showExtra, this hides the action bar and fades the box out whether or not any
		// caption exists.
		getSupportActionBar().hide();
		// Fade out the info box
		AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
		animation.setDuration(300);
		animation.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {

				mInfoBox.setVisibility(View.GONE);
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationEnd(Animation animation) {
			}
		});
		// Clears the 300 ms fade-out once its duration has passed.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				mInfoBox.clearAnimation();
			}
		}, animation.getDuration());

		mInfoBox.startAnimation(animation);
	}
}
