/*
 * Shows a dialog with two 24-hour time pickers for choosing a start and an end time. The confirm
 * button compares the two times in minutes since midnight and shows a toast unless start is
 * strictly before end. Otherwise it passes both times to the registered listener as zero-padded
 * "HH:mm" strings and dismisses. setValues loads the pickers from "hour:minute" strings, and the
 * two static timeChange overloads convert between a minute count and that text form.
 */
package com.belmedor.transportsystems.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TimePicker;
import android.widget.Toast;

import com.belmedor.transportsystems.R;
import com.belmedor.transportsystems.base.BaseDialog;

public class TimeRangeDialog extends BaseDialog{
	
	private TimePicker timePicker1,timePicker2;
	private Context appcontext;
	private OnConfirmListener onConfirmListener;
	

	@SuppressWarnings("deprecation")
	public TimeRangeDialog(Context context) {
		super(context);
		this.appcontext = context;
		
		  LayoutInflater inflater = LayoutInflater.from(context);  
		  View layout = inflater.inflate(R.layout.timerview, null);
		  
		  timePicker1 = (TimePicker) layout.findViewById(R.id.timePicker1);
		  timePicker2 = (TimePicker) layout.findViewById(R.id.timePicker2);
		  timePicker1.setIs24HourView(true);
		  timePicker2.setIs24HourView(true);
		  this.setDialogContentView(layout);
		  this.setButton1("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				// Each time becomes minutes since midnight, so 08:30 is 8*60+30 = 510. An end of
				// 08:30 also gives 510, which fails because equal times are rejected along with
				// earlier ends.
				if(timePicker1.getCurrentHour()*60+timePicker1.getCurrentMinute()>=timePicker2.getCurrentHour()*60+timePicker2.getCurrentMinute()){
					
					Toast.makeText(appcontext, "起始时间需小于结束时间", Toast.LENGTH_SHORT).show();
				}else{
					
					if(onConfirmListener !=null){
						
						String startHour = timePicker1.getCurrentHour()+"",startMin = timePicker1.getCurrentMinute()+"";
						String endHour = timePicker2.getCurrentHour()+"",endMin = timePicker2.getCurrentMinute()+"";
						
						// Pads a single digit, so hour 7 and minute 5 reach the listener as
						// "07:05".
						if(startHour.length()==1){
							
							startHour = "0"+startHour;
						}
						if(startMin.length()==1){
							
							startMin = "0"+startMin;
						}
						if(endHour.length()==1){
							
							endHour = "0"+endHour;
						}
						if(endMin.length()==1){
							
							endMin = "0"+endMin;
						}
						
						onConfirmListener.onnConfirmClick(startHour+":"+startMin,endHour+":"+endMin);
					}
					// Runs whether or not a listener is set, so a valid range always closes the
					// dialog.
					dismiss();
				}
			}
		});
		  this.setButton2("取消", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				dismiss();
			}
		});
	}
	
	public void setValues(String start,String end){
		
		// Expects "hour:minute". Text without a colon fails on startArray[1], and non-numeric
		// parts throw NumberFormatException.
		String startArray[] = start.split(":");
		timePicker1.setCurrentHour(Integer.parseInt(startArray[0]));
		timePicker1.setCurrentMinute(Integer.parseInt(startArray[1]));
		
		String endArray[] = end.split(":");
		timePicker2.setCurrentHour(Integer.parseInt(endArray[0]));
		timePicker2.setCurrentMinute(Integer.parseInt(endArray[1]));
	}
	
	public void setOnConfirmListener(OnConfirmListener onConfirmListener) {
		this.onConfirmListener = onConfirmListener;
	}

	public interface OnConfirmListener{
		
		public void onnConfirmClick(String start,String end);
	}
	
	/**
	 * Hours are not wrapped at 24, so 125 gives "02:05" and 1500 gives "25:00".
	 */
	public static String timeChange(int minute){
		
		String hour = minute/60+"";
		if(hour.length()<2){
			
			hour = "0"+hour;
		}
		
		String min = minute%60+"";
		if(min.length()<2){
			
			min = "0"+min;
		}
		
		return hour+":"+min;
	}
	/**
	 * Inverse of the method above: "02:05" gives 2*60+5 = 125.
	 */
	public static int timeChange(String minute){
		
		String times[] = minute.split(":");
		return Integer.parseInt(times[0])*60+Integer.parseInt(times[1]);
	}
}
