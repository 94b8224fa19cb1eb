/*
 * Tests the launch path Splash, Intro, Start, as well as the AudioService tune and the Start
 * screen's links. Each screen is built from the intent the previous one started, and the main
 * looper is idled past each wait. The tune's player is created on another thread, so the service
 * tests poll the wall clock with waitFor rather than idle the looper.
 */
package nl.raldero.ihvhmuziek;

import static nl.raldero.ihvhmuziek.Host.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.TextView;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	/** Also the README's start run: launches the manifest's launcher and prints each screen. */
	@Test
	public void launcherShowsSplashThenIntroThenStart() throws Exception {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		// Resolving from the manifest makes the test follow whichever activity is marked as
		// launcher.
		ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0);
		@SuppressWarnings("unchecked")
		Class<? extends Activity> first = (Class<? extends Activity>) Class.forName(launcher.activityInfo.name);
		Activity screen = Robolectric.buildActivity(first, main).setup().get();
		System.out.println("screen: " + screen.getClass().getSimpleName());
		assertEquals(Splash.class, screen.getClass());

		// Two seconds is enough for Splash to start Intro and finish.
		idle(2000);
		Intent intro = next(screen);
		assertEquals(Intro.class.getName(), intro.getComponent().getClassName());
		assertTrue(screen.isFinishing());

		screen = Robolectric.buildActivity(Intro.class, intro).setup().get();
		System.out.println("screen: " + screen.getClass().getSimpleName());
		// Intro starts the tune service at once, before its four-second wait for Start.
		assertEquals(AudioService.class.getName(), shadowOf(screen).getNextStartedService().getComponent().getClassName());
		idle(4000);
		Intent start = next(screen);
		assertEquals(Start.class.getName(), start.getComponent().getClassName());
		assertTrue(screen.isFinishing());

		screen = Robolectric.buildActivity(Start.class, start).setup().get();
		System.out.println("screen: " + screen.getClass().getSimpleName());
	}

	@Test
	public void backOnIntroStopsTheTuneAndStartNeverOpens() {
		Intro intro = Robolectric.buildActivity(Intro.class).setup().get();
		// Back on Intro stops the tune and finishes. The 5 s idle then shows that Start is not
		// opened later.
		back(intro);
		assertEquals(AudioService.class.getName(), shadowOf(intro).getNextStoppedService().getComponent().getClassName());
		assertTrue(intro.isFinishing());
		idle(5000);
		assertNull(next(intro));
	}

	@Test
	public void tunePlaysThenFadesAndStopsItself() throws Exception {
		List<ShadowMediaPlayer> players = clips(60000);
		ServiceController<AudioService> controller = Robolectric.buildService(AudioService.class).create().startCommand(0, 1);
		// Checks that the list is not empty before get(0), because players are added from another
		// thread.
		waitFor(() -> !players.isEmpty() && players.get(0).isReallyPlaying(), 2000);
		ShadowMediaPlayer tune = players.get(0);
		assertEquals(R.raw.ihvh_tune, tune.getSourceResId());
		long started = System.currentTimeMillis();
		// The volume stays at 0 for more than 4.5 s, then fades: its first value is below 1 and it
		// drops within 400 ms.
		waitFor(() -> tune.getLeftVolume() > 0f, 10000);
		assertTrue(System.currentTimeMillis() - started > 4500);
		float first = tune.getLeftVolume();
		Thread.sleep(400);
		assertTrue(first < 1f && tune.getLeftVolume() < first);
		// The service stops itself when done. destroy then leaves the tune released.
		waitFor(() -> shadowOf(controller.get()).isStoppedBySelf(), 20000);
		controller.destroy();
		assertEquals(ShadowMediaPlayer.State.END, tune.getState());
	}

	@Test
	public void aSecondStartReplacesTheTuneAndAStopDuringSetupLeavesNone() throws Exception {
		List<ShadowMediaPlayer> players = clips(60000);
		ServiceController<AudioService> controller = Robolectric.buildService(AudioService.class).create().startCommand(0, 1);
		waitFor(() -> !players.isEmpty() && players.get(0).isReallyPlaying(), 2000);
		// A second start with startId 2 makes a new player and releases the first.
		controller.startCommand(0, 2);
		waitFor(() -> players.size() == 2 && players.get(1).isReallyPlaying(), 2000);
		assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
		controller.destroy();

		List<Thread> setup = new CopyOnWriteArrayList<>();
		// Holds each player's setup for 300 ms, so destroy lands while setup is still running. It
		// also records the thread so it can be joined.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> {
			players.add(shadow);
			setup.add(Thread.currentThread());
			try {
				Thread.sleep(300);
			} catch (InterruptedException stopped) {
			}
		});
		controller = Robolectric.buildService(AudioService.class).create().startCommand(0, 1);
		waitFor(() -> !setup.isEmpty(), 2000);
		controller.destroy();
		// Waits for that setup to finish before checking that player 2 was released anyway.
		setup.get(0).join(5000);
		assertEquals(ShadowMediaPlayer.State.END, players.get(2).getState());
	}

	@Test
	public void startScreenOpensInfoCodeAndTheShop() {
		Start start = Robolectric.buildActivity(Start.class).setup().get();
		TextView title = start.findViewById(R.id.teksttitel);
		assertEquals("DINOT-Black.ttf", shadowOf(title.getTypeface()).getFontDescription().getFamilyName());

		touch(start.findViewById(R.id.btnInfo));
		assertEquals(Info.class.getName(), next(start).getComponent().getClassName());

		button(start, R.string.naarCode).performClick();
		assertEquals(Code.class.getName(), next(start).getComponent().getClassName());

		button(start, R.string.bestellen).performClick();
		Intent shop = next(start);
		assertEquals(Intent.ACTION_VIEW, shop.getAction());
		// The shop opens the board-game link, URL-encoded after the partner prefix.
		assertEquals(PARTNER_LINK + Uri.encode(BORDSPEL), shop.getDataString());
	}

	/**
	 * Checks done every 10 ms, and fails with timed out once ms have passed without it.
	 */
	static void waitFor(BooleanSupplier done, long ms) throws InterruptedException {
		long until = System.currentTimeMillis() + ms;
		while (!done.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < until);
			Thread.sleep(10);
		}
	}
}
