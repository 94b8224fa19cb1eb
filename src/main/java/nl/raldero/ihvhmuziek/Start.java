/*
 * Shows the start screen with a title set in the bundled DINOT-Black font, plus handlers that open
 * Code or Info in place of this screen or open a product page in the browser.
 */
package nl.raldero.ihvhmuziek;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageButton;
import android.widget.TextView;

public class Start extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN,
                LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_start);

        TextView txtvw = (TextView) findViewById(R.id.teksttitel);
        Typeface myTypeface = Typeface.createFromAsset(getAssets(), "DINOT-Black.ttf");
        txtvw.setTypeface(myTypeface);
        txtvw.setTextColor(Color.argb(255, 77, 105, 165));
        // setTextSize with one argument takes scaled pixels, so the title follows the user's
        // font-size setting.
        txtvw.setTextSize(20);
        
        ImageButton knop = (ImageButton) findViewById(R.id.btnInfo);
		knop.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View btn, MotionEvent arg1) {
				boolean response = false;
				// Returning true on ACTION_DOWN is what makes the view receive the later
				// ACTION_UP, so Info opens on release. Other actions return false.
				switch(arg1.getAction()) {
					case MotionEvent.ACTION_DOWN:
						response = true;
						break;
					case MotionEvent.ACTION_UP:
						gotoInfo();
						response = true;
						break;
				}
				return response;
			}
		});	
	};

	/**
	 * Unlike the other screens' Code launches, no isStart extra is sent here.
	 */
	public void gotoCode(View v) {
	    Intent intent = new Intent(Start.this, Code.class);
	    Start.this.startActivity(intent);
	    finish();
	}
	
	private void gotoInfo() { 
	    Intent intent = new Intent(Start.this, Info.class);
	    Start.this.startActivity(intent);
	    finish();
	}  

	public void gotoBol(View v) {
		String linkBol = "https://partnerprogramma.bol.com/click/click?p=1&t=url&s=14362&url=";
		String bol = "http://www.bol.com/nl/p/ik-hou-van-holland-bordspel/9200000013361355/";
		// The product address is encoded with Uri.encode so it fits as the value after the
		// prefix's trailing "url=".
		linkBol = String.format("%s%s",linkBol, Uri.encode(bol));
	    Intent browse = new Intent(Intent.ACTION_VIEW, Uri.parse(linkBol));
        startActivity(browse);
	}
}
