/*
 * Single SQLiteOpenHelper for the process, built on the application context, with two tables at
 * version 1. settings keeps one row holding the stop_when_screen_off flag. special_apps keeps one
 * row per package, with white and stop stored as 0 or 1. The query and save methods are
 * synchronized on the instance, so the service's callers never interleave writes. release closes
 * the database and clears the instance, and the next getInstance builds a fresh helper.
 */
package com.quadevik.easy.rootappkiller.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.quadevik.easy.rootappkiller.settings.SettingsContract;
import com.quadevik.easy.rootappkiller.settings.SettingsInfo;
import com.quadevik.easy.rootappkiller.special.SpecialAppInfo;

import java.util.ArrayList;

/**
 * The app's one database: the settings row and the special (protected / auto-kill) apps.
 */
public class DataHelper extends SQLiteOpenHelper {
	private static final String DATABASE_NAME = "rootappkiller.db";
	private static final String TABLE_SETTINGS = "settings";
	private static final String TABLE_SPECIAL_APPS = "special_apps";
	private static final String COLUMN_PACKAGE = "package";
	private static final String COLUMN_WHITE = "white";
	private static final String COLUMN_STOP = "stop";

	/**
	 * Read and written only inside the static synchronized methods, so only one helper exists at a
	 * time.
	 */
	private static DataHelper instance;

	private DataHelper(Context context) {
		super(context, DATABASE_NAME, null, 1);
	}

	public static synchronized DataHelper getInstance(Context context) {
		if (instance == null)
			instance = new DataHelper(context.getApplicationContext());
		return instance;
	}

	/**
	 * Closes the database; the next getInstance opens it again.
	 */
	public static synchronized void release() {
		if (instance != null)
			instance.close();
		instance = null;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// package is the primary key of special_apps, so a package has at most one row;
		// saveSpecialApp relies on this to overwrite it.
		db.execSQL("CREATE TABLE " + TABLE_SETTINGS + " (" + SettingsContract._ID
				+ " INTEGER PRIMARY KEY AUTOINCREMENT, stop_when_screen_off INTEGER NOT NULL DEFAULT 0)");
		db.execSQL("CREATE TABLE " + TABLE_SPECIAL_APPS + " (" + COLUMN_PACKAGE + " TEXT PRIMARY KEY, "
				+ COLUMN_WHITE + " INTEGER NOT NULL DEFAULT 0, " + COLUMN_STOP + " INTEGER NOT NULL DEFAULT 0)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * The stored settings; a default row is stored first when there is none.
	 */
	public synchronized SettingsInfo querySettings() {
		// Opened writable even for reading, because a default row may have to be inserted below.
		SQLiteDatabase db = getWritableDatabase();
		SettingsInfo settings = new SettingsInfo();
		// The limit "1" reads only the first row, if there are several.
		Cursor cursor = db.query(TABLE_SETTINGS, null, null, null, null, null, null, "1");
		try {
			if (cursor.moveToFirst()) {
				settings.readFromCursor(cursor);
				// Returning inside try still runs the finally block, so the cursor is closed on
				// both paths.
				return settings;
			}
		} finally {
			cursor.close();
		}
		ContentValues values = new ContentValues();
		settings.fillContentValues(values);
		// The new row id comes from insert; SQLiteDatabase.insert returns -1 when the insert
		// fails.
		settings.setRowId(db.insert(TABLE_SETTINGS, null, values));
		return settings;
	}

	public synchronized void saveSettings(SettingsInfo settings) {
		if (settings == null)
			return;
		SQLiteDatabase db = getWritableDatabase();
		ContentValues values = new ContentValues();
		settings.fillContentValues(values);
		// There is one settings row.
		if (db.update(TABLE_SETTINGS, values, null, null) == 0)
			db.insert(TABLE_SETTINGS, null, values);
	}

	public synchronized ArrayList<SpecialAppInfo> querySpecialApps() {
		ArrayList<SpecialAppInfo> apps = new ArrayList<SpecialAppInfo>();
		Cursor cursor = getWritableDatabase().query(TABLE_SPECIAL_APPS, null, null, null, null, null, null);
		try {
			while (cursor.moveToNext()) {
				// Columns are looked up by name, so their order in the table does not matter; only
				// the value 1 reads as true.
				SpecialAppInfo info = new SpecialAppInfo(cursor.getString(cursor.getColumnIndex(COLUMN_PACKAGE)));
				info.setInWhiteList(cursor.getInt(cursor.getColumnIndex(COLUMN_WHITE)) == 1);
				info.setInStopList(cursor.getInt(cursor.getColumnIndex(COLUMN_STOP)) == 1);
				apps.add(info);
			}
		} finally {
			cursor.close();
		}
		return apps;
	}

	/**
	 * Stores the package's flags; a package on neither list is removed.
	 */
	public synchronized void saveSpecialApp(SpecialAppInfo info) {
		SQLiteDatabase db = getWritableDatabase();
		// Deleting packages that are on neither list keeps only packages with at least one flag
		// set in the table.
		if (!info.isInWhiteList() && !info.isInStopList()) {
			db.delete(TABLE_SPECIAL_APPS, COLUMN_PACKAGE + " = ?", new String[] { info.getPackageName() });
			return;
		}
		ContentValues values = new ContentValues();
		values.put(COLUMN_PACKAGE, info.getPackageName());
		values.put(COLUMN_WHITE, info.isInWhiteList() ? 1 : 0);
		values.put(COLUMN_STOP, info.isInStopList() ? 1 : 0);
		// CONFLICT_REPLACE overwrites the package's existing row, for example turning white=0,
		// stop=1 into white=1, stop=1.
		db.insertWithOnConflict(TABLE_SPECIAL_APPS, null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}
}
