/*
 * Shows on-demand menu groups in an expandable list, filled from a Retrofit request. onStart
 * starts a load only when ondemandMenuListManager holds no items, and a pull-to-refresh starts the
 * same reload. The asynchronous OndemandListCallback stores the response in the manager, hands it
 * to the adapter and switches the empty-state view. The manager's Bundle is saved with the
 * fragment state and restored in onCreate, so a recreated fragment with restored items skips the
 * request in onStart. A tap on a child row is passed to the host activity, which must implement
 * FragmentListener.
 */
package com.lorronex.app.fragment;

import android.accounts.NetworkErrorException;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.lorronex.app.R;
import com.lorronex.app.adapter.OndemandMenuListAdapter;
import com.lorronex.app.dao.OndemandMenuCollection;
import com.lorronex.app.dao.OndemandSubMenuItemDao;
import com.lorronex.app.manager.Contextor;
import com.lorronex.app.manager.HttpManager;
import com.lorronex.app.manager.OndemandMenuListManager;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OndemandMenuFragment extends Fragment {
    /**
     * Empty-state panel, faded in when a successful response carries no items and hidden when it
     * has some.
     */
    LinearLayout linearNoData;
    ProgressBar pbContent;
    private ExpandableListView epListView;
    private OndemandMenuListAdapter epListAdapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * A pull gesture reloads the whole menu through the same path as the first load.
     */
    SwipeRefreshLayout.OnRefreshListener pullToRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            refreshData();
        }
    };
    /**
     * Swipe-to-refresh is switched on again whenever the list's first row is the first visible
     * one; nothing in this listener switches it off.
     */
    AbsListView.OnScrollListener listViewScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // The listener is compared with epListView so that another list sharing it cannot
            // change the swipe state.
            if (view == epListView) {
                if (firstVisibleItem == 0) {
                    swipeRefreshLayout.setEnabled(true);
                }
            }
        }
    };
    ExpandableListView.OnChildClickListener childClickListener = new ExpandableListView.OnChildClickListener() {
        @Override
        public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
            boolean state = false;
            // Only a child index inside the group's reported count is handled; for a group with 3
            // children, childPosition 3 returns false and the list's default click handling runs.
            if (childPosition < ondemandMenuListManager.getChildCount(groupPosition)) {
                // Resolves the tapped entry by walking group index then child index through the
                // manager's collection, so the manager's data must be in the same order as the
                // adapter's rows.
                OndemandSubMenuItemDao o = ondemandMenuListManager.getDao().getData().get(groupPosition).getSubMenu().get(childPosition);
                // The host activity must implement FragmentListener, or this cast throws
                // ClassCastException.
                FragmentListener fragmentListener = (FragmentListener) OndemandMenuFragment.this.getActivity();
                fragmentListener.onMenuOndeamndClicked(o);
                state = true;
            }
            return state;
        }
    };
    /**
     * Owns the loaded menu collection; it is created in onCreate so that it already exists when
     * onCreateView binds the adapter and when saved state is restored.
     */
    private OndemandMenuListManager ondemandMenuListManager;

    public static OndemandMenuFragment newInstance() {
        OndemandMenuFragment fragment = new OndemandMenuFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The manager must exist before the saved Bundle is given to it on the next line.
        init(savedInstanceState);
        if (savedInstanceState != null) {
            onRestoreInstanceState(savedInstanceState);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_ondemand, container, false);

        initInstances(rootView, savedInstanceState);
        return rootView;
    }

    private void init(Bundle savedInstanceState) {
        ondemandMenuListManager = new OndemandMenuListManager();
    }

    private void initInstances(View rootView, Bundle savedInstanceState) {
        epListView = (ExpandableListView) rootView.findViewById(R.id.epListView);
        epListAdapter = new OndemandMenuListAdapter();
        linearNoData = (LinearLayout) rootView.findViewById(R.id.linearNoData);
        pbContent = (ProgressBar) rootView.findViewById(R.id.pbContent);

        // Binds whatever the manager already holds, so restored data is shown without a network
        // round trip.
        epListAdapter.setDao(ondemandMenuListManager.getDao());
        epListView.setAdapter(epListAdapter);

        // Swipe refresh
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(pullToRefreshListener);
        epListView.setOnScrollListener(listViewScrollListener);

        epListView.setOnChildClickListener(childClickListener);
    }

    private void refreshData() {
        reloadData();
    }

    private void reloadData() {
        showLoadingContent();
        // enqueue returns at once; the result arrives later in OndemandListCallback, which then
        // updates the views.
        Call<OndemandMenuCollection> call = HttpManager.getInstance().getService().loadOndemandMenuList();
        call.enqueue(new OndemandListCallback());
    }

    @Override
    public void onStart() {
        super.onStart();
        // A count of 0 means nothing has been loaded or restored yet, so this is the one place
        // that starts the first request.
        if (ondemandMenuListManager.getCount() == 0) {
            refreshData();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under the same key that onRestoreInstanceState reads back.
        outState.putBundle("OndemandMenuListManager", ondemandMenuListManager.onSaveInstanceState());
    }

    private void onRestoreInstanceState(Bundle savedInstanceState) {
        ondemandMenuListManager.onRestoreInstanceState(savedInstanceState.getBundle("OndemandMenuListManager"));
    }

    private void showToast(String text) {
        Toast.makeText(Contextor.getInstance().getContext(), text, Toast.LENGTH_SHORT).show();
    }

    private void showLoadingContent() {
        // pbContent is null until onCreateView has run, so a load started earlier skips the
        // spinner instead of failing.
        if (pbContent != null) {
            if (pbContent.getVisibility() == View.GONE) {
                pbContent.setVisibility(View.VISIBLE);
            }
        }
    }

    private void hideLoadingContent() {
        if (pbContent != null) {
            if (pbContent.getVisibility() == View.VISIBLE) {
                pbContent.setVisibility(View.GONE);
            }
        }
    }

    public interface FragmentListener {
        void onMenuOndeamndClicked(OndemandSubMenuItemDao o);
    }

    /**
     * Inner callback that shares the fragment's manager, adapter and views, and runs once per
     * enqueued request.
     */
    class OndemandListCallback implements Callback<OndemandMenuCollection> {

        public OndemandListCallback() {

        }

        @Override
        public void onResponse(Call<OndemandMenuCollection> call, final Response<OndemandMenuCollection> response) {
            hideLoadingContent();
            // Stops the pull-to-refresh spinner on both the success and the error path.
            swipeRefreshDisable();
            if (response.isSuccessful()) {
                OndemandMenuCollection dao = response.body();

                // The body is stored even when it is null; the null check follows on the next
                // line.
                ondemandMenuListManager.setDao(dao);
                // A non-null collection with at least one item is given to the adapter and the
                // empty panel is hidden; a null or empty one leaves the adapter's previous data
                // and fades the empty panel in.
                if (ondemandMenuListManager.getDao() != null && ondemandMenuListManager.getCount() != 0) {
                    epListAdapter.setDao(ondemandMenuListManager.getDao());
                    linearNoData.setVisibility(View.GONE);
                } else {
                    linearNoData.setVisibility(View.VISIBLE);
                    Animation anim = AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_in);
                    linearNoData.startAnimation(anim);
                }
                // Runs on both branches so the list redraws from the adapter's current data.
                epListAdapter.notifyDataSetChanged();

            } else {
                try {
                    // For a non-2xx reply, the raw error-body text is shown as the toast; a
                    // failure while reading it is only printed.
                    showToast(response.errorBody().string());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(Call<OndemandMenuCollection> call, Throwable t) {
            hideLoadingContent();
            swipeRefreshDisable();
            // The two checks are independent: an IOException shows errorIO, a
            // NetworkErrorException shows errorNetwork, and any other throwable only hides the
            // spinners without a message.
            if (t instanceof IOException) {
                showToast(Contextor.getInstance().getContext().getResources().getString(R.string.errorIO));
            }
            if (t instanceof NetworkErrorException) {
                showToast(Contextor.getInstance().getContext().getResources().getString(R.string.errorNetwork));
            }
        }

        private void swipeRefreshDisable() {
            swipeRefreshLayout.setRefreshing(false);
        }
    }
}
