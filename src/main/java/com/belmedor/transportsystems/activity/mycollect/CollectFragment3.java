/*
 * Lists saved driving routes from an xUtils DbUtils table and replays them through the Baidu
 * MKSearch driving search. A tap decodes the stored start and end plan nodes from JSON into the
 * startNode and endNode fields, starts the search and shows the progress dialog. SearchListener
 * then either asks the user to pick among ambiguous places and searches again, or shows the error
 * code. On success it stores the route and its points in AppContext.objMap and opens the result
 * screen. A long press confirms and deletes a route. onCreateView must run first, since it creates
 * mSearch and, through initView, the database handle, adapter and progress dialog that the
 * handlers and onResume use.
 */
package com.belmedor.transportsystems.activity.mycollect;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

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
import com.belmedor.transportsystems.activity.SelfDrivingResultActivity;
import com.belmedor.transportsystems.adapter.SelfDrivingCollectAdapter;
import com.belmedor.transportsystems.adapter.SimpleListDialogAdapter;
import com.belmedor.transportsystems.base.BaseDialog;
import com.belmedor.transportsystems.dialog.SimpleListDialog;
import com.belmedor.transportsystems.info.SelfDrivingRoute;

import java.util.ArrayList;
import java.util.List;

public class CollectFragment3 extends Fragment{
	/**
	 * Set in onAttach; initView, the dialogs and the search callbacks all rely on it.
	 */
	private Activity context;
	private View rootView;
	List<SelfDrivingRoute> list;
	DbUtils finalDB;
	SelfDrivingCollectAdapter mAdapter;
	ProgressDialog progressDialog;
	ListView listView;

	List<String> likeStartStationDate = new ArrayList<String>();// 模糊查询，起点站名称
	List<String> likeEndStationDate = new ArrayList<String>();// 模糊查询，终点站名称


	private BaseDialog dialog;
	 
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

	}
	
	@Override
	public void onAttach(android.app.Activity activity) {
		super.onAttach(activity);
		this.context = activity;
	}
	
	public static CollectFragment3 newInstance() {
		CollectFragment3 newFragment = new CollectFragment3();
		return newFragment;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// The search is initialised with the app-wide map manager before the list exists, so a tap
		// can never reach a null mSearch.
		mSearch = new MKSearch();  
		mSearch.init(AppContext.mBMapManager, new SearchListener());

		rootView = inflater.inflate(R.layout.fragment_collect3, container,
				false);

		initView();
		return rootView;
	}
	
	@Override
	public void onPause() {
		
		super.onPause();
	}


	
	@Override
	public void onResume() {
		super.onResume();
		try {
			// Reloads on each resume; on DbException the stack trace is printed and the previous
			// list stays in the adapter.
			list = finalDB.findAll(Selector.from(SelfDrivingRoute.class));
			mAdapter.dataSetChanged(list);
		} catch (DbException e) {
			e.printStackTrace();
		}
		
	}
	
	@Override
	public void onDestroy() {
		
		super.onDestroy();
	}

    /**
     * 得到一个MKSearch对象
     * */
    MKSearch mSearch = null;  

	private void initView() {
		// Needs the activity from onAttach.
		finalDB = DbUtils.create(context);
        try {
			list = finalDB.findAll(Selector.from(SelfDrivingRoute.class));
		} catch (DbException e) {
			e.printStackTrace();
		}
		listView = (ListView) rootView.findViewById(R.id.listView1);
		mAdapter = new SelfDrivingCollectAdapter(list, context);
		listView.setAdapter(mAdapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, final View view,
					final int position, long id) {
				if (!view.getTag().equals("null")) {
					// Each tap replaces startNode and endNode with freshly decoded objects, so
					// picks made in an earlier ambiguity dialog never carry over to another row.
					startNode = new Gson().fromJson(list.get(position).startNode, MKPlanNode.class);
					endNode = new Gson().fromJson(list.get(position).endNode, MKPlanNode.class);
					// The same fixed city string is passed for both ends of every search.
					mSearch.drivingSearch("郑州", startNode, "郑州", endNode);
					// The dialog stays up while a pick dialog is open; only the error and success
					// branches of the callback dismiss it.
					progressDialog.show();
				}

			}
		});
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, final View view, final int position,
										   long id) {
				
				if (!view.getTag().equals("null")) {
				
				dialog = BaseDialog.getDialog(context, "提示",
						"是否删除此收藏?", "确定", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();

								deleteItem(position);

							}
						}, "取消",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();

							}
						});
				dialog.show();
				}
				return true;
			}
		});
		
		// Created last in initView, but the handlers above only run after a tap, by which time it
		// exists.
		progressDialog = new ProgressDialog(context);
		progressDialog.setMessage("正在查询，请稍后...");

	}
	
	

	private void deleteItem(int position) {
		try {
			// If the database delete throws, the list removal and adapter refresh are skipped, so
			// the list stays in step with the stored rows.
			finalDB.delete(list.get(position));
			list.remove(position);
			mAdapter.dataSetChanged(list);
		} catch (DbException e) {
			e.printStackTrace();
		}


	}

	/**
	 * 地图交通信息回调类
	 * */
	public class SearchListener implements MKSearchListener {

		@Override
		public void onGetPoiDetailSearchResult(int type, int error) {

		}

		@Override
		public void onGetPoiResult(MKPoiResult res, int type, int error) {
		}

		@Override
		public void onGetTransitRouteResult(MKTransitRouteResult res, int error) {
		}

		@Override
		public void onGetDrivingRouteResult(MKDrivingRouteResult res, int error) {
			// Results arriving after the fragment has left its activity are dropped, so no toast
			// or screen is started for a detached fragment.
			if (getActivity() == null) {
				return; // the screen was left while the search ran
			}
			ArrayList<String> list = new ArrayList<String>();
			// 4：起终点地址有歧义，需要用户选择
			if (error == 4) {

				// Candidate places for each end come from the address part of the result; their
				// names fill the lists that the pick dialog displays.
				ArrayList<MKPoiInfo> stPoiInfo = res.getAddrResult().mStartPoiList;// 起点搜索结果
				ArrayList<MKPoiInfo> enPoiInfo = res.getAddrResult().mEndPoiList;// 终点搜索结果

				likeStartStationDate.clear();
				likeEndStationDate.clear();

				for (MKPoiInfo info : stPoiInfo) {
					likeStartStationDate.add(info.name);
				}

				for (MKPoiInfo info : enPoiInfo) {
					likeEndStationDate.add(info.name);
				}

				// Only one side is resolved per round, start first. After a pick the search
				// reruns, and a further code-4 response can then ask for the end. If neither list
				// has more than one entry, the progress dialog is dismissed and the error code is
				// shown.
				if (stPoiInfo.size() > 1) {
					// 如果起始点的含实际意义的模糊站点数量大于1，则让用户选择其中一个
					showSelectDialog(likeStartStationDate, stPoiInfo, 0);
					return;

				} else if (enPoiInfo.size() > 1) {
					// 如果终点的含实际意义的模糊站点数量大于1，则让用户选择其中一个
					showSelectDialog(likeEndStationDate, enPoiInfo, 1);

				} else {
					if (progressDialog != null) {
						progressDialog.dismiss();
					}
					Toast.makeText(context, "错误码：" + error, Toast.LENGTH_SHORT).show();
				}
				return;
			}

			// Any non-zero code other than 4 closes the progress dialog and shows the raw code in
			// a toast.
			if (error != 0) {
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				Toast.makeText(context, "错误码：" + error, Toast.LENGTH_SHORT).show();

			} else {
				// The full route result goes through the shared AppContext.objMap under
				// "routeResult", not through the intent, which carries only the node names and
				// their JSON.
				AppContext.objMap.put("routeResult", res);
				Intent intent = new Intent(context, SelfDrivingResultActivity.class);
				intent.putExtra("start", startNode.name);
				intent.putExtra("end", endNode.name);
				intent.putExtra("startNode", new Gson().toJson(startNode));
				intent.putExtra("endNode", new Gson().toJson(endNode));
				// The end point is stored under both "selfDrivingEndPt" and "endPt".
				AppContext.objMap.put("selfDrivingEndPt", res.getEnd().pt);
				AppContext.objMap.put("startPt", res.getStart().pt);
				AppContext.objMap.put("endPt", res.getEnd().pt);
				// The progress dialog is closed only after the result screen has been started.
				startActivity(intent);
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
			}
		}

		/**
		 * A startorend of 0 edits startNode and any other value edits endNode. For example, with
		 * three start candidates, picking the second copies its name and point into startNode and
		 * reruns the search; if the end is still ambiguous, the next code-4 reply opens the end
		 * dialog.
		 */
		private void showSelectDialog(List<String> likeSation,
									  final ArrayList<MKPoiInfo> list, final int startorend) {

			SimpleListDialog mDialog = new SimpleListDialog(context);
			mDialog.setTitle(startorend == 0 ? "您要选择的起点是" : "您要选择的终点是");
			mDialog.setTitleLineVisibility(View.GONE);
			mDialog.setAdapter(new SimpleListDialogAdapter(context, likeSation));
			mDialog.setOnSimpleListItemClickListener(new SimpleListDialog.onSimpleListItemClickListener() {
				@Override
				public void onItemClick(int position) {
					if (startorend == 0) {
						// Here list is the candidate POI parameter, which hides the fragment's
						// saved-route list.
						startNode.name = list.get(position).name;
						startNode.pt = list.get(position).pt;

					} else {
						endNode.name = list.get(position).name;
						endNode.pt = list.get(position).pt;

					}

					mSearch.drivingSearch("郑州", startNode, "郑州", endNode);

				}
			});

			mDialog.show();

		}

		@Override
		public void onGetSuggestionResult(MKSuggestionResult suggestionResult,
				int error) {

		}

		@Override
		public void onGetAddrResult(MKAddrInfo addrInfo, int error) {

		}

		@Override
		public void onGetWalkingRouteResult(MKWalkingRouteResult res, int arg1) {
			
		}

		@Override
		public void onGetBusDetailResult(MKBusLineResult result, int iError) {
			
		}

		@Override
		public void onGetShareUrlResult(MKShareUrlResult result, int type,
										int error) {
			
		}
	}
	MKDrivingRouteResult res;
	/**
	 * Shared by the tap handler, the pick dialog and the result callback, which reads their names
	 * and JSON for the result screen.
	 */
	MKPlanNode startNode = new MKPlanNode();
	MKPlanNode endNode = new MKPlanNode();
	
	
	
}
