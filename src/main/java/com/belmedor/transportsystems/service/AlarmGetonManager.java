/*
 * Keeps the current user's get-on alarms (flag 0). For each alarm that is switched on, it asks a
 * bus-arrival service whether the bus is coming, while the current clock time is inside the
 * alarm's start–end window. Outside the window, a Myhandler message just waits another
 * intervalTime. Inside it, the message posts the line name, direction, station number and station
 * count. A reply of "1" raises a notification and pauses the alarm; any other reply, or a network
 * failure, schedules the next check. Pausing or removing an alarm bumps its handler's generation,
 * so replies to requests already in flight are dropped.
 */
package com.belmedor.transportsystems.service;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.belmedor.transportsystems.activity.BusWaitAlarmGetOnActivity;
import com.belmedor.transportsystems.base.BaseApplication;
import com.belmedor.transportsystems.bean.AlarmGetonInfo;
import com.belmedor.transportsystems.util.HttpUtils;
import com.belmedor.transportsystems.util.NotificationUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

import org.xutils.ex.DbException;

public class AlarmGetonManager {

    private Context mContext;
    /**
     * Delay between checks in milliseconds, so 15 s.
     */
    private int intervalTime = 15000;
    private List<AlarmGetonInfo> alarmAllInfoList = new ArrayList<AlarmGetonInfo>();
    /**
     * Only the flag-0 alarms; the position-based methods index into this list.
     */
    private List<AlarmGetonInfo> alarmGetonList = new ArrayList<AlarmGetonInfo>();

    public AlarmGetonManager(Context mContext) {
        this.mContext = mContext;
        try {
            // An empty user id, a failed query or a null result all end in an empty list.
            if (TextUtils.isEmpty(BaseApplication.mUserModel.getUserId())) {
                alarmAllInfoList = null;
            } else {
                alarmAllInfoList = BaseApplication.db.selector(AlarmGetonInfo.class).where("userID", "=", BaseApplication.mUserModel.getUserId()).findAll();
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        if (alarmAllInfoList == null) {
            alarmAllInfoList = new ArrayList<AlarmGetonInfo>();
        }
        for (AlarmGetonInfo info : alarmAllInfoList) {
            // Flag 1 entries are get-off alarms and are left to AlarmGetoffManager.
            if (0 == info.getIsGetonorGetoff()) {
                info.setHandler(new Myhandler(info));
                alarmGetonList.add(info);
            }
        }
    }

    public int getAlarmGetonInfoListCount() {
        return alarmGetonList.size();
    }

    public List<AlarmGetonInfo> getAlarmGetonInfos() {
        return alarmGetonList;
    }

    public AlarmGetonInfo getAlarmGetonInfo(int position) {
        return alarmGetonList.get(position);
    }

    public void addNewAlarm(AlarmGetonInfo alarmGetonInfo) {
        Myhandler myhandler = new Myhandler(alarmGetonInfo);
        alarmGetonInfo.setHandler(myhandler);
        // The "_0" suffix keeps this alarm's id apart from a get-off alarm at the same station,
        // which uses "_1".
        alarmGetonInfo.setStationId(alarmGetonInfo.getStationId() + "_0");
        alarmAllInfoList.add(alarmGetonInfo);
        alarmGetonList.add(alarmGetonInfo);
        try {
            BaseApplication.db.save(alarmGetonInfo);
        } catch (DbException e) {
            e.printStackTrace();
        }
        // The first check runs right away instead of after intervalTime.
        myhandler.sendEmptyMessage(0);
    }

    /**
     * 重新开启上车闹钟
     */
    public void resumeAlarm(int position) {
        AlarmGetonInfo alarmGetonInfo = alarmGetonList.get(position);
        resumeAlarm(alarmGetonInfo);
    }

    /**
     * 重新开启上车闹钟
     */
    public void resumeAlarm(AlarmGetonInfo alarmGetonInfo) {
        alarmGetonInfo.setAlarmSwitch(true);
        Myhandler myhandler = (Myhandler) alarmGetonInfo.getHandler();
        try {
            BaseApplication.db.update(alarmGetonInfo);
        } catch (DbException e) {
            e.printStackTrace();
        }
        // Clearing queued messages first keeps a single chain of checks for this alarm.
        myhandler.removeMessages(0);
        myhandler.sendEmptyMessage(0);
    }

    /**
     * 移除上车闹钟
     */
    public void removeAlarm(int position) {
        AlarmGetonInfo alarmGetonInfo = alarmGetonList.get(position);
        removeAlarm(alarmGetonInfo);
    }

    /**
     * 移除上车闹钟
     */
    public void removeAlarm(AlarmGetonInfo alarmGetonInfo) {
        // Cancels the queued check, and the generation bump makes a reply still in flight return
        // early. Without the bump, a late reply could notify or reschedule a removed alarm.
        alarmGetonInfo.getHandler().removeMessages(0);
        ((Myhandler) alarmGetonInfo.getHandler()).generation++;
        // Dropped only from alarmGetonList; alarmAllInfoList still holds it.
        alarmGetonList.remove(alarmGetonInfo);
        try {
            BaseApplication.db.delete(alarmGetonInfo);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 暂停上车闹钟
     */
    public void stopAlarm(int position) {
        AlarmGetonInfo alarmGetonInfo = alarmGetonList.get(position);
        stopAlarm(alarmGetonInfo);
    }

    /**
     * 暂停上车闹钟
     */
    public void stopAlarm(AlarmGetonInfo alarmGetonInfo) {
        // Same cancel-and-bump as removeAlarm, so a reply arriving after the pause can neither
        // notify nor restart polling.
        alarmGetonInfo.getHandler().removeMessages(0);
        ((Myhandler) alarmGetonInfo.getHandler()).generation++;
        alarmGetonInfo.setAlarmSwitch(false);
        try {
            BaseApplication.db.update(alarmGetonInfo);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 暂停所有上车闹钟
     */
    public void stopAllAlarm() {
        for (AlarmGetonInfo info : alarmGetonList) {
            info.getHandler().removeMessages(0);
        }
        // After this the list is null: openAlarms returns early, while the other list methods and
        // addNewAlarm need a new manager.
        alarmGetonList = null;
    }

    /**
     * 启动上车闹钟
     */
    public void openAlarms() {
        if (alarmGetonList == null || alarmGetonList.size() < 1) {
            return;
        }
        for (AlarmGetonInfo info : alarmGetonList) {
            // Alarms that are switched off stay idle until resumeAlarm.
            if (info.getAlarmSwitch()) {
                info.getHandler().sendEmptyMessage(0);
            }
        }
    }

    /**
     * One handler per alarm, built with the no-argument Handler constructor, so it runs on the
     * creating thread's looper.
     */
    public class Myhandler extends Handler {
        private AlarmGetonInfo alarmGetonInfo;
        // Bumped when the alarm is paused or removed; replies to older requests are ignored.
        private int generation;

        private Myhandler(AlarmGetonInfo alarmGetonInfo) {
            this.alarmGetonInfo = alarmGetonInfo;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 获得当前时间和定的起始时间比较
            SimpleDateFormat f = new SimpleDateFormat("HH:mm");
            String nowtime = f.format(new Date());
            int result = nowtime.compareTo(alarmGetonInfo.getStartTime());
            int result2 = nowtime.compareTo(alarmGetonInfo.getEndTime());

            // Both ends are inclusive. A window such as "23:00" to "01:00" never matches, because
            // no time is both at or after "23:00" and at or before "01:00".
            if (result >= 0 && result2 <= 0) {
                AjaxParams params = new AjaxParams();
                params.put("lineName", alarmGetonInfo.getLineName());
                params.put("isUpDown", alarmGetonInfo.getIsUpDown() + "");
                params.put("stationNum", alarmGetonInfo.getStationNum() + "");
                params.put("len", alarmGetonInfo.getStationCount() + "");
                // Captures the generation at request time, so the callbacks can tell whether a
                // pause or removal happened while the request was in flight.
                final int gen = generation;
                // Nothing is queued until a callback runs, so at most one request per alarm is
                // outstanding.
                HttpUtils.getSington(mContext).post("https://bus.example/WifiBusInterface/transfer/bus!getBusCome.action", params, new HttpUtils.ResultCallBack() {

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onFailure(Throwable t, int errorNo, String strMsg) {
                        if (gen != generation) {
                            return;
                        }
                        System.out.println("上车闹铃信息:" + alarmGetonInfo.getLineName() + "上下:" + alarmGetonInfo.getIsUpDown() + "提前:"
                                + alarmGetonInfo.getStationCount() + alarmGetonInfo.getStationName() + alarmGetonInfo.getStationNum() + "网络错误:" + t);

                        // On failure the check repeats after 15 s; removing messages first avoids
                        // a duplicate chain.
                        Myhandler.this.removeMessages(0);
                        Myhandler.this.sendEmptyMessageDelayed(0, intervalTime);
                    }

                    @Override
                    public void onSuccess(Object t) {
                        if (gen != generation) {
                            return;
                        }
                        System.out.println("上车闹铃信息:" + alarmGetonInfo.getLineName() + "上下:" + alarmGetonInfo.getIsUpDown()
                                + "提前:" + alarmGetonInfo.getStationCount() + alarmGetonInfo.getStationName()
                                + alarmGetonInfo.getStationNum() + "结果:" + t.toString());

                        // Only the exact reply "1" counts as arrival.
                        if ("1".equals(t.toString())) {
                            NotificationUtil.addNotificaction(mContext, "上车提醒", alarmGetonInfo.getStationName() + "车到了");
                            // stopAlarm also bumps the generation and turns the switch off, so
                            // polling ends here.
                            stopAlarm(alarmGetonInfo);// 暂停提醒
                            BusWaitAlarmGetOnActivity collectActivity = (BusWaitAlarmGetOnActivity) BaseApplication.getActivity(BusWaitAlarmGetOnActivity.class);
                            if (collectActivity != null) {// 判断上车提醒页面是否存活
                                collectActivity.updateUI();
                            }

                        } else {
                            Myhandler.this.removeMessages(0);
                            Myhandler.this.sendEmptyMessageDelayed(0, intervalTime);
                        }
                    }


                });

            } else {
                System.out.println("上车闹铃信息:" + alarmGetonInfo.getLineName() + "上下:" + alarmGetonInfo.getIsUpDown()
                        + "提前:" + alarmGetonInfo.getStationCount() + alarmGetonInfo.getStationName()
                        + alarmGetonInfo.getStationNum() + "未到指定时间区间");
                // Outside the window no request is made; the alarm simply checks the time again in
                // 15 s.
                sendEmptyMessageDelayed(0, intervalTime);
            }
        }

    }

}
