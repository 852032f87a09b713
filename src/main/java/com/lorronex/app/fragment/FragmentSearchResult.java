/*
 * Shows search results for a keyword as either a live-channel list (type 0) or an on-demand video
 * list (any other type) inside a pull-to-refresh list. The type and keyword come from the
 * arguments bundle, and `init` creates only the manager that matches the type, so the other
 * manager and adapter stay null for the fragment's whole life. `refreshData` starts a Retrofit
 * request, and one of the two callback classes stores the result in the manager, points the
 * adapter at it and toggles the empty-result stub. Clicks are forwarded to the host activity
 * through `FragmentListener`, and the manager's bundle carries the results across recreation.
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
import com.lorronex.app.adapter.LiveListAdapter;
import com.lorronex.app.adapter.VideoOndemandListAdapter;
import com.lorronex.app.dao.LiveItemCollectionDao;
import com.lorronex.app.dao.LiveItemDao;
import com.lorronex.app.dao.OndemandVideoItemCollectionDao;
import com.lorronex.app.dao.OndemandVideoItemDao;
import com.lorronex.app.datatype.MutableInteger;
import com.lorronex.app.manager.Contextor;
import com.lorronex.app.manager.HttpManager;
import com.lorronex.app.manager.LiveListManager;
import com.lorronex.app.manager.OndemandVideoListManager;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentSearchResult extends Fragment {

    /**
     * 0 selects the live branch everywhere in this class; every other value selects the video
     * branch.
     */
    private int type;
    private String keyword;

    ListView listView;
    LiveListAdapter listAdapterLive;
    VideoOndemandListAdapter listAdapterVideo;
    /**
     * Created in `init` and handed to whichever adapter is built, so that adapter always shares
     * this one instance.
     */
    private MutableInteger lastPositionInteger;
    SwipeRefreshLayout swipeRefreshLayout;
    private ProgressBar pbContent;
    private ViewStub viewStubNotFoundData;

    LiveListManager liveListManager;
    OndemandVideoListManager ondemandVideoListManager;

    SwipeRefreshLayout.OnRefreshListener pullToRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            refreshData();
        }
    };

    /**
     * Re-enables pull-to-refresh once the list is scrolled to the top; nothing here ever disables
     * it again.
     */
    AbsListView.OnScrollListener listViewScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if (view == listView && firstVisibleItem == 0) {
                swipeRefreshLayout.setEnabled(true);
            }
        }
    };

    /**
     * Looks up the clicked row in the active manager's data and hands it to the host activity,
     * which must implement `FragmentListener` or the cast throws `ClassCastException`.
     */
    AdapterView.OnItemClickListener listViewItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (type == 0) {
                // Positions at or past the manager's count are ignored, so a click can never index
                // past the end of the data list.
                if (position < liveListManager.getCount()) {
                    LiveItemDao dao = liveListManager.getDao().getData().get(position);
                    FragmentListener listener = (FragmentListener) getActivity();
                    listener.onLiveChannelItemClicked(dao);
                }
            } else {
                if (position < ondemandVideoListManager.getCount()) {
                    OndemandVideoItemDao dao = ondemandVideoListManager.getDao().getData().get(position);
                    FragmentListener listener = (FragmentListener) getActivity();
                    listener.onVideoItemClicked(dao);
                }
            }

        }
    };

    /**
     * Storing type and keyword as arguments lets the framework restore them when it recreates the
     * fragment, where `init` reads them back.
     */
    public static FragmentSearchResult newInstance(int type, String keyword) {
        final FragmentSearchResult fragment = new FragmentSearchResult();
        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putString("keyword", keyword);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // `init` must run first, because restoring writes into the manager that `init` creates.
        init(savedInstanceState);
        if (savedInstanceState != null) {
            onRestoreInstanceState(savedInstanceState);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Both result types share this layout, so it must provide `listView`, `pbContent`,
        // `viewStubNotFoundData` and `swipeRefreshLayout`.
        View rootView = inflater.inflate(R.layout.fragment_video_ondemand, container, false);
        initInstances(rootView, savedInstanceState);
        return rootView;
    }

    private void init(Bundle savedInstanceState) {
        type = getArguments().getInt("type");
        keyword = getArguments().getString("keyword");
        // Only one manager is created; code that reaches the other branch's manager would hit
        // null.
        if (type == 0) {
            liveListManager = new LiveListManager(false);
        } else {
            ondemandVideoListManager = new OndemandVideoListManager(false, 0);
        }
        // Reset to 0 on every `onCreate`; this value is not written to the saved state.
        lastPositionInteger = new MutableInteger(0);
    }

    private void initInstances(View rootView, Bundle savedInstanceState) {
        listView = (ListView) rootView.findViewById(R.id.listView);
        pbContent = (ProgressBar) rootView.findViewById(R.id.pbContent);
        viewStubNotFoundData = (ViewStub) rootView.findViewById(R.id.viewStubNotFoundData);

        if (type == 0) {
            // The adapter is given the manager's current dao, so after a restore the list shows
            // the saved results right away.
            listAdapterLive = new LiveListAdapter(lastPositionInteger);
            listAdapterLive.setDao(liveListManager.getDao());
            listView.setAdapter(listAdapterLive);
        }else {
            listAdapterVideo = new VideoOndemandListAdapter(lastPositionInteger);
            listAdapterVideo.setDao(ondemandVideoListManager.getDao());
            listView.setAdapter(listAdapterVideo);
        }
        listView.setOnItemClickListener(listViewItemClickListener);

        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(pullToRefreshListener);

        listView.setOnScrollListener(listViewScrollListener);

        // Only a fresh creation triggers a request; after recreation the restored manager supplies
        // the rows.
        if (savedInstanceState == null) {
            refreshData();
        }
    }

    /**
     * Shows the progress bar, then queues an asynchronous search for the keyword. Retrofit on
     * Android runs the callback on the main thread, so the callbacks can touch the views directly.
     */
    private void refreshData() {
        showLoadingContent();

        if (type == 0) {
            final Call<LiveItemCollectionDao> call = HttpManager.getInstance().getService().loadSearchLive(keyword);
            call.enqueue(new LiveListLoadCallback());
        } else {
            final Call<OndemandVideoItemCollectionDao> call = HttpManager.getInstance().getService()
                    .loadSearchVideoOndemand(keyword);
            call.enqueue(new VideoOndemandListLoadCallback());

        }

    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onStop() {
        super.onStop();

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // No request is made after recreation, so the results come back from here.
        if (type == 0) {
            outState.putBundle("liveListManager", liveListManager.onSaveInstanceState());
        } else {
            outState.putBundle("ondemandVideoListManager", ondemandVideoListManager.onSaveInstanceState());
        }
    }

    /**
     * The bundle keys must match those used in `onSaveInstanceState`, and the same type branch
     * must be taken, or `getBundle` finds nothing for the manager.
     */
    private void onRestoreInstanceState(Bundle savedInstanceState) {
        if (type == 0) {
            liveListManager.onRestoreInstanceState(savedInstanceState.getBundle("liveListManager"));
        } else {
            ondemandVideoListManager.onRestoreInstanceState(savedInstanceState.getBundle("ondemandVideoListManager"));
        }
    }

    private void showToast(String message) {
        Toast.makeText(Contextor.getInstance().getContext(), message, Toast.LENGTH_SHORT).show();
    }

    private void showLoadingContent() {
        // Only a GONE bar is made visible; an INVISIBLE bar is left as it is.
        if (pbContent.getVisibility() == View.GONE) {
            pbContent.setVisibility(View.VISIBLE);
        }
    }

    private void hideLoadingContent() {
        if (pbContent.getVisibility() == View.VISIBLE) {
            pbContent.setVisibility(View.GONE);
        }
    }


    /**
     * Handles the live-search reply. Every outcome first hides the progress bar and stops the
     * pull-to-refresh spinner, so neither stays on after a reply or failure.
     */
    class LiveListLoadCallback implements Callback<LiveItemCollectionDao> {

        public LiveListLoadCallback() {
        }

        @Override
        public void onResponse(Call<LiveItemCollectionDao> call, Response<LiveItemCollectionDao> response) {
            hideLoadingContent();
            swipeRefreshDisable();
            // A non-2xx status still arrives in `onResponse`, not in `onFailure`.
            if (response.isSuccessful()) {
                LiveItemCollectionDao dao = response.body();
                liveListManager.setDao(dao);
                // A null body and an empty list are treated alike. For example, a search returning
                // 0 items shows the not-found view instead of an empty list.
                if (liveListManager.getDao() == null || liveListManager.getCount() == 0) {
                    // the rows of an earlier search go too
                    listAdapterLive.setDao(liveListManager.getDao());
                    // A `ViewStub` still has a parent until its first inflate, which removes it
                    // from the layout. So the first empty result inflates the stub, and later ones
                    // take the else branch, where `setVisibility` acts on the inflated view.
                    if (viewStubNotFoundData.getParent() != null) {
                        viewStubNotFoundData.inflate();
                    } else {
                        viewStubNotFoundData.setVisibility(View.VISIBLE);
                    }
                } else {
                    listAdapterLive.setDao(liveListManager.getDao());
                    // Hides the not-found view left by an earlier empty search. Before the stub
                    // has been inflated, this call only hides the stub itself.
                    viewStubNotFoundData.setVisibility(View.GONE);
                }
                listAdapterLive.notifyDataSetChanged();
            } else {
                // Reading the error body can throw `IOException`. The raw server text is shown as
                // the toast message, and a failed read only logs the stack trace.
                try {
                    showToast(response.errorBody().string());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Only stops the refresh animation; the layout stays enabled.
         */
        private void swipeRefreshDisable() {
            swipeRefreshLayout.setRefreshing(false);
        }

        @Override
        public void onFailure(Call<LiveItemCollectionDao> call, Throwable t) {
            hideLoadingContent();
            swipeRefreshDisable();
            // `NetworkErrorException` is not an `IOException`, so at most one toast appears. Any
            // other throwable gets no message, only the hidden progress bar and stopped spinner.
            if (t instanceof IOException) {
                showToast(Contextor.getInstance().getContext().getResources().getString(R.string.errorIO));
            }
            if (t instanceof NetworkErrorException) {
                showToast(Contextor.getInstance().getContext().getResources().getString(R.string.errorNetwork));
            }
        }
    }

    /**
     * Same flow as `LiveListLoadCallback`, but it works with the video manager and video adapter.
     */
    class VideoOndemandListLoadCallback implements Callback<OndemandVideoItemCollectionDao> {

        public VideoOndemandListLoadCallback() {
        }

        @Override
        public void onResponse(Call<OndemandVideoItemCollectionDao> call, Response<OndemandVideoItemCollectionDao> response) {
            hideLoadingContent();
            swipeRefreshDisable();
            if (response.isSuccessful()) {
                OndemandVideoItemCollectionDao dao = response.body();
                ondemandVideoListManager.setDao(dao);
                // As in the live callback, a null dao or a count of 0 shows the not-found view and
                // clears the adapter's earlier rows.
                if (ondemandVideoListManager.getDao() == null || ondemandVideoListManager.getCount() == 0) {
                    listAdapterVideo.setDao(ondemandVideoListManager.getDao());
                    if (viewStubNotFoundData.getParent() != null) {
                        viewStubNotFoundData.inflate();
                    } else {
                        viewStubNotFoundData.setVisibility(View.VISIBLE);
                    }
                } else {
                    listAdapterVideo.setDao(ondemandVideoListManager.getDao());
                    viewStubNotFoundData.setVisibility(View.GONE);
                }
                // The adapter is notified in both branches, so rows left from an earlier search
                // are redrawn or removed.
                listAdapterVideo.notifyDataSetChanged();
            } else {
                try {
                    // As in the live callback, a failed read of the error body only logs the stack
                    // trace.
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
        public void onFailure(Call<OndemandVideoItemCollectionDao> call, Throwable t) {
            hideLoadingContent();
            swipeRefreshDisable();
            // The same toast choice as in the live callback: at most one message, and none for
            // other throwables.
            if (t instanceof IOException) {
                showToast(Contextor.getInstance().getContext().getResources().getString(R.string.errorIO));
            }
            if (t instanceof NetworkErrorException) {
                showToast(Contextor.getInstance().getContext().getResources().getString(R.string.errorNetwork));
            }
        }
    }

    /**
     * Must be implemented by the hosting activity, because the click listener casts
     * `getActivity()` to this type without checking it first.
     */
    public interface FragmentListener {
        void onLiveChannelItemClicked(LiveItemDao dao);

        void onVideoItemClicked(OndemandVideoItemDao dao);
    }

}
