/*
 * Loads the list of long-distance bus stations from the server and shows it in a pull-to-refresh
 * list. The initial load and each pull-down call queryStation, which posts to the station
 * navigation URL without parameters. Its callback dismisses the shared progress dialog, ends the
 * refresh animation and reads the response's results array twice: as raw JSON and, through Gson,
 * as station entities. Both forms go to one StationsListAdapter that is created on the first
 * success and refreshed afterwards. The left title-bar button closes the screen.
 */
package com.belmedor.transportsystems.activity.longdistance;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;
import com.belmedor.transportsystems.R;
import com.belmedor.transportsystems.adapter.StationsListAdapter;
import com.belmedor.transportsystems.base.BaseActivity;
import com.belmedor.transportsystems.info.LongBusStationsEntity;
import com.belmedor.transportsystems.util.HttpUtil;
import com.belmedor.transportsystems.util.ServerURL;
import com.belmedor.transportsystems.view.pulltorefresh.PullToRefreshBase;
import com.belmedor.transportsystems.view.pulltorefresh.PullToRefreshListView;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 汽车站导航列表
 */

public class StationListActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Created once in initView and reused by every query; each request's onStart shows it again,
     * so a pull-down refresh also displays it.
     */
    ProgressDialog progressDialog;
    StationsListAdapter mAdapter;
    List<LongBusStationsEntity> stationsList;
    /**
     * Holds the same results data as stationsList in raw JSON form; the adapter receives both.
     */
    JSONArray jsonArray;
    PullToRefreshListView listView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stations_list);

        initView();
    }

    private void initView() {

        ((TextView) findViewById(R.id.text_content)).setText("汽车站导航");

        Button btnLeft = (Button) this.findViewById(R.id.btnLeft);
        btnLeft.setOnClickListener(this);
        btnLeft.setVisibility(View.VISIBLE);

        findViewById(R.id.btnRight).setVisibility(View.GONE);
        listView = (PullToRefreshListView) findViewById(R.id.listView1);

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                queryStation();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            }

        });

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("正在查询，请稍后...");
        progressDialog.show();
        queryStation();

    }

    /**
     * 查询车站信息
     */
    private void queryStation() {
        HttpUtil.post(ServerURL.url_queryStationNav, null, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> response) {

                LogUtils.i(response.result);
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                // Ending the refresh before parsing lets the pull animation stop even when the
                // body cannot be parsed.
                listView.onRefreshComplete();
                try {
                    JSONObject jsonObject = new JSONObject(response.result);
                    // A body that is not a JSON object, or has no results array, throws
                    // JSONException here. The exception is only logged, so the list keeps its
                    // previous contents.
                    jsonArray = jsonObject.getJSONArray("results");
                    stationsList = new Gson().fromJson(jsonObject.getString("results"),
                            new TypeToken<List<LongBusStationsEntity>>() {
                            }.getType());
                    // The adapter is built on the first successful load only; later loads pass the
                    // new array and list to it through dataSetChanged instead of replacing it.
                    if (mAdapter == null) {
                        mAdapter = new StationsListAdapter(context, jsonArray, stationsList);
                        listView.setAdapter(mAdapter);
                    } else {
                        mAdapter.dataSetChanged(jsonArray, stationsList);
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(HttpException exception, String msg) {

                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                exception.printStackTrace();
                listView.onRefreshComplete();
                // The library's failure message is appended to the toast text.
                showShortToast("网络链接错误" + msg);

            }

            @Override
            public void onStart() {

                super.onStart();
                progressDialog.show();
            }

        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnLeft:
                finish();
                break;

        }

    }

}
