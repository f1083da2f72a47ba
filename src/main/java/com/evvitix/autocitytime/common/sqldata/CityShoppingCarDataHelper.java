/*
 * Keeps the shopping cart in a local SQLite table with one row per product, keyed by aid, holding
 * its price, store details and quantity. Because aid is the primary key, inserting an aid already
 * present fails, so is_UserShopCar tells whether to insert a row or change its quantity with
 * updateNumber. getCityShoppingCarList rebuilds UserShopCarDetail objects from the rows.
 */
package com.evvitix.autocitytime.common.sqldata;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.evvitix.autocitytime.common.model.UserShopCarDetail;

import java.util.ArrayList;
import java.util.List;

/** 本地购物车 */
public class CityShoppingCarDataHelper extends SQLiteOpenHelper {

	private static final String TABLE = "city_shopping_car";

	public CityShoppingCarDataHelper(Context context) {
		// Database version 1; raising it runs onUpgrade.
		super(context, "city_shopping_car.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table " + TABLE + "(aid integer primary key, name text, sale real, "
				+ "status integer, img_url text, create_time text, store_id integer, "
				+ "store_logo text, store_name text, number integer)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// An upgrade drops the table and recreates it empty, so any stored cart rows are lost.
		db.execSQL("drop table if exists " + TABLE);
		onCreate(db);
	}

	/** 购物车中是否已有该商品 */
	public boolean is_UserShopCar(int aid) {
		Cursor cursor = getReadableDatabase().rawQuery(
				"select aid from " + TABLE + " where aid = ?", new String[] { "" + aid });
		try {
			// True when at least one row matches; the cursor is closed on every path.
			return cursor.moveToFirst();
		} finally {
			cursor.close();
		}
	}

	public boolean insertCityShoppingCar(UserShopCarDetail car) {
		ContentValues values = new ContentValues();
		values.put("aid", car.getAid());
		values.put("name", car.getName());
		values.put("sale", car.getSale());
		values.put("status", car.getStatus());
		values.put("img_url", car.getImgUrl());
		values.put("create_time", car.getCreateTime());
		values.put("store_id", car.getStoreId());
		values.put("store_logo", car.getStoreLogo());
		values.put("store_name", car.getStoreName());
		values.put("number", car.getNumber());
		// insert returns -1 on failure, such as a duplicate aid, and that maps to false.
		return getWritableDatabase().insert(TABLE, null, values) != -1;
	}

	public List<UserShopCarDetail> getCityShoppingCarList() {
		List<UserShopCarDetail> list = new ArrayList<UserShopCarDetail>();
		// Reads all columns of all rows with no ordering clause; an empty table gives an empty
		// list, never null.
		Cursor cursor = getReadableDatabase().query(TABLE, null, null, null, null, null, null);
		try {
			while (cursor.moveToNext()) {
				UserShopCarDetail car = new UserShopCarDetail();
				car.setAid(cursor.getInt(cursor.getColumnIndex("aid")));
				car.setName(cursor.getString(cursor.getColumnIndex("name")));
				car.setSale(cursor.getDouble(cursor.getColumnIndex("sale")));
				car.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
				car.setImgUrl(cursor.getString(cursor.getColumnIndex("img_url")));
				car.setCreateTime(cursor.getString(cursor.getColumnIndex("create_time")));
				car.setStoreId(cursor.getInt(cursor.getColumnIndex("store_id")));
				car.setStoreLogo(cursor.getString(cursor.getColumnIndex("store_logo")));
				car.setStoreName(cursor.getString(cursor.getColumnIndex("store_name")));
				car.setNumber(cursor.getInt(cursor.getColumnIndex("number")));
				list.add(car);
			}
		} finally {
			cursor.close();
		}
		return list;
	}

	public boolean updateNumber(int aid, int number) {
		ContentValues values = new ContentValues();
		values.put("number", number);
		// True only when a row with this aid existed; a missing aid changes nothing and returns
		// false.
		return getWritableDatabase().update(TABLE, values, "aid = ?", new String[] { "" + aid }) > 0;
	}

	public boolean deleteCityShoppingCar(int aid) {
		// Returns false when no row had this aid.
		return getWritableDatabase().delete(TABLE, "aid = ?", new String[] { "" + aid }) > 0;
	}
}
