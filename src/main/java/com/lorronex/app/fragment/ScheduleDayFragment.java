/*
 * Lists the schedule days in a ListView whose adapter receives a Thai and an English label array
 * from resources. A tap reports the row's label and a day value to the hosting activity. The
 * listener is found by casting getActivity() at the moment of the click, so a host that lacks
 * FragmentListener fails with a ClassCastException on the first tap, not when the fragment is
 * attached.
 */
package com.lorronex.app.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lorronex.app.R;
import com.lorronex.app.adapter.ScheduleDayListAdapter;

/**
 * The eight days of a channel's schedule: today, then Monday to Sunday. The hosting activity must
 * implement FragmentListener.
 */
public class ScheduleDayFragment extends Fragment {

    private ListView listView;
    private ScheduleDayListAdapter listAdapter;

    public interface FragmentListener {
        /**
         * value is 7 for today, 1 to 6 for Monday to Saturday and 0 for Sunday.
         */
        void onScheduleDayItemClicked(String title, int value);
    }

    /**
     * The arguments bundle is set but left empty, and the fragment reads no arguments.
     */
    public static ScheduleDayFragment newInstance() {
        ScheduleDayFragment fragment = new ScheduleDayFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_schedule_day, container, false);
        initInstances(rootView, savedInstanceState);
        return rootView;
    }

    private void initInstances(View rootView, Bundle savedInstanceState) {
        listView = (ListView) rootView.findViewById(R.id.listView);
        listAdapter = new ScheduleDayListAdapter();
        // The adapter holds both language arrays; which one it shows and what getItem returns are
        // decided in ScheduleDayListAdapter.
        listAdapter.setDataTh(getResources().getStringArray(R.array.lb_schedule_day_th));
        listAdapter.setDataEn(getResources().getStringArray(R.array.lb_schedule_day_en));
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(listViewItemClickListener);
    }

    AdapterView.OnItemClickListener listViewItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Row 0 is today and row 7 Sunday, the same swap as MoreInfoPaggerAdapter.
            int value = position;
            // Rows 1 to 6 pass through unchanged, so row 3 gives 3; only the two ends swap, with
            // row 0 giving 7 and row 7 giving 0.
            if (position == 0) {
                value = 7;
            } else if (position == 7) {
                value = 0;
            }
            FragmentListener listener = (FragmentListener) getActivity();
            // The label sent is whatever the adapter's getItem returns for the row, cast to
            // String.
            listener.onScheduleDayItemClicked((String) listAdapter.getItem(position), value);
        }
    };
}
