/*
 * Drives the app end to end in a Robolectric device with native drawing, printing what a person
 * would see at each step. start() installs the sample packages and builds each activity from the
 * intent the previous one started. nextStarted() pumps the main looper until an activity asks for
 * the next screen. show() renders each screen to a numbered PNG and prints its visible text
 * through printTexts(). The screen counter n is shared by the chain and the later list screen, so
 * files sort in the order the screens appeared.
 */
package com.taldara;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obnerix.mymoblieday.AppListActivity;
import com.obnerix.mymoblieday.SplashActivity;
import com.obnerix.mymoblieday.StartScreen;
import com.obnerix.taldara.database.DatabaseHandler;
import com.obnerix.taldara.database.TableApplication;
import com.obnerix.taldara.database.TableCategory;
import com.obnerix.taldara.database.TableReject;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import store.StoreServer;

/**
 * The start: does the host's part. It starts the store stand-in, puts a few non-system packages on
 * the device's package manager (all but one listed in stubs/store/genres.txt), launches
 * SplashActivity as the launcher does, lets its tasks run, follows each activity the app starts
 * until StartScreen, then launches the tracked apps entry as the launcher does, writes a PNG of
 * every screen to target/screens and prints the texts on it, then the apps, categories and rejected
 * packages the app stored. Not a test: `mvn test -Dtest=Start`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class Start {

	@Test
	public void start() throws Exception {
		// The server runs only while the chain from SplashActivity to StartScreen is built, and is
		// stopped before the list screen is shown.
		StoreServer.start();
		// Each pair is a package name and the label the package manager reports for it.
		String[][] packages = { { "org.sample.chat", "Chat" }, { "org.sample.tunes", "Tunes" },
				{ "org.sample.notes", "Notes" }, { "org.sample.maps", "City Maps" }, { "org.sample.unlisted", "Unlisted" } };
		for (String[] app : packages) {
			PackageInfo info = new PackageInfo();
			info.packageName = app[0];
			info.applicationInfo = new ApplicationInfo();
			info.applicationInfo.packageName = app[0];
			info.applicationInfo.nonLocalizedLabel = app[1];
			// Installing through the shadow package manager makes these packages show up in the
			// app's own package queries during this run.
			shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
		}
		// Same action and category a launcher sends, with an explicit class so it resolves
		// straight to SplashActivity.
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClass(RuntimeEnvironment.getApplication(), SplashActivity.class);
		Class<? extends Activity> type = SplashActivity.class;
		// Numbers the screenshots. The loop's n++ runs once more after the last screen, so with
		// three screens (1, 2, 3) the list screen gets 4.
		int n = 1;
		for (; intent != null; n++) {
			Activity activity = Robolectric.buildActivity(type, intent).setup().get();
			// StartScreen ends the chain without waiting. Any other screen that starts nothing
			// within the wait also yields null, which ends the loop.
			intent = type == StartScreen.class ? null : nextStarted(activity);
			// Shown only after the wait, so the picture includes what the screen's background work
			// has drawn by then.
			show(activity, n);
			if (intent != null)
				type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		}
		StoreServer.stop();
		// setPackage limits the query to this app's launcher entries; only the one whose class is
		// AppListActivity is built.
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		for (ResolveInfo entry : RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0))
			if (entry.activityInfo.name.equals(AppListActivity.class.getName()))
				show(Robolectric.buildActivity(AppListActivity.class,
						new Intent(launcher).setClassName(entry.activityInfo.packageName, entry.activityInfo.name)).setup().get(), n);
		// A new handler on the same application context reads the rows the app stored during the
		// run.
		DatabaseHandler db = new DatabaseHandler(RuntimeEnvironment.getApplication());
		System.out.println("== stored apps");
		for (TableApplication app : db.getAllApps())
			System.out.println("   " + app.getAppName() + " (" + app.getPackageName() + "): " + app.getCategory());
		System.out.println("== categories");
		for (TableCategory category : db.getAllCategory())
			System.out.println("   " + category.getCategoryName());
		System.out.println("== rejected");
		for (TableReject reject : db.getAllRejectedApps())
			System.out.println("   " + reject.getPackageName());
	}

	/** Runs the main looper while the activity's background tasks work, until it starts another. */
	static Intent nextStarted(Activity activity) throws InterruptedException {
		// At most 600 rounds of 50 ms, roughly 30 seconds, before giving up.
		for (int wait = 0; wait < 600; wait++) {
			// Runs work posted to the main thread, including results that background tasks post
			// back.
			shadowOf(Looper.getMainLooper()).idle();
			// Taking the next started intent removes it from the shadow's queue, so each start is
			// seen once.
			Intent next = shadowOf(activity).getNextStartedActivity();
			if (next != null)
				return next;
			Thread.sleep(50);
		}
		return null;
	}

	/**
	 * Renders the activity's window to target/screens/<n>-<ActivityName>.png, for example
	 * 3-StartScreen.png, then prints the path and the screen's texts.
	 */
	static void show(Activity activity, int n) throws Exception {
		// Lets pending layout run first; a decor that still has zero width or height makes
		// createBitmap throw.
		shadowOf(Looper.getMainLooper()).idle();
		View decor = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		// Creating an already existing directory is harmless here; the result is not checked.
		dir.mkdirs();
		File file = new File(dir, n + "-" + activity.getClass().getSimpleName() + ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the quality argument has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("== " + activity.getClass().getSimpleName() + " (" + file + ")");
		printTexts(decor);
	}

	/**
	 * Walks the view tree depth first and prints each visible, non-empty TextView, buttons and
	 * edit fields included. isShown also requires every ancestor to be visible.
	 */
	static void printTexts(View view) {
		if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0)
			System.out.println("   " + ((TextView) view).getText());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				printTexts(((ViewGroup) view).getChildAt(i));
	}
}
