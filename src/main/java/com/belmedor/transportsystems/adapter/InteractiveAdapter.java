/*
 * Lists traveller-submitted traffic reports. Each row shows how long ago the report was submitted,
 * followed by a sentence built from its address, its direction and labels looked up by type and
 * subtype code. An empty list still yields one placeholder row. The placeholder is a plain
 * TextView tagged with a string, so recycling can tell it apart from report rows, whose tag is
 * their TextView.
 */
package com.belmedor.transportsystems.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.mapapi.utils.CoordinateConvert;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.belmedor.transportsystems.R;
import com.belmedor.transportsystems.info.TravelInteractInfo;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InteractiveAdapter extends BaseAdapter {
	Context context;
	List<TravelInteractInfo> list;
	/**
	 * Keys 1-3 are looked up by report type for the type label; the two-digit keys are looked up
	 * by subtype.
	 */
	private Map<Integer, String> map = new HashMap<Integer, String>();
	public InteractiveAdapter(List<TravelInteractInfo> list,Context context){
		this.list = list;
		this.context = context;
		map.put(1, "路况");
		map.put(2, "人多拥挤");
		map.put(3, "其它");
		
		map.put(11, "拥堵");
		map.put(12, "缓行");
		map.put(13, "畅行");
		
		map.put(21, "公交站点");
		map.put(22, "地铁站点");
		map.put(23, "长途站点");
		
		map.put(31, "道路施工");
		map.put(32, "交通事故");
		map.put(33, "信号灯故障");
	}
	@Override
	public int getCount() {
		// One row is reported even when the list is empty, so the placeholder appears.
		return list.size() == 0 ? 1 : list.size();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		if (list.size() == 0) {
			TextView textView = new TextView(context);
			textView.setGravity(Gravity.CENTER_VERTICAL);
			textView.setMinHeight(60);
			textView.setBackgroundResource(R.drawable.background_long_more_textview);
			textView.setPadding(5, 5, 5, 5);
			textView.setText("没有路况信息");
			textView.setTag("null");
			view = textView;
		}else{
			TextView textView = null;
			// A recycled view is reused only if its tag is a TextView, meaning it was a report
			// row; the placeholder's String tag forces a fresh inflate.
			if(convertView==null || !(convertView.getTag() instanceof TextView)){
				view = LayoutInflater.from(context).inflate(R.layout.list_item_interactive, null);
				textView = (TextView) view.findViewById(R.id.textview);
				view.setTag(textView);
			}else{
				textView = (TextView) convertView.getTag();
				view = convertView;
			}
			TravelInteractInfo  poi = list.get(position);
			textView.setText(getContent(poi));
		}
		return view;
	}
	
	String getContent(TravelInteractInfo  poi){
		// Coordinates are scaled to integer microdegrees for GeoPoint (39.9 becomes 39900000),
		// then converted from WGS84 to Baidu's coordinate system.
		GeoPoint gp = new GeoPoint((int)(poi.getLat() * 1E6),  
				(int)(poi.getLng() * 1E6)); 
		gp=CoordinateConvert.fromWgs84ToBaidu(gp);
		
		// createTime has to match the yyyy-MM-dd HH:mm:ss pattern, because strToDateLong gives
		// null for text it cannot parse.
		Date date = strToDateLong(poi.getCreateTime());
		long diff = new Date().getTime() - date.getTime();//这样得到的差值是毫秒级别
		// Splits the difference into whole hours and leftover minutes: 95 minutes gives hours 1
		// and minutes 35. Below one hour, only the minutes appear.
		long hours = diff / 1000 / 60 / 60;
		long minutes = diff / 1000 / 60 % 60;
		String str = minutes+"分钟前提交"+"\n";
		if (hours != 0) {
			str = hours+"小时"+minutes+"分钟前提交"+"\n";
		}
		// Each type orders the text differently: type 1 adds both the type and subtype labels,
		// type 2 puts the subtype before the direction and the type label last, type 3 adds only
		// the subtype label, and any other type leaves just the time line.
		switch (poi.getType()) {
		case 1:
			str += (poi.getAddress()+poi.getDirection()+"方向")+
					" "+map.get(poi.getType())+":"+map.get(poi.getSubType());					
			break;
		case 2:
			str +=( poi.getAddress()+	map.get(poi.getSubType()) +poi.getDirection()+"方向" 			
			+map.get(poi.getType()));		
			break;
		case 3:
			str += ( poi.getAddress()+poi.getDirection()+"方向"+map.get(poi.getSubType()));
			break;
		}
		
		return str;	
	}
	
	
	
	   //这里是将String类型转为Date类型  
	   //格式"yyyy-MM-dd HH:mm:ss"要和字符串里的格式一样  
	   public Date strToDateLong(String strDate)  
	   {  
		  // A new formatter is made on each call; parse with a ParsePosition returns null instead
		  // of throwing when the text does not match.
		  SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");    
		  ParsePosition pos = new ParsePosition(0);  
		  Date strtodate = formatter.parse(strDate, pos);  
		  return strtodate;  
	   }  
	

}
