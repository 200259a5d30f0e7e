/*
 * Drives a settings screen that switches between logged-in and logged-out layouts based on the
 * shared BaseApplication.mUserModel, opens the help, about, user-info and version-check screens,
 * and logs the user out. It also starts OfficeMapService to download the offline map and follows
 * its progress through a broadcast receiver registered in onResume. The download flags live in
 * fields and are saved to the Constant.APP_FOLDER_NAME preferences in onPause and by the receiver
 * at 100%. onResume reads them back, and onDestroy resets them when a download started here has
 * not finished. A bottom sheet offers sharing the app link through the WeChat and QQ SDKs; those
 * clicks also land in onClick.
 */
package com.belmedor.transportsystems.fragment;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.belmedor.android.commonlib.BaseFragment;
import com.belmedor.android.commonlib.util.ToastUtils;
import com.belmedor.transportsystems.R;
import com.belmedor.transportsystems.activity.AboutActivity;
import com.belmedor.transportsystems.activity.UserInfoActivity;
import com.belmedor.transportsystems.activity.WebActivity;
import com.belmedor.transportsystems.base.BaseApplication;
import com.belmedor.transportsystems.base.Constant;
import com.belmedor.transportsystems.base.ServerURL;
import com.belmedor.transportsystems.service.AlarmGetoffService;
import com.belmedor.transportsystems.service.AlarmGetonService;
import com.belmedor.transportsystems.service.OfficeMapService;
import com.belmedor.transportsystems.utils.DownLoadManager;
import com.belmedor.transportsystems.utils.LoginUtils;
import com.belmedor.transportsystems.utils.MDUtil;
import com.belmedor.transportsystems.utils.Network;
import com.belmedor.transportsystems.utils.PhotoUtil;
import com.belmedor.transportsystems.utils.UIHelper;
import com.belmedor.transportsystems.view.BottomView;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class SettingFragment extends BaseFragment implements
		View.OnClickListener {

	@ViewInject(R.id.ilayout)
	private LinearLayout ilayout;
	@ViewInject(R.id.i_un_login_layout)
	private LinearLayout unloginLayout;

	@ViewInject(R.id.tv_name)
	private TextView nickName;
	@ViewInject(R.id.btn_switch)
	private CheckBox btn_switch;

	@ViewInject(R.id.rl_help)
	private RelativeLayout rl_help;

	@ViewInject(R.id.rl_update)
	private RelativeLayout rl_update;
	@ViewInject(R.id.rl_about)
	private RelativeLayout rl_about;
	@ViewInject(R.id.rl_share)
	private RelativeLayout rl_share;
	
	@ViewInject(R.id.rl_map)
	private RelativeLayout rlMap;

	@ViewInject(R.id.btn_logout)
	private Button btn_logout;
	@ViewInject(R.id.imageViewClass)
	private ImageView userIcon;

	@ViewInject(R.id.fragment_setting_offlineMap)
	private TextView txtOfflineMap;

	@ViewInject(R.id.fragment_setting_localmap_txt)
	private TextView txtDownloadLocalMap;
	
	/**
	 * Root view inflated in onCreateView; the injected fields below are looked up inside it.
	 */
	private View mBaseView;
	/**
	 * Activity context kept so the asynchronous logout callback can still reach the preferences.
	 */
	private Context mcontext;
	/**
	 * Shared intent reused by the login request and by passNext; it is created lazily on the first
	 * login click.
	 */
	private Intent intent;
	/**
	 * Passed to passNext from the user-info click; when it is null, no "fromActivity" extra is
	 * added.
	 */
	private Bundle bundle;
 
	@ViewInject(R.id.fragment_setting_logorreg_btn)
	private Button loginOrRegBtn;
	
	private BroadcastReceiver mBroadcastReciver;
	
	/**
	 * True while progress broadcasts below 100 arrive; persisted so onDestroy and later visits
	 * know a download was running.
	 */
	private Boolean isDownloadLocalMap=false;
	
	/**
	 * Set only when a broadcast reports ratio 100; while true, rl_map clicks just toast instead of
	 * starting another download.
	 */
	private Boolean isDownloadLocalMapSucess=false;
	
	/**
	 * Set when this fragment starts OfficeMapService, so a second rl_map tap only toasts
	 * "downloading" instead of starting the service again.
	 */
	private Boolean isClick=false;
	
	/**
	 * Last progress text, such as "CityA : 42%", saved with the other download flags.
	 */
	private String downloadLocalMapStatus;

	/**
	 * Progress dialog shown for a QQ share; it is closed by QQShareListener or by the next
	 * onResume.
	 */
	private SweetAlertDialog loadDialog;
	
	/**
	 * Non-null only while the share sheet is open; onBackPressed uses it to close the sheet
	 * instead of leaving.
	 */
	private BottomView bottomView;

	private IWXAPI wxApi;
	private Tencent mTencent;

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent, so the layout's root layout parameters are not applied
		// against the container.
		mBaseView = inflater.inflate(
				R.layout.fragment_setting, null);

		// Must run before initView, because every @ViewInject field stays null until xUtils binds
		// it from mBaseView.
		x.view().inject(this, mBaseView);

		mcontext = getActivity();
		initView();
		return mBaseView;

	}

	private void initView() {

		rl_help.setOnClickListener(this);
		rlMap.setOnClickListener(this);
		rl_update.setOnClickListener(this);
		rl_about.setOnClickListener(this);
		btn_logout.setOnClickListener(this);
		ilayout.setOnClickListener(this);
		loginOrRegBtn.setOnClickListener(this);
		userIcon.setOnClickListener(this);
		rl_share.setOnClickListener(this);
		// An empty user id means logged out: the login/register block is shown and the profile row
		// and logout button are hidden.
		if (TextUtils.isEmpty(BaseApplication.mUserModel.getUserId())) {
			unloginLayout.setVisibility(View.VISIBLE);
			ilayout.setVisibility(View.GONE);
			btn_logout.setVisibility(View.GONE);
		} else {
			unloginLayout.setVisibility(View.GONE);
			ilayout.setVisibility(View.VISIBLE);
		}
		
      //是否滚动新闻
		btn_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Preferences file "share" opened with mode 0 (MODE_PRIVATE); onResume reads the
				// same key with default true.
				SharedPreferences sharedata = getActivity().getSharedPreferences("share",0); 
				SharedPreferences.Editor editor = sharedata.edit();
				editor.putBoolean("isScrollNews", isChecked);
				
				editor.commit();
			}
		});
		
		// The WeChat API must be registered with the app id before wechatShare can send requests.
		wxApi = WXAPIFactory.createWXAPI(getActivity(), Constant.WXAPP_ID, true);
		wxApi.registerApp(Constant.WXAPP_ID);

		mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getActivity().getApplicationContext());

	}

	@Override
	public void onResume() {
		super.onResume();
		// Closes a QQ-share progress dialog left open when the user comes back from the QQ client
		// without a callback.
		dismissLoadDialog();
		
		// Repeated here because login or logout may have happened in another activity while this
		// fragment was paused.
		if (TextUtils.isEmpty(BaseApplication.mUserModel.getUserId())) {
			unloginLayout.setVisibility(View.VISIBLE);
			ilayout.setVisibility(View.GONE);
			btn_logout.setVisibility(View.GONE);
		} else {
			unloginLayout.setVisibility(View.GONE);
			ilayout.setVisibility(View.VISIBLE);
		}
		
		if (!TextUtils.isEmpty(BaseApplication.mUserModel.getUserId())) {
			btn_logout.setVisibility(View.VISIBLE);
			// Clears the name and icon first so a previous user's values never stay on screen when
			// the new user lacks them.
			nickName.setText("");
			userIcon.setImageResource(R.drawable.user_touxiang);
			// Display name falls back from nickname to user name to phone number, whichever is
			// first non-empty.
			if (!TextUtils.isEmpty(BaseApplication.mUserModel.getUserNickName())) {
				nickName.setText(BaseApplication.mUserModel.getUserNickName());
			} else if (!TextUtils.isEmpty(BaseApplication.mUserModel
					.getUserName())) {
				nickName.setText(BaseApplication.mUserModel.getUserName());
			} else {
				nickName.setText(BaseApplication.mUserModel.getUserPhoneNum());
			}
			if (!TextUtils.isEmpty(BaseApplication.mUserModel.getUserIcon())) {
				// The icon is stored as a base64 string and decoded to a bitmap on every resume.
				userIcon.setImageBitmap(PhotoUtil.base64ToBitmap(BaseApplication.mUserModel.getUserIcon()));
			}

		}
		
		SharedPreferences sp = getActivity().getSharedPreferences(
				Constant.APP_FOLDER_NAME, Context.MODE_PRIVATE);

		isDownloadLocalMapSucess = sp.getBoolean("isDownloadLocalMapSucess",
				false);
		isDownloadLocalMap = sp.getBoolean("isDownloadLocalMap", false);

		downloadLocalMapStatus = sp.getString("downloadLocalMapStatus", "");
		// The "downloaded" label appears only after a completed download; the trailing drawable on
		// the download row is removed in that case.
		if(sp.getBoolean("isDownloadLocalMapSucess", false)){
			txtOfflineMap.setText("已下载");	
			txtDownloadLocalMap.setCompoundDrawables(null, null, null, null);
		}else{
			txtOfflineMap.setText("未下载");								
		}


		// 广播过滤
		IntentFilter filter = new IntentFilter();
		filter.addAction("ACTION_RECEIVE_OFFICEMAP");
		// The receiver object is created once and reused across resumes.
		if (mBroadcastReciver == null) {
			mBroadcastReciver = new ContentReceiver();
		}

		// Registered on every resume; it is unregistered only in onDestroy.
		getActivity().registerReceiver(mBroadcastReciver, filter);
		
		SharedPreferences sharedata = getActivity().getSharedPreferences("share",0); 	
		// Defaults to true, so news scrolling is on until the user turns the switch off.
		boolean isScrollNews=  sharedata.getBoolean("isScrollNews",true);
		// setChecked fires the change listener, which writes the same value back to the
		// preferences.
		btn_switch.setChecked(isScrollNews);
		
		
	}

	@Override
	public void onPause() {
		// Saves the in-memory download state so onResume can restore the label after navigation or
		// recreation.
		super.onPause();
		// 保存当前的下载状态
		SharedPreferences sp = getActivity().getSharedPreferences(
				Constant.APP_FOLDER_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("isDownloadLocalMap", isDownloadLocalMap);
		editor.putBoolean("isDownloadLocalMapSucess", isDownloadLocalMapSucess);
		editor.putString("downloadLocalMapStatus", downloadLocalMapStatus);
		editor.putBoolean("isClick", isClick);
		editor.commit();

	}

	@Override
	public void onDestroy() {
		// Matches the registerReceiver call in onResume; skipped if onResume never ran.
		if (mBroadcastReciver != null) {
			getActivity().unregisterReceiver(mBroadcastReciver);
		}

		// A download started here but not finished is marked not running, so a later visit does
		// not treat it as still in progress.
		if (isClick && isDownloadLocalMap && !isDownloadLocalMapSucess) {
			SharedPreferences sp = getActivity().getSharedPreferences(
					Constant.APP_FOLDER_NAME, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.putBoolean("isDownloadLocalMap", false);
			editor.putBoolean("isDownloadLocalMapSucess", false);
			editor.putString("downloadLocalMapStatus", downloadLocalMapStatus);
			editor.putBoolean("isClick", isClick);
			editor.commit();

		}

		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// Trace bracket: every path through the switch reaches onClickEventExit at the end.
		NBSEventTraceEngine.onClickEventEnter(v, this);
		switch (v.getId()) {
		// These ids belong to the share sheet's layout; showShareBootSheet routes their clicks to
		// this method.
		case R.id.rl_wxcircle:
			wechatShare(0);
			break;
		case R.id.rl_qzone:
			shareToQQ(0);
			break;
		case R.id.rl_wxfriend:
			wechatShare(1);
			break;
		case R.id.rl_qq:
			shareToQQ(1);
			// The dialog is opened after shareToQQ returns; QQShareListener's callbacks or
			// onResume close it.
			loadDialog = MDUtil.showProgressDailog(getActivity(), R.string.loading);	 
			break;

		case R.id.ilayout:
		case R.id.imageViewClass:	         
			passNext(getActivity(), UserInfoActivity.class, bundle);
			break;
			
		case R.id.fragment_setting_logorreg_btn:
			if (Network.checkNetWork(getActivity())){						
			// The intent is created on first use and stripped of any earlier "from" extra before
			// being handed to LoginUtils.
			if (null == intent) {
				intent = new Intent();
			}
			  intent.removeExtra("from");		
			LoginUtils.requestLogin(getActivity(), Constant.requestLogin,
					this.intent);
			}else{
				ToastUtils.show(getActivity(), "请检查网络链接", 0);
			}
			break;
		// Three outcomes: already downloaded shows a toast, started here shows "downloading",
		// otherwise offlineMap decides how to start.
		case R.id.rl_map:// 下载地图
			if (isDownloadLocalMapSucess) {
				ToastUtils.showShort("已下载");		
			} else {
				if (isClick) {
					ToastUtils.showShort("正在下载");	
					
				} else {
					offlineMap();

				}

			}
			break;
		case R.id.rl_help:
			Intent mIntent=new Intent(getActivity(), WebActivity.class);
			mIntent.putExtra("title","帮助");
			mIntent.putExtra("url", "http://www.baidu.com");
			startActivity(mIntent);
			break;
		case R.id.rl_update:
			// The true flag is passed through to DownLoadManager for this user-initiated check.
			DownLoadManager.checkVersion(getActivity(), true);
			break;
		case R.id.rl_about:
			Intent intent = new Intent(getActivity(), AboutActivity.class);
			startActivity(intent);
			break;
		case R.id.rl_share:
			showShareBootSheet();		
			break;
		case R.id.btn_logout:
			loginOut();
			break;
		default:
			break;
		}
		NBSEventTraceEngine.onClickEventExit();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a login result with result code 1 switches the layout; any other code leaves the
		// screen unchanged.
		if (Constant.requestLogin == requestCode && 1 == resultCode) {
				// 登录界面返回后显示已登录状态
				unloginLayout.setVisibility(View.INVISIBLE);
				ilayout.setVisibility(View.VISIBLE);
				btn_logout.setVisibility(View.VISIBLE);
				

			// 设置姓名
			if (!TextUtils.isEmpty(BaseApplication.mUserModel.getUserNickName())) {
				nickName.setText(BaseApplication.mUserModel.getUserNickName());
			} else if (!TextUtils.isEmpty(BaseApplication.mUserModel
					.getUserName())) {
				nickName.setText(BaseApplication.mUserModel.getUserName());
			} else {
				nickName.setText(BaseApplication.mUserModel.getUserPhoneNum());
			}

			if (!TextUtils.isEmpty(BaseApplication.mUserModel.getUserIcon())) {
				userIcon.setImageBitmap(PhotoUtil.base64ToBitmap(BaseApplication.mUserModel.getUserIcon()));
			}

		}

	}

	/**
	 * Asks for confirmation; only the confirm button clears the login state.
	 */
	public void loginOut() {
		SweetAlertDialog  sDialog = UIHelper.showWarningSweetDailog(
				getActivity(),
				getResources().getString(R.string.login_out_tip));
		sDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
			@Override
			public void onClick(SweetAlertDialog sDialog) {
				sDialog.dismissWithAnimation();
			}
		});
		sDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
			@Override
			public void onClick(SweetAlertDialog sDialog) {
				// The token is read and sent before the user id is cleared; the local logout
				// proceeds without waiting for the server reply.
				destroyToken(BaseApplication.mUserModel.getUserToken());
				BaseApplication.mUserModel.setUserId(null);				
				BaseApplication.mUserModel.setUserNickName(null);
				BaseApplication.mUserModel.setUserIcon(null);
				
				unloginLayout.setVisibility(View.VISIBLE);
				ilayout.setVisibility(View.GONE);
				btn_logout.setVisibility(View.GONE);
				
				// Clears the static manager fields of both alarm services as part of logging out.
				AlarmGetoffService.manager = null;
				AlarmGetonService.manager = null;
				sDialog.dismiss();
			}
		});
		
		sDialog.show();
	
	}
	
	/**
	 * Posts the token to the logout URL; only a "0" resultCode triggers the success toast and the
	 * manualOut flag. Errors, cancellation and JSON failures leave preferences untouched.
	 */
	private void destroyToken(final String token) {
		final RequestParams params = new RequestParams(ServerURL.url_logout);
		params.addBodyParameter("token", token);
		
		x.http().post(params,new Callback.CommonCallback<JSONObject>() {

			@Override
			public void onSuccess(JSONObject jsonObject) {
				try {
					if ("0".equals(jsonObject
							.getString("resultCode"))) {	
						ToastUtils.showShort("退出成功");	
						
						SharedPreferences sharedata = mcontext.getSharedPreferences(Constant.APP_FOLDER_NAME,Context.MODE_PRIVATE); 
						SharedPreferences.Editor editor = sharedata.edit();
						editor.putBoolean("manualOut", true);
						editor.commit();
						
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(Throwable throwable, boolean b) {

			}

			@Override
			public void onCancelled(Callback.CancelledException e) {

			}

			@Override
			public void onFinished() {

			}
		});

	}

	/**
	 * 
	 * @param from
	 *            来自界面
	 * @param to
	 *            返回给的界面
	 * @param bundle
	 *            值
	 */
	public void passNext(Context from, Class<?> to, Bundle bundle) {
		// Reuses the shared intent when it exists, so any extras left on it by the login flow
		// travel to the target too.
		if (null != intent) {
			if (null != bundle) {
				startActivity(intent.setClass(from, to).putExtra(
						"fromActivity", bundle));
			} else {
				startActivity(intent.setClass(from, to));
			}

		} else {
			if (null != bundle) {
				startActivity(new Intent().setClass(from, to).putExtra(
						"fromActivity", bundle));
			} else {
				startActivity(new Intent().setClass(from, to));
			}

		}
	}

	/**
	 * 离线地图下载进度广播
	 * 
	 */
	class ContentReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			// A missing ratio reads as 0, which is treated as an in-progress update.
			int ratio = intent.getIntExtra("ratio", 0);
			String cityName = intent.getStringExtra("cityName");
			// For example, ratio 42 with city "CityA" shows and stores "CityA : 42%"; the status
			// text is not updated at 100.
			if (ratio != 100) {
				txtOfflineMap.setText(String.format("%s : %d%%",cityName,ratio));
			
				downloadLocalMapStatus =String.format("%s : %d%%",cityName,ratio);
			}

			// Completion is written to preferences at once rather than waiting for onPause, so it
			// survives even if the fragment is destroyed first.
			if (ratio == 100) {
				txtOfflineMap.setText("已下载");
				isDownloadLocalMapSucess = true;
				isDownloadLocalMap = false;
				SharedPreferences sp = getActivity().getSharedPreferences(
						Constant.APP_FOLDER_NAME, Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sp.edit();
				editor.putBoolean("isDownloadLocalMap", isDownloadLocalMap);
				editor.putBoolean("isDownloadLocalMapSucess",
						isDownloadLocalMapSucess);
				editor.putString("downloadLocalMapStatus", downloadLocalMapStatus);
				editor.putBoolean("isClick", isClick);
				editor.commit();
			} else {
				isDownloadLocalMap = true;
				isDownloadLocalMapSucess = false;
			}

		}
	}

	private void offlineMap() {

		// Network type 1 starts the service at once, type 2 asks for confirmation first, and any
		// other value shows a network error toast.
		if (1 == Network.checkNetWorkType(getActivity())) {
			Intent intent = new Intent(getActivity(), OfficeMapService.class);
			getActivity().startService(intent);
			ToastUtils.showShort("开始下载");
			txtOfflineMap.setText("开始下载...");		
			// Set only after the service start call, so a cancelled dialog leaves rl_map clickable
			// for another try.
			isClick = true;

		} else if (2 == Network.checkNetWorkType(getActivity())) {

			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle("提示");
			builder.setMessage("确认下载离线地图？ \n 建议在WIFI环境下下载");
			builder.setNegativeButton("取消", null);
			builder.setPositiveButton("下载",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent(getActivity(),
									OfficeMapService.class);
							getActivity().startService(intent);
							ToastUtils.showShort("开始下载");		
							txtOfflineMap.setText("开始下载...");	
							isClick = true;
						}

					}).show();

		} else {
			ToastUtils.showShort(getResources().getString(R.string.common_network_error));
		}

	}

	
	/**
	 * 分享
	 */
	private void showShareBootSheet() {
		// Each call builds a new sheet and rebinds its five rows to onClick; rl_sina has no case
		// there and falls to default.
		bottomView = new BottomView(getActivity(),
				R.style.BottomViewTheme_Transparent, R.layout.bottom_share);
		bottomView.setAnimation(R.style.BottomToTopAnim);
		bottomView.showBottomView(true);
		RelativeLayout rl_wxcircle = (RelativeLayout) bottomView.getView().findViewById(R.id.rl_wxcircle);	
		RelativeLayout rl_qzone = (RelativeLayout) bottomView.getView().findViewById(R.id.rl_qzone);	
		RelativeLayout rl_sina = (RelativeLayout) bottomView.getView().findViewById(R.id.rl_sina);	
		RelativeLayout rl_wxfriend = (RelativeLayout) bottomView.getView().findViewById(R.id.rl_wxfriend);
		RelativeLayout rl_qq = (RelativeLayout) bottomView.getView().findViewById(R.id.rl_qq);	

		rl_wxcircle.setOnClickListener(this);
		rl_qzone.setOnClickListener(this);
		rl_sina.setOnClickListener(this);
		rl_wxfriend.setOnClickListener(this);
		rl_qq.setOnClickListener(this);		
	}


	private void wechatShare(int flag) {
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = ServerURL.App_Share;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = "我在使用郑州交通出行";
		msg.description = "我在使用郑州交通出行App，非常方便，快去下载吧";
		Bitmap thumb = NBSBitmapFactoryInstrumentation.decodeResource(getResources(), R.drawable.icon);
		msg.setThumbImage(thumb);
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The current time in milliseconds serves as the transaction id that identifies this
		// request.
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		// Flag 0 sends to WXSceneSession, any other value to WXSceneTimeline; onClick passes 0 for
		// rl_wxcircle and 1 for rl_wxfriend.
		req.scene = flag == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
		wxApi.sendReq(req);
	}

	private void shareToQQ(int flag) {
		final Bundle params = new Bundle();
		// Flag 1 sends cflag 1 with QQShareListener; any other flag sends cflag 2 with
		// ShareQzoneListener. The other fields match.
		if (flag==1){
		params.putInt("req_type", 1);
		 params.putString("title", "我在使用郑州交通出行");
		 params.putString("summary", "郑州交通出行非常方便，快去下载吧");
		 params.putString("targetUrl", ServerURL.App_Share);
		 params.putString("appName", "郑州交通出行");
		 params.putInt("cflag", 1);
		 params.putString("appid", "YOUR_QQ_SHARE_APP_ID");
		mTencent.shareToQQ(getActivity(), params, new QQShareListener());
		}else{				
			  params.putInt("req_type", 1);									
			  params.putInt("cflag", 2);
			  params.putString("title", "我在使用郑州交通出行");
			  params.putString("summary", "郑州交通出行非常方便，快去下载吧");
			  params.putString("targetUrl", ServerURL.App_Share);
			  params.putString("appName", "郑州交通出行");
			  params.putString("appid", "YOUR_QQ_SHARE_APP_ID");
			  mTencent.shareToQQ(getActivity(), params, new ShareQzoneListener());
		}
	  
	}

	/**
	 * Safe to call when no dialog was ever shown or it is already closed.
	 */
	private void dismissLoadDialog() {
		if (loadDialog != null && loadDialog.isShowing()) {
			loadDialog.dismiss();
		}
	}

	/**
	 * Every outcome closes the progress dialog opened for the QQ share; only completion shows the
	 * success toast.
	 */
	private class QQShareListener implements IUiListener {
		@Override
		public void onComplete(Object response) {
			dismissLoadDialog();
			ToastUtils.showShort(getActivity(), R.string.share_sucess_tip);
		}

		@Override
		public void onError(UiError e) {
			dismissLoadDialog();
		}

		@Override
		public void onCancel() {
			dismissLoadDialog();
		}
	}

	/**
	 * No progress dialog is opened for this path, so only completion shows a toast and errors and
	 * cancel do nothing.
	 */
	private class ShareQzoneListener implements IUiListener {
		@Override
		public void onComplete(Object response) {
			ToastUtils.showShort(getActivity(), R.string.share_sucess_tip);
		}

		@Override
		public void onError(UiError e) {
		}

		@Override
		public void onCancel() {
		}
	}
	
	/**
	 * The first back press closes an open share sheet; otherwise it goes to the base handler. Both
	 * paths return false.
	 */
	@Override
	public boolean onBackPressed() {
		if (bottomView != null) {
			bottomView.dismissBottomView();
			bottomView = null;
		} else {
			super.onBackPressed();
		}
		return false;
	}

}
