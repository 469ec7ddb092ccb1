// A small stand-in for the GraphView 3 library's API (com.jjoe64.graphview), written for this app:
// it has only what charts/MainActivity calls, and draws with Canvas and Paint.
package com.jjoe64.graphview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Draws the title at the top, the vertical labels on the left, the horizontal labels under the
 * plot and the grid; subclasses draw the series inside the plot area.
 */
public abstract class GraphView extends View {

	/** One data point. Points are drawn in the order given, one slot each. */
	public static class GraphViewData {
		final double x;
		final double y;

		public GraphViewData(double x, double y) {
			this.x = x;
			this.y = y;
		}
	}

	private final String title;
	private final GraphViewStyle style = new GraphViewStyle();
	private final List<GraphViewSeries> series = new ArrayList<GraphViewSeries>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private String[] horizontalLabels = new String[0];
	private boolean manualYAxis;
	private double manualMaxY, manualMinY;

	public GraphView(Context context, String title) {
		super(context);
		this.title = title == null ? "" : title;
	}

	public void addSeries(GraphViewSeries s) {
		series.add(s);
		invalidate();
	}

	public void setHorizontalLabels(String[] labels) {
		horizontalLabels = labels == null ? new String[0] : labels;
		invalidate();
	}

	public void setManualYAxisBounds(double max, double min) {
		manualYAxis = true;
		manualMaxY = max;
		manualMinY = min;
		invalidate();
	}

	public GraphViewStyle getGraphViewStyle() {
		return style;
	}

	/** Draws the given points into the plot rectangle, with minY at the bottom and maxY at the top. */
	protected abstract void drawSeries(Canvas canvas, GraphViewData[] data, float left, float top, float right,
			float bottom, double minY, double maxY);

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float textSize = style.textSize;
		float pad = textSize / 2;
		paint.setTextSize(textSize);

		// Y bounds: the manual ones if set, otherwise zero to the largest value.
		double minY = 0, maxY = 0;
		if (manualYAxis) {
			minY = manualMinY;
			maxY = manualMaxY;
		} else {
			for (GraphViewSeries s : series) {
				for (GraphViewData d : s.data) {
					minY = Math.min(minY, d.y);
					maxY = Math.max(maxY, d.y);
				}
			}
		}

		String[] verticalLabels = new String[Math.max(style.numVerticalLabels, 0)];
		float labelWidth = 0;
		for (int i = 0; i < verticalLabels.length; i++) {
			double value = verticalLabels.length == 1 ? minY
					: minY + (maxY - minY) * i / (verticalLabels.length - 1);
			verticalLabels[i] = format(value);
			labelWidth = Math.max(labelWidth, paint.measureText(verticalLabels[i]));
		}

		float left = labelWidth + 2 * pad;
		float top = 2 * textSize + pad;
		float right = getWidth() - pad;
		float bottom = getHeight() - textSize - 2 * pad;
		if (right <= left || bottom <= top) {
			return;
		}

		// Title, centred at the top.
		paint.setColor(style.horizontalLabelsColor);
		paint.setTextAlign(Paint.Align.CENTER);
		canvas.drawText(title, getWidth() / 2f, textSize + pad, paint);

		// Vertical labels from minY at the bottom to maxY at the top, with horizontal grid lines.
		paint.setTextAlign(Paint.Align.RIGHT);
		for (int i = 0; i < verticalLabels.length; i++) {
			float y = verticalLabels.length == 1 ? bottom : bottom - (bottom - top) * i / (verticalLabels.length - 1);
			paint.setColor(style.verticalLabelsColor);
			canvas.drawText(verticalLabels[i], left - pad, y + textSize / 3, paint);
			if (style.gridStyle != GraphViewStyle.GridStyle.VERTICAL) {
				paint.setColor(style.gridColor);
				canvas.drawLine(left, y, right, y, paint);
			}
		}

		// Horizontal labels, one per slot under the plot, with vertical grid lines between slots.
		paint.setTextAlign(Paint.Align.CENTER);
		int slots = horizontalLabels.length;
		float slot = (right - left) / Math.max(slots, 1);
		paint.setColor(style.horizontalLabelsColor);
		for (int i = 0; i < slots; i++) {
			canvas.drawText(horizontalLabels[i], left + slot * (i + 0.5f), bottom + pad + textSize, paint);
		}
		if (style.gridStyle != GraphViewStyle.GridStyle.HORIZONTAL) {
			paint.setColor(style.gridColor);
			for (int i = 0; i <= slots; i++) {
				canvas.drawLine(left + slot * i, top, left + slot * i, bottom, paint);
			}
		}

		if (maxY > minY) {
			for (GraphViewSeries s : series) {
				drawSeries(canvas, s.data, left, top, right, bottom, minY, maxY);
			}
		}
	}

	private static String format(double value) {
		long whole = Math.round(value);
		return whole == value ? Long.toString(whole) : String.format(Locale.ROOT, "%.1f", value);
	}
}
