/*
 * Process-wide static values that screens read and write instead of passing them along, so any
 * screen sees the last value written.
 */
package com.welvera.juzamma.helperclasses;

/**
 * Values the screens hand to each other: the chosen category and list, the pending tone, the
 * download queue head, the resume point and the last downloaded file.
 */
public class MediaPlayerHolderValues {
	public static int catID = 0;
	/** 1 all tracks, 2 favorites, 3 downloads. */
	public static int typeID = 1;
	public static int tone = 0;
	public static int track = 0;
	public static int trackID = -1;
	public static int lastcatId = -1;
	/**
	 * Playback position in milliseconds, saved when the player is left.
	 */
	public static int lastSeekPosition = 0;
	public static boolean needresumeing = false;
	public static String filepath = "";
}
