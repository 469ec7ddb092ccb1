/*
 * Checks that the app picker opened from the hub lists nothing when no app has an applications
 * row.
 */
package com.obnerix.taldara.charts;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.taldara.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SelectAppTest {

	@Test
	public void withNoTrackedAppTheListOpensEmpty() {
		SelectApp select = Charts.open(Charts.hub(), R.id.bBar, SelectApp.class);
		assertEquals(0, ((ListView) select.findViewById(R.id.lvApp)).getAdapter().getCount());
	}
}
