/*
 * Manages the "PrankDB" SQLite file, which holds one table of call entries. Each row is one
 * CallItem with an autoincremented id. Android calls onCreate the first time the file is opened
 * and onUpgrade when DATABASE_VERSION rises. addCallItem opens the writable database, inserts one
 * row and closes it again on every call.
 */
package com.caltalor.call_20117.bent_stamg;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MySQLiteHelper extends SQLiteOpenHelper {

	// StartActivity checks for this file name before seeding the call items.
	private static final String DATABASE_NAME = "PrankDB";
	/**
	 * Raising this makes onUpgrade run on existing installs, and onUpgrade erases every stored
	 * call entry.
	 */
	private static final int DATABASE_VERSION = 1;

	private static final String TABLE_CALLS = "calls";

	public MySQLiteHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE_CALLS
				+ " (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, number TEXT, image TEXT, type INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// The table is dropped and rebuilt, so existing rows are discarded, not migrated.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_CALLS);
		onCreate(db);
	}

	public void addCallItem(CallItem callItem) {
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put("name", callItem.getName());
		values.put("number", callItem.getNumber());
		values.put("image", callItem.getImage());
		values.put("type", callItem.getType());

		// A failed insert returns -1 instead of throwing, and that result is not read here.
		db.insert(TABLE_CALLS, null, values);
		db.close();
	}
}
