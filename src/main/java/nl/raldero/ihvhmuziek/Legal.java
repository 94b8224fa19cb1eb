/*
 * Shows the legal text in a medium-weight font and offers two buttons, btnTerug and btnCode, that
 * both go back to Code through gotoCode. btnTerug swaps to a pressed image on touch, and gotoCode
 * sets it to its active image whichever button was used. Back also ends in gotoCode.
 */
package nl.raldero.ihvhmuziek;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

public class Legal extends Activity{
	private final static String TAG = "legal";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// fullscreen 
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
								  WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_legal);
		
		//// set the fonts
		TextView txtLegals = (TextView) findViewById(R.id.txtLegals);
		Typeface myTypeface = Typeface.createFromAsset(getAssets(), "dinot-medium.ttf");
		txtLegals.setTypeface(myTypeface);
		txtLegals.setTextSize(14);
		txtLegals.setTextColor(Color.argb(255, 77, 105, 165));
		
		
		// BUTTON TERUG TO CODE
		ImageButton knop = (ImageButton) findViewById(R.id.btnTerug);
		knop.setOnTouchListener(new OnTouchListener() {
			
			public boolean onTouch(View v, MotionEvent event) {
				ImageButton innerKnop = (ImageButton) v;
				innerKnop.setImageResource(R.drawable.l_btn_naar_code_scherm_pressed);
				// Returning false keeps the click listener below working after the pressed image
				// is set.
				return false;
			}
		});
		knop.setOnClickListener(new OnClickListener() {
			
			public void onClick(View view) {
				// change to the next screen
				gotoCode();
			}
		});
		ImageButton knop2 = (ImageButton) findViewById(R.id.btnCode);
		knop2.setOnClickListener(new OnClickListener() {
			
			public void onClick(View view) {
				// change to the next screen
				gotoCode();
			}
		});
		
	}
	
	 private void gotoCode(){
		// set the image to active
	    	ImageButton innerKnop = (ImageButton) findViewById(R.id.btnTerug);
	    	innerKnop.setImageResource(R.drawable.l_btn_naar_code_scherm_active);
	        Log.d(TAG,"gotoCode");
		    Intent intent = new Intent(this, Code.class);
		    // Code is started without the isStart extra, so it defaults to true, and Legal itself
		    // is not finished here.
		    startActivity(intent);
	 }
	 
	 @Override
	 public void onBackPressed(){
	    Log.d(TAG,"OnBackPressed");
	    // super.onBackPressed finishes this activity by default, and gotoCode then still starts
	    // Code, so back from Legal opens a new code screen.
	    super.onBackPressed();
		gotoCode();
	    finish();
	 }
}
