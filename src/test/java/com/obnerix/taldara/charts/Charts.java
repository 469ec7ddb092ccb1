package com.obnerix.taldara.charts;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obnerix.mymoblieday.StartScreen;
import com.obnerix.mymoblieday.Utility;
import com.obnerix.taldara.database.DatabaseHandler;
import com.obnerix.taldara.database.TableApplication;
import com.obnerix.taldara.database.TableMain;
import com.taldara.R;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The weeks the charts show, rows put in through DatabaseHandler, the way to a chart, and what a chart draws. */
class Charts {

	/** A day (0 Monday to 6 Sunday) of this week (weeksBack 0), an earlier one, or a later one (negative). */
	static Calendar day(int weeksBack, int weekday) {
		Calendar c = Calendar.getInstance();
		while (c.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY)
			c.add(Calendar.DATE, -1);
		c.add(Calendar.DATE, weekday - 7 * weeksBack);
		return c;
	}

	/** Today's place in the week, Monday 0 to Sunday 6. */
	static int today() {
		return (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7;
	}

	/** The dates a chart shows for a week: Monday and Sunday as dd-MM-yyyy. */
	static String dates(int weeksBack) {
		SimpleDateFormat f = new SimpleDateFormat("dd-MM-yyyy", Locale.UK);
		return f.format(day(weeksBack, 0).getTime()) + "-\n" + f.format(day(weeksBack, 6).getTime());
	}

	/** A main row as the tick leaves it: the date as Utility writes it, the time in milliseconds as text. */
	static void use(int weeksBack, int weekday, String pack, String category, double minutes) {
		new DatabaseHandler(RuntimeEnvironment.getApplication()).addToMain(new TableMain(
				Utility.formatDate(day(weeksBack, weekday)), category, pack, String.valueOf(Math.round(minutes * 60000))));
	}

	/** Tracked apps, each an applications row; installed ones also in the package manager. */
	static void apps(boolean installed, String... packAndName) {
		DatabaseHandler db = new DatabaseHandler(RuntimeEnvironment.getApplication());
		for (int a = 0; a < packAndName.length; a += 2) {
			db.addToApplication(new TableApplication(packAndName[a], packAndName[a + 1], "Tools"));
			if (installed) {
				PackageInfo info = new PackageInfo();
				info.packageName = packAndName[a];
				info.applicationInfo = new ApplicationInfo();
				info.applicationInfo.packageName = packAndName[a];
				shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
			}
		}
	}

	/** Runs the main looper past the charts' 200 ms delayed average line. */
	static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
	}

	/** Clicks the view and builds the activity from the Intent it started. */
	static <T extends Activity> T open(Activity from, int button, Class<T> type) {
		from.findViewById(button).performClick();
		idle();
		Intent next = shadowOf(from).getNextStartedActivity();
		T opened = Robolectric.buildActivity(type, next).setup().get();
		idle();
		return opened;
	}

	/** The hub as StartScreen's cal button opens it. */
	static SplashScreen hub() {
		return open(Robolectric.setupActivity(StartScreen.class), R.id.cal, SplashScreen.class);
	}

	/** Each row of the list as its shown texts and swatch colour, read bottom-up as a user scrolls back. */
	static List<String> rows(ListView list) {
		String[] rows = new String[list.getAdapter().getCount()];
		for (int i = rows.length - 1; i >= 0; i--) {
			list.setSelection(i);
			idle();
			rows[i] = shown(list.getChildAt(i - list.getFirstVisiblePosition())).trim();
		}
		return Arrays.asList(rows);
	}

	private static String shown(View view) {
		if (!view.isShown())
			return "";
		if (view instanceof TextView)
			return ((TextView) view).getText().length() == 0 ? "" : " " + ((TextView) view).getText();
		if (view instanceof ImageView && view.getBackground() instanceof ColorDrawable)
			return String.format(" #%06X", ((ColorDrawable) view.getBackground()).getColor() & 0xFFFFFF);
		String texts = "";
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				texts += shown(((ViewGroup) view).getChildAt(i));
		return texts;
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** What a chart view draws, recorded: texts, bars, grid lines and pie slices. */
	static class Drawing extends Canvas {
		final List<String> texts = new ArrayList<String>();
		final List<Float> barTops = new ArrayList<Float>();
		final List<Float> sweeps = new ArrayList<Float>();
		final List<Integer> colours = new ArrayList<Integer>();
		float top, bottom;

		Drawing(View chart) {
			super(Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888));
			chart.draw(this);
		}

		@Override
		public void drawText(String text, float x, float y, Paint paint) {
			texts.add(text);
		}

		@Override
		public void drawRect(float left, float top, float right, float bottom, Paint paint) {
			barTops.add(top);
		}

		@Override
		public void drawLine(float x0, float y0, float x1, float y1, Paint paint) {
			top = y0;
			bottom = y1;
		}

		@Override
		public void drawArc(RectF oval, float start, float sweep, boolean centre, Paint paint) {
			sweeps.add(sweep);
			colours.add(paint.getColor());
		}

		/** Minutes of the weekday bars, Monday to Sunday, on the scale of the highest axis label. */
		long[] bars() {
			double max = 0;
			for (String t : texts)
				if (t.matches("[0-9]+"))
					max = Math.max(max, Double.parseDouble(t));
			long[] minutes = new long[7];
			for (int d = 0; d < 7; d++)
				minutes[d] = Math.round(max * (bottom - barTops.get(2 * d)) / (bottom - top));
			return minutes;
		}
	}

	static <T extends View> T find(ViewGroup group, Class<T> type) {
		for (int i = 0; i < group.getChildCount(); i++)
			if (type.isInstance(group.getChildAt(i)))
				return type.cast(group.getChildAt(i));
		return null;
	}
}
