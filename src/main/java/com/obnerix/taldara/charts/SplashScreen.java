/*
 * Main menu screen whose six buttons each open another activity. Each time the screen is created,
 * it first moves one pending timing record from the temp table into the main table. That step
 * reads the first temp entry's start and end times in milliseconds. It adds their difference to
 * the main table's total for the same package and date, then calls deleteFromTemp.
 */
package com.obnerix.taldara.charts;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.obnerix.taldara.database.DatabaseHandler;
import com.obnerix.taldara.database.TableMain;
import com.obnerix.taldara.database.TableTemp;
import com.obnerix.mymoblieday.CalendarActivity;
import com.obnerix.mymoblieday.FeedbackActivity;
import com.taldara.R;

import java.util.List;

public class SplashScreen extends Activity implements View.OnClickListener {

	ImageButton bar;
	ImageButton pie;
	ImageButton top;
	ImageButton flop;
	ImageButton cal;
	ImageButton feedback;
	/**
	 * Reused for whichever activity a button opens.
	 */
	Intent i;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);

		bar = (ImageButton) findViewById(R.id.bBar);
		pie = (ImageButton) findViewById(R.id.bPie);
		top = (ImageButton) findViewById(R.id.bTop);
		flop = (ImageButton) findViewById(R.id.bFlop);
		cal = (ImageButton) findViewById(R.id.bCal);
		feedback = (ImageButton) findViewById(R.id.bFeed);
		bar.setOnClickListener(this);
		pie.setOnClickListener(this);
		top.setOnClickListener(this);
		flop.setOnClickListener(this);
		cal.setOnClickListener(this);
		feedback.setOnClickListener(this);

		addTempDataToMain();

	}

	@Override
	public void onClick(View v) {
		// The button id picks the target activity; any other id does nothing.
		switch (v.getId()) {
		case R.id.bBar:
			i = new Intent(SplashScreen.this, SelectApp.class);
			startActivity(i);
			break;
		case R.id.bCal:
			i = new Intent(SplashScreen.this, CalendarActivity.class);
			startActivity(i);
			break;
		case R.id.bTop:
			i = new Intent(SplashScreen.this, TopTen.class);
			startActivity(i);
			break;
		case R.id.bFlop:
			i = new Intent(SplashScreen.this, FlopTen.class);
			startActivity(i);
			break;
		case R.id.bPie:
			i = new Intent(SplashScreen.this, PieChartDemo.class);
			startActivity(i);
			break;
		case R.id.bFeed:
			i = new Intent(SplashScreen.this, FeedbackActivity.class);
			startActivity(i);
			break;
		default:
			break;
		}
	}

	/* FUNCTION TO STORE TEMP DATA TO MAIN IF EXIST */
	protected void addTempDataToMain() {
		DatabaseHandler db = new DatabaseHandler(this);
		List<TableTemp> tempList = db.getAllAppsFromTemp();
		if (tempList != null && tempList.size() > 0) {
			// Only the first temp entry is read; the times are millisecond strings and must parse
			// as long.
			long start = Long.parseLong(tempList.get(0).getStartTime());
			long end = Long.parseLong(tempList.get(0).getEndTime());
			// An end of 0 is an interval still open, which runs until now.
			if (end == 0)
				end = System.currentTimeMillis();
			if (end > 0) {
				TableMain main = db.getAppFromMain(tempList.get(0)
						.getPackageName(), tempList.get(0).getDate());
				long beforeTotal = Long.parseLong(main.getTotalTime());
				// The new total is the old total plus the interval. Start 1000, end 4000 and a
				// stored total of 500 give 3500.
				db.updateMainTable(String.valueOf(end - start + beforeTotal),
						tempList.get(0).getDate(),
						tempList.get(0).getPackageName());
			}
			// Runs whenever the temp list was non-empty, whether or not the update was applied.
			db.deleteFromTemp();
		}
		db.close();
	}
}
