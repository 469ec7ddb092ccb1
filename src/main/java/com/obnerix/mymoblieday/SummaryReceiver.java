/*
 * On each broadcast, clears the "isScreenOn" flag in the package-named preferences. Unless
 * "isNotify" is false (it defaults to true), it then posts a notification whose tap opens
 * SummaryActivity for the current day and date. It also plays the default notification sound,
 * logging any failure to play it.
 */
package com.obnerix.mymoblieday;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.taldara.R;

import java.util.Calendar;

public class SummaryReceiver extends BroadcastReceiver {
	public static int summaryId = 2222;
	SharedPreferences pref;

	@Override
	public void onReceive(Context context, Intent intent) {
		pref = context.getSharedPreferences(context.getPackageName(),
				Context.MODE_PRIVATE);
		boolean isNotify = pref.getBoolean("isNotify", true);
		Log.i("isNotify", String.valueOf(isNotify));
		// The flag is cleared whether or not a notification is posted.
		pref.edit().putBoolean("isScreenOn", false).commit();
		if (isNotify) {
			NotificationCompat.Builder builder = new NotificationCompat.Builder(
					context).setSmallIcon(R.drawable.icon)
					.setContentTitle(context.getString(R.string.notification_title))
					.setContentText(context.getString(R.string.notification_description));
			// A fixed ID, so each new notification replaces the previous one.
			final int NOTIFICATION_ID = 12345;
			final Intent targetIntent = new Intent(context,
					SummaryActivity.class);
			Calendar calendar = Calendar.getInstance();
			String day = Utility.getDay(calendar);
			String date = Utility.formatDate(calendar);
			targetIntent.putExtra("day", day);
			targetIntent.putExtra("date", date);
			// FLAG_UPDATE_CURRENT replaces the extras of an existing matching PendingIntent, so a
			// tap carries the latest day and date.
			PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
					targetIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			builder.setContentIntent(contentIntent);
			NotificationManager nManager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			// Tapping the notification also removes it.
			builder.setAutoCancel(true);
			nManager.notify(NOTIFICATION_ID, builder.build());
			try {
				Uri notification = RingtoneManager
						.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
				Ringtone ringtone = RingtoneManager.getRingtone(context,
						notification);
				ringtone.play();
			} catch (Exception e) {
				Log.e(getClass().getSimpleName(), "Error:" + e.toString());
			}

		}
	}
}
