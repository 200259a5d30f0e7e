/*
 * A zoomable image view that combines baseMatrix, which fits the drawable centred, with
 * suppMatrix, which holds the user's zoom and pan. Scale and gesture detectors edit suppMatrix,
 * and apply() recomputes drawMatrix. It then corrects the translation so the image leaves no gap
 * at an edge when it is larger than the view, or stays centred when it is smaller. A new drawable
 * or a new view size resets the fit.
 */
package com.belmedor.transportsystems.view.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可缩放的图片：初始适应控件居中显示；双指缩放、拖动，双击在原始大小与放大之间切换
 */
public class PhotoView extends ImageView {

	private static final float MAX_SCALE = 4f;
	private static final float DOUBLE_TAP_SCALE = 2f;

	private final Matrix baseMatrix = new Matrix();
	/**
	 * Contains only scale and translation, so its MSCALE_X entry is the zoom factor.
	 */
	private final Matrix suppMatrix = new Matrix();
	private final Matrix drawMatrix = new Matrix();
	private ScaleGestureDetector scaleDetector;
	private GestureDetector gestureDetector;

	public PhotoView(Context context) {
		this(context, null);
	}

	public PhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		super.setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context,
				new ScaleGestureDetector.SimpleOnScaleGestureListener() {
					@Override
					public boolean onScale(ScaleGestureDetector detector) {
						zoom(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
						return true;
					}
				});
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				suppMatrix.postTranslate(-dx, -dy);
				apply();
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				// Any zoom is reset to the fitted view; otherwise it zooms 2x around the tap
				// point.
				if (getScale() > 1f) {
					suppMatrix.reset();
					apply();
				} else {
					zoom(DOUBLE_TAP_SCALE, e.getX(), e.getY());
				}
				return true;
			}
		});
	}

	/** 当前相对初始大小的缩放倍数 */
	public float getScale() {
		float[] values = new float[9];
		suppMatrix.getValues(values);
		// Reads only the x scale; x and y are always scaled together.
		return values[Matrix.MSCALE_X];
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// ImageView's constructor can set a drawable before this class's fields are initialised,
		// and at that point suppMatrix is still null.
		if (suppMatrix == null) {
			return;
		}
		suppMatrix.reset();
		updateBaseMatrix();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		updateBaseMatrix();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (getDrawable() == null) {
			return super.onTouchEvent(event);
		}
		// When zoomed, the parent cannot intercept drags, so panning stays inside the image; at 1x
		// a parent can take them.
		getParent().requestDisallowInterceptTouchEvent(getScale() > 1f);
		scaleDetector.onTouchEvent(event);
		// Panning is skipped during a pinch, so two fingers zoom without scrolling.
		if (!scaleDetector.isInProgress()) {
			gestureDetector.onTouchEvent(event);
		}
		return true;
	}

	private void zoom(float factor, float focusX, float focusY) {
		float scale = getScale() * factor;
		// The factor is clamped so the scale stays in 1 to 4. At 3x, a 2x request gives 6, which
		// is above 4, so the factor becomes 4/3.
		if (scale < 1f) {
			factor = 1f / getScale();
		} else if (scale > MAX_SCALE) {
			factor = MAX_SCALE / getScale();
		}
		suppMatrix.postScale(factor, factor, focusX, focusY);
		apply();
	}

	/** 初始：整张图适应控件并居中 */
	private void updateBaseMatrix() {
		Drawable d = getDrawable();
		// Before layout or without a drawable there is nothing to fit; onSizeChanged repeats the
		// fit once a size is known.
		if (d == null || getWidth() == 0 || getHeight() == 0) {
			return;
		}
		RectF src = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		RectF dst = new RectF(0, 0, getWidth(), getHeight());
		baseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
		apply();
	}

	/** 应用变换，图片不留出控件外的空白 */
	private void apply() {
		Drawable d = getDrawable();
		if (d == null) {
			return;
		}
		drawMatrix.set(baseMatrix);
		drawMatrix.postConcat(suppMatrix);
		RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		drawMatrix.mapRect(rect);
		float dx = fit(rect.left, rect.right, getWidth());
		float dy = fit(rect.top, rect.bottom, getHeight());
		// The correction is added to suppMatrix as well, so later gestures start from the
		// corrected position.
		suppMatrix.postTranslate(dx, dy);
		drawMatrix.postTranslate(dx, dy);
		setImageMatrix(drawMatrix);
	}

	private static float fit(float start, float end, int size) {
		if (end - start <= size) {
			// When the image fits in the view, it is centred: a 200-wide image at left 50 in a 400
			// view moves by 50 to left 100.
			return (size - (end - start)) / 2 - start;
		}
		if (start > 0) {
			// When the image is larger than the view, a gap at the start pulls it back (left 20
			// gives -20), and a gap at the end pushes it forward (right 300 in a 400 view gives
			// +100).
			return -start;
		}
		if (end < size) {
			return size - end;
		}
		return 0;
	}
}
