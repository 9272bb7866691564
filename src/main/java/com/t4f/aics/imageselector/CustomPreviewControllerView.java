/*
 * Builds a customized preview screen for the image picker: it inflates its own layout, supplies
 * player views for video items and keeps a horizontal strip of the selected items with drag
 * support. initView binds the views first, and initData must run after it because it stores the
 * config, presenter and selected list and then wires the strip and listeners onto those views. The
 * index button, onPageSelected, notifyPreviewList and refreshNextBtn all read and change the
 * shared selected list and the current page item. Video items get either an ExoPlayer PlayerView
 * or a VideoView, each with an overlaid play/pause button that hides itself three seconds after
 * playback starts, and every page change resets all of those players.
 */
package com.t4f.aics.imageselector;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerView;
import com.t4f.aics.thirdtool.htmlspanner.ViewUtil;
import com.t4f.aics.utils.ResourceUtil;
import com.t4f.service.ai.R;
import com.ypx.imagepicker.adapter.MultiPreviewAdapter;
import com.ypx.imagepicker.bean.ImageItem;
import com.ypx.imagepicker.bean.selectconfig.BaseSelectConfig;
import com.ypx.imagepicker.bean.selectconfig.MultiSelectConfig;
import com.ypx.imagepicker.helper.recyclerviewitemhelper.SimpleItemTouchHelperCallback;
import com.ypx.imagepicker.presenter.IPickerPresenter;
import com.ypx.imagepicker.utils.CommonUtil;
import com.ypx.imagepicker.utils.PCornerUtils;
import com.ypx.imagepicker.utils.PStatusBarUtil;
import com.ypx.imagepicker.views.PickerUiConfig;
import com.ypx.imagepicker.views.base.PreviewControllerView;

import java.util.ArrayList;

import xyz.doikki.videoplayer.player.BaseVideoView;
import xyz.doikki.videoplayer.player.VideoView;

public class CustomPreviewControllerView  extends PreviewControllerView {

    //标题栏
    private LinearLayout mTitleBar;
    //回退图标
    private LinearLayout mBackLinearLayout;
    //底部条目
    private FrameLayout mBottomLayout;
    //完成按钮
    private Button mTvNext;
    //索引文本
    private TextView mTvIndex;
    //图片查看列表
    private RecyclerView mPreviewRecyclerView;

    /**
     * Each PlayerView built by getItemView is appended here, and this class never removes one, so
     * onPageSelected can walk the list and rewind and pause every player made so far.
     */
    private ArrayList<PlayerView> exoPlayerViews = new ArrayList<>();
    /**
     * Holds the VideoView instances made when the ExoPlayer branch is not taken; onPageSelected
     * releases each of them on a page change.
     */
    private ArrayList<VideoView> ijkPlayerViews = new ArrayList<>();

    public CustomPreviewControllerView(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.t4f_aics_layout_custom_preview;
    }

    @Override
    protected void initView(View contentView) {
        // The fields bound here are read by initData and by the listeners, so this must have run
        // before either of them.
        mTitleBar = contentView.findViewById(R.id.mTitleBar);
        mBackLinearLayout = contentView.findViewById(R.id.mBackLinearLayout);
        mBottomLayout = contentView.findViewById(R.id.mBottomLayout);
        mTvNext = contentView.findViewById(R.id.mTvNext);
        mTvIndex = contentView.findViewById(R.id.mTvIndex);
        mPreviewRecyclerView = contentView.findViewById(R.id.mPreviewRecyclerView);
    }

    @Override
    public ArrayList<PlayerView> getExoPlayerViews() {
        return exoPlayerViews;
    }

    @Override
    public ArrayList<VideoView> getIjkPlayerViews() {
        return ijkPlayerViews;
    }

    @Override
    public View getItemView(Fragment fragment, ImageItem imageItem, IPickerPresenter presenter) {
            // Only video items get a custom view; every other item falls through to the base
            // class's getItemView.
            if (imageItem.isVideo()) {
                // The choice of player depends only on this check, and onPageSelected makes the
                // same check to decide which list to reset, so the two stay in step.
                if(CommonUtil.hasContainExoPlayerClass()) {
                    PlayerView playerView = new PlayerView(getContext());

                    // Built-in controls are turned off so the button added by initExoPlayerUI is
                    // the only playback control on the view.
                    playerView.setUseController(false);

                    // Build the player.
                    SimpleExoPlayer player = new SimpleExoPlayer.Builder(getContext()).build();

                    // The player is attached before initExoPlayerUI runs, because that method
                    // reads it back through getPlayer() and returns early when it is null.
                    playerView.setPlayer(player);

                    MediaItem mediaItem = MediaItem.fromUri(imageItem.getPath());
                    // Set the media item to be played.
                    player.setMediaItem(mediaItem);
                    // Prepare the player.
                    player.prepare();

                    initExoPlayerUI(playerView);

                    exoPlayerViews.add(playerView);

                    return playerView;
                }else {
                    VideoView videoView = new VideoView(getContext());
                    videoView.setUrl(imageItem.path);

                    // The same path is passed again so initIjkPlayerUI can load a still image of
                    // the item with Glide.
                    initIjkPlayerUI(videoView,imageItem.path);

                    ijkPlayerViews.add(videoView);
                    return videoView;
                }
            }

        return super.getItemView(fragment, imageItem, presenter);
    }

    /**
     * Adds a centered 55dp play/pause button on top of the PlayerView and wires three handlers:
     * the button toggles playback, a tap on the view toggles the button's visibility, and a player
     * listener resets the button when playback ends. Any exception during setup is swallowed,
     * leaving the view without some or all of the overlay.
     */
    private void initExoPlayerUI(PlayerView playerView) {
        try {
            Player player = playerView.getPlayer();

            if(player == null) {
                return;
            }

            // 创建播放或暂停按钮
            Button playOrPauseImg = new Button(getContext());
            FrameLayout.LayoutParams IVimgParams= new FrameLayout.LayoutParams(ViewUtil.dpToPixel(55f),ViewUtil.dpToPixel(55f));
            IVimgParams.gravity= Gravity.CENTER;
            playOrPauseImg.setLayoutParams(IVimgParams);
            playOrPauseImg.setContentDescription(ResourceUtil.getString(getContext(), "t4f_aics_video_play_or_pause"));
            playOrPauseImg.setBackground(ResourceUtil.getMipmap(getContext(),"t4f_aics_img_picker_play"));

            playOrPauseImg.setOnClickListener(v -> {
                if(player.isPlaying()){
                    player.pause();
                    playOrPauseImg.setBackground(ResourceUtil.getMipmap(getContext(),"t4f_aics_img_picker_play"));
                }else{
                    // Once the media has ended, setting playWhenReady alone does not replay it, so
                    // the position is moved back to the start first.
                    if(playerView.getPlayer().getPlaybackState() == Player.STATE_ENDED){
                        playerView.getPlayer().seekTo(0);
                    }
                    playerView.getPlayer().setPlayWhenReady(true);
                    playOrPauseImg.setBackground(ResourceUtil.getMipmap(getContext(),"t4f_aics_img_picker_pause"));

                    // The button hides 3000 ms later only if the player is still playing then; if
                    // the user paused in the meantime it stays visible.
                    Handler handler = new Handler();
                    handler.postDelayed(() ->{
                        if(player.isPlaying()) {
                            playOrPauseImg.setVisibility(View.GONE);
                        }
                    },3000);
                }
            });

            // 将按钮添加到PlayerView中
            playerView.addView(playOrPauseImg);

            // Tapping the video toggles the button; showing it starts the same 3-second check, so
            // during playback it disappears again on its own.
            playerView.setOnClickListener(v ->{
                if(playOrPauseImg.getVisibility() == View.VISIBLE){
                    playOrPauseImg.setVisibility(View.GONE);
                }else{
                    playOrPauseImg.setVisibility(View.VISIBLE);

                    Handler handler = new Handler();
                    handler.postDelayed(() ->{
                        if(player.isPlaying()) {
                            playOrPauseImg.setVisibility(View.GONE);
                        }
                    },3000);
                }
            });

            // On STATE_ENDED the icon returns to play and the button is shown, so the next click
            // takes the seek-to-start path above.
            player.addListener(new Player.Listener() {
                @Override
                public void onPlaybackStateChanged(int state){
                    if (state == Player.STATE_ENDED) {
                        // 播放完成时的处理
                        playOrPauseImg.setBackground(ResourceUtil.getMipmap(getContext(),"t4f_aics_img_picker_play"));
                        playOrPauseImg.setVisibility(View.VISIBLE);
                    }
                }
            });
        }catch (Exception e){

        }
    }

    /**
     * Same overlay as initExoPlayerUI, but for a VideoView, plus a full-size ImageView added
     * before the button and filled by Glide from the item path, so a still image fills the view
     * before playback.
     */
    private void initIjkPlayerUI(VideoView videoView,String imagePath) {
        if(videoView == null){
            return;
        }

        try{
            //设置视频的背景图片
            ImageView imageView = new ImageView(getContext());
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            Glide.with(getContext()).load(imagePath).into(imageView);

            videoView.addView(imageView,layoutParams);

            // 创建播放或暂停按钮
            Button playOrPauseImg = new Button(getContext());
            FrameLayout.LayoutParams IVimgParams= new FrameLayout.LayoutParams(ViewUtil.dpToPixel(55f),ViewUtil.dpToPixel(55f));
            IVimgParams.gravity= Gravity.CENTER;
            playOrPauseImg.setLayoutParams(IVimgParams);
            playOrPauseImg.setContentDescription(ResourceUtil.getString(getContext(), "t4f_aics_video_play_or_pause"));
            playOrPauseImg.setBackground(ResourceUtil.getMipmap(getContext(),"t4f_aics_img_picker_play"));

            playOrPauseImg.setOnClickListener(v -> {
                // The still image is hidden 200 ms after any click on the button, pause clicks
                // included, and only onPageSelected makes it visible again.
                new Handler().postDelayed(() -> imageView.setVisibility(View.GONE),200);

                if (videoView.isPlaying()) {
                    videoView.pause();
                    playOrPauseImg.setBackground(ResourceUtil.getMipmap(getContext(), "t4f_aics_img_picker_play"));
                } else {
                    // A VideoView that has completed is released before start() is called, so a
                    // click after the end goes through release and start rather than a plain
                    // resume.
                    if(videoView.getCurrentPlayState() == VideoView.STATE_PLAYBACK_COMPLETED){
                        videoView.release();
                    }
                    videoView.start();
                    playOrPauseImg.setBackground(ResourceUtil.getMipmap(getContext(), "t4f_aics_img_picker_pause"));

                    Handler handler = new Handler();
                    handler.postDelayed(() -> {
                        if (videoView.isPlaying()) {
                            playOrPauseImg.setVisibility(View.GONE);
                        }
                    }, 3000);
                }
            });

            // 将按钮添加到VideoView中
            videoView.addView(playOrPauseImg);

            // Tap on the video toggles the button, with the same 3-second auto-hide while playing.
            videoView.setOnClickListener(v ->{
                if(playOrPauseImg.getVisibility() == View.VISIBLE){
                    playOrPauseImg.setVisibility(View.GONE);
                }else{
                    playOrPauseImg.setVisibility(View.VISIBLE);

                    Handler handler = new Handler();
                    handler.postDelayed(() ->{
                        if(videoView.isPlaying()) {
                            playOrPauseImg.setVisibility(View.GONE);
                        }
                    },3000);
                }
            });

            // On playback completion the button is shown with the play icon, which leads the next
            // click into the release-then-start branch above.
            videoView.addOnStateChangeListener(new BaseVideoView.SimpleOnStateChangeListener() {
                @Override
                public void onPlayStateChanged(int playState) {
                    if (playState == VideoView.STATE_PLAYBACK_COMPLETED) {
                        // 播放完成时的处理
                        playOrPauseImg.setBackground(ResourceUtil.getMipmap(getContext(),"t4f_aics_img_picker_play"));
                        playOrPauseImg.setVisibility(View.VISIBLE);
                    }
                }
            });
        }catch (Exception e){

        }
    }

    @Override
    public void setStatusBar() {
        // The cast requires this view to be hosted in an Activity context; any other Context
        // throws ClassCastException here.
        PStatusBarUtil.setStatusBar(((Activity) getContext()), 0, false, true);
    }

    /**
     * These four fields stay null until initData runs; the listeners and refresh methods assume it
     * has.
     */
    private BaseSelectConfig selectConfig;
    private IPickerPresenter presenter;
    private ArrayList<ImageItem> selectedList;
    private MultiPreviewAdapter previewAdapter;

    @Override
    public void initData(BaseSelectConfig config, IPickerPresenter presenter, PickerUiConfig uiConfig, ArrayList<ImageItem> selectedList) {
        //init select data
        this.selectConfig = config;
        this.presenter = presenter;
        this.selectedList = selectedList;

        //init ui
        initPreviewList();
        initListener();

        //适配安全区域
        CommonUtil.setSafeArea(mTitleBar, config.isLandscape());
        CommonUtil.setSafeArea(mBottomLayout, config.isLandscape());
    }

    private void initPreviewList() {
        // The adapter is given selectedList itself, so additions and removals made by the index
        // listener act on the same list the strip draws from; the touch helper adds drag handling
        // to the strip.
        mPreviewRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        previewAdapter = new MultiPreviewAdapter(selectedList, presenter);
        mPreviewRecyclerView.setAdapter(previewAdapter);
        ItemTouchHelper.Callback callback = new SimpleItemTouchHelperCallback(previewAdapter);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(mPreviewRecyclerView);
    }

    private void initListener() {
        //选择当前图片
        mTvIndex.setOnClickListener(v -> {
            // Tapping the index badge toggles the current item: a selected item is removed; an
            // unselected one is added while the list is below the max count, e.g. with max 9 and 8
            // selected the ninth is added, but with 9 selected the full-list branch below runs.
            if (selectedList.contains(currentImageItem)) {
                selectedList.remove(currentImageItem);
            } else {
                if (selectedList.size() < selectConfig.getMaxCount()) {
                    if (!selectedList.contains(currentImageItem)) {
                        selectedList.add(currentImageItem);
                        // The stored select index is the page position, not the item's place in
                        // selectedList.
                        currentImageItem.setSelectIndex(mCurrentItemPosition);
                        // singleTap has an empty body in this class, so this call does nothing
                        // here.
                        if (mTitleBar.getVisibility() == View.GONE) {
                            singleTap();
                        }
                    }
                } else {
                    // select mode 0: single selection, replace the current choice
                    if (selectConfig instanceof MultiSelectConfig && ((MultiSelectConfig) selectConfig).getSelectMode() == 0) {
                        selectedList.clear();
                        selectedList.add(currentImageItem);
                        refreshNextBtn();
                        notifyPreviewList();
                        return;
                    } else {
                        //提示超过图片选择数量
                        presenter.overMaxCountTip(getContext(), selectConfig.getMaxCount());
                        return;
                    }
                }
            }

            // Reached after a removal or an addition, so the badge number and send button follow
            // the new list size.
            refreshNextBtn();
        });

        //返回
        mBackLinearLayout.setOnClickListener(v -> onBackPressed());
    }

    @Override
    public View getCompleteView() {
        return mTvNext;
    }

    /**
     * 变量，记录当前页面状态
     */
    private int mCurrentItemPosition = 0;
    private ImageItem currentImageItem;

    /**
     * 页面选中回调
     */
    @Override
    public void onPageSelected(int currentItemPosition, ImageItem currentItem, int total) {
        // Records the new page, moves the strip highlight, updates the badge and send button, then
        // resets every player created so far, so a video left playing on another page stops when
        // the user swipes.
        mCurrentItemPosition = currentItemPosition;
        currentImageItem = currentItem;
        notifyPreviewList();
        refreshNextBtn();

        //slide显示后重置播放状态
        try {
            if (CommonUtil.hasContainExoPlayerClass()){
                for(PlayerView view:getExoPlayerViews()){
                    if(view == null || view.getPlayer() == null){
                        continue;
                    }

                    // Each player is moved to the start and paused, including the one on the page
                    // just shown.
                    view.getPlayer().seekTo(0);
                    view.getPlayer().pause();

                    for(int i=0;i<view.getChildCount();i++){
                        View vv =view.getChildAt(i);

                        // The only Button child is the overlay added by initExoPlayerUI, so this
                        // restores its play icon and visibility.
                        if(vv instanceof Button){
                            vv.setBackground(ResourceUtil.getMipmap(getContext(),"t4f_aics_img_picker_play"));
                            vv.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }else {
                for(VideoView view:getIjkPlayerViews()){
                    if(view == null){
                        continue;
                    }

                    // Each VideoView is released, and both its overlay button and its still image
                    // are shown again, undoing the 200 ms hide done on the first click.
                    view.release();

                    for(int i=0;i<view.getChildCount();i++){
                        View vv =view.getChildAt(i);

                        if(vv instanceof Button){
                            vv.setBackground(ResourceUtil.getMipmap(getContext(),"t4f_aics_img_picker_play"));
                            vv.setVisibility(View.VISIBLE);
                        }else if(vv instanceof ImageView){
                            vv.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        }catch (Exception e){
        }
    }

    /**
     * 刷新预览列表
     */
    private void notifyPreviewList() {
        // The strip always marks the current item, but it only scrolls when that item is selected,
        // to its index in selectedList.
        previewAdapter.setPreviewImageItem(currentImageItem);
        if (selectedList.contains(currentImageItem)) {
            mPreviewRecyclerView.smoothScrollToPosition(selectedList.indexOf(currentImageItem));
        }
    }

    /**
     * 刷新预览下方的选择序号和完成按钮
     */
    private void refreshNextBtn() {
        //刷新预览序号
        int index = selectedList.indexOf(currentImageItem);
        if (index >= 0) {
            mTvIndex.setText(String.format("%d", index + 1));
            Drawable drawable = PCornerUtils.cornerDrawableAndStroke(Color.parseColor("#038CF4"), dp(30), dp(1), Color.WHITE);
            mTvIndex.setBackground(drawable);
            mPreviewRecyclerView.scrollToPosition(index);
        } else {
            mTvIndex.setText("");
            mTvIndex.setBackground(getResources().getDrawable(com.ypx.imagepicker.R.mipmap.picker_icon_unselect));
        }

        //刷新完成按钮文字
        if (selectedList != null && selectedList.size() != 0) {
            String nextStr = String.format("%s(%d/%d)", ResourceUtil.getString(getContext(),"t4f_aics_send"), selectedList.size(), selectConfig.getMaxCount());
            mTvNext.setText(nextStr);
            mTvNext.setEnabled(true);
        } else {
            mTvNext.setText(ResourceUtil.getString(getContext(),"t4f_aics_send"));
            mTvNext.setEnabled(false);
        }
    }

    @Override
    public void singleTap() {
    }
}
