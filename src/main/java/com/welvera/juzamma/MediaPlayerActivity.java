/*
 * Plays audio tracks drawn from one of three lists, chosen by MediaPlayerHolderValues.typeID: the
 * catalog (1), favorites (2) or downloads (3). A track plays from a file on external storage when
 * one exists and is otherwise streamed from its URL. initCurrentTrackInfo points the static title
 * and URL arrays at the chosen list, and currentTrack indexes them. onStart wires the controls and
 * calls playPause, which resumes the player, offers to continue from a saved position, or calls
 * playTrack. playTrack builds a new MediaPlayer, and startPlayProgressUpdater polls it every
 * second and moves on when a track ends. A sliding menu starts downloads through DownloadFileAsync
 * and sets tones through MediaStore and RingtoneManager, while the counters loadad and inters
 * decide when an interstitial ad is shown before a next or previous track change.
 */
package com.welvera.juzamma;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.welvera.juzamma.db.CategoriesDataSource;
import com.welvera.juzamma.db.DownloadedDataSource;
import com.welvera.juzamma.db.FavoriteDataSource;
import com.welvera.juzamma.db.TracksDataSource;
import com.welvera.juzamma.helperclasses.MediaPlayerHolderValues;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;

/**
 * The player screen. It serves as its own seek-bar listener and as the child-click listener of the
 * sliding menu's list, and onChildClick routes menu ids 101, 102 and 201 to 203. The buttons use
 * their own anonymous listeners, so the onCompletion and onClick bodies declared by this class are
 * empty; track completion is handled by the listener that startPlayProgressUpdater installs.
 */
@SuppressLint("NewApi")
public class MediaPlayerActivity extends FragmentActivity implements
		MediaPlayer.OnCompletionListener, SeekBar.OnSeekBarChangeListener,
		ExpandableListView.OnChildClickListener, View.OnClickListener {

	/**
	 * Ids for the managed dialogs built in onCreateDialog. DownloadFileAsync.onPreExecute requests
	 * the progress dialog with showDialog, and onPostExecute dismisses it again with
	 * dismissDialog.
	 */
	public static final int DIALOG_DOWNLOAD_PROGRESS = 0;
	public static final int DOWNLOAD_MULTIPLE_CHOICE = 1;
	public static final int DOWNLOAD_ONE_CHOICE = 2;

	/**
	 * Name of the private SharedPreferences file. DownloadFileAsync.onPostExecute writes a "sura_"
	 * + index boolean into it after each download attempt.
	 */
	private static final String DownloadedSuras = "DownloadedSuras";
	/**
	 * Counts track changes made with the next and previous buttons. Because it is static, the
	 * count lasts across player instances for the life of the process, so the ad pacing in
	 * interstitial_Load and the button handlers does not restart when the screen is reopened.
	 */
	public static int loadad = 0;

	/**
	 * The track change waiting behind an interstitial: 1 means previous and 2 means next. The ad's
	 * onAdClosed handler and interstitial_Load read it to carry out the change once the ad is gone
	 * or when no ad is shown.
	 */
	public static int inters = 0;
	/**
	 * currentTrack is the position in currentTrack_Title and currentTrack_URL. It is static, so
	 * the screen that opens the player can set it through initCurrentTrackInfo before the activity
	 * starts. favCurrentTrack is copied from it only for catalog lists.
	 */
	public static Integer currentTrack = 0,favCurrentTrack=0;
	/**
	 * Set to MediaPlayerHolderValues.catID only when initCurrentTrackInfo is called with datatype
	 * 1. For the other lists it keeps its earlier value.
	 */
	public static Integer currentCatID =-1;
	private static int lastSeekerCheckPoint = 0;

	// Media Player
	private MediaPlayer mMediaPlayer;
	// Handler to update UI timer, progress bar etc,.
	private final Handler handler = new Handler();

	/**
	 * Its maximum is set to the track duration in milliseconds, so both its progress and the
	 * progress passed to onProgressChanged are positions in milliseconds.
	 */
	private SeekBar songProgressBar;
	private ImageButton btnPlay, btnForward, btnBackward, btnback, btnNext,
			btnPrevious, btnPlaylist, btnRepeat, btnShuffle, btnslider, btnFavorite;
	private TextView songCurrentDurationLabel, typeOfReading, songTitleLabel,
			singerTitleLabel,appTitleLabel, songTotalDurationLabel;

	private ImageView singerImage;

	private ProgressDialog mProgressDialog;
	private DownloadedDataSource downloadDataSource;
	private FavoriteDataSource favoriteDataSource;
	PhoneStateListener listener;
	TracksDataSource tracksDataSource;
	TelephonyManager telephonyManager;

	private NotificationManager mNotificationManager;

	private RelativeLayout rlayout;
	SlidingMenu slidingMenu;

	/**
	 * The repeat and shuffle buttons each switch the other flag off, so at most one of the two is
	 * on. The completion listener checks repeat before shuffle.
	 */
	private boolean isRepeat = false;
	private boolean isShuffle = false;
	/**
	 * Mirrors the favorite button's image. playTrack sets it from isFavoriteTrack, and the
	 * favorite button flips it.
	 */
	private boolean isFavorite = false;

	/**
	 * One flag per list entry, 114 in all, read by startDownload. DownloadSura clears every flag
	 * before each single download.
	 */
	final boolean[] selected_suras = new boolean[114];

	protected FragmentActivity mFrag;
	
	/**
	 * These parallel arrays hold the list now playing and are indexed by currentTrack.
	 * initCurrentTrackInfo assigns the data sources' arrays to them by reference.
	 * currentTrack_Track is assigned only for favorites, where it maps each position to the
	 * track's index in the TracksDataSource arrays.
	 */
	public static String[] currentTrack_Title;
	public static String[] currentTrack_URL;
	public static int[] currentTrack_Track;
	public static String[] currentTrack_ALBUM;

	private String basicFolder = "Welvera/";
	private String basicReciter = "juz amma";
	private String reciterName = "جزء عم";
	private String sharedStringtitle = "جزء عم";
	private String sharedStringAppURL = "http://play.google.com/store/apps/details?id=com.welvera.juzamma";

	/**
	 * Evaluates to "Welvera/juz amma". Every local path (playback, sharing, tones and downloads)
	 * is the external storage root, this folder, and a file name.
	 */
	private String downloadFolder= basicFolder + basicReciter;
	/**
	 * True once playTrack finds a non-empty local file or a network for streaming, and also once
	 * shareSura finds the file. It decides whether playTrack starts a player and whether the back
	 * handlers save a resume position.
	 */
	private boolean isFileAccessible = false;
	/**
	 * The data source handed to MediaPlayer: a local path, or the track URL when streaming.
	 * DownloadSura also puts the download URL here.
	 */
	private String path;
	private int current_downloading = -1;
	private int current_catId = -1;
	/**
	 * The TracksDataSource index of the download in progress. DownloadFileAsync reads it for the
	 * file name, the database row and the preferences key, and onCreateDialog reads it for the
	 * progress text, which is only shown for values 1 to 114.
	 */
	private  int current_downloading_index = -1;
	boolean  shared = false;
	Activity act = this;
	InterstitialAd interstitial;
	/**
	 * Playback state lives in static fields and MediaPlayerHolderValues rather than in the bundle,
	 * so nothing extra is saved here.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		
	}
	private AdView adView;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.player, container, false);
	}

	/**
	 * Positions in the TracksDataSource arrays chosen for multi-file download, stored as boxed
	 * Integers in a raw list. The head of the list is the item downloading now; onPostExecute
	 * removes it and starts the next. onCreate makes a new empty list each time the activity is
	 * created.
	 */
	public static ArrayList mSelectedItems;
	NotificationManager notificationManager;

	/**
	 * Binds the views and data sources and loads the banner and the first interstitial. It then
	 * sets up the sliding menu on the right and posts the "now playing" notification with id 1.
	 * Playback itself does not start here; onStart does that, after the listeners exist.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.player);

		btnslider = (ImageButton) findViewById(R.id.menubtn);
		btnPlay = (ImageButton) findViewById(R.id.btnPlay);
		btnForward = (ImageButton) findViewById(R.id.btnForward);
		btnBackward = (ImageButton) findViewById(R.id.btnBackward);
		btnback = (ImageButton) findViewById(R.id.backbutton);
		btnNext = (ImageButton) findViewById(R.id.btnNext);
		btnPrevious = (ImageButton) findViewById(R.id.btnPrevious);
		btnPlaylist = (ImageButton) findViewById(R.id.btnPlaylist);
		btnRepeat = (ImageButton) findViewById(R.id.btnRepeat);
		btnShuffle = (ImageButton) findViewById(R.id.btnShuffle);
		btnFavorite = (ImageButton) findViewById(R.id.btnfaivorte);
		singerImage = (ImageView) findViewById(R.id.singerMediaPlayerImage);
		songProgressBar = (SeekBar) findViewById(R.id.songProgressBar);
		songTitleLabel = (TextView) findViewById(R.id.songnam);
		singerTitleLabel = (TextView) findViewById(R.id.singername);
		appTitleLabel = (TextView) findViewById(R.id.apprec);
		songCurrentDurationLabel = (TextView) findViewById(R.id.songCurrentDurationLabel);
		songTotalDurationLabel = (TextView) findViewById(R.id.songTotalDurationLabel);
		slidingMenu = new SlidingMenu(this);
		favoriteDataSource = new FavoriteDataSource(this);
		downloadDataSource = new DownloadedDataSource(this);
		tracksDataSource = new TracksDataSource(this);
		


		// Seek-bar moves reach onProgressChanged, which seeks only for touches by the user.
		songProgressBar.setOnSeekBarChangeListener(this);


		
		// The banner's listener only logs its events; a failed load is ignored and leaves the
		// banner empty.
		adView = (AdView) this.findViewById(R.id.adView);
	    adView.setAdListener(new AdListener() {
	            @Override
	            public void onAdClosed() {
	                Log.d(LOG_TAG, "onAdClosed");
	            }

	            @Override 
	            public void onAdFailedToLoad(int errorCode) {
	            }
	            @Override
	            public void onAdLeftApplication() {
	                Log.d(LOG_TAG, "onAdLeftApplication");
	            }

	            @Override
	            public void onAdOpened() {
	                Log.d(LOG_TAG, "onAdOpened");
	            }

	            @Override
	            public void onAdLoaded() {
	                Log.d(LOG_TAG, "onAdLoaded");
	            }
	        });

		 	
		AdRequest adRequest = new AdRequest.Builder().build();
	
		adView.loadAd(adRequest);
		
		  // The interstitial is loaded once here. requestNewInterstitial loads the next one after
		  // each close, so isLoaded in the button handlers reflects whether an ad is ready.
		  interstitial = new InterstitialAd(this);
		  interstitial.setAdUnitId(getResources().getString(R.string.adUnitIdInts));
		  AdRequest adRequest1 = new AdRequest.Builder().build();
		  interstitial.loadAd(adRequest1);
		  

		  // While an ad is shown, the track change the user asked for is put off. Closing the ad
		  // performs it according to inters, then asks for a new ad.
		  interstitial.setAdListener(new AdListener() {
		  		@Override
		  		public void onAdClosed() {
		  			if (inters == 1) {
		  				prevTrack();
		  			}
		  			if (inters == 2) {
		  				nextTrack();

		  			}
		  			requestNewInterstitial();

		  	}});           

		// Clears any tone request, so a download finished later does not offer to set a tone
		// unless setringToneprepare asks for one again.
		MediaPlayerHolderValues.tone = 0;
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		int icon = R.drawable.noticon;
		CharSequence tickerText =  reciterName;

		slidingMenu.setMode(SlidingMenu.RIGHT);
		slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);

		slidingMenu.setShadowWidthRes(R.dimen.slidingmenu_shadow_width);
		slidingMenu.setShadowDrawable(R.drawable.slidingmenu_shadow);
		slidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		slidingMenu.setFadeDegree(0.35f);
		slidingMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
		slidingMenu.setMenu(R.layout.slidingmenu);
		// The menu's list is a static field of SlidingMenuFragment and must already exist here.
		// Clicks on its children arrive in onChildClick.
		SlidingMenuFragment.sectionListView
				.setOnChildClickListener(this);
		mSelectedItems = new ArrayList();
		
		
		
		
		// Uses the older Notification constructor and setLatestEventInfo. Any failure is
		// swallowed, so the player still opens, without a notification.
		try {
			long when = System.currentTimeMillis();
			Notification notification = new Notification(icon, tickerText,
					when);
			CharSequence contentText = "Playing : " + sharedStringtitle;
			CharSequence contentTitle = reciterName;
			Intent notificationIntent = new Intent(this,
					MediaPlayerActivity.class);
			PendingIntent contentIntent = PendingIntent.getActivity(
					getApplicationContext(), 0, notificationIntent,
					Intent.FLAG_ACTIVITY_CLEAR_TOP);
			notification.setLatestEventInfo(getApplicationContext(),
					contentTitle, contentText, contentIntent);

			// The same id that destroyInstance cancels with cancel(1) when the player closes.
			final int NOTIFICATION_ID = 1;
			notificationManager.notify(NOTIFICATION_ID, notification);
			Log.d(null, "notification set");

		} catch (Exception e) {
		}

		
	}
	String LOG_TAG = "myLogs";

	public void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		new Handler().postDelayed(new Runnable() {
			public void run() {
			}
		}, 1000);

	}

	/**
	 * Runs each time the activity becomes visible. initUIComponents must come first, because
	 * playPause and isFavoriteTrack use the listeners and buttons it prepares. When the activity
	 * restarts with a player already present, playPause toggles it, so a track that was playing is
	 * paused. Any exception is swallowed.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		try {
		
			initUIComponents();
			playPause();
			isFavoriteTrack();
		} catch (Exception f) {
		}

	}

	/**
	 * Reports whether the current track is in the favorites list, and if so switches the button to
	 * its focused image. It never clears isFavorite itself; playTrack assigns the result. A null
	 * or empty favMedia gives false. For favorites (typeID 2) a non-empty list alone counts as a
	 * match. Downloads (3) compare the downloaded track id and category with each favorite's pair,
	 * and the catalog (1) compares trackID and parentCategoryID the same way.
	 */
	private boolean isFavoriteTrack() {

		boolean itemexist = false;
		if (FavoriteDataSource.favMedia != null)
			if (FavoriteDataSource.favMedia.length > 0) {
				if (MediaPlayerHolderValues.typeID ==2) {
					itemexist = true;
				} else
					if (MediaPlayerHolderValues.typeID ==3) {
					for (int i = 0; i < FavoriteDataSource.favTrackID.length; i++)
						if (DownloadedDataSource.downldTrackID[currentTrack] == FavoriteDataSource.favTrackID[i])
							
							if (DownloadedDataSource.downldCatID[currentTrack] == FavoriteDataSource.favCatID[i]) {
								itemexist = true;
								break;
							}
				} else if (MediaPlayerHolderValues.typeID ==1)
				{
					for (int i = 0; i < FavoriteDataSource.favTrackID.length; i++)
					
					if (TracksDataSource.trackID[currentTrack] == FavoriteDataSource.favTrackID[i])
						if (TracksDataSource.parentCategoryID[currentTrack] == FavoriteDataSource.favCatID[i]) {
							itemexist = true;
							break;
						}
				}
						
				if (itemexist) {
					isFavorite = true;
					btnFavorite
							.setImageResource(R.drawable.btn_favoirte_focused);
				}
			}
		return itemexist;
	}

	/**
	 * Points the shared arrays at one data source according to datatype: 1 is the catalog, 2 is
	 * favorites and 3 is downloads. Any other value leaves everything unchanged. Only datatype 1
	 * also updates favCurrentTrack and currentCatID, and only datatype 2 sets currentTrack_Track,
	 * so for the other lists that array keeps an earlier value.
	 */
	public static void initCurrentTrackInfo(int position,boolean fromFavorite,int frgID,int datatype) {
	
		if(datatype==1){
		currentTrack = position;
		favCurrentTrack=currentTrack;
		currentCatID=MediaPlayerHolderValues.catID;
		currentTrack = position;

		currentTrack_Title = TracksDataSource.media;
		currentTrack_URL = TracksDataSource.urls;

	}
	if (datatype==2) {
		currentTrack =position;
		
		currentTrack_Title = FavoriteDataSource.favMedia;
		currentTrack_URL = FavoriteDataSource.favUrls;
		currentTrack_Track=FavoriteDataSource.favTrackID;
		}

	if (datatype==3) {
		currentTrack = position;

		currentTrack_Title = DownloadedDataSource.downldMedia;
		currentTrack_URL = DownloadedDataSource.downldUrls;
		
		
		}

	}

	/**
	 * Makes sure the download folder exists, since mkdirs does nothing when it is already there,
	 * and a storage failure is ignored. It then installs every button listener and the phone-state
	 * listener. It runs again on each onStart, so the listeners are replaced each time.
	 */
	private void initUIComponents() {

		try {

			File SDCardRoot = Environment.getExternalStorageDirectory();
			String downloadpath = SDCardRoot.getAbsolutePath() + "/" + downloadFolder;
			File downloadDirectory = new File(downloadpath);
			downloadDirectory.mkdirs();
		} catch (Exception ex) {

		}

	
		
		btnPlay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				playPause();
			}
		});
		
		btnslider.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				slidingMenu.showMenu();

			}

		});
		
		// For a playable track, the back button stores the position, category and catalog index in
		// MediaPlayerHolderValues. playPause can then offer to resume when the same track is
		// opened again in the same category, and destroyInstance closes the screen.
		btnback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
			
				if(isFileAccessible){
				if(mMediaPlayer!=null)
				{
					MediaPlayerHolderValues.lastSeekPosition=mMediaPlayer.getCurrentPosition();
					MediaPlayerHolderValues.needresumeing=true;
					MediaPlayerHolderValues.lastcatId=MediaPlayerHolderValues.catID;
					MediaPlayerHolderValues.trackID=currentTrackIndex();
					

				}}
				destroyInstance();

			}

		});	

		// Ad pacing. An ad is tried only when loadad is a multiple of 3. Example: at 0 with an ad
		// loaded, interstitial_Load shows it and loadad becomes 1. The clicks at 1 and 2 change
		// track at once and bring loadad to 3, and at 3 an ad is tried again. If no ad is loaded
		// at a multiple of 3, the track changes but loadad stays the same, so the next click tries
		// again.
		btnNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				inters = 2;
				if (loadad % 3 == 0) {
					if (interstitial.isLoaded()) {
						interstitial_Load();
					} else {
						nextTrack();
					}
				} else {
					loadad++;
					nextTrack();
				}

			}
		});

		// Same pacing as the next button, with inters 1 so the deferred change goes to the
		// previous track.
		btnPrevious.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				inters = 1;
				if (loadad % 3 == 0) {
					if (interstitial.isLoaded()) {
						interstitial_Load();
					} else {
						prevTrack();
					}
				} else {
					loadad++;
					prevTrack();
				}

			}
		});

		// Jumps 5000 ms forward, stopping at the duration. Example: at 58000 of 60000 ms, 63000
		// would overshoot, so it seeks to 60000.
		btnForward.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// get current song position
				if (mMediaPlayer != null) {
					int currentPosition = mMediaPlayer.getCurrentPosition();

					// check if seekForward time is lesser than song duration
					if (currentPosition + 5000 <= mMediaPlayer.getDuration()) {
						// forward song
						mMediaPlayer.seekTo(currentPosition + 5000);
					} else {
						// forward to end position
						mMediaPlayer.seekTo(mMediaPlayer.getDuration());
					}
				}
			}
		});

		// Jumps 5000 ms back, stopping at 0. Example: at 3000 ms it seeks to 0 rather than to
		// -2000.
		btnBackward.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mMediaPlayer != null) {
					// get current song position
					int currentPosition = mMediaPlayer.getCurrentPosition();

					// check if seekBackward time is greater than 0 sec
					if (currentPosition - 5000 >= 0) {
						// backward song
						mMediaPlayer.seekTo(currentPosition - 5000);
					} else {
						// backward to starting position
						mMediaPlayer.seekTo(0);
					}
				}
			}
		});

		// Shares the current track: the audio file once it is downloaded, otherwise a text link.
		// Errors are swallowed here, while shareSura shows its own toast.
		btnPlaylist.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				shared = true;
				try
				{
			
				shareSura(currentTrack);
				}catch (Exception e) {
				}

			}
		});

		// Toggles the favorite in the database, then shows a toast and swaps the image. isFavorite
		// flips before the database call, so the button follows the tap even if the call fails.
		btnFavorite.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isFavorite) {
					isFavorite = false;
					deleteCurrentFromFavorite();
					Toast.makeText(getApplicationContext(),
							"تم حذف الملف من قائمة المفضلة", Toast.LENGTH_SHORT)
							.show();
					btnFavorite.setImageResource(R.drawable.btn_favoirte);
				} else {
					isFavorite = true;
					addCurrentToFavorite();
					Toast.makeText(getApplicationContext(),
							"تم اضافة الملف لقائمة المفضلة", Toast.LENGTH_SHORT)
							.show();
					btnFavorite
							.setImageResource(R.drawable.btn_favoirte_focused);
				}
			}
		});

		// Turning repeat on also turns shuffle off and resets the shuffle image, keeping the two
		// modes exclusive.
		btnRepeat.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isRepeat) {
					isRepeat = false;
					Toast.makeText(getApplicationContext(),
							"ايقاف تكرار الملف", Toast.LENGTH_SHORT).show();
					btnRepeat.setImageResource(R.drawable.btn_repeat);
				} else {
					// make repeat to true
					isRepeat = true;
					Toast.makeText(getApplicationContext(),
							"تفعيل تكرار الملف", Toast.LENGTH_SHORT).show();
					// make shuffle to false
					isShuffle = false;
					btnRepeat.setImageResource(R.drawable.btn_repeat_focused);
					btnShuffle.setImageResource(R.drawable.btn_shuffle);
				}
			}
		});

		// Turning shuffle on also turns repeat off, the mirror of the repeat handler.
		btnShuffle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isShuffle) {
					isShuffle = false;
					Toast.makeText(getApplicationContext(),
							"ايقاف الاختيار العشوائي", Toast.LENGTH_SHORT)
							.show();
					btnShuffle.setImageResource(R.drawable.btn_shuffle);
				} else {
					isShuffle = true;
					Toast.makeText(getApplicationContext(),
							"تفعيل الاختيار العشوائي", Toast.LENGTH_SHORT)
							.show();

					isRepeat = false;
					btnShuffle
							.setImageResource(R.drawable.btn_shuffle_focused);
					btnRepeat.setImageResource(R.drawable.btn_repeat);
				}
			}
		});

		// Pauses during an incoming or active call. When the line returns to idle it starts any
		// existing player and restarts the progress loop, even if the track was paused before the
		// call.
		telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		// The listener of an earlier start is dropped, so only one is registered at a time.
		if (telephonyManager != null && listener != null)
			telephonyManager.listen(listener, PhoneStateListener.LISTEN_NONE);

		listener = new PhoneStateListener() {
			public void onCallStateChanged(int state, String incomingNumber) {
				switch (state) {

				case TelephonyManager.CALL_STATE_IDLE:
					if (mMediaPlayer != null) {
						mMediaPlayer.start();
						startPlayProgressUpdater();
						if (mMediaPlayer.isPlaying()) {
							btnPlay.setImageResource(R.drawable.btn_pause);
						} else {
							btnPlay.setImageResource(R.drawable.btn_play);
						}
					}
					break;

				case TelephonyManager.CALL_STATE_OFFHOOK:
					if (mMediaPlayer != null) {
						mMediaPlayer.pause();
					}
					break;

				case TelephonyManager.CALL_STATE_RINGING:
					if (mMediaPlayer != null) {
						mMediaPlayer.pause();
					}
					break;

				default:
					break;
				}
			};
		};
		if (telephonyManager != null)
			telephonyManager.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
	
	}
	
	/**
	 * Removes the current track's favorite row, keyed by its catalog index and a category chosen
	 * by typeID: the track's parent category for the catalog, catID for favorites, and the
	 * download's category for downloads. The list is then reloaded, filtered by catID unless catID
	 * is 0. The database is closed in finally, even after a failure.
	 */
	private void deleteCurrentFromFavorite() {

		try {
			boolean deleted = false;
			int currentTrack_ID = currentTrackIndex();
			int catid=0;
			if(MediaPlayerHolderValues.typeID ==1)
			catid = TracksDataSource.parentCategoryID[currentTrack];
			else if(MediaPlayerHolderValues.typeID ==2)
			catid = MediaPlayerHolderValues.catID;
			else if(MediaPlayerHolderValues.typeID ==3)
				catid = DownloadedDataSource.downldCatID[currentTrack];
			favoriteDataSource.open();
			deleted = favoriteDataSource.deleteFavoriteItem(currentTrack_ID,catid);
			if (deleted) {
				FavoriteDataSource.favMedia = null;
			}
			if (MediaPlayerHolderValues.catID == 0)
				favoriteDataSource.getAllFavorites();
			else
				favoriteDataSource.getAllFavorites(MediaPlayerHolderValues.catID);

		} catch (Exception e) {
		} finally {
			favoriteDataSource.close();
		}
	}

	/**
	 * Inserts the current title, URL, catalog index and category, with the category chosen by
	 * typeID as in deleteCurrentFromFavorite. It then reloads favorites, filtered unless catID is
	 * 0. Failures are swallowed.
	 */
	private void addCurrentToFavorite() {

		try {
			int id =0;
			favoriteDataSource.open();
			if(MediaPlayerHolderValues.typeID ==1)
				id = TracksDataSource.parentCategoryID[currentTrack];
				else if(MediaPlayerHolderValues.typeID ==2)
				id = MediaPlayerHolderValues.catID;
				else if(MediaPlayerHolderValues.typeID ==3)
					id = DownloadedDataSource.downldCatID[currentTrack];
			
			favoriteDataSource.insertFavoriteTrack(currentTrack_Title[currentTrack],
					currentTrack_URL[currentTrack],
					currentTrackIndex(),id);
			FavoriteDataSource.favMedia = null;
			if (MediaPlayerHolderValues.catID != 0)
				favoriteDataSource.getAllFavorites(MediaPlayerHolderValues.catID);
			else
				favoriteDataSource.getAllFavorites();

			favoriteDataSource.close();

		} catch (Exception e) {
		}
	}


	/**
	 * The current track's index in the TracksDataSource arrays, which is also its stored track
	 * id. Tracks opened from favorites (typeID 2) keep it in currentTrack_Track, the favorites
	 * list the player was opened with; those opened from downloads (3) keep it in downldTrackID.
	 */
	private int currentTrackIndex() {
		if (MediaPlayerHolderValues.typeID == 2)
			return currentTrack_Track[currentTrack];
		if (MediaPlayerHolderValues.typeID == 3)
			return DownloadedDataSource.downldTrackID[currentTrack];
		return currentTrack;
	}

	public void onSurfaceCreated() {
	}

	/**
	 * True only when there is an active network that reports itself connected. A null network or
	 * any exception from the service gives false.
	 */
	boolean isOnline() {
		try {
			ConnectivityManager cm = (ConnectivityManager) getSystemService(
					Context.CONNECTIVITY_SERVICE);
			NetworkInfo ni = cm.getActiveNetworkInfo();
			return !(ni == null || !ni.isConnected());
		} catch (Exception e) {
			return false;
		}

	}

	/**
	 * Moves to the next track, wrapping from the last to the first, and plays it from the start.
	 * Example: with 5 titles, position 4 becomes 0. A single-track list always plays position 0.
	 */
	public void nextTrack() {
		try {
			if (currentTrack_Title.length > 1) {
				if (currentTrack == currentTrack_Title.length - 1) {
					currentTrack = 0;
				} else {
					currentTrack = currentTrack + 1;
				}
			} else {
				currentTrack = 0;
			}
			playTrack(currentTrack, 0);
		} catch (Exception e) {
		}
	}

	/**
	 * Moves back one track, wrapping from the first to the last. Example: with 5 titles, position
	 * 0 becomes 4. Failures, such as a null list, are swallowed.
	 */
	public void prevTrack() {
		try {
			if (currentTrack == 0) {
				currentTrack = currentTrack_Title.length - 1;
			} else {
				currentTrack = currentTrack - 1;
			}
			playTrack(currentTrack, 0);
		} catch (Exception e) {
		}
	}

	/**
	 * With a player, this toggles pause and play and refreshes the button and the progress loop.
	 * With no player, it offers to resume only when the saved index, the saved category and the
	 * needresumeing flag all match the current track. The flag is cleared before the dialog
	 * appears, so the offer is made once. In every other case the track starts from 0.
	 */
	public void playPause() {
	
		try {
			if (mMediaPlayer != null) {
				if (mMediaPlayer.isPlaying()) {
					mMediaPlayer.pause();
				} else {
					mMediaPlayer.start();
				}
				startPlayProgressUpdater();
				if (mMediaPlayer != null) {
					if (mMediaPlayer.isPlaying()) {
						btnPlay.setImageResource(R.drawable.btn_pause);
					} else {
						btnPlay.setImageResource(R.drawable.btn_play);
					}

				}

			} else if(MediaPlayerHolderValues.trackID==TracksDataSource.trackID[currentTrackIndex()]&&MediaPlayerHolderValues.needresumeing&& MediaPlayerHolderValues.catID==MediaPlayerHolderValues.lastcatId)
				 {
				MediaPlayerHolderValues.needresumeing=false;
					new AlertDialog.Builder(this).setIcon(null)
					.setTitle("متابعة قراءة الملف").setMessage("هل تريد المتابعة من اخر مكان توقفت عنده في المرة السابقة").setPositiveButton("نعم",new DialogInterface.OnClickListener(){

						@Override
						public void onClick(DialogInterface dialog,
								int which) {	
								playTrack(currentTrack,MediaPlayerHolderValues.lastSeekPosition);
					
						}}).setNegativeButton("لا",new DialogInterface.OnClickListener(){
					
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								playTrack(currentTrack,0);
						
							}}).show();
		
			}
			else {
				playTrack(currentTrack, 0);
			}

		} catch (Exception e) {
		}

	}
	
	/**
	 * Looks for the downloaded file, named MediaPlayerHolderValues.catID plus the last URL
	 * segment, whatever list is playing. If the file exists, it is offered to a chooser as an
	 * audio stream. If not, a chooser receives the title and the app link as plain text, and a
	 * toast explains that the file must be downloaded first. An exception shows the same toast.
	 */
	public void shareSura(int suraId) {
		boolean notexist = false;
		try {

			// check if sura files exists
			File SDCardRoot = Environment.getExternalStorageDirectory();
			String[] temp = currentTrack_URL[suraId].split("/");
			String filename = MediaPlayerHolderValues.catID + temp[temp.length - 1];
			final File audioFile = new File(SDCardRoot.getAbsolutePath() + "/"
					+ downloadFolder + "/" + filename);
			if (audioFile.exists()) {
				isFileAccessible = true;
				Intent intent = new Intent(Intent.ACTION_SEND).setType("audio/*");
			intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(audioFile));
			startActivity(Intent.createChooser(intent,
					"مشـاركة  الملف عـن طـريق"));
			} else {
				Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
	            shareIntent.setType("text/plain");
	            shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, sharedStringtitle);
	            shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, sharedStringAppURL);
	            startActivity(Intent.createChooser(shareIntent, "مشـاركة  الملف عـن طـريق"));
				notexist = true;
			}

		} catch (Exception e) {
			notexist = true;
		}

		finally {
			if (notexist) {
				Toast.makeText(
						getApplicationContext(),
						"لكي تستطيع مشاركة الملف عبر  البلوتوث يجب تحميله اولاً بالضغط على ايقونة الاسهم",
						Toast.LENGTH_SHORT).show();

			}
		}
	}

	/**
	 * Registers the downloaded file in MediaStore and makes it the default tone. A tonetype of -1
	 * gives the ringtone, -2 the alarm and -3 the notification sound, and the title gets the
	 * suffix "R", "M" or "N" (a title "X" with -2 becomes "XM"). Any row with the same title is
	 * deleted before the insert, so setting the same tone again replaces the row rather than
	 * adding a second one. A missing file shows an error toast.
	 */
	public void setRingTone(int suraId, int tonetype) {
		try {

			// check if sura files exists
			File SDCardRoot = Environment.getExternalStorageDirectory();
			String[] temp = currentTrack_URL[suraId].split("/");
			String filename = MediaPlayerHolderValues.catID + temp[temp.length - 1];
			String urif = SDCardRoot.getAbsolutePath() + "/" + downloadFolder
					+ "/" + filename;
			File audioFile = new File(urif);
			if (audioFile.exists()) {
				String Title = "";
				if (urif != "") {
					// set as ringtone

					ContentValues values = new ContentValues();
					if (tonetype == -1) {
						Title = currentTrack_Title[suraId] + "R";
						values.put(MediaStore.MediaColumns.DATA,
								audioFile.getAbsolutePath());
						values.put(MediaStore.MediaColumns.TITLE, Title);
						values.put(MediaStore.MediaColumns.MIME_TYPE,
								"audio/ogg");
						values.put(MediaStore.MediaColumns.SIZE,
								audioFile.length());
						values.put(MediaStore.Audio.Media.ARTIST,
								R.string.app_name);
						values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
						values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
						values.put(MediaStore.Audio.Media.IS_ALARM, false);
						values.put(MediaStore.Audio.Media.IS_MUSIC, false);
					} else if (tonetype == -2) {
						Title = currentTrack_Title[suraId] + "M";
						values.put(MediaStore.MediaColumns.DATA,
								audioFile.getAbsolutePath());
						values.put(MediaStore.MediaColumns.TITLE, Title);
						values.put(MediaStore.MediaColumns.MIME_TYPE,
								"audio/ogg");
						values.put(MediaStore.MediaColumns.SIZE,
								audioFile.length());
						values.put(MediaStore.Audio.Media.ARTIST,
								R.string.app_name);
						values.put(MediaStore.Audio.Media.IS_RINGTONE, false);
						values.put(MediaStore.Audio.Media.IS_NOTIFICATION,
								false);
						values.put(MediaStore.Audio.Media.IS_ALARM, true);
						values.put(MediaStore.Audio.Media.IS_MUSIC, false);
					} else if (tonetype == -3) {
						Title = currentTrack_Title[suraId] + "N";
						values.put(MediaStore.MediaColumns.DATA,
								audioFile.getAbsolutePath());

						values.put(MediaStore.MediaColumns.TITLE,
								currentTrack_Title[suraId] + "N");
						values.put(MediaStore.MediaColumns.MIME_TYPE,
								"audio/ogg");
						values.put(MediaStore.MediaColumns.SIZE,
								audioFile.length());
						values.put(MediaStore.Audio.Media.ARTIST,
								R.string.app_name);
						values.put(MediaStore.Audio.Media.IS_RINGTONE, false);
						values.put(MediaStore.Audio.Media.IS_NOTIFICATION,
								true);
						values.put(MediaStore.Audio.Media.IS_ALARM, false);
						values.put(MediaStore.Audio.Media.IS_MUSIC, false);
					}
					Uri uri = MediaStore.Audio.Media
							.getContentUriForPath(audioFile.getAbsolutePath());

					getContentResolver()
							.delete(uri, MediaStore.MediaColumns.TITLE
									+ "=?", new String[] { Title });
					Uri newUri = this
							.getApplicationContext()
							.getContentResolver()
							.insert(uri, values);

					if (tonetype == -1) {
						RingtoneManager
								.setActualDefaultRingtoneUri(
										getApplicationContext(),
										RingtoneManager.TYPE_RINGTONE, newUri);
						Toast.makeText(getApplicationContext(),
								"لقد تم وضع الملف كنغمة رنين",
								Toast.LENGTH_SHORT).show();
					} else if (tonetype == -2) {
						RingtoneManager.setActualDefaultRingtoneUri(
								getApplicationContext(),
								RingtoneManager.TYPE_ALARM, newUri);
						Toast.makeText(getApplicationContext(),
								"لقد تم وضع الملف كنغمة منبه",
								Toast.LENGTH_SHORT).show();
					} else if (tonetype == -3) {
						RingtoneManager
								.setActualDefaultRingtoneUri(
										getApplicationContext(),
										RingtoneManager.TYPE_NOTIFICATION,
										newUri);
						Toast.makeText(getApplicationContext(),
								"لقد تم وضع الملف كنغمة تنبيه",
								Toast.LENGTH_SHORT).show();
					}
				}
			} else {
				Toast.makeText(getApplicationContext(),
						"خطأ بتحميل الملف يرجى المحاولة مرة آخرة",
						Toast.LENGTH_SHORT).show();
			}

		} catch (Exception e) {
		}
	}
/**
 * Nothing is restored from the bundle; state comes from the static fields.
 */
public void onRestoreInstanceState(Bundle savedInstanceState) {
	super.onRestoreInstanceState(savedInstanceState);
}
	// Play a track from the SD card, or stream it from its URL.
	public void playTrack(Integer sura, Integer seekTime) {

	
		
		// Reset first, so that any failure in the lookup below ends in the error branch instead of
		// playing a stale path.
		isFileAccessible = false;
		try {
			isFavorite = isFavoriteTrack();
			
			if (isFavorite)
				btnFavorite
						.setImageResource(R.drawable.btn_favoirte_focused);
			else
				btnFavorite.setImageResource(R.drawable.btn_favoirte);

			// The subtitle comes from TracksDataSource.type, indexed by catalog position. For
			// favorites and downloads, that position is first looked up through their own id
			// arrays.
			songTitleLabel.setText(currentTrack_Title[sura]);
			
			if(MediaPlayerHolderValues.typeID ==2)
				singerTitleLabel.setText(TracksDataSource.type[currentTrack_Track[sura]]);
			if(MediaPlayerHolderValues.typeID ==3)
				singerTitleLabel.setText(TracksDataSource.type[DownloadedDataSource.downldTrackID[sura]]);
			if(MediaPlayerHolderValues.typeID ==1)
			singerTitleLabel.setText(TracksDataSource.type[sura]);
			// catID is 1-based here: catID 1 reads categories[0]. catID 0 (all categories) names
			// no reciter, so the label is left as it is.
			if (MediaPlayerHolderValues.catID > 0)
				appTitleLabel.setText(CategoriesDataSource.categories[(MediaPlayerHolderValues.catID-1)]);

			// check if sura files exists
			File SDCardRoot = Environment.getExternalStorageDirectory();
			String[] temp = currentTrack_URL[sura].split("/");
			String filename = temp[temp.length - 1];

			// Local files are named category id + last URL segment. For example, category 3 with
			// ".../001.mp3" gives "3001.mp3". DownloadFileAsync builds the name the same way, which
			// is how a finished download is found here.
			if (MediaPlayerHolderValues.typeID ==1)
				filename = TracksDataSource.parentCategoryID[sura] + temp[temp.length - 1];
			if (MediaPlayerHolderValues.typeID ==3)
				filename = DownloadedDataSource.downldCatID[sura] + temp[temp.length - 1];
			if (MediaPlayerHolderValues.typeID ==2)
				filename = MediaPlayerHolderValues.catID + temp[temp.length - 1];
			File file = new File(SDCardRoot.getAbsolutePath() + "/"
					+ downloadFolder + "/" + filename);
			// length() is 0 for a missing file, so the exists check below is what separates a
			// missing file from an empty one.
			long length = file.length();
			// A non-empty local file is played from disk. For catalog tracks, a download row is
			// added when none exists, so files already on disk show up in the downloads list. The
			// path is built with the "/sdcard/" prefix rather than the storage root used for the
			// lookup.
			if (file.exists()) {
				if (length != 0) {
					isFileAccessible = true;
					path = "/sdcard/" + downloadFolder + "/" + filename;
					if (MediaPlayerHolderValues.typeID ==1){
					downloadDataSource.open();
					boolean exist = downloadDataSource
							.isDOWNLOADEDItemExist(sura, TracksDataSource.parentCategoryID[sura]);

					if (!exist)
			
						downloadDataSource.insertDownloadedTrack(
								currentTrack_Title[sura], currentTrack_URL[sura],sura,TracksDataSource.parentCategoryID[sura]);
					downloadDataSource.close();}
					Toast.makeText(getApplicationContext(),
							"يتم قراءة الملف من الذاكرة الداخلية",
							Toast.LENGTH_SHORT).show();
				} else {
					// An empty file counts as a broken download. The row and the file are removed,
					// and because isFileAccessible stays false, the error branch further down also
					// runs.
					new AlertDialog.Builder(this)
							.setTitle("خطأ أثناء تحميل")
							.setMessage(
									"لا يمكن الاستماع إلى  "
											+ currentTrack_Title[currentTrack]
											+ "\n الرجاء إعادة التحميل")
							.setNeutralButton("موافق", null).show();

					downloadDataSource.open();

					if (downloadDataSource.isDOWNLOADEDItemExist(sura, MediaPlayerHolderValues.catID))
						downloadDataSource.deleteDownloadedItem(sura, MediaPlayerHolderValues.catID);
					downloadDataSource.close();
					file.delete();
				}
			} else {

				// With no local file, the URL is streamed, but only when a network is up. Offline,
				// isFileAccessible stays false and the error dialog is shown.
				if (isOnline()) {
					isFileAccessible = true;
				}
				// The URL is used as the path even when offline. Only isFileAccessible decides
				// whether playback is tried.
				path = currentTrack_URL[sura];

			}
			// currentTrack follows the track just loaded, so callers that pass a different index
			// update the shared position.
			currentTrack = sura;
		} catch (Exception e) {
		}
		if (isFileAccessible) {

			try {
				// Only one MediaPlayer exists at a time: the old one is released before a new one
				// is made. prepare() is synchronous, so a streamed URL is buffered on this thread
				// before start.
				if (mMediaPlayer != null) {
					mMediaPlayer.release();
					mMediaPlayer = null;
				}

				mMediaPlayer = new MediaPlayer();
				mMediaPlayer.setWakeMode(getApplicationContext(),
						PowerManager.PARTIAL_WAKE_LOCK);
				mMediaPlayer.setDataSource(path);

				mMediaPlayer.prepare();
				mMediaPlayer.start();

				// set Progress bar values
				songProgressBar.setMax(mMediaPlayer.getDuration());
				startPlayProgressUpdater();

				if (mMediaPlayer != null) {
					if (mMediaPlayer.isPlaying()) {
						btnPlay.setImageResource(R.drawable.btn_pause);
					} else {
						btnPlay.setImageResource(R.drawable.btn_play);
					}

				}
				// The seek happens after start and after the progress loop has run once, so the
				// label is set here to show the resumed position at once.
				if (seekTime > 0) {
					mMediaPlayer.seekTo(seekTime);
					String current_duration = time_format(mMediaPlayer
								.getCurrentPosition());
					songCurrentDurationLabel.setText(current_duration);
				}

			} catch (Exception e) {
				// A failure to open or start the source shows the connection error dialog and
				// stops the player.
				new AlertDialog.Builder(this)
						.setTitle("خطأ أثناء تشغيل الصوت")
						.setMessage(
								"لا يمكن الاستماع إلى  "
										+ currentTrack_Title[currentTrack]
										+ "\nالرجاء التأكد من الاتصال بالانترنت")
						.setNeutralButton("موافق", null).show();
				mMediaPlayer.stop();

				if (mMediaPlayer != null) {
					if (mMediaPlayer.isPlaying()) {
						btnPlay.setImageResource(R.drawable.btn_pause);
					} else {
						btnPlay.setImageResource(R.drawable.btn_play);
					}

				}

			}

		} else {

			// When nothing is playable, the error is shown and any old player is released. The
			// next playPause then finds no player and goes through playTrack again.
			if (mMediaPlayer != null) {
				if (mMediaPlayer.isPlaying()) {
					btnPlay.setImageResource(R.drawable.btn_pause);
				} else {
					btnPlay.setImageResource(R.drawable.btn_play);
				}

			}

			new AlertDialog.Builder(this)
					.setTitle("خطأ أثناء تشغيل الصوت")
					.setMessage(
							"لا يمكن الاستماع إلى  "
									+ currentTrack_Title[currentTrack]
									+ "\nالرجاء التأكد من الاتصال بالانترنت")
					.setNeutralButton("موافق", null).show();
			if (mMediaPlayer != null) {
				mMediaPlayer.stop();
				if (mMediaPlayer.isPlaying()) {
					btnPlay.setImageResource(R.drawable.btn_pause);
				} else {
					btnPlay.setImageResource(R.drawable.btn_play);
				}
				mMediaPlayer.release();
				mMediaPlayer = null;

			}
		}
	}

	/**
	 * Function to convert milliseconds time to Timer Format Hours:Minutes:Seconds
	 */
	private String time_format(Integer timeToConvert) {
		// Integer division truncates each part. Example: 3725000 ms gives 1 hour (3600000), 2
		// minutes from the remaining 125000, and 5 seconds from the remaining 5000, so the result
		// is "01:02:05".
		Integer hours = timeToConvert / (1000 * 60 * 60);
		Integer minutes = (timeToConvert - hours * (1000 * 60 * 60))
				/ (1000 * 60);
		Integer seconds = (timeToConvert - (hours * (1000 * 60 * 60) + minutes
				* (1000 * 60))) / 1000;
		String timeString = String.format("%02d", hours) + ":"
				+ String.format("%02d", minutes) + ":"
				+ String.format("%02d", seconds);
		return timeString;
	}

	/**
	 * Updates the progress bar and time labels, rescheduling itself every
	 * second while playing.
	 * */
	public void startPlayProgressUpdater() {
		try {
			if (mMediaPlayer != null) {
				// Both total-duration views are refreshed on every tick, not only when a track
				// loads.
				songProgressBar.setProgress(mMediaPlayer.getCurrentPosition());
				String total_duration = time_format(mMediaPlayer.getDuration());
				((TextView) findViewById(R.id.songTotalDurationLabel))
						.setText(total_duration);
				((TextView) findViewById(R.id.songTotalDurationLabel1))
						.setText(total_duration);
				String current_duration = time_format(mMediaPlayer
						.getCurrentPosition());
				songCurrentDurationLabel.setText(current_duration);

				// set a listener
				mMediaPlayer
						.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
							@Override
							public void onCompletion(MediaPlayer mediaPlayer) {
								if (mMediaPlayer != null) {
									if (mMediaPlayer.isPlaying())
										mMediaPlayer.stop();
								}

								if (isRepeat) {	
									playPause();
								} else if (isShuffle) {
									// shuffle is on - play a random song
									Random rand = new Random();
									currentTrack = rand.nextInt(currentTrack_Title.length);
									playPause();
								} else {
									// check if not last track
									if (currentTrack == currentTrack_Title.length - 1) {
										currentTrack = 0;
									} else {
										currentTrack = currentTrack + 1;
									}

								}
								playTrack(currentTrack, 0);
							}
						});

				// Running this again after 1000 milliseconds
				if (mMediaPlayer.isPlaying()) {
					Runnable updater = new Runnable() {
						public void run() {
							startPlayProgressUpdater();
						}
					};
					handler.postDelayed(updater, 1000);
				}

				else {
					mMediaPlayer.pause();
				}

			}

		} catch (Exception e) {
		}
	}

	/**
	 * Nothing is paused here, so playback goes on while the screen is hidden.
	 */
	@Override
	protected void onPause() {
		super.onPause();

	}

	/**
	 * Back first closes an open sliding menu. Otherwise it saves the resume state exactly as the
	 * back button does and closes the player. It returns true for back, so the default handling
	 * does not also run.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean res = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:

			if (slidingMenu.isMenuShowing()) {
				slidingMenu.toggle();

			} else {
			
		
				if(isFileAccessible)
				if(mMediaPlayer!=null)
				{
					MediaPlayerHolderValues.lastSeekPosition=mMediaPlayer.getCurrentPosition();
					MediaPlayerHolderValues.needresumeing=true;
					MediaPlayerHolderValues.lastcatId=MediaPlayerHolderValues.catID;
					MediaPlayerHolderValues.trackID=currentTrackIndex();
					

				}
				destroyInstance();}

			break;
		default:
			res = super.onKeyDown(keyCode, event);
			break;
		}
		return res;
	}

	@Override
	protected void onDestroy() {
		// Stops call-state updates, so the listener no longer starts or pauses this activity's
		// player after it is gone.
		super.onDestroy();
		if (telephonyManager != null && listener != null)
			telephonyManager.listen(listener, PhoneStateListener.LISTEN_NONE);
	}

	/**
	 * Releases the player and sets it to null, finishes the activity and cancels notification 1
	 * from onCreate. Any exception is swallowed, and the steps after it are then skipped.
	 */
	private void destroyInstance() {
		try {
			if (mMediaPlayer != null) {
				mMediaPlayer.release();
				mMediaPlayer = null;

			}

			if (mNotificationManager != null) {
				mNotificationManager.cancelAll();
			}
			finish();
		

			notificationManager.cancel(1);

		} catch (Exception e) {

		}
	}

	/**
	 * Starts one download, where sura is a TracksDataSource index. The URL comes from
	 * TracksDataSource.urls whatever list is playing, and DownloadFileAsync reads
	 * current_downloading_index for the file name and the database row.
	 */
	private void DownloadSura(int sura) {
	
		try {
			isSingleDownload = true;
			Arrays.fill(selected_suras, false);
			current_downloading_index = sura;
			if (mProgressDialog != null)
				mProgressDialog.setMessage("معالجة .."
						+ TracksDataSource.media[sura]);
			path = TracksDataSource.urls[current_downloading_index];
			new DownloadFileAsync().execute(path);

		} catch (Exception dlerror) {
		}

	}

	/**
	 * Walks selected_suras from current_downloading_index upward. Unselected entries are skipped
	 * by recursion, and a download starts for the first selected one, using the URL one position
	 * before it in currentTrack_URL. The index is then advanced again.
	 */
	private void startDownload() {
		try {
			if (current_downloading_index < selected_suras.length - 1) {
				if (selected_suras[current_downloading_index]) {
					if (mProgressDialog != null)
						if (current_downloading_index > 0
								&& current_downloading_index < 115) {
							mProgressDialog.setMessage("تحميل "
									+ currentTrack_Title[current_downloading_index]);
						}
					path = currentTrack_URL[current_downloading_index - 1];
					new DownloadFileAsync().execute(path);
				} else {
					current_downloading_index++;
					startDownload();
				}
			}

			current_downloading_index++;
		} catch (Exception dlerror) {
		}
	}

	/**
	 * Builds the managed dialogs. Only the progress case returns its dialog; the two choice cases
	 * show their dialogs directly and return null.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {

		Dialog dialog = null;
		switch (id) {
		// A new progress dialog is made on each request and kept in mProgressDialog for
		// onProgressUpdate. Its text is set only when the index is in the range 1 to 114.
		case DIALOG_DOWNLOAD_PROGRESS: // we set this to 0
			mProgressDialog = new ProgressDialog(this);
			if (mProgressDialog != null)
				if (current_downloading_index > 0
						&& current_downloading_index < 115) {

					mProgressDialog.setMessage(" جاري التحميـل "
							+ TracksDataSource.media[current_downloading_index]);

				}
			mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			mProgressDialog.setCancelable(true);
			mProgressDialog.show();
			dialog = mProgressDialog;
			break;
		case DOWNLOAD_MULTIPLE_CHOICE:

			// Each label is the title followed by its category name. parentCategoryID is 1-based,
			// so category 1 reads categories[0].
			String[] s = new String[TracksDataSource.media.length];

			for (int i=0;i<TracksDataSource.media.length;i++)
				s[i] = TracksDataSource.media[i]+" "+CategoriesDataSource.categories[TracksDataSource.parentCategoryID[i]-1];
				AlertDialog.Builder multdownload = new AlertDialog.Builder(
						new ContextThemeWrapper(this,
								R.style.DialogWindowTitle));
				multdownload
						.setIcon(R.drawable.noticon)
						.setTitle("الرجاء اختيار الملفات المراد تحميلها");
				multdownload.setMultiChoiceItems(
						s,
						null,
						new DialogInterface.OnMultiChoiceClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int whichButton, boolean isChecked) {
								// mSelectedItems holds boxed positions, so contains compares
								// values. remove(indexOf(...)) removes by list position, not by
								// value.
								if (mSelectedItems.contains(whichButton)) {

									mSelectedItems.remove(mSelectedItems
											.indexOf(whichButton));
								} else {

									mSelectedItems.add(whichButton);
								}
							}
						});

				multdownload
						.setPositiveButton(
								"موافق",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int whichButton) {

										AlertDialog.Builder
												specificDownload = new AlertDialog.Builder(
														MediaPlayerActivity.this)
														.setIcon(null)
														.setTitle(
																"تأكيد تحميل الملف");

										specificDownload
												.setMessage("لقد قمت باختيار "
														+ mSelectedItems.size()
														+ " ملف هل أنت متأكد من أنك تريد التحميل  ");

										specificDownload
												.setPositiveButton(
														"نعم",
														new DialogInterface.OnClickListener() {
															public void onClick(
																	DialogInterface dialog,
																	int which) {

																// Only the first selected item is downloaded here;
																// onPostExecute continues with the rest of the list.
																MediaPlayerHolderValues.track = Integer
																		.valueOf(mSelectedItems
																				.get(0)
																				.toString());
																DownloadSura(MediaPlayerHolderValues.track);
															}
														})
												.setNegativeButton(
														"لا",
														new DialogInterface.OnClickListener() {
															public void onClick(
																	DialogInterface dialog,
																	int which) {

															}
														}).show();

									}

								})
						.setNegativeButton("إلغاء",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {

									}
								}).create();

				multdownload.show();

			break;
		case DOWNLOAD_ONE_CHOICE:
			// Tapping an entry only records the index in MediaPlayerHolderValues.track. The
			// download starts after both confirmations.
			checkedItems = new boolean[currentTrack_Title.length];

			AlertDialog.Builder builder = new AlertDialog.Builder(
					new ContextThemeWrapper(this, R.style.DialogWindowTitle));
			builder.setTitle("الرجاء اختيار ملف لتحميله").setIcon(
					R.drawable.noticon);

			builder.setSingleChoiceItems(TracksDataSource.media, -1,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							MediaPlayerHolderValues.track = which;

						}

					});
			builder.setPositiveButton("موافق",

					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {

							AlertDialog.Builder specificDownload = new AlertDialog.Builder(
									MediaPlayerActivity.this)
									.setIcon(null)
									.setTitle(" تأكيد تحميل الملف ");

							specificDownload
									.setMessage(" لقد قمت باختيار "
											+ TracksDataSource.media[MediaPlayerHolderValues.track]
											+ "   هل أنت متأكد أنك تريد تحميلة ");

							specificDownload
									.setPositiveButton(
											"نعم",
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int which) {

													DownloadSura(MediaPlayerHolderValues.track);
												}
											})
									.setNegativeButton(
											"لا",
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int which) {

												}
											}).show();

						}

					}).setNegativeButton("لا",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							// user touched cancel
						}
					}).create().show();
			break;
		}


		return dialog;
	}
	boolean[] checkedItems ;
	/**
	 * Downloads one URL into the download folder with a horizontal progress dialog. doInBackground
	 * works off the main thread, while the pre-execute, progress and post-execute steps run on it.
	 * It reads current_downloading_index and mSelectedItems from the activity, and onPostExecute
	 * starts the next queued download, so downloads run one after another.
	 */
	class DownloadFileAsync extends AsyncTask<String, String, String> {
		String downloadingPath = "";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showDialog(DIALOG_DOWNLOAD_PROGRESS);
		}

		@Override
		protected String doInBackground(String... aurl) {
			int count;
			OutputStream output = null;
			InputStream input = null;
			// Set again only when this download completes, so a tone offered after a failed one
			// finds no file instead of an earlier download's.
			MediaPlayerHolderValues.filepath = "";
			try {
				// With no network nothing is fetched, and the method returns null as it does after
				// a success.
				if (isOnline()) {
					URL url = new URL(aurl[0]);
					// The connection is opened once to read the content length for the progress
					// percentage, and again by openStream for the data.
					URLConnection conexion = url.openConnection();
					conexion.connect();
					int lengthOfFile = conexion.getContentLength();

					input = new BufferedInputStream(url.openStream());
					File SDCardRoot = Environment.getExternalStorageDirectory();

					String[] temp = url.toString().split("/");
					// The name matches the one playTrack looks for: category id + last URL
					// segment, taken by the TracksDataSource index whatever list the player shows.
					String filename = TracksDataSource.parentCategoryID[current_downloading_index]
							+ temp[temp.length - 1];
					String filePath = SDCardRoot.getAbsolutePath() + "/"
							+ downloadFolder + "/" + filename;
					output = new FileOutputStream(filePath);

					downloadingPath = filePath;

					byte data[] = new byte[1024];
					long total = 0;

					while ((count = input.read(data)) != -1) {
						total += count;
						// total is a long, so total * 100 cannot overflow for large files.
						// Example: 512000 of 1024000 bytes gives "50".
						publishProgress("" + (int) ((total * 100) / lengthOfFile));
						output.write(data, 0, count);
					}

					// The download row is added only when it is missing, so downloading the same
					// track again does not duplicate it.
					downloadDataSource.open();

					int catid = TracksDataSource.parentCategoryID[current_downloading_index];

				if (!downloadDataSource.isDOWNLOADEDItemExist(current_downloading_index,catid)) 
					downloadDataSource.insertDownloadedTrack(
							TracksDataSource.media[current_downloading_index],
							TracksDataSource.urls[current_downloading_index],
							current_downloading_index,catid);
					downloadDataSource.close();

					// filepath is set only on this success path, and it is what the tone dialog in
					// onPostExecute uses.
					MediaPlayerHolderValues.filepath = filePath;
					output.flush();
					output.close();
					input.close();

				}
			} catch (Exception e) {
				// On any failure the streams are closed and the partial file is deleted.
				try {
					if (output != null) {
						output.flush();
						output.close();
					}
					if (input != null)
						input.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
				// A broken download leaves no partial file to be played as complete later.
				new File(downloadingPath).delete();

			}
			return null;

		}

		protected void onProgressUpdate(String... progress) {
			// The value is the integer percentage that doInBackground published as a string.
			mProgressDialog.setProgress(Integer.parseInt(progress[0]));
		}

		/**
		 * Runs after every attempt, successful or not. A tone is offered only when
		 * setringToneprepare has set MediaPlayerHolderValues.tone. The queue step removes the item
		 * just finished and starts the new head; when that was the last item, get(0) throws and
		 * the catch ends the chain.
		 */
		protected void onPostExecute(String unused) {

			try {

				dismissDialog(DIALOG_DOWNLOAD_PROGRESS);
				SharedPreferences settings = getSharedPreferences(
						DownloadedSuras, Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = settings.edit();
				editor.putBoolean("sura_" + current_downloading_index, true);
				// Commit the edits!
				editor.commit();
				if (MediaPlayerHolderValues.tone != 0)
				new AlertDialog.Builder(MediaPlayerActivity.this)
						.setMessage(
								" لقد تم تحميل الملف  سيتم تعيينه كنغمة   ")
						.setPositiveButton("نعم",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										setdownloadRingTone(
												current_downloading_index,
												MediaPlayerHolderValues.filepath,
												MediaPlayerHolderValues.tone);

									}
								}).setNegativeButton("لا", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {

							}
						}).show();
				if (mSelectedItems.size() != 0) {
					mSelectedItems.remove(0);

					DownloadSura(Integer.valueOf(mSelectedItems
							.get(0).toString()));

				}

			} catch (Exception e) {

			}
		}
	}
		
	@Override
	public void onCompletion(MediaPlayer mp) {

	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromTouch) {
		// Only drags by the user seek. The progress updater's own setProgress calls arrive with
		// fromTouch false and are ignored.
		if (fromTouch) {
			if (mMediaPlayer != null) {

				mMediaPlayer.seekTo(progress);

				String current_duration = time_format(mMediaPlayer
						.getCurrentPosition());
				songCurrentDurationLabel.setText(current_duration);

			}
		}

	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

	}


	@Override
	protected void onActivityResult(int requestCode,
	                  int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

	}
	private boolean isSingleDownload = false;

	/**
	 * The sliding menu is closed first. Id 101 downloads the current track after a confirmation,
	 * mapping favorites and downloads to a catalog index through TracksDataSource.trackID. Id 102
	 * opens a checklist of every catalog track. Ids 201, 202 and 203 ask to set the ringtone,
	 * alarm or notification tone. Any other id does nothing but close the menu.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public boolean onChildClick(
			ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		slidingMenu.toggle();
		switch ((int) id) {
		case 101:
			new AlertDialog.Builder(this).setMessage(
					"هل أنت متأكد أنك تريد تحميل الملف الحالية").setPositiveButton("نعم", new DialogInterface.OnClickListener(){
						@Override
						public void onClick(
								DialogInterface dialog, int which) {	
					if(MediaPlayerHolderValues.typeID ==3)
						MediaPlayerHolderValues.track =TracksDataSource.trackID[ DownloadedDataSource.downldTrackID[currentTrack]];
					else
						if(MediaPlayerHolderValues.typeID ==2)
							MediaPlayerHolderValues.track =  TracksDataSource.trackID[currentTrack_Track[currentTrack]];
						else
							MediaPlayerHolderValues.track = currentTrack;
					DownloadSura(MediaPlayerHolderValues.track);
						}}).setNegativeButton("لا", new DialogInterface.OnClickListener(){
							@Override
							public void onClick(
									DialogInterface dialog, int which) {
								
							}}).show();
			break;
		case 102:

		
			final ListAdapter adapter = new ArrayAdapter<String>(
					getApplicationContext(), R.layout.list_dialog,
					TracksDataSource.media) {

					class ViewHolder {
						TextView title, desc;
						CheckBox checkbox;

					}

					ViewHolder holder;

					@Override
					public View getView(final int position, View convertView,
					                    final ViewGroup parent) {
						final int index = position;
						LayoutInflater inflater = (LayoutInflater) getApplicationContext()
								.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
						// Rows are recycled: a new row is inflated only when there is no
						// convertView, and otherwise its ViewHolder is taken from the tag.
						if (convertView == null) {
							convertView = inflater.inflate(
									R.layout.list_row_dialog, null);
							holder = new ViewHolder();

							holder.desc = (TextView) convertView
									.findViewById(R.id.sub);

							holder.title = (TextView) convertView
									.findViewById(R.id.label);
							holder.checkbox = (CheckBox) convertView
									.findViewById(R.id.check);
							holder.checkbox.setTag(position);

							convertView.setTag(holder);
						} else {
							holder = (ViewHolder) convertView.getTag();
						}

						if (mSelectedItems.size() == 0)
							holder.checkbox.setChecked(false);
						else
							holder.checkbox
									.setChecked(isSelected(position));

						holder.title.setText(TracksDataSource.media[position]);
						holder.desc.setText(CategoriesDataSource.categories[TracksDataSource.parentCategoryID[position]-1]);
						// Clicks on the checkbox and on the row toggle the same selection in
						// mSelectedItems. notifyDataSetChanged then redraws every row's checkbox
						// from the list.
						holder.checkbox.setOnClickListener(new View.OnClickListener() {
							@SuppressLint("NewApi")
							@Override
							public void onClick(View v) {
								final int pos = index;
								if (isSelected(pos)) {
									holder.checkbox.setChecked(false);
									v.setSelected(false);
									mSelectedItems.remove(mSelectedItems
											.indexOf(index));
								} else {
									v.setSelected(true);
									holder.checkbox.setChecked(true);
									mSelectedItems.add(index);
								}
								notifyDataSetChanged();
							}
						});
						convertView.setOnClickListener(new View.OnClickListener() {
							@SuppressLint("NewApi")
							@Override
							public void onClick(View v) {
								final int pos = index;
								if (isSelected(pos)) {
									holder.checkbox.setChecked(false);
									v.setSelected(false);
									mSelectedItems.remove(mSelectedItems
											.indexOf(index));
								} else {
									v.setSelected(true);
									holder.checkbox.setChecked(true);
									mSelectedItems.add(index);
								}
								notifyDataSetChanged();
							}
						});
						return convertView;
					}

					// True when the position is in mSelectedItems. An empty list always gives
					// false.
					Boolean isSelected(int pos) {

						return mSelectedItems.size() != 0 && mSelectedItems.contains(pos);
					}

				};
		AlertDialog.Builder dlgAlert  = new AlertDialog.Builder(
					this);
			dlgAlert.
			setIcon(R.drawable.noticon).setTitle(
							"الرجاء اختيار الملفات المراد تحميلها");

		dlgAlert.setAdapter(adapter, new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int item) {
		        dialog.dismiss();
		    }
		});
		dlgAlert.setPositiveButton(
						"موافق", new DialogInterface.OnClickListener() {
							public void onClick(
									DialogInterface dialog, int whichButton) {

								// With nothing selected, OK just closes. Confirming downloads the
								// first item, and onPostExecute chains the rest. Declining clears
								// the selection.
								if (mSelectedItems.size() != 0) {
									AlertDialog.Builder
											specificDownload = new AlertDialog.Builder(
													MediaPlayerActivity.this)
													.setIcon(null)
													.setTitle(
															"تأكيد تحميل الملف");

									specificDownload
											.setMessage("لقد قمت باختيار "
													+ mSelectedItems.size()
													+ " ملف هل أنت متأكد من أنك تريد التحميل  ");

									specificDownload
											.setPositiveButton(
													"نعم",
													new DialogInterface.OnClickListener() {
														public void onClick(
																DialogInterface dialog,
																int which) {

															MediaPlayerHolderValues.track = Integer
																	.valueOf(mSelectedItems
																			.get(0)
																			.toString());
															DownloadSura(MediaPlayerHolderValues.track);
														}
													})
											.setNegativeButton(
													"لا",
													new DialogInterface.OnClickListener() {
														public void onClick(
																DialogInterface dialog,
																int which) {

															mSelectedItems.clear();

														}
													}).show();

								}

							}

						})
				.setNegativeButton("إلغاء",
						new DialogInterface.OnClickListener() {
							public void onClick(
									DialogInterface dialog, int whichButton) {

							}

						});
		
		 AlertDialog alert     = dlgAlert.create();
		 alert.show();
			break;
		case 201:

			setringToneprepare(currentTrack,
					-1);
			break;
		case 202:
			setringToneprepare(currentTrack,
					-2);
			break;
		case 203:
			setringToneprepare( currentTrack,
					-3);
			break;
		}
		return false;
		
	}
	

	/**
	 * Stores tonetype in MediaPlayerHolderValues.tone before anything else, so onPostExecute can
	 * still offer the tone if a download is needed first. The file name uses
	 * MediaPlayerHolderValues.catID plus the last URL segment. If the file exists, the user is
	 * asked to confirm and setRingTone is applied to currentTrack; if not, the user is offered a
	 * download of the current catalog index.
	 */
	void setringToneprepare(int suraId, int tonetype) {

		File SDCardRoot = Environment.getExternalStorageDirectory();

		MediaPlayerHolderValues.tone = tonetype;

		String[] temp = currentTrack_URL[suraId].split("/");
		String filename = MediaPlayerHolderValues.catID + temp[temp.length - 1];

		String urif = SDCardRoot.getAbsolutePath() + "/" + downloadFolder
				+ "/" + filename;
		File audioFile = new File(urif);
		String title = "";
		String message = "";
		if (audioFile.exists()) {
			if (urif != "") {
				if (tonetype == -1) {
					title = "نغمة رنين";
					message = "هل تريد وضع الملف الحالي كنغمة رنين";
				} else if (tonetype == -2) {
					title = "نغمة منبه";
					message = "هل تريد وضع الملف الحالي كنغمة منبه";
				} else if (tonetype == -3) {
					title = "نغمة تنبيه";
					message = "هل تريد وضع الملف الحالي كنغمة تنبيه";
				}
				new AlertDialog.Builder(this).setIcon(null).setTitle(title)
						.setMessage(message)
						.setPositiveButton("نعم", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {

								setRingTone(currentTrack,
										MediaPlayerHolderValues.tone);

							}
						}).setNegativeButton("لا", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {

							}
						}).show();
			}
		} else {
			new AlertDialog.Builder(this)
					.setMessage(
							"يجب عليك تحميل الملف قبل وضعه كنغمة \n هل تريد تحميل الملف الحالي ")
					.setPositiveButton("نعم", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							MediaPlayerHolderValues.track = currentTrackIndex();
							DownloadSura(MediaPlayerHolderValues.track);
						}
					}).setNegativeButton("لا", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

						}
					}).show();
		}
	}

	/**
	 * Same MediaStore and RingtoneManager steps as setRingTone, but for a file just downloaded. It
	 * takes an explicit path and a title from TracksDataSource.media by catalog index.
	 * MediaPlayerHolderValues.tone is reset to 0 on every outcome, so later downloads do not offer
	 * a tone again.
	 */
	public void setdownloadRingTone(int suraId, String urif, int tonetype) {
		try {
			File audioFile = new File(urif);
			if (audioFile.exists()) {
				String Title = "";
				if (urif != "") {
					// set as ringtone

					ContentValues values = new ContentValues();
					if (tonetype == -1) {
						Title = TracksDataSource.media[suraId] + "R";
						values.put(MediaStore.MediaColumns.DATA,
								audioFile.getAbsolutePath());
						values.put(MediaStore.MediaColumns.TITLE, Title);
						values.put(MediaStore.MediaColumns.MIME_TYPE,
								"audio/ogg");
						values.put(MediaStore.MediaColumns.SIZE,
								audioFile.length());
						values.put(MediaStore.Audio.Media.ARTIST,
								R.string.app_name);
						values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
						values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
						values.put(MediaStore.Audio.Media.IS_ALARM, false);
						values.put(MediaStore.Audio.Media.IS_MUSIC, false);
					} else if (tonetype == -2) {
						Title = TracksDataSource.media[suraId] + "M";
						values.put(MediaStore.MediaColumns.DATA,
								audioFile.getAbsolutePath());
						values.put(MediaStore.MediaColumns.TITLE, Title);
						values.put(MediaStore.MediaColumns.MIME_TYPE,
								"audio/ogg");
						values.put(MediaStore.MediaColumns.SIZE,
								audioFile.length());
						values.put(MediaStore.Audio.Media.ARTIST,
								R.string.app_name);
						values.put(MediaStore.Audio.Media.IS_RINGTONE, false);
						values.put(MediaStore.Audio.Media.IS_NOTIFICATION,
								false);
						values.put(MediaStore.Audio.Media.IS_ALARM, true);
						values.put(MediaStore.Audio.Media.IS_MUSIC, false);
					} else if (tonetype == -3) {
						Title = TracksDataSource.media[suraId] + "N";
						values.put(MediaStore.MediaColumns.DATA,
								audioFile.getAbsolutePath());

						values.put(MediaStore.MediaColumns.TITLE,
								TracksDataSource.media[suraId] + "N");
						values.put(MediaStore.MediaColumns.MIME_TYPE,
								"audio/ogg");
						values.put(MediaStore.MediaColumns.SIZE,
								audioFile.length());
						values.put(MediaStore.Audio.Media.ARTIST,
								R.string.app_name);
						values.put(MediaStore.Audio.Media.IS_RINGTONE, false);
						values.put(MediaStore.Audio.Media.IS_NOTIFICATION,
								true);
						values.put(MediaStore.Audio.Media.IS_ALARM, false);
						values.put(MediaStore.Audio.Media.IS_MUSIC, false);
					}
					Uri uri = MediaStore.Audio.Media
							.getContentUriForPath(audioFile.getAbsolutePath());

					getContentResolver()
							.delete(uri, MediaStore.MediaColumns.TITLE
									+ "=?", new String[] { Title });
					Uri newUri = this
							.getApplicationContext()
							.getContentResolver()
							.insert(uri, values);

					if (tonetype == -1) {
						RingtoneManager
								.setActualDefaultRingtoneUri(
										getApplicationContext(),
										RingtoneManager.TYPE_RINGTONE, newUri);
						Toast.makeText(getApplicationContext(),
								"لقد تم وضع الملف كنغمة رنين",
								Toast.LENGTH_SHORT).show();
					} else if (tonetype == -2) {
						RingtoneManager.setActualDefaultRingtoneUri(
								getApplicationContext(),
								RingtoneManager.TYPE_ALARM, newUri);
						Toast.makeText(getApplicationContext(),
								"لقد تم وضع الملف كنغمة منبه",
								Toast.LENGTH_SHORT).show();
					} else if (tonetype == -3) {
						RingtoneManager
								.setActualDefaultRingtoneUri(
										getApplicationContext(),
										RingtoneManager.TYPE_NOTIFICATION,
										newUri);
						Toast.makeText(getApplicationContext(),
								"لقد تم وضع الملف كنغمة تنبيه",
								Toast.LENGTH_SHORT).show();
					}
				}
				MediaPlayerHolderValues.tone = 0;
			} else {
				Toast.makeText(getApplicationContext(),
						"خطأ بتحميل الملف يرجى المحاولة مرة آخرى",
						Toast.LENGTH_SHORT).show();
					MediaPlayerHolderValues.tone = 0;
			}

		} catch (Exception e) {
				MediaPlayerHolderValues.tone = 0;
			Toast.makeText(getApplicationContext(),
					"خطأ بتحميل الملف يرجى المحاولة مرة  آخرى",
					Toast.LENGTH_SHORT).show();
		}
	}

	void interstitial_Load() {
		
		// Track changes wait for an ad only when loadad is a multiple of 3 and an ad is loaded.
		// This method shows the ad only while loadad is below 13, so ads can appear at counts 0,
		// 3, 6, 9 and 12, at most five per process. Each call moves the counter on by one, whether
		// or not an ad is shown; with no ad shown, the asked track change happens at once.
		if (loadad % 3 == 0 && loadad < 13) {
			loadad++;
			interstitial.show();
			
		}else {
			loadad++;
			if (inters == 1)
				prevTrack();
			if (inters == 2)
				nextTrack();
		}

	}
	/**
	 * Loads the next interstitial after one closes. The request carries a test-device entry.
	 */
	private void requestNewInterstitial() {
		AdRequest adRequest = new AdRequest.Builder().addTestDevice("YOUR_DEVICE_HASH").build();
	             interstitial.loadAd(adRequest);
	     
	    }
	/**
	 * Empty, because every button in this screen sets its own anonymous listener.
	 */
	@Override
	public void onClick(View v) {
		
	}



}
