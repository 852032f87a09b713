/*
 * Shows one on-demand video: the video plays in a looping VideoView while the title, view count
 * and description are fetched by video id. The item from the arguments supplies the URL and id,
 * and a successful fetch replaces it with the server's copy. Later actions (share, download, full
 * screen) read whichever item is current at that moment. Lifecycle hooks save the position in
 * onPause and seek back to it in onResume, while onStart starts playback. A custom media
 * controller adds a full-screen button that hands the position and URL to the host activity.
 */
package com.lorronex.app.fragment;

import android.accounts.NetworkErrorException;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.lorronex.app.R;
import com.lorronex.app.dao.OndemandVideoItemCollectionItemsDao;
import com.lorronex.app.dao.OndemandVideoItemDao;
import com.lorronex.app.manager.Contextor;
import com.lorronex.app.manager.HttpManager;
import com.lorronex.app.manager.PlayerTimeStateManager;
import com.lorronex.app.view.TextViewThaiFont;
import com.lorronex.app.view.VideoViewScaleFit;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VideoOndemandContentFragment extends Fragment {
    /**
     * Starts as the parcelable from the arguments and is reassigned in videoContentLoadCallback,
     * so getVideoDoc may be empty before the load finishes.
     */
    OndemandVideoItemDao dao;
    private TextViewThaiFont tvContentVideoTitle, tvContentVideoViewCount, tvContentVideoDescription;
    private VideoViewScaleFit vdLivePlayer;
    private MediaController mediaController;
    private ProgressBar pbPlayer, pbContent;
    private PlayerTimeStateManager playerTimeStateManager;
    /**
     * Playback position in milliseconds, copied to playerTimeStateManager in onPause and read back
     * in onResume.
     */
    private int currentPosition;
    private LinearLayout coordinatorLayout;


    /**
     * The item travels as a Parcelable under "dao", which init reads in onCreate.
     */
    public static VideoOndemandContentFragment newInstance(OndemandVideoItemDao dao) {
        VideoOndemandContentFragment fragment = new VideoOndemandContentFragment();
        Bundle args = new Bundle();
        args.putParcelable("dao", dao);
        fragment.setArguments(args);
        return fragment;
    }

    public VideoOndemandContentFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init(savedInstanceState);
        if (savedInstanceState != null) {
            onRestoreInstanceState(savedInstanceState);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_video_ondemand_content, container, false);
        initInstances(rootView, savedInstanceState);
        return rootView;
    }

    private void init(Bundle savedInstanceState) {
        // Init Fragment level's variable(s) here
        setHasOptionsMenu(true);
        dao = getArguments().getParcelable("dao");
        // This is created once per fragment instance in onCreate, so a saved position outlives the
        // view being rebuilt.
        playerTimeStateManager = new PlayerTimeStateManager();
    }

    private void initInstances(View rootView, Bundle savedInstanceState) {
        // Init 'View' instance(s) with rootView.findViewById here
        coordinatorLayout = (LinearLayout) rootView.findViewById(R.id.coordinatorLayout);
        tvContentVideoTitle = (TextViewThaiFont) rootView.findViewById(R.id.tvContentVideoTitle);
        tvContentVideoViewCount = (TextViewThaiFont) rootView.findViewById(R.id.tvContentVideoViewCount);
        tvContentVideoDescription = (TextViewThaiFont) rootView.findViewById(R.id.tvContentVideoDescription);
        vdLivePlayer = (VideoViewScaleFit) rootView.findViewById(R.id.vdLivePlayer);
        pbPlayer = (ProgressBar) rootView.findViewById(R.id.pbPlayer);
        pbContent = (ProgressBar) rootView.findViewById(R.id.pbContent);

        // A null or empty URL leaves the player unconfigured and shows a toast; the details are
        // still loaded below.
        if (dao.getVideoUrl() != null && !dao.getVideoUrl().equals("")) {
            try {
                vdLivePlayer.setVideoURI(Uri.parse(dao.getVideoUrl()));
                // CMediaController overrides setAnchorView, so anchoring here is also what adds
                // the full-screen button.
                mediaController = new CMediaController(getContext());
                mediaController.setAnchorView(vdLivePlayer);
                vdLivePlayer.setMediaController(mediaController);
                vdLivePlayer.requestFocus();
                vdLivePlayer.setOnPreparedListener(videoPlayerPrepareListener);
                vdLivePlayer.setOnErrorListener(videoPlayerErrorListener);
                vdLivePlayer.setOnCompletionListener(videoPlayerCompleteListener);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }


        } else {
            showToast("ไม่พบช่องสัญญาณ");
        }

        // This runs whether or not a URL was found, because the details request needs only the
        // video id.
        reloadData();
    }

    /**
     * The content spinner stays visible until either callback hides it.
     */
    private void reloadData() {
        showLoadingContent();
        Call<OndemandVideoItemCollectionItemsDao>
                call = HttpManager.getInstance().getService()
                .loadOndemandVideoInformation(dao.getVideoId());
        call.enqueue(videoContentLoadCallback);
    }

    private void showToast(String textToast) {
        // Default Toast
        Toast.makeText(getContext(), textToast, Toast.LENGTH_SHORT).show();
    }

    private void showSnackBar(String message) {
        // an answer that comes after the view is gone has nowhere to show
        if (getView() == null) {
            return;
        }
        Snackbar snackbar = Snackbar
                .make(getView(), message, Snackbar.LENGTH_SHORT);
        snackbar.show();
    }


    @Override
    public void onStart() {
        super.onStart();
        if (vdLivePlayer != null) {
            // The buffering spinner stays up until onPrepared or a BUFFERING_END info event hides
            // it.
            showProgressbarBuffering();
            vdLivePlayer.start();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Release the VideoView's resources while it is not in use.
        if (vdLivePlayer != null && vdLivePlayer.isPlaying()) {
            vdLivePlayer.stopPlayback();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (vdLivePlayer != null) {
            if (vdLivePlayer.isPlaying()) {
                vdLivePlayer.pause();
            }
            if (playerTimeStateManager != null) {
                // For example, pausing at 42000 ms stores 42000, and onResume seeks there before
                // calling resume.
                currentPosition = vdLivePlayer.getCurrentPosition();
                playerTimeStateManager.setCurrentPosition(currentPosition);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (vdLivePlayer != null) {
            // A stored position of 0 skips the seek, so a video never paused after playing
            // restarts from its current point.
            if (playerTimeStateManager.getCurrentPosition() > 0) {
                currentPosition = playerTimeStateManager.getCurrentPosition();
                vdLivePlayer.seekTo(currentPosition);
            }
            vdLivePlayer.resume();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ensure all resources held by the video view are released.
        if (vdLivePlayer != null){
            if (vdLivePlayer.isPlaying()) {
                vdLivePlayer.stopPlayback();
            }
            // Nulling the player makes the null checks in later callbacks and in
            // onOptionsItemSelected skip it.
            vdLivePlayer = null;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    private void onRestoreInstanceState(Bundle savedInstanceState) {
    }

    private void showProgressbarBuffering() {
        // Each of these visibility helpers acts only from the opposite state, so a bar set to
        // INVISIBLE is left as it is.
        if (pbPlayer.getVisibility() == View.GONE) {
            pbPlayer.setVisibility(View.VISIBLE);
        }
    }

    private void hideProgressbarBuffering() {
        if (pbPlayer.getVisibility() == View.VISIBLE) {
            pbPlayer.setVisibility(View.GONE);
        }
    }

    private void showLoadingContent() {
        if (pbContent.getVisibility() == View.GONE) {
            pbContent.setVisibility(View.VISIBLE);
        }
    }

    private void hideLoadingContent() {
        if (pbContent.getVisibility() == View.VISIBLE) {
            pbContent.setVisibility(View.GONE);
        }
    }

    MediaPlayer.OnPreparedListener videoPlayerPrepareListener = new MediaPlayer.OnPreparedListener() {

        @Override
        public void onPrepared(MediaPlayer mp) {
            hideProgressbarBuffering();
            // With looping on, the media normally replays without a completion event.
            // videoPlayerCompleteListener restarts playback if one still arrives.
            mp.setLooping(true);
            mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {

                @Override
                public boolean onInfo(MediaPlayer mp, int what, int extra) {
                    // Stalls during playback toggle the same buffering bar that onStart showed.
                    if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                        showProgressbarBuffering();
                    } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                        hideProgressbarBuffering();
                    }
                    // Returning false does not claim the info event, so other handling is not
                    // blocked.
                    return false;
                }
            });
        }
    };

    MediaPlayer.OnErrorListener videoPlayerErrorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            // io and time-out are detail codes that come in extra
            if (extra == MediaPlayer.MEDIA_ERROR_IO) {
                showToast(getContext().getResources().getString(R.string.media_error_io));
            } else if (extra == MediaPlayer.MEDIA_ERROR_TIMED_OUT) {
                showToast(getContext().getResources().getString(R.string.media_error_time_out));
            } else if (what == MediaPlayer.MEDIA_ERROR_SERVER_DIED) {
                showToast(getContext().getResources().getString(R.string.media_error_server_die));
                // reset returns the MediaPlayer to its idle state after the server-died message.
                mp.reset();
            } else if (what == MediaPlayer.MEDIA_ERROR_UNKNOWN) {
                showToast(getContext().getResources().getString(R.string.media_error_internet));
                showProgressbarBuffering();
                // The buffering bar is shown again because the player was reset after an unknown
                // error.
                mp.reset();
            } else {
                showSnackBar(getContext().getResources().getString(R.string.media_error));
            }

            // Returning true marks the error handled, so VideoView shows no error dialog of its
            // own and the completion listener is not called.
            return true;
        }
    };

    MediaPlayer.OnCompletionListener videoPlayerCompleteListener = new MediaPlayer.OnCompletionListener() {

        @Override
        public void onCompletion(MediaPlayer mp) {
            if (!mp.isPlaying()) {
                mp.start();
            }
        }
    };

    /**
     * This is an inner, non-static class, so its listener can reach getActivity, vdLivePlayer and
     * dao of the enclosing fragment.
     */
    class CMediaController extends android.widget.MediaController {

        public CMediaController(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public CMediaController(Context context, boolean useFastForward) {
            super(context, useFastForward);
        }

        public CMediaController(Context context) {
            super(context);
        }

        @Override
        public void setAnchorView(View view) {
            // super attaches the controller's frame first, and the button is then added into it at
            // top right, with a 50 px top and 30 px right margin.
            super.setAnchorView(view);
            //  Create full screen button
            ImageView btn_fullscreen = new ImageView(getContext());
            btn_fullscreen.setImageResource(R.drawable.mock_fs);
            btn_fullscreen.setOnClickListener(fullScreenListener);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.TOP);
            params.setMargins(0, 50, 30, 0);
            addView(btn_fullscreen, params);
        }

        View.OnClickListener fullScreenListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The host activity must implement FragmentListener. It receives the current
                // position in ms, the literal "Video" and the current item's URL.
                FragmentListener fragmentListener = (FragmentListener) getActivity();
                fragmentListener.onMediaPlayerClicked(vdLivePlayer.getCurrentPosition(),"Video", dao.getVideoUrl());
            }
        };
    }


    Callback<OndemandVideoItemCollectionItemsDao> videoContentLoadCallback = new Callback<OndemandVideoItemCollectionItemsDao>() {
        @Override
        public void onResponse(Call<OndemandVideoItemCollectionItemsDao> call, Response<OndemandVideoItemCollectionItemsDao> response) {
            hideLoadingContent();
            if (response.isSuccessful()) {
                // The current item is replaced here, so share and download afterwards use the
                // server's id and document link.
                dao = response.body().getData();
                tvContentVideoViewCount.setText(Contextor.getInstance().getContext().getResources()
                        .getString(R.string.content_text_view_count, dao.getVideoViewCount()));
                tvContentVideoTitle.setText(dao.getVideoTitle());
                // An empty short description shows the not-found label. Otherwise the long
                // description is parsed as HTML and placed in the content_text format.
                if(dao.getVideoDescription().equals("")){
                    tvContentVideoDescription.setText(Contextor.getInstance().getContext()
                            .getResources().getString(R.string.lbNofoundData));
                }else{
                    tvContentVideoDescription.setText(Contextor.getInstance().getContext()
                            .getResources().getString(R.string.content_text, Html.fromHtml(dao.getVideoDescriptionLong())));
                }
            } else {
                try {
                    // The raw error body is shown in a snackbar, and a failure to read it is only
                    // logged.
                    showSnackBar(response.errorBody().string());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(Call<OndemandVideoItemCollectionItemsDao> call, Throwable t) {
            hideLoadingContent();
            // Only these two failure types produce a message; any other throwable just hides the
            // spinner.
            if(t instanceof IOException){
                showSnackBar(Contextor.getInstance().getContext().getResources().getString(R.string.errorIO));
            }
            if(t instanceof NetworkErrorException){
                showSnackBar(Contextor.getInstance().getContext().getResources().getString(R.string.errorNetwork));
            }

        }
    };

    private static final int REQUEST_SHARE=1;

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflating before super adds the share and download entries. This callback runs because
        // init called setHasOptionsMenu(true).
        inflater.inflate(R.menu.menu_video_ondemand, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.action_share:
                // Call Type Share
                if(vdLivePlayer != null){
                    if(vdLivePlayer.isPlaying()){
                        vdLivePlayer.pause();
                    }
                }
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                // The shared text is a fixed prefix plus the videoShare resource formatted with
                // the current video id.
                sendIntent.putExtra(Intent.EXTRA_TEXT, "รับชมเนื้อหากันต่อที่เว็บไซต์ : " + getResources().getString(R.string.videoShare, dao.getVideoId()));
                sendIntent.setType("text/plain");
                startActivity(sendIntent);
                return true;
            case R.id.action_download_file:
                if(dao != null){
                    // A download is offered only when the item has a non-empty document link.
                    if(dao.getVideoDoc() != null && !dao.getVideoDoc().equals("")){
                        // มีไฟล์ดาวโหลด
                        downloadLink();
                    }else {
                        showToast("ไม่พบไฟล์ดาวน์โหลด");
                    }
                }else{

                    showToast("เกิดข้อผิดพลาด ไม่สามารถเรียกไฟล์ได้");
                }
                return true;
            default:
                break;
        }


        // Unhandled items fall through to the default handling.
        return super.onOptionsItemSelected(item);
    }

    private void downloadLink(){
        // ACTION_VIEW on the document URI lets any app that handles that URI open it. If no app
        // handles it, startActivity throws ActivityNotFoundException.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(dao.getVideoDoc()));
        startActivity(intent);
    }

    /**
     * The host activity implements this to take over playback in full screen from the given
     * position.
     */
    public interface FragmentListener {
        void onMediaPlayerClicked(int position, String type, String url);
    }
}
