/*
 * Hosts three collection tabs (questions, essays and diet) in one container and switches between
 * them by showing and hiding fragments instead of replacing them. initView reuses fragments
 * already registered under their tags and adds fresh ones only when one is missing, then shows the
 * question tab. Each tab button recolours the underlines and labels and commits a transaction that
 * shows its fragment and hides the other two. The back key and the back button both start
 * MainActivity with extra test set to 4 and finish this activity.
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
import com.quarivex.morelove.fragment.CollectionDietFragment;
import com.quarivex.morelove.fragment.CollectionEssayFragment;
import com.quarivex.morelove.fragment.CollectionQuestionFragment;

public class CollectionActivity extends Activity implements View.OnClickListener{
    private FragmentManager fm;
    private CollectionQuestionFragment Question ;
    private CollectionEssayFragment Essay;
    private CollectionDietFragment Diet;
    private TextView tvLine1,tvLine2,tvLine3;
    private Button btQuestion,btDiet,btEassy;
    private ImageButton ibReturn;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collection);
        initView();
    }

    private void initView() {
        btQuestion = (Button)findViewById(R.id.bt_collection_question);
        btDiet  = (Button)findViewById(R.id.bt_collection_diet);
        btEassy = (Button)findViewById(R.id.bt_collection_eassy);
        tvLine1 = (TextView)findViewById(R.id.tv_collection_question);
        tvLine2 = (TextView)findViewById(R.id.tv_collection_eassy);
        tvLine3 = (TextView)findViewById(R.id.tv_collection_diet);
        ibReturn = (ImageButton)findViewById(R.id.ib_collection_back);
        ibReturn.setOnClickListener(this);


        fm = getFragmentManager();

        btDiet.setOnClickListener(this);
        btEassy.setOnClickListener(this);
        btQuestion.setOnClickListener(this);

        // After the activity is recreated, the fragment manager may still hold the fragments under
        // these tags. Looking them up first lets initView reuse them rather than adding a second
        // set to the container.
        Question = (CollectionQuestionFragment) fm.findFragmentByTag("question");
        Essay = (CollectionEssayFragment) fm.findFragmentByTag("essay");
        Diet = (CollectionDietFragment) fm.findFragmentByTag("diet");
        FragmentTransaction ft = fm.beginTransaction();
        // The check is all-or-nothing: if any one tag is missing, three new fragments are added,
        // even when the others were found.
        if (Question == null || Essay == null || Diet == null) {
            Question = new CollectionQuestionFragment();
            Essay = new CollectionEssayFragment();
            Diet = new CollectionDietFragment();
            ft.add(R.id.fragment_fl_collection,Question,"question").add(R.id.fragment_fl_collection,Essay,"essay").add(R.id.fragment_fl_collection,Diet,"diet");
        }
        // Every call shows the question tab, whatever tab was visible before.
        ft.show(Question).hide(Essay).hide(Diet).commit();

    }
    /**
     * For the back key, super.onKeyDown is not called, so only this redirect to MainActivity runs.
     * Other keys get the default handling.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(CollectionActivity.this,MainActivity.class);
            intent.putExtra("test", 4);
            startActivity(intent);
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View view) {

        // All three tab cases follow one pattern. The chosen tab's underline and text turn
        // #cc1111, the other underlines turn white and their texts #222222, and then one
        // transaction shows the chosen fragment and hides the rest.
        switch (view.getId()){
            case R.id.ib_collection_back:
                // Same target as the back key, and this activity is finished as well.
                Intent intent = new Intent(CollectionActivity.this,MainActivity.class);
                intent.putExtra("test", 4);
                startActivity(intent);
                finish();
                break;

            case R.id.bt_collection_question:
                tvLine1.setBackgroundColor(Color.parseColor("#cc1111"));
                tvLine2.setBackgroundColor(Color.parseColor("#ffffff"));
                tvLine3.setBackgroundColor(Color.parseColor("#ffffff"));
                btQuestion.setTextColor(Color.parseColor("#cc1111"));
                btEassy.setTextColor(Color.parseColor("#222222"));
                btDiet.setTextColor(Color.parseColor("#222222"));
                // Each click begins its own transaction because a FragmentTransaction can be
                // committed only once.
                FragmentTransaction ft1 = fm.beginTransaction();
                ft1.show(Question).hide(Essay).hide(Diet).commit();
                break;

            case R.id.bt_collection_eassy:
                tvLine2.setBackgroundColor(Color.parseColor("#cc1111"));
                tvLine1.setBackgroundColor(Color.parseColor("#ffffff"));
                tvLine3.setBackgroundColor(Color.parseColor("#ffffff"));
                btEassy.setTextColor(Color.parseColor("#cc1111"));
                btDiet.setTextColor(Color.parseColor("#222222"));
                btQuestion.setTextColor(Color.parseColor("#222222"));
                FragmentTransaction ft3 = fm.beginTransaction();
                ft3.show(Essay).hide(Question).hide(Diet).commit();
                break;

            case R.id.bt_collection_diet:
                tvLine3.setBackgroundColor(Color.parseColor("#cc1111"));
                tvLine1.setBackgroundColor(Color.parseColor("#ffffff"));
                tvLine2.setBackgroundColor(Color.parseColor("#ffffff"));
                btDiet.setTextColor(Color.parseColor("#cc1111"));
                btEassy.setTextColor(Color.parseColor("#222222"));
                btQuestion.setTextColor(Color.parseColor("#222222"));
                FragmentTransaction ft2 = fm.beginTransaction();
                ft2.show(Diet).hide(Question).hide(Essay).commit();
                break;
        }
    }
}
