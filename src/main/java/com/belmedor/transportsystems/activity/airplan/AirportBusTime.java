/*
 * Shows a list loaded from the server's airport bus line endpoint and lets the user reload it by
 * pulling down. onCreate calls initView, which sets up the header bar, registers the refresh
 * listener, shows a progress dialog and sends the first request. On success the "results" array
 * goes into the list adapter; a non-success status or a network failure shows a toast instead.
 * Both callbacks close the progress dialog and end the refresh state. onDestroy nulls the dialog,
 * which is why the callbacks check it for null.
 */
package com.belmedor.transportsystems.activity.airplan;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.belmedor.transportsystems.R;
import com.belmedor.transportsystems.adapter.AirportBusTimeAdapter;
import com.belmedor.transportsystems.base.BaseActivity;
import com.belmedor.transportsystems.util.HttpUtil;
import com.belmedor.transportsystems.util.ServerURL;
import com.belmedor.transportsystems.view.pulltorefresh.PullToRefreshBase;
import com.belmedor.transportsystems.view.pulltorefresh.PullToRefreshListView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 *机场巴士时间表
 */
public class AirportBusTime extends BaseActivity implements View.OnClickListener{

	/**
	 * Created on the first successful response; later responses pass their new array to
	 * datasetChanged instead.
	 */
	AirportBusTimeAdapter mAdapter;
	PullToRefreshListView listView;
	/**
	 * Only the first load shows this dialog; pull-down reloads rely on the list's own refresh
	 * indicator.
	 */
	ProgressDialog progressDialog;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_airport_bus_time);
		initView();
	}
	
	private void initView() {
		TextView title = (TextView)findViewById(R.id.text_content);
		title.setText("班车时间表");
		findViewById(R.id.btnRight).setVisibility(View.GONE);
		Button btnLeft = (Button) findViewById(R.id.btnLeft);
		btnLeft.setVisibility(View.VISIBLE);
		btnLeft.setOnClickListener(this);
		listView = (PullToRefreshListView) findViewById(R.id.listView1);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Pulling down sends the same request again; the indicator keeps spinning until a
				// callback calls onRefreshComplete.
				queryFlightNumberList();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				
			}
		});
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("正在查询，请稍后...");
		// The dialog is shown before the first request so the user sees that loading is in
		// progress.
		progressDialog.show();
		queryFlightNumberList();
	}
	/**
	 * btnLeft点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnLeft:
			finish();
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		// Dismissing here keeps an open dialog from outliving its activity's window; a response
		// that arrives later then finds the field null and skips it.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		progressDialog = null;
		super.onDestroy();
	}
	
	/**
	 * 查询列表
	 */
	
	private void queryFlightNumberList() {
		
		// The request carries no parameters, so every call fetches the full list.
		HttpUtil.post(ServerURL.url_getAirportBusLineList, null, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> response) {
				Log.i("SearchTicketsActivity", response.result);
				if(AirportBusTime.this.progressDialog!=null)
					AirportBusTime.this.progressDialog.dismiss();
				// The refresh ends here, before parsing, so a malformed body still stops the pull
				// indicator.
				listView.onRefreshComplete();
				try {
					JSONObject jsonObject = new JSONObject(response.result);
					// The body must be a JSON object such as {"status":"success","results":[...]};
					// a missing key makes getString or getJSONArray throw, and the catch below
					// handles that.
					if(jsonObject.getString("status").equals("success")) {
							JSONArray jsonArray = jsonObject.getJSONArray("results");
							if( mAdapter == null) {
								mAdapter = new AirportBusTimeAdapter(AirportBusTime.this, jsonArray);
								listView.setAdapter(mAdapter);
							} else {
								mAdapter.datasetChanged(jsonArray);
							}
							listView.setAdapter(new AirportBusTimeAdapter(AirportBusTime.this, jsonArray));
					} else {
						// Any status other than "success" leaves the current list unchanged and
						// only shows a toast.
						showShortToast("error");
					}
				} catch (JSONException e) {
					// A parse error is only printed; by this point the dialog and the refresh
					// state are already closed.
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException exception, String msg) {
				if(AirportBusTime.this.progressDialog!=null)
					AirportBusTime.this.progressDialog.dismiss();
				exception.printStackTrace();
				// The library's failure message is appended so the toast shows the cause.
				showShortToast("网络链接错误"+msg);
				listView.onRefreshComplete();
			}
			
			@Override
			public void onStart() {
				super.onStart();
			}
			
		});
	}
}
