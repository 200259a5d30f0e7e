/*
 * Shows saved transfer queries from a local FinalDb table in a list and reloads them on every
 * resume. A tap decodes the stored start and end stations from JSON and runs a transfer analysis
 * on a background thread. Back on the UI thread it then opens a walking map, passes the result to
 * a solutions list screen, or shows a toast. A long press asks for confirmation, then removes the
 * entry from both the database and the shown list. findViews must run before onResume, because it
 * creates the database handle and adapter that onResume uses.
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

import com.google.gson.Gson;
import com.torrerio.android.trafficTransferAnalyst.TransferTactic;
import com.belmedor.transportsystems.R;
import com.belmedor.transportsystems.activity.TransferSolutionsListActivity;
import com.belmedor.transportsystems.adapter.BusChangeCollectAdapter;
import com.belmedor.transportsystems.base.BaseDialog;
import com.belmedor.transportsystems.info.CollectTransfer;
import com.belmedor.transportsystems.info.TrafficInfo;
import com.belmedor.transportsystems.util.AppUtil;
import com.belmedor.transportsystems.util.ServerURL;
import com.belmedor.transportsystems.util.TrafficTransferUtil;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalDb;

public class CollectFragment2 extends Fragment implements View.OnClickListener {
	/**
	 * Set in onAttach; used as the context for the database, the dialogs, the toasts and the
	 * UI-thread post.
	 */
	private Activity context;
	private View rootView;
	/**
	 * Rows handed to the adapter; deleteItem indexes into it with the list view position. It stays
	 * null if the first query throws.
	 */
	List<CollectTransfer> list;
	FinalDb finalDb;
	BusChangeCollectAdapter mAdapter;
	ProgressDialog progressDialog;
	ListView listView;
	private TrafficInfo startInfo, endInfo;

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

	public static CollectFragment2 newInstance() {
		CollectFragment2 newFragment = new CollectFragment2();
		return newFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.fragment_collect2, container,
				false);

		findViews();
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
			// Re-reading on every resume picks up entries saved or removed while the fragment was
			// hidden; any failure is swallowed and the previous list is kept.
			list = finalDb.findAll(CollectTransfer.class);
			mAdapter.dataSetChanged(list);
		} catch (Exception e) {
		}

	}

	@Override
	public void onDestroy() {

		super.onDestroy();
	}

	private void findViews() {
		listView = (ListView) rootView.findViewById(R.id.listView1);
		// FinalDb.create needs the attached activity, so this relies on onAttach having run before
		// onCreateView.
		finalDb = FinalDb.create(context);
		try {
			list = finalDb.findAll(CollectTransfer.class);
		} catch (Exception e) {
		}

		mAdapter = new BusChangeCollectAdapter(context, list);
		listView.setAdapter(mAdapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {
				// Rows whose view tag equals the string "null" are ignored, both here and for the
				// long press.
				if (!view.getTag().equals("null")) {
					Gson gson = new Gson();
					CollectTransfer collect = (CollectTransfer) mAdapter.getItem(position);
					startInfo = gson.fromJson(collect.getStartStation(),
							TrafficInfo.class);
					endInfo = gson.fromJson(collect.getEndStation(),
							TrafficInfo.class);
					// A fresh progress dialog is made for each tap; startQuery shows it and the
					// posted UI-thread callback dismisses it.
					progressDialog = new ProgressDialog(context);
					progressDialog.setMessage("正在查询，请稍后...");
					startQuery(startInfo, endInfo);

				}

			}
		});
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, final int position,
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
				// Returning true consumes the long press, so the ordinary item click does not also
				// fire.
				return true;
			}
		});

	}

	@Override
	public void onClick(View v) {

	}

	private void deleteItem(int position) {
		// The database row is deleted first, then the same index is removed from the in-memory
		// list, so later positions still match the adapter's rows.
		finalDb.delete(list.get(position));
		list.remove(position);
		mAdapter.dataSetChanged(list);
	}

	/**
	 * 开始公交查询
	 */
	private void startQuery(final TrafficInfo startInfo,
							final TrafficInfo endInfo) {
		progressDialog.show();
		System.out.println("起始点" + startInfo.getLng() + "," + startInfo.getLat());
		System.out.println("结束点" + endInfo.getLng() + "," + endInfo.getLat());
		// The analysis call runs off the UI thread. The result is kept in a field of the thread
		// object so that the posted Runnable can read it.
		new Thread() {
			TrafficTransferUtil.SolutionsResult solutionsResult;

			@Override
			public void run() {
				// Every query from this screen asks for the least-time tactic.
				TransferTactic tactic = TransferTactic.LESS_TIME;
				// 获取交通换乘结果
				solutionsResult = TrafficTransferUtil.excuteTransferAnalyst(
						ServerURL.url_mapTraffic, tactic, startInfo, endInfo);
				context.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Dismissed before the detached check, so the dialog closes even when the
						// fragment has left its activity.
						progressDialog.dismiss();
						if (getActivity() == null) {
							return; // the screen was left while the query ran
						}
						// Connectivity is checked only after the query returns; when offline, any
						// result is discarded and the network error toast is shown.
						if (!AppUtil.isNetworkAvailable(context)) {
							Toast.makeText(context, getString(R.string.net_error),
									Toast.LENGTH_SHORT).show();
						} else {
							// The walking suggestion is checked first. Otherwise the result needs
							// at least one group and as many group names as path results: 2 names
							// with 2 paths opens the list, while 2 with 3, or a null result, gives
							// the no-transfer toast.
							if (solutionsResult != null
									&& solutionsResult.suggestWalking) {
								TrafficTransferUtil.openWalkingMapActivity(context,
										startInfo, endInfo);

							} else if (solutionsResult != null
									&& solutionsResult.groupNames.size() >= 1
									&& solutionsResult.groupNames.size() == solutionsResult.pathsResults
									.size()) {
								Intent intent = new Intent(context,
										TransferSolutionsListActivity.class);
								// 把结果存入bundle中，传递给Activity
								Bundle bundle = new Bundle();
								// The whole result travels as a Serializable under the key
								// "result", so SolutionsResult must stay serializable.
								bundle.putSerializable("result", solutionsResult);
								intent.putExtras(bundle);
								startActivity(intent);
							} else {
								Toast.makeText(context,
										context.getString(R.string.no_transfer),
										Toast.LENGTH_SHORT).show();
							}
						}
					}
				});
			}
		}.start();
	}

}
