/*
 * Lists points of interest from a map query service, 20 per page, under a filter tab bar. Tab
 * choices set three fields: the layer name, the search radius and the admin-code list. Each
 * refresh then builds one of two queries and sends it to the POI search URL with the inherited
 * listener. A non-zero radius gives a distance query around the device position; a zero radius
 * gives an SQL query on admin code. parseList turns the returned records into PoiInfo items with
 * name, address and point, and initData seeds the tabs from two asset files and may choose the
 * starting layer from the TITLE argument.
 */
package com.belmedor.transportsystems.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;

import com.baidu.mapapi.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torrerio.android.maps.query.FilterParameter;
import com.torrerio.android.maps.query.QueryByDistanceParameters;
import com.torrerio.android.maps.query.QueryByDistanceService;
import com.torrerio.android.maps.query.QueryBySQLParameters;
import com.torrerio.android.maps.query.QueryBySQLService;
import com.torrerio.android.maps.query.QueryParameters;
import com.torrerio.android.maps.query.QueryResult;
import com.torrerio.android.maps.query.QueryService;
import com.torrerio.services.components.commontypes.Feature;
import com.torrerio.services.components.commontypes.Geometry;
import com.torrerio.services.components.commontypes.Point2D;
import com.belmedor.android.commonlib.adapter.ListBaseAdapter;
import com.belmedor.android.commonlib.bean.PageSearchResult;
import com.belmedor.android.commonlib.util.SystemMethod;
import com.belmedor.transportsystems.R;
import com.belmedor.transportsystems.adapter.SuperMapPoiAdapter;
import com.belmedor.transportsystems.base.BaseApplication;
import com.belmedor.transportsystems.base.ServerURL;
import com.belmedor.transportsystems.bean.PoiInfo;
import com.belmedor.transportsystems.utils.AssetUtil;
import com.belmedor.transportsystems.utils.WGSTOGCJ02;
import com.belmedor.transportsystems.view.horizontalListView.ViewBean;
import com.belmedor.transportsystems.view.tab.FilterTabClickListener;
import com.belmedor.transportsystems.view.tab.FilterTabLayout;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SuperMapPoiFragment extends SuperMapListFragment<PoiInfo> {
	private static final String CACHE_KEY_PREFIX = "tasklist_";
	private FilterTabLayout filterTabLayout;
	private int mVisibleHeight;
	private Integer currGroup = -1;

	private String taskStateIds = "1,2,3";

	private String taskZyState = "";
	private List<ViewBean> viewBeans;
	/**
	 * Layer name sent as the filter parameter name. It keeps this default until a tab choice or a
	 * TITLE match in initData replaces it.
	 */
	private String superMap_layer = "Food_China_pt@POI_Other";
	/**
	 * A non-zero value selects the distance query and zero selects the SQL query by admin code.
	 * The first load is a distance search because this starts at 5000.
	 */
	private int superMap_distance = 5000;
	/**
	 * Admin-code text placed inside the SQL "in (...)" clause; sendRequestData reads it only when
	 * the radius is zero.
	 */
	private String superMap_quyu = null;
	private int urgency;

	@Override
	protected ListBaseAdapter<PoiInfo> getListAdapter() {
		SuperMapPoiAdapter superMapPoiAdapter = new SuperMapPoiAdapter();
		return superMapPoiAdapter;
	}
	
	@Override
	protected String getCacheKeyPrefix() {
		// Adding the inherited mCatalog gives each catalog its own cache key.
		return CACHE_KEY_PREFIX + mCatalog;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// The view must exist before filterTabLayout is looked up. initData must run before
		// initView, because initView hands viewBeans to the tab bar.
		super.onActivityCreated(savedInstanceState);
		filterTabLayout = (FilterTabLayout) getView().findViewById(R.id.filterTabLayout);
		initData();
		initView();
		// Loads the first page explicitly, because requestDataIfViewCreated returns false.
		onRefresh();
	}

	@Override
	protected boolean requestDataIfViewCreated() {
		// Stops the base class from loading when the view is created, so the first query runs only
		// after the filters are set up in onActivityCreated.
		return false;
	}
	@Override
	protected int getLayoutId() {
		return R.layout.fragment_super_map_poi;
	}

	private void initView() {
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		getListView().setDividerHeight(SystemMethod.dip2px(getActivity(), 10));
		filterTabLayout.setData(viewBeans);
		filterTabLayout.setFilterTabClickListener(new FilterTabClickListener() {
			@Override
			public void onClick(List<ViewBean> viewBeans) {
				//过滤条件
				if (viewBeans != null) {
					// Each chosen bean updates the field for its parent group, so if several beans
					// share a group, the last one wins. For group "-2" the id must be numeric, or
					// parseInt throws NumberFormatException.
					for (ViewBean viewBean : viewBeans) {
						// 我的当前位置分组
						if ("-2".equals(viewBean.getParentId())) {
							superMap_quyu = null;
							superMap_distance = Integer.parseInt(viewBean.getId());
							// 其他行政区分组
						} else if ("-3".equals(viewBean.getParentId())) {
							// Setting the radius to zero is what sends sendRequestData down the
							// SQL branch.
							superMap_distance = 0;
							superMap_quyu = String.valueOf(viewBean.getId());
						} else {
							superMap_layer = viewBean.getId();
						}
					}
				}
				// Re-queries with the current fields even when no beans were passed.
				onRefresh();
			}
		});
	}

	@Override
	public void initData() {
		try {
			// If either asset read throws IOException, the rest of the block is skipped, leaving
			// viewBeans null for initView.
			String poiStr = AssetUtil.readFileFromAssets(getActivity(),"supermap.txt");
			String quhuaStr = AssetUtil.readFileFromAssets(getActivity(), "xingzhengquhua.txt");
			String key = null;
			if (getArguments() != null) {
				key = getArguments().getString("TITLE");
			}
			if (key != null) {
				if (key.equals(""))
					key = "";
				else if (key.equals(""))
					key = "";
				else if (key.equals(""))
					key = "";
				Gson gson = new Gson();
				Type type = new TypeToken<List<Map>>() {
				}.getType();
				// poiStr is parsed as a JSON array of objects, and each one must hold a "subList"
				// array. A missing subList makes the inner loop throw NullPointerException.
				List<Map> mapList = gson.fromJson(poiStr, type);
				for (Map map : mapList) {
					List<Map> subList = (List<Map>) map.get("subList");
					for (Map temp : subList) {
						// Matches the TITLE value against each entry name; when several entries
						// match, the last matching layer is kept.
						if (key.equals(String.valueOf(temp.get("name"))))
							superMap_layer = String.valueOf(temp.get("layer"));
					}
				}
			}
			// Runs whether or not a key was found, so the tab data is built even without a TITLE
			// argument.
			viewBeans = ViewBean.getSuperMapPoi(poiStr, quhuaStr, key);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected PageSearchResult<PoiInfo> parseList(Object response)throws Exception {
		PageSearchResult<PoiInfo> newList = new PageSearchResult<>();
		QueryResult qr = (QueryResult) response;
    	ArrayList<PoiInfo> templist = new ArrayList<>();
		// A null result gives an empty list with no total row set.
		if (qr != null) {
			for (int i = 0; i < qr.quertyResultInfo.recordsets.length; i++) {
				Feature[] features = qr.quertyResultInfo.recordsets[i].features;
				if (features != null) {
					for (int j = 0; j < features.length; j++) {
						Feature feature = features[j];
						// Only non-null features with at least two field values are kept. Index 0
						// is the name and index 1 the address, matching the NAME, ADDRESS field
						// order requested in sendRequestData.
						if (feature != null && feature.fieldValues.length > 1) {
							// Only the first geometry point is used as the item position.
							Point2D point = feature.geometry.points[0];
							PoiInfo info = new PoiInfo();
							info.name = feature.fieldValues[0];
							info.address = feature.fieldValues[1];
							if (TextUtils.isEmpty(info.address))
								info.address = "";
							// Copies the service point into the android maps Point2D type that
							// PoiInfo stores.
							info.point2d = new com.torrerio.android.maps.Point2D(point.x, point.y);
							templist.add(info);
						}
					}
				}
			}
		}
		newList.setList(templist);
		if (qr != null)
			newList.setTotalRow (qr.quertyResultInfo.totalCount);
		newList.setPageSize(getPageSize());
		return newList;

	}

	@Override
	protected int getPageSize() {
		return 20;
	}

	@Override
	protected void sendRequestData() {
		// Defaults to SQL parameters; the distance branch replaces them.
		QueryParameters query = new QueryBySQLParameters();
		FilterParameter fp = new FilterParameter();
		QueryService qs ;
		if (superMap_distance != 0) {
			QueryByDistanceParameters p = new QueryByDistanceParameters();
			Geometry g = new Geometry();
			g.type = com.torrerio.services.components.commontypes.GeometryType.POINT;
			LatLng latLng = BaseApplication.getLatLng();
			// The application's LatLng goes through WGSTOGCJ02.transformaspoint2 with longitude
			// first.
			com.torrerio.android.maps.Point2D	point = WGSTOGCJ02.transformaspoint2(latLng.longitude, latLng.latitude);
			com.torrerio.services.components.commontypes.Point2D point2d = new com.torrerio.services.components.commontypes.Point2D(point.x,point.y);
			g.points = new com.torrerio.services.components.commontypes.Point2D[] { point2d };
			// One geometry part that holds the single point.
			g.parts = new int[] { 1 };
			p.geometry = g;
			p.distance = superMap_distance;
			query = p;
			qs = new QueryByDistanceService(ServerURL.url_poisearch);
		} else {
			// SQL条件
			fp.attributeFilter = "ADMINCODE in (" + superMap_quyu + ")";
			qs = new QueryBySQLService(ServerURL.url_poisearch);
		}
		fp.name = superMap_layer;
		// The field order must stay NAME, ADDRESS, because parseList reads values by position.
		String[] strs = { "NAME", "ADDRESS" };
		fp.fields = strs;
		query.filterParameters = new FilterParameter[] { fp };
		query.expectCount = getPageSize();
		// Record offset for the page: page 1 gives (1-1)*20 = 0, and page 3 gives 40.
		query.startRecord = (mCurrentPage - 1) * getPageSize();

		// The query runs through the chosen service, and the inherited listener receives the
		// result.
		qs.process(query, listener);
	}
}
