/*
 * Checks the per-app bar chart. The picker lists installed tracked apps by name regardless of
 * case, and a click opens the chart for that app. The arrows move the chart week by week.
 * assertWeek reads what the graph draws back into minutes. The average label and its extra view
 * appear only for a week with usage.
 */
package com.obnerix.taldara.charts;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.jjoe64.graphview.BarGraphView;
import com.taldara.R;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void pickedAppShowsItsMinutesPerWeekdayWithAverageAndTheWeeksAround() {
		Charts.apps(true, "p.gamma", "Gamma", "p.alpha", "alpha", "p.delta", "Delta");
		Charts.apps(false, "p.gone", "Beta");
		long[] thisWeek = new long[7], lastWeek = { 0, 20, 0, 0, 0, 0, 75 };
		thisWeek[Charts.today()] = 42;
		// 42.4 minutes reads back from its bar as 42, and Monday's 17.5 as 18.
		Charts.use(0, Charts.today(), "p.gamma", "Tools", 42.4);
		// The average is the week's minutes over seven, rounded. Alone, 42.4 / 7 gives 6; with
		// Monday's 17.5 added, 59.9 / 7 gives 9; last week's 95 / 7 gives 14.
		String average = "\u00D8 6";
		if (Charts.today() > 0) {
			thisWeek[0] = 18;
			Charts.use(0, 0, "p.gamma", "Tools", 17.5);
			average = "\u00D8 9";
		}
		// alpha's minutes belong to another app and must not reach Gamma's bars.
		Charts.use(0, Charts.today(), "p.alpha", "Tools", 99);
		Charts.use(1, 1, "p.gamma", "Tools", 20);
		Charts.use(1, 6, "p.gamma", "Tools", 75);

		SelectApp select = Charts.open(Charts.hub(), R.id.bBar, SelectApp.class);
		ListView list = (ListView) select.findViewById(R.id.lvApp);
		// Beta is not installed, so only the three installed apps are listed.
		assertEquals(Arrays.asList("alpha", "Delta", "Gamma"), Charts.rows(list));
		// Position 2 is Gamma, so the chart opens for p.gamma.
		list.performItemClick(list.getChildAt(2), 2, 2);
		MainActivity chart = Robolectric.buildActivity(MainActivity.class, shadowOf(select).getNextStartedActivity())
				.setup().get();
		Charts.idle();
		assertWeek(chart, 0, thisWeek, average);

		chart.findViewById(R.id.left).performClick();
		Charts.idle();
		assertWeek(chart, 1, lastWeek, "\u00D8 14");
		chart.findViewById(R.id.right).performClick();
		Charts.idle();
		assertWeek(chart, 0, thisWeek, average);
		chart.findViewById(R.id.right).performClick();
		Charts.idle();
		// The week after this one has no usage: every bar is zero and there is no average label.
		assertWeek(chart, -1, new long[7], null);
	}

	@Test
	public void twoQuickClicksOnAnArrowGoTwoWeeksBack() {
		Charts.use(2, 3, "p.gamma", "Tools", 30);
		Intent picked = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
				.putExtra("packageName", "p.gamma").putExtra("appName", "Gamma");
		MainActivity chart = Robolectric.buildActivity(MainActivity.class, picked).setup().get();
		Charts.idle();
		// Both clicks land before the looper runs, and each still moves a week back; 30 / 7 rounds
		// to 4.
		chart.findViewById(R.id.left).performClick();
		chart.findViewById(R.id.left).performClick();
		Charts.idle();
		assertWeek(chart, 2, new long[] { 0, 0, 0, 30, 0, 0, 0 }, "\u00D8 4");
	}

	/** The dates, the bars of the picked app, and the average line with its label only when there is usage. */
	private static void assertWeek(MainActivity chart, int weeksBack, long[] minutes, String average) {
		assertEquals(Charts.dates(weeksBack), Charts.text(chart, R.id.tvDates));
		ViewGroup graph = (ViewGroup) chart.findViewById(R.id.GraphOut);
		Charts.Drawing drawn = new Charts.Drawing(Charts.find(graph, BarGraphView.class));
		// The title is the first text drawn.
		assertEquals("Gamma", drawn.texts.get(0));
		assertArrayEquals(minutes, drawn.bars());
		TextView label = Charts.find((ViewGroup) chart.findViewById(R.id.GraphIn), TextView.class);
		assertEquals(average, label == null ? null : label.getText().toString());
		// A shown average adds a second view to the graph beside the bar chart.
		assertEquals(average != null, graph.getChildCount() > 1);
	}
}
