/*
 * Shows and edits one favourite pin: its name, a note, a static map image of its coordinates, and
 * the user's photos of it. onCreate reads pdiId, latitude and longitude from the intent, wires the
 * buttons and starts UpdateTask. UpdateTask loads the pin by id or builds a new one at the
 * coordinates, then fills the views and starts GetFavPinPicturesTask for the photo pager. mFavPin
 * is shared by all of these and stays null until UpdateTask has run, so save and onActivityResult
 * do nothing before then. Notes come back from EditNoteActivity and photos from the camera through
 * onActivityResult. Saving inserts a pin whose id is 0 and updates any other.
 */
package com.selvonix.android.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.selvonix.android.R;
import com.selvonix.android.adapters.ImagePagerAdapter;
import com.selvonix.android.core.Utility;
import com.selvonix.android.db.DatabaseManager;
import com.selvonix.android.models.FavPin;
import com.selvonix.android.models.FavPinPictures;
import com.viewpagerindicator.UnderlinePageIndicator;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class EditPdiActivity extends SherlockActivity
{
	RelativeLayout mMyNotes;
	RelativeLayout mEditMyNotes;
    private EditText edit;
    
    RelativeLayout mMyPhotos;
    
    /**
     * Set by UpdateTask on its background thread. Replaced by insertFavPin's return value when a
     * new pin is first stored, so later saves update instead of inserting again.
     */
    FavPin mFavPin;
    
    ViewPager mPager;
    Handler mHandler = new Handler();
    /**
     * 0 means a new pin at mLatitude/mLongitude; any other value is looked up in the database.
     */
    int mPdiId;
    double mLatitude;
    double mLongitude;
   
  
    //area relativa al mappone
    ImageLoader mImageLoader;
    ImageView mImgMap;
    DisplayImageOptions uilOptions;
    
    LinearLayout mContainer;
    
    //area relativa alle immagini dell'utente
    ViewPager mUserImagePager;
    ImagePagerAdapter mUserImageAdapter;
    UnderlinePageIndicator mUserImageIndicator;
    LinearLayout mUserImgPagerContainer;
    
    ScrollView mScrollView;
    
    Context mContext;
    
    /**
     * File URI given to the camera as EXTRA_OUTPUT. onActivityResult reads it back to scan the
     * file and to store it as a picture row.
     */
    Uri mImageUri;
    /**
     * Request code for the camera. The note editor is started with 0, which is how
     * onActivityResult tells the two results apart.
     */
    int TAKE_PICTURE = 999;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
            super.onCreate(savedInstanceState);
            mContext = this;
            getSupportActionBar().setTitle(getResources().getString(R.string.lbl_new_pin));
        	getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            ViewGroup root = (ViewGroup) getLayoutInflater().inflate(R.layout.gv_edit_pdi, null);

         // getExtras() must not be null. A missing pdiId, latitude or longitude reads as 0.
         mPdiId = getIntent().getExtras().getInt("pdiId");
         mLatitude = getIntent().getExtras().getDouble("latitude");
         mLongitude = getIntent().getExtras().getDouble("longitude");

         edit = (EditText)  root.findViewById(R.id.text_pdi_name);
         edit.setOnTouchListener(new View.OnTouchListener() {

 			@Override
 			public boolean onTouch(View v, MotionEvent event) {
 			     // Index 2 of getCompoundDrawables() is the right-hand drawable; the array order
 			     // is left, top, right, bottom.
 			     final int DRAWABLE_RIGHT = 2;

 			     if(event.getAction() == MotionEvent.ACTION_DOWN) {
 			         // A press hits the right icon when x falls within the icon's width of the
 			         // inner right edge. For example, width 500, right padding 10 and icon 40
 			         // gives any x above 450.
 			         if(edit.getCompoundDrawables() [DRAWABLE_RIGHT] != null && event.getX() > v.getWidth() - v.getPaddingRight() - edit.getCompoundDrawables()[DRAWABLE_RIGHT].getIntrinsicWidth()) {
 			        	 
 			             //clear text
 			        	if (edit !=null)
 			        		edit.setText("");
 			         }
 			     }
 			     
 			    // Focus is cycled and the keyboard forced up on every touch event, not only on
 			    // ACTION_DOWN.
 			    v.clearFocus();
 			    v.requestFocus();
 			        	InputMethodManager imm = (InputMethodManager) getSystemService(
 			        	Context.INPUT_METHOD_SERVICE);
 			        	imm.hideSoftInputFromInputMethod(v.getWindowToken(), 0);
 			        	imm.showSoftInput(v, InputMethodManager.SHOW_FORCED);

 			    // Returning false lets the EditText still handle the touch itself, so cursor
 			    // placement and selection keep working.
 			    return false;
 			}
         	
 		});

 		    
 		   //relativo al BringMeHere
         RelativeLayout rlBringMeHere = (RelativeLayout)  root.findViewById(R.id.bringMeHere);
         TextView tv = (TextView)rlBringMeHere.findViewById(R.id.buttonText);
         tv.setText(R.string.lbl_bringme);

         ImageView imgView = (ImageView)rlBringMeHere.findViewById(R.id.buttonImg);
         imgView.setImageResource(R.drawable.get_directions);
         
         rlBringMeHere.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Uses the intent's coordinates, not mFavPin, so it works before UpdateTask
					// finishes.
					Utility.drivemeTo(mContext, mLatitude, mLongitude);
				}
			});
         
         
         
         mMyNotes = (RelativeLayout)  root.findViewById(R.id.myNotes);
         tv = (TextView)mMyNotes.findViewById(R.id.buttonText);
         tv.setText(R.string.lbl_my_note);
         
         imgView = (ImageView)mMyNotes.findViewById(R.id.buttonImg);
         imgView.setImageResource(R.drawable.my_notes);
         
         mMyNotes.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					// Request code 0 marks the note editor; onActivityResult treats any code other
					// than TAKE_PICTURE as a note result.
					int REQUEST_CODE = 0;
					Bundle mBundle = new Bundle();
					//lancio l'activity per scrivere/editare la nota (allego la eventuale descrizione)
					TextView txt = (TextView) mEditMyNotes.findViewById(R.id.noteText);
					// The editor starts from the text in the note preview, which onActivityResult
					// keeps in step with the last returned note.
					String descr = txt.getText().toString();
					
					mBundle.putString("inputParam",descr);
					Intent intent = new Intent(mContext, EditNoteActivity.class);
					intent.putExtras(mBundle);
					startActivityForResult(intent, REQUEST_CODE);
				}
			});
         
         // The preview itself opens the same editor as the notes button, with the same input.
         mEditMyNotes = (RelativeLayout)  root.findViewById(R.id.editMyNotes);
         mEditMyNotes.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					int REQUEST_CODE = 0;
					Bundle mBundle = new Bundle();
					//lancio l'activity per scrivere/editare la nota (allego la eventuale descrizione)
					TextView txt = (TextView) mEditMyNotes.findViewById(R.id.noteText);
					String descr = txt.getText().toString();
					
					mBundle.putString("inputParam",descr);
					Intent intent = new Intent(mContext, EditNoteActivity.class);
					intent.putExtras(mBundle);
					startActivityForResult(intent, REQUEST_CODE);
				}
			});
         
         
         //MY PHOTOS
         mMyPhotos = (RelativeLayout)  root.findViewById(R.id.myPhotos);
         tv = (TextView)mMyPhotos.findViewById(R.id.buttonText);
         tv.setText(R.string.lbl_my_pictures);
         
         imgView = (ImageView)mMyPhotos.findViewById(R.id.buttonImg);
         imgView.setImageResource(R.drawable.add_photo);
         
         mMyPhotos.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Photos go to a subfolder of the public Pictures directory, named by a string
					// resource. A failed mkdirs is only logged, and the capture still starts.
					File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), mContext.getString(R.string.app_customization_directory_pictures));

					    // Create the storage directory if it does not exist
					    if (! mediaStorageDir.exists()){
					        if (! mediaStorageDir.mkdirs()){
					            Log.d("getOutputMediaFile", "failed to create directory");
					        }
					    }

					    // Create a media file name
					    
					    SharedPreferences prefs = mContext.getSharedPreferences("pictureSequence", Context.MODE_MULTI_PROCESS);
				        
				        //leggo l'ultimo valore della sequenza
				        int basePicIndex =  prefs.getInt("sequence", 0);
				        // The counter is read, incremented and committed before the camera opens,
				        // so each tap uses a new number even if the capture is cancelled. For
				        // example, a stored 4 gives index 5 and a file named 5_<timestamp>.jpg.
				        int index = basePicIndex + 1;
				        SharedPreferences.Editor editor = prefs.edit();
			            editor.putInt("sequence", index);
			            editor.commit();
			            
					    String timeStamp = new SimpleDateFormat("yyyyMMdd_hhmmss_SSS").format(new Date());
					    String pictrueTitle = index + "_" + timeStamp;
					        
					    Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
					    File photo;
					    photo = new File(mediaStorageDir, pictrueTitle + ".jpg");
					    // Kept in a field because onActivityResult does not use the returned
					    // intent to find the file; this URI is what gets scanned and stored.
					    mImageUri = Uri.fromFile(photo);
					    intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, mImageUri);
					    startActivityForResult(intent, TAKE_PICTURE);
				}
			});
         
        
         mImageLoader = ImageLoader.getInstance();
         
         mImgMap = (ImageView)root.findViewById(R.id.imgMap);
         mContainer = (LinearLayout)root.findViewById(R.id.container);
         
         mUserImagePager = (ViewPager)root.findViewById(R.id.userImagePager);
         mUserImageIndicator = (UnderlinePageIndicator)root.findViewById(R.id.userImageIndicator);
         mUserImgPagerContainer = (LinearLayout)root.findViewById(R.id.userImgPagerContainer);
         
         mScrollView = (ScrollView)root.findViewById(R.id.scrollView);
 		  

         // Loads the pin off the main thread; every view that needs mFavPin is filled in its
         // onPostExecute.
         UpdateTask mUpdateTask = new UpdateTask();
 		 mUpdateTask.execute();
        
 		  
 		    setContentView(root);
    }

    @Override
	public void onBackPressed()
	{		
		endActivity();
	}
	
	/**
	 * Hides the keyboard now and again from the edit field's message queue, then returns the
	 * current name with sender "EditPdiActivity". Every exit, cancel included, ends with
	 * RESULT_OK, so the caller can only use the sender extra to tell which screen returned.
	 */
	private void endActivity()
	{
		edit.post(new Runnable() {
	        @Override
	        public void run() {

	            InputMethodManager imm = (InputMethodManager) getSystemService(
			        					 Context.INPUT_METHOD_SERVICE);
	            imm.hideSoftInputFromWindow(edit.getWindowToken(), 0);

	        }
	    });
		
		InputMethodManager imm = (InputMethodManager) getSystemService(
				Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(edit.getWindowToken(), 0);

		Intent returnIntent = new Intent();
		returnIntent.putExtra("returnValue",edit.getText().toString());
		returnIntent.putExtra("sender","EditPdiActivity");
		setResult(RESULT_OK,returnIntent);
		finish();
		
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		// Cleared first because this runs each time the menu is prepared, which would otherwise
		// add the items again.
		menu.clear();
		getSupportMenuInflater().inflate(R.menu.my_note,menu);
	    return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) 
	{
		// Stays true for home, save and cancel, including a save that does nothing because the pin
		// is not loaded yet.
		boolean itemConsumed = true;

	    switch (item.getItemId()) 
	    {
	            case android.R.id.home:
	            	onBackPressed();
	                break;
	            case R.id.menu_save:
	            	
	            	// There is no pin to save until UpdateTask has loaded it.
	            	if (mFavPin == null)
	            		break;
	            	// A blank name blocks saving: the toast is shown and the activity stays open.
	            	if (!TextUtils.isEmpty(edit.getText())==true)
	            	{
		            	mFavPin.setPdiname(edit.getText().toString());
		            	// Id 0 means the pin is not stored yet; the inserted copy then replaces
		            	// mFavPin, carrying the id it returns.
		            	if (mFavPin.getId() == 0)
		            		mFavPin = DatabaseManager.getInstance().insertFavPin(mFavPin);
		            	else
		            		DatabaseManager.getInstance().updateFavPin(mFavPin);
		            	
	            		endActivity();
	            	}
	            	else
	            		Toast.makeText(mContext, "Impossibile inserire la descrizione nulla.", Toast.LENGTH_SHORT) .show();
	            	break;
	            case R.id.menu_cancel:
	            	//non salvo
	            	endActivity();
	            	break;
	            default:
                   itemConsumed = super.onOptionsItemSelected(item);
                   break;
	       }

	    return itemConsumed;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Both kinds of result need the loaded pin, so they are ignored until UpdateTask has
		// produced it.
		if (mFavPin == null)
			return;
		// any request other than TAKE_PICTURE comes back from the note editor
		if (requestCode != TAKE_PICTURE && resultCode == RESULT_OK) 
		{
			String message = data.getStringExtra("returnValue");
			// Changes only the in-memory pin. The note reaches the database with the next insert
			// or update, whether from save or from taking a photo.
			mFavPin.setNote(message);
			// An empty note hides the preview and clears its text, so the next editor session
			// starts empty.
			if (!TextUtils.isEmpty(mFavPin.getNote()))
			{
				mEditMyNotes.setVisibility(View.VISIBLE);
				final TextView txt = (TextView) mEditMyNotes.findViewById(R.id.noteText);
				txt.setText(mFavPin.getNote());
			}
			else
			{
				mEditMyNotes.setVisibility(View.GONE);
				final TextView txt = (TextView) mEditMyNotes.findViewById(R.id.noteText);
				txt.setText("");
			}
		}
		
		if (requestCode == TAKE_PICTURE && resultCode == RESULT_OK)
		{
			 // Asks the media scanner to index the new file so it shows among the device's media.
			 Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			 mContext.sendBroadcast(mediaScanIntent.setData(mImageUri));
			 
			 // A picture row needs the pin's id, so an unsaved pin is inserted first; this happens
			 // even if the user later cancels.
			 if (mFavPin.getId() == 0)
			 {
             	mFavPin = DatabaseManager.getInstance().insertFavPin(mFavPin);
			 }
			 
			 FavPinPictures fpp = new FavPinPictures();
			 fpp.setIdpin(mFavPin.getId());
			 fpp.setPicture(mImageUri.toString());
			 DatabaseManager.getInstance().insertFavPinPictures(fpp);
			 
		     // Reloads the pager and scrolls toward it so the new photo comes into view.
		     new GetFavPinPicturesTask(true).execute();
		}
	}
	
	@Override
	protected void onResume()
	{	
		
		// DatabaseManager is initialised before super.onResume if no instance exists, since save,
		// onActivityResult and both tasks call getInstance().
		if (DatabaseManager.getInstance() == null)
			DatabaseManager.init(this);
			
		super.onResume();
		
		// Registered here and unregistered in onPause, so RefreshFavPinPictures events reach this
		// screen only while it is resumed.
		EventBus.getDefault().register(this);

    }
	
	@Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);

    }
  
    /**
     * EventBus delivers RefreshFavPinPictures events to this onEvent method; it reloads the photos
     * and scrolls to them.
     */
    public void onEvent(ImageGalleryActivity.RefreshFavPinPictures event)
    {
  	  new GetFavPinPicturesTask(true).execute();

    }
	
	/**
	 * Loads or creates mFavPin in the background, then fills the views. Any exception makes the
	 * result false; the screen is then left unfilled and mFavPin may remain null.
	 */
	class UpdateTask extends AsyncTask<Void, String, Boolean> 
	{
		Boolean result = true;
		
		@Override
		protected Boolean doInBackground(Void... unused)
		{
			
			try
			{
				if (mPdiId != 0)
					mFavPin = DatabaseManager.getInstance().getFavPinById(mPdiId);
				else
				{
					mFavPin = new FavPin();
					mFavPin.setLongitude(mLongitude);
					mFavPin.setLatitude(mLatitude);
				}
				
				
			}	
			catch (Exception ex)
			{
				result = false;
				
			}
			
			return result;

		}

		@Override
		protected void onPostExecute(Boolean pResult) {
			
			if (pResult)
			{
				 edit.setText(mFavPin.getPdiname());
				 
				 if (!TextUtils.isEmpty(mFavPin.getNote()))
					{
					    mEditMyNotes.setVisibility(View.VISIBLE);
						final TextView txt = (TextView) mEditMyNotes.findViewById(R.id.noteText);
						txt.setText(mFavPin.getNote());
					}
					else
						mEditMyNotes.setVisibility(View.GONE);
				 
				 
				//----------------DA QUI IN POI IMMAGINE DELLA MAPPA-------------------------------------
				 
				 uilOptions = new DisplayImageOptions.Builder()
				 .cacheOnDisc()
				 .build();
				         
				 
				 // The map height is 150 dp converted by Utility.fromDptoPx, used as a string in
				 // the size parameter.
				 String height = String.valueOf(Utility.fromDptoPx(mContext, 150));
				 
				 DisplayMetrics displaymetrics = new DisplayMetrics();
			     getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
			     int width = displaymetrics.widthPixels;
			    	
				 // On tablets the side menu's width is subtracted so the map matches the visible
				 // pane. A width of 0 falls back to 950 dp.
				 if (Utility.isTablet(mContext))
					 width = width - mContext.getResources().getDimensionPixelSize(R.dimen.menuTabletWidth);
				  
				 if (width == 0)
					 width = Utility.fromDptoPx(mContext, 950);
				 
				 // The request is centred on the pin's coordinates at zoom 15, with size
				 // widthxheight (for example 1080x450). The loader caches the image on disc per
				 // uilOptions and fades it in through the listener.
				 mImageLoader.displayImage("http://maps.google.com/maps/api/staticmap?center=" +
				            String.valueOf(mFavPin.getLatitude()) + "," +
				             String.valueOf(mFavPin.getLongitude()) + "&zoom=15&size=" +
				             width + "x" + height + "&sensor=false", mImgMap, uilOptions, new AnimateFirstDisplayListener());
				 
				 
				    
					//-----------------------------------------------------------------------------------
					
				    //PICTURES DELL'UTENTE
					if (mUserImagePager != null)
					{
						// The adapter is tied to mFavPin and set to manage user pictures;
						// GetFavPinPicturesTask later gives it the list of existing files.
						mUserImageAdapter = new ImagePagerAdapter(mContext);
						mUserImageAdapter.setAdapterInDetailActivity(true);
						mUserImageAdapter.setFavPin(mFavPin);
						mUserImageAdapter.setManageUserPictures(true);
						mUserImagePager.setAdapter(mUserImageAdapter);
						mUserImageIndicator.setViewPager(mUserImagePager);   
						mUserImageIndicator.setFades(false);
						
						// false: the first load of the photos does not scroll.
						new GetFavPinPicturesTask(false).execute();
						
					}
				
			}
				 
		}
	}

   /**
    * Fades the map image in over 500 ms once a bitmap has arrived; failures go to the default
    * handling.
    */
   private class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

	    @Override
	    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
	        super.onLoadingFailed(imageUri, view, failReason);
	    }
	    
	    @Override
	    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
	        if (loadedImage != null) {
	            ImageView imageView = (ImageView) view;
	            FadeInBitmapDisplayer.animate(imageView, 500);
	        }
	    }
	}
   
   /**
    * Reads the picture rows for mFavPin's id and shows only those whose file still exists.
    * scrollAfterLoading is true after a new photo or a refresh event, and false for the first
    * load.
    */
   class GetFavPinPicturesTask extends AsyncTask<Void, String, Boolean> 
	{
		List<FavPinPictures> picturesFavourites;
		Boolean result = true;
		boolean scrollAfterLoading = false;
		
		GetFavPinPicturesTask(boolean pScrollAfterLoading)
		{
			scrollAfterLoading = pScrollAfterLoading;
		}
		
		@Override
		protected Boolean doInBackground(Void... unused)
		{
			
			try
			{
				picturesFavourites = DatabaseManager.getInstance().getAllFavPinPicturesByFavPinId(mFavPin.getId());
			}	
			catch (Exception ex)
			{
				result = false;
				
			}
			
			return result;

		}

		@Override
		protected void onPostExecute(Boolean pResult)
		{
			
			// A failed query or a null list leaves the pager as it was.
			if (!pResult)
				return;
			
			if (picturesFavourites == null)
				return;

			//se non ho immagini salvate non mostro la parte delle immagini utente
			
				ArrayList<String> tmpPictures = new ArrayList<String>();
				for (int i = 0; i < picturesFavourites.size(); i++) 
				{
					//verifico l'effettiva esistenza del file
					File myF = new File(picturesFavourites.get(i).getPicture().replace("file://", ""));

					//se esiste lo aggiungo al ArrayList di stringhe
					if(myF.exists())
					{
						tmpPictures.add(picturesFavourites.get(i).getPicture());
					}
				}

				// With no existing files the whole photo area is hidden. With exactly one, the
				// page indicator is hidden, since there is nothing to page through.
				if (tmpPictures.size() == 0)
					mUserImgPagerContainer.setVisibility(View.GONE);
				else
				{
					mUserImgPagerContainer.setVisibility(View.VISIBLE);
					mUserImageAdapter.setImagesUrl(tmpPictures);
					
					if (tmpPictures.size() == 1)
						mUserImageIndicator.setVisibility(View.GONE);
					else
						mUserImageIndicator.setVisibility(View.VISIBLE);
					
					//qualora fosse andata a buon fine l'immagine di scroll verso il basso:
					if (scrollAfterLoading){
						// smoothScrollBy takes (dx, dy): the view scrolls down by 1000 px toward the pictures.
						mScrollView.smoothScrollBy(Utility.ConvertDpToPx(mContext, 249), 1000);
					}
				}

		}
	}


}
