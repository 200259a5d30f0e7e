/*
 * Opens a page in a WebView with JavaScript enabled, named by the "title" and "url" extras, with a
 * fallback page, and exposes HostJsScope to it under the name HostApp. Back, from either the title
 * button or the hardware key, steps through the page history before closing. Results from screens
 * the page starts come back through onActivityResult and are handed to
 * HostJsScope.executeCallBack.
 */
package com.belmedor.transportsystems.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import cn.pedant.SafeWebViewBridge.InjectedChromeClient;

import com.belmedor.transportsystems.R;
import com.belmedor.transportsystems.base.BaseActivity;
import com.belmedor.transportsystems.base.ServerURL;
import com.belmedor.transportsystems.utils.HostJsScope;

/**
 * 网页界面：标题与地址由 title、url 传入（没有地址时为便民服务页），网页通过 HostJsScope 调用本地功能
 */
public class WebActivity extends BaseActivity implements View.OnClickListener {
	/** 网页里调用本地功能用的对象名 */
	private static final String JS_SCOPE_NAME = "HostApp";
	private WebView webView;
	/** 网页设置的分享内容 */
	private String shareTitle, shareImgUrl, shareDesc;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);
		String title = getIntent().getStringExtra("title");
		String url = getIntent().getStringExtra("url");
		if (TextUtils.isEmpty(url)) {
			// 没有地址（更多 → 便民服务）：打开本应用的 H5 服务页
			title = "便民服务";
			url = ServerURL.IP_appH5Manager;
		}
		((TextView) findViewById(R.id.text_content)).setText(title);
		Button btnLeft = (Button) findViewById(R.id.btnLeft);
		btnLeft.setVisibility(View.VISIBLE);
		btnLeft.setOnClickListener(this);
		findViewById(R.id.btnRight).setVisibility(View.GONE);

		webView = (WebView) findViewById(R.id.webView);
		webView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps followed links inside this WebView instead of handing them
		// to a browser.
		webView.setWebViewClient(new WebViewClient());
		// InjectedChromeClient injects the HostJsScope bridge into pages under JS_SCOPE_NAME.
		webView.setWebChromeClient(new InjectedChromeClient(JS_SCOPE_NAME, HostJsScope.class));
		webView.loadUrl(url);
	}

	/**
	 * 保存网页提供的分享标题、图片与描述
	 */
	public void setShareCurrPage(String title, String imgUrl, String desc) {
		shareTitle = title;
		shareImgUrl = imgUrl;
		shareDesc = desc;
	}

	/**
	 * 网页能后退时后退，否则关闭界面
	 */
	public void historyBack() {
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btnLeft) {
			historyBack();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			historyBack();
			// Returning true consumes the back key, so the activity is not finished while the page
			// still has history.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 选图、定位等界面的结果交给网页的回调
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results, and results without data, are not passed to the page.
		if (resultCode == RESULT_OK && data != null) {
			HostJsScope.executeCallBack(data);
		}
	}

	@Override
	protected void onDestroy() {
		// The WebView is destroyed before the activity is.
		webView.destroy();
		super.onDestroy();
	}
}
