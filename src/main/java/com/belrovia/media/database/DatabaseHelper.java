/*
 * Opens the SQLite file named by the caller at schema version 1 and creates the apppackage table
 * when that file is first made.
 */
package com.belrovia.media.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

	public DatabaseHelper(Context context, String name) {
		super(context, name, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		String dbSql="create table apppackage (id integer primary key autoincrement,name varchar(30),number varchar(20),url varchar(30),times varchar(20))";
		db.execSQL(dbSql);
	}

	/**
	 * This is empty, so raising the version number would leave an existing table unchanged.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

}
