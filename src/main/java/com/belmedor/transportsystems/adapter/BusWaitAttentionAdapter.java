/*
 * Binds the user's followed bus stops to a list, one row per BusWaitAttentionInfo, showing station
 * name, line and direction, and the stop's tag. Each row wires three actions. The arrow area opens
 * BusWaitActivity for that line and stop, the tag area opens a SimpleListDialog of four fixed
 * labels, and the delete text asks for confirmation. Tag changes and deletions edit the info
 * object or the list in place, then call back into the hosting BusWaitAttentionActivity, so the
 * adapter's context must be that activity. Each action ends by refreshing the rows with
 * notifyDataSetChanged.
 */
package com.belmedor.transportsystems.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belmedor.transportsystems.R;
import com.belmedor.transportsystems.activity.BusWaitActivity;
import com.belmedor.transportsystems.activity.BusWaitAttentionActivity;
import com.belmedor.transportsystems.bean.BusWaitAttentionInfo;
import com.belmedor.transportsystems.base.BaseDialog;
import com.belmedor.transportsystems.dialog.SimpleListDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 公交候车--关注Adapter
 */
public class BusWaitAttentionAdapter extends BaseAdapter {

	private Context mcontext;
	/**
	 * Held by reference, not copied, so the delete handler's remove also changes the list the
	 * caller passed in.
	 */
	private List<BusWaitAttentionInfo> attentionInfoList;
	/**
	 * Rebuilt on every getView call. The tag dialog's click handler reads this field when the user
	 * picks an item, so the dialog's index maps into the same four labels it showed.
	 */
	private List<String> datas;

	public BusWaitAttentionAdapter(Context context,
			List<BusWaitAttentionInfo> busWaitAttentionInfos) {
		this.mcontext = context;
		this.attentionInfoList = busWaitAttentionInfos;
	}

	/**
	 * Only swaps the list; the caller must call notifyDataSetChanged afterwards for the rows to
	 * redraw.
	 */
	public void dataSetChanged(List<BusWaitAttentionInfo> busWaitAttentionInfos) {
		this.attentionInfoList = busWaitAttentionInfos;
	}

	@Override
	public int getCount() {
		return attentionInfoList.size();
	}

	@Override
	public Object getItem(int position) {
		return attentionInfoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		final BusWaitAttentionInfo info = attentionInfoList.get(position);
		// Rows are recycled. A fresh view caches its child views in a ViewHolder stored as the
		// tag, and a reused one reads them back, so every text and listener below must be set
		// again on each bind.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mcontext).inflate(
					R.layout.activity_bus_wait_attention_item, null);
			holder.rlArrow = (RelativeLayout) convertView
					.findViewById(R.id.attention_bus_info_rl);
			holder.stationName = (TextView) convertView
					.findViewById(R.id.attention_bus_info_name);
			holder.busInfo = (TextView) convertView
					.findViewById(R.id.attention_bus_info_drive_to);
			holder.attentionLL = (LinearLayout) convertView
					.findViewById(R.id.attention_tag_ll);
			holder.attentionTag = (TextView) convertView
					.findViewById(R.id.attention_tag);
			holder.attentionDelete = (TextView) convertView
					.findViewById(R.id.attention_delete);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.stationName.setText(info.getStationName());
		holder.busInfo.setText(info.getLineName() + "  开往:"
				+ info.getOrientationInfo() + "方向");
		// A null or empty tag shows the prompt text instead of a tag label.
		if (!TextUtils.isEmpty(info.getStationTag())) {
			holder.attentionTag.setText("标签:" + info.getStationTag());
		} else {
			holder.attentionTag.setText("设置标签");
		}

		holder.rlArrow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes the line name, up/down direction and station number as extras so
				// BusWaitActivity can locate the stop.
				mcontext.startActivity(new Intent().setClass(mcontext,
						BusWaitActivity.class).putExtra("name",info.getLineName()).
						putExtra("isUpDown",info.getIsUpDown()).putExtra("stationNum",info.getStationNum()));
			}
		});
		datas = new ArrayList<>();
		datas.add("回家");
		datas.add("公司");
		datas.add("学校");
		datas.add("其他");
		holder.attentionLL.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// 设置标签
				SimpleListDialog mDialog = new SimpleListDialog(mcontext);
				mDialog.setTitle("设置标签");
				mDialog.setTitleLineVisibility(View.GONE);
				mDialog.setAdapter(new SimpleListDialogAdapter(mcontext, datas));
				mDialog.setOnSimpleListItemClickListener(new SimpleListDialog.onSimpleListItemClickListener() {
					@Override
					public void onItemClick(int which) {
						// The chosen index picks the label, e.g. index 1 gives the second entry.
						// The updated object is handed to the activity before the rows redraw.
						info.setStationTag(datas.get(which));
						((BusWaitAttentionActivity) mcontext).updataInfo(info);
						notifyDataSetChanged();
					}
				});
				mDialog.show();
			}
		});
		holder.attentionDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BaseDialog dialog = BaseDialog.getDialog(mcontext, "提示",
						"是否删除此关注?", "确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								// Removes from the shared list first, so getCount already reflects
								// the deletion when notifyDataSetChanged runs.
								attentionInfoList.remove(info);
								((BusWaitAttentionActivity) mcontext).deleteInfo(info);
								notifyDataSetChanged();

								// Once the last followed stop has been removed, the activity
								// refreshes its own UI as well.
								if (attentionInfoList.size() < 1) {//删除完后更新ui
									((BusWaitAttentionActivity) mcontext).updateUI();
								}
							}
						}, "取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
				dialog.show();
			}
		});

		return convertView;
	}

	static final class ViewHolder {
		RelativeLayout rlArrow;
		TextView stationName;
		TextView busInfo;
		LinearLayout attentionLL;
		TextView attentionTag;
		TextView attentionDelete;
	}

}
