/* Stand-in for the UITableView library's table: rows (icon, title, summary, or a caller's view) shown by commit(); a click on a
   clickable row calls the ClickListener with the row's index. */
package br.com.dina.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.dina.ui.model.ViewItem;

import java.util.ArrayList;
import java.util.List;

public class UITableView extends LinearLayout {
    private final List<ViewItem> items = new ArrayList<>();
    private ClickListener clickListener;

    public interface ClickListener {
        void onClick(int index);
    }

    public UITableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setClickListener(ClickListener listener) {
        clickListener = listener;
    }

    public void addBasicItem(int icon, String title, String summary) {
        addBasicItem(icon, title, summary, false);
    }

    /** highlight: the summary is shown in red (e.g. "an update is available"). */
    public void addBasicItem(int icon, String title, String summary, boolean highlight) {
        Context c = getContext();
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        LinearLayout row = new LinearLayout(c);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding(pad, pad, pad, pad);
        ImageView image = new ImageView(c);
        image.setImageResource(icon);
        image.setPadding(0, 0, pad, 0);
        row.addView(image);
        LinearLayout texts = new LinearLayout(c);
        texts.setOrientation(VERTICAL);
        TextView titleView = new TextView(c);
        titleView.setText(title);
        texts.addView(titleView);
        if (summary != null) {
            TextView summaryView = new TextView(c);
            summaryView.setText(summary);
            if (highlight) {
                summaryView.setTextColor(Color.RED);
            }
            texts.addView(summaryView);
        }
        row.addView(texts);
        items.add(new ViewItem(row));
    }

    public void addBasicItemPerson(int icon, String title, String summary) {
        addBasicItem(icon, title, summary);
    }

    public void addViewItem(ViewItem item) {
        items.add(item);
    }

    public void commit() {
        removeAllViews();
        for (int i = 0; i < items.size(); i++) {
            ViewItem item = items.get(i);
            addView(item.getView(), LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            int index = i;
            if (item.isClickable()) {
                item.getView().setOnClickListener(v -> {
                    if (clickListener != null) {
                        clickListener.onClick(index);
                    }
                });
            }
        }
    }
}
