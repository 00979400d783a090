/*
 * Shows one article: its title comes from the intent, its body text is fetched from the "url"
 * extra, and its keywords fill a grid. Tapping a keyword opens a search list for that keyword's
 * id. The collect button posts the article id and user id with a token header. A 403 on either
 * request sends the user to the login screen and closes this screen. ShareSDK share callbacks are
 * turned into Handler messages, so their toasts are shown from handleMessage.
 */
package com.quarivex.morelove.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.quarivex.morelove.R;
import com.quarivex.morelove.adapter.HealthTestKeyAdapter;
import com.quarivex.morelove.bean.KeyWord;
import com.quarivex.morelove.utils.LoadingManager;
import com.quarivex.morelove.utils.MyHttpClient;
import com.quarivex.morelove.utils.SharedPreferenceManager;
import com.quarivex.morelove.view.ShareDialog;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HealthKeyActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener, PlatformActionListener{

	private GridView lv;
	private TextView tvTitle;
	private List<KeyWord> keyWords;
	private ImageButton ibReturn;
	private TextView tvContent;
	private HealthTestKeyAdapter adapter;
	private String url;
	private ImageButton collection;
	private SharedPreferenceManager manager;
	private LoadingManager mLoadingManager;
	private ShareDialog shareDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_health_key);
		ShareSDK.initSDK(this);
		manager=new SharedPreferenceManager(this);
		mLoadingManager = new LoadingManager(this, R.id.rl_key_loading);
		Intent intent = getIntent();
		Button btReturn = (Button) findViewById(R.id.bt_return);
		// Unlike ib_health_key_back, which only finishes, this button starts HealthSearchActivity
		// and leaves this screen on the back stack.
		btReturn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(HealthKeyActivity.this,HealthSearchActivity.class);
				startActivity(intent);
			}
		});
		url=intent.getStringExtra("url");
		tvTitle = (TextView) findViewById(R.id.tv_health_key_title);
		tvContent=(TextView) findViewById(R.id.tv_health_key_content);
		tvTitle.setText(intent.getStringExtra("title"));
		collection=(ImageButton)findViewById(R.id.rl_health_key_shoucang);
		collection.setOnClickListener(this);
		// Unchecked cast; the adapter and onItemClick both index into this list, so the "keywords"
		// extra must be a List of KeyWord.
		keyWords = (List<KeyWord>) intent.getSerializableExtra("keywords");
		lv = (GridView) findViewById(R.id.lv_health_key);
		ibReturn = (ImageButton) findViewById(R.id.ib_health_key_back);
		ibReturn.setOnClickListener(this);
		adapter = new HealthTestKeyAdapter(this, keyWords);
		lv.setAdapter(adapter);
		try {
			GetContent();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		lv.setOnItemClickListener(this);
	}
	/**
	 * 网络请求获得文章的文本
	 * @throws JSONException
	 */
	public void GetContent() throws JSONException{
		// The loading view stays up until a response: success hides it, a 403 leaves for login,
		// and any other failure switches it to the no-network view.
		mLoadingManager.showLoading();
		AsyncHttpClient client=MyHttpClient.getHttpClient();
		client.get(url, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, org.apache.http.Header[] headers, byte[] bytes, Throwable throwable) {
				if(statusCode==403){
					Toast.makeText(
							HealthKeyActivity.this,
							"证书无效,请重新登录", Toast.LENGTH_LONG)
							.show();
				Intent intent=new Intent(HealthKeyActivity.this, LoginActivity.class);
				startActivity(intent);
				finish();
				}else{
					mLoadingManager.showNoNetwork();
				}
			}
			@Override
			public void onSuccess(int statusCode, org.apache.http.Header[] headers, byte[] bytes) {
				mLoadingManager.hideAll();
				// The body is decoded with the platform default charset and shown verbatim; it is
				// not parsed as JSON despite the variable name.
				String json_string=new String(bytes);
				tvContent.setText(json_string);
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_health_key_back:
			finish();
			break;
		case R.id.rl_health_key_shoucang:
				PostCollection();
			break;
		default:
			break;
		}
	}


	private void PostCollection() {
		AsyncHttpClient client=MyHttpClient.getHttpClient();
		// The header value is " Token " followed by the token stored in SharedPreferenceManager.
		client.addHeader("Authorization", " Token "+manager.Token());
		RequestParams params=new RequestParams();
		// The article id comes from the "id" extra and the owner from the stored user id; the
		// server treats this pair as unique.
		params.put("essay", getIntent().getStringExtra("id"));
		params.put("Owner", manager.Id());
		String url="https://api.service.example/v1.2/shoucang/essay/";
		client.post(url, params, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, org.apache.http.Header[] headers, byte[] bytes) {
				collection.setImageResource(R.mipmap.yishoucang);
				Toast.makeText(HealthKeyActivity.this, "收藏成功", Toast.LENGTH_LONG).show();
			}
			
			@Override
			public void onFailure(int statusCode, org.apache.http.Header[] headers, byte[] bytes, Throwable throwable) {
				// android-async-http reports status 0 when no HTTP response arrived, such as when
				// the connection fails.
				if(statusCode==0){
					Toast.makeText(HealthKeyActivity.this, "网络错误", Toast.LENGTH_LONG).show();
				}else if(statusCode==403){
					Toast.makeText(
							HealthKeyActivity.this,
							"证书无效,请重新登录", Toast.LENGTH_LONG)
							.show();
				Intent intent=new Intent(HealthKeyActivity.this, LoginActivity.class);
				startActivity(intent);
				finish();
				}else{
					// For other statuses the body is read as JSON. If the first non_field_errors
					// entry is the uniqueness message, the article was already collected, so the
					// icon changes as on success. Any other body only logs, and a parse error
					// prints its stack trace.
					String s=new String(bytes);
					Log.d("ssss4",statusCode+"");
					JSONObject response = null;
					try {
						response = new JSONObject(s);
						JSONArray array = response.getJSONArray("non_field_errors");
						if(array.get(0).equals("The fields essay, Owner must make a unique set.")){
							collection.setImageResource(R.mipmap.yishoucang);
							Toast.makeText(
									HealthKeyActivity.this,
									"已经收藏了", Toast.LENGTH_LONG)
									.show();
						};
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			}
		});
	}
	
	/**
	 * Created by a field initializer, so it is bound to the thread that builds the activity, and
	 * the toasts below run there. The what codes are 1 for shared, 2 for cancelled and 3 for
	 * failed.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				Toast.makeText(getApplicationContext(), "分享成功", Toast.LENGTH_LONG)
						.show();
				break;
			case 2:
				Toast.makeText(getApplicationContext(), "取消分享", Toast.LENGTH_LONG)
						.show();
				break;
			case 3:
				Toast.makeText(getApplicationContext(), "分享失败", Toast.LENGTH_LONG)
						.show();
				break;

			default:
				break;
			}
		}

	};

	@Override
	public void onCancel(Platform arg0,int arg1) {
		handler.sendEmptyMessage(2);
	}

	@Override
	public void onComplete(Platform arg0,int arg1,HashMap<String,Object>arg2) {
		// Only these five platforms produce the success toast; a completion from any other
		// platform shows nothing.
		if (arg0.getName().equals(QQ.NAME)) {
			handler.sendEmptyMessage(1);
		}
		if (arg0.getName().equals(SinaWeibo.NAME)) {
			handler.sendEmptyMessage(1);
		}
		if (arg0.getName().equals(Wechat.NAME)) {
			handler.sendEmptyMessage(1);
		}
		if (arg0.getName().equals(QZone.NAME)) {
			handler.sendEmptyMessage(1);
		}
		if (arg0.getName().equals(WechatMoments.NAME)) {
			handler.sendEmptyMessage(1);
		}
	}

	@Override
	public void onError(Platform arg0,int arg1,Throwable arg2) {
		arg2.printStackTrace();

		Message msg = new Message();
		msg.what=3;
		// handleMessage does not read obj, so the error text reaches only the stack trace printed
		// above.
		msg.obj = arg2.toString();
		handler.sendMessage(msg);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, HealthSearchListActivity.class);// 分类结果
		// For a keyword with id 7 this builds ".../web/essay/keywords/7/", and the list screen
		// fetches from it; "saw" is passed empty.
		String url="https://api.service.example/v1.2/web/essay/keywords/"+keyWords.get(position).getId()+"/";
		intent.putExtra("url", url);
		intent.putExtra("saw", "");
		startActivity(intent);
	}
}
