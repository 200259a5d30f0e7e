/*
 * Binds each saved boarding alarm, from the list that AlarmGetonService's manager returns, to a
 * row showing the station, the line and direction, an on/off switch, a remind-ahead station count,
 * an active time window and a delete action. Each row's controls write their changes straight into
 * that row's AlarmGetonInfo. Where one is found, they pass the changed alarm to
 * BusWaitAlarmGetOnActivity, then call notifyDataSetChanged to redraw. The time dialog's picker
 * views, chosen texts and four "scrolled" flags are adapter fields, not per-row state. So every
 * row's dialog shares them, and they are reset when a time dialog opens, is confirmed or is
 * cancelled.
 */
package com.belmedor.transportsystems.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.belmedor.android.commonlib.util.ToastUtils;
import com.belmedor.transportsystems.R;
import com.belmedor.transportsystems.activity.BusWaitAlarmGetOnActivity;
import com.belmedor.transportsystems.base.BaseApplication;
import com.belmedor.transportsystems.bean.AlarmGetonInfo;
import com.belmedor.transportsystems.service.AlarmGetonService;
import com.belmedor.transportsystems.base.BaseDialog;
import com.belmedor.transportsystems.view.PickerView;
import com.belmedor.transportsystems.dialog.SimpleListDialog;

import java.util.ArrayList;
import java.util.List;

public class AlarmGetonAdapter extends BaseAdapter {
    LayoutInflater inflater;
    List<AlarmGetonInfo> data;
    Context context;
    /**
     * Reassigned on every getView call, so it only means the holder of the row bound last; the
     * listeners below never read it.
     */
    ViewHolder holder = null;
    /**
     * Rebuilt on every getView call with the same five labels; the station-count dialog reads this
     * field when clicked, so it sees the most recently built copy.
     */
    List<String> datas;
    PickerView startHour;
    PickerView startMinute;
    PickerView endHour;
    PickerView endMinute;
    /**
     * Filled by the pickers' onSelect callbacks, or on confirm from the stored time for any picker
     * the user did not scroll.
     */
    String startHourTxt, startMinuteTxt, endHourTxt, endMinuteTxt;

    public AlarmGetonAdapter(Context context) {
        // Loaded once here. getCount treats a null list as zero rows, but getView and the
        // listeners assume it is non-null.
        data = AlarmGetonService.getAlarmManager(context).getAlarmGetonInfos();
        this.context = context;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position, not the AlarmGetonInfo at that position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    View timeView;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // A new view gets its holder and tag here; a recycled view reuses the tagged holder, so
        // all fields below must be rebound for the new position.
        if (view == null) {
            view = inflater.inflate(R.layout.adapter_alarmgeton, null);
            holder = new ViewHolder();
            holder.tvOption = (TextView) view.findViewById(R.id.tv_option);
            holder.btnSwitch = (CheckBox) view.findViewById(R.id.btn_switch);
            holder.tv_distance = (TextView) view.findViewById(R.id.tv_distance);
            holder.tv_stationcount_select_layout = (LinearLayout) view.findViewById(R.id.tv_stationcount_select_layout);
            holder.tv_stationcount_select = (TextView) view.findViewById(R.id.tv_stationcount_select);
            holder.tv_time_select_layout = (LinearLayout) view.findViewById(R.id.tv_time_select_layout);
            holder.tv_time_select = (TextView) view.findViewById(R.id.tv_time_select);
            holder.tv_delete = (TextView) view.findViewById(R.id.tv_delete);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.tvOption.setText(data.get(position).getStationName());
        holder.tv_distance.setText(data.get(position).getLineName() + "  开往:" + data.get(position).getOrientationInfo());
        // The old listener is removed first so that setting the recycled box's state does not fire
        // resume or stop for this row's alarm.
        holder.btnSwitch.setOnCheckedChangeListener(null);
        if (data.get(position).getAlarmSwitch()) {
            holder.btnSwitch.setChecked(true);
        } else {
            holder.btnSwitch.setChecked(false);
        }

        // The listener captures this row's position; a user toggle updates the info's flag and
        // then resumes or stops the alarm through the manager.
        holder.btnSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                data.get(position).setAlarmSwitch(isChecked);
                if (isChecked) {
                    AlarmGetonService.getAlarmManager(context).resumeAlarm(data.get(position));
                } else {
                    AlarmGetonService.getAlarmManager(context).stopAlarm(data.get(position));
                }
                Toast.makeText(context, isChecked ? "开启闹铃" : "关闭闹铃", Toast.LENGTH_SHORT).show();
            }
        });

        datas = new ArrayList<>();
        datas.add("1站");
        datas.add("2站");
        datas.add("3站");
        datas.add("4站");
        datas.add("5站");
        // Shows the stored count, e.g. 3 gives the "提前提醒:3站" label.
        holder.tv_stationcount_select.setText("提前提醒:" + data.get(position).getStationCount() + "站");
        holder.tv_stationcount_select_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                SimpleListDialog mDialog = new SimpleListDialog(context);
                mDialog.setTitle("设定提前提醒");
                mDialog.setTitleLineVisibility(View.GONE);
                mDialog.setAdapter(new SimpleListDialogAdapter(context, datas));
                mDialog.setOnSimpleListItemClickListener(new SimpleListDialog.onSimpleListItemClickListener() {
                    @Override
                    public void onItemClick(int itemPosition) {
                        AlarmGetonInfo alarmInfo = data.get(position);
                        // Turns the chosen label back into a number, e.g. item 2 is "3站", which
                        // becomes "3" and then 3.
                        alarmInfo.setStationCount(Integer.parseInt(datas.get(itemPosition).replace("站", "")));
                        // The activity is looked up through BaseApplication and may be null, in
                        // which case only this list redraws.
                        BusWaitAlarmGetOnActivity getOn = (BusWaitAlarmGetOnActivity) BaseApplication.getActivity(BusWaitAlarmGetOnActivity.class);
                        if (getOn != null) {
                            getOn.updataInfo(alarmInfo);
                        }
                        notifyDataSetChanged();
                    }
                });
                mDialog.show();
                NBSEventTraceEngine.onClickEventExit();
            }
        });

        // Start and end times must be "hour:minute" strings with numeric parts, because the dialog
        // below splits them on ":" and parses both parts.
        holder.tv_time_select.setText(data.get(position).getStartTime() + "-" + data.get(position).getEndTime());
        holder.tv_time_select_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                // Clears flags left by an earlier dialog, so untouched pickers fall back to this
                // row's stored time on confirm.
                startHourScroll = false;
                startMinuteScroll = false;
                endHourScroll = false;
                endMinuteScroll = false;
                final AlertDialog alertDialog = new AlertDialog.Builder(context).create();
                alertDialog.show();
                View mPopView = LayoutInflater.from(context).inflate(R.layout.custom_timerpicker, null);
                alertDialog.setContentView(mPopView);
                startHour = (PickerView) mPopView.findViewById(R.id.start_hour);
                startMinute = (PickerView) mPopView.findViewById(R.id.start_min);
                endHour = (PickerView) mPopView.findViewById(R.id.end_hour);
                endMinute = (PickerView) mPopView.findViewById(R.id.end_min);
                Button sure = (Button) mPopView.findViewById(R.id.time_sure);
                Button canle = (Button) mPopView.findViewById(R.id.time_canle);
                List<String> hourList = new ArrayList<String>();
                List<String> MinuteList = new ArrayList<String>();
                // Zero-padded labels "00" to "23" make each list index equal its value, which lets
                // setSelected take the parsed hour directly.
                for (int i = 0; i < 24; i++) {
                    //添加数据
                    hourList.add((i < 10) ? "0" + i : "" + i);
                }
                for (int i = 0; i < 60; i++) {
                    //添加数据
                    MinuteList.add((i < 10) ? "0" + i : "" + i);
                }
                startHour.setData(hourList);
                startMinute.setData(MinuteList);
                endHour.setData(hourList);
                endMinute.setData(MinuteList);
                // Preselects the stored time, e.g. "08:30" selects index 8 ("08") and index 30
                // ("30").
                startHour.setSelected(Integer.valueOf(data.get(position).getStartTime().split(":")[0]));
                startMinute.setSelected(Integer.valueOf(data.get(position).getStartTime().split(":")[1]));
                endHour.setSelected(Integer.valueOf(data.get(position).getEndTime().split(":")[0]));
                endMinute.setSelected(Integer.valueOf(data.get(position).getEndTime().split(":")[1]));
                // onSelect fires only when the user picks a value, so each flag records that its
                // text came from the picker.
                startHour.setOnSelectListener(new PickerView.onSelectListener() {
                    @Override
                    public void onSelect(String text) {
                        startHourTxt = text;
                        startHourScroll = true;
                    }
                });
                startMinute.setOnSelectListener(new PickerView.onSelectListener() {
                    @Override
                    public void onSelect(String text) {
                        startMinuteTxt = text;
                        startMinuteScroll = true;
                    }
                });
                endHour.setOnSelectListener(new PickerView.onSelectListener() {
                    @Override
                    public void onSelect(String text) {
                        endHourTxt = text;
                        endHourScroll = true;
                    }
                });
                endMinute.setOnSelectListener(new PickerView.onSelectListener() {
                    @Override
                    public void onSelect(String text) {
                        endMinuteTxt = text;
                        endMinuteScroll = true;
                    }
                });
                sure.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSEventTraceEngine.onClickEventEnter(v, this);
                        // 未滚动的选择器沿用原有时间
                        if (!startHourScroll)
                            startHourTxt = data.get(position).getStartTime().split(":")[0];
                        if (!startMinuteScroll)
                            startMinuteTxt = data.get(position).getStartTime().split(":")[1];
                        if (!endHourScroll)
                            endHourTxt = data.get(position).getEndTime().split(":")[0];
                        if (!endMinuteScroll)
                            endMinuteTxt = data.get(position).getEndTime().split(":")[1];
                        // Compares both times in minutes since midnight, e.g. 08:30 is 510 and
                        // 17:00 is 1020, so this is accepted; 18:00 to 08:00 gives 1080 >= 480 and
                        // is rejected, as are equal times. The dialog stays open on rejection.
                        if ((Integer.valueOf(startHourTxt) * 60 + Integer.valueOf(startMinuteTxt)) >= (Integer.valueOf(endHourTxt) * 60 + Integer.valueOf(endMinuteTxt))) {
                            ToastUtils.showShort("开始时间需小于结束时间");
                        } else {
                            // Flags are only cleared on success, so after a rejection the user's
                            // scrolled choices stay in effect for the next confirm.
                            startHourScroll = false;
                            startMinuteScroll = false;
                            endHourScroll = false;
                            endMinuteScroll = false;
                            // The new times are built from the picker or stored parts, so they
                            // keep the "hour:minute" form that later parsing relies on.
                            data.get(position).setStartTime(startHourTxt + ":" + startMinuteTxt);
                            data.get(position).setEndTime(endHourTxt + ":" + endMinuteTxt);
                            alertDialog.dismiss();
                            BusWaitAlarmGetOnActivity getOn = (BusWaitAlarmGetOnActivity) BaseApplication.getActivity(BusWaitAlarmGetOnActivity.class);
                            if (getOn != null) {
                                getOn.updataInfo(data.get(position));
                            }
                            notifyDataSetChanged();
                        }
                        NBSEventTraceEngine.onClickEventExit();
                    }
                });
                // Cancel leaves the AlarmGetonInfo untouched because the chosen texts are only
                // written back on confirm.
                canle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSEventTraceEngine.onClickEventEnter(v, this);
                        alertDialog.dismiss();
                        startHourScroll = false;
                        startMinuteScroll = false;
                        endHourScroll = false;
                        endMinuteScroll = false;
                        NBSEventTraceEngine.onClickEventExit();
                    }
                });
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        holder.tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                // Deletion happens only after the user confirms in this dialog; the cancel button
                // just closes it.
                BaseDialog dialog = BaseDialog.getDialog(context, "提示", "是否删除此闹铃?",
                        "确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // data is the manager's own list: removeAlarm takes the alarm out of it.
                                AlarmGetonService.getAlarmManager(context).removeAlarm(data.get(position));
                                // After the last alarm is removed, the adapter's context is cast
                                // to BusWaitAlarmGetOnActivity, so this path requires the adapter
                                // to be built with that activity.
                                if (data.size() < 1) {
                                    ((BusWaitAlarmGetOnActivity) context).updateUI();
                                }
                                notifyDataSetChanged();
                            }
                        }, "取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });

                dialog.show();
                NBSEventTraceEngine.onClickEventExit();
            }
        });

        return view;
    }

    /**
     * Shared by every row's time dialog; each is true once its picker has reported a selection
     * since the dialog opened.
     */
    Boolean startHourScroll = false, startMinuteScroll = false, endHourScroll = false, endMinuteScroll = false;

    /**
     * Caches the row's child views in the view tag so recycled rows skip findViewById.
     */
    class ViewHolder {
        TextView tvOption;
        TextView tv_distance;
        CheckBox btnSwitch;
        LinearLayout tv_stationcount_select_layout;
        TextView tv_stationcount_select;
        LinearLayout tv_time_select_layout;
        TextView tv_time_select;
        TextView tv_delete;
    }

}
