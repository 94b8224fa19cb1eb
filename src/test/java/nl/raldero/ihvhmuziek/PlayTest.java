/*
 * Tests the Play screen. It plays the question clip for a number and toggles play and pause on the
 * music button. The answer button is enabled only while the clip is paused or has ended.
 * clips(10000) makes each clip last ten seconds, so idling the looper advances the clip. Leaving
 * by Info, Code or Back releases the player.
 */
package nl.raldero.ihvhmuziek;

import static nl.raldero.ihvhmuziek.Host.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class PlayTest {

	private static ActivityController<Play> open(String nummer) {
		return Robolectric.buildActivity(Play.class, new Intent().putExtra("nummer", nummer)).setup();
	}

	@Test
	public void musicButtonPlaysPausesAndResumesTheQuestionClip() {
		List<ShadowMediaPlayer> players = clips(10000);
		ActivityController<Play> controller = open("12");
		Play play = controller.get();
		ImageButton music = play.findViewById(R.id.muziekbutton);
		ImageButton answer = play.findViewById(R.id.antwoordbutton);
		assertEquals("12", ((TextView) play.findViewById(R.id.txtNummer)).getText().toString());

		// The first click creates the player for mv12 and hides the answer button.
		music.performClick();
		ShadowMediaPlayer clip = players.get(0);
		assertEquals(R.raw.mv12, clip.getSourceResId());
		assertTrue(clip.isReallyPlaying());
		assertEquals(View.GONE, answer.getVisibility());
		assertEquals(R.drawable.p_2_muziek_bediening_pauze, image(music));
		// A click on the hidden answer button opens nothing.
		answer.performClick();
		assertNull(next(play));

		idle(2000);
		music.performClick();
		assertFalse(clip.isReallyPlaying());
		assertEquals(R.drawable.p_3_muziek_bediening_play, image(music));
		assertEquals(R.drawable.p_3_btn_antwoord_bekijken_active, image(answer));
		assertTrue(answer.isClickable());

		music.performClick();
		// idle(0) lets the restart run before the checks.
		idle(0);
		assertTrue(clip.isReallyPlaying());
		assertEquals(R.drawable.p_2_btn_antwoord_bekijken_not_active, image(answer));
		assertFalse(answer.isClickable());

		// Position carries over the pause: 2000 ms played earlier plus 1000 ms after the restart
		// gives 3000, within 50.
		idle(1000);
		controller.pause();
		assertFalse(clip.isReallyPlaying());
		controller.resume();
		idle(0);
		assertTrue(clip.isReallyPlaying());
		assertEquals(3000, clip.getCurrentPositionRaw(), 50);

		// The remaining 7000 of the 10000 ms play out, so the clip ends and the answer button
		// becomes active.
		idle(7000);
		assertFalse(clip.isReallyPlaying());
		assertEquals(R.drawable.p_3_muziek_bediening_play, image(music));
		assertEquals(R.drawable.p_3_btn_antwoord_bekijken_active, image(answer));
		assertTrue(answer.isClickable());
	}

	@Test
	public void aNumberWithoutAQuestionPlaysNothing() {
		List<ShadowMediaPlayer> players = clips(10000);
		Play play = open("5").get();
		((ImageButton) play.findViewById(R.id.muziekbutton)).performClick();
		assertTrue(players.isEmpty());
	}

	@Test
	public void answerButtonShowsAndOpensTheAnswerOnceTheClipIsPausedOrHasEnded() {
		List<ShadowMediaPlayer> players = clips(10000);
		// Pausing and playing to the end must both enable the answer, which opens Antwoord with
		// the same id.
		for (boolean pause : new boolean[] {true, false}) {
			Play play = open("7").get();
			play.findViewById(R.id.muziekbutton).performClick();
			if (pause) {
				play.findViewById(R.id.muziekbutton).performClick();
			} else {
				idle(10000);
			}
			assertEquals(View.VISIBLE, play.findViewById(R.id.antwoordbutton).getVisibility());
			play.findViewById(R.id.antwoordbutton).performClick();
			Intent answer = next(play);
			assertEquals(Antwoord.class.getName(), answer.getComponent().getClassName());
			assertEquals("7", answer.getStringExtra("id"));
			assertFalse(players.get(players.size() - 1).isReallyPlaying());
			assertTrue(play.isFinishing());
		}
	}

	@Test
	public void infoCodeAndBackStopTheClipAndLeave() {
		List<ShadowMediaPlayer> players = clips(10000);
		// Here 0 marks the Back key rather than a view id.
		int[] buttons = {R.id.btnInfo, R.id.btnCode, 0};
		for (int button : buttons) {
			Play play = open("7").get();
			play.findViewById(R.id.muziekbutton).performClick();
			if (button == 0) {
				back(play);
			} else {
				play.findViewById(button).performClick();
			}
			Intent left = next(play);
			assertEquals(ShadowMediaPlayer.State.END, players.get(players.size() - 1).getState());
			assertEquals(button == R.id.btnInfo ? Info.class.getName() : Code.class.getName(), left.getComponent().getClassName());
			// Only Info gets no false isStart, while Code and Back pass false.
			assertEquals(button == R.id.btnInfo, left.getBooleanExtra("isStart", true));
			assertTrue(play.isFinishing());
		}
	}
}
