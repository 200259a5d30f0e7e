/*
 * Lists the driving routes saved in the local database and lets the user rerun or delete one.
 * initView loads the saved routes into the adapter, and onResume reloads them. Tapping a row
 * rebuilds the start and end nodes from their stored JSON and starts an asynchronous Baidu driving
 * search. SearchListener then either asks the user to pick among ambiguous places and searches
 * again, or publishes the result through AppContext.objMap and opens SelfDrivingResultActivity. A
 * long press asks for confirmation and removes the route from both the database and the list.
 */
package com.belmedor.transportsystems.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKBusLineResult;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKPlanNode;
import com.baidu.mapapi.search.MKPoiInfo;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.mapapi.search.MKSearchListener;
import com.baidu.mapapi.search.MKShareUrlResult;
import com.baidu.mapapi.search.MKSuggestionResult;
import com.baidu.mapapi.search.MKTransitRouteResult;
import com.baidu.mapapi.search.MKWalkingRouteResult;
import com.google.gson.Gson;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.belmedor.transportsystems.AppContext;
import com.belmedor.transportsystems.R;
import com.belmedor.transportsystems.adapter.SelfDrivingCollectAdapter;
import com.belmedor.transportsystems.adapter.SimpleListDialogAdapter;
import com.belmedor.transportsystems.base.BaseActivity;
import com.belmedor.transportsystems.base.BaseDialog;
import com.belmedor.transportsystems.dialog.SimpleListDialog;
import com.belmedor.transportsystems.info.SelfDrivingRoute;

import java.util.ArrayList;
import java.util.List;

public class SelfDrivingCollectActvitiy extends BaseActivity implements View.OnClickListener{
	
	
	ListView listView;
	private AppContext app;
	SelfDrivingCollectAdapter mAdapter;
	List<SelfDrivingRoute> list;
	/**
	 * Display names for the start and end pickers. They are rebuilt on each ambiguous result in
	 * the same order as the matching POI lists, so one picked position indexes both.
	 */
	List<String> likeStartStationDate = new ArrayList<String>();
	List<String> likeEndStationDate = new ArrayList<String>();
	MKSearch mSearch = null;      		//建立搜索对象
	/**
	 * Nodes of the current search. A row tap replaces both, and a picker choice overwrites one
	 * node's name and point, so the success branch sends on whatever the last search used.
	 */
	MKPlanNode startNode = new MKPlanNode();
	MKPlanNode endNode = new MKPlanNode();	
	private BaseDialog dialog;
	
	DbUtils finalDB;
	MKDrivingRouteResult res;
	ProgressDialog progressDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = (AppContext) getApplication();
		//使用地图sdk前需先初始化BMapManager.
		if (AppContext.mBMapManager == null) {
			AppContext.mBMapManager = new BMapManager(getApplicationContext());
			AppContext.mBMapManager.init(new AppContext.MyGeneralListener());
		}
		mSearch = new MKSearch();
		// Every search from this activity, whether from a row tap or a picker choice, reports back
		// through onGetDrivingRouteResult.
		mSearch.init(AppContext.mBMapManager, new SearchListener());
		setContentView(R.layout.activity_self_driving_collect);
		
		initView();
	}
	@Override
	public void onResume() {
		super.onResume();
		try {
			// The click handlers read the list field at the moment of the tap, so reassigning it
			// here updates them too. On a DbException the previous list stays.
			list=finalDB.findAll(Selector.from(SelfDrivingRoute.class));
			mAdapter.dataSetChanged(list);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	private void initView(){
		((TextView)findViewById(R.id.text_content)).setText("自驾查询收藏列表");
		Button btnLeft = (Button)findViewById(R.id.btnLeft);
		btnLeft.setVisibility(View.VISIBLE);
		btnLeft.setOnClickListener(this);
		findViewById(R.id.btnRight).setVisibility(View.GONE);

		finalDB=DbUtils.create(this);
		try {
			list=finalDB.findAll(Selector.from(SelfDrivingRoute.class));
		} catch (DbException e) {
			e.printStackTrace();
		}
		listView = (ListView) findViewById(R.id.listView1);
		mAdapter = new SelfDrivingCollectAdapter(list,this);
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Rows tagged with the string "null" have no saved route behind them, so taps on
				// them do nothing.
				if (view.getTag().equals("null")){
					return;		
				}
				// Both search nodes are replaced from the stored JSON, and the search uses the
				// same fixed city name for both ends.
				startNode = new Gson().fromJson(list.get(position).startNode, MKPlanNode.class);
				endNode = new Gson().fromJson(list.get(position).endNode, MKPlanNode.class);
				mSearch.drivingSearch("郑州", startNode, "郑州", endNode);
				// The listener dismisses this dialog on an error or success result.
				progressDialog.show();
			}
		});
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) {
				if (view.getTag().equals("null")){
					return true;		
				}
				dialog = BaseDialog.getDialog(context, "提示", "是否删除此收藏?", "确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								deleteItem(position);
							}
						}, "取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
				dialog.show();
				return true;
			}
		});
		
		progressDialog=new ProgressDialog(this);
		progressDialog.setMessage("正在查询，请稍后...");
		
	}
    /**
     * The row is deleted from the database first and only then from the list, so a DbException
     * leaves both unchanged. position must be a valid index into list.
     */
    private void deleteItem(int position){
        try {
        	finalDB.delete(list.get(position));
        	list.remove(position);
        	mAdapter.dataSetChanged(list);
		} catch (DbException e) {
			e.printStackTrace();
		}      
    }
	
	
	public class SearchListener implements MKSearchListener {
		@Override
		public void onGetAddrResult(MKAddrInfo result, int error) {
		}
		
		@Override
		public void onGetBusDetailResult(MKBusLineResult result, int error) {
			
		}
		
		@Override
		public void onGetDrivingRouteResult(MKDrivingRouteResult routeResult, int iError) {
			List<MKPoiInfo> StPois = new ArrayList<MKPoiInfo>();
			// Only code 4 opens a picker, and start candidates are checked before end candidates.
			// For example, 3 start and 2 end candidates show the start picker now, and the end
			// picker only if the follow-up search returns code 4 again. With at most one candidate
			// on each side, the code is shown as an error.
			if (iError == 4) {
				// 如果驾车路线的起始点或者终点有歧义，则列出所有可能的起始点或终点供选择，选择后重新发起搜索
				ArrayList<MKPoiInfo> stPois = routeResult.getAddrResult().mStartPoiList;
				ArrayList<MKPoiInfo> enPois = routeResult.getAddrResult().mEndPoiList;
				
				likeStartStationDate.clear();
				likeEndStationDate.clear();

				for (MKPoiInfo poiInfo : stPois) {
					likeStartStationDate.add(poiInfo.name);
				}
				for (MKPoiInfo poiInfo : enPois) {
					likeEndStationDate.add(poiInfo.name);
				}
				if (stPois.size()>1) {
					// The progress dialog stays up while the picker is open, because the search
					// started by a pick ends in this method again.
					showSelectDialog(likeStartStationDate, stPois, 0);
				}else if (enPois.size()>1) {
					showSelectDialog(likeEndStationDate, enPois, 1);
				} else {
					if(progressDialog!=null) progressDialog.dismiss();
					Toast.makeText(context, "错误码：" + iError, Toast.LENGTH_SHORT).show();
				}
			} else if (iError != 0) {
				if(progressDialog!=null) progressDialog.dismiss();
				Toast.makeText(context, "错误码：" + iError, Toast.LENGTH_SHORT).show();
			} else {
				// The result and its points go into AppContext.objMap before the next screen
				// starts. SelfDrivingCollectDetailActivity reads "routeResult", "startPt" and
				// "endPt" under these same keys.
				AppContext.objMap.put("routeResult", routeResult);//将查询结果路线方案全局保存起来。
				Intent intent=new Intent(context,SelfDrivingResultActivity.class);
				intent.putExtra("start", startNode.name);
				intent.putExtra("end", endNode.name);
				intent.putExtra("startNode", new Gson().toJson(startNode));
				intent.putExtra("endNode", new Gson().toJson(endNode));
				AppContext.objMap.put("selfDrivingEndPt", routeResult.getEnd().pt);
				AppContext.objMap.put("startPt", routeResult.getStart().pt);
				AppContext.objMap.put("endPt", routeResult.getEnd().pt);
				startActivity(intent);
				if(progressDialog!=null) progressDialog.dismiss();
				
			}
		}
		
		/**
		 * startorend is 0 for the start list and any other value for the end list. datas supplies
		 * the labels and pois the places, matched by position.
		 */
		private void showSelectDialog(List<String> datas,final ArrayList<MKPoiInfo> pois,final int startorend){
			SimpleListDialog mDialog=new SimpleListDialog(context);
			mDialog.setTitle(startorend==0?"您要选择的起点是":"您要选择的终点是");
			mDialog.setTitleLineVisibility(View.GONE);
			mDialog.setAdapter(new SimpleListDialogAdapter(context, datas));
			mDialog.setOnSimpleListItemClickListener(new SimpleListDialog.onSimpleListItemClickListener() {
				@Override
				public void onItemClick(int position) {
					if (startorend==0) {
						startNode.name=pois.get(position).name;
						startNode.pt=pois.get(position).pt;
					}else {
						endNode.name=pois.get(position).name;
						endNode.pt=pois.get(position).pt;
					}
					// Reruns the search with the corrected node, and its result returns to
					// onGetDrivingRouteResult.
					mSearch.drivingSearch("郑州", startNode, "郑州", endNode);
				}
			});
			mDialog.show();
		}
		
		
		@Override
		public void onGetPoiResult(MKPoiResult result, int type, int error) {
			
		}
		
		@Override
		public void onGetPoiDetailSearchResult(int type, int error) {
			
		}
		
		@Override
		public void onGetShareUrlResult(MKShareUrlResult result, int type, int error) {
			
		}
		
		@Override
		public void onGetSuggestionResult(MKSuggestionResult result, int error) {
			
		}
		
		@Override
		public void onGetWalkingRouteResult(MKWalkingRouteResult result, int error) {
			
		}
		
		@Override
		public void onGetTransitRouteResult(MKTransitRouteResult res, int error) {
			
			
		}
		
	}

	
	@Override
	public void onClick(View v) {
		// Only the left header button is wired here, and it closes the screen.
		switch (v.getId()) {
		case R.id.btnLeft:
			finish();
			break;
		default:
			break;
		}

	}
	

}
