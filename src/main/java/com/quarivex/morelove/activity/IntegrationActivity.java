/*
 * Switches the fl_integration container between MeIntegrationTeskFragment and
 * MeIntegrationRecordFragment, starting on MeIntegrationTeskFragment. Each tab button swaps the
 * fragment and recolours the two labels: #cc1111 for the chosen tab and white for the other. The
 * back button and the back key both start MainActivity with "test" set to 4 and finish this
 * screen. The explain button opens IntegrationExplainActivity on top.
 */
package com.quarivex.morelove.activity;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.quarivex.morelove.R;
import com.quarivex.morelove.fragment.MeIntegrationRecordFragment;
import com.quarivex.morelove.fragment.MeIntegrationTeskFragment;

/**
 * 阐述：我的积分记录页面
 */
public class IntegrationActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_integration);
		initView();
	}

	private TextView tvRecord, tvTask;
	private MeIntegrationRecordFragment record;
	private MeIntegrationTeskFragment task;
	private ImageButton ibReturn, ibTranslation;
	private Button btTask, btRecord;
	private FragmentManager fm;

	private void initView() {
		ibReturn = (ImageButton) findViewById(R.id.ib_integration_back);
		ibTranslation = (ImageButton) findViewById(R.id.ib_integration_shuom);
		btTask = (Button) findViewById(R.id.bt_integration_task);
		btRecord = (Button) findViewById(R.id.bt_integration_record);
		tvRecord = (TextView) findViewById(R.id.tv_integration_record);
		tvTask = (TextView) findViewById(R.id.tv_integration_task);

		ibReturn.setOnClickListener(this);
		ibTranslation.setOnClickListener(this);
		btRecord.setOnClickListener(this);
		btTask.setOnClickListener(this);

		tvRecord.setBackgroundColor(Color.parseColor("#ffffff"));
		fm = getFragmentManager();
		// Both fragments are created once and reused, so switching tabs puts the same instances
		// back into the container rather than new ones.
		task = new MeIntegrationTeskFragment();
		record = new MeIntegrationRecordFragment();
		FragmentTransaction ft = fm.beginTransaction();
		ft.replace(R.id.fl_integration, task).commit();

	}

	/**
	 * 阐述：重写返回键事件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key is handled here; it returns false after starting MainActivity, and
		// other keys get the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(IntegrationActivity.this, MainActivity.class);
			intent.putExtra("test", 4);
			startActivity(intent);
			finish();
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return false;
	}

	/**
	 * 阐述：重写点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_integration_back:
			Intent reintent = new Intent(this, MainActivity.class);
			reintent.putExtra("test", 4);
			startActivity(reintent);
			finish();
			break;
		case R.id.ib_integration_shuom:
			Intent intent = new Intent(this, IntegrationExplainActivity.class);
			// This screen is not finished, so closing the explain screen comes back here.
			startActivity(intent);
			break;
		case R.id.bt_integration_task:
			tvTask.setBackgroundColor(Color.parseColor("#cc1111"));
			tvRecord.setBackgroundColor(Color.parseColor("#ffffff"));
			FragmentTransaction ft1 = fm.beginTransaction();
			ft1.replace(R.id.fl_integration, task).commit();
			break;
		case R.id.bt_integration_record:
			tvRecord.setBackgroundColor(Color.parseColor("#cc1111"));
			tvTask.setBackgroundColor(Color.parseColor("#ffffff"));
			FragmentTransaction ft2 = fm.beginTransaction();
			ft2.replace(R.id.fl_integration, record).commit();
			break;

		default:
			break;
		}

	}
}
