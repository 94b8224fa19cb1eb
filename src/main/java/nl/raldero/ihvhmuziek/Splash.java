/*
 * Shows the splash layout for two seconds, then starts Intro and finishes itself. onDestroy
 * removes the pending runnable, so a splash closed early does not still launch Intro.
 */
package nl.raldero.ihvhmuziek;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager.LayoutParams;

public class Splash extends Activity {
	private final Activity act = this;
	Handler gotoNextActHandler;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN,
                LayoutParams.FLAG_FULLSCREEN);
	    setContentView(R.layout.activity_splash);
	    gotoNextActHandler = new Handler();
	    // The delay is in milliseconds.
	    gotoNextActHandler.postDelayed(goToIntro,2000);
	}
	
	private Runnable goToIntro=new Runnable() {

		public void run() {
		    Intent intent = new Intent(getApplicationContext(), Intro.class);
		    startActivity(intent);
		    act.finish();
		}
	};
	
	@Override
	protected void onDestroy(){
		super.onDestroy();
		gotoNextActHandler.removeCallbacks(goToIntro);
	}
}
