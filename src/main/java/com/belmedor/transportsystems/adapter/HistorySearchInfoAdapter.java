/*
 * Shows the search history stored as SearchInfo rows, plus a trailing clear-all row whenever the
 * history is not empty. Rows of type 0 hold a plain line name, and rows of type 1 hold a PoiInfo
 * serialized as JSON in the name field. The type decides the displayed title and icon and which
 * activity a tap opens. The in-memory list mirrors the database: each delete removes from both,
 * and update reloads from the database and caps the history.
 */
package com.belmedor.transportsystems.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.belmedor.transportsystems.R;
import com.belmedor.transportsystems.activity.AroundStationMapActivity;
import com.belmedor.transportsystems.activity.BusWaitActivity;
import com.belmedor.transportsystems.activity.PoiMapSearchActivity;
import com.belmedor.transportsystems.base.BaseApplication;
import com.belmedor.transportsystems.info.PoiInfo;
import com.belmedor.transportsystems.bean.SearchInfo;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.ex.DbException;

public class HistorySearchInfoAdapter extends BaseAdapter {

	private Context context;
	private List<SearchInfo> list;// 数据源
	LayoutInflater inflater;
	private DbManager finalDb;

	public HistorySearchInfoAdapter(Context context) {
		this.context = context;
		finalDb = BaseApplication.db;
		try {
			list = finalDb.selector(SearchInfo.class).findAll();
			if (list == null) {
				list = new ArrayList<SearchInfo>();
			}
			// Reversed so the rows findAll returned last come first. The record it returned first
			// then sits at the end.
			Collections.reverse(list);
			// Caps the list by deleting one record, the last one after reversal, from both the
			// database and the list. For example, 11 stored rows leave 10.
			if (list.size() > 10) {
				finalDb.delete(list.get(list.size() - 1));
				list.remove(list.size() - 1);
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// One extra position holds the clear-all footer. An empty history shows no rows at all,
		// not even the footer.
		return list.size() > 0 ? list.size() + 1 : 0;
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
		// The position just past the data is the footer, e.g. position 3 when three entries exist.
		if (position == list.size()) {
			view = inflater.inflate(R.layout.clear_view, null);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Each record is deleted on its own, so a failure is printed and the remaining
					// records are still removed before update reloads what is left.
					for (SearchInfo info : list) {
						try {
							finalDb.delete(info);
						} catch (DbException e) {
							e.printStackTrace();
						}
					}
					update();
				}
			});
		} else {
			// The recycled view is discarded, so each data row inflates a new layout and the else
			// branch below is not reached.
			view = null;
			ViewHolder holder = null;
			if (view == null) {
				view = inflater.inflate(R.layout.adapter_historyinfo, null);
				holder = new ViewHolder();

				holder.tvTitle = (TextView) view
						.findViewById(R.id.textView1);
				holder.imagDelete = (ImageView) view
						.findViewById(R.id.imageView_delete);
				holder.icon = (ImageView) view
						.findViewById(R.id.image_icon);

				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}

			switch (list.get(position).getType()) {
                case 0:
                    holder.tvTitle.setText(list.get(position).getName());
                    holder.icon.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_search));
                    break;
                case 1:
                    // For POI entries the name field holds JSON, and only the parsed name is
                    // displayed.
                    holder.tvTitle.setText(new Gson().fromJson(list.get(position)
                            .getName(), PoiInfo.class).name);
                    holder.icon.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_hisstation));
                    break;
			}

			holder.imagDelete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						finalDb.delete(list.get(position));// 在数据库中删除数据
					} catch (DbException e) {
						e.printStackTrace();
					}
					// Uses the position captured when the row was bound. notifyDataSetChanged
					// rebinds every row, so later rows get their new indices.
					list.remove(position);
					notifyDataSetChanged();
				}
			});

			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					SearchInfo info = list.get(position);
					Intent i = new Intent();
					switch (info.getType()) {
					case 0:
						MobclickAgent.onEvent(context, "search", info.getName());
						i.putExtra("name", info.getName());
						// Line searches open BusWaitActivity with direction 0 and station number
						// -1 as extras.
						i.putExtra("isUpDown", 0);
						i.putExtra("stationNum", -1);
						i.setClass(context, BusWaitActivity.class);
						break;
					case 1:
						PoiInfo temp = new Gson().fromJson(info.getName(),
								PoiInfo.class);
						MobclickAgent.onEvent(context, "search", temp.name);
						// A POI whose name ends with the bus-stop suffix is treated as a station:
						// the suffix is stripped and AroundStationMapActivity opens with tag 1.
						// Any other POI is passed whole, as a Serializable, to
						// PoiMapSearchActivity.
						if (temp.name.endsWith("(公交站点)")) {
							i.putExtra("name",temp.name.replace("(公交站点)", ""));
							i.putExtra("tag", 1);
							i.setClass(context,
									AroundStationMapActivity.class);
						} else {
							Bundle bundle = new Bundle();
							// 传递可序列化参数
							bundle.putSerializable("poiinfo", temp);
							i.putExtras(bundle);
							i.setClass(context, PoiMapSearchActivity.class);
						}
						break;
					}
					context.startActivity(i);
				}
			});
		}

		return view;
	}

	class ViewHolder {
		TextView tvTitle;
		ImageView imagDelete;
		ImageView icon;
	}

	/**
	 * Reloads and reverses the history and applies the same one-record cap as the constructor. It
	 * then always notifies the list, even after a database error.
	 */
	public void update() {
		try {
			list = finalDb.selector(SearchInfo.class).findAll();
			Collections.reverse(list);
			if (list.size() > 10) {
				finalDb.delete(list.get(list.size() - 1));
				list.remove(list.size() - 1);
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		notifyDataSetChanged();
	}

}
