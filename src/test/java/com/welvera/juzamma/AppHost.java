/*
 * Base class for the tests and the launcher. Before each test it starts a local catalogue server,
 * routes HTTP through it as a proxy, gives every media source a fixed length and resets shared
 * statics; after each test it stops the server. Its helpers advance the main looper, catch started
 * intents and walk from Splash to the main list, then to a sura list and the player.
 */
package com.welvera.juzamma;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.welvera.juzamma.helperclasses.MediaPlayerHolderValues;

import java.io.File;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import stubserver.CatalogueServer;

/**
 * The host's part, shared by the launcher and the tests: the catalogue server stand-in, the
 * proxy setting that points the app's host names at it, media info for the device's player, and
 * running each screen until the next one starts.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHost {
	protected CatalogueServer server;

	@Before
	public void startHost() throws Exception {
		server = new CatalogueServer(new File("stubs"));
		// The app's plain HTTP connections go through this proxy, so the local server answers
		// requests for the app's host names.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + server.port());
		// Every source reports 60000 ms with no preparation delay, which the player shows as
		// 00:01:00.
		ShadowMediaPlayer.setMediaInfoProvider(
				source -> new ShadowMediaPlayer.MediaInfo(60_000, 0));
		// These statics are set back so that each test begins with no update flag, no pending
		// resume and no tone.
		Splash.isFromUpdate = false;
		MediaPlayerHolderValues.needresumeing = false;
		MediaPlayerHolderValues.tone = 0;
	}

	@After
	public void stopHost() {
		server.stop();
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	/** Runs the main looper (and the app's background work) until done holds. */
	protected static void until(BooleanSupplier done) throws InterruptedException {
		// Runs at most 1500 rounds with a 10 ms sleep each, about 15 seconds plus the time the
		// idling takes, before failing.
		for (int i = 0; i < 1500; i++) {
			// idle runs whatever has been posted to the main thread; the sleep gives background
			// threads time to finish their work and post.
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean())
				return;
			Thread.sleep(10);
		}
		throw new AssertionError("the app did not get there in time");
	}

	/** Runs the app until activity starts another, and returns that start. */
	protected static Intent nextStarted(Activity activity) throws InterruptedException {
		until(() -> shadowOf(activity).peekNextStartedActivity() != null);
		// Peeking first leaves the intent in the queue until it exists; get then removes it.
		return shadowOf(activity).getNextStartedActivity();
	}

	/** Clicks a button of the dialog shown last and runs what the click posts. */
	protected static AlertDialog answer(int button) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return dialog;
	}

	protected static <T extends Activity> T start(Class<T> type, Intent intent) {
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	/** Syncs, then taps the main list's row of a reciter and returns its sura list. */
	protected SubListActivity openReciter(int row) throws InterruptedException {
		MainActivity main = launch();
		((ListView) main.findViewById(R.id.list)).performItemClick(null, row, row);
		return start(SubListActivity.class, shadowOf(main).getNextStartedActivity());
	}

	/** Taps a row of the sura list shown and returns the player it opens. */
	protected static MediaPlayerActivity openSura(SubListActivity sublist, int row)
			throws InterruptedException {
		((ListView) sublist.findViewById(R.id.sublist)).performItemClick(null, row, row);
		return start(MediaPlayerActivity.class, nextStarted(sublist));
	}

	/** Starts the app from its launcher screen and returns the main list it opens. */
	protected MainActivity launch() throws InterruptedException {
		Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
		return start(MainActivity.class, nextStarted(splash));
	}
}
