/*
 * Offers nearby search by category or by typed keyword; every path starts
 * SurroundSearchMapActivity with the chosen text in a "keyword" extra. Each of the four category
 * tiles uses its label as the keyword, while the search button sends the edit box's text once it
 * is non-empty. Analytics page tracking starts in onResume and ends in onPause.
 */
package com.belmedor.transportsystems.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.util.LogUtils;
import com.belmedor.transportsystems.R;
import com.belmedor.transportsystems.util.AppUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

public class SurroundSearchActivity extends Activity implements View.OnClickListener {

    private String[] moduleArray;// 模块
    private ArrayList<HashMap<String, Object>> meumList;

    EditText search_et;
    Button search_query;
    RelativeLayout bus_layout;
    RelativeLayout subway_layout;
    RelativeLayout parking_layout;
    RelativeLayout oil_station_layout;

    /**
     * Shared by all four category tiles; the keyword is the tile's label rather than a fixed
     * value.
     */
    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            LogUtils.i("测试是否能获取到textview-----"+((TextView)((RelativeLayout)v).getChildAt(1)).getText());
            // Each tile must be a RelativeLayout whose second child (index 1) is a TextView, or
            // these casts throw.
            String keyword=((TextView)((RelativeLayout)v).getChildAt(1)).getText().toString();
            Intent intent = new Intent();
            intent.putExtra("keyword",keyword);
            intent.setClass(SurroundSearchActivity.this,SurroundSearchMapActivity.class);
            startActivity(intent);
        }
    };

    private int[] imageArray = new int[]{R.drawable.surround_bus,
            R.drawable.surround_subway, R.drawable.surround_parkingplace, R.drawable.surround_oil_station};

    GridView gridView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_surroundsearch2);

        //友盟统计设置
        MobclickAgent.setDebugMode(true);
        // Automatic activity timing is switched off, so the onPageStart and onPageEnd calls below
        // record this screen under its class name.
        MobclickAgent.openActivityDurationTrack(false);
        MobclickAgent.updateOnlineConfig(this);

        initView();
    }

    private void initView() {
        search_et = (EditText)findViewById(R.id.search_edit);
        search_query = (Button)findViewById(R.id.search_query);
        search_query.setOnClickListener(this);

        TextView text_content = (TextView) findViewById(R.id.text_content);
        text_content.setText("便民搜索");

        View btnRight = findViewById(R.id.btnRight);
        btnRight.setVisibility(View.GONE);

        Button btnLeft = (Button) findViewById(R.id.btnLeft);
        btnLeft.setVisibility(View.VISIBLE);
        btnLeft.setOnClickListener(this);

        bus_layout = (RelativeLayout) findViewById(R.id.bus_layout);
        subway_layout = (RelativeLayout) findViewById(R.id.subway_layout);
        parking_layout = (RelativeLayout) findViewById(R.id.parking_layout);
        oil_station_layout = (RelativeLayout) findViewById(R.id.oil_station_layout);

        bus_layout.setOnClickListener(listener);
        subway_layout.setOnClickListener(listener);
        parking_layout.setOnClickListener(listener);
        oil_station_layout.setOnClickListener(listener);
    }

    /**
     * Same launch as the tile listener, but the clicked view must itself be a TextView.
     */
    public void itemClick(View v) {
        String keyword = ((TextView) v).getText().toString();
        Intent intent = new Intent();
        intent.putExtra("keyword", keyword);
        intent.setClass(this, SurroundSearchMapActivity.class);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btnLeft:
                // The keyboard is hidden before finishing so it does not stay open over the
                // previous screen.
                AppUtil.closeSoftInput(this);
                finish();
                break;
            case R.id.search_query:
                // Only an empty box is rejected; text made only of spaces is still sent as the
                // keyword.
                if (search_et.getText() == null || search_et.getText().length() <= 0) {
                    Toast.makeText(this, "请输入查询条件", Toast.LENGTH_SHORT).show();
                } else {
                    AppUtil.closeSoftInput(this);
                    String keyword = search_et.getText().toString();
                    Intent intent = new Intent();
                    intent.putExtra("keyword", keyword);
                    intent.setClass(this, SurroundSearchMapActivity.class);
                    startActivity(intent);
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause so each visit is timed once.
        MobclickAgent.onPageStart(getClass().getName());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getName());
        MobclickAgent.onPause(this);
    }
}
