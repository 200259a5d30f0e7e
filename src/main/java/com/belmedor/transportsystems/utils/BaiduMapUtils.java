package com.belmedor.transportsystems.utils;

/**
 * 百度地图工具（坐标转换、导航）；各部分加入自己用到的方法
 */
public class BaiduMapUtils {
}
