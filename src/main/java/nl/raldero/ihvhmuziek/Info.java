/*
 * Shows the info screen with two ways out: btnCode replaces this screen with Code and passes
 * isStart false, and btnLegal opens Legal on top of it. Back also returns to Code, but without the
 * extra.
 */
package nl.raldero.ihvhmuziek;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;

public class Info extends Activity {
	private final static String TAG = "Info";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// fullscreen 
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
								  WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_info);
		ImageButton knop = (ImageButton) findViewById(R.id.btnCode);
		knop.setOnClickListener(new OnClickListener() {
			
			public void onClick(View view) {
				// change to the next screen
				gotoCode();
			}
		});

		// BUTTON LEGALS
		ImageButton knop2 = (ImageButton) findViewById(R.id.btnLegal);
		knop2.setOnTouchListener(new OnTouchListener() {
			
			// Returning false lets the click listener below still fire after the pressed image is
			// set.
			public boolean onTouch(View v, MotionEvent event) {
				ImageButton innerKnop = (ImageButton) v;
				innerKnop.setImageResource(R.drawable.inf_btn_legals_pressed);
				return false;
			}
		});
		knop2.setOnClickListener(new OnClickListener() {
			
			public void onClick(View view) {
				// change to the next screen
				gotoLegal();
			}
		});
		
	}
	
	 private void gotoCode(){
        Intent intent = new Intent(this, Code.class);
        // With false here, Code's onPause stops the audio from its very first pause.
        intent.putExtra("isStart",false);
        startActivity(intent);
        finish();
	 }
	 
	 /**
	  * Info is not finished here, so it stays under Legal on the back stack.
	  */
	 private void gotoLegal(){
			// set the image to active
	    	ImageButton innerKnop = (ImageButton) findViewById(R.id.btnLegal);
	    	innerKnop.setImageResource(R.drawable.inf_btn_legals_active);
	        Log.d(TAG,"gotoLegal");
		    Intent intent = new Intent(this, Legal.class);
		    startActivity(intent);
	 }

	 @Override
	    public void onBackPressed() {
	        // No isStart extra is sent, so Code falls back to true and keeps the audio through its
	        // first pause.
	        Intent intent = new Intent(this, Code.class);
	        startActivity(intent);
	        finish();
	 }
}
