/*
 * Shows the splash screen and, on first run or after a content change, provisions a content
 * archive before opening FirstLevelActivity. onCreate decides the path: builds without expansion
 * content, or with the expected archive number already recorded, go straight to SplashTask.
 * Otherwise, after a free-space check, DownloaderTask saves the archive as extraFiles/files.zip.
 * When the download succeeds, a plain thread copies the map entry while DecompressPhotoFiles
 * extracts every other entry, and each reports to the shared handler. Only once both step flags
 * are set does the handler record completion, delete extraFiles and start SplashTask, which
 * prepares the database and calls nextActivity.
 */
package com.selvonix.android.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.vending.expansion.zipfile.ZipResourceFile;
import com.selvonix.android.R;
import com.selvonix.android.broadcastReceiver.ConnectivityChange;
import com.selvonix.android.core.Constants;
import com.selvonix.android.core.Utility;
import com.selvonix.android.db.DatabaseManager;
import com.selvonix.android.models.MapFilterGroup;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.SocketException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

public class SplashActivity extends Activity {
	
	/**
	 * Holds only the delayed navigation posted by nextActivity, kept apart from handler so that
	 * onPause can clear every pending callback here without dropping step-completion messages.
	 */
	Handler mWaitingHandler = new Handler();
	
	Context mContext; 
	
	RelativeLayout loadingStep1; 
	RelativeLayout loadingStep3; 
	
	LinearLayout loadingStep2;
	LinearLayout loadingStep4;
	
	TextView percentageText; 
	TextView percentageTextStep1; 
	
	ProgressBar progressBar;
	ProgressBar progressBarStep1;
	
	/**
	 * Milliseconds the splash stays up at minimum; splashtime is the start timestamp taken in
	 * onCreate and compared against this in nextActivity.
	 */
	long minSplashTime = 2000, splashtime;
	
	/**
	 * Starts in bytes, but the download branch of onCreate doubles it and converts it to megabytes
	 * in place, so after that point it holds a megabyte count.
	 */
	long FILESIZE_UNZIPPED = Constants.FILESIZE_UNZIPPED;
	final String TAG = "MainActivity";
	
	/**
	 * mExpansionFileDelivered is the archive number recorded as installed, read from preferences
	 * or taken from an old .obb name; mExpansionFileToDeliver is the number from resources, and
	 * equality means no download is needed.
	 */
	int mState, mExpansionFileDelivered, mExpansionFileToDeliver;
	boolean avoidMultipleCall = false;
	/**
	 * mStep3Complete is set by DecompressPhotoFiles and mStep4Complete by the map-copy thread;
	 * mStepSplash makes the finishing block in handler run once even if several success messages
	 * arrive.
	 */
	boolean mStep3Complete = false, mStep4Complete = false, mStepSplash = false;
	
	/**
	 * Replaced in onCreate by string resources; they name the content folder and the map entry
	 * inside the archive, and both must match the archive layout.
	 */
	String mAppCustomizationMapFile = "", mAppCustomizationName = "";		
	
	Activity mActivity;	
	DownloaderTask mDownloaderTask;
	ConnectivityChange mConnectivityChange;
	
	boolean mCancelValidation;
	/**
	 * Set once navigation has been scheduled, so onResume can schedule it again after onPause
	 * cleared it.
	 */
	boolean mNextActivityPending = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		mActivity = this;
		// Phones are locked to portrait, while tablets keep any orientation.
		if(!Utility.isTablet(this)){
			setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); 
		}
		
		setContentView(R.layout.splash);
		
		mAppCustomizationMapFile = getResources().getString(R.string.app_customization_map_file);
		mAppCustomizationName = getResources().getString(R.string.app_customization_name);
		
		// getIdentifier returns 0 when no drawable named sponsor_splash exists, so the sponsor
		// container stays in its layout default unless the resource is present.
		int sponsorResourceId = 0;
		try {
			sponsorResourceId = getResources().getIdentifier("sponsor_splash", "drawable", getPackageName());
		} catch (Exception e) {			
		}
	        
		if(sponsorResourceId != 0){	 
			ImageView sponsorImage = (ImageView)findViewById(R.id.sponsorImg);		
			sponsorImage.setImageResource(sponsorResourceId);
			
			RelativeLayout sponsorContainer = (RelativeLayout)findViewById(R.id.sponsorContainer);
			sponsorContainer.setVisibility(RelativeLayout.VISIBLE);
		}

		mContext = this;		
		
		// Inizializzazione Handler di completamento operazioni
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {						
				// Code 0 is sent by each step that succeeds and 1 by any failure; the two steps
				// may finish in either order, so the cases test the flags rather than the sender.
				switch (msg.what) {
				// Esito positivo
				case 0:
					// Photo extraction finished first while the map copy is still running, so the
					// step 3 panel is swapped for the step 4 panel; if the map finished first,
					// this is skipped and the later message goes directly to the finishing block.
					if(mStep3Complete && !mStep4Complete){
						loadingStep3.setVisibility(RelativeLayout.GONE);
						loadingStep4.setVisibility(LinearLayout.VISIBLE);
					}
					
					// mStepSplash is set before anything else so that a repeated message 0 cannot
					// run the completion work twice.
					if(mStep3Complete && mStep4Complete && !mStepSplash){
						mStepSplash = true;
						Toast.makeText(mContext, mContext.getResources().getString(R.string.installation_complete), Toast.LENGTH_LONG).show();
						
						Utility.savePreferenceUnzippingComplete(mContext);

						// Every entry has been copied out by now, so the downloaded archive
						// directory is no longer needed.
						String path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "Android/data/"+getPackageName()+"/extraFiles";
							deleteDirectoryOnFileSystem(path);	

						SharedPreferences pref = mContext.getSharedPreferences("systemDefault", Context.MODE_MULTI_PROCESS);
						// Storing the target number makes expansionFileDelivered return true on
						// later launches, so the download is skipped.
						pref.edit().putInt("expansionFileDelivered", mExpansionFileToDeliver).commit();
						
						new SplashTask().execute();
					}
					
					break;
				// Esito negativo
				case 1:
					// Only a toast is shown; the activity stays on its current panel and no task
					// is restarted.
					Toast.makeText(mContext, mContext.getResources().getString(R.string.installation_failde), Toast.LENGTH_LONG).show();
					break;
				}
			}
		};
		
		splashtime = System.currentTimeMillis();
    	loadingStep1 = (RelativeLayout) findViewById(R.id.loadingStep1);
    	loadingStep2 = (LinearLayout) findViewById(R.id.loadingStep2);
    	loadingStep3 = (RelativeLayout) findViewById(R.id.loadingStep3);
    	loadingStep4 = (LinearLayout) findViewById(R.id.loadingStep4);
    	percentageText = (TextView) findViewById(R.id.percentageText);
    	progressBar  = (ProgressBar) findViewById(R.id.progressBar);
    	
    	percentageTextStep1 = (TextView) findViewById(R.id.percentageTextStep1);
    	progressBarStep1  = (ProgressBar) findViewById(R.id.progressBarStep1);
    	
    	Utility.log("$!$!$! - START");
    	    	
    	// Builds that ship without expansion content need no download or extraction, only database
    	// setup.
    	if(Utility.manageAppWithNoExpansionFile()){
    		new SplashTask().execute();
    	}
    	else{    		
	    	Utility.log("$!$!$! - VERIFICA");
	    	if(!expansionFileDelivered()){
	    		
	    		Utility.log("CONNECTION RECEIVER CREO 1");
	    		// The receiver is registered only on the download path; onStop unregisters it when
	    		// it exists.
	    		mConnectivityChange = new ConnectivityChange();
	    		registerReceiver(mConnectivityChange, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
	    		Utility.log("CONNECTION RECEIVER CREO 2");
				
				StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
				// Free megabytes are block size times available blocks, computed in long so the
				// product cannot overflow int; for example 4096 bytes × 262144 blocks = 1073741824
				// bytes, which is 1024 MB.
				long megAvailable = ((long)stat.getBlockSize() * (long)stat.getAvailableBlocks()) / (1024 * 1024);
				
				// Twice the unpacked size is required, since the zip and its extracted contents
				// coexist until the end; 314572800 bytes doubles to 629145600, which is 600 MB.
				FILESIZE_UNZIPPED *= 2; 
				FILESIZE_UNZIPPED = FILESIZE_UNZIPPED / (1024 * 1024);
				
				if(megAvailable <  FILESIZE_UNZIPPED){
					
					AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
				 
					alertDialog.setTitle(getResources().getString(R.string.warning));
					// Placeholders [1] and [2] receive the required and available megabytes; the
					// OK button only finishes the activity, so nothing is downloaded.
					alertDialog.setMessage(getResources().getString(R.string.not_enough_space).replace("[1]", ""+FILESIZE_UNZIPPED).replace("[2]", ""+megAvailable));
					alertDialog.setPositiveButton(getResources().getString(R.string.ok),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									finish();
								}
					});
					alertDialog.show();
					
				}
				else{
		    		Log.v("dowloader", "*** START!!");
		    		loadingStep1.setVisibility(RelativeLayout.VISIBLE);
		    		
		    		mDownloaderTask = new DownloaderTask();
		    		mDownloaderTask.execute();
				}
		    	
	    	}
	    	else{
	    		Utility.log("$!$!$! - SplashTask");
	    		new SplashTask().execute();
	    	}	    		
    	}
	}
	
    /**
     * The delay is the part of minSplashTime not yet elapsed: if the splash started 500 ms ago the
     * wait is 1500 ms, and past 2000 ms it is 0.
     */
    private void nextActivity(){
    	
    	mNextActivityPending = true;
    	long waitingFor = 0;
    	
    	if (System.currentTimeMillis()-splashtime<minSplashTime){
    		waitingFor = minSplashTime-(System.currentTimeMillis()-splashtime);
    	}
    	
    	mWaitingHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				Intent loginIntent = new Intent(SplashActivity.this,FirstLevelActivity.class);
		    	
		    	startActivity(loginIntent);
		    	
				finish();				
			}
		}, waitingFor);
    	
    }
		
    @Override
    protected void onPause() {
    	super.onPause();
    	
    	// Cancels the pending navigation so FirstLevelActivity is not launched while paused;
    	// onResume recomputes the remaining delay and posts it again.
    	mWaitingHandler.removeCallbacksAndMessages(null);
    	
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    	
    	// the navigation that onPause removed is posted again for what is left of the splash time
    	if (mNextActivityPending)
    		nextActivity();
    }
	
	/**
	 * Returns true when the recorded archive number equals the one in resources. A recorded 0
	 * means nothing is known yet, so a leftover .obb is looked for and its number adopted. For
	 * example, with a stored 0 and a file main.7.com.example.obb, 7 is saved and the file deleted;
	 * if resources also say 7 the download is skipped.
	 */
	private boolean expansionFileDelivered(){
    	boolean returnValue = false;
    	
		SharedPreferences pref = mContext.getSharedPreferences("systemDefault", Context.MODE_MULTI_PROCESS);
		mExpansionFileDelivered = pref.getInt("expansionFileDelivered", 0);
		
		mExpansionFileToDeliver = Integer.parseInt(mContext.getString(R.string.expansionfileToDownloadProgress));

		Utility.log("$!$!$! - TEST EXPANSION - STEP 1");
		if (mExpansionFileDelivered == 0){
			
			// cerco un vecchio file .obb ancora presente
			Utility.log("$!$!$! - TEST EXPANSION - STEP 2");
			String oldObbFileName = getOldObbFileName();
			
			Utility.log("$!$!$! - TEST EXPANSION - STEP 3 - " + oldObbFileName);
			// An empty name means no .obb file was found, so the value stays 0.
			if (!TextUtils.isEmpty(oldObbFileName)){
				
				mExpansionFileDelivered = getOldObbFileNumber(oldObbFileName);
				Utility.log("$!$!$! - TEST EXPANSION - STEP 4 - " + mExpansionFileDelivered);
				
				// The old file is deleted and its number persisted, so this migration happens only
				// once.
				removeOldObbFile(oldObbFileName);
			    
				pref.edit().putInt("expansionFileDelivered", mExpansionFileDelivered).commit();
			}
		}
			
		Utility.log("$!$!$! - TEST EXPANSION - STEP 5 - " + mExpansionFileToDeliver);
		
		if(mExpansionFileDelivered == mExpansionFileToDeliver){
			returnValue = true;
		}
		
		return returnValue;
	}
	
    @Override
    protected void onStop() {
    	
		Utility.log("CONNECTION RECEIVER STEP 1");
    	// The receiver exists only if the download path ran; any exception from unregistering is
    	// printed and ignored so that super.onStop still runs.
    	if(mConnectivityChange != null){
    		Utility.log("CONNECTION RECEIVER STEP 2");
        	try{
    	    	unregisterReceiver(mConnectivityChange);
    		} catch(Exception e){
    			e.printStackTrace();
    		}
    	}
		Utility.log("CONNECTION RECEIVER STEP 3");
    	
    	super.onStop();
    }    
    
    /**
     * True only if the media folder under the content folder exists and contains at least one
     * entry.
     */
    private boolean checkFiles(){
    	
    	boolean returnValue = false;
    	
    	File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "Android/data/"+getPackageName()+"/"+ mAppCustomizationName + "/media");
    	if (file.isDirectory()){
    		if (file.listFiles().length>0){
    			returnValue = true;
    		}
    	}

    	return returnValue;
    }
    
    
    /**
     * Runs on its own thread, started by DownloaderTask.onPostExecute, and copies the single map
     * entry out of files.zip in 8 KB chunks. handler was created on the main thread, so its
     * messages are processed there. On IOException it sends 1 and leaves mStep4Complete false.
     */
    private void decompressMapOfflineFile(){
    	
    	String path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "Android/data/"+getPackageName()+File.separator;
    	String cartella = path + mAppCustomizationName +File.separator;
		File file = new File(cartella, mAppCustomizationMapFile);
		
		byte[] bytes = new byte[1024 * 8];
		
		Log.d("Entro", "Entro");
		try {
			
			ZipResourceFile expansionFile = new ZipResourceFile(path+"extraFiles/files.zip");
			Log.d("Numero", expansionFile.getAllEntries().length+"");
			
			InputStream fileStream = expansionFile.getInputStream(mAppCustomizationName+"/"+mAppCustomizationMapFile);
			
			 
            File dir = new File(cartella);
            // Only one level is created; its parent already exists because DownloaderTask created
            // extraFiles beside it with mkdirs.
            if(!dir.exists()) 
            	dir.mkdir();
            
            OutputStream outputStream = new FileOutputStream(file);
            int count = 0;
            while((count = fileStream.read(bytes)) != -1){
				outputStream.write(bytes, 0, count);
            }
			outputStream.flush();
			outputStream.close();
			fileStream.close();
		} catch (IOException e) {
			e.printStackTrace();
			// Problemi nel copy
			handler.sendEmptyMessage(1);
			return;
		} 
		
		// The flag is set before the message is sent, so handleMessage sees it when testing for
		// both steps.
		mStep4Complete = true;
		Log.d(TAG, "Finito scompattamento mappa");
		handler.sendEmptyMessage(0);
    }
    
    /**
     * cancel(true) makes the download loop stop at its next isCancelled check; a null task or any
     * other exception is printed, and the no-Wi-Fi dialog is shown either way.
     */
    public void cancelDownloader(){
    	Utility.log("TASK cancelDownloader");
    	try{
    		mDownloaderTask.cancel(true);
    	} catch (Exception e){
    		e.printStackTrace();
    	}
    	
    	openMessageInstallationFailed(mContext, mActivity);
    }
	
	/**
	 * Static so it can be used with any context and activity; the dialog cannot be dismissed by
	 * the back key, and OK finishes the given activity.
	 */
	public static void openMessageInstallationFailed(Context pContext, final Activity pActivity){
		
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(pContext);
 
		alertDialog.setTitle(pContext.getResources().getString(R.string.warning));
		alertDialog.setCancelable(false);
		alertDialog.setMessage(pContext.getResources().getString(R.string.installation_no_wifi));
		alertDialog.setPositiveButton(pContext.getResources().getString(R.string.ok),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						pActivity.finish();
					}
		});

		alertDialog.show();
	}
	
	/**
	 * Same dialog as openMessageInstallationFailed but with the generic installation error text.
	 */
	public static void openMessageInstallationFailedGeneric(Context pContext, final Activity pActivity){
		
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(pContext);
 
		alertDialog.setTitle(pContext.getResources().getString(R.string.warning));
		alertDialog.setCancelable(false);
		alertDialog.setMessage(pContext.getResources().getString(R.string.installation_error));
		alertDialog.setPositiveButton(pContext.getResources().getString(R.string.ok),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						pActivity.finish();
					}
		});

		alertDialog.show();
	}
	
	private class DownloaderTask extends AsyncTask<Void, Integer, Boolean>{

		/**
		 * Becomes true only when the read loop reaches end of stream without being cancelled.
		 */
		Boolean returnValue = false;
		/**
		 * Lets onPostExecute tell socket failures apart, for which no generic error dialog is
		 * shown.
		 */
		Boolean isSocketException = false;
		
		@Override
		protected Boolean doInBackground(Void... params) {
			
			// Previously extracted content is removed before a fresh download, so stale files are
			// not mixed with new ones.
			String path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "Android/data/"+getPackageName()+File.separator  + mAppCustomizationName;
			deleteDirectoryOnFileSystem(path);
			
			path = "/Android/data/"+getPackageName()+"/extraFiles";
			File file = new File(Environment.getExternalStorageDirectory()+path);
			
			// The mkdirs result is ignored; if the folder cannot be created, opening files.zip
			// throws and the generic catch returns false.
			if(!file.exists()) {
				if(!file.mkdirs()){
					
				}
			}
			
			Utility.log("TASK iniziato");
			try{
				URL url = new URL(mContext.getString(R.string.expansionfileToDownload));
				URLConnection conection = url.openConnection();
				// Connecting first gives the content length; getContentLength returns -1 when the
				// server does not send it, and then no progress is published.
				conection.connect();
				// this will be useful so that you can show a tipical 0-100% progress bar
				int lenghtOfFile = conection.getContentLength();
				// download the file
				InputStream input = new BufferedInputStream(url.openStream(), 8192);
				File downloadFile = new File(file.getAbsolutePath(), "/files.zip");
				OutputStream output = new FileOutputStream(downloadFile);
				
				byte data[] = new byte[1024];
				long total = 0;
	
				boolean isTaskCancelled = false;
				int count = 0;
				
				// Reads up to 1024 bytes per pass until read returns -1 at end of stream.
				while ((count = input.read(data)) != -1) {
					
					// Checked once per chunk; breaking leaves a partial files.zip behind and
					// returnValue stays false.
					if (isCancelled()){
						Utility.log("TASK !!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!! cancellato !!!");
						isTaskCancelled = true;
						break;
					}
					// The percentage is computed in long: 512000 of 2048000 bytes gives 51200000 /
					// 2048000 = 25.
					total += count;
					// publishing the progress....
					if (lenghtOfFile > 0)
						publishProgress((int) (total * 100 / lenghtOfFile));
					output.write(data, 0, count);
				}
				
				Utility.log("TASK finito");
				
				output.flush();
				output.close();
				input.close();
				
				if(!isTaskCancelled){
					Utility.log("TASK isTaskCancelled");
					returnValue = true;
				}
			} catch (SocketException e){ 
				isSocketException = true;
			} catch(Exception e){  
				Utility.log("TASK exc: " + e.getMessage());
			}
			
			Utility.log("TASK ritorno: " + returnValue);
			
			return returnValue;
		}
		
	    /**
	     * Runs on the main thread, so the step 1 views can be touched directly.
	     */
	    protected void onProgressUpdate(Integer... values) {
	        super.onProgressUpdate(values);
	        
	    	progressBarStep1.setProgress(values[0]);
			percentageTextStep1.setText(values[0]+"%");
	    }
	    
	    protected void onPostExecute(Boolean result) {
	        super.onPostExecute(result);
	        
	        // Step 1 is hidden whatever the result, leaving either the next steps or a dialog.
	        loadingStep1.setVisibility(RelativeLayout.GONE);
	        
        	Utility.log("TASK onPostExecute");
	        if(result){
	        	Utility.log("TASK ok proseguo");
	    		// The map copy and the photo extraction run concurrently on the same archive;
	    		// handler waits for both flags before finishing.
	    		new Thread(new Runnable(){
	    			public void run(){
	    				decompressMapOfflineFile();
	    			}
	    		}).start();
	    		
	    		new DecompressPhotoFiles().execute();
	        }
	        else if(!isSocketException){
	        	Utility.log("TASK apro dialog");
	        	openMessageInstallationFailedGeneric(mContext, mActivity);
	        }
	    }
	    
	    /**
	     * AsyncTask calls onCancelled instead of onPostExecute after cancellation, so these
	     * callbacks only log; the dialog for that case comes from cancelDownloader.
	     */
	    protected void onCancelled() {
	    	super.onCancelled();
	    	Utility.log("TASK onCancelled");
	    }
	    
	    protected void onCancelled(Boolean result) {
	    	Utility.log("TASK onCancelled(Boolean result)");
	    };
	}
    
    /**
     * Extracts every archive entry except the map entry into the app data folder, reporting
     * progress as a count of entries processed.
     */
    private class DecompressPhotoFiles extends AsyncTask<Void, Integer, Boolean>{
    	
    	String path = "", filename = "";
    	int numberOfFiles = 0;
    	/**
    	 * Makes the step 2 to step 3 panel swap happen only on the first progress update.
    	 */
    	boolean firstTime = true;
    	
    	DecompressPhotoFiles(){
    		path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "Android/data/"+getPackageName()+"/";
    		filename = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "Android/data/"+getPackageName()+"/extraFiles/files.zip";
    	}
    	
    	protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            
            // numberOfFiles is set before the first publishProgress, so the swap happens on the
            // first update once the archive has entries.
            if (numberOfFiles>0 && firstTime){
            	firstTime = false;
            	loadingStep2.setVisibility(LinearLayout.GONE);
            	loadingStep3.setVisibility(RelativeLayout.VISIBLE);
            }
        	
        	progressBar.setProgress(values[0]);
        	// The maximum is the entry count, so progress counts entries rather than bytes; 10 of
        	// 40 entries shows 25%.
        	progressBar.setMax(numberOfFiles);
    		
    		// The product is taken in float before the cast, so fractions below one percent do not
    		// become 0 too early.
    		int percent = (int) (((float)values[0] * 100) / numberOfFiles);
    		percentageText.setText(String.valueOf(percent)+"%");
    	
        }
    	
    	protected void onPreExecute() {
    		super.onPreExecute();
    	}
    	
    	/**
    	 * First counts the entries with ZipFile, then streams them with ZipInputStream; any
    	 * exception in either phase returns false, which becomes handler message 1.
    	 */
    	protected Boolean doInBackground(Void... params) {
	    	ZipInputStream zin;
			try {
				int progressUpdate = 0;
				Log.v("dowloader","*** Inizio Calcolo");
				FileInputStream fin = null;
				 								
				try {
					fin = new FileInputStream(filename);
				} catch (FileNotFoundException e) {			
					e.printStackTrace();
				}
				
				ZipFile zf = new ZipFile(filename);			
				numberOfFiles = zf.size();
				zf.close();
				publishProgress(progressUpdate);
				
				zin = new ZipInputStream(fin);
				zin = new ZipInputStream(fin);
				
				Log.v("dowloader","*** Fine Calcolo, inizio scomappattamento");
				ZipEntry ze;
				while ((ze = zin.getNextEntry()) != null) {
					
			    	// The map entry is skipped here because decompressMapOfflineFile copies it on
			    	// its own thread.
			    	if(ze.getName().equalsIgnoreCase(mAppCustomizationName+"/"+mAppCustomizationMapFile) == false){
						// Parent folders are not created for file entries, so a file is written
						// only if its folder already exists, for instance from an earlier
						// directory entry.
						File entryFile = _entryFile(ze.getName(), path);
						if(!ze.isDirectory()){
							FileOutputStream fout = new FileOutputStream(entryFile);
							Log.v("dowloader","*** scomappatto: " + path + ze.getName());
							byte[] buffer = new byte[8092];
							int len;
							
							while ((len = zin.read(buffer)) != -1) {
								fout.write(buffer, 0, len);
							}

							zin.closeEntry();
							fout.close();
						}
						else
							_dirChecker(ze.getName(), path);
			    	}
					// Skipped and directory entries are counted as well, so the final value equals
					// numberOfFiles and the bar reaches 100%.
					progressUpdate++;
					publishProgress(progressUpdate);
				}
				zin.close();
			} catch (Exception e) {	
				Log.v("dowloader","*** ECCEZIONE: "+e.getMessage());
				return false;
			}
			Log.v("dowloader","*** Fine scomappattamento");
			return true;
		}
    	
    	/**
    	 * The flag is set before the message, matching decompressMapOfflineFile, so whichever step
    	 * finishes second triggers completion.
    	 */
    	protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if(result){ 
            	mStep3Complete = true;
            	handler.sendEmptyMessage(0);
            } else {  
            	handler.sendEmptyMessage(1);
            }
        }
    	
    	/**
    	 * Resolves both paths canonically and rejects any entry that lands outside location, for
    	 * example base/../other/x, by throwing IOException, which makes doInBackground return
    	 * false.
    	 */
    	private File _entryFile(String name, String location) throws IOException {
			File base = new File(location).getCanonicalFile();
			File f = new File(location + name).getCanonicalFile();
			if (!f.getPath().startsWith(base.getPath() + File.separator)) {
				throw new IOException("Zip entry outside target folder: " + name);
			}
			return f;
		}
    	
    	/**
    	 * mkdirs creates any missing parents; its result is ignored.
    	 */
    	private void _dirChecker(@SuppressWarnings("hiding") String dir, @SuppressWarnings("hiding") String location) {
			File f = new File(location + dir);

			if (!f.isDirectory()) {
				f.mkdirs();
			}
		}
    }
    
    /**
     * Opens the database and, unless version marker 2 is stored, imports it and selects filter
     * -999 by default; the marker is saved only after a successful import, so a failure is retried
     * next launch. getAllMacrotipology runs on every launch, and a false result shows a toast and
     * closes the activity.
     */
    private class SplashTask extends AsyncTask<Void, Void, Boolean>{
    	
    	protected Boolean doInBackground(Void... params) {
    		
    		Boolean returnValue = true;
    		
    		final SharedPreferences pref = mContext.getSharedPreferences("systemDefault", Context.MODE_MULTI_PROCESS);								
    		
    		final int oldVersionNumber = pref.getInt("versionNumber", 0);
					
			
					DatabaseManager.init(mContext);						
					
					if(oldVersionNumber != 2){
				
						try {
							DatabaseManager.getInstance().importDB();
						} catch (IOException e) {
							returnValue = false;
							e.printStackTrace();
						}
						
						//selezione di default del filtro -999
						ArrayList<MapFilterGroup> filters = DatabaseManager.getInstance().getFilters(mContext);
						for(int i = 0; i < filters.size(); i ++){
							if(filters.get(i).getId() == -999){
								filters.get(i).setSelected(true);
								break;
							}
						}
						
						// Runs even when the import failed, using whatever filters getFilters
						// returned.
						Utility.convertFiltersToWhereClauseAndSave(filters, true);
						
						if (returnValue)
							pref.edit().putInt("versionNumber", 2).commit();
					}
	

			
			DatabaseManager.getInstance().getAllMacrotipology();
			
			return returnValue;
    	}
    	
    	protected void onPostExecute(Boolean result) {
    		super.onPostExecute(result);
    		
    		if(result){
    			nextActivity();	
    		}
    		else{
    			Toast.makeText(mContext, "Impossible to start the application", Toast.LENGTH_LONG).show();
    			finish();
    		}
    		
    	}
    }
    
    /**
     * Assigned in onCreate before any task starts; background code sends to it, and because it was
     * created on the main thread, handleMessage runs there.
     */
    Handler handler;
    /**
     * Returns the first name containing .obb in the order listFiles gives, which is not defined,
     * or an empty string when the folder is missing or has no such file.
     */
    private String getOldObbFileName(){
		String myDirectoryPath = "", obbFileName = "";
		
		myDirectoryPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separatorChar 
				+ "Android/obb/" + mContext.getPackageName() + File.separatorChar; 		
		
		Utility.log("$!$!$! - TEST EXPANSION - STEP 2.1 - " + myDirectoryPath);
		
	    File dir = new File(myDirectoryPath);
	    
	    if(dir.isDirectory()){
	    	Utility.log("$!$!$! - TEST EXPANSION - STEP 2.2");
	    	for (File child : dir.listFiles()){    	
	    		Utility.log("file: " + child.getName());
	    		if(child.getName().contains(".obb")){
	    			obbFileName = child.getName();
	    			break;
	    		}
	    	}
	    	Utility.log("$!$!$! - TEST EXPANSION - STEP 2.3");
	    }
	    Utility.log("$!$!$! - TEST EXPANSION - STEP 2.4");
		return obbFileName;
	}

    /**
     * Takes the text between main. and .com as the number: main.7.com.example.obb yields 7; an
     * empty name yields 0.
     */
    private int getOldObbFileNumber(String pObbFileName){
    	
    	int returnValue = 0;
    	
    	if(!TextUtils.isEmpty(pObbFileName)){
        	returnValue = Integer.parseInt(pObbFileName.substring(pObbFileName.indexOf("main.")+5, pObbFileName.indexOf(".com")));
    	}
    	
    	return returnValue;
    }

	/**
	 * The result of delete is ignored, so a file that cannot be removed is simply left in place.
	 */
	private void removeOldObbFile(String pObbFileName){
		String myObbFile = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separatorChar 
				+ "Android/obb/" + mContext.getPackageName() + File.separatorChar + pObbFileName;       
				 
		File file = new File(myObbFile);
		file.delete();
	}
    
    /**
     * Deletes via a shell rm -r started with Runtime.exec, which does not wait for the process to
     * end, so removal may still be running after this returns; an IOException from starting it is
     * ignored.
     */
    private void deleteDirectoryOnFileSystem(String pPath){
		File fileToDelete = new File(pPath, "");
		if (fileToDelete.exists()) {
			String deleteCmd = "rm -r " + pPath;
			Runtime runtime = Runtime.getRuntime();
			try {
				runtime.exec(deleteCmd);
			} catch (IOException e) {}
		}			
	}
}
