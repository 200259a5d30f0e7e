/*
 * Shows a list of travel interaction entries that are decoded from a JSON string in the launching
 * intent's "data" extra, and lets the caller pick one. Tapping a row finishes with result code 99
 * and puts the row index in the "position" extra. The left title button finishes without setting a
 * result.
 */
package com.belmedor.transportsystems.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belmedor.transportsystems.R;
import com.belmedor.transportsystems.adapter.InteractiveAdapter;
import com.belmedor.transportsystems.base.BaseActivity;
import com.belmedor.transportsystems.info.TravelInteractInfo;

import java.util.ArrayList;
import java.util.List;

public class InteractiveListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	ListView listView;
	List<TravelInteractInfo> list = new ArrayList<TravelInteractInfo>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_interactive_list);
		initView();
	}

	private void initView() {
		((TextView) findViewById(R.id.text_content)).setText("出行互动列表");
		findViewById(R.id.btnLeft).setVisibility(View.VISIBLE);
		findViewById(R.id.btnRight).setVisibility(View.GONE);
		findViewById(R.id.btnLeft).setOnClickListener(this);

		listView = (ListView) findViewById(R.id.listView1);
		listView.setOnItemClickListener(this);

		// getExtras() is dereferenced directly, so the starting intent must carry an extras
		// bundle. An empty or absent "data" string leaves the initial empty list in place.
		String results = getIntent().getExtras().getString("data");

		if (results != null && results.length() > 0) {
			list = new Gson().fromJson(results, new TypeToken<List<TravelInteractInfo>>() {
			}.getType());
		}

		InteractiveAdapter adapter = new InteractiveAdapter(list, this);
		listView.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnLeft:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position is returned only when the list has entries, so an empty list never produces
		// a result.
		if (list.size() != 0) {
			Intent data = new Intent();
			data.putExtra("position", position);
			setResult(99, data);
			finish();
		}
	}
}
