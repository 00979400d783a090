/*
 * Shows the points rules page; its back button only finishes, returning to whichever screen opened
 * it.
 */
package com.quarivex.morelove.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.quarivex.morelove.R;

/**
 * 阐述：积分规则阐述页面
 */
public class IntegrationExplainActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_integration_explain);

		ibReturn = (ImageButton) findViewById(R.id.ib_explain_back);
		ibReturn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	private ImageButton ibReturn;
}
