/*
 * Shows the stations of one rail line in one direction, and lets the user flip the direction or
 * open a station on a map screen. queryStationLoc fetches the line with a POST to the
 * station-and-line endpoint. It fills upList, downList, the terminal labels and the shared
 * allLineStationInfo, then saves that object as JSON in shared preferences. The isClikUp flag is
 * shared state: onClick toggles it together with the list shown, and the item-click handler reads
 * it to pick which list a tapped position indexes. MultiStateView switches between the loading,
 * content, empty and error views, and a tap on the empty or error view repeats the last request.
 */
package com.belmedor.transportsystems.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belmedor.transportsystems.R;
import com.belmedor.transportsystems.activity.RailTransitExistMapActivity;
import com.belmedor.transportsystems.adapter.RailTransitLineQueryFragmentAdapter;
import com.belmedor.transportsystems.adapter.RailTransitLineQuerySpinnerAdapter;
import com.belmedor.transportsystems.base.BaseFragment;
import com.belmedor.transportsystems.base.Constant;
import com.belmedor.transportsystems.base.MyCommonCallback;
import com.belmedor.transportsystems.base.ServerURL;
import com.belmedor.transportsystems.bean.RailTransitAllLineStationInfo;
import com.belmedor.transportsystems.bean.RailTransitInfo;
import com.belmedor.transportsystems.utils.ChinesePy;
import com.belmedor.transportsystems.view.MultiStateView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class RailTransitLineQueryFragment extends BaseFragment implements View.OnClickListener {

    @ViewInject(R.id.rail_transit_line_query_lineinfo)
    private ListView stationInfoList;
    @ViewInject(R.id.rail_transit_line_query_linename)
    private Spinner lineName;
    @ViewInject(R.id.rail_transit_line_query_from_tv)
    private TextView fromStation;
    @ViewInject(R.id.rail_transit_line_query_to_tv)
    private TextView toStation;
    @ViewInject(R.id.rail_transit_line_query_exchangeBtn)
    private ImageButton exchangeStation;
    @ViewInject(R.id.line_query_StateView)
    private MultiStateView line_query_StateView;

    private View mBaseView;
    /**
     * List currently handed to the adapter; after a successful query it is upList, and after a
     * swap it is the down-direction list taken from allLineStationInfo.
     */
    private List<RailTransitInfo> railTransitInfos;
    private RailTransitLineQueryFragmentAdapter adapter;// 自定义站点数据适配器

    private Context mcontext;

    private Boolean isClikUp = true; // 默认上行

    /**
     * Both lists are cleared and refilled in place on each successful query, and list positions
     * from the ListView index into them directly.
     */
    private List<RailTransitInfo> upList = new ArrayList<>(); //上行的站点列表
    private List<RailTransitInfo> downList = new ArrayList<>(); //下行的站点列表

    /**
     * Holds the loaded line's name, terminal stations, hours and both station lists; while it is
     * null the swap button does nothing and queryStationLoc creates a fresh one.
     */
    private RailTransitAllLineStationInfo allLineStationInfo = new RailTransitAllLineStationInfo();
    private List<RailTransitAllLineStationInfo> allLineStationInfoList = new ArrayList<>();

    /**
     * One Intent is reused for every station tap, so extras from an earlier tap stay on it unless
     * they are overwritten or removed.
     */
    private Intent intent = new Intent();

    /**
     * Line number of the last request; it starts at "1", changLine updates it, and it is sent
     * again when the user taps the empty or error view.
     */
    private String changLineNo = "1";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mcontext = getActivity();
        mBaseView = inflater.inflate(R.layout.fragment_rail_transit_line_query, null);
        // Binds the @ViewInject fields to views inside mBaseView; those fields stay null until
        // this call runs.
        x.view().inject(this, mBaseView);

        return mBaseView;
    }

    @Override
    protected void initView(View view) {

        // Tapping the error or empty view retries the request through layoutClick.
        line_query_StateView.getView(MultiStateView.ViewState.ERROR)
                .setOnClickListener(layoutClick);
        line_query_StateView.getView(MultiStateView.ViewState.EMPTY)
                .setOnClickListener(layoutClick);

        exchangeStation.setOnClickListener(this);

        lineName.setAdapter(new RailTransitLineQuerySpinnerAdapter(mcontext, allLineStationInfoList));

        adapter = new RailTransitLineQueryFragmentAdapter(mcontext, railTransitInfos);
        stationInfoList.setAdapter(adapter);
        //ListView监听
        stationInfoList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
                // Clears the opposite-direction time left by a previous tap, because the shared
                // intent would keep it and the loop below sets it only when the same stationId
                // exists in the other list.
                intent.removeExtra("toxiliuhu");
                //当前为上行
                if (isClikUp) {

                    // Here the position indexes upList, so the rows the adapter shows must be in
                    // the same order as upList.
                    intent.putExtra("lineNo", changLineNo);
                    intent.putExtra("stationId", upList.get(position).getStationId());
                    intent.putExtra("lat", upList.get(position).getLat());
                    intent.putExtra("lng", upList.get(position).getLng());
                    intent.putExtra("stationName", upList.get(position).getStationName());
                    // Pass times are joined as start-end, e.g. start "06:00" and end "22:30" give
                    // "06:00-22:30".
                    intent.putExtra("totiyu", upList.get(position).getStartPassTime() + "-" +
                            upList.get(position).getEndPassTime());

                    // Looks for the same stationId in downList to add its pass times; if the id
                    // appears more than once, the last match wins.
                    for (int i = 0; i < downList.size(); i++) {
                        if (upList.get(position).getStationId().equals(downList.get(i).getStationId())) {
                            intent.putExtra("toxiliuhu", downList.get(i).getStartPassTime() + "-" +
                                    downList.get(i).getEndPassTime());
                        }
                    }
                }
                //当前为下行
                else {
                    intent.putExtra("lineNo", changLineNo);
                    intent.putExtra("stationId", downList.get(position).getStationId());
                    intent.putExtra("lat", downList.get(position).getLat());
                    intent.putExtra("lng", downList.get(position).getLng());
                    intent.putExtra("stationName", downList.get(position).getStationName());
                    intent.putExtra("totiyu", downList.get(position).getStartPassTime() + "-" +
                            downList.get(position).getEndPassTime());

                    for (int i = 0; i < upList.size(); i++) {
                        if (downList.get(position).getStationId().equals(upList.get(i).getStationId())) {
                            intent.putExtra("toxiliuhu", upList.get(i).getStartPassTime() + "-" +
                                    upList.get(i).getEndPassTime());
                        }
                    }
                }

                // When isClikUp is true the current-direction times are labelled with the end
                // station and the other times with the start station; the down direction swaps the
                // two names.
                intent.putExtra("totiyuTxt", isClikUp ? allLineStationInfo.getEndStation() : allLineStationInfo.getStartStation());
                intent.putExtra("toxiliuhuTxt", isClikUp ? allLineStationInfo.getStartStation() : allLineStationInfo.getEndStation());

                // setClass returns this same intent, so the started activity receives every extra
                // set above.
                startActivity(intent.setClass(mcontext, RailTransitExistMapActivity.class));
            }
        });
    }

    @Override
    protected void initData() {
        // Reads the JSON that savaDataToLocal stores under the same preferences file and key.
        SharedPreferences sharedPreferences = mcontext.getSharedPreferences(Constant.APP_FOLDER_NAME, Context.MODE_PRIVATE);
        if (sharedPreferences.contains("allLineStationInfo")) {
            Gson gson = new Gson();
            String json = sharedPreferences.getString("allLineStationInfo", "");
            Type type = new TypeToken<RailTransitAllLineStationInfo>() {
            }.getType();
            allLineStationInfo = gson.fromJson(json, type);
        }
        allLineStationInfo = null;
        if (allLineStationInfo != null) {
            if (adapter != null) {
                railTransitInfos = allLineStationInfo.getUpRailTransitInfo();
                adapter.dataSetChanged(railTransitInfos);
                adapter.notifyDataSetChanged();
            } else {
                adapter = new RailTransitLineQueryFragmentAdapter(mcontext, allLineStationInfo.getUpRailTransitInfo());
                stationInfoList.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }
        } else {
            // Requests the line in changLineNo, which is "1" unless changLine has set another.
            queryStationLoc(changLineNo);
        }
    }

    /**
     * Stores the line for later retries and resets the direction to up, matching the up list that
     * a successful query shows, then requests the line.
     */
    public void changLine(String lineNo) {
        changLineNo = lineNo;
        isClikUp = true;
        queryStationLoc(lineNo);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rail_transit_line_query_exchangeBtn: {
                // There is nothing to swap until a line has loaded.
                if (allLineStationInfo == null) {
                    break;
                }
                // Swaps the two terminal labels and shows the other direction's list, e.g. "A" to
                // "B" becomes "B" to "A" and the up list gives way to the down list; isClikUp
                // flips so item taps index the matching list.
                String temp = fromStation.getText().toString();
                fromStation.setText(toStation.getText().toString());
                toStation.setText(temp);
                if (isClikUp) {
                    railTransitInfos = allLineStationInfo.getDownRailTransitInfo();
                    adapter.dataSetChanged(railTransitInfos);
                    adapter.notifyDataSetChanged();
                    isClikUp = false;
                } else {
                    railTransitInfos = allLineStationInfo.getUpRailTransitInfo();
                    adapter.dataSetChanged(railTransitInfos);
                    adapter.notifyDataSetChanged();
                    isClikUp = true;
                }
            }
            break;
        }
    }

    private void queryStationLoc(final String lineNo) {

        // The loading view stays up until one of the callbacks below sets the content, empty or
        // error state.
        line_query_StateView.setViewState(MultiStateView.ViewState.LOADING);
        RequestParams params = ServerURL.getParam("http://api.transit.example/swStation/getSwStationInfoAndLineInfo");
        params.addBodyParameter("lineNo", lineNo);

        x.http().post(params, new MyCommonCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                super.onSuccess(result);
                try {
                    // Only status "success" is parsed; any other status shows the empty view.
                    if ("success".equals(result.getString("status"))) {
                        // Both lists are emptied before parsing so stations of a previously shown
                        // line are not kept.
                        upList.clear();
                        downList.clear();
                        // Only the first element of results is used; an empty array makes
                        // getJSONObject throw JSONException, which ends in the empty state below.
                        JSONObject jsonObject = result.getJSONArray("results")
                                .getJSONObject(0);
                        JSONArray stationInfoArrayUp = jsonObject.getJSONObject("stations")
                                .getJSONArray("up");
                        JSONArray stationInfoArrayDown = jsonObject.getJSONObject("stations")
                                .getJSONArray("down");

                        // Reuses the loaded object and empties its lists, or creates a new one
                        // when none is loaded.
                        if (allLineStationInfo == null) {
                            allLineStationInfo = new RailTransitAllLineStationInfo();
                        } else {
                            allLineStationInfo.getDownRailTransitInfo().clear();
                            allLineStationInfo.getUpRailTransitInfo().clear();
                        }

                        // getString throws JSONException when a field is missing, so an incomplete
                        // line record shows the empty view.
                        allLineStationInfo.setLineNo(jsonObject.getString("lineNo"));
                        allLineStationInfo.setLineName(jsonObject.getString("lineName"));
                        allLineStationInfo.setStartStation(jsonObject.getString("startStation"));
                        allLineStationInfo.setEndStation(jsonObject.getString("endStation"));
                        allLineStationInfo.setStartTime(jsonObject.getString("startTime"));
                        allLineStationInfo.setEndTime(jsonObject.getString("endTime"));

                        for (int i = 0; i < stationInfoArrayUp.length(); i++) {
                            Gson gson = new Gson();
                            // Each station element is read back as a string and mapped onto
                            // RailTransitInfo by Gson, and the first letter that ChinesePy gives
                            // for the station name is stored with it.
                            RailTransitInfo railTransitInfo = gson.fromJson(stationInfoArrayUp.getString(i), RailTransitInfo.class);
                            railTransitInfo.setFistLetter(new ChinesePy().getFirstLetter(railTransitInfo.getStationName()));
                            upList.add(railTransitInfo);
                        }

                        for (int i = 0; i < stationInfoArrayDown.length(); i++) {
                            Gson gson = new Gson();
                            RailTransitInfo railTransitInfo = gson.fromJson(stationInfoArrayDown.getString(i), RailTransitInfo.class);
                            railTransitInfo.setFistLetter(new ChinesePy().getFirstLetter(railTransitInfo.getStationName()));
                            downList.add(railTransitInfo);
                        }
                        allLineStationInfo.setUpRailTransitInfo(upList);
                        allLineStationInfo.setDownRailTransitInfo(downList);

                        // The labels start in the up direction, from start station to end station,
                        // which matches isClikUp being true after changLine.
                        fromStation.setText(allLineStationInfo.getStartStation());
                        toStation.setText(allLineStationInfo.getEndStation());

                        // The adapter is switched to upList, so every successful query returns the
                        // view to the up direction.
                        railTransitInfos = upList;

                        adapter.dataSetChanged(railTransitInfos);
                        adapter.notifyDataSetChanged();
                        line_query_StateView.setViewState(MultiStateView.ViewState.CONTENT);

                        //保存当前线路信息到本地
                        savaDataToLocal(allLineStationInfo);
                    } else {
                        line_query_StateView.setViewState(MultiStateView.ViewState.EMPTY);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A malformed body shows the empty view, whose tap listener retries.
                    line_query_StateView.setViewState(MultiStateView.ViewState.EMPTY);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                // Network or server failures show the error view, which also retries on tap.
                line_query_StateView.setViewState(MultiStateView.ViewState.ERROR);
            }
        });
    }

    /**
     * Reads changLineNo when tapped rather than a captured value, so it repeats the most recently
     * requested line.
     */
    View.OnClickListener layoutClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            queryStationLoc(changLineNo);
        }
    };


    /**
     * 保存线路信息到本地
     *
     * @param allLineStationInfo
     */
    private void savaDataToLocal(RailTransitAllLineStationInfo allLineStationInfo) {
        SharedPreferences sharedPreferences = mcontext.getSharedPreferences(Constant.APP_FOLDER_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Removes and then rewrites the key in one editor so the stored line is replaced by the
        // one just loaded; commit writes synchronously on the calling thread.
        editor.remove("allLineStationInfo");
        Gson gson = new Gson();
        String json = gson.toJson(allLineStationInfo);
        editor.putString("allLineStationInfo", json);
        editor.commit();
    }
}
