/*
 * Displays a fixed screen on how to reach the airport, built from its layout. onCreate sets the
 * header title, hides the right button and makes the left button close the activity.
 */
package com.belmedor.transportsystems.activity.airplan;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belmedor.transportsystems.R;
import com.belmedor.transportsystems.base.BaseActivity;

/**
 * 如何前往机场
 */
public class GotoAirport extends BaseActivity{

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goto_airport);
		TextView title = (TextView)findViewById(R.id.text_content);
		title.setText("如何去机场");
		findViewById(R.id.btnRight).setVisibility(View.GONE);
		Button btnLeft = (Button) findViewById(R.id.btnLeft);
		btnLeft.setVisibility(View.VISIBLE);
		// The left button is the only control wired up here, and it finishes the activity to
		// return to the previous screen.
		btnLeft.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
}
