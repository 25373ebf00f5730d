/*
 * Binds a list of FriendsList entries to rows of the bluetoothuserchatlist layout, each showing
 * the person's name and photo.
 */
package com.normevel.application;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class CaughtMyEyeAdapter extends ArrayAdapter<FriendsList> {
	ArrayList<FriendsList> al = new ArrayList<FriendsList>();
	Context context;
	public CaughtMyEyeAdapter(Context context, ArrayList<FriendsList> al) {
		super(context, R.layout.bluetoothuserchatlist, al);
		// The field holds the same list passed to super, so the base adapter's count matches the
		// positions read in getView.
		this.al = al;
		this.context = context;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A fresh row is inflated on every call with parent for layout params, and is not
		// attached.
		View rowView = inflater.inflate(R.layout.bluetoothuserchatlist, parent, false);
		TextView TV_name = (TextView) rowView.findViewById(R.id.grid_item_label);
		ImageView IV_image = (ImageView) rowView.findViewById(R.id.grid_item_image);

		FriendsList friendslist = al.get(position);
		TV_name.setText(friendslist.name);
			IV_image.setImageBitmap(friendslist.image);
		return rowView;
	}
}
