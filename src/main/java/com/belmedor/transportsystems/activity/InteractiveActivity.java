/*
 * Shows the activity_interactive layout and turns the back key into a double-press exit. The first
 * press shows a toast and arms a flag that a timer clears after 3000 ms; a second press while it
 * is armed closes the whole app through ActivityStackControlUtil.
 */
package com.belmedor.transportsystems.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Toast;

import com.belmedor.transportsystems.R;
import com.belmedor.transportsystems.base.ActivityStackControlUtil;
import com.belmedor.transportsystems.base.BaseActivity;

import java.util.Timer;
import java.util.TimerTask;

public class InteractiveActivity extends BaseActivity {
	/**
	 * Set by the first back press and cleared by the timer or by the exit.
	 */
	boolean isWaitingExit = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_interactive);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean consumed = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isWaitingExit) {
				isWaitingExit = false;
				ActivityStackControlUtil.getActivityStackControlUtil().AppExit(context);
			} else {
				Toast.makeText(context, "再按一次退出", Toast.LENGTH_SHORT).show();
				isWaitingExit = true;
				// Reset the exit prompt after 3 seconds
				final Timer timer = new Timer();
				timer.schedule(new TimerTask() {
					public void run() {
						isWaitingExit = false;
						// The one-shot timer cancels itself after clearing the flag.
						timer.cancel();
					}
				}, 3000);
			}
			consumed = true;
		} else {
			// Every key other than back keeps its default handling.
			consumed = super.onKeyDown(keyCode, event);
		}
		return consumed;
	}
}
