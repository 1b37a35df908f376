/*
 * Shows a menu screen with buttons that open the live wallpaper picker, two store pages and a
 * publisher search, plus an image that opens a Facebook page. onCreate inflates the layout, builds
 * the toast text and registers this activity as click listener on each view. onClick dispatches on
 * the view id, and each link tries an app scheme before falling back to a web URL.
 */
package com.obvario.valleyofflowers.free;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

public class PreviewActivity extends Activity implements View.OnClickListener {

Intent       intent;
Button       btnSetLWP, btnRateApp, btnGetProVersion, btnGetOthersLWP;
ImageView	 imageView;
Uri			 uri;
/**
 * Built once in onCreate from two string resources joined by ": ", and shown when the general
 * chooser opens.
 */
private String sToast;

public void onClick(View v) {
    switch (v.getId()) {   
    case R.id.imageView:
			uri = Uri.parse("http://facebook.com/ExamplePublisher");
			try {
				intent =  new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/" + "000000000000000"));
				startActivity(intent);
			} catch (Exception e) {
				startActivity(new Intent(
					Intent.ACTION_VIEW,
					Uri.parse("http://www.facebook.com/ExamplePublisher")));
			}
			break;        
	case R.id.btnSetLWP:
			try {
				// Names the wallpaper component as this package plus ".AndroidLauncher", which
				// must match the class declared for the live wallpaper.
				ComponentName componentName_lwp = new ComponentName(getPackageName(), 
						getPackageName()+ ".AndroidLauncher");
	
				// Asks the system to preview that wallpaper directly; devices without this screen
				// throw ActivityNotFoundException.
				intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
				intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, componentName_lwp);
				startActivityForResult(intent, 1);
			} catch (ActivityNotFoundException e1) {
	        try
	        {
	            // Falls back to the general live wallpaper chooser and uses the toast to tell the
	            // user which one to pick.
	            intent = new Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
	            startActivityForResult(intent, 1);
	        	Toast.makeText(PreviewActivity.this, this.sToast, Toast.LENGTH_LONG).show();
	        }
	        catch (ActivityNotFoundException e2)
	        {
	        	// Reached only when neither wallpaper screen exists.
	        	Toast.makeText(PreviewActivity.this, "Could not set wallpaper", Toast.LENGTH_SHORT).show();
	        }			
			}
	    break;
    // The id is spelled btnRareApp, matching the lookup in onCreate.
    case R.id.btnRareApp:
		uri = Uri.parse("market://details?id=" + "com.obvario.valleyofflowers.free");
		intent =  new Intent(Intent.ACTION_VIEW, uri);
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			startActivity(new Intent(
				Intent.ACTION_VIEW,
				Uri.parse("http://play.google.com/store/apps/details?id=" + "com.obvario.valleyofflowers.free")));
		}
	    break;
    case R.id.btnGetProVersion:
		uri = Uri.parse("market://details?id=" + "com.obvario.valleyofflowers.pro"); 
		intent =  new Intent(Intent.ACTION_VIEW, uri);
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			startActivity(new Intent(
				Intent.ACTION_VIEW,
				Uri.parse("http://play.google.com/store/apps/details?id=" + "com.obvario.valleyofflowers.pro")));
		}
	    break;
    case R.id.btnGetOthersLWP:
		uri = Uri.parse("market://search?q=pub:ExamplePublisher");
		intent =  new Intent(Intent.ACTION_VIEW, uri);
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			startActivity(new Intent(
				Intent.ACTION_VIEW,
				Uri.parse("http://play.google.com/store/apps/search?q=pub:ExamplePublisher")));
		}
	    break;
	}
}
   
/** Called when the activity is first created. */
@Override
protected void onCreate (Bundle savedInstanceState)
{
  super.onCreate(savedInstanceState);
  
  // Needs the resources, so it runs after super.onCreate and before any click can show the toast.
  this.sToast = getResources().getString(R.string.toastBackgroundSelect)+": "+getResources().getString(R.string.app_name);
  
  // The layout must be set before findViewById, which returns null for views not yet inflated.
  this.setContentView(R.layout.menu);
  // UI Elements
  btnSetLWP         = (Button) findViewById(R.id.btnSetLWP);
  btnRateApp        = (Button) findViewById(R.id.btnRareApp);
  btnGetProVersion  = (Button) findViewById(R.id.btnGetProVersion);
  btnGetOthersLWP   = (Button) findViewById(R.id.btnGetOthersLWP);
  
  imageView   		= (ImageView) findViewById(R.id.imageView);
  // Attach listeners
  btnSetLWP.setOnClickListener(this);
  btnRateApp.setOnClickListener(this);
  btnGetProVersion.setOnClickListener(this);
  btnGetOthersLWP.setOnClickListener(this);
  imageView.setOnClickListener(this);
  
  imageView.setImageResource(R.drawable.acs_512_512);
  }   
}
