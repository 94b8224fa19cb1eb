/*
 * Tests the Code keypad screen. Touches on the knop views build a code in tekstCode, and OK looks
 * it up. A right code plays a sound and, after it, opens Play with the number. A wrong code plays
 * the wrong sound and resets the prompt. The prompt shows at alpha 50 while nothing is typed, and
 * digits show at full alpha. The last test covers how pausing stops the tune service.
 */
package nl.raldero.ihvhmuziek;

import static nl.raldero.ihvhmuziek.Host.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.view.MotionEvent;
import android.widget.TextView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class CodeTest {

	private static void type(Code code, String digits) {
		for (char digit : digits.toCharArray()) {
			// getIdentifier turns digit 4 into the id of knop4 by name, so the test needs no table
			// of ids.
			touch(code.findViewById(code.getResources().getIdentifier("knop" + digit, "id", code.getPackageName())));
		}
	}

	@Test
	public void typingShowsPressedKeysAppendsDigitsAndBackRemovesThem() {
		Code code = Robolectric.buildActivity(Code.class).setup().get();
		TextView text = code.findViewById(R.id.tekstCode);
		String prompt = code.getString(R.string.invoerenCode);
		assertEquals(prompt, text.getText().toString());
		assertEquals(50, Color.alpha(text.getCurrentTextColor()));

		// Down shows the pressed image only. The digit is added on up, when the normal image
		// returns.
		press(code.findViewById(R.id.knop4), MotionEvent.ACTION_DOWN);
		assertEquals(R.drawable.c_knop_4_pressed, background(code.findViewById(R.id.knop4)));
		assertEquals(prompt, text.getText().toString());
		press(code.findViewById(R.id.knop4), MotionEvent.ACTION_UP);
		assertEquals(R.drawable.c_knop_4, background(code.findViewById(R.id.knop4)));
		assertEquals("4", text.getText().toString());
		assertEquals(255, Color.alpha(text.getCurrentTextColor()));

		// 4 plus twelve typed digits would be 13, but the text stops at 11, so the final 1 and 2
		// are dropped.
		type(code, "123456789012");
		assertEquals("41234567890", text.getText().toString());

		// Each back removes the last digit: 11 to 10 here, then nine more to reach 4, and one more
		// brings the prompt back.
		touch(code.findViewById(R.id.knopterug));
		assertEquals("4123456789", text.getText().toString());
		assertEquals(R.drawable.c_knop_terug, background(code.findViewById(R.id.knopterug)));
		for (int i = 0; i < 9; i++) {
			touch(code.findViewById(R.id.knopterug));
		}
		assertEquals("4", text.getText().toString());
		touch(code.findViewById(R.id.knopterug));
		assertEquals(prompt, text.getText().toString());
		assertEquals(50, Color.alpha(text.getCurrentTextColor()));
	}

	@Test
	public void okOnAKnownCodePlaysTheRightSoundThenOpensPlay() {
		List<ShadowMediaPlayer> players = clips(500);
		Code code = Robolectric.buildActivity(Code.class).setup().get();
		// 007 opens Play with number 7, so leading zeros are dropped.
		type(code, "007");
		touch(code.findViewById(R.id.knopok));
		assertEquals(R.raw.code_goed, players.get(0).getSourceResId());
		assertEquals(R.drawable.c_knop_ok, background(code.findViewById(R.id.knopok)));
		// Play waits for the 500 ms sound, and idle(500) lets it end.
		assertNull(next(code));

		idle(500);
		Intent play = next(code);
		assertEquals(Play.class.getName(), play.getComponent().getClassName());
		assertEquals("7", play.getStringExtra("nummer"));
		assertTrue(code.isFinishing());
	}

	@Test
	public void okOnAnUnknownCodeThePromptOrElevenDigitsSoundsWrongAndPromptsAgain() {
		List<ShadowMediaPlayer> players = clips(500);
		Code code = Robolectric.buildActivity(Code.class).setup().get();
		TextView text = code.findViewById(R.id.tekstCode);
		// Unknown 99, an empty entry and eleven digits all count as wrong. Each makes a new
		// player, three in all.
		for (String typed : new String[] {"99", "", "12345678901"}) {
			type(code, typed);
			touch(code.findViewById(R.id.knopok));
			assertEquals(R.raw.code_fout, players.get(players.size() - 1).getSourceResId());
			assertEquals(code.getString(R.string.invoerenCode), text.getText().toString());
			assertEquals(50, Color.alpha(text.getCurrentTextColor()));
		}
		assertEquals(3, players.size());
		idle(500);
		// No Play opens after the wrong sounds end.
		assertNull(next(code));
	}

	@Test
	public void meerKeepsCodeInfoFinishesItAndBackStopsTheTune() {
		Code code = Robolectric.buildActivity(Code.class).setup().get();
		// Meer opens on top, and Code stays open with the button in its active image.
		touch(code.findViewById(R.id.btnMeer));
		assertEquals(Meer.class.getName(), next(code).getComponent().getClassName());
		assertEquals(R.drawable.c_btn_meer_spellen_active, background(code.findViewById(R.id.btnMeer)));
		assertFalse(code.isFinishing());

		touch(code.findViewById(R.id.btnInfo));
		assertEquals(Info.class.getName(), next(code).getComponent().getClassName());
		assertTrue(code.isFinishing());

		code = Robolectric.buildActivity(Code.class).setup().get();
		// Back stops AudioService and finishes the screen.
		back(code);
		assertEquals(AudioService.class.getName(), shadowOf(code).getNextStoppedService().getComponent().getClassName());
		assertTrue(code.isFinishing());
	}

	@Test
	public void firstPauseKeepsTheTuneUnlessOpenedWithIsStartFalse() {
		// The first pause after start keeps the tune, and a later pause stops it. With isStart
		// false, even the first pause stops it.
		ActivityController<Code> controller = Robolectric.buildActivity(Code.class).setup().pause();
		assertNull(shadowOf(controller.get()).getNextStoppedService());
		controller.resume().pause();
		assertNotNull(shadowOf(controller.get()).getNextStoppedService());

		Intent notStart = new Intent().putExtra("isStart", false);
		controller = Robolectric.buildActivity(Code.class, notStart).setup().pause();
		assertNotNull(shadowOf(controller.get()).getNextStoppedService());
	}
}
