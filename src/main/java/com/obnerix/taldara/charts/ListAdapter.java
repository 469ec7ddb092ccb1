/*
 * Shows ranked rows built from parallel minute and label lists. Each row is numbered from 1 and
 * shows the label and a minute count with a singular or plural unit. It caps the list at ten rows
 * and shows one "No Data..." row when the minutes list is empty. FlopTen passes its
 * least-used-first lists, so the cap keeps the ten smallest totals. Child views are cached per row
 * in a ViewHolder tag.
 */
package com.obnerix.taldara.charts;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taldara.R;

import java.util.List;

public class ListAdapter extends BaseAdapter {

	private Activity activity;
	public List<Long> list;
	public List<String> listApp;
	private LayoutInflater inflater = null;
	MainActivity act;

	public ListAdapter(Activity context, List<Long> list, List<String> listApp) {
		this.activity = context;
		this.list = list;
		this.listApp = listApp;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		Log.e("List size :", String.valueOf(list.size()));
		Log.e("List App size :", String.valueOf(listApp.size()));
	}

	/**
	 * 0 entries give 1 placeholder row, 7 give 7 and 25 give 10, so positions never pass 9.
	 */
	public int getCount() {
		int size;
		if (list.size() <= 0)
			size = 1;
		else if (list.size() < 10)
			size = list.size();
		else
			size = 10;
		return size;
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		ViewHolder holder;
		if (convertView == null) {
			vi = inflater.inflate(R.layout.listitems, null);

			holder = new ViewHolder();
			holder.tvNumber = (TextView) vi.findViewById(R.id.tvNumber);
			holder.tvApp = (TextView) vi.findViewById(R.id.tvApp);
			holder.tvMinute = (TextView) vi.findViewById(R.id.tvMain);
			vi.setTag(holder);
		} else {
			holder = (ViewHolder) vi.getTag();

		}

		if (list.size() > 0 && listApp.size() > 0) {
			// position + 1 turns the zero-based position into the shown rank, so position 0 prints
			// "1."; 0 and 1 minutes use the singular unit.
			if (list.get(position) == 0 || list.get(position) == 1) {
				holder.tvNumber.setText(position + 1 + ".");
				holder.tvApp.setText(listApp.get(position));
				holder.tvMinute.setText(String.valueOf(list.get(position))
						+ " Minute");
			} else {
				holder.tvNumber.setText(position + 1 + ".");
				holder.tvApp.setText(listApp.get(position));
				holder.tvMinute.setText(String.valueOf(list.get(position))
						+ " Minutes");
			}
		} else {
			// Placeholder row: white "No Data..." text with the rank and minutes cleared.
			holder.tvApp.setTextColor(Color.WHITE);
			holder.tvApp.setText("No Data...");			
			vi.setBackgroundColor(Color.TRANSPARENT);
			holder.tvMinute.setText("");
			holder.tvNumber.setText("");
		}

		return vi;
	}

	public static class ViewHolder {

		public TextView tvNumber;
		public TextView tvApp;
		public TextView tvMinute;
	}
}
