/*
 * Shows train search results for a route and date, fetched page by page from a server, and lets
 * the user step the date back or forward, pick a new date, and pull to refresh or load more.
 * initView reads the search form's parameter map and Calendar from AppContext.objMap, picks the
 * one-way or return endpoint, and sends the first query. Every later query changes the shared
 * mapParams (date, page), turns it into POST body pairs, and goes through queryData. The response
 * then reaches handleData, which either replaces the list or appends to it. The page, totalPage,
 * url and isNeedProgress fields carry state between these calls.
 */
package com.belmedor.transportsystems.activity.railway;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;
import com.belmedor.transportsystems.AppContext;
import com.belmedor.transportsystems.R;
import com.belmedor.transportsystems.adapter.RailWayQueryAdapter;
import com.belmedor.transportsystems.base.BaseActivity;
import com.belmedor.transportsystems.info.RailwayQueryEntity;
import com.belmedor.transportsystems.util.AppUtil;
import com.belmedor.transportsystems.util.HttpUtil;
import com.belmedor.transportsystems.util.ServerURL;
import com.belmedor.transportsystems.view.pulltorefresh.PullToRefreshBase;
import com.belmedor.transportsystems.view.pulltorefresh.PullToRefreshListView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for train query results. It needs AppContext.objMap to hold "queryCalendar" and,
 * depending on the trip type, "singleParamsMap" or "backParamsMap" before it starts.
 */
@SuppressWarnings("deprecation")
public class RailWayQueryResultActivity extends BaseActivity implements View.OnClickListener {
	PullToRefreshListView listView;
	/**
	 * Rows shown so far. handleData appends later pages to it and replaces it when page 1 arrives.
	 */
	List<RailwayQueryEntity> singleList;
	RailWayQueryAdapter mAdapter;
	Button previousBtn;
	Button nextBtn;
	ImageButton chooseDateBtn;
	TextView timeTv;
	TextView from_to;
	TextView totalTrain;
	/**
	 * Date of the current query. It starts as a clone of the form's Calendar, and every date
	 * change here either moves it or rebuilds it from now.
	 */
	Calendar queryCalendar; //上一天和下一天用的日历对象
	int mYear, mMonth, mDay;
	String date;
	Dialog dateDialog;  //日期选择的Dialog
	String departTimeS;
	String startStation;//开始站
	String endStation;//结束站

	/*是单程还是往返*/
	Boolean singleOrBackTrack = true;

	/*每页的数据默认是10*/
	int page =1;
	int rows = 10;

	/**
	 * Parameters for the first query only. Later queries build their own RequestParams from
	 * mapParams.
	 */
	RequestParams params;
	/**
	 * Endpoint chosen once in initView. Every later refresh, page load and date change posts to
	 * the same url.
	 */
	String url;
	ProgressDialog progressDialog;
	/**
	 * Decides whether queryData shows the progress dialog. Pull-to-refresh sets it to false, and
	 * only the previous-day path sets it back to true, so other callers reuse whatever value was
	 * set last.
	 */
	Boolean isNeedProgress=true;
	/**
	 * The form's parameter map, shared with AppContext.objMap. Edits made here to departTime, page
	 * and fromTime are visible through that map as well.
	 */
	Map<String, String> mapParams = new HashMap<String, String>();

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A message with what 0 ends the pull-to-refresh animation. The no-more-pages branch
			// uses it instead of calling onRefreshComplete directly.
			switch (msg.what) {
				case 0:
					listView.onRefreshComplete();
					break;
			}
		};
	};
	/**
	 * Page count from the last successful response. At 0 it blocks every pull-up until a response
	 * arrives.
	 */
	private int totalPage = 0;
	/**
	 * "Today" as captured when the screen opened. It is the reference for every relative label and
	 * every range check.
	 */
	private Calendar todayCalendar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_railway_query_result);
		initView();
	}

	private void initView(){
		listView = (PullToRefreshListView) findViewById(R.id.listView1);
		todayCalendar = Calendar.getInstance();
		((TextView) findViewById(R.id.text_content)).setText("火车查询");
		Button btnLeft = (Button) findViewById(R.id.btnLeft);
		btnLeft.setOnClickListener(this);
		btnLeft.setVisibility(View.VISIBLE);
		findViewById(R.id.btnRight).setVisibility(View.GONE);

		from_to = (TextView) findViewById(R.id.from_to);
		totalTrain = (TextView) findViewById(R.id.totalTrain);
		timeTv = (TextView) findViewById(R.id.time);
		// A copy of the form's Calendar in AppContext.objMap: previous/next step this screen's own
		// copy, so the form's date and a new query stay as chosen. Without it the screen closes.
		if (AppContext.objMap.get("queryCalendar") == null) {
			finish();
			return;
		}
		queryCalendar = (Calendar) ((Calendar) AppContext.objMap.get("queryCalendar")).clone();

		Bundle bundle = getIntent().getExtras();

		// from_to is expected to look like "A-B". Index 1 is read without a check, so a value with
		// no '-' throws.
		if(bundle != null){
			/*从始发站到终点站*/
			startStation = bundle.getString("from_to").split("-")[0];
			endStation = bundle.getString("from_to").split("-")[1];
			from_to.setText(bundle.getString("from_to"));

			/*是单程还是往返*/
			singleOrBackTrack = bundle.getBoolean("singleOrBackTrack",true);
		}

		if(singleOrBackTrack){
			mapParams = (HashMap<String,String>)AppContext.objMap.get("singleParamsMap");
			departTimeS = mapParams.get("departTime");
			//出发日期
			SimpleDateFormat sdfDateFormat = new SimpleDateFormat("yyyy-MM-dd");
			try {
				Date date = sdfDateFormat.parse(departTimeS);
				Calendar calendar = Calendar.getInstance();
				calendar.setTime(date);
				// The relative label compares only day-of-year, not year. Today day 365 and
				// departure day 1 of next year gives -364, so the raw date string is shown.
				int i = calendar.get(Calendar.DAY_OF_YEAR) - todayCalendar.get(Calendar.DAY_OF_YEAR);
				if (i == 0) {
					timeTv.setText("今天");
				} else if (i == 1) {
					timeTv.setText("明天");
				} else if (i == 2) {
					timeTv.setText("后天");
				} else {
					timeTv.setText(departTimeS);
				}
			}catch (ParseException e){
				e.printStackTrace();
			}

			params = new RequestParams();
			// Pages are 1-based. The first request always asks for page 1 with 10 rows.
			mapParams.put("page", String.valueOf(page));
			mapParams.put("rows", String.valueOf(rows));
			params.addBodyParameter(convertMapToParams(mapParams));
			url = ServerURL.url_railway_oneway;
			queryData(url, params);

		} else{
			mapParams = (HashMap<String, String>) AppContext.objMap.get("backParamsMap");
			params = new RequestParams();
			mapParams.put("page", String.valueOf(page));
			mapParams.put("rows", String.valueOf(rows));
			params.addBodyParameter(convertMapToParams(mapParams));
			url = ServerURL.url_railway_backTrack;
			queryData(url, params);
		}


		previousBtn = (Button) findViewById(R.id.previousBtn);
		nextBtn = (Button) findViewById(R.id.nextBtn);
		chooseDateBtn = (ImageButton) findViewById(R.id.chooseDateBtn);

		previousBtn.setOnClickListener(this);
		nextBtn.setOnClickListener(this);
		chooseDateBtn.setOnClickListener(this);

		listView.setOnPullEventListener(new PullToRefreshBase.OnPullEventListener<ListView>() {
			@SuppressLint("SimpleDateFormat")
			@Override
			public void onPullEvent(PullToRefreshBase<ListView> refreshView,
									 PullToRefreshBase.State state, PullToRefreshBase.Mode direction) {
				// 获得上拉刷新或者下拉刷新的标志位
				if (direction == PullToRefreshBase.Mode.PULL_FROM_START
						&& state == PullToRefreshBase.State.RESET) {
					SimpleDateFormat format = new SimpleDateFormat(
							"yy-MM-dd HH:mm:ss");
					listView.setLastUpdatedLabel("上次刷新时间：" + format.format(new Date()));
				}
			}
		});

		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>(){

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				/*下拉刷新*/
				page = 1;
				isNeedProgress = false;
				mapParams.put("page", String.valueOf(page));
				RequestParams requestParams = new RequestParams();
				requestParams.addBodyParameter(convertMapToParams(mapParams));
				queryData(url, requestParams);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				/*上拉加载更多*/
				if (page >= totalPage) {
					showShortToast("没有更多了");
					handler.sendEmptyMessage(0);
				} else {
					// page is advanced before the request. If the request fails, onFailure steps
					// it back so the next pull-up asks for the same page again.
					page++;
					isNeedProgress = false;
					mapParams.put("page", String.valueOf(page));
					RequestParams requestParams = new RequestParams();
					requestParams.addBodyParameter(convertMapToParams(mapParams));
					queryData(url, requestParams);
				}
			}

		});
	}
	/**
	 * Set only by the dialog's positive button in showDialog, and cleared by the date listener.
	 * onDateSet does its work only while it is true.
	 */
	public boolean isClick = false;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

			case R.id.btnLeft:
				RailWayQueryResultActivity.this.finish();
				break;

			case R.id.previousBtn:
				//上一天
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				// Refuses to go before today, judged either by the label or by equal yyyy-MM-dd
				// strings for queryCalendar and today.
				if("今天".equals(timeTv.getText().toString())||sdf.format(queryCalendar.getTime()).equals(sdf.format(todayCalendar.getTime()))){
					showShortToast("不能选择今天之前的日期");
				}else{
					// The day is removed, and departTime and the label are updated, before the
					// range checks below. Those changes stay even if a check then shows a toast
					// and skips the query.
					queryCalendar.add(Calendar.DAY_OF_YEAR, -1);
					RequestParams params1 = new RequestParams();
					mapParams.put("departTime", sdf.format(queryCalendar.getTime()));
					int i = queryCalendar.get(Calendar.DAY_OF_YEAR) - todayCalendar.get(Calendar.DAY_OF_YEAR);
					if (i == 0) {
						timeTv.setText("今天");
					} else if (i == 1) {
						timeTv.setText("明天");
					} else if (i == 2) {
						timeTv.setText("后天");
					} else {
						timeTv.setText(sdf.format(queryCalendar.getTime()));
					}
					/*现在选择的日期*/


					Boolean boolean1 = queryCalendar.get(Calendar.YEAR) == todayCalendar.get(Calendar.YEAR)
							&& (queryCalendar.get(Calendar.DAY_OF_YEAR) - todayCalendar.get(Calendar.DAY_OF_YEAR)) > 60;
					// Across a year end the gap is counted with a fixed 365. For example, today
					// day 340 and a date on day 50 of next year gives 365 - 340 + 50 = 75, which
					// is over 60.
					Boolean boolean2 = queryCalendar.get(Calendar.YEAR) > todayCalendar.get(Calendar.YEAR)
							&& (365 - todayCalendar.get(Calendar.DAY_OF_YEAR) + queryCalendar.get(Calendar.DAY_OF_YEAR)) > 60;
					if(queryCalendar.compareTo(todayCalendar)<0){
						showShortToast("不能选择今天之前的日期");

					}else if (boolean1||boolean2){
						showShortToast("只能选择60天以内的日期");
					}else{
						page = 1;
						rows = 10;
						mapParams.put("page", String.valueOf(page));
						params1.addBodyParameter(convertMapToParams(mapParams));
						isNeedProgress = true;
						queryData(url, params1);
					}
				}

				break;
			case R.id.nextBtn:
				// The check uses >= and runs before adding a day, so the furthest reachable date
				// is 60 days ahead. For example, today day 100 and query day 160 gives a gap of
				// 60, so the step is refused.
				Boolean booleanone = queryCalendar.get(Calendar.YEAR) == todayCalendar.get(Calendar.YEAR)
						&& (queryCalendar.get(Calendar.DAY_OF_YEAR) - todayCalendar.get(Calendar.DAY_OF_YEAR)) >= 60;
				Boolean booleantwo = queryCalendar.get(Calendar.YEAR) > todayCalendar.get(Calendar.YEAR)
						&& (365 - todayCalendar.get(Calendar.DAY_OF_YEAR) + queryCalendar.get(Calendar.DAY_OF_YEAR)) >= 60;
				if (booleanone||booleantwo){
					showShortToast("只能选择60天以内的日期");
				}else{
					//下一天
					queryCalendar.add(Calendar.DAY_OF_YEAR, 1);
					SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");
					RequestParams params2 = new RequestParams();
					mapParams.put("departTime", sdf2.format(queryCalendar.getTime()));
					int betwenDay = queryCalendar.get(Calendar.DAY_OF_YEAR) - todayCalendar.get(Calendar.DAY_OF_YEAR);
					if (betwenDay == 0) {
						timeTv.setText("今天");
					} else if (betwenDay == 1) {
						timeTv.setText("明天");
					} else if (betwenDay == 2) {
						timeTv.setText("后天");
					} else {
						timeTv.setText(sdf2.format(queryCalendar.getTime()));
					}
					// A new date restarts at page 1, so the response replaces the list. rows is
					// not reset here, unlike the other date paths.
					page = 1;
					mapParams.put("page", String.valueOf(page));
					params2.addBodyParameter(convertMapToParams(mapParams));
					queryData(url, params2);
				}

				break;

			case R.id.chooseDateBtn:
				//选择出发时间
				showDialog(v);
				break;

		}
	}

	private void queryData(String url,RequestParams params){
		// The dialog is created once and reused by every query. It is dismissed in both the
		// success and failure callbacks.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage("正在查询，请稍后...");
		}
		if(isNeedProgress){
			progressDialog.show();
		}
		System.out.println(params);
		HttpUtil.post(url, params, new RequestCallBack<String>(){

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(ResponseInfo<String> response) {
				LogUtils.i(response.result);
				if(progressDialog != null){
					progressDialog.dismiss();
				}
				listView.onRefreshComplete();
				try {
					JSONObject jsonObject = new JSONObject(response.result);
					// Any status other than "success" leads to the empty-result branch. A body
					// that is not JSON or has no "status" is only logged, and the list stays as it
					// was.
					if (jsonObject.getString("status").equals("success")) {
						//解析数据
						handleData(url, jsonObject);
					}else{
						// A status other than "success" shows a total of 0 and binds an empty
						// singleList.
						totalTrain.setText("共" + 0+ "次列车");
						singleList = new ArrayList<RailwayQueryEntity>();

						mAdapter = new RailWayQueryAdapter(context,singleList, mapParams.get("departTime"),startStation,endStation);
						listView.setAdapter(mAdapter);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException exception, String msg) {
				if(progressDialog != null){
					progressDialog.dismiss();
				}
				exception.printStackTrace();
				Toast.makeText(RailWayQueryResultActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
				// Undoes the page++ from a failed pull-up. Page 1 stays at 1.
				if (page > 1) {
					page--;
				}
				listView.onRefreshComplete();
			}
		});

	}

	private void handleData(String url,JSONObject jsonObject) {
		try {
			JSONArray jsonArray = jsonObject.getJSONObject("results").getJSONArray("list");
			// Reads totalPage from this response, and the next pull-up compares page against it.
			totalPage = jsonObject.getJSONObject("results").getInt("totalPage");
			List<RailwayQueryEntity> singleListTemp = new ArrayList<RailwayQueryEntity>();
			for (int i = 0; i < jsonArray.length(); i++) {
				// Each list element is read as a JSON string and mapped field by field onto
				// RailwayQueryEntity by Gson.
				RailwayQueryEntity entity = new Gson().fromJson(jsonArray.getString(i), RailwayQueryEntity.class);
				singleListTemp.add(entity);
			}

			// Any page after the first is appended to the existing adapter. Page 1, or having no
			// list yet, builds a new adapter tied to the current departTime and stations.
			if(singleList!=null && page != 1){
				singleList.addAll(singleListTemp);
				mAdapter.datasetChange(singleList);
			}else {
				singleList = singleListTemp;
				mAdapter = new RailWayQueryAdapter(context,singleList,mapParams.get("departTime"),startStation,endStation);
				listView.setAdapter(mAdapter);
			}
			//更新界面上的列车总数
			totalTrain.setText("共" +jsonObject.getJSONObject("results").getString("allRows") + "次列车");

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}


	/**
	 * Builds a dialog listing today and the next six dates as yyyy-MM-dd. Choosing position n sets
	 * queryCalendar to now plus n days and queries page 1.
	 */
	private void showDateDialog(){

		// While a dialog exists, further calls do nothing. The dismiss listener clears the field,
		// so the next call builds a fresh list of dates from the new today.
		if (dateDialog == null) {
			dateDialog = new Dialog(this);
			dateDialog.setTitle("选择出发时间");
			View dateView = getLayoutInflater().inflate(R.layout.end_station_date_dialog, null);
			ListView listView = (ListView) dateView.findViewById(R.id.date_listview);
			/*日历对象（初始化当前日期）*/
			Calendar calendar = Calendar.getInstance();

			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			final String[] array = new String [7];
			/*从当前日期开始取7天*/
			array[0] = sdf.format(calendar.getTime());
			for (int i = 1; i < 7; i++) {
				/*添加一天*/
				calendar.add(Calendar.DAY_OF_MONTH, 1);
				array[i] = sdf.format(calendar.getTime());
			}

			ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_dropdown_item_1line , array);
			listView.setAdapter(arrayAdapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// fromTime takes the listed string, and departTime is formatted separately
					// from the rebuilt queryCalendar. Both describe the same day.
					mapParams.put("fromTime", array[position]);
					page = 1;
					rows = 10;

					queryCalendar = Calendar.getInstance();
					queryCalendar.add(Calendar.DAY_OF_YEAR, position);
					SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");
					/*出发时间*/
					mapParams.put("departTime", sdf2.format(queryCalendar.getTime()));
					mapParams.put("page", String.valueOf(page));
					RequestParams params2 = new RequestParams();
					params2.addBodyParameter(convertMapToParams(mapParams));

					queryData(url, params2);
					// The query is sent before the dialog closes, and closing it fires the
					// listener that nulls dateDialog.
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

	/**
	 * 将Map类型集合的参数转化为List<NameValuePair>
	 */
	private List<NameValuePair> convertMapToParams(Map<String,String> map) {
		// A null map yields an empty list. The pair order follows the map's iteration order, which
		// is not fixed for a HashMap.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		if (map != null) {
			for (Map.Entry<String, String> entry : map.entrySet()) {
				NameValuePair nameValuePair = new BasicNameValuePair(entry.getKey(), entry.getValue());
				params.add(nameValuePair);
				System.out.println("开始HTTP:请求参数::" + entry.getKey() + " = " + entry.getValue());
			}
		}
		return params;
	}


	private DatePickerDialog.OnDateSetListener handleDateSetListener(View v){
		DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {

			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear,
					int dayOfMonth) {
				// Reacts only after the positive button has set isClick, and clears it at once, so
				// each confirmation triggers at most one query.
				if(isClick){
					isClick = false;
					mYear = year;
					mMonth = monthOfYear;
					mDay = dayOfMonth;

					/*当前选择的日期*/
					Calendar calendar = Calendar.getInstance();
					// set keeps the current time of day, which is later than todayCalendar's
					// creation time. Picking today therefore passes the compareTo check below.
					calendar.set(year, monthOfYear, dayOfMonth);
					Boolean boolean1 = calendar.get(Calendar.YEAR) == todayCalendar.get(Calendar.YEAR)
							&& (calendar.get(Calendar.DAY_OF_YEAR) - todayCalendar.get(Calendar.DAY_OF_YEAR)) > 60;
					Boolean boolean2 = calendar.get(Calendar.YEAR) > todayCalendar.get(Calendar.YEAR)
							&& (365 - todayCalendar.get(Calendar.DAY_OF_YEAR) + calendar.get(Calendar.DAY_OF_YEAR)) > 60;

					if (calendar.compareTo(todayCalendar) < 0) {
						Toast.makeText(context, "不能选择今天之前的日期", Toast.LENGTH_SHORT).show();
					} else if (boolean1||boolean2){
						Toast.makeText(context, "只能选择60天以内的日期", Toast.LENGTH_SHORT).show();
					}else{
						LogUtils.i("当前选择的的第几天：----->"+calendar.get(Calendar.DAY_OF_YEAR));
						LogUtils.i("今天是第几天：----->"+todayCalendar.get(Calendar.DAY_OF_YEAR));
						// fromTime is built without zero padding, for example 2024-3-5, while
						// departTime below uses yyyy-MM-dd.
						date = mYear +"-"+(monthOfYear+1)+"-"+dayOfMonth;
						mapParams.put("fromTime", date);
						page = 1;
						rows = 10;

						queryCalendar = Calendar.getInstance();
						/*添加几天到当前时间（此时看当前日期年份和选择的日期年份比较，有跨年的情况）*/
						int i;
						// Days ahead of today. Across a year end the gap counts the days in today's
						// year: in a 365-day year, today day 360 and chosen day 5 gives 365 - 360 + 5 = 10.
						if (calendar.get(Calendar.YEAR) == todayCalendar.get(Calendar.YEAR)) {
							i = calendar.get(Calendar.DAY_OF_YEAR)-todayCalendar.get(Calendar.DAY_OF_YEAR);
						} else{
							i = todayCalendar.getActualMaximum(Calendar.DAY_OF_YEAR)-todayCalendar.get(Calendar.DAY_OF_YEAR)+calendar.get(Calendar.DAY_OF_YEAR);
						}

						// Adding the gap to a fresh "now" Calendar lands on the chosen day. It
						// also gives queryCalendar the current time, which the previous and next
						// checks compare against.
						queryCalendar.add(Calendar.DAY_OF_YEAR, i);
						SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");
						int betwenDay = queryCalendar.get(Calendar.DAY_OF_YEAR) - todayCalendar.get(Calendar.DAY_OF_YEAR);
						if (betwenDay == 0) {
							timeTv.setText("今天");
						} else if (betwenDay == 1) {
							timeTv.setText("明天");
						} else if (betwenDay == 2) {
							timeTv.setText("后天");
						} else {
							timeTv.setText(sdf2.format(queryCalendar.getTime()));
						}
						mapParams.put("departTime", sdf2.format(queryCalendar.getTime()));
						mapParams.put("page", String.valueOf(page));
						RequestParams params2 = new RequestParams();
						params2.addBodyParameter(convertMapToParams(mapParams));
						queryData(url, params2);
					}
				}

			}
		};
		return dateSetListener;
	}

	private void showDialog(View v){
		Calendar calendar = Calendar.getInstance();
		// The picker opens on the current date, not on the date being shown.
		DatePickerDialog datePickerDialog =new DatePickerDialog(context, handleDateSetListener(v), calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)){
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (which == BUTTON_POSITIVE) {
					// isClick is set before super.onClick, because super.onClick is what delivers
					// the date to the listener that checks isClick.
					isClick = true;
					AppUtil.closeSoftInput(context);
				}
				super.onClick(dialog, which);
			}

		};

		datePickerDialog.show();


	}

}
