package com.obnerix.taldara.database;

/**
 * Getter and setter for the applications table columns.
 */
public class TableApplication {
	/**
	 * Holds one row of the applications table: package name, app name and category.
	 */
	String packageName;
	String appName;
	String category;

	public TableApplication() {
	}

	public TableApplication(String packageName, String appName, String category) {
		this.packageName = packageName;
		this.appName = appName;
		this.category = category;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

}
