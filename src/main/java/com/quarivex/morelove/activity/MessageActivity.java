/*
 * Shows a two-tab message screen whose tabs are a receive fragment and a send fragment sharing one
 * container, switched by showing one and hiding the other in a fragment transaction. initView
 * wires the clicks and sets up or recovers both fragments before any tab click can use them. Tab
 * clicks also recolor the tab texts and underline views. The bottom bar opens SendMessageActivity,
 * and both the back key and the back button return to MainActivity.
 */
package com.quarivex.morelove.activity;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quarivex.morelove.R;
import com.quarivex.morelove.fragment.MessageReceiveFragment;
import com.quarivex.morelove.fragment.MessageSendFragment;

import java.io.File;

public class MessageActivity extends Activity implements View.OnClickListener {
	private ImageButton ibReturn;
	private Button btRe;
	private Button btSend;
	private TextView tvLine1, tvLine2;
	private RelativeLayout rl;
	private MessageReceiveFragment receive;
	private MessageSendFragment send;
	private FragmentManager fm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message);
		initView();
		
	}

	private void initView() {
			
		ibReturn = (ImageButton) findViewById(R.id.ib_message_back);
		ibReturn.setOnClickListener(this);
		btRe = (Button) findViewById(R.id.bt_message_receive);
		btSend = (Button) findViewById(R.id.bt_message_send);
		tvLine1 = (TextView) findViewById(R.id.tv_message_receive);
		tvLine2 = (TextView) findViewById(R.id.tv_message_send);
		btRe.setOnClickListener(this);
		btSend.setOnClickListener(this);
		rl = (RelativeLayout) findViewById(R.id.rl_message_bottom);
		rl.setOnClickListener(this);
		fm = getFragmentManager();
		// Fragments kept by the FragmentManager across a recreation are found again by tag, so
		// they are reused instead of a second pair being stacked in fl_message.
		receive = (MessageReceiveFragment) fm.findFragmentByTag("receive");
		send = (MessageSendFragment) fm.findFragmentByTag("send");
		FragmentTransaction ft = fm.beginTransaction();
		if (receive == null || send == null) {
			receive = new MessageReceiveFragment();
			send = new MessageSendFragment();
			ft.add(R.id.fl_message, receive, "receive").add(R.id.fl_message, send, "send");
		}
		// Whichever branch ran, the receive tab is the one visible at start.
		ft.show(receive).hide(send).commit();
		
	}

	/**
	 * Converts density-independent pixels to pixels, rounding to nearest by adding 0.5 before
	 * truncation; for example 10 dp at density 2.75 gives 27.5 + 0.5 = 28.0, so 28.
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	// 递归删除文件或文件夹及其中的文件
	public static void RecursionDeleteFile(File file) {
		if (file.isFile()) {
			file.delete();
			return;
		}
		if (file.isDirectory()) {
			// Children go first because a directory can only be deleted once empty; listFiles
			// gives null when the directory cannot be read, which is handled like an empty one. A
			// path that is neither a file nor a directory is left alone.
			File[] childFile = file.listFiles();
			if (childFile == null || childFile.length == 0) {
				file.delete();
				return;
			}
			for (File f : childFile) {
				RecursionDeleteFile(f);
			}
			file.delete();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Same as the back image button: opens MainActivity with extra "test" set to 1 and
			// ends this screen.
			Intent intent = new Intent(MessageActivity.this, MainActivity.class);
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
		case R.id.ib_message_back:
			Intent intent = new Intent(this, MainActivity.class);
			intent.putExtra("test", 1);
			startActivity(intent);
			finish();
			break;
		case R.id.bt_message_receive:
			// The selected tab gets the red underline and text, and the other gets a white
			// underline and dark text; the send case below mirrors this.
			tvLine1.setBackgroundColor(Color.parseColor("#cc1111"));
			tvLine2.setBackgroundColor(Color.parseColor("#ffffff"));
			btRe.setTextColor(Color.parseColor("#cc1111"));
			btSend.setTextColor(Color.parseColor("#222222"));
			FragmentTransaction ft1 = fm.beginTransaction();
			ft1.show(receive).hide(send).commit();
			break;
		case R.id.bt_message_send:
			tvLine2.setBackgroundColor(Color.parseColor("#cc1111"));
			tvLine1.setBackgroundColor(Color.parseColor("#ffffff"));
			btSend.setTextColor(Color.parseColor("#cc1111"));
			btRe.setTextColor(Color.parseColor("#222222"));
			FragmentTransaction ft2 = fm.beginTransaction();
			ft2.show(send).hide(receive).commit();
			break;
		case R.id.rl_message_bottom:
			Intent intent1 = new Intent(this, SendMessageActivity.class);
			startActivity(intent1);
			break;
		default:
			break;
		}
	}

}
