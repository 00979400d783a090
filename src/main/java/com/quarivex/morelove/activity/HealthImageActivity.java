/*
 * Shows one of two images whose URLs arrive as intent extras, with the "which" extra choosing
 * between them. onCreate reads the extras and hides the inline progress bar, then init opens a
 * cancellable progress dialog and starts MyTask. MyTask downloads and decodes the image off the
 * main thread, then hands the Bitmap back to the main thread. There the Bitmap goes into the
 * gesture image view and the dialog closes.
 */
package com.quarivex.morelove.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import com.quarivex.morelove.R;
import com.quarivex.morelove.dragimg.GestureImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class HealthImageActivity extends Activity{

	private ProgressBar progress;
	private GestureImageView scaleImageView;
	private String image_url1="";
	private String image_url2="";
	private String image_url="";
	/**
	 * 1 picks image_url1 and 2 picks image_url2; 0, the default when the extra is missing, means
	 * no download at all.
	 */
	private int which=0;
	private ProgressDialog dialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_health_imageview);
		image_url1=getIntent().getStringExtra("image_url1");
		image_url2=getIntent().getStringExtra("image_url2");
		which=getIntent().getIntExtra("which",0);
		scaleImageView = (GestureImageView) findViewById(R.id.scaleImageView);
		progress = (ProgressBar) findViewById(R.id.progress);
		progress.setVisibility(View.GONE);
		init();
	}
	/**
	 * 初始化,耗时操作放在后台。
	 */
	private void init() {
		// The dialog is indeterminate and can be cancelled by the user; it stays open until the
		// task finishes.
		dialog = ProgressDialog.show(this, "", "下载数据，请稍等···", true, true);
		MyTask task = new MyTask();
		task.execute();
	}
	class MyTask extends AsyncTask<Void, Void, Bitmap> {
		@Override
		protected Bitmap doInBackground(Void... params) {
			try {
				// Any other nonzero value leaves image_url empty, so new URL("") throws
				// MalformedURLException, which is caught below and yields null.
				if(which==1){
					image_url=image_url1;
				}else if(which==2){
					image_url=image_url2;
				}
				if(which!=0){
					//url原始地址
					URL url = new URL(image_url);
					HttpURLConnection conn = (HttpURLConnection) url.openConnection();
					try {
						//设置可读
						conn.setDoInput(true);
						conn.connect();
						//返回的内容，并封装到InputStream
						InputStream in = conn.getInputStream();
						// The nested finally blocks close the stream and then disconnect, even
						// when decodeStream returns; decodeStream gives null for data it cannot
						// decode.
						try {
							//从指定的资源解码数据
							return BitmapFactory.decodeStream(in);
						} finally {
							in.close();
						}
					} finally {
						conn.disconnect();
					}
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Reached when which is 0 or after any caught exception; onPostExecute then leaves the
			// view unchanged.
			return null;
		}
		@Override
		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);
			// Only a decoded bitmap replaces the image; the dialog closes in every case.
			if (result != null) {
				scaleImageView.setImageBitmap(result);
			}
			dialog.dismiss();
		}
	}
}
