/*
 * Shows a notice page whose HTML comes from the raw resource given in the "resid" extra, titled
 * with the "title" extra. `getRawString` reads the resource as UTF-8 text, and `Html.fromHtml`
 * turns it into styled text for the view.
 */
package com.belmedor.transportsystems.activity.longdistance;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lidroid.xutils.util.LogUtils;
import com.belmedor.transportsystems.R;
import com.belmedor.transportsystems.base.BaseActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

public class NeedToKnowActivity extends BaseActivity {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_need_to_know);
		TextView tv = (TextView)findViewById(R.id.textView1);
		
		// `getExtras` must not be null. A missing "resid" yields 0, which is not a valid resource,
		// so `openRawResource` would fail.
		int resid = getIntent().getExtras().getInt("resid");
		
		tv.setText(Html.fromHtml(getRawString(resid)));
		
		Button btn = (Button)findViewById(R.id.btnLeft);
		btn.setVisibility(View.VISIBLE);
		btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				NeedToKnowActivity.this.finish();
			}
		});
		findViewById(R.id.btnRight).setVisibility(View.GONE);
		TextView titleTV = (TextView)findViewById(R.id.text_content);
		titleTV.setText(getIntent().getExtras().getString("title"));
	}
	
	/**
	 * Joins the lines with no separators, so any line breaks must be written as HTML tags in the
	 * resource. On a read error the text gathered so far is returned.
	 */
	private String getRawString(int resid){
		InputStream inputStream = this.getResources().openRawResource(resid);
		InputStreamReader isReader = null;
		try {
			isReader = new InputStreamReader(inputStream,"utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		BufferedReader bReader = new BufferedReader(isReader);
		String line = "";
		StringBuffer sBuffer = new StringBuffer("");
		try {
			while((line=bReader.readLine())!=null){
				sBuffer.append(line);
			}
		} catch (IOException e) {
		} finally {
			try {
				// Closing the buffered reader also closes the wrapped reader and resource stream.
				bReader.close();
			} catch (IOException e) {
			}
		}
		LogUtils.i("------>"+sBuffer.toString());
		return sBuffer.toString();
	}
}
