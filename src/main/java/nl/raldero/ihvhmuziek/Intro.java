/*
 * Holds the intro screen for a fixed delay and hands off through one posted Runnable. onCreate
 * starts the audio service and posts goToStart on the handler; the runnable starts Start and
 * finishes this activity through the act reference. Back and destroy both cancel that same pending
 * runnable, so it does not fire after the screen has gone.
 */
package nl.raldero.ihvhmuziek;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

/**
 * Intro screen, opened by Splash. It starts AudioService, then after 4000 ms (4 s) opens Start
 * and finishes itself.
 */
public class Intro extends Activity {
	private final static String TAG = "activity_intro";
	private Context context;
	private Handler gotoNextActHandler = new Handler();
	private final Activity act = this;
	/**
	 * context is assigned in onCreate before the post, so it is already set when this runs about 4
	 * s later.
	 */
	private Runnable goToStart = new Runnable() {

        @Override
        public void run() {
		    Intent intent = new Intent(context, Start.class);
		    startActivity(intent);
	        act.finish();
        }
    };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// fullscreen 
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
								  WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		setContentView(R.layout.activity_intro);
		context = this;

	    Log.d(TAG,"start audio in onResume");
        Intent i = new Intent(getApplicationContext(), AudioService.class);
        startService(i);

	    Log.d(TAG,"zet postDelayed in oncreate");
	    gotoNextActHandler.postDelayed(goToStart, 4000);
	}
	
	@Override
    public void onBackPressed() {
		Log.d(TAG,"OnBackPressed");
		// Cancelling first keeps the pending runnable from opening Start after the user has backed
		// out; the audio started in onCreate is stopped as well.
		gotoNextActHandler.removeCallbacks(goToStart);
	    Intent i = new Intent(getApplicationContext(), AudioService.class);
        stopService(i);
		finish();
	}

	@Override
	protected void onDestroy() {
		Log.d(TAG,"ondestroy");
		super.onDestroy();
		// remove the pending callback so it doesn't reach a dead activity
		gotoNextActHandler.removeCallbacks(goToStart);
	}

	
}
