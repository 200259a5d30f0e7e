/*
 * A received push message stored as one row of the JpushInfo table through xUtils' database
 * annotations; its date, title, alert and extra JSON are all kept as plain strings set by the
 * caller.
 */
package com.belmedor.transportsystems.bean;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 收到的一条推送消息
 */
@Table(name = "JpushInfo")
public class JpushInfo {
    /**
     * autoGen makes the database assign this key when a row is inserted, so callers leave it
     * unset.
     */
    @Column(name = "id", isId = true, autoGen = true)
    private int id;
    /** 收到的日期 */
    @Column(name = "date")
    private String date;
    @Column(name = "title")
    private String title;
    /** 消息内容 */
    @Column(name = "alert")
    private String alert;
    /** 附加字段（JSON） */
    @Column(name = "extra")
    private String extra;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAlert() {
        return alert;
    }

    public void setAlert(String alert) {
        this.alert = alert;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
