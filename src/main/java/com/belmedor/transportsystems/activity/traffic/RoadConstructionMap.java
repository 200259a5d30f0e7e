/*
 * Draws the road works that the list screen left in AppContext.objMap as markers on a Baidu
 * MapView, each titled with its address. initMap reads the shared JSONArray and builds one
 * MyOverlay. It then centres on a single point placed in objMap, on the span of all markers, or on
 * the user. A tap on a marker opens a bubble with the address in the shared PopupOverlay, and a
 * tap elsewhere closes it. The map view follows the activity lifecycle through onResume, onPause
 * and onDestroy.
 */
package com.belmedor.transportsystems.activity.traffic;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.map.PopupClickListener;
import com.baidu.mapapi.map.PopupOverlay;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.belmedor.transportsystems.AppContext;
import com.belmedor.transportsystems.R;
import com.belmedor.transportsystems.base.BaseActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 施工地图: the road works RoadConstructionList loaded (objMap "roadConstructionArray", Baidu
 * points as the list reads them) as markers; a tap shows the site's address. A row's "seeMap" also
 * puts "roadConstructionPoint": the map opens centred there, else it frames every site.
 */
public class RoadConstructionMap extends BaseActivity implements View.OnClickListener {

	private MapView mMapView = null;
	/**
	 * The controller is cached for the zooming and centring done in initMap.
	 */
	private MapController mMapController = null;
	private MyOverlay mOverlay = null;
	private PopupOverlay pop;
	/**
	 * Held for the life of the screen and read once in initMap.
	 */
	private JSONArray jsonArray;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The shared map manager is created lazily, before the layout with the MapView is
		// inflated.
		if (AppContext.mBMapManager == null) {
			AppContext.mBMapManager = new BMapManager(getApplicationContext());
			AppContext.mBMapManager.init(new AppContext.MyGeneralListener());
		}
		setContentView(R.layout.activity_road_construction_map);
		initView();
		initMap();
	}

	private void initView() {
		findViewById(R.id.btnRight).setVisibility(View.GONE);
		((TextView) findViewById(R.id.text_content)).setText("施工地图");
		Button btnLeft = (Button) findViewById(R.id.btnLeft);
		btnLeft.setVisibility(View.VISIBLE);
		btnLeft.setOnClickListener(this);
	}

	private void initMap() {
		mMapView = (MapView) findViewById(R.id.bmapView);
		mMapController = mMapView.getController();
		mMapController.enableClick(true);
		mMapController.setZoom(14);
		mMapView.setBuiltInZoomControls(true);
		pop = new PopupOverlay(mMapView, new PopupClickListener() {
			@Override
			public void onClickedPopup(int arg0) {
				pop.hidePop();
			}
		});

		// A missing array gives no markers, which the loop condition allows for.
		jsonArray = (JSONArray) AppContext.objMap.get("roadConstructionArray");
		mOverlay = new MyOverlay(getResources().getDrawable(R.drawable.icon_gcoding), mMapView);
		for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
			try {
				JSONObject site = jsonArray.getJSONObject(i);
				// Coordinates are scaled to micro-degrees without conversion, so a latitude of
				// 30.5 becomes 30500000. A site missing lat, lng or address throws JSONException
				// and is skipped.
				GeoPoint pt = new GeoPoint((int) (site.getDouble("lat") * 1e6),
						(int) (site.getDouble("lng") * 1e6));
				mOverlay.addItem(new OverlayItem(pt, site.getString("address"), ""));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		mMapView.getOverlays().add(mOverlay);

		// The point of one row is read once: the next opening from the title bar frames all sites.
		GeoPoint point = (GeoPoint) AppContext.objMap.remove("roadConstructionPoint");
		// A single site is shown at zoom 16, centred on it; no marker is tapped, so no bubble
		// opens.
		if (point != null) {
			mMapController.setZoom(16);
			mMapController.setCenter(point);
		} else if (mOverlay.getCenter() != null) {
			mMapController.zoomToSpan(mOverlay.getLatSpanE6(), mOverlay.getLonSpanE6());
			mMapController.setCenter(mOverlay.getCenter());
		} else {
			mMapController.setCenter(AppContext.geoPoint != null ? AppContext.geoPoint
					: AppContext.defaultpoint);
		}
		// Redraws once the overlay and the view are set.
		mMapView.refresh();
	}

	@Override
	protected void onResume() {
		mMapView.onResume();
		super.onResume();
	}

	@Override
	protected void onPause() {
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		mMapView.destroy();
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// Only the title bar's back button is wired, and it closes the map.
		switch (v.getId()) {
		case R.id.btnLeft:
			finish();
			break;
		default:
			break;
		}
	}

	/** 施工点覆盖物: a tap shows the site's address (the item's title) in a bubble. */
	public class MyOverlay extends ItemizedOverlay<OverlayItem> {
		public MyOverlay(Drawable defaultMarker, MapView mapView) {
			super(defaultMarker, mapView);
		}

		@Override
		protected boolean onTap(int index) {
			// Builds the bubble in code. Its width comes from map_popupview_width, its bottom
			// padding is 30 against 20 on the other sides, and its text is centred. The popup is
			// placed at the marker, with map_popup_height as its offset.
			OverlayItem item = getItem(index);
			TextView textView = new TextView(RoadConstructionMap.this);
			textView.setLayoutParams(new ViewGroup.LayoutParams(
					getResources().getDimensionPixelOffset(R.dimen.map_popupview_width),
					ViewGroup.LayoutParams.WRAP_CONTENT));
			textView.setBackgroundResource(R.drawable.bubble_bg);
			textView.setPadding(20, 20, 20, 30);
			textView.setGravity(Gravity.CENTER);
			textView.setText(item.getTitle());
			pop.showPopup(textView, item.getPoint(),
					getResources().getDimensionPixelSize(R.dimen.map_popup_height));
			return true;
		}

		@Override
		public boolean onTap(GeoPoint pt, MapView mapView) {
			// Taps away from a marker close the bubble and are not consumed.
			pop.hidePop();
			return false;
		}
	}
}
