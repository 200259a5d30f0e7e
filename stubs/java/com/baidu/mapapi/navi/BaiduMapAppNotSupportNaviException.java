/* Stand-in for Baidu map SDK v2's BaiduMapAppNotSupportNaviException: no Baidu Map app to navigate with. */
package com.baidu.mapapi.navi;

public class BaiduMapAppNotSupportNaviException extends RuntimeException {

    public BaiduMapAppNotSupportNaviException(String message) {
        super(message);
    }
}
