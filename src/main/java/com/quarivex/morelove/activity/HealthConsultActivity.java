/*
 * Shows one of three question lists in the fl_consult frame, switched by the three tab buttons,
 * and has a button that opens HealthAskActivity. The three fragment instances are made once with
 * the activity, so showTab swaps the same instance back in each time. tab holds the index shown
 * and starts at -1, so the first showTab(0) runs.
 */
package com.quarivex.morelove.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.quarivex.morelove.R;
import com.quarivex.morelove.fragment.HealthConsultHotFragment;
import com.quarivex.morelove.fragment.HealthConsultMyFragment;
import com.quarivex.morelove.fragment.HealthConsultNewFragment;

/**
 * 健康问答: the community questions in three tabs (hot, newest, mine), and the way to ask one.
 */
public class HealthConsultActivity extends Activity implements View.OnClickListener {

	private Button bt_consult_hot, bt_consult_new, bt_consult_my;
	private TextView tv_consult_hot, tv_consult_new, tv_consult_my;
	/**
	 * Index 0 hot, 1 newest, 2 mine. The order matches the button and line arrays in showTab.
	 */
	private final Fragment[] fragments = {new HealthConsultHotFragment(), new HealthConsultNewFragment(),
			new HealthConsultMyFragment()};
	private int tab = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_health_consult);
		bt_consult_hot = (Button) findViewById(R.id.bt_consult_hot);
		bt_consult_new = (Button) findViewById(R.id.bt_consult_new);
		bt_consult_my = (Button) findViewById(R.id.bt_consult_my);
		tv_consult_hot = (TextView) findViewById(R.id.tv_consult_hot);
		tv_consult_new = (TextView) findViewById(R.id.tv_consult_new);
		tv_consult_my = (TextView) findViewById(R.id.tv_consult_my);
		bt_consult_hot.setOnClickListener(this);
		bt_consult_new.setOnClickListener(this);
		bt_consult_my.setOnClickListener(this);
		((ImageView) findViewById(R.id.iv_consult_back)).setOnClickListener(this);
		((Button) findViewById(R.id.bt_consult_ask)).setOnClickListener(this);
		showTab(0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.bt_consult_hot:
				showTab(0);
				break;
			case R.id.bt_consult_new:
				showTab(1);
				break;
			case R.id.bt_consult_my:
				showTab(2);
				break;
			case R.id.bt_consult_ask:
				startActivity(new Intent(this, HealthAskActivity.class));
				break;
			case R.id.iv_consult_back:
				finish();
				break;
			default:
				break;
		}
	}

	/** Puts the tab's list in the frame; it loads its first page when it resumes. */
	private void showTab(int index) {
		// Tapping the current tab again does nothing, so its list is not replaced.
		if (index == tab) {
			return;
		}
		tab = index;
		// replace takes the previous tab's fragment out of the frame.
		getFragmentManager().beginTransaction().replace(R.id.fl_consult, fragments[index]).commit();
		Button[] buttons = {bt_consult_hot, bt_consult_new, bt_consult_my};
		TextView[] lines = {tv_consult_hot, tv_consult_new, tv_consult_my};
		// The chosen tab gets the "on" colour and a visible line. INVISIBLE keeps the space of the
		// other lines so the row does not shift.
		for (int i = 0; i < buttons.length; i++) {
			buttons[i].setTextColor(getResources().getColor(i == index ? R.color.consult_tab_on : R.color.consult_tab_off));
			lines[i].setVisibility(i == index ? View.VISIBLE : View.INVISIBLE);
		}
	}
}
