/*
 * Activity with no UI of its own that starts either the camera or the gallery picker in onCreate,
 * then turns the result into a file path in onActivityResult, replies to its caller and finishes.
 * For the camera it chooses the output file itself and keeps it in photo, which
 * onSaveInstanceState stores so the path survives if the activity is recreated while the camera is
 * open. Gallery replies are Uris that pathOf resolves.
 */
package com.belmedor.transportsystems.interfaces;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.File;

/**
 * 拍照或从相册选一张图片，把图片路径（extra picture_path）返回给调用者；调用者传入的 extra
 * （uuid、callBackType）原样带回。SELECT_TYPE 为 "camera" 时拍照，否则从相册选。
 */
public class GetImgeInterfaces extends Activity {
	private static final int REQUEST_PICK = 1;
	private static final int REQUEST_CAMERA = 2;
	private File photo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// After recreation the request is already running, so only the photo path is restored and
		// no second request starts.
		if (savedInstanceState != null) {
			String savedPath = savedInstanceState.getString("photo_path");
			if (savedPath != null) {
				photo = new File(savedPath);
			}
			return;
		}
		if ("camera".equals(getIntent().getStringExtra("SELECT_TYPE"))) {
			// The current time in milliseconds gives each capture a distinct file name in the
			// external cache directory.
			photo = new File(getExternalCacheDir(), System.currentTimeMillis() + ".jpg");
			Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// EXTRA_OUTPUT makes the camera write to that file, so the path comes from photo
			// rather than from the result Intent.
			camera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo));
			startActivityForResult(camera, REQUEST_CAMERA);
		} else {
			Intent pick = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(pick, REQUEST_PICK);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (photo != null) {
			outState.putString("photo_path", photo.getPath());
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		String path = null;
		// A non-OK result, a pick with no data, or an unresolvable Uri leaves path null and ends
		// in RESULT_CANCELED.
		if (resultCode == RESULT_OK) {
			if (requestCode == REQUEST_CAMERA) {
				path = photo.getPath();
			} else if (data != null && data.getData() != null) {
				path = pathOf(data.getData());
			}
		}
		if (path == null) {
			setResult(RESULT_CANCELED);
		} else {
			Intent result = new Intent();
			// The caller's extras are copied back so it can match the reply to its request.
			result.putExtras(getIntent().getExtras());
			result.putExtra("picture_path", path);
			setResult(RESULT_OK, result);
		}
		finish();
	}

	/** 图片在本机的文件路径 */
	private String pathOf(Uri uri) {
		// A file Uri already carries the path.
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		// Content Uris are looked up in the media store's DATA column; no row or no cursor yields
		// null.
		Cursor cursor = getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (cursor == null) {
			return null;
		}
		try {
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}
}
