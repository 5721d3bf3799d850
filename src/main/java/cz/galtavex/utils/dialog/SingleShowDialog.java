package cz.galtavex.utils.dialog;

import android.content.Context;

import cz.galtavex.utils.preferences.PreferenceManaged;

/**
 * extend, then override showDialog() method - called only once, during this call 
 * correct state has be guaranteed
 */
public abstract class SingleShowDialog extends PreferenceManaged {

	private final int dialogId;
	private final String uniqueDialogKey;
	
	/**
	 * Dialog ids must be unique across subclasses, since the stored flag is keyed only by id.
	 */
	private static final String DIALOGS_UNIQUE_KEY_PREFIX = "SingleShowDialog-";

	public SingleShowDialog(Context context, int dialogId) {
		super(context);
		this.dialogId = dialogId;
		this.uniqueDialogKey = DIALOGS_UNIQUE_KEY_PREFIX + dialogId;
	}
	
	/**
	 * check if dialog is already shown
	 * @return true if dialog has been shown
	 */
	public boolean alreadyShown() {
		return getPrefs().getBoolean(
				uniqueDialogKey, false);
	}

	/**
	 * mark that dialog has been shown
	 */
	private void markAlreadyShown() {
		getPrefs().edit()
				.putBoolean(uniqueDialogKey, true)
				.commit();
	}
	
	/**
	 * show dialog - only if it has not been shown yet
	 */
	public void singleShow() {
		// The flag is set only after showDialog returns; if it throws, the dialog is not marked
		// and can show again.
		if (!alreadyShown()) {
			showDialog();
			// Marked right after showDialog returns, not when the user closes the dialog.
			markAlreadyShown();
		}
		
	}

	/**
	 * @return the dialogId
	 */
	public int getDialogId() {
		return dialogId;
	}
	
	/**
	 * show dialog, called only if is not alreadyShown
	 * after this dialog is automaticaly marked as shown
	 */
	protected abstract void showDialog();

}
