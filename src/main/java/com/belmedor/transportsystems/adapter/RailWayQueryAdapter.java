/*
 * Shows railway query results as list rows, one per train, and fetches each row's fares and stop
 * list from the server when the user taps the row's buttons. getView binds a row from the entity
 * list and resets its price state; seePriceClickListener and expandStations build per-row click
 * handlers that either reuse data cached in the row's ViewHolder or call queryData. queryData
 * posts the request and, on reply, hands the parsed JSON to handleDataforPrice or
 * handleDataStations by comparing the URL. Expanded rows are tracked per list position in
 * isExpandList, which must have one entry per train for getView and the stop-list handlers to
 * index it.
 */
package com.belmedor.transportsystems.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;
import com.belmedor.transportsystems.R;
import com.belmedor.transportsystems.info.RailwayQueryEntity;
import com.belmedor.transportsystems.util.HttpUtil;
import com.belmedor.transportsystems.util.ImageUtil;
import com.belmedor.transportsystems.util.ServerURL;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * List adapter for train results; a null result list produces a single placeholder row instead of
 * train rows.
 */
public class RailWayQueryAdapter extends BaseAdapter {

	Context mContext;
	/**
	 * Train rows in display order; positions passed to views and click handlers index this list
	 * and isExpandList together.
	 */
	List<RailwayQueryEntity> singleList;
	/**
	 * The departure date or time of the query, sent unchanged in both the fare and stop-list
	 * request bodies.
	 */
	String departTime;
	/**
	 * The station the user searched from, compared by prefix with each train's first station and
	 * each stop's name.
	 */
	String startStation;
	/**
	 * One dialog shared by every row's request, so overlapping requests show and dismiss the same
	 * dialog.
	 */
	ProgressDialog progressDialog;
	/**
	 * One expanded flag per position, kept the same length as singleList so getView and the click
	 * handlers can call get and set on it.
	 */
	List<Boolean> isExpandList = new ArrayList<Boolean>();
	/**
	 * The station the user searched to, used for the terminus marker and for the last highlighted
	 * stop.
	 */
	String endStation;

	/**
	 * Seeds every expand flag with false, one per train; with a null list no flags are added,
	 * which is consistent because getView then returns only the placeholder.
	 */
	public RailWayQueryAdapter(Context mContext, List<RailwayQueryEntity> singleList, String departTime, String startStation, String endStation) {
		progressDialog = new ProgressDialog(mContext);
		progressDialog.setMessage("正在查询，请稍后...");
		this.mContext = mContext;
		this.singleList = singleList;
		this.departTime = departTime;
		this.startStation = startStation;
		this.endStation = endStation;
		if (singleList != null) {
			for (int i = 0; i < singleList.size(); i++) {
				isExpandList.add(false);
			}
		}
	}

	/**
	 * Returns 1 for a null list so the placeholder row in getView still shows; an empty list gives
	 * 0 rows.
	 */
	@Override
	public int getCount() {
		return singleList == null ? 1 : singleList.size();
	}

	/**
	 * Replaces the data and rebuilds the expand flags to match the new size before notifying, so
	 * no stale flag from the previous result is read by getView.
	 */
	public void datasetChange(List<RailwayQueryEntity> singleList) {
		this.singleList = singleList;
		isExpandList.clear();
		for (int i = 0; i < singleList.size(); i++) {
			isExpandList.add(false);
		}
		this.notifyDataSetChanged();
	}

	@Override
	public Object getItem(int position) {
		return singleList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Builds or reuses a row, then writes station markers, duration, seat counts and visibility
	 * from the entity at this position.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A null list gets a fresh centred text view each time; convertView is not reused or
		// tagged here.
		if (singleList == null) {
			TextView tv = new TextView(mContext);
			tv.setGravity(Gravity.CENTER_VERTICAL);
			tv.setMinHeight(60);
			tv.setBackgroundResource(R.drawable.background_long_more_textview);
			tv.setPadding(5, 5, 5, 5);
			tv.setText("未查询到车次");
			return tv;
		}

		// Child views are looked up only when a new row is inflated; reused rows get their holder
		// back from the view tag.
		ViewHolder mHolder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_railway, null);
			mHolder = new ViewHolder();
			mHolder.trainNum = (TextView) convertView.findViewById(R.id.train_num);
			mHolder.duration = (TextView) convertView.findViewById(R.id.duration);
			mHolder.start_time = (TextView) convertView.findViewById(R.id.start_time);
			mHolder.end_time = (TextView) convertView.findViewById(R.id.end_time);
			mHolder.start_station = (TextView) convertView.findViewById(R.id.from_station);
			mHolder.end_station = (TextView) convertView.findViewById(R.id.to_station);

			mHolder.ywNum = (TextView) convertView.findViewById(R.id.ywNum);
			mHolder.yzNum = (TextView) convertView.findViewById(R.id.yzNum);
			mHolder.rzNum = (TextView) convertView.findViewById(R.id.rzNum);
			mHolder.stand_place_num = (TextView) convertView.findViewById(R.id.stand_place_num);

			mHolder.swzNum = (TextView) convertView.findViewById(R.id.swzNum);
			mHolder.tdzNum = (TextView) convertView.findViewById(R.id.tdzNum);
			mHolder.ydzNum = (TextView) convertView.findViewById(R.id.ydzNum);
			mHolder.edzNum = (TextView) convertView.findViewById(R.id.edzNum);
			mHolder.gjrwNum = (TextView) convertView.findViewById(R.id.gjrwNum);
			mHolder.rwNum = (TextView) convertView.findViewById(R.id.rwNum);
			mHolder.seePrice = (Button) convertView.findViewById(R.id.seePrice);

			mHolder.extraLayout = (LinearLayout) convertView.findViewById(R.id.extra_layout);
			mHolder.expand_icon = (ImageButton) convertView.findViewById(R.id.expand_icon);

			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		// A row bound to another train drops the price and stop data of the previous one.
		if (mHolder.entity != singleList.get(position)) {
			// Holder identity is compared by reference, so the same entity object bound again
			// keeps its cached fares and stop views.
			mHolder.entity = singleList.get(position);
			mHolder.isGetPriceData = false;
			mHolder.jsonObject = null;
			mHolder.jsonArray = null;
			mHolder.extraLayout.removeAllViews();
		}
		// The counts are written below, so the button starts on counts again.
		mHolder.isShowPrice = false;
		// Resetting the label here matches isShowPrice being false, so the next tap on the button
		// restores counts or shows prices in the right order.
		mHolder.seePrice.setText("票价");
		// 查看停靠站
		if (isExpandList.get(position) && mHolder.jsonArray != null) {
			mHolder.extraLayout.setVisibility(View.VISIBLE);
		} else {
			mHolder.extraLayout.setVisibility(View.GONE);
		}

		// Listeners are replaced on every bind so they capture the current holder and position
		// rather than those of the view's earlier train.
		mHolder.seePrice.setOnClickListener(seePriceClickListener(mHolder, position));
		mHolder.expand_icon.setOnClickListener(expandStations(singleList.get(position), mHolder, position));

		mHolder.start_station.setText(singleList.get(position).getFrom());
		// 如果字数超过3个
		if (singleList.get(position).getFrom().length() > 3) {
			mHolder.start_station.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		} else {
			mHolder.start_station.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		}
		if (singleList.get(position).getTo().length() > 3) {
			mHolder.end_station.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		} else {
			mHolder.end_station.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		}
		// The start marker is drawn as a square text view of the configured dimension, rendered to
		// a bitmap and attached as the station's left drawable.
		TextView startDrawableLeft = new TextView(mContext);
		LayoutParams params = new LayoutParams(mContext.getResources().getDimensionPixelSize(R.dimen.station_drawable_left_height),
				mContext.getResources().getDimensionPixelSize(R.dimen.station_drawable_left_height));
		startDrawableLeft.setLayoutParams(params);

		startDrawableLeft.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		startDrawableLeft.setTextColor(Color.WHITE);


		// The boarding station counts as the train's first station when the shorter of the two
		// names is a prefix of the longer, for example "AB" against "ABC" matches while "AC"
		// against "ABC" does not.
		String firstStation = singleList.get(position).getFirstStation();
		Boolean startPassed;
		if (startStation.length() > firstStation.length()) {
			startPassed = firstStation.equals(startStation.substring(0, firstStation.length()));
		} else {
			startPassed = startStation.equals(firstStation.substring(0, startStation.length()));
		}
		// A match shows the start marker text with its own background; otherwise the pass-through
		// marker and background are used.
		if (startPassed) {
			startDrawableLeft.setText("始");
			startDrawableLeft.setBackgroundResource(R.drawable.background_station_drawableleft);
		} else {
			// 途经
			startDrawableLeft.setBackgroundResource(R.drawable.background_station_drawableleft0);
			startDrawableLeft.setText("过");
		}
		Bitmap startBitmap = ImageUtil.getBitmapFromView(startDrawableLeft);

		// Bounds must be set explicitly because setCompoundDrawables, unlike the intrinsic-bounds
		// variant, draws nothing without them.
		Drawable sDrawableLeft = new BitmapDrawable(startBitmap);
		sDrawableLeft.setBounds(0, 0, sDrawableLeft.getMinimumWidth(), sDrawableLeft.getMinimumHeight());
		mHolder.start_station.setCompoundDrawables(sDrawableLeft, null, null, null);

		// 到达站的drawableLeft 样式
		TextView endDrawableLeft = new TextView(mContext);

		endDrawableLeft.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		endDrawableLeft.setLayoutParams(params);
		endDrawableLeft.setTextColor(Color.WHITE);

		LogUtils.i("laststation---->" + singleList.get(position).getLastStation());
		String temp;
		// Same shorter-prefix rule as for the start: the longer of the train's last station and
		// the searched end station is cut to the shorter length before comparing.
		if (singleList.get(position).getLastStation().length() > endStation.length()) {
			temp = singleList.get(position).getLastStation().substring(0, endStation.length());
		} else {
			temp = endStation.substring(0, singleList.get(position).getLastStation().length());
		}
		// A match marks the arrival station as the train's terminus; otherwise it gets the
		// pass-through marker.
		if (endStation.equals(temp)) {
			endDrawableLeft.setText("终");
			endDrawableLeft.setBackgroundResource(R.drawable.background_station_drawableleft1);
		} else {
			// 途经
			endDrawableLeft.setText("过");
			endDrawableLeft.setBackgroundResource(R.drawable.background_station_drawableleft0);
		}
		Bitmap endBitmap = ImageUtil.getBitmapFromView(endDrawableLeft);

		Drawable eDrawableLeft = new BitmapDrawable(endBitmap);
		eDrawableLeft.setBounds(0, 0, eDrawableLeft.getMinimumWidth(), eDrawableLeft.getMinimumHeight());
		mHolder.end_station.setCompoundDrawables(eDrawableLeft, null, null, null);

		mHolder.end_station.setText(singleList.get(position).getTo());

		mHolder.trainNum.setText(singleList.get(position).getTrainCode());
		// Durations with a colon are split into hours and minutes, "02:35" becomes "02", the hour
		// label, "35" and the minute label, and "00:40" drops the hour part to give "40" and the
		// minute label; a value without a colon only gets the minute label appended.
		String timeConsume = singleList.get(position).getTimeConsume();
		if (timeConsume.contains(":")) {
			if (timeConsume.split(":")[0].equals("00")) {
				timeConsume = timeConsume.split(":")[1].concat("分");
			} else {
				timeConsume = timeConsume.split(":")[0].concat("小时").concat(timeConsume.split(":")[1]).concat("分");
			}
		} else {
			timeConsume = timeConsume.concat("分");
		}
		mHolder.duration.setText(timeConsume);
		mHolder.start_time.setText(singleList.get(position).getDepartTime());
		mHolder.end_time.setText(singleList.get(position).getEndTime());
		// Counts are always rewritten here so a reused row that was showing fares goes back to
		// showing seat counts.
		mHolder.ywNum.setText("硬卧:" + singleList.get(position).getYwNum());
		mHolder.yzNum.setText("硬座:" + singleList.get(position).getYzNum());
		mHolder.rwNum.setText("软卧:" + singleList.get(position).getRwNum());
		mHolder.rzNum.setText("软座:" + singleList.get(position).getRzNum());

		mHolder.stand_place_num.setText("站票:" + singleList.get(position).getStandNum());
		mHolder.swzNum.setText("商务座:" + singleList.get(position).getSwzNum());
		mHolder.tdzNum.setText("特等座:" + singleList.get(position).getTdzNum());
		mHolder.ydzNum.setText("一等座:" + singleList.get(position).getYdzNum());
		mHolder.edzNum.setText("二等座:" + singleList.get(position).getEdzNum());
		mHolder.gjrwNum.setText("高级软卧:" + singleList.get(position).getGjrwNum());

		// Each seat class is hidden or shown from its count, so classes the train lacks take no
		// space.
		handleViewDisplay(mHolder.rzNum, singleList.get(position).getRzNum());
		handleViewDisplay(mHolder.gjrwNum, singleList.get(position).getGjrwNum());
		handleViewDisplay(mHolder.edzNum, singleList.get(position).getEdzNum());
		handleViewDisplay(mHolder.ydzNum, singleList.get(position).getYdzNum());
		handleViewDisplay(mHolder.tdzNum, singleList.get(position).getTdzNum());
		handleViewDisplay(mHolder.swzNum, singleList.get(position).getSwzNum());
		handleViewDisplay(mHolder.stand_place_num, singleList.get(position).getStandNum());
		handleViewDisplay(mHolder.rwNum, singleList.get(position).getRwNum());
		handleViewDisplay(mHolder.yzNum, singleList.get(position).getYzNum());
		handleViewDisplay(mHolder.ywNum, singleList.get(position).getYwNum());
		return convertView;
	}

	/**
	 * A count of -1 hides the seat class; any other value, including 0, keeps it visible.
	 */
	private void handleViewDisplay(TextView tv, Integer num) {
		if (num == -1) {
			tv.setVisibility(View.GONE);
		} else {
			tv.setVisibility(View.VISIBLE);
		}
	}

	// 查询票价
	private OnClickListener seePriceClickListener(final ViewHolder mHolder, final int position) {
		// The handler has three states: prices showing go back to counts, cached prices are shown
		// again without a request, and otherwise the fare request is sent.
		return new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 如果已经查询了票价，并且处于显示状态，则恢复显示余票数
				if (mHolder.isShowPrice) {
					((TextView) v).setText("票价");
					// Restoring counts rewrites every seat label and re-applies the -1 visibility
					// rule, undoing what handleDataforPrice wrote.
					mHolder.ywNum.setText("硬卧:" + singleList.get(position).getYwNum());
					mHolder.yzNum.setText("硬座:" + singleList.get(position).getYzNum());
					mHolder.rwNum.setText("软卧:" + singleList.get(position).getRwNum());
					mHolder.rzNum.setText("软座:" + singleList.get(position).getRzNum());

					mHolder.stand_place_num.setText("站票:" + singleList.get(position).getStandNum());
					mHolder.swzNum.setText("商务座:" + singleList.get(position).getSwzNum());
					mHolder.tdzNum.setText("特等座:" + singleList.get(position).getTdzNum());
					mHolder.ydzNum.setText("一等座:" + singleList.get(position).getYdzNum());
					mHolder.edzNum.setText("二等座:" + singleList.get(position).getEdzNum());
					mHolder.gjrwNum.setText("高级软卧:" + singleList.get(position).getGjrwNum());

					handleViewDisplay(mHolder.rzNum, singleList.get(position).getRzNum());
					handleViewDisplay(mHolder.gjrwNum, singleList.get(position).getGjrwNum());
					handleViewDisplay(mHolder.edzNum, singleList.get(position).getEdzNum());
					handleViewDisplay(mHolder.ydzNum, singleList.get(position).getYdzNum());
					handleViewDisplay(mHolder.tdzNum, singleList.get(position).getTdzNum());
					handleViewDisplay(mHolder.swzNum, singleList.get(position).getSwzNum());
					handleViewDisplay(mHolder.stand_place_num, singleList.get(position).getStandNum());
					handleViewDisplay(mHolder.rwNum, singleList.get(position).getRwNum());
					handleViewDisplay(mHolder.yzNum, singleList.get(position).getYzNum());
					handleViewDisplay(mHolder.ywNum, singleList.get(position).getYwNum());

					// Clearing the flag makes the next tap show prices again, from the cache if
					// isGetPriceData is set.
					mHolder.isShowPrice = false;
					return;
				}

				// 如果已经获取过票价数据，则重新显示票价
				if (mHolder.isGetPriceData) {// 如果已经获取了票价数据
					try {
						((TextView) v).setText("余票");
						handleDataforPrice(mHolder, mHolder.jsonObject);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					// 请求后台数据
					RequestParams params = new RequestParams();
					// The request identifies the train and the two station numbers from the
					// entity, plus the seat types and the query's departTime.
					String trainNo = singleList.get(position).getTrainNo();
					String fromStationNo = singleList.get(position).getFromStationNo();
					String toStationNo = singleList.get(position).getToStationNo();
					String seatTypes = singleList.get(position).getSeatTypes();

					LogUtils.i("departTime---->" + departTime);
					LogUtils.i("seatTypes---->" + seatTypes);
					LogUtils.i("toStationNo---->" + toStationNo);
					LogUtils.i("fromStationNo---->" + fromStationNo);
					LogUtils.i("trainNo---->" + trainNo);

					params.addBodyParameter("trainNo", trainNo);
					params.addBodyParameter("fromStationNo", fromStationNo);
					params.addBodyParameter("toStationNo", toStationNo);
					params.addBodyParameter("seatTypes", seatTypes);
					params.addBodyParameter("departTime", departTime);
					// The button text is changed only after a successful reply, inside queryData.
					queryData(ServerURL.url_railway_queryPrice, params, mHolder, v, position);
				}

			}
		};
	}

	/**
	 * Posts one request and routes the reply by URL: the fare URL fills holder.jsonObject and the
	 * fare labels, the stop-list URL fills holder.jsonArray and the stop panel.
	 */
	private void queryData(final String url, RequestParams params, final ViewHolder mHolder, final View v, final int position) {
		// The entity is captured before the request so the reply can tell whether this holder
		// still shows the same train when it arrives.
		final RailwayQueryEntity entity = mHolder.entity;
		progressDialog.show();
		HttpUtil.post(url, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> response) {
				LogUtils.i(response.result);
				// The dialog is dismissed before parsing, so a JSON error only shows a short message
				// and leaves no cached data in the holder.
				if (progressDialog != null)
					progressDialog.dismiss();
				// A row bound to another train in the meantime ignores the reply.
				if (mHolder.entity != entity)
					return;
				try {
					// The reply must be a JSON object whose results key holds an object for fares
					// or an array for stops; a missing key throws and ends in the failure toast.
					JSONObject jsonObject = new JSONObject(response.result);
					if (url.equals(ServerURL.url_railway_queryPrice)) {
						((TextView) v).setText("余票");
						// Fares are cached before being shown, so a later tap reuses them through
						// the isGetPriceData branch of the click handler.
						mHolder.jsonObject = jsonObject.getJSONObject("results");
						handleDataforPrice(mHolder, jsonObject.getJSONObject("results"));
					} else if (url.equals(ServerURL.url_railway_queryPassStations)) {
						JSONArray jsonArray = jsonObject.getJSONArray("results");
						// The stop array is cached before the views are built, so later taps on
						// the expand icon only toggle visibility.
						mHolder.jsonArray = jsonArray;
						handleDataStations(mHolder, jsonArray, position);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(mContext, "查询失败", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onFailure(HttpException exception, String msg) {
				// Network failures leave the holder's caches and flags untouched, so a later tap
				// sends the request again.
				if (progressDialog != null)
					progressDialog.dismiss();
				exception.printStackTrace();
				Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Writes a price label only for keys present in the reply; absent classes keep their count
	 * text and their visibility.
	 */
	private void handleDataforPrice(ViewHolder mHolder, JSONObject jsonObject) throws JSONException {
		if (jsonObject.has("swzPrice"))
			mHolder.swzNum.setText("商务座:￥" + jsonObject.getString("swzPrice"));
		if (jsonObject.has("tdzPrice"))
			mHolder.tdzNum.setText("特等座:￥" + jsonObject.getString("tdzPrice"));
		if (jsonObject.has("ydzPrice"))
			mHolder.ydzNum.setText("一等座:￥" + jsonObject.getString("ydzPrice"));
		if (jsonObject.has("edzPrice"))
			mHolder.edzNum.setText("二等座:￥" + jsonObject.getString("edzPrice"));
		if (jsonObject.has("gjrwPrice"))
			mHolder.gjrwNum.setText("高级软卧:￥" + jsonObject.getString("gjrwPrice"));
		if (jsonObject.has("rwPrice"))
			mHolder.rwNum.setText("软卧:￥" + jsonObject.getString("rwPrice"));
		if (jsonObject.has("ywPrice"))
			mHolder.ywNum.setText("硬卧:￥" + jsonObject.getString("ywPrice"));
		if (jsonObject.has("rzPrice"))
			mHolder.rzNum.setText("软座:￥" + jsonObject.getString("rzPrice"));
		if (jsonObject.has("yzPrice"))
			mHolder.yzNum.setText("硬座:￥" + jsonObject.getString("yzPrice"));
		if (jsonObject.has("standPrice"))
			mHolder.stand_place_num.setText("站票:￥" + jsonObject.getString("standPrice"));
		// Both flags are set last, after every present price was written without a JSON error, so
		// the button's next tap reads them as prices shown and cached.
		mHolder.isGetPriceData = true;
		mHolder.isShowPrice = true;
	}

	/**
	 * Holds one row view's children, plus price and stop-list state. This state stays with the
	 * view object and is cleared when the view is bound to a different train.
	 */
	class ViewHolder {
		TextView soft_sleeper_price;
		TextView hard_sleeper_price;
		TextView hard_seat_price;
		TextView stand_place_num;
		TextView start_station;
		TextView end_station;
		TextView duration;
		TextView start_time;
		TextView end_time;
		TextView trainNum;

		TextView ywNum;
		TextView yzNum;
		TextView rzNum;
		TextView swzNum;// 商务座
		TextView tdzNum;// 特等座
		TextView ydzNum;// 一等座
		TextView edzNum;// 二等座
		TextView gjrwNum;// 高级软卧
		TextView rwNum;// 软卧
		Button seePrice;

		LinearLayout extraLayout;
		ImageButton expand_icon;

		/**
		 * True while the seat labels show fares instead of counts; getView resets it on every
		 * bind.
		 */
		public boolean isShowPrice = false;
		public boolean isGetPriceData = false;
		public boolean isGetPassStaions = false;
		/**
		 * Fare results from the last reply for this holder's entity; cleared when the holder is
		 * bound to another train.
		 */
		public JSONObject jsonObject = null;
		/**
		 * Stop list from the last reply; its being non-null decides whether the expand icon
		 * requests data or only toggles the panel.
		 */
		public JSONArray jsonArray = null;
		/**
		 * The train this row currently shows; compared by reference in getView and queryData.
		 */
		RailwayQueryEntity entity = null;

		boolean isExpand = false;
	}

	// 查询途径站点
	View.OnClickListener expandStations(final RailwayQueryEntity entity, final ViewHolder mHolder, final int position) {
		// Returns a handler that collapses a visible panel, requests stops on first use, or
		// reopens a panel whose stop views were built earlier.
		return new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Collapsing clears the position's flag so getView keeps the panel hidden if the
				// row is rebound.
				if (mHolder.extraLayout.getVisibility() == View.VISIBLE) {
					mHolder.extraLayout.setVisibility(View.GONE);
					isExpandList.set(position, false);
				} else if (mHolder.jsonArray == null) {// 如果第一次点击，没有数据
					RequestParams params = new RequestParams();
					// Stops are requested by train number and station telecodes, which are
					// different fields from the station numbers the fare request uses.
					params.addBodyParameter("trainNo", entity.getTrainNo());
					params.addBodyParameter("fromStationTelecode", entity.getFromStationTelecode());
					params.addBodyParameter("toStationTelecode", entity.getToStationTelecode());
					params.addBodyParameter("departTime", departTime);

					LogUtils.i("trainNo-->" + entity.getTrainNo());
					LogUtils.i("fromStationTelecode-->" + entity.getFromStationTelecode());
					LogUtils.i("toStationTelecode-->" + entity.getToStationTelecode());
					LogUtils.i("departTime-->" + departTime);

					queryData(ServerURL.url_railway_queryPassStations, params, mHolder, v, position);
				} else {

					// The stop views from the first reply are still children of extraLayout, so
					// showing the layout is enough.
					mHolder.extraLayout.setVisibility(View.VISIBLE);
					isExpandList.set(position, true);
				}
			}
		};
	}

	/**
	 * Finds the indices of the boarding and arrival stops in the stop list, then adds one view per
	 * stop and greys out stops outside that range.
	 */
	private void handleDataStations(ViewHolder mHolder, JSONArray jsonArray, int position) throws JSONException {
		int startIndex = 0;
		int endIndex = 0;
		boolean startFound = false;
		boolean endFound = false;
		// The first pass looks for exact names; it stops at the first exact end match, so a start
		// appearing only after it is not seen in this pass.
		for (int i = 0; i < jsonArray.length(); i++) {
			// 查找索引值
			if (startStation.equals(jsonArray.getJSONObject(i).getString("stationName"))) {
				startIndex = i;
				startFound = true;
				// 如果找到startIndex，则在当前index之后找到endStation，表示一旦找到两个索引值，则停止循环
			}
			if (endStation.equals(jsonArray.getJSONObject(i).getString("stationName"))) {
				endFound = true;
				endIndex = i;
				break;

			}
		}
		// With no exact start, the first stop whose name and startStation agree on the shorter
		// length is used, for example "AB" matches "ABC".
		if (!startFound) {
			boolean isMatching = false;
			for (int i = 0; i < jsonArray.length(); i++) {
				boolean longerFlag = false;
				boolean find = false;
				// 如果startStaion较短，那么查找关键值为startStation
				if (startStation.length() < jsonArray.getJSONObject(i).getString("stationName").length()) {
					longerFlag = true;

				} else {
					// 如果stationName较短，那么查找关键值为stationName
					longerFlag = false;
				}

				if (longerFlag) {
					find = startStation.equals(jsonArray.getJSONObject(i).getString("stationName").substring(0, startStation.length()));
				} else {
					find = jsonArray.getJSONObject(i).getString("stationName").equals(startStation.substring(0, jsonArray.getJSONObject(i).getString("stationName").length()));
				}
				if (find) {
					startIndex = i;
					isMatching = true;
					break;
				}

			}
			// 如果没有匹配的站点，那么找到包含startStation开头的一个索引
			if (!isMatching) {
				// As a last step the first stop starting with the same two characters is used;
				// shorter names skip this, and if nothing matches startIndex stays 0.
				if (startStation.length() >= 2) {
					for (int i = 0; i < jsonArray.length(); i++) {
						if (jsonArray.getJSONObject(i).getString("stationName").startsWith(startStation.substring(0, 2))) {
							startIndex = i;
							break;
						}
					}
				}
			}
		}

		// The end index uses the same three fallbacks, exact name, shorter prefix and
		// two-character prefix, and stays 0 if none match.
		if (!endFound) {
			boolean isMatching2 = false;
			for (int i = 0; i < jsonArray.length(); i++) {
				boolean longerFlag = false;
				boolean find = false;
				// 如果endStation较短，那么查找关键值为endStation
				if (endStation.length() < jsonArray.getJSONObject(i).getString("stationName").length()) {
					longerFlag = true;

				} else {
					// 如果stationName较短，那么查找关键值为stationName
					longerFlag = false;
				}

				if (longerFlag) {
					find = endStation.equals(jsonArray.getJSONObject(i).getString("stationName").substring(0, endStation.length()));
				} else {
					find = jsonArray.getJSONObject(i).getString("stationName").equals(endStation.substring(0, jsonArray.getJSONObject(i).getString("stationName").length()));
				}
				if (find) {
					endIndex = i;
					isMatching2 = true;
					break;
				}

			}
			// 如果没有匹配的站点，那么找到包含endStation开头的一个索引
			if (!isMatching2) {
				if (endStation.length() >= 2) {
					for (int i = 0; i < jsonArray.length(); i++) {
						if (jsonArray.getJSONObject(i).getString("stationName").startsWith(endStation.substring(0, 2))) {
							endIndex = i;
							break;
						}
					}
				}
			}
		}

		// 每个站点的数据封装在一个linearLayout里面

		for (int i = 0; i < jsonArray.length(); i++) {
			// Each stop gets its own inflated row inside extraLayout, numbered from 1 by a text
			// view rendered to a left drawable.
			View view = LayoutInflater.from(mContext).inflate(R.layout.list_item_item_railway_result, null);
			TextView textView = new TextView(mContext);
			textView.setText(String.valueOf(i + 1));
			textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

			Bitmap bitmapFromView = ImageUtil.getBitmapFromView(textView);
			Drawable drawableLeftIndex = new BitmapDrawable(bitmapFromView);
			drawableLeftIndex.setBounds(0, 0, drawableLeftIndex.getMinimumWidth(), drawableLeftIndex.getMinimumHeight());

			TextView stationName = (TextView) view.findViewById(R.id.station_name);
			stationName.setCompoundDrawables(drawableLeftIndex, null, null, null);
			TextView arrivel_time = (TextView) view.findViewById(R.id.arrivel_time);
			TextView depart_time = (TextView) view.findViewById(R.id.depart_time);
			TextView duration = (TextView) view.findViewById(R.id.duration);
			stationName.setText(jsonArray.getJSONObject(i).getString("stationName"));
			arrivel_time.setText(jsonArray.getJSONObject(i).getString("arriveTime"));
			depart_time.setText(jsonArray.getJSONObject(i).getString("startTime"));
			duration.setText(jsonArray.getJSONObject(i).getString("stopTime"));
			// Even indices get a light grey background and odd ones white, so rows alternate.
			if (i % 2 == 0) {
				view.setBackgroundColor(0xfff2f2f2);
			} else {
				view.setBackgroundColor(Color.WHITE);
			}

			// Stops before startIndex or after endIndex are drawn in grey; for startIndex 2 and
			// endIndex 5 the fourth to seventh stops are black and all others grey.
			if (i < startIndex || i > endIndex) {
				stationName.setTextColor(0x88888888);
				arrivel_time.setTextColor(0x88888888);
				depart_time.setTextColor(0x88888888);
				duration.setTextColor(0x88888888);
			} else if (i >= startIndex && i <= endIndex) {
				stationName.setTextColor(Color.BLACK);
				arrivel_time.setTextColor(Color.BLACK);
				depart_time.setTextColor(Color.BLACK);
				duration.setTextColor(Color.BLACK);

			}

			mHolder.extraLayout.addView(view);
		}
		// Rows are appended without clearing, so this is only reached with an empty layout: the
		// first reply for a holder, or after getView removed old rows on rebinding.
		mHolder.extraLayout.setVisibility(View.VISIBLE);

		// The flag is set only once the panel is built, so getView shows it again on the next bind
		// of this position if this holder still has the stops.
		isExpandList.set(position, true);

	}
}
