package com.belmedor.transportsystems.view.pulltorefresh;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.belmedor.transportsystems.R;

/**
 * A layout that holds one scrollable view and lets the user pull it from its start (refresh) or
 * from its end (load more). The mode comes from {@link #setMode(Mode)} or from the XML attribute
 * {@code ptrMode} (disabled, pullFromStart, pullFromEnd, both); the default is
 * {@link Mode#PULL_FROM_START}.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/** A pull is stretched by this factor: the indicator grows by half of the finger's way. */
	static final float FRICTION = 2.0f;

	public enum Mode {
		DISABLED(0x0), PULL_FROM_START(0x1), PULL_FROM_END(0x2), BOTH(0x3);

		private final int intValue;

		Mode(int intValue) {
			this.intValue = intValue;
		}

		static Mode mapIntToValue(int value) {
			for (Mode mode : values()) {
				if (mode.intValue == value) {
					return mode;
				}
			}
			return PULL_FROM_START;
		}

		boolean showHeader() {
			return this == PULL_FROM_START || this == BOTH;
		}

		boolean showFooter() {
			return this == PULL_FROM_END || this == BOTH;
		}
	}

	public enum State {
		RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING
	}

	/** Called on release of a pull: the pulled end's method. */
	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	/** Called when the pull's state changes; direction is the end being pulled. */
	public interface OnPullEventListener<V extends View> {
		void onPullEvent(PullToRefreshBase<V> refreshView, State state, Mode direction);
	}

	private T mRefreshableView;
	private Mode mMode = Mode.PULL_FROM_START;
	private Mode mCurrentMode = Mode.PULL_FROM_START;
	private State mState = State.RESET;
	private OnRefreshListener2<T> mOnRefreshListener;
	private OnPullEventListener<T> mOnPullEventListener;

	private final int mTouchSlop;
	/** Pull distance (after friction) past which a release refreshes. */
	private final int mRefreshThreshold;
	private float mInitialY;
	private boolean mIsBeingDragged;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mRefreshThreshold = (int) (60 * context.getResources().getDisplayMetrics().density);
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PullToRefresh);
			if (a.hasValue(R.styleable.PullToRefresh_ptrMode)) {
				mMode = Mode.mapIntToValue(a.getInteger(R.styleable.PullToRefresh_ptrMode, 0x1));
			}
			a.recycle();
		}
		mRefreshableView = createRefreshableView(context, attrs);
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		updateUIForMode();
	}

	/** Makes the view that scrolls and is pulled. */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** True when the view shows its first item at the top: a pull from the start may begin. */
	protected abstract boolean isReadyForPullStart();

	/** True when the view shows its last item at the bottom: a pull from the end may begin. */
	protected abstract boolean isReadyForPullEnd();

	/** Shows the indicator of the given end: height in pixels, 0 hidden, -1 its full size. */
	protected abstract void setIndicatorHeight(Mode end, int height);

	/** Shows the given state on the indicator of the given end. */
	protected abstract void showIndicatorState(Mode end, State state);

	/** Shows or hides the indicator of each end as the mode allows. */
	protected abstract void updateUIForMode();

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public final void setMode(Mode mode) {
		if (mode != mMode) {
			mMode = mode;
			updateUIForMode();
		}
	}

	public final boolean isRefreshing() {
		return mState == State.REFRESHING;
	}

	public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mOnRefreshListener = listener;
	}

	public final void setOnPullEventListener(OnPullEventListener<T> listener) {
		mOnPullEventListener = listener;
	}

	/** Ends a refresh: hides the indicator and reports RESET for the end that was pulled. */
	public final void onRefreshComplete() {
		if (mState != State.RESET) {
			setState(State.RESET);
		}
	}

	@Override
	public final boolean onInterceptTouchEvent(MotionEvent event) {
		if (mMode == Mode.DISABLED || isRefreshing()) {
			return false;
		}
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mInitialY = event.getY();
				mIsBeingDragged = false;
				break;
			case MotionEvent.ACTION_MOVE:
				float dy = event.getY() - mInitialY;
				if (dy > mTouchSlop && mMode.showHeader() && isReadyForPullStart()) {
					mCurrentMode = Mode.PULL_FROM_START;
					mIsBeingDragged = true;
				} else if (dy < -mTouchSlop && mMode.showFooter() && isReadyForPullEnd()) {
					mCurrentMode = Mode.PULL_FROM_END;
					mIsBeingDragged = true;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mIsBeingDragged = false;
				break;
		}
		return mIsBeingDragged;
	}

	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		if (mMode == Mode.DISABLED || isRefreshing()) {
			return false;
		}
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mInitialY = event.getY();
				return false;
			case MotionEvent.ACTION_MOVE:
				if (mIsBeingDragged) {
					pullEvent(event.getY());
					return true;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (mIsBeingDragged) {
					mIsBeingDragged = false;
					if (mState == State.RELEASE_TO_REFRESH) {
						setState(State.REFRESHING);
					} else {
						setState(State.RESET);
					}
					return true;
				}
				break;
		}
		return false;
	}

	private void pullEvent(float y) {
		int distance = Math.round(Math.abs(y - mInitialY) / FRICTION);
		if (mCurrentMode == Mode.PULL_FROM_START ? y < mInitialY : y > mInitialY) {
			distance = 0;
		}
		setIndicatorHeight(mCurrentMode, distance);
		State next = distance >= mRefreshThreshold ? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH;
		if (next != mState) {
			setState(next);
		}
	}

	private void setState(State state) {
		mState = state;
		showIndicatorState(mCurrentMode, state);
		switch (state) {
			case RESET:
				setIndicatorHeight(Mode.PULL_FROM_START, 0);
				setIndicatorHeight(Mode.PULL_FROM_END, 0);
				break;
			case REFRESHING:
				setIndicatorHeight(mCurrentMode, -1);
				break;
			default:
				break;
		}
		if (mOnPullEventListener != null) {
			mOnPullEventListener.onPullEvent(this, state, mCurrentMode);
		}
		if (state == State.REFRESHING && mOnRefreshListener != null) {
			if (mCurrentMode == Mode.PULL_FROM_START) {
				mOnRefreshListener.onPullDownToRefresh(this);
			} else {
				mOnRefreshListener.onPullUpToRefresh(this);
			}
		}
	}
}
