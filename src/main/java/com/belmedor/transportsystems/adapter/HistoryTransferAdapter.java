/*
 * Shows saved route-planning history, one Historytransfer row per entry, plus a trailing clear-all
 * row when the history is not empty. Each row is titled with its start and end names. Start and
 * end are stored as JSON strings and parsed into TrafficInfo at bind time with one shared Gson
 * instance. The per-row delete and the clear-all both remove records from the database as well as
 * the list, and update reloads and caps the history.
 */
package com.belmedor.transportsystems.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.belmedor.transportsystems.R;
import com.belmedor.transportsystems.base.BaseApplication;
import com.belmedor.transportsystems.bean.Historytransfer;
import com.belmedor.transportsystems.info.TrafficInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.ex.DbException;

/**
 * 路径规划历史数据适配器
 */
public class HistoryTransferAdapter extends BaseAdapter {

    private Context context;
    private List<Historytransfer> list;// 数据源
    LayoutInflater inflater;
    private Gson gson;
    private DbManager finalDb;

    public HistoryTransferAdapter(Context context) {
        this.context = context;
        gson = new Gson();
        finalDb = BaseApplication.db;
        // Loads the list before any row is requested. The notifyDataSetChanged inside update has
        // no observers yet at this point.
        update();
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // Adds the clear-all footer position only when entries exist.
        return list.size() > 0 ? list.size() + 1 : 0;
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public View getView(final int position, View arg1, ViewGroup arg2) {
        View view = arg1;
        // The position equal to the entry count is the footer. Tapping it deletes each record and
        // then reloads.
        if (position == list.size()) {
            view = inflater.inflate(R.layout.clear_view, null);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (Historytransfer ht : list) {
                        try {
                            finalDb.delete(ht);
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                    }
                    update();
                }
            });
        } else {
            // Discards any recycled view, so each entry row inflates its own layout.
            view = null;
            ViewHolder holder = null;
            if (view == null) {
                view = inflater.inflate(R.layout.adapter_historyinfo, null);
                holder = new ViewHolder();

                holder.tvTitle = (TextView) view
                        .findViewById(R.id.textView1);
                holder.imagDelete = (ImageView) view
                        .findViewById(R.id.imageView_delete);
                holder.icon = (ImageView) view
                        .findViewById(R.id.image_icon);

                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            holder.icon.setImageResource(R.drawable.icon_search);
            // Builds the title as start name, a full-width '＞', then end name, e.g. start "A" and
            // end "B" give "A＞B".
            holder.tvTitle.setText(new StringBuilder().append(gson.fromJson(list.get(position).getStartStation(), TrafficInfo.class).getName())
                    .append("＞").append(gson.fromJson(list.get(position).getEndStation(), TrafficInfo.class).getName()).toString());

            holder.imagDelete.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                        finalDb.delete(list.get(position));// 在数据库中删除数据
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                    // Removes by the position captured at bind time. The notify that follows
                    // rebinds the rows with their current positions.
                    list.remove(position);
                    notifyDataSetChanged();
                }
            });
        }

        return view;
    }

    class ViewHolder {
        TextView tvTitle;
        public ImageView imagDelete;
        public ImageView icon;
    }

    public void update() {
        try {
            // A null result becomes an empty list, so getCount works on a fresh database.
            list = finalDb.findAll(Historytransfer.class);
            if (list == null) {
                list = new ArrayList<Historytransfer>();
            }
            // The cap runs before reversal, so index 0 is the first record findAll returned. With
            // 11 records, one is deleted and 10 remain, shown in reversed order.
            if (list.size() > 10) {
                finalDb.delete(list.get(0));
                list.remove(0);
            }
            Collections.reverse(list);
            // Inside the try, so a database error leaves the list as it was and skips the refresh.
            notifyDataSetChanged();
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
}
