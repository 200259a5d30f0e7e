/*
 * Registration screen that checks the entered account, email and password and posts them to the
 * registration URL. On a "success" status it immediately logs in with the same username and
 * password. After a successful login it keeps the HTTP client's cookie store, saves the
 * credentials with the auto-login flag, and returns RESULT_OK with the username and a "regist"
 * mode. Both requests share one progress dialog field, which each request's onStart opens and its
 * completion callbacks close.
 */
package com.belmedor.transportsystems.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.belmedor.transportsystems.R;
import com.belmedor.transportsystems.base.BaseActivity;
import com.belmedor.transportsystems.base.BaseDialog;
import com.belmedor.transportsystems.util.CollectRms;
import com.belmedor.transportsystems.util.HttpUtil;
import com.belmedor.transportsystems.util.ServerURL;

import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.impl.client.AbstractHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册界面
 */
public class RegistActivity extends BaseActivity implements View.OnClickListener {
	private Context context;
	private CollectRms crm;
	private EditText loginUserNo, user_email, user_psw, user_psw_verify;
	private Button regist_btn;
	private CheckBox chb_consent;
	/**
	 * Shared by the registration and login requests. It is assigned in each request's onStart and
	 * dismissed in its onSuccess or onFailure, so those callbacks rely on onStart having run
	 * first.
	 */
	private Dialog dialog;
	/**
	 * Only results that arrive with this request code and RESULT_OK are handled in
	 * onActivityResult.
	 */
	private final int requestCode_findpsw = 0x101;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		// Created here because login later stores the auto-login flag and the credentials through
		// it.
		crm = new CollectRms(context);
		setContentView(R.layout.activity_regist);
		initView();
	}

	public void initView() {
		loginUserNo = (EditText) findViewById(R.id.user_no);
		user_email = (EditText) findViewById(R.id.user_email);
		user_psw = (EditText) findViewById(R.id.user_psw);
		user_psw_verify = (EditText) findViewById(R.id.user_psw_verify);
		chb_consent = (CheckBox) findViewById(R.id.chb_consent);
		regist_btn = (Button) findViewById(R.id.regist_btn);
		regist_btn.setOnClickListener(this);
		findViewById(R.id.btnLeft).setOnClickListener(this);
		findViewById(R.id.tv_agreement).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnLeft:
			finish();
			break;
		case R.id.tv_agreement:
			InputStream is;
			try {
				is = getAssets().open("agreement.txt");
				// The buffer is sized from available() and filled by a single read, then decoded
				// as UTF-8 for the agreement dialog.
				int size = is.available();
				byte[] buffer = new byte[size];
				is.read(buffer);
				is.close();

				String text = new String(buffer, "UTF-8");
				BaseDialog.getDialog(context, "用户协议", text).show();
			} catch (IOException e) {
				// A missing or unreadable agreement asset is rethrown unchecked, so the activity
				// crashes rather than showing an empty dialog.
				throw new RuntimeException(e);
			}

			break;
		case R.id.regist_btn:
			registUser();
			break;
		default:
			break;
		}
	}

	/**
	 * The address must match the whole pattern. The local part is runs of letters or digits, each
	 * optionally followed by one separator, and it must end on a letter or digit. After the @ come
	 * one or more dot-terminated domain labels, then a top-level part of at least two letters. A
	 * null argument makes matcher throw, which the catch turns into false.
	 */
	public static boolean checkEmail(String email) {
		boolean flag = false;
		try {
			String check = "^([a-z0-9A-Z]+[-|_|\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";
			Pattern regex = Pattern.compile(check);
			Matcher matcher = regex.matcher(email);
			flag = matcher.matches();
		} catch (Exception e) {
			flag = false;
		}
		return flag;
	}

	private void registUser() {
		final String userNo = loginUserNo.getText().toString().trim();
		final String userEmail = user_email.getText().toString().trim();
		String userPsw = user_psw.getText().toString().trim();
		String userPswVerify = user_psw_verify.getText().toString().trim();
		// Reads the same trimmed field as userPsw. This is the value sent to the server and reused
		// for the follow-up login.
		final String psw = user_psw.getText().toString().trim();

		// The checks run in this order, and only the first failing one shows a toast. For example,
		// an empty account hides any email or password problems.
		if (TextUtils.isEmpty(userNo)) {
			showCustomToast("账号不能为空!");
		} else if (TextUtils.isEmpty(userEmail)) {
			showCustomToast("邮箱不能为空!");
		} else if (!checkEmail(userEmail)) {
			showCustomToast("邮箱格式错误!");
		} else if (TextUtils.isEmpty(userPsw)) {
			showCustomToast("密码不能为空!");
		} else if (TextUtils.isEmpty(userPswVerify)) {
			showCustomToast("密码确认不能为空!");
		} else if (!userPsw.equals(userPswVerify)) {
			showCustomToast("密码输入不一致!");
		} else if (!chb_consent.isChecked()) {
			showCustomToast("未勾选用户协议!");
		}

		else {
			// Reached only when every check above passed and the agreement box is ticked.
			RequestParams params = new RequestParams();
			params.addBodyParameter("username", userNo);
			params.addBodyParameter("email", userEmail);
			params.addBodyParameter("password", psw);
			HttpUtil.post(ServerURL.url_regist, params,
					new RequestCallBack<String>() {

						@Override
						public void onSuccess(ResponseInfo<String> response) {
							dialog.dismiss();
							JSONObject object;
							try {
								object = new JSONObject(response.result);
								// getString throws when "status" or "msg" is absent, which lands
								// in the catch below and shows the generic failure toast.
								if (object.getString("status").equals("success")) {
									showShortToast("注册成功");
									// 登录
									login(userNo, psw);
								} else {
									showShortToast(object.getString("msg"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
								showShortToast("注册失败");
							}
						}

						@Override
						public void onFailure(HttpException exception,
								String msg) {
							dialog.dismiss();
							showShortToast("网络链接错误");
						}

						@Override
						public void onStart() {
							super.onStart();
							// This creates the dialog that onSuccess and onFailure dismiss.
							dialog = ProgressDialog.show(RegistActivity.this, "",
									"正在登陆...");
						}
					});

		}

	}

	/**
	 * 登录
	 * 
	 * @param username
	 * @param psw
	 */
	private void login(final String username, final String psw) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("username", username);
		params.addBodyParameter("password", psw);
		// A dedicated HttpUtils instance is kept in a local so that, after success, its own
		// client's cookie store can be read.
		final HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, ServerURL.url_login, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> response) {
						dialog.dismiss();
						JSONObject object;
						try {
							object = new JSONObject(response.result);
							// optString yields "" for missing keys. A response without "status"
							// therefore counts as a failed login instead of throwing.
							String status = object.optString("status");
							String msg = object.optString("msg");
							String userid = object.optString("results");

							if (status.equals("success")) {
								// 登录成功，保存cookie
								HttpUtil.cookieStore = ((AbstractHttpClient) http
										.getHttpClient()).getCookieStore();

								HttpUtil.isLogin = true;

								// Saves auto-login plus the username, password and the "results"
								// value as userid.
								crm.saveConfigData("autoLogin", true);
								crm.saveData("username", username);
								crm.saveData("password", psw);
								crm.saveData("userid", userid);

								Intent intent = new Intent();
								Bundle bundle = new Bundle();
								bundle.putString("username", username);
								bundle.putString("mode", "regist");
								intent.putExtras(bundle);
								// The caller receives the username and mode "regist" in the result
								// Intent before this screen closes.
								setResult(RESULT_OK, intent);
								finish();

							}
							// Runs on both success and failure, so the server's msg is always
							// shown, even after finish() was called.
							showCustomToast(msg);
						} catch (JSONException e) {
							e.printStackTrace();
							showCustomToast("登录失败，请稍后重试");
						}
					}

					@Override
					public void onFailure(HttpException exception, String msg) {
						dialog.dismiss();
						showShortToast("网络链接错误");
					}

					@Override
					public void onStart() {
						super.onStart();
						dialog = ProgressDialog.show(context, "", "正在登陆...");
					}
				});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Ignores other request codes and non-OK results. When a "title" extra is present, it
		// shows an alert built from the "title" and "msg" extras.
		if (requestCode == requestCode_findpsw && resultCode == RESULT_OK) {
			if (data == null) {
				return;
			}
			if (data.hasExtra("title")) {
				this.showAlertDialog(data.getStringExtra("title"),
						data.getStringExtra("msg"));
			}
		}
	}
	
	public void initEvent() {
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}


}
