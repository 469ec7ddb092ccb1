/*
 * Exercises the per-minute receiver through its scheduled alarm. front() sets which package the
 * activity manager reports on top, and tick() fires the minute alarm. The tests check how the temp
 * table's open interval and the main table's daily total change when the foreground app changes,
 * when the daily end time has passed, and when an interval was left open on the previous day.
 */
package com.obnerix.mymoblieday;

import static com.obnerix.mymoblieday.Tracking.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;

import com.obnerix.screenservice.MyService;
import com.obnerix.taldara.database.DatabaseHandler;
import com.obnerix.taldara.database.TableApplication;
import com.obnerix.taldara.database.TableMain;
import com.obnerix.taldara.database.TableTemp;

import java.util.Arrays;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CheckRunningApplicationReceiverTest {

	/**
	 * Both packages are stored as tracked apps in the first test, so each gets temp and main rows.
	 */
	static final String NOTES = "org.example.notes", CHESS = "org.example.chess";

	@Test
	public void eachMinuteTheForegroundAppIsTimedIntoItsTotal() throws Exception {
		awayFromMidnight();
		window(0, 0, 23, 59);
		String today = Utility.formatDate(Calendar.getInstance());
		DatabaseHandler db = new DatabaseHandler(app());
		db.addToApplication(new TableApplication(NOTES, "Notes", "Tools"));
		db.addToApplication(new TableApplication(CHESS, "Chess", "Games"));
		// Sending IntervalReceiver schedules the minute alarm that tick() fires, as
		// IntervalReceiverTest asserts.
		send(IntervalReceiver.class);

		front(NOTES);
		long before = System.currentTimeMillis();
		tick();
		TableTemp open = db.getApplicationFromTemp(NOTES);
		long start = Long.parseLong(open.getStartTime());
		assertTrue(start >= before);
		assertEquals("0", open.getEndTime());
		assertEquals("0", db.getAppFromMain(NOTES, today).getTotalTime());
		// Makes the second tick's clock strictly later than start, as the next check requires.
		Thread.sleep(5);
		tick();
		long end = Long.parseLong(db.getApplicationFromTemp(NOTES).getEndTime());
		assertTrue(end > start);

		// With the app itself in front, the open interval of Notes keeps its end time.
		front(app().getPackageName());
		tick();
		assertEquals(String.valueOf(end), db.getApplicationFromTemp(NOTES).getEndTime());

		front(CHESS);
		tick();
		long total = Long.parseLong(db.getAppFromMain(NOTES, today).getTotalTime());
		// The folded total is at least the measured end minus start, and at most now minus start.
		assertTrue(total >= end - start && total <= System.currentTimeMillis() - start);
		assertNull(db.getApplicationFromTemp(NOTES));
		assertEquals("0", db.getApplicationFromTemp(CHESS).getEndTime());
		assertEquals("0", db.getAppFromMain(CHESS, today).getTotalTime());
	}

	@Test
	public void atTheEndTimeTheTicksStopAndTempIsFolded() throws Exception {
		awayFromMidnight();
		// A window ending at 0:00 is already past, so the tick takes the closing path.
		window(0, 0, 0, 0);
		send(IntervalReceiver.class);
		String today = Utility.formatDate(Calendar.getInstance());
		DatabaseHandler db = new DatabaseHandler(app());
		db.addToMain(new TableMain(today, "Tools", NOTES, "3000"));
		db.addToTemp(new TableTemp(today, "Tools", NOTES, "1000", "5000"));
		front(NOTES);
		tick();
		assertTrue(alarms(CheckRunningApplicationReceiver.class).isEmpty());
		assertEquals(MyService.class.getName(), shadowOf(app()).getNextStoppedService().getComponent().getClassName());
		// The open interval 5000 - 1000 = 4000 ms is added to the stored 3000, giving 7000.
		assertEquals("7000", db.getAppFromMain(NOTES, today).getTotalTime());
		// The temp table is empty afterwards; the handler returns null rather than an empty list.
		assertNull(db.getAllAppsFromTemp());
	}

	@Test
	public void anIntervalLeftOpenYesterdayIsClosedIntoYesterdaysTotal() throws Exception {
		awayFromMidnight();
		window(0, 0, 23, 59);
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DATE, -1);
		String yesterday = Utility.formatDate(day);
		DatabaseHandler db = new DatabaseHandler(app());
		db.addToApplication(new TableApplication(CHESS, "Chess", "Games"));
		db.addToMain(new TableMain(yesterday, "Tools", NOTES, "3000"));
		db.addToTemp(new TableTemp(yesterday, "Tools", NOTES, String.valueOf(at(-1, 22, 0)), "0"));
		send(IntervalReceiver.class);
		front(CHESS);
		tick();
		// Only the new interval of Chess remains open.
		assertEquals(1, db.getAllAppsFromTemp().size());
		assertEquals(CHESS, db.getAllAppsFromTemp().get(0).getPackageName());
		assertTrue(Long.parseLong(db.getAppFromMain(NOTES, yesterday).getTotalTime()) > 3000);
	}

	/**
	 * Reports one running task whose top activity belongs to the given package.
	 */
	static void front(String packageName) {
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(packageName, packageName + ".Main");
		shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Arrays.asList(task));
	}

	/**
	 * Fires the first minute alarm; with none scheduled, get(0) throws.
	 */
	static void tick() {
		fire(alarms(CheckRunningApplicationReceiver.class).get(0));
	}
}
