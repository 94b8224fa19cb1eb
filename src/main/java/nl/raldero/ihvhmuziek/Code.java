/*
 * Runs a numeric code-entry screen: digit, delete and OK buttons edit the code shown in the
 * tekstCode view, and OK looks it up in the _id column of the vraag table through DatabaseHelper.
 * Each keypad button swaps to its pressed image on touch-down and does its work on touch-up, where
 * addtoString, delFromString or checkPlay also put the default image back. The text view holds all
 * the entry state: either the invoerenCode placeholder drawn faint (alpha 50) or typed digits
 * drawn opaque (alpha 255). A code matching exactly one row plays a success sound and then opens
 * Play with the number; any other outcome plays an error sound and restores the placeholder.
 */
package nl.raldero.ihvhmuziek;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import java.io.IOException;

public class Code extends Activity {
	private final static String TAG = "activity_code";
	boolean hasbeenpaused = false;
	/**
	 * Taken from the isStart extra in onCreate and true when the extra is absent; onPause lets the
	 * audio keep playing through the first pause while this is true, then clears it.
	 */
	boolean isstart = true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// fullscreen 
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
								  WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		// requestWindowFeature has to be called before setContentView, so the window setup comes
		// first.
		setContentView(R.layout.activity_code);
		Log.d(TAG,"onCreate");
		setListeners();
		
		// get de intent
		Intent intent = getIntent();
		// Info's gotoCode passes false here, while Legal and Info's back handler send no extra,
		// which keeps the field's initial true.
		this.isstart = intent.getBooleanExtra("isStart", this.isstart);
		//// set de fonts
		// Code tekst font
		TextView txt = (TextView) findViewById(R.id.tekstCode);
		Typeface myTypeface = Typeface.createFromAsset(getAssets(), "DINOT-Black.ttf");
		txt.setTypeface(myTypeface);
		txt.setTextSize(18);
		// Alpha 50 gives the faint placeholder look; addtoString switches to alpha 255 once digits
		// are typed, and delFromString and checkPlay go back to 50 together with the placeholder
		// text.
		txt.setTextColor(Color.argb(50, 77, 105, 165));
	}

	
	/**
	 * Wires every button on the screen. Each listener that returns true for ACTION_DOWN keeps the
	 * button's own touch handling out of that event, so pressed looks are drawn by hand with
	 * setBackgroundResource; actions other than down and up, such as move or cancel, return false
	 * and change nothing.
	 */
	private void setListeners(){
		// BUTTON
		ImageButton knopOk = (ImageButton) findViewById(R.id.knopok);
		knopOk.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {
				boolean handled = false;
		        int action = event.getAction();
		        switch(action)
		        {
		        	case MotionEvent.ACTION_DOWN:
                        // Your button has been pressed; change the image.
		            	view.setBackgroundResource(R.drawable.c_knop_ok_pressed);
                        handled = true;
                        break;
                        
                    case MotionEvent.ACTION_UP:
		    				// The down handler left the pressed drawable showing; checkPlay sets
		    				// c_knop_ok back before doing anything else.
		    				checkPlay();
                        handled = true;
                        break;
		        }
		        return handled;
			}

			
		});
		
		// BUTTON TERUG 
		ImageButton knopTerug = (ImageButton) findViewById(R.id.knopterug);
		knopTerug.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {
				boolean handled = false;
		        int action = event.getAction();
		        switch(action)
		        {
		        	case MotionEvent.ACTION_DOWN:
                        // Your button has been pressed; change the image.
		            	view.setBackgroundResource(R.drawable.c_knop_terug_pressed);
                        handled = true;
                        break;
                        
                    case MotionEvent.ACTION_UP:
                    		// delFromString puts back the default c_knop_terug image after editing
                    		// the text.
                    		delFromString();
                        handled = true;
                        break;
		        }
		        return handled;
			}

			
		});
		// 0
		ImageButton knop0 = (ImageButton) findViewById(R.id.knop0);
		knop0.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {
				boolean handled = false;
		        int action = event.getAction();
		        switch(action)
		        {
		        	case MotionEvent.ACTION_DOWN:
                        // Your button has been pressed; change the image.
		            	view.setBackgroundResource(R.drawable.c_knop_0_pressed);
                        handled = true;
                        break;
                        
                    case MotionEvent.ACTION_UP:
		    			// addtoString finds the default image by building the names knop0 and
		    			// c_knop_0 from the digit, so the ids and drawables of digits 0 to 9 must
		    			// keep that naming pattern.
		    			addtoString(0);
		    			handled = true;
                        break;
		        }
		        return handled;
			}

			
		});
		// 1
		ImageButton knop1 = (ImageButton) findViewById(R.id.knop1);
		knop1.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {
				boolean handled = false;
		        int action = event.getAction();
		        switch(action)
		        {
		        	case MotionEvent.ACTION_DOWN:
                        // Your button has been pressed; change the image.
		            	view.setBackgroundResource(R.drawable.c_knop_1_pressed);
                        handled = true;
                        break;
                        
                    case MotionEvent.ACTION_UP:
		    			addtoString(1);
		    			handled = true;
                        break;
		        }
		        return handled;
			}

			
		});
		// 2
		ImageButton knop2 = (ImageButton) findViewById(R.id.knop2);
		knop2.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {
				boolean handled = false;
		        int action = event.getAction();
		        switch(action)
		        {
		        	case MotionEvent.ACTION_DOWN:
                        // Your button has been pressed; change the image.
		            	view.setBackgroundResource(R.drawable.c_knop_2_pressed);
                        handled = true;
                        break;
                        
                    case MotionEvent.ACTION_UP:
		    			addtoString(2);
		    			handled = true;
                        break;
		        }
		        return handled;
			}

			
		});

		// 3
		ImageButton knop3 = (ImageButton) findViewById(R.id.knop3);
		knop3.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {
				boolean handled = false;
		        int action = event.getAction();
		        switch(action)
		        {
		        	case MotionEvent.ACTION_DOWN:
                        // Your button has been pressed; change the image.
		            	view.setBackgroundResource(R.drawable.c_knop_3_pressed);
                        handled = true;
                        break;
                        
                    case MotionEvent.ACTION_UP:
		    			addtoString(3);
		    			handled = true;
                        break;
		        }
		        return handled;
			}

			
		});
		// 4
		ImageButton knop4 = (ImageButton) findViewById(R.id.knop4);
		knop4.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {
				boolean handled = false;
		        int action = event.getAction();
		        switch(action)
		        {
		        	case MotionEvent.ACTION_DOWN:
                        // Your button has been pressed; change the image.
		            	view.setBackgroundResource(R.drawable.c_knop_4_pressed);
                        handled = true;
                        break;
                        
                    case MotionEvent.ACTION_UP:
		    			addtoString(4);
		    			handled = true;
                        break;
		        }
		        return handled;
			}

			
		});
		// 5
		ImageButton knop5 = (ImageButton) findViewById(R.id.knop5);
		knop5.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {
				boolean handled = false;
		        int action = event.getAction();
		        switch(action)
		        {
		        	case MotionEvent.ACTION_DOWN:
                        // Your button has been pressed; change the image.
		            	view.setBackgroundResource(R.drawable.c_knop_5_pressed);
                        handled = true;
                        break;
                        
                    case MotionEvent.ACTION_UP:
		    			addtoString(5);
		    			handled = true;
                        break;
		        }
		        return handled;
			}

			
		});
		// 6
		ImageButton knop6 = (ImageButton) findViewById(R.id.knop6);
		knop6.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {
				boolean handled = false;
		        int action = event.getAction();
		        switch(action)
		        {
		        	case MotionEvent.ACTION_DOWN:
                        // Your button has been pressed; change the image.
		            	view.setBackgroundResource(R.drawable.c_knop_6_pressed);
                        handled = true;
                        break;
                        
                    case MotionEvent.ACTION_UP:
		    			addtoString(6);
		    			handled = true;
                        break;
		        }
		        return handled;
			}

			
		});
		// 7
		ImageButton knop7 = (ImageButton) findViewById(R.id.knop7);
		knop7.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {
				boolean handled = false;
		        int action = event.getAction();
		        switch(action)
		        {
		        	case MotionEvent.ACTION_DOWN:
                        // Your button has been pressed; change the image.
		            	view.setBackgroundResource(R.drawable.c_knop_7_pressed);
                        handled = true;
                        break;
                        
                    case MotionEvent.ACTION_UP:
		    			addtoString(7);
		    			handled = true;
                        break;
		        }
		        return handled;
			}

			
		});
		// 8
		ImageButton knop8 = (ImageButton) findViewById(R.id.knop8);
		knop8.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {
				boolean handled = false;
		        int action = event.getAction();
		        switch(action)
		        {
		        	case MotionEvent.ACTION_DOWN:
                        // Your button has been pressed; change the image.
		            	view.setBackgroundResource(R.drawable.c_knop_8_pressed);
                        handled = true;
                        break;
                        
                    case MotionEvent.ACTION_UP:
		    			addtoString(8);
		    			handled = true;
                        break;
		        }
		        return handled;
			}

			
		});
		// 9
		ImageButton knop9 = (ImageButton) findViewById(R.id.knop9);
		knop9.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {
				boolean handled = false;
		        int action = event.getAction();
		        switch(action)
		        {
		        	case MotionEvent.ACTION_DOWN:
                        // Your button has been pressed; change the image.
		            	view.setBackgroundResource(R.drawable.c_knop_9_pressed);
                        handled = true;
                        break;
                        
                    case MotionEvent.ACTION_UP:
		    			addtoString(9);
		    			handled = true;
                        break;
		        }
		        return handled;
			}

			
		});

		//BUTTON MEER
		ImageButton knopMeer = (ImageButton) findViewById(R.id.btnMeer);
		knopMeer.setOnTouchListener(new OnTouchListener() {
			
			public boolean onTouch(View view, MotionEvent motionEvent) {
				boolean handled = false;
		        int action = motionEvent.getAction();
		        switch(action)
		        {
                    // Only ACTION_UP is handled here; ACTION_DOWN returns false and falls through
                    // to the button's own touch handling, and no pressed image is shown before
                    // gotoMeer sets the active one.
                    case MotionEvent.ACTION_UP:
		    			gotoMeer();
		    			handled = true;
                        break;
		        }
		        return handled;
			}
		});

		//BUTTON INFO
		ImageButton knopInfo = (ImageButton) findViewById(R.id.btnInfo);
		knopInfo.setOnTouchListener(new OnTouchListener() {
			
			public boolean onTouch(View view, MotionEvent motionEvent) {
				boolean handled = false;
		        int action = motionEvent.getAction();
		        switch(action)
		        {
		        	// Down is consumed without an image change, so the info button keeps its
		        	// normal image for the whole touch.
		        	case MotionEvent.ACTION_DOWN:
                        handled = true;
                        break;
                        
                    case MotionEvent.ACTION_UP:
		    			gotoInfo();
		    			handled = true;
                        break;
		        }
		        return handled;
			}
		});

		
	}
	
	/**
	 * Checks the typed code and answers with a sound: the text must parse as an int and match
	 * exactly one row of vraag by _id. The database is prepared and closed in a first try block,
	 * then reopened in a second one for the query, and the helper is closed on both the normal and
	 * the failing path of that second block.
	 */
	private void checkPlay(){
		Log.d(TAG,"CheckPlay");
		// set the image at default
    	ImageButton innerKnop = (ImageButton) findViewById(R.id.knopok);
		innerKnop.setBackgroundResource(R.drawable.c_knop_ok);
		
        // The background audio is stopped on every OK press, before the database is touched and
        // whatever the outcome.
        Intent i = new Intent(getApplicationContext(), AudioService.class);
        stopService(i);
		final TextView txt = (TextView) findViewById(R.id.tekstCode);
		
		
		// check de database
		DatabaseHelper myDbHelper = new DatabaseHelper(this);
        try {
        	// createDataBase, then an open and close, run before the query; an IOException here is
        	// only logged and the open below is still attempted.
        	myDbHelper.createDataBase();
        	myDbHelper.openDataBase();
        	myDbHelper.close();
        } catch (IOException ioe) {
        	Log.d(TAG,"Catch CreateDB");
		}
    	try {
    		Log.d(TAG,"OpenDB");
            myDbHelper.openDataBase();
    	String[] cols = {"_id"};
    		try{
     		// A NumberFormatException is not an SQLException, so it skips the inner catch and
     		// reaches the outer one, which plays the error sound; this catches the placeholder
     		// text and codes too large for int, e.g. the 11-digit 99999999999 that addtoString
     		// allows is above 2147483647. Only text that parsed is concatenated into the where
     		// clause.
     		Integer.parseInt(txt.getText().toString());
    		Cursor c = myDbHelper.query("vraag", cols, "_id="+txt.getText().toString(), null, null, null, null);
	   		int count = c.getCount();
	   		Log.d(TAG,"count van query");
	   		// Zero matching rows and more than one both count as a wrong code.
	   		if(count == 1){
		   		// bravo, het is een goede code -> start  
	   			MediaPlayer player = MediaPlayer.create(Code.this, R.raw.code_goed);
		   		player.setLooping(false); // Set looping
		   		player.start();
		   		// The player is released and Play opened only when the success sound ends; the
		   		// typed text is left in place because gotoPlay reads the number from it.
		   		player.setOnCompletionListener(new OnCompletionListener() {
		   		    @Override
		   		    public void onCompletion(MediaPlayer mp) {
		   		    	Log.d(TAG,"onCompletion");
		   		    	player.release();
		   		        gotoPlay();

		   		    }   
		   		});
	   		}else{
		   		// foute code
	   			MediaPlayer player = MediaPlayer.create(Code.this, R.raw.code_fout);
		   		player.setLooping(false); // Set looping
		   		// This player releases itself when the sound ends, while the text is reset to the
		   		// faint placeholder at once.
		   		player.setOnCompletionListener(new OnCompletionListener() {
		   		    @Override
		   		    public void onCompletion(MediaPlayer mp) {
		   		    	Log.d(TAG,"onCompletion");
		   		    	player.release();

		   		    }   
		   		});
		   		player.start();
                txt.setTextColor(Color.argb(50, 77, 105, 165));
                txt.setText(R.string.invoerenCode);
	   		}
	   		c.close();
    		} catch (SQLException sqle){
    			// An SQLException from the query is only logged: no sound plays, the typed code
    			// stays on screen, and execution continues to the close below.
    			Log.d(TAG,"Catch CreateDB");
    		  sqle.printStackTrace();
    		}
    	
    		myDbHelper.close();
    	} catch (Exception e) {
    		myDbHelper.close();
	   		// foute code
   			MediaPlayer player = MediaPlayer.create(Code.this, R.raw.code_fout);
	   		player.setLooping(false); // Set looping
	   		player.setOnCompletionListener(new OnCompletionListener() {
	   		    @Override
	   		    public void onCompletion(MediaPlayer mp) {
	   		    	Log.d(TAG,"onCompletion");
	   		    	player.release();

	   		    }   
	   		});
	   		player.start();
            txt.setTextColor(Color.argb(50, 77, 105, 165));
            txt.setText(R.string.invoerenCode);
    	}
	}
	// method to add to string and show in textbox
	private void addtoString(int nr){
		TextView txtvw = (TextView) findViewById(R.id.tekstCode);
		// check if it is a number:
		String newText = (String) txtvw.getText();
		// Long.parseLong fails on the placeholder and on an empty string, so either is replaced by
		// "" and the next digit starts a fresh code.
		try {
			Long.parseLong(newText);
		} catch(Exception e) {
			Log.d(TAG,"code is not a number");
			newText = "";
		}
		// The opaque colour is set on every digit press, even when the length limit below stops
		// the append.
		txtvw.setTextColor(Color.argb(255, 77, 105, 165));
		String standardTxt = getString(R.string.invoerenCode);
		Log.d(TAG,"length:"+newText.length()+newText);
		// Digits are appended only while the text has at most 10 characters, so a code tops out at
		// 11 digits: "1234567890" becomes "12345678901", and further presses leave it unchanged.
		if(newText.length()<=10 && !newText.equals(standardTxt)){
			newText += String.valueOf(nr);
		}
		Log.d(TAG,newText);
		txtvw.setText(newText);

    	// set the image at default
		int resID = getResources().getIdentifier("knop"+String.valueOf(nr), "id", getPackageName());
    	ImageButton innerKnop = (ImageButton) findViewById(resID);
		resID = getResources().getIdentifier("c_knop_"+String.valueOf(nr), "drawable", getPackageName());
		innerKnop.setBackgroundResource(resID);
	}
	// method to delete last character from string
	private void delFromString(){
		TextView txtvw = (TextView) findViewById(R.id.tekstCode);
		String standardTxt = getString(R.string.invoerenCode);
		String newText = (String) txtvw.getText();
		// Texts longer than one character lose their last character, e.g. "123" becomes "12",
		// unless the text is the placeholder, which stays as is; a single digit goes back to the
		// faint placeholder, so deleting never leaves the field empty.
		if(newText.length() > 1){
			if(!newText.equals(standardTxt)){
				txtvw.setTextColor(Color.argb(255, 77, 105, 165));
				newText = newText.substring(0, newText.length()-1);
				
			}
		}else{
			txtvw.setTextColor(Color.argb(50, 77, 105, 165));
			newText = standardTxt;
		}
		Log.d(TAG,"delToString;"+newText);
		txtvw.setText(newText);
    	ImageButton innerKnop = (ImageButton) findViewById(R.id.knopterug);
		innerKnop.setBackgroundResource(R.drawable.c_knop_terug);
	}
	// method to change to the question activity
	private void gotoPlay(){
		Log.d(TAG,"gotoplay");
		final TextView txt = (TextView) findViewById(R.id.tekstCode);
	    Intent intent = new Intent(this, Play.class);
	    String nummer = "0";
		try{
			// Parsing and printing the number again drops leading zeros, so "007" is sent as "7";
			// if the text does not parse, "0" is sent.
			nummer = String.valueOf(Integer.parseInt((String)txt.getText()));
		}catch (Exception e){
			// nothing in here
		}
	    intent.putExtra("nummer",nummer);
	    startActivity(intent);
	    // finish removes the code screen, so leaving Play does not return to this instance.
	    finish();
	}
	/**
	 * Stops the audio and replaces this screen with Info; Info later reopens Code with isStart
	 * false.
	 */
	private void gotoInfo(){
        Intent i = new Intent(getApplicationContext(), AudioService.class);
        stopService(i);
		Log.d(TAG,"gotoInfo");
	    Intent intent = new Intent(this, Info.class);
	    startActivity(intent);
	    finish();
	}
	/**
	 * Unlike gotoInfo and gotoPlay this does not call finish, so Code stays under Meer on the back
	 * stack.
	 */
	private void gotoMeer(){
	    // set the image to active
    	ImageButton innerKnop = (ImageButton) findViewById(R.id.btnMeer);
		innerKnop.setBackgroundResource(R.drawable.c_btn_meer_spellen_active);
        Intent i = new Intent(getApplicationContext(), AudioService.class);
        stopService(i);
        Log.d(TAG,"gotoMeer");
	    Intent intent = new Intent(this, Meer.class);
	    startActivity(intent);
	}

	@Override
	protected void onPause(){
		hasbeenpaused = true;
		Log.d(TAG,"pause");
		// With isstart true the first pause keeps the audio running and clears the flag, so every
		// later pause stops AudioService.
		if(!this.isstart){
	        Intent i = new Intent(getApplicationContext(), AudioService.class);
	        stopService(i);
		}else{
			this.isstart = false;
		}
	    super.onPause();
	}

	@Override
	protected void onDestroy(){
		Log.d(TAG,"ondestroy");
		super.onDestroy();
        // The service is stopped on destroy as well, however the activity was closed.
        Intent i = new Intent(getApplicationContext(), AudioService.class);
        stopService(i);
		
		finish();
	}

	@Override
	public void onBackPressed() {
		Log.d(TAG,"OnBackPressed");
	    Intent i = new Intent(getApplicationContext(), AudioService.class);
        stopService(i);
		finish();
	}
	
}
