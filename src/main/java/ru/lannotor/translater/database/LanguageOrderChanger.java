/*
 * Callback through which a sort language code is handed over.
 */
package ru.lannotor.translater.database;

public interface LanguageOrderChanger {
	/**Устанавливет язык сортировки*/
	void setLanguageFilter(String languageSortCode);
}
