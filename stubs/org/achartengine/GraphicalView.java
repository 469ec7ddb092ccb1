// A small stand-in for the AChartEngine library's API (org.achartengine), written for this app:
// it has only what charts/PieChartDemo calls, and draws with Canvas and Paint.
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import org.achartengine.model.CategorySeries;
import org.achartengine.renderer.DefaultRenderer;

/**
 * A pie chart: the title at the top, then one slice per series value, sized by its share of the
 * total and filled with the colour of the series renderer at the same index.
 */
public class GraphicalView extends View {

	private final CategorySeries series;
	private final DefaultRenderer renderer;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	GraphicalView(Context context, CategorySeries series, DefaultRenderer renderer) {
		super(context);
		this.series = series;
		this.renderer = renderer;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (renderer.isApplyBackgroundColor()) {
			canvas.drawColor(renderer.getBackgroundColor());
		}

		// Margins are top, left, bottom, right.
		int[] margins = renderer.getMargins();
		float left = margins[1];
		float top = margins[0];
		float right = getWidth() - margins[3];
		float bottom = getHeight() - margins[2];

		String title = renderer.getChartTitle();
		float titleSize = renderer.getChartTitleTextSize();
		if (title != null && title.length() > 0) {
			paint.setTextSize(titleSize);
			paint.setColor(renderer.getLabelsColor());
			paint.setTextAlign(Paint.Align.CENTER);
			canvas.drawText(title, (left + right) / 2, top + titleSize, paint);
			top += titleSize * 1.5f;
		}

		double total = 0;
		for (int i = 0; i < series.getItemCount(); i++) {
			total += series.getValue(i);
		}
		float size = Math.min(right - left, bottom - top);
		if (total <= 0 || size <= 0) {
			return;
		}

		float cx = (left + right) / 2;
		float cy = (top + bottom) / 2;
		RectF oval = new RectF(cx - size / 2, cy - size / 2, cx + size / 2, cy + size / 2);
		float angle = renderer.getStartAngle();
		int renderers = renderer.getSeriesRendererCount();
		for (int i = 0; i < series.getItemCount(); i++) {
			float sweep = (float) (360 * series.getValue(i) / total);
			paint.setColor(renderers > 0 ? renderer.getSeriesRendererAt(i % renderers).getColor() : Color.GRAY);
			canvas.drawArc(oval, angle, sweep, true, paint);
			angle += sweep;
		}
	}
}
