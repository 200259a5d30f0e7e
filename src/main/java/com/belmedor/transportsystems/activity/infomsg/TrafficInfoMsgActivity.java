/*
 * Shows two paged, searchable lists of items fetched from the server: traffic information on page
 * 0 and travel information on page 1 of a ViewPager, with a RadioGroup kept in step with the
 * pager. Each list has its own page counter, total-page count, JSONArray of loaded rows and
 * adapter. queryData serves the traffic list and queryTransportData the travel list, each posting
 * rows, page and an optional title filter. Startup, pull-down and the search button load page 1
 * and replace the rows, while pull-up appends the next page until the server's totalPage is
 * reached; tapping a row opens TrafficInfoMsgDetailActivity with that row's id.
 */
package com.belmedor.transportsystems.activity.infomsg;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;
import com.belmedor.transportsystems.R;
import com.belmedor.transportsystems.adapter.MyPagerAdapter;
import com.belmedor.transportsystems.adapter.TrafficInfoMsgAdapter;
import com.belmedor.transportsystems.base.BaseActivity;
import com.belmedor.transportsystems.info.QueryHistoryEntity;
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
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 交通资讯信息
 */
public class TrafficInfoMsgActivity extends BaseActivity implements
        View.OnClickListener {

    /**
     * 路况信息listView
     */
    private PullToRefreshListView trafficInfoListView;
    /**
     * 交通资讯信息adapter
     */
    private TrafficInfoMsgAdapter mAdapter;
    /**
     * 进度框
     */
    private ProgressDialog progressDialog;
    // 标签
    private TextView text_content;
    /**
     * 路况信息JOSNarray
     */
    private JSONArray jsonArray = new JSONArray();
    /**
     * Rows loaded so far for the travel list: replaced when page 1 arrives, appended to on later
     * pages, and indexed by the travel list's item click.
     */
    private JSONArray transportjsonArray = new JSONArray();
    // viewPage
    private ViewPager viewPager;
    /**
     * Page 0 of the pager. Both page views are inflated from the same layout, so their child ids
     * are identical and each page's widgets must be looked up through its own view.
     */
    private View trafficInfo;
    private View transportCityView;
    /**
     * The order of this list fixes the page indexes that the radio listener, the page listener and
     * onClick rely on: traffic is 0, travel is 1.
     */
    private List<View> views;
    // 底部菜单
    private RadioGroup radioGroup;
    private Boolean isGetTrafficInfo = false;
    private Boolean isGetTransportCity = false;

    // 城际交通
    private TrafficInfoMsgAdapter transportCityAdapter;
    // AutoCompleteEditText
    private AutoCompleteTextView transportCityET;
    private ImageButton transportCitySearchBtn;
    private PullToRefreshListView transportCityListView;
    AutoCompleteTextView trafficInfoET;
    private ImageButton trafficInfoSearchBtn;
    /**
     * True until the travel radio button is first selected; that selection starts the first travel
     * load, and later selections only switch pages and keep the loaded rows.
     */
    private boolean firstRequest = true;
    /**
     * Rows per request, sent as the rows parameter of every query; onCreate sets it to 20 on tall
     * screens.
     */
    int rows = 10;
    /**
     * 1-based page last requested for the traffic list; it is advanced before a pull-up request
     * and rolled back by one if that request fails.
     */
    int trafficpage = 1;//路况下的page
    int citypage = 1;//出行资讯下面的page
    /**
     * Page count reported by the server for the traffic list. It stays 0 until the first good
     * reply, so a pull-up before then stops at once, because 1 >= 0.
     */
    int traffictotalPage;
    int citytotalPage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_traffic_infomsg);
        // A window_height of 1500 or more asks for 20 rows per page, anything smaller for 10;
        // window_height is inherited rather than declared here.
        rows = window_height >= 1500 ? 20 : 10;
        initView();
    }

    /**
     * Builds the title bar, the pager with its two pages and both lists; the traffic list starts
     * loading inside initTraffic and the travel list through the radio check at the end.
     */
    private void initView() {
        initTitle();

        text_content = (TextView) findViewById(R.id.text_content);
        text_content.setText("交通资讯");
        // This dialog is replaced by the one initTraffic creates and shows for the first traffic
        // query.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("正在加载路况信息……");

        initRadioPage();
        initTraffic();
        initTransport();
        // When this changes the selection, checking the travel button runs checkedChangeListener,
        // which moves the pager to page 1 and starts the first travel query. It must come after
        // initTransport, because that query's callbacks use transportCityListView.
        radioGroup.check(R.id.radioButton1);
    }

    // 底部菜单
    private void initRadioPage() {
        radioGroup = (RadioGroup) findViewById(R.id.radioGroup);

        // Both pages use the same list layout; the views are kept in fields so initTraffic and
        // initTransport can find their widgets inside them.
        trafficInfo = getLayoutInflater().inflate(R.layout.activity_traffic_infolist,
                null);
        transportCityView = getLayoutInflater().inflate(R.layout.activity_traffic_infolist,
                null);
        views = new ArrayList<View>();
        views.add(trafficInfo);
        views.add(transportCityView);
        viewPager = (ViewPager) findViewById(R.id.vPager);

        viewPager.setAdapter(new MyPagerAdapter(views));

        // 底部栏点击事件响应
        radioGroup.setOnCheckedChangeListener(checkedChangeListener);
        // 顶部可滑动导航条页卡切换监听
        viewPager.setOnPageChangeListener(pageChangeListener);
    }

    /**
     * Dismisses any dialog still showing and drops the reference, so HTTP callbacks that arrive
     * later skip their null-checked show and dismiss calls.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Dropping the dialog on Back makes the null checks in the HTTP callbacks skip it;
                // the key is still passed on to the default handling.
                progressDialog = null;
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 初始化标题
     */
    private void initTitle() {
        // The right title button is hidden even though its background is set below; only the left
        // button is shown, and onClick handles it by closing the keyboard and finishing.
        findViewById(R.id.btnRight).setVisibility(View.GONE);
        Button btnLeft = (Button) findViewById(R.id.btnLeft);
        ((Button) findViewById(R.id.btnRight)).setBackgroundResource(R.drawable.btn_map);
        btnLeft.setVisibility(View.VISIBLE);
        btnLeft.setOnClickListener(this);
    }

    // 初始化城际交通
    private void initTransport() {
        // Widgets are looked up inside transportCityView rather than the activity, because the
        // traffic page holds views with the same ids.
        transportCityET = (AutoCompleteTextView) transportCityView.findViewById(R.id.query_et);
        Button deleteBtn = (Button) transportCityView.findViewById(R.id.delete_btn);
        // handleACET is inherited. The class name passed here is the same key that onClick uses
        // when it saves and shows query history.
        handleACET(transportCityET, this, window_height, getClass().getName(), deleteBtn);
        transportCitySearchBtn = (ImageButton) transportCityView.findViewById(R.id.query_btn);
        transportCitySearchBtn.setOnClickListener(this);
        transportCityListView = (PullToRefreshListView) transportCityView.findViewById(R.id.listView1);
        // BOTH enables pull-down, which reloads page 1, and pull-up, which fetches the next page.
        transportCityListView.setMode(PullToRefreshBase.Mode.BOTH);
        transportCityListView
                .setOnPullEventListener(new PullToRefreshBase.OnPullEventListener<ListView>() {
                    @SuppressLint("SimpleDateFormat")
                    @Override
                    public void onPullEvent(
                            PullToRefreshBase<ListView> refreshView,
                            com.belmedor.transportsystems.view.pulltorefresh.PullToRefreshBase.State state,
                            PullToRefreshBase.Mode direction) {
                        // The last-updated label is stamped with the current time in yy-MM-dd
                        // HH:mm:ss form only when a pull from the top has settled back to RESET.
                        if (direction == PullToRefreshBase.Mode.PULL_FROM_START) {
                            if (state == PullToRefreshBase.State.RESET) {
                                SimpleDateFormat format = new SimpleDateFormat(
                                        "yy-MM-dd HH:mm:ss");
                                transportCityListView
                                        .setLastUpdatedLabel("上次刷新时间："
                                                + format.format(new Date()));
                            }
                        }
                    }
                });


        transportCityListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // Pull-down always restarts at page 1 with the current search text, so
                        // queryTransportData replaces the rows instead of appending.
                        citypage = 1;
                        RequestParams params = new RequestParams();
                        params.addBodyParameter("rows", String.valueOf(rows));
                        params.addBodyParameter("page", String.valueOf(citypage));
                        params.addBodyParameter("title", transportCityET.getText().toString());
                        queryTransportData(ServerURL.url_transportCity, params);

                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // With citytotalPage 3 and citypage 3, no request is made; before any good
                        // reply citytotalPage is 0, so this branch is taken too.
                        if (citypage >= citytotalPage) {
                            //没有更多了
                            showShortToast("没有更多了");
                            // The refresh is ended through handler rather than directly, so
                            // onRefreshComplete runs in a later message and not inside this
                            // refresh callback.
                            handler.sendEmptyMessage(0);
                        } else {
                            // The counter is advanced before the request. If the request for page
                            // 4 fails, queryTransportData sets citypage back to 3, so the next
                            // pull-up asks for page 4 again.
                            citypage = citypage + 1;
                            RequestParams params = new RequestParams();
                            params.addBodyParameter("rows", String.valueOf(rows));
                            params.addBodyParameter("page", String.valueOf(citypage));
                            params.addBodyParameter("title", transportCityET.getText().toString());
                            queryTransportData(ServerURL.url_transportCity, params);

                        }


                    }
                });
        transportCityListView
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        Bundle bundle = new Bundle();
                        String id2;
                        try {
                            LogUtils.i("点击的position-->"+position);
                            // The list position is shifted down by one before indexing the loaded
                            // rows, so position 1 reads index 0. An index outside the array raises
                            // JSONException, which is only logged, and no screen opens.
                            id2 = transportjsonArray.getJSONObject(position - 1).getString("id");
                            bundle.putString("id", id2);
                            // Type 2 marks a travel item for the detail screen; the traffic list
                            // sends 1.
                            bundle.putInt("type", 2);
                            openActivity(TrafficInfoMsgDetailActivity.class, bundle);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });


    }


    /**
     * 初始化路况信息
     */
    private void initTraffic() {
        // Same wiring as initTransport, but the widgets are found inside the traffic page view and
        // the list is backed by jsonArray and trafficpage.
        trafficInfoET = (AutoCompleteTextView) trafficInfo.findViewById(R.id.query_et);
        Button deleteBtn = (Button) trafficInfo.findViewById(R.id.delete_btn);
        handleACET(trafficInfoET, this, window_height, getClass().getName(), deleteBtn);
        trafficInfoSearchBtn = (ImageButton) trafficInfo.findViewById(R.id.query_btn);
        trafficInfoSearchBtn.setOnClickListener(this);
        trafficInfoListView = (PullToRefreshListView) trafficInfo.findViewById(R.id.listView1);
        trafficInfoListView.setMode(PullToRefreshBase.Mode.BOTH);
        trafficInfoListView
                .setOnPullEventListener(new PullToRefreshBase.OnPullEventListener<ListView>() {
                    @SuppressLint("SimpleDateFormat")
                    @Override
                    public void onPullEvent(
                            PullToRefreshBase<ListView> refreshView,
                            com.belmedor.transportsystems.view.pulltorefresh.PullToRefreshBase.State state,
                            PullToRefreshBase.Mode direction) {
                        if (direction == PullToRefreshBase.Mode.PULL_FROM_START) {
                            if (state == PullToRefreshBase.State.RESET) {
                                SimpleDateFormat format = new SimpleDateFormat(
                                        "yy-MM-dd HH:mm:ss");
                                trafficInfoListView
                                        .setLastUpdatedLabel("上次刷新时间："
                                                + format.format(new Date()));
                            }
                        }
                    }
                });

        // 设置下拉和上拉刷新事件
        trafficInfoListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // Pull-down restarts the traffic list at page 1 with the typed title, so
                        // queryData replaces rather than appends.
                        trafficpage = 1;
                        RequestParams params = new RequestParams();
                        params.addBodyParameter("rows", String.valueOf(rows));
                        params.addBodyParameter("page",
                                String.valueOf(trafficpage));
                        params.addBodyParameter("title", trafficInfoET.getText().toString());
                        queryData(ServerURL.url_trafficInfoMsg,
                                params);

                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // traffictotalPage is 0 until queryData gets a good reply, so an early
                        // pull-up ends here with the no-more toast.
                        if (trafficpage >= traffictotalPage) {
                            //没有更多了
                            showShortToast("没有更多了");
                            handler.sendEmptyMessage(0);
                        } else {
                            // The page is advanced first; queryData moves it back by one if the
                            // request fails or the reply cannot be parsed.
                            trafficpage = trafficpage + 1;
                            RequestParams params = new RequestParams();
                            params.addBodyParameter("rows", String.valueOf(rows));
                            params.addBodyParameter("page",
                                    String.valueOf(trafficpage));
                            params.addBodyParameter("title", trafficInfoET.getText().toString());
                            queryData(ServerURL.url_trafficInfoMsg,
                                    params);
                        }


                    }
                });

        trafficInfoListView
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        Bundle bundle = new Bundle();
                        String id2;
                        try {
                            LogUtils.i("点击的position-->"+position);
                            // As on the travel list, position 1 maps to jsonArray index 0, and an
                            // out-of-range position only logs a JSONException.
                            id2 = jsonArray.getJSONObject(position - 1).getString("id");
                            bundle.putString("id", id2);
                            bundle.putInt("type", 1);
                            openActivity(TrafficInfoMsgDetailActivity.class, bundle);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });

        // The startup traffic query asks for page 1 without a title. The dialog shown here is
        // dismissed by queryData's success or failure callback.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("正在查询，请稍后...");
        progressDialog.show();
        RequestParams params = new RequestParams();
        params.addBodyParameter("rows", String.valueOf(rows));
        params.addBodyParameter("page",
                String.valueOf(trafficpage));

        queryData(ServerURL.url_trafficInfoMsg, params);
    }

    /**
     * Message 0 ends the refresh animation on both lists at once; it is sent only from the two
     * pull-up branches that find no more pages.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    trafficInfoListView.onRefreshComplete();
                    transportCityListView.onRefreshComplete();
                    break;

                default:
                    break;
            }
        }

    };

    /**
     * Posts the traffic query and merges the reply into jsonArray. The reply must be JSON whose
     * error is "0" and whose results holds list and totalPage. Unlike queryTransportData, onStart
     * here does not show the dialog, so pull refreshes on the traffic page run without it.
     */
    private void queryData(String url, RequestParams params) {

        HttpUtil.post(url, params, new RequestCallBack<String>() {

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(ResponseInfo<String> response) {
                LogUtils.i(response.result);
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                // The refresh is ended before parsing, so a bad or empty reply still leaves the
                // list out of its refreshing state.
                trafficInfoListView.onRefreshComplete();
                try {
                    JSONObject jsonObject = new JSONObject(response.result);
                    if (jsonObject.getString("error").equals("0")) {
                        JSONArray jsonArraytemp = jsonObject.getJSONObject("results").getJSONArray("list");
                        // totalPage is stored only from replies whose error is "0"; it sets the
                        // limit that the pull-up handler checks.
                        traffictotalPage = jsonObject.getJSONObject("results").getInt("totalPage");
                        // An empty list leaves the rows already shown in place, even on a page-1
                        // reload or a new search, and only shows the no-match toast.
                        if (jsonArraytemp.length() != 0) {

                            // Page 1, or no adapter yet, rebuilds jsonArray and creates a new
                            // adapter. On a later page the rows are appended instead: with 10 rows
                            // loaded and 10 more arriving for page 2, the adapter is told about
                            // all 20.
                            if (mAdapter == null || trafficpage == 1) {
                                jsonArray = new JSONArray();
                                for (int i = 0; i < jsonArraytemp.length(); i++) {
                                    jsonArray.put(jsonArraytemp.getJSONObject(i));
                                }
                                mAdapter = new TrafficInfoMsgAdapter(jsonArray, context);
                                trafficInfoListView.setAdapter(mAdapter);

                            } else {


                                for (int i = 0; i < jsonArraytemp.length(); i++) {
                                    jsonArray.put(jsonArraytemp.getJSONObject(i));
                                }
                                mAdapter.dataSetChanged(jsonArray);

                            }
                        } else {
                            showShortToast("没有匹配项");
                        }
                    } else {
                        showShortToast("系统异常");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A reply that fails to parse rolls the page back by one, so the next pull-up
                    // requests the same page again; page 1 is never lowered.
                    if (trafficpage > 1) {
                        trafficpage = trafficpage - 1;
                    }
                }
            }

            @Override
            public void onFailure(HttpException exception, String msg) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                // A network failure rolls the page back the same way, ends the refresh and shows
                // the network-error toast.
                if (trafficpage > 1) {
                    trafficpage = trafficpage - 1;
                }
                exception.printStackTrace();
                trafficInfoListView.onRefreshComplete();
                showShortToast("网络异常");
            }

        });
    }

    /**
     * Same flow as queryData, but for the travel list, using transportjsonArray,
     * transportCityAdapter, citypage and citytotalPage.
     */
    private void queryTransportData(String url, RequestParams params) {

        HttpUtil.post(url, params, new RequestCallBack<String>() {

            @Override
            public void onStart() {
                super.onStart();
                // The dialog is shown here when one exists, so pull refreshes on the travel page
                // also display it until a callback dismisses it.
                if (progressDialog != null) {
                    progressDialog.show();
                }

            }

            @Override
            public void onSuccess(ResponseInfo<String> response) {
                LogUtils.i(response.result);
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                transportCityListView.onRefreshComplete();

                try {
                    JSONObject jsonObject = new JSONObject(response.result);
                    if (jsonObject.getString("error").equals("0")) {
                        JSONArray transportjsonArraytemp = jsonObject.getJSONObject("results").getJSONArray("list");
                        citytotalPage = jsonObject.getJSONObject("results").getInt("totalPage");
                        if (transportjsonArraytemp.length() != 0) {

                            // Page 1, or no adapter yet, rebuilds the rows and the adapter; any
                            // later page appends to transportjsonArray and refreshes the existing
                            // adapter.
                            if (transportCityAdapter == null || citypage == 1) {
                                transportjsonArray = new JSONArray();
                                for (int i = 0; i < transportjsonArraytemp.length(); i++) {
                                    transportjsonArray.put(transportjsonArraytemp.getJSONObject(i));
                                }
                                transportCityAdapter = new TrafficInfoMsgAdapter(transportjsonArray, context);
                                transportCityListView.setAdapter(transportCityAdapter);

                            } else {


                                for (int i = 0; i < transportjsonArraytemp.length(); i++) {
                                    transportjsonArray.put(transportjsonArraytemp.getJSONObject(i));
                                }
                                transportCityAdapter.dataSetChanged(transportjsonArray);

                            }
                        } else {
                            // No rows in the reply keeps the current list as it is and only shows
                            // the toast.
                            showShortToast("没有匹配项");
                        }
                    } else {
                        showShortToast("系统异常");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // An unparseable reply moves citypage back by one, so the failed page is asked
                    // for again on the next pull-up.
                    if (citypage > 1) {
                        citypage = citypage - 1;
                    }
                }
            }

            @Override
            public void onFailure(HttpException exception, String msg) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                // On network failure the page is rolled back and the refresh ended, matching the
                // traffic list's handling.
                if (citypage > 1) {
                    citypage = citypage - 1;
                }
                exception.printStackTrace();
                transportCityListView.onRefreshComplete();
                showShortToast("网络异常");
            }

        });
    }


    /**
     * Moves the pager to the chosen page and sets the title text; for the travel button it also
     * starts the first travel load.
     */
    private RadioGroup.OnCheckedChangeListener checkedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            switch (checkedId) {
                case R.id.radioButton0:
                    viewPager.setCurrentItem(0);
                    text_content.setText("交通资讯");

                    break;

                case R.id.radioButton1:
                    viewPager.setCurrentItem(1);
                    text_content.setText("出行资讯");
                    // Only the first selection of the travel button loads page 1 without a title;
                    // after that firstRequest stays false for the life of the activity.
                    if (firstRequest) {
                        RequestParams params = new RequestParams();
                        citypage = 1;
                        params.addBodyParameter("rows", String.valueOf(rows));
                        params.addBodyParameter("page", String.valueOf(citypage));
                        queryTransportData(ServerURL.url_transportCity, params);
                        firstRequest = false;
                    }
                    break;
            }
        }
    };

    /**
     * Keeps the radio buttons in step when the user swipes. Checking a button runs
     * checkedChangeListener, which sets the pager to the page that is already shown.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int arg0) {
            switch (arg0) {
                case 0:
                    radioGroup.check(R.id.radioButton0);
                    if (!isGetTransportCity) {

                    }
                    break;

                case 1:
                    radioGroup.check(R.id.radioButton1);
                    if (!isGetTrafficInfo) {

                    }
                    break;
            }
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

    };

    /**
     * Both pages' search buttons share the id query_btn and both inputs share query_et, so the
     * current pager page decides which list a click acts on.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btnLeft:

                AppUtil.closeSoftInput(this);
                finish();
                break;
            case R.id.query_btn:
                switch (viewPager.getCurrentItem()) {
                    case 0:

                        AppUtil.closeSoftInput(this);
                        RequestParams params = new RequestParams();
                        // A search restarts at page 1 with the typed title, saves the text to
                        // query history under this class name, and shows the dialog until the
                        // reply arrives.
                        trafficpage = 1;
                        params.addBodyParameter("rows", String.valueOf(rows));
                        params.addBodyParameter("page", String.valueOf(trafficpage));

                        params.addBodyParameter("title", trafficInfoET
                                .getText().toString());
                        progressDialog.show();
                        QueryHistoryEntity entity = new QueryHistoryEntity(
                                getClass().getName(),
                                trafficInfoET.getText().toString());
                        AppUtil.saveQueryHistory(this, entity);
                        queryData(ServerURL.url_trafficInfoMsg, params);
                        break;
                    case 1:
                        AppUtil.closeSoftInput(this);
                        RequestParams params1 = new RequestParams();
                        // The travel search follows the same steps as the traffic search, using
                        // citypage, transportCityET and queryTransportData.
                        citypage = 1;
                        params1.addBodyParameter("rows", String.valueOf(rows));
                        params1.addBodyParameter("page", String.valueOf(citypage));
                        params1.addBodyParameter("title", transportCityET
                                .getText().toString());
                        progressDialog.show();
                        QueryHistoryEntity entity1 = new QueryHistoryEntity(
                                getClass().getName(),
                                transportCityET.getText().toString());
                        AppUtil.saveQueryHistory(this, entity1);
                        queryTransportData(ServerURL.url_transportCity, params1);
                        break;
                }

                break;
            case R.id.query_et:
                switch (viewPager.getCurrentItem()) {
                    case 0:
                        // When the input is empty, a click shows the history saved for this class
                        // below the input instead of searching.
                        if (trafficInfoET.getText() == null
                                || trafficInfoET.getText().length() == 0) {
                            AppUtil.showHistoryItem(trafficInfoET,
                                    getClass().getName(), this, window_height);
                        }
                        break;
                    case 1:
                        if (transportCityET.getText() == null
                                || transportCityET.getText().length() == 0) {
                            AppUtil.showHistoryItem(transportCityET,
                                    getClass().getName(), this, window_height);
                        }
                        break;
                }
                break;
        }
    }
}
