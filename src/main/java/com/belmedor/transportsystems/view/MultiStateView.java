package com.belmedor.transportsystems.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.belmedor.transportsystems.R;

/**
 * Shows one of four states in place: its child from the layout (CONTENT), or a loading, an empty
 * or an error page. It starts with the content.
 */
public class MultiStateView extends FrameLayout {

	public enum ViewState {
		CONTENT, LOADING, EMPTY, ERROR
	}

	private View mContentView;
	private final View mLoadingView;
	private final View mEmptyView;
	private final View mErrorView;
	private ViewState mViewState = ViewState.CONTENT;

	public MultiStateView(Context context) {
		this(context, null);
	}

	public MultiStateView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
		mLoadingView = inflater.inflate(R.layout.multistate_loading, this, false);
		mEmptyView = inflater.inflate(R.layout.multistate_empty, this, false);
		mErrorView = inflater.inflate(R.layout.multistate_error, this, false);
		addView(mLoadingView);
		addView(mEmptyView);
		addView(mErrorView);
		mContentView = new FrameLayout(context);
		addView(mContentView);
		updateViews();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The layout's child, added after the state pages, is the content.
		if (getChildCount() > 4) {
			removeView(mContentView);
			mContentView = getChildAt(3);
			updateViews();
		}
	}

	/** The page of a state; never null. */
	public View getView(ViewState state) {
		switch (state) {
			case LOADING:
				return mLoadingView;
			case EMPTY:
				return mEmptyView;
			case ERROR:
				return mErrorView;
			default:
				return mContentView;
		}
	}

	public void setViewState(ViewState state) {
		if (state != mViewState) {
			mViewState = state;
			updateViews();
		}
	}

	private void updateViews() {
		for (ViewState state : ViewState.values()) {
			getView(state).setVisibility(state == mViewState ? View.VISIBLE : View.GONE);
		}
	}
}
