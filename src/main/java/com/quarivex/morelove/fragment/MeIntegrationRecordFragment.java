/*
 * Shows a fixed list of six date strings in a ListView through IntegrationRecordAdapter. Nothing
 * is fetched or saved, and the list is built again each time onCreateView runs.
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
import com.quarivex.morelove.adapter.IntegrationRecordAdapter;

import java.util.ArrayList;
import java.util.List;

public class MeIntegrationRecordFragment extends Fragment {

    private IntegrationRecordAdapter adapter;
    private ListView lv;
    private List<String> data;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Uses the same layout and list id as the task fragment, inflated with a null parent.
        View view=inflater.inflate(R.layout.fragment_integration_task,null);
        data=new ArrayList<>();
        lv=(ListView) view.findViewById(R.id.lv_integration_task);

        data.add("2016.09.06");
        data.add("2016.08.05");
        data.add("2016.07.04");
        data.add("2016.06.03");
        data.add("2016.05.02");
        data.add("2016.04.01");
        // The adapter receives the host activity as its context and the dates in the order they
        // were added.
        adapter=new IntegrationRecordAdapter(getActivity(),data);
        lv.setAdapter(adapter);
        return view;
    }
}
