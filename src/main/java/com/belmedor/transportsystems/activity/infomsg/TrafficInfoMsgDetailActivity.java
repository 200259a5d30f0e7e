/*
 * Shows one traffic or travel news item in a WebView. onCreate calls initView, which reads the
 * item id and type from the launching intent, sets up the WebView and posts the id to the detail
 * endpoint through queryData. On success the returned HTML is loaded either as is or, when the
 * stored "switch" setting does not end in "true", with the image sources found by getImgStr
 * swapped for a bundled placeholder by replaceSrc. srcList keeps the real sources in match order,
 * so replaceAssetSrc can restore one image by index. The collect button toggles a MsgInfo row
 * keyed by id in the xUtils database. The reload layout retries the same request.
 */
package com.belmedor.transportsystems.activity.infomsg;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;
import com.belmedor.transportsystems.AppContext;
import com.belmedor.transportsystems.R;
import com.belmedor.transportsystems.base.BaseActivity;
import com.belmedor.transportsystems.info.MsgInfo;
import com.belmedor.transportsystems.util.CollectRms;
import com.belmedor.transportsystems.util.HttpUtil;
import com.belmedor.transportsystems.util.ServerURL;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

@SuppressLint("NewApi")
public class TrafficInfoMsgDetailActivity extends BaseActivity implements
		View.OnClickListener {
	AppContext app = AppContext.getInstance();
	WebView mWebView;
	WebSettings settings;
	Button btn_collect;
	TextView textContent, title;
	private String id;
	/**
	 * 1 selects the traffic heading and any other value the travel heading; initView overwrites it
	 * from the intent extras.
	 */
	private int type = 1;
	private RequestParams params;
	TextView createTime;
	private ImageView image;
	private Animation operatingAnim;
	RelativeLayout reloadLayout;
	ProgressDialog progressDialog;
	ScrollView scrollView;
	/**
	 * contentUrl holds the fetched HTML body after paragraph indenting, not a URL; noImageUrl
	 * holds the HTML currently shown with placeholder images.
	 */
	String contentUrl, noImageUrl;
	int screenWidth;
	int screenHeight;
	/**
	 * Set from the stored "switch" value; when true, the image click script is injected on every
	 * resource load.
	 */
	boolean isShowImg = false;
	/**
	 * Original image sources from the last replaceSrc call, in match order; replaceAssetSrc
	 * expects them to line up index by index with the sources found in noImageUrl.
	 */
	List<String> srcList = new ArrayList<String>();
	List<String> styleList = new ArrayList<String>();

	/**
	 * True while the WebView text zoom is at 150 percent; setCustemTextSize flips it.
	 */
	boolean flag = false;

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_traffic_info_msg_detail);

		// Screen size in pixels is captured before initView builds the views.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		LogUtils.i("screenHeight--->" + screenHeight);

		initView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The dialog can still be showing if the activity closes during a request or page load, so
		// it is dismissed here.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		if (mWebView != null) {
			mWebView.clearCache(true);
			mWebView.destroy();
		}
	}

	/**
	 * Must run after setContentView. It wires the header buttons, reads the intent extras and
	 * starts the first request; the progress dialog shown here is dismissed by queryData's
	 * callbacks.
	 */
	private void initView() {
		textContent = (TextView) findViewById(R.id.text_content);

		Button btnLeft = (Button) findViewById(R.id.btnLeft);
		btnLeft.setVisibility(View.VISIBLE);
		btnLeft.setOnClickListener(this);
		btn_collect = (Button) findViewById(R.id.btn_collect);
		btn_collect.setOnClickListener(this);

		findViewById(R.id.btnRight).setBackgroundResource(R.drawable.btn_textsize);
		findViewById(R.id.btnRight).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setCustemTextSize();
			}
		});

		title = (TextView) findViewById(R.id.title);

		// A missing "switch" key leaves isShowImg false, so images start hidden.
		CollectRms rms = new CollectRms(this);
		if (rms.loadData("switch") != null
				&& rms.loadData("switch").endsWith("true")) {
			isShowImg = true;
		}
		// initWebView reads mWebView, so the view must be assigned first.
		mWebView = (WebView) findViewById(R.id.content);
		initWebView();

		createTime = (TextView) findViewById(R.id.time);
		scrollView = (ScrollView) findViewById(R.id.scrollView1);

		reloadLayout = (RelativeLayout) findViewById(R.id.reload_layout);
		reloadLayout.setOnClickListener(this);
		image = (ImageView) reloadLayout.findViewById(R.id.imageView1);
		operatingAnim = AnimationUtils.loadAnimation(this,
				R.anim.rotate_progress);
		LinearInterpolator interpolator = new LinearInterpolator();
		operatingAnim.setInterpolator(interpolator);

		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("正在查询，请稍后...");
		progressDialog.show();

		// getExtras() must be non-null. getInt returns 0 when "type" is absent, and 0 falls into
		// the travel branch below.
		id = this.getIntent().getExtras().getString("id");
		type = this.getIntent().getExtras().getInt("type");
		// isSaved returns true when no row exists yet, so collect_icon marks an item that is not
		// collected.
		btn_collect.setBackgroundResource((isSaved() ? R.drawable.collect_icon
				: R.drawable.collected_icon));
		if (type == 1) {
			textContent.setText("交通资讯");
		} else {
			textContent.setText("出行资讯");

		}
		// params is kept in a field so that a tap on the reload layout resends the same body.
		params = new RequestParams();
		params.addBodyParameter("id", id);
		queryData(ServerURL.url_trafficInfoMsgDetail, params);
	}

	@android.webkit.JavascriptInterface
	@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
	private void initWebView() {
		settings = mWebView.getSettings();
		// JavaScript is needed both for the injected asset scripts and for the bridges registered
		// below.
		settings.setJavaScriptEnabled(true);
		mWebView.getSettings().setLayoutAlgorithm(
				WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		// Page scripts reach openImage and alertStr through the name "imagelistener".
		mWebView.addJavascriptInterface(new JavascriptInterface(this),
				"imagelistener");
		mWebView.addJavascriptInterface(new JsObject(), "injectedObject");
		mWebView.setWebViewClient(new WebViewClient() {

			@Override
			public void onLoadResource(WebView view, String url) {
				if (isShowImg) {
					addImageClickListener();// 设置图片点击的监听方法
				}
				super.onLoadResource(view, url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// The same dialog used for the request is reused while the HTML renders.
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
			public boolean onJsAlert(WebView view, String url, String message,
					JsResult result) {
				// The message is shown as a toast, and the default alert handling still runs
				// afterwards.
				showShortToast(message);
				return super.onJsAlert(view, url, message, result);
			}
		});
	}

	/**
	 * Expects JSON in which "error" equals "0" and a "results" object holds title, content,
	 * createTime and an optional newsSrc. Any other error value shows "msg" and reveals the reload
	 * layout, as do a JSON error and a network failure.
	 */
	private void queryData(String url, RequestParams params) {
		HttpUtil.post(url, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> response) {
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				reloadLayout.setVisibility(View.GONE);
				try {
					JSONObject jsonObject = new JSONObject(response.result);
					if (jsonObject.getString("error").equals("0")) {
						JSONObject results = jsonObject
								.getJSONObject("results");
						title.setText(results.getString("title"));
						CollectRms rms = new CollectRms(
								TrafficInfoMsgDetailActivity.this);
						contentUrl = results.getString("content");
						// Only upper-case <P> tags get a two-character first-line indent, because
						// replaceAll is case sensitive and lowercase <p> is left alone.
						if (contentUrl.contains("<P>")) {
							contentUrl = contentUrl.replaceAll("<P>",
									"<P style=\"text-indent: 2em;\">");
						}

						// The switch is read again at response time rather than taken from
						// isShowImg.
						if (rms.loadData("switch") != null
								&& rms.loadData("switch").endsWith("true")) {
							mWebView.loadDataWithBaseURL(null, contentUrl,
									"text/html", "utf-8", null);
						} else {
							noImageUrl = replaceSrc(contentUrl);
							mWebView.loadDataWithBaseURL(null, noImageUrl,
									"text/html", "utf-8", null);
						}
						// optString gives "" when newsSrc is absent, so the line becomes three
						// spaces followed by createTime.
						String timeAndSrc = String.valueOf(results
								.optString("newsSrc")) + "   "
								+ results.getString("createTime");
						createTime.setText(timeAndSrc);
					} else {
						showShortToast(jsonObject.getString("msg"));
						reloadLayout.setVisibility(View.VISIBLE);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					reloadLayout.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onFailure(HttpException exception, String msg) {
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				exception.printStackTrace();
				reloadLayout.setVisibility(View.VISIBLE);
			}

			@Override
			public void onStart() {
				super.onStart();
			}
		});
	}

	/**
	 * The outer pattern finds an img tag; its greedy .* can span several tags on one line. The
	 * inner pattern takes the text after src= up to a quote, > or whitespace. Example: <img
	 * src="a.png" style="x"> yields a.png, and <img src=b.png> yields b.png.
	 */
	public List<String> getImgStr(String htmlStr) {
		String img = "";
		List<String> pics = new ArrayList<String>();
		Pattern p_image;
		Matcher m_image;
		String regEx_img = "<img.*src\\s*=\\s*(.*?)[^>]*?>";
		p_image = Pattern.compile(regEx_img, Pattern.CASE_INSENSITIVE);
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

	/**
	 * Matches img tags as getImgStr does, then collects each value after style= found in the img
	 * text gathered so far.
	 */
	public List<String> getImgStyle(String htmlStr) {
		String img = "";
		List<String> styleList = new ArrayList<String>();
		Pattern p_image;
		Matcher m_image;
		String regEx_img = "<img.*src\\s*=\\s*(.*?)[^>]*?>";
		p_image = Pattern.compile(regEx_img, Pattern.CASE_INSENSITIVE);
		m_image = p_image.matcher(htmlStr);
		while (m_image.find()) {
			img = img + "," + m_image.group();
			Matcher m = Pattern.compile("style\\s*=\\s*\"?(.*?)(\"|>|\\s+)")
					.matcher(img);
			while (m.find()) {
				styleList.add(m.group(1));
			}
		}
		return styleList;
	}

	private String domParseXml(String content) {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// 不展开外部实体
		factory.setExpandEntityReferences(false);
		try {
			DocumentBuilder builder = factory.newDocumentBuilder();
			Document document = builder.parse(content);
			NodeList imgList = document.getElementsByTagName("img");
			for (int i = 0; i < imgList.getLength(); i++) {
				document.removeChild(imgList.item(i));
			}
			content = document.toString();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// On any parser or read exception the input string is returned unchanged.
		return content;
	}

	/**
	 * Removes each opening tag of the given name that has at least one attribute. Example: with
	 * tag "img", a<img src="x">b becomes ab, while a bare <img> is kept because \s+ needs
	 * whitespace after the name.
	 */
	public String fiterHtmlTag(String str, String tag) {
		String regxp = "<\\s*" + tag + "\\s+([^>]*)\\s*>";
		Pattern pattern = Pattern.compile(regxp);
		Matcher matcher = pattern.matcher(str);
		StringBuffer sb = new StringBuffer();
		boolean result1 = matcher.find();
		while (result1) {
			matcher.appendReplacement(sb, "");
			result1 = matcher.find();
		}
		matcher.appendTail(sb);
		return sb.toString();
	}

	/** 去除图片设置新的src */
	public String replaceSrc(String str) {
		// String.replace swaps every occurrence of each source text, not only the one inside its
		// tag.
		String urlString = str;
		srcList = getImgStr(str);
		for (String src : srcList) {
			urlString = urlString.replace(src,
					"file:///android_asset/no_image.png");
		}
		// Finally forces any styled upper-case IMG tags to 300 by 300 pixels.
		return replaceStyle(urlString);
	}

	/**
	 * The pattern is case sensitive and matches only <IMG tags. Tags without a style attribute
	 * pass through unchanged. Example: <IMG style="width:50px" src=x> becomes <IMG
	 * style="width:300px;height:300px" src=x>.
	 */
	private String replaceStyle(String str) {
		Pattern pattern = Pattern.compile("(<IMG){1}[^<>]+>");
		Matcher matcher = pattern.matcher(str);
		while (matcher.find()) {
			String str2 = matcher.group();
			String style = str2.replaceAll("style=\"[^\"]+\"",
					"style=\"width:300px;height:300px\"");
			str = str.replace(str2, style);
		}
		return str;
	}

	/**
	 * Reveals one image. It reads the sources in the shown HTML (placeholders and any already
	 * revealed), puts the original back at srcIndex, then rebuilds from contentUrl by replacing
	 * original i with entry i. Example: originals [a,b], shown [ph,ph], srcIndex 1 gives [ph,b].
	 * Images revealed earlier stay revealed. The rebuild starts from contentUrl, so replaceStyle's
	 * sizes are not applied.
	 */
	public void replaceAssetSrc(int srcIndex) {
		List<String> noImageSrcList = getImgStr(noImageUrl);
		noImageSrcList.set(srcIndex, srcList.get(srcIndex));
		noImageUrl = contentUrl;
		for (int i = 0; i < noImageSrcList.size(); i++) {
			noImageUrl = noImageUrl.replace(srcList.get(i),
					noImageSrcList.get(i));
		}
		mWebView.loadDataWithBaseURL(null, noImageUrl, "text/html", "utf-8",
				null);
	}

	/** 设置WebView字体size大小 **/
	@SuppressLint("NewApi")
	private void setCustemTextSize() {
		// Example: the first tap sets zoom to 150, the next sets it back to 100.
		if (!flag) {
			settings.setTextZoom(150);
		} else {
			settings.setTextZoom(100);
		}
		flag = !flag;
	}

	/**
	 * Returns true when no MsgInfo row with this id exists, meaning the item is not yet collected.
	 * Returns null if the lookup throws DbException.
	 */
	Boolean isSaved() {
		Boolean isSaved = null;
		try {
			MsgInfo info = new MsgInfo();
			info.setId(id);
			info.setType(type);
			info.setTitle(title.getText().toString());
			DbUtils db = DbUtils.create(context);
			isSaved = (db.findById(MsgInfo.class, id) == null ? true : false);
		} catch (DbException e) {
			e.printStackTrace();
		}
		return isSaved;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnLeft:
			finish();
			break;
		case R.id.btn_collect:
			try {
				MsgInfo info = new MsgInfo();
				info.setId(id);
				info.setType(type);
				info.setTitle(title.getText().toString());
				DbUtils db = DbUtils.create(context);
				// The toggle is keyed only by id. A missing row is saved with the current id, type
				// and title, and an existing row is deleted.
				if (db.findById(MsgInfo.class, id) == null) {
					db.save(info);
					showShortToast("收藏成功");
					v.setBackgroundResource(R.drawable.collected_icon);
				} else {
					db.delete(info);
					v.setBackgroundResource(R.drawable.collect_icon);
					showShortToast("已取消收藏");
				}
				db.close();
			} catch (DbException e) {
				e.printStackTrace();
			}
			break;
		case R.id.reload_layout:
			if (operatingAnim != null) {
				image.startAnimation(operatingAnim);
			}
			// Retries with the params field built in initView.
			queryData(ServerURL.url_trafficInfoMsgDetail, params);
			break;
		}
	}

	@android.webkit.JavascriptInterface
	private void addImageClickListener() {
		// getFromAssets joins lines without newlines, so the whole asset reaches loadUrl as one
		// line. An empty result from a missing asset or a read error skips the call.
		String imageloadJS = getFromAssets("imageload.js");
		if (!TextUtils.isEmpty(imageloadJS))
			mWebView.loadUrl(imageloadJS);
	}

	@android.webkit.JavascriptInterface
	private void addImageClickListener2() {
		String imageloadJS = getFromAssets("update.js");
		if (!TextUtils.isEmpty(imageloadJS))
			mWebView.loadUrl(imageloadJS);
	}

	/**
	 * Returns "" on any exception while opening or reading the asset.
	 */
	private String getFromAssets(String fileName) {
		BufferedReader bufReader = null;
		try {
			InputStreamReader inputReader = new InputStreamReader(
					getResources().getAssets().open(fileName));
			bufReader = new BufferedReader(inputReader);
			String line = "";
			String Result = "";
			while ((line = bufReader.readLine()) != null) {
				Result += line;

			}
			return Result;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (bufReader != null) {
				try {
					bufReader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return "";
	}

	/**
	 * Registered as "injectedObject"; its one exposed method, toString, returns that same name.
	 */
	class JsObject {
		@Override
		@android.webkit.JavascriptInterface
		public String toString() {
			return "injectedObject";
		}
	}

	/**
	 * 图片点击的回调类
	 */
	public class JavascriptInterface {
		private Context context;

		public JavascriptInterface(Context context) {
			this.context = context;
		}

		/**
		 * 点击图片回调方法，打开图片浏览页
		 * 
		 * @param object
		 *            图片的url数据
		 * @param position
		 *            被点击的图片的位置
		 */
		@android.webkit.JavascriptInterface
		public void openImage(String object, int position) {
			// Passes the raw string and the clicked position to ShowWebImageActivity as the extras
			// "image_urls" and "position".
			Intent intent = new Intent();
			intent.putExtra("image_urls", object);
			intent.putExtra("position", position);
			intent.setClass(context, ShowWebImageActivity.class);
			context.startActivity(intent);
		}

		@android.webkit.JavascriptInterface
		public void openWebImage(int position) {
		}

		/**
		 * 以Toast显示网页传来的文字
		 */
		@android.webkit.JavascriptInterface
		public void alertStr(String str) {
			showShortToast(str);
		}

	}

}
