/*
 * Drives SplashActivity under Robolectric and checks where it leads and what it leaves in the
 * database. With no active network the splash goes straight to StartScreen. Otherwise it asks the
 * local StoreServer about each installed package and fills the application, category and reject
 * tables before moving on. Packages are faked through the shadow PackageManager by install.
 * nextStartedActivity polls the main looper because the discovery work finishes off the main
 * thread. The store is stopped after every test, so each test starts with nothing listening.
 */
package com.obnerix.mymoblieday;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;

import com.obnerix.taldara.database.DatabaseHandler;
import com.obnerix.taldara.database.TableApplication;
import com.obnerix.taldara.database.TableCategory;
import com.obnerix.taldara.database.TableMain;
import com.obnerix.taldara.database.TableReject;
import com.taldara.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import store.StoreServer;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

	/**
	 * The Robolectric application, which is also what the activity uses, so the rows each test's
	 * DatabaseHandler writes are the ones the splash reads.
	 */
	Context context = RuntimeEnvironment.getApplication();

	@After
	public void stopStore() {
		// Stopping after every test keeps a test that never starts the store, such as the
		// unreachable-store one, from finding a server left running.
		StoreServer.stop();
	}

	@Test
	public void withoutNetworkStartScreenOpensWithItsButtons() {
		// A null active network makes the splash skip discovery, so the next activity can be read
		// right after setup without polling.
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);

		SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(StartScreen.class.getName(), next.getComponent().getClassName());
		// The splash finishes itself, so pressing back on StartScreen does not lead back to it.
		assertTrue(splash.isFinishing());

		// Building StartScreen from the exact intent the splash fired shows that this intent alone
		// is enough to open it.
		StartScreen start = Robolectric.buildActivity(StartScreen.class, next).setup().get();
		// isShown also requires every parent to be visible, so this catches a button hidden by its
		// container and not only by its own flag.
		for (int id : new int[] { R.id.cal, R.id.start_stop, R.id.today, R.id.settings, R.id.about }) {
			assertEquals(View.VISIBLE, start.findViewById(id).getVisibility());
			assertTrue(start.findViewById(id).isShown());
		}
	}

	@Test
	public void discoveryStoresEachNewAppWithItsGenreInBatchesThenOpensStartScreen() throws Exception {
		// The store is started before the splash is set up, so the lookups made while
		// nextStartedActivity waits find it listening.
		StoreServer.start();
		// Eighteen packages the store is expected to list; the stored row count must later equal
		// this array's length.
		String[] listed = { "chat", "mail", "tunes", "radio", "notes", "tasks", "maps", "bus", "news", "paper",
				"chess", "puzzle", "camera", "gallery", "fit", "steps", "bank", "budget" };
		for (String name : listed)
			install("org.sample." + name, name.toUpperCase(), 0);
		// A package the store does not list, expected to end up in the reject table.
		install("org.sample.unlisted", "Unlisted", 0);
		// FLAG_SYSTEM marks this one as a system app, and the last assertion shows it is never
		// stored.
		install("org.sample.weather", "Weather", ApplicationInfo.FLAG_SYSTEM);
		// Rejected below before discovery runs; the frequency check at the end shows it is not
		// rejected a second time.
		install("org.sample.recipes", "Recipes", 0);
		DatabaseHandler db = new DatabaseHandler(context);
		// A pre-existing row with its own category "Kept"; its later assertion shows discovery
		// leaves a stored app as it is instead of replacing it with the store's genre.
		db.addToApplication(new TableApplication("org.sample.chat", "Chat", "Kept"));
		db.addToReject(new TableReject("org.sample.recipes"));

		Intent next = nextStartedActivity(Robolectric.setupActivity(SplashActivity.class));

		assertEquals(StartScreen.class.getName(), next.getComponent().getClassName());
		List<String> rows = new ArrayList<String>();
		for (TableApplication ta : db.getAllApps())
			rows.add(ta.getPackageName() + " " + ta.getAppName() + " " + ta.getCategory());
		// Eighteen rows means the seventeen newly listed apps plus the kept chat row; the
		// unlisted, system and rejected packages add none.
		assertEquals(listed.length, rows.size());
		assertTrue(rows.contains("org.sample.chat Chat Kept"));
		assertTrue(rows.contains("org.sample.tunes TUNES Music & Audio"));
		assertTrue(rows.contains("org.sample.budget BUDGET Finance"));
		List<String> categories = new ArrayList<String>();
		for (TableCategory tc : db.getAllCategory())
			categories.add(tc.getCategoryName());
		// Ten category names for seventeen newly stored apps.
		assertEquals(10, categories.size());
		assertTrue(categories.contains("Maps & Navigation"));
		List<String> rejected = new ArrayList<String>();
		for (TableReject tr : db.getAllRejectedApps())
			rejected.add(tr.getPackageName());
		assertTrue(rejected.contains("org.sample.unlisted"));
		// Exactly one row for recipes, so the reject seeded before discovery is not added again.
		assertEquals(1, Collections.frequency(rejected, "org.sample.recipes"));
		assertNull(db.getApplication("org.sample.weather"));
	}

	@Test
	public void anUnreachableStoreRejectsNothingAndStartScreenOpens() throws Exception {
		// No StoreServer.start here, so every lookup fails to connect; the test asserts that a
		// failed lookup rejects nothing instead of treating the app as unlisted.
		install("org.sample.chat", "CHAT", 0);
		Intent next = nextStartedActivity(Robolectric.setupActivity(SplashActivity.class));
		assertEquals(StartScreen.class.getName(), next.getComponent().getClassName());
		assertTrue(new DatabaseHandler(context).getAllRejectedApps().isEmpty());
	}

	@Test
	public void anUpgradeEmptiesTheAppListForDiscoveryAndKeepsTheUsage() {
		DatabaseHandler db = new DatabaseHandler(context);
		db.addToApplication(new TableApplication("org.sample.chat", "Chat", "Communication"));
		db.addToMain(new TableMain("5-3-2024", "Communication", "org.sample.chat", "60000"));
		db.onUpgrade(db.getWritableDatabase(), 1, 2);
		assertTrue(db.getAllApps().isEmpty());
		assertEquals("60000", db.getAppFromMain("org.sample.chat", "5-3-2024").getTotalTime());
	}

	/**
	 * Registers a fake package with the shadow PackageManager, setting packageName on both
	 * PackageInfo and ApplicationInfo. nonLocalizedLabel becomes the stored app name, for example
	 * "TUNES". flags carries FLAG_SYSTEM for the system-app case.
	 */
	static void install(String packageName, String label, int flags) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		info.applicationInfo.nonLocalizedLabel = label;
		info.applicationInfo.flags = flags;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}

	/** Lets the activity's tasks run on their threads and the main looper until it starts another. */
	static Intent nextStartedActivity(Activity activity) throws InterruptedException {
		// 500 rounds with a 20 ms sleep give the background work about ten seconds. If nothing is
		// started it returns null, and the caller then fails on getComponent.
		for (int wait = 0; wait < 500; wait++) {
			// Idling first runs whatever the background work posted to the main looper, which is
			// where the next activity gets started.
			shadowOf(Looper.getMainLooper()).idle();
			Intent next = shadowOf(activity).getNextStartedActivity();
			if (next != null)
				return next;
			Thread.sleep(20);
		}
		return null;
	}
}
