/*
 * Tests the Settings activity. The @Before method registers ContactsStub, marks external storage
 * mounted, builds Settings and finds its list of choices, which tests pick by position. Wallpaper
 * tests write the picture themselves to the file that Settings.GetWallpaper names, as the cropping
 * app would, and then feed back the result Settings waits for.
 */
package com.raldeza.android.EasyDialer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.raldeza.android.EasyDialer.stubs.ContactsStub;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest
{
	Settings settings;
	ListView choices;

	@Before
	public void openSettings()
	{
		ContactsStub.install();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		settings = Robolectric.buildActivity(Settings.class).setup().get();
		choices = settings.findViewById(R.id.list);
	}

	void choose(int position)
	{
		// The item click is given a null view, so Settings must act on the position and id alone.
		choices.performItemClick(null, position, position);
	}

	@Test
	public void menuKeyOpensSettingsWithVersionAndThreeChoices() throws Exception
	{
		EasyDialer app = Robolectric.buildActivity(EasyDialer.class).setup().get();
		app.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		// The menu key only starts Settings. The assertions below read the Settings activity built
		// in openSettings, not the one this intent would launch.
		assertEquals(Settings.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

		Spanned version = (Spanned) ((TextView) settings.findViewById(R.id.aboutText3)).getText();
		assertEquals("Version 1.0", version.toString());
		StyleSpan bold = version.getSpans(0, version.length(), StyleSpan.class)[0];
		assertEquals(Typeface.BOLD, bold.getStyle());
		// "Version" is seven characters, so the bold span ends at 7 and covers only that word,
		// leaving " 1.0" plain.
		assertEquals(7, version.getSpanEnd(bold));

		assertEquals(3, choices.getAdapter().getCount());
		assertEquals("Choose wallpaper", choices.getAdapter().getItem(0));
		assertEquals("Reset wallpaper", choices.getAdapter().getItem(1));
		assertEquals("About", choices.getAdapter().getItem(2));
	}

	@Test
	public void chosenWallpaperRestartsAppWithItAsBackground() throws Exception
	{
		choose(0);
		Intent pick = shadowOf(settings).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		assertEquals("image/*", pick.getType());
		assertEquals("true", pick.getStringExtra("crop"));
		assertEquals(640, pick.getIntExtra("outputY", 0));
		// The picker is told to write its cropped output straight to the wallpaper file, 640
		// pixels high.
		assertEquals(Uri.fromFile(Settings.GetWallpaper()), pick.getParcelableExtra(MediaStore.EXTRA_OUTPUT));

		shadowOf(settings).receiveResult(pick, Activity.RESULT_CANCELED, null);
		// A cancelled pick starts nothing, so the app is not restarted.
		assertNull(shadowOf(settings).getNextStartedActivity());

		// The cropper writes the picture, and the user confirms
		Files.write(Settings.GetWallpaper().toPath(), EasyDialerTest.PHOTO);
		shadowOf(settings).receiveResult(pick, Activity.RESULT_OK, null);
		Intent restart = shadowOf(settings).getNextStartedActivity();
		assertEquals(EasyDialer.class.getName(), restart.getComponent().getClassName());

		// Building EasyDialer from the restart intent shows that a fresh launch takes the saved
		// file as the background of linearLayout1.
		EasyDialer app = Robolectric.buildActivity(EasyDialer.class, restart).setup().get();
		BitmapDrawable background = (BitmapDrawable) app.findViewById(R.id.linearLayout1).getBackground();
		// the 8x8 picture, not the layout's 16x16 bgblue
		assertEquals(8, background.getBitmap().getWidth());
		assertEquals(8, background.getBitmap().getHeight());
	}

	@Test
	public void resetDeletesWallpaperAndRestartsOnlyWithAFile() throws Exception
	{
		choose(1);
		// With no wallpaper file, reset restarts nothing.
		assertNull(shadowOf(settings).getNextStartedActivity());

		File wallpaper = Settings.GetWallpaper();
		// mkdirs is needed because Files.write fails when the parent folder is missing.
		wallpaper.getParentFile().mkdirs();
		Files.write(wallpaper.toPath(), EasyDialerTest.PHOTO);
		choose(1);
		// With a file present, reset deletes it and restarts EasyDialer.
		assertFalse(wallpaper.exists());
		assertEquals(EasyDialer.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aboutFadesTheAboutBoxOutAndIn()
	{
		View about = settings.findViewById(R.id.menucontainer);
		choose(2);
		// The first About choice hides the about box with a fade to alpha 0; the second shows it
		// again with a fade to 1.
		assertEquals(View.INVISIBLE, about.getVisibility());
		assertEquals(0f, EasyDialerTest.endAlpha(about), 0f);
		choose(2);
		assertEquals(View.VISIBLE, about.getVisibility());
		assertEquals(1f, EasyDialerTest.endAlpha(about), 0f);
	}
}
