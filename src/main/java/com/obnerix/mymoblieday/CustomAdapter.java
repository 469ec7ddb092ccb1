/*
 * Shows two parallel string lists as child_item rows: appName gives each row's title and the row
 * count, and time gives the minutes shown beside it.
 */
package com.obnerix.mymoblieday;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.taldara.R;

import java.util.ArrayList;

public class CustomAdapter extends ArrayAdapter<String> {
	Context context;
	/**
	 * time needs an entry at every position of appName, and each entry must parse as an integer.
	 */
	ArrayList<String> appName , time;

	public CustomAdapter(Context context, ArrayList<String> appName , ArrayList<String> time) {
		super(context, R.layout.child_item, appName);
		this.context = context;
		this.appName = appName;
		this.time = time;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater vi = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = vi.inflate(R.layout.child_item, parent, false);

		TextView title = (TextView) v.findViewById(R.id.child_textView);
		TextView duration = (TextView) v.findViewById(R.id.child_duration);
		title.setText(appName.get(position));
		// Below 2 the unit is singular: "1" and "0" give "Minute", and "5" gives "5 Minutes". A
		// non-numeric entry throws NumberFormatException.
		if(Integer.parseInt(time.get(position)) < 2 )
			duration.setText(time.get(position) + " Minute");
		else
			duration.setText(time.get(position) + " Minutes");

		return v;

	}

}
