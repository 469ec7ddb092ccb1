// A small stand-in for the AChartEngine library's API (org.achartengine), written for this app:
// it has only what charts/PieChartDemo calls, and draws with Canvas and Paint.
package org.achartengine.renderer;

/** A line style. Only SOLID exists, and it is only stored. */
public class BasicStroke {

	public static final BasicStroke SOLID = new BasicStroke();

	private BasicStroke() {
	}
}
