/*
 * Checks the least-used list. Rows come least minutes first, ties are ordered by name regardless
 * of case, and the list holds at most ten. The arrows switch to the week before and back. An app
 * is shown if it is installed or has minutes in the week. One used without an applications row is
 * shown by its package.
 */
package com.obnerix.taldara.charts;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.taldara.R;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FlopTenTest {

	@Test
	public void leastUsedFirstTiesByNameAtMostTenAndTheWeekBefore() {
		Charts.apps(true, "p.a", "alpha", "p.b", "Bravo", "p.c", "Charlie", "p.d", "delta", "p.e", "Echo");
		// These two have applications rows only: gone, never used, stays off the list, while Hotel
		// shows once it has minutes.
		Charts.apps(false, "p.g", "gone", "p.h", "Hotel");
		for (int a = 1; a <= 6; a++) {
			Charts.apps(true, "p" + a, "App " + a);
			Charts.use(0, Charts.today(), "p" + a, "Tools", 10 + a);
		}
		Charts.use(0, Charts.today(), "p.d", "Tools", 2);
		// Monday still falls in this week, so Charlie's 2 minutes count here; the week-1 rows
		// below count only after the previous-week click.
		Charts.use(0, 0, "p.c", "Tools", 2);
		Charts.use(0, Charts.today(), "p.h", "Tools", 3);
		Charts.use(0, Charts.today(), "p.e", "Tools", 5);
		Charts.use(1, 4, "p.e", "Tools", 4);
		Charts.use(1, 5, "p.c", "Tools", 4);
		Charts.use(1, 6, "p.d", "Tools", 1);
		// App 5 and App 6, at 15 and 16 minutes, fall past the tenth row.
		List<String> thisWeek = Arrays.asList("1. alpha 0 Minute", "2. Bravo 0 Minute", "3. Charlie 2 Minutes",
				"4. delta 2 Minutes", "5. Hotel 3 Minutes", "6. Echo 5 Minutes", "7. App 1 11 Minutes",
				"8. App 2 12 Minutes", "9. App 3 13 Minutes", "10. App 4 14 Minutes");

		FlopTen flop = Charts.open(Charts.hub(), R.id.bFlop, FlopTen.class);
		ListView list = (ListView) flop.findViewById(R.id.lvFlop);
		assertEquals(Charts.dates(0), Charts.text(flop, R.id.tvDateDisplay));
		assertEquals(thisWeek, Charts.rows(list));

		flop.findViewById(R.id.bPreviousWeek).performClick();
		Charts.idle();
		assertEquals(Charts.dates(1), Charts.text(flop, R.id.tvDateDisplay));
		// Last week the eight unused installed apps lead by name, with alpha before App 1 because
		// case is ignored. Echo's 4 ties Charlie's 4 but ranks eleventh and is cut.
		assertEquals(Arrays.asList("1. alpha 0 Minute", "2. App 1 0 Minute", "3. App 2 0 Minute", "4. App 3 0 Minute",
				"5. App 4 0 Minute", "6. App 5 0 Minute", "7. App 6 0 Minute", "8. Bravo 0 Minute", "9. delta 1 Minute",
				"10. Charlie 4 Minutes"), Charts.rows(list));
		flop.findViewById(R.id.bNextWeek).performClick();
		Charts.idle();
		assertEquals(Charts.dates(0), Charts.text(flop, R.id.tvDateDisplay));
		assertEquals(thisWeek, Charts.rows(list));
	}

	@Test
	public void anAppWithoutItsRowOrWithTwoRowsKeepsItsOwnMinutes() {
		Charts.apps(true, "p.a", "alpha", "p.b", "Bravo");
		// Adding Bravo again gives it a second applications row, yet the list shows it once with
		// its own 1 minute.
		Charts.apps(false, "p.b", "Bravo");
		Charts.use(0, Charts.today(), "p.b", "Tools", 1);
		Charts.use(0, Charts.today(), "p.x", "Tools", 3);

		FlopTen flop = Charts.open(Charts.hub(), R.id.bFlop, FlopTen.class);
		assertEquals(Arrays.asList("1. alpha 0 Minute", "2. Bravo 1 Minute", "3. p.x 3 Minutes"),
				Charts.rows((ListView) flop.findViewById(R.id.lvFlop)));
	}
}
