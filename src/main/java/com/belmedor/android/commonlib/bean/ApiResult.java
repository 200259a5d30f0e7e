/*
 * Holds a result code string and exposes it through a read-only getter.
 */
package com.belmedor.android.commonlib.bean;

/**
 * 接口返回结果：结果码与数据
 */
public class ApiResult<T> {
    private String resultCode;

    public String getResultCode() {
        return resultCode;
    }
}
