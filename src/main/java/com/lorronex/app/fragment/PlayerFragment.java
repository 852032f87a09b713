/*
 * Plays one media URL in a VideoView whose MediaController gains an extra top-right button that
 * calls back into the host activity. newInstance supplies the start position, media type and URL;
 * only when the type equals "Video" is a position seeked to and tracked. onPause copies the
 * playback position into PlayerTimeStateManager and stops playback, then onResume shows the
 * buffering spinner, seeks back to that position and calls resume and start. Listeners on the
 * VideoView hide the spinner once prepared, toggle it on buffering info events, show a toast for
 * each error kind and restart playback on completion.
 */
package com.lorronex.app.fragment;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.Toast;
import android.widget.VideoView;

import com.lorronex.app.R;
import com.lorronex.app.manager.Contextor;
import com.lorronex.app.manager.PlayerTimeStateManager;

public class PlayerFragment extends Fragment {
    private VideoView videoView;
    /**
     * Playback position in milliseconds; it starts from the arguments and is then updated from the
     * VideoView in onPause.
     */
    private int currentPosition;
    private String mediaType;
    private ProgressBar pb;
    /**
     * Carries the position from onPause to onResume; a new one is made in each onCreate, seeded
     * from the arguments.
     */
    private PlayerTimeStateManager playerTimeStateManager;
    private String urlPath;
    private CMediaController cMediaController;

    /**
     * Hides the spinner when the player is prepared and only then attaches the info listener,
     * because the MediaPlayer is first available here.
     */
    MediaPlayer.OnPreparedListener videoPlayerPrepareListener = new MediaPlayer.OnPreparedListener() {

        @Override
        public void onPrepared(MediaPlayer mp) {
            hideProgressbarBuffering();
            mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(MediaPlayer mp, int what, int extra) {
                    if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                        showProgressbarBuffering();
                    }
                    if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                        hideProgressbarBuffering();
                    }
                    // Returning false reports the info event as not handled, so other handling of
                    // it still takes place.
                    return false;
                }
            });
        }
    };
    /**
     * extra is tested before what, so an IO or timeout detail wins over the general code:
     * what=MEDIA_ERROR_UNKNOWN with extra=MEDIA_ERROR_IO shows the IO message, not the internet
     * one.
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
                // After the server-died error the player is reset, putting it back in its idle
                // state.
                mp.reset();
            } else if (what == MediaPlayer.MEDIA_ERROR_UNKNOWN) {
                showToast(Contextor.getInstance().getContext().getResources().getString(R.string.media_error_internet));
                // For an unknown error the spinner is shown again while the player is reset.
                showProgressbarBuffering();
                mp.reset();
            } else {
                showToast(Contextor.getInstance().getContext().getResources().getString(R.string.media_error));
            }
            // Returning true marks the error as handled, so MediaPlayer does not go on to call the
            // completion listener for it.
            return true;
        }
    };
    /**
     * Starting again on completion makes playback loop until the fragment stops it.
     */
    MediaPlayer.OnCompletionListener videoPlayerCompleteListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            if (!mp.isPlaying()) {
                mp.start();
            }
        }
    };

    /**
     * Arguments are read in init; without them getArguments() returns null and init fails.
     */
    public static PlayerFragment newInstance(int currentPosition, String mediaType, String urlPath) {
        PlayerFragment fragment = new PlayerFragment();
        Bundle args = new Bundle();
        args.putString("mediaType", mediaType);
        args.putString("urlPath", urlPath);
        args.putInt("currentPosition", currentPosition);
        fragment.setArguments(args);
        return fragment;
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_player, container, false);

        initInstances(rootView, savedInstanceState);
        return rootView;
    }

    private void init(Bundle savedInstanceState) {
        this.mediaType = getArguments().getString("mediaType");
        this.currentPosition = getArguments().getInt("currentPosition");
        this.urlPath = getArguments().getString("urlPath");

        this.playerTimeStateManager = new PlayerTimeStateManager();
        // Seeding the manager with the start position lets the first onResume seek there when it
        // is above 0.
        playerTimeStateManager.setCurrentPosition(currentPosition);
    }

    private void initInstances(View rootView, Bundle savedInstanceState) {
        videoView = (VideoView) rootView.findViewById(R.id.videView);
        pb = (ProgressBar) rootView.findViewById(R.id.pb);

        // A NullPointerException, for example from a null urlPath or mediaType, is printed and the
        // setup steps after the failing line are skipped.
        try {
            videoView.setVideoURI(Uri.parse(urlPath));
            cMediaController = new CMediaController(getContext());
            cMediaController.setAnchorView(videoView);
            videoView.setMediaController(cMediaController);
            videoView.requestFocus();
            // The comparison is case-sensitive; any other type, including "video", starts from the
            // beginning.
            if (mediaType.equals("Video")) {
                videoView.seekTo(currentPosition);
            }
            // Listeners are attached after the URI is set; the prepared listener is what later
            // hides the spinner shown in onResume.
            videoView.setOnPreparedListener(videoPlayerPrepareListener);
            videoView.setOnErrorListener(videoPlayerErrorListener);
            videoView.setOnCompletionListener(videoPlayerCompleteListener);

        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Playback is stopped and the reference cleared only when the video is still playing at
        // this point.
        if (videoView.isPlaying()) {
            videoView.stopPlayback();
            videoView = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The spinner stays visible until the prepared or buffering-end callback hides it.
        showProgressbarBuffering();
        // For example, a pause at 42000 ms stores 42000, and resume seeks back there; a stored 0
        // leaves the video at its start.
        if (playerTimeStateManager.getCurrentPosition() > 0 && mediaType.equals("Video")) {
            currentPosition = playerTimeStateManager.getCurrentPosition();
            videoView.seekTo(currentPosition);
        }
        // onPause released the player; resume opens it again while the surface is still there
        videoView.resume();
        videoView.start();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (playerTimeStateManager != null && mediaType.equals("Video")) {
            // The position is read before stopPlayback, which releases the player and loses the
            // position.
            currentPosition = videoView.getCurrentPosition();
            playerTimeStateManager.setCurrentPosition(currentPosition);
        }
        if (videoView.isPlaying()) {
            videoView.stopPlayback();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    private void onRestoreInstanceState(Bundle savedInstanceState) {

    }

    private void showToast(String text) {
        Toast.makeText(Contextor.getInstance().getContext(), text, Toast.LENGTH_SHORT).show();
    }

    private void showProgressbarBuffering() {
        if (pb.getVisibility() == View.GONE) {
            pb.setVisibility(View.VISIBLE);
        }
    }

    private void hideProgressbarBuffering() {
        if (pb.getVisibility() == View.VISIBLE) {
            pb.setVisibility(View.GONE);
        }
    }

    public interface FragmentListener {
        void onButtonClicked();
    }

    /**
     * MediaController subclass that adds a button, which forwards clicks to the host activity.
     */
    class CMediaController extends MediaController {
        View.OnClickListener fullScreenListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The host activity must implement this file's FragmentListener, or the cast
                // throws ClassCastException.
                FragmentListener fragmentListener = (FragmentListener) PlayerFragment.this.getActivity();
                fragmentListener.onButtonClicked();
            }
        };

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
         * Adds the button after the superclass has built the controller's views, pinned top-right
         * with a 50-pixel top margin and a 30-pixel right margin, because setMargins takes pixels.
         */
        @Override
        public void setAnchorView(View view) {
            super.setAnchorView(view);

            ImageView btn_fullscreen = new ImageView(getContext());
            btn_fullscreen.setImageResource(R.drawable.mock_ms);
            btn_fullscreen.setOnClickListener(fullScreenListener);

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT);
            params.setMargins(0, 50, 30, 0);

            addView(btn_fullscreen, params);
        }
    }
}
