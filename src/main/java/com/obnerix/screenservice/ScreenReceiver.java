package com.obnerix.screenservice;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.obnerix.taldara.database.DatabaseHandler;
import com.obnerix.taldara.database.TableMain;
import com.obnerix.taldara.database.TableTemp;
import com.obnerix.mymoblieday.CheckRunningApplicationReceiver;
import com.obnerix.mymoblieday.IntervalReceiver;
import com.obnerix.mymoblieday.StartupReceiver;

import java.util.List;

public class ScreenReceiver extends BroadcastReceiver {

	Context context;
	SharedPreferences pref ;
	@Override
	public void onReceive(Context context, Intent intent) {
		this.context =  context;
		pref  =  context.getSharedPreferences(context.getPackageName(),Context.MODE_PRIVATE);
		if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
			Log.e(this.getClass().getSimpleName(), "Screen On");
			  pref.edit().putBoolean("isScreenOn", true).commit();
			  handleScreenEvent(true);
		}
		if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
			Log.e(this.getClass().getSimpleName(), "Screen Off");
			handleScreenEvent(false);
		}
	}
	/**
	 * handles event which are generated after intent raised on broadcast ACTION_SCREEN_ON/ACTION_SCREEN_OFF
	 * @param screenOn true when the screen was turned on, false when it was turned off
	 */
	protected void handleScreenEvent(boolean screenOn){
			if(screenOn){
				context.getApplicationContext().sendBroadcast(new Intent(context, StartupReceiver.class));
			}else{
				Intent MyIntent = new Intent(context,IntervalReceiver.class);
				// The request code and target class must match those used when the alarm was set,
				// or cancel() finds no alarm to remove.
				PendingIntent pintent = PendingIntent.getBroadcast(context, IntervalReceiver.intervalAppId, MyIntent, 0);
				AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
				alarmManager.cancel(pintent);
				
				Intent MAppIntent = new Intent(context, CheckRunningApplicationReceiver.class);
				// This must likewise match the request code and class the running-app alarm was
				// set with.
				PendingIntent pintent2 = PendingIntent.getBroadcast(context, CheckRunningApplicationReceiver.runningAppId, MAppIntent, 0);
				AlarmManager alarmManager2 = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
				alarmManager2.cancel(pintent2);
				
				addTempDataToMain();
				
			}
	}
	/**
	 * Transfer data from temp to main table when device goes to sleep mode
	 */
	protected void addTempDataToMain(){
		DatabaseHandler db = new DatabaseHandler(context);
		List<TableTemp> appTemp = db.getAllAppsFromTemp();
		if(appTemp != null && appTemp.size() > 0){
		Log.e("isAppInTemp","true");
		// Every temp row is read. Times are stored as strings, so a non-numeric value throws here.
		for (int i = 0; i < appTemp.size(); i++) {
		long start = Long.parseLong(appTemp.get(i).getStartTime());
		long end = Long.parseLong(appTemp.get(i).getEndTime());
		// An end of 0 is an interval still open, which runs until the screen goes off now.
		if(end == 0)
			end = System.currentTimeMillis();
		TableMain tm = db.getAppFromMain(appTemp.get(i).getPackageName(),appTemp.get(i).getDate());
		long before_total = Long.parseLong(tm.getTotalTime());
		Log.e("Before Total time:",before_total+"");
		// For example, start 1000, end 61000 and a stored total of 5000 give 65000.
		long total_time = (end - start) + before_total;
		int updated   =   db.updateMainTable(String.valueOf(total_time), appTemp.get(i).getDate() ,appTemp.get(i).getPackageName());
		Log.e("Updated", "Row "+updated);
		}
		// Every temp row has been added to the main table, so all are cleared.
		int deleted   =   db.deleteFromTemp();
		Log.e("Delete:",deleted+" rows deleted.");
		
	}
	db.close();
		
	}
}
