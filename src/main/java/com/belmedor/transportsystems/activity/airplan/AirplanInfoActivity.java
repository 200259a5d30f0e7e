/*
 * Shows a three-page flight information screen: a route search, a flight-number search and a page
 * of airport bus links, with a radio group and a ViewPager kept on the same page. Both searches
 * read their form fields and stop with a toast on an empty field. Otherwise they post to one
 * flight list endpoint through queryFlightNumberList, whose type argument decides how the reply is
 * used. Route results go to the result screen through AppContext.objMap, along with the request
 * parameters and the chosen day. Departure dates come from a seven-day picker dialog built by
 * showDateDialog.
 */
package com.belmedor.transportsystems.activity.airplan;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.belmedor.transportsystems.AppContext;
import com.belmedor.transportsystems.R;
import com.belmedor.transportsystems.adapter.MyPagerAdapter;
import com.belmedor.transportsystems.base.BaseActivity;
import com.belmedor.transportsystems.util.AppUtil;
import com.belmedor.transportsystems.util.HttpUtil;
import com.belmedor.transportsystems.util.ServerURL;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AirplanInfoActivity extends BaseActivity implements View.OnClickListener {
	ViewPager viewPager;
	RadioGroup radioGroup;
	/**
	 * Holds the three inflated pages, and their order sets the page index that each radio button
	 * maps to.
	 */
	List<View> views;
	View airLineView;
	View flightNumView;
	View busView;

	Dialog dateDialog;
	/**
	 * Day chosen for a route search. It is set only when a date is picked on the route page, stays
	 * null until then, and is handed to the result screen.
	 */
	Calendar queryCalendar;

	// 航线查询布局控件
	EditText startCity_et;
	EditText toCity_et;
	Button airlineBtn;
	TextView airLine_startTime, airLine_tel;

	// 航班号查询布局控件
	Button flightNumBtn;
	TextView flightNum_startTime, flightNum_tel;
	EditText flightNum_et;

	// 机场大巴布局控件
	Button busMapBtn, busTimeBtn, goToAirportBtn, trafficTipBtn,
			parkingFeeBtn, disclaimerBtn;

	/**
	 * Moves the pager to the page for the checked radio button: radio0, radio1 and radio2 match
	 * pages 0, 1 and 2, the order the views were added in initView.
	 */
	private RadioGroup.OnCheckedChangeListener checkedChangeListener = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			switch (checkedId) {
			case R.id.radio0:
				viewPager.setCurrentItem(0);
				break;
			case R.id.radio1:
				viewPager.setCurrentItem(1);
				break;
			case R.id.radio2:
				viewPager.setCurrentItem(2);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Mirrors pager swipes back onto the radio group so the selected button follows the visible
	 * page; the scroll callbacks stay empty.
	 */
	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

		public void onPageSelected(int arg0) {
			switch (arg0) {
			case 0:
				radioGroup.check(R.id.radio0);
				break;
			case 1:
				radioGroup.check(R.id.radio1);
				break;
			case 2:
				radioGroup.check(R.id.radio2);
				break;
			}
		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		public void onPageScrollStateChanged(int arg0) {
		}
	};
	/**
	 * Replaced by each query; the HTTP callbacks dismiss whichever dialog this field holds when
	 * they run.
	 */
	ProgressDialog progressDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_airplan);
		initView();
	}

	/**
	 * Inflates the three pages without a parent and wraps them in MyPagerAdapter. The init methods
	 * must run after inflation because they look up widgets inside these page views, not in the
	 * activity layout.
	 */
	private void initView() {
		((TextView) findViewById(R.id.text_content)).setText("航班信息");
		findViewById(R.id.btnRight).setVisibility(View.GONE);
		Button btnLeft = (Button) findViewById(R.id.btnLeft);
		btnLeft.setVisibility(View.VISIBLE);
		btnLeft.setOnClickListener(this);

		viewPager = (ViewPager) findViewById(R.id.vPager);

		airLineView = getLayoutInflater().inflate(R.layout.air_line_query, null);

		flightNumView = getLayoutInflater().inflate(R.layout.flight_num_query,
				null);

		busView = getLayoutInflater().inflate(R.layout.airport_bus, null);

		views = new ArrayList<View>();
		views.add(airLineView);
		views.add(flightNumView);
		views.add(busView);

		viewPager.setAdapter(new MyPagerAdapter(views));
		radioGroup = (RadioGroup) findViewById(R.id.radioGroup);

		viewPager.setOnPageChangeListener(pageChangeListener);
		radioGroup.setOnCheckedChangeListener(checkedChangeListener);
		initAirLine();
		initFlightNum();
		initAirportBus();
	}

	/**
	 * Binds the route page: the query button runs airLineQuery, the departure text opens the date
	 * picker, and the phone text dials the number it shows.
	 */
	private void initAirLine() {
		airlineBtn = (Button) airLineView.findViewById(R.id.air_line_queryBtn);
		airLine_startTime = (TextView) airLineView
				.findViewById(R.id.air_line_startTime);
		airLine_tel = (TextView) airLineView.findViewById(R.id.air_line_tel);
		startCity_et = (EditText) airLineView.findViewById(R.id.startCity);
		toCity_et = (EditText) airLineView.findViewById(R.id.toCity);

		airlineBtn.setOnClickListener(this);
		airLine_tel.setOnClickListener(this);
		airLine_startTime.setOnClickListener(this);
	}

	/**
	 * Binds the flight-number page the same way as the route page, with flightNumQuery behind its
	 * button.
	 */
	private void initFlightNum() {
		flightNumBtn = (Button) flightNumView
				.findViewById(R.id.flight_num_queryBtn);
		flightNum_startTime = (TextView) flightNumView
				.findViewById(R.id.flight_num_startTime);
		flightNum_tel = (TextView) flightNumView
				.findViewById(R.id.flight_num_tel);

		flightNum_et = (EditText) flightNumView.findViewById(R.id.flight_num);

		flightNum_tel.setOnClickListener(this);
		flightNumBtn.setOnClickListener(this);
		flightNum_startTime.setOnClickListener(this);
	}

	/**
	 * Each of the six bus buttons only opens another screen; onClick picks which one by view id.
	 */
	private void initAirportBus() {
		busMapBtn = (Button) busView.findViewById(R.id.bus_map);
		busTimeBtn = (Button) busView.findViewById(R.id.bus_time_table);
		goToAirportBtn = (Button) busView.findViewById(R.id.go_to_airport);
		trafficTipBtn = (Button) busView.findViewById(R.id.traffic_tip);
		parkingFeeBtn = (Button) busView.findViewById(R.id.parking_fee);
		disclaimerBtn = (Button) busView.findViewById(R.id.disclaimer);

		busMapBtn.setOnClickListener(this);
		busTimeBtn.setOnClickListener(this);
		goToAirportBtn.setOnClickListener(this);
		trafficTipBtn.setOnClickListener(this);
		parkingFeeBtn.setOnClickListener(this);
		disclaimerBtn.setOnClickListener(this);
	}

	/**
	 * All buttons on the three pages share this handler, so every id registered in the init
	 * methods needs a case here; any other id falls to default and does nothing.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Hides the soft keyboard from the focused view's window before closing the screen.
		case R.id.btnLeft:
			((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
			finish();
			break;
		case R.id.air_line_queryBtn:
			airLineQuery();
			break;
		case R.id.air_line_startTime:
			showDateDialog(v);
			break;
		case R.id.air_line_tel:
			// The number dialled is whatever text the view currently shows.
			AppUtil.callphone(this, ((TextView) v).getText().toString());
			break;

		case R.id.flight_num_queryBtn:
			flightNumQuery();
			break;
		case R.id.flight_num_startTime:
			showDateDialog(v);
			break;
		case R.id.flight_num_tel:
			AppUtil.callphone(this, ((TextView) v).getText().toString());
			break;

		case R.id.bus_map:
			openActivity(AirportBusMap.class);
			break;
		case R.id.bus_time_table:
			openActivity(AirportBusTime.class);
			break;
		case R.id.go_to_airport:
			openActivity(GotoAirport.class);
			break;
		case R.id.traffic_tip:
			openActivity(AirportTrafficActivity.class);
			break;
		case R.id.parking_fee: // 停车费用
			// Parking fee and disclaimer open the same ParkingFee screen and differ only in the
			// info string placed in the bundle.
			Bundle bundle = new Bundle();
			bundle.putString("info", "停车场收费标准");
			openActivity(com.belmedor.transportsystems.activity.parking.ParkingFee.class,
					bundle);
			break;
		case R.id.disclaimer:
			Bundle bundle2 = new Bundle();
			bundle2.putString("info", "免责声明");
			openActivity(com.belmedor.transportsystems.activity.parking.ParkingFee.class,
					bundle2);
			break;
		default:
			break;
		}
	}

	/**
	 * 航班号查询
	 */
	private void flightNumQuery() {
		// Checks run in order, flight number then departure time, and the first empty one shows
		// its toast and returns before any request is sent.
		final RequestParams params = new RequestParams();
		if (flightNum_et.getText().toString().length() == 0
				|| flightNum_et.getText().toString().equals("")) {
			showShortToast("请输入航班号");
			return;
		}
		params.addBodyParameter("flightNumberId", flightNum_et.getText()
				.toString());
		String fromTime = flightNum_startTime.getText().toString();
		if (fromTime.length() == 0 || fromTime.equals("")) {
			showShortToast("请选择出发时间");
			return;
		} else {
			if (fromTime.contains(" ")) {
				fromTime.replace(" ", "%20");
			}
			params.addBodyParameter("fromTime", fromTime);

			// Type 1 tells queryFlightNumberList to open the single-flight result screen instead
			// of the route list.
			final int type = 1;

			queryFlightNumberList(params, type);
		}
	}

	/**
	 * 航线查询
	 */
	private void airLineQuery() {
		// Start city, destination city and departure time are checked in that order; each empty
		// field stops the search with its own toast.
		final RequestParams params = new RequestParams();
		if (startCity_et.getText().toString().length() == 0
				|| startCity_et.getText().toString().equals("")) {
			showShortToast("请输入出发城市");
			return;
		}
		if (toCity_et.getText().toString().length() == 0
				|| toCity_et.getText().toString().equals("")) {
			showShortToast("请输入到达城市");
			return;
		}
		params.addBodyParameter("fromCity", startCity_et.getText().toString());
		params.addBodyParameter("toCity", toCity_et.getText().toString());
		// The departure text is whatever the picker wrote, a date followed by a day-of-week name
		// from the pattern yyyy-MM-dd E.
		String fromTime = airLine_startTime.getText().toString();

		if (fromTime.length() == 0 || fromTime.equals("")) {
			showShortToast("请选择出发时间");
			return;
		} else {
			if (fromTime.contains(" ")) {
				fromTime.replace(" ", "%20");
			}
			params.addBodyParameter("fromTime", fromTime);

			// Type 0 selects the route branch, which stores results for
			// AirplanQueryResultActivity.
			final int type = 0;

			queryFlightNumberList(params, type);
		}
	}

	/**
	 * 请求航班信息
	 */
	private void queryFlightNumberList(final RequestParams params, final int type) {
		// 显示查询进度
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("正在查询，请稍后...");
		progressDialog.show();
		// Both search types post to the same URL, and only their parameters differ; type just
		// decides what happens with the reply.
		HttpUtil.post(ServerURL.url_getFlightNumberList, params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> response) {
						Log.i("SearchTicketsActivity", response.result);
						// The dialog is dismissed before parsing, so it closes whether or not the
						// JSON is valid.
						if (progressDialog != null) {
							progressDialog.dismiss();
						}
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(response.result);
							switch (type) {
							case 0: // 航线查询
								JSONArray jsonArray = jsonObject
										.getJSONArray("results");
								// These three entries are what AirplanQueryResultActivity reads on
								// start, and it closes itself if any is null. queryCalendar is
								// non-null only after a day was picked on the route page.
								AppContext.objMap.put("flightNumList",
										jsonArray);
								AppContext.objMap.put("queryCalendar",
										queryCalendar);
								AppContext.objMap.put("airPlanParams", params);
								Bundle bundle = new Bundle();
								// The title is built from the city fields as they read when the
								// reply arrives, in the form fromCity-toCity.
								String fromTo = startCity_et.getText()
										.toString() + "-"
										+ toCity_et.getText().toString();
								bundle.putString("fromTo", fromTo);
								openActivity(AirplanQueryResultActivity.class,
										bundle);
								break;
							// Only the first result is kept. An empty array makes getJSONObject(0)
							// throw JSONException, which shows a toast, so no screen opens.
							case 1: // 航班号查询
								AppContext.objMap.put("flightNumInfo",
										jsonObject.getJSONArray("results")
												.getJSONObject(0));
								openActivity(FlightNumberQueryResult.class);
								break;

							default:
								break;
							}

						} catch (JSONException e) {
							e.printStackTrace();
							// A reply without a results array, or a body that is not JSON, ends
							// here with a not-found toast.
							showShortToast("未查询到航班信息");
						}
					}

					@Override
					public void onFailure(HttpException exception, String msg) {
						// Network failures also close the dialog, and the toast adds the library's
						// message.
						if (progressDialog != null) {
							progressDialog.dismiss();
						}
						exception.printStackTrace();
						showShortToast("网络链接错误" + msg);
					}

					@Override
					public void onStart() {
						super.onStart();
					}
				});
	}

	// 时间选择Dialog
	@SuppressLint("SimpleDateFormat")
	private void showDateDialog(final View v) {
		// A dialog is built only when none is open. The dismiss listener clears the field, so each
		// later opening rebuilds the list starting from the current day.
		if (dateDialog == null) {
			dateDialog = new Dialog(this);
			dateDialog.setTitle("选择出发时间");
			View dateView = getLayoutInflater().inflate(
					R.layout.end_station_date_dialog, null);
			ListView listView = (ListView) dateView
					.findViewById(R.id.date_listview);
			Calendar calendar = Calendar.getInstance();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd E");
			// Seven entries: today at index 0, then each following day, so a list position equals
			// its offset in days from today.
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
					((TextView) v).setText(array[position]);
					// Only the route page records the chosen day; the flight-number page just gets
					// the text. Example: picking position 3 sets queryCalendar to now plus three
					// days.
					if (v == airLine_startTime) {
						queryCalendar = Calendar.getInstance();
						queryCalendar.add(Calendar.DATE, position);
					}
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
