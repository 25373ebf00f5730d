/*
 * Shows a list of FriendsList entries in an adapter-driven widget, one row per entry with name,
 * age and gender as text beside its bitmap. The widget asks getCount for the number of rows and
 * getView for each row, and getView reuses a recycled row when one is passed in.
 */
package com.normevel.application;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class ImageAdapter extends BaseAdapter{
	  ArrayList<FriendsList> al=new ArrayList<FriendsList>();
          private Context context;
          /**
           * Keeps the passed list itself rather than a copy, so later changes to that list show up
           * at the next redraw.
           */
          public ImageAdapter(Context context,ArrayList<FriendsList>list){
        	  this.al=list;
        	  Log.d("AraySize"+list.size(), "::::::::::::"+al.size());
        	  this.context=context;
          }
       	public View getView(final int position, View convertView, ViewGroup parent) {
       		Log.d(":::::::::::::::::", "Getview:::::::::::::::::");
       		View grid;
       		LayoutInflater inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
       		FriendsList friendslist=al.get(position);
       		// A row is inflated only when the widget has none to recycle; attachToRoot is false
       		// because the widget adds the row itself.
       		if (convertView == null) {
       			grid=inflater.inflate(R.layout.bluetoothuserchatlist, parent,false);
       		} else {
       			grid = convertView;
       		}
       		// Bind the row every time so recycled views show the current item
       		TextView tv=(TextView)grid.findViewById(R.id.grid_item_label);
       		tv.setText(friendslist.name+", "+friendslist.age+", "+friendslist.gender);
       		ImageView iv=(ImageView)grid.findViewById(R.id.grid_item_image);
       		iv.setImageBitmap(friendslist.image);
       		
       		return grid;
       	}

       	public int getCount() {
       		return al.size();
       	}

       	public Object getItem(int position) {
       		return null;
       	}

       	public long getItemId(int position) {
       		return 0;
       	}

      }
