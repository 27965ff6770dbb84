/*
 * Tests the splash screen's catalogue sync against the stub server. On the first start it fetches
 * and stores categories and tracks, clears the update-required flag and opens the main list. Later
 * starts skip the fetch and open the list after two seconds. A server that is down or answers with
 * something other than JSON leaves the store empty and the flag set, so the next start fetches
 * again. The last test holds the request open so that back can be pressed mid-sync, then checks
 * that cancelling opens the main list once and the sync ending later opens nothing more.
 */
package com.welvera.juzamma;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.welvera.juzamma.db.CategoriesDataSource;
import com.welvera.juzamma.db.MySQLiteHelper;
import com.welvera.juzamma.db.TracksDataSource;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubserver.CatalogueServer;

/** Job 1: the first start syncs the catalogue; later starts skip it. */
public class SyncTest extends AppHost {

	private static boolean syncNeeded() {
		// A fresh helper on the application context reads the same database the app writes, so
		// each call reflects the latest sync.
		return new MySQLiteHelper(RuntimeEnvironment.getApplication()).isUpdateRequiredforEStory();
	}

	@Test
	public void firstStartStoresCatalogueMarksSyncedAndOpensMainList() throws Exception {
		// A new test database has never synced.
		assertTrue(syncNeeded());
		Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
		Intent next = nextStarted(splash);

		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		// The status text still holds the preparing message, which marks the sync path; the
		// later-start test sees it empty.
		assertEquals("جـاري تجـهيز الصـوتيات",
				((TextView) splash.findViewById(R.id.load_status)).getText().toString());
		assertTrue(splash.isFinishing());
		assertFalse(syncNeeded());

		CategoriesDataSource categories = new CategoriesDataSource(splash);
		categories.open();
		// The categories are read from the static array that this call fills, not from the call's
		// result; the stub catalogue yields 11, with سعد الغامدي at index 1.
		categories.getAllCategories();
		categories.close();
		assertEquals(11, CategoriesDataSource.categories.length);
		assertEquals("سعد الغامدي", CategoriesDataSource.categories[1]);

		TracksDataSource tracks = new TracksDataSource(splash);
		tracks.open();
		// Filling category 2 sets the parallel static arrays media, type, size and urls, where one
		// index is one track: index 1 is النصر, مدنية, 3 verses and its audio URL.
		tracks.getAllTracks(2);
		tracks.close();
		assertArrayEquals(new String[] { "النبأ", "النصر" }, TracksDataSource.media);
		assertArrayEquals(new String[] { "مكية", "مدنية" }, TracksDataSource.type);
		assertArrayEquals(new int[] { 40, 3 }, TracksDataSource.size);
		assertEquals("http://apps.example/files/audio/ghamdi/110.mp3", TracksDataSource.urls[1]);
	}

	@Test
	public void laterStartSkipsFetchAndOpensMainListAfterTwoSeconds() throws Exception {
		launch();
		// Stopping the server after the first launch proves that the second start makes no request
		// at all.
		server.stop();
		Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
		// Running only the tasks due now starts nothing and leaves the status empty, so no sync
		// has run.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertNull(shadowOf(splash).peekNextStartedActivity());
		assertEquals("", ((TextView) splash.findViewById(R.id.load_status)).getText().toString());

		// Two seconds of virtual time lets the delayed start of the main list fire.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		MainActivity main = start(MainActivity.class, shadowOf(splash).getNextStartedActivity());
		assertEquals(11, ((ListView) main.findViewById(R.id.list)).getCount());
	}

	@Test
	public void unreachableServerStoresNothingAndNextStartFetches() throws Exception {
		// The server stops before any launch, so the very first fetch fails.
		server.stop();
		MainActivity main = launch();
		assertEquals(0, ((ListView) main.findViewById(R.id.list)).getCount());
		assertTrue(syncNeeded());

		server = new CatalogueServer(new File("stubs"));
		// The new server binds another free port, so the proxy port must point at it again before
		// the next launch.
		System.setProperty("http.proxyPort", "" + server.port());
		main = launch();
		assertEquals(11, ((ListView) main.findViewById(R.id.list)).getCount());
	}

	@Test
	public void catalogueThatIsNotJsonStoresNothing() throws Exception {
		server.stop();
		// A loopback server on a free port that answers every path with 200 and an HTML body, so
		// the request succeeds but parsing fails.
		HttpServer wrong = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		wrong.createContext("/", exchange -> {
			byte[] body = "<html>maintenance</html>".getBytes();
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		wrong.start();
		System.setProperty("http.proxyPort", "" + wrong.getAddress().getPort());
		try {
			MainActivity main = launch();
			assertEquals(0, ((ListView) main.findViewById(R.id.list)).getCount());
			assertTrue(syncNeeded());
		} finally {
			// Stopping it in finally keeps a failed assertion from leaving the server bound.
			wrong.stop(0);
		}
	}

	@Test
	public void backAsksToCancelAndYesOpensMainListOnce() throws Exception {
		// the catalogue request is held, so back comes while the sync runs
		server.stop();
		// Backlog 1 lets the connection be queued while nothing accepts it, so the request gets no
		// response and the sync stays in progress when back is pressed.
		ServerSocket held = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		System.setProperty("http.proxyPort", "" + held.getLocalPort());
		ActivityController<Splash> controller = Robolectric.buildActivity(Splash.class).setup();
		Splash splash = controller.get();
		// onKeyDown is called directly so that back arrives while the sync is still blocked.
		splash.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// The positive button answers yes to the cancel dialog, which starts the main list at once
		// and finishes the splash.
		assertEquals("إلغاء التحميل", shadowOf(answer(AlertDialog.BUTTON_POSITIVE)).getTitle().toString());
		assertEquals(MainActivity.class.getName(),
				shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		assertTrue(splash.isFinishing());

		// the sync ends and the finished screen is destroyed: neither opens another main list
		held.accept().close();
		held.close();
		controller.destroy();
		CountDownLatch syncDone = new CountDownLatch(1);
		// SERIAL_EXECUTOR runs tasks one at a time in order, so this latch opens only after every
		// task queued ahead of it has finished; 15 seconds caps the wait.
		AsyncTask.SERIAL_EXECUTOR.execute(syncDone::countDown);
		assertTrue(syncDone.await(15, TimeUnit.SECONDS));
		// Two more seconds also covers the later-start delay, yet no second main list has been
		// started.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertNull(shadowOf(splash).getNextStartedActivity());
	}
}
