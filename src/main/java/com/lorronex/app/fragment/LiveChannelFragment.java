/*
 * Shows a list of live channels fetched over HTTP through Retrofit, and when the server reports a
 * single channel it hides the list and plays that channel's stream in an embedded video player. A
 * LiveListManager holds the loaded items and a MutableInteger shared with the adapter; both are
 * created in onCreate, filled back from the saved Bundle, and written out in onSaveInstanceState.
 * Data arrives in LiveListLoadCallback, which either replaces the list (first load or
 * pull-to-refresh) or appends a page that the scroll listener asks for when the end of the list is
 * reached. Lifecycle methods start, pause and stop the player, and item clicks and the full-screen
 * button are passed to the host activity through FragmentListener.
 */
package com.lorronex.app.fragment;

import android.accounts.NetworkErrorException;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Html;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.lorronex.app.R;
import com.lorronex.app.adapter.LiveListAdapter;
import com.lorronex.app.dao.LiveItemCollectionDao;
import com.lorronex.app.dao.LiveItemDao;
import com.lorronex.app.datatype.MutableInteger;
import com.lorronex.app.manager.Contextor;
import com.lorronex.app.manager.HttpManager;
import com.lorronex.app.manager.LiveListManager;
import com.lorronex.app.view.TextViewThaiFont;
import com.lorronex.app.view.VideoViewScaleFit;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The host activity must implement FragmentListener, because item clicks and the full-screen
 * button cast getActivity() to it.
 */
public class LiveChannelFragment extends Fragment {

    /**
     * Returns false once onDestroy has cleared the player reference.
     */
    public boolean isPlaying() {
        return vdLivePlayer == null ? false : vdLivePlayer.isPlaying();
    }
    /**
     * Pauses without releasing the stream, unlike the stopPlayback call in onStop.
     */
    public void stopLivePlayer() {
        vdLivePlayer.pause();
    }
    /**
     * Callbacks the host activity receives: a tapped list item, and the full-screen button with
     * the playback position, a title and the stream URL.
     */
    public interface FragmentListener {
        public void onLiveChannelItemClicked(LiveItemDao item);
        void onMediaPlayerClicked(int current, String title, String url);
    }
    public static LiveChannelFragment newInstance() {
        LiveChannelFragment fragment = new LiveChannelFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }
    /**
     * Must run before onRestoreInstanceState, which writes into the two objects created here.
     */
    private void init(Bundle savedInstanceState) {
        liveListManager = new LiveListManager(true);
        lastPositionInteger = new MutableInteger(0);
    }
    private LiveListAdapter listAdapter;
    private View viewLivePlayer;
    private VideoViewScaleFit vdLivePlayer;
    private ProgressBar pbPlayer;
    private TextViewThaiFont tvContentLiveDesctiption,tvContentLiveTitle;
    private ProgressBar  pbContentMain;
    private ProgressBar  pbContent;
    private ViewStub viewStubNotFoundDataMain;
    private ListView listView;
    private LinearLayout coordinatorLayout;
    private LiveListManager liveListManager;
    /**
     * The same instance is handed to LiveListAdapter and saved with the fragment, so the adapter
     * and the saved state see one value.
     */
    private MutableInteger lastPositionInteger;
    private View footerLoadingMore;
    private SwipeRefreshLayout swipeRefreshLayout;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // onCreate runs before onCreateView, so the adapter below is built over already restored
        // data.
        init(savedInstanceState);
        if(savedInstanceState !=null){
            onRestoreInstanceState(savedInstanceState);
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_live_channel, container, false);

        initInstances(rootView, savedInstanceState);
        return rootView;
    }

    private void initInstances(View rootView, Bundle savedInstanceState) {
        listView = (ListView) rootView.findViewById(R.id.listView);
        viewStubNotFoundDataMain = (ViewStub) rootView.findViewById(R.id.viewStubNotFoundDataMain);

        pbContent = (ProgressBar) rootView.findViewById(R.id.pbContent);
        pbContentMain = (ProgressBar) rootView.findViewById(R.id.pbContentMain);

        listAdapter = new LiveListAdapter(lastPositionInteger);

        listAdapter.setDao(liveListManager.getDao());
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(listViewItemClickListener);
        // A restored list with one entry hides the list; the player view is set to GONE further
        // down and only the load callback shows it.
        if (liveListManager.getCount() == 1) {
            listView.setVisibility(View.GONE);
        }
        // Inflated with no parent so it can be added and removed as a footer later.
        footerLoadingMore = getActivity().getLayoutInflater().inflate(R.layout.pb_layout, null);
        // The footer goes on only while items remain, e.g. 10 held of 30 adds it, 30 of 30 does
        // not.
        if (liveListManager.getCount() < liveListManager.getCountAllItem()) {
            listView.addFooterView(footerLoadingMore);
        }
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(pullToRefreshListener);
        listView.setOnScrollListener(listViewScrollListener);

        viewLivePlayer =  rootView.findViewById(R.id.viewLivePlayer);
        viewLivePlayer.setVisibility(View.GONE);
        coordinatorLayout = (LinearLayout) viewLivePlayer.findViewById(R.id.coordinatorLayout);
        tvContentLiveDesctiption  = (TextViewThaiFont) viewLivePlayer.findViewById(R.id.tvContentLiveDesctiption);
        tvContentLiveTitle  = (TextViewThaiFont) viewLivePlayer.findViewById(R.id.tvContentLiveTitle);
        vdLivePlayer= (VideoViewScaleFit) viewLivePlayer.findViewById(R.id.vdLivePlayer);

        pbPlayer = (ProgressBar) viewLivePlayer.findViewById(R.id.pbPlayer); //ProgressBar Player

        // This replaces the pbContent found in the root view, so showLoadingContent and
        // hideLoadingContent act on the bar inside the player view.
        pbContent = (ProgressBar) viewLivePlayer.findViewById(R.id.pbContent); //ProgressBar Content

        // Shown before any request and hidden by either callback method.
        showLoadingContentMain();
        // With saved state, the restored manager already holds the data, so no request is made and
        // nothing is loading.
        if (savedInstanceState == null) {
            refreshData();
        } else {
            hideLoadingContentMain();
        }
    }

    /**
     * Pull-to-refresh and the first load both go through here and replace the whole list.
     */
    private void refreshData() {
        reloadData();
    }
    private void reloadData() {
        showLoadingContent();
        Call<LiveItemCollectionDao> call = HttpManager.getInstance().getService().loadLiveList();
        call.enqueue(new LiveListLoadCallback(LiveListLoadCallback.MODE_REPOAD));
    }
    /**
     * Asks for the items before the smallest id held and appends them; no bar is shown, the footer
     * row serves as the loading indicator.
     */
    private void loadMoreData() {
        int minId = liveListManager.getMinimumId();
        Call<LiveItemCollectionDao> call = HttpManager.getInstance().getService().loadLivelistBeforeId(minId);
        call.enqueue(new LiveListLoadCallback(LiveListLoadCallback.MODE_LOAD_MORE));
    }

    @Override
    public void onStart() {
        super.onStart();
        if(vdLivePlayer != null){
            // The buffering bar stays up until the info listener sees buffering end or another
            // info code.
            showProgressbarBuffering();
            vdLivePlayer.start();
            Log.d("devuser","onStart");
        }
    }
    @Override
    public void onStop() {
        super.onStop();
        // stopPlayback releases the media player, so it is called only while something plays.
        if(vdLivePlayer !=null && vdLivePlayer.isPlaying()){
            vdLivePlayer.stopPlayback();
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        if(vdLivePlayer !=  null)
            vdLivePlayer.resume();
    }

    @Override
    public void onPause() {
        super.onPause();
        if(vdLivePlayer !=null && vdLivePlayer.isPlaying()) {
            vdLivePlayer.pause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(vdLivePlayer != null){
            if(vdLivePlayer.isPlaying())
                vdLivePlayer.stopPlayback();
            // Cleared so isPlaying and the null checks in the lifecycle methods skip the player
            // from here on.
            vdLivePlayer = null;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // These keys must match the ones read in onRestoreInstanceState.
        outState.putBundle("LiveListManager", liveListManager.onSaveInstanceState());
        outState.putBundle("lastPositionInteger", lastPositionInteger.onSaveInstanceState());
    }

    private void onRestoreInstanceState(Bundle savedInstanceState) {
        liveListManager.onRestoreInstanceState(savedInstanceState.getBundle("LiveListManager"));
        lastPositionInteger.onRestoreInstanceState(savedInstanceState.getBundle("lastPositionInteger"));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    private void showToast(String message){
        // Uses the context from Contextor, not the fragment's, so a toast can still be shown from
        // a late callback.
        Toast.makeText(Contextor.getInstance().getContext(), message, Toast.LENGTH_SHORT).show();
    }

    private void showLoadingContent(){
        // Each helper only switches between GONE and VISIBLE, so a bar left INVISIBLE is
        // untouched; the null check covers calls before the views are found.
        if(pbContent != null && pbContent.getVisibility() == View.GONE){
            pbContent.setVisibility(View.VISIBLE);
        }
    }
    private void hideLoadingContent(){
        if(pbContent != null && pbContent.getVisibility() == View.VISIBLE){
            pbContent.setVisibility(View.GONE);
        }
    }
    private void showLoadingContentMain(){
        if(pbContentMain != null && pbContentMain.getVisibility() == View.GONE){
            pbContentMain.setVisibility(View.VISIBLE);
        }
    }
    private void hideLoadingContentMain(){
        if(pbContentMain != null && pbContentMain.getVisibility() == View.VISIBLE){
            pbContentMain.setVisibility(View.GONE);
        }
    }
    private void showProgressbarBuffering(){
        if(pbPlayer != null && pbPlayer.getVisibility() == View.GONE){
            pbPlayer.setVisibility(View.VISIBLE);
        }
    }
    private void hideProgressbarBuffering(){
        if(pbPlayer != null && pbPlayer.getVisibility() == View.VISIBLE){
            pbPlayer.setVisibility(View.GONE);
        }
    }

    /**
     * Created anew each time a response shows the single-channel player.
     */
    private CMediaController mediaController;
    class CMediaController extends MediaController {

        public CMediaController(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public CMediaController(Context context, boolean useFastForward) {
            super(context, useFastForward);
        }

        public CMediaController(Context context) {
            super(context);
        }


        /**
         * MediaController is a FrameLayout, so the button is added over its own controls, pinned
         * top-right with 50 px top and 30 px right margins.
         */
        @Override
        public void setAnchorView(View view) {
            super.setAnchorView(view);
            //FullScreen button
            ImageView btn_fullscreen = new ImageView(getContext());
            btn_fullscreen.setImageResource(R.drawable.mock_fs);
            btn_fullscreen.setOnClickListener(fullScreenListener);

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT);
            params.setMargins(0, 50, 30, 0);
            addView(btn_fullscreen, params);
        }

        OnClickListener fullScreenListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentListener fragmentListener = (FragmentListener) getActivity();
                // Passes the current position so the other screen can continue from there; the URL
                // is always that of the first item, the one channel the player shows.
                fragmentListener.onMediaPlayerClicked(vdLivePlayer.getCurrentPosition(), "Live",liveListManager.getDao().getData().get(0).getLiveStreamUrl());
            }
        };
    }
    MediaPlayer.OnPreparedListener videoPlayerPrepareListener =  new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {

            // The info listener can only be attached once the MediaPlayer exists, which is why it
            // is set on prepare.
            mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(MediaPlayer mp, int what, int extra) {
                    if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                        showProgressbarBuffering();
                    } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                        hideProgressbarBuffering();
                    } else {
                        hideProgressbarBuffering();
                    }
                    return false;
                }
            });
        }
    };
    MediaPlayer.OnErrorListener videoPlayerErrorListener  =    new MediaPlayer.OnErrorListener() {
        // Returning true marks the error handled, so VideoView does not go on to call the
        // completion listener.
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            // io and time-out are detail codes that come in extra
            if (extra == MediaPlayer.MEDIA_ERROR_IO) {
                showToast(Contextor.getInstance().getContext().getResources().getString(R.string.media_error_io));
            } else if (extra == MediaPlayer.MEDIA_ERROR_TIMED_OUT) {
                showToast(Contextor.getInstance().getContext().getResources().getString(R.string.media_error_time_out));
            } else if (what == MediaPlayer.MEDIA_ERROR_SERVER_DIED) {
                showToast(Contextor.getInstance().getContext().getResources().getString(R.string.media_error_server_die));
                // reset returns the MediaPlayer to its idle state, so it must be set up again
                // before it can play.
                mp.reset();
            } else if (what == MediaPlayer.MEDIA_ERROR_UNKNOWN) {
                showToast(Contextor.getInstance().getContext().getResources().getString(R.string.media_error_internet));
                showProgressbarBuffering();
                mp.reset();
            } else {
                showToast(Contextor.getInstance().getContext().getResources().getString(R.string.media_error));
            }
            return true;
        }
    };
    MediaPlayer.OnCompletionListener videoPlayerCompleteListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            // Restarts the stream when it reports completion.
            if (!mp.isPlaying())
                mp.start();
        }
    };

    /**
     * The mode chosen at enqueue decides whether a successful body replaces the list or is
     * appended to it.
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
            // Loaders and the refresh spinner are cleared whatever the outcome.
            hideLoadingContentMain();
            hideLoadingContent();
            swipeRefreshDisable();
            // A page that failed to come is asked for again at the next scroll to the end.
            if (mode == MODE_LOAD_MORE && !response.isSuccessful()) {
                mPrevTotalItemCount = 0;
            }
            if (response.isSuccessful()) {
                LiveItemCollectionDao dao = response.body();
                // The last value is updated only when the body carries items; otherwise the
                // previous value is kept for the checks below.
                if(dao.getItems()!=null) {
                    liveListManager.setLast(dao.getItems().getLast());
                }
                if(mode == MODE_LOAD_MORE) {
                    liveListManager.appendAtBottomPosition(dao);
                } else {
                    int count = liveListManager.getCount();
                    liveListManager.setDao(dao);
                    // a list that the reload made shorter pages again from its end
                    if (liveListManager.getCount() < count) {
                        mPrevTotalItemCount = 0;
                    }
                }

                // Example: a last value of 30 with 20 items held keeps the footer; with 30 held it
                // is removed.
                if (liveListManager.getLast() <= liveListManager.getCount()) {
                    listView.removeFooterView(footerLoadingMore);
                }
                // A last value of exactly 1 switches to the player showing the first item; any
                // other value shows the list.
                if(liveListManager.getLast()  == 1){
                    listView.setVisibility(View.GONE);
                    viewLivePlayer.setVisibility(View.VISIBLE);
                    viewLivePlayer.setClickable(true);
                    // With a null or empty URL the player is not set up and a toast is shown, but
                    // the title and description are still filled in.
                    if(liveListManager.getDao().getData().get(0).getLiveStreamUrl() != null  && !liveListManager.getDao().getData().get(0).getLiveStreamUrl().equals("")) {
                        try {
                            vdLivePlayer.setVideoURI(Uri.parse(liveListManager.getDao().getData().get(0).getLiveStreamUrl()));
                            mediaController = new CMediaController(getContext());
                            mediaController.setAnchorView(vdLivePlayer);
                            vdLivePlayer.setMediaController(mediaController);

                            vdLivePlayer.setOnPreparedListener(videoPlayerPrepareListener);
                            vdLivePlayer.setOnErrorListener(videoPlayerErrorListener);
                            vdLivePlayer.setOnCompletionListener(videoPlayerCompleteListener);
                        }catch (NullPointerException e){
                            e.printStackTrace();
                        }
                    }else{
                        showToast("ไม่พบช่องสัญญาณ");
                    }
                    tvContentLiveTitle.setText(liveListManager.getDao().getData().get(0).getLiveTitle());

                    // An empty description shows the no-data label; otherwise the HTML is rendered
                    // and formatted into the content_text string.
                    if(liveListManager.getDao().getData().get(0).getLiveLongDescription().equals("")){
                        tvContentLiveDesctiption.setText(Contextor.getInstance().getContext().getResources().getString(R.string.lbNofoundData));
                    }else{
                        tvContentLiveDesctiption.setText(Contextor.getInstance().getContext().getResources().getString(R.string.content_text, Html.fromHtml(liveListManager.getDao().getData().get(0).getLiveLongDescription())));
                    }
                }else{
                    viewLivePlayer.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                    viewStubNotFoundDataMain.setVisibility(View.GONE);
                }
                // An empty result drops the footer and shows the not-found stub; inflate works
                // only while the stub still has a parent, and after that setVisibility on the stub
                // acts on the inflated view.
                if (liveListManager.getDao() == null || liveListManager.getCount() == 0) {
                    listView.removeFooterView(footerLoadingMore);
                    if(viewStubNotFoundDataMain.getParent() != null){
                        viewStubNotFoundDataMain.inflate();
                    }else{
                        viewStubNotFoundDataMain.setVisibility(View.VISIBLE);
                    }
                    // the fragment may be detached by now, the application context is always there
                    Animation anim = AnimationUtils.loadAnimation(Contextor.getInstance().getContext(), android.R.anim.fade_in);
                    viewStubNotFoundDataMain.startAnimation(anim);
                }
                // Runs for both modes so the adapter always points at the manager's current data.
                listAdapter.setDao(liveListManager.getDao());
                listAdapter.notifyDataSetChanged();
            } else {
                try {
                    // The error body text is shown as the toast; reading it can throw IOException,
                    // which only prints the stack trace.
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
            hideLoadingContentMain();
            hideLoadingContent();
            swipeRefreshDisable();
            if (mode == MODE_LOAD_MORE) {
                mPrevTotalItemCount = 0;
            }
            // NetworkErrorException is not an IOException, so at most one toast is shown, and any
            // other throwable shows none.
            if (t instanceof IOException) {
                showToast(Contextor.getInstance().getContext().getResources().getString(R.string.errorIO));
            }
            if (t instanceof NetworkErrorException) {
                showToast(Contextor.getInstance().getContext().getResources().getString(R.string.errorNetwork));
            }
        }
    }
    SwipeRefreshLayout.OnRefreshListener pullToRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Same path as the first load, so the whole list is replaced.
            refreshData();
        }
    };
    /**
     * Holds totalItemCount at the last load-more request so repeated onScroll calls at the same
     * end send a single request; resetting it to 0 allows the page to be asked for again.
     */
    private int mPrevTotalItemCount = 0;
    AbsListView.OnScrollListener listViewScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if (view == listView) {
                // Pull-to-refresh is enabled once the first row is visible at the top.
                if (firstVisibleItem == 0)
                    swipeRefreshLayout.setEnabled(true);

                //โหลดเพิ่ม
                if ((listView.getAdapter() != null)
                        && ((firstVisibleItem + visibleItemCount) >= totalItemCount)) {
                    // Example: rows 10 to 14 visible of 15 gives 15 >= 15; with
                    // mPrevTotalItemCount at 0 it becomes 15 and one load is sent, and later calls
                    // with a total of 15 return here until the list grows.
                    if (totalItemCount == mPrevTotalItemCount) {
                        return;
                    } else {
                        mPrevTotalItemCount = totalItemCount;
                        loadMoreData();
                    }
                }
            }
        }
    };
    AdapterView.OnItemClickListener listViewItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // A position equal to the item count is the footer row, so it is ignored.
            if (position < liveListManager.getCount()) {
                LiveItemDao dao = liveListManager.getDao().getData().get(position);
                FragmentListener listener = (FragmentListener)getActivity();
                listener.onLiveChannelItemClicked(dao);
            }
        }
    };


}
