package com.quarivex.morelove.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.Toast;
import com.quarivex.morelove.activity.LoginActivity;
import com.quarivex.morelove.calendar.MonthDateView;
import com.quarivex.morelove.utils.LoadingManager;
import com.quarivex.morelove.utils.MyHttpClient;
import com.quarivex.morelove.utils.TimeUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Drives start/stop saves for the date picked on the calendar. Every request shows the loading
 * view first and hides it in each callback. A 400 carrying a "possible_update_for_..." error
 * becomes a yes/no dialog before anything is overwritten.
 */
public class RecordFragment extends Fragment{
	private MonthDateView monthDateView;
	private LoadingManager loadingManager;
    private Boolean isStart = false;
    private Boolean isStop = false;
    /**
     * Id of the record the server reported as already holding a start or stop. It is set only from
     * a 400 conflict response and read later by cancelStart().
     */
    private int id_jingqi = 0;
    /**
     * ForDate of that conflicting record. cancelStart() sends it back unchanged, so it must stay
     * as parsed until that PUT is built.
     */
    private String fordate = "";
    /**
     * Id of the record targeted by every PUT that is not a cancel; it becomes the last path
     * segment.
     */
    private int id_shengliqi = 0;
    private String token ="";
    private int id = 0;
    private String record_date = "";

	/**
	 * 保存生理期开始记录
	 * @throws JSONException 
	 */
	private void postStart() throws JSONException{
		 loadingManager.showLoading();
		 AsyncHttpClient client = MyHttpClient.getHttpClient();
		 RequestParams params = new RequestParams();
		 params.put("RecordedDatetime",TimeUtils.getTime());
		 params.put("ForDate",record_date);
		 params.put("Owner",id);
		 // Not forced, so the server may refuse with possible_update_for_start instead of moving
		 // an existing start.
		 params.put("start",isStart);
		 String url = "https://api.cycle-app.example/v1.2/shengliqi/";
		 // The value keeps the leading space, as " Token " + token.
		 client.addHeader("Authorization", " Token " + token);
		 client.post(url, params, new AsyncHttpResponseHandler(){

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable throwable) {
				loadingManager.hideAll();
				// Status 0 means no HTTP response came back at all, so it is reported as a network
				// error.
				if(statusCode == 0){
					Toast.makeText(getActivity(), "网络错误", Toast.LENGTH_SHORT).show();
				}else if (statusCode == 403) {
					Toast.makeText(getActivity(), "证书无效,请重新登录", Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(getActivity(), LoginActivity.class);
					startActivity(intent);
					getActivity().finish();
				}else if(statusCode == 400){
					 String responseText = new String(responseBody);
					 try {
						 JSONObject result = new JSONObject(responseText);
						 // Only the first entry of non_field_errors is inspected. Any other 400
						 // body gives no message to the user.
						 JSONArray errors = result.getJSONArray("non_field_errors");
						 JSONObject error = errors.getJSONObject(0);
				         // optString yields "" for a missing key, so an error without that field
				         // just skips the dialog instead of throwing.
				         if (error.optString("error").equals("possible_update_for_start")) {
				        	 JSONObject record = error.getJSONObject("record");
				        	 // These two fields are overwritten by each conflict. The values from
				        	 // the most recent 400 are the ones cancelStart() will use.
				        	 id_jingqi = record.getInt("id");
				        	 fordate = record.getString("ForDate");
				        	 new AlertDialog.Builder(getActivity())
														.setTitle("温馨提示")
														.setMessage("您已经在"+fordate+"记录了经期开始，确定要把开始日期更改为"+record_date+"吗？")
														.setPositiveButton("是",new DialogInterface.OnClickListener() {
																@Override
																public void onClick(DialogInterface dialog,int which) {
																	try {
																		// A POST conflict is resolved by a forced POST. The
																		// PUT paths resolve it with updateStart1() instead.
																		updateStart();
																	} catch (JSONException e) {
																		e.printStackTrace();
																	}
																}
															})
														.setNegativeButton("否",new DialogInterface.OnClickListener() {
																	@Override
																	public void onClick(DialogInterface dialog,int which) {
																		dialog.dismiss();
																		// Declining only redraws the calendar, so whatever
																		// the view shows for this date is redrawn and no
																		// request is sent.
																		monthDateView.postInvalidate();
																	}
																}).show();
				         }
					} catch (Exception e) {
						e.printStackTrace();
					}
			}
		}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				loadingManager.hideAll();
				Toast.makeText(getActivity(), "保存成功!", Toast.LENGTH_SHORT).show();
				try {
					getJingqi();
					// Both reloads run after the loading view is hidden. Each reload manages its
					// own loading state.
					getStart1();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * 更新生理期开始日期
	 * @throws JSONException 
	 */
	private void putStart() throws JSONException{
		 loadingManager.showLoading();
		 AsyncHttpClient client = MyHttpClient.getHttpClient();
		 RequestParams params = new RequestParams();
		 params.put("RecordedDatetime",TimeUtils.getTime());
		 params.put("ForDate",record_date);
		 params.put("Owner",id);
		 params.put("start",isStart);
		 String url = "https://api.cycle-app.example/v1.2/shengliqi/";
		 // With id_shengliqi 42 this gives the base path followed by "42/".
		 url = url + id_shengliqi + "/";
		 client.addHeader("Authorization", " Token " + token);
		 client.put(url, params, new AsyncHttpResponseHandler(){
	 
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable throwable) {
				loadingManager.hideAll();
				if(statusCode == 400){
					String responseText = new String(responseBody);
					 try {
						 JSONObject result = new JSONObject(responseText);
						 JSONArray errors = result.getJSONArray("non_field_errors");
						 JSONObject error = errors.getJSONObject(0);
				         if (error.optString("error").equals("possible_update_for_start")) {
				        	 JSONObject record = error.getJSONObject("record");
				        	 id_jingqi = record.getInt("id");
				        	 fordate = record.getString("ForDate");
				        	 new AlertDialog.Builder(getActivity())
														.setTitle("温馨提示")
														.setMessage("您已经在"+fordate+"记录了经期开始，确定要把开始日期更改为"+record_date+"吗？")
														.setPositiveButton("是",new DialogInterface.OnClickListener() {
																@Override
																public void onClick(DialogInterface dialog,int which) {
																	try {
																		updateStart1();
																	} catch (JSONException e) {
																		e.printStackTrace();
																	}
																}
															})
														.setNegativeButton("否",new DialogInterface.OnClickListener() {
																	@Override
																	public void onClick(DialogInterface dialog,int which) {
																		dialog.dismiss();
																		monthDateView.postInvalidate();
																		// Unlike the POST path, declining a PUT conflict
																		// also re-runs onResume().
																		onResume();
																	}
																}).show();
				         }
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else if(statusCode == 0){
					Toast.makeText(getActivity(), "网络错误", Toast.LENGTH_SHORT).show();
				}else if (statusCode == 403) {
					Toast.makeText(getActivity(), "证书无效,请重新登录", Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(getActivity(), LoginActivity.class);
					startActivity(intent);
					getActivity().finish();
				} 
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				loadingManager.hideAll();
				Toast.makeText(getActivity(), "修改成功!", Toast.LENGTH_SHORT).show();
				try {
					getJingqi();
					getStart1();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		 });
	}
	
	/**
	 * 以强制方式新建当前日期的经期开始记录
	 * @throws JSONException 
	 */
	private void updateStart() throws JSONException{
		 loadingManager.showLoading();
		 AsyncHttpClient client = MyHttpClient.getHttpClient();
		 RequestParams params = new RequestParams();
		 params.put("RecordedDatetime",TimeUtils.getTime());
		 params.put("ForDate",record_date);
		 params.put("Owner",id);
		 // force plus start=true makes the server store the new start despite the existing one.
		 // The old start is still flagged until cancelStart() runs.
		 params.put("force",true);
		 params.put("start",true);
		 String url = "https://api.cycle-app.example/v1.2/shengliqi/";
		 client.addHeader("Authorization", " Token " + token);
		 client.post(url, params, new AsyncHttpResponseHandler(){
	 
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable throwable) {
				loadingManager.hideAll();
				if(statusCode == 0){
					Toast.makeText(getActivity(), "网络错误", Toast.LENGTH_SHORT).show();
				}else if (statusCode == 403) {
					Toast.makeText(getActivity(), "证书无效,请重新登录", Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(getActivity(), LoginActivity.class);
					startActivity(intent);
					getActivity().finish();
				}else{
					Toast.makeText(getActivity(), "修改失败!",Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				loadingManager.hideAll();
				try {
					// This is the second step of the move. It runs only after the forced save
					// succeeds, so a failure here leaves the old start in place.
					cancelStart();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		 });
	}
	
	/**
	 * 以强制方式把已有记录更新为当前日期的经期开始
	 * @throws JSONException 
	 */
    private void updateStart1() throws JSONException{
    	 loadingManager.showLoading();
		 AsyncHttpClient client = MyHttpClient.getHttpClient();
		 RequestParams params = new RequestParams();
		 params.put("RecordedDatetime",TimeUtils.getTime());
		 params.put("ForDate",record_date);
		 params.put("Owner",id);
		 params.put("force",true);
		 params.put("start",true);
		 String url = "https://api.cycle-app.example/v1.2/shengliqi/";
		 url = url + id_shengliqi + "/";
		 client.addHeader("Authorization", " Token " + token);
		 client.put(url, params, new AsyncHttpResponseHandler(){

			 @Override
				public void onFailure(int statusCode, Header[] headers,
						byte[] responseBody, Throwable throwable) {
					loadingManager.hideAll();
					if(statusCode == 0){
						Toast.makeText(getActivity(), "网络错误", Toast.LENGTH_SHORT).show();
					}else if (statusCode == 403) {
						Toast.makeText(getActivity(), "证书无效,请重新登录", Toast.LENGTH_SHORT).show();
						Intent intent = new Intent(getActivity(), LoginActivity.class);
						startActivity(intent);
						getActivity().finish();
					}else{
						Toast.makeText(getActivity(), "修改失败!",Toast.LENGTH_SHORT).show();
					}
				}
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						byte[] responseBody) {
					loadingManager.hideAll();
					try {
						cancelStart();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
		 });
    }
	
	/**
	 * 取消旧的经期开始记录
	 * @throws JSONException 
	 */
	private void cancelStart() throws JSONException{
		 loadingManager.showLoading();
		 AsyncHttpClient client = MyHttpClient.getHttpClient();
		 RequestParams params = new RequestParams();
		 params.put("RecordedDatetime",TimeUtils.getTime());
		 // Sends the old record's own date, not record_date, so only its start flag changes.
		 params.put("ForDate",fordate);
		 params.put("Owner",id);
		 params.put("force",true);
		 // force with start=false clears the start flag on the record found in the conflict.
		 // Reversing the order would briefly leave no start at all.
		 params.put("start",false);
		 String url = "https://api.cycle-app.example/v1.2/shengliqi/";
		 // Uses id_jingqi from the conflict, not id_shengliqi, because the record being cleared is
		 // the old one.
		 url = url + id_jingqi + "/";
		 client.addHeader("Authorization", " Token " + token);
		 client.put(url, params, new AsyncHttpResponseHandler(){
	 
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable throwable) {
				loadingManager.hideAll();
					if(statusCode == 0){
						Toast.makeText(getActivity(), "网络错误", Toast.LENGTH_SHORT).show();
					}else if (statusCode == 403) {
						Toast.makeText(getActivity(), "证书无效,请重新登录", Toast.LENGTH_SHORT).show();
						Intent intent = new Intent(getActivity(), LoginActivity.class);
						startActivity(intent);
						getActivity().finish();
					}else{
						Toast.makeText(getActivity(), "修改失败!",Toast.LENGTH_SHORT).show();
					}
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				// The only success path that shows its toast before hiding the loading view. The
				// user-visible result matches the others.
				Toast.makeText(getActivity(), "修改成功!",Toast.LENGTH_SHORT).show();
				loadingManager.hideAll();
				try {
					getJingqi();
					getStart1();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		 });
	}
	//查询当天的经期记录，再保存或更新经期结束
		public void getStop2() throws JSONException{
			 loadingManager.showLoading();
			 AsyncHttpClient client = MyHttpClient.getHttpClient();
			 String url = "https://api.cycle-app.example/v1.2/jilu/daily/jingqi/";
			 // The owner id and date become two path segments. For example, id 7 gives .../7/
			 // followed by record_date and "/".
			 url = url+id+"/"+record_date+"/";
			 client.addHeader("Authorization", " Token " + token);
			 client.get(url, new AsyncHttpResponseHandler(){
		 
				@Override
				public void onFailure(int statusCode, Header[] headers,
						byte[] responseBody, Throwable throwable) {
					loadingManager.hideAll();
					// 404 means there is no record for this date yet, so a new record is POSTed
					// with stop set. Any other failure, including 403, only shows a toast here.
					if(statusCode == 404){
						try {
							isStop =true;
							postStop();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}else{
						Toast.makeText(getActivity(),"网络连接失败!", Toast.LENGTH_SHORT).show();
					}
				}
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						byte[] responseBody) {
					loadingManager.hideAll();
					//当天已有经期记录
					try {
						// An existing record has its stop flag toggled. The new value is the
						// inverse of this fragment's last isStop, not of anything read from the
						// response.
						isStop =!isStop;
						putStop();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			 });
		}
	/**
	 * 保存生理期结束记录
	 * @throws JSONException 
	 */
	private void postStop() throws JSONException{
		 loadingManager.showLoading();
		 AsyncHttpClient client = MyHttpClient.getHttpClient();
		 RequestParams params = new RequestParams();
		 params.put("RecordedDatetime",TimeUtils.getTime());
		 params.put("ForDate",record_date);
		 params.put("Owner",id);
		 params.put("stop",isStop);
		 String url = "https://api.cycle-app.example/v1.2/shengliqi/";
		 client.addHeader("Authorization", " Token " + token);
		 client.post(url, params, new AsyncHttpResponseHandler(){

			 @Override
				public void onFailure(int statusCode, Header[] headers,
						byte[] responseBody, Throwable throwable) {
					loadingManager.hideAll();
					if(statusCode == 400){
						 String responseText = new String(responseBody);
						 try {
							 JSONObject result = new JSONObject(responseText);
							 JSONArray errors = result.getJSONArray("non_field_errors");
							 JSONObject error = errors.getJSONObject(0);
					         // Stop conflicts use their own error key. A start-conflict key
					         // arriving here is ignored.
					         if (error.optString("error").equals("possible_update_for_stop")) {
					        	 JSONObject record = error.getJSONObject("record");
					        	 id_jingqi = record.getInt("id");
					        	 fordate = record.getString("ForDate");
					        	 new AlertDialog.Builder(getActivity())
															.setTitle("温馨提示")
															.setMessage("您已经在"+fordate+"记录了经期结束，确定要把结束日期更改为"+record_date+"吗？")
															.setPositiveButton("是",new DialogInterface.OnClickListener() {
																	@Override
																	public void onClick(DialogInterface dialog,int which) {
																		try {
																			// After a confirmed stop move, no cancel step
																			// follows.
																			updateStop();
																		} catch (JSONException e) {
																			e.printStackTrace();
																		}
																	}
																})
															.setNegativeButton("否",null).show();
					         }
						} catch (Exception e) {
							e.printStackTrace();
						}
					}else if(statusCode == 0){
						Toast.makeText(getActivity(), "网络错误", Toast.LENGTH_SHORT).show();
					}else if (statusCode == 403) {
						Toast.makeText(getActivity(), "证书无效,请重新登录", Toast.LENGTH_SHORT).show();
						Intent intent = new Intent(getActivity(), LoginActivity.class);
						startActivity(intent);
						getActivity().finish();
					}
				}
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						byte[] responseBody) {
					loadingManager.hideAll();
						Toast.makeText(getActivity(), "保存成功!",Toast.LENGTH_SHORT).show();
					try {
						getJingqi();
						getStart1();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
		 });
	}
	
	/**
	 * 更新生理期结束记录
	 * @throws JSONException 
	 */
	private void putStop() throws JSONException{
		 loadingManager.showLoading();
		 AsyncHttpClient client = MyHttpClient.getHttpClient();
		 RequestParams params = new RequestParams();
		 params.put("RecordedDatetime",TimeUtils.getTime());
		 params.put("ForDate",record_date);
		 params.put("Owner",id);
		 params.put("stop",isStop);
		 String url = "https://api.cycle-app.example/v1.2/shengliqi/";
		 url = url + id_shengliqi + "/";
		 client.addHeader("Authorization", " Token " + token);
		 client.put(url, params, new AsyncHttpResponseHandler(){
	 
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable throwable) {
				loadingManager.hideAll();
				if(statusCode == 400){
					String responseText = new String(responseBody);
					 try {
						 JSONObject result = new JSONObject(responseText);
						 JSONArray errors = result.getJSONArray("non_field_errors");
						 JSONObject error = errors.getJSONObject(0);
				         if (error.optString("error").equals("possible_update_for_stop")) {
				        	 JSONObject record = error.getJSONObject("record");
				        	 id_jingqi = record.getInt("id");
				        	 fordate = record.getString("ForDate");
				        	 new AlertDialog.Builder(getActivity())
														.setTitle("温馨提示")
														.setMessage("您已经在"+fordate+"记录了经期结束，确定要把结束日期更改为"+record_date+"吗？")
														.setPositiveButton("是",new DialogInterface.OnClickListener() {
																@Override
																public void onClick(DialogInterface dialog,int which) {
																	try {
																		// PUT conflicts on stop resolve through
																		// updateStop1(), mirroring the start path's
																		// updateStart1().
																		updateStop1();
																	} catch (JSONException e) {
																		e.printStackTrace();
																	}
																}
															})
														.setNegativeButton("否",new DialogInterface.OnClickListener() {
																	@Override
																	public void onClick(DialogInterface dialog,int which) {
																		dialog.dismiss();
																		monthDateView.postInvalidate();
																		// onResume() is called directly after the redraw, as
																		// in putStart().
																		onResume();
																	}
																}).show();
				         }
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else if(statusCode == 0){
					Toast.makeText(getActivity(), "网络错误", Toast.LENGTH_SHORT).show();
				}else if (statusCode == 403) {
					Toast.makeText(getActivity(), "证书无效,请重新登录", Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(getActivity(), LoginActivity.class);
					startActivity(intent);
					getActivity().finish();
				}
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				loadingManager.hideAll();
					Toast.makeText(getActivity(), "修改成功!",Toast.LENGTH_SHORT).show();
				try {
					getJingqi();
					getStart1();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		 });
	}
	
}
