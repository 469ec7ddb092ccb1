// A small stand-in for the AChartEngine library's API (org.achartengine), written for this app:
// it has only what charts/PieChartDemo calls, and draws with Canvas and Paint.
package org.achartengine.renderer;

import android.graphics.Color;

/** How one slice looks. Only the colour is drawn; the other settings are only stored. */
public class SimpleSeriesRenderer {

	private int color = Color.BLUE;
	private boolean displayBoundingPoints = true;
	private boolean displayChartValues;
	private float chartValuesTextSize = 10;
	private BasicStroke stroke;
	private boolean highlighted;

	public void setColor(int color) {
		this.color = color;
	}

	public int getColor() {
		return color;
	}

	public void setDisplayBoundingPoints(boolean displayBoundingPoints) {
		this.displayBoundingPoints = displayBoundingPoints;
	}

	public void setDisplayChartValues(boolean displayChartValues) {
		this.displayChartValues = displayChartValues;
	}

	public void setChartValuesTextSize(float chartValuesTextSize) {
		this.chartValuesTextSize = chartValuesTextSize;
	}

	public void setStroke(BasicStroke stroke) {
		this.stroke = stroke;
	}

	public void setHighlighted(boolean highlighted) {
		this.highlighted = highlighted;
	}
}
