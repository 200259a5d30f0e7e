/*
 * Queries the long-distance trips between two stations on a date and lists them in a
 * pull-to-refresh list. The launching intent supplies from, to, date and isToday. queryData reads
 * them on every call, posts the first three to the ticket query URL and, on success, rebuilds
 * ticketsList from the results array. When the date is today, it keeps only trips whose departure
 * time is still ahead of now. The first load shows a progress dialog while pull-down refreshes do
 * not, and the adapter is created once and given new data afterwards.
 */
package com.belmedor.transportsystems.activity.longdistance;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.belmedor.transportsystems.R;
import com.belmedor.transportsystems.adapter.TrafficQueryAdapter;
import com.belmedor.transportsystems.base.BaseActivity;
import com.belmedor.transportsystems.info.TicketsEntity;
import com.belmedor.transportsystems.util.HttpUtil;
import com.belmedor.transportsystems.util.ServerURL;
import com.belmedor.transportsystems.view.pulltorefresh.PullToRefreshBase;
import com.belmedor.transportsystems.view.pulltorefresh.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 长途车次查询
 */
public class TicketsQueryActivity extends BaseActivity implements View.OnClickListener {

    protected static final String TAG = "TicketsQueryActivity";
    private PullToRefreshListView listView;
    /**
     * Cleared and refilled in place by each successful non-empty response, so the adapter is given
     * the same list object every time.
     */
    List<TicketsEntity> ticketsList = new ArrayList<TicketsEntity>();
    private TrafficQueryAdapter mAdapter;
    private ProgressDialog progressDialog;
    /**
     * Overwritten from the intent extras on each query; decides whether past departures are
     * filtered out.
     */
    private boolean isToday = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_traffic_querry);
        initView();

    }

    private void initView() {

        ((TextView) findViewById(R.id.text_content)).setText("客运查询");
        Button leftBtn = (Button) findViewById(R.id.btnLeft);
        leftBtn.setVisibility(View.VISIBLE);
        leftBtn.setOnClickListener(this);
        View rightBtn = findViewById(R.id.btnRight);
        rightBtn.setVisibility(View.GONE);
        listView = (PullToRefreshListView) findViewById(R.id.listView1);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("正在查询，请稍后...");

        listView.setOnPullEventListener(new PullToRefreshBase.OnPullEventListener<ListView>() {

            @SuppressLint("SimpleDateFormat")
            @Override
            public void onPullEvent(PullToRefreshBase<ListView> refreshView, PullToRefreshBase.State state,
                    PullToRefreshBase.Mode direction) {

                // The last-updated label is stamped with the current time, in yy-MM-dd HH:mm:ss
                // form, only when a pull from the top returns to its resting state.
                if (direction == PullToRefreshBase.Mode.PULL_FROM_START && state == PullToRefreshBase.State.RESET) {
                    final SimpleDateFormat formatter2 = new SimpleDateFormat("yy-MM-dd HH:mm:ss");
                    listView.setLastUpdatedLabel("上次刷新时间：" + formatter2.format(new Date()));
                }

            }
        });

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down refreshes pass false so the refresh header, not the dialog, shows
                // progress.
                queryData(false);

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            }
        });

        queryData(true);
    }

    /**
     * 查询车次数据
     *
     */
    private void queryData(Boolean isNeedProgress) {
        if (isNeedProgress) {
            progressDialog.show();
        }
        // getExtras must not be null, so the activity has to be started with these extras;
        // getBoolean yields false when isToday is absent, which keeps every trip.
        String from = getIntent().getExtras().getString("from");
        String to = getIntent().getExtras().getString("to");
        String date = getIntent().getExtras().getString("date");
        isToday = getIntent().getExtras().getBoolean("isToday");
        Log.i(TAG, "from" + from);
        Log.i(TAG, "to" + to);
        Log.i(TAG, "date" + date);
        String currentTimeString = String.valueOf(new Date().getTime());

        RequestParams params = new RequestParams();
        params.addBodyParameter("date", date);
        params.addBodyParameter("from", from);//上车站点
        params.addBodyParameter("to", to);//下车站点

        HttpUtil.post(ServerURL.url_queryticket, params, new RequestCallBack<String>() {

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(ResponseInfo<String> response) {

                Log.i(TAG, response.result);
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                listView.onRefreshComplete();
                try {
                    JSONObject jsonObject = new JSONObject(response.result);
                    JSONArray array = jsonObject.getJSONArray("results");
                    // An empty results array leaves ticketsList and the list view untouched and
                    // only shows the no-trips toast.
                    if (array.length() != 0) {
                        ticketsList.clear();

                        Calendar currentCalendar = Calendar.getInstance();
                        // sendCalendar keeps today's date and the seconds and milliseconds from
                        // when it was created; only the hour and minute are overwritten for each
                        // trip before it is compared with now.
                        Calendar sendCalendar = Calendar.getInstance();

                        for (int i = 0; i < array.length(); i++) {
                            TicketsEntity entity = new Gson().fromJson(array.getString(i), TicketsEntity.class);
                            if (isToday) {
                                String timeString = entity.getDepartTime();
                                // departTime must be HH:mm text; a missing part or non-numeric
                                // value throws. The catch below only logs it, leaving ticketsList
                                // holding the trips added so far and the adapter unchanged.
                                int hour = Integer.parseInt(timeString.split(":")[0]);
                                int minute = Integer.parseInt(timeString.split(":")[1]);
                                sendCalendar.set(Calendar.HOUR_OF_DAY, hour);
                                sendCalendar.set(Calendar.MINUTE, minute);
                                // Example: at 14:10, a 14:30 departure sets sendCalendar to 14:30
                                // today, which compares greater than now and is kept, while 09:00
                                // compares smaller and is dropped.
                                if (sendCalendar.compareTo(currentCalendar) > 0) {
                                    ticketsList.add(entity);
                                }
                            } else if (!isToday) {
                                ticketsList.add(entity);
                            }
                        }
                        // If every trip was filtered out, the toast is shown and the adapter is
                        // not notified, although ticketsList has already been cleared.
                        if (ticketsList.size() <= 0) {
                            showShortToast("未查询到车次");
                            return;
                        }
                        // Created on the first non-empty result; afterwards datasetChanged
                        // receives the same refilled ticketsList.
                        if (mAdapter == null) {
                            mAdapter = new TrafficQueryAdapter(context, ticketsList);
                            listView.setAdapter(mAdapter);
                        } else {
                            mAdapter.datasetChanged(ticketsList);
                        }
                        listView.onRefreshComplete();
                    } else {
                        showShortToast("未查询到车次");
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(HttpException exception, String msg) {
                showShortToast("网络链接错误");
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                listView.onRefreshComplete();

            }
        });

    }

    /**
     *
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnLeft:
                finish();
                break;

            default:
                break;
        }
    }

}
