/*
 * SQLite helper that wraps the writable database. open() must run before insert, delete, query or
 * update, because they all use the db field, which stays null until then.
 */
package com.eltetor.yese.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's SQLite database. No code names a table, so none is created.
 */
public class DataBaseImpl extends SQLiteOpenHelper {
	private static final String DB_NAME = "itotem.db";
	private SQLiteDatabase db;

	public DataBaseImpl(Context context) {
		// Version 1; raising it would call onUpgrade, which changes nothing.
		super(context, DB_NAME, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public void open() {
		db = getWritableDatabase();
	}

	/**
	 * nullHack is passed on as SQLite's null-column hack; the result is the new row id, or -1 on
	 * failure.
	 */
	public long insert(ContentValues cv, String table, String nullHack) {
		return db.insert(table, nullHack, cv);
	}

	public int delete(String table, String where, String[] args) {
		return db.delete(table, where, args);
	}

	public Cursor query(String table, String[] columns, String where, String[] args, String groupBy,
			String having, String order) {
		return db.query(table, columns, where, args, groupBy, having, order);
	}

	public int update(String table, ContentValues cv, String where, String[] args) {
		return db.update(table, cv, where, args);
	}
}
