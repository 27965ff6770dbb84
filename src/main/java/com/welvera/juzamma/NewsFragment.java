/*
 * A support-library fragment that inflates the main list layout, creates favorite, download and
 * category data sources, and wires six buttons. The first five store category ids 1 to 5 in the
 * shared MediaPlayerHolderValues.catID and open SubListActivity; the sixth opens the about screen.
 * MyTask loads favorites and downloads for the current category in the background before opening
 * the sub-list. fetch_news reads a JSON array of news entries into two parallel arrays.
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
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;

import com.welvera.juzamma.db.CategoriesDataSource;
import com.welvera.juzamma.db.DownloadedDataSource;
import com.welvera.juzamma.db.FavoriteDataSource;
import com.welvera.juzamma.db.TracksDataSource;
import com.welvera.juzamma.helperclasses.MediaPlayerHolderValues;

import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import org.json.JSONArray;

public final class NewsFragment extends Fragment {
	

	private String []news=new String[0];
	private Integer[]newsTypes=new Integer[0];
	MyTask task ;
	static int ind=0;
	int file_size = 0;
	int mCurCheckPosition = 0;
	int type=1;
	int cat=0;
	private FavoriteDataSource favdatasource;
	private Activity activity;
	Button imgbtn1,imgbtn2,imgbtn3,imgbtn4,imgbtn5,imgbtn6;
	private CategoriesDataSource categoriesDataSource;
	private ImageButton btnfavlist;
    private DownloadedDataSource downloaddatasource;
	private ArrayList<String> arr;
    
    
    private View fragView =null; 
	/**
	 * Returns a new fragment without reading content or setting any arguments.
	 */
	public static NewsFragment newInstance(String content) {
		
	NewsFragment fragment = new NewsFragment(); 
	 
	    return fragment;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
		fragView=inflater.inflate(R.layout.mainlist, container,false); 
		
		  // The data sources are bound to the host activity here, after the layout is inflated and
		  // before initialization wires the buttons.
		  favdatasource = new FavoriteDataSource(getActivity());
		  downloaddatasource = new DownloadedDataSource(getActivity());
	      categoriesDataSource=new CategoriesDataSource(getActivity());
		  activity=getActivity();
  		  initialization();	
		return fragView;
	}

	
	private void initialization() {
	    // Each listener writes the shared catID before starting SubListActivity, so the id of the
	    // button just pressed is in place when that screen starts.
	    imgbtn1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MediaPlayerHolderValues.catID=1;
				Intent intent = new Intent(getActivity(),SubListActivity.class);
				startActivity(intent);
			}
		});
	    imgbtn2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MediaPlayerHolderValues.catID=2;
				Intent intent = new Intent(getActivity(),SubListActivity.class);
				startActivity(intent);
			}
		});
	    imgbtn3.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MediaPlayerHolderValues.catID=3;
				Intent intent = new Intent(getActivity(),SubListActivity.class);
				startActivity(intent);
			}
		});
	    imgbtn4.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MediaPlayerHolderValues.catID=4;
				Intent intent = new Intent(getActivity(),SubListActivity.class);
				startActivity(intent);
			}
		});
	    imgbtn5.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MediaPlayerHolderValues.catID=5;
				Intent intent = new Intent(getActivity(),SubListActivity.class);
				startActivity(intent);
			}
		});
	    imgbtn6.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),AboutFragment.class);
				startActivity(intent);
			}
		});
	}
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

			// An indeterminate, cancelable dialog shown on the UI thread before the background
			// work starts; onPostExecute dismisses it.
			progress = ProgressDialog.show(activity, "", "  جاري تجهيز الملف .. وقت الانتظار يتعلق بحجم الملف.. ", true, true);
		}
		@Override
		protected Boolean doInBackground(Void... params) {
			 try{
				 // A catID of 0 means no category filter, so all favorites and downloads are
				 // loaded. Otherwise only that category's entries are loaded; for example, catID 3
				 // loads category 3. Each source is closed before the next one opens.
				 favdatasource.open();
				 if(MediaPlayerHolderValues.catID==0)
					   favdatasource.getAllFavorites();
				 else
					   favdatasource.getAllFavorites(MediaPlayerHolderValues.catID);
				 favdatasource.close();
				 downloaddatasource.open();
				 if(MediaPlayerHolderValues.catID==0)
					 downloaddatasource.getAllDOWNLOADEDs();
				 else
						downloaddatasource.getAllDOWNLOADEDs(MediaPlayerHolderValues.catID);
				 downloaddatasource.close();
				 Intent intent = new Intent(getActivity(),SubListActivity.class);
				 startActivity(intent);
			 }catch(Exception e){}
		return true;
		}
		
		/**
		 * Probes TracksDataSource.media[ind] and stores its length in file_size, then reports
		 * whether an active network is connected. Any exception yields false.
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
	
	@Override
	public void onResume() 
	{
			super.onResume();
	}
	
	private void fetch_news(){
		try {
			
			// Appending Math.random() makes every request URL different, so an HTTP cache cannot
			// serve an earlier response.
			String address="http://news.example/android/arefe/fetch_news.php?"+Math.random();  
			JSONArray json=RestJsonClient.connect(address);
			// Each element is a two-item array of description and type. For example,
			// [["text","2"]] gives news[0] = text and newsTypes[0] = 2. Both arrays are sized from
			// json.length() and stay index-aligned.
			news=new String[json.length()];
			newsTypes=new Integer [json.length()];
			for(int i=0; i<json.length(); i++){
				JSONArray json2 = json.getJSONArray(i);
				String newsDescription= String.valueOf(json2.get(0));
				Integer newsType=Integer.valueOf(json2.get(1).toString());
				news[i]=newsDescription;
				newsTypes[i]=newsType;
			}
		}catch (Exception e) {
			// On failure the error is only printed. Slots in the arrays that were not yet filled
			// stay null.
			e.printStackTrace();
		}
	}

}
