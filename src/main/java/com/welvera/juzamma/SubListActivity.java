/*
 * Shows the tracks of the category in MediaPlayerHolderValues.catID as a filterable list with
 * three tabs: all tracks, favorites and downloads. onCreate fills the static arrays of the data
 * sources, builds a SpecialAdapter over TracksDataSource.media, and sets up the header, ad banner
 * and search box. Each tab button sets MediaPlayerHolderValues.typeID (1 all, 2 favorites, 3
 * downloaded) and swaps in a new adapter, and getView reads typeID to choose the array that maps a
 * row to its track details. Tapping a row starts MyTask, which sets the current track in
 * MediaPlayerActivity and opens it.
 */
package com.welvera.juzamma;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.welvera.juzamma.db.CategoriesDataSource;
import com.welvera.juzamma.db.DownloadedDataSource;
import com.welvera.juzamma.db.FavoriteDataSource;
import com.welvera.juzamma.db.TracksDataSource;
import com.welvera.juzamma.helperclasses.MediaPlayerHolderValues;

import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import org.json.JSONArray;

/**
 * Keeps the current adapter, the list views and the chosen tab in fields that the click listeners,
 * MyTask and onResume all read.
 */
public final class SubListActivity extends Activity { 

	/**
	 * Replaced each time a tab is chosen; the search box and MyTask always act on the adapter
	 * current at that moment.
	 */
	SpecialAdapter adapter;
 
	MyTask task;

	TextView emptytext;

	TextView apprecsubTextView;

	ImageView iconCategory;

	private FavoriteDataSource favdatasource;
	private DownloadedDataSource downloaddatasource;
	private TracksDataSource tracksDataSource;
	CategoriesDataSource categoriesDataSource;

	private ListView list;

	private ImageButton btnalst, btnfavlist, btnstst, btndost, btnback;

	/**
	 * Filled by fetch_news together with newsTypes as parallel arrays, so news[i] and newsTypes[i]
	 * come from the same JSON entry.
	 */
	private String[] news = new String[0];
	private Integer[] newsTypes = new Integer[0];

	int mCurCheckPosition = 0;
	int mCurCheckPosMain;

	private EditText filterText;

	private AdView adView;

	int type = 1;

	/**
	 * Read by isOnline as the index into TracksDataSource.media; the local ind in doInBackground
	 * shadows it and does not change it.
	 */
	static int ind;

	int cat = 0;

	private java.util.ArrayList<String> arr;

	/**
	 * Assigned at the end of onCreate; MyTask uses it as the context for its progress dialog and
	 * for the connectivity service.
	 */
	private Activity activity;

	/**
	 * Holds the last content length read by isOnline, which URLConnection reports as -1 when the
	 * server gives none.
	 */
	int file_size = 0;

	/**
	 * Runs the track selection off the UI thread behind a progress dialog. pos is the tapped row's
	 * position in the filtered list, not in the full list.
	 */
	public class MyTask extends AsyncTask<Void, Void, Boolean> {
		ProgressDialog progress;
		int pos = 1;

		public MyTask(int pos) {

			this.pos = pos;

		}

		@Override
		protected void onPostExecute(Boolean result) {

			// doInBackground returns true on every path, including after an exception, so the
			// dialog is closed whenever the task finishes.
			progress.dismiss();
		}

		@Override
		protected void onPreExecute() {

			// Shows an indeterminate dialog with an empty title, and the last argument lets the
			// user cancel it with back.
			progress = ProgressDialog
					.show(activity,
							"",
							"  جاري تجهيز الملف .. وقت الانتظار يتعلق بحجم الملف.. ",
							true, true);

		}

		@Override
		protected Boolean doInBackground(final Void... params)
		{
			try {

				// The visible position is turned back into an index of the unfiltered list. For
				// example, if the filter leaves only the third track, pos 0 gives its name and
				// getIndex returns 2.
				String nameStr = adapter.getItem(pos).toString();

				int ind = adapter.getIndex(nameStr);

				favdatasource.open();

				// catID 0 asks for favorites across all categories, and any other value limits the
				// query to that category; downloads below follow the same rule.
				if (MediaPlayerHolderValues.catID == 0) {
					favdatasource.getAllFavorites();
				} else {
					favdatasource
							.getAllFavorites(MediaPlayerHolderValues.catID);
				}

				favdatasource.close();

				downloaddatasource.open();

				if (MediaPlayerHolderValues.catID == 0) {
					downloaddatasource.getAllDOWNLOADEDs();
				} else {
					downloaddatasource
							.getAllDOWNLOADEDs(MediaPlayerHolderValues.catID);
				}

				downloaddatasource.close();

				// The current catID and typeID go along with the index, so the player knows which
				// list the index belongs to.
				MediaPlayerActivity.initCurrentTrackInfo(ind, false,
						MediaPlayerHolderValues.catID,
						MediaPlayerHolderValues.typeID);

				Intent intent = new Intent(SubListActivity.this,
						MediaPlayerActivity.class);
				// If any earlier step throws, the catch below skips this call and no player screen
				// opens.
				startActivity(intent);

			} catch (Exception e) {
			}

			return true;
		}

		/**
		 * Connects to the media URL at ind before checking the network, so a device with no
		 * connection fails inside the try and returns false. It returns true only when the
		 * connection succeeds and an active network reports connected.
		 */
		boolean isOnline() {

			try {

				final URL url = new URL(TracksDataSource.media[ind]);

				final URLConnection conexion = url.openConnection();
				conexion.connect();

				file_size = conexion.getContentLength();

				ConnectivityManager cm = (ConnectivityManager) activity
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo netInfo = cm.getActiveNetworkInfo();
				if (netInfo != null && netInfo.isConnected()) {
					return true;
				}

			} catch (final Exception localException) {
				return false;
			}

			return false;

		}

	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.sublist);

		favdatasource = new FavoriteDataSource(this);

		tracksDataSource = new TracksDataSource(this);

		categoriesDataSource = new CategoriesDataSource(this);

		downloaddatasource = new DownloadedDataSource(this);

		// Reset on every create so that typeID matches the all tab, which is shown pressed below.
		MediaPlayerHolderValues.typeID = 1;

		// Fills CategoriesDataSource.categories, which the header text reads further down.
		categoriesDataSource.open();

		categoriesDataSource.getAllCategories();

		categoriesDataSource.close();

		// Fills the static track arrays (media, size, type) that the adapter and getView index
		// into, with all tracks for catID 0 or only that category's tracks otherwise.
		if (MediaPlayerHolderValues.catID == 0) {

			tracksDataSource.open();
			tracksDataSource.getAllTracks();
			tracksDataSource.close();
		} else {
			tracksDataSource.open();
			tracksDataSource.getAllTracks(MediaPlayerHolderValues.catID);
			tracksDataSource.close();
		}

		emptytext = (TextView) findViewById(android.R.id.empty);

		list = (ListView) findViewById(R.id.sublist);
		list.setEmptyView(findViewById(android.R.id.empty));

		// Built only after the tracks are loaded, because the constructor copies
		// TracksDataSource.media at that moment.
		adapter = new SpecialAdapter(this, TracksDataSource.media);

		list.setAdapter(adapter);

		apprecsubTextView = (TextView) findViewById(R.id.apprecsub);

		btnalst = (ImageButton) findViewById(R.id.allist);

		btnstst = (ImageButton) findViewById(R.id.staredlist);

		btndost = (ImageButton) findViewById(R.id.downList);

		btnback = (ImageButton) findViewById(R.id.subbackbutton);

		iconCategory = (ImageView) findViewById(R.id.menubtn);

		btnalst.setImageResource(R.drawable.btn_list_pressed);
		btndost.setImageResource(R.drawable.btn_dload_list);
		btnstst.setImageResource(R.drawable.btn_staredlist);

		// The CONTENT and categories arrays are indexed from catID 1, so catID 3 reads element 2.
		// catID 0 (all categories) has no reciter, so the header keeps no image and no name.
		if (MediaPlayerHolderValues.catID > 0)
			iconCategory.setImageResource(MainActivity
					.getImageId(this,
							MainActivity.CONTENT[MediaPlayerHolderValues.catID - 1]));

		filterText = (EditText) findViewById(R.id.filter);
		filterText.setHint("البحث في الكل");

		// The text watcher is attached later in initialization, so clearing the box here does not
		// run the filter.
		filterText.setText("");

		// top text
		if (MediaPlayerHolderValues.catID > 0)
			apprecsubTextView
					.setText(CategoriesDataSource.categories[MediaPlayerHolderValues.catID - 1]);

		// ad mob

		adView = (AdView) findViewById(R.id.adView);
		adView.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
			}

			@Override
			public void onAdLeftApplication() {
			}

			@Override
			public void onAdOpened() {
			}

			@Override
			public void onAdLoaded() {

			}
		});
		final AdRequest adRequest = new AdRequest.Builder()
				.build();
		// The listener methods are empty, so a failed ad load leaves the rest of the screen
		// unaffected.
		this.adView.loadAd(adRequest);

		this.activity = this;

		initialization();

	}

	private void initialization() {

		list.setTextFilterEnabled(true);

		// Add Text Change Listener to EditText
		filterText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Call back the Adapter with current character to Filter
				emptytext.setText(R.string.emptynamenote3);
				// Every edit filters whatever adapter is current. The empty text is switched to
				// the search note first, so a search with no matches shows that note.
				adapter.getFilter().filter(s);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		// Rebuilds from the track arrays loaded in onCreate without querying again. The search
		// text is left as it is, so the new list appears unfiltered until the next keystroke.
		btnalst.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				btnalst.setImageResource(R.drawable.btn_list_pressed);
				btndost.setImageResource(R.drawable.btn_dload_list);
				btnstst.setImageResource(R.drawable.btn_staredlist);

				MediaPlayerHolderValues.typeID = 1;

				adapter = new SpecialAdapter(SubListActivity.this,
						TracksDataSource.media);

				list.setAdapter(adapter);

				emptytext.setText(R.string.emptynamenote);
				list.setEmptyView(emptytext);

				filterText.setHint("البحث في الكل");
				type = 1;

			}
		});

		btnback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				SubListActivity.this.finish();
			}
		});

		btnstst.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// Clearing the box runs the watcher on the outgoing adapter; the new adapter below
				// starts unfiltered in any case.
				filterText.setText("");

				btnalst.setImageResource(R.drawable.btn_list);
				btndost.setImageResource(R.drawable.btn_dload_list);
				btnstst.setImageResource(R.drawable.btn_staredlist_pressed);

				// Set before the adapter is swapped, so getView maps rows through favTrackID from
				// the first draw.
				MediaPlayerHolderValues.typeID = 2;

				Toast.makeText(SubListActivity.this,
						"قائمة الملفات الموجودة في المفضلة", Toast.LENGTH_SHORT)
						.show();

				favdatasource.open();

				if (MediaPlayerHolderValues.catID == 0) {
					favdatasource.getAllFavorites();
				} else {
					favdatasource
							.getAllFavorites(MediaPlayerHolderValues.catID);
				}

				// When the query leaves favMedia null, the previous adapter stays on screen,
				// because toList cannot take a null array.
				if (FavoriteDataSource.favMedia != null) {

					adapter = new SpecialAdapter(SubListActivity.this,
							FavoriteDataSource.favMedia);

					list.setAdapter(adapter);

					if (FavoriteDataSource.favMedia.length == 0) {

						emptytext.setText(R.string.emptynamenote2);
						list.setEmptyView(emptytext);
					}

				}

				filterText.setHint("البحث في المفضلة");

				// The static arrays filled by the query stay readable after the close, and getView
				// and onResume go on using them.
				favdatasource.close();

			}
		});

		btndost.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				filterText.setText("");

				btnalst.setImageResource(R.drawable.btn_list);
				btndost.setImageResource(R.drawable.btn_dloadlist_pressed);
				btnstst.setImageResource(R.drawable.btn_staredlist);

				// Mirrors the favorites tab, but with typeID 3 and the downloaded arrays, so
				// getView maps rows through downldTrackID.
				MediaPlayerHolderValues.typeID = 3;

				Toast.makeText(SubListActivity.this,
						"قائمة الملفات المحملة", Toast.LENGTH_SHORT).show();

				downloaddatasource.open();

				if (MediaPlayerHolderValues.catID == 0) {
					downloaddatasource.getAllDOWNLOADEDs();
				} else {
					downloaddatasource
							.getAllDOWNLOADEDs(MediaPlayerHolderValues.catID);
				}

				if (DownloadedDataSource.downldMedia != null) {
					adapter = new SpecialAdapter(SubListActivity.this,
							DownloadedDataSource.downldMedia);

					list.setAdapter(adapter);

					if (DownloadedDataSource.downldMedia.length == 0) {

						emptytext.setText(R.string.emptynamenote2);
						list.setEmptyView(emptytext);
					}

				}

				filterText.setHint("البحث في المحملة");

				downloaddatasource.close();
			}
		});

	}

	/**
	 * Keeps two lists: origenaldata, the full list used for searching and index lookup, and
	 * filterddata, the rows on screen. The filter replaces only filterddata, so getIndex always
	 * gives positions in the full list.
	 */
	private class SpecialAdapter extends BaseAdapter implements Filterable {
		private int[] colors = new int[] { 0x33EBF1F6, 0x3389C3EB };
		private LayoutInflater mInflater;
		private ArrayList<String> filterddata, origenaldata;
		private filter_here mFilter;
		private String[] sin_na;

		/**
		 * The two lists are built as separate copies, so replacing filterddata never changes
		 * origenaldata. A null array throws here.
		 */
		public SpecialAdapter(final Context context, final String[] names) {
			mInflater = LayoutInflater.from(context);
			filterddata = toList(names);
			origenaldata = toList(names);
		}

		public ArrayList<String> toList(String[] items) {
			ArrayList<String> data = new ArrayList<String>();
			for (int i = 0; i < items.length; i++) {
				data.add(items[i]);

			}
			return data;

		}

		/**
		 * Replaces only the full list; the visible rows stay as they are until the next filter
		 * run.
		 */
		public void setOriginal(String[] items) {
			this.origenaldata = toList(items);
		}

		@Override
		public int getCount() {
			return filterddata.size();
		}

		/**
		 * indexOf returns the first match, so duplicate names all map to the first one, and an
		 * unknown name gives -1.
		 */
		public int getIndex(String name) {

			return origenaldata.indexOf(name);

		}

		@Override
		public Object getItem(final int position) {
			return filterddata.get(position);
		}

		@Override
		public long getItemId(final int position) {
			return position;
		}

		@Override
		public Filter getFilter() {
			// Created on first use and reused afterwards, so every search on this adapter goes
			// through the same Filter.
			if (mFilter == null) {
				mFilter = new filter_here();
			}
			return mFilter;
		}

		@Override
		public View getView(final int position, final View convertView,
				final ViewGroup parent) {
			final ViewHolder holder;

			View currentview = convertView;

			// A recycled row already carries its ViewHolder in its tag, so findViewById runs only
			// for new rows.
			if (currentview == null) {

				currentview = mInflater.inflate(R.layout.sublist_item, null);

				holder = new ViewHolder();

				holder.text = (TextView) currentview
						.findViewById(R.id.subheadline);
				holder.itemindex = (TextView) currentview
						.findViewById(R.id.subitemindex);
				holder.suratype = (TextView) currentview
						.findViewById(R.id.suratype);
				holder.suraAyaNum = (TextView) currentview
						.findViewById(R.id.ayatotal);
				holder.recName = (TextView) currentview
						.findViewById(R.id.subdesc);

				currentview.setTag(holder);

			} else {
				holder = (ViewHolder) currentview.getTag();
			}

			holder.text.setText(filterddata.get(position));

			// Rows are numbered from 1 within the filtered list, so the numbers restart after a
			// search.
			holder.itemindex.setText("" + (position + 1));

			// The shown name is mapped back to its index in the unfiltered list. Favorite and
			// downloaded rows hold their track indices in parallel arrays, so that index goes
			// through favTrackID or downldTrackID. The full list uses the index directly.
			final int index = getIndex(filterddata.get(position));
			if (MediaPlayerHolderValues.typeID == 3) {

				holder.suraAyaNum
						.setText(""
								+ TracksDataSource.size[DownloadedDataSource.downldTrackID[index]]);
				holder.suratype
						.setText(""
								+ TracksDataSource.type[DownloadedDataSource.downldTrackID[index]]);
				holder.recName.setText("");
			} else if (MediaPlayerHolderValues.typeID == 2) {
				holder.suraAyaNum
						.setText(""
								+ TracksDataSource.size[FavoriteDataSource.favTrackID[index]]);
				holder.suratype
						.setText(""
								+ TracksDataSource.type[FavoriteDataSource.favTrackID[index]]);
				holder.recName.setText("");
			}

			else {
				holder.suraAyaNum.setText(""
						+ TracksDataSource.size[index]);
				holder.suratype.setText(""
						+ TracksDataSource.type[index]);
				holder.recName.setText("");
			}

			// The listener is set again on every row draw, and each copy does the same thing. The
			// position it receives is the filtered position, which MyTask turns back into a
			// full-list index.
			list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View v,
						int position, long arg3) {

					task = new MyTask(position);
					task.execute();

					adapter.notifyDataSetChanged();

					list.setAdapter(adapter);

				}

			});

			return currentview;
		}

		/**
		 * performFiltering runs on a worker thread and publishResults on the UI thread, where
		 * filterddata is replaced and the list refreshed.
		 */
		public class filter_here extends Filter {

			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				FilterResults Result = new FilterResults();
				// if constraint is empty return the original names
				if (constraint.length() == 0 || constraint == null) {
					// An empty search hands back origenaldata itself, so filterddata then shares
					// the same list object instead of a copy.
					Result.values = origenaldata;

					Result.count = origenaldata.size();

					return Result;
				}
				ArrayList<String> Filtered_Names = new ArrayList<String>();
				// Matching ignores case and keeps the original order: "FA" becomes "fa" and
				// matches a name containing "Fa".
				String filterString = constraint.toString().toLowerCase();
				String filterableString;
				for (int i = 0; i < origenaldata.size(); i++) {
					filterableString = origenaldata.get(i);
					if (filterableString.toLowerCase().contains(filterString)) {
						Filtered_Names.add(filterableString);
					}
				}
				Result.values = Filtered_Names;
				Result.count = Filtered_Names.size();

				return Result;
			}

			@Override
			protected void publishResults(CharSequence constraint,
					FilterResults results) {
				// Both branches assign and refresh, so an empty result clears the rows and the
				// list shows its empty view.
				if (results.count == 0) {
					filterddata = (ArrayList<String>) results.values;
					notifyDataSetChanged();
				} else {
					filterddata = (ArrayList<String>) results.values;
					notifyDataSetChanged();
				}

			}

		}

	}

	/**
	 * Cached in each row's tag so recycled rows skip the view lookups.
	 */
	static class ViewHolder {
		TextView text;
		TextView itemindex;
		TextView recName;
		TextView suraAyaNum;
		TextView suratype;
		ImageView imageView;
	}

	private void fetch_news() {

		try {
			// The random number makes each request URL different, which prevents a cached response
			// from being reused.
			String pg = "http://news.example/android/app/fetch_news.php?"
					+ Math.random();
			JSONArray jArray = RestJsonClient.connect(pg);

			news = new String[jArray.length()];
			newsTypes = new Integer[jArray.length()];

			for (int i = 0; i < jArray.length(); i++) {

				// Each entry is itself an array, with the description at element 0 and an integer
				// type at element 1.
				JSONArray data = jArray.getJSONArray(i);
				String newsDescription = String.valueOf(data.get(0));
				Integer newsType = Integer.valueOf(data.get(1).toString());

				news[i] = newsDescription;
				newsTypes[i] = newsType;

			}
		} catch (Exception e) {
			// A failure before the arrays are created leaves the old arrays in place. A failure
			// partway through leaves the new arrays with nulls after the last entry that was read.
			e.printStackTrace();
		}

	}

	// on resume to update favorite list

	@Override
	public void onResume() {
		// No query runs here, so the rebuilt list shows whatever the favorites tab or MyTask last
		// loaded.
		super.onResume();

		// When the list is showing favorites, returning to this screen rebuilds it from the
		// favorites last loaded, which may have changed in the player. As on the tab, a null
		// result leaves the previous adapter on screen.
		if (list != null)
			if (MediaPlayerHolderValues.typeID == 2
					&& FavoriteDataSource.favMedia != null) {

				adapter = new SpecialAdapter(SubListActivity.this,
						FavoriteDataSource.favMedia);
				list.setAdapter(adapter);
				adapter.notifyDataSetChanged();

			}

	}

	@Override
	protected void onDestroy() {

		// The data sources are opened and closed around each use, so there is nothing to release
		// here.
		super.onDestroy();

	}

}
