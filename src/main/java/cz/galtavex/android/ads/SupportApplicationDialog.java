/*
 * Configures a non-cancelable support dialog once, at construction, and shows it on demand. Its
 * buy button opens the market details page for the paid package, and its other button shows the
 * Unlocker's content. Calling show() preloads that content first.
 */
package cz.galtavex.android.ads;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;

import cz.galtavex.utils.intent.IntentTools;

public class SupportApplicationDialog implements ISupportApplicationDialog {

	private final Context context;
	private Unlocker unlocker;
	private AlertDialog.Builder builder;
	private final String paidAppPackage;

	@Override
	public boolean supportsVersion(int sdkInt) {
		// True from API level 7 (Eclair MR1) upward.
		return sdkInt >= Build.VERSION_CODES.ECLAIR_MR1;
	}

	/**
	 * @param context AlertDialog needs valid Activity context
	 */
	public SupportApplicationDialog(Context context, Unlocker unlocker, String paidAppPackage) {
		this.context = context;
		this.unlocker = unlocker;
		this.paidAppPackage = paidAppPackage;

		// The builder keeps this context, which must be an Activity for the dialog to display.
		builder = new AlertDialog.Builder(context);
		buildDialog();
	}

	private void buildDialog() {
		// Not cancelable, so back cannot close it; the user must press one of the two buttons.
		builder.setCancelable(false)
				.setTitle(R.string.dialog_title_support_application)
				.setMessage(R.string.dialog_message_support_application)
				.setNegativeButton(R.string.dialog_main_licence_button_buy, new DialogInterface.OnClickListener() {
					public void onClick(final DialogInterface dialog, final int id) {
						// Buy button clicked
						context.startActivity(IntentTools.marketDetails(paidAppPackage));
						dialog.dismiss();
					}
				})
				.setPositiveButton(R.string.dialog_button_display_sponsors, new DialogInterface.OnClickListener() {
							public void onClick(final DialogInterface dialog, final int id) {
								// Display Sponsors
								unlocker.show();
								dialog.dismiss();
							}
						}
				);
	}

	@Override
	public void show() {
		// Preloading here gives the content time to load while the dialog is read.
		unlocker.preload();
		builder.show();
	}
}
