/*
 * Reads and writes rows of the apppackage table through a DatabaseHelper bound to a database name
 * the caller chooses. Each method opens the database, runs one query or statement and closes it
 * again, so no connection is kept between calls.
 */
package com.belrovia.media.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class PackageDao {
	private DatabaseHelper databaseHelper;
	Context context;

	public PackageDao(Context context,String name) {
		this.context=context;
		databaseHelper = new DatabaseHelper(context,name);
	}
	
	public List<AppPackage> findAll() {
		Log.e("获取全部的查询信\ufffd?--findAll----", "--------");
		SQLiteDatabase db = databaseHelper.getReadableDatabase();
		List<AppPackage> list = new ArrayList<AppPackage>();
		// Ordering by id descending lists the most recently inserted rows first, because id is an
		// autoincrement key.
		Cursor c = db.query("apppackage", null,null,null,null,null, "id desc");
		while (c.moveToNext()) {
			AppPackage appPackage=new AppPackage();
			int id = c.getInt(c.getColumnIndex("id"));
			String name = c.getString(c.getColumnIndex("name"));
			String number=c.getString(c.getColumnIndex("number"));
			String url=c.getString(c.getColumnIndex("url"));
			String time=c.getString(c.getColumnIndex("times"));
			Log.e("获取全部的查询信\ufffd?--number----", number+"--"+name);
			appPackage.setId(id);
			appPackage.setName(name);
			appPackage.setNumber(number);
			appPackage.setUrl(url);
			appPackage.setTimes(time);
			list.add(appPackage);
		}
		c.close();
		db.close(); // 释放数据库资源
		return list;
	}
	
	public void insert(String name,String number,String url,String times) {
		SQLiteDatabase db = databaseHelper.getWritableDatabase();
		// Values go in as bound arguments, so quotes in names or URLs need no escaping, and SQLite
		// fills in id.
		db.execSQL("insert into apppackage (name , number , url , times) values (?,?,?,?)",
				new Object[] {name,number,url,times });
		db.close();
	}
	

	public boolean isExists(String name) {
		SQLiteDatabase db = databaseHelper.getReadableDatabase();
		boolean exists=false;
		Cursor c = db.rawQuery("select * from apppackage where name=?",
				new String[] { name });
		// Any matching row makes the result true, so duplicates count the same as one match; the
		// name must match exactly.
		if (c.moveToNext())
			exists=true;
		c.close();
		db.close();
		return exists;
	}

	public void deleteDatabase(String title) {
		SQLiteDatabase db = databaseHelper.getReadableDatabase();
		// Removes the whole database file named title through the Context, not just its rows.
		context.deleteDatabase(title);
		db.close();
	}

}
