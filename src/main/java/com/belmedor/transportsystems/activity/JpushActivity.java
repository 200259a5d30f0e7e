/*
 * Shows stored push messages as two-line rows, read once in onCreate from the shared database in
 * descending id order. The static instance points at the open screen. On destroy it is cleared
 * only if it still points at this screen, so an older screen finishing does not clear a newer one.
 */
package com.belmedor.transportsystems.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.belmedor.transportsystems.R;
import com.belmedor.transportsystems.base.BaseActivity;
import com.belmedor.transportsystems.base.BaseApplication;
import com.belmedor.transportsystems.bean.JpushInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.ex.DbException;

/**
 * 推送消息列表：收到的推送（JpushReceiver 保存），新的在前
 */
public class JpushActivity extends BaseActivity {
	/** 打开着的消息列表，没有时为 null */
	public static JpushActivity instance;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView(R.layout.activity_jpush);
		((TextView) findViewById(R.id.text_content)).setText("消息");
		Button btnLeft = (Button) findViewById(R.id.btnLeft);
		btnLeft.setVisibility(View.VISIBLE);
		btnLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.btnRight).setVisibility(View.GONE);

		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		try {
			// Passing true to orderBy sorts descending, so the highest ids come first.
			List<JpushInfo> list = BaseApplication.db.selector(JpushInfo.class).orderBy("id", true).findAll();
			if (list != null) {
				for (JpushInfo info : list) {
					Map<String, String> row = new HashMap<String, String>();
					// A missing title falls back to the alert text. The detail joins date and
					// alert with no separator, so date D and alert A give "DA", and a null date
					// prints as "null".
					row.put("title", info.getTitle() != null ? info.getTitle() : info.getAlert());
					row.put("detail", info.getDate() + (info.getAlert() != null ? info.getAlert() : ""));
					rows.add(row);
				}
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		ListView listView = (ListView) findViewById(R.id.listView1);
		// The empty view appears whenever rows is empty, which includes the case where reading
		// failed with a DbException.
		listView.setEmptyView(findViewById(R.id.empty));
		listView.setAdapter(new SimpleAdapter(this, rows, android.R.layout.simple_list_item_2,
				new String[] { "title", "detail" }, new int[] { android.R.id.text1, android.R.id.text2 }));
	}

	@Override
	protected void onDestroy() {
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}
}
