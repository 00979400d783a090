/*
 * Shows a web article from the "url" extra in a WebView, covering it with a loading overlay until
 * the page finishes, and posts a view count for the "id" extra using the stored token. The share
 * button opens a dialog, and the chosen item's label picks a ShareSDK platform, whose parameters
 * come from the "title", "url" and "thumbnail" extras. ShareSDK reports back through the
 * PlatformActionListener callbacks, which send codes 1 to 3 to a Handler that shows the toasts.
 * Resume and destroy each insert a usage row into the local database and then call
 * UploadUtil.postUpload.
 */
package com.quarivex.morelove.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.quarivex.morelove.R;
import com.quarivex.morelove.db.DatabaseUtil1;
import com.quarivex.morelove.utils.DbUtils;
import com.quarivex.morelove.utils.DeviceUtil;
import com.quarivex.morelove.utils.LoadingManager;
import com.quarivex.morelove.utils.MyHttpClient;
import com.quarivex.morelove.utils.SharedPreferenceManager;
import com.quarivex.morelove.utils.TimeUtils;
import com.quarivex.morelove.utils.UploadUtil;
import com.quarivex.morelove.view.ShareDialog;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;

import org.apache.http.Header;

/**
 * Acts as its own share-button click listener and as the listener for every platform it shares to,
 * so all share results arrive in one place.
 */
public class DietWebActivity extends Activity implements View.OnClickListener, PlatformActionListener {

	private ImageButton ibCollection;
	private ImageView ivBack;
	private DbUtils dbUtils = new DbUtils();
	private TimeUtils utils = new TimeUtils();
	private DatabaseUtil1 mDatabase;
	private SharedPreferenceManager manager;
	private LoadingManager mLoadingManager;
	private WebView weContent;


	private ShareDialog shareDialog;
	private ImageButton ibShare;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_diet_web);

		// Must run before any ShareSDK.getPlatform call in the share dialog; onDestroy pairs it
		// with stopSDK.
		ShareSDK.initSDK(this);

		weContent = (WebView) findViewById(R.id.wb_content);
		ivBack = (ImageView) findViewById(R.id.iv_web_back);
		mDatabase = new DatabaseUtil1(this);
		ibShare = (ImageButton) findViewById(R.id.ib_diet_web_share);
		ibShare.setOnClickListener(this);
		manager = new SharedPreferenceManager(this);
		ivBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When the "kn" extra is present, the screen just closes. Otherwise MainActivity
				// is started with "test" = 3 before closing. The back key below uses the same
				// split.
				if (!TextUtils.isEmpty(getIntent().getStringExtra("kn"))) {
					finish();
				} else {
					Intent intent = new Intent(DietWebActivity.this, MainActivity.class);
					intent.putExtra("test", 3);
					startActivity(intent);
					finish();
				}
			}
		});


		//启用JavaScript
		weContent.getSettings().setJavaScriptEnabled(true);
		mLoadingManager = new LoadingManager(this,R.id.rl_webview);
		//加载网页
		String url = getIntent().getStringExtra("url");
		weContent.loadUrl(url);
		// Runs alongside the page load; if it fails with anything but 403, it shows the no-network
		// view over the page.
		postViewCount();
		mLoadingManager.showLoading();
		weContent.setWebViewClient(new WebViewClient() {
			// Per-load flag, reset when each page starts. If an error comes before onPageFinished,
			// the flag stops the overlay from being hidden, so the no-network view stays up.
			private boolean mLoadFailed;

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				mLoadFailed = false;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				if (!mLoadFailed) {
					mLoadingManager.hideAll();
				}
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				mLoadFailed = true;
				mLoadingManager.showNoNetwork();
			}
		});
	}


	@Override
	protected void onResume() {
		// Writes an entry row marked "jinru" with the user id, time and device id, then hands the
		// database to UploadUtil; onDestroy writes the matching "tuichu" row.
		mDatabase.Insert(dbUtils.DbData(manager.Id()+"", "android/yinshi/dongtaiwenzhang/DietWebActivity",
				utils.getTime(), "onResume", "", DeviceUtil.getDeviceId(this) ,"jinru"));
		UploadUtil.postUpload(this, manager, mDatabase);
		super.onResume();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key is handled here; every other key goes to the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			if (!TextUtils.isEmpty(getIntent().getStringExtra("kn"))) {
				if(getIntent().getStringExtra("kn").equals("kn")){
					finish();
				}
			} else {
				Intent intent = new Intent(DietWebActivity.this, MainActivity.class);
				intent.putExtra("test", 3);
				startActivity(intent);
				finish();
			}
		}else{
			return super.onKeyDown(keyCode, event);
		}
		return false;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.ib_diet_web_share:
			// A new dialog is built on every click, and the field keeps the latest one so the
			// listeners below dismiss the dialog that is showing.
			shareDialog = new ShareDialog(this);
			shareDialog.setCancelButtonOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					shareDialog.dismiss();
				}
			});
			//设置分享内容的监听器，当分享内容的图标被点击时被回调
			shareDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
					// Each dialog item is a map whose "ItemText" entry is the label compared in
					// the branches below.
					HashMap<String, Object> item=(HashMap<String,Object>) arg0.getItemAtPosition(arg2);
					if(item.get("ItemText").equals("QQ")){
						Platform.ShareParams sp = new Platform.ShareParams();
						sp.setTitle(getIntent().getStringExtra("title"));
						sp.setTitleUrl(getIntent().getStringExtra("url"));
						sp.setText("");
						sp.setImageUrl(getIntent().getStringExtra("thumbnail"));
						Platform qq = ShareSDK.getPlatform (QQ.NAME);
						qq.setPlatformActionListener (DietWebActivity.this);
						qq.share(sp);
					}
					// One chain: at most one share runs per click, and an unknown label shows itself.
					else if(item.get("ItemText").equals("QQ空间")){
						Platform.ShareParams sp = new Platform.ShareParams();
						sp.setTitle(getIntent().getStringExtra("title"));
						sp.setTitleUrl(getIntent().getStringExtra("url"));
						sp.setText("");
						sp.setImageUrl(getIntent().getStringExtra("thumbnail"));
						Platform qqZone = ShareSDK.getPlatform (QZone.NAME);
						qqZone.setPlatformActionListener (DietWebActivity.this);
						qqZone.share(sp);
					}
					else if(item.get("ItemText").equals("新浪微博")){
						// Weibo gets no title; the article url goes in as the post text, with the
						// thumbnail as the image.
						SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
						sp.setText(getIntent().getStringExtra("url"));
						sp.setImageUrl(getIntent().getStringExtra("thumbnail"));
						cn.sharesdk.framework.Platform sina = ShareSDK.getPlatform(SinaWeibo.NAME);
						sina.setPlatformActionListener(DietWebActivity.this);
						sina.share(sp);
					}
					else if(item.get("ItemText").equals("微信好友")){
						Wechat.ShareParams sp = new Wechat.ShareParams();
						// Both WeChat targets share as a web page, so the link goes through
						// setUrl, whereas the QQ branches use setTitleUrl.
						sp.setShareType(Platform.SHARE_WEBPAGE);
						sp.setTitle(getIntent().getStringExtra("title"));
						sp.setUrl(getIntent().getStringExtra("url"));
						sp.setImageUrl(getIntent().getStringExtra("thumbnail"));
						Platform wechat = ShareSDK.getPlatform (Wechat.NAME);
						wechat.setPlatformActionListener (DietWebActivity.this);
						wechat.share(sp);
					}
					else if(item.get("ItemText").equals("微信朋友圈")){
						WechatMoments.ShareParams sp = new WechatMoments.ShareParams();
						sp.setShareType(Platform.SHARE_WEBPAGE);
						sp.setTitle(getIntent().getStringExtra("title"));
						sp.setUrl(getIntent().getStringExtra("url"));
						sp.setImageUrl(getIntent().getStringExtra("thumbnail"));
						Platform wechat = ShareSDK.getPlatform (WechatMoments.NAME);
						wechat.setPlatformActionListener (DietWebActivity.this);
						wechat.share(sp);
					}
					else {
						Toast.makeText(DietWebActivity.this, item.get("ItemText").toString(), Toast.LENGTH_LONG).show();
					}
					// Runs after every branch, including the toast for an unknown label, so the
					// dialog always closes after one pick.
					shareDialog.dismiss();
				}
			});
			break;
		default:
			break;
		}
	}

	/**
	 * Builds the endpoint from the "id" extra, for example id "42" gives
	 * ".../dynamic_essay/42/viewcount/", and sends one empty "view_count" field.
	 */
	private void postViewCount() {
		AsyncHttpClient client = MyHttpClient.getHttpClient();
		RequestParams params = new RequestParams();

		params.put("view_count", "");
		String url = "https://api.service.example/v1.2/web/dynamic_essay/";
		url += getIntent().getStringExtra("id") + "/viewcount/";
		// The token is sent as " Token " plus the value saved in SharedPreferenceManager. The same
		// header style is used by ExpertActivity.
		client.addHeader("Authorization", " Token " + manager.Token());
		client.post(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {


			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// A 403 means the saved token is rejected, so the user goes to login and this
				// screen closes. Any other failure shows the no-network view.
				if (statusCode == 403) {
					Toast.makeText(DietWebActivity.this, "证书无效,请重新登录", Toast.LENGTH_LONG).show();
					Intent intent = new Intent(DietWebActivity.this, LoginActivity.class);
					startActivity(intent);
					finish();
				} else {
					mLoadingManager.showNoNetwork();
				}
			}
		});
	}

	/**
	 * Turns the listener codes into toasts: 1 success, 2 cancel, 3 failure.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
				case 1: {
					// 成功
					Toast.makeText(getApplicationContext(),
							"分享成功", Toast.LENGTH_LONG).show();
				}
				break;
				case 2: {
					// 取消
					Toast.makeText(getApplicationContext(), "取消分享",
							Toast.LENGTH_LONG).show();
				}
				break;
				case 3: {
					// 失败
					Toast.makeText(getApplicationContext(), "分享失败",
							Toast.LENGTH_LONG).show();
					// A second toast shows the error text that onError put in msg.obj.
					Toast.makeText(getApplicationContext(), ""+msg.obj, Toast.LENGTH_LONG).show();
				}
				break;
			}
		}
	};

	@Override
	public void onCancel(cn.sharesdk.framework.Platform arg0, int arg1) {
		(DietWebActivity.this).handler.sendEmptyMessage(2);
	}

	@Override
	public void onComplete(cn.sharesdk.framework.Platform arg0, int arg1,
						   HashMap<String, Object> arg2) {
		// Sends success for each of the five platforms this screen shares to; a completion from
		// any other platform shows nothing.
		if(arg0.getName().equals(QQ.NAME)){
			(DietWebActivity.this).handler.sendEmptyMessage(1);
		}
		if(arg0.getName().equals(SinaWeibo.NAME)){
			(DietWebActivity.this).handler.sendEmptyMessage(1);
		}
		if(arg0.getName().equals(Wechat.NAME)){
			(DietWebActivity.this).handler.sendEmptyMessage(1);
		}
		if(arg0.getName().equals(QZone.NAME)){
			(DietWebActivity.this).handler.sendEmptyMessage(1);
		}
		if(arg0.getName().equals(WechatMoments.NAME)){
			(DietWebActivity.this).handler.sendEmptyMessage(1);
		}
	}

	@Override
	public void onError(cn.sharesdk.framework.Platform arg0, int arg1, Throwable arg2) {
		arg2.printStackTrace();
		// The error's toString travels in msg.obj so the handler can show it.
		Message msg=new Message();
		msg.what=3;
		msg.obj=arg2.toString();
		(DietWebActivity.this).handler.sendMessage(msg);
	}
	@Override
	protected void onDestroy() {
		// Pairs with the initSDK call in onCreate. The exit row below is written after it.
		ShareSDK.stopSDK(this);
		mDatabase.Insert(dbUtils.DbData(manager.Id()+"", "android/yinshi/dongtaiwenzhang/DietWebActivity",
				utils.getTime(), "onResume", "", DeviceUtil.getDeviceId(this) ,"tuichu"));
		UploadUtil.postUpload(this, manager, mDatabase);
		super.onDestroy();
	}
}
