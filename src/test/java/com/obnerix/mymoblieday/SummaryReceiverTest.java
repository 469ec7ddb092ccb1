/*
 * Checks the end-of-day notice. An IntervalReceiver broadcast inside the window schedules a
 * SummaryReceiver alarm. Firing that alarm posts a notification whose content intent opens
 * SummaryActivity for today's day and date. isScreenOn is cleared whether or not notices are on.
 */
package com.obnerix.mymoblieday;

import static com.obnerix.mymoblieday.IntervalReceiverTest.notices;
import static com.obnerix.mymoblieday.Tracking.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;

import com.taldara.R;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SummaryReceiverTest {

	@Test
	public void theEndOfDayNoticeOpensTodaysSummary() throws Exception {
		awayFromMidnight();
		window(0, 0, 23, 59);
		pref().edit().putBoolean("isScreenOn", true).commit();
		// Inside the window this broadcast schedules the SummaryReceiver alarm fired next.
		send(IntervalReceiver.class);
		fire(alarms(SummaryReceiver.class).get(0));
		assertFalse(pref().getBoolean("isScreenOn", true));
		// Read back by the id the receiver posts under.
		Notification notice = notices().getNotification(12345);
		assertEquals(app().getString(R.string.notification_title), shadowOf(notice).getContentTitle().toString());

		// Sending the content PendingIntent and idling starts the activity on the application.
		notice.contentIntent.send();
		idle();
		Intent opened = shadowOf(app()).getNextStartedActivity();
		assertEquals(SummaryActivity.class.getName(), opened.getComponent().getClassName());
		Calendar now = Calendar.getInstance();
		assertEquals(Utility.getDay(now), opened.getStringExtra("day"));
		assertEquals(Utility.formatDate(now), opened.getStringExtra("date"));
	}

	@Test
	public void noNoticeWhenNoticesAreOff() {
		// isNotify false suppresses the notice, yet the receiver still clears isScreenOn.
		pref().edit().putBoolean("isNotify", false).putBoolean("isScreenOn", true).commit();
		send(SummaryReceiver.class);
		assertNull(notices().getNotification(12345));
		assertFalse(pref().getBoolean("isScreenOn", true));
	}
}
