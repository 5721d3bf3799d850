/*
 * Shows a what's-new AlertDialog once, with either a literal text or a string resource as its
 * body, an optional title resource and a close button. The body comes from one constructor and can
 * be replaced through the setters before showing. SingleShowDialog.singleShow calls showDialog
 * only when the dialog is not yet marked shown, and marks it afterwards.
 */
package cz.galtavex.utils.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class NewInApplication extends SingleShowDialog {

	private String newFeaturesText;
	private Integer newFeaturesResourceId;
	private Integer newFeaturesTitleId;
	private Integer closeButtonResourceId;
	
	public NewInApplication(Context context, int dialogId, String newFeaturesText) {
		super(context, dialogId);
		this.newFeaturesText = newFeaturesText;
	}

	public NewInApplication(Context context, int dialogId, int newFeaturesResourceId) {
		super(context, dialogId);
		this.newFeaturesResourceId = newFeaturesResourceId;
		
	}

	@Override
	protected void showDialog() {
		// The setters can null both fields, so the check is made at show time rather than in the
		// constructors.
		if (this.newFeaturesText == null && this.newFeaturesResourceId == null) {
			throw new IllegalStateException("one of newFeaturesText or newFeaturesResourceId must be set");
		}
		
		AlertDialog.Builder alert = new AlertDialog.Builder(getContext());
		// The resource id wins when both are set; for example, after setNewFeaturesResourceId on a
		// text-built instance, the text is ignored.
		if(newFeaturesResourceId != null) {
			alert.setMessage(newFeaturesResourceId);
		} else {
			alert.setMessage(this.newFeaturesText);
		}
		
		// Without a title id the dialog has no title.
		if(this.newFeaturesTitleId != null) {
			alert.setTitle(this.newFeaturesTitleId);
		}
			
		// A null close id falls back to the platform OK string.
		alert.setPositiveButton(this.closeButtonResourceId == null ? android.R.string.ok : this.closeButtonResourceId, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}

		});
		
		// Shown right away; singleShow marks the dialog as shown only after this returns, so an
		// exception above leaves it unmarked.
		alert.show();
	}
	
	/**
	 * @return the newFeaturesText
	 */
	public String getNewFeaturesText() {
		return newFeaturesText;
	}

	/**
	 * @return the newFeaturesResourceId
	 */
	public Integer getNewFeaturesResourceId() {
		return newFeaturesResourceId;
	}

	/**
	 * @param newFeaturesText the newFeaturesText to set
	 */
	public void setNewFeaturesText(String newFeaturesText) {
		this.newFeaturesText = newFeaturesText;
	}

	/**
	 * @param newFeaturesResourceId the newFeaturesResourceId to set
	 */
	public void setNewFeaturesResourceId(Integer newFeaturesResourceId) {
		this.newFeaturesResourceId = newFeaturesResourceId;
	}
	
	/**
	 * @return the newFeaturesTitleId
	 */
	public Integer getNewFeaturesTitleId() {
		return newFeaturesTitleId;
	}

	/**
	 * @param newFeaturesTitleId the newFeaturesTitleId to set
	 */
	public void setNewFeaturesTitleId(Integer newFeaturesTitleId) {
		this.newFeaturesTitleId = newFeaturesTitleId;
	}

	/**
	 * @return the closeButtonResourceId
	 */
	public Integer getCloseButtonResourceId() {
		return closeButtonResourceId;
	}

	/**
	 * @param closeButtonResourceId the closeButtonResourceId to set
	 */
	public void setCloseButtonResourceId(Integer closeButtonResourceId) {
		this.closeButtonResourceId = closeButtonResourceId;
	}
	
}
