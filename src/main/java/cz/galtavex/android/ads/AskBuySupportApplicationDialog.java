/*
 * Shows an alert asking the user to support the app by buying its paid version. "Buy" opens the
 * market details page for the package passed to the constructor and then dismisses the dialog,
 * while "no thanks" only dismisses it.
 */
package cz.galtavex.android.ads;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import cz.galtavex.utils.intent.IntentTools;

public class AskBuySupportApplicationDialog implements ISupportApplicationDialog {
	private final Context context;
	private final String paidAppPackage;

	public AskBuySupportApplicationDialog(Context context, String paidAppPackage) {
		this.context = context;
		this.paidAppPackage = paidAppPackage;
	}

	public void show() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context)
				.setTitle(R.string.dialog_title_support_application)
				.setMessage(R.string.dialog_message_buy_application)
				.setNegativeButton(R.string.button_no_thanks, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).setPositiveButton(R.string.dialog_main_licence_button_buy, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The intent comes from the package name stored at construction, so the
						// page shown depends only on that value.
						context.startActivity(IntentTools.marketDetails(paidAppPackage));
						dialog.dismiss();
					}
				});
		builder.show();
	}

	/**
	 * Every SDK level is accepted, so a caller filtering dialogs by version can always pick this
	 * one.
	 */
	@Override
	public boolean supportsVersion(int sdkInt) {
		return true;
	}

}
