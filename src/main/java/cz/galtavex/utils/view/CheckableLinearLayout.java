package cz.galtavex.utils.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.LinearLayout;

/**
 * LinearLayout usable as a row of a single choice ListView: the list checks the row and the row
 * forwards the state to its checkable child (e.g. a RadioButton).
 */
public class CheckableLinearLayout extends LinearLayout implements Checkable {

	/**
	 * Kept here as well, so the state survives without a child and can be handed to a child set
	 * later.
	 */
	private boolean checked = false;
	private Checkable checkableChild;

	public CheckableLinearLayout(Context context) {
		super(context);
	}

	public CheckableLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The child gets the current state at once, since rows are recycled.
	 */
	public void setCheckableChild(Checkable child) {
		// Passing null detaches the old child, which keeps the state it was last given.
		this.checkableChild = child;
		if (child != null) {
			child.setChecked(checked);
		}
	}

	@Override
	public void setChecked(boolean checked) {
		this.checked = checked;
		// Without a child only the row's own state changes.
		if (checkableChild != null) {
			checkableChild.setChecked(checked);
		}
	}

	@Override
	public boolean isChecked() {
		return checked;
	}

	@Override
	public void toggle() {
		setChecked(!isChecked());
	}
}
