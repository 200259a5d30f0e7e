/*
 * Shows the saved get-off alarms from the AlarmGetoffService manager, one row each. A row has the
 * station name, current distance, line and direction, an on/off switch, a reminder-distance picker
 * and a delete button. The switch resumes or stops the alarm through the manager. The picker
 * writes the new distance to the database. Delete asks for confirmation and then removes the alarm
 * through the manager. dataSetChanged reloads the list from the manager but does not redraw, so
 * callers still need notifyDataSetChanged.
 */
package com.belmedor.transportsystems.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.belmedor.transportsystems.R;
import com.belmedor.transportsystems.activity.BusWaitAlarmGetOffActivity;
import com.belmedor.transportsystems.base.BaseApplication;
import com.belmedor.transportsystems.bean.AlarmGetonInfo;
import com.belmedor.transportsystems.service.AlarmGetoffService;
import com.belmedor.transportsystems.base.BaseDialog;
import com.belmedor.transportsystems.dialog.SimpleListDialog;

import java.util.ArrayList;
import java.util.List;

import org.xutils.ex.DbException;

/**
 * 设置下车闹铃
 */
public class BusWaitAlarmGetOffAdapter extends BaseAdapter {
    Context context;
    /**
     * This is scratch for the row currently being bound. The listeners created in getView capture
     * position and read data, so they do not depend on this field later.
     */
    ViewHolder holder = null;
    /**
     * This is the list returned by the manager, and its positions match the adapter's rows.
     */
    List<AlarmGetonInfo> data;

    public BusWaitAlarmGetOffAdapter(Context context) {
        super();
        data = AlarmGetoffService.getAlarmManager(context).getAlarmGetoffInfos();
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * 修改数据时调用此方法
     *
     * @param mcontext
     */
    public void dataSetChanged(Context mcontext) {
        // Only the data, context and inflater are refreshed here. The list is redrawn only when
        // notifyDataSetChanged is called afterwards.
        data = AlarmGetoffService.getAlarmManager(mcontext).getAlarmGetoffInfos();
        this.context = mcontext;
        inflater = (LayoutInflater) mcontext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position number itself, not the alarm object.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    LayoutInflater inflater;
    /**
     * Rebuilt on every getView with the same five choices. The picker dialog reads this field when
     * it is clicked, so it always sees one of these lists.
     */
    List<String> datas;
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = inflater.inflate(R.layout.adapter_bus_wait_alarm_getoff_item, null);
            holder = new ViewHolder();
            holder.tvOption = (TextView) view.findViewById(R.id.tv_option);
            holder.distance = (TextView) view.findViewById(R.id.distance);
            holder.btnSwitch = (CheckBox) view.findViewById(R.id.btn_switch);
            holder.drive_to = (TextView) view.findViewById(R.id.drive_to);
            holder.tv_stationcount_select_layout = (LinearLayout) view.findViewById(R.id.tv_stationcount_select_layout);
            holder.tv_stationcount_select = (TextView) view.findViewById(R.id.tv_stationcount_select);
            holder.tv_delete = (TextView) view.findViewById(R.id.tv_delete);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        if (data.get(position) != null) {
            holder.tvOption.setText(data.get(position).getStationName());
            // A distance of 9999 means the position is still being located. Values above 1 are
            // shown in kilometres as they are; smaller values are multiplied by 1000 into metres,
            // so 0.35 shows as 350.0 and exactly 1.0 shows as 1000.0.
            if (9999d == (data.get(position).getCurrentDistance())) {
                holder.distance.setText("(距离:定位中)");
            } else {
                if (data.get(position).getCurrentDistance() > 1d) {
                    holder.distance.setText("(距离:" + data.get(position).getCurrentDistance() + "千米)");
                } else {
                    holder.distance.setText("(距离:" + (data.get(position).getCurrentDistance()) * 1000 + "米)");
                }
            }
            holder.drive_to.setText(data.get(position).getLineName() + "  开往:" +data.get(position).getOrientationInfo());
            // The old listener is detached before setChecked, so restoring the saved state on a
            // recycled row does not resume or stop an alarm or show a toast.
            holder.btnSwitch.setOnCheckedChangeListener(null);
            if (data.get(position).getAlarmSwitch()) {
                holder.btnSwitch.setChecked(true);
            } else {
                holder.btnSwitch.setChecked(false);
            }

            holder.btnSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The in-memory flag is updated before the manager is told to resume or stop
                    // this alarm.
                    data.get(position).setAlarmSwitch(isChecked);
                    if (isChecked) {
                        AlarmGetoffService.getAlarmManager(context).resumeAlarm(data.get(position));
                    } else {
                        AlarmGetoffService.getAlarmManager(context).stopAlarm(data.get(position));
                    }
                    Toast.makeText(context, isChecked ? "开启闹铃" : "关闭闹铃", Toast.LENGTH_SHORT).show();
                }
            });

            datas = new ArrayList<String>();
            datas.add("0.5千米");
            datas.add("1.0千米");
            datas.add("1.5千米");
            datas.add("2.0千米");
            datas.add("2.5千米");
            holder.tv_stationcount_select.setText("提前距离:"+data.get(position).getStationDistance()+"千米");
            holder.tv_stationcount_select_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NBSEventTraceEngine.onClickEventEnter(view, this);
                    SimpleListDialog mDialog = new SimpleListDialog(context);
                    mDialog.setTitle("设定提醒距离");
                    mDialog.setTitleLineVisibility(View.GONE);
                    mDialog.setAdapter(new SimpleListDialogAdapter(context, datas));
                    mDialog.setOnSimpleListItemClickListener(new SimpleListDialog.onSimpleListItemClickListener() {
                        @Override
                        public void onItemClick(int p) {
                            AlarmGetonInfo info = data.get(position);
                            // The unit suffix is stripped and the rest parsed, so "1.5千米" gives
                            // 1.5. The value is written to the database and the row redrawn, which
                            // updates the displayed reminder distance.
                            info.setStationDistance(Double.parseDouble(datas.get(p).replace("千米", "")));
                            try {
                                BaseApplication.db.update(info);
                            } catch (DbException e) {
                                e.printStackTrace();
                            }
                            notifyDataSetChanged();
                        }
                    });
                    mDialog.show();
                    NBSEventTraceEngine.onClickEventExit();
                }
            });
            holder.tv_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NBSEventTraceEngine.onClickEventEnter(view, this);
                    BaseDialog dialog = BaseDialog.getDialog(context, "提示", "是否删除此闹铃?", "确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // The manager cancels the alarm and takes it out of data (its own
                            // list). When the list becomes empty, context must be a
                            // BusWaitAlarmGetOffActivity so its UI can switch.
                            AlarmGetoffService.getAlarmManager(context).removeAlarm(data.get(position));
                            if (data.size() < 1) {
                                ((BusWaitAlarmGetOffActivity) context).updateUI();
                            }
                            // The list is redrawn after removal so the row counts and positions
                            // match the shortened list.
                            notifyDataSetChanged();
                        }
                    }, "取消", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                    NBSEventTraceEngine.onClickEventExit();
                }
            });
        }
        return view;
    }

    class ViewHolder {
        TextView tvOption, drive_to;
        CheckBox btnSwitch;
        TextView distance;
        LinearLayout tv_stationcount_select_layout;
        TextView tv_stationcount_select;
        TextView tv_delete;
    }

}
