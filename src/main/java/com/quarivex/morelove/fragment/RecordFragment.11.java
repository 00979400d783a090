package com.quarivex.morelove.fragment;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.quarivex.morelove.activity.LoginActivity;
import com.quarivex.morelove.utils.LoadingManager;
import com.quarivex.morelove.utils.MyHttpClient;
import com.quarivex.morelove.utils.SharedPreferenceManager;
import com.quarivex.morelove.utils.TimeUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows one owner's daily records for the date in record_date. Each get method fetches one record,
 * rebuilds its display string and fills the matching TextView. The post and put methods save
 * height and weight from the popup.
 */
public class RecordFragment extends Fragment {
	private LoadingManager loadingManager;
	private SharedPreferenceManager manager;
	public PopupWindow popwidow_shengao;
	private RelativeLayout rl_record_zhezhao;
	private TextView tv_record_baidai_xianshi;
	private TextView tv_record_guge_xianshi;
	private TextView tv_record_miniao_xianshi;
	private TextView tv_record_shengao_xianshi;
	private TextView tv_record_xinji_xianshi;
	/**
	 * Defaults sent if the popup does not change them. The BMI and storage steps expect this same
	 * format: integer centimetres and a weight string starting with two digits.
	 */
	private String shengao = "170";
	private String tizhong = "60.0";
	private Boolean isShengaoNull = false;
	private Boolean isGuanjianxinhaoNull = false;
	private Boolean isNull_shengliqi = false;
	private String record_baidai_xianshi = "";
	private String record_xinji_xianshi = "";
	private String record_guge_xianshi = "";
	private String record_miniao_xianshi = "";
	private String record_shengao_xianshi = "";
	/**
	 * Each of these stays 0 until the matching load succeeds and reads "id".
	 */
	private int id_shengao = 0;//身高体重记录里面的记录Id；
	private int id_baidai = 0;//白带记录里面的记录Id；
	private int id_guge = 0;//骨骼记录里面的记录Id;
	private int id_miniao = 0;//泌尿记录里面的记录Id;
	private String token = "";// 网络请求认证用的Token字符串
	private int id = 0;// 网络请求用的Id
	private String record_date = "";// 网络请求用的日期
	
	
	public void getShengao() throws JSONException {
		// 新建一个Async 请求客户端
		AsyncHttpClient client = MyHttpClient.getHttpClient();
		RequestParams params = new RequestParams();

		String url = "https://api.health-records.example/v1.2/jilu/daily/guanjianxinhao/";
		url = url + id + "/" + record_date + "/";// 根据id来拼接完整的URL

		client.addHeader("Authorization", " Token " + token);
		client.addHeader("Content-Type", "application/json");

		client.get(url, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				record_shengao_xianshi="";
				tv_record_shengao_xianshi.setText("");
				// Both flags are set when no height record could be loaded for this day.
				isGuanjianxinhaoNull=true;
				isShengaoNull=true;
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				// Set before parsing, so a reply that fails to parse still leaves this flag false.
				isGuanjianxinhaoNull=false;
				String json_string = new String(arg2);

				try {

					JSONObject obj = new JSONObject(json_string);
					String shengao_xianshi = obj.getString("shengao");
					String tizhong_xianshi = obj.getString("tizhong");
					// Kept so putShengao can address this record by id.
					id_shengao = obj.getInt("id");
					
					if ("null" == shengao_xianshi) {
						isShengaoNull=true;
						tv_record_shengao_xianshi.setText("");
					} else {
						isShengaoNull=false;
						record_shengao_xianshi = shengao_xianshi + "cm "
								+ tizhong_xianshi + "kg ";
						if("".equals(record_shengao_xianshi)){
							tv_record_shengao_xianshi.setText("");
						}
						tv_record_shengao_xianshi.setText(record_shengao_xianshi);
					}
				
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

	}
	
	// 保存身高体重记录到服务器
	private void postShengao() throws JSONException {
		loadingManager.showLoading();
		// 新建一个Async 请求客户端
		AsyncHttpClient client = MyHttpClient.getHttpClient();
		RequestParams params = new RequestParams();
		// 在RequestParams 中传入需要 "POST" 的参数到后台
		params.put("Owner", id);
		// RecordedDatetime is when the entry is saved; ForDate is the day it belongs to.
		params.put("RecordedDatetime", TimeUtils.getTime());
		params.put("ForDate", record_date);
		params.put("shengao", shengao);
		params.put("tizhong", tizhong);

		String url = "https://api.health-records.example/v1.2/guanjianxinhao/";

		client.addHeader("Authorization", " Token " + token);

		client.post(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				// Loading, the mask and the popup are closed on every failure, before the status
				// is checked.
				loadingManager.hideAll();
				rl_record_zhezhao.setVisibility(View.GONE);
				popwidow_shengao.dismiss();
				// Status 0 means no HTTP response arrived, so it is reported as a network error.
				// Other failure codes besides 403 only close the popup.
				if (arg0 == 0) {
					Toast.makeText(getActivity(), "网络错误", Toast.LENGTH_SHORT)
							.show();
				} else if (arg0 == 403) {
					Toast.makeText(getActivity(), "证书无效,请重新登录",
							Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(getActivity(),
							LoginActivity.class);
					startActivity(intent);
					// Finishing the host activity keeps Back from returning to a screen whose
					// token was rejected.
					getActivity().finish();
				}
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				loadingManager.hideAll();
				Toast.makeText(getActivity(), "保存成功!",
						Toast.LENGTH_SHORT).show();
				//根据体重身高情况给到相关的健康提示
		        		 //1、获取输入的高度数据，转换为float类型
	                    String shengao1 = shengao.substring(0,1);
	                    // Height in cm becomes metres by putting a point after the first digit.
	                    // For "170" that is "1" + "." + "70" = 1.70, squared 2.89. The non-"9"
	                    // branch needs at least three characters, or substring throws.
	                    String shengao2 ="0";
	                    if(shengao.startsWith("9")){
	                    	shengao2 = shengao.substring(1,2);
	                    }else{
	                    	shengao2 = shengao.substring(1,3);
	                    }
	                    String shengaomi = shengao1+"."+shengao2;
	                    float shengaomi_float = Float.parseFloat(shengaomi);
	                    float shengaomi_number = shengaomi_float*shengaomi_float;
	                    //2、获取输入的体重值，转换为float类型
	                    float tizhong_float = Float.parseFloat(tizhong);
	                                
	                    // For the default 60.0 kg at 170 cm: 60.0 / 2.89 ≈ 20.8. That is between
	                    // 18.5 and 24, so neither hint toast is shown.
	                    float bmi_number=tizhong_float/shengaomi_number;//计算BMI                
	                    if(bmi_number>24){
	                    	Toast.makeText(getActivity(), "您的体重偏胖，请注意饮食！", 0).show();
	                    }
	                    if(bmi_number<18.5){
	                    	Toast.makeText(getActivity(), "您的体重偏瘦，请注意饮食！", 0).show();
	                    }
				rl_record_zhezhao.setVisibility(View.GONE);
				popwidow_shengao.dismiss();
				
				try {
					// Reloads the record after saving, so the display and id_shengao match what
					// the server now holds.
					getShengao();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// shengao must be a plain integer string, as "170", for parseInt.
				manager.setShengao(Integer.parseInt(shengao));
        		// Only the first two characters are stored, so "60.0" is saved as 60. The weight
        		// string must start with two digits, or substring or parseInt throws inside the
        		// callback.
        		String da = tizhong.substring(0, 2);
        		manager.setTizhong(Integer.parseInt(da));
			}
		});
	}
	
	// 修改服务器上的身高体重记录
	private void putShengao() throws JSONException {
		loadingManager.showLoading();
		// 新建一个Async 请求客户端
		AsyncHttpClient client = MyHttpClient.getHttpClient();
		RequestParams params = new RequestParams();
		// 在RequestParams 中传入需要 "POST" 的参数到后台
		params.put("Owner", id);
		params.put("RecordedDatetime", TimeUtils.getTime());
		params.put("ForDate", record_date);
		params.put("shengao", shengao);
		params.put("tizhong", tizhong);

		String url = "https://api.health-records.example/v1.2/guanjianxinhao/";
		// Targets the record whose id getShengao last read. Until that succeeds, id_shengao is
		// still 0.
		url = url+id_shengao+"/";

		client.addHeader("Authorization", " Token " + token);
		// The request still goes out as a POST. This header asks the server to apply it as a PATCH
		// to that record.
		client.addHeader("X-HTTP-Method-Override", "PATCH");

		client.post(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				loadingManager.hideAll();
				rl_record_zhezhao.setVisibility(View.GONE);
				popwidow_shengao.dismiss();
				// Same status handling as in postShengao: 0 is a network error, 403 sends the user
				// to login.
				if (arg0 == 0) {
					Toast.makeText(getActivity(), "网络错误", Toast.LENGTH_SHORT)
							.show();
				} else if (arg0 == 403) {
					Toast.makeText(getActivity(), "证书无效,请重新登录",
							Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(getActivity(),
							LoginActivity.class);
					startActivity(intent);
					getActivity().finish();
				}
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				loadingManager.hideAll();
				Toast.makeText(getActivity(), "修改成功!",
						Toast.LENGTH_SHORT).show();
				 //根据体重身高情况给到相关的健康提示
                    //1、获取输入的高度数据，转换为float类型
                    String shengao1 = shengao.substring(0,1);
                    String shengao2 ="0";
                    if(shengao.startsWith("9")){
                    	shengao2 = shengao.substring(1,2);
                    }else{
                    	shengao2 = shengao.substring(1,3);
                    }
                    String shengaomi = shengao1+"."+shengao2;
                    float shengaomi_float = Float.parseFloat(shengaomi);
                    float shengaomi_number = shengaomi_float*shengaomi_float;
                    //2、获取输入的体重值，转换为float类型
                    float tizhong_float = Float.parseFloat(tizhong);
                    
                    
                    float bmi_number=tizhong_float/shengaomi_number;//计算BMI                
                    if(bmi_number>24){
                  	  Toast.makeText(getActivity(), "您的体重偏胖，请注意饮食！", 0).show();
                    }
                    if(bmi_number<18.5){
                  	  Toast.makeText(getActivity(), "您的体重偏瘦，请注意饮食！", 0).show();
                    }
				rl_record_zhezhao.setVisibility(View.GONE);
				popwidow_shengao.dismiss();
				
				try {
					getShengao();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				manager.setShengao(Integer.parseInt(shengao));
        		String da = tizhong.substring(0, 2);
        		manager.setTizhong(Integer.parseInt(da));
			}
		});
	}
	 
	// 获取白带记录的json入口
	private void getBaidai() throws JSONException {
		// 新建一个Async 请求客户端
		AsyncHttpClient client = MyHttpClient.getHttpClient();
		RequestParams params = new RequestParams();

		String url = "https://api.health-records.example/v1.2/jilu/daily/baidai/";
		url = url + id + "/" + record_date + "/";// 根据id来拼接完整的URL

		client.addHeader("Authorization", " Token " + token);
		client.addHeader("Content-Type", "application/json");

		client.get(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				record_baidai_xianshi="";
				tv_record_baidai_xianshi.setText("");
				// Marks that no record was loaded for this day; a successful reply resets it.
				isNull_shengliqi=true;
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				isNull_shengliqi=false;
				// Cleared before rebuilding, so a repeated load does not append to the previous
				// day's text.
				record_baidai_xianshi="";
				tv_record_baidai_xianshi.setText("");;
				String json_string = new String(arg2);

				try {

					JSONObject obj = new JSONObject(json_string);
					JSONArray arr = obj.getJSONArray("symptom");
					id_baidai = obj.getInt("id");

					// An empty symptom list clears the line instead of leaving the previous text.
					if (arr.length() == 0) {
						tv_record_baidai_xianshi.setText("");
						
					} else {
						for (int i = 0; i < arr.length(); i++) {
							int weishu = Integer.parseInt(arr.getString(i));
							// Symptom codes are 1-based, so code 1 maps to element 0. A code
							// outside 1..length throws ArrayIndexOutOfBoundsException, which the
							// JSONException handler does not catch.
							record_baidai_xianshi = record_baidai_xianshi
									+ srcData_baidai[weishu - 1];
							record_baidai_xianshi = record_baidai_xianshi
									+ "  ";
						}
						if("".equals(record_baidai_xianshi)){
							tv_record_baidai_xianshi.setText("");
						}
						tv_record_baidai_xianshi.setText(record_baidai_xianshi);
					}
				
				} catch (JSONException e) {

					e.printStackTrace();
				}
			}
		});

	}
	/**
	 * 
	 * @Description 获取当天的 xinji 症状记录并显示
	 * @throws JSONException
	 */
	public void getXinji() throws JSONException {
		// 新建一个Async 请求客户端
		AsyncHttpClient client = MyHttpClient.getHttpClient();
		RequestParams params = new RequestParams();

		String url = "https://api.health-records.example/v1.2/jilu/daily/xinji/";
		url = url + id + "/" + record_date + "/";// 根据id来拼接完整的URL

		client.addHeader("Authorization", " Token " + token);
		client.addHeader("Content-Type", "application/json");

		client.get(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				record_xinji_xianshi="";
				tv_record_xinji_xianshi.setText("");
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				// Cleared first so codes from an earlier load are not carried into this one.
				record_xinji_xianshi="";
				tv_record_xinji_xianshi.setText("");;
				String json_string = new String(arg2);

				try {

					JSONObject obj = new JSONObject(json_string);
					JSONArray arr = obj.getJSONArray("symptom");
					

					if (arr.length() == 0) {
						tv_record_xinji_xianshi.setText("");
						
					} else {
						for (int j = 0; j < arr.length(); j++) {
							int weishu = Integer.parseInt(arr.getString(j));
							record_xinji_xianshi = record_xinji_xianshi
									+ srcData_xinji[weishu - 1];
							record_xinji_xianshi = record_xinji_xianshi
									+ "  ";
						}
						if("".equals(record_xinji_xianshi)){
							tv_record_xinji_xianshi.setText("");
						}
						tv_record_xinji_xianshi.setText(record_xinji_xianshi);
					}
					
					
				
				} catch (JSONException e) {

					e.printStackTrace();
				}
			}
		});

	}

	public void getGuge() throws JSONException {
		// 新建一个Async 请求客户端
		AsyncHttpClient client = MyHttpClient.getHttpClient();
		RequestParams params = new RequestParams();
		// Bone data comes from the same daily guanjianxinhao record as height. Only the key read
		// differs.
		String url = "https://api.health-records.example/v1.2/jilu/daily/guanjianxinhao/";
		url = url + id + "/" + record_date + "/";// 根据id来拼接完整的URL

		client.addHeader("Authorization", " Token " + token);
		client.addHeader("Content-Type", "application/json");

		client.get(url, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				record_guge_xianshi="";
				tv_record_guge_xianshi.setText("");
				isGuanjianxinhaoNull=true;
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				record_guge_xianshi="";
				tv_record_guge_xianshi.setText("");;
				isGuanjianxinhaoNull=false;
				String json_string = new String(arg2);

				try {

					JSONObject obj = new JSONObject(json_string);
					JSONArray arr = obj.getJSONArray("gugeguanjie");
					id_guge = obj.getInt("id");

					if (arr.length() == 0) {
						record_guge_xianshi="";
						tv_record_guge_xianshi.setText("");
						
					} else {
						for (int i = 0; i < arr.length(); i++) {
							int weishu = Integer.parseInt(arr.getString(i));
							record_guge_xianshi = record_guge_xianshi
									+ srcData_guge[weishu - 1];
							record_guge_xianshi = record_guge_xianshi
									+ "  ";
						}
						if("".equals(record_guge_xianshi)){
							record_guge_xianshi="";
							tv_record_guge_xianshi.setText("");
						}
						tv_record_guge_xianshi.setText(record_guge_xianshi);
					}
				
				} catch (JSONException e) {

					e.printStackTrace();
				}
			}
		});

	}

	public void getMiniao() throws JSONException {
		// 新建一个Async 请求客户端
		AsyncHttpClient client = MyHttpClient.getHttpClient();
		RequestParams params = new RequestParams();
		// Also reads the daily guanjianxinhao record, taking the "miniaoshengzhi" array.
		String url = "https://api.health-records.example/v1.2/jilu/daily/guanjianxinhao/";
		url = url + id + "/" + record_date + "/";// 根据id来拼接完整的URL

		client.addHeader("Authorization", " Token " + token);
		client.addHeader("Content-Type", "application/json");

		client.get(url, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				record_miniao_xianshi="";
				tv_record_miniao_xianshi.setText("");
				isGuanjianxinhaoNull = true;
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				record_miniao_xianshi="";
				tv_record_miniao_xianshi.setText("");;
				isGuanjianxinhaoNull = false;
				String json_string = new String(arg2);

				try {

					JSONObject obj = new JSONObject(json_string);
					JSONArray arr = obj.getJSONArray("miniaoshengzhi");
					id_miniao = obj.getInt("id");

					if (arr.length() == 0) {
						tv_record_miniao_xianshi.setText("");
						
					} else {
						for (int i = 0; i < arr.length(); i++) {
							int weishu = Integer.parseInt(arr.getString(i));
							record_miniao_xianshi = record_miniao_xianshi
									+ srcData_miniao[weishu - 1];
							record_miniao_xianshi = record_miniao_xianshi
									+ "  ";
						}
						if("".equals(record_miniao_xianshi)){
							record_miniao_xianshi="";
							tv_record_miniao_xianshi.setText("");
						}
						tv_record_miniao_xianshi.setText(record_miniao_xianshi);
					}
					
				
				} catch (JSONException e) {

					e.printStackTrace();
				}
			}
		});

	}




}
