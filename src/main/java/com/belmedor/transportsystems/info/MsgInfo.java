package com.belmedor.transportsystems.info;

import com.lidroid.xutils.db.annotation.Id;

/**
 * 收藏的资讯: one row per article (its server id), with the news kind (1 交通资讯, 2 出行资讯) and
 * the title shown when it was starred.
 */
public class MsgInfo {
	@Id
	private String id;
	private int type;
	private String title;

	public void setId(String id) {
		this.id = id;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
