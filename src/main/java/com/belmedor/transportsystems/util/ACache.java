/*
 * Singleton file cache under the app cache dir. put writes one file per key: the first line is the
 * absolute expiry time in milliseconds and the rest is the value. getAsString reads the whole
 * file, compares that expiry with the clock, and deletes the file once it has expired.
 */
package com.belmedor.transportsystems.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;

/**
 * 文件缓存：每个键一个文件，到期后读不到
 */
public class ACache {
	private static final Charset UTF8 = Charset.forName("UTF-8");
	private static ACache instance;
	private File dir;

	private ACache(File dir) {
		this.dir = dir;
		dir.mkdirs();
	}

	/**
	 * synchronized so concurrent first calls create a single instance.
	 */
	public static synchronized ACache get(Context context) {
		if (instance == null) {
			instance = new ACache(new File(context.getCacheDir(), "ACache"));
		}
		return instance;
	}

	/**
	 * 保存字符串
	 * @param saveTime 有效时间（秒）
	 */
	public void put(String key, String value, int saveTime) {
		// Seconds are converted to milliseconds in long arithmetic, so saveTime 3600 gives now +
		// 3,600,000 without int overflow.
		long expiry = System.currentTimeMillis() + saveTime * 1000L;
		try {
			FileOutputStream out = new FileOutputStream(file(key));
			try {
				out.write((expiry + "\n" + value).getBytes(UTF8));
			} finally {
				out.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 读取字符串，没有或已过期时返回 null
	 */
	public String getAsString(String key) {
		File file = file(key);
		if (!file.exists()) {
			return null;
		}
		try {
			byte[] data = new byte[(int) file.length()];
			FileInputStream in = new FileInputStream(file);
			try {
				int read = 0;
				// One read may return fewer bytes, so the loop continues until the buffer is full.
				while (read < data.length) {
					read += in.read(data, read, data.length - read);
				}
			} finally {
				in.close();
			}
			String text = new String(data, UTF8);
			// Only the first newline separates the header, so the value may contain newlines of
			// its own.
			int line = text.indexOf('\n');
			if (System.currentTimeMillis() > Long.parseLong(text.substring(0, line))) {
				file.delete();
				return null;
			}
			return text.substring(line + 1);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	private File file(String key) {
		// The file name is the key's hashCode in decimal, so a negative hash gives a name starting
		// with '-'.
		return new File(dir, String.valueOf(key.hashCode()));
	}
}
