/*
 * Lets the user find a bus line by name and lists its stations as AlarmGetonInfo rows for one or
 * two directions. Each text change calls queryLikeLine, which posts the partial name to
 * url_getLineLike and fills the dropdown with the returned line_name values. Picking a suggestion,
 * or pressing refresh with non-empty text, calls queryStationByLine. That call parses a list of
 * LineInfo, builds alarmInfosUp from the first entry and, if there is a second, alarmInfosDown
 * from it, then shows a radio group to switch between them. The Intent's "from" int goes to every
 * adapter and into each row's IsGetonorGetoff value.
 */
package com.belmedor.transportsystems.activity.mycollect;

import android.app.ProgressDialog;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.belmedor.transportsystems.R;
import com.belmedor.transportsystems.adapter.AlarmGetonInsertAdapter;
import com.belmedor.transportsystems.base.BaseActivity;
import com.belmedor.transportsystems.base.BaseApplication;
import com.belmedor.transportsystems.bean.AlarmGetonInfo;
import com.belmedor.transportsystems.info.LineInfo;
import com.belmedor.transportsystems.info.LineStationInfo;
import com.belmedor.transportsystems.util.HttpUtil;
import com.belmedor.transportsystems.util.ServerURL;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class AlarmGetonInsertActivity extends BaseActivity implements View.OnClickListener {
	AutoCompleteTextView autoCompleteTextView;
	Button btnBack;
	Button btnRefresh;
	TextView tvTitle;
	private ProgressBar progressBar;
	private ArrayAdapter<String> myArrayAdapter;
	ProgressDialog progressDialog;
	NetworkInfo netCheck;

	private RadioGroup radiogroup;
	private ListView listview_result;
	private RadioButton radio_up, radio_down;
	/**
	 * Names from the latest suggestion response. queryLikeLine skips text that exactly matches one
	 * of them, so choosing a suggestion does not trigger a new lookup.
	 */
	private List<String> downListDate = new ArrayList<String>();
	/**
	 * Reused across queries; both lists are cleared when a non-empty station response arrives.
	 */
	ArrayList<AlarmGetonInfo> alarmInfosUp = new ArrayList<AlarmGetonInfo>();
	ArrayList<AlarmGetonInfo> alarmInfosDown = new ArrayList<AlarmGetonInfo>();

	private TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// 返回用户输入的值
			String str = s.toString();
			// Each edit can send a request, since there is no delay; empty text and known names
			// are filtered out in queryLikeLine.
			queryLikeLine(str);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alarm_insert);
		getViews();
		init();
	}

	private void init() {
		progressDialog = new ProgressDialog(this);
		btnBack.setOnClickListener(this);
		btnRefresh.setOnClickListener(this);
		radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.radio_up:
					// Switching direction builds a new adapter over lists already filled by
					// queryStationByLine.
					listview_result.setAdapter(new AlarmGetonInsertAdapter(alarmInfosUp, AlarmGetonInsertActivity.this, getIntent().getIntExtra("from", 0)));
					break;

				case R.id.radio_down:
					listview_result.setAdapter(new AlarmGetonInsertAdapter(alarmInfosDown, AlarmGetonInsertActivity.this, getIntent().getIntExtra("from", 0)));
					break;
				default:
					break;
				}
			}
		});
		autoCompleteTextView.setHint("输入线路信息");
		autoCompleteTextView.addTextChangedListener(textWatcher);
		autoCompleteTextView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Reads from the adapter made by the latest suggestion response, which is the one
				// the dropdown is showing.
				queryStationByLine(myArrayAdapter.getItem(position));
			}

		});
	}

	private void getViews() {
		radio_up = (RadioButton) findViewById(R.id.radio_up);
		radio_down = (RadioButton) findViewById(R.id.radio_down);
		radiogroup = (RadioGroup) findViewById(R.id.radioGroup1);
		listview_result = (ListView) findViewById(R.id.listView_result);
		btnBack = (Button) findViewById(R.id.btn_back);
		autoCompleteTextView = (AutoCompleteTextView) findViewById(R.id.et_inputLine);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		btnRefresh = (Button) findViewById(R.id.btn_refresh);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	protected void queryLikeLine(String lineName) {
		if (downListDate.contains(lineName) || TextUtils.isEmpty(lineName)) {
			return;
		} else {
			RequestParams params = new RequestParams();
			params.addBodyParameter("lineName", lineName);
			HttpUtil.post(ServerURL.url_getLineLike, params, new RequestCallBack<String>() {
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {

					String json = responseInfo.result;
					if (json != null && json.length() > 0) {
						try {
							// The list is cleared before parsing; if parsing fails midway, it
							// keeps the names added so far and the dropdown is not refreshed.
							downListDate.clear();
							JSONArray jsonArray = new JSONArray(json);
							for (int i = 0; i < jsonArray.length(); i++) {
								// Each array element must be an object with a "line_name" string,
								// or a JSONException ends the loop.
								downListDate.add(jsonArray.getJSONObject(i).getString("line_name"));
							}
							// A new adapter is built on each response but wraps the same
							// downListDate object.
							myArrayAdapter = new ArrayAdapter<String>(AlarmGetonInsertActivity.this, android.R.layout.simple_spinner_dropdown_item, downListDate);
							autoCompleteTextView.setAdapter(myArrayAdapter);
							autoCompleteTextView.showDropDown();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

				}

				@Override
				public void onFailure(HttpException exception, String error) {
					showShortToast("网络链接错误");
				}
			});
		}

	}

	protected void queryStationByLine(final String lineName) {
		RequestParams params = new RequestParams();
		// The request uses the trimmed name, while the rows built below store lineName untrimmed.
		params.addBodyParameter("lineName", lineName.trim());
		HttpUtil.post(ServerURL.url_getLineAll, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				progressBar.setVisibility(View.INVISIBLE);
				String json = responseInfo.result;
				if (json != null && json.length() > 0) {
					alarmInfosUp.clear();
					alarmInfosDown.clear();
					List<LineInfo> lineInfos = null;
					try {
						// Parse errors are swallowed, leaving lineInfos null, so they are reported
						// as "no data".
						lineInfos = new Gson().fromJson(json, new TypeToken<List<LineInfo>>() {
						}.getType());
					} catch (Exception e) {}
					if (lineInfos == null || lineInfos.size() == 0) {
						Toast.makeText(context, "未查询到相关数据", Toast.LENGTH_SHORT).show();
						return;
					}
					// The first LineInfo always fills the up list, even when the route has only
					// one direction.
					List<LineStationInfo> listUp = lineInfos.get(0).getStations();
					for (LineStationInfo lineStationInfo : listUp) {
						AlarmGetonInfo alarmInfo = new AlarmGetonInfo();
						alarmInfo.setStationId(lineStationInfo.getStationId());
						alarmInfo.setStationName(lineStationInfo.getStationName());
						alarmInfo.setLineName(lineName);
						alarmInfo.setStationCount(1);
						alarmInfo.setIsUpDown(lineInfos.get(0).getIsUpDown());
						// Gives a 1-based stop number: the third station in the list gets 3.
						alarmInfo.setStationNum(lineInfos.get(0).getStations().indexOf(lineStationInfo) + 1);
						// The orientation is the name of the last station in this direction's
						// list.
						alarmInfo.setOrientationInfo(listUp.get(listUp.size() - 1).getStationName());
						// Each row starts with an all-day window of 00:00 to 23:59, the alarm
						// switched on, and a station distance of 0.5.
						alarmInfo.setStartTime("00:00");
						alarmInfo.setEndTime("23:59");
						alarmInfo.setAlarmSwitch(true);
						alarmInfo.setIsGetonorGetoff(getIntent().getIntExtra("from", 0));
						// The user id is read from the static BaseApplication.mUserModel.
						alarmInfo.setUserID(BaseApplication.mUserModel.getUserId());
						alarmInfo.setStationLat(lineStationInfo.getLat());
						alarmInfo.setStationLng(lineStationInfo.getLng());
						alarmInfo.setStationDistance(0.5);
						alarmInfosUp.add(alarmInfo);
					}

					// With a single direction the radio group stays hidden and only the up list is
					// shown.
					if (lineInfos.size() == 1) {
						findViewById(R.id.linegroup).setVisibility(View.GONE);
					} else {

						findViewById(R.id.linegroup).setVisibility(View.VISIBLE);
						// radio_up, which shows the list from lineInfos[0], takes its label from
						// the first station of lineInfos[1]; radio_down is labelled the other way
						// round.
						String up = lineInfos.get(1).getStations().get(0).getStationName();
						String down = lineInfos.get(0).getStations().get(0).getStationName();
						radio_up.setText(up);
						radio_down.setText(down);

						List<LineStationInfo> listDown = lineInfos.get(1).getStations();
						for (LineStationInfo lineStationInfo : listDown) {
							AlarmGetonInfo alarmInfo = new AlarmGetonInfo();
							alarmInfo.setStationId(lineStationInfo.getStationId());
							alarmInfo.setStationName(lineStationInfo.getStationName());
							alarmInfo.setLineName(lineName);
							alarmInfo.setStationCount(1);
							alarmInfo.setIsUpDown(lineInfos.get(1).getIsUpDown());
							alarmInfo.setStationNum(lineInfos.get(1).getStations().indexOf(lineStationInfo) + 1);
							alarmInfo.setOrientationInfo(listDown.get(listDown.size() - 1).getStationName());
							alarmInfo.setStartTime("00:00");
							alarmInfo.setEndTime("23:59");
							alarmInfo.setAlarmSwitch(true);
							alarmInfo.setIsGetonorGetoff(getIntent().getIntExtra("from", 0));
							alarmInfo.setUserID(BaseApplication.mUserModel.getUserId());
							alarmInfo.setStationLat(lineStationInfo.getLat());
							alarmInfo.setStationLng(lineStationInfo.getLng());
							alarmInfo.setStationDistance(0.5);
							alarmInfosDown.add(alarmInfo);
						}
					}
					// The down list is used only when there are two directions and radio_down is
					// already checked; otherwise the up list is shown.
					AlarmGetonInsertAdapter ad = new AlarmGetonInsertAdapter(lineInfos.size() > 1 && radio_down.isChecked() ? alarmInfosDown : alarmInfosUp,
							AlarmGetonInsertActivity.this, getIntent().getIntExtra("from", 0));
					listview_result.setAdapter(ad);

				}

			}

			@Override
			public void onFailure(HttpException exception, String error) {
				progressBar.setVisibility(View.INVISIBLE);
				showShortToast("网络链接错误");
			}

			@Override
			public void onStart() {
				super.onStart();
				// Before each request, the direction group is hidden, the list is emptied and the
				// spinner is shown.
				findViewById(R.id.linegroup).setVisibility(View.GONE);
				listview_result.setAdapter(null);
				progressBar.setVisibility(View.VISIBLE);
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
		autoCompleteTextView.clearFocus();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_refresh:
			// Only empty text is refused; whitespace-only text passes here and is trimmed to empty
			// in the request.
			if (TextUtils.isEmpty(autoCompleteTextView.getText().toString())) {
				showShortToast("输入框不可为空");
			} else {
				queryStationByLine(autoCompleteTextView.getText().toString());
			}
			break;
		default:
			break;
		}
	}

}
