/*
 * Shows one flight's details, read from a JSON object kept in the shared AppContext.objMap rather
 * than from the intent. initView sets up the header bar and binds eight text views. It then copies
 * string fields from that object into them, and closes the screen at once if the object is absent.
 */
package com.belmedor.transportsystems.activity.airplan;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belmedor.transportsystems.AppContext;
import com.belmedor.transportsystems.R;
import com.belmedor.transportsystems.base.BaseActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class FlightNumberQueryResult extends BaseActivity implements View.OnClickListener{

	/**
	 * The eight view fields are assigned once in initView and filled from the stored flight
	 * object.
	 */
	TextView from_to;
	TextView num;
	TextView time;
	TextView type;
	TextView price;
	TextView discount;
	TextView flytime;
	TextView land_airport;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_flight_num_query_result);
		initView();
	}
	
	private void initView() {
		TextView title = (TextView)findViewById(R.id.text_content);
		title.setText("航班信息");
		findViewById(R.id.btnRight).setVisibility(View.GONE);
		Button btnLeft = (Button) findViewById(R.id.btnLeft);
		btnLeft.setVisibility(View.VISIBLE);
		btnLeft.setOnClickListener(this);
		from_to = (TextView) findViewById(R.id.textView1);
		num = (TextView) findViewById(R.id.airplan_num);
		type = (TextView) findViewById(R.id.airplan_type);
		price = (TextView) findViewById(R.id.airplan_tickets_price);
		discount = (TextView) findViewById(R.id.airplan_tickets_discount);
		time = (TextView) findViewById(R.id.airplan_time);
		flytime = (TextView) findViewById(R.id.fly_time);
		land_airport = (TextView) findViewById(R.id.land_airport);
		// The flight record must already be stored under "flightNumInfo" in AppContext.objMap
		// before this screen starts; without it the screen closes.
		JSONObject jsonObject = (JSONObject)AppContext.objMap.get("flightNumInfo");
		if (jsonObject == null) {
			finish();
			return;
		}
		// Each getString throws JSONException when its key is missing; the first missing key stops
		// the remaining assignments, so later views keep their layout text.
		try {
			// The two fields are joined with no separator; for example "AB" and "123" show as
			// "AB123". Each key must match the server's spelling exactly.
			num.setText(jsonObject.getString("flightNumberName")+jsonObject.getString("flightNumerId"));
			type.setText(jsonObject.getString("planeType"));
			price.setText(jsonObject.getString("ticketPrice"));
			discount.setText(jsonObject.getString("discount"));
			time.setText(jsonObject.getString("fromTime"));
			flytime.setText(jsonObject.getString("flyTime"));
			land_airport.setText(jsonObject.getString("toAirport"));
			// The route is written as fromCity, a hyphen and then toCity; for example "X" and "Y"
			// give "X-Y".
			from_to.setText(jsonObject.getString("fromCity")+"-"+jsonObject.getString("toCity"));
		} catch (JSONException e) {
			// The error is only printed, so the screen stays open with whatever fields were filled
			// before the failure.
			e.printStackTrace();
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnLeft:
			finish();
			
		}
	}
	
}
