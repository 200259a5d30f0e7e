/*
 * Shows the airport bus map screen: onCreate sets the layout and title, hides the right header
 * button and makes the left one close the screen.
 */
package com.belmedor.transportsystems.activity.airplan;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belmedor.transportsystems.R;
import com.belmedor.transportsystems.base.BaseActivity;

/**
 * 机场大巴分布图
 */
public class AirportBusMap extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bus_map);
		((TextView) findViewById(R.id.text_content)).setText("机场大巴分布图");
		findViewById(R.id.btnRight).setVisibility(View.GONE);
		Button btnLeft = (Button) findViewById(R.id.btnLeft);
		btnLeft.setVisibility(View.VISIBLE);
		btnLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

}
