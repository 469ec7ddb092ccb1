/*
 * Shows tracked apps and rejected packages in one ListView. onCreate loads both lists from the
 * database once and shows the tracked list first. Each button then sets a new ApplistAdapter over
 * its list.
 */
package com.obnerix.mymoblieday;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.obnerix.taldara.database.DatabaseHandler;
import com.obnerix.taldara.database.TableApplication;
import com.obnerix.taldara.database.TableReject;
import com.taldara.R;

import java.util.ArrayList;
import java.util.List;

public class AppListActivity extends Activity {

	Button register, reject;
	ListView listView;
	/**
	 * Tracked entries are shown as "name  (category)", while rejectList holds bare package names.
	 */
	ArrayList<String> appList = new ArrayList<String>();
	ArrayList<String> rejectList = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.applist);

		register = (Button) findViewById(R.id.register);
		reject = (Button) findViewById(R.id.reject);
		listView = (ListView) findViewById(R.id.listView);

		// The listeners only read appList and rejectList. Both are filled further down in
		// onCreate, before any click can be handled.
		register.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ApplistAdapter ala = new ApplistAdapter(AppListActivity.this,
						appList);
				listView.setAdapter(ala);
			}
		});

		reject.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ApplistAdapter ala = new ApplistAdapter(AppListActivity.this,
						rejectList);
				listView.setAdapter(ala);
			}
		});

		DatabaseHandler db = new DatabaseHandler(AppListActivity.this);
		List<TableApplication> applicationList = db.getAllApps();
		for (TableApplication ta : applicationList) {
			// The app's own package is left out of the tracked list, compared ignoring case.
			if (!ta.getPackageName().equalsIgnoreCase(getPackageName())) {
				appList.add(ta.getAppName() + "  (" + ta.getCategory() + ")");
			}
		}
		List<TableReject> rejectedAppList = db.getAllRejectedApps();
		for (TableReject tr : rejectedAppList) {
			rejectList.add(tr.getPackageName());
		}
		ApplistAdapter ala = new ApplistAdapter(AppListActivity.this, appList);
		listView.setAdapter(ala);
		// db is closed only after both queries, because each list is built from the rows that were
		// read.
		db.close();
	}

}
