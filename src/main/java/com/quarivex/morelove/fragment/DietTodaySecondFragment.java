/*
 * Shows one day's menu of nine dishes, in three groups of three (Zc, Wc, Nc), fetched for the
 * stored user and token from a web endpoint. onCreateView binds every view and starts the first
 * fetch, and the change button runs the same fetch again. GetDiet shows the loading state and
 * sends a GET. On success it parses the body into a TodayRoot, fills each name and thumbnail, and
 * wires each dish container to open DietDishActivity with that dish's id. A 403 sends the user to
 * LoginActivity, and any other failure shows the no-network state.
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

public class DietTodaySecondFragment extends Fragment {
    private ImageButton llChandge;
    private TextView tvTitle;
    /**
     * Thumbnail views in order: view1 to view3 hold the Zc dishes, view4 to view6 the Wc dishes
     * and view7 to view9 the Nc dishes, and GetDiet fills them in that order.
     */
    private SimpleDraweeView view1,view2,view3,view4,view5,view6,view7,view8,view9;
    /**
     * Dish name labels, each filled from the same dish object as its matching thumbnail view.
     */
    private TextView tvZcDish1,tvZcDish2,tvZcDish3,tvWcDish1,tvWcDish2,tvWcDish3,tvNcDish1,tvNcDish2,tvNcDish3;
    private SharedPreferenceManager manager;
    private LoadingManager mLoadingManager;
    /**
     * Produces a four-digit year, two-digit month and two-digit day joined by hyphens, which
     * GetDiet places in the request path.
     */
    private SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Captured once when the fragment object is built, so every fetch from this instance,
     * including those from the change button, asks for that same day.
     */
    private Date curDate = new Date(System.currentTimeMillis());//获取当前时间
    /**
     * Tappable containers, one per dish. They get no click listener until the first successful
     * response, so tapping them before then does nothing.
     */
    private LinearLayout llZc1,llZc2,llZc3,llWc1,llWc2,llWc3,llNc1,llNc2,llNc3;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Because the parent is null, the layout's root receives no layout parameters from the
        // container.
        View view = inflater.inflate(R.layout.item_diet_today,null);
        // Supplies the user id and token that GetDiet puts into the URL and the Authorization
        // header.
        manager = new SharedPreferenceManager(getActivity());
        // Switches between the loading, content and no-network states using the area identified by
        // ll_today_loading in this view.
        mLoadingManager = new LoadingManager(getActivity(), view, R.id.ll_today_loading);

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

        // Tapping this ImageButton repeats the same request, and a successful result replaces
        // every text, image and listener.
        llChandge = (ImageButton)view.findViewById(R.id.ll_today_change);
        llChandge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same call as the initial fetch; a JSONException is printed and otherwise
                // ignored, so the screen keeps what it already showed.
                try {
                    GetDiet();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        // The first fetch starts while the view is still being created, and its response arrives
        // later through the handler callback, so every field above must be bound before this call.
        try {
            GetDiet();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return view;
    }

    public void GetDiet() throws JSONException {
        // Formats the captured date, not the time at which this call runs.
        String day2 = formatter.format(curDate);

        // Shown before the request so the user sees progress; onSuccess clears it with hideAll,
        // and onFailure either replaces it with the no-network state or leaves the screen.
        mLoadingManager.showLoading();
        AsyncHttpClient client = MyHttpClient.getHttpClient();
        // The path is built from the stored user id, the formatted day and the fixed segment 2, in
        // that order.
        String url = "https://api.diet-service.example/v1.2/web/shipu/user/"+manager.Id()+"/"+ day2 +"/2/";
        // These headers are added to the client object rather than to this single request, so they
        // also go with later requests sent through the same client. The value is a leading space,
        // the word Token, a space, and then the stored token.
        client.addHeader("Authorization", " Token "+manager.Token());
        client.addHeader("Content-Type", "application/json");

        client.get(url,new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                mLoadingManager.hideAll();
                // Decodes the body with the platform default charset before Gson maps it onto
                // TodayRoot.
                String json_string = new String(responseBody);
                Gson gson = new Gson();
                // Declared final so the click listeners below can capture it. Each listener reads
                // its dish id from this response, not from a later one, until a newer success
                // replaces the listener.
                final TodayRoot root = gson.fromJson(json_string,TodayRoot.class);

                // The three Zc dishes come first, then Wc, then Nc, matching the label fields and
                // view1 to view9 below.
                tvZcDish1.setText(root.getCombo().getZaocan1().getName());
                tvZcDish2.setText(root.getCombo().getZaocan2().getName());
                tvZcDish3.setText(root.getCombo().getZaocan3().getName());

                tvWcDish1.setText(root.getCombo().getWucan1().getName());
                tvWcDish2.setText(root.getCombo().getWucan2().getName());
                tvWcDish3.setText(root.getCombo().getWucan3().getName());

                tvNcDish1.setText(root.getCombo().getWancan1().getName());
                tvNcDish2.setText(root.getCombo().getWancan2().getName());
                tvNcDish3.setText(root.getCombo().getWancan3().getName());

                // Uri.parse turns each thumbnail string into a Uri, from which the Fresco view
                // loads the image itself.
                view1.setImageURI(Uri.parse(root.getCombo().getZaocan1().getThumnail()));
                view2.setImageURI(Uri.parse(root.getCombo().getZaocan2().getThumnail()));
                view3.setImageURI(Uri.parse(root.getCombo().getZaocan3().getThumnail()));

                view4.setImageURI(Uri.parse(root.getCombo().getWucan1().getThumnail()));
                view5.setImageURI(Uri.parse(root.getCombo().getWucan2().getThumnail()));
                view6.setImageURI(Uri.parse(root.getCombo().getWucan3().getThumnail()));

                view7.setImageURI(Uri.parse(root.getCombo().getWancan1().getThumnail()));
                view8.setImageURI(Uri.parse(root.getCombo().getWancan2().getThumnail()));
                view9.setImageURI(Uri.parse(root.getCombo().getWancan3().getThumnail()));

                // Each listener converts the dish id to a String by concatenation and passes it
                // under the extra key "id".
                llZc1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), DietDishActivity.class);
                        intent.putExtra("id", "" + root.getCombo().getZaocan1().getId());
                        startActivity(intent);
                    }
                });
                llZc2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), DietDishActivity.class);
                        intent.putExtra("id", "" + root.getCombo().getZaocan2().getId());
                        startActivity(intent);
                    }
                });
                llZc3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), DietDishActivity.class);
                        intent.putExtra("id", "" + root.getCombo().getZaocan3().getId());
                        startActivity(intent);
                    }
                });
                llWc1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), DietDishActivity.class);
                        intent.putExtra("id", "" + root.getCombo().getWucan1().getId());
                        startActivity(intent);
                    }
                });
                llWc2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), DietDishActivity.class);
                        intent.putExtra("id", "" + root.getCombo().getWucan2().getId());
                        startActivity(intent);
                    }
                });
                llWc3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), DietDishActivity.class);
                        intent.putExtra("id", "" + root.getCombo().getWucan3().getId());
                        startActivity(intent);
                    }
                });
                llNc1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), DietDishActivity.class);
                        intent.putExtra("id", "" + root.getCombo().getWancan1().getId());
                        startActivity(intent);
                    }
                });
                llNc2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), DietDishActivity.class);
                        intent.putExtra("id", "" + root.getCombo().getWancan2().getId());
                        startActivity(intent);
                    }
                });
                llNc3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), DietDishActivity.class);
                        intent.putExtra("id", "" + root.getCombo().getWancan3().getId());
                        startActivity(intent);
                    }
                });
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // A 403 is treated as a rejected token: the fragment shows a long toast, opens
                // LoginActivity and finishes the host activity so that going back does not return
                // to this screen.
                if (statusCode == 403) {
                    // The response can arrive after the fragment has left its activity. With no
                    // activity there is no context for the toast or the intent, so the handler
                    // stops here.
                    if (getActivity() == null) {
                        return;
                    }
                    Toast.makeText(getActivity(), "证书无效,请重新登录", Toast.LENGTH_LONG).show();
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                    getActivity().finish();
                } else {
                    // Every other failure status, including a request that got no response, shows
                    // the no-network state in place of the content.
                    mLoadingManager.showNoNetwork();
                }
            }
        });
    }
}
