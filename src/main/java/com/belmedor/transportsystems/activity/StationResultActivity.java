/*
 * Shows the bus lines that pass one station, passed in as JSON, and lets the user act on that
 * station. onCreate builds the list from the station's comma-separated line names, records the
 * station in the history table once per name, and sets the collect button's icon from the collect
 * table. Tapping a line posts its name to the server and, if the reply holds any lines, opens
 * LineResultActivity with the raw reply. The buttons go back, open an SMS draft, show the station
 * on a map, or toggle the station in the collect table; all database work goes through the single
 * finalDb instance.
 */
package com.belmedor.transportsystems.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;
import com.belmedor.transportsystems.AppContext;
import com.belmedor.transportsystems.R;
import com.belmedor.transportsystems.adapter.LineAndStationResultAdapter;
import com.belmedor.transportsystems.base.BaseActivity;
import com.belmedor.transportsystems.info.CollectStationInfo;
import com.belmedor.transportsystems.info.HistoryStationInfo;
import com.belmedor.transportsystems.info.LineInfo;
import com.belmedor.transportsystems.info.StationInfo;
import com.belmedor.transportsystems.util.HttpUtil;
import com.belmedor.transportsystems.util.ServerURL;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class StationResultActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    Button btnBack;
    ImageView btnSms;
    ImageView btnSave;
    Button btnMap;
    ListView lvStationResult;
    StationInfo stationInfo;
    LineAndStationResultAdapter resultAdapter;
    /**
     * Line names in list order; the adapter is built from this same list, so a list position is
     * also an index here.
     */
    List<String> stationLines = new ArrayList<String>();
    /**
     * Shared by every history and collect query, insert and delete in this screen.
     */
    DbUtils finalDb;
    ProgressDialog progressDialog;
    Handler handler;
    GeoPoint currentStationPt;
    private TextView tvtop;
    private int tag;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_station_result);
        // Must exist before init(), which queries the history and collect tables.
        finalDb = DbUtils.create(this);
        // Runs before init() because init() fills and wires these views.
        getViews();
        init();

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
        tvtop = (TextView) findViewById(R.id.tv_top);
        lvStationResult = (ListView) findViewById(R.id.lv_stationResult);
        btnBack = (Button) findViewById(R.id.btn_back);
        btnSms = (ImageView) findViewById(R.id.btn_sms);
        btnMap = (Button) findViewById(R.id.btn_map);
        btnSave = (ImageView) findViewById(R.id.btn_save);
    }

    private void init() {
        // The "stationinfo" extra must be JSON whose lat and lng parse as decimals and whose
        // passLine is non-null; otherwise one of the next lines throws and onCreate fails.
        stationInfo = new Gson().fromJson(getIntent().getStringExtra("stationinfo"), StationInfo.class);
        // Degrees are scaled to integer micro-degrees and truncated, e.g. lng "116.397128" gives
        // 116397128.
        currentStationPt = new GeoPoint((int) (Double.parseDouble(stationInfo.getLng()) * 1E6),
                (int) (Double.parseDouble(stationInfo.getLat()) * 1E6)
        );
        // Published in the app-wide map so other screens can read this station's point.
        AppContext.objMap.put("currentStationPt", currentStationPt);
        // For example "1路,2路" gives two entries; the list is fixed-size, and trailing empty
        // entries from a final comma are dropped by split.
        stationLines = Arrays.asList(stationInfo.getPassLine().split(","));
        tvtop.setText(stationInfo.getStationName());
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("正在查询，请稍后...");
        resultAdapter = new LineAndStationResultAdapter(this, stationLines);
        lvStationResult.setAdapter(resultAdapter);
        lvStationResult.setOnItemClickListener(this);
        //处理历史记录
        if (!hisrotyIssaved(stationInfo.getStationName())) {  //未重复存储
            HistoryStationInfo mStationCollectInfo = new HistoryStationInfo();
            mStationCollectInfo.setStationId(stationInfo.getStationId());
            mStationCollectInfo.setStationName(stationInfo.getStationName());
            mStationCollectInfo.setPassLines(stationInfo.getPassLine());
            mStationCollectInfo.setLat(stationInfo.getLat());
            mStationCollectInfo.setLng(stationInfo.getLng());
            try {
                // A failed insert is only printed, and the broadcast below is sent regardless.
                finalDb.save(mStationCollectInfo);
            } catch (DbException e) {
                e.printStackTrace();
            }
            // Tells the receiver that the "stationFragment" history view should be refreshed.
            Intent intent = new Intent("com.belmedor.transportsystems.mainbroadcast.broadcast_update_BROADCAST");
            intent.putExtra("fragmenttag","stationFragment");
            context.sendBroadcast(intent);
        }
        btnBack.setOnClickListener(new ClickListener());
        btnSms.setOnClickListener(new ClickListener());
        btnMap.setOnClickListener(new ClickListener());
        btnSave.setOnClickListener(new ClickListener());
        //设置返回键

        progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                    progressDialog.dismiss();
                    displayToast("取消");
                    return true;
                } else {
                    return false;
                }
            }
        });
        //是否已收藏
        if (collectIssaved(stationInfo.getStationName())) {
            btnSave.setImageResource(R.drawable.btn_save_press);
        }

    }

    /**
     * 判断“我的点”里是否已经存储名称相同的站点
     */
    public boolean collectIssaved(String stationName) {
        List<CollectStationInfo> linesNameList = null;
        try {
            //查询有无同名的记录
            linesNameList = finalDb.findAll(Selector.from(CollectStationInfo.class).where("stationName", "=", stationName));
            if (linesNameList != null && linesNameList.size() > 0) {
                return true;
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * 通过名称删除数据库
     */
    public void collectDelete(String stationName) {
        try {
            finalDb.delete(CollectStationInfo.class, WhereBuilder.b("stationName", "=", stationName));
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /*
* 历史站点
*/
    public boolean hisrotyIssaved(String stationName) {
        List<HistoryStationInfo> linesNameList = null;
        try {
            //查询有无同名的记录
            linesNameList = finalDb.findAll(Selector.from(HistoryStationInfo.class).where("stationName", "=", stationName));
            if (linesNameList != null && linesNameList.size() > 0) {
                return true;
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return false;
    }

    private void displayToast(String toast) {
        Toast.makeText(this, toast, Toast.LENGTH_SHORT).show();
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        queryStationByLine(stationInfo.getStationName(), stationLines.get(position));
    }

    //查询此线路数据
    private void queryStationByLine(final String stationname, final String lineName) {
        RequestParams params = new RequestParams();
        // Surrounding blanks are removed for the request, e.g. " 1 路 " is sent as "1 路".
        params.addBodyParameter("lineName", lineName.trim());
        HttpUtil.post(ServerURL.url_getLineAll, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                progressDialog.dismiss();
                // Gson returns null for an empty body, which is covered below. Malformed JSON
                // is treated the same as an empty body.
                List<LineInfo>lineInfos;
                try {
                    lineInfos = new Gson().fromJson(responseInfo.result,new TypeToken<List<LineInfo>>(){}.getType());
                } catch (JsonParseException e) {
                    lineInfos = null;
                }
                LogUtils.i(responseInfo.result);
                // A null or empty list means the line is unknown, so the user gets a toast and
                // stays here.
                if(lineInfos == null || lineInfos.size() == 0){
                    Toast.makeText(context,"未查询到相关数据",Toast.LENGTH_SHORT).show();
                }else {
                    Intent resultIntent = new Intent(context, LineResultActivity.class);
                    // Every space is stripped for the next screen, so "1 路" is passed on as "1路".
                    resultIntent.putExtra("lineName", lineName.replaceAll(" ", ""));
                    // The reply text is forwarded as it came, leaving the next screen to parse it
                    // again.
                    resultIntent.putExtra("lineResult", responseInfo.result);
                    resultIntent.putExtra("stationName",stationname);
                    startActivity(resultIntent);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                progressDialog.dismiss();
                showShortToast("网络链接错误");
            }

            @Override
            public void onStart() {
                super.onStart();
                // A new dialog replaces the field, so onSuccess and onFailure dismiss this one.
                progressDialog = ProgressDialog.show(context, null, "正在查询,请稍候...");
            }
        });
    }


    /**
     * One instance is created per button; the view id picks the action.
     */
    private class ClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_back:
                    finish();
                    break;
                case R.id.btn_sms:
                    // The body lists the station name followed by its comma-separated line names.
                    String message = "站点：" + stationInfo.getStationName() + "-附近的线路：\n" + stationInfo.getPassLine();
                    // No recipient is given, so the messaging app opens with only the body filled
                    // in.
                    Uri smsToUri = Uri.parse("smsto:");
                    Intent mIntent = new Intent(Intent.ACTION_SENDTO, smsToUri);
                    mIntent.putExtra("sms_body", message);
                    startActivity(mIntent);
                    break;
                case R.id.btn_map:
                    // The map needs both coordinates; the station is sent as a one-element JSON
                    // list.
                    if (stationInfo.getLat() != null && stationInfo.getLng() != null) {
                        Intent intent = new Intent(StationResultActivity.this, MapDisplayActivity.class);
                        List<StationInfo> stationInfos = new ArrayList<StationInfo>();
                        stationInfos.add(stationInfo);
                        intent.putExtra("stationinfos", new Gson().toJson(stationInfos));
                        intent.putExtra("flag", 2);
                        startActivity(intent);
                    } else {
                        Toast.makeText(StationResultActivity.this, "未查询到数据", Toast.LENGTH_SHORT).show();
                    }

                    break;
                case R.id.btn_save:

                    // Acts as a toggle: an existing name is deleted and the icon reset, otherwise
                    // a new row is saved and the icon pressed.
                    if (collectIssaved(stationInfo.getStationName())) {
                        collectDelete(stationInfo.getStationName());
                        btnSave.setImageResource(R.drawable.btn_save_nor);
                        showShortToast("取消收藏");
                    } else {
                        CollectStationInfo stationCollectInfo = new CollectStationInfo();
                        stationCollectInfo.setStationId(stationInfo.getStationId());
                        stationCollectInfo.setStationName(stationInfo.getStationName());
                        stationCollectInfo.setPassLines(stationInfo.getPassLine());
                        stationCollectInfo.setLat(stationInfo.getLat());
                        stationCollectInfo.setLng(stationInfo.getLng());
                        try {
                            // A failed insert is only printed; the icon and toast below still show
                            // success.
                            finalDb.save(stationCollectInfo);
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                        btnSave.setImageResource(R.drawable.btn_save_press);
                        showShortToast("收藏成功");
                    }
                    break;
            }
        }

    }


}
