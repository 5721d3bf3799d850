package ru.lannotor.translater.utils;

public class DatabaseStaticHelper {
	/**
	 * Need to create database query strings
	 * 
	 * @param isDesc
	 *            - TRUE - if check and return - order " DESC"
	 * @return Order DESC or order ASC
	 */
	public static String getOrderDirection(boolean isDesc) {
		// Ascending is returned as an empty string, relying on SQL's default order; the space in "
		// DESC" lets it be appended directly after a column name.
		return isDesc ? " DESC" : "";
	}
}
