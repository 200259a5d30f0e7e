/*
 * Lets the user pick a place for one end of a transfer search and sends it back by broadcast. Each
 * edit of the text field interrupts the previous worker thread and starts a QueryRunnable. The
 * result is posted to the UI thread, where showQueryResult rebuilds likeStations, the list the
 * TrafficAdapter shows. Picking a list entry, or the location button, passes a TrafficInfo to
 * exit, which broadcasts it tagged with startOrEnd and finishes shortly after. searchThread is
 * shared by the UI thread and the workers, and only the result of the most recent thread is
 * applied.
 */
package com.belmedor.transportsystems.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.torrerio.android.data.GetFeaturesResult;
import com.torrerio.android.maps.Point2D;
import com.torrerio.services.components.commontypes.Feature;
import com.torrerio.services.components.commontypes.Geometry;
import com.belmedor.transportsystems.AppContext;
import com.belmedor.transportsystems.R;
import com.belmedor.transportsystems.base.BaseActivity;
import com.belmedor.transportsystems.info.LonLatInfo;
import com.belmedor.transportsystems.info.TrafficInfo;
import com.belmedor.transportsystems.util.AppUtil;
import com.belmedor.transportsystems.util.Constants;
import com.belmedor.transportsystems.util.CoordinateChange;
import com.belmedor.transportsystems.utils.DataUtil;
import com.belmedor.transportsystems.utils.WGSTOGCJ02;

import java.util.ArrayList;
import java.util.List;

public class TransferChooseActivity extends BaseActivity implements
		View.OnClickListener {

	private Context context;
	private Button btnBack, btnRefresh;
	private EditText editText_place;
	private ListView lvChangeResult;
	private ProgressBar progressBar;
	private QueryRunnable searchThread;
	/**
	 * Read from the intent (0 when absent); it goes into both the broadcast and the map intent so
	 * the receiver knows which end of the trip was chosen.
	 */
	int startOrEnd;

	/**
	 * The adapter and the item click handler both read this list; showQueryResult rebuilds it on
	 * the UI thread.
	 */
	List<TrafficInfo> likeStations = new ArrayList<TrafficInfo>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_transfer_choose);
		context = this;

		getViews();
		init();

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	private void getViews() {
		editText_place = (EditText) findViewById(R.id.editText_place);
		lvChangeResult = (ListView) findViewById(R.id.listView);
		btnBack = (Button) findViewById(R.id.btn_back);
		btnRefresh = (Button) findViewById(R.id.btn_refresh);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
	}

	private void init() {
		// 定位
		findViewById(R.id.btn_locaiton).setOnClickListener(this);

		// 地图
		findViewById(R.id.btn_map).setOnClickListener(this);

		// 注册文本改变事件
		editText_place.addTextChangedListener(new TextChange());

		startOrEnd = getIntent().getIntExtra("startorend", 0);

		btnBack.setOnClickListener(this);

		btnRefresh.setVisibility(View.GONE);

		btnRefresh.setOnClickListener(this);

		// 注册事件
		lvChangeResult.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Guards against a click while the list is being rebuilt or is empty.
				if (likeStations != null && likeStations.size() > 0) {
					exit(likeStations.get(position));
				}

			}
		});
	}

	public void showQueryResult(GetFeaturesResult aResult) {
		// When the network is unavailable, only a toast is shown and the current list is left as
		// it is.
		if (!AppUtil.isNetworkAvailable(context)) {
			showShortToast(getString(R.string.net_error));
		} else {
			likeStations.clear();
			if (aResult != null && aResult.features != null) {

				List<String> tempList = new ArrayList<String>();
				for (int i = 0; i < aResult.features.length; i++) {
					Feature feature = aResult.features[i];
					Geometry geometry = feature.geometry;
					String[] values = feature.fieldValues;

					List<Point2D> pointList = DataUtil
							.getPiontsFromGeometry(geometry);
					// Features are kept only if they have at least one point and a first field
					// value not seen yet. For example, two features both named "A" yield one
					// entry, taken from the first of them, with its first point's x as lng and y
					// as lat.
					if (pointList != null && pointList.size() > 0
							&& !tempList.contains(values[0])) {

						TrafficInfo info = new TrafficInfo();
						tempList.add(values[0]);
						info.setName(values[0]);
						info.setLng(pointList.get(0).x + "");
						info.setLat(pointList.get(0).y + "");
						likeStations.add(info);
					}
				}
				// A new adapter is created on every result to refresh the list.
				lvChangeResult.setAdapter(new TrafficAdapter(context));
			} else {
				Toast.makeText(this, "未匹配出相关数据", Toast.LENGTH_LONG).show();
				lvChangeResult.setAdapter(new TrafficAdapter(context));
			}
		}

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The worker checks its interrupt flag only after its query returns, so the interrupt
		// stops it from posting a result.
		if (searchThread != null) {
			searchThread.interrupt();
			searchThread = null;
		}
	}

	// 发送广播
	private void exit(TrafficInfo info) {

		// The TrafficInfo goes out under the "name" extra, with the fragment tag and the end
		// marker. The delay of 100 ms lets sendBroadcast return before finish.
		Intent intent = new Intent(Constants.updateBroadcast);
		intent.putExtra("fragmenttag", "busChangeFragment");
		intent.putExtra("startorend", this.startOrEnd);
		intent.putExtra("name", info);
		context.sendBroadcast(intent);
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				finish();
			}
		}, 100);

	}

	@Override
	public void onClick(View v) {

		if (v.getId() == R.id.btn_back) {
			finish();
		} else if (v.getId() == R.id.btn_refresh) {

			// Refresh with an empty field only shows a toast; otherwise it runs the same query
			// path as typing.
			if (TextUtils.isEmpty(editText_place.getText().toString())) {
				showShortToast("输入框不可为空");
			} else {
				progressBar.setVisibility(View.VISIBLE);
				// The previous query thread is interrupted, so its stale result is dropped.
				if (searchThread != null) {
					searchThread.interrupt();
				}
				searchThread = new QueryRunnable(editText_place.getText()
						.toString());
				searchThread.start();
			}
		}

		else if (v.getId() == R.id.btn_locaiton) { // 定位功能
			// The fixed id 123 and name mark this as the current position. AppContext.geoPoint is
			// passed through CoordinateChange.baiduChangeGPS and then
			// WGSTOGCJ02.transformaspoint2, and x/y are stored as lng/lat, as for query results.
			TrafficInfo info = new TrafficInfo();
			info.setId(123);
			info.setName("我的位置");

			LonLatInfo lnlat = CoordinateChange
					.baiduChangeGPS(AppContext.geoPoint);

			Point2D point = WGSTOGCJ02.transformaspoint2(lnlat.getLng(),
					lnlat.getLat());

			info.setLng(point.x + "");
			info.setLat(point.y + "");
			exit(info);

		} else if (v.getId() == R.id.btn_map) {

			// Opens the map screen with flag 4 and the same startorend value.
			Intent intent = new Intent(context, MapDisplayActivity.class);
			intent.putExtra("flag", 4);
			intent.putExtra("startorend", this.startOrEnd);
			startActivity(intent);

		}
	}

	// 异步查询
	class QueryRunnable extends Thread {

		String keyword;

		public QueryRunnable(String pString) {
			this.keyword = pString;
		}

		@Override
		public void run() {
			// This blocking query runs off the UI thread. An interrupt does not cut it short; the
			// check below only skips posting the result.
			final GetFeaturesResult result = DataUtil.excute_geoSQL(keyword);
			if (Thread.interrupted()) {
				return;
			}

			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// 只显示最新一次查询的结果
					if (searchThread != QueryRunnable.this) {
						return;
					}
					progressBar.setVisibility(View.INVISIBLE);
					if (result != null) {
						showQueryResult(result);
					} else {
						showShortToast("查询失败");
					}

				}
			});

		}
	}

	/**
	 * 文本改变事件监听
	 */
	class TextChange implements TextWatcher {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Clearing the field hides the refresh button and empties the list by removing its
			// adapter.
			if (TextUtils.isEmpty(s.toString())) {
				btnRefresh.setVisibility(View.GONE);
				lvChangeResult.setAdapter(null);
			} else {
				btnRefresh.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.VISIBLE);
				// Every change of non-empty text starts a new query, and the previous one is
				// interrupted first.
				if (searchThread != null) {
					searchThread.interrupt();
				}
				searchThread = new QueryRunnable(s.toString());
				searchThread.start();
			}

		}
	}

	class TrafficAdapter extends BaseAdapter {

		LayoutInflater inflater;

		public TrafficAdapter(Context context) {
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return likeStations.size() > 0 ? likeStations.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return likeStations.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;
			ViewHolder viewHolder = null;
			if (view == null) {
				view = inflater.inflate(R.layout.adapter_traffic, null);
				viewHolder = new ViewHolder();
				viewHolder.tvTitle = (TextView) view
						.findViewById(R.id.textView1);
				viewHolder.tvMessage = (TextView) view
						.findViewById(R.id.textView2);
				viewHolder.icon = (ImageView) view.findViewById(R.id.image_icon);
				view.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) view.getTag();
			}
			// Each row shows the search icon and the station name; the second text line is hidden.
			viewHolder.icon.setImageResource(R.drawable.icon_search);

			viewHolder.tvTitle.setText(likeStations.get(position).getName());
			viewHolder.tvMessage.setVisibility(View.GONE);
			return view;
		}

		class ViewHolder {
			TextView tvTitle;
			TextView tvMessage;
			public ImageView icon;
			public ImageView imagDelete;
		}
	}
}
