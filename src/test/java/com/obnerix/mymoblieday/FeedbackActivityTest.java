/*
 * Opens Feedback the way the app does and checks the send button. With both fields filled it
 * starts a chooser around a mailto SENDTO intent carrying subject and trimmed text, then clears
 * the fields. With either field empty it shows a toast, starts nothing and keeps the text.
 */
package com.obnerix.mymoblieday;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.taldara.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

	@Test
	public void sendOpensAMailChooserWithSubjectAndTextAndEmptiesTheFields() {
		FeedbackActivity feedback = open();
		// The comment has surrounding spaces; the mail text is expected trimmed.
		fill(feedback, "Idea", " More charts ");
		feedback.findViewById(R.id.send).performClick();
		Intent chooser = shadowOf(feedback).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser carries the mail intent as its EXTRA_INTENT.
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto", mail.getData().getScheme());
		assertEquals("feedback@app.example", mail.getData().getSchemeSpecificPart());
		assertEquals("Idea", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("More charts", mail.getStringExtra(Intent.EXTRA_TEXT));
		// Both fields are empty after sending, so their joined text is "".
		assertEquals("", text(feedback, R.id.subject_edittext) + text(feedback, R.id.comments_edittext));
	}

	@Test
	public void anEmptySubjectOrCommentShowsTheToastAndSendsNothing() {
		FeedbackActivity feedback = open();
		// Each case leaves exactly one of the two fields empty.
		String[][] cases = { { "", "More charts" }, { "Idea", "" } };
		for (String[] c : cases) {
			// Clears earlier toasts so the check below sees only this click's toast.
			ShadowToast.reset();
			fill(feedback, c[0], c[1]);
			feedback.findViewById(R.id.send).performClick();
			assertEquals("Please enter subject and comments both.", ShadowToast.getTextOfLatestToast());
			assertNull(shadowOf(feedback).getNextStartedActivity());
			// Nothing is cleared when sending is refused.
			assertEquals(c[0] + c[1], text(feedback, R.id.subject_edittext) + text(feedback, R.id.comments_edittext));
		}
	}

	/** Opens Feedback as the app does: StartScreen's about button, then About's button. */
	static FeedbackActivity open() {
		StartScreen start = Robolectric.setupActivity(StartScreen.class);
		start.findViewById(R.id.about).performClick();
		AboutUs about = Robolectric.buildActivity(AboutUs.class, shadowOf(start).getNextStartedActivity()).setup()
				.get();
		about.findViewById(R.id.give_feedback).performClick();
		return Robolectric.buildActivity(FeedbackActivity.class, shadowOf(about).getNextStartedActivity()).setup()
				.get();
	}

	/**
	 * Sets both fields directly, as typing would.
	 */
	static void fill(FeedbackActivity feedback, String subject, String comments) {
		((EditText) feedback.findViewById(R.id.subject_edittext)).setText(subject);
		((EditText) feedback.findViewById(R.id.comments_edittext)).setText(comments);
	}

	static String text(FeedbackActivity feedback, int id) {
		return ((EditText) feedback.findViewById(id)).getText().toString();
	}
}
