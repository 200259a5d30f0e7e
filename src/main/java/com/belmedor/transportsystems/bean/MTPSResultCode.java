package com.belmedor.transportsystems.bean;

/**
 * 平台接口的结果码
 */
public class MTPSResultCode {
    /** 未登录或登录已失效 */
    public static final String NO_LOGIN = "NO_LOGIN";
}
