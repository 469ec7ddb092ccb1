// A small stand-in for the GraphView 3 library's API (com.jjoe64.graphview), written for this app:
// it has only what charts/MainActivity calls, and draws with Canvas and Paint.
package com.jjoe64.graphview;

import android.graphics.Color;

/** Colours, text size, label count and grid lines that GraphView reads when it draws. */
public class GraphViewStyle {

	/** Which grid lines are drawn: VERTICAL between the slots, HORIZONTAL at the vertical labels. */
	public enum GridStyle {
		BOTH, VERTICAL, HORIZONTAL
	}

	int numVerticalLabels = 5;
	float textSize = 20;
	int gridColor = Color.DKGRAY;
	int horizontalLabelsColor = Color.WHITE;
	int verticalLabelsColor = Color.WHITE;
	GridStyle gridStyle = GridStyle.BOTH;

	GraphViewStyle() {
	}

	public void setNumVerticalLabels(int numVerticalLabels) {
		this.numVerticalLabels = numVerticalLabels;
	}

	public void setTextSize(float textSize) {
		this.textSize = textSize;
	}

	public void setGridColor(int gridColor) {
		this.gridColor = gridColor;
	}

	public void setHorizontalLabelsColor(int horizontalLabelsColor) {
		this.horizontalLabelsColor = horizontalLabelsColor;
	}

	public void setVerticalLabelsColor(int verticalLabelsColor) {
		this.verticalLabelsColor = verticalLabelsColor;
	}

	public void setGridStyle(GridStyle gridStyle) {
		this.gridStyle = gridStyle;
	}
}
