/*
 * Searches the server for users and lets the signed-in user link to one of them. onCreate reads
 * the "result" extra to choose a search by username or by nickname, and passes the "data" extra as
 * the search text. Both searches send the stored token and add each returned Person to persons,
 * which backs the list adapter. A count of 0 shows the empty-result text instead. Tapping a row
 * posts a relation between the signed-in user's id and that person's id, and the server's reply is
 * turned into a toast.
 */
package com.quarivex.morelove.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.quarivex.morelove.R;
import com.quarivex.morelove.adapter.PersonListAdapter;
import com.quarivex.morelove.bean.Person;
import com.quarivex.morelove.utils.LoadingManager;
import com.quarivex.morelove.utils.MyHttpClient;
import com.quarivex.morelove.utils.SharedPreferenceManager;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddUserMessageActivity extends Activity implements AdapterView.OnItemClickListener {
	private SharedPreferenceManager manager;
	private ListView lvPerson;
	private PersonListAdapter adapter;
	/**
	 * Holds the search results in server order. onItemClick indexes it by list position, so it
	 * must stay in step with what the adapter shows.
	 */
	private ArrayList<Person> persons = new ArrayList<Person>();
	private LoadingManager mLoadingManager;
	private TextView mTextView;
	private ImageButton ibReturn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_message);
		lvPerson = (ListView)findViewById(R.id.lv_add_person);
		lvPerson.setOnItemClickListener(this);

		mTextView = (TextView) findViewById(R.id.tv_add_zwsj);
		mLoadingManager=new LoadingManager(this, R.id.rl_person_loading);
		manager = new SharedPreferenceManager(this);
		ibReturn = (ImageButton)findViewById(R.id.ib_person_back);
		ibReturn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				AddUserMessageActivity.this.finish();
			}
		});
		// Any value of the result extra other than "username" falls through to the nickname
		// search. The data extra is the search text in both cases.
		if (getIntent().getStringExtra("result").equals("username")){

			try {
				GetUsernameList(getIntent().getStringExtra("data"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else {
			try {
				GetNicknameList(getIntent().getStringExtra("data"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	    //调用搜索用户接口
		public void GetUsernameList(String username) throws JSONException{
			// Shows the loading state until a response arrives. onSuccess hides it, and a failure
			// other than 403 replaces it with the no-network view.
			mLoadingManager.showLoading();
	 		AsyncHttpClient client = MyHttpClient.getHttpClient();
	 		// loopj would decode the escapes in the URL before sending it; send it as built.
	 		client.setURLEncodingEnabled(false);
	 		// The text gets the mobile_ prefix before the query string is built, so "alice"
	 		// becomes ?username=mobile_alice. Uri.encode percent-escapes characters such as
	 		// spaces, so "a b" is sent as a%20b.
	 		String url = "https://api.service.example/v1.2/search/user/?username=mobile_"+Uri.encode(username);
	 		Log.d("url=",url);
 			client.addHeader("Authorization", " Token "+ manager.Token());
 			client.addHeader("Content-Type", "application/json");
 			client.get(url, new AsyncHttpResponseHandler() {
 				
 				@Override
 				public void onSuccess(int statusCode, Header[] arg1, byte[] response) {
 					mLoadingManager.hideAll();
 					String json_string = new String(response);	
 					Log.d("666", json_string);
	 					try {
	 						JSONObject object = new JSONObject(json_string);
	 						// When count is 0, only the empty-result text is made visible and the
	 						// list is left untouched. Otherwise each entry of results becomes a
	 						// Person appended to persons.
	 						if (object.getInt("count")==0) {
	 							mTextView.setVisibility(View.VISIBLE);
							}else {
								JSONArray array = object.getJSONArray("results");
								for (int i = 0; i < array.length(); i++) {
									Person person = new Person(array.getJSONObject(i));
									persons.add(person);
								}
								// A new adapter over the same persons list is created and attached
								// each time results arrive.
								adapter = new PersonListAdapter(AddUserMessageActivity.this, persons);
								lvPerson.setAdapter(adapter);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
							}
 				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseByte, Throwable error) {
 					// 403 means the token was refused, so the user is sent to LoginActivity and
 					// this screen closes. Any other status shows the no-network view.
 					if (statusCode == 403) {
						Toast.makeText(AddUserMessageActivity.this, "证书无效,请重新登录", Toast.LENGTH_LONG).show();
						Intent intent = new Intent(AddUserMessageActivity.this, LoginActivity.class);
						startActivity(intent);
						AddUserMessageActivity.this.finish();
					}else {
 						mLoadingManager.showNoNetwork();
 					}
 				}
	             });	
 			}

	    //调用搜索用户接口 
		public void GetNicknameList(String nickName) throws JSONException{
		// Request and response handling match GetUsernameList, except that the query parameter is
		// nick_name and the text has no mobile_ prefix.
		mLoadingManager.showLoading();
 		AsyncHttpClient client = MyHttpClient.getHttpClient();
 		client.setURLEncodingEnabled(false);
 		String url = "https://api.service.example/v1.2/search/user/?nick_name="+Uri.encode(nickName);
 		client.addHeader("Authorization", " Token "+ manager.Token());
		client.addHeader("Content-Type", "application/json");
			client.get(url, new AsyncHttpResponseHandler() {
 				
 				@Override
 				public void onSuccess(int statusCode, Header[] arg1, byte[] response) {
					mLoadingManager.hideAll();
					String json_string = new String(response);
 					try {
 						JSONObject object = new JSONObject(json_string);
 						if (object.getInt("count")==0) {
 							mTextView.setVisibility(View.VISIBLE);
						}else {
							JSONArray array = object.getJSONArray("results");
							for (int i = 0; i < array.length(); i++) {
								Person person = new Person(array.getJSONObject(i));
								persons.add(person);
							}
							adapter = new PersonListAdapter(AddUserMessageActivity.this, persons);
							lvPerson.setAdapter(adapter);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
						}
				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseByte, Throwable error) {
					if (statusCode == 403) {
						Toast.makeText(AddUserMessageActivity.this, "证书无效,请重新登录", Toast.LENGTH_LONG).show();
						Intent intent = new Intent(AddUserMessageActivity.this, LoginActivity.class);
						startActivity(intent);
						AddUserMessageActivity.this.finish();
					}else {
						mLoadingManager.showNoNetwork();
					}
				}
			 });
	    }

	/**
	 * 关联选中的用户
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Sends the signed-in user's id as main and the tapped person's id as related, both turned
		// into strings. The position indexes persons directly.
		Relation(manager.Id()+"", persons.get(position).getId()+"");
	}

	//关联用户端口
	private void Relation(final String main, String related){
		AsyncHttpClient client = MyHttpClient.getHttpClient();
		client.addHeader("Authorization", " Token "+ manager.Token());
		// Unlike the searches, this POST sends form parameters through RequestParams and does not
		// add a Content-Type header itself.
		RequestParams params = new RequestParams();
		params.put("main", main);
		params.put("related", related);

 		String url = "https://api.service.example/v1.2/userrelation/";
		client.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int i, Header[] headers, byte[] bytes) {
				String json_string = new String(bytes);
				try {
					// The body is parsed only to check that it is JSON. The success toast appears
					// only when parsing succeeds; otherwise the exception is printed and nothing
					// is shown.
					new JSONObject(json_string);
					Log.d("guan",json_string);
					Toast.makeText(AddUserMessageActivity.this, "关联成功", Toast.LENGTH_LONG).show();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
				// Status 0 means no HTTP response was received, so the body is not read. 403 is
				// handled the same way as in the searches.
				if (i==0){
					Toast.makeText(AddUserMessageActivity.this, "网络错误", Toast.LENGTH_LONG).show();
				}else if (i == 403) {
					Toast.makeText(AddUserMessageActivity.this, "证书无效,请重新登录", Toast.LENGTH_LONG).show();
					Intent intent = new Intent(AddUserMessageActivity.this, LoginActivity.class);
					startActivity(intent);
					AddUserMessageActivity.this.finish();
				}else {
					String err = new String (bytes);
					try {
						JSONObject object = new JSONObject(err);
						// The first entry of non_field_errors is compared with two exact server
						// messages: one for a relation that already exists and one for relating a
						// user to themself. Any other message gets the generic network toast. A
						// body that is not JSON, or that lacks that array, is only printed and
						// logged.
						if (object.getJSONArray("non_field_errors").get(0).toString().equals("The fields main, related, relation must make a unique set.")){
							Toast.makeText(AddUserMessageActivity.this, "此用户已经关联", Toast.LENGTH_LONG).show();
						}else if (object.getJSONArray("non_field_errors").get(0).toString().equals("one must not relate to him or herself")){
							Toast.makeText(AddUserMessageActivity.this, "不可以关联自己", Toast.LENGTH_LONG).show();
						}else {
							Toast.makeText(AddUserMessageActivity.this, "网络错误", Toast.LENGTH_LONG).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					Log.d("llll___>", err);
				}
			}
		});
	}
}
