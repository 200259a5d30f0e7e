/*
 * Lists the drop-off alarms through BusWaitAlarmGetOffAdapter and shows a hint when there are
 * none. The add button opens AlarmGetonInsertActivity with "from" set to 1.
 */
package com.belmedor.transportsystems.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belmedor.transportsystems.R;
import com.belmedor.transportsystems.activity.mycollect.AlarmGetonInsertActivity;
import com.belmedor.transportsystems.adapter.BusWaitAlarmGetOffAdapter;
import com.belmedor.transportsystems.base.BaseActivity;

/**
 * 下车提醒：当前用户的下车闹铃列表（距站点的距离、开关、提醒距离、删除），右上角添加
 */
public class BusWaitAlarmGetOffActivity extends BaseActivity implements View.OnClickListener {
	private ListView listView;
	private TextView tvEmpty;
	private BusWaitAlarmGetOffAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bus_wait_alarm);
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.btn_add).setOnClickListener(this);
		((TextView) findViewById(R.id.tv_title)).setText("下车提醒");
		listView = (ListView) findViewById(R.id.lv_alarm);
		tvEmpty = (TextView) findViewById(R.id.tv_empty);
		tvEmpty.setText("还没有下车提醒，点击右上角添加");
		adapter = new BusWaitAlarmGetOffAdapter(this);
		listView.setAdapter(adapter);
		// Runs only once here; later changes to the alarms need another call to the public
		// updateUI.
		updateUI();
	}

	/**
	 * 按管理器中的闹铃刷新列表（距离、开关），没有闹铃时显示提示
	 */
	public void updateUI() {
		// The adapter data is reloaded before notifying and before reading getCount, so the empty
		// hint matches what is drawn.
		adapter.dataSetChanged(this);
		adapter.notifyDataSetChanged();
		tvEmpty.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_add:
			startActivity(new Intent(this, AlarmGetonInsertActivity.class).putExtra("from", 1));
			break;
		default:
			break;
		}
	}
}
