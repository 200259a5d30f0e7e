/*
 * Shows a searchable list of lost-and-found items fetched from the server, with a row of
 * department tabs on top that narrows the query. getDeptList fills the tab grid, and every list
 * load goes through queryData, which posts the request and merges the parsed results into
 * holdList, the list the adapter draws. The fields page, uuid and upOrdown are shared by the tab
 * click, the search button and both pull gestures. Each caller must set upOrdown and page before
 * calling queryData, because the response callback reads upOrdown to choose between replacing and
 * appending rows.
 */
package com.belmedor.transportsystems.activity.lost;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;
import com.belmedor.transportsystems.R;
import com.belmedor.transportsystems.adapter.LostAndFoundAdapter;
import com.belmedor.transportsystems.base.BaseActivity;
import com.belmedor.transportsystems.info.LostAndFoundInfo;
import com.belmedor.transportsystems.info.QueryHistoryEntity;
import com.belmedor.transportsystems.util.AppUtil;
import com.belmedor.transportsystems.util.HttpUtil;
import com.belmedor.transportsystems.util.ServerURL;
import com.belmedor.transportsystems.view.pulltorefresh.PullToRefreshBase;
import com.belmedor.transportsystems.view.pulltorefresh.PullToRefreshBase.Mode;
import com.belmedor.transportsystems.view.pulltorefresh.PullToRefreshBase.OnRefreshListener2;
import com.belmedor.transportsystems.view.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 寻找遗失物品的类
 */
public class LostAndFound extends BaseActivity implements OnClickListener {

	private GridView gridview_top;
	/**
	 * Department records from the server; the tab adapter reads its length and entries directly,
	 * so it is only attached once this array is non-empty.
	 */
	private JSONArray topjsonArray;
	private GridviewTopAdapter topAdapter;

	private PullToRefreshListView listView;
	private LostAndFoundAdapter mAdapter;

	/**
	 * Target of each Gson parse; after a replacing load, holdList points to this same object until
	 * one of them is reassigned.
	 */
	private List<LostAndFoundInfo> list = new ArrayList<LostAndFoundInfo>();
	/**
	 * Rows currently shown; the adapter is handed this list, and item clicks index into it.
	 */
	private List<LostAndFoundInfo> holdList = new ArrayList<LostAndFoundInfo>();

	private HashSet<LostAndFoundInfo> allSet = new HashSet<LostAndFoundInfo>();

	/**
	 * One-based page number sent with pull-up requests, 8 rows per page; resets to 1 on each tab
	 * click, pull-down or search.
	 */
	private int page = 1;
	/**
	 * Selected department's uuid; null or empty makes the pull handlers send an empty deptUuid.
	 */
	private String uuid;
	private AutoCompleteTextView queryET;
	/**
	 * 0 means the next response replaces the rows, 1 means it is appended to them.
	 */
	private int upOrdown;
	private ImageButton searchBtn;
	private ProgressDialog progressDialog;
	private RequestParams refreshParam;
	private java.lang.String refreshUrl;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lost_and_found);
		initView();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// The page counter and the rows on screen stay until the next query.
	}

	private void initView() {
		gridview_top = (GridView) findViewById(R.id.gridview_top);
		gridview_top.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				upOrdown = 0;
				page = 1;
				// Only the grid's current child views are recoloured; getView returns the TextView
				// itself, which is why each child can be cast to TextView.
				int count = parent.getChildCount();
				for (int i = 0; i < count; i++) {
					TextView tv = (TextView) parent.getChildAt(i);
					if (i == position) {
						tv.setTextColor(0xFFFFFFFF);
						tv.setBackgroundResource(R.drawable.txt_yellowbg);
					} else {
						tv.setTextColor(0xFFF6AB00);
						tv.setBackgroundResource(R.drawable.txt_itembg1);
					}
				}

				RequestParams itemParam = new RequestParams();
				// Position 0 clears uuid and sends an empty deptUuid; other positions send the
				// clicked department's uuid, read from the tab adapter.
				if (position == 0) {
					uuid = "";
					itemParam.addBodyParameter("deptUuid", "");
					itemParam.addBodyParameter("title", queryET.getText()
							.toString().trim());
					itemParam.addBodyParameter("page", "" + 1);
					itemParam.addBodyParameter("rows", "8");

					listView.setMode(Mode.BOTH);
				} else {
					listView.setMode(Mode.BOTH);
					try {
						uuid = topAdapter.getItem(position).getString("uuid");
						itemParam.addBodyParameter("deptUuid", uuid);
						itemParam.addBodyParameter("title", queryET.getText()
								.toString().trim());
						itemParam.addBodyParameter("page", "" + 1);
						itemParam.addBodyParameter("rows", "8");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// A fresh list is used so clearing it in the response handler does not empty a
				// list the adapter may still hold.
				list = new ArrayList<LostAndFoundInfo>();
				queryData(ServerURL.url_getListByCompany, itemParam);
			}
		});

		TextView titleTV = (TextView) findViewById(R.id.text_content);
		titleTV.setText("失物招领");

		Button leftBtn = (Button) findViewById(R.id.btnLeft);
		leftBtn.setVisibility(View.VISIBLE);
		leftBtn.setOnClickListener(this);

		findViewById(R.id.btnRight).setVisibility(View.GONE);

		queryET = (AutoCompleteTextView) findViewById(R.id.query_et);
		Button delete_btn = (Button) findViewById(R.id.delete_btn);
		handleACET(queryET, this, window_height, getClass().getName(),
				delete_btn);

		searchBtn = (ImageButton) findViewById(R.id.query_btn);
		searchBtn.setOnClickListener(this);

		listView = (PullToRefreshListView) findViewById(R.id.listView1);
		listView.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				upOrdown = 0;
				list = new ArrayList<LostAndFoundInfo>();
				// Both branches reset to page 1 and differ only in the deptUuid sent: the stored
				// uuid, or an empty string.
				if (uuid != null && !uuid.equals("")) {
					page=1;
					RequestParams rp = new RequestParams();
					rp.addBodyParameter("deptUuid", uuid);
					rp.addBodyParameter("title", queryET.getText().toString().trim());
					rp.addBodyParameter("page", page+"");
					rp.addBodyParameter("rows", "8");
					queryData(ServerURL.url_getListByCompany, rp);
				} else {
					page=1;
					RequestParams rp = new RequestParams();
					rp.addBodyParameter("deptUuid", "");
					rp.addBodyParameter("title", queryET.getText().toString().trim());
					rp.addBodyParameter("page", page+"");
					rp.addBodyParameter("rows", "8");
					queryData(ServerURL.url_getListByCompany, rp);
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				upOrdown = 1;
				if (uuid != null && !uuid.equals("")) {
					RequestParams rp = new RequestParams();
					// The page number rises before the request and is not lowered if the page
					// comes back empty, so the next pull asks for the page after it.
					++page;
					rp.addBodyParameter("deptUuid", uuid);
					rp.addBodyParameter("title", queryET.getText().toString().trim());
					rp.addBodyParameter("page", page+"");
					rp.addBodyParameter("rows", "8");
					queryData(ServerURL.url_getListByCompany, rp);
				} else {
					RequestParams rp = new RequestParams();
					++page;
					rp.addBodyParameter("deptUuid", "");
					rp.addBodyParameter("title", queryET.getText().toString().trim());
					rp.addBodyParameter("page", page+"");
					rp.addBodyParameter("rows", "8");
					queryData(ServerURL.url_getListByCompany, rp);
				}
			}
		});
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Bundle bundle = new Bundle();
				try {
					// The list position is shifted down by one to index holdList; any failure,
					// such as an index out of range, is only printed.
					LostAndFoundInfo item = holdList.get(position - 1);
					bundle.putSerializable("item", item);
					openActivity(LostAndFoundDetail.class, bundle);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		// Created before the first requests so the callbacks' null checks find a dialog to show
		// and dismiss.
		progressDialog = new ProgressDialog(this);

		getDeptList();
		// The first list load posts no parameters, before any tab or search text is chosen.
		queryData(ServerURL.url_getListByCompany, null);

	}

	/**
	 * 获取部门列表
	 */
	private void getDeptList() {
		HttpUtil.post(ServerURL.url_getDeptList, null, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> response) {
						LogUtils.i(response.result);
						if (progressDialog != null) {
							progressDialog.dismiss();
						}
						try {
							JSONObject jsonObject = new JSONObject(response.result);

							// The server reports success as the string "0" in the error field.
							if (jsonObject.getString("error").equals("0")) {

								topjsonArray = jsonObject
										.getJSONArray("results");
								if (topjsonArray != null
										&& topjsonArray.length() != 0) {
									if (topAdapter == null) {
										topAdapter = new GridviewTopAdapter();
										// One column per department keeps all tabs in a single
										// row; the count is only set when the adapter is first
										// created, not on later refreshes.
										gridview_top
												.setNumColumns(topjsonArray
														.length());
										gridview_top.setAdapter(topAdapter);
									} else {
										topAdapter.dataSetChanged();
									}
								} else {
									showShortToast("暂无失物信息");
								}
							} else {
								showShortToast("系统异常");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException exception, String msg) {
						if (progressDialog != null) {
							progressDialog.dismiss();
						}
						exception.printStackTrace();
						showShortToast("网络异常");
					}

					public void onStart() {
						super.onStart();
						if (progressDialog != null) {
							progressDialog.setMessage("正在查询，请稍后...");
							progressDialog.show();
						}
					}
				});
	}

	private void queryData(String url, RequestParams params) {
		refreshParam = params;
		refreshUrl = url;
		HttpUtil.post(url, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> response) {
				LogUtils.i(response.result);
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				// Stops the pull indicator before parsing, so it ends even when the JSON cannot be
				// parsed.
				listView.onRefreshComplete();
				try {
					JSONObject jsonObject = new JSONObject(response.result);
					if (jsonObject.getString("error").equals("0")) {

						JSONArray listArray = jsonObject
								.getJSONArray("results");
						// Four cases on (result empty, upOrdown): empty and 0 clears the rows,
						// non-empty and 0 replaces them, empty and 1 keeps them, non-empty and 1
						// appends. For example, 8 rows shown and a pull-up returning 3 leaves 11.
						if (listArray.length() == 0 && upOrdown == 0) {
							holdList.clear();
							showShortToast("暂无失物信息");
							// The adapter is created lazily on the first response of any kind and
							// reused afterwards.
							if (mAdapter == null) {
								mAdapter = new LostAndFoundAdapter(holdList, context);
								listView.setAdapter(mAdapter);
							}
							mAdapter.dataSetChanged(holdList);
						} else if (listArray.length() != 0 && upOrdown == 0) {
							holdList.clear();
							list.clear();
							list = new Gson().fromJson(jsonObject.getJSONArray(
									"results").toString(),
									new TypeToken<List<LostAndFoundInfo>>() {
									}.getType());
							// holdList becomes the same object as list, so later appends through
							// holdList also change list until list is reassigned.
							holdList = list;
							if (mAdapter == null) {
								mAdapter = new LostAndFoundAdapter(holdList, context);
								listView.setAdapter(mAdapter);
							}
							mAdapter.dataSetChanged(holdList);
						} else if (listArray.length() == 0 && upOrdown == 1) {
							if (mAdapter == null) {
								mAdapter = new LostAndFoundAdapter(holdList, context);
								listView.setAdapter(mAdapter);
							}
							mAdapter.dataSetChanged(holdList);
							showShortToast("暂无失物信息");
						} else if (listArray.length() != 0 && upOrdown == 1) {

							list = new Gson().fromJson(jsonObject.getJSONArray(
									"results").toString(),
									new TypeToken<List<LostAndFoundInfo>>() {
									}.getType());
							for (LostAndFoundInfo lafinfo : list) {
								holdList.add(lafinfo);
							}
							if (mAdapter == null) {
								mAdapter = new LostAndFoundAdapter(holdList, context);
								listView.setAdapter(mAdapter);
							}
							mAdapter.dataSetChanged(holdList);
						}
					} else {
						showShortToast("系统异常");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException exception, String msg) {
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				exception.printStackTrace();
				// Undoes the increment made by the pull-up handler, so a retry asks for the same
				// page: page 2 that fails goes back to 1, and the next pull asks for 2 again.
				if (upOrdown == 1) {
					page--;
				}
				listView.onRefreshComplete();
				showShortToast("网络访问异常");
			}

			public void onStart() {
				super.onStart();
				if (progressDialog != null) {
					progressDialog.setMessage("正在查询，请稍后...");
					progressDialog.show();
				}
			}
		});
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnLeft:
			finish();
			break;
		case R.id.query_btn:
			// Empty search text only shows the field's hint as a toast and sends no request.
			if (queryET.getText().toString().trim().length() == 0) {
				showCustomToast(queryET.getHint().toString());
			} else {
				AppUtil.closeSoftInput(LostAndFound.this);
				upOrdown = 0;
				page = 1;
				
				RequestParams rp = new RequestParams();
				rp.addBodyParameter("page", "" + 1);
				rp.addBodyParameter("rows", "8");
				// Unlike the pull handlers, the stored uuid is sent as is, with no replacement by
				// an empty string.
				rp.addBodyParameter("deptUuid", uuid);
				rp.addBodyParameter("title", queryET.getText().toString());
				
				// The query is saved to history under this class's name, the same key passed to
				// handleACET for the search field.
				QueryHistoryEntity entity = new QueryHistoryEntity(
						getClass().getName(), queryET.getText().toString());
				AppUtil.saveQueryHistory(LostAndFound.this, entity);
				// The dialog is shown here and again by the callback's onStart; both calls use the
				// same message.
				if (progressDialog != null) {
					progressDialog.setMessage("正在查询，请稍后...");
					progressDialog.show();
				}
				queryData(ServerURL.url_getListByCompany, rp);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Adapter for the department tabs; each cell is a single TextView showing deptName, with the
	 * first cell drawn as selected.
	 */
	class GridviewTopAdapter extends BaseAdapter {

		private void dataSetChanged() {
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			// Valid only once topjsonArray is set; getDeptList attaches this adapter only after
			// that.
			return topjsonArray.length();
		}

		/**
		 * Returns null when the entry at the position is not a JSON object; callers then fail on
		 * the null.
		 */
		public JSONObject getItem(int position) {
			JSONObject jsonObject = null;
			try {
				jsonObject = topjsonArray.getJSONObject(position);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return jsonObject;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView tv;
			if (convertView == null) {
				View view = View.inflate(LostAndFound.this,
						R.layout.gridview_top_item, null);
				tv = (TextView) view.findViewById(R.id.txt_grid_item);
				// The inner TextView is stored as the tag so a recycled view can be reused without
				// another lookup.
				view.setTag(tv);
			} else {
				tv = (TextView) convertView.getTag();
			}
					
			// Highlight follows the position, not the last tab clicked, so a redraw marks the
			// first tab as selected again.
			if (position == 0) {
				tv.setTextColor(0xFFFFFFFF);
				tv.setBackgroundResource(R.drawable.txt_yellowbg);
			} else {
				tv.setTextColor(0xFFF6AB00);
				tv.setBackgroundResource(R.drawable.txt_itembg1);
			}
			try {
				tv.setText(getItem(position).getString("deptName"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Returns the TextView rather than the inflated root; the tab click handler relies on
			// each child being a TextView.
			return tv;
		}
	}
}
