/*
 * Shows a grid of extra modules built from an image array and a string array, and opens a screen
 * for each position. The last item launches another app by explicit component; if it is not
 * installed, a dialog offers to download its apk, with progress shown in a notification, and then
 * opens the installer. The grid's size is read on its first global layout and passed to the
 * adapter. onCreate must create the notification manager before initNotification, because
 * getDefalutIntent cancels through it.
 */
package com.belmedor.transportsystems.activity;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SimpleAdapter;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.belmedor.transportsystems.AppContext;
import com.belmedor.transportsystems.R;
import com.belmedor.transportsystems.activity.advice.ComplaintAndAdviceActivity;
import com.belmedor.transportsystems.activity.lost.LostAndFound;
import com.belmedor.transportsystems.activity.parking.ParkingPlaceMapActivity;
import com.belmedor.transportsystems.activity.railway.RailwayQueryActivityNew;
import com.belmedor.transportsystems.adapter.MyGridViewAdapter;
import com.belmedor.transportsystems.base.BaseActivity;
import com.belmedor.transportsystems.util.HttpUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;

public class TreasureBoxActivity extends BaseActivity implements
    GestureDetector.OnGestureListener, View.OnTouchListener {
  public static final int UPDATE_FREQUENCY = 300000;
  /**
   * One notification id is shared by download progress, failure, the cancels and the clear in
   * onDestroy.
   */
  private int notifyId = 101;
  private AppContext app;
  private NotificationManager mNotificationManager;
  View banner_layout;

  Thread thread;
  Timer timer;

  // 栏目item名字
  String[] moduleArray;
  // 栏目ItemICO
  private int[] imageArray = new int[] { R.drawable.gridview_item5,
          R.drawable.gridview_item7, R.drawable.gridview_item15,
          R.drawable.gridview_item10, R.drawable.gridview_item11,
          R.drawable.gridview_itempark, R.drawable.gridview_item_game };
  /**
   * One map per image with keys ItemImage and ItemText; the string array needs at least as many
   * entries as imageArray (7), or the loop throws ArrayIndexOutOfBoundsException.
   */
  ArrayList<HashMap<String, Object>> meumList = new ArrayList<HashMap<String, Object>>();

  private GridView gridview;// 栏目集合
  public boolean isRun = true;
  
  
  MyGridViewAdapter mAdapter;
  /**
   * Stay 0 until the first layout, so the adapter is first built with width 0 and height -90, then
   * updated.
   */
  int gWidth = 0;
  int gHeight = 0;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_more);
    // initView must run first because initEvent uses gridview.
    initView();
    initEvent();
    mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
    initNotification();

  }

  @Override
  public void onResume() {
    super.onResume();
  }

  @Override
  public void onPause() {
    super.onPause();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    Log.i("MSG", "TreasureBoxActivity----onDestroy  start run");
    // Clears any download notification left when the screen is destroyed.
    clearNotify(notifyId);

  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    Log.i("MSG", "TreasureBoxActivity-----onKeyDown  start run");
    boolean b = super.onKeyDown(keyCode, event);
    Log.i("MSG", "super.onKeyDown(keyCode, event)  " + b);
    // super still runs, but the event is always reported as unhandled.
    return false;
  }

  @Override
  protected void onSaveInstanceState(Bundle bundle) {
    super.onSaveInstanceState(bundle);
    Log.i("MSG", "TreasureBoxActivity----onSaveInstanceState  start run");
  }

  private void initEvent() {
    moduleArray = getResources().getStringArray(R.array.main_gridView2);
    for (int i = 0; i < imageArray.length; i++) {
      HashMap<String, Object> map = new HashMap<String, Object>();
      map.put("ItemImage", imageArray[i]);
      map.put("ItemText", moduleArray[i]);
      meumList.add(map);
    }
    SimpleAdapter mSimpleAdapter = new SimpleAdapter(this, meumList,// 数据源
        R.layout.gridview_item,// 显示布局
        new String[] { "ItemImage", "ItemText" }, new int[] { R.id.ItemImage,
            R.id.ItemText });// 显示数据绑定

    mAdapter = new MyGridViewAdapter(meumList,this,gHeight-90,gWidth);
    gridview.setAdapter(mAdapter);
    // 设置item点击事件监听器
    gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", position);
        // Positions follow the order of imageArray and the module string array.
        switch (position) {
        case 0:
        	openActivity(RailwayQueryActivityNew.class);
          break;
        case 1:
        	openActivity(WebActivity.class);
          break;
        case 2:					//周边搜索
        	openActivity(SurroundSearchActivity.class);
          break;
        case 3:					//投诉建议
        	openActivity(ComplaintAndAdviceActivity.class);
          
          break;
        case 4:					//失物招领
        openActivity(LostAndFound.class);
          break;
        case 5:					//停车场
          openActivity(ParkingPlaceMapActivity.class);
          break;
        case 6:

          // Explicit component launch; if the app is missing, ActivityNotFoundException leads to
          // the dialog, whose confirm action downloads the apk into Download on external storage.
          Intent intent = new Intent(Intent.ACTION_MAIN);
          // 如果安装了，按照下面的语句进行调用。
          intent.addCategory(Intent.CATEGORY_LAUNCHER);
          ComponentName cn = new ComponentName("timaes.game",
              "timaes.game.WelActivity");
          intent.setComponent(cn);

          try {
            startActivity(intent);
          } catch (ActivityNotFoundException e) {
            showAlertDialog("未安装游戏", "是否下载游戏", new DialogInterface.OnClickListener() {
			
            @Override
			public void onClick(DialogInterface dialog, int which) {
				downloadFile("http://203.0.113.10:10503/app/lianliankan.Android.apk", Environment.getExternalStorageDirectory()
	                    .getPath() + "/Download/transportsystems.apk");
			}
		}, null, null);
            e.printStackTrace();
          }

          break;
        }
      }
    });
  }

  private void initView() {
    banner_layout = findViewById(R.id.relativeLayout1);
    gridview = (GridView) findViewById(R.id.more_GridView);// 找到更多页面栏目集合的GrideView
 // 为了不变形,需要准确的获取gridview的高度给adapter
    ViewTreeObserver vto = gridview.getViewTreeObserver();
    vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
      @Override
      public void onGlobalLayout() {
        // The zero check makes this run once; later layouts leave the sizes as they are.
        if(gHeight == 0 && gWidth == 0) {
          gHeight = gridview.getHeight();
          gWidth = gridview.getWidth();
          if (mAdapter != null) {
            // Example: a grid 900 high gives updateView(width, 810), reserving 90 pixels of
            // height.
            mAdapter.updateView(gWidth, gHeight-90);
          }
        }
      }
    });
    
    
    
  }
  

  /**
   * 重写方法
   */

  @Override
  public boolean onTouch(View v, MotionEvent event) {
    return false;
  }

  @Override
  public boolean onDown(MotionEvent e) {
    return false;
  }

  @Override
  public void onLongPress(MotionEvent e) {

  }

  @Override
  public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
    return false;
  }

  @Override
  public void onShowPress(MotionEvent e) {

  }

  @Override
  public boolean onSingleTapUp(MotionEvent e) {
    return false;
  }

  @Override
  public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

    return false;
  }
  
  /**
   * 下载文件
   */
  private HttpHandler<File> httpHandler;
  private NotificationCompat.Builder mBuilder;
  private int progress = 0;

  private void downloadFile(String url,final String savePath) {
    // The callbacks below drive the shared notification through progress, failure and success.
    httpHandler = HttpUtil.download(url, "",
            savePath, false, false,
            new RequestCallBack<File>() {

               @Override
              public void onFailure(HttpException error, String msg) {
                    // setProgress(0, 0, false) removes the bar, and auto-cancel lets a tap dismiss
                    // the failure notice.
                    mBuilder.setContentTitle("下载失败")//设置通知栏标题
                            .setProgress(0, 0, false) //设置为0不显示进度
                            .setAutoCancel(true);
                    mNotificationManager.notify(notifyId, mBuilder.build());
 
                }

                @Override
                public void onSuccess(ResponseInfo<File> responseInfo) {
                    // Success removes the progress notification and hands the file to the
                    // installer.
                    mNotificationManager.cancel(notifyId);
                    installApk(savePath);
                }

                @Override
                public void onLoading(long total, long current,
                    boolean isUploading) {
                    // 设置进度百分比
                   progress = (int) ((double) current / (double) total * 100);
                    // At 100 the notification is cancelled instead of updated; onSuccess cancels
                    // it again.
                    if (progress == 100) {
                        mNotificationManager.cancel(notifyId);
                    }else {
                      mBuilder.setContentTitle("游戏下载中")//设置通知栏标题
                              .setContentText(String.format("进度:%d%%",progress)); //设置通知栏显示内容
                        setNotify(progress);
                    }


                }

            });
}



  

  //安装apk
  private void installApk(String saveFileName) {
    File apkfile = new File(saveFileName);
    // A missing file returns without any message.
    if (!apkfile.exists()) {
        return;
    }
    Intent i = new Intent(Intent.ACTION_VIEW);
    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    // Opens the installer through a file URI with the apk MIME type; NEW_TASK lets it start as its
    // own task.
    i.setDataAndType(Uri.parse("file://" + apkfile.toString()),
     "application/vnd.android.package-archive");
    startActivity(i);
}
 /**
  * 下载进度
  */
 public void setNotify(int progress) {
    // Determinate bar with a maximum of 100, matching the percent from onLoading.
    mBuilder.setProgress(100, progress, false); //无标题进度条,第三个参数指示是否是不精确的进度
    mNotificationManager.notify(notifyId, mBuilder.build());
}
 /**
  * 初始化Notification
  */
 private void initNotification() {
   mBuilder = new NotificationCompat.Builder(this);
   // Builder shared by all download notifications; title and text are set later by the callbacks.
   mBuilder.setWhen(System.currentTimeMillis())//通知产生的时间，会在通知信息里显示
           .setContentIntent(getDefalutIntent(0))
           .setPriority(NotificationCompat.PRIORITY_DEFAULT)
           .setOngoing(false)//ture，设置他为一个正在进行的通知。他们通常是用来表示一个后台任务,用户积极参与(如播放音乐)或以某种方式正在等待,因此占用设备(如一个文件下载,同步操作,主动网络连接)
           .setSmallIcon(R.drawable.icon);
 }
 
 
//获取点击通知将要跳转的Intent
public PendingIntent getDefalutIntent(int flags){
    PendingIntent pendingIntent;
    // Wraps an empty Intent with request code 1 as the tap action.
    pendingIntent = PendingIntent.getActivity(this, 1, new Intent(), flags);
    // Cancels the shared notification id while the builder is set up, so no earlier notification
    // for it stays visible.
    mNotificationManager.cancel(notifyId);
    return pendingIntent;
}

}
