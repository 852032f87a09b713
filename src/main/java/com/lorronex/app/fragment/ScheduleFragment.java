/*
 * Shows a list of live channels fetched through Retrofit, and loads older channels as the user
 * scrolls to the end. When the server reports exactly one channel, it switches to a second list
 * showing that channel's schedule. LiveListManager and ScheduleContentListManager own the data;
 * after each response their dao is handed to the matching adapter, which is then told to redraw.
 * Item clicks and the day items in the options menu are passed to the host activity, which is cast
 * to FragmentListener. The channel manager and the list position are saved into the instance
 * state; onCreate restores them before onCreateView, and onCreateView fetches data only when
 * nothing was restored.
 */
package com.lorronex.app.fragment;

import android.accounts.NetworkErrorException;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.lorronex.app.R;
import com.lorronex.app.adapter.LiveListAdapter;
import com.lorronex.app.adapter.ScheduleContentListAdapter;
import com.lorronex.app.dao.LiveItemCollectionDao;
import com.lorronex.app.dao.LiveItemDao;
import com.lorronex.app.dao.ScheduleContentItemCollectionDao;
import com.lorronex.app.dao.ScheduleContentItemDao;
import com.lorronex.app.datatype.MutableInteger;
import com.lorronex.app.manager.Contextor;
import com.lorronex.app.manager.HttpManager;
import com.lorronex.app.manager.LiveListManager;
import com.lorronex.app.manager.ScheduleContentListManager;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ScheduleFragment extends Fragment {

    private ScheduleContentListAdapter listScheduleAdapter;
    private ProgressBar progressBar;
    private ViewStub viewStubNotFoundDataMain;

    /**
     * A spinner row shown under the channel list while the server reports more channels than are
     * loaded. It is removed once the loaded count catches up.
     */
    View footerLoadingMore;

    /**
     * The host activity must implement this interface. Every caller casts getActivity() to it
     * without checking, so any other host throws ClassCastException on the first click.
     */
    public interface FragmentListener {
        public void onScheduleItemClicked(LiveItemDao dao);

        public void onScheduleDayItemClicked(ScheduleContentItemDao dao);

        public void onScheduleDayItemClicked(String dayOfWeek, int dayPos, LiveItemDao dao);
    }

    ListView listView;
    LiveListAdapter listAdapter;
    SwipeRefreshLayout swipeRefreshLayout;
    ProgressBar pbContent;
    LiveListManager liveListManager;
    /**
     * The same instance is passed to LiveListAdapter and saved and restored with the fragment, so
     * the adapter and the saved state share one value.
     */
    MutableInteger lastPositionInteger;

    private ScheduleContentListManager scheduleContentListManager;


    /**
     * Holds the most recent reload request so that onDestroy can cancel it. Load-more and schedule
     * requests are held only in local variables.
     */
    private Call<LiveItemCollectionDao> call;


    private SwipeRefreshLayout swipeRefreshLayoutSchedule;
    private ListView listViewSchedule;

    private View viewSchedule;

    public static ScheduleFragment newInstance() {
        ScheduleFragment scheduleFragment = new ScheduleFragment();
        Bundle args = new Bundle();
        scheduleFragment.setArguments(args);
        return scheduleFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        init(savedInstanceState);
        if (savedInstanceState != null) this.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_schedule_live_channel, container, false);
        initInstances(rootView, savedInstanceState);
        return rootView;
    }

    /**
     * Creates the managers in onCreate. onRestoreInstanceState fills them right after this, and
     * initInstances later hands their dao to the adapters.
     */
    private void init(Bundle savedInstanceState) {
        setHasOptionsMenu(true);

        scheduleContentListManager = new ScheduleContentListManager();

        liveListManager = new LiveListManager(true);
        lastPositionInteger = new MutableInteger(0);


    }

    /**
     * Wires two lists. The channel list is always set up; the schedule list sits inside
     * viewSchedule, which starts hidden until a response reports a single channel.
     */
    private void initInstances(View rootView, Bundle savedInstanceState) {


        listView = (ListView) rootView.findViewById(R.id.listView);
        viewStubNotFoundDataMain = (ViewStub) rootView.findViewById(R.id.viewStubNotFoundDataMain);
        pbContent = (ProgressBar) rootView.findViewById(R.id.pbContent);

        listAdapter = new LiveListAdapter(lastPositionInteger);
        listAdapter.setDao(liveListManager.getDao());
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(listViewItemClickListener);
        // After a restore with exactly one channel, the channel list starts hidden.
        if (liveListManager.getCount() == 1) {
            listView.setVisibility(View.GONE);
        }
        footerLoadingMore = getActivity().getLayoutInflater().inflate(
                R.layout.pb_layout, null);
        // The footer is added only when fewer channels are loaded than the total. For example, 10
        // of 25 loaded adds the footer, while 25 of 25 does not.
        if (liveListManager.getCount() < liveListManager.getCountAllItem()) {
            listView.addFooterView(footerLoadingMore);
        }
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(pullToRefreshListener);
        listView.setOnScrollListener(listViewScrollListener);


        viewSchedule = rootView.findViewById(R.id.viewSchedule);
        viewSchedule.setVisibility(View.GONE);
        // These lookups run inside viewSchedule, so ids it shares with the outer layout resolve to
        // the schedule's own views.
        listViewSchedule = (ListView) viewSchedule.findViewById(R.id.listView);
        listScheduleAdapter = new ScheduleContentListAdapter();
        listScheduleAdapter.setDao(scheduleContentListManager.getDao());
        listViewSchedule.setAdapter(listScheduleAdapter);
        listViewSchedule.setOnItemClickListener(listViewScheduleItemClickListener);

        progressBar = (ProgressBar) viewSchedule.findViewById(R.id.progressBar);
        swipeRefreshLayoutSchedule = (SwipeRefreshLayout) viewSchedule.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayoutSchedule.setOnRefreshListener(pullToRefreshListenerSchedule);
        // Both lists share one scroll listener, and onScroll tells them apart by comparing the
        // view it receives.
        listViewSchedule.setOnScrollListener(listViewScrollListener);

        // A restored fragment already has its channels from onRestoreInstanceState, so only a
        // fresh fragment fetches here.
        if (savedInstanceState == null) {
            refreshData();
        }
    }


    private void refreshData() {
        reloadData();
    }

    /**
     * Shows pbContent and fetches the first page of channels. The reload-mode callback then
     * replaces the list instead of appending to it.
     */
    private void reloadData() {
        showLoadingContent();

        call = HttpManager.getInstance().getService().loadLiveList();
        call.enqueue(new LiveListLoadCallback(LiveListLoadCallback.MODE_REPOAD));
    }

    /**
     * Fetches the given channel's schedule. The answer goes to
     * scheduleContentItemCollectionDaoCallback, which replaces the schedule list.
     */
    private void reloadScheduleData(int liveId) {
        showProgressBarLoadingContent();

        Call<ScheduleContentItemCollectionDao> call;
        call = HttpManager.getInstance().getService().loadScheduleContentList(liveId, 7);
        call.enqueue(scheduleContentItemCollectionDaoCallback);
    }

    /**
     * Asks for channels older than the smallest id loaded so far. The load-more callback appends
     * them at the bottom.
     */
    private void loadMoreData() {

        int minId = liveListManager.getMinimumId();
        Call<LiveItemCollectionDao> call;
        call = HttpManager.getInstance().getService().loadLivelistBeforeId(minId);
        call.enqueue(new LiveListLoadCallback(LiveListLoadCallback.MODE_LOAD_MORE));

    }

    boolean isLoadingMore = false;

    /**
     * The gesture's own spinner is stopped at once because reloadData shows pbContent instead.
     */
    SwipeRefreshLayout.OnRefreshListener pullToRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            Log.d("tester", "pull Refresh");
            swipeRefreshLayout.setRefreshing(false);
            refreshData();
        }
    };

    SwipeRefreshLayout.OnRefreshListener pullToRefreshListenerSchedule = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            Log.d("tester", "pull Refresh Schedule");
            swipeRefreshLayoutSchedule.setRefreshing(false);

            // The schedule view, which holds this refresh layout, becomes visible only after a
            // response with exactly one channel, so index 0 is that channel.
            reloadScheduleData(liveListManager.getDao().getData().get(0).getLiveId());
        }
    };

    @Override
    public void onStart() {
        super.onStart();
        // Fetches whenever the channel list is still empty when the fragment starts, for example
        // after an earlier load failed.
        if (liveListManager.getCount() == 0) {
            refreshData();
        }
    }

    /**
     * The totalItemCount at which the last load-more request fired. onScroll fires many times at
     * the same position, and this stops the same page from being requested twice. It is reset to 0
     * after a failed load-more or after a reload that shortens the list, which allows a new
     * request.
     */
    private int mPrevTotalItemCount = 0;

    AbsListView.OnScrollListener listViewScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            // Trace: with 10 rows plus the footer, the total is 11. Showing rows 6 to 10 gives 6 +
            // 5 >= 11, and since the stored total is still 0, a request fires and 11 is stored.
            // Later scroll callbacks at 11 do nothing until appended rows raise the total.
            if (view == listView) {

                // Pull-to-refresh is re-enabled whenever the list reaches its top.
                if (firstVisibleItem == 0) {
                    swipeRefreshLayout.setEnabled(true);
                }
                // Load the next page once the end of the list is reached for a new item count
                if (listView.getAdapter() != null
                        && firstVisibleItem + visibleItemCount >= totalItemCount
                        && totalItemCount != mPrevTotalItemCount) {
                    mPrevTotalItemCount = totalItemCount;

                    loadMoreData();
                }
            }
            if (view == listViewSchedule) {
                if (firstVisibleItem == 0) {
                    swipeRefreshLayoutSchedule.setEnabled(true);
                }
            }
        }
    };

    AdapterView.OnItemClickListener listViewItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The footer row's position equals the channel count, so this check keeps clicks on
            // the spinner row from indexing past the data.
            if (position < liveListManager.getCount()) {
                LiveItemDao dao = liveListManager.getDao().getData().get(position);
                FragmentListener listener = (FragmentListener) getActivity();
                listener.onScheduleItemClicked(dao);
            }
        }
    };
    AdapterView.OnItemClickListener listViewScheduleItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            FragmentListener fragmentListener = (FragmentListener) getActivity();
            // The schedule list has no footer, so the position indexes the schedule data directly.
            fragmentListener.onScheduleDayItemClicked(scheduleContentListManager.getDao().getData().get(position));
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the pending reload so that it does not deliver into views that are being torn
        // down.
        if (call != null) {
            call.cancel();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);
        // These keys must match the ones read in onRestoreInstanceState.
        outState.putBundle("LiveListManager", liveListManager.onSaveInstanceState());
        outState.putBundle("lastPositionInteger", lastPositionInteger.onSaveInstanceState());
    }

    /**
     * Called from onCreate after init, so both objects already exist when their bundles are
     * applied.
     */
    private void onRestoreInstanceState(Bundle savedInstanceState) {
        liveListManager.onRestoreInstanceState(savedInstanceState.getBundle("LiveListManager"));
        lastPositionInteger.onRestoreInstanceState(savedInstanceState.getBundle("lastPositionInteger"));

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        inflater.inflate(R.menu.menu_schedule, menu);

        super.onCreateOptionsMenu(menu, inflater);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();
        boolean isConsume = true;
        FragmentListener listener = (FragmentListener) getActivity();

        // Without a loaded channel no day can open; other items still go to super.
        if (liveListManager.getCount() == 0) {
            return super.onOptionsItemSelected(item);
        }
        // Every day item passes the first loaded channel to the host.
        LiveItemDao dao = liveListManager.getDao().getData().get(0);
        switch (id) {
            case R.id.today:
                // The menu title is passed as the day's display name. Today is sent as index 7;
                // Monday through Saturday are 1 to 6, and Sunday is 0.
                listener.onScheduleDayItemClicked(item.getTitle().toString(), 7, dao);
                break;
            case R.id.monday:
                listener.onScheduleDayItemClicked(item.getTitle().toString(), 1, dao);
                break;
            case R.id.tuesday:
                listener.onScheduleDayItemClicked(item.getTitle().toString(), 2, dao);
                break;
            case R.id.wednesday:
                listener.onScheduleDayItemClicked(item.getTitle().toString(), 3, dao);
                break;
            case R.id.thursday:
                listener.onScheduleDayItemClicked(item.getTitle().toString(), 4, dao);
                break;
            case R.id.friday:
                listener.onScheduleDayItemClicked(item.getTitle().toString(), 5, dao);
                break;
            case R.id.saturday:
                listener.onScheduleDayItemClicked(item.getTitle().toString(), 6, dao);
                break;
            case R.id.sunday:
                listener.onScheduleDayItemClicked(item.getTitle().toString(), 0, dao);
                break;
            default:
                // Items this fragment does not know about report whatever the superclass returns,
                // while the day items always report true.
                isConsume = super.onOptionsItemSelected(item);
                break;
        }
        return isConsume;
    }


    /**
     * Handles both reload and load-more responses. The mode given at construction decides whether
     * a page replaces the channel list or is appended to it.
     */
    class LiveListLoadCallback implements Callback<LiveItemCollectionDao> {
        public static final int MODE_REPOAD = 1;
        public static final int MODE_LOAD_MORE = 3;
        int mode;

        public LiveListLoadCallback(int mode) {
            this.mode = mode;
        }

        @Override
        public void onResponse(Call<LiveItemCollectionDao> call, Response<LiveItemCollectionDao> response) {
            hideLoadingContent();
            swipeRefreshDisable();
            // A page that failed to come is asked for again at the next scroll to the end.
            if (mode == MODE_LOAD_MORE && !response.isSuccessful()) {
                mPrevTotalItemCount = 0;
            }


            if (response.isSuccessful()) {

                LiveItemCollectionDao dao = response.body();
                // The count taken from the response's items is stored as last, and the footer and
                // single-channel checks below compare it with the loaded count. When items is
                // null, the previous value is kept.
                if (dao.getItems() != null) {
                    liveListManager.setLast(dao.getItems().getLast());
                }

                if (mode == LiveListLoadCallback.MODE_LOAD_MORE) {
                    liveListManager.appendAtBottomPosition(dao);
                } else {
                    // The old count is kept so a shorter result can be detected. For example, if
                    // 30 channels are loaded and a reload returns 10, the stored scroll total is
                    // cleared so the end of the new list can page again.
                    int count = liveListManager.getCount();
                    liveListManager.setDao(dao);
                    // a list that the reload made shorter pages again from its end
                    if (liveListManager.getCount() < count) {
                        mPrevTotalItemCount = 0;
                    }
                }

                // With last at 25 and 10 loaded, more remain and the footer stays. With last equal
                // to the count, the footer is removed.
                if (liveListManager.getLast() > liveListManager.getCount()) {
                    isLoadingMore = true;
                } else {
                    listView.removeFooterView(footerLoadingMore);
                }
                // A single live channel shows its schedule directly
                if (liveListManager.getLast() == 1) {
                    listView.setVisibility(View.GONE);
                    viewSchedule.setVisibility(View.VISIBLE);
                    reloadScheduleData(liveListManager.getDao().getData().get(0).getLiveId());

                } else {
                    listView.setVisibility(View.VISIBLE);
                }
                // The first time the list is empty, the ViewStub is inflated; inflating removes
                // the stub from its parent, so getParent is null afterwards. Later calls only
                // change the visibility, which the stub then applies to the inflated view.
                if (liveListManager.getDao() == null || liveListManager.getCount() == 0) {
                    listView.removeFooterView(footerLoadingMore);
                    if (viewStubNotFoundDataMain.getParent() != null) {
                        viewStubNotFoundDataMain.inflate();
                    } else {
                        viewStubNotFoundDataMain.setVisibility(View.VISIBLE);
                    }

                } else {
                    viewStubNotFoundDataMain.setVisibility(View.GONE);
                }
                // The adapter is given the manager's current dao each time, because setDao may
                // have replaced it.
                listAdapter.setDao(liveListManager.getDao());
                listAdapter.notifyDataSetChanged();
            } else {
                try {
                    // The raw error body text is shown as a toast. Reading the body can throw
                    // IOException, which is only logged here.
                    showToast(response.errorBody().string());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        private void swipeRefreshDisable() {
            swipeRefreshLayout.setRefreshing(false);
        }

        @Override
        public void onFailure(Call<LiveItemCollectionDao> call, Throwable t) {
            hideLoadingContent();
            swipeRefreshDisable();
            // A failed page is requested again at the next scroll to the end.
            if (mode == MODE_LOAD_MORE) {
                mPrevTotalItemCount = 0;
            }

            // The two checks are independent, so a throwable of any other type ends with no
            // message.
            if (t instanceof IOException) {
                showToast(Contextor.getInstance().getContext().getResources().getString(R.string.errorIO));
            }
            if (t instanceof NetworkErrorException) {
                showToast(Contextor.getInstance().getContext().getResources().getString(R.string.errorNetwork));
            }

        }

        private void clearLoadingMoreFlagIfCapable(int mode) {
            if (mode == LiveListLoadCallback.MODE_LOAD_MORE) {
                isLoadingMore = false;
            }
        }
    }

    /**
     * Each schedule response replaces the whole schedule list, and then the adapter is pointed at
     * the new data.
     */
    Callback<ScheduleContentItemCollectionDao> scheduleContentItemCollectionDaoCallback = new Callback<ScheduleContentItemCollectionDao>() {
        @Override
        public void onResponse(Call<ScheduleContentItemCollectionDao> call, Response<ScheduleContentItemCollectionDao> response) {
            hideProgressBarLoadingContent();
            swipeRefreshDisable();
            if (response.isSuccessful()) {
                ScheduleContentItemCollectionDao dao = response.body();
                scheduleContentListManager.setDao(dao);
                listScheduleAdapter.setDao(scheduleContentListManager.getDao());


                // An empty or missing schedule hides swipeRefreshLayout and shows the not-found
                // stub, using the same inflate-once rule as the channel list.
                if (scheduleContentListManager.getDao() == null || scheduleContentListManager.getCount() == 0) {
                    swipeRefreshLayout.setVisibility(View.GONE);
                    if (viewStubNotFoundDataMain.getParent() != null) {
                        viewStubNotFoundDataMain.inflate();
                    } else {
                        viewStubNotFoundDataMain.setVisibility(View.VISIBLE);
                    }

                } else {
                    swipeRefreshLayout.setVisibility(View.VISIBLE);
                    viewStubNotFoundDataMain.setVisibility(View.GONE);
                }

                listScheduleAdapter.notifyDataSetChanged();
            } else {
                try {
                    showToast(response.errorBody().string());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        private void swipeRefreshDisable() {
            swipeRefreshLayout.setRefreshing(false);
        }

        @Override
        public void onFailure(Call<ScheduleContentItemCollectionDao> call, Throwable t) {
            hideProgressBarLoadingContent();
            swipeRefreshDisable();
            if (t instanceof IOException) {
                showToast(Contextor.getInstance().getContext().getResources().getString(R.string.errorIO));
            }
            if (t instanceof NetworkErrorException) {
                showToast(Contextor.getInstance().getContext().getString(R.string.errorNetwork));
            }

        }
    };

    /**
     * Uses the context held by Contextor rather than the fragment's own context.
     */
    private void showToast(String message) {
        Toast.makeText(Contextor.getInstance().getContext(), message, Toast.LENGTH_SHORT).show();
    }

    /**
     * The null check covers calls made before initInstances has looked up the view. The visibility
     * check changes the view only when it is actually in the other state.
     */
    private void showLoadingContent() {
        if (pbContent != null && pbContent.getVisibility() == View.GONE) {
            pbContent.setVisibility(View.VISIBLE);
        }
    }

    private void hideLoadingContent() {
        if (pbContent != null && pbContent.getVisibility() == View.VISIBLE) {
            pbContent.setVisibility(View.GONE);
        }
    }

    private void showProgressBarLoadingContent() {
        if (progressBar != null && progressBar.getVisibility() == View.GONE) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    private void hideProgressBarLoadingContent() {
        if (progressBar != null && progressBar.getVisibility() == View.VISIBLE) {
            progressBar.setVisibility(View.GONE);
        }
    }
}
