/*
 * Latest-version record from the server, read only through getters.
 */
package com.belmedor.transportsystems.info;

/**
 * 服务器上最新版本的信息（版本号、更新说明、下载地址）
 */
public class UpdateInfo {
	private String version;
	private String description;
	private String link;

	public String getVersion() {
		return version;
	}

	public String getDescription() {
		return description;
	}

	public String getLink() {
		return link;
	}
}
