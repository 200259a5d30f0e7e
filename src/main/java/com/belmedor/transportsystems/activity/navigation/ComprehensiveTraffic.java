/*
 * Lets the user pick a start and an end place, resolves each to coordinates, runs a driving route
 * search and opens the result screen. Typing in either field starts a suggestion search whose keys
 * fill the shared list. Tapping a key runs a POI search, and the first point found is saved to the
 * history table and written back into the field. The query button calls startMSearch, which
 * POI-searches whichever node still lacks a point and, once both have one, runs drivingSearch.
 * Every search answer comes back asynchronously through SearchListener, and the state shared
 * between clicks and callbacks lives in the fields.
 */
package com.belmedor.transportsystems.activity.navigation;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.lbsapi.auth.LBSAuthManagerListener;
import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKBusLineResult;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKPlanNode;
import com.baidu.mapapi.search.MKPoiInfo;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.mapapi.search.MKSearchListener;
import com.baidu.mapapi.search.MKShareUrlResult;
import com.baidu.mapapi.search.MKSuggestionInfo;
import com.baidu.mapapi.search.MKSuggestionResult;
import com.baidu.mapapi.search.MKTransitRouteResult;
import com.baidu.mapapi.search.MKWalkingRouteResult;
import com.baidu.navisdk.BNaviEngineManager;
import com.baidu.navisdk.BaiduNaviManager;
import com.google.gson.Gson;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.util.LogUtils;
import com.belmedor.transportsystems.AppContext;
import com.belmedor.transportsystems.R;
import com.belmedor.transportsystems.activity.SelfDrivingCollectActvitiy;
import com.belmedor.transportsystems.activity.SelfDrivingResultActivity;
import com.belmedor.transportsystems.adapter.HistoryLocationInfoAdapter;
import com.belmedor.transportsystems.adapter.SimpleListDialogAdapter;
import com.belmedor.transportsystems.base.ActivityStackControlUtil;
import com.belmedor.transportsystems.base.BaseActivity;
import com.belmedor.transportsystems.dialog.SimpleListDialog;
import com.belmedor.transportsystems.info.HistoryLocationInfo;
import com.belmedor.transportsystems.util.AppUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 综合换乘
 */
public class ComprehensiveTraffic extends BaseActivity implements
		View.OnClickListener {
	private Context context;

	private ListView listView_result;
	private Button btnBack;
	private DbUtils finalDb;
	private AppContext app;
	private TextView topContent;
	Button btnChangeQuery;
	HistoryLocationInfoAdapter historyLocationInfoAdapter;
	Button myLocBtn;
	Button mapChoosePt;
	private MKSearch mSearch;
	EditText etInputStart, etInputEnd;
	ImageButton deleteBtn1, deleteBtn2;
	/**
	 * Passed to the history adapter on creation; nothing in this class assigns it, so it holds its
	 * default value.
	 */
	int startOrEnd;
	/**
	 * Says what the result list is showing: 0 is the history adapter and 1 is the suggestion keys.
	 * The item click handler branches on it, and it ignores clicks when the value is 2.
	 */
	int listviewStatus;
	/**
	 * True while the start field has focus and false otherwise. It chooses which field and node
	 * each picked place is written to, and startMSearch also sets it so that the POI answer lands
	 * on the node being resolved.
	 */
	boolean isStartOrEnd;
	/**
	 * Set true when a suggestion is tapped and false when the field's text is typed again;
	 * startIsCorrect tracks the start field and endIsCorrect the end field.
	 */
	boolean startIsCorrect = false;
	boolean endIsCorrect = false;

	MKTransitRouteResult transitRouteResult;

	/**
	 * Holds the keys of the latest suggestion answer for either field. The ArrayAdapter is built
	 * on this same list object, so it is cleared and refilled in place rather than replaced.
	 */
	List<String> likeStartStationDate = new ArrayList<String>();

	List<String> likeEndStationDate = new ArrayList<String>();
	/**
	 * Becomes the name of the node built from a POI answer, so it must be set before each
	 * poiSearchInCity call.
	 */
	String poiSearchKey;
	ProgressDialog progressDialog;
	/**
	 * Address from the last reverse geocode. While it is null, the location button runs a reverse
	 * geocode first instead of choosing the location directly.
	 */
	String currentAddr;


	/**
	 * Shared by both input fields; the field whose text changed decides whether the start or the end field and
	 * node are affected. Empty text shows the history list again (listviewStatus 0) and sets the
	 * node name to the empty text. Other text starts a suggestion search and marks that field as
	 * not yet confirmed.
	 */
	public TextWatcher watcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
								  int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
									  int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// The Editable is compared by identity to find out which of the two fields fired.
			boolean isStart = s == etInputStart.getText();
			if (TextUtils.isEmpty(s.toString())) {
				listviewStatus = 0;
				listView_result.setAdapter(historyLocationInfoAdapter);
				if (isStart) {
					deleteBtn1.setVisibility(View.GONE);
					startNode.name = s.toString();
				} else {
					deleteBtn2.setVisibility(View.GONE);
					endNode.name = s.toString();
				}
			} else {
				// The suggestion answer replaces the list contents asynchronously, so the list
				// switches to suggestions only once onGetSuggestionResult runs.
				searchResult(s.toString());

				if (isStart) {
					startIsCorrect = false;
					deleteBtn1.setVisibility(View.VISIBLE);
					// Clears the point only when the name really changed, so setting the text to a
					// node's own name keeps that node's coordinates.
					if (!s.toString().equals(startNode.name)) {
						startNode.name = s.toString();
						startNode.pt = null;
					}
				} else {
					endIsCorrect = false;
					deleteBtn2.setVisibility(View.VISIBLE);
					if (!s.toString().equals(endNode.name)) {
						endNode.name = s.toString();
						endNode.pt = null;
					}
				}
			}
		}
	};
	MKPlanNode startNode = new MKPlanNode();
	MKPlanNode endNode = new MKPlanNode();
	/**
	 * Set by startMSearch before it POI-searches a node that has no point. setEditText consumes
	 * the flag to resume the route search, and onGetPoiResult clears both flags when no usable
	 * point was found.
	 */
	boolean poiSearchBeforeSearch0 = false;
	boolean poiSearchBeforeSearch1 = false;

	/**
	 * A place picked on a picker screen comes back by broadcast, its MKPlanNode as JSON in "name".
	 */
	private BroadcastReceiver updateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String name = intent.getStringExtra("name");
			// Other screens use the same action, so only broadcasts tagged for this screen are
			// applied.
			if ("busChangeFragment".equals(intent.getStringExtra("fragmenttag")) && name != null) {
				setEditText(name);
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comprehensivetraffic_main);

		listviewStatus = 0;
		context = this;
		app = (AppContext) getApplication();
		finalDb = DbUtils.create(this);

		IntentFilter intentFilter = new IntentFilter();
		intentFilter
				.addAction("com.belmedor.transportsystems.mainbroadcast.broadcast_update_BROADCAST");
		// Registered here and unregistered in onDestroy, so the two calls must stay paired.
		registerReceiver(updateReceiver, intentFilter);
		btnBack = (Button) findViewById(R.id.btnLeft);
		Button btnRight = (Button) findViewById(R.id.btnRight);
		btnRight.setBackgroundResource(R.drawable.btn_see_collect);
		btnRight.setOnClickListener(this);

		btnBack.setVisibility(View.VISIBLE);
		btnBack.setOnClickListener(this);
		topContent = (TextView) findViewById(R.id.text_content);
		topContent.setText("出行导航");

		// The listener receives every search answer, so mSearch must be set up before initView
		// attaches the watchers that call it.
		mSearch = new MKSearch();
		mSearch.init(AppContext.mBMapManager, new SearchListener());
		initView();

        // getSdcardDir may return null when external storage is not mounted. The success callback
        // copies the engine flag into AppContext.
        BaiduNaviManager.getInstance().initEngine(this, getSdcardDir(), mNaviEngineInitListener,
                new LBSAuthManagerListener() {
                    @Override
                    public void onAuthResult(int status, String msg) {
                        String result = null;
                        if (0 == status) {
                            result = "key校验成功!";
                        } else {
                            result = "key校验失败, " + msg;
                        }
                        LogUtils.i(result);
                    }
                });



	}


    /**
     * Returns the external storage path only when its state is mounted, otherwise null.
     */
    private String getSdcardDir() {
        if (Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
            return Environment.getExternalStorageDirectory().toString();
        }

        return null;
    }

	/**
	 * show Select Dialog
	 *
	 * @param datas
	 * @param poiInfos
	 * @param startorend
	 */
	private void showSelectDialog(final List<String> datas,
								  final ArrayList<MKPoiInfo> poiInfos, final int startorend) {
		final SimpleListDialog mDialog = new SimpleListDialog(context);
		String titleStr = "您要选择的";
		if (startorend == 0) {
			titleStr = "您要选择的起点是";
		} else {
			titleStr = "您要选择的终点是";
		}
		mDialog.setTitle(titleStr);
		mDialog.setTitleLineVisibility(View.GONE);
		mDialog.setAdapter(new SimpleListDialogAdapter(context, datas));
		// The clicked position indexes poiInfos, so datas and poiInfos must be the same length and
		// in the same order. The picked point fills the node, and a transit search is then started
		// with both current nodes.
		mDialog.setOnSimpleListItemClickListener(new SimpleListDialog.onSimpleListItemClickListener() {

			@Override
			public void onItemClick(int position) {
				if (startorend == 0) {
					startNode.name = poiInfos.get(position).name;
					startNode.pt = poiInfos.get(position).pt;
					etInputStart.setText(startNode.name);
				} else {
					endNode.name = poiInfos.get(position).name;
					endNode.pt = poiInfos.get(position).pt;
					etInputEnd.setText(endNode.name);
				}
				mSearch.transitSearch("郑州", startNode, endNode);
			}
		});
		mDialog.setCancelable(false);
		mDialog.show();
	}

	/**
	 * 模糊查询
	 */
	public void searchResult(String s) {
		MKPlanNode stNode = new MKPlanNode();
		stNode.name = s.toString();
		mSearch.suggestionSearch(s.toString(), "郑州");
	}

	private void initView() {
		mapChoosePt = (Button) findViewById(R.id.btn_locaiton);
		myLocBtn = (Button) findViewById(R.id.btn_map);
		mapChoosePt.setOnClickListener(this);
		myLocBtn.setOnClickListener(this);
		etInputStart = (EditText) findViewById(R.id.et_inputStart);
		etInputEnd = (EditText) findViewById(R.id.et_inputEnd);
		deleteBtn1 = (ImageButton) findViewById(R.id.delete1);
		deleteBtn2 = (ImageButton) findViewById(R.id.delete2);
		deleteBtn1.setOnClickListener(this);
		deleteBtn2.setOnClickListener(this);

		etInputStart.addTextChangedListener(watcher);
		etInputEnd.addTextChangedListener(watcher);
		btnChangeQuery = (Button) findViewById(R.id.btn_query);
		btnChangeQuery.setOnClickListener(this);
		btnchange = (ImageButton) findViewById(R.id.button_change);
		btnchange.setOnClickListener(this);
		listView_result = (ListView) findViewById(R.id.listView_result);
		historyLocationInfoAdapter = new HistoryLocationInfoAdapter(context, startOrEnd);
		listView_result.setAdapter(historyLocationInfoAdapter);
		listView_result.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// The value 1 resolves a tapped suggestion key by POI search, and the value 0
				// loads a stored history node straight into the field.
				if (listviewStatus == 2) {
					return;
				} else {
					if (listviewStatus == 1) {
						if (likeStartStationDate == null
								|| likeStartStationDate.size() <= 0) {
							return;
						} else {
							// The key doubles as the node name that onGetPoiResult will build.
							poiSearchKey = likeStartStationDate.get(position);
							progressDialog.setMessage("正在poi检索……");
							progressDialog.show();
							mSearch.poiSearchInCity("郑州",
									likeStartStationDate.get(position));
							if (isStartOrEnd) {
								startIsCorrect = true;
							} else {
								endIsCorrect = true;
							}
						}
					} else {
						if (listviewStatus == 0) {
							HistoryLocationInfo entity = historyLocationInfoAdapter
									.getEntity(position);
							// History rows store the whole node as JSON, so the saved name and
							// point are both restored.
							MKPlanNode node = new Gson().fromJson(
									entity.getPlanNodeJson(),
									MKPlanNode.class);
							if (isStartOrEnd) {
								// The watcher is detached so that setText neither starts a
								// suggestion search nor clears the point of the node being loaded.
								etInputStart.removeTextChangedListener(watcher);
								etInputStart.setText(node.name);
								startNode = node;
								etInputStart.addTextChangedListener(watcher);
								deleteBtn1.setVisibility(View.VISIBLE);
							} else {
								etInputEnd.removeTextChangedListener(watcher);
								etInputEnd.setText(node.name);
								endNode = node;
								etInputEnd.addTextChangedListener(watcher);
								deleteBtn2.setVisibility(View.VISIBLE);
							}
						}
					}
				}
			}
		});

		etInputStart.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Only the start field reports focus, so losing focus anywhere else counts as
				// editing the end.
				isStartOrEnd = hasFocus; // 记录当前编辑的是起点还是终点
			}
		});

		// This single dialog is shared by every search. Its message is changed per use and reset
		// after a reverse geocode.
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("正在查询，请稍后...");
	}

	/**
	 * 设置ediText的值
	 *
	 * @param name
	 */
	private void setEditText(String name) {
		// The watcher stays attached here, so setText fires it before the node is replaced. It
		// starts a suggestion search, and any point clearing touches the previous node, not the
		// new one.
		MKPlanNode node = new Gson().fromJson(name, MKPlanNode.class);
		if (isStartOrEnd) {
			etInputStart.setText(node.name);
			startNode = node;
			// Used when this node came from a POI search that startMSearch started. The flag is
			// cleared first, then the route search resumes so that the other node, or the driving
			// search, runs next.
			if (poiSearchBeforeSearch0) {
				poiSearchBeforeSearch0 = false;
				startMSearch();
			}

		} else {
			etInputEnd.setText(node.name);
			endNode = node;
			if (poiSearchBeforeSearch1) {
				poiSearchBeforeSearch1 = false;
				startMSearch();
			}
		}
	}

	/**
	 * 判断历史是否保存过
	 *
	 * @param planNodeJson
	 * @return
	 */
	private boolean historyIssaved(String planNodeJson) {
		boolean result = false;
		try {
			// Matches on the exact JSON string, so the same name and point serialised in the same
			// way count as a duplicate. A DbException leaves the result as false.
			List<HistoryLocationInfo> dbModels = finalDb
					.findAll(Selector
							.from(HistoryLocationInfo.class)
							.where("planNodeJson", "=", planNodeJson));
			if (dbModels != null && dbModels.size() > 0) {
				result = true;
			} else {
				result = false;
			}
		} catch (DbException e) {
			e.printStackTrace();
		}

		return result;

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_locaiton:
				// The first press reverse-geocodes the global point. onGetAddrResult then caches
				// the address and calls chooseMyLoc, so later presses skip the lookup.
				if (currentAddr == null) {
					progressDialog.setMessage("反查坐标");
					progressDialog.show();
					mSearch.reverseGeocode(AppContext.geoPoint);
				} else {
					chooseMyLoc();
				}
				break;
			case R.id.btn_map:
				Intent intent = new Intent(context, MapChoosePointActivity.class);
				intent.putExtra("flag", 4);
				// The picker answers with result code 999, which onActivityResult handles.
				intent.putExtra("startorend", isStartOrEnd);
				startActivityForResult(intent, 1);
				break;
			case R.id.button_change:
				Editable tmp = etInputStart.getText();
				Editable tmp1 = etInputEnd.getText();
				MKPlanNode planNode = null;
				// The nodes are swapped before the texts. When the watcher compares each new text
				// with the swapped node's name and the names match, the node keeps its
				// coordinates.
				planNode = startNode;
				startNode = endNode;
				endNode = planNode;
				etInputStart.setText(tmp1);
				etInputEnd.setText(tmp);
				break;
			case R.id.delete1:
				etInputStart.setText("");
				break;
			case R.id.delete2:
				etInputEnd.setText("");
				break;
			case R.id.btn_query:
				// Spaces are removed only for the emptiness check and the literal location match;
				// the nodes keep their own names.
				String startStation = etInputStart.getText().toString()
						.replaceAll(" ", "");
				String endStation = etInputEnd.getText().toString()
						.replaceAll(" ", "");
				if (!"".equals(startStation) && !"".equals(endStation)) {
					// The literal location text is bound to the cached address and global point. A
					// null point stops the query with a toast before any search runs.
					if (startStation.equals("我的位置")) {
						startNode.name = currentAddr;
						startNode.pt = AppContext.geoPoint;
						if (AppContext.geoPoint == null) {
							Toast.makeText(context, "定位失败", Toast.LENGTH_SHORT).show();
							return;
						}
					}
					if (endStation.equals("我的位置")) {
						endNode.name = currentAddr;
						endNode.pt = AppContext.geoPoint;
						if (AppContext.geoPoint == null) {
							Toast.makeText(context, "定位失败", Toast.LENGTH_SHORT).show();
							return;
						}
					}
					// The dialog stays up across the chained searches and is dismissed by the POI
					// or route callback.
					progressDialog.show();
					startMSearch();
					AppUtil.closeSoftInput(this);
				} else {
					Toast.makeText(this, "输入的站点不能为空", Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.btnLeft:
				finish();
				break;
			case R.id.btnRight:
				openActivity(SelfDrivingCollectActvitiy.class);
				break;
			default:
				break;
		}
	}

	/**
	 * 选择我的位置
	 */
	private void chooseMyLoc() {
		MKPlanNode node = new MKPlanNode();
		node.pt = AppContext.geoPoint;
		node.name = currentAddr;
		// Needs both a reverse-geocoded address and a known point. Otherwise nothing is changed
		// and a toast is shown.
		if (node.name != null && node.pt != null) {
			if (isStartOrEnd) {
				startNode = node;
				etInputStart.removeTextChangedListener(watcher);
				etInputStart.setText(node.name);
				Editable text = etInputStart.getText();
				if (text instanceof Spannable) {
					Spannable spanText = (Spannable) text;
					// Moves the cursor to the end of the inserted name.
					Selection.setSelection(spanText, text.length());
				}
				etInputStart.addTextChangedListener(watcher);
			} else {
				endNode = node;
				etInputEnd.removeTextChangedListener(watcher);
				etInputEnd.setText(node.name);
				Editable text = etInputEnd.getText();
				if (text instanceof Spannable) {
					Spannable spanText = (Spannable) text;
					Selection.setSelection(spanText, text.length());
				}
				etInputEnd.addTextChangedListener(watcher);
			}

		} else {
			showShortToast("定位失败");
		}
	}

	/**
	 * 判断位置是否明确，是否经纬度都输入了
	 */
	public void startMSearch() {
		// Resolves at most one node per call, start first. For example, when neither node has a
		// point, the start's POI answer calls back into here, then the end's answer does the same,
		// and only that third call runs drivingSearch.
		if (startNode.pt == null) {
			isStartOrEnd = true;
			// A null node name falls back to the field's raw text.
			poiSearchKey = startNode.name == null ? etInputStart
					.getText().toString() : startNode.name;
			poiSearchBeforeSearch0 = true;
			mSearch.poiSearchInCity("郑州", poiSearchKey);
		} else if (endNode.pt == null) {
			isStartOrEnd = false;
			poiSearchKey = endNode.name == null ? etInputEnd
					.getText().toString() : endNode.name;
			poiSearchBeforeSearch1 = true;
			mSearch.poiSearchInCity("郑州", poiSearchKey);
		} else {
			// The return code is only logged, and the route itself arrives in
			// onGetDrivingRouteResult.
			int flag = mSearch.drivingSearch("郑州", startNode, "郑州", endNode);
			if (flag == 0) {
				LogUtils.i("Search success");
			} else if (flag == -1) {
				LogUtils.i("Search fail");
			}
		}
	}

	/**
	 * 搜索监听
	 *
	 */
	public class SearchListener implements MKSearchListener {
		private ArrayAdapter<String> arrayAdapter;

		@Override
		public void onGetPoiResult(MKPoiResult res, int type, int error) {
			if (error == 0 && res != null) {
				// 找到地址信息结果.
				if (res.getCurrentNumPois() > 0) {
					// Only the first POI with a point is used. Its node takes the searched key as
					// its name rather than the POI's own name.
					for (MKPoiInfo poiInfo : res.getAllPoi()) {
						if (poiInfo.pt != null) {
							MKPlanNode planNode = new MKPlanNode();
							planNode.name = poiSearchKey;
							planNode.pt = poiInfo.pt;
							String json = new Gson().toJson(planNode);
							// A node already in history is not saved again.
							if (historyIssaved(json)) {
							} else {
								HistoryLocationInfo info = new HistoryLocationInfo();
								info.setPlanNodeJson(json);
								try {
									finalDb.save(info);
								} catch (DbException e) {
									e.printStackTrace();
								}
							}
							setEditText(json);
							progressDialog.dismiss();

							// Returning here skips the flag reset below, so the flag set by
							// startMSearch survives for setEditText to consume.
							return;
						}
					}
					// 当输入关键字在本市没有找到，但在其他城市找到时，返回包含该关键字信息的城市集合
				} else if (res.getCityListNum() > 0) {
					String strInfo = "在";
					for (int i = 0; i < res.getCityListNum(); i++) {
						strInfo += res.getCityListInfo(i).city;
						strInfo += ",";
					}
					strInfo += "找到结果";
					Toast.makeText(ComprehensiveTraffic.this.context, strInfo,
							Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(ComprehensiveTraffic.this.context, "未找到地址",
						Toast.LENGTH_LONG).show();
			}
			// Reached on failure or when no POI had a point, so any pending route search is
			// abandoned.
			progressDialog.dismiss();
			poiSearchBeforeSearch0 = false;
			poiSearchBeforeSearch1 = false;
		}

		public void onGetTransitRouteResult(MKTransitRouteResult res, int error) {
		}

		/**
		 * 获取公交线路结果后会回调
		 *
		 * @param result
		 * @param iError
		 */
		public void onGetBusDetailResult(MKBusLineResult result, int iError) {
		}

		public void onGetSuggestionResult(MKSuggestionResult res, int arg1) {
			// The list is cleared in place because the adapter keeps the same list object; a null
			// answer leaves it empty and falls back to history.
			likeStartStationDate.clear();
			if (res != null) {
				ArrayList<MKSuggestionInfo> stPois = res.getAllSuggestions();
				if (stPois != null && stPois.size() > 0) {
					for (MKSuggestionInfo poiInfo : stPois) {
						String key = poiInfo.key;
						likeStartStationDate.add(key);
					}
				}
			} else {
				showShortToast("查询失败");
			}
			if (likeStartStationDate.size() > 0) {
				listviewStatus = 1;
				// The adapter is created on the first answer and reused afterwards, with
				// notifyDataSetChanged showing the refilled list.
				if (this.arrayAdapter == null) {
					this.arrayAdapter = new ArrayAdapter<String>(context,
							R.layout.adapter_buschoose, R.id.textView1,
							likeStartStationDate);
					listView_result.setAdapter(this.arrayAdapter);
				} else {
					this.arrayAdapter.notifyDataSetChanged();
					listView_result.setAdapter(this.arrayAdapter);
				}
			} else {
				listviewStatus = 0;
				listView_result.setAdapter(historyLocationInfoAdapter);
			}
		}

		@Override
		public void onGetDrivingRouteResult(MKDrivingRouteResult res,
											int error) {
			// Any nonzero code is shown raw in a toast, and the result screen is not opened.
			if (error != 0) {
				String str = "错误码：" + error;
				Toast.makeText(ComprehensiveTraffic.this, str,
						Toast.LENGTH_SHORT).show();
				progressDialog.dismiss();
				return;
			}

			// The result screen takes the route and points from the shared AppContext map under
			// these keys, while the nodes travel as JSON extras.
			AppContext.objMap.put("routeResult", res);
			Intent intent = new Intent(context, SelfDrivingResultActivity.class);
			intent.putExtra("startNode", new Gson().toJson(startNode));
			intent.putExtra("endNode", new Gson().toJson(endNode));
			// A node without a point falls back to the route's own start, and the end falls back
			// the same way.
			if (startNode.pt != null) {
				AppContext.objMap.put("startPt", startNode.pt);
			} else {
				AppContext.objMap.put("startPt", res.getStart().pt);
			}
			if (endNode.pt == null) {
				AppContext.objMap.put("endPt", res.getEnd().pt);
			} else {
				AppContext.objMap.put("endPt", endNode.pt);
			}
			AppContext.objMap.put("selfDrivingEndPt", res.getEnd().pt);
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			startActivity(intent);
		}

		@Override
		public void onGetShareUrlResult(MKShareUrlResult arg0, int arg1,
										int arg2) {
		}

		@Override
		public void onGetPoiDetailSearchResult(int arg0, int arg1) {
		}

		@Override
		public void onGetWalkingRouteResult(MKWalkingRouteResult walkingRouteResult, int i) {

		}

		@Override
		public void onGetAddrResult(MKAddrInfo info, int i) {
			if (i != 0 || info == null) {
				progressDialog.dismiss();
				progressDialog.setMessage("正在查询");
				showShortToast("反查坐标失败");
				return;
			}
			// 1: 反地理编码结果
			if (info.type == 1) {
				progressDialog.dismiss();
				progressDialog.setMessage("正在查询");
				// A reverse geocode answer of type 1 caches the address, and chooseMyLoc then
				// fills whichever field is active.
				currentAddr = info.strAddr;
				chooseMyLoc();
			}
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 999 carries the picked node as JSON in the name extra. Other codes leave the
		// fields unchanged.
		if (resultCode == 999) {
			String name = data.getStringExtra("name");
			MKPlanNode node = new Gson().fromJson(name, MKPlanNode.class);
			if (isStartOrEnd) {
				startNode = node;
				// As with history picks, the watcher is detached so that the node's point survives
				// the setText.
				etInputStart.removeTextChangedListener(watcher);
				etInputStart.setText(node.name);
				etInputStart.addTextChangedListener(watcher);
				Editable text = etInputStart.getText();
				if (text instanceof Spannable) {
					Spannable spanText = (Spannable) text;
					Selection.setSelection(spanText, text.length());
				}
			} else {
				endNode = node;
				etInputEnd.removeTextChangedListener(watcher);
				etInputEnd.setText(node.name);
				etInputEnd.addTextChangedListener(watcher);
				Editable text = etInputEnd.getText();
				if (text instanceof Spannable) {
					Spannable spanText = (Spannable) text;
					Selection.setSelection(spanText, text.length());
				}
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {

		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	public static final String CATEGORY_SDK_DEMO = "android.intent.category.BAIDUNAVISDK_DEMO";
	public boolean mIsEngineInitSuccess = false;
	/**
	 * The success callback records the flag both here and in AppContext.
	 */
	private BNaviEngineManager.NaviEngineInitListener mNaviEngineInitListener = new BNaviEngineManager.NaviEngineInitListener() {

		@Override
		public void engineInitSuccess() {
			mIsEngineInitSuccess = true;
			showShortToast("引擎初始化成功");
			AppContext.mIsEngineInitSuccess = mIsEngineInitSuccess;
		}

		@Override
		public void engineInitStart() {
		}

		@Override
		public void engineInitFail() {
		}
	};
	ImageButton btnchange;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the receiver registered in onCreate and removes this activity from the shared
		// activity stack.
		unregisterReceiver(updateReceiver);
		ActivityStackControlUtil.getActivityStackControlUtil().finishActivity(
				this);
	}
}
