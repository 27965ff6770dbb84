/*
 * Goes through the main list after a full launch: one reciter row's texts and image, the about
 * row, what tapping rows starts, the back and exit confirmations, the store link in the menu, and
 * a refresh that syncs again through Splash.
 */
package com.welvera.juzamma;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.welvera.juzamma.helperclasses.MediaPlayerHolderValues;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** Job 2: the main list of categories, its rows and its menu. */
public class MainListTest extends AppHost {

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void rowsShowNameImageAndCountAndOpenTheirScreens() throws Exception {
		MainActivity main = launch();
		ListView list = (ListView) main.findViewById(R.id.list);
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("سعد الغامدي", text(row, R.id.headline));
		assertEquals("عدد الملفات", text(row, R.id.duration));
		assertEquals("2", text(row, R.id.numlistimg));
		// The drawable must come from the resource id that getImageId resolves for the name
		// ghamdi.
		assertEquals(MainActivity.getImageId(main, "ghamdi"),
				shadowOf(((android.widget.ImageView) row.findViewById(R.id.lstnumimage1))
						.getDrawable()).getCreatedFromResId());
		// Row 10 is the about row, whose duration and count texts are both empty.
		View about = list.getAdapter().getView(10, null, list);
		assertEquals("", text(about, R.id.duration) + text(about, R.id.numlistimg));

		// Tapping position 3 must set catID to 4, one more than the position, before the sura list
		// opens.
		list.performItemClick(null, 3, 3);
		assertEquals(4, MediaPlayerHolderValues.catID);
		assertEquals(SubListActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		list.performItemClick(null, 10, 10);
		assertEquals(AboutFragment.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void mediaTaskOpensThePlayer() throws Exception {
		MainActivity main = launch();
		// MediaTask is an inner class, so it is created through main as its outer instance.
		main.new MediaTask(0).execute();
		assertEquals(MediaPlayerActivity.class.getName(),
				nextStarted(main).getComponent().getClassName());
	}

	@Test
	public void exitAndBackAskFirst() throws Exception {
		MainActivity main = launch();
		// Back does not finish the screen directly but shows a confirmation dialog, and the
		// negative answer keeps the activity open.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("تأكيد الخروج", shadowOf(dialog).getTitle().toString());
		answer(AlertDialog.BUTTON_NEGATIVE);
		assertFalse(main.isFinishing());

		// The exit menu item also asks first, and its positive answer finishes the activity.
		shadowOf(main).clickMenuItem(R.id.exit);
		answer(AlertDialog.BUTTON_POSITIVE);
		assertTrue(main.isFinishing());
	}

	@Test
	public void aboutUsOpensStorePage() throws Exception {
		MainActivity main = launch();
		shadowOf(main).clickMenuItem(R.id.aboutus);
		Intent view = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("https://play.google.com/store/apps/developer?id=SampleDeveloper",
				view.getDataString());
	}

	@Test
	public void refreshSyncsAgainThroughSplash() throws Exception {
		MainActivity main = launch();
		// Refresh starts Splash and finishes the main list, so every new sync passes through
		// Splash again.
		shadowOf(main).clickMenuItem(R.id.refresh);
		Intent splash = shadowOf(main).getNextStartedActivity();
		assertEquals(Splash.class.getName(), splash.getComponent().getClassName());
		assertTrue(main.isFinishing());

		Splash again = start(Splash.class, splash);
		Intent next = nextStarted(again);
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(false, Splash.isFromUpdate);
		// Eleven rows are expected after the second sync: positions 0 to 10, with the about row
		// last.
		assertEquals(11, ((ListView) start(MainActivity.class, next).findViewById(R.id.list)).getCount());
	}
}
