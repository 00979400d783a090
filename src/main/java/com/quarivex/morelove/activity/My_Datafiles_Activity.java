/*
 * Shows the activity_me_datafiles screen. onCreate only inflates the layout, so the declared
 * views, adapter, list, database helper and managers are not set up here.
 */
package com.quarivex.morelove.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quarivex.morelove.R;
import com.quarivex.morelove.adapter.WhiteBoard_health_Adapter;
import com.quarivex.morelove.bean.WhiteBoard;
import com.quarivex.morelove.db.DatabaseUtil;
import com.quarivex.morelove.utils.LoadingManager;
import com.quarivex.morelove.utils.SharedPreferenceManager;

import java.util.List;

public class My_Datafiles_Activity extends Activity {
	private ImageView iv_back;
	private TextView tv_none;
	private ListView lv_health;
	private WhiteBoard_health_Adapter adapter;
	/**
	 * Starts as null rather than an empty list.
	 */
	private List<WhiteBoard> whiteBoards = null;
	private DatabaseUtil mDBUtil;
	private LoadingManager loadingManager; // 自定义的Loading框
	private SharedPreferenceManager manager; // 处理token的

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Nothing is bound or loaded after inflation; there are no click listeners or list data
		// here.
		setContentView(R.layout.activity_me_datafiles);
	}

}
