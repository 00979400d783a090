/*
 * Displays the user's id as a QR code. The id is encrypted by aes.encrypt, written as an 800 by
 * 800 image file on a worker thread, then read back into a Bitmap and shown in ivCode. The back
 * button and the back key both return to AddUserActivity.
 */
package com.quarivex.morelove.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.quarivex.morelove.R;
import com.quarivex.morelove.utils.AES;
import com.quarivex.morelove.utils.QRCodeUtil;
import com.quarivex.morelove.utils.SharedPreferenceManager;

import java.io.File;

public class MyCodeActivity extends Activity{
	private ImageView ivCode;
	private ImageButton ibReturn;
	private SharedPreferenceManager manager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_code);
		ivCode = (ImageView)findViewById(R.id.iv_code);
		ibReturn = (ImageButton)findViewById(R.id.ib_code_back);
		ibReturn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MyCodeActivity.this,AddUserActivity.class);
				startActivity(intent);
				finish();
				
			}
		});
		manager = new SharedPreferenceManager(this);
		try {
			// The timestamp makes a new file on every visit. The file is deleted once it has
			// been decoded.
			final String filePath = getFileRoot(this) + File.separator
					+ "qr_" + System.currentTimeMillis() + ".jpg";
			AES aes = new AES();
			String Id = manager.Id() + "";
			// The id is turned into text and its UTF-8 bytes are what gets encrypted; any
			// exception here is caught below and leaves the image empty.
			byte[] sendBytes = Id.getBytes("UTF8");
			final String code = aes.encrypt(sendBytes);
			Log.d("code=", code);
			// Generating and decoding the image runs off the main thread, and the bitmap is
			// decoded before the file is deleted. Only the view update is posted back with
			// runOnUiThread, since views belong to the main thread; if creation fails nothing is
			// shown.
			new Thread(new Runnable() {
				@Override
				public void run() {
					boolean success = QRCodeUtil.createQRImage(code.trim(),
							800, 800, null, filePath);
					final Bitmap bitmap = success ? BitmapFactory.decodeFile(filePath) : null;
					new File(filePath).delete();
					if (success) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								ivCode.setImageBitmap(bitmap);
							}
						});
					}
				}
			}).start();
		
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	// 获取文件存储根目录
	private String getFileRoot(Context context) {
		// Prefers the app's external files directory when storage is mounted; getExternalFilesDir
		// can still return null, so internal storage is the fallback.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			File external = context.getExternalFilesDir(null);
			if (external != null) {
				return external.getAbsolutePath();
			}
		}
		return context.getFilesDir().getAbsolutePath();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(MyCodeActivity.this, AddUserActivity.class);
			startActivity(intent);
			finish();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
	
}
