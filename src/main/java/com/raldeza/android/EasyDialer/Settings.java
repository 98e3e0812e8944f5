/*
 * An Activity that shows a three-item settings list above an about panel. Picking the first item
 * launches an image picker that asks for a cropped 480x640 JPEG written as "wallpaper" into the
 * app's external-storage folder, and a successful result restarts the app. The second item deletes
 * that file and restarts the app. The third fades the about menu container in or out. GetFilePath
 * is the one path builder that the picker, the reset and GetWallpaper all share.
 */
package com.raldeza.android.EasyDialer;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Spannable;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

public class Settings extends Activity {
	public static String SETTINGS_FIRSTRUN = "FirstRun";
	public static String PREFS_NAME = "EasyDialerPefs";
	
	public static String FILENAME_WALLPAPER = "wallpaper";
	// Activity request codes
	private static int ACTIVITY_CROP = 10;
	/**
	 * The list positions of these entries must match the cases 0, 1 and 2 in the click handler
	 * below.
	 */
	private ArrayList<String> choices = new ArrayList<String>();
	
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings);
        
        // Inflate the 'about'-view and store it in the parent view
        ViewGroup parentView = (ViewGroup)findViewById(R.id.settingsContainer);
        // With attachToRoot true, the about layout is appended inside settingsContainer, so its
        // views, such as aboutText3 and menucontainer, can be found with findViewById afterwards.
        LayoutInflater li = LayoutInflater.from(getApplicationContext());
        li.inflate(R.layout.about, parentView, true);
        
        RelativeLayout menu = (RelativeLayout)findViewById(R.id.menucontainer);
        // This replaces the container's layout params outright: full width, wrap height, pinned to
        // the bottom of its RelativeLayout parent.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        menu.setLayoutParams(lp);
        
        // Add version number
        TextView t = (TextView)findViewById(R.id.aboutText3);
        // The length is taken before appending, so the bold span covers only the original label.
        // If the label has 7 characters, characters 0 to 7 are bold and the space plus version
        // stay plain. A null version is appended as the text "null".
        int l = t.getText().length();
        // SPANNABLE makes getText return a Spannable, which the cast on the next line relies on.
        t.setText(t.getText() + " " + Utils.GetVersionName(this), TextView.BufferType.SPANNABLE);
        Spannable sText = (Spannable)t.getText();
        sText.setSpan(new StyleSpan(Typeface.BOLD), 0, l, 0);

        // Create settings menu
        choices.add(getString(R.string.settings_background));
        choices.add(getString(R.string.settings_background_reset));
        choices.add(getString(R.string.settings_about));
        ListView lv = (ListView) this.findViewById(R.id.list);
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, choices);
        lv.setAdapter(arrayAdapter);

        lv.setOnItemClickListener(new ListView.OnItemClickListener() {
        	  @Override
        	  public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
      			View menuContainer;
      			File f;
        		switch(position){
        		case 0:
	        	    Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
	                intent.setType("image/*");
	                intent.putExtra("crop", "true");
	                // Aspect and output are both 480x640, so the crop is a 3:4 portrait image.
	                intent.putExtra("aspectX", 480);
	                intent.putExtra("aspectY", 640);
	                intent.putExtra("outputX", 480);
	                intent.putExtra("outputY", 640);
	                // The image is requested as the EXTRA_OUTPUT file set below rather than as
	                // data in the result.
	                intent.putExtra("return-data", false);
					intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
					intent.putExtra("noFaceDetection", true);
					intent.putExtra("scale", true);

					File cropFile = null;
					String state = Environment.getExternalStorageState();

					// If storage is not mounted, cropFile stays null, and new File(null, name)
					// resolves to the bare relative name.
					if (Environment.MEDIA_MOUNTED.equals(state)) {
	                    // We can read and write the media
	                    cropFile = new File(GetFilePath());
					}

					// mkdirs creates the EasyDialer directory and any missing parents, so the
					// output file has a place to land.
					if(cropFile != null && !cropFile.exists())
						cropFile.mkdirs();

					intent.putExtra(MediaStore.EXTRA_OUTPUT,
					        Uri.fromFile(new File(cropFile, FILENAME_WALLPAPER)));
	                // The outcome is handled in onActivityResult under the request code
	                // ACTIVITY_CROP.
	                startActivityForResult(intent, Settings.ACTIVITY_CROP);
                break;
        		case 1:
					f = new File(GetFilePath() + File.separatorChar + FILENAME_WALLPAPER);
					// The restart happens only when a wallpaper file existed; otherwise the choice
					// does nothing.
					if(f.exists()) {
						f.delete();
						Utils.RestartApplication(Settings.this);
        			}
        		break;

        		case 2:
        			menuContainer = findViewById(R.id.menucontainer);
        			// The current visibility picks the animation before it is flipped on the next
        			// line: a visible container gets fade-out and then becomes INVISIBLE.
        			menuContainer.setAnimation(menuContainer.getVisibility() == View.VISIBLE ? AnimationUtils.loadAnimation(Settings.this, R.anim.menu_fade_out) : AnimationUtils.loadAnimation(Settings.this, R.anim.menu_fade_in));
        			menuContainer.setVisibility(menuContainer.getVisibility() == View.VISIBLE ? View.INVISIBLE : View.VISIBLE);
        		break;
        		}
              
        	  }
        });
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

		// A cancelled pick or any other request code leaves the app running as it is.
		if (resultCode == RESULT_OK && requestCode == Settings.ACTIVITY_CROP) {	
			Utils.RestartApplication(Settings.this);
		}

	    super.onActivityResult(requestCode, resultCode, intent);
    }
    
    public static File GetWallpaper(){
    	File f = new File(GetFilePath() + File.separatorChar + FILENAME_WALLPAPER);
    	return f;
    }
	/**
	 * The wallpaper lives in this folder; it is built fresh from the current external storage
	 * directory on each call.
	 */
	public static String GetFilePath() {
		return Environment.getExternalStorageDirectory().getPath()
				+ File.separatorChar + "EasyDialer";
	}
}
