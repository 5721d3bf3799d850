/*
 * Builds two kinds of AlertDialog for callers to show themselves: a wait dialog whose content is
 * an indeterminate spinning progress bar beside a loading label, and an error dialog with Retry
 * and Cancel buttons. Neither method shows the dialog; the caller must call show and, for the wait
 * dialog, dismiss it when the work is done.
 */
package cz.galtavex.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TableLayout;
import android.widget.TextView;

public final class UITools {
	
	/**
	 * create please wait dialog
	 * @param ownersActivity Activity which is responsible for showing dialog
	 */
	public static Dialog createWatingDialog(Activity ownersActivity) {
		AlertDialog.Builder builder = new AlertDialog.Builder(ownersActivity);
		// Not cancelable, so the back key cannot close it and only the code that showed it can
		// dismiss it.
		builder.setTitle(R.string.dialog_title_please_wait)
				.setCancelable(false)
				.setView(waitingDialogContentView(ownersActivity));
		
		return builder.create();
	}
	
	/**
	 * create Retry/Cancel dialog
	 * @param context
	 * @param messageResourceId error description
	 * @param retryButtonClick
	 * @param cancelButtonClick may be null
	 */
	public static Dialog createRetryDialog(Context context, int messageResourceId, 
			DialogInterface.OnClickListener retryButtonClick, final DialogInterface.OnClickListener cancelButtonClick) {
		Preconditions.checkNotNull(context);
		// The cancel listener is left unchecked because it may be null; the wrapper below handles
		// that case.
		Preconditions.checkNotNull(retryButtonClick);
		
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(R.string.dialog_title_error_occurred);
		builder.setMessage(messageResourceId);
		builder.setPositiveButton(R.string.dialog_retry_button_retry, retryButtonClick);
		// The wrapper runs the caller's optional listener first and then cancels the dialog, so a
		// null cancelButtonClick still closes it, and cancel also fires any cancel listener set on
		// the dialog.
		builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (cancelButtonClick != null) {
					cancelButtonClick.onClick(dialog, which);
				}
				
				dialog.cancel();
			}
		});
		
		return builder.create();
	}
	
	/**
	 * build view for waiting dialog
	 * @param context 
	 * @return view for waiting dialog
	 */
	private static LinearLayout waitingDialogContentView(Activity context) {
		LinearLayout contentWrapper = new LinearLayout(context);
		contentWrapper.setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.FILL_PARENT));
		contentWrapper.setOrientation(LinearLayout.HORIZONTAL);
		TextView loadingText = new TextView(context);
		loadingText.setGravity(Gravity.CENTER);
		loadingText.setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.FILL_PARENT));
		loadingText.setText(R.string.dialog_general_label_loading);
		
		// Added before the label, so in the horizontal row the spinner comes first and the text
		// follows.
		ProgressBar indeterminateProgress = new ProgressBar(context);
		indeterminateProgress.setIndeterminate(true);
		contentWrapper.addView(indeterminateProgress);
	    contentWrapper.addView(loadingText);
	    
	    return contentWrapper;
		
	}

}
