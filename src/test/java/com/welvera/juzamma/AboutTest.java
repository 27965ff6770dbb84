/*
 * Clicks the About screen's three buttons, checks the intent each one starts in click order, and
 * then checks that back finishes the screen.
 */
package com.welvera.juzamma;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 3: the About screen's store links and back button. */
@RunWith(RobolectricTestRunner.class)
public class AboutTest {

	@Test
	public void buttonsOpenStorePagesAndBackCloses() {
		// AboutFragment is built here as an activity, so setup() runs its create, start and resume
		// steps.
		AboutFragment about = Robolectric.buildActivity(AboutFragment.class).setup().get();
		about.findViewById(R.id.reviewimagebutton).performClick();
		// getNextStartedActivity removes the intent it returns, so the next call sees the one
		// started by the following click.
		Intent review = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, review.getAction());
		assertEquals("http://play.google.com/store/apps/details?id=com.welvera.juzamma",
				review.getDataString());
		about.findViewById(R.id.otherappimagebutton).performClick();
		assertEquals("http://play.google.com/store/apps/developer?id=ExampleStudio",
				shadowOf(about).getNextStartedActivity().getDataString());
		about.findViewById(R.id.aboutbackbutton).performClick();
		assertTrue(about.isFinishing());
	}
}
