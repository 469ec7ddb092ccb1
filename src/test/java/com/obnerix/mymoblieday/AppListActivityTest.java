/*
 * Fills the applications and reject tables, opens the launcher entry labelled "Tracked apps" and
 * checks the rows the list shows. The reject and register buttons switch the same ListView between
 * rejected packages and tracked apps.
 */
package com.obnerix.mymoblieday;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.ListView;
import android.widget.TextView;

import com.obnerix.taldara.database.DatabaseHandler;
import com.obnerix.taldara.database.TableApplication;
import com.obnerix.taldara.database.TableReject;
import com.taldara.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppListActivityTest {

	@Test
	public void theLauncherEntryListsTrackedAppsWithCategoryAndTheButtonsSwitchToRejectedAndBack() {
		Context context = RuntimeEnvironment.getApplication();
		DatabaseHandler db = new DatabaseHandler(context);
		db.addToApplication(new TableApplication("a.mail", "Mail", "Tools"));
		// The app's own package is stored as well, yet the expected rows leave it out, so the list
		// must skip it.
		db.addToApplication(new TableApplication(context.getPackageName(), "TaldaRa", "Tools"));
		db.addToApplication(new TableApplication("a.race", "Race", "Games"));
		db.addToReject(new TableReject("a.noshop"));
		db.addToReject(new TableReject("a.local"));

		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
		Intent intent = null;
		// The entry is picked by its label. If no entry has it, intent stays null and the next
		// assertion throws.
		for (ResolveInfo entry : context.getPackageManager().queryIntentActivities(launcher, 0))
			if (entry.loadLabel(context.getPackageManager()).toString().equals("Tracked apps"))
				intent = new Intent(launcher).setClassName(entry.activityInfo.packageName, entry.activityInfo.name);
		assertEquals(AppListActivity.class.getName(), intent.getComponent().getClassName());
		AppListActivity list = Robolectric.buildActivity(AppListActivity.class, intent).setup().get();
		ListView view = (ListView) list.findViewById(R.id.listView);
		// A row is the app name, two spaces and the category in parentheses, in the order the rows
		// were added.
		assertEquals("Mail  (Tools)|Race  (Games)|", rows(view));
		list.findViewById(R.id.reject).performClick();
		// Rejected rows show only the package name.
		assertEquals("a.noshop|a.local|", rows(view));
		list.findViewById(R.id.register).performClick();
		assertEquals("Mail  (Tools)|Race  (Games)|", rows(view));
	}

	/**
	 * Builds each row through the adapter with no recycled view and joins the texts, each followed
	 * by "|"; an empty list gives "".
	 */
	static String rows(ListView view) {
		String s = "";
		for (int i = 0; i < view.getAdapter().getCount(); i++)
			s += ((TextView) view.getAdapter().getView(i, null, view).findViewById(R.id.child_textView)).getText() + "|";
		return s;
	}
}
