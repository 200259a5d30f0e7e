/*
 * Lists complaints (page 0, request type "1") and advice (page 1, type "2") on a two-page
 * ViewPager, both pages built from the same layout. Every load goes through queryData, which posts
 * to one endpoint and files the reply under the page that was current when the request was sent.
 * The flags isGetComplaintData and isGetAdviceData decide whether a page loads on first view and
 * whether the progress dialog appears. The radio buttons and the pager keep each other in step. A
 * tapped row is handed to the detail screen through AppContext.objMap. Result codes 100 and 200
 * from the child screens reload the matching list.
 */
package com.belmedor.transportsystems.activity.advice;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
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
import com.belmedor.transportsystems.AppContext;
import com.belmedor.transportsystems.R;
import com.belmedor.transportsystems.adapter.AdviceAdapter;
import com.belmedor.transportsystems.adapter.MyPagerAdapter;
import com.belmedor.transportsystems.base.BaseActivity;
import com.belmedor.transportsystems.info.QueryHistoryEntity;
import com.belmedor.transportsystems.util.AppUtil;
import com.belmedor.transportsystems.util.HttpUtil;
import com.belmedor.transportsystems.util.ServerURL;
import com.belmedor.transportsystems.view.pulltorefresh.PullToRefreshBase;
import com.belmedor.transportsystems.view.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 说明：投诉与建议主界面
 */
public class ComplaintAndAdviceActivity extends BaseActivity implements
        View.OnClickListener {

    /**
     * Updated only from the radio listener, which also runs on a swipe because onPageSelected
     * calls radioGroup.check.
     */
    private TextView text_content;// 标题
    private RadioGroup radioGroup;// 顶部布局RadioGroup

    private Button adviceButton;// 我要建议按钮
    private Button complaintButton;// 我要投诉按钮
    private ImageButton adviceSearchBtn;// 建议查询按钮
    private ImageButton complaintSearchBtn;// 投诉查询按钮
    private AutoCompleteTextView adviceET;// 建议查询输入框
    private AutoCompleteTextView complaintET;// 投诉查询输入框
    private ViewPager viewPager;// 投诉与建议内容显示

    private PullToRefreshListView adviceListView;// 建议列表
    private PullToRefreshListView complaintListView;// 投诉列表

    private View adviceView;// 建议显示内容
    private View complaintView;// 投诉显示内容
    /**
     * List order fixes the page index: complaints first (0), advice second (1), matching every
     * switch on getCurrentItem in this class.
     */
    private List<View> views;// 投诉与建议列表数据

    /**
     * Set to true only after a successful load of that page and reset to false in
     * onActivityResult, so a failed load leaves the page to be retried on its next selection.
     */
    private Boolean isGetAdviceData = false;// 是否获取到建议数据，用于判断是否需要自动加载
    private Boolean isGetComplaintData = false;// 是否获取到投诉数据，用于判断是否需要自动加载

    private AdviceAdapter adviceAdapter;// 建议Adapter
    private AdviceAdapter complaintAdapter;// 投诉Adapter
    /**
     * Kept so the row click listeners can index the rows the user sees; each successful load
     * replaces the whole array.
     */
    private JSONArray complaintJsonArray;// 投诉数组
    private JSONArray adviceJsonArray;// 建议数组
    /**
     * Created lazily by the first queryData call; onClick calls show() directly and relies on
     * initView having already made that call.
     */
    private ProgressDialog progressDialog;// 对话框

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advice);
        initView();
    }

    /** 加载UI并设置监听和查询数据 */
    private void initView() {
        text_content = (TextView) findViewById(R.id.text_content);
        // Starts on the complaint title because the pager opens on page 0.
        text_content.setText("投诉");
        Button btnLeft = (Button) findViewById(R.id.btnLeft);
        btnLeft.setOnClickListener(this);
        btnLeft.setVisibility(View.VISIBLE);
        findViewById(R.id.btnRight).setVisibility(View.GONE);

        // Both pages inflate the same layout, so their buttons share ids. onClick therefore tells
        // them apart by the current page, not by the view.
        adviceView = getLayoutInflater().inflate(R.layout.view_advice, null);
        complaintView = getLayoutInflater().inflate(R.layout.view_advice, null);

        views = new ArrayList<View>();
        views.add(complaintView);
        views.add(adviceView);
        viewPager = (ViewPager) findViewById(R.id.vPager);
        viewPager.setAdapter(new MyPagerAdapter(views));

        adviceListView = (PullToRefreshListView) adviceView
                .findViewById(R.id.listView1);
        complaintListView = (PullToRefreshListView) complaintView
                .findViewById(R.id.listView1);

        adviceButton = (Button) adviceView.findViewById(R.id.send_advice_btn);
        complaintButton = (Button) complaintView
                .findViewById(R.id.send_advice_btn);
        // Only the complaint page relabels its button; the advice page keeps the layout's own
        // text.
        complaintButton.setText("我要投诉");
        adviceButton.setOnClickListener(this);
        complaintButton.setOnClickListener(this);

        adviceET = (AutoCompleteTextView) adviceView.findViewById(R.id.query_et);
        complaintET = (AutoCompleteTextView) complaintView.findViewById(R.id.query_et);
        Button adviceDeleteBtn = (Button) adviceView.findViewById(R.id.delete_btn);
        // The class name plus "a" or "c" keeps the two pages' query histories apart; onClick saves
        // history under the same two keys.
        handleACET(adviceET,this,window_height,getClass().getName()+"a",adviceDeleteBtn);
        Button complaintDeleteBtn = (Button) complaintView.findViewById(R.id.delete_btn);
        handleACET(complaintET,this,window_height,getClass().getName()+"c",complaintDeleteBtn);
        adviceSearchBtn = (ImageButton) adviceView.findViewById(R.id.query_btn);
        complaintSearchBtn = (ImageButton) complaintView
                .findViewById(R.id.query_btn);
        adviceSearchBtn.setOnClickListener(this);
        complaintSearchBtn.setOnClickListener(this);

        radioGroup = (RadioGroup) this.findViewById(R.id.radioGroup);
        radioGroup.setOnCheckedChangeListener(checkedChangeListener);

        viewPager.setOnPageChangeListener(pageChangeListener);

        adviceListView.setOnItemClickListener(adviceItemClickListener);
        complaintListView.setOnItemClickListener(complaintItemClickListener);

        // The first load asks for complaints (type "1") because page 0 is showing when the
        // activity starts.
        RequestParams params = new RequestParams();
        params.addBodyParameter("type", "1");

        queryData(ServerURL.url_adviceComplaint, params);

        adviceListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // The request carries no title, so a pull reloads the list without the
                        // text in the search box.
                        RequestParams params = new RequestParams();
                        params.addBodyParameter("type", "2");

                        queryData(ServerURL.url_adviceComplaint, params);
                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListView> refreshView) {

                    }
                });

        complaintListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        RequestParams params = new RequestParams();
                        params.addBodyParameter("type", "1");

                        queryData(ServerURL.url_adviceComplaint, params);
                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListView> refreshView) {

                    }
                });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btnLeft:
            finish();
            break;
        case R.id.query_btn:
            // Page 0 searches complaints with type "1", page 1 searches advice with type "2". A
            // non-empty box adds a "title" parameter.
            switch (viewPager.getCurrentItem()) {
            case 0:
                RequestParams params = new RequestParams();
                params.addBodyParameter("type", "1");
                if (complaintET.getText().toString() != null
                        && !complaintET.getText().toString().equals("")) {
                    params.addBodyParameter("title", complaintET.getText()
                            .toString());
                }
                AppUtil.closeSoftInput(this);
                // Shown here even when the page has already loaded, whereas queryData shows it
                // only before a page's first load.
                progressDialog.show();
                // The entry is saved even when the box is empty.
                QueryHistoryEntity entity = new QueryHistoryEntity(
                        getClass().getName()+"c",complaintET.getText().toString());
                AppUtil.saveQueryHistory(this, entity);
                queryData(ServerURL.url_adviceComplaint, params);
                break;
            case 1:
                RequestParams params2 = new RequestParams();
                params2.addBodyParameter("type", "2");
                if (adviceET.getText().toString() != null
                        && !adviceET.getText().toString().equals("")) {
                    params2.addBodyParameter("title", adviceET.getText()
                            .toString());
                }
                AppUtil.closeSoftInput(this);
                progressDialog.show();
                QueryHistoryEntity adviceEntity = new QueryHistoryEntity(
                        getClass().getName()+"a",adviceET.getText().toString());
                AppUtil.saveQueryHistory(this, adviceEntity);
                queryData(ServerURL.url_adviceComplaint, params2);
                break;
            }
            break;
        case R.id.send_advice_btn:
            switch (viewPager.getCurrentItem()) {
            case 0:
                Intent adviceIntent = new Intent(this,
                        SendComplaintActivity.class);
                // Both launches use request code 99; onActivityResult branches on the result code
                // only.
                startActivityForResult(adviceIntent, 99);
                break;
            case 1:
                Intent intent = new Intent(this, SendAdviceActivity.class);
                // Opened from the button with false; a tap on an advice row opens the same screen
                // with true in a Bundle.
                intent.putExtra("detailOrSend", false);
                startActivityForResult(intent, 99);
                break;
            }
            break;

        default:
            break;
        }
    }

    /**
     * 说明：查询数据
     * @param url 接口地址
     * @param params 请求参数
     */
    private void queryData(String url, RequestParams params) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("正在查询，请稍后...");
        }
        // Captured as final so the callback still updates the page that sent the request, even if
        // the user swipes before the reply arrives.
        final int page = viewPager.getCurrentItem();
        switch (page) {
        case 0:
            // The dialog covers only a page's first load; once the flag is true, refreshes show
            // only the pull indicator.
            if (!isGetComplaintData)
                progressDialog.show();
            break;
        case 1:
            if (!isGetAdviceData)
                progressDialog.show();
            break;
        }
        HttpUtil.post(url, params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> response) {
                LogUtils.i(response.result);
                if (progressDialog != null)
                    progressDialog.dismiss();
                switch (page) {
                case 0:
                    complaintListView.onRefreshComplete();
                    break;
                case 1:
                    adviceListView.onRefreshComplete();
                    break;
                }
                adviceListView.onRefreshComplete();
                try {
                    JSONObject jsonObject = new JSONObject(response.result);
                    // Any "error" value other than "0" gives a toast and leaves the list as it
                    // was. A missing key throws JSONException, which is only printed, after the
                    // dialog is already gone.
                    if (jsonObject.getString("error").equals("0")) {
                        switch (page) {
                        case 0:
                            complaintJsonArray = null;
                            complaintJsonArray = jsonObject.getJSONArray("results");
                            // Each adapter is created and attached once; later loads pass the new
                            // array to dataSetChanged instead.
                            if (complaintAdapter == null) {
                                complaintAdapter = new AdviceAdapter(
                                        complaintJsonArray,
                                        ComplaintAndAdviceActivity.this);
                                complaintListView
                                        .setAdapter(complaintAdapter);
                            } else {
                                complaintAdapter
                                        .dataSetChanged(complaintJsonArray);
                            }
                            isGetComplaintData = true;
                            break;
                        case 1:
                            adviceJsonArray = null;
                            adviceJsonArray = jsonObject.getJSONArray("results");
                            if (adviceAdapter == null) {
                                adviceAdapter = new AdviceAdapter(
                                        adviceJsonArray,
                                        ComplaintAndAdviceActivity.this);
                                adviceListView
                                        .setAdapter(adviceAdapter);
                            } else {
                                adviceAdapter.dataSetChanged(adviceJsonArray);
                            }
                            isGetAdviceData = true;
                            break;
                        }
                    } else {
                        showShortToast("系统异常");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException exception, String msg) {
                if (progressDialog != null)
                    progressDialog.dismiss();
                exception.printStackTrace();
                showShortToast("网络异常");
                // This stops the pull indicator on the page that sent the request. The loaded flag
                // is untouched, so the next switch to this page retries.
                switch (page) {
                case 0:
                    complaintListView.onRefreshComplete();
                    break;
                case 1:
                    adviceListView.onRefreshComplete();
                    break;
                }
            }

            @Override
            public void onStart() {
                super.onStart();
            }
        });
    }

    /**
     * 说明：顶部RadioGroup点击事件监听
     */
    private RadioGroup.OnCheckedChangeListener checkedChangeListener = new RadioGroup.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // setCurrentItem fires onPageSelected, which checks the same radio button again.
            // Either way, a tap or a swipe ends with page, radio and title in agreement.
            switch (checkedId) {
            case R.id.complaint_rb:
                viewPager.setCurrentItem(0);
                text_content.setText("投诉");
                break;
            case R.id.advice_rb:
                viewPager.setCurrentItem(1);
                text_content.setText("建议");
                break;
            }
        }

    };

    /**
     * 说明：投诉列表列表条目点击事件监听
     */
    AdapterView.OnItemClickListener complaintItemClickListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View view,
                int position, long id) {
            try {
                // Positions are shifted down by one before indexing, so row position 1 reads
                // element 0. The object is stored under "complaintDetail", the key
                // ComplaintDetailActivity.initData reads.
                AppContext.objMap.put("complaintDetail", complaintJsonArray.getJSONObject(position-1));
                openActivity(ComplaintDetailActivity.class);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * 说明：建议列表列表条目点击事件监听
     */
    AdapterView.OnItemClickListener adviceItemClickListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View view,
                int position, long id) {
            try {
                // Stored under "AdviceDetail" and opened with detailOrSend true, unlike the send
                // button, which passes false.
                AppContext.objMap.put("AdviceDetail", adviceJsonArray.getJSONObject(position-1));
                Bundle bundle = new Bundle();
                bundle.putBoolean("detailOrSend", true);
                openActivity(SendAdviceActivity.class, bundle);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * 说明：ViewPager切换事件监听
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int index) {
            switch (index) {
            case 0:
                radioGroup.check(R.id.complaint_rb);
                // A page loads on first selection only; once loaded, it updates only by pull,
                // search or a child result.
                if (!isGetComplaintData) {
                    RequestParams params = new RequestParams();
                    params.addBodyParameter("type", "1");
                    queryData(ServerURL.url_adviceComplaint, params);
                }
                break;
            case 1:
                radioGroup.check(R.id.advice_rb);
                if (!isGetAdviceData) {
                    RequestParams params = new RequestParams();
                    params.addBodyParameter("type", "2");
                    queryData(ServerURL.url_adviceComplaint, params);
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 100 reloads complaints and 200 reloads advice. Clearing the flag makes the dialog show
        // again. queryData files the reply under whichever page is current when it runs, so a
        // reload for page 0 fills the complaint list only while page 0 is showing.
        if (resultCode == 100) {
            RequestParams params = new RequestParams();
            params.addBodyParameter("type", "1");

            isGetComplaintData = false;
            queryData(ServerURL.url_adviceComplaint, params);
        } else if (resultCode == 200) {
            RequestParams params = new RequestParams();
            params.addBodyParameter("type", "2");

            isGetAdviceData = false;
            queryData(ServerURL.url_adviceComplaint, params);
        }
    }
}
