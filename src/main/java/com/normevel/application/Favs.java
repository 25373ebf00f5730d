/*
 * Shows the signed-in user's favorite profiles as a list fetched from a web service, and lets a
 * row be removed after the user confirms. onCreate starts _thread, which parses the favorites feed
 * into al off the main thread and then signals _uicallback with _updataResult. The handler then
 * binds al to a LazyAdapter or shows a toast. A remove tap records the row in friendList and
 * _position and runs RemoveFromFavList; its result comes back in response as _updataResult1, and
 * on success that row is dropped from al. al, response, friendList, _position and _progresssDialog
 * are shared between these threads and the handler.
 */
package com.normevel.application;

import android.app.Activity;
import android.app.Dialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.meltanix.test.AppMainTest;
import com.facebook.android.Facebook;
import com.facebook.android.Hackbook;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.util.ArrayList;

public class Favs extends ListActivity {
	
	private LazyAdapter _adaptor;
	TransactionResponse response;
	Intent i;
	Button home;
	Button message;
	Button favs;
	Button blocked;
	Button settings;
	/**
	 * Base URL of the web service; each request appends a script name and query string to it.
	 */
	String address = "http://www.dating-app.example/ws/";

	private ProgressDialog _progresssDialog;
	/**
	 * Message codes for _uicallback: 1 means the favorites load finished, 2 means a remove request
	 * finished.
	 */
	public static final int _updataResult = 1;
	public static final int _updataResult1 = 2;
	
	SharedPreferences userlogin;
	/**
	 * LazyAdapter keeps this same list reference, so removing from al and then calling
	 * notifyDataSetChanged updates the shown rows.
	 */
	ArrayList<FriendsList> al=new ArrayList<FriendsList>();
	

	/**
	 * Created with the activity and started once in onCreate; a Thread object cannot be started a
	 * second time.
	 */
	Thread _thread=new Thread(){
		@Override
		public void run() {

			Log.d("MArayAdapter","Stated:::::Address ::::Genetrated::Stating:::::::::::::");
			// Falls back to "0" when no udid has been saved.
			String userId=userlogin.getString("udid","0");
			
			Log.d("UDID","UDID IS:::"+userId);
			String FavUserList=address+"favoritelistXML.php?userid="+userId;
			Log.d("FavUserList",FavUserList); 
			// Cleared first so that a failed parse leaves al null, which the handler reports as
			// "Try Again" instead of showing an empty list.
			al=null;
			MyParser PL=new MyParser(FavUserList);
			try{al=PL.getFavList();
			Log.d("ArrayListSize","::::::::::::::::::::::::::::"+al.size());
			

			}
			catch (Exception e) {
				Log.d("CaughtMyEyeActivity","Exception Occured"+e);
			}
			
		// Only the what code reaches the handler, because sendEmptyMessage builds its own Message
		// from it.
		Message _msg=new Message();
		_msg.what=_updataResult;
		_uicallback.sendEmptyMessage(_msg.what);
		
		}
	};

	/**
	 * Built while the activity is constructed on the main thread, so this Handler uses the main
	 * looper and handleMessage may touch views and dialogs.
	 */
	Handler _uicallback = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case _updataResult:

				// There are three outcomes: null means the request or parse threw, empty means the
				// user has no favorites, and otherwise the list is bound.
				if(al!=null)
				{
				
					if(al.size()>0)
					{
						Log.d("ArrayListSize","::::::::::::ready to call adapter::::::::::::::::"+al.size());
						_adaptor = new LazyAdapter (Favs.this,al);
						setListAdapter(_adaptor);	
					
						if (_progresssDialog.isShowing()){

							_progresssDialog.dismiss();

							}
							}
					else
					{
						
						if (_progresssDialog.isShowing()){

							_progresssDialog.dismiss();

							}
						Toast.makeText(Favs.this,R.string.NO_FAV_USER,Toast.LENGTH_LONG).show();
					}
				}
				else
				{
					
					if (_progresssDialog.isShowing()){

						_progresssDialog.dismiss();

						}
					Toast.makeText(Favs.this, "Try Again ", Toast.LENGTH_LONG).show();
				}
				
				break;
			case _updataResult1:
				// The dialog is dismissed before either branch, since success and failure both end
				// the wait.
				if (_progresssDialog.isShowing()){

					_progresssDialog.dismiss();

					}
				
				if(response!=null)
				{
					
					// The service signals success with the exact string "True"; any other value
					// keeps the row but still shows the server's message.
					if(response.Success.equals("True"))
					{
						// Unboxing the Integer into an int makes al.remove pick the index
						// overload; passing _position directly would call remove(Object) and
						// search for an equal element instead.
						int i=_position;
						
						al.remove(i);
						_adaptor.notifyDataSetChanged();
						
					}
						
					Toast.makeText(Favs.this,response.Message, Toast.LENGTH_LONG).show();
				}
				else
				{
					
					Toast.makeText(Favs.this, "Try Again ", Toast.LENGTH_LONG).show();
					
				}
				break;
			}
		}

	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
			setContentView(R.layout.favs);
			// Resets the static chat counter that is shared with Home.
			Home.chat=0;
			AdView adView = new AdView(this, AdSize.BANNER,getString(R.string.add_mob_key));

			LinearLayout layout = (LinearLayout)findViewById(R.id.mm1);

			layout.addView(adView);

			AdRequest adRequest = new AdRequest();

			adView.loadAd(adRequest);
			
			
			
		// This is the same "user" preferences file that holds udid and IsPaid.
		userlogin=getSharedPreferences("user", MODE_PRIVATE);
		TextView _head=(TextView)findViewById(R.id.favsTitle);
		_head.setText("Favorite");
		
		boolean _isDataConnection = this.checkInternetConnection();

		// The dialog is shown before the connectivity check, so the no-connection path dismisses
		// it right away.
		_progresssDialog = ProgressDialog.show(Favs.this, "Please Wait....","Progressing...");
		
		if(_isDataConnection){
			_thread.start();
			
		}else{
			Toast.makeText(Favs.this,"Internet Connection not Found", Toast.LENGTH_SHORT).show();
			_progresssDialog.dismiss();
		}
		
		
		home=(Button)findViewById(R.id._home);
		message=(Button)findViewById(R.id._messages);
		favs=(Button)findViewById(R.id._favs);
		blocked=(Button)findViewById(R.id._blocked);
		settings=(Button)findViewById(R.id._settings);
		
		
		home.setBackgroundResource(R.drawable.tabhome);
		message.setBackgroundResource(R.drawable.tabmessage);
		favs.setBackgroundResource(R.drawable.tabfavsactive);
		blocked.setBackgroundResource(R.drawable.tabblocked);
		settings.setBackgroundResource(R.drawable.tabsettings);
	
		
		
	home.setOnClickListener(new OnClickListener() {

			// Each tab button starts its target and finishes this activity, so Favs is not left on
			// the back stack.
			public void onClick(View v) {
				i=new Intent(Favs.this,Home.class);
				startActivity(i);
				finish();

				}

			
				});
	

	message.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				i=new Intent(Favs.this,MessageList.class);
				startActivity(i);
				finish();
			}

					});


	favs.setOnClickListener(new OnClickListener() {

			// Already on this tab, so the click does nothing.
			public void onClick(View v) {
				
				
			}

					});
	blocked.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				i=new Intent(Favs.this,Blocked.class);
				startActivity(i);
				finish();
			}
					});

	settings.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				i=new Intent(Favs.this,Settings.class);
				startActivity(i);
				finish();
			}

					});

		
	}
	 private boolean  checkInternetConnection() {

			// Returns true only when there is an active network that is both available and
			// connected; no active network gives false.
			ConnectivityManager conMgr = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
	        
	        // ARE WE CONNECTED TO THE NET
	        if (conMgr.getActiveNetworkInfo() != null
	        		&& conMgr.getActiveNetworkInfo().isAvailable()
	        		&& conMgr.getActiveNetworkInfo().isConnected()) {
	        	Log.d("Internet ","Working");
	        	return true;
	        } else {
	        	
	        	return false;
	        }

		}
	 /** In app purchase **/
		public void purchase(View v){
			
			SharedPreferences mPrefs=getSharedPreferences("user", 0);
			String str=mPrefs.getString("IsPaid","0");
			// Only the value "N" opens the purchase screen; any other value, including the "0"
			// default when IsPaid is missing, shows the already-paid toast.
			if(str.equals("N")){
				
			Intent i=new Intent(Favs.this,AppMainTest.class);
			startActivity(i);
			}else{
				Toast.makeText(Favs.this,"You have already paid for this",Toast.LENGTH_SHORT).show();
			}
		}
		/** App share with facebook**/
		public void postwall(View v){
			Facebook mFacebook = new Facebook(
	    			getResources().getString(R.string.FACEBOOK_ID_TEST));
	     	
	    		    		// Opens the Hackbook activity for sharing.
	    		    		Intent hackbookIntent = new Intent().setClass(this, Hackbook.class);
	     				startActivity(hackbookIntent);

		}
	
	/**
	 * Caches a row's child views in the row's tag, so recycled rows skip findViewById.
	 */
	class ViewHolder{
		public ImageView IV_remove;
		
		public TextView TV_name;
	
		public ImageView IV_image;
		public TextView _desc;
	}

	public class LazyAdapter extends BaseAdapter {
		private Activity activity;
		private ArrayList<FriendsList> _items;

		private LayoutInflater inflater=null;

		private ImageLoader imageLoader=null; 
		
		/**
		 * Keeps the list reference as passed and creates one ImageLoader per adapter from the
		 * application context.
		 */
		public LazyAdapter(Activity a, ArrayList<FriendsList> d) {
			activity = a;
			this._items=d;
			inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			
			imageLoader=new ImageLoader(activity.getApplicationContext());
		}

		public int getCount() {
			Log.d("Adapter","::::::::::::::::2:::::::::::::::::"+_items.size());
			return _items.size();
		}

		/**
		 * Returns the position itself, not the FriendsList at that position.
		 */
		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// A final copy of position, so the click listeners created below can capture it.
			final int index=position;
			ViewHolder _holder;
			
			
			// A null convertView means there is no row to recycle, so a new row is inflated and
			// its holder attached; otherwise the holder is read back from the tag.
			if (convertView == null){

				
				convertView = inflater.inflate(R.layout.favlistitem, null);

				_holder = new ViewHolder();
				_holder.TV_name = (TextView) convertView.findViewById(R.id.favs_name);
				Log.d("Adapter","::::::::::::::::2:::::::::::::::::");
				
				
				_holder.IV_image = (ImageView) convertView.findViewById(R.id.favs_img);
				_holder.IV_remove = (ImageView) convertView.findViewById(R.id.favs_remove);
				
				convertView.setTag(_holder);
					
			}else {

			// get Holder
			_holder = (ViewHolder) convertView.getTag();
			
			}
			
			String name = "";
			// Names longer than 8 characters are cut to 8 and marked with "...": "Alexandria" aged
			// 27 shows as "Alexandr..., 27", while "Maria" shows as "Maria, 27".
			if(_items.get(position).name.length() > 8)
				name = _items.get(position).name.substring(0, 8) + "..."+ ", "+_items.get(position).age;
			else
				name = _items.get(position).name+ ", "+_items.get(position).age;
			
			_holder.TV_name.setText(name);
			 

			
			
  			String _imgurl=_items.get(position).photo;
  			// Spaces in the photo path are escaped for the URL, so "my pic.jpg" becomes
  			// "my%20pic.jpg".
  			_imgurl=_imgurl.replaceAll(" ", "%20");  
				
  			_holder.IV_remove.setImageResource(R.drawable.romve);
  			// A new listener is set on each bind, so a recycled row always acts on its current
  			// index.
  			_holder.IV_remove.setOnClickListener(new OnClickListener() {	
				public void onClick(View arg0) {
					final Dialog dialog = new Dialog(Favs.this);
					dialog.setContentView(R.layout.dialog);
					dialog.setTitle("Delete from favs list");
					dialog.setCancelable(true);
				
					Button ok=(Button)dialog.findViewById(R.id.dialog_btnok);
				
					ok.setOnClickListener(new OnClickListener() {
						
						public void onClick(View v) {
							
							// RemoveFromFavList reads friendList when it runs, and the handler
							// reads _position when the result arrives.
							friendList = _items.get(index);
							RemoveFromFavList rf = new RemoveFromFavList();
							rf.start();
							_progresssDialog = ProgressDialog.show(Favs.this, "Please Wait....","Progressing...");
							_position=index;
							dialog.dismiss();
						}
						
						
					});
					
					final Button cancel=(Button)dialog.findViewById(R.id.dialog_btncancel);
					cancel.setOnClickListener(new OnClickListener() {

						public void onClick(View v) {

							dialog.dismiss();

						}

					});
					
					dialog.show();
				}
			});
				
			convertView.setOnClickListener(new OnClickListener() {

				      public void onClick(View v) {

				    			Intent i=new Intent(Favs.this,InMyAreaPeople.class);
							// The selected profile is handed over through a static field, which is
							// set before the activity starts.
							InMyAreaFriends.friendInfo = _items.get(index);
				        startActivity(i);

				     }

				    });
			
				    // Tags the image view with the URL being loaded for it.
				    _holder.IV_image.setTag(_imgurl);
			
			imageLoader.DisplayImage(_imgurl,activity,_holder.IV_image);
			return convertView;
		}
		
	}

	FriendsList friendList;
	Integer _position;
	
	
	/**
	 * Sends the delete request for friendList on its own thread and reports back with
	 * _updataResult1.
	 */
	class RemoveFromFavList extends Thread
	{
		public void run()
		{
			super.run();
			
			
			String userId=userlogin.getString("udid","0");
			Log.d("UDID","UDID IS:::"+userId);
			String removeFav_Friend = friendList.userid;
			String favAddress=address+"DeletefavoriteUserXML.php?userid="+userId+
					"&fav_user_id="+removeFav_Friend;
			// Nulled first, so a failed request leaves response null and the handler shows "Try
			// Again".
			response=null;
			MyParser PL=new MyParser(favAddress);
			try{
				
			// MyParser.changeMyPassword parses the delete reply into a TransactionResponse.
			response=PL.changeMyPassword();
			
			Log.d("ArrayListSize","::::::::::::::::::::::::::::"+al.size());
			}
			catch (Exception e) {
				Log.d("CaughtMyEyeActivity","Exception Occured"+e);
			}
			
			Message _msg=new Message();
			_msg.what=_updataResult1;
			_uicallback.sendEmptyMessage(_msg.what);
			
		}
	}
}
