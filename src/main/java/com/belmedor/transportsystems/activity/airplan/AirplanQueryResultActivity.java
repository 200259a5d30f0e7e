/*
 * Lists route search results handed over by AirplanInfoActivity through AppContext.objMap, and
 * lets the user re-run the same search for another day. initView loads the stored results, request
 * parameters and query day, then wires the list and buttons. Previous, next, the date picker and
 * pull-down refresh all call queryFlightNumberList with the shared airPlanParams, and the date
 * actions first add a new fromTime. A successful reply replaces the adapter data and the count
 * text, while queryCalendar tracks the day being shown for the previous and next buttons.
 */
package com.belmedor.transportsystems.activity.airplan;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.belmedor.transportsystems.AppContext;
import com.belmedor.transportsystems.R;
import com.belmedor.transportsystems.adapter.AirportQueryResultAdapter;
import com.belmedor.transportsystems.base.BaseActivity;
import com.belmedor.transportsystems.util.HttpUtil;
import com.belmedor.transportsystems.util.ServerURL;
import com.belmedor.transportsystems.view.pulltorefresh.PullToRefreshBase;
import com.belmedor.transportsystems.view.pulltorefresh.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AirplanQueryResultActivity extends BaseActivity implements View.OnClickListener {
	PullToRefreshListView listView;
	AirportQueryResultAdapter mAdapter;
	TextView from_to, total_flight;
	Button previousBtn, nextBtn;
	ImageButton chooseDateBtn;
	ProgressDialog progressDialog;
	Dialog dateDialog;
	/**
	 * Day currently queried. It is the object taken from AppContext.objMap, so add() changes that
	 * shared object too.
	 */
	Calendar queryCalendar;
	/**
	 * Request parameters of the original search. Every re-query reuses this object, and date
	 * changes add a new fromTime to it.
	 */
	RequestParams airPlanParams;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_airplan_query_result);
		initView();
	}

	private void initView() {
		listView = (PullToRefreshListView) findViewById(R.id.listView1);
		from_to = (TextView) findViewById(R.id.from_to);
		total_flight = (TextView) findViewById(R.id.total_flight);
		// fromTo is the fromCity-toCity label the search screen put in the intent.
		String fromTo = getIntent().getStringExtra("fromTo");
		from_to.setText(fromTo);
		// Reads the three keys AirplanInfoActivity stored before opening this screen and closes
		// the screen if any of them is absent.
		JSONArray jsonArray = (JSONArray) AppContext.objMap
				.get("flightNumList");
		queryCalendar = (Calendar) AppContext.objMap.get("queryCalendar");
		airPlanParams = (RequestParams) AppContext.objMap.get("airPlanParams");
		if (jsonArray == null || queryCalendar == null || airPlanParams == null) {
			finish();
			return;
		}
		// The count comes from the array length, so twelve results show a count of 12.
		total_flight.setText("共有" + jsonArray.length() + "次列车");

		mAdapter = new AirportQueryResultAdapter(this, jsonArray);
		listView.setAdapter(mAdapter);

		// Pull-down repeats the current request unchanged and shows no progress dialog; both HTTP
		// callbacks end the refresh state with onRefreshComplete. Pull-up does nothing.
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				queryFlightNumberList(airPlanParams, false);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
			}
		});
		((TextView) findViewById(R.id.text_content)).setText("航班查询");
		Button btnLeft = (Button) findViewById(R.id.btnLeft);
		btnLeft.setOnClickListener(this);
		btnLeft.setVisibility(View.VISIBLE);
		findViewById(R.id.btnRight).setVisibility(View.GONE);

		previousBtn = (Button) findViewById(R.id.previousBtn);
		nextBtn = (Button) findViewById(R.id.nextBtn);
		chooseDateBtn = (ImageButton) findViewById(R.id.chooseDateBtn);

		previousBtn.setOnClickListener(this);
		nextBtn.setOnClickListener(this);
		chooseDateBtn.setOnClickListener(this);
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.previousBtn:
			// The year and day of the year are compared. When they match today's, the date is left
			// unchanged and that same date is queried again after the toast.
			Calendar today = Calendar.getInstance();
			if (today.get(Calendar.YEAR) == queryCalendar.get(Calendar.YEAR)
					&& today.get(Calendar.DAY_OF_YEAR) == queryCalendar
							.get(Calendar.DAY_OF_YEAR)) {
				showShortToast("不能选择今天之前的日期");
			} else {
				// Steps one day back; for example, a query day two days ahead becomes one day
				// ahead.
				queryCalendar.add(Calendar.DATE, -1);
			}
			// The date is sent as yyyy-MM-dd with no weekday, unlike the picker on the search
			// screen.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			airPlanParams.addBodyParameter("fromTime",
					sdf.format(queryCalendar.getTime()));
			queryFlightNumberList(airPlanParams, true);
			break;
		case R.id.nextBtn:
			// Next has no upper bound and always moves one day forward.
			queryCalendar.add(Calendar.DATE, 1);
			SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");
			airPlanParams.addBodyParameter("fromTime",
					sdf2.format(queryCalendar.getTime()));
			queryFlightNumberList(airPlanParams, true);
			break;
		case R.id.chooseDateBtn:
			showDateDialog();
			break;
		case R.id.btnLeft:
			finish();
			break;
		default:
			break;
		}

	}

	/**
	 * 请求航班信息
	 */
	private void queryFlightNumberList(final RequestParams params,
			Boolean isNeedProgress) {
		// 显示查询进度
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("正在查询，请稍后...");
		// Only date changes pass true, and pull-down passes false. The dialog is still created so
		// the callbacks can dismiss it either way.
		if (isNeedProgress)
			progressDialog.show();
		HttpUtil.post(ServerURL.url_getFlightNumberList, params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> response) {
						Log.i("SearchTicketsActivity", response.result);
						if (progressDialog != null) {
							progressDialog.dismiss();
						}
						// Ends the pull-to-refresh state before parsing, so a bad reply does not
						// leave the list refreshing.
						listView.onRefreshComplete();
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(response.result);
							// Replaces the list contents and the flight count.
							JSONArray results = jsonObject.getJSONArray("results");
							mAdapter.datesetChange(results);
							total_flight.setText("共有" + results.length() + "次列车");
						} catch (JSONException e) {
							e.printStackTrace();
							// On a parse failure the adapter keeps its previous results.
							showShortToast("查询失败，请稍后重试");
						}
					}

					@Override
					public void onFailure(HttpException exception, String msg) {
						if (progressDialog != null) {
							progressDialog.dismiss();
						}
						exception.printStackTrace();
						showShortToast("网络链接错误" + msg);
						listView.onRefreshComplete();
					}

					@Override
					public void onStart() {
						super.onStart();
					}
				});
	}

	// 时间选择Dialog
	@SuppressLint("SimpleDateFormat")
	private void showDateDialog() {
		// Only one dialog at a time: the dismiss listener nulls the field, so the seven days are
		// rebuilt from today on the next opening.
		if (dateDialog == null) {
			dateDialog = new Dialog(this);
			dateDialog.setTitle("选择出发时间");
			View dateView = getLayoutInflater().inflate(
					R.layout.end_station_date_dialog, null);
			ListView listView = (ListView) dateView
					.findViewById(R.id.date_listview);
			Calendar calendar = Calendar.getInstance();
			// Entries are plain yyyy-MM-dd with today at index 0, so the chosen string is sent as
			// fromTime unchanged.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			final String[] array = new String[7];
			array[0] = sdf.format(calendar.getTime());

			for (int i = 1; i < 7; i++) {
				calendar.add(Calendar.DATE, 1);
				array[i] = sdf.format(calendar.getTime());
			}

			ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_dropdown_item_1line, array);
			listView.setAdapter(arrayAdapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// keep the previous/next buttons in step with the chosen day
					queryCalendar = Calendar.getInstance();
					queryCalendar.add(Calendar.DATE, position);
					airPlanParams.addBodyParameter("fromTime", array[position]);
					queryFlightNumberList(airPlanParams, true);
					dateDialog.dismiss();
				}
			});

			dateDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					dateDialog = null;
				}
			});
			dateDialog.setContentView(dateView);
			dateDialog.show();
		}
	}

}
