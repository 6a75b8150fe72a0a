/*
 * Exercises YBOXAppsProvider through the application's ContentResolver. Rows are inserted with a
 * package name and position, then read back as "package:position" strings. They are updated and
 * deleted both by a row's own URI and by selection over the whole table.
 */
package com.yp.ibox.toolbox;

import static org.junit.Assert.*;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.yp.ibox.Box;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** The toolbox apps table behind content://youpin.ibox.contentproviders/ibox_apps. */
@RunWith(RobolectricTestRunner.class)
public class YBOXAppsProviderTest {
	private final ContentResolver resolver = Box.app().getContentResolver();

	@Before
	public void setUp() {
		// mDB is set to null by reflection before the provider is registered for its authority, so
		// each test starts without a database reference left by a previous test.
		ReflectionHelpers.setStaticField(YBOXAppsProvider.class, "mDB", null);
		Robolectric.setupContentProvider(YBOXAppsProvider.class, YBOXAppsColumns.AUTHORITY);
	}

	private Uri insert(String packageName, int position) {
		ContentValues values = new ContentValues();
		values.put(YBOXAppsColumns.PACKAGENAME, packageName);
		values.put(YBOXAppsColumns.POSITION, position);
		// The returned URI names the new row and is used below for single-row calls.
		return resolver.insert(YBOXAppsColumns.CONTENT_URI, values);
	}

	/** The rows of the table (or of one row's URI) as "package:position", in id order. */
	private String rows(Uri uri) {
		StringBuilder rows = new StringBuilder();
		Cursor cursor = resolver.query(uri, null, null, null, null);
		// Each row appends "package:position "; the final trim drops the last space.
		while (cursor.moveToNext()) {
			rows.append(cursor.getString(cursor.getColumnIndex(YBOXAppsColumns.PACKAGENAME))).append(':')
					.append(cursor.getInt(cursor.getColumnIndex(YBOXAppsColumns.POSITION))).append(' ');
		}
		cursor.close();
		return rows.toString().trim();
	}

	/** Rows are inserted, read back, updated and deleted through the resolver, all or by id. */
	@Test
	public void insertQueryUpdateDelete() {
		Uri first = insert("p.a", 1);
		Uri second = insert("p.b", 2);
		assertEquals("p.a:1 p.b:2", rows(YBOXAppsColumns.CONTENT_URI));
		assertEquals("p.b:2", rows(second));
		ContentValues moved = new ContentValues();
		moved.put(YBOXAppsColumns.POSITION, 5);
		// Updating through first's URI changes one row, p.a, to position 5.
		assertEquals(1, resolver.update(first, moved, null, null));
		assertEquals(1, resolver.delete(second, null, null));
		assertEquals("p.a:5", rows(YBOXAppsColumns.CONTENT_URI));
		// Deleting by selection on package "p.a" removes the last row, so the table reads as an
		// empty string.
		assertEquals(1, resolver.delete(YBOXAppsColumns.CONTENT_URI, YBOXAppsColumns.PACKAGENAME + "=?", new String[] {"p.a"}));
		assertEquals("", rows(YBOXAppsColumns.CONTENT_URI));
	}
}
