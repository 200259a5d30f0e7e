/*
 * Describes one detour: the line, the direction, a text describing the detoured path, and the
 * start and end label numbers that bound it. There is no logic, only accessors.
 */
package com.belmedor.transportsystems.info;

/**
 * @类名: RaoXing
 * @描述:  绕行信息
 */
public class RaoXing {
	/**
	 * Field names use underscore form, and these names are what any field-name-based mapping sees,
	 * so renaming them changes that mapping.
	 */
	private String line_no;
	private Integer is_up_down;
	/**
	 * The detoured path is held as a single string; nothing here parses it.
	 */
	private String off_line_string;
	/**
	 * The start and end label numbers are Integer wrappers, null until set, and nothing here
	 * checks that start comes before end.
	 */
	private Integer start_label_no;
	private Integer end_label_no;

	public String getLine_no() {
		return line_no;
	}
	public void setLine_no(String line_no) {
		this.line_no = line_no;
	}
	public Integer getIs_up_down() {
		return is_up_down;
	}
	public void setIs_up_down(Integer is_up_down) {
		this.is_up_down = is_up_down;
	}
	public String getOff_line_string() {
		return off_line_string;
	}
	public void setOff_line_string(String off_line_string) {
		this.off_line_string = off_line_string;
	}
	public Integer getStart_label_no() {
		return start_label_no;
	}
	public void setStart_label_no(Integer start_label_no) {
		this.start_label_no = start_label_no;
	}
	public Integer getEnd_label_no() {
		return end_label_no;
	}
	public void setEnd_label_no(Integer end_label_no) {
		this.end_label_no = end_label_no;
	}

	
}
