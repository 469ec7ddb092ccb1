package com.obnerix.taldara.database;

/**
 * Getter for the time table columns.
 */
public class TableTime {
	/**
	 * Holds one row of the time table: the tracking window of one date, hours and minutes as text.
	 */
	String date;
	String startHour;
	String startMinute;
	String endHour;
	String endMinute;

	public TableTime(String date, String startHour, String startMinute, String endHour, String endMinute) {
		this.date = date;
		this.startHour = startHour;
		this.startMinute = startMinute;
		this.endHour = endHour;
		this.endMinute = endMinute;
	}

	public String getDate() {
		return date;
	}

	public String getStartHour() {
		return startHour;
	}

	public String getStartMinute() {
		return startMinute;
	}

	public String getEndHour() {
		return endHour;
	}

	public String getEndMinute() {
		return endMinute;
	}

}
