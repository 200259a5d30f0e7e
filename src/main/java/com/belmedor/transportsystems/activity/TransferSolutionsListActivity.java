/*
 * Shows a list of transfer route options between two stops, keeping one result per search tactic,
 * and offers a button that saves or deletes a favourite record for the start and end pair. The
 * first result comes serialized in the launching intent under "result" and fills the less-time
 * slot. Picking another radio button either shows that tactic's stored result again or runs a
 * background query, then stores and shows the outcome. The favourite state is read from the local
 * database by matching start and end station names. Tapping a row sends that group's paths, title
 * and station names to the detail screen.
 */
package com.belmedor.transportsystems.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.torrerio.android.trafficTransferAnalyst.TransferTactic;
import com.belmedor.transportsystems.R;
import com.belmedor.transportsystems.base.BaseActivity;
import com.belmedor.transportsystems.info.CollectTransfer;
import com.belmedor.transportsystems.info.TrafficInfo;
import com.belmedor.transportsystems.util.ServerURL;
import com.belmedor.transportsystems.util.TrafficTransferUtil;
import com.belmedor.transportsystems.util.TrafficTransferUtil.PathsResult;
import com.belmedor.transportsystems.util.TrafficTransferUtil.SinglePath;
import com.belmedor.transportsystems.util.TrafficTransferUtil.SolutionsResult;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalDb;

public class TransferSolutionsListActivity extends BaseActivity implements OnClickListener{
	protected ListView listview;
	protected Context context;
	private RadioGroup radiogroup;
	private Button btn_collect;
	private ProgressDialog dialog;
	/**
	 * One stored result per tactic; null means that tactic has not been queried yet. The startInfo
	 * and endInfo of solutionsLessTime are the endpoints for every later query.
	 */
	SolutionsResult solutionsLessTime,solutionsLessTransfer,solutionsWalk,solutionsDistance;
	/**
	 * Radio id whose result is on screen. Failed or walking-only queries check it again so the
	 * selection matches the list; it starts at radio1 because the intent result is the less-time
	 * one.
	 */
	private int oldCheckedId;
	private boolean isCollect  = false;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.activity_transfer_solutionlist);
		oldCheckedId = R.id.radio1;
		// Throws if the intent has no extras; the result must carry startInfo and endInfo, which
		// are dereferenced below.
		solutionsLessTime = (SolutionsResult) getIntent().getExtras().getSerializable("result");
		btn_collect = (Button) findViewById(R.id.btn_collect);

		listview = (ListView) findViewById(R.id.listview);
		radiogroup= (RadioGroup) findViewById(R.id.radiogroup);
		
		/**判断当前站点搜索历史是否被收藏**/
		if(!hisrotyIssaved(solutionsLessTime.startInfo,solutionsLessTime.endInfo)){
			btn_collect.setBackgroundResource(R.drawable.bg_transfer_collect_nor);
		}else{//如果该站点已经被收藏
			btn_collect.setBackgroundResource(R.drawable.bg_transfer_collect_checked);
		}
		

		/**收藏事件**/
		btn_collect.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The saved state is read from the database on each click rather than from a
				// field.
				if (!hisrotyIssaved(solutionsLessTime.startInfo,solutionsLessTime.endInfo)) {
					CollectTransfer transfer = new CollectTransfer();
					transfer.setStartStationName(solutionsLessTime.startInfo.name);
					transfer.setEndStationName(solutionsLessTime.endInfo.name);
					// Both stations are stored as Gson JSON so a full TrafficInfo can be rebuilt;
					// the names are stored separately because lookup and delete match on them.
					transfer.setStartStation(new Gson().toJson(solutionsLessTime.startInfo));
					transfer.setEndStation(new Gson().toJson(solutionsLessTime.endInfo));
					FinalDb.create(context).save(transfer);
					btn_collect.setBackgroundResource(R.drawable.bg_transfer_collect_checked);
					showCustomToast("收藏成功");
				} else {// 取消收藏
					// Removes every row matching both names, so duplicate favourites are deleted
					// together.
					FinalDb.create(context).deleteByWhere(
							CollectTransfer.class,
							"startStationName = '"
									+ escapeSql(solutionsLessTime.startInfo.getName()) + "' and endStationName= '" + escapeSql(solutionsLessTime.endInfo.getName())+ "'");
					btn_collect.setBackgroundResource(R.drawable.bg_transfer_collect_nor);
					showCustomToast("取消收藏");
				}
			}
		});
		// The list is filled before the listener is registered, so no change callback fires for
		// the initial selection.
		initializeData(solutionsLessTime);
		
		
		radiogroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.radio1:
					if (solutionsLessTime == null) {
						startQuery(solutionsLessTime.startInfo,solutionsLessTime.endInfo,TransferTactic.LESS_TIME,checkedId);
					}else {
						initializeData(solutionsLessTime);
						oldCheckedId = checkedId;
					}
					break;		
				case R.id.radio2:
					// A stored result is shown at once; otherwise startQuery runs, and
					// oldCheckedId changes only in its callback on success.
					if (solutionsLessTransfer == null) {
						startQuery(solutionsLessTime.startInfo,solutionsLessTime.endInfo,TransferTactic.LESS_TRANSFER,checkedId);
					}else {
						initializeData(solutionsLessTransfer);
						oldCheckedId = checkedId;
					}
					break;				
				case R.id.radio3:
					if (solutionsWalk == null) {
						startQuery(solutionsLessTime.startInfo,solutionsLessTime.endInfo,TransferTactic.LESS_WALK,checkedId);
					}else {
						initializeData(solutionsWalk);
						oldCheckedId = checkedId;
					}
					break;				
				case R.id.radio4:
					if (solutionsDistance == null) {
						startQuery(solutionsLessTime.startInfo,solutionsLessTime.endInfo,TransferTactic.MIN_DISTANCE,checkedId);
					}else {
						initializeData(solutionsDistance);
						oldCheckedId = checkedId;
					}
					break;

				default:
					break;
				}
				
				
			}
		});
		
		findViewById(R.id.btn_back).setOnClickListener(this);
		dialog = new ProgressDialog(context);
		dialog.setMessage("查询中,请稍后...");
		dialog.setCancelable(true);
	}
		private void initializeData(SolutionsResult solutions) {		        
		    listview.setAdapter(new BusChangeAdapter(solutions,context));
		}
		
		/**
		 * Shows the progress dialog, runs the transfer analysis on a worker thread, then on the UI
		 * thread dismisses the dialog and handles one of four outcomes: walking suggested, no
		 * result, a usable result, or an inconsistent one.
		 */
		private void startQuery(final TrafficInfo startInfo,final TrafficInfo endInfo,final TransferTactic transferTactic,final int checkedId) {
			System.out.println("起始点"+startInfo.getLng()+","+startInfo.getLat());
			System.out.println("结束点"+endInfo.getLng()+","+endInfo.getLat());
			dialog.show();
			new Thread() {
				SolutionsResult solutionsResult;
				public void run() {
					// Blocking network call, which is why it runs off the UI thread.
					solutionsResult = TrafficTransferUtil.excuteTransferAnalyst(ServerURL.url_mapTraffic,transferTactic,startInfo,endInfo);
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							dialog.dismiss();
							if(solutionsResult!=null&&solutionsResult.suggestWalking==true){
								// Checking the old id fires onCheckedChanged for a tactic whose
								// result is already stored, so the old list is shown again without
								// a new query.
								radiogroup.check(oldCheckedId);
								//无换乘
								TrafficTransferUtil.openWalkingMapActivity(context, startInfo, endInfo);
							}else if(solutionsResult==null){
								radiogroup.check(oldCheckedId);
								Toast.makeText(context, context.getString(R.string.no_transfer), Toast.LENGTH_SHORT).show();
							}else if(solutionsResult != null && solutionsResult.groupNames.size() >= 1 && solutionsResult.groupNames.size() == solutionsResult.pathsResults.size()){
								oldCheckedId = checkedId;
								switch (checkedId) {
								case R.id.radio1:
									solutionsLessTime = solutionsResult;
									initializeData(solutionsLessTime);
									break;	
								case R.id.radio2:
									solutionsLessTransfer = solutionsResult;
									initializeData(solutionsLessTransfer);
									break;	
								case R.id.radio3:
									solutionsWalk = solutionsResult;
									initializeData(solutionsWalk);
									break;	
								case R.id.radio4:
									solutionsDistance = solutionsResult;
									initializeData(solutionsDistance);
									break;	

								default:
									break;
								}
								
							}else{
								radiogroup.check(oldCheckedId);
								Toast.makeText(context, "未查询到相关数据", Toast.LENGTH_SHORT).show();
								}
							}
					});		
				}
			}.start();
		}

		
		
		
		/**判断该站点是否被收藏了**/
		public boolean hisrotyIssaved(TrafficInfo startInfo,TrafficInfo endInfo){
			// Builds the WHERE text with both names escaped and quoted; true when at least one row
			// matches.
			List<CollectTransfer> list = FinalDb.create(context).findAllByWhere(CollectTransfer.class, "startStationName = '"+escapeSql(startInfo.getName()) + "' and endStationName= '" + escapeSql(endInfo.getName())+ "'");	
			return list.size()>0;
		}

		/**转义SQL字符串字面量中的单引号**/
		private static String escapeSql(String value) {
			// Doubles each single quote, e.g. O'Hare becomes O''Hare, so the name stays inside its
			// SQL literal; null passes through.
			return value == null ? null : value.replace("'", "''");
		}
		
		@Override
		public void onClick(View v) {
			// Registered only on btn_back.
			finish();
		}
	  /**
	   * Rows come from groupNames; a row's position indexes groupNames, and that name is the key
	   * into pathsResults.
	   */
	  class BusChangeAdapter extends BaseAdapter {
	        private List<String> list;
	        LayoutInflater inflater;
	        SolutionsResult solutionsResult;
	        public BusChangeAdapter(SolutionsResult result,Context context) {
	        	solutionsResult = result;
	        	// A null groupNames gives an empty list and zero rows.
	        	setList(solutionsResult.groupNames);
	        	inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        }

	        private void setList(List<String> list) {
	            if (list != null)
	                this.list = list;
	            else
	                this.list = new ArrayList();
	        }

	        public int getCount() {
	            return list.size();
	        }

	        public Object getItem(int position) {
	            return list.get(position);
	        }

	        public long getItemId(int position) {
	            return position;
	        }

	        public View getView(final int position, View convertView, ViewGroup parent) {
	            View view = convertView;
	            ViewHolder holder;
	            // Inflates and tags a holder only for new rows; recycled rows reuse the holder's
	            // views.
	            if (view == null) {
	                view = inflater.inflate(R.layout.adapter_buschange, null);
	                holder = new ViewHolder();
	                holder.tvTitle = (TextView) view.findViewById(R.id.textView1);
	                holder.tvMessage = (TextView) view.findViewById(R.id.textView2);
	                holder.img_tuijian = (ImageView) view.findViewById(R.id.img_tuijian);
	                view.setTag(holder);
	            } else {
	                holder = (ViewHolder) view.getTag();
	            }
	            // Titles are numbered from 1, e.g. position 0 shows as plan 1.
	            holder.tvTitle.setText("乘车方案"+(position+1));
	            holder.tvMessage.setText(list.get(position));
	            // Only the first row shows the badge; INVISIBLE keeps its space so rows stay
	            // aligned.
	            holder.img_tuijian.setVisibility(position==0?View.VISIBLE:View.INVISIBLE);
	           
	            // A new listener is set on each bind because it captures this row's position.
	            view.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Looks up the paths by the group name at this position.
						PathsResult pathsResult = solutionsResult.pathsResults.get(solutionsResult.groupNames.get(position));
						ArrayList<SinglePath> paths = pathsResult.paths;
						Bundle bundle = new Bundle();
						bundle.putString("title", solutionsResult.groupNames.get(position));
						bundle.putString("startstation", solutionsResult.startInfo.getName());
						bundle.putString("endstation", solutionsResult.endInfo.getName());
						bundle.putSerializable("paths", paths);
						openActivity(TransferSolutionDetailActivity.class,bundle);
					}
				});
	            return view;
	        }

	        class ViewHolder {
	            TextView tvTitle;
	            TextView tvMessage;
	            ImageView img_tuijian;
	        }
	  }

}
