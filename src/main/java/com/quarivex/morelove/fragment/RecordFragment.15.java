package com.quarivex.morelove.fragment;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.quarivex.morelove.activity.LoginActivity;
import com.quarivex.morelove.calendar.MonthDateView;
import com.quarivex.morelove.utils.LoadingManager;
import com.quarivex.morelove.utils.MyHttpClient;
import com.quarivex.morelove.utils.TimeUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecordFragment extends Fragment {

    //选择刷新 getOne/getTwo/getThree/getFour 中的哪一个
    public int whichone = 1;

    private MonthDateView monthDateView;

    private LoadingManager loadingManager;
    private LoadingManager loadingManager1;

    private TextView calendar_text;

    private TextView tv_gotoday;

    private LinearLayout ll_xiamian;
    private LinearLayout ll_buxianshi;

    private Date nowdate;
    private Date clickdate;

    private String token="";
    private int id=0;

    private List<Integer> list_period=new ArrayList<Integer>();//经期
    private int mycolor=1;//经期层的颜色，按经期天数取1到4
    private List<Integer> list_risk=new ArrayList<Integer>();//危险期
    private List<Integer> list_safety=new ArrayList<Integer>();//安全期
    private List<Integer> list_forecast=new ArrayList<Integer>();//预测期
    private List<Integer> list_starts=new ArrayList<Integer>();//经期开始点
    private List<Integer> list_stops=new ArrayList<Integer>();//停经点
    private List<Integer> list_details=new ArrayList<Integer>();//有详情记录的点

    private int year=0;
    private int month=0;
    private int day=0;
    private String record_date="";
    private String record_month="";

    private String now_date="";//用来表示当前的阳历



    //修改停经
    private void updateStop() throws JSONException {
       // loadingManager is hidden on success and then shown again by cancelStop, so the indicator
       // stays up across both requests.
       loadingManager.showLoading();

        AsyncHttpClient client = MyHttpClient.getHttpClient();
        RequestParams params = new RequestParams();

        params.put("RecordedDatetime", TimeUtils.getTime());
        params.put("ForDate", record_date);
        params.put("Owner", id);
        params.put("force", true);
        params.put("stop", true);


        String url = "https://api.example/v1.2/shengliqi/";
        client.addHeader("Authorization", " Token " + token);
        client.post(url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                loadingManager.hideAll();

                try {
                    // The new stop is saved first and only then is the earlier stop record
                    // cleared, so a failed save leaves the old stop in place. Success then reloads
                    // the month from cancelStop.
                    cancelStop();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                loadingManager.hideAll();

                // Status 0 means no HTTP response was received. A 403 means the token was
                // rejected, so the user is sent to LoginActivity and the host activity is
                // finished.
                if (statusCode==0){
                    Toast.makeText(getActivity(), "网络错误", Toast.LENGTH_SHORT).show();
                }else if (statusCode == 403) {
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


    /**
     * id_jingqi and fordate identify the record that cancelStop clears. id_shengliqi is the record
     * that updateStop1 overwrites.
     */
    private int id_jingqi=0;
    private String fordate="";
    private int id_shengliqi=0;

    //修改停经
    private void updateStop1() throws JSONException {
        loadingManager.showLoading();

        AsyncHttpClient client = MyHttpClient.getHttpClient();
        RequestParams params = new RequestParams();

        params.put("RecordedDatetime", TimeUtils.getTime());
        params.put("ForDate", record_date);
        params.put("Owner", id);
        params.put("force", true);
        params.put("stop", true);


        String url = "https://api.example/v1.2/shengliqi/";
        // Unlike updateStop, which POSTs a new record, this PUTs over the existing record
        // id_shengliqi with the selected date; cancelStop is chained the same way.
        url=url+id_shengliqi+"/";
        client.addHeader("Authorization", " Token " + token);
        client.put(url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                loadingManager.hideAll();

                try {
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
        loadingManager.showLoading();

        AsyncHttpClient client = MyHttpClient.getHttpClient();
        RequestParams params = new RequestParams();

        params.put("RecordedDatetime", TimeUtils.getTime());
        params.put("ForDate", fordate);
        params.put("Owner", id);
        params.put("force", true);
        params.put("stop", false);

        String url="https://api.example/v1.2/shengliqi/";
        // This targets the record held in id_jingqi and sends fordate, not record_date, with
        // stop=false, so it clears the earlier stop rather than the one just saved.
        url=url+id_jingqi+"/";
        client.addHeader("Authorization", " Token " + token);
        client.put(url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                Toast.makeText(getActivity(), "修改成功!", Toast.LENGTH_SHORT).show();
                loadingManager.hideAll();
                try {
                    // Both calls are asynchronous, so their responses may arrive in either order.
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

        // loadingManager1 is hidden by getPoint, or by this request's own failure path.
        loadingManager1.showLoading();

        AsyncHttpClient client=MyHttpClient.getHttpClient();
        RequestParams params=new RequestParams();

       String url= "https://api.example/v1.2/jilu/monthly/jingqi/";
       url=url+id+"/"+record_month+"/";
        client.addHeader("Authorization", " Token " + token);
        client.addHeader("Content-Type", "application/json");
        client.get(url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                String json_string=new String(responseBody);

                // All seven lists are emptied before parsing, so days from the previously shown
                // month never carry over. A parse error keeps only what was read before it.
                list_period.clear();
                list_risk.clear();
                list_safety.clear();
                list_forecast.clear();
                list_starts.clear();
                list_stops.clear();
                list_details.clear();

                try {

                    JSONObject obj=new JSONObject(json_string);
                    JSONObject obj1=obj.getJSONObject("data_for_current_month");

                    JSONArray array1=obj1.optJSONArray("recorded_days_in_period");
                    JSONArray array2=obj1.optJSONArray("calculated_days_in_ovulation");
                    JSONArray array3=obj1.optJSONArray("calculated_days_in_safety");
                    JSONArray array4=obj1.optJSONArray("forcasted_days_in_period");
                    JSONArray array5=obj1.optJSONArray("predicted_ovulating_days");
                    JSONArray array6=obj1.optJSONArray("calculated_ovulating_days");

                    // Maps the count of period days to a colour level of 1 to 4: 0–12 gives 1,
                    // 13–16 gives 2, 17–21 gives 3, and 22 or more gives 4. For example, 15 days
                    // gives 2.
                    if(array1.length()<13){
                        mycolor=1;
                    }else if(array1.length()<17&&array1.length()>12){
                        mycolor=2;
                    }else if(array1.length()<22&&array1.length()>16){
                        mycolor=3;
                    }else{
                        mycolor=4;
                    }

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


                // The view is updated even when parsing failed. loadingManager1 stays visible
                // until getPoint's request finishes.
                monthDateView.setDaysHasThingList1(list_period,mycolor);//经期
                monthDateView.setDaysHasThingList2(list_safety);//安全期
                monthDateView.setDaysHasThingList3(list_risk);//危险期
                monthDateView.setDaysHasThingList4(list_forecast);//预测期
                monthDateView.minvalidate();

                try {
                    getPoint();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody,   Throwable error) {
                loadingManager1.hideAll();

                // Only status 0 clears the cached lists. A 403 sends the user to login, and any
                // other status keeps the lists as they were.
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

        // The lists are cleared both before the request and again when it succeeds.
        list_starts.clear();
        list_stops.clear();
        list_details.clear();
        AsyncHttpClient client=MyHttpClient.getHttpClient();
        RequestParams params=new RequestParams();


        // This is the same monthly URL as getJingqi, fetched again to read the starts, stops and
        // with_details keys.
        String url= "https://api.example/v1.2/jilu/monthly/jingqi/";
        url=url+id+"/"+record_month+"/";
        client.addHeader("Authorization", " Token " + token);
        client.addHeader("Content-Type", "application/json");
        client.get(url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {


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

                    // A setter is called only when its array is non-empty, so an empty key leaves
                    // the view's previous setting untouched.
                    if(array1.length()!=0){
                        for(int i=0;i<array1.length();i++){
                            int temp=array1.getInt(i);
                            list_starts.add(temp);
                        }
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
                loadingManager1.hideAll();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody,  Throwable error) {
                loadingManager1.hideAll();

                // On failure the point lists are emptied but the view is not redrawn.
                list_starts.clear();
                list_stops.clear();
                list_details.clear();
            }
        });
    }



    public int Dp2Px(Context context,float dp)
    {
        final float scale=context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel. For example, 3dp at density
        // 1.5 gives 4.5 + 0.5 = 5px.
        return  (int)(dp*scale+0.5f);
    }

    /**
     * This hands the current lists to the calendar and registers the date click handler, so
     * monthDateView must already be set.
     */
    public void AboutCalendar(){

        monthDateView.setDaysHasThingList1(list_period,mycolor);//经期
        monthDateView.setDaysHasThingList2(list_safety);//安全期
        monthDateView.setDaysHasThingList3(list_risk);//危险期
        monthDateView.setDaysHasThingList4(list_forecast);//预测期
        monthDateView.setCircleStart(list_starts);//经期开始点
        monthDateView.setCircleStop(list_stops);//停经点
        monthDateView.setCircleDetails(list_details);//有详情记录的点

        monthDateView.setDateClick(new MonthDateView.DateClick() {

            @Override
            public void onClickOnDate() {

                year=monthDateView.getmSelYear();
                month=monthDateView.getmSelMonth();
                // Converts the view's month for display and the date strings. It adds one, and 12
                // becomes 1 rather than 13.
                if(month==12){
                    month=1;
                }else {
                    month=month+1;
                }
                day=monthDateView.getmSelDay();
                // A day of 0 is treated as the 1st.
                if(day==0){
                    day=1;
                }

                calendar_text.setText(""+year+"年"+month+"月"+day+"日");
                String str_month=""+month;
                String str_day=""+day;
                // Zero padding keeps record_date in yyyy-MM-dd form. For example, month 3 and day
                // 7 produce "-03-07", which the parse and the now_date comparison below rely on.
                if(month<10){
                    str_month="0"+month;
                }
                if(day<10){
                    str_day="0"+day;
                }
                String date=year+"-"+str_month+"-"+str_day;
                record_date=date;

                // record_month has the form yyyy-MM and is used in the URL path by getJingqi and
                // getPoint.
                record_month=year+"-"+str_month;

                try {
                    // The whichone refresh below runs right after these requests are sent, without
                    // waiting for their responses.
                    getStart1();
                   getJingqi();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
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


                // This is a plain string comparison, so now_date must use the same padded
                // yyyy-MM-dd format. The "今天" shortcut appears only when the selected date is not
                // today.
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

                // The parsed date is midnight of the selected day and nowdate is the current
                // instant, so today counts as not future and shows ll_xiamian.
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
