/*
 * Lets the user query a train by number. The user picks a departure date from a dialog listing
 * today and the next six days and types a train number. The query button checks that both are
 * non-empty, then posts them as departTime and trainNum. A progress dialog shows while the request
 * runs. On a "success" status the whole JSON reply is put in AppContext.objMap under
 * "trainNumQuery" before the result activity starts; any other status shows an error toast. The
 * view is inflated once and kept, and onDestroyView detaches it so it can be attached again.
 */
package com.belmedor.transportsystems.fragment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;
import com.belmedor.transportsystems.AppContext;
import com.belmedor.transportsystems.R;
import com.belmedor.transportsystems.activity.railway.TrainNumQueryResultActivity;
import com.belmedor.transportsystems.util.HttpUtil;
import com.belmedor.transportsystems.util.ServerURL;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @category 车次查询fragment
 */
public class TrainNumFragment extends Fragment implements View.OnClickListener {

	/**
	 * Kept across view recreation, so inputs survive when the fragment's view is rebuilt.
	 */
	View currentView;
	Dialog dateDialog;
	TextView start_date;
	EditText train_num_et;
	ProgressDialog progressDialog;


	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Reuses the cached view, so initView and its listeners are set up once per fragment
		// instance.
		if (currentView == null) {

			currentView = inflater.inflate(R.layout.fragment_train_num, null,
					false);
			initView();

		}

		return currentView;
	}
	
	@Override
	public void onDestroyView() {
		
		// Removes the kept view from its old parent. Otherwise returning it from the next
		// onCreateView would fail, because a View can have only one parent.
		ViewGroup pgroup = (ViewGroup) currentView.getParent();
		if (pgroup != null) {

			pgroup.removeView(currentView);
		}
		super.onDestroyView();
	}

	private void initView() {

		Button queryBtn = (Button) currentView.findViewById(R.id.querybtn);
		queryBtn.setOnClickListener(this);
		start_date = (TextView) currentView.findViewById(R.id.start_date);

		train_num_et = (EditText) currentView.findViewById(R.id.train_num_et);

		start_date.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.start_date:
			// 展示日期dialog
			showDateDialog(v);
			break;
		case R.id.querybtn:
			// 开始请求车次查询
			if (start_date.getText().toString()==null||start_date.getText().toString().equals("")) {
				Toast.makeText(getActivity(), "请选择时间", Toast.LENGTH_SHORT).show();
			} else if (train_num_et.getText().toString() == null
					|| train_num_et.getText().toString().equals("")) {
				Toast.makeText(getActivity(), "请输入车次号",
						Toast.LENGTH_SHORT).show();

			} else {

				RequestParams params = new RequestParams();
				// The date is sent as the text shown in start_date, which showDateDialog fills in
				// "yyyy-MM-dd" form.
				params.addBodyParameter("departTime", start_date.getText()
						.toString());

				params.addBodyParameter("trainNum", train_num_et.getText()
						.toString());

				queryData(ServerURL.url_railway_trainNum, params);

			}

			break;
		default:
			break;
		}

	}
	
	/**
	 * 展示出发日期列表dialog
	 * **/
	private void showDateDialog(final View v) {
		
		// Blocks a second dialog while one is open. onDismiss sets the field back to null, so the
		// next tap builds a fresh list.
		if (dateDialog != null) {
			return;
		}
		dateDialog = new Dialog(getActivity());
		dateDialog.setTitle("选择出发时间");

		View contentview = getActivity().getLayoutInflater().inflate(
				R.layout.end_station_date_dialog, null);
		ListView date_listview = (ListView) contentview
				.findViewById(R.id.date_listview);
		Calendar calendar = Calendar.getInstance();
		Date nowtime = new Date();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		// Seven entries: today, then each following day. Calendar.add rolls over month and year
		// ends, so the day after the 31st of a 31-day month is the 1st of the next month.
		final String date[] = new String[7];
		date[0] = format.format(calendar.getTime());
		for (int i = 1; i < 7; i++) {
			calendar.add(Calendar.DATE, 1);
			date[i] = format.format(calendar.getTime());
		}

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
				android.R.layout.simple_dropdown_item_1line, date);
		date_listview.setAdapter(adapter);
		date_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				((TextView) v).setText(date[position]);
				dateDialog.dismiss();
			}
		});

		dateDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {

				dateDialog = null;
			}
		});

		dateDialog.setContentView(contentview);
		dateDialog.show();
	}

	/**
	 * @category 网络请求，车次查询
	 * @param url2
	 * @param params
	 * **/
	private void queryData(String url2, RequestParams params) {
		
		// Created on the first query and reused for later ones.
		if (progressDialog==null) {  
			
			progressDialog = new ProgressDialog(getActivity());
			progressDialog.setMessage("正在查询，请稍后...");
		}
		progressDialog.show();

		HttpUtil.post(url2, params, new RequestCallBack<String>() {

			@Override
			public void onStart() {
				
				super.onStart();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogUtils.i(responseInfo.result);
				
				// Dismisses first so the spinner is closed even when the screen is gone.
				// getActivity() is null once the fragment is detached, and the return then skips
				// the Toast and startActivity.
				if (progressDialog!=null) {  
					progressDialog.dismiss();
				}
				if (getActivity() == null) {
					return; // the screen was left before the reply
				}
				
				
				try {
					JSONObject obj = new JSONObject(responseInfo.result);
					// getString throws JSONException when "status" is missing or the reply is not
					// a JSON object. That exception is only printed, so the user sees no message.
					if (obj.getString("status").equals("success")) {
						// 查询成功
						
						AppContext.objMap.put("trainNumQuery", obj);
						startActivity(new Intent(getActivity(),TrainNumQueryResultActivity.class));
					} else {
						Toast.makeText(getActivity(), "error,请检查车次输入是否正确",
								Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(HttpException e, String s) {
				
				if (progressDialog!=null) {  
					progressDialog.dismiss();
				}
				
				e.printStackTrace();
				// Same detach check as in onSuccess, made before building the Toast.
				if (getActivity() == null) {
					return;
				}
				Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT)
						.show();

			}

		});

	}

	

}
