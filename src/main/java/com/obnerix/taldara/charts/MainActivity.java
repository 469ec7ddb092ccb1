/*
 * Shows a bar chart of one app's daily usage in minutes for a Monday-to-Sunday week, reading each
 * day's stored milliseconds from DatabaseHandler, with two arrow buttons that step to the previous
 * or next week. onCreate takes the package and app name from the launching Intent and calls
 * getStartEndOFWeek, which charts the current week from Monday up to today. The arrow handler
 * calls getAllDayOfWeek to rebuild the chart for an adjacent week. Both builds share cal1: each
 * walks it backward one day at a time and leaves it on the Monday of the shown week, and the next
 * build starts from there. Each build also rounds the y axis up to a multiple of ten and posts a
 * delayed task that draws the average line and label once the container has a height.
 */
package com.obnerix.taldara.charts;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.obnerix.taldara.database.DatabaseHandler;
import com.jjoe64.graphview.BarGraphView;
import com.jjoe64.graphview.GraphView.GraphViewData;
import com.jjoe64.graphview.GraphViewSeries;
import com.jjoe64.graphview.GraphViewStyle.GridStyle;
import com.taldara.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class MainActivity extends Activity implements OnClickListener {
	private static String DB_PATH = "/data/data/com.arthisoft.barchartdemo/databases/";
	private static final String DATABASE_NAME = "myMobileManager";
	GraphViewSeries series;
	BarGraphView graph;

	int maxValue = 100, interval = 9;
	/**
	 * Thirteen labels, one per data point: day letters sit at even indices with blanks between
	 * them, matching the odd x values that carry day totals and the even x values held at zero as
	 * spacers.
	 */
	String[] days = { "M", "", "T", "", "W", "", "T", "", "F", "", "S", "", "S" };
	String packageName = "", appName = "";
	/**
	 * Collects the minutes of each queried day that had a stored total; it feeds max and total and
	 * is cleared at the end of every build, so each week is summed on its own.
	 */
	ArrayList<Long> maxMili;
	long max = 0;
	float avgPercent = 0;
	boolean displayAvgLine = true;
	float heightAvg = 0;
	/**
	 * Rounded daily averages for the two build paths; the delayed drawing task reads them when it
	 * runs, not when it is posted.
	 */
	float newtotal1 = 0;
	float newtotal = 0;
	int lHeight, maxLabel;
	RelativeLayout layout, layoutOut, bottomLayout;
	static int weekOfYear = 0;
	ImageButton next, pre;
	TextView dateDisplay;
	/**
	 * Shared cursor date; after either build it rests on the Monday of the displayed week, and
	 * onClick moves it from there.
	 */
	Calendar cal1;
	BarGraphView graphViewObject;
	Date startDate;
	String startDate1, endDate, startDateInStr;
	SimpleDateFormat sdf1;
	TextView tvAvg;
	GraphViewData[] dataOfGraph;
	GraphViewSeries exampleSeries;
	Calendar calan;

	@Override
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_main_one);
		layout = (RelativeLayout) findViewById(R.id.GraphIn);
		layoutOut = (RelativeLayout) findViewById(R.id.GraphOut);
		bottomLayout = (RelativeLayout) findViewById(R.id.bottomLayout);
		pre = (ImageButton) findViewById(R.id.left);
		next = (ImageButton) findViewById(R.id.right);
		dateDisplay = (TextView) findViewById(R.id.tvDates);

		tvAvg = new TextView(MainActivity.this);
		maxMili = new ArrayList<Long>();
		cal1 = Calendar.getInstance();
		sdf1 = new SimpleDateFormat("dd-MM-yyyy", Locale.UK);

		pre.setOnClickListener(this);
		next.setOnClickListener(this);

		// Both extras are used as given: packageName keys every query, and appName becomes the
		// graph title.
		Intent i = getIntent();
		packageName = i.getStringExtra("packageName");
		appName = i.getStringExtra("appName");
		maxLabel = maxValue;

		// Today date
		Calendar myCal = Calendar.getInstance();
		// The year the week belongs to: the last days of December can be in week 1 of the next.
		int year = myCal.getWeekYear();
		int week = myCal.get(Calendar.WEEK_OF_YEAR);
		int dayOfWek = myCal.get(Calendar.DAY_OF_WEEK);
		// On any day but Sunday, jumping to Saturday of the current week and then adding one day
		// lands on the following Sunday, which is the end label of a Monday-to-Sunday week.
		if (dayOfWek != Calendar.SUNDAY) {
			myCal.set(Calendar.DAY_OF_WEEK, Calendar.SATURDAY);
			myCal.add(Calendar.DAY_OF_YEAR, 1);
		}
		// End label of the current week, always a Sunday given the adjustment above.
		endDate = sdf1.format(myCal.getTime());
		cal1.set(Calendar.WEEK_OF_YEAR, week);
		cal1.set(Calendar.YEAR, year);
		getStartEndOFWeek(week, year);
	}

	/**
	 * Builds the current week: it starts at today (or at Sunday when today is Saturday or Sunday)
	 * and walks back to Monday, querying each day, so days after today keep "0". On a Wednesday,
	 * currDay is 4 and the loop visits Wednesday, Tuesday and Monday.
	 */
	@SuppressLint("NewApi")
	void getStartEndOFWeek(int enterWeek, int enterYear) {

		DatabaseHandler handle = new DatabaseHandler(this);

		int currDay = cal1.get(Calendar.DAY_OF_WEEK);

		// Saturday and Sunday are both mapped to 8 so that the loop runs from Sunday down to
		// Monday (2); Saturday first steps cal1 forward to that Sunday.
		if (currDay == Calendar.SATURDAY) {
			cal1.add(Calendar.DAY_OF_YEAR, 1);
			currDay = 8;
		}
		if (currDay == Calendar.SUNDAY) {
			currDay = 8;
		}

		String mon1 = "0", tue1 = "0", thu1 = "0", wed1 = "0", fri1 = "0", sat1 = "0", sun1 = "0";
		// The first pass reads cal1 as is; each later pass steps back one day, so the loop ends
		// with cal1 on Monday.
		for (int i = currDay; i >= Calendar.MONDAY; i--) {

			if (i != currDay) {

				cal1.add(Calendar.DAY_OF_YEAR, -1);
			}
			if (i == Calendar.MONDAY) {
				startDate1 = sdf1.format(cal1.getTime());

			}

			// Called on every pass, but only the last one, after the Monday branch has set
			// startDate1, leaves the final text.
			dateDisplay.setText(startDate1 + "-" + "\n" + endDate);
			String todayDate = sdf1.format(cal1.getTime());
			int day = cal1.get(Calendar.DAY_OF_MONTH);
			// Adding one turns zero-based Calendar.MONTH into the calendar month; the query key
			// has no zero padding, so day 5 of month 3 gives "5-3-" plus the year, unlike the
			// dd-MM-yyyy display strings.
			int month = cal1.get(Calendar.MONTH);
			if (month == 12) {
				month = 1;
			} else {
				month = month + 1;
			}
			int y = cal1.get(Calendar.YEAR);
			String today = String.valueOf(day) + "-" + String.valueOf(month) + "-" + String.valueOf(y);

			Log.e("Date is :", today);
			long minutes = 0;
			Log.e("Package Name :", packageName);
			Log.e("Todays date is :", todayDate);
			Cursor contact = handle.getAppMain(packageName, today);
			if (contact != null) {
				String tot = "";

				// Only column 3, the stored millisecond total, is kept; each read is wrapped so a
				// failure only prints a trace, and a failed column-3 read leaves tot empty so the
				// day stays 0.
				try {

					contact.getString(1);
				} catch (Exception e) {
					e.printStackTrace();
				}

				try {

					contact.getString(0);
				} catch (Exception e) {
					e.printStackTrace();
				}

				try {

					contact.getString(2);
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {

					tot = contact.getString(3);
				} catch (Exception e) {
					e.printStackTrace();
				}
				contact.close();

				if (tot != null && !tot.isEmpty()) {
					Log.e("miliseconds :", tot);
					// Milliseconds to rounded minutes: 150000 ms is 2.5 minutes, which rounds to
					// 3.
					minutes = Math.round((Long.parseLong(tot) / 60000.0F));
					maxMili.add(minutes);
					Log.e("Minutes", String.valueOf(minutes));
				}
			}

			// Each weekday constant selects its slot, with 8 standing for Sunday; days not visited
			// keep "0".
			if (i == Calendar.MONDAY) {
				mon1 = String.valueOf(minutes);
				Log.e("Mon1", mon1);
			} else if (i == Calendar.TUESDAY) {
				tue1 = String.valueOf(minutes);
				Log.e("tue1", tue1);
			} else if (i == Calendar.WEDNESDAY) {
				wed1 = String.valueOf(minutes);
				Log.e("wed1", wed1);
			} else if (i == Calendar.THURSDAY) {
				thu1 = String.valueOf(minutes);
				Log.e("thu1", thu1);
			} else if (i == Calendar.FRIDAY) {
				fri1 = String.valueOf(minutes);
				Log.e("fri1", fri1);
			} else if (i == Calendar.SATURDAY) {
				sat1 = String.valueOf(minutes);
				Log.e("sat1", sat1);
			} else if (i == 8) {
				sun1 = String.valueOf(minutes);
				Log.e("sun1", sun1);
			}

		}

		// The total covers only days that had data, yet the average below always divides by 7.
		max = 0;
		long total = 0;
		for (int a = 0; a < maxMili.size(); a++) {
			total += maxMili.get(a);
			if (maxMili.get(a) > max) {
				max = maxMili.get(a);
			}
		}

		// With no usage at all the line is hidden and total is set to 50; that only changes the
		// unused average (round(50/7) = 7).
		if (total == 0) {
			total = 50;
			displayAvgLine = false;
		} else {
			displayAvgLine = true;
		}

		newtotal1 = Math.round((float) total / 7);
		// Small totals can also round to a zero average: a total of 3 gives 0.43, which becomes 0
		// and hides the line.
		if (newtotal1 == 0) {
			displayAvgLine = false;
		}
		maxLabel = (int) max;

		if (max == 0) {
			maxLabel = 50;
		}
		// Rounds the largest bar up to the next multiple of ten for the axis top: 123 gives 130
		// and 120 stays 120; an empty week uses 50.
		int minus = maxLabel % 10;
		if (minus != 0) {
			maxLabel = maxLabel - minus;
			maxLabel = maxLabel + 10;
		}

		// Average as a percentage of the axis top: an average of 30 on a 130 axis gives about
		// 23.08.
		avgPercent = (newtotal1 * 100) / maxLabel;

		// 200, 500 and 1000 each begin the next, wider step.
		if (maxLabel < 200) {

			interval = 10;
		} else if (maxLabel >= 200 && maxLabel < 500) {
			interval = 25;
		} else if (maxLabel >= 500 && maxLabel < 1000) {
			interval = 100;
		} else if (maxLabel >= 1000) {
			interval = 200;
		}

		// Each day is parsed back from its string slot into the bar at its odd x position.
		dataOfGraph = new GraphViewData[] { new GraphViewData(1, Integer.parseInt(mon1)), new GraphViewData(2, 0),
				new GraphViewData(3, Integer.parseInt(tue1)), new GraphViewData(4, 0),
				new GraphViewData(5, Integer.parseInt(wed1)), new GraphViewData(6, 0),
				new GraphViewData(7, Integer.parseInt(thu1)), new GraphViewData(8, 0),
				new GraphViewData(9, Integer.parseInt(fri1)), new GraphViewData(10, 0),
				new GraphViewData(11, Integer.parseInt(sat1)), new GraphViewData(12, 0),
				new GraphViewData(13, Integer.parseInt(sun1)) };
		exampleSeries = new GraphViewSeries(dataOfGraph);
		graphViewObject = new BarGraphView(MainActivity.this, appName);
		graphViewObject.addSeries(exampleSeries);
		graphViewObject.setHorizontalLabels(days);
		graphViewObject.setManualYAxisBounds(maxLabel, 0);
		// One label per step from 0 to the top: 130 with step 10 gives 14 labels.
		graphViewObject.getGraphViewStyle().setNumVerticalLabels((maxLabel / interval) + 1);
		graphViewObject.getGraphViewStyle().setTextSize(30);
		graphViewObject.getGraphViewStyle().setGridColor(Color.WHITE);
		graphViewObject.getGraphViewStyle().setHorizontalLabelsColor(Color.WHITE);
		graphViewObject.getGraphViewStyle().setVerticalLabelsColor(Color.WHITE);
		graphViewObject.getGraphViewStyle().setGridStyle(GridStyle.VERTICAL);
		layoutOut.addView(graphViewObject);
		System.out.println(sdf1.format(cal1.getTime()));

		// Waits 200 ms so that layoutOut has usually been measured; a height still at 0 is treated
		// as 1 px so the arithmetic goes on.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				int LayoutHeight = layoutOut.getHeight();
				if (LayoutHeight == 0) {
					LayoutHeight = 1;
				}
				// The percentage becomes pixels counted from the bottom, and the branches below
				// mirror it about the middle into a top margin, then nudge it toward the middle.
				// With height 1000 and 23.08 %: 230 < 500, distance 270, nudge 27 (10 % since the
				// average is at least 5), giving a margin of 500 + 270 − 27 = 743.
				heightAvg = (avgPercent * LayoutHeight) / 100;
				int TotalHeight = LayoutHeight / 2;
				if ((int) heightAvg < TotalHeight) {
					int distance = (TotalHeight - (int) heightAvg);
					int fivePercent;
					Log.e("newtotal Value is :", String.valueOf(newtotal1));
					if ((int) newtotal1 < 5) {
						fivePercent = (distance * 8) / 100;
					} else {
						fivePercent = (distance * 10) / 100;
					}
					heightAvg = TotalHeight + distance;
					heightAvg = heightAvg - fivePercent;
				} else if ((int) heightAvg > TotalHeight) {
					int distance = ((int) heightAvg - TotalHeight);
					int fivePercent = (distance * 10) / 100;
					heightAvg = TotalHeight - distance;
					heightAvg = heightAvg + fivePercent;
				}
				// The line is a full-width view 2 px tall, placed by its top margin inside
				// layoutOut.
				if (displayAvgLine) {

					View line = new View(MainActivity.this);
					line.setBackgroundColor(Color.BLUE);
					LayoutParams par = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, 2);
					par.setMargins(0, (int) heightAvg, 0, 0);
					line.setLayoutParams(par);
					layoutOut.addView(line);

					LayoutParams par1 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT);
					// The label sits 7 px below the line, right-aligned with a 12 px right margin,
					// showing the Ø sign and the rounded average.
					par1.setMargins(0, (int) heightAvg + 7, 12, 0);
					par1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					par1.addRule(RelativeLayout.LEFT_OF, layoutOut.getId());

					tvAvg.setLayoutParams(par1);
					tvAvg.setTextColor(Color.WHITE);
					tvAvg.setText("\u00D8 " + String.valueOf(Math.round(newtotal1)));
					// A view can have only one parent, so tvAvg is detached before it is added
					// again.
					layout.removeView(tvAvg);
					layout.addView(tvAvg, par1);

				}

			}
		}, 200);
		// Safe to clear and close here: the posted task uses neither the list nor the database
		// handler.
		dataOfGraph = null;
		maxMili.clear();
		handle.close();
	}

	/**
	 * Rebuilds the chart for the seven days before cal1. Starting from a Monday, it covers the
	 * previous week and ends back on its Monday, so the left arrow steps back one week per click.
	 */
	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	void getAllDayOfWeek(int enterWeek, int enterYear) {

		// Drops the old graph and average line, and the old label, before the new ones are added.
		layoutOut.removeAllViews();
		layout.removeView(tvAvg);
		DatabaseHandler handle = new DatabaseHandler(this);

		avgPercent = 0;
		String mon1 = "0", tue1 = "0", thu1 = "0", wed1 = "0", fri1 = "0", sat1 = "0", sun1 = "0";

		// Each pass steps back first, so i = 7 meets that week's Sunday and i = 1 meets its
		// Monday.
		for (int i = 7; i >= Calendar.SUNDAY; i--) {
			cal1.add(Calendar.DAY_OF_YEAR, -1);

			// At i == SUNDAY cal1 holds the Monday, so it becomes the start label; at i ==
			// SATURDAY it holds the first date reached, the Sunday, which becomes the end label.
			if (i == Calendar.SUNDAY) {

				startDate1 = sdf1.format(cal1.getTime());

			}
			if (i == Calendar.SATURDAY) {

				endDate = sdf1.format(cal1.getTime());

			}
			dateDisplay.setText(startDate1 + "-" + "\n" + endDate);
			System.out.println(sdf1.format(cal1.getTime()));
			int day = cal1.get(Calendar.DAY_OF_MONTH);
			int month = cal1.get(Calendar.MONTH);
			if (month == 12) {
				month = 1;
			} else {
				month = month + 1;
			}
			int year = cal1.get(Calendar.YEAR);
			String newDate = String.valueOf(day) + "-" + String.valueOf(month) + "-" + String.valueOf(year);

			long minutes = 0;
			// Same key format and column-3 millisecond read as the current-week build.
			Cursor contact = handle.getAppMain(packageName, newDate);
			if (contact != null) {
				String tot = "";

				try {
					contact.getString(1);
				} catch (Exception e) {
					e.printStackTrace();
				}

				try {

					contact.getString(0);
				} catch (Exception e) {
					e.printStackTrace();
				}

				try {

					contact.getString(2);
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {

					tot = contact.getString(3);
				} catch (Exception e) {
					e.printStackTrace();
				}
				contact.close();

				if (tot != null && !tot.isEmpty()) {
					minutes = Math.round((Long.parseLong(tot) / 60000.0F));
					maxMili.add(minutes);

				}
			}

			// The Calendar constants here are one day behind the dates they meet, so SUNDAY (1)
			// fills the Monday slot and SATURDAY (7) fills the Sunday slot.
			if (i == Calendar.SUNDAY) {

				mon1 = String.valueOf(minutes);
			} else if (i == Calendar.MONDAY) {
				tue1 = String.valueOf(minutes);
			} else if (i == Calendar.TUESDAY) {

				wed1 = String.valueOf(minutes);
			} else if (i == Calendar.WEDNESDAY) {

				thu1 = String.valueOf(minutes);
			} else if (i == Calendar.THURSDAY) {
				fri1 = String.valueOf(minutes);

			} else if (i == Calendar.FRIDAY) {

				sat1 = String.valueOf(minutes);
			} else if (i == Calendar.SATURDAY) {

				sun1 = String.valueOf(minutes);
			}

		}

		max = 0;
		long total = 0;
		for (int a = 0; a < maxMili.size(); a++) {
			total += maxMili.get(a);
			if (maxMili.get(a) > max) {
				max = maxMili.get(a);

			}
		}

		Log.e("Total Value is :", String.valueOf(total));

		if (total == 0) {
			total = 50;
			displayAvgLine = false;
		} else {
			displayAvgLine = true;
		}

		// Kept in its own field, apart from newtotal1, because the delayed task below reads
		// newtotal.
		newtotal = Math.round((float) total / 7);
		if (newtotal == 0) {
			displayAvgLine = false;
		}

		maxLabel = (int) max;
		if (maxLabel == 0) {
			maxLabel = 50;
		}
		int minus = maxLabel % 10;
		if (minus != 0) {
			maxLabel = maxLabel - minus;
			maxLabel = maxLabel + 10;
		}
		avgPercent = (newtotal * 100) / maxLabel;

		if (maxLabel < 200) {

			interval = 10;
		} else if (maxLabel >= 200 && maxLabel < 500) {
			interval = 25;
		} else if (maxLabel >= 500 && maxLabel < 1000) {
			interval = 100;
		} else if (maxLabel >= 1000) {
			interval = 200;
		}

		dataOfGraph = new GraphViewData[] { new GraphViewData(1, Integer.parseInt(mon1)), new GraphViewData(2, 0),
				new GraphViewData(3, Integer.parseInt(tue1)), new GraphViewData(4, 0),
				new GraphViewData(5, Integer.parseInt(wed1)), new GraphViewData(6, 0),
				new GraphViewData(7, Integer.parseInt(thu1)), new GraphViewData(8, 0),
				new GraphViewData(9, Integer.parseInt(fri1)), new GraphViewData(10, 0),
				new GraphViewData(11, Integer.parseInt(sat1)), new GraphViewData(12, 0),
				new GraphViewData(13, Integer.parseInt(sun1)) };
		exampleSeries = new GraphViewSeries(dataOfGraph);
		graphViewObject = new BarGraphView(MainActivity.this, appName);
		graphViewObject.addSeries(exampleSeries);
		graphViewObject.setHorizontalLabels(days);
		graphViewObject.setManualYAxisBounds(maxLabel, 0);
		graphViewObject.getGraphViewStyle().setNumVerticalLabels((maxLabel / interval) + 1);
		graphViewObject.getGraphViewStyle().setTextSize(30);
		graphViewObject.getGraphViewStyle().setGridColor(Color.WHITE);
		graphViewObject.getGraphViewStyle().setHorizontalLabelsColor(Color.WHITE);
		graphViewObject.getGraphViewStyle().setVerticalLabelsColor(Color.WHITE);
		graphViewObject.getGraphViewStyle().setGridStyle(GridStyle.VERTICAL);
		layoutOut.addView(graphViewObject);

		new Handler().postDelayed(new Runnable() {
			public void run() {
				int LayoutHeight = layoutOut.getHeight();
				if (LayoutHeight == 0) {
					LayoutHeight = 1;
				}
				// Same mirroring and nudge as in getStartEndOFWeek, but kept in a local variable
				// instead of the shared heightAvg field.
				float mHeightAvg = (avgPercent * LayoutHeight) / 100;
				int TotalHeight = LayoutHeight / 2;
				if ((int) mHeightAvg < TotalHeight) {
					int distance = (TotalHeight - (int) mHeightAvg);
					int fivePercent;
					Log.e("newtotal Value is :", String.valueOf(newtotal));
					if ((int) newtotal < 5) {
						fivePercent = (distance * 8) / 100;
					} else {
						fivePercent = (distance * 10) / 100;
					}
					mHeightAvg = TotalHeight + distance;
					mHeightAvg = mHeightAvg - fivePercent;
				} else if ((int) mHeightAvg > TotalHeight) {
					int distance = ((int) mHeightAvg - TotalHeight);
					int fivePercent = (distance * 10) / 100;
					mHeightAvg = TotalHeight - distance;
					mHeightAvg = mHeightAvg + fivePercent;
				}

				if (displayAvgLine) {

					View line = new View(MainActivity.this);
					line.setBackgroundColor(Color.BLUE);
					LayoutParams par = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, 2);
					par.setMargins(0, (int) mHeightAvg, 0, 0);
					line.setLayoutParams(par);
					layoutOut.addView(line);

					LayoutParams par1 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT);
					par1.setMargins(0, (int) mHeightAvg + 7, 12, 0);
					par1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					par1.addRule(RelativeLayout.LEFT_OF, layoutOut.getId());

					tvAvg.setLayoutParams(par1);
					tvAvg.setTextColor(Color.WHITE);
					tvAvg.setText("\u00D8 " + String.valueOf(Math.round(newtotal)));
					// Two clicks within 200 ms post two of these and the first adds tvAvg, so it
					// is detached before being added again.
					layout.removeView(tvAvg);
					layout.addView(tvAvg, par1);
				}

			}
		}, 200);

		maxMili.clear();
		handle.close();
	}

	@Override
	public void onClick(View v) {
		// Both arrows leave cal1 on the Monday of the week they show, which is the starting point
		// the next click relies on.
		switch (v.getId()) {

			case R.id.left :
				int year = cal1.get(Calendar.YEAR);
				getAllDayOfWeek(weekOfYear, year);
				break;
			case R.id.right :
				int year1 = cal1.get(Calendar.YEAR);
				// Moving from the shown Monday to two Mondays ahead, then walking back seven days
				// in getAllDayOfWeek, charts the following week; for a Monday M it covers M+7 to
				// M+13 and leaves cal1 on M+7.
				cal1.add(Calendar.DAY_OF_YEAR, 14);
				getAllDayOfWeek(weekOfYear, year1);
				break;
		}
	}
}
