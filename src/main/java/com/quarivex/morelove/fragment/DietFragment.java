/*
 * This is the diet tab. On creation it fetches the current solar term and shows its name, date and
 * summary, and it keeps the term's id and name. Four tappable areas open the diet screens, and the
 * solar-term header and the taboo row open the same one. solarId stays null until the fetch
 * succeeds, and until then taps on the two screens that need it do nothing.
 */
package com.quarivex.morelove.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quarivex.morelove.R;
import com.quarivex.morelove.activity.DietKnowledgeActivity;
import com.quarivex.morelove.activity.DietMakeActivity;
import com.quarivex.morelove.activity.DietTabooActivity;
import com.quarivex.morelove.activity.DietTodayActivity;
import com.quarivex.morelove.activity.LoginActivity;
import com.quarivex.morelove.utils.MyHttpClient;
import com.quarivex.morelove.utils.SharedPreferenceManager;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 吃喝: the diet tab. It shows the current solar term and opens today's menu, the diet articles, the solar
 * term's do's and don'ts (id) and the custom plan (id and solar, the term's name).
 */
public class DietFragment extends Fragment implements View.OnClickListener {
    private TextView tvSolarName, tvSolarDate, tvSolarSummary;
    private SharedPreferenceManager manager;
    /**
     * Holds the term id as a string because it is passed on as a string extra. It stays null until
     * a response parses.
     */
    private String solarId;
    private String solarName;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated against the container without attaching it, as onCreateView requires.
        View view = inflater.inflate(R.layout.fragment_diet, container, false);
        manager = new SharedPreferenceManager(getActivity());
        tvSolarName = (TextView) view.findViewById(R.id.tv_diet_solar_name);
        tvSolarDate = (TextView) view.findViewById(R.id.tv_diet_solar_date);
        tvSolarSummary = (TextView) view.findViewById(R.id.tv_diet_solar_summary);
        view.findViewById(R.id.ll_diet_solar).setOnClickListener(this);
        view.findViewById(R.id.rl_diet_today).setOnClickListener(this);
        view.findViewById(R.id.rl_diet_knowledge).setOnClickListener(this);
        view.findViewById(R.id.rl_diet_taboo).setOnClickListener(this);
        view.findViewById(R.id.rl_diet_make).setOnClickListener(this);
        // The term is fetched once per view creation; nothing refreshes it while the view lives.
        getSolar();
        return view;
    }

    /** The solar term of today. */
    private void getSolar() {
        AsyncHttpClient client = MyHttpClient.getHttpClient();
        client.addHeader("Authorization", " Token " + manager.Token());
        client.get("https://api.backend.example/v1.2/jieqi/current/", new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    JSONObject object = new JSONObject(new String(responseBody));
                    // getInt throws when id is missing or not a number, and the catch then leaves
                    // solarId null. If only name is missing, solarId is already set and solarName
                    // stays null.
                    solarId = object.getInt("id") + "";
                    solarName = object.getString("name");
                    tvSolarName.setText(solarName);
                    // optString returns an empty string instead of throwing, so the date and
                    // summary may be absent without losing the id.
                    tvSolarDate.setText(object.optString("date"));
                    tvSolarSummary.setText(object.optString("summary"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Only a 403 acts here, by opening login and finishing the activity. Any other
                // failure leaves the texts as laid out and solarId null.
                if (statusCode == 403 && getActivity() != null) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                    getActivity().finish();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.rl_diet_today:
                startActivity(new Intent(getActivity(), DietTodayActivity.class));
                break;
            case R.id.rl_diet_knowledge:
                startActivity(new Intent(getActivity(), DietKnowledgeActivity.class));
                break;
            // The header falls through to the taboo case, so both open the do's and don'ts screen.
            case R.id.ll_diet_solar:
            case R.id.rl_diet_taboo:
                // A tap before the term has loaded is ignored.
                if (solarId == null) {
                    return;
                }
                intent = new Intent(getActivity(), DietTabooActivity.class);
                intent.putExtra("id", solarId);
                startActivity(intent);
                break;
            case R.id.rl_diet_make:
                if (solarId == null) {
                    return;
                }
                intent = new Intent(getActivity(), DietMakeActivity.class);
                intent.putExtra("id", solarId);
                // The custom plan also gets the term's name, under the key "solar".
                intent.putExtra("solar", solarName);
                startActivity(intent);
                break;
            default:
                break;
        }
    }
}
