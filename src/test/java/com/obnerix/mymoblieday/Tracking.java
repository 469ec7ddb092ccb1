package com.obnerix.mymoblieday;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

/** What the tracking tests share: the app's preferences, its alarms by receiver, a clock kept off midnight. */
public class Tracking {

	public static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	public static SharedPreferences pref() {
		return app().getSharedPreferences(app().getPackageName(), Context.MODE_PRIVATE);
	}

	/** The window in the preferences, as SettingsActivity saves it. */
	public static void window(int startHour, int startMinute, int endHour, int endMinute) {
		pref().edit().putInt("startHour", startHour).putInt("startMinute", startMinute).putInt("endHour", endHour)
				.putInt("endMinute", endMinute).commit();
	}

	/** No window holds 23:59, so a run in the day's last two minutes first waits past midnight. */
	public static void awayFromMidnight() throws InterruptedException {
		Calendar c;
		while ((c = Calendar.getInstance()).get(Calendar.HOUR_OF_DAY) == 23 && c.get(Calendar.MINUTE) >= 58)
			Thread.sleep(500);
	}

	/** The time in milliseconds of hour:minute, days after today. */
	public static long at(int days, int hour, int minute) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, days);
		c.set(Calendar.HOUR_OF_DAY, hour);
		c.set(Calendar.MINUTE, minute);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis();
	}

	/** The alarms the app has set for the receiver class; the first one that fires first. */
	public static List<ScheduledAlarm> alarms(Class<?> receiver) {
		List<ScheduledAlarm> found = new ArrayList<ScheduledAlarm>();
		for (ScheduledAlarm a : shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms())
			if (receiver.getName().equals(shadowOf(a.operation).getSavedIntent().getComponent().getClassName()))
				found.add(a);
		Collections.sort(found);
		return found;
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Sends the receiver the explicit broadcast the app sends it, and lets it run. */
	public static void send(Class<?> receiver) {
		app().sendBroadcast(new Intent(app(), receiver));
		idle();
	}

	/** Fires an alarm the app scheduled, as AlarmManager does: a one-off alarm is then gone. */
	public static void fire(ScheduledAlarm alarm) {
		shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE)).fireAlarm(alarm);
		idle();
	}
}
