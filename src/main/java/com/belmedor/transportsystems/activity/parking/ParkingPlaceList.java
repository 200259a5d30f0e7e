/*
 * Lists parking places from an MKPoiResult that another screen left in AppContext.objMap under
 * "res", with pull-to-refresh turned off. The back and map buttons both simply close the list. A
 * click on a seeMapBtn view returns its position to the caller with result code 100.
 */
package com.belmedor.transportsystems.activity.parking;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.mapapi.search.MKPoiResult;
import com.belmedor.transportsystems.AppContext;
import com.belmedor.transportsystems.R;
import com.belmedor.transportsystems.adapter.ParkingPlaceAdapter;
import com.belmedor.transportsystems.base.BaseActivity;
import com.belmedor.transportsystems.view.pulltorefresh.PullToRefreshBase;
import com.belmedor.transportsystems.view.pulltorefresh.PullToRefreshListView;

public class ParkingPlaceList extends BaseActivity implements View.OnClickListener{
    
    PullToRefreshListView listView;
    MKPoiResult mkPoiResult;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stations_list);
        initView();
    }

    private void initView() {
        Button btnLeft = (Button) findViewById(R.id.btnLeft);
        btnLeft.setVisibility(View.VISIBLE);
        TextView tv_content = (TextView) findViewById(R.id.text_content);
        tv_content.setText("停车场列表");
        Button btnRight = (Button) findViewById(R.id.btnRight);
        btnRight.setBackgroundResource(R.drawable.btn_map);
        btnRight.setOnClickListener(this);
        btnLeft.setOnClickListener(this);
        listView = (PullToRefreshListView) findViewById(R.id.listView1);
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        // The result is read from the shared map rather than the intent. The value under "res"
        // must be an MKPoiResult or the cast throws.
        mkPoiResult = (MKPoiResult) AppContext.objMap.get("res");
        // The activity is passed to the adapter in both parameters; onClick's seeMapBtn case
        // expects the clicked view to carry its row position as its tag.
        listView.setAdapter(new ParkingPlaceAdapter(this, this, mkPoiResult));
        
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnLeft:
                finish();
                break;
            case R.id.btnRight:
                // The map button finishes without setting a result, just like the back button.
                finish();
                break;
            case R.id.seeMapBtn:
                Intent data = new Intent();
                // The tag must be an Integer; a missing tag would make this unboxing throw.
                int position = (Integer) v.getTag();
                data.putExtra("position", position);
                setResult(100, data);
                finish();
                break;
        }
        
    }

}
