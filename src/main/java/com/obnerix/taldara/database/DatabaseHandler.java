/*
 * Stores app usage records in a local SQLite database through SQLiteOpenHelper, using six tables
 * made only of TEXT columns: applications with name and category, per-date totals per package,
 * per-package entries with start and end times, rejected packages, category names, and a per-date
 * start and end hour and minute. Insert methods copy fields of the Table* value objects into
 * ContentValues. Lookup methods query by package name and/or date text and rebuild those objects
 * from columns read by position, so projection order must match constructor argument order. Most
 * methods open the database, run one statement and close it before returning, but the three that
 * return a Cursor leave it and the database open for the caller to close. Dates are plain text
 * keys, so a row is found only when its stored date string equals the one passed exactly.
 */
package com.obnerix.taldara.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class DatabaseHandler extends SQLiteOpenHelper {

	/**
	 * Static, so every construction overwrites it; it is set to the app's databases directory, the
	 * default place where SQLiteOpenHelper keeps the file named by DATABASE_NAME.
	 */
	private static String DB_PATH = null;
	private static final String DATABASE_NAME = "myMobileManager";
	/**
	 * Passed to SQLiteOpenHelper; raising it makes the next open call onUpgrade with the old and
	 * new numbers.
	 */
	private static final int DATABASE_VERSION = 1;

	/**
	 * Tables of the database. {@link #TABLE_APP} stores the applications.
	 */
	private static final String TABLE_APP = "applications";
	/**
	 * All six tables are created in onCreate with no primary key or unique constraint, so repeated
	 * inserts of the same package or date add duplicate rows rather than failing.
	 */
	private static final String TABLE_MAIN = "main";
	private static final String TABLE_TEMP = "temp";
	private static final String TABLE_REJECT = "reject";
	private static final String TABLE_CATEGORY = "category";
	private static final String TABLE_TIME = "time";

	/**
	 * TABLE_APP columns declared. {@link #APP_PACKAGE_NAME},
	 * {@link #APP_APP_NAME},{@link #APP_CATEGORY}
	 */
	public static final String APP_PACKAGE_NAME = "package_name", APP_APP_NAME = "app_name", APP_CATEGORY = "category";
	/**
	 * Some column names repeat across tables (date, category, package_name), so each table keeps
	 * its own constants even where the strings are equal.
	 */
	public static final String MAIN_DATE = "date", MAIN_CATEGORY = "category", MAIN_PACKAGE_NAME = "package_name",
			MAIN_TOTAL_TIME = "total_time";
	public static final String TEMP_DATE = "date", TEMP_CATEGORY = "category", TEMP_PACKAGE_NAME = "package_name",
			TEMP_START_TIME = "start_time", TEMP_END_TIME = "end_time";
	public static final String REJECT_PACKAGE_NAME = "package_name";

	public static final String CATEGORY_CATEGORY_NAME = "category_name";
	/**
	 * Hours and minutes are stored as TEXT like every other column, so callers pass and receive
	 * them as strings.
	 */
	public static final String TIME_DATE = "date", TIME_START_HOUR = "start_hour",TIME_START_MINUTE ="start_minute" ,TIME_END_HOUR = "end_hour", TIME_END_MINUTE = "end_minute";

	private Context myContext = null;

	/**
	 * Constructor made for {@link DatabaseHandler}
	 * 
	 * @param context
	 */
	public DatabaseHandler(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		// JELLY_BEAN_MR1 and later take the data directory from ApplicationInfo; older builds
		// compose it from the package name under /data/data/.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			DB_PATH = context.getApplicationInfo().dataDir + "/databases/";
		} else {
			DB_PATH = "/data/data/" + context.getPackageName() + "/databases/";
		}
		this.myContext = context;
	}

	// Table creation information
	@Override
	public void onCreate(SQLiteDatabase db) {
		// creates a table of total application on a device
		String CREATE_APP_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_APP + "(" + APP_PACKAGE_NAME + " TEXT," + APP_APP_NAME
				+ " TEXT," + APP_CATEGORY + " TEXT" + ")";
		// Column order fixes the indexes the SELECT * readers use: 0 package, 1 name, 2 category.
		db.execSQL(CREATE_APP_TABLE);
		String CREATE_MAIN_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_MAIN + "(" + MAIN_DATE + " TEXT," + MAIN_CATEGORY
				+ " TEXT," + MAIN_PACKAGE_NAME + " TEXT," + MAIN_TOTAL_TIME + " TEXT" + ")";
		// Main rows: 0 date, 1 category, 2 package, 3 total time, the order getAllMainData and
		// getUniqueMainData read by index.
		db.execSQL(CREATE_MAIN_TABLE);
		String CREATE_TEMP_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_TEMP + "(" + TEMP_DATE + " TEXT," + TEMP_CATEGORY
				+ " TEXT," + TEMP_PACKAGE_NAME + " TEXT," + TEMP_START_TIME + " TEXT," + TEMP_END_TIME + " TEXT" + ")";
		// Temp rows: 0 date, 1 category, 2 package, 3 start time, 4 end time, matching the indexes
		// in getAllAppsFromTemp.
		db.execSQL(CREATE_TEMP_TABLE);
		String CREATE_REJECT_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_REJECT + "(" + REJECT_PACKAGE_NAME + " TEXT" + ")";
		db.execSQL(CREATE_REJECT_TABLE);
		String CREATE_TIME_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_TIME + "(" + TIME_DATE + " TEXT," + TIME_START_HOUR + " TEXT," + TIME_START_MINUTE + " TEXT," +TIME_END_HOUR
				+ " TEXT," + TIME_END_MINUTE + " TEXT" + ")";
		// getTimeFromTimeTable reads only the first row for a date, while updateTimeTable and
		// deleteFromTime act on every row with that date.
		db.execSQL(CREATE_TIME_TABLE);
		String CREATE_CATEGORY_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_CATEGORY + "(" + CATEGORY_CATEGORY_NAME + " TEXT" + ")";
		// Single-column table, so getAllCategory reads index 0 as the name.
		db.execSQL(CREATE_CATEGORY_TABLE);
		
	}

	/**
	 * When upgrade happens drops the applications table and then runs the
	 * table creation again, which creates only the tables that are missing.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Drop older table if existed
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_APP);
		// Creating tables again
		onCreate(db);
	}

	/**
	 * For adding information into TABLE_APP
	 * 
	 * @param installed_application_info
	 * @return the row id of the inserted row, or -1 on error
	 */
	public long addToApplication(TableApplication installed_application_info) {
		// Each write opens the database and closes it before returning, so no connection stays
		// open between calls.
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();
		// Values are copied from the value object in schema order; a null getter result is stored
		// as SQL NULL.
		values.put(APP_PACKAGE_NAME, installed_application_info.getPackageName());
		values.put(APP_APP_NAME, installed_application_info.getAppName());
		values.put(APP_CATEGORY, installed_application_info.getCategory());

		long result = db.insert(TABLE_APP, null, values);
		db.close();

		return result;
	}

	/**
	 * For adding information into TABLE_MAIN
	 * 
	 * @param installed_application_main
	 * @return the row id of the inserted row, or -1 on error
	 */
	public long addToMain(TableMain installed_application_main) {
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();
		// No check is made for an existing row with the same date and package; updateMainTable is
		// what changes an existing total.
		values.put(MAIN_DATE, installed_application_main.getDate());
		values.put(MAIN_PACKAGE_NAME, installed_application_main.getPackageName());
		values.put(MAIN_CATEGORY, installed_application_main.getCategory());
		values.put(MAIN_TOTAL_TIME, installed_application_main.getTotalTime());

		long result = db.insert(TABLE_MAIN, null, values);
		db.close();

		return result;
	}

	/**
	 * Adds one temp row with start and end time as given; updateTempTable can later change the end
	 * time, and deleteUnncecessoryData removes rows whose end time is "0".
	 */
	public long addToTemp(TableTemp tempEntry) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();

		values.put(TEMP_DATE, tempEntry.getDate());
		values.put(TEMP_CATEGORY, tempEntry.getCategory());
		values.put(TEMP_PACKAGE_NAME, tempEntry.getPackageName());
		values.put(TEMP_START_TIME, tempEntry.getStartTime());
		values.put(TEMP_END_TIME, tempEntry.getEndTime());

		long result = db.insert(TABLE_TEMP, null, values);
		db.close();

		return result;
	}

	/**
	 * Duplicates are not checked, so getAllRejectedApps may list the same package more than once.
	 */
	public long addToReject(TableReject rejectedApp) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();

		values.put(REJECT_PACKAGE_NAME, rejectedApp.getPackageName());

		long result = db.insert(TABLE_REJECT, null, values);
		db.close();

		return result;
	}

	/**
	 * Adds a name without looking for an existing one; a non-null result from getCategory shows
	 * the name is already stored.
	 */
	public long addToCategory(TableCategory categoryInfo) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();

		values.put(CATEGORY_CATEGORY_NAME, categoryInfo.getCategoryName());

		long result = db.insert(TABLE_CATEGORY, null, values);
		db.close();
		return result;
	}

	/**
	 * Writes a new row for the date; updateTimeTable changes an existing one instead.
	 */
	public long addToTime(TableTime installed_application_time) {
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put(TIME_DATE, installed_application_time.getDate());
		// The start hour is read from the field directly; the other three values come from
		// getters.
		values.put(TIME_START_HOUR, installed_application_time.startHour);
		values.put(TIME_START_MINUTE, installed_application_time.getStartMinute());
		values.put(TIME_END_HOUR, installed_application_time.getEndHour());
		values.put(TIME_END_MINUTE, installed_application_time.getEndMinute());

		long result = db.insert(TABLE_TIME, null, values);
		db.close();

		return result;
	}

	/**
	 * Returns the first row matching both package and date, or null; columns are read by position,
	 * so this projection order must match the TableMain constructor's argument order.
	 */
	public TableMain getAppFromMain(String app_package_name, String date) {
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.query(TABLE_MAIN, new String[] { MAIN_DATE, MAIN_CATEGORY, MAIN_PACKAGE_NAME,
				MAIN_TOTAL_TIME }, MAIN_PACKAGE_NAME + "= ? AND " + MAIN_DATE + " = ?",
				new String[] { app_package_name, date }, null, null, null, null);

		if ((cursor.getCount() > 0) && (cursor != null)) {
			cursor.moveToFirst();
			TableMain mainEntry = new TableMain(cursor.getString(0), cursor.getString(1),
					cursor.getString(2), cursor.getString(3));
			cursor.close();
			db.close();
			return mainEntry;
		} else {
			cursor.close();
			db.close();
			return null;
		}
	}

	/**
	 * Same query as getAppFromMain, but the cursor is returned open on its first row and the
	 * database is not closed, so the caller must close the cursor; null when nothing matches.
	 */
	public Cursor getAppMain(String app_package_name, String date) {
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.query(TABLE_MAIN, new String[] { MAIN_DATE, MAIN_CATEGORY, MAIN_PACKAGE_NAME,
				MAIN_TOTAL_TIME }, MAIN_PACKAGE_NAME + "= ? AND " + MAIN_DATE + " = ?",
				new String[] { app_package_name, date }, null, null, null, null);

		if ((cursor.getCount() > 0) && (cursor != null)) {
			cursor.moveToFirst();

		} else {
			cursor.close();
			db.close();
			return null;

		}
		return cursor;

	}

	

	/**
	 * Returns an open cursor on the first of all main rows whose date text equals the given one,
	 * or null when there are none; the caller closes it.
	 */
	public Cursor getWeeklyCategoryFromMain(String date) {
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.query(TABLE_MAIN, new String[] { MAIN_DATE, MAIN_CATEGORY, MAIN_PACKAGE_NAME,
				MAIN_TOTAL_TIME }, MAIN_DATE + " = ?", new String[] {date }, null, null, null, null);
		if ((cursor.getCount() > 0) && (cursor != null)) {
			cursor.moveToFirst();

		} else {
			cursor.close();
			db.close();
			return null;

		}
		return cursor;
	}

	/**
	 * Counts the days of the seven days ending at the given day that have
	 * entries in TABLE_MAIN.
	 */
	public int getWeeklyEntryFromMain(Calendar myCal) {
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = null;
		int count=0;
		SimpleDateFormat sdf1 = new SimpleDateFormat("dd-MM-yyyy",Locale.UK);
		// Working on a clone keeps the caller's Calendar unchanged while the loop walks back one
		// day at a time.
		Calendar cal = (Calendar) myCal.clone();
			for(int i = 7;i>=1;i--)
			{
			
				// The first pass (i equal to 7) uses the given day itself and each later pass
				// steps back one day, so the seven passes cover that day and the six before it.
				if(i!=7)
				{
					cal.add(Calendar.DAY_OF_YEAR, -1);
				}
				sdf1.format(cal.getTime());
				// The date string is built from raw fields with no zero padding, and
				// Calendar.MONTH counts from 0, which the increment turns into the usual month
				// number: day 5 with month index 2 gives 5-3 followed by the year, so only rows
				// stored in that same unpadded form are counted.
				int dd = cal.get(Calendar.DAY_OF_MONTH);
				int mm = cal.get(Calendar.MONTH);
				if (mm == 12) {
					mm = 1;
				} else {
					mm++;
				}
				int yy = cal.get(Calendar.YEAR);
				String dateString =dd+"-"+mm+"-"+yy;
				// Each computed date and the running count are written at error log level.
				Log.e("Date converted is :", dateString);
			
				// A day with one or more rows adds exactly one, so the result runs from 0 to 7
				// however many rows a day holds.
				cursor = db.query(TABLE_MAIN, new String[] { MAIN_DATE, MAIN_CATEGORY, MAIN_PACKAGE_NAME,
						MAIN_TOTAL_TIME }, "date = ?", new String[] {dateString }, null, null, null, null);
				if ((cursor.getCount() > 0) && (cursor != null)) {
					count++;

				}
				// Each per-day cursor is closed inside the loop, while the database is closed once
				// after all seven queries.
				cursor.close();
				
				Log.e("Count at "+String.valueOf(i), String.valueOf(count));
			}	
			db.close();
				
		return count;
	}

	/**
	 * Returns an open cursor on the first of every stored application, or null when the table is
	 * empty; on success the database stays open and the caller must close the cursor.
	 */
	public Cursor getApplication() {
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.query(TABLE_APP, new String[] { APP_PACKAGE_NAME, APP_APP_NAME, APP_CATEGORY }, null, null,
				null, null, null, null);
		if ((cursor.getCount() > 0) && (cursor != null)) {
			cursor.moveToFirst();

		} else {
			// returns null if no application is stored.
			cursor.close();
			db.close();
			return null;
		}
		return cursor;
	}

	/**
	 * Builds a TableApplication from the first row with this package name; any duplicate row after
	 * it is ignored.
	 */
	public TableApplication getApplication(String app_package_name) {
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.query(TABLE_APP, new String[] { APP_PACKAGE_NAME, APP_APP_NAME, APP_CATEGORY },
				APP_PACKAGE_NAME + "=?", new String[] { app_package_name }, null, null, null, null);

		if ((cursor.getCount() > 0) && (cursor != null)) {
			cursor.moveToFirst();
			TableApplication installedApplication = new TableApplication(cursor.getString(0), cursor.getString(1),
					cursor.getString(2));
			cursor.close();
			db.close();
			return installedApplication;
		} else {
			// returns null if no application is found for the package name.
			cursor.close();
			db.close();
			return null;
		}
	}

	/**
	 * Returns an object only when a stored name equals the given text exactly, otherwise null.
	 */
	public TableCategory getCategory(String category) {
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.query(TABLE_CATEGORY, new String[] { CATEGORY_CATEGORY_NAME }, CATEGORY_CATEGORY_NAME + "=?",
				new String[] { category }, null, null, null, null);

		if ((cursor.getCount() > 0) && (cursor != null)) {
			cursor.moveToFirst();
			TableCategory tableCategory = new TableCategory(cursor.getString(0));
			cursor.close();
			db.close();
			return tableCategory;
		} else {
			// returns null if no category is found for the name.
			cursor.close();
			db.close();
			return null;
		}
	}

	/**
	 * Returns null, not an empty list, when the table has no rows, so callers must check for null
	 * before iterating.
	 */
	public List<TableCategory> getAllCategory() {
		List<TableCategory> categories = new ArrayList<TableCategory>();
		String selectQuery = "SELECT  * FROM " + TABLE_CATEGORY;

		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);

		if (cursor.getCount() > 0) {
			if (cursor.moveToFirst()) {
				do {
					TableCategory category = new TableCategory();
					category.setCategoryName(cursor.getString(0));

					categories.add(category);
				} while (cursor.moveToNext());
			}
			cursor.close();
			db.close();
		} else {
			cursor.close();
			db.close();
			categories = null;
		}
		return categories;

	}

	/**
	 * Returns the first temp row for the package whatever its date; with no ORDER BY, which row
	 * comes first among several is left to SQLite.
	 */
	public TableTemp getApplicationFromTemp(String app_package_name) {
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.query(TABLE_TEMP,
				new String[] { TEMP_DATE, TEMP_CATEGORY, TEMP_PACKAGE_NAME, TEMP_START_TIME, TEMP_END_TIME },
				TEMP_PACKAGE_NAME + "=?", new String[] { app_package_name }, null, null, null, null);

		if ((cursor.getCount() > 0) && (cursor != null)) {
			cursor.moveToFirst();
			TableTemp tempEntry = new TableTemp(cursor.getString(0), cursor.getString(1),
					cursor.getString(2), cursor.getString(3), cursor.getString(4));
			cursor.close();
			db.close();
			return tempEntry;
		} else {
			// returns null if no entry is found for the package name.
			cursor.close();
			db.close();
			return null;
		}
	}
	
	/**
	 * Copies the five columns of the first time row for this exact date text in schema order; null
	 * when none exists.
	 */
	public TableTime getTimeFromTimeTable(String Date) {
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.query(TABLE_TIME,
				new String[] { TIME_DATE, TIME_START_HOUR, TIME_START_MINUTE, TIME_END_HOUR, TIME_END_MINUTE },
				TIME_DATE + "= ? ", new String[] { Date }, null, null, null, null);

		if ((cursor.getCount() > 0) && (cursor != null)) {
			cursor.moveToFirst();
			TableTime tableTime = new TableTime(cursor.getString(0), cursor.getString(1),
					cursor.getString(2), cursor.getString(3), cursor.getString(4));
			cursor.close();
			db.close();
			return tableTime;
		} else {
			// returns null if no entry is found for the date.
			cursor.close();
			db.close();
			return null;
		}
	}

	/**
	 * Like getAllCategory, returns null instead of an empty list when the temp table is empty.
	 */
	public List<TableTemp> getAllAppsFromTemp() {
		List<TableTemp> tempEntries = new ArrayList<TableTemp>();
		String selectQuery = "SELECT  * FROM " + TABLE_TEMP;

		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);

		if (cursor.getCount() > 0) {
			if (cursor.moveToFirst()) {
				do {
					TableTemp tempEntry = new TableTemp();
					tempEntry.setDate(cursor.getString(0));
					tempEntry.setCategory(cursor.getString(1));
					tempEntry.setPackageName(cursor.getString(2));
					tempEntry.setStartTime(cursor.getString(3));
					tempEntry.setEndTime(cursor.getString(4));

					tempEntries.add(tempEntry);
				} while (cursor.moveToNext());
			}
			cursor.close();
			db.close();
		} else {
			cursor.close();
			db.close();
			tempEntries = null;
		}
		return tempEntries;

	}

	/**
	 * Unlike the temp and category readers, returns an empty list rather than null when the table
	 * is empty.
	 */
	public List<TableApplication> getAllApps() {
		List<TableApplication> installedApplications = new ArrayList<TableApplication>();
		String selectQuery = "SELECT  * FROM " + TABLE_APP;

		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);

		if (cursor.moveToFirst()) {
			do {
				TableApplication application = new TableApplication();
				application.setPackageName(cursor.getString(0));
				application.setAppName(cursor.getString(1));
				application.setCategory(cursor.getString(2));

				installedApplications.add(application);
			} while (cursor.moveToNext());
		}

		cursor.close();
		db.close();
		return installedApplications;
	}

	/**
	 * The date is bound as a parameter, not concatenated; the result is empty, not null, when no
	 * row has that date.
	 */
	public List<TableMain> getAllMainData(String date) {
		List<TableMain> mainEntries = new ArrayList<TableMain>();
		String selectQuery = "SELECT  * FROM " + TABLE_MAIN + " WHERE " + MAIN_DATE + " = ?";

		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, new String[] { date });

		if (cursor.moveToFirst()) {
			do {
				TableMain mainEntry = new TableMain();
				mainEntry.setDate(cursor.getString(0));
				mainEntry.setCategory(cursor.getString(1));
				mainEntry.setPackageName(cursor.getString(2));
				mainEntry.setTotalTime(cursor.getString(3));

				mainEntries.add(mainEntry);
			} while (cursor.moveToNext());
		}

		cursor.close();
		db.close();

		return mainEntries;
	}
	/**
	 * GROUP BY date with SELECT * yields one row per distinct date; the category, package and
	 * total time in each come from one row of that date's group, and SQLite does not specify
	 * which.
	 */
	public List<TableMain> getUniqueMainData() {
		List<TableMain> mainEntries = new ArrayList<TableMain>();
		String selectQuery = "SELECT  * FROM " + TABLE_MAIN + " GROUP BY date";

		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);

		if (cursor.moveToFirst()) {
			do {
				TableMain mainEntry = new TableMain();
				mainEntry.setDate(cursor.getString(0));
				mainEntry.setCategory(cursor.getString(1));
				mainEntry.setPackageName(cursor.getString(2));
				mainEntry.setTotalTime(cursor.getString(3));

				mainEntries.add(mainEntry);
			} while (cursor.moveToNext());
		}

		cursor.close();
		db.close();

		return mainEntries;
	}

	/**
	 * Returns every rejected package, or an empty list when none; a package appears as many times
	 * as it was inserted.
	 */
	public List<TableReject> getAllRejectedApps() {
		List<TableReject> rejectedapp = new ArrayList<TableReject>();
		String selectQuery = "SELECT  * FROM " + TABLE_REJECT;

		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);
		if (cursor.moveToFirst()) {
			do {
				TableReject rejectedApp = new TableReject();
				rejectedApp.setPackageName(cursor.getString(0));
				rejectedapp.add(rejectedApp);
			} while (cursor.moveToNext());
		}
		cursor.close();
		db.close();
		return rejectedapp;
	}

	/**
	 * Updating the end time in TABLE_TEMP.
	 * 
	 * @param end_time
	 * @param date
	 * @param package_name
	 * @return the number of rows updated
	 */
	public int updateTempTable(String end_time, String date, String package_name) {
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put(TEMP_END_TIME, end_time);

		// updating row which is queried by package name and date.
		int result = db.update(TABLE_TEMP, values, TEMP_DATE + " = ?" + " AND " + TEMP_PACKAGE_NAME + " = ?",
				new String[] { date, package_name });
		// Every row with this date and package gets the new end time; a result of 0 means no row
		// matched, and nothing is inserted.
		db.close();

		return result;
	}

	/**
	 * 
	 * @param total_time
	 * @param date
	 * @param package_name
	 * @return the number of rows updated
	 */
	public int updateMainTable(String total_time, String date, String package_name) {
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();
		// The new total replaces the stored text; no addition to the old value happens here.
		values.put(MAIN_TOTAL_TIME, total_time);

		// updating row which is queried by package name and date.
		int result = db.update(TABLE_MAIN, values, MAIN_DATE + " = ?" + " AND " + MAIN_PACKAGE_NAME + " = ?",
				new String[] { date, package_name });
		// Returns 0 when no row has this date and package, since update never inserts.
		db.close();

		return result;
	}

	/**
	 * Overwrites all four hour and minute values of every row with this date; a result of 0 means
	 * none exists and addToTime is needed to create one.
	 */
	public int updateTimeTable(String date,String startHour, String startMinute, String endHour, String endMinute) {
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put(TIME_START_HOUR, startHour);
		values.put(TIME_START_MINUTE, startMinute);
		values.put(TIME_END_HOUR, endHour);
		values.put(TIME_END_MINUTE, endMinute);

		// updating row which is queried by date.
		int result = db.update(TABLE_TIME, values, TIME_DATE + " = ? ", new String[] { date });
		db.close();
		return result;
	}
	
	/**
	 * Emptying TABLE_TEMP
	 * 
	 * @return the number of rows deleted
	 */
	public int deleteFromTemp() {
		SQLiteDatabase db = this.getWritableDatabase();
		// With a null where clause every temp row is removed.
		int number = db.delete(TABLE_TEMP, null, null);
		db.close();
		return number;
	}

	/**
	 * Deletes this package's main rows for all dates, not for a single day.
	 */
	public int deleteFromMain(String package_name) {
		SQLiteDatabase db = this.getWritableDatabase();
		int number = db.delete(TABLE_MAIN, MAIN_PACKAGE_NAME + " = ? ", new String[] { package_name });
		db.close();
		return number;
	}

	/**
	 * Removes every time row whose date text equals the argument.
	 */
	public int deleteFromTime(String Date) {
		SQLiteDatabase db = this.getWritableDatabase();
		int number = db.delete(TABLE_TIME, TIME_DATE + " = ? ", new String[] { Date });
		db.close();
		return number;
	}

	/**
	 * Removes all application rows with this package name, duplicates included.
	 */
	public int deleteFromApp(String package_name) {
		SQLiteDatabase db = this.getWritableDatabase();

		// deleting row which is queried by package name .
		int result = db.delete(TABLE_APP, APP_PACKAGE_NAME + " = ? ", new String[] { package_name });
		db.close();
		return result;
	}

	/**
	 * Removes temp rows whose end time is the text "0" and main rows whose total time is "0",
	 * returning the combined count; since the columns are TEXT, values such as "00" do not match.
	 */
	public int deleteUnncecessoryData() {
		SQLiteDatabase db = this.getWritableDatabase();
		int numberTemp = db.delete(TABLE_TEMP, TEMP_END_TIME + " = ? ", new String[] { String.valueOf(0) });
		int numberMain = db.delete(TABLE_MAIN, MAIN_TOTAL_TIME + " = ? ", new String[] { String.valueOf(0) });

		db.close();
		return numberMain + numberTemp;

	}

}
