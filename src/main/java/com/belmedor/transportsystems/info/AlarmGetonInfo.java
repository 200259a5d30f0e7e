/*
 * Holds one arrival alarm for a station on a line: its time window, on/off flag, direction and
 * station position, plus a Handler kept only in memory. The xUtils database annotations make
 * stationId the stored key and leave the Handler out of storage. All other members are plain
 * getters and setters with no checks.
 */
package com.belmedor.transportsystems.info;

import android.os.Handler;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Transient;

/**
 * @类名: AlarmGetonInfo
 * @描述: 到站提醒信息
 */
public class AlarmGetonInfo {
    private String startTime;
    private String endTime;
    private String lineName;
    @Transient
    private Handler handler;
    /**
     * A Boolean wrapper, so besides true and false it can be null when never set; unboxing a null
     * here into a boolean throws a NullPointerException.
     */
    private Boolean alarmSwitch;
    /**
     * The primary key column is named "stationId", so stored alarms are keyed by station and a
     * second alarm with the same stationId clashes with the first.
     */
    @Id(column = "stationId")
    private String stationId;
    private String stationName;
    /**
     * Integer wrappers here and below stay null until set, unlike int fields, which default to 0.
     */
    private Integer stationCount;
    private Integer stationNum;
    private Integer isUpDown;
    private String orientationInfo;

    public String getStationName() {
        return stationName;
    }

    public void setStationName(String stationName) {
        this.stationName = stationName;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getLineName() {
        return lineName;
    }

    public void setLineName(String lineName) {
        this.lineName = lineName;
    }

    public Handler getHandler() {
        return handler;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public Boolean getAlarmSwitch() {
        return alarmSwitch;
    }

    public void setAlarmSwitch(Boolean alarmSwitch) {
        this.alarmSwitch = alarmSwitch;
    }

    public String getStationId() {
        return stationId;
    }

    public void setStationId(String stationId) {
        this.stationId = stationId;
    }

    public Integer getStationCount() {
        return stationCount;
    }

    public void setStationCount(Integer stationCount) {
        this.stationCount = stationCount;
    }

    public Integer getStationNum() {
        return stationNum;
    }

    public void setStationNum(Integer stationNum) {
        this.stationNum = stationNum;
    }

    public Integer getIsUpDown() {
        return isUpDown;
    }

    public void setIsUpDown(Integer isUpDown) {
        this.isUpDown = isUpDown;
    }

    public String getOrientationInfo() {
        return orientationInfo;
    }

    public void setOrientationInfo(String orientationInfo) {
        this.orientationInfo = orientationInfo;
    }

}
