/*
 * Builds a weekly ranking of app usage from the database and shows it least used first. Each load
 * seeds pieData with every known package at zero minutes and adds each day's rounded minutes per
 * package. It then drops uninstalled packages that had no time, sorts ascending and resolves
 * display names from the appData cursor. Equal totals are ordered by name into transferMinut and
 * transferName, which feed ListAdapter. cal1 carries the week position between loads, and onClick
 * reseeds and clears the shared lists before previousWeek or nextWeek step it.
 */
package com.obnerix.taldara.charts;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.obnerix.taldara.database.DatabaseHandler;
import com.taldara.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Lists per-app weekly minutes in ascending order, least used first, and shows at most ten
 * through ListAdapter. The buttons step one week back or forward.
 */
public class FlopTen extends Activity implements View.OnClickListener {

	/* Object Declaration */

	Cursor appData;
	/**
	 * Cursor over one day's usage rows; it is replaced for each day queried and closed once its
	 * rows are summed.
	 */
	Cursor data;
	CursorLoader cursorLoader;
	LoaderManager loadermanager;
	FlopTen myActivity = null;
	ImageButton prev, next;

	/* Global Variable declaration */

	SimpleDateFormat sdf1;
	TextView dateDisplay;

	ListView lv;
	static int weekOfYear = 0;
	/**
	 * Week position: after each load it points at the Monday of the shown week, which previousWeek
	 * and nextWeek step from.
	 */
	Calendar cal1;

	String startDate, endDate;

	List<Long> list; // List<Long> represents values of minutes
	List<String> listApp; // List<String> represents package names of the applications
	/**
	 * Copy of list after the ascending sort; it is the input to the tie-ordering pass.
	 */
	List<Long> minut;
	/**
	 * Final minutes in display order; the adapter keeps this same list object, so it is cleared
	 * and refilled before each new adapter.
	 */
	List<Long> transferMinut;
	/**
	 * Display names aligned index by index with list and minut.
	 */
	List<String> nameApp;
	List<String> transferName;
	/**
	 * Package name to total minutes for the week being built; keys come from appData seeding and
	 * from daily rows.
	 */
	HashMap<String, Long> pieData;
	ListAdapter adapter;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.flopten);
 
		lv = (ListView) findViewById(R.id.lvFlop);
		prev = (ImageButton) findViewById(R.id.bPreviousWeek);
		next = (ImageButton) findViewById(R.id.bNextWeek);
		dateDisplay = (TextView) findViewById(R.id.tvDateDisplay);

		pieData = new HashMap<String, Long>();
		nameApp = new ArrayList<String>();
		minut = new ArrayList<Long>();
		transferMinut = new ArrayList<Long>();
		transferName = new ArrayList<String>();

		prev.setOnClickListener(this);
		next.setOnClickListener(this);
		cal1 = Calendar.getInstance();
		sdf1 = new SimpleDateFormat("dd-MM-yyyy", Locale.UK);
		DatabaseHandler handle = new DatabaseHandler(this);

		// This cursor stays open until the activity is destroyed. It is rewound and rescanned for
		// reseeding and for name lookups.
		appData = handle.getApplication();

		// Seeds every known package with zero minutes, so apps with no usage this week can still
		// be listed.
		while (!appData.isAfterLast()) {
			pieData.put(appData.getString(0), 0L);
			appData.moveToNext();
		}

		Calendar myCal = Calendar.getInstance();

		// The year the week belongs to: the last days of December can be in week 1 of the next.
		int year = myCal.getWeekYear();
		int week = myCal.get(Calendar.WEEK_OF_YEAR);

		/* Check Which day is current day */

		int dayOfWek = myCal.get(Calendar.DAY_OF_WEEK);
		// Moves myCal to the Sunday that ends this week: set to Saturday, then add a day. For
		// example, a Wednesday becomes the following Sunday; a Sunday stays as it is.
		if (dayOfWek != Calendar.SUNDAY) {
			myCal.set(Calendar.DAY_OF_WEEK, Calendar.SATURDAY);
			myCal.add(Calendar.DAY_OF_YEAR, 1);
		}

		endDate = sdf1.format(myCal.getTime());

		// Counts entries for the week ending on that Sunday; a zero count drops the zero seeds, so
		// only packages found in daily rows are listed.
		int cn = handle.getWeeklyEntryFromMain(myCal);
		Log.e("Returned Count value is :", String.valueOf(cn));
		if (cn == 0)
			pieData.clear();

		int currDay = cal1.get(Calendar.DAY_OF_WEEK);

		// Pins cal1 to this week in the same week-year computed above, keeping the current day of
		// week.
		cal1.set(Calendar.WEEK_OF_YEAR, week);
		cal1.set(Calendar.YEAR, year);

		// Saturday and Sunday both start the loop from the Sunday that ends the week, as day 8;
		// Saturday first moves forward one day to reach it.
		if (currDay == Calendar.SATURDAY) {
			cal1.add(Calendar.DAY_OF_YEAR, 1);
			currDay = 8;
		}

		if (currDay == Calendar.SUNDAY)
			currDay = 8;

		// Walks back one day per step from the current day to Monday, querying each day; on a
		// Wednesday it reads Wednesday, Tuesday and Monday. cal1 ends on Monday, which the week
		// buttons rely on.
		for (int i = currDay; i >= Calendar.MONDAY; i--) {
			if (i != currDay)
				cal1.add(Calendar.DAY_OF_YEAR, -1);
			if (i == Calendar.MONDAY)
				startDate = sdf1.format(cal1.getTime());
			String currentDate = sdf1.format(cal1.getTime());
			int dt = cal1.get(Calendar.DAY_OF_MONTH);
			// Calendar months are zero-based, so the query key uses month + 1; the key is
			// day-month-year without zero padding, unlike the dd-MM-yyyy label.
			int mon = cal1.get(Calendar.MONTH);
			if (mon == 12)
				mon = 1;
			else
				mon += 1;
			int yr = cal1.get(Calendar.YEAR);

			String newDate = String.valueOf(dt) + "-" + mon + "-" + yr;
			data = handle.getWeeklyCategoryFromMain(newDate);

			String packageName = "";
			long minutes = 0;

			if (data != null) {
				// Column 2 holds the package and column 3 holds usage in milliseconds as text.
				// Rounding: 90000 ms is 1.5, which becomes 2 minutes.
				data.moveToFirst();

				while (!data.isAfterLast()) {
					if (data != null) {
						try {
							packageName = data.getString(2);
							// stored usage is in milliseconds, converted to minutes
							minutes = Math.round(Long.parseLong(data.getString(3)) / 60000.0F);
						} catch (Exception e) {
							e.printStackTrace();
						}

						long min = 0;

						// Packages missing from the seed start from 0 and are added.
						if (pieData.get(packageName) != null)
							min = pieData.get(packageName);
				
						// Adds to any earlier total, so a package seen on several days sums: 3
						// minutes then 4 gives 7.
						min = min + minutes;
						pieData.put(packageName, min);
					}

					data.moveToNext();

				}
				data.close();
			}
		}

		// Shows the Monday and Sunday dates on two lines.
		dateDisplay.setText(startDate + "-" + "\n" + endDate);

		// Both lists come from the same map with no change between, so index q in list pairs with
		// index q in listApp.
		list = new ArrayList<Long>(pieData.values());
		listApp = new ArrayList<String>(pieData.keySet());

		// Removes packages that are not installed and had no time this week; q-- revisits the
		// index the next entry slid into.
		for (int q = 0; q < list.size(); q++) {
			boolean installed = appInstalledOrNot(listApp.get(q));
			long min = list.get(q);
			if (installed == false && min == 0) {
				list.remove(q);
				listApp.remove(q);
				q--;
			}
		}

		// Leaves list ascending, with listApp swapped in step.
		sort();

		// Resolves each key to its display name from column 1, one name per key, so nameApp stays
		// index-aligned with list.
		for (int i = 0; i < listApp.size(); i++) {
			if (appData != null)
				appData.moveToFirst();
			String name = listApp.get(i);

			while (!appData.isAfterLast()) {

				// Column 0 holds the package key and column 1 its display name.
				if (appData.getString(0).equals(name)) {
					nameApp.add(appData.getString(1));
					break;
				}

				appData.moveToNext();
			}
			// A key without its row is shown under the key itself.
			if (nameApp.size() == i)
				nameApp.add(name);
		}

		for (int s = 0; s < list.size(); s++)
			minut.add(list.get(s));

		for (int loop = 0; loop < list.size(); loop++) {
			Log.e("Value at :" + String.valueOf(loop),
					"Package Name:" + nameApp.get(loop) + "---- Minutes :"
							+ String.valueOf(minut.get(loop)));
		}

		Log.e("size of Minuts :", String.valueOf(minut.size()));

		// Groups equal totals: list is ascending, so equal values sit together and counting
		// matches over the whole list gives the run length from s. With minut [0,0,3] and names b,
		// a, c, s=0 counts 2, so sort(0,1) appends a then b; then s=2 counts 1 and appends c.
		for (int s = 0; s < minut.size();) {
			long compareValue = minut.get(s);
			int cntVal = 0;
			for (int d = 0; d < minut.size(); d++) {
				if (compareValue == minut.get(d))
					cntVal++;
			}
			if (cntVal>1)	{
				sort(s, s + cntVal-1);
			s=s+cntVal;
			}			
			else if (cntVal == 1) {
				transferMinut.add(minut.get(s));
				transferName.add(nameApp.get(s));
				s++;
			}
		}

		myActivity = this;
		// The adapter draws at most ten rows, so only the ten smallest totals appear.
		adapter = new ListAdapter(myActivity, transferMinut, transferName);
		lv.setAdapter(adapter);
		if (handle != null)
			handle.close();
	}

	/**
	 * Orders list descending by swapping any later larger value into slot i, mirroring each swap
	 * in listApp, then reverses both so they end ascending: [5,2,9] becomes [9,5,2], then [2,5,9].
	 * The reversal also runs for zero or one entries, where it changes nothing.
	 */
	public void sort() {
		if (list.size() > 1) // If there are 1 length data then No Need to sort,just display that...
		{
			for (int i = 0; i < list.size() - 1; i++) {
				for (int j = i + 1; j < list.size(); j++) {
					if (list.get(i) < list.get(j)) {
						Collections.swap(list, i, j);
						Collections.swap(listApp, i, j);
					}
				}
			}
		}
		Collections.reverse(list);
		Collections.reverse(listApp);
	}

	/**
	 * Copies the equal-minute run from start to end inclusive out of minut and nameApp, orders it
	 * by name ignoring case, and appends it to transferMinut and transferName. The swap loop
	 * leaves names descending and the reverse makes them ascending, so b, A becomes A, b. Callers
	 * must pass indexes inside minut.
	 */
	public void sort(int start, int end) {
		Log.e("Start Value is : " + String.valueOf(start), " End Value is :\t"
				+ String.valueOf(end));		
		List<Long> tempMinut = new ArrayList<Long>();
		List<String> tempName = new ArrayList<String>();

		

		Log.e("minut size in sort function is :", String.valueOf(minut.size()));		
		
		for (int s = start; s <= end; s++) {
			tempMinut.add(minut.get(s));
			tempName.add(nameApp.get(s));
		}

		for (int dim = 0; dim < tempMinut.size(); dim++) {
			Log.e("coping at index " + String.valueOf(dim), "Application :"
					+ String.valueOf(tempName.get(dim)) + " ---- Minutes of :"
					+ String.valueOf(tempMinut.get(dim)));
		}

		for (int i = 0; i < tempMinut.size() - 1; i++) {
			for (int j = i + 1; j < tempMinut.size(); j++) {
				if (tempName.get(i).compareToIgnoreCase(tempName.get(j)) < 0) {
					Collections.swap(tempMinut, i, j);
					Collections.swap(tempName, i, j);
				}
			}
		}

		for (int l = 0; l < tempMinut.size(); l++) {
			Log.e("Minute at " + String.valueOf(l),
					String.valueOf(tempMinut.get(l)));
		}

		Collections.reverse(tempMinut);
		Collections.reverse(tempName);
		Log.e("After Reversing the list", "-----------------------------");	

		for (int l = 0; l < tempMinut.size(); l++) {
			transferMinut.add(tempMinut.get(l));
			transferName.add(tempName.get(l));
		}
		tempMinut.clear();
		tempName.clear();
	}

	/**
	 * Loads the week before the one whose Monday cal1 holds. Stepping back seven days, the first
	 * step lands on the prior Sunday, which becomes endDate and the count date. The last step
	 * lands on the prior Monday, which becomes startDate and is where cal1 stays. Summing,
	 * filtering, sorting, naming and tie ordering then repeat as in onCreate, so onClick must
	 * reseed pieData and clear the lists first.
	 */
	@SuppressLint("NewApi")
	public void previousWeek() {

		/* Calling Database Helper to use function */
		DatabaseHandler handle = new DatabaseHandler(this);

		for (int i = 7; i >= 1; i--) {
			cal1.add(Calendar.DAY_OF_YEAR, -1);
			if (i == 1)
				startDate = sdf1.format(cal1.getTime());
			if (i == 7) {
				endDate = sdf1.format(cal1.getTime());
				int cn = handle.getWeeklyEntryFromMain(cal1);
				Log.e("Returned Count value is :", String.valueOf(cn));
				if (cn == 0)
					pieData.clear();
			}
			System.out.println(sdf1.format(cal1.getTime()));
			int dt = cal1.get(Calendar.DAY_OF_MONTH);
			int mon = cal1.get(Calendar.MONTH);
			if (mon == 12)
				mon = 1;
			else
				mon += 1;
			int yr = cal1.get(Calendar.YEAR);

			String newDate = String.valueOf(dt) + "-" + String.valueOf(mon)
					+ "-" + String.valueOf(yr);
			System.out.println(newDate);

			data = handle.getWeeklyCategoryFromMain(newDate);

			String packageName = "";
			long minutes = 0;

			if (data != null) {
				data.moveToFirst();

				while (!data.isAfterLast()) {
					if (data != null) {
						try {
							packageName = data.getString(2);
							// stored usage is in milliseconds, converted to minutes
							minutes = Math.round(Long.parseLong(data.getString(3)) / 60000.0F);
						} catch (Exception e) {
							e.printStackTrace();
						}

						long min = 0;

						if (pieData.get(packageName) != null)
							min = pieData.get(packageName);

						min = min + minutes;
						pieData.put(packageName, min);
					}

					data.moveToNext();
		}
				data.close();
			} else {
				Log.e("nuulllll", "nulllll");
				Log.e("size of pieData is :", String.valueOf(pieData.size()));
			}

		}

		dateDisplay.setText(startDate + "-" + "\n" + endDate);
		list = new ArrayList<Long>(pieData.values());
		listApp = new ArrayList<String>(pieData.keySet());

		for (int q = 0; q < list.size(); q++) {
			boolean installed = appInstalledOrNot(listApp.get(q));
			long min = list.get(q);
			if (installed == false && min == 0) {
				list.remove(q);
				listApp.remove(q);
				q--;
			}
		}
		sort();

		for (int i = 0; i < listApp.size(); i++) {
			if (appData != null)
				appData.moveToFirst();
			String name = listApp.get(i);

			while (!appData.isAfterLast()) {

				if (appData.getString(0).equals(name)) {
					nameApp.add(appData.getString(1));
					break;
				}

				appData.moveToNext();
	}
			if (nameApp.size() == i)
				nameApp.add(name);
		}

		for (int s = 0; s < list.size(); s++)
			minut.add(list.get(s));

		Log.e("size of Minuts :", String.valueOf(minut.size()));

		for (int s = 0; s < minut.size();) {
			long compareValue = minut.get(s);
			int cntVal = 0;
			for (int d = 0; d < minut.size(); d++) {
				if (compareValue == minut.get(d))
					cntVal++;
			}
			if (cntVal>1) {
				sort(s, s + cntVal - 1);
				s = s + cntVal;
			}
			else if (cntVal == 1) {
				transferMinut.add(minut.get(s));
				transferName.add(nameApp.get(s));
				s++;
			}
		}

		myActivity = this;
		adapter = new ListAdapter(myActivity, transferMinut, transferName);
		lv.setAdapter(adapter);

		if (handle != null)
			handle.close();
	}

	/**
	 * Works like previousWeek, but onClick first moves cal1 forward 14 days. The seven steps back
	 * then cover the next week: Monday +13 (that week's Sunday) becomes endDate and Monday +7
	 * becomes startDate, leaving cal1 on that Monday.
	 */
	@SuppressLint("NewApi")
	public void nextWeek() {

		/* Calling Database Helper to use function */
		DatabaseHandler handle = new DatabaseHandler(this);

		for (int i = 7; i >= 1; i--) {
			cal1.add(Calendar.DAY_OF_YEAR, -1);
			if (i == 1)
				startDate = sdf1.format(cal1.getTime());
			if (i == 7) {
				endDate = sdf1.format(cal1.getTime());
				int cn = handle.getWeeklyEntryFromMain(cal1);
				Log.e("Returned Count value is :", String.valueOf(cn));
				if (cn == 0)
					pieData.clear();
			}
			System.out.println(sdf1.format(cal1.getTime()));
			int dt = cal1.get(Calendar.DAY_OF_MONTH);
			int mon = cal1.get(Calendar.MONTH);
			if (mon == 12)
				mon = 1;
			else
				mon += 1;
			int yr = cal1.get(Calendar.YEAR);

			String newDate = String.valueOf(dt) + "-" + String.valueOf(mon)
					+ "-" + String.valueOf(yr);
			System.out.println(newDate);

			data = handle.getWeeklyCategoryFromMain(newDate);

			String packageName = "";
			long minutes = 0;

			if (data != null) {
				data.moveToFirst();

				while (!data.isAfterLast()) {
					if (data != null) {
						try {
							packageName = data.getString(2);
							// stored usage is in milliseconds, converted to minutes
							minutes = Math.round(Long.parseLong(data.getString(3)) / 60000.0F);
						} catch (Exception e) {
							e.printStackTrace();
						}

						long min = 0;

						if (pieData.get(packageName) != null)
							min = pieData.get(packageName);

						min = min + minutes;
						pieData.put(packageName, min);
					}
					data.moveToNext();					
				}
				data.close();
			} else
				Log.e("size of pieData is :", String.valueOf(pieData.size()));
		}

		dateDisplay.setText(startDate + "-" + "\n" + endDate);
		list = new ArrayList<Long>(pieData.values());
		listApp = new ArrayList<String>(pieData.keySet());

		for (int q = 0; q < list.size(); q++) {
			boolean installed = appInstalledOrNot(listApp.get(q));
			long min = list.get(q);
			if (installed == false && min == 0) {
				list.remove(q);
				listApp.remove(q);
				q--;
			}
		}

		sort();

		for (int i = 0; i < listApp.size(); i++) {
			if (appData != null)
				appData.moveToFirst();
			String name = listApp.get(i);

			while (!appData.isAfterLast()) {

				if (appData.getString(0).equals(name)) {
					nameApp.add(appData.getString(1));
					break;
				}

				appData.moveToNext();
			}
			if (nameApp.size() == i)
				nameApp.add(name);
		}

		for (int s = 0; s < list.size(); s++)
			minut.add(list.get(s));

		Log.e("size of Minuts :", String.valueOf(minut.size()));

		for (int s = 0; s < minut.size();) {
			long compareValue = minut.get(s);
			int cntVal = 0;
			for (int d = 0; d < minut.size(); d++) {
				if (compareValue == minut.get(d))
					cntVal++;
			}
			if (cntVal>1) {
				sort(s, s + cntVal - 1);
				s = s + cntVal;
			}
			else if (cntVal == 1) {
				transferMinut.add(minut.get(s));
				transferName.add(nameApp.get(s));
				s++;
			}
		}
		myActivity = this;
		adapter = new ListAdapter(myActivity, transferMinut, transferName);
		lv.setAdapter(adapter);

		if (handle != null)
			handle.close();
	}
	/**
	 * getPackageInfo throws NameNotFoundException for a package that is not installed, which maps
	 * to false.
	 */
	private boolean appInstalledOrNot(String packageName) {
		PackageManager pm = getPackageManager();
		boolean app_installed = false;
		try {
			pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
			app_installed = true;
		} catch (PackageManager.NameNotFoundException e) {
			app_installed = false;
		}
		return app_installed;
	}
	/**
	 * Each button clears every accumulated list and reseeds pieData with zeros from appData before
	 * loading, since previousWeek and nextWeek only add to them.
	 */
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.bPreviousWeek:
			DatabaseHandler handle = new DatabaseHandler(this);
			pieData.clear();
			minut.clear();			
			nameApp.clear();
			transferMinut.clear();
			transferName.clear();

			if (appData != null) 
				appData.moveToFirst();
			else
				Log.e("AppData cursor is null", "Cursor null");
			while (!appData.isAfterLast()) {
				pieData.put(appData.getString(0), 0L);
				appData.moveToNext();
			}

			previousWeek();
			break;

			case R.id.bNextWeek:
				// Moves 14 days ahead so that nextWeek's seven steps back land on the following
				// week.
				cal1.add(Calendar.DAY_OF_YEAR, 14);
				handle = new DatabaseHandler(this);
				pieData.clear();
				minut.clear();
				nameApp.clear();
				transferMinut.clear();
				transferName.clear();

				if (appData != null) 
					appData.moveToFirst();
				else
					Log.e("AppData cursor is null", "Cursor null");

				while (!appData.isAfterLast()) {
					pieData.put(appData.getString(0), 0L);
					appData.moveToNext();
				}

				nextWeek();
					
				break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the name cursor that every load rescans.
		appData.close();
	}
}
