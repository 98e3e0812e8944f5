/*
 * Static helpers shared by the activities: a chunked stream copy, an app restart through the
 * package's launch intent, a version-name lookup, and mappings from call-log and phone-number
 * types to drawables and localized labels. None of them uses the Activity instance it extends.
 */
package com.raldeza.android.EasyDialer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.CallLog.Calls;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import java.io.InputStream;
import java.io.OutputStream;

public class Utils extends Activity {
	
    /**
     * Any exception ends the copy silently, leaving whatever was already written; neither stream
     * is closed here.
     */
    public static void CopyStream(InputStream is, OutputStream os)
    {
        final int buffer_size=1024;
        try
        {
            byte[] bytes=new byte[buffer_size];
            for(;;)
            {
              // read may fill less than the buffer, so only count bytes are written; -1 marks the
              // end of the stream.
              int count=is.read(bytes, 0, buffer_size);
              if(count==-1)
                  break;
              os.write(bytes, 0, count);
            }
        }
        catch(Exception ex){}    
    }
    public static void RestartApplication(Activity activity){

		// The launch intent of this app's own package is used; CLEAR_TOP finishes activities
		// stacked above the launch activity if it is already in the task.
		Intent intent = activity.getBaseContext().getPackageManager().getLaunchIntentForPackage(activity.getBaseContext().getPackageName());
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(intent);
	
    }
    
	public static String GetVersionName(Context c) {
		// Stays null if the package lookup throws NameNotFoundException.
		String version = null;
		try {
			PackageInfo pinfo = c.getPackageManager().getPackageInfo(
					c.getPackageName(), 0);
			version = pinfo.versionName;

		} catch (PackageManager.NameNotFoundException e1) {
		}
		return version;
	}
	/**
	 * Incoming, outgoing and missed calls get their icons. Any other call type gets noimg.
	 */
	public static int ImageDrawableByCallType(int Type) {
		int t = R.drawable.noimg;
		switch (Type) {
		case Calls.INCOMING_TYPE:
			t = R.drawable.call_incoming;
			break;

		case Calls.OUTGOING_TYPE:
			t = R.drawable.call_outgoing;
			break;

		case Calls.MISSED_TYPE:
			t = R.drawable.call_missed;
			break;
		}

		return t;
	}
	
	public static String GetPhoneTypeLabel(Context c,int Type) {
		
		// Types not listed, such as Phone.TYPE_OTHER, fall through to default and return this
		// empty string.
		String type = "";

		switch (Type) {
		case Phone.TYPE_HOME:
			type = c.getString(R.string.number_type_home);
			break;
		case Phone.TYPE_MOBILE:
			type = c.getString(R.string.number_type_mobile);
			break;
		case Phone.TYPE_WORK:
			type = c.getString(R.string.number_type_work);
			break;
		case Phone.TYPE_FAX_WORK:
			type = c.getString(R.string.number_type_fax_work);
			break;
		case Phone.TYPE_FAX_HOME:
			type = c.getString(R.string.number_type_fax_home);
			break;
		case Phone.TYPE_MAIN:
			type = c.getString(R.string.number_type_main);
			break;
		case Phone.TYPE_WORK_MOBILE:
			type = c.getString(R.string.number_type_work_mobile);
			break;
		case Phone.TYPE_WORK_PAGER:
			type = c.getString(R.string.number_type_pager);
			break;
		default:
			break;
		}
		return type;
	}
}
