/*
 * Wraps the dialog_base layout with no window title and looks up its title, title line, content
 * frame, message and button views once in the constructor. Setters change those views directly,
 * and the static getDialog helpers chain the setters for the common cases.
 */
package com.belmedor.transportsystems.base;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.belmedor.transportsystems.R;

/**
 * The app's dialog: a title, a content (a scrolling message or a view of the caller) and up to two
 * buttons. Only the buttons that are set show. A button click only calls its listener; the
 * listener dismisses the dialog when it wants to.
 */
public class BaseDialog extends Dialog {

	private TextView mTitle;
	private View mTitleLine;
	private FrameLayout mContent;
	private TextView mMessage;
	private Button mButton1;
	private Button mButton2;

	public BaseDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_base);
		mTitle = (TextView) findViewById(R.id.dialog_title);
		mTitleLine = findViewById(R.id.dialog_title_line);
		mContent = (FrameLayout) findViewById(R.id.dialog_content);
		mMessage = (TextView) findViewById(R.id.dialog_message);
		mButton1 = (Button) findViewById(R.id.dialog_button1);
		mButton2 = (Button) findViewById(R.id.dialog_button2);
	}

	public static BaseDialog getDialog(Context context, CharSequence title, CharSequence message) {
		BaseDialog dialog = new BaseDialog(context);
		dialog.setTitle(title);
		dialog.setMessage(message);
		return dialog;
	}

	public static BaseDialog getDialog(Context context, CharSequence title, CharSequence message,
			CharSequence button1, DialogInterface.OnClickListener listener1,
			CharSequence button2, DialogInterface.OnClickListener listener2) {
		// Both button setters run even for null text, so both buttons become visible whenever this
		// overload is used.
		BaseDialog dialog = getDialog(context, title, message);
		dialog.setButton1(button1, listener1);
		dialog.setButton2(button2, listener2);
		return dialog;
	}

	@Override
	public void setTitle(CharSequence title) {
		mTitle.setText(title);
		// A null title hides the title view; any other value, even empty text, shows it.
		mTitle.setVisibility(title == null ? View.GONE : View.VISIBLE);
	}

	public void setTitleLineVisibility(int visibility) {
		mTitleLine.setVisibility(visibility);
	}

	public void setMessage(CharSequence message) {
		mMessage.setText(message);
	}

	/** Puts the view in place of the message. */
	public void setDialogContentView(View view) {
		// Clearing the frame first leaves only the given view, so calling this twice does not
		// stack views.
		mContent.removeAllViews();
		mContent.addView(view);
	}

	public void setButton1(CharSequence text, DialogInterface.OnClickListener listener) {
		// Button 1 reports BUTTON_POSITIVE and button 2 reports BUTTON_NEGATIVE to the listener,
		// matching the which values of a standard DialogInterface.
		setButton(mButton1, text, listener, DialogInterface.BUTTON_POSITIVE);
	}

	public void setButton2(CharSequence text, DialogInterface.OnClickListener listener) {
		setButton(mButton2, text, listener, DialogInterface.BUTTON_NEGATIVE);
	}

	private void setButton(Button button, CharSequence text,
			final DialogInterface.OnClickListener listener, final int which) {
		button.setText(text);
		button.setVisibility(View.VISIBLE);
		// The shared button bar is shown together with whichever button is being set.
		findViewById(R.id.dialog_buttons).setVisibility(View.VISIBLE);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					// The dialog itself is passed as the DialogInterface, so the listener can call
					// dismiss on it.
					listener.onClick(BaseDialog.this, which);
				}
			}
		});
	}
}
