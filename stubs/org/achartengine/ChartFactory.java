// A small stand-in for the AChartEngine library's API (org.achartengine), written for this app:
// it has only what charts/PieChartDemo calls, and draws with Canvas and Paint.
package org.achartengine;

import android.content.Context;

import org.achartengine.model.CategorySeries;
import org.achartengine.renderer.DefaultRenderer;

/** Makes the chart views. */
public class ChartFactory {

	private ChartFactory() {
	}

	public static GraphicalView getPieChartView(Context context, CategorySeries series, DefaultRenderer renderer) {
		return new GraphicalView(context, series, renderer);
	}
}
