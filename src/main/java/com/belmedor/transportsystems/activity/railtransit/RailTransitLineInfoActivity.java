/*
 * Shows a subway route between two stations on two swipeable pages, each a header of summary
 * labels above a list of transfer steps. initView builds the pages and then either posts the
 * station ids to the transfer-info service (queryData) or redraws from the result that an earlier
 * query cached in AppContext.objMap under "default_rail_change_data" (defaultGetData). The
 * ViewPager and RadioGroup listeners keep the page and the checked button in step. onClick handles
 * back, retry after a failed request, and opening a station's detail screen from tagged views.
 */
package com.belmedor.transportsystems.activity.railtransit;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;
import com.belmedor.transportsystems.AppContext;
import com.belmedor.transportsystems.R;
import com.belmedor.transportsystems.adapter.MyPagerAdapter;
import com.belmedor.transportsystems.adapter.SubwayLineInfoAdapter2;
import com.belmedor.transportsystems.base.BaseActivity;
import com.belmedor.transportsystems.util.HttpUtil;
import com.belmedor.transportsystems.util.ServerURL;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RailTransitLineInfoActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Station ids read from the launching intent's extras; queryData posts them as the request
	 * body.
	 */
	private String fromStationId;
	private String toStationId;
	Button btnRight;
	View headerView, headerView1;
	ListView listView0, listView1;
	ViewPager viewPager;
	RadioGroup radioGroup;
	List<View> views;
	TextView time, lineName1, indexSignal, lineName2, ticketsPrice,
			stationCount, transferCount, startStation, endStation;
	TextView time1, lineName11, indexSignal1, lineName12, ticketsPrice1,
			stationCount1, transferCount1;
	ProgressDialog progressDialog;
	/**
	 * Last "transInfo" array received; the adapters of both list views are built over it.
	 */
	JSONArray jsonArray;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rail_transit_line_info);
		initView();

	}

	private void initView() {
		btnRight = (Button) findViewById(R.id.btnRight);
		btnRight.setVisibility(View.GONE);
		btnRight.setOnClickListener(this);
		Button btnLeft = (Button) findViewById(R.id.btnLeft);
		btnLeft.setVisibility(View.VISIBLE);
		btnLeft.setOnClickListener(this);
		((TextView) findViewById(R.id.text_content)).setText("轨道交通");

		// 初始化控件
		startStation = (TextView) findViewById(R.id.startStation);
		endStation = (TextView) findViewById(R.id.endStation);
		viewPager = (ViewPager) findViewById(R.id.view_pager);
		radioGroup = (RadioGroup) findViewById(R.id.radioGroup1);
		views = new ArrayList<View>();

		// Only listView0 has its divider removed; listView1 keeps the default divider.
		listView0 = new ListView(this);
		listView1 = new ListView(this);

		listView0.setDividerHeight(0);
		listView0.setDivider(null);

		LinearLayout layout0 = new LinearLayout(this);
		LinearLayout layout1 = new LinearLayout(this);

		layout0.setOrientation(LinearLayout.VERTICAL);
		layout1.setOrientation(LinearLayout.VERTICAL);

		// The same header layout is inflated twice so each page gets its own label views, which is
		// why the lookups below go through headerView or headerView1 rather than through the
		// activity.
		headerView = getLayoutInflater().inflate(
				R.layout.list_header_line_info, null);
		headerView1 = getLayoutInflater().inflate(
				R.layout.list_header_line_info, null);

		time = (TextView) headerView.findViewById(R.id.time);
		lineName1 = (TextView) headerView.findViewById(R.id.lineName1);
		indexSignal = (TextView) headerView.findViewById(R.id.indexSignal);
		lineName2 = (TextView) headerView.findViewById(R.id.lineName2);
		ticketsPrice = (TextView) headerView.findViewById(R.id.ticketsPrice);
		stationCount = (TextView) headerView.findViewById(R.id.stationCount);
		transferCount = (TextView) headerView.findViewById(R.id.transferCount);

		time1 = (TextView) headerView1.findViewById(R.id.time);
		lineName11 = (TextView) headerView1.findViewById(R.id.lineName1);
		indexSignal1 = (TextView) headerView1.findViewById(R.id.indexSignal);
		lineName12 = (TextView) headerView1.findViewById(R.id.lineName2);
		ticketsPrice1 = (TextView) headerView1.findViewById(R.id.ticketsPrice);
		stationCount1 = (TextView) headerView1.findViewById(R.id.stationCount);
		transferCount1 = (TextView) headerView1
				.findViewById(R.id.transferCount);

		layout0.addView(headerView, 0);
		layout0.addView(listView0, 1);

		layout1.addView(headerView1, 0);
		layout1.addView(listView1, 1);

		views.add(layout0);
		views.add(layout1);
		viewPager.setAdapter(new MyPagerAdapter(views));
		radioGroup.setOnCheckedChangeListener(changeListener);
		viewPager.setOnPageChangeListener(pageChangeListener);

		// True means reuse the cached result instead of calling the server, so defaultGetData
		// relies on an earlier successful queryData having stored it.
		Boolean isDefaultChangeData = getIntent().getBooleanExtra(
				"isDefaultChangeData", false);
		if (isDefaultChangeData) {
			defaultGetData();
		} else {
			queryData();
		}
	}

	private void queryData() {
		// The dialog is dismissed in both onSuccess and onFailure, so it stays up for the whole
		// request.
		progressDialog = new ProgressDialog(RailTransitLineInfoActivity.this);
		progressDialog.setMessage("正在查询，请稍后...");
		progressDialog.show();
		// Expects the intent to carry extras with fromStationId, toStationId, fromStationName and
		// toStationName; with no extras, bundle is null here.
		Bundle bundle = getIntent().getExtras();
		fromStationId = bundle.getString("fromStationId");
		toStationId = bundle.getString("toStationId");

		String fromStationName = bundle.getString("fromStationName");
		String toStationName = bundle.getString("toStationName");
		LogUtils.i("fromStationId-->" + fromStationId);
		LogUtils.i("fromStationName-->" + fromStationName);
		LogUtils.i("toStationId-->" + toStationId);
		LogUtils.i("toStationName-->" + toStationName);
		startStation.setText(fromStationName);
		endStation.setText(toStationName);

		RequestParams params = new RequestParams();
		params.addBodyParameter("fromStationId", fromStationId);
		params.addBodyParameter("toStationId", toStationId);
		HttpUtil.post(ServerURL.url_getSwTransferInfo, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {

						LogUtils.i("result  " + responseInfo.result);

						// Success hides the retry button that onFailure shows, so a retried query
						// that succeeds removes it again.
						btnRight.setVisibility(View.GONE);
						if (progressDialog != null) {
							progressDialog.dismiss();
						}
						try {
							// Only a top-level "status" of "success" goes on to parsing; any other
							// value shows an error toast and leaves the labels and lists as they
							// were.
							if (!new JSONObject(responseInfo.result)
									.getString("status").equals("success")) {
								showShortToast("服务器端数据错误，查询失败");
							} else {
								JSONObject jsonObject = new JSONObject(
										responseInfo.result)
										.getJSONObject("results");
								// Caching the results object lets a later instance started with
								// isDefaultChangeData rebuild this screen without a request.
								AppContext.objMap.put(
										"default_rail_change_data", jsonObject);
								int transCount = jsonObject
										.getInt("transCount");
								int isUpDown = jsonObject.getInt("isUpDown");

								// With no transfers the transfer labels on both pages are hidden
								// rather than showing a zero count; otherwise both show the count,
								// e.g. transCount 2 puts 2 into the text.
								if (transCount == 0) {
									transferCount.setVisibility(View.INVISIBLE);
									transferCount1
											.setVisibility(View.INVISIBLE);
								} else {
									transferCount.setText("需要换乘"
											+ transCount + "次");

									transferCount1.setText("需要换乘"
											+ transCount + "次");
								}
								String timeConsume = jsonObject
										.getString("timeConsume");
								time.setText("预计花费" + timeConsume + "分钟");
								// The server's stationCount is shown minus one on both pages, e.g.
								// a value of 6 is displayed as 5.
								stationCount.setText("途经"
										+ (jsonObject.getInt("stationCount") - 1)
										+ "站");
								ticketsPrice.setText("票价:￥"
										+ jsonObject.getString("price"));

								time1.setText("预计花费" + timeConsume + "分钟");
								stationCount1.setText("途经"
										+ (jsonObject.getInt("stationCount") - 1)
										+ "站");
								ticketsPrice1.setText("票价:￥"
										+ jsonObject.getString("price"));

								jsonArray = jsonObject
										.getJSONArray("transInfo");

								lineName1.setText("1");
								lineName1.setBackgroundColor(0xFF3FA2B5);
								lineName11.setText("1");
								// With a single transInfo entry the arrow and the second line
								// badge are hidden on both pages; with more entries both are shown
								// and the badge text is set to "1".
								if (jsonArray.length() == 1) {
									indexSignal.setVisibility(View.INVISIBLE);
									lineName2.setVisibility(View.INVISIBLE);

									indexSignal1
											.setVisibility(View.INVISIBLE);
									lineName12.setVisibility(View.INVISIBLE);
								} else {
									indexSignal.setVisibility(View.VISIBLE);
									lineName2.setVisibility(View.VISIBLE);
									lineName2.setText("1");

									indexSignal1
											.setVisibility(View.VISIBLE);
									lineName12.setVisibility(View.VISIBLE);
									lineName12.setText("1");
								}
								// Each list gets its own adapter over the same array and isUpDown
								// value; the activity is passed twice, as context and as the third
								// argument.
								listView0.setAdapter(new SubwayLineInfoAdapter2(
										RailTransitLineInfoActivity.this,
										jsonArray,
										RailTransitLineInfoActivity.this,
										isUpDown));
								listView1.setAdapter(new SubwayLineInfoAdapter2(
										RailTransitLineInfoActivity.this,
										jsonArray,
										RailTransitLineInfoActivity.this,
										isUpDown));

							}
						} catch (JSONException e) {
							// A missing key or malformed body stops parsing at that point, leaving
							// any labels already set in place and the lists unchanged.
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						if (progressDialog != null) {
							progressDialog.dismiss();
						}
						error.printStackTrace();
						// The right button becomes a refresh button; tapping it runs queryData
						// again through onClick.
						btnRight.setVisibility(View.VISIBLE);
						btnRight.setBackgroundResource(R.drawable.btn_bottom_refresh);
						Log.i("MSG", "  " + error.getClass().getSimpleName());
						showShortToast("网络请求失败");

					}

					@Override
					public void onStart() {
						super.onStart();
					}

				});
	}

	/**
	 * Fills the header the way queryData does, but without a dialog or request and only for the
	 * first page: time1, stationCount1, ticketsPrice1, transferCount1 and the second page's badges
	 * are not set here.
	 */
	private void defaultGetData() {
		Bundle bundle = getIntent().getExtras();
		fromStationId = bundle.getString("fromStationId");
		toStationId = bundle.getString("toStationId");
		String fromStationName = bundle.getString("fromStationName");
		String toStationName = bundle.getString("toStationName");
		LogUtils.i("fromStationId-->" + fromStationId);
		LogUtils.i("fromStationName-->" + fromStationName);
		LogUtils.i("toStationId-->" + toStationId);
		LogUtils.i("toStationName-->" + toStationName);
		startStation.setText(fromStationName);
		endStation.setText(toStationName);
		try {
			// Reads the results object that queryData's onSuccess stored in the shared map.
			JSONObject jsonObject = (JSONObject) AppContext.objMap
					.get("default_rail_change_data");
			int transCount = jsonObject.getInt("transCount");
			int isUpDown = jsonObject.getInt("isUpDown");

			if (transCount == 0) {
				transferCount.setVisibility(View.INVISIBLE);
			} else {
				transferCount.setText("需要换乘" + transCount + "次");
			}
			String timeConsume = jsonObject.getString("timeConsume");
			time.setText("预计花费" + timeConsume + "分钟");
			// As in queryData, the stored stationCount is shown minus one.
			stationCount.setText("途经" + (jsonObject.getInt("stationCount") - 1)
					+ "站");
			ticketsPrice.setText("票价:￥" + jsonObject.getString("price"));
			jsonArray = jsonObject.getJSONArray("transInfo");

			lineName1.setText("1");
			if (jsonArray.length() == 1) {
				indexSignal.setVisibility(View.INVISIBLE);
				lineName2.setVisibility(View.INVISIBLE);

			} else {
				indexSignal.setVisibility(View.VISIBLE);
				lineName2.setVisibility(View.VISIBLE);
				lineName2.setText("1");
			}
			listView0.setAdapter(new SubwayLineInfoAdapter2(this,
					jsonArray, this, isUpDown));
			listView1.setAdapter(new SubwayLineInfoAdapter2(this,
					jsonArray, this, isUpDown));

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageSelected(int arg0) {
			switch (arg0) {
			case 0:
				radioGroup.check(R.id.radio0);
				break;
			case 1:
				radioGroup.check(R.id.radio1);
				break;
			default:
				break;
			}
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}
	};
	RadioGroup.OnCheckedChangeListener changeListener = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Button-to-page mapping mirrors onPageSelected: radio0 goes to page 0 and radio1 to
			// page 1.
			switch (checkedId) {
			case R.id.radio0:
				viewPager.setCurrentItem(0);
				break;
			case R.id.radio1:
				viewPager.setCurrentItem(1);
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnLeft:
			// The left button only closes this screen.
			finish();
			break;
		case R.id.btnRight:
			queryData();
			break;
		// Both ids open the same detail screen; toStopDetail expects the clicked view's tag to
		// hold a station name.
		case R.id.map_icon:
			toStopDetail(v);
			break;
		case R.id.item_img1:
			toStopDetail(v);
			break;
		default:
			break;
		}
	}

	private void toStopDetail(View v) {
		// The tag's string form is matched against "stationName" in the up-direction array.
		String stationName = v.getTag().toString();
		try {
			// If no station matches, position stays 0 and the first station's details are sent.
			int position = 0;
			// Both arrays are taken from the shared map rather than from this screen's response,
			// so "jsonArrayU" and "jsonArrayD" must already be stored, and the mirrored lookup
			// below assumes jsonArrayD lists the same stations.
			JSONArray jsonArrayU = (JSONArray) AppContext.objMap.get("jsonArrayU");
			JSONArray jsonArrayD = (JSONArray) AppContext.objMap.get("jsonArrayD");
			for (int i = 0; i < jsonArrayU.length(); i++) {
				if (stationName.equals(jsonArrayU.getJSONObject(i).getString(
						"stationName"))) {
					position = i;
					break;
				}
			}
			Intent intent = new Intent(RailTransitLineInfoActivity.this,
					RailTransitStopInfoActivity.class);
			String startTimeU = jsonArrayU.getJSONObject(position).getString("startPassTime");
			String endTimeU = jsonArrayU.getJSONObject(position).getString("endPassTime");
			stationName = jsonArrayU.getJSONObject(position).getString("stationName");
			
			// Times are joined as "start-end", e.g. a start of 06:00 and an end of 22:30 give
			// "06:00-22:30".
			String upTime = startTimeU + "-" + endTimeU;

			// the down direction lists the stations in reverse order
			String startTimeD = jsonArrayD.getJSONObject(jsonArrayD.length() - position - 1).getString("startPassTime");
			// Same mirrored index as the line above: with 10 stations and position 2, entry 10 - 2
			// - 1 = 7 is read.
			String endTimeD = jsonArrayD.getJSONObject(jsonArrayD.length() - position - 1).getString("endPassTime");
			
			String downTime = startTimeD + "-" + endTimeD;
			intent.putExtra("upTime", upTime);
			intent.putExtra("downTime", downTime);
			intent.putExtra("stationId",
					jsonArrayU.optJSONObject(position).getString("stationId"));
			intent.putExtra("stationName", stationName);
			// The start and end station extras are fixed strings, not taken from this route's
			// data.
			intent.putExtra("startStation", "西流湖站");
			intent.putExtra("endStation", "市体育中心");
			startActivity(intent);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
