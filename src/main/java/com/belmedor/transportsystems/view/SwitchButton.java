/*
 * A toggle drawn from two track bitmaps plus a white knob and label. Clickability lets View's
 * touch handling call performClick on a tap, and performClick flips mStatus, redraws and tells the
 * listener. setSwitchStatu changes the state silently.
 */
package com.belmedor.transportsystems.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.belmedor.transportsystems.R;

/** An on/off switch: a tap turns it over and tells the listener the new state. */
public class SwitchButton extends View {

	public interface OnChangeListener {
		void onChange(SwitchButton sb, boolean state);
	}

	/**
	 * Both tracks are expected to share one size, since measuring uses only mOn.
	 */
	private final Bitmap mOn;
	private final Bitmap mOff;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private boolean mStatus;
	private OnChangeListener mOnChangeListener;

	public SwitchButton(Context context) {
		this(context, null);
	}

	public SwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		mOn = BitmapFactory.decodeResource(getResources(), R.drawable.switch_on);
		mOff = BitmapFactory.decodeResource(getResources(), R.drawable.switch_off);
		setClickable(true);
	}

	/** Sets the state without telling the listener. */
	public void setSwitchStatu(boolean status) {
		mStatus = status;
		invalidate();
	}

	public void setOnChangeListener(OnChangeListener listener) {
		mOnChangeListener = listener;
	}

	@Override
	public boolean performClick() {
		mStatus = !mStatus;
		invalidate();
		// The change listener runs before super.performClick, which runs any OnClickListener and
		// accessibility handling.
		if (mOnChangeListener != null) {
			mOnChangeListener.onChange(this, mStatus);
		}
		return super.performClick();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Without a stricter spec, the view takes the on-track bitmap's pixel size.
		setMeasuredDimension(resolveSize(mOn.getWidth(), widthMeasureSpec),
				resolveSize(mOn.getHeight(), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Bitmap track = mStatus ? mOn : mOff;
		canvas.drawBitmap(track, 0, 0, null);
		// The knob sits at the right end when on, the left end when off; the word on the other side.
		float radius = track.getHeight() / 2f - 3;
		float knobX = mStatus ? track.getWidth() - track.getHeight() / 2f : track.getHeight() / 2f;
		mPaint.setColor(Color.WHITE);
		canvas.drawCircle(knobX, track.getHeight() / 2f, radius, mPaint);
		// The paint is still white, so the label is white too. For the same track, the size is 20,
		// x is 33.3 (on) or 66.7 (off), and the baseline is 27.2.
		mPaint.setTextSize(track.getHeight() / 2f);
		mPaint.setTextAlign(Paint.Align.CENTER);
		float textX = mStatus ? track.getWidth() / 3f : track.getWidth() * 2 / 3f;
		canvas.drawText(mStatus ? "开" : "关", textX, track.getHeight() * 0.68f, mPaint);
	}
}
