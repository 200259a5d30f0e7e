/*
 * Shows the steps of one transfer plan as a vertical sequence: each BusChangeInfo supplies a
 * title, an optional detail line and a type code that chooses the step icon. A connector line
 * below each step is hidden on the last row so the sequence ends there. The list is set once in
 * the constructor, where null becomes an empty list, so getCount, getItem and getView never see
 * null. Item ids are the positions.
 */
package com.belmedor.transportsystems.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belmedor.transportsystems.R;
import com.belmedor.transportsystems.info.BusChangeInfo;

import java.util.ArrayList;

public class BusChangeDetailAdapter extends BaseAdapter {

    /**
     * Obtained from the context in the constructor and used for every row inflation.
     */
    LayoutInflater inflater;

    private ArrayList<BusChangeInfo> list;

    public BusChangeDetailAdapter(ArrayList<BusChangeInfo> list, Context context) {
        setList(list);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Substitutes an empty list for null so getCount returns 0 instead of failing.
     */
    private void setList(ArrayList<BusChangeInfo> list) {
        if (list != null) {
            this.list = list;
        } else {
            this.list = new ArrayList<BusChangeInfo>();
        }
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder holder;
        if (view == null) {
            view = inflater.inflate(R.layout.adapter_buschangedetail, null);
            holder = new ViewHolder();
            holder.tvTitle = (TextView) view.findViewById(R.id.textView1);
            holder.tvMessage = (TextView) view.findViewById(R.id.textView2);
            holder.down = view.findViewById(R.id.downline);
            holder.type = (ImageView) view.findViewById(R.id.imageView_type);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Only the last row hides its connector, e.g. with 3 steps position 2; the else branch
        // restores it on recycled rows that were last.
        if (position == list.size() - 1) {
            holder.down.setVisibility(View.INVISIBLE);
        } else {
            holder.down.setVisibility(View.VISIBLE);
        }
        holder.tvTitle.setText(list.get(position).getTitle());
        // A null or empty detail removes the message view (GONE) so the row shrinks to the title;
        // VISIBLE is set again for recycled rows.
        if (TextUtils.isEmpty(list.get(position).getDetailInfo())) {
            holder.tvMessage.setVisibility(View.GONE);
        } else {
            holder.tvMessage.setVisibility(View.VISIBLE);
            holder.tvMessage.setText(list.get(position).getDetailInfo());
        }
        // Types 0 to 4 choose an icon; any other value leaves the ImageView as the layout or a
        // recycled row last set it.
        switch (list.get(position).getType()) {
            case 0://起始站
                holder.type.setImageResource(R.drawable.buschange_type_start);
                break;
            case 1://终点站
                holder.type.setImageResource(R.drawable.buschange_type_end);
                break;
            case 2://步行
                holder.type.setImageResource(R.drawable.buschange_type_walk);
                break;
            case 3://公交
                holder.type.setImageResource(R.drawable.buschange_type_bus);
                break;
            case 4://地铁
                holder.type.setImageResource(R.drawable.buschange_type_metro);
                break;
            default:
                break;
        }
        return view;
    }

    class ViewHolder {
        TextView tvTitle;
        TextView tvMessage;
        /**
         * The connector line drawn below a step toward the next one.
         */
        View down;
        ImageView type;
    }
}
