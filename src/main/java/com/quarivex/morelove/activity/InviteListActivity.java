/*
 * Menu screen with four tappable views. Back returns to MainActivity and the explain button opens
 * a centred instruction popup. The two rows open InviteActivity or AddCorrelationUserActivity on
 * top of this screen. Unlike back, those two rows do not finish this activity, so leaving them
 * lands here again.
 */
package com.quarivex.morelove.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.quarivex.morelove.R;

public class InviteListActivity extends Activity implements View.OnClickListener {
	private RelativeLayout rlInvite, rlAdd;
	private ImageButton ibReturn, ibExplain;
	private View view;
	private PopupWindow popupWindow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invite_list);
		ibReturn = (ImageButton) findViewById(R.id.ib_invite_back);
		ibExplain = (ImageButton) findViewById(R.id.ib_invite_shuom);
		rlInvite = (RelativeLayout) findViewById(R.id.rl_invite);
		rlAdd = (RelativeLayout) findViewById(R.id.rl_add_user);
		ibExplain.setOnClickListener(this);
		ibReturn.setOnClickListener(this);
		rlAdd.setOnClickListener(this);
		rlInvite.setOnClickListener(this);
	}

	/**
	 * Converts dp to pixels with the display density, adding 0.5 so the int cast rounds to
	 * nearest; for example, density 1.5 turns 300 dp into 450.5, which becomes 450 px.
	 */
	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * Each call inflates the instruction layout into a new 300 by 350 dp popup and overwrites the
	 * view and popupWindow fields. Tapping the content dismisses it. Because outside touch is
	 * enabled and a background drawable is set, a touch outside dismisses it as well.
	 */
	private void initPop() {
		view = LayoutInflater.from(InviteListActivity.this).inflate(
				R.layout.pop_instruction, null);
		popupWindow = new PopupWindow(view, dip2px(this, 300),
				dip2px(this, 350));
		popupWindow.setOutsideTouchable(true);
		popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
		popupWindow.update();
		popupWindow.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.popstyle));
		popupWindow.setTouchable(true);
		popupWindow.setFocusable(true);
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_invite_back:
			Intent intent = new Intent(InviteListActivity.this,
					MainActivity.class);
			intent.putExtra("test", 4);
			startActivity(intent);
			InviteListActivity.this.finish();
			break;
		case R.id.ib_invite_shuom:
			initPop();
			if (!popupWindow.isShowing()) {
				popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
			}
			break;
		case R.id.rl_invite:
			Intent invite = new Intent(InviteListActivity.this,
					InviteActivity.class);
			startActivity(invite);
			break;
		case R.id.rl_add_user:
			Intent add = new Intent(InviteListActivity.this,
					AddCorrelationUserActivity.class);
			startActivity(add);
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Mirrors the back button: opens MainActivity with extra "test" set to 4 and finishes.
		// Returning true marks the key as handled, so default back handling does not also run.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(InviteListActivity.this,
					MainActivity.class);
			intent.putExtra("test", 4);
			startActivity(intent);
			InviteListActivity.this.finish();

			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
