/*
 * Shows one message taken from Intent extras: sender or recipient name, text with expression codes
 * turned into spans, an optional picture, the time and optional audio. onCreate calls initView
 * once, and the "from" extra decides the labels and whether the reply button shows. Play restarts
 * the shared MediaPlayer and starts a thread that reads the position under a lock on the player,
 * formats it into the shared time field and posts message 1, so mHandler writes it to tvPlayTime
 * on the main thread. onDestroy stops and releases the player under the same lock and sets
 * released, which ends that thread.
 */
package com.quarivex.morelove.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.SpannableString;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quarivex.morelove.R;
import com.quarivex.morelove.utils.ExpressionUtil;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ReadMessageActivity extends Activity implements View.OnClickListener {
	private Button btReply;
	private ImageButton ibReturn;
	private TextView tvName;
	private TextView tvFs;
	private TextView tvLz;
	private TextView tvContent;
	private TextView tvType;
	private TextView tvTime;
	private SimpleDraweeView dv;
	private MediaPlayer mPlayer;
	private ImageButton ibPlay;
	private boolean playing;
	private boolean released;
	private TextView tvPlayTime;
	private String time;
	/**
	 * Formats only the seconds field of the position, so the shown value wraps each minute; 75000
	 * ms shows as 15.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("ss");
	private Date dt = new Date();
	private Handler handler;

	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_read_message);
		initView();
	};

	private void initView() {
		mPlayer = new MediaPlayer();
		// Built with the no-argument constructor on the main thread, so its messages are handled
		// on the main looper where views may be touched.
		handler = new mHandler();
		// 播放时间
		tvPlayTime = (TextView) findViewById(R.id.tv_re_play_time);
		// 图片
		dv = (SimpleDraweeView) findViewById(R.id.dv_message_pic);
		dv.setOnClickListener(this);
		// 播放按钮
		ibPlay = (ImageButton) findViewById(R.id.ib_re_play);
		ibPlay.setOnClickListener(this);
		// The literal string "null" in the audio extra marks a message without audio; the play
		// button shows only otherwise.
		if (!getIntent().getStringExtra("audio").equals("null")) {
			ibPlay.setVisibility(View.VISIBLE);
		}
		// 设置图片区域大小宽高为200dp
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) dv
				.getLayoutParams();
		// With density 3.0, dip2px gives 200 * 3.0 + 0.5 = 600.5, cast to 600 px for each side.
		params.height = dip2px(this, 200);
		params.width = dip2px(this, 200);
		dv.setLayoutParams(params);

		// 发送/收到
		tvFs = (TextView) findViewById(R.id.tv_fs);
		// 给/来自
		tvLz = (TextView) findViewById(R.id.tv_lz);
		// 姓名
		tvName = (TextView) findViewById(R.id.tv_read_name);
		// 内容
		tvContent = (TextView) findViewById(R.id.tv_read_content);
		// 时间
		tvTime = (TextView) findViewById(R.id.tv_read_time);
		// 信息/信息给***
		tvType = (TextView) findViewById(R.id.tv_read_type);
		// 回复按钮
		btReply = (Button) findViewById(R.id.bt_read_reply);
		// 返回按钮
		ibReturn = (ImageButton) findViewById(R.id.ib_read_back);
		// 显示姓名
		tvName.setText(getIntent().getStringExtra("name"));

		// Matches expression codes f000 to f099 and f100 to f107, and the same ranges with prefix
		// h.
		String zhengze = "f0[0-9]{2}|f10[0-7]|h0[0-9]{2}|h10[0-7]";
		// 解析表情
		SpannableString spannableString = ExpressionUtil.getExpressionString(
				this, getIntent().getStringExtra("content"), zhengze);
		// 根据来源不同显示
		if (getIntent().getStringExtra("from").equals("send")) {
			// Sent messages cannot be replied to, so the reply button is removed from the layout.
			btReply.setVisibility(View.GONE);
			tvLz.setText("给");
			tvFs.setText("发送");
			// 判断有没有内容有没有图片
			if (getIntent().getStringExtra("content") != null) {
				// 有内容，有图片
				if (!getIntent().getStringExtra("pic").equals("null")) {
					tvType.setText("信息给");
					tvContent.setText(spannableString);
					dv.setVisibility(View.VISIBLE);
					dv.setImageURI(Uri.parse(getIntent().getStringExtra("pic")));
				} else if (getIntent().getStringExtra("pic").equals("null")) {
					dv.setVisibility(View.GONE);
					tvType.setText("信息");
					tvContent.setText(spannableString);
				}
			} else {
				// In the sent branch, no content and a "null" picture sets no type text.
				if (!getIntent().getStringExtra("pic").equals("null")) {
					tvType.setText("信息");
					dv.setVisibility(View.VISIBLE);
					dv.setImageURI(Uri.parse(getIntent().getStringExtra("pic")));
				}
			}
		} else {
			tvLz.setText("来自");
			tvFs.setText("收到");
			if (getIntent().getStringExtra("content") != null) {
				if (!getIntent().getStringExtra("pic").equals("null")) {
					tvType.setText("信息");
					tvContent.setText(spannableString);
					dv.setVisibility(View.VISIBLE);
					dv.setImageURI(Uri.parse(getIntent().getStringExtra("pic")));
				} else if (getIntent().getStringExtra("pic").equals("null")) {
					dv.setVisibility(View.GONE);
					tvType.setText("信息");
					tvContent.setText(spannableString);
				}
			} else {
				if (!getIntent().getStringExtra("pic").equals("null")) {
					tvType.setText("信息");
					dv.setVisibility(View.VISIBLE);
					dv.setImageURI(Uri.parse(getIntent().getStringExtra("pic")));
				} else if (getIntent().getStringExtra("pic").equals("null")) {
					tvType.setText("信息");
					dv.setVisibility(View.GONE);
				}
			}
		}
		// 信息时间
		tvTime.setText(getIntent().getStringExtra("time"));
		ibReturn.setOnClickListener(this);
		btReply.setOnClickListener(this);
	}

	/**
	 * 播放
	 */
	private void Play() {
		try {
			// Reset returns the player to the idle state so setDataSource works again when Play is
			// pressed a second time.
			mPlayer.reset();
			mPlayer.setDataSource(getIntent().getStringExtra("audio"));
			mPlayer.prepare();
			mPlayer.start();
			playing = true;
			// The polling thread is started only if playback actually began.
			if (mPlayer.isPlaying()) {
				tvPlayTime.setVisibility(View.VISIBLE);
				ibPlay.setImageResource(R.mipmap.playing);
				new Thread(new Runnable() {
					@Override
					public void run() {
						while (true) {
							int total;
							// Shares the lock with onDestroy, and released is checked first, so
							// the position is never read from a released player.
							synchronized (mPlayer) {
								if (released || !mPlayer.isPlaying()) {
									break;
								}
								total = mPlayer.getCurrentPosition();// 播放进度
							}
							dt.setTime(total);
							time = sdf.format(dt);
							Message message = new Message();
							message.what = 1;
							// Queues message 1 one second ahead; the handler shows whatever time
							// holds when it runs.
							handler.sendEmptyMessageDelayed(1, 1000);

						}
					}
				}).start();

			}
			// 播放完毕
			mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

				// On completion the play icon returns and pending time updates are dropped.
				@Override
				public void onCompletion(MediaPlayer mp) {
					ibPlay.setImageResource(R.mipmap.playyuyin);
					playing = false;
					handler.removeMessages(1);
				}

			});

		} catch (IOException e) {
			// An IOException from setDataSource or prepare leaves playing and the icon unchanged
			// and only shows a toast.
			Toast.makeText(getApplicationContext(), "播放失败", Toast.LENGTH_LONG)
					.show();
		}

	}

	/*
	 * 
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	 */

	public static int dip2px(Context context, float dpValue) {

		final float scale = context.getResources().getDisplayMetrics().density;

		// Adding 0.5 before the cast rounds to the nearest pixel instead of truncating.
		return (int) (dpValue * scale + 0.5f);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_read_back:
			finish();
			break;
		case R.id.bt_read_reply:
			// 回复跳转进发送信息页面
			Intent intent = new Intent(this, SendMessageActivity.class);
			// Passes the message id plus a "read" marker so SendMessageActivity opens as a reply.
			intent.putExtra("id", getIntent().getStringExtra("id"));
			intent.putExtra("read", "read");
			startActivity(intent);
			break;
		case R.id.dv_message_pic:
			Intent image = new Intent(this, HealthImageActivity.class);
			// 消息图片
			if (getIntent().getStringExtra("pic") != null) {
				image.putExtra("image_url1", getIntent().getStringExtra("pic"));
				// The picture URL and which = 1 are forwarded only when the pic extra is not null.
				image.putExtra("which", 1);
			}
			startActivity(image);
			break;
		case R.id.ib_re_play:
			Play();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Locks the same player object as the polling thread so stop and release cannot interleave
		// with its position read.
		synchronized (mPlayer) {
			if (mPlayer.isPlaying()) {
				mPlayer.stop();
				handler.removeMessages(1);
			}
			mPlayer.release();
			// Set after release so the polling thread leaves its loop on its next check.
			released = true;
		}
		super.onDestroy();
	}

	private class mHandler extends Handler {

		public mHandler() {
			super();
		}

		public mHandler(Looper L) {
			super(L);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

			case 1:
				// Reads time written by the polling thread and shows it on the main thread.
				tvPlayTime.setText(time);
				break;
			default:
				break;
			}
		}
	}
}
