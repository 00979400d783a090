package com.quarivex.morelove.fragment;

import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quarivex.morelove.R;
import com.quarivex.morelove.utils.SharedPreferenceManager;
import com.quarivex.morelove.wheelpicker.WheelPicker;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import org.json.JSONException;

/**
 * Records drink, urination, height/weight and pain entries through bottom popups with wheel
 * pickers. The mask view rl_record_zhezhao is shown while a popup is open and hidden again on
 * cancel or confirm.
 */
public class RecordFragment extends Fragment{

	private LinearLayout ll_signal_shengao;
	/* 喝水的相关控件*/
	private WheelPicker record_picker_drink,record_picker_drink_min,record_picker_drink_hour;
	public PopupWindow popwidow_drink;
	private RelativeLayout rl_drink,rl_record_zhezhao;
	private TextView tv_record_drink_cancel,tv_record_drink_ok;
	private String drink_str = "250ml",drink_hour = "12时",drink_min = "30分",drink_time = "";
	/* 排尿相关控件*/
	private WheelPicker record_picker_painiao,record_picker_painiao_min,record_picker_painiao_hour;
	public PopupWindow popwidow_painiao;
	private RelativeLayout rl_painiao;
	private TextView tv_record_painiao_cancel,tv_record_painiao_ok;
	private String painiao_str = "250ml",painiao_hour = "12时",painiao_min = "30分",painiao_time = "";
	/* 身高相关控件*/
	private WheelPicker record_picker_shengao_shengao,record_picker_shengao_tizhong1,record_picker_shengao_tizhong2;
	public PopupWindow popwidow_shengao;
	private TextView tv_record_shengao_cancel,tv_record_shengao_ok;
	private String shengao = "170",tizhong = "60.0";
	private Boolean isShengaoNull = false,isGuanjianxinhaoNull = false;
	
	/* 痛感相关控件*/
	private Button bt_record_xiangqing_pain1,bt_record_xiangqing_pain2,bt_record_xiangqing_pain3;
	private int tonggan = 0;
	/* 弹窗相关参数*/
	public boolean popupWindowShowed;
	private View view;
	private SharedPreferenceManager manager;
	private String record_date = "",now_date = "";
	/**
	 * Fills the drink pickers and wires the popup. The views must already be bound before this
	 * runs, because every picker and button here is dereferenced directly.
	 */
	public void Setdata_popDrink(){
		List<String> drink_hour_list = new ArrayList<String>();
		for(int i = 0;i < 24;i++){
			String str = i+"时";
			drink_hour_list.add(str);
		}
		List<String> drink_min_list = new ArrayList<String>();
		for(int i = 0;i < 60;i++){
			String str = i+"分";
			drink_min_list.add(str);
		}
		List<String> drink_list = new ArrayList<String>();
		// 20ml to 700ml in steps of 5ml
		for(int i = 20;i < 705;){
			String str = i+"ml";
			drink_list.add(str);
			i = i + 4;i++;
		}
		record_picker_drink_hour.setData(drink_hour_list);
		record_picker_drink_hour.setSelectedItemPosition(12);
		record_picker_drink_hour.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
			@Override
			public void onItemSelected(WheelPicker picker, Object data, int position){
				drink_hour = String.valueOf(data);
			}
		});
		record_picker_drink_min.setData(drink_min_list);
		record_picker_drink_min.setSelectedItemPosition(30);
		record_picker_drink_min.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
			@Override
			public void onItemSelected(WheelPicker picker, Object data, int position){
				drink_min = String.valueOf(data);
			}
		});
		record_picker_drink.setData(drink_list);
		// Index 46 in the 5ml list is 20 + 46 * 5 = 250, so this matches the "250ml" default in
		// drink_str.
		record_picker_drink.setSelectedItemPosition(46);
		record_picker_drink.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
			@Override
			public void onItemSelected(WheelPicker picker, Object data, int position){
				drink_str = String.valueOf(data);
			}
		});
		rl_drink.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				rl_record_zhezhao.setVisibility(View.VISIBLE);
				popwidow_drink.setTouchable(true);
				popwidow_drink.setTouchInterceptor(new OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						return false;
					}
				});
				popwidow_drink.setBackgroundDrawable(getResources().getDrawable(R.drawable.calendar_risk));
				// Resets to the suffixed defaults that the confirm handler strips. The wheels are
				// re-positioned below to match, so they agree with these strings until the user
				// scrolls.
				drink_hour = "12时";
				drink_min = "30分";
				drink_str = "250ml";
				popupWindowShowed = true;
				popwidow_drink.showAtLocation(view, Gravity.BOTTOM, 0, 0);
				record_picker_drink.setSelectedItemPosition(46);
				record_picker_drink_min.setSelectedItemPosition(30);
				record_picker_drink_hour.setSelectedItemPosition(12);
			}
		});
		tv_record_drink_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				rl_record_zhezhao.setVisibility(View.GONE);
				popwidow_drink.dismiss();
			}
		});
		tv_record_drink_ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// strip the "ml" suffix
				if (drink_str.length() == 5) {
					drink_str = drink_str.substring(0, 3);
				}else if(drink_str.length() == 4){
					drink_str = drink_str.substring(0, 2);
				}
				// Drops the one-character unit, so "12时" becomes "12" and drink_time becomes
				// "12:30:00".
				drink_hour = drink_hour.substring(0,drink_hour.length() - 1);
				drink_min = drink_min.substring(0,drink_min.length() - 1);
				drink_time = drink_hour + ":" + drink_min + ":00";
				// Only today's hour and minute are compared, in the device's default time zone. A
				// time equal to the current minute is accepted, and any later time is rejected.
				Date date = new Date(System.currentTimeMillis());
				DateFormat df_hour = new SimpleDateFormat("HH");
				DateFormat df_min = new SimpleDateFormat("mm");
				String hour = df_hour.format(date);
				String min = df_min.format(date);
				int now_hour = Integer.parseInt(hour);
				int now_min = Integer.parseInt(min);
				int selected_hour = Integer.parseInt(drink_hour);
				int selected_min = Integer.parseInt(drink_min);
				if(now_hour < selected_hour || (now_hour == selected_hour && now_min < selected_min)){
					Toast.makeText(getActivity(), "只能在当前及过去的时间进行记录！", Toast.LENGTH_SHORT).show();
				}else{
					try {
						postDrink();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// The popup closes whether the entry was rejected or sent.
				rl_record_zhezhao.setVisibility(View.GONE);
				popwidow_drink.dismiss();
			}
		});
	}
	/**
	 * Same layout and flow as the drink popup, but for urination volume.
	 */
	public void Setdata_popPainiao(){
		List<String> painiao_hour_list = new ArrayList<String>();
		for(int i = 0;i < 24;i++){
			String str = i+"时";
			painiao_hour_list.add(str);
		}
		List<String> painiao_min_list = new ArrayList<String>();
		for(int i = 0;i < 60;i++){
			String str = i+"分";
			painiao_min_list.add(str);
		}
		List<String> painiao_list = new ArrayList<String>();
		// 20ml to 700ml in steps of 5ml
		for(int i = 20;i < 705;){
			String str = i+"ml";
			painiao_list.add(str);
			i = i + 4;i++;
		}
		record_picker_painiao_hour.setData(painiao_hour_list);
		record_picker_painiao_hour.setSelectedItemPosition(12);
		record_picker_painiao_hour.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
			@Override
			public void onItemSelected(WheelPicker picker, Object data, int position){
				painiao_hour = String.valueOf(data);
				Log.d("hout",painiao_hour);
			}
		});
		record_picker_painiao_min.setData(painiao_min_list);
		record_picker_painiao_min.setSelectedItemPosition(30);
		record_picker_painiao_min.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
			@Override
			public void onItemSelected(WheelPicker picker, Object data, int position){
				painiao_min = String.valueOf(data);
			}
		});
		record_picker_painiao.setData(painiao_list);
		// As with drink, position 46 is 250ml.
		record_picker_painiao.setSelectedItemPosition(46);
		record_picker_painiao.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
			@Override
			public void onItemSelected(WheelPicker picker, Object data, int position){
				painiao_str = String.valueOf(data);
			}
		});
		rl_painiao.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				rl_record_zhezhao.setVisibility(View.VISIBLE);
				popwidow_painiao.setTouchable(true);
				popwidow_painiao.setTouchInterceptor(new OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						return false;
					}
				});
				popwidow_painiao.setBackgroundDrawable(getResources().getDrawable(R.drawable.calendar_risk));
				painiao_hour = "12时";
				painiao_min = "30分";
				// This default has no "ml" suffix. At length 3, the confirm handler's length
				// checks leave it as "250".
				painiao_str = "250";
				popupWindowShowed = true;
				popwidow_painiao.showAtLocation(view, Gravity.BOTTOM, 0, 0);
				record_picker_painiao.setSelectedItemPosition(46);
				record_picker_painiao_min.setSelectedItemPosition(30);
				record_picker_painiao_hour.setSelectedItemPosition(12);
			}
		});
		tv_record_painiao_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				rl_record_zhezhao.setVisibility(View.GONE);
				popwidow_painiao.dismiss();
			}
		});
		tv_record_painiao_ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// strip the "ml" suffix
				if (painiao_str.length() == 5) {
					painiao_str = painiao_str.substring(0, 3);
				}else if(painiao_str.length() == 4){
					painiao_str = painiao_str.substring(0, 2);
				}
				Log.d("painiao",painiao_min);
				painiao_hour = painiao_hour.substring(0,painiao_hour.length() - 1);
				painiao_min = painiao_min.substring(0,painiao_min.length() - 1);
				painiao_time = painiao_hour + ":" + painiao_min + ":00";
				Log.d("ffff",painiao_time);
				Date date = new Date(System.currentTimeMillis());
				DateFormat df_hour = new SimpleDateFormat("HH");
				DateFormat df_min = new SimpleDateFormat("mm");
				String hour = df_hour.format(date);
				String min = df_min.format(date);
				int now_hour = Integer.parseInt(hour);
				int now_min = Integer.parseInt(min);
				// If the stripped hour or minute is not numeric, parseInt throws
				// NumberFormatException. The preceding substring calls assume each value still
				// ends in its one-character unit.
				int selected_hour = Integer.parseInt(painiao_hour);
				int selected_min = Integer.parseInt(painiao_min);
				if(now_hour < selected_hour || (now_hour == selected_hour && now_min < selected_min)){
					Toast.makeText(getActivity(), "只能在当前及过去的时间进行记录！", Toast.LENGTH_SHORT).show();
				}else{
					try {
						postPainiao();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				rl_record_zhezhao.setVisibility(View.GONE);
				popwidow_painiao.dismiss();
			}
		});
	}
	/**
	 * Fills the height and weight pickers and starts them at the values stored in
	 * SharedPreferenceManager.
	 */
	public void Setdata_popShengao(){
		List<String> shengao_list = new ArrayList<String>();
		// Heights run from 99 to 222 cm, so a stored height maps to position height - 99. For
		// example, 170 is position 71.
		for(int i = 99;i < 223;i++){
			String str = i+"cm";
			shengao_list.add(str);
		}
		List<String> tizhong_list = new ArrayList<String>();
		// Whole kilograms run from 25 to 120, at position weight - 25. For example, 60 is position
		// 35.
		for(int i = 25;i < 121;i++){
			String str = i+"";
			tizhong_list.add(str);
		}
		List<String> tizhong2_list = new ArrayList<String>();
		for(int i = 0;i < 10;i++){
			// Decimal items run from ".0kg" to ".9kg". The listener removes "kg" and appends the
			// rest to the whole part.
			String str = "."+i+"kg";
			tizhong2_list.add(str);
		}
		int shengao_last = manager.Shengao();
		record_picker_shengao_shengao.setData(shengao_list);
		record_picker_shengao_shengao.setSelectedItemPosition(shengao_last - 99);
		record_picker_shengao_shengao.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
			@Override
			public void onItemSelected(WheelPicker picker, Object data, int position){
				shengao = String.valueOf(data);
				// Removes "cm", so "170cm" becomes "170".
				shengao = shengao.substring(0,shengao.length() - 2);
			}
		});
		int tizhong1_last = manager.Tizhong();
		record_picker_shengao_tizhong1.setData(tizhong_list);
		record_picker_shengao_tizhong1.setSelectedItemPosition(tizhong1_last - 25);
		record_picker_shengao_tizhong1.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
			@Override
			public void onItemSelected(WheelPicker picker, Object data, int position){
				// This replaces tizhong with the bare whole number and drops any decimal chosen
				// earlier. The decimal wheel must be moved again afterwards for a fraction to be
				// kept.
				tizhong = String.valueOf(data);
			}
		});
		record_picker_shengao_tizhong2.setData(tizhong2_list);
		record_picker_shengao_tizhong2.setSelectedItemPosition(0);
		record_picker_shengao_tizhong2.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
			@Override
			public void onItemSelected(WheelPicker picker, Object data, int position){
				String tizhong2 = String.valueOf(data);
				tizhong2 = tizhong2.substring(0,tizhong2.length() - 2);
				// keep only the integer part before appending the new decimal
				if (tizhong.contains(".")) {
					tizhong = tizhong.substring(0, tizhong.indexOf('.'));
				}
				// For example, "60" or "60.3" with ".5kg" becomes "60.5".
				tizhong = tizhong + tizhong2;
			}
		});
		ll_signal_shengao.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				rl_record_zhezhao.setVisibility(View.VISIBLE);
				popwidow_shengao.setTouchable(true);
				popwidow_shengao.setTouchInterceptor(new OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						return false;
					}
				});
				popwidow_shengao.setBackgroundDrawable(getResources().getDrawable(R.drawable.calendar_risk));
				popupWindowShowed = true;
				popwidow_shengao.showAtLocation(view, Gravity.BOTTOM, 0, 0);
				// Reads the stored values again so the wheels reflect the latest saved height and
				// weight. The stored value is not taken from when the listeners were set up.
				int shengao_last = manager.Shengao();
				int tizhong1_last = manager.Tizhong();
				record_picker_shengao_shengao.setSelectedItemPosition(shengao_last - 99);
				record_picker_shengao_tizhong1.setSelectedItemPosition(tizhong1_last - 25);
				record_picker_shengao_tizhong2.setSelectedItemPosition(0);
				shengao = shengao_last + "";
				// tizhong restarts without a decimal part, matching the decimal wheel being set
				// back to position 0.
				tizhong = tizhong1_last + "";
			}
		});
		tv_record_shengao_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				rl_record_zhezhao.setVisibility(View.GONE);
				popwidow_shengao.dismiss();
			}
		});
		tv_record_shengao_ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// isGuanjianxinhaoNull takes precedence and creates a new record. isShengaoNull
				// updates instead.
				if(isGuanjianxinhaoNull){
					try {
						postShengao();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else if(isShengaoNull){
					try {
						putShengao();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else {
					// When both flags are false, an update is only allowed if record_date equals
					// now_date. Otherwise the user is told this date is already recorded.
					if (record_date.equals(now_date)) {
						try {
							putShengao();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						Toast.makeText(getActivity(), "当前日期已经记录，请勿重复操作!", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
	}
	/**
	 * Highlights the pain button matching tonggan (1 to 3) and greys the other two. A value of 0
	 * greys all three, and any other value leaves the buttons unchanged.
	 */
	private void refresh_tonggan(){
		if (tonggan == 0) {
			bt_record_xiangqing_pain1.setBackgroundResource(R.drawable.record_mens_button_style);
			bt_record_xiangqing_pain1.setTextColor(getResources().getColor(R.color.huise));
			bt_record_xiangqing_pain2.setBackgroundResource(R.drawable.record_mens_button_style);
			bt_record_xiangqing_pain2.setTextColor(getResources().getColor(R.color.huise));
			bt_record_xiangqing_pain3.setBackgroundResource(R.drawable.record_mens_button_style);
			bt_record_xiangqing_pain3.setTextColor(getResources().getColor(R.color.huise));
		}
		if (tonggan == 1) {
			bt_record_xiangqing_pain1.setBackgroundResource(R.drawable.record_mens_button_checked_style);
			bt_record_xiangqing_pain1.setTextColor(getResources().getColor(R.color.white));
			bt_record_xiangqing_pain2.setBackgroundResource(R.drawable.record_mens_button_style);
			bt_record_xiangqing_pain2.setTextColor(getResources().getColor(R.color.huise));
			bt_record_xiangqing_pain3.setBackgroundResource(R.drawable.record_mens_button_style);
			bt_record_xiangqing_pain3.setTextColor(getResources().getColor(R.color.huise));
		}
		if (tonggan == 2) {
			bt_record_xiangqing_pain2.setBackgroundResource(R.drawable.record_mens_button_checked_style);
			bt_record_xiangqing_pain2.setTextColor(getResources().getColor(R.color.white));
			bt_record_xiangqing_pain1.setBackgroundResource(R.drawable.record_mens_button_style);
			bt_record_xiangqing_pain1.setTextColor(getResources().getColor(R.color.huise));
			bt_record_xiangqing_pain3.setBackgroundResource(R.drawable.record_mens_button_style);
			bt_record_xiangqing_pain3.setTextColor(getResources().getColor(R.color.huise));
		}
		if (tonggan == 3) {
			bt_record_xiangqing_pain3.setBackgroundResource(R.drawable.record_mens_button_checked_style);
			bt_record_xiangqing_pain3.setTextColor(getResources().getColor(R.color.white));
			bt_record_xiangqing_pain2.setBackgroundResource(R.drawable.record_mens_button_style);
			bt_record_xiangqing_pain2.setTextColor(getResources().getColor(R.color.huise));
			bt_record_xiangqing_pain1.setBackgroundResource(R.drawable.record_mens_button_style);
			bt_record_xiangqing_pain1.setTextColor(getResources().getColor(R.color.huise));
		}
	}
	
	
}
