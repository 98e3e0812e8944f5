/*
 * Tests the main EasyDialer screen end to end under Robolectric. Each test fills the contacts
 * provider through ContactsStub, starts the activity with start(), which also waits for its
 * loading thread, and then drives keys, list taps, touch gestures and returned activity results.
 * Every provider cursor is recorded by the Cursors subclass, which installCursors registers under
 * both the contacts and call-log authorities, so open() can later check that the app closed them.
 * Rows are read as fresh views from the list's adapter, except where a real touch needs a laid-out
 * child.
 */
package com.raldeza.android.EasyDialer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.raldeza.android.EasyDialer.stubs.ContactsStub;
import com.raldeza.android.EasyDialer.stubs.RunEasyDialer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EasyDialerTest
{
	/** An 8x8 pink PNG, as the contacts app stores a photo. */
	static final byte[] PHOTO = Base64.getDecoder().decode(
			"iVBORw0KGgoAAAANSUhEUgAAAAgAAAAICAIAAABLbSncAAAAE0lEQVR4XmN4KZeMFTFgCg1mCQB+VVqB6CzkDQAAAABJRU5ErkJggg==");

	/**
	 * Resolver of the test application, set in setUp after the providers are registered. Helpers
	 * write rows through it as the contacts app would.
	 */
	ContentResolver cr;

	/** The stub, keeping each cursor that it hands out. */
	public static class Cursors extends ContactsStub
	{
		/**
		 * Static, so it outlives any one provider instance and is shared with CallLogTest.
		 * installCursors empties it before each test so counts start from zero. Cursors stay
		 * listed after they are closed, which is what lets open() tell closed from open.
		 */
		static List<Cursor> given = new ArrayList<Cursor>();

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder)
		{
			Cursor c = super.query(uri, projection, selection, args, sortOrder);
			given.add(c);
			return c;
		}
	}

	static void installCursors()
	{
		Cursors.given.clear();
		// One Cursors instance answers both authorities, so calls and phone rows live in the same
		// in-memory database and both kinds of query are recorded.
		ShadowContentResolver.registerProviderInternal(CallLog.AUTHORITY,
				Robolectric.setupContentProvider(Cursors.class, ContactsContract.AUTHORITY));
	}

	/** How many of the cursors with these columns are still open; there must have been one. */
	static int open(String... columns)
	{
		int made = 0, open = 0;
		for (Cursor c : Cursors.given)
		{
			// Column names must match in number and order: (CONTACT_ID, DISPLAY_NAME) and
			// (DISPLAY_NAME, CONTACT_ID) count as different queries.
			if (Arrays.equals(c.getColumnNames(), columns))
			{
				made++;
				open += c.isClosed() ? 0 : 1;
			}
		}
		// Fails the test when no such query was ever made, so a result of 0 cannot come from the
		// app skipping the lookup.
		assertTrue(made > 0);
		return open;
	}

	@Before
	public void setUp()
	{
		installCursors();
		cr = RuntimeEnvironment.getApplication().getContentResolver();
	}

	void addContacts()
	{
		// The times_contacted values 30, 12 and 40 set the order of search results, where the most
		// contacted comes first. The unfiltered list is sorted by name instead.
		ContactsStub.addContact(cr, 1, "Tom Hansen", "98765", Phone.TYPE_HOME, 30, null);
		ContactsStub.addContact(cr, 2, "Anna Berg", "5551234", Phone.TYPE_MOBILE, 12, PHOTO);
		ContactsStub.addContact(cr, 3, "Cora Lind", "4455", Phone.TYPE_WORK_MOBILE, 40, null);
	}

	EasyDialer start() throws Exception
	{
		EasyDialer app = Robolectric.buildActivity(EasyDialer.class).setup().get();
		// Joins the activity's loading thread and drains the main looper, so what the thread
		// posted is applied before a test reads the screen.
		RunEasyDialer.finishLoading(app);
		return app;
	}

	static String text(View row, int id)
	{
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	static View row(EasyDialer app, int position)
	{
		ListView list = app.findViewById(R.id.contactList);
		return list.getAdapter().getView(position, null, list);
	}

	@Test
	public void startListsPhoneRowsAlphabeticallyWithTypeNumberAndPhoto() throws Exception
	{
		addContacts();
		EasyDialer app = start();

		ListView list = app.findViewById(R.id.contactList);
		// Contacts were added as Tom, Anna, Cora, yet rows come back sorted by name: Anna, Cora,
		// Tom. Each number line is the label of its Phone.TYPE, a colon and the number.
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("Anna Berg", text(row(app, 0), R.id.name));
		assertEquals("Mobile: 5551234", text(row(app, 0), R.id.phone_number));
		assertEquals("Cora Lind", text(row(app, 1), R.id.name));
		assertEquals("Work mobile: 4455", text(row(app, 1), R.id.phone_number));
		assertEquals("Tom Hansen", text(row(app, 2), R.id.name));
		assertEquals("Home: 98765", text(row(app, 2), R.id.phone_number));

		// Anna's photo scaled to 50x50; Tom has none and shows the grey noimg placeholder
		Bitmap photo = ((BitmapDrawable) ((ImageView) row(app, 0).findViewById(R.id.image)).getDrawable()).getBitmap();
		// The 8x8 photo is scaled up to 50 pixels wide, so its centre is pixel (25, 25).
		assertEquals(50, photo.getWidth());
		assertEquals(0xFFE91E63, photo.getPixel(25, 25));
		Bitmap none = ((BitmapDrawable) ((ImageView) row(app, 2).findViewById(R.id.image)).getDrawable()).getBitmap();
		assertEquals(0xFFBDBDBD, none.getPixel(25, 25));
		assertEquals(View.INVISIBLE, app.findViewById(R.id.noContactsText).getVisibility());
	}

	@Test
	public void startWithoutContactsShowsNoContactsText() throws Exception
	{
		EasyDialer app = start();
		assertEquals(0, ((ListView) app.findViewById(R.id.contactList)).getAdapter().getCount());
		assertEquals(View.VISIBLE, app.findViewById(R.id.noContactsText).getVisibility());
	}

	@Test
	public void firstRunShowsWelcomeDialogOnFirstLaunchOnly() throws Exception
	{
		start();
		AlertDialog welcome = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(welcome.isShowing());
		assertEquals("Welcome to EasyDialer", shadowOf(welcome).getTitle().toString());
		// After the first launch the FirstRun flag in EasyDialerPefs is true.
		assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("EasyDialerPefs", 0).getBoolean("FirstRun", false));

		start();
		// The second launch finds that flag and shows no dialog, so the latest dialog is still the
		// same object as after the first launch.
		assertSame(welcome, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void keypadFadesInOnButtonAndOutOnScroll() throws Exception
	{
		addContacts();
		EasyDialer app = start();
		View keypad = app.findViewById(R.id.keypadLayout);
		View show = app.findViewById(R.id.showKeypadButton);
		// The keypad starts hidden. It and the show button swap visibility, so one of them is
		// visible at a time.
		assertEquals(View.INVISIBLE, keypad.getVisibility());

		show.performClick();
		assertEquals(View.VISIBLE, keypad.getVisibility());
		assertEquals(View.INVISIBLE, show.getVisibility());
		assertEquals(1f, endAlpha(keypad), 0f);

		((ListView) app.findViewById(R.id.contactList)).fling(2000);
		// The fling hides the keypad again, fading it to alpha 0, and brings the show button back.
		assertEquals(View.INVISIBLE, keypad.getVisibility());
		assertEquals(View.VISIBLE, show.getVisibility());
		assertEquals(0f, endAlpha(keypad), 0f);
	}

	/** The alpha that the view's running animation ends on. */
	static float endAlpha(View v)
	{
		// getAnimation gives null when nothing is animating, and the next line would then throw
		// NullPointerException. Call this right after the action that starts a fade.
		Animation fade = v.getAnimation();
		// Pinning the start time to 0 and asking for the transformation at time = duration yields
		// the animation's final state, whatever the clock says. For a fade from 1 to 0 that is
		// alpha 0.
		fade.setStartTime(0);
		Transformation end = new Transformation();
		fade.getTransformation(fade.getDuration(), end);
		return end.getAlpha();
	}

	void press(EasyDialer app, int... keys) throws Exception
	{
		for (int key : keys)
		{
			app.findViewById(key).performClick();
			// Waiting after every key, not once at the end, lets each key's work on the loading
			// thread finish before the next key is pressed.
			RunEasyDialer.finishLoading(app);
		}
	}

	@Test
	public void t9SearchNarrowsListByNameDigitsOrNumber() throws Exception
	{
		addContacts();
		EasyDialer app = start();
		ListView list = app.findViewById(R.id.contactList);
		// kpBnt10 shows a plain bitmap while nothing is typed. Once digits are entered, it and
		// kpBnt11 switch to state-list drawables.
		assertTrue(((ImageView) app.findViewById(R.id.kpBnt10)).getDrawable() instanceof BitmapDrawable);

		// Number match: 4455 and 5551234 contain 55, the most contacted first
		press(app, R.id.kpBnt5, R.id.kpBnt5);
		assertEquals("55", text(app.getWindow().getDecorView(), R.id.searchNumber));
		assertEquals(2, list.getAdapter().getCount());
		// Cora, contacted 40 times, comes before Anna, contacted 12 times.
		assertEquals("Cora Lind", text(row(app, 0), R.id.name));
		assertEquals("Anna Berg", text(row(app, 1), R.id.name));
		Spanned number = (Spanned) ((TextView) row(app, 0).findViewById(R.id.phone_number)).getText();
		// Only the matched digits are bold: in "Work mobile: 4455" the bold span covers the final
		// "55".
		StyleSpan bold = number.getSpans(0, number.length(), StyleSpan.class)[0];
		assertEquals("55", number.subSequence(number.getSpanStart(bold), number.getSpanEnd(bold)).toString());
		assertTrue(((ImageView) app.findViewById(R.id.kpBnt10)).getDrawable() instanceof StateListDrawable);
		assertTrue(((ImageView) app.findViewById(R.id.kpBnt11)).getDrawable() instanceof StateListDrawable);

		// Name match: Lind is 5463 on the keypad, and that part of the name is underlined
		press(app, R.id.kpBntDel, R.id.kpBntDel, R.id.kpBnt5, R.id.kpBnt4, R.id.kpBnt6, R.id.kpBnt3);
		// The two deletes first clear "55", so the query becomes 5463 and only Cora Lind matches.
		assertEquals(1, list.getAdapter().getCount());
		Spanned name = (Spanned) ((TextView) row(app, 0).findViewById(R.id.name)).getText();
		UnderlineSpan under = name.getSpans(0, name.length(), UnderlineSpan.class)[0];
		assertEquals("Lind", name.subSequence(name.getSpanStart(under), name.getSpanEnd(under)).toString());
		assertEquals(View.INVISIBLE, app.findViewById(R.id.noContactsFound).getVisibility());

		// No match
		press(app, R.id.kpBnt9);
		// Adding 9 makes 54639, which matches no name part and no number, so the list empties and
		// noContactsFound shows.
		assertEquals(0, list.getAdapter().getCount());
		assertEquals(View.VISIBLE, app.findViewById(R.id.noContactsFound).getVisibility());
		// The phone rows read for the keypad digits are closed after
		assertEquals(0, open(Phone.DISPLAY_NAME, Phone.CONTACT_ID, Phone.NUMBER));
	}

	@Test
	public void backspaceDropsLastDigitAndDoesNothingOnEmptyQuery() throws Exception
	{
		addContacts();
		EasyDialer app = start();
		press(app, R.id.kpBnt5, R.id.kpBnt5, R.id.kpBntDel);
		// From "55", one delete leaves "5".
		assertEquals("5", text(app.getWindow().getDecorView(), R.id.searchNumber));

		press(app, R.id.kpBntDel, R.id.kpBntDel);
		// The first delete empties the query; the second, on an empty query, changes nothing. The
		// full alphabetical list and the plain kpBnt10 picture return.
		assertEquals("", text(app.getWindow().getDecorView(), R.id.searchNumber));
		assertEquals("Anna Berg", text(row(app, 0), R.id.name));
		assertEquals(3, ((ListView) app.findViewById(R.id.contactList)).getAdapter().getCount());
		assertTrue(((ImageView) app.findViewById(R.id.kpBnt10)).getDrawable() instanceof BitmapDrawable);
	}

	@Test
	public void callKeyCallsTypedNumberOnlyWithDigits() throws Exception
	{
		EasyDialer app = start();
		press(app, R.id.kpBnt10);
		// kpBnt10 is the call key; with nothing typed it starts no activity.
		assertNull(shadowOf(app).getNextStartedActivity());

		press(app, R.id.kpBnt1, R.id.kpBnt2, R.id.kpBnt10);
		Intent call = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// The typed digits become a tel: URI: 1 then 2 gives tel:12.
		assertEquals("tel:12", call.getDataString());
	}

	@Test
	public void addKeyInsertsContactAndListReloadsOnReturn() throws Exception
	{
		addContacts();
		EasyDialer app = start();
		press(app, R.id.kpBnt7, R.id.kpBnt7, R.id.kpBnt7);
		// 777 matches no contact, so the not-found text shows before the add key is used.
		assertEquals(View.VISIBLE, app.findViewById(R.id.noContactsFound).getVisibility());

		press(app, R.id.kpBnt11);
		Intent insert = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_INSERT, insert.getAction());
		assertEquals(ContactsContract.Contacts.CONTENT_URI, insert.getData());
		// kpBnt11 hands the typed number to the contacts app's insert screen as its PHONE extra.
		assertEquals("777", insert.getStringExtra(ContactsContract.Intents.Insert.PHONE));

		// The contacts app saves the new contact
		ContactsStub.addContact(cr, 4, "Nils Moe", "777", Phone.TYPE_MOBILE, 0, null);
		shadowOf(app).receiveResult(insert, Activity.RESULT_OK, null);
		// Nils Moe, not Anna Berg, heads the list after the result, so the reload keeps the 777
		// search in force and Nils is its only match.
		assertEquals("Nils Moe", text(row(app, 0), R.id.name));
		assertEquals("Contact added", ShadowToast.getTextOfLatestToast());
		assertEquals(View.INVISIBLE, app.findViewById(R.id.noContactsFound).getVisibility());
	}

	@Test
	public void longPressOnOneCallsVoicemailWithoutDigit() throws Exception
	{
		EasyDialer app = start();
		// The long press on key 1 is consumed and starts a voicemail call; the query stays empty,
		// so no digit is added.
		assertTrue(app.findViewById(R.id.kpBnt1).performLongClick());
		Intent call = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("voicemail:", call.getDataString());
		assertEquals("", text(app.getWindow().getDecorView(), R.id.searchNumber));
	}

	@Test
	public void tapOnContactCallsItsNumber() throws Exception
	{
		addContacts();
		EasyDialer app = start();
		ListView list = app.findViewById(R.id.contactList);
		// Position 2 in the name-sorted list is Tom Hansen.
		list.performItemClick(row(app, 2), 2, 2);
		Intent call = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:98765", call.getDataString());
	}

	/** Long-presses the contact at position with a finger and picks item of its menu. */
	static void contactMenu(EasyDialer app, int position, int item)
	{
		ListView list = app.findViewById(R.id.contactList);
		// getChildAt counts laid-out children, so the position matches the list position only
		// while the list is scrolled to its top. Touching 10 pixels below the child's top keeps
		// the press inside that row.
		float y = list.getChildAt(position).getTop() + 10;
		long down = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 100, y, 0));
		// Holding the finger down for a second of looper time lets the long-press timeout fire
		// before the finger lifts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 100, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
		// Menu items are picked by index: the tests use 0 to call, 1 to message, 2 to edit and 3
		// to delete.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
	}

	@Test
	public void contactMenuCallsMessagesAndEdits() throws Exception
	{
		addContacts();
		EasyDialer app = start();
		contactMenu(app, 0, 0);
		assertEquals("tel:5551234", shadowOf(app).getNextStartedActivity().getDataString());
		// lifting the finger after the long press taps nothing
		assertNull(shadowOf(app).getNextStartedActivity());

		contactMenu(app, 0, 1);
		Intent sms = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:5551234", sms.getDataString());

		contactMenu(app, 0, 2);
		Intent edit = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_EDIT, edit.getAction());
		// The edit URI ends in the contact id 2 given to Anna in addContacts, not in a phone row
		// id.
		assertEquals("content://com.android.contacts/contacts/2", edit.getDataString());

		// The contacts app renames Anna
		ContentValues v = new ContentValues();
		v.put(Phone.DISPLAY_NAME, "Anna Moe");
		// The rename updates the phone rows with contact_id 2, as the contacts app would. The OK
		// result that follows makes the list reload.
		cr.update(Phone.CONTENT_URI, v, Phone.CONTACT_ID + "=2", null);
		shadowOf(app).receiveResult(edit, Activity.RESULT_OK, null);
		assertEquals("Anna Moe", text(row(app, 0), R.id.name));
	}

	@Test
	public void contactMenuDeleteAsksAndRemovesOnYesOnly() throws Exception
	{
		addContacts();
		EasyDialer app = start();
		ListView list = app.findViewById(R.id.contactList);

		contactMenu(app, 0, 3);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Delete Anna Berg?", shadowOf(confirm).getMessage().toString());
		// The negative button closes the dialog and leaves all three contacts.
		confirm.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(confirm.isShowing());
		assertEquals(3, list.getAdapter().getCount());

		contactMenu(app, 0, 3);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The positive button removes Anna's rows, leaving Cora and Tom in name order, and a toast
		// confirms it.
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("Cora Lind", text(row(app, 0), R.id.name));
		assertEquals("Tom Hansen", text(row(app, 1), R.id.name));
		assertEquals("Contact deleted", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void swipeOnContactListShowsToast() throws Exception
	{
		addContacts();
		EasyDialer app = start();
		ListView list = app.findViewById(R.id.contactList);
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300, 100, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, 150, 102, 0));
		// The finger moves 280 pixels left but only 5 down, which the list reports with the
		// left-swipe toast.
		list.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 20, 105, 0));
		assertEquals("Left Swipe", ShadowToast.getTextOfLatestToast());
	}
}
