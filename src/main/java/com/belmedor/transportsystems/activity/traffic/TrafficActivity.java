/*
 * Downloads a traffic map image on a background thread and shows it in a zoomable PhotoView, with
 * a button to fetch it again. loadImage and loadImage1 each fetch one of two ServerURL images
 * through getbitmap. They post the outcome to handler as message code 0 or 2 on success and 1 on
 * failure. handleMessage runs on the main thread: it hides the progress bar, updates the image or
 * time label, and records in current which load succeeded, which onClick uses to pick the load to
 * repeat. onDestroy clears handler so threads finishing later post nothing.
 */
package com.belmedor.transportsystems.activity.traffic;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belmedor.transportsystems.R;
import com.belmedor.transportsystems.base.BaseActivity;
import com.belmedor.transportsystems.util.NetworkCheck;
import com.belmedor.transportsystems.util.ServerURL;
import com.belmedor.transportsystems.view.photoview.PhotoView;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;

public class TrafficActivity extends BaseActivity implements View.OnClickListener{
	private PhotoView photoView;
	private Button btn_refresh,btnback;
	private TextView tv_time;
	private ProgressBar progressBar;
	private Handler handler;
	/**
	 * 0 after the first image loads and 1 after the second; selects which loader the refresh
	 * button repeats.
	 */
	private int current = 0;
	private boolean viewflag = false;//第一张地图已加载
	private boolean viewflag1 = false;//第二张地图已加载
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
					case 0:
						progressBar.setVisibility(View.INVISIBLE);
						photoView.setImageBitmap((Bitmap) msg.obj);
						// The label shows the device clock at the moment the image arrived, e.g.
						// "发布时间: 14:05", not a time supplied by the server.
						tv_time.setText("发布时间: "+new SimpleDateFormat("HH:mm").format(new Date()));
						current = 0;
						viewflag=true;

						break;
					case 1:
						progressBar.setVisibility(View.INVISIBLE);
						showShortToast("获取失败");
						break;
					case 2:
						progressBar.setVisibility(View.INVISIBLE);
						tv_time.setText("发布时间: "+new SimpleDateFormat("HH:mm").format(new Date()));
						current=1;
						viewflag1=true;
						break;

				}
			}
		};
		setContentView(R.layout.activity_traffic);
		tv_time=(TextView) findViewById(R.id.tv_time);
		photoView = (PhotoView) findViewById(R.id.photoView);
		btnback = (Button)findViewById(R.id.btn_back);
		btnback.setOnClickListener(this);
		btn_refresh=(Button) findViewById(R.id.btn_refresh);
		progressBar=(ProgressBar)findViewById(R.id.progressBar);
		btn_refresh.setOnClickListener(this);
		loadImage();
	}

    //获取当前显示路况图
	public Bitmap getbitmap(String url) throws Exception {
		Bitmap bm = null;
		HttpGet httpget = null;
		httpget = new HttpGet(url);
		HttpResponse response=NetworkCheck.getHttpClient(context).execute(httpget);
		// Any status other than 200 returns null, and so does a body BitmapFactory cannot decode;
		// the callers report that as a failure.
		if(response.getStatusLine().getStatusCode()==200){
			bm = BitmapFactory.decodeStream(response.getEntity()
					.getContent());
			return bm;
		}

		return bm;
	}

	private void loadImage() {
		// The progress bar also serves as the busy flag that onClick checks, so it is made visible
		// before the thread starts.
		progressBar.setVisibility(View.VISIBLE);
		new Thread() {
			@Override
			public void run() {
				Message msg = new Message();
				try {
					Bitmap bitmap = getbitmap(ServerURL.getChangXing());
					// A null bitmap is sent as failure code 1, the same as a thrown exception.
					msg.what = bitmap != null ? 0 : 1;
					msg.obj = bitmap;
				} catch (Exception e) {
                    e.printStackTrace();
					msg.what = 1;
				}
				// Read into a local once so the null check and the send use the same reference
				// even if onDestroy clears the field in between.
				Handler h = handler;
				if (h != null) {
					h.sendMessage(msg);
				}
			}
		}.start();
	}
	//第二张地图
	private void loadImage1() {
		progressBar.setVisibility(View.VISIBLE);
		new Thread() {
			@Override
			public void run() {
				Message msg = new Message();
				try {
					Bitmap bitmap = getbitmap(ServerURL.getChangXing1());
					msg.what = bitmap != null ? 2 : 1;
					msg.obj = bitmap;
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = 1;
				}
				Handler h = handler;
				if (h != null) {
					h.sendMessage(msg);
				}
			}
		}.start();
	}
	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pending result messages are dropped and the field nulled, so a download thread that
		// completes after the activity is gone skips sending.
		handler.removeMessages(0);
		handler.removeMessages(1);
		handler = null;
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.btn_back:
				finish();
				break;
			case R.id.btn_refresh:
				// Taps are ignored while a load is in progress, so only one fetch runs at a time.
				if(!progressBar.isShown()){
                   if(current==0){
					   loadImage();
				   }else {
					   loadImage1();
				   }

				}
				break;
		}

	}

}
