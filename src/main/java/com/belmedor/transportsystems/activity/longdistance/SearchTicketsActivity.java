/*
 * Collects a departure station, a date and a destination for a long-distance ticket search, and
 * keeps a history of searched routes. onCreate builds the views and opens a local xUtils database,
 * and queryAllStations loads the departure names from the server into the spinner. Searching saves
 * the route as a "from-->to" string if no equal row exists, then starts TicketsQueryActivity with
 * the route, the date and isToday. Tapping a history row splits that string back to set the
 * spinner and the destination.
 */
package com.belmedor.transportsystems.activity.longdistance;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;
import com.belmedor.transportsystems.R;
import com.belmedor.transportsystems.adapter.HistoryStationToStationAdapter;
import com.belmedor.transportsystems.adapter.StartStationAdapter;
import com.belmedor.transportsystems.base.BaseActivity;
import com.belmedor.transportsystems.info.HistoryStationToStation;
import com.belmedor.transportsystems.util.AppUtil;
import com.belmedor.transportsystems.util.HttpUtil;
import com.belmedor.transportsystems.util.ServerURL;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchTicketsActivity extends BaseActivity implements View.OnClickListener {

	private Spinner startStationSpinner;
	private TextView startTime_tv;
	private TextView endStation_tv;
	private ListView listView;
	/**
	 * Local database of HistoryStationToStation rows; created in initView before the history list
	 * or any save uses it.
	 */
	private DbUtils finalDb;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.long_distance_search_tickets);
		initView();
		queryAllStations();
	}

	/**
	 * 实例化视图
	 */
	private void initView() {

		finalDb = DbUtils.create(this);
		station_tel = (TextView) findViewById(R.id.station_tel);
		station_tel.setOnClickListener(this);
		//客运查询
		TextView title = (TextView) findViewById(R.id.text_content);
		title.setText("客运查询");
		//顶部左边的BACK
		Button btnleft = (Button) findViewById(R.id.btnLeft);
		btnleft.setVisibility(View.VISIBLE);
		btnleft.setOnClickListener(this);
		//顶部右边隐藏
		Button btnright = (Button) findViewById(R.id.btnRight);
		btnright.setVisibility(View.GONE);
		//查询按钮
		findViewById(R.id.search_btn).setOnClickListener(this);
		// 发车地点
		startStationSpinner = (Spinner) findViewById(R.id.start_station);
		// 发车时间
		startTime_tv = (TextView) findViewById(R.id.start_time);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		startTime_tv.setText(sdf.format(new Date()));
		startTime_tv.setOnClickListener(this);
		// 目的地
		endStation_tv = (TextView) findViewById(R.id.end_station);
		endStation_tv.setOnClickListener(this);
		// 历史查询
		listView = (ListView) findViewById(R.id.listView1);
		listView.setAdapter(new HistoryStationToStationAdapter(SearchTicketsActivity.this, convertViewListener));
		listView.setOnItemClickListener(onItemClickListener);
	}
	
	/**
	 * 判断该info是否已经存在了
	 * @param info
	 * @return
	 */
	private boolean isSaved(String info){
		try {
			List<HistoryStationToStation> list = finalDb.findAll(Selector.from(HistoryStationToStation.class).where("info", "=", info));
			if(list.size()>0){
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * Starts true because the date shown at launch is today; the date dialog sets it again on each
	 * pick.
	 */
	Boolean isToday = true;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnLeft:
			getParent().finish();
			break;
		case R.id.search_btn:
			// A search needs a destination, which is filled only when EndStationActivity returns
			// one or a history row is chosen.
			if (endStation_tv.getText().length() == 0 || (endStation_tv.getText().toString()).equals("")) {
				showShortToast("请选择目的地");
				return;
			}
			// The departure is the text of the spinner's selected row view, as StartStationAdapter
			// displays it.
			String from = ((TextView)startStationSpinner.getSelectedView()).getText().toString();
			String to = endStation_tv.getText().toString();
			Intent intent = new Intent(SearchTicketsActivity.this, TicketsQueryActivity.class);
			intent.putExtra("from", from);
			intent.putExtra("to", to);
			intent.putExtra("date", startTime_tv.getText().toString());
			intent.putExtra("isToday", isToday);
			LogUtils.i("from-->"+from+"  to-->"+to);
			// The route is joined with "-->" because both history listeners split on that
			// separator into departure and destination.
			HistoryStationToStation historyStationToStation = new HistoryStationToStation(from+"-->"+to);
			if(!isSaved(from+"-->"+to)){//判断该info是否已经存在了，也就是时 出发-->到达 是否已经存在了
				try {
					finalDb.save(historyStationToStation);//如果不存在，就添加到数据库中
				} catch (DbException e) {
					e.printStackTrace();
				}
			}
			startActivity(intent);
			break;
		case R.id.station_tel: //电话
			AppUtil.callphone(this, station_tel.getText().toString());
			break;
		case R.id.start_time: //时间
			showDateDialog();
			break;
		case R.id.end_station://目的地
			Intent toEndStationIntent = new Intent(SearchTicketsActivity.this, EndStationActivity.class);
			// The current destination goes out as "default"; the chosen one comes back with result
			// code 100 in onActivityResult.
			if (endStation_tv.getText() != null) {
				toEndStationIntent.putExtra("default", endStation_tv.getText().toString());
			}
			startActivityForResult(toEndStationIntent, 0);
			break;

		default:
			break;
		}
	}

	private Dialog dateDialog;
	private TextView station_tel;

	private void showDateDialog() {
		// Only one dialog exists at a time; the dismiss listener clears the field, so the next
		// click rebuilds the list with fresh dates.
		if (dateDialog == null) {
			dateDialog = new Dialog(this);
			dateDialog.setTitle("选择出发时间");
			View view = getLayoutInflater().inflate(R.layout.end_station_date_dialog, null);
			ListView listView = (ListView) view.findViewById(R.id.date_listview);
			Calendar calendar = Calendar.getInstance();
			Date date = new Date();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			// Ten dates, today first and then each following day, so index 3 is three days from
			// today; Calendar.add rolls over month and year ends.
			String[] array = new String[10];
			array[0] =  sdf.format(calendar.getTime());
			for (int i=1; i<array.length; i++){ 
				calendar.add(Calendar.DATE, 1);
				array[i] =  sdf.format(calendar.getTime());
			}

			ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>
			(this, android.R.layout.simple_dropdown_item_1line, array);
			
			listView.setAdapter(arrayAdapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// 第一项为今天
					isToday = position == 0;
					// Any row other than index 0 sets isToday to false before the chosen date is
					// shown.
					startTime_tv.setText(array[position]);
					dateDialog.dismiss();
				}
			});
			dateDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					dateDialog = null;
				}
			});
			dateDialog.setContentView(view);
			dateDialog.show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 100 carries a destination, under "endstation"; other results leave the
		// text as it was.
		if (resultCode == 100) {
			endStation_tv.setText(data.getExtras().getString("endstation"));
		}
	}
	
	/**
	 * Departure names in spinner order; null until queryAllStations succeeds, and until then the
	 * history listeners use the R.array.start_station resource.
	 */
	private String[] stationArray;
	
	/**
	 * 加载所有站点信息
	 */
	private void queryAllStations() {
		
		HttpUtil.post(ServerURL.url_queryAllStation, null, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> response) {
				try {
					JSONObject json = new JSONObject(response.result);
					JSONArray jsonArray = json.getJSONArray("results");
					LogUtils.i(response.result);
					// Each element of "results" is read as a plain string, and this order is the
					// spinner order that the history listeners search.
					stationArray = new String[jsonArray.length()];
					for (int i = 0; i < jsonArray.length(); i++) {						
						stationArray[i] = jsonArray.getString(i);
					}
					BaseAdapter adapter = new StartStationAdapter(stationArray, SearchTicketsActivity.this);
					startStationSpinner.setAdapter(adapter);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
			
			@Override
			public void onFailure(HttpException exception, String msg) {
				showShortToast("网络连接错误");
			}
			
			@Override
			public void onStart() {
				super.onStart();
			}
		});
	}

	//ListView中数据区域的点击事件,为List.item中的子控件添加点击事件的方法
	View.OnClickListener convertViewListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// The clicked view's tag holds the route string; splitting on "-->" puts the departure
			// at index 0 and the destination at index 1.
			String[] split = ((String)v.getTag()).split("-->");
			String from = split[0];
			String to = split[1];
			String[] start_station = null;
			if(stationArray!=null){
				start_station = stationArray;
			}else{
				start_station = getResources().getStringArray(R.array.start_station);
			}
			// Selects the first position whose name equals the departure; with no match the
			// spinner stays where it was, but the destination is still filled.
			for(int i = 0;i<start_station.length; i++){
				if(start_station[i].equals(from)){
					startStationSpinner.setSelection(i);
					break;
				}
			}
			endStation_tv.setText(to);
		}
	};
	
	/**
	 * Works like convertViewListener, except that the route is read from the text of the clicked
	 * row, which is cast to TextView.
	 */
	AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			String[] split = ((TextView)view).getText().toString().split("-->");
			String from = split[0];
			String to = split[1];
			String[] start_station = null;
			if(stationArray!=null){
				start_station = stationArray;
			}else{
				start_station = getResources().getStringArray(R.array.start_station);
			}
			for(int i = 0;i<start_station.length; i++){
				if(start_station[i].equals(from)){
					startStationSpinner.setSelection(i);
					break;
				}
			}
			endStation_tv.setText(to);
		}
	};
}
