/*
 * Runs the app from Splash to the main list with AppHost's server and media setup. It then prints
 * the splash status text and, for every main-list row, its headline, duration and count texts.
 */
package com.welvera.juzamma;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The start: runs the app from Splash under Robolectric with the host's stand-ins, follows it to
 * the main list and prints what that screen shows. Not part of the test run (README).
 */
public class Launcher extends AppHost {

	@Test
	public void start() throws InterruptedException {
		Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
		Intent next = nextStarted(splash);
		// This is read after the next screen has started, so it shows the status the splash ended
		// with.
		System.out.println("Splash: " + ((TextView) splash.findViewById(R.id.load_status)).getText());
		MainActivity main = start(MainActivity.class, next);
		ListView list = (ListView) main.findViewById(R.id.list);
		System.out.println("Main list (" + list.getCount() + " rows):");
		for (int i = 0; i < list.getCount(); i++) {
			// Rows are built straight from the adapter, so they exist even when the list has not
			// been laid out.
			View row = list.getAdapter().getView(i, null, list);
			System.out.println("  " + text(row, R.id.headline) + "  "
					+ text(row, R.id.duration) + " " + text(row, R.id.numlistimg));
		}
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
