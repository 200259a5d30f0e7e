/*
 * Shows one suggestion either as a read-only detail view or as an editable form that submits a new
 * one, chosen by the boolean intent extra "detailOrSend" in initView. Detail mode fills the fields
 * from a JSON object cached in AppContext.objMap under "AdviceDetail". Send mode keeps the field
 * `unit` in step with the spinner and, after onClick validates the form, posts it through
 * queryData. The request callbacks toggle between the form and a reload layout, and a tap on that
 * layout repeats the request using the saved mParams. A single ProgressDialog is created lazily
 * and reused for every request.
 */
package com.belmedor.transportsystems.activity.advice;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;
import com.belmedor.transportsystems.AppContext;
import com.belmedor.transportsystems.R;
import com.belmedor.transportsystems.base.BaseActivity;
import com.belmedor.transportsystems.util.AppUtil;
import com.belmedor.transportsystems.util.HttpUtil;
import com.belmedor.transportsystems.util.ServerURL;

import org.json.JSONException;
import org.json.JSONObject;

public class SendAdviceActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Shown in place of linearLayout when a request fails and hidden again on the next success; a
	 * tap on it triggers a retry in onClick.
	 */
	private RelativeLayout reloadLayout;
	private LinearLayout linearLayout;
	private ImageView image;
	private Animation operatingAnim; // 动画
	private ProgressDialog progressDialog;
	/**
	 * Replaced in initView by the intent extra. It also picks the URL a reload tap requests and
	 * whether onSuccess fills the form or finishes the screen.
	 */
	private Boolean detailOrSend = true; // true 为 建议详情
	private EditText adviceContent, adviceTheme; // 建议内容,建议主题
	private Spinner adviceTarget;
	/**
	 * Params of the last submit, kept so the reload tap can resend the same body.
	 */
	private RequestParams mParams;
	private EditText telET, nameET;

	private LinearLayout telLayout, personLayout, publishLayout, timeLayout,
			remarkLayout, resultLayout;
	private EditText publishTimeET, handleTimeET, remarkET, resultET;

	// 运营目标
	String[] arrayparam = { "99", "1", "2", "3", "4" };
	/**
	 * Starts at the first entry, so a submit without touching the spinner sends arrayparam[0].
	 */
	String unit = arrayparam[0];

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_advice_detail);
		initView();
	}

	private void initView() {
		((TextView) findViewById(R.id.text_content)).setText("建议");
		Button leftButton = (Button) findViewById(R.id.btnLeft);
		leftButton.setVisibility(View.VISIBLE);
		leftButton.setOnClickListener(this);
		findViewById(R.id.btnRight).setVisibility(View.GONE);

		reloadLayout = (RelativeLayout) findViewById(R.id.reload_layout);
		linearLayout = (LinearLayout) findViewById(R.id.advice_detail_linerlayout);
		reloadLayout.setOnClickListener(this);
		adviceContent = (EditText) findViewById(R.id.adviceContent);
		adviceTarget = (Spinner) findViewById(R.id.adviceObject);
		adviceTheme = (EditText) findViewById(R.id.adviceTheme);
		telET = (EditText) findViewById(R.id.tel);
		nameET = (EditText) findViewById(R.id.name);
		publishTimeET = (EditText) findViewById(R.id.publish_time);
		handleTimeET = (EditText) findViewById(R.id.handle_time);
		resultET = (EditText) findViewById(R.id.handle_result);
		remarkET = (EditText) findViewById(R.id.remark);

		image = (ImageView) reloadLayout.findViewById(R.id.imageView1);
		operatingAnim = AnimationUtils.loadAnimation(this, R.anim.rotate_progress);
		LinearInterpolator lin = new LinearInterpolator();
		operatingAnim.setInterpolator(lin);
		// getExtras() must return a non-null Bundle here. getBoolean gives false when the key is
		// absent, which selects send mode.
		detailOrSend = this.getIntent().getExtras().getBoolean("detailOrSend");

		telLayout = (LinearLayout) findViewById(R.id.tel_layout);
		personLayout = (LinearLayout) findViewById(R.id.person_layout);
		publishLayout = (LinearLayout) findViewById(R.id.publish_layout);
		timeLayout = (LinearLayout) findViewById(R.id.handle_time_layout);
		remarkLayout = (LinearLayout) findViewById(R.id.remark_layout);
		resultLayout = (LinearLayout) findViewById(R.id.result_layout);

		// Decides once, at creation, which layout setup runs.
		if (detailOrSend) {
			adviceDetail();
		} else {
			sendAdvice();
		}
	}

	/**
	 * Hides the send button and the contact rows, disables every input, then fills the fields from
	 * the cached detail object.
	 */
	private void adviceDetail() {

		findViewById(R.id.sendBtn).setVisibility(View.GONE);
		personLayout.setVisibility(View.GONE);
		telLayout.setVisibility(View.GONE);
		publishLayout.setVisibility(View.VISIBLE);
		timeLayout.setVisibility(View.VISIBLE);
		remarkLayout.setVisibility(View.VISIBLE);

		adviceTheme.setEnabled(false);
		adviceTarget.setEnabled(false);
		adviceContent.setEnabled(false);
		nameET.setEnabled(false);
		remarkET.setEnabled(false);
		publishTimeET.setEnabled(false);
		telET.setEnabled(false);
		handleTimeET.setEnabled(false);
		resultET.setEnabled(false);

		try {
			// If the lookup yields null, the first access below throws and the catch leaves every
			// field empty.
			JSONObject result = (JSONObject) AppContext.objMap.get("AdviceDetail");
			adviceTheme.setText(result.optString("title"));
			// Unlike the optString reads, getString throws when "unit" is missing, which skips
			// every later field, including content, phone and times.
			String unitJ = result.getString("unit");
			// Reverse lookup from value to spinner position. For example, unit "3" matches index 3
			// and selects position 3; no match leaves the spinner where it was.
			for (int i = 0; i < arrayparam.length; i++) {
				if (unitJ.equals(arrayparam[i])) {
					adviceTarget.setSelection(i);
					break;
				}
			}
			adviceContent.setText(result.optString("content"));

			telET.setText(result.optString("phone"));
			nameET.setText(result.optString("contact"));
			remarkET.setText(result.optString("remark"));
			publishTimeET.setText(result.optString("publishTime"));

			// Only the exact string "0" hides the handling rows. A missing key makes optString
			// return "", so the rows stay visible.
			if (result.optString("acceptStatus").equals("0")) {
				remarkLayout.setVisibility(View.GONE);
				resultLayout.setVisibility(View.GONE);
				timeLayout.setVisibility(View.GONE);
			}
			resultET.setText(result.optString("acceptResult"));
			handleTimeET.setText(result.optString("acceptTime"));
		} catch (Exception e) {
			e.getStackTrace();
		}

	}

	/**
	 * Shows the contact rows and wires up the send button and the spinner listener; nothing is
	 * requested until the button is tapped.
	 */
	private void sendAdvice() {
		personLayout.setVisibility(View.VISIBLE);
		telLayout.setVisibility(View.VISIBLE);
		Button send = (Button) findViewById(R.id.sendBtn);
		send.setOnClickListener(this);
		adviceTarget
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent,
											   View view, int position, long id) {
						// Example: position 2 sets unit to arrayparam[2], "2".
						unit = arrayparam[position];
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {

					}
				});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Checks run in the order title, phone, content. The first failure shows a toast and
		// breaks out of the switch without sending anything.
		case R.id.sendBtn:
			if (adviceTheme.getText().toString() == null
					|| adviceTheme.getText().toString().equals("")) {
				showShortToast("请输入建议主题");
				break;
			}
			// An empty phone is rejected first, and only a non-empty one reaches
			// AppUtil.isPhoneNumberValid.
			if (telET.getText() == null || telET.getText().toString().equals("")) {
				showShortToast("请输入电话号码");
				break;
			} else {
				if (telET.getText() != null) {
					boolean isPhone = AppUtil.isPhoneNumberValid(telET
							.getText().toString());
					if (!isPhone) {
						showShortToast("电话号码不正确");
						break;
					}
				}
			}

			if (adviceContent.getText().toString() == null
					|| adviceContent.getText().toString().equals("")) {
				showShortToast("请输入建议内容");
				break;
			}

			// "type" and "source" are fixed values. The rest come from the form, with unit taken
			// from the spinner's last selection.
			RequestParams params = new RequestParams();
			params.addBodyParameter("type", "2");
			params.addBodyParameter("source", "1");
			params.addBodyParameter("title", adviceTheme.getText().toString());
			params.addBodyParameter("unit", unit);
			params.addBodyParameter("content", adviceContent.getText().toString());
			params.addBodyParameter("phone", telET.getText().toString());
			params.addBodyParameter("contact", nameET.getText().toString());

			// Saved before sending so a failed submit can be repeated from the reload layout.
			mParams = params;
			queryData(ServerURL.url_adviceComplaintaddInfo, params);

			break;
		case R.id.btnLeft:
			this.finish();
			break;
		// Starts the spinning icon and re-requests; the callbacks clear the animation on either
		// outcome.
		case R.id.reload_layout:
			if (operatingAnim != null) {
				image.startAnimation(operatingAnim);
			}
			queryData(detailOrSend ? ServerURL.url_adviceComplaintInfo
					: ServerURL.url_adviceComplaintaddInfo, mParams);
			break;

		default:
			break;
		}
	}

	/**
	 * Posts params to url and handles the reply according to detailOrSend. Success shows the form
	 * again; failure swaps in the reload layout.
	 */
	private void queryData(String url, RequestParams params) {

		// Created on the first call only; later calls show the same dialog again.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage("正在提交，请稍后...");
		}
		progressDialog.show();
		HttpUtil.post(url,params,new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogUtils.i(responseInfo.result);
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				// The form is restored on any response that arrives, even one whose error code is
				// not "0".
				reloadLayout.setVisibility(View.GONE);
				linearLayout.setVisibility(View.VISIBLE);
				image.clearAnimation();
				try {
					JSONObject jsonObject = new JSONObject(
							responseInfo.result);
					// A missing "error" key throws JSONException, which is only logged; the dialog
					// is already dismissed at that point.
					if (jsonObject.getString("error")
							.equals("0")) {
						// In detail mode the reply's "results" object refills the title, spinner
						// and content in the same way adviceDetail does.
						if (detailOrSend) {
							JSONObject result = jsonObject
									.getJSONObject("results");
							adviceTheme.setText(result.getString("title"));

							String unitJ = result.getString("unit");
							for (int i = 0; i < arrayparam.length; i++) {
								if (unitJ.equals(arrayparam[i])) {
									adviceTarget.setSelection(i);
									break;
								}
							}
							adviceContent.setText(result.getString("content"));
						} else {
							showShortToast(getResources().getString(R.string.success_msg));
							// Reports 200 to the calling activity before closing.
							SendAdviceActivity.this.setResult(200);
							SendAdviceActivity.this.finish();
						}
					} else {
						showShortToast("系统异常");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(HttpException e, String s) {
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				e.printStackTrace();
				showShortToast("网络异常");
				// Failure swaps the form for the reload layout. Tapping that layout repeats
				// the last request.
				reloadLayout.setVisibility(View.VISIBLE);
				linearLayout.setVisibility(View.GONE);
				// Stops the icon that the reload tap started.
				image.clearAnimation();
			}

			@Override
			public void onStart() {
				super.onStart();
			}
		});

	}


}
