/*
 * Shows one complaint in detail. The complaint JSONObject is stored in AppContext.objMap under
 * "complaintDetail" by the list screen before this screen opens. initView binds the views and then
 * calls initData, which fills them from that object and shows the handling fields only for
 * acceptStatus "1". Tapping the reload layout spins its icon and posts to the detail endpoint
 * through queryData. Success swaps the reload layout for the scroll view and rewrites the fields;
 * failure swaps them back.
 */
package com.belmedor.transportsystems.activity.advice;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;
import com.belmedor.transportsystems.AppContext;
import com.belmedor.transportsystems.R;
import com.belmedor.transportsystems.base.BaseActivity;
import com.belmedor.transportsystems.util.HttpUtil;
import com.belmedor.transportsystems.util.ServerURL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 说明：投诉详情
 */
public class ComplaintDetailActivity extends BaseActivity implements
        View.OnClickListener {

    private TextView theme;// 主题
    private TextView target;// 投诉对象
    private TextView publish_time;// 投诉时间
    private TextView content;// 投诉内容
    private TextView handleTime;// 受理时间
    private TextView acceptResults;// 受理结果
    private TextView contactPerson;// 联系人
    private TextView tel;// 电话
    private TextView remark;// 备注
    private LinearLayout resultLayout;// 结果布局
    private LinearLayout timeLayout;// 受理时间布局
    private LinearLayout remarkLayout;// 备注布局
    private ScrollView scrollView;// 整个主界面的滚动器
    /**
     * Visible only after a failed reload; a tap on it starts another request.
     */
    private RelativeLayout reloadLayout;// 异常重新载入布局
    private ImageView image;// 异常重新载入图标

    private Animation operatingAnim;// 进度条动画
    private ProgressDialog progressDialog;// 对话框
    private RequestParams params;// 请求参数

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complaint_detail);
        initView();
    }

    /**
     * 说明：加载UI并初始化数据
     */
    private void initView() {
        TextView textContent = (TextView) findViewById(R.id.text_content);
        textContent.setText("投诉");
        Button btnLeft = (Button) findViewById(R.id.btnLeft);
        btnLeft.setVisibility(View.VISIBLE);
        btnLeft.setOnClickListener(this);
        findViewById(R.id.btnRight).setVisibility(View.GONE);

        scrollView = (ScrollView) findViewById(R.id.scrollView);
        reloadLayout = (RelativeLayout) findViewById(R.id.reload_layout);
        reloadLayout.setOnClickListener(this);
        theme = (TextView) findViewById(R.id.theme);
        target = (TextView) findViewById(R.id.complaint_target);
        publish_time = (TextView) findViewById(R.id.publish_time);
        content = (TextView) findViewById(R.id.content);
        handleTime = (TextView) findViewById(R.id.handle_time);
        remark = (TextView) findViewById(R.id.remark);
        contactPerson = (TextView) findViewById(R.id.name);
        tel = (TextView) findViewById(R.id.tel);
        acceptResults = (TextView) findViewById(R.id.handle_results);
        resultLayout = (LinearLayout) findViewById(R.id.result_layout);
        timeLayout = (LinearLayout) findViewById(R.id.time_layout);
        remarkLayout = (LinearLayout) findViewById(R.id.remark_layout);

        image = (ImageView) reloadLayout.findViewById(R.id.imageView1);
        // The linear interpolator keeps the loading icon turning at a steady speed.
        operatingAnim = AnimationUtils.loadAnimation(this,
                R.anim.rotate_progress);
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);
        initData();
    }

    private void initData() {
        // The object must be in the map before this activity starts.
        JSONObject results = (JSONObject) AppContext.objMap
                .get("complaintDetail");
        // optString yields an empty string for a missing key, so an absent field shows blank.
        theme.setText(results.optString("title"));
        target.setText(results.optString("unit"));
        publish_time.setText(results.optString("publishTime"));
        content.setText(results.optString("content"));

        contactPerson.setText(results.optString("contact"));
        tel.setText(results.optString("phone"));
        remark.setText(results.optString("remark"));

        // Any status other than "1", including a missing one, hides the remark, time and result
        // rows; those rows are filled only for accepted complaints.
        if (!results.optString("acceptStatus").equals("1")) {
            remarkLayout.setVisibility(View.GONE);
            timeLayout.setVisibility(View.GONE);
            resultLayout.setVisibility(View.GONE);
        } else {
            acceptResults.setText(results.optString("acceptResult"));
            handleTime.setText(results.optString("acceptTime"));
        }
    }

    /**
     * 说明：查询投诉详情
     * @param url 接口地址
     * @param params 请求参数
     */
    private void queryData(String url, RequestParams params) {

        HttpUtil.post(url, params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> response) {
                LogUtils.i(response.result);
                if (progressDialog != null)
                    progressDialog.dismiss();
                // The views are swapped back and the spin stopped before parsing, so this happens
                // even when the reply reports an error.
                reloadLayout.setVisibility(View.GONE);
                scrollView.setVisibility(View.VISIBLE);
                image.clearAnimation();
                try {
                    JSONObject jsonObject = new JSONObject(response.result);
                    if (jsonObject.getString("error").equals("0")) {
                        JSONObject results = jsonObject
                                .getJSONObject("results");
                        // getString throws on a missing key, which leaves the fields set before it
                        // updated and the rest unchanged. Contact, phone and remark are not
                        // refreshed on this path.
                        theme.setText(results.getString("title"));
                        target.setText(results.getString("unit"));
                        publish_time.setText(results.getString("publishTime"));
                        handleTime.setText(results.getString("acceptTime"));
                        content.setText(results.getString("content"));
                        acceptResults.setText(results
                                .getString("acceptResult"));
                    } else {
                        showShortToast("系统异常");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException exception, String msg) {
                if (progressDialog != null)
                    progressDialog.dismiss();
                exception.printStackTrace();
                // The scroll view is hidden and the reload layout shown, so the user can tap it to
                // try again.
                reloadLayout.setVisibility(View.VISIBLE);
                scrollView.setVisibility(View.GONE);
                image.clearAnimation();
            }

            @Override
            public void onStart() {
                super.onStart();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btnLeft:
            finish();
            break;
        case R.id.reload_layout:
            // The animation is cleared in both callbacks, which stops the spin once a reply
            // arrives.
            if (operatingAnim != null) {
                image.startAnimation(operatingAnim);
            }
            queryData(ServerURL.url_adviceComplaintInfo, params);
            break;
        }
    }
}
