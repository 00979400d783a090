package com.quarivex.morelove.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quarivex.morelove.R;
import com.quarivex.morelove.utils.LoadingManager;
import com.quarivex.morelove.utils.MyHttpClient;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment for the record page. It holds the symptom choices of the details popup and loads the
 * note and hot-flush data for record_date. All state lives in fields shared by the click listeners
 * and the HTTP callbacks.
 */
public class RecordFragment extends Fragment
{

    //四个状态量通过按钮设置，分别对应各组按钮的选中状态：
    private int tonggan = 0;//0为未选中，1、2、3为选中
    private int xueliang = 0;//0为未选中，1~5为选中
    /**
     * Unlike the other three counters, "none" is -1 here because 0 is a real choice.
     */
    private int xuekuai = -1;//-1为未选中，0、1、2为选中
    private int yanse = 0;//0为未选中，1~5为选中

    //判断是否弹出详情界面的标志
    public boolean popupWindowShowed;

    //定义传给后台的字符串
    private String tonggan_value = "";//未选中为空字符串，否则为所选序号
    private String xueliang_value = "";//未选中为空字符串，否则为所选序号
    private String xuekuai_value ="";//未选中为空字符串，否则为所选序号
    private String yanse_value = "";//未选中为空字符串，否则为所选序号
    private Boolean isNull_shengliqi = false;//无生理期
    private Boolean isNull_xiangqing = false;//获取用户详情结果为空

    private LoadingManager loadingManager;//请求数据提示框
    private String record_beizhu_xianshi = "";//记录界面的备注显示信息
    private String record_chaore_xianshi = "";//记录界面的潮热显示信息
    private String token = "";
    /**
     * This is inserted as a path segment into the request URLs.
     */
    private int id = 0;
    /**
     * These are day-of-month numbers, matched only against the day part of record_date when the OK
     * button is pressed.
     */
    private List<Integer> list_period = new ArrayList<Integer>();//经期
    /**
     * This is parsed by fixed position (characters 8 and 9) and compared with now_date by equals,
     * so the format must not change.
     */
    private String record_date = "";//记录页面中的日历表显示的日期，格式为：yyyy-MM-dd
    private String now_date = "";//当前日期，格式为：yyyy-MM-dd


    /*
    “记录详情”弹出框相关控件
     */
    private View view;
    private PopupWindow popwidow_xiangqing;
    private TextView tv_record_xiangqing_cancel;
    private TextView tv_record_xiangqing_ok;
    private RelativeLayout rl_xiangqing;
    private RelativeLayout rl_record_zhezhao;
    private TextView tv_record_beizhu_xianshi;
    private TextView tv_record_chaore_xianshi;
    private Button bt_record_xiangqing_pain1;
    private Button bt_record_xiangqing_pain2;
    private Button bt_record_xiangqing_pain3;
    private Button bt_record_xiangqing_blood1;
    private Button bt_record_xiangqing_blood2;
    private Button bt_record_xiangqing_blood3;
    private Button bt_record_xiangqing_blood4;
    private Button bt_record_xiangqing_blood5;
    private Button bt_record_xiangqing_color1;
    private Button bt_record_xiangqing_color2;
    private Button bt_record_xiangqing_color3;
    private Button bt_record_xiangqing_color4;
    private Button bt_record_xiangqing_color5;
    private Button bt_record_xiangqing_xuekuai1;
    private Button bt_record_xiangqing_xuekuai2;
    private Button bt_record_xiangqing_xuekuai3;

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
            // All selection buttons follow one toggle rule. Tapping the selected button clears the
            // counter, and tapping any other sets it to that button's number, so at most one
            // button per group is selected. The UI refresh runs only while the fragment is
            // attached to an activity; the counter changes either way.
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
            @Override
            public void onClick(View v)
            {
                // xuekuai uses -1 for "none" because 0 is itself a valid choice, the one for the
                // first clot button.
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
            @Override
            public void onClick(View v)
            {

                // The overlay shown here is hidden again by cancel or by the dialog below, each
                // time together with dismiss(), so the two stay paired.
                rl_record_zhezhao.setVisibility(View.VISIBLE);
                popwidow_xiangqing.setTouchable(true);
                popwidow_xiangqing.setTouchInterceptor(new View.OnTouchListener()
                {
                    @Override
                    public boolean onTouch(View v, MotionEvent event)
                    {

                        // Returning false leaves every touch to the popup's normal handling.
                        return false;
                    }
                });
                popwidow_xiangqing.setBackgroundDrawable(getResources().getDrawable(R.drawable.calendar_risk));
                //标记弹出框已显示
                popupWindowShowed = true;
                //在底部显示弹出框
                popwidow_xiangqing.showAtLocation(view, Gravity.BOTTOM, 0, 0);
                //从后台获取上次用户选择的症状
                try
                {
                    // The popup is already showing when the previous selections are requested. The
                    // counters keep their earlier values until getXiangqing changes them.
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
                // Cancel only hides the popup. The counters are not reset, so the last choices are
                // still there when the popup opens again.
                rl_record_zhezhao.setVisibility(View.GONE);
                popwidow_xiangqing.dismiss();
            }
        });

        //弹出框完成按钮
        tv_record_xiangqing_ok.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                //首先获取该用户的经期

                try
                {
                    // list_period and the isNull_shengliqi and isNull_xiangqing flags are read as
                    // soon as this call returns. Their values at that moment decide which branch
                    // runs below.
                    getJingqi();
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }

                //判断当前日期是否处于经期中/出血状态，以控制能否记录详情
                Boolean isJingqi = false;//当前日期是否处于经期/出血状态
                int choice;//当前选中日期为月中的第几天
                // record_date must be in yyyy-MM-dd form, because characters 8 and 9 are taken as
                // the day. For a date ending in -08 the slice is "08" and choice becomes 8. A
                // string shorter than 10 characters, such as the initial empty value, makes
                // substring throw StringIndexOutOfBoundsException before anything else runs.
                String str_option = record_date.substring(8, 10);
                if(str_option.startsWith("0"))//如果字符串是以0开头的，则去掉0。例如：08变为8
                {
                    // Only the second digit is parsed here, so "08" yields 8, the same number the
                    // else branch gives for "18" → 18.
                    choice = Integer.parseInt(str_option.substring(1, 2));
                }
                else
                {
                    choice = Integer.parseInt(str_option);
                }

                // list_period holds day-of-month numbers, and only the day is compared, so the
                // month and year of record_date play no part. An empty list leaves isJingqi false
                // and leads to the dialog below.
                for(int i=0;i<list_period.size();i++)
                {
                    if(choice == list_period.get(i))
                    {
                        isJingqi = true;//若当前选中日期处于经期/出血状态
                        break;
                    }
                }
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
                            postXiangqing();
                        }
                        catch (JSONException e)
                        {
                            e.printStackTrace();
                        }
                    }
                    else
                    {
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
                    // On a day outside the period list nothing is sent. The dialog's only button
                    // also hides the overlay and closes the popup.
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
        // Loads the note for user id on record_date into tv_record_beizhu_xianshi. Both callbacks
        // call hideAll, so the loading box closes whether the request succeeds or fails.
        loadingManager.showLoading();//弹出请求数据提示框
        //AsyncHttpClient对象用来封装url，并设置请求方式（post/get/delete等等）
        AsyncHttpClient client = MyHttpClient.getHttpClient();
        new RequestParams();//传递给服务器的数据封装对象
        String url = "https://api.record.example/v1.2/jilu/daily/beizhu/user/";
        // The URL ends in /user/<id>/<record_date>/; for id 12 it ends in /user/12/ followed by
        // the date and a slash.
        url = url +id+"/"+record_date+"/";
        //设置header
        client.addHeader("Authorization", " Token "+token);
        client.addHeader("Content-Type", "application/json");

        client.get(url, new AsyncHttpResponseHandler()
        {
            //请求失败调用
            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable error)
            {
                loadingManager.hideAll();//请求数据提示框消失
                // On failure the label is cleared so that text from a previously viewed date does
                // not stay on screen.
                record_beizhu_xianshi = "";
                tv_record_beizhu_xianshi.setText("");
            }

            //请求成功后调用
            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  byte[] responseBody)
            {
                loadingManager.hideAll();//请求数据提示框消失
                // The body is decoded with the platform default charset.
                String json_string = new String(responseBody);
                JSONObject obj;
                try
                {
                    obj = new JSONObject(json_string);
                    // getString throws when "text" is missing. The catch below then leaves the
                    // label showing its previous text.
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
        // Loads the hot-flush and palpitation record for user id on record_date. As in getBeizhu,
        // the loading box closes in both callbacks, and a failure clears the label.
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
                    // All four keys are required. If any one is missing, getString throws and the
                    // label keeps its previous text.
                    String hour_xianshi = obj.getString("hour");
                    String times_xianshi = obj.getString("times");
                    String duration_xianshi = obj.getString("duration");
                    String zuigaoxinlv_xianshi = obj.getString("zuigaoxinlv");
                    // With hour "9", times "3", duration "5" and zuigaoxinlv "110", the text reads
                    // "9:00-9:59 3次 5分钟/次 110次/分钟". The hour is used as given, with no zero
                    // padding.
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


}
