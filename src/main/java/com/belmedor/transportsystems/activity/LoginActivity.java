/*
 * Collects a user name and password, posts them to the login endpoint and, when the server answers
 * with status "success", records the session and hands the user name back to the calling activity.
 * onCreate creates the CollectRms store before initView and initEvent, because initEvent prefills
 * the name field from it. A successful login copies the client's cookie store into the static
 * HttpUtil.cookieStore, sets the static HttpUtil.isLogin flag and saves the credentials and user
 * id. onResume checks that same flag, so the screen closes itself with RESULT_OK whenever a
 * session already exists.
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
import android.widget.EditText;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.belmedor.transportsystems.R;
import com.belmedor.transportsystems.base.BaseActivity;
import com.belmedor.transportsystems.util.CollectRms;
import com.belmedor.transportsystems.util.HttpUtil;
import com.belmedor.transportsystems.util.ServerURL;

import org.apache.http.impl.client.AbstractHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录页面
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {


	private Context context;
	/**
	 * Created in onCreate; read by initEvent and onResume and written only in the success branch
	 * of login.
	 */
	private CollectRms crm;
	private final int requestCode_findpsw = 257;

	/**
	 * Set in the request's onStart callback and dismissed in onSuccess or onFailure.
	 */
	private Dialog dialog;

	private Button loginBtn;
	private EditText etUserName;
	private EditText etPsw;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		// Must exist before initEvent runs, since initEvent reads the stored user name from it.
		crm = new CollectRms(context);
		setContentView(R.layout.activity_login);
		initView();
		initEvent();
	}

	/**
	 * Routes the login button, the register and forgot-password links and the back button to
	 * onClick.
	 */
	public void initView() {
		etUserName = (EditText) findViewById(R.id.et_username);
		etPsw = (EditText) findViewById(R.id.et_psw);

		loginBtn = (Button) findViewById(R.id.login_btn);
		loginBtn.setOnClickListener(this);
		findViewById(R.id.tv_regist).setOnClickListener(this);
		findViewById(R.id.tv_fpsw).setOnClickListener(this);
		findViewById(R.id.btnLeft).setOnClickListener(this);
	}

	/**
	 * Prefills the name saved under "username" by an earlier successful login; an empty or missing
	 * value leaves the field as laid out.
	 */
	public void initEvent() {
		String username = crm.loadData("username");
		if (!TextUtils.isEmpty(username)) {
			etUserName.setText(username);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnLeft:
			finish();

			break;
		case R.id.login_btn:
			login();
			break;
		case R.id.tv_fpsw:
			openActivity(PassWordResetActivity.class);
			break;
		case R.id.tv_regist:
            openActivity(RegistActivity.class);
            break;
		default:
			break;
		}
	}

	private void login() {
		// Both values are trimmed, so input of only spaces becomes "" and is rejected below with a
		// toast before any request is sent.
		final String username = etUserName.getText().toString().trim();
		final String psw = etPsw.getText().toString().trim();

		if (username == null || "".equals(username)) {
			showCustomToast("账号不能为空!");
			return;
		}

		if (psw == null || "".equals(psw)) {
			showCustomToast("密码不能为空!");
			return;
		}

		RequestParams params = new RequestParams();
		params.addBodyParameter("username", username);
		params.addBodyParameter("password", psw);

		// Kept in a final local so the success callback can read the cookies of this same client
		// after the response.
		final HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, ServerURL.url_login, params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> response) {

						dialog.dismiss();
						try {
							JSONObject object = new JSONObject(response.result);

							// optString gives "" for a missing key, so an absent status just fails
							// the equals test; only text that is not a JSON object reaches the
							// catch.
							String status = object.optString("status");
							String msg = object.optString("msg");
							// The "results" field holds the id that is saved as "userid".
							String userid = object.optString("results");
							if (status.equals("success")) {
								// Shares this client's session cookies with later requests made
								// through HttpUtil.
								HttpUtil.cookieStore = ((AbstractHttpClient) http
										.getHttpClient()).getCookieStore();

								// onResume reads this flag to close the screen on later visits.
								HttpUtil.isLogin = true;
								crm.saveConfigData("autoLogin", true);
								crm.saveData("username", username);
								crm.saveData("password", psw);
								crm.saveData("userid",userid);

								Intent intent = new Intent();
								Bundle bundle = new Bundle();
								bundle.putString("username", username);
								bundle.putString("mode", "login");
								intent.putExtras(bundle);
								setResult(RESULT_OK, intent);
								finish();
							}

							// Runs for both outcomes, so the server's "msg" is shown after a
							// success as well as after a refusal.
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
						dialog = ProgressDialog.show(LoginActivity.this, "",
								"正在登陆...");
					}
				});

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (HttpUtil.isLogin) {
			Intent intent = new Intent();
			intent.putExtra("username", crm.loadData("username"));
			setResult(RESULT_OK, intent);
			finish();
		}
	}

}
