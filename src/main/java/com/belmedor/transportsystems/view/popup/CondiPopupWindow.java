/*
 * Shows a full-width, content-height popup that lists condition rows in a RecyclerView backed by a
 * ConditionAdapter. The constructor inflates the layout and builds the adapter from the first
 * rows. setData later swaps in new rows and redraws them. setListener passes the click listener
 * down to the adapter, which reports the current selection through ConditionDialogClickListener.
 */
package com.belmedor.transportsystems.view.popup;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.belmedor.transportsystems.R;
import com.belmedor.transportsystems.view.horizontalListView.ViewBean;
import com.belmedor.transportsystems.view.layoutmanager.WrapLinearLayoutManager;

import java.util.List;

/**
 * 条件选择(双层)
 */
public class CondiPopupWindow extends PopupWindow {
    private final ConditionAdapter conditionAdapter;
    private View mMenuView;
    private ConditionDialogClickListener listener;

    public CondiPopupWindow(Activity context, List<ViewBean> viewBeanList) {
        super(context);
        mMenuView = LayoutInflater.from(context).inflate(R.layout.condition_list_view, null);
        RecyclerView horiView = (RecyclerView) mMenuView.findViewById(R.id.condi_list);
        WrapLinearLayoutManager layoutManager = new WrapLinearLayoutManager(context);
        //设置布局管理器
        horiView.setLayoutManager(layoutManager);
        conditionAdapter = new ConditionAdapter(context, viewBeanList);
        //设置适配器
        horiView.setAdapter(conditionAdapter);

        //设置弹出窗口属性
        this.setContentView(mMenuView);
        this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        this.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        // Focusable, so the popup takes input focus while it is shown.
        this.setFocusable(true);
        //实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        // The popup background is the platform white colour.
        this.setBackgroundDrawable(context.getResources().getDrawable(android.R.color.white));
    }


    /**
     * Until this is called the adapter's listener is null, so clicks change the selection but
     * report nothing.
     */
    public void setListener(ConditionDialogClickListener listener) {
        this.listener = listener;
        conditionAdapter.setListener(this.listener);
    }

    /**
     * The adapter rebuilds its selection from the options marked isBack, so choices made by
     * clicking are dropped; a null list leaves the adapter's data as it was but still triggers a
     * redraw.
     */
    public void setData(List<ViewBean> viewBeans) {
        conditionAdapter.setData(viewBeans);
        conditionAdapter.notifyDataSetChanged();
    }

    /**
     * The list passed to onClick has one entry per row, in row order, and each entry's bizAreaList
     * holds the options chosen in that row.
     */
    public interface ConditionDialogClickListener {
        void onClick(List<ViewBean> viewBeans);
    }
}
