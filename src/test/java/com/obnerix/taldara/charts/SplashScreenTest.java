/*
 * Checks the hub that the start screen's cal button opens. Opening it adds each temp interval to
 * today's main total and empties temp. Each of its six buttons starts its own screen.
 */
package com.obnerix.taldara.charts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.obnerix.mymoblieday.CalendarActivity;
import com.obnerix.mymoblieday.FeedbackActivity;
import com.obnerix.mymoblieday.Utility;
import com.obnerix.taldara.database.DatabaseHandler;
import com.obnerix.taldara.database.TableMain;
import com.obnerix.taldara.database.TableTemp;
import com.taldara.R;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {

	private final DatabaseHandler db = new DatabaseHandler(RuntimeEnvironment.getApplication());
	private final String today = Utility.formatDate(Calendar.getInstance());

	@Test
	public void calButtonOpensHubThatFoldsClosedTempIntoMainAndStartsSixScreens() {
		db.addToMain(new TableMain(today, "Tools", "p.one", "5000"));
		// The interval from 1000 to 61000 adds 60000 to main's 5000, giving 65000.
		db.addToTemp(new TableTemp(today, "Tools", "p.one", "1000", "61000"));

		SplashScreen hub = Charts.hub();
		assertEquals("65000", db.getAppFromMain("p.one", today).getTotalTime());
		assertNull(db.getAllAppsFromTemp());

		int[] buttons = { R.id.bBar, R.id.bTop, R.id.bFlop, R.id.bPie, R.id.bCal, R.id.bFeed };
		Class<?>[] screens = { SelectApp.class, TopTen.class, FlopTen.class, PieChartDemo.class,
				CalendarActivity.class, FeedbackActivity.class };
		for (int b = 0; b < buttons.length; b++) {
			hub.findViewById(buttons[b]).performClick();
			// Only the class of the started Intent is compared; the screen itself is never built.
			assertEquals(screens[b].getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void hubAddsAnOpenTempIntervalUntilNow() {
		db.addToMain(new TableMain(today, "Tools", "p.one", "5000"));
		// An end of 0 leaves the interval open, so the hub counts it until now: 5000 plus at least
		// 60000.
		db.addToTemp(new TableTemp(today, "Tools", "p.one", String.valueOf(System.currentTimeMillis() - 60000), "0"));

		Charts.hub();
		assertTrue(Long.parseLong(db.getAppFromMain("p.one", today).getTotalTime()) >= 65000);
		assertNull(db.getAllAppsFromTemp());
	}
}
