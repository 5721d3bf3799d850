/*
 * Builds an alert whose OK button closes it and sends a plain-text share intent through a system
 * chooser. The subject is the app name, and the text is that name followed by the store web link
 * for the package. getContext comes from the superclass, which also receives the dialog id.
 */
package cz.galtavex.utils.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import cz.galtavex.utils.R;

/**
 * Asks once to share the app and offers a chooser to send its store link as plain text.
 */
public class ShareAppSingleShowDialog extends SingleShowDialog {

	/**
	 * Web link, not market://, because the recipient may not have Android.
	 */
	private static final String STORE_LINK_PREFIX = "https://play.google.com/store/apps/details?id=";

	private final String applicationName;
	private final String applicationPackage;

	/**
	 * applicationPackage is appended to the link as it is, so for "com.example.app" the shared
	 * text is the name, a space, then the link ending in "id=com.example.app".
	 */
	public ShareAppSingleShowDialog(Context context, int dialogId, String applicationName,
			String applicationPackage) {
		super(context, dialogId);
		this.applicationName = applicationName;
		this.applicationPackage = applicationPackage;
	}

	@Override
	protected void showDialog() {
		AlertDialog.Builder alert = new AlertDialog.Builder(getContext());
		alert.setTitle(R.string.dialog_share_app_title);
		// The message names the app.
		alert.setMessage(getContext().getString(R.string.dialog_share_app_message, applicationName));

		alert.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
				// createChooser wraps the share intent so that any app accepting text/plain can be
				// picked, and no default handler is remembered.
				Intent share = new Intent(Intent.ACTION_SEND);
				share.setType("text/plain");
				share.putExtra(Intent.EXTRA_SUBJECT, applicationName);
				share.putExtra(Intent.EXTRA_TEXT, applicationName + " " + STORE_LINK_PREFIX + applicationPackage);

				String chooserTitle = getContext().getString(R.string.general_chooser_title_share);
				getContext().startActivity(Intent.createChooser(share, chooserTitle));
			}

		});
		// The close button borrows the rate-dialog close label and only dismisses the dialog.
		alert.setNegativeButton(R.string.dialog_rate_the_application_button_close, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}

		});
		alert.show();
	}

}
