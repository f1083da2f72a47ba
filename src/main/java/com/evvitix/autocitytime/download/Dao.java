/*
 * An SQLite helper for the download_info table in download.db, at schema version 1. getInstance
 * hands out one instance for the whole process, bound to the application context. A version
 * upgrade drops and recreates the table, which discards every stored download record. deleteAll
 * empties the table and keeps the schema.
 */
package com.evvitix.autocitytime.download;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** 下载记录数据库 */
public class Dao extends SQLiteOpenHelper {

	private static final String TABLE = "download_info";
	private static Dao dao;

	private Dao(Context context) {
		super(context, "download.db", null, 1);
	}

	/**
	 * synchronized, so two first calls at the same time cannot build two helpers.
	 */
	public static synchronized Dao getInstance(Context context) {
		if (dao == null) {
			// Holding the application context keeps the static instance from holding on to an
			// Activity.
			dao = new Dao(context.getApplicationContext());
		}
		return dao;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table " + TABLE + "(_id integer primary key autoincrement, "
				+ "url text, file_path text, complete_size integer, total_size integer)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("drop table if exists " + TABLE);
		onCreate(db);
	}

	/** 删除所有下载记录 */
	public synchronized void deleteAll() {
		// Null where-clause and arguments delete every row.
		getWritableDatabase().delete(TABLE, null, null);
	}
}
