package com.obnerix.mymoblieday;

import java.util.Calendar;
import java.util.Locale;

/**
 * Day and date texts shared by the screens and receivers, and the clean-up of the store's genre
 * text.
 */
public class Utility {

	/**
	 * English name of the calendar's weekday, e.g. "Tuesday".
	 */
	public static String getDay(Calendar calendar) {
		return calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.ENGLISH);
	}

	/**
	 * The date as stored and looked up in the tables: unpadded d-M-yyyy, so 5 March 2024 gives
	 * "5-3-2024", the same key the charts build by hand.
	 */
	public static String formatDate(Calendar calendar) {
		return calendar.get(Calendar.DAY_OF_MONTH) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-"
				+ calendar.get(Calendar.YEAR);
	}

	/**
	 * Makes the HTML entities of the genre text plain: "Music &amp; Audio" gives "Music & Audio".
	 * "&amp;" goes last, so an escaped entity such as "&amp;lt;" stays "&lt;".
	 */
	public static String replace(String text) {
		return text.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
				.replace("&#39;", "'").replace("&amp;", "&");
	}
}
