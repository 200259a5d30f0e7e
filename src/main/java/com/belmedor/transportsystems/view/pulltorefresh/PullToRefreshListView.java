/*
 * Wraps a ListView as the pulled view of PullToRefreshBase, with an inflated header row as the
 * pull-down indicator and an inflated footer row as the pull-up one. The base class calls back
 * into it: the two readiness checks read the list's scroll position to decide whether a drag may
 * start, setIndicatorHeight resizes the matching row as the finger moves, and showIndicatorState
 * swaps that row's label and spinner. createRefreshableView runs inside the base constructor, so
 * both rows exist before updateUIForMode collapses them.
 */
package com.belmedor.transportsystems.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belmedor.transportsystems.R;

/**
 * A pull-to-refresh ListView. The pull-down indicator is the list's header, so it is row 0 and the
 * adapter's items start at position 1; the pull-up indicator is its footer.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	/**
	 * Assigned while the super constructor calls createRefreshableView, so these fields must stay
	 * without an initializer: one would run after super() returns and overwrite them.
	 */
	private View mHeader;
	private View mFooter;

	public PullToRefreshListView(Context context) {
		super(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView listView = new ListView(context, attrs);
		listView.setId(android.R.id.list);
		// The indicator is inflated against its own FrameLayout, so it gets FrameLayout params
		// whose height setIndicatorHeight can change; the frame is the row the list holds.
		FrameLayout headerFrame = new FrameLayout(context);
		mHeader = LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header, headerFrame, false);
		headerFrame.addView(mHeader);
		// Not selectable, so the header is list position 0 and is not reported as an item click.
		listView.addHeaderView(headerFrame, null, false);
		FrameLayout footerFrame = new FrameLayout(context);
		// The same layout as the header; showIndicatorState gives it the from-bottom pull label.
		mFooter = LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header, footerFrame, false);
		footerFrame.addView(mFooter);
		listView.addFooterView(footerFrame, null, false);
		return listView;
	}

	/**
	 * The list wraps the adapter together with the header and footer rows, so positions seen by
	 * item listeners are one more than adapter positions.
	 */
	public void setAdapter(ListAdapter adapter) {
		getRefreshableView().setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		getRefreshableView().setOnItemClickListener(listener);
	}

	/** Sets the second line of the indicators, e.g. the time of the last refresh. */
	public void setLastUpdatedLabel(CharSequence label) {
		// Both indicators get the same label; a null or empty label uses GONE, so the second line
		// takes no height.
		for (View indicator : new View[] { mHeader, mFooter }) {
			TextView sub = (TextView) indicator.findViewById(R.id.pull_to_refresh_sub_text);
			sub.setText(label);
			sub.setVisibility(label == null || label.length() == 0 ? View.GONE : View.VISIBLE);
		}
	}

	@Override
	protected boolean isReadyForPullStart() {
		ListView list = getRefreshableView();
		// A list with no laid-out child counts as being at its start, so a pull can begin on an
		// empty list.
		if (list.getChildCount() == 0) {
			return true;
		}
		// Position 0 is the header row, so this holds only when the header is not scrolled above
		// the top padding; for example top 0 with padding 0 passes and top -5 fails.
		return list.getFirstVisiblePosition() == 0
				&& list.getChildAt(0).getTop() >= list.getPaddingTop();
	}

	@Override
	protected boolean isReadyForPullEnd() {
		ListView list = getRefreshableView();
		int count = list.getChildCount();
		if (count == 0) {
			return true;
		}
		// getCount includes the header and footer, so count - 1 is the footer, and its bottom must
		// sit inside the height minus the bottom padding.
		return list.getLastVisiblePosition() == list.getCount() - 1
				&& list.getChildAt(count - 1).getBottom() <= list.getHeight() - list.getPaddingBottom();
	}

	@Override
	protected void setIndicatorHeight(Mode end, int height) {
		View indicator = end == Mode.PULL_FROM_START ? mHeader : mFooter;
		ViewGroup.LayoutParams lp = indicator.getLayoutParams();
		// Any negative height, such as the base class's -1, becomes WRAP_CONTENT, the row's
		// natural size; 0 collapses it.
		lp.height = height < 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : height;
		indicator.setLayoutParams(lp);
	}

	@Override
	protected void showIndicatorState(Mode end, State state) {
		View indicator = end == Mode.PULL_FROM_START ? mHeader : mFooter;
		TextView text = (TextView) indicator.findViewById(R.id.pull_to_refresh_text);
		ProgressBar progress = (ProgressBar) indicator.findViewById(R.id.pull_to_refresh_progress);
		switch (state) {
			case RELEASE_TO_REFRESH:
				text.setText(R.string.pull_to_refresh_release_label);
				break;
			case REFRESHING:
				text.setText(R.string.pull_to_refresh_refreshing_label);
				break;
			// RESET and PULL_TO_REFRESH share the pull prompt, whose text depends on the end.
			default:
				text.setText(end == Mode.PULL_FROM_START ? R.string.pull_to_refresh_pull_label
						: R.string.pull_to_refresh_from_bottom_pull_label);
				break;
		}
		progress.setVisibility(state == State.REFRESHING ? View.VISIBLE : View.GONE);
	}

	@Override
	protected void updateUIForMode() {
		// Both ends are reset whatever the mode is; the base class checks the mode before any drag
		// starts.
		showIndicatorState(Mode.PULL_FROM_START, State.RESET);
		showIndicatorState(Mode.PULL_FROM_END, State.RESET);
		setIndicatorHeight(Mode.PULL_FROM_START, 0);
		setIndicatorHeight(Mode.PULL_FROM_END, 0);
	}
}
