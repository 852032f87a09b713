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
import com.lorronex.app.adapter.VideoOndemandListAdapter;
import com.lorronex.app.dao.OndemandVideoItemCollectionDao;
import com.lorronex.app.dao.OndemandVideoItemDao;
import com.lorronex.app.datatype.MutableInteger;
import com.lorronex.app.manager.Contextor;
import com.lorronex.app.manager.HttpManager;
import com.lorronex.app.manager.OndemandVideoListManager;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Shows the on-demand videos of one category. Pull-to-refresh reloads the whole list, and
 * scrolling to the end loads older items by id. The hosting activity must implement
 * FragmentListener.
 */
public class VideoOndemandFragment extends Fragment {


    VideoOndemandListAdapter listAdapter;

    OndemandVideoListManager ondemandVideoListManager;

    ListView listView;
    SwipeRefreshLayout swipeRefreshLayout;
    ProgressBar pbContent;
    private ViewStub viewStubNotFoundData;

    private View footerLoadingMore;

    /**
     * The adapter shares this object, and it is saved and restored with the fragment state.
     */
    MutableInteger lastPositionInteger;

    int catId;

    //--------------- Callback ---------------------
    SwipeRefreshLayout.OnRefreshListener pullToRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            refreshData();
        }
    };

    /**
     * totalItemCount at the last load-more. Repeated onScroll calls at the same end then send only
     * one request until the list grows. For example, 20 rows plus the footer give 21: the first
     * hit stores 21 and loads, and later events with 21 are skipped.
     */
    private int mPrevTotalItemCount = 0;
    AbsListView.OnScrollListener listViewScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView absListView, int scrollState) {

        }

        @Override
        public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if(absListView==listView){
                // Pull-to-refresh is enabled again once the first row is visible.
                if (firstVisibleItem == 0){
                    swipeRefreshLayout.setEnabled(true);
                }
                if(listView.getAdapter() != null)
                    if(firstVisibleItem + visibleItemCount >= totalItemCount && totalItemCount != mPrevTotalItemCount)
                    {   //Reached the end of the list: "load more"
                        mPrevTotalItemCount =totalItemCount;
                        loadMoreData();
                    }
            }
        }
    };

    AdapterView.OnItemClickListener listViewItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
            // Positions at or past the manager count belong to the footer, which has no item.
            if(position>=ondemandVideoListManager.getCount())
                return;
            OndemandVideoItemDao dao = ondemandVideoListManager.getDao().getData().get(position);

            // Throws ClassCastException if the host activity does not implement FragmentListener.
            FragmentListener listener = (FragmentListener) getActivity();
            listener.onVideoItemClicked(dao);
        }
    };
    //----------------- END Callback -------------------------

    //--------------- Creating block -----------------
    public static VideoOndemandFragment newInstance(int catId) {
        // catId travels in the arguments so it survives re-creation; init reads it back.
        VideoOndemandFragment fragment = new VideoOndemandFragment();
        Bundle args = new Bundle();
        args.putInt("catId", catId);
        fragment.setArguments(args);
        return fragment;
    }

    public VideoOndemandFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // init must run first so the manager exists. Its constructor has already loaded this
        // category's cache, and a restore then replaces that with the saved bundle.
        init(savedInstanceState);
        if (savedInstanceState != null) {
            //The Fragment has been re-instantiated after previously being destroyed.
            onRestoreInstanceState(savedInstanceState);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_video_ondemand, container, false);
        initInstances(rootView, savedInstanceState);
        return rootView;
    }

    private void init(Bundle savedInstanceState) {
        // Init Fragment level's variable(s) here
        catId = getArguments().getInt("catId");
        ondemandVideoListManager = new OndemandVideoListManager(true, catId);
        lastPositionInteger = new MutableInteger(0);
    }

    private void initInstances(View rootView, Bundle savedInstanceState) {
        // Init 'View' instance(s) with rootView.findViewById here
        listView = (ListView) rootView.findViewById(R.id.listView);
        viewStubNotFoundData = (ViewStub) rootView.findViewById(R.id.viewStubNotFoundData);
        pbContent = (ProgressBar) rootView.findViewById(R.id.pbContent);
        listAdapter = new VideoOndemandListAdapter(lastPositionInteger);
        // Cached or restored items are shown before any network response arrives.
        listAdapter.setDao(ondemandVideoListManager.getDao());
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(listViewItemClickListener);
        footerLoadingMore = getActivity().getLayoutInflater().inflate(R.layout.pb_layout, null);
        // The footer is added only while fewer items are held than the total the server reported.
        if(ondemandVideoListManager.getCount() < ondemandVideoListManager.getCountAllItem()) {
            listView.addFooterView(footerLoadingMore);
        }

        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(pullToRefreshListener);
        listView.setOnScrollListener(listViewScrollListener);
        // Only a fresh start fetches; after re-creation the restored list is shown as is.
        if(savedInstanceState==null){
            refreshData();
        }
    }

    private void refreshData(){
        reloadData();
    }

    //******************** Call to Server API ******************************************
    private void reloadData() {
        showLoadingContent();
        Call<OndemandVideoItemCollectionDao> call=  HttpManager.getInstance().getService().loadOndemandVideoList(catId);
        call.enqueue(new VideoOndemandListLoadCallback(VideoOndemandListLoadCallback.MODE_REPOAD));
    }

    private void loadMoreData() {
        // Requests items older than the smallest id held; with an empty list minId is 0.
        int minId = ondemandVideoListManager.getMinimumId();
        Call<OndemandVideoItemCollectionDao> call=  HttpManager.getInstance().getService().loadOndemandVideoListBeforeId(catId, minId);
        call.enqueue(new VideoOndemandListLoadCallback(VideoOndemandListLoadCallback.MODE_LOAD_MORE));
    }
    //******************** Call to  Server API end ***************************************

    @Override
    public void onStart() {
        super.onStart();
        /**
         *  onStart : Called when the Fragment is visible to the user.
         *            This is generally tied to Activity.onStart of the containing
         *            Activity's lifecycle.
         */

    }

    @Override
    public void onStop() {
        /**
         *  onStop : Called when the Fragment is no longer started.
         *           This is generally tied to Activity.onStop of the containing
         *           Activity's lifecycle.
         */
        super.onStop();
    }

    //--------------------- Save & Restore State ------------------
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        /**
         * onSaveInstanceState : Called to ask the fragment to save its current dynamic state,
         * so it can later be reconstructed in a new instance of its process is restarted.
         * If a new instance of the fragment later needs to be created, the data you place in this
         * Bundle will be available to you in onCreate(Bundle), onCreateView(LayoutInflater, ViewGroup, Bundle),
         * and onViewCreated(View, Bundle). Note this corresponds to onSaveInstanceState(Bundle)
         * in the activity lifecycle.

         For this type of persistent state:
         - onSaveInstanceState and onRestoreInstanceState are best for transient, dynamic UI state that needs to be saved quick(e.g. user typed information)
         - Shared Preferences API or Databases are best for more persistent state, that should be there the next time the user uses the app (e.g. a list of contacts)
         */

        /**
         * This the best place you can save the dynamic data of your application.
         * Note that you have to check for null before read saved data.
         */

        outState.putBundle("VideoOndemandListManager", ondemandVideoListManager.onSaveInstanceState());
        // These keys must match the ones read in onRestoreInstanceState.
        outState.putBundle("lastPositionInteger", lastPositionInteger.onSaveInstanceState());
    }

    private void onRestoreInstanceState(Bundle savedInstanceState){
        ondemandVideoListManager.onRestoreInstanceState( savedInstanceState.getBundle("VideoOndemandListManager") );
        lastPositionInteger.onRestoreInstanceState(savedInstanceState.getBundle("lastPositionInteger"));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState){
        /**
         *  onActivityCreated : Called when the fragment's activity has been created and this fragment's view hierarchy instantiated.
         *                      It can be used to do final initialization once these pieces are in place, such as retrieving views or restoring state.
         *                      This is generally tied to Activity.onActivityCreated of the containing Activity's lifecycle.
         */

        super.onActivityCreated(savedInstanceState);
    }

    //--------------------- Sub-Class -----------------------------------
    class VideoOndemandListLoadCallback implements Callback<OndemandVideoItemCollectionDao> {
        /**
         * The mode chooses between replacing the list (reload) and appending to it (load more).
         */
        public static final int MODE_REPOAD = 1;
        public static final int MODE_LOAD_MORE = 3;

        int mode;

        public VideoOndemandListLoadCallback(int mode){
            this.mode = mode;
        }

        @Override
        public void onResponse(Call<OndemandVideoItemCollectionDao> call, Response<OndemandVideoItemCollectionDao> response) {
            // The spinner and refresh indicator stop on both success and error responses.
            hideLoadingContent();
            swipeRefreshDisable();
            // A page that failed to come is asked for again at the next scroll to the end.
            if(mode == MODE_LOAD_MORE && !response.isSuccessful()){
                mPrevTotalItemCount = 0;
            }

            if(response.isSuccessful()){
                OndemandVideoItemCollectionDao dao = response.body();
                // When items is null, the previous last value is kept.
                if(dao.getItems()!=null){
                    ondemandVideoListManager.setLast(dao.getItems().getLast());
                }
                if(mode == MODE_LOAD_MORE){
                    ondemandVideoListManager.appendAtBottomPosition(dao);
                }else{
                    int count = ondemandVideoListManager.getCount();
                    ondemandVideoListManager.setDao(dao);
                    // a list that the reload made shorter pages again from its end
                    if(ondemandVideoListManager.getCount() < count){
                        mPrevTotalItemCount = 0;
                    }
                }
                // Drops the footer once the held count reaches the server's last. For example,
                // last 45 and count 45 remove it.
                if(ondemandVideoListManager.getLast() <= ondemandVideoListManager.getCount()){
                    listView.removeFooterView(footerLoadingMore);
                }
                if(ondemandVideoListManager.getDao()==null || ondemandVideoListManager.getCount()==0){
                    // A ViewStub inflates only once and then leaves its parent, so later passes
                    // only change visibility.
                    if(viewStubNotFoundData.getParent()!=null) {
                        viewStubNotFoundData.inflate();
                    }else{
                        viewStubNotFoundData.setVisibility(View.VISIBLE);
                    }
                }else{
                    viewStubNotFoundData.setVisibility(View.GONE);
                }
                // The adapter is pointed at the manager's dao again because a reload replaces that
                // object.
                listAdapter.setDao(ondemandVideoListManager.getDao());
                listAdapter.notifyDataSetChanged();
            }else{
                try {
                    // Shows the raw error body text; reading it can throw IOException.
                    showToast(response.errorBody().string());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        private void swipeRefreshDisable(){
            swipeRefreshLayout.setRefreshing(false);
        }
        @Override
        public void onFailure(Call<OndemandVideoItemCollectionDao> call, Throwable t) {
            hideLoadingContent();
            swipeRefreshDisable();
            if(mode == MODE_LOAD_MORE){
                mPrevTotalItemCount = 0;
            }

            // Throwables of other types show no message.
            if(t instanceof IOException){
                showToast( Contextor.getInstance().getContext().getResources().getString(R.string.errorIO));
            }
            if(t instanceof NetworkErrorException){
                showToast( Contextor.getInstance().getContext().getResources().getString(R.string.errorNetwork));
            }
        }
    }

    //-------------------- General Method ------------------------
    private void showToast(String msg){
        Toast.makeText(Contextor.getInstance().getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    private void showLoadingContent(){
        if(pbContent.getVisibility()== View.GONE){
            pbContent.setVisibility(View.VISIBLE);
        }
    }

    private void hideLoadingContent(){
        if(pbContent.getVisibility()==View.VISIBLE){
            pbContent.setVisibility(View.GONE);
        }
    }
    //-----------------------------------

    public interface FragmentListener{
        void onVideoItemClicked(OndemandVideoItemDao dao);
    }
}
