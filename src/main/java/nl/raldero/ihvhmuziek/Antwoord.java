/*
 * Shows the answer screen for one music question: it reads the row of table "vraag" whose _id
 * equals the "id" extra, plays the raw audio resource named after its muziekAntwoord column, and
 * fills in the artist and title fields. Leaving through stopAntwoord counts plays in shared
 * preferences and, on certain counts, shows a rating or promotional overlay before moving on to
 * Code. The MediaPlayer field is shared by playMusic, the overlay handlers, gotoInfo and onPause,
 * and hasbeenclosed records that one of them has already released it. isRatingOpen and isPopupOpen
 * decide what back, menu and onResume do.
 */
package nl.raldero.ihvhmuziek;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.database.Cursor;
import android.database.SQLException;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.IOException;
import java.util.Locale;
import java.util.Random;

public class Antwoord extends Activity {
	private static final String TAG = "Antwoord";
	/**
	 * These strings start as "" so that when the query finds no row, the text views receive empty
	 * text rather than null.
	 */
	private String artiest1 = "";
	private String artiest2 = "";
	private String titel1 = "";
	private String titel2 = "";
	private String volgendeZin = "";
	private String opdrachtSoort = "";
	/**
	 * Set by every exit that releases or hands off the player; onPause and pauseMusic check it
	 * before touching the player.
	 */
	private boolean hasbeenclosed = false;
	private boolean isPopupOpen = false;
	private boolean isRatingOpen = false;
	private MediaPlayer player;
	/**
	 * Stays null when the query returns no row, which makes playMusic do nothing.
	 */
	private String fileNameAntw;
	private String id;
	/**
	 * Holds the prefix set at the end of onCreate; stopAntwoord appends an encoded product address
	 * to it before gotoBol opens it.
	 */
	private String linkBol;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, otherwise Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		setContentView(R.layout.activity_antwoord);
		
		Log.d(TAG, "oncreate");
		//haal de id (muzieknummer) op, die vanuit de code wordt doorgegeven
		id = this.getIntent().getStringExtra("id");
		
		//laad de fonts, die we in de app gebruiken
		Typeface blacktype = Typeface.createFromAsset(getAssets(),"DINOT-Black.ttf");
		Typeface mediumtype = Typeface.createFromAsset(getAssets(),"dinot-medium.ttf");

		//haal artiesten, titels en de volgende zin op
		DatabaseHelper myDbHelper = new DatabaseHelper(this);
 
        //maak de database
        try {
 
        	// The IOException is turned into an Error, so onCreate aborts instead of continuing
        	// without data.
        	myDbHelper.createDataBase();
 
 		} catch (IOException ioe) {
 
 			throw new Error("Unable to create database");
 
 		}
        
		//open en doorzoek de database op andere informatie (artiesten, titels, de volgende zin)
		try {
			Log.d(TAG,"voor opendatabase");
			myDbHelper.openDataBase();
			 
			// The order of these columns matters: the getString calls below read them by index 0
			// to 6.
			String[] cols = {"muziekAntwoord","Artiest1","Artiest2","Titel1","Titel2","volgendeZin","opdrachtSoort"};
			Cursor c = myDbHelper.query("vraag",cols,"_id=?", new String[] { String.valueOf(id) },null,null,null);
			int count = c.getCount();
			Log.d(TAG,"na query, count= " + String.valueOf(count));
			// Only the first matching row is used; with no match the fields keep their defaults.
			if (count > 0) {
				c.moveToFirst();
				// The name becomes "m" plus the lower-cased answer, for example "A12" gives
				// "ma12"; Locale.US keeps the lowercasing independent of the device language, and
				// Android resource names are lowercase.
				fileNameAntw = "m" + c.getString(0).toLowerCase(Locale.US);
				Log.d(TAG,fileNameAntw);
				artiest1 = c.getString(1);
				artiest2 = c.getString(2);
				titel1 = c.getString(3);
				titel2 = c.getString(4);
				volgendeZin = c.getString(5);
				opdrachtSoort = c.getString(6);
			}
			c.close();
 
		 }catch(SQLException sqle){
			 throw sqle;
		 } 

		 // All values are already copied into fields, so the helper can be closed before the views
		 // are filled.
		 myDbHelper.close();
		
		//haal de verschillende tekstobjecten op (i.e. artiesten, titels, volgende zin etc)
		TextView txtArtiest1 = (TextView) findViewById(R.id.txtArtiest1);
		TextView txtNummer1 = (TextView) findViewById(R.id.txtNummer1);
		TextView txtArtiest2 = (TextView) findViewById(R.id.txtArtiest2);
		TextView txtNummer2 = (TextView) findViewById(R.id.txtNummer2);
		TextView titArtiest1 = (TextView) findViewById(R.id.titelArtiest1);
		TextView titArtiest2 = (TextView) findViewById(R.id.titelArtiest2);
		TextView titNummer1 = (TextView) findViewById(R.id.titelNummer1);
		TextView titNummer2 = (TextView) findViewById(R.id.titelNummer2);

		//stel lettertype, kleur en grootte van de verschillende tekstobjecten in
		txtArtiest1.setTypeface(blacktype);
		txtArtiest1.setTextColor(Color.argb( 255, 77, 105, 165));
		txtArtiest1.setTextSize(20);
		
		txtArtiest2.setTypeface(blacktype);
		txtArtiest2.setTextColor(Color.argb( 255, 77, 105, 165));
		txtArtiest2.setTextSize(20);
		
		txtNummer1.setTypeface(blacktype);
		txtNummer1.setTextColor(Color.argb( 255, 77, 105, 165));
		txtNummer1.setTextSize(20);
		
		txtNummer2.setTypeface(blacktype);
		txtNummer2.setTextColor(Color.argb( 255, 77, 105, 165));
		txtNummer2.setTextSize(20);
		
		titArtiest1.setTypeface(mediumtype);
		titArtiest1.setTextColor(Color.argb( 255, 242, 148, 0));
		titArtiest1.setTextSize(18);
		
		titArtiest2.setTypeface(mediumtype);
		titArtiest2.setTextColor(Color.argb( 255, 242, 148, 0));
		titArtiest2.setTextSize(18);
		
		titNummer1.setTypeface(mediumtype);
		titNummer1.setTextColor(Color.argb( 255, 242, 148, 0));
		titNummer1.setTextSize(18);
		
		titNummer2.setTypeface(mediumtype);
		titNummer2.setTextColor(Color.argb( 255, 242, 148, 0));
		titNummer2.setTextSize(18);
		
		//vul de tekst in, die eigenlijk al opgemaakt was
		txtArtiest1.setText(artiest1);
		txtNummer1.setText(titel1);
		
		// From GINGERBREAD up, a missing second artist or title turns the second block into a
		// "next sentence" block, or hides it when volgendeZin is empty too. Below that level, a
		// missing pair always hides the whole block.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
			if(isStringEmptyGB(artiest2) || isStringEmptyGB(titel2)){
				if(isStringEmptyGB(volgendeZin)){
					titArtiest2.setVisibility(View.GONE);
					txtArtiest2.setVisibility(View.GONE);
					titNummer2.setVisibility(View.GONE);
					txtNummer2.setVisibility(View.GONE);
				} else{
					titArtiest2.setText("De volgende zin:");		
					txtArtiest2.setText(volgendeZin);
					
					if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
						txtArtiest2.setGravity(4);
					
					titNummer2.setVisibility(View.GONE);
					txtNummer2.setVisibility(View.GONE);
				}
			} else {
				txtArtiest2.setText(artiest2);
				txtNummer2.setText(titel2);
			}
		else 
			if (isStringEmpty(artiest2) || isStringEmpty(titel2)) {	 
				titArtiest2.setVisibility(View.GONE);
				txtArtiest2.setVisibility(View.GONE);
				titNummer2.setVisibility(View.GONE);
				txtNummer2.setVisibility(View.GONE);
			} else {
				txtArtiest2.setText(artiest2);
				txtNummer2.setText(titel2);
			}		
		
		ImageButton knop = (ImageButton) findViewById(R.id.codebutton);
		// Returning false lets the touch event continue, so the click listener below still fires
		// after the pressed image is shown.
		knop.setOnTouchListener(new OnTouchListener(){
			public boolean onTouch(View v, MotionEvent event) {
				((ImageButton) v).setImageResource(R.drawable.a_btn_volgend_nummer_pressed);
			    return false;  
			}  
		});  
		knop.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				stopAntwoord();
			}
		});
		
		ImageButton knop1 = (ImageButton) findViewById(R.id.btnInfo);
		knop1.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				gotoInfo();
			}
		});		
		
		ImageButton knop2 = (ImageButton) findViewById(R.id.btnCode);
		knop2.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				stopAntwoord();
			}
		});		
		
		// Must run after the database read because it needs fileNameAntw.
		playMusic();
		
		TextView txtvw = (TextView) findViewById(R.id.txtNummer);
		
		txtvw.setText(id);	
		Typeface myTypeface = Typeface.createFromAsset(getAssets(),"DINOT-Black.ttf");
		txtvw.setTypeface(myTypeface);
		txtvw.setTextColor(Color.argb( 255, 77, 105, 165));
		txtvw.setTextSize(35);
		txtvw.bringToFront();	
		
		linkBol = "https://partnerprogramma.bol.com/click/click?p=1&t=url&s=14362&url=";	
		
	}

	/**
	 * getIdentifier looks up the raw resource by name. MediaPlayer.create returns null when it
	 * cannot build a player, hence the second null check. A player is created only once, and start
	 * is skipped while it is already playing.
	 */
	void playMusic () {				
		
		if(fileNameAntw != null && !fileNameAntw.isEmpty()) {
			Log.d(TAG, fileNameAntw);
			int resID = getResources().getIdentifier(fileNameAntw, "raw", getPackageName());
			if(player == null){
				player = MediaPlayer.create(this, resID);
			}			
			if(player != null)
			{			
				player.setLooping(false);					
				if(!player.isPlaying()) { 
					player.start(); 
				}
			}
		}
	}
	
	/**
	 * Increments a persistent play counter and decides what happens next. Trace: with no stored
	 * key the count goes from 0 to 1, so the rating overlay shows. Counts 1, 5 and 20 show the
	 * rating overlay; other multiples of 4 (4, 8, 12, 16, 24) show the popup, so 20 goes to rating
	 * first. Any other count releases the player and moves on to Code.
	 */
	void stopAntwoord() {
		SharedPreferences prefs = getApplicationContext().getSharedPreferences(
				"IHVHJRPrefs", MODE_PRIVATE);
		Editor edit = prefs.edit();

		int nrOfTimesPlayed = 0;
		// The default of -1 tells a missing key apart from a stored value; either way counting
		// starts from 0.
		if (prefs.getInt("nrOfTimesPlayed", -1) > -1) {
			nrOfTimesPlayed = prefs.getInt("nrOfTimesPlayed", 0);
		}			
		nrOfTimesPlayed++;
		edit.putInt("nrOfTimesPlayed", nrOfTimesPlayed);			
		// commit writes synchronously, so the new count is stored before any overlay or
		// navigation.
		edit.commit();
		
		if (nrOfTimesPlayed == 1 || nrOfTimesPlayed == 5 || nrOfTimesPlayed == 20) {
			RelativeLayout rl = (RelativeLayout) findViewById(R.id.vwOverlayRating);
			rl.setVisibility(View.VISIBLE);
			isRatingOpen = true;
			// An overlay only pauses the player; closeRating, closePopup or onPause release it
			// later.
			if(player != null){
				player.pause();
			}
		} else {			
			if (nrOfTimesPlayed % 4 == 0) {	
				Random rand = new Random();
				// nextInt(3) yields 0 to 2, so iRnd is 1, 2 or 3 and picks one of the three
				// product images and addresses.
				int iRnd = rand.nextInt(3) + 1;								
				ImageView imgPopup = (ImageView) findViewById(R.id.imgPopup);
				ImageView imgTitel = (ImageView) findViewById(R.id.titelPopup);
				String bol;
				switch(iRnd)
				{
				case 1: 
					imgPopup.setImageDrawable(getResources().getDrawable(R.drawable.uitstalling_bordspel));
					imgTitel.setImageDrawable(getResources().getDrawable(R.drawable.txt_titel_bordspel));
					bol = "http://www.bol.com/nl/p/ik-hou-van-holland-bordspel/9200000013361355/";
					break;
				case 2: 
					imgPopup.setImageDrawable(getResources().getDrawable(R.drawable.uitstalling_vs));
					imgTitel.setImageDrawable(getResources().getDrawable(R.drawable.txt_titel_vs));
					bol = "http://www.bol.com/nl/p/ik-hou-van-holland-verjaardagsspel-uitbreidingsset-gezelschapsspel/9200000027680039/";
					break;				
				case 3: 
					imgPopup.setImageDrawable(getResources().getDrawable(R.drawable.uitstalling_djtdm));
					imgTitel.setImageDrawable(getResources().getDrawable(R.drawable.txt_titel_djtdm));
					bol = "http://www.bol.com/nl/p/de-jongens-tegen-de-meisjes-bordspel/1004004013211993/";
					break;				
				default:
					bol = "http://www.bol.com/nl/b/speelgoed/identity-games/4854209/index.html";
					break;
				}
				// Uri.encode escapes characters such as ':' and '/', so the product address
				// travels as a single parameter value after the prefix.
				linkBol = String.format("%s%s", linkBol, Uri.encode(bol));
				
				RelativeLayout rl = (RelativeLayout) findViewById(R.id.vwOverlayPopup);
				rl.setVisibility(View.VISIBLE);
				isPopupOpen = true;
				if(player != null){
					player.pause();
				}
			} else {
				// Release first and set hasbeenclosed so that onPause, triggered by finish, does
				// not release the player again.
				isPopupOpen=false;
				if(player!= null) {
					if(player.isPlaying()) player.stop();
					player.release();
				}
				hasbeenclosed = true;				
				Intent intent = new Intent(this, Code.class);
				// isStart false tells Code that this is a return from an answer.
				intent.putExtra("isStart", false);
				startActivity(intent);
				finish();
			}
		}
	}
	
	public void gotoReview(View view){
	    // Opens the app's details page through the market scheme; when no activity resolves it, a
	    // chooser with a Dutch title is shown instead.
	    Uri marketUri = Uri.parse("market://details?id="+getPackageName());
	    Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
	    if(marketIntent.resolveActivity(getPackageManager()) != null) {  
	    	startActivityForResult(marketIntent, 0);
	    }
	    else
	    {
	    	startActivity(Intent.createChooser(marketIntent, "Kies een applicatie om de app mee te openen."));
	    } 	    
	}
	
	public void gotoBol(View view){		
		// Relies on stopAntwoord having built the full link before the popup was visible.
		Intent browse = new Intent( Intent.ACTION_VIEW , Uri.parse( linkBol ) );
	    startActivity( browse );
	}
	
	/**
	 * Nulling the player after release keeps onPause and pauseMusic from using a released
	 * instance, and hasbeenclosed makes onPause skip its own release.
	 */
	public void closePopup(View view){		
		RelativeLayout rl = (RelativeLayout) findViewById(R.id.vwOverlayPopup);
		rl.setVisibility(View.GONE);
		isPopupOpen = false;
		if(player!= null) {
			if(player.isPlaying()) player.stop();
			player.release();
			player = null;
		}
		hasbeenclosed = true;				
		Intent intent = new Intent(getApplicationContext(), Code.class);
		startActivity(intent);		
	}
	
	public void closeRating(View view) {
		RelativeLayout rl = (RelativeLayout) findViewById(R.id.vwOverlayRating);
		rl.setVisibility(View.GONE);
		isRatingOpen = false;
		if(player!= null) {
			if(player.isPlaying()) player.stop();
			player.release();
			player = null;
		}
		hasbeenclosed = true;				
		Intent intent = new Intent(getApplicationContext(), Code.class);
		startActivity(intent);
		
	}
	
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	private boolean isStringEmptyGB(String stringToTest){
		// String.isEmpty exists from API 9, which is why this variant is limited to GINGERBREAD
		// and up; the argument must be non-null.
		return stringToTest.isEmpty();
	}
	
	private boolean isStringEmpty(String stringToTest){		
		// Treats both null and "" as empty, for the older branch in onCreate.
		return !(stringToTest != null && stringToTest.length() > 0);
	}
	
	/**
	 * Releases the player before finish so that onPause, which sees hasbeenclosed, has nothing
	 * left to do.
	 */
	private void gotoInfo() {
		hasbeenclosed = true;
		if(player != null) {
			if(player.isPlaying()) {
				player.stop();
			}
			player.release();
		}
		Log.d(TAG,"gotoInfo");
		Intent intent = new Intent(this, Info.class);		
		startActivity(intent);
		finish();
	}

	@Override
	protected void onPause() 
	{		
		super.onPause();		
		// Release only once. The other exits release the player themselves and rely on this flag
		// instead.
		if(!hasbeenclosed) {
			if(player!= null) {
				player.release();
				player = null;
			}			
			hasbeenclosed = true;			
		}		
	}
	
	void pauseMusic () {				
		// A released player must not be paused, so nothing happens once hasbeenclosed is set.
		if(!hasbeenclosed) {
			if(player!= null) {
				player.pause();
			}				 			
		}	
	}
	
	protected void onResume(){
		Log.d(TAG, "onResume");
		super.onResume();
		// An overlay still open on resume means the user left from it, for example through gotoBol
		// or gotoReview. Both overlays are then hidden, both flags are cleared, and Code is
		// started.
		if(isRatingOpen || isPopupOpen){
			RelativeLayout rl = (RelativeLayout) findViewById(R.id.vwOverlayPopup);
			rl.setVisibility(View.GONE);
			isPopupOpen = false;
			
			RelativeLayout rl1 = (RelativeLayout) findViewById(R.id.vwOverlayRating);
			rl1.setVisibility(View.GONE);
			isRatingOpen = false;
						
			Intent intent = new Intent(getApplicationContext(), Code.class);
			startActivity(intent);
		}
	}	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)  {
	    // true marks menu and back as handled; every other key is passed to the default handling.
	    boolean result = true;

	    // Menu hides whichever overlay is showing and returns to Start.
	    if((keyCode == KeyEvent.KEYCODE_MENU))  {
	    	if(isRatingOpen){
				RelativeLayout rl = (RelativeLayout) findViewById(R.id.vwOverlayRating);
				rl.setVisibility(View.GONE);				
			}
	    	if(isPopupOpen){
				RelativeLayout rl = (RelativeLayout) findViewById(R.id.vwOverlayPopup);
				rl.setVisibility(View.GONE);				
			}
	    	
			Intent intent = new Intent(getApplicationContext(), Start.class);
			startActivity(intent);
	    } else if((keyCode == KeyEvent.KEYCODE_BACK ))  {
	    	if(isRatingOpen){
				RelativeLayout rl = (RelativeLayout) findViewById(R.id.vwOverlayRating);
				rl.setVisibility(View.GONE);				
				isRatingOpen = false;
			}
	    	else if(isPopupOpen){
				RelativeLayout rl = (RelativeLayout) findViewById(R.id.vwOverlayPopup);
				rl.setVisibility(View.GONE);				
				isPopupOpen = false;
			} else {
				stopAntwoord();
			}    	
	    } else {
	       result = super.onKeyDown(keyCode, event);
	    }

	    return result;
	}
}
