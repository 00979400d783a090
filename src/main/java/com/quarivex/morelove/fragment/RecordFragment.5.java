package com.quarivex.morelove.fragment;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quarivex.morelove.R;
import com.quarivex.morelove.activity.Record_Guge_Activity;
import com.quarivex.morelove.activity.Record_Miniao_Activity;
import com.quarivex.morelove.activity.Record_Shuimian_Activity;
import com.quarivex.morelove.activity.Record_Xiaohua_Activity;
import com.quarivex.morelove.activity.Record_Xinji_Activity;
import com.quarivex.morelove.activity.Record_baidai_Activity;
import com.quarivex.morelove.activity.Record_beizhu_Activity;
import com.quarivex.morelove.activity.Stat_Activity;
import com.quarivex.morelove.calendar.MonthDateView;
import org.json.JSONException;

/**
 * Record screen with four tabs. Each of getOne to getFour rebuilds record_date from the calendar
 * selection, clears that tab's fields and reloads them. All view fields must be bound before these
 * methods or the listener setups run, since each uses them directly.
 */
public class RecordFragment extends Fragment {
	//第一个选项卡
	private RelativeLayout rl_beizhu;//记录-备注-跳转
	private TextView tv_record_beizhu_xianshi,tv_record_chaore_xianshi,tv_record_shuzhangya_xianshi,
			tv_record_drink_xianshi,tv_record_painiao_xianshi,tv_record_xiangqing_xianshi,
			tv_record_baidai_xianshi;//记录-备注
	
	//第二个选项卡
		private RelativeLayout rl_jingqikaishi,rl_jingqijieshu;//记录-月经-
	private TextView tv_record_shengao_xianshi;
	
		//第三个选项卡
	private RelativeLayout rl_record_zhezhao;//记录-返回上层
    private LinearLayout ll_signal_xinji,ll_signal_guge,ll_signal_miniao,ll_signal_xiaohua,ll_signal_shuimian;//记录-症状-跳转
	private TextView tv_record_xinji_xianshi,tv_record_guge_xianshi,tv_record_miniao_xianshi,
		tv_record_xiaohua_xianshi,tv_record_shuimian_xianshi;//记录-症状
	//第四个选项卡
	private LinearLayout ll_pangguang_buxianshi,ll_pangguang_xianshi;//旁观-切换-可操作、不可操作
	

	
	//白带
	private RelativeLayout rl_baidai;
	
	//日历控件
	private TextView calendar_text; //日历
	private MonthDateView monthDateView;
	
	private TextView tv_gostatistics;//统计
	
	  private View view0;
	  
	 public PopupWindow popwidow_chaore,popwidow_painiao,popwidow_drink,popwidow_shengao,popwidow_shuzhangya;//弹出窗
	 private PopupWindow popwidow_xiangqing;
	  
		  //-------------------标签页-------------------
			private TextView tv_chaore,tv_mens,tv_pangguang,tv_signal;
			private Button bt_chaore,bt_mens,bt_pangguang,bt_signal;
			private LinearLayout ll_chaore,ll_mens,ll_pangguang,ll_signal;
			/**
			 * Number of the last loaded tab. The signal tab sets 3 and the pangguang tab sets 4,
			 * matching getThree and getFour rather than the order of the buttons.
			 */
			public int whichone=1;
	  
	  private String record_beizhu_xianshi="";
	  private String record_chaore_xianshi="";
	  private String record_shuzhangya_xianshi="";
	  private String record_xiangqing_xianshi="";
	  private String record_baidai_xianshi="";
      private String record_drink_xianshi="";
      private String record_painiao_xianshi="";
      private String record_xinji_xianshi="";
      private String record_guge_xianshi="";
      private String record_miniao_xianshi="";
      private String record_xiaohua_xianshi="";
      private String record_shengao_xianshi="";
      private String record_shuimian_xianshi="";
   
       //日历记录 存储日期
      private int year=0,month=0,day=0;
      /**
       * Built as year-MM-dd with month and day zero-padded, e.g. 2016, 3, 7 gives "2016-03-07". It
       * is sent as the "date" extra to the record screens.
       */
      private String record_date="";
      /**
       * getFour compares this with record_date by exact string equality, so both must use the same
       * padded format.
       */
      private String now_date="";
      //******************************************************
      public void getOne() {
  		ll_pangguang_buxianshi.setVisibility(View.GONE);
  		ll_pangguang_xianshi.setVisibility(View.GONE);
  		rl_beizhu.setVisibility(View.VISIBLE);
  		view0.setVisibility(View.VISIBLE);
  		// The same date steps are repeated in getTwo, getThree and getFour, so a change here has
  		// to be made in all four.
  		year=monthDateView.getmSelYear();
  		month=monthDateView.getmSelMonth();
  		// A value of 12 becomes 1 and every other value is raised by one, e.g. 0 becomes 1 and 11
  		// becomes 12.
  		if(month==12){
  			month=1;
  		}else{
  			month=month+1;
  		}
			day=monthDateView.getmSelDay();
			// A day of 0 is shown and stored as day 1.
			if(day==0){
				day=1;
			}
			calendar_text.setText(year+"年"+month+"月"+day+"日");
			String str_month=month+"";
			String str_day=day+"";
			// Only month and day are padded. The year is used as it comes.
			if(month<10){
				str_month="0"+month;
			}
			if(day<10){
				str_day="0"+day;
			}
			record_date=year+"-"+str_month+"-"+str_day;
		// One try block covers all the loaders. A JSONException in one skips every loader after
		// it, and only the stack trace is printed.
		try {
			// The fields are cleared first so values from the previously selected date don't
			// remain if the loaders set nothing.
			tv_record_chaore_xianshi.setText("");
			record_chaore_xianshi="";
			tv_record_shuzhangya_xianshi.setText("");
			record_shuzhangya_xianshi="";
			tv_record_beizhu_xianshi.setText("");
			record_beizhu_xianshi="";
			getBeizhu();
			getChaore();
			getShuzhangya();


		} catch (JSONException e) {
			e.printStackTrace();
		}
  	}
      //******************************************************
      public void getTwo() {

  		ll_pangguang_buxianshi.setVisibility(View.GONE);
  		ll_pangguang_xianshi.setVisibility(View.GONE);
  		rl_beizhu.setVisibility(View.VISIBLE);
  		view0.setVisibility(View.VISIBLE);
  		year=monthDateView.getmSelYear();
  		month=monthDateView.getmSelMonth();
  		if(month==12){
  			month=1;
  		}else{
  			month=month+1;
  		}
			day=monthDateView.getmSelDay();
			if(day==0){
				day=1;
			}
			calendar_text.setText(year+"年"+month+"月"+day+"日");
			String str_month=month+"";
			String str_day=day+"";
			if(month<10){
				str_month="0"+month;
			}
			if(day<10){
				str_day="0"+day;
			}
			record_date=year+"-"+str_month+"-"+str_day;
		try {
			tv_record_beizhu_xianshi.setText("");
			record_beizhu_xianshi="";
			tv_record_baidai_xianshi.setText("");
			record_baidai_xianshi="";
			tv_record_xiangqing_xianshi.setText("");
			record_xiangqing_xianshi="";
			getBeizhu();
			getBaidai();
			getXiangqing();
			getStart1();
		} catch (JSONException e) {
			e.printStackTrace();
		}

  	}
      //******************************************************
      public void getThree() {
  		ll_pangguang_buxianshi.setVisibility(View.GONE);
  		ll_pangguang_xianshi.setVisibility(View.GONE);
  		rl_beizhu.setVisibility(View.VISIBLE);
  		view0.setVisibility(View.VISIBLE);
  		year=monthDateView.getmSelYear();
  		month=monthDateView.getmSelMonth();
  		if(month==12){
  			month=1;
  		}else{
  			month=month+1;
  		}
			day=monthDateView.getmSelDay();
			if(day==0){
				day=1;
			}
			calendar_text.setText(year+"年"+month+"月"+day+"日");
			String str_month=month+"";
			String str_day=day+"";
			if(month<10){
				str_month="0"+month;
			}
			if(day<10){
				str_day="0"+day;
			}
			record_date=year+"-"+str_month+"-"+str_day;
		try {
			tv_record_beizhu_xianshi.setText("");
			record_beizhu_xianshi="";
			tv_record_xinji_xianshi.setText("");
			record_xinji_xianshi="";
			tv_record_guge_xianshi.setText("");
			record_guge_xianshi="";
			tv_record_xiaohua_xianshi.setText("");
			record_xiaohua_xianshi="";
			tv_record_miniao_xianshi.setText("");
			record_miniao_xianshi="";
			tv_record_shuimian_xianshi.setText("");
			record_shuimian_xianshi="";
			tv_record_shengao_xianshi.setText("");
			record_shengao_xianshi="";
			
			
			getBeizhu();
			getXinji();
			getGuanjianxinhao();

		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		
  	}
      //******************************************************
      public void getFour() {
  		year=monthDateView.getmSelYear();
  		month=monthDateView.getmSelMonth();
  		if(month==12){
  			month=1;
  		}else{
  			month=month+1;
  		}
			day=monthDateView.getmSelDay();
			if(day==0){
				day=1;
			}
			calendar_text.setText(year+"年"+month+"月"+day+"日");
			String str_month=month+"";
			String str_day=day+"";
			if(month<10){
				str_month="0"+month;
			}
			if(day<10){
				str_day="0"+day;
			}
			record_date=year+"-"+str_month+"-"+str_day;

			// 当天可编辑，其他日期只显示记录
			if(record_date.equals(now_date)){
				try {
					ll_pangguang.setVisibility(View.VISIBLE);
					rl_beizhu.setVisibility(View.VISIBLE);
					ll_pangguang_buxianshi.setVisibility(View.GONE);
					ll_pangguang_xianshi.setVisibility(View.GONE);
					view0.setVisibility(View.VISIBLE);
					tv_record_beizhu_xianshi.setText("");
					record_beizhu_xianshi="";
					tv_record_drink_xianshi.setText("");
					record_drink_xianshi="";
					tv_record_painiao_xianshi.setText("");
					record_painiao_xianshi="";
					getBeizhu();
					// The current date loads through getDrinkPainiao1. Other dates use
					// getDrinkPainiao.
					getDrinkPainiao1();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else{

				// This hides the panel that the tab button has just shown. The drink and urination
				// fields are not cleared on this branch before getDrinkPainiao runs.
				ll_pangguang.setVisibility(View.GONE);
				rl_beizhu.setVisibility(View.GONE);
				ll_pangguang_xianshi.setVisibility(View.VISIBLE);
				view0.setVisibility(View.GONE);
				try {
					getDrinkPainiao();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}

  		
  	}
	
	  //******************************************************
		public void Tiaozhuan(){
       //------------跳转备注----------------
		rl_beizhu.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// record_date is read when the click happens, not when the listener is registered.
				// It therefore carries the date last set by getOne to getFour.
				Intent intent = new Intent();
				intent.setClass(getActivity(),Record_beizhu_Activity.class);
				intent.putExtra("date", record_date);
				RecordFragment.this.startActivity(intent);
			}
		});

     
       //------------跳转统计----------------
		tv_gostatistics.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Statistics is opened without a date extra.
				Intent intent = new Intent();
				intent.setClass(getActivity(),Stat_Activity.class);
				RecordFragment.this.startActivity(intent);
			}
		});
	
	      //------------心悸----------------
		ll_signal_xinji.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getActivity(),Record_Xinji_Activity.class);
				intent.putExtra("date", record_date);
				RecordFragment.this.startActivity(intent);
			}
		});
      //------------骨骼----------------
		ll_signal_guge.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getActivity(),Record_Guge_Activity.class);
				intent.putExtra("date", record_date);
				RecordFragment.this.startActivity(intent);
			}
		});
      //------------泌尿----------------
		ll_signal_miniao.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getActivity(),Record_Miniao_Activity.class);
				intent.putExtra("date", record_date);
				RecordFragment.this.startActivity(intent);
			}
		});
      //------------消化----------------
		ll_signal_xiaohua.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getActivity(),Record_Xiaohua_Activity.class);
				intent.putExtra("date", record_date);
				RecordFragment.this.startActivity(intent);
			}
		});
      //------------睡眠----------------
		ll_signal_shuimian.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getActivity(),Record_Shuimian_Activity.class);
				intent.putExtra("date", record_date);
				RecordFragment.this.startActivity(intent);
			}
		});
      //------------白带----------------
		rl_baidai.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getActivity(),Record_baidai_Activity.class);
				intent.putExtra("date", record_date);
				RecordFragment.this.startActivity(intent);
			}
		});
		
		
		
		   //------------经期开始----------------
		rl_jingqikaishi.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Period start and end only call getStart2 or getStop2 here and open no other
				// screen. A JSONException is only printed.
				try {
					getStart2();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		
		  //------------经期结束----------------
		rl_jingqijieshu.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try {
					getStop2();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		
			//******************************************************
		  //返回上层
		rl_record_zhezhao.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// All six popups are dismissed unconditionally. Each must already exist before
				// this overlay can be clicked, or a NullPointerException is thrown.
				rl_record_zhezhao.setVisibility(View.GONE);
				popwidow_chaore.dismiss();
				popwidow_shuzhangya.dismiss();
				popwidow_drink.dismiss();
				popwidow_painiao.dismiss();
				popwidow_xiangqing.dismiss();
				popwidow_shengao.dismiss();
				
			}
		});
		
		
		
		
	}
	
	
	//*******标签页*************************************************************************
	public void ThreeTab(){
		//************************************************************************************
        bt_chaore.setOnClickListener(new View.OnClickListener() {
			
			// Each tab button shows its own panel and hides the other three. It highlights its
			// label with R.color.period, resets the others to R.color.mywhite, and then reloads
			// that tab.
			@Override
			public void onClick(View v) {
				//切换页面
				ll_chaore.setVisibility(View.VISIBLE);
				ll_mens.setVisibility(View.GONE);
				ll_pangguang.setVisibility(View.GONE);
				ll_signal.setVisibility(View.GONE);
				
				//切换颜色
				tv_chaore.setBackgroundColor(getResources().getColor(R.color.period));
				tv_mens.setBackgroundColor(getResources().getColor(R.color.mywhite));
				tv_pangguang.setBackgroundColor(getResources().getColor(R.color.mywhite));
				tv_signal.setBackgroundColor(getResources().getColor(R.color.mywhite));
				// whichone is set before getOne runs, so it already names this tab while the data
				// loads.
				whichone=1;
				getOne();
			}
		});
      
        bt_mens.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//切换页面
				ll_mens.setVisibility(View.VISIBLE);
				ll_chaore.setVisibility(View.GONE);
				ll_pangguang.setVisibility(View.GONE);
				ll_signal.setVisibility(View.GONE);
			
				//切换颜色
				tv_mens.setBackgroundColor(getResources().getColor(R.color.period));
				tv_chaore.setBackgroundColor(getResources().getColor(R.color.mywhite));
				tv_pangguang.setBackgroundColor(getResources().getColor(R.color.mywhite));
				tv_signal.setBackgroundColor(getResources().getColor(R.color.mywhite));
				whichone=2;
				getTwo();
			}
		});
        
        bt_pangguang.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//切换页面
				ll_pangguang.setVisibility(View.VISIBLE);
				ll_mens.setVisibility(View.GONE);
				ll_chaore.setVisibility(View.GONE);
				ll_signal.setVisibility(View.GONE);
				//切换颜色
				tv_pangguang.setBackgroundColor(getResources().getColor(R.color.period));
				tv_mens.setBackgroundColor(getResources().getColor(R.color.mywhite));
				tv_chaore.setBackgroundColor(getResources().getColor(R.color.mywhite));
				tv_signal.setBackgroundColor(getResources().getColor(R.color.mywhite));
				// This tab is number 4 although it is third among the buttons. getFour may hide
				// the panel again when the selected date is not the current one.
				whichone=4;
				getFour();
			}
		});
            
        bt_signal.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//切换页面
				ll_signal.setVisibility(View.VISIBLE);
				ll_mens.setVisibility(View.GONE);
				ll_pangguang.setVisibility(View.GONE);
				ll_chaore.setVisibility(View.GONE);
				//切换颜色
				tv_signal.setBackgroundColor(getResources().getColor(R.color.period));
				tv_mens.setBackgroundColor(getResources().getColor(R.color.mywhite));
				tv_pangguang.setBackgroundColor(getResources().getColor(R.color.mywhite));
				tv_chaore.setBackgroundColor(getResources().getColor(R.color.mywhite));
				whichone=3;
				getThree();
			}
		});
        
        //**************************************************************************************
	}
	
}
