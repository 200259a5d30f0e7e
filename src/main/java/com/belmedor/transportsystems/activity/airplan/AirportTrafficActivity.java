/*
 * Shows a traffic-information screen. initView sets up the header bar, hides the right button and
 * makes the left one close the screen. It then gives the pull-to-refresh list an
 * AirportTrafficAdapter built from this activity alone, with no request and no refresh listener.
 */
package com.belmedor.transportsystems.activity.airplan;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belmedor.transportsystems.R;
import com.belmedor.transportsystems.adapter.AirportTrafficAdapter;
import com.belmedor.transportsystems.base.BaseActivity;
import com.belmedor.transportsystems.view.pulltorefresh.PullToRefreshListView;

public class AirportTrafficActivity extends BaseActivity implements View.OnClickListener{

	PullToRefreshListView listView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_airport_traffic);
		initView();
	}
	
	private void initView() {
		TextView title = (TextView)findViewById(R.id.text_content);
		title.setText("路况信息");
		findViewById(R.id.btnRight).setVisibility(View.GONE);
		Button btnLeft = (Button) findViewById(R.id.btnLeft);
		btnLeft.setVisibility(View.VISIBLE);
		btnLeft.setOnClickListener(this);
		listView = (PullToRefreshListView) findViewById(R.id.listView1);
		// No data is passed in, so any rows shown come from the adapter itself.
		listView.setAdapter(new AirportTrafficAdapter(this));
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnLeft:
			// Only the left button is registered with this listener, so this case is the only one
			// that runs.
			finish();
			
		}
	}
	
}
