/*
 * Alert dialog with a Retry button bound to the caller's listener and a Cancel button. By default,
 * Cancel cancels the dialog, and setOnCancelListener can replace that handler.
 */
package ru.lannotor.translater;

import android.content.Context;
import android.content.DialogInterface;

public class TranslaterRetryAlertDialog extends TranslaterAlertDialog {
	/**
	 * Default handler for the negative button; it reacts only to BUTTON_NEGATIVE and then cancels
	 * the dialog.
	 */
	private DialogInterface.OnClickListener mOnCancelListener = new DialogInterface.OnClickListener() {
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			if (which == DialogInterface.BUTTON_NEGATIVE) {
				cancel();
			}
		}
	};
	
	public TranslaterRetryAlertDialog(Context context, String message, DialogInterface.OnClickListener onRetryListener) {
		super(context, message);
		init(onRetryListener);
	}
	public TranslaterRetryAlertDialog(Context context, int messageId, DialogInterface.OnClickListener onRetryListener) {
		super(context, context.getString(messageId));
		init(onRetryListener);
	}
	
	/**
	 * Binds the negative button to the given handler instead of the default one.
	 */
	public void setOnCancelListener(DialogInterface.OnClickListener onCancelListener) {
		// The button is rebound as well, because init already gave it the old listener, so
		// changing the field alone would not change the button.
		mOnCancelListener = onCancelListener;
		setButton(DialogInterface.BUTTON_NEGATIVE, getContext().getString(R.string.translater_alert_button_cancel), mOnCancelListener);
	}
	
	/**
	 * Field initializers run before this constructor body, so mOnCancelListener already holds the
	 * default handler here.
	 */
	private void init(DialogInterface.OnClickListener onRetryListener) {
		setButton(DialogInterface.BUTTON_POSITIVE, getContext().getString(R.string.translater_alert_button_retry), onRetryListener);
		setButton(DialogInterface.BUTTON_NEGATIVE, getContext().getString(R.string.translater_alert_button_cancel), mOnCancelListener); 
	}
}
