/*
 * Singleton data-access layer over two local databases: one helper reads guide content
 * (macrotipologies, tipologies, base elements, detail records, routes, media), and the other
 * stores user data (favourites, map filters, pins, pin pictures, search history). Callers must run
 * init with a Context before getInstance returns anything but null. Queries go through the
 * helpers' ORMLite DAOs, either as query builders or as raw SQL strings built from GuideMenuType
 * filters, search words, map bounds and an optional location. Raw rows are read by column position
 * into lightweight Dummy* list objects. Failures are caught and printed, so callers get null, an
 * empty list or a default object instead of an exception.
 */
package com.selvonix.android.db;

import android.content.Context;
import android.content.res.Resources;
import android.location.Location;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.selvonix.android.R;
import com.selvonix.android.core.Utility;
import com.selvonix.android.models.BaseElement;
import com.selvonix.android.models.DummyEditorialSheet;
import com.selvonix.android.models.DummyElement;
import com.selvonix.android.models.DummyPhotoGallery;
import com.selvonix.android.models.DummyRoute;
import com.selvonix.android.models.FavMapFilter;
import com.selvonix.android.models.FavPin;
import com.selvonix.android.models.FavPinPictures;
import com.selvonix.android.models.FavSearchHistory;
import com.selvonix.android.models.Favourites;
import com.selvonix.android.models.GuideMenuType;
import com.selvonix.android.models.Macrotipology;
import com.selvonix.android.models.MapFilterGroup;
import com.selvonix.android.models.MapFilterItem;
import com.selvonix.android.models.PdiDetailElement;
import com.selvonix.android.models.Period;
import com.selvonix.android.models.PlaceDetailElement;
import com.selvonix.android.models.PriceRange;
import com.selvonix.android.models.RelMacrotipologyTipology;
import com.selvonix.android.models.RouteDetailElement;
import com.selvonix.android.models.State;
import com.selvonix.android.models.Tipology;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class DatabaseManager {

	/**
	 * Shared instance, created only by the first init call; it stays null until then.
	 */
	static private DatabaseManager instance;

	/**
	 * Helper for the guide content database; importDB also uses it to create that database.
	 */
	private DatabaseHelper helper;

	/**
	 * Helper for the separate database that holds favourites, map filters, pins, pin pictures and
	 * search history.
	 */
	private DatabaseHelperFavourites helperFavourites;

    /**
     * Fixed string keys returned by the static getters below.
     */
    private static String all = "all";

    public static String getAll() {return all;}

    private static String tipology = "tipology";

    public static String getTipology() {return tipology;}

    private static String pricerange = "pricerange";

    public static String getPricerange() {return pricerange;}

    private static String period = "period";

    public static String getPeriod() {return period;}

	/**
	 * Only the first call builds the instance and its helpers; later calls, even with another
	 * Context, keep the first ones.
	 */
	static public void init(Context ctx) {
		if (null == instance) {
			instance = new DatabaseManager(ctx);
		}
	}

	/**
	 * Returns null until init has run.
	 */
	static public DatabaseManager getInstance() {
		return instance;
	}

	private DatabaseManager(Context ctx) {
		helper = new DatabaseHelper(ctx);
		helperFavourites = new DatabaseHelperFavourites(ctx);
	}

	private DatabaseHelper getHelper() {
		return helper;
	}

	private DatabaseHelperFavourites getHelperFavourites() {
		return helperFavourites;
	}

	/**
	 * Unlike the query methods, this passes IOException on to the caller instead of catching it.
	 */
	public void importDB() throws IOException {
		getHelper().createDatabase();
	}

	// ***********
	// Macrotipology
	// ***********
	public List<Macrotipology> getAllMacrotipology() {
        List<Macrotipology> macrotipology = new ArrayList<Macrotipology>();
        QueryBuilder<Macrotipology, Integer> queryBuilder = getHelper().getMacrotipologyDao().queryBuilder();
        try {
            // The join with the relation table plus GROUP BY yields one row per macrotipology, and
            // only for macrotipologies that have at least one related row. Rows are ordered by
            // ZMACROTIPOLOGYID.
            String query = "SELECT * FROM ZMACROTIPOLOGY JOIN  Z_9TIPOLOGIES ON Z_9TIPOLOGIES.Z_9MACROTIPOLOGIES = ZMACROTIPOLOGY.Z_PK GROUP BY Z_9MACROTIPOLOGIES ORDER BY ZMACROTIPOLOGYID";
            GenericRawResults<String[]> rawResults = getHelper().getMacrotipologyDao().queryRaw(query);
            List<String[]> results = rawResults.getResults();
            // SELECT * returns columns in table order, so columns 0 to 3 are parsed as integers
            // and column 4 is the description. The related-items argument is passed as null.
            for (int i = 0; i < results.size(); i++) {
                String[] resultArray = results.get(i);
                Integer pk = Integer.parseInt(resultArray[0]);
                Integer ent = Integer.parseInt(resultArray[1]);
                Integer opt = Integer.parseInt(resultArray[2]);
                Integer macrot = Integer.parseInt(resultArray[3]);
                String desc = resultArray[4];
                macrotipology.add(Macrotipology.newInstance(pk, ent, opt, macrot, desc, null));
            }
        } catch (Exception e) {
            System.out.println("Unable to retrieve record [" + e + "]");
            e.printStackTrace();
        }

		return macrotipology;
	}

	public int getMaxMacrotipologyId() {
		int maxMacrotipologyId = 0;
		Long limit = 1L;
		QueryBuilder<Macrotipology, Integer> queryBuilder = getHelper().getMacrotipologyDao().queryBuilder();
		// Sorting by Z_PK descending with a limit of 1 returns the row with the highest key. For
		// keys 3, 7 and 5 it picks row 7 and returns that row's getId. An empty table or a failed
		// query leaves the result at 0.
		queryBuilder.orderBy(Macrotipology.Z_PK, false);
		queryBuilder.limit(limit);
		Macrotipology maxEntity = null;
		try {
			maxEntity = getHelper().getMacrotipologyDao().queryForFirst(queryBuilder.prepare());
		} catch (SQLException e) {
			e.printStackTrace();
		}
		if (maxEntity != null)
			maxMacrotipologyId = maxEntity.getId();
		return maxMacrotipologyId;
	}

	// ***********
	// Tipology
	// ***********
	public List<Tipology> getAllTipology(int macrotipologyid) {
		List<Tipology> tipology = new ArrayList<>();
		QueryBuilder<Tipology, Integer> queryBuilder = getHelper().getTipologyDao().queryBuilder();
		try {
			// Loads the macrotipology by primary key and collects the tipology of each of its
			// relation rows. If the id matches no row, the failure is caught and the list stays
			// empty.
			Macrotipology macro = getHelper().getMacrotipologyDao().queryForId(macrotipologyid);
			List<RelMacrotipologyTipology> result = macro.getItemsRelMacrotipologyTipology();
            for(RelMacrotipologyTipology item : result) {
                tipology.add(item.getTipology());
			}
		} catch (Exception e) {
			System.out.println("Unable to retrieve record [" + e + "]");
		}

        // Relies on Tipology's natural ordering. getAllPriceRange walks the tipologies in this
        // order.
        Collections.sort(tipology);
		return tipology;
	}

	public Tipology getTipologyById(int tipologyId) {
		// Starts from a blank Tipology, so callers get an empty object, never null, when no row
		// matches or the query fails.
		Tipology tipology = new Tipology();
		QueryBuilder<Tipology, Integer> queryBuilder = getHelper().getTipologyDao().queryBuilder();
		try {
			PreparedQuery<Tipology> preparedQuery = queryBuilder.where().eq(Tipology.Z_PK, tipologyId).prepare();
			List<Tipology> tipologies = getHelper().getTipologyDao().query(preparedQuery);
			if (!tipologies.isEmpty())
				tipology = tipologies.get(0);
		} catch (Exception e) {
			System.out.println("Unable to retrieve record [" + e + "]");
		}
		return tipology;
	}

	// ***********
	// State
	// ***********
	public List<State> getAllState() {
		List<State> state = null;
		QueryBuilder<State, Integer> queryBuilder = getHelper().getStateDao().queryBuilder();
		try {
			// States are sorted by ZNAME ascending. On failure the method returns null, not an
			// empty list.
			queryBuilder.orderBy(State.ZNAME, true);
			PreparedQuery<State> preparedQuery = queryBuilder.prepare();
			state = getHelper().getStateDao().query(preparedQuery);
		} catch (Exception e) {
			System.out.println("Unable to retrieve record [" + e + "]");
		}
		return state;
	}

	// ***********
	// Period
	// ***********
	public List<Period> getAllPeriod() {
		List<Period> period = null;
		QueryBuilder<Period, Integer> queryBuilder = getHelper().getPeriodDao().queryBuilder();
		try {
			// Periods are sorted by ZPOSITION ascending. On failure the method returns null.
			queryBuilder.orderBy(Period.ZPOSITION, true);
			PreparedQuery<Period> preparedQuery = queryBuilder.prepare();
			period = getHelper().getPeriodDao().query(preparedQuery);
		} catch (Exception e) {
			System.out.println("Unable to retrieve record [" + e + "]");
		}
		return period;
	}

	// ***********
	// PriceRange
	// ***********
	public List<PriceRange> getAllPriceRange(int macrotipologyid) {
		List<PriceRange> pricerange = new ArrayList<>();
		// Walks the sorted tipologies of the macrotipology and returns the price ranges of the
		// first tipology that has any. For tipologies A with no ranges and B with three, it
		// returns B's three. If none has ranges, the result is an empty list.
		List<Tipology> tipologies = getAllTipology(macrotipologyid);
		QueryBuilder<PriceRange, Integer> queryBuilder = getHelper().getPriceRangeDao().queryBuilder();

        for(Tipology tipology : tipologies) {

            try {
                queryBuilder.orderBy(PriceRange.ZPOSITION, true);
                PreparedQuery<PriceRange> preparedQuery = queryBuilder.where().eq(PriceRange.ZTIPOLOGY, tipology.getId()).prepare();
                pricerange = getHelper().getPriceRangeDao().query(preparedQuery);
            } catch (Exception e) {
                System.out.println("Unable to retrieve record [" + e + "]");
            }

            // The first non-empty result ends the search, so later tipologies are never queried.
            if (pricerange.size() > 0) {
                break;
            }
        }

		return pricerange;
	}

	// ***********
	// BaseElement
	// ***********
	public List<BaseElement> getAllBaseElement(GuideMenuType guideMenuType) {
		List<BaseElement> baseElements = null;
		QueryBuilder<BaseElement, Integer> queryBuilder = getHelper().getBaseElementDao().queryBuilder();
		// The element must match the macrotipology index. Each non-null filter on guideMenuType
		// (price range, tipology, period, state) adds an AND equality on the matching column.
		// Results are ordered by name.
		Where<BaseElement, Integer> where = queryBuilder.where();
		queryBuilder.orderBy(BaseElement.Z_NAME, true);

		try {

			where.eq(BaseElement.Z_MACROTIPOLOGYINDEX, guideMenuType.getMacrotipology().getIdmacrotipology());

			if (guideMenuType.getPrizerange() != null) {
				where.and().eq(BaseElement.Z_PRICERANGE, guideMenuType.getPrizerange().getId());
			}

			if (guideMenuType.getTipology() != null) {
				where.and().eq(BaseElement.Z_TIPOLOGY, guideMenuType.getTipology().getId());
			}

			if (guideMenuType.getPeriod() != null) {
				where.and().eq(BaseElement.Z_PERIOD, guideMenuType.getPeriod().getId());
			}

			if (guideMenuType.getState() != null) {
				where.and().eq(BaseElement.Z_STATE, guideMenuType.getState().getId());
			}

			PreparedQuery<BaseElement> preparedQuery = queryBuilder.prepare();
			baseElements = getHelper().getBaseElementDao().query(preparedQuery);

			// Attaches each element's place detail through getPlaceElementById. That call also
			// loads the place's useful infos, so every element costs extra queries. A failure here
			// returns null for the whole list.
			for (BaseElement baseElement : baseElements) {
                baseElement.setPlaceDetailElement(getInstance().getPlaceElementById(baseElement.getPlaceId()));
            }

		} catch (Exception e) {
			System.out.println("Unable to retrieve record [" + e + "]");
		}
		return baseElements;
	}

	// ***********
	// Pdi
	// ***********
	public List<PdiDetailElement> getAllPdi(GuideMenuType guideMenuType) {
		List<PdiDetailElement> pdiDetailElements = null;
		QueryBuilder<BaseElement, Integer> queryBuilder = getHelper().getBaseElementDao().queryBuilder();
		Where<BaseElement, Integer> where = queryBuilder.where();
		// Results are ordered by alphabetical section index first, then by name.
		queryBuilder.orderBy(BaseElement.ZALPHABETICALSECTIONINDEX, true).orderBy(BaseElement.Z_NAME, true);
		// printTime logs timestamps before and after each stage, so the log shows how long the
		// join and the place lookups take.
		printTime();
		try {
			where.eq(BaseElement.Z_MACROTIPOLOGYINDEX, guideMenuType.getMacrotipology().getIdmacrotipology());

			if (guideMenuType.getPrizerange() != null) {
				where.and().eq(BaseElement.Z_PRICERANGE, guideMenuType.getPrizerange().getId());
			}

			if (guideMenuType.getTipology() != null) {
				where.and().eq(BaseElement.Z_TIPOLOGY, guideMenuType.getTipology().getId());
			}

			if (guideMenuType.getPeriod() != null) {
				where.and().eq(BaseElement.Z_PERIOD, guideMenuType.getPeriod().getId());
			}

			if (guideMenuType.getState() != null) {
				where.and().eq(BaseElement.Z_STATE, guideMenuType.getState().getId());
			}

			QueryBuilder<PdiDetailElement, Integer> queryBuilderPdiDetailElement = getHelper().getPdiDetailElementDao().queryBuilder();
			// ORMLite's join links the two builders through the foreign field that connects
			// PdiDetailElement to BaseElement.
			pdiDetailElements = queryBuilderPdiDetailElement.join(queryBuilder).query();

			printTime();

			if (pdiDetailElements != null) {
				for (PdiDetailElement pdiDetailElement : pdiDetailElements) {
					// Each detail row's base element gets its place detail, one lookup per row.
					pdiDetailElement.getBaseElement().setPlaceDetailElement(getInstance().getPlaceElementById(pdiDetailElement.getBaseElement().getPlaceId()));
				}
			}

			printTime();

		} catch (Exception e) {
			System.out.println("Unable to retrieve record [" + e + "]");
		}

		printTime();

		return pdiDetailElements;
	}

	/**
	 * Builds everything that follows SELECT. When pIsCount is true it builds a COUNT(*) query.
	 * Otherwise it builds the 22-column list read by getAllDummyPdi, in this order: ids and
	 * filters 0 to 6, names 7 and 8, address data 9 to 12, sponsor 13, media 14, coordinates 15
	 * and 16, advertisement 17, and texts 18 to 21.
	 */
	private String getQueryStringForDummyPdi(String pSearchWords, GuideMenuType guideMenuType, boolean pIsCount) {
		String returnQueryString = "";

		if (!pIsCount) {

			// The search-word join can produce one row per matching word for the same element.
			// DISTINCT collapses those rows.
			if (!TextUtils.isEmpty(pSearchWords))
				returnQueryString += "DISTINCT ";

			returnQueryString += "pdi.zpdi, be.zname, be.ZMACROTIPOLOGYINDEX, be.ZPERIOD, be.ZPRICERANGE, be.ZSTATE, be.ZTIPOLOGY, t.ZNAME, be.ZALPHABETICALSECTIONINDEX, pdi.ZADDRESS, pdi.ZVILLAGE , pd.ZORIGINALNAME , s.zcode, be.zsponsoredby, m.zmedianame, be.zlatitude, be.zlongitude, be.zadvertisement, p.ZNAME, t.ZNAME, be.ZSYNOPSIS, pdi.ZPRODUCTS ";

		} else {

			returnQueryString += "COUNT(*) ";

		}

		returnQueryString += "FROM zpdidetail pdi inner join zbaseelement be on be.z_pk = pdi.zpdi ";

		// For macrotipology id -1, the detail join also requires a non-empty long description.
		if (guideMenuType.getMacrotipology().getIdmacrotipology() == -1) {
			returnQueryString += " and length(pdi.zlongdescription) > 0 ";
		}

		returnQueryString += "inner join ztipology t on t.z_pk = be.ztipology ";
		returnQueryString += "inner join zplacedetail pd on pd.ZPLACE = be.zplace ";

		// A second alias, bepd, of zbaseelement joins the place's own row, so s.zcode is the state
		// code of the place. The ZSTATE filter further down still tests be, the element itself.
		returnQueryString += "inner join zbaseelement bepd on bepd.z_pk = pd.ZPLACE inner join zstate s on s.z_pk = bepd.zstate ";

		if (!TextUtils.isEmpty(pSearchWords)) {
			// The fragment from Utility.getWhereConditionBySearchWords goes right after this join
			// and before the outer joins and WHERE, so it must be valid in that position.
			returnQueryString += "inner join z_1searchwords z1sw on z1sw.z_1elements = be.z_pk inner join zsearchword zsw on zsw.z_pk = z1sw.z_18searchwords ";
			returnQueryString += Utility.getWhereConditionBySearchWords(pSearchWords);
		}

		// Keeps only each element's lowest-position media row, or the single row of an element
		// that has no media. For media at positions 2, 0 and 5, only the position-0 row survives.
		returnQueryString += "left outer join zmedia m on m.zelement = be.z_pk left outer join ZPERIOD p on p.Z_PK = be.ZPERIOD WHERE (m.zposition is null OR m.zposition = (select min(m2.zposition) from zmedia m2 where m2.zelement = m.zelement)) ";
		// Filter ids are joined into the SQL as plain numbers. The optional clauses follow the
		// same pattern as getAllBaseElement.
		returnQueryString += "AND be.ZMACROTIPOLOGYINDEX = " + guideMenuType.getMacrotipology().getIdmacrotipology();

		if (guideMenuType.getPrizerange() != null) {
			returnQueryString += " AND be.ZPRICERANGE = " + guideMenuType.getPrizerange().getId();
		}

		if (guideMenuType.getTipology() != null) {
			returnQueryString += " AND be.ZTIPOLOGY = " + guideMenuType.getTipology().getId();
		}

		if (guideMenuType.getPeriod() != null) {
			returnQueryString += " AND be.ZPERIOD = " + guideMenuType.getPeriod().getId();
		}

		if (guideMenuType.getState() != null) {
			returnQueryString += " AND be.ZSTATE = " + guideMenuType.getState().getId();
		}

		return returnQueryString;
	}

	/**
	 * Runs the COUNT variant of the same query. It returns true when at least one row matches, and
	 * false on any failure.
	 */
	public boolean thereAreSomeDummyPdi(GuideMenuType guideMenuType, String pSearchWords) {
		boolean returnValue = false;
		String query = "SELECT ";
		query += getQueryStringForDummyPdi(pSearchWords, guideMenuType, true);

		try {

			GenericRawResults<String[]> rawResults = getHelper().getPdiDetailElementDao().queryRaw(query);
			List<String[]> results = rawResults.getResults();
			if (Integer.parseInt(results.get(0)[0]) > 0)
				returnValue = true;

		} catch (Exception e) {
			e.printStackTrace();
		}

		return returnValue;
	}

	public List<DummyElement> getAllDummyPdi(GuideMenuType guideMenuType, Location pLocation, double pCorrection, String pSearchWords) {

		printTime();

		List<DummyElement> dummyPdis = new ArrayList<>();

		String query = "SELECT ";

		query += getQueryStringForDummyPdi(pSearchWords, guideMenuType, false);

		// Without a location the list is alphabetical. With a location, advertised rows come
		// first, then rows ordered by squared flat distance with the longitude difference divided
		// by pCorrection. At 45,9 with pCorrection 2, an element at 45.1,9.2 scores 0.01 + 0.01 =
		// 0.02.
		if (pLocation == null) {
			query += " ORDER BY be.ZALPHABETICALSECTIONINDEX, be.zname, m.zposition";
		} else {
			query += " ORDER BY be.zadvertisement DESC, (be.zlatitude - " + String.valueOf(pLocation.getLatitude()) + ") * (be.zlatitude - " + String.valueOf(pLocation.getLatitude()) + ") + ((be.zlongitude - " + String.valueOf(pLocation.getLongitude()) + ") / " + String.valueOf(pCorrection) + ") * ((be.zlongitude - " + String.valueOf(pLocation.getLongitude()) + ") / " + String.valueOf(pCorrection) + "), m.zposition";
		}

		try {

			GenericRawResults<String[]> rawResults = getHelper().getPdiDetailElementDao().queryRaw(query);
			List<String[]> results = rawResults.getResults();
			for (int i = 0; i < results.size(); i++) {
				String[] resultArray = results.get(i);

				// Numeric columns may come back as null or as the text "null"; both cases leave
				// the default 0.
				int macrotipologyId = 0;
				if (!TextUtils.isEmpty(resultArray[2]) && !resultArray[2].equalsIgnoreCase("null"))
					macrotipologyId = Integer.parseInt(resultArray[2]);

				int periodId = 0;
				if (!TextUtils.isEmpty(resultArray[3]) && !resultArray[3].equalsIgnoreCase("null"))
					periodId = Integer.parseInt(resultArray[3]);

				int priceRange = 0;
				if (!TextUtils.isEmpty(resultArray[4]) && !resultArray[4].equalsIgnoreCase("null"))
					priceRange = Integer.parseInt(resultArray[4]);

				int stateId = 0;
				if (!TextUtils.isEmpty(resultArray[5]) && !resultArray[5].equalsIgnoreCase("null"))
					stateId = Integer.parseInt(resultArray[5]);

				int tipologyId = 0;
				if (!TextUtils.isEmpty(resultArray[6]) && !resultArray[6].equalsIgnoreCase("null"))
					tipologyId = Integer.parseInt(resultArray[6]);

				int sponsored = 0;
				if (!TextUtils.isEmpty(resultArray[13]) && !resultArray[13].equalsIgnoreCase("null"))
					sponsored = Integer.parseInt(resultArray[13]);

				// A location-sorted list is not alphabetical, so every row gets the section "#".
				String alphabetCharacter = resultArray[8];
				if (pLocation != null)
					alphabetCharacter = "#";

				double latitude = 0.0;
				if (!TextUtils.isEmpty(resultArray[15]) && !resultArray[15].equalsIgnoreCase("null"))
					latitude = Double.parseDouble(resultArray[15]);

				double longitude = 0.0;
				if (!TextUtils.isEmpty(resultArray[16]) && !resultArray[16].equalsIgnoreCase("null"))
					longitude = Double.parseDouble(resultArray[16]);

				double distance = 0.0;

				if (pLocation != null) {
					Location locationA = new Location("point A");
					locationA.setLatitude(pLocation.getLatitude());
					locationA.setLongitude(pLocation.getLongitude());

					Location locationB = new Location("point B");
					locationB.setLatitude(latitude);
					locationB.setLongitude(longitude);

					// distanceTo returns metres. Dividing by 1000 gives kilometres, and the
					// rounding keeps two decimals: 12345.6 m becomes 12.3456 km, then 12.35.
					distance = locationA.distanceTo(locationB) / 1000;
					distance = Math.round(distance * 100.0) / 100.0;
				}

				int advertisement = 0;
				if (!TextUtils.isEmpty(resultArray[17]) && !resultArray[17].equalsIgnoreCase("null"))
					advertisement = Integer.parseInt(resultArray[17]);

				String periodName = resultArray[18];
				String tipologyDescription = resultArray[19];
				String baseElementSynopsis = resultArray[20];
				String baseElementProductDescription  = resultArray[21];

				// Column 0 is parsed without a null check. A failure here stops the loop, and the
				// rows already built are still returned.
				dummyPdis.add(DummyElement.newInstance(Integer.parseInt(resultArray[0]), resultArray[1], macrotipologyId, periodId, priceRange, stateId, tipologyId, resultArray[7], alphabetCharacter, resultArray[9], resultArray[10], resultArray[11], resultArray[12], sponsored, resultArray[14], latitude, longitude, distance, advertisement, periodName, tipologyDescription, baseElementSynopsis, baseElementProductDescription));
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		printTime();

		return dummyPdis;
	}

	/**
	 * Logs the current wall-clock time at debug level under the tag "performance", formatted as
	 * year-month-day hour:minute:second.millis.
	 */
	private void printTime() {

		Calendar now = Calendar.getInstance();

		int year   = now.get(Calendar.YEAR);
		int month  = now.get(Calendar.MONTH);
		int day    = now.get(Calendar.DATE);
		int hour   = now.get(Calendar.HOUR_OF_DAY);
		int minute = now.get(Calendar.MINUTE);
		int second = now.get(Calendar.SECOND);
		int millis = now.get(Calendar.MILLISECOND);

		// month+1 is needed because Calendar.MONTH counts from zero.
		String timestamp = String.format("%d-%02d-%02d %02d:%02d:%02d.%03d", year, month+1, day, hour, minute, second, millis);

		Log.d("performance", timestamp);
	}

	public List<PdiDetailElement> getAllPdiDetailElements() {
		// Returns every detail row, or null if the query fails.
		List<PdiDetailElement> pdiDetailElements = null;
		QueryBuilder<PdiDetailElement, Integer> queryBuilder = getHelper().getPdiDetailElementDao().queryBuilder();

		try {
			PreparedQuery<PdiDetailElement> preparedQuery = queryBuilder.prepare();
			pdiDetailElements = getHelper().getPdiDetailElementDao().query(preparedQuery);
		} catch (Exception e) {
			System.out.println("Unable to retrieve record [" + e + "]");
		}
		return pdiDetailElements;
	}

	public PdiDetailElement getPdiElementById(int pdiId) {
		PdiDetailElement pdiDetailElement = null;
		try {
			// queryForId returns null when no row has this key. The place detail is then attached
			// only when both the detail and its base element exist.
			pdiDetailElement = getHelper().getPdiDetailElementDao().queryForId(pdiId);
		} catch (Exception e) {
			System.out.println("Unable to retrieve record [" + e + "]");
		}

        if (pdiDetailElement != null && pdiDetailElement.getBaseElement() != null) {
            pdiDetailElement.getBaseElement().setPlaceDetailElement(getInstance().getPlaceElementById(pdiDetailElement.getBaseElement().getPlaceId()));
        }
		return pdiDetailElement;
	}

	public PlaceDetailElement getPlaceElementById(int pdiId) {
		PlaceDetailElement placeDetailElement = null;
		try {
			// pdiId is used here as the PlaceDetailElement primary key. If no row matches, the
			// useful-info call fails, the failure is caught, and the method returns null.
			placeDetailElement = getHelper().getPlaceDetailElementDao().queryForId(pdiId);
            // Fills the place's useful infos from getUsefulInfosByBaseElement, using the place's
            // base element.
            placeDetailElement.setUsefulInfo(getInstance().getUsefulInfosByBaseElement(placeDetailElement.baseElement));
		} catch (Exception e) {
			System.out.println("Unable to retrieve record [" + e + "]");
		}
		return placeDetailElement;
	}

	public List<DummyEditorialSheet> getAllDummyEditorialSheet(GuideMenuType guideMenuType) {

		printTime();

		List<DummyEditorialSheet> dummyEditorialSheets = new ArrayList<>();

		// The query is built before the try, so guideMenuType must carry both a macrotipology and
		// a tipology. Column 5 is the literal '#' used as the section, and column 7 is the literal
		// 1 used as the media name. Rows follow be.zposition.
		String query = "select  be.z_pk, " +
				"  be.zname znameED, "  +
				"  be.ZMACROTIPOLOGYINDEX, "  +
				"  be.ZTIPOLOGY, "  +
				"  t.zname, " +
				"  '#', " +
				"  be.ztext, "  +
				"  1 zmedianame " +
				"  from  "  +
				" zbaseelement be " +
				"         inner join ztipology t on t.z_pk = be.ztipology " +
				" where  be.ZMACROTIPOLOGYINDEX = " + guideMenuType.getMacrotipology().getIdmacrotipology() +
				" and    be.ZTIPOLOGY = " + guideMenuType.getTipology().getId() +
				" order by be.zposition; " ;

		try {

			GenericRawResults<String[]> rawResults = getHelper().getPdiDetailElementDao().queryRaw(query);
			List<String[]> results = rawResults.getResults();
			for (int i = 0; i < results.size(); i++) {
				String[] resultArray = results.get(i);

				// Columns 0, 2 and 3 are parsed without null checks. One bad row ends the loop.
				dummyEditorialSheets.add(DummyEditorialSheet.newInstance(Integer.parseInt(resultArray[0]), resultArray[1], Integer.parseInt(resultArray[2]), Integer.parseInt(resultArray[3]), resultArray[4], resultArray[5], resultArray[6], resultArray[7]));
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		printTime();

		return dummyEditorialSheets;
	}

	/**
	 * Builds the place query after SELECT. A place needs a ZPLACEDETAIL row with a non-empty long
	 * description. Only tipology and state filters apply, and price range and period are ignored.
	 * The 18-column list is read by getAllDummyPlace: 0 to 8 as in the pdi query, then state code
	 * 9, sponsor 10, media 11, coordinates 12 and 13, advertisement 14, and texts 15 to 17.
	 */
	private String getQueryStringForDummyPlace(String pSearchWords, GuideMenuType guideMenuType, boolean pIsCount) {
		String returnQueryString = "";

		if (!pIsCount) {

			if (!TextUtils.isEmpty(pSearchWords))
				returnQueryString += "DISTINCT ";

			returnQueryString += "be.z_pk, be.zname, be.ZMACROTIPOLOGYINDEX, be.ZPERIOD, be.ZPRICERANGE, be.ZSTATE, be.ZTIPOLOGY, t.ZNAME, be.ZALPHABETICALSECTIONINDEX, s.zcode, be.zsponsoredby, m.zmedianame, be.zlatitude, be.zlongitude, be.zadvertisement, p.ZNAME, t.ZNAME, be.ZSYNOPSIS ";

		} else {

			returnQueryString += "COUNT(*) ";

		}

		returnQueryString += "FROM zbaseelement be inner join ZPLACEDETAIL pd on pd.zplace = be.z_pk and length(pd.zlongdescription) > 0 inner join ztipology t on t.z_pk = be.ztipology inner join zstate s on s.z_pk = be.zstate left outer join zmedia m on m.zelement = be.z_pk left outer join ZPERIOD p on p.Z_PK = be.ZPERIOD ";

		if (!TextUtils.isEmpty(pSearchWords)) {
			// Here the search join and its condition follow the outer joins. The fragment is
			// followed directly by the WHERE below.
			returnQueryString += "inner join z_1searchwords z1sw on z1sw.z_1elements = be.z_pk inner join zsearchword zsw on zsw.z_pk = z1sw.z_18searchwords ";
			returnQueryString += Utility.getWhereConditionBySearchWords(pSearchWords);
		}

		returnQueryString += " WHERE (m.zposition is null OR m.zposition = (select min(m2.zposition) from zmedia m2 where m2.zelement = m.zelement)) ";
		returnQueryString += "AND be.ZMACROTIPOLOGYINDEX = " + guideMenuType.getMacrotipology().getIdmacrotipology();

		if (guideMenuType.getTipology() != null) {
			returnQueryString += " AND be.ZTIPOLOGY = " + guideMenuType.getTipology().getId();
		}

		if (guideMenuType.getState() != null) {
			returnQueryString += " AND be.ZSTATE = " + guideMenuType.getState().getId();
		}

		return returnQueryString;
	}

	/**
	 * Counts places with the same joins and filters. It returns false on any failure.
	 */
	public boolean thereAreSomeDummyPlace(GuideMenuType guideMenuType, String pSearchWords) {
		boolean returnValue = false;
		String query = "SELECT ";
		query += getQueryStringForDummyPlace(pSearchWords, guideMenuType, true);

		try {

			GenericRawResults<String[]> rawResults = getHelper().getPdiDetailElementDao().queryRaw(query);
			List<String[]> results = rawResults.getResults();
			if (Integer.parseInt(results.get(0)[0]) > 0)
				returnValue = true;

		} catch (Exception e) {
			e.printStackTrace();
		}

		return returnValue;
	}

	public List<DummyElement> getAllDummyPlace(GuideMenuType guideMenuType, Location pLocation, double pCorrection, String pSearchWords) {

		printTime();

		List<DummyElement> dummyPdis = new ArrayList<>();

		String query = "SELECT ";

		query += getQueryStringForDummyPlace(pSearchWords, guideMenuType, false);

		// Uses the same ordering as getAllDummyPdi: alphabetical without a location, otherwise
		// advertised rows first and then nearest by the squared distance scaled by pCorrection.
		if (pLocation == null) {
			query += " ORDER BY be.ZALPHABETICALSECTIONINDEX, be.zname, m.zposition";
		} else {

			String latString;
			String lonString;

			if (pLocation == null) {
				latString = " be.zlatitude ";
				lonString = " be.zlongitude ";
			} else {
				latString = String.valueOf(pLocation.getLatitude());
				lonString = String.valueOf(pLocation.getLongitude());
			}

			query += " ORDER BY be.zadvertisement DESC, (be.zlatitude - " + latString + ") * (be.zlatitude - " + latString + ") + ((be.zlongitude - " + lonString + ") / " + String.valueOf(pCorrection) + ") * ((be.zlongitude - " + lonString + ") / " + String.valueOf(pCorrection) + "), m.zposition";
		}

		try {

			GenericRawResults<String[]> rawResults = getHelper().getPdiDetailElementDao().queryRaw(query);
			List<String[]> results = rawResults.getResults();
			for (int i = 0; i < results.size(); i++) {
				String[] resultArray = results.get(i);

				int macrotipologyId = 0;
				if (!TextUtils.isEmpty(resultArray[2]) && !resultArray[2].equalsIgnoreCase("null"))
					macrotipologyId = Integer.parseInt(resultArray[2]);

				int periodId = 0;
				if (!TextUtils.isEmpty(resultArray[3]) && !resultArray[3].equalsIgnoreCase("null"))
					periodId = Integer.parseInt(resultArray[3]);

				int priceRange = 0;
				if (!TextUtils.isEmpty(resultArray[4]) && !resultArray[4].equalsIgnoreCase("null"))
					priceRange = Integer.parseInt(resultArray[4]);

				int stateId = 0;
				if (!TextUtils.isEmpty(resultArray[5]) && !resultArray[5].equalsIgnoreCase("null"))
					stateId = Integer.parseInt(resultArray[5]);

				int tipologyId = 0;
				if (!TextUtils.isEmpty(resultArray[6]) && !resultArray[6].equalsIgnoreCase("null"))
					tipologyId = Integer.parseInt(resultArray[6]);

				int sponsored = 0;
				// In the place column list, sponsor is column 10, coordinates are 12 and 13, and
				// advertisement is 14. These positions differ from the pdi query.
				if (!TextUtils.isEmpty(resultArray[10]) && !resultArray[10].equalsIgnoreCase("null"))
					sponsored = Integer.parseInt(resultArray[10]);

				String alphabetCharacter = resultArray[8];
				if (pLocation != null)
					alphabetCharacter = "#";

				double latitude = 0.0;
				if (!TextUtils.isEmpty(resultArray[12]) && !resultArray[12].equalsIgnoreCase("null"))
					latitude = Double.parseDouble(resultArray[12]);

				double longitude = 0.0;
				if (!TextUtils.isEmpty(resultArray[13]) && !resultArray[13].equalsIgnoreCase("null"))
					longitude = Double.parseDouble(resultArray[13]);

				double distance = 0.0;

				if (pLocation != null) {
					Location locationA = new Location("point A");
					locationA.setLatitude(pLocation.getLatitude());
					locationA.setLongitude(pLocation.getLongitude());

					Location locationB = new Location("point B");
					locationB.setLatitude(latitude);
					locationB.setLongitude(longitude);

					distance = locationA.distanceTo(locationB) / 1000;
					distance = Math.round(distance * 100.0) / 100.0;
				}

				int advertisement = 0;
				if (!TextUtils.isEmpty(resultArray[14]) && !resultArray[14].equalsIgnoreCase("null"))
					advertisement = Integer.parseInt(resultArray[14]);

				String periodName = resultArray[15];
				String tipologyDescription = resultArray[16];
				String baseElementSynopsis = resultArray[17];
				String baseElementProductDescription  = "";

				// The place query selects no address, village or original name, so empty strings
				// take those slots, and the product description is empty too.
				dummyPdis.add(DummyElement.newInstance(Integer.parseInt(resultArray[0]), resultArray[1], macrotipologyId, periodId, priceRange, stateId, tipologyId, resultArray[7], alphabetCharacter, "", "", "", resultArray[9], sponsored, resultArray[11], latitude, longitude, distance, advertisement, periodName, tipologyDescription, baseElementSynopsis, baseElementProductDescription));
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		printTime();

		return dummyPdis;
	}

	// ***********
	// Favourites
	// ***********
	public List<Favourites> getAllFavourites() {
		// Returns every favourite, or null if the query fails.
		List<Favourites> favourites = null;
		QueryBuilder<Favourites, Integer> queryBuilder = getHelperFavourites().getFavouritesDao().queryBuilder();

		try {
			PreparedQuery<Favourites> preparedQuery = queryBuilder.prepare();
			favourites = getHelperFavourites().getFavouritesDao().query(preparedQuery);
		} catch (Exception e) {
			System.out.println("Unable to retrieve record [" + e + "]");
		}
		return favourites;
	}

	public List<Favourites> getFavouritesByBaseElementType(BaseElement baseElement, int type) {
		List<Favourites> favourites = null;
		QueryBuilder<Favourites, Integer> queryBuilder = getHelperFavourites().getFavouritesDao().queryBuilder();
		Where<Favourites, Integer> where = queryBuilder.where();

		// The always-true isNotNull term gives each optional clause a left-hand side to chain
		// and() onto. Favourites are matched on the element's realId, not its primary key, and the
		// type filter is skipped for TYPEALL.
		try {
			where.isNotNull(Favourites.ID);

			if (baseElement != null) {
				where.and().eq(Favourites.IDBASEELEMENT, baseElement.realId);
			}

			if (type != Favourites.TYPEALL) {
				where.and().eq(Favourites.TYPE, type);
			}

			PreparedQuery<Favourites> preparedQuery = queryBuilder.prepare();
				favourites = getHelperFavourites().getFavouritesDao().query(preparedQuery);
		} catch (Exception e) {
			System.out.println("Unable to retrieve record [" + e + "]");
		}

		return favourites;
	}

	public Favourites getFavouritesByBaseElementIdAndType(int baseElementId, int type) {
		List<Favourites> favourites = null;
		Favourites favourite = null;
		int baseElementRealId = 0;
		// Favourites store realId, so the content key is first turned into a realId: for key 12
		// with realId 340, favourites are filtered on 340. A failed lookup, including a missing
		// element, returns null right away. A baseElementId of 0, or a realId of 0, drops the
		// element filter.
		if (baseElementId != 0) {
			try {
				QueryBuilder<BaseElement, Integer> queryBuilder = getHelper().getBaseElementDao().queryBuilder();
				Where<BaseElement, Integer> where = queryBuilder.where();
				where.eq(BaseElement.Z_PK, baseElementId);
				PreparedQuery<BaseElement> preparedQuery = queryBuilder.prepare();
				BaseElement be = getHelper().getBaseElementDao().queryForFirst(preparedQuery);
				baseElementRealId = be.realId;
			} catch (Exception e) {
				return null;
			}
		}
		QueryBuilder<Favourites, Integer> queryBuilder = getHelperFavourites().getFavouritesDao().queryBuilder();
		Where<Favourites, Integer> where = queryBuilder.where();

		try {
			where.isNotNull(Favourites.ID);

			if (baseElementRealId != 0) {
				where.and().eq(Favourites.IDBASEELEMENT, baseElementRealId);
			}

			if (type != Favourites.TYPEALL) {
				where.and().eq(Favourites.TYPE, type);
			}

			PreparedQuery<Favourites> preparedQuery = queryBuilder.prepare();
			favourites = getHelperFavourites().getFavouritesDao().query(preparedQuery);
		} catch (Exception e) {
			System.out.println("Unable to retrieve record [" + e + "]");
		}

		// Only the first match is returned. The result is null when nothing matches or the query
		// fails.
		if (favourites != null && favourites.size() > 0)
			favourite = favourites.get(0);

		return favourite;
	}

	public Favourites getFavouriteById(int pId) {

		Favourites favourite = null;

		try {
			// Returns null when the id is unknown or the query fails.
			favourite = getHelperFavourites().getFavouritesDao().queryForId(pId);
		} catch (Exception e) {
			System.out.println("Unable to retrieve record [" + e + "]");
		}

		return favourite;
	}

	public Favourites insertFavourite(Favourites favourite) {

		try {
			// Failures are only printed, and the same instance is returned in every case.
			getHelperFavourites().getFavouritesDao().create(favourite);
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return favourite;
	}

	public void updateFavourite(Favourites favourite) {

		try {
			// Update errors are printed and not reported to the caller.
			getHelperFavourites().getFavouritesDao().update(favourite);
		} catch (SQLException e) {
			e.printStackTrace();
		}

	}

	public void deleteFavourite(Favourites favourite) {

		try {
			// Delete errors are printed and not reported to the caller.
			getHelperFavourites().getFavouritesDao().delete(favourite);
		} catch (SQLException e) {
			e.printStackTrace();
		}

	}

	public BaseElement getEditorialSheet(int pBaseElementId) {

		BaseElement baseElement = null;

		try {
			// Loads the element, then every element whose ZSHEET is its id, ordered by ZPOSITION.
			// Those sheets are merged into one HTML text.
			baseElement = getHelper().getBaseElementDao().queryForId(pBaseElementId);

			if (baseElement != null) {
				List<BaseElement> editorialSheets = new ArrayList<>();

				QueryBuilder<BaseElement, Integer> queryBuilder = getHelper().getBaseElementDao().queryBuilder();
				queryBuilder.orderBy(BaseElement.ZPOSITION, true);

				PreparedQuery<BaseElement> preparedQuery = queryBuilder.where().eq(BaseElement.ZSHEET, baseElement.getId()).prepare();
				editorialSheets = getHelper().getBaseElementDao().query(preparedQuery);

				if ((editorialSheets != null) && (editorialSheets.size() > 0)) {

					String editorialSheetDetailText = "";

					for (BaseElement editorialSheet : editorialSheets) {

						// The separator goes in only once some text exists. Sheets "A" with text
						// "x" and an unnamed one with text "y" give "<h3>A</h3>x<br><br>y".
						if (!TextUtils.isEmpty(editorialSheetDetailText)) {
							editorialSheetDetailText += "<br><br>";
						}

						if (!TextUtils.isEmpty(editorialSheet.getName())) {
							editorialSheetDetailText += "<h3>" + editorialSheet.getName() + "</h3>";
						}
						editorialSheetDetailText += editorialSheet.getEditorialSheetDetailText();
						// Each pass replaces the medias, so the element ends up with the medias of
						// the last sheet in position order.
						baseElement.setMedias(editorialSheet.getMediasForeignCollection());
					}

					baseElement.setEditorialSheetDetailText(editorialSheetDetailText);
				}

			}

		} catch (Exception e) {
			System.out.println("Unable to retrieve record [" + e + "]");
		}

		return baseElement;

	}

	public List<DummyElement> getAllDummyElementForMap(LatLng pfarLeft, LatLng pNearRight, String pExtraWhereCondition) {
		// With no location, every distance stays 0.
		return getAllDummyElementForMap(pfarLeft, pNearRight, null, pExtraWhereCondition);
	}

	public List<DummyElement> getAllDummyElementForMap(LatLng pfarLeft, LatLng pNearRight, Location pLocation, String pExtraWhereCondition) {

		printTime();

		List<DummyElement> dummyPdis = new ArrayList<>();

		String query = "SELECT ";

		query += "be.z_pk, be.zname, be.ZMACROTIPOLOGYINDEX, be.ZPERIOD, be.ZPRICERANGE, be.ZSTATE, be.ZTIPOLOGY, t.ZNAME, be.ZALPHABETICALSECTIONINDEX, be.zsponsoredby, be.zlatitude, be.zlongitude, be.zadvertisement, m.zmedianame FROM zbaseelement be inner join ztipology t on t.z_pk = be.ztipology  left outer join zmedia m on m.zelement = be.z_pk ";

        if (pfarLeft != null && pNearRight != null) {

            // Takes the smaller and larger value of each axis, so either corner order works.
            // Corners (46,8) and (45,10) give latitude 45 to 46 and longitude 8 to 10.
            double minLat = pNearRight.latitude;
            double maxLat = pfarLeft.latitude;

            if (minLat > maxLat) {
                minLat = pfarLeft.latitude;
                maxLat = pNearRight.latitude;
            }

            double minLon = pfarLeft.longitude;
            double maxLon = pNearRight.longitude;

            if (minLon > maxLon) {
                minLon = pNearRight.longitude;
                maxLon = pfarLeft.longitude;
            }

            query += " WHERE  (be.zlatitude >= " + minLat + " and be.zlatitude <= " + maxLat + ") ";
            query += " AND    (be.zlongitude >= " + minLon + " and be.zlongitude <= " + maxLon + ") ";

        } else {
            // The always-true WHERE lets pExtraWhereCondition be appended the same way with or
            // without bounds, so that condition must begin with a connector such as AND.
            query += " WHERE 1 = 1 ";
        }

		if (!TextUtils.isEmpty(pExtraWhereCondition)) {
			query += pExtraWhereCondition;
		}

		// Grouping by name collapses the media join rows, and elements that share a name, into one
		// row each. Column 13 is then the media name of one of the grouped rows.
		query += " group by be.zname ";

		try {

			GenericRawResults<String[]> rawResults = getHelper().getPdiDetailElementDao().queryRaw(query);
			List<String[]> results = rawResults.getResults();
			for (int i = 0; i < results.size(); i++) {
				String[] resultArray = results.get(i);

				int macrotipologyId = 0;
				if (!TextUtils.isEmpty(resultArray[2]) && !resultArray[2].equalsIgnoreCase("null"))
					macrotipologyId = Integer.parseInt(resultArray[2]);

				int periodId = 0;
				if (!TextUtils.isEmpty(resultArray[3]) && !resultArray[3].equalsIgnoreCase("null"))
					periodId = Integer.parseInt(resultArray[3]);

				int priceRange = 0;
				if (!TextUtils.isEmpty(resultArray[4]) && !resultArray[4].equalsIgnoreCase("null"))
					priceRange = Integer.parseInt(resultArray[4]);

				int stateId = 0;
				if (!TextUtils.isEmpty(resultArray[5]) && !resultArray[5].equalsIgnoreCase("null"))
					stateId = Integer.parseInt(resultArray[5]);

				int tipologyId = 0;
				if (!TextUtils.isEmpty(resultArray[6]) && !resultArray[6].equalsIgnoreCase("null"))
					tipologyId = Integer.parseInt(resultArray[6]);

				int sponsored = 0;
				if (!TextUtils.isEmpty(resultArray[9]) && !resultArray[9].equalsIgnoreCase("null"))
					sponsored = Integer.parseInt(resultArray[9]);

				String alphabetCharacter = resultArray[8];

				double latitude = 0.0;
				if (!TextUtils.isEmpty(resultArray[10]) && !resultArray[10].equalsIgnoreCase("null"))
					latitude = Double.parseDouble(resultArray[10]);

				double longitude = 0.0;
				if (!TextUtils.isEmpty(resultArray[11]) && !resultArray[11].equalsIgnoreCase("null"))
					longitude = Double.parseDouble(resultArray[11]);

				double distance = 0.0;

				if (pLocation != null) {
					Location locationA = new Location("point A");
					locationA.setLatitude(pLocation.getLatitude());
					locationA.setLongitude(pLocation.getLongitude());

					Location locationB = new Location("point B");
					locationB.setLatitude(latitude);
					locationB.setLongitude(longitude);

					distance = locationA.distanceTo(locationB) / 1000;
					distance = Math.round(distance * 100.0) / 100.0;
				}

				int advertisement = 0;
				if (!TextUtils.isEmpty(resultArray[12]) && !resultArray[12].equalsIgnoreCase("null"))
					advertisement = Integer.parseInt(resultArray[12]);

				// A null media name becomes an empty string, and the text fields not selected here
				// are left empty.
				dummyPdis.add(DummyElement.newInstance(Integer.parseInt(resultArray[0]), resultArray[1], macrotipologyId, periodId, priceRange, stateId, tipologyId,
						resultArray[7], alphabetCharacter, "", "", "", "", sponsored, resultArray[13] != null ? resultArray[13] : "", latitude, longitude, distance, advertisement, "", "", "", ""));
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		printTime();

		return dummyPdis;
	}

	public List<DummyRoute> getAllDummyRoute(Location pLocation, double pCorrection) {

		printTime();

		List<DummyRoute> dummyRoutes = new ArrayList<>();

		String query = "SELECT ";

		// Routes are the base elements that have a ZROUTEDETAIL row. Only each route's first media
		// row is kept, and the IS NOT NULL condition drops routes with no media at all. The column
		// order is media, id, name, synopsis, section, latitude, longitude.
		query += "m.zmedianame, be.z_pk, be.zname, be.zsynopsis, be.zalphabeticalsectionindex, be.zlatitude, be.zlongitude FROM zbaseelement be inner join zroutedetail rd on rd.zroute = be.z_pk left outer join zmedia m on m.zelement = be.z_pk WHERE (m.zposition is null OR m.zposition = (select min(m2.zposition) from zmedia m2 where m2.zelement = m.zelement)) AND m.zmedianame IS NOT NULL";

		// Without a location the list is alphabetical. With one, routes are ordered only by the
		// squared distance scaled by pCorrection, with no advertisement ordering.
		if (pLocation == null) {
			query += " ORDER BY be.ZALPHABETICALSECTIONINDEX, be.zname, m.zposition";
		} else {

			String latString;
			String lonString;

			if (pLocation == null) {
				latString = " be.zlatitude ";
				lonString = " be.zlongitude ";
			} else {
				latString = String.valueOf(pLocation.getLatitude());
				lonString = String.valueOf(pLocation.getLongitude());
			}

			query += " ORDER BY (be.zlatitude - " + latString + ") * (be.zlatitude - " + latString + ") + ((be.zlongitude - " + lonString + ") / " + String.valueOf(pCorrection) + ") * ((be.zlongitude - " + lonString + ") / " + String.valueOf(pCorrection) + "), m.zposition";
		}

		try {

			GenericRawResults<String[]> rawResults = getHelper().getPdiDetailElementDao().queryRaw(query);
			List<String[]> results = rawResults.getResults();
			for (int i = 0; i < results.size(); i++) {
				String[] resultArray = results.get(i);

				String media = "";
				media = resultArray[0];

				int elementId = Integer.parseInt(resultArray[1]);
				String name = resultArray[2];
				String synopsis = resultArray[3];

				String alphabetCharacter = resultArray[4];
				if (pLocation != null)
					alphabetCharacter = "#";

				double latitude = 0.0;
				if (!TextUtils.isEmpty(resultArray[5]) && !resultArray[5].equalsIgnoreCase("null"))
					latitude = Double.parseDouble(resultArray[5]);

				double longitude = 0.0;
				if (!TextUtils.isEmpty(resultArray[6]) && !resultArray[6].equalsIgnoreCase("null"))
					longitude = Double.parseDouble(resultArray[6]);


				double distance = 0.0;

				if (pLocation != null) {
					Location locationA = new Location("point A");
					locationA.setLatitude(pLocation.getLatitude());
					locationA.setLongitude(pLocation.getLongitude());

					Location locationB = new Location("point B");
					locationB.setLatitude(latitude);
					locationB.setLongitude(longitude);

					distance = locationA.distanceTo(locationB) / 1000;
					distance = Math.round(distance * 100.0) / 100.0;
				}

				dummyRoutes.add(DummyRoute.newInstance(elementId, name, synopsis, alphabetCharacter, media, latitude, longitude, distance));
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		printTime();

		return dummyRoutes;
	}

	public RouteDetailElement getRouteElementById(int pdiId) {
		RouteDetailElement routeDetailElement = null;
		try {
			// Returns null when the id is unknown or the query fails.
			routeDetailElement = getHelper().getRouteDetailElementDao().queryForId(pdiId);
		} catch (Exception e) {
			System.out.println("Unable to retrieve record [" + e + "]");
		}
		return routeDetailElement;
	}

	public List<DummyElement> getAllDummyElementByRoute(RouteDetailElement pRouteDetailElement, Location pLocation, double pCorrection) {
		printTime();

		List<DummyElement> dummyPdis = new ArrayList<>();

		String query = "SELECT ";

		// Twenty columns: 0 to 8 as in the other element queries, then address, village, original
		// name and state code 9 to 12, sponsor 13, coordinates 14 and 15, and texts 16 to 19.
		query += "be.z_pk, be.zname, be.ZMACROTIPOLOGYINDEX, be.ZPERIOD, be.ZPRICERANGE, be.ZSTATE, be.ZTIPOLOGY, t.ZNAME, be.ZALPHABETICALSECTIONINDEX, pdi.ZADDRESS, pdi.ZVILLAGE , pd.ZORIGINALNAME , s.zcode, be.zsponsoredby, be.zlatitude, be.zlongitude, p.ZNAME, t.ZNAME, be.ZSYNOPSIS , pdi.ZPRODUCTS ";

		// Detail, place and period use outer joins, so steps without a pdi detail still appear,
		// with null address fields. Tipology and state use inner joins, so a step missing either
		// one is dropped.
		query += "FROM zroutestep rs " +
				 "inner join zbaseelement be on be.z_pk = rs.zelement " +
				 "inner join ztipology t on t.z_pk = be.ztipology " +
				 "inner join zstate s on s.z_pk = be.zstate " +
				 "left outer join zpdidetail pdi on be.z_pk = pdi.zpdi " +
				 "left outer join zplacedetail pd on pd.ZPLACE = be.zplace " +
				 "left outer join ZPERIOD p on p.Z_PK = be.ZPERIOD ";

		// The route is identified by the id of its base element. Steps come back in rs.zposition
		// order.
		query += "WHERE rs.zroute = " + pRouteDetailElement.getBaseElement().getId();

		query += " ORDER BY rs.zposition";

		try {

			GenericRawResults<String[]> rawResults = getHelper().getPdiDetailElementDao().queryRaw(query);
			List<String[]> results = rawResults.getResults();

			for (int i = 0; i < results.size(); i++) {
				String[] resultArray = results.get(i);

				int elementId = Integer.parseInt(resultArray[0]);
				String name = resultArray[1];

				int macrotipologyId = 0;
				if (!TextUtils.isEmpty(resultArray[2]) && !resultArray[2].equalsIgnoreCase("null"))
					macrotipologyId = Integer.parseInt(resultArray[2]);

				int periodId = 0;
				if (!TextUtils.isEmpty(resultArray[3]) && !resultArray[3].equalsIgnoreCase("null"))
					periodId = Integer.parseInt(resultArray[3]);

				int priceRange = 0;
				if (!TextUtils.isEmpty(resultArray[4]) && !resultArray[4].equalsIgnoreCase("null"))
					priceRange = Integer.parseInt(resultArray[4]);

				int stateId = 0;
				if (!TextUtils.isEmpty(resultArray[5]) && !resultArray[5].equalsIgnoreCase("null"))
					stateId = Integer.parseInt(resultArray[5]);

				int tipologyId = 0;
				if (!TextUtils.isEmpty(resultArray[6]) && !resultArray[6].equalsIgnoreCase("null"))
					tipologyId = Integer.parseInt(resultArray[6]);

				String typologyDescription = resultArray[7];
				String alphabetCharacter = resultArray[8];

				// Here a non-zero pCorrection alone also switches the section to "#", even without
				// a location.
				if (pLocation != null || pCorrection != 0)
					alphabetCharacter = "#";

				String address = resultArray[9];
				String village = resultArray[10];
				String originalName = resultArray[11];
				String code = resultArray[12];

				int sponsored = 0;
				if (!TextUtils.isEmpty(resultArray[13]) && !resultArray[13].equalsIgnoreCase("null"))
					sponsored = Integer.parseInt(resultArray[13]);

				double latitude = 0.0;
				if (!TextUtils.isEmpty(resultArray[14]) && !resultArray[14].equalsIgnoreCase("null"))
					latitude = Double.parseDouble(resultArray[14]);

				double longitude = 0.0;
				if (!TextUtils.isEmpty(resultArray[15]) && !resultArray[15].equalsIgnoreCase("null"))
					longitude = Double.parseDouble(resultArray[15]);

				double distance = 0.0;

				if (pLocation != null) {
					Location locationA = new Location("point A");
					locationA.setLatitude(pLocation.getLatitude());
					locationA.setLongitude(pLocation.getLongitude());

					Location locationB = new Location("point B");
					locationB.setLatitude(latitude);
					locationB.setLongitude(longitude);

					distance = locationA.distanceTo(locationB) / 1000;
					distance = Math.round(distance * 100.0) / 100.0;
				}

				String periodName = resultArray[16];
				String tipologyDescription = resultArray[17];
				String baseElementSynopsis = resultArray[18];
				String baseElementProductDescription = resultArray[19];

				// Step numbers start at 1, so the third row gets 3. The number goes to a
				// newInstance variant that takes one more int than the other callers use, followed
				// by 0.
				int routeStepIndex = i + 1;

				dummyPdis.add(DummyElement.newInstance(elementId, name, macrotipologyId, periodId, priceRange, stateId, tipologyId,
						typologyDescription, alphabetCharacter, address, village, originalName, code,
						sponsored, "", latitude, longitude, distance,
						routeStepIndex, 0, periodName, tipologyDescription, baseElementSynopsis, ""));
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		printTime();

		return dummyPdis;
	}

	public List<FavMapFilter> getFavMapFilters(int macrotipologyId, int tipologyId, int prizeRangeId, int periodId){
		List<FavMapFilter> favMapFilters = null;
		QueryBuilder<FavMapFilter, Integer> queryBuilder = getHelperFavourites().getFavMapFilterDao().queryBuilder();
		Where<FavMapFilter, Integer> where = queryBuilder.where();
		// Every id must match exactly, and 0 is what IsFilterChecked passes for a field that is
		// not set. The isNotNull term only starts the chain. The result is null on failure.
		try {
			where.isNotNull(FavMapFilter.ID);
			where.and().eq(FavMapFilter.MACROTIPOLOGYID, macrotipologyId);
			where.and().eq(FavMapFilter.TIPOLOGYID, tipologyId);
			where.and().eq(FavMapFilter.PRIZERANGEID, prizeRangeId);
			where.and().eq(FavMapFilter.PERIODID, periodId);
			PreparedQuery<FavMapFilter> preparedQuery = queryBuilder.prepare();
			favMapFilters = getHelperFavourites().getFavMapFilterDao().query(preparedQuery);
		} catch (Exception e) {
			System.out.println("Unable to retrieve record [" + e + "]");
		}
		return favMapFilters;
	}

    public List<FavMapFilter> getAllFavMapFilters(){
        // Returns every saved map filter, or null on failure.
        List<FavMapFilter> favMapFilters = null;
        QueryBuilder<FavMapFilter, Integer> queryBuilder = getHelperFavourites().getFavMapFilterDao().queryBuilder();
        try {
            PreparedQuery<FavMapFilter> preparedQuery = queryBuilder.prepare();
            favMapFilters = getHelperFavourites().getFavMapFilterDao().query(preparedQuery);
        } catch (Exception e) {
            System.out.println("Unable to retrieve record [" + e + "]");
        }
        return favMapFilters;
    }

	public FavMapFilter insertFavMapFilter(FavMapFilter favMapFilter) {

		try {
			// Failures are only printed, and the given object is returned either way.
			getHelperFavourites().getFavMapFilterDao().create(favMapFilter);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return favMapFilter;
	}

    public void updateFavMapFilter(FavMapFilter favMapFilter) {
        try {
            getHelperFavourites().getFavMapFilterDao().update(favMapFilter);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

	public void deleteFavMapFilter(FavMapFilter favMapFilter) {
		try {
			getHelperFavourites().getFavMapFilterDao().delete(favMapFilter);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

    public List<DummyElement> getAllDummyElements(List<Favourites> favorites) {

        String string_in = new String();
        String string_in_realId = new String();
        // Joins the favourites' element ids into a comma list for the IN clause: values 5 and 9
        // give "5,9".
        for (int y = 0; y < favorites.size(); y++) {
            string_in += favorites.get(y).getIdbaseelement();
            if (y + 1 < favorites.size())
                string_in += ",";
        }

        String query = "SELECT * FROM zbaseelement be WHERE be.ZREALID in (" + string_in + ") ";
        // Keeps only elements whose macrotipology index or type is not the empty string.
        query += " and (be.zMACROTIPOLOGYINDEX != \"\" or be.zTYPE != \"\")";


        try {
            GenericRawResults<String[]> rawResults = getHelper().getPdiDetailElementDao().queryRaw(query);
            List<String[]> results = rawResults.getResults();
            Log.e("FAVORITES", "results count " + results.size());
            for (int i = 0; i < results.size(); i++) {
                String[] resultArray = results.get(i);
                // Column 0 of SELECT * is the table's first column. These values become the list
                // matched against be.z_pk in the second query.
                if (!TextUtils.isEmpty(resultArray[0]) && !resultArray[0].equalsIgnoreCase("null")) {
                    string_in_realId += resultArray[0];
                    if (i + 1 < results.size())
                        string_in_realId += ",";
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // When no element qualifies, the method returns an empty list without running the detail
        // query.
        if(TextUtils.isEmpty(string_in_realId))
            return new ArrayList<>();
        else
            return getAllDummyElements(string_in_realId, null, 0.0, null, null);
    }

    public List<DummyElement> getAllDummyElements(String pListOfIds, Location pLocation, double pCorrection, String pSearchWords, String pExtraWhereCondition) {

		printTime();

        ArrayList<DummyElement> dummyelements = new ArrayList<>();

        // The outer SELECT * wraps the real query, so the alphabetical ORDER BY can refer to the
        // ZALPHABETICALSECTIONINDEX alias. That alias may come from a computed column.
        String query = "SELECT * FROM (  SELECT ";

        if (!TextUtils.isEmpty(pSearchWords))
            query += "DISTINCT ";

        // Outer joins keep elements that have no detail. ifnull falls back to the element key when
        // there is no pdi detail. The list has 23 columns, with sponsor at 13, media at 14,
        // coordinates at 15 and 16, and advertisement at 18.
        query += " ifnull(pdi.zpdi,be.z_pk) zpdi,  be.zname,  be.ZMACROTIPOLOGYINDEX,  be.ZPERIOD,  be.ZPRICERANGE,  be.ZSTATE,  be.ZTIPOLOGY,  t.ZNAME, ";

        // For an explicit id list, the section is the first letter of the upper-cased name, so
        // "roma" falls under "R". Otherwise the stored section index is used.
        if (TextUtils.isEmpty(pListOfIds))
            query += " be.ZALPHABETICALSECTIONINDEX, ";
        else
            query += " substr(upper(be.zname),1,1) ZALPHABETICALSECTIONINDEX, ";

        query += " pdi.ZADDRESS ZADDRESS,  pdi.ZVILLAGE ZVILLAGE ,  pd.ZORIGINALNAME ZORIGINALNAME ,  s.zcode zcode,  be.zsponsoredby zsponsoredby,  m.zmedianame,  be.zlatitude zlatitude,  be.zlongitude zlongitude,  be.zsynopsis,  be.zadvertisement,  p.ZNAME, t.ZNAME, be.ZSYNOPSIS, pdi.ZPRODUCTS  FROM zbaseelement be  ";

        if (!TextUtils.isEmpty(pSearchWords)) {
            query += "inner join z_1searchwords z1sw on z1sw.z_1elements = be.z_pk inner join zsearchword zsw on zsw.z_pk = z1sw.z_18searchwords ";
            query += Utility.getWhereConditionBySearchWords(pSearchWords);
        }

        query += " left outer join zpdidetail pdi on pdi.zpdi = be.z_pk  left outer join ztipology t on t.z_pk = be.ztipology  left outer join zplacedetail pd on pd.ZPLACE = be.zplace  left outer join zstate s on s.z_pk = be.zstate  left outer join zmedia m on m.zelement = be.z_pk  left outer join ZPERIOD p on p.Z_PK = be.ZPERIOD  WHERE (m.zposition is null OR m.zposition = (select min(m2.zposition) from zmedia m2 where m2.zelement = m.zelement)) ";

        // Explicit ids restrict the result to those keys. Without them, every element with a
        // macrotipology index is eligible.
        if (!TextUtils.isEmpty(pListOfIds)) {
            query += " AND be.z_pk in (" + pListOfIds + ") ";
        } else {
            query += " and be.ZMACROTIPOLOGYINDEX is not null ";
        }

		if (!TextUtils.isEmpty(pExtraWhereCondition)) {
			query += pExtraWhereCondition;
		}

		// Without a location, this closes the subquery and sorts the outer result by section. With
		// a location, the distance ORDER BY goes inside the subquery, and the closing parenthesis
		// comes after it.
		if (pLocation == null) {
			query += ") ORDER BY ZALPHABETICALSECTIONINDEX";
		} else {

			String latString;
			String lonString;

			if (pLocation == null) {
				latString = " be.zlatitude ";
				lonString = " be.zlongitude ";
			} else {
				latString = String.valueOf(pLocation.getLatitude());
				lonString = String.valueOf(pLocation.getLongitude());
			}

			query += " ORDER BY (be.zlatitude - " + latString + ") * (be.zlatitude - " + latString + ") + ((be.zlongitude - " + lonString + ") / " + String.valueOf(pCorrection) + ") * ((be.zlongitude - " + lonString + ") / " + String.valueOf(pCorrection) + "), m.zposition)";
		}

        try {

            GenericRawResults<String[]> rawResults = getHelper().getPdiDetailElementDao().queryRaw(query);
            List<String[]> results = rawResults.getResults();
            for (int i = 0; i < results.size(); i++) {
                String[] resultArray = results.get(i);

                int macrotipologyId = 0;
                if (!TextUtils.isEmpty(resultArray[2]) && !resultArray[2].equalsIgnoreCase("null"))
                    macrotipologyId = Integer.parseInt(resultArray[2]);

                int periodId = 0;
                if (!TextUtils.isEmpty(resultArray[3]) && !resultArray[3].equalsIgnoreCase("null"))
                    periodId = Integer.parseInt(resultArray[3]);

                int priceRange = 0;
                if (!TextUtils.isEmpty(resultArray[4]) && !resultArray[4].equalsIgnoreCase("null"))
                    priceRange = Integer.parseInt(resultArray[4]);

                int stateId = 0;
                if (!TextUtils.isEmpty(resultArray[5]) && !resultArray[5].equalsIgnoreCase("null"))
                    stateId = Integer.parseInt(resultArray[5]);

                int tipologyId = 0;
                if (!TextUtils.isEmpty(resultArray[6]) && !resultArray[6].equalsIgnoreCase("null"))
                    tipologyId = Integer.parseInt(resultArray[6]);

                int sponsored = 0;
                if (!TextUtils.isEmpty(resultArray[13]) && !resultArray[13].equalsIgnoreCase("null"))
                    sponsored = Integer.parseInt(resultArray[13]);

                String alphabetCharacter = resultArray[8];
                if (pLocation != null)
                    alphabetCharacter = "#";

                double latitude = 0.0;
                if (!TextUtils.isEmpty(resultArray[15]) && !resultArray[15].equalsIgnoreCase("null"))
                    latitude = Double.parseDouble(resultArray[15]);

                double longitude = 0.0;
                if (!TextUtils.isEmpty(resultArray[16]) && !resultArray[16].equalsIgnoreCase("null"))
                    longitude = Double.parseDouble(resultArray[16]);

                double distance = 0.0;

                if (pLocation != null) {
                    Location locationA = new Location("point A");
                    locationA.setLatitude(pLocation.getLatitude());
                    locationA.setLongitude(pLocation.getLongitude());

                    Location locationB = new Location("point B");
                    locationB.setLatitude(latitude);
                    locationB.setLongitude(longitude);

                    distance = locationA.distanceTo(locationB) / 1000;
                    distance = Math.round(distance * 100.0) / 100.0;
                }

                String typologyName = "";
                if (resultArray[7] != null)
                    typologyName = resultArray[7];
                else if (resultArray[17] != null)
                    typologyName = resultArray[17];

                int advertisement = 0;
                if (!TextUtils.isEmpty(resultArray[18]) && !resultArray[18].equalsIgnoreCase("null"))
                    advertisement = Integer.parseInt(resultArray[18]);

                String periodName = resultArray[19];
                String tipologyDescription = resultArray[20];
                String baseElementSynopsis = resultArray[21];
                String baseElementProductDescription  = resultArray[22];

                dummyelements.add(DummyElement.newInstance(Integer.parseInt(resultArray[0]), resultArray[1], macrotipologyId, periodId, priceRange, stateId, tipologyId, typologyName, alphabetCharacter, resultArray[9], resultArray[10], resultArray[11], resultArray[12], sponsored, resultArray[14], latitude, longitude, distance, advertisement, periodName, tipologyDescription, baseElementSynopsis, baseElementProductDescription));

		}
        } catch (Exception e) {
			e.printStackTrace();
		}

		printTime();

        return dummyelements;
    }

    public ArrayList<MapFilterGroup> getFilters(Context pContext) {

        // Builds the map filter tree. Two fixed groups with ids -999 and -998 come first, labelled
        // from string resources. Then comes one group per macrotipology, except those with id -2.
        // Each group and item has its checked state set by IsFilterChecked.
        ArrayList<MapFilterGroup> filters = new ArrayList<>();
        MapFilterGroup fg;

        fg = MapFilterGroup.newInstance(-999,
                pContext.getResources().getString(R.string.lbl_da_non_perdere),
                IsFilterChecked(-999,0,0,0),
                new ArrayList<MapFilterItem>());
        filters.add(fg);

        fg = MapFilterGroup.newInstance(-998,
                pContext.getResources().getString(R.string.lbl_la_mia_guida),
                IsFilterChecked(-998,0,0,0),
                new ArrayList<MapFilterItem>());
        filters.add(fg);

        List<Macrotipology> macrotipologies = DatabaseManager.getInstance().getAllMacrotipology();

        for(Iterator<Macrotipology> iteratorM = macrotipologies.iterator(); iteratorM.hasNext();) {

            Macrotipology macrotipology = iteratorM.next();

            if (macrotipology.getIdmacrotipology() != -2){

                ArrayList<MapFilterItem> items = new ArrayList<>();

                // Filter layout is read from string-array resources named "l{level}t{id}", for
                // levels 1 to 3. The dash is replaced by an underscore so negative ids form valid
                // names: level 2 and id -1 give "l2t_1". The first missing level stops the loop.
                for(int level = 1; level < 4; level++) {

                    String mKeyMacrotipology = "l" + String.valueOf(level) + "t" + String.valueOf(macrotipology.getIdmacrotipology());
                    mKeyMacrotipology = mKeyMacrotipology.replace("-", "_");

                    String[] array;
                    try {
                        // getIdentifier returns 0 for an unknown name, and getStringArray then
                        // throws Resources.NotFoundException, which the catch below handles.
                        array = pContext.getResources().getStringArray(pContext.getResources().getIdentifier(mKeyMacrotipology, "array", pContext.getPackageName()));
                    }catch(Resources.NotFoundException ex){
                        break;
                    }
                    for(int i = 0; i < array.length; i++) {

                        // Each array entry names which kind of items to add: TIPOLOGY, PRICERANGE
                        // or PERIOD. Entries are compared ignoring case, and an unknown entry adds
                        // nothing.
                        if (array[i].equalsIgnoreCase("TIPOLOGY")) {
                            // Tipologies and price ranges are looked up by the row id getId(),
                            // while group ids and saved filters use getIdmacrotipology().
                            List<Tipology> tipologies = DatabaseManager.getInstance().getAllTipology(macrotipology.getId());

                            for (Iterator<Tipology> iteratorT = tipologies.iterator(); iteratorT.hasNext(); ) {
                                Tipology tipology = iteratorT.next();
                                items.add(MapFilterItem.newInstance(tipology.getId(),
                                        tipology.getDescription(),
                                        IsFilterChecked(macrotipology.getIdmacrotipology(),tipology.getId(),0,0),
                                        MapFilterItem.ModelTypeEnum.TIPOLOGY));
                            }
                        }

                        if (array[i].equalsIgnoreCase("PRICERANGE")) {
                            List<PriceRange> priceranges = DatabaseManager.getInstance().getAllPriceRange(macrotipology.getId());

                            for(Iterator<PriceRange> iteratorR = priceranges.iterator(); iteratorR.hasNext();) {
                                PriceRange prizerange = iteratorR.next();
                                items.add(MapFilterItem.newInstance(prizerange.getId(),
                                        prizerange.getDescription(),
                                        IsFilterChecked(macrotipology.getIdmacrotipology(),0,prizerange.getId(),0),
                                        MapFilterItem.ModelTypeEnum.PRICERANGE));
                            }
                        }

                        if (array[i].equalsIgnoreCase("PERIOD")) {
                            List<Period> periods = DatabaseManager.getInstance().getAllPeriod();

                            for(Iterator<Period> iteratorP = periods.iterator(); iteratorP.hasNext();) {
                                Period period = iteratorP.next();
                                items.add(MapFilterItem.newInstance(period.getId(),
                                        period.getName(),
                                        IsFilterChecked(macrotipology.getIdmacrotipology(),0,0,period.getId()),
                                        MapFilterItem.ModelTypeEnum.PERIOD));
                            }
                        }
                    }
                }
                fg = MapFilterGroup.newInstance(macrotipology.getIdmacrotipology(),
                        macrotipology.getDescription(),
                        IsFilterChecked(macrotipology.getIdmacrotipology(),0,0,0),
                        items);
                filters.add(fg);
            }
        }

        return filters;

    }

    /**
     * An item counts as checked when a saved filter matches it exactly, or when a saved filter
     * covers its whole macrotipology with the other ids at 0. A saved (3,0,0,0) checks every item
     * under macrotipology 3.
     */
    private boolean IsFilterChecked(int macrotipologyId, int tipologyId, int prizeRangeId, int periodId) {

        boolean ret = false;

        List<FavMapFilter> favMapFilters = getInstance().getFavMapFilters(
                macrotipologyId,
                tipologyId,
                prizeRangeId,
                periodId);

        if (favMapFilters.isEmpty()){
            favMapFilters = getInstance().getFavMapFilters(macrotipologyId, 0, 0, 0);
            if (!favMapFilters.isEmpty()){
                ret = true;
            }
        } else {
            ret = true;
        }

        return ret;

    }

    public List<DummyPhotoGallery> getAllDummyPhotoGallery() {

        List<DummyPhotoGallery> dummyPhotoGallery = new ArrayList<>();

        try {

            // Selects media with zmediatype 1 and zadvertisement 0, in position order. The
            // macrotipology falls back to the parent sheet's value, via be1, when the element
            // itself has none.
            String query = "select m.zelement, m.zmedianame, ifnull(be.zmacrotipologyindex, be1.zmacrotipologyindex) zmacrotipologyindex, be.zsheet from zmedia m inner join zbaseelement be on be.z_pk = m.zelement left outer join zbaseelement be1 on be1.z_pk = be.zsheet where m.zmediatype = 1 and m.zadvertisement = 0 order by  m.zposition";

            GenericRawResults<String[]> rawResults = getHelper().getPdiDetailElementDao().queryRaw(query);
            List<String[]> results = rawResults.getResults();
            for (int i = 0; i < results.size(); i++) {
                String[] resultArray = results.get(i);

                int macrotipologyId = 0;
                if (!TextUtils.isEmpty(resultArray[2]) && !resultArray[2].equalsIgnoreCase("null"))
                    macrotipologyId = Integer.parseInt(resultArray[2]);

                String mediaName = resultArray[1];

                int elementId = 0;
                // For media on an element that belongs to a sheet, the sheet's id replaces the
                // element id. Media on element 40 with zsheet 12 reports 12.
                if (!TextUtils.isEmpty(resultArray[0]) && !resultArray[0].equalsIgnoreCase("null")){
                    elementId = Integer.parseInt(resultArray[0]);
                    if (!TextUtils.isEmpty(resultArray[3]) && !resultArray[3].equalsIgnoreCase("null"))
                        elementId = Integer.parseInt(resultArray[3]);
                }

                dummyPhotoGallery.add(DummyPhotoGallery.newInstance(elementId, mediaName, macrotipologyId));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return dummyPhotoGallery;
    }

    public List<FavPin> getAllFavPin() {
        // An empty pattern means no filter, so every pin is returned.
        return getAllFavPin("");
    }

    public List<FavPin> getAllFavPin(String pLikeField) {
        List<FavPin> favPins = null;
		QueryBuilder<FavPin, Integer> queryBuilder = getHelperFavourites().getFavPinDao().queryBuilder();
        try {
			// Spaces become wildcards, so "old town" becomes "%old%town%" and matches names that
			// contain those words in that order. The column is given by its literal name, PDINAME.
			if (!TextUtils.isEmpty(pLikeField))
            	queryBuilder.where().like("PDINAME", "%" + pLikeField.replace(" ", "%") + "%");
            PreparedQuery<FavPin> preparedQuery = queryBuilder.prepare();
			favPins = getHelperFavourites().getFavPinDao().query(preparedQuery);
        } catch (Exception e) {
            System.out.println("Unable to retrieve record [" + e + "]");
        }
        return favPins;
    }

    public FavPin getFavPinById(int pId) {

        FavPin favPin = null;

        try {
            // Returns null when the id is unknown or the query fails.
            favPin = getHelperFavourites().getFavPinDao().queryForId(pId);
        } catch (Exception e) {
            System.out.println("Unable to retrieve record [" + e + "]");
        }

        return favPin;
    }

    public FavPin insertFavPin(FavPin favPin) {

        try {
            getHelperFavourites().getFavPinDao().create(favPin);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return favPin;
    }

    public void updateFavPin(FavPin favPin) {
        try {
			getHelperFavourites().getFavPinDao().update(favPin);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void deleteFavPin(FavPin favPin) {
        try {
			getHelperFavourites().getFavPinDao().delete(favPin);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

	public BaseElement getBaseElementById(int pId) {

		BaseElement baseElement = null;

		try {
			// Returns null when the id is unknown or the query fails.
			baseElement = getHelper().getBaseElementDao().queryForId(pId);
		} catch (Exception e) {
			System.out.println("Unable to retrieve record [" + e + "]");
		}
		return baseElement;
	}

    public FavSearchHistory insertFavSearchHistory(FavSearchHistory favSearchHistory) {

		try {
			// Failures are only printed, and the given object is returned either way.
			getHelperFavourites().getFavMapSearchHistoryDao().create(favSearchHistory);
		} catch (SQLException e) {
			e.printStackTrace();
		}
        return favSearchHistory;
    }

    public void updateFavSearchHistory(FavSearchHistory favSearchHistory) {
        try {
			getHelperFavourites().getFavMapSearchHistoryDao().update(favSearchHistory);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void deleteFavSearchHistory(FavSearchHistory favSearchHistory) {
        try {
			getHelperFavourites().getFavMapSearchHistoryDao().delete(favSearchHistory);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public List<FavSearchHistory> getAllFavMapSearchHistory() {
        List<FavSearchHistory> favSearchHistories = null;
		QueryBuilder<FavSearchHistory, Integer> queryBuilder = getHelperFavourites().getFavMapSearchHistoryDao().queryBuilder();
        try {
            // Ordering by ID descending lists the newest entries first.
            queryBuilder.orderBy(FavSearchHistory.ID, false);
            PreparedQuery<FavSearchHistory> preparedQuery = queryBuilder.prepare();
			favSearchHistories = getHelperFavourites().getFavMapSearchHistoryDao().query(preparedQuery);
        } catch (Exception e) {
            System.out.println("Unable to retrieve record [" + e + "]");
        }
        return favSearchHistories;
    }

    public List<FavPinPictures> getAllFavPinPicturesByFavPinId(int pFavPinId) {
        List<FavPinPictures> favPinPictures = null;
		QueryBuilder<FavPinPictures, Integer> queryBuilder = getHelperFavourites().getFavPinPictureDao().queryBuilder();
        try {
			// Returns only the pictures linked to the given pin id, or null on failure.
			queryBuilder.where().eq(FavPinPictures.IDPIN, pFavPinId);
            PreparedQuery<FavPinPictures> preparedQuery = queryBuilder.prepare();
			favPinPictures = getHelperFavourites().getFavPinPictureDao().query(preparedQuery);
        } catch (Exception e) {
            System.out.println("Unable to retrieve record [" + e + "]");
        }
        return favPinPictures;
    }

    public FavPinPictures insertFavPinPictures(FavPinPictures favPinPictures) {
        try {
			getHelperFavourites().getFavPinPictureDao().create(favPinPictures);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return favPinPictures;
    }

    public void deleteFavPinPictures(FavPinPictures favPinPictures) {
        try {
			getHelperFavourites().getFavPinPictureDao().delete(favPinPictures);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public List<DummyElement> getUsefulInfosByBaseElement(BaseElement baseElement) {

        List<DummyElement> usefulInfos = new ArrayList<>();
        Tipology tipology = null;

        try {

            QueryBuilder<Tipology, Integer> queryBuilder = getHelper().getTipologyDao().queryBuilder();
            Where<Tipology, Integer> where = queryBuilder.where();

            where.isNotNull(Tipology.Z_PK);
            where.and().eq(Tipology.ZTIPOLOGYID, "35");

            PreparedQuery<Tipology> preparedQuery = queryBuilder.prepare();
            List<Tipology> tipologies = getHelper().getTipologyDao().query(preparedQuery);
            tipology = tipologies.get(0);

        } catch (Exception e) {
            System.out.println("Unable to retrieve record [" + e + "]");
        }

        String query = "SELECT ";

        // Inner joins to tipology, state, pdi detail and place detail drop elements that lack any
        // of them. Column 11 is an empty literal that fills the media slot.
        query += "be.z_pk, be.zname, be.ZMACROTIPOLOGYINDEX, be.ZPERIOD, be.ZPRICERANGE, be.ZSTATE, be.ZTIPOLOGY, t.ZNAME, be.ZALPHABETICALSECTIONINDEX, s.zcode, be.zsponsoredby, '', be.zlatitude, be.zlongitude, pdi.ZADDRESS, pdi.ZVILLAGE , pd.ZORIGINALNAME, be.zadvertisement FROM zbaseelement be inner join ztipology t on t.z_pk = be.ztipology inner join zstate s on s.z_pk = be.zstate inner join zpdidetail pdi on be.z_pk = pdi.zpdi inner join zplacedetail pd on pd.ZPLACE = be.zplace ";

        // Selects the elements whose ZPLACE is the given base element's id and that have the
        // tipology found above, ordered by section and name.
        query += " WHERE be.ZPLACE = " + baseElement.getId();
        query += " AND be.ZTIPOLOGY = " + tipology.getId();

        query += " ORDER BY be.ZALPHABETICALSECTIONINDEX, be.zname";

        try {

            GenericRawResults<String[]> rawResults = getHelper().getPdiDetailElementDao().queryRaw(query);
            List<String[]> results = rawResults.getResults();

            for (int i = 0; i < results.size(); i++) {
                String[] resultArray = results.get(i);

                int macrotipologyId = 0;
                if (!TextUtils.isEmpty(resultArray[2]) && !resultArray[2].equalsIgnoreCase("null"))
                    macrotipologyId = Integer.parseInt(resultArray[2]);

                int periodId = 0;
                if (!TextUtils.isEmpty(resultArray[3]) && !resultArray[3].equalsIgnoreCase("null"))
                    periodId = Integer.parseInt(resultArray[3]);

                int priceRange = 0;
                if (!TextUtils.isEmpty(resultArray[4]) && !resultArray[4].equalsIgnoreCase("null"))
                    priceRange = Integer.parseInt(resultArray[4]);

                int stateId = 0;
                if (!TextUtils.isEmpty(resultArray[5]) && !resultArray[5].equalsIgnoreCase("null"))
                    stateId = Integer.parseInt(resultArray[5]);

                int tipologyId = 0;
                if (!TextUtils.isEmpty(resultArray[6]) && !resultArray[6].equalsIgnoreCase("null"))
                    tipologyId = Integer.parseInt(resultArray[6]);

                int sponsored = 0;
                if (!TextUtils.isEmpty(resultArray[10]) && !resultArray[10].equalsIgnoreCase("null"))
                    sponsored = Integer.parseInt(resultArray[10]);

				// Every row gets the section "#", and distance stays 0 because no location is
				// involved.
				String alphabetCharacter = "#";

                double latitude = 0.0;
                if (!TextUtils.isEmpty(resultArray[12]) && !resultArray[12].equalsIgnoreCase("null"))
                    latitude = Double.parseDouble(resultArray[12]);

                double longitude = 0.0;
                if (!TextUtils.isEmpty(resultArray[13]) && !resultArray[13].equalsIgnoreCase("null"))
                    longitude = Double.parseDouble(resultArray[13]);

                double distance = 0.0;

                // Address, village and original name become empty strings instead of null or the
                // text "null".
                String address = "";
                if (!TextUtils.isEmpty(resultArray[14]) && !resultArray[14].equalsIgnoreCase("null"))
                    address = resultArray[14];

                String village = "";
                if (!TextUtils.isEmpty(resultArray[15]) && !resultArray[15].equalsIgnoreCase("null"))
                    village = resultArray[15];

                String originalName = "";
                if (!TextUtils.isEmpty(resultArray[16]) && !resultArray[16].equalsIgnoreCase("null"))
                    originalName = resultArray[16];

                int advertisement = 0;
                if (!TextUtils.isEmpty(resultArray[17]) && !resultArray[17].equalsIgnoreCase("null"))
                    advertisement = Integer.parseInt(resultArray[17]);

                usefulInfos.add(DummyElement.newInstance(Integer.parseInt(resultArray[0]), resultArray[1], macrotipologyId, periodId, priceRange, stateId, tipologyId, resultArray[7], alphabetCharacter, address, village, originalName, resultArray[9], sponsored, resultArray[11], latitude, longitude, distance, advertisement, "", "", "", ""));

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return usefulInfos;
    }
}
