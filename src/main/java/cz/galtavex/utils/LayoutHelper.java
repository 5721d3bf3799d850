/*
 * Builds LinearLayout parameters with weight 1.0, either wrapping content or filling the parent in
 * both dimensions.
 */
package cz.galtavex.utils;

import android.widget.LinearLayout;

public class LayoutHelper {
	
	public static LinearLayout.LayoutParams wrappedParams() {
		return new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT,
				1.0f);
	}
	
	public static LinearLayout.LayoutParams fillParams() {
		return new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT,
				1.0f);
	}
}
