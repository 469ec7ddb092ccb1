package com.obnerix.taldara.database;

/**
 * Getter and setter for the reject table column.
 */
public class TableReject {
	/**
	 * Holds one row of the reject table, the package name of an app the store gave no genre for.
	 */
	String packageName;

	public TableReject() {
	}

	public TableReject(String packageName) {
		this.packageName = packageName;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

}
