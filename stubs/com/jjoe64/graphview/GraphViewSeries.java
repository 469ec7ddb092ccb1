// A small stand-in for the GraphView 3 library's API (com.jjoe64.graphview), written for this app:
// it has only what charts/MainActivity calls, and draws with Canvas and Paint.
package com.jjoe64.graphview;

import com.jjoe64.graphview.GraphView.GraphViewData;

/** The data points of one series, kept for GraphView to draw. */
public class GraphViewSeries {

	final GraphViewData[] data;

	public GraphViewSeries(GraphViewData[] data) {
		this.data = data == null ? new GraphViewData[0] : data.clone();
	}
}
