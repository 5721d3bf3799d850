package cz.galtavex.utils.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cz.galtavex.utils.R;

/**
 * {@link Dialog} with message, icon and OK button 
 */
public class MessageWithIcon extends Dialog {

	private boolean mCancelOnTouch = false;

	public MessageWithIcon(Context context) {
		super(context);
		init();
	}

	public MessageWithIcon(Context context, int theme) {
		super(context, theme);
		init();
	}

	public MessageWithIcon(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		init();
	}

	private void init() {
		// Must be requested before setContentView, otherwise the window feature request throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LayoutInflater li = getLayoutInflater();
		// Title, message, image and OK button all live in this layout; the setters below look them
		// up by id in it.
		final View layout = li.inflate(R.layout.dialog_message_with_icon, null);
		setContentView(layout);
		initOkButton();
	}

	/**
	 * init 'ok' button with listener to close the {@link MessageWithIcon}
	 */
	public void initOkButton() {
		getOkButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	/**
	 * get 'ok' button
	 * 
	 * @return {@link Button} instance
	 */
	public Button getOkButton() {
		return (Button) findViewById(R.id.dialog_message_with_icon_button_ok);
	}

	/**
	 * set displayed message
	 * 
	 * @param message
	 */
	public void setMessage(String message) {
		// Null text is rejected here instead of being passed to the TextView.
		if (message == null) {
			throw new NullPointerException();
		}

		TextView text = (TextView) findViewById(R.id.dialog_message_with_icon_text);
		text.setText(message);
	}

	/**
	 * set displayed message
	 * 
	 * @param messageId
	 *            id of string resource
	 */
	public void setMessage(int messageId) {
		TextView text = (TextView) findViewById(R.id.dialog_message_with_icon_text);
		text.setText(messageId);
	}

	/**
	 * set image of message
	 * 
	 * @param resourceId
	 *            id of drawable resource
	 */
	public void setImageResource(int resourceId) {
		ImageView image = (ImageView) findViewById(R.id.dialog_message_with_icon_image);
		image.setImageResource(resourceId);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mCancelOnTouch) {
			cancel();
			return true;
		}

		return super.onTouchEvent(event);
	}

	/**
	 * @return true if {@link MessageWithIcon} is cancelled onTouch
	 */
	public boolean isCancelOnTouch() {
		return mCancelOnTouch;
	}

	/**
	 * @param dismissOnTouch set to true if {@link MessageWithIcon} should be cancelled onTouch
	 */
	public void setCancelOnTouch(boolean dismissOnTouch) {
		this.mCancelOnTouch = dismissOnTouch;
	}
	
	/**
	 * Overridden because the window title is disabled; the title is written into the layout's own
	 * title view.
	 */
	@Override
	public void setTitle(CharSequence title) {
		TextView titleView = (TextView) findViewById(R.id.dialog_message_with_icon_title);
		titleView.setText(title);
	}
	
	@Override
	public void setTitle(int titleId) {
		TextView titleView = (TextView) findViewById(R.id.dialog_message_with_icon_title);
		titleView.setText(titleId);
	}

}
