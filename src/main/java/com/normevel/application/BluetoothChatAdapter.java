/*
 * Renders each ChatMessages entry as a row showing its sender and text. The list passed to the
 * constructor is the same one given to ArrayAdapter, so add and clear calls on the adapter change
 * what getView reads by position.
 */
package com.normevel.application;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class BluetoothChatAdapter extends ArrayAdapter<ChatMessages> {

	Context context;
	ArrayList<ChatMessages> al = new ArrayList<ChatMessages>();

	public BluetoothChatAdapter(Context cont, ArrayList<ChatMessages> al) {
		// This layout id is only used by ArrayAdapter's own getView, which is overridden below.
		super(cont, R.layout.bluetoothchat, al);

		this.al = al;
		context = cont;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
 
		LayoutInflater inflate = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A new row is inflated on every call rather than reusing convertView.
		View rowView = inflate.inflate(R.layout.bluetoothchatme, parent, false);

		TextView TV_name = (TextView) rowView
				.findViewById(R.id.bltchatfriend_mename);
		TextView TV_message = (TextView) rowView
				.findViewById(R.id.bltchatfriend_metxtmessage);
		 
		ChatMessages cm = al.get(position);
		TV_name.setText(cm.from);
		TV_message.setText(cm.Message);

		return rowView; 
	}
}
