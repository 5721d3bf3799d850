/*
 * AlertDialog whose message is set when it is built, from a given string or from a resource id
 * resolved through the context.
 */
package ru.lannotor.translater;

import android.app.AlertDialog;
import android.content.Context;

public class TranslaterAlertDialog extends AlertDialog {
	public TranslaterAlertDialog(Context context, String message) {
		super(context);
		setMessage(message);
	}
	public TranslaterAlertDialog(Context context, int messageId) {
		super(context);
		setMessage(context.getString(messageId));
	}
}
