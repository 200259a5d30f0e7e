/*
 * Shows one lost-and-found item passed in the starting Intent under "item": its plain fields go
 * into text views and its HTML content into a WebView. onCreate runs initView, which calls
 * initWebView, before setTextValue, because initWebView creates the CollectRms store that
 * setTextValue reads. When the stored "switch" value ends in "true", the HTML loads unchanged and
 * the asset script imageload.js is passed to the WebView as each resource loads. Otherwise every
 * image source found by regex is swapped for a bundled placeholder, and uppercase IMG styles are
 * forced to 300 by 300 pixels. The phone number is drawn as an underlined link and is dialled
 * through AppUtil when tapped.
 */
package com.belmedor.transportsystems.activity.lost;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.belmedor.transportsystems.R;
import com.belmedor.transportsystems.activity.infomsg.ShowWebImageActivity;
import com.belmedor.transportsystems.base.BaseActivity;
import com.belmedor.transportsystems.info.LostAndFoundInfo;
import com.belmedor.transportsystems.util.AppUtil;
import com.belmedor.transportsystems.util.CollectRms;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 失物认领详情
 */
public class LostAndFoundDetail extends BaseActivity implements View.OnClickListener{

	LostAndFoundInfo lost;
	TextView txt_title;
	TextView txt_time;
	TextView txt_jianshi_addr;
	TextView txt_renling_addr;
	TextView txt_lingqu_state;
	TextView txt_lingqu_time;
	TextView txt_contactPerson;
	TextView txt_tel;
	View layout_lingqutime;
	RelativeLayout reloadLayout;
	 ScrollView scrollView;
	   WebView mWebView;
	   CollectRms rms;
	   WebSettings settings;
	   /**
	    * Image sources found by the last replaceSrc call; it is only filled when the switch is
	    * off.
	    */
	   List<String> srcList = new ArrayList<String>();
	   /**
	    * Set once in initWebView from the stored switch; onLoadResource checks it before running
	    * the asset script.
	    */
	   boolean isShowImg = false;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lost_detail);
		// The launching Intent must carry extras holding a LostAndFoundInfo under "item"; if the
		// bundle is missing, getExtras() returns null and this line throws.
		lost = (LostAndFoundInfo) getIntent().getExtras().getSerializable(
				"item");
		// Must run before setTextValue, since rms is only created inside initWebView.
		initView();
		setTextValue();
	}
	private void initView() {
		((TextView) findViewById(R.id.text_content)).setText("失物认领");
		Button btnLeft = (Button) findViewById(R.id.btnLeft);
		
		btnLeft.setVisibility(View.VISIBLE);
		findViewById(R.id.btnRight).setVisibility(View.GONE);

		
		layout_lingqutime = findViewById(R.id.layout_lingqutime);
		txt_title = (TextView) findViewById(R.id.title);
		txt_time = (TextView) findViewById(R.id.time);
		txt_jianshi_addr = (TextView) findViewById(R.id.address);
		txt_lingqu_state = (TextView) findViewById(R.id.txt_lingqu_state);
		txt_lingqu_time = (TextView) findViewById(R.id.txt_lingqu_time);
		txt_renling_addr = (TextView) findViewById(R.id.txt_renling_addr);
		txt_contactPerson = (TextView) findViewById(R.id.contactPerson);
		txt_tel = (TextView) findViewById(R.id.tel);
		scrollView = (ScrollView) findViewById(R.id.scrollView);
		reloadLayout = (RelativeLayout) findViewById(R.id.reload_layout);
	    mWebView = (WebView) findViewById(R.id.desc);
		  //初始化
	      initWebView();
	    
	       
	
		
		reloadLayout.setOnClickListener(this);
		
		btnLeft.setOnClickListener(this);
	}
	

	private void setTextValue() {
		txt_title.setText(lost.getTitle());
		String content=lost.getContent();
    	// Adds a two-em first-line indent to each uppercase <P> tag; lowercase <p> tags are left
    	// unchanged. replaceAll treats its first argument as a regex, but "<P>" has no special
    	// characters.
    	if(content.contains("<P>")){
    		content=content.replaceAll("<P>", "<P style=\"text-indent: 2em;\">");
    	}
    	/**
		 * webform内容显示设置
		 */
		if(rms.loadData("switch")!=null&&rms.loadData("switch").endsWith("true")){
			// With the switch on, the HTML is shown with its original image sources.
			mWebView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
		}else{
			// With the switch off, images are swapped for the local placeholder before loading.
			content=replaceSrc(content);
			mWebView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
		}
		
		
		
		txt_jianshi_addr.setText(lost.getPickAddress());
		txt_time.setText(lost.getPickTime());
		txt_contactPerson.setText(lost.getContact());
		txt_tel.setText(lost.getPhone());

		// Only "0" and "1" are handled; any other value leaves the state text and the receive-time
		// row as the layout defines them.
		String isReceive = lost.getIsReceive();
		if ("0".equals(isReceive)) {
			txt_lingqu_state.setText("未领取");
			layout_lingqutime.setVisibility(View.GONE);
		} else if ("1".equals(isReceive)) {
			txt_lingqu_state.setText("已领取");
			layout_lingqutime.setVisibility(View.VISIBLE);
			txt_lingqu_time.setText(lost.getReceiveTime());
		}
		txt_renling_addr.setText(lost.getPointAdress());

		txt_tel.setOnClickListener(this);
		// setFlags replaces every paint flag with the underline flag alone, which is why
		// anti-aliasing is turned back on next.
		txt_tel.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		txt_tel.getPaint().setAntiAlias(true);
		// An ARGB value with full alpha, so the colour is fully opaque.
		txt_tel.setTextColor(0xff3fa2b5);
	}
	

	@Override
	protected void onDestroy() {
		if (mWebView != null) {
			// Passing true also deletes the WebView's disk cache; destroy runs before super so the
			// view is released while the activity still exists.
			mWebView.clearCache(true);
			mWebView.destroy();
		}
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
		if (mWebView != null) {
			mWebView.onPause();
		}
	}
	 /**
	  * Overrides Activity.onStop without the annotation; it halts any page load still running once
	  * the activity is hidden.
	  */
	 protected void onStop() {
			super.onStop();
			if (mWebView != null) {
				mWebView.stopLoading();
			}
	    }

	@Override
	protected void onResume() {
		super.onResume();
		if (mWebView != null) {
			mWebView.onResume();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tel:
			// An empty number is ignored, so nothing is dialled.
			if (txt_tel.getText().toString().length() != 0) {
				AppUtil.callphone(context, txt_tel.getText().toString());
			}
			break;
			
		case R.id.btnLeft:
			finish();
			break;

		default:
			break;
		}
	}
	
	/**
	 * 正则匹配图片
	 */
	private List<String> getImgStr(String htmlStr) {
		String img = "";
		List<String> pics = new ArrayList<String>();
		Pattern p_image;
		Matcher m_image;
		// The outer regex finds IMG tags case-insensitively; the inner regex then takes each src
		// value up to a quote, > or whitespace. For <img src="a.png" />, group(1) is a.png.
		String regEx_img = "<img.*src\\s*=\\s*(.*?)[^>]*?>";
		 p_image = Pattern.compile(regEx_img,Pattern.CASE_INSENSITIVE);
		m_image = p_image.matcher(htmlStr);
		while (m_image.find()) {
			img = img + "," + m_image.group();
			Matcher m = Pattern.compile("src\\s*=\\s*\"?(.*?)(\"|>|\\s+)")
					.matcher(m_image.group());
			while (m.find()) {
				pics.add(m.group(1));
			}
		}
		return pics;
	}
	
	private String replaceSrc(String html){
		String urlString="";
		urlString=html;
		srcList =getImgStr(html);
		for (String src : srcList) {
			// String.replace swaps every literal occurrence of the source anywhere in the HTML,
			// not only inside img tags.
			urlString=urlString.replace(src, "file:///android_asset/no_image.png");
		}
		
		urlString=replaceStyle(urlString);
		return urlString;
	}
	
	private String replaceStyle(String html){
		String urlString="";
		urlString=html;
		// This pattern is case-sensitive, so only tags written <IMG are restyled. <IMG
		// style="width:800px" src=x> becomes style="width:300px;height:300px". A tag with no style
		// attribute is left as it is.
		Pattern p = Pattern.compile("(<IMG){1}[^<>]+>");  
        Matcher m = p.matcher(urlString);  
        
        String xg;  
        String s;  
        while(m.find()){  
          s = m.group();  
          
          xg = s.replaceAll("style=\"[^\"]+\"", "style=\"width:300px;height:300px\"");  
          urlString = urlString.replace(s, xg);  
        }
		
		return urlString;
	}
	   
	@android.webkit.JavascriptInterface
	@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
	private void initWebView() {
		rms = new CollectRms(this);
		if(rms.loadData("switch")!=null&&rms.loadData("switch").endsWith("true")){
			isShowImg = true;
		 }
		
		settings=mWebView.getSettings();
		// JavaScript must be on for the injected asset script and the two bridge objects, named
		// "imagelistener" and "injectedObject".
		settings.setJavaScriptEnabled(true);
		mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		mWebView.addJavascriptInterface(new com.belmedor.transportsystems.activity.lost.LostAndFoundDetail.JavascriptInterface(this), "imagelistener");
		mWebView.addJavascriptInterface(new JsObject(),       "injectedObject");
		mWebView.setWebViewClient(new WebViewClient() {
			private ProgressDialog progressDialog;

			@Override
			public void onLoadResource(WebView view, String url) {
				// onLoadResource fires for every resource, so the script can be run several times
				// for a single page.
				if(isShowImg){
					addImageClickListener();
				}
				super.onLoadResource(view, url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// A new dialog is created on each page start; onPageFinished dismisses only the
				// most recent one.
				progressDialog = new ProgressDialog(com.belmedor.transportsystems.activity.lost.LostAndFoundDetail.this);
				progressDialog.setMessage("正在加载网页……");
				progressDialog.show();
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				progressDialog.dismiss();
			}
		});

		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
				// The alert text is shown as a toast, then default alert handling continues.
				showShortToast(message);
				return super.onJsAlert(view, url, message, result);
			}
		});
	}

	@android.webkit.JavascriptInterface
	private void addImageClickListener() {
		String imageloadJS = getFromAssets("imageload.js");
		// getFromAssets returns an empty string on any read error, so nothing is run in that case.
		if (!TextUtils.isEmpty(imageloadJS)) {
			mWebView.loadUrl(imageloadJS);
		}
	}

	private String getFromAssets(String fileName) {
		BufferedReader bufReader = null;
		try {
			// No charset is given, so the asset is decoded with the platform default.
			InputStreamReader inputReader = new InputStreamReader(getResources().getAssets().open(fileName));
			bufReader = new BufferedReader(inputReader);
			String line = "";
			String Result = "";
			while ((line = bufReader.readLine()) != null) {
				// Lines are joined without separators, so a // comment in the script would swallow
				// everything after it.
				Result += line;
			}
			return Result;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (bufReader != null) {
				try {
					bufReader.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return "";
	}
	
	 public class JavascriptInterface {
			private Context context;
			public JavascriptInterface(Context context) {
				this.context = context;
			}

			@android.webkit.JavascriptInterface
			public void openImage(String imageUrls, int position) {
				Intent intent = new Intent();
				intent.putExtra("image_urls", imageUrls);
				intent.putExtra("position", position);
				intent.setClass(context, ShowWebImageActivity.class);
				context.startActivity(intent);
			}
			
			@android.webkit.JavascriptInterface
			public void openWebImage(int position) {
				
			}

			@android.webkit.JavascriptInterface
			public void alertStr(String str) {
				showShortToast(str);
			}
		}
	
	 /**
	  * Exposed as "injectedObject"; only its annotated toString is callable, and it returns that
	  * same name.
	  */
	 class JsObject {  
		    @android.webkit.JavascriptInterface  
		    public String toString() { return "injectedObject"; }  
		}  
}
