/*
 * Holds a status code, a message and a typed payload, filled only through its setters.
 */
package com.belmedor.transportsystems.bean;

/**
 * 回调给网页的结果：状态码、说明与数据
 */
public class JSResult<T> {
    private int resultCode;
    private String msg;
    private T data;

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setData(T data) {
        this.data = data;
    }
}
