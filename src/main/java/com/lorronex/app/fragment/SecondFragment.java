/*
 * Shows main_menu_array as plain one-line rows and passes the tapped row's zero-based position to
 * the host activity through FragmentListener. The host is cast from getActivity() on each click,
 * so it must implement the interface.
 */
package com.lorronex.app.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.lorronex.app.R;

/**
 * The main menu: one row for each section that MainActivity hosts. The hosting activity must
 * implement FragmentListener.
 */
public class SecondFragment extends Fragment {

    private ListView listView;

    public interface FragmentListener {
        /**
         * position is zero-based; MainActivity reads its title from the same array at id - 1, so
         * row p matches section id p + 1.
         */
        void onItemClicked(int position);
    }

    public static SecondFragment newInstance() {
        SecondFragment fragment = new SecondFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_second, container, false);
        initInstances(rootView, savedInstanceState);
        return rootView;
    }

    private void initInstances(View rootView, Bundle savedInstanceState) {
        listView = (ListView) rootView.findViewById(R.id.listView);
        // The ArrayAdapter shows each string in the platform's single-text row layout, in the
        // array's order.
        listView.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1,
                getResources().getStringArray(R.array.main_menu_array)));
        listView.setOnItemClickListener(listViewItemClickListener);
    }

    AdapterView.OnItemClickListener listViewItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The cast happens on every tap, so a host without FragmentListener throws a
            // ClassCastException only when a row is tapped.
            FragmentListener listener = (FragmentListener) getActivity();
            listener.onItemClicked(position);
        }
    };
}
