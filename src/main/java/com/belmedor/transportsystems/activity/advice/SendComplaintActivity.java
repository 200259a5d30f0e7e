/*
 * Collects a complaint (title, target, content, expected solution, contact name and phone) and
 * posts it to the same add URL the advice screen uses. A spinner listener keeps `unit` matching
 * the chosen target. onClick validates the fields in order and builds the request body, and
 * queryData sends it. On a reply with error "0" the screen returns result 100 and closes; any
 * other reply or a network failure only shows a toast and leaves the form as it was.
 */
package com.belmedor.transportsystems.activity.advice;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;
import com.belmedor.transportsystems.R;
import com.belmedor.transportsystems.base.BaseActivity;
import com.belmedor.transportsystems.util.AppUtil;
import com.belmedor.transportsystems.util.HttpUtil;
import com.belmedor.transportsystems.util.ServerURL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SendComplaintActivity extends BaseActivity implements View.OnClickListener {

    EditText theme;
    EditText content;
    EditText expect_solution;
    EditText telET, nameET;
    Button submit;
    Spinner target;
    JSONArray jsonArray;
    ProgressDialog progressDialog;

    // 运营目标
    String[] arrayparam = {"99", "1", "2", "3", "4"};
    /**
     * Default sent when the spinner never reports a selection.
     */
    String unit = arrayparam[0];

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_complaint);
        initView();
    }

    private void initView() {
        ((TextView) findViewById(R.id.text_content)).setText("投诉");
        Button leftButton = (Button) findViewById(R.id.btnLeft);
        leftButton.setVisibility(View.VISIBLE);
        leftButton.setOnClickListener(this);
        findViewById(R.id.btnRight).setVisibility(View.GONE);
        theme = (EditText) findViewById(R.id.theme);
        target = (Spinner) findViewById(R.id.complaint_target);

        content = (EditText) findViewById(R.id.content);
        telET = (EditText) findViewById(R.id.tel);
        nameET = (EditText) findViewById(R.id.name);
        expect_solution = (EditText) findViewById(R.id.expect_solution);

        submit = (Button) findViewById(R.id.submit);
        submit.setOnClickListener(this);
        target.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent,
                                       View view, int position, long id) {
                // Example: selecting position 4 sets unit to "4".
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
            case R.id.btnLeft:
                this.finish();
                break;
            case R.id.submit:
                // Built before validation; any failed check breaks out of the switch and the
                // params are simply dropped.
                RequestParams params = new RequestParams();

                String titleS = theme.getText().toString();
                // length() == 0 already covers the empty case, so an all-space title still passes.
                if (titleS.length() == 0 || titleS.equals("")) {
                    showShortToast("没有写主题");
                    break;
                }
                // An empty phone is rejected before the format check runs.
                if (telET.getText() == null || telET.getText().toString().equals("")) {
                    showShortToast("请输入电话号码");
                    break;
                } else {
                    boolean isPhone = AppUtil.isPhoneNumberValid(telET.getText().toString());
                    if (!isPhone) {
                        showShortToast("电话格式不正确");
                        break;
                    }
                }
                if (content.getText().length() == 0 || content.getText().toString().equals("")) {
                    showShortToast("没有填写内容");
                    break;
                }
                // Added before the solution check. If that check fails, this partly filled body is
                // discarded.
                params.addBodyParameter("content", content.getText().toString());
                if (expect_solution.getText().length() == 0 || expect_solution.getText().toString().equals("")) {
                    showShortToast("没有填写方案");
                    break;
                } else {
                    // Fixed "source" and "type"; "type" here is "1", whereas the advice screen
                    // sends "2".
                    params.addBodyParameter("source", "1");
                    params.addBodyParameter("type", "1");
                    params.addBodyParameter("title", titleS);
                    params.addBodyParameter("unit", unit);
                    params.addBodyParameter("contact", nameET.getText().toString());
                    params.addBodyParameter("phone", telET.getText().toString());
                    // The expected solution goes under the key "schema".
                    params.addBodyParameter("schema", expect_solution.getText().toString());
                }
                queryData(ServerURL.url_adviceComplaintaddInfo, params);

                break;
            default:
                break;
        }


    }

    /**
     * Unlike the advice screen, there is no reload layout here. After a failure the form stays
     * filled in, so the user can tap submit again.
     */
    private void queryData(String url, RequestParams params) {

        // Created once and reused for later submits.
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
                try {
                    JSONObject jsonObject = new JSONObject(
                            responseInfo.result);
                    // A missing "error" key throws JSONException, which is only logged, so the
                    // screen stays open.
                    if (jsonObject.getString("error")
                            .equals("0")) {
                        showShortToast(getResources().getString(R.string.success_msg));
                        // Reports 100 to the caller and then closes.
                        SendComplaintActivity.this.setResult(100);
                        SendComplaintActivity.this.finish();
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
            }

            @Override
            public void onStart() {
                super.onStart();
            }
        });

    }
}
