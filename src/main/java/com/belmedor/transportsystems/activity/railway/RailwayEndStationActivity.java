/*
 * Lets the user pick a railway station and returns its name and code to the calling screen. The
 * list first shows stations saved in the local xUtils database from earlier picks. It is replaced
 * by server results each time the search text changes or a search is triggered from the keyboard
 * or the search button. Tapping a row saves that station locally if no saved row has the same
 * name, then finishes with result code 100. The field entityList is shared by the adapter, the
 * query callback and the item-click handler, so it must always match what the list shows.
 */
package com.belmedor.transportsystems.activity.railway;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.belmedor.transportsystems.R;
import com.belmedor.transportsystems.adapter.RailwayEndStationAdapter;
import com.belmedor.transportsystems.base.BaseActivity;
import com.belmedor.transportsystems.info.QueryHistoryEntity;
import com.belmedor.transportsystems.info.RailEndStationEntity;
import com.belmedor.transportsystems.util.AppUtil;
import com.belmedor.transportsystems.util.HttpUtil;
import com.belmedor.transportsystems.util.ServerURL;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RailwayEndStationActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "EndStationActivity";

    /**
     * Package-visible; its visibility is switched by the text watcher as the query text becomes
     * empty or non-empty.
     */
    Button deleteBtn;
    private ListView listView;

    private RailwayEndStationAdapter listViewAdapter;
    private ProgressDialog progressDialog;
    /**
     * Holds the "results" array of the last parsed response; it is cleared to null before each
     * parse.
     */
    private JSONArray jsonArray;
    /**
     * Rows currently backing the list; item clicks index into it by position, so it is replaced in
     * step with the adapter's data.
     */
    private List<RailEndStationEntity> entityList;
    private AutoCompleteTextView queryStation_et;
    /**
     * Local store of stations picked earlier; it is read in initView and written on item click.
     */
    private DbUtils finalDB;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_railway_end_station);
        initView();
    }

    private void initView() {
        // Created before anything else here because the findAll call below and the click handler
        // both depend on it.
        finalDB = DbUtils.create(this);
        Button btnLeft = (Button) findViewById(R.id.btnLeft);
        btnLeft.setOnClickListener(this);
        btnLeft.setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.text_content)).setText("选择火车站");
        findViewById(R.id.btnRight).setVisibility(View.GONE);
        findViewById(R.id.endstation_Search).setOnClickListener(this);

        queryStation_et = (AutoCompleteTextView) findViewById(R.id.query_et);

        queryStation_et = (AutoCompleteTextView) findViewById(R.id.query_et);

        deleteBtn = (Button) findViewById(R.id.delete_btn);
        handleACET(queryStation_et, this, 0, getClass().getName(), deleteBtn);
        // The caller must supply extras; a non-empty "defaultData" pre-fills the field with the
        // cursor at its end.
        String defaultData = getIntent().getExtras().getString("defaultData");
        if (defaultData != null && defaultData.length() > 0) {
            queryStation_et.setText(defaultData);
            queryStation_et.setSelection(defaultData.length());
        }
        // Added after the pre-fill, so setting the default text does not start a server query.
        queryStation_et.addTextChangedListener(watcher);
        queryStation_et.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        // The keyboard search action shows a toast and consumes the event on empty text; otherwise
        // it runs a query with a progress dialog and records the text in query history keyed by
        // this class name.
        queryStation_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (queryStation_et.getText() == null || queryStation_et.getText().length() == 0) {
                    showShortToast("请输入检索条件");
                    return true;
                }
                queryStation(queryStation_et.getText().toString(), true);
                QueryHistoryEntity entity = new QueryHistoryEntity(RailwayEndStationActivity.this.getClass().getName(),
                        queryStation_et.getText().toString());
                AppUtil.saveQueryHistory(RailwayEndStationActivity.this, entity);
                return true;
            }
        });

        listView = (ListView) findViewById(R.id.listview);
        try {
            // If the read throws, entityList stays null and no adapter is attached.
            entityList = finalDB.findAll(RailEndStationEntity.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
        // With no saved stations the list starts empty; the first successful query then creates
        // the adapter.
        if (entityList != null && entityList.size() > 0) {
            listViewAdapter = new RailwayEndStationAdapter(context, entityList);
            listView.setAdapter(listViewAdapter);
        }
        listView.setOnItemClickListener(onItemClickListener);

    }

    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent data = new Intent();
            data.putExtra("stationName", entityList.get(position).stationName);
            data.putExtra("code", entityList.get(position).code);

            // Duplicates are checked by station name only, so a second entity with the same name
            // but a different code is not saved.
            if (!isSaved(entityList.get(position).stationName)) {
                try {
                    finalDB.save(entityList.get(position));
                } catch (DbException e) {
                    e.printStackTrace();

                }
            }
            AppUtil.closeSoftInput(context);

            // The caller reads the "stationName" and "code" extras under result code 100.
            setResult(100, data);
            finish();
        }
    };

    /**
     * 判断对象是否已经保存
     */
    private boolean isSaved(String stationName) {
        try {
            // Looks up saved rows whose stationName equals the argument; any exception, including
            // a null result reaching size(), is caught and the method returns false.
            List<RailEndStationEntity> list = finalDB.findAll(Selector.from(RailEndStationEntity.class)
                    .where("stationName", "=", stationName));
            if (list.size() > 0) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 查询车站
     */
    private void queryStation(String q, boolean isNeedProgress) {
        // A new dialog is built on every call but shown only when isNeedProgress is true; the
        // callbacks dismiss whichever dialog the field refers to when the response arrives.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("正在查询，请稍后...");

        if (isNeedProgress) {
            progressDialog.show();
        }
        RequestParams params = new RequestParams();
        // The text is captured at send time and posted as the "code" body parameter, so the
        // response can later be matched against the field.
        final String code = queryStation_et.getText().toString();
        params.addBodyParameter("code", code);
        HttpUtil.post(ServerURL.url_railway_queryStations, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> response) {
                        Log.i("SearchTicketsActivity", response.result);
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        // Drops stale responses: if "Bei" was sent but the field now reads "Beij",
                        // this result is ignored so that only the latest text's results are shown.
                        if (!code.equals(queryStation_et.getText().toString())) {
                            return;
                        }
                        try {
                            jsonArray = null;
                            JSONObject obj = new JSONObject(response.result);
                            // Expects an object with a "results" array whose elements Gson maps to
                            // entities; a missing key or malformed JSON is caught and leaves the
                            // current list untouched.
                            jsonArray = obj.getJSONArray("results");
                            List<RailEndStationEntity> newList = new ArrayList<RailEndStationEntity>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                RailEndStationEntity entity = new Gson().fromJson(jsonArray.getString(i),
                                        RailEndStationEntity.class);
                                newList.add(entity);
                            }
                            // Replaced before the adapter is updated so that positions reported by
                            // item clicks refer to the rows now displayed.
                            entityList = newList;
                            if (listViewAdapter == null) {
                                listViewAdapter = new RailwayEndStationAdapter(context, entityList);
                                listView.setAdapter(listViewAdapter);
                            } else {
                                listViewAdapter.datasetChanged(entityList);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(HttpException exception, String msg) {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        showShortToast("网络链接错误");

                    }
                });
    }

    TextWatcher watcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        // Every non-empty edit sends a background query with no dialog; clearing the text sends
        // nothing and keeps the last results, and only the delete button is hidden.
        @Override
        public void afterTextChanged(Editable s) {
            if (s.length() > 0) {
                queryStation(s.toString(), false);
            }
            if (s.length() > 0) {
                deleteBtn.setVisibility(View.VISIBLE);
            } else {
                deleteBtn.setVisibility(View.GONE);
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnLeft:
                finish();
                break;
            // Closes the keyboard and records the text in query history; a non-empty field then
            // triggers a query with the progress dialog shown.
            case R.id.endstation_Search:
                AppUtil.closeSoftInput(this);
                QueryHistoryEntity entity = new QueryHistoryEntity(getClass().getName(),
                        queryStation_et.getText().toString());
                AppUtil.saveQueryHistory(this, entity);
                if (queryStation_et.getText() == null || queryStation_et.getText().length() == 0) {
                    showShortToast("请输入检索条件");
                    return;
                }

                queryStation(queryStation_et.getText().toString(), true);
                break;
            default:
                break;
        }
    }

}
