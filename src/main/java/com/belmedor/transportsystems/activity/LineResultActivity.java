/*
 * Displays the stations of one bus line decoded from the "lineResult" JSON extra, where the
 * decoded list holds one entry per direction and index selects the entry shown. init parses the
 * data, picks the direction that contains the station passed as "stationName", highlights that
 * station, records the line in query history once and wires the buttons. The click listener then
 * reads the shared index, adapterData and defaultPosition fields to switch direction, build an
 * SMS, toggle the favourite record or open the map for the current direction.
 */
package com.belmedor.transportsystems.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.belmedor.transportsystems.R;
import com.belmedor.transportsystems.adapter.LineAndStationResultAdapter;
import com.belmedor.transportsystems.base.BaseActivity;
import com.belmedor.transportsystems.info.BusWaitInfo;
import com.belmedor.transportsystems.info.CollectLineInfo;
import com.belmedor.transportsystems.info.HistorytLineInfo;
import com.belmedor.transportsystems.info.LineInfo;
import com.belmedor.transportsystems.info.LineStationInfo;
import com.belmedor.transportsystems.info.LonLatInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 线路查询结果
 */

public class LineResultActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {
	private Button btnBack;
	private Button btnMap;
	private ImageView btnChange, btnSMS, btnSave;
	private ListView lvResult;
	private TextView tvTitle, tvExtra;
	private String lineResult;// 线路信息
	private String lineName;// 线路名称

	private LineAndStationResultAdapter resultAdapter;
	private List<String> adapterData;

	private List<LineInfo> lineInfos;
	/**
	 * Holds 0 or 1 and chooses which entry of lineInfos, meaning which direction, the list, SMS,
	 * map and item clicks use.
	 */
	private int index = 0;// 集合中线路站点下标
	private DbUtils finalDb;
	private ProgressDialog progressDialog;
	String defaultStationName;
	/**
	 * Row of the requested station within adapterData, or null when the current direction does not
	 * contain it.
	 */
	Integer defaultPosition = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lineresult);
		finalDb = DbUtils.create(this);
		getViews();
		init();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	private void init() {
		index = 0;
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("正在查询，请稍后...");
		adapterData = new ArrayList<String>();
		lvResult.setOnItemClickListener(this);
		lineResult = getIntent().getStringExtra("lineResult");
		lineName = getIntent().getStringExtra("lineName");
		defaultStationName = getIntent().getStringExtra("stationName");
		tvTitle.setText(lineName);

		lineInfos = new Gson().fromJson(lineResult,
				new TypeToken<List<LineInfo>>() {
				}.getType());
		
		// With a single direction there is nothing to switch to, so the toggle is hidden. The
		// toggle and the fallback search below are the only ways index becomes 1, and both require
		// a second entry.
		if (lineInfos.size() == 1) {
			btnChange.setVisibility(View.GONE);
		}
		// The extra text of the starting entry decides visibility only here. Later direction
		// switches just refresh the text when it is already shown.
		if (!TextUtils.isEmpty(getExtra(lineInfos.get(index).getLineInfo()))) {
			tvExtra.setVisibility(View.VISIBLE);
			tvExtra.setText(getExtra(lineInfos.get(index).getLineInfo()));
		} else {
			tvExtra.setVisibility(View.GONE);
		}
		adapterData.clear();
		
		for (LineStationInfo pointInfo : lineInfos.get(0).getStations()) {
			adapterData.add(pointInfo.getStationName());
		}
		// A non-matching row resets defaultPosition to null and a match breaks out of the loop.
		// Afterwards it holds the first matching index, or null when there is no match or the list
		// is empty.
		for (int i = 0; i < adapterData.size(); i++) {
			if (adapterData.get(i).equals(defaultStationName)) {
				defaultPosition = i;
				break;
			} else {
				defaultPosition = null;
			}
		}
		// 站点不在第一个方向时，在另一方向中查找
		if (defaultPosition == null && lineInfos.size() > 1) {
			List<String>  tAdapterData = new ArrayList<String>();
			for (LineStationInfo pointInfo : lineInfos.get(1).getStations()) {
				tAdapterData.add(pointInfo.getStationName());
			}
			Integer tDefaultPosition = null;
			for (int i = 0; i < tAdapterData.size(); i++) {
				if (tAdapterData.get(i).equals(defaultStationName)) {
					tDefaultPosition = i;
					break;
				} else {
					tDefaultPosition = null;
				}
			}
			// The second direction is adopted only if it actually contains the station. Otherwise
			// the first direction stays shown with no highlight.
			if (tDefaultPosition != null) {
				adapterData=tAdapterData;
				defaultPosition=tDefaultPosition;
				index=1;
			}
		}
		
		resultAdapter = new LineAndStationResultAdapter(this, adapterData,
				defaultPosition);
		lvResult.setAdapter(resultAdapter);

		// When the highlighted row is at or past the list's child count minus two, the list
		// scrolls so that row appears two rows below the top. For example, with 10 children and
		// the station at row 12, the selection goes to row 10; otherwise the list starts at the
		// top.
		if (defaultPosition != null) {
			if (defaultPosition >= (lvResult.getChildCount() - 2)) {
				lvResult.setSelection(defaultPosition - 2);
			} else {
				lvResult.setSelection(0);
			}
		}

		// History is keyed by line name, so a line is stored and the broadcast is sent only the
		// first time it is opened. The broadcast carries fragmenttag "lineFragment" so a receiver
		// can refresh its list.
		if (!historyIssaved(lineName)) {
			HistorytLineInfo historytLineInfo = new HistorytLineInfo();
			historytLineInfo.setLineName(lineName);
			historytLineInfo.setLineResult(lineResult);
			try {
				finalDb.save(historytLineInfo);
			} catch (DbException e) {
				e.printStackTrace();
			}

			Intent intent = new Intent(
					"com.belmedor.transportsystems.mainbroadcast.broadcast_update_BROADCAST");
			intent.putExtra("fragmenttag", "lineFragment");
			context.sendBroadcast(intent);
		}

		btnBack.setOnClickListener(myClickListener);
		btnSave.setOnClickListener(myClickListener);
		btnChange.setOnClickListener(myClickListener);
		btnSMS.setOnClickListener(myClickListener);
		btnMap.setOnClickListener(myClickListener);

		// The favourite icon starts in its pressed state when a record with this line name exists.
		if (collectIssaved(lineName)) {
			btnSave.setImageResource(R.drawable.btn_save_press);
		}

		// Back dismisses the dialog and shows a cancel toast. Returning true consumes the key;
		// other keys pass through.
		progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				boolean flag = false;
				if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
					progressDialog.dismiss();
					displayToast("取消");
					flag = true;
				}
				return flag;
			}
		});
	}

	private void getViews() {
		lvResult = (ListView) findViewById(R.id.lv_lineResult);
		btnBack = (Button) findViewById(R.id.btn_back);
		btnChange = (ImageView) findViewById(R.id.btn_change);
		btnSave = (ImageView) findViewById(R.id.btn_save);
		btnSMS = (ImageView) findViewById(R.id.btn_sms);
		tvExtra = (TextView) findViewById(R.id.tv_extra);
		btnMap = (Button) findViewById(R.id.btn_map);
		tvTitle = (TextView) findViewById(R.id.tv_title);
	}

	/**
	 * 收藏时是否已存在该数据
	 */
	private boolean collectIssaved(String lineName) {
		// Any lookup failure is logged and reported as not collected.
		boolean flag = false;
		try {
			List<CollectLineInfo> collects = finalDb.findAll(Selector.from(
					CollectLineInfo.class).where("lineName", "=", lineName));
			if (collects != null && collects.size() > 0) {
				flag = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return flag;
	}

	/**
	 * 删除一条收藏
	 */
	private void collectDelete(String lineName) {
		try {
			// Removes every favourite row with this line name.
			finalDb.delete(CollectLineInfo.class,
					WhereBuilder.b("lineName", "=", lineName));
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 历史查询是否已存在该数据
	 */
	private boolean historyIssaved(String lineName) {
		boolean flag = false;
		try {
			List<HistorytLineInfo> collects = finalDb.findAll(Selector.from(
					HistorytLineInfo.class).where("lineName", "=", lineName));
			if (collects != null && collects.size() > 0) {
				flag = true;
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return flag;
	}

	/**
	 * 处理extra字段
	 */
	private String getExtra(String extra) {
		// Turns the semicolon-separated line info into one item per line, so "A;B;C" becomes
		// "A\nB\nC". String.split drops trailing empty pieces, so "A;B;" yields "A\nB".
		StringBuffer sbf = new StringBuffer();
		String[] strs = extra.split(";");
		for (int i = 0; i < strs.length; i++) {
			if (i == strs.length - 1) {
				sbf.append(strs[i]);
			} else {
				sbf.append(strs[i] + "\n");
			}
		}
		return sbf.toString();
	}

	/**
	 * 组装所选站点的候车信息
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Assembles waiting info for the tapped station of the current direction. The station
		// number is one-based, so row 0 becomes station 1.
		BusWaitInfo busWaitInfo = new BusWaitInfo();
		busWaitInfo.setIsUpDown(lineInfos.get(index).getIsUpDown());
		busWaitInfo.setLinename(lineName);
		busWaitInfo.setStationName(adapterData.get(position));
		busWaitInfo.setStationNum(position + 1);
		busWaitInfo.setLineStationInfos(lineInfos.get(index).getStations());
		busWaitInfo.setLatInfos(lineInfos.get(index).getPoints());
	}

	/**
	 * 事件监听
	 */
	private View.OnClickListener myClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_back:
				finish();
				break;
			case R.id.btn_sms:
				// The heading is the last station of the current direction, and the stations are
				// appended through List.toString, for example "[A, B, C]". The smsto: URI has no
				// number, so the recipient is left for the user to fill in.
				String content = "线路号：" + lineName + "\n开往方向："
						+ lineInfos.get(index).getStations()
								.get(lineInfos.get(index).getStations().size() - 1)
								.getStationName() + "\n经过的站点："
						+ adapterData;
				Uri smsToUri = Uri.parse("smsto:");
				Intent mIntent = new Intent(Intent.ACTION_SENDTO, smsToUri);
				mIntent.putExtra("sms_body", content);
				startActivity(mIntent);
				break;
			case R.id.btn_save:
				// Acts as a toggle. A new favourite is saved only when none exists for this line
				// and the raw result is non-empty; otherwise any existing record is deleted and
				// the icon is reset.
				if (!collectIssaved(lineName)
						&& !TextUtils.isEmpty(lineResult)) {
					CollectLineInfo lineCollectInfo = new CollectLineInfo();
					lineCollectInfo.setLineName(lineName);
					lineCollectInfo.setLineResult(lineResult);
					try {
						finalDb.save(lineCollectInfo);
					} catch (DbException e) {
						e.printStackTrace();
					}
					btnSave.setImageResource(R.drawable.btn_save_press);
					showShortToast("收藏成功");
				} else {
					collectDelete(lineName);
					showShortToast("取消收藏");
					btnSave.setImageResource(R.drawable.btn_save_nor);
				}
				break;
			case R.id.btn_change:
				// Flips between the two directions. The list is cleared and refilled in place
				// rather than replaced, so the same list object handed to the adapter in init is
				// updated before datasetChanged receives the new highlight.
				index = (index == 0 ? 1 : 0);
				adapterData.clear();
				for (LineStationInfo pointInfo : lineInfos.get(index)
						.getStations()) {
					adapterData.add(pointInfo.getStationName());
				}
				// Same search as in init: defaultPosition ends as the first match or null.
				for (int i = 0; i < adapterData.size(); i++) {
					if (adapterData.get(i).equals(defaultStationName)) {
						defaultPosition = i;
						break;
					} else {
						defaultPosition = null;
					}
				}
				resultAdapter.datasetChanged(defaultPosition);
				if (tvExtra.getVisibility() == View.VISIBLE) {
					tvExtra.setText(getExtra(lineInfos.get(index).getLineInfo()));
				}
				break;
			case R.id.btn_map:
				Intent intent = new Intent(LineResultActivity.this,
						MapDisplayActivity.class);
				intent.putExtra("line", lineName);
				// The map gets the route points, the station names and a separate list of station
				// coordinates built from each station's lat and lng, all from the current
				// direction. It also gets flag 1 and the highlighted row.
				intent.putParcelableArrayListExtra("latlon",
						lineInfos.get(index).getPoints());
				intent.putStringArrayListExtra("station",
						(ArrayList<String>) adapterData);
				ArrayList<LonLatInfo> LineLonLat_station = new ArrayList<LonLatInfo>();
				for (LineStationInfo lineStationInfo : lineInfos.get(index)
						.getStations()) {
					LonLatInfo lonLatInfo = new LonLatInfo();
					lonLatInfo.setLat(lineStationInfo.getLat());
					lonLatInfo.setLng(lineStationInfo.getLng());
					LineLonLat_station.add(lonLatInfo);
				}
				intent.putParcelableArrayListExtra("latlon_station",
						LineLonLat_station);

				intent.putExtra("flag", 1);
				intent.putExtra("defaultPosition", defaultPosition);
				LineResultActivity.this.startActivityForResult(intent, 0);

				break;

			default:
				break;
			}
		}
	};

	private void displayToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

}
