/*
 * Shows a web page whose address comes from the launching intent. A loading overlay stays up until
 * the page finishes, or is replaced by a no-network view if loading fails. The page can be shared
 * through ShareSDK platforms. The "which" extra sets the header text and controls lifecycle
 * logging: each onResume and onDestroy inserts a row into the local database and then starts an
 * upload. The back icon and the back key both start MainActivity with extra "test" set to 1 and
 * finish this screen. Share results arrive through the PlatformActionListener callbacks, which
 * post codes 1, 2 or 3 to a Handler that shows a toast.
 */
package com.quarivex.morelove.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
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
import com.quarivex.morelove.utils.SharedPreferenceManager;
import com.quarivex.morelove.utils.TimeUtils;
import com.quarivex.morelove.utils.UploadUtil;
import com.quarivex.morelove.view.ShareDialog;

import java.util.HashMap;

public class WhiteBoard_web_Activity extends Activity implements View.OnClickListener,PlatformActionListener {
	private WebView weContent;
	private ImageView ivBack;
	private LoadingManager mLoadingManager;
	private ImageButton ibCollection;
	private ImageButton ibShare;
	private ShareDialog shareDialog;
	private TextView tv_dish_name;
	private DatabaseUtil1 mDBUtil1;
	private SharedPreferenceManager manager;
	private DbUtils dbUtils;
	/**
	 * Replaced in onCreate by the intent's "which" extra. Only "shichenyangsheng" and
	 * "dongtaiwenzhang" change the header and produce log rows; any other value keeps the layout's
	 * title and logs nothing.
	 */
	private String which = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_whiteboard_web);
		manager = new SharedPreferenceManager(WhiteBoard_web_Activity.this);
		mDBUtil1 = new DatabaseUtil1(WhiteBoard_web_Activity.this);
		dbUtils = new DbUtils();
		// Initialised before any share can be triggered, and paired with ShareSDK.stopSDK in
		// onDestroy.
		ShareSDK.initSDK(WhiteBoard_web_Activity.this);

		weContent = (WebView)findViewById(R.id.wb_content);
		ivBack = (ImageView)findViewById(R.id.iv_web_back);
		tv_dish_name = (TextView)findViewById(R.id.tv_dish_name);
		ibShare = (ImageButton)findViewById(R.id.ib_diet_web_share);
		ibShare.setOnClickListener(this);
		ivBack.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// The back icon leaves the same way as the back key in onKeyDown, so both exits
				// land on MainActivity with the same extra.
				Intent intent = new Intent(WhiteBoard_web_Activity.this,MainActivity.class);
			  	intent.putExtra("test",1);
			  	startActivity(intent);
			  	finish();
			}});
		weContent.getSettings().setJavaScriptEnabled(true);
		// The overlay is bound to the R.id.rl_webview container. showLoading below keeps it
		// visible until the WebViewClient hides it or swaps it for the no-network view.
		mLoadingManager = new LoadingManager(this, R.id.rl_webview);
		String url = getIntent().getStringExtra("url");
		   which = getIntent().getStringExtra("which");
	    if(which.equals("shichenyangsheng")){
	    	tv_dish_name.setText("时辰养生");
	    }else if(which.equals("dongtaiwenzhang")){
	    	tv_dish_name.setText("更爱");
		}
		weContent.loadUrl(url);
		mLoadingManager.showLoading();
		weContent.setWebViewClient(new WebViewClient() {
			// This flag is reset on every page start and set on error. WebView still calls
			// onPageFinished after a failed load, so without the flag that callback would hide the
			// no-network view that onReceivedError just showed.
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
		// Each resume logs one row: user id as a string, a page path, the current time, the event
		// name, an empty field, the device id and an "in_" tag. postUpload then runs with the same
		// preference manager and database helper, so the new row is there to send.
		if(which.equals("shichenyangsheng")){
			mDBUtil1.Insert(dbUtils.DbData(manager.Id() + "", "android/shouye/xiaobaiban/shichenyangsheng/WhiteBoard_web_Activity", TimeUtils.getTime(), "onResume", "", DeviceUtil.getDeviceId(WhiteBoard_web_Activity.this), "in_shouye_shichenyangsheng"));
			UploadUtil.postUpload(WhiteBoard_web_Activity.this, manager, mDBUtil1);
		}else if(which.equals("dongtaiwenzhang")){
			mDBUtil1.Insert(dbUtils.DbData(manager.Id() + "", "android/shouye/xiaobaiban/dongtaiwenzhang/WhiteBoard_web_Activity", TimeUtils.getTime(), "onResume", "", DeviceUtil.getDeviceId(WhiteBoard_web_Activity.this), "in_shouye_dongtaiwenzhang"));
			UploadUtil.postUpload(WhiteBoard_web_Activity.this, manager, mDBUtil1);
		}
		super.onResume();}
	@Override
	protected void onDestroy() {
		// ShareSDK is stopped before the exit row is logged. The logging does not depend on the
		// SDK, so this order only matters for share callbacks arriving during teardown.
		ShareSDK.stopSDK(this);
		// The exit row mirrors the onResume row but uses event "onDestroy" and an "out_" tag.
		// Together they bracket one visit for each content type.
		if(which.equals("shichenyangsheng")){
			mDBUtil1.Insert(dbUtils.DbData(manager.Id() + "", "android/shouye/xiaobaiban/shichenyangsheng/WhiteBoard_web_Activity", TimeUtils.getTime(), "onDestroy", "", DeviceUtil.getDeviceId(WhiteBoard_web_Activity.this), "out_shouye_shichenyangsheng"));
			UploadUtil.postUpload(WhiteBoard_web_Activity.this, manager, mDBUtil1);
		}else if(which.equals("dongtaiwenzhang")){
			mDBUtil1.Insert(dbUtils.DbData(manager.Id() + "", "android/shouye/xiaobaiban/dongtaiwenzhang/WhiteBoard_web_Activity", TimeUtils.getTime(), "onDestroy", "", DeviceUtil.getDeviceId(WhiteBoard_web_Activity.this), "out_shouye_dongtaiwenzhang"));
			UploadUtil.postUpload(WhiteBoard_web_Activity.this, manager, mDBUtil1);
		}

		super.onDestroy();
	}



	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is handled by hand. It returns false after starting MainActivity and
		// finishing, while every other key goes to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			Intent intent = new Intent(WhiteBoard_web_Activity.this,MainActivity.class);
			  	intent.putExtra("test",1);
			  	startActivity(intent);
			  	finish();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	//分享
	@Override
	public void onClick(View v) {
		// Only the share button is handled. Each tap builds a new ShareDialog and wires fresh
		// cancel and item listeners into it.
		switch(v.getId()){
			case R.id.ib_diet_web_share:
				// 根据图标弹窗口
				shareDialog = new ShareDialog(WhiteBoard_web_Activity.this);
				shareDialog.setCancelButtonOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						shareDialog.dismiss();
					}
				});
				shareDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
											int position, long id) {
						// Each adapter item is a map, and its "ItemText" label picks the platform.
						// For example, a tap on the item labelled "QQ" takes the first branch.
						@SuppressWarnings("unchecked")
						HashMap<String, Object> item = (HashMap<String, Object>) parent
								.getItemAtPosition(position);
						//腾讯QQ分享
						if(item.get("ItemText").equals("QQ")){
							Log.d("sss",getIntent().getStringExtra("url")+"**"+getIntent().getStringExtra("thumbnail") + "!!" + getIntent().getStringExtra("title"));
							// QQ gets the intent's "title" as the title and the intent's "url" as
							// the title link. Results return to this activity's
							// PlatformActionListener methods.
							Platform.ShareParams sp = new Platform.ShareParams();
							sp.setTitle(getIntent().getStringExtra("title"));
							sp.setTitleUrl(getIntent().getStringExtra("url")); // 标题的超链接
							Platform qq = ShareSDK.getPlatform(QQ.NAME);
							qq.setPlatformActionListener(WhiteBoard_web_Activity.this); // 设置分享事件回调
							// 执行图文分享
							qq.share(sp);
						}
						//腾讯QQ空间分享
						else if(item.get("ItemText").equals("QQ空间")){
							Platform.ShareParams sp = new Platform.ShareParams();
							sp.setTitle(getIntent().getStringExtra("title"));
							// 标题的超链接
							sp.setTitleUrl(getIntent().getStringExtra("url"));
							Platform qzone = ShareSDK.getPlatform(QZone.NAME);
							qzone.setPlatformActionListener(WhiteBoard_web_Activity.this); // 设置分享事件回调
							// 执行图文分享
							qzone.share(sp);
						}
						//新浪微博分享
						else if(item.get("ItemText").equals("新浪微博")){
							// The Weibo branch fills its parameters from the same intent extras,
							// "title" and "url", as the other branches.
							SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
							sp.setText(getIntent().getStringExtra("title"));
							sp.setText(getIntent().getStringExtra("url"));
							Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
							weibo.setPlatformActionListener(WhiteBoard_web_Activity.this); // 设置分享事件回调
							// 执行图文分享
							weibo.share(sp);
						}
						//微信朋友分享
						else if(item.get("ItemText").equals("微信好友")){
							// Wechat is sent as a web-page share with the page url. The thumbnail
							// is added only when the "thumbnail" extra is present.
							Wechat.ShareParams sp = new Wechat.ShareParams();
							sp.setShareType(Platform.SHARE_WEBPAGE);
							sp.setTitle(getIntent().getStringExtra("title"));
							sp.setUrl(getIntent().getStringExtra("url"));
							if( getIntent().getStringExtra("thumbnail")!=null)
								sp.setImageUrl(getIntent().getStringExtra("thumbnail"));
							Platform weixi = ShareSDK.getPlatform(Wechat.NAME);
							weixi.setPlatformActionListener(WhiteBoard_web_Activity.this); // 设置分享事件回调
							// 执行图文分享
							weixi.share(sp);
						}
						//微信朋友圈分享
						else if(item.get("ItemText").equals("微信朋友圈")){
							// Moments uses the same web-page parameters as the Wechat branch, with
							// the same thumbnail check.
							WechatMoments.ShareParams sp = new WechatMoments.ShareParams();
							sp.setShareType(Platform.SHARE_WEBPAGE);
							sp.setTitle(getIntent().getStringExtra("title"));
							sp.setUrl(getIntent().getStringExtra("url"));
							if( getIntent().getStringExtra("thumbnail")!=null)
								sp.setImageUrl(getIntent().getStringExtra("thumbnail"));
							Platform weixinquan= ShareSDK.getPlatform(WechatMoments.NAME);
							weixinquan.setPlatformActionListener(WhiteBoard_web_Activity.this); // 设置分享事件回调
							// 执行图文分享
							weixinquan.share(sp);
						}else {
							// An unmatched label triggers no share and only shows the label as a
							// toast.
							Toast.makeText(WhiteBoard_web_Activity.this, item.get("ItemText").toString(), Toast.LENGTH_LONG).show();
						}
						// The dialog is dismissed after every item tap, whether or not a share was
						// started.
						shareDialog.dismiss();
					}
				});

				break;
		}
	}


	/**
	 * This Handler is created at field initialisation with no explicit Looper, so it binds to the
	 * thread that builds the activity. Toasts are therefore shown there whatever thread the SDK
	 * calls back on. Codes: 1 means success, 2 cancel, 3 failure with error text in obj.
	 */
	Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
				case 1:
					// 成功
					Toast.makeText(getApplicationContext(), "分享成功",
							Toast.LENGTH_LONG).show();
					break;
				case 2:
					// 取消
					Toast.makeText(getApplicationContext(), "取消分享",
							Toast.LENGTH_LONG).show();
					break;
				case 3: {
					// 失败
					Toast.makeText(getApplicationContext(), "分享失败",
							Toast.LENGTH_LONG).show();
					Toast.makeText(getApplicationContext(),msg.obj+"",Toast.LENGTH_LONG).show();
					break;
				}

			}
		}

	};
	@Override
	public void onCancel(Platform platform, int arg1) {
		// Every cancel posts code 2, whichever platform it came from.
		handler.sendEmptyMessage(2);
	}

	@Override
	public void onComplete(Platform platform, int arg1,
						   HashMap<String, Object> arg2) {

		// The five name checks are separate ifs, but a platform name can equal at most one of
		// them, so a single code 1 is posted. A completion from any other platform posts nothing.
		if (platform.getName().equals(QQ.NAME)) {
			handler.sendEmptyMessage(1);
		}
		if (platform.getName().equals(SinaWeibo.NAME)) {
			handler.sendEmptyMessage(1);
		}
		if (platform.getName().equals(Wechat.NAME)) {
			handler.sendEmptyMessage(1);
		}
		if (platform.getName().equals(QZone.NAME)) {
			handler.sendEmptyMessage(1);
		}
		if (platform.getName().equals(WechatMoments.NAME)) {
			handler.sendEmptyMessage(1);
		}

	}

	@Override
	public void onError(Platform platform, int arg1, Throwable arg2) {
		// Failure is reported as code 3, with the throwable's string in obj. The Handler shows a
		// generic failure toast followed by a second toast with that text.
		arg2.printStackTrace();
		Message msg = new Message();
		msg.what = 3;
		msg.obj = arg2.toString();
		handler.sendMessage(msg);
	}
}
