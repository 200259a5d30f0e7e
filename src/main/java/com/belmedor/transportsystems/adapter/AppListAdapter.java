/*
 * Builds a grid of app launcher tiles, where each list position is one row holding a list of
 * AppInfo and each app in that row gets one quarter-screen-width tile. The tile shows a name cut
 * to five characters, a remote logo with a fallback image on error, and a badge for new or updated
 * apps. Tapping a tile needs a network connection. It then re-saves the app record to clear the
 * badge, reports a usage statistic, and opens either the native search page or a web page for that
 * app.
 */
package com.belmedor.transportsystems.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.belmedor.android.commonlib.util.NetUtil;
import com.belmedor.android.commonlib.util.StringUtils;
import com.belmedor.android.commonlib.util.SystemMethod;
import com.belmedor.android.commonlib.util.ToastUtils;
import com.belmedor.transportsystems.R;
import com.belmedor.transportsystems.base.BaseApplication;
import com.belmedor.transportsystems.base.MyCommonCallback;
import com.belmedor.transportsystems.base.ServerURL;
import com.belmedor.transportsystems.bean.AppInfo;
import com.belmedor.transportsystems.bean.SimpleBackPage;
import com.belmedor.transportsystems.utils.UIHelper;

import java.util.List;

import org.xutils.ex.DbException;
import org.xutils.x;

public class AppListAdapter extends BaseAdapter {

    private TextView item_text;

    private Context context;

    /*** 是否显示删除按钮 */
    boolean isVisible = true;

    /**
     * Each element is one row of apps, and the row count equals this list's size. The field is
     * public, so it can be replaced directly; getCount and getItem read it on every call.
     */
    public List<List<AppInfo>> channelList;

    /*** 要删除的position */
    public int remove_position = -1;

    public AppListAdapter(Context context, List<List<AppInfo>> channelList) {
        super();
        this.context = context;
        this.channelList = channelList;
    }

    @Override
    public int getCount() {
        return channelList == null ? 0 : channelList.size();
    }

    @Override
    public List<AppInfo> getItem(int position) {
        // A null or empty list yields null rather than an exception. Any other out-of-range
        // position still fails inside List.get.
        if (channelList == null || channelList.size() == 0) {
            return null;
        }
        return channelList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored and a fresh row is inflated on every call. Because tiles are
        // appended with addView below, reusing an old row would stack a second set of tiles onto
        // it.
        View view = LayoutInflater.from(context).inflate(R.layout.subscribe_category_item, null);
        // The view was inflated without a parent, so getRootView returns the view itself. The cast
        // needs the layout's root element to be a LinearLayout.
        LinearLayout root = (LinearLayout) view.getRootView();
        List<AppInfo> channel = getItem(position);
        for (final AppInfo appInfo : channel) {
            View tv = LayoutInflater.from(context).inflate(R.layout.custom_app, null);
            TextView titleView = (TextView) tv.findViewById(R.id.tv_name);
            final TextView iv_baget = (TextView) tv.findViewById(R.id.iv_baget);
            // Only the first five characters of a long name are shown. A seven-character name
            // loses its last two.
            if (appInfo.getName().length() > 5) {
                titleView.setText(appInfo.getName().substring(0, 5));
            } else {
                titleView.setText(appInfo.getName());
            }
            final ImageView iconView = (ImageView) tv.findViewById(R.id.iv_notice);
            // A blank logo leaves the layout's default icon. Otherwise the logo path is appended
            // to a fixed host, and only a load error swaps in the fallback drawable.
            if (StringUtils.isNotBlank(appInfo.getLogo())) {
                x.image().bind(iconView, "http://app.transit.example" + appInfo.getLogo(), new MyCommonCallback<Drawable>() {
                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        iconView.setImageResource(R.drawable.toupiao);
                    }
                });
            }
            // Each tile is a quarter of the screen width, so four fit across; a 1080-pixel screen
            // gives 270-pixel tiles.
            int width = (int) (SystemMethod.getWidth(context) / 4);
            root.addView(tv, new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT));
            if (appInfo.isNew() || appInfo.isUpdate()) {
                iv_baget.setVisibility(View.VISIBLE);
            } else
                iv_baget.setVisibility(View.GONE);
            //应用的监听跳转
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NBSEventTraceEngine.onClickEventEnter(view, this);
                    if (!NetUtil.isNetConnected(context)) {
                        ToastUtils.showShort(context, R.string.net_error);
                    } else {
                        // isCache is true only for apps flagged new or updated, and it is passed
                        // on to the web page opener.
                        boolean isCache = false;
                        if (appInfo.isNew() || appInfo.isUpdate()) {
                            isCache = true;
                            try {
                                // Deleting by id and then saving replaces the stored record with
                                // this one. The badge is hidden only if both calls succeed; after
                                // a DbException it stays visible, but navigation still proceeds.
                                BaseApplication.db.deleteById(AppInfo.class, appInfo.getAppId());
                                BaseApplication.db.save(appInfo);
                                iv_baget.setVisibility(View.GONE);
                            } catch (DbException e) {
                                e.printStackTrace();
                            }
                        }
                        // The statistic is sent on every connected tap, before navigation, whether
                        // or not the app was new.
                        ServerURL.appStatictis(appInfo.getAppId(), appInfo.getVersion());
                        // An exact match on this one name routes to the in-app search page. Every
                        // other app opens its URL in a web page.
                        if (appInfo.getName().equals("公交出行")) {
                            UIHelper.showSimpleBack(context, SimpleBackPage.SEARCH);
                        } else {
                            UIHelper.toWebActivity(context, appInfo.getName(), appInfo.getUrl(), isCache);
                        }
                    }
                    NBSEventTraceEngine.onClickEventExit();
                }
            });
        }
        return view;
    }

}
