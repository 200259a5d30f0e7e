/*
 * Shows a parking-fee screen whose content comes from its layout. The header title is the "info"
 * string passed in the launching intent's extras, and the left button closes the screen.
 */
package com.belmedor.transportsystems.activity.airplan;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belmedor.transportsystems.R;
import com.belmedor.transportsystems.base.BaseActivity;

/**
 * 
 * 停车费信息，标题由 info 参数传入
 */
public class ParkingFee extends BaseActivity implements View.OnClickListener{

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_parking_fee);
		initView();
	}
	
	private void initView() {
		// The intent must carry an extras bundle, or this line throws NullPointerException; if the
		// bundle lacks "info", the title is set to null and shows empty.
		String info = getIntent().getExtras().getString("info");
		TextView title = (TextView)findViewById(R.id.text_content);
		title.setText(info);
		findViewById(R.id.btnRight).setVisibility(View.GONE);
		Button btnLeft = (Button) findViewById(R.id.btnLeft);
		btnLeft.setVisibility(View.VISIBLE);
		btnLeft.setOnClickListener(this);
	}
	
	
	/**
	 * The view id is not checked, because the left button is the only view using this listener.
	 */
	@Override
	public void onClick(View v) {
		/**
		 * 点击关闭按钮
		 */
		finish();
	}
	
}
