/*
 * Search screen that, after a 500 ms typing pause, fetches all bus lines and keeps those whose
 * name contains the uppercased input. It then starts a background geo query for the same text and
 * appends its point results to the same list. A Handler sequences the steps through message codes
 * 3 (start), 1 (filter lines), 2 (start geo thread) and 4 (merge geo results). Tapping a result
 * records it in the history table if its name is new, broadcasts an update, and opens a line or
 * map screen by the item's type. An empty input shows the history adapter instead.
 */
package com.belmedor.transportsystems.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.google.gson.Gson;
import com.torrerio.android.data.GetFeaturesResult;
import com.torrerio.android.maps.Point2D;
import com.torrerio.services.components.commontypes.Feature;
import com.torrerio.services.components.commontypes.Geometry;
import com.belmedor.transportsystems.R;
import com.belmedor.transportsystems.adapter.HistorySearchInfoAdapter;
import com.belmedor.transportsystems.adapter.SearchResultAdapter;
import com.belmedor.transportsystems.base.BaseActivity;
import com.belmedor.transportsystems.base.BaseApplication;
import com.belmedor.transportsystems.info.PoiInfo;
import com.belmedor.transportsystems.bean.SearchInfo;
import com.belmedor.transportsystems.util.AppUtil;
import com.belmedor.transportsystems.util.Constants;
import com.belmedor.transportsystems.utils.DataUtil;
import com.belmedor.transportsystems.util.HttpUtils;
import com.belmedor.transportsystems.util.ServerURL;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.xutils.ex.DbException;

import org.json.JSONArray;

/**
 * 检索界面
 */
public class SearchActivity extends BaseActivity implements View.OnClickListener {
	private EditText editSearch;
	private Button btnBack, btnRefresh;
	private ListView listview_result;
	private ProgressBar progressBar;

	/**
	 * The only geo query whose result is accepted. Message 4 compares its sender against this
	 * reference to drop stale results.
	 */
	private QueryRunnable searchThread;
	/**
	 * Holds line results (type 0) followed by geo results (type 1). The adapter is bound to this
	 * same list.
	 */
	private List<SearchInfo> resultData = new ArrayList<SearchInfo>();
	private SearchResultAdapter adapter;
	/**
	 * Names already added in the current geo merge. It prevents two features with the same first
	 * field from producing duplicate rows.
	 */
	private List<String> tempList = new ArrayList<String>();
	/**
	 * The latest non-empty input, uppercased. It is used by both the line filter and the geo
	 * query.
	 */
	private String searchText;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		adapter = new SearchResultAdapter(resultData, this.context);
		setContentView(R.layout.activity_search);
		getViews();

		initEvent();
	}

	private void initEvent() {
		btnBack.setOnClickListener(this);
		btnRefresh.setOnClickListener(this);
		btnRefresh.setVisibility(View.GONE);
		editSearch.addTextChangedListener(textWatcher);
		listview_result.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (resultData != null && resultData.size() > 0) {
					SearchInfo searchInfo = resultData.get(position);
					// 判断历史表中是否已存在，不存在则保存历史纪录
					if (!hisrotyIssaved(searchInfo.getName())) {
						try {
							BaseApplication.db.save(searchInfo);
						} catch (DbException e) {
							e.printStackTrace();
						}
						// Broadcast only after a new history row is saved, tagged so receivers can
						// tell it came from the search fragment.
						Intent intent = new Intent(Constants.updateBroadcast);
						intent.putExtra("fragmenttag", "searchFragment");
						context.sendBroadcast(intent);					
					}
					
					Intent intent = new Intent();					
					// Type 0 opens the line's waiting screen with isUpDown 0 and stationNum -1.
					// Type 1 decodes the PoiInfo JSON kept in the name field.
					switch (searchInfo.getType()) {
					case 0:
						intent.putExtra("name", searchInfo.getName());
						intent.putExtra("isUpDown", 0);
						intent.putExtra("stationNum", -1);
						intent.setClass(context, BusWaitActivity.class);						
						break;
					case 1:
						PoiInfo poinfo = new Gson().fromJson(searchInfo.getName(), PoiInfo.class);
						// Names carrying the bus-stop suffix open the surrounding-station map with
						// the suffix stripped and tag 1. Any other place is passed whole as a
						// Serializable to the POI map screen.
						if(poinfo.name.endsWith("(公交站点)")){
							intent.putExtra("name", poinfo.name.replace("(公交站点)", ""));
							intent.putExtra("tag", 1);
							intent.setClass(context, AroundStationMapActivity.class);		
						}else{
							Bundle bundle = new Bundle();					
							bundle.putSerializable("poiinfo", poinfo);
							intent.putExtras(bundle);
							intent.setClass(context, PoiMapSearchActivity.class);							
						}
						break;
					default:
						break;
					}
					
					startActivity(intent);
					finish();
				}

			}
		});
		
		// Until text is typed, the list shows search history instead of the result adapter.
		listview_result.setAdapter(new HistorySearchInfoAdapter(context));
	}
	
	/**
	 * 判断历史纪录是否已保存
	 * 
	 * @param name
	 * @return boolean
	 */
	public boolean hisrotyIssaved(String name){
		List<SearchInfo> list = null;
		try {
			list = BaseApplication.db.selector(SearchInfo.class).where("name", "=", name).findAll();
		} catch (DbException e) {
			e.printStackTrace();
		}
		// A database error leaves list null, which reads as "not saved", so the item is saved
		// again.
		return list != null && list.size() > 0 ? true : false;
	}
		
	
	private void getViews() {
		listview_result = (ListView) findViewById(R.id.listView_result);
		btnBack = (Button) findViewById(R.id.btn_back);
		editSearch = (EditText) findViewById(R.id.et_inputLine);
		btnRefresh = (Button) findViewById(R.id.btn_refresh);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
	}

	@Override
	public void onResume() {
		super.onResume();
		
	}

	/**
	 * 模糊查询
	 */
	class QueryRunnable extends Thread {
		String string;
		GetFeaturesResult result;

		public QueryRunnable(String string) {
			this.string = string;
		}

		@Override
		public void run() {
			GetFeaturesResult queryResult = DataUtil.excute_geoSQL(string);
			// interrupted() tests and clears this thread's flag. A query that was superseded while
			// running is discarded instead of posted.
			if (this.interrupted()) {
				return;
			}
			result = queryResult;
			Message msg = new Message();
			msg.what = 4;
			// The thread sends itself so the handler can check it is still the current
			// searchThread.
			msg.obj = QueryRunnable.this;
			handler.sendMessage(msg);
		}
	}

	/**
	 * 获取所有公交线路
	 */
	protected void queryAllLine() {
		// Any running geo query is cancelled first, because message 2 will start a fresh one for
		// the new text.
		if (searchThread != null) {
			searchThread.interrupt();
			searchThread = null;
		}
		HttpUtils.getSington(context).post(ServerURL.url_getAllLines, null,
				true, new HttpUtils.ResultCallBack() {

					@Override
					public void onSuccess(Object t) {
						System.out.println("全部线路" + t.toString());
						Message msg = new Message();
						msg.what = 1;
						msg.obj = t.toString();
						handler.sendMessage(msg);

					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						// The line list is cleared on failure, but message 2 still runs, so geo
						// results can appear alone.
						resultData.clear();
						handler.sendEmptyMessage(2);
					}

					@Override
					public void onStart() {
						progressBar.setVisibility(View.VISIBLE);
					}
				});

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (searchThread != null) {
			searchThread.interrupt();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		editSearch.clearFocus();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_refresh:
			if(TextUtils.isEmpty(editSearch.getText().toString())){
				showShortToast("输入框不可为空");
				return;
			}
			
			// Bypasses the 500 ms delay and reruns the full search for the last recorded text.
			queryAllLine();
			break;
		default:
			break;
		}
	}

	private TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			String str = s.toString();
			// Without a network, no search is scheduled and the list is left as it is.
			if(!AppUtil.isNetworkAvailable(context)){
				showShortToast(getString(R.string.net_error));
				return;				
			}
			
			if(!TextUtils.isEmpty(str)){
				searchText = str.toUpperCase();
				// Debounce: each edit cancels the pending message 3 and schedules a new one. For
				// example, typing "1", "10" and "101" within 500 ms of each other queries only
				// "101".
				handler.removeMessages(3);
				handler.sendEmptyMessageDelayed(3, 500);
				btnRefresh.setVisibility(View.VISIBLE);
				
			}else{
				btnRefresh.setVisibility(View.GONE);
				// Clearing the input restores the history list and hides the refresh button.
				listview_result.setAdapter(new HistorySearchInfoAdapter(context));
			}
		}
	};
	
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Line names are matched case-sensitively against the uppercased input.
			case 1:
				String str = msg.obj.toString();

				resultData.clear();
				try {
					JSONArray jsonarray = new JSONArray(str);
					for (int i = 0; i < jsonarray.length(); i++) {
						if (jsonarray.getJSONObject(i).getString("line_name").contains(searchText)) {
							SearchInfo info = new SearchInfo();
							info.setType(0);
							info.setName(jsonarray.getJSONObject(i).getString("line_name"));
							resultData.add(info);
						}
						// Keeps matches ordered by name length, so a 2-character "10" comes before
						// a 3-character "101".
						Collections.sort(resultData, new Comparator<SearchInfo>() {
							  @Override
							  public int compare(SearchInfo lhs, SearchInfo rhs) {
							    return lhs.getName().length() - rhs.getName().length();
							  }
							});
					}
				} catch (Exception e) {
					e.printStackTrace();
				}finally{
					// Always starts the geo query, even when the line JSON fails to parse.
					handler.sendEmptyMessage(2);		
				}
				break;
			case 2:
				if(searchThread != null){
					searchThread.interrupt();
				}
				searchThread = new QueryRunnable(searchText);
				searchThread.start();
				break;
			case 3:
				queryAllLine();
				break;
			case 4:
				// Results from a superseded thread are ignored, and the progress bar stays visible
				// for the current query.
				if (msg.obj != searchThread) {
					break;
				}
				progressBar.setVisibility(View.INVISIBLE);
				GetFeaturesResult queryResult = ((QueryRunnable) msg.obj).result;
				System.out.println("模糊匹配:" + new Gson().toJson(queryResult));
				// 保存站点名称

				tempList.clear();
				if (queryResult != null && queryResult.features != null) {
					for (int i = 0; i < queryResult.features.length; i++) {
						Feature feature = queryResult.features[i];
						Geometry geometry = feature.geometry;
						String[] strs = feature.fieldValues;

						List<Point2D> geoPoints = DataUtil.getPiontsFromGeometry(geometry);

						// Each feature needs at least one geometry point and an unseen first field
						// value. strs[0] is used as the name and strs[1] as the address.
						if (geoPoints != null && geoPoints.size() > 0 && !tempList.contains(strs[0])) {
							PoiInfo info = new PoiInfo();
							info.name = strs[0];
							tempList.add(strs[0]);
							if(TextUtils.isEmpty(strs[1])){
								info.address = "未获取详细信息";	
							}else{
								info.address = strs[1];
							}
							// Only the first point of the geometry is kept as the place's
							// location.
							info.point2d = new Point2D(geoPoints.get(0).x, geoPoints.get(0).y);
							
							SearchInfo searchinfo = new SearchInfo();
							searchinfo.setType(1);
							// The PoiInfo is stored as JSON in the name field, which the item
							// click decodes for type 1.
							searchinfo.setName(new Gson().toJson(info));
							resultData.add(searchinfo);
						}
					}

				}
			
				// Results are attached only if the input is still non-empty, so a cleared box
				// keeps showing history.
				if(!TextUtils.isEmpty(editSearch.getText().toString())){
					listview_result.setAdapter(adapter);	
					adapter.notifyDataSetChanged();
					if(resultData.size() < 1){
						showShortToast("未匹配出相关数据");
					}
				}
				
				break;
			default:
				break;
			}
		};
	};

}
