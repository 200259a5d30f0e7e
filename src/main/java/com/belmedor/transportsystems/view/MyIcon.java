package com.belmedor.transportsystems.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.View;

import com.belmedor.transportsystems.R;

/**
 * A full-window overlay with a pin at its centre, over a map: the point under the pin is the one
 * chosen. It takes no touches, so the map under it still pans. {@link #w} and {@link #h} are the
 * pixel the pin points at.
 */
public class MyIcon extends View {

	/** The pixel the pin's tip points at: the centre of the overlay. */
	public static int w;
	public static int h;

	private final Bitmap mPin;

	public MyIcon(Context context) {
		super(context);
		setClickable(false);
		setFocusable(false);
		mPin = BitmapFactory.decodeResource(context.getResources(), R.drawable.map_center_pin);
	}

	@Override
	protected void onSizeChanged(int width, int height, int oldw, int oldh) {
		super.onSizeChanged(width, height, oldw, oldh);
		w = width / 2;
		h = height / 2;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The pin's bottom tip sits on the centre.
		canvas.drawBitmap(mPin, getWidth() / 2 - mPin.getWidth() / 2, getHeight() / 2 - mPin.getHeight(), null);
	}
}
