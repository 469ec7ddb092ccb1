/*
 * Loads the stored applications from the database, sorts them by name and drops any whose package
 * is no longer installed. The remaining names are shown in a list, and tapping one opens
 * MainActivity with that entry's package name and app name as extras. appArray and packArray are
 * parallel lists that stay aligned by index through loading, sorting and filtering.
 */
package com.obnerix.taldara.charts;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obnerix.taldara.database.DatabaseHandler;
import com.taldara.R;

import java.util.ArrayList;
import java.util.Collections;

/* A CLASS TO DISPLAY ALL THE INSTALLED APPLICATIONS FROM DATABASE */
public class SelectApp extends Activity {

	ListView lv;
	String appName;
	String packageName;
	Cursor data;
	ArrayAdapter<String> adapter;
	/**
	 * Index k here and in packArray describe the same application, so every swap or removal must
	 * touch both lists.
	 */
	ArrayList<String> appArray;
	ArrayList<String> packArray;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_app);
		
		appArray = new ArrayList<String>();
		packArray = new ArrayList<String>();
		lv = (ListView) findViewById(R.id.lvApp);
		DatabaseHandler handle = new DatabaseHandler(this);
		
		/* FETCHING ALL THE APPLICATIONS AND PACKAGENAME AND STORE THEM IN TWO ARRAYLISTS */
		data = handle.getApplication();
		if (data != null) {
			data.moveToFirst();
			while (!data.isAfterLast()) {
				appName = data.getString(1);
				appArray.add(appName);
				packageName = data.getString(0);
				packArray.add(packageName);
				data.moveToNext();
			}
			data.close();
		}
		handle.close();
		// Sorting runs before the filter, so each removal keeps the two lists sorted and aligned.
		bubbleSortAscending();
		for(int q=0;q<appArray.size();q++){
			boolean appInstalled=appInstalledOrNot(packArray.get(q));
			if(!appInstalled){
				appArray.remove(q);
				packArray.remove(q);
				// Steps back because remove shifts later items down. If index 2 is removed, the
				// old index 3 moves to 2 and must still be checked.
				q--;
			}
		}
		
		/*USING ARRAY ADAPTER TO CREATE THE LIST*/
		adapter = new ArrayAdapter<String>(this, R.layout.textsize, appArray);
		lv.setAdapter(adapter);
		
		/* WHEN THE USER CLICKS ANY OF THE APPLICATION IN THE LIST */
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {

				/* IT WILL GO THE MAIN ACTIVITY CLASS AND THE APPLICATION NAME AND PACKAGENAME IS PASSED THERE*/
				Intent i = new Intent(SelectApp.this, MainActivity.class);
				// arg2 is the tapped row, which matches the index in packArray because the adapter
				// shows appArray in the same order.
				i.putExtra("packageName", packArray.get(arg2));
				i.putExtra("appName", appArray.get(arg2));
				startActivity(i);
			}
		});
	}
	public void bubbleSortAscending() {
		
		// Each pass leaves at position in the name that sorts last among positions 0 to in,
		// ignoring case. For [b, c, a], in=2 swaps with b, then with c, giving [a, b, c].
		for (int in=appArray.size()-1;in>0; in--) {
			for (int bub=0;bub<in; bub++) {
				if (appArray.get(in).compareToIgnoreCase(appArray.get(bub))<0) {
					Collections.swap(appArray, in, bub);
					Collections.swap(packArray, in, bub);
				}
			}
		}
	}
	public static class ViewHolder {
		public TextView tvNumber;
		public TextView tvApp;
		public TextView tvMinute;
	}
	/**
	 * Returns true when the package manager finds the package, and false on NameNotFoundException.
	 */
	private boolean appInstalledOrNot(String packageName) {
		PackageManager packageManager = getPackageManager();
		boolean app_installed = false;
		try {
			packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
			app_installed = true;
		}
		catch (PackageManager.NameNotFoundException e) {
			app_installed = false;
		}
		return app_installed ;
	}
}
