/*
 * Shows the stations of a rail line in one direction at a time and opens a stop detail screen for
 * a tapped station. Station data comes either from a JSONObject cached under "stationList" in
 * AppContext.objMap or from a POST request for line "1". Both paths parse the first entry of
 * "results" into startStation, endStation and the up and down arrays. isForward picks which array
 * the shared SubwayStopAdapter shows, and the exchange button flips it. The item click handler
 * reads both arrays so that it can pass the timing for both directions to
 * RailTransitStopInfoActivity.
 */
package com.belmedor.transportsystems.activity.railtransit;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;
import com.belmedor.transportsystems.AppContext;
import com.belmedor.transportsystems.R;
import com.belmedor.transportsystems.adapter.SubwayNumAdapter;
import com.belmedor.transportsystems.adapter.SubwayStopAdapter;
import com.belmedor.transportsystems.base.BaseActivity;
import com.belmedor.transportsystems.util.HttpUtil;
import com.belmedor.transportsystems.util.ServerURL;
import com.belmedor.transportsystems.view.pulltorefresh.PullToRefreshBase;
import com.belmedor.transportsystems.view.pulltorefresh.PullToRefreshListView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RailTransitLineQueryActivity extends BaseActivity implements
		View.OnClickListener {

	/** 方向 **/
	Boolean isForward = true;

	SubwayStopAdapter mAdapter;
	Spinner spinner;
	TextView first_tv, last_tv, from_tv, to_tv, tickets_price_tv;
	ImageButton exchangeBtn;

	PullToRefreshListView listView;
	/**
	 * Filled only by defaultData or a successful query, so they stay null until then, which the
	 * exchange handler checks before rebinding.
	 */
	JSONArray jsonArrayD, jsonArrayU;
	ProgressDialog progressDialog;

	String startStation, endStation;

	/**
	 * Fixed end labels used by the exchange button; they are not read from any response.
	 */
	String stationName0 = "西流湖";
	String stationName1 = "市体育中心";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_railtransit_line_query);
		initView();
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("正在查询，请稍后...");
		// A cached response lets the screen fill without a request; with none, line "1" is fetched
		// and the dialog shows while the request runs.
		if (AppContext.objMap.get("stationList") != null) {
			defaultData();
		} else {
			queryStation("1");
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Nulling the field makes the request callbacks skip dismissing a dialog whose activity is
		// gone.
		progressDialog.dismiss();
		progressDialog = null;
	}

	private void initView() {
		findViewById(R.id.btnRight).setVisibility(View.GONE);
		Button btnLeft = (Button) findViewById(R.id.btnLeft);
		btnLeft.setVisibility(View.VISIBLE);
		btnLeft.setOnClickListener(this);
		((TextView) findViewById(R.id.text_content)).setText("轨道交通");
		from_tv = (TextView) findViewById(R.id.from_tv);
		to_tv = (TextView) findViewById(R.id.to_tv);
		first_tv = (TextView) findViewById(R.id.first_time);
		last_tv = (TextView) findViewById(R.id.last_time);
		exchangeBtn = (ImageButton) findViewById(R.id.exchangeBtn);
		exchangeBtn.setOnClickListener(this);

		tickets_price_tv = (TextView) findViewById(R.id.tickets_price);

		listView = (PullToRefreshListView) findViewById(R.id.listView1);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// A pull down always reloads line "1", whichever direction is shown; pulling up
				// does nothing.
				queryStation("1");
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(RailTransitLineQueryActivity.this, RailTransitStopInfoActivity.class);
				if (isForward) {
					try {
						// Positions are offset by one, so position 1 reads index 0. The same
						// station is read from the down array at the mirrored index: with 10
						// stations, position 3 gives up index 2 and down index 10 - 3 = 7, which
						// matches only if down lists the up stations in reverse order.
						JSONObject station_one = jsonArrayU.getJSONObject(position - 1);
						String startPassTime_ = station_one.getString("startPassTime");
						String endPassTime_ = station_one.getString("endPassTime");
						String stationName = station_one.getString("stationName");
						String upTime = startPassTime_ + "-" + endPassTime_;

						JSONObject station_two = jsonArrayD.getJSONObject(jsonArrayD.length() - position);
						String startPassTime = station_two.getString("startPassTime");
						String endPassTime = station_two.getString("endPassTime");
						String downTime = startPassTime + "-" + endPassTime;

						intent.putExtra("upTime", upTime);
						intent.putExtra("downTime", downTime);
						intent.putExtra("stationId", jsonArrayU.getJSONObject(position - 1).getString("stationId"));
						intent.putExtra("stationName", stationName);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					try {
						// Mirror of the forward branch: the down array is indexed directly and the
						// up array at length - position.
						JSONObject station_one = jsonArrayU.getJSONObject(jsonArrayU.length() - position);
						String startPassTime_ = station_one.getString("startPassTime");
						String endPassTime_ = station_one.getString("endPassTime");
						String upTime = startPassTime_ + "-" + endPassTime_;

						JSONObject station_two = jsonArrayD.getJSONObject(position - 1);
						String startPassTime = station_two.getString("startPassTime");
						String endPassTime = station_two.getString("endPassTime");
						String stationName = jsonArrayD.getJSONObject(position - 1).getString("stationName");
						String downTime = startPassTime + "-" + endPassTime;
						intent.putExtra("upTime", upTime);
						intent.putExtra("downTime", downTime);
						intent.putExtra("stationId", jsonArrayD.getJSONObject(position - 1).getString("stationId"));
						intent.putExtra("stationName", stationName);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// Passed so the stop screen can label each direction by the end station it heads
				// to.
				intent.putExtra("startStation", startStation);
				intent.putExtra("endStation", endStation);
				startActivity(intent);
			}
		});

		spinner = (Spinner) findViewById(R.id.spinner1);
		spinner.setAdapter(new SubwayNumAdapter(this));
	}

	/**
	 * Posts lineNo and parses the reply into the same fields as defaultData. Both success and
	 * failure dismiss the dialog and end the pull refresh, so the list does not stay in its
	 * refreshing state.
	 */
	private void queryStation(String lineNo) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("lineNo", lineNo);
		HttpUtil.post(ServerURL.url_getSwStationInfoAndLineInfo, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> response) {
						LogUtils.i(response.result);
						if (progressDialog != null) {
							progressDialog.dismiss();
						}
						listView.onRefreshComplete();
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(response.result);
							// Only the first element of results is read; an empty array or a
							// missing key throws JSONException, which is logged and leaves the
							// earlier data and adapter as they were.
							startStation = jsonObject.getJSONArray("results").getJSONObject(0).getString("startStation");
							endStation = jsonObject.getJSONArray("results").getJSONObject(0).getString("endStation");
							jsonArrayD = jsonObject.getJSONArray("results").getJSONObject(0).getJSONObject("stations").getJSONArray("down");
							jsonArrayU = jsonObject.getJSONArray("results").getJSONObject(0).getJSONObject("stations").getJSONArray("up");
							// The first load binds the list of the selected direction. Later
							// loads keep whichever direction is selected.
							if (mAdapter == null) {
								mAdapter = new SubwayStopAdapter(RailTransitLineQueryActivity.this, isForward ? jsonArrayU : jsonArrayD);
								listView.setAdapter(mAdapter);
							} else {
								mAdapter.dataSetChanged(isForward ? jsonArrayU : jsonArrayD);
								mAdapter.notifyDataSetChanged();
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException exception, String msg) {
						if (progressDialog != null) {
							progressDialog.dismiss();
						}
						exception.printStackTrace();
						listView.onRefreshComplete();
						showShortToast("网络链接错误");
					}

					@Override
					public void onStart() {
						super.onStart();
						// Runs when the request begins, so the dialog shows for the initial load
						// and for each pull refresh.
						progressDialog.show();
					}
				});
	}

	private void defaultData() {
		JSONObject jsonObject;
		try {
			// The cached object is cast directly and must have the same shape as the network
			// reply.
			jsonObject = (JSONObject) AppContext.objMap.get("stationList");
			startStation = jsonObject.getJSONArray("results").getJSONObject(0).getString("startStation");
			endStation = jsonObject.getJSONArray("results").getJSONObject(0).getString("endStation");
			jsonArrayD = jsonObject.getJSONArray("results").getJSONObject(0).getJSONObject("stations").getJSONArray("down");
			jsonArrayU = jsonObject.getJSONArray("results").getJSONObject(0).getJSONObject("stations").getJSONArray("up");
			if (mAdapter == null) {
				// The first bind uses the up array, which matches the initial isForward value of
				// true.
				mAdapter = new SubwayStopAdapter(RailTransitLineQueryActivity.this, jsonArrayU);
				listView.setAdapter(mAdapter);
			} else {
				mAdapter.dataSetChanged(isForward ? jsonArrayU : jsonArrayD);
				mAdapter.notifyDataSetChanged();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnLeft:
			finish();
			break;
		case R.id.exchangeBtn:
			// Swaps the labels, rebinds the other direction's array in the same adapter and flips
			// isForward, so a later item click indexes the matching array.
			if (isForward) {
				from_tv.setText(stationName1);
				to_tv.setText(stationName0);
				if (jsonArrayD != null) {
					mAdapter.dataSetChanged(jsonArrayD);
					mAdapter.notifyDataSetChanged();
				}
				isForward = false;
			} else {
				if (jsonArrayU != null) {
					mAdapter.dataSetChanged(jsonArrayU);
					mAdapter.notifyDataSetChanged();
				}
				from_tv.setText(stationName0);
				to_tv.setText(stationName1);
				isForward = true;
			}
			break;
		}
	}

}
