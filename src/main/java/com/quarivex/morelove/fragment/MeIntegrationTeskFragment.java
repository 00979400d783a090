/*
 * Shows a fixed list of eight task names in a ListView through IntegrationTaskAdapter. The list is
 * built again each time onCreateView runs, and nothing is fetched or stored.
 */
package com.quarivex.morelove.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.quarivex.morelove.R;
import com.quarivex.morelove.adapter.IntegrationTaskAdapter;

import java.util.ArrayList;
import java.util.List;

public class MeIntegrationTeskFragment extends Fragment {

    private IntegrationTaskAdapter adapter;
    private ListView lv;
    private List<String> data;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,  ViewGroup container,  Bundle savedInstanceState) {
        // Inflated with a null parent, so the layout parameters on the XML root are not applied
        // against container.
        View view=inflater.inflate(R.layout.fragment_integration_task,null);
        lv=(ListView) view.findViewById(R.id.lv_integration_task);
        data=new ArrayList<>();
        data.add("每日签到");
        data.add("健康记录");
        data.add("注册有礼");
        data.add("绑定手机");
        data.add("爱娃互动");
        data.add("邀请好友");
        data.add("关联家人");
        data.add("分享文章");
        // Items appear in the order they were added; the adapter receives the host activity as its
        // context.
        adapter=new IntegrationTaskAdapter(getActivity(),data);
        lv.setAdapter(adapter);
        return view;
    }
}
