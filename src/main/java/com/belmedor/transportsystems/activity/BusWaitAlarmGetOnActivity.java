/*
 * Lists the pick-up alarms and saves edits to the shared xUtils database. The add button opens the
 * same AlarmGetonInsertActivity that the drop-off list uses, with "from" set to 0 instead of 1.
 */
package com.belmedor.transportsystems.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belmedor.transportsystems.R;
import com.belmedor.transportsystems.activity.mycollect.AlarmGetonInsertActivity;
import com.belmedor.transportsystems.adapter.AlarmGetonAdapter;
import com.belmedor.transportsystems.base.BaseActivity;
import com.belmedor.transportsystems.base.BaseApplication;
import com.belmedor.transportsystems.bean.AlarmGetonInfo;

import org.xutils.ex.DbException;

/**
 * 上车提醒：当前用户的上车闹铃列表（开关、提前站数、时间段、删除），右上角添加
 */
public class BusWaitAlarmGetOnActivity extends BaseActivity implements View.OnClickListener {
	private ListView listView;
	private TextView tvEmpty;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bus_wait_alarm);
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.btn_add).setOnClickListener(this);
		((TextView) findViewById(R.id.tv_title)).setText("上车提醒");
		listView = (ListView) findViewById(R.id.lv_alarm);
		tvEmpty = (TextView) findViewById(R.id.tv_empty);
		tvEmpty.setText("还没有上车提醒，点击右上角添加");
		updateUI();
	}

	/**
	 * 按管理器中的闹铃重建列表，没有闹铃时显示提示
	 */
	public void updateUI() {
		// Each refresh builds and attaches a new adapter, so no adapter state carries over from
		// one refresh to the next.
		AlarmGetonAdapter adapter = new AlarmGetonAdapter(this);
		listView.setAdapter(adapter);
		tvEmpty.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
	}

	/**
	 * 保存修改后的闹铃（提前站数、时间段）
	 */
	public void updataInfo(AlarmGetonInfo info) {
		try {
			// Writes the changed row back. A DbException is only printed, and the list is not
			// refreshed here in either case.
			BaseApplication.db.update(info);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_add:
			startActivity(new Intent(this, AlarmGetonInsertActivity.class).putExtra("from", 0));
			break;
		default:
			break;
		}
	}
}
