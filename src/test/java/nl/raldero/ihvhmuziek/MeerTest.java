/*
 * Tests the Meer screen: a FixedScrollView with two pages, where the scroll position picks the
 * dots and text images, plus product links and buttons for Info and Code.
 */
package nl.raldero.ihvhmuziek;

import static nl.raldero.ihvhmuziek.Host.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.net.Uri;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MeerTest {
	private static final String VERJAARDAGSSPEL = "http://www.bol.com/nl/p/ik-hou-van-holland-het-verjaardagsspel/9200000013361333/";

	@Test
	public void scrollingPastHalfWayShowsTheSecondPage() {
		Meer meer = Robolectric.buildActivity(Meer.class).setup().get();
		FixedScrollView scroller = meer.findViewById(R.id.scroller);
		// The largest scroll is the content width minus the view width, and half of it divides the
		// pages. For example, content 2000 and view 1000 give 1000, so 510 shows page 2 and 490
		// shows page 1.
		int maxScrollX = scroller.getChildAt(0).getMeasuredWidth() - scroller.getMeasuredWidth();
		assertTrue(maxScrollX > 0);

		scroller.scrollTo(maxScrollX / 2 + 10, 0);
		assertEquals(R.drawable.dots_2, image((ImageView) meer.findViewById(R.id.dots)));
		assertEquals(R.drawable.m_txt_tekst_verjaardagsspel, image((ImageView) meer.findViewById(R.id.tekst)));
		scroller.scrollTo(maxScrollX / 2 - 10, 0);
		assertEquals(R.drawable.dots_1, image((ImageView) meer.findViewById(R.id.dots)));
		assertEquals(R.drawable.m_txt_tekst_bordspel, image((ImageView) meer.findViewById(R.id.tekst)));
	}

	@Test
	public void shopLinksInfoCodeAndBack() {
		Meer meer = Robolectric.buildActivity(Meer.class).setup().get();
		// bordspel1 and meerbol both open the board-game link, and bordspel2 opens the birthday
		// game.
		meer.findViewById(R.id.bordspel1).performClick();
		assertEquals(Uri.parse(PARTNER_LINK + Uri.encode(BORDSPEL)), next(meer).getData());
		meer.findViewById(R.id.meerbol).performClick();
		assertEquals(Uri.parse(PARTNER_LINK + Uri.encode(BORDSPEL)), next(meer).getData());
		meer.findViewById(R.id.bordspel2).performClick();
		assertEquals(Uri.parse(PARTNER_LINK + Uri.encode(VERJAARDAGSSPEL)), next(meer).getData());

		meer.findViewById(R.id.btnInfo).performClick();
		assertEquals(Info.class.getName(), next(meer).getComponent().getClassName());
		meer.findViewById(R.id.btnCode).performClick();
		Intent code = next(meer);
		assertEquals(Code.class.getName(), code.getComponent().getClassName());
		assertFalse(code.getBooleanExtra("isStart", true));
		// Back, like the code button, opens Code with isStart false.
		back(meer);
		code = next(meer);
		assertEquals(Code.class.getName(), code.getComponent().getClassName());
		assertFalse(code.getBooleanExtra("isStart", true));
	}
}
