/*
 * Screen with a back button and four share buttons. Each share button records a click event in the
 * local database, sends a webpage card (title, text, link, image) through one ShareSDK platform,
 * and then calls UploadUtil.postUpload with the same preference manager and database helper. The
 * activity listens both for view clicks and for ShareSDK results. The result callbacks only post
 * message codes 1, 2 or 3 to the handler, which shows the matching toast. ShareSDK.initSDK runs in
 * onCreate, before any button can be pressed, so every getPlatform call in onClick comes after it.
 */
package com.quarivex.morelove.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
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
import com.quarivex.morelove.utils.SharedPreferenceManager;
import com.quarivex.morelove.utils.TimeUtils;
import com.quarivex.morelove.utils.UploadUtil;

import java.util.HashMap;

public class InviteActivity extends Activity implements View.OnClickListener,
		PlatformActionListener {
	private ImageButton ibReturn, ibQQ, ibWeibo, ibWeixin, mMoment;
	private SharedPreferenceManager manager;
	private DatabaseUtil1 mDBUtil;
	/**
	 * TimeUtils supplies each event's timestamp and DbUtils builds the row handed to
	 * DatabaseUtil1.Insert; both are created once per activity instance.
	 */
	private TimeUtils utils = new TimeUtils();
	private DbUtils dbUtils = new DbUtils();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invite);
		// Initialises ShareSDK with this context; the ShareSDK.getPlatform calls in onClick depend
		// on it having run.
		ShareSDK.initSDK(this);
		manager = new SharedPreferenceManager(this); // sp
		mDBUtil = new DatabaseUtil1(this);// sqlite
		ibReturn = (ImageButton) findViewById(R.id.ib_invitee_back);
		ibReturn.setOnClickListener(this);
		mMoment = (ImageButton) findViewById(R.id.ib_invite_moment);
		mMoment.setOnClickListener(this);
		ibQQ = (ImageButton) findViewById(R.id.ib_invite_qq);
		ibWeibo = (ImageButton) findViewById(R.id.ib_invite_weibo);
		ibWeixin = (ImageButton) findViewById(R.id.ib_invite_wechat);
		ibQQ.setOnClickListener(this);
		ibWeixin.setOnClickListener(this);
		ibWeibo.setOnClickListener(this);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Instead of just popping the back stack, back starts MainActivity with extra "test" set
		// to 4 and finishes, matching the on-screen back button in onClick.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(InviteActivity.this, MainActivity.class);
			intent.putExtra("test", 4);
			InviteActivity.this.startActivity(intent);
			InviteActivity.this.finish();
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_invitee_back:
			Intent intent = new Intent(InviteActivity.this, MainActivity.class);
			intent.putExtra("test", 4);
			InviteActivity.this.startActivity(intent);
			InviteActivity.this.finish();
			break;
		case R.id.ib_invite_wechat:
			// Every share case keeps the same order: insert a click record, build the params,
			// register this activity as listener, share, then upload. The record holds the user id
			// turned into a String, the page path, the current time, "onClick", an empty field,
			// the device id and a tag naming the platform; only the tag differs between the four
			// cases.
			mDBUtil.Insert(dbUtils.DbData(manager.Id() + "",
					"android/wo/fenxianggengai/InviteActivity", utils.getTime(),
					"onClick", "", DeviceUtil.getDeviceId(InviteActivity.this),
					"wechatshare"));
			Wechat.ShareParams wechat = new Wechat.ShareParams();
			// SHARE_WEBPAGE makes Wechat send a link card built from title, text, URL and image
			// rather than plain text.
			wechat.setShareType(Platform.SHARE_WEBPAGE);
			wechat.setTitle("第一款成熟女性健康管理app");
			wechat.setText("#更爱新发布#提高成熟女性身心健康质量,为面临更年期和卵巢早衰的女性提供全面帮助");
			wechat.setUrl("http://www.share-app.example/share.html");
			wechat.setImageUrl("http://www.share-app.example/images/logo.jpg");
			Platform weixin = ShareSDK.getPlatform(Wechat.NAME);
			// Registering the listener before share() is what routes this share's result to
			// onComplete, onCancel or onError below.
			weixin.setPlatformActionListener(this); // 设置分享事件回调
			// 执行分享
			weixin.share(wechat);
			// The upload is called here in the click handler, not in the result callbacks, so it
			// runs whether the share later succeeds, is cancelled or fails.
			UploadUtil.postUpload(InviteActivity.this, manager,mDBUtil);
			break;

		case R.id.ib_invite_moment:
			mDBUtil.Insert(dbUtils.DbData(manager.Id() + "",
					"android/wo/fenxianggengai/InviteActivity", utils.getTime(),
					"onClick", "", DeviceUtil.getDeviceId(InviteActivity.this),
					"momentshare"));
			WechatMoments.ShareParams moment = new WechatMoments.ShareParams();
			moment.setShareType(Platform.SHARE_WEBPAGE);
			moment.setTitle("第一款成熟女性健康管理app");
			moment.setText("#更爱新发布#更年期健康管理好助手，与亲朋好友沟通情感的好帮手");
			moment.setUrl("http://www.share-app.example/share.html");
			moment.setImageUrl("http://www.share-app.example/images/logo.jpg");
			Platform weixinmoment = ShareSDK
					.getPlatform(WechatMoments.NAME);
			weixinmoment.setPlatformActionListener(this); // 设置分享事件回调
			// 执行分享
			weixinmoment.share(moment);
			UploadUtil.postUpload(InviteActivity.this, manager,mDBUtil);
			break;

		case R.id.ib_invite_qq:
			mDBUtil.Insert(dbUtils.DbData(manager.Id() + "",
					"android/wo/fenxianggengai/InviteActivity", utils.getTime(),
					"onClick", "", DeviceUtil.getDeviceId(InviteActivity.this),
					"qqshare"));
			// QQ uses the generic Platform.ShareParams; the link goes in setTitleUrl so that the
			// title itself becomes the link.
			Platform.ShareParams qq = new Platform.ShareParams();
			qq.setTitle("成熟女性健康管理软件");
			qq.setTitleUrl("http://www.share-app.example/share.html"); // 标题的超链接
			qq.setText("提高成熟女性身心健康质量,为面临更年期和卵巢早衰的女性提供全面帮助");
			qq.setImageUrl("http://www.share-app.example/images/logo.jpg");
			Platform qqs = ShareSDK.getPlatform(QQ.NAME);
			qqs.setPlatformActionListener(this); // 设置分享事件回调
			qqs.share(qq);
			UploadUtil.postUpload(InviteActivity.this, manager,mDBUtil);
			break;
		case R.id.ib_invite_weibo:
			mDBUtil.Insert(dbUtils.DbData(manager.Id() + "",
					"android/wo/fenxianggengai/InviteActivity", utils.getTime(),
					"onClick", "", DeviceUtil.getDeviceId(InviteActivity.this),
					"weiboshare"));
			SinaWeibo.ShareParams weibo = new SinaWeibo.ShareParams();
			weibo.setText("第一款更年期健康管理软件");
			weibo.setText("http://www.share-app.example/share.html");
			weibo.setImageUrl("http://www.share-app.example/images/logo.jpg");
			Platform weibos = ShareSDK.getPlatform(SinaWeibo.NAME);
			weibos.setPlatformActionListener(this); // 设置分享事件回调
			weibos.share(weibo);
			UploadUtil.postUpload(InviteActivity.this, manager,mDBUtil);
			break;
		}
	}

	/**
	 * The handler is created with the activity on its main thread, so posting to it makes the
	 * toasts run on that thread whatever thread a ShareSDK callback arrives on. Code 1 means
	 * success, 2 cancel and 3 failure.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1: {
				Toast.makeText(getApplicationContext(), "分享成功",
						Toast.LENGTH_LONG).show();
			}
				break;
			case 2: {
				Toast.makeText(getApplicationContext(), "取消分享",
						Toast.LENGTH_LONG).show();
			}
				break;
			case 3: {
				Toast.makeText(getApplicationContext(), "分享失败",
						Toast.LENGTH_LONG).show();

				// For code 3 a second toast shows msg.obj, the Throwable text set in onError;
				// concatenating with "" turns a null obj into "null" instead of throwing.
				Toast.makeText(getApplicationContext(), msg.obj + "",
						Toast.LENGTH_LONG).show();
			}
				break;
			}
		}

	};

	@Override
	public void onCancel(Platform arg0, int arg1) {
		// A cancel from any platform maps to code 2, with no per-platform check.
		handler.sendEmptyMessage(2);
	}

	// 分享失败回调
	@Override
	public void onError(Platform arg0, int arg1, Throwable arg2) {
		arg2.printStackTrace();
		// The error text travels as msg.obj so that handleMessage can show it after the generic
		// failure toast.
		Message msg = new Message();
		msg.what = 3;
		msg.obj = arg2.toString();
		handler.sendMessage(msg);
	}

	// 分享成功回调
	@Override
	public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
		// Success is reported only when the platform name equals one of these five names; a result
		// from any other platform shows no toast. The checks are independent, but a name can match
		// only one of them, so at most one message is posted.
		if (arg0.getName().equals(QQ.NAME)) {
			handler.sendEmptyMessage(1);
		}
		if (arg0.getName().equals(SinaWeibo.NAME)) {
			handler.sendEmptyMessage(1);
		}
		if (arg0.getName().equals(Wechat.NAME)) {
			handler.sendEmptyMessage(1);
		}
		if (arg0.getName().equals(QZone.NAME)) {
			handler.sendEmptyMessage(1);
		}
		if (arg0.getName().equals(WechatMoments.NAME)) {
			handler.sendEmptyMessage(1);
		}
	}
}
