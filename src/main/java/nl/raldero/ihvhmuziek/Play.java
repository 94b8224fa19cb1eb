/*
 * Plays the music clip for one question number and then hands off to the answer screen. onCreate
 * reads the number from the "nummer" extra, looks up that row in the vraag table, and builds a raw
 * resource name from it. The music button drives a state machine in status through playMusic,
 * pauseMusic and resumeMusic. The player, its saved position and the hasbeenclosed flag are shared
 * with onPause and onResume, which pause and restart playback across interruptions. This lasts
 * until stopMusic, gotoInfo or gotoCode releases the player and finishes the activity.
 */
package nl.raldero.ihvhmuziek;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageButton;
import android.widget.TextView;

import java.io.IOException;
import java.util.Locale;

public class Play extends Activity {
	private static final String TAG = "play";
	private MediaPlayer player;
	/**
	 * 0 means not started, 1 means playing, and 2 means paused or finished, when the answer button
	 * is enabled.
	 */
	private int status = 0;
	private String id = "", fileName = "";
	/**
	 * Playback position in milliseconds, saved by pauseMusic and sought back to by resumeMusic.
	 */
	private int media_length = 0;
	/**
	 * Set once the screen is left for Info, Code or Antwoord, so onPause and onResume no longer
	 * touch the player.
	 */
	private boolean hasbeenclosed = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN,
                LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_play);
		Log.d(TAG,"oncreate na setContentView");

		ImageButton knop = (ImageButton) findViewById(R.id.muziekbutton);
		knop.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View btn) {
				onClickMuziekButton();
			}
		});	

		ImageButton knop1 = (ImageButton) findViewById(R.id.antwoordbutton);
		knop1.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View btn, MotionEvent arg1) {
				// Returning false lets the click still reach onClickAntwoordButton after the
				// pressed image is shown.
				if (status == 2) {
					((ImageButton) btn).setImageResource(R.drawable.p_3_btn_antwoord_bekijken_pressed);
				};
				return false;
			}
			
		});
		knop1.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View btn) {
				onClickAntwoordButton();
			}
		});	

		ImageButton knop2 = (ImageButton) findViewById(R.id.btnInfo);
		knop2.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View btn) {
				gotoInfo();
			}
		});	

		ImageButton knop3 = (ImageButton) findViewById(R.id.btnCode);
		knop3.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View btn) {
				gotoCode();
			}
		});	
		
		Log.d(TAG,"oncreate na knoppen listeners");
	
		Intent i = getIntent();
		id = i.getStringExtra("nummer");
		
		DatabaseHelper myDbHelper = new DatabaseHelper(this);
 
	    try {
	    	// createDataBase runs before openDataBase. Its IOException becomes an Error, which
	    	// ends the app instead of continuing without data.
	    	myDbHelper.createDataBase();
	 	} catch (IOException ioe) {
	 		throw new Error("Unable to create database");
	 	}
	
		try {
			Log.d(TAG,"voor opendatabase");
			myDbHelper.openDataBase();
		    String kolomnamen[] = new String[]{"muziekVraag"};
		    // the number is bound as a parameter; an unbound parameter compares as NULL
		    Cursor c = myDbHelper.query("vraag", kolomnamen, "_id=?", id == null ? null : new String[]{id}, null, null, null);		
		    int count = c.getCount();
		    Log.d(TAG,"na query, count= " + String.valueOf(count));
		    if (count > 0) {
		    	c.moveToFirst();
		    	// A stored value of "A12" becomes "ma12", the name playMusic looks up among raw
		    	// resources. With no matching row, fileName keeps its initial empty value.
		    	fileName = "m" + c.getString(0).toLowerCase(Locale.US);
		    	Log.d(TAG,fileName);
		    }
		    // The cursor is closed before the helper, whose connection it reads from.
		    c.close();
		}
		catch(SQLException sqle)
		{
			throw sqle;
		}
		myDbHelper.close();	
		
		Log.d(TAG,"eind oncreate");
		
        TextView txtvw = (TextView) findViewById(R.id.txtNummer);
		txtvw.setText(id);
		
        Typeface myTypeface = Typeface.createFromAsset(getAssets(), "DINOT-Black.ttf");
        txtvw.setTypeface(myTypeface);
        txtvw.setTextColor(Color.argb(255, 77, 105, 165));
        txtvw.setTextSize(35);   
        txtvw.bringToFront();
	
	}
	
	private void onClickAntwoordButton() {
		// Taps while the clip is still playing or not yet started do nothing.
		if (status == 2) {
			((ImageButton)findViewById(R.id.antwoordbutton)).setImageResource(R.drawable.p_3_btn_antwoord_bekijken_active);
			stopMusic();
		}
	}
	
	private void onClickMuziekButton() {
		ImageButton btnAntwoord = (ImageButton) findViewById(R.id.antwoordbutton);
		ImageButton btnMuziek = (ImageButton) findViewById(R.id.muziekbutton);
		
		// Each tap moves 0 to 1 (start, hide answer), 1 to 2 (pause, show and enable answer) or 2
		// to 1 (resume, disable answer).
		switch(status) {
		case 0:
			playMusic();
			btnMuziek.setImageResource(R.drawable.p_2_muziek_bediening_pauze);
			btnAntwoord.setVisibility(View.GONE);
			status = 1;
			break;
		case 1:
			pauseMusic();
			btnMuziek.setImageResource(R.drawable.p_3_muziek_bediening_play);
			btnAntwoord.setVisibility(View.VISIBLE);
			btnAntwoord.setClickable(true);
			btnAntwoord.setImageResource(R.drawable.p_3_btn_antwoord_bekijken_active);
			status = 2;
			break;
		case 2:
			resumeMusic();
			btnAntwoord.setImageResource(R.drawable.p_2_btn_antwoord_bekijken_not_active);
			btnAntwoord.setClickable(false);
			btnMuziek.setImageResource(R.drawable.p_2_muziek_bediening_pauze);
			status = 1;
			break;
		default:
			Log.d(TAG, "invalid status");
			break;
		}
	}
	void playMusic() {
		Log.d(TAG,"playmusic");
		// fileName still holds the initial empty literal when the query found no row, so in that
		// case no player is created and status still advances.
		if(fileName!= "") {
	        int rawID= getResources().getIdentifier(fileName, "raw", getPackageName());
			player = MediaPlayer.create(this, rawID);
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				public void onCompletion(MediaPlayer mp) {
					ImageButton btnAntwoord = (ImageButton) findViewById(R.id.antwoordbutton);
					((ImageButton) findViewById(R.id.muziekbutton)).setImageResource(R.drawable.p_3_muziek_bediening_play);
					btnAntwoord.setVisibility(View.VISIBLE);
					btnAntwoord.setClickable(true);
					btnAntwoord.setImageResource(R.drawable.p_3_btn_antwoord_bekijken_active);
					// Finishing the clip puts the screen in the same state as a pause, so the next
					// music tap goes through resumeMusic.
					status = 2;
				}
				
			});
			player.start();
		}
	}
	void resumeMusic() {
		// pauseMusic removed the completion listener, so it is reinstalled on every resume. The
		// answer button is already visible from state 2, so only its image and clickability
		// change.
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			public void onCompletion(MediaPlayer mp) {
				ImageButton btnAntwoord = (ImageButton) findViewById(R.id.antwoordbutton);
				((ImageButton) findViewById(R.id.muziekbutton)).setImageResource(R.drawable.p_3_muziek_bediening_play);
				btnAntwoord.setClickable(true);
				btnAntwoord.setImageResource(R.drawable.p_3_btn_antwoord_bekijken_active);
				status = 2;
			}
			
		});
		Log.d(TAG,"voor player start");
		player.start();
		// Playback restarts from the position saved by the last pauseMusic.
		player.seekTo(media_length);
	}
	void pauseMusic() {
		Log.d(TAG,"pauseMusic");
		if (((hasbeenclosed == false) && (player != null))) {
			Log.d(TAG,"pausemusic, voor pause");
			player.setOnCompletionListener(null);
			if (player.isPlaying()) {
				player.pause();
			}
			// The position is stored even when the clip had already stopped playing.
			media_length = player.getCurrentPosition();
		}
	}
	    
	void stopMusic() {
		// Set before releasing, so the onPause that follows leaves the player alone.
		hasbeenclosed = true;
		if (player != null) {
			if (player.isPlaying()) {
				player.stop();
			}
			player.release();
			// finish below closes the screen, so Back from Antwoord does not return here.
			player.setOnCompletionListener(null);
		}
		Log.d(TAG, "gotoantwoord");
		Intent intent = new Intent(Play.this, Antwoord.class);
		intent.putExtra("id", id);
		Log.d(TAG, "gotoantwoord met id" + id);
		Play.this.startActivity(intent);
		finish();
	}
	
	private void gotoInfo(){
		hasbeenclosed = true;
		if (player != null) {
			if (player.isPlaying()) {
				player.stop();
			}
			player.release();
			player.setOnCompletionListener(null);
		}
		Log.d(TAG, "gotoInfo");
		Intent intent = new Intent(Play.this, Info.class);
		Play.this.startActivity(intent);
		finish();
	}
	
	private void gotoCode(){
		hasbeenclosed = true;
		if (player != null) {
			if (player.isPlaying()) {
				player.stop();
			}
			player.release();
		}
		Log.d(TAG, "gotoCode");
		Intent intent = new Intent(Play.this, Code.class);
		intent.putExtra("isStart", false);
		Play.this.startActivity(intent);
		finish();
	}
	
	@Override
	protected void onPause() {
	     super.onPause();  
	     Log.d(TAG,"onpause");
	     Log.d(TAG,String.valueOf(hasbeenclosed));
	     // An interruption while playing pauses the clip but leaves status at 1, which is what
	     // makes onResume restart it.
	     if ((hasbeenclosed == false) && (player != null)) {
	    	 pauseMusic();
	     }
	}

	protected void onResume() {
	     super.onResume();  
	     Log.d(TAG,"onresume");
	     Log.d(TAG,String.valueOf(status));
	     Log.d(TAG,String.valueOf(hasbeenclosed));
	     // Only the playing state is restored. A paused or finished clip stays paused, and a
	     // not-yet-started one stays unstarted.
	     if ((status == 1) && (hasbeenclosed == false)){
	    	 if (player != null) {
	    		 Log.d(TAG,"onresume, voor resume music");
	    		 resumeMusic();
	    	 } else {
	    		 Log.d(TAG,"onresume, voor play music");
	    		 playMusic();
	    	 }
	     }
	}
	
	@Override
	public void onBackPressed() {
	    gotoCode();
	}
}
