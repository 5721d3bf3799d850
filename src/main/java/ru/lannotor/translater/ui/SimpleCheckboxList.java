/*
 * A vertical list in which each row is a horizontal layout holding a trimmed title and a checkbox.
 * The title takes the spare width. setRows clears the old rows and rebuilds them from the given
 * titles, skipping null or blank ones.
 */
package ru.lannotor.translater.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The view allows listing names with checkboxes
 * 
 * 
 */

public class SimpleCheckboxList extends LinearLayout {

	/**
	 * Every row's title and checkbox get these same ids, so a lookup by id must be done within a
	 * single row view, because searching the whole list cannot tell the rows apart.
	 */
	private static final int ID_ROW_TITLE = 1;

	private static final int ID_ROW_CHECKBOX = 2;

	public SimpleCheckboxList(Context context) {
		this(context, null);
	}

	public SimpleCheckboxList(Context context, AttributeSet attrs) {
		super(context, attrs);

		setOrientation(VERTICAL);
	}

	public void setRows(String[] rowTitles) {
		// Clearing first makes each call replace the rows rather than append to them; a null or
		// empty array leaves the list empty.
		removeAllViews();

		if(rowTitles == null || rowTitles.length == 0)
		{
			//leave the view empty
		}
		else
		{
			for (String title : rowTitles) {
				View row = getTableRowForTitle(title);
				// blank titles produce no row
				if (row != null) {
					addView(row, new LinearLayout.LayoutParams(
							LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
				}
			}
		}
		
	}

	private View getTableRowForTitle(String rowTitle) {
		LinearLayout result = null;
		// For example, the title "   " trims to length 0 and yields null, which setRows skips.
		if (rowTitle == null || rowTitle.trim().length() == 0) {
			// nothing to do
		} else {
			Context context = getContext();

			result = new LinearLayout(context);
			result.setOrientation(HORIZONTAL);

			// add title
			TextView titleTextView = new TextView(context);
			int borderPadding = 5;
			titleTextView.setPadding(borderPadding, 0, 0, 0);
			titleTextView.setId(ID_ROW_TITLE);
			titleTextView.setText(rowTitle.trim());
			// A weight of 1 gives the title all the width left after the checkbox, which pushes
			// the checkbox to the row's far end.
			result.addView(titleTextView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT,
					1F));

			// add checkbox
			CheckBox checkBox = new CheckBox(context);
			checkBox.setPadding(0, 0, 0, borderPadding);
			checkBox.setId(ID_ROW_CHECKBOX);
			result.addView(checkBox, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT));
		}
		return result;
	}
}
