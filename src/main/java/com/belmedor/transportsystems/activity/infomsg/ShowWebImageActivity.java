/*
 * Pages through images in a ViewPager of zoomable PhotoViews, starting at the "position" extra and
 * showing "n/total" in a label. Each page's bitmap is fetched on a single background thread from
 * the app's assets or a URL. If that fails, the bundled no_image.png is used, and the result is
 * set on the UI thread. The loader is shut down in onDestroy, and pages created after that stay
 * empty.
 */
package com.belmedor.transportsystems.activity.infomsg;

import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belmedor.transportsystems.R;
import com.belmedor.transportsystems.base.BaseActivity;
import com.belmedor.transportsystems.view.photoview.PhotoView;

/**
 * 网页图片浏览：image_urls（逗号分隔的图片地址）从第 position 张开始翻页查看，可缩放
 */
public class ShowWebImageActivity extends BaseActivity {
	private static final String ASSET_PREFIX = "file:///android_asset/";

	private String[] urls;
	private ViewPager pager;
	private TextView indexTV;
	/**
	 * One thread, so pages load one after another in the order they are requested.
	 */
	private final ExecutorService loader = Executors.newSingleThreadExecutor();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_web_image);
		String imageUrls = getIntent().getStringExtra("image_urls");
		// Null or empty input gives no pages; "a.jpg, b.jpg" gives two, with spaces trimmed when
		// each page loads.
		urls = imageUrls == null || imageUrls.length() == 0 ? new String[0] : imageUrls.split(",");
		int position = getIntent().getIntExtra("position", 0);
		pager = (ViewPager) findViewById(R.id.image_pager);
		indexTV = (TextView) findViewById(R.id.image_index);
		pager.setAdapter(new ImagePagerAdapter());
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showIndex(position);
			}
		});
		// An out-of-range start leaves the pager on page 0.
		if (position >= 0 && position < urls.length) {
			pager.setCurrentItem(position, false);
		}
		// Set directly because staying on page 0 fires no page-selected event.
		showIndex(pager.getCurrentItem());
	}

	@Override
	protected void onDestroy() {
		// Interrupts running loads and drops queued ones.
		loader.shutdownNow();
		super.onDestroy();
	}

	private void showIndex(int position) {
		// Labels are 1-based, so page index 2 of 5 shows "3/5"; with no images the label is empty.
		indexTV.setText(urls.length == 0 ? "" : (position + 1) + "/" + urls.length);
	}

	/** 读取图片：本地资源目录中的或网络上的，失败时为 null */
	private Bitmap loadBitmap(String url) {
		InputStream in = null;
		try {
			if (url.startsWith(ASSET_PREFIX)) {
				in = getAssets().open(url.substring(ASSET_PREFIX.length()));
			} else {
				in = new URL(url).openStream();
			}
			// decodeStream gives null for undecodable data, and any exception also yields null, so
			// callers only test for null.
			return BitmapFactory.decodeStream(in);
		} catch (Exception e) {
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
				}
			}
		}
	}

	private class ImagePagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return urls.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			final PhotoView photoView = new PhotoView(ShowWebImageActivity.this);
			container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			final String url = urls[position].trim();
			// Executing after shutdown would throw, so pages instantiated then are left blank.
			if (!loader.isShutdown()) {
				loader.execute(new Runnable() {
					@Override
					public void run() {
						Bitmap bitmap = loadBitmap(url);
						if (bitmap == null) {
							// If the fallback also fails, the page is set to a null bitmap.
							bitmap = loadBitmap(ASSET_PREFIX + "no_image.png");
						}
						final Bitmap shown = bitmap;
						// The bitmap is set on the UI thread because views may not be touched from
						// the loader thread.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								photoView.setImageBitmap(shown);
							}
						});
					}
				});
			}
			return photoView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
