/*
 * Shows the curated topics in a grid and opens HealthSearchListActivity with the chosen topic's
 * code. The grid shows health_saw_names, and a tapped position indexes health_saw_codes, so both
 * arrays must keep the same length and order.
 */
package com.quarivex.morelove.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageButton;

import com.quarivex.morelove.R;

/**
 * 看一看: the curated topics. Each topic is a code that HealthSearchListActivity knows (extra "saw");
 * tapping one opens the list of its essays.
 */
public class HealthSawActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private String[] codes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_health_saw);
        // Codes are kept for clicks; the names are only shown.
        codes = getResources().getStringArray(R.array.health_saw_codes);
        String[] names = getResources().getStringArray(R.array.health_saw_names);
        GridView grid = (GridView) findViewById(R.id.gv_health_saw);
        grid.setAdapter(new ArrayAdapter<String>(this, R.layout.item_health_saw, R.id.tv_health_saw_name, names));
        grid.setOnItemClickListener(this);
        ImageButton ibReturn = (ImageButton) findViewById(R.id.ib_health_saw_back);
        ibReturn.setOnClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, HealthSearchListActivity.class);
        intent.putExtra("saw", codes[position]);
        // Every topic opens with an empty url extra; only saw differs between them.
        intent.putExtra("url", "");
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ib_health_saw_back) {
            finish();
        }
    }
}
