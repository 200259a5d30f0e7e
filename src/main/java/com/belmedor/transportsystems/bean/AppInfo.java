package com.belmedor.transportsystems.bean;

/**
 * 平台发布的应用
 */
public class AppInfo {
}
