/*
 * Search-history record tagging each stored text with a class label.
 */
package com.belmedor.transportsystems.info;

/**
 * 搜索历史
 */
public class QueryHistoryEntity {
	public int id;
	public String className;//类标签
	public String content;//历史内容
	
	/**
	 * Leaves id at 0, so the record has no assigned id until one is set.
	 */
	public QueryHistoryEntity(String className, String content) {
		super();
		this.className = className;
		this.content = content;
	}

	/**
	 * Leaves every field at its default: id 0, strings null.
	 */
	public QueryHistoryEntity() {
		super();
	}
	
	
}
