/*
 * Plain unit tests, without Robolectric, for two helpers. Utils.CopyStream is checked by a
 * byte-for-byte round trip. T9 maps each character of a word to a keypad digit and packs the
 * digits into the long t9Word.
 */
package com.raldeza.android.EasyDialer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.raldeza.android.EasyDialer.T9.T9;
import com.raldeza.android.EasyDialer.T9.Translation;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class LibraryTest
{
	@Test
	public void copyStreamCopiesMoreThanOneBufferWhole()
	{
		byte[] data = new byte[3000];
		// The seeded Random gives the same 3000 bytes on every run.
		new Random(1).nextBytes(data);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Utils.CopyStream(new ByteArrayInputStream(data), out);
		assertArrayEquals(data, out.toByteArray());
	}

	static Translation word(String w)
	{
		Translation t = new Translation();
		t.Word = w;
		return t;
	}

	@Test
	public void t9TurnsLettersAndAccentsIntoKeypadDigits()
	{
		// A=2, N=6, N=6, A=2, B=2, E=3, R=7, G=4 gives 26622374.
		assertEquals(26622374L, new T9("AnnaBerg").getTranslations().get(0).t9Word);
		// accented letters and '-' have keys; a space has none and falls back to 1
		assertEquals(2761273L, new T9("ÆRØ-åsé").getTranslations().get(0).t9Word);
		// The space between Cora and Lind becomes the 1 in 267215463.
		assertEquals(267215463L, new T9("Cora Lind").getTranslations().get(0).t9Word);
	}

	@Test
	public void t9LeavesOutEmptyAndTooLongWords()
	{
		List<Translation> words = new ArrayList<Translation>();
		words.add(word(""));
		words.add(word("abcdefghijklmnopqrst"));
		words.add(word("Tom"));
		List<Translation> kept = new T9(words).getTranslations();
		assertEquals(1, kept.size());
		assertSame(words.get(2), kept.get(0));
		// T, O and M sit on keys 8, 6 and 6. The empty word and the 20-letter word are dropped,
		// and the kept entry is the caller's own object.
		assertEquals(866L, kept.get(0).t9Word);
	}
}
