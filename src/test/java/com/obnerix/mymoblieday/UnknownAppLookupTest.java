/*
 * Tests what CheckRunningApplicationReceiver does when the package in front is not yet in the
 * application table. It looks the package up on the store in a background task, then stores it
 * with its genre or rejects a package the store does not list, and opens main and temp entries for
 * it. A time row covering the whole day keeps the window open. By default the executor override
 * runs lookups inline; one test queues them instead, to replay several ticks that arrive before
 * any lookup ends.
 */
package com.obnerix.mymoblieday;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.obnerix.taldara.database.DatabaseHandler;
import com.obnerix.taldara.database.TableApplication;
import com.obnerix.taldara.database.TableTemp;
import com.obnerix.taldara.database.TableTime;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import store.StoreServer;

/** Job 5: the minute tick meets an app that is not stored yet and looks it up on the store. */
@RunWith(RobolectricTestRunner.class)
public class UnknownAppLookupTest {

	Context context = RuntimeEnvironment.getApplication();
	DatabaseHandler db = new DatabaseHandler(context);
	/**
	 * Today's date in the app's own format, the key the receiver writes its main rows under.
	 */
	String today = Utility.formatDate(Calendar.getInstance());

	@Before
	public void windowOpenAllDay() {
		// Today's time row overrides the preferences, so every tick falls inside the window.
		db.addToTime(new TableTime(today, "0", "0", "23", "59"));
		// the receiver's lookup tasks run one after another on the caller's thread
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	@After
	public void stopStore() {
		StoreServer.stop();
	}

	@Test
	public void unknownAppIsAddedWithItsGenreOrRejected() throws Exception {
		StoreServer.start();
		// Reuses the splash test's fake install so the package has a label to store.
		SplashActivityTest.install("org.sample.tunes", "Tunes", 0);

		tick("org.sample.tunes");
		TableApplication app = db.getApplication("org.sample.tunes");
		assertEquals("Tunes", app.getAppName());
		assertEquals("Music & Audio", app.getCategory());
		// The first tick records zero time so far in main.
		assertEquals("0", db.getAppFromMain("org.sample.tunes", today).getTotalTime());
		TableTemp open = db.getApplicationFromTemp("org.sample.tunes");
		assertEquals("Music & Audio", open.getCategory());
		// The temp row for the app begins with end time "0" right after the lookup.
		assertEquals("0", open.getEndTime());

		tick("org.sample.unlisted");
		assertNull(db.getApplication("org.sample.unlisted"));
		// get(0) is safe because this is the only reject stored.
		assertEquals("org.sample.unlisted", db.getAllRejectedApps().get(0).getPackageName());
	}

	@Test
	public void unreachableStoreStoresNothing() throws Exception {
		// a peer on the store's address that closes every connection before TLS is spoken
		final ServerSocket refusing = new ServerSocket(443, 5, InetAddress.getByName("127.0.0.1"));
		Thread closer = new Thread(() -> {
			try {
				refusing.accept().close();
			} catch (Exception e) {
			}
		});
		// The closer must be running before the tick so the lookup's connection is accepted and
		// then dropped.
		closer.start();
		try {
			tick("org.sample.tunes");
		} finally {
			// Closing in finally frees the port even if the tick throws, and makes a still-waiting
			// accept throw, which ends the thread.
			refusing.close();
		}
		// and with nothing listening there at all
		tick("org.sample.tunes");
		// Neither failure stores anything: no app, no reject and no main row.
		assertTrue(db.getAllApps().isEmpty());
		assertTrue(db.getAllRejectedApps().isEmpty());
		assertNull(db.getAppFromMain("org.sample.tunes", today));
	}

	@Test
	public void ticksBeforeTheLookupEndsStoreTheAppOnceAndOpenNoSecondInterval() throws Exception {
		StoreServer.start();
		SplashActivityTest.install("org.sample.tunes", "Tunes", 0);
		db.addToApplication(new TableApplication("org.sample.notes", "Notes", "Tools"));
		List<Runnable> lookups = new ArrayList<Runnable>();
		// Lookups are queued instead of run, so all three ticks happen before any lookup
		// completes.
		ShadowPausedAsyncTask.overrideExecutor(lookups::add);
		// each broadcast reaches a new receiver, as on a device
		for (String front : new String[] { "org.sample.tunes", "org.sample.tunes", "org.sample.notes" }) {
			CheckRunningApplicationReceiverTest.front(front);
			new CheckRunningApplicationReceiver().onReceive(context, new Intent(context, CheckRunningApplicationReceiver.class));
		}
		// Each lookup runs and then the main looper idles, so its result is applied before the
		// next lookup starts.
		while (!lookups.isEmpty()) {
			lookups.remove(0).run();
			shadowOf(Looper.getMainLooper()).idle();
		}
		// notes plus tunes once, although tunes was looked up twice.
		assertEquals(2, db.getAllApps().size());
		assertEquals("Music & Audio", db.getApplication("org.sample.tunes").getCategory());
		// Only notes has a temp row at the end, so neither tunes lookup left an interval open
		// beside it.
		assertEquals(1, db.getAllAppsFromTemp().size());
		assertEquals("org.sample.notes", db.getAllAppsFromTemp().get(0).getPackageName());
	}

	/** The minute alarm's broadcast while the package is in front. */
	void tick(String packageName) {
		// front sets which package counts as in front; the broadcast then goes through normal
		// delivery and idle runs the receiver.
		CheckRunningApplicationReceiverTest.front(packageName);
		context.sendBroadcast(new Intent(context, CheckRunningApplicationReceiver.class));
		shadowOf(Looper.getMainLooper()).idle();
	}
}
