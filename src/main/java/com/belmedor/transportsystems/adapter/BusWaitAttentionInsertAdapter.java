/*
 * Lists candidate stations and lets a tap add the tapped one as a followed stop. A tap tags the
 * item with the default label and checks the database for an existing record with the same user,
 * station and line. If there is none, it saves the item, refreshes an open
 * BusWaitAttentionActivity and closes the hosting activity shortly after. The tap handler carries
 * its own helpers for the duplicate check and the save, and both report a database error as false.
 */
package com.belmedor.transportsystems.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.belmedor.transportsystems.R;
import com.belmedor.transportsystems.activity.BusWaitAttentionActivity;
import com.belmedor.transportsystems.base.BaseApplication;
import com.belmedor.transportsystems.bean.BusWaitAttentionInfo;

import java.util.ArrayList;
import java.util.List;

import org.xutils.ex.DbException;

public class BusWaitAttentionInsertAdapter extends BaseAdapter {

	private ArrayList<BusWaitAttentionInfo> list;// 数据源
	Activity context;// 上下文
	LayoutInflater inflater;
	private int from;

	public BusWaitAttentionInsertAdapter(ArrayList<BusWaitAttentionInfo> alarmInfos, Activity context, int from) {
		this.context = context;
		setList(alarmInfos);
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.from = from;

	}

	/**
	 * A null source becomes an empty list, so getCount and getView never dereference null.
	 */
	private void setList(ArrayList<BusWaitAttentionInfo> alarmInfos) {
		if (alarmInfos != null) {
			this.list = alarmInfos;
		} else {
			this.list = new ArrayList<>();
		}

	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(final int position, View arg1, ViewGroup arg2) {
		View view = arg1;
		ViewHolder holder = null;
		if (view == null) {
			view = inflater.inflate(R.layout.activity_rail_transit_search_station_item, null);
			holder = new ViewHolder();

			holder.tvTitle = (TextView) view
					.findViewById(R.id.stationName);
			Drawable drawableDialog = context.getResources().getDrawable(
					R.drawable.icon_hisstation);
			// setCompoundDrawables needs explicit bounds to draw the icon
			drawableDialog.setBounds(0, 0, drawableDialog.getMinimumWidth(),
					drawableDialog.getMinimumHeight());
			holder.tvTitle.setCompoundDrawables(drawableDialog, null, null,
					null);

			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		holder.tvTitle.setText(list.get(position).getStationName());

		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// The tag is set on the list's own object before the duplicate check, so the
				// object is changed even when the stop turns out to be saved already.
				BusWaitAttentionInfo m = list.get(position);
				m.setStationTag("其他");
				if (isSaved(m)) {
					Toast.makeText(context, "此站点已添加", Toast.LENGTH_SHORT).show();
				} else {
					// Looked up through the application. It can be null when that activity is not
					// open, which is why the refresh below is guarded.
					BusWaitAttentionActivity aa = (BusWaitAttentionActivity)BaseApplication.getActivity(BusWaitAttentionActivity.class);
					if (!saveInfo(m)) {
						Toast.makeText(context, "添加关注失败", Toast.LENGTH_SHORT).show();
						return;
					}
					if (aa != null) {
						aa.updateUI();
					}
					Toast.makeText(context, "添加关注成功~", Toast.LENGTH_SHORT).show();
					// The Handler is created on the click's thread, the main thread, and finishes
					// this activity 100 ms after the success toast is shown.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							context.finish();
						}
					}, 100);
				}
			}

			private boolean isSaved(BusWaitAttentionInfo sinfo) {
				try {
					// Loads only the rows that belong to the signed-in user.
					List<BusWaitAttentionInfo> listinfo = BaseApplication.db.selector(BusWaitAttentionInfo.class).
							where("userID", "=", BaseApplication.mUserModel.getUserId()).findAll();
					if (listinfo != null && listinfo.size() > 0 ) {
						for (BusWaitAttentionInfo model : listinfo) {
							// Line names are compared with the character 路 removed from both, so
							// "12路" and "12" count as the same line. The station id must match
							// exactly.
							if (model.getStationId().equals(sinfo.getStationId()) && model.getLineName().replace("路","").equals(sinfo.getLineName().replace("路",""))) {
								return true;
							}
						}
					}
				} catch (DbException e) {
					e.printStackTrace();
				}

				return false;
			}

			// A DbException is printed and reported to the caller as false.
			private boolean saveInfo(BusWaitAttentionInfo m) {
				try {
					BaseApplication.db.save(m);
					return true;
				} catch (DbException e) {
					e.printStackTrace();
					return false;
				}
			}
		});

		return view;
	}

	class ViewHolder {
		TextView tvTitle;
	}

}
