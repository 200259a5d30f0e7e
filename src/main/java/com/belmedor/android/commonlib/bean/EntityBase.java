/*
 * Empty serializable base class whose serialization version identifier is fixed at 1.
 */
package com.belmedor.android.commonlib.bean;

import java.io.Serializable;

/**
 * 实体基类
 */
public class EntityBase implements Serializable {
	private static final long serialVersionUID = 1L;
}
