package com.quarivex.morelove.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.quarivex.morelove.R;

/**
 * 商务合作: a static page for partners. Opened from the settings screen; back returns there.
 */
public class My_Settings_Cooperate_Activity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_me_settings_cooperate);
		findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
