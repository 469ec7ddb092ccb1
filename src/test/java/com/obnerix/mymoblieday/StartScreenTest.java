/*
 * Exercises StartScreen's start/stop button and its first launch, using the Tracking helpers for
 * preferences, alarms and the main looper. Starting sets isStart, swaps the icon to stop, shows
 * the start message and broadcasts to StartupReceiver, which sets the interval alarms. Stopping
 * cancels those alarms and folds the open temp rows into the main table. A preference keyed by the
 * package's versionName records that this version has already started tracking by itself.
 */
package com.obnerix.mymoblieday;

import static com.obnerix.mymoblieday.Tracking.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ImageButton;

import com.obnerix.taldara.database.DatabaseHandler;
import com.obnerix.taldara.database.TableMain;
import com.obnerix.taldara.database.TableTemp;
import com.taldara.R;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class StartScreenTest {

	@Test
	public void startThenStopFromTheButton() throws Exception {
		// The first IntervalReceiver alarm read below is only set while the window is open, which
		// a run at 23:58 or 23:59 would miss.
		awayFromMidnight();
		window(0, 0, 23, 59);
		// Marking this version as already launched stops setup from starting tracking by itself,
		// so the button begins on the start icon.
		pref().edit().putBoolean(version(), true).commit();
		StartScreen screen = Robolectric.setupActivity(StartScreen.class);
		ImageButton button = (ImageButton) screen.findViewById(R.id.start_stop);
		assertEquals(R.drawable.start, icon(button));

		button.performClick();
		idle();
		assertTrue(pref().getBoolean("isStart", false));
		assertEquals(R.drawable.stop, icon(button));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(screen.getString(R.string.start_message), shadowOf(dialog).getMessage().toString());
		// StartupReceiver had the broadcast: the window opens now and sets the minute alarm.
		fire(alarms(IntervalReceiver.class).get(0));
		// Firing the opening alarm sets exactly one alarm for CheckRunningApplicationReceiver.
		assertEquals(1, alarms(CheckRunningApplicationReceiver.class).size());

		String today = Utility.formatDate(Calendar.getInstance());
		DatabaseHandler db = new DatabaseHandler(screen);
		// Main already holds 3000 ms for notes; the temp row below spans 1000 to 5000.
		db.addToMain(new TableMain(today, "Tools", "org.example.notes", "3000"));
		// On stop the temp span is added to main: 3000 + (5000 − 1000) = 7000, which is the value
		// asserted after the click.
		db.addToTemp(new TableTemp(today, "Tools", "org.example.notes", "1000", "5000"));
		button.performClick();
		idle();
		assertFalse(pref().getBoolean("isStart", true));
		assertEquals(R.drawable.start, icon(button));
		assertTrue(alarms(IntervalReceiver.class).isEmpty());
		assertTrue(alarms(CheckRunningApplicationReceiver.class).isEmpty());
		assertEquals("7000", db.getAppFromMain("org.example.notes", today).getTotalTime());
		// After stop the temp table is empty, and getAllAppsFromTemp reports that as null rather
		// than as an empty list.
		assertNull(db.getAllAppsFromTemp());
	}

	@Test
	public void firstLaunchOfAVersionStartsTrackingOnce() throws Exception {
		// No version flag is set, so this setup is this version's first launch.
		StartScreen screen = Robolectric.setupActivity(StartScreen.class);
		idle();
		assertTrue(pref().getBoolean(version(), false));
		assertTrue(pref().getBoolean("isStart", false));
		assertEquals(R.drawable.stop, icon((ImageButton) screen.findViewById(R.id.start_stop)));
		boolean told = false;
		// told becomes true if any one of the recorded broadcasts was addressed to
		// StartupReceiver.
		for (Intent sent : shadowOf(app()).getBroadcastIntents())
			told |= StartupReceiver.class.getName().equals(sent.getComponent().getClassName());
		assertTrue(told);

		// A second launch of the same version leaves tracking running and does not toggle it off.
		screen = Robolectric.setupActivity(StartScreen.class);
		assertTrue(pref().getBoolean("isStart", false));
		assertEquals(R.drawable.stop, icon((ImageButton) screen.findViewById(R.id.start_stop)));
	}

	/**
	 * versionName is the preference key StartScreen uses for its first-launch flag.
	 */
	static String version() throws Exception {
		return app().getPackageManager().getPackageInfo(app().getPackageName(), 0).versionName;
	}

	/**
	 * Icons are compared by the resource id the shadow drawable was created from.
	 */
	static int icon(ImageButton button) {
		return shadowOf(button.getDrawable()).getCreatedFromResId();
	}
}
