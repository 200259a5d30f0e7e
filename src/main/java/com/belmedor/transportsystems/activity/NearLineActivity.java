/*
 * Lists bus lines near the current position and opens a line's waiting screen when one is tapped.
 * init passes the shared AppContext.geoPoint through CoordinateChange.baiduChangeGPS and queries
 * the server at once. The same conversion and query run again when the user taps the error or
 * empty layout of the MultiStateView. The query callback moves that view through LOADING and then
 * to ERROR, EMPTY or CONTENT, and on content it replaces nearLineInfoList and binds a new
 * NearLineAdapter to it. The item click handler reads that same list by position, so the list and
 * the adapter must stay built from the same rows.
 */
package com.belmedor.transportsystems.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torrerio.android.maps.Point2D;
import com.belmedor.transportsystems.AppContext;
import com.belmedor.transportsystems.R;
import com.belmedor.transportsystems.adapter.NearLineAdapter;
import com.belmedor.transportsystems.base.BaseActivity;
import com.belmedor.transportsystems.info.LonLatInfo;
import com.belmedor.transportsystems.info.NearLineInfo;
import com.belmedor.transportsystems.util.CoordinateChange;
import com.belmedor.transportsystems.util.HttpUtils;
import com.belmedor.transportsystems.util.ServerURL;
import com.belmedor.transportsystems.view.MultiStateView;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

/**
 * 附近线路列表
 */
public class NearLineActivity extends BaseActivity implements View.OnClickListener {
	private Context context;
	private ListView listview_result;
    Button btnBack;

	private NearLineAdapter busWaitNearAdapter;
	/**
	 * Starts empty and is replaced as a whole by each successful parse; item clicks index into it.
	 */
	private List<NearLineInfo> nearLineInfoList = new ArrayList<NearLineInfo>();

	private MultiStateView mMultiStateView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.activity_near_line);
		// Must run before init, which uses btnBack and listview_result.
		getViews();
		init();
	}

	private void init() {
        btnBack.setOnClickListener(this);

		mMultiStateView = (MultiStateView) findViewById(R.id.multiStateView);
		// Tapping either the error or the empty layout retries the query from the current
		// position.
		mMultiStateView.getView(MultiStateView.ViewState.ERROR).setOnClickListener(layoutClick);
		mMultiStateView.getView(MultiStateView.ViewState.EMPTY).setOnClickListener(layoutClick);
		listview_result.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view,
					int position, long id) {

				// The row position indexes straight into the list that backs the adapter.
				NearLineInfo nearLineInfo = nearLineInfoList.get(position);
                Bundle bundle = new Bundle();
                bundle.putString("name",nearLineInfo.getLineName());
                bundle.putInt("isUpDown", nearLineInfo.getIsUpDown());
                bundle.putInt("stationNum", -1);
				openActivity(BusWaitActivity.class, bundle);
			}
		});
		LonLatInfo lnlat = CoordinateChange.baiduChangeGPS(AppContext.geoPoint);
		// Longitude goes into x and latitude into y; queryNearLine sends x as "lng" and y as
		// "lat".
		Point2D geoPointWGS84 = new Point2D(lnlat.getLng(),	lnlat.getLat());
		queryNearLine(geoPointWGS84);
	}

	/**
	 * Retry handler that recomputes the position on each tap, so a changed AppContext.geoPoint is
	 * picked up.
	 */
	View.OnClickListener layoutClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			LonLatInfo lnlat = CoordinateChange.baiduChangeGPS(AppContext.geoPoint);
			Point2D geoPointWGS84 = new Point2D(lnlat.getLng(), lnlat.getLat());
			queryNearLine(geoPointWGS84);
		}
	};

	// 获取控件
	private void getViews() {
		listview_result = (ListView) findViewById(R.id.listView_result);
		btnBack = (Button)findViewById(R.id.btn_back);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * 查询最近线路
	 * @param point
	 */
	protected void queryNearLine(Point2D point) {
		// Coordinates are sent as decimal strings, for example x 116.4 becomes "116.4".
		AjaxParams params = new AjaxParams();
		params.put("lng", String.valueOf(point.x));
		params.put("lat", String.valueOf(point.y));
		params.put("length", "800");// 查询范围
		HttpUtils.getSington(context).post(ServerURL.url_getNearLine, params,
				true, new HttpUtils.ResultCallBack() {
					@Override
					public void onSuccess(Object t) {
						String json = t.toString();

						try {
							// Gson reads the body as a JSON array of NearLineInfo; if parsing
							// throws, the assignment never completes, so the list keeps its
							// previous rows while the view shows the error state.
							nearLineInfoList = new Gson().fromJson(json,
									new TypeToken<List<NearLineInfo>>() {
									}.getType());
						} catch (Exception e) {
							e.printStackTrace();
							mMultiStateView.setViewState(MultiStateView.ViewState.ERROR);
							return;
						}

						// A null parse result is swapped for an empty list, so the size test below
						// and later item clicks never meet null.
						if (nearLineInfoList == null) {
							nearLineInfoList = new ArrayList<NearLineInfo>();
						}
						if (nearLineInfoList.size() < 1) {
							// The empty layout is clickable and retries the query.
							mMultiStateView.setViewState(MultiStateView.ViewState.EMPTY);
						} else {
							mMultiStateView
									.setViewState(MultiStateView.ViewState.CONTENT);
							// A new adapter is built over the new list each time, keeping adapter
							// rows and nearLineInfoList the same objects.
							busWaitNearAdapter = new NearLineAdapter(context,
									nearLineInfoList);
							listview_result.setAdapter(busWaitNearAdapter);
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						// Network failures show the same error layout as parse failures, and both
						// retry the query on tap.
						mMultiStateView.setViewState(MultiStateView.ViewState.ERROR);
					}

					@Override
					public void onStart() {
						// Fires before the request is sent, so the loading state covers the whole
						// wait.
						mMultiStateView.setViewState(MultiStateView.ViewState.LOADING);
					}
				});

	}

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_back:
                finish();
                break;
        }
    }
}
