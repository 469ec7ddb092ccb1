// A small stand-in for the AChartEngine library's API (org.achartengine), written for this app:
// it has only what charts/PieChartDemo calls, and draws with Canvas and Paint.
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

/** The values of a pie chart, one per slice. The title is not drawn, so it is not kept. */
public class CategorySeries {

	private final List<Double> values = new ArrayList<Double>();

	public CategorySeries(String title) {
	}

	public void add(double value) {
		values.add(value);
	}

	public int getItemCount() {
		return values.size();
	}

	public double getValue(int index) {
		return values.get(index);
	}
}
