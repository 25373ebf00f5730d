/*
 * Backs the about screen: onCreate loads a banner ad into the layout's ad view and makes the back
 * image close the activity, while two public handlers that take a View either start the purchase
 * flow or open the Hackbook screen.
 */
package com.normevel.application;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.meltanix.test.AppMainTest;
import com.facebook.android.Facebook;
import com.facebook.android.Hackbook;
import com.google.ads.AdRequest;
import com.google.ads.AdView;

public class About extends Activity {

	ImageView 	_back;
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		
		AdView adView= (AdView)this.findViewById(R.id.adView);
		
		// The ad request carries a female gender hint before the ad view loads it.
		AdRequest re = new AdRequest();
		re.setGender(AdRequest.Gender.FEMALE);

		
		  
		adView.loadAd(re);
		 
		
		
		
		_back = (ImageView) findViewById(R.id.about_btnBack);
		
				 
         _back.setOnClickListener(new View.OnClickListener() {
			
			
			public void onClick(View v) {
			  		 finish();
				
			}
		});
		
	}
	public  void purchase(View v) 
	{
		// The payment flag comes from the private "user" preferences. Only the exact value "N"
		// opens AppMainTest; a missing key yields "0", which falls through to the already-paid
		// toast.
		SharedPreferences userlogin=getSharedPreferences("user",MODE_PRIVATE);

		String ispaid=userlogin.getString("IsPaid", "0");
		if(ispaid.equals("N"))
		{
			
			Intent i =new Intent(this,AppMainTest.class);
			startActivity(i);
		}
		else 
		{
			Toast.makeText(this, "You have already paid for this", Toast.LENGTH_SHORT).show();
		}
		
	}
	 
	
	public  void postwall(View v) 
	{	
		// A Facebook object is built from the test app id string resource, and then the Hackbook
		// activity is started.
		String app_id = getResources().getString(R.string.FACEBOOK_ID_TEST);
		Facebook mFacebook = new Facebook(app_id);
		Intent hackbookIntent =new Intent().setClass(this,Hackbook.class);
		startActivity(hackbookIntent);
	}

}
