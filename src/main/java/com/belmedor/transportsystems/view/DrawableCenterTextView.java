package com.belmedor.transportsystems.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/** A TextView whose left drawable and text are centred together, as one block. */
public class DrawableCenterTextView extends TextView {

	public DrawableCenterTextView(Context context) {
		this(context, null);
	}

	public DrawableCenterTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Laid out from the left; onDraw moves the whole block to the centre.
		setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable left = getCompoundDrawables()[0];
		float bodyWidth = getPaint().measureText(getText().toString());
		if (left != null) {
			bodyWidth += left.getIntrinsicWidth() + getCompoundDrawablePadding();
		}
		float free = getWidth() - getPaddingLeft() - getPaddingRight() - bodyWidth;
		canvas.save();
		canvas.translate(Math.max(0, free / 2), 0);
		super.onDraw(canvas);
		canvas.restore();
	}
}
