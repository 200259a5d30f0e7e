/*
 * Signs a driver in with a driver code and password and remembers both on success. initView
 * prefills the fields from the stored "userno" and "password" when the "remuser" config flag is
 * on, and starts login at once when both values are stored, before the click listeners are
 * attached. login validates the trimmed fields and posts them as "driverCode" and "passWord"
 * through HttpUtil.post to ServerURL.url_getLine. A true "state" saves the values and finishes;
 * otherwise the server's "message" is shown. onActivityResult shows an alert when a result for
 * request code 257 comes back with a "title" extra.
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

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.belmedor.transportsystems.R;
import com.belmedor.transportsystems.base.BaseActivity;
import com.belmedor.transportsystems.util.CollectRms;
import com.belmedor.transportsystems.util.HttpUtil;
import com.belmedor.transportsystems.util.ServerURL;
import com.belmedor.transportsystems.view.ClearEditText;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录页面
 * 
 */
public class PassWordResetActivity extends BaseActivity implements View.OnClickListener {

	private Context context;
	private CollectRms crm;
	private final int requestCode_findpsw = 257;

	/**
	 * Shown in the request's onStart and dismissed in onSuccess or onFailure.
	 */
	private Dialog dialog;

	private Button loginBtn;
	private ClearEditText loginUserNo;
	private ClearEditText loginPsw;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		// Created before initView, which reads the stored values and may start a login.
		crm = new CollectRms(context);
		setContentView(R.layout.activity_pswreset);
		initView();
	}

	public void initView() {
		loginUserNo = (ClearEditText) findViewById(R.id.user_no);
		loginPsw = (ClearEditText) findViewById(R.id.user_psw);

		loginBtn = (Button) findViewById(R.id.login_btn);
		// Prefill happens only when "remuser" is on; each stored value is copied only if it is not
		// null.
		if (crm.loadConfigData("remuser")) {
			if (crm.loadData("userno") != null) {
				loginUserNo.setText(crm.loadData("userno"));
			}
			if (crm.loadData("password") != null) {
				loginPsw.setText(crm.loadData("password"));
			}
		}

		// Automatic login needs both stored values to be non-empty; login itself reads the fields,
		// so it sends whatever the prefill above placed in them.
		if (!TextUtils.isEmpty(crm.loadData("userno")) && !TextUtils.isEmpty(crm.loadData("password"))) {
			login();
		}

		loginBtn.setOnClickListener(this);
		findViewById(R.id.tv_regist).setOnClickListener(this);
		findViewById(R.id.tv_fpsw).setOnClickListener(this);
	}

	public void initEvent() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_btn:
			login();
			break;

		default:
			break;
		}
	}

	private void login() {
		final String userNo = loginUserNo.getText().toString().trim();
		final String psw = loginPsw.getText().toString().trim();

		// Empty fields shake and show a toast; no request is made.
		if (userNo == null || "".equals(userNo)) {
			loginUserNo.setShakeAnimation();
			showCustomToast("账号不能为空!");
			return;
		}

		if (psw == null || "".equals(psw)) {
			loginPsw.setShakeAnimation();
			showCustomToast("密码不能为空!");
			return;
		}

		RequestParams params = new RequestParams();
		params.addBodyParameter("driverCode", userNo);
		params.addBodyParameter("passWord", psw);

		// Sent through the shared HttpUtil helper rather than a new client.
		HttpUtil.post(ServerURL.url_getLine, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> response) {

				dialog.dismiss();
				try {
					JSONObject object = new JSONObject(response.result);

					// getBoolean throws JSONException when "state" is missing or not a boolean, so
					// such replies land in the catch with the generic failure toast.
					boolean state = object.getBoolean("state");
					String msg = object.optString("message");
					if (state) {
						crm.saveData("userno", userNo);
						crm.saveData("password", psw);

						// Finishes without setResult, so the caller gets no explicit result code.
						finish();
					} else {
						showCustomToast(msg);
					}
				} catch (final JSONException e) {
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
				dialog = ProgressDialog.show(PassWordResetActivity.this, "", "正在登陆...");
			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a RESULT_OK reply to request code 257 that carries a "title" extra produces the
		// alert, using the "title" and "msg" extras.
		if (requestCode == requestCode_findpsw && resultCode == RESULT_OK) {
			if (data != null && data.hasExtra("title")) {
				showAlertDialog(data.getStringExtra("title"), data.getStringExtra("msg"));
			}
		}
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
