/*
 * The start: runs the real EasyDialer in Robolectric over ContactsStub, filled from
 * stubs/contacts.txt or the file that -Ddata names, and prints the contact list row by row.
 * It is no test: mvn test leaves it out. Run it with mvn -q test -Dtest=RunEasyDialer
 */
package com.raldeza.android.EasyDialer.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.raldeza.android.EasyDialer.EasyDialer;
import com.raldeza.android.EasyDialer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class RunEasyDialer
{
	@Test
	public void run() throws Exception
	{
		ContactsStub.install();
		ContactsStub.load(RuntimeEnvironment.getApplication().getContentResolver(),
				new File(System.getProperty("data", "stubs/contacts.txt")));
		EasyDialer app = Robolectric.buildActivity(EasyDialer.class).setup().get();
		finishLoading(app);

		ListView list = app.findViewById(R.id.contactList);
		for (int i = 0; i < list.getAdapter().getCount(); i++)
		{
			View row = list.getAdapter().getView(i, null, list);
			System.out.println(((TextView) row.findViewById(R.id.name)).getText() + "  "
					+ ((TextView) row.findViewById(R.id.phone_number)).getText());
		}
		if (app.findViewById(R.id.noContactsText).getVisibility() == View.VISIBLE)
		{
			System.out.println(((TextView) app.findViewById(R.id.noContactsText)).getText());
		}
	}

	/** Waits for the activity's loading thread, then runs what it posted to the UI thread. */
	public static void finishLoading(Activity activity) throws Exception
	{
		Field field = activity.getClass().getDeclaredField("t");
		field.setAccessible(true);
		Thread t = (Thread) field.get(activity);
		if (t != null)
		{
			t.join();
		}
		shadowOf(Looper.getMainLooper()).idle();
	}
}
