/*
 * Lists the schedule entries for one liveId and dayValue, both taken from the fragment arguments
 * and sent in the Retrofit request. A load runs from initInstances when there is no saved state,
 * and again on pull-to-refresh. The callback stores the response in scheduleContentListManager,
 * rebinds the adapter and swaps between the list and a ViewStub empty-state view. The manager is
 * saved under "scheduleContent" and restored in onCreate, before the view binds the adapter to it.
 * Row taps go to the host activity, which must implement FragmentListener.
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
import android.view.ViewStub;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.lorronex.app.R;
import com.lorronex.app.adapter.ScheduleContentListAdapter;
import com.lorronex.app.dao.ScheduleContentItemCollectionDao;
import com.lorronex.app.dao.ScheduleContentItemDao;
import com.lorronex.app.manager.Contextor;
import com.lorronex.app.manager.HttpManager;
import com.lorronex.app.manager.ScheduleContentListManager;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ScheduleContentFragment extends Fragment
{
    private int liveId;
    private int dayValue;

    private ListView listView;
    private ScheduleContentListAdapter listAdapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ProgressBar progressBar;

    /**
     * Empty-state view, inflated lazily the first time a response has no items.
     */
    private ViewStub viewStubNotFoundData;

    private ScheduleContentListManager scheduleContentListManager;

    SwipeRefreshLayout.OnRefreshListener pullToRefreshListener = new SwipeRefreshLayout.OnRefreshListener()
    {
        @Override
        public void onRefresh()
        {
            refreshData();
        }
    };

    /**
     * Swipe-to-refresh is switched on again when the list's top row is the first visible one; this
     * listener never switches it off.
     */
    AbsListView.OnScrollListener listViewScrollListener = new AbsListView.OnScrollListener()
    {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState)
        {

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
        {
            if (view == listView)
            {
                if (firstVisibleItem == 0)
                {
                    swipeRefreshLayout.setEnabled(true);
                }
            }
        }
    };

    AdapterView.OnItemClickListener listViewItemClickListener = new AdapterView.OnItemClickListener()
    {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            ScheduleContentFragment.FragmentListener fragmentListener = (ScheduleContentFragment.FragmentListener) ScheduleContentFragment.this.getActivity();
            // The tapped position indexes the manager's list directly, so the adapter rows must
            // match that list one to one; the host activity must implement FragmentListener or the
            // cast throws.
            fragmentListener.onScheduleDayItemClicked(scheduleContentListManager.getDao().getData().get(position));
        }
    };

    public interface FragmentListener
    {
        void onScheduleDayItemClicked(ScheduleContentItemDao o);
    }

    /**
     * The parameter order is dayValue then liveId; both are stored under their own keys and read
     * back in init.
     */
    public static ScheduleContentFragment newInstance(int dayValue, int liveId)
    {
        ScheduleContentFragment fragment = new ScheduleContentFragment();
        Bundle args = new Bundle();
        args.putInt("liveId", liveId);
        args.putInt("dayValue", dayValue);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        init(savedInstanceState);
        if (savedInstanceState != null)
        {
            onRestoreInstanceState(savedInstanceState);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.fragment_schedule_content, container, false);

        initInstances(rootView, savedInstanceState);
        return rootView;
    }

    private void init(Bundle savedInstanceState)
    {
        // The manager is created before onCreate passes it the saved Bundle.
        scheduleContentListManager = new ScheduleContentListManager();

        liveId = getArguments().getInt("liveId");
        dayValue = getArguments().getInt("dayValue");
    }

    private void initInstances(View rootView, Bundle savedInstanceState)
    {
        listView = (ListView) rootView.findViewById(R.id.listView);
        listAdapter = new ScheduleContentListAdapter();

        // Binds the manager's current data, so restored entries appear without a new request.
        listAdapter.setDao(scheduleContentListManager.getDao());
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(listViewItemClickListener);

        viewStubNotFoundData = (ViewStub) rootView.findViewById(R.id.viewStubNotFoundData);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);

        // Swipe refresh
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(pullToRefreshListener);
        listView.setOnScrollListener(listViewScrollListener);

        // A fresh fragment fetches at once; a recreated one relies on the restored manager and
        // only fetches again on pull-to-refresh.
        if (savedInstanceState == null)
        {
            refreshData();
        }
    }

    private void refreshData()
    {
        reloadData();
    }

    /**
     * Unlike the on-demand fragment there is no null check, so this may run only after
     * initInstances has found progressBar.
     */
    private void showProgressBarLoadingContent()
    {
        if (progressBar.getVisibility() == View.GONE)
        {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    private void hideProgressBarLoadingContent()
    {
        if (progressBar.getVisibility() == View.VISIBLE)
        {
            progressBar.setVisibility(View.GONE);
        }
    }

    private void reloadData()
    {
        showProgressBarLoadingContent();
        // liveId and dayValue from the arguments select the schedule; the answer arrives
        // asynchronously in scheduleContentItemCollectionDaoCallback.
        Call<ScheduleContentItemCollectionDao> call = HttpManager.getInstance().getService().loadScheduleContentList(liveId, dayValue);
        call.enqueue(scheduleContentItemCollectionDaoCallback);
    }

    @Override
    public void onStart()
    {
        super.onStart();
    }

    @Override
    public void onStop()
    {
        super.onStop();
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // The key matches the one read in onRestoreInstanceState.
        outState.putBundle("scheduleContent", scheduleContentListManager.onSaveInstanceState());
    }

    private void onRestoreInstanceState(Bundle savedInstanceState)
    {
        scheduleContentListManager.onRestoreInstanceState(savedInstanceState.getBundle("scheduleContent"));
    }

    private void showToast(String text)
    {
        Toast.makeText(Contextor.getInstance().getContext(), text, Toast.LENGTH_SHORT).show();
    }

    /**
     * A single callback object is shared by every request this fragment enqueues.
     */
    Callback<ScheduleContentItemCollectionDao> scheduleContentItemCollectionDaoCallback = new Callback<ScheduleContentItemCollectionDao>()
    {
        @Override
        public void onResponse(Call<ScheduleContentItemCollectionDao> call, final Response<ScheduleContentItemCollectionDao> response)
        {
            hideProgressBarLoadingContent();
            swipeRefreshDisable();
            if (response.isSuccessful())
            {
                ScheduleContentItemCollectionDao dao = response.body();
                scheduleContentListManager.setDao(dao);
                // The adapter is rebound before the emptiness check, so a null or empty result
                // also replaces the previous rows.
                listAdapter.setDao(scheduleContentListManager.getDao());
                if (scheduleContentListManager.getDao() != null && scheduleContentListManager.getCount() != 0)
                {
                    swipeRefreshLayout.setVisibility(View.VISIBLE);
                    // Setting GONE never inflates the stub; once inflated, ViewStub applies the
                    // visibility to the inflated view, so this hides the empty panel.
                    viewStubNotFoundData.setVisibility(View.GONE);
                }
                else
                {
                    swipeRefreshLayout.setVisibility(View.GONE);
                    // A non-null parent means the stub has not been inflated yet, because
                    // inflating replaces it in its parent; later empty results only make the
                    // inflated view visible again.
                    if (viewStubNotFoundData.getParent() != null)
                    {
                        viewStubNotFoundData.inflate();
                    }
                    else
                    {
                        viewStubNotFoundData.setVisibility(View.VISIBLE);
                    }
                }
                listAdapter.notifyDataSetChanged();
            }
            else
            {
                try
                {
                    // For a non-2xx reply the raw error-body text is shown; a failure while
                    // reading it is only printed.
                    showToast(response.errorBody().string());
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }

        private void swipeRefreshDisable()
        {
            swipeRefreshLayout.setRefreshing(false);
        }

        @Override
        public void onFailure(Call<ScheduleContentItemCollectionDao> call, Throwable t)
        {
            hideProgressBarLoadingContent();
            swipeRefreshDisable();
            // The checks are independent: an IOException shows errorIO, a NetworkErrorException
            // shows errorNetwork, and other throwables only hide the spinners.
            if (t instanceof IOException)
            {
                showToast(Contextor.getInstance().getContext().getResources().getString(R.string.errorIO));
            }
            if (t instanceof NetworkErrorException)
            {
                showToast(Contextor.getInstance().getContext().getString(R.string.errorNetwork));
            }
        }
    };
}
