/*
 * Runs when the daily interval alarm fires and sets up the day's tracking. setTimeForToday fills
 * the four time fields from today's database row, or from preferences when no row exists.
 * onReceive then reads endHour and endMinute, so that call must come first. It may alert the user,
 * starts MyService, and schedules a per-minute CheckRunningApplicationReceiver alarm and a
 * one-shot SummaryReceiver alarm at today's end time. An exception at any step is logged, and the
 * steps after it are skipped.
 */
package com.obnerix.mymoblieday;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.obnerix.taldara.database.DatabaseHandler;
import com.obnerix.taldara.database.TableTime;
import com.obnerix.screenservice.MyService;
import com.taldara.R;

import java.util.Calendar;

public class IntervalReceiver extends BroadcastReceiver {

    /**
     * Filled on each broadcast by setTimeForToday; onReceive reads only the end values.
     */
    int startHour,
            startMinute,
            endHour,
            endMinute;
    /**
     * Request code shared with SettingsActivity, so both build matching PendingIntents and
     * settings can cancel and replace this alarm.
     */
    public static int intervalAppId = 111;
    SharedPreferences pref;


    @Override
    public void onReceive(Context context, Intent intent) {

        // Same preference file, named after the package, as SettingsActivity, so both read the
        // same keys.
        pref = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        try {
            setTimeForToday(context);

            // A missing "isScreenOn" key counts as false, so the start alert fires.
            if (!pref.getBoolean("isScreenOn", false))
                notifyStart(context);

            context.startService(new Intent(context, MyService.class));

            Intent mIntent = new Intent(context, CheckRunningApplicationReceiver.class);
            // Flags 0 and a fixed request code yield a matching PendingIntent on each run, so
            // setRepeating replaces the earlier per-minute alarm instead of adding another.
            PendingIntent ServiceManagementIntent = PendingIntent.getBroadcast(context, CheckRunningApplicationReceiver.runningAppId, mIntent, 0);
            // RTC alarms do not wake the device; the first trigger is now, then every 60000 ms,
            // which is one minute.
            alarmManager.setRepeating(AlarmManager.RTC, Calendar.getInstance().getTimeInMillis(), 60000, ServiceManagementIntent);

            //Set Summary at particular time given by user.

            Calendar sumCal = Calendar.getInstance();
            // Only hour and minute change, so the date stays today and seconds come from now. If
            // the end time has already passed, AlarmManager delivers the alarm right away.
            sumCal.set(Calendar.HOUR_OF_DAY, endHour);
            sumCal.set(Calendar.MINUTE, endMinute);

            Intent summaryIntent = new Intent(context, SummaryReceiver.class);
            PendingIntent summaryManagementIntent = PendingIntent.getBroadcast(context, SummaryReceiver.summaryId, summaryIntent, 0);
            // Cancelling first keeps a single pending summary alarm.
            alarmManager.cancel(summaryManagementIntent);
            alarmManager.set(AlarmManager.RTC, sumCal.getTimeInMillis(), summaryManagementIntent);


        } catch (Exception e) {
            Log.i(getClass().getSimpleName(), "Exception: " + e);
        }

    }

    private void setTimeForToday(Context context) {
        Calendar calendar = Calendar.getInstance();
        String today = Utility.formatDate(calendar);

        DatabaseHandler db = new DatabaseHandler(context);
        TableTime tableTime = db.getTimeFromTimeTable(today);

        // An existing row wins, so settings saved later in the day do not change today's window.
        if (tableTime != null) {
            this.startHour = Integer.parseInt(tableTime.getStartHour());
            this.startMinute = Integer.parseInt(tableTime.getStartMinute());
            this.endHour = Integer.parseInt(tableTime.getEndHour());
            this.endMinute = Integer.parseInt(tableTime.getEndMinute());

        } else {
            // Same defaults as SettingsActivity (10:00 to 19:00) when the user never saved times.
            this.startHour = pref.getInt("startHour", 10);
            this.startMinute = pref.getInt("startMinute", 0);
            this.endHour = pref.getInt("endHour", 19);
            this.endMinute = pref.getInt("endMinute", 0);
            // Stores the values used, so later broadcasts on the same day read them back from the
            // table.
            db.addToTime(new TableTime(today, String.valueOf(startHour), String.valueOf(startMinute), String.valueOf(endHour), String.valueOf(endMinute)));
        }

        db.close();
    }


    private void notifyStart(Context aContext) {

        // "isNotify" defaults to true and is written by the push toggle in SettingsActivity.
        if (pref.getBoolean("isNotify", true)) {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(aContext)
                    .setSmallIcon(R.drawable.icon)
                    .setContentTitle(aContext.getString(R.string.app_name))
                    .setContentText(aContext.getString(R.string.start_notification_description));

            // A fixed id means each new start notification replaces the previous one.
            int NOTIFICATION_ID = 123;
            Intent targetIntent = new Intent(aContext, TempReceiver.class);
            PendingIntent contentIntent = PendingIntent.getActivity(aContext, 0, targetIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setContentIntent(contentIntent);
            NotificationManager nManager = (NotificationManager) aContext.getSystemService(Context.NOTIFICATION_SERVICE);
            // The notification is removed when tapped.
            builder.setAutoCancel(true);
            nManager.notify(NOTIFICATION_ID, builder.build());

            try {

                // Ringtone errors are caught on their own so the vibration below still runs.
                Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                Ringtone r = RingtoneManager.getRingtone(aContext, notification);
                r.play();
            } catch (Exception e) {
                Log.e(this.getClass().getSimpleName(), "Error:" + e.toString());

            }

            Vibrator v = (Vibrator) aContext.getSystemService(Context.VIBRATOR_SERVICE);
            // Vibrate for 500 milliseconds
            v.vibrate(500);
        }
    }

}
