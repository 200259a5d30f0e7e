/*
 * Renders each condition row as a set of clickable option labels and keeps, for each row, the
 * options the user has selected. viewBeans holds the rows as given. checkViewBeans is a parallel
 * list, indexed by row position, whose entries carry each row's current selection in bizAreaList,
 * seeded from options marked isBack. Binding inflates one label per option, colours it from that
 * selection and stores its state in view tags. Clicks then apply single- or multiple-choice rules,
 * update both the tags and the selection, and pass the whole selection list to the listener.
 */
package com.belmedor.transportsystems.view.popup;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.belmedor.transportsystems.R;
import com.belmedor.transportsystems.view.horizontalListView.ViewBean;

import java.util.ArrayList;
import java.util.List;

public class ConditionAdapter extends RecyclerView.Adapter<ConditionAdapter.ViewHolder> {

    private final Context context;
    /**
     * May be null; every click path checks it before calling.
     */
    private CondiPopupWindow.ConditionDialogClickListener listener;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        // 每个item的根view
        public View view;
        /**
         * Holds the option labels; set in onCreateViewHolder and emptied at the start of each
         * bind.
         */
        public LinearLayout rootLayout;

        public ViewHolder(View v) {
            super(v);
            view = v;
        }
    }

    private List<ViewBean> viewBeans;
    /**
     * Entry i has id i and a bizAreaList with the options selected in row i; onBindViewHolder and
     * the click handlers read the entry at the row position, so this list must stay as long as
     * viewBeans.
     */
    private List<ViewBean> checkViewBeans = new ArrayList<ViewBean>();

    /**
     * With a null list viewBeans stays null and getItemCount returns 0.
     */
    public ConditionAdapter(Context context, List<ViewBean> viewBeans) {
        this.context = context;
        if (viewBeans != null) {
            this.viewBeans = viewBeans;
            this.checkViewBeans.clear();
            for (int i = 0; i < viewBeans.size(); i++) {
                ViewBean temp = new ViewBean();
                // The id is just the row index as text; for example, row 2 gets "2".
                temp.setId(String.valueOf(i));
                temp.setBizAreaList(preselected(viewBeans.get(i)));
                this.checkViewBeans.add(temp);
            }
        }
    }

    public void setListener(CondiPopupWindow.ConditionDialogClickListener listener) {
        this.listener = listener;
    }

    public CondiPopupWindow.ConditionDialogClickListener getListener() {
        return this.listener;
    }

    /**
     * Repeats the constructor's rebuild and discards all clicked choices; a null list is ignored.
     * No redraw is triggered here, which is why CondiPopupWindow.setData calls
     * notifyDataSetChanged itself.
     */
    public void setData(List<ViewBean> viewBeans) {
        if (viewBeans != null) {
            this.viewBeans = viewBeans;
            this.checkViewBeans.clear();
            for (int i = 0; i < viewBeans.size(); i++) {
                ViewBean temp = new ViewBean();
                temp.setId(String.valueOf(i));
                temp.setBizAreaList(preselected(viewBeans.get(i)));
                this.checkViewBeans.add(temp);
            }
        }
    }


    /**
     * Collects a row's options flagged isBack, skipping duplicates as judged by equals. A null row
     * or null option list gives an empty selection. For example, options A (isBack), B and C
     * (isBack) give [A, C].
     */
    private List<ViewBean> preselected(ViewBean row) {
        List<ViewBean> list = new ArrayList<ViewBean>();
        if (row != null && row.getBizAreaList() != null) {
            for (ViewBean b : row.getBizAreaList()) {
                if (b.isBack() && !list.contains(b)) {
                    list.add(b);
                }
            }
        }
        return list;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public ConditionAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_condition, parent, false);
        ViewHolder vh = new ViewHolder(v);
        vh.rootLayout = (LinearLayout) v.findViewById(R.id.root_layout);
        return vh;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(final ConditionAdapter.ViewHolder holder, final int position) {
        //绑定数据
        if (viewBeans != null && position < viewBeans.size()) {
            // 复用的item先清除旧的选项
            holder.rootLayout.removeAllViews();
            ViewBean temp = viewBeans.get(position);
            // The row's option list is iterated directly here, so it must not be null, unlike in
            // preselected.
            for (final ViewBean bean : temp.getBizAreaList()) {
                View view = LayoutInflater.from(context).inflate(R.layout.item_condition_checkbox, null);
                final TextView tempTextView = (TextView) view.findViewById(R.id.text);
                tempTextView.setText(bean.getText());
                // R.id.data links each label to its option. R.id.check holds its Boolean checked
                // state and is set below before any click, so the unboxing casts in the handler
                // always find a value.
                tempTextView.setTag(R.id.data, bean);
                tempTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Enter and exit calls bracket the handler body; there is no early return,
                        // so the exit runs after each path.
                        NBSEventTraceEngine.onClickEventEnter(v, this);
                        // Single choice: clicking an unselected option clears every label in the
                        // row and removes its option from the selection, then selects only the
                        // clicked one. Clicking the already selected option does nothing and
                        // reports nothing.
                        if (viewBeans.get(position).isSingle()) {
                            if (true != (boolean) tempTextView.getTag(R.id.check)) {
                                for (int i = 0; i < holder.rootLayout.getChildCount(); i++) {
                                    // Each child of rootLayout is an inflated
                                    // item_condition_checkbox root, cast to LinearLayout, whose
                                    // first child is the label.
                                    LinearLayout tempLayout = (LinearLayout) holder.rootLayout.getChildAt(i);
                                    TextView tempText = (TextView) tempLayout.getChildAt(0);
                                    tempText.setTextColor(context.getResources().getColor(R.color.black));
                                    tempText.setTag(R.id.check, false);
                                    // Removal matches the option stored on the label by equals.
                                    if (checkViewBeans.get(position).getBizAreaList().contains(tempText.getTag(R.id.data))) {
                                        checkViewBeans.get(position).getBizAreaList().remove(tempText.getTag(R.id.data));
                                    }
                                }
                                tempTextView.setTextColor(context.getResources().getColor(R.color.action_bar_bg));
                                tempTextView.setTag(R.id.check, true);
                                if (!checkViewBeans.get(position).getBizAreaList().contains(bean)) {
                                    checkViewBeans.get(position).getBizAreaList().add(bean);
                                }
                                if (listener != null) {
                                    listener.onClick(checkViewBeans);
                                }
                            }
                        } else {
                            // Multiple choice. Clicking a selected option that is not the parent
                            // clears it and also clears option 0 when option 0 is the parent.
                            // Clicking a selected parent does nothing.
                            if (true == (boolean) tempTextView.getTag(R.id.check)) {
                                if (!bean.isParent()) {
                                    LinearLayout tempLayout = (LinearLayout) holder.rootLayout.getChildAt(0);
                                    TextView tempText = (TextView) tempLayout.getChildAt(0);
                                    if (((ViewBean) tempText.getTag(R.id.data)).isParent()) {
                                        // Only the parent label's state and colour are reset; its
                                        // option is not removed from the selection here.
                                        tempText.setTag(R.id.check, false);
                                        tempText.setTextColor(context.getResources().getColor(R.color.black));
                                    }
                                    tempTextView.setTextColor(context.getResources().getColor(R.color.black));
                                    tempTextView.setTag(R.id.check, false);
                                    if (checkViewBeans.get(position).getBizAreaList().contains(tempTextView.getTag(R.id.data))) {
                                        checkViewBeans.get(position).getBizAreaList().remove(tempTextView.getTag(R.id.data));
                                    }
                                    if (listener != null) {
                                        listener.onClick(checkViewBeans);
                                    }
                                }
                            } else {
                                // Selecting a parent selects every label in the row but adds only
                                // the labels after index 0 to the selection. For example, row [All
                                // (parent), A, B] ends with A and B selected in the data and all
                                // three labels coloured.
                                if (bean.isParent()) {
                                    for (int i = 0; i < holder.rootLayout.getChildCount(); i++) {
                                        LinearLayout tempLayout = (LinearLayout) holder.rootLayout.getChildAt(i);
                                        TextView tempText = (TextView) tempLayout.getChildAt(0);
                                        tempText.setTextColor(context.getResources().getColor(R.color.action_bar_bg));
                                        tempText.setTag(R.id.check, true);
                                        if (i != 0) {
                                            if (!checkViewBeans.get(position).getBizAreaList().contains(tempText.getTag(R.id.data))) {
                                                checkViewBeans.get(position).getBizAreaList().add((ViewBean) tempText.getTag(R.id.data));
                                            }
                                        }
                                    }
                                    if (listener != null) {
                                        listener.onClick(checkViewBeans);
                                    }
                                } else {
                                    // Selecting a non-parent option adds just that option; the
                                    // parent label stays unselected even when every other option
                                    // is now selected.
                                    tempTextView.setTextColor(context.getResources().getColor(R.color.action_bar_bg));
                                    tempTextView.setTag(R.id.check, true);
                                    if (!checkViewBeans.get(position).getBizAreaList().contains(bean)) {
                                        checkViewBeans.get(position).getBizAreaList().add(bean);
                                    }
                                    if (listener != null) {
                                        listener.onClick(checkViewBeans);
                                    }
                                }
                            }
                        }
                        NBSEventTraceEngine.onClickEventExit();
                    }
                });
                // isBack marks an option as preselected. Such options are put into the selection
                // when the data is set; every bind shows the stored selection.
                if (checkViewBeans.get(position).getBizAreaList().contains(bean)) {
                    tempTextView.setTag(R.id.check, true);
                    tempTextView.setTextColor(context.getResources().getColor(R.color.action_bar_bg));
                } else {
                    // Unselected labels are freshly inflated, so they keep the layout's default
                    // colour; only the click paths set black explicitly.
                    tempTextView.setTag(R.id.check, false);
                }
                holder.rootLayout.addView(view);
            }
        }
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        // Zero until a non-null row list has been given.
        return viewBeans == null ? 0 : viewBeans.size();
    }
}
