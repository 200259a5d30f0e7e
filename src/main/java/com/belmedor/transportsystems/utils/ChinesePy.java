/*
 * Turns Chinese text into pinyin initials by encoding each character in GB2312 and looking up
 * which initial's range its section-position code falls into.
 */
package com.belmedor.transportsystems.utils;

import java.nio.charset.Charset;

/**
 * 汉字拼音首字母（GB2312 一级汉字按拼音排序，按区位码查表）
 */
public class ChinesePy {

	private static final Charset GB2312 = Charset.forName("GB2312");
	/** 各声母第一个汉字的区位码 */
	private static final int[] SEC_POS = { 1601, 1637, 1833, 2078, 2274, 2302, 2433, 2594,
			2787, 3106, 3212, 3472, 3635, 3722, 3730, 3858, 4027, 4086, 4390, 4558, 4684,
			4925, 5249, 5590 };
	private static final char[] LETTERS = { 'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'j',
			'k', 'l', 'm', 'n', 'o', 'p', 'q', 'r', 's', 't', 'w', 'x', 'y', 'z' };

	/**
	 * 每个字的首字母，如 紫荆山 → zjs；字母、数字原样（小写），其他字符略去
	 */
	public String getAllFirstLetter(String text) {
		StringBuilder sb = new StringBuilder();
		if (text == null) {
			return "";
		}
		for (int i = 0; i < text.length(); i++) {
			char c = firstLetter(text.charAt(i));
			if (c != 0) {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * 第一个字的首字母
	 */
	public String getFirstLetter(String text) {
		String all = getAllFirstLetter(text);
		return all.length() == 0 ? "" : all.substring(0, 1);
	}

	private char firstLetter(char ch) {
		// ASCII letters and digits are kept and lower-cased; other ASCII is dropped.
		if (ch < 128) {
			return Character.isLetterOrDigit(ch) ? Character.toLowerCase(ch) : 0;
		}
		// Characters outside GB2312 encode to a single replacement byte, so the length check drops
		// them.
		byte[] b = String.valueOf(ch).getBytes(GB2312);
		if (b.length != 2) {
			return 0;
		}
		// Subtracting 160 from each byte gives section and position; bytes 176 and 161 give
		// 16*100+1 = 1601.
		int code = ((b[0] & 0xff) - 160) * 100 + ((b[1] & 0xff) - 160);
		// Codes below the first entry or at or past the last one have no initial and are dropped.
		if (code < SEC_POS[0] || code >= SEC_POS[SEC_POS.length - 1]) {
			return 0;
		}
		// LETTERS[i] covers the codes from SEC_POS[i] up to SEC_POS[i+1].
		for (int i = 0; i < LETTERS.length; i++) {
			if (code < SEC_POS[i + 1]) {
				return LETTERS[i];
			}
		}
		return 0;
	}
}
