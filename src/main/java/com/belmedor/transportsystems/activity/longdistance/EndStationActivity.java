/*
 * Lets the user pick an arrival station and returns it to the caller. On open, the list shows
 * stations saved in the local database. Typing and then pressing search, or the keyboard's search
 * action, posts the text to the server and shows the matching rows. Tapping a row finishes with
 * result code 100 and the name in the "endstation" extra. While `jsonArray` is still null, taps
 * index `defaultList`; after the first non-empty server reply they index `jsonArray`, and names
 * picked from server rows are saved to the database for next time.
 */
package com.belmedor.transportsystems.activity.longdistance;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.belmedor.transportsystems.R;
import com.belmedor.transportsystems.adapter.EndStationAdapter;
import com.belmedor.transportsystems.base.BaseActivity;
import com.belmedor.transportsystems.info.QueryHistoryEntity;
import com.belmedor.transportsystems.info.StationEntity;
import com.belmedor.transportsystems.util.AppUtil;
import com.belmedor.transportsystems.util.HttpUtil;
import com.belmedor.transportsystems.util.ServerURL;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EndStationActivity extends BaseActivity implements View.OnClickListener {

	private static final String TAG = "EndStationActivity";
	/**
	 * Search box; its current text is compared against each reply so that late answers are
	 * dropped.
	 */
	private AutoCompleteTextView queryStation_et;
	private EndStationAdapter gridViewAdapter;
	/**
	 * Rows from the most recent non-empty server reply. Null until the first one arrives, which is
	 * what switches item clicks away from the saved stations.
	 */
	private JSONArray jsonArray;
	private ProgressDialog progressDialog;
	private ListView listView;
	Button deleteBtn;
	DbUtils finalDb;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_end_station);
		initView();
	}

	private void initView() {
		// Opens the local database that holds saved `StationEntity` rows; `initDefaultData`,
		// `isSaved` and the item click all use it.
		finalDb = DbUtils.create(this);
		Button btnLeft = (Button) findViewById(R.id.btnLeft);
		btnLeft.setOnClickListener(this);
		btnLeft.setVisibility(View.VISIBLE);
		TextView titleTV = (TextView) findViewById(R.id.text_content);
		titleTV.setText("到达车站");
		findViewById(R.id.btnRight).setVisibility(View.GONE);
		findViewById(R.id.endstation_Search).setOnClickListener(
				EndStationActivity.this);
		queryStation_et = (AutoCompleteTextView) findViewById(R.id.query_et);
		deleteBtn = (Button) findViewById(R.id.delete_btn);
		handleACET(queryStation_et,this,0,getClass().getName(),deleteBtn);
		// An optional "default" extra pre-fills the box, and the cursor is moved to the end so
		// typing appends to it.
		String defaultStation = getIntent().getStringExtra("default");
		if (defaultStation != null) {
			queryStation_et.setText(defaultStation);
			Editable etext = queryStation_et.getText();
			if (etext instanceof Spannable) {
				Spannable spanText = (Spannable)etext;
			    Selection.setSelection(spanText, etext.length());
			}
		}
		queryStation_et.setImeOptions(EditorInfo.IME_ACTION_SEARCH); 
		// Handles every editor action, not just search, and returns true so the keyboard does not
		// run its own action. The query runs with the progress dialog, then the text is saved to
		// history.
		queryStation_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				queryStation(queryStation_et.getText().toString(), true);// 查询并弹出进度条
				QueryHistoryEntity queryEntity = new QueryHistoryEntity(getClass().getName(), queryStation_et.getText().toString());
				AppUtil.saveQueryHistory(EndStationActivity.this, queryEntity);
				return true;
			}
		});
		listView = (ListView) findViewById(R.id.listview);
		listView.setOnItemClickListener(onItemClickListener);
		// Must run after `listView` is assigned, since it may set an adapter on it.
		initDefaultData();
	}
	
	/**
	 * Loads all saved stations. An adapter is set only if at least one exists. A `DbException` is
	 * only printed, leaving the list empty.
	 */
	private void initDefaultData(){
		try {
			defaultList = finalDb.findAll(Selector.from(StationEntity.class));
			if (defaultList != null && defaultList.size()!=0) {
				listView.setAdapter(new EndStationAdapter(context, defaultList));
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Saved stations in database order; row positions in the default adapter index into it.
	 */
	List<StationEntity> defaultList = new ArrayList<StationEntity>();

	/**
	 * Posts `q` as the "q" body parameter. `isShowProgress` false gives a silent lookup, as the
	 * text watcher does. The reply is handled asynchronously in the callback.
	 */
	private void queryStation(final String q,boolean isShowProgress) {		
		// A dialog is built even when not shown, so the callbacks can always call dismiss on it.
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("正在查询，请稍后...");
		if(isShowProgress){
			progressDialog.show();
		}
		String timeSign = String.valueOf(new Date().getTime());
		// 添加参数
		RequestParams params = new RequestParams();

		Log.i(TAG, "--"+q);
		params.addBodyParameter("q", q);
		HttpUtil.post(ServerURL.url_endStation, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.i("SearchTicketsActivity", responseInfo.result);
						if (progressDialog != null) {
							progressDialog.dismiss();
						}
						// Replies for text the user has since changed are ignored, so an older,
						// slower request cannot overwrite newer results. The dialog is dismissed
						// before this check either way.
						if (!q.equals(queryStation_et.getText().toString())) {
							return;
						}
						try {
							JSONObject jsonObject = new JSONObject(
									responseInfo.result);
							// Only "error" equal to "0" is treated as success; any other value
							// shows a toast. A missing key or bad JSON falls to the catch and
							// shows a different toast.
							if (jsonObject.getString("error").equals("0")) {
								JSONArray results = jsonObject.getJSONArray("results");

								if (results != null&&results.length()!=0) {
									// Kept only when shown, so item clicks index the rows on
									// screen; until then they fall back to the saved stations.
									jsonArray = results;
									// The adapter is created on the first result and only
									// refreshed afterwards, so the list keeps one adapter
									// instance.
									if (gridViewAdapter == null) {
										gridViewAdapter = new EndStationAdapter(
												EndStationActivity.this,
												jsonArray);
										listView.setAdapter(gridViewAdapter);
									} else {
										gridViewAdapter
												.datasetChanged(jsonArray);
										gridViewAdapter.notifyDataSetChanged();
									}
								} else {
									// An empty or missing result leaves both the list and
									// `jsonArray` as they were and only shows a notice with a
									// do-nothing button.
									AlertDialog.Builder dialog = new AlertDialog.Builder(EndStationActivity.this.context);
									dialog.setTitle("提示");
									dialog.setMessage("此站点暂时无票，请前往其他站点");
									dialog.setNeutralButton("确定", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialogInterface, int i) {}
									});
									dialog.show();
								}
							} else {
								showCustomToast("后台系统异常");
							}
						} catch (Exception e) {
							e.printStackTrace();
							showCustomToast("服务器数据异常");
						}
					}

					@Override
					public void onFailure(HttpException exception, String msg) {
						if (progressDialog != null) {
							progressDialog.dismiss();
						}
						showShortToast("网络链接错误");
					}

					@Override
					public void onStart() {
						super.onStart();
					}
				});
	}

	/**
	 * 点击事件
	 */
	AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent data = new Intent();

			// The saved-station path is used only before any server result has been shown.
			if (jsonArray == null && defaultList.size() > 0) {
				data.putExtra("endstation", defaultList.get(position).station);
			
			} else {
				try {
					data.putExtra("endstation",
							jsonArray.getJSONObject(position).getString("mc"));
					// The name is saved only if no row with the same station column exists yet. A
					// JSON or database error is printed, and the activity still finishes with
					// whatever extra was set.
					StationEntity stationEntity = new StationEntity(jsonArray.getJSONObject(position).getString("mc"));
					if (!isSaved(stationEntity.station)) {
						finalDb.save(stationEntity);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (DbException e) {
					e.printStackTrace();
				}
			}
			// The caller reads code 100 and the "endstation" extra.
			setResult(100, data);
			EndStationActivity.this.finish();
		}
	};

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		/** 查询按钮 */
		case R.id.endstation_Search:
			// The search button saves history first, hides the keyboard, then queries with the
			// progress dialog.
			QueryHistoryEntity queryEntity = new QueryHistoryEntity(getClass().getName(), queryStation_et.getText().toString());
			AppUtil.saveQueryHistory(EndStationActivity.this, queryEntity);
			AppUtil.closeSoftInput(EndStationActivity.this);
			queryStation(queryStation_et.getText().toString(),true);// 查询并弹出进度条
			break;

		case R.id.btnLeft:
			finish();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Returns true when any saved row has this exact station name. On a lookup error it returns
	 * false, so the caller goes on to save.
	 */
	private boolean isSaved(String name){
		List<StationEntity> list;
		try {
			list = finalDb.findAll(Selector.from(StationEntity.class).where("station", "=", name));
			if (list != null && list.size()>0) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return false;
	}
	
	TextWatcher watcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
								  int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
									  int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Each non-empty edit fires a silent query. Rapid typing sends one request per change,
			// and the text check in `onSuccess` keeps only the reply matching the final text.
			if (s.length()>0) {
				queryStation(s.toString(),false);
			}
			// The delete button is shown only while there is text to clear.
			if (s.length()>0) {
				deleteBtn.setVisibility(View.VISIBLE);
			}else {
				deleteBtn.setVisibility(View.GONE);
			}
		}
	};
}
