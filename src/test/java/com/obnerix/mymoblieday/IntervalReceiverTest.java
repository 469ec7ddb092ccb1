/*
 * Checks what IntervalReceiver does when the daily window opens. It stores today's window in the
 * time table, posts notification 123 depending on the screen and notice flags, starts MyService,
 * and schedules a one-minute repeating check plus a summary alarm at the day's end time. A stored
 * row for today sets that end time.
 */
package com.obnerix.mymoblieday;

import static com.obnerix.mymoblieday.Tracking.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;

import com.obnerix.screenservice.MyService;
import com.obnerix.taldara.database.DatabaseHandler;
import com.obnerix.taldara.database.TableTime;
import com.taldara.R;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class IntervalReceiverTest {

	@Test
	public void windowStartStoresTodayNotifiesStartsTheServiceAndSetsItsAlarms() throws Exception {
		awayFromMidnight();
		window(0, 0, 23, 59);
		// Tracking is marked as started before StartupReceiver runs, so its alarm for
		// IntervalReceiver exists to fire.
		pref().edit().putBoolean("isStart", true).commit();
		send(StartupReceiver.class);
		long before = System.currentTimeMillis();
		fire(alarms(IntervalReceiver.class).get(0));

		TableTime row = new DatabaseHandler(app()).getTimeFromTimeTable(Utility.formatDate(Calendar.getInstance()));
		// The stored row matches the 0:00 to 23:59 window.
		assertEquals("0:0-23:59", row.getStartHour() + ":" + row.getStartMinute() + "-" + row.getEndHour() + ":" + row.getEndMinute());
		assertEquals(app().getString(R.string.start_notification_description),
				shadowOf(notices().getNotification(123)).getContentText().toString());
		assertEquals(MyService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
		ScheduledAlarm minute = alarms(CheckRunningApplicationReceiver.class).get(0);
		assertEquals(60000, minute.interval);
		// The minute alarm first triggers at once: between just before the fire and now.
		assertTrue(minute.triggerAtTime >= before && minute.triggerAtTime <= System.currentTimeMillis());
		// Compared in whole minutes, since dividing by 60000 drops seconds and milliseconds.
		assertEquals(at(0, 23, 59) / 60000, alarms(SummaryReceiver.class).get(0).triggerAtTime / 60000);
	}

	@Test
	public void noStartNoticeWhenTheScreenWasOnOrNoticesAreOffAndTodaysRowGoverns() throws Exception {
		awayFromMidnight();
		window(0, 0, 23, 59);
		// A row already stored for today ends at 23:58, and the summary alarm follows it rather
		// than the window's 23:59.
		new DatabaseHandler(app()).addToTime(new TableTime(Utility.formatDate(Calendar.getInstance()), "0", "0", "23", "58"));
		// With the screen on, no start notice is posted.
		pref().edit().putBoolean("isScreenOn", true).commit();
		send(IntervalReceiver.class);
		assertNull(notices().getNotification(123));
		assertEquals(at(0, 23, 58) / 60000, alarms(SummaryReceiver.class).get(0).triggerAtTime / 60000);

		// Notices switched off also suppress the notice.
		pref().edit().putBoolean("isScreenOn", false).putBoolean("isNotify", false).commit();
		send(IntervalReceiver.class);
		assertNull(notices().getNotification(123));
		// A second send leaves one summary alarm and one minute alarm.
		assertEquals(1, alarms(SummaryReceiver.class).size());
		assertEquals(1, alarms(CheckRunningApplicationReceiver.class).size());
	}

	static ShadowNotificationManager notices() {
		return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE));
	}
}
