/*
 * Hosts four diet fragments in one container and switches among them with four tab buttons, each
 * marked by an underline TextView. Every resume and every tab press writes a usage row to the
 * local database and then calls UploadUtil.postUpload with the same database helper. When the
 * activity is recreated, the fragments are found again by the tags "first" to "forth", so those
 * tags link a fresh start to a restored one. Back navigation, by key or by button, opens
 * MainActivity with extra "test" set to 3 and finishes.
 */
package com.quarivex.morelove.activity;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.quarivex.morelove.R;
import com.quarivex.morelove.db.DatabaseUtil1;
import com.quarivex.morelove.fragment.DietTodayFirstFragment;
import com.quarivex.morelove.fragment.DietTodayForthFragment;
import com.quarivex.morelove.fragment.DietTodaySecondFragment;
import com.quarivex.morelove.fragment.DietTodayThreadFragment;
import com.quarivex.morelove.utils.DbUtils;
import com.quarivex.morelove.utils.DeviceUtil;
import com.quarivex.morelove.utils.SharedPreferenceManager;
import com.quarivex.morelove.utils.TimeUtils;
import com.quarivex.morelove.utils.UploadUtil;

/*
 * 今日饮食功能界面
 */
public class DietTodayActivity extends Activity implements View.OnClickListener{

    /**
     * tvLine1 to tvLine4 are the underline bars of the four buttons, in the same order; the
     * selected tab's bar is #cc1111 and the others are white.
     */
    private TextView tvLine1, tvLine2, tvLine3, tvLine4;
    private Button btFirst, btSecond, btThread, btForth;
    private ImageButton ibReturn;
    private FragmentManager fm;
    private DietTodayFirstFragment First;
    private DietTodaySecondFragment Second;
    /**
     * Inside this class, the field name Thread hides java.lang.Thread.
     */
    private DietTodayThreadFragment Thread;
    private DietTodayForthFragment Forth;


    private SharedPreferenceManager manager;
    /**
     * dbUtils and utils build the fields of each usage row, and mDBUtil stores the row.
     */
    private DbUtils dbUtils = new DbUtils();
    private TimeUtils utils = new TimeUtils();
    private DatabaseUtil1 mDBUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diet_today);

        //初始化界面
        initView();
    }

    @Override
    protected void onResume() {
        // This needs manager and mDBUtil, which initView sets during onCreate, before onResume
        // runs; the row records the user id, the screen path, the time, the event "onResume", the
        // device id and a fixed label, and the upload is called after the insert.
        mDBUtil.Insert(dbUtils.DbData(manager.Id() + "", "android/yinshi/jinri/DietTodayActivity", utils.getTime(), "onResume", "",DeviceUtil.getDeviceId(this),"jirujinriyinshi"));
        UploadUtil.postUpload(this, manager, mDBUtil);
        super.onResume();
    }

    private void initView() {
        manager = new SharedPreferenceManager(this);
        mDBUtil = new DatabaseUtil1(this);
        tvLine1 = (TextView) findViewById(R.id.tv_today_qxas);
        tvLine2 = (TextView) findViewById(R.id.tv_today_tqyx);
        tvLine3 = (TextView) findViewById(R.id.tv_today_xcpl);
        tvLine4 = (TextView) findViewById(R.id.tv_today_thcw);

        btFirst = (Button) findViewById(R.id.bt_today_qxas);
        btSecond = (Button) findViewById(R.id.bt_today_tqyx);
        btThread = (Button) findViewById(R.id.bt_today_xcpl);
        btForth = (Button) findViewById(R.id.bt_today_thcw);

        btFirst.setOnClickListener(this);
        btSecond.setOnClickListener(this);
        btThread.setOnClickListener(this);
        btForth.setOnClickListener(this);

        ibReturn = (ImageButton) findViewById(R.id.ib_today_back);
        ibReturn.setOnClickListener(this);


        // If a fragment tagged "first" exists, the activity was restored and the four fragments
        // are reused rather than added a second time.
        fm = getFragmentManager();
        First = (DietTodayFirstFragment) fm.findFragmentByTag("first");
        if (First != null) {
            // The fragments were restored from saved state; reuse them instead of adding new ones.
            Second = (DietTodaySecondFragment) fm.findFragmentByTag("second");
            Thread = (DietTodayThreadFragment) fm.findFragmentByTag("thread");
            Forth = (DietTodayForthFragment) fm.findFragmentByTag("forth");
            // After a restore the first tab is always shown, whichever tab was visible before; the
            // bars and button colors keep their layout defaults.
            fm.beginTransaction().show(First).hide(Second).hide(Thread).hide(Forth).commit();
            return;
        }
        First = new DietTodayFirstFragment();
        Second = new DietTodaySecondFragment();
        Thread = new DietTodayThreadFragment();
        Forth = new DietTodayForthFragment();
        FragmentTransaction ft = fm.beginTransaction();
        // All four fragments are added to the same container at once and then switched with show
        // and hide, so each keeps its views while hidden.
        ft.add(R.id.fragment_fl, First, "first").add(R.id.fragment_fl,Second, "second").add(R.id.fragment_fl,Thread, "thread").add(R.id.fragment_fl,Forth, "forth")
                .show(First).hide(Second).hide(Thread).hide(Forth).commit();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("test", 3);
            startActivity(intent);
            finish();
            // Returning true stops the back key from reaching the default handling.
            return true;

        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ib_today_back:
                Intent intent = new Intent(DietTodayActivity.this, MainActivity.class);
                intent.putExtra("test", 3);
                startActivity(intent);
                finish();
                break;
            // Each tab case runs the same steps: it logs a click with its own label (button1 to
            // button4), paints its own bar and text #cc1111 and the others white and #222222,
            // shows its fragment, hides the other three and uploads. Adding a tab means changing
            // every case, since each one hides the others by name.
            case R.id.bt_today_qxas:
                mDBUtil.Insert(dbUtils.DbData(manager.Id() + "", "android/yinshi/jinri/DietTodayActivity", utils.getTime(), "onClick", "",DeviceUtil.getDeviceId(this),"button1"));
                tvLine1.setBackgroundColor(Color.parseColor("#cc1111"));
                tvLine2.setBackgroundColor(Color.parseColor("#ffffff"));
                tvLine3.setBackgroundColor(Color.parseColor("#ffffff"));
                tvLine4.setBackgroundColor(Color.parseColor("#ffffff"));

                btFirst.setTextColor(Color.parseColor("#cc1111"));
                btSecond.setTextColor(Color.parseColor("#222222"));
                btThread.setTextColor(Color.parseColor("#222222"));
                btForth.setTextColor(Color.parseColor("#222222"));

                FragmentTransaction ft1 = fm.beginTransaction();
                ft1.show(First).hide(Second).hide(Thread).hide(Forth).commit();
                UploadUtil.postUpload(this, manager, mDBUtil);
                break;
            case R.id.bt_today_tqyx:
                mDBUtil.Insert(dbUtils.DbData(manager.Id() + "", "android/yinshi/jinri/DietTodayActivity", utils.getTime(), "onClick", "",DeviceUtil.getDeviceId(this),"button2"));
                tvLine2.setBackgroundColor(Color.parseColor("#cc1111"));
                tvLine1.setBackgroundColor(Color.parseColor("#ffffff"));
                tvLine3.setBackgroundColor(Color.parseColor("#ffffff"));
                tvLine4.setBackgroundColor(Color.parseColor("#ffffff"));

                btSecond.setTextColor(Color.parseColor("#cc1111"));
                btFirst.setTextColor(Color.parseColor("#222222"));
                btThread.setTextColor(Color.parseColor("#222222"));
                btForth.setTextColor(Color.parseColor("#222222"));
                FragmentTransaction ft2 = fm.beginTransaction();
                ft2.show(Second).hide(First).hide(Thread).hide(Forth).commit();
                UploadUtil.postUpload(this, manager, mDBUtil);
                break;
            case R.id.bt_today_xcpl:
                mDBUtil.Insert(dbUtils.DbData(manager.Id() + "", "android/yinshi/jinri/DietTodayActivity", utils.getTime(), "onClick", "",DeviceUtil.getDeviceId(this),"button3"));
                tvLine3.setBackgroundColor(Color.parseColor("#cc1111"));
                tvLine2.setBackgroundColor(Color.parseColor("#ffffff"));
                tvLine1.setBackgroundColor(Color.parseColor("#ffffff"));
                tvLine4.setBackgroundColor(Color.parseColor("#ffffff"));

                btThread.setTextColor(Color.parseColor("#cc1111"));
                btSecond.setTextColor(Color.parseColor("#222222"));
                btFirst.setTextColor(Color.parseColor("#222222"));
                btForth.setTextColor(Color.parseColor("#222222"));
                FragmentTransaction ft3 = fm.beginTransaction();
                ft3.show(Thread).hide(First).hide(Second).hide(Forth).commit();
                UploadUtil.postUpload(this, manager, mDBUtil);
                break;
            case R.id.bt_today_thcw:
                mDBUtil.Insert(dbUtils.DbData(manager.Id() + "", "android/yinshi/jinri/DietTodayActivity", utils.getTime(), "onClick", "",DeviceUtil.getDeviceId(this),"button4"));
                tvLine4.setBackgroundColor(Color.parseColor("#cc1111"));
                tvLine2.setBackgroundColor(Color.parseColor("#ffffff"));
                tvLine3.setBackgroundColor(Color.parseColor("#ffffff"));
                tvLine1.setBackgroundColor(Color.parseColor("#ffffff"));

                btForth.setTextColor(Color.parseColor("#cc1111"));
                btSecond.setTextColor(Color.parseColor("#222222"));
                btThread.setTextColor(Color.parseColor("#222222"));
                btFirst.setTextColor(Color.parseColor("#222222"));
                FragmentTransaction ft4 = fm.beginTransaction();
                ft4.show(Forth).hide(Second).hide(Thread).hide(First).commit();
                UploadUtil.postUpload(this, manager, mDBUtil);
                break;
        }
    }



}
