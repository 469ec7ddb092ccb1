/*
 * Shows a month calendar. Each day selection starts SummaryActivity for that date, and the back
 * button finishes the screen.
 */
package com.obnerix.mymoblieday;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CalendarView;

import com.taldara.R;

import java.util.Calendar;

/**
 * Picking a day opens its summary, with the "day" and "date" extras made as StartScreen makes
 * them for today.
 */
public class CalendarActivity extends Activity {

	CalendarView calendarView;
	Button back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.calendar_activity);

		calendarView = (CalendarView) findViewById(R.id.calendar1);
		calendarView.setOnDateChangeListener(new CalendarView.OnDateChangeListener() {

			@Override
			public void onSelectedDayChange(CalendarView view, int year, int month, int dayOfMonth) {
				// Only year, month and day are replaced, so the time of day stays at now.
				// CalendarView's month is zero-based like Calendar's, so (2024, 2, 5) gives
				// "Tuesday" and "5-3-2024".
				Calendar cal = Calendar.getInstance();
				cal.set(year, month, dayOfMonth);
				Intent it = new Intent(CalendarActivity.this, SummaryActivity.class);
				it.putExtra("day", Utility.getDay(cal));
				it.putExtra("date", Utility.formatDate(cal));
				startActivity(it);
			}
		});

		back = (Button) findViewById(R.id.back_calendar);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

}
