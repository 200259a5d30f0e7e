/*
 * Fills grid cells from a list of maps, each holding an image resource id under "ItemImage" and a
 * label under "ItemText". Cells are recycled through a ViewHolder kept in the view tag.
 */
package com.belmedor.transportsystems.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belmedor.transportsystems.R;

import java.util.ArrayList;
import java.util.HashMap;

public class MyGridViewAdapter extends BaseAdapter{

	private ArrayList<HashMap<String, Object>> meumList;
	Context context;
	int width;
	int height ;
	
	/**
	 * Stores the new width and height and redraws; getView never reads these fields, so the redraw
	 * only rebinds each cell's image and text.
	 */
	public void updateView(int width,int height){
		this.width=width;
		this.height=height;
		notifyDataSetChanged();
	}
	
	/**
	 * In this argument order height comes before width, the reverse of updateView.
	 */
	public MyGridViewAdapter(ArrayList<HashMap<String, Object>> meumList, Context context,int height,int width) {
		super();
		this.meumList = meumList;
		this.context = context;
		this.height=height;
		this.width=width;
	}

	@Override
	public int getCount() {
		return meumList.size();
	}

	@Override
	public Object getItem(int position) {
		return meumList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder;
		if(convertView==null){
			mHolder=new ViewHolder();
			convertView=LayoutInflater.from(context).inflate(R.layout.gridview_item, null);
			mHolder.img=(ImageView)convertView.findViewById(R.id.ItemImage);
			mHolder.tv=(TextView)convertView.findViewById(R.id.ItemText);
			convertView.setTag(mHolder);
		}else{
			mHolder=(ViewHolder)convertView.getTag();
		}
		HashMap<String, Object> map=meumList.get(position);
		Object imgObject=map.get("ItemImage");
		Object textObject=map.get("ItemText");
		// A missing "ItemImage" key yields null and fails on unboxing, and a non-Integer value
		// fails the cast. Nothing here catches either exception, so it leaves getView.
		int imgresid=(Integer)imgObject;
		mHolder.img.setImageResource(imgresid);
		mHolder.tv.setText((String)textObject);
		return convertView;
	}
	class ViewHolder{
		public TextView tv;
		public ImageView img;
	}

}
