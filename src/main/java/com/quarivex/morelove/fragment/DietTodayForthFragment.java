/*
 * Shows one day's plan of nine dishes in three groups of three (Zc, Wc, Nc), each slot with a
 * name, a thumbnail and a tappable row that opens DietDishActivity. onCreateView binds every view
 * into fields and then calls GetDiet, and the change button calls GetDiet again. GetDiet builds a
 * URL from the stored user id and the formatted date, sends it with the stored token, and on
 * success parses the body with Gson into a TodayRoot and fills all nine slots. A 403 response
 * sends the user to LoginActivity; any other failure switches the loading area to its no-network
 * state.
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

public class DietTodayForthFragment extends Fragment {

    private TextView tvTitle;
    /**
     * The Zc, Wc and Nc name views are filled from the getZaocan, getWucan and getWancan entries
     * of the response's combo, in slot order 1 to 3.
     */
    private TextView tvZcDish1, tvZcDish2, tvZcDish3;
    private TextView tvWcDish1, tvWcDish2, tvWcDish3;
    private TextView tvNcDish1, tvNcDish2, tvNcDish3;
    /**
     * view1–view3 hold the Zc thumbnails, view4–view6 the Wc ones and view7–view9 the Nc ones,
     * matching the name views above.
     */
    private SimpleDraweeView view1,view2,view3,view4,view5,view6,view7,view8,view9;
    /**
     * Produces the date segment of the request URL as a four-digit year, two-digit month and
     * two-digit day joined by hyphens.
     */
    private SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Captured once when the fragment object is constructed, so every GetDiet call from this
     * instance, including those from the change button, requests that same date.
     */
    private Date curDate = new Date(System.currentTimeMillis());
    private SharedPreferenceManager manager;
    private ImageButton IbChandge;
    /**
     * These row containers only get click listeners after a successful response, so tapping them
     * before then does nothing.
     */
    private LinearLayout llZc1,llZc2,llZc3;
    private LinearLayout llWc1,llWc2,llWc3;
    private LinearLayout llNc1,llNc2,llNc3;
    /**
     * Owns the view with id ll_today_loading; GetDiet hides it on success and shows its no-network
     * state on failure.
     */
    private LoadingManager mLoadingManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle saveInstanceState) {
        View view= inflater.inflate(R.layout.item_diet_today, null);

        manager = new SharedPreferenceManager(getActivity());

        // Built before the first request so the response callbacks can already reach it.
        mLoadingManager = new LoadingManager(getActivity(),view, R.id.ll_today_loading);

        tvZcDish1 = (TextView)view.findViewById(R.id.tv_diet_today_zc1);
        tvZcDish2 = (TextView)view.findViewById(R.id.tv_diet_today_zc2);
        tvZcDish3 = (TextView)view.findViewById(R.id.tv_diet_today_zc3);

        tvWcDish1 = (TextView)view.findViewById(R.id.tv_diet_today_wc1);
        tvWcDish2 = (TextView)view.findViewById(R.id.tv_diet_today_wc2);
        tvWcDish3 = (TextView)view.findViewById(R.id.tv_diet_today_wc3);

        tvNcDish1 = (TextView)view.findViewById(R.id.tv_diet_today_nc1);
        tvNcDish2 = (TextView)view.findViewById(R.id.tv_diet_today_nc2);
        tvNcDish3 = (TextView)view.findViewById(R.id.tv_diet_today_nc3);

        view1 = (SimpleDraweeView)view.findViewById(R.id.iv_diet_today_zc1);
        view2 = (SimpleDraweeView)view.findViewById(R.id.iv_diet_today_zc2);
        view3 = (SimpleDraweeView)view.findViewById(R.id.iv_diet_today_zc3);

        view4 = (SimpleDraweeView)view.findViewById(R.id.iv_diet_today_wc1);
        view5 = (SimpleDraweeView)view.findViewById(R.id.iv_diet_today_wc2);
        view6 = (SimpleDraweeView)view.findViewById(R.id.iv_diet_today_wc3);

        view7 = (SimpleDraweeView)view.findViewById(R.id.iv_diet_today_nc1);
        view8 = (SimpleDraweeView)view.findViewById(R.id.iv_diet_today_nc2);
        view9 = (SimpleDraweeView)view.findViewById(R.id.iv_diet_today_nc3);

        llZc1 = (LinearLayout)view.findViewById(R.id.ll_today_zc1);
        llZc2 = (LinearLayout)view.findViewById(R.id.ll_today_zc2);
        llZc3 = (LinearLayout)view.findViewById(R.id.ll_today_zc3);

        llWc1 = (LinearLayout)view.findViewById(R.id.ll_today_wc1);
        llWc2 = (LinearLayout)view.findViewById(R.id.ll_today_wc2);
        llWc3 = (LinearLayout)view.findViewById(R.id.ll_today_wc3);

        llNc1 = (LinearLayout)view.findViewById(R.id.ll_today_nc1);
        llNc2 = (LinearLayout)view.findViewById(R.id.ll_today_nc2);
        llNc3 = (LinearLayout)view.findViewById(R.id.ll_today_nc3);

        // Pressing this button repeats the request; a later success overwrites the texts and
        // images and replaces all nine row listeners.
        IbChandge = (ImageButton) view.findViewById(R.id.ll_today_change);

        IbChandge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    GetDiet();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        //调用网络请求方法
        try {
            // The request is asynchronous, so the view is returned right away and its contents
            // arrive later in the callbacks.
            GetDiet();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return view;
    }

    //网络请求方法
    public void GetDiet() throws JSONException {
        // Because curDate never changes, this string is the same on every call.
        String date = formatter.format(curDate);

        AsyncHttpClient client = MyHttpClient.getHttpClient();

        // The path is the user id, then the date, then a fixed 4, each followed by a slash.
        String url = "https://api.service.example/v1.2/web/shipu/user/"+manager.Id()+"/"+date+"/4/";

        // Both headers are added to the client from MyHttpClient rather than to this one request,
        // and the Authorization value is the token after " Token " with a leading space.
        client.addHeader("Authorization", " Token "+ manager.Token());
        client.addHeader("Content-Type", "application/json");
        client.get(url, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // A 403 leads to a new login; by then the fragment may be detached, so a null
                // activity ends the callback before the Toast, the Intent or finish need it.
                if(statusCode == 403){
                    if (getActivity() == null) {
                        return;
                    }
                    // The message tells the user the credential is invalid and to log in again.
                    Toast.makeText(getActivity(), "证书无效,请重新登录", Toast.LENGTH_LONG).show();
                    Intent intent = new Intent(getActivity(),LoginActivity.class);
                    startActivity(intent);
                    // Finishing the host activity removes this screen so the user does not come
                    // back to it from the login screen.
                    getActivity().finish();
                }else {
                    // Every status other than 403 is shown the same way as a missing network.
                    mLoadingManager.showNoNetwork();
                }
            }
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // The loading area is hidden before parsing, so it stays hidden even if parsing
                // fails.
                mLoadingManager.hideAll();
                // Decodes the bytes with the platform default charset before Gson parses them.
                String json_string = new String(responseBody);
                Gson gson = new Gson();
                // Kept final so the row listeners below can capture it; each tap reads its dish id
                // from this response.
                final TodayRoot root = gson.fromJson(json_string,TodayRoot.class);
                // The getter chains have no null checks, so the combo and all nine dish entries
                // must be present in the JSON.
                tvZcDish1.setText(root.getCombo().getZaocan1().getName());
                tvZcDish2.setText(root.getCombo().getZaocan2().getName());
                tvZcDish3.setText(root.getCombo().getZaocan3().getName());

                tvWcDish1.setText(root.getCombo().getWucan1().getName());
                tvWcDish2.setText(root.getCombo().getWucan2().getName());
                tvWcDish3.setText(root.getCombo().getWucan3().getName());

                tvNcDish1.setText(root.getCombo().getWancan1().getName());
                tvNcDish2.setText(root.getCombo().getWancan2().getName());
                tvNcDish3.setText(root.getCombo().getWancan3().getName());

                // Each thumbnail string is turned into a Uri, and the SimpleDraweeView loads the
                // image from it on its own.
                view1.setImageURI(Uri.parse(root.getCombo().getZaocan1().getThumnail()));
                view2.setImageURI(Uri.parse(root.getCombo().getZaocan2().getThumnail()));
                view3.setImageURI(Uri.parse(root.getCombo().getZaocan3().getThumnail()));

                view4.setImageURI(Uri.parse(root.getCombo().getWucan1().getThumnail()));
                view5.setImageURI(Uri.parse(root.getCombo().getWucan2().getThumnail()));
                view6.setImageURI(Uri.parse(root.getCombo().getWucan3().getThumnail()));

                view7.setImageURI(Uri.parse(root.getCombo().getWancan1().getThumnail()));
                view8.setImageURI(Uri.parse(root.getCombo().getWancan2().getThumnail()));
                view9.setImageURI(Uri.parse(root.getCombo().getWancan3().getThumnail()));

                // Each row starts DietDishActivity with the slot's dish id as the "id" extra; the
                // empty-string concatenation turns the id into a String.
                llZc1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(getActivity(),DietDishActivity.class);
                        intent.putExtra("id",""+root.getCombo().getZaocan1().getId());
                        startActivity(intent);
                    }
                });
                llZc2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(getActivity(),DietDishActivity.class);
                        intent.putExtra("id",""+root.getCombo().getZaocan2().getId());
                        startActivity(intent);
                    }
                });
                llZc3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(getActivity(),DietDishActivity.class);
                        intent.putExtra("id",""+root.getCombo().getZaocan3().getId());
                        startActivity(intent);
                    }
                });

                // The Wc rows pass the ids of getWucan1 to getWucan3.
                llWc1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(getActivity(),DietDishActivity.class);
                        intent.putExtra("id",""+root.getCombo().getWucan1().getId());
                        startActivity(intent);
                    }
                });
                llWc2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(getActivity(),DietDishActivity.class);
                        intent.putExtra("id",""+root.getCombo().getWucan2().getId());
                        startActivity(intent);
                    }
                });
                llWc3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(getActivity(),DietDishActivity.class);
                        intent.putExtra("id",""+root.getCombo().getWucan3().getId());
                        startActivity(intent);
                    }
                });
                // The Nc rows pass the ids of getWancan1 to getWancan3, finishing the nine slots.
                llNc1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(getActivity(),DietDishActivity.class);
                        intent.putExtra("id",""+root.getCombo().getWancan1().getId());
                        startActivity(intent);
                    }
                });
                llNc2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(getActivity(),DietDishActivity.class);
                        intent.putExtra("id",""+root.getCombo().getWancan2().getId());
                        startActivity(intent);
                    }
                });
                llNc3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(getActivity(),DietDishActivity.class);
                        intent.putExtra("id",""+root.getCombo().getWancan3().getId());
                        startActivity(intent);
                    }
                });
            }
        });
    }
}
