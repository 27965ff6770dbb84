/*
 * Tests the player as it is reached from the saved-list tabs of the first reciter's sura list.
 * Each test goes through fromFavourites, which stars a sura, goes back to the list, switches to
 * the Favourites tab and opens its last row. Opening it that way brings up the resume offer. The
 * tests then check what the player shows and plays, and whether the star and favourite record
 * follow taps. They also check a download started from the player menu and played again offline
 * from the Downloads tab, and an alarm tone set after such a download.
 */
package com.welvera.juzamma;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.widget.ListView;

import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 7: the player opened from the Favourites and Downloads tabs. */
public class SavedListsPlayerTest extends AppHost {

	/**
	 * Stars a sura of the first reciter in the player and opens it again from Favourites, where
	 * it is the last row and is offered to resume, and plays from the start.
	 */
	private static MediaPlayerActivity fromFavourites(SubListActivity sublist, int row)
			throws InterruptedException {
		// The row is an index into the reciter's full list: row 2 is النصر and row 1 is البينة.
		MediaPlayerActivity player = openSura(sublist, row);
		PlayerTest.click(player, R.id.btnfaivorte);
		PlayerTest.click(player, R.id.backbutton);
		sublist.findViewById(R.id.staredlist).performClick();
		// The starred sura is the last row, so count − 1 reaches it whatever else is starred; with
		// sura 0 starred first, as in the first test, Favourites holds two rows and this opens
		// index 1.
		player = openSura(sublist, ((ListView) sublist.findViewById(R.id.sublist)).getCount() - 1);
		// A sura that was played before offers to resume. The negative button declines, so
		// playback starts from the beginning, and the title check proves that this dialog is the
		// one answered.
		assertEquals("متابعة قراءة الملف", shadowOf(answer(AlertDialog.BUTTON_NEGATIVE)).getTitle());
		return player;
	}

	@Test
	public void favouritePlaysWithStarOnAndStarRemovesIt() throws Exception {
		SubListActivity sublist = openReciter(0);
		MediaPlayerActivity first = openSura(sublist, 0);
		PlayerTest.click(first, R.id.btnfaivorte);
		PlayerTest.click(first, R.id.backbutton);
		// Starring row 0 first means Favourites holds two suras, which checks that fromFavourites
		// picks the last row and not the first.
		MediaPlayerActivity player = fromFavourites(sublist, 2);
		assertEquals("النصر", PlayerTest.text(player, R.id.songnam));
		assertEquals("مدنية", PlayerTest.text(player, R.id.singername));
		assertTrue(PlayerTest.media(player).isPlaying());
		// The star shows the focused drawable because the sura is still stored as a favourite.
		assertEquals(R.drawable.btn_favoirte_focused, PlayerTest.image(player, R.id.btnfaivorte));

		// Each tap toggles the stored favourite: this one removes it and the next puts it back, so
		// the star tracks the database in both directions.
		PlayerTest.click(player, R.id.btnfaivorte);
		assertFalse(PlayerTest.favourite(player, 2, 1));
		PlayerTest.click(player, R.id.btnfaivorte);
		assertTrue(PlayerTest.favourite(player, 2, 1));
		PlayerTest.click(player, R.id.backbutton);
		// Back finishes the player rather than leaving it running behind the list.
		assertTrue(player.isFinishing());
	}

	@Test
	public void downloadFromFavouritesThenPlayFromDownloadsOffline() throws Exception {
		SubListActivity sublist = openReciter(0);
		// Only this sura is starred here, so Favourites holds a single row.
		MediaPlayerActivity player = fromFavourites(sublist, 2);
		PlayerMenuTest.menu(player, PlayerMenuTest.CURRENT);
		answer(AlertDialog.BUTTON_POSITIVE);
		// The record appears only once the download has finished, so the test polls with until
		// rather than asserting at once.
		until(() -> PlayerMenuTest.recorded(player, 2, 1));
		// The saved file is stored under a different name from the served one, but its bytes must
		// match what the stub server sent exactly.
		assertArrayEquals(PlayerMenuTest.served("110.mp3"),
				Files.readAllBytes(PlayerMenuTest.downloaded("1110.mp3").toPath()));

		PlayerTest.click(player, R.id.backbutton);
		sublist.findViewById(R.id.downList).performClick();
		// With no active network, the Downloads row can only play from storage, and the toast
		// below confirms the local file was read.
		shadowOf((ConnectivityManager) sublist.getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
		// The one downloaded sura is the only row in Downloads, hence position 0.
		MediaPlayerActivity local = openSura(sublist, 0);
		assertEquals("متابعة قراءة الملف", shadowOf(answer(AlertDialog.BUTTON_NEGATIVE)).getTitle());
		assertEquals("النصر", PlayerTest.text(local, R.id.songnam));
		assertEquals("يتم قراءة الملف من الذاكرة الداخلية", ShadowToast.getTextOfLatestToast());
		assertTrue(PlayerTest.media(local).isPlaying());
		// The star stays on because the sura is still a favourite when reached from Downloads.
		assertEquals(R.drawable.btn_favoirte_focused, PlayerTest.image(local, R.id.btnfaivorte));
	}

	@Test
	public void alarmFromFavouritesDownloadsThatSuraThenSetsIt() throws Exception {
		Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
		MediaPlayerActivity player = fromFavourites(openReciter(0), 1);
		PlayerMenuTest.menu(player, PlayerMenuTest.ALARM);
		answer(AlertDialog.BUTTON_POSITIVE);
		// The wait ends only when the download is recorded and the latest dialog asks to confirm
		// setting the tone; that dialog is the one answered next.
		until(() -> PlayerMenuTest.recorded(player, 1, 1) && PlayerMenuTest.message(
				ShadowAlertDialog.getLatestAlertDialog()).contains("سيتم تعيينه"));
		assertTrue(PlayerMenuTest.downloaded("1098.mp3").exists());
		answer(AlertDialog.BUTTON_POSITIVE);
		assertEquals("لقد تم وضع الملف كنغمة منبه", ShadowToast.getTextOfLatestToast());
		// Once confirmed, the system alarm setting points at the media-store entry made for the
		// downloaded file.
		assertTrue(Settings.System.getString(player.getContentResolver(), Settings.System.ALARM_ALERT)
				.startsWith("content://media/"));
	}
}
