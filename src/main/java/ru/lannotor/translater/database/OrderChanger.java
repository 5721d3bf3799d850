package ru.lannotor.translater.database;

/**
 * Implemented by the owner of the list; called with the column to sort by and the direction.
 */
public interface OrderChanger {
	/** Установит фильтрацию и сортировку переводов
	 * @param orderBy -- колонка сортировки
	 * @param orderByDesc -- сортировка по убыванию или возрастанию
	 */
	void setOrderBy(String orderBy, boolean orderByDesc);
}
