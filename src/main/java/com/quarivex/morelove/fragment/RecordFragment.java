package com.quarivex.morelove.fragment;
import android.support.v4.app.Fragment;
import android.view.GestureDetector;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.quarivex.morelove.calendar.MonthDateView;
import com.quarivex.morelove.utils.LoadingManager;
import com.quarivex.morelove.utils.SharedPreferenceManager;
import com.quarivex.morelove.wheelpicker.WheelPicker;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RecordFragment extends Fragment {
	private View view,view0;
	
	/**
	 * The date strings start empty and the year and month ints start at 0 until something sets
	 * them.
	 */
	private String nowtime = "",now_date = "", now_year = "", now_month = "";
	private int now_year_int = 0, now_month_int = 0;
	
	private TextView tv_pangguang;
	private Button bt_pangguang;
	
	private Button bt_pangguang_gototoday;
	
	private Button bt_chaore,bt_mens,bt_signal,bt_gototoday;
	private LinearLayout ll_chaore,ll_mens,ll_signal,ll_pangguang;
	private LinearLayout ll_xiangqing;
	private RelativeLayout rl_baidai,rl_xiangqing,rl_beizhu;
	
	private ImageView iv_jingqikaishi, iv_jingqijieshu;
	private RelativeLayout rl_jingqikaishi, rl_jingqijieshu;
	
	private RelativeLayout rl_chaore, rl_painiao, rl_drink,rl_shuzhangya;
	private LinearLayout ll_buxianshi, ll_pangguang_xianshi,ll_pangguang_buxianshi;
	private Button bt_record_xiangqing_pain1,bt_record_xiangqing_pain2,bt_record_xiangqing_pain3;
	
	private LinearLayout ll_xiamian;
	
	private TextView tv_signal, tv_gotoday, tv_gostatistics;
	private LinearLayout ll_signal_shengao,ll_signal_shuimian,ll_signal_xinji,ll_signal_guge,ll_signal_miniao,ll_signal_xiaohua;
	
	private TextView tv_chaore,tv_mens;
	private TextView tv_record_xiangqing_xianshi,tv_record_beizhu_xianshi,tv_record_baidai_xianshi,tv_record_chaore_xianshi,tv_record_painiao_xianshi,tv_record_drink_xianshi,tv_record_shuzhangya_xianshi;
	
	private SharedPreferenceManager manager;
	private LoadingManager loadingManager,loadingManager1;
	private Button bt_record_xiangqing_blood1,bt_record_xiangqing_blood2,bt_record_xiangqing_blood3,bt_record_xiangqing_blood4,bt_record_xiangqing_blood5;
	private Button bt_record_xiangqing_color1,bt_record_xiangqing_color2,bt_record_xiangqing_color3,bt_record_xiangqing_color4,bt_record_xiangqing_color5;
	private Button bt_record_xiangqing_xuekuai1,bt_record_xiangqing_xuekuai2,bt_record_xiangqing_xuekuai3;
	
	private RelativeLayout rl_record_zhezhao;
	public PopupWindow popwidow_chaore;
	public PopupWindow popwidow_drink;
	public PopupWindow popwidow_painiao;
	public PopupWindow popwidow_shengao;
	private PopupWindow popwidow_xiangqing;
	public PopupWindow popwidow_shuzhangya;
	/**
	 * Public, like most popup fields, so other classes can read or set it. closePopupWindow leaves
	 * it unchanged, so whoever sets it must also clear it.
	 */
	public boolean popupWindowShowed = false;
	
	private WheelPicker record_picker_chaore_time, record_picker_chaore_cishu, record_picker_chaore_fenmeici, record_picker_chaore_cimeifen;
	private WheelPicker record_picker_painiao,record_picker_painiao_hour,record_picker_painiao_min;
	private WheelPicker record_picker_drink, record_picker_drink_hour, record_picker_drink_min;
	private WheelPicker record_picker_shuzhangya_shuzhangya, record_picker_shuzhangya_shousuoya, record_picker_shuzhangya_hour, record_picker_shuzhangya_min;
	private WheelPicker record_picker_shengao_shengao,record_picker_shengao_tizhong1,record_picker_shengao_tizhong2;
	
	private TextView cishu_painiao,liang_painiao,cishu_painiao_day,liang_painiao_day, cishu_drink, liang_drink;
	private TextView cishu_painiao_night,liang_painiao_night,zong_painiao;
	private TextView tv_record_painiao_cancel,tv_record_chaore_cancel,tv_record_shengao_cancel,tv_record_shuzhangya_cancel,tv_record_xiangqing_cancel;
	private TextView tv_record_painiao_ok,tv_record_chaore_ok,tv_record_shengao_ok,tv_record_shuzhangya_ok,tv_record_xiangqing_ok;
	private TextView tv_record_xinji_xianshi,tv_record_guge_xianshi,tv_record_miniao_xianshi,tv_record_xiaohua_xianshi,tv_record_shengao_xianshi,tv_record_shuimian_xianshi;
	private TextView tv_record_drink_cancel,tv_record_drink_ok;
	
	private GestureDetector mGestureDetector;
	private MonthDateView monthDateView;

	public int whichone = 1;
	private String chaoretime = "", chaorecishu = "", chaorefenmeici = "", chaorecimeifen = "";
	
	private int cishu_int = 0, duration = 0;
	private int zuigaoxinlv = 0;
	/**
	 * The defaults carry their unit suffix inside the string, e.g. "135mmHg", "12时" and "30分". The
	 * int fields beside them start at 0 and are not taken from these defaults here.
	 */
	private String shuzhangya_shuzhangya = "135mmHg", shuzhangya_shousuoya = "135mmHg", shuzhangya_hour = "12时",shuzhangya_min = "30分";
	private int shuzhangya_int = 0,shousuoya_int = 0;
	
	private String shuzhangya_time = "";
	
	private String drink_str = "250ml", drink_hour = "12时",drink_min = "30分";
	private int drink_int = 0;
	
	private String drink_time = "";
	
	private String painiao_str = "250ml", painiao_hour = "12时",painiao_min = "30分";
	private int painiao_int = 0;
	
	private String painiao_time = "";
	
	private String shengao = "170", tizhong = "60.0";
	/**
	 * These are boxed Booleans set to false, so using them in a condition only throws if something
	 * later assigns null.
	 */
	private Boolean isShengaoNull = false, isGuanjianxinhaoNull = false;
	
	/**
	 * xuekuai starts at -1, while tonggan, xueliang and yanse start at 0.
	 */
	private int tonggan = 0, xueliang = 0, xuekuai = -1, yanse = 0;
	private String tonggan_value = "", xueliang_value = "",xuekuai_value = "", yanse_value = "";
	
	private String tonggan_get = "", xueliang_get = "",xuekuai_get = "", yanse_get = "";
	
	private Boolean isNull_shengliqi = false;
	private Boolean isNull_xiangqing = false; // 详情
	
	/**
	 * Held as text starting at "false", alongside isStart and isStop, which also start false.
	 */
	private String start = "false", stop = "false";
	private Boolean isStart = false, isStop = false;
	private int id_jingqi = 0;
	private String fordate = "";
	
	private String record_beizhu_xianshi = "", record_chaore_xianshi = "", record_shuzhangya_xianshi = "", record_xiangqing_xianshi = "";
	private String record_baidai_xianshi = "", record_drink_xianshi = "",record_painiao_xianshi = "";
	
	private String record_xinji_xianshi = "", record_guge_xianshi = "", record_miniao_xianshi = "", record_xiaohua_xianshi = "",record_shengao_xianshi = "",record_shuimian_xianshi = "";
	
	private String[] srcData_xinji = {"心悸心慌", "潮热潮红", "盗汗", "心跳加速或心律不齐", 
			"胸闷气短", "头疼头晕",
			"心区压榨性疼痛","心区窒息性疼痛", "左肩/臂放射痛",
			"左手指疼痛", "下颌/牙齿酸胀痛",
			"体力活动心区即时疼","情绪激动心区即时疼",
        	"肢体麻木", "皮肤蚁走感"};
	private String[] srcData_baidai = {"量多","血性白带","白带酸味","白带臭味","白带鱼腥味",
		"无色透明或淡黄色粘液性白带", "米汤样白带","泡沫性白带","豆腐渣样白带",
		"水样白带", "黄/绿脓状"};
	private String[] srcData_guge = {"腰酸背痛","肩颈痛", "指甲变软", "牙齿松动", 
		"皮肤变薄/血管易见", "晨起关节僵硬",
		"休息时关节疼","咳嗽时胸/背疼加剧","弯腰时胸/背疼加剧",
		"久立/久坐后腰背疼加剧", "脊柱疼",
		"抽筋","脚踝或足跟部酸疼", "膝关节疼",
    	"双腿灵活性减退", "胸廓变形", "驼背", "身高变矮", "骨折"};
	private String[] srcData_miniao = {"尿频", "尿急", 
		"尿痛", "尿失禁", "小便烧灼感", "小便压迫感",
		"血尿","尿量少", "外阴瘙痒",
		"外阴灼热感", "外阴水肿", "外阴皮肤角化/皮屑",
    	"外阴小溃疡","下腹坠胀", "下腹刺疼", "阴道干涩","性交疼","性交出血"};
	private String[] srcData_xiaohua = {"口干咽干", "口苦", "胃胀", "胃痛", 
			"恶心", "烧心", "肠鸣排气", "腹泻", "便秘",
			"食欲不振","消化不良",
        "吞咽困难","吞咽困难加重"};
	private String[] srcData_shuimian = {"夜汗", 
		"多梦",
		"醒后精力不济"};

	private int id_shengao = 0, id_shengliqi = 0, id_xiangqing = 0, id_baidai = 0, id_guge = 0, id_xiaohua = 0, id_miniao = 0, id_shuimian = 0;
	
	private String token = "";
	private int id = 0;
	
	/**
	 * The calendar day lists start empty rather than null.
	 */
	private List<Integer> list_period = new ArrayList<Integer>();
	private int mycolor = 1;
	private List<Integer> list_risk = new ArrayList<Integer>();
	private List<Integer> list_safety = new ArrayList<Integer>();
	private List<Integer> list_forecast = new ArrayList<Integer>();
	private List<Integer> list_starts = new ArrayList<Integer>();
	private List<Integer> list_stops = new ArrayList<Integer>();
	private List<Integer> list_details = new ArrayList<Integer>();
	
	private int year = 0, month = 0, day = 0;
	private String record_date = "", record_month = "";
	
	private SimpleDateFormat formatter;
	private Date curDate, nowdate, clickdate;
	
	private TextView calendar_text;
	private ImageView calendarLeft;
	private ImageView calendarRight;
	
	private SimpleDateFormat formatter1;
	private SimpleDateFormat formatter2;
	
	/**
	 * Dismisses every record popup, then hides rl_record_zhezhao. All six popup fields are used
	 * with no null check, so this may only be called once all six exist. If one is null, a
	 * NullPointerException stops the method before the later popups are dismissed and before the
	 * view is hidden.
	 */
	public void closePopupWindow() {
    	popwidow_chaore.dismiss();
		popwidow_shengao.dismiss();
		popwidow_shuzhangya.dismiss();
		popwidow_drink.dismiss();
		popwidow_painiao.dismiss();
		popwidow_xiangqing.dismiss();
    	// Runs only after all six dismiss calls return, so the view stays visible if any of them
    	// throws.
    	rl_record_zhezhao.setVisibility(View.GONE);
    }
}
