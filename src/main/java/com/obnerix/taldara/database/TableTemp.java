package com.obnerix.taldara.database;

/**
 * Getter and setter for the temp table columns.
 */
public class TableTemp {
	/**
	 * Holds one row of the temp table: the open interval of the foreground package, start and end
	 * in milliseconds as text, end "0" while nothing is measured.
	 */
	String date;
	String category;
	String packageName;
	String startTime;
	String endTime;

	public TableTemp() {
	}

	public TableTemp(String date, String category, String packageName, String startTime, String endTime) {
		this.date = date;
		this.category = category;
		this.packageName = packageName;
		this.startTime = startTime;
		this.endTime = endTime;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

}
