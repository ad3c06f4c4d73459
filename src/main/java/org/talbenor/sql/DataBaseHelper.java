/*
 * Keeps one lazily created open helper and the database it last opened, and passes every query,
 * insert, update, delete and transaction call straight to that database. openSqlHelper must run
 * before any other call, because mDatabase is null until then and again after closeSqlHelper.
 */
package org.talbenor.sql;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

/**
 * The one open connection to the app database (SQLiteClient.DATABASE_NAME at DATABASE_VERSION,
 * built by SQLiteOpenDataBaseHelper). SQLiteHelper opens it, runs one call's steps through it and
 * closes it again, all under its own lock.
 */
public class DataBaseHelper {

	private static DataBaseHelper mInstance;
	
	private SQLiteOpenDataBaseHelper mOpenHelper;
	private SQLiteDatabase mDatabase;
	
	private DataBaseHelper() {
	}
	
	public static synchronized DataBaseHelper getInstance() {
		if (mInstance == null) {
			mInstance = new DataBaseHelper();
		}
		return mInstance;
	}
	
	public void openSqlHelper(Context context) {
		if (mOpenHelper == null) {
			// Created once and kept after close, so later opens reuse it. It is given the
			// application context, so a screen passed in as context is not held by the singleton.
			mOpenHelper = new SQLiteOpenDataBaseHelper(context.getApplicationContext(),
					SQLiteClient.DATABASE_NAME, null, SQLiteClient.DATABASE_VERSION);
		}
		// Each call opens the database, or creates and upgrades it, through the helper.
		mDatabase = mOpenHelper.getWritableDatabase();
	}
	
	public void closeSqlHelper() {
		if (mOpenHelper != null) {
			// Closing the helper closes its database. Clearing mDatabase makes a later call
			// without openSqlHelper fail with a NullPointerException rather than reach a closed
			// handle.
			mOpenHelper.close();
		}
		mDatabase = null;
	}
	
	public void beginTransaction() {
		mDatabase.beginTransaction();
	}
	
	/**
	 * Commits what ran since beginTransaction. The callers catch the errors of their steps
	 * themselves, so whatever was written before an error is kept.
	 */
	public void endTransaction() {
		try {
			mDatabase.setTransactionSuccessful();
		} finally {
			// This is in finally, so the transaction is ended even if marking it successful
			// throws.
			mDatabase.endTransaction();
		}
	}
	
	public SQLiteStatement compileStatement(String sql) {
		return mDatabase.compileStatement(sql);
	}
	
	public void execSQL(String sql) {
		mDatabase.execSQL(sql);
	}
	
	public Cursor getCursor(String sql) {
		// The caller owns the returned cursor and must close it. The sql runs as given, with no
		// selection arguments.
		return mDatabase.rawQuery(sql, null);
	}
	
	public Cursor getCursor(String table, String[] columns, String selection, String[] selectionArgs,
			String groupBy, String having, String orderBy) {
		return mDatabase.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
	}
	
	public Cursor getCursor(String table, String[] columns, String selection, String[] selectionArgs,
			String groupBy, String having, String orderBy, String limit) {
		return mDatabase.query(table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
	}
	
	/**
	 * The row id of the new row, or -1 on failure.
	 */
	public long insert(String table, String nullColumnHack, ContentValues values) {
		return mDatabase.insert(table, nullColumnHack, values);
	}
	
	/**
	 * The number of rows changed.
	 */
	public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
		return mDatabase.update(table, values, whereClause, whereArgs);
	}
	
	/**
	 * The number of rows deleted.
	 */
	public int delete(String table, String whereClause, String[] whereArgs) {
		return mDatabase.delete(table, whereClause, whereArgs);
	}
}
