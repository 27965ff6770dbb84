/*
 * Tests a reciter's sura list: the rows and header, opening the player on a tap, the name filter
 * and its empty text, and the All, Favourites and Downloads tabs. The row helper asks the list's
 * adapter for a view directly, so rows are checked without layout or scrolling. One test sets
 * catID to 0 and expects every sura with no reciter name. Another inserts a favourite straight
 * into the database to show that the Favourites tab reloads from storage on each tap.
 */
package com.welvera.juzamma;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.welvera.juzamma.db.FavoriteDataSource;
import com.welvera.juzamma.helperclasses.MediaPlayerHolderValues;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Job 4: a reciter's sura list, its filter and its three tabs. */
public class SubListTest extends AppHost {

	/**
	 * Builds the row through the adapter with no recycled view and joins its four text fields with
	 * spaces; for example, row 0 of the first reciter gives "1 النبأ 40 مكية".
	 */
	private static String row(SubListActivity sublist, int position) {
		ListView list = (ListView) sublist.findViewById(R.id.sublist);
		View row = list.getAdapter().getView(position, null, list);
		return text(row, R.id.subitemindex) + " " + text(row, R.id.subheadline) + " "
				+ text(row, R.id.ayatotal) + " " + text(row, R.id.suratype);
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private static int count(SubListActivity sublist) {
		return ((ListView) sublist.findViewById(R.id.sublist)).getCount();
	}

	/** Types text into the filter box and waits until the list shows rows matching ones. */
	private static void filter(SubListActivity sublist, String text, int rows)
			throws InterruptedException {
		((EditText) sublist.findViewById(R.id.filter)).setText(text);
		// The row count is polled with until rather than read right after setText, since filtering
		// need not have finished when setText returns.
		until(() -> count(sublist) == rows);
	}

	private static void tab(SubListActivity sublist, int id) {
		sublist.findViewById(id).performClick();
	}

	@Test
	public void listsSurasWithHeaderAndOpensPlayerOnTap() throws Exception {
		SubListActivity sublist = openReciter(0);
		assertEquals("مشاري العفاسي", text(sublist.getWindow().getDecorView(), R.id.apprecsub));
		// The first reciter has three suras; rows 0 and 2 below are its first and last.
		assertEquals(3, count(sublist));
		assertEquals("1 النبأ 40 مكية", row(sublist, 0));
		assertEquals("3 النصر 3 مدنية", row(sublist, 2));

		MediaPlayerActivity player = openSura(sublist, 1);
		assertEquals("البينة", text(player.getWindow().getDecorView(), R.id.songnam));
	}

	@Test
	public void allCategoriesListsEverySuraWithoutReciterAndPlaysOne() throws Exception {
		launch();
		// catID is set before the list starts so that it reads the value; with 0 the list holds
		// all 25 suras and the reciter header stays empty.
		MediaPlayerHolderValues.catID = 0;
		SubListActivity sublist = start(SubListActivity.class, new Intent());
		assertEquals(25, count(sublist));
		assertEquals("", text(sublist.getWindow().getDecorView(), R.id.apprecsub));

		MediaPlayerActivity player = openSura(sublist, 4);
		assertEquals("النصر", PlayerTest.text(player, R.id.songnam));
		assertTrue(PlayerTest.media(player).isPlaying());
	}

	@Test
	public void filterNarrowsByNameKeepsNumbersAndTapsTheShownSura() throws Exception {
		SubListActivity sublist = openReciter(0);
		filter(sublist, "النصر", 1);
		// The shown index restarts at 1 for the one match, while the verse count and type stay
		// those of النصر, which is row "3 النصر 3 مدنية" unfiltered.
		assertEquals("1 النصر 3 مدنية", row(sublist, 0));
		// Position 0 of the filtered list opens the sura that is shown there, not the first sura
		// of the full list.
		assertEquals("النصر", text(openSura(sublist, 0).getWindow().getDecorView(), R.id.songnam));

		filter(sublist, "xyz", 0);
		TextView empty = (TextView) sublist.findViewById(android.R.id.empty);
		// With nothing matching, the list's empty view becomes visible and carries emptynamenote3,
		// a different text from the empty-tab note emptynamenote2.
		assertEquals(View.VISIBLE, empty.getVisibility());
		assertEquals(sublist.getString(R.string.emptynamenote3), empty.getText().toString());
	}

	@Test
	public void favouritesAndDownloadsTabsListWhatTheDatabaseHolds() throws Exception {
		// The second reciter starts with nothing starred or downloaded, so both tabs first show
		// zero rows.
		SubListActivity sublist = openReciter(1);
		tab(sublist, R.id.staredlist);
		assertEquals("قائمة الملفات الموجودة في المفضلة", ShadowToast.getTextOfLatestToast());
		// The tapped tab button switches to its pressed drawable to mark which list is active.
		assertEquals(R.drawable.btn_staredlist_pressed, shadowOf(((ImageButton) sublist
				.findViewById(R.id.staredlist)).getDrawable()).getCreatedFromResId());
		assertEquals(0, count(sublist));
		assertEquals(sublist.getString(R.string.emptynamenote2),
				text(sublist.getWindow().getDecorView(), android.R.id.empty));

		// The favourite is written directly to the database, and the tab is tapped again
		// afterwards; the row count rising from 0 to 1 shows the tab reloads on each tap.
		FavoriteDataSource favourites = new FavoriteDataSource(sublist);
		favourites.open();
		favourites.insertFavoriteTrack("النصر", "http://apps.example/files/audio/ghamdi/110.mp3", 1, 2);
		favourites.close();
		tab(sublist, R.id.staredlist);
		assertEquals(1, count(sublist));
		// The verse count and type come from the catalogue, not from the insert, which passed only
		// a name, a URL and two numbers.
		assertEquals("1 النصر 3 مدنية", row(sublist, 0));

		tab(sublist, R.id.downList);
		assertEquals("قائمة الملفات المحملة", ShadowToast.getTextOfLatestToast());
		assertEquals(0, count(sublist));
		tab(sublist, R.id.allist);
		// The All tab returns to this reciter's two suras.
		assertEquals(2, count(sublist));
	}
}
