/*
 * Shows traffic information on two swipeable pages: page 0 is a paged, pull-to-refresh list of
 * city traffic reports, and page 1 is a single highway status text. The RadioGroup and the
 * ViewPager keep each other in sync. Checking a button moves the pager, and selecting a page
 * checks the matching button. All list loads go through queryTrafficInfo. It uses the shared page
 * counter: the counter is moved before a request and rolled back when the request fails. The
 * highway text is fetched through queryHighWayInfo the first time its tab becomes active, and
 * again whenever the reload area is tapped.
 */
package com.belmedor.transportsystems.activity.traffic;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;
import com.belmedor.transportsystems.R;
import com.belmedor.transportsystems.adapter.HighWayReportAdapter;
import com.belmedor.transportsystems.adapter.MyPagerAdapter;
import com.belmedor.transportsystems.adapter.TrafficReportAdapter;
import com.belmedor.transportsystems.base.BaseActivity;
import com.belmedor.transportsystems.info.HighWayEntity;
import com.belmedor.transportsystems.info.QueryHistoryEntity;
import com.belmedor.transportsystems.info.TrafficReportEntity;
import com.belmedor.transportsystems.util.AppUtil;
import com.belmedor.transportsystems.util.HttpUtil;
import com.belmedor.transportsystems.util.ServerURL;
import com.belmedor.transportsystems.view.pulltorefresh.PullToRefreshBase;
import com.belmedor.transportsystems.view.pulltorefresh.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 交通播报
 * 
 */
public class TrafficReportActivity extends BaseActivity
		implements View.OnClickListener {
	
	private Button btnLeft, btnRight;
	private RadioGroup radioGroup;
	
	private PullToRefreshListView transportListView,trafficListView;
	
	private ViewPager viewPager;
	private TextView text_content;
	
	private View transportView,trafficView;
	private List<View> views;
	private AutoCompleteTextView transportET,trafficET;
	private ImageButton transportSearchBtn,trafficSearchBtn;
	
	private Boolean isGetTraffic = false;
	private Boolean isGetTransport = false;
	
	TextView title,content,createTime;
	ScrollView scrollView;
	
	private ImageView image;
	RelativeLayout reloadLayout;
	private Animation operatingAnim;
	
	TrafficReportAdapter mAdapter;
	private RequestParams params;
	ProgressDialog progressDialog;
	/**
	 * Page size sent as "rows" with every list request; page is the 1-based page last requested,
	 * and totalPage is overwritten by each successful response.
	 */
	int rows = 20;
	int page = 1;
	int totalPage;
	int highWaytotalPage;
	/**
	 * Only written to the log in queryHighWayInfo; no request carries it.
	 */
	int highWaypage = 1;
	/**
	 * Holds every list page loaded so far; it is replaced when page 1 arrives and extended for
	 * later pages.
	 */
	List<TrafficReportEntity> entityList ;
	List<HighWayEntity> highWayEntityList;
	HighWayReportAdapter highWaymAdapter;
	/**
	 * Makes checking the highway tab fetch only once; later fetches come from tapping the reload
	 * area.
	 */
	private boolean firstRequest = true;

	/**
	 * Message 0 ends the list's refresh animation. Sending it from onPullUpToRefresh runs
	 * onRefreshComplete after that callback has returned, not inside it.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				trafficListView.onRefreshComplete();
				break;

			default:
				break;
			}
		}
	};

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_traffic_report);
		initView();

	}
	
	@SuppressWarnings("deprecation")
	private void initView(){
		
		text_content = (TextView)findViewById(R.id.text_content);
		text_content.setText("交通播报");
		
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("正在加载路况信息……");
		
		btnLeft = (Button)findViewById(R.id.btnLeft);
		btnRight  =(Button)findViewById(R.id.btnRight);
		btnRight.setBackgroundResource(R.drawable.btn_textsize);
		btnLeft.setVisibility(View.VISIBLE);
		btnLeft.setOnClickListener(this);
		btnRight.setVisibility(View.INVISIBLE);
		btnRight.setOnClickListener(this);
		
		radioGroup = (RadioGroup)findViewById(R.id.radioGroup);
		trafficView = getLayoutInflater().inflate(R.layout.activity_traffic_infolist, null);
		transportView = getLayoutInflater().inflate(R.layout.activity_traffic_info_detail, null);
		
		// The list order fixes the page positions: index 0 is the city list and index 1 the
		// highway view. onPageSelected and onCheckedChanged both rely on these indices.
		views = new ArrayList<View>();
		views.add(trafficView);//------------------切换到市内路况
		views.add(transportView);//------------------切换到高速路况
		viewPager = (ViewPager)findViewById(R.id.vPager);
		viewPager.setAdapter(new MyPagerAdapter(views));
		radioGroup.setOnCheckedChangeListener(checkedChangeListener);
		viewPager.setOnPageChangeListener(pageChangeListener);
		
		// initTraffic starts the first list request immediately, while initTransport only binds
		// views. The highway fetch waits for the tab to be chosen.
		initTraffic();
		initTransport();
	}

	/**
	 * 初始化高速布置局
	 */
	private void initTransport() {
		
		title = (TextView)transportView.findViewById(R.id.title);
		content = (TextView)transportView.findViewById(R.id.content);
		createTime = (TextView)transportView.findViewById(R.id.time);
		scrollView = (ScrollView)transportView.findViewById(R.id.scrollView1);
		
		reloadLayout = (RelativeLayout) transportView.findViewById(R.id.reload_layout);
		reloadLayout.setOnClickListener(this);
		
		title.setText("实时高速动态");
		
		// The reload icon lives inside reloadLayout. The linear interpolator keeps the rotation at
		// a constant speed while a highway reload is running.
		image = (ImageView)reloadLayout.findViewById(R.id.imageView1);
		operatingAnim = AnimationUtils.loadAnimation(this,R.anim.rotate_progress);
	        LinearInterpolator lin = new LinearInterpolator();
	        operatingAnim.setInterpolator(lin);
	}
	
	private void initTraffic() {
		trafficET = (AutoCompleteTextView) trafficView.findViewById(R.id.query_et);
		Button deleteBtn = (Button) trafficView.findViewById(R.id.delete_btn);
		handleACET(trafficET, TrafficReportActivity.this, window_height, getClass().getName(), deleteBtn);
		trafficSearchBtn = (ImageButton) trafficView.findViewById(R.id.query_btn);
		trafficSearchBtn.setOnClickListener(this);
		trafficListView = (PullToRefreshListView) trafficView.findViewById(R.id.listView1);
		// BOTH enables pull-down (reload from page 1) and pull-up (next page).
		trafficListView.setMode(PullToRefreshBase.Mode.BOTH);
		// 刷新时的更新日志
		trafficListView.setOnPullEventListener(new PullToRefreshBase.OnPullEventListener<ListView>() {
			@SuppressLint("SimpleDateFormat") @Override
			public void onPullEvent(PullToRefreshBase<ListView> refreshView, PullToRefreshBase.State state, PullToRefreshBase.Mode direction) {
				// Reset The Header
				if (direction == PullToRefreshBase.Mode.PULL_FROM_START && state == PullToRefreshBase.State.RESET) {
					final SimpleDateFormat format = new SimpleDateFormat("yy-MM-dd HH:mm:ss");
					trafficListView.setLastUpdatedLabel("上次刷新时间："+ format.format(new Date()));
				}
			}
		});

		// trafficListView 上滑和下拉刷新时ListView的操作
		trafficListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			// 下拉刷新的操作
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Resetting to 1 makes the success handler replace the list instead of appending.
				// When the search box has text, the refresh repeats the search endpoint with that
				// plateName instead of loading everything.
				page = 1;
				RequestParams params = new RequestParams();
				params.addBodyParameter("rows", String.valueOf(rows));
				params.addBodyParameter("page", String.valueOf(page));
				if (trafficET.getText().length() > 0) {
					params.addBodyParameter("plateName", trafficET.getText().toString());
					queryTrafficInfo(params, ServerURL.url_searchTrafficReport);
				} else {
					queryTrafficInfo(params, ServerURL.url_trafficReport);
				}
			}

			// 上拉刷新的操作
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// With totalPage 3 and page 3, no request is made and only the refresh indicator
				// is stopped. With page 2, page becomes 3 before the request, and onFailure lowers
				// it back to 2.
				if (page >= totalPage) {
					showShortToast("没有更多了");
					handler.sendEmptyMessage(0);
				} else {
					page++;
					RequestParams params = new RequestParams();
					params.addBodyParameter("rows", String.valueOf(rows));
					params.addBodyParameter("page", String.valueOf(page));
					if (trafficET.getText().length() > 0) {
						params.addBodyParameter("plateName", trafficET.getText().toString());
						queryTrafficInfo(params, ServerURL.url_searchTrafficReport);
					} else {
						queryTrafficInfo(params, ServerURL.url_trafficReport);
					}
				}
			}
		});

		// Initial load: page 1 with no plateName, on the unfiltered endpoint.
		RequestParams params = new RequestParams();
		params.addBodyParameter("rows", String.valueOf(rows));
		params.addBodyParameter("page", String.valueOf(page));
		queryTrafficInfo(params, ServerURL.url_trafficReport);
	}
	
	/**
	 * Shows the progress dialog and posts the given params. On success it reads status, totalPage
	 * and results.list, turning each list element into a TrafficReportEntity with Gson. Whether
	 * the batch is appended or replaces the list depends on the current page value, so callers
	 * must set page before calling.
	 */
	private void queryTrafficInfo(RequestParams params,String url){
		progressDialog.show();
		LogUtils.i("page---->"+page);
		HttpUtil.post(url, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> response) {
				LogUtils.i(response.result);
				if(progressDialog!=null){
					progressDialog.dismiss();
				}
				trafficListView.onRefreshComplete();

				try {
					JSONObject jsonObject = new JSONObject(response.result);
					// A missing key or a malformed body throws here. The catch below only prints
					// it, so the list stays unchanged and page is not rolled back.
					if(jsonObject.getString("status").equals("success")){
						JSONArray jsonArray = jsonObject.getJSONObject("results").getJSONArray("list");
						totalPage = jsonObject.getJSONObject("results").getInt("totalPage");
						List<TrafficReportEntity> entityListTemp = new ArrayList<TrafficReportEntity>();
						for (int i = 0; i < jsonArray.length(); i++) {
							Gson gson = new Gson();
							TrafficReportEntity entity = gson.fromJson(jsonArray.getString(i), TrafficReportEntity.class);
							entityListTemp.add(entity);
						}
						// Example: page 2 arrives with 20 items while 20 are shown. They are
						// appended to give 40, and the existing adapter is given the enlarged
						// list. On page 1, or before any list exists, a new adapter is created
						// instead.
						if(entityList!=null&&page!=1){
							entityList.addAll(entityListTemp);
							mAdapter.dateSetChanged(entityList);
						}else{
							entityList = entityListTemp;
							mAdapter = new TrafficReportAdapter(TrafficReportActivity.this, entityList);
							trafficListView.setAdapter(mAdapter);
						}
					}else{
						showShortToast("没有查询到数据");
						// A non-success status rolls back the increment from pull-up, so the next
						// pull-up asks for the same page again. Page 1 is never lowered below 1.
						if(page>1){
							page--;
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException exception, String msg) {
				if(progressDialog!=null){
					progressDialog.dismiss();
				}
				trafficListView.onRefreshComplete();
				if(page>1){
					page--;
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
	 * Callers pass null params, so the request carries no body parameters. Unlike
	 * queryTrafficInfo, the dialog is shown from onStart. A response whose "error" is "0" fills
	 * the content and update time. Any other value, a parse failure or a network failure shows
	 * reloadLayout so the user can retry.
	 */
	private void queryHighWayInfo(RequestParams params,String url){
		
		LogUtils.i("page---->"+highWaypage);
		HttpUtil.post(url, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> response) {
				LogUtils.i(response.result);
				if(progressDialog!=null){
					progressDialog.dismiss();
				}
				// Hidden as soon as any HTTP response arrives. The branches below make it visible
				// again if the body is not usable.
				reloadLayout.setVisibility(View.GONE);

				try {
					JSONObject jsonObject = new JSONObject(response.result);
					if(jsonObject.getString("error").equals("0")){
						JSONObject results = jsonObject.getJSONObject("results");
						// No image getter or tag handler is given, so images in the HTML are not
						// fetched and unknown tags are ignored.
						content.setText(Html.fromHtml(results.getString("content"),null,null));
						createTime.setText(results.getString("updateTime"));
					}else{
						showShortToast("系统异常");
						reloadLayout.setVisibility(View.VISIBLE);
					}

				} catch (Exception e) {
					e.printStackTrace();
					reloadLayout.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onFailure(HttpException exception, String msg) {
				if(progressDialog!=null){
					progressDialog.dismiss();
				}
				reloadLayout.setVisibility(View.VISIBLE);
			}

			@Override
			public void onStart() {
				super.onStart();
				progressDialog.show();
			}

		});
	}
	
	/**
	 * 切换按钮监听
	 */
	private RadioGroup.OnCheckedChangeListener checkedChangeListener  = new RadioGroup.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// The right button (text size toggle) is visible only on the highway tab, because it
			// changes that tab's content size.
			switch (checkedId) {
			case R.id.transport_rb:
				btnRight.setVisibility(View.VISIBLE);
				viewPager.setCurrentItem(1);
				text_content.setText("高速路况");
				if (firstRequest) {
					queryHighWayInfo(null, ServerURL.url_trafficReport_hight);
					firstRequest = false;
				}
				break;
			case R.id.traffic_rb:
				btnRight.setVisibility(View.INVISIBLE);
				viewPager.setCurrentItem(0);
				text_content.setText("市区路况");
				break;
			default:
				break;
			}
		}
	};
	

	/**
	 * viewpage切换监听
	 */
	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {//------------- 页面切换筛选 position = 0为市区路况页面，position=1为高速路况页面
			// Swiping also triggers the lazy highway fetch. check() fires onCheckedChanged, which
			// calls setCurrentItem on the page that is already current, so the two listeners do
			// not loop.
			switch (position) {
			case 0:
				radioGroup.check(R.id.traffic_rb);
				if(!isGetTransport){
				}
				break;
			case 1:
				radioGroup.check(R.id.transport_rb);
				if(!isGetTraffic){
				}
				break;
			default:
				break;
			}
		}

		@Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
		@Override public void onPageScrollStateChanged(int state) {}
	};

	/**
	 * Starts false, so the first tap sets 18 and the next sets 14, alternating after that.
	 */
	boolean flag=false;
	private void setCustemTextSize(){
		if(!flag){
			content.setTextSize(18);
		}else {
			content.setTextSize(14);
		}
		flag = !flag;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnLeft:
			finish();
			break;
		// The dialog message set here stays for all later list loads. With an empty box, page 1 of
		// the full list is reloaded. Otherwise the text is saved to query history and page 1 of
		// the plateName search is requested, so the result replaces the list.
		case R.id.query_btn:
			progressDialog.setMessage("正在查询……");
			progressDialog.show();
			if(trafficET.getText()==null||trafficET.getText().length()==0){
				LogUtils.i("没有输入查询条件查询全部");
				page = 1;
				RequestParams params = new RequestParams();
				params.addBodyParameter("rows", String.valueOf(rows));
				params.addBodyParameter("page", String.valueOf(page));
				queryTrafficInfo(params, ServerURL.url_trafficReport);
			}else{
				RequestParams params = new RequestParams();
				params.addBodyParameter("plateName", trafficET.getText().toString());
				QueryHistoryEntity entity = new QueryHistoryEntity(TrafficReportActivity.this.getClass().getName(),trafficET.getText().toString());
				AppUtil.saveQueryHistory(TrafficReportActivity.this, entity);
				page = 1;
				params.addBodyParameter("rows", String.valueOf(rows));
				params.addBodyParameter("page", String.valueOf(page));
				queryTrafficInfo(params, ServerURL.url_searchTrafficReport);
			}
			AppUtil.closeSoftInput(this);
			break;
		case R.id.btnRight:
			setCustemTextSize();
			break;
		case R.id.reload_layout:
			// The icon spins from the tap onward. Nothing here stops the animation when the
			// request finishes.
			if(operatingAnim!=null){
				image.startAnimation(operatingAnim);
			}
			queryHighWayInfo(null, ServerURL.url_trafficReport_hight);
			break;

		default:
			break;
		}
	}
}
