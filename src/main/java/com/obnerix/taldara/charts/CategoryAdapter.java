/*
 * Binds two parallel lists, minute totals and app labels, to ListView rows, one row per index.
 * Each row shows the label, a minute count with a singular or plural unit, and a color swatch
 * picked from a fixed palette by row position. When the minutes list is empty it reports one row
 * that reads "No Data..." instead. The ViewHolder caches the three child views on each inflated
 * row, so recycled rows skip the lookups.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.taldara.R;

import java.util.List;

public class CategoryAdapter extends BaseAdapter {

	private Activity activity;
	public List<Long> list;
	public List<String> listApp;
	private LayoutInflater inflater = null;
	MainActivity act;

	/**
	 * Six swatch colors, indexed directly by row position.
	 */
	int[] colorr = { Color.parseColor("#FF0000"), Color.parseColor("#0000FF"),
			Color.parseColor("#FFBF00"), Color.parseColor("#FFFF00"),
			Color.parseColor("#00EE00"), Color.parseColor("#008B00") };

	public CategoryAdapter(Activity context, List<Long> list,
			List<String> listApp) {
		this.activity = context;
		this.list = list;
		this.listApp = listApp;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		Log.e("List size :", String.valueOf(list.size()));
		Log.e("List App size :", String.valueOf(listApp.size()));
	}

	public int getCount() {
		// Reports one row for an empty list so getView can draw the placeholder, otherwise one row
		// per minutes entry; listApp must be at least as long as list.
		return list.size() <= 0 ? 1 : list.size();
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
			vi = inflater.inflate(R.layout.listcategory, null);

			holder = new ViewHolder();
			holder.tvApp = (TextView) vi.findViewById(R.id.tvApp);
			holder.tvMinutes = (TextView) vi.findViewById(R.id.tvMinutes);
			holder.imageColor = (ImageView) vi.findViewById(R.id.imageView1);
			vi.setTag(holder);
		} else {
			holder = (ViewHolder) vi.getTag();

		}

		if (list.size() > 0 && listApp.size() > 0) {
			// Values 0 and 1 take the singular unit, so 1 shows "1 Minute" and 2 shows "2
			// Minutes".
			if (list.get(position) == 0 || list.get(position) == 1) {
				holder.tvApp.setText(listApp.get(position));
				holder.tvMinutes.setText(String.valueOf(list.get(position))
						+ " Minute");
				holder.imageColor.setBackgroundColor(colorr[position]);
				holder.imageColor.setColorFilter(colorr[position]);
			} else {
				holder.tvApp.setText(listApp.get(position));
				holder.tvMinutes.setText(String.valueOf(list.get(position))
						+ " Minutes");
				holder.imageColor.setBackgroundColor(colorr[position]);
				holder.imageColor.setColorFilter(colorr[position]);
			}
		} else {
			// Placeholder row: blank minutes, transparent background and no swatch.
			holder.tvApp.setText("No Data...");
			holder.tvMinutes.setText("");
			vi.setBackgroundColor(Color.TRANSPARENT);
			holder.imageColor.setVisibility(View.GONE);
		}

		return vi;
	}

	public static class ViewHolder {

		public TextView tvApp;
		public TextView tvMinutes;
		public ImageView imageColor;

	}
}
