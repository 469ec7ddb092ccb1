package com.obnerix.taldara.database;

/**
 * Getter and setter for the main table columns.
 */
public class TableMain {
	/**
	 * Holds one row of the main table: the total time, in milliseconds as text, of one package on
	 * one date.
	 */
	String date;
	String category;
	String packageName;
	String totalTime;

	public TableMain() {
	}

	public TableMain(String date, String category, String packageName, String totalTime) {
		this.date = date;
		this.category = category;
		this.packageName = packageName;
		this.totalTime = totalTime;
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

	public String getTotalTime() {
		return totalTime;
	}

	public void setTotalTime(String totalTime) {
		this.totalTime = totalTime;
	}

}
