/*
 * Shows one day's menu of nine dishes in three groups of three, fetched for the stored user and
 * the date captured when the fragment was created. onCreateView binds every text, image and row
 * view and then calls GetDiet; the image button calls GetDiet again to reload. GetDiet shows the
 * loading state and sends an authorized GET. On success it parses the body with Gson into a
 * TodayRoot whose combo fills each slot's name, thumbnail and click target from the same getter. A
 * 403 reply sends the user to the login screen and closes the host activity, and any other failure
 * shows the no-network state.
 */
package com.quarivex.morelove.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quarivex.morelove.R;
import com.quarivex.morelove.activity.DietDishActivity;
import com.quarivex.morelove.activity.LoginActivity;
import com.quarivex.morelove.bean.TodayRoot;
import com.quarivex.morelove.utils.LoadingManager;
import com.quarivex.morelove.utils.MyHttpClient;
import com.quarivex.morelove.utils.SharedPreferenceManager;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.Header;
import org.json.JSONException;

public class DietTodayThreadFragment extends Fragment{
	/**
	 * Text views for the nine dish names; each is filled from the combo getter that matches its
	 * Zc, Wc or Nc prefix and its number.
	 */
	private TextView tvZcDish1,tvZcDish2,tvZcDish3,tvWcDish1,tvWcDish2,tvWcDish3,
				tvNcDish1,tvNcDish2,tvNcDish3,tvTitle;
	/**
	 * Built over this fragment's root view; GetDiet switches it to loading, and the response
	 * handlers either hide it or show the no-network state.
	 */
	private LoadingManager mLoadingManager;
	private ImageButton llChandge;
	/**
	 * Clickable rows, one per dish slot; their listeners are set only in the success handler, so a
	 * row does nothing until a response has arrived.
	 */
	private LinearLayout llZc1,llZc2,llZc3,llWc1,llWc2,llWc3,llNc1,llNc2,llNc3;
	/**
	 * Thumbnail views ordered view1 to view3 for zaocan, view4 to view6 for wucan and view7 to
	 * view9 for wancan, matching the calls in the success handler.
	 */
	private SimpleDraweeView view1,view2,view3,view4,view5,view6,view7,view8,view9;
	/**
	 * Supplies the user id placed in the request path and the token placed in the Authorization
	 * header.
	 */
	private SharedPreferenceManager manager;
	//获取当前日期
	private SimpleDateFormat   formatter   =   new SimpleDateFormat("yyyy-MM-dd");     
    /**
     * Taken once, when the fragment object is built, so every GetDiet call, including the reload
     * button, formats this same instant.
     */
    private Date  curDate  =  new  Date(System.currentTimeMillis());
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view  = inflater.inflate(R.layout.item_diet_today, null);
		manager = new SharedPreferenceManager(getActivity());
		// Must exist before GetDiet runs, because GetDiet shows the loading state before it does
		// anything else.
		mLoadingManager=new LoadingManager(getActivity(), view, R.id.ll_today_loading);
		tvZcDish1 = (TextView) view.findViewById(R.id.tv_diet_today_zc1);
		tvZcDish2 = (TextView) view.findViewById(R.id.tv_diet_today_zc2);
		tvZcDish3 = (TextView) view.findViewById(R.id.tv_diet_today_zc3);
		tvWcDish1 = (TextView) view.findViewById(R.id.tv_diet_today_wc1);
		tvWcDish2 = (TextView) view.findViewById(R.id.tv_diet_today_wc2);
		tvWcDish3 = (TextView) view.findViewById(R.id.tv_diet_today_wc3);
		tvNcDish1 = (TextView) view.findViewById(R.id.tv_diet_today_nc1);
		tvNcDish2 = (TextView) view.findViewById(R.id.tv_diet_today_nc2);
		tvNcDish3 = (TextView) view.findViewById(R.id.tv_diet_today_nc3);
		view1 = (SimpleDraweeView) view.findViewById(R.id.iv_diet_today_zc1);
		view2 = (SimpleDraweeView) view.findViewById(R.id.iv_diet_today_zc2);
		view3 = (SimpleDraweeView) view.findViewById(R.id.iv_diet_today_zc3);
		view4 = (SimpleDraweeView) view.findViewById(R.id.iv_diet_today_wc1); 
		view5 = (SimpleDraweeView) view.findViewById(R.id.iv_diet_today_wc2); 
		view6 = (SimpleDraweeView) view.findViewById(R.id.iv_diet_today_wc3); 
		view7 = (SimpleDraweeView) view.findViewById(R.id.iv_diet_today_nc1); 
		view8 = (SimpleDraweeView) view.findViewById(R.id.iv_diet_today_nc2); 
		view9 = (SimpleDraweeView) view.findViewById(R.id.iv_diet_today_nc3); 
		llZc1 = (LinearLayout) view.findViewById(R.id.ll_today_zc1);
		llZc2 = (LinearLayout) view.findViewById(R.id.ll_today_zc2);
		llZc3 = (LinearLayout) view.findViewById(R.id.ll_today_zc3);
		llWc1 = (LinearLayout) view.findViewById(R.id.ll_today_wc1);
		llWc2 = (LinearLayout) view.findViewById(R.id.ll_today_wc2);
		llWc3 = (LinearLayout) view.findViewById(R.id.ll_today_wc3);
		llNc1 = (LinearLayout) view.findViewById(R.id.ll_today_nc1);
		llNc2 = (LinearLayout) view.findViewById(R.id.ll_today_nc2);
		llNc3 = (LinearLayout) view.findViewById(R.id.ll_today_nc3);
		llChandge = (ImageButton) view.findViewById(R.id.ll_today_change);
		// Reload on tap; if GetDiet throws a JSONException it is only printed and the views keep
		// their current content.
		llChandge.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try {
					GetDiet();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		// Initial load, started before the view is returned; its callbacks use the fields bound
		// above, so all binding must stay ahead of this call.
		try {
			GetDiet();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return view;
	}
	public void GetDiet() throws JSONException{
		//展示动画
		mLoadingManager.showLoading();
		
		// Formats the stored creation time as year-month-day text, which becomes the path segment
		// after the user id.
		String data=formatter.format(curDate);
		AsyncHttpClient client = MyHttpClient.getHttpClient();
		String url = "https://api.service.example/v1.2/web/shipu/user/"+manager.Id()+"/"+data+"/3/";
		// The Authorization value is the word Token followed by the stored token; both headers are
		// added to the client on every call.
		client.addHeader("Authorization", " Token "+manager.Token());
		client.addHeader("Content-Type", "application/json");
		client.get(url, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
				mLoadingManager.hideAll();
				// Decodes the raw bytes with the platform default charset and maps the JSON onto
				// TodayRoot; every slot below reads through root.getCombo().
				String json_string = new String(bytes);
				Gson gson = new Gson();
				final TodayRoot root = gson.fromJson(json_string, TodayRoot.class);
				tvZcDish1.setText(root.getCombo().getZaocan1().getName());
				tvZcDish2.setText(root.getCombo().getZaocan2().getName());
				tvZcDish3.setText(root.getCombo().getZaocan3().getName());
				tvWcDish1.setText(root.getCombo().getWucan1().getName());
				tvWcDish2.setText(root.getCombo().getWucan2().getName());
				tvWcDish3.setText(root.getCombo().getWucan3().getName());
				tvNcDish1.setText(root.getCombo().getWancan1().getName());
				tvNcDish2.setText(root.getCombo().getWancan2().getName());
				tvNcDish3.setText(root.getCombo().getWancan3().getName());
				// Each thumbnail string is parsed as a URI and handed to the drawee view in the
				// matching slot, which loads the image.
				view1.setImageURI(Uri.parse(root.getCombo().getZaocan1().getThumnail()));
				view2.setImageURI(Uri.parse(root.getCombo().getZaocan2().getThumnail()));
				view3.setImageURI(Uri.parse(root.getCombo().getZaocan3().getThumnail()));
				view4.setImageURI(Uri.parse(root.getCombo().getWucan1().getThumnail()));
				view5.setImageURI(Uri.parse(root.getCombo().getWucan2().getThumnail()));
				view6.setImageURI(Uri.parse(root.getCombo().getWucan3().getThumnail()));
				view7.setImageURI(Uri.parse(root.getCombo().getWancan1().getThumnail()));
				view8.setImageURI(Uri.parse(root.getCombo().getWancan2().getThumnail()));
				view9.setImageURI(Uri.parse(root.getCombo().getWancan3().getThumnail()));
				// Each listener captures this response's root, so a row opens the dish from the
				// latest successful load, and a reload replaces all nine listeners. The dish id
				// goes to DietDishActivity as a string extra under the key id.
				llZc1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(),DietDishActivity.class);
						intent.putExtra("id", ""+root.getCombo().getZaocan1().getId());
						startActivity(intent);
					}
				});
				llZc2.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(),DietDishActivity.class);
						intent.putExtra("id", ""+root.getCombo().getZaocan2().getId());
						startActivity(intent);
					}
				});
				llZc3.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(),DietDishActivity.class);
						intent.putExtra("id", ""+root.getCombo().getZaocan3().getId());
						startActivity(intent);
					}
				});
				llWc1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(),DietDishActivity.class);
						intent.putExtra("id", ""+root.getCombo().getWucan1().getId());
						startActivity(intent);
					}
				});
				llWc2.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(),DietDishActivity.class);
						intent.putExtra("id", ""+root.getCombo().getWucan2().getId());
						startActivity(intent);
					}
				});
				llWc3.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(),DietDishActivity.class);
						intent.putExtra("id", ""+root.getCombo().getWucan3().getId());
						startActivity(intent);
					}
				});
				llNc1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(),DietDishActivity.class);
						intent.putExtra("id", ""+root.getCombo().getWancan1().getId());
						startActivity(intent);
					}
				});
				llNc2.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(),DietDishActivity.class);
						intent.putExtra("id", ""+root.getCombo().getWancan2().getId());
						startActivity(intent);
					}
				});
				llNc3.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(),DietDishActivity.class);
						intent.putExtra("id", ""+root.getCombo().getWancan3().getId());
						startActivity(intent);
					}
				});
			}
			@Override
			public void onFailure(int statusCode, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				// Only a 403 leaves the screen: after the detach check it shows the message, opens
				// LoginActivity and finishes the host activity, leaving the loading view as it is.
				if (statusCode == 403) {
					if (getActivity() == null) return;
					Toast.makeText(getActivity(), "证书无效,请重新登录", Toast.LENGTH_LONG)
							.show();
					Intent intent = new Intent(getActivity(), LoginActivity.class);
					startActivity(intent);
					getActivity().finish();
				}else{
					// Every status other than 403 switches to the no-network state.
					mLoadingManager.showNoNetwork();
				}
			}
			
		});
	}
}
