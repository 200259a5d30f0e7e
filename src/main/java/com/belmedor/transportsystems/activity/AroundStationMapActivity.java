/*
 * Takes a station name from the "name" extra, queries matching stations over the network, then
 * marks each one on the map and lists it below. The stations field is replaced only by a non-empty
 * result. Map markers, adapter rows and click positions all index that one list. Tapping a row
 * serializes that station to JSON and passes it to StationResultActivity under "stationinfo".
 */
package com.belmedor.transportsystems.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belmedor.transportsystems.R;
import com.belmedor.transportsystems.adapter.NearStationAdapter;
import com.belmedor.transportsystems.base.BaseActivity;
import com.belmedor.transportsystems.info.StationInfo;
import com.belmedor.transportsystems.interfaces.BusURL;
import com.belmedor.transportsystems.util.HttpUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 名称相符的公交站点：地图上标出，下方列表，点击进入站点详情
 */
public class AroundStationMapActivity extends BaseActivity implements View.OnClickListener {
	private MapView mMapView;
	private ListView listView;
	private List<StationInfo> stations = new ArrayList<StationInfo>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_around_station_map);
		String name = getIntent().getStringExtra("name");
		((TextView) findViewById(R.id.tv_title)).setText(name);
		findViewById(R.id.btn_back).setOnClickListener(this);
		mMapView = (MapView) findViewById(R.id.bmapView);
		mMapView.getController().setZoom(15);
		listView = (ListView) findViewById(R.id.listView);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(AroundStationMapActivity.this, StationResultActivity.class);
				// The station is passed as a Gson JSON string because the extra carries text, not
				// the object itself.
				intent.putExtra("stationinfo", new Gson().toJson(stations.get(position)));
				startActivity(intent);
			}
		});
		queryStations(name);
	}

	/**
	 * 按名称查询站点
	 */
	private void queryStations(String name) {
		BusURL.getStationLikeMore(name, new HttpUtils.ResultCallBack() {
			@Override
			public void onStart() {
			}

			@Override
			public void onSuccess(Object result) {
				List<StationInfo> list = null;
				try {
					// A parse failure is printed and leaves list null, which the check below
					// treats the same as an empty result.
					list = new Gson().fromJson(result.toString(), new TypeToken<List<StationInfo>>() {
					}.getType());
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (list == null || list.isEmpty()) {
					showShortToast("未查询到相关数据");
					return;
				}
				stations = list;
				ItemizedOverlay<OverlayItem> overlay = new ItemizedOverlay<OverlayItem>(
						getResources().getDrawable(R.drawable.iconmarka), mMapView);
				for (StationInfo station : stations) {
					// Latitude and longitude arrive as strings and are converted to microdegrees:
					// "30.5" becomes 30500000. parseDouble throws on text that is not numeric.
					GeoPoint point = new GeoPoint((int) (Double.parseDouble(station.getLat()) * 1E6),
							(int) (Double.parseDouble(station.getLng()) * 1E6));
					overlay.addItem(new OverlayItem(point, station.getStationName(), station.getPassLine()));
				}
				mMapView.getOverlays().add(overlay);
				// The empty check above ensures item 0 exists, so the map centers on the first
				// station.
				mMapView.getController().setCenter(overlay.getItem(0).getPoint());
				mMapView.refresh();
				listView.setAdapter(new NearStationAdapter(AroundStationMapActivity.this, stations));
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				showShortToast("网络链接错误");
			}
		});
	}

	@Override
	protected void onResume() {
		// MapView lifecycle calls are forwarded so the map pauses, resumes and frees its resources
		// along with the activity.
		mMapView.onResume();
		super.onResume();
	}

	@Override
	protected void onPause() {
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		mMapView.destroy();
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_back) {
			finish();
		}
	}
}
