/*
 * Lists the stations of one bus line in order, numbering each row from 1, and draws buses at their
 * current stations. A connector line under each row is colored by road condition. Detour stations
 * are greyed and show an explanation dialog when tapped. The selected station is enlarged and
 * shows an arrival message. BusWaitActivity pushes data in through setList, setBusStateList,
 * setRaoxingList and setRoadCondition, each of which redraws. Tapping a normal station calls back
 * into the activity to change the station number and request fresh bus state. Station and label
 * numbers are 1-based, while adapter positions are 0-based, hence the repeated position + 1.
 */
package com.belmedor.transportsystems.adapter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.belmedor.transportsystems.R;
import com.belmedor.transportsystems.activity.BusWaitActivity;
import com.belmedor.transportsystems.bean.BusState;
import com.belmedor.transportsystems.info.LineStationInfo;
import com.belmedor.transportsystems.info.RaoXing;
import com.belmedor.transportsystems.info.SpecialLineInfo;
import com.belmedor.transportsystems.utils.ViewUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 候车响应Adapter
 */
@SuppressLint("NewApi")
public class BusWaitAdapter extends BaseAdapter {
    private List<LineStationInfo> list;

    /**
     * Holds the 1-based number of the expanded station. It is compared against position + 1 in
     * getView.
     */
    private Integer selectPosition;
    private BusWaitActivity context;
    private List<BusState> busStateList = new ArrayList<BusState>();
    /**
     * Each entry covers an inclusive range of 1-based station labels that are on a detour.
     */
    private List<RaoXing> raoxingzhandianList = new ArrayList<RaoXing>();
    private LayoutInflater inflater;
    private String lineName = "";
    /**
     * This is the arrival text shown only under the selected station. It is cleared when a new
     * station is tapped, so stale text for the previous station is not shown.
     */
    private String message = "";
    private JSONObject roadCondition;
    /**
     * Holds one connector color per row, indexed by adapter position.
     */
    private int[] lineColors;

    /**
     * 默认构造方法
     *
     * @param list
     * @param selectPosition
     * @param context
     */
    public BusWaitAdapter(List<LineStationInfo> list, Integer selectPosition, BusWaitActivity context) {
        super();
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.selectPosition = selectPosition;
        // lineColors is still null at this point, so setList skips its growth step and the lines
        // below size the array instead.
        this.setList(list);
        // Sized from the constructor's list, which must not be null here, and grown by setList;
        // every segment starts with the default color.
        lineColors = new int[list.size()];
        for (int i = 0; i < lineColors.length; i++) {
            lineColors[i] = context.getResources().getColor(R.color.action_bar_bg);
        }
    }

    /**
     * 设置公交列表
     *
     * @param list
     */
    public void setList(List<LineStationInfo> list) {
        if (list != null) {
            this.list = list;
        } else {
            this.list = new ArrayList<LineStationInfo>();
        }
        // The array only grows, and existing colors are kept. For example, going from 10 to 15
        // stations keeps indices 0 to 9 and gives indices 10 to 14 the default color. Shrinking
        // the list leaves extra entries unused.
        if (lineColors != null && lineColors.length < this.list.size()) {
            int oldLen = lineColors.length;
            lineColors = Arrays.copyOf(lineColors, this.list.size());
            for (int i = oldLen; i < lineColors.length; i++) {
                lineColors[i] = context.getResources().getColor(R.color.action_bar_bg);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * 获取列表数量
     */
    public int getCount() {
        return list.size();
    }

    /**
     * 根据position获取项
     */
    public Object getItem(int position) {
        return list.get(position);
    }

    /**
     * 获取项ID
     */
    public long getItemId(int position) {
        return position;
    }

    /**
     * 获取View
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder viewHolder;
        if (view == null) {
            view = inflater.inflate(R.layout.adapter_buswaitresult, null);
            viewHolder = new ViewHolder();
            viewHolder.stationName = (TextView) view.findViewById(R.id.station_name);
            viewHolder.tvMessage = (TextView) view.findViewById(R.id.tv_message);
            viewHolder.stationNo = (TextView) view.findViewById(R.id.station_no);
            viewHolder.shixian = (ImageView) view.findViewById(R.id.shixian);
            viewHolder.linearLayout = (LinearLayout) view.findViewById(R.id.linnerlayout);
            viewHolder.scrollView = (View) view.findViewById(R.id.scrolllayout);
            viewHolder.linner_onstation = (LinearLayout) view.findViewById(R.id.linner_onstation);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // The connector links a station to the one below it. On the last row it is made INVISIBLE,
        // which hides it but keeps its space.
        viewHolder.shixian.setBackgroundColor(lineColors[position]);
        viewHolder.shixian.setVisibility(list.size() == position + 1 ? View.INVISIBLE : View.VISIBLE);
        viewHolder.stationName.setText(list.get(position).getStationName());
        viewHolder.stationNo.setText(position + 1 + "");
        // Rows are recycled, so text color, size and click listener are reset to defaults on every
        // bind. The detour and selection steps below then override them; otherwise a reused row
        // could keep a 20sp highlight or a detour dialog.
        viewHolder.stationName.setTextColor(context.getResources().getColor(R.color.black));
        viewHolder.stationName.setTextSize(16);
        viewHolder.stationName.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                NBSEventTraceEngine.onClickEventEnter(arg0, this);
                // The activity learns the new 1-based station first, and the old message is
                // dropped. The list is redrawn with the new selection before getBusState is
                // requested; its results return through setBusStateList.
                context.setStationNum(position + 1);
                message = "";
                selectPosition = position + 1;
                notifyDataSetChanged();
                context.getBusState();
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        // Ranges are inclusive on 1-based labels. A range from 3 to 5 marks positions 2, 3 and 4.
        // The dialog listener replaces the select listener, so a detour station cannot become the
        // selected one by tapping.
        for (final RaoXing temp : raoxingzhandianList) {
            if (position + 1 >= temp.getStart_label_no() && position + 1 <= temp.getEnd_label_no()) {
                viewHolder.stationName.setText(list.get(position).getStationName() + " (绕)");
                viewHolder.stationName.setTextColor(context.getResources().getColor(R.color.dark_gray));
                viewHolder.stationName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        NBSEventTraceEngine.onClickEventEnter(view, this);
                        new AlertDialog.Builder(context).setTitle("提示")
                                .setMessage(temp.getOff_line_string())
                                .setNegativeButton("关闭", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }).show();
                        NBSEventTraceEngine.onClickEventExit();
                    }
                });
            }
        }
        // This check runs after the detour step, so a selected detour row gets the highlight color
        // but keeps its dialog listener.
        if (selectPosition == position + 1) {
            viewHolder.stationName.setTextColor(context.getResources().getColor(R.color.background_topbar));
            viewHolder.stationName.setTextSize(20);
            viewHolder.scrollView.setVisibility(View.VISIBLE);
            viewHolder.tvMessage.setText(this.message);
        } else {
            viewHolder.scrollView.setVisibility(View.GONE);
            viewHolder.tvMessage.setOnClickListener(null);
        }
        // Both bus containers are emptied first, because a recycled row may still hold bus icons
        // from another station.
        viewHolder.linner_onstation.removeAllViews();
        viewHolder.linearLayout.removeAllViews();
        if (busStateList != null && busStateList.size() > 0) {
            for (BusState busState : busStateList) {
                // A bus's 1-based label number is mapped to the 0-based row it belongs to.
                if (busState.getLabelNo() - 1 == position) {
                    View busview = null;
                    // An away value of 2 picks the detour bus icon ahead of every other case.
                    if (busState.getAway() == 2) {
                        busview = ViewUtil.getView("", context, R.drawable.bus_raoxing);
                    } else {
                        if (busState.getLabelNo() == 0) {
                            busview = ViewUtil.getView("", context, R.drawable.bus_jinzhan);
                        } else {
                            // Load icons apply only to lines in SpecialLineInfo.specialLine,
                            // matched after removing "路" from the line name. A rate above 5 picks
                            // one icon, 3 to 5 a second, and 2 or below a third, with the rate as
                            // the label; for example, a rate of 4 picks bus_zhengchang. A rate of
                            // -1 falls back to the plain icon.
                            if (SpecialLineInfo.specialLine.contains(lineName.replace("路", ""))) {
                                if (busState.getFullRate() != -1) {
                                    if (busState.getFullRate() > 5) {
                                        busview = ViewUtil.getView(busState.getFullRate() + "", context, R.drawable.bus_shushi);
                                    } else if (busState.getFullRate() <= 5 && busState.getFullRate() > 2) {
                                        busview = ViewUtil.getView(busState.getFullRate() + "", context, R.drawable.bus_zhengchang);
                                    } else if (busState.getFullRate() <= 2) {
                                        busview = ViewUtil.getView(busState.getFullRate() + "", context, R.drawable.bus_baoman);
                                    }
                                } else {
                                    busview = ViewUtil.getView("", context, R.drawable.bus_nor);
                                }
                            } else {
                                busview = ViewUtil.getView("", context, R.drawable.bus_nor);
                            }
                        }
                    }
                    // An onStation value of 0 puts the icon in the on-station container. Any other
                    // value uses the other container.
                    if (busState.getOnStation() == 0) {
                        viewHolder.linner_onstation.addView(busview);
                    } else {
                        viewHolder.linearLayout.addView(busview);
                    }
                }
            }
        }
        return view;
    }

    class ViewHolder {
        TextView stationName;
        TextView tvMessage;
        TextView stationNo;
        ImageView shixian;
        LinearLayout linearLayout;
        LinearLayout linner_onstation;
        View scrollView;
    }

    /**
     * 设置车辆信息
     *
     * @param busStateList
     */
    public void setBusStateList(List<BusState> busStateList, String message, String lineName) {
        // The list is kept by reference, and getView tolerates it being null.
        this.busStateList = busStateList;
        // A null or empty message becomes a fixed default. Otherwise newlines and spaces are
        // removed and a line break follows each full-width semicolon, so "A；B；" becomes
        // "A；\nB；\n".
        if(TextUtils.isEmpty(message)){ this.message = "暂无车辆信息；";}else {
            this.message = message.replace("\n", "").replace("；", "；\n").replace(" ", "");
        }
        // One trailing line break is removed, which turns the example above into "A；\nB；".
        if(this.message.endsWith("\n")){
            this.message=this.message.substring(0, this.message.lastIndexOf("\n"));
        }
        this.lineName = lineName;
        notifyDataSetChanged();
    }

    /**
     * 设置绕行列表
     *
     * @param templist
     */
    public void setRaoxingList(List<RaoXing> templist) {
        // The entries are copied into the adapter's own list, so later changes to the caller's
        // list do not affect the rows.
        raoxingzhandianList.clear();
        for (RaoXing temp : templist) {
            raoxingzhandianList.add(temp);
        }
        notifyDataSetChanged();
    }

    /**
     * 设置路况信息
     *
     * @param condition
     */
    public void setRoadCondition(JSONArray condition) {
        // Entry i colors the connector of row i. A state of 1 is red, 2 is orange and 3 is the
        // default color, while any other number leaves the color as it was. state must parse as an
        // integer. Colors are not reset between calls, so rows missing from a shorter array keep
        // their earlier color.
        int conditionLen = condition.length();
        for (int i = 0; i < conditionLen; i++) {
            roadCondition = condition.optJSONObject(i);
            switch (Integer.valueOf(roadCondition.optString("state"))) {
                case 1:
                    lineColors[i] = context.getResources().getColor(R.color.red);
                    break;
                case 2:
                    lineColors[i] = context.getResources().getColor(R.color.orange);
                    break;
                case 3:
                    lineColors[i] = context.getResources().getColor(R.color.action_bar_bg);
                    break;
                default:
                    break;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * 清空绕行列表
     */
    public void clearRaoxingList() {
        // Removing all detour ranges restores normal text and tap-to-select on the next redraw.
        raoxingzhandianList.clear();
        notifyDataSetChanged();
    }

}
