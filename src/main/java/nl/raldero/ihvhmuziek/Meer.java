/*
 * Shows a full-screen page with two horizontally scrolling panels, buttons that open product pages
 * in the browser, and buttons to the Info and Code screens. All wiring happens in onCreate. Three
 * buttons have their layout parameters logged and assigned back, and click handlers are attached.
 * A listener on the FixedScrollView swaps an indicator image and a caption image according to how
 * far the scroller has moved. The code button and Back both go through gotoCode, which starts Code
 * with isStart false.
 */
package nl.raldero.ihvhmuziek;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class Meer extends Activity {
	private static final String TAG = "Meer";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content, or Android throws,
        // so this order is fixed.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN,
                LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_meer);
		
        ImageButton bordspel1 = (ImageButton) findViewById(R.id.bordspel1);
        // The cast only holds while the button's parent in activity_meer is a RelativeLayout; any
        // other parent makes it throw ClassCastException.
        RelativeLayout.LayoutParams paramsb1 = (RelativeLayout.LayoutParams) bordspel1.getLayoutParams();
        Log.d(TAG, String.valueOf(paramsb1.height));
        Log.d(TAG, String.valueOf(paramsb1.width));
        Log.d(TAG, String.valueOf(paramsb1.leftMargin));
        // The same params object is set back unchanged, which asks for a new layout pass. The log
        // lines before and after show the same values from the layout file.
        bordspel1.setLayoutParams(paramsb1);
        Log.d(TAG, String.valueOf(paramsb1.height));
        Log.d(TAG, String.valueOf(paramsb1.width));
        Log.d(TAG, String.valueOf(paramsb1.leftMargin));
        
        ImageButton bordspel2 = (ImageButton) findViewById(R.id.bordspel2);
        RelativeLayout.LayoutParams paramsb2 = (RelativeLayout.LayoutParams) bordspel2.getLayoutParams();
        Log.d(TAG, String.valueOf(paramsb2.height));
        Log.d(TAG, String.valueOf(paramsb2.width));
        Log.d(TAG, String.valueOf(paramsb2.leftMargin));
        Log.d(TAG, String.valueOf(paramsb2.rightMargin));
        Log.d(TAG, String.valueOf(paramsb2.topMargin));
        Log.d(TAG, String.valueOf(paramsb2.bottomMargin));
        bordspel2.setLayoutParams(paramsb2);

        ImageButton nepbutton = (ImageButton) findViewById(R.id.nepbutton);
        RelativeLayout.LayoutParams paramsn = (RelativeLayout.LayoutParams) nepbutton.getLayoutParams();
        Log.d(TAG, String.valueOf(paramsn.height));
        Log.d(TAG, String.valueOf(paramsn.width));
        Log.d(TAG, String.valueOf(paramsn.leftMargin));
        Log.d(TAG, String.valueOf(paramsn.rightMargin));
        Log.d(TAG, String.valueOf(paramsn.topMargin));
        Log.d(TAG, String.valueOf(paramsn.bottomMargin));
        nepbutton.setLayoutParams(paramsn);

        final FixedScrollView scrollView = (FixedScrollView) findViewById(R.id.scroller);
        // The scroller also gets a layout request after the buttons' params are reassigned above.
        scrollView.requestLayout();
        
        ImageButton knop = (ImageButton) findViewById(R.id.btnInfo);
		knop.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View btn) {
				gotoInfo();
			}
		});	

        ImageButton knop1 = (ImageButton) findViewById(R.id.btnCode);
		knop1.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View btn) {
				gotoCode();
			}
		});	

        ImageButton knop2 = (ImageButton) findViewById(R.id.meerbol);
        knop2.setOnClickListener(new View.OnClickListener() {
        	
			public void onClick(View v) {
				// The product address is percent-encoded by Uri.encode and appended after the
				// prefix's trailing "url=", so its own ":" and "/" characters stay inside that one
				// query value.
				String linkBol = "https://partnerprogramma.bol.com/click/click?p=1&t=url&s=14362&url=";
				String bol = "http://www.bol.com/nl/p/ik-hou-van-holland-bordspel/9200000013361355/";
				linkBol = String.format("%s%s",linkBol, Uri.encode(bol));
		        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(linkBol));
		        startActivity(i); 
			}   	

        });

        // This button opens a different product page than meerbol and bordspel1, which share the
        // same one.
        bordspel2.setOnClickListener(new View.OnClickListener() {
        	
			public void onClick(View v) {
				String linkBol = "https://partnerprogramma.bol.com/click/click?p=1&t=url&s=14362&url=";
				String bol = "http://www.bol.com/nl/p/ik-hou-van-holland-het-verjaardagsspel/9200000013361333/";
				linkBol = String.format("%s%s",linkBol, Uri.encode(bol));
		        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(linkBol));
		        startActivity(i); 
			}   	

        });
        
        bordspel1.setOnClickListener(new View.OnClickListener() {
        	
			public void onClick(View v) {
				String linkBol = "https://partnerprogramma.bol.com/click/click?p=1&t=url&s=14362&url=";
				String bol = "http://www.bol.com/nl/p/ik-hou-van-holland-bordspel/9200000013361355/";
				linkBol = String.format("%s%s",linkBol, Uri.encode(bol));
		        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(linkBol));
		        startActivity(i); 
			}   	

        });
        
        scrollView.setScrollViewListener(new FixedScrollView.ScrollViewListener(){

			public void onScrollChanged(FixedScrollView scrollView, int x, int y,
					int oldx, int oldy) {
		    	View p = scrollView.getRootView();
		      	if (p != null) {
		      		float pos;
		    		// The scroll range is the content width minus the visible width. For a
		    		// 1440-pixel child in a 720-pixel scroller, maxScrollX is 720. A scrollX of
		    		// 360 gives pos 0.5 and picks the first images, while 361 gives just over 0.5
		    		// and picks the second.
		    		int maxScrollX = scrollView.getChildAt(0).getMeasuredWidth() - scrollView.getMeasuredWidth();
		    		pos = (float)scrollView.getScrollX()/ maxScrollX;
		    		// If the child is no wider than the scroller, maxScrollX is 0, and a scrollX
		    		// of 0 divides to NaN. Both comparisons are then false, so the images stay as
		    		// they are.
		    		if (pos <= 0.5f) {
			      		((ImageView)p.findViewById(R.id.dots)).setImageResource(R.drawable.dots_1);
			            ((ImageView)p.findViewById(R.id.tekst)).setImageResource(R.drawable.m_txt_tekst_bordspel);
		    		}
		    		else if (pos > 0.5f) {
		    			((ImageView)p.findViewById(R.id.dots)).setImageResource(R.drawable.dots_2);
			            ((ImageView)p.findViewById(R.id.tekst)).setImageResource(R.drawable.m_txt_tekst_verjaardagsspel);
		    		}
		      	}				
			}        	
        	
        });

	}
	
	private void gotoInfo() { 
	    Log.d(TAG, "gotoInfo");
	    Intent intent = new Intent(Meer.this, Info.class);
	    Meer.this.startActivity(intent);
	}  

	private void gotoCode(){
	    Log.d(TAG, "gotoCode");
	    Intent intent = new Intent(Meer.this, Code.class);
	    // Passing isStart false tells Code that it is entered from this page rather than at app
	    // start.
	    intent.putExtra("isStart", false);
	    Meer.this.startActivity(intent);
	}  
	
	@Override
	public void onBackPressed() {
	    // Back does not pop this activity; it starts Code the same way the code button does.
	    gotoCode();
	}
}
