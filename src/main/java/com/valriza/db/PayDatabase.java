/*
 * A thin SQLiteOpenHelper for one database at schema version 1. Callers pass table names,
 * selections and ContentValues straight to the platform's query, insert, update and delete. Each
 * call opens the readable or writable database on demand.
 */
package com.valriza.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.valriza.Config;

/**
 * The service's SQLite store. Table app_info keeps one row per registered app with its last
 * synced pay-SDK type and switch interval (milliseconds). Values are stored as plain text.
 */
public final class PayDatabase extends SQLiteOpenHelper {

	public PayDatabase(Context context) {
		// Version 1 has no upgrade steps, so raising it would run onUpgrade, which leaves the
		// table as it is.
		super(context, Config.DATABASE_NAME, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// IF NOT EXISTS makes a repeated create harmless. Since _id is the only key, nothing in
		// the schema stops two rows for the same app.
		db.execSQL("CREATE TABLE IF NOT EXISTS app_info (_id INTEGER PRIMARY KEY AUTOINCREMENT, app_id TEXT,"
				+ " package_name TEXT, app_channel TEXT, app_version TEXT, province TEXT, sdk_type INTEGER,"
				+ " switch_interval INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/** A null selection reads every row; the caller closes the cursor. */
	public Cursor query(String table, String selection, String[] args) {
		return getReadableDatabase().query(table, null, selection, args, null, null, null);
	}

	public long insert(String table, ContentValues values) {
		// Returns the new row id, or -1 when the insert fails, as SQLiteDatabase.insert does.
		return getWritableDatabase().insert(table, null, values);
	}

	public int update(String table, ContentValues values, String where, String[] args) {
		return getWritableDatabase().update(table, values, where, args);
	}

	public int delete(String table, String where, String[] args) {
		return getWritableDatabase().delete(table, where, args);
	}

	/** Gives back the text of a stored column value: values are kept as they were written. */
	public static String getDatabaseFile(String stored) {
		return stored;
	}
}
