/*
 * Full-screen playback of the URL passed in the "video_url" intent extra.
 * CommonUtil.hasContainExoPlayerClass() picks one of two backends: an ExoPlayer shown through a
 * PlayerView, or a VideoView. Both backends get the same controller overlay, loading spinner and
 * error layout. State callbacks from the chosen player call setVideoPlayerInitUI and
 * setVideoPlayerEndUI. Two handlers share the UI: one hides the top and bottom bars 5 seconds
 * after they are shown, and one polls the position every 200 ms to drive the time labels and seek
 * bar. Lifecycle and back handling pause or release whichever backend was created.
 */
package com.t4f.aics.ui.activity;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerView;
import com.t4f.aics.thirdtool.htmlspanner.ViewUtil;
import com.t4f.aics.utils.ConstantUtil;
import com.t4f.aics.utils.ResourceUtil;
import com.t4f.aics.utils.Utils;
import com.t4f.aics.widget.VideoLoadingView;
import com.ypx.imagepicker.utils.CommonUtil;

import xyz.doikki.videoplayer.player.BaseVideoView;
import xyz.doikki.videoplayer.player.VideoView;

@SuppressLint("RestrictedApi")
public class VideoPlayerActivity extends BaseActivity {

    /**
     * Top and bottom bars are shown and hidden together by taps, the auto-hide runnable, onResume
     * and the end-of-playback UI.
     */
    private FrameLayout videoPlayerTopLayout;
    private LinearLayout videoPlayerTopBackLayout;

    private LinearLayout videoPlayerBottomLayout;
    private ImageView imgBackBottom;
    private ImageView imgScreenRotation;
    private TextView txtCurrentTime;
    private SeekBar seekBar;
    private TextView txtTotalTime;

    /**
     * Centre and bottom play/pause buttons both call updateVideoPlayerStateUI; the centre one is
     * visible only while playback is paused, ended or not yet running.
     */
    private ImageView imgPlayOrPauseCenter;
    private ImageView imgPlayOrPauseBottom;

    /**
     * Only one of videoPlayer and playerView is set, chosen in initView by the backend check; the
     * other stays null for the activity's lifetime.
     */
    private VideoView videoPlayer;
    private PlayerView playerView;
    private VideoLoadingView loadingView;
    /**
     * Hidden right after it is added in initView and shown only by a player error; while it is
     * shown, taps on the video are ignored.
     */
    private View videoLoadErrorLayout;

    /**
     * Delay in milliseconds before the bars auto-hide; every show path that schedules the hide
     * first removes any pending post or follows a removal.
     */
    private static final long videoBottomLayoutDismissTime = 5000;
    private final Handler videoBottomLayoutHandler = new Handler();
    /**
     * Hides only the two bars; the centre button keeps its own visibility.
     */
    private final Runnable videoBottomLayoutRunnable = new Runnable() {
        public void run() {
            videoPlayerBottomLayout.setVisibility(View.GONE);
            videoPlayerTopLayout.setVisibility(View.GONE);
        }
    };

    private final Handler timerHandler = new Handler();
    /**
     * Self-rescheduling poll that runs until removeCallbacks is called in setVideoPlayerEndUI,
     * onDestroy or onBackPressed; it reads whichever backend exists and skips the update while
     * that backend is null.
     */
    private final Runnable timerRunnable = new Runnable() {
        @Override
        public void run() {
            if (CommonUtil.hasContainExoPlayerClass()) {
                if (playerView != null && playerView.getPlayer() != null) {
                    updateVideoTime(playerView.getPlayer().getCurrentPosition(), playerView.getPlayer().getDuration());
                }
            } else {
                if (videoPlayer != null) {
                    updateVideoTime(videoPlayer.getCurrentPosition(), videoPlayer.getDuration());
                }
            }
            // Re-posting here, outside the null checks, keeps the loop alive even before a player
            // is attached.
            timerHandler.postDelayed(this, 200L);
        }
    };

    @Override
    protected String getViewName() {
        return "t4f_aics_activity_video_player";
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void initView() {
        // The URL goes unchanged to MediaItem.fromUri or VideoView.setUrl.
        String videoUrl = getIntent().getStringExtra("video_url");

        FrameLayout video_player_layout = findViewById("t4f_aics_video_player_root_layout");

        // One controller view is shared by both backends; initVideoPlayerControllerView binds its
        // widgets to fields before any player callback can touch them.
        View view = LayoutInflater.from(this).inflate(getLayoutId("t4f_aics_video_player_layout"), null);
        initVideoPlayerControllerView(view);
        loadingView = new VideoLoadingView(this);
        // Square 50 dp spinner centred over the video; it is added to the root only after the
        // player view, so it draws above it.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewUtil.dpToPixel(50f), ViewUtil.dpToPixel(50f));
        layoutParams.gravity = Gravity.CENTER;
        loadingView.setLayoutParams(layoutParams);

        videoLoadErrorLayout = LayoutInflater.from(this).inflate(getLayoutId("t4f_aics_video_player_error_layout"), null);
        ImageView imgVideoLoadErrorBack = videoLoadErrorLayout.findViewById(ResourceUtil.getId(this, "t4f_aics_video_player_error_back"));
        imgVideoLoadErrorBack.setOnClickListener(view1 -> onBackPressed());

        // Both branches below wire the same tap toggle and state-to-UI mapping; only the player
        // API calls differ.
        if (CommonUtil.hasContainExoPlayerClass()) {
            playerView = new PlayerView(this);
            playerView.setUseController(false);
            playerView.setLayoutParams(new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT
            ));
            playerView.setBackgroundColor(Color.BLACK);
            // Tap toggle: if the bottom bar is visible, hide everything and cancel the pending
            // auto-hide; otherwise show the bars, and either schedule the hide (while playing) or
            // show the centre play button (while paused or ended).
            playerView.setOnClickListener(view12 -> {
                try {
                    //error layout显示中，不做任何处理
                    if (videoLoadErrorLayout.isShown()) {
                        return;
                    }

                    if (videoPlayerBottomLayout.getVisibility() == View.VISIBLE) {
                        videoPlayerTopLayout.setVisibility(View.GONE);
                        videoPlayerBottomLayout.setVisibility(View.GONE);
                        imgPlayOrPauseCenter.setVisibility(View.GONE);
                        videoBottomLayoutHandler.removeCallbacks(videoBottomLayoutRunnable);
                    } else {
                        videoPlayerTopLayout.setVisibility(View.VISIBLE);
                        videoPlayerBottomLayout.setVisibility(View.VISIBLE);
                        //检查player状态，判断是否自动消失
                        if (playerView.getPlayer() != null && playerView.getPlayer().isPlaying()) {
                            videoBottomLayoutHandler.removeCallbacks(videoBottomLayoutRunnable);
                            videoBottomLayoutHandler.postDelayed(videoBottomLayoutRunnable, videoBottomLayoutDismissTime);
                        } else {
                            imgPlayOrPauseCenter.setVisibility(View.VISIBLE);
                        }
                    }
                } catch (Exception ignored) {
                }
            });
            // PlayerView goes into the root first and the controller is nested inside it, so the
            // controls sit over the video surface.
            video_player_layout.addView(playerView);
            playerView.addView(view);

            //创建player
            SimpleExoPlayer player = new SimpleExoPlayer.Builder(this).build();
            // READY restores the controls and starts the timer, ENDED shows the end UI, and
            // BUFFERING shows the spinner and hides the centre button; other states are ignored.
            player.addListener(new Player.Listener() {
                @Override
                public void onPlaybackStateChanged(int state) {
                    switch (state) {
                        case Player.STATE_ENDED://播放结束
                            loadingView.setVisibility(View.GONE);
                            // Sets the current-time label to the full duration so a finished video
                            // reads, for example, 02:00 / 02:00, even though the timer stops
                            // before reaching the end.
                            txtCurrentTime.setText(Utils.milliseconds2String(player.getDuration()));
                            setVideoPlayerEndUI();
                            break;
                        case Player.STATE_READY://资源准备完成
                            loadingView.setVisibility(View.GONE);
                            setVideoPlayerInitUI(player);
                            break;
                        case Player.STATE_BUFFERING://缓冲
                            loadingView.setVisibility(View.VISIBLE);
                            imgPlayOrPauseCenter.setVisibility(View.GONE);
                            break;
                    }
                }

                @Override
                public void onPlayerError(PlaybackException error) {
                    // Any playback error hides the spinner and swaps in the error layout; its back
                    // button then leaves the activity.
                    loadingView.setVisibility(View.GONE);
                    videoLoadErrorLayout.setVisibility(View.VISIBLE);
                }
            });
            playerView.setPlayer(player);
            // Prepare and then play starts playback as soon as the media is ready, with no tap
            // needed.
            player.setMediaItem(MediaItem.fromUri(videoUrl));
            player.prepare();
            player.play();
        } else {
            videoPlayer = new VideoView(this);
            videoPlayer.setLayoutParams(new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT
            ));
            videoPlayer.setUrl(videoUrl);
            // Maps VideoView states onto the same UI as the ExoPlayer branch; PREPARED only hides
            // the spinner, and the controls are restored on PLAYING, not on PREPARED.
            videoPlayer.addOnStateChangeListener(new BaseVideoView.SimpleOnStateChangeListener() {
                @Override
                public void onPlayStateChanged(int playState) {
                    switch (playState) {
                        case BaseVideoView.STATE_IDLE://闲置状态，释放播放器后的状态
                            break;
                        case BaseVideoView.STATE_PREPARING://播放器正在准备，尚未准备好
                            loadingView.setVisibility(View.VISIBLE);
                            break;
                        case BaseVideoView.STATE_PREPARED://播放器准备好了
                            loadingView.setVisibility(View.GONE);
                            break;
                        case BaseVideoView.STATE_PLAYING://播放中
                            // A null argument tells setVideoPlayerInitUI to read from videoPlayer
                            // instead.
                            setVideoPlayerInitUI(null);
                            break;
                        case BaseVideoView.STATE_PAUSED://暂停中
                            break;
                        case BaseVideoView.STATE_BUFFERING://缓冲中，已暂停播放，正在等待缓冲足够的数据
                            loadingView.setVisibility(View.VISIBLE);
                            break;
                        case BaseVideoView.STATE_BUFFERED://缓冲完成，继续播放
                            loadingView.setVisibility(View.GONE);
                            break;
                        case BaseVideoView.STATE_PLAYBACK_COMPLETED://播放结束
                            setVideoPlayerEndUI();
                            break;
                        case BaseVideoView.STATE_ERROR://播放错误
                            loadingView.setVisibility(View.GONE);
                            videoLoadErrorLayout.setVisibility(View.VISIBLE);
                            break;
                    }
                }
            });
            // Same toggle as the ExoPlayer branch, but taps are also ignored while the VideoView
            // is still preparing, so the bars cannot be shown before the first PLAYING callback
            // sets them up.
            videoPlayer.setOnClickListener(view13 -> {
                try {
                    //error layout显示中，不做任何处理
                    if (videoLoadErrorLayout.isShown()) {
                        return;
                    }

                    //“播放器准备好了”之前，不做任何处理
                    if (videoPlayer.getCurrentPlayState() == VideoView.STATE_PREPARING) {
                        return;
                    }

                    if (videoPlayerBottomLayout.getVisibility() == View.VISIBLE) {
                        videoPlayerBottomLayout.setVisibility(View.GONE);
                        videoPlayerTopLayout.setVisibility(View.GONE);
                        imgPlayOrPauseCenter.setVisibility(View.GONE);
                        videoBottomLayoutHandler.removeCallbacks(videoBottomLayoutRunnable);
                    } else {
                        videoPlayerBottomLayout.setVisibility(View.VISIBLE);
                        videoPlayerTopLayout.setVisibility(View.VISIBLE);
                        //检查player状态，判断是否自动消失
                        if (videoPlayer != null && videoPlayer.isPlaying()) {
                            videoBottomLayoutHandler.removeCallbacks(videoBottomLayoutRunnable);
                            videoBottomLayoutHandler.postDelayed(videoBottomLayoutRunnable, videoBottomLayoutDismissTime);
                        } else {
                            imgPlayOrPauseCenter.setVisibility(View.VISIBLE);
                        }
                    }
                } catch (Exception ignored) {
                }
            });
            // start is called before the view is attached; the controller is added into the
            // VideoView and then the VideoView into the root, which keeps the overlay above the
            // video.
            videoPlayer.start();
            videoPlayer.addView(view);
            video_player_layout.addView(videoPlayer);
        }

        // Added last, so the spinner and error layout stack above either backend's view.
        video_player_layout.addView(loadingView);
        video_player_layout.addView(videoLoadErrorLayout);
        videoLoadErrorLayout.setVisibility(View.GONE);
    }

    /**
     * Looks up every controller widget by resource name through ResourceUtil and attaches the
     * click and seek handlers; it must run before any player callback, because those dereference
     * these fields.
     */
    private void initVideoPlayerControllerView(View view) {
        videoPlayerTopLayout = view.findViewById(ResourceUtil.getId(this, "t4f_aics_video_player_top_layout"));
        CommonUtil.setSafeArea(videoPlayerTopLayout, ConstantUtil.isLandscape);

        videoPlayerTopBackLayout = view.findViewById(ResourceUtil.getId(this, "t4f_aics_video_player_back_layout"));
        videoPlayerTopBackLayout.setOnClickListener(view1 -> onBackPressed());

        imgScreenRotation = view.findViewById(ResourceUtil.getId(this, "t4f_aics_video_player_screen_rotate"));
        // Any orientation other than an explicit landscape request, including the unspecified
        // default, switches to landscape; a landscape request switches to portrait.
        imgScreenRotation.setOnClickListener(view1 -> {
            if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        });

        imgPlayOrPauseCenter = view.findViewById(ResourceUtil.getId(this, "t4f_aics_video_player_start_center"));
        imgPlayOrPauseCenter.setOnClickListener(view12 -> updateVideoPlayerStateUI());

        videoPlayerBottomLayout = view.findViewById(ResourceUtil.getId(this, "t4f_aics_video_player_bottom_layout"));
        CommonUtil.setSafeArea(videoPlayerBottomLayout, ConstantUtil.isLandscape);

        imgBackBottom = view.findViewById(ResourceUtil.getId(this, "t4f_aics_video_player_back"));
        imgBackBottom.setOnClickListener(view1 -> onBackPressed());

        imgPlayOrPauseBottom = view.findViewById(ResourceUtil.getId(this, "t4f_aics_video_player_start_bottom"));
        imgPlayOrPauseBottom.setOnClickListener(view1 -> updateVideoPlayerStateUI());

        txtCurrentTime = view.findViewById(ResourceUtil.getId(this, "t4f_aics_video_player_current_time"));

        seekBar = view.findViewById(ResourceUtil.getId(this, "t4f_aics_video_player_bottom_seek_progress"));
        // Only the release of a drag is handled, so dragging does not seek until the finger lifts.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                try {
                    if (CommonUtil.hasContainExoPlayerClass()) {
                        if (playerView != null && playerView.getPlayer() != null) {
                            // The progress is treated as a percentage of the duration: progress 25
                            // on a 200000 ms video seeks to 25 * 200000 / 100 = 50000 ms. Playback
                            // then resumes and the labels refresh right away rather than waiting
                            // for the next timer tick.
                            playerView.getPlayer().seekTo(seekBar.getProgress() * playerView.getPlayer().getDuration() / 100);
                            playerView.getPlayer().play();//继续播放视频
                            updateVideoTime(playerView.getPlayer().getCurrentPosition(), playerView.getPlayer().getDuration());
                        }
                    } else {
                        if (videoPlayer != null) {
                            videoPlayer.seekTo(seekBar.getProgress() * videoPlayer.getDuration() / 100);
                            videoPlayer.start();//继续播放视频
                            updateVideoTime(videoPlayer.getCurrentPosition(), videoPlayer.getDuration());
                        }
                    }
                } catch (Exception ignored) {
                }
            }
        });

        txtTotalTime = view.findViewById(ResourceUtil.getId(this, "t4f_aics_video_player_total_time"));
    }

    /**
     * Toggles playback and keeps the buttons in step with it. Pausing shows the play icon and
     * centre button and cancels the auto-hide. Resuming shows the pause icon, hides the centre
     * button and schedules the auto-hide.
     */
    private void updateVideoPlayerStateUI() {
        try {
            if (CommonUtil.hasContainExoPlayerClass()) {
                if (playerView.getPlayer() != null) {
                    if (playerView.getPlayer().isPlaying()) {
                        playerView.getPlayer().pause();
                        imgPlayOrPauseBottom.setImageResource(getResources().getIdentifier("t4f_aics_video_play", "mipmap", getPackageName()));
                        imgPlayOrPauseCenter.setVisibility(View.VISIBLE);
                        videoBottomLayoutHandler.removeCallbacks(videoBottomLayoutRunnable);
                    } else {
                        // After the end of playback, playWhenReady alone would not replay, so
                        // seeking to 0 restarts from the start.
                        if (playerView.getPlayer().getPlaybackState() == Player.STATE_ENDED) {
                            playerView.getPlayer().seekTo(0);
                        }
                        playerView.getPlayer().setPlayWhenReady(true);
                        imgPlayOrPauseBottom.setImageResource(getResources().getIdentifier("t4f_aics_video_pause", "mipmap", getPackageName()));
                        imgPlayOrPauseCenter.setVisibility(View.GONE);
                        videoBottomLayoutHandler.postDelayed(videoBottomLayoutRunnable, videoBottomLayoutDismissTime);
                    }
                }
            } else {
                if (videoPlayer != null) {
                    if (videoPlayer.isPlaying()) {
                        videoPlayer.pause();
                        imgPlayOrPauseBottom.setImageResource(getResources().getIdentifier("t4f_aics_video_play", "mipmap", getPackageName()));
                        imgPlayOrPauseCenter.setVisibility(View.VISIBLE);
                        videoBottomLayoutHandler.removeCallbacks(videoBottomLayoutRunnable);
                    } else {
                        // Releasing a completed VideoView returns it to the idle state, so the
                        // following start begins a fresh playback from the start.
                        if (videoPlayer.getCurrentPlayState() == VideoView.STATE_PLAYBACK_COMPLETED) {
                            videoPlayer.release();
                        }
                        videoPlayer.start();
                        imgPlayOrPauseBottom.setImageResource(getResources().getIdentifier("t4f_aics_video_pause", "mipmap", getPackageName()));
                        imgPlayOrPauseCenter.setVisibility(View.GONE);
                        videoBottomLayoutHandler.postDelayed(videoBottomLayoutRunnable, videoBottomLayoutDismissTime);
                    }
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Restores the controls once playback is ready: it shows back, rotate, bottom button and seek
     * bar, picks the play or pause icon from isPlaying, syncs the time labels, schedules the
     * auto-hide and starts the position timer. A null player means the VideoView backend.
     */
    private void setVideoPlayerInitUI(SimpleExoPlayer player) {
        try {
            videoPlayerTopBackLayout.setVisibility(View.VISIBLE);

            imgScreenRotation.setVisibility(View.VISIBLE);

            imgPlayOrPauseCenter.setVisibility(View.GONE);
            imgPlayOrPauseBottom.setVisibility(View.VISIBLE);

            seekBar.setVisibility(View.VISIBLE);
            // When playback is not yet running (for example, ExoPlayer ready but paused), the
            // centre play button is shown so the user can start it.
            if (player != null) {
                if (player.isPlaying()) {
                    imgPlayOrPauseBottom.setImageResource(getResources().getIdentifier("t4f_aics_video_pause", "mipmap", getPackageName()));
                } else {
                    imgPlayOrPauseBottom.setImageResource(getResources().getIdentifier("t4f_aics_video_play", "mipmap", getPackageName()));
                    imgPlayOrPauseCenter.setVisibility(View.VISIBLE);
                }
                updateVideoTime(player.getCurrentPosition(), player.getDuration());
            } else {
                if (videoPlayer.isPlaying()) {
                    imgPlayOrPauseBottom.setImageResource(getResources().getIdentifier("t4f_aics_video_pause", "mipmap", getPackageName()));
                } else {
                    imgPlayOrPauseBottom.setImageResource(getResources().getIdentifier("t4f_aics_video_play", "mipmap", getPackageName()));
                    imgPlayOrPauseCenter.setVisibility(View.VISIBLE);
                }
                updateVideoTime(videoPlayer.getCurrentPosition(), videoPlayer.getDuration());
            }

            videoBottomLayoutHandler.postDelayed(videoBottomLayoutRunnable, videoBottomLayoutDismissTime);
            // This runs on each ready or playing callback, so the timer loop is started from here
            // rather than from initView.
            timerHandler.post(timerRunnable);
        } catch (Exception ignored) {
        }
    }

    /**
     * End-of-playback UI: it shows both bars and the centre button with the play icon, and stops
     * both handlers so the bars stay up and the position is no longer polled.
     */
    private void setVideoPlayerEndUI() {
        try {
            imgPlayOrPauseCenter.setVisibility(View.VISIBLE);

            videoPlayerTopLayout.setVisibility(View.VISIBLE);

            videoPlayerBottomLayout.setVisibility(View.VISIBLE);
            imgPlayOrPauseBottom.setImageResource(getResources().getIdentifier("t4f_aics_video_play", "mipmap", getPackageName()));
            videoBottomLayoutHandler.removeCallbacks(videoBottomLayoutRunnable);

            timerHandler.removeCallbacks(timerRunnable);
            // Forces the bar to full; without it, the last 200 ms poll can leave it short of the
            // end.
            seekBar.setProgress(100);
        } catch (Exception ignored) {
        }
    }

    /**
     * Writes both time labels and derives the seek bar percentage. For example, 30000 ms of 120000
     * ms gives 30000 * 100 / 120000 = 25. A zero total makes the long division throw, which the
     * catch swallows after the labels are already set, leaving the bar unchanged.
     */
    private void updateVideoTime(long currentTime, long totalTime) {
        try {
            txtCurrentTime.setVisibility(View.VISIBLE);
            txtCurrentTime.setText(Utils.milliseconds2String(currentTime));

            txtTotalTime.setVisibility(View.VISIBLE);
            txtTotalTime.setText(Utils.milliseconds2String(totalTime));

            int progress = (int) (currentTime * 100 / totalTime);
            seekBar.setProgress(progress);
        } catch (Exception ignored) {
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (CommonUtil.hasContainExoPlayerClass()) {
            if (playerView != null && playerView.getPlayer() != null) {
                playerView.getPlayer().pause();
            }
        } else {
            if (videoPlayer != null) {
                if (videoPlayer.isPlaying()) {
                    videoPlayer.pause();
                }
            }
        }

        // Half a second after pausing, the play icon and centre button are shown whether or not
        // playback was running.
        new Handler().postDelayed(() -> {
            imgPlayOrPauseBottom.setImageResource(getResources().getIdentifier("t4f_aics_video_play", "mipmap", getPackageName()));
            imgPlayOrPauseCenter.setVisibility(View.VISIBLE);
        }, 500);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Bars come back on resume with no auto-hide posted, so they stay until a tap or a later
        // ready or playing callback schedules one.
        videoPlayerTopLayout.setVisibility(View.VISIBLE);
        videoPlayerBottomLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Stops both loops so no runnable touches views after destruction, then releases whichever
     * backend exists.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        videoBottomLayoutHandler.removeCallbacks(videoBottomLayoutRunnable);
        timerHandler.removeCallbacks(timerRunnable);
        // onBackPressed clears the PlayerView's player, so for ExoPlayer this release runs only
        // when the activity ends some other way.
        if (playerView != null && playerView.getPlayer() != null) {
            playerView.getPlayer().release();
        } else if (videoPlayer != null) {
            videoPlayer.release();
        }
    }

    /**
     * Releases the player and stops both handlers before the default back handling finishes the
     * activity; failures are ignored, so the activity still closes.
     */
    @Override
    public void onBackPressed() {
        try {
            if (CommonUtil.hasContainExoPlayerClass()) {
                if (playerView != null && playerView.getPlayer() != null) {
                    // Detaching the released player keeps later getPlayer() checks, such as the
                    // one in onDestroy, from reaching it again.
                    playerView.getPlayer().release();
                    playerView.setPlayer(null);
                }
            } else {
                if (videoPlayer != null) {
                    videoPlayer.pause();
                    videoPlayer.release();
                }
            }

            if (videoBottomLayoutHandler != null) {
                videoBottomLayoutHandler.removeCallbacks(videoBottomLayoutRunnable);
            }

            if (timerHandler != null) {
                timerHandler.removeCallbacks(timerRunnable);
            }
        } catch (Exception ignored) {
        }
        super.onBackPressed();
    }
}
