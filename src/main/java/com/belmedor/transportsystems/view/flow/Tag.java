/*
 * Holds a serializable tag made of a string identifier, a title, a checked flag and three integer
 * resource ids for a background and left and right drawables. Integer ids are turned into strings
 * on the way in and parsed back in getId, so both id forms share the one id field.
 */
package com.belmedor.transportsystems.view.flow;

import java.io.Serializable;

public class Tag implements Serializable {
	private static final long serialVersionUID = 2684657309332033242L;
	private String id;
	private String title;
	private boolean isChecked;
	private int backgroundResId;
	private int leftDrawableResId;
	private int rightDrawableResId;

	public Tag() {
	}

	public Tag(int tagId, String tagTitle) {
		this.id = String.valueOf(tagId);
		this.title = tagTitle;
	}

	public int getBackgroundResId() {
		return backgroundResId;
	}

	/**
	 * Parses the stored string, so it throws NumberFormatException when the id is still null after
	 * the no-argument constructor or was given a non-numeric value through setId(String).
	 */
	public int getId() {
		return Integer.parseInt(id);
	}

	public String getStringId() {
		return id;
	}

	public int getLeftDrawableResId() {
		return leftDrawableResId;
	}

	public int getRightDrawableResId() {
		return rightDrawableResId;
	}

	public String getTitle() {
		return this.title;
	}

	public boolean isChecked() {
		return this.isChecked;
	}

	public void setBackgroundResId(int resId) {
		this.backgroundResId = resId;
	}

	public void setChecked(boolean checked) {
		this.isChecked = checked;
	}

	public void setId(int tagId) {
		this.id = String.valueOf(tagId);
	}

	public void setId(String stringId) {
		this.id = stringId;
	}

	public void setLeftDrawableResId(int resId) {
		this.leftDrawableResId = resId;
	}

	public void setRightDrawableResId(int resId) {
		this.rightDrawableResId = resId;
	}

	public void setTitle(String tagTitle) {
		this.title = tagTitle;
	}

}
