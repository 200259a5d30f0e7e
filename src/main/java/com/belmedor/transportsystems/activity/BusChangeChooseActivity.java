/*
 * Lets the user pick a place for the bus-change screen by typing a name, choosing a saved history
 * entry, taking the current location or opening the map. Each text change sends a suggestion
 * search through MKSearch, and SearchListener fills the list with the returned keys or falls back
 * to the history adapter when nothing comes back. likeStartStationDate is shared by the listener,
 * the text watcher and the item-click handler, so a click only acts while it holds suggestions. A
 * chosen place is turned into MKPlanNode JSON, stored once in the local database and broadcast
 * with startOrEnd before the activity finishes.
 */
package com.belmedor.transportsystems.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKBusLineResult;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKPlanNode;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.mapapi.search.MKSearchListener;
import com.baidu.mapapi.search.MKShareUrlResult;
import com.baidu.mapapi.search.MKSuggestionInfo;
import com.baidu.mapapi.search.MKSuggestionResult;
import com.baidu.mapapi.search.MKTransitRouteResult;
import com.baidu.mapapi.search.MKWalkingRouteResult;
import com.google.gson.Gson;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.belmedor.transportsystems.AppContext;
import com.belmedor.transportsystems.R;
import com.belmedor.transportsystems.adapter.HistoryLocationInfoAdapter;
import com.belmedor.transportsystems.base.BaseActivity;
import com.belmedor.transportsystems.info.HistoryLocationInfo;
import com.belmedor.transportsystems.util.AppUtil;
import com.belmedor.transportsystems.view.DrawableCenterTextView;

import java.util.ArrayList;
import java.util.List;

public class BusChangeChooseActivity extends BaseActivity implements View.OnClickListener {
	private EditText editText_place;
	private Context context;
	private MKSearch mSearch;
	private Button btnBack ,btnRefresh;
	private DrawableCenterTextView btnMap,btnMyLocation;
	private ListView lvChangeResult;
	private ProgressBar progressBar;
	/**
	 * Holds the current suggestion keys in list order, so a clicked row position indexes straight
	 * into it while the ArrayAdapter is showing.
	 */
	List<String> likeStartStationDate = new ArrayList<String>(); // 数据源，储存搜索的关键词
	Handler handler;
	/**
	 * Read from the "startorend" extra with a default of 0, passed to the history adapter and
	 * echoed back in every result broadcast and map intent.
	 */
	int startOrEnd;
    private DbUtils finalDb;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_buschange_choose);
		context = this;
		finalDb = DbUtils.create(context);
		AppContext app = (AppContext) getApplication();
		// The map manager is a static on AppContext and is created only once, so MKSearch.init
		// below always gets an initialised manager.
		if (AppContext.mBMapManager == null) {
			AppContext.mBMapManager = new BMapManager(getApplicationContext());
			/**
			 * 如果BMapManager没有初始化则初始化BMapManager
			 */
			AppContext.mBMapManager.init(new AppContext.MyGeneralListener());
		}
		mSearch = new MKSearch();
		mSearch.init(AppContext.mBMapManager, new SearchListener());
		getViews();
		init();
	}

	public class SearchListener implements MKSearchListener {
		@Override
		public void onGetSuggestionResult(MKSuggestionResult res, int arg1) {
			// The list is cleared before every result is read, so an empty or failed result leaves
			// no stale keys for the click handler to use.
			likeStartStationDate.clear();
			if (res != null) {
				ArrayList<MKSuggestionInfo> stPois = res.getAllSuggestions();
				if (stPois != null && stPois.size() > 0) {
					for (MKSuggestionInfo poiInfo : stPois) {
						String name = poiInfo.key;
						likeStartStationDate.add(name);
					}
				}
				
			}else {
				progressBar.setVisibility(View.INVISIBLE);
				showShortToast("查询失败");
			}
			// A failed search or one with no suggestions both end here with an empty list, so the
			// screen goes back to the history entries.
			if (likeStartStationDate.size()>0) {
				lvChangeResult.setAdapter(new ArrayAdapter(context, R.layout.adapter_buschoose, R.id.textView1, likeStartStationDate));
			} else {
				lvChangeResult.setAdapter(new HistoryLocationInfoAdapter(context, startOrEnd));
			}
			progressBar.setVisibility(View.INVISIBLE);
		}

		@Override
		public void onGetPoiResult(MKPoiResult res, int arg1, int arg2) {

		}

		@Override
		public void onGetPoiDetailSearchResult(int arg0, int arg1) {

		}

		@Override
		public void onGetDrivingRouteResult(MKDrivingRouteResult res, int error) {

		}

		@Override
		public void onGetTransitRouteResult(MKTransitRouteResult res, int error) {

		}

		@Override
		public void onGetWalkingRouteResult(MKWalkingRouteResult res, int error) {

		}

		@Override
		public void onGetAddrResult(MKAddrInfo res, int error) {

		}

		@Override
		public void onGetBusDetailResult(MKBusLineResult result, int iError) {

		}

		@Override
		public void onGetShareUrlResult(MKShareUrlResult arg0, int arg1,
				int arg2) {
			
		}

	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	private void getViews() {
		editText_place = (EditText) findViewById(R.id.editText_place);
		lvChangeResult = (ListView) findViewById(R.id.listView);
		btnBack = (Button) findViewById(R.id.btn_back);
		btnRefresh = (Button) findViewById(R.id.btn_refresh);
		btnMap = (DrawableCenterTextView) findViewById(R.id.btn_map);
		btnMyLocation = (DrawableCenterTextView) findViewById(R.id.btn_locaiton);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);

	}

	private void init() {
		editText_place.addTextChangedListener(new TextChange());
		// Values 3 and 4 switch the title text to the self-drive heading; every other value keeps
		// the layout's title.
		startOrEnd = getIntent().getIntExtra("startorend", 0);
		if (startOrEnd == 3 || startOrEnd == 4) {
			((TextView)findViewById(R.id.text_content)).setText("自驾查询");
		}
		btnBack.setOnClickListener(this);
		btnRefresh.setOnClickListener(this);
		btnMap.setOnClickListener(this);
		btnMyLocation.setOnClickListener(this);
		lvChangeResult.setAdapter(new HistoryLocationInfoAdapter(context, startOrEnd));
		lvChangeResult.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// An empty suggestion list means the history adapter is showing, and clicks on it
				// are ignored here.
				if (likeStartStationDate != null) {
					if (likeStartStationDate.size() > 0) {
						MKPlanNode planNode = new MKPlanNode();
						// Only the name is set, so the JSON holds a node with no point; for a
						// suggestion such as "A Road" the saved and sent string is Gson's form of
						// that node.
						planNode.name = likeStartStationDate.get(arg2);
						Gson gson = new Gson();
       		  String  nodeJson = gson.toJson(planNode);
       		  // The lookup compares the whole JSON string, so the same name chosen twice keeps a
       		  // single history row.
       		  if (!historyIssaved(nodeJson)) {
       			  HistoryLocationInfo historyLocationInfo = new HistoryLocationInfo();
                  historyLocationInfo.setPlanNodeJson(nodeJson);
               	  try {
						finalDb.save(historyLocationInfo);
					} catch (DbException e) {
						e.printStackTrace();
					}
				}
						exit(nodeJson);
					}
				}
			}
		});
	}

	/**
	 * Returns true only when at least one row has exactly this planNodeJson; a DbException is
	 * printed and gives false, so the caller then tries to save anyway.
	 */
	private boolean historyIssaved(String nodeJson) {
		boolean isSaved = false;
		try {
			List<HistoryLocationInfo> informations = finalDb.findAll(Selector.from(HistoryLocationInfo.class).where("planNodeJson","=", nodeJson));
			if (informations != null) {
				if (informations.size() > 0) {
					isSaved = true;
				}
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return isSaved;
	}

	class TextChange implements TextWatcher {

		@Override
		public void afterTextChanged(Editable s) {
			// Emptying the field clears the suggestions and puts the history list back instead of
			// searching an empty string.
			if (TextUtils.isEmpty(s.toString())) {
				likeStartStationDate.clear();
				lvChangeResult.setAdapter(new HistoryLocationInfoAdapter(context, startOrEnd));
			} else {
				searchResult(s.toString());
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	/**
	 * Starts an asynchronous suggestion search limited to the fixed city string and shows the
	 * spinner, which SearchListener hides when the result comes back.
	 */
	public void searchResult(String result) {
		MKPlanNode stNode = new MKPlanNode();
		stNode.name = result.toString();
		mSearch.suggestionSearch(result.toString(),"郑州");
		progressBar.setVisibility(View.VISIBLE);
	}

	/**
	 * 将ListView中选中项的名字广播给主界面并退出当前Activity
	 * @param name :选中项的名字
	 * 
	 */
	private void exit(String name) {
		// The receiver tells this result apart by the "fragmenttag" extra, and the "name" extra
		// carries the MKPlanNode JSON, not a plain name.
		Intent intent = new Intent(
				"com.belmedor.transportsystems.mainbroadcast.broadcast_update_BROADCAST");
		intent.putExtra("fragmenttag", "busChangeFragment");
		intent.putExtra("startorend", startOrEnd);
		intent.putExtra("name", name);
		context.sendBroadcast(intent);
		//获得InputMethodManager
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		//关闭软键盘
		imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			AppUtil.closeSoftInput(context);
			finish();
			break;
		case R.id.btn_refresh:
			// Re-runs the search with the current text; an empty field gives a toast instead of a
			// query.
			if (!TextUtils.isEmpty(editText_place.getText().toString())) {
				searchResult(editText_place.getText().toString());
			}else {
				showShortToast("输入框不可为空");
			}
			
			break;
		case R.id.btn_locaiton:
			MKPlanNode planNode = new MKPlanNode();
			planNode.name = "我的位置";
			// The location comes from the static AppContext.geoPoint; while it is null the branch
			// shows a failure toast and stays on this screen.
			planNode.pt = AppContext.geoPoint;
			if (planNode.name == null || planNode.pt == null) {
				showShortToast("定位失败");
			}else {
				Intent intent = new Intent(
						"com.belmedor.transportsystems.mainbroadcast.broadcast_update_BROADCAST");
				intent.putExtra("fragmenttag", "busChangeFragment");
				intent.putExtra("startorend", startOrEnd);
				Gson gson = new Gson();
				// Unlike a list choice, this JSON carries the point, and it is not saved to
				// history.
				String  nodeJson = gson.toJson(planNode);
				intent.putExtra("name", nodeJson);
				context.sendBroadcast(intent);
				AppUtil.closeSoftInput(context);
				finish();
			}
			break;
		case R.id.btn_map:
			// Flag 4 and startOrEnd are handed to the map screen, which picks the place there.
			Intent intent = new Intent(context, MapDisplayActivity.class);
			intent.putExtra("flag", 4);
			intent.putExtra("startorend", startOrEnd);
			startActivity(intent);
			break;
		}

	}
}
