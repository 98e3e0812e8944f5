/*
 * Checks the call-log screen using the recording provider from EasyDialerTest. The @Before method
 * stores one contact and four calls, starts EasyDialer, waits out its loading and flips to the
 * log. Each test then reads rows straight from the log's adapter. Text and centre-pixel probes are
 * shared with EasyDialerTest, so log rows are checked the same way as contact rows.
 */
package com.raldeza.android.EasyDialer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.provider.CallLog.Calls;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ViewFlipper;

import com.raldeza.android.EasyDialer.stubs.ContactsStub;
import com.raldeza.android.EasyDialer.stubs.RunEasyDialer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.GregorianCalendar;

@RunWith(RobolectricTestRunner.class)
public class CallLogTest
{
	EasyDialer app;
	ListView log;

	/**
	 * Calendar months count from zero, so month 11 is the twelfth month. The result is local-time
	 * milliseconds, the form the calls table stores.
	 */
	static long date(int day, int hour, int minute)
	{
		return new GregorianCalendar(2026, 11, day, hour, minute).getTimeInMillis();
	}

	/** The pixel in the middle of an ImageView's picture. */
	static int colour(View row, int id)
	{
		// The cast throws ClassCastException if the view shows anything other than a
		// BitmapDrawable. For a 50x50 picture the probe reads pixel (25, 25).
		BitmapDrawable d = (BitmapDrawable) ((ImageView) row.findViewById(id)).getDrawable();
		return d.getBitmap().getPixel(d.getBitmap().getWidth() / 2, d.getBitmap().getHeight() / 2);
	}

	View row(int position)
	{
		// Passing null as the recycled view makes the adapter build a fresh row, so any position
		// can be read whether or not the ListView has laid it out.
		return log.getAdapter().getView(position, null, log);
	}

	@Before
	public void showCallLog() throws Exception
	{
		EasyDialerTest.installCursors();
		ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();
		// The contact goes in before the calls because addCall copies the name and number type of
		// a matching phone row into each call as it is stored.
		ContactsStub.addContact(cr, 2, "Anna Berg", "5551234", Phone.TYPE_MOBILE, 12, EasyDialerTest.PHOTO);
		ContactsStub.addCall(cr, "5551234", date(14, 9, 15), Calls.INCOMING_TYPE);
		ContactsStub.addCall(cr, "99887766", date(14, 18, 5), Calls.MISSED_TYPE);
		ContactsStub.addCall(cr, "-1", date(15, 8, 30), Calls.INCOMING_TYPE);
		ContactsStub.addCall(cr, "5551234", date(15, 14, 5), Calls.OUTGOING_TYPE);

		app = Robolectric.buildActivity(EasyDialer.class).setup().get();
		RunEasyDialer.finishLoading(app);
		// Waiting again after the click lets whatever the click left on the activity's loading
		// thread and main looper finish before the log is read.
		app.findViewById(R.id.showCallLogButton).performClick();
		RunEasyDialer.finishLoading(app);
		log = app.findViewById(R.id.callLog);
	}

	@Test
	public void callLogListsCallsNewestFirstUnderDayHeadersAndFlipsBack()
	{
		assertEquals(0xFF283593, colour(app.getWindow().getDecorView(), R.id.showCallLogButton));
		// Two day headers plus four calls make six rows. Row 0 is the day-15 header and rows 1-2
		// are the calls of 14:05 and 08:30. Row 3 is the day-14 header and rows 4-5 are the calls
		// of 18:05 and 09:15.
		assertEquals(6, log.getAdapter().getCount());

		assertEquals("December 15, 2026", EasyDialerTest.text(row(0), R.id.sectionTitle));
		assertEquals("Anna Berg", EasyDialerTest.text(row(1), R.id.logname));
		assertEquals("Mobile: 5551234", EasyDialerTest.text(row(1), R.id.lognumber));
		// The call at 14:05 shows as 02:05, so times appear on a twelve-hour clock with nothing
		// after them.
		assertEquals("02:05", EasyDialerTest.text(row(1), R.id.logdate));
		assertEquals(0xFF1E88E5, colour(row(1), R.id.logtypeimage));
		assertEquals(0xFFE91E63, colour(row(1), R.id.logimage));
		assertEquals("Unknown", EasyDialerTest.text(row(2), R.id.logname));

		assertEquals("December 14, 2026", EasyDialerTest.text(row(3), R.id.sectionTitle));
		assertEquals("99887766", EasyDialerTest.text(row(4), R.id.logname));
		// A number with no contact is shown in the name field, and the number line stays empty.
		assertEquals("", EasyDialerTest.text(row(4), R.id.lognumber));
		assertEquals(0xFFE53935, colour(row(4), R.id.logtypeimage));
		assertEquals(0xFFBDBDBD, colour(row(4), R.id.logimage));
		assertEquals(0xFF43A047, colour(row(5), R.id.logtypeimage));
		// Each number's contact lookup is closed, also where no contact has the number
		assertEquals(0, EasyDialerTest.open(Phone.CONTACT_ID, Phone.DISPLAY_NAME));

		// A second press on the same button flips back to the first view and changes the button's
		// icon colour back.
		app.findViewById(R.id.showCallLogButton).performClick();
		assertEquals(R.id.first, ((ViewFlipper) app.findViewById(R.id.viewFlipper1)).getCurrentView().getId());
		assertEquals(0xFF6A1B9A, colour(app.getWindow().getDecorView(), R.id.showCallLogButton));
	}

	@Test
	public void tapOnCallCallsItsNumberAndHeaderTakesNoTap()
	{
		assertFalse(log.getAdapter().isEnabled(0));
		// Position 4 is the missed call from 99887766.
		log.performItemClick(row(4), 4, 4);
		Intent call = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:99887766", call.getDataString());
	}

	@Test
	public void returningFromCallShowsTheNewCall()
	{
		log.performItemClick(row(4), 4, 4);
		Intent call = shadowOf(app).getNextStartedActivity();
		// The dialer logs the call
		ContactsStub.addCall(RuntimeEnvironment.getApplication().getContentResolver(), "99887766",
				date(15, 15, 0), Calls.OUTGOING_TYPE);
		shadowOf(app).receiveResult(call, Activity.RESULT_OK, null);

		log = app.findViewById(R.id.callLog);
		// The new call adds one row under the existing day-15 header. Being the newest, it takes
		// row 1 and shows 15:00 as 03:00.
		assertEquals(7, log.getAdapter().getCount());
		assertEquals("99887766", EasyDialerTest.text(row(1), R.id.logname));
		assertEquals("03:00", EasyDialerTest.text(row(1), R.id.logdate));
	}
}
