/*
 * Turns a list of strings into child_item rows, putting the string at each position into
 * child_textView.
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

public class ApplistAdapter extends ArrayAdapter<String> {
	Context context;
	ArrayList<String> appName;

	public ApplistAdapter(Context context, ArrayList<String> appName) {
		super(context, R.layout.child_item, appName);
		this.context = context;
		this.appName = appName;
	}

	/**
	 * Text comes from the list given to the constructor, which is also the list backing the
	 * ArrayAdapter, so position indexes both the same way.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater vi = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = vi.inflate(R.layout.child_item, parent, false);

		TextView title = (TextView) v.findViewById(R.id.child_textView);
		title.setText(appName.get(position));

		return v;

	}

}
