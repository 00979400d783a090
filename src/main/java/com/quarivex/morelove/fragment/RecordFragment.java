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
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageButton;
import com.quarivex.morelove.R;
import java.text.DateFormat;
import java.text.ParseException;
import org.json.JSONException;
import android.view.View.OnClickListener;
import android.content.Intent;
import com.quarivex.morelove.activity.Record_Guge_Activity;
import com.quarivex.morelove.activity.Record_Miniao_Activity;
import com.quarivex.morelove.activity.Record_Shuimian_Activity;
import com.quarivex.morelove.activity.Record_Xiaohua_Activity;
import com.quarivex.morelove.activity.Record_Xinji_Activity;
import com.quarivex.morelove.activity.Record_baidai_Activity;
import com.quarivex.morelove.activity.Record_beizhu_Activity;
import com.quarivex.morelove.activity.Stat_Activity;
import android.view.Gravity;
import android.widget.Toast;
import android.util.Log;
import android.view.View.OnTouchListener;
import android.app.AlertDialog;
import android.content.DialogInterface;
import com.quarivex.morelove.utils.MyHttpClient;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import org.apache.http.Header;
import org.json.JSONObject;
import com.quarivex.morelove.activity.LoginActivity;
import com.quarivex.morelove.utils.TimeUtils;
import org.json.JSONArray;
import android.content.Context;

public class RecordFragment extends Fragment {

	/**
	 * view is the anchor handed to showAtLocation with Gravity.BOTTOM for every popup. view0 is
	 * shown and hidden together with rl_beizhu by the tab loaders and by onResume.
	 */
	private View view,view0;
	
	/**
	 * The date strings start empty and the year and month ints start at 0 until something sets
	 * them.
	 * now_date: getFour compares this with record_date by exact string equality, so both must use the
	 * same padded format.
	 * now_year: Compared with the first four characters of record_date, so it must hold a four-digit
	 * year.
	 * now_month: Compared with characters 5 to 7 of record_date, so it must be two digits, for
	 * example "03".
	 */
	private String nowtime = "",now_date = "", now_year = "", now_month = "";
	/**
	 * now_month_int: Compared with the month after the increment, which is in the 1 to 12 range.
	 * now_month_int: Compared with the one-based month built from getmSelMonth() + 1.
	 */
	private int now_year_int = 0, now_month_int = 0;
	
	private TextView tv_pangguang;
	private Button bt_pangguang;
	
	/**
	 * Returns the calendar to today. Its handler matches bt_gototoday's step for step, including
	 * the reload of the active tab, so both need the same change if either changes.
	 */
	private Button bt_pangguang_gototoday;
	
	/**
	 * bt_chaore and bt_mens select tabs 1 and 2. bt_gototoday selects today in the calendar,
	 * reloads the markers and reruns the active tab's loader.
	 */
	private Button bt_chaore,bt_mens,bt_signal,bt_gototoday;
	/**
	 * Tab content panels. Each tab button click makes one of these four visible and hides the
	 * other three.
	 */
	private LinearLayout ll_chaore,ll_mens,ll_signal,ll_pangguang;
	private LinearLayout ll_xiangqing;
	/**
	 * rl_baidai and rl_beizhu open record activities with record_date as the "date" extra.
	 * rl_xiangqing opens the detail popup instead of an activity.
	 */
	private RelativeLayout rl_baidai,rl_xiangqing,rl_beizhu;
	
	/**
	 * Switch images for period start and stop. getStart1 sets each to the open or close mipmap
	 * from the server's start and stop booleans, and a 404 sets both to close.
	 */
	private ImageView iv_jingqikaishi, iv_jingqijieshu;
	/**
	 * Rows whose clicks call getStart2 and getStop2. These first GET the day's record and then
	 * choose between POST and PUT.
	 */
	private RelativeLayout rl_jingqikaishi, rl_jingqijieshu;
	
	/**
	 * Rows that open the chaore, painiao, drink and shuzhangya popups. The click handlers are
	 * attached by the matching Setdata_* method.
	 */
	private RelativeLayout rl_chaore, rl_painiao, rl_drink,rl_shuzhangya;
	/**
	 * ll_buxianshi takes the place of ll_xiamian when the selected day starts after the current
	 * instant. ll_pangguang_xianshi is the read-only drink and urinary summary that
	 * getDrinkPainiao fills for days other than today.
	 */
	private LinearLayout ll_buxianshi, ll_pangguang_xianshi,ll_pangguang_buxianshi;
	/**
	 * The three pain buttons. Their look is driven by tonggan through refresh_tonggan, never set
	 * directly by the click handlers.
	 */
	private Button bt_record_xiangqing_pain1,bt_record_xiangqing_pain2,bt_record_xiangqing_pain3;
	
	/**
	 * Section under the calendar. It is shown for today and past days, and it is swapped with
	 * ll_buxianshi for days that start after now.
	 */
	private LinearLayout ll_xiamian;
	
	/**
	 * tv_gotoday shows "今天" only while record_date differs from now_date, and a tap on it returns
	 * the calendar to today. tv_gostatistics opens Stat_Activity with no date.
	 */
	private TextView tv_signal, tv_gotoday, tv_gostatistics;
	/**
	 * Rows of the signal tab. Five open record activities with the selected date, and
	 * ll_signal_shengao opens the height and weight popup.
	 */
	private LinearLayout ll_signal_shengao,ll_signal_shuimian,ll_signal_xinji,ll_signal_guge,ll_signal_miniao,ll_signal_xiaohua;
	
	/**
	 * Tab labels. The active one gets R.color.period as its background and the rest get
	 * R.color.mywhite.
	 */
	private TextView tv_chaore,tv_mens;
	/**
	 * Labels that show each record type for the selected day. Each label's text is rebuilt by the
	 * get method that loads that type.
	 */
	private TextView tv_record_xiangqing_xianshi,tv_record_beizhu_xianshi,tv_record_baidai_xianshi,tv_record_chaore_xianshi,tv_record_painiao_xianshi,tv_record_drink_xianshi,tv_record_shuzhangya_xianshi;
	
	/**
	 * Supplies the token, the user id and the last saved height and weight. postShengao and
	 * putShengao write height and weight back after a save.
	 */
	private SharedPreferenceManager manager;
	/**
	 * Both indicators are bound to the same R.id.rl_loading view. loadingManager1 is used only by
	 * getJingqi and getPoint, and every other request shows and hides loadingManager.
	 */
	private LoadingManager loadingManager,loadingManager1;
	/**
	 * Blood amount and colour buttons, driven by xueliang and yanse through refresh_xueliang and
	 * refresh_yanse.
	 */
	private Button bt_record_xiangqing_blood1,bt_record_xiangqing_blood2,bt_record_xiangqing_blood3,bt_record_xiangqing_blood4,bt_record_xiangqing_blood5;
	private Button bt_record_xiangqing_color1,bt_record_xiangqing_color2,bt_record_xiangqing_color3,bt_record_xiangqing_color4,bt_record_xiangqing_color5;
	/**
	 * Clot buttons, driven by xuekuai through refresh_xuekuai. The first button stands for the
	 * value 0, not 1.
	 */
	private Button bt_record_xiangqing_xuekuai1,bt_record_xiangqing_xuekuai2,bt_record_xiangqing_xuekuai3;
	
	/**
	 * Mask made visible whenever a popup opens. A tap on it dismisses all six popups, and every
	 * cancel and OK handler hides it again.
	 */
	private RelativeLayout rl_record_zhezhao;
	/**
	 * The popups are created once in onCreateView and reused for every opening. closePopupWindow
	 * and the mask click dismiss them all at once.
	 */
	public PopupWindow popwidow_chaore;
	public PopupWindow popwidow_drink;
	public PopupWindow popwidow_painiao;
	public PopupWindow popwidow_shengao;
	private PopupWindow popwidow_xiangqing;
	public PopupWindow popwidow_shuzhangya;
	/**
	 * Set true just before each showAtLocation call, and set false by each popup's dismiss
	 * listener, whichever path closed it.
	 */
	public boolean popupWindowShowed = false;
	
	/**
	 * Chaore pickers for hour range, count, minutes per episode and beats per minute. Their lists
	 * are built once in Setdata_popChaore.
	 */
	private WheelPicker record_picker_chaore_time, record_picker_chaore_cishu, record_picker_chaore_fenmeici, record_picker_chaore_cimeifen;
	/**
	 * Urinary pickers. Their selection listeners copy the chosen label text into painiao_str,
	 * painiao_hour and painiao_min.
	 */
	private WheelPicker record_picker_painiao,record_picker_painiao_hour,record_picker_painiao_min;
	private WheelPicker record_picker_drink, record_picker_drink_hour, record_picker_drink_min;
	/**
	 * Blood pressure pickers. The data lists are paired by value, not by name, as set up in
	 * Setdata_popShuzhangya.
	 */
	private WheelPicker record_picker_shuzhangya_shuzhangya, record_picker_shuzhangya_shousuoya, record_picker_shuzhangya_hour, record_picker_shuzhangya_min;
	/**
	 * Height, whole-kilogram weight and tenth-of-a-kilogram pickers. Their start positions come
	 * from the values stored in manager.
	 */
	private WheelPicker record_picker_shengao_shengao,record_picker_shengao_tizhong1,record_picker_shengao_tizhong2;
	
	/**
	 * Daily totals filled by getDrinkPainiao. A "-" means the server value was missing, "null" or
	 * "0", or that the request failed.
	 */
	private TextView cishu_painiao,liang_painiao,cishu_painiao_day,liang_painiao_day, cishu_drink, liang_drink;
	private TextView cishu_painiao_night,liang_painiao_night,zong_painiao;
	private TextView tv_record_painiao_cancel,tv_record_chaore_cancel,tv_record_shengao_cancel,tv_record_shuzhangya_cancel,tv_record_xiangqing_cancel;
	private TextView tv_record_painiao_ok,tv_record_chaore_ok,tv_record_shengao_ok,tv_record_shuzhangya_ok,tv_record_xiangqing_ok;
	private TextView tv_record_xinji_xianshi,tv_record_guge_xianshi,tv_record_miniao_xianshi,tv_record_xiaohua_xianshi,tv_record_shengao_xianshi,tv_record_shuimian_xianshi;
	private TextView tv_record_drink_cancel,tv_record_drink_ok;
	
	/**
	 * Created in onCreateView and replaced in onResume. The touch listeners read this field on
	 * every event, so the newest detector handles the swipe.
	 */
	private GestureDetector mGestureDetector;
	/**
	 * The calendar. Its selection (getmSelYear, a zero-based getmSelMonth and getmSelDay) is the
	 * source of record_date after every date change.
	 */
	private MonthDateView monthDateView;

	/**
	 * Selects which of getOne to getFour runs after a date change; values outside 1 to 4 run none of
	 * them.
	 * Active tab, 1 to 4. Any other value leaves every tab branch below unrun.
	 * Number of the last loaded tab. The signal tab sets 3 and the pangguang tab sets 4, matching
	 * getThree and getFour rather than the order of the buttons.
	 */
	public int whichone = 1;
	/**
	 * Hold the raw picker labels, such as "12:00~12:59", "3", "6分钟/次" and "85次/分钟". The OK handler
	 * cuts them down to numbers in place, and opening the popup resets them to labels.
	 */
	private String chaoretime = "", chaorecishu = "", chaorefenmeici = "", chaorecimeifen = "";
	
	/**
	 * Parsed from chaorecishu and chaorefenmeici when OK is pressed. The OK checks and
	 * postChaore's success warnings read them.
	 */
	private int cishu_int = 0, duration = 0;
	/**
	 * Beats per minute parsed on OK, sent as zuigaoxinlv. After a successful save it is checked
	 * against the 40 to 150 range.
	 */
	private int zuigaoxinlv = 0;
	/**
	 * Label-form values with units, such as "135mmHg" and "12时". Opening the popup overwrites them
	 * with "90mmHg", "130mmHg", "12时" and "30分".
	 */
	private String shuzhangya_shuzhangya = "135mmHg", shuzhangya_shousuoya = "135mmHg", shuzhangya_hour = "12时",shuzhangya_min = "30分";
	/**
	 * Parsed on OK from the stripped labels and sent as Shuzhangya and Shousuoya. The save
	 * warnings compare them.
	 */
	private int shuzhangya_int = 0,shousuoya_int = 0;
	
	/**
	 * Built on OK as hour:minute:00 from unpadded picker labels, for example "12:30:00", and sent
	 * as Celiangshijian.
	 */
	private String shuzhangya_time = "";
	
	/**
	 * drink_str holds a label such as "250ml" until OK cuts it to "250". drink_hour and drink_min
	 * hold labels such as "12时" and "30分".
	 */
	private String drink_str = "250ml", drink_hour = "12时",drink_min = "30分";
	private int drink_int = 0;
	
	/**
	 * Built on OK as hour:minute:00, for example "12:30:00", and sent as "time" by postDrink.
	 */
	private String drink_time = "";
	
	/**
	 * Same label forms as the drink fields. Opening the popup resets painiao_str to "250" without
	 * the "ml" suffix.
	 */
	private String painiao_str = "250ml", painiao_hour = "12时",painiao_min = "30分";
	private int painiao_int = 0;
	
	/**
	 * Built on OK as hour:minute:00 and sent as "time" by postPainiao.
	 */
	private String painiao_time = "";
	
	/**
	 * shengao: Defaults sent if the popup does not change them. The BMI and storage steps expect this
	 * same format: integer centimetres and a numeric weight string.
	 */
	private String shengao = "170", tizhong = "60.0";
	/**
	 * Set by the responses from the daily guanjianxinhao path, and read by the height popup's OK
	 * handler. isGuanjianxinhaoNull is true after a failed GET, and isShengaoNull is true when the
	 * record has no height.
	 */
	private Boolean isShengaoNull = false, isGuanjianxinhaoNull = false;
	
	/**
	 * xuekuai starts at -1, while tonggan, xueliang and yanse start at 0.
	 * xuekuai: Unlike the other two groups, 0 is a real choice here, the first clot button, and -1 is
	 * the cleared state.
	 * xuekuai: Unlike the other three counters, "none" is -1 here because 0 is a real choice.
	 * xuekuai: Unset is -1 here, not 0, because 0 is a real answer meaning no clots.
	 * yanse: Starts cleared, and refresh_yanse treats only 1 to 5 as selections.
	 */
	private int tonggan = 0, xueliang = 0, xuekuai = -1, yanse = 0;
	/**
	 * Strings sent with a detail save. The xiangqing OK handler builds them from the int states,
	 * with an empty string for a group left unselected.
	 */
	private String tonggan_value = "", xueliang_value = "",xuekuai_value = "", yanse_value = "";
	
	/**
	 * Raw strings from the last getXiangqing response, for example "2". A JSON null arrives as
	 * "null", which matches no choice.
	 */
	private String tonggan_get = "", xueliang_get = "",xuekuai_get = "", yanse_get = "";
	
	/**
	 * Written by getBaidai, getXiangqing and getStart1, so the last of these responses decides it.
	 * When it is true, the xiangqing OK handler POSTs a new record instead of a PUT.
	 */
	private Boolean isNull_shengliqi = false;
	/**
	 * True when the loaded record's Tonggan is not 1, 2 or 3, or after a failed detail save. It is
	 * set false after a successful save.
	 */
	private Boolean isNull_xiangqing = false; // 详情
	
	/**
	 * start and stop are the string forms read by getXiangqing and sent back unchanged with detail
	 * saves. isStart and isStop are booleans from getStart1 that getStart2 and getStop2 flip
	 * before sending.
	 */
	private String start = "false", stop = "false";
	private Boolean isStart = false, isStop = false;
	/**
	 * Id of the record the server reported as already holding a start or stop. It is set only from a
	 * 400 conflict response and read later by cancelStart().
	 * id_jingqi and fordate identify the record that cancelStop clears. id_shengliqi is the record
	 * that updateStop1 overwrites.
	 */
	private int id_jingqi = 0;
	/**
	 * ForDate of the existing record named in a 400 conflict response. cancelStart and cancelStop
	 * send it back as ForDate.
	 */
	private String fordate = "";
	
	/**
	 * Display strings built up by appending. Each loader empties its string before appending, or
	 * the parts of the previous day would remain.
	 */
	private String record_beizhu_xianshi = "", record_chaore_xianshi = "", record_shuzhangya_xianshi = "", record_xiangqing_xianshi = "";
	private String record_baidai_xianshi = "", record_drink_xianshi = "",record_painiao_xianshi = "";
	
	/**
	 * Appended to by the symptom loaders, two spaces after each label, so a filled string ends in
	 * two spaces.
	 */
	private String record_xinji_xianshi = "", record_guge_xianshi = "", record_miniao_xianshi = "", record_xiaohua_xianshi = "",record_shengao_xianshi = "",record_shuimian_xianshi = "";
	
	/**
	 * Symptom labels indexed by the server code minus one, so code 1 shows the first entry. The
	 * order must match the server's codes; this list has 15 entries.
	 */
	private String[] srcData_xinji = {"心悸心慌", "潮热潮红", "盗汗", "心跳加速或心律不齐", 
			"胸闷气短", "头疼头晕",
			"心区压榨性疼痛","心区窒息性疼痛", "左肩/臂放射痛",
			"左手指疼痛", "下颌/牙齿酸胀痛",
			"体力活动心区即时疼","情绪激动心区即时疼",
        	"肢体麻木", "皮肤蚁走感"};
	/**
	 * 11 labels, indexed by code minus one in getBaidai.
	 */
	private String[] srcData_baidai = {"量多","血性白带","白带酸味","白带臭味","白带鱼腥味",
		"无色透明或淡黄色粘液性白带", "米汤样白带","泡沫性白带","豆腐渣样白带",
		"水样白带", "黄/绿脓状"};
	/**
	 * 19 labels, indexed by code minus one from the gugeguanjie array.
	 */
	private String[] srcData_guge = {"腰酸背痛","肩颈痛", "指甲变软", "牙齿松动", 
		"皮肤变薄/血管易见", "晨起关节僵硬",
		"休息时关节疼","咳嗽时胸/背疼加剧","弯腰时胸/背疼加剧",
		"久立/久坐后腰背疼加剧", "脊柱疼",
		"抽筋","脚踝或足跟部酸疼", "膝关节疼",
    	"双腿灵活性减退", "胸廓变形", "驼背", "身高变矮", "骨折"};
	/**
	 * 18 labels, indexed by code minus one from the miniaoshengzhi array.
	 */
	private String[] srcData_miniao = {"尿频", "尿急", 
		"尿痛", "尿失禁", "小便烧灼感", "小便压迫感",
		"血尿","尿量少", "外阴瘙痒",
		"外阴灼热感", "外阴水肿", "外阴皮肤角化/皮屑",
    	"外阴小溃疡","下腹坠胀", "下腹刺疼", "阴道干涩","性交疼","性交出血"};
	/**
	 * 13 labels, indexed by code minus one from the xiaohuagongneng array.
	 */
	private String[] srcData_xiaohua = {"口干咽干", "口苦", "胃胀", "胃痛", 
			"恶心", "烧心", "肠鸣排气", "腹泻", "便秘",
			"食欲不振","消化不良",
        "吞咽困难","吞咽困难加重"};
	/**
	 * 3 labels, indexed by code minus one from the shuimian array. The sleep duration codes are
	 * mapped separately in the loaders.
	 */
	private String[] srcData_shuimian = {"夜汗", 
		"多梦",
		"醒后精力不济"};

	/**
	 * id_shengao: Each of these stays 0 until the matching load succeeds and reads "id".
	 * id_shengliqi: Id of the record targeted by every PUT that is not a cancel; it becomes the last
	 * path segment.
	 */
	private int id_shengao = 0, id_shengliqi = 0, id_xiangqing = 0, id_baidai = 0, id_guge = 0, id_xiaohua = 0, id_miniao = 0, id_shuimian = 0;
	
	/**
	 * Read once in onCreateView and sent as "Authorization: Token <token>" on every request.
	 */
	private String token = "";
	/**
	 * User id read once in onCreateView. It is used as a path segment and as "Owner" in every
	 * save.
	 */
	private int id = 0;
	
	/**
	 * The calendar day lists start empty rather than null.
	 * These lists are handed to monthDateView on every arrow click, so any change to them shows up
	 * the next time the user pages.
	 * Day lists passed to monthDateView before each month change, so the new month is drawn with
	 * these markers.
	 * These are day-of-month numbers, matched only against the day part of record_date when the OK
	 * button is pressed.
	 */
	private List<Integer> list_period = new ArrayList<Integer>();
	/**
	 * Shade index passed with list_period to setPeriodDays. getJingqi derives it from the number
	 * of recorded period days in the month.
	 */
	private int mycolor = 1;
	/**
	 * Filled by getJingqi from calculated_days_in_ovulation.
	 */
	private List<Integer> list_risk = new ArrayList<Integer>();
	/**
	 * Filled by getJingqi from calculated_days_in_safety.
	 */
	private List<Integer> list_safety = new ArrayList<Integer>();
	/**
	 * Filled by getJingqi from forcasted_days_in_period.
	 */
	private List<Integer> list_forecast = new ArrayList<Integer>();
	/**
	 * Filled by getPoint from "starts". getPoint also empties it before each request.
	 */
	private List<Integer> list_starts = new ArrayList<Integer>();
	/**
	 * Filled by getPoint from "stops".
	 */
	private List<Integer> list_stops = new ArrayList<Integer>();
	/**
	 * Filled by getPoint from "with_details". postXiangqing and putXiangqing call getPoint so that
	 * the day just saved gets its marker.
	 */
	private List<Integer> list_details = new ArrayList<Integer>();
	
	/**
	 * Scratch values shared by every date handler. After conversion month is one-based, and a day
	 * of 0 from the view is replaced by 1.
	 */
	private int year = 0, month = 0, day = 0;
	/**
	 * record_date: Always written as yyyy-MM-dd with zero padding, so it can be parsed, cut by
	 * substring and compared to now_date with equals.
	 * record_date: Built as year-MM-dd with month and day zero-padded, e.g. 2016, 3, 7 gives
	 * "2016-03-07". It is sent as the "date" extra to the record screens.
	 * record_date: This is parsed by fixed position (characters 8 and 9) and compared with now_date
	 * by equals, so the format must not change.
	 */
	private String record_date = "", record_month = "";
	
	/**
	 * "yyyy-MM-dd HH:mm:ss", used only to build nowtime.
	 */
	private SimpleDateFormat formatter;
	/**
	 * curDate is taken once at view creation. nowdate and clickdate are rebuilt in each
	 * future-date check.
	 */
	private Date curDate, nowdate, clickdate;
	
	/**
	 * Shows the selection as year年month月day日 without zero padding, for example 2016年3月7日.
	 */
	private TextView calendar_text;
	private ImageView calendarLeft;
	private ImageView calendarRight;
	
	/**
	 * Produces now_date from curDate in the same padded form that record_date uses.
	 */
	private SimpleDateFormat formatter1;
	private SimpleDateFormat formatter2;
	
	/**
	 * Dismisses all six popups and hides the mask. It needs onCreateView to have run, since the
	 * popups are created there. Dismissing a popup that is not showing does nothing, so the method
	 * does not check which one is open, and each dismiss listener clears popupWindowShowed.
	 */
	public void closePopupWindow() {
    	popwidow_chaore.dismiss();
		popwidow_shengao.dismiss();
		popwidow_shuzhangya.dismiss();
		popwidow_drink.dismiss();
		popwidow_painiao.dismiss();
		popwidow_xiangqing.dismiss();
    	rl_record_zhezhao.setVisibility(View.GONE);
    }



    /**
     * Builds the screen in a fixed order: find the views, create the popups, fill the pickers and
     * attach the popup listeners, attach the navigation listeners, work out today's strings, then
     * select today in the calendar and start the first loads. Each listener-attaching call needs
     * the views it uses to be found above it, or it dereferences a null field.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        
        View rootview = inflater.inflate(R.layout.fragment_record, null);
        
        // The token and id are copied once here. getDrinkPainiao and getDrinkPainiao1 read
        // manager.Id() on each call instead of using id.
        manager = new SharedPreferenceManager(getActivity());
        token = manager.Token();
        id = manager.Id();

        // Two managers over the same loading view, so getJingqi and getPoint can show and hide
        // their own instance while record requests use the other.
        loadingManager = new LoadingManager(getActivity(), rootview, R.id.rl_loading);
        loadingManager1 = new LoadingManager(getActivity(), rootview, R.id.rl_loading);

        cishu_drink = (TextView) rootview.findViewById(R.id.cishu_drink);
        liang_drink = (TextView) rootview.findViewById(R.id.liang_drink);
        cishu_painiao = (TextView) rootview.findViewById(R.id.cishu_painiao);
        liang_painiao = (TextView) rootview.findViewById(R.id.liang_painiao);
        zong_painiao = (TextView) rootview.findViewById(R.id.zong_painiao);
        cishu_painiao_day = (TextView) rootview.findViewById(R.id.cishu_painiao_day);
        liang_painiao_day = (TextView) rootview.findViewById(R.id.liang_painiao_day);
        cishu_painiao_night = (TextView) rootview.findViewById(R.id.cishu_painiao_night);
        liang_painiao_night = (TextView) rootview.findViewById(R.id.liang_painiao_night);
        tv_gostatistics = (TextView) rootview.findViewById(R.id.tv_gostatistics);
        rl_record_zhezhao = (RelativeLayout) rootview.findViewById(R.id.rl_record_zhezhao);
        // Anchor for every showAtLocation call. Gravity.BOTTOM places each popup at the bottom of
        // this view's window.
        view = rootview.findViewById(R.id.view);
        
        tv_gotoday = (TextView) rootview.findViewById(R.id.tv_gotoday);
        bt_gototoday = (Button) rootview.findViewById(R.id.bt_gototoday);
        bt_pangguang_gototoday = (Button) rootview.findViewById(R.id.bt_pangguang_gototoday);
        ll_xiamian = (LinearLayout) rootview.findViewById(R.id.ll_xiamian);
        ll_buxianshi = (LinearLayout) rootview.findViewById(R.id.ll_buxianshi);
        ll_pangguang_buxianshi = (LinearLayout) rootview.findViewById(R.id.ll_pangguang_buxianshi);
        ll_pangguang_xianshi = (LinearLayout) rootview.findViewById(R.id.ll_pangguang_xianshi);
        view0 = rootview.findViewById(R.id.view0);
        
        ll_xiangqing = (LinearLayout) rootview.findViewById(R.id.ll_xiangqing);
        
        bt_chaore = (Button) rootview.findViewById(R.id.bt_chaore);
        bt_mens = (Button) rootview.findViewById(R.id.bt_mens);
        bt_signal = (Button) rootview.findViewById(R.id.bt_signal);
        ll_chaore = (LinearLayout) rootview.findViewById(R.id.ll_chaore);
        ll_mens = (LinearLayout) rootview.findViewById(R.id.ll_mens);
        ll_signal = (LinearLayout) rootview.findViewById(R.id.ll_signal);
        tv_chaore = (TextView) rootview.findViewById(R.id.tv_chaore);
        tv_mens = (TextView) rootview.findViewById(R.id.tv_mens);
        tv_signal = (TextView) rootview.findViewById(R.id.tv_signal);
        rl_chaore = (RelativeLayout) rootview.findViewById(R.id.rl_chaore);
        rl_shuzhangya = (RelativeLayout) rootview.findViewById(R.id.rl_shuzhangya);
        rl_xiangqing = (RelativeLayout) rootview.findViewById(R.id.rl_xiangqing);
        
        rl_baidai = (RelativeLayout) rootview.findViewById(R.id.rl_baidai);
        rl_beizhu = (RelativeLayout) rootview.findViewById(R.id.rl_beizhu);
        bt_pangguang = (Button) rootview.findViewById(R.id.bt_pangguang);
        tv_pangguang = (TextView) rootview.findViewById(R.id.tv_pangguang);
        
        tv_record_drink_xianshi = (TextView) rootview.findViewById(R.id.tv_record_drink_xianshi);
        rl_drink = (RelativeLayout) rootview.findViewById(R.id.rl_drink);
        
        tv_record_painiao_xianshi = (TextView) rootview.findViewById(R.id.tv_record_painiao_xianshi);
        rl_painiao = (RelativeLayout) rootview.findViewById(R.id.rl_painiao);
        
        ll_pangguang = (LinearLayout) rootview.findViewById(R.id.ll_pangguang);
        
        
        
        // Attaches the four tab buttons' listeners. It uses only the tab buttons, panels and
        // labels found above, so the ll_signal_* lookups below it are not needed yet.
        ThreeTab();
        
        
        ll_signal_shengao = (LinearLayout) rootview.findViewById(R.id.ll_signal_shengao);
        ll_signal_xinji = (LinearLayout) rootview.findViewById(R.id.ll_signal_xinji);
        ll_signal_guge = (LinearLayout) rootview.findViewById(R.id.ll_signal_guge);
        ll_signal_miniao = (LinearLayout) rootview.findViewById(R.id.ll_signal_miniao);
        ll_signal_xiaohua = (LinearLayout) rootview.findViewById(R.id.ll_signal_xiaohua);
        ll_signal_shuimian = (LinearLayout) rootview.findViewById(R.id.ll_signal_shuimian);
        
        
        // Each popup is created once, not focusable, and reused. setOutsideTouchable(false) lets
        // taps outside reach the views behind it, where rl_record_zhezhao's click handler
        // dismisses all popups. The dismiss listener clears popupWindowShowed on every dismiss
        // path.
        ViewGroup popView_chaore =(ViewGroup) inflater.inflate(R.layout.popwindow_record_chaore, null, true);
        popwidow_chaore = new PopupWindow(popView_chaore, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        popwidow_chaore.setOutsideTouchable(false);
        popwidow_chaore.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                popupWindowShowed = false;
            }
        });
        tv_record_chaore_cancel = (TextView) popView_chaore.findViewById(R.id.tv_record_chaore_cancel);
        tv_record_chaore_ok = (TextView) popView_chaore.findViewById(R.id.tv_record_chaore_ok);
        
        ViewGroup popView_shuzhangya =(ViewGroup) inflater.inflate(R.layout.popwindow_record_shuzhangya, null, true);
        popwidow_shuzhangya = new PopupWindow(popView_shuzhangya, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        popwidow_shuzhangya.setOutsideTouchable(false);
        popwidow_shuzhangya.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                popupWindowShowed = false;
            }
        });
        tv_record_shuzhangya_cancel = (TextView) popView_shuzhangya.findViewById(R.id.tv_record_shuzhangya_cancel);
        tv_record_shuzhangya_ok = (TextView) popView_shuzhangya.findViewById(R.id.tv_record_shuzhangya_ok);
        
        ViewGroup popView_xiangqing =(ViewGroup) inflater.inflate(R.layout.popwindow_record_xiangqing, null, true);
        // Fixed height of 300dp converted by Dp2Px. For example, a density of 2.0 gives 600
        // pixels.
        popwidow_xiangqing = new PopupWindow(popView_xiangqing, ViewGroup.LayoutParams.MATCH_PARENT, Dp2Px(getActivity(), 300.0F), false);
        popwidow_xiangqing.setOutsideTouchable(false);
        popwidow_xiangqing.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                popupWindowShowed = false;
            }
        });
        tv_record_xiangqing_cancel = (TextView) popView_xiangqing.findViewById(R.id.tv_record_xiangqing_cancel);
        tv_record_xiangqing_ok = (TextView) popView_xiangqing.findViewById(R.id.tv_record_xiangqing_ok);
        
        ViewGroup popView_drink =(ViewGroup) inflater.inflate(R.layout.popwindow_record_drink, null, true);
        popwidow_drink = new PopupWindow(popView_drink, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        popwidow_drink.setOutsideTouchable(false);
        popwidow_drink.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                popupWindowShowed = false;
            }
        });
        tv_record_drink_cancel = (TextView) popView_drink.findViewById(R.id.tv_record_drink_cancel);
        tv_record_drink_ok = (TextView) popView_drink.findViewById(R.id.tv_record_drink_ok);
        
        ViewGroup popView_painiao =(ViewGroup) inflater.inflate(R.layout.popwindow_record_painiao, null, true);
        popwidow_painiao = new PopupWindow(popView_painiao, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        popwidow_painiao.setOutsideTouchable(false);
        popwidow_painiao.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                popupWindowShowed = false;
            }
        });
        tv_record_painiao_cancel = (TextView) popView_painiao.findViewById(R.id.tv_record_painiao_cancel);
        tv_record_painiao_ok = (TextView) popView_painiao.findViewById(R.id.tv_record_painiao_ok);
        
        ViewGroup popView_shengao =(ViewGroup) inflater.inflate(R.layout.popwindow_record_shengao, null, true);
        // Fixed height of 284dp. For example, a density of 3.0 gives 284 × 3 + 0.5 = 852.5,
        // truncated to 852 pixels.
        popwidow_shengao = new PopupWindow(popView_shengao, ViewGroup.LayoutParams.MATCH_PARENT,Dp2Px(getActivity(), 284.0F), false);
        popwidow_shengao.setOutsideTouchable(false);
        popwidow_shengao.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                popupWindowShowed = false;
            }
        });
        tv_record_shengao_cancel = (TextView) popView_shengao.findViewById(R.id.tv_record_shengao_cancel);
        tv_record_shengao_ok = (TextView) popView_shengao.findViewById(R.id.tv_record_shengao_ok);
        
        //************************获取poupwindow中的picker
        
        record_picker_chaore_time = (WheelPicker) popView_chaore.findViewById(R.id.record_picker_chaore_time);
        record_picker_chaore_cishu = (WheelPicker) popView_chaore.findViewById(R.id.record_picker_chaore_cishu);
        record_picker_chaore_fenmeici = (WheelPicker) popView_chaore.findViewById(R.id.record_picker_chaore_fenmeici);
        record_picker_chaore_cimeifen = (WheelPicker) popView_chaore.findViewById(R.id.record_picker_chaore_cimeifen);
        // Needs all four chaore pickers, and also rl_chaore and the popup's OK and cancel labels
        // found earlier, because it sets the picker data and attaches those click handlers.
        Setdata_popChaore();
        
        record_picker_shuzhangya_shuzhangya = (WheelPicker) popView_shuzhangya.findViewById(R.id.record_picker_shuzhangya_shuzhangya);
        record_picker_shuzhangya_shousuoya = (WheelPicker) popView_shuzhangya.findViewById(R.id.record_picker_shuzhangya_shousuoya);
        record_picker_shuzhangya_hour = (WheelPicker) popView_shuzhangya.findViewById(R.id.record_picker_shuzhangya_hour);
        record_picker_shuzhangya_min = (WheelPicker) popView_shuzhangya.findViewById(R.id.record_picker_shuzhangya_min);
        // Needs the four blood pressure pickers found just above, and also rl_shuzhangya and the
        // popup's OK and cancel labels.
        Setdata_popShuzhangya();
        
        record_picker_drink_hour = (WheelPicker) popView_drink.findViewById(R.id.record_picker_drink_hour);
        record_picker_drink_min = (WheelPicker) popView_drink.findViewById(R.id.record_picker_drink_min);
        record_picker_drink = (WheelPicker) popView_drink.findViewById(R.id.record_picker_drink);
        Setdata_popDrink();
        
        record_picker_painiao_hour = (WheelPicker) popView_painiao.findViewById(R.id.record_picker_painiao_hour);
        record_picker_painiao_min = (WheelPicker) popView_painiao.findViewById(R.id.record_picker_painiao_min);
        record_picker_painiao = (WheelPicker) popView_painiao.findViewById(R.id.record_picker_painiao);
        Setdata_popPainiao();
        
        record_picker_shengao_shengao = (WheelPicker) popView_shengao.findViewById(R.id.record_picker_shengao_shengao);
        record_picker_shengao_tizhong1 = (WheelPicker) popView_shengao.findViewById(R.id.record_picker_shengao_tizhong1);
        record_picker_shengao_tizhong2 = (WheelPicker) popView_shengao.findViewById(R.id.record_picker_shengao_tizhong2);
        // Reads manager.Shengao() and manager.Tizhong() for the starting picker positions, so
        // manager must already exist. It also attaches the click handler to ll_signal_shengao,
        // found earlier.
        Setdata_popShengao();
        
        bt_record_xiangqing_pain1 = (Button) popView_xiangqing.findViewById(R.id.bt_record_xiangqing_pain1);
        bt_record_xiangqing_pain2 = (Button) popView_xiangqing.findViewById(R.id.bt_record_xiangqing_pain2);
        bt_record_xiangqing_pain3 = (Button) popView_xiangqing.findViewById(R.id.bt_record_xiangqing_pain3);
        bt_record_xiangqing_blood1 = (Button) popView_xiangqing.findViewById(R.id.bt_record_xiangqing_blood1);
        bt_record_xiangqing_blood2 = (Button) popView_xiangqing.findViewById(R.id.bt_record_xiangqing_blood2);
        bt_record_xiangqing_blood3 = (Button) popView_xiangqing.findViewById(R.id.bt_record_xiangqing_blood3);
        bt_record_xiangqing_blood4 = (Button) popView_xiangqing.findViewById(R.id.bt_record_xiangqing_blood4);
        bt_record_xiangqing_blood5 = (Button) popView_xiangqing.findViewById(R.id.bt_record_xiangqing_blood5);
        bt_record_xiangqing_color1 = (Button) popView_xiangqing.findViewById(R.id.bt_record_xiangqing_color1);
        bt_record_xiangqing_color2 = (Button) popView_xiangqing.findViewById(R.id.bt_record_xiangqing_color2);
        bt_record_xiangqing_color3 = (Button) popView_xiangqing.findViewById(R.id.bt_record_xiangqing_color3);
        bt_record_xiangqing_color4 = (Button) popView_xiangqing.findViewById(R.id.bt_record_xiangqing_color4);
        bt_record_xiangqing_color5 = (Button) popView_xiangqing.findViewById(R.id.bt_record_xiangqing_color5);
        bt_record_xiangqing_xuekuai1 = (Button) popView_xiangqing.findViewById(R.id.bt_record_xiangqing_xuekuai1);
        bt_record_xiangqing_xuekuai2 = (Button) popView_xiangqing.findViewById(R.id.bt_record_xiangqing_xuekuai2);
        bt_record_xiangqing_xuekuai3 = (Button) popView_xiangqing.findViewById(R.id.bt_record_xiangqing_xuekuai3);
        // Attaches toggles to the 16 detail buttons found above, and also the open handler for
        // rl_xiangqing and the popup's OK and cancel handlers.
        onClickLis_xiangqing();
        
        rl_jingqikaishi = (RelativeLayout) rootview.findViewById(R.id.rl_jingqikaishi);
        rl_jingqijieshu = (RelativeLayout) rootview.findViewById(R.id.rl_jingqijieshu);
        iv_jingqikaishi = (ImageView) rootview.findViewById(R.id.iv_jingqikaishi);
        iv_jingqijieshu = (ImageView) rootview.findViewById(R.id.iv_jingqijieshu);
        
        tv_record_beizhu_xianshi = (TextView) rootview.findViewById(R.id.tv_record_beizhu_xianshi);
        tv_record_chaore_xianshi = (TextView) rootview.findViewById(R.id.tv_record_chaore_xianshi);
        tv_record_shuzhangya_xianshi = (TextView) rootview.findViewById(R.id.tv_record_shuzhangya_xianshi);
        tv_record_shengao_xianshi = (TextView) rootview.findViewById(R.id.tv_record_shengao_xianshi);
        tv_record_baidai_xianshi = (TextView) rootview.findViewById(R.id.tv_record_baidai_xianshi);
        tv_record_xiangqing_xianshi = (TextView) rootview.findViewById(R.id.tv_record_xiangqing_xianshi);
        tv_record_xinji_xianshi = (TextView) rootview.findViewById(R.id.tv_record_xinji_xianshi);
        tv_record_guge_xianshi = (TextView) rootview.findViewById(R.id.tv_record_guge_xianshi);
        tv_record_miniao_xianshi = (TextView) rootview.findViewById(R.id.tv_record_miniao_xianshi);
        tv_record_xiaohua_xianshi = (TextView) rootview.findViewById(R.id.tv_record_xiaohua_xianshi);
        tv_record_shuimian_xianshi = (TextView) rootview.findViewById(R.id.tv_record_shuimian_xianshi);
        // Attaches listeners to rl_beizhu, rl_baidai, the signal rows, the period switches and the
        // mask. Every one of these must be found above this call.
        Tiaozhuan();
        
        // Today's strings are worked out once per view creation. now_date and the values derived
        // from it keep that day for as long as this view exists.
        curDate = new Date(System.currentTimeMillis());
        formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        nowtime = formatter.format(curDate);
        formatter1 = new SimpleDateFormat("yyyy-MM-dd");
        now_date = formatter1.format(curDate);
        // Cut by position from the padded date. For example, "2016-03-07" gives now_year "2016",
        // now_month "03" and now_month_int 3.
        now_year = now_date.substring(0, 4);
        now_month = now_date.substring(5, 7);
        now_year_int = Integer.parseInt(now_year);
        now_month_int = Integer.parseInt(now_month);
        formatter2 = new SimpleDateFormat("yyyy-MM");
        calendarLeft = (ImageButton) rootview.findViewById(R.id.calendarLeft);
        calendar_text = (TextView) rootview.findViewById(R.id.calendar_text);
        calendarRight = (ImageButton) rootview.findViewById(R.id.calendarRight);
        monthDateView = (MonthDateView) rootview.findViewById(R.id.monthDateView);
        
        String[] splite = now_date.split("-");
        // First label in the padded form, for example 2016年03月07日. It is overwritten below by the
        // unpadded form taken from the calendar selection.
        calendar_text.setText(splite[0] + "年" + splite[1] + "月" + splite[2]+"日");
        
        // This value is replaced a few lines below by the date built from the calendar selection.
        // AboutCalendar sends no request, so nothing reads record_date in between.
        record_date = now_date;
        // Pushes the marker lists to the view and registers the date-tap callback. The lists are
        // still empty here, so the first drawing has no markers until getJingqi responds.
        AboutCalendar();
        
        // the calendar view reports a zero-based month
        monthDateView.setTodayToView();
        // A raw month of 12 becomes 1 with the year moved forward. Any other raw value is
        // increased by one, so raw 0 becomes 1 and raw 11 becomes 12.
        year = monthDateView.getmSelYear();
        month = monthDateView.getmSelMonth();
        day = monthDateView.getmSelDay();
        // A selected day of 0 from the view is read as day 1.
        if(day == 0){
            day = 1;
        }
        if (month == 12) {
            month = 1;
            year += 1;
        } else {
            month += 1;
        }
        // Label without padding, for example 2016年11月25日.
        calendar_text.setText(year + "年" + month + "月" + day + "日");
        String str_month = month+"";
        String str_day = day+"";
        if (month < 10) {
            str_month = "0"+month;
        }
        if (day < 10) {
            str_day = "0"+day;
        }
        // For 2016, month 11 and day 25 no padding applies, giving "2016-11-25" and record_month
        // "2016-11".
        String date = year + "-" + str_month + "-" +str_day;
        record_date = date;
        record_month = year + "-" + str_month;
        
        // Starts two separate requests whose responses may arrive in either order. getJingqi's
        // success goes on to start getPoint.
        try {
            getJingqi();
            getStart1();
            
        } catch (JSONException e3) {
            e3.printStackTrace();
        }
        
        
        // Loads every tab's sections, whatever whichone is, so each label is filled before the
        // user switches tabs. getAll also calls getStart1, so the switch state is requested a
        // second time.
        getAll();
        
        // Attaches the arrow and today handlers. These read the date and year strings set above.
        setOnlistener();
        
        // Swipe handling for the calendar. It changes month like the arrows, but unlike onResume's
        // version it does not rerun the active tab's loader.
        mGestureDetector = new GestureDetector(new GestureDetector.SimpleOnGestureListener(){
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2,
                    float velocityX, float velocityY) {
                // A fling with more than 250 pixels of vertical travel is ignored, so a vertical
                // drag is not taken as a month change.
                if (Math.abs(e1.getY() - e2.getY()) > 250) {
                    return false;
                }
                // A left swipe (start x more than 100 pixels right of end x, speed above 150
                // pixels per second) shows the next month through onRightClick.
                if ((e1.getX() - e2.getX()) > 100 && Math.abs(velocityX) > 150) {//向左
                    // 在这里处理滑动事件
                    ll_buxianshi.setVisibility(View.GONE);
                    ll_xiamian.setVisibility(View.VISIBLE);
                    
                    // The lists pushed here still hold the month shown before the change.
                    // getJingqi below replaces them once its response arrives.
                    monthDateView.setPeriodDays(list_period, mycolor);
                    monthDateView.setSafetyDays(list_safety);
                    monthDateView.setRiskDays(list_risk);
                    monthDateView.setForecastDays(list_forecast);
                    monthDateView.setCircleStart(list_starts);
                    monthDateView.setCircleStop(list_stops);
                    monthDateView.setCircleDetails(list_details);
                    
                    monthDateView.onRightClick();
                    // After paging, the raw month is only increased by one, with no wrap check.
                    // For example, raw 2 gives March.
                    month = monthDateView.getmSelMonth();
                    year = monthDateView.getmSelYear();
                    day = monthDateView.getmSelDay();
                    if(day == 0){
                        day = 1;
                    }
                    month += 1;
                    
                    // Compares month numbers only. With now_month_int at 3, landing on month 4
                    // shows ll_buxianshi.
                    if (now_month_int < month) {
                        ll_xiamian.setVisibility(View.GONE);
                        ll_buxianshi.setVisibility(View.VISIBLE);
                    }
                    
                    calendar_text.setText(year + "年" + month + "月" + day + "日");
                    String str_month = month+"";
                    String str_day = day+"";
                    if (month < 10) {
                        str_month = "0"+month;
                    }
                    if (day < 10) {
                        str_day = "0"+day;
                    }
                    String date = year + "-" + str_month + "-" +str_day;
                    record_date = date;
                    record_month = year + "-" + str_month;
                    
                    try {
                        getJingqi();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    
                    // Empties the labels at once, so values from the old day do not stay while the
                    // new requests are in flight.
                    clearAll();
                    
                    // tv_gotoday shows "今天" whenever the selection is not today, offering a way
                    // back.
                    if (now_date.equals(record_date)) {
                        tv_gotoday.setText("");
                    }else {
                        tv_gotoday.setText("今天");
                    }
                    
                    // record_date parses to midnight of its day. A day therefore counts as after
                    // now only if it begins after the current instant: today never does, and
                    // tomorrow does.
                    nowdate = new Date(System.currentTimeMillis());
                    clickdate = new Date();
                    DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                    String click_year = "";
                    String click_month = "";
                    try {
                        clickdate = df.parse(record_date);
                        String click = record_date;
                        click_year = click.substring(0, 4);
                        click_month = click.substring(5, 7);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    
                    if (clickdate.after(nowdate)) {
                        // A future selection inside the current month and year snaps back to
                        // today, with the date strings rebuilt and the markers reloaded. A future
                        // date in another month keeps its selection and shows ll_buxianshi.
                        if (now_year.equals(click_year)  && now_month.equals(click_month)) {
                            monthDateView.setTodayToView();
                            year = monthDateView.getmSelYear();
                            month = monthDateView.getmSelMonth();
                            day = monthDateView.getmSelDay();
                            if(day == 0){
                                day = 1;
                            }
                            if (month == 12) {
                                month = 1;
                                year += 1;
                            } else {
                                month += 1;
                            }
                            calendar_text.setText(year + "年" + month + "月" + day + "日");
                            String str_month0 = month+"";
                            String str_day0 = day+"";
                            if (month < 10) {
                                str_month0 = "0"+month;
                            }
                            if (day < 10) {
                                str_day0 = "0"+day;
                            }
                            String date0 = year + "-" + str_month0 + "-" +str_day0;
                            record_date = date0;
                            record_month = year + "-" + str_month0;
                            
                            try {
                                getJingqi();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            
                            clearAll();
                        }else {
                            ll_xiamian.setVisibility(View.GONE);
                            ll_buxianshi.setVisibility(View.VISIBLE);
                        }
                    }else {
                        // A past day or today shows the input section.
                        ll_xiamian.setVisibility(View.VISIBLE);
                        ll_buxianshi.setVisibility(View.GONE);
                    }
                    
                    return true;
                }else if ((e2.getX() - e1.getX()) > 100 && Math.abs(velocityX) > 150) {//向右
                    // 在这里处理滑动事件
                    ll_buxianshi.setVisibility(View.GONE);
                    ll_xiamian.setVisibility(View.VISIBLE);
                    
                    monthDateView.setPeriodDays(list_period, mycolor);
                    monthDateView.setSafetyDays(list_safety);
                    monthDateView.setRiskDays(list_risk);
                    monthDateView.setForecastDays(list_forecast);
                    monthDateView.setCircleStart(list_starts);
                    monthDateView.setCircleStop(list_stops);
                    monthDateView.setCircleDetails(list_details);
                    
                    monthDateView.onLeftClick();
                    month = monthDateView.getmSelMonth();
                    year = monthDateView.getmSelYear();
                    day = monthDateView.getmSelDay();
                    if(day == 0){
                        day = 1;
                    }
                    month += 1;
                    
                    // Returning to the current month's number shows the input section again. The
                    // check below still hides it for a future day.
                    if (month == now_month_int) {
                        ll_xiamian.setVisibility(View.VISIBLE);
                        ll_buxianshi.setVisibility(View.GONE);
                    }
                    
                    calendar_text.setText(year + "年" + month + "月" + day + "日");
                    String str_month = month+"";
                    String str_day = day+"";
                    if (month < 10) {
                        str_month = "0"+month;
                    }
                    if (day < 10) {
                        str_day = "0"+day;
                    }
                    String date = year + "-" + str_month + "-" +str_day;
                    record_date = date;
                    record_month = year + "-" + str_month;
                    
                    try {
                        getJingqi();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    
                    clearAll();
                    
                    if (now_date.equals(record_date)) {
                        tv_gotoday.setText("");
                    }else {
                        tv_gotoday.setText("今天");
                    }
                    
                    nowdate = new Date(System.currentTimeMillis());
                    clickdate = new Date();
                    DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                    String click_year = "";
                    String click_month = "";
                    try {
                        clickdate = df.parse(record_date);
                        String click = record_date;
                        click_year = click.substring(0, 4);
                        click_month = click.substring(5, 7);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    
                    // Same future-date rule as the left-swipe branch: snap back to today within
                    // the current month, and otherwise show the placeholder.
                    if (clickdate.after(nowdate)) {
                        if (now_year.equals(click_year)  && now_month.equals(click_month)) {
                            monthDateView.setTodayToView();
                            year = monthDateView.getmSelYear();
                            month = monthDateView.getmSelMonth();
                            day = monthDateView.getmSelDay();
                            if(day == 0){
                                day = 1;
                            }
                            if (month == 12) {
                                month = 1;
                                year += 1;
                            } else {
                                month += 1;
                            }
                            calendar_text.setText(year + "年" + month + "月" + day + "日");
                            String str_month0 = month+"";
                            String str_day0 = day+"";
                            if (month < 10) {
                                str_month0 = "0"+month;
                            }
                            if (day < 10) {
                                str_day0 = "0"+day;
                            }
                            String date0 = year + "-" + str_month0 + "-" +str_day0;
                            record_date = date0;
                            record_month = year + "-" + str_month0;
                            
                            try {
                                getJingqi();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            
                            clearAll();
                        }else {
                            ll_xiamian.setVisibility(View.GONE);
                            ll_buxianshi.setVisibility(View.VISIBLE);
                        }
                    }else {
                        ll_xiamian.setVisibility(View.VISIBLE);
                        ll_buxianshi.setVisibility(View.GONE);
                    }
                    
                    return true;
                }
                // Flings that are too short, too slow or too vertical are not consumed.
                return false;
            }
           
        });
        
        // The touch listener feeds every event to the current detector.
        // requestDisallowInterceptTouchEvent(true) keeps ancestor views from taking over the
        // gesture. Returning false lets the calendar handle the event as well, which is how date
        // taps still reach its DateClick.
        monthDateView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mGestureDetector.onTouchEvent(event);
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });
        
        // The listener and detector set here are replaced in onResume, which runs after this
        // method.
        return rootview;
    }



    /**
     * Attaches handlers to the two arrows and the three today buttons. Each handler rebuilds
     * record_date and record_month from the calendar, reloads the month markers and reruns the
     * active tab's loader.
     */
    private void setOnlistener() {
        calendarLeft.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Visibility is reset to the input section first, then checked again once the new
                // month is known.
                ll_buxianshi.setVisibility(View.GONE);
                ll_xiamian.setVisibility(View.VISIBLE);
                // The lists handed over here still belong to the month shown before the click.
                // getJingqi refills them for the new month once it responds.
                monthDateView.setPeriodDays(list_period,mycolor);
                monthDateView.setSafetyDays(list_safety);
                monthDateView.setRiskDays(list_risk);
                monthDateView.setForecastDays(list_forecast);
                monthDateView.setCircleStart(list_starts);
                monthDateView.setCircleStop(list_stops);
                monthDateView.setCircleDetails(list_details);
                // Moves the calendar to the previous month. The selection then comes back from the
                // view's getters.
                monthDateView.onLeftClick();
                month = monthDateView.getmSelMonth();
                year = monthDateView.getmSelYear();
                day = monthDateView.getmSelDay();
                if(day==0){day=1;}
                // Raw month increased by one with no wrap check. For example, raw 0 gives January.
                month++;
                // Equal month numbers mean the user paged back to the current month, so the input
                // section is shown.
                if(month ==now_month_int){
                    ll_xiamian.setVisibility(View.VISIBLE);
                    ll_buxianshi.setVisibility(View.GONE);
                }

                calendar_text.setText(year + "年" + month + "月" + day + "日");
                String str_month = month+"";
                String str_day = day+"";
                if(month<10){str_month="0"+month;}
                if(day<10){str_day="0"+day;}
                // For example, 2016, 2 and 9 give "2016-02-09" after padding.
                String date = year+ "-" + str_month + "-" + str_day;
                record_date = date;
                record_month=year+"-"+str_month;
                try {
                    getJingqi();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Clears the labels at once. The tab loader at the end fills them again for the
                // new date.
                clearAll();
                if(now_date.equals(record_date)){
                    tv_gotoday.setText("");
                }else{
                    tv_gotoday.setText("今天");
                }
                nowdate=new Date(System.currentTimeMillis());
                clickdate=new Date();
                String click_year="";
                String click_month="";
                DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                try {
                    clickdate = df.parse(record_date);
                    String click =record_date;
                    click_year=click.substring(0, 4);
                    click_month=click.substring(5, 7);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // Midnight of the selected day is compared with the current instant, so today
                // counts as present, not future.
                if (clickdate.after(nowdate)) {
                    // A future day within the current month and year snaps back to today and
                    // reloads the markers for it.
                    if(now_year.equals(click_year)&&now_month.equals(click_month)){
                        monthDateView.setTodayToView();
                        year = monthDateView.getmSelYear();
                        month = monthDateView.getmSelMonth();
                        day = monthDateView.getmSelDay();
                        if(day==0){day=1;}
                        if(month==12){
                            month=1;
                            year++;
                        }else{
                            month++;
                        }
                        calendar_text.setText(year + "年" + month + "月" + day + "日");
                        String str_month0 = month+"";
                        String str_day0 = day+"";
                        if(month<10){str_month0="0"+month;}
                        if(day<10){str_day0="0"+day;}
                        String date0 = year+ "-" + str_month0 + "-" + str_day0;
                        record_date = date0;
                        record_month=year+"-"+str_month0;
                        try {
                            getJingqi();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        clearAll();
                    }else{
                        // A future day in another month keeps its selection but hides the input
                        // section.
                        ll_xiamian.setVisibility(View.GONE);
                        ll_buxianshi.setVisibility(View.VISIBLE);
                    }
                } else {
                    ll_xiamian.setVisibility(View.VISIBLE);
                    ll_buxianshi.setVisibility(View.GONE);
                }
                // Runs after the possible snap-back. Each loader reads the calendar selection
                // again and rebuilds record_date itself.
                if(whichone==1){getOne();}
                if(whichone==2){getTwo();}
                if(whichone==3){getThree();}
                if(whichone==4){getFour();}
            }
        });
        // Mirror of the left arrow, with onRightClick to the next month.
        calendarRight.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ll_buxianshi.setVisibility(View.GONE);
                ll_xiamian.setVisibility(View.VISIBLE);
                monthDateView.setPeriodDays(list_period,mycolor);
                monthDateView.setSafetyDays(list_safety);
                monthDateView.setRiskDays(list_risk);
                monthDateView.setForecastDays(list_forecast);
                monthDateView.setCircleStart(list_starts);
                monthDateView.setCircleStop(list_stops);
                monthDateView.setCircleDetails(list_details);
                monthDateView.onRightClick();
                month = monthDateView.getmSelMonth();
                year = monthDateView.getmSelYear();
                day = monthDateView.getmSelDay();
                if(day==0){day=1;}
                month++;
                // Paging past the current month's number hides the input section at once.
                if(now_month_int<month){
                    ll_xiamian.setVisibility(View.GONE);
                    ll_buxianshi.setVisibility(View.VISIBLE);
                }

                calendar_text.setText(year + "年" + month + "月" + day + "日");
                String str_month = month+"";
                String str_day = day+"";
                if(month<10){str_month="0"+month;}
                if(day<10){str_day="0"+day;}
                String date = year+ "-" + str_month + "-" + str_day;
                record_date = date;
                record_month=year+"-"+str_month;
                try {
                    getJingqi();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                clearAll();
                if(now_date.equals(record_date)){
                    tv_gotoday.setText("");
                }else{
                    tv_gotoday.setText("今天");
                }
                nowdate=new Date(System.currentTimeMillis());
                clickdate=new Date();
                String click_year="";
                String click_month="";
                DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                try {
                    clickdate = df.parse(record_date);
                    String click =record_date;
                    click_year=click.substring(0, 4);
                    click_month=click.substring(5, 7);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // Same future-date rule as the left arrow.
                if (clickdate.after(nowdate)) {
                    if(now_year.equals(click_year)&&now_month.equals(click_month)){
                        monthDateView.setTodayToView();
                        year = monthDateView.getmSelYear();
                        month = monthDateView.getmSelMonth();
                        day = monthDateView.getmSelDay();
                        if(day==0){day=1;}
                        if(month==12){
                            month=1;
                            year++;
                        }else{
                            month++;
                        }
                        calendar_text.setText(year + "年" + month + "月" + day + "日");
                        String str_month0 = month+"";
                        String str_day0 = day+"";
                        if(month<10){str_month0="0"+month;}
                        if(day<10){str_day0="0"+day;}
                        String date0 = year+ "-" + str_month0 + "-" + str_day0;
                        record_date = date0;
                        record_month=year+"-"+str_month0;
                        try {
                            getJingqi();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        clearAll();
                    }else{
                        ll_xiamian.setVisibility(View.GONE);
                        ll_buxianshi.setVisibility(View.VISIBLE);
                    }
                } else {
                    ll_xiamian.setVisibility(View.VISIBLE);
                    ll_buxianshi.setVisibility(View.GONE);
                }
                // Reloads the active tab for the final selection.
                if(whichone==1){getOne();}
                if(whichone==2){getTwo();}
                if(whichone==3){getThree();}
                if(whichone==4){getFour();}
            }
        });

        // Selects today, rebuilds the date strings, reloads the markers and reruns the active
        // tab's loader. There is no clearAll here, because each tab loader clears its own labels
        // first.
        tv_gotoday.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // Today's selection goes through the same month conversion as every other path. A
                // raw 12 wraps to January of the next year.
                monthDateView.setTodayToView();
                year = monthDateView.getmSelYear();
                month = monthDateView.getmSelMonth();
                day = monthDateView.getmSelDay();
                if(day==0){day=1;}
                if(month==12){
                    month=1;
                    year++;
                }else{
                    month++;
                }
                calendar_text.setText(year + "年" + month + "月" + day + "日");
                String str_month = month+"";
                String str_day = day+"";
                if(month<10){str_month="0"+month;}
                if(day<10){str_day="0"+day;}
                String date = year+ "-" + str_month + "-" + str_day;
                record_date = date;
                record_month=year+"-"+str_month;
                try {
                    getJingqi();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs before tv_gotoday is updated. The loaders do not read tv_gotoday, so this
                // order is harmless.
                if(whichone==1){getOne();}
                if(whichone==2){getTwo();}
                if(whichone==3){getThree();}
                if(whichone==4){getFour();}

                if(now_date.equals(record_date)){
                    tv_gotoday.setText("");
                }else{
                    tv_gotoday.setText("今天");
                }
                nowdate=new Date(System.currentTimeMillis());
                clickdate=new Date();
                DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                try {
                    clickdate = df.parse(record_date);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // For today, midnight is not after the current time, so the else branch shows the
                // input section.
                if (clickdate.after(nowdate)) {
                    ll_xiamian.setVisibility(View.GONE);
                    ll_buxianshi.setVisibility(View.VISIBLE);
                } else {
                    ll_xiamian.setVisibility(View.VISIBLE);
                    ll_buxianshi.setVisibility(View.GONE);
                }
            }
        });


        // Same steps as tv_gotoday, except that the input section is made visible before the
        // calendar moves.
        bt_gototoday.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                ll_xiamian.setVisibility(View.VISIBLE);
                ll_buxianshi.setVisibility(View.GONE);
                monthDateView.setTodayToView();
                year = monthDateView.getmSelYear();
                month = monthDateView.getmSelMonth();
                day = monthDateView.getmSelDay();
                if(day==0){day=1;}
                if(month==12){
                    month=1;
                    year++;
                }else{
                    month++;
                }
                calendar_text.setText(year + "年" + month + "月" + day + "日");
                String str_month = month+"";
                String str_day = day+"";
                if(month<10){str_month="0"+month;}
                if(day<10){str_day="0"+day;}
                String date = year+ "-" + str_month + "-" + str_day;
                record_date = date;
                record_month=year+"-"+str_month;
                try {
                    getJingqi();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if(whichone==1){getOne();}
                if(whichone==2){getTwo();}
                if(whichone==3){getThree();}
                if(whichone==4){getFour();}

                if(now_date.equals(record_date)){
                    tv_gotoday.setText("");
                }else{
                    tv_gotoday.setText("今天");
                }
                nowdate=new Date(System.currentTimeMillis());
                clickdate=new Date();
                DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                try {
                    clickdate = df.parse(record_date);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                if (clickdate.after(nowdate)) {
                    ll_xiamian.setVisibility(View.GONE);
                    ll_buxianshi.setVisibility(View.VISIBLE);
                } else {
                    ll_xiamian.setVisibility(View.VISIBLE);
                    ll_buxianshi.setVisibility(View.GONE);
                }
            }
        });
        // Same steps as bt_gototoday.
        bt_pangguang_gototoday.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                ll_xiamian.setVisibility(View.VISIBLE);
                ll_buxianshi.setVisibility(View.GONE);
                monthDateView.setTodayToView();
                year = monthDateView.getmSelYear();
                month = monthDateView.getmSelMonth();
                day = monthDateView.getmSelDay();
                if(day==0){day=1;}
                if(month==12){
                    month=1;
                    year++;
                }else{
                    month++;
                }
                calendar_text.setText(year + "年" + month + "月" + day + "日");
                String str_month = month+"";
                String str_day = day+"";
                if(month<10){str_month="0"+month;}
                if(day<10){str_day="0"+day;}
                String date = year+ "-" + str_month + "-" + str_day;
                record_date = date;
                record_month=year+"-"+str_month;
                try {
                    getJingqi();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if(whichone==1){getOne();}
                if(whichone==2){getTwo();}
                if(whichone==3){getThree();}
                if(whichone==4){getFour();}

                if(now_date.equals(record_date)){
                    tv_gotoday.setText("");
                }else{
                    tv_gotoday.setText("今天");
                }
                nowdate=new Date(System.currentTimeMillis());
                clickdate=new Date();
                DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                try {
                    clickdate = df.parse(record_date);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                if (clickdate.after(nowdate)) {
                    ll_xiamian.setVisibility(View.GONE);
                    ll_buxianshi.setVisibility(View.VISIBLE);
                } else {
                    ll_xiamian.setVisibility(View.VISIBLE);
                    ll_buxianshi.setVisibility(View.GONE);
                }
            }
        });
    }



    /**
     * Runs on every resume, and also when putStart's or putStop's conflict dialog is declined. It
     * rebuilds the gesture detector and touch listener, then puts back the active tab's panel,
     * colours and data. Its swipe handler also reruns the active tab's loader.
     */
    @Override
    public void onResume() {
        // Replaced by the second setOnTouchListener call below. Both listeners read
        // mGestureDetector when an event arrives, so the new detector created next is the one that
        // runs.
        monthDateView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                mGestureDetector.onTouchEvent(event);
                return false;
            }
        });
        // Same swipe thresholds as in onCreateView.
        mGestureDetector = new GestureDetector(new GestureDetector.SimpleOnGestureListener(){
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (Math.abs(e1.getY() - e2.getY()) > 250) {
                    return false;
                }
                // 向左滑动
                if (e1.getX() - e2.getX() > 100 && Math.abs(velocityX) > 150) {
                    // Next-month swipe, with the same steps as the right arrow.
                    ll_buxianshi.setVisibility(View.GONE);
                    ll_xiamian.setVisibility(View.VISIBLE);
                    monthDateView.setPeriodDays(list_period,mycolor);
                    monthDateView.setSafetyDays(list_safety);
                    monthDateView.setRiskDays(list_risk);
                    monthDateView.setForecastDays(list_forecast);
                    monthDateView.setCircleStart(list_starts);
                    monthDateView.setCircleStop(list_stops);
                    monthDateView.setCircleDetails(list_details);
                    monthDateView.onRightClick();
                    month = monthDateView.getmSelMonth();
                    year = monthDateView.getmSelYear();
                    day = monthDateView.getmSelDay();
                    if(day == 0){
                        day = 1;
                    }
                    month = month + 1;
                    // Compares month numbers only, as the arrows do.
                    if(now_month_int < month){
                        ll_xiamian.setVisibility(View.GONE);
                        ll_buxianshi.setVisibility(View.VISIBLE);

                    }
                    calendar_text.setText(year + "年" + month + "月" + day + "日");
                    String str_month = "" + month;
                    String str_day = "" + day;
                    if(month<10){
                        str_month = "0" + month;
                    }
                    if(day<10){
                        str_day = "0" + day;
                    }
                    String date = year + "-" + str_month + "-" + str_day;
                    record_date = date;
                    record_month = year + "-" + str_month;
                    try {
                        getJingqi();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    clearAll();
                    if(now_date.equals(record_date)){
                        tv_gotoday.setText("");
                    }
                    else {
                        tv_gotoday.setText("今天");
                    }
                    nowdate = new Date(System.currentTimeMillis());
                    clickdate = new Date();
                    DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                    String click_year = "";
                    String click_month = "";
                    try {
                        clickdate = df.parse(record_date);
                        click_year = record_date.substring(0,4);
                        click_month = record_date.substring(5,7);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    // Future-date rule: snap back to today within the current month, and otherwise
                    // show ll_buxianshi.
                    if(clickdate.after(nowdate)){
                        if(now_year.equals(click_year) && now_month.equals(click_month)) {
                            monthDateView.setTodayToView();
                            year = monthDateView.getmSelYear();
                            month = monthDateView.getmSelMonth();
                            day = monthDateView.getmSelDay();
                            if(day == 0){
                                day = 1;
                            }
                            if(month == 12){
                                month = 1;
                                year = year + 1;
                            }
                            else {
                                month = month + 1;
                            }
                            calendar_text.setText(year + "年" + month + "月" + day + "日");
                            String str_month0 = "" + month;
                            String str_day0 = "" + day;
                            if(month<10){
                                str_month0 = "0" + month;
                            }
                            if(day<10){
                                str_day0 = "0" + day;
                            }
                            String date0 = year + "-" + str_month0 + "-" + str_day0;
                            record_date = date0;
                            record_month = year + "-" + str_month0;
                            try {
                                getJingqi();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            clearAll();
                        }
                        else{
                            ll_xiamian.setVisibility(View.GONE);
                            ll_buxianshi.setVisibility(View.VISIBLE);
                        }
                    }
                    else {
                        ll_xiamian.setVisibility(View.VISIBLE);
                        ll_buxianshi.setVisibility(View.GONE);
                    }
                    // Reloads the active tab after the swipe. onCreateView's version has no such
                    // step.
                    if(whichone == 1){
                        getOne();
                    }
                    if(whichone == 2){
                        getTwo();
                    }
                    if(whichone == 3){
                        getThree();
                    }
                    if(whichone == 4){
                        getFour();
                    }
                    return true;
                }
                // 向右滑动
                else if (e2.getX() - e1.getX() > 100 && Math.abs(velocityX) > 150) {
                    // Previous-month swipe, with the same steps as the left arrow.
                    ll_buxianshi.setVisibility(View.GONE);
                    ll_xiamian.setVisibility(View.VISIBLE);
                    monthDateView.setPeriodDays(list_period,mycolor);
                    monthDateView.setSafetyDays(list_safety);
                    monthDateView.setRiskDays(list_risk);
                    monthDateView.setForecastDays(list_forecast);
                    monthDateView.setCircleStart(list_starts);
                    monthDateView.setCircleStop(list_stops);
                    monthDateView.setCircleDetails(list_details);
                    monthDateView.onLeftClick();
                    month = monthDateView.getmSelMonth();
                    year = monthDateView.getmSelYear();
                    day = monthDateView.getmSelDay();
                    if(day == 0){
                        day = 1;
                    }
                    month = month + 1;
                    // Back on the current month's number, so the input section is shown.
                    if(month == now_month_int){
                        ll_xiamian.setVisibility(View.VISIBLE);
                        ll_buxianshi.setVisibility(View.GONE);

                    }
                    calendar_text.setText(year + "年" + month + "月" + day + "日");
                    String str_month = "" + month;
                    String str_day = "" + day;
                    if(month<10){
                        str_month = "0" + month;
                    }
                    if(day<10){
                        str_day = "0" + day;
                    }
                    String date = year + "-" + str_month + "-" + str_day;
                    record_date = date;
                    record_month = year + "-" + str_month;
                    try {
                        getJingqi();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    clearAll();
                    if(now_date.equals(record_date)){
                        tv_gotoday.setText("");
                    }
                    else {
                        tv_gotoday.setText("今天");
                    }
                    nowdate = new Date(System.currentTimeMillis());
                    clickdate = new Date();
                    DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                    String click_year = "";
                    String click_month = "";
                    try {
                        clickdate = df.parse(record_date);
                        click_year = record_date.substring(0,4);
                        click_month = record_date.substring(5,7);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    if(clickdate.after(nowdate)){
                        if(now_year.equals(click_year) && now_month.equals(click_month)) {
                            monthDateView.setTodayToView();
                            year = monthDateView.getmSelYear();
                            month = monthDateView.getmSelMonth();
                            day = monthDateView.getmSelDay();
                            if(day == 0){
                                day = 1;
                            }
                            if(month == 12){
                                month = 1;
                                year = year + 1;
                            }
                            else {
                                month = month + 1;
                            }
                            calendar_text.setText(year + "年" + month + "月" + day + "日");
                            String str_month0 = "" + month;
                            String str_day0 = "" + day;
                            if(month<10){
                                str_month0 = "0" + month;
                            }
                            if(day<10){
                                str_day0 = "0" + day;
                            }
                            String date0 = year + "-" + str_month0 + "-" + str_day0;
                            record_date = date0;
                            record_month = year + "-" + str_month0;
                            try {
                                getJingqi();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            clearAll();
                        }
                        else {
                            ll_xiamian.setVisibility(View.GONE);
                            ll_buxianshi.setVisibility(View.VISIBLE);
                        }
                    }
                    else {
                        ll_xiamian.setVisibility(View.VISIBLE);
                        ll_buxianshi.setVisibility(View.GONE);
                    }
                    // Reloads the active tab after the swipe.
                    if(whichone == 1){
                        getOne();
                    }
                    if(whichone == 2){
                        getTwo();
                    }
                    if(whichone == 3){
                        getThree();
                    }
                    if(whichone == 4){
                        getFour();

                    }
                    return true;
                }
                return false;
            }
        });
        // This listener replaces the one set a few lines above.
        monthDateView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                mGestureDetector.onTouchEvent(event);
                return false;
            }
        });

        // Puts back tab 1's panel and highlight, then reloads its data for the current selection.
        if(whichone == 1){
            ll_chaore.setVisibility(View.VISIBLE);
            ll_mens.setVisibility(View.GONE);
            ll_signal.setVisibility(View.GONE);
            ll_pangguang.setVisibility(View.GONE);
            tv_chaore.setBackgroundColor(getResources().getColor(R.color.period));
            tv_mens.setBackgroundColor(getResources().getColor(R.color.mywhite));
            tv_signal.setBackgroundColor(getResources().getColor(R.color.mywhite));
            tv_pangguang.setBackgroundColor(getResources().getColor(R.color.mywhite));
            getOne();
        }
        // Puts back tab 2 and reloads the note, discharge, details and switches.
        if(whichone == 2){
            ll_mens.setVisibility(View.VISIBLE);
            ll_chaore.setVisibility(View.GONE);
            ll_signal.setVisibility(View.GONE);
            ll_pangguang.setVisibility(View.GONE);
            tv_mens.setBackgroundColor(getResources().getColor(R.color.period));
            tv_chaore.setBackgroundColor(getResources().getColor(R.color.mywhite));
            tv_signal.setBackgroundColor(getResources().getColor(R.color.mywhite));
            tv_pangguang.setBackgroundColor(getResources().getColor(R.color.mywhite));
            getTwo();
        }

        // Puts back tab 3 and reloads the note, palpitation and key-signal labels.
        if(whichone == 3){
            ll_signal.setVisibility(View.VISIBLE);
            ll_mens.setVisibility(View.GONE);
            ll_chaore.setVisibility(View.GONE);
            ll_pangguang.setVisibility(View.GONE);
            tv_signal.setBackgroundColor(getResources().getColor(R.color.period));
            tv_mens.setBackgroundColor(getResources().getColor(R.color.mywhite));
            tv_chaore.setBackgroundColor(getResources().getColor(R.color.mywhite));
            tv_pangguang.setBackgroundColor(getResources().getColor(R.color.mywhite));
            getThree();
        }
        // Tab 4 highlights its label here, and the date test below decides which of its panels
        // shows.
        if(whichone == 4){
            ll_signal.setVisibility(View.GONE);
            ll_mens.setVisibility(View.GONE);
            ll_chaore.setVisibility(View.GONE);
            tv_pangguang.setBackgroundColor(getResources().getColor(R.color.period));
            tv_signal.setBackgroundColor(getResources().getColor(R.color.mywhite));
            tv_mens.setBackgroundColor(getResources().getColor(R.color.mywhite));
            tv_chaore.setBackgroundColor(getResources().getColor(R.color.mywhite));
            // Today gets the editable bladder panel through getFour. Any other day skips getFour,
            // loads the daily totals and shows only ll_pangguang_xianshi.
            if(record_date.equals(now_date)){
                ll_pangguang.setVisibility(View.VISIBLE);
                ll_pangguang_buxianshi.setVisibility(View.GONE);
                rl_beizhu.setVisibility(View.VISIBLE);
                view0.setVisibility(View.VISIBLE);
                getFour();
            }
            else {
                try {
                    getDrinkPainiao();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                ll_pangguang.setVisibility(View.GONE);
                ll_pangguang_xianshi.setVisibility(View.VISIBLE);
                rl_beizhu.setVisibility(View.GONE);
                view0.setVisibility(View.GONE);
            }
        }
        // The fragment's own onResume runs last, after the tab state is put back.
        super.onResume();
    }

    /**
     * Rebuilds record_date from the calendar and clears every display string and label. It then
     * starts the GETs for every section at once. The month wrap here does not change the year.
     */
    public void getAll(){
        year = monthDateView.getmSelYear();
        month = monthDateView.getmSelMonth();

        // Raw 12 becomes 1 with the year unchanged; any other raw value is increased by one.
        if(month == 12){
            month = 1;
        }
        else {
            month++;
        }
        day = monthDateView.getmSelDay();
        if(day == 0){
            day = 1;
        }
        calendar_text.setText(year + "年" + month + "月" + day + "日");
        String str_month = "" + month;
        String str_day = "" + day;
        if(month<10){
            str_month = "0" + month;
        }
        if(day<10){
            str_day = "0" + day;
        }
        String date = year + "-" + str_month + "-" + str_day;
        record_date = date;
        // The strings are reset as well as the labels, since the loaders append to them.
        try {
            tv_record_chaore_xianshi.setText("");
            record_chaore_xianshi = "";
            tv_record_shuzhangya_xianshi.setText("");
            record_shuzhangya_xianshi = "";
            tv_record_beizhu_xianshi.setText("");
            record_beizhu_xianshi = "";
            tv_record_baidai_xianshi.setText("");
            record_baidai_xianshi = "";
            tv_record_xiangqing_xianshi.setText("");
            record_xiangqing_xianshi = "";
            tv_record_xinji_xianshi.setText("");
            record_xinji_xianshi = "";
            tv_record_guge_xianshi.setText("");
            record_guge_xianshi = "";
            tv_record_xiaohua_xianshi.setText("");
            record_xiaohua_xianshi = "";
            tv_record_miniao_xianshi.setText("");
            record_miniao_xianshi = "";
            tv_record_shuimian_xianshi.setText("");
            record_shuimian_xianshi = "";
            tv_record_shengao_xianshi.setText("");
            record_shengao_xianshi = "";
            // The requests run in parallel and each response fills its own label. isNull_shengliqi
            // is written by getBaidai, getXiangqing and getStart1, so the last of them to answer
            // decides it.
            getBeizhu();
            getChaore();
            getShuzhangya();
            getBaidai();
            getXinji();
            getDrinkPainiao1();
            getGuanjianxinhao();
            getXiangqing();
            getStart1();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the record labels shown on every tab. It does not touch the record_*_xianshi strings
     * or the drink and urinary labels, and each loader resets its string before filling it.
     */
    public void clearAll(){
        tv_record_chaore_xianshi.setText("");
        tv_record_shuzhangya_xianshi.setText("");
        tv_record_beizhu_xianshi.setText("");
        tv_record_baidai_xianshi.setText("");
        tv_record_xiangqing_xianshi.setText("");
        tv_record_xinji_xianshi.setText("");
        tv_record_guge_xianshi.setText("");
        tv_record_xiaohua_xianshi.setText("");
        tv_record_miniao_xianshi.setText("");
        tv_record_shuimian_xianshi.setText("");
        tv_record_shengao_xianshi.setText("");
    }


      //******************************************************
      public void getOne() {
  		// Tab 1 loader. It hides the bladder panels, shows the note row, rebuilds record_date from
  		// the calendar, clears the note, chaore and blood pressure text, then requests those
  		// three.
  		ll_pangguang_buxianshi.setVisibility(View.GONE);
  		ll_pangguang_xianshi.setVisibility(View.GONE);
  		rl_beizhu.setVisibility(View.VISIBLE);
  		view0.setVisibility(View.VISIBLE);
  		year=monthDateView.getmSelYear();
  		month=monthDateView.getmSelMonth();
  		// Raw 12 wraps to 1 with the year left unchanged, as in getAll.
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
			// record_month is not updated here, so the month markers keep following the value set
			// by the last date handler.
			record_date=year+"-"+str_month+"-"+str_day;
		try {
			tv_record_chaore_xianshi.setText("");
			record_chaore_xianshi="";
			tv_record_shuzhangya_xianshi.setText("");
			record_shuzhangya_xianshi="";
			tv_record_beizhu_xianshi.setText("");
			record_beizhu_xianshi="";
			// Three independent requests. Each response fills its own label and hides
			// loadingManager.
			getBeizhu();
			getChaore();
			getShuzhangya();


		} catch (JSONException e) {
			e.printStackTrace();
		}
  	}

      //******************************************************
      public void getTwo() {

  		// Tab 2 loader. It clears and reloads the note, discharge and detail text, and refreshes
  		// the start and stop switches for the new date.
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
			// Reloads the switches, so that a later getStart2 or getStop2 flips the state of this
			// date.
			getStart1();
		} catch (JSONException e) {
			e.printStackTrace();
		}

  	}

      //******************************************************
      public void getThree() {
  		// Tab 3 loader. It clears the note, palpitation and key-signal labels, then reloads them.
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
			// One request fills the sleep, digestion, urinary, bone and height labels. It also
			// sets isGuanjianxinhaoNull and isShengaoNull for the height popup.
			getGuanjianxinhao();

		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		
  	}

      //******************************************************
      public void getFour() {
  		// Tab 4 loader. It rebuilds record_date, then picks the editable view for today or the
  		// read-only totals for any other day, by exact equality with now_date.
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
				// Today shows the input panel and note row. The single drink and urinary entries
				// are cleared, then reloaded together with the note.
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
					getDrinkPainiao1();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else{

				// Other days hide the inputs and note and show ll_pangguang_xianshi. The failure
				// handler of the summary request resets its labels to "-".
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
			
			// Tiaozhuan attaches the navigation and switch handlers. Every record activity
			// receives the selected day as the "date" extra, and record_date is read when the
			// click happens, not when the listener is attached.
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getActivity(),Record_beizhu_Activity.class);
				intent.putExtra("date", record_date);
				RecordFragment.this.startActivity(intent);
			}
		});

     
       //------------跳转统计----------------
		tv_gostatistics.setOnClickListener(new View.OnClickListener() {
			
			// Opens statistics without a date extra.
			@Override
			public void onClick(View v) {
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
			
			// getStart2 first GETs the day's record, then POSTs a new start or PUTs a flipped one.
			@Override
			public void onClick(View v) {
				try {
					getStart2();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		
		  //------------经期结束----------------
		rl_jingqijieshu.setOnClickListener(new View.OnClickListener() {
			
			// getStop2 follows the same GET, then POST or PUT, pattern for the stop flag.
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
			
			// A tap on the mask closes whichever popup is open by dismissing all six.
			@Override
			public void onClick(View v) {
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
			
			// ThreeTab's handlers each show their panel, hide the other three, highlight their
			// label, store their number in whichone and run the matching loader. Date changes and
			// onResume read whichone to choose the loader.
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
				// whichone must be set before getOne runs. Any later date change reruns the loader
				// named here.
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
				whichone=4;
				// The bladder tab stores 4, not its position among the buttons, so that getFour is
				// the loader chosen after date changes.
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


    
    //设置潮热弹框数据
    public void Setdata_popChaore(){
    	// Setdata_popChaore builds four lists: 24 hour ranges, counts 0 to 60, minutes per episode
    	// 0 to 60, and beats per minute 30 to 200. It then sets them into the pickers and attaches
    	// the open, cancel and OK handlers.
    	List<String> time = new ArrayList<>();
		List<String> cishu = new ArrayList<>();
		List<String> fenmeici = new ArrayList<>();
		List<String> cimeifen = new ArrayList<>();
		
		// Hours below 10 pad the start but not the end, so 5 gives "05:00~5:59". The OK handler
		// reads only the first two characters, so the padding is what gives "05", which then
		// becomes "5".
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
		
		// 171 entries, so position 55 is 30 + 55 = 85, the "85次/分钟" the open handler also resets
		// to.
		for(int i = 30; i<201; i++){
			cimeifen.add(i + "次/分钟");
		}
		
		record_picker_chaore_time.setData(time);
		// The start positions give "12:00~12:59", "3", "6分钟/次" and "85次/分钟", the same labels the
		// open handler writes into the fields.
		record_picker_chaore_time.setSelectedItemPosition(12);
		// Each listener stores the chosen label text unchanged. The fields stay in label form
		// until OK cuts them.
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
		
		// Opening resets the fields to label form before showing the popup. The OK handler
		// overwrites them with cut values, so without this reset a second OK would cut "85" again,
		// and substring with a negative end throws.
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
		    	// The same drawable is set as background each time the popup opens.
		    	popwidow_chaore.setBackgroundDrawable(getResources().getDrawable(R.drawable.calendar_risk));
		    	
		    	//初始化WheelPicker选择器
		    	chaoretime = "12:00~12:59";
		    	chaorecishu = "3";
		    	chaorefenmeici = "6分钟/次";
		    	chaorecimeifen = "85次/分钟";
		    	duration = 0;
		    	zuigaoxinlv = 0;
		    	
		    	// The pickers are moved back to their default positions after the popup is shown.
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
				// "12:00~12:59" becomes "12", and "05:00~5:59" becomes "05" and then "5".
				chaoretime = chaoretime.substring(0, 2);
				if(chaoretime.startsWith("0")){
					chaoretime = chaoretime.substring(1);
				}
				// Removes the four-character unit suffix, so "85次/分钟" becomes "85" and "6分钟/次"
				// becomes "6".
				chaorecimeifen = chaorecimeifen.substring(0, chaorecimeifen.length() - 4);
				chaorefenmeici = chaorefenmeici.substring(0, chaorefenmeici.length() - 4);
				cishu_int = Integer.parseInt(chaorecishu);
				duration = Integer.parseInt(chaorefenmeici);
				zuigaoxinlv = Integer.parseInt(chaorecimeifen);
				
				// Only the hour is compared with the clock, and only when the selected day is
				// today. On past days any hour is accepted.
				Date now = new Date(System.currentTimeMillis());
				DateFormat df = new SimpleDateFormat("HH");
				String time = df.format(now);
				int time_int = Integer.parseInt(time);
				int chaoretime_int = Integer.parseInt(chaoretime);
				
				// Rules checked in order: a future hour today, count times minutes above 60 (10 ×
				// 7 = 70 is refused, 3 × 6 = 18 passes), a zero count with minutes, and minutes
				// with a zero count. A count and duration both at 0 pass.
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
					// postChaore sends the cut fields. Its success handler warns on the heart rate
					// and count, then reloads the label.
					try {
						postChaore();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// The popup closes on every branch, so input that was refused must be entered
				// again after reopening.
				rl_record_zhezhao.setVisibility(View.GONE);
				popwidow_chaore.dismiss();
			}
		});
		
    }

    
    //设置测试收缩压弹框数据
    public void Setdata_popShuzhangya(){
    	// Setdata_popShuzhangya builds four lists: diastolic 30 to 159 mmHg, systolic 60 to 229
    	// mmHg, hours 0 to 23 with "时", and minutes 0 to 59 with "分".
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
		
		// The picker named record_picker_shuzhangya_shuzhangya gets the 60 to 229 list and writes
		// shuzhangya_shousuoya. Its partner gets the 30 to 159 list and writes
		// shuzhangya_shuzhangya. Position 60 here is 120mmHg.
		record_picker_shuzhangya_shuzhangya.setData(shousuoya);
		record_picker_shuzhangya_shuzhangya.setSelectedItemPosition(60);
		record_picker_shuzhangya_shuzhangya.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
 			@Override
 			public void onItemSelected(WheelPicker picker, Object data, int position) {
 				shuzhangya_shousuoya = String.valueOf(data);
 			}
 		});
		record_picker_shuzhangya_shousuoya.setData(shuzhangya);
		// Position 70 in the 30 to 159 list is 100mmHg.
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
    	
    	// Opening resets the fields to "90mmHg" and "130mmHg" and moves the pickers to match.
    	// Position 70 in the 60-based list is 130, and position 60 in the 30-based list is 90.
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
				// The ints and time are set too, matching the label defaults, so they agree with
				// what the pickers show.
				shuzhangya_shousuoya = "130mmHg";
				shuzhangya_hour = "12时";
				shuzhangya_min = "30分";
				shuzhangya_int = 90;
				shousuoya_int = 130;
				shuzhangya_time = "12:30:00";
				
		    	// Marks a popup as open just before it is shown.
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
				// "mmHg" is four characters, so "130mmHg" becomes "130". Hour and minute lose
				// their single unit character, so "12时" and "30分" give "12:30:00". A minute of 5
				// gives "12:5:00", since the labels are not padded.
				shuzhangya_shuzhangya = shuzhangya_shuzhangya.substring(0, shuzhangya_shuzhangya.length() - 4);
				shuzhangya_int = Integer.parseInt(shuzhangya_shuzhangya);
				shuzhangya_shousuoya = shuzhangya_shousuoya.substring(0, shuzhangya_shousuoya.length() - 4);
				shousuoya_int = Integer.parseInt(shuzhangya_shousuoya);
				shuzhangya_hour = shuzhangya_hour.substring(0, shuzhangya_hour.length() - 1);
				shuzhangya_min = shuzhangya_min.substring(0, shuzhangya_min.length() - 1);
				shuzhangya_time = shuzhangya_hour + ":" + shuzhangya_min + ":" + "00";
				
				Date now = new Date(System.currentTimeMillis());
				DateFormat df = new SimpleDateFormat("HH");
				String time = df.format(now);
				int time_int = Integer.parseInt(time);
				int hour_int = Integer.parseInt(shuzhangya_hour);
				
				// Only the hour is compared, and only when the selected day is today. A diastolic
				// value above the systolic one is refused, and equal values pass.
				if(time_int < hour_int && record_date.equals(now_date)){
					Toast.makeText(getActivity(), "只能在当前及过去的时间进行记录！", Toast.LENGTH_SHORT).show();
				}else if(shuzhangya_int > shousuoya_int){
					Toast.makeText(getActivity(), "输入数据不符合常理（舒张压不得高于收缩压）", Toast.LENGTH_SHORT).show();
				}else{
					//成功获取到数据，开始上传数据
					loadingManager.hideAll();
					// postShuzhangya sends the parsed ints and the built time.
					try {
						postShuzhangya();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// The popup closes whether the input was refused or sent.
				rl_record_zhezhao.setVisibility(View.GONE);
				popwidow_shuzhangya.dismiss();
			}
		});
    }


	/**
	 * Setdata_popDrink builds hour and minute labels and volumes from 20 to 700 ml. It attaches
	 * the open, cancel and OK handlers.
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
			// The two steps add 5 in total, so the list is 20, 25, ..., 700, which is 137 entries;
			// 705 fails the loop test.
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
		// Position 46 is 20 + 46 × 5 = 250, the "250ml" the open handler resets to.
		record_picker_drink.setSelectedItemPosition(46);
		record_picker_drink.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
			@Override
			public void onItemSelected(WheelPicker picker, Object data, int position){
				drink_str = String.valueOf(data);
			}
		});
		// Opening resets the three label fields and moves the pickers to 250 ml at 12:30.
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
				// Drops the single unit character, so "8时" and "5分" give drink_time "8:5:00".
				drink_hour = drink_hour.substring(0,drink_hour.length() - 1);
				drink_min = drink_min.substring(0,drink_min.length() - 1);
				drink_time = drink_hour + ":" + drink_min + ":00";
				// The selected time is compared with the current hour and minute, whatever day is
				// selected. postDrink sends no ForDate.
				Date date = new Date(System.currentTimeMillis());
				DateFormat df_hour = new SimpleDateFormat("HH");
				DateFormat df_min = new SimpleDateFormat("mm");
				String hour = df_hour.format(date);
				String min = df_min.format(date);
				int now_hour = Integer.parseInt(hour);
				int now_min = Integer.parseInt(min);
				int selected_hour = Integer.parseInt(drink_hour);
				int selected_min = Integer.parseInt(drink_min);
				// For example, at 14:05 a choice of 14:30 is refused while 14:05 or 13:59 is
				// accepted.
				if(now_hour < selected_hour || (now_hour == selected_hour && now_min < selected_min)){
					Toast.makeText(getActivity(), "只能在当前及过去的时间进行记录！", Toast.LENGTH_SHORT).show();
				}else{
					try {
						postDrink();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// The popup closes on both branches.
				rl_record_zhezhao.setVisibility(View.GONE);
				popwidow_drink.dismiss();
			}
		});
	}

	/**
	 * Setdata_popPainiao builds the same hour, minute and volume lists as the drink popup, and
	 * attaches the urinary popup's handlers.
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
				// Logs each hour label as it is chosen.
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
		// Position 46 is 250 ml, as in the drink popup.
		record_picker_painiao.setSelectedItemPosition(46);
		record_picker_painiao.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
			@Override
			public void onItemSelected(WheelPicker picker, Object data, int position){
				painiao_str = String.valueOf(data);
			}
		});
		// Opening resets the label fields and moves the pickers to 250 ml at 12:30.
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
				// This reset has no "ml". At length 3 it matches neither cut branch in OK, so it
				// is sent as "250" unchanged.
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
		// Same cuts and time check as the drink OK handler, followed by postPainiao.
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
				// "12时" and "30分" give painiao_time "12:30:00".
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
				int selected_hour = Integer.parseInt(painiao_hour);
				int selected_min = Integer.parseInt(painiao_min);
				// Compared with the current hour and minute only, whatever day is selected.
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
	 * Setdata_popShengao builds heights from 99 to 222 cm (124 entries), whole weights from 25 to
	 * 120, and tenths from ".0kg" to ".9kg".
	 */
	public void Setdata_popShengao(){
		List<String> shengao_list = new ArrayList<String>();
		for(int i = 99;i < 223;i++){
			String str = i+"cm";
			shengao_list.add(str);
		}
		List<String> tizhong_list = new ArrayList<String>();
		for(int i = 25;i < 121;i++){
			String str = i+"";
			tizhong_list.add(str);
		}
		List<String> tizhong2_list = new ArrayList<String>();
		for(int i = 0;i < 10;i++){
			String str = "."+i+"kg";
			tizhong2_list.add(str);
		}
		// The stored height sets the start position, so it must lie between 99 and 222 for the
		// position to fall inside the list.
		int shengao_last = manager.Shengao();
		record_picker_shengao_shengao.setData(shengao_list);
		// A stored 170 gives position 71, which is "170cm".
		record_picker_shengao_shengao.setSelectedItemPosition(shengao_last - 99);
		record_picker_shengao_shengao.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
			@Override
			public void onItemSelected(WheelPicker picker, Object data, int position){
				shengao = String.valueOf(data);
				// "170cm" becomes "170", the plain-centimetre form that the saves and the BMI step
				// expect.
				shengao = shengao.substring(0,shengao.length() - 2);
			}
		});
		// A stored weight of 60 gives position 35. The stored value must lie between 25 and 120.
		int tizhong1_last = manager.Tizhong();
		record_picker_shengao_tizhong1.setData(tizhong_list);
		record_picker_shengao_tizhong1.setSelectedItemPosition(tizhong1_last - 25);
		record_picker_shengao_tizhong1.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
			@Override
			public void onItemSelected(WheelPicker picker, Object data, int position){
				// Picking a whole weight replaces tizhong with just that number, for example "61",
				// and drops any tenths chosen before.
				tizhong = String.valueOf(data);
			}
		});
		record_picker_shengao_tizhong2.setData(tizhong2_list);
		record_picker_shengao_tizhong2.setSelectedItemPosition(0);
		record_picker_shengao_tizhong2.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
			@Override
			public void onItemSelected(WheelPicker picker, Object data, int position){
				// ".5kg" becomes ".5". With tizhong at "60.3", the integer part "60" is kept,
				// giving "60.5".
				String tizhong2 = String.valueOf(data);
				tizhong2 = tizhong2.substring(0,tizhong2.length() - 2);
				// keep only the integer part before appending the new decimal
				if (tizhong.contains(".")) {
					tizhong = tizhong.substring(0, tizhong.indexOf('.'));
				}
				// With no earlier tenths, "60" plus ".5" gives "60.5".
				tizhong = tizhong + tizhong2;
			}
		});
		// Opening shows the popup, moves the pickers to the stored values with tenths at 0, and
		// resets shengao and tizhong to the stored whole numbers.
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
				int shengao_last = manager.Shengao();
				int tizhong1_last = manager.Tizhong();
				record_picker_shengao_shengao.setSelectedItemPosition(shengao_last - 99);
				record_picker_shengao_tizhong1.setSelectedItemPosition(tizhong1_last - 25);
				record_picker_shengao_tizhong2.setSelectedItemPosition(0);
				// For example, 170 and 60 become "170" and "60". These are sent as they are if the
				// user changes nothing.
				shengao = shengao_last + "";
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
		// Chooses the request: POST when the key-signal record failed to load, a PATCH when the
		// record exists without a height, and a PATCH for an existing height only on today. Any
		// other case shows a toast and leaves the popup open.
		tv_record_shengao_ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Set by the last guanjianxinhao GET, so the choice follows whichever loader
				// answered last for this date.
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
					// An existing height can be changed only on today. Past days with a height are
					// refused with a toast.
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
	 * refresh_tonggan paints the three pain buttons from tonggan. The numbered button gets the
	 * checked drawable and white text, the others the plain drawable and R.color.huise, and 0
	 * makes all of them plain. It uses getResources, so callers check getActivity() first.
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




    // Highlights the selected blood-amount button and resets the others
    private void refresh_xueliang() {
        // A value of 0 makes all five buttons plain, and 1 to 5 checks blood1 to blood5.
        if (xueliang == 0) {
            bt_record_xiangqing_blood1.setBackgroundResource(R.drawable.record_mens_button_style);
            bt_record_xiangqing_blood1.setTextColor(getResources().getColor(R.color.huise));
            bt_record_xiangqing_blood2.setBackgroundResource(R.drawable.record_mens_button_style);
            bt_record_xiangqing_blood2.setTextColor(getResources().getColor(R.color.huise));
            bt_record_xiangqing_blood3.setBackgroundResource(R.drawable.record_mens_button_style);
            bt_record_xiangqing_blood3.setTextColor(getResources().getColor(R.color.huise));
            bt_record_xiangqing_blood4.setBackgroundResource(R.drawable.record_mens_button_style);
            bt_record_xiangqing_blood4.setTextColor(getResources().getColor(R.color.huise));
            bt_record_xiangqing_blood5.setBackgroundResource(R.drawable.record_mens_button_style);
            bt_record_xiangqing_blood5.setTextColor(getResources().getColor(R.color.huise));
        }
        if (xueliang == 1) {
            bt_record_xiangqing_blood1.setBackgroundResource(R.drawable.record_mens_button_checked_style);
            bt_record_xiangqing_blood1.setTextColor(getResources().getColor(R.color.white));
            bt_record_xiangqing_blood2.setBackgroundResource(R.drawable.record_mens_button_style);
            bt_record_xiangqing_blood2.setTextColor(getResources().getColor(R.color.huise));
            bt_record_xiangqing_blood3.setBackgroundResource(R.drawable.record_mens_button_style);
            bt_record_xiangqing_blood3.setTextColor(getResources().getColor(R.color.huise));
            bt_record_xiangqing_blood4.setBackgroundResource(R.drawable.record_mens_button_style);
            bt_record_xiangqing_blood4.setTextColor(getResources().getColor(R.color.huise));
            bt_record_xiangqing_blood5.setBackgroundResource(R.drawable.record_mens_button_style);
            bt_record_xiangqing_blood5.setTextColor(getResources().getColor(R.color.huise));
        }
        if (xueliang == 2) {
            bt_record_xiangqing_blood2.setBackgroundResource(R.drawable.record_mens_button_checked_style);
            bt_record_xiangqing_blood2.setTextColor(getResources().getColor(R.color.white));
            bt_record_xiangqing_blood1.setBackgroundResource(R.drawable.record_mens_button_style);
            bt_record_xiangqing_blood1.setTextColor(getResources().getColor(R.color.huise));
            bt_record_xiangqing_blood3.setBackgroundResource(R.drawable.record_mens_button_style);
            bt_record_xiangqing_blood3.setTextColor(getResources().getColor(R.color.huise));
            bt_record_xiangqing_blood4.setBackgroundResource(R.drawable.record_mens_button_style);
            bt_record_xiangqing_blood4.setTextColor(getResources().getColor(R.color.huise));
            bt_record_xiangqing_blood5.setBackgroundResource(R.drawable.record_mens_button_style);
            bt_record_xiangqing_blood5.setTextColor(getResources().getColor(R.color.huise));
        }
        if (xueliang == 3) {
            bt_record_xiangqing_blood3.setBackgroundResource(R.drawable.record_mens_button_checked_style);
            bt_record_xiangqing_blood3.setTextColor(getResources().getColor(R.color.white));
            bt_record_xiangqing_blood1.setBackgroundResource(R.drawable.record_mens_button_style);
            bt_record_xiangqing_blood1.setTextColor(getResources().getColor(R.color.huise));
            bt_record_xiangqing_blood2.setBackgroundResource(R.drawable.record_mens_button_style);
            bt_record_xiangqing_blood2.setTextColor(getResources().getColor(R.color.huise));
            bt_record_xiangqing_blood4.setBackgroundResource(R.drawable.record_mens_button_style);
            bt_record_xiangqing_blood4.setTextColor(getResources().getColor(R.color.huise));
            bt_record_xiangqing_blood5.setBackgroundResource(R.drawable.record_mens_button_style);
            bt_record_xiangqing_blood5.setTextColor(getResources().getColor(R.color.huise));
        }
        if (xueliang == 4) {
            bt_record_xiangqing_blood4.setBackgroundResource(R.drawable.record_mens_button_checked_style);
            bt_record_xiangqing_blood4.setTextColor(getResources().getColor(R.color.white));
            bt_record_xiangqing_blood1.setBackgroundResource(R.drawable.record_mens_button_style);
            bt_record_xiangqing_blood1.setTextColor(getResources().getColor(R.color.huise));
            bt_record_xiangqing_blood2.setBackgroundResource(R.drawable.record_mens_button_style);
            bt_record_xiangqing_blood2.setTextColor(getResources().getColor(R.color.huise));
            bt_record_xiangqing_blood3.setBackgroundResource(R.drawable.record_mens_button_style);
            bt_record_xiangqing_blood3.setTextColor(getResources().getColor(R.color.huise));
            bt_record_xiangqing_blood5.setBackgroundResource(R.drawable.record_mens_button_style);
            bt_record_xiangqing_blood5.setTextColor(getResources().getColor(R.color.huise));
        }
        if (xueliang == 5) {
            bt_record_xiangqing_blood5.setBackgroundResource(R.drawable.record_mens_button_checked_style);
            bt_record_xiangqing_blood5.setTextColor(getResources().getColor(R.color.white));
            bt_record_xiangqing_blood1.setBackgroundResource(R.drawable.record_mens_button_style);
            bt_record_xiangqing_blood1.setTextColor(getResources().getColor(R.color.huise));
            bt_record_xiangqing_blood2.setBackgroundResource(R.drawable.record_mens_button_style);
            bt_record_xiangqing_blood2.setTextColor(getResources().getColor(R.color.huise));
            bt_record_xiangqing_blood3.setBackgroundResource(R.drawable.record_mens_button_style);
            bt_record_xiangqing_blood3.setTextColor(getResources().getColor(R.color.huise));
            bt_record_xiangqing_blood4.setBackgroundResource(R.drawable.record_mens_button_style);
            bt_record_xiangqing_blood4.setTextColor(getResources().getColor(R.color.huise));
        }
    }


    // Highlights the selected color button and resets the others
    private void refresh_yanse() {
        // A value of 0 makes all five colour buttons plain, and 1 to 5 checks color1 to color5.
        // Any other value leaves the buttons unchanged.
        if (yanse == 0) {
            bt_record_xiangqing_color1.setBackgroundResource(R.drawable.record_mens_button_style);
            bt_record_xiangqing_color1.setTextColor(getResources().getColor(R.color.huise));
            bt_record_xiangqing_color2.setBackgroundResource(R.drawable.record_mens_button_style);
            bt_record_xiangqing_color2.setTextColor(getResources().getColor(R.color.huise));
            bt_record_xiangqing_color3.setBackgroundResource(R.drawable.record_mens_button_style);
            bt_record_xiangqing_color3.setTextColor(getResources().getColor(R.color.huise));
            bt_record_xiangqing_color4.setBackgroundResource(R.drawable.record_mens_button_style);
            bt_record_xiangqing_color4.setTextColor(getResources().getColor(R.color.huise));
            bt_record_xiangqing_color5.setBackgroundResource(R.drawable.record_mens_button_style);
            bt_record_xiangqing_color5.setTextColor(getResources().getColor(R.color.huise));
        }
        if (yanse == 1) {
            bt_record_xiangqing_color1.setBackgroundResource(R.drawable.record_mens_button_checked_style);
            bt_record_xiangqing_color1.setTextColor(getResources().getColor(R.color.white));
            bt_record_xiangqing_color2.setBackgroundResource(R.drawable.record_mens_button_style);
            bt_record_xiangqing_color2.setTextColor(getResources().getColor(R.color.huise));
            bt_record_xiangqing_color3.setBackgroundResource(R.drawable.record_mens_button_style);
            bt_record_xiangqing_color3.setTextColor(getResources().getColor(R.color.huise));
            bt_record_xiangqing_color4.setBackgroundResource(R.drawable.record_mens_button_style);
            bt_record_xiangqing_color4.setTextColor(getResources().getColor(R.color.huise));
            bt_record_xiangqing_color5.setBackgroundResource(R.drawable.record_mens_button_style);
            bt_record_xiangqing_color5.setTextColor(getResources().getColor(R.color.huise));
        }
        if (yanse == 2) {
            bt_record_xiangqing_color2.setBackgroundResource(R.drawable.record_mens_button_checked_style);
            bt_record_xiangqing_color2.setTextColor(getResources().getColor(R.color.white));
            bt_record_xiangqing_color1.setBackgroundResource(R.drawable.record_mens_button_style);
            bt_record_xiangqing_color1.setTextColor(getResources().getColor(R.color.huise));
            bt_record_xiangqing_color3.setBackgroundResource(R.drawable.record_mens_button_style);
            bt_record_xiangqing_color3.setTextColor(getResources().getColor(R.color.huise));
            bt_record_xiangqing_color4.setBackgroundResource(R.drawable.record_mens_button_style);
            bt_record_xiangqing_color4.setTextColor(getResources().getColor(R.color.huise));
            bt_record_xiangqing_color5.setBackgroundResource(R.drawable.record_mens_button_style);
            bt_record_xiangqing_color5.setTextColor(getResources().getColor(R.color.huise));
        }
        if (yanse == 3) {
            bt_record_xiangqing_color3.setBackgroundResource(R.drawable.record_mens_button_checked_style);
            bt_record_xiangqing_color3.setTextColor(getResources().getColor(R.color.white));
            bt_record_xiangqing_color1.setBackgroundResource(R.drawable.record_mens_button_style);
            bt_record_xiangqing_color1.setTextColor(getResources().getColor(R.color.huise));
            bt_record_xiangqing_color2.setBackgroundResource(R.drawable.record_mens_button_style);
            bt_record_xiangqing_color2.setTextColor(getResources().getColor(R.color.huise));
            bt_record_xiangqing_color4.setBackgroundResource(R.drawable.record_mens_button_style);
            bt_record_xiangqing_color4.setTextColor(getResources().getColor(R.color.huise));
            bt_record_xiangqing_color5.setBackgroundResource(R.drawable.record_mens_button_style);
            bt_record_xiangqing_color5.setTextColor(getResources().getColor(R.color.huise));
        }
        if (yanse == 4) {
            bt_record_xiangqing_color4.setBackgroundResource(R.drawable.record_mens_button_checked_style);
            bt_record_xiangqing_color4.setTextColor(getResources().getColor(R.color.white));
            bt_record_xiangqing_color1.setBackgroundResource(R.drawable.record_mens_button_style);
            bt_record_xiangqing_color1.setTextColor(getResources().getColor(R.color.huise));
            bt_record_xiangqing_color2.setBackgroundResource(R.drawable.record_mens_button_style);
            bt_record_xiangqing_color2.setTextColor(getResources().getColor(R.color.huise));
            bt_record_xiangqing_color3.setBackgroundResource(R.drawable.record_mens_button_style);
            bt_record_xiangqing_color3.setTextColor(getResources().getColor(R.color.huise));
            bt_record_xiangqing_color5.setBackgroundResource(R.drawable.record_mens_button_style);
            bt_record_xiangqing_color5.setTextColor(getResources().getColor(R.color.huise));
        }
        if (yanse == 5) {
            bt_record_xiangqing_color5.setBackgroundResource(R.drawable.record_mens_button_checked_style);
            bt_record_xiangqing_color5.setTextColor(getResources().getColor(R.color.white));
            bt_record_xiangqing_color1.setBackgroundResource(R.drawable.record_mens_button_style);
            bt_record_xiangqing_color1.setTextColor(getResources().getColor(R.color.huise));
            bt_record_xiangqing_color2.setBackgroundResource(R.drawable.record_mens_button_style);
            bt_record_xiangqing_color2.setTextColor(getResources().getColor(R.color.huise));
            bt_record_xiangqing_color3.setBackgroundResource(R.drawable.record_mens_button_style);
            bt_record_xiangqing_color3.setTextColor(getResources().getColor(R.color.huise));
            bt_record_xiangqing_color4.setBackgroundResource(R.drawable.record_mens_button_style);
            bt_record_xiangqing_color4.setTextColor(getResources().getColor(R.color.huise));
        }
    }


    // Highlights the selected clot button and resets the others
    private void refresh_xuekuai() {
        // A value of -1 makes all three buttons plain. Values 0, 1 and 2 check xuekuai1, xuekuai2
        // and xuekuai3, one button higher than the value.
        if (xuekuai == -1) {
            bt_record_xiangqing_xuekuai1.setBackgroundResource(R.drawable.record_mens_button_style);
            bt_record_xiangqing_xuekuai1.setTextColor(getResources().getColor(R.color.huise));
            bt_record_xiangqing_xuekuai2.setBackgroundResource(R.drawable.record_mens_button_style);
            bt_record_xiangqing_xuekuai2.setTextColor(getResources().getColor(R.color.huise));
            bt_record_xiangqing_xuekuai3.setBackgroundResource(R.drawable.record_mens_button_style);
            bt_record_xiangqing_xuekuai3.setTextColor(getResources().getColor(R.color.huise));
        }
        if (xuekuai == 0) {
            bt_record_xiangqing_xuekuai1.setBackgroundResource(R.drawable.record_mens_button_checked_style);
            bt_record_xiangqing_xuekuai1.setTextColor(getResources().getColor(R.color.white));
            bt_record_xiangqing_xuekuai2.setBackgroundResource(R.drawable.record_mens_button_style);
            bt_record_xiangqing_xuekuai2.setTextColor(getResources().getColor(R.color.huise));
            bt_record_xiangqing_xuekuai3.setBackgroundResource(R.drawable.record_mens_button_style);
            bt_record_xiangqing_xuekuai3.setTextColor(getResources().getColor(R.color.huise));
        }
        if (xuekuai == 1) {
            bt_record_xiangqing_xuekuai2.setBackgroundResource(R.drawable.record_mens_button_checked_style);
            bt_record_xiangqing_xuekuai2.setTextColor(getResources().getColor(R.color.white));
            bt_record_xiangqing_xuekuai1.setBackgroundResource(R.drawable.record_mens_button_style);
            bt_record_xiangqing_xuekuai1.setTextColor(getResources().getColor(R.color.huise));
            bt_record_xiangqing_xuekuai3.setBackgroundResource(R.drawable.record_mens_button_style);
            bt_record_xiangqing_xuekuai3.setTextColor(getResources().getColor(R.color.huise));
        }
        if (xuekuai == 2) {
            bt_record_xiangqing_xuekuai3.setBackgroundResource(R.drawable.record_mens_button_checked_style);
            bt_record_xiangqing_xuekuai3.setTextColor(getResources().getColor(R.color.white));
            bt_record_xiangqing_xuekuai2.setBackgroundResource(R.drawable.record_mens_button_style);
            bt_record_xiangqing_xuekuai2.setTextColor(getResources().getColor(R.color.huise));
            bt_record_xiangqing_xuekuai1.setBackgroundResource(R.drawable.record_mens_button_style);
            bt_record_xiangqing_xuekuai1.setTextColor(getResources().getColor(R.color.huise));
        }
    }



    /*
    “记录详情”弹出框按钮点击
     */
    public void onClickLis_xiangqing()
    {


        /*
        痛感

        */
        bt_record_xiangqing_pain1.setOnClickListener(new View.OnClickListener()
        {
            // onClickLis_xiangqing's handlers keep the detail choices only in the four ints until
            // OK turns them into strings. getXiangqing overwrites them from the server whenever
            // the popup opens. The getActivity() check keeps getResources from running while the
            // fragment is detached.
            @Override
            public void onClick(View v)
            {
                if(tonggan==1)//若当前状态为选中状态，则再次点击取消选中，tonggan赋值为0
                {
                    tonggan=0;
                }
                else//若当前状态为未选中，则把之前选中的取消选中，tonggan赋值为1
                {
                    tonggan=1;
                }
                if(getActivity()!=null)
                {
                    refresh_tonggan();//刷新UI
                }
            }
        });
        bt_record_xiangqing_pain2.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if(tonggan==2)//若当前状态为选中状态，则再次点击取消选中，tonggan赋值为0
                {
                    tonggan=0;
                }
                else//若当前状态为未选中，则把之前选中的取消选中，tonggan赋值为2
                {
                    tonggan=2;
                }
                if(getActivity()!=null)
                {
                    refresh_tonggan();//刷新UI
                }
            }
        });
        bt_record_xiangqing_pain3.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if(tonggan==3)//若当前状态为选中状态，则再次点击取消选中，tonggan赋值为0
                {
                    tonggan=0;
                }
                else//若当前状态为未选中，则把之前选中的取消选中，tonggan赋值为3
                {
                    tonggan=3;
                }
                if(getActivity()!=null)
                {
                    refresh_tonggan();//刷新UI
                }
            }
        });

        /*
        出血量

         */
        bt_record_xiangqing_blood1.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if(xueliang==1)//若当前状态为选中状态，则再次点击取消选中，xueliang赋值为0
                {
                    xueliang=0;
                }
                else//若当前状态为未选中，则把之前选中的取消选中，xueliang赋值为1
                {
                    xueliang=1;
                }
                if(getActivity()!=null)
                {
                    refresh_xueliang();//刷新UI
                }
            }
        });
        bt_record_xiangqing_blood2.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if(xueliang==2)//若当前状态为选中状态，则再次点击取消选中，xueliang赋值为0
                {
                    xueliang=0;
                }
                else//若当前状态为未选中，则把之前选中的取消选中，xueliang赋值为2
                {
                    xueliang=2;
                }
                if(getActivity()!=null)
                {
                    refresh_xueliang();//刷新UI
                }
            }
        });
        bt_record_xiangqing_blood3.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if(xueliang==3)//若当前状态为选中状态，则再次点击取消选中，xueliang赋值为0
                {
                    xueliang=0;
                }
                else//若当前状态为未选中，则把之前选中的取消选中，xueliang赋值为3
                {
                    xueliang=3;
                }
                if(getActivity()!=null)
                {
                    refresh_xueliang();//刷新UI
                }
            }
        });
        bt_record_xiangqing_blood4.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if(xueliang==4)//若当前状态为选中状态，则再次点击取消选中，xueliang赋值为0
                {
                    xueliang=0;
                }
                else//若当前状态为未选中，则把之前选中的取消选中，xueliang赋值为4
                {
                    xueliang=4;
                }
                if(getActivity()!=null)
                {
                    refresh_xueliang();//刷新UI
                }
            }
        });
        bt_record_xiangqing_blood5.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if(xueliang==5)//若当前状态为选中状态，则再次点击取消选中，xueliang赋值为0
                {
                    xueliang=0;
                }
                else//若当前状态为未选中，则把之前选中的取消选中，xueliang赋值为5
                {
                    xueliang=5;
                }
                if(getActivity()!=null)
                {
                    refresh_xueliang();//刷新UI
                }
            }
        });

        /*
        血液颜色

         */
        bt_record_xiangqing_color1.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if(yanse==1)//若当前状态为选中状态，则再次点击取消选中，yanse赋值为0
                {
                    yanse=0;
                }
                else//若当前状态为未选中，则把之前选中的取消选中，yanse赋值为1
                {
                    yanse=1;
                }
                if(getActivity()!=null)
                {
                    refresh_yanse();//刷新UI
                }
            }
        });
        bt_record_xiangqing_color2.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if(yanse==2)//若当前状态为选中状态，则再次点击取消选中，yanse赋值为0
                {
                    yanse=0;
                }
                else//若当前状态为未选中，则把之前选中的取消选中，yanse赋值为2
                {
                    yanse=2;
                }
                if(getActivity()!=null)
                {
                    refresh_yanse();//刷新UI
                }
            }
        });
        bt_record_xiangqing_color3.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if(yanse==3)//若当前状态为选中状态，则再次点击取消选中，yanse赋值为0
                {
                    yanse=0;
                }
                else//若当前状态为未选中，则把之前选中的取消选中，yanse赋值为3
                {
                    yanse=3;
                }
                if(getActivity()!=null)
                {
                    refresh_yanse();//刷新UI
                }
            }
        });
        bt_record_xiangqing_color4.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if(yanse==4)//若当前状态为选中状态，则再次点击取消选中，yanse赋值为0
                {
                    yanse=0;
                }
                else//若当前状态为未选中，则把之前选中的取消选中，yanse赋值为4
                {
                    yanse=4;
                }
                if(getActivity()!=null)
                {
                    refresh_yanse();//刷新UI
                }
            }
        });
        bt_record_xiangqing_color5.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if(yanse==5)//若当前状态为选中状态，则再次点击取消选中，yanse赋值为0
                {
                    yanse=0;
                }
                else//若当前状态为未选中，则把之前选中的取消选中，yanse赋值为5
                {
                    yanse=5;
                }
                if(getActivity()!=null)
                {
                    refresh_yanse();//刷新UI
                }
            }
        });

        /*
        血块

         */
        bt_record_xiangqing_xuekuai1.setOnClickListener(new View.OnClickListener()
        {
            // The clot group is zero-based. The first button sets 0, which getXiangqing shows as
            // 血块：无, and clearing it sets -1.
            @Override
            public void onClick(View v)
            {
                if(xuekuai==0)//若当前状态为选中状态，则再次点击取消选中，xuekuai赋值为-1
                {
                    xuekuai=-1;
                }
                else//若当前状态为未选中，则把之前选中的取消选中，xuekuai赋值为0
                {
                    xuekuai=0;
                }
                if(getActivity()!=null)
                {
                    refresh_xuekuai();//刷新UI
                }
            }
        });
        bt_record_xiangqing_xuekuai2.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if(xuekuai==1)//若当前状态为选中状态，则再次点击取消选中，xuekuai赋值为-1
                {
                    xuekuai=-1;
                }
                else//若当前状态为未选中，则把之前选中的取消选中，xuekuai赋值为1
                {
                    xuekuai=1;
                }
                if(getActivity()!=null)
                {
                    refresh_xuekuai();//刷新UI
                }
            }
        });
        bt_record_xiangqing_xuekuai3.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if(xuekuai==2)//若当前状态为选中状态，则再次点击取消选中，xuekuai赋值为-1
                {
                    xuekuai=-1;
                }
                else//若当前状态为未选中，则把之前选中的取消选中，xuekuai赋值为2
                {
                    xuekuai=2;
                }
                if(getActivity()!=null)
                {
                    refresh_xuekuai();//刷新UI
                }
            }
        });

        //点击该控件弹出详情窗口
        rl_xiangqing.setOnClickListener(new View.OnClickListener()
        {
            // Opening shows the popup first, then asks getXiangqing for the saved choices. The
            // buttons show the earlier state until that response repaints them.
            @Override
            public void onClick(View v)
            {

                rl_record_zhezhao.setVisibility(View.VISIBLE);
                popwidow_xiangqing.setTouchable(true);
                popwidow_xiangqing.setTouchInterceptor(new View.OnTouchListener()
                {
                    @Override
                    public boolean onTouch(View v, MotionEvent event)
                    {

                        return false;
                    }
                });
                // The same drawable is set as background on each opening.
                popwidow_xiangqing.setBackgroundDrawable(getResources().getDrawable(R.drawable.calendar_risk));
                //标记弹出框已显示
                popupWindowShowed = true;
                //在底部显示弹出框
                popwidow_xiangqing.showAtLocation(view, Gravity.BOTTOM, 0, 0);
                //从后台获取上次用户选择的症状
                try
                {
                    // Also resets isNull_shengliqi and id_shengliqi, which the OK handler uses to
                    // choose POST or PUT.
                    getXiangqing();
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
        });

        //弹出框取消按钮
        tv_record_xiangqing_cancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                rl_record_zhezhao.setVisibility(View.GONE);
                popwidow_xiangqing.dismiss();
            }
        });

        //弹出框完成按钮
        tv_record_xiangqing_ok.setOnClickListener(new View.OnClickListener()
        {
            // OK allows details only for a day inside the loaded period days. It then maps the
            // ints to strings and chooses POST, PUT or a refusal.
            @Override
            public void onClick(View v)
            {
                //首先获取该用户的经期

                try
                {
                    // getJingqi runs asynchronously, so the check below reads list_period as last
                    // loaded, not the result of this call.
                    getJingqi();
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }

                //判断当前日期是否处于经期中/出血状态，以控制能否记录详情
                Boolean isJingqi = false;//当前日期是否处于经期/出血状态
                // Day of month, taken from characters 8 and 9 of record_date. For example,
                // "2016-03-25" gives 25.
                int choice;//当前选中日期为月中的第几天
                String str_option = record_date.substring(8, 10);
                if(str_option.startsWith("0"))//如果字符串是以0开头的，则去掉0。例如：08变为8
                {
                    choice = Integer.parseInt(str_option.substring(1, 2));
                }
                else
                {
                    choice = Integer.parseInt(str_option);
                }

                // Linear search of the period days of record_month. Finding the day ends the loop.
                for(int i=0;i<list_period.size();i++)
                {
                    if(choice == list_period.get(i))
                    {
                        isJingqi = true;//若当前选中日期处于经期/出血状态
                        break;
                    }
                }
                // Each int becomes its own digit string. A value outside its group, including the
                // cleared 0 or -1, becomes an empty string and is sent empty.
                if(isJingqi)
                {
                    //根据四个状态量确定传给后台的值
                    if(tonggan==1)
                    {
                        tonggan_value = "1";
                    }
                    else if(tonggan==2)
                    {
                        tonggan_value = "2";
                    }
                    else if(tonggan==3)
                    {
                        tonggan_value = "3";
                    }
                    else
                    {
                        tonggan_value = "";
                    }

                    if(xueliang==1)
                    {
                        xueliang_value = "1";
                    }
                    else if(xueliang==2)
                    {
                        xueliang_value = "2";
                    }
                    else if(xueliang==3)
                    {
                        xueliang_value = "3";
                    }
                    else if(xueliang==4)
                    {
                        xueliang_value = "4";
                    }
                    else if(xueliang==5)
                    {
                        xueliang_value = "5";
                    }
                    else
                    {
                        xueliang_value = "";//无点选则为空
                    }

                    if(yanse==1)
                    {
                        yanse_value = "1";
                    }
                    else if(yanse==2)
                    {
                        yanse_value = "2";
                    }
                    else if(yanse==3)
                    {
                        yanse_value = "3";
                    }
                    else if(yanse==4)
                    {
                        yanse_value = "4";
                    }
                    else if(yanse==5)
                    {
                        yanse_value = "5";
                    }
                    else
                    {
                        yanse_value = "";//无点选则为空
                    }

                    if(xuekuai==0)
                    {
                        xuekuai_value = "0";
                    }
                    else if(xuekuai==1)
                    {
                        xuekuai_value = "1";
                    }
                    else if(xuekuai==2)
                    {
                        xuekuai_value = "2";
                    }
                    else
                    {
                        xuekuai_value = "";//无点选则为空
                    }
                    //判断接口使用哪个方法
                    if(isNull_shengliqi)
                    {
                        //无生理期时提交新记录
                        try
                        {
                            // No record exists for the day, so a new one is created. Its start and
                            // stop come from the last getXiangqing, which sets "false" on failure.
                            postXiangqing();
                        }
                        catch (JSONException e)
                        {
                            e.printStackTrace();
                        }
                    }
                    else
                    {
                        // A record whose pain field was empty may be written to on any day.
                        if(isNull_xiangqing)//若当前获取详情为空，则提交详情
                        {
                            try
                            {
                                putXiangqing();
                            }
                            catch (JSONException e)
                            {
                                e.printStackTrace();
                            }
                        }
                        else
                        {
                            //若当前日期已经被记录过，则不能再次记录，只可对当天的数据进行修改
                            if(record_date.equals(now_date))//修改当天的数据
                            {
                                try
                                {
                                    // A record that already has details is overwritten only when
                                    // the selected day is today.
                                    putXiangqing();
                                }
                                catch (JSONException e)
                                {
                                    e.printStackTrace();
                                }
                            }
                            else//若选中的不是当天，则提醒用户当前日期已经记录完毕
                            {
                                Toast.makeText(getActivity(), "当前日期已经记录，请勿重复操作!",Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }
                else//当前日期不处于经期/出血状态，则无法使用详情功能
                {
                    // Outside the period days the dialog explains why, and its button also closes
                    // the popup and the mask.
                    new AlertDialog.Builder(getActivity()).setTitle("提示")
                            .setMessage("当前日期不处在经期/出血状态，故无法记录详情")
                            .setNegativeButton("确定", new DialogInterface.OnClickListener()
                            {
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    dialog.dismiss();
                                    rl_record_zhezhao.setVisibility(View.GONE);
                                    popwidow_xiangqing.dismiss();
                                }
                            }).show();
                }

            }

        });
    }




    //从后台获取当前日期的备注
    public void getBeizhu() throws JSONException
    {
        // getBeizhu GETs the note for record_date and shows its "text" field. Any failure clears
        // the note string and label.
        loadingManager.showLoading();//弹出请求数据提示框
        //AsyncHttpClient对象用来封装url，并设置请求方式（post/get/delete等等）
        AsyncHttpClient client = MyHttpClient.getHttpClient();
        new RequestParams();//传递给服务器的数据封装对象
        String url = "https://api.record.example/v1.2/jilu/daily/beizhu/user/";
        // The path ends in the user id and the padded date, for example ".../7/2016-03-07/".
        url = url +id+"/"+record_date+"/";
        //设置header
        client.addHeader("Authorization", " Token "+token);
        client.addHeader("Content-Type", "application/json");

        // The response arrives later. The note row keeps its earlier text until then, unless a
        // loader cleared it.
        client.get(url, new AsyncHttpResponseHandler()
        {
            //请求失败调用
            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable error)
            {
                loadingManager.hideAll();//请求数据提示框消失
                record_beizhu_xianshi = "";
                tv_record_beizhu_xianshi.setText("");
            }

            //请求成功后调用
            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  byte[] responseBody)
            {
                loadingManager.hideAll();//请求数据提示框消失
                String json_string = new String(responseBody);
                JSONObject obj;
                try
                {
                    obj = new JSONObject(json_string);
                    // getString throws if "text" is missing, and the catch then leaves the label
                    // as it was.
                    record_beizhu_xianshi = obj.getString("text");//获取该用户当前日期的数据
                    if("".equals(record_beizhu_xianshi))
                    {
                        tv_record_beizhu_xianshi.setText("");
                    }
                    tv_record_beizhu_xianshi.setText(record_beizhu_xianshi);
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
        });
    }


    //从后台获取当前日期的潮热、心慌记录信息
    public void getChaore() throws JSONException
    {
        // getChaore GETs the day's chaore record and builds one line from its four fields. A
        // failure clears the line.
        loadingManager.showLoading();//弹出请求数据提示框
        //AsyncHttpClient对象用来封装url，并设置请求方式（post/get/delete等等）
        AsyncHttpClient client = MyHttpClient.getHttpClient();
        String url = "https://api.record.example/v1.2/jilu/daily/chaore/";
        url = url +id+"/"+record_date+"/";
        //设置header
        client.addHeader("Authorization", " Token "+token);

        client.get(url, new AsyncHttpResponseHandler()
        {
            //请求失败调用
            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable error)
            {
                loadingManager.hideAll();//请求数据提示框消失
                record_chaore_xianshi = "";
                tv_record_chaore_xianshi.setText("");
            }

            //请求成功后调用
            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  byte[] responseBody)
            {
                loadingManager.hideAll();//请求数据提示框消失
                String json_string = new String(responseBody);
                JSONObject obj;
                try
                {
                    obj = new JSONObject(json_string);
                    String hour_xianshi = obj.getString("hour");
                    String times_xianshi = obj.getString("times");
                    String duration_xianshi = obj.getString("duration");
                    String zuigaoxinlv_xianshi = obj.getString("zuigaoxinlv");
                    // For example, hour "14", times "3", duration "6" and zuigaoxinlv "85" give
                    // "14:00-14:59 3次 6分钟/次 85次/分钟".
                    record_chaore_xianshi = hour_xianshi+":00-"+hour_xianshi+":59 "+times_xianshi+"次 "+duration_xianshi+"分钟/次 "+zuigaoxinlv_xianshi+"次/分钟";
                    tv_record_chaore_xianshi.setText(record_chaore_xianshi);
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
        });
    }





	/**
	 * postChaore POSTs the hot-flash entry for record_date with the cut hour, the count string,
	 * and the duration and heart rate ints. On success it warns on unusual values and reloads the
	 * label.
	 */
	private void postChaore() throws JSONException {
		loadingManager.showLoading();

		AsyncHttpClient client = MyHttpClient.getHttpClient();
		RequestParams params = new RequestParams();

		params.put("hour", chaoretime);
		// RecordedDatetime is the moment of saving, while ForDate is the selected day, which can
		// be in the past.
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

				// Status 0 means no response arrived. 403 sends the user to LoginActivity and
				// finishes this activity, and any other status is shown as "already recorded" with
				// the code in front.
				if (statusCode == 0) {
					Toast.makeText(getActivity(), "网络错误",
							Toast.LENGTH_SHORT).show();
				} else if (statusCode == 403) {
					// The fragment may be detached by the time the response arrives. startActivity
					// and finish need the activity.
					if (getActivity() == null) {
						return;
					}
					Toast.makeText(getActivity(), "证书无效,请重新登录",
							Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(getActivity(),
							LoginActivity.class);
					startActivity(intent);
					getActivity().finish();
				} else {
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

				// Warns when the heart rate is below 40 or above 150, or when the count is above
				// 30. A count of exactly 30 gives no warning.
				if (zuigaoxinlv < 40 || zuigaoxinlv > 150){
					Toast.makeText(getActivity(),"心率异常，建议看医生！", Toast.LENGTH_SHORT).show();
				}

				if (cishu_int > 30){
					Toast.makeText(getActivity(),"潮热次数异常，请密切关注！", Toast.LENGTH_SHORT).show();
				}

				try {
					// Reloads the label from the server, so it shows what was stored.
					getChaore();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

	}


	/**
	 * getShuzhangya GETs the day's blood pressure and shows time, systolic and diastolic. A
	 * failure clears the line.
	 */
	public void getShuzhangya() throws JSONException {
		loadingManager.showLoading();
		AsyncHttpClient client = MyHttpClient.getHttpClient();

		String baseUrl = "https://api.records.example/";
		String version = "v1.2";
		String suffix = "/jilu/daily/xueya/";
		String url = baseUrl + version + suffix;

		url = url + id + "/" + record_date + "/";

		client.addHeader("Authorization", " Token " + token);


		client.get(url, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers,
								  byte[] responseBody, Throwable error) {
				loadingManager.hideAll();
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

					// A JSON null arrives as the string "null" and is shown as "00:00". Otherwise
					// the seconds are cut, so "12:30:00" becomes "12:30".
					if (celiangshijian_xianshi.equals("null")){
						celiangshijian_xianshi = "00:00";
					} else {
						celiangshijian_xianshi = celiangshijian_xianshi.substring(0,5);
					}

					// Systolic first, for example "12:30 130mmHg/90mmHg".
					record_shuzhangya_xianshi = celiangshijian_xianshi + " " + shousuoya_xianshi + "mmHg/" + shuzhangya_xianshi + "mmHg";

					tv_record_shuzhangya_xianshi.setText(record_shuzhangya_xianshi);

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

	}


	/**
	 * postShuzhangya POSTs the reading for record_date. On success it reloads the label and warns
	 * on pulse pressure, systolic and diastolic ranges.
	 */
	private void postShuzhangya() throws JSONException {
		loadingManager.showLoading();

		AsyncHttpClient client = MyHttpClient.getHttpClient();
		RequestParams params = new RequestParams();

		params.put("Owner", id);
		params.put("RecordedDatetime", TimeUtils.getTime());
		params.put("ForDate", record_date);
		// The time built on OK, for example "12:30:00".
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
					if (getActivity() == null) {
						return;
					}
					Toast.makeText(getActivity(), "证书无效,请重新登录",
							Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(getActivity(),
							LoginActivity.class);
					startActivity(intent);
					getActivity().finish();
				} else {
					// Every failure other than 0 and 403 is reported as "already recorded".
					Toast.makeText(getActivity(), "当前时间段已经记录，无需重复记录!",
							Toast.LENGTH_SHORT).show();

				}
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
								  byte[] responseBody) {
				loadingManager.hideAll();
				try {
					getShuzhangya();
				} catch (JSONException e) {
					e.printStackTrace();
				}

				Toast.makeText(getActivity(), "保存成功!",
						Toast.LENGTH_SHORT).show();

				// The warning shows when the difference is under 30 or over 50. 130/90 gives 40,
				// with no warning, and 140/80 gives 60, with a warning.
				if (shousuoya_int - shuzhangya_int < 30 || shousuoya_int - shuzhangya_int > 50 ){
					Toast.makeText(getActivity(),"压差异常，建议看医生！", Toast.LENGTH_SHORT).show();
				}

				// Systolic outside 90 to 135 warns. 140 warns, and 135 does not.
				if (shousuoya_int < 90 || shousuoya_int > 135){
					Toast.makeText(getActivity(),"高压异常，建议看医生！", Toast.LENGTH_SHORT).show();
				}

				// Diastolic outside 60 to 90 warns. 90 does not warn, and 95 does.
				if (shuzhangya_int < 60 || shuzhangya_int > 90){
					Toast.makeText(getActivity(),"低压异常，建议看医生！", Toast.LENGTH_SHORT).show();
				}


			}
		});

	}


	/**
	 * postDrink POSTs one drink at drink_time with the cut volume. A 400 means an entry already
	 * exists at that time, and success reloads the drink and urinary labels.
	 */
	private void postDrink() throws JSONException {
		loadingManager.showLoading();

		AsyncHttpClient client = MyHttpClient.getHttpClient();
		RequestParams params = new RequestParams();

		params.put("time", drink_time);
		params.put("RecordedDatetime", TimeUtils.getTime());
		// The volume is sent as the cut string, for example "250".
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
					if (getActivity() == null) {
						return;
					}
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
				// getDrinkPainiao1 refreshes the single-entry labels for record_date.
				try {
					getDrinkPainiao1();
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});

	}


	/**
	 * postPainiao POSTs one urinary entry with painiao_time and the volume string. Its error and
	 * success handling match postDrink.
	 */
	private void postPainiao() throws JSONException {
		loadingManager.showLoading();

		AsyncHttpClient client = MyHttpClient.getHttpClient();
		RequestParams params = new RequestParams();

		// Built on OK, for example "12:30:00".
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
					if (getActivity() == null) {
						return;
					}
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
				// Refreshes the single drink and urinary labels.
				try {
					getDrinkPainiao1();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

	}



	/**
	 * Loads the daily drinking and urinary totals. It shows no loading view, and a failure resets
	 * the labels to "-". The path uses manager.Id() instead of the id field.
	 */
	public void getDrinkPainiao() throws JSONException {


		AsyncHttpClient client = MyHttpClient.getHttpClient();

		new RequestParams();

		String baseUrl = "https://api.records.example/";
		String version = "v1.2";
		String suffix = "/stats/water/";
		String url = baseUrl + version + suffix;

		// The path ends in the user id, "daily" and the padded date.
		url = url + manager.Id() +"/daily/" + record_date + "/";

		client.addHeader("Authorization", " Token " + token);
		client.addHeader("Content-Type", "application/json");


		client.get(url, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers,
								  byte[] responseBody, Throwable error) {
				// Every failure, whatever its status, resets all nine labels to "-".
				cishu_drink.setText("-");
				liang_drink.setText("-");
				cishu_painiao.setText("-");
				liang_painiao.setText("-");
				zong_painiao.setText("-");
				cishu_painiao_day.setText("-");
				liang_painiao_day.setText("-");
				cishu_painiao_night.setText("-");
				liang_painiao_night.setText("-");
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
								  byte[] responseBody) {


				String json_string = new String(responseBody);

				try {
					JSONObject obj = new JSONObject(json_string);

					// Each getString throws if its key is missing, and the catch then leaves every
					// label as it was.
					String drinking_times = obj.getString("drinking_times");
					String drinking_volume = obj.getString("drinking_volume");

					String urinary_times_total = obj.getString("urinary_times_total");
					String urinary_volume_total = obj.getString("urinary_volume_total");
					String urinary_volume_average = obj.getString("urinary_volume_average");

					String urinary_times_daytime = obj.getString("urinary_times_daytime");
					String urinary_average_daytime = obj.getString("urinary_average_daytime");

					String urinary_times_night = obj.getString("urinary_times_night");
					String urinary_average_night = obj.getString("urinary_average_night");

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

					// liang_painiao shows the average volume per urination, and zong_painiao the
					// total.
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


					// Daytime count and average, set like the other labels.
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


					// Night count and average, set like the other labels.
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
	 * getDrinkPainiao1 GETs the day's water record and shows one drink and one urinary entry, each
	 * with time and volume. A failure leaves the labels as they were, and getFour clears them
	 * before calling.
	 */
	public void getDrinkPainiao1() throws JSONException {

		AsyncHttpClient client = MyHttpClient.getHttpClient();

		new RequestParams();

		String baseUrl = "https://api.records.example/";
		String version = "v1.2";
		String suffix = "/jilu/daily/water/";
		String url = baseUrl + version + suffix;

		// Uses manager.Id() and record_date.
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
					// optJSONObject returns null when the key is missing or the value is not an
					// object, and that section's label is then left untouched.
					JSONObject drink = obj.optJSONObject("drinking");
					if (drink != null && !drink.equals("null")) {
						String time = drink.optString("time");
						String volume = drink.optString("volume");
						tv_record_drink_xianshi.setText("时间:"+time+"， "+"饮水:"+volume+"ml ");
					}
					// For example, time "08:30:00" and volume "200" give "时间:08:30:00， 排尿:200ml ".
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


	
	
	/**
	 * getShengao GETs the day's key-signal record and shows height and weight. It sets the two
	 * flags that decide how the height popup saves.
	 */
	public void getShengao() throws JSONException {
		// 新建一个Async 请求客户端
		AsyncHttpClient client = MyHttpClient.getHttpClient();
		RequestParams params = new RequestParams();

		String url = "https://api.health-records.example/v1.2/jilu/daily/guanjianxinhao/";
		// Same path as getGuanjianxinhao, so both read the same record.
		url = url + id + "/" + record_date + "/";// 根据id来拼接完整的URL

		client.addHeader("Authorization", " Token " + token);
		client.addHeader("Content-Type", "application/json");

		client.get(url, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				// A failure marks both the record and the height as missing, so the next OK POSTs
				// a new record.
				record_shengao_xianshi="";
				tv_record_shengao_xianshi.setText("");
				isGuanjianxinhaoNull=true;
				isShengaoNull=true;
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				// Success means the record exists. Whether its height is empty is decided below.
				isGuanjianxinhaoNull=false;
				String json_string = new String(arg2);

				try {

					JSONObject obj = new JSONObject(json_string);
					String shengao_xianshi = obj.getString("shengao");
					String tizhong_xianshi = obj.getString("tizhong");
					// The id used by putShengao as the last path segment.
					id_shengao = obj.getInt("id");
					
					if ("null" == shengao_xianshi) {
						isShengaoNull=true;
						tv_record_shengao_xianshi.setText("");
					} else {
						isShengaoNull=false;
						// For example, "170" and "60.5" give "170cm 60.5kg ".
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
		// RecordedDatetime is the moment of saving, while ForDate is the selected day.
		params.put("RecordedDatetime", TimeUtils.getTime());
		params.put("ForDate", record_date);
		params.put("shengao", shengao);
		params.put("tizhong", tizhong);

		// POST creates the day's key-signal record. putShengao changes an existing one.
		String url = "https://api.health-records.example/v1.2/guanjianxinhao/";

		client.addHeader("Authorization", " Token " + token);

		client.post(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				// A failure closes the popup. Statuses other than 0 and 403 show no message.
				loadingManager.hideAll();
				rl_record_zhezhao.setVisibility(View.GONE);
				popwidow_shengao.dismiss();
				if (arg0 == 0) {
					Toast.makeText(getActivity(), "网络错误", Toast.LENGTH_SHORT)
							.show();
				} else if (arg0 == 403) {
					if (getActivity() == null) {
						return;
					}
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
				// After a save, a BMI from the saved height and weight gives a weight hint.
				loadingManager.hideAll();
				Toast.makeText(getActivity(), "保存成功!",
						Toast.LENGTH_SHORT).show();
				//根据体重身高情况给到相关的健康提示
		        		 //1、获取输入的高度数据，转换为float类型
	                    String shengao1 = shengao.substring(0,1);
	                    // Height in cm becomes metres by putting a point after the first digit;
	                    // a two-digit height such as "99" becomes 0.99.
	                    // For "170" that is "1" + "." + "70" = 1.70, squared 2.89. The non-"9"
	                    // branch needs at least three characters, or substring throws.
	                    String shengao2 ="0";
	                    // Heights are plain centimetre strings, as shengao's field comment sets
	                    // out.
	                    if(shengao.startsWith("9")){
	                    	shengao1 = "0";
	                    	shengao2 = shengao;
	                    }else{
	                    	shengao2 = shengao.substring(1,3);
	                    }
	                    String shengaomi = shengao1+"."+shengao2;
	                    float shengaomi_float = Float.parseFloat(shengaomi);
	                    float shengaomi_number = shengaomi_float*shengaomi_float;
	                    //2、获取输入的体重值，转换为float类型
	                    float tizhong_float = Float.parseFloat(tizhong);
	                                
	                    // For example, 160 cm and 65 kg give 65 / 2.56 ≈ 25.4, above 24, so a
	                    // heavy hint shows. 185 cm and 60 kg give 60 / 3.4225 ≈ 17.5, below 18.5,
	                    // so a light hint shows.
	                    float bmi_number=tizhong_float/shengaomi_number;//计算BMI                
	                    if(bmi_number>24){
	                    	Toast.makeText(getActivity(), "您的体重偏胖，请注意饮食！", Toast.LENGTH_SHORT).show();
	                    }
	                    if(bmi_number<18.5){
	                    	Toast.makeText(getActivity(), "您的体重偏瘦，请注意饮食！", Toast.LENGTH_SHORT).show();
	                    }
				rl_record_zhezhao.setVisibility(View.GONE);
				popwidow_shengao.dismiss();
				
				try {
					// Reloads the height label and the flags from the server.
					getShengao();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The stored height sets the picker's start position the next time the popup
				// opens, for example 170 gives position 71.
				manager.setShengao(Integer.parseInt(shengao));
        		// Only the whole-kilogram part is stored, so "60.0" is saved as 60 and "100.5" as
        		// 100.
        		String da = String.valueOf((int) Float.parseFloat(tizhong));
        		manager.setTizhong(Integer.parseInt(da));
			}
		});
	}

	
	// 修改服务器上的身高体重记录
	private void putShengao() throws JSONException {
		// putShengao sends the same fields as postShengao. The request goes to the record
		// id_shengao from the last key-signal load.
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
		url = url+id_shengao+"/";

		client.addHeader("Authorization", " Token " + token);
		// The request is sent as POST with an X-HTTP-Method-Override header naming PATCH.
		client.addHeader("X-HTTP-Method-Override", "PATCH");

		client.post(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				loadingManager.hideAll();
				rl_record_zhezhao.setVisibility(View.GONE);
				popwidow_shengao.dismiss();
				if (arg0 == 0) {
					Toast.makeText(getActivity(), "网络错误", Toast.LENGTH_SHORT)
							.show();
				} else if (arg0 == 403) {
					if (getActivity() == null) {
						return;
					}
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
				// Same BMI hints, reload and stored values as postShengao, with a "修改成功" message.
				loadingManager.hideAll();
				Toast.makeText(getActivity(), "修改成功!",
						Toast.LENGTH_SHORT).show();
				 //根据体重身高情况给到相关的健康提示
                    //1、获取输入的高度数据，转换为float类型
                    String shengao1 = shengao.substring(0,1);
                    String shengao2 ="0";
                    if(shengao.startsWith("9")){
                    	shengao1 = "0";
                    	shengao2 = shengao;
                    }else{
                    	shengao2 = shengao.substring(1,3);
                    }
                    String shengaomi = shengao1+"."+shengao2;
                    float shengaomi_float = Float.parseFloat(shengaomi);
                    float shengaomi_number = shengaomi_float*shengaomi_float;
                    //2、获取输入的体重值，转换为float类型
                    float tizhong_float = Float.parseFloat(tizhong);
                    
                    
                    // Same BMI rule: above 24 is heavy and below 18.5 is light.
                    float bmi_number=tizhong_float/shengaomi_number;//计算BMI                
                    if(bmi_number>24){
                  	  Toast.makeText(getActivity(), "您的体重偏胖，请注意饮食！", Toast.LENGTH_SHORT).show();
                    }
                    if(bmi_number<18.5){
                  	  Toast.makeText(getActivity(), "您的体重偏瘦，请注意饮食！", Toast.LENGTH_SHORT).show();
                    }
				rl_record_zhezhao.setVisibility(View.GONE);
				popwidow_shengao.dismiss();
				
				try {
					getShengao();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Stores the height, and the whole-kilogram weight below, for the next opening of
				// the popup.
				manager.setShengao(Integer.parseInt(shengao));
        		String da = String.valueOf((int) Float.parseFloat(tizhong));
        		manager.setTizhong(Integer.parseInt(da));
			}
		});
	}

	 
	// 获取白带记录的json入口
	private void getBaidai() throws JSONException {
		// 新建一个Async 请求客户端
		AsyncHttpClient client = MyHttpClient.getHttpClient();
		// getBaidai GETs the day's discharge symptoms and joins their labels. It also sets
		// isNull_shengliqi, false on success and true on failure, which the detail save reads.
		RequestParams params = new RequestParams();

		String url = "https://api.health-records.example/v1.2/jilu/daily/baidai/";
		url = url + id + "/" + record_date + "/";// 根据id来拼接完整的URL

		client.addHeader("Authorization", " Token " + token);
		client.addHeader("Content-Type", "application/json");

		client.get(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				// A failure clears the label and marks the day's record as missing.
				record_baidai_xianshi="";
				tv_record_baidai_xianshi.setText("");
				isNull_shengliqi=true;
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				isNull_shengliqi=false;
				record_baidai_xianshi="";
				tv_record_baidai_xianshi.setText("");;
				String json_string = new String(arg2);

				try {

					JSONObject obj = new JSONObject(json_string);
					// getJSONArray throws if "symptom" is missing, and the label then stays
					// cleared.
					JSONArray arr = obj.getJSONArray("symptom");
					id_baidai = obj.getInt("id");

					if (arr.length() == 0) {
						tv_record_baidai_xianshi.setText("");
						
					} else {
						for (int i = 0; i < arr.length(); i++) {
							// Codes are 1-based strings and must lie between 1 and 11. For
							// example, ["1","3"] gives "量多  白带酸味  ".
							int weishu = Integer.parseInt(arr.getString(i));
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
		// The path ends in the user id and the padded date.
		RequestParams params = new RequestParams();

		String url = "https://api.health-records.example/v1.2/jilu/daily/xinji/";
		url = url + id + "/" + record_date + "/";// 根据id来拼接完整的URL

		client.addHeader("Authorization", " Token " + token);
		client.addHeader("Content-Type", "application/json");

		client.get(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				// A failure clears the label, and no flag is changed.
				record_xinji_xianshi="";
				tv_record_xinji_xianshi.setText("");
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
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
							// Codes must lie between 1 and 15. For example, ["1","5"] gives "心悸心慌
							// 胸闷气短  ".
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


	/**
	 * getGuge reads only the gugeguanjie array from the key-signal record. It also sets
	 * isGuanjianxinhaoNull.
	 */
	public void getGuge() throws JSONException {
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
				record_guge_xianshi="";
				tv_record_guge_xianshi.setText("");
				// A failure marks the key-signal record as missing for the height popup.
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
					// Codes must lie between 1 and 19. For example, ["11"] gives "脊柱疼  ".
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


	/**
	 * getMiniao reads only the miniaoshengzhi array from the key-signal record. It sets
	 * isGuanjianxinhaoNull as getGuge does.
	 */
	public void getMiniao() throws JSONException {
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
					// Codes must lie between 1 and 18. For example, ["1","2"] gives "尿频  尿急  ".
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



    /**
     * getXiaohua reads only the xiaohuagongneng array from the key-signal record. It sets
     * isGuanjianxinhaoNull.
     */
    public void getXiaohua() throws JSONException {
        AsyncHttpClient client = MyHttpClient.getHttpClient();
        RequestParams params = new RequestParams();
        String url ="https://api.service.example/v1.2/jilu/daily/guanjianxinhao/";
        url = url +id+"/"+record_date+"/";

        client.addHeader("Authorization", " Token " + token);
        client.addHeader("Content-Type", "application/json");
        client.get(url, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                  Throwable error) {

                record_xiaohua_xianshi  = "";
                tv_record_xiaohua_xianshi.setText(record_xiaohua_xianshi);
                isGuanjianxinhaoNull = true;
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                record_xiaohua_xianshi  = "";
                tv_record_xiaohua_xianshi.setText(record_xiaohua_xianshi);
                isGuanjianxinhaoNull = false;
                String json_string = new String(responseBody);
                JSONObject obj = null;
                try {
                    obj = new JSONObject(json_string);          //获取获取json对象
                    // Codes must lie between 1 and 13. For example, ["3"] gives "胃胀  ".
                    JSONArray arr = obj.getJSONArray("xiaohuagongneng");
                    id_xiaohua = obj.getInt("id");

                    if (arr.length() ==0 ){
                        tv_record_xiaohua_xianshi.setText("");
                    }else {
                        for (int i = 0; i < arr.length(); i++) {
                            int weishu = Integer.parseInt(arr.getString(i));
                            record_xiaohua_xianshi = record_xiaohua_xianshi + srcData_xiaohua[weishu-1];
                            record_xiaohua_xianshi = record_xiaohua_xianshi + "  ";
                        }
                        if ("".equals(record_xiaohua_xianshi)){
                            record_xiaohua_xianshi = "";
                            tv_record_xiaohua_xianshi.setText(record_xiaohua_xianshi);
                        }
                        tv_record_xiaohua_xianshi.setText(record_xiaohua_xianshi);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }



    /**
     * getShuimian reads the sleep symptoms and sleep duration from the key-signal record. The
     * label is cleared before the request is sent.
     */
    public void getShuimian() throws JSONException {
        record_shuimian_xianshi  = "";
        tv_record_shuimian_xianshi.setText(record_shuimian_xianshi);
        AsyncHttpClient client = MyHttpClient.getHttpClient();
        String url ="https://api.service.example/v1.2/jilu/daily/guanjianxinhao/";
        url = url +id+"/"+record_date+"/";

        client.addHeader("Authorization", " Token " + token);
        client.addHeader("Content-Type", "application/json");
        client.get(url, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                  Throwable error) {

                record_shuimian_xianshi  = "";
                tv_record_shuimian_xianshi.setText(record_shuimian_xianshi);
                isGuanjianxinhaoNull = true;
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                record_shuimian_xianshi  = "";
                tv_record_shuimian_xianshi.setText(record_shuimian_xianshi);
                isGuanjianxinhaoNull = false;
                String json_string = new String(responseBody);
                JSONObject obj = null;
                try {
                    obj = new JSONObject(json_string);          //获取获取json对象
                    JSONArray arr = obj.getJSONArray("shuimian");
                    // A JSON null arrives as the string "null". Codes "1" to "5" are mapped to
                    // hour ranges below, and any other value is shown as it is.
                    String sleep_duration = obj.getString("sleep_duration");
                    id_shuimian = obj.getInt("id");

                    // Empty symptoms with a null or empty duration leave the label blank.
                    if (arr.length() ==0 && (sleep_duration.equals(null) ||sleep_duration.equals("null")||sleep_duration.equals(""))){
                        tv_record_shuimian_xianshi.setText("");
                    }else {
                        if (arr.length()==0){
                            tv_record_shuimian_xianshi.setText("");
                            // With no symptoms, only the duration text shows. For example, "4"
                            // gives 睡眠时间6-7小时.
                            if (sleep_duration.equals("5")){
                                sleep_duration = "睡眠时间长于7小时";
                            }else if(sleep_duration.equals("4")){
                                sleep_duration = "睡眠时间6-7小时";
                            }else if(sleep_duration.equals("3")){
                                sleep_duration = "睡眠时间5-6小时";
                            }else if(sleep_duration.equals("2")){
                                sleep_duration = "睡眠时间4-5小时";
                            }else if(sleep_duration.equals("1")){
                                sleep_duration = "睡眠时间不足4小时";
                            }
                            record_shuimian_xianshi = sleep_duration;
                            tv_record_shuimian_xianshi.setText(record_shuimian_xianshi);
                        }else {
                            // Symptoms come first, then the duration. For example, ["2"] with "5"
                            // gives "多梦  睡眠时间长于7小时".
                            for (int i = 0; i < arr.length(); i++) {
                                int weishu = Integer.parseInt(arr.getString(i));
                                record_shuimian_xianshi = record_shuimian_xianshi + srcData_shuimian[weishu - 1];
                                record_shuimian_xianshi = record_shuimian_xianshi + "  ";
                            }
                            if ("".equals(record_shuimian_xianshi)) {
                                record_shuimian_xianshi = "";
                                tv_record_shuimian_xianshi.setText(record_shuimian_xianshi);
                            }
                            if (!sleep_duration.equals("null")){
                                if (sleep_duration.equals("5")){
                                    sleep_duration = "睡眠时间长于7小时";
                                }else if(sleep_duration.equals("4")){
                                    sleep_duration = "睡眠时间6-7小时";
                                }else if(sleep_duration.equals("3")){
                                    sleep_duration = "睡眠时间5-6小时";
                                }else if(sleep_duration.equals("2")){
                                    sleep_duration = "睡眠时间4-5小时";
                                }else if(sleep_duration.equals("1")){
                                    sleep_duration = "睡眠时间不足4小时";
                                }
                                record_shuimian_xianshi = record_shuimian_xianshi + sleep_duration;
                            }
                            tv_record_shuimian_xianshi.setText(record_shuimian_xianshi);
                            // record_shengao_xianshi is emptied here, while its label is left
                            // unchanged.
                            record_shengao_xianshi = "";
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }


    /**
     * getGuanjianxinhao makes one GET for the day's key-signal record and fills five labels:
     * sleep, digestion, urinary, bone, and height with weight. Sections are parsed in that order,
     * and a missing key throws and leaves the later labels cleared. A failure clears all five and
     * sets isGuanjianxinhaoNull.
     */
    public void getGuanjianxinhao() throws JSONException {
        record_shuimian_xianshi  = "";
        record_shengao_xianshi  = "";
        record_guge_xianshi  = "";
        record_miniao_xianshi  = "";
        record_xiaohua_xianshi  = "";

        tv_record_shuimian_xianshi.setText(record_shuimian_xianshi);
        tv_record_shengao_xianshi.setText(record_shengao_xianshi);
        tv_record_guge_xianshi.setText(record_guge_xianshi);
        tv_record_miniao_xianshi.setText(record_miniao_xianshi);
        tv_record_xiaohua_xianshi.setText(record_xiaohua_xianshi);

        // Same path as getShengao, getGuge, getMiniao, getXiaohua and getShuimian.
        AsyncHttpClient client = MyHttpClient.getHttpClient();
        String url ="https://api.service.example/v1.2/jilu/daily/guanjianxinhao/";
        url = url +id+"/"+record_date+"/";
        client.addHeader("Authorization", " Token " + token);
        client.addHeader("Content-Type", "application/json");

        client.get(url, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                  Throwable error) {
                // A failure marks the record as missing, so the height popup's next OK POSTs.
                record_shuimian_xianshi  = "";
                record_shengao_xianshi  = "";
                record_guge_xianshi  = "";
                record_miniao_xianshi  = "";
                record_xiaohua_xianshi  = "";

                tv_record_shuimian_xianshi.setText(record_shuimian_xianshi);
                tv_record_shengao_xianshi.setText(record_shengao_xianshi);
                tv_record_guge_xianshi.setText(record_guge_xianshi);
                tv_record_miniao_xianshi.setText(record_miniao_xianshi);
                tv_record_xiaohua_xianshi.setText(record_xiaohua_xianshi);
                isGuanjianxinhaoNull = true;
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // Everything is cleared again on success before parsing, since the strings are
                // built by appending.
                record_shuimian_xianshi  = "";
                record_shengao_xianshi  = "";
                record_guge_xianshi  = "";
                record_miniao_xianshi  = "";
                record_xiaohua_xianshi  = "";
                tv_record_shuimian_xianshi.setText(record_shuimian_xianshi);
                tv_record_shengao_xianshi.setText(record_shengao_xianshi);
                tv_record_guge_xianshi.setText(record_guge_xianshi);
                tv_record_miniao_xianshi.setText(record_miniao_xianshi);
                tv_record_xiaohua_xianshi.setText(record_xiaohua_xianshi);
                isGuanjianxinhaoNull = false;
                String json_string = new String(responseBody);
                JSONObject obj = null;
                try {
                    obj = new JSONObject(json_string);  //获取获取json对象
//睡眠
                    JSONArray arr = obj.getJSONArray("shuimian");

                       // A JSON null arrives as "null". Codes "1" to "5" become hour-range text,
                       // as in getShuimian.
                       String sleep_duration = obj.getString("sleep_duration");
                    id_shuimian = obj.getInt("id");
                         // No symptoms and no duration leave the sleep label blank.
                         if (arr.length() ==0 && (sleep_duration.equals(null) ||sleep_duration.equals("null") ||sleep_duration.equals(""))){
                        tv_record_shuimian_xianshi.setText("");
                    }else {
                             // With no symptoms, the label shows the duration text only.
                             if (arr.length()==0){
                                 tv_record_shuimian_xianshi.setText("");
                                 if (sleep_duration.equals("5")){
                                     sleep_duration = "睡眠时间长于7小时";
                                 }else if(sleep_duration.equals("4")){
                                     sleep_duration = "睡眠时间6-7小时";
                                 }else if(sleep_duration.equals("3")){
                                     sleep_duration = "睡眠时间5-6小时";
                                 }else if(sleep_duration.equals("2")){
                                     sleep_duration = "睡眠时间4-5小时";
                                 }else if(sleep_duration.equals("1")){
                                     sleep_duration = "睡眠时间不足4小时";
                                 }
                                 record_shuimian_xianshi = sleep_duration;
                                 tv_record_shuimian_xianshi.setText(record_shuimian_xianshi);
                             }else {
                                 // Sleep codes must lie between 1 and 3.
                                 for (int i = 0; i < arr.length(); i++) {
                                     int weishu = Integer.parseInt(arr.getString(i));
                                     record_shuimian_xianshi = record_shuimian_xianshi + srcData_shuimian[weishu - 1];
                                     record_shuimian_xianshi = record_shuimian_xianshi + "  ";
                                 }
                                 if ("".equals(record_shuimian_xianshi)) {
                                     record_shuimian_xianshi = "";
                                     tv_record_shuimian_xianshi.setText(record_shuimian_xianshi);
                                 }
                                 // A duration is appended after the symptoms unless it is "null".
                                 // For example, ["1"] with "3" gives "夜汗  睡眠时间5-6小时".
                                 if (!sleep_duration.equals("null")){
                                     if (sleep_duration.equals("5")){
                                         sleep_duration = "睡眠时间长于7小时";
                                     }else if(sleep_duration.equals("4")){
                                         sleep_duration = "睡眠时间6-7小时";
                                     }else if(sleep_duration.equals("3")){
                                         sleep_duration = "睡眠时间5-6小时";
                                     }else if(sleep_duration.equals("2")){
                                         sleep_duration = "睡眠时间4-5小时";
                                     }else if(sleep_duration.equals("1")){
                                         sleep_duration = "睡眠时间不足4小时";
                                     }
                                     record_shuimian_xianshi = record_shuimian_xianshi + sleep_duration;
                                 }
                                 tv_record_shuimian_xianshi.setText(record_shuimian_xianshi);
                                 record_shengao_xianshi = "";
                             }
                    }
                    //消化
                    JSONArray xiaohuaArr = obj.getJSONArray("xiaohuagongneng");
                    // Every section reads the same "id", so id_xiaohua, id_miniao, id_guge and
                    // id_shengao all end up with one value.
                    id_xiaohua = obj.getInt("id");
                    if (xiaohuaArr.length() ==0 ){
                        tv_record_xiaohua_xianshi.setText("");
                    }else {
                        for (int i = 0; i < xiaohuaArr.length(); i++) {
                            int weishu = Integer.parseInt(xiaohuaArr.getString(i));
                            record_xiaohua_xianshi = record_xiaohua_xianshi + srcData_xiaohua[weishu-1];
                            record_xiaohua_xianshi = record_xiaohua_xianshi + "  ";
                        }
                        if ("".equals(record_xiaohua_xianshi)){
                            record_xiaohua_xianshi = "";
                            tv_record_xiaohua_xianshi.setText(record_xiaohua_xianshi);
                        }
                        tv_record_xiaohua_xianshi.setText(record_xiaohua_xianshi);
                    }
                    //泌尿
                    JSONArray miniaoArr = obj.getJSONArray("miniaoshengzhi");
                    // Urinary codes must lie between 1 and 18.
                    id_miniao = obj.getInt("id");
                    if (miniaoArr.length() ==0 ){
                        tv_record_miniao_xianshi.setText("");
                    }else {
                        for (int i = 0; i < miniaoArr.length(); i++) {
                            int weishu = Integer.parseInt(miniaoArr.getString(i));
                            record_miniao_xianshi = record_miniao_xianshi + srcData_miniao[weishu-1];
                            record_miniao_xianshi = record_miniao_xianshi + "  ";
                        }
                        if ("".equals(record_miniao_xianshi)){
                            record_miniao_xianshi = "";
                            tv_record_miniao_xianshi.setText(record_miniao_xianshi);
                        }
                        tv_record_miniao_xianshi.setText(record_miniao_xianshi);
                    }
                //骨骼关节
                    JSONArray gugeArr = obj.getJSONArray("gugeguanjie");
                    // Bone codes must lie between 1 and 19.
                    id_guge = obj.getInt("id");

                    if (gugeArr.length() ==0 ){
                        record_guge_xianshi = "";
                        tv_record_guge_xianshi.setText(record_guge_xianshi);
                    }else {
                        for (int i = 0; i < gugeArr.length(); i++) {
                            int weishu = Integer.parseInt(gugeArr.getString(i));
                            record_guge_xianshi = record_guge_xianshi + srcData_guge[weishu-1];
                            record_guge_xianshi = record_guge_xianshi + "  ";
                        }
                        if ("".equals(record_guge_xianshi)){
                            record_guge_xianshi = "";
                            tv_record_guge_xianshi.setText(record_guge_xianshi);
                        }
                        tv_record_guge_xianshi.setText(record_guge_xianshi);
                    }
                //身高，体重
                    String shengao_xianshi = obj.getString("shengao");
                    // For example, "165" and "55.5" give "165cm 55.5kg ", and isShengaoNull
                    // becomes false.
                    String tizhong_xianshi = obj.getString("tizhong");
                    id_shengao = obj.getInt("id");
                      if ("null" != shengao_xianshi){
                        isShengaoNull = false;
                        record_shengao_xianshi = shengao_xianshi + "cm "+tizhong_xianshi + "kg ";
                        if ("".equals(record_shengao_xianshi)){
                            tv_record_shengao_xianshi.setText(record_shengao_xianshi);
                        }
                        tv_record_shengao_xianshi.setText(record_shengao_xianshi);
                    }else{
                        isShengaoNull = true;
                        tv_record_shengao_xianshi.setText("");
                      }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }



    public void getXiangqing() throws JSONException {
        // getXiangqing GETs the day's period record and loads the four detail states, the start
        // and stop strings, and id_shengliqi. It rebuilds the detail line and repaints the popup's
        // buttons.
        loadingManager.showLoading();
        final AsyncHttpClient client = MyHttpClient.getHttpClient();
        // The same daily jingqi path that getStart1, getStart2 and getStop2 read.
        String url = "https://api.records.example/v1.2/jilu/daily/jingqi/" + id + "/" + record_date + "/";
        client.addHeader("Authorization", " Token " + token);
        client.addHeader("Content-Type", "application/json");
        client.get(url, new AsyncHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // A failure resets every state to cleared, with start and stop at "false", so a
                // following POST from the detail popup sends unset flags.
                loadingManager.hideAll();
                record_xiangqing_xianshi = "";
                tv_record_xiangqing_xianshi.setText(record_xiangqing_xianshi);
                isNull_shengliqi = true;
                tonggan = 0;
                xueliang = 0;
                xuekuai = -1;
                yanse = 0;
                // These strings are sent back with the next detail save.
                start = "false";
                stop = "false";
                refresh_tonggan();
                refresh_xueliang();
                refresh_yanse();
                refresh_xuekuai();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // Success means a record exists, so the detail OK handler will PUT rather than
                // POST.
                loadingManager.hideAll();
                isNull_shengliqi = false;
                //记录详情清空
                xuekuai = -1;
                xueliang = 0;
                tonggan = 0;
                yanse = 0;
                record_xiangqing_xianshi = "";
                tv_record_xiangqing_xianshi.setText(record_xiangqing_xianshi);

                String json_string = new String(responseBody);
                try {
                    JSONObject temp = new JSONObject(json_string);
                    // optInt gives 0 when "id" is absent.
                    id_shengliqi = temp.optInt("id");
                    start = temp.optString("start");
                    stop = temp.optString("stop");

                    // getString throws if "Tonggan" is missing. The catch then leaves all four
                    // states at their cleared values.
                    tonggan_get = temp.getString("Tonggan");
                    if (tonggan_get.equals("1") || tonggan_get.equals("2") || tonggan_get.equals("3")) {
                        isNull_xiangqing = false;
                    } else {
                        isNull_xiangqing = true;
                        tv_record_xiangqing_xianshi.setText("");
                    }
                    // These values are read only after the Tonggan test, so a missing key among
                    // them also ends parsing early.
                    xueliang_get = temp.getString("Xueliang");
                    yanse_get = temp.getString("Yanse");
                    xuekuai_get = temp.getString("Xuekuai");
                    // For example, Tonggan "2", Xueliang "2", Yanse "3" and Xuekuai "0" give
                    // "痛感：中度  血量：较少  颜色：中等  血块：无".
                    if (tonggan_get.equals("1")) {
                        tonggan = 1;
                        record_xiangqing_xianshi += "痛感：轻度";
                    } else if (tonggan_get.equals("2")) {
                        tonggan = 2;
                        record_xiangqing_xianshi += "痛感：中度";
                    } else if (tonggan_get.equals("3")) {
                        tonggan = 3;
                        record_xiangqing_xianshi += "痛感：重度";
                    } else {
                        tonggan = 0;
                    }
                    if (xueliang_get.equals("1")) {
                        xueliang = 1;
                        record_xiangqing_xianshi += "  " + "血量：很少";
                    } else if (xueliang_get.equals("2")) {
                        xueliang = 2;
                        record_xiangqing_xianshi += "  " + "血量：较少";
                    } else if (xueliang_get.equals("3")) {
                        xueliang = 3;
                        record_xiangqing_xianshi += "  " + "血量：中等";
                    } else if (xueliang_get.equals("4")) {
                        xueliang = 4;
                        record_xiangqing_xianshi += "  " + "血量：较多";
                    } else if (xueliang_get.equals("5")) {
                        xueliang = 5;
                        record_xiangqing_xianshi += "  " + "血量：很多";
                    } else {
                        xueliang = 0;
                    }
                    if ("1".equals(yanse_get)) {
                        yanse = 1;
                        record_xiangqing_xianshi += "  " + "颜色：很浅";
                    } else if ("2".equals(yanse_get)) {
                        yanse = 2;
                        record_xiangqing_xianshi += "  " + "颜色：较浅";
                    } else if ("3".equals(yanse_get)) {
                        yanse = 3;
                        record_xiangqing_xianshi += "  " + "颜色：中等";
                    } else if ("4".equals(yanse_get)) {
                        yanse = 4;
                        record_xiangqing_xianshi += "  " + "颜色：较深";
                    } else if ("5".equals(yanse_get)) {
                        yanse = 5;
                        record_xiangqing_xianshi += "  " + "颜色：很深";
                    } else {
                        yanse = 0;
                    }
                    // Clots use 0 to 2, unlike the other groups. Any other value becomes -1, the
                    // cleared state.
                    if (xuekuai_get.equals("0")) {
                        xuekuai = 0;
                        record_xiangqing_xianshi += "  " + "血块：无";
                    } else if (xuekuai_get.equals("1")) {
                        xuekuai = 1;
                        record_xiangqing_xianshi += "  " + "血块：少";
                    } else if (xuekuai_get.equals("2")) {
                        xuekuai = 2;
                        record_xiangqing_xianshi += "  " + "血块：多";
                    } else {
                        xuekuai = -1;
                    }
                    // With no pain entry, the line starts with the two-space separator of the next
                    // part.
                    if ("".equals(record_xiangqing_xianshi)) {
                        tv_record_xiangqing_xianshi.setText("");
                    }
                    tv_record_xiangqing_xianshi.setText(record_xiangqing_xianshi);
                    // The buttons are repainted only while the fragment is attached, since refresh
                    // uses getResources.
                    if (getActivity() != null) {
                        refresh_tonggan();
                        refresh_xueliang();
                        refresh_yanse();
                        refresh_xuekuai();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    //保存勾号和详情中的记录，无记录是post，有记录就是put
    private void postXiangqing() throws JSONException {
        // postXiangqing POSTs a new period record for record_date with the start and stop strings
        // and the four detail values. On success it reloads the details and the circle markers.
        loadingManager.showLoading();
        final AsyncHttpClient client = MyHttpClient.getHttpClient();
        RequestParams params = new RequestParams();
        params.put("Owner", id);
        params.put("RecordedDatetime", TimeUtils.getTime());
        params.put("ForDate", record_date);
        // These are whatever getXiangqing last stored, "false" after a failed load.
        params.put("start", start);
        params.put("stop", stop);
        params.put("Tonggan", tonggan_value);
        params.put("Xueliang", xueliang_value);
        params.put("Yanse", yanse_value);
        params.put("Xuekuai", xuekuai_value);
        // Same collection path as the other new-record POSTs for periods.
        String url = "https://api.records.example/v1.2/shengliqi/";
        client.addHeader("Authorization", " Token " + token);
        client.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // A failure closes the popup and marks the details as unsaved.
                loadingManager.hideAll();
                isNull_xiangqing = true;
                rl_record_zhezhao.setVisibility(View.GONE);
                popwidow_xiangqing.dismiss();
                if (statusCode == 0) {
                    Toast.makeText(getActivity(), "网络错误", Toast.LENGTH_SHORT).show();
                } else if (statusCode == 403) {
                    if (getActivity() == null) {
                        return;
                    }
                    Toast.makeText(getActivity(), "证书无效,请重新登录", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                    getActivity().finish();
                } else {
                    Toast.makeText(getActivity(), "保存失败!", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // Success closes the popup and marks the details as saved.
                loadingManager.hideAll();
                isNull_xiangqing = false;
                Toast.makeText(getActivity(), "保存成功!", Toast.LENGTH_SHORT).show();
                rl_record_zhezhao.setVisibility(View.GONE);
                popwidow_xiangqing.dismiss();
                try {
                    // getPoint adds this day to list_details so that the calendar draws its
                    // marker.
                    getXiangqing();
                    getPoint();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    private void putXiangqing() throws JSONException {
        // putXiangqing PUTs the same fields to the record id_shengliqi, with "force" set.
        loadingManager.showLoading();
        final AsyncHttpClient client = MyHttpClient.getHttpClient();
        RequestParams params = new RequestParams();
        params.put("Owner", id);
        params.put("RecordedDatetime", TimeUtils.getTime());
        params.put("ForDate", record_date);
        params.put("start", start);
        params.put("stop", stop);
        params.put("Tonggan", tonggan_value);
        params.put("Xueliang", xueliang_value);
        params.put("Yanse", yanse_value);
        params.put("Xuekuai", xuekuai_value);
        // force is true on this PUT only; postXiangqing sends no force field.
        params.put("force", true);
        // id_shengliqi comes from the last getXiangqing or getStart1 response, so it belongs to
        // whichever date those loaded.
        String url = "https://api.records.example/v1.2/shengliqi/" + id_shengliqi + "/";
        client.addHeader("Authorization", " Token " + token);
        client.put(url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Failure handling matches postXiangqing, with a "修改失败" message for other
                // statuses.
                loadingManager.hideAll();
                isNull_xiangqing = true;
                rl_record_zhezhao.setVisibility(View.GONE);
                popwidow_xiangqing.dismiss();
                if (statusCode == 0) {
                    Toast.makeText(getActivity(), "网络错误", Toast.LENGTH_SHORT).show();
                } else if (statusCode == 403) {
                    if (getActivity() == null) {
                        return;
                    }
                    Toast.makeText(getActivity(), "证书无效,请重新登录", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                    getActivity().finish();

                } else {
                    Toast.makeText(getActivity(), "修改失败!", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                loadingManager.hideAll();
                isNull_xiangqing = false;
                Toast.makeText(getActivity(), "修改成功!", Toast.LENGTH_SHORT).show();
                rl_record_zhezhao.setVisibility(View.GONE);
                popwidow_xiangqing.dismiss();
                try {
                    // Reloads the details and the day markers after a successful change.
                    getXiangqing();
                    getPoint();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    //获取经期开始/结束开关的状态并显示
    public void getStart1() throws JSONException {
        // On success it stores id_shengliqi and the start and stop booleans. A 404 turns both
        // switches off.
        loadingManager.showLoading();
        final AsyncHttpClient client = MyHttpClient.getHttpClient();
        String url = "https://api.records.example/v1.2/jilu/daily/jingqi/" + id + "/" + record_date + "/";
        client.addHeader("Authorization", " Token " + token);
        client.get(url, new AsyncHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Every failure marks the record as missing, but only a 404 changes the switch
                // images.
                loadingManager.hideAll();
                isNull_shengliqi = true;
                if (statusCode == 404) {
                    isStart = false;
                    isStop = false;
                    iv_jingqikaishi.setImageResource(R.mipmap.record_mens_switch_close);
                    iv_jingqijieshu.setImageResource(R.mipmap.record_mens_switch_close);
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                loadingManager.hideAll();
                isNull_shengliqi = false;
                String json_string = new String(responseBody);
                try {
                    JSONObject temp = new JSONObject(json_string);
                    // getInt and getBoolean throw on missing keys, and the switches then keep
                    // their images.
                    id_shengliqi = temp.getInt("id");
                    isStart = temp.getBoolean("start");
                    isStop = temp.getBoolean("stop");
                    // When both flags are true, the stop branch runs second and wins: start shows
                    // off and stop shows on.
                    if (isStart) {
                        iv_jingqikaishi.setImageResource(R.mipmap.record_mens_switch_open);
                        iv_jingqijieshu.setImageResource(R.mipmap.record_mens_switch_close);
                    } else {
                        iv_jingqikaishi.setImageResource(R.mipmap.record_mens_switch_close);
                    }
                    if (isStop) {
                        iv_jingqikaishi.setImageResource(R.mipmap.record_mens_switch_close);
                        iv_jingqijieshu.setImageResource(R.mipmap.record_mens_switch_open);
                    } else {
                        iv_jingqijieshu.setImageResource(R.mipmap.record_mens_switch_close);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    //切换经期开始：当天无记录则post，有记录则put
    public void getStart2() throws JSONException {
        // Its result depends on isStart holding the state that getStart1 loaded for this same
        // record_date.
        loadingManager.showLoading();
        final AsyncHttpClient client = MyHttpClient.getHttpClient();
        String url = "https://api.records.example/v1.2/jilu/daily/jingqi/" + id + "/" + record_date + "/";
        client.addHeader("Authorization", " Token " + token);
        client.get(url, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                loadingManager.hideAll();
                // 404 means no record for the day, so a new record is created with start true.
                // Other failures show nothing.
                if (statusCode == 404) {
                    try {
                        isStart = true;
                        postStart();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                loadingManager.hideAll();
                try {
                    // For example, isStart true from the last load becomes false, and the PUT
                    // turns the start off.
                    isStart = !isStart;
                    putStart();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }



	/**
	 * 保存生理期开始记录
	 * @throws JSONException 
	 */
	private void postStart() throws JSONException{
		 // Sends ForDate, Owner and the start flag. A 400 naming an existing start on another date
		 // asks whether to move it.
		 loadingManager.showLoading();
		 AsyncHttpClient client = MyHttpClient.getHttpClient();
		 RequestParams params = new RequestParams();
		 params.put("RecordedDatetime",TimeUtils.getTime());
		 params.put("ForDate",record_date);
		 params.put("Owner",id);
		 // True here, set by getStart2 just before the call.
		 params.put("start",isStart);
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
					if (getActivity() == null) {
						return;
					}
					Toast.makeText(getActivity(), "证书无效,请重新登录", Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(getActivity(), LoginActivity.class);
					startActivity(intent);
					getActivity().finish();
				}else if(statusCode == 400){
					 // Reads the first entry of non_field_errors. Any parse problem is caught, and
					 // nothing is shown.
					 String responseText = new String(responseBody);
					 try {
						 JSONObject result = new JSONObject(responseText);
						 JSONArray errors = result.getJSONArray("non_field_errors");
						 JSONObject error = errors.getJSONObject(0);
				         // The server names the record that already holds a start. Its id and
				         // ForDate are kept for cancelStart.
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
																		// updateStart creates the start on record_date with
																		// force, and its success then calls cancelStart to
																		// clear the old one.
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
																		// Declining only redraws the calendar. Nothing is
																		// saved.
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
				// Success reloads the month markers and the switches.
				Toast.makeText(getActivity(), "保存成功!", Toast.LENGTH_SHORT).show();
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
	 * 更新生理期开始日期
	 * @throws JSONException 
	 */
	private void putStart() throws JSONException{
		 // putStart PUTs the flipped start flag to id_shengliqi. A 400 conflict offers to move the
		 // start, as in postStart.
		 loadingManager.showLoading();
		 AsyncHttpClient client = MyHttpClient.getHttpClient();
		 RequestParams params = new RequestParams();
		 params.put("RecordedDatetime",TimeUtils.getTime());
		 params.put("ForDate",record_date);
		 params.put("Owner",id);
		 // Already flipped by getStart2.
		 params.put("start",isStart);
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
																		// updateStart1 PUTs a forced start to id_shengliqi,
																		// then cancelStart clears the old record.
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
																		// Declining reruns onResume, which puts the active
																		// tab back and reloads its data.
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
					if (getActivity() == null) {
						return;
					}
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
				// Success reloads the month markers and the switches.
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
		 // updateStart must follow a 400 conflict, since its success handler calls cancelStart
		 // with the id_jingqi and fordate taken from that conflict.
		 loadingManager.showLoading();
		 AsyncHttpClient client = MyHttpClient.getHttpClient();
		 RequestParams params = new RequestParams();
		 params.put("RecordedDatetime",TimeUtils.getTime());
		 params.put("ForDate",record_date);
		 params.put("Owner",id);
		 // force makes the server accept a start even though another record holds one.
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
					if (getActivity() == null) {
						return;
					}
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
					// Clears the start on the old record only after the new start has been saved.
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
    	 // Same steps as updateStart, but the day's record already exists, so it is changed in
    	 // place.
    	 loadingManager.showLoading();
		 AsyncHttpClient client = MyHttpClient.getHttpClient();
		 RequestParams params = new RequestParams();
		 params.put("RecordedDatetime",TimeUtils.getTime());
		 params.put("ForDate",record_date);
		 params.put("Owner",id);
		 params.put("force",true);
		 params.put("start",true);
		 String url = "https://api.cycle-app.example/v1.2/shengliqi/";
		 // id_shengliqi is the record of record_date loaded by getStart1 or getXiangqing.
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
						if (getActivity() == null) {
							return;
						}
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
						// Clears the old start once the move has succeeded.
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
		 // Turns the start off on the record named by the last conflict response, then reloads the
		 // markers and switches.
		 loadingManager.showLoading();
		 AsyncHttpClient client = MyHttpClient.getHttpClient();
		 RequestParams params = new RequestParams();
		 params.put("RecordedDatetime",TimeUtils.getTime());
		 // fordate is the old record's own date, not the selected day.
		 params.put("ForDate",fordate);
		 params.put("Owner",id);
		 params.put("force",true);
		 params.put("start",false);
		 String url = "https://api.cycle-app.example/v1.2/shengliqi/";
		 // The target is the conflicting record, not the selected day's record.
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
						if (getActivity() == null) {
							return;
						}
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
				// The toast comes before the loading view is hidden. Both happen before the
				// reloads start.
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
			 // getStop2 GETs the day's record, then POSTs a new stop when it is missing, or PUTs
			 // the flipped stop flag when it exists.
			 loadingManager.showLoading();
			 AsyncHttpClient client = MyHttpClient.getHttpClient();
			 String url = "https://api.cycle-app.example/v1.2/jilu/daily/jingqi/";
			 url = url+id+"/"+record_date+"/";
			 client.addHeader("Authorization", " Token " + token);
			 client.get(url, new AsyncHttpResponseHandler(){
		 
				@Override
				public void onFailure(int statusCode, Header[] headers,
						byte[] responseBody, Throwable throwable) {
					loadingManager.hideAll();
					// 404 creates a new record with stop true. Any other failure is reported as a
					// failed connection.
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
						// Relies on isStop holding the value that getStart1 loaded for this same
						// date.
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
		 // Sends the stop flag for record_date. A 400 naming an existing stop on another date asks
		 // whether to move it.
		 loadingManager.showLoading();
		 AsyncHttpClient client = MyHttpClient.getHttpClient();
		 RequestParams params = new RequestParams();
		 params.put("RecordedDatetime",TimeUtils.getTime());
		 params.put("ForDate",record_date);
		 params.put("Owner",id);
		 // True here, set by getStop2.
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
					         // The id and ForDate of the conflicting record are kept for
					         // cancelStop.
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
																			// updateStop creates a forced stop on record_date,
																			// then cancelStop clears the old one.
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
						if (getActivity() == null) {
							return;
						}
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
						// Success reloads the markers and switches.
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
		 // putStop PUTs the flipped stop flag to id_shengliqi. Its conflict handling mirrors
		 // putStart.
		 loadingManager.showLoading();
		 AsyncHttpClient client = MyHttpClient.getHttpClient();
		 RequestParams params = new RequestParams();
		 params.put("RecordedDatetime",TimeUtils.getTime());
		 params.put("ForDate",record_date);
		 params.put("Owner",id);
		 // Already flipped by getStop2.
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
																		// updateStop1 changes the day's own record, then
																		// clears the old stop.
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
																		// Declining reruns onResume to put the active tab
																		// back.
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
					if (getActivity() == null) {
						return;
					}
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
					// Success reloads the markers and switches.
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





    //修改停经
    private void updateStop() throws JSONException {
       // updateStop must follow a 400 stop conflict, since cancelStop uses the id_jingqi and
       // fordate taken from that conflict.
       loadingManager.showLoading();

        AsyncHttpClient client = MyHttpClient.getHttpClient();
        RequestParams params = new RequestParams();

        params.put("RecordedDatetime", TimeUtils.getTime());
        params.put("ForDate", record_date);
        params.put("Owner", id);
        params.put("force", true);
        // force makes the server accept a stop even though another record holds one.
        params.put("stop", true);


        String url = "https://api.example/v1.2/shengliqi/";
        client.addHeader("Authorization", " Token " + token);
        // A new record is created for record_date.
        client.post(url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                loadingManager.hideAll();

                try {
                    // The old stop is cleared only after the new one is saved.
                    cancelStop();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                loadingManager.hideAll();

                if (statusCode==0){
                    Toast.makeText(getActivity(), "网络错误", Toast.LENGTH_SHORT).show();
                }else if (statusCode == 403) {
                    if (getActivity() == null) {
                        return;
                    }
                    Toast.makeText(getActivity(), "证书无效,请重新登录", Toast.LENGTH_SHORT).show();
                    Intent intent=new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                    getActivity().finish();
                }else {
                    Toast.makeText(getActivity(), "修改失败!", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }


    //修改停经
    private void updateStop1() throws JSONException {
        // Same steps as updateStop, but the selected day's existing record is changed through PUT.
        loadingManager.showLoading();

        AsyncHttpClient client = MyHttpClient.getHttpClient();
        RequestParams params = new RequestParams();

        params.put("RecordedDatetime", TimeUtils.getTime());
        params.put("ForDate", record_date);
        params.put("Owner", id);
        params.put("force", true);
        params.put("stop", true);


        String url = "https://api.example/v1.2/shengliqi/";
        // The record of record_date as last loaded by getStart1 or getXiangqing.
        url=url+id_shengliqi+"/";
        client.addHeader("Authorization", " Token " + token);
        client.put(url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                loadingManager.hideAll();

                try {
                    // Clears the old stop once the move has succeeded.
                    cancelStop();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                loadingManager.hideAll();

                if (statusCode==0){
                    Toast.makeText(getActivity(), "网络错误", Toast.LENGTH_SHORT).show();
                }else if (statusCode == 403) {
                    if (getActivity() == null) {
                        return;
                    }
                    Toast.makeText(getActivity(), "证书无效,请重新登录", Toast.LENGTH_SHORT).show();
                    Intent intent=new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                    getActivity().finish();
                }else {
                    Toast.makeText(getActivity(), "修改失败!", Toast.LENGTH_SHORT).show();
                }
            }
        });


    }


    //取消停经
    private void cancelStop() throws JSONException {
        // cancelStop turns the stop off on the conflicting record, then reloads the markers and
        // switches.
        loadingManager.showLoading();

        AsyncHttpClient client = MyHttpClient.getHttpClient();
        RequestParams params = new RequestParams();

        params.put("RecordedDatetime", TimeUtils.getTime());
        // The old record's own date, taken from the conflict response.
        params.put("ForDate", fordate);
        params.put("Owner", id);
        params.put("force", true);
        params.put("stop", false);

        String url="https://api.example/v1.2/shengliqi/";
        // Targets the record named in the conflict, not the selected day.
        url=url+id_jingqi+"/";
        client.addHeader("Authorization", " Token " + token);
        client.put(url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // The toast comes first, then the loading view is hidden, then the reloads start.
                Toast.makeText(getActivity(), "修改成功!", Toast.LENGTH_SHORT).show();
                loadingManager.hideAll();
                try {
                    getJingqi();
                    getStart1();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                loadingManager.hideAll();

                if (statusCode==0){
                    Toast.makeText(getActivity(), "网络错误", Toast.LENGTH_SHORT).show();
                }else if (statusCode == 403) {
                    if (getActivity() == null) {
                        return;
                    }
                    Toast.makeText(getActivity(), "证书无效,请重新登录", Toast.LENGTH_SHORT).show();
                    Intent intent=new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                    getActivity().finish();
                }else {
                    Toast.makeText(getActivity(), "修改失败!", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }




    //获取当月所有的经期信息
   private void getJingqi() throws JSONException {

        // getJingqi shows loadingManager1, which getPoint hides, and on success it starts
        // getPoint. Without that call the indicator would stay up after a successful load.
        loadingManager1.showLoading();

        AsyncHttpClient client=MyHttpClient.getHttpClient();
        RequestParams params=new RequestParams();

       String url= "https://api.example/v1.2/jilu/monthly/jingqi/";
       // The month path uses record_month, for example "2016-03", so record_month must be set
       // before this call.
       url=url+id+"/"+record_month+"/";
        client.addHeader("Authorization", " Token " + token);
        client.addHeader("Content-Type", "application/json");
        // The response arrives asynchronously. Callers that read list_period right after calling
        // see the previous month's days.
        client.get(url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                String json_string=new String(responseBody);

                // All seven lists are emptied before parsing, so days from the previous month are
                // dropped even when parsing fails.
                list_period.clear();
                list_risk.clear();
                list_safety.clear();
                list_forecast.clear();
                list_starts.clear();
                list_stops.clear();
                list_details.clear();

                try {

                    JSONObject obj=new JSONObject(json_string);
                    // getJSONObject throws if "data_for_current_month" is missing. The empty lists
                    // are still pushed to the view below.
                    JSONObject obj1=obj.getJSONObject("data_for_current_month");

                    // Only the first four arrays are read into lists. The circle arrays are read
                    // by getPoint.
                    JSONArray array1=obj1.optJSONArray("recorded_days_in_period");
                    JSONArray array2=obj1.optJSONArray("calculated_days_in_ovulation");
                    JSONArray array3=obj1.optJSONArray("calculated_days_in_safety");
                    JSONArray array4=obj1.optJSONArray("forcasted_days_in_period");
                    JSONArray array5=obj1.optJSONArray("predicted_ovulating_days");
                    JSONArray array6=obj1.optJSONArray("calculated_ovulating_days");

                    // Fewer than 13 recorded days gives 1, 13 to 16 gives 2, 17 to 21 gives 3, and
                    // 22 or more gives 4. For example, 14 days gives 2.
                    if(array1.length()<13){
                        mycolor=1;
                    }else if(array1.length()<17&&array1.length()>12){
                        mycolor=2;
                    }else if(array1.length()<22&&array1.length()>16){
                        mycolor=3;
                    }else{
                        mycolor=4;
                    }

                    // Day-of-month numbers, for example [3, 4, 5].
                    for(int i=0;i<array1.length();i++){
                        int temp=array1.getInt(i);
                        list_period.add(temp);
                    }
                    for(int j=0;j<array2.length();j++){
                        int temp=array2.getInt(j);
                        list_risk.add(temp);
                    }
                    for(int k=0;k<array3.length();k++){
                        int temp=array3.getInt(k);
                        list_safety.add(temp);
                    }
                    for(int w=0;w<array4.length();w++){
                        int temp=array4.getInt(w);
                        list_forecast.add(temp);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }


                // The lists are pushed even after a parse failure, so the calendar shows no
                // markers rather than the old month's.
                monthDateView.setPeriodDays(list_period,mycolor);//经期
                monthDateView.setSafetyDays(list_safety);//安全期
                monthDateView.setRiskDays(list_risk);//危险期
                monthDateView.setForecastDays(list_forecast);//预测期
                // Redraws the calendar with the new day lists.
                monthDateView.minvalidate();

                try {
                    // Loads the start, stop and detail circles for the same record_month. getPoint
                    // also hides the indicator shown above.
                    getPoint();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody,   Throwable error) {
                // Every failure hides the indicator, since getPoint is not reached.
                loadingManager1.hideAll();

                // Status 0 empties the lists but does not push them to the view. 403 sends the
                // user to login, and other statuses keep the lists as they were.
                if (statusCode==0){
                    Toast.makeText(getActivity(), "网络错误", Toast.LENGTH_SHORT).show();
                    list_period.clear();
                    list_risk.clear();
                    list_safety.clear();
                    list_forecast.clear();
                    list_starts.clear();
                    list_stops.clear();
                    list_details.clear();

                }else if (statusCode == 403) {
                    if (getActivity() == null) {
                        return;
                    }
                    Toast.makeText(getActivity(), "证书无效,请重新登录", Toast.LENGTH_SHORT).show();
                    Intent intent=new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                    getActivity().finish();
                }
            }
        });
    }



    //绘制点
    private void getPoint() throws JSONException {

        // getPoint loads the start, stop and detail circles for record_month. The lists are
        // emptied before the request and again on success, so between the two an arrow or swipe
        // passes empty circle lists to the calendar.
        list_starts.clear();
        list_stops.clear();
        list_details.clear();
        AsyncHttpClient client=MyHttpClient.getHttpClient();
        RequestParams params=new RequestParams();


        String url= "https://api.example/v1.2/jilu/monthly/jingqi/";
        // Same month path as getJingqi. The circle arrays come from the same response body.
        url=url+id+"/"+record_month+"/";
        client.addHeader("Authorization", " Token " + token);
        client.addHeader("Content-Type", "application/json");
        client.get(url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {


                // Emptied again in case a list was filled in the meantime.
                list_starts.clear();
                list_stops.clear();
                list_details.clear();

                String json_string=new String(responseBody);

                try {

                    JSONObject obj=new JSONObject(json_string);
                    JSONObject obj1=obj.getJSONObject("data_for_current_month");

                    JSONArray array1=obj1.optJSONArray("starts");
                    JSONArray array2=obj1.optJSONArray("stops");
                    JSONArray array3=obj1.optJSONArray("with_details");

                    // Each setter runs only when its array is non-empty. An empty array leaves the
                    // view with whatever list it last received.
                    if(array1.length()!=0){
                        for(int i=0;i<array1.length();i++){
                            int temp=array1.getInt(i);
                            list_starts.add(temp);
                        }
                        // Redraws after each kind of circle is set.
                        monthDateView.setCircleStart(list_starts);//经期开始点
                        monthDateView.minvalidate();
                    }
                    if(array2.length()!=0){

                        for(int i=0;i<array2.length();i++){
                            int temp=array2.getInt(i);
                            list_stops.add(temp);
                        }

                        monthDateView.setCircleStop(list_stops);//停经点
                        monthDateView.minvalidate();
                    }
                    if(array3.length()!=0){
                       for(int i=0;i<array3.length();i++){
                           int temp=array3.getInt(i);
                           list_details.add(temp);
                       }

                       monthDateView.setCircleDetails(list_details);//有详情记录的点
                       monthDateView.minvalidate();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Hides the indicator that getJingqi showed.
                loadingManager1.hideAll();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody,  Throwable error) {
                loadingManager1.hideAll();

                // A failure empties the lists without pushing them to the view.
                list_starts.clear();
                list_stops.clear();
                list_details.clear();
            }
        });
    }




    /**
     * Converts dp to pixels, rounding to the nearest pixel by adding 0.5 before truncating. For
     * example, 300dp at density 2.0 gives 600.5, then 600.
     */
    public int Dp2Px(Context context,float dp)
    {
        final float scale=context.getResources().getDisplayMetrics().density;
        return  (int)(dp*scale+0.5f);
    }


    /**
     * AboutCalendar pushes the marker lists to the calendar and registers the date-tap callback. A
     * tapped date rebuilds the date strings, reloads the switches, markers and active tab, and
     * updates tv_gotoday and the future-day panel.
     */
    public void AboutCalendar(){

        // At creation these lists are still empty, so the first drawing has no markers until
        // getJingqi answers.
        monthDateView.setPeriodDays(list_period,mycolor);//经期
        monthDateView.setSafetyDays(list_safety);//安全期
        monthDateView.setRiskDays(list_risk);//危险期
        monthDateView.setForecastDays(list_forecast);//预测期
        monthDateView.setCircleStart(list_starts);//经期开始点
        monthDateView.setCircleStop(list_stops);//停经点
        monthDateView.setCircleDetails(list_details);//有详情记录的点

        // Called by the calendar view after a date tap, once its selection has changed.
        monthDateView.setDateClick(new MonthDateView.DateClick() {

            @Override
            public void onClickOnDate() {

                // The same month conversion as the other paths, but a raw 12 wraps without
                // changing the year.
                year=monthDateView.getmSelYear();
                month=monthDateView.getmSelMonth();
                if(month==12){
                    month=1;
                }else {
                    month=month+1;
                }
                day=monthDateView.getmSelDay();
                if(day==0){
                    day=1;
                }

                calendar_text.setText(""+year+"年"+month+"月"+day+"日");
                String str_month=""+month;
                String str_day=""+day;
                if(month<10){
                    str_month="0"+month;
                }
                if(day<10){
                    str_day="0"+day;
                }
                String date=year+"-"+str_month+"-"+str_day;
                record_date=date;

                record_month=year+"-"+str_month;

                // The switches are requested before the markers. The two responses may come back
                // in either order.
                try {
                    getStart1();
                   getJingqi();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Reruns the active tab's loader. The loader reads the selection again and
                // rebuilds record_date.
                if(whichone==1){
                    getOne();
                }
                if(whichone==2){
                    getTwo();
                }
                if(whichone==3){
                    getThree();
                }
                if(whichone==4){
                    getFour();
                }


                // "今天" appears only when a day other than today is selected.
                if(now_date.equals(record_date)){
                    tv_gotoday.setText("");
                }else{
                    tv_gotoday.setText("今天");
                }


                //判断日期是否已经过去？

                nowdate=new Date(System.currentTimeMillis());
                clickdate=new Date();
                //指定日期格式
                DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                //将已知的String类型日期，转换成date类型格式
                try {
                    clickdate = df.parse(record_date);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // Unlike the arrow and swipe handlers, a tapped future day is not snapped back to
                // today. It only swaps in ll_buxianshi.
                if(clickdate.after(nowdate)){
                    //未来的日期
                    ll_xiamian.setVisibility(View.GONE);
                    ll_buxianshi.setVisibility(View.VISIBLE);
                }else{
                    //今天或已经过去的日期
                    ll_xiamian.setVisibility(View.VISIBLE);
                    ll_buxianshi.setVisibility(View.GONE);
                }
            }
        });
    }
}
