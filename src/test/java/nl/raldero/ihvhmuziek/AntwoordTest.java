/*
 * Robolectric tests for the Antwoord screen. It shows and plays the answer for an id, and its next
 * action shows a rating overlay, a shop popup or opens Code, chosen by a play counter kept in
 * SharedPreferences. open seeds that counter and starts the activity with the id extra. clips
 * records each MediaPlayer made, and next reads the last activity started. Back or an overlay's
 * close button hides the overlay before Code opens.
 */
package nl.raldero.ihvhmuziek;

import static nl.raldero.ihvhmuziek.Host.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class AntwoordTest {

	/**
	 * A count of 0 writes nothing, so the counter is left unset. commit writes at once, so the
	 * activity reads the seeded value when it is created.
	 */
	private static ActivityController<Antwoord> open(String id, int timesPlayed) {
		if (timesPlayed > 0) {
			RuntimeEnvironment.getApplication().getSharedPreferences("IHVHJRPrefs", 0).edit()
					.putInt("nrOfTimesPlayed", timesPlayed).commit();
		}
		// setup runs create, start and resume, so the clip is playing and the views are filled
		// before any assert.
		return Robolectric.buildActivity(Antwoord.class, new Intent().putExtra("id", id)).setup();
	}

	private static String text(Antwoord answer, int view) {
		return ((TextView) answer.findViewById(view)).getText().toString();
	}

	private static boolean shown(Antwoord answer, int view) {
		return answer.findViewById(view).getVisibility() == View.VISIBLE;
	}

	@Test
	public void showsAndPlaysTheAnswerInEachForm() {
		// Each clip lasts five seconds. Player 0 is the answer clip for id 7.
		List<ShadowMediaPlayer> players = clips(5000);
		Antwoord answer = open("7", 0).get();
		assertEquals(R.raw.ma7, players.get(0).getSourceResId());
		assertTrue(players.get(0).isReallyPlaying());
		assertEquals("7", text(answer, R.id.txtNummer));
		assertEquals("Voorbeeldkoor", text(answer, R.id.txtArtiest1));
		assertEquals("Eerste lied", text(answer, R.id.txtNummer1));
		assertEquals("Proefband", text(answer, R.id.txtArtiest2));
		assertEquals("Tweede lied", text(answer, R.id.txtNummer2));

		// Id 12 is a phrase: the second artist row is relabelled to hold it, and the second song
		// row is hidden.
		answer = open("12", 0).get();
		assertEquals("De volgende zin:", text(answer, R.id.titelArtiest2));
		assertEquals("En de zon scheen door het raam", text(answer, R.id.txtArtiest2));
		assertFalse(shown(answer, R.id.txtNummer2));
		assertFalse(shown(answer, R.id.titelNummer2));

		// Id 123 has a single artist, so all four second-row views are hidden.
		answer = open("123", 0).get();
		assertEquals("Proefzangeres", text(answer, R.id.txtArtiest1));
		for (int view : new int[] {R.id.titelArtiest2, R.id.txtArtiest2, R.id.titelNummer2, R.id.txtNummer2}) {
			assertFalse(shown(answer, view));
		}
	}

	@Test
	public void nextShowsRatingOnThe1st5thAnd20thPopupOnOtherFourthsElseCode() {
		clips(5000);
		List<Integer> rating = Arrays.asList(1, 5, 20);
		// The counter is seeded with times - 1, so the click brings it to times. Rating shows at
		// 1, 5 and 20. The popup shows at 4, 8, 12, 16 and 24, but not at 20. Code opens on every
		// other count, for example 2, 3 and 6.
		for (int times = 1; times <= 24; times++) {
			Antwoord answer = open("7", times - 1).get();
			// Alternates between the two code buttons, so both are shown to act as next.
			answer.findViewById(times % 2 == 0 ? R.id.codebutton : R.id.btnCode).performClick();
			assertEquals(times, answer.getSharedPreferences("IHVHJRPrefs", 0).getInt("nrOfTimesPlayed", 0));
			assertEquals(rating.contains(times), shown(answer, R.id.vwOverlayRating));
			assertEquals(!rating.contains(times) && times % 4 == 0, shown(answer, R.id.vwOverlayPopup));
			// next is null whenever an overlay is shown instead of Code opening.
			Intent code = next(answer);
			assertEquals(!rating.contains(times) && times % 4 != 0, code != null);
			if (code != null) {
				assertEquals(Code.class.getName(), code.getComponent().getClassName());
				assertFalse(code.getBooleanExtra("isStart", true));
				assertTrue(answer.isFinishing());
			}
		}
	}

	@Test
	public void ratingReviewOpensTheStoreOrAChooserAndCloseOpensCode() {
		List<ShadowMediaPlayer> players = clips(5000);
		ActivityController<Antwoord> controller = open("7", 0);
		Antwoord answer = controller.get();
		// As on Android, a released player throws when used.
		players.get(0).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
		// The counter goes from 0 to 1 on this click, so the rating overlay shows and the clip
		// stops.
		answer.findViewById(R.id.codebutton).performClick();
		assertFalse(players.get(0).isReallyPlaying());
		Uri store = Uri.parse("market://details?id=nl.raldero.ihvhmuziek");

		// With no app registered to view the store link, the review button falls back to a chooser
		// that wraps the view intent.
		button(answer, R.string.beoordelen).performClick();
		Intent chooser = next(answer);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals(store, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getData());

		ResolveInfo storeApp = new ResolveInfo();
		storeApp.activityInfo = new ActivityInfo();
		storeApp.activityInfo.packageName = "store";
		storeApp.activityInfo.name = "store.Details";
		// Once an activity is registered for the store view intent, the same button opens the link
		// directly.
		shadowOf(answer.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, store), storeApp);
		button(answer, R.string.beoordelen).performClick();
		assertEquals(store, next(answer).getData());

		// Closing the rating overlay opens Code and releases the clip, which the END state shows.
		button(answer, R.string.sluiten).performClick();
		assertFalse(shown(answer, R.id.vwOverlayRating));
		assertEquals(Code.class.getName(), next(answer).getComponent().getClassName());
		assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());

		// Back from Code returns here; next goes on to Code.
		controller.pause().resume();
		// The counter reaches 2, which is neither a rating count nor a popup count.
		answer.findViewById(R.id.codebutton).performClick();
		assertEquals(Code.class.getName(), next(answer).getComponent().getClassName());
	}

	@Test
	public void popupShopOpensTheProductLinkAndCloseOpensCode() {
		List<ShadowMediaPlayer> players = clips(5000);
		// Seeded with 3, the click brings the counter to 4, a popup count.
		ActivityController<Antwoord> controller = open("7", 3);
		Antwoord answer = controller.get();
		players.get(0).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
		answer.findViewById(R.id.codebutton).performClick();
		answer.findViewById(R.id.vwOverlayPopup).findViewById(R.id.btnBol).performClick();
		String link = next(answer).getDataString();
		// Accepts any of the three products, each wrapped in the partner link.
		assertTrue(link, Arrays.asList(
				BORDSPEL,
				"http://www.bol.com/nl/p/ik-hou-van-holland-verjaardagsspel-uitbreidingsset-gezelschapsspel/9200000027680039/",
				"http://www.bol.com/nl/p/de-jongens-tegen-de-meisjes-bordspel/1004004013211993/")
				.stream().anyMatch(product -> link.equals(PARTNER_LINK + Uri.encode(product))));

		button(answer, R.string.sluiten).performClick();
		assertFalse(shown(answer, R.id.vwOverlayPopup));
		assertEquals(Code.class.getName(), next(answer).getComponent().getClassName());

		// Back from Code returns here; the 5th next shows the rating.
		controller.pause().resume();
		answer.findViewById(R.id.codebutton).performClick();
		assertTrue(shown(answer, R.id.vwOverlayRating));
	}

	@Test
	public void backClosesAnOverlayFirstThenActsAsNext() {
		Antwoord answer = open("7", 0).get();
		// The first Back acts as next: the counter reaches 1 and the rating overlay shows.
		back(answer);
		assertTrue(shown(answer, R.id.vwOverlayRating));
		// The second Back only hides the overlay and starts nothing.
		back(answer);
		assertFalse(shown(answer, R.id.vwOverlayRating));
		assertNull(next(answer));
		// The third Back acts as next again: the counter reaches 2, so Code opens and the screen
		// finishes.
		back(answer);
		assertEquals(Code.class.getName(), next(answer).getComponent().getClassName());
		assertTrue(answer.isFinishing());
	}

	@Test
	public void menuOpensStartAndReturningWithAnOverlayOpenOpensCode() {
		ActivityController<Antwoord> controller = open("7", 0);
		Antwoord answer = controller.get();
		// The menu key leads to Start.
		answer.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		assertEquals(Start.class.getName(), next(answer).getComponent().getClassName());

		answer.findViewById(R.id.codebutton).performClick();
		// Returns with the rating overlay open. Resuming hides it and opens Code.
		controller.pause().resume();
		assertFalse(shown(answer, R.id.vwOverlayRating));
		assertEquals(Code.class.getName(), next(answer).getComponent().getClassName());
	}

	@Test
	public void infoStopsTheClipAndOpensInfo() {
		List<ShadowMediaPlayer> players = clips(5000);
		Antwoord answer = open("7", 0).get();
		answer.findViewById(R.id.btnInfo).performClick();
		// Info releases the clip before opening, and the screen finishes.
		assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
		assertEquals(Info.class.getName(), next(answer).getComponent().getClassName());
		assertTrue(answer.isFinishing());
	}
}
