/*
 * Shows a loading screen that either refreshes the local audio catalogue from a remote JSON list
 * or moves on to MainActivity after a two-second pause. onCreate picks the path. When
 * MySQLiteHelper reports an update is due, or isFromUpdate is set, a DownloadTask runs SyncSounds
 * off the main thread to rebuild the categories and tracks tables, reloads tracks and favorites,
 * then calls AsyncFinalizeMethod on the main thread. Otherwise init reads the tracks and schedules
 * the hand-off. The static isFromUpdate flag is shared with update, and the back key can cancel
 * the download after asking.
 */
package com.welvera.juzamma;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;

import com.welvera.juzamma.db.CategoriesDataSource;
import com.welvera.juzamma.db.FavoriteDataSource;
import com.welvera.juzamma.db.MySQLiteHelper;
import com.welvera.juzamma.db.TracksDataSource;
import com.welvera.juzamma.helperclasses.TextViewPlus;

import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Splash extends Activity {
	private static final long SPLASH_DISPLAY_LENGTH = 2000;
	public static String[] articles;
	int myProgress=0;
	/**
	 * changeStatus reads this value: 3 shows the preparing text, and any other value clears the
	 * label.
	 */
	public static Integer currentStatus=3;
	private static TextViewPlus loadStatus;
	Activity activity;
	private FavoriteDataSource favoriteDataSource;
 	private static TracksDataSource tracksDataSource;
 	private  CategoriesDataSource categoriesDataSource;
 	/**
 	 * init's delayed hand-off and AsyncFinalizeMethod open MainActivity only while this is false,
 	 * and SyncSounds resets it in both its try and finally blocks.
 	 */
 	public static boolean isFromUpdate = false;
 	MySQLiteHelper helper;
 	/**
 	 * Carries init's delayed hand-off; onDestroy removes anything still pending on it.
 	 */
 	private final Handler handler = new Handler();
 	private DownloadTask task;
 	/** Called when the activity is first created. */
	 @Override
	 public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.splash);
		loadStatus=(TextViewPlus) findViewById(R.id.load_status);
		favoriteDataSource = new FavoriteDataSource(this);
		tracksDataSource = new TracksDataSource(this);
		categoriesDataSource = new CategoriesDataSource(this);
		helper = new MySQLiteHelper(this);
		// The download path runs when an update is due or when update() set the flag; otherwise
		// only the delayed hand-off runs.
		if(helper.isUpdateRequiredforEStory()||isFromUpdate)
		    (task = new DownloadTask()).execute();
		else	
			init();
		}
	 
	 /**
	  * Rebuilds the favorites and tracks sources, the latter from c, but keeps
	  * categoriesDataSource and helper as onCreate assigned them. SyncSounds uses both.
	  */
	 public void update(Context c ){
		 isFromUpdate =true;
		 favoriteDataSource = new FavoriteDataSource(this);
		 tracksDataSource = new TracksDataSource(c);
		 new DownloadTask().execute();
	 }
	 
	 /**
	  * Static and bound to the label of the last created Splash; it touches a view, so
	  * DownloadTask reaches it through a Handler created on the main thread.
	  */
	 public static void changeStatus (){
		 switch(currentStatus){
		 case 3: loadStatus.setText("جـاري تجـهيز الصـوتيات");
		 		 break;
		 default:loadStatus.setText("");
		 		 break;
		 }
	 }
 	
	 private void init(){
			 // Opens, reads and closes the tracks source; the returned tracks are not kept here.
			 tracksDataSource.open(); 
			 tracksDataSource.getAllTracks();
			 tracksDataSource.close();
			 
			 // After SPLASH_DISPLAY_LENGTH (2000 ms) the screen finishes, and it opens
			 // MainActivity only when not in update mode.
			 handler.postDelayed(new Runnable(){

		            @Override
		            public void run() {
		             
		                finish();
		                if(!isFromUpdate){
		                	Intent mainIntent = new Intent(Splash.this,
		                        MainActivity.class);
		                	startActivity(mainIntent);
		                }
		            }
		        }, SPLASH_DISPLAY_LENGTH);
	 } 
/**
 * Runs from onPostExecute on the main thread once the background sync and reload have returned.
 */
private void AsyncFinalizeMethod(){
			 if(!isFromUpdate) {
				 Intent mainIntent = new Intent(Splash.this,
					  MainActivity.class);
				 startActivity(mainIntent);
			 }	
				 
 			finish();
		} 	 
	 /**
	  * Each array element is a category with an optional files array. Category m is inserted at
	  * position m, and each file becomes a track with category number m+1 and position i. For
	  * example, the second category (m=1) with three files yields tracks numbered 2 at positions
	  * 0, 1 and 2.
	  */
	 private void SyncSounds() {
			    URL url = null;
			    int index = 0;
			    String strURL ="";
			    try {
			    	Splash.currentStatus =3;
	     		    strURL="http://apps.example/files/gxb/gxb.php?ins=215&type=audio";
	     		    url=new URL(strURL);
	     		    JSONArray temp = RestJsonClient.connect(url.toString());

	     			// The tables are emptied only when the reply holds at least one category, so
	     			// an empty reply keeps the old rows.
	     			if(temp.length() > 0) {
	     			    tracksDataSource.truncateTracks();
	     			    categoriesDataSource.truncateCategories();
	     			}
			    	tracksDataSource.open();
			    	categoriesDataSource.open();
	     			if (temp!=null && temp.length()>0){  
	     			    for(int m=0; m<temp.length();m++){
	     				   JSONObject catObject = temp.getJSONObject(m);
	     				   String category_id = catObject.getString("id");
	     				   int cat_id=Integer.valueOf(category_id);
	     				   categoriesDataSource.insertCategory(catObject.getString("name"),m);
	     				   if(catObject.isNull("files")==false){
		     					if(catObject.getJSONArray("files").length()>0){
		     					   
		     					   JSONArray files = catObject.getJSONArray("files");
		     					   for(int i=0;i<files.length();i++){
		     						   String suraType= null;
		     		     				JSONObject fileObject = files.getJSONObject(i);

		     		     				
		     		     				// A name_fr of "0" selects the first sura label; any other
		     		     				// value selects the second.
		     		     				if(fileObject.getString("name_fr").compareTo("0") ==0)
		     		     				{
		     		     				   suraType="مكية";
		     		     				}
		     		     				else
		     		     				{
		     		     					suraType="مدنية";
		     		     				}
		     		     				
		     		     				tracksDataSource.insertTrack(fileObject.getString("name"),
		     		     					fileObject.getString("path"),
		     		     					fileObject.getString("name_in"),
		     		     					suraType,
	 					                   m+1,i);
		     		     				
		     		     		}
		     					   index += files.length();
		     					}
	     			    }	
	     			  }
	     			// The update time is recorded only after a non-empty reply is stored without a
	     			// JSONException, so an empty reply leaves the update still due.
	     			helper.changeLastUpdate();
	     			}
			    isFromUpdate = false;
	     			
	     	        }  
			     catch(JSONException e){
				 new AlertDialog.Builder(this)
	 				.setTitle("خطأ أثناء تحميل المعلومات")
	 				.setMessage("الرجاء التاكد من اتصالك بالانترنت")
	 				.setNeutralButton("موافق", null)
	 				.show();
				e.printStackTrace();
		}
			     catch(MalformedURLException e){
				e.printStackTrace();
		}
	     	  finally{
	     		  	// Runs on success and on failure alike, so both sources are closed and the
	     		  	// flag is cleared either way.
	     		  	isFromUpdate = false;
	     			    categoriesDataSource.close();
			    	tracksDataSource.close();
		     		}
	     	    }

	 private void confirmExit(){
		 new AlertDialog.Builder(this)
		 	.setIcon(android.R.drawable.ic_dialog_alert)
		 	.setTitle("إلغاء التحميل")
		 	.setMessage("ايقاف تحميل التصنيفات والانتقال للواجهة الرئيسية")
		 	.setPositiveButton("نعم", new DialogInterface.OnClickListener() {
		 		@Override
		 		public void onClick(DialogInterface dialog, int which) {
		 			// cancel(false) lets a running doInBackground finish, but onPostExecute is
		 			// then skipped. This branch opens MainActivity itself, and init's timer is
		 			// removed by onDestroy after the finish below.
		 			if(task != null)
		 				task.cancel(false);
		 			init();
		 			Intent mainIntent = new Intent(Splash.this,
		 				MainActivity.class);
		 			startActivity(mainIntent);
		 			finish();
		 		}
		 	})
		 	.setNegativeButton("لا", null)
		 	.show();
	 }

	 @Override
	 protected void onDestroy() {
		 super.onDestroy();
		 // A finished splash opens the main list no more: back's yes has already opened it.
		 handler.removeCallbacksAndMessages(null);
	 }

	 @Override
	 public boolean onKeyDown(int keyCode, KeyEvent event) {
		 // back key asks before leaving the loading screen
		 if(keyCode == KeyEvent.KEYCODE_BACK){
			 confirmExit();
			 return true;
		 }
		 return super.onKeyDown(keyCode, event);
	 }
		
		
		 public class DownloadTask extends AsyncTask<Void, Void, Boolean> {
			         
		   ProgressDialog progress = null;
		   Handler myHandle = null;
		 
		   @Override
		  protected void onPostExecute(Boolean result1) {
			   AsyncFinalizeMethod();
		  } 

		  @Override
		  protected void onProgressUpdate(Void... values) {
		   super.onProgressUpdate(values);
		  }

		  @Override
		  protected void onPreExecute() {
		         // Created in onPreExecute, which runs on the main thread, so handleMessage can
		         // safely update the label.
		         myHandle = new Handler() {
		              @Override
		              public void handleMessage(Message msg) {
		                 changeStatus();
		             }
		         };
		  }

		  @Override
		  protected Boolean doInBackground(Void... params) {

				try {
					// Each empty message makes the label reflect currentStatus.
					myHandle.sendMessage( myHandle.obtainMessage());
					myHandle.sendMessage( myHandle.obtainMessage());
				    
					// Any exception is swallowed and true is always returned, so an uncancelled
					// task always reaches AsyncFinalizeMethod.
					SyncSounds();
					
				    myHandle.sendMessage( myHandle.obtainMessage());
				    // Reloads tracks and favorites from the database after the sync.
				    tracksDataSource.open();
		            tracksDataSource.getAllTracks();
					tracksDataSource.close();
					favoriteDataSource.open();
			        favoriteDataSource.getAllFavorites();
			        favoriteDataSource.close();
				} catch (Exception e) {

		

				}
				return true;
		  
		  }}

}
