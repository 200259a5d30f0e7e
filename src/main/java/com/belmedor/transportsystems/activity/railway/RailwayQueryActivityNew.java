/*
 * Collects a one-way train query and opens the result screen with it: start and destination
 * stations, departure date, and seat, ticket and train type. Station pickers report back through
 * onActivityResult, where each station TextView keeps the station name as text and its code as
 * tag. The swap button and the history list change both together. The date comes from a
 * DatePickerDialog, is checked against a 60-day window, and the chosen Calendar is shared through
 * AppContext.objMap as "queryCalendar". On query, the route is stored once in the history database
 * and the parameter map is put into objMap as "singleParamsMap" before RailWayQueryResultActivity
 * starts.
 */
package com.belmedor.transportsystems.activity.railway;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.util.LogUtils;
import com.belmedor.transportsystems.AppContext;
import com.belmedor.transportsystems.R;
import com.belmedor.transportsystems.adapter.HistoryStationToStationRailWayAdapter;
import com.belmedor.transportsystems.base.BaseActivity;
import com.belmedor.transportsystems.info.HistoryRailwayStationToStation;
import com.belmedor.transportsystems.util.AppUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RailwayQueryActivityNew extends BaseActivity implements View.OnClickListener {
	/** 单程 ****/
	/**周转返回标志 100出发地 101 目的地 **/
	public static final int SINGLE_START = 98;// 出发地
	/**
	 * These request codes go to startActivityForResult, and onActivityResult uses them to pick
	 * which TextView receives the station; onClick only requests SINGLE_START and SINGLE_END.
	 */
	public static final int SINGLE_END = 99;// 目的地
	public static final int BACK_START = 100;// 出发地
	public static final int BACK_END = 101;// 目的地
	View singleTravel;// 单程布局view
	// 单程
	TextView sStartPointET;// 出发地
	TextView sDesinationET;// 目的地
	RadioGroup sTrainTypeRG;// 车次类型
	RadioGroup sTicketTypeRG;// 票类型

	ScrollView scrollView;

	Spinner sSeateTypeSP;// 坐席类型
	ImageView singleSwitch;// 起始点交换
	Button queryBtn0;// 查询
	TextView singleTravelStartDate;// 出发日期
	// 周转
	TextView bStartPointET;// 出发地
	TextView bDesinationET;// 目的地

	ListView historyListView;
	Button queryBtn1;// 查询

	Spinner bSeatTypeSP;// 坐席类型

	RadioGroup bTrainTypeRG;// 车次类型
	RadioGroup bTicketTypeRG;// 票类型

	Spinner backSeateSP;// 坐席类型

	TextView backTrackStartDate;// 出发日期
	TextView backTrackBackDate;// 返回日期

	/**
	 * Last station code and name returned by the picker; if a result arrives with no data, the
	 * previous values are applied again.
	 */
	String codeResutl;// 历史记录站点标记
	String stationNameResult;// 历史记录站点名
	int mYear;
	int mMonth;
	int mDay;
	String date;
	/**
	 * Set only when a picked date passes validation, and mirrored into the shared map under the
	 * same key.
	 */
	Calendar queryCalendar;
	DbUtils finalDb;// 历史记录数据库

	/**
	 * Codes sent as seatType, ticketType and trainType. The radio listeners overwrite them with
	 * fixed strings, while the seat spinner stores its zero-based position, so picking its first
	 * item yields "0", not the default "1".
	 */
	private String sSeatType = "1";// 坐席类型
	private String sTicketType = "1";// 票类型
	private String sTrainType = "1";// 车次类型

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.single_travel);
		initView();
	}

	/** 获取回传的站点 **/
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only resultCode 100 counts as a picked station; any other result leaves the station
		// fields unchanged.
		if (resultCode == 100) {
			if (data != null) {
				stationNameResult = data.getExtras().getString("stationName");
				codeResutl = data.getExtras().getString("code");
			}
			LogUtils.i("requestCode---->" + requestCode
					+ "resultCode---->" + resultCode);
			switch (requestCode) {

			case SINGLE_START:

				// The tag carries the station code sent in the query, and the text carries the
				// name shown to the user.
				sStartPointET.setTag(codeResutl);
				sStartPointET.setText(stationNameResult);
				break;
			case SINGLE_END:
				sDesinationET.setTag(codeResutl);
				sDesinationET.setText(stationNameResult);
				break;
			case BACK_START:

				bStartPointET.setTag(codeResutl);
				bStartPointET.setText(stationNameResult);
				break;
			case BACK_END:
				bDesinationET.setTag(codeResutl);
				bDesinationET.setText(stationNameResult);
				break;
			}

		}
		LogUtils.i("onActivityResult");
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Posting defers the scroll until the current layout pass has run, so the ScrollView is
		// reset to the top once its content is measured.
		new Handler().post(new Runnable() {

			@Override
			public void run() {
				scrollView.smoothScrollTo(0, 0);
				LogUtils.i("滑动到最顶部");
			}
		});
		LogUtils.i("onResume");
	}

	private void initView() {
		((TextView) findViewById(R.id.text_content)).setText("火车查询");
		Button btnLeft = (Button) findViewById(R.id.btnLeft);
		btnLeft.setVisibility(View.VISIBLE);
		btnLeft.setOnClickListener(this);
		findViewById(R.id.btnRight).setVisibility(View.GONE);
		scrollView = (ScrollView) findViewById(R.id.scrollview);
		// This DbUtils instance serves both the duplicate check in isSaved and the history save in
		// querySingleData.
		finalDb = DbUtils.create(this);
		singleTravel = getLayoutInflater().inflate(R.layout.single_travel, null);

		initSingleTravel();
	}



	String[] seatTypeArray;

	/** 单程-初始化 **/
	private void initSingleTravel() {
		seatTypeArray = getResources().getStringArray(R.array.seate_type);
		sStartPointET = (TextView) findViewById(R.id.startPoint);// 出发地
		sDesinationET = (TextView) findViewById(R.id.destination);// 目的地
		/** listView历史 ****/
		historyListView = (ListView) findViewById(R.id.history_listview);
		HistoryStationToStationRailWayAdapter adapter = new HistoryStationToStationRailWayAdapter(
				RailwayQueryActivityNew.this);
		historyListView.setAdapter(adapter);
		AppUtil.setListViewHeightBasedOnChildren(historyListView);
		historyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				TextView tvTitle = (TextView) view
						.findViewById(R.id.textView1);
				String content = tvTitle.getText().toString();
				String codes = tvTitle.getTag().toString();
				LogUtils.i("content---->" + content);
				LogUtils.i("codes---->" + codes);
				// The row's text and tag are expected as "name-->name" and "code-->code", the same
				// shape querySingleData stores. Index 0 fills the start and index 1 fills the
				// destination.
				sStartPointET.setText(content.split("-->")[0]);
				sStartPointET.setTag(codes.split("-->")[0]);
				sDesinationET.setText(content.split("-->")[1]);
				sDesinationET.setTag(codes.split("-->")[1]);

			}
		});
		sStartPointET.setOnClickListener(this);
		sDesinationET.setOnClickListener(this);
		queryBtn0 = (Button) findViewById(R.id.queryBtn0);// 查询
		queryBtn0.setOnClickListener(this);
		singleTravelStartDate = (TextView) findViewById(R.id.single_travel_startDate);// 出发日期
		singleTravelStartDate.setOnClickListener(this);
		//默认加1天
		Date dateDefault = new Date();
		// The default departure is tomorrow. Calendar.add rolls month and year, so on the last day
		// of a month it moves to the first of the next month.
		Calendar cal = new GregorianCalendar();
		cal.setTime(dateDefault);

		cal.add(Calendar.DATE, 1);// 加一天
		dateDefault = cal.getTime();
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		String dateString = formatter.format(dateDefault);
		singleTravelStartDate.setText(dateString);
		// Puts the default into the shared map so that readers of "queryCalendar" find a value
		// before any date is picked.
		AppContext.objMap.put("queryCalendar", cal);
		sTicketTypeRG = (RadioGroup) findViewById(R.id.radioGroup2);// 票类型
		sTrainTypeRG = (RadioGroup) findViewById(R.id.radioGroup3);// 车次类型
		singleSwitch = (ImageView) findViewById(R.id.single_switch);// 起始点交换
		sSeateTypeSP = (Spinner) findViewById(R.id.site_type);
		sSeateTypeSP.setOnItemSelectedListener(selectedListener);
		sTrainTypeRG.setOnCheckedChangeListener(sTrainTypeChangeListener);
		sTicketTypeRG.setOnCheckedChangeListener(ticketChangeListener0);
		singleSwitch.setOnClickListener(this);
	}



	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnLeft:
			finish();
			break;
		case R.id.startPoint:// 出发地
			Intent sIntent = new Intent(RailwayQueryActivityNew.this,
					RailwayEndStationActivity.class);
			sIntent.putExtra("defaultData", sStartPointET.getText().toString());
			startActivityForResult(sIntent, SINGLE_START);
			break;
		case R.id.destination:// 单程目的地
			Intent dIntent = new Intent(RailwayQueryActivityNew.this,
					RailwayEndStationActivity.class);
			dIntent.putExtra("defaultData", sDesinationET.getText().toString());
			startActivityForResult(dIntent, SINGLE_END);
			break;
		case R.id.single_switch:// 单程起始点交换
			// Text and tag are swapped together so the displayed names keep matching the codes
			// sent in the query.
			CharSequence startPoint = sStartPointET.getText();
			CharSequence desination = sDesinationET.getText();
			Object tagS = sStartPointET.getTag();
			Object tagD = sDesinationET.getTag();
			sStartPointET.setText(desination);
			sDesinationET.setText(startPoint);
			sStartPointET.setTag(tagD);
			sDesinationET.setTag(tagS);

			break;
			
		case R.id.single_travel_startDate:// 单程出发日期
			showDialog(v);

			break;
		case R.id.queryBtn0://单程查询
			querySingleData();
			break;

		default:
			break;
		}
	}

	/**
	 * 查询单程数据
	 */
	private void querySingleData() {
		// Checks run in order and stop at the first empty field, showing one toast; the query
		// proceeds only when start, destination and date all have text.
		if (sStartPointET.getText().toString() == null|| sStartPointET.getText().toString().equals("")) {
			Toast.makeText(RailwayQueryActivityNew.this, "请输入出发地",Toast.LENGTH_SHORT).show();
			
		} else if (sDesinationET.getText().toString() == null|| sDesinationET.getText().toString().equals("")) {
			Toast.makeText(RailwayQueryActivityNew.this, "请输入目的地",Toast.LENGTH_SHORT).show();
		} else if (singleTravelStartDate.getText().toString() == null
				|| singleTravelStartDate.getText().toString().equals("")) {
			Toast.makeText(RailwayQueryActivityNew.this, "请选择出发时间",Toast.LENGTH_SHORT).show();
		} else {// 用map传递参数
			Map<String, String> mapParams = new HashMap<String, String>();
			// The codes come from the tags set by the station picker, the history list or the
			// swap.
			mapParams.put("from", sStartPointET.getTag().toString());
			mapParams.put("to", sDesinationET.getTag().toString());
			mapParams.put("departTime", singleTravelStartDate.getText().toString());
			mapParams.put("seatType", this.sSeatType);
			mapParams.put("ticketType", this.sTicketType);
			mapParams.put("trainType", this.sTrainType);
			
			String code=sStartPointET.getTag().toString()+"-->"+sDesinationET.getTag().toString();//站点的code
			String from_to=sStartPointET.getText().toString()+"-->"+sDesinationET.getText().toString();
			HistoryRailwayStationToStation entity = new HistoryRailwayStationToStation(code, from_to);
			// The history row is matched on the display text from_to, so a route already present
			// is not saved again. A failed save is only logged and the query still goes ahead.
			if (!isSaved(from_to)) {
				try {
					finalDb.save(entity);
				} catch (DbException e) {
					e.printStackTrace();
				}
			}
			// The result screen reads its parameters from the shared map; the intent carries only
			// "start-end" for display.
			AppContext.objMap.put("singleParamsMap", mapParams);
			Intent intent = new Intent(RailwayQueryActivityNew.this,RailWayQueryResultActivity.class);
			intent.putExtra("from_to", sStartPointET.getText().toString()+"-"+sDesinationET.getText().toString());
			startActivity(intent);
		}
	}

	/**
	 * 是否已经保存历史记录
	 */
	private boolean isSaved(String info) {
		try {
			// Looks up rows whose info column equals the given route. Any exception counts as not
			// saved, so a database failure leads to a save attempt.
			List<HistoryRailwayStationToStation> list = finalDb.findAll(Selector
					.from(HistoryRailwayStationToStation.class).where("info",
							"=", info));
			if (list.size() > 0) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	private DatePickerDialog.OnDateSetListener handleDateSetListener(final View v) {
		DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {

			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear,
					int dayOfMonth) {
				// isClick is set only by the dialog's BUTTON1 press and is cleared here at once. A
				// date is therefore applied only for that press, and any further onDateSet call
				// for the same press does nothing.
				if (isClick) {
					isClick = false;
					mYear = year;
					mMonth = monthOfYear;
					mDay = dayOfMonth;
					
					// selected keeps the current time of day, which is later than todayCalendar
					// taken when the dialog opened, so picking today passes the compareTo check
					// below.
					Calendar selected = Calendar.getInstance();
					selected.set(year, monthOfYear, dayOfMonth);

					// Same year: a day-of-year gap above 60 is rejected, e.g. today day 10 and
					// picked day 75 gives 65. Next year: 365 minus today's day plus the picked day
					// is compared instead, e.g. today 340 and picked 40 gives 65 (rejected) while
					// picked 30 gives 55 (accepted). Any later year is always rejected.
					Boolean gtTwoDay = selected.get(Calendar.YEAR) == todayCalendar.get(Calendar.YEAR)
							&& selected.get(Calendar.DAY_OF_YEAR) - todayCalendar.get(Calendar.DAY_OF_YEAR) > 60;

					// 跨年：剩余天数加上明年的天数
					Boolean gtThisYear = selected.get(Calendar.YEAR) > todayCalendar.get(Calendar.YEAR)
							&& (selected.get(Calendar.YEAR) - todayCalendar.get(Calendar.YEAR) > 1
							|| 365 - todayCalendar.get(Calendar.DAY_OF_YEAR) + selected.get(Calendar.DAY_OF_YEAR) > 60);

					if (selected.compareTo(todayCalendar) < 0) {
						Toast.makeText(context, "不能选择今天之前的日期", 0).show();

					}else if(gtTwoDay || gtThisYear){
						Toast.makeText(context, "只能选择60天以内的日期", 0).show();
					} else {
						// Only an accepted date updates queryCalendar, the shared map and the
						// tapped TextView; a rejected date leaves the previous choice in place.
						queryCalendar = selected;
						AppContext.objMap.put("queryCalendar", queryCalendar);

						LogUtils.i("当前选择的的第几天：----->" + selected.get(Calendar.DAY_OF_YEAR));
						LogUtils.i("今天是第几天：----->" + todayCalendar.get(Calendar.DAY_OF_YEAR));

						String dateStyle = "yyyy-MM-dd";
						SimpleDateFormat sdfDateFormat = new SimpleDateFormat(
								dateStyle);
						date = sdfDateFormat.format(selected.getTime());
						((TextView) v).setText(date);
					}
				}
			}
		};
		return dateSetListener;
	}

	private Calendar todayCalendar;

	/**
	 * 选择日期
	 */
	private void showDialog(View v) {
		//表示今天
		todayCalendar = Calendar.getInstance();
		// The dialog always opens on today's date, not on the date currently shown.
		Calendar c = Calendar.getInstance();

		DatePickerDialog datepick = new DatePickerDialog(
				RailwayQueryActivityNew.this, handleDateSetListener(v), c.get(Calendar.YEAR),
				c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)) {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// BUTTON1 is the positive button. Flagging it before super.onClick lets the date
				// listener tell a confirm press apart from other dialog events.
				if (which == DialogInterface.BUTTON1) {
					RailwayQueryActivityNew.this.isClick = true;
				}
				super.onClick(dialog, which);
			}
		};
		datepick.show();
	}

	public boolean isClick = false;

	// 坐席类型
	AdapterView.OnItemSelectedListener selectedListener = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			sSeatType = String.valueOf(position);
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	};
	// 坐席类型
	RadioGroup.OnCheckedChangeListener seatChangeListener0 = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			switch (checkedId) {
			case R.id.radio0:
				sSeatType = "1";
				break;
			case R.id.radio1:
				sSeatType = "2";
				break;
			case R.id.radio2:
				sSeatType = "3";
				break;

			}
		}
	};
	// 车次
	RadioGroup.OnCheckedChangeListener sTrainTypeChangeListener = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			switch (checkedId) {
			// Each listed radio id maps to a fixed train-type code; an unlisted id keeps the
			// previous value.
			case R.id.radio6:
				sTrainType = "1";
				break;
			case R.id.radio7:
				sTrainType = "2";
				break;
			case R.id.radio8:
				sTrainType = "3";
				break;
			case R.id.radio9:
				sTrainType = "4";
				break;
			case R.id.radio10:
				sTrainType = "5";
				break;

			}
		}
	};
	// 车票类型
	RadioGroup.OnCheckedChangeListener ticketChangeListener0 = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			switch (checkedId) {
			// Each listed radio id maps to a fixed ticket-type code; an unlisted id keeps the
			// previous value.
			case R.id.radio3:
				sTicketType = "1";
				break;
			case R.id.radio4:
				sTicketType = "2";
				break;

			}
		}
	};

}
