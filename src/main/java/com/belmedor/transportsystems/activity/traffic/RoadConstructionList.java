/*
 * Shows a pull-to-refresh list of road construction entries fetched from the server, and hands the
 * loaded data to RoadConstructionMap. onCreate sets the layout, and initView wires the back and
 * map buttons, installs the refresh listener, shows a progress dialog and makes the first request.
 * The queryData callback stores the parsed array in jsonArray, which both the adapter and onClick
 * read. On both success and failure it dismisses the dialog and ends the refresh animation.
 * onClick passes data to the map screen through the shared AppContext.objMap rather than through
 * the launch call.
 */
package com.belmedor.transportsystems.activity.traffic;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;
import com.belmedor.transportsystems.AppContext;
import com.belmedor.transportsystems.R;
import com.belmedor.transportsystems.adapter.RoadConstructionAdapter;
import com.belmedor.transportsystems.base.BaseActivity;
import com.belmedor.transportsystems.util.HttpUtil;
import com.belmedor.transportsystems.util.ServerURL;
import com.belmedor.transportsystems.view.pulltorefresh.PullToRefreshBase;
import com.belmedor.transportsystems.view.pulltorefresh.PullToRefreshListView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 道路施工
 */
public class RoadConstructionList extends BaseActivity implements View.OnClickListener {

	/**
	 * Created on the first successful response and reused afterwards; later responses go through
	 * datasetChanged so the list keeps the same adapter instance.
	 */
	RoadConstructionAdapter mAdapter;

	/**
	 * The "results" array of the latest parsed response; stays null until a response parses, which
	 * is what the map button checks before opening the map.
	 */
	JSONArray jsonArray;
	//下拉刷新
	PullToRefreshListView listView;
	ProgressDialog progressDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_airport_traffic);
		initView();
	}

	private void initView() {

		((TextView) findViewById(R.id.text_content)).setText("道路施工");

		// 返回键
		Button btnLeft = (Button) findViewById(R.id.btnLeft);
		//地图键
		Button btnRight = (Button) findViewById(R.id.btnRight);

		btnRight.setOnClickListener(this);
		btnRight.setBackgroundResource(R.drawable.btn_map);

		btnLeft.setVisibility(View.VISIBLE);
		btnLeft.setOnClickListener(this);

		listView = (PullToRefreshListView) findViewById(R.id.listView1);

		// Only pulling down reloads; pulling up does nothing, because each request fetches the
		// same batch again.
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				queryData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

			}
		});

		// The dialog appears only for this first load; later refreshes show just the
		// pull-to-refresh indicator.
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("正在加载施工信息……");
		progressDialog.show();

		queryData();
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
			//返回
			case R.id.btnLeft:
				finish();
				break;
			//跳转地图
			case R.id.btnRight:
				if (jsonArray != null) {
					AppContext.objMap.put("roadConstructionArray", jsonArray);
					openActivity(RoadConstructionMap.class);
				} else {
					showShortToast("数据未加载");
				}

				break;

			// A seeMap view carries its row index as its tag; that entry's point is stored
			// together with the whole array so the map gets both the list and the entry to show.
			case R.id.seeMap:
				int position = (Integer) v.getTag();

				try {
					double lng = jsonArray.getJSONObject(position)
							.getDouble("lng");
					double lat = jsonArray.getJSONObject(position).getDouble(
							"lat");

					// GeoPoint takes integer microdegrees, so degrees are scaled by a million and
					// truncated, e.g. lat 31.2345678 becomes 31234567.
					GeoPoint point = new GeoPoint((int) (lat * 1e6),
							(int) (lng * 1e6));

					AppContext.objMap.put("roadConstructionPoint", point);
					AppContext.objMap.put("roadConstructionArray", jsonArray);
					openActivity(RoadConstructionMap.class);
				} catch (JSONException e) {
					e.printStackTrace();
				}

				break;

			default:
				break;
		}
	}
    //获取道路施工数据
	private void queryData() {
		RequestParams params = new RequestParams();
		// Page and row count are fixed at 1 and 10, so every request, refresh included, asks for
		// the same first ten entries.
		params.addBodyParameter("rows", "10");
		params.addBodyParameter("page", "1");
		HttpUtil.post(ServerURL.url_construction, params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LogUtils.i(responseInfo.result);

						if (progressDialog != null) {
							progressDialog.dismiss();
						}

						// Called before parsing so the refresh animation stops even when parsing
						// fails below.
						listView.onRefreshComplete();

						try {

							JSONObject json = new JSONObject(responseInfo.result);
							jsonArray = json.getJSONArray("results");

							if (mAdapter == null) {
								mAdapter = new RoadConstructionAdapter(
										context, jsonArray,
										RoadConstructionList.this);
								listView.setAdapter(mAdapter);
							} else {
								mAdapter.datasetChanged(jsonArray);
							}
						} catch (Exception e) {
							e.printStackTrace();
							// If the body is not JSON or lacks "results", jsonArray keeps its
							// previous value and the list is left as it was.
							showShortToast("数据加载失败，请下拉刷新重试");
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {

						if (progressDialog != null) {
							progressDialog.dismiss();
						}

						listView.onRefreshComplete();
						showShortToast("网络链接错误");
					}
				});
	}
}
