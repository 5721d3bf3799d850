/*
 * A click listener that sends one fixed column and the parent toggle's current isDesc() value to
 * OrderChanger.setOrderBy.
 */
package ru.lannotor.translater.database;

import android.view.View;

import ru.lannotor.translater.ui.OnClickArrowToggleListener;

/**Переключатель направления сортировки по заданному столбцу таблицы
 * 
 */
public class OnClickToggleSortListener extends OnClickArrowToggleListener {
	private String mColumnToSort;
	private OrderChanger mOrderChanger;
	/**
	 * currentIsDesc sets the parent's starting direction; a null orderChanger is rejected, but a
	 * null column is allowed.
	 */
	public OnClickToggleSortListener(String columnName, OrderChanger orderChanger, boolean currentIsDesc) {
		super(currentIsDesc);
		mColumnToSort = columnName;
		if (orderChanger == null)
			throw new IllegalArgumentException("orderChanger can't be null");
		mOrderChanger = orderChanger;
	}
	/**
	 * Starts ascending.
	 */
	public OnClickToggleSortListener(String columnName, OrderChanger orderChanger) {
		this(columnName, orderChanger, false);
	}
	
	
	@Override
	public void onToggleClick(View v) {
		// With a null column, clicks change nothing.
		if (mColumnToSort != null)
			mOrderChanger.setOrderBy(mColumnToSort, isDesc());
	};

}
