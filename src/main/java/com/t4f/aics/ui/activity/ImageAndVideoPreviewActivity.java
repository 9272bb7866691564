/*
 * Shows a swipeable, full-screen pager of images and videos passed in the launching intent,
 * opening on the item whose unique id matches an intent extra. Each page is a MediaPreviewFragment
 * built by InnerAdapter. Image pages load into a zoomable view. Video pages create a player,
 * either ExoPlayer when CommonUtil.hasContainExoPlayerClass() is true or a VideoView otherwise,
 * covered by one shared set of overlay controls. The overlay auto-hides after five seconds of
 * playback, a 200 ms timer keeps the time labels and seek bar in step, and the fragment lifecycle
 * pauses and releases the player.
 */
package com.t4f.aics.ui.activity;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerView;
import com.t4f.aics.bean.MediaInfo;
import com.t4f.aics.thirdtool.htmlspanner.ViewUtil;
import com.t4f.aics.utils.ConstantUtil;
import com.t4f.aics.utils.ResourceUtil;
import com.t4f.aics.utils.Utils;
import com.t4f.aics.widget.VideoLoadingView;
import com.ypx.imagepicker.utils.CommonUtil;
import com.ypx.imagepicker.widget.cropimage.CropImageView;

import java.util.ArrayList;

import xyz.doikki.videoplayer.player.BaseVideoView;
import xyz.doikki.videoplayer.player.VideoView;

/**
 * Host screen: it reads the media list from the intent, picks the starting page and wires the
 * ViewPager to the adapter. Layout and view lookups use string names through BaseActivity.
 */
public class ImageAndVideoPreviewActivity extends BaseActivity {

    /**
     * Index of the page shown first. It stays 0 when no list entry matches the requested unique
     * id, or when that extra is absent.
     */
    private int mCurrentItemPosition;

    @Override
    protected String getViewName() {
        return "t4f_aics_activity_image_video_preview";
    }

    @Override
    protected void initView() {
        // The list arrives as Parcelable extras, while each fragment later stores its item as
        // Serializable. MediaInfo therefore has to support both forms.
        ArrayList<MediaInfo> list = getIntent().getParcelableArrayListExtra("aics_media_info_list");
        if (list == null) list = new ArrayList<>();
        // Linear scan that stops at the first match. With duplicate ids the earliest entry wins.
        // Calling equals on the item's id means an item whose getUniqueId() is null would throw
        // here.
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getUniqueId().equals(getIntent().getStringExtra("aics_current_media_unique_id"))) {
                mCurrentItemPosition = i;
                break;
            }
        }

        ViewPager viewpager = findViewById("t4f_aics_image_video_viewpager");
        viewpager.setAdapter(new InnerAdapter(getSupportFragmentManager(), list));
        // Keeps one page on each side alive, so neighbouring video pages are built in advance and
        // keep their players until they fall outside this window.
        viewpager.setOffscreenPageLimit(1);
        // Jumps to the start page without animation, so the pages between index 0 and the target
        // are not scrolled through.
        viewpager.setCurrentItem(mCurrentItemPosition, false);
        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Has the View-argument signature of a click handler and simply delegates to the normal back
     * handling.
     */
    public void finish(View view) {
        onBackPressed();
    }

    /**
     * One pager page. It inflates either the video-player layout or the photo layout, depending on
     * MediaInfo.isVideo(). All video controls below are shared by both player back ends, so each
     * handler branches on CommonUtil.hasContainExoPlayerClass() to reach the right player.
     */
    public static class MediaPreviewFragment extends Fragment {
        private static final String KEY_MEDIA_INFO = "key_media_info";
        /**
         * Delay in milliseconds after which the top and bottom control bars hide while a video
         * plays.
         */
        private static final long videoBottomLayoutDismissTime = 5000L;
        private MediaInfo mediaInfo;

        private final Handler videoBottomLayoutHandler = new Handler();
        /**
         * Auto-hide task. It is posted whenever playback starts or controls are shown during
         * playback, and removed when controls are hidden by tap, on pause, or at the end of
         * playback. It only hides the bars, not the centre button.
         */
        private final Runnable videoBottomLayoutRunnable = new Runnable() {
            @Override
            public void run() {
                videoPlayerBottomLayout.setVisibility(View.GONE);
                videoPlayerTopLayout.setVisibility(View.GONE);
            }
        };

        /**
         * Only one of playerView and videoPlayer is ever created, depending on the player branch.
         * The other stays null, which the null checks throughout rely on.
         */
        private PlayerView playerView;
        private VideoView videoPlayer;
        private VideoLoadingView loadingView;
        private View videoLoadErrorLayout;
        private ImageView previewImg;
        private FrameLayout videoPlayerTopLayout;
        private LinearLayout videoPlayerTopBackLayout;
        private LinearLayout videoPlayerBottomLayout;
        private ImageView imgBackBottom;
        private ImageView imgPlayOrPauseBottom;
        private ImageView imgPlayOrPauseCenter;
        private ImageView imgScreenRotation;
        private TextView txtCurrentTime;
        private TextView txtTotalTime;
        private SeekBar seekBar;

        private final Handler timerHandler = new Handler();
        /**
         * Progress poller. Every 200 ms it reads position and duration from whichever player
         * exists and refreshes the labels and seek bar, then reposts itself. It runs until
         * setVideoPlayerEndUI or onDestroy removes it.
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
                // Reposting at the end keeps the loop going even when no player is available yet,
                // so the poll continues until explicitly removed.
                timerHandler.postDelayed(this, 200);
            }
        };

        /**
         * Restores the item from the arguments set by newInstance. Because arguments survive
         * fragment recreation, the page can be rebuilt after a configuration change. Without
         * arguments, mediaInfo stays null.
         */
        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            Bundle bundle = getArguments();
            if (bundle == null) {
                return;
            }
            mediaInfo = (MediaInfo) bundle.getSerializable(KEY_MEDIA_INFO);
        }

        @Nullable
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            View contentView;
            // Picks the layout from the item type. mediaInfo must have been restored in onCreate,
            // otherwise this dereference fails.
            if (mediaInfo.isVideo()) {
                contentView = inflater.inflate(ResourceUtil.getLayout(getContext(), "t4f_aics_activity_video_player"), null);
                initVideoPlayerViews(contentView);
            } else {
                contentView = inflater.inflate(ResourceUtil.getLayout(getContext(), "t4f_aics_activity_photo_preview"), null);
                initPhotoPreviewViews(contentView);
            }
            return contentView;
        }

        /**
         * Builds the video page. The controller overlay must be inflated and bound first, because
         * the listeners and ijkInitUI below use its views. Children are added in z-order: player
         * (with the controller inside it), then the loading spinner, then the error layout on top.
         */
        private void initVideoPlayerViews(View contentView) {
            FrameLayout playContainerLayout = contentView.findViewById(ResourceUtil.getId(getContext(), "t4f_aics_video_player_root_layout"));
            View controllerView = LayoutInflater.from(getContext()).inflate(ResourceUtil.getLayout(getContext(), "t4f_aics_video_player_layout"), null);
            // Binds every control field before any player callback can fire and touch them.
            initVideoPlayerControllerView(controllerView);
            //init loading view
            loadingView = new VideoLoadingView(getContext());
            // The spinner is a fixed 50 dp square centred in the player container.
            FrameLayout.LayoutParams loadingViewLp = new FrameLayout.LayoutParams(ViewUtil.dpToPixel(50), ViewUtil.dpToPixel(50));
            loadingViewLp.gravity = Gravity.CENTER;
            loadingView.setLayoutParams(loadingViewLp);
            // Error overlay shown when loading or playback fails. Its back button leaves the
            // screen, and while it is visible, taps on the player are ignored.
            videoLoadErrorLayout = LayoutInflater.from(getContext()).inflate(ResourceUtil.getLayout(getContext(), "t4f_aics_video_player_error_layout"), null);
            ImageView backBtn = videoLoadErrorLayout.findViewById(ResourceUtil.getId(getContext(), "t4f_aics_video_player_error_back"));
            backBtn.setOnClickListener(v -> {
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
            });
            if (CommonUtil.hasContainExoPlayerClass()) {
                playerView = new PlayerView(getContext());
                // The built-in ExoPlayer controls are turned off; the custom controllerView added
                // below acts as the controller instead.
                playerView.setUseController(false);
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                playerView.setLayoutParams(layoutParams);
                playerView.setBackgroundColor(Color.parseColor("#000000"));
                // Tapping the video toggles the overlay. Visible bars are hidden together with the
                // centre button, and any pending auto-hide is cancelled. Hidden bars are shown
                // again: during playback the auto-hide is scheduled, otherwise the centre play
                // button appears. Exceptions are swallowed.
                playerView.setOnClickListener(v -> {
                    try {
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
                            if (playerView.getPlayer() != null && playerView.getPlayer().isPlaying()) {
                                videoBottomLayoutHandler.postDelayed(videoBottomLayoutRunnable, videoBottomLayoutDismissTime);
                            } else {
                                imgPlayOrPauseCenter.setVisibility(View.VISIBLE);
                            }
                        }
                    } catch (Exception ignore) {
                    }
                });

                playContainerLayout.addView(playerView);
                // The controller is placed inside the PlayerView itself, so it shares the player's
                // bounds and lies above the video surface.
                playerView.addView(controllerView);
                // The player is owned by this fragment and is reached later only through
                // playerView.getPlayer(). onDestroy releases it.
                final SimpleExoPlayer player = new SimpleExoPlayer.Builder(getContext()).build();
                player.addListener(new Player.Listener() {
                    @Override
                    public void onPlaybackStateChanged(int playbackState) {
                        // Maps ExoPlayer states onto the overlay. Buffering shows the spinner and
                        // hides the centre button. Ready hides the spinner and refreshes the
                        // controls. Ended shows the finished state. Idle changes nothing.
                        switch (playbackState) {
                            case Player.STATE_BUFFERING:
                                loadingView.setVisibility(View.VISIBLE);
                                imgPlayOrPauseCenter.setVisibility(View.GONE);
                                break;
                            case Player.STATE_READY:
                                loadingView.setVisibility(View.GONE);
                                // Runs on every transition into READY, including after each seek
                                // or rebuffer, so the control icons and time labels are refreshed
                                // each time.
                                setVideoPlayerInitUI(player);
                                break;
                            case Player.STATE_ENDED:
                                loadingView.setVisibility(View.GONE);
                                // The current-time label is forced to the full duration so the
                                // finished video reads, for example, the same value on both
                                // labels.
                                txtCurrentTime.setText(Utils.milliseconds2String(player.getDuration()));
                                setVideoPlayerEndUI();
                                break;
                            case Player.STATE_IDLE:
                            default:
                                break;
                        }
                    }

                    @Override
                    public void onPlayerError(PlaybackException error) {
                        loadingView.setVisibility(View.GONE);
                        videoLoadErrorLayout.setVisibility(View.VISIBLE);
                    }
                });
                playerView.setPlayer(player);
                MediaItem mediaItem = MediaItem.fromUri(mediaInfo.getUrl());
                player.setMediaItem(mediaItem);
                // prepare() is called without a play request, so the first READY shows the play
                // icon and centre button, and playback waits for the user.
                player.prepare();
            } else {
                // Fallback back end, used when the ExoPlayer check is false. The URL is set now,
                // but playback only begins when the play button calls start().
                videoPlayer = new VideoView(getContext());
                videoPlayer.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                videoPlayer.setUrl(mediaInfo.getUrl());
                // Maps VideoView states onto the overlay. Errors show the error layout. Playing
                // refreshes the controls. Preparing and buffering show the spinner, prepared and
                // buffered hide it. Completion shows the finished state.
                videoPlayer.addOnStateChangeListener(new BaseVideoView.SimpleOnStateChangeListener() {
                    @Override
                    public void onPlayStateChanged(int playState) {
                        switch (playState) {
                            case VideoView.STATE_ERROR:
                                loadingView.setVisibility(View.GONE);
                                videoLoadErrorLayout.setVisibility(View.VISIBLE);
                                break;
                            case VideoView.STATE_PLAYING:
                                setVideoPlayerInitUI(null);
                                break;
                            case VideoView.STATE_PREPARING:
                            case VideoView.STATE_BUFFERING:
                                loadingView.setVisibility(View.VISIBLE);
                                break;
                            case VideoView.STATE_PREPARED:
                            case VideoView.STATE_BUFFERED:
                                loadingView.setVisibility(View.GONE);
                                break;
                            case VideoView.STATE_PLAYBACK_COMPLETED:
                                setVideoPlayerEndUI();
                                break;
                        }
                    }
                });
                //点击播放器中的空白区域, 显示或者隐藏控制栏
                videoPlayer.setOnClickListener(v -> {
                    try {
                        if (videoLoadErrorLayout.isShown()) {
                            return;
                        }
                        // Taps are ignored while the video is still preparing, so the overlay does
                        // not toggle during the initial load.
                        int playState = videoPlayer.getCurrentPlayState();
                        if (playState == VideoView.STATE_PREPARING) {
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
                            if (videoPlayer != null && videoPlayer.isPlaying()) {
                                videoBottomLayoutHandler.postDelayed(videoBottomLayoutRunnable, videoBottomLayoutDismissTime);
                            } else {
                                imgPlayOrPauseCenter.setVisibility(View.VISIBLE);
                            }
                        }
                    } catch (Exception ignore) {
                    }
                });
                // Must run after the controller is bound and videoPlayer exists, because it reads
                // both to set the initial paused UI.
                ijkInitUI();
                //把控制层加到播放器中
                videoPlayer.addView(controllerView);
                // Added after its controller child, unlike the ExoPlayer branch; both end up with
                // the controller drawn inside the player.
                playContainerLayout.addView(videoPlayer);
            }
            playContainerLayout.addView(loadingView);
            playContainerLayout.addView(videoLoadErrorLayout);
            // The error overlay is attached first and then hidden, so later error handlers only
            // need to flip its visibility.
            videoLoadErrorLayout.setVisibility(View.GONE);
        }

        /**
         * Initial UI for the VideoView path before anything plays. It shows a preview image loaded
         * by Glide from the media URL, refreshes the controls from the idle player (play icon,
         * time labels, timer start), shows the centre play button and hides the spinner.
         */
        private void ijkInitUI() {
            previewImg.setVisibility(View.VISIBLE);
            Glide.with(getContext()).load(mediaInfo.getUrl()).into(previewImg);
            setVideoPlayerInitUI(null);
            imgPlayOrPauseCenter.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.GONE);
        }

        /**
         * Looks up each overlay control by resource name and attaches its handler. Both play/pause
         * buttons share updateVideoPlayerStateUI, and both back controls call the activity's back
         * handling.
         */
        private void initVideoPlayerControllerView(View controllerView) {
            previewImg = controllerView.findViewById(ResourceUtil.getId(getContext(), "t4f_aics_video_player_preview_img"));
            videoPlayerTopLayout = controllerView.findViewById(ResourceUtil.getId(getContext(), "t4f_aics_video_player_top_layout"));
            // The top and bottom bars are adjusted with setSafeArea according to
            // ConstantUtil.isLandscape.
            CommonUtil.setSafeArea(videoPlayerTopLayout, ConstantUtil.isLandscape);
            videoPlayerTopBackLayout = controllerView.findViewById(ResourceUtil.getId(getContext(), "t4f_aics_video_player_back_layout"));
            videoPlayerTopBackLayout.setOnClickListener(v -> {
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
            });
            imgScreenRotation = controllerView.findViewById(ResourceUtil.getId(getContext(), "t4f_aics_video_player_screen_rotate"));
            // Toggles orientation: from LANDSCAPE it requests PORTRAIT; from any other requested
            // value, including unspecified, it requests LANDSCAPE.
            imgScreenRotation.setOnClickListener(view -> {
                if (getActivity() != null) {
                    getActivity().setRequestedOrientation(getActivity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
            });
            imgPlayOrPauseCenter = controllerView.findViewById(ResourceUtil.getId(getContext(), "t4f_aics_video_player_start_center"));
            imgPlayOrPauseCenter.setOnClickListener(view -> updateVideoPlayerStateUI());
            videoPlayerBottomLayout = controllerView.findViewById(ResourceUtil.getId(getContext(), "t4f_aics_video_player_bottom_layout"));
            CommonUtil.setSafeArea(videoPlayerBottomLayout, ConstantUtil.isLandscape);
            imgBackBottom = controllerView.findViewById(ResourceUtil.getId(getContext(), "t4f_aics_video_player_back"));
            imgBackBottom.setOnClickListener(v -> {
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
            });
            imgPlayOrPauseBottom = controllerView.findViewById(ResourceUtil.getId(getContext(), "t4f_aics_video_player_start_bottom"));
            imgPlayOrPauseBottom.setOnClickListener(view -> updateVideoPlayerStateUI());
            txtCurrentTime = controllerView.findViewById(ResourceUtil.getId(getContext(), "t4f_aics_video_player_current_time"));
            seekBar = controllerView.findViewById(ResourceUtil.getId(getContext(), "t4f_aics_video_player_bottom_seek_progress"));
            // Only the end of a drag acts. The seek bar range is treated as 0 to 100 percent,
            // converted to a millisecond position, then playback resumes and the labels refresh
            // immediately instead of waiting for the timer.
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
                            if (playerView == null || playerView.getPlayer() == null) {
                                return;
                            }
                            // Example: progress 40 with duration 120000 ms gives 40 * 120000 / 100
                            // = 48000 ms. Multiplying before dividing keeps precision, and the
                            // long duration prevents int overflow.
                            playerView.getPlayer().seekTo(seekBar.getProgress() * playerView.getPlayer().getDuration() / 100);
                            playerView.getPlayer().play();
                            updateVideoTime(playerView.getPlayer().getCurrentPosition(), playerView.getPlayer().getDuration());

                        } else {
                            if (videoPlayer == null) {
                                return;
                            }
                            // Same percentage-to-milliseconds conversion for the VideoView path,
                            // followed by start() so playback resumes even if it was paused.
                            videoPlayer.seekTo(seekBar.getProgress() * videoPlayer.getDuration() / 100);
                            videoPlayer.start();
                            updateVideoTime(videoPlayer.getCurrentPosition(), videoPlayer.getDuration());
                        }
                    } catch (Exception ignore) {
                    }
                }
            });
            txtTotalTime = controllerView.findViewById(ResourceUtil.getId(getContext(), "t4f_aics_video_player_total_time"));
        }

        /**
         * Play/pause toggle used by both buttons. Pausing shows the play icon and centre button
         * and cancels auto-hide. Playing shows the pause icon, hides the centre button and
         * schedules auto-hide.
         */
        private void updateVideoPlayerStateUI() {
            try {
                if (CommonUtil.hasContainExoPlayerClass()) {
                    if (playerView.getPlayer() == null) {
                        return;
                    }
                    if (playerView.getPlayer().isPlaying()) {
                        playerView.getPlayer().pause();
                        // Icons are resolved by name from the mipmap resources of the app package
                        // at run time, so the drawable names must exist in the host app.
                        imgPlayOrPauseBottom.setImageResource(getResources().getIdentifier("t4f_aics_video_play", "mipmap", getContext().getPackageName()));
                        imgPlayOrPauseCenter.setVisibility(View.VISIBLE);
                        videoBottomLayoutHandler.removeCallbacks(videoBottomLayoutRunnable);
                    } else {
                        // A finished ExoPlayer is rewound to 0 before playback is requested, so
                        // pressing play after the end restarts the video.
                        if (playerView.getPlayer().getPlaybackState() == Player.STATE_ENDED) {
                            playerView.getPlayer().seekTo(0);
                        }
                        playerView.getPlayer().setPlayWhenReady(true);
                        imgPlayOrPauseBottom.setImageResource(getResources().getIdentifier("t4f_aics_video_pause", "mipmap", getContext().getPackageName()));
                        imgPlayOrPauseCenter.setVisibility(View.GONE);
                        videoBottomLayoutHandler.postDelayed(videoBottomLayoutRunnable, videoBottomLayoutDismissTime);
                    }
                } else {
                    // The VideoView path hides the preview image on any press, since the video
                    // surface takes over from here.
                    previewImg.setVisibility(View.GONE);
                    if (videoPlayer == null) return;
                    if (videoPlayer.isPlaying()) {
                        videoPlayer.pause();
                        imgPlayOrPauseBottom.setImageResource(getResources().getIdentifier("t4f_aics_video_play", "mipmap", getContext().getPackageName()));
                        imgPlayOrPauseCenter.setVisibility(View.VISIBLE);
                        videoBottomLayoutHandler.removeCallbacks(videoBottomLayoutRunnable);
                    } else {
                        // A completed VideoView is released before start(), so playback begins
                        // again instead of staying at the end.
                        if (videoPlayer.getCurrentPlayState() == VideoView.STATE_PLAYBACK_COMPLETED) {
                            videoPlayer.release();
                        }
                        videoPlayer.start();
                        imgPlayOrPauseBottom.setImageResource(getResources().getIdentifier("t4f_aics_video_pause", "mipmap", getContext().getPackageName()));
                        imgPlayOrPauseCenter.setVisibility(View.GONE);
                        videoBottomLayoutHandler.postDelayed(videoBottomLayoutRunnable, videoBottomLayoutDismissTime);
                    }
                }
            } catch (Exception ignore) {
            }
        }

        /**
         * Resets the controls for a ready or playing video. The player argument selects the back
         * end: non-null means ExoPlayer, null means the VideoView field. It picks the icon from
         * the playing state, refreshes the times, schedules auto-hide and starts the progress
         * timer. Exceptions, such as a null videoPlayer, are swallowed.
         */
        private void setVideoPlayerInitUI(SimpleExoPlayer player) {
            try {
                videoPlayerTopBackLayout.setVisibility(View.VISIBLE);
                imgScreenRotation.setVisibility(View.VISIBLE);
                imgPlayOrPauseCenter.setVisibility(View.GONE);
                imgPlayOrPauseBottom.setVisibility(View.VISIBLE);
                seekBar.setVisibility(View.VISIBLE);
                if (player != null) {
                    if (player.isPlaying()) {
                        imgPlayOrPauseBottom.setImageResource(getResources().getIdentifier("t4f_aics_video_pause", "mipmap", getContext().getPackageName()));
                    } else {
                        imgPlayOrPauseBottom.setImageResource(getResources().getIdentifier("t4f_aics_video_play", "mipmap", getContext().getPackageName()));
                        imgPlayOrPauseCenter.setVisibility(View.VISIBLE);
                    }
                    updateVideoTime(player.getCurrentPosition(), player.getDuration());
                } else {
                    if (videoPlayer.isPlaying()) {
                        imgPlayOrPauseBottom.setImageResource(getResources().getIdentifier("t4f_aics_video_pause", "mipmap", getContext().getPackageName()));
                    } else {
                        imgPlayOrPauseBottom.setImageResource(getResources().getIdentifier("t4f_aics_video_play", "mipmap", getContext().getPackageName()));
                        imgPlayOrPauseCenter.setVisibility(View.VISIBLE);
                    }
                    updateVideoTime(videoPlayer.getCurrentPosition(), videoPlayer.getDuration());
                }
                // Scheduled even when paused. In that case the bars still hide after five seconds
                // while the centre play button stays visible.
                videoBottomLayoutHandler.postDelayed(videoBottomLayoutRunnable, videoBottomLayoutDismissTime);
                timerHandler.post(timerRunnable);
            } catch (Exception ignore) {
            }
        }

        /**
         * Finished state: all controls shown with the play icon. Auto-hide and the progress timer
         * are stopped so the bars stay up, and the bar is pinned at 100.
         */
        private void setVideoPlayerEndUI() {
            try {
                imgPlayOrPauseCenter.setVisibility(View.VISIBLE);
                videoPlayerTopLayout.setVisibility(View.VISIBLE);
                videoPlayerBottomLayout.setVisibility(View.VISIBLE);
                imgPlayOrPauseBottom.setImageResource(getResources().getIdentifier("t4f_aics_video_play", "mipmap", getContext().getPackageName()));
                //播放完成的時候就不用消失了吧
                videoBottomLayoutHandler.removeCallbacks(videoBottomLayoutRunnable);
                timerHandler.removeCallbacks(timerRunnable);
                //播放完成, 进度条置为100%
                seekBar.setProgress(100);
            } catch (Exception ignore) {
            }
        }

        /**
         * Shows the formatted position and duration and sets the seek bar to a whole-number
         * percentage. Example: 30000 of 120000 ms gives 30000 * 100 / 120000 = 25.
         */
        private void updateVideoTime(long currentPosition, long duration) {
            try {
                txtCurrentTime.setVisibility(View.VISIBLE);
                txtCurrentTime.setText(Utils.milliseconds2String(currentPosition));
                txtTotalTime.setVisibility(View.VISIBLE);
                txtTotalTime.setText(Utils.milliseconds2String(duration));
                // With a zero duration, the long division throws ArithmeticException. The catch
                // swallows it after both labels are already set, so only the bar keeps its old
                // value.
                seekBar.setProgress((int) (currentPosition * 100 / duration));
            } catch (Exception ignore) {
            }
        }

        /**
         * Because the adapter resumes only the current page, this runs each time a video page
         * becomes the selected one and brings its bars back into view.
         */
        @Override
        public void onResume() {
            super.onResume();
            try {
                if (mediaInfo.isVideo()) {
                    videoPlayerTopLayout.setVisibility(View.VISIBLE);
                    videoPlayerBottomLayout.setVisibility(View.VISIBLE);
                }
            } catch (Exception ignore) {
            }
        }

        /**
         * Runs when the page is swiped away or the screen is left. It pauses whichever player
         * exists and shows the play icon and centre button, so returning requires a press to
         * continue.
         */
        @Override
        public void onPause() {
            super.onPause();
            try {
                if (mediaInfo.isVideo()) {
                    if (CommonUtil.hasContainExoPlayerClass()) {
                        if (playerView != null && playerView.getPlayer() != null) {
                            playerView.getPlayer().pause();
                        }
                    } else {
                        if (videoPlayer != null && videoPlayer.isPlaying()) {
                            videoPlayer.pause();
                        }
                    }
                    imgPlayOrPauseBottom.setImageResource(getResources().getIdentifier("t4f_aics_video_play", "mipmap", getContext().getPackageName()));
                    imgPlayOrPauseCenter.setVisibility(View.VISIBLE);
                }
            } catch (Exception ignore) {
            }
        }

        /**
         * Frees the player and stops both callbacks so neither runnable touches views after
         * destruction. For ExoPlayer, the player is also detached from the view after release.
         */
        @Override
        public void onDestroy() {
            super.onDestroy();
            try {
                if (CommonUtil.hasContainExoPlayerClass()) {
                    if (playerView != null && playerView.getPlayer() != null) {
                        playerView.getPlayer().release();
                        // Clearing the view's player makes later getPlayer() checks return null,
                        // which the handlers treat as "no player".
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
            } catch (Exception ignore) {
            }
        }

        /**
         * Image page: a zoomable CropImageView with bounce and up to 7x zoom, its crop guides
         * turned off, and a progress bar shown only while Glide loads the URL.
         */
        private void initPhotoPreviewViews(View contentView) {
            LinearLayout backImg = contentView.findViewById(ResourceUtil.getId(getContext(), "t4f_aics_photo_preview_back_layout"));
            CommonUtil.setSafeArea(backImg, ConstantUtil.isLandscape);
            ProgressBar loadingProgressBar = contentView.findViewById(ResourceUtil.getId(getContext(), "t4f_aics_photo_preview_progress_bar"));
            final CropImageView imageView = contentView.findViewById(ResourceUtil.getId(getContext(), "t4f_aics_photo_preview"));
            imageView.setBounceEnable(true);
            imageView.enable();
            imageView.setShowImageRectLine(false);
            imageView.setCanShowTouchLine(false);
            imageView.setMaxScale(7.0f);
            // A custom ImageViewTarget reports load progress to the spinner. On failure the
            // spinner hides and the image stays empty; on success the drawable is set directly in
            // onResourceReady.
            Glide.with(this).load(mediaInfo.getUrl()).into(new ImageViewTarget<Drawable>(imageView) {
                @Override
                public void onLoadStarted(@Nullable Drawable placeholder) {
                    super.onLoadStarted(placeholder);
                    loadingProgressBar.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                    super.onLoadFailed(errorDrawable);
                    loadingProgressBar.setVisibility(View.GONE);
                }

                @Override
                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                    super.onResourceReady(resource, transition);
                    loadingProgressBar.setVisibility(View.GONE);
                    imageView.setImageDrawable(resource);
                }

                // Left empty so the base target does not set the image itself; onResourceReady
                // above is the one place the drawable is applied.
                @Override
                protected void setResource(@Nullable Drawable resource) {

                }
            });
        }

        /**
         * Factory that stores the item in the arguments bundle rather than a field. This lets the
         * framework recreate the fragment with its media after state restoration.
         */
        static MediaPreviewFragment newInstance(MediaInfo mediaInfo) {
            MediaPreviewFragment mediaPreviewFragment = new MediaPreviewFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable(KEY_MEDIA_INFO, mediaInfo);
            mediaPreviewFragment.setArguments(bundle);
            return mediaPreviewFragment;
        }
    }

    /**
     * Pager adapter with one fresh MediaPreviewFragment per item. A null list is replaced with an
     * empty one, so getCount returns 0 instead of failing.
     */
    static class InnerAdapter extends FragmentStatePagerAdapter {
        private ArrayList<MediaInfo> mediaInfoList;

        public InnerAdapter(FragmentManager fm, ArrayList<MediaInfo> list) {
            // BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT lets only the selected page reach RESUMED.
            // Swiping therefore triggers onPause on the old page and onResume on the new one,
            // which is what pauses a video when it leaves the screen.
            super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
            mediaInfoList = list;
            if (mediaInfoList == null) {
                mediaInfoList = new ArrayList<>();
            }
        }

        @Override
        public Fragment getItem(int position) {
            // Called only when the pager needs a page not currently held. The state adapter
            // destroys pages outside the offscreen limit, so returning to a video rebuilds its
            // player.
            return MediaPreviewFragment.newInstance(mediaInfoList.get(position));
        }

        @Override
        public int getCount() {
            return mediaInfoList.size();
        }
    }
}
