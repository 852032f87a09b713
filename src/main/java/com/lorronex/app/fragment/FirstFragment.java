/*
 * Shows one media item fetched from the network: a picture goes into an image view through Glide,
 * and any other media type is streamed in a VideoView with a controller that adds a fullscreen
 * button. onCreate builds the managers, onCreateView binds views and starts loadData, whose
 * callback stores the response in mediaManager and itemDao and picks the image or player path by
 * media type. The lifecycle methods pause the player, store the video position in
 * playerTimeStateManager, seek back to it and restart playback. The progress bar follows buffering
 * through the player's listeners, and clicks go to the host activity through FragmentListener.
 */
package com.lorronex.app.fragment;

import android.accounts.NetworkErrorException;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.lorronex.app.R;
import com.lorronex.app.dao.MediaItemCollection;
import com.lorronex.app.dao.MediaItemDao;
import com.lorronex.app.manager.Contextor;
import com.lorronex.app.manager.HttpManager;
import com.lorronex.app.manager.MediaManager;
import com.lorronex.app.manager.PlayerTimeStateManager;
import com.lorronex.app.view.ImageViewScaleFit;
import com.lorronex.app.view.VideoViewScaleFit;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FirstFragment extends Fragment {

    @Bind(R.id.imageViewFirstImage)
    ImageViewScaleFit imageViewFirstImage;
    @Bind(R.id.videoViewFirstPlayer)
    VideoViewScaleFit videoViewFirstPlayer;
    @Bind(R.id.pb)
    ProgressBar pb;

    /**
     * Player position in milliseconds, copied into playerTimeStateManager by onPause and read back
     * by onResume.
     */
    private int currentPosition;
    private MediaManager mediaManager;
    /**
     * Stays null until a successful response in loadData sets it, so onPause checks it before use.
     */
    private MediaItemDao itemDao;
    private PlayerTimeStateManager playerTimeStateManager;

    private CMediaController cMediaController;

    /**
     * Runs once the stream is ready to play: hides the bar, then installs an info listener that
     * shows the bar while the player buffers and hides it when buffering ends.
     */
    MediaPlayer.OnPreparedListener videoPlayerPrepareListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            hideProgressbarBuffering();
            // Only the "Video" type loops; other streamed types rely on the completion listener to
            // start again.
            if (itemDao.getMediaType().equals("Video")) {
                mp.setLooping(true);
            }
            mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(MediaPlayer mp, int what, int extra) {
                    if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                        showProgressbarBuffering();
                    } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                        hideProgressbarBuffering();
                    }
                    // Returning false reports the info event as not handled, leaving the player's
                    // own handling in place.
                    return false;
                }
            });
        }
    };

    /**
     * IO and time-out causes are checked first because they arrive in extra; otherwise the
     * top-level what code picks the message. Only server-died and unknown errors reset the player,
     * and an unknown error also shows the buffering bar.
     */
    MediaPlayer.OnErrorListener videoPlayerErrorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {

            // io and time-out are detail codes that come in extra
            if (extra == MediaPlayer.MEDIA_ERROR_IO) {
                showToast(Contextor.getInstance().getContext().getResources().getString(R.string.media_error_io));
            } else if (extra == MediaPlayer.MEDIA_ERROR_TIMED_OUT) {
                showToast(Contextor.getInstance().getContext().getResources().getString(R.string.media_error_time_out));
            } else if (what == MediaPlayer.MEDIA_ERROR_SERVER_DIED) {
                showToast(Contextor.getInstance().getContext().getResources().getString(R.string.media_error_server_die));
                mp.reset();
            } else if (what == MediaPlayer.MEDIA_ERROR_UNKNOWN) {
                showToast(Contextor.getInstance().getContext().getResources().getString(R.string.media_error_internet));
                showProgressbarBuffering();
                mp.reset();
            } else {
                showToast(Contextor.getInstance().getContext().getResources().getString(R.string.media_error));
            }
            // Returning true marks the error as handled, so the VideoView shows no error dialog of
            // its own and the completion listener is not called for it.
            return true;
        }
    };

    MediaPlayer.OnCompletionListener videoPlayerCompleteListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            // Starts playback again only when it has actually stopped at the end.
            if (!mp.isPlaying()) {
                mp.start();
            }
        }
    };

    public static FirstFragment newInstance() {
        FirstFragment fragment = new FirstFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public FirstFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init(savedInstanceState);
        // Restore must come after init, because it writes into the mediaManager that init has just
        // created.
        if (savedInstanceState != null) {
            onRestoreInstanceState(savedInstanceState);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_first, container, false);
        ButterKnife.bind(this, rootView);
        initInstances(rootView, savedInstanceState);
        return rootView;
    }

    private void init(Bundle savedInstanceState) {
        mediaManager = new MediaManager();
        playerTimeStateManager = new PlayerTimeStateManager();
    }

    private void initInstances(View rootView, Bundle savedInstanceState) {
        // After a configuration change only mediaManager's saved state comes back, not the item
        // or the player's source, so the media is fetched again.
        if (savedInstanceState == null || itemDao == null) {
            loadData();
        }
    }

    private void showViewImage() {
        // The view may already be unbound; only a GONE view is made visible, so an INVISIBLE one
        // stays as it is.
        if (imageViewFirstImage != null) {
            if (imageViewFirstImage.getVisibility() == View.GONE) {
                imageViewFirstImage.setVisibility(View.VISIBLE);
            }
        }
    }

    private void showVideoPlayer() {
        if (videoViewFirstPlayer != null) {
            if (videoViewFirstPlayer.getVisibility() == View.GONE) {
                videoViewFirstPlayer.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Shows the bar and queues an asynchronous request; on Android, Retrofit delivers the callback
     * on the main thread, after the view may already have been destroyed.
     */
    private void loadData() {
        showProgressbarBuffering();
        Call<MediaItemCollection> call = HttpManager.getInstance().getService().loadMedia();
        call.enqueue(new Callback<MediaItemCollection>() {
            @Override
            public void onResponse(Call<MediaItemCollection> call, Response<MediaItemCollection> response) {
                if (response.isSuccessful()) {
                    MediaItemCollection dao = response.body();

                    mediaManager.setDao(dao);
                    itemDao = mediaManager.getDao().getData();

                    // A "Picture" hides the bar at once, since an image has nothing to buffer;
                    // "Video" and every other type go to the player and the bar stays up until
                    // onPrepared hides it.
                    if (itemDao.getMediaType().equals("Picture")) {
                        hideProgressbarBuffering();
                        setImageImg(itemDao.getMediaUrl());
                    } else if (itemDao.getMediaType().equals("Video")) {
                        setVideoPlayer(itemDao.getMediaUrl());
                    } else {
                        setVideoPlayer(itemDao.getMediaUrl());
                    }

                } else {
                    hideProgressbarBuffering();
                    try {
                        // The raw error body text is shown to the user as it is; if reading it
                        // fails, the IOException is only printed.
                        showToast(response.errorBody().string());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<MediaItemCollection> call, Throwable t) {
                // Only IOException and NetworkErrorException show a message; any other failure
                // just hides the bar.
                hideProgressbarBuffering();
                if (t instanceof IOException) {
                    showToast(Contextor.getInstance().getContext().getResources().getString(R.string.errorIO));
                }
                if (t instanceof NetworkErrorException) {
                    showToast(Contextor.getInstance().getContext().getResources().getString(R.string.errorNetwork));
                }

            }
        });
    }

    private void setImageImg(String url) {
        showViewImage();
        // the views are unbound when the answer comes after the screen has gone
        if (imageViewFirstImage != null) {
            Glide.with(Contextor.getInstance().getContext()).load(url).crossFade().into(imageViewFirstImage);
        }
    }

    private void setVideoPlayer(String url) {
        showVideoPlayer();
        // Needs a loaded collection and a non-empty URL; otherwise a fixed message is shown and
        // the player is left without a source.
        if (mediaManager.getDao() != null && !url.equals("")) {
            try {
                Log.d("appdebug", "setVideoPlayer");
                // Setting the URI starts an asynchronous prepare, so the listeners set after start
                // below are still in place when onPrepared fires.
                videoViewFirstPlayer.setVideoURI(Uri.parse(url));

                // A new controller is built on each call, and anchoring it to the player adds the
                // fullscreen button.
                cMediaController = new CMediaController(getContext());
                cMediaController.setAnchorView(videoViewFirstPlayer);
                videoViewFirstPlayer.setMediaController(cMediaController);

                videoViewFirstPlayer.requestFocus();
                videoViewFirstPlayer.start();

                videoViewFirstPlayer.setOnPreparedListener(videoPlayerPrepareListener);
                videoViewFirstPlayer.setOnErrorListener(videoPlayerErrorListener);
                videoViewFirstPlayer.setOnCompletionListener(videoPlayerCompleteListener);
            } catch (NullPointerException nullE) {
                nullE.printStackTrace();
            }
        } else {
            showToast("ไม่พบช่องสัญญาณ");
        }
    }

    private void showToast(String message) {
        Toast.makeText(Contextor.getInstance().getContext(), message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onStart() {
        super.onStart();

        // The player is shown only for a stream; a picture has nothing to buffer.
        if (videoViewFirstPlayer != null && videoViewFirstPlayer.getVisibility() == View.VISIBLE) {
            // The bar is hidden again by onPrepared or by the buffering-end info event.
            showProgressbarBuffering();
            videoViewFirstPlayer.start();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (videoViewFirstPlayer != null) {
            if (videoViewFirstPlayer.isPlaying()) {
                // stopPlayback releases the underlying player, not just pausing it.
                videoViewFirstPlayer.stopPlayback();
            }
        }
    }

    @OnClick(R.id.btnFirstWelcome)
    public void onClick() {
        // Throws ClassCastException if the host activity does not implement FragmentListener.
        FragmentListener fragmentListener = (FragmentListener) getActivity();
        fragmentListener.onButtonClicked();
    }

    /**
     * Host activities must implement this: onButtonClicked comes from the welcome button, and
     * onMediaPlayerClicked comes from the fullscreen button with the position in milliseconds, the
     * media type and the URL.
     */
    public interface FragmentListener {
        void onButtonClicked();

        void onMediaPlayerClicked(int position, String mediaType, String mediaUrl);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (videoViewFirstPlayer != null) {
            if (videoViewFirstPlayer.isPlaying()) {
                videoViewFirstPlayer.pause();
            }
            // Only a "Video" position is saved; for other types the earlier saved value stays in
            // playerTimeStateManager.
            if (playerTimeStateManager != null && itemDao != null) {
                if (itemDao.getMediaType().equals("Video")) {
                    currentPosition = videoViewFirstPlayer.getCurrentPosition();
                    playerTimeStateManager.setCurrentPosition(currentPosition);
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (videoViewFirstPlayer != null) {
            // A saved position of 0 or less is not sought, so playback resumes from wherever the
            // player is.
            if (playerTimeStateManager.getCurrentPosition() > 0) {
                currentPosition = playerTimeStateManager.getCurrentPosition();
                videoViewFirstPlayer.seekTo(currentPosition);
            }
            videoViewFirstPlayer.start();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (videoViewFirstPlayer != null) {
            if (videoViewFirstPlayer.isPlaying()) {
                videoViewFirstPlayer.stopPlayback();
            }
            videoViewFirstPlayer = null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding sets the three view fields to null, which is why every later use of a view
        // here first checks for null.
        ButterKnife.unbind(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only mediaManager's state is saved; itemDao and the playback position are not.
        outState.putBundle("mediaManager", mediaManager.onSaveInstanceState());
    }

    private void onRestoreInstanceState(Bundle savedInstanceState) {
        mediaManager.onRestoreInstanceState(savedInstanceState.getBundle("mediaManager"));
    }

    private void showProgressbarBuffering() {
        // Only a GONE bar is made visible, and the null check covers calls that arrive after the
        // view has been unbound.
        if (pb != null) {
            if (pb.getVisibility() == View.GONE) {
                pb.setVisibility(View.VISIBLE);
            }
        }
    }

    private void hideProgressbarBuffering() {
        if (pb != null) {
            if (pb.getVisibility() == View.VISIBLE) {
                pb.setVisibility(View.GONE);
            }
        }
    }

    /**
     * A MediaController that places an extra fullscreen image button in its top right corner when
     * it is anchored.
     */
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

        @Override
        public void setAnchorView(View view) {
            super.setAnchorView(view);
            // Each call adds a new button, so anchoring the same controller twice would give two
            // buttons.
            ImageView btn_fullscreen = new ImageView(getContext());
            btn_fullscreen.setImageResource(R.drawable.mock_fs);
            btn_fullscreen.setOnClickListener(fullScreenListener);

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    Gravity.RIGHT | Gravity.TOP);

            // Margins are in pixels: 50 from the top and 30 from the right.
            params.setMargins(0, 50, 30, 0);

            addView(btn_fullscreen, params);
        }

        /**
         * Field initializers run when the controller is constructed, so this listener exists
         * before setAnchorView can attach it.
         */
        View.OnClickListener fullScreenListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentListener fragmentListener = (FragmentListener) getActivity();
                // The button only exists once a media item has loaded, so itemDao is set by the
                // time this runs; the host activity gets the current position in milliseconds.
                fragmentListener.onMediaPlayerClicked(videoViewFirstPlayer.getCurrentPosition(), itemDao.getMediaType(), itemDao.getMediaUrl());
            }
        };

    }
}
