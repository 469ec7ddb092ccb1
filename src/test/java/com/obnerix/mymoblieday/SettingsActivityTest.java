/*
 * Drives SettingsActivity from StartScreen's settings button. The tests check that picked start
 * and end times are saved only on Done with the end strictly after the start, that Done
 * reschedules the daily IntervalReceiver alarm while tracking is on, that the saved values come
 * back when the screen is reopened, and how the whole-day and notification toggles behave. One
 * StartScreen per test is kept so its start/stop button can be pressed between openings.
 */
package com.obnerix.mymoblieday;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.taldara.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

	Context context = RuntimeEnvironment.getApplication();
	/**
	 * The preference file named after the package, which the tests read directly.
	 */
	SharedPreferences pref = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
	/**
	 * Built once by open() and reused by tracking().
	 */
	StartScreen start;

	@Test
	public void pickedTimesAreSavedOnDoneShownAgainAndRescheduleTheDailyAlarm() {
		SettingsActivity settings = open();
		tracking(true);
		// The start time text and the end clock open the pickers, as do R.id.start and R.id.end in
		// the next test.
		pick(settings, R.id.start_time_textView, 8, 15);
		pick(settings, R.id.end_clock, 20, 45);
		long before = System.currentTimeMillis();
		settings.findViewById(R.id.done_settings).performClick();
		// Done shows the toast and finishes the screen.
		assertEquals("Time set.", ShadowToast.getTextOfLatestToast());
		assertTrue(settings.isFinishing());
		assertEquals(8, pref.getInt("startHour", -1));
		assertEquals(45, pref.getInt("endMinute", -1));

		List<ScheduledAlarm> alarms = intervalAlarms();
		assertEquals(1, alarms.size());
		// The alarm repeats daily.
		assertEquals(AlarmManager.INTERVAL_DAY, alarms.get(0).getIntervalMs());
		Calendar at = Calendar.getInstance();
		at.setTimeInMillis(alarms.get(0).getTriggerAtMs());
		assertEquals(8, at.get(Calendar.HOUR_OF_DAY));
		assertEquals(15, at.get(Calendar.MINUTE));
		// The first trigger is the next 8:15 after now; from 9:00 that is 23 h 15 min ahead,
		// within 25 hours.
		assertTrue(at.getTimeInMillis() > before && at.getTimeInMillis() <= before + 25 * 3600000L);

		settings = open();
		// Saved times come back in 12-hour form with a zero-padded hour.
		assertEquals("08:15 AM", text(settings, R.id.start_time_textView));
		assertEquals("08:45 PM", text(settings, R.id.end_time_textView));
	}

	@Test
	public void endNotAfterStartIsRefusedAndBackSavesNothing() {
		SettingsActivity settings = open();
		// An end at 9:00 before 18:00, and one equal to 18:00, are both refused.
		for (int endHour : new int[] { 9, 18 }) {
			pick(settings, R.id.start, 18, 0);
			pick(settings, R.id.end, endHour, 0);
			settings.findViewById(R.id.done_settings).performClick();
			assertEquals("End time must be greater than start time.", ShadowToast.getTextOfLatestToast());
			assertFalse(settings.isFinishing());
			assertFalse(pref.contains("startHour"));
		}
		// A valid end is picked, but leaving by back still saves nothing.
		pick(settings, R.id.end, 21, 0);
		settings.findViewById(R.id.back_settings).performClick();
		assertTrue(settings.isFinishing());
		assertFalse(pref.contains("startHour"));
		assertFalse(pref.contains("endHour"));
	}

	@Test
	public void wholeDayAndNotificationToggles() {
		SettingsActivity settings = open();
		// The notification toggle writes isNotify at once, without Done.
		settings.findViewById(R.id.push_message_toggle).performClick();
		assertFalse(pref.getBoolean("isNotify", true));
		// Whole day disables both time pickers.
		settings.findViewById(R.id.whole_day_toggle).performClick();
		assertFalse(settings.findViewById(R.id.start_time_textView).isEnabled());
		assertFalse(settings.findViewById(R.id.end_clock).isEnabled());

		tracking(false);
		settings.findViewById(R.id.done_settings).performClick();
		// Whole day is saved as 0:01 to 23:59.
		assertEquals("0:1 23:59", pref.getInt("startHour", -1) + ":" + pref.getInt("startMinute", -1) + " "
				+ pref.getInt("endHour", -1) + ":" + pref.getInt("endMinute", -1));
		// With tracking off, Done schedules no daily alarm.
		assertTrue(intervalAlarms().isEmpty());

		settings = open();
		assertTrue(((ToggleButton) settings.findViewById(R.id.whole_day_toggle)).isChecked());
		assertFalse(settings.findViewById(R.id.end_time_textView).isEnabled());
		assertFalse(((ToggleButton) settings.findViewById(R.id.push_message_toggle)).isChecked());
	}

	SettingsActivity open() {
		if (start == null)
			start = Robolectric.setupActivity(StartScreen.class);
		// Runs pending main-thread work before the button is clicked.
		shadowOf(Looper.getMainLooper()).idle();
		start.findViewById(R.id.settings).performClick();
		Intent intent = shadowOf(start).getNextStartedActivity();
		return Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
	}

	/** Presses the start / stop button as a user would when it shows the other state. */
	void tracking(boolean on) {
		// Clicks only when the stored state differs from the wanted one.
		if (pref.getBoolean("isStart", false) != on)
			start.findViewById(R.id.start_stop).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The default is the opposite of on, so a missing key fails the check.
		assertEquals(on, pref.getBoolean("isStart", !on));
	}

	/**
	 * Opens the picker through the view, sets the time and confirms with the positive button.
	 */
	static void pick(SettingsActivity settings, int id, int hour, int minute) {
		settings.findViewById(id).performClick();
		TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
		dialog.updateTime(hour, minute);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the work the picker's confirm posts before the test reads the result.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The daily IntervalReceiver alarms; the one for now that StartupReceiver may set is left out. */
	List<ScheduledAlarm> intervalAlarms() {
		List<ScheduledAlarm> found = new ArrayList<ScheduledAlarm>();
		// Keeps only alarms that repeat once a day.
		for (ScheduledAlarm alarm : Tracking.alarms(IntervalReceiver.class))
			if (alarm.getIntervalMs() == AlarmManager.INTERVAL_DAY)
				found.add(alarm);
		return found;
	}

	static String text(SettingsActivity settings, int id) {
		return ((TextView) settings.findViewById(id)).getText().toString();
	}
}
