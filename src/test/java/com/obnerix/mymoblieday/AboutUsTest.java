/*
 * Checks that the About screen, reached from StartScreen's about button, shows each of its four
 * texts exactly as the matching asset file reads, and that its feedback button starts
 * FeedbackActivity.
 */
package com.obnerix.mymoblieday;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.taldara.R;

import java.util.Scanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutUsTest {

	@Test
	public void aboutButtonShowsTheFourAssetTextsAndItsButtonOpensFeedback() throws Exception {
		StartScreen start = Robolectric.setupActivity(StartScreen.class);
		start.findViewById(R.id.about).performClick();
		AboutUs about = Robolectric.buildActivity(AboutUs.class, shadowOf(start).getNextStartedActivity()).setup()
				.get();
		String[][] texts = { { "desc_func", "description_and_functions.txt" }, { "privacy_policy", "privacy_policy.txt" },
				{ "desc_limitation", "disclaimers_and_limitation.txt" }, { "provider", "provider.txt" } };
		for (String[] t : texts) {
			// The view id is looked up by name at run time in the com.taldara package.
			TextView view = (TextView) about.findViewById(about.getResources().getIdentifier(t[0], "id", "com.taldara"));
			// The "\A" delimiter makes Scanner return the whole asset as one token. An empty asset
			// would make next() throw rather than compare as "".
			assertEquals(new Scanner(about.getAssets().open(t[1]), "UTF-8").useDelimiter("\\A").next(),
					view.getText().toString());
		}
		about.findViewById(R.id.give_feedback).performClick();
		Intent next = shadowOf(about).getNextStartedActivity();
		assertEquals(FeedbackActivity.class.getName(), next.getComponent().getClassName());
	}
}
