/*
 * Adapts the contact list of a wrappers.Contacts object to list rows and highlights the current
 * dial query in each row. getView fills the name, the number with a phone-type prefix and the
 * cached photo. It then bolds and underlines the query inside the number and underlines the name
 * letters whose keypad digits contain the query. Section indexing for fast scrolling is delegated
 * to an AlphabetIndexer over the wrapper's cursor, keyed on display name.
 */
package com.raldeza.android.EasyDialer.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.provider.ContactsContract.PhoneLookup;
import android.text.Spannable;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AlphabetIndexer;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.TextView.BufferType;

import com.raldeza.android.EasyDialer.Contact;
import com.raldeza.android.EasyDialer.R;
import com.raldeza.android.EasyDialer.T9.T9;
import com.raldeza.android.EasyDialer.T9.Translation;
import com.raldeza.android.EasyDialer.Utils;

import java.util.List;

public class Contacts extends ArrayAdapter<Contact> implements SectionIndexer
{
	Context _context;
	com.raldeza.android.EasyDialer.wrappers.Contacts _contacts;
	private AlphabetIndexer alphaIndexer;

	public Contacts(Context context, int textViewResourceId,
			com.raldeza.android.EasyDialer.wrappers.Contacts contacts)
	{
		super(context, textViewResourceId, contacts.getContactsList());

		this._contacts = contacts;
		this._context = context;

		// The indexer exists only if the wrapper has already run its query, so the wrapper must be
		// populated before this adapter is built for the section methods to work.
		if (contacts.contacts != null)
		{
			alphaIndexer = new AlphabetIndexer(contacts.contacts,
					contacts.contacts.getColumnIndex(PhoneLookup.DISPLAY_NAME),
					" ABCDEFGHIJKLMNOPQRSTUVWXYZÆØÅ");
		}
	}

	@Override
	public View getView(int position, View rowView, ViewGroup paramViewGroup)
	{
		View row = rowView;
		try
		{

			// A position past the end of the current list leaves the row untouched and returns
			// whatever view was passed in.
			if (this._contacts.getContactsList().size() > 0
					&& this._contacts.getContactsList().size() > position)
			{
				if (row == null)
				{
					LayoutInflater inflater = (LayoutInflater) getContext()
							.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					row = inflater.inflate(R.layout.contactentry, null);
				}

				Contact c = this._contacts.getContactsList().get(position);

				TextView name = (TextView) row.findViewById(R.id.name);
				TextView number = (TextView) row
						.findViewById(R.id.phone_number);
				ImageView image = (ImageView) row.findViewById(R.id.image);

				name.setText(c.DisplayName, BufferType.SPANNABLE);

				// pType is prepended to the number, so its length is added to every number
				// highlight offset below.
				String pType = Utils.GetPhoneTypeLabel(getContext(), c.Type) != "" ? Utils.GetPhoneTypeLabel(
						getContext(), c.Type) + ": "
						: "";

				number.setText(pType + c.Number.toString(),
						BufferType.SPANNABLE);

				Bitmap bm = this._contacts.GetImages().get(c.ContactID);
				if (bm != null)
				{
					image.setImageBitmap(bm);
				}

				// Highlight the part of the number that matches the query
				if (this._contacts.getQuery() != ""
						&& c.Number.toString().contains(
								this._contacts.getQuery())
						&& this._contacts.getQuery().length() > 0)
				{
					Spannable sText = (Spannable) number.getText();
					// Take an 8-character prefix, number "5551234" and query "123": indexOf gives
					// 3, so the bold span covers characters 11 to 14 of the shown text.
					sText.setSpan(
							new StyleSpan(Typeface.BOLD),
							pType.length()
									+ c.Number.toString().indexOf(
											this._contacts.getQuery()),
							c.Number.toString().indexOf(
									this._contacts.getQuery())
									+ this._contacts.getQuery().length()
									+ pType.length(), 0);
					sText.setSpan(new UnderlineSpan(),
							pType.length()
									+ c.Number.toString().indexOf(
											this._contacts.getQuery()),
							c.Number.toString().indexOf(
									this._contacts.getQuery())
									+ this._contacts.getQuery().length()
									+ pType.length(), 0);
				}

				// Underline the part of the name whose T9 digits match the query
				List<Translation> translations = new T9(c.DisplayName)
						.getTranslations();
				if (translations.size() > 0)
				{
					// The list holds at most this one entry, since this T9 was built from a single
					// name.
					Translation cT = translations.get(0);
					if (this._contacts.getQuery() != ""
							&& this._contacts.getQuery().length() > 0
							&& String.valueOf(cT.t9Word).contains(
									this._contacts.getQuery()))
					{
						Spannable sText = (Spannable) name.getText();
						// Each name character yields exactly one digit, so a digit index is also a
						// character index in the name. For "Ana Li" the digits are 262154, and
						// query "26" underlines "An".
						sText.setSpan(
								new UnderlineSpan(),
								String.valueOf(cT.t9Word).indexOf(
										this._contacts.getQuery()),
								String.valueOf(cT.t9Word).indexOf(
										this._contacts.getQuery())
										+ this._contacts.getQuery().length(), 0);
					}
				}
			}
		}
		catch (NullPointerException e)
		{
		}
		// A NullPointerException above, such as from a contact whose number is null, is swallowed
		// and the partly filled row is returned.
		return row;
	}

	/**
	 * Section lookups pass straight to the AlphabetIndexer, so they refer to rows of the wrapper's
	 * cursor.
	 */
	@Override
	public int getPositionForSection(int section)
	{
		return alphaIndexer.getPositionForSection(section);
	}

	@Override
	public int getSectionForPosition(int position)
	{
		return alphaIndexer.getSectionForPosition(position);
	}

	@Override
	public Object[] getSections()
	{
		return alphaIndexer.getSections();
	}

}
