/*
 * Checks how StartupReceiver turns the tracking window into IntervalReceiver alarms. The window
 * comes from the preferences, unless a time row exists for today. With tracking started and the
 * clock inside the window, the receiver sets a one-off alarm for now and a daily alarm at the next
 * window start. Otherwise it sets only the daily alarm, and nothing at all while tracking is
 * stopped. alarms returns them sorted, so index 0 fires first.
 */
package com.obnerix.mymoblieday;

import static com.obnerix.mymoblieday.Tracking.*;
import static org.junit.Assert.*;

import android.app.AlarmManager;
import android.content.Intent;

import com.obnerix.taldara.database.DatabaseHandler;
import com.obnerix.taldara.database.TableTime;

import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

@RunWith(RobolectricTestRunner.class)
public class StartupReceiverTest {

	@Test
	public void afterBootInsideTheWindowItOpensNowAndDailyFromTomorrow() throws Exception {
		awayFromMidnight();
		window(0, 0, 23, 59);
		// isScreenOn is set true so the test can show that the boot broadcast clears it.
		pref().edit().putBoolean("isStart", true).putBoolean("isScreenOn", true).commit();
		long before = System.currentTimeMillis();
		// An implicit boot broadcast, so delivery depends on the receiver being registered for
		// ACTION_BOOT_COMPLETED in the manifest.
		app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		idle();
		assertFalse(pref().getBoolean("isScreenOn", true));
		List<ScheduledAlarm> set = alarms(IntervalReceiver.class);
		assertEquals(2, set.size());
		assertEquals(0, set.get(0).interval);
		// The opening alarm is one-off (interval 0) and due between before and now, that is, at
		// once.
		assertTrue(set.get(0).triggerAtTime >= before && set.get(0).triggerAtTime <= System.currentTimeMillis());
		// at(1, 0, 0) is tomorrow at 00:00, the window start, and this alarm repeats daily.
		assertEquals(at(1, 0, 0), set.get(1).triggerAtTime);
		assertEquals(AlarmManager.INTERVAL_DAY, set.get(1).interval);
	}

	@Test
	public void outsideTheWindowOnlyTheDailyAlarmAndNothingWhileStopped() throws Exception {
		awayFromMidnight();
		// A window from 23:59 to 23:59; awayFromMidnight makes sure the clock is outside it.
		window(23, 59, 23, 59);
		send(StartupReceiver.class);
		// isStart is not set, which counts as stopped, so no alarm is set at all.
		assertTrue(alarms(IntervalReceiver.class).isEmpty());

		pref().edit().putBoolean("isStart", true).commit();
		send(StartupReceiver.class);
		List<ScheduledAlarm> set = alarms(IntervalReceiver.class);
		assertEquals(1, set.size());
		// Today's 23:59 is still ahead, so the daily alarm goes at today's window start and not
		// tomorrow's.
		assertEquals(at(0, 23, 59), set.get(0).triggerAtTime);

		// A window starting at 00:00 has already begun today, so its daily alarm moves to tomorrow
		// at midnight.
		window(0, 0, 0, 0);
		send(StartupReceiver.class);
		set = alarms(IntervalReceiver.class);
		// Still one alarm, so the new schedule replaced the 23:59 alarm instead of adding one
		// beside it.
		assertEquals(1, set.size());
		assertEquals(at(1, 0, 0), set.get(0).triggerAtTime);
		assertEquals(AlarmManager.INTERVAL_DAY, set.get(0).interval);
	}

	@Test
	public void aTimeRowForTodayOverridesThePreferences() throws Exception {
		awayFromMidnight();
		// The preference window is empty, so any opening alarm can only come from the time row
		// below.
		window(0, 0, 0, 0);
		pref().edit().putBoolean("isStart", true).commit();
		// A row for today spanning 0:00 to 23:59, with each field held as a string.
		new DatabaseHandler(app()).addToTime(new TableTime(Utility.formatDate(Calendar.getInstance()), "0", "0", "23", "59"));
		send(StartupReceiver.class);
		List<ScheduledAlarm> set = alarms(IntervalReceiver.class);
		assertEquals(2, set.size());
		assertEquals(0, set.get(0).interval);
	}
}
