/*
 * Schedules usage tracking whenever tracking is switched on, both after boot and when StartScreen
 * sends it an explicit broadcast. It reads today's tracking window from the time table, or from
 * preferences with defaults of 10:00 to 19:00. If the current time lies inside that window it
 * fires IntervalReceiver at once. It then sets a daily repeating alarm for IntervalReceiver at the
 * next start time from preferences. Nothing is scheduled while "isStart" is false.
 */
package com.obnerix.mymoblieday;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.obnerix.taldara.database.DatabaseHandler;
import com.obnerix.taldara.database.TableTime;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class StartupReceiver extends BroadcastReceiver {

	static final String TAG = "SR";
	SharedPreferences pref;
	int startHour,startMinute,endHour,endMinute;
	SimpleDateFormat inputParser;
	String inputFormat = "HH:mm";
	/**
	 * Records whether today's start time is still ahead; it is recomputed on each broadcast.
	 */
	private boolean isToday = false;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		inputParser = new SimpleDateFormat(inputFormat, Locale.US);
		pref= context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);

		String action = intent.getAction();
		// Only a boot broadcast resets isScreenOn; the explicit broadcast from StartScreen has no
		// action.
		if (action != null && action.equalsIgnoreCase(Intent.ACTION_BOOT_COMPLETED)) {
			pref.edit().putBoolean("isScreenOn", false).commit();
		}
		if (pref.getBoolean("isStart", false)) {
			Calendar currentCal = Calendar.getInstance();
			String today = Utility.formatDate(currentCal);
			DatabaseHandler db = new DatabaseHandler(context);
			TableTime tableTime = db.getTimeFromTimeTable(today);
			// A row for today's date overrides the window stored in preferences.
			if(tableTime != null){
				startHour = Integer.parseInt(tableTime.getStartHour());
				startMinute = Integer.parseInt(tableTime.getStartMinute());
				endHour = Integer.parseInt(tableTime.getEndHour());
				endMinute = Integer.parseInt(tableTime.getEndMinute());
			}else{
				startHour = pref.getInt("startHour", 10);
				startMinute = pref.getInt("startMinute", 0);
				endHour = pref.getInt("endHour", 19);
				endMinute = pref.getInt("endMinute", 0);				
			}
			db.close();
			// The clones leave currentCal at the real time for the comparisons below.
			Calendar start = (Calendar) currentCal.clone();
			start.set(Calendar.HOUR_OF_DAY, startHour);
			start.set(Calendar.MINUTE, startMinute);
			start.set(Calendar.SECOND, 0);
			start.set(Calendar.MILLISECOND, 0);

			Calendar end = (Calendar) currentCal.clone();
			end.set(Calendar.HOUR_OF_DAY, endHour);
			end.set(Calendar.MINUTE, endMinute);
			end.set(Calendar.SECOND, 0);
			end.set(Calendar.MILLISECOND, 0);
						
			// Example: start 10:00 and now 12:30 moves start to tomorrow and sets isToday false.
			// newStart below makes the same shift from its own start time.
			if(start.compareTo(currentCal) <= 0){
				isToday = false;
				start.add(Calendar.DATE, 1);
			}else{
				isToday = true;
			}			
			
			AlarmManager alarmManager = (AlarmManager)context.getApplicationContext().getSystemService(Context.ALARM_SERVICE);
			
			try {								
				Intent mIntent = new Intent(context, IntervalReceiver.class);
				PendingIntent ServiceManagementIntent = PendingIntent.getBroadcast(context, IntervalReceiver.intervalAppId, mIntent, 0);				
				
				// Only hour and minute are compared, so moving start to tomorrow above does not
				// change this test. Example: with a window of 10:00 to 19:00, a time of 12:30
				// fires at once, while at 19:00 or later the end counts as passed and nothing
				// fires.
				if(isStartTimePassed(context, currentCal, start) && !isEndTimePassed(context, currentCal, end)){
					// A PendingIntent of its own: set with the daily one below would replace this alarm.
					alarmManager.set(AlarmManager.RTC, Calendar.getInstance().getTimeInMillis(), PendingIntent.getBroadcast(context, 0, mIntent, 0));
				}				

				// The fields are reloaded from preferences, so the daily alarm follows the stored
				// window even when today's row was different.
				this.startHour = pref.getInt("startHour", 10);
				this.startMinute = pref.getInt("startMinute", 0);
				this.endHour = pref.getInt("endHour", 19);
				this.endMinute = pref.getInt("endMinute", 0);	
				
				Calendar newStart = (Calendar) currentCal.clone();
				newStart.set(Calendar.HOUR_OF_DAY, this.startHour);
				newStart.set(Calendar.MINUTE, this.startMinute);
				newStart.set(Calendar.SECOND, 0);
				newStart.set(Calendar.MILLISECOND, 0);				
				if(newStart.compareTo(currentCal) <= 0){
					newStart.add(Calendar.DATE, 1);
				}
				// Uses the request code that StartScreen cancels with. Setting it again with an
				// equal PendingIntent replaces the earlier alarm rather than adding a second one.
				// RTC alarms do not wake a sleeping device.
				alarmManager.setRepeating(AlarmManager.RTC, newStart.getTimeInMillis(), AlarmManager.INTERVAL_DAY, ServiceManagementIntent);
			} catch (Exception e) {
				Log.i(TAG, "Exception : " + e);
			}
		}
	}
	
	/**
	 * Compares time of day only: both calendars are reduced to hour and minute and parsed onto the
	 * same base date. Equal times count as passed.
	 */
	boolean isStartTimePassed(Context context,Calendar current, Calendar startTime){
		Date realTime = null;
		Date start = null;
		try {
			realTime=  inputParser.parse(current.get(Calendar.HOUR_OF_DAY)+":"+current.get(Calendar.MINUTE));
			start=  inputParser.parse(startTime.get(Calendar.HOUR_OF_DAY)+":"+startTime.get(Calendar.MINUTE));
		} catch (ParseException e1) {
			e1.printStackTrace();
		}
		return (realTime.equals(start) ||realTime.after(start));
		}
	
	/**
	 * The same comparison as isStartTimePassed, made against the end time; reaching the end minute
	 * counts as passed.
	 */
	boolean isEndTimePassed(Context context,Calendar current,Calendar endTime){
		Date realTime = null;
		Date end = null;
		try {
			realTime=  inputParser.parse(current.get(Calendar.HOUR_OF_DAY)+":"+current.get(Calendar.MINUTE));
			end=  inputParser.parse(endTime.get(Calendar.HOUR_OF_DAY)+":"+endTime.get(Calendar.MINUTE));
		} catch (ParseException e1) {
			e1.printStackTrace();
		}
		return (realTime.equals(end) ||realTime.after(end));
		}
}
