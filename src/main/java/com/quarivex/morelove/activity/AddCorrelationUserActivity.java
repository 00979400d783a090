/*
 * Shows the current user's related users, fetched from the server, and lets the user remove one.
 * onCreate wires the views and calls getRelated, which fills data and builds a CorrelationAdapter
 * that holds mListener. Tapping a row's control runs showDiag, whose two buttons lead to
 * deleRelated (a plain DELETE) or deleAllRelated (a delete with mutual=1). Both deletions remove
 * the row from data and refresh the adapter only after the server reports success. Back navigation
 * goes to MainActivity, and the add control opens AddUserActivity.
 */
package com.quarivex.morelove.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.quarivex.morelove.R;
import com.quarivex.morelove.adapter.CorrelationAdapter;
import com.quarivex.morelove.bean.AwRelated;
import com.quarivex.morelove.utils.LoadingManager;
import com.quarivex.morelove.utils.MyHttpClient;
import com.quarivex.morelove.utils.SharedPreferenceManager;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddCorrelationUserActivity extends Activity implements View.OnClickListener {
	private ImageButton ibReturn;
	private LinearLayout llAdd;
	private ListView lv;

	/**
	 * Supplies the user id for the list URL and the token for each request's Authorization header.
	 */
	private SharedPreferenceManager manager;
	/**
	 * Bound to the rl_add_correlation_loading view: shown while the list loads, hidden on success,
	 * and switched to its no-network state on failures other than 403.
	 */
	private LoadingManager mLoadingManager;
	// 创建一个List对象
	private List<AwRelated> data = new ArrayList<AwRelated>();
	/**
	 * Created in getRelated's success callback, so it is null until the list first arrives. The
	 * delete paths are reached only through its rows, so it is set by the time they call
	 * notifyDataSetChanged.
	 */
	private CorrelationAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_correlation_user);
		mLoadingManager = new LoadingManager(this, R.id.rl_add_correlation_loading);
		manager = new SharedPreferenceManager(this);
		lv = (ListView) findViewById(R.id.lv_correlation_user);
		ibReturn = (ImageButton) findViewById(R.id.ib_correlation_back);
		llAdd = (LinearLayout) findViewById(R.id.ib_add);
		ibReturn.setOnClickListener(this);
		llAdd.setOnClickListener(this);

		// The request is asynchronous, so the list fills later in its success callback, not before
		// onCreate returns.
		try {

			getRelated();

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}


	/**
	 * Builds the dialog that asks whether to keep receiving messages from the tapped user.
	 * position indexes data and must be in range here, because the name is read while the dialog
	 * is built.
	 */
	private void showDiag(final int position) {

		AlertDialog dialog = new AlertDialog.Builder(this)
				.setTitle("提示")
				.setMessage(
						"是否愿意继续接收来自" + data.get(position).getName() + "的消息？")// 设置内容
				.setPositiveButton("是",// 设置确定按钮
						new DialogInterface.OnClickListener() {
							public void onClick(
									DialogInterface dialog,
									int which) {
								//点击"确认"后的操作

								// deleRelated reads the relation id from data and removes the row
								// only once the server confirms the deletion.
								deleRelated(position);

							}
						}).setNegativeButton("否",
						new DialogInterface.OnClickListener() {
							public void onClick(
									DialogInterface dialog,
									int which) {
								//点击"否"后解除双向关联
								deleAllRelated(position);
							}
						}).create();
		dialog.show();
	}

	/**
	 * Fetches the user's record, turns each entry of its related_users array into an AwRelated
	 * appended to data, then sets a new adapter on the list view.
	 */
	public void getRelated() throws JSONException {
		mLoadingManager.showLoading();
		com.loopj.android.http.AsyncHttpClient client = MyHttpClient.getHttpClient();

		// The id goes into the path, so user id 42 gives a path ending in users/42/.
		String addr = "https://api.backend.example/v1.2/users/" + manager.Id() + "/";
		Log.d("url=", addr);

		client.addHeader("Authorization", " Token " + manager.Token());
		client.addHeader("Content-Type", "application/json");

		client.get(addr, new AsyncHttpResponseHandler() {


			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				// Hiding the loading view comes first, so it disappears even if the JSON below
				// fails to parse.
				mLoadingManager.hideAll();
				String json_string = new String(responseBody);
				Log.d("666",json_string);
				JSONObject obj = null;
				try {
					JSONObject result = new JSONObject(json_string);
					JSONArray Jrelated = result.getJSONArray("related_users");
					// Entries are appended to whatever data already holds; the list is not cleared
					// here.
					for (int i = 0; i < Jrelated.length(); i++) {
						obj = Jrelated.getJSONObject(i);
						AwRelated pocket = new AwRelated(obj);
						data.add(pocket);
					}
					// A parse failure at any entry skips these two lines, leaving the list view
					// without an adapter while data may keep the entries read so far.
					adapter = new CorrelationAdapter(AddCorrelationUserActivity.this, data,mListener);
					lv.setAdapter(adapter);
				} catch (JSONException e2) {
					e2.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// A 403 means the stored token was rejected, so the user is sent to LoginActivity
				// and this screen closes. Any other failure, including no response, shows the
				// no-network state.
				if (statusCode == 403) {
					Toast.makeText(AddCorrelationUserActivity.this, "证书无效,请重新登录", Toast.LENGTH_LONG)
							.show();
					Intent intent = new Intent(AddCorrelationUserActivity.this,
							LoginActivity.class);
					startActivity(intent);
					finish();
				}else {
					mLoadingManager.showNoNetwork();
				}


			}
		});
	}

	/**
	 * Deletes the relation at position by sending a DELETE to the userrelation path with the
	 * relation's id.
	 */
	private void deleRelated(final int position) {
		AsyncHttpClient client = MyHttpClient.getHttpClient();
		// The item is captured before the async call, so the success callback removes this exact
		// object even if positions in data shift in the meantime.
		final AwRelated related = data.get(position);

		client.addHeader("Authorization", " Token " + manager.Token());

		String url = "https://api.backend.example/v1.2/userrelation/" + data.get(position).getId() + "/";
		Log.d("uro-", url);
		client.delete(url, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int i, Header[] headers, byte[] bytes) {
				data.remove(related);
				adapter.notifyDataSetChanged();
				Toast.makeText(AddCorrelationUserActivity.this, "删除成功", Toast.LENGTH_LONG).show();
			}

			@Override
			public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
				// Status 0 means no HTTP response arrived, so it is reported as a connection
				// failure rather than a server error.
				if (i == 0) {
					Toast.makeText(AddCorrelationUserActivity.this, "网络连接失败", Toast.LENGTH_LONG).show();
				}else if(i == 403) {
					Toast.makeText(AddCorrelationUserActivity.this, "证书无效,请重新登录", Toast.LENGTH_LONG)
							.show();
					Intent intent = new Intent(AddCorrelationUserActivity.this,
							LoginActivity.class);
					startActivity(intent);
					finish();
				}else {
					Toast.makeText(AddCorrelationUserActivity.this, "删除失败", Toast.LENGTH_LONG).show();
				}
			}
		});
	}
	/**
	 * Works like deleRelated, except it sends a POST with mutual=1 and uses the
	 * X-HTTP-Method-Override header to ask the server to treat the POST as a DELETE.
	 */
	private void deleAllRelated(final int position) {
		AsyncHttpClient client = MyHttpClient.getHttpClient();
		final AwRelated related = data.get(position);
		client.addHeader("Authorization", " Token " + manager.Token());
		client.addHeader("X-HTTP-Method-Override","DELETE");
		RequestParams params = new RequestParams();
		params.put("mutual", "1");
		String url = "https://api.backend.example/v1.2/userrelation/" + data.get(position).getId() + "/";
		Log.d("uro-", url);
		client.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int i, Header[] headers, byte[] bytes) {
				// Removal is by object, not index, for the same reason as in deleRelated.
				data.remove(related);
				adapter.notifyDataSetChanged();
				Toast.makeText(AddCorrelationUserActivity.this, "删除成功", Toast.LENGTH_LONG).show();
			}

			@Override
			public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
				if (i == 0) {
					Toast.makeText(AddCorrelationUserActivity.this, "网络连接失败", Toast.LENGTH_LONG).show();
				}else if(i == 403) {
					Toast.makeText(AddCorrelationUserActivity.this, "证书无效,请重新登录", Toast.LENGTH_LONG)
							.show();
					Intent intent = new Intent(AddCorrelationUserActivity.this,
							LoginActivity.class);
					startActivity(intent);
					finish();
				}else {
					Toast.makeText(AddCorrelationUserActivity.this, "删除失败", Toast.LENGTH_LONG).show();
				}
			}
		});
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back returns to MainActivity with test=4 when this screen was opened without an index
		// extra, as it is from AddUserActivity, and with test=1 when an index extra was given.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(AddCorrelationUserActivity.this,
					MainActivity.class);
			if(TextUtils.isEmpty(getIntent().getStringExtra("index"))){
				intent.putExtra("test",4);
			} else {
				intent.putExtra("test",1);
			}
			startActivity(intent);
			finish();
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Initialized with the field declarations, before onCreate runs, so it is non-null when
	 * getRelated passes it to the adapter.
	 */
	private CorrelationAdapter.MyClickListener mListener =new CorrelationAdapter.MyClickListener(){
		@Override
		public void myOnClick(int position, View v) {
			//此处直接获取item的position相当于在Adapter中调用postision
			showDiag(position);
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()){
		// Uses the same routing as the back key.
		case R.id.ib_correlation_back:
			Intent thisintent = new Intent(AddCorrelationUserActivity.this,
					MainActivity.class);
			if(TextUtils.isEmpty(getIntent().getStringExtra("index"))){
				thisintent.putExtra("test",4);
			} else {
				thisintent.putExtra("test",1);
			}
			startActivity(thisintent);
			finish();
			break;
		// Closes this screen. AddUserActivity's back paths start a new instance, whose onCreate
		// reloads the list from the server.
		case R.id.ib_add:
			Intent intent = new Intent(
					AddCorrelationUserActivity.this,
					AddUserActivity.class);
			startActivity(intent);
			finish();
			break;
		default:
			break;
		}
	}
}
