/*
 * Tests the Info and Legal screens. Info's legal button opens Legal and keeps Info open. Its code
 * button opens Code with isStart false. Back opens Code without that extra, and finishes. Legal
 * opens Code from each of its buttons and from Back, but finishes only on Back.
 */
package nl.raldero.ihvhmuziek;

import static nl.raldero.ihvhmuziek.Host.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.widget.ImageButton;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InfoLegalTest {

	@Test
	public void infoOpensCodeOrLegalAndBackOpensCode() {
		Info info = Robolectric.buildActivity(Info.class).setup().get();
		ImageButton legal = info.findViewById(R.id.btnLegal);
		// Down shows the pressed image. idle(0) after up runs the click that the up queued, which
		// sets the active image and opens Legal.
		press(legal, MotionEvent.ACTION_DOWN);
		assertEquals(R.drawable.inf_btn_legals_pressed, image(legal));
		press(legal, MotionEvent.ACTION_UP);
		idle(0);
		assertEquals(R.drawable.inf_btn_legals_active, image(legal));
		assertEquals(Legal.class.getName(), next(info).getComponent().getClassName());
		assertFalse(info.isFinishing());

		info.findViewById(R.id.btnCode).performClick();
		Intent code = next(info);
		assertEquals(Code.class.getName(), code.getComponent().getClassName());
		assertFalse(code.getBooleanExtra("isStart", true));
		assertTrue(info.isFinishing());

		info = Robolectric.buildActivity(Info.class).setup().get();
		back(info);
		code = next(info);
		assertEquals(Code.class.getName(), code.getComponent().getClassName());
		assertFalse(code.hasExtra("isStart"));
		assertTrue(info.isFinishing());
	}

	@Test
	public void legalShowsItsTextAndEveryWayOutOpensCode() {
		Legal legal = Robolectric.buildActivity(Legal.class).setup().get();
		TextView text = legal.findViewById(R.id.txtLegals);
		assertEquals(legal.getString(R.string.legal), text.getText().toString());
		// The legal text uses the dinot-medium.ttf asset font.
		assertEquals("dinot-medium.ttf", shadowOf(text.getTypeface()).getFontDescription().getFamilyName());

		touch(legal.findViewById(R.id.btnTerug));
		assertEquals(Code.class.getName(), next(legal).getComponent().getClassName());
		assertEquals(R.drawable.l_btn_naar_code_scherm_active, image(legal.findViewById(R.id.btnTerug)));
		legal.findViewById(R.id.btnCode).performClick();
		assertEquals(Code.class.getName(), next(legal).getComponent().getClassName());
		// Legal stays open after its buttons open Code.
		assertFalse(legal.isFinishing());

		back(legal);
		assertEquals(Code.class.getName(), next(legal).getComponent().getClassName());
		assertTrue(legal.isFinishing());
	}
}
