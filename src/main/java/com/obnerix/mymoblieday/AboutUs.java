/*
 * Shows the about screen. onCreate fills four text views, each with the full contents of one
 * bundled asset file read by readTxt, and the feedback button opens FeedbackActivity.
 */
package com.obnerix.mymoblieday;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.antonyt.infiniteviewpager.TypefaceTextView;
import com.taldara.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AboutUs extends Activity {

	TypefaceTextView desc_func, privacy_policy, desc_limitation, top, provider;
	Button feedback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before the findViewById calls below, or every lookup returns
		// null.
		setContentView(R.layout.about_app);

		desc_func = (TypefaceTextView) findViewById(R.id.desc_func);
		desc_func.setText(readTxt("description_and_functions.txt"));

		privacy_policy = (TypefaceTextView) findViewById(R.id.privacy_policy);
		privacy_policy.setText(readTxt("privacy_policy.txt"));
		
		desc_limitation = (TypefaceTextView) findViewById(R.id.desc_limitation);
		desc_limitation.setText(readTxt("disclaimers_and_limitation.txt"));

		provider = (TypefaceTextView) findViewById(R.id.provider);
		provider.setText(readTxt("provider.txt"));

		feedback = (Button) findViewById(R.id.give_feedback);
		feedback.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(AboutUs.this, FeedbackActivity.class));
			}
		});
	}

	/**
	 * Copies the named asset into a ByteArrayOutputStream one byte at a time, then decodes it with
	 * the platform default charset. If a read fails, the error is printed and the bytes read up to
	 * that point are returned.
	 */
	private String readTxt(String fileName) {
		InputStream inputStream = null;

		try {
			inputStream = getAssets().open(fileName);
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		System.out.println(inputStream);
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		int i;
		try {
			i = inputStream.read();
			while (i != -1) {
				byteArrayOutputStream.write(i);
				i = inputStream.read();
			}
			inputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return byteArrayOutputStream.toString();
	}
 
}
