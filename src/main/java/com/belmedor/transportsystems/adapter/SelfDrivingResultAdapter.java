/*
 * Presents one driving plan as a list: a header row, one row for each step across all of the
 * plan's routes, and a final destination row. The constructor flattens the steps into stepList and
 * precomputes the time and distance text that the header shows. The header also offers a map
 * button using the external listener, a parking button that opens EndParkingMapActivity, and a
 * collect toggle that saves or deletes a SelfDrivingRoute record in a local database keyed by the
 * "start-->end" title. isSaved both answers that lookup and stores the matching record's id in a
 * field that the delete path reads.
 */
package com.belmedor.transportsystems.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.search.MKRoute;
import com.baidu.mapapi.search.MKRoutePlan;
import com.baidu.mapapi.search.MKStep;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.belmedor.transportsystems.R;
import com.belmedor.transportsystems.activity.EndParkingMapActivity;
import com.belmedor.transportsystems.info.SelfDrivingRoute;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class SelfDrivingResultAdapter extends BaseAdapter{
	Context mContext;
	MKRoutePlan plan;
	String startPosition;
	String endPosition;
	/**
	 * Flattened steps of every route in plan order; row i, for i from 1 to the list size, shows
	 * stepList.get(i-1).
	 */
	List<MKStep> stepList = new ArrayList<MKStep>();
	View.OnClickListener listener;
	public boolean isCollected = false;
	DbUtils finalDB;
	String timeS;
	String distanceS;
	/**
	 * Id of the record found by the last isSaved call that returned true; the collect listener's
	 * delete path relies on it.
	 */
	int id;
	String startNode;
	String endNode;

	public SelfDrivingResultAdapter(Context mContext, MKRoutePlan plan,
			String startPosition, String endPosition,View.OnClickListener listener,String startNode,String endNode) {
		super();
		this.startNode =startNode;
		this.endNode =endNode;
		this.mContext = mContext;
		this.plan = plan;
		this.startPosition = startPosition;
		this.endPosition = endPosition;
		this.listener=listener;
		// Steps of route 0 come first, then those of route 1, and so on, which keeps the plan's
		// order.
		for(int i=0; i<plan.getNumRoutes(); ++i){
			MKRoute route = plan.getRoute(i);
			for(int j=0; j<route.getNumSteps(); ++j){
				stepList.add(route.getStep(j));
			}
		}
		finalDB = DbUtils.create(mContext);
		int time = plan.getTime();
		// Converts seconds to whole minutes by integer division, e.g. 250 becomes 4.
		timeS = String.valueOf(time/60)+"分钟";
		int distance = plan.getDistance();
		// Above 1000 m the distance is shown in kilometres with one decimal, e.g. 1250 gives
		// "1.2Km" because DecimalFormat rounds half-even. Exactly 1000 stays in metres as "1000米".
		if (distance > 1000){
			DecimalFormat decimalFormat=new DecimalFormat("0.0");
			distanceS = decimalFormat.format(distance/1000.0).concat("Km");
		}else{
			distanceS = String.valueOf(distance).concat("米");
		}
	}

	public void setOnclick(View.OnClickListener listener) {
		this.listener=listener;
	}

	@Override
	public int getCount() {
		// Two extra rows: the header at position 0 and the destination at the end, so 5 steps give
		// a count of 7 with the destination at position 6.
		return stepList.size()+2;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView==null){
			convertView=LayoutInflater.from(mContext).inflate(R.layout.adapter_self_driving_result_item, null);
			holder=new ViewHolder();
			holder.tvTitle=(TextView)convertView.findViewById(R.id.textView1);
			holder.tvMessage=(TextView)convertView.findViewById(R.id.textView2);
			holder.down = convertView.findViewById(R.id.downline);
			holder.type = (ImageView) convertView.findViewById(R.id.imageView_type);
			holder.mapIcon = (ImageView) convertView.findViewById(R.id.map_icon);
			holder.parkIcon = (ImageView) convertView.findViewById(R.id.park_square);
			holder.collectIcon = (ImageView) convertView.findViewById(R.id.collect_icon);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// Each branch sets the title, type icon and the visibility of the shared icons and
		// divider, because a recycled row may have been styled by a different branch.
		if(position == 0){
			String title = mContext.getResources().getString(R.string.self_driving_start_title);
			// The string resource is a format filled with the start name, time text and distance
			// text, in that order.
			title = String.format(title, startPosition,timeS,distanceS);
			holder.tvTitle.setText(title);
			holder.tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			holder.tvTitle.setTextColor(0XFF3F8FED);
			holder.type.setImageResource(R.drawable.self_driving_start);
			holder.mapIcon.setVisibility(View.VISIBLE);
			holder.parkIcon.setVisibility(View.VISIBLE);
			holder.collectIcon.setVisibility(View.VISIBLE);
			holder.down.setVisibility(View.GONE);
			holder.mapIcon.setOnClickListener(listener);
			holder.parkIcon.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					mContext.startActivity(new Intent(mContext, EndParkingMapActivity.class));
				}
			});
			// The icon state is read from the database every time the header row is bound.
			boolean isSaved = isSaved(startPosition + "-->" + endPosition);
			holder.collectIcon.setImageResource(isSaved?R.drawable.collected_icon:R.drawable.collect_icon);
			holder.collectIcon.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					SelfDrivingRoute selfDriving = new SelfDrivingRoute(startPosition+"-->"+endPosition, distanceS, timeS,startNode,endNode);
					try {
						// The saved state is checked again at click time rather than read from the
						// icon, so repeated taps alternate between save and delete. The else path
						// uses id, which this isSaved call has just set from the matching record.
						if(!isSaved(startPosition + "-->" + endPosition)){
							finalDB.save(selfDriving);
							Toast.makeText(mContext, "收藏成功", Toast.LENGTH_SHORT).show();
							((ImageView)v).setImageResource(R.drawable.collected_icon);
							isCollected=true;
						}else{
							isCollected=false;
							// The new record takes the stored id, so the delete targets the row
							// that already exists.
							selfDriving.setId(id);
							finalDB.delete(selfDriving);
							Toast.makeText(mContext, "已取消收藏", Toast.LENGTH_SHORT).show();
							((ImageView)v).setImageResource(R.drawable.collect_icon);
						}	
					} catch (DbException e) {
						Toast.makeText(mContext, "操作失败", Toast.LENGTH_SHORT).show();
						e.printStackTrace();
					}
				}
			});
		}else if(position>0 && position<stepList.size()+1){
			holder.tvTitle.setText(stepList.get(position-1).getContent());
			holder.tvTitle.setTextColor(0XFF000000);
			holder.mapIcon.setVisibility(View.GONE);
			holder.parkIcon.setVisibility(View.GONE);
			holder.tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			holder.collectIcon.setVisibility(View.GONE);
			holder.type.setImageResource(R.drawable.self_driving_item_left);
			holder.down.setVisibility(View.VISIBLE);
		}else{
			holder.tvTitle.setText(endPosition);
			holder.tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			holder.tvTitle.setTextColor(0XFF3F8FED);
			holder.type.setImageResource(R.drawable.self_driving_end);
			holder.mapIcon.setVisibility(View.GONE);
			holder.parkIcon.setVisibility(View.GONE);
			holder.collectIcon.setVisibility(View.GONE);
			holder.down.setVisibility(View.GONE);
		}
		
		
		return convertView;
	}
	
	/**
	 * 判断这条路线是否已经保存
	 */
	private boolean isSaved(String info) {
		boolean isSave = false;
		try {
			// Matches on the title column equal to "start-->end"; any error is printed, and the
			// route is then reported as not saved.
			List<SelfDrivingRoute> routes = finalDB.findAll(Selector.from(SelfDrivingRoute.class).where("title", "=", info));
			if (routes != null && routes.size() > 0) {
				isSave = true;
			} else {
				isSave = false;
			}
			// Keeps the id of the first match for the delete path in the collect listener.
			if(isSave){//保存了
				id = routes.get(0).getId();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isSave;
	}
	
	class ViewHolder{
		TextView tvTitle,tvMessage;
		View down;
		ImageView type,mapIcon,parkIcon,collectIcon;
	}

}
