/*
 * Each broadcast either closes out the day or samples the top task. Once today's stored end time
 * is reached, it cancels its own alarm, stops MyService and adds the open interval to the main
 * table. Otherwise a known app in front opens or refreshes a temp row. An unknown app closes the
 * open interval and, when it is not rejected and a network is up, starts three chained AsyncTasks.
 * They build an HTTP client, find the app's label, and fetch its category so the app is either
 * stored or rejected. The fields packageName, appName, client and context carry state from
 * onReceive to these tasks.
 */
package com.obnerix.mymoblieday;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.util.Log;

import com.obnerix.taldara.database.DatabaseHandler;
import com.obnerix.taldara.database.TableApplication;
import com.obnerix.taldara.database.TableCategory;
import com.obnerix.taldara.database.TableMain;
import com.obnerix.taldara.database.TableReject;
import com.obnerix.taldara.database.TableTemp;
import com.obnerix.taldara.database.TableTime;
import com.obnerix.screenservice.MyService;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;

// Tracks the foreground app and records its usage time until the day's end time.
public class CheckRunningApplicationReceiver extends BroadcastReceiver {

	/**
	 * Today's end time from the time table, read again on every broadcast.
	 */
	int endHour, endMinute;
	Context context;
	HttpClient client;
	SharedPreferences pref;
	/**
	 * cancel only finds the alarm's PendingIntent when this request code and the intent match the
	 * ones it was scheduled with.
	 */
	public static int runningAppId = 222;
	/**
	 * Set from the top task in onReceive. GetappInfoTask and GetCategoryTask read it later instead
	 * of taking it as a parameter.
	 */
	String packageName;
	String appName;

	String inputFormat = "HH:mm";
	/**
	 * Parses the "H:m" strings built by isEndTimePassed. Every parsed time falls on the same epoch
	 * day, so comparing two of them compares only clock times.
	 */
	SimpleDateFormat inputParser = new SimpleDateFormat(inputFormat, Locale.US);

	@Override
	public void onReceive(Context aContext, Intent anIntent) {
		context = aContext;
		pref = aContext.getSharedPreferences(aContext.getPackageName(), Context.MODE_PRIVATE);

		Calendar calendar = Calendar.getInstance();
		String today = Utility.formatDate(calendar);

		DatabaseHandler dbh = new DatabaseHandler(context);
		// A time row must exist for today's formatted date, and its hour and minute strings must
		// parse as integers.
		TableTime tableTime = dbh.getTimeFromTimeTable(today);
		endHour = Integer.parseInt(tableTime.getEndHour());
		endMinute = Integer.parseInt(tableTime.getEndMinute());
		dbh.close();

		// Set End Time
		Calendar calEnd = (Calendar) calendar.clone();
		// Same date as now, with the clock set to the end time and seconds and milliseconds
		// zeroed.
		calEnd.set(Calendar.HOUR_OF_DAY, endHour);
		calEnd.set(Calendar.MINUTE, endMinute);
		calEnd.set(Calendar.SECOND, 0);
		calEnd.set(Calendar.MILLISECOND, 0);

		// Seconds are ignored. With an end time of 17:30, a tick at 17:30:45 already counts as
		// passed.
		if (isEndTimePassed(aContext, calendar, calEnd)) {
			Intent intent = new Intent(aContext,
					CheckRunningApplicationReceiver.class);
			PendingIntent pendingIntent = PendingIntent.getBroadcast(aContext,
					runningAppId, intent, 0);

			AlarmManager alarmManager = (AlarmManager) aContext
					.getSystemService(Context.ALARM_SERVICE);
			alarmManager.cancel(pendingIntent);
			
			context.stopService(new Intent(context, MyService.class));
			
			// Whatever interval is still open is added to today's total here.
			addTempDataToMain(aContext);
		} else {
			try {
				ActivityManager am = (ActivityManager) aContext
						.getSystemService(Context.ACTIVITY_SERVICE);
				// getRunningTasks(1) returns at most the single front task, so the loop runs zero
				// or one time.
				List<ActivityManager.RunningTaskInfo> taskInfo = am
						.getRunningTasks(1);
				Iterator<ActivityManager.RunningTaskInfo> iterator = taskInfo
						.iterator();

				while (iterator.hasNext()) {
					ActivityManager.RunningTaskInfo task = iterator.next();
					ComponentName componentName = task.topActivity;
					packageName = componentName.getPackageName();
					// The app's own screens are ignored, and returning here leaves any open
					// interval untouched.
					if (packageName.equalsIgnoreCase(context.getPackageName()))
						return;
					if (isAppInDatabase(aContext, packageName)) {
						// The same app is still in front, so its temp row is updated with the
						// current time and date.
						if (isAppInTempTable(aContext, packageName)) {
							Calendar c = Calendar.getInstance();
							String date = Utility.formatDate(c);
							DatabaseHandler db = new DatabaseHandler(aContext);
							db.updateTempTable(
									String.valueOf(c.getTimeInMillis()), date,
									packageName);
							db.close();
						} else {
							// A different known app came to the front. Only the first temp row is
							// read, and its interval is closed by adding now minus its start to
							// that app's main total. For example, start 1000, now 61000 and total
							// 5000 give 65000. The temp table is then emptied.
							Calendar c = Calendar.getInstance();
							String date = Utility.formatDate(c);
							DatabaseHandler db = new DatabaseHandler(aContext);
							List<TableTemp> tempList = db.getAllAppsFromTemp();
							if (tempList != null && tempList.size() > 0) {
								long s = Long.parseLong(tempList.get(0)
										.getStartTime());
								long e = c.getTimeInMillis();
								TableMain main = db.getAppFromMain(tempList
										.get(0).getPackageName(), tempList.get(0).getDate());
								long t = Long.parseLong(main.getTotalTime());
								db.updateMainTable(String.valueOf((e - s) + t),
										tempList.get(0).getDate(), tempList
												.get(0).getPackageName());
								db.deleteFromTemp();
							}
							TableApplication ta = db
									.getApplication(packageName);
							TableMain main = db.getAppFromMain(packageName, date);
							// A main row with total "0" is created the first time an app shows up
							// on a date, so later updates have a row to add to.
							if (main == null)
								db.addToMain(new TableMain(date, ta
										.getCategory(), packageName, String
										.valueOf(0)));

							// Opens the new interval with a start of now and an end of "0", the
							// open marker that addTempDataToMain checks.
							db.addToTemp(new TableTemp(date, ta.getCategory(),
									packageName, String.valueOf(c
											.getTimeInMillis()), String
											.valueOf(0)));
							db.close();
						}
					} else {
						// An untracked app came to the front. The previous interval is closed the
						// same way, so time spent in this app is not counted for the app before
						// it.
						Calendar c = Calendar.getInstance();
						String date = Utility.formatDate(c);
						DatabaseHandler db = new DatabaseHandler(aContext);
						List<TableTemp> tempList = db.getAllAppsFromTemp();
						if (tempList != null && tempList.size() > 0) {
							long s = Long.parseLong(tempList.get(0)
									.getStartTime());
							long e = c.getTimeInMillis();
							TableMain main = db.getAppFromMain(tempList.get(0)
									.getPackageName(), tempList.get(0).getDate());
							long t = Long.parseLong(main.getTotalTime());
							db.updateMainTable(String.valueOf((e - s) + t),
									tempList.get(0).getDate(), tempList.get(0)
											.getPackageName());
							db.deleteFromTemp();
						}
						db.close();
						// Rejected packages are never looked up again. Other packages start the
						// lookup chain only while a network is connected or connecting.
						List<TableReject> rejectList = getAllAppsFromReject();
						boolean isAppInReject = checkAppInRejectList(
								rejectList, packageName);
						if (!isAppInReject) {
							if (isNetworkAvailable(aContext))
								new GetHttpClienttask().execute();
						}
					}
				}

			} catch (Throwable t) {
				// Any Throwable from a tick is logged here instead of leaving onReceive.
				Log.i("Exception:", "Throwable caught: " + t.getMessage(), t);
			}
		}

	}

	/**
	 * Opens the database on the context saved by onReceive, so onReceive must run first.
	 */
	public List<TableReject> getAllAppsFromReject() {
		DatabaseHandler db = new DatabaseHandler(context);
		List<TableReject> appList = db.getAllRejectedApps();
		db.close();
		return appList;
	}

	/**
	 * Matches package names ignoring case. An empty list gives false.
	 */
	public boolean checkAppInRejectList(List<TableReject> rejectList,
			String packageName) {
		for (TableReject tr : rejectList) {
			if (tr.getPackageName().equalsIgnoreCase(packageName))
				return true;
		}
		return false;
	}

	/**
	 * Runs at the end of the day. A non-zero stored end time is used as it is, instead of the
	 * current time.
	 */
	protected void addTempDataToMain(Context context) {
		DatabaseHandler db = new DatabaseHandler(context);
		List<TableTemp> tempList = db.getAllAppsFromTemp();
		if (tempList != null && tempList.size() > 0) {
			long s = Long.parseLong(tempList.get(0).getStartTime());
			long e = Long.parseLong(tempList.get(0).getEndTime());
			// 0 is the end time written when an interval opens. A row still at 0 is open and runs
			// until now.
			if (e == 0)
				e = Calendar.getInstance().getTimeInMillis();
			TableMain main = db.getAppFromMain(tempList.get(0)
					.getPackageName(), tempList.get(0).getDate());
			long t = Long.parseLong(main.getTotalTime());
			db.updateMainTable(String.valueOf((e - s) + t),
					tempList.get(0).getDate(), tempList.get(0).getPackageName());
			db.deleteFromTemp();
		}
		db.close();
	}

	/**
	 * True only when the application table returns a row whose package equals the name, ignoring
	 * case.
	 */
	private boolean isAppInDatabase(Context context, String packageName) {
		DatabaseHandler db = new DatabaseHandler(context);
		TableApplication ta = db.getApplication(packageName);
		db.close();
		if (ta != null) {
			if (ta.getPackageName().equalsIgnoreCase(packageName))
				return true;
		}
		return false;
	}

	/**
	 * True only when the temp table returns a row whose package equals the name, ignoring case.
	 */
	private boolean isAppInTempTable(Context context, String packageName) {
		DatabaseHandler db = new DatabaseHandler(context);
		TableTemp tt = db.getApplicationFromTemp(packageName);
		db.close();
		if (tt != null) {
			if (tt.getPackageName().equalsIgnoreCase(packageName))
				return true;
		}
		return false;
	}

	/**
	 * Both calendars become "H:m" strings, such as "9:5" and "17:30", and are then parsed. The
	 * date and seconds play no part, and an equal minute counts as passed.
	 */
	boolean isEndTimePassed(Context context, Calendar calendar,
			Calendar calEnd) {

		String currentTime = "" + calendar.get(Calendar.HOUR_OF_DAY) + ":"
				+ calendar.get(Calendar.MINUTE);
		String endTime = "" + calEnd.get(Calendar.HOUR_OF_DAY) + ":"
				+ calEnd.get(Calendar.MINUTE);

		Date realTime = null;
		Date endingTime = null;

		try {
			realTime = inputParser.parse(currentTime);
			endingTime = inputParser.parse(endTime);

		} catch (ParseException e) {
			e.printStackTrace();
		}
		if (realTime.equals(endingTime) || realTime.after(endingTime)) {
			return true;
		}
		return false;

	}

	/**
	 * True when an active network is connected or still connecting.
	 */
	private boolean isNetworkAvailable(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager
				.getActiveNetworkInfo();
		return activeNetworkInfo != null
				&& activeNetworkInfo.isConnectedOrConnecting();
	}

	/**
	 * Registers plain http on port 80 and https on port 443 over a ThreadSafeClientConnManager,
	 * using HTTP/1.1 and UTF-8 params. If setup throws, a default client is returned instead.
	 */
	public HttpClient getNewHttpClient() {
		HttpClient client = null;
		try {
			// Default factory validates certificates and host names
			SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();

			HttpParams params = new BasicHttpParams();
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);

			SchemeRegistry registry = new SchemeRegistry();
			registry.register(new Scheme("http", PlainSocketFactory
					.getSocketFactory(), 80));
			registry.register(new Scheme("https", sf, 443));

			ClientConnectionManager ccm = new ThreadSafeClientConnManager(
					params, registry);
			client = new DefaultHttpClient(ccm, params);
			return client;

		} catch (Exception e) {
			client = new DefaultHttpClient();
		}
		return client;
	}

	/**
	 * Fetches the store page for the package and takes the text of the first genre span. Callers
	 * test for the exact strings "time out" (a network failure or a server error) and "not
	 * available" (any other failure). A category not yet in the category table is added.
	 */
	String getCategory(String id) {
		HttpGet request = new HttpGet(
				"https://play.google.com/store/apps/details?id=" + id);
		String category = null, data = null;
		try {
			// Uses the client field, so GetHttpClienttask must already have set it.
			HttpResponse response = client.execute(request);
			if (response.getStatusLine().getStatusCode() >= 500)
				return "time out";
			InputStream in = response.getEntity().getContent();
			BufferedReader reader = new BufferedReader(new InputStreamReader(in));
			StringBuilder sb = new StringBuilder(1024);
			String line;
			while ((line = reader.readLine()) != null) {
				sb.append(line);
			}
			in.close();
			data = sb.toString();
			if (data != null) {
				// For a page containing <span itemprop="genre">Tools</span>, the text after the
				// first ">" and up to "</span>" gives "Tools". If the marker is missing, indexOf
				// returns -1, substring throws, and the generic catch gives "not available".
				int index = data.indexOf("<span itemprop=\"genre\">");
				data = data.substring(index);
				index = data.indexOf(">");
				data = data.substring(index + 1);
				data = data.substring(0, data.indexOf("</span>"));
				category = Utility.replace(data);
				DatabaseHandler db = new DatabaseHandler(context);
				TableCategory tc = db.getCategory(category);
				if (tc == null) {
					Log.e("Category Added:", "" + db.addToCategory(new TableCategory(category)));
				}
				db.close();
				return category;
			}
		} catch (IOException e) {
			return "time out";
		} catch (Exception e) {
			Log.e("Exception GetCategory", e.toString());
		}
		return "not available";
	}

	/**
	 * Each task's onPostExecute starts the next one, so client is set before GetCategoryTask uses
	 * it, and appName is set before it is stored.
	 */
	class GetHttpClienttask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			client = getNewHttpClient();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			new GetappInfoTask().execute();
		}

	}

	class GetappInfoTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected Void doInBackground(Void... params) {
			// Finds the installed package matching packageName, ignoring case. If none matches,
			// appName keeps its previous value.
			List<PackageInfo> packList = context.getPackageManager()
					.getInstalledPackages(0);
			for (int i = 0; i < packList.size(); i++) {
				PackageInfo packInfo = packList.get(i);
				if (packInfo.applicationInfo.packageName
						.equalsIgnoreCase(packageName)) {
					appName = packInfo.applicationInfo.loadLabel(
							context.getPackageManager()).toString();
					break;
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			new GetCategoryTask().execute();
		}
	}

	class GetCategoryTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected Void doInBackground(Void... params) {
			// Runs in doInBackground, so the network fetch and the database writes stay off the
			// main thread.
			String category = getCategory(packageName);
			// A second lookup of the same package, started by a later tick, stores nothing again.
			if (!category.equalsIgnoreCase("time out") && !isAppInDatabase(context, packageName)
					&& !checkAppInRejectList(getAllAppsFromReject(), packageName)) {
				// "not available" puts the package in the reject table so later ticks skip it.
				// "time out" stores nothing, so a later tick repeats the lookup.
				if (!category.equalsIgnoreCase("not available")) {
					Calendar c = Calendar.getInstance();
					String date = Utility.formatDate(c);
					DatabaseHandler db = new DatabaseHandler(context);
					// A found category makes the package a tracked app with a zero total for
					// today.
					db.addToApplication(new TableApplication(
							packageName, appName, category));
					db.addToMain(new TableMain(date, category,
							packageName, String.valueOf(0)));
					// An interval opened meanwhile by a tick for another app stays the only one.
					if (db.getAllAppsFromTemp() == null)
						db.addToTemp(new TableTemp(date, category,
								packageName, String.valueOf(c.getTimeInMillis()),
								String.valueOf(0)));
					db.close();
				} else {
					DatabaseHandler db = new DatabaseHandler(context);
					db.addToReject(new TableReject(packageName));
					db.close();
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// The connection manager is shut down after every lookup, whatever its result, and
			// each lookup builds a new client.
			client.getConnectionManager().shutdown();
		}
	}

}
