/*
 * Keeps the current user's get-off alarms and checks each one repeatedly until the rider is close
 * enough to the chosen station. The constructor loads the user's stored alarms, keeps those whose
 * flag is 1 and gives each its own Myhandler. Each handler message reads the app's latest location
 * and measures the distance to the station. It then either schedules itself again after
 * intervalTime, or posts a notification and pauses the alarm. Switch states and distances are
 * written to the xUtils database, and an open BusWaitAlarmGetOffActivity is asked to refresh. The
 * fields distance and distanceOwner are shared by all handlers, so they hold only the most recent
 * measurement.
 */
package com.belmedor.transportsystems.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.baidu.mapapi.model.LatLng;
import com.belmedor.transportsystems.activity.BusWaitAlarmGetOffActivity;
import com.belmedor.transportsystems.activity.LocationActivity;
import com.belmedor.transportsystems.base.BaseApplication;
import com.belmedor.transportsystems.bean.AlarmGetonInfo;
import com.belmedor.transportsystems.utils.BaiduMapUtils;
import com.belmedor.transportsystems.utils.DataUtil;
import com.belmedor.transportsystems.util.NotificationUtil;

import java.util.ArrayList;
import java.util.List;

import org.xutils.ex.DbException;

public class AlarmGetoffManager {

    /**
     * Every stored alarm of the user, of both kinds; findStoredInfo reloads it from the database
     * on each call.
     */
    public List<AlarmGetonInfo> alarmAllInfoList = new ArrayList<AlarmGetonInfo>();
    private Context mContext;
    /**
     * Only the flag-1 alarms; the position-based methods index into this list.
     */
    public List<AlarmGetonInfo> alarmGetoffList = new ArrayList<AlarmGetonInfo>();
    /**
     * Delay between checks in milliseconds, so 15 s.
     */
    private int intervalTime = 15000;
    private double currentlng;
    private double currentlat;
    /**
     * Last rounded distance: the raw getDistance result divided by 1000 and kept to one decimal,
     * e.g. 1234 becomes 1.2.
     */
    private double distance;
    /**
     * The alarm whose check last set distance.
     */
    private AlarmGetonInfo distanceOwner;

    /**
     * Builds the handlers but queues no check; openAlarms or resumeAlarm starts them.
     */
    public AlarmGetoffManager(Context mContext) {
        this.mContext = mContext;
        try {
            // With an empty user id, or when the query throws, the list stays empty.
            if (!TextUtils.isEmpty(BaseApplication.mUserModel.getUserId())) {
                alarmAllInfoList = BaseApplication.db.selector(AlarmGetonInfo.class).where("userID", "=", BaseApplication.mUserModel.getUserId()).findAll();
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        // A null query result is replaced, so the loop below and later adds always have a list.
        if (alarmAllInfoList == null) {
            alarmAllInfoList = new ArrayList<AlarmGetonInfo>();
        }
        for (AlarmGetonInfo info : alarmAllInfoList) {
            // Flag 0 entries are get-on alarms and are left to AlarmGetonManager.
            if (1 == info.getIsGetonorGetoff()) {
                alarmGetoffList.add(info);
                info.setHandler(new Myhandler(info));
            }
        }
    }

    public int getAlarmGetoffInfoListCount() {
        return alarmGetoffList.size();
    }

    public List<AlarmGetonInfo> getAlarmGetoffInfos() {
        return alarmGetoffList;
    }

    /**
     * Throws for an out-of-range position, and for any position after stopAllAlarm has set the
     * list to null.
     */
    public AlarmGetonInfo getAlarmGetoffInfo(int position) {
        return alarmGetoffList.get(position);
    }

    public void addNewAlarm(AlarmGetonInfo alarmGetoffInfo) {
        Myhandler myhandler = new Myhandler(alarmGetoffInfo);
        alarmGetoffInfo.setHandler(myhandler);
        // The "_1" suffix marks a get-off alarm, and AlarmGetonManager uses "_0". This lets one
        // station hold both kinds. findStoredInfo matches on the full suffixed id.
        alarmGetoffInfo.setStationId(alarmGetoffInfo.getStationId() + "_1");

        // The alarm joins both lists before the save, so it stays in memory even when the save
        // throws.
        alarmAllInfoList.add(alarmGetoffInfo);
        alarmGetoffList.add(alarmGetoffInfo);
        try {
            BaseApplication.db.save(alarmGetoffInfo);
        } catch (DbException e) {
            e.printStackTrace();
        }
        // The first check runs as soon as the looper reaches it, not after intervalTime.
        myhandler.sendEmptyMessage(0);
    }

    /**
     * 重新开启下车闹钟
     */
    public void resumeAlarm(int position) {
        AlarmGetonInfo alarmGetoffInfo = alarmGetoffList.get(position);
        resumeAlarm(alarmGetoffInfo);
    }

    /**
     * 重新开启下车闹钟
     */
    public void resumeAlarm(AlarmGetonInfo alarmGetoffInfo) {
        // The switch is set before the update, so the stored record is enabled too.
        alarmGetoffInfo.setAlarmSwitch(true);
        Myhandler myhandler = (Myhandler) alarmGetoffInfo.getHandler();
        try {
            BaseApplication.db.update(alarmGetoffInfo);
        } catch (DbException e) {
            e.printStackTrace();
        }
        // Clearing queued messages first keeps one chain of checks per alarm; otherwise an already
        // delayed message would add a second check every interval.
        myhandler.removeMessages(0);
        myhandler.sendEmptyMessage(0);
    }

    /**
     * 移除下车闹钟
     */
    public void removeAlarm(int position) {
        AlarmGetonInfo alarmGetoffInfo = alarmGetoffList.get(position);
        removeAlarm(alarmGetoffInfo);
    }

    /**
     * 移除下车闹钟
     */
    public void removeAlarm(AlarmGetonInfo alarmGetoffInfo) {
        alarmGetoffInfo.getHandler().removeMessages(0);
        // The alarm leaves only alarmGetoffList; alarmAllInfoList keeps it until the next reload
        // in findStoredInfo.
        alarmGetoffList.remove(alarmGetoffInfo);
        try {
            BaseApplication.db.delete(alarmGetoffInfo);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 暂停下车闹钟
     */
    public void stopAlarm(int position) {
        AlarmGetonInfo alarmGetoffInfo = alarmGetoffList.get(position);
        stopAlarm(alarmGetoffInfo);
    }

    /**
     * 暂停下车闹钟
     */
    public void stopAlarm(AlarmGetonInfo alarmGetoffInfo) {
        // Cancelling the queued check stops further checks until resumeAlarm sends a new message.
        alarmGetoffInfo.getHandler().removeMessages(0);
        alarmGetoffInfo.setAlarmSwitch(false);
        // Saves the shared last distance only when it was measured for the paused alarm.
        if (distanceOwner == alarmGetoffInfo) {
            alarmGetoffInfo.setCurrentDistance(distance);
        }
        try {
            BaseApplication.db.update(alarmGetoffInfo);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 暂停所有下车闹钟
     */
    public void stopAllAlarm() {
        // Queued checks are cancelled, but switches and database rows are left unchanged.
        for (AlarmGetonInfo info : alarmGetoffList) {
            info.getHandler().removeMessages(0);
        }
        // After this the list is null: openAlarms returns early, while the other list methods and
        // addNewAlarm need a new manager.
        alarmGetoffList = null;
    }

    public void getlocation(Context mContext) {
        // mContext must be an Activity because of the cast, and the result with request code 1
        // goes to that activity's onActivityResult.
        Intent intent = new Intent(mContext, LocationActivity.class);
        ((Activity) mContext).startActivityForResult(intent, 1);
    }

    /**
     * Saves the entry while its check is cancelled, then schedules the next check after intervalTime.
     */
    public void updataInfo(AlarmGetonInfo alarmGetoffInfo) {
        Myhandler myhandler = (Myhandler) alarmGetoffInfo.getHandler();
        myhandler.removeMessages(0);
        try {
            BaseApplication.db.update(alarmGetoffInfo);
        } catch (DbException e) {
            e.printStackTrace();
        }
        // Used by the no-location branches of handleMessage, so an alarm without a fix retries
        // every 15 s.
        myhandler.sendEmptyMessageDelayed(0, intervalTime);
    }

    /**
     * 启动下车闹钟
     */
    public void openAlarms() {
        if (alarmGetoffList == null || alarmGetoffList.size() < 1) {
            return;
        }
        for (AlarmGetonInfo info : alarmGetoffList) {
            // Alarms that are switched off get no message and stay idle until resumeAlarm.
            if (info.getAlarmSwitch()) {
                info.getHandler().sendEmptyMessage(0);
            }
        }
    }

    /**
     * Reloads the user's alarms and returns the first stored get-off record whose suffixed station
     * id matches. If there is none, it returns the argument itself. With an empty user id, or on a
     * DbException, the previously held list is searched.
     */
    public AlarmGetonInfo findStoredInfo(AlarmGetonInfo alarmGetoffInfo) {
        if (!TextUtils.isEmpty(BaseApplication.mUserModel.getUserId())) {
            try {
                alarmAllInfoList = BaseApplication.db.selector(AlarmGetonInfo.class).where("userID", "=", BaseApplication.mUserModel.getUserId()).findAll();
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
        for (AlarmGetonInfo info : alarmAllInfoList) {
            if (1 == info.getIsGetonorGetoff()) {
                // Both ids carry the suffix, e.g. an alarm added for "S12" is stored as "S12_1"
                // and only matches another "S12_1".
                if (info.getStationId().equals(alarmGetoffInfo.getStationId()) ) {
                    return info;
                }
            }
        }
        return alarmGetoffInfo;
    }

    /**
     * One handler per alarm, and message 0 is the only kind it uses. It is built with the
     * no-argument Handler constructor, so it runs on the looper of the thread that created it.
     */
    public class Myhandler extends Handler {
        public AlarmGetonInfo alarmGetoffInfo;

        /**
         * Private, so only the manager creates and attaches handlers.
         */
        private Myhandler(AlarmGetonInfo alarmGetoffInfo) {
            this.alarmGetoffInfo = alarmGetoffInfo;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 获取最新位置距离
            currentlng = BaseApplication.getLatLng().longitude;
            currentlat = BaseApplication.getLatLng().latitude;
            // Both coordinates zero means there is no fix yet. The distance is stored as 9999.0
            // and updataInfo retries after intervalTime.
            if (currentlng == 0 && currentlat == 0) {
                alarmGetoffInfo.setCurrentDistance(9999.0);
                updataInfo(alarmGetoffInfo);// 修改数据库中的数据
                BusWaitAlarmGetOffActivity getoffActivity = (BusWaitAlarmGetOffActivity) BaseApplication.getActivity(BusWaitAlarmGetOffActivity.class);
                if (getoffActivity != null) {// 判断下车提醒页面是否存活
                    getoffActivity.updateUI();
                }
            } else if (113.660 == currentlng && 34.7500 == currentlat) {
                alarmGetoffInfo.setCurrentDistance(9999.0);
                updataInfo(alarmGetoffInfo);// 修改数据库中的数据
                BusWaitAlarmGetOffActivity getoffActivity = (BusWaitAlarmGetOffActivity) BaseApplication.getActivity(BusWaitAlarmGetOffActivity.class);
                if (getoffActivity != null) {// 判断下车提醒页面是否存活
                    getoffActivity.updateUI();
                }
            } else {
                // LatLng takes latitude first. The station's stored coordinates pass through
                // GPSToBaidu before being compared with the current location.
                LatLng oldLatLng = new LatLng(alarmGetoffInfo.getStationLat(), alarmGetoffInfo.getStationLng());
                LatLng gps = BaiduMapUtils.GPSToBaidu(oldLatLng);
                double stationlng = gps.longitude;
                double stationlat = gps.latitude;
                // getDistance takes longitude before latitude for both points.
                distance = DataUtil.getDistance(currentlng, currentlat, stationlng, stationlat);
                distance = Math.round(distance / 100.0) / 10.0;
                // Marks this alarm as the owner of distance, so stopAlarm only copies the value
                // into the alarm it was measured for.
                distanceOwner = alarmGetoffInfo;
                // With a threshold of 0.5 and a distance of 1.2, the check repeats in 15 s; at 0.4
                // the notification fires. A paused alarm that still receives a message only
                // reschedules and never notifies.
                if (alarmGetoffInfo.getStationDistance() < distance || (!alarmGetoffInfo.getAlarmSwitch())) {
                    removeMessages(0);
                    sendEmptyMessageDelayed(0, intervalTime);
                } else {
                    NotificationUtil.addNotificaction(mContext, "下车提醒", alarmGetoffInfo.getStationName()+"到了");
                    // Because distanceOwner is this alarm, stopAlarm also saves this distance
                    // along with the switch turned off.
                    stopAlarm(alarmGetoffInfo);// 暂停提醒
                    BusWaitAlarmGetOffActivity getoffActivity = (BusWaitAlarmGetOffActivity) BaseApplication.getActivity(BusWaitAlarmGetOffActivity.class);
                    if (getoffActivity != null) {// 判断下车提醒页面是否存活
                        getoffActivity.updateUI();
                    }
                }
                // Runs in both branches: the new distance is saved on the record found by findStoredInfo
                // and shown on this alarm.
                AlarmGetonInfo newAlarmGetoffInfo = findStoredInfo(alarmGetoffInfo);
                newAlarmGetoffInfo.setCurrentDistance(distance);
                alarmGetoffInfo.setCurrentDistance(distance);
                // 把距离存到数据库中
                try {
                    // When findStoredInfo found no match, this updates the live alarm object
                    // itself.
                    BaseApplication.db.update(newAlarmGetoffInfo);
                } catch (DbException e) {
                    e.printStackTrace();
                }
                // Runs in both branches, so after a notification the activity is refreshed twice.
                BusWaitAlarmGetOffActivity getoffActivity = (BusWaitAlarmGetOffActivity) BaseApplication.getActivity(BusWaitAlarmGetOffActivity.class);
                if (getoffActivity != null) {// 判断下车提醒页面是否存活
                    getoffActivity.updateUI();
                }
            }
        }
    }


}
