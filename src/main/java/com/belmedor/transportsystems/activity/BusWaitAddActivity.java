/*
 * Lets the user type a bus line name, offers matching line names from the server in a drop-down,
 * and then loads the chosen line's stations into a list. Each edit of the input reaches
 * queryLikeLine through the TextWatcher, which posts the text and rebuilds the suggestion adapter
 * from the reply. Picking a suggestion or pressing refresh calls queryStationByLine, which parses
 * the reply into lineInfos and builds busWaitAddAdapter for one direction. The radio group then
 * switches that adapter between lineInfos entries 0 and 1, so it reads both fields as filled by
 * the last station query.
 */
package com.belmedor.transportsystems.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.belmedor.transportsystems.R;
import com.belmedor.transportsystems.adapter.BusWaitAddAdapter;
import com.belmedor.transportsystems.adapter.MyArrayAdapter;
import com.belmedor.transportsystems.base.BaseActivity;
import com.belmedor.transportsystems.info.LineInfo;
import com.belmedor.transportsystems.util.AppUtil;
import com.belmedor.transportsystems.util.HttpUtil;
import com.belmedor.transportsystems.util.ServerURL;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class BusWaitAddActivity extends BaseActivity implements View.OnClickListener {

	private RadioGroup radiogroup;
	private RadioButton radio_up, radio_down;
	private ListView listview_result;
	private BusWaitAddAdapter busWaitAddAdapter;
	/**
	 * One entry per direction from the last station query that returned stations; the radio
	 * listener reads entries 0 and 1.
	 */
	private List<LineInfo> lineInfos;
	private Context context;
	private ProgressBar progressBar;
	Button btnBack, btnRefresh;
	ProgressDialog progressDialog;
	AutoCompleteTextView autoCompleteTextView;
	private MyArrayAdapter<String> myArrayAdapter;
	/**
	 * Suggestions from the last reply. Besides filling the drop-down, it stops a new request when
	 * the text equals a listed name, as happens when picking a suggestion writes it into the box.
	 */
	private List<String> downListDate = new ArrayList<String>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.activity_buswait_add);
		// getViews must run first, because init attaches listeners to the views it looks up.
		getViews();
		init();
	}

	private void init() {
		progressDialog = new ProgressDialog(context);
		btnBack.setOnClickListener(this);
		btnRefresh.setOnClickListener(this);
		radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// radio_up always selects lineInfos entry 0 and radio_down entry 1; the adapter is
				// updated in place rather than rebuilt.
				switch (checkedId) {
				case R.id.radio_up:
					busWaitAddAdapter.setLineInfo(lineInfos.get(0));
					break;
				case R.id.radio_down:
					busWaitAddAdapter.setLineInfo(lineInfos.get(1));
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
				AppUtil.closeSoftInput(context);
				// The picked suggestion text is the line name sent to the station query.
				queryStationByLine(myArrayAdapter.getItem(position));
			}
		});

	}

	private void getViews() {
		radiogroup = (RadioGroup) findViewById(R.id.radioGroup1);
		radio_up = (RadioButton) findViewById(R.id.radio_up);
		radio_down = (RadioButton) findViewById(R.id.radio_down);
		listview_result = (ListView) findViewById(R.id.listView_result);
		btnBack = (Button) findViewById(R.id.btn_back);
		autoCompleteTextView = (AutoCompleteTextView) findViewById(R.id.et_inputLine);
		btnRefresh = (Button) findViewById(R.id.btn_refresh);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);

	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	private TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Runs on every edit; queryLikeLine itself drops empty text and names already in the
			// list.
			queryLikeLine(s.toString());
		}

	};

	protected void queryLikeLine(final String lineName) {
		if (downListDate.contains(lineName) || TextUtils.isEmpty(lineName)) {
			return;
		}
		RequestParams params = new RequestParams();
		params.addBodyParameter("lineName", lineName);
		HttpUtil.post(ServerURL.url_getLineLike, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;
				if (result != null && result.length() > 0) {
					try {
						// The old suggestions are cleared only once a non-empty body arrives, so a
						// failed or empty reply leaves them in place.
						downListDate.clear();
						JSONArray jsonArray = new JSONArray(result);
						for (int i = 0; i < jsonArray.length(); i++) {
							String line = jsonArray.getJSONObject(i).getString("line_name");
							downListDate.add(line);
						}
						// Move an exact match to the top, then its "B" variant next to it
						boolean totalEquals = false;
						// A lower-case "b" is upper-cased so typed "12b" becomes "12B" and can
						// equal the entry "12B路" once "路" is stripped; that entry then swaps
						// places with whatever was at index 0.
						String tmpLine = lineName.contains("b") ? lineName.replace("b", "B") : lineName;
						for (String line : downListDate) {
							if (line.replace("路", "").equals(tmpLine)) {
								int index = downListDate.indexOf(line);
								String first = downListDate.get(0);
								downListDate.set(0, line);
								downListDate.set(index, first);
								totalEquals = true;
								break;
							}
						}
						// Second pass moves the "B" variant of the typed text forward. For
						// example, typing "12" matches "12B路", because removing "B" and "路" leaves
						// "12". It goes to index 1 when an exact match already holds index 0,
						// otherwise to index 0. This pass compares with lineName, not tmpLine.
						for (String line : downListDate) {
							if (line.contains("B")&line.replace("B", "").replace("路", "").equals(lineName)) {
								if (totalEquals) {
									int index = downListDate.indexOf(line);
									String second = downListDate.get(1);
									downListDate.set(1, line);
									downListDate.set(index, second);
									break;
								} else {
									int index = downListDate.indexOf(line);
									String first = downListDate.get(0);
									downListDate.set(0, line);
									downListDate.set(index, first);
									break;
								}
							}
							
						}
						// A new adapter is built for each reply, and showDropDown opens the list
						// at once instead of waiting for more typing.
						myArrayAdapter = new MyArrayAdapter<String>(BusWaitAddActivity.this,
								android.R.layout.simple_spinner_dropdown_item, downListDate);
						autoCompleteTextView.setAdapter(myArrayAdapter);
						autoCompleteTextView.showDropDown();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// On failure the drop-down keeps its previous suggestions.
				showShortToast("网络链接错误");
			}
		});
	}

	protected void queryStationByLine(final String lineName) {
		RequestParams params = new RequestParams();
		// Only the request parameter is trimmed; the untrimmed lineName is what is later passed to
		// BusWaitAddAdapter.
		params.addBodyParameter("lineName", lineName.trim());
		HttpUtil.post(ServerURL.url_getLineAll, params, new RequestCallBack<String>() {
			@Override
			public void onStart() {
				super.onStart();
				// The direction buttons and the old station list are removed before the request,
				// so a previous line is not shown while loading.
				findViewById(R.id.linegroup).setVisibility(View.GONE);
				listview_result.setAdapter(null);
				progressBar.setVisibility(View.VISIBLE);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				progressBar.setVisibility(View.INVISIBLE);
				String result = responseInfo.result;
				if (result != null && result.length() > 0) {
					try {
						JSONArray jsonArray = new JSONArray(result);
						// An empty JSON array is treated like a line with no stations, so the
						// "no data" toast is shown.
						if (jsonArray.length() > 0 && jsonArray.getJSONObject(0).getString("stations").length() > 0) {
							// Gson parses the whole reply into a list of LineInfo, one element per
							// direction.
							lineInfos = new Gson().fromJson(result, new TypeToken<List<LineInfo>>() {
							}.getType());
							if (lineInfos != null && lineInfos.size() != 0) {
								// A single-direction line hides the radio group. Two or more
								// directions show it and label the buttons.
								if (lineInfos.size() == 1) {
									findViewById(R.id.linegroup).setVisibility(View.GONE);
								} else {
									findViewById(R.id.linegroup).setVisibility(View.VISIBLE);
									// The labels are crosswise to the listener's indices: radio_up
									// shows the first station of entry 1 but selects entry 0, and
									// radio_down the reverse.
									String stationup = lineInfos.get(1).getStations().get(0).getStationName();
									String stationdown = lineInfos.get(0).getStations().get(0).getStationName();
									radio_up.setText(stationup);
									radio_down.setText(stationdown);
								}
								// The list starts on the direction of the checked button, or on
								// direction 0 when the line has only one.
								busWaitAddAdapter = new BusWaitAddAdapter(lineInfos.get(lineInfos.size() > 1 && radio_down.isChecked() ? 1 : 0), lineName, BusWaitAddActivity.this);
								listview_result.setAdapter(busWaitAddAdapter);
							} else {
								Toast.makeText(context, "未查询到相关数据", Toast.LENGTH_SHORT).show();
							}
						} else {
							Toast.makeText(context, "未查询到相关数据", Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						// A malformed reply is only printed; the progress bar was already hidden
						// above and the list stays empty.
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				showShortToast("网络链接错误");
				// Failure resets the screen the same way onStart does and also stops the progress
				// bar.
				findViewById(R.id.linegroup).setVisibility(View.GONE);
				listview_result.setAdapter(null);
				progressBar.setVisibility(View.INVISIBLE);
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Focus is cleared from the input when the screen is paused.
		autoCompleteTextView.clearFocus();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_refresh:
			// An empty box gives a toast and sends nothing. Otherwise the keyboard is closed and
			// the box text is queried exactly like a picked suggestion.
			if (TextUtils.isEmpty(autoCompleteTextView.getText().toString())) {
				showShortToast("输入框不可为空");
				break;
			}
			AppUtil.closeSoftInput(this);
			queryStationByLine(autoCompleteTextView.getText().toString());
			break;
		default:
			break;
		}

	}
}
