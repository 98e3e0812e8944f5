/*
 * Reads the call log newest first into a list of Log entries, with a header entry before each
 * day's calls, and resolves each number to a contact name, ID and photo. populateLogs rebuilds the
 * list on each call and looks each number up in the contacts provider only the first time it is
 * seen. Later calls from that number reuse the first result. Photos of matched contacts are copied
 * from the caller's map into this object's own map, which the adapter reads through getImages
 * along with getLogs.
 */
package com.raldeza.android.EasyDialer.wrappers;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.provider.CallLog;
import android.provider.CallLog.Calls;
import android.provider.ContactsContract;

import com.raldeza.android.EasyDialer.Log;
import com.raldeza.android.EasyDialer.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Logs
{
	private List<Log> _logs;
	private HashMap<Long, Bitmap> _images;
	private ArrayList<String> sections;
	/**
	 * Keyed by number and never cleared, so lookups are also reused across later populateLogs
	 * calls.
	 */
	private HashMap<String, Log> duplicates;
	Context _context;

	public Logs(Context c)
	{
		_logs = new ArrayList<Log>();
		_images = new HashMap<Long, Bitmap>();
		sections = new ArrayList<String>();
		duplicates = new HashMap<String, Log>();
		_context = c;
	}

	public void populateLogs(HashMap<Long, Bitmap> images)
	{
		this._logs = new ArrayList<Log>();

		sections = new ArrayList<String>();

		// Any exception stops the scan and leaves the list with the entries built so far.
		try
		{
			Cursor cursor = _context.getContentResolver().query(
					CallLog.Calls.CONTENT_URI, null, null, null,
					CallLog.Calls.DATE + " DESC");

			if (cursor != null)
			{
				while (cursor.moveToNext())
				{
					Long logDate = cursor.getLong(cursor
							.getColumnIndex(Calls.DATE));

					// Insert a header entry at the first call of each day
					if (!sections
							.contains(android.text.format.DateFormat.format(
									"dd-MM-yy", logDate).toString()))
					{
						Log section = new Log();
						section.Date = logDate;
						section.IsHeader = true;
						sections.add(android.text.format.DateFormat.format(
								"dd-MM-yy", logDate).toString());
						this._logs.add(section);
					}

					Log log = new Log();
					log.DisplayName = cursor.getString(cursor
							.getColumnIndex(Calls.CACHED_NAME));
					log.Number = cursor.getString(cursor
							.getColumnIndex(Calls.NUMBER));
					log.CallType = cursor
							.getInt(cursor.getColumnIndex(Calls.TYPE));
					log.Date = logDate;
					log.Duration = cursor.getLong(cursor
							.getColumnIndex(Calls.DURATION));
					log.NumberType = cursor.getInt(cursor
							.getColumnIndex(Calls.CACHED_NUMBER_TYPE));

					// A number column that reads as -1 marks the call as unknown and skips the
					// contact lookup.
					if (cursor.getLong(cursor
							.getColumnIndex(Calls.NUMBER)) == -1)
					{
						log.DisplayName = _context.getString(R.string.call_unknown);
						log.UnknownCaller = true;
					}
					else if (!duplicates.containsKey(log.Number))
					{
						String selection = ContactsContract.CommonDataKinds.Phone.NUMBER
								+ "=?";
						String[] projection = new String[] {
								ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
								ContactsContract.Contacts.DISPLAY_NAME };

						Cursor contactCursor = _context.getContentResolver()
								.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
										projection, selection,
										new String[] { String.valueOf(log.Number) }, null);

						if (contactCursor != null
								&& contactCursor.getCount() > 0)
						{
							// When several phone rows match, the ID and name of the last one are
							// kept.
							while (contactCursor.moveToNext())
							{
								log.ContactID = contactCursor
										.getLong(contactCursor
												.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID));
								log.DisplayName = contactCursor
										.getString(contactCursor
												.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
							}
						}
						if (contactCursor != null)
						{
							contactCursor.close();
						}
						// Only photos already in the caller's map are copied, so a matched contact
						// without a photo gets no entry.
						if (log.ContactID != null
								&& images.containsKey(log.ContactID))
						{
							this._images.put(log.ContactID,
									images.get(log.ContactID));
						}
						duplicates.put(log.Number, log);
					}
					else
					{
						// Reuse the contact lookup of an earlier call from the same number
						Log duplicateLog = duplicates.get(log.Number);
						// No photo copy is needed here, since the first lookup for this number
						// already stored it in _images.
						log.ContactID = duplicateLog.ContactID;
						log.DisplayName = duplicateLog.DisplayName;
					}

					this._logs.add(log);
				}
				cursor.close();
			}
		}
		catch (Exception e)
		{
		}
	}

	public List<Log> getLogs()
	{
		return this._logs;
	}

	public HashMap<Long, Bitmap> getImages()
	{
		return this._images;
	}
}
