/*
 * Lets the user search for a place by typing and stores the chosen result as the home or company
 * common address. Each non-empty edit or refresh tap runs DataUtil.excute_geoSQL on a new thread
 * and posts the result back to the UI thread, where a result is dropped if the input has changed
 * since. Features are de-duplicated by name into likeStations, which backs the inner adapter.
 * Picking an item saves it to the FinalDb history unless that name is already stored, writes it as
 * JSON under a key chosen by the commonaddress extra, broadcasts the change and closes 100 ms
 * later.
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

import com.google.gson.Gson;
import com.torrerio.android.data.GetFeaturesResult;
import com.torrerio.android.maps.Point2D;
import com.torrerio.services.components.commontypes.Feature;
import com.torrerio.services.components.commontypes.Geometry;
import com.belmedor.transportsystems.R;
import com.belmedor.transportsystems.base.BaseActivity;
import com.belmedor.transportsystems.info.TrafficInfo;
import com.belmedor.transportsystems.util.AppUtil;
import com.belmedor.transportsystems.util.Constants;
import com.belmedor.transportsystems.utils.DataUtil;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalDb;

public class SetCommenAddressActivity extends BaseActivity implements View.OnClickListener {

	private EditText editText_place;
	private ListView lvChangeResult;
	private Button btnBack,btnRefresh;
	private ProgressBar progressBar;
	private Context context;
	/**
	 * Filled only on the UI thread in showQueryResult and read by TrafficAdapter and the item
	 * click handler.
	 */
	List<TrafficInfo> likeStations = new ArrayList<TrafficInfo>();
	/**
	 * 0 selects the "home" key and 1 "company"; any other value saves nothing but still
	 * broadcasts.
	 */
	int commonaddress;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setcommenaddress);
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
		btnRefresh =(Button) findViewById(R.id.btn_refresh);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
	}

	private void init() {
		editText_place.addTextChangedListener(new TextChange());
		// A missing extra defaults to 0, so the choice is saved as home.
		commonaddress=getIntent().getIntExtra("commonaddress", 0);
		btnBack.setOnClickListener(this);
		// Refresh stays hidden until the field has text.
		btnRefresh.setVisibility(View.GONE);
		btnRefresh.setOnClickListener(this);
		lvChangeResult.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (likeStations == null || likeStations.size() <= 0)
					return;
				// History is de-duplicated by name, so picking the same place twice stores one
				// row.
				if (!historyIssaved(likeStations.get(position).getName())) {
					FinalDb.create(context).save(likeStations.get(position));
				}
				exit(likeStations.get(position));
				
			}
		});
	}
	
	private boolean historyIssaved(String name) {
		// 转义单引号，避免拼接到查询条件中出错
		String safeName = name == null ? null : name.replace("'", "''");
		List<TrafficInfo> list = FinalDb.create(context).findAllByWhere(TrafficInfo.class, "name = '" + safeName+"'");
		return list.size() > 0;
	}
	
	public void showQueryResult(GetFeaturesResult data) {

		// Network availability is checked first, so offline the data is ignored and only the error
		// toast shows.
		if (!AppUtil.isNetworkAvailable(context)) {
			showShortToast(getString(R.string.net_error));
		} else if (data != null&& data.features != null) {
			likeStations.clear();
			List<String> tempList = new ArrayList<String>();
			// Features with no points, or with a first field already seen, are skipped; e.g. two
			// features both named "A" keep only the first. The first point's x becomes lng and y
			// becomes lat, stored as strings.
			for (int i = 0; i < data.features.length; i++) {
				Feature feature = data.features[i];
				Geometry geometry = feature.geometry;
				String[] fieldValues = feature.fieldValues;
				List<Point2D> geoPoints = DataUtil.getPiontsFromGeometry(geometry);
				if (geoPoints==null||geoPoints.size()<=0||tempList.contains(fieldValues[0]))continue;
				TrafficInfo info = new TrafficInfo();
				tempList.add(fieldValues[0]);
				info.setName(fieldValues[0]);
				info.setLng(geoPoints.get(0).x + "");
				info.setLat(geoPoints.get(0).y + "");
				likeStations.add(info);
			}
			// A fresh adapter is set on each result; it reads likeStations directly.
			TrafficAdapter adapter = new TrafficAdapter(context);
			lvChangeResult.setAdapter(adapter);

		} else {
			// Shown when data or its features array is null; an empty array instead leaves an
			// empty list.
			Toast.makeText(this, "查询结果为空!", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}
	class TrafficAdapter extends BaseAdapter {
		LayoutInflater inflater;
		
		public TrafficAdapter(Context context) {
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		@Override
		public int getCount() {
			// Equivalent to likeStations.size(), since the size is never negative.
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
			ViewHolder holder = null;
			if (view == null) {
				view = inflater.inflate(R.layout.adapter_traffic, null);
				holder = new ViewHolder();
				holder.tvTitle = (TextView) view.findViewById(R.id.textView1);
				holder.tvMessage = (TextView) view.findViewById(R.id.textView2);
				holder.icon = (ImageView) view.findViewById(R.id.image_icon);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			holder.icon.setImageResource(R.drawable.icon_search);
			holder.tvTitle.setText(likeStations.get(position).getName());
			holder.tvMessage.setVisibility(View.GONE);
			return view;
		}
		class ViewHolder {
			TextView tvTitle;
			TextView tvMessage;
			public ImageView icon;
			public ImageView imagDelete;
		}
	}
	
	private void exit(TrafficInfo tmpInfo){
		switch (commonaddress) {
		case 0:
			// The whole TrafficInfo is serialized with Gson and handed to crm.saveData under the
			// chosen key.
			crm.saveData("home", new Gson().toJson(tmpInfo));
			break;
		case 1:
			crm.saveData("company", new Gson().toJson(tmpInfo));
			break;
		}
		// 广播通知常用地址已更新
		Intent intent =new Intent(Constants.setCommonAddressBroadcast);
		intent.putExtra("commonaddress", commonaddress);
		context.sendBroadcast(intent);
		// The activity closes 100 ms after the broadcast is sent.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				finish();
			}
		}, 100);
	}
	class TextChange implements TextWatcher{
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}
		
		/**
		 * Each non-empty edit starts its own query thread. Only a result whose text still matches
		 * the input fills the list.
		 */
		@Override
		public void afterTextChanged(Editable s) {
			// Clearing the field only hides refresh; no query runs and the list keeps its last
			// results.
			if (TextUtils.isEmpty(s.toString())){
				btnRefresh.setVisibility(View.GONE);
			}else{
				btnRefresh.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.VISIBLE);
				new Thread(new QueryRunnable(s.toString())).start();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_refresh:
			if (TextUtils.isEmpty(editText_place.getText().toString())){
				showShortToast("输入框不可为空");
				return;
			}
			progressBar.setVisibility(View.VISIBLE);
			new Thread(new QueryRunnable(editText_place.getText().toString())).start();
			break;
		}
	}
	class QueryRunnable implements Runnable {
		/**
		 * The text this query was started for, compared with the live input when the result comes
		 * back.
		 */
		String string;
		public QueryRunnable(String string) {
			this.string = string;
		}
		@Override
		public void run() {
			// Runs on the worker thread, keeping the query off the UI thread; only the UI work is
			// posted back.
			final GetFeaturesResult queryResult = DataUtil.excute_geoSQL(string);
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// The progress bar is hidden for every result, including ones discarded as
					// stale.
					progressBar.setVisibility(View.INVISIBLE);
					// Example: typing "a" then "ab" starts two queries; if the "a" result arrives
					// while the field reads "ab", it is dropped.
					if (!string.equals(editText_place.getText().toString())) {
						return;
					}
					if (queryResult != null) {
						showQueryResult(queryResult);
					} else {
						// A null query result shows a failure toast and leaves the list unchanged.
						showShortToast("查询失败");
					}
				}
			});
		}
	}
}
