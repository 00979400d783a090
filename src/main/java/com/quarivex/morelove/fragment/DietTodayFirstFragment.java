/*
 * Fetches one day's plan of nine dishes for the stored user from a remote diet service and shows
 * it as three groups of three rows: Zc, Wc and Nc. onCreateView binds every row's label, image and
 * container, wires the change button, then calls GetDiet. GetDiet shows a loading state and sends
 * an asynchronous GET. On success the response handler fills the bound views and gives each row a
 * tap that opens DietDishActivity with that dish's id; on failure it shows an error state or
 * returns to login. The handler writes to every bound view, so GetDiet may run only after
 * onCreateView has looked them all up.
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

public class DietTodayFirstFragment extends Fragment {
    /**
     * Tapping this button runs GetDiet again; it asks for the same date, because the date is fixed
     * when the fragment instance is created.
     */
    private ImageButton IbChandge;
    /**
     * Switches the area with id ll_today_loading between the loading, no-network and hidden states
     * around each request.
     */
    private LoadingManager mLoadingManager;
    /**
     * Supplies the user id placed in the URL path and the token sent in the Authorization header.
     */
    private SharedPreferenceManager manager;
    /**
     * Dish name labels, filled from the combo's getters in order: Zc from getZaocan1..3, Wc from
     * getWucan1..3, Nc from getWancan1..3.
     */
    private TextView tvZcDish1;
    private TextView tvZcDish2;
    private TextView tvZcDish3;
    private TextView tvWcDish1;
    private TextView tvWcDish2;
    private TextView tvWcDish3;
    private TextView tvNcDish1;
    private TextView tvNcDish2;
    private TextView tvNcDish3;
    /**
     * Thumbnail views: view1 to view3 pair with the Zc rows, view4 to view6 with the Wc rows, and
     * view7 to view9 with the Nc rows.
     */
    private SimpleDraweeView view1;
    private SimpleDraweeView view2;
    private SimpleDraweeView view3;
    private SimpleDraweeView view4;
    private SimpleDraweeView view5;
    private SimpleDraweeView view6;
    private SimpleDraweeView view7;
    private SimpleDraweeView view8;
    private SimpleDraweeView view9;
    private TextView tvTitle;
    /**
     * Row containers get click listeners only inside a successful response, so tapping a row
     * before the first load completes does nothing.
     */
    private LinearLayout llZc1;
    private LinearLayout llZc2;
    private LinearLayout llZc3;
    private LinearLayout llWc1;
    private LinearLayout llWc2;
    private LinearLayout llWc3;
    private LinearLayout llNc1;
    private LinearLayout llNc2;
    private LinearLayout llNc3;
    //时期变量
    //设置日期格式
    private SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
    //获取当前系统时间
    private Date curDate = new Date(System.currentTimeMillis());

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null root, the layout_* attributes on the XML root are not resolved against a
        // parent; the system attaches the returned view to the container itself.
        final View view = inflater.inflate(R.layout.item_diet_today,null);

        // Must exist before the first GetDiet call, which calls showLoading on it straight away.
        mLoadingManager = new LoadingManager(getActivity(),view,R.id.ll_today_loading);

        // Must be built before GetDiet reads Id() and Token() from it.
        manager = new SharedPreferenceManager(getActivity());
        tvZcDish1 = (TextView)view.findViewById(R.id.tv_diet_today_zc1);
        tvZcDish2 = (TextView)view.findViewById(R.id.tv_diet_today_zc2);
        tvZcDish3 = (TextView)view.findViewById(R.id.tv_diet_today_zc3);
        tvWcDish1 = (TextView)view.findViewById(R.id.tv_diet_today_wc1);
        tvWcDish2 = (TextView)view.findViewById(R.id.tv_diet_today_wc2);
        tvWcDish3 = (TextView)view.findViewById(R.id.tv_diet_today_wc3);
        tvNcDish1 = (TextView)view.findViewById(R.id.tv_diet_today_nc1);
        tvNcDish2 = (TextView)view.findViewById(R.id.tv_diet_today_nc2);
        tvNcDish3 = (TextView)view.findViewById(R.id.tv_diet_today_nc3);

        view1 = (SimpleDraweeView) view.findViewById(R.id.iv_diet_today_zc1);
        view2 = (SimpleDraweeView)  view.findViewById(R.id.iv_diet_today_zc2);
        view3 = (SimpleDraweeView)  view.findViewById(R.id.iv_diet_today_zc3);
        view4 = (SimpleDraweeView)  view.findViewById(R.id.iv_diet_today_wc1);
        view5 = (SimpleDraweeView)  view.findViewById(R.id.iv_diet_today_wc2);
        view6 = (SimpleDraweeView)  view.findViewById(R.id.iv_diet_today_wc3);
        view7 = (SimpleDraweeView)  view.findViewById(R.id.iv_diet_today_nc1);
        view8 = (SimpleDraweeView)  view.findViewById(R.id.iv_diet_today_nc2);
        view9 = (SimpleDraweeView)  view.findViewById(R.id.iv_diet_today_nc3);

        llZc1 = (LinearLayout)view.findViewById(R.id.ll_today_zc1);
        llZc2 = (LinearLayout)view.findViewById(R.id.ll_today_zc2);
        llZc3 = (LinearLayout)view.findViewById(R.id.ll_today_zc3);
        llWc1 = (LinearLayout)view.findViewById(R.id.ll_today_wc1);
        llWc2 = (LinearLayout)view.findViewById(R.id.ll_today_wc2);
        llWc3 = (LinearLayout)view.findViewById(R.id.ll_today_wc3);
        llNc1 = (LinearLayout)view.findViewById(R.id.ll_today_nc1);
        llNc2 = (LinearLayout)view.findViewById(R.id.ll_today_nc2);
        llNc3 = (LinearLayout)view.findViewById(R.id.ll_today_nc3);
        IbChandge = (ImageButton)view.findViewById(R.id.ll_today_change);
        // A reload only prints a JSONException's stack trace and leaves the screen as it is.
        IbChandge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    GetDiet();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        // The first load is started only after every view field is assigned, because onSuccess
        // writes to all of them.
        try {
            GetDiet();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return view;
    }

    /**
     * Builds the request from the fixed date and the stored credentials, then returns at once; all
     * results arrive later through the handler's callbacks.
     */
    public void GetDiet() throws JSONException {
        // curDate is taken once when the field is initialised, so every call, including those from
        // the change button, formats the same day as a four-digit year, two-digit month and
        // two-digit day joined by hyphens.
        String strDate = formatter.format(curDate);
        mLoadingManager.showLoading();

        final AsyncHttpClient client = MyHttpClient.getHttpClient();

        // The path is user id, then date, then a literal 1; for an Id() of 7 it ends in
        // /user/7/<date>/1/.
        String url = "https://api.diet-service.example/v1.2/web/shipu/user/"+manager.Id()+"/"+strDate+"/1/";
        // The header value is the word Token with a space on each side, followed by the stored
        // token.
        client.addHeader("Authorization", " Token "+manager.Token());
        client.addHeader("Content-Type", "application/json");
        // The handler is created on the main thread here, and AsyncHttpResponseHandler posts its
        // callbacks to that thread's looper, so the callbacks can touch views directly.
        client.get(url, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2,
                                  Throwable arg3) {
                // A 403 means the stored token was refused: the user is sent to LoginActivity and
                // this screen's activity is finished, not left in a loading state.
                if (arg0 == 403) {
                    // The response can arrive after the fragment has detached; getActivity() is
                    // then null and the intent and finish calls would fail, so the callback stops
                    // here.
                    if (getActivity() == null) {
                        return;
                    }
                    Toast.makeText(getActivity(), "证书无效,请重新登录", Toast.LENGTH_LONG)
                            .show();
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                    getActivity().finish();
                } else {
                    // Every status other than 403, including a failure with no response at all,
                    // shows the no-network state.
                    mLoadingManager.showNoNetwork();
                }


            }

            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                // The loading state is hidden before parsing, so it stays hidden even if the
                // mapping below throws.
                mLoadingManager.hideAll();
                // new String(byte[]) decodes with the platform default charset.
                String json_string = new String(arg2);
                Gson gson = new Gson();
                // root is final so the row listeners below can capture it; each listener reads ids
                // from the response that installed it.
                final TodayRoot root=gson.fromJson(json_string , TodayRoot.class);

                // Each label takes the name of the matching dish getter, for example tvWcDish2
                // from getWucan2.
                tvZcDish1.setText(root.getCombo().getZaocan1().getName());
                tvZcDish2.setText(root.getCombo().getZaocan2().getName());
                tvZcDish3.setText(root.getCombo().getZaocan3().getName());
                tvWcDish1.setText(root.getCombo().getWucan1().getName());
                tvWcDish2.setText(root.getCombo().getWucan2().getName());
                tvWcDish3.setText(root.getCombo().getWucan3().getName());
                tvNcDish1.setText(root.getCombo().getWancan1().getName());
                tvNcDish2.setText(root.getCombo().getWancan2().getName());
                tvNcDish3.setText(root.getCombo().getWancan3().getName());

                //通过URI加载菜品缩略图
                Uri uri1 = Uri.parse(root.getCombo().getZaocan1().getThumnail());
                // SimpleDraweeView fetches and shows the image from the URI in the background, so
                // this call returns before the picture appears.
                view1.setImageURI(uri1);
                Uri uri2 = Uri.parse(root.getCombo().getZaocan2().getThumnail());
                view2.setImageURI(uri2);
                Uri uri3 = Uri.parse(root.getCombo().getZaocan3().getThumnail());
                view3.setImageURI(uri3);
                Uri uri4 = Uri.parse(root.getCombo().getWucan1().getThumnail());
                view4.setImageURI(uri4);
                Uri uri5 = Uri.parse(root.getCombo().getWucan2().getThumnail());
                view5.setImageURI(uri5);
                Uri uri6 = Uri.parse(root.getCombo().getWucan3().getThumnail());
                view6.setImageURI(uri6);
                Uri uri7 = Uri.parse(root.getCombo().getWancan1().getThumnail());
                view7.setImageURI(uri7);
                Uri uri8 = Uri.parse(root.getCombo().getWancan2().getThumnail());
                view8.setImageURI(uri8);
                Uri uri9 = Uri.parse(root.getCombo().getWancan3().getThumnail());
                view9.setImageURI(uri9);

                // setOnClickListener keeps one listener per view, so each successful load replaces
                // the previous taps and later taps use this response's ids.
                llZc1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(),DietDishActivity.class);
                        // Concatenating with an empty string turns the id into its text form
                        // before it is put in the intent; an id of 42 is sent as "42".
                        intent.putExtra("id",""+root.getCombo().getZaocan1().getId());
                        startActivity(intent);
                    }
                });
                llZc2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(),DietDishActivity.class);
                        intent.putExtra("id",""+root.getCombo().getZaocan2().getId());
                        startActivity(intent);
                    }
                });
                llZc3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(),DietDishActivity.class);
                        intent.putExtra("id",""+root.getCombo().getZaocan3().getId());
                        startActivity(intent);
                    }
                });
                llWc1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(),DietDishActivity.class);
                        intent.putExtra("id",""+root.getCombo().getWucan1().getId());
                        startActivity(intent);
                    }
                });
                llWc2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(),DietDishActivity.class);
                        intent.putExtra("id",""+root.getCombo().getWucan2().getId());
                        startActivity(intent);
                    }
                });
                llWc3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(),DietDishActivity.class);
                        intent.putExtra("id",""+root.getCombo().getWucan3().getId());
                        startActivity(intent);
                    }
                });
                llNc1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(),DietDishActivity.class);
                        intent.putExtra("id",""+root.getCombo().getWancan1().getId());
                        // Same pattern as the rows above: the Nc rows open DietDishActivity with
                        // the id of getWancan1, 2 or 3.
                        startActivity(intent);
                    }
                });
                llNc2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(),DietDishActivity.class);
                        intent.putExtra("id",""+root.getCombo().getWancan2().getId());
                        startActivity(intent);
                    }
                });
                llNc3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(),DietDishActivity.class);
                        intent.putExtra("id",""+root.getCombo().getWancan3().getId());
                        startActivity(intent);
                    }
                });





            }
        });
    }
}
