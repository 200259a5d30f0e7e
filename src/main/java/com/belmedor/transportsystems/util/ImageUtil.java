/*
 * Renders a View that is not on screen into a new ARGB_8888 bitmap, using the view's natural size.
 */
package com.belmedor.transportsystems.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.View.MeasureSpec;

/**
 * 图片工具
 */
public class ImageUtil {

	/**
	 * 把（未加到界面上的）View 画成图片：先按内容测量、布局，再绘制
	 */
	public static Bitmap getBitmapFromView(View view) {
		// UNSPECIFIED in both directions lets the view take its content size.
		view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		// Math.max keeps both sides at least 1, since createBitmap throws for zero width or
		// height.
		int width = Math.max(view.getMeasuredWidth(), 1);
		int height = Math.max(view.getMeasuredHeight(), 1);
		view.layout(0, 0, width, height);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}
}
