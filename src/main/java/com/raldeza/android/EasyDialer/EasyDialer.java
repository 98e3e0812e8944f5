/*
 * Runs the dialer screen: a contact list searched through a keypad query, and a call log on a
 * second page of a view flipper. Keypad presses change the query held by the contacts wrapper.
 * Each change reloads contacts on a background thread, then posts a fresh adapter to the UI thread
 * through the shared handler. The call log loads lazily the first time its page is shown. Calls,
 * contact adds and edits are started for a result, so onActivityResult can reload the log or the
 * contact list when the user returns.
 */
package com.raldeza.android.EasyDialer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.raldeza.android.EasyDialer.adapters.Contacts;
import com.raldeza.android.EasyDialer.wrappers.Logs;

import java.io.File;

public class EasyDialer extends Activity {

	/**
	 * Request codes passed to startActivityForResult; onActivityResult compares against them to
	 * choose which list to reload.
	 */
	private static int ACTIVITY_ADD_CONTACT = 1;
	private static int ACTIVITY_EDIT_CONTACT = 2;
	private static int ACTIVITY_CALL = 3;
	
	/**
	 * List position of the last long-pressed contact; the menu and delete-confirmation callbacks
	 * read it back to look up the same contact.
	 */
	private int _position;
	
	/**
	 * Holds the search query and sort order and gives access to the loaded contacts; the keypad,
	 * the loader thread and the adapters all share it.
	 */
	private com.raldeza.android.EasyDialer.wrappers.Contacts cw;
	private Logs lw;
	private Thread t;
	private ListView contactList;
	private TextView noContactsTxt, noContactsFoundTxt;
	/**
	 * Created in a field initializer while the activity is built on the main thread, so Runnables
	 * posted to it from loader threads run on the UI thread, where adapters may be set.
	 */
	private Handler eventHandler = new Handler();
	private Contacts clAdapter;
	private com.raldeza.android.EasyDialer.adapters.Logs lwAdapter;
	private RelativeLayout keyPad;
	/**
	 * True while the keypad overlay is shown; only showHideKeyPad flips it.
	 */
	private boolean keyPadVisible;
	

	/**
	 * Shared by every keypad key. Delete drops the last query character, key 10 calls the query,
	 * key 11 opens the add-contact screen with the query as its phone number, and any other key
	 * appends its view tag. For example, query "55" plus Delete becomes "5".
	 */
	private View.OnClickListener keyPadClick = new View.OnClickListener() {
		public void onClick(final View v) {
			switch (v.getId()) {
				case R.id.kpBntDel:
					// The guard keeps substring from being called with an end index of -1 on an
					// empty query.
					if (cw.getQuery().length() > 0) {
						cw.setQuery(cw.getQuery().substring(0, cw.getQuery().length() - 1));
					}
					break;
				case R.id.kpBnt10:
					if (cw.getQuery().length() > 0) {
						call(cw.getQuery());
					}
					break;
				case R.id.kpBnt11:
					if (cw.getQuery().length() > 0) {						
						// Started for ACTIVITY_ADD_CONTACT, so returning from the add screen
						// reloads the contact list and shows a toast.
						Intent in = new Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI);
						in.putExtra(ContactsContract.Intents.Insert.PHONE, cw.getQuery());
						startActivityForResult(in, ACTIVITY_ADD_CONTACT);
					}
					break;
				default:
					cw.appendQuery(v.getTag().toString());
					break;
			}

			
			// Runs after every key: the call and add keys show their disabled images whenever the
			// query is empty, matching the guards above.
			ImageView bnt11 = (ImageView) findViewById(R.id.kpBnt11);
			ImageView bnt10 = (ImageView) findViewById(R.id.kpBnt10);
			
			bnt11.setImageResource((cw.getQuery().length() > 0) ? R.drawable.layout_bnt11 : R.drawable.bnt11_disabled);
			bnt10.setImageResource((cw.getQuery().length() > 0) ? R.drawable.layout_bnt10 : R.drawable.bnt10_disabled);
			
			TextView sn = (TextView) findViewById(R.id.searchNumber);
			sn.setText(cw.getQuery());
			
			// While searching, the most-contacted entries sort first; an empty query falls back to
			// alphabetical order by name.
			cw.setSortOrder((cw.getQuery().length() > 0) ? "times_contacted DESC" : "display_name ASC");
			
			populateContacts();
		}
	};
	
	private View.OnClickListener keyPadButtonClick = new View.OnClickListener() {
		public void onClick(View v) {
			showHideKeyPad();
		}
	};
	
	private View.OnClickListener callLogButtonClick = new View.OnClickListener() {
		public void onClick(View v) {
				
			ViewFlipper vf = (ViewFlipper) findViewById(R.id.viewFlipper1);
	        vf.showNext();
	        
	        ImageView showCallLog = (ImageView) findViewById(R.id.showCallLogButton);
			View currentView = vf.getCurrentView();
			// R.id.first is the contact page; on any other page the button offers the way back and
			// the call log is loaded if it is still empty.
			if(currentView.getId() == R.id.first) {
				showCallLog.setImageResource(R.drawable.showcalllog);
			} else {
				showCallLog.setImageResource(R.drawable.showcontacts);
				initCallLog();
			}
	       
		}
	};
	
	/** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        
        cw = new com.raldeza.android.EasyDialer.wrappers.Contacts(this);
        lw = new Logs(this);
        
        ViewGroup container = (ViewGroup) findViewById(R.id.linearLayout1);

        // The wallpaper is applied only if its file exists; otherwise the layout keeps its own
        // background.
        File w = Settings.GetWallpaper();
			
        if(w.exists()) {
            Drawable d = Drawable.createFromPath(w.getPath());		
            container.setBackgroundDrawable(d);
        }
        
    	SharedPreferences settings = getSharedPreferences(Settings.PREFS_NAME, MODE_PRIVATE);
    	// The flag defaults to false, so the welcome dialog appears until the flag is stored as
    	// true. It is committed right after show(), not when OK is pressed, so the dialog appears
    	// once however it is dismissed.
    	boolean firstRun = settings.getBoolean(Settings.SETTINGS_FIRSTRUN, false);

    	if(!firstRun) {

	    	AlertDialog.Builder ab = new AlertDialog.Builder(this);
	    	ab.setTitle(getString(R.string.dialog_firstrun_title));
	    	ab.setMessage(getString(R.string.dialog_firstrun_description));
	    	ab.setIcon(R.drawable.icon);
	    	
	    	ab.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int which) {
	                dialog.dismiss();
	                return;
	            }
	        });
	    	ab.show();
	    	
	    	SharedPreferences.Editor editor = settings.edit();
	    	editor.putBoolean(Settings.SETTINGS_FIRSTRUN, true);
	    	editor.commit();
        }
        
        contactList = (ListView) findViewById(R.id.contactList);
        // A tap calls the contact, a long press opens the action menu, and a scroll hides the
        // keypad.
        contactList.setOnItemClickListener(showCallDialog);
        contactList.setOnItemLongClickListener(showContactMenu);
        contactList.setOnScrollListener(scroll);
        // Swipes on the list go to MyGestureDetector; returning false lets the list scroll and take taps.
        final GestureDetector swipe = new GestureDetector(this, new MyGestureDetector(this));
        contactList.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				swipe.onTouchEvent(event);
				return false;
			}
		});
        
        noContactsTxt = (TextView) findViewById(R.id.noContactsText);
        noContactsFoundTxt = (TextView) findViewById(R.id.noContactsFound);
        
        // Tapping a log entry calls its number; entries with an empty number are ignored.
        ListView logList = (ListView) findViewById(R.id.callLog);
        logList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        	public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        		Log c = lw.getLogs().get(position);
        		if(c.Number.length() > 0) {
		        	call(c.Number);
        		}
	        }
        });
        
        ImageView showKeyPad = (ImageView) findViewById(R.id.showKeypadButton);
        ImageView showCallLog = (ImageView) findViewById(R.id.showCallLogButton);

        showCallLog.setOnClickListener(callLogButtonClick);
        showKeyPad.setOnClickListener(keyPadButtonClick);
        
        keyPad = (RelativeLayout) findViewById(R.id.keypadLayout);
        // Swallow clicks so they don't reach the views below the keypad
        keyPad.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
			}
		});
        
        ImageView kpbnt0 = (ImageView) findViewById(R.id.kpBnt0);
        ImageView kpbnt1 = (ImageView) findViewById(R.id.kpBnt1);
        ImageView kpbnt2 = (ImageView) findViewById(R.id.kpBnt2);
        ImageView kpbnt3 = (ImageView) findViewById(R.id.kpBnt3);
        ImageView kpbnt4 = (ImageView) findViewById(R.id.kpBnt4);
        ImageView kpbnt5 = (ImageView) findViewById(R.id.kpBnt5);
        ImageView kpbnt6 = (ImageView) findViewById(R.id.kpBnt6);
        ImageView kpbnt7 = (ImageView) findViewById(R.id.kpBnt7);
        ImageView kpbnt8 = (ImageView) findViewById(R.id.kpBnt8);
        ImageView kpbnt9 = (ImageView) findViewById(R.id.kpBnt9);
        ImageView kpbnt10 = (ImageView) findViewById(R.id.kpBnt10);
        ImageView kpbnt11 = (ImageView) findViewById(R.id.kpBnt11);
        ImageView kpbntDel = (ImageView) findViewById(R.id.kpBntDel);
        
        kpbnt0.setOnClickListener(keyPadClick);
        kpbnt1.setOnClickListener(keyPadClick);
        
        // Long-pressing key 1 dials voicemail. Returning true consumes the press, so the click
        // listener does not also append a digit. Using ACTIVITY_CALL makes the log reload on
        // return.
        kpbnt1.setOnLongClickListener(new View.OnLongClickListener() {
			public boolean onLongClick(View v) {
			     Intent i = new Intent(
			    		 Intent.ACTION_CALL);
			     i.setData(Uri.parse("voicemail:"));
			     startActivityForResult(
			    		 i, EasyDialer.ACTIVITY_CALL);
				return true;
			}
		});
        
        kpbnt2.setOnClickListener(keyPadClick);
        kpbnt3.setOnClickListener(keyPadClick);
        kpbnt4.setOnClickListener(keyPadClick);
        kpbnt5.setOnClickListener(keyPadClick);
        kpbnt6.setOnClickListener(keyPadClick);
        kpbnt7.setOnClickListener(keyPadClick);
        kpbnt8.setOnClickListener(keyPadClick);
        kpbnt9.setOnClickListener(keyPadClick);
        kpbnt10.setOnClickListener(keyPadClick);
        kpbnt11.setOnClickListener(keyPadClick);
        kpbntDel.setOnClickListener(keyPadClick);

        populateContacts();
        
    }
    
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
    	
    	// After a call, the log is reloaded synchronously on the UI thread and bound to a new
    	// adapter, so the new call shows up on return.
    	if(requestCode == ACTIVITY_CALL) {
    		
			lw.populateLogs(cw.GetImages());
			
			lwAdapter = new com.raldeza.android.EasyDialer.adapters.Logs(this, R.layout.logentry, lw);
			ListView ll = (ListView) findViewById(R.id.callLog);
			ll.setAdapter(lwAdapter);
    	
    	}
    	else if(requestCode == EasyDialer.ACTIVITY_EDIT_CONTACT ||
    			requestCode == EasyDialer.ACTIVITY_ADD_CONTACT) {
    
    		// Update contact list
    		int count = cw.getContactsList().size();
    		
    		// Make sure to reset IsTranslated
    		cw.SetIsTranslated(false);
    		// The size taken before this reload is compared after it: for example, 10 contacts
    		// before an add and 11 after hides the not-found message, while an edit that leaves 10
    		// keeps it.
    		cw.populateContacts();
    		
    		clAdapter = new Contacts(this, R.layout.contactentry,  cw);
            ListView cl = (ListView) findViewById(R.id.contactList);
            cl.setAdapter(clAdapter);
            
            // Hide no contacts txt
            if(count < cw.getContactsList().size()) {
            	TextView txt = (TextView) findViewById(R.id.noContactsFound); 
            	txt.setVisibility(View.INVISIBLE);
            }
            
            // Only additions get a toast; edits return silently.
            if(requestCode == EasyDialer.ACTIVITY_ADD_CONTACT) {
            	Toast.makeText(this, getString(R.string.toast_contact_add_success), 5000).show();
            }
    		
    	}

    	super.finishActivity(requestCode);
    }
    
    
    /**
     * Loads the log only while its list is empty, so the first opening of the log page does the
     * work and later flips reuse it. If the log stays empty, each opening loads it again. Loading
     * runs on a maximum-priority thread, and the adapter is set on the UI thread through
     * eventHandler.
     */
    private void initCallLog() {
    	if(lw.getLogs().size() == 0) {
    		
    		t = new Thread(new Runnable() {
                public void run() {  
                	
                	lw.populateLogs(cw.GetImages());

                	eventHandler.post(new Runnable() {
                        public void run() {

                        	ListView callLog = (ListView) findViewById(R.id.callLog);
                        	
                        	lwAdapter = new com.raldeza.android.EasyDialer.adapters.Logs(EasyDialer.this, R.layout.logentry, lw);
                			callLog.setAdapter(lwAdapter);

                		}
                    });
                   
                }
			});
            t.setPriority(Thread.MAX_PRIORITY);
            t.start();
    	}
    }
    
    protected AbsListView.OnScrollListener scroll = new AbsListView.OnScrollListener() {

		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Any scroll state change, such as starting a drag, closes an open keypad so it no
			// longer covers the list.
			if(keyPadVisible) {
				showHideKeyPad();
			}
		}

		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

		}
    };
    
    /**
     * Toggles the keypad with a fade; the show-keypad button is visible exactly when the keypad is
     * not. Both visibility lines read the old flag, so the flag is flipped last.
     */
    private void showHideKeyPad() {
    	findViewById(R.id.showKeypadButton).setVisibility((keyPadVisible) ? View.VISIBLE : View.INVISIBLE);
		
		Animation fade;
		
		if(!keyPadVisible) {
			fade = AnimationUtils.loadAnimation(this, R.anim.fade_in);
		} else {
			fade = AnimationUtils.loadAnimation(this, R.anim.fade_out);
		}
		
		keyPad.startAnimation(fade);
		keyPad.setVisibility((!keyPadVisible) ? View.VISIBLE : View.INVISIBLE);
		keyPadVisible = !keyPadVisible;
    }

    /**
     * Reloads contacts off the UI thread at minimum priority, then posts a new adapter back. With
     * no query, an empty result shows the no-contacts text; with a query, it shows the no-match
     * text instead.
     */
    protected void populateContacts() {
		
    	t = new Thread(new Runnable() {
            public void run() {
            	cw.populateContacts();
                try {
                	eventHandler.post(new Runnable() {
            			public void run() {

                    		clAdapter = new Contacts(EasyDialer.this, R.layout.contactentry, cw);
                    		contactList.setAdapter(clAdapter);

                    		if(cw.getQuery().length() == 0) {
                    			noContactsTxt.setVisibility((cw.contacts.getCount() == 0) ? View.VISIBLE : View.INVISIBLE);
                    		} else {
                    			noContactsFoundTxt.setVisibility((cw.contacts.getCount() == 0) ? View.VISIBLE : View.INVISIBLE);
                    		}

                        }
                    });
                } catch (Exception e) {}
            }
        });
        t.setPriority(Thread.MIN_PRIORITY);
        t.start();
	}
	
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        switch (keyCode)
        {
            // The menu key opens Settings; the event still goes to the superclass, whose result is
            // returned.
            case KeyEvent.KEYCODE_MENU:
    			 Intent i = new Intent(this, Settings.class);
    		     startActivity(i);
            break;
        }
        
        return super.onKeyDown(keyCode, event);
    }
    
    /**
     * A long press opens a menu whose item index picks the action: 0 call, 1 message, 3 delete,
     * and 2, reached through the default branch, edit.
     */
    private AdapterView.OnItemLongClickListener showContactMenu = new AdapterView.OnItemLongClickListener() {
    	public boolean onItemLongClick(final AdapterView<?> parent, final View view, final int position, final long id) {
    		
            _position = position;
            
    		final Contact c = cw.getContactsList().get(_position);
    		
    		CharSequence[] items = { getString(R.string.action_call), getString(R.string.action_message), getString(R.string.action_edit), getString(R.string.action_delete) };
    		
    		AlertDialog.Builder builder = new AlertDialog.Builder(EasyDialer.this);
            builder.setTitle(getString(R.string.action_title)+" "+c.DisplayName);
            builder.setItems(items, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                	
                	final Contact c = cw.getContactsList().get(_position);
                	
                	switch(which) {
                		case 0:
                			// Call
                			call(c.Number);
                			break;
                		case 1:
                			// Message
                			Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"+c.Number));
                            // The SMS screen starts as a new task and not for a result, so nothing
                            // reloads when it returns.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                			break;
                		case 3:
                			// Delete
                			AlertDialog.Builder builder = new AlertDialog.Builder(EasyDialer.this);
                			// The confirmation cannot be cancelled by back or an outside touch;
                			// only Yes or No close it.
                			builder.setMessage(getString(R.string.action_delete)+" "+c.DisplayName+"?")
                			       .setCancelable(false)
                			       .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                			           public void onClick(DialogInterface dialog, int id) {
                			        	   
                			        	   	final Contact c = cw.getContactsList().get(_position);
                			        	   
                			        	   	// The contact is deleted by its ContactID from the
                			        	   	// system contacts provider.
                			        	   	Uri contactUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, c.ContactID);
                        					getContentResolver().delete(contactUri, null, null);
                        					
                        					// After the delete, the list reloads synchronously on
                        					// the UI thread into a new adapter, as the other reloads do.
                        					cw.populateContacts();
                        					clAdapter = new Contacts(EasyDialer.this, R.layout.contactentry, cw);
                        					contactList.setAdapter(clAdapter);
                        					
                        					Toast.makeText(EasyDialer.this, getString(R.string.toast_contact_delete_success), 5000).show();
                			           }
                			       })
                			       .setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                			           public void onClick(DialogInterface dialog, int id) {
                			                dialog.cancel();
                			           }
                			       });
                			       
                			builder.show();
                			break;
                		default:
                			// Edit
                			Uri contactUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, c.ContactID);   
                		    Intent i = new Intent(Intent.ACTION_EDIT, contactUri);
                		    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                			startActivityForResult(i, EasyDialer.ACTIVITY_EDIT_CONTACT);
                			break;
                	}
                	
                }
            });
            builder.show();

    		// Consumes the long press, so lifting the finger does not also tap (call) the contact.
    		return true;
    	}
    };
    
    /**
     * A tap calls the contact straight away when it has a number; a contact with an empty number
     * does nothing.
     */
    private AdapterView.OnItemClickListener showCallDialog = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    		final Contact c = cw.getContactsList().get(position);
    		if(c.Number.length() > 0) {
	        	call(c.Number);
    		}
        }
    };
    
    /**
     * The number is encoded before tel: is prefixed, so characters such as # reach the dialer
     * intact. The call is started for a result so the call log reloads afterwards. Any exception
     * from starting the call is caught and dropped, so a failed call gives no feedback.
     */
    private void call(String number) {
    	
		// Make call
        try{
           Intent callIntent = new Intent(Intent.ACTION_CALL);
           callIntent.setData(Uri.parse("tel:"+Uri.encode(number.toString())));
           startActivityForResult(callIntent, EasyDialer.ACTIVITY_CALL);
        } catch (Exception ex) {
        }
    }
    
}
