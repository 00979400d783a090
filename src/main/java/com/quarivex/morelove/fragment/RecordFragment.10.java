package com.quarivex.morelove.fragment;
import android.content.Intent;
import android.support.v4.app.Fragment;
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
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Records screen for one owner (id) and one day (record_date). Each post shows the loading view,
 * and both of its callbacks hide it again. Every request sends the token in the Authorization
 * header.
 */
public class RecordFragment extends Fragment {

	private String chaoretime = "";
	private String chaorecishu = "";
	private int cishu_int = 0;
	private int duration = 0;
	private int zuigaoxinlv = 0;


	private int shuzhangya_int = 0;
	private int shousuoya_int = 0;
	private String shuzhangya_time = "";

	private String drink_str = "250ml";
	private String drink_time = "";

	private String painiao_str = "250ml";
	private String painiao_time = "";

	private String record_shuzhangya_xianshi = "";


	private TextView cishu_drink;
	private TextView liang_drink;
	private TextView cishu_painiao;
	private TextView liang_painiao;
	private TextView zong_painiao;
	private TextView cishu_painiao_day;
	private TextView liang_painiao_day;
	private TextView cishu_painiao_night;
	private TextView liang_painiao_night;
	private TextView tv_record_painiao_xianshi;
	private TextView tv_record_drink_xianshi;
	private TextView tv_record_shuzhangya_xianshi;

	private LoadingManager loadingManager;
	private SharedPreferenceManager manager;

	private String  token = "";
	private int  id = 0;
	private String  record_date = "";



	/**
	 * Posts one chaore record for record_date. On success it warns about out-of-range values and
	 * then reloads through getChaore.
	 */
	private void postChaore() throws JSONException {
		loadingManager.showLoading();

		AsyncHttpClient client = MyHttpClient.getHttpClient();
		RequestParams params = new RequestParams();

		params.put("hour", chaoretime);
		params.put("RecordedDatetime", TimeUtils.getTime());
		params.put("ForDate", record_date);
		params.put("times", chaorecishu);
		params.put("duration", duration);
		params.put("zuigaoxinlv", zuigaoxinlv);
		params.put("Owner", id);


		String baseUrl = "https://api.records.example/";
		String version = "v1.2";
		String suffix = "/chaore/";
		String url = baseUrl + version + suffix;

		client.addHeader("Authorization", " Token " + token);

		client.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers,
								  byte[] responseBody, Throwable error) {
				loadingManager.hideAll();

				// Status 0 is reported as a network error. On 403 the user is sent to
				// LoginActivity and the host activity is finished, so the fragment must still be
				// attached when this callback runs.
				if (statusCode == 0) {
					Toast.makeText(getActivity(), "网络错误",
							Toast.LENGTH_SHORT).show();
				} else if (statusCode == 403) {
					Toast.makeText(getActivity(), "证书无效,请重新登录",
							Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(getActivity(),
							LoginActivity.class);
					startActivity(intent);
					getActivity().finish();
				} else {
					// Any other failure status is reported as an already-recorded time slot, with
					// the status code put in front of the message.
					Toast.makeText(getActivity(), statusCode+"当前时间段已经记录，无需重复记录!",
							Toast.LENGTH_SHORT).show();

				}
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
								  byte[] responseBody) {
				loadingManager.hideAll();

				Toast.makeText(getActivity(), "保存成功!",
						Toast.LENGTH_SHORT).show();

				// The bounds pass: 40 and 150 give no warning, while 39 or 151 do.
				if (zuigaoxinlv < 40 || zuigaoxinlv > 150){
					Toast.makeText(getActivity(),"心率异常，建议看医生！", Toast.LENGTH_SHORT).show();
				}

				// This warning reads cishu_int, while the request sent chaorecishu as "times". It
				// fires only above 30.
				if (cishu_int > 30){
					Toast.makeText(getActivity(),"潮热次数异常，请密切关注！", Toast.LENGTH_SHORT).show();
				}

				try {
					getChaore();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

	}

	public void getShuzhangya() throws JSONException {
		loadingManager.showLoading();
		AsyncHttpClient client = MyHttpClient.getHttpClient();

		String baseUrl = "https://api.records.example/";
		String version = "v1.2";
		String suffix = "/jilu/daily/xueya/";
		String url = baseUrl + version + suffix;

		// Example: with id 12 the path ends in "/jilu/daily/xueya/12/" followed by record_date and
		// "/".
		url = url + id + "/" + record_date + "/";

		client.addHeader("Authorization", " Token " + token);


		client.get(url, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers,
								  byte[] responseBody, Throwable error) {
				loadingManager.hideAll();
				// The label is cleared on failure so it never shows a reading left over from an
				// earlier load.
				record_shuzhangya_xianshi = "";
				tv_record_shuzhangya_xianshi.setText(record_shuzhangya_xianshi);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
								  byte[] responseBody) {
				loadingManager.hideAll();

				String json_string = new String(responseBody);

				try {
					JSONObject obj = new JSONObject(json_string);
					String shuzhangya_xianshi = obj.getString("Shuzhangya");
					String shousuoya_xianshi = obj.getString("Shousuoya");
					String celiangshijian_xianshi = obj.getString("Celiangshijian");

					// getString turns a JSON null into the text "null", which is shown as "00:00".
					// Any other value must have at least five characters; "08:30:00" becomes
					// "08:30".
					if (celiangshijian_xianshi.equals("null")){
						celiangshijian_xianshi = "00:00";
					} else {
						celiangshijian_xianshi = celiangshijian_xianshi.substring(0,5);
					}

					// The higher value (Shousuoya) comes first, e.g. "08:30 120mmHg/80mmHg".
					record_shuzhangya_xianshi = celiangshijian_xianshi + " " + shousuoya_xianshi + "mmHg/" + shuzhangya_xianshi + "mmHg";

					tv_record_shuzhangya_xianshi.setText(record_shuzhangya_xianshi);

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

	}

	private void postShuzhangya() throws JSONException {
		loadingManager.showLoading();

		AsyncHttpClient client = MyHttpClient.getHttpClient();
		RequestParams params = new RequestParams();

		params.put("Owner", id);
		params.put("RecordedDatetime", TimeUtils.getTime());
		params.put("ForDate", record_date);
		params.put("Celiangshijian", shuzhangya_time);
		params.put("Shuzhangya", shuzhangya_int);
		params.put("Shousuoya", shousuoya_int);

		String baseUrl = "https://api.records.example/";
		String version = "v1.2";
		String suffix = "/xueya/";
		String url = baseUrl + version + suffix;

		client.addHeader("Authorization", " Token " + token);

		client.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers,
								  byte[] responseBody, Throwable error) {
				loadingManager.hideAll();
				if (statusCode == 0) {
					Toast.makeText(getActivity(), "网络错误",
							Toast.LENGTH_SHORT).show();
				} else if (statusCode == 403) {
					Toast.makeText(getActivity(), "证书无效,请重新登录",
							Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(getActivity(),
							LoginActivity.class);
					startActivity(intent);
					getActivity().finish();
				} else {
					Toast.makeText(getActivity(), "当前时间段已经记录，无需重复记录!",
							Toast.LENGTH_SHORT).show();

				}
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
								  byte[] responseBody) {
				loadingManager.hideAll();
				try {
					// The refresh is asynchronous, so the toasts below usually appear before the
					// label changes.
					getShuzhangya();
				} catch (JSONException e) {
					e.printStackTrace();
				}

				Toast.makeText(getActivity(), "保存成功!",
						Toast.LENGTH_SHORT).show();

				// Each check below has its own toast, so several can queue up. 120/80 gives a
				// difference of 40 and no warning. 140/80 gives 60 and warns twice, once for the
				// difference and once for the value above 135. Differences of exactly 30 or 50
				// pass.
				if (shousuoya_int - shuzhangya_int < 30 || shousuoya_int - shuzhangya_int > 50 ){
					Toast.makeText(getActivity(),"压差异常，建议看医生！", Toast.LENGTH_SHORT).show();
				}

				if (shousuoya_int < 90 || shousuoya_int > 135){
					Toast.makeText(getActivity(),"高压异常，建议看医生！", Toast.LENGTH_SHORT).show();
				}

				if (shuzhangya_int < 60 || shuzhangya_int > 90){
					Toast.makeText(getActivity(),"低压异常，建议看医生！", Toast.LENGTH_SHORT).show();
				}


			}
		});

	}

	/**
	 * volume is sent as the whole string, unit included, e.g. "250ml".
	 */
	private void postDrink() throws JSONException {
		loadingManager.showLoading();

		AsyncHttpClient client = MyHttpClient.getHttpClient();
		RequestParams params = new RequestParams();

		params.put("time", drink_time);
		params.put("RecordedDatetime", TimeUtils.getTime());
		params.put("volume", drink_str);
		params.put("Owner", id);


		String baseUrl = "https://api.records.example/";
		String version = "v1.2";
		String suffix = "/drinking/";
		String url = baseUrl + version + suffix;

		client.addHeader("Authorization", " Token " + token);

		client.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers,
								  byte[] responseBody, Throwable error) {
				loadingManager.hideAll();
				if (statusCode == 0) {
					Toast.makeText(getActivity(), "网络错误",
							Toast.LENGTH_SHORT).show();


				} else if (statusCode == 403) {
					Toast.makeText(getActivity(), "证书无效,请重新登录",
							Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(getActivity(),
							LoginActivity.class);
					startActivity(intent);
					getActivity().finish();
				} else if (statusCode == 400) {
					Toast.makeText(getActivity(), "当前时刻已经记录，不能重复记录",
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(getActivity(), "上传失败，请稍后重试",
							Toast.LENGTH_SHORT).show();

				}

			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
								  byte[] responseBody) {
				loadingManager.hideAll();
				Toast.makeText(getActivity(), "保存成功!",
						Toast.LENGTH_SHORT).show();
				try {
					// Drink and urinary posts both refresh through getDrinkPainiao1, which shows
					// the latest entries, not the daily totals.
					getDrinkPainiao1();
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});

	}

	private void postPainiao() throws JSONException {
		loadingManager.showLoading();

		AsyncHttpClient client = MyHttpClient.getHttpClient();
		RequestParams params = new RequestParams();

		params.put("time", painiao_time);
		params.put("RecordedDatetime", TimeUtils.getTime());
		params.put("volume", painiao_str);
		params.put("Owner", id);

		String baseUrl = "https://api.records.example/";
		String version = "v1.2";
		String suffix = "/urinary/";
		String url = baseUrl + version + suffix;

		client.addHeader("Authorization", " Token " + token);

		client.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers,
								  byte[] responseBody, Throwable error) {
				loadingManager.hideAll();
				if (statusCode == 0) {
					Toast.makeText(getActivity(), "网络错误",
							Toast.LENGTH_SHORT).show();
				} else if (statusCode == 403) {
					Toast.makeText(getActivity(), "证书无效,请重新登录",
							Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(getActivity(),
							LoginActivity.class);
					startActivity(intent);
					getActivity().finish();
				} else if (statusCode == 400) {
					Toast.makeText(getActivity(), "当前时刻已经记录，不能重复记录",
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(getActivity(), "上传失败，请稍后重试",
							Toast.LENGTH_SHORT).show();
				}

			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
								  byte[] responseBody) {
				loadingManager.hideAll();
				Toast.makeText(getActivity(), "保存成功!",
						Toast.LENGTH_SHORT).show();
				try {
					getDrinkPainiao1();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

	}


	/**
	 * Loads the daily drinking and urinary totals. It shows no loading view, and a failure leaves
	 * the labels unchanged. The path uses manager.Id() instead of the id field.
	 */
	public void getDrinkPainiao() throws JSONException {


		AsyncHttpClient client = MyHttpClient.getHttpClient();

		new RequestParams();

		String baseUrl = "https://api.records.example/";
		String version = "v1.2";
		String suffix = "/stats/water/";
		String url = baseUrl + version + suffix;

		// Example: with manager.Id() 12 the path ends in "/stats/water/12/daily/" followed by
		// record_date and "/".
		url = url + manager.Id() +"/daily/" + record_date + "/";

		client.addHeader("Authorization", " Token " + token);
		client.addHeader("Content-Type", "application/json");


		client.get(url, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers,
								  byte[] responseBody, Throwable error) {
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
								  byte[] responseBody) {


				String json_string = new String(responseBody);

				try {
					JSONObject obj = new JSONObject(json_string);

					// getString throws when a key is absent. One missing key skips every label
					// update below.
					String drinking_times = obj.getString("drinking_times");
					String drinking_volume = obj.getString("drinking_volume");

					String urinary_times_total = obj.getString("urinary_times_total");
					String urinary_volume_total = obj.getString("urinary_volume_total");
					String urinary_volume_average = obj.getString("urinary_volume_average");

					String urinary_times_daytime = obj.getString("urinary_times_daytime");
					String urinary_average_daytime = obj.getString("urinary_average_daytime");

					String urinary_times_night = obj.getString("urinary_times_night");
					String urinary_average_night = obj.getString("urinary_average_night");

					// These reads still require both keys to be present, for the same reason.
					obj.getString("urgent_times");
					obj.getString("incontinence_times");

					// Missing or zero values are shown as "-"
					if (drinking_times == "null" || drinking_times.equals("0")) {
						drinking_times = "-";
						cishu_drink.setText(drinking_times);
					} else {
						cishu_drink.setText(drinking_times);
					}

					if (drinking_volume == "null" || drinking_volume.equals("0")) {
						drinking_volume = "-";
						liang_drink.setText(drinking_volume);
					} else {
						liang_drink.setText(drinking_volume);
					}

					if (urinary_times_total == "null" || urinary_times_total.equals("0")) {
						urinary_times_total = "-";
						cishu_painiao.setText(urinary_times_total);
					} else {
						cishu_painiao.setText(urinary_times_total);
					}

					if (urinary_volume_average == "null" || urinary_volume_average.equals("0")) {
						urinary_volume_average = "-";
						liang_painiao.setText(urinary_volume_average);
					} else {
						liang_painiao.setText(urinary_volume_average);
					}

					if (urinary_volume_total == "null" || urinary_volume_total.equals("0")) {
						urinary_volume_total = "-";
						zong_painiao.setText(urinary_volume_total);
					} else {
						zong_painiao.setText(urinary_volume_total);
					}


					if (urinary_times_daytime == "null" || urinary_times_daytime.equals("0")) {
						urinary_times_daytime = "-";
						cishu_painiao_day.setText(urinary_times_daytime);
					} else {
						cishu_painiao_day.setText(urinary_times_daytime);
					}

					if (urinary_average_daytime == "null" || urinary_average_daytime.equals("0")) {
						urinary_average_daytime = "-";
						liang_painiao_day.setText(urinary_average_daytime);
					} else {
						liang_painiao_day.setText(urinary_average_daytime);
					}


					if (urinary_times_night == "null" || urinary_times_night.equals("0")) {
						urinary_times_night = "-";
						cishu_painiao_night.setText(urinary_times_night);
					} else {
						cishu_painiao_night.setText(urinary_times_night);
					}
					if (urinary_average_night == "null" || urinary_average_night.equals("0")) {
						urinary_average_night = "-";
						liang_painiao_night.setText(urinary_average_night);
					} else {
						liang_painiao_night.setText(urinary_average_night);
					}


				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});

	}

	/**
	 * Loads the latest drinking and urinary entries for record_date and shows them in their
	 * labels. A failure is ignored.
	 */
	public void getDrinkPainiao1() throws JSONException {

		AsyncHttpClient client = MyHttpClient.getHttpClient();

		new RequestParams();

		String baseUrl = "https://api.records.example/";
		String version = "v1.2";
		String suffix = "/jilu/daily/water/";
		String url = baseUrl + version + suffix;

		url = url + manager.Id() + "/" + record_date + "/";

		client.addHeader("Authorization", " Token " + token);
		client.addHeader("Content-Type", "application/json");


		client.get(url, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers,
								  byte[] responseBody, Throwable error) {

			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
								  byte[] responseBody) {
				String json_string = new String(responseBody);
				try {
					JSONObject obj = new JSONObject(json_string);
					// optJSONObject returns null when the key is absent or not an object, such as
					// a JSON null. In that case the label keeps its previous text.
					JSONObject drink = obj.optJSONObject("drinking");
					if (drink != null && !drink.equals("null")) {
						String time = drink.optString("time");
						String volume = drink.optString("volume");
						// Example: time "08:00" and volume "250" give "时间:08:00， 饮水:250ml ".
						tv_record_drink_xianshi.setText("时间:"+time+"， "+"饮水:"+volume+"ml ");
					}
					JSONObject painiao = obj.optJSONObject("urinary");
					if (painiao != null && !painiao.equals("null")) {
						String time1 = painiao.optString("time");
						String volume1 = painiao.optString("volume");
						tv_record_painiao_xianshi.setText("时间:"+time1+"， "+"排尿:"+volume1+"ml ");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});
	}





}
