/*
 * Shows the header of a train-number query result, using a JSONObject that an earlier screen put
 * into AppContext.objMap under "trainNumQuery". initView sets up the title bar and list adapter
 * first. initHeaderView then binds the header TextViews and fills train number, departure and
 * arrival times, stations and duration from the object's "results" entry. Times pass through
 * handleTime, which drops the seconds. Without the shared object, the header keeps its layout
 * defaults.
 */
package com.belmedor.transportsystems.activity.railway;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.belmedor.transportsystems.AppContext;
import com.belmedor.transportsystems.R;
import com.belmedor.transportsystems.adapter.TrainNumAdapter;
import com.belmedor.transportsystems.base.BaseActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class TrainNumQueryResultActivity extends BaseActivity implements View.OnClickListener{
	ListView listView;
	TextView trainNum;//车次
	TextView start_time;//出发时间
	TextView end_time;//到达时间
	TextView duration;//时长
	TextView start_station;//sd
	TextView end_station;//mdd
	TextView hard_seat_price;//硬座
	TextView soft_sleeper_price;//软卧
	TextView hard_sleeper_price;//硬卧
	TextView hard_seat_num;//硬座数
	TextView stand_place_num;//无座数
	TextView soft_sleeper_num;//软卧数
	TextView hard_sleeper_num;//硬卧数

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_train_num_query_result);
		initView();
		initHeaderView();
		
	}

	private void initView() {
		Button btnLeft = (Button) findViewById(R.id.btnLeft);
		btnLeft.setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.text_content)).setText("车次查询");
		findViewById(R.id.btnRight).setVisibility(View.GONE);
		btnLeft.setOnClickListener(this);
		listView=(ListView) findViewById(R.id.listView1);
		TrainNumAdapter adapter=new TrainNumAdapter(this);
		listView.setAdapter(adapter);
		// Gives the header row a white background, set apart from the list below.
		findViewById(R.id.list_item_railway_layout).setBackgroundColor(Color.WHITE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnLeft:
			finish();
			break;

		default:
			break;
		}
	}
	/**listView头布局**/
	private void initHeaderView() {
		trainNum=(TextView) findViewById(R.id.train_num);
		duration=(TextView) findViewById(R.id.duration);
		start_time=(TextView) findViewById(R.id.start_time);
		end_time=(TextView) findViewById(R.id.end_time);
		start_station=(TextView) findViewById(R.id.from_station);
		end_station=(TextView) findViewById(R.id.to_station);
		hard_sleeper_num=(TextView) findViewById(R.id.ywNum);
		hard_seat_num=(TextView) findViewById(R.id.yzNum);
		soft_sleeper_num=(TextView) findViewById(R.id.rwNum);
		stand_place_num=(TextView) findViewById(R.id.stand_place_num);
		//取出传过来的查询结果 JSONObject
		JSONObject jsonObject=(JSONObject) AppContext.objMap.get("trainNumQuery");
		// A missing object leaves the header unfilled; since initView already ran, the list and
		// title bar still work.
		if (jsonObject == null) {
			return;
		}
		// A JSONException or ParseException stops at the failing field. Fields set before it stay
		// and later ones remain empty, e.g. a bad endTime leaves stations and duration unset while
		// the train number and departure time already show.
		try {
			//车次
			trainNum.setText(jsonObject.getJSONObject("results").getString("trainNum"));
			//发车到达时间
			start_time.setText(handleTime(jsonObject.getJSONObject("results").getString("departTime"))+"-");
			end_time.setText(handleTime(jsonObject.getJSONObject("results").getString("endTime")));
			//起始站
			start_station.setText(jsonObject.getJSONObject("results").getString("from"));
			end_station.setText(jsonObject.getJSONObject("results").getString("to"));
			//历时
			duration.setText(jsonObject.getJSONObject("results").getString("timeConsume"));
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 处理时间12:23:34-->12:23
	 */
	private String handleTime(String time) throws ParseException {
		
		// Parses with seconds and formats without them, e.g. "08:05:30" becomes "08:05"; input
		// missing the seconds throws ParseException to the caller.
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
		SimpleDateFormat sdf2 = new SimpleDateFormat("HH:mm");
		return sdf2.format(sdf.parse(time));
	}
	
}
