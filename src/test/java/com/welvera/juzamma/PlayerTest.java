/*
 * Checks the player screen reached through AppHost's launch path: labels, play and pause, seeking
 * and skipping, repeat and shuffle, the favourite star against the database, the resume point
 * saved on back, pausing for calls and the offline error. The helpers read the private media
 * player by reflection and idle the main looper after each action, so posted work has run before
 * the asserts.
 */
package com.welvera.juzamma;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.welvera.juzamma.db.FavoriteDataSource;
import com.welvera.juzamma.helperclasses.MediaPlayerHolderValues;

import java.time.Duration;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

/** Job 5: the player. */
public class PlayerTest extends AppHost {

	static MediaPlayer media(MediaPlayerActivity player) {
		// Reads the activity's private mMediaPlayer by reflection; it is null when playback never
		// started.
		return ReflectionHelpers.getField(player, "mMediaPlayer");
	}

	static String text(MediaPlayerActivity player, int id) {
		return ((TextView) player.findViewById(id)).getText().toString();
	}

	static int image(MediaPlayerActivity player, int id) {
		// The resource id the button's drawable was created from, compared with R.drawable values.
		return shadowOf(((ImageButton) player.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	static void click(MediaPlayerActivity player, int id) {
		player.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void seek(MediaPlayerActivity player, int position) {
		media(player).seekTo(position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void wait(Duration time) {
		// Advances the looper clock, and the shadow media player's position moves with it while
		// playing.
		shadowOf(Looper.getMainLooper()).idleFor(time);
	}

	static boolean favourite(Context context, int track, int category) {
		FavoriteDataSource favourites = new FavoriteDataSource(context);
		favourites.open();
		boolean exists = favourites.isFavoriteItemExist(track, category);
		favourites.close();
		return exists;
	}

	@Test
	public void playsTappedSuraWithItsControls() throws Exception {
		MediaPlayerActivity player = openSura(openReciter(0), 0);
		assertEquals("النبأ", text(player, R.id.songnam));
		assertEquals("مكية", text(player, R.id.singername));
		assertEquals("مشاري العفاسي", text(player, R.id.apprec));
		// The 60000 ms from AppHost's media info shows as 00:01:00.
		assertEquals("00:01:00", text(player, R.id.songTotalDurationLabel));
		assertTrue(media(player).isPlaying());
		assertEquals(R.drawable.btn_pause, image(player, R.id.btnPlay));

		click(player, R.id.btnPlay);
		assertFalse(media(player).isPlaying());
		assertEquals(R.drawable.btn_play, image(player, R.id.btnPlay));

		// From 20000, forward adds 5000 to give 25000, and two backward steps of 5000 each give
		// 15000.
		seek(player, 20000);
		click(player, R.id.btnForward);
		assertEquals(25000, media(player).getCurrentPosition());
		click(player, R.id.btnBackward);
		click(player, R.id.btnBackward);
		assertEquals(15000, media(player).getCurrentPosition());
		click(player, R.id.btnPlay);
		// At 58000 of 60000, a forward step passes the end and the next sura starts playing.
		seek(player, 58000);
		click(player, R.id.btnForward);
		assertEquals("البينة", text(player, R.id.songnam));
		assertTrue(media(player).isPlaying());

		// Reciter 0 has three suras: two steps back from the second one wrap round to the last,
		// and Next from the last wraps to the first.
		click(player, R.id.btnPrevious);
		click(player, R.id.btnPrevious);
		assertEquals("النصر", text(player, R.id.songnam));
		assertEquals("مدنية", text(player, R.id.singername));
		click(player, R.id.btnNext);
		assertEquals("النبأ", text(player, R.id.songnam));

		click(player, R.id.btnRepeat);
		assertEquals(R.drawable.btn_repeat_focused, image(player, R.id.btnRepeat));
		// Turning shuffle on turns repeat off, so the two are never on together.
		click(player, R.id.btnShuffle);
		assertEquals(R.drawable.btn_shuffle_focused, image(player, R.id.btnShuffle));
		assertEquals(R.drawable.btn_repeat, image(player, R.id.btnRepeat));
	}

	@Test
	public void starAddsAndRemovesFavouriteAndStaysOnForSecondReciter() throws Exception {
		SubListActivity sublist = openReciter(1);
		MediaPlayerActivity player = openSura(sublist, 1);
		// Reciter row 1, sura row 1 is stored as track 1 in category 2.
		assertEquals(R.drawable.btn_favoirte, image(player, R.id.btnfaivorte));
		click(player, R.id.btnfaivorte);
		assertTrue(favourite(player, 1, 2));
		click(player, R.id.backbutton);
		assertTrue(player.isFinishing());

		// A fresh player reads the star's state from the database, so the star opens focused.
		player = openSura(sublist, 1);
		assertEquals(R.drawable.btn_favoirte_focused, image(player, R.id.btnfaivorte));
		click(player, R.id.btnfaivorte);
		assertFalse(favourite(player, 1, 2));
		assertEquals(R.drawable.btn_favoirte, image(player, R.id.btnfaivorte));
	}

	@Test
	public void backSavesResumePointAndReopeningOffersIt() throws Exception {
		SubListActivity sublist = openReciter(1);
		MediaPlayerActivity player = openSura(sublist, 1);
		NotificationManager notifications = (NotificationManager) player
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// There is one notification while playing, and it is removed when back finishes the
		// player.
		assertEquals(1, shadowOf(notifications).size());
		// Ten seconds of clock time put the position at 10000 ms or more.
		wait(Duration.ofSeconds(10));
		int position = media(player).getCurrentPosition();
		assertTrue(position >= 10000);

		player.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(player.isFinishing());
		assertEquals(0, shadowOf(notifications).size());
		assertEquals(position, MediaPlayerHolderValues.lastSeekPosition);

		// Reopening the same sura offers the saved point, and accepting resumes at or after it and
		// within 1000 ms of it.
		player = openSura(sublist, 1);
		assertEquals("متابعة قراءة الملف",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		answer(AlertDialog.BUTTON_POSITIVE);
		assertTrue(media(player).isPlaying());
		assertTrue(media(player).getCurrentPosition() - position < 1000);
		assertTrue(media(player).getCurrentPosition() >= position);
	}

	@Test
	public void callPausesAndItsEndResumes() throws Exception {
		SubListActivity sublist = openReciter(0);
		((ListView) sublist.findViewById(R.id.sublist)).performItemClick(null, 2, 2);
		ActivityController<MediaPlayerActivity> controller = Robolectric
				.buildActivity(MediaPlayerActivity.class, nextStarted(sublist)).setup();
		MediaPlayerActivity player = controller.get();
		TelephonyManager telephony = (TelephonyManager) player
				.getSystemService(Context.TELEPHONY_SERVICE);
		// Ringing pauses playback, and returning to idle resumes it.
		shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING);
		assertFalse(media(player).isPlaying());
		shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
		assertTrue(media(player).isPlaying());

		// one listener however often the screen starts, none once it is gone
		Map<?, ?> listeners = ReflectionHelpers.getField(shadowOf(telephony), "phoneStateRegistrations");
		controller.stop().restart();
		assertEquals(1, listeners.size());
		controller.destroy();
		assertEquals(0, listeners.size());
	}

	@Test
	public void offlineWithoutDownloadShowsError() throws Exception {
		SubListActivity sublist = openReciter(0);
		// With no active network the sura cannot stream, and it was never downloaded.
		shadowOf((ConnectivityManager) sublist.getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
		MediaPlayerActivity player = openSura(sublist, 0);
		assertEquals("خطأ أثناء تشغيل الصوت",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		assertEquals(null, media(player));
	}
}
