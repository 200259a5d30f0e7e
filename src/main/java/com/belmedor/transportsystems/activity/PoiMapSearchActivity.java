/*
 * Shows one point of interest, passed in the launching intent, on a tiled map next to the user's
 * own position, and offers transit routing from that position to it. onCreate reads the extras.
 * getView builds the widgets and overlays. initEvent wires the listeners, adds the base layer and
 * location marker, then after one second centres on the point and calls selectPoi, which fills the
 * info panel and sets endInfo. The transfer button sends endInfo to a background transfer analysis
 * whose result goes back to the UI thread. distanceQuery results travel from MyQueryEventListener
 * to MyHander as messages with what 0, and MyHander rebuilds the marker overlay.
 */
package com.belmedor.transportsystems.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.torrerio.android.commons.EventStatus;
import com.torrerio.android.maps.DefaultItemizedOverlay;
import com.torrerio.android.maps.ItemizedOverlay;
import com.torrerio.android.maps.LayerView;
import com.torrerio.android.maps.MapView;
import com.torrerio.android.maps.OverlayItem;
import com.torrerio.android.maps.Point2D;
import com.torrerio.android.maps.PointOverlay;
import com.torrerio.android.maps.query.FilterParameter;
import com.torrerio.android.maps.query.QueryByDistanceParameters;
import com.torrerio.android.maps.query.QueryByDistanceService;
import com.torrerio.android.maps.query.QueryEventListener;
import com.torrerio.android.maps.query.QueryResult;
import com.torrerio.android.trafficTransferAnalyst.TransferTactic;
import com.torrerio.services.components.commontypes.Feature;
import com.torrerio.services.components.commontypes.Geometry;
import com.torrerio.services.components.commontypes.GeometryType;
import com.belmedor.transportsystems.AppContext;
import com.belmedor.transportsystems.R;
import com.belmedor.transportsystems.base.ActivityStackControlUtil;
import com.belmedor.transportsystems.base.BaseActivity;
import com.belmedor.transportsystems.info.LonLatInfo;
import com.belmedor.transportsystems.info.PoiInfo;
import com.belmedor.transportsystems.info.TrafficInfo;
import com.belmedor.transportsystems.util.AppUtil;
import com.belmedor.transportsystems.util.CoordinateChange;
import com.belmedor.transportsystems.util.ServerURL;
import com.belmedor.transportsystems.util.TrafficTransferUtil;
import com.belmedor.transportsystems.utils.WGSTOGCJ02;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * poi点地图展示
 */
public class PoiMapSearchActivity extends BaseActivity implements View.OnClickListener {

    private MapView mapView;
    private ImageView img_progress, img_center;
    private Button btnback;
    private TextView tvName, tvAddress, tv_title;

    private String coverageName;
    private int type;
    private DefaultItemizedOverlay defaultItemizedOverlay;
    /**
     * Holds at most one item, because selectPoi clears it before adding; MyHander takes it off the
     * map when a new non-empty search result arrives.
     */
    private DefaultItemizedOverlay selectOverlay;// 选中poi的overlay
    /**
     * Created with the activity so initEvent can set its data before adding it; the contains check
     * there keeps it from being added twice.
     */
    private PointOverlay locationOverlay = new PointOverlay();// 定位overlay

    private String searchText;
    /**
     * Built in onCreate on the main thread, so messages sent from MyQueryEventListener are handled
     * on that thread's looper.
     */
    private MyHander myHander;
    /**
     * Stays null until selectPoi runs, and the transfer button does nothing while it is null,
     * which covers the first second before the delayed selection.
     */
    private TrafficInfo endInfo;
    /**
     * Replaced on every startQuery call and dismissed from the UI-thread runnable once the
     * analysis returns.
     */
    ProgressDialog dialog;
    /**
     * Replaced as a whole by MyHander on each non-empty search result; nothing here reads it back
     * except to number the markers.
     */
    ArrayList<PoiInfo> poilist = new ArrayList<PoiInfo>();
    /**
     * The POI from the "poiinfo" extra, set in initEvent; its point2d must be filled, because
     * centring and selection both read it.
     */
    private PoiInfo info;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_poisearch);
        myHander = new MyHander();
        Bundle bundle = getIntent().getExtras();
        // Assumes the launching intent carries extras; the "poiinfo" entry is read from the same
        // bundle later.
        type = bundle.getInt("type");
        // getView must come before initEvent, because initEvent uses the map view, overlays, title
        // view and progress image that getView creates.
        getView();
        initEvent();
        // Only warns; the map and the POI are still set up while offline.
        boolean isEnabled = AppUtil.isNetworkAvailable(context);// 得到网络设置的状态：yes/no
        if (!isEnabled) {
            Toast.makeText(context, getString(R.string.net_error), Toast.LENGTH_SHORT).show();
        }
    }


    private void initEvent() {
        // The info panel stays hidden until selectPoi shows it; the back key and distanceQuery
        // both hide it again.
        findViewById(R.id.linearLayout).setVisibility(View.GONE);
        findViewById(R.id.btn_zoomin).setOnClickListener(this);
        findViewById(R.id.btn_zoomout).setOnClickListener(this);
        findViewById(R.id.location).setOnClickListener(this);

        // Any tapped item with a non-empty title refills the panel from the intent's POI held in
        // info, not from the tapped item.
        defaultItemizedOverlay.setOnClickListener(new ItemizedOverlay.OnClickListener() {
            @Override
            public void onClicked(ItemizedOverlay arg0, OverlayItem item) {
                if (!TextUtils.isEmpty(item.getTitle())) {
                    selectPoi(info);
                }
            }
        });
        mapView.setClickable(true);
        LayerView baseLayerView = new LayerView(this);
        baseLayerView.setURL(ServerURL.url_map);
        baseLayerView.setScales(new double[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0});
        mapView.addLayer(baseLayerView);
        mapView.setBuiltInZoomControls(false);
        mapView.setCacheSize(150);
        mapView.getController().setZoom(13);
        // 定位当前位置
        LonLatInfo lnlat = CoordinateChange.baiduChangeGPS(AppContext.geoPoint);
        Point2D point = WGSTOGCJ02.transformaspoint2(lnlat.getLng(), lnlat.getLat());
        locationOverlay.setData(point);
        locationOverlay.setBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_geo));
        if (!mapView.getOverlays().contains(locationOverlay)) {
            mapView.getOverlays().add(locationOverlay);// 刷新定位点
        }
        img_progress.setVisibility(View.GONE);
        img_center.setVisibility(View.GONE);
        // Must be a serialized PoiInfo; its name becomes the title right away, while its point is
        // used only in the delayed runnable.
        info = (PoiInfo) getIntent().getExtras().getSerializable("poiinfo");
        tv_title.setText(info.name);
        // Runs one second later, and only if ActivityStackControlUtil reports this activity as
        // current and the map view still exists, so a screen that was left in the meantime is not
        // changed.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (ActivityStackControlUtil.getActivityStackControlUtil().currentActivity() == PoiMapSearchActivity.this && mapView != null) {
                    mapView.getController().setCenter(info.point2d);
                    OverlayItem item = new OverlayItem(info.point2d, info.name,
                            "");
                    // The item's title is info.name, so the overlay's click listener reacts to it
                    // only when the name is not empty.
                    defaultItemizedOverlay.addItem(item);
                    if (!mapView.getOverlays().contains(defaultItemizedOverlay)) {
                        mapView.getOverlays().add(defaultItemizedOverlay);//添加poi信息到mapview中显示
                    }
                    mapView.invalidate();
                    selectPoi(info);
                }

            }
        }, 1000);


    }

    private void getView() {
        img_progress = (ImageView) findViewById(R.id.img_progress);
        img_center = (ImageView) findViewById(R.id.img_center);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvAddress = (TextView) findViewById(R.id.tv_address);
        btnback = (Button) findViewById(R.id.btn_back);// 返回键
        findViewById(R.id.image_transfer).setOnClickListener(this);
        btnback.setOnClickListener(this);
        // Two overlays with different default markers: one for the intent's POI and search
        // results, one for the current selection.
        defaultItemizedOverlay = new DefaultItemizedOverlay(this.getResources().getDrawable(R.drawable.iconmarka));
        selectOverlay = new DefaultItemizedOverlay(this.getResources().getDrawable(R.drawable.travel_guide_marker));
        mapView = (MapView) findViewById(R.id.mapview);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mapView != null) {
            mapView.destroy();
        }
    }

    /**
     * 选中某个POI结果
     */
    protected void selectPoi(PoiInfo poiInfo) {
        // x becomes the longitude and y the latitude, as plain strings; a point (116.4, 39.9)
        // gives lng "116.4" and lat "39.9".
        endInfo = new TrafficInfo();
        endInfo.setName(poiInfo.name);
        endInfo.setLng(poiInfo.point2d.x + "");
        endInfo.setLat(poiInfo.point2d.y + "");
        // Placed in selectOverlay, which has no click listener, so tapping the selection marker
        // does nothing.
        OverlayItem clickeditem = new OverlayItem(poiInfo.point2d, null, null);
        clickeditem.setMarker(this.getResources().getDrawable(R.drawable.travel_guide_marker));
        selectOverlay.clear();
        selectOverlay.addItem(clickeditem);
        if (!mapView.getOverlays().contains(selectOverlay)) {
            mapView.getOverlays().add(selectOverlay);
        }
        mapView.invalidate();
        findViewById(R.id.linearLayout).setVisibility(View.VISIBLE);
        tvName.setText(poiInfo.name);
        // TextUtils.isEmpty treats null and "" alike, so either case shows the fallback text.
        String address = "未获取到详细信息";
        if (!TextUtils.isEmpty(poiInfo.address)) {
            address = poiInfo.address;
        }
        tvAddress.setText("地址:" + address);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_zoomin:
                mapView.zoomIn();
                break;
            case R.id.btn_zoomout:
                mapView.zoomOut();
                break;
            case R.id.location:
                // Reads AppContext.geoPoint again, so it recentres on the latest stored position,
                // but the location marker itself is not moved here.
                LonLatInfo lnlat = CoordinateChange.baiduChangeGPS(AppContext.geoPoint);
                Point2D point = WGSTOGCJ02.transformaspoint2(lnlat.getLng(), lnlat.getLat());
                mapView.getController().setCenter(point);
                break;
            case R.id.image_transfer:// 换乘
                if (endInfo != null) {
                    // Only a display name is set on the start; no coordinates are filled in here.
                    TrafficInfo startInfo = new TrafficInfo();
                    startInfo.setName("我的位置");
                    startQuery(startInfo, endInfo);
                }

                break;
            default:
                break;
        }
    }

    private void startQuery(final TrafficInfo startInfo, final TrafficInfo endInfo) {
        // Shown before the thread starts and dismissed only from the runnable posted back at the
        // end.
        dialog = showProgressDialog(null, "正在查询，请稍后...", null);
        new Thread() {
            TrafficTransferUtil.SolutionsResult solutionsResult;

            public void run() {
                // The fewest-time tactic is the only one ever requested.
                TransferTactic transferTactic = TransferTactic.LESS_TIME;
                solutionsResult = TrafficTransferUtil.excuteTransferAnalyst(ServerURL.url_mapTraffic,
                        transferTactic, startInfo, endInfo);
                // Dialog, toast and activity launches touch the UI, so they are posted back to the
                // main thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                        // The network is checked after the analysis, so an offline device gets the
                        // network toast whatever the analysis returned.
                        boolean isEnabled = AppUtil.isNetworkAvailable(context);// 得到网络设置的状态：yes/no
                        if (!isEnabled) {
                            Toast.makeText(context, getString(R.string.net_error), Toast.LENGTH_SHORT).show();
                        } else {
                            // 建议步行 两个点之间过近时,公交乘车不佳,前往步行导航
                            if (solutionsResult != null && solutionsResult.suggestWalking) {
                                TrafficTransferUtil.openWalkingMapActivity(context, startInfo, endInfo);
                            } else {
                                //去重
                                int totalSize = 0;
                                if (solutionsResult != null) {
                                    totalSize = removeDuplicateWithOrder(solutionsResult.groupNames).size();
                                }
                                if (solutionsResult != null && solutionsResult.groupNames.size() >= 1 && totalSize == solutionsResult.pathsResults.size()) {
                                    Intent intent = new Intent(context, TransferSolutionsListActivity.class);   //跳转换乘方案界面
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("result", solutionsResult);
                                    intent.putExtras(bundle);
                                    startActivity(intent);
                                } else //没有路线的
                                {
                                    Toast.makeText(context, context.getString(R.string.no_transfer), Toast
                                            .LENGTH_SHORT).show();
                                }
                            }
                        }

                    }
                });
            }
        }.start();
    }

    /**
     * 删除ArrayList中重复元素，保持顺序
     */
    public static List<Object> removeDuplicateWithOrder(List<?> list) {
        // set.add returns false for an element already seen, so only first occurrences are kept,
        // in their original order; for example [a, b, a, c] becomes [a, b, c], and an empty list
        // gives an empty list. Equality follows the elements' equals and hashCode.
        Set<Object> set = new HashSet<Object>();
        List<Object> newList = new ArrayList<Object>();
        for (Iterator<?> iter = list.iterator(); iter.hasNext(); ) {
            Object element = iter.next();
            if (set.add(element))
                newList.add(element);
        }
        return newList;
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A first back press closes an open info panel; a press with no panel shown finishes the
        // activity.
        boolean mOK;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (findViewById(R.id.linearLayout).isShown()) {
                    findViewById(R.id.linearLayout).setVisibility(View.GONE);
                    mOK = false;
                } else {
                    finish();
                    mOK = true;
                }
                break;
            default:
                mOK = super.onKeyDown(keyCode, event);
                break;
        }
        return mOK;
    }

    /**
     * Searches around the current map centre with a distance of 1000, matching the keyword against
     * the NAME and ADDRESS fields; results come back asynchronously through MyQueryEventListener.
     */
    public void distanceQuery(String keyword) {
        if (findViewById(R.id.linearLayout).isShown()) {
            findViewById(R.id.linearLayout).setVisibility(View.GONE);
        }
        startLoadingAnimation();
        QueryByDistanceParameters params = new QueryByDistanceParameters();
        params.distance = 1000;
        Geometry geometry = new Geometry();
        geometry.type = GeometryType.POINT;
        if (mapView != null) {
            Point2D point = mapView.getCenter();
            // The query geometry needs the services library's own Point2D type, so the map point
            // is copied into one.
            com.torrerio.services.components.commontypes.Point2D point2d = new com.torrerio.services.components.commontypes.Point2D(point.x, point.y);
            geometry.points = new com.torrerio.services.components.commontypes.Point2D[]{point2d};
            // One part made of one point, which is the single search centre.
            geometry.parts = new int[]{1};
            params.geometry = geometry;
            FilterParameter filterParameter = new FilterParameter();
            filterParameter.name = keyword;
            // The order matters: MyHander reads fieldValues[0] as the name and fieldValues[1] as
            // the address.
            String[] fieldNames = new String[]{"NAME", "ADDRESS"};
            filterParameter.fields = fieldNames;
            params.filterParameters = new FilterParameter[]{filterParameter};
            QueryByDistanceService queryService = new QueryByDistanceService(ServerURL.url_poisearch);
            MyQueryEventListener listener = new MyQueryEventListener();
            queryService.process(params, listener);
        }
    }

    /**
     * 开启页面加载动画
     */
    private void startLoadingAnimation() {
        // Spins around its own centre, one full turn every 1200 ms, repeating until stopAnimation
        // clears it.
        RotateAnimation rotateAnimation = new RotateAnimation(0.0f, 360.0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        rotateAnimation.setDuration(1200);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        img_progress.setVisibility(View.VISIBLE);
        img_progress.startAnimation(rotateAnimation);
    }

    /**
     * 关闭页面加载动画
     */
    private void stopAnimation() {
        // The repeat count is infinite, so the animation has to be cleared explicitly before the
        // view is hidden.
        img_progress.clearAnimation();
        img_progress.setVisibility(View.INVISIBLE);
    }

    class MyHander extends Handler {
        @Override
        public void handleMessage(Message msg) {// handle message
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:// 查询完成
                    // obj is null when the query failed, which leaves templist empty and leads to
                    // the no-result toast.
                    QueryResult queryResult = (QueryResult) msg.obj;

                    ArrayList<PoiInfo> templist = new ArrayList<PoiInfo>();
                    if (queryResult != null) {
                        for (int i = 0; i < queryResult.quertyResultInfo.recordsets.length; i++) {
                            Feature[] features = queryResult.quertyResultInfo.recordsets[i].features;
                            if (features != null) {
                                for (int j = 0; j < features.length; j++) {

                                    Feature feature = features[j];

                                    com.torrerio.services.components.commontypes.Point2D point = feature.geometry.points[0];
                                    // Features with fewer than two field values are skipped,
                                    // because both name and address are read by index.
                                    if (feature != null && feature.fieldValues.length > 1) {
                                        PoiInfo info = new PoiInfo();
                                        info.name = feature.fieldValues[0];
                                        info.address = feature.fieldValues[1];
                                        if (TextUtils.isEmpty(info.address)) {
                                            info.address = "未获取详细信息";
                                        }
                                        info.point2d = new Point2D(point.x, point.y);
                                        templist.add(info);
                                    }
                                }
                            }
                        }
                    }
                    // On an empty result the existing markers and selection stay on the map
                    // untouched.
                    if (templist.size() >= 1) {
                        defaultItemizedOverlay.clear();
                        // The selection marker belongs to an earlier POI, so it is removed when a
                        // new result set replaces the markers.
                        if (mapView.getOverlays().contains(selectOverlay)) {
                            mapView.getOverlays().remove(selectOverlay);
                        }
                        poilist.clear();
                        poilist.addAll(templist);
                        for (int i = 0; i < poilist.size(); i++) {
                            PoiInfo info = poilist.get(i);
                            // The snippet is poilist.indexOf(info) as a string, so for distinct
                            // entries the third result gets "2".
                            OverlayItem item = new OverlayItem(new Point2D(info.point2d.x, info.point2d.y), info.name,
                                    poilist.indexOf(info) + "");
                            defaultItemizedOverlay.addItem(item);
                        }
                        if (!mapView.getOverlays().contains(defaultItemizedOverlay)) {
                            mapView.getOverlays().add(defaultItemizedOverlay);//添加poi信息到mapview中显示
                        }
                        mapView.invalidate();
                    } else {// 无结果时
                        showShortToast("周边1000米内未查询到相关资源");
                    }
                    // Runs in both branches, so the spinner stops whether or not anything was
                    // found.
                    stopAnimation();
                    break;
                default:
                    break;
            }
        }
    }

    class MyQueryEventListener extends QueryEventListener {

        @Override
        public void onQueryStatusChanged(Object sourceObject, EventStatus status) {
            Message msg = new Message();// 新建一个message物件
            msg.what = 0;// 消息类型为0，表示查询完成
            // Only a completed status with a QueryResult carries data; any other status sends a
            // null result, which MyHander reports as nothing found.
            if (sourceObject instanceof QueryResult
                    && status.equals(EventStatus.PROCESS_COMPLETE)) {
                QueryResult queryResult = (QueryResult) sourceObject;
                System.out.println("QueryResult totalCount:"
                        + queryResult.quertyResultInfo.totalCount
                        + ",currentCount:"
                        + queryResult.quertyResultInfo.currentCount);
                msg.obj = queryResult;// 消息携带的数据，即查询结果
            } else {// 查询未成功时不携带结果
                msg.obj = null;
            }
            // Hands the result to the main-thread handler so that overlay and view changes do not
            // run inside the listener callback.
            myHander.sendMessage(msg);
        }
    }
}
