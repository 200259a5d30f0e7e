/*
 * Shows the details of one traffic report. It reads the "id" extra from the starting intent and
 * posts it, with a fixed typeId, to the detail endpoint. It then fills the title, the HTML content
 * and the broadcast time. If the request fails or the body cannot be read, a reload area is shown,
 * and tapping it repeats the request with the same id.
 */
package com.belmedor.transportsystems.activity.traffic;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;
import com.belmedor.transportsystems.R;
import com.belmedor.transportsystems.base.BaseActivity;
import com.belmedor.transportsystems.util.HttpUtil;
import com.belmedor.transportsystems.util.ServerURL;

import org.json.JSONObject;

/**
 * 路况详情
 * 
 */
public class TrafficReportDetailActivity extends BaseActivity implements View.OnClickListener{
	
	TextView title,content,time;
	ScrollView scrollView;
	ProgressDialog progressDialog;
	RelativeLayout reloadLayout;
	private String id;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_traffic_report_detail);
		initView();

	}

	private void initView(){
		((TextView)findViewById(R.id.text_content)).setText("路况详情");

		Button  btnLeft = (Button)findViewById(R.id.btnLeft);
		btnLeft.setVisibility(View.VISIBLE);
		btnLeft.setOnClickListener(this);
		findViewById(R.id.btnRight).setVisibility(View.GONE);
		// getExtras() returns null when the intent has no extras, so starting this screen without
		// an "id" bundle throws here.
		id = getIntent().getExtras().getString("id");
		
		title = (TextView)findViewById(R.id.title);
		content = (TextView)findViewById(R.id.content);
		time = (TextView)findViewById(R.id.time);
		scrollView = (ScrollView)findViewById(R.id.scrollView);
		reloadLayout = (RelativeLayout) findViewById(R.id.reload_layout);
		reloadLayout.setOnClickListener(this);
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("正在加载路况信息……");
		// The dialog is shown only for the first load. Retries from the reload area run without
		// it, and both callbacks dismiss it if it is showing.
		progressDialog.show();
		queryStationInfo(id);
	}
	
	private void queryStationInfo(String id){
		RequestParams params = new RequestParams();
		params.addBodyParameter("id", id);
		params.addBodyParameter("typeId", "4");
		HttpUtil.post(ServerURL.url_trafficReportDetail, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> response) {
				LogUtils.i(response.result);
				if(progressDialog!=null){
					progressDialog.dismiss();
				}
				// The reload layout is hidden on HTTP success and shown again if the body then
				// fails to parse below.
				reloadLayout.setVisibility(View.GONE);
				
				try {
					JSONObject responeseObject = new JSONObject(response.result);
					JSONObject resultJsonObject = responeseObject.getJSONObject("results");
					// getString throws when a key is missing, which sends control to the catch.
					// The fields set before the missing key keep their new text.
					title.setText(resultJsonObject.getString("title"));
					content.setText(Html.fromHtml(resultJsonObject.getString("content")));
					time.setText("播报时间:"+resultJsonObject.getString("createTime"));
				} catch (Exception e) {
					e.printStackTrace();
					reloadLayout.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onFailure(HttpException exception, String msg) {
				if(progressDialog!=null){
					progressDialog.dismiss();
				}
				reloadLayout.setVisibility(View.VISIBLE);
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
			// Reuses the id read in initView, so a retry always asks for the same report.
			queryStationInfo(id);
			break;
		default:
			break;
		}
	}
}
