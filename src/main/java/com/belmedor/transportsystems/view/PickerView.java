/*
 * A vertical wheel that draws the selected item centred, with two neighbours above and below.
 * Dragging moves mMoveLen, and each half-item of movement shifts mCurrentSelected; on release, the
 * offset snaps to zero and the listener gets the selected text. setData resets the selection to
 * the first item, and setSelected moves it without a callback.
 */
package com.belmedor.transportsystems.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚动选择器：选中项居中显示，上下各显示两项；上下拖动换项，松手时停在最近的一项并回调
 */
public class PickerView extends View {

	/** 居中一项与其余项的字号（sp） */
	private static final float SELECTED_TEXT_SP = 22, OTHER_TEXT_SP = 15;
	/** 居中一项上下各显示的项数 */
	private static final int SIDE_ITEMS = 2;

	private List<String> mDataList = new ArrayList<String>();
	private int mCurrentSelected;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/** 一项的高度（像素） */
	private final float mItemHeight;
	private final float mSelectedTextSize, mOtherTextSize;
	/** 拖动中的偏移（像素），向下为正 */
	private float mMoveLen;
	private float mLastY;
	private onSelectListener mSelectListener;

	public interface onSelectListener {
		void onSelect(String text);
	}

	public PickerView(Context context) {
		this(context, null);
	}

	public PickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mSelectedTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, SELECTED_TEXT_SP,
				getResources().getDisplayMetrics());
		mOtherTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, OTHER_TEXT_SP,
				getResources().getDisplayMetrics());
		// An item's height is 1.8 times the selected font size in pixels, and measuring and
		// dragging both scale by it.
		mItemHeight = mSelectedTextSize * 1.8f;
		mPaint.setTextAlign(Paint.Align.CENTER);
	}

	public void setOnSelectListener(onSelectListener listener) {
		mSelectListener = listener;
	}

	public void setData(List<String> datas) {
		mDataList = datas;
		mCurrentSelected = 0;
		invalidate();
	}

	/**
	 * 选中第 selected 项（不回调）
	 */
	public void setSelected(int selected) {
		// On an empty list, min gives -1 and max raises it to 0.
		mCurrentSelected = Math.max(0, Math.min(selected, mDataList.size() - 1));
		mMoveLen = 0;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Asks for five item heights: the selected item plus SIDE_ITEMS on each side.
		int height = (int) (mItemHeight * (SIDE_ITEMS * 2 + 1));
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float centerY = getHeight() / 2f + mMoveLen;
		for (int i = -SIDE_ITEMS; i <= SIDE_ITEMS; i++) {
			int index = mCurrentSelected + i;
			// Near either end of the list, the missing neighbour rows are left blank.
			if (index < 0 || index >= mDataList.size()) {
				continue;
			}
			float y = centerY + i * mItemHeight;
			boolean selected = i == 0;
			mPaint.setTextSize(selected ? mSelectedTextSize : mOtherTextSize);
			mPaint.setColor(selected ? Color.rgb(0x15, 0x65, 0xC0) : Color.GRAY);
			Paint.FontMetrics fm = mPaint.getFontMetrics();
			// Subtracting half of ascent plus descent centres the glyphs vertically on y rather
			// than setting the baseline there.
			canvas.drawText(mDataList.get(index), getWidth() / 2f, y - (fm.ascent + fm.descent) / 2, mPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = event.getY();
			// Keeps a scrolling parent from taking over the vertical drag.
			getParent().requestDisallowInterceptTouchEvent(true);
			return true;
		case MotionEvent.ACTION_MOVE:
			mMoveLen += event.getY() - mLastY;
			mLastY = event.getY();
			// 拖过半项就换到相邻一项，首末项不再越过
			while (mMoveLen > mItemHeight / 2 && mCurrentSelected > 0) {
				mCurrentSelected--;
				mMoveLen -= mItemHeight;
			}
			while (mMoveLen < -mItemHeight / 2 && mCurrentSelected < mDataList.size() - 1) {
				mCurrentSelected++;
				mMoveLen += mItemHeight;
			}
			invalidate();
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mMoveLen = 0;
			invalidate();
			// Called on cancel as well as release, with whatever item the drag reached.
			if (mSelectListener != null && !mDataList.isEmpty()) {
				mSelectListener.onSelect(mDataList.get(mCurrentSelected));
			}
			return true;
		default:
			return super.onTouchEvent(event);
		}
	}
}
