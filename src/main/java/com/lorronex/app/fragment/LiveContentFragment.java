/*
 * Plays one item's live stream and loads that item's title and description from the network. The
 * item arrives as a parcelable argument, which onCreate reads. onCreateView then binds the views,
 * starts the VideoView when the stream URL is non-empty, and enqueues a Retrofit request whose
 * callback fills in the text. Two progress bars track separate work: pbPlayer covers buffering,
 * driven by the player's prepared, info and error events, and pbContent covers the details
 * request. Lifecycle callbacks pause, resume, stop and restart playback, and menu taps and the
 * fullscreen button go to the host activity through FragmentListener.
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
import android.support.v7.widget.ShareActionProvider;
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
import com.lorronex.app.dao.LiveItemCollectionItemDao;
import com.lorronex.app.dao.LiveItemDao;
import com.lorronex.app.manager.Contextor;
import com.lorronex.app.manager.HttpManager;
import com.lorronex.app.view.TextViewThaiFont;
import com.lorronex.app.view.VideoViewScaleFit;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LiveContentFragment extends Fragment {

    private LinearLayout coordinatorLayout;
    private TextViewThaiFont tvContentLiveTitle, tvContentLiveDesctiption;

    private VideoViewScaleFit vdLivePlayer;
    private ShareActionProvider mShareActionProvider;
    private MediaController mediaController;
    private LiveItemDao dao;

    private ProgressBar pbPlayer;
    private ProgressBar pbContent;

    /**
     * The host activity must implement this interface, because the fullscreen button and the
     * options menu cast getActivity() to it; any other host fails with ClassCastException on those
     * taps.
     */
    public interface FragmentListener {

        /**
         * currentPosition is the playback position in milliseconds taken from
         * VideoView.getCurrentPosition, label is the fixed text "Live" and url is the stream URL
         * of the argument item.
         */
        void onMediaPlayerClicked(int currentPosition, String label, String url);

        /**
         * index numbers the days from 0 for Sunday to 6 for Saturday, and uses 7 for the today
         * item.
         */
        void onScheduleDayItemClicked(String label, int index);
    }

    /**
     * Stores the item under the "dao" key that init reads back; a fragment created without this
     * factory has no arguments, and init then fails on getArguments().
     */
    public static LiveContentFragment newInstance(LiveItemDao dao) {
        LiveContentFragment fragment = new LiveContentFragment();
        Bundle args = new Bundle();
        args.putParcelable("dao", dao);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // init must run before onCreateView, because initInstances and reloadData both read dao.
        init(savedInstanceState);
        if (savedInstanceState != null) {
            onRestoreInstanceState(savedInstanceState);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_live_content, container, false);
        initInstances(rootView, savedInstanceState);
        return rootView;
    }

    private void init(Bundle savedInstanceState) {
        // Without this call onCreateOptionsMenu is never invoked, and the schedule and share items
        // do not appear.
        setHasOptionsMenu(true);
        dao = getArguments().getParcelable("dao");
    }

    private void initInstances(View rootView, Bundle savedInstanceState) {

        coordinatorLayout = (LinearLayout) rootView.findViewById(R.id.coordinatorLayout);
        tvContentLiveDesctiption = (TextViewThaiFont) rootView.findViewById(R.id.tvContentLiveDesctiption);
        tvContentLiveTitle = (TextViewThaiFont) rootView.findViewById(R.id.tvContentLiveTitle);
        vdLivePlayer = (VideoViewScaleFit) rootView.findViewById(R.id.vdLivePlayer);
        pbPlayer = (ProgressBar) rootView.findViewById(R.id.pbPlayer);
        pbContent = (ProgressBar) rootView.findViewById(R.id.pbContent);


        // A null URL and an empty URL both skip the player setup, so the VideoView gets no URI and
        // no listeners; the details request below still runs.
        if (dao.getLiveStreamUrl() != null && !dao.getLiveStreamUrl().equals("")) {
            try {
                vdLivePlayer.setVideoURI(Uri.parse(dao.getLiveStreamUrl()));
                // The custom controller adds the fullscreen button inside setAnchorView, so
                // anchoring it right after construction is what puts the button on screen.
                mediaController = new CMediaController(getContext());
                mediaController.setAnchorView(vdLivePlayer);
                vdLivePlayer.setMediaController(mediaController);
                vdLivePlayer.requestFocus();
                // VideoView prepares asynchronously, so listeners attached just after start are
                // still in place when the prepared or error event arrives.
                vdLivePlayer.start();
                vdLivePlayer.setOnPreparedListener(videoPlayerPrepareListener);
                vdLivePlayer.setOnErrorListener(videoPlayerErrorListener);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        } else {
            showToast("ไม่พบช่องสัญญาณ");
        }

        // Runs whether or not a stream exists, so the title and description load even for an item
        // without a URL.
        reloadData();


    }

    /**
     * MediaController Custom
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

        /**
         * The button is added after super.setAnchorView, so it lands in the controller's
         * FrameLayout above the standard controls, pinned to the top right corner.
         */
        @Override
        public void setAnchorView(View view) {
            super.setAnchorView(view);

            ImageView btn_fullscreen = new ImageView(getContext());
            btn_fullscreen.setImageResource(R.drawable.mock_fs);
            btn_fullscreen.setOnClickListener(fullScreenListener);

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    Gravity.RIGHT | Gravity.TOP);

            // setMargins takes pixels, not dp: the button sits 30 px from the right and 50 px from
            // the top, so its visual offset changes with screen density.
            params.setMargins(0, 50, 30, 0);

            addView(btn_fullscreen, params);
        }

        /**
         * Reads the position and URL at tap time, so the host can continue the same stream from
         * the point the viewer reached.
         */
        View.OnClickListener fullScreenListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentListener fragmentListener = (FragmentListener) getActivity();
                fragmentListener.onMediaPlayerClicked(
                        vdLivePlayer.getCurrentPosition(),
                        "Live",
                        dao.getLiveStreamUrl()
                );
            }
        };
    }

    /**
     * Uses the application-wide context from Contextor instead of the fragment's own, so showing a
     * toast does not depend on the fragment being attached.
     */
    private void showToast(String text) {
        Toast.makeText(Contextor.getInstance().getContext(), text, Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows pbContent first; every response and failure path of the callback hides it again, so
     * the bar stays up only while the request is in flight.
     */
    private void reloadData() {
        this.showLoadingContent();
        // The request is keyed by the argument item's id, and enqueue returns at once; Retrofit
        // delivers the callback later on the main thread.
        Call<LiveItemCollectionItemDao> call = HttpManager.getInstance().getService().loadLiveInformation(dao.getLiveId());
        call.enqueue(liveContentLoadCallback);
    }


    /**
     * MediaController videoView Listener
     */


    MediaPlayer.OnPreparedListener videoPlayerPrepareListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            // Removes the spinner that onStart showed as soon as the stream is ready; later stalls
            // are tracked by the info listener installed just below.
            hideProgressbarBuffering();
            // The listener is installed on each prepare, so every MediaPlayer the VideoView
            // prepares reports when buffering starts and ends.
            mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                public boolean onInfo(MediaPlayer mp, int what, int extra) {
                    if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                        showProgressbarBuffering();
                    } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                        hideProgressbarBuffering();
                    }
                    // Returning false reports the info event as not handled; the code only toggles
                    // the spinner and does not claim the event.
                    return false;
                }
            });
        }
    };

    MediaPlayer.OnErrorListener videoPlayerErrorListener = new MediaPlayer.OnErrorListener() {
        // extra is checked before what, so an error with what MEDIA_ERROR_UNKNOWN and extra
        // MEDIA_ERROR_IO shows only the io toast and does not reset the player.
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            // The io and time-out codes come in extra. The server-died and unknown branches also
            // reset the player.
            if (extra == MediaPlayer.MEDIA_ERROR_IO) {
                showToast(Contextor.getInstance().getContext().getResources().getString(R.string.media_error_io));
            } else if (extra == MediaPlayer.MEDIA_ERROR_TIMED_OUT) {
                showSnackBar(Contextor.getInstance().getContext().getResources().getString(R.string.media_error_time_out));
            } else if (what == MediaPlayer.MEDIA_ERROR_SERVER_DIED) {
                showSnackBar(Contextor.getInstance().getContext().getResources().getString(R.string.media_error_server_die));
                mp.reset();
            } else if (what == MediaPlayer.MEDIA_ERROR_UNKNOWN) {
                showSnackBar(Contextor.getInstance().getContext().getResources().getString(R.string.media_error_internet));
                // The spinner shown here is hidden again only by a later prepared or buffering-end
                // event.
                showProgressbarBuffering();
                mp.reset();
            } else {
                showSnackBar(Contextor.getInstance().getContext().getResources().getString(R.string.media_error));
            }

            // Returning true marks every error as handled, so the VideoView shows no error dialog
            // of its own and does not go on to completion handling.
            return true;
        }
    };


    /**
     * Anchors the snackbar to the LinearLayout bound in initInstances, so it only works once
     * onCreateView has run; every caller here is a listener registered there.
     */
    private void showSnackBar(String text) {
        Snackbar snackbar = Snackbar
                .make(coordinatorLayout, text, Snackbar.LENGTH_SHORT);
        snackbar.show();
    }

    /**
     * ViewPlayer Life Cycle
     */

    @Override
    public void onStart() {
        super.onStart();
        // Null after onDestroy. The spinner is shown before start and is hidden by the prepared or
        // buffering-end events, which only an item with a stream URL gets.
        if (vdLivePlayer != null && dao.getLiveStreamUrl() != null && !dao.getLiveStreamUrl().equals("")) {
            showProgressbarBuffering();
            vdLivePlayer.start();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (vdLivePlayer != null && vdLivePlayer.isPlaying()) {
            vdLivePlayer.stopPlayback();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (vdLivePlayer != null) {
            // VideoView.resume asks the view to reopen its stream, which then goes through the
            // prepared or error listeners again.
            vdLivePlayer.resume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (vdLivePlayer != null && vdLivePlayer.isPlaying()) {
            vdLivePlayer.pause();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (vdLivePlayer != null) {
            if (vdLivePlayer.isPlaying()) {
                vdLivePlayer.stopPlayback();
            }
            // Clearing the field is what the null checks in onStart, onStop, onResume and onPause
            // rely on.
            vdLivePlayer = null;
        }

    }


    /**
     * ActionBar View
     */

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The menu resource provides the seven day items, the today item and the share item that
        // onOptionsItemSelected handles.
        inflater.inflate(R.menu.menu_content_live, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every recognised item returns true; only unknown ids fall back to the default handling
        // in the switch.
        boolean returnValue = true;
        FragmentListener fragmentListener = (FragmentListener) getActivity();
        switch (item.getItemId()) {
            case R.id.today:
                // today passes 7, outside the 0 to 6 range of the named days, so the host can tell
                // it apart; for example, tapping Monday passes that item's title and 1.
                fragmentListener.onScheduleDayItemClicked(item.getTitle().toString(), 7);
                break;
            case R.id.monday:
                fragmentListener.onScheduleDayItemClicked(item.getTitle().toString(), 1);
                break;
            case R.id.tuesday:
                fragmentListener.onScheduleDayItemClicked(item.getTitle().toString(), 2);
                break;
            case R.id.wednesday:
                fragmentListener.onScheduleDayItemClicked(item.getTitle().toString(), 3);
                break;
            case R.id.thursday:
                fragmentListener.onScheduleDayItemClicked(item.getTitle().toString(), 4);
                break;
            case R.id.friday:
                fragmentListener.onScheduleDayItemClicked(item.getTitle().toString(), 5);
                break;
            case R.id.saturday:
                fragmentListener.onScheduleDayItemClicked(item.getTitle().toString(), 6);
                break;
            case R.id.sunday:
                fragmentListener.onScheduleDayItemClicked(item.getTitle().toString(), 0);
                break;
            case R.id.action_share:
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                // liveShare is a format string filled with the live id and appended to a fixed
                // prefix; the intent is started without a chooser, so the system resolves
                // ACTION_SEND with text/plain itself.
                sendIntent.putExtra(Intent.EXTRA_TEXT, "รับชมเนื้อหากันต่อที่เว็บไซต์ : " +
                        getResources().getString(R.string.liveShare, dao.getLiveId()));
                sendIntent.setType("text/plain");
                startActivity(sendIntent);
                break;
            default:
                returnValue = super.onOptionsItemSelected(item);
        }
        return returnValue;
    }





    /**
     * Progress Bar Buffering and Loading
     */

    private void showProgressbarBuffering() {
        // Each of these four helpers changes a bar only from the opposite state, so repeated calls
        // do nothing; a bar that is INVISIBLE is left alone by both show and hide.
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

    /**
     * Callback.
     */

    Callback<LiveItemCollectionItemDao> liveContentLoadCallback = new Callback<LiveItemCollectionItemDao>() {
        @Override
        public void onResponse(Call<LiveItemCollectionItemDao> call, Response<LiveItemCollectionItemDao> response) {
            // The content bar is hidden before checking for success, so it never stays visible
            // after an error response.
            hideLoadingContent();
            if (response.isSuccessful()) {
                // This local dao shadows the field; the field keeps the argument item and is not
                // replaced by the loaded one.
                LiveItemDao dao = response.body().getData();
                tvContentLiveTitle.setText(dao.getLiveTitle());
                // The description must be non-null here. An empty string shows the lbNofoundData
                // text, and any other value is parsed as HTML and formatted into content_text.
                if(dao.getLiveLongDescription().equals("")){
                    tvContentLiveDesctiption.setText(Contextor.getInstance().getContext().getResources().getString(R.string.lbNofoundData));
                }else {
                    tvContentLiveDesctiption.setText(Contextor.getInstance().getContext().getResources().getString(R.string.content_text, Html.fromHtml(dao.getLiveLongDescription())));
                }

            } else {
                try {
                    // Shows the raw error body text; string() can throw IOException while reading,
                    // and then only the stack trace is printed and no message appears.
                    showSnackBar(response.errorBody().string());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(Call<LiveItemCollectionItemDao> call, Throwable t) {
            hideLoadingContent();
            // NetworkErrorException does not extend IOException, so at most one of the two
            // messages appears; any other throwable only hides the bar.
            if (t instanceof IOException) {
                showSnackBar(Contextor.getInstance().getContext().getResources().getString(R.string.errorIO));
            }
            if (t instanceof NetworkErrorException) {
                showSnackBar(Contextor.getInstance().getContext().getResources().getString(R.string.errorNetwork));
            }
        }
    };

    /**
     * Save and Restore Instance.
     */

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    private void onRestoreInstanceState(Bundle savedInstanceState) {
    }

}
