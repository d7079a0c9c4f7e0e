/*
 * Static helpers shared by the app's screens: device and unit checks, random test data, map pin
 * bitmaps, resource lookups by category id, address and subtitle text, confirmation dialogs that
 * hand off to a browser, mail client, dialer or map, and SQL fragment builders for search words
 * and map filters. convertFiltersToWhereClauseAndSave and getVerboseFilterText read the same
 * MapFilterGroup list, and checkNoCategorySelected turns an empty filter clause into one that
 * matches no rows. Every method is static. The only shared state is the SharedPreferences file,
 * which the two unzip methods write and read.
 */
package com.selvonix.android.core;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import com.selvonix.android.R;
import com.selvonix.android.db.DatabaseManager;
import com.selvonix.android.models.DummyElement;
import com.selvonix.android.models.FavMapFilter;
import com.selvonix.android.models.Macrotipology;
import com.selvonix.android.models.MapFilterGroup;
import com.selvonix.android.models.MapFilterItem;
import com.selvonix.android.models.Media;
import com.selvonix.android.models.PdiDetailElement;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import org.apache.commons.lang3.text.WordUtils;
import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

/**
 * Has no instance state; callers use only the static methods below.
 */
public class Utility {
	
	/**
	 * The SharedPreferences file name. Both unzip methods must open the same file with the same
	 * key, or the completion flag written by one is never seen by the other.
	 */
	private static final String PREFERENCE_UNZIPPING_COMPLETE = "unzipping";
	private static final String PREFRENCE_KEY_ISUNZIPPED = "isUnzipped";
	
	


	/**
	 * Always reports false, so callers never take the path for running without an expansion file.
	 */
	public static boolean manageAppWithNoExpansionFile() {
		return false;
	}

    /**
	 * Determine if the current device is a tablet (device with a large screen) 
	 * @param pContext
	 * @return boolean
	 */
	public static boolean isTablet(Context pContext) {
		// The resource flag decides first; the physical diagonal is only measured when the flag is
		// false.
		boolean returnValue = false;
		
		boolean isTablet = pContext.getResources().getBoolean(R.bool.isTablet);
		if (isTablet) returnValue = true;
		else {
			// Compute screen size
			DisplayMetrics metrics = new DisplayMetrics();
			((WindowManager) pContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
			// Inches come from the pixel count divided by the real dpi. For example, 1080x1920 px
			// at 440 dpi gives 2.45 by 4.36 in, a diagonal of about 5.0, so the device is not a
			// tablet.
			float widthInInches = metrics.widthPixels / metrics.xdpi;
			float heightInInches = metrics.heightPixels / metrics.ydpi;
			double sizeInInches = Math.sqrt(Math.pow(widthInInches, 2) + Math.pow(heightInInches, 2));
		
			// Screens between 6.5 and 7.51 inches are also treated as tablets
			boolean isTabletCheck = sizeInInches >= 6.5 && sizeInInches <= 7.51; 
			if(isTabletCheck) returnValue = true;
		}
		return returnValue;
	}	
	
	/**
	 * Check if a list is not null and has at least one element
	 * @param list
	 * @return boolean
	 */
	public static boolean checkIfListIsNotNullOrEmpty(List<?> list) {
		return (list != null && list.size() != 0);		
	}
	
	/**
	 * Sort the list of dummy elements by the distance between the current position and the poi
	 * @param pDummyElements
	 * @return List<DummyElement>
	 */
	public static List<DummyElement> sortDummyElementsForDistance(List<DummyElement> pDummyElements) {
		
		// Avoid to sort by name
		for (DummyElement de : pDummyElements)
			de.setCompareByName(false);
		// Sorts in place while each element compares by distance, then the flag is restored. The
		// returned list is the same instance that was passed in.
		Collections.sort(pDummyElements);
		
		// Restore comparison by name
		for (DummyElement de : pDummyElements)
			de.setCompareByName(true);
		
		return pDummyElements;
	}
	
	public static void log(String pLogText) {
		Log.d("SelvoNix", pLogText);
	}	

    public static void tost(Context pContext, String pMessage) {
    	Toast.makeText(pContext, pMessage, Toast.LENGTH_SHORT).show();
    }

    /**
     * Builds the array resource name from the id, so -3 becomes "t_3" because resource names
     * cannot contain '-'. getIdentifier returns 0 when no such array exists, and getStringArray(0)
     * then throws Resources.NotFoundException.
     */
    public static String[] getTypologyArray(int macroTypologyId, Context context) {
    	String macroTypologyIdString = "t" + Integer.toString(macroTypologyId).replace("-", "_");
    	int identifier = context.getResources().getIdentifier(macroTypologyIdString, "array", context.getPackageName());    	
    	return context.getResources().getStringArray(identifier);
	}

	public static int fromDptoPx(Context pContext, int pDp) {
		// Get the screen's density scale
		final float scale = pContext.getResources().getDisplayMetrics().density;
		// Adds 0.5 before the int cast to round to the nearest pixel. For example, 3 dp at density
		// 1.5 gives 4.5 + 0.5 = 5 px.
		final int px = (int) (pDp * scale + 0.5);
		return px;
	}	

	public static double getRandomLatitude() {
		// Min  latitude  43.143333
		// Max latitude 43.044805
		double minLat = 43.143333;
		double maxLat = 43.044805;
		return getRandomDoubleNumber(minLat, maxLat);
	}	

	public static double getRandomLongitude() {
		double minLon = 12.302628;
		double maxLon = 12.549133;
		return getRandomDoubleNumber(minLon, maxLon);
	}	

	/**
	 * A new Random is created on every call. The result is start plus a fraction in [0,1) of the
	 * span, so it lies between the two bounds even when start is larger, as with the latitude pair
	 * above.
	 */
	public static double getRandomDoubleNumber(double rangeStart, double rangeEnd) {
		Random r = new Random();
		double randomValue = rangeStart + (rangeEnd - rangeStart) * r.nextDouble();			
		return randomValue;
	}

	public static String getRandomString() {
		
		// Returns 10 letters, each drawn independently from the lowercase alphabet.
		String chars = "abcdefghijklmnopqrstuvwxyz";
		int length = 10;
		Random generator = new Random();
		
		char[] text = new char[length];
		for (int i = 0; i < length; i++){
			text[i] = chars.charAt(generator.nextInt(chars.length()));
		}
		
		return new String(text);
	}


    /**
     * Uses the same round-half-up conversion as fromDptoPx.
     */
    public static int ConvertDpToPx(Context pContext, int dp){
        
        float scale = pContext.getResources().getDisplayMetrics().density;
        int pixels = (int) (dp * scale + 0.5f);
        
        return pixels;
    }

    public static Bitmap getPinWithText(Context pContext, String pText){
		// create a bitmap object
		Bitmap.Config conf = Bitmap.Config.ARGB_8888; // see other conf types

		// The pin is a fixed 70x70 px image, not scaled by screen density.
		Bitmap bmp = Bitmap.createBitmap(70,70, conf);

		Canvas canvas = new Canvas(bmp);

		// Text
		Paint textPaint = new Paint();
		textPaint.setColor(Color.WHITE);

		textPaint.setTextSize(23);
		textPaint.setAntiAlias(true);
		textPaint.setFakeBoldText(true);
		textPaint.setStyle(Paint.Style.FILL);
		textPaint.setTextAlign(Paint.Align.LEFT);


		// Background
		Paint bgPaint = new Paint();
		bgPaint.setColor(pContext.getResources().getColor(R.color.guideverdi_button));
		bgPaint.setStrokeWidth(10);
		bgPaint.setAntiAlias(true);
		bgPaint.setShadowLayer(6.0f, 0.0f, 0.0f, Color.BLACK);

		// The circle is centred at (40,40) with radius 22, which leaves room in the bitmap for the
		// 6 px shadow.
		canvas.drawCircle(40, 40, 22, bgPaint);

		// Text is left-aligned, so single characters and "..." start at x=32, while longer labels
		// shift left to x=27 to stay roughly centred; 48 is the text baseline.
		int left = 32;
		if (pText.length()>1 && !pText.equalsIgnoreCase("...")) {
			left = 27;
		}

		// paint defines the text color, stroke width, size
		canvas.drawText(pText, left, 48, textPaint);

		return bmp;
	}

    public static Drawable getMacrotipologyVerticalDrawable(Context pContext, int pId){
    	return pContext.getResources().getDrawable(getMacrotipologyVerticalDrawableIdentifier(pContext, pId));
    }    

	public static int getMacrotipologyVerticalDrawableIdentifier(Context pContext, int pId){
		// The '-' in a negative id becomes '_', so id -2 looks up "tablet_vertical_category__2". A
		// missing drawable gives identifier 0, which makes getDrawable in the caller above throw.
		int identifier = pContext.getResources().getIdentifier("tablet_vertical_category_" +String.valueOf(pId).replace("-", "_"), 
				"drawable", 
				pContext.getPackageName());
		return identifier;
	}	
	
	   public static Drawable getMacrotipologyLandingPageDrawable(Context pContext, int pId){
	    	return pContext.getResources().getDrawable(getMacrotipologyLandingPageDrawableIdentifier(pContext, pId));
	    }

		public static int getMacrotipologyLandingPageDrawableIdentifier(Context pContext, int pId){
			int identifier = pContext.getResources().getIdentifier("tablet_category_" +String.valueOf(pId).replace("-", "_"), 
					"drawable", 
					pContext.getPackageName());
			return identifier;
		}	    
	
	public static Drawable getMacrotipologyDrawable(Context pContext, int pId, int pAdvertisement){
    	return pContext.getResources().getDrawable(getMacrotipologyDrawableIdentifier(pContext, pId, pAdvertisement));
    }
	
	public static int getMacrotipologyDrawableIdentifier(Context pContext, int pId, int pAdvertisement){
		String category = "category_";
		// When pAdvertisement is 1, the "category_adv_" drawable set is used instead of the plain
		// one.
		if (pAdvertisement == 1) category =	"category_adv_";
		int identifier = pContext.getResources().getIdentifier(category +String.valueOf(pId).replace("-", "_"), 
				"drawable", 
				pContext.getPackageName());
		return identifier;
	}

	/**
	 * Joins address, village and place name with ", ", skipping empty parts. The state code is
	 * appended in parentheses without a comma, so "Main St 1", "", "Town", "AB" gives "Main St 1,
	 * Town (AB)".
	 */
	public static String getAddressFromPdi(PdiDetailElement pPdiDetailElement){
		String outAddress = "";
		if (!TextUtils.isEmpty(pPdiDetailElement.getAddress()))	outAddress += pPdiDetailElement.getAddress();
		if (!TextUtils.isEmpty(pPdiDetailElement.getVillage())) {
			if (!TextUtils.isEmpty(outAddress)) outAddress += ", ";
			outAddress += pPdiDetailElement.getVillage();
		}
		// Walks the place and state through nested base elements; each link in the chain must be
		// non-null.
		if (!TextUtils.isEmpty(pPdiDetailElement.getBaseElement().getPlaceDetailElement().getOriginalName())) {
			if (!TextUtils.isEmpty(outAddress)) outAddress += ", ";
			outAddress += pPdiDetailElement.getBaseElement().getPlaceDetailElement().getOriginalName();
		}
		if (!TextUtils.isEmpty(pPdiDetailElement.getBaseElement().getPlaceDetailElement().getBaseElement().getState().getCode())) {
			outAddress += " (" + pPdiDetailElement.getBaseElement().getPlaceDetailElement().getBaseElement().getState().getCode() + ")";
		}
		return outAddress;
	
	}
	
	/**
	 * Same joining rules as getAddressFromPdi, but reads flat fields from the list element instead
	 * of the nested detail objects.
	 */
	public static String getAddressFromDummyPdi(DummyElement pDummyPdi){
		String outAddress = "";
		if (!TextUtils.isEmpty(pDummyPdi.getAddress()))	outAddress += pDummyPdi.getAddress();
		if (!TextUtils.isEmpty(pDummyPdi.getVillage())) {
			if (!TextUtils.isEmpty(outAddress)) outAddress += ", ";
			outAddress += pDummyPdi.getVillage();
		}
		if (!TextUtils.isEmpty(pDummyPdi.getOriginalName())) {
			if (!TextUtils.isEmpty(outAddress)) outAddress += ", ";
			outAddress += pDummyPdi.getOriginalName();
		}
		if (!TextUtils.isEmpty(pDummyPdi.getStateCode())) {
			outAddress += " (" + pDummyPdi.getStateCode() + ")";
		}
		return outAddress;
		
	}
	
		public static int getFlagDrawableIdentifier(Context pContext, int pId){
			// Unlike the category lookups, the id is used as-is, with no '-' to '_' replacement.
			int identifier = pContext.getResources().getIdentifier("flag_" +String.valueOf(pId), 
					"drawable", 
					pContext.getPackageName());
			return identifier;
		}
	
	
	
    /**
     * Asks for confirmation first. Only the positive button opens the URL in a viewer, and the
     * negative button just dismisses the dialog.
     */
    public static void clickOnWebsite(final Context pContext, final String pUrl){
    	AlertDialog.Builder alertDialog  = new AlertDialog.Builder(pContext);
         alertDialog.setTitle(pContext.getResources().getString(R.string.warning));
         alertDialog.setMessage(pContext.getResources().getString(R.string.go_to_website));
         
         alertDialog.setPositiveButton(pContext.getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                 public void onClick(DialogInterface dialog,int which) {
                	Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(pUrl));
 					pContext.startActivity(browserIntent);
                 }
         });
         
         alertDialog.setNegativeButton(pContext.getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
            }
         });

 		alertDialog.show();
    } 

	/**
	 * The try/catch around setType chooses between two MIME types. The address goes into
	 * EXTRA_EMAIL as a one-element array, as that extra requires.
	 */
	public static void clickOnMail(final Context pContext, final String pMailAddress) {

		AlertDialog.Builder alertDialog = new AlertDialog.Builder(pContext);
		alertDialog.setTitle(pContext.getResources().getString(R.string.warning));
		alertDialog.setMessage(pContext.getResources().getString(R.string.send));

		alertDialog.setPositiveButton(
				pContext.getResources().getString(R.string.yes),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Intent intent;
						try {
							intent = new Intent(Intent.ACTION_SEND);
							intent.setType("message/rfc822");
						} catch (Exception e) {
							intent = new Intent(Intent.ACTION_SEND);
							intent.setType("plain/text");
						}
						intent.putExtra(Intent.EXTRA_EMAIL,
								new String[] { pMailAddress });
						pContext.startActivity(intent);
					}
				});

		alertDialog.setNegativeButton(
				pContext.getResources().getString(R.string.no),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});

		alertDialog.show();
	}

 	public static void clickOnPhone(final Context pContext, final String pPhoneNumber) {

 		AlertDialog.Builder alertDialog = new AlertDialog.Builder(pContext);
         alertDialog.setTitle(pContext.getResources().getString(R.string.warning));
         alertDialog.setMessage(pContext.getResources().getString(R.string.dial));
 		
         alertDialog.setPositiveButton(pContext.getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
         	public void onClick(DialogInterface dialog, int which) {
 				// ACTION_CALL dials directly rather than opening the dialer, so the app needs the
 				// CALL_PHONE permission or startActivity throws a SecurityException.
 				Intent intent = new Intent(Intent.ACTION_CALL);
 		        intent.setData(Uri.parse("tel:" + pPhoneNumber));
 		        pContext.startActivity(intent);
         	}
         });

         alertDialog.setNegativeButton(pContext.getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
             public void onClick(DialogInterface dialog, int which) {
                     dialog.cancel();
             }
         });
         
 		alertDialog.show();     
     }
 	
 	public static void drivemeTo(final Context pContext, final double pLat, final double pLng) {
 		
 		AlertDialog.Builder alertDialog = new AlertDialog.Builder(pContext);
         alertDialog.setTitle(pContext.getResources().getString(R.string.warning));
         alertDialog.setMessage(pContext.getResources().getString(R.string.navigate));
         
         alertDialog.setPositiveButton(pContext.getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
             public void onClick(DialogInterface dialog,int which) {
            	// Opens a map directions URL with the point as the "daddr" destination. No origin
            	// is given, so the map app chooses the start.
            	String url = "http://maps.google.com/maps?daddr=" + String.valueOf(pLat) + "," + String.valueOf(pLng);
 				Intent drn = new  Intent(Intent.ACTION_VIEW, Uri.parse(url)); 
 				pContext.startActivity(drn);
             }
     });

     alertDialog.setNegativeButton(pContext.getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
        }
     });

 		alertDialog.show();
     }
 	
 	
 	/**
 	 * Every word but the last must equal a stored search word, and the last is matched as a prefix
 	 * with like. If the slugified text is "old town", the result is AND (( zsw.zword = "old") or (
 	 * zsw.zword like "town%")). The words go straight into the SQL text.
 	 */
 	public static String getWhereConditionBySearchWords(final String pWhere) {
 		String returnWhereCondition = "";
 		String[] words = TextUtils.split(SlugFroyo.slugify(pWhere.toLowerCase()), " ");
 		for (int i = 0; i <  words.length; i++) {
 			if (i > 0) returnWhereCondition += " or ";
 			if (i ==  words.length - 1) {
 				returnWhereCondition += "( zsw.zword like \"" + words[i] + "%\")";
 			}else {
				returnWhereCondition += "( zsw.zword = \"" + words[i] + "\")";
 			}
 		}
 		return "AND (" + returnWhereCondition + ")";
 	}

 	/**
 	 * Builds an OR list of conditions over be columns and returns it wrapped as " AND (...)", or
 	 * "" when nothing is selected. With pUpdate, the saved favourite filters are first replaced by
 	 * one row per selected group or item.
 	 */
 	public static String convertFiltersToWhereClauseAndSave(final ArrayList<MapFilterGroup> pFilters,	final boolean pUpdate) {
 		
 		// Declarations
		FavMapFilter favMapFilter =  new FavMapFilter();

		MapFilterGroup mfg;
		MapFilterItem mpi;
		
		FavMapFilter delFavMapFilter = new FavMapFilter();
		List<FavMapFilter> favMapFilters;
		
		String returnWhereCondition = "";
		
		// Delete Fav Map Filters
		if (pUpdate) {
			// Every stored favourite filter is deleted before new ones are written, so the saved
			// set mirrors only this selection.
			favMapFilters = DatabaseManager.getInstance().getAllFavMapFilters();
			for (int i = 0 ; i < favMapFilters.size(); i++) {
				delFavMapFilter = favMapFilters.get(i);
				DatabaseManager.getInstance().deleteFavMapFilter(delFavMapFilter);
			}
		}
		
				
		
		
		for (int i = 0; i <  pFilters.size(); i++) {
			mfg = pFilters.get(i);
			if (mfg.isSelected()) {
				// Groups -999 and -998 are not macrotipologies; -999 selects the featured elements
 				if ((mfg.getId() != -999) && (mfg.getId() != -998)) {
					if (!TextUtils.isEmpty(returnWhereCondition)) returnWhereCondition += " OR ";
					returnWhereCondition += "(be.ZMACROTIPOLOGYINDEX = " + mfg.getId() + ") ";
				}else if (mfg.getId() == -999) {
					if (!TextUtils.isEmpty(returnWhereCondition)) returnWhereCondition += " OR ";
					returnWhereCondition += "(be.zfeatured = 1) ";
				}
				
				if (pUpdate) {
					// insertFavMapFilter creates the row and returns the object, whose fields are
					// then set and written back with updateFavMapFilter. Ids not in use are stored
					// as 0.
					favMapFilter =  DatabaseManager.getInstance().insertFavMapFilter(favMapFilter);

					favMapFilter.setMacrotipologyId(mfg.getId());
					favMapFilter.setTipologyId(0);
					favMapFilter.setPrizeRangeId(0);
					favMapFilter.setPeriodId(0);
					DatabaseManager.getInstance().updateFavMapFilter(favMapFilter);
				}
			}else {
				for (int j = 0; j < mfg.getItems().size(); j++) {
					mpi = mfg.getItems().get(j);
					if (mpi.isSelected()) {
						if (!TextUtils.isEmpty(returnWhereCondition)) returnWhereCondition += " OR ";
						// Each selected item opens a parenthesis that its type case closes. For
						// example, in group 5 a TIPOLOGY item 12 and a PERIOD item 3 give
						// (be.ZMACROTIPOLOGYINDEX = 5 AND be.ZTIPOLOGY = 12) OR
						// (be.ZMACROTIPOLOGYINDEX = 5 AND be.ZPERIOD = 3).
						returnWhereCondition += "(be.ZMACROTIPOLOGYINDEX = " + mfg.getId();
						if (pUpdate) {
							favMapFilter =  DatabaseManager.getInstance().insertFavMapFilter(favMapFilter);

							favMapFilter.setMacrotipologyId(mfg.getId());
							favMapFilter.setTipologyId(0);
							favMapFilter.setPrizeRangeId(0);
							favMapFilter.setPeriodId(0);
						}
						switch (mpi.getType()) {
							case TIPOLOGY:
								returnWhereCondition += " AND be.ZTIPOLOGY = " + mpi.getId() +")";
								if (pUpdate) favMapFilter.setTipologyId(mpi.getId());
								break;								
							case PERIOD:
								returnWhereCondition += " AND be.ZPERIOD = "+ mpi.getId() + ")";
								if (pUpdate) favMapFilter.setPeriodId(mpi.getId());
								break;

							case PRICERANGE:
								returnWhereCondition += " AND be.ZPRICERANGE = "+ mpi.getId() + ")";
								if (pUpdate) favMapFilter.setPrizeRangeId(mpi.getId());
								break;
							default:
								break;
						}						
						if (pUpdate)  DatabaseManager.getInstance().updateFavMapFilter(favMapFilter);
					}
				}				
			}
		}
		// Wrapping only a non-empty result lets callers append it directly. Passing the result to
		// checkNoCategorySelected turns "" into a clause that matches nothing.
		if (!TextUtils.isEmpty( returnWhereCondition)) returnWhereCondition = " AND (" + returnWhereCondition + ")";
		return returnWhereCondition;
	}

	/**
	 * Describes the same selection that convertFiltersToWhereClauseAndSave turns into SQL.
	 * Selected groups show by name and partly chosen groups as name(items), for example "Museums,
	 * Events(Summer, Autumn)", all after the "find" label.
	 */
	public static String getVerboseFilterText(final ArrayList<MapFilterGroup> pFilters,
			final Context pContext) {
		
		// Declarations
		MapFilterGroup mfg;
		MapFilterItem mpi;
		String returnString = "";
		boolean firstTime = true;
		boolean firstTimeItems;
		int selectedFilter = 0;
		
		for (int i = 0; i <  pFilters.size(); i++) {
			mfg = pFilters.get(i);
			if (mfg.isSelected()) {
				selectedFilter++;				
				// firstTime is shared across groups, so the ", " separator goes between groups no
				// matter which branch added the previous one.
				if (!firstTime) {
					returnString += ", ";
				}else {
					firstTime= false;
				}
				returnString += mfg.getDescription();
			}else {
				firstTimeItems = true;
				for (int j = 0; j < mfg.getItems().size(); j++) {
					mpi = mfg.getItems().get(j);
					if (mpi.isSelected()) {
						if (firstTimeItems) {
							if (!firstTime) {
								returnString += ", ";
							}else {
								firstTime= false;
							}
							returnString += mfg.getDescription() + "(" + mpi.getDescription();
							firstTimeItems = false;
						}else {
							returnString += ", " + mpi.getDescription(); 
						}
					}
				}
				// Closes the parenthesis only if at least one item in this group was written.
				if (!firstTimeItems) returnString += ")";
			}
		}
		
		// When every group is selected, the list is replaced by the "find all" label, and that
		// label is still prefixed by the "find" label below. An empty filter list also counts as
		// all groups selected, since 0 equals 0.
		if (selectedFilter == pFilters.size()) returnString = pContext.getResources().getString(R.string.lbl_filter_find_all);
		
		if (TextUtils.isEmpty(returnString)) {
			returnString = pContext.getResources().getString(R.string.lbl_filter_find_none); 
		}else {
			returnString = pContext.getResources().getString(R.string.lbl_filter_find) + " " + returnString;
		}
		
		return returnString;
	}

	public static void savePreferenceUnzippingComplete(Context context) {
		// commit() writes synchronously, so the flag is on disk before this method returns.
		SharedPreferences sharedPreferences = context.getSharedPreferences(PREFERENCE_UNZIPPING_COMPLETE, Context.MODE_MULTI_PROCESS);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean(PREFRENCE_KEY_ISUNZIPPED, true);
		editor.commit();
	}

	public static boolean isUnzippingCompleted(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(PREFERENCE_UNZIPPING_COMPLETE, Context.MODE_MULTI_PROCESS);
		// Reports false until savePreferenceUnzippingComplete has run at least once.
		return sharedPreferences.getBoolean(PREFRENCE_KEY_ISUNZIPPED, false);
	}

	
	public static String checkNoCategorySelected(String pWhere) {
		String returnValue = pWhere;
		// 1 = 2 is never true, so an empty filter gives a query that returns no rows instead of
		// all of them.
		if (TextUtils.isEmpty(pWhere)) returnValue = " AND 1 = 2 "; 
		return returnValue ;
	}
	
    /**
     * check connectivity 
     * @return true if a WIFI or MOBILE network is connected
     */
    public static boolean hasNetworkConnection(Context pContext){
    	// Return value
       	boolean hasConnection = false;
      	
       	// Additional variables
    	boolean haveConnectedWifi = false;
       	boolean haveConnectedMobile = false;
		
       	// Retrieve the available connectivity
       	ConnectivityManager cm = (ConnectivityManager) pContext.getSystemService(Context.CONNECTIVITY_SERVICE);
       	// Only network types named WIFI or MOBILE, in any case, count as a connection. Any other
       	// type is ignored even when connected.
       	NetworkInfo[] netInfo = cm.getAllNetworkInfo();
       	for (NetworkInfo ni : netInfo) {
       		 // WIFI
            if (ni.getTypeName().equalsIgnoreCase("WIFI"))
                if (ni.isConnected())
                	haveConnectedWifi = true;
            // Mobile
            if (ni.getTypeName().equalsIgnoreCase("MOBILE"))
                if (ni.isConnected())
                	haveConnectedMobile = true;
       	}
       	if (haveConnectedWifi || haveConnectedMobile) hasConnection = true;
       	
    	return hasConnection;
    } 	
    
	public static ArrayList<Media> getAllMediaImages(final List<Media> pItemsList, final Context pContext) {
    	//  Declarations
		ArrayList<Media> itemsList = new ArrayList<Media>();
		Media m;
		boolean addToList;
		// The booking media type codes are read from string resources and parsed as ints, so a
		// non-numeric resource makes parseInt throw NumberFormatException.
		int mediaTypeBookingEmail = Integer.parseInt(pContext.getResources().getString(R.string.media_type_booking_email));
		int mediaTypeBookingWebSite = Integer.parseInt(pContext.getResources().getString(R.string.media_type_booking_website));
		
		

		for (int i = 0 ; i < pItemsList.size(); i++) {
			m = pItemsList.get(i); 
			addToList = true;
			if (m.getMediaType() == mediaTypeBookingEmail) addToList = false;			
			else if (m.getMediaType() == mediaTypeBookingWebSite) addToList = false;
			// Keeps every media item that is not a booking email or website, in the original
			// order.
			if ( addToList)itemsList.add(m);
		}
		
		return itemsList;
	}
	
	public static Media getMediaBooking(final List<Media> pItemsList, final Context pContext) {
    	//  Declarations
		Media returnMedia = null;
		Media m;
		int mediaTypeBookingEmail = Integer.parseInt(pContext.getResources().getString(R.string.media_type_booking_email));
		int mediaTypeBookingWebSite = Integer.parseInt(pContext.getResources().getString(R.string.media_type_booking_website));
		
		for (int i = 0 ; i < pItemsList.size(); i++) {
			m = pItemsList.get(i); 
			// Returns the first booking media item, email or website, or null if the list has
			// none.
			if ((m.getMediaType() == mediaTypeBookingEmail) || (m.getMediaType() == mediaTypeBookingWebSite)) { 
				returnMedia = m;
				break;
			}
		}
		
		return returnMedia;
	}	
	
	 public static String getYoutubeIdFromUrl(String pUrl) { 
		    String returnString = "";
		    List<NameValuePair> params = null;
			try {
				// Reads only the query string. For a URL whose query is v=abc&t=10 this returns
				// "abc". A malformed URL or a missing "v" parameter leaves the result as "".
				params = URLEncodedUtils.parse(new URI(pUrl), "UTF-8");
			} catch (URISyntaxException e) {
				e.printStackTrace();
			}
			if (params != null) {
				for ( NameValuePair param : params) {
					if (param.getName().equalsIgnoreCase("v")) {
						returnString = param.getValue();
						break;
					}
				}
			}
		    
		    return returnString;
		}	
	 
	 public static Macrotipology getRssMacrotipology(Context pContext) {
			// Declarations
			int IdMacrotipology;

			IdMacrotipology = Integer.parseInt(pContext.getResources().getString(R.string.rss_microtipology));
			// Gives the RSS category an id one above the highest stored macrotipology id, so it
			// cannot collide with one already in the database.
			int maxMacrotipologyId = DatabaseManager.getInstance().getMaxMacrotipologyId() + 1;
		
		return	Macrotipology.newInstance(maxMacrotipologyId, 8, 1, IdMacrotipology, "RSS", null);
	 }
	 
	 public static String getSubTitle(final DummyElement pDummyElement, boolean pIsRoute) {
		// Declarations
		 String returnedString = "";
		 
		 if (false)
			 returnedString = pDummyElement.getBaseElementSynopsis();
		 else {
			 // For macrotipology -1 the period name is used, falling back to the tipology
			 // description.
			 switch (pDummyElement.getMacrotipologyId()) {
			 		case -1:
			 			if (!TextUtils.isEmpty(pDummyElement.getPeriodName()))
							returnedString = pDummyElement.getPeriodName();
			 			
		 				if (TextUtils.isEmpty(returnedString))
							returnedString = pDummyElement.getTipologyDescription();
			 			
			 			break;
			 			
			 		default:
						
						if (!TextUtils.isEmpty(pDummyElement.getPeriodName()))
							returnedString = pDummyElement.getPeriodName();
		
						// In the default case the product description, when present, overrides the
						// period name. If both are empty, the tipology description is used, then
						// the lowercased tipology name.
						if (!TextUtils.isEmpty(pDummyElement.getBaseElementProductDescription()))
							returnedString = pDummyElement.getBaseElementProductDescription();
		
						if (TextUtils.isEmpty(returnedString)){
							returnedString = pDummyElement.getTipologyDescription();
							if (TextUtils.isEmpty(returnedString)) {
								returnedString = pDummyElement.getTipologyName().toLowerCase();
			                }
						}
						
			 			break;	 			
			 }
		}		 
		 
		 // Convert first letter in capital
		 returnedString = WordUtils.capitalizeFully(returnedString);
		 
		return returnedString;
	 }	 
}
