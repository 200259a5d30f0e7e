/*
 * Shows the stops the current user follows, read from the shared database and filtered by the
 * logged-in user's id, with a hint when there are none. The adapter starts with an empty list, and
 * updateUI swaps in fresh data. updataInfo and deleteInfo each write a single row and do not
 * refresh the list, so updateUI must follow them to show the change.
 */
package com.belmedor.transportsystems.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belmedor.transportsystems.R;
import com.belmedor.transportsystems.adapter.BusWaitAttentionAdapter;
import com.belmedor.transportsystems.base.BaseActivity;
import com.belmedor.transportsystems.base.BaseApplication;
import com.belmedor.transportsystems.bean.BusWaitAttentionInfo;

import java.util.ArrayList;
import java.util.List;

import org.xutils.ex.DbException;

/**
 * 公交候车--关注：当前用户关注的站点（标签、删除），点击进入该线路的候车
 */
public class BusWaitAttentionActivity extends BaseActivity {
	private ListView listView;
	private TextView tvEmpty;
	private BusWaitAttentionAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bus_wait_alarm);
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The shared layout's add button is hidden; follows are not created on this screen.
		findViewById(R.id.btn_add).setVisibility(View.GONE);
		((TextView) findViewById(R.id.tv_title)).setText("我的关注");
		listView = (ListView) findViewById(R.id.lv_alarm);
		tvEmpty = (TextView) findViewById(R.id.tv_empty);
		tvEmpty.setText("还没有关注的站点");
		adapter = new BusWaitAttentionAdapter(this, new ArrayList<BusWaitAttentionInfo>());
		listView.setAdapter(adapter);
		updateUI();
	}

	/**
	 * 重新读取当前用户关注的站点
	 */
	public void updateUI() {
		List<BusWaitAttentionInfo> list = null;
		try {
			// BaseApplication.mUserModel must already be set; its user id limits the rows to the
			// current user.
			list = BaseApplication.db.selector(BusWaitAttentionInfo.class)
					.where("userID", "=", BaseApplication.mUserModel.getUserId()).findAll();
		} catch (DbException e) {
			e.printStackTrace();
		}
		// A failed query or a null result becomes an empty list, so the adapter and the hint
		// behave as if there were no follows.
		if (list == null) {
			list = new ArrayList<BusWaitAttentionInfo>();
		}
		adapter.dataSetChanged(list);
		adapter.notifyDataSetChanged();
		tvEmpty.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
	}

	/**
	 * 保存修改（标签）
	 */
	public void updataInfo(BusWaitAttentionInfo info) {
		try {
			BaseApplication.db.update(info);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 删除关注
	 */
	public void deleteInfo(BusWaitAttentionInfo info) {
		try {
			BaseApplication.db.delete(info);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
}
