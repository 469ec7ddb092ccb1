/*
 * Stores ten minutes of one app on 5 March 2024, then reaches the calendar as a user does:
 * StartScreen's cal button opens the charts hub, and its bCal button opens CalendarActivity. It
 * taps the Tuesday cell of successive week rows until 5 March is picked, then checks the summary
 * it opens.
 */
package com.obnerix.mymoblieday;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CalendarView;
import android.widget.TextView;

import com.obnerix.taldara.charts.SplashScreen;
import com.obnerix.taldara.database.DatabaseHandler;
import com.obnerix.taldara.database.TableApplication;
import com.obnerix.taldara.database.TableCategory;
import com.obnerix.taldara.database.TableMain;
import com.taldara.R;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CalendarActivityTest {

	@Test
	public void tappingADayOpensItsSummary() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		DatabaseHandler db = new DatabaseHandler(context);
		db.addToCategory(new TableCategory("Tools"));
		db.addToApplication(new TableApplication("a.mail", "Mail", "Tools"));
		// 600000 ms is the 10 minutes the summary is expected to show.
		db.addToMain(new TableMain("5-3-2024", "Tools", "a.mail", "600000"));

		StartScreen start = Robolectric.setupActivity(StartScreen.class);
		start.findViewById(R.id.cal).performClick();
		SplashScreen hub = Robolectric.buildActivity(SplashScreen.class, shadowOf(start).getNextStartedActivity())
				.setup().get();
		hub.findViewById(R.id.bCal).performClick();
		CalendarActivity calendar = Robolectric
				.buildActivity(CalendarActivity.class, shadowOf(hub).getNextStartedActivity()).setup().get();

		// The user turns to March 2024 (setDate fires no listener) and taps the Tuesdays of the
		// shown weeks from the top: each tap opens that day's summary, until 5 March is tapped.
		CalendarView view = (CalendarView) calendar.findViewById(R.id.calendar1);
		view.setDate(new GregorianCalendar(2024, Calendar.MARCH, 14).getTimeInMillis());
		shadowOf(Looper.getMainLooper()).idle();
		// The calendar's week rows are the children of this list.
		ViewGroup weeks = (ViewGroup) view.findViewById(android.R.id.list);
		// With week numbers shown, a row has one leading cell more.
		int cells = view.getShowWeekNumber() ? 8 : 7;
		// Column of Tuesday in a row. With Sunday as first day and no week numbers: (3 - 1 + 7) %
		// 7 + 0 = 2; with Monday first it is 1.
		int column = (Calendar.TUESDAY - view.getFirstDayOfWeek() + 7) % 7 + cells - 7;
		Intent intent = null;
		// Stops after the tap that picks 5 March, or when the rows run out.
		for (int row = 0; row < weeks.getChildCount() && (intent == null || !"5-3-2024".equals(intent.getStringExtra("date"))); row++) {
			View week = weeks.getChildAt(row);
			// Centre of the Tuesday cell. For a 720 px row, 7 cells and column 2: 720 × 2.5 / 7 ≈
			// 257.
			float x = week.getWidth() * (column + 0.5f) / cells, y = week.getHeight() / 2f;
			long t = SystemClock.uptimeMillis();
			week.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
			// A down and an up at the same point 50 ms apart make a tap.
			week.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
			// Every tap must start an activity; otherwise intent is null and the next line throws.
			intent = shadowOf(calendar).getNextStartedActivity();
			assertEquals("Tuesday", intent.getStringExtra("day"));
		}
		assertEquals(SummaryActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("Tuesday", intent.getStringExtra("day"));
		assertEquals("5-3-2024", intent.getStringExtra("date"));
		SummaryActivity summary = SummaryActivityTest
				.await(Robolectric.buildActivity(SummaryActivity.class, intent).setup().get());
		// The heading pads day and month ("05-03"), unlike the unpadded "5-3-2024" key.
		assertEquals("\n05-03-2024, Tuesday", ((TextView) summary.findViewById(R.id.day_of_summary)).getText().toString());
		assertEquals("Total time: 10 Minutes", ((TextView) summary.findViewById(R.id.total_time)).getText().toString());
	}
}
