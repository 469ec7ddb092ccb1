/*
 * Checks the most-used list. It holds at most ten apps, biggest first, and only apps with minutes
 * in the week. An app without an applications row is shown by its package.
 */
package com.obnerix.taldara.charts;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.taldara.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TopTenTest {

	@Test
	public void tenMostUsedAppsOfTheWeekBiggestFirstAndTheWeekBefore() {
		List<String> thisWeek = new ArrayList<String>();
		for (int a = 1; a <= 12; a++) {
			String pack = "p" + a, name = String.format("App %02d", a);
			Charts.apps(false, pack, name);
			// Minutes are 5 per index, except p12 at 0 and p11 at 30. Monday's 25 brings p11 to
			// 55, so App 11 leads and App 01, at 5, falls eleventh.
			Charts.use(0, Charts.today(), pack, "Tools", a == 12 ? 0 : a == 11 ? 30 : 5 * a);
			// Prepending keeps the expected list biggest first, and rank 12 - a puts App 11 at 1.
			if (a >= 2 && a <= 11)
				thisWeek.add(0, (12 - a) + ". " + name + " " + 5 * a + " Minutes");
		}
		Charts.use(0, 0, "p11", "Tools", 25);
		Charts.use(1, 2, "p3", "Tools", 3);
		Charts.use(1, 3, "p4", "Tools", 1);

		TopTen top = Charts.open(Charts.hub(), R.id.bTop, TopTen.class);
		ListView list = (ListView) top.findViewById(R.id.listView1);
		assertEquals(Charts.dates(0), Charts.text(top, R.id.tvDates));
		assertEquals(thisWeek, Charts.rows(list));

		top.findViewById(R.id.prev).performClick();
		Charts.idle();
		assertEquals(Charts.dates(1), Charts.text(top, R.id.tvDates));
		// Only the two apps used last week are listed, and a count of 1 takes the singular Minute.
		assertEquals(Arrays.asList("1. App 03 3 Minutes", "2. App 04 1 Minute"), Charts.rows(list));
		top.findViewById(R.id.next).performClick();
		Charts.idle();
		assertEquals(Charts.dates(0), Charts.text(top, R.id.tvDates));
		assertEquals(thisWeek, Charts.rows(list));
	}

	@Test
	public void anAppWithoutItsRowIsListedByItsPackage() {
		Charts.apps(true, "p.a", "alpha");
		Charts.use(0, Charts.today(), "p.x", "Tools", 3);

		TopTen top = Charts.open(Charts.hub(), R.id.bTop, TopTen.class);
		assertEquals(Arrays.asList("1. p.x 3 Minutes"), Charts.rows((ListView) top.findViewById(R.id.listView1)));
	}
}
