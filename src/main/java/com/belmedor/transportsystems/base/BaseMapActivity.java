/*
 * Base activity for screens that show a Baidu map with custom zoom-in, zoom-out and location-mode
 * buttons. onCreate initializes the map SDK, looks up the map view and buttons, and registers this
 * activity as the map-loaded and map-status listener. The zoom buttons step the zoom by one level
 * within the map's limits. The status callbacks compare the zoom at the start and end of each
 * change and swap the button icons between enabled and disabled drawables. Resume, pause and
 * destroy are forwarded to the MapView.
 */
package com.belmedor.transportsystems.base;

import android.graphics.Point;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.belmedor.transportsystems.R;

public class BaseMapActivity extends BaseActivity implements View.OnClickListener, BaiduMap.OnMapLoadedCallback, BaiduMap.OnMapStatusChangeListener {
    protected BaiduMap mBaiduMap;

    protected ImageButton mSwitchLocationModeImgBtn;

    protected MapView mMapView = null;
    private ImageButton mZoomoutImgBtn, mZoominImgBtn;

    /**
     * Zoom captured when a map status change starts and when it ends; only a difference between
     * the two triggers icon updates.
     */
    private float startZoom, endZoom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The SDK is initialized with the application context before initMapView touches any map
        // object.
        SDKInitializer.initialize(getApplicationContext());
        initMapView();
    }

    /**********
     * 封装访问控件识别码，当然这些也可以考虑使用注解的方法简化
     *******************/
    protected void initMapView() {
        // init must run first, since baiduMapInit reads mMapView, which init assigns. Both need a
        // layout that already holds bmapView and the three buttons, or findViewById returns null
        // and the calls that follow throw.
        init();
        baiduMapInit();
    }

    private void init() {
        mMapView = (MapView) findViewById(R.id.bmapView);
        mSwitchLocationModeImgBtn = (ImageButton) findViewById(R.id.switch_locationMode_imgBtn);
        mZoominImgBtn = (ImageButton) findViewById(R.id.zoomin_imgbtn);
        mZoomoutImgBtn = (ImageButton) findViewById(R.id.zoomout_imgbtn);
        // The location-mode button shares this activity's listener but has no case in onClick, so
        // it does nothing here unless a subclass overrides onClick.
        mSwitchLocationModeImgBtn.setOnClickListener(this);
        mZoominImgBtn.setOnClickListener(this);
        mZoomoutImgBtn.setOnClickListener(this);

    }

    /***********
     * 初始化最基本的操作，在创建的时侯调用
     *****************/
    private void baiduMapInit() {
        mBaiduMap = mMapView.getMap();
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setOpenGps(true);
        option.setCoorType("bd09ll");
        option.setScanSpan(5000);
        // These registrations route the map's load and status events to onMapLoaded and the
        // onMapStatusChange methods below.
        mBaiduMap.setOnMapLoadedCallback(this);
        mBaiduMap.setOnMapStatusChangeListener(this);

    }

    /*****************
     * 地图加载完成之后的回调函数，这里我们根据自己的需求调整控件的位置信息
     *****************/
    @Override
    public void onMapLoaded() {
        // The scale control sits 10 px right of the location-mode button and is offset from the
        // button's top by half its width; e.g. left 20, width 80 and top 100 give (110, 140).
        int x = mSwitchLocationModeImgBtn.getLeft() + mSwitchLocationModeImgBtn.getWidth() + 10;
        int y = mSwitchLocationModeImgBtn.getTop() + (mSwitchLocationModeImgBtn.getWidth() / 2);
        Point point = new Point(x, y);
        mMapView.setScaleControlPosition(point);
        mMapView.showScaleControl(true);
        mMapView.showZoomControls(false);
        mMapView.removeViewAt(1);// 百度logo
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.zoomin_imgbtn:
                // Zooms in only while below the maximum, animating to the current level plus one,
                // e.g. 18.5 to 19.5; zoom-out below mirrors this against the minimum.
                if (mBaiduMap.getMapStatus().zoom < mBaiduMap.getMaxZoomLevel()) {
                    MapStatusUpdate msUpdate = MapStatusUpdateFactory.zoomTo(mBaiduMap.getMapStatus().zoom + 1);
                    mBaiduMap.animateMapStatus(msUpdate);
                }
                break;
            case R.id.zoomout_imgbtn:
                if (mBaiduMap.getMapStatus().zoom > mBaiduMap.getMinZoomLevel()) {
                    MapStatusUpdate msUpdate = MapStatusUpdateFactory.zoomTo(mBaiduMap.getMapStatus().zoom - 1);
                    mBaiduMap.animateMapStatus(msUpdate);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onMapStatusChangeStart(MapStatus mapStatus) {
        startZoom = mapStatus.zoom;
    }

    /*****************
     * 移动地图之后监听返回的位置信息，这里我们判断是否显示放大或者缩小的图标
     *****************/
    @Override
    public void onMapStatusChangeFinish(MapStatus mapStatus) {
        endZoom = mapStatus.zoom;
        // A change whose start and end zoom are equal, such as a pure pan, skips all icon updates.
        if (startZoom != endZoom) {
            if (endZoom < mBaiduMap.getMaxZoomLevel()) {
                mZoominImgBtn.setImageResource(R.drawable.main_icon_zoomin);
            }
            // The disabled drawable and the toast appear only when the final zoom equals a limit
            // exactly; any value strictly inside the range restores the enabled icon.
            if (endZoom == mBaiduMap.getMaxZoomLevel()) {
                mZoominImgBtn.setImageResource(R.drawable.main_icon_zoomin_dis);
                Toast.makeText(getApplicationContext(), "已放大至最高级别", Toast.LENGTH_SHORT).show();
            }

            if (endZoom > mBaiduMap.getMinZoomLevel()) {
                mZoomoutImgBtn.setImageResource(R.drawable.main_icon_zoomout);
            }

            if (endZoom == mBaiduMap.getMinZoomLevel()) {
                mZoomoutImgBtn.setImageResource(R.drawable.main_icon_zoomout_dis);
                Toast.makeText(getApplicationContext(), "已缩小至最低级别", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onMapStatusChange(MapStatus mapStatus) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // 在activity执行onResume时执行mMapView.onResume()实现地图生命周期管理
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 在activity执行onPause时执行mMapView.onPause()实现地图生命周期管理
        mMapView.onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 在activity执行onDestroy时执行mMapView.onDestroy()实现地图生命周期管理
        mMapView.onDestroy();
        // Cleared after destruction, so subclasses must not use mMapView from this point on.
        mMapView = null;
    }
}
