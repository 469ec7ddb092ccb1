/*
 * A receiver whose onReceive has an empty body, so broadcasts delivered to it have no effect.
 */
package com.obnerix.mymoblieday;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class TempReceiver extends BroadcastReceiver {

	public TempReceiver() {
	}

	@Override
	public void onReceive(Context context, Intent intent) {

	}

}
