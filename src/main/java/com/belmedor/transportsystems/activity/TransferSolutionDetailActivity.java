/*
 * Turns the serialised "paths" list of SinglePath segments into rows for BusChangeDetailAdapter: a
 * start row, one row per walking or riding segment, then an end row. The last int of each
 * BusChangeInfo built here marks the row kind: 0 for start, 1 for end, 2 for a walk and 3 for a
 * ride.
 */
package com.belmedor.transportsystems.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.belmedor.transportsystems.R;
import com.belmedor.transportsystems.adapter.BusChangeDetailAdapter;
import com.belmedor.transportsystems.base.BaseActivity;
import com.belmedor.transportsystems.info.BusChangeInfo;
import com.belmedor.transportsystems.util.TrafficTransferUtil.SinglePath;

import java.util.ArrayList;

/**
 * 换乘方案详情：起点、各段步行与乘车、终点
 */
public class TransferSolutionDetailActivity extends BaseActivity implements View.OnClickListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_transfer_solution_detail);
		Bundle bundle = getIntent().getExtras();
		((TextView) findViewById(R.id.text_content)).setText(bundle.getString("title"));
		Button btnLeft = (Button) findViewById(R.id.btnLeft);
		btnLeft.setVisibility(View.VISIBLE);
		btnLeft.setOnClickListener(this);
		findViewById(R.id.btnRight).setVisibility(View.GONE);

		ArrayList<SinglePath> paths = (ArrayList<SinglePath>) bundle.getSerializable("paths");
		ArrayList<BusChangeInfo> rows = new ArrayList<BusChangeInfo>();
		rows.add(new BusChangeInfo(bundle.getString("startstation"), null, 0));
		for (SinglePath path : paths) {
			if (path.isWalking) {
				// 起终点就在站旁时没有步行段
				if (path.distance >= 1) {
					String to = path.endStopName == null || path.endStopName.length() == 0
							? bundle.getString("endstation") : path.endStopName;
					// Distances are rounded to whole metres, so 245.6 reads as "步行约246米". A walk
					// with no stop name ends at the destination, so the end station's name is used
					// instead.
					rows.add(new BusChangeInfo("步行约" + Math.round(path.distance) + "米，到" + to, null, 2));
				}
			} else {
				// A ride row gives the line name as its title and the boarding stop, stop count
				// and alighting stop as its detail.
				rows.add(new BusChangeInfo("乘坐" + path.lineName, "从" + path.startStopName + "上车，经过"
						+ path.passStopCount + "站，到" + path.endStopName + "下车", 3));
			}
		}
		rows.add(new BusChangeInfo(bundle.getString("endstation"), null, 1));
		((ListView) findViewById(R.id.listView)).setAdapter(new BusChangeDetailAdapter(rows, this));
	}

	@Override
	public void onClick(View v) {
		// Only the back button is registered, so any click closes the screen.
		finish();
	}
}
