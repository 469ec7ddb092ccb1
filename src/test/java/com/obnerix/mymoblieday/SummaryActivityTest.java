/*
 * Tests SummaryActivity, reached through StartScreen's today button, against one day of usage
 * seeded by putDay. The screen lists minutes per category and app in an expandable list, or as a
 * flat list sorted by name or duration. The sort choice carries over to the next opening. It also
 * shows the total, the window and the date, and shares a picture of itself. Loading finishes off
 * the main thread, so await polls until the flat list has an adapter. The row helpers render each
 * row as "name minutes|", so a whole list is checked in one assertion.
 */
package com.obnerix.mymoblieday;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.obnerix.taldara.database.DatabaseHandler;
import com.obnerix.taldara.database.TableApplication;
import com.obnerix.taldara.database.TableCategory;
import com.obnerix.taldara.database.TableMain;
import com.obnerix.taldara.database.TableTime;
import com.taldara.R;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SummaryActivityTest {

	Context context = RuntimeEnvironment.getApplication();
	/**
	 * The intent from the first open; it stays null until then, which is how open knows to seed
	 * the day only once.
	 */
	Intent today;

	@Before
	public void picturesFolder() {
		// Share writes its picture into the public Pictures folder, which has to exist first.
		Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).mkdirs();
	}

	/** Mail 10, Calc 2 (1.5 rounded up) in Tools; Race 5 in Games; Blink (under half a minute) and the app left out. */
	void putDay(String date) {
		DatabaseHandler db = new DatabaseHandler(context);
		db.addToCategory(new TableCategory("Tools"));
		db.addToCategory(new TableCategory("Games"));
		String[][] rows = { { "a.mail", "Mail", "Tools", "600000" }, { "a.calc", "Calc", "Tools", "90000" },
				{ "a.race", "Race", "Games", "300000" }, { "a.blink", "Blink", "Games", "29999" },
				{ context.getPackageName(), "TaldaRa", "Tools", "900000" } };
		// Each app goes into both the application and main tables, so the summary can show its
		// name and category for the day.
		for (String[] r : rows) {
			db.addToApplication(new TableApplication(r[0], r[1], r[2]));
			db.addToMain(new TableMain(date, r[2], r[0], r[3]));
		}
		// Window 9:05 to 17:30, shown below in twelve-hour form as 9:05 AM and 5:30 PM.
		db.addToTime(new TableTime(date, "9", "5", "17", "30"));
	}

	@Test
	public void todayButtonShowsCategoriesAppsTotalWindowAndDate() throws Exception {
		SummaryActivity summary = open();
		ExpandableListView list = (ExpandableListView) summary.findViewById(R.id.laptop_list);
		assertEquals(View.VISIBLE, list.getVisibility());
		// Tools shows 12 from Mail 10 and Calc 2, and Games 5 from Race alone; the total below is
		// 12 + 5 = 17.
		assertEquals("Tools 12 Minutes|Mail 10 Minutes|Calc 2 Minutes|Games 5 Minutes|Race 5 Minutes|",
				rows(list.getExpandableListAdapter(), list));
		assertEquals("Total time: 17 Minutes", text(summary, R.id.total_time));
		// The date extra has no leading zeros (for example 5-3-2024), while the heading pads each
		// field to two digits (05-03-2024).
		assertTrue(today.getStringExtra("date").matches("[1-9]\\d?-[1-9]\\d?-\\d{4}"));
		String[] d = today.getStringExtra("date").split("-");
		assertEquals("Start: 9:05 AM,\nEnd: 5:30 PM, \n" + String.format("%02d-%02d-%s", Integer.parseInt(d[0]),
				Integer.parseInt(d[1]), d[2]) + ", " + today.getStringExtra("day"), text(summary, R.id.day_of_summary));
	}

	@Test
	public void summaryByNameAndDurationReorderAndAreKeptForNextOpening() throws Exception {
		SummaryActivity summary = open();
		ListView list = (ListView) summary.findViewById(R.id.listView);
		// pick opens the sort dialog and clicks the item with this label.
		pick(summary, "Name");
		assertEquals(View.VISIBLE, list.getVisibility());
		// The expandable list becomes INVISIBLE rather than GONE, so it keeps its space in the
		// layout.
		assertEquals(View.INVISIBLE, summary.findViewById(R.id.laptop_list).getVisibility());
		// The flat list holds apps only, with no category rows.
		assertEquals("Calc 2 Minutes|Mail 10 Minutes|Race 5 Minutes|", rows(list));

		// A fresh activity opens in name order again, so the choice is stored outside the
		// activity.
		summary = open();
		list = (ListView) summary.findViewById(R.id.listView);
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals("Calc 2 Minutes|Mail 10 Minutes|Race 5 Minutes|", rows(list));
		pick(summary, "Duration");
		// Duration order is ascending: 2, 5, 10.
		assertEquals("Calc 2 Minutes|Race 5 Minutes|Mail 10 Minutes|", rows(list));

		summary = open();
		assertEquals("Calc 2 Minutes|Race 5 Minutes|Mail 10 Minutes|",
				rows((ListView) summary.findViewById(R.id.listView)));
		pick(summary, "Category");
		assertEquals(View.VISIBLE, summary.findViewById(R.id.laptop_list).getVisibility());
	}

	@Test
	public void shareWritesThePictureAndOffersItToAChooser() throws Exception {
		SummaryActivity summary = open();
		// The picture must be written before performClick returns, since its length is checked
		// right after.
		summary.findViewById(R.id.share).performClick();
		File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
				"TaldaRa.jpg");
		assertTrue(file.length() > 0);
		Intent chooser = shadowOf(summary).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		// Compared by path because the stream extra is a file Uri for that same file.
		assertEquals(Uri.fromFile(file).getPath(), ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		assertEquals(View.VISIBLE, summary.findViewById(R.id.share).getVisibility());
	}

	@Test
	public void whenThePictureCannotBeWrittenShareOffersNothingAndTheScreenStays() throws Exception {
		SummaryActivity summary = open();
		// a folder where the picture goes: the file cannot be opened for writing
		File picture = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "TaldaRa.jpg");
		// delete clears a picture an earlier share may have left, so that mkdir can return true.
		picture.delete();
		assertTrue(picture.mkdir());
		summary.findViewById(R.id.share).performClick();
		// When writing fails no chooser is started.
		assertNull(shadowOf(summary).getNextStartedActivity());
		assertEquals(View.VISIBLE, summary.findViewById(R.id.share).getVisibility());
		assertEquals(View.INVISIBLE, summary.findViewById(R.id.logo).getVisibility());
	}

	@Test
	public void anEntryWithoutItsAppIsListedByItsPackageAlsoByName() throws Exception {
		open();
		// A main row for a package with no application row, on the same date open used.
		new DatabaseHandler(context).addToMain(new TableMain(today.getStringExtra("date"), "Games", "a.gone", "240000"));
		SummaryActivity summary = open();
		pick(summary, "Name");
		// a.gone comes before Calc although 'a' sorts after 'C' by character code, so the name
		// order is not plain code order.
		assertEquals("a.gone 4 Minutes|Calc 2 Minutes|Mail 10 Minutes|Race 5 Minutes|",
				rows((ListView) summary.findViewById(R.id.listView)));
	}

	@Test
	public void wholeDayShowsMidnightToMidnightAndAnEmptyDayOffersNothing() throws Exception {
		new DatabaseHandler(context).addToTime(new TableTime("5-3-2024", "0", "1", "23", "59"));
		Intent intent = new Intent(context, SummaryActivity.class).putExtra("day", "Tuesday").putExtra("date",
				"5-3-2024");
		// The intent carries day and date extras just as the today button's intent does.
		SummaryActivity summary = await(Robolectric.buildActivity(SummaryActivity.class, intent).setup().get());
		assertEquals("Start: 12:00 AM,\nEnd: 12:00 AM, \n05-03-2024, Tuesday", text(summary, R.id.day_of_summary));
		// Zero is printed with the singular "Minute".
		assertEquals("Total time: 0 Minute", text(summary, R.id.total_time));
		assertEquals(0, ((ExpandableListView) summary.findViewById(R.id.laptop_list)).getCount());
		// With nothing to show, both the share and sort buttons are GONE.
		assertEquals(View.GONE, summary.findViewById(R.id.share).getVisibility());
		assertEquals(View.GONE, summary.findViewById(R.id.category_button).getVisibility());
	}

	/** Opens the summary with StartScreen's today button; the first time, puts the day's data in. */
	SummaryActivity open() throws Exception {
		// A new StartScreen for every call gives a fresh today intent.
		StartScreen start = Robolectric.setupActivity(StartScreen.class);
		start.findViewById(R.id.today).performClick();
		Intent intent = shadowOf(start).getNextStartedActivity();
		// Seeding only on the first call lets later opens see rows added in between, such as the
		// a.gone entry.
		if (today == null)
			putDay(intent.getStringExtra("date"));
		today = intent;
		return await(Robolectric.buildActivity(SummaryActivity.class, intent).setup().get());
	}

	static SummaryActivity await(SummaryActivity summary) throws Exception {
		// At most 250 rounds of 20 ms, about five seconds; the flat list getting an adapter marks
		// loading as done.
		for (int i = 0; i < 250 && ((ListView) summary.findViewById(R.id.listView)).getAdapter() == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		// One last idle runs whatever was posted together with the adapter.
		shadowOf(Looper.getMainLooper()).idle();
		return summary;
	}

	static void pick(SummaryActivity summary, String by) {
		summary.findViewById(R.id.category_button).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		CharSequence[] items = shadowOf(dialog).getItems();
		// There is no break, so every item with this label is clicked; a label that matches
		// nothing clicks nothing and leaves the order as it was.
		for (int i = 0; i < items.length; i++)
			if (items[i].equals(by))
				shadowOf(dialog).clickOnItem(i);
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String text(SummaryActivity summary, int id) {
		return ((TextView) summary.findViewById(id)).getText().toString();
	}

	static String row(View row) {
		ViewGroup g = (ViewGroup) row;
		// Each row's first two children must be TextViews, the name and then the minutes.
		return ((TextView) g.getChildAt(0)).getText() + " " + ((TextView) g.getChildAt(1)).getText() + "|";
	}

	static String rows(ExpandableListAdapter adapter, ViewGroup parent) {
		String s = "";
		for (int g = 0; g < adapter.getGroupCount(); g++) {
			// Group views are built as expanded with no recycled view, and children are read from
			// the adapter, so every child is listed whether or not the group is open on screen.
			s += row(adapter.getGroupView(g, true, null, parent));
			for (int c = 0; c < adapter.getChildrenCount(g); c++)
				s += row(adapter.getChildView(g, c, false, null, parent));
		}
		return s;
	}

	static String rows(ListView list) {
		String s = "";
		Adapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++)
			s += row(adapter.getView(i, null, list));
		return s;
	}
}
