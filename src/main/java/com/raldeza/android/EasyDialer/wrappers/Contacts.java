/*
 * Loads phone rows from the contacts provider, filtered by a keypad-digit query, and keeps them as
 * Contact objects with a cache of small photos. Callers set or extend the query and then call
 * populateContacts. The first call with a non-empty query converts every name to T9 digits and
 * keeps that list until SetIsTranslated(false). Each call collects the contact IDs whose digits
 * contain the query and the numbers that contain it, and getContacts reruns the provider query
 * with them.
 */
package com.raldeza.android.EasyDialer.wrappers;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.PhoneLookup;

import com.raldeza.android.EasyDialer.Contact;
import com.raldeza.android.EasyDialer.R;
import com.raldeza.android.EasyDialer.T9.T9;
import com.raldeza.android.EasyDialer.T9.Translation;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Contacts
{
	/**
	 * Public so that the adapter can build its AlphabetIndexer over the same rows.
	 */
	public Cursor contacts;
	private String sortOrder = PhoneLookup.DISPLAY_NAME + " ASC";
	private String query = "";
	private String queryContactIds = "";
	private String queryNumbers = "";
	private boolean isTranslated = false;
	private List<Translation> translations;
	private HashMap<Long, Bitmap> images = new HashMap<Long, Bitmap>();
	private List<Contact> _contacts;
	Context _context;

	public Contacts(Context c)
	{
		_context = c;
	}

	protected Cursor getContacts()
	{
		try
		{
			Uri phoneUri = null;
			String selection = null;

			String[] projection = new String[] { Phone.TYPE,
					ContactsContract.Contacts.DISPLAY_NAME, Phone.CONTACT_ID, Phone.NUMBER,
					Phone._ID };

			// A trailing comma would leave an empty item in the IN list, so one is trimmed from
			// each list.
			if (this.queryContactIds.endsWith(","))
			{
				this.queryContactIds = this.queryContactIds.substring(0,
						this.queryContactIds.length() - 1);
			}

			if (this.queryNumbers.endsWith(","))
			{
				this.queryNumbers = this.queryNumbers.substring(0,
						this.queryNumbers.length() - 1);
			}

			phoneUri = Phone.CONTENT_URI;
			// With an empty query the selection is null and every phone row is returned. Otherwise
			// a row matches either by contact ID or by exact number, as in "contact_id IN (12,40)
			// OR number IN ('555')".
			selection = (this.query != "" ? "contact_id IN ("
					+ this.queryContactIds + ") OR " + Phone.NUMBER + " IN ("
					+ this.queryNumbers + ")" : null);

			this.contacts = _context.getContentResolver().query(phoneUri,
					projection, selection,
					null,
					sortOrder);

			this._contacts = new ArrayList<Contact>();

			while (contacts.moveToNext())
			{
				// An error in one row, including running out of memory on a photo, skips only that
				// row and the loop goes on.
				try
				{
					Contact cont = new Contact();

					cont.ContactID = contacts.getLong(contacts
							.getColumnIndex(Phone.CONTACT_ID));

					cont.Number = contacts.getString(contacts
							.getColumnIndex(Phone.NUMBER));

					cont.DisplayName = contacts.getString(contacts
							.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));

					cont.Type = contacts.getInt(contacts
							.getColumnIndex(Phone.TYPE));

					// Cache a 50x50 photo per contact, or the placeholder image
					if (!this.images.containsKey(cont.ContactID))
					{
						Uri contUri = ContentUris.withAppendedId(
								ContactsContract.Contacts.CONTENT_URI, cont.ContactID);
						InputStream contImg = ContactsContract.Contacts
								.openContactPhotoInputStream(
										_context.getContentResolver(), contUri);
						if (contImg != null)
						{
							Bitmap bitmap = BitmapFactory
									.decodeStream(contImg);
							contImg.close();

							Bitmap cImg = Bitmap.createScaledBitmap(bitmap, 50,
									50, false);
							bitmap.recycle();

							this.images.put(cont.ContactID, cImg);
						}
						else
						{
							this.images.put(
									cont.ContactID,
									BitmapFactory.decodeResource(
											_context.getResources(),
											R.drawable.noimg));
						}
					}

					this._contacts.add(cont);
				}
				catch (OutOfMemoryError e)
				{
					e.printStackTrace();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
				catch (Exception e)
				{

				}
			}
		}
		catch (Exception e2)
		{

		}
		// The cursor is left open and stored in contacts, where the adapter's indexer reads it.
		return this.contacts;
	}

	public void populateContacts()
	{
		// The full name list is read and translated only once; SetIsTranslated(false) makes the
		// next call with a query read it again.
		if (this.query.length() > 0 && !this.isTranslated)
		{
			List<Translation> names = new ArrayList<Translation>();

			Cursor cursor = _context.getContentResolver().query(
					Phone.CONTENT_URI,
					new String[] { ContactsContract.Contacts.DISPLAY_NAME, Phone.CONTACT_ID,
							Phone.NUMBER }, null, null, null);
			while (cursor.moveToNext())
			{
				Translation trans = new Translation();

				trans.ContactID = cursor.getLong(cursor
						.getColumnIndex(Phone.CONTACT_ID));
				trans.Word = cursor.getString(cursor
						.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
				trans.Number = cursor.getString(cursor
						.getColumnIndex(Phone.NUMBER));
				names.add(trans);
			}
			cursor.close();

			T9 t9 = new T9(names);
			this.translations = t9.getTranslations();
			this.isTranslated = true;
		}

		ArrayList<Long> _contactIds = new ArrayList<Long>();
		ArrayList<String> _numbers = new ArrayList<String>();
		// A name match adds the contact ID and a number match adds the number, so one phone row
		// can add to both lists. With query "26", "Ana" (262) matches by name.
		if (this.translations != null && this.translations.size() > 0)
		{
			for (int c = 0; c < this.translations.size(); c++)
			{

				if (String.valueOf(this.translations.get(c).t9Word)
						.contains(this.query))
				{
					_contactIds.add(this.translations.get(c).ContactID);
				}
				if (this.translations.get(c).Number.contains(this.query))
				{
					_numbers.add(this.translations.get(c).Number);
				}
			}
		}

		this.queryContactIds = "";
		this.queryNumbers = "";

		if (_contactIds.size() > 0)
		{
			for (int i = 0; i < _contactIds.size(); i++)
			{
				this.queryContactIds += _contactIds.get(i);

				if ((i + 1) < _contactIds.size())
				{
					this.queryContactIds += ",";
				}
			}
		}

		if (_numbers.size() > 0)
		{
			for (int i = 0; i < _numbers.size(); i++)
			{
				// Numbers are escaped as SQL string literals because they are pasted directly into
				// the IN clause.
				this.queryNumbers += DatabaseUtils.sqlEscapeString(_numbers.get(i));

				if ((i + 1) < _numbers.size())
				{
					this.queryNumbers += ",";
				}
			}
		}
		this.contacts = this.getContacts();
	}

	public void setSortOrder(String sort)
	{
		this.sortOrder = sort;
	}

	public void setQuery(String q)
	{
		this.query = q;
	}

	public String getQuery()
	{
		return this.query;
	}

	public void appendQuery(String s)
	{
		this.query += s;
	}

	public HashMap<Long, Bitmap> GetImages()
	{
		return this.images;
	}

	public List<Contact> getContactsList()
	{
		return _contacts;
	}

	public void SetIsTranslated(boolean option)
	{
		this.isTranslated = option;
	}
}
