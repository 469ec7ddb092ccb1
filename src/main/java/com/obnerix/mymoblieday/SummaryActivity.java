/*
 * Shows one day's app usage summary. It loads the tracked rows for a date from the database on a
 * background task and groups their minutes by category. GetListDataTask runs createGroupList off
 * the main thread. When that finishes, it builds an expandable category view and a flat
 * name/minutes list from the same grouped data. The saved display mode picks which of the two
 * views is visible, and the dialog lets the user switch modes and saves the choice. Sharing
 * captures the summary layout as a JPEG and hands its URI to a chooser.
 */
package com.obnerix.mymoblieday;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.antonyt.infiniteviewpager.TypefaceTextView;
import com.obnerix.taldara.database.DatabaseHandler;
import com.obnerix.taldara.database.TableApplication;
import com.obnerix.taldara.database.TableCategory;
import com.obnerix.taldara.database.TableMain;
import com.obnerix.taldara.database.TableTime;
import com.taldara.R;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class SummaryActivity extends Activity {
	ExpandableListView expListView;
	ListView listView;
	/**
	 * The two display modes other than the current one; the dialog shows these and its click
	 * handler indexes into them.
	 */
	String[] otherModes = null;
	List<String> groupCategory;
	List<String> groupTime;
	/**
	 * Keyed by category name; each value lists the display names of apps in that category, in the
	 * same order as the minutes in the matching timeCollection entry.
	 */
	Map<String, List<String>> categoryCollection;
	/**
	 * Keyed by the group's position as a string ("0", "1", ...), not by name, so entry i lines up
	 * with groupTime.get(i) and groupCategory.get(i).
	 */
	Map<String, List<String>> timeCollection;
	/**
	 * Parallel to timeList: index i in both lists refers to the same app, so every sort swaps both
	 * lists together.
	 */
	ArrayList<String> dataList;
	ArrayList<String> timeList;
	CustomAdapter adapter;
	List<TableMain> mainList;
	TypefaceTextView totalTimeView;
	String date;
	String day;
	String timeString;
	TypefaceTextView dayOfSummary;
	ImageView summaryTitle;
	Button categoryButton;
	Button share;
	RelativeLayout summaryLayout;
	/**
	 * A null default lets onPostExecute detect a display mode that was never saved.
	 */
	private static final String DEFAULT_DISPLAY = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.summary_activity);
		categoryCollection = new LinkedHashMap<String, List<String>>();
		timeCollection = new LinkedHashMap<String, List<String>>();
		expListView = (ExpandableListView) findViewById(R.id.laptop_list);
		listView = (ListView) findViewById(R.id.listView);
		totalTimeView = (TypefaceTextView) findViewById(R.id.total_time);
		dayOfSummary = (TypefaceTextView) findViewById(R.id.day_of_summary);
		summaryTitle = (ImageView) findViewById(R.id.summary_title);
		share = (Button) findViewById(R.id.share);
		summaryLayout = (RelativeLayout) findViewById(R.id.summary_layout);
		Intent intent = getIntent();
		day = intent.getStringExtra("day");
		date = intent.getStringExtra("date");
		// Extras arrive when the screen is opened from the notification; otherwise the summary
		// falls back to the current day and date.
		if (day != null || date != null) {
			Log.e("Test", "day != null && date != null");
		} else {
			Calendar cal = Calendar.getInstance();
			day = Utility.getDay(cal);
			date = Utility.formatDate(cal);
		}
		DatabaseHandler db = new DatabaseHandler(this);
		// The time row for the date supplies the start/end range shown above the summary; when
		// there is none, getTimeString gives an empty string.
		TableTime time = db.getTimeFromTimeTable(date);
		db.close();
		timeString = getTimeString(time);
		categoryButton = (Button) findViewById(R.id.category_button);
		share.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// getUri returns null when the image file could not be opened, and then nothing is
				// shared.
				Uri imageUri = getUri();
				if (imageUri != null)
					sharePhoto(imageUri);
			}
		});
		categoryButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showListDialog();
			}
		});
		// Loading runs off the main thread, and the list fields stay unset until the task
		// finishes, so the buttons that use them are made visible only in onPostExecute.
		GetListDataTask task = new GetListDataTask();
		task.execute();

	}

	@SuppressLint("CommitPrefEdits")
	void showListDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		final SharedPreferences settings = getSharedPreferences(
				getString(R.string.appSettings), Context.MODE_PRIVATE);
		settings.edit();
		String disp = settings.getString(getString(R.string.Display),
				DEFAULT_DISPLAY);
		// The menu offers the two modes other than the saved one; for example, saved "Name" yields
		// Category and Duration.
		if (disp.equalsIgnoreCase("Category")) {
			otherModes = new String[] { "Name", "Duration" };
		} else if (disp.equalsIgnoreCase("Name")) {
			otherModes = new String[] { "Category", "Duration" };
		} else if (disp.equalsIgnoreCase("Duration")) {
			otherModes = new String[] { "Category", "Name" };
		}
		builder.setTitle("Summary by");
		builder.setItems(otherModes, new DialogInterface.OnClickListener() {
			// These are read once, when the listener is created, and reused on every click.
			SharedPreferences settings = getSharedPreferences(
					getString(R.string.appSettings), Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// which indexes the array given to setItems; otherModes is replaced only after
				// this read, so the index matches what was shown.
				String listBy = otherModes[which];
				if (listBy.equalsIgnoreCase("Category")) {
					otherModes = new String[] { "Name", "Duration" };
					editor.putString(getString(R.string.Display), "Category");
					editor.commit();
					// Switching to the category view needs no re-sort, because the expandable list
					// has its own grouped data; only visibility flips.
					if (expListView.getVisibility() == View.INVISIBLE) {
						expListView.setVisibility(View.VISIBLE);
						listView.setVisibility(View.INVISIBLE);
					}
				} else if (listBy.equalsIgnoreCase("Name")) {
					otherModes = new String[] { "Category", "Duration" };
					editor.putString(getString(R.string.Display), "Name");
					editor.commit();
					// The two parallel lists are reordered in place, then the adapter is notified
					// to redraw.
					sortDataByName();
					listView.setVisibility(View.VISIBLE);
					expListView.setVisibility(View.INVISIBLE);
					adapter.notifyDataSetChanged();
				} else if (listBy.equalsIgnoreCase("Duration")) {
					otherModes = new String[] { "Category", "Name" };
					editor.putString(getString(R.string.Display), "Duration");
					editor.commit();
					sortDataByTime();
					listView.setVisibility(View.VISIBLE);
					expListView.setVisibility(View.INVISIBLE);
					adapter.notifyDataSetChanged();
				}
			}
		});
		// With cancel disabled, the dialog closes only through a choice.
		builder.setCancelable(false);
		builder.show();
	}

	void sharePhoto(Uri uri) {
		try {
			Intent shareIntent = new Intent(Intent.ACTION_SEND);
			// With a wildcard image type, the chooser lists apps that accept a shared image
			// stream.
			shareIntent.setType("image/*");
			shareIntent.putExtra(Intent.EXTRA_STREAM, uri);

			startActivity(Intent.createChooser(shareIntent, "Share via"));

		} catch (Exception e) {
			Log.e(getClass().getSimpleName(), "Error in sharing...");
		}
	}

	/**
	 * Hides the share button, shows the logo and swaps the title so the captured image differs
	 * from the live screen, then restores all three. Each share overwrites
	 * Pictures/TaldaRa.jpg; null when that file cannot be opened.
	 */
	private Uri getUri() {
		ImageView logo = (ImageView) findViewById(R.id.logo);
		logo.setVisibility(View.VISIBLE);
		share.setVisibility(View.GONE);
		summaryTitle.setImageResource(R.drawable.main_title);
		// The drawing cache is enabled only for this capture and is disabled again on both exit
		// paths.
		summaryLayout.setDrawingCacheEnabled(true);
		summaryLayout.buildDrawingCache(true);
		// The bitmap reflects the layout after the logo, button and title changes above.
		Bitmap finalImage = summaryLayout.getDrawingCache(true);
		File path = Environment
				.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		File file = new File(path, "TaldaRa.jpg");
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file);
		} catch (FileNotFoundException e2) {
			e2.printStackTrace();
			// Nothing was written, so the screen is restored and there is nothing to share.
			logo.setVisibility(View.INVISIBLE);
			share.setVisibility(View.VISIBLE);
			summaryTitle.setImageResource(R.drawable.summary_title);
			summaryLayout.setDrawingCacheEnabled(false);
			return null;
		}
		BufferedOutputStream bos = new BufferedOutputStream(fos);
		// Quality 100 is the highest JPEG quality setting.
		finalImage.compress(Bitmap.CompressFormat.JPEG, 100, bos);
		try {
			bos.flush();
			bos.close();
			fos.flush();
			fos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		logo.setVisibility(View.INVISIBLE);
		share.setVisibility(View.VISIBLE);
		summaryTitle.setImageResource(R.drawable.summary_title);
		summaryLayout.setDrawingCacheEnabled(false);

		return Uri.parse("file://" + file.getAbsolutePath());
	}

	class GetListDataTask extends AsyncTask<Void, Void, Void> {
		ProgressDialog dialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = ProgressDialog.show(SummaryActivity.this,
					"Preparing summary", "Please, wait a moment.");
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Runs on a worker thread and fills groupCategory, groupTime and both collections,
			// which onPostExecute then reads on the main thread.
			createGroupList();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			Log.e("GroupCategory", String.valueOf(groupCategory.size()));
			Log.e("CategoryCollection", String.valueOf(categoryCollection.size()));
			Log.e("GroupTime", String.valueOf(groupTime.size()));
			Log.e("TimeCollection", String.valueOf(timeCollection.size()));
			ExpandableListAdapter expListAdapter = new ExpandableListAdapter(
					SummaryActivity.this, groupCategory, categoryCollection,
					groupTime, timeCollection);
			expListView.setAdapter(expListAdapter);

			// Sums the per-category totals; for example, groups of 3 and 12 minutes give 15.
			// Totals of 0 and 1 both take the singular "Minute".
			int totalTime = 0;
			for (int i = 0; i < groupTime.size(); i++) {
				totalTime += Integer.parseInt(groupTime.get(i));
			}
			if (totalTime <= 1) {
				totalTimeView.setText("Total time: " + totalTime + " Minute");
			} else {
				totalTimeView.setText("Total time: " + totalTime + " Minutes");
			}
			final String tempDate = reformatDate(date);
			// With no stored range, only the date line is shown, still preceded by a line break.
			if (!timeString.equalsIgnoreCase("")) {
				dayOfSummary.setText(timeString + ", " + "\n" + tempDate
						+ ", " + day);
			} else {
				dayOfSummary.setText("\n" + tempDate + ", " + day);
			}

			// Flattens the grouped data before the flat adapter is built, so dataList and timeList
			// exist for the sort calls below.
			getAllAppData();
			adapter = new CustomAdapter(SummaryActivity.this, dataList,
					timeList);
			listView.setAdapter(adapter);
			SharedPreferences settings = getSharedPreferences(
					getString(R.string.appSettings), Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			String disp = settings.getString(getString(R.string.Display),
					DEFAULT_DISPLAY);
			// When no mode is saved yet, Category is stored as the default so later dialogs have a
			// mode to exclude.
			if (disp == null) {
				editor.putString(getString(R.string.Display), "Category");
				editor.commit();
				if (expListView.getVisibility() == View.INVISIBLE) {
					expListView.setVisibility(View.VISIBLE);
					listView.setVisibility(View.INVISIBLE);
				}
			} else if (disp.equalsIgnoreCase("Category")) {
				if (expListView.getVisibility() == View.INVISIBLE) {
					expListView.setVisibility(View.VISIBLE);
					listView.setVisibility(View.INVISIBLE);
				}
			} else if (disp.equalsIgnoreCase("Name")) {
				sortDataByName();
				listView.setVisibility(View.VISIBLE);
				expListView.setVisibility(View.INVISIBLE);
				adapter.notifyDataSetChanged();
			} else if (disp.equalsIgnoreCase("Duration")) {
				sortDataByTime();
				listView.setVisibility(View.VISIBLE);
				expListView.setVisibility(View.INVISIBLE);
				adapter.notifyDataSetChanged();
			}
			// The mode and share buttons appear only when at least one app has usage left after
			// filtering.
			if (dataList.size() > 0) {
				categoryButton.setVisibility(View.VISIBLE);
				share.setVisibility(View.VISIBLE);

			}
			if (dialog.isShowing())
				dialog.dismiss();
		}
	}

	/**
	 * Hours arrive as 24-hour strings; for example, hour 14 and minute 5 become "2:05 PM". Hour 12
	 * stays 12 with PM, and hour 0 stays "0" with AM.
	 */
	private String getTimeString(TableTime time) {
		if (time == null) {
			return "";
		} else {
			String sHour = time.getStartHour();
			String sMinute = time.getStartMinute();
			String eHour = time.getEndHour();
			String eMinute = time.getEndMinute();

			String sAMPM = "AM";
			String eAMPM = "AM";
			if (Integer.parseInt(sMinute) < 10) {
				sMinute = "0" + sMinute;
			}
			if (Integer.parseInt(eMinute) < 10) {
				eMinute = "0" + eMinute;
			}

			if (Integer.parseInt(sHour) < 12) {
				sAMPM = "AM";
			} else {
				sAMPM = "PM";
				if (Integer.parseInt(sHour) != 12) {
					sHour = String.valueOf(Integer.parseInt(sHour) - 12);
				}
			}
			if (Integer.parseInt(eHour) < 12) {
				eAMPM = "AM";

			} else {
				eAMPM = "PM";
				if (Integer.parseInt(eHour) != 12) {
					eHour = String.valueOf(Integer.parseInt(eHour) - 12);
				}
			}
			// A whole-day range is shown as midnight to midnight
			if (sHour.equalsIgnoreCase("0") && sMinute.equalsIgnoreCase("01")
					&& sAMPM.equalsIgnoreCase("AM") && eHour.equalsIgnoreCase("11")
					&& eMinute.equalsIgnoreCase("59") && eAMPM.equalsIgnoreCase("PM")) {
				sHour = "12";
				sMinute = "00";
				sAMPM = "AM";

				eHour = "12";
				eMinute = "00";
				eAMPM = "AM";
			}
			return "Start: " + sHour + ":" + sMinute + " " + sAMPM + ",\n"
					+ "End: " + eHour + ":" + eMinute + " " + eAMPM;
		}
	}

	/**
	 * Expects three dash-separated parts and zero-pads the first two when below 10; for example,
	 * "5-3-x" gives "05-03-x". The third part is kept as it is.
	 */
	public String reformatDate(String date) {
		String strings[] = date.split("-");
		String day = strings[0];
		if (Integer.parseInt(strings[0]) < 10) {
			day = "0" + strings[0];
		}
		String month = strings[1];
		if (Integer.parseInt(strings[1]) < 10) {
			month = "0" + strings[1];
		}
		return day + "-" + month + "-" + strings[2];
	}

	public void getAllAppData() {
		dataList = new ArrayList<String>();
		timeList = new ArrayList<String>();
		// Order follows groupCategory, so apps are listed category by category.
		for (String temp : groupCategory) {
			dataList.addAll(categoryCollection.get(temp));
		}
		for (int i = 0; i < groupTime.size(); i++) {
			// timeCollection is keyed by the string of the index, so the i-th key pairs with the
			// i-th category above.
			timeList.addAll(timeCollection.get(i + ""));
		}
	}

	/**
	 * An exchange sort, quadratic in the number of apps. It compares upper-cased names so that
	 * letter case does not affect order, and mirrors each swap in timeList to keep pairs aligned.
	 */
	public void sortDataByName() {
		for (int i = 0; i < dataList.size() - 1; i++) {
			for (int j = i + 1; j < dataList.size(); j++) {
				if (dataList.get(i).toUpperCase(Locale.ENGLISH)
						.compareTo(dataList.get(j).toUpperCase(Locale.ENGLISH)) > 0) {
					Collections.swap(dataList, i, j);
					Collections.swap(timeList, i, j);
				}
			}
		}
	}

	/**
	 * The same exchange sort on the parsed minutes, ascending; for example, [12, 3] becomes [3,
	 * 12], with the names swapped alongside.
	 */
	public void sortDataByTime() {
		for (int i = 0; i < timeList.size() - 1; i++) {
			for (int j = i + 1; j < timeList.size(); j++) {
				if ((Integer.parseInt(timeList.get(i))) > Integer
						.parseInt(timeList.get(j))) {
					Collections.swap(dataList, i, j);
					Collections.swap(timeList, i, j);
				}
			}
		}
	}

	private void createGroupList() {
		groupCategory = new ArrayList<String>();
		groupTime = new ArrayList<String>();
		DatabaseHandler db = new DatabaseHandler(SummaryActivity.this);
		mainList = new ArrayList<TableMain>();
		// Only rows for the summary's date are loaded.
		mainList = db.getAllMainData(date);
		db.close();

		// Filtering happens before grouping, so rows for this app and sub-minute rows never reach
		// any total.
		removeUnncessoryData();
		Log.e("mainlist size", String.valueOf(mainList.size()));
		if (mainList.size() > 0) {
			// Counts only the kept categories, so timeCollection keys stay dense and match
			// groupTime positions.
			int count = 0;
			DatabaseHandler dbh = new DatabaseHandler(SummaryActivity.this);
			List<TableCategory> categoryList = dbh.getAllCategory();
			dbh.close();
			for (int i = 0; i < categoryList.size(); i++) {
				// Totals and per-app minutes are read before getAppListForCategory, which removes
				// matched rows from mainList.
				String totatTime = getTotalTimeForCategory(
						categoryList.get(i).getCategoryName(), mainList);
				List<String> childTime = getTimeForCategoryFromMainList(
						categoryList.get(i).getCategoryName(), mainList);
				List<String> childCategory = getAppListForCategory(categoryList
						.get(i).getCategoryName());
				// A category is kept only if it has rows and a non-zero minute total.
				if (childCategory.size() > 0
						&& !totatTime.equalsIgnoreCase(String.valueOf(0))) {
					groupCategory.add(categoryList.get(i).getCategoryName());
					categoryCollection.put(categoryList.get(i)
							.getCategoryName(), childCategory);
					groupTime.add(totatTime);
					timeCollection.put(count + "", childTime);
					count++;
				}

			}

		}
	}

	/**
	 * Removes rows for this app's own package and rows whose time rounds to zero minutes. After
	 * each removal, i steps back so the element that shifted into slot i is checked too.
	 */
	private void removeUnncessoryData() {
		for (int i = 0; i < mainList.size(); i++) {
			if (mainList.get(i).getPackageName()
					.equalsIgnoreCase(getPackageName())) {
				mainList.remove(i);
				i--;
			}
		}
		for (int i = 0; i < mainList.size(); i++) {
			// Converts milliseconds to rounded minutes; for example, 29999 ms gives 0 and is
			// dropped, while 30000 ms gives 1.
			if (Math.round(Long.parseLong(mainList.get(i).getTotalTime())
					/ 60000f) <= 0
					|| mainList.get(i).getPackageName()
							.equalsIgnoreCase(getPackageName())) {
				mainList.remove(i);
				i--;
			}
		}
	}

	private List<String> getTimeForCategoryFromMainList(String categoryName,
			List<TableMain> mainList) {
		// Adds one entry per matching row, in mainList order. getAppListForCategory adds names in
		// the same order, so names and minutes line up by position.
		List<String> timeList = new ArrayList<String>();
		for (int i = 0; i < mainList.size(); i++) {
			if (mainList.get(i).getCategory().equalsIgnoreCase(categoryName)) {
				timeList.add(String.valueOf(Math.round(Long.parseLong(mainList
						.get(i).getTotalTime()) / 60000f)));
			}
		}
		return timeList;
	}

	private String getTotalTimeForCategory(String categoryName,
			List<TableMain> mainList) {
		int total = 0;
		for (int i = 0; i < mainList.size(); i++) {
			if (mainList.get(i).getCategory().equalsIgnoreCase(categoryName)) {
				// Each row is rounded before summing, so the total equals the sum of the child
				// minutes shown.
				total += Math.round(Long
						.parseLong(mainList.get(i).getTotalTime()) / 60000f);
			}
		}
		return String.valueOf(total);
	}

	/**
	 * Matched entries are removed from mainList so no later category sees them. An entry with no
	 * matching app adds its package name and stays in the list.
	 */
	private List<String> getAppListForCategory(String categoryName) {
		// The full app table is reloaded for every category.
		DatabaseHandler db = new DatabaseHandler(SummaryActivity.this);
		List<TableApplication> application = db.getAllApps();
		db.close();
		List<String> appList = new ArrayList<String>();
		for (int i = 0; i < mainList.size(); i++) {
			String appName = mainList.get(i).getPackageName();
			if (mainList.get(i).getCategory().equalsIgnoreCase(categoryName)) {
				for (int j = 0; j < application.size(); j++) {
					if (application.get(j).getPackageName()
							.equalsIgnoreCase(mainList.get(i).getPackageName())) {
						appName = application.get(j).getAppName();
						// After the removal, i steps back and the loop's i++ returns to the same
						// index, so the next row is not skipped.
						mainList.remove(i);
						i--;
						break;
					}
				}
				appList.add(appName);
			}
		}
		return appList;
	}

	public int getPixelsFromDips(float dips) {
		// Rounds half up; for example, 10 dips at density 1.5 gives (int) 15.5 = 15.
		final float scale = getResources().getDisplayMetrics().density;
		return (int) (dips * scale + 0.5f);
	}

}
