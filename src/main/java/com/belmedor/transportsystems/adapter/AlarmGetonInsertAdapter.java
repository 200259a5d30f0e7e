/*
 * Lists candidate stations by name. On a tap, it adds that row's AlarmGetonInfo as a boarding
 * alarm (from 0) or an alighting alarm (from 1) through the matching service. Before adding, it
 * queries the xUtils database for the current user's alarms. It refuses when five alarms of that
 * kind already exist, or when the station is already stored for that kind. After an add it asks
 * the matching alarm activity, if found, to refresh, and finishes the host activity 100 ms later.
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

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.belmedor.transportsystems.R;
import com.belmedor.transportsystems.activity.BusWaitAlarmGetOffActivity;
import com.belmedor.transportsystems.activity.BusWaitAlarmGetOnActivity;
import com.belmedor.transportsystems.base.BaseApplication;
import com.belmedor.transportsystems.bean.AlarmGetonInfo;
import com.belmedor.transportsystems.service.AlarmGetoffService;
import com.belmedor.transportsystems.service.AlarmGetonService;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.xutils.ex.DbException;

public class AlarmGetonInsertAdapter extends BaseAdapter {

    LayoutInflater inflater;
    private ArrayList<AlarmGetonInfo> list;
    Activity context;
    /* 0 添加上车闹铃, 1 添加下车闹铃 */
    private int from;

    public AlarmGetonInsertAdapter(ArrayList<AlarmGetonInfo> alarmInfos,
                                   Activity context, int from) {
        this.context = context;
        setList(alarmInfos);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.from = from;
    }

    /**
     * A null input becomes an empty list so getCount and getItem work without null checks.
     */
    private void setList(ArrayList<AlarmGetonInfo> list) {
        if (list != null) {
            this.list = list;
        } else {
            this.list = new ArrayList<AlarmGetonInfo>();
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
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder holder;
        if (view == null) {
            view = inflater.inflate(R.layout.activity_rail_transit_search_station_item, null);
            holder = new ViewHolder();
            holder.tvTitle = (TextView) view.findViewById(R.id.stationName);
            Drawable drawableicon = view.getResources().getDrawable(R.drawable.icon_hisstation);
            // setCompoundDrawables draws the drawable with the bounds it already has, so bounds
            // are set to its intrinsic minimum size first. The icon is set only on newly inflated
            // views, since recycled views keep it.
            drawableicon.setBounds(0, 0, drawableicon.getMinimumWidth(), drawableicon.getMinimumHeight());
            holder.tvTitle.setCompoundDrawables(drawableicon, null, null, null);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.tvTitle.setText(list.get(position).getStationName());
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                if (from == 0) {
                    AlarmGetonInfo alarmInfo = list.get(position);
                    // getLength counts every stored alarm of this kind for the user, so a sixth
                    // add is refused whatever the station.
                    if (getLength(0) >= 5) {
                        Toast.makeText(context, "最多只能添加5个", Toast.LENGTH_SHORT)
                                .show();
                        NBSEventTraceEngine.onClickEventExit();
                        return;
                    } else {
                        // A duplicate add is refused before the manager is called, so the database
                        // keeps one alarm per station and kind.
                        if (isSave(alarmInfo, 0)) {
                            Toast.makeText(context, "此站点已添加", Toast.LENGTH_SHORT).show();
                            NBSEventTraceEngine.onClickEventExit();
                            return;
                        }
                        AlarmGetonService.getAlarmManager(context).addNewAlarm(alarmInfo);
                        BusWaitAlarmGetOnActivity collectActivity = (BusWaitAlarmGetOnActivity) BaseApplication.getActivity(BusWaitAlarmGetOnActivity.class);
                        if (collectActivity != null) {
                            collectActivity.updateUI();
                        }
                        Toast.makeText(context, "添加闹铃成功", Toast.LENGTH_SHORT)
                                .show();

                    }
                } else if (1 == from) {
                    AlarmGetonInfo alarmInfo = list.get(position);
                    if (getLength(1) >= 5) {
                        Toast.makeText(context, "最多只能添加5个", Toast.LENGTH_SHORT)
                                .show();
                        NBSEventTraceEngine.onClickEventExit();
                        return;
                    } else {
                        if (isSave(alarmInfo, 1)) {
                            Toast.makeText(context, "此站点已添加", Toast.LENGTH_SHORT).show();
                            NBSEventTraceEngine.onClickEventExit();
                            return;
                        }
                        AlarmGetoffService.getAlarmManager(context).addNewAlarm(alarmInfo);
                        BusWaitAlarmGetOffActivity getoffActivity = (BusWaitAlarmGetOffActivity) BaseApplication.getActivity(BusWaitAlarmGetOffActivity.class);
                        if (getoffActivity != null) {
                            getoffActivity.updateUI();
                        }
                        Toast.makeText(context, "添加闹铃成功", Toast.LENGTH_SHORT)
                                .show();
                    }
                }
                // Reached after a successful add, or when from is neither 0 nor 1; the early
                // returns above keep the activity open so the user can pick another station.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        context.finish();
                    }
                }, 100);
                NBSEventTraceEngine.onClickEventExit();
            }

            private boolean isSaved(AlarmGetonInfo alarmInfo) {
                AlarmGetonInfo aa = null;
                try {
                    aa = BaseApplication.db.findById(AlarmGetonInfo.class,
                            alarmInfo.getStationId());
                } catch (DbException e) {
                    e.printStackTrace();
                }
                if (aa != null
                        && aa.getLineName()
                        .replace("路", "")
                        .equals(alarmInfo.getLineName().replace(
                                "路", ""))) {
                    return true;
                }
                return false;
            }

            // A stored row matches when its id equals the candidate's station id plus "_" plus the
            // kind and its kind flag equals isOnOrOff, e.g. id "S1" with kind 0 matches a stored
            // "S1_0" whose flag is 0. Any DbException is printed and the station counts as not
            // saved.
            private boolean isSave(AlarmGetonInfo alarmInfo, int isOnOrOff) {
                try {
                    List<AlarmGetonInfo> listInfo = BaseApplication.db.selector(AlarmGetonInfo.class).where("userID", "=", BaseApplication.mUserModel.getUserId()).findAll();
                    if (listInfo != null && listInfo.size() > 0) {
                        Iterator<AlarmGetonInfo> iterator = listInfo.iterator();
                        while (iterator.hasNext()) {
                            AlarmGetonInfo model = iterator.next();
                            if (model.getStationId().equals(alarmInfo.getStationId() + "_" + isOnOrOff) && model.getIsGetonorGetoff().intValue() == isOnOrOff) {
                                return true;
                            }
                        }
                    }
                } catch (DbException e) {
                    e.printStackTrace();
                }
                return false;
            }

            private Integer getLength(int isOnOrOf) {
                int length = 0;
                try {
                    // Loads all of the current user's alarms of both kinds and counts those whose
                    // kind flag equals isOnOrOf; a DbException is printed and yields the count
                    // reached so far.
                    List<AlarmGetonInfo> listInfo = BaseApplication.db.selector(AlarmGetonInfo.class).where("userID", "=", BaseApplication.mUserModel.getUserId()).findAll();
                    if (listInfo != null) {
                        if (listInfo.size() > 0)
                            for (AlarmGetonInfo model : listInfo) {
                                if (model.getIsGetonorGetoff().intValue() == isOnOrOf) {
                                    length++;
                                }
                            }
                    }
                } catch (DbException e) {
                    e.printStackTrace();
                }
                return length;
            }
        });
        return view;
    }

    /**
     * Holds the station-name TextView so recycled rows skip findViewById and keep the icon already
     * set.
     */
    class ViewHolder {
        TextView tvTitle;
    }

}
