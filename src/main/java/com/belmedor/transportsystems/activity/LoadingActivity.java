/*
 * Splash screen that waits 1.5 seconds, then either opens MainActivity or, on the first launch of
 * the installed version, reveals a three-page guide whose last page holds an enter button. The
 * first-launch flag is kept in the "belmedor" preferences under a key that includes the version
 * name, so each version tracks its own flag. Separately, CollectRms stores the last seen version,
 * and when that is missing or differs, the default xUtils database is dropped. init must run
 * before the delayed task because that task uses the pager and dot views that only init assigns,
 * and uses them only when isFirst is true.
 */
package com.belmedor.transportsystems.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.belmedor.transportsystems.R;
import com.belmedor.transportsystems.adapter.MyPagerAdapter;
import com.belmedor.transportsystems.util.CollectRms;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 加载画面
 * 
 */
public class LoadingActivity extends FragmentActivity {
    private Context context;

    /**
     * Default for the first-launch flag when the key has never been written, so a fresh install
     * counts as a first launch.
     */
    private final boolean IS_FIRST_KEY = true;
    String versionName = null;
    List<View> views = new ArrayList<View>();
    ViewPager mViewPager;
    ImageView point1, point2, point3;
    private boolean isFirst = true;
    String isFirstKey;
    LinearLayout pointLayout;
    private CollectRms collectRms;
    private String version, firstTime;
    SharedPreferences sp;
    SharedPreferences.Editor editor;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_loading);

        MobclickAgent.setDebugMode(true); // 调试模式开启，如果不需要关闭即可
        MobclickAgent.openActivityDurationTrack(false); // 不采集默认的页面Activity名称
        MobclickAgent.updateOnlineConfig(this);

        try {
            versionName = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0).versionName;
            // The key combines the fixed prefix with versionName, so each release reads and writes
            // its own first-launch flag.
            isFirstKey = "isFirst" + versionName;
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        }
        getView();
        sp = getSharedPreferences("belmedor", Context.MODE_PRIVATE);
        editor = sp.edit();
        isFirst = sp.getBoolean(isFirstKey, IS_FIRST_KEY);
        collectRms = new CollectRms(context);
        if (isFirst) {
            init();
        }

        version = collectRms.loadData("version");
        firstTime = collectRms.loadData("firstTime");
        // On a fresh install or a version change, this records the current version and drops the
        // database that DbUtils.create opens by default. The line screens also use that database
        // for history and favourites.
        if (TextUtils.isEmpty(firstTime) || TextUtils.isEmpty(version)
                || !version.equals(versionName)) {
            collectRms.saveData("firstTime", "true");
            collectRms.saveData("version", versionName);
            try {
                DbUtils.create(context).dropDb();
            } catch (DbException e) {
                e.printStackTrace();
            }
        }

        startActivityDelayed();
    }

    private void getView() {

    }

    private void init() {
        collectRms.saveData("switch", "true");
        mViewPager = (ViewPager) findViewById(R.id.vpViewPager1);
        // The first two pages are plain views filled with full-screen images. The third is an
        // inflated layout holding the enter button.
        View imageView = new View(this);
        View imageView2 = new View(this);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT);
        imageView.setBackgroundResource(R.drawable.step1);
        imageView2.setBackgroundResource(R.drawable.step2);

        imageView.setLayoutParams(layoutParams);
        imageView2.setLayoutParams(layoutParams);

        views.add(imageView);
        views.add(imageView2);

        View step3 = getLayoutInflater().inflate(R.layout.first_enter_step3, null);
        Button enterButton = (Button) step3.findViewById(R.id.enter_button);

        enterButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, MainActivity.class));
                // The flag is cleared only here, so leaving the guide any other way shows it again
                // on the next launch.
                editor.putBoolean(isFirstKey, false);
                editor.commit();
                finish();
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });

        views.add(step3);

        mViewPager.setAdapter(new MyPagerAdapter(views));

        pointLayout = (LinearLayout) findViewById(R.id.point_layout);
        point1 = (ImageView) findViewById(R.id.point1);
        point2 = (ImageView) findViewById(R.id.point2);
        point3 = (ImageView) findViewById(R.id.point3);

        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Enlarges the dot of the selected page and shrinks the other two. Positions 0 to
                // 2 match the three pages added above.
                switch (position) {
                    case 0:
                        point1.setImageResource(R.drawable.large_point_bg);
                        point2.setImageResource(R.drawable.point_bg);
                        point3.setImageResource(R.drawable.point_bg);
                        break;

                    case 1:
                        point2.setImageResource(R.drawable.large_point_bg);
                        point1.setImageResource(R.drawable.point_bg);
                        point3.setImageResource(R.drawable.point_bg);
                        break;

                    case 2:
                        point3.setImageResource(R.drawable.large_point_bg);
                        point2.setImageResource(R.drawable.point_bg);
                        point1.setImageResource(R.drawable.point_bg);
                        break;
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }

    private void startActivityDelayed() {
        // The Handler is created in onCreate on the main thread, so the task runs on the UI thread
        // after 1500 ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // On a first launch the user stays here with the guide revealed. Otherwise the app
                // moves to the main screen with a slide transition.
                if (isFirst) {
                    mViewPager.setVisibility(View.VISIBLE);
                    pointLayout.setVisibility(View.VISIBLE);
                } else {
                    startActivity(new Intent(context, MainActivity.class));
                    finish();
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                }
            }
        }, 1500L);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page time is tracked manually under the class name because automatic activity tracking
        // is turned off in onCreate.
        MobclickAgent.onPageStart(getClass().getName()); // 统计页面
        MobclickAgent.onResume(this); // 同上
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getName());
        MobclickAgent.onPause(this);
    }
}
