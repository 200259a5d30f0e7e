/*
 * RecyclerView holder that looks up the tv_name text view once at construction, so binding code
 * can set its text without repeated lookups.
 */
package com.belmedor.transportsystems.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belmedor.transportsystems.R;

public class TextViewHolder extends RecyclerView.ViewHolder {
    public LinearLayout rootLayout;
    public TextView textView;

    public TextViewHolder(View itemView) {
        super(itemView);
        textView = (TextView) itemView.findViewById(R.id.tv_name);
    }
}
