/*
 * Stand-in for the phone's contacts and call-log providers (authorities com.android.contacts and
 * call_log), which can't be had here. It keeps its rows in an SQLite database of its own: table
 * phone for the phone rows of ContactsContract and table calls for CallLog.Calls.
 */
package com.raldeza.android.EasyDialer.stubs;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.CallLog.Calls;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Base64;

public class ContactsStub extends ContentProvider
{
	private SQLiteDatabase db;

	/** Registers one provider for both authorities, as the phone has them. */
	public static ContactsStub install()
	{
		ContactsStub stub = Robolectric.setupContentProvider(ContactsStub.class, ContactsContract.AUTHORITY);
		ShadowContentResolver.registerProviderInternal(CallLog.AUTHORITY, stub);
		return stub;
	}

	@Override
	public boolean onCreate()
	{
		db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE phone (_id INTEGER PRIMARY KEY, contact_id INTEGER, display_name TEXT,"
				+ " data1 TEXT, data2 INTEGER, times_contacted INTEGER DEFAULT 0, data15 BLOB)");
		db.execSQL("CREATE TABLE calls (_id INTEGER PRIMARY KEY, number TEXT, date INTEGER,"
				+ " duration INTEGER DEFAULT 0, type INTEGER, name TEXT, numbertype INTEGER)");
		return true;
	}

	private static String table(Uri uri)
	{
		return CallLog.AUTHORITY.equals(uri.getAuthority()) ? "calls" : "phone";
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder)
	{
		// contacts/<id>/photo answers the photo of that contact
		if (uri.getPathSegments().get(0).equals("contacts"))
		{
			return db.query("phone", projection, "contact_id=? AND data15 IS NOT NULL",
					new String[] { uri.getPathSegments().get(1) }, null, null, null, "1");
		}
		return db.query(table(uri), projection, selection, args, null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values)
	{
		return ContentUris.withAppendedId(uri, db.insert(table(uri), null, values));
	}

	/** contacts/<id> removes all phone rows of that contact. */
	@Override
	public int delete(Uri uri, String selection, String[] args)
	{
		// Every delete here removes phone rows whose contact_id is the URI's last segment,
		// ignoring selection, args and authority. A call-log delete therefore never removes calls,
		// unlike the phone's call-log provider, which deletes the matching calls.
		return db.delete("phone", "contact_id=?", new String[] { uri.getLastPathSegment() });
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args)
	{
		return db.update(table(uri), values, selection, args);
	}

	@Override
	public String getType(Uri uri)
	{
		// Returns null for every URI, unlike the contacts provider, which reports a MIME type for
		// the URIs it serves.
		return null;
	}

	/** Adds a phone row as the contacts app does; photo may be null. */
	public static void addContact(ContentResolver cr, long contactId, String name, String number,
			int type, int timesContacted, byte[] photo)
	{
		ContentValues v = new ContentValues();
		v.put(Phone.CONTACT_ID, contactId);
		v.put(Phone.DISPLAY_NAME, name);
		v.put(Phone.NUMBER, number);
		v.put(Phone.TYPE, type);
		v.put("times_contacted", timesContacted);
		v.put(ContactsContract.CommonDataKinds.Photo.PHOTO, photo);
		cr.insert(Phone.CONTENT_URI, v);
	}

	/** Adds a call as the phone's dialer does, caching the name and number type of its contact. */
	public static void addCall(ContentResolver cr, String number, long date, int type)
	{
		ContentValues v = new ContentValues();
		v.put(Calls.NUMBER, number);
		v.put(Calls.DATE, date);
		v.put(Calls.TYPE, type);
		try (Cursor c = cr.query(Phone.CONTENT_URI, new String[] { Phone.DISPLAY_NAME, Phone.TYPE },
				Phone.NUMBER + "=?", new String[] { number }, null))
		{
			if (c.moveToFirst())
			{
				v.put(Calls.CACHED_NAME, c.getString(0));
				v.put(Calls.CACHED_NUMBER_TYPE, c.getInt(1));
			}
		}
		cr.insert(Calls.CONTENT_URI, v);
	}

	/** Adds the contacts and calls of a data file such as stubs/contacts.txt. */
	public static void load(ContentResolver cr, File file) throws Exception
	{
		SimpleDateFormat dates = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8))
		{
			String[] f = line.split("\\|", -1);
			if (f[0].equals("contact"))
			{
				addContact(cr, Long.parseLong(f[1]), f[2], f[3], Integer.parseInt(f[4]),
						Integer.parseInt(f[5]), f[6].isEmpty() ? null : Base64.getDecoder().decode(f[6]));
			}
			else if (f[0].equals("call"))
			{
				addCall(cr, f[1], dates.parse(f[2]).getTime(), Integer.parseInt(f[3]));
			}
		}
	}
}
