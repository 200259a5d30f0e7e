/*
 * Renders PoiInfo search results as list rows and wires three actions to each row: navigation to
 * the point, a transfer-route page with the point as destination, and a detail view. getRealView
 * reuses or inflates a row, fills in name and address, and binds click listeners that capture that
 * row's PoiInfo. Before opening a detail page, the detail action records the point in the local
 * search-history table, using hisrotyIssaved to skip duplicates. The context field is refreshed on
 * every bind and read later by the listeners.
 */
package com.belmedor.transportsystems.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.belmedor.android.commonlib.adapter.ListBaseAdapter;
import com.belmedor.android.commonlib.util.ToastUtils;
import com.belmedor.transportsystems.R;
import com.belmedor.transportsystems.activity.AroundStationMapActivity;
import com.belmedor.transportsystems.activity.PoiMapSearchActivity;
import com.belmedor.transportsystems.base.BaseApplication;
import com.belmedor.transportsystems.bean.PoiInfo;
import com.belmedor.transportsystems.bean.SearchInfo;
import com.belmedor.transportsystems.bean.SimpleBackPage;
import com.belmedor.transportsystems.info.TrafficInfo;
import com.belmedor.transportsystems.utils.BaiduMapUtils;
import com.belmedor.transportsystems.utils.UIHelper;

import java.util.List;

import org.xutils.ex.DbException;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * poi地图点搜索
 */
public class SuperMapPoiAdapter extends ListBaseAdapter<PoiInfo> {

    /**
     * Context of the list's parent, overwritten on every getRealView call; the click listeners
     * read this field when tapped, not when they were bound.
     */
    private Context ctx;

    @Override
    protected View getRealView(int position, View convertView, ViewGroup parent) {
        ctx = parent.getContext();
        ViewHolder hold;
        // A recycled view without a tag has no holder attached, so it is treated like a missing
        // view and a fresh row is inflated.
        if (convertView == null || convertView.getTag() == null) {
            convertView = getLayoutInflater(parent.getContext()).inflate(R.layout.item_supermap_poi, null);
            hold = new ViewHolder(convertView);
            convertView.setTag(hold);
        } else {
            hold = (ViewHolder) convertView.getTag();
        }
        // Final so the anonymous listeners below can capture this position's PoiInfo; each bind
        // creates new listeners that replace the previous position's listeners on a reused row.
        final PoiInfo mall = mDatas.get(position);
        hold.name.setText(mall.name);
        hold.address.setText(mall.address);
        BaseApplication.getLatLng();
        mall.getLatLng();

        hold.ll_navi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaiduMapUtils.toNavi(ctx, mall.getLatLng());
            }
        });
        hold.ll_go.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrafficInfo endInfo = new TrafficInfo();
                endInfo.setName(mall.name);
                // Longitude comes from point2d.x and latitude from point2d.y, each turned into a
                // string by concatenation, e.g. x of 113.66 gives "113.66".
                endInfo.setLng(mall.point2d.x + "");
                endInfo.setLat(mall.point2d.y + "");
                Bundle bundle = new Bundle();
                bundle.putSerializable("endInfo", endInfo);
                UIHelper.showSimpleBack(ctx, SimpleBackPage.TRANSFER, bundle);
            }
        });
        hold.ll_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchInfo searchInfo = new SearchInfo();
                // The whole PoiInfo is stored as JSON in the name column with type 1, so a
                // duplicate is only detected when the JSON text matches exactly.
                searchInfo.setType(1);
                searchInfo.setName(new Gson().toJson(mall));
                if (!hisrotyIssaved(searchInfo.getName())) {
                    try {
                        BaseApplication.db.save(searchInfo);
                    } catch (DbException e) {
                        e.printStackTrace();
                        ToastUtils.showShort("保存历史纪录失败");
                    }
                }
                Intent intent = new Intent();
                // Names ending in the bus-stop suffix open the station map with the suffix
                // stripped, e.g. "X(公交站点)" passes "X" with tag 1; any other point is passed whole
                // as a serializable extra to the POI map activity.
                if (mall.name.endsWith("(公交站点)")) {
                    intent.putExtra("name", mall.name.replace("(公交站点)", ""));
                    intent.putExtra("tag", 1);
                    intent.setClass(ctx, AroundStationMapActivity.class);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("poiinfo", mall);
                    intent.putExtras(bundle);
                    intent.setClass(ctx, PoiMapSearchActivity.class);
                }
                ctx.startActivity(intent);
            }
        });
        return convertView;
    }

    /**
     * Returns true when at least one SearchInfo row has exactly this name. If the query throws,
     * the error is only printed, the list stays null and the result is false, so the caller goes
     * on to save.
     */
    public boolean hisrotyIssaved(String name) {
        List<SearchInfo> searchInfos = null;
        try {
            searchInfos = BaseApplication.db.selector(SearchInfo.class).where("name", "=", name).findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        if (searchInfos != null && searchInfos.size() > 0) {
            return true;
        }
        return false;

    }

    /**
     * Fields are filled by xUtils annotation injection in the constructor, which looks each
     * annotated id up in the row view passed in.
     */
    static class ViewHolder {

        @ViewInject(R.id.name)
        public TextView name;
        @ViewInject(R.id.dinstince)
        public TextView dinstince;
        @ViewInject(R.id.address)
        public TextView address;
        @ViewInject(R.id.ll_go)
        public LinearLayout ll_go;
        @ViewInject(R.id.ll_navi)
        public LinearLayout ll_navi;
        @ViewInject(R.id.ll_detail)
        public LinearLayout ll_detail;

        public ViewHolder(View itemView) {
            super();
            x.view().inject(this, itemView);
        }
    }
}
