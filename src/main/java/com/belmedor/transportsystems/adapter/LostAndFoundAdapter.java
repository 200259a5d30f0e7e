/*
 * Binds a list of lost-and-found entries to list rows, one inflated row per entry, and reuses
 * recycled rows through a ViewHolder kept in the view tag. The caller swaps the whole backing list
 * with dataSetChanged, which triggers a redraw. getView then fills the title, content, date and
 * claim-status views for the requested position. Any exception while filling a row is printed, and
 * the row is returned with whatever it already held.
 */
package com.belmedor.transportsystems.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belmedor.transportsystems.R;
import com.belmedor.transportsystems.info.LostAndFoundInfo;

import java.util.List;

public class LostAndFoundAdapter  extends BaseAdapter{
	List<LostAndFoundInfo> list;
	Context mContext;
	/**
	 * Replaces the reference rather than copying, so later changes the caller makes to list2 show
	 * through; notifyDataSetChanged makes the list re-query getCount and getView.
	 */
	public void dataSetChanged(List<LostAndFoundInfo> list2) {
		list = list2;
		notifyDataSetChanged();
	}
	public LostAndFoundAdapter(List<LostAndFoundInfo> list, Context mContext) {
		super();
		this.list = list;
		this.mContext = mContext;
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
		// The position doubles as the id, so ids do not stay with an entry once the list is
		// swapped.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder;
		// Only a freshly inflated row needs its child views looked up; a recycled row already
		// carries its holder in the tag.
		if(convertView==null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_lost, null);
			mHolder = new ViewHolder();
			mHolder.title = (TextView) convertView.findViewById(R.id.title);
			mHolder.time = (TextView) convertView.findViewById(R.id.time);
			mHolder.txt_state = (TextView) convertView.findViewById(R.id.txt_state);
			mHolder.content = (TextView) convertView.findViewById(R.id.content);
			convertView.setTag(mHolder);
		}else{
			mHolder = (ViewHolder) convertView.getTag();
		}
		try {
			LostAndFoundInfo lost = (LostAndFoundInfo) getItem(position);
			mHolder.title.setText(lost.getTitle());
			// Span example: title "Bag" (length 3) becomes "Bag 图" (length 5), and both spans
			// cover indexes 4 to 5, which is only the appended character and not the space at
			// index 3. A null title throws here and lands in the catch.
			if(lost.getHasImage()==1){
				String oldStr = lost.getTitle();
				String newStr = lost.getTitle() + " 图";
				SpannableStringBuilder style=new SpannableStringBuilder(newStr);
				style.setSpan(new BackgroundColorSpan(Color.RED),oldStr.length()+1,newStr.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//设置指定位置textview的背景颜色  
				style.setSpan(new ForegroundColorSpan(Color.WHITE),oldStr.length()+1,newStr.length(),Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				mHolder.title.setText(style);
			}
			mHolder.content.setText(Html.fromHtml(lost.getContent()));
			// At most the first 10 characters are shown. A null time clears the time text.
			if(lost.getPickTime()!=null)
				mHolder.time.setText(lost.getPickTime().substring(0, Math.min(10, lost.getPickTime().length())));
			else
				mHolder.time.setText("");
			
			// Putting the constant first keeps a null flag on the unclaimed branch instead of
			// throwing. Both branches clear and then set the left drawable, and
			// setCompoundDrawables needs bounds, which setBounds supplies from the drawable's
			// minimum size.
			if("1".equals(lost.getIsReceive())){
				mHolder.txt_state.setText("已领取");
				mHolder.txt_state.setTextColor(Color.GREEN);
				mHolder.txt_state.setCompoundDrawables(null, null, null, null);
				Drawable drawable = mContext.getResources().getDrawable(R.drawable.status_done);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				mHolder.txt_state.setCompoundDrawables(drawable, null, null, null);
			}else{
				mHolder.txt_state.setText("未领取");
				mHolder.txt_state.setTextColor(Color.RED);
				mHolder.txt_state.setCompoundDrawables(null, null, null, null);
				Drawable drawable = mContext.getResources().getDrawable(R.drawable.status_unhandle);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				mHolder.txt_state.setCompoundDrawables(drawable, null, null, null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return convertView;
	}
	/**
	 * Caches the four child views of one row so findViewById runs once per inflated view.
	 */
	class ViewHolder{
		TextView title;
		TextView time;
		TextView txt_state;
		TextView content;
	}

}
