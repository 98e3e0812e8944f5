/*
 * Converts words to the digits of a phone keypad and keeps the entries that converted. Each
 * constructor first fills the character-to-key map and then runs its words through processWords.
 * processWords lower-cases each character, looks up its key and joins the keys into a digit
 * string, which it stores as a long in t9Word. getTranslations returns the converted entries.
 */
package com.raldeza.android.EasyDialer.T9;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class T9
{
	/**
	 * Sets t9Word on the caller's own Translation objects and keeps those same objects in the
	 * returned list.
	 */
	public T9(List<Translation> list)
	{
		setTranslations();
		processWords(list);
	}

	private List<Translation> _list = new ArrayList<Translation>();

	private Map<Character, Integer> translations = new HashMap<Character, Integer>();

	/**
	 * Wraps a single word in a new Translation so that one name can be converted, as the contact
	 * adapter does when it highlights a name.
	 */
	public T9(String word)
	{
		setTranslations();

		Translation t = new Translation();
		t.Word = word;
		List<Translation> trans = new ArrayList<Translation>();
		trans.add(t);

		processWords(trans);
	}

	private void processWords(List<Translation> list)
	{
		char c;
		String translatedInt;
		if (list.size() > 0)
		{
			for (int i = 0; i < list.size(); i++)
			{
				translatedInt = "";
				// Empty words are skipped and never reach the result list.
				if (list.get(i).Word.length() > 0)
				{
					for (int charIndex = 0; charIndex < list.get(i).Word.length(); charIndex++)
					{
						// Characters without a key mapping fall back to '1'
						c = translations.containsKey(list.get(i).Word
								.toLowerCase().charAt(charIndex)) ? list.get(i).Word
								.toLowerCase().charAt(charIndex) : '1';
						// Every mapped value is a single digit from 0 to 9, so the string gets
						// exactly one digit per character. For example, "Jo Li" gives 5, 6, 1, 5,
						// 4 and t9Word 56154, with the unmapped space falling back to key 1.
						translatedInt += translations.get(c);
					}
					try
					{
						// A digit string too long for a long (more than 19 digits) throws here,
						// and that entry is left out of the result.
						list.get(i).t9Word = Long.parseLong(translatedInt);
						_list.add(list.get(i));
					}
					catch (NumberFormatException ex)
					{
					}
				}
			}
		}
	}

	public List<Translation> getTranslations()
	{
		return _list;
	}

	/**
	 * Digits map to themselves, and letters with their accented forms map to their keypad key. '+'
	 * maps to 0, and '.' and '-' map to 1.
	 */
	private void setTranslations()
	{
		// Numpad
		translations.put('0', 0);
		translations.put('+', 0);

		translations.put('1', 1);
		translations.put('.', 1);
		translations.put('-', 1);

		translations.put('2', 2);
		translations.put('a', 2);
		translations.put('b', 2);
		translations.put('c', 2);
		translations.put('ã', 2);
		translations.put('à', 2);
		translations.put('á', 2);
		translations.put('â', 2);
		translations.put('ä', 2);
		translations.put('å', 2);
		translations.put('æ', 2);

		translations.put('3', 3);
		translations.put('d', 3);
		translations.put('e', 3);
		translations.put('f', 3);
		translations.put('è', 3);
		translations.put('é', 3);
		translations.put('ê', 3);
		translations.put('ë', 3);

		translations.put('4', 4);
		translations.put('g', 4);
		translations.put('h', 4);
		translations.put('i', 4);
		translations.put('ì', 4);
		translations.put('í', 4);
		translations.put('î', 4);
		translations.put('ï', 4);

		translations.put('5', 5);
		translations.put('j', 5);
		translations.put('k', 5);
		translations.put('l', 5);

		translations.put('6', 6);
		translations.put('m', 6);
		translations.put('n', 6);
		translations.put('o', 6);
		translations.put('ò', 6);
		translations.put('ó', 6);
		translations.put('ô', 6);
		translations.put('ö', 6);
		translations.put('ø', 6);

		translations.put('7', 7);
		translations.put('p', 7);
		translations.put('q', 7);
		translations.put('r', 7);
		translations.put('s', 7);

		translations.put('8', 8);
		translations.put('t', 8);
		translations.put('u', 8);
		translations.put('v', 8);
		translations.put('ù', 8);
		translations.put('ú', 8);
		translations.put('û', 8);
		translations.put('ü', 8);

		translations.put('9', 9);
		translations.put('w', 9);
		translations.put('x', 9);
		translations.put('y', 9);
		translations.put('z', 9);
		translations.put('ý', 9);
		translations.put('ÿ', 9);
	}
}
