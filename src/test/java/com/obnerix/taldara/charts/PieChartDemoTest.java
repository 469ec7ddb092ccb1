/*
 * Checks the category pie and its legend. This week's seven categories become the five biggest
 * plus an other slice holding the rest, ordered by minutes. The arrows move to the week before and
 * to the empty week after. assertWeek turns each drawn sweep back into minutes and compares slice
 * colours and legend rows.
 */
package com.obnerix.taldara.charts;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;
import android.widget.ListView;

import com.taldara.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.achartengine.GraphicalView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PieChartDemoTest {

	/**
	 * These are the slice colours in order, biggest first, and the legend row of each slice shows
	 * the same colour.
	 */
	private static final String[] COLOURS = { "#FF0000", "#0000FF", "#FFBF00", "#FFFF00", "#00EE00", "#008B00" };

	@Test
	public void fiveBiggestCategoriesAndOtherInPieAndLegendThroughTheWeeks() {
		Charts.use(0, Charts.today(), "p.t1", "Tools", 25);
		// Tools gets 25 minutes today and 15 on Monday, 40 in all.
		Charts.use(0, 0, "p.t2", "Tools", 15);
		Charts.use(0, Charts.today(), "p.g", "Games", 50);
		Charts.use(0, Charts.today(), "p.m", "Music & Audio", 30);
		Charts.use(0, 0, "p.s", "Social", 20);
		Charts.use(0, Charts.today(), "p.n", "News", 10);
		// Travel's 6 and Shopping's 4 are the two smallest, so together they make other's 10.
		Charts.use(0, Charts.today(), "p.v", "Travel", 6);
		Charts.use(0, 0, "p.b", "Shopping", 4);
		Charts.use(1, 2, "p.g", "Games", 1);
		Charts.use(1, 5, "p.t1", "Tools", 3);

		PieChartDemo pie = Charts.open(Charts.hub(), R.id.bPie, PieChartDemo.class);
		String[] thisWeek = { "Games", "50 Minutes", "Tools", "40 Minutes", "Music & Audio", "30 Minutes", "Social",
				"20 Minutes", "News", "10 Minutes", "other", "10 Minutes" };
		assertWeek(pie, 0, thisWeek);
		pie.findViewById(R.id.bPrev).performClick();
		Charts.idle();
		assertWeek(pie, 1, "Tools", "3 Minutes", "Games", "1 Minute");
		pie.findViewById(R.id.bNext).performClick();
		Charts.idle();
		assertWeek(pie, 0, thisWeek);
		pie.findViewById(R.id.bNext).performClick();
		Charts.idle();
		// The week after has no category, so there are no slices and a single No Data... legend
		// row.
		assertWeek(pie, -1);
	}

	/** Each slice's share and colour as drawn, and the legend rows: colour, category and minutes. */
	private static void assertWeek(PieChartDemo pie, int weeksBack, String... categoryAndMinutes) {
		assertEquals(Charts.dates(weeksBack), Charts.text(pie, R.id.tvDateDisp));
		Charts.Drawing drawn = new Charts.Drawing(Charts.find((ViewGroup) pie.findViewById(R.id.ForPie), GraphicalView.class));
		List<String> legend = new ArrayList<String>();
		double total = 0;
		for (int c = 1; c < categoryAndMinutes.length; c += 2)
			total += Integer.parseInt(categoryAndMinutes[c].split(" ")[0]);
		for (int s = 0; s < categoryAndMinutes.length / 2; s++) {
			String colour = COLOURS[s], minutes = categoryAndMinutes[2 * s + 1];
			legend.add(colour + " " + categoryAndMinutes[2 * s] + " " + minutes);
			// A slice's minutes are its sweep times the total over 360. Games' 50 of 160 is a
			// sweep of 112.5 degrees.
			assertEquals(Integer.parseInt(minutes.split(" ")[0]), drawn.sweeps.get(s) * total / 360, 0.01);
			assertEquals(colour, String.format("#%06X", drawn.colours.get(s) & 0xFFFFFF));
		}
		assertEquals(legend.size(), drawn.sweeps.size());
		assertEquals(legend.isEmpty() ? Arrays.asList("No Data...") : legend, Charts.rows((ListView) pie.findViewById(R.id.lvCategoryList)));
	}
}
