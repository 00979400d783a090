/*
 * Fetches a two-level category tree from a web endpoint using the stored token, then shows it in
 * two linked ListViews: groups on the left and the selected group's entries on the right. onCreate
 * binds the views and starts the request in GetSearch. The response callback fills firstList and
 * then calls initPopup, which attaches the adapters and click listeners, so the lists only react
 * to taps after a successful response. Tapping a right-hand entry stores a usage row for some
 * group/position pairs, opens a follow-up screen with that entry's url and then starts an upload.
 * Both the back key and the back button return to MainActivity with the extra "test" set to 1.
 */
package com.quarivex.morelove.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.quarivex.morelove.R;
import com.quarivex.morelove.adapter.FirstClassAdapter;
import com.quarivex.morelove.adapter.SecondClassAdapter;
import com.quarivex.morelove.bean.FirstClassItem;
import com.quarivex.morelove.bean.SecondClassItem;
import com.quarivex.morelove.db.DatabaseUtil1;
import com.quarivex.morelove.utils.DbUtils;
import com.quarivex.morelove.utils.DeviceUtil;
import com.quarivex.morelove.utils.LoadingManager;
import com.quarivex.morelove.utils.MyHttpClient;
import com.quarivex.morelove.utils.SharedPreferenceManager;
import com.quarivex.morelove.utils.TimeUtils;
import com.quarivex.morelove.utils.UploadUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HealthSearchActivity extends Activity {

	/**
	 * Supplies the token for the Authorization header and the user id written into each usage row;
	 * it is also passed to UploadUtil.postUpload.
	 */
	private SharedPreferenceManager manager;
	private ImageButton ibReturn;
	private PopupWindow popupWindow;
	private ListView leftLV;
	private ListView rightLV;
	/**
	 * Filled only in the success callback, in response order, so index 0..4 here equals the row
	 * position in the left list, which the click handlers use to look groups up.
	 */
	private List<FirstClassItem> firstList;
	/**
	 * Backing list owned by the right-hand adapter; updateSecondListView changes its contents in
	 * place, so the adapter keeps pointing at the same object.
	 */
	private List<SecondClassItem> secondList;
	 private SecondClassItem item1, item2, item3, item4, item5;
	 /**
	  * Bound to the rl_search_loading view: it is shown before the request, hidden on success and
	  * switched to the no-network state on any failure except 403.
	  */
	 private LoadingManager mLoadingManager;
		/**
		 * Local store that receives one usage row per logged right-list tap before the upload
		 * runs.
		 */
		private DatabaseUtil1 mDBUtil;
		private TimeUtils utils = new TimeUtils();
		private DbUtils dbUtils = new DbUtils();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_health_search);
		// Must exist before the request starts, because the success callback adds to it rather
		// than assigning it.
		firstList = new ArrayList<FirstClassItem>();
		mLoadingManager = new LoadingManager(this, R.id.rl_search_loading);
		manager = new SharedPreferenceManager(HealthSearchActivity.this);
		ibReturn = (ImageButton) findViewById(R.id.ib_health_search_back);
		leftLV = (ListView) findViewById(R.id.pop_listview_left);
		rightLV = (ListView) findViewById(R.id.pop_listview_right);
		mDBUtil = new DatabaseUtil1(this);

		// GetSearch returns as soon as the request is queued; JSON errors in the response are
		// caught inside the callback, not by this catch.
		try {
			GetSearch(); // 获取搜索目录各模块信息
		
			leftLV.setSelection(0);
			rightLV.setSelection(0);

			// Only the back button gets this listener; the two lists get theirs later in
			// initPopup.
			OnClickListenerImpl listener = new OnClickListenerImpl();
			ibReturn.setOnClickListener(listener);

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/***
	 * 获取搜索目录信息
	 * 
	 * @throws JSONException
	 */
	public void GetSearch() throws JSONException {
		// Visible from here until the response arrives; onSuccess hides it before parsing, so a
		// parse error still leaves it hidden.
		mLoadingManager.showLoading();
		List<SecondClassItem> mSecondItemList = new ArrayList<>();
		 // The five lists are not filled in numeric order: secondList2 becomes group 1,
		 // secondList3 group 2, secondList5 group 3, secondList4 group 4 and secondList1 group 5.
		 List<SecondClassItem> secondList1 = new ArrayList<SecondClassItem>();
		 List<SecondClassItem> secondList2 = new ArrayList<SecondClassItem>();
		 List<SecondClassItem> secondList3 = new ArrayList<SecondClassItem>();
		 List<SecondClassItem> secondList4 = new ArrayList<SecondClassItem>();
		 List<SecondClassItem> secondList5 = new ArrayList<SecondClassItem>();
		AsyncHttpClient client = MyHttpClient.getHttpClient();
		String url = "https://api.app.example/v1.2/web/essay/category/";
		client.addHeader("Content-Type", "application/json");
		// The value is " Token " followed by the stored token, leading space included.
		client.addHeader("Authorization", " Token " + manager.Token());
		// The request is asynchronous, so the handler methods run later and nothing after this
		// call can rely on firstList being filled.
		client.get(url, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] body) {
				mLoadingManager.hideAll();
				// Decodes the body with the platform default charset.
				String json_string = new String(body);
				try {
					// The body must be a JSON array with at least five objects, each holding a
					// "categories" array. If an element or key is missing, a JSONException jumps
					// to the catch below; groups added before that point stay in firstList and
					// initPopup is never called, so the lists stay empty.
					JSONArray array = new JSONArray(json_string);

					// 模块1
					JSONObject object = array.getJSONObject(0);
					// Each element of "categories" becomes one SecondClassItem built from its
					// JSONObject; an empty array yields a group with no entries, which the
					// left-list handler treats as a leaf.
					JSONArray jsa = object.getJSONArray("categories");
					for (int i = 0; i < jsa.length(); i++) {
						JSONObject jsb = jsa.getJSONObject(i);
						item1 = new SecondClassItem(jsb);
						secondList2.add(item1);
					}
					// Group ids run from 1 to 5, but click handlers look groups up by list
					// position (0 to 4), not by this id.
					firstList.add(new FirstClassItem(1, "更年期基本知识", secondList2));
					//模块2
					JSONObject object1 = array.getJSONObject(1);
					JSONArray jsa2 = object1.getJSONArray("categories");
					for (int i = 0; i < jsa2.length(); i++) {
						JSONObject jsb = jsa2.getJSONObject(i);
						item2 = new SecondClassItem(jsb);
						secondList3.add(item2);
					}
					firstList.add(new FirstClassItem(2, "月经", secondList3));
					//模块3
					JSONObject object2 = array.getJSONObject(2);
					JSONArray jsa3 = object2.getJSONArray("categories");
					for (int i = 0; i < jsa3.length(); i++) {
						JSONObject jsb = jsa3.getJSONObject(i);
						item3 = new SecondClassItem(jsb);
						secondList5.add(item3);
					}
					firstList.add(new FirstClassItem(3, "更年期综合征", secondList5));
					//模块4
					JSONObject object3 = array.getJSONObject(3);
					JSONArray jsa4 = object3.getJSONArray("categories");
					for (int i = 0; i < jsa4.length(); i++) {
						JSONObject jsb = jsa4.getJSONObject(i);
						item4 = new SecondClassItem(jsb);
						secondList4.add(item4);
					}
					firstList.add(new FirstClassItem(4, "更年期心理", secondList4));
					//模块5
					JSONObject object4 = array.getJSONObject(4);
					JSONArray jsa5 = object4.getJSONArray("categories");
					for (int i = 0; i < jsa5.length(); i++) {
						JSONObject jsb = jsa5.getJSONObject(i);
						item5 = new SecondClassItem(jsb);
						secondList1.add(item5);
					}
					firstList.add(new FirstClassItem(5, "卵巢功能减退", secondList1));
					// Runs only after all five groups are parsed, which guarantees
					// firstList.get(0) inside initPopup has an element.
					initPopup();
					

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				// 403 is treated as an expired credential: a toast, then LoginActivity, and this
				// screen is finished. Every other failure status only shows the no-network view,
				// with no retry.
				if(statusCode == 403){
					Toast.makeText(HealthSearchActivity.this, "证书无效,请重新登录", Toast.LENGTH_LONG).show();
					Intent intent = new Intent(HealthSearchActivity.this,LoginActivity.class);
					startActivity(intent);	
					HealthSearchActivity.this.finish();
				}else {
					mLoadingManager.showNoNetwork();
				}
			}
		});

	}


	/**
	 * 重写返回键监听 返回上一级页面
	 */
	// 监听返回键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Replaces the default back behaviour with an explicit jump to MainActivity. It returns
		// false, so the event is reported as not consumed even though the activity is already
		// finishing.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 点击返回按钮事件
			Intent intent = new Intent(this, MainActivity.class);
			// Same extra as the back-button handler in OnClickListenerImpl; the two paths should
			// stay in step.
			intent.putExtra("test", 1);
			startActivity(intent);
			finish();
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}

	}

	/**
	 * Wires both lists once the data is present. The right list starts on group 0's entries, and
	 * the left list's selection drives what the right list shows.
	 */
	private void initPopup() {
		FirstClassAdapter firstAdapter = new FirstClassAdapter(this, firstList);
		leftLV.setAdapter(firstAdapter);
		// A separate list is copied from group 0 instead of reusing that group's own list, because
		// updateSecondListView clears secondList; clearing a shared reference would wipe a group's
		// entries.
		secondList = new ArrayList<SecondClassItem>();
		secondList.addAll(firstList.get(0).getSecondList());
		final SecondClassAdapter secondAdapter = new SecondClassAdapter(this,
				secondList);
		rightLV.setAdapter(secondAdapter);
		leftLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 重置二级列表
				List<SecondClassItem> lists = firstList.get(position)
						.getSecondList();
				// A group with no entries does not change the right list; it shows a toast through
				// handleResult with -1 as the second id.
				if (lists == null || lists.size() == 0) {
					// 无二级菜单时提示所选项
					int firstId = firstList.get(position).getId();
					String selectedName = firstList.get(position).getName();
					handleResult(firstId, -1, selectedName);
				} else {
					// 更新二级列表
					FirstClassAdapter adapter = (FirstClassAdapter) parent
							.getAdapter();
					// Tapping the group that is already selected does nothing, which avoids
					// redundant adapter refreshes.
					if (adapter.getSelectedPosition() != position) {
						adapter.setSelectedPosition(position);
						adapter.notifyDataSetChanged();
						updateSecondListView(lists, secondAdapter);
					}
				}
			}
		});
		rightLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The group comes from the left adapter's stored selection, not from the right
				// list, so it always matches the group whose entries are currently shown.
				int firstPosition = firstAdapter.getSelectedPosition(); // 一级目录所选位置
				// Each branch maps a (group position, entry position) pair to a fixed label and
				// inserts one row: user id as text, a fixed screen path, current time,
				// "initPopup", an empty field, device id and the label. Positions without a branch
				// insert nothing; for example, group 3 only logs positions 0 to 3. Labels repeat
				// across groups ("tiqian" at group 0/3, group 1/6 and group 4/0), so a label alone
				// does not identify its group.
				if(firstPosition==0){
					if(position==0){
						// Concatenating with "" turns the id returned by manager.Id() into a
						// string.
						mDBUtil.Insert( DbUtils.DbData(""+manager.Id(),"android/shouye/chiayixia/HealthSearchActivity",TimeUtils.getTime(),"initPopup","", DeviceUtil.getDeviceId(HealthSearchActivity.this),"kexue"));
					}
					if(position==1){
						mDBUtil.Insert( DbUtils.DbData(""+manager.Id(),"android/shouye/chiayixia/HealthSearchActivity",TimeUtils.getTime(),"initPopup","", DeviceUtil.getDeviceId(HealthSearchActivity.this),"huafen"));
					}
					if(position==2){
						mDBUtil.Insert( DbUtils.DbData(""+manager.Id(),"android/shouye/chiayixia/HealthSearchActivity",TimeUtils.getTime(),"initPopup","", DeviceUtil.getDeviceId(HealthSearchActivity.this),"zhengzhuang"));
					}
					if(position==3){
						mDBUtil.Insert( DbUtils.DbData(""+manager.Id(),"android/shouye/chiayixia/HealthSearchActivity",TimeUtils.getTime(),"initPopup","", DeviceUtil.getDeviceId(HealthSearchActivity.this),"tiqian"));
					}
					if(position==4){
						mDBUtil.Insert( DbUtils.DbData(""+manager.Id(),"android/shouye/chiayixia/HealthSearchActivity",TimeUtils.getTime(),"initPopup","", DeviceUtil.getDeviceId(HealthSearchActivity.this),"cijisu"));
					}
					if(position==5){
						mDBUtil.Insert( DbUtils.DbData(""+manager.Id(),"android/shouye/chiayixia/HealthSearchActivity",TimeUtils.getTime(),"initPopup","", DeviceUtil.getDeviceId(HealthSearchActivity.this),"zongyao"));
					}
					if(position==6){
						mDBUtil.Insert( DbUtils.DbData(""+manager.Id(),"android/shouye/chiayixia/HealthSearchActivity",TimeUtils.getTime(),"initPopup","", DeviceUtil.getDeviceId(HealthSearchActivity.this),"hunxiao"));
					}
					if(position==7){
						mDBUtil.Insert( DbUtils.DbData(""+manager.Id(),"android/shouye/chiayixia/HealthSearchActivity",TimeUtils.getTime(),"initPopup","", DeviceUtil.getDeviceId(HealthSearchActivity.this),"yiyuan"));
					}
					if(position==8){
						mDBUtil.Insert( DbUtils.DbData(""+manager.Id(),"android/shouye/chiayixia/HealthSearchActivity",TimeUtils.getTime(),"initPopup","", DeviceUtil.getDeviceId(HealthSearchActivity.this),"zhiliao"));
					}
					if(position==9){
						mDBUtil.Insert( DbUtils.DbData(""+manager.Id(),"android/shouye/chiayixia/HealthSearchActivity",TimeUtils.getTime(),"initPopup","", DeviceUtil.getDeviceId(HealthSearchActivity.this),"houyizheng"));
					}
					if(position==10){
						mDBUtil.Insert( DbUtils.DbData(""+manager.Id(),"android/shouye/chiayixia/HealthSearchActivity",TimeUtils.getTime(),"initPopup","", DeviceUtil.getDeviceId(HealthSearchActivity.this),"xinxueguan"));
					}
					if(position==11){
						mDBUtil.Insert( DbUtils.DbData(""+manager.Id(),"android/shouye/chiayixia/HealthSearchActivity",TimeUtils.getTime(),"initPopup","", DeviceUtil.getDeviceId(HealthSearchActivity.this),"susong"));
					}
					if(position==12){
						mDBUtil.Insert( DbUtils.DbData(""+manager.Id(),"android/shouye/chiayixia/HealthSearchActivity",TimeUtils.getTime(),"initPopup","", DeviceUtil.getDeviceId(HealthSearchActivity.this),"chidai"));
					}
				}
				else if(firstPosition==1){
					// Group 1 uses positions 0 to 12, the same range as group 0, but with its own
					// labels.
					if(position==0){
						mDBUtil.Insert( DbUtils.DbData(""+manager.Id(),"android/shouye/chiayixia/HealthSearchActivity",TimeUtils.getTime(),"initPopup","", DeviceUtil.getDeviceId(HealthSearchActivity.this),"toutong"));
					}
					if(position==1){
						mDBUtil.Insert( DbUtils.DbData(""+manager.Id(),"android/shouye/chiayixia/HealthSearchActivity",TimeUtils.getTime(),"initPopup","", DeviceUtil.getDeviceId(HealthSearchActivity.this),"yanchang"));
					}
					if(position==2){
						mDBUtil.Insert( DbUtils.DbData(""+manager.Id(),"android/shouye/chiayixia/HealthSearchActivity",TimeUtils.getTime(),"initPopup","", DeviceUtil.getDeviceId(HealthSearchActivity.this),"fahei"));
					}
					if(position==3){
						mDBUtil.Insert( DbUtils.DbData(""+manager.Id(),"android/shouye/chiayixia/HealthSearchActivity",TimeUtils.getTime(),"initPopup","", DeviceUtil.getDeviceId(HealthSearchActivity.this),"sedan"));
					}
					if(position==4){
						mDBUtil.Insert( DbUtils.DbData(""+manager.Id(),"android/shouye/chiayixia/HealthSearchActivity",TimeUtils.getTime(),"initPopup","", DeviceUtil.getDeviceId(HealthSearchActivity.this),"guoduo"));
					}
					if(position==5){
						mDBUtil.Insert( DbUtils.DbData(""+manager.Id(),"android/shouye/chiayixia/HealthSearchActivity",TimeUtils.getTime(),"initPopup","", DeviceUtil.getDeviceId(HealthSearchActivity.this),"guoshao"));
					}
					if(position==6){
						mDBUtil.Insert( DbUtils.DbData(""+manager.Id(),"android/shouye/chiayixia/HealthSearchActivity",TimeUtils.getTime(),"initPopup","", DeviceUtil.getDeviceId(HealthSearchActivity.this),"tiqian"));
					}
					if(position==7){
						mDBUtil.Insert( DbUtils.DbData(""+manager.Id(),"android/shouye/chiayixia/HealthSearchActivity",TimeUtils.getTime(),"initPopup","", DeviceUtil.getDeviceId(HealthSearchActivity.this),"tuichi"));
					}
					if(position==8){
						mDBUtil.Insert( DbUtils.DbData(""+manager.Id(),"android/shouye/chiayixia/HealthSearchActivity",TimeUtils.getTime(),"initPopup","", DeviceUtil.getDeviceId(HealthSearchActivity.this),"yiwei"));
					}
					if(position==9){
						mDBUtil.Insert( DbUtils.DbData(""+manager.Id(),"android/shouye/chiayixia/HealthSearchActivity",TimeUtils.getTime(),"initPopup","", DeviceUtil.getDeviceId(HealthSearchActivity.this),"tongjing"));
					}
					if(position==10){
						mDBUtil.Insert( DbUtils.DbData(""+manager.Id(),"android/shouye/chiayixia/HealthSearchActivity",TimeUtils.getTime(),"initPopup","", DeviceUtil.getDeviceId(HealthSearchActivity.this),"xuekuai"));
					}
					if(position==11){
						mDBUtil.Insert( DbUtils.DbData(""+manager.Id(),"android/shouye/chiayixia/HealthSearchActivity",TimeUtils.getTime(),"initPopup","", DeviceUtil.getDeviceId(HealthSearchActivity.this),"bijing"));
					}
					if(position==12){
						mDBUtil.Insert( DbUtils.DbData(""+manager.Id(),"android/shouye/chiayixia/HealthSearchActivity",TimeUtils.getTime(),"initPopup","", DeviceUtil.getDeviceId(HealthSearchActivity.this),"yichang"));
					}
				}
				else if(firstPosition==2){
					// Group 2 has the longest table, positions 0 to 22.
					if(position==0){
						mDBUtil.Insert( DbUtils.DbData(""+manager.Id(),"android/shouye/chiayixia/HealthSearchActivity",TimeUtils.getTime(),"initPopup","", DeviceUtil.getDeviceId(HealthSearchActivity.this),"benglou"));
					}
					if(position==1){
						mDBUtil.Insert( DbUtils.DbData(""+manager.Id(),"android/shouye/chiayixia/HealthSearchActivity",TimeUtils.getTime(),"initPopup","", DeviceUtil.getDeviceId(HealthSearchActivity.this),"chaohong"));
					}
					if(position==2){
						mDBUtil.Insert( DbUtils.DbData(""+manager.Id(),"android/shouye/chiayixia/HealthSearchActivity",TimeUtils.getTime(),"initPopup","", DeviceUtil.getDeviceId(HealthSearchActivity.this),"feipang"));
					}
					if(position==3){
						mDBUtil.Insert( DbUtils.DbData(""+manager.Id(),"android/shouye/chiayixia/HealthSearchActivity",TimeUtils.getTime(),"initPopup","", DeviceUtil.getDeviceId(HealthSearchActivity.this),"ganzaozheng"));
					}
					if(position==4){
						mDBUtil.Insert( DbUtils.DbData(""+manager.Id(),"android/shouye/chiayixia/HealthSearchActivity",TimeUtils.getTime(),"initPopup","", DeviceUtil.getDeviceId(HealthSearchActivity.this),"gaoxueya"));
					}
					if(position==5){
						mDBUtil.Insert( DbUtils.DbData(""+manager.Id(),"android/shouye/chiayixia/HealthSearchActivity",TimeUtils.getTime(),"initPopup","", DeviceUtil.getDeviceId(HealthSearchActivity.this),"gongxue"));
					}	
					if(position==6){
						mDBUtil.Insert( DbUtils.DbData(""+manager.Id(),"android/shouye/chiayixia/HealthSearchActivity",TimeUtils.getTime(),"initPopup","", DeviceUtil.getDeviceId(HealthSearchActivity.this),"susong"));
					}
					if(position==7){
						mDBUtil.Insert( DbUtils.DbData(""+manager.Id(),"android/shouye/chiayixia/HealthSearchActivity",TimeUtils.getTime(),"initPopup","", DeviceUtil.getDeviceId(HealthSearchActivity.this),"guanjie"));
					}	
					if(position==8){
						mDBUtil.Insert( DbUtils.DbData(""+manager.Id(),"android/shouye/chiayixia/HealthSearchActivity",TimeUtils.getTime(),"initPopup","", DeviceUtil.getDeviceId(HealthSearchActivity.this),"niaodao"));
					}
					if(position==9){
						mDBUtil.Insert( DbUtils.DbData(""+manager.Id(),"android/shouye/chiayixia/HealthSearchActivity",TimeUtils.getTime(),"initPopup","", DeviceUtil.getDeviceId(HealthSearchActivity.this),"pifu"));
					}	
					if(position==10){
						mDBUtil.Insert( DbUtils.DbData(""+manager.Id(),"android/shouye/chiayixia/HealthSearchActivity",TimeUtils.getTime(),"initPopup","", DeviceUtil.getDeviceId(HealthSearchActivity.this),"rufang"));
					}
					if(position==11){
						mDBUtil.Insert( DbUtils.DbData(""+manager.Id(),"android/shouye/chiayixia/HealthSearchActivity",TimeUtils.getTime(),"initPopup","", DeviceUtil.getDeviceId(HealthSearchActivity.this),"shuizhong"));
					}	
					if(position==12){
						mDBUtil.Insert( DbUtils.DbData(""+manager.Id(),"android/shouye/chiayixia/HealthSearchActivity",TimeUtils.getTime(),"initPopup","", DeviceUtil.getDeviceId(HealthSearchActivity.this),"shuimian"));
					}
					if(position==13){
						mDBUtil.Insert( DbUtils.DbData(""+manager.Id(),"android/shouye/chiayixia/HealthSearchActivity",TimeUtils.getTime(),"initPopup","", DeviceUtil.getDeviceId(HealthSearchActivity.this),"xiaohua"));
					}	
					if(position==14){
						mDBUtil.Insert( DbUtils.DbData(""+manager.Id(),"android/shouye/chiayixia/HealthSearchActivity",TimeUtils.getTime(),"initPopup","", DeviceUtil.getDeviceId(HealthSearchActivity.this),"xiji"));
					}
					if(position==15){
						mDBUtil.Insert( DbUtils.DbData(""+manager.Id(),"android/shouye/chiayixia/HealthSearchActivity",TimeUtils.getTime(),"initPopup","", DeviceUtil.getDeviceId(HealthSearchActivity.this),"xingjiaot"));
					}	
					if(position==16){
						mDBUtil.Insert( DbUtils.DbData(""+manager.Id(),"android/shouye/chiayixia/HealthSearchActivity",TimeUtils.getTime(),"initPopup","", DeviceUtil.getDeviceId(HealthSearchActivity.this),"xuanyun"));
					}
					if(position==17){
						mDBUtil.Insert( DbUtils.DbData(""+manager.Id(),"android/shouye/chiayixia/HealthSearchActivity",TimeUtils.getTime(),"initPopup","", DeviceUtil.getDeviceId(HealthSearchActivity.this),"yindaoyan"));
					}	
					if(position==18){
						mDBUtil.Insert( DbUtils.DbData(""+manager.Id(),"android/shouye/chiayixia/HealthSearchActivity",TimeUtils.getTime(),"initPopup","", DeviceUtil.getDeviceId(HealthSearchActivity.this),"wenluan"));
					}
					if(position==19){
						mDBUtil.Insert( DbUtils.DbData(""+manager.Id(),"android/shouye/chiayixia/HealthSearchActivity",TimeUtils.getTime(),"initPopup","", DeviceUtil.getDeviceId(HealthSearchActivity.this),"tuochui"));
					}	
					if(position==20){
						mDBUtil.Insert( DbUtils.DbData(""+manager.Id(),"android/shouye/chiayixia/HealthSearchActivity",TimeUtils.getTime(),"initPopup","", DeviceUtil.getDeviceId(HealthSearchActivity.this),"juejing"));
					}
					if(position==21){
						mDBUtil.Insert( DbUtils.DbData(""+manager.Id(),"android/shouye/chiayixia/HealthSearchActivity",TimeUtils.getTime(),"initPopup","", DeviceUtil.getDeviceId(HealthSearchActivity.this),"yizougan"));
					}	
					if(position==22){
						mDBUtil.Insert( DbUtils.DbData(""+manager.Id(),"android/shouye/chiayixia/HealthSearchActivity",TimeUtils.getTime(),"initPopup","", DeviceUtil.getDeviceId(HealthSearchActivity.this),"zaosui"));
					}
				}
				else if(firstPosition==3){
					// Group 3 logs only positions 0 to 3.
					if(position==0){
						mDBUtil.Insert( DbUtils.DbData(""+manager.Id(),"android/shouye/chiayixia/HealthSearchActivity",TimeUtils.getTime(),"initPopup","", DeviceUtil.getDeviceId(HealthSearchActivity.this),"bidu"));
					}
					if(position==1){
						mDBUtil.Insert( DbUtils.DbData(""+manager.Id(),"android/shouye/chiayixia/HealthSearchActivity",TimeUtils.getTime(),"initPopup","", DeviceUtil.getDeviceId(HealthSearchActivity.this),"jiaolv"));
					}
					if(position==2){
						mDBUtil.Insert( DbUtils.DbData(""+manager.Id(),"android/shouye/chiayixia/HealthSearchActivity",TimeUtils.getTime(),"initPopup","", DeviceUtil.getDeviceId(HealthSearchActivity.this),"youyu"));
					}
					if(position==3){
						mDBUtil.Insert( DbUtils.DbData(""+manager.Id(),"android/shouye/chiayixia/HealthSearchActivity",TimeUtils.getTime(),"initPopup","", DeviceUtil.getDeviceId(HealthSearchActivity.this),"yiyu"));
					}
				}
				else if(firstPosition==4){
					// Group 4 logs only positions 0 to 2.
					if(position==0){
						mDBUtil.Insert( DbUtils.DbData(""+manager.Id(),"android/shouye/chiayixia/HealthSearchActivity",TimeUtils.getTime(),"initPopup","", DeviceUtil.getDeviceId(HealthSearchActivity.this),"tiqian"));
					}
					if(position==1){
						mDBUtil.Insert( DbUtils.DbData(""+manager.Id(),"android/shouye/chiayixia/HealthSearchActivity",TimeUtils.getTime(),"initPopup","", DeviceUtil.getDeviceId(HealthSearchActivity.this),"bijing"));
					}
					if(position==2){
						mDBUtil.Insert( DbUtils.DbData(""+manager.Id(),"android/shouye/chiayixia/HealthSearchActivity",TimeUtils.getTime(),"initPopup","", DeviceUtil.getDeviceId(HealthSearchActivity.this),"luanchaozaoshuai"));
					}
				}
				// This is a separate if, not part of the chain above, so navigation happens for
				// every tap whether or not a row was logged.
				if(firstPosition==5){
					// For group index 5, the entry's url and title go to HealthKeyActivity.
					Intent intent =new Intent(HealthSearchActivity.this,HealthKeyActivity.class);
					// get(position) is within range because the right list shows exactly this
					// group's entries.
					intent.putExtra("url", firstList.get(firstPosition)
							.getSecondList().get(position).getUrl());
					intent.putExtra("title", firstList.get(firstPosition)
								.getSecondList().get(position).getTitle());
					startActivity(intent);
				}else{
				// Every other group opens HealthSearchListActivity with the entry's url and an
				// empty "saw" extra; no title is passed on this path.
				Intent intent =new Intent(HealthSearchActivity.this,HealthSearchListActivity.class);
				intent.putExtra("url", firstList.get(firstPosition)
						.getSecondList().get(position).getUrl());
				intent.putExtra("saw","");
				startActivity(intent);
				}
				//上传数据
				UploadUtil.postUpload(HealthSearchActivity.this,manager, mDBUtil);
			}
		});
	}

	/**
	 * 更新二级列表
	 * 
	 * @param list
	 * @param secondAdapter
	 */
	private void updateSecondListView(List<SecondClassItem> list,
			SecondClassAdapter secondAdapter) {
		// Clearing and refilling keeps the list object the adapter was built with; assigning a new
		// list would leave the adapter showing stale data.
		secondList.clear();
		secondList.addAll(list);
		// Needed because the adapter is not told about changes to its backing list until notified.
		secondAdapter.notifyDataSetChanged();
	}

	/**
	 * @param firstId
	 *            first-level category id
	 * @param secondId
	 *            second-level category id
	 * @param selectedName
	 */
	private void handleResult(int firstId, int secondId, String selectedName) {
		// Builds a debug-style message from the ids and name. The only caller passes -1 as
		// secondId for groups without entries.
		String text = "first id:" + firstId + ",second id:" + secondId
				+ ",selectedName" + selectedName;
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Handles only the back button id; any other view id falls through to the default case and is
	 * ignored.
	 */
	class OnClickListenerImpl implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ib_health_search_back:
				// 点击返回按钮事件
				Intent intent = new Intent(HealthSearchActivity.this, MainActivity.class);
				intent.putExtra("test", 1);
				startActivity(intent);
				finish();

				break;
			default:
				break;
			}
		}}

}
