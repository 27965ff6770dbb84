/*
 * Hosts the home list of categories. onCreate first reads all categories and the number of tracks
 * stored for each one, then picks a theme by screen size, builds the layout and loads a banner ad.
 * SpecialAdapter renders one row per category with its icon and track count. Tapping a row opens
 * SubListActivity for that category through the shared MediaPlayerHolderValues.catID, except the
 * last row, which opens the about screen. The back key and the exit menu item both go through a
 * confirmation dialog before finishing.
 */
package com.welvera.juzamma;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.welvera.juzamma.db.CategoriesDataSource;
import com.welvera.juzamma.db.DownloadedDataSource;
import com.welvera.juzamma.db.FavoriteDataSource;
import com.welvera.juzamma.db.TracksDataSource;
import com.welvera.juzamma.helperclasses.MediaPlayerHolderValues;

import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

public class MainActivity extends FragmentActivity {

	public static String[] mainlistitem;
	/**
	 * Drawable names for the row icons, indexed by row position. The last entry is the about row,
	 * so position CONTENT.length-1 (10) opens AboutFragment instead of a category.
	 */
	public static final String[] CONTENT = new String[] {"afasi","ghamdi","mouaiqly","hsari","mnshawi", "basfer","alkendry","houzaifi",
		  "tangy","jbreel","aboutapp" };
	private String []news=new String[0];
	private Integer[]newsTypes=new Integer[0];
	MyTask task ;
	int file_size = 0;
	int mCurCheckPosition = 0;
	int mCurCheckPosMain;
	int type=1;
	int cat=0;
	NewsFragment newsFrg;
	AboutFragment aboutFrg;
	Integer[]num =new Integer[0]; 
	FavoriteDataSource fav =new FavoriteDataSource(this);
	 /**
	  * Index into TracksDataSource.media that isOnline uses to pick the URL it probes.
	  */
	 static int ind=0;
	 SpecialAdapter adapter;
	 Activity activity;
	 private AdView adView;
	 private ListView list;
	 private FavoriteDataSource favdatasource;
	 private DownloadedDataSource downloaddatasource;
	 private TracksDataSource tracksDataSource;
	 private CategoriesDataSource categoriesDataSource;
	
	 @Override
	 public void onSaveInstanceState(Bundle outState) {
	     super.onSaveInstanceState(outState);
	     // Stores the current tab position under the key curTab so a recreated activity can read
	     // it back from the bundle.
	     outState.putInt("curTab", mCurCheckPosMain);
	 }

	 @Override
	 protected void onCreate(Bundle savedInstanceState) {
		favdatasource = new FavoriteDataSource(this);
		downloaddatasource = new DownloadedDataSource(this);
        tracksDataSource =new TracksDataSource(this);
        categoriesDataSource=new CategoriesDataSource(this);
  		// The category query fills the static CategoriesDataSource.categories array, which the
  		// count loop and the adapter both read. Each source is opened just before its query and
  		// closed right after it.
  		categoriesDataSource.open();
  		categoriesDataSource.getAllCategories();
  		categoriesDataSource.close();
  		// num[i] holds the track count of category i+1, because category ids start at 1 while
  		// array indices start at 0. For example, if getAllTracks(3) leaves media with 7 entries,
  		// num[2] becomes 7 and the third row shows 7.
  		num=new Integer[CategoriesDataSource.categories.length];
  		for(int i=0;i<CategoriesDataSource.categories.length;i++)
  			{
  				tracksDataSource.open();
  				tracksDataSource.getAllTracks(i+1);
  				tracksDataSource.close();
  				num[i]=TracksDataSource.media.length;
  			}
  		
		 boolean largeScreen = false;
		    Configuration conf = getResources().getConfiguration();

		    // Defaults to 1 when the reflective lookup fails. 1 masked with SCREENLAYOUT_SIZE_MASK
		    // is SCREENLAYOUT_SIZE_SMALL, so the device is then treated as small and keeps the
		    // default theme.
		    int screenLayout = 1;
		    try {
		          Field f = conf.getClass().getDeclaredField("screenLayout");
		          screenLayout = f.getInt(conf);
		      } catch (Exception ex) {
		          // No screen layout field!
		      }
		    
		// Keeps only the size bits. For example, a layout value of 0x14 masks to 4, which is
		// SCREENLAYOUT_SIZE_XLARGE.
		int screenSize = screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;

		// Large and extra-large screens get the Holo Light theme. setTheme runs before
		// super.onCreate and setContentView so that the theme applies to the inflated views.
		if(screenSize==Configuration.SCREENLAYOUT_SIZE_XLARGE){
			largeScreen=true;
			setTheme(android.R.style.Theme_Holo_Light);
		}	
		else if (screenSize==Configuration.SCREENLAYOUT_SIZE_LARGE){ 
			largeScreen=true;
			setTheme(android.R.style.Theme_Holo_Light);
		}
		else  largeScreen=false;
		  super.onCreate(savedInstanceState);
		  // On smaller screens the fullscreen flag is cleared so the status bar stays visible.
		  if(!largeScreen) this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		  setContentView(R.layout.mainlist);  
		  
		  adView = (AdView)findViewById(R.id.adView);
		  adView.setAdListener(new AdListener() {
		              @Override
		              public void onAdClosed() {
		              }
	
		              @Override
		              public void onAdFailedToLoad(int error) {
		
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
		  AdRequest adRequest = new AdRequest.Builder().build();
		  adView.loadAd(adRequest);
		  

		    		    
		    list=(ListView)findViewById (R.id.list);
		    // When the adapter has no rows, the view with id android.R.id.empty is shown in place
		    // of the list.
		    list.setEmptyView(findViewById(android.R.id.empty));
		  // The adapter copies the category names into its own lists, so later writes to the
		  // static categories array do not reach the rows.
		  adapter=new SpecialAdapter(MainActivity.this,CategoriesDataSource.categories);
		  list.setAdapter(adapter);
		  activity=this;

	 }
	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		getMenuInflater().inflate(R.menu.menu, menu);
		return true;
	}

    public void filltracks(int pos){
  	   TracksDataSource tracksDataSource =new TracksDataSource(this);
		  		tracksDataSource.open();
		  		tracksDataSource.close();
			
    }
    
    /**
     * Resolves a drawable by name through getIdentifier, which returns 0 when no drawable of that
     * name exists in the app package.
     */
    public static int getImageId(Context context, String imageName) {
        return context.getResources().getIdentifier("drawable/" + imageName, null, context.getPackageName());
    }
    

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();
	    // Handled items fall through to return true at the end. Unknown ids are passed to the
	    // superclass.
	    if (itemId == R.id.exit) {
	    	confirmExit();

	    }
	    else if (itemId == R.id.aboutus) {
			String myUrl = "https://play.google.com/store/apps/developer?id=SampleDeveloper";
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(myUrl) ));
	    }
	    else if (itemId == R.id.refresh) {
	    	// Sets the static Splash.isFromUpdate flag before starting Splash. This activity then
	    	// finishes, so the old list does not remain on the back stack.
	    	Splash.isFromUpdate=true;
	    	Intent returnIntent = new Intent(this,Splash.class);
			startActivity(returnIntent);
			finish();

	    }
	    else {
	    	return super.onOptionsItemSelected(item);
	    }
	    return true;
	}


	private void confirmExit(){
		  // The positive button resets MediaPlayerActivity.loadad to 0 and finishes this activity.
		  // The negative button has no listener and only closes the dialog.
		  new AlertDialog.Builder(this)
		  .setIcon(null)
		  .setTitle("تأكيد الخروج")
		  .setMessage("هل تريد بالتأكيد الخروج من البرنامج")
		  .setPositiveButton("نعم", new DialogInterface.OnClickListener() {
		        public void onClick(DialogInterface dialog, int which) {
		    	  MediaPlayerActivity.loadad=0;
		            finish();
		  
		        }
		     })
		  .setNegativeButton("لا", null).show();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

	// Returning true consumes the back key, so back alone never closes the activity and only the
	// dialog's positive button does.
	if (keyCode == KeyEvent.KEYCODE_BACK) {

		confirmExit();
	    return true;
	}
	    return super.onKeyDown(keyCode, event);
	 }

	/**
	 * Caches a row's child views on the row through setTag, so recycled rows skip repeated
	 * findViewById calls.
	 */
	static class ViewHolder {
		TextView headline;
		ImageView imageView;
		TextView duration;
		TextView numlistimg;
	}
	
	/**
	 * Shows a cancelable progress dialog, then in the background prepares track pos through
	 * MediaPlayerActivity.initCurrentTrackInfo and starts the player. Any exception is swallowed
	 * and the result is always true, so onPostExecute only dismisses the dialog.
	 */
	public class MediaTask extends AsyncTask<Void,Void,Boolean> {
		int pos =1;
		ProgressDialog progress;
		public MediaTask (int position) {
			pos=position;
			
		}
		@Override
		protected void onPostExecute(Boolean result) {
			progress.dismiss();
		}

		@Override
		protected void onPreExecute() {

			progress = ProgressDialog.show(MainActivity.this, "", " جاري تجهيز الملف الرجاء الانتظار ", true, true);
		}
		@Override
		protected Boolean doInBackground(Void... params) {
			 
			 try{
					MediaPlayerActivity.initCurrentTrackInfo(pos,true,1,0);
					Intent intent = new Intent(activity, MediaPlayerActivity.class);
					startActivity(intent);
				}catch(Exception e){}
			
			return true;
		}
		
		
	}
	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		   @Override
		   public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			    // Every position p other than the last maps to category id p+1. For example,
			    // tapping row 0 sets catID to 1 before SubListActivity is started.
			    if(position==CONTENT.length-1){
		    		Intent intent =new Intent(MainActivity.this,AboutFragment.class);
		    		startActivity(intent);
		    		
		    	}
		    	else
		    	{
		    	  MediaPlayerHolderValues.catID=position+1;
                  Intent intent = new Intent(MainActivity.this,SubListActivity.class);
                  startActivity(intent);
		    	}
			    adapter.notifyDataSetChanged();
			    list.setAdapter(adapter);

			   }
			  };
		
	/**
	 * Follows the same progress-dialog pattern as MediaTask, but its background step stores pos as
	 * the shared catID and opens SubListActivity.
	 */
	public class MyTask extends AsyncTask<Void,Void,Boolean> {
		int pos =1;
		ProgressDialog progress;
		public MyTask (int position) {
			pos=position;
			
		}
		@Override

		protected void onPostExecute(Boolean result) {

			progress.dismiss();
		}
		@Override
		protected void onPreExecute() {

			progress = ProgressDialog.show(MainActivity.this, "", 
					"  جاري تجهيز الملف .. وقت الانتظار يتعلق بحجم الملف.. ", true, true);
		}
		@Override
		protected Boolean doInBackground(Void... params) {
			 try{
					MediaPlayerHolderValues.catID=pos;
		    		Intent intent = new Intent(MainActivity.this, SubListActivity.class);  
		    		startActivity(intent);
			 }catch(Exception e){}
			return true;
		}
		
		/**
		 * Opens a connection to TracksDataSource.media[ind] and stores its content length in
		 * file_size, which is -1 when the server reports none. It then checks the active network.
		 * Any exception, including a bad index or an unreachable URL, returns false.
		 */
		boolean isOnline() {
		    try {
				URL u_connect = new URL (TracksDataSource.media[ind]);
				URLConnection conn = u_connect.openConnection();
				conn.connect();
				file_size = conn.getContentLength();
				ConnectivityManager cm =
				(ConnectivityManager) activity.getSystemService( Context.CONNECTIVITY_SERVICE) ;

				NetworkInfo networkInfo = cm.getActiveNetworkInfo();
				if (networkInfo != null && networkInfo.isConnected()) {
				return true;
				}
				return false;
			} catch (Exception e) {

				return false;
			}
		}
		
	}

	
	/**
	 * Keeps two lists built from the same array: origenaldata stays complete, while filterddata
	 * holds the rows currently shown. getCount and getItem read only filterddata.
	 */
	private class SpecialAdapter extends BaseAdapter implements Filterable{

		private LayoutInflater mInflater;

		private int[] colors = new int[] { 0x33EBF1F6, 0x3389C3EB };
		private ArrayList<String> filterddata;
		private ArrayList<String> origenaldata;
		private filter_here mFilter;
		private String[]sin_na;

		public SpecialAdapter(Context context, String[] items) {
	    		    		    		
		    mInflater = LayoutInflater.from(context);
		    this.filterddata = toList(items);
		    this.origenaldata = toList(items);

		}

		public ArrayList<String> toList(String[] items){

			ArrayList<String> data = new ArrayList<String>();
			for (int i = 0; i < items.length  ; i++) {
				data.add(items[i]);
			}
			return data;
		}

		public void setOriginal(String[] items){
			this.origenaldata = toList(items);
		}

		public int getCount() {
		    return this.filterddata.size();
		}

		/**
		 * Searches the full list, so the result is the category's index regardless of any
		 * filtering, or -1 when the name is absent.
		 */
		public int getIndex(String name){
			return this.origenaldata.indexOf(name);
		}

		public Object getItem(int position) {
		    return this.filterddata.get(position);
		}

		public long getItemId(int position) {
		    return position;
		}

		@Override
		public Filter getFilter() {
		    if(mFilter == null)
		        mFilter = new filter_here();
		    return mFilter;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
		    ViewHolder holder;
		    
		    if (convertView == null) {
		        convertView = mInflater.inflate(R.layout.mainlist_item, null);
		        holder = new ViewHolder();
		        holder.headline = (TextView) convertView.findViewById(R.id.headline);
		        holder.numlistimg=(TextView) convertView.findViewById(R.id.numlistimg);
		        holder.imageView = (ImageView)convertView.findViewById(R.id.lstnumimage1);
		        holder.duration = (TextView) convertView.findViewById(R.id.duration);
		        convertView.setTag(holder);
		    } else {
		        holder = (ViewHolder) convertView.getTag();
		    }
		    holder.headline.setText(filterddata.get(position));
		    // The count and the icon are read by row position from num and CONTENT, which follow
		    // category order. A count of 0 blanks both count fields; any other count shows the
		    // label and the number.
		    if(num[position]==0){
		    	holder.duration.setText("");
		    	holder.numlistimg.setText("");
		    }
		    else{
			    holder.duration.setText("عدد الملفات");
		    	holder.numlistimg.setText(""+num[position]);	    					
		    }

			holder.imageView.setImageResource(MainActivity.getImageId(MainActivity.this, CONTENT[position]));
			// The same click listener is set again on every getView call; reassigning it has no
			// further effect.
			list.setOnItemClickListener(itemClickListener);
			return convertView;
		}

	public class filter_here extends Filter{

		    //Invoked in a worker thread to filter the data according to the constraint.
		    @Override
		    protected FilterResults performFiltering(CharSequence constraint) {
		    FilterResults Result = new FilterResults();
		    // A null or empty constraint returns the full original list, which undoes any earlier
		    // filter.
		    if(constraint == null || constraint.length() == 0){
		        Result.values = origenaldata;
		        Result.count = origenaldata.size();
		        return Result;
		    }
		    else{
		        // Compare lower case strings.
		        ArrayList<String> Filtered_Names = new ArrayList<String>();
		        String filterString = constraint.toString().toLowerCase();
		        String filterableString ;
		        // Matches are case-insensitive substrings of the rows currently shown, so each new
		        // query narrows the previous result. For example, ab keeps Abc and drops xyz.
		        for(int i = 0; i<filterddata.size() ; i++){
		            filterableString = filterddata.get(i);
		            if(filterableString.toLowerCase().contains(filterString)){
		            	Filtered_Names.add(filterableString);
		            }
		        }
		        Result.values = Filtered_Names;
		        Result.count = Filtered_Names.size();
		        return Result;
		        }
		    }

		//Invoked in the UI thread to publish the filtering results in the user interface.
		@Override
		protected void publishResults(CharSequence constraint,FilterResults results) {
		    // Both branches install the result list and refresh, so a filter with no matches
		    // leaves the empty view showing.
		    if(results.count == 0){
		    	filterddata = (ArrayList<String>) results.values;
		    	notifyDataSetChanged();
		    }
		    else{
		    	filterddata = (ArrayList<String>)results.values;
		        notifyDataSetChanged();
		    }
		        
		}
	}
	}
}
