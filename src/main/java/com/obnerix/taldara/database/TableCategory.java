package com.obnerix.taldara.database;

/**
 * Getter and setter for the category table column.
 */
public class TableCategory {
	/**
	 * Holds one row of the category table, a single name column.
	 */
	String categoryName;

	public TableCategory() {
	}

	public TableCategory(String categoryName) {
		this.categoryName = categoryName;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

}
