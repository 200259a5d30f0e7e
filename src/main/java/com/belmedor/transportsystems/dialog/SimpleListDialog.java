/*
 * Places a ListView in BaseDialog's content area; callers supply the adapter and an optional row
 * listener.
 */
package com.belmedor.transportsystems.dialog;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.belmedor.transportsystems.base.BaseDialog;

/** A dialog with a title and a list: tapping a row reports its index and closes the dialog. */
public class SimpleListDialog extends BaseDialog {

	private ListView mListView;
	private onSimpleListItemClickListener mOnSimpleListItemClickListener;

	public interface onSimpleListItemClickListener {
		void onItemClick(int position);
	}

	public SimpleListDialog(Context context) {
		super(context);
		// The ListView is built in code with the dialog's context and takes the place of the
		// message in the content frame.
		mListView = new ListView(context);
		setDialogContentView(mListView);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The listener runs before dismiss, and the dialog still closes when no listener
				// is set.
				if (mOnSimpleListItemClickListener != null) {
					mOnSimpleListItemClickListener.onItemClick(position);
				}
				dismiss();
			}
		});
	}

	public void setAdapter(ListAdapter adapter) {
		mListView.setAdapter(adapter);
	}

	public void setOnSimpleListItemClickListener(onSimpleListItemClickListener listener) {
		mOnSimpleListItemClickListener = listener;
	}
}
