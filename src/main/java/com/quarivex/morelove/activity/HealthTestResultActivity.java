/*
 * Shows a health test result. The "content" extra is a JSON response string: its "intepretation"
 * text fills the main text view, and its essays, parsed with Gson into TestResult, fill the list.
 * Tapping an essay opens HealthKeyActivity with that essay's url, title, id and keyword list. The
 * back button and the back key both start HealthTestListActivity and finish this screen, rather
 * than returning to the screen that opened it.
 */
package com.quarivex.morelove.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.quarivex.morelove.R;
import com.quarivex.morelove.adapter.HealthSearchListAdapter;
import com.quarivex.morelove.bean.KeyWord;
import com.quarivex.morelove.bean.SearchList;
import com.quarivex.morelove.bean.TestResult;
import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 阐述：健康测试结果页面
 *
 */
public class HealthTestResultActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private List<SearchList> data;
	private HealthSearchListAdapter adapter;

	private ListView lv;
	private ImageButton ibReturn;

	private TextView tvContent, tvTitle;

	/**
	 * 阐述：重写onCreate方法
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_health_test_result);

		Intent intent = getIntent();

		tvContent = (TextView) findViewById(R.id.tv_health_test_result);
		tvTitle = (TextView) findViewById(R.id.tv_health_test_result_title);
		tvTitle.setText(intent.getStringExtra("title"));
        lv = (ListView) findViewById(R.id.lv_health_test_result_key);
        lv.setFocusable(false); 
		try {
			// The content string is parsed twice: here as a JSONObject for the text, and below
			// with Gson for the essays. If this parse or the "intepretation" lookup throws, the
			// Gson step is skipped and the list gets no adapter.
			JSONObject object = new JSONObject(intent.getStringExtra("content"));
			tvContent.setText(object.getString("intepretation"));
			Log.d("cccc", intent.getStringExtra("content"));
			Gson gson = new Gson();
			root = gson.fromJson(intent.getStringExtra("content"), TestResult.class);
			data = root.getEssays();
			adapter = new HealthSearchListAdapter(this, data);
			lv.setAdapter(adapter);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		ibReturn = (ImageButton) findViewById(R.id.ib_health_test_result_back);

		lv.setOnItemClickListener(this);
		ibReturn.setOnClickListener(this);
	}

	/**
	 * 阐述：重写点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_health_test_result_back:
			Intent intent = new Intent(this, HealthTestListActivity.class);
			startActivity(intent);
			finish();
			break;
		default:
			break;
		}

	}

	private TestResult root;
	private List<KeyWord> keyWords;

	/**
	 * 阐述：重写返回键事件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key is handled here. It starts the test list screen and returns false;
		// every other key goes to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(this, HealthTestListActivity.class);
			startActivity(intent);
			finish();
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return false;
	}

	/**
	 * 阐述：重写条目点击事件
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, HealthKeyActivity.class);
		// The list's adapter was built on root.getEssays(), so the clicked position selects the
		// same essay here.
		keyWords = root.getEssays().get(position).getKeyWords();
		Log.d("keyword=", "" + keyWords.size());
		intent.putExtra("url", root.getEssays().get(position).getUrl());
		intent.putExtra("title", root.getEssays().get(position).getTitle());
		// The id is sent as a String, made by joining it to an empty string.
		intent.putExtra("id", root.getEssays().get(position).getId() + "");
		// This uses the Serializable overload of putExtra, so the runtime list and its KeyWord
		// elements must be serializable.
		intent.putExtra("keywords", (Serializable) keyWords);
		startActivity(intent);
	}
}
