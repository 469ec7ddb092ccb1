/*
 * Main menu of the app, with buttons for the charts, today's summary, settings and about screens,
 * and a start/stop toggle for usage tracking kept in the "isStart" preference. Turning tracking on
 * broadcasts to StartupReceiver, which schedules the alarms. Turning it off cancels the two alarms
 * and adds the open session from the temp table to the main table. The first launch of each app
 * version turns tracking on.
 */
package com.obnerix.mymoblieday;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;

import com.obnerix.taldara.charts.SplashScreen;
import com.obnerix.taldara.database.DatabaseHandler;
import com.obnerix.taldara.database.TableMain;
import com.obnerix.taldara.database.TableTemp;
import com.taldara.R;

import java.util.Calendar;
import java.util.List;

public class StartScreen extends Activity {
	
	ImageButton calendar,start,today;
	SharedPreferences pref;
	Button settings,about;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// This is the same preference file, named after the package, that StartupReceiver reads.
		pref = getSharedPreferences(getPackageName(), MODE_PRIVATE);
		
		calendar = (ImageButton)findViewById(R.id.cal);
		calendar.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent it = new Intent(StartScreen.this, SplashScreen.class);
				startActivity(it);
			}
		});
		
		start = (ImageButton)findViewById(R.id.start_stop);
		PackageInfo pInfo = null;
		try {
			pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		String version = pInfo.versionName;
		// The version name is the key, so this is false on the first start of each installed
		// version.
		boolean isStart = pref.getBoolean(version, false);
		
		if (!isStart) {
			// Off first, so that the toggle below starts tracking, also after an update.
			pref.edit().putBoolean("isStart", false).commit();
			pref.edit().putBoolean(version, true).commit();
			handleStartButtonClick();
		}
		// Shows the stop image while tracking is on and the start image while it is off.
		if (pref.getBoolean("isStart", false)) {
			start.setImageResource(R.drawable.stop);
		} else {
			start.setImageResource(R.drawable.start);
		}
		start.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				handleStartButtonClick();
			}
		});
		
		today = (ImageButton)findViewById(R.id.today);
		today.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Calendar cal = Calendar.getInstance();
				Intent it = new Intent(StartScreen.this,SummaryActivity.class);
				// Day and date both come from one Calendar, so the two extras always describe the
				// same day.
				String day = Utility.getDay(cal);
				it.putExtra("day", day);
				String date = Utility.formatDate(cal);
				it.putExtra("date", date);
				startActivity(it);
			}
		});
		
		settings = (Button)findViewById(R.id.settings);
		settings.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent it = new Intent(StartScreen.this,SettingsActivity.class);
				startActivity(it);
			}
		});
		
		about = (Button)findViewById(R.id.about);
		about.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent it = new Intent(StartScreen.this,AboutUs.class);
				startActivity(it);
			}
		});
	}

	protected void handleStartButtonClick() {
		// Toggles on the stored flag, not on the button image.
		if (!pref.getBoolean("isStart", false)) { 
			// Committed before the broadcast, because StartupReceiver schedules alarms only when
			// it reads isStart as true. The intent names the receiver and has no action, so the
			// receiver skips its boot-only step.
			pref.edit().putBoolean("isStart", true).commit();
			getBaseContext().getApplicationContext().sendBroadcast(new Intent(this, StartupReceiver.class));
			start.setImageResource(R.drawable.stop);
			showStartDialog();
			pref.edit().putBoolean("isScreenOn", false).commit();
		} else {
			pref.edit().putBoolean("isStart", false).commit();

			// Cancel existing Repeating Alarm
			Intent intent = new Intent(this, IntervalReceiver.class);
			// An alarm is cancelled only by a PendingIntent that matches the one it was set with,
			// so the receiver class and request code here must match those used when scheduling.
			PendingIntent pi = PendingIntent.getBroadcast(this, IntervalReceiver.intervalAppId, intent, 0);
			AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
			alarmManager.cancel(pi);

			Intent intent2 = new Intent(this, CheckRunningApplicationReceiver.class);
			PendingIntent pi2 = PendingIntent.getBroadcast(this, CheckRunningApplicationReceiver.runningAppId, intent2, 0);
			AlarmManager alarmManager2 = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
			alarmManager2.cancel(pi2);

			start.setImageResource(R.drawable.start);
			
			// Adds the session that was open when tracking stopped to the main table.
			addTempDataToMain();
			
			pref.edit().putBoolean("isStart", false).commit(); // Service OFF
		}
	}

	void showStartDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.app_name))
				.setMessage(R.string.start_message)
				.setPositiveButton("Ok", null).create().show();
	}
	
	/**
	 * Uses only the first temp row, whose times are epoch milliseconds stored as text. The elapsed
	 * time is added to that package's total for the row's date, and the temp rows are then
	 * deleted. Example: a total of 60000 with start 1000 and end 31000 becomes 90000.
	 */
	protected void addTempDataToMain(){
		DatabaseHandler db = new DatabaseHandler(this);        
		List<TableTemp> tempList = db.getAllAppsFromTemp();
		if(tempList != null && tempList.size() > 0){
			long startTime = Long.parseLong(tempList.get(0).getStartTime());
			long endTime = Long.parseLong(tempList.get(0).getEndTime());
			
			// An end time of 0 marks an unclosed session, which runs until now.
			if(endTime == 0)
				endTime = System.currentTimeMillis();
			if(endTime > 0){
				// add to main table
				long totalTime = 0;
				TableMain table = db.getAppFromMain(tempList.get(0).getPackageName(), tempList.get(0).getDate());				
				totalTime = Long.parseLong(table.getTotalTime());
				totalTime = totalTime + (endTime - startTime);
				db.updateMainTable(totalTime+"", tempList.get(0).getDate(), tempList.get(0).getPackageName());
			}			
			db.deleteFromTemp();
		}				
		db.close();
	}

}
