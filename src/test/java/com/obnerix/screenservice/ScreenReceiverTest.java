/*
 * Runs the screen receiver under Robolectric. One test goes through startup, the interval alarm
 * and the MyService it starts, and checks that a ScreenReceiver is registered for screen on and
 * off. It then checks that screen off cancels both tracking alarms and folds temp rows into main
 * totals, and that screen on sets isScreenOn and broadcasts to StartupReceiver again. The other
 * test calls onReceive directly to check how a closed and an open temp row are folded.
 */
package com.obnerix.screenservice;

import static com.obnerix.mymoblieday.Tracking.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.obnerix.mymoblieday.CheckRunningApplicationReceiver;
import com.obnerix.mymoblieday.IntervalReceiver;
import com.obnerix.mymoblieday.StartupReceiver;
import com.obnerix.mymoblieday.Utility;
import com.obnerix.taldara.database.DatabaseHandler;
import com.obnerix.taldara.database.TableMain;
import com.obnerix.taldara.database.TableTemp;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class ScreenReceiverTest {

	@Test
	public void screenOffPausesTrackingAndScreenOnResumesIt() throws Exception {
		awayFromMidnight();
		window(0, 0, 23, 59);
		pref().edit().putBoolean("isStart", true).commit();
		send(StartupReceiver.class);
		fire(alarms(IntervalReceiver.class).get(0));
		// The service is built from the Intent that the fired alarm started, and the receiver is
		// looked for only after this create.
		Robolectric.buildService(MyService.class, shadowOf(app()).getNextStartedService()).create();
		boolean registered = false;
		for (ShadowApplication.Wrapper w : shadowOf(app()).getRegisteredReceivers())
			registered |= w.broadcastReceiver instanceof ScreenReceiver && w.intentFilter.hasAction(Intent.ACTION_SCREEN_ON)
					&& w.intentFilter.hasAction(Intent.ACTION_SCREEN_OFF);
		assertTrue(registered);

		String today = Utility.formatDate(Calendar.getInstance());
		DatabaseHandler db = new DatabaseHandler(app());
		db.addToMain(new TableMain(today, "Tools", "org.example.notes", "3000"));
		// The temp interval from 1000 to 5000 adds 4000 ms, so screen off must bring main from
		// 3000 to 7000 and leave temp empty, which the handler reports as null.
		db.addToTemp(new TableTemp(today, "Tools", "org.example.notes", "1000", "5000"));
		app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		idle();
		assertTrue(alarms(IntervalReceiver.class).isEmpty());
		assertTrue(alarms(CheckRunningApplicationReceiver.class).isEmpty());
		assertEquals("7000", db.getAppFromMain("org.example.notes", today).getTotalTime());
		assertNull(db.getAllAppsFromTemp());

		// Clears earlier broadcasts so that the StartupReceiver check below counts only what
		// screen on sent.
		shadowOf(app()).clearBroadcastIntents();
		app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		idle();
		assertTrue(pref().getBoolean("isScreenOn", false));
		boolean told = false;
		// Only an explicit Intent whose component is StartupReceiver counts.
		for (Intent sent : shadowOf(app()).getBroadcastIntents())
			told |= sent.getComponent() != null && StartupReceiver.class.getName().equals(sent.getComponent().getClassName());
		assertTrue(told);
		// StartupReceiver, told again inside the window, opens it now once more.
		assertEquals(2, alarms(IntervalReceiver.class).size());
	}

	@Test
	public void screenOffAddsEveryTempRowAndAnOpenOneUntilNow() {
		String today = Utility.formatDate(Calendar.getInstance());
		DatabaseHandler db = new DatabaseHandler(app());
		db.addToMain(new TableMain(today, "Tools", "org.example.notes", "3000"));
		db.addToMain(new TableMain(today, "Games", "org.example.chess", "0"));
		db.addToTemp(new TableTemp(today, "Tools", "org.example.notes", "1000", "5000"));
		// An end of 0 leaves the interval open, so it is counted from its start until now, at
		// least 60000 ms.
		db.addToTemp(new TableTemp(today, "Games", "org.example.chess", String.valueOf(System.currentTimeMillis() - 60000), "0"));
		new ScreenReceiver().onReceive(app(), new Intent(Intent.ACTION_SCREEN_OFF));
		assertEquals("7000", db.getAppFromMain("org.example.notes", today).getTotalTime());
		// The check is at least rather than equal, since the time until now grows while the test
		// runs.
		assertTrue(Long.parseLong(db.getAppFromMain("org.example.chess", today).getTotalTime()) >= 60000);
		assertNull(db.getAllAppsFromTemp());
	}
}
