/*
 * Lets the user pick one of four moods and any of two body feelings for today, shows an animated
 * picture for the choice, and either posts the record to the server or passes it to
 * SendMessageActivity for sharing. Row taps toggle the check boxes, and each box's change listener
 * keeps the mood boxes exclusive, adds or removes its animation code in anin, and restarts the
 * picture. Each init method plays an animation whose second callback starts StartThread, which
 * queues message 1 five seconds later. MyHandler then replays the animation of the first ticked
 * box, so the picture keeps cycling until onStop drops the queued message. onCreate must call
 * initView first because every later step reads manager, and the first visit chains two guide
 * overlays over the keep and share buttons.
 */
package com.quarivex.morelove.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.quarivex.morelove.Muti.Guide;
import com.quarivex.morelove.Muti.GuideBuilder;
import com.quarivex.morelove.Muti.KeepComponent;
import com.quarivex.morelove.Muti.ShareComponent;
import com.quarivex.morelove.R;
import com.quarivex.morelove.utils.MyHttpClient;
import com.quarivex.morelove.utils.SharedPreferenceManager;
import com.quarivex.morelove.utils.TimeUtils;
import com.quarivex.morelove.view.MyAnimationDrawable;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;

/** 当天心情记录界面 */

public class TodayMoodActivity extends Activity implements View.OnClickListener{
	private CheckBox cbFz, cbYm, cbYg, cbZc, cbBsg, cbPlg;// 心情及身体感觉的复选框
	private RelativeLayout rlYm, rlFz, rlYg, rlZc, rlBsg, rlPlg, rlRecord;
	private ImageView iv;
	private Button btShare, btKeep;
	private ImageButton ibReturn;
	private SharedPreferenceManager manager;
	/**
	 * Built by the field initializers while the activity is created on the main thread, so the
	 * no-argument constructor ties it to the main looper. That is why StartThread can post to it
	 * from a background thread while handleMessage still touches the views.
	 */
	private Handler handler = new MyHandler();
	private SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd"); 
	private SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss"); 
	private SimpleDateFormat mFormat = new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * Set from the ticked mood box on keep or share: 1 Fz, 2 Ym, 3 Yg, 4 Zc, and 0 when no mood is
	 * ticked; Bsg and Plg never change it.
	 */
	private int emotion = 0;// 想要传递的心情
	/**
	 * Rebuilt on each keep or share, and cleared again after every server response, successful or
	 * not.
	 */
	private List<Integer> senses =  new ArrayList<Integer>();//想要传递的感官
	/**
	 * Animation codes as strings ("1" Fz, "2" Ym, "3" Yg, "4" Zc, "5" Bsg, "6" Plg), one entry per
	 * ticked box in the order the boxes were ticked. A code is added only when its box turns on
	 * and removed when it turns off, so it appears at most once. The last entry is what keep and
	 * share send as the animation, and an empty list makes both buttons do nothing.
	 */
	private List<String> anin = new ArrayList<String>();
      Guide guide;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_today_mood);
		initView(); // 初始化控件

		// manager is assigned only inside initView, so initView has to run before these Emotion()
		// reads.
		Log.d("ttt", manager.Emotion());
		// 根据用户上次保存的心情，显示上次选中的心情图片
		if (manager.Emotion().equals("1")) {
			initfz();
		} else if (manager.Emotion().equals("2")) {
			initym();
		} else if (manager.Emotion().equals("3")) {
			inityg();
		} else if (manager.Emotion().equals("4")) {
			initzc();
		} else if (manager.Emotion().equals("5")) {
			initbsg();
		} else if (manager.Emotion().equals("6")) {
			initplg();
		} else{
			initzc();
		} 
	
		// showGuideView stores "today" through setToday, so once the guides have been shown this
		// check no longer passes for as long as that value is kept.
		if (TextUtils.isEmpty(manager.Today())) {
			// Posting to the button's queue runs the guide after the view has been attached and
			// laid out, so btKeep has a position and size the overlay can highlight.
			btKeep.post(new Runnable() {
				@Override
				public void run() {
					showGuideView();
				}
			});
		}

	}

	// 获取View中的相关控件
	private void initView() {
		// Every listener set below depends on these lookups, and the later methods read manager,
		// so this has to be the first thing onCreate does.
		manager = new SharedPreferenceManager(TodayMoodActivity.this);
		iv = (ImageView) findViewById(R.id.sv_mood);
		btShare = (Button) findViewById(R.id.bt_mood_share);
		btShare.setOnClickListener(this);
		ibReturn = (ImageButton) findViewById(R.id.ib_mood_back);
		ibReturn.setOnClickListener(this);
		btKeep = (Button) findViewById(R.id.bt_mood_keep);
		btKeep.setOnClickListener(this);
		cbFz = (CheckBox) findViewById(R.id.cb_mood);
		cbYm = (CheckBox) findViewById(R.id.cb_ym_mood);
		cbYg = (CheckBox) findViewById(R.id.cb_yg_mood);
		cbZc = (CheckBox) findViewById(R.id.cb_zc_mood);
		cbBsg = (CheckBox) findViewById(R.id.cb_bsg_mood);
		cbPlg = (CheckBox) findViewById(R.id.cb_plg_mood);
		rlYm = (RelativeLayout) findViewById(R.id.rl_ym);
		rlFz = (RelativeLayout) findViewById(R.id.rl_fz);
		rlYg = (RelativeLayout) findViewById(R.id.rl_yg);
		rlZc = (RelativeLayout) findViewById(R.id.rl_zc);
		rlBsg = (RelativeLayout) findViewById(R.id.rl_bsg);
		rlPlg = (RelativeLayout) findViewById(R.id.rl_plg);

		// Tapping a row only flips its check box; the box's change listener below does the
		// animation and anin work. The unchecking branch also leaves both buttons enabled.
		rlFz.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!cbFz.isChecked()) {
					cbFz.setChecked(true);
				}else{
					btShare.setEnabled(true);
					btKeep.setEnabled(true);
					cbFz.setChecked(false);
				}
			}
		});
		rlYm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!cbYm.isChecked()) {
					cbYm.setChecked(true);
				}else{
				btShare.setEnabled(true);
				btKeep.setEnabled(true);
					cbYm.setChecked(false);
				}
			}
		});
		rlYg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!cbYg.isChecked()) {
					cbYg.setChecked(true);
				}else{
					btShare.setEnabled(true);
					btKeep.setEnabled(true);
					cbYg.setChecked(false);
				}
			}
		});
		rlZc.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!cbZc.isChecked()) {
					cbZc.setChecked(true);
				}else{
					btShare.setEnabled(true);
					btKeep.setEnabled(true);
					cbZc.setChecked(false);
				}
			}
		});
		rlPlg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!cbPlg.isChecked()) {
					cbPlg.setChecked(true);
				}else{
					btShare.setEnabled(true);
					btKeep.setEnabled(true);
					cbPlg.setChecked(false);
				}
			}
		});
		rlBsg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!cbBsg.isChecked()) {
					cbBsg.setChecked(true);
				}else{
					btShare.setEnabled(true);
					btKeep.setEnabled(true);
					cbBsg.setChecked(false);
				}
			}
		});
	
		// The four mood boxes Zc, Fz, Ym and Yg exclude one another: ticking one unticks the other
		// three, whose own listeners then drop their codes from anin. Bsg and Plg are left alone,
		// so a mood can be combined with either or both feelings.
		cbZc.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				if (cbZc.isChecked()) {
					// Dropping the queued messages stops a pending replay from switching the
					// picture back to an earlier choice after this one starts.
					handler.removeMessages(1);
					handler.removeMessages(2);
					initzc();
					cbYm.setChecked(false);
					cbYg.setChecked(false);
					cbFz.setChecked(false);
					// Example: with Ym ticked, anin is ["2"]; ticking Zc unticks Ym, whose
					// listener removes "2", and then "4" is added, giving ["4"].
					anin.add("4");
						btShare.setEnabled(true);
						btKeep.setEnabled(true);
				}else{
					anin.remove("4");
				}
			}
		});
		cbFz.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				if (cbFz.isChecked()) {
					handler.removeMessages(1);
					handler.removeMessages(2);
					initfz();
					cbZc.setChecked(false);
					cbYm.setChecked(false);
					cbYg.setChecked(false);
					anin.add("1");
						btShare.setEnabled(true);
						btKeep.setEnabled(true);
				}else{
					anin.remove("1");
				}
			}
		});
		cbYm.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				if (cbYm.isChecked()) {
					handler.removeMessages(1);
					handler.removeMessages(2);
					initym();
						btShare.setEnabled(true);
						btKeep.setEnabled(true);
					cbZc.setChecked(false);
					cbFz.setChecked(false);
					cbYg.setChecked(false);
					anin.add("2");
				}else{
					anin.remove("2");
				}
			}
		});
		cbYg.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				if (cbYg.isChecked()) {
					handler.removeMessages(1);
					handler.removeMessages(2);
					inityg();
						btShare.setEnabled(true);
						btKeep.setEnabled(true);
					cbFz.setChecked(false);
					cbZc.setChecked(false);
					cbYm.setChecked(false);
					anin.add("3");
				}else{
					anin.remove("3");
				}
			}
		});
		
		// The feeling boxes untick nothing; they only add their code and switch the picture.
		// Ticking Bsg after Yg gives anin ["3","5"], so "5" becomes the animation that is sent.
		cbBsg.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				if (cbBsg.isChecked()) {
					handler.removeMessages(1);
					handler.removeMessages(2);
					initbsg();
					anin.add("5");
						btShare.setEnabled(true);
						btKeep.setEnabled(true);
				}else{
					anin.remove("5");
				}
			}
		});
		
		cbPlg.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				if (cbPlg.isChecked()) {
					handler.removeMessages(1);
					handler.removeMessages(2);
					initplg();
						btShare.setEnabled(true);
						btKeep.setEnabled(true);
					anin.add("6");
				}else{
					anin.remove("6");
				}
			}
		});
	}
	
	/**
	 * Multiplies dp by the screen density and adds 0.5 before truncating, which rounds positive
	 * values to the nearest pixel. Examples: 350 dp at density 1.5 gives 525.5, stored as 525; 191
	 * dp at 2.0 gives 382.5, stored as 382.
	 */
	public static int dip2px(Context context, float dpValue) {
	    final float scale = context.getResources().getDisplayMetrics().density;
	    return (int) (dpValue * scale + 0.5f);
	}

	public void showGuideView() {
		// The flag is stored before the overlay appears, so the check in onCreate stops passing
		// even if the screen is left while the guide is still up.
		manager.setToday("today");
		GuideBuilder builder = new GuideBuilder();
		builder.setTargetView(btKeep)
				.setAlpha(150)
				.setHighTargetGraphStyle(1).setHighTargetPadding(10).setOverlayTarget(false)
				.setOutsideTouchable(false);
		// Dismissing the keep guide opens the share guide, so the two overlays always follow one
		// another in that order.
		builder.setOnVisibilityChangedListener(new GuideBuilder.OnVisibilityChangedListener() {
			@Override
			public void onShown() {

			}

			@Override
			public void onDismiss() {
				showGuideView2();
			}
		});

		builder.addComponent(new KeepComponent());
		guide = builder.createGuide();
		guide.setShouldCheckLocInWindow(false);
		guide.show(this);
	}
	
	
	/**
	 * Second step of the guide chain, pointing at the share button; nothing follows when it is
	 * dismissed.
	 */
	public void showGuideView2() {
		GuideBuilder builder1 = new GuideBuilder();
		builder1.setTargetView(btShare).setAlpha(150).setHighTargetPadding(10).setHighTargetGraphStyle(1).setOverlayTarget(false).setExitAnimationId(android.R.anim.fade_out).setOutsideTouchable(false);
		builder1.setOnVisibilityChangedListener(new GuideBuilder.OnVisibilityChangedListener() {
			@Override
			public void onShown() {

			}

			@Override
			public void onDismiss() {

			}

		});

		builder1.addComponent(new ShareComponent());
		Guide guide2 = builder1.createGuide();
		guide2.setShouldCheckLocInWindow(false);
		guide2.show(this);
	}

	// 开启线程，在一段时间后判断是否切换动画
	private class StartThread extends Thread {
		/**
		 * Only schedules message 1 for five seconds from now on the handler's main-thread looper
		 * and then ends. The Message built first is not the one that gets sent.
		 */
		@Override
		public void run() {
			Message msg = new Message();
			msg.what = 1;
			handler.sendEmptyMessageDelayed(1, 5000);
		}
	}
	
	/**
	 * All six init methods share one pattern. Each sizes the picture to 350 by 191 dp and picks
	 * the kt_ drawable when the saved style is "duoduo", or the plain one otherwise. Each then
	 * passes MyAnimationDrawable a second callback that starts StartThread, which schedules the
	 * next replay.
	 */
	private void initzc() {
		MyAnimationDrawable animationDrawable = new MyAnimationDrawable();

		// The cast assumes iv sits inside a RelativeLayout. Its params are changed in place and
		// set back so that the new size takes effect.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) iv.getLayoutParams();
		params.height = dip2px(this, 191);
		params.width = dip2px(this, 350);
		iv.setLayoutParams(params);

		iv.setLayoutParams(params);
		// Any style other than "duoduo", including an empty one, gets the default drawable.
		if (manager.Style().equals("duoduo")) {
			MyAnimationDrawable.animateRawManuallyFromXML(R.drawable.kt_zc_draw, iv,
					new Runnable() {
						public void run() {
						}
					}, new Runnable() {
						// Each run of this callback starts a new thread that queues one replay.
						// handleMessage then calls an init method again, which passes a fresh
						// callback, and that keeps the loop going.
						public void run() {
							new StartThread().start();
						}
					});
		} else {
			MyAnimationDrawable.animateRawManuallyFromXML(R.drawable.index_draw, iv,
					new Runnable() {
						public void run() {
						}
					}, new Runnable() {
						public void run() {
							new StartThread().start();
						}
					});
		}
	}

	private void inityg() {
		MyAnimationDrawable animationDrawable = new MyAnimationDrawable();

		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) iv.getLayoutParams();
		params.height = dip2px(this, 191);
		params.width = dip2px(this, 350);
		iv.setLayoutParams(params);

		if (manager.Style().equals("duoduo")) {
			MyAnimationDrawable.animateRawManuallyFromXML(R.drawable.kt_yg_draw, iv,
					new Runnable() {
						public void run() {
						}
					}, new Runnable() {
						public void run() {
							new StartThread().start();
						}
					});
		} else {
			MyAnimationDrawable.animateRawManuallyFromXML(R.drawable.yg_draw, iv,
					new Runnable() {
						public void run() {
						}
					}, new Runnable() {
						public void run() {
							new StartThread().start();
						}
					});
		}
	}
	private void initbsg() {
		MyAnimationDrawable animationDrawable = new MyAnimationDrawable();

		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) iv.getLayoutParams();
		params.height = dip2px(this, 191);
		params.width = dip2px(this, 350);
		iv.setLayoutParams(params);

		if (manager.Style().equals("duoduo")) {
			MyAnimationDrawable.animateRawManuallyFromXML(R.drawable.kt_bs_draw, iv,
					new Runnable() {
						public void run() {
						}
					}, new Runnable() {
						public void run() {
							new StartThread().start();
						}
					});
		} else {
			MyAnimationDrawable.animateRawManuallyFromXML(R.drawable.bsg_draw, iv,
					new Runnable() {
						public void run() {
						}
					}, new Runnable() {
						public void run() {
							new StartThread().start();
						}
					});
		}
	}
	private void initfz() {
		MyAnimationDrawable animationDrawable = new MyAnimationDrawable();

		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) iv.getLayoutParams();
		params.height = dip2px(this, 191);
		params.width = dip2px(this, 350);
		iv.setLayoutParams(params);

		if (manager.Style().equals("duoduo")) {
			MyAnimationDrawable.animateRawManuallyFromXML(R.drawable.kt_fz_draw, iv,
					new Runnable() {
						public void run() {
						}
					}, new Runnable() {
						public void run() {
							new StartThread().start();
						}
					});
		} else {
			MyAnimationDrawable.animateRawManuallyFromXML(R.drawable.fz_draw, iv,
					new Runnable() {
						public void run() {
						}
					}, new Runnable() {
						public void run() {
							new StartThread().start();
						}
					});
		}
	}
	
	private void initplg() {
		MyAnimationDrawable animationDrawable = new MyAnimationDrawable();

		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) iv.getLayoutParams();
		params.height = dip2px(this, 191);
		params.width = dip2px(this, 350);
		iv.setLayoutParams(params);

		if (manager.Style().equals("duoduo")) {
			MyAnimationDrawable.animateRawManuallyFromXML(R.drawable.kt_plg_draw, iv,
					new Runnable() {
						public void run() {
						}
					}, new Runnable() {
						public void run() {
							new StartThread().start();
						}
					});
		} else {
			MyAnimationDrawable.animateRawManuallyFromXML(R.drawable.plg_draw, iv,
					new Runnable() {
						public void run() {
						}
					}, new Runnable() {
						public void run() {
							new StartThread().start();
						}
					});
		}
	}
	
	private void initym() {
		MyAnimationDrawable animationDrawable = new MyAnimationDrawable();

		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) iv.getLayoutParams();
		params.height = dip2px(this, 191);
		params.width = dip2px(this, 350);
		iv.setLayoutParams(params);

		if (manager.Style().equals("duoduo")) {
			MyAnimationDrawable.animateRawManuallyFromXML(R.drawable.kt_ym_draw, iv,
					new Runnable() {
						public void run() {
						}
					}, new Runnable() {
						public void run() {
							new StartThread().start();
						}
					});
		} else {
			MyAnimationDrawable.animateRawManuallyFromXML(R.drawable.ym_draw, iv,
					new Runnable() {
						public void run() {
						}
					}, new Runnable() {
						public void run() {
							new StartThread().start();
						}
					});
		}
	}

	private class MyHandler extends Handler {
		public MyHandler() {
		}

		public MyHandler(Looper L) {
			super(L);
		}
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Message 1 picks which animation to replay: the first ticked box in the order Fz, Ym,
			// Yg, Zc, Bsg, Plg, so a mood wins over a feeling. With Ym and Plg ticked, for
			// example, Ym is replayed even though anin would send "6".
			switch (msg.what) {
			case 1:
				if (cbFz.isChecked()) {
					initfz();
				} else if (cbYm.isChecked()) {
					initym();
				} else if (cbYg.isChecked()) {
					inityg();
				} else if (cbZc.isChecked()) {
					initzc();
				} else if (cbBsg.isChecked()) {
					initbsg();
				} else if (cbPlg.isChecked()) {
					initplg();
				}else if (manager.Emotion().equals("1")) {
					initfz();
				} else if (manager.Emotion().equals("2")) {
					initym();
				} else if (manager.Emotion().equals("3")) {
					inityg();
				} else if (manager.Emotion().equals("4")) {
					initzc();
				} else if (manager.Emotion().equals("5")) {
					initbsg();
				} else if (manager.Emotion().equals("6")) {
					initplg();
				} else{
					initzc();
				}
				break;
			}
		}
	}

	
	/* 将数据保存到服务器记录 */
	private void setKeep() {
		// With no ticked box there is nothing to record, so no request is sent and no message is
		// shown.
		if (anin.isEmpty()) {
			return;
		}
		new Date(System.currentTimeMillis());
		// 判断用户保存这天心情及感觉
		if (cbFz.isChecked()) {
			emotion = 1;
		} else if (cbYm.isChecked()) {
			emotion = 2;
		} else if (cbYg.isChecked()) {
			emotion = 3;
		} else if (cbZc.isChecked()) {
			emotion = 4;
		} else {
			emotion = 0;
		}
		// Sense codes differ from animation codes: Bsg is sense 1 (animation "5") and Plg is sense
		// 2 (animation "6"). Only the boxes ticked now are sent.
		senses.clear();
		if (cbBsg.isChecked()) {
			senses.add(1);
		}
		if (cbPlg.isChecked()) {
			senses.add(2);
		}

		// Uses the shared client from MyHttpClient; the Authorization header carries the stored
		// token after the word Token.
		AsyncHttpClient client = MyHttpClient.getHttpClient();
		client.addHeader("Authorization", " Token " + manager.Token());
		RequestParams params = new RequestParams();
		params.put("RecordedDatetime", TimeUtils.getTime());
		params.put("ForDate", TimeUtils.getToday());
		if (emotion == 0) {
			params.put("emotion", "");
		} else {
			params.put("emotion", emotion);
		}
		// The last ticked box decides the animation. Ticking Fz and then Plg sends emotion 1,
		// animation "6" and a single body_sense value of "2".
		params.put("animation", anin.get(anin.size()-1));
		params.put("Owner", manager.Id());
		// body_sense is added once per ticked feeling, so the request carries repeated fields
		// instead of one joined value.
		for (int i = 0; i < senses.size(); i++) {
			params.add("body_sense", senses.get(i).toString());
		}
		Log.d("oooo", params.toString());

		String url = "https://api.service.example/v1.2/emotion_setting/";
		client.post(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int i, Header[] headers, byte[] bytes) {
				Toast.makeText(TodayMoodActivity.this, "保存成功", Toast.LENGTH_LONG).show();
				senses.clear();
			}

			@Override
			public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
				// A 403 is treated as a rejected token: the user is sent to LoginActivity and this
				// screen closes. Any other failure only shows a network error.
				if (i == 403) {
					Toast.makeText(TodayMoodActivity.this, "证书无效,请重新登录", Toast.LENGTH_LONG)
							.show();
					Intent intent = new Intent(TodayMoodActivity.this, LoginActivity.class);
					startActivity(intent);
					finish();
				}
				else {
					Toast.makeText(TodayMoodActivity.this, "网络错误", Toast.LENGTH_LONG).show();
				}
				senses.clear();
			}

		});

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back opens MainActivity with the extra test=1 and finishes this screen, just like the
		// on-screen back button. For this key, super.onKeyDown is never reached.
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			Intent intent = new Intent(TodayMoodActivity.this, MainActivity.class);
			intent.putExtra("test", 1);
			startActivity(intent);
			finish();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_mood_back:
			// 返回主界面
			Intent intent = new Intent(TodayMoodActivity.this, MainActivity.class);
			intent.putExtra("test", 1);
			startActivity(intent);
			finish();
			break;
		case R.id.bt_mood_keep:
			// 将数据保存到服务器记录
			setKeep();
			break;
		case R.id.bt_mood_share:
			// Sharing needs at least one ticked box. It derives emotion the same way setKeep does
			// and adds a message text chosen from the ticked combination.
			if (anin.isEmpty()) {
				break;
			}
			// 判断用户保存这天心情及感觉
			String say = "";
			if (cbFz.isChecked()) {
				emotion = 1;
			} else if (cbYm.isChecked()) {
				emotion = 2;
			} else if (cbYg.isChecked()) {
				emotion = 3;
			} else if (cbZc.isChecked()) {
				emotion = 4;
			} else {
				emotion = 0;
			}
			// Every mix of at most one mood with no feeling, Bsg, Plg or both has its own branch,
			// except the case where nothing is ticked. So say gets a text whenever a box is
			// ticked. The 19 cases are four moods times four feeling sets, plus the three feeling
			// sets alone.
			if (cbFz.isChecked() && !cbBsg.isChecked() && !cbPlg.isChecked()) {
				say = "心里有点烦哦，如果没人理我，我会更烦......";
			} else if (cbYm.isChecked() && !cbBsg.isChecked() && !cbPlg.isChecked()) {
				say = "心情有点阴天啊，快照进来一点阳光吧......";
			} else if (cbYg.isChecked() && !cbBsg.isChecked() && !cbPlg.isChecked()) {
				say = "开心的感觉真好，一起来分享吧......";
			} else if (cbZc.isChecked() && !cbBsg.isChecked() && !cbPlg.isChecked()) {
				say = "天下太平，天下太平，老少爷们，吉祥......";
			} else if (cbBsg.isChecked() && (!cbYg.isChecked() && !cbFz.isChecked() && !cbZc.isChecked() && !cbYm.isChecked())&& !cbPlg.isChecked()) {
				say = "身上有说不出的不舒服，不得劲啊......";
			} else if (cbPlg.isChecked() && (!cbYg.isChecked() && !cbFz.isChecked() && !cbZc.isChecked() && !cbYm.isChecked())&& !cbBsg.isChecked()) {
				say = "又累又困，只想休息......";
			} else if (cbFz.isChecked() && cbBsg.isChecked() && !cbPlg.isChecked()) {
				say = "心里烦，身上也不舒服，这心情啊，拔凉拔凉的......";
			} else if (cbFz.isChecked() && cbPlg.isChecked() && !cbBsg.isChecked()) {
				say = "心情在冒火，身体在泄劲，这状态，真是low到底了......";
			} else if (cbFz.isChecked() && cbBsg.isChecked() && cbPlg.isChecked()) {
				say = "烦！累！难受！这状态，什么时候是个头......";
			} else if (cbYm.isChecked() && cbBsg.isChecked() && !cbPlg.isChecked()) {
				say = "心情潮潮的，身体疼疼的，还能再难受点吗......";
			} else if (cbYm.isChecked() && cbPlg.isChecked() && !cbBsg.isChecked()) {
				say = "不知是心情低落使得身体疲劳，还是身体疲劳使得心情低落，反正现在连话都不想说......";
			} else if (cbYm.isChecked() && cbBsg.isChecked() && cbPlg.isChecked()) {
				say = "哪哪都不舒服，到处都不对头，感觉快与开心绝缘了......";
			} else if (cbYg.isChecked() && cbBsg.isChecked() && !cbPlg.isChecked()) {
				say = "虽然身体不舒服，但我的心情还是开朗的。怎么样，我的调整能力变强了吧......";
			} else if (cbYg.isChecked() && cbPlg.isChecked() && !cbBsg.isChecked()) {
				say = "虽然身体很疲劳，但我的心情还是愉快的。我还是很坚强的哦......";
			} else if (cbYg.isChecked() && cbBsg.isChecked() && cbPlg.isChecked()) {
				say = "让“暴风雨”来得更猛烈些吧，天空飘来五个字：“那都不是事”......";
			} else if (cbZc.isChecked() && cbBsg.isChecked() && !cbPlg.isChecked()) {
				say = "虽然身体不太舒服，但也习惯了，只希望一天比一天好......";
			} else if (cbZc.isChecked() && cbPlg.isChecked() && !cbBsg.isChecked()) {
				say = "虽然身体很疲劳，但该做的事一件也不能偷懒......";
			} else if (cbZc.isChecked() && cbBsg.isChecked() && cbPlg.isChecked()) {
				say = "不管身体有多不舒服，这日子还得过下去啊......";
			} else if (cbBsg.isChecked() && cbPlg.isChecked() && (!cbFz.isChecked()&& !cbYg.isChecked() && !cbYm.isChecked() && !cbZc.isChecked())) {
				say = "各种说不清道明不明的不适感真是把人折腾得筋疲力尽......";
			} 

			// a list of its own, with only the boxes ticked now
			senses = new ArrayList<Integer>();
			if (cbBsg.isChecked()) {
				senses.add(1);
			}
			if (cbPlg.isChecked()) {
				senses.add(2);
			}
			// SendMessageActivity receives emotion as a string from "0" to "4", the chosen text,
			// the sense list as a Serializable ArrayList, the last animation code and the extra
			// moon.
			Intent intent2 = new Intent(TodayMoodActivity.this, SendMessageActivity.class);
			intent2.putExtra("emotion", "" + emotion);
			intent2.putExtra("say", say);
			intent2.putExtra("body_sense", (Serializable) senses);
			intent2.putExtra("animation", anin.get(anin.size()-1) + "");
			intent2.putExtra("moon", "moon");
			startActivity(intent2);
			break;
		}
	}
	
	@Override
	protected void onStop() {
		// Removing message 1 stops the replay loop while the screen is hidden; onRestart starts it
		// again.
		handler.removeMessages(1);
		super.onStop();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Starts the replay loop again when the screen becomes visible after onStop.
		handler.removeMessages(1);
		handler.sendEmptyMessage(1);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (new StartThread() != null && new StartThread().isAlive() == true) {
			new StartThread().interrupt();
		}
	}
}
