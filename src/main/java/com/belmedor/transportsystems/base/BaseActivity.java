/*
 * Base for screens: onCreate fills the shared fields and pushes the activity onto
 * ActivityStackControlUtil's stack, and onDestroy takes it off again, so subclasses must call
 * through to both. The other methods are helpers for toasts, dialogs, starting activities,
 * clearing a notification, wiring a search field and checking the network.
 */
package com.belmedor.transportsystems.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.Toast;

import com.belmedor.transportsystems.util.AppUtil;
import com.belmedor.transportsystems.util.CollectRms;

/**
 * 界面基类：登记到界面栈，提供常用的提示、对话框与跳转方法
 */
public class BaseActivity extends Activity {
	/**
	 * Set to this activity in onCreate; this and the other fields stay null until super.onCreate
	 * has run.
	 */
	protected Context context;
	protected CollectRms crm;
	protected NotificationManager mNotificationManager;
	/** 下载进度通知的编号 */
	protected int notifyId = 102;
	/** 屏幕高度（像素） */
	protected int window_height;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		crm = new CollectRms(this);
		mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		window_height = getResources().getDisplayMetrics().heightPixels;
		ActivityStackControlUtil.getActivityStackControlUtil().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// By now the activity is finishing, so finishActivity only removes it from the stack and
		// does not call finish again.
		ActivityStackControlUtil.getActivityStackControlUtil().finishActivity(this);
	}

	public void showShortToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 屏幕中间显示的提示
	 */
	public void showCustomToast(String text) {
		Toast toast = Toast.makeText(this, text, Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	protected void openActivity(Class<?> cls) {
		openActivity(cls, null);
	}

	/**
	 * A null bundle starts the activity with no extras.
	 */
	protected void openActivity(Class<?> cls, Bundle bundle) {
		Intent intent = new Intent(this, cls);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		startActivity(intent);
	}

	/**
	 * A null listener still closes the dialog on tap, because AlertDialog buttons dismiss the
	 * dialog by default.
	 */
	protected AlertDialog showAlertDialog(String title, String message) {
		return new AlertDialog.Builder(this).setTitle(title).setMessage(message)
				.setPositiveButton("确定", null).show();
	}

	/**
	 * 确认对话框；取消按钮的文字为空时显示“取消”
	 */
	protected AlertDialog showAlertDialog(String title, String message,
			DialogInterface.OnClickListener positiveListener, String negativeText,
			DialogInterface.OnClickListener negativeListener) {
		return new AlertDialog.Builder(this).setTitle(title).setMessage(message)
				.setPositiveButton("确定", positiveListener)
				.setNegativeButton(negativeText == null ? "取消" : negativeText, negativeListener)
				.show();
	}

	protected ProgressDialog showProgressDialog(String title, String message,
			DialogInterface.OnCancelListener cancelListener) {
		// The dialog is indeterminate; it can be cancelled only when a cancel listener is given,
		// and that listener then receives the cancel.
		ProgressDialog dialog = ProgressDialog.show(this, title, message, true, cancelListener != null,
				cancelListener);
		return dialog;
	}

	/**
	 * 清除指定编号的通知
	 */
	protected void clearNotify(int id) {
		mNotificationManager.cancel(id);
	}

	/**
	 * 搜索输入框：有内容时显示删除按钮（点击清空），输入框为空时点击弹出该界面的搜索历史
	 * @param key 搜索历史的类标签
	 */
	protected void handleACET(final AutoCompleteTextView field, final Activity activity,
			final int height, final String key, final Button delete) {
		// The initial state follows any text already in the field; the watcher below keeps the
		// delete button in step afterwards, including after the delete button clears the field.
		delete.setVisibility(field.length() > 0 ? View.VISIBLE : View.GONE);
		delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				field.setText("");
			}
		});
		field.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				delete.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
			}
		});
		field.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// History opens only on a tap into an empty field; key selects which history
				// AppUtil shows and height is passed through to it.
				if (field.length() == 0) {
					AppUtil.showHistoryItem(field, key, activity, height);
				}
			}
		});
	}

	/**
	 * 检查网络，没有网络时提示
	 */
	protected boolean checkNetWork(Context context) {
		// Returns true with no message when a network is available; otherwise shows the toast on
		// the given context and returns false.
		if (AppUtil.isNetworkAvailable(context)) {
			return true;
		}
		Toast.makeText(context, "网络不可用，请检查网络设置", Toast.LENGTH_SHORT).show();
		return false;
	}
}
