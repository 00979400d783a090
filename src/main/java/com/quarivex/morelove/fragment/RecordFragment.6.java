package com.quarivex.morelove.fragment;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quarivex.morelove.R;
import com.quarivex.morelove.utils.LoadingManager;
import com.quarivex.morelove.wheelpicker.WheelPicker;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import org.json.JSONException;

/**
 * Hosts two bottom popups, one for hot flushes and one for blood pressure. Each popup's pickers
 * fill suffixed strings, and the OK handler strips and parses those strings.
 */
public class RecordFragment extends Fragment{
	private View view;
	
	private RelativeLayout rl_record_zhezhao;
	//潮热弹框
    private RelativeLayout rl_chaore;
    public PopupWindow popwidow_chaore;
    private TextView tv_record_chaore_cancel;
    private TextView tv_record_chaore_ok;
    private WheelPicker record_picker_chaore_time;
    private WheelPicker record_picker_chaore_cishu;
    private WheelPicker record_picker_chaore_fenmeici;
    private WheelPicker record_picker_chaore_cimeifen;
    private String chaoretime = "";
    private String chaorecishu = "";
    private String chaorefenmeici = "";
    private String chaorecimeifen = "";
    private int cishu_int = 0;
    private int duration = 0;
    private int zuigaoxinlv = 0;
    
    //测试弹框
    private RelativeLayout rl_shuzhangya;				//舒张压弹框
    public PopupWindow popwidow_shuzhangya;
    private TextView tv_record_shuzhangya_cancel;
    private TextView tv_record_shuzhangya_ok;
    private WheelPicker record_picker_shuzhangya_shuzhangya;
    private WheelPicker record_picker_shuzhangya_shousuoya;
    private WheelPicker record_picker_shuzhangya_hour;
    private WheelPicker record_picker_shuzhangya_min;
    private String shuzhangya_shuzhangya = "135mmHg";
    private String shuzhangya_shousuoya = "135mmHg";
    private String shuzhangya_hour = "12时";
    private String shuzhangya_min = "30分";
    private int shuzhangya_int = 0;
    private int shousuoya_int = 0;
    private String shuzhangya_time = "";
    private String record_date = "";
    private String now_date = "";
    
    //PopupWindow 是否显示
    public boolean popupWindowShowed;
    
    private LoadingManager loadingManager;
    
    //设置潮热弹框数据
    public void Setdata_popChaore(){
    	// Builds the four hot-flush picker lists and wires the open, cancel and OK handlers. The
    	// pickers and popup must be bound before this runs.
    	List<String> time = new ArrayList<>();
		List<String> cishu = new ArrayList<>();
		List<String> fenmeici = new ArrayList<>();
		List<String> cimeifen = new ArrayList<>();
		
		// Labels look like "05:00~5:59". The OK handler reads back only the first two characters.
		for(int i = 0; i<24; i++){
			if(i<10){
				time.add("0" + i + ":00~" + i + ":59");
			}else{
				time.add( i + ":00~" + i + ":59");
			}
		}
		
		for(int i = 0; i<61; i++){
			cishu.add("" + i);
		}
		
		for(int i = 0; i<61; i++){
			fenmeici.add(i + "分钟/次");
		}
		
		// The rate list starts at 30, so position 55 is "85次/分钟".
		for(int i = 30; i<201; i++){
			cimeifen.add(i + "次/分钟");
		}
		
		record_picker_chaore_time.setData(time);
		record_picker_chaore_time.setSelectedItemPosition(12);
		record_picker_chaore_time.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
 			@Override
 			public void onItemSelected(WheelPicker picker, Object data, int position) {
 				chaoretime = String.valueOf(data);
 			}
 		});
		record_picker_chaore_cishu.setData(cishu);
		record_picker_chaore_cishu.setSelectedItemPosition(3);
		record_picker_chaore_cishu.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
 			@Override
 			public void onItemSelected(WheelPicker picker, Object data, int position) {
 				chaorecishu = String.valueOf(data);
 			}
 		});
		record_picker_chaore_fenmeici.setData(fenmeici);
		record_picker_chaore_fenmeici.setSelectedItemPosition(6);
		record_picker_chaore_fenmeici.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
 			@Override
 			public void onItemSelected(WheelPicker picker, Object data, int position) {
 				chaorefenmeici = String.valueOf(data);
 			}
 		});
		record_picker_chaore_cimeifen.setData(cimeifen);
		record_picker_chaore_cimeifen.setSelectedItemPosition(55);
		record_picker_chaore_cimeifen.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
 			@Override
 			public void onItemSelected(WheelPicker picker, Object data, int position) {
 				chaorecimeifen = String.valueOf(data);
 			}
 		});
		
		// The OK handler strips the suffixes from these strings in place, so they are reset each
		// time the popup opens. The positions set after showing must name the same items as the
		// reset strings, or the saved value would differ from the one on screen.
		rl_chaore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				rl_record_zhezhao.setVisibility(View.VISIBLE);
				popwidow_chaore.setTouchable(true);
		    	popwidow_chaore.setTouchInterceptor(new View.OnTouchListener()
		        {
		          public boolean onTouch(View v, MotionEvent event)
		          {
		            return false;
		          }
		        });
		    	popwidow_chaore.setBackgroundDrawable(getResources().getDrawable(R.drawable.calendar_risk));
		    	
		    	//初始化WheelPicker选择器
		    	chaoretime = "12:00~12:59";
		    	chaorecishu = "3";
		    	chaorefenmeici = "6分钟/次";
		    	chaorecimeifen = "85次/分钟";
		    	duration = 0;
		    	zuigaoxinlv = 0;
		    	
		    	popupWindowShowed = true;
		    	popwidow_chaore.showAtLocation(view, Gravity.BOTTOM, 0, 0);
		    	record_picker_chaore_time.setSelectedItemPosition(12);
		    	record_picker_chaore_cishu.setSelectedItemPosition(3);
		    	record_picker_chaore_fenmeici.setSelectedItemPosition(6);
		    	record_picker_chaore_cimeifen.setSelectedItemPosition(55);
			}
		});
		
		tv_record_chaore_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				rl_record_zhezhao.setVisibility(View.GONE);
				popwidow_chaore.dismiss();
			}
		});
		tv_record_chaore_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// "05:00~5:59" gives "05", then "5"; "12:00~12:59" gives "12".
				chaoretime = chaoretime.substring(0, 2);
				if(chaoretime.startsWith("0")){
					chaoretime = chaoretime.substring(1);
				}
				// Both suffixes are four characters long: "85次/分钟" becomes "85" and "6分钟/次"
				// becomes "6".
				chaorecimeifen = chaorecimeifen.substring(0, chaorecimeifen.length() - 4);
				chaorefenmeici = chaorefenmeici.substring(0, chaorefenmeici.length() - 4);
				cishu_int = Integer.parseInt(chaorecishu);
				duration = Integer.parseInt(chaorefenmeici);
				zuigaoxinlv = Integer.parseInt(chaorecimeifen);
				
				Date now = new Date(System.currentTimeMillis());
				DateFormat df = new SimpleDateFormat("HH");
				String time = df.format(now);
				int time_int = Integer.parseInt(time);
				int chaoretime_int = Integer.parseInt(chaoretime);
				
				// Only hours are compared, and only when the record date is today, so any minute
				// inside the current hour is accepted.
				if(time_int < chaoretime_int && record_date.equals(now_date)){
					Toast.makeText(getActivity(), "只能在当前及过去的时间进行记录！", Toast.LENGTH_SHORT).show();
				}else if(cishu_int*duration > 60){
					Toast.makeText(getActivity(), "输入数据不符合常理（单小时内，次数*平均时长大于60分钟）", Toast.LENGTH_SHORT).show();
				}else if(cishu_int == 0 && duration != 0){
					Toast.makeText(getActivity(), "输入数据不符合常理（次数为0，持续时长无意义）", Toast.LENGTH_SHORT).show();
				}else if(cishu_int != 0 && duration == 0){
					Toast.makeText(getActivity(), "输入数据不符合常理（持续时长为0，次数无意义）", Toast.LENGTH_SHORT).show();
				}else{
					//成功获取到数据，开始上传数据
					loadingManager.hideAll();
					try {
						postChaore();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// The popup closes whether the input was rejected or posted.
				rl_record_zhezhao.setVisibility(View.GONE);
				popwidow_chaore.dismiss();
			}
		});
		
    }
    
    //设置测试收缩压弹框数据
    public void Setdata_popShuzhangya(){
    	// Builds the blood-pressure pickers. record_picker_shuzhangya_shuzhangya holds the 60–229
    	// list and sets shuzhangya_shousuoya. record_picker_shuzhangya_shousuoya holds the 30–159
    	// list and sets shuzhangya_shuzhangya.
    	List<String> shuzhangya = new ArrayList<>();
		List<String> shousuoya = new ArrayList<>();
		List<String> hour = new ArrayList<>();
		List<String> min = new ArrayList<>();
		
		for(int i = 30; i<160; i++){
			shuzhangya.add(i + "mmHg");
		}
		
		for(int i = 60; i<230; i++){
			shousuoya.add(i + "mmHg");
		}
		
		for(int i = 0; i<24; i++){
			hour.add(i + "时");
		}
		
		for(int i = 0; i<60; i++){
			min.add(i + "分");
		}
		
		// On the 60–229 list, position 60 is 120mmHg. Opening the popup moves it to position 70,
		// which is 130mmHg and matches the reset string.
		record_picker_shuzhangya_shuzhangya.setData(shousuoya);
		record_picker_shuzhangya_shuzhangya.setSelectedItemPosition(60);
		record_picker_shuzhangya_shuzhangya.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
 			@Override
 			public void onItemSelected(WheelPicker picker, Object data, int position) {
 				shuzhangya_shousuoya = String.valueOf(data);
 			}
 		});
		// On the 30–159 list, position 70 is 100mmHg. Opening the popup moves it to position 60,
		// which is 90mmHg and matches the reset string.
		record_picker_shuzhangya_shousuoya.setData(shuzhangya);
		record_picker_shuzhangya_shousuoya.setSelectedItemPosition(70);
		record_picker_shuzhangya_shousuoya.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
 			@Override
 			public void onItemSelected(WheelPicker picker, Object data, int position) {
 				shuzhangya_shuzhangya = String.valueOf(data);
 			}
 		});
		record_picker_shuzhangya_hour.setData(hour);
		record_picker_shuzhangya_hour.setSelectedItemPosition(12);
		record_picker_shuzhangya_hour.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
 			@Override
 			public void onItemSelected(WheelPicker picker, Object data, int position) {
 				shuzhangya_hour = String.valueOf(data);
 			}
 		});
		record_picker_shuzhangya_min.setData(min);
		record_picker_shuzhangya_min.setSelectedItemPosition(30);
		record_picker_shuzhangya_min.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
 			@Override
 			public void onItemSelected(WheelPicker picker, Object data, int position) {
 				shuzhangya_min = String.valueOf(data);
 			}
 		});
    	
    	// Resets the strings, ints and time to 90 and 130 at 12:30 before showing, because the OK
    	// handler strips the suffixes in place.
    	rl_shuzhangya.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				rl_record_zhezhao.setVisibility(View.VISIBLE);
				popwidow_shuzhangya.setTouchable(true);
				popwidow_shuzhangya.setTouchInterceptor(new View.OnTouchListener()
		        {
		          public boolean onTouch(View v, MotionEvent event)
		          {
		            return false;
		          }
		        });
				popwidow_shuzhangya.setBackgroundDrawable(getResources().getDrawable(R.drawable.calendar_risk));
		    	
		    	//初始化WheelPicker选择器
				shuzhangya_shuzhangya = "90mmHg";
				shuzhangya_shousuoya = "130mmHg";
				shuzhangya_hour = "12时";
				shuzhangya_min = "30分";
				shuzhangya_int = 90;
				shousuoya_int = 130;
				shuzhangya_time = "12:30:00";
				
		    	popupWindowShowed = true;
		    	popwidow_shuzhangya.showAtLocation(view, Gravity.BOTTOM, 0, 0);
		    	record_picker_shuzhangya_shuzhangya.setSelectedItemPosition(70);
		    	record_picker_shuzhangya_shousuoya.setSelectedItemPosition(60);
		    	record_picker_shuzhangya_hour.setSelectedItemPosition(12);
		    	record_picker_shuzhangya_min.setSelectedItemPosition(30);
			}
		});
		
    	tv_record_shuzhangya_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				rl_record_zhezhao.setVisibility(View.GONE);
				popwidow_shuzhangya.dismiss();
			}
		});
    	tv_record_shuzhangya_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// "mmHg" is four characters long, so "130mmHg" becomes "130".
				shuzhangya_shuzhangya = shuzhangya_shuzhangya.substring(0, shuzhangya_shuzhangya.length() - 4);
				shuzhangya_int = Integer.parseInt(shuzhangya_shuzhangya);
				shuzhangya_shousuoya = shuzhangya_shousuoya.substring(0, shuzhangya_shousuoya.length() - 4);
				shousuoya_int = Integer.parseInt(shuzhangya_shousuoya);
				// "时" and "分" are one character each. "9时" and "5分" give the time "9:5:00", with
				// no zero padding.
				shuzhangya_hour = shuzhangya_hour.substring(0, shuzhangya_hour.length() - 1);
				shuzhangya_min = shuzhangya_min.substring(0, shuzhangya_min.length() - 1);
				shuzhangya_time = shuzhangya_hour + ":" + shuzhangya_min + ":" + "00";
				
				Date now = new Date(System.currentTimeMillis());
				DateFormat df = new SimpleDateFormat("HH");
				String time = df.format(now);
				int time_int = Integer.parseInt(time);
				int hour_int = Integer.parseInt(shuzhangya_hour);
				
				// shuzhangya_int equal to shousuoya_int is accepted; only a strictly higher value
				// is rejected.
				if(time_int < hour_int && record_date.equals(now_date)){
					Toast.makeText(getActivity(), "只能在当前及过去的时间进行记录！", Toast.LENGTH_SHORT).show();
				}else if(shuzhangya_int > shousuoya_int){
					Toast.makeText(getActivity(), "输入数据不符合常理（舒张压不得高于收缩压）", Toast.LENGTH_SHORT).show();
				}else{
					//成功获取到数据，开始上传数据
					loadingManager.hideAll();
					try {
						postShuzhangya();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// The popup closes whether the input was rejected or posted.
				rl_record_zhezhao.setVisibility(View.GONE);
				popwidow_shuzhangya.dismiss();
			}
		});
    }
}
