/*
 * Shows the about screen as a plain Activity. Two image views open store pages through ACTION_VIEW
 * intents, an image button closes the screen, and a banner ad is requested once the views are
 * bound. All wiring happens in onCreate after setContentView, because findViewById only finds
 * views in the inflated layout.
 */
package com.welvera.juzamma;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class AboutFragment extends Activity{
    

 @Override
 public void onCreate(Bundle savedInstanceState) {
 super.onCreate(savedInstanceState);
  setContentView(R.layout.about);
  // The casts must match the widget types in the about layout: the review and other-app targets
  // are ImageViews, and only the back target is an ImageButton.
  reviewImagebutton=(ImageView)findViewById(R.id.reviewimagebutton);
  otherAppImagebutton=(ImageView)findViewById(R.id.otherappimagebutton);
  backbtn=(ImageButton)findViewById(R.id.aboutbackbutton);


  reviewImagebutton.setOnClickListener(new View.OnClickListener() {
   
   @Override
   public void onClick(View v) {
    String myUrl = "http://play.google.com/store/apps/details?id=com.welvera.juzamma";
    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(myUrl) ));
   }
  });

  otherAppImagebutton.setOnClickListener(new View.OnClickListener() {
   
   @Override
   public void onClick(View v) {
    String myUrl = "http://play.google.com/store/apps/developer?id=ExampleStudio";
    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(myUrl) ));
   }
  });

    backbtn.setOnClickListener(new View.OnClickListener() {

    @Override
    public void onClick(View v) {
     // Finishing returns to whichever screen started this one, such as the main list or the sixth
     // button in NewsFragment.
     AboutFragment.this.finish();
    }
    
   });

  adView = (AdView)findViewById(R.id.adView);
  // Every ad callback is empty, so a failed or closed ad does not change how the screen behaves.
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
 }
 private ImageView otherAppImagebutton;
 private ImageView reviewImagebutton;
 ImageButton backbtn;
 AdView adView;
}
