/*
 * Shows the stations of one rail transit line on a Baidu map, lets the user choose start and end
 * stations, and opens a station detail screen when a station marker is tapped. queryStationLoc
 * posts the line number, parses the up and down station arrays into upList and downList, rebuilds
 * the markers through initOverlay, moves the camera and saves the whole line to the local
 * database. Each up station gets two overlays at the same point: a clickable icon marker and a
 * draggable name label drawn from a TextView bitmap, with labels kept in markeTxtList so the click
 * listener can skip them. A tapped marker is stored in currMarker and turned back into a station
 * by getinfo, which matches its coordinates against upList, so markers must be rebuilt whenever
 * upList changes.
 */
package com.belmedor.transportsystems.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belmedor.android.commonlib.util.ToastUtils;
import com.belmedor.transportsystems.R;
import com.belmedor.transportsystems.activity.RailTransitExistMapActivity;
import com.belmedor.transportsystems.activity.RailTransitSearchStationActivity;
import com.belmedor.transportsystems.base.BaseApplication;
import com.belmedor.transportsystems.base.BaseFragment;
import com.belmedor.transportsystems.base.Constant;
import com.belmedor.transportsystems.base.MyCommonCallback;
import com.belmedor.transportsystems.base.ServerURL;
import com.belmedor.transportsystems.bean.RailTransitAllLineStationInfo;
import com.belmedor.transportsystems.bean.RailTransitInfo;
import com.belmedor.transportsystems.utils.ChinesePy;
import com.belmedor.transportsystems.utils.ImageUtils;
import com.belmedor.transportsystems.utils.UIHelper;
import com.belmedor.transportsystems.view.MultiStateView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class RailTransitLineMapFragment extends BaseFragment implements View.OnClickListener, BaiduMap.OnMapLoadedCallback {
    @ViewInject(R.id.rail_transit_exchange_piont)
    private ImageButton exchangePiont;
    @ViewInject(R.id.rail_transit_input_start)
    private TextView start;
    @ViewInject(R.id.rail_transit_input_end)
    private TextView end;
    @ViewInject(R.id.switch_locationMode_imgBtn)
    private ImageButton locationBtn;
    @ViewInject(R.id.zoomin_imgbtn)
    private ImageButton zoomin;
    @ViewInject(R.id.zoomout_imgbtn)
    private ImageButton zoomout;
    @ViewInject(R.id.linamap_StateView)
    private MultiStateView linamap_StateView;
    /**
     * Line header (number, name, terminal stations, service hours) plus both direction lists; the
     * same object is reused across reloads, refilled on each successful query and then saved
     * locally.
     */
    private RailTransitAllLineStationInfo allLineStationInfo = new RailTransitAllLineStationInfo();
    /**
     * Up-direction stations of the current line in server order; this is the only list turned into
     * markers and the one getinfo searches.
     */
    private List<RailTransitInfo> upList = new ArrayList<RailTransitInfo>();
    /**
     * Down-direction stations, used only to look up the opposite direction's pass times by station
     * id.
     */
    private List<RailTransitInfo> downList = new ArrayList<RailTransitInfo>();
    private View mBaseView;
    private Context mcontext;
    /**
     * Start and end begin as empty objects, so the swap button has something to exchange before
     * the user has picked any station.
     */
    private RailTransitInfo startStaionInfo = new RailTransitInfo();
    private RailTransitInfo endStaionInfo = new RailTransitInfo();
    /**
     * Line shown now, as a string; "1" and "2" choose the label style and camera target, and any
     * other value gets the same treatment as "1".
     */
    private String changLineNo = "1";

    @ViewInject(R.id.rail_transit_mapview)
    private MapView mMapView;
    private BaiduMap mBaiduMap;
    private InfoWindow mInfoWindow;
    /**
     * Station marker last tapped; it is reset to the normal icon when another marker is tapped and
     * again in onResume, so returning from the detail screen leaves no marker highlighted.
     */
    private Marker currMarker;
    /**
     * Set as a side effect of getinfo; callers check getinfo's result and then read this field.
     */
    private RailTransitInfo currinfo;
    private RailTransitInfo currinfoToDownInfo;
    private Map<Marker, RailTransitInfo> markerMap = new HashMap<Marker, RailTransitInfo>();
    /**
     * Name label markers now on the map; cleared together with the map in initOverlay so the click
     * listener only compares against live labels.
     */
    private List<Marker> markeTxtList = new ArrayList<Marker>();
    private int overlayFlag;
    Marker markeTxt;
    Marker markerFlag;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mcontext = getActivity();
        mBaseView = inflater.inflate(R.layout.fragment_rail_transit_line_map, null);
        // Binds every @ViewInject field against the inflated layout; no view field may be used
        // before this call.
        x.view().inject(this, mBaseView);
        return mBaseView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The MapView must receive the host's lifecycle calls, so resume, pause and destroy are
        // forwarded here.
        mMapView.onResume();
        if (currMarker != null) {
            currMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.map_mark_normal));
        }
    }

    @Override
    public void onPause() {
        mMapView.onPause();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        mMapView.onDestroy();
        super.onDestroy();
    }

    /**
     * Retry handler for the error and empty views; reloads the line currently shown, not the
     * default one.
     */
    View.OnClickListener layoutClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            queryStationLoc(changLineNo);
        }
    };

    @Override
    protected void initView(View view) {
        linamap_StateView.getView(MultiStateView.ViewState.ERROR).setOnClickListener(layoutClick);
        linamap_StateView.getView(MultiStateView.ViewState.EMPTY).setOnClickListener(layoutClick);
        start.setOnClickListener(this);
        end.setOnClickListener(this);
        exchangePiont.setOnClickListener(this);
        locationBtn.setOnClickListener(this);
        zoomin.setOnClickListener(this);
        zoomout.setOnClickListener(this);
        // mBaiduMap is set here and is needed by initOverlay and by queryStationLoc's success
        // path.
        mBaiduMap = mMapView.getMap();
        mBaiduMap.setOnMapLoadedCallback(this);
        mMapView.showZoomControls(false);
        // Default camera at zoom 14 until line data arrives and queryStationLoc sets a camera for
        // that line.
        MapStatusUpdate msu = MapStatusUpdateFactory.newLatLngZoom(new LatLng(Constant.gzzLat, Constant.gzzLon), 14);
        mBaiduMap.setMapStatus(msu);
        // Returning false hands the tap back to the map's default handling; returning true marks
        // it as consumed.
        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // Labels sit on the same point as the station icons, so taps on them are
                // recognised by reference and passed through without selecting anything.
                for (int i = 0; i < markeTxtList.size(); i++) {
                    if (marker == markeTxtList.get(i)) {
                        return false;
                    }
                }
                if (currMarker != null) {
                    currMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.map_mark_normal));
                }
                currMarker = marker;
                marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.map_mark_focuse));
                InfoWindow.OnInfoWindowClickListener listener = new InfoWindow.OnInfoWindowClickListener() {// 点击监听
                    @Override
                    public void onInfoWindowClick() {
                        mBaiduMap.hideInfoWindow();// 隐藏弹出框

                    }
                };
                // getinfo resolves the marker to a station and sets currinfo; the intent then
                // carries the station, its coordinates and the pass-time window of each direction
                // to the detail screen.
                if (getinfo(currMarker) != null) {
                    Intent intent = new Intent();
                    intent.putExtra("lineNo", changLineNo);
                    intent.putExtra("stationId", currinfo.getStationId());
                    intent.putExtra("lat", currinfo.getLat());
                    intent.putExtra("lng", currinfo.getLng());
                    intent.putExtra("stationName", currinfo.getStationName());
                    intent.putExtra("totiyu", currinfo.getStartPassTime() + "-" + currinfo.getEndPassTime());
                    // Finds the same station id in downList and attaches that entry's pass window
                    // as "toxiliuhu"; if no id matches, the extra is left out.
                    for (int i = 0; i < downList.size(); i++) {
                        if (currinfo.getStationId().equals(downList.get(i).getStationId())) {
                            intent.putExtra("toxiliuhu", downList.get(i).getStartPassTime() + "-" + downList.get(i).getEndPassTime());
                        }
                    }
                    // Pairs "totiyuTxt" with the line's end station and "toxiliuhuTxt" with its
                    // start station, alongside the two time extras above.
                    intent.putExtra("totiyuTxt", allLineStationInfo.getEndStation());
                    intent.putExtra("toxiliuhuTxt", allLineStationInfo.getStartStation());
                    startActivity(intent.setClass(mcontext, RailTransitExistMapActivity.class));
                }
                return true;
            }
        });
    }

    @Override
    protected void initData() {
        initPopoView();
        queryStationLoc(changLineNo);
    }

    /**
     * 切换路线
     *
     * @param lineNo
     */
    public void changLine(String lineNo) {
        changLineNo = lineNo;
        queryStationLoc(changLineNo);
    }

    /**
     * Renders a station name to a bitmap through the given TextView. On line "2" the name stays on
     * one row with a horizontal background; on any other line each character gets its own row, so
     * a three-character name "ABC" becomes "A\nB\nC\n" and trim drops the last newline. Reads
     * changLineNo, so it must be set to the line being drawn first.
     */
    Bitmap initButton(TextView button, String siteName, int textsize) {
        String siteNames = "";
        if (changLineNo.equals("1")) {
            button.setBackgroundResource(R.drawable.pop_txt_bg);
            for (int i = 0; i < siteName.length(); i++) {
                siteNames = siteNames.concat(siteName.substring(i, i + 1)).concat("\n");
            }
        } else if (changLineNo.equals("2")) {
            button.setBackgroundResource(R.drawable.pop_txt_bg_horizental);
            siteNames = siteName;
        } else {
            button.setBackgroundResource(R.drawable.pop_txt_bg);
            for (int i = 0; i < siteName.length(); i++) {
                siteNames = siteNames.concat(siteName.substring(i, i + 1)).concat("\n");
            }
        }
        button.setText(siteNames.trim());
        button.setGravity(Gravity.CENTER_HORIZONTAL);
        // textsize is treated as pixels and converted with UIHelper.px2dip before being used as
        // the text size.
        button.setTextSize(UIHelper.px2dip(mcontext, Float.valueOf(textsize)));
        Bitmap bitmapFromView = ImageUtils.getBitmapFromView(button);
        return bitmapFromView;
    }

    /**
     * Rebuilt on every pass of initOverlay's loop; after the loop they hold the last station's
     * options.
     */
    MarkerOptions upMarkerOptions;
    MarkerOptions textMarkerOptions;

    /**
     * 添加覆盖物
     */
    private void initOverlay() {
        // clear removes every overlay, the old labels included, so markeTxtList is emptied too to
        // stay in step with the map.
        mBaiduMap.clear();
        markeTxtList.clear();
        // 添加站点Marker
        TextView textView = new TextView(mcontext);
        ArrayList<BitmapDescriptor> iconlist = new ArrayList<>();
        for (int i = 0; i < upList.size(); i++) {
            upMarkerOptions = new MarkerOptions()
                    .position(new LatLng(upList.get(i).getLat(), upList.get(i).getLng()))
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.map_mark_normal)).zIndex(8)
                    .draggable(false);
            TextView textViews = new TextView(mcontext);
            BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(initButton(textViews, upList.get(i).getStationName(), 18));
            iconlist.add(bitmapDescriptor);
            // Anchor (0.5, 0) puts the label's top centre on the station, so vertical labels hang
            // below it; (0, 0.5) for line "2" puts the left middle on the station, so the one-row
            // label extends to its right.
            if (changLineNo.equals("1")) {
                textMarkerOptions = new MarkerOptions()
                        .position(new LatLng(upList.get(i).getLat(), upList.get(i).getLng()))
                        .icon(bitmapDescriptor).zIndex(9)
                        .draggable(true).anchor(0.5f, 0.0f);
            } else if (changLineNo.equals("2")) {
                textMarkerOptions = new MarkerOptions()
                        .position(new LatLng(upList.get(i).getLat(), upList.get(i).getLng()))
                        .icon(bitmapDescriptor).zIndex(9)
                        .draggable(true).anchor(0f, 0.5f);
            } else {
                textMarkerOptions = new MarkerOptions()
                        .position(new LatLng(upList.get(i).getLat(), upList.get(i).getLng()))
                        .icon(bitmapDescriptor).zIndex(9)
                        .draggable(true).anchor(0.5f, 0.0f);
            }
            Marker marker = (Marker) (mBaiduMap.addOverlay(upMarkerOptions));

            // The station id is stored on the marker under "id", although getinfo resolves
            // stations by position.
            Bundle bundle = new Bundle();
            bundle.putString("id", upList.get(i).getStationId());
            marker.setExtraInfo(bundle);
            markeTxt = (Marker) (mBaiduMap.addOverlay(textMarkerOptions));
            markeTxtList.add(markeTxt);
            // Maps the station icon marker, not the label, to its station.
            markerMap.put(marker, upList.get(i));
        }
    }

    View popoView;
    Button setStart;
    Button setEnd;
    Button exitMapbtn;

    /**
     * 初始化弹出窗
     */
    private void initPopoView() {
        // Inflates the popup with set-start, set-end and exit buttons; all three report to this
        // fragment's onClick, which tells them apart by view id.
        popoView = LayoutInflater.from(mcontext).inflate(
                R.layout.rail_transit_popoview, null);
        setStart = (Button) popoView.findViewById(R.id.setStart);
        setEnd = (Button) popoView.findViewById(R.id.setEnd);
        exitMapbtn = (Button) popoView.findViewById(R.id.exitMap);
        setStart.setOnClickListener(this);
        setEnd.setOnClickListener(this);
        exitMapbtn.setOnClickListener(this);
    }


    /**
     * 查询指定线路所有站点的经纬度等信息
     *
     * @param lineNo
     */
    private void queryStationLoc(final String lineNo) {
        // The state view stays LOADING until the callback sets CONTENT, EMPTY when status is not
        // "success", or ERROR on a JSON failure or request error.
        linamap_StateView.setViewState(MultiStateView.ViewState.LOADING);
        RequestParams params = ServerURL.getParam("http://api.transit.example/swStation/getSwStationInfoAndLineInfo");
        params.addBodyParameter("lineNo", lineNo);
        x.http().post(params, new MyCommonCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                try {
                    String returnStatus = result.getString("status");
                    if ("success".equals(returnStatus)) {
                        // Emptied before parsing, so a reload never mixes stations from two lines.
                        upList.clear();
                        downList.clear();
                        if (allLineStationInfo == null) {
                            allLineStationInfo = new RailTransitAllLineStationInfo();
                        } else {
                            allLineStationInfo.getDownRailTransitInfo().clear();
                            allLineStationInfo.getUpRailTransitInfo().clear();
                        }
                        // Only the first element of "results" is read; it must hold "stations"
                        // with "up" and "down" arrays plus the header fields read below.
                        JSONObject allInfoResults = result.getJSONArray("results").getJSONObject(0);
                        JSONArray allInfoArrayUp = allInfoResults.getJSONObject("stations").getJSONArray("up");
                        JSONArray allInfoArrayDown = allInfoResults.getJSONObject("stations").getJSONArray("down");
                        allLineStationInfo.setLineNo(allInfoResults.getString("lineNo"));
                        allLineStationInfo.setLineName(allInfoResults.getString("lineName"));
                        allLineStationInfo.setStartStation(allInfoResults.getString("startStation"));
                        allLineStationInfo.setEndStation(allInfoResults.getString("endStation"));
                        allLineStationInfo.setStartTime(allInfoResults.getString("startTime"));
                        allLineStationInfo.setEndTime(allInfoResults.getString("endTime"));
                        // Each entry is parsed into RailTransitInfo by Gson, and the first letter
                        // of its station name, taken by ChinesePy, is stored with setFistLetter.
                        for (int i = 0; i < allInfoArrayUp.length(); i++) {
                            Gson gson = new Gson();
                            String toJson = allInfoArrayUp.getString(i);
                            RailTransitInfo up = gson.fromJson(toJson, RailTransitInfo.class);
                            ChinesePy py = new ChinesePy();
                            String firstLetter = py.getFirstLetter(up.getStationName());
                            up.setFistLetter(firstLetter);
                            upList.add(up);
                        }
                        for (int i = 0; i < allInfoArrayDown.length(); i++) {
                            Gson gson = new Gson();
                            String toJson = allInfoArrayDown.getString(i);
                            RailTransitInfo down = gson.fromJson(toJson, RailTransitInfo.class);
                            ChinesePy py = new ChinesePy();
                            String firstLetter = py.getFirstLetter(down.getStationName());
                            down.setFistLetter(firstLetter);
                            downList.add(down);
                        }
                        allLineStationInfo.setUpRailTransitInfo(upList);
                        allLineStationInfo.setDownRailTransitInfo(downList);
                        // Markers are drawn from the new upList before the camera moves to the
                        // line.
                        initOverlay();
                        MapStatusUpdate msu = null;
                        // Line "2" centres on Constant.gzjsLat/gzjsLon at zoom 14; every other
                        // line centres on gzzLat/gzzLon at zoom 13.
                        if (lineNo.equals("1")) {
                            msu = MapStatusUpdateFactory.newLatLngZoom(new LatLng(Constant.gzzLat, Constant.gzzLon), 13);
                        } else if (lineNo.equals("2")) {
                            msu = MapStatusUpdateFactory.newLatLngZoom(new LatLng(Constant.gzjsLat, Constant.gzjsLon), 14);
                        } else {
                            msu = MapStatusUpdateFactory.newLatLngZoom(new LatLng(Constant.gzzLat, Constant.gzzLon), 13);
                        }
                        mBaiduMap.setMapStatus(msu);
                        // Saved only after the map is updated; a database failure is caught inside
                        // and does not change the shown state.
                        savaDataToLocal(allLineStationInfo);
                        linamap_StateView.setViewState(MultiStateView.ViewState.CONTENT);
                    } else {
                        linamap_StateView.setViewState(MultiStateView.ViewState.EMPTY);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    linamap_StateView.setViewState(MultiStateView.ViewState.ERROR);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                linamap_StateView.setViewState(MultiStateView.ViewState.ERROR);
            }

        });
    }


    /**
     * 所有站点存入本地
     *
     * @param allLineStationInfo
     */
    private void savaDataToLocal(RailTransitAllLineStationInfo allLineStationInfo) {
        try {
            // Deletes all stored RailTransitAllLineStationInfo rows before saving, so the table
            // holds only the last loaded line; a DbException is printed and otherwise ignored.
            BaseApplication.db.delete(RailTransitAllLineStationInfo.class);
            BaseApplication.db.save(allLineStationInfo);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        // One handler serves both the fragment's controls and the popup buttons, dispatched by
        // view id.
        switch (v.getId()) {
            case R.id.switch_locationMode_imgBtn:
                // Always returns to the default centre at zoom 13, whichever line is shown.
                MapStatusUpdate msu = MapStatusUpdateFactory.newLatLngZoom(
                        new LatLng(Constant.gzzLat, Constant.gzzLon), 13);
                mBaiduMap.setMapStatus(msu);
                break;
            case R.id.zoomin_imgbtn:
                // Steps one zoom level and only while below the map's maximum, e.g. 13 goes to 14;
                // zoom out mirrors this against the minimum.
                if (mBaiduMap.getMapStatus().zoom < mBaiduMap.getMaxZoomLevel()) {
                    MapStatusUpdate u = MapStatusUpdateFactory
                            .zoomTo((float) (mBaiduMap.getMapStatus().zoom + 1));
                    mBaiduMap.animateMapStatus(u);
                }
                break;
            case R.id.zoomout_imgbtn:
                if (mBaiduMap.getMapStatus().zoom > mBaiduMap.getMinZoomLevel()) {
                    MapStatusUpdate u = MapStatusUpdateFactory
                            .zoomTo((float) (mBaiduMap.getMapStatus().zoom - 1));
                    mBaiduMap.animateMapStatus(u);
                }
                break;
            case R.id.rail_transit_exchange_piont:
                // Swaps the two station objects, then refreshes both labels from them.
                RailTransitInfo temp = startStaionInfo;
                startStaionInfo = endStaionInfo;
                endStaionInfo = temp;
                start.setText(startStaionInfo.getStationName());
                end.setText(endStaionInfo.getStationName());
                break;
            case R.id.rail_transit_input_start:
                intent.setClass(mcontext, RailTransitSearchStationActivity.class);
                intent.putExtra("flag", "start");
                // Request codes 10 and 11 tell onActivityResult whether the picked station is the
                // start or the end.
                startActivityForResult(intent, 10); // 起点
                break;
            case R.id.rail_transit_input_end:
                intent.setClass(mcontext, RailTransitSearchStationActivity.class);
                intent.putExtra("flag", "end");
                startActivityForResult(intent, 11); // 终点
                break;
            case R.id.setStart:
                // Uses the marker selected last; getinfo needs currMarker to be non-null.
                if (getinfo(currMarker) != null) {
                    start.setText(currinfo.getStationName());
                    startStaionInfo = currinfo;
                    if (startStaionInfo == endStaionInfo) {
                        ToastUtils.showShort("起始点终点相同！");
                    }
                }
                break;
            case R.id.setEnd:
                if (getinfo(currMarker) != null) {
                    end.setText(currinfo.getStationName());
                    endStaionInfo = currinfo;
                }
                break;

            case R.id.exitMap:
                // Opens the same detail screen as a marker tap, but without the line number and
                // the terminal-station label extras.
                if (getinfo(currMarker) != null) {
                    intent.putExtra("stationId", currinfo.getStationId());
                    intent.putExtra("lat", currinfo.getLat());
                    intent.putExtra("lng", currinfo.getLng());
                    intent.putExtra("stationName", currinfo.getStationName());
                    intent.putExtra("totiyu", currinfo.getStartPassTime() + "-" + currinfo.getEndPassTime());
                    intent.putExtra("toxiliuhu", downList.get(Integer.valueOf(currinfo.getStationId()) - 1).getStartPassTime() + "-"
                            + downList.get(Integer.valueOf(currinfo.getStationId()) - 1).getEndPassTime());
                    startActivity(intent.setClass(mcontext, RailTransitExistMapActivity.class));
                }
                break;
            default:
                break;
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The chosen station comes back as JSON under "rulst" and is parsed back into
        // RailTransitInfo; resultCode is not checked, so any returned data is applied.
        if (data != null) {
            Gson gson = new Gson();
            String Jsongson = data.getStringExtra("rulst");
            Type type = new TypeToken<RailTransitInfo>() {
            }.getType();
            RailTransitInfo toreslut = gson.fromJson(Jsongson, type);
            // Code 10 sets the start and code 11 the end, replacing both the stored object and its
            // label.
            switch (requestCode) {
                case 10:
                    startStaionInfo = toreslut;
                    start.setText(toreslut.getStationName());
                    break;
                case 11:
                    endStaionInfo = toreslut;
                    end.setText(toreslut.getStationName());
                    break;

                default:
                    break;
            }
            if (requestCode == 1) {
                start.setText(toreslut.getStationName());
                return;
            }
        }
    }

    /**
     * 获取Marker对应的站点对象
     *
     * @param currMarker
     * @return
     */
    private RailTransitInfo getinfo(Marker currMarker) {

        // Compares the marker position with each up station's coordinates by exact Double
        // equality, which holds because markers were placed from those same values; the first
        // match is stored in currinfo and the loop stops.
        LatLng postion = currMarker.getPosition();
        Double lat = postion.latitude;
        Double lng = postion.longitude;

        for (int i = 0; i < upList.size(); i++) {
            if (lat.equals(upList.get(i).getLat().doubleValue())
                    && lng.equals(upList.get(i).getLng().doubleValue())) {
                currinfo = upList.get(i);
                break;
            }
        }

        return currinfo;
    }

    @Override
    public void onMapLoaded() {
        // Puts the scale bar 10 px right of the location button with its bottom level with the
        // button's bottom; view positions are read here because they are set by the time the map
        // has loaded.
        int left = locationBtn.getLeft() + locationBtn.getWidth() + 10;

        int top = locationBtn.getBottom() - mMapView.getScaleControlViewHeight();

        mMapView.setScaleControlPosition(new Point(left, top));

        mMapView.showZoomControls(false);
        mMapView.showScaleControl(true);
        // Removes the MapView child at index 1, which relies on the order in which the map SDK
        // adds its child views.
        mMapView.removeViewAt(1);// 移除百度地图的watermark

    }
}
