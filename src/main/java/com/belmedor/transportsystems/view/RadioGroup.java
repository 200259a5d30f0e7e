package com.belmedor.transportsystems.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

/**
 * A radio group whose RadioButtons may sit in nested layouts (rows of a grid): every RadioButton
 * below it, at any depth, belongs to one group, so checking one unchecks the others. The listener
 * hears of a change of the checked button only.
 */
public class RadioGroup extends LinearLayout {

	public interface OnCheckedChangeListener {
		void onCheckedChanged(RadioGroup group, int checkedId);
	}

	private int mCheckedId = View.NO_ID;
	private boolean mProtectFromCheckedChange = false;
	private OnCheckedChangeListener mOnCheckedChangeListener;

	private final CompoundButton.OnCheckedChangeListener childListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (mProtectFromCheckedChange || !isChecked) {
				return;
			}
			setCheckedId(buttonView.getId());
		}
	};

	public RadioGroup(Context context) {
		super(context);
	}

	public RadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		join(this);
	}

	/** Listens to every RadioButton below the view; the last one checked in the XML wins. */
	private void join(ViewGroup parent) {
		for (int i = 0; i < parent.getChildCount(); i++) {
			View child = parent.getChildAt(i);
			if (child instanceof RadioButton) {
				RadioButton button = (RadioButton) child;
				button.setOnCheckedChangeListener(childListener);
				if (button.isChecked()) {
					setCheckedId(button.getId());
				}
			} else if (child instanceof ViewGroup) {
				join((ViewGroup) child);
			}
		}
	}

	public void check(int id) {
		if (id != View.NO_ID && id == mCheckedId) {
			return;
		}
		View button = id == View.NO_ID ? null : findViewById(id);
		if (button instanceof RadioButton) {
			mProtectFromCheckedChange = true;
			((RadioButton) button).setChecked(true);
			mProtectFromCheckedChange = false;
		}
		setCheckedId(id);
	}

	/** Unchecks the other buttons and tells the listener, when the checked button changed. */
	private void setCheckedId(int id) {
		int old = mCheckedId;
		mCheckedId = id;
		uncheckOthers(this, id);
		if (old != id && mOnCheckedChangeListener != null) {
			mOnCheckedChangeListener.onCheckedChanged(this, id);
		}
	}

	private void uncheckOthers(ViewGroup parent, int id) {
		for (int i = 0; i < parent.getChildCount(); i++) {
			View child = parent.getChildAt(i);
			if (child instanceof RadioButton) {
				if (child.getId() != id && ((RadioButton) child).isChecked()) {
					mProtectFromCheckedChange = true;
					((RadioButton) child).setChecked(false);
					mProtectFromCheckedChange = false;
				}
			} else if (child instanceof ViewGroup) {
				uncheckOthers((ViewGroup) child, id);
			}
		}
	}

	public int getCheckedRadioButtonId() {
		return mCheckedId;
	}

	public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
		mOnCheckedChangeListener = listener;
	}
}
