/*
 * Shows the detail of one entry, picked by the "id" string extra of the starting intent, by
 * sending two authorized GET requests to the same backend path. The first response fills six text
 * views and copies the entry name into four caption labels. The second response's "foods" array
 * becomes Taboo items, which are sorted by type into four lists, and each list is bound to its own
 * GridView laid out as one row. Both requests drive a single LoadingManager, and a 403 from either
 * one sends the user to LoginActivity.
 */
package com.quarivex.morelove.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quarivex.morelove.R;
import com.quarivex.morelove.bean.Taboo;
import com.quarivex.morelove.utils.LoadingManager;
import com.quarivex.morelove.utils.MyHttpClient;
import com.quarivex.morelove.utils.SharedPreferenceManager;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DietTabooActivity extends Activity implements View.OnClickListener {

    private ImageButton ibReturn;
    /**
     * tvPIc1 to tvPic4 are the captions for the picture grids; GetData sets each of them to the
     * entry's name.
     */
    private TextView tvName, tvDate, tvSummary, tvDescription, tvYi, tvJi, tvPIc1, tvPic2, tvPic3, tvPic4;
    private SharedPreferenceManager manager;
    /**
     * Holds only the most recently parsed item; it serves as a temporary inside the parse loop of
     * GetPic.
     */
    private Taboo taboo;
    /**
     * Every item parsed from "foods", in response order; the four lists below hold subsets of it,
     * and nothing here clears any of them, so a second successful response appends to what is
     * already held.
     */
    private List<Taboo> data = new ArrayList<Taboo>();
    private List<Taboo> vegetables = new ArrayList<Taboo>();
    private List<Taboo> fruits = new ArrayList<Taboo>();
    private List<Taboo> meats = new ArrayList<Taboo>();
    private List<Taboo> rices = new ArrayList<Taboo>();

    /**
     * gv1 shows vegetables, gv2 fruits, gv3 coarse grains and gv4 meat; this pairing is made in
     * the four set methods, not by the view ids.
     */
    private GridView gv1, gv2, gv3, gv4;
    private LoadingManager mLoadingManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_diettaboo);

        ibReturn = (ImageButton) findViewById(R.id.ib_batoo_back_back);
        ibReturn.setOnClickListener(this);

        tvName = (TextView) findViewById(R.id.tv_taboo_solar);
        tvDate = (TextView) findViewById(R.id.tv_taboo_date);
        tvSummary = (TextView) findViewById(R.id.tv_taboo_date_tran);
        tvDescription = (TextView) findViewById(R.id.tv_taboo_date_content);
        tvYi = (TextView) findViewById(R.id.tv_taboo_yi);
        tvJi = (TextView) findViewById(R.id.tv_taboo_ji);

        tvPIc1 = (TextView) findViewById(R.id.tv_taboo_pic_date);
        tvPic2= (TextView) findViewById(R.id.tv_taboo_pic_date2);
        tvPic3= (TextView) findViewById(R.id.tv_taboo_pic_date3);
        tvPic4= (TextView) findViewById(R.id.tv_taboo_pic_date4);

        gv1 = (GridView) findViewById(R.id.grid);
        gv2 = (GridView) findViewById(R.id.grid1);
        gv3 = (GridView) findViewById(R.id.grid2);
        gv4 = (GridView) findViewById(R.id.grid3);

        manager = new SharedPreferenceManager(this);
        // Bound to the ll_taboo_loading view, this manager switches between the loading,
        // no-network and hidden states for both requests.
        mLoadingManager = new LoadingManager(this,R.id.ll_taboo_loading);
        try {
            // Both calls only queue asynchronous requests and return at once, so neither waits for
            // the other; JSON errors raised later inside the handlers are caught there, not by
            // this catch.
            GetData();
            GetPic();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /*
     * 获取每日忌食详情的方法
     */
    public void GetData() throws JSONException {
        mLoadingManager.showLoading();
        AsyncHttpClient client = MyHttpClient.getHttpClient();
        // A missing extra gives null, which string concatenation turns into the text "null" inside
        // the request path.
        String id = getIntent().getStringExtra("id");
        String api = "https://api.backend.example/v1.2/jieqi/" + id + "/";
        // The stored token is sent as " Token <value>", with a leading space, in the Authorization
        // header.
        client.addHeader("Authorization"," Token " + manager.Token());
        client.addHeader("Content-Type", "application/json");
        client.get(api,new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                // The body is decoded with the platform default charset.
                String json_string = new String(bytes);
                // The indicator is hidden before parsing, so a response that lacks a key still
                // clears it; getString throws at the first missing key, and only the fields set
                // before that key are filled.
                mLoadingManager.hideAll();
                try {
                    Log.i("loginResult","success");
                    JSONObject obj = new JSONObject(json_string);
                    tvName.setText(obj.getString("name"));
                    tvDate.setText(obj.getString("date"));
                    tvSummary.setText(obj.getString("summary"));
                    tvDescription.setText(obj.getString("description"));
                    tvYi.setText(obj.getString("yi"));
                    tvJi.setText(obj.getString("ji"));
                    // The four caption labels all receive the same entry name, not a separate
                    // title for each category.
                    tvPIc1.setText(obj.getString("name"));
                    tvPic2.setText(obj.getString("name"));
                    tvPic3.setText(obj.getString("name"));
                    tvPic4.setText(obj.getString("name"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                // A 403 is treated as an invalid credential: a toast asks the user to log in
                // again, LoginActivity opens and this screen finishes; any other failure shows the
                // no-network view.
                if(i == 403) {
                    Toast.makeText(DietTabooActivity.this, "证书无效,请重新登录", Toast.LENGTH_LONG).show();
                    Intent intent = new Intent(DietTabooActivity.this, LoginActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    mLoadingManager.showNoNetwork();
                }
            }
        });
    }

    /*
     * 获取每日忌食推荐图片的方法
     */
    public void GetPic() throws JSONException {
        mLoadingManager.showLoading();
        AsyncHttpClient client = MyHttpClient.getHttpClient();
        String id = getIntent().getStringExtra("id");
        String api = "https://api.backend.example/v1.2/jieqi/" + id + "/";
        client.addHeader("Authorization"," Token " + manager.Token());
        client.addHeader("Content-Type", "application/json");
        client.get(api,new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String json_string = new String(bytes);
                // Whichever of the two requests succeeds first hides the loading view shared with
                // GetData.
                mLoadingManager.hideAll();
                try {
                    JSONObject obj = new JSONObject(json_string);
                    // getJSONArray throws when "foods" is missing or is not an array, and the
                    // catch below then skips all grid setup.
                    JSONArray array = obj.getJSONArray("foods");

                    for (int j=0; j<array.length(); j++) {
                        JSONObject jsonObject = array.getJSONObject(j);
                        taboo = new Taboo(jsonObject);
                        data.add(taboo);
                    }

                    // Each item is compared with all four type strings (fruit, vegetable, coarse
                    // grain, meat); an item that matches none stays only in data and is never
                    // shown, so types [水果, 肉食, 其他] put one item in fruits, one in meats and the
                    // third nowhere.
                    for (int s=0; s<data.size();s++) {
                        if(data.get(s).getType().equals("水果")) {
                            fruits.add(data.get(s));
                        }
                        if(data.get(s).getType().equals("蔬菜")) {
                            vegetables.add(data.get(s));
                        }
                        if(data.get(s).getType().equals("粗粮")) {
                            rices.add(data.get(s));
                        }
                        if(data.get(s).getType().equals("肉食")) {
                            meats.add(data.get(s));
                        }
                    }
                    // The grids are built only after sorting ends, because each set method sizes
                    // its grid from the final count of its list.
                    setFruitsView();
                    setVegetablesView();
                    setMeats();
                    setRices();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                if(i == 403) {
                    Toast.makeText(DietTabooActivity.this, "证书无效,请重新登录", Toast.LENGTH_LONG).show();
                    Intent intent = new Intent(DietTabooActivity.this, LoginActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    mLoadingManager.showNoNetwork();
                }
            }
        });
    }

    /**
     * Adapter for one category grid; it keeps the list it is given and reads it on every call.
     */
    public class GridViewAdapter extends BaseAdapter {

        List<Taboo> list;

        Context context;


        public GridViewAdapter(Context _context, List<Taboo> _list) {
            list = _list;
            context = _context;

        }

        public int getCount() {
            return list.size();
        }

        public Object getItem(int item) {
            return list.get(item);
        }

        public long getItemId(int id) {
            // The item id is simply the position.
            return id;
        }

        public View getView(int position, View convertView, ViewGroup parent) {


            // Each call inflates a fresh item_taboo cell; convertView is not reused.
            View view = LayoutInflater.from(context).inflate(R.layout.item_taboo, null);

            SimpleDraweeView view1 = (SimpleDraweeView) view.findViewById(R.id.dv_taboo);
            TextView tv = (TextView) view.findViewById(R.id.tv_pic_name);

            tv.setText(list.get(position).getName());
            // The thumbnail string is parsed into a Uri and handed to Fresco's SimpleDraweeView,
            // which loads the image.
            view1.setImageURI(Uri.parse(list.get(position).getThumnail()));

            return view;
        }
    }

    /*
     * 水果推荐的方法
     */
    private void setFruitsView() {
        // Sizes gv2 so that every fruit sits in one row of fixed-width columns.
        int size = fruits.size(); //获取item的数量
        int length = 80;//每个item的宽

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        float density = dm.density;

        // The width is count × (80 + 4) dp converted to pixels: with 3 fruits and density 2.0 that
        // is 3 × 84 × 2 = 504 px, and each column is 80 × 2 = 160 px; an empty list gives a width
        // of 0.
        int gridviewWidth = (int) (size * (length + 4) * density);
        int itemWidth = (int) (length * density);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                gridviewWidth, LinearLayout.LayoutParams.MATCH_PARENT);
        gv2.setLayoutParams(params);
        gv2.setColumnWidth(itemWidth);
        // The spacing is 5 raw pixels, not scaled by density, while the 4 dp allowed per item in
        // the width is scaled.
        gv2.setHorizontalSpacing(5);
        gv2.setStretchMode(GridView.NO_STRETCH);
        // One column per item keeps everything on a single row, and NO_STRETCH holds each column
        // at itemWidth.
        gv2.setNumColumns(size);

        // The adapter inflates its cells with the application context.
        GridViewAdapter adapter = new GridViewAdapter(getApplicationContext(),fruits);
        gv2.setAdapter(adapter);
    }

    /*
     * 蔬菜推荐的方法
     */
    private void setVegetablesView() {
        // Same sizing rule as for fruits, applied to the vegetables list and gv1.
        int size = vegetables.size(); //获取item的数量
        int length = 80;//每个item的宽

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        float density = dm.density;

        int gridviewWidth = (int) (size * (length + 4) * density);
        int itemWidth = (int) (length * density);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                gridviewWidth, LinearLayout.LayoutParams.MATCH_PARENT);
        gv1.setLayoutParams(params);
        gv1.setColumnWidth(itemWidth);
        gv1.setHorizontalSpacing(5);
        gv1.setStretchMode(GridView.NO_STRETCH);
        gv1.setNumColumns(size);

        GridViewAdapter adapter = new GridViewAdapter(getApplicationContext(),vegetables);
        gv1.setAdapter(adapter);
    }

    /*
     * 粗粮推荐的方法
     */
    private void setRices() {
        // Same sizing rule, applied to the coarse grain list and gv3.
        int size = rices.size(); //获取item的数量
        int length = 80;//每个item的宽

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        float density = dm.density;

        int gridviewWidth = (int) (size * (length + 4) * density);
        int itemWidth = (int) (length * density);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                gridviewWidth, LinearLayout.LayoutParams.MATCH_PARENT);
        gv3.setLayoutParams(params);
        gv3.setColumnWidth(itemWidth);
        gv3.setHorizontalSpacing(5);
        gv3.setStretchMode(GridView.NO_STRETCH);
        gv3.setNumColumns(size);

        GridViewAdapter adapter = new GridViewAdapter(getApplicationContext(),rices);
        gv3.setAdapter(adapter);
    }

    /*
     * 肉食推荐的方法
     */
    private void setMeats() {
        // Same sizing rule, applied to the meat list and gv4; the order in which the four set
        // methods run does not matter, since each one touches only its own grid.
        int size = meats.size(); //获取item的数量
        int length = 80;//每个item的宽

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        float density = dm.density;

        int gridviewWidth = (int) (size * (length + 4) * density);
        int itemWidth = (int) (length * density);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                gridviewWidth, LinearLayout.LayoutParams.MATCH_PARENT);
        gv4.setLayoutParams(params);
        gv4.setColumnWidth(itemWidth);
        gv4.setHorizontalSpacing(5);
        gv4.setStretchMode(GridView.NO_STRETCH);
        gv4.setNumColumns(size);

        GridViewAdapter adapter = new GridViewAdapter(getApplicationContext(),meats);
        gv4.setAdapter(adapter);
    }

    /*
     * 返回按钮的方法
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key opens MainActivity with "test" set to 3 instead of using default back
        // navigation, then finishes this screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            Intent intent = new Intent(DietTabooActivity.this, MainActivity.class);
            intent.putExtra("test",3);
            startActivity(intent);

            finish();

            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onClick(View view) {
        // Only the return button is registered with this listener; any other id falls through.
        switch (view.getId()) {
            case R.id.ib_batoo_back_back:
                Intent intent = new Intent(DietTabooActivity.this, MainActivity.class);
                intent.putExtra("test",3);
                startActivity(intent);
                finish();
                break;
        }
    }
}
