/*
 * Serves the ibox_apps SQLite table through a ContentProvider. The database is opened once into a
 * static field shared by every instance, and the table is created if absent. Query, delete and
 * update take either the whole-table URI or a single-row URI, narrowing the row URI to that id.
 * Insert always writes to the table, returns the new row's URI and notifies observers.
 */
package com.yp.ibox.toolbox;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

public class YBOXAppsProvider extends ContentProvider{
	private static final String TAG="AppsProvider";
	private static SQLiteDatabase mDB;
	
	
	@Override
	public boolean onCreate() {
		// The static handle is reused once opened, so a second provider instance skips opening and
		// creating.
		if(mDB==null){
			mDB=getContext().openOrCreateDatabase(YBOXAppsColumns.TB_NAME,android.content.Context.MODE_PRIVATE,null);
			createTablesIfNotExists();
		}
		return (mDB==null)?false:true;
	}
	
	private static void createTablesIfNotExists(){
			// IF NOT EXISTS leaves an existing table untouched; id INTEGER PRIMARY KEY is SQLite's
			// rowid, so inserts without an id get one assigned.
			mDB.execSQL("CREATE TABLE IF NOT EXISTS "+YBOXAppsColumns.TB_NAME+" ("+ YBOXAppsColumns._ID+" INTEGER PRIMARY KEY,"
			+ YBOXAppsColumns.PACKAGENAME+" VARCHAR,"
			+ YBOXAppsColumns.POSITION+" INT)");
		}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		qb.setTables(YBOXAppsColumns.TB_NAME);
		
		// A URI that matches neither pattern gets no extra filter, so it queries the whole table.
		switch(YBOXAppsColumns.uriMatcher.match(uri))
		{
			case YBOXAppsColumns.APPS:
				break;
			case YBOXAppsColumns.APPS_ID:
				// For ibox_apps/5 the path segments are ["ibox_apps", "5"], so index 1 is the row
				// id.
				String id=uri.getPathSegments().get(1);
				qb.appendWhere(YBOXAppsColumns._ID+"="+id);
				break;
		}
		
		// Rows come back in id order unless the caller asks otherwise.
		if(TextUtils.isEmpty(sortOrder))
			sortOrder=YBOXAppsColumns._ID;
		
		return qb.query(mDB, projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public String getType(Uri uri) {
		switch(YBOXAppsColumns.uriMatcher.match(uri))
		{
			case YBOXAppsColumns.APPS:
				return "vnd.android.cursor.dir/vnd.youpin.ibox";
			case YBOXAppsColumns.APPS_ID:
				return "vnd.android.cursor.item/vnd.youpin.ibox";
			default:
				throw new IllegalArgumentException("Unsupported URI: "+uri);
		}
		
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) 
	{
		// The uri argument is not checked; SQLite returns -1 on failure, which the rowId > 0 test
		// turns into an SQLException.
		long rowId=mDB.insert(YBOXAppsColumns.TB_NAME, null, values);
		
		if(rowId>0)
		{
			Uri newUri=ContentUris.withAppendedId(YBOXAppsColumns.CONTENT_URI, rowId);
			getContext().getContentResolver().notifyChange(newUri, null);
			Log.d(TAG+"insert", newUri.toString());
			return newUri;
		}
		
		throw new SQLException("Failed to insert row into "+uri);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int count;
		switch(YBOXAppsColumns.uriMatcher.match(uri))
		{
			case YBOXAppsColumns.APPS:
				count=mDB.delete(YBOXAppsColumns.TB_NAME, selection, selectionArgs);
				break;
			case YBOXAppsColumns.APPS_ID:
				String id=uri.getPathSegments().get(1);
				// The caller's selection is dropped for a row URI, and only the id condition
				// applies.
				count=mDB.delete(YBOXAppsColumns.TB_NAME,
							YBOXAppsColumns._ID+"="+id,
							selectionArgs);
				break;
			default:
				throw new IllegalArgumentException("Unsupported URI: "+uri);
		}
		return count;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) 

	{		
		Log.d(TAG+"update", values.toString());
		Log.d(TAG+"update", uri.toString());
		int count;
		switch(YBOXAppsColumns.uriMatcher.match(uri))
		{
			case YBOXAppsColumns.APPS:
				Log.d(TAG+"update", "1");
				count=mDB.update(YBOXAppsColumns.TB_NAME, values, selection, selectionArgs);
				break;
			case YBOXAppsColumns.APPS_ID:
				String id=uri.getPathSegments().get(1);
				Log.d(TAG+"update", id+"");
				// As in delete, a row URI replaces the caller's selection with the id condition;
				// the count returned is the number of rows changed.
				count=mDB.update(YBOXAppsColumns.TB_NAME,values,
								YBOXAppsColumns._ID+"="+id,
								selectionArgs);
				break;
			default:
				throw new IllegalArgumentException("Unsupported URI: "+uri);
		}
		return count;
	}

}
