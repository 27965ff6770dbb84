/*
 * Drives the player's sliding menu through AppHost's server: downloading the current sura or
 * several ticked ones, setting a file as ringtone or notification tone, and sharing. Each test
 * opens a reciter and a sura, taps menu places, answers the dialogs in turn and checks the file on
 * external storage, the downloaded-table row, toasts and system settings. The media provider is
 * registered before each test so tone inserts land there.
 */
package com.welvera.juzamma;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.welvera.juzamma.db.DownloadedDataSource;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 6: the player's sliding menu (downloads and tones) and its share button. */
public class PlayerMenuTest extends AppHost {
	/**
	 * Flat places with both groups expanded: group 0 sits at 0 with its children at 1 and 2, and
	 * group 1 sits at 3 with its children at 4, 5 and 6.
	 */
	static final int CURRENT = 1, SEVERAL = 2, RINGTONE = 4, ALARM = 5, NOTIFICATION = 6;

	/** Opens the sliding menu and taps an entry by its place in the expanded list. */
	static void menu(MediaPlayerActivity player, int place) {
		PlayerTest.click(player, R.id.menubtn);
		ExpandableListView menu = SlidingMenuFragment.sectionListView;
		menu.expandGroup(0);
		menu.expandGroup(1);
		// The child id the menu reports comes from its adapter, so place 4, which is group 1 child
		// 0, arrives as 201.
		menu.performItemClick(null, place, 0);
		shadowOf(Looper.getMainLooper()).idle();
	}

	static File downloaded(String name) {
		// The folder under external storage where finished downloads are expected.
		return new File(Environment.getExternalStorageDirectory(), "Welvera/juz amma/" + name);
	}

	static boolean recorded(Context context, int track, int category) {
		// Opens and closes its own data source on each call, so until can poll it.
		DownloadedDataSource downloads = new DownloadedDataSource(context);
		downloads.open();
		boolean exists = downloads.isDOWNLOADEDItemExist(track, category);
		downloads.close();
		return exists;
	}

	static byte[] served(String name) throws Exception {
		return Files.readAllBytes(new File("stubs/audio/" + name).toPath());
	}

	static String message(AlertDialog dialog) {
		return shadowOf(dialog).getMessage().toString();
	}

	@Before
	public void mediaStore() {
		Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
	}

	@Test
	public void downloadsCurrentSuraThenSharesAndSetsIt() throws Exception {
		SubListActivity sublist = openReciter(1);
		MediaPlayerActivity player = openSura(sublist, 1);
		menu(player, CURRENT);
		answer(AlertDialog.BUTTON_POSITIVE);
		// The compared bytes show the naming: stub 110.mp3 is saved as 2110.mp3, with category 2
		// before the served file name.
		until(() -> recorded(player, 1, 2));
		assertArrayEquals(served("110.mp3"), Files.readAllBytes(downloaded("2110.mp3").toPath()));

		PlayerTest.click(player, R.id.btnPlaylist);
		// The share button starts a chooser, and the wrapped send intent sits under EXTRA_INTENT.
		Intent send = shadowOf(player).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(Uri.fromFile(downloaded("2110.mp3")), send.getParcelableExtra(Intent.EXTRA_STREAM));

		menu(player, RINGTONE);
		// answer returns the dialog, so its message is read after the click.
		assertEquals("هل تريد وضع الملف الحالي كنغمة رنين", message(answer(AlertDialog.BUTTON_POSITIVE)));
		assertEquals("لقد تم وضع الملف كنغمة رنين", ShadowToast.getTextOfLatestToast());
		assertTrue(Settings.System.getString(player.getContentResolver(), Settings.System.RINGTONE)
				.startsWith("content://media/"));

		PlayerTest.click(player, R.id.backbutton);
		// downList narrows the sura list to downloaded suras, which leaves one row after one
		// download.
		sublist.findViewById(R.id.downList).performClick();
		ListView list = (ListView) sublist.findViewById(R.id.sublist);
		assertEquals(1, list.getCount());
		assertEquals("النصر", list.getAdapter().getItem(0));
	}

	@Test
	public void cutOffDownloadLeavesNoFileAndSetsNoEarlierFileAsTone() throws Exception {
		// The first sura is downloaded first, and Next then moves on to a sura not yet downloaded.
		MediaPlayerActivity player = openSura(openReciter(0), 0);
		menu(player, CURRENT);
		answer(AlertDialog.BUTTON_POSITIVE);
		until(() -> recorded(player, 0, 1));
		PlayerTest.click(player, R.id.btnNext);

		// the audio server sends part of the file, then the connection drops
		ServerSocket cutting = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
		Thread serving = new Thread(() -> {
			try {
				while (true) {
					Socket socket = cutting.accept();
					// Each connection gets a header promising 1644 bytes, but only 500 are sent
					// before the close.
					socket.getInputStream().read(new byte[8192]);
					socket.getOutputStream().write(
							"HTTP/1.1 200 OK\r\nContent-Length: 1644\r\n\r\n".getBytes());
					socket.getOutputStream().write(new byte[500]);
					Thread.sleep(100);
					// A zero linger time makes close reset the connection, so the reader sees an
					// error instead of a clean end of stream.
					socket.setSoLinger(true, 0);
					socket.close();
				}
			} catch (Exception closed) {
			}
		});
		serving.setDaemon(true);
		serving.start();
		// From here on the app's requests reach this socket; stopHost clears the property after
		// the test.
		System.setProperty("http.proxyPort", "" + cutting.getLocalPort());
		try {
			menu(player, NOTIFICATION);
			answer(AlertDialog.BUTTON_POSITIVE);
			until(() -> message(ShadowAlertDialog.getLatestAlertDialog()).contains("سيتم تعيينه"));
			// Neither a partial file nor a downloaded-table row may remain for the cut-off sura.
			assertFalse(downloaded("1098.mp3").exists());
			assertFalse(recorded(player, 1, 1));
			answer(AlertDialog.BUTTON_POSITIVE);
			assertTrue(ShadowToast.getTextOfLatestToast().startsWith("خطأ بتحميل الملف"));
		} finally {
			// Closing the socket makes accept throw, which ends the serving loop through its
			// catch.
			cutting.close();
		}
	}

	@Test
	public void severalTickedSurasDownloadOneAfterAnother() throws Exception {
		MediaPlayerActivity player = openSura(openReciter(0), 0);
		PlayerTest.click(player, R.id.btnPlaylist);
		Intent send = shadowOf(player).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		// Before any download, share sends the store link text instead of a file and shows a
		// toast.
		assertEquals("http://play.google.com/store/apps/details?id=com.welvera.juzamma",
				send.getStringExtra(Intent.EXTRA_TEXT));
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("لكي تستطيع مشاركة الملف"));

		menu(player, SEVERAL);
		ListView choices = ShadowAlertDialog.getLatestAlertDialog().getListView();
		// Clicking the rows' views ticks rows 0 and 2 and leaves row 1 unticked.
		choices.getAdapter().getView(0, null, choices).performClick();
		choices.getAdapter().getView(2, null, choices).performClick();
		answer(AlertDialog.BUTTON_POSITIVE);
		// The second dialog confirms the number of ticked files, 2 here.
		assertTrue(message(answer(AlertDialog.BUTTON_POSITIVE)).contains("2 ملف"));
		until(() -> recorded(player, 0, 1) && recorded(player, 2, 1));
		assertArrayEquals(served("078.mp3"), Files.readAllBytes(downloaded("1078.mp3").toPath()));
		assertArrayEquals(served("110.mp3"), Files.readAllBytes(downloaded("1110.mp3").toPath()));
		assertFalse(downloaded("1098.mp3").exists());
	}

	@Test
	public void toneForSuraNotDownloadedOffersDownloadThenSetsIt() throws Exception {
		MediaPlayerActivity player = openSura(openReciter(0), 1);
		menu(player, NOTIFICATION);
		assertTrue(message(answer(AlertDialog.BUTTON_POSITIVE)).startsWith("يجب عليك تحميل الملف"));
		// Waits for the downloaded file and for the confirmation dialog that follows it before
		// answering.
		until(() -> downloaded("1098.mp3").exists() && ShadowAlertDialog.getLatestAlertDialog()
				.getButton(AlertDialog.BUTTON_POSITIVE).getText().equals("نعم")
				&& message(ShadowAlertDialog.getLatestAlertDialog()).contains("سيتم تعيينه كنغمة"));
		answer(AlertDialog.BUTTON_POSITIVE);
		assertEquals("لقد تم وضع الملف كنغمة تنبيه", ShadowToast.getTextOfLatestToast());
		assertTrue(Settings.System.getString(player.getContentResolver(),
				Settings.System.NOTIFICATION_SOUND).startsWith("content://media/"));
	}
}
