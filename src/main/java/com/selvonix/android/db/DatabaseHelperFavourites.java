/*
 * Owns a separate SQLite database file, Favourites.sqlite, that the app builds itself instead of
 * copying it in. When the file is first created, onCreate makes the tables for five model classes
 * through ORMLite; later opens at version 1 find them present and skip onCreate. Five getters
 * create each DAO on first use and cache it in a field, returning null and trying again on a later
 * call if ORMLite throws.
 */
package com.selvonix.android.db;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.selvonix.android.models.FavMapFilter;
import com.selvonix.android.models.FavPin;
import com.selvonix.android.models.FavPinPictures;
import com.selvonix.android.models.FavSearchHistory;
import com.selvonix.android.models.Favourites;

import java.util.ArrayList;
import java.util.List;

public class DatabaseHelperFavourites extends OrmLiteSqliteOpenHelper {

	// name of the database file
	private static final String DATABASE_NAME = "Favourites.sqlite";

	// any time you make changes to your database objects, you may have to
	// increase the database version
	private static final int DATABASE_VERSION = 1;

	// cached DAO objects
	private Dao<Favourites, Integer> favouritesDao = null;
	private Dao<FavPin, Integer> favPinDao = null;
	private Dao<FavPinPictures, Integer> favPinPicturesDao = null;
	private Dao<FavMapFilter, Integer> favMapFilterDao = null;
	private Dao<FavSearchHistory, Integer> favMapSearchHistoryDao = null;

	String dbPathFromPlayStore = "";
	private Context mContext;

	public DatabaseHelperFavourites(Context context) {
		// Only the file name and the version identify this database, which is separate from the
		// one DatabaseHelper copies into place.
		super(context, DATABASE_NAME, null, DATABASE_VERSION);

		mContext = context;
	}

	@Override
	public void onCreate(SQLiteDatabase database,
			ConnectionSource connectionSource) {
		try {
			// Either SQLException aborts the open as a RuntimeException, so the version is not
			// recorded and the next open runs onCreate again.
			TableUtils.createTable(connectionSource, Favourites.class);
			TableUtils.createTable(connectionSource, FavMapFilter.class);
			TableUtils.createTable(connectionSource, FavPin.class);
			TableUtils.createTable(connectionSource, FavPinPictures.class);
			TableUtils.createTable(connectionSource, FavSearchHistory.class);

		} catch (SQLException e) {
			Log.e(DatabaseHelperFavourites.class.getName(),
					"Can't create database", e);
			throw new RuntimeException(e);
		} catch (java.sql.SQLException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource,
			int oldVersion, int newVersion) {
		try {
			// With this list empty an upgrade runs no SQL; statements added here would run in
			// order, and a failing one is logged and rethrown.
			List<String> allSql = new ArrayList<String>();
			for (String sql : allSql) {
				db.execSQL(sql);
			}
		} catch (SQLException e) {
			Log.e(DatabaseHelperFavourites.class.getName(),
					"exception during onUpgrade", e);
			throw new RuntimeException(e);

		}
	}

	/**
	 * Returns the Database Access Object (DAO) for the Favourites class. It
	 * will create it or just give the cached value.
	 */
	public Dao<Favourites, Integer> getFavouritesDao() {
		// Built on first use and reused after that; on a java.sql.SQLException the trace is
		// printed and null is returned, so a caller has to allow for null, and a later call tries
		// again.
		if (favouritesDao == null) {
			try {
				favouritesDao = getDao(Favourites.class);
			} catch (java.sql.SQLException e) {
				e.printStackTrace();
			}
		}
		return favouritesDao;
	}

	public Dao<FavMapFilter, Integer> getFavMapFilterDao() {
		if (favMapFilterDao == null) {
			try {
				favMapFilterDao = getDao(FavMapFilter.class);
			} catch (java.sql.SQLException e) {
				e.printStackTrace();
			}
		}
		return favMapFilterDao;
	}

	public Dao<FavPin, Integer> getFavPinDao() {
		if (favPinDao == null) {
			try {
				favPinDao = getDao(FavPin.class);
			} catch (java.sql.SQLException e) {
				e.printStackTrace();
			}
		}
		return favPinDao;
	}

	/**
	 * Serves the FavPinPictures DAO through the same cache-on-first-use pattern.
	 */
	public Dao<FavPinPictures, Integer> getFavPinPictureDao() {
		if (favPinPicturesDao == null) {
			try {
				favPinPicturesDao = getDao(FavPinPictures.class);
			} catch (java.sql.SQLException e) {
				e.printStackTrace();
			}
		}
		return favPinPicturesDao;
	}

	/**
	 * Cached in favMapSearchHistoryDao, this serves the FavSearchHistory table created last in
	 * onCreate.
	 */
	public Dao<FavSearchHistory, Integer> getFavMapSearchHistoryDao() {
		if (favMapSearchHistoryDao == null) {
			try {
				favMapSearchHistoryDao = getDao(FavSearchHistory.class);
			} catch (java.sql.SQLException e) {
				e.printStackTrace();
			}
		}
		return favMapSearchHistoryDao;
	}
}
