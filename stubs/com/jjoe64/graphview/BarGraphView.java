// A small stand-in for the GraphView 3 library's API (com.jjoe64.graphview), written for this app:
// it has only what charts/MainActivity calls, and draws with Canvas and Paint.
package com.jjoe64.graphview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/** A bar per data point, each in its own equal-width slot, rising from minY. */
public class BarGraphView extends GraphView {

	private static final int BAR_COLOR = Color.rgb(0, 119, 204);

	private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public BarGraphView(Context context, String title) {
		super(context, title);
		barPaint.setColor(BAR_COLOR);
	}

	@Override
	protected void drawSeries(Canvas canvas, GraphViewData[] data, float left, float top, float right,
			float bottom, double minY, double maxY) {
		float slot = (right - left) / data.length;
		float gap = slot / 10;
		for (int i = 0; i < data.length; i++) {
			double share = Math.min(Math.max((data[i].y - minY) / (maxY - minY), 0), 1);
			float barTop = bottom - (float) (share * (bottom - top));
			canvas.drawRect(left + slot * i + gap, barTop, left + slot * (i + 1) - gap, bottom, barPaint);
		}
	}
}
