/*
 * Shows the long-distance station list taken from the shared `AppContext.objMap` under
 * "longDistance_stationlist", with pull-to-refresh turned off. Pressing a row's `seeMapBtn`
 * finishes with result code 100 and that row's position in the "position" extra. The back button
 * finishes without a result.
 */
package com.belmedor.transportsystems.activity.longdistance;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belmedor.transportsystems.AppContext;
import com.belmedor.transportsystems.R;
import com.belmedor.transportsystems.adapter.MapListAdapter;
import com.belmedor.transportsystems.base.BaseActivity;
import com.belmedor.transportsystems.view.pulltorefresh.PullToRefreshBase;
import com.belmedor.transportsystems.view.pulltorefresh.PullToRefreshListView;

import org.json.JSONArray;

public class MapList extends BaseActivity implements View.OnClickListener{
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_stations_list);
		initView();
	}
	
    PullToRefreshListView listView;
	
    private void initView() {
		Button btnLeft = (Button)findViewById(R.id.btnLeft);
		btnLeft.setVisibility(View.VISIBLE);
		TextView titleTV = (TextView)findViewById(R.id.text_content);
		titleTV.setText("车站列表");
		Button btnRight = (Button)findViewById(R.id.btnRight);
		// The right button is hidden, so the listener attached to it does nothing visible.
		btnRight.setVisibility(View.GONE);
		btnRight.setBackgroundResource(R.drawable.btn_map);
		btnRight.setOnClickListener(this);
		btnLeft.setOnClickListener(this);
		listView = (PullToRefreshListView)findViewById(R.id.listView1);
		// Refresh is disabled because the data comes from memory, not from a reload.
		listView.setMode(PullToRefreshBase.Mode.DISABLED);
        // The list must already be stored in `objMap` by other screens before this one opens.
        JSONArray jsonArray = (JSONArray)AppContext.objMap.get("longDistance_stationlist");
        listView.setAdapter(new MapListAdapter(MapList.this, this, jsonArray));
	}
    
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnLeft:
			finish();
			break;
		case R.id.btnRight:
			finish();
			break;
		case R.id.seeMapBtn:
			Intent data = new Intent();
			// The clicked view's tag is cast to `Integer`, so every `seeMapBtn` must carry its row
			// position as an `Integer` tag, or the cast fails.
			int position = (Integer) v.getTag();
			data.putExtra("position", position);
			setResult(100, data);
			finish();
			break;
		default:
			break;
		}
	}
}
