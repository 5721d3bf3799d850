/*
 * Shows a rating prompt once. Rate cancels the dialog and starts the intent that
 * IntentTools.marketDetails builds from the given package. Close only cancels the dialog.
 */
package cz.galtavex.utils.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import cz.galtavex.utils.R;
import cz.galtavex.utils.intent.IntentTools;

public class RateAppSingleShowDialog extends SingleShowDialog {

	private final String appliactionPackage;
	
	public RateAppSingleShowDialog(Context context, int dialogId, String appliactionPackage) {
		super(context, dialogId);
		this.appliactionPackage = appliactionPackage;
	}

	@Override
	protected void showDialog() {
		AlertDialog.Builder alert = new AlertDialog.Builder(getContext());
		alert.setTitle(R.string.dialot_rate_the_application_title);
		alert.setMessage(R.string.dialog_rate_the_application_message);

		alert.setPositiveButton(R.string.dialog_rate_the_application_button_rate, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The dialog is cancelled before the page opens, so it does not stay open behind
				// it.
				dialog.cancel();
				Intent openAppPage = IntentTools.marketDetails(appliactionPackage);
				getContext().startActivity(openAppPage);
			}

		});
		alert.setNegativeButton(R.string.dialog_rate_the_application_button_close, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}

		});
		alert.show();
	}

}
