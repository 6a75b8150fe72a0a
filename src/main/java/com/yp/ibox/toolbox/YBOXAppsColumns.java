package com.yp.ibox.toolbox;

import android.content.UriMatcher;
import android.net.Uri;
import android.provider.BaseColumns;

public class YBOXAppsColumns implements BaseColumns{
	public static final String TB_NAME = "ibox_apps";
	public static final String AUTHORITY = "youpin.ibox.contentproviders";
	/**
	 * Hides BaseColumns._ID, so the key column is named "id" rather than "_id".
	 */
	public static final String _ID = "id";
	public static final String PACKAGENAME = "package_name";
	public static final String POSITION = "position";
	public static final int APPS = 1;
	public static final int APPS_ID = 2;
	public static final UriMatcher uriMatcher;
	
	public static final Uri CONTENT_URI = Uri.parse("content://"
			+ AUTHORITY + "/" + TB_NAME);
	
	static{
		uriMatcher=new UriMatcher(UriMatcher.NO_MATCH);
		uriMatcher.addURI(AUTHORITY, TB_NAME,APPS);
		uriMatcher.addURI(AUTHORITY, TB_NAME+"/#", APPS_ID);
	}

}
