package com.obnerix.mymoblieday;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;

import com.taldara.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

	@Test
	public void withoutNetworkStartScreenOpensWithItsButtons() {
		Context context = RuntimeEnvironment.getApplication();
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);

		SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(StartScreen.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());

		StartScreen start = Robolectric.buildActivity(StartScreen.class, next).setup().get();
		for (int id : new int[] { R.id.cal, R.id.start_stop, R.id.today, R.id.settings, R.id.about }) {
			assertEquals(View.VISIBLE, start.findViewById(id).getVisibility());
			assertTrue(start.findViewById(id).isShown());
		}
	}
}
