/*
 * Builds the settings screen, downloads one city's offline map through the Baidu MKOfflineMap, and
 * checks for and downloads app updates. onCreate reads the local offline-map state into
 * isDownLoad, isUpdateable and progress before initView and initEvent, because createList uses
 * those flags to choose the map rows. createList also sets isAppUpdateable, and the about table's
 * click handler reads all three flags. The map download and the APK download share mBuilder and
 * one notifyId, so each progress update replaces the other's. initNotification must run before
 * showNotificate or setNotify is called. A downloaded APK is only handed to the installer after
 * its package name and signatures match this app's.
 */
package com.belmedor.transportsystems.activity;

import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.dina.ui.model.ViewItem;
import br.com.dina.ui.widget.UITableView;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.MKOLUpdateElement;
import com.baidu.mapapi.map.MKOfflineMap;
import com.baidu.mapapi.map.MKOfflineMapListener;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;
import com.belmedor.transportsystems.AppContext;
import com.belmedor.transportsystems.R;
import com.belmedor.transportsystems.base.BaseActivity;
import com.belmedor.transportsystems.base.BaseDialog;
import com.belmedor.transportsystems.info.UpdateInfo;
import com.belmedor.transportsystems.util.CollectRms;
import com.belmedor.transportsystems.util.HttpUtil;
import com.belmedor.transportsystems.util.ServerURL;
import com.belmedor.transportsystems.view.SwitchButton;

import java.io.File;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * @Description: 设置
 */
public class SettingActivity extends BaseActivity implements
		MKOfflineMapListener {
	private UITableView tableView;
	private UITableView tableView_about;
	private UITableView off_line_map;
	private Button btnBack;
	private ProgressDialog progressdialog;
	private ProgressDialog updateDialog;
	private HttpHandler<File> httpHandler;

	private final int cityid = 268; // 离线地图城市ID

	private MapView mMapView = null;
	private MKOfflineMap mOffline = null;
	private MapController mMapController;
	/**
	 * Offline-map entries reported by the SDK; onCreate replaces a null result with an empty list,
	 * so later code only checks size.
	 */
	private ArrayList<MKOLUpdateElement> localMapList = null;
	int progress = 0; // 地图下载进度
	int apkProgress = 0;
	boolean isDownLoad = false; // 标准 判断离线地图是否下载完成
	boolean isUpdateable = false; // 标准 判断离线地图是否可更新
	boolean isAppUpdateable = false; // 标准 判断软件版本是否可更新
	/**
	 * Set by createList from the installed package and read again by showUpdataDialog for the
	 * "current version" text.
	 */
	String versionName;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 地图初始化
		AppContext app = (AppContext) this.getApplication();
		// The manager lives in a static AppContext field, so it is created and initialised only
		// once, and other activities reuse it.
		if (AppContext.mBMapManager == null) {
			AppContext.mBMapManager = new BMapManager(this.getApplicationContext());
			AppContext.mBMapManager.init( new AppContext.MyGeneralListener());
		}
		setContentView(R.layout.activity_setting);
		
		// 初始化离线地图
		mMapView = new MapView(this);
		// The MapView is never placed in the layout; it exists only to supply the controller that
		// MKOfflineMap.init needs.
		mMapController = mMapView.getController();
		mOffline = new MKOfflineMap();
		mOffline.init(mMapController, this);
		localMapList = mOffline.getAllUpdateInfo();
		mOffline.scan(); // 开始扫描本地已存在的离线地图
		if (localMapList == null) { // 本地没有离线地图时使用空列表
			localMapList = new ArrayList<MKOLUpdateElement>();
		}
		// Only the first entry is examined, so any further cities in the list never change the
		// flags.
		if (localMapList.size() > 0) {
			// localMapList.get(0)是描述当前地图的元素
			if (localMapList.get(0).ratio == 100) {
				isDownLoad = true;
			} else { // 本地地图未下载完
				// A partial ratio, for example 40, is kept so the next showNotificate starts its
				// bar at 40% rather than 0.
				progress = localMapList.get(0).ratio;
				
				
				LogUtils.i("离线地图的下载进度-->" + localMapList.get(0).ratio);
			}
			// createList keeps the app version comparison separately in isAppUpdateable.
			isUpdateable = localMapList.get(0).update;
		}

		initView();
		initEvent();
		initNotification();
	}

	/**
	 * Created in initNotification and reused for every notification update; its title, text and
	 * progress carry over between calls unless they are reset.
	 */
	NotificationCompat.Builder mBuilder;

	private void initView() {
		updateDialog = new ProgressDialog(this);
		updateDialog.setMessage("正在检查新版本");
		btnBack = (Button) findViewById(R.id.btnLeft);
		findViewById(R.id.btnRight).setVisibility(View.GONE);
		((TextView) findViewById(R.id.text_content)).setText("设置");

		tableView = (UITableView) findViewById(R.id.tableView);
		tableView_about = (UITableView) findViewById(R.id.tableView_about);
		off_line_map = (UITableView) findViewById(R.id.off_line_map);
	}

	private void initEvent() {
		btnBack.setVisibility(View.VISIBLE);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		progressdialog = new ProgressDialog(this);
		progressdialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL); // 设置对话框
		progressdialog.setCancelable(false); // 设置是否可以通过点击Back键取消
		progressdialog.setMax(100);
		progressdialog.setButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				progressdialog.dismiss();
			}
		});
		// Rows must be added by createList before commit(), which renders whatever rows each table
		// holds at that moment.
		createList();
		tableView.commit();
		tableView_about.commit();
		off_line_map.commit();
	}
	private void initNotification() {
		// 创建通知的Builder
		mBuilder = new NotificationCompat.Builder(this);
		// The default content intent reopens this activity with the startDownload extra, and
		// onResume turns that extra into a new map download.
		mBuilder.setWhen(System.currentTimeMillis())
		.setContentIntent(getDefalutIntent(0))
		.setPriority(NotificationCompat.PRIORITY_DEFAULT)
		.setOngoing(false).setSmallIcon(
				R.drawable.icon);
	}

	/**
	 * Sets the title, text and ticker before the bar, so the first notification shown for a
	 * download has full text; later updates go through setNotify.
	 */
	private void showNotificate(int progress) {
	    mBuilder
	    		.setContentTitle("等待下载")
	            .setContentText("进度:" + progress + "%")
	            .setTicker("开始下载");
	    mBuilder.setProgress(100, progress, false);
	    mNotificationManager.notify(notifyId, mBuilder.build());
	}

	/**
	 * Uses request code 1 and the caller's flags; with 0 the system returns any matching existing
	 * PendingIntent unchanged instead of replacing its extras.
	 */
	public PendingIntent getDefalutIntent(int flags) {
		Intent startDownloadIntent = new Intent(this, SettingActivity.class);
		startDownloadIntent.putExtra("startDownload", true);
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 1,
				startDownloadIntent, flags);
		return pendingIntent;
	}

	/**
	 * Changes only the bar; callers set the title and text on mBuilder first so the built
	 * notification carries both.
	 */
	public void setNotify(int progress) {
		mBuilder.setProgress(100, progress, false);
		mNotificationManager.notify(notifyId, mBuilder.build());
	}

	/**
	 * 自定义点击事件listener
	 */
	private class CustomClickListener implements UITableView.ClickListener {

		@Override
		public void onClick(int index) {
			// Index 0 opens the system Wi-Fi settings screen; every other index is ignored.
			switch (index) {
			case 0:
				// WIFI设置
				Intent intent = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
				context.startActivity(intent);
				break;
			default:
				break;
			}
		}
	}

	
	
	private void createList() {
		// WIFI连接设置
		CustomClickListener listener = new CustomClickListener();
		tableView.setClickListener(listener);
		LayoutInflater minflater;
	
		
		minflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with a null parent and added below as a non-clickable ViewItem holding the
		// switch.
		RelativeLayout view = (RelativeLayout) minflater.inflate(R.layout.offline_image, null);
		// 获取switchButton对象
		SwitchButton sb = (SwitchButton) view.findViewById(R.id.switch1);
		// The saved value is String.valueOf(state), so "true" turns the switch on, and a missing
		// or "false" value leaves it off.
		CollectRms rms = new CollectRms(this);
		// 判断状态并设置样式
		if (rms.loadData("switch") != null && rms.loadData("switch").endsWith("true")) {
			sb.setSwitchStatu(true);
		} else {
			// 设置状态为关
			sb.setSwitchStatu(false);
		}
		// Each toggle writes the new state back under the same "switch" key that is read above.
		sb.setOnChangeListener(new SwitchButton.OnChangeListener() {
			@Override
			public void onChange(SwitchButton sb, boolean state) {
				Log.d("switchButton", state ? "开" : "关");
				rms.saveData("switch", String.valueOf(state));
			}
		});

		// 版本更新设置
		UpdateInfo updateInfo = AppContext.getInstance().getUpdateInfo();
		try {
			// NameNotFoundException for the app's own package is the only checked failure here; it
			// is caught and printed.
			PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			versionName = pi.versionName;
			if (updateInfo != null) {
				// Versions are compared part by part, numerically where both parts are numbers.
				if (compareVersion(versionName, updateInfo.getVersion()) < 0) {

					// Set when compareVersion ranks the installed version lower, e.g. installed
					// 1.9 against server 1.10; the click handler then opens the update dialog.
					isAppUpdateable = true;
					// 可更新
					tableView_about.addBasicItem(R.drawable.more_update, "版本更新",  "可更新到" + updateInfo.getVersion(), isAppUpdateable);
				} else {
					isAppUpdateable = false;
					// 当前版本
					tableView_about.addBasicItem(R.drawable.more_update, "版本更新", "当前版本" + versionName, isAppUpdateable);
				}
			} else {
				// No cached update info exists, so the row shows only the installed version, and
				// tapping it starts updateCheck.
				tableView_about.addBasicItem(R.drawable.more_update, "版本更新", "当前版本" + versionName, false);
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// 关于我们
		tableView_about.addBasicItem(R.drawable.setting_about, "关于我们", null);
		ViewItem viewItem = new ViewItem(view);
		viewItem.setClickable(false);
		tableView_about.addViewItem(viewItem);
		
		// 离线地图
		if(isDownLoad) {
			tableView_about.addBasicItemPerson(R.drawable.map_icon, "本地地图已下载", null);
		} else {
			tableView_about.addBasicItemPerson(R.drawable.map_icon, "下载本地地图", null);
		}
		// The "can be updated" row is added only when a complete map exists and the SDK flagged it
		// as updatable.
		if (isDownLoad && isUpdateable) {
			tableView_about.addBasicItemPerson(R.drawable.map_icon, "本地地图可更新", null);
		} 
		// The cases follow the order the rows were added above: 0 is version update, 1 is about,
		// and 3 is the offline-map row that comes after the switch row.
		tableView_about.setClickListener(new UITableView.ClickListener() {
			@Override
			public void onClick(int index) {
				switch (index) {
				case 0:
					// With cached info the decision uses the flag from createList; without it a
					// fresh network check runs.
					if (updateInfo != null) {
						if (isAppUpdateable) {
							showUpdataDialog(updateInfo);
						} else {
							showShortToast("已经是最新版本");
						}
					} else {
						showShortToast("正在检查新版本");
						updateCheck();
					}
					break;
				case 1:
					openActivity(AboutActivity.class);
					break;
				// A download is offered when no complete map exists, or when a complete map can be
				// updated; otherwise a toast reports that the map is already downloaded.
				case 3:
					if (isDownLoad) {
						if (isDownLoad && isUpdateable) {
							warnNotWiFi();
						} else {
							showShortToast("本地地图已经下载");
						}
					} else {
						warnNotWiFi();
					}

					break;
				default:
					break;
				}
			}
		});
		
	}

	/**
	 * Asks for confirmation before starting a large download; only the positive button starts the
	 * download of cityid.
	 */
	public void warnNotWiFi() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage("确认下载离线地图？ \n地图大小:23.7M 建议在WIFI环境下下载");
		builder.setNegativeButton("取消", null);
		builder.setPositiveButton("下载",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						showShortToast("开始下载地图");
						// The notification starts from progress, the ratio read in onCreate, so a
						// resumed download shows its earlier percentage.
						mOffline.start(cityid);
						showNotificate(progress);
						
					}
				}).show();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		LogUtils.i("onResume");
		// The extra is set only by the notification's intent; getIntent() keeps it, so every
		// onResume of such an instance calls start again.
		boolean startDownload = getIntent().getBooleanExtra("startDownload",
				false);
		if (startDownload && mOffline != null) {
			mOffline.start(cityid);
		}
	}

	@Override
	protected void onDestroy() {
		// Both objects are created in onCreate; releasing them before super.onDestroy frees the
		// SDK resources tied to this activity.
		if (mOffline != null) {
			mOffline.destroy();
		}
		if (mMapView != null) {
			mMapView.destroy();
		}
		super.onDestroy();
	}

	/**
	 * 离线地图下载通知
	 */
	@Override
	public void onGetOfflineMapState(int type, int state) {
		// For TYPE_DOWNLOAD_UPDATE, state holds the city id, which getUpdateInfo uses to look up
		// the current ratio.
		switch (type) {
		case MKOfflineMap.TYPE_DOWNLOAD_UPDATE: {
			MKOLUpdateElement update = mOffline.getUpdateInfo(state);
			// 处理下载进度更新提示
			if (update != null) {
				LogUtils.i(String.format("%s : %d%%", update.cityName,
						update.ratio));
				// At 100 the bar is removed with setProgress(0, 0, false), the notification
				// becomes auto-cancel, and a tap opens MainActivity instead of this screen.
				if (update.ratio == 100) {
					// 地图下载完成后更新NotificationManager
					mBuilder.setContentTitle("地图下载完成").setProgress(0, 0, false)
							.setAutoCancel(true)
							.setContentText(String.format("进度:%d%%", 100));
					Intent resultIntent = new Intent(this, MainActivity.class);
					resultIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

					PendingIntent pendingIntent = PendingIntent.getActivity(
							this, 0, resultIntent,
							PendingIntent.FLAG_UPDATE_CURRENT);
					// 设置PendingIntent(跳转页面)
					mBuilder.setContentIntent(pendingIntent);
					mNotificationManager.notify(notifyId, mBuilder.build());
					// Read by the map row's click handler; the row labels built in createList are
					// not rebuilt here.
					isDownLoad = true;
				} else {
					mBuilder.setContentTitle("离线地图下载中")
							.setContentText(
									String.format("进度:%d%%", update.ratio));
					// Below 100 the title and text are refreshed first, then setNotify posts the
					// new bar value, e.g. 57 shows as 57%.
					setNotify(update.ratio);
				}
			}
			break;
		}
		case MKOfflineMap.TYPE_NEW_OFFLINE:
			Log.d("OfflineDemo", String.format("add offlinemap num:%d", state));
			break;
		}
	}

	/**
	 * 检查软件更新
	 */
	private void updateCheck() {
		// The dialog is dismissed in both callbacks; an empty response body only dismisses it and
		// shows nothing else.
		updateDialog.show();
		HttpUtil.post(ServerURL.url_update, null,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						updateDialog.dismiss();
						if (!TextUtils.isEmpty(responseInfo.result)) {
							UpdateInfo updateInfo = new Gson().fromJson(
									responseInfo.result, UpdateInfo.class);
							try {

								PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
								// 获取本地软件版本号
								String localVersionName = pi.versionName;
								// Besides the numeric check, any server version string containing
								// "nothing" is treated as no update.
								if (compareVersion(localVersionName, updateInfo.getVersion()) < 0 && !updateInfo.getVersion().contains("nothing")) {
									showUpdataDialog(updateInfo);
								} else {
									showShortToast("已经是最新版本");
								}
							} catch (PackageManager.NameNotFoundException e) {
								e.printStackTrace();
							}
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						updateDialog.dismiss();
						showShortToast("网络请求失败");
					}
				});
	}

	/**
	 * Builds the prompt from versionName, so createList must have run first; confirming saves the
	 * APK under Download/transportsystems.apk on external storage.
	 */
	protected void showUpdataDialog(final UpdateInfo updateInfo) {
		String desc = "当前版本:" + versionName + "\n可更新到:" + updateInfo.getVersion() + "\n更新内容:"
				+ updateInfo.getDescription() + "\n是否更新?";
		BaseDialog.getDialog(context, "版本升级", desc, "确定",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						LogUtils.i("新版本下载地址:" + updateInfo.getLink());
						downloadFile(
								updateInfo.getLink(),
								Environment.getExternalStorageDirectory().getPath()
										+ "/Download/transportsystems.apk");
						// Posts the first notification using the current apkProgress, which is 0
						// before any download has reported progress.
						showNotificate(apkProgress);
					}
				}, "取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}

	/**
	 * The handler returned by the download is kept in httpHandler; progress, success and failure
	 * all update the shared notification.
	 */
	private void downloadFile(String url, final String savePath) {
		httpHandler = HttpUtil.download(url, "", savePath, false, false,
				new RequestCallBack<File>() {
					@Override
					public void onSuccess(ResponseInfo<File> responseInfo) {
						// The progress notification is removed before installation is attempted.
						mNotificationManager.cancel(notifyId);
						installApk(savePath);
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
						// Computed in double before the cast, e.g. 512 of 2048 bytes gives 0.25 *
						// 100 = 25.
						apkProgress = (int) (((double) current / (double) total) * 100);
						// Install is started from onSuccess once the download completes.
						mBuilder.setContentTitle("更新下载中")
								.setContentText(
										String.format("进度:%d%%", apkProgress));
						setNotify(apkProgress);
						super.onLoading(total, current, isUploading);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// Removes the bar and makes the notification auto-cancel, so the failure
						// message stays until the user dismisses it.
						mBuilder.setContentTitle("下载失败")
								.setProgress(0, 0, false).setAutoCancel(true);
						mNotificationManager.notify(notifyId, mBuilder.build());
					}
				});
	}

	// 安装apk
	private void installApk(String saveFileName) {
		// A missing file ends the install silently.
		File apkfile = new File(saveFileName);
		if (!apkfile.exists()) {
			return;
		}
		// An APK that fails the package or signature check is deleted so it cannot be installed
		// later.
		if (!isSignedLikeSelf(apkfile)) {
			apkfile.delete();
			return;
		}
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.setDataAndType(Uri.parse("file://" + apkfile.toString()),
				"application/vnd.android.package-archive");
		startActivity(i);
	}

	// 校验安装包与当前应用的包名和签名一致
	private boolean isSignedLikeSelf(File apkfile) {
		try {
			PackageManager pm = getPackageManager();
			// Reads the signatures from the downloaded archive and from this installed package so
			// the two can be compared.
			PackageInfo archive = pm.getPackageArchiveInfo(apkfile.getPath(), PackageManager.GET_SIGNATURES);
			PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			// A true result needs a parsable archive with at least one signature, the same package
			// name, and signature arrays that are equal element by element in the same order.
			return archive != null && archive.signatures != null && archive.signatures.length > 0
					&& getPackageName().equals(archive.packageName)
					&& Arrays.equals(archive.signatures, installed.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return false;
		}
	}

	// 按段比较版本号，数字段按数值比较
	private static int compareVersion(String a, String b) {
		// Splits on literal dots, e.g. "1.10.2" gives {"1","10","2"}.
		String[] pa = a.split("\\.");
		String[] pb = b.split("\\.");
		for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
			// A missing part counts as "0", so "1.2" and "1.2.0" compare equal.
			String x = i < pa.length ? pa[i] : "0";
			String y = i < pb.length ? pb[i] : "0";
			int c;
			// All-digit parts are compared as BigInteger, so long numbers cannot overflow, and
			// "10" ranks above "9".
			if (x.matches("\\d+") && y.matches("\\d+")) {
				c = new BigInteger(x).compareTo(new BigInteger(y));
			} else {
				// If either part has a non-digit, the parts are compared as text, e.g. "2b"
				// against "2a" is positive; callers only use the sign of the result.
				c = x.compareTo(y);
			}
			// The first unequal part decides the result; only fully equal versions reach the final
			// 0.
			if (c != 0) {
				return c;
			}
		}
		return 0;
	}
}
