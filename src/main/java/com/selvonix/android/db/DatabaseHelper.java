/*
 * Provides the app's main ORMLite database, whose content comes from copying a prepared file
 * rather than from creating tables. createDatabase runs copyDatabase through checkDatabase, opens
 * the helper's database and runs copyDatabase again. copyDatabase takes one of two paths. It
 * either unzips a bundled asset over the helper's own database file, or it copies one database per
 * language from external storage into the same folder. The DAO getters then build one DAO per
 * model class on first use and keep it in a field for later calls.
 */
package com.selvonix.android.db;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.selvonix.android.R;
import com.selvonix.android.core.Utility;
import com.selvonix.android.models.BaseElement;
import com.selvonix.android.models.DummyElement;
import com.selvonix.android.models.Macrotipology;
import com.selvonix.android.models.PdiDetailElement;
import com.selvonix.android.models.Period;
import com.selvonix.android.models.PlaceDetailElement;
import com.selvonix.android.models.PriceRange;
import com.selvonix.android.models.RelMacrotipologyTipology;
import com.selvonix.android.models.RelPdiDetailFlags;
import com.selvonix.android.models.RouteDetailElement;
import com.selvonix.android.models.State;
import com.selvonix.android.models.Tipology;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipInputStream;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

	/**
	 * Needed after construction by copyDatabase, for resource strings, assets, the package name
	 * and the database path.
	 */
	private Context mContext;

	/**
	 * Rewritten by each language block in copyDatabase, so after that path runs it holds the last
	 * source path built, the "ru" one.
	 */
	String dbPathFromPlayStore = "";

	// name of the database file
	String mDatabaseName = "";

	// any time you make changes to your database objects, you may have to
	// increase the database version
	private static final int DATABASE_VERSION = 1;

	// cached DAO objects
	private Dao<Macrotipology, Integer> macrotipologyDao = null;
	private Dao<Tipology, Integer> tipologyDao = null;
	private Dao<RelMacrotipologyTipology, Integer> relmacrotipologytipologyDao = null;
	private Dao<Period, Integer> periodDao = null;
	private Dao<BaseElement, Integer> baseElementDao = null;
	private Dao<RelPdiDetailFlags, Integer> pdiElementDao = null;
	private Dao<PdiDetailElement, Integer> pdiDetailElementDao = null;
	private Dao<PlaceDetailElement, Integer> placeDetailElementDao = null;
	private Dao<PriceRange, Integer> prizerangeDao = null;
	private Dao<State, Integer> stateDao = null;
	private Dao<DummyElement, Integer> dummyPdi = null;
	private Dao<RouteDetailElement, Integer> routeDetailElementDao = null;

	/**
	 * The database name is the db_prefix string followed by app_customization_db_file, no cursor
	 * factory is used, and the version is fixed at DATABASE_VERSION, 1.
	 */
	public DatabaseHelper(Context context) {
		super(context, context.getResources().getString(R.string.db_prefix)
				+ context.getString(R.string.app_customization_db_file), null,
				DATABASE_VERSION);

		mContext = context;
	}

	/**
	 * Creates no tables: a newly created database stays empty until copyDatabase writes over its
	 * file.
	 */
	@Override
	public void onCreate(SQLiteDatabase database,
			ConnectionSource connectionSource) {
	}

	/**
	 * Puts the prepared database in place; if the final copy fails the caller gets an Error, not
	 * an IOException, so a catch (Exception) does not stop it.
	 */
	public void createDatabase() throws IOException {
		checkDatabase();
		// checkDatabase has already run one copy and only printed any IOException from it; with
		// dbExist fixed at false, the open and the second copy below run on every call.
		boolean dbExist = false;
		if (!dbExist) {

			// By calling this method an empty database will be created into the
			// default system path
			// of your application so its able to overwrite that database with
			// our database.
			this.getReadableDatabase();
			try {
				copyDatabase();

			} catch (IOException e) {
				throw new Error("Error copying database");
			}

		}
	}

	/**
	 * Always returns true, whatever the copy does, because an IOException is printed here and not
	 * passed on.
	 */
	private boolean checkDatabase() {
		try {

			copyDatabase();

		} catch (IOException e) {
			e.printStackTrace();
		}

		return true;
	}

	/**
	 * Writes into the folder that holds the helper's database; outFileName is that folder's path
	 * with a trailing slash until a file name is appended.
	 */
	private void copyDatabase() throws IOException {

		// copies the database from assets into the device default app location
		// and unzips only if there are no expansion files on the device
		// otherwise copies the db files from external location

		String outFileName = mContext.getDatabasePath(getDatabaseName()).getParent() + "/";
		String fileName = mContext.getString(R.string.app_customization_db_file);

		// When this returns true the zipped asset is the source; otherwise the per-language files
		// on external storage are.
		if (Utility.manageAppWithNoExpansionFile()) {
			String appCustomizationLocalDbFile = mContext.getResources()
					.getString(R.string.app_customization_local_db_file);
			// Open your local db as the input stream
			InputStream myInput = mContext.getAssets().open(
					appCustomizationLocalDbFile);

			// db_prefix plus app_customization_db_file is the helper's own database name, so this
			// overwrites the file that getReadableDatabase opened.
			outFileName = outFileName + mContext.getString(R.string.db_prefix)
					+ fileName;
			// Open the empty db as the output stream
			FileOutputStream myOutput = new FileOutputStream(outFileName);

			BufferedOutputStream dest = new BufferedOutputStream(myOutput, 8192);

			// Both buffered layers use 8192 bytes, the same size as the copy buffer below.
			ZipInputStream zin = new ZipInputStream(new BufferedInputStream(
					myInput, 8192));

			// Transfer bytes from every zip entry to the output file
			while ((zin.getNextEntry()) != null) {
				// The bytes of every entry are appended to the same output file, so an archive
				// with two entries gives their concatenation; read returns -1 at the end of each
				// entry, not only at the end of the archive.
				int count;
				byte data[] = new byte[8192];

				// Write the files to the disk
				while ((count = zin.read(data, 0, 8192)) != -1) {
					dest.write(data, 0, count);
				}
			}

			// Close the input / Zip stream and unzip output stream
			dest.flush();
			// Closing dest first pushes its last buffered bytes into myOutput; closing zin also
			// closes the buffered stream that wraps myInput.
			dest.close();
			zin.close();

			// Close the streams
			myOutput.flush();
			myOutput.close();
			myInput.close();

			// Only logs the size of the written file, or that it is missing; the outcome does not
			// change.
			File f = new File(outFileName);
			if (f.exists()) {
				Log.d("File", "DB esiste. Size:" + f.length());
			} else {
				Log.d("File", "DB  non esiste");
			}

		} else {

			// Copies the database of each language from the expansion folder
			// on external storage; a language that fails is skipped.

			String appCustomizationName = mContext.getResources().getString(
					R.string.app_customization_name);
			String appCustomizationDbFile = mContext.getResources().getString(
					R.string.app_customization_db_file);

			// The seven blocks below differ only in the language code, which serves as the source
			// folder name and as the output prefix. For "it" the source is Android/data/ under
			// external storage, then the package, app_customization_name, it.lproj and
			// app_customization_db_file, and the copy goes to the database folder as it_ plus
			// fileName.
			try {
				dbPathFromPlayStore = Environment.getExternalStorageDirectory()
						.getAbsolutePath()
						+ File.separator
						+ "Android/data/"
						+ mContext.getPackageName()
						+ "/"
						+ appCustomizationName
						+ "/"
						+ "en" + ".lproj/" + appCustomizationDbFile;

				// The input is opened first, so a missing source leaves the "en_" file as it is.
				FileInputStream fin = new FileInputStream(dbPathFromPlayStore);
				// These output names use the language code as their prefix instead of db_prefix.
				FileOutputStream fout = new FileOutputStream(outFileName + "en_"
						+ fileName);

				// A read with a nonzero length returns at least one byte or -1, so the > -1 test
				// stops only at the end of the file.
				byte[] buf = new byte[128];
				int len;
				while ((len = fin.read(buf, 0, 128)) > -1) {
					fout.write(buf, 0, len);

				}
				// If a read or write throws partway, the catch skips these closes and the bytes
				// already written stay in the output file.
				fout.close();
				fin.close();
			} catch (Exception e) {
				// ignored: this language is skipped
			}

			try {
				dbPathFromPlayStore = Environment.getExternalStorageDirectory()
						.getAbsolutePath()
						+ File.separator
						+ "Android/data/"
						+ mContext.getPackageName()
						+ "/"
						+ appCustomizationName
						+ "/"
						+ "it" + ".lproj/" + appCustomizationDbFile;

				// Same steps as the en block, reading it.lproj and writing it_ plus fileName.
				FileInputStream fin = new FileInputStream(dbPathFromPlayStore);
				FileOutputStream fout = new FileOutputStream(outFileName + "it_"
						+ fileName);

				byte[] buf = new byte[128];
				int len;
				while ((len = fin.read(buf, 0, 128)) > -1) {
					fout.write(buf, 0, len);

				}
				fout.close();
				fin.close();
			} catch (Exception e) {
				// ignored: this language is skipped
			}
			
			try {
				dbPathFromPlayStore = Environment.getExternalStorageDirectory()
						.getAbsolutePath()
						+ File.separator
						+ "Android/data/"
						+ mContext.getPackageName()
						+ "/"
						+ appCustomizationName
						+ "/"
						+ "fr" + ".lproj/" + appCustomizationDbFile;

				// Same steps, for the fr folder and the fr_ output.
				FileInputStream fin = new FileInputStream(dbPathFromPlayStore);
				FileOutputStream fout = new FileOutputStream(outFileName + "fr_"
						+ fileName);

				byte[] buf = new byte[128];
				int len;
				while ((len = fin.read(buf, 0, 128)) > -1) {
					fout.write(buf, 0, len);

				}
				fout.close();
				fin.close();
			} catch (Exception e) {
				// ignored: this language is skipped
			}
			
			try {
				dbPathFromPlayStore = Environment.getExternalStorageDirectory()
						.getAbsolutePath()
						+ File.separator
						+ "Android/data/"
						+ mContext.getPackageName()
						+ "/"
						+ appCustomizationName
						+ "/"
						+ "de" + ".lproj/" + appCustomizationDbFile;

				// Same steps, for the de folder and the de_ output.
				FileInputStream fin = new FileInputStream(dbPathFromPlayStore);
				FileOutputStream fout = new FileOutputStream(outFileName + "de_"
						+ fileName);

				byte[] buf = new byte[128];
				int len;
				while ((len = fin.read(buf, 0, 128)) > -1) {
					fout.write(buf, 0, len);

				}
				fout.close();
				fin.close();
			} catch (Exception e) {
				// ignored: this language is skipped
			}
			
			try {
				dbPathFromPlayStore = Environment.getExternalStorageDirectory()
						.getAbsolutePath()
						+ File.separator
						+ "Android/data/"
						+ mContext.getPackageName()
						+ "/"
						+ appCustomizationName
						+ "/"
						+ "es" + ".lproj/" + appCustomizationDbFile;

				// Same steps, for the es folder and the es_ output.
				FileInputStream fin = new FileInputStream(dbPathFromPlayStore);
				FileOutputStream fout = new FileOutputStream(outFileName + "es_"
						+ fileName);

				byte[] buf = new byte[128];
				int len;
				while ((len = fin.read(buf, 0, 128)) > -1) {
					fout.write(buf, 0, len);

				}
				fout.close();
				fin.close();
			} catch (Exception e) {
				// ignored: this language is skipped
			}
			
			try {
				dbPathFromPlayStore = Environment.getExternalStorageDirectory()
						.getAbsolutePath()
						+ File.separator
						+ "Android/data/"
						+ mContext.getPackageName()
						+ "/"
						+ appCustomizationName
						+ "/"
						+ "da" + ".lproj/" + appCustomizationDbFile;

				// Same steps, for the da folder and the da_ output.
				FileInputStream fin = new FileInputStream(dbPathFromPlayStore);
				FileOutputStream fout = new FileOutputStream(outFileName + "da_"
						+ fileName);

				byte[] buf = new byte[128];
				int len;
				while ((len = fin.read(buf, 0, 128)) > -1) {
					fout.write(buf, 0, len);

				}
				fout.close();
				fin.close();
			} catch (Exception e) {
				// ignored: this language is skipped
			}
			
			try {
				dbPathFromPlayStore = Environment.getExternalStorageDirectory()
						.getAbsolutePath()
						+ File.separator
						+ "Android/data/"
						+ mContext.getPackageName()
						+ "/"
						+ appCustomizationName
						+ "/"
						+ "ru" + ".lproj/" + appCustomizationDbFile;

				// Same steps, for the ru folder and the ru_ output; this is the path left in
				// dbPathFromPlayStore.
				FileInputStream fin = new FileInputStream(dbPathFromPlayStore);
				FileOutputStream fout = new FileOutputStream(outFileName + "ru_"
						+ fileName);

				byte[] buf = new byte[128];
				int len;
				while ((len = fin.read(buf, 0, 128)) > -1) {
					fout.write(buf, 0, len);

				}
				fout.close();
				fin.close();
			} catch (Exception e) {
				// ignored: this language is skipped
			}

		}

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource,
			int oldVersion, int newVersion) {
		try {
			// allSql is empty, so an upgrade runs no statement; statements added here would run in
			// list order, and an android SQLException would be logged and rethrown as a
			// RuntimeException.
			List<String> allSql = new ArrayList<String>();
			for (String sql : allSql) {
				db.execSQL(sql);
			}
		} catch (SQLException e) {
			Log.e(DatabaseHelper.class.getName(),
					"exception during onUpgrade", e);
			throw new RuntimeException(e);

		}

	}

	/**
	 * Returns the Database Access Object (DAO) for the Macrotipology class. It
	 * will create it or just give the cached value.
	 */
	public Dao<Macrotipology, Integer> getMacrotipologyDao() {
		// Built on the first call and kept in the field; if getDao throws, the trace is printed,
		// null is returned and the next call tries again. Every getter below follows the same
		// pattern.
		if (macrotipologyDao == null) {
			try {
				macrotipologyDao = getDao(Macrotipology.class);
			} catch (java.sql.SQLException e) {
				e.printStackTrace();
			}
		}
		return macrotipologyDao;
	}

	public Dao<Tipology, Integer> getTipologyDao() {
		if (tipologyDao == null) {
			try {
				tipologyDao = getDao(Tipology.class);
			} catch (java.sql.SQLException e) {
				e.printStackTrace();
			}
		}
		return tipologyDao;
	}

	public Dao<RelMacrotipologyTipology, Integer> getRelMacrotipologyTipologyDao() {
		if (relmacrotipologytipologyDao == null) {
			try {
				relmacrotipologytipologyDao = getDao(RelMacrotipologyTipology.class);
			} catch (java.sql.SQLException e) {
				e.printStackTrace();
			}
		}
		return relmacrotipologytipologyDao;
	}

	public Dao<State, Integer> getStateDao() {
		if (stateDao == null) {
			try {
				stateDao = getDao(State.class);
			} catch (java.sql.SQLException e) {
				e.printStackTrace();
			}
		}
		return stateDao;
	}

	public Dao<PriceRange, Integer> getPriceRangeDao() {
		if (prizerangeDao == null) {
			try {
				prizerangeDao = getDao(PriceRange.class);
			} catch (java.sql.SQLException e) {
				e.printStackTrace();
			}
		}
		return prizerangeDao;
	}

	public Dao<Period, Integer> getPeriodDao() {
		if (periodDao == null) {
			try {
				periodDao = getDao(Period.class);
			} catch (java.sql.SQLException e) {
				e.printStackTrace();
			}
		}
		return periodDao;
	}

	public Dao<BaseElement, Integer> getBaseElementDao() {
		if (baseElementDao == null) {
			try {
				baseElementDao = getDao(BaseElement.class);
			} catch (java.sql.SQLException e) {
				e.printStackTrace();
			}
		}
		return baseElementDao;
	}

	/**
	 * This field and getter serve the DAO for RelPdiDetailFlags.
	 */
	public Dao<RelPdiDetailFlags, Integer> getPdiElementDao() {
		if (pdiElementDao == null) {
			try {
				pdiElementDao = getDao(RelPdiDetailFlags.class);
			} catch (java.sql.SQLException e) {
				e.printStackTrace();
			}
		}
		return pdiElementDao;
	}

	public Dao<PdiDetailElement, Integer> getPdiDetailElementDao() {
		if (pdiDetailElementDao == null) {
			try {
				pdiDetailElementDao = getDao(PdiDetailElement.class);
			} catch (java.sql.SQLException e) {
				e.printStackTrace();
			}
		}
		return pdiDetailElementDao;
	}

	public Dao<PlaceDetailElement, Integer> getPlaceDetailElementDao() {
		if (placeDetailElementDao == null) {
			try {
				placeDetailElementDao = getDao(PlaceDetailElement.class);
			} catch (java.sql.SQLException e) {
				e.printStackTrace();
			}
		}
		return placeDetailElementDao;
	}

	/**
	 * Serves the DAO for DummyElement, the model that LocalDataSource turns into markers, cached
	 * in dummyPdi.
	 */
	public Dao<DummyElement, Integer> getDummyPdiDao() {
		if (dummyPdi == null) {
			try {
				dummyPdi = getDao(DummyElement.class);
			} catch (java.sql.SQLException e) {
				e.printStackTrace();
			}
		}
		return dummyPdi;
	}

	public Dao<RouteDetailElement, Integer> getRouteDetailElementDao() {
		if (routeDetailElementDao == null) {
			try {
				routeDetailElementDao = getDao(RouteDetailElement.class);
			} catch (java.sql.SQLException e) {
				e.printStackTrace();
			}
		}
		return routeDetailElementDao;
	}
}
