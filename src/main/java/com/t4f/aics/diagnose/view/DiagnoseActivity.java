/*
 * Runs a network diagnosis on screen and shows its progress. On creation it registers with the
 * shared DiagnoseManager as an update listener and starts a run unless one is already executing.
 * Each update it receives refreshes a count text, a progress bar, a per-item list and a header and
 * button layout that depends on the status. When a run finishes, the result is uploaded through
 * HttpApi and then passed to the static finishListener. Afterwards the user can restart the run,
 * or send the latest result as a temporary text file in a multipart upload, which on success opens
 * IMActivity with the returned file address. A WebSocketService is started and bound when the
 * shared ConstantUtil.webSocketService is empty, and onDestroy drops the listener, calls
 * removeDiagnose(null), stops the animation and unbinds.
 */
package com.t4f.aics.diagnose.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.graphics.Path;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.t4f.aics.bean.Message;
import com.t4f.aics.bean.UploadResultBean;
import com.t4f.aics.diagnose.AICSDiagnose;
import com.t4f.aics.diagnose.DiagnoseManager;
import com.t4f.aics.diagnose.IDiagnose;
import com.t4f.aics.diagnose.Result;
import com.t4f.aics.diagnose.listener.OnDiagnoseFinish;
import com.t4f.aics.diagnose.listener.OnDiagnoseProgressChange;
import com.t4f.aics.diagnose.listener.OnDiagnoseUpdate;
import com.t4f.aics.diagnose.utils.D;
import com.t4f.aics.diagnose.utils.UiUtils;
import com.t4f.aics.http.HttpApi;
import com.t4f.aics.http.HttpPostMultipart;
import com.t4f.aics.listener.ISendMessageListener;
import com.t4f.aics.ui.activity.BaseActivity;
import com.t4f.aics.ui.activity.IMActivity;
import com.t4f.aics.ui.dialog.LoadingDialog;
import com.t4f.aics.ui.dialog.TipsDialog;
import com.t4f.aics.utils.CommonUtil;
import com.t4f.aics.utils.ConstantUtil;
import com.t4f.aics.utils.ResourceUtil;
import com.t4f.aics.utils.ThreadPoolUtils;
import com.t4f.aics.utils.Utils;
import com.t4f.aics.websocket.WebSocketService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * Gets item updates through onDiagnoseUpdate from the moment onCreate registers it until onDestroy
 * removes it.
 */
public class DiagnoseActivity extends BaseActivity implements OnDiagnoseUpdate {
    /** The game's listeners of the run, as AICSDiagnoseManager.startDiagnose was given them */
    public static OnDiagnoseProgressChange progressChangeListener;
    /**
     * Static, so every instance shares it; it is called from the finish callback built in
     * startCheck, right after the upload of the result has been started.
     */
    public static OnDiagnoseFinish finishListener;

    /**
     * Created with the activity, so startCheck can fill it and updateCheckCountProgress can read
     * its counts before any update arrives.
     */
    private final DiagnoseListAdapter mDiagnoseListAdapter = new DiagnoseListAdapter();

    /**
     * Confirmation asked for when the user tries to leave or cancel while a run is executing; it
     * is built once in onCreate.
     */
    private TipsDialog tipsDialog;
    /**
     * Created on the first layout pass of the logo and reused by later runs; cancelling it puts
     * the logo back to its recorded translation.
     */
    private ObjectAnimator animator;

    /**
     * Translation the logo had just before the circular animation started; onAnimationCancel
     * restores it.
     */
    private float originalTranslationX;
    private float originalTranslationY;

    /**
     * Last status applied to the views; it starts at 0, and updateStatus returns early when the
     * same status comes again, so the layout is not rebuilt on every progress update.
     */
    private int mStatus;
    /**
     * Kept so that onBackPressed can stop the service that initWebSocket started.
     */
    private Intent bindIntent;
    /**
     * Non-null only when this instance made the binding, and onDestroy unbinds only in that case.
     */
    private ServiceConnection webSocketConnection;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // hashCode tells instances apart in the log when the screen is opened more than once.
        D.D("Diagnose activity onCreate." + hashCode());
        // Registering before startCheck runs means updates produced as soon as the run starts
        // reach this activity.
        DiagnoseManager.getInstance().addListener(this);
        super.onCreate(savedInstanceState);

        // The boolean from startCheck is not used here; the list is filled from the manager
        // whether or not a new run began.
        startCheck();

        initTipsDialog();

        // Android 6.0以上，修改状态栏背景色为白色
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = getWindow();
            // setStatusBarColor only takes effect while the window draws the system bar
            // backgrounds, so this flag is added first.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor("#ffffff"));
        }
    }

    @Override
    protected String getViewName() {
        return "t4f_aics_activity_diagnose";
    }

    /**
     * The left button only closes the dialog and the run goes on; the right button closes it and
     * calls cancelCheck(true), which calls removeDiagnose(null) and finishes the activity.
     */
    private void initTipsDialog() {
        tipsDialog = new TipsDialog(this);
        tipsDialog.setTitle(ResourceUtil.getString(DiagnoseActivity.this,
                "t4f_aics_diagnose_cancel_check_tips_title"));
        tipsDialog.setContent(ResourceUtil.getString(DiagnoseActivity.this,
                "t4f_aics_diagnose_cancel_check_tips"));
        tipsDialog.setContentAlign(Gravity.CENTER);
        tipsDialog.setLeftButton(ResourceUtil.getString(DiagnoseActivity.this,
                "t4f_aics_cancel"), v -> tipsDialog.dismiss());
        tipsDialog.setRightButton(ResourceUtil.getString(DiagnoseActivity.this,
                "t4f_aics_confirm"), v -> {
            tipsDialog.dismiss();
            cancelCheck(true);
        });
    }

    /**
     * The manager may call this from a worker thread, so it reposts itself to the UI thread before
     * touching views.
     */
    @Override
    public void onDiagnoseUpdate(IDiagnose diagnose) {
        if (!UiUtils.isMainThread()) {
            runOnUiThread(() -> onDiagnoseUpdate(diagnose));
            return;
        }

        // Counts and status come from the adapter and the manager, not from the passed item, so a
        // null item still refreshes the header.
        updateCheckCountProgress();
        updateStatus(DiagnoseManager.getInstance().getStatus());

        if (null != diagnose) {
            // Only the row of the changed item is refreshed.
            mDiagnoseListAdapter.updateItem(diagnose);
        }
    }

    @Override
    protected void initView() {
        View rootView = findViewById("t4f_aics_activity_diagnose_root_layout");
        if (null != rootView && rootView instanceof ViewGroup) {
            // The background image is applied only when the root view is found and is a ViewGroup.
            loadBackgroundImage((ViewGroup) rootView, true);
        }
        setAppNameTitle();

        // 初始状态
        updateStatus(AICSDiagnose.STATUS_IDLE);

        View recyclerView = findViewById("t4f_aics_diagnose_listRecycleView");
        if (null != recyclerView && recyclerView instanceof RecyclerView) {
            ((RecyclerView) recyclerView).setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            ((RecyclerView) recyclerView).setAdapter(mDiagnoseListAdapter);
        }

        // With no server address yet, it is fetched first and the service is bound only when that
        // fetch succeeds. The callback may come off the main thread, so it hops to the UI thread.
        // In both branches no second service is bound while the shared field already holds one.
        if (TextUtils.isEmpty(ConstantUtil.InitParams.aicsUrl)) {
            CommonUtil.getAicsServerAddress(data -> {
                runOnUiThread(() -> {
                    if (data.isSuccess()) {
                        if (null == ConstantUtil.webSocketService) {
                            initWebSocket();
                        }
                    }
                });
            });
        } else {
            if (null == ConstantUtil.webSocketService) {
                initWebSocket();
            }
        }
    }

    /**
     * startService comes before bindService, so the service stays running after unbindService in
     * onDestroy until onBackPressed stops it.
     */
    private void initWebSocket() {
        bindIntent = new Intent(this, WebSocketService.class);
        startService(bindIntent);
        // 绑定Service
        D.D("Binding diagnose activity socket service.");
        bindService(bindIntent, webSocketConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                D.D("Succeed bind diagnose activity socket service.");
                WebSocketService.JWebSocketClientBinder binder = (WebSocketService
                        .JWebSocketClientBinder) service;
                // The service is stored in the shared static field that sendMessage reads;
                // onServiceDisconnected clears it again.
                ConstantUtil.webSocketService = binder.getService();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                ConstantUtil.webSocketService = null;
            }
        }, BIND_AUTO_CREATE);
    }

    /**
     * A new run starts only when the manager is not executing, so reopening the screen during a
     * run joins that run instead of starting another. It returns true when no new run was started,
     * otherwise whatever startDiagnose returns.
     */
    private boolean startCheck() {
        boolean isSuc = true;
        // 10001：诊断进行中
        if (DiagnoseManager.getInstance().getStatus() != AICSDiagnose.STATUS_EXECUTING) {
            D.D("To start check.");
            isSuc = DiagnoseManager.getInstance().startDiagnose(DiagnoseActivity.this, null,
                    progressChangeListener,
                    (isSuccess, result) -> {
                // On finish, the result is uploaded first and then given to the game's listener;
                // the listener is skipped when none was set.
                autoUploadNetDiagnoseResult(result);
                if (finishListener != null) {
                    finishListener.onDiagnoseFinish(isSuccess, result);
                }
            });
        } else {
            D.D("Not need to start check again while already checking.");
        }

        // Runs in both branches, so a joined run shows its items and counts as well.
        mDiagnoseListAdapter.set(DiagnoseManager.getInstance().getAllDiagnoses());
        updateCheckCountProgress();
        return isSuc;
    }

    /**
     * While a run is executing, back only shows the confirmation dialog, and never a second copy
     * of it. Otherwise the started service is stopped, with any exception ignored, and normal back
     * handling follows.
     */
    @Override
    public void onBackPressed() {
        if (DiagnoseManager.getInstance().getStatus() == AICSDiagnose.STATUS_EXECUTING) {
            if (null != tipsDialog) {
                if (!tipsDialog.isShowing()) {
                    tipsDialog.show();
                }
            }
        } else {
            try {
                if (null != bindIntent) {
                    stopService(bindIntent);
                }
            } catch (Exception e) {
            }
            super.onBackPressed();
        }
    }

    /**
     * Used by the cancel button. It uses the same gating as onBackPressed, but when no run is
     * executing it cancels and finishes at once.
     */
    private void cancelCheckBefore() {
        if (DiagnoseManager.getInstance().getStatus() == AICSDiagnose.STATUS_EXECUTING) {
            if (null != tipsDialog) {
                if (!tipsDialog.isShowing()) {
                    tipsDialog.show();
                }
            }
        } else {
            cancelCheck(true);
        }
    }

    /**
     * Always returns true. onDestroy passes false because the activity is already going away.
     */
    private boolean cancelCheck(boolean isFinish) {
        DiagnoseManager.getInstance().removeDiagnose(null);
        if (isFinish) {
            finish();
        }
        return true;
    }

    // 自动上传诊断结果
    private void autoUploadNetDiagnoseResult(Result result) {
        D.D("autoUploadNetDiagnoseResult");
        // 上传网络诊断结果
        HttpApi.getInstance().netDiagnoseUpload(DiagnoseActivity.this, result.toString());
    }

    /**
     * Five cases: a null file is logged and skipped. A missing file with null text is left alone.
     * A missing file with text is created and written. An existing file with null text is deleted.
     * An existing file with text is overwritten, since FileOutputStream truncates it. Text is
     * written as UTF-8; exceptions are only logged and the stream is closed in finally.
     */
    private void writeDiagnoseResultIntoFile(File file, String diagnoseResultStr) {
        if (null == file) {
            D.E("Fail write diagnose result into file while file invalid.");
            return;
        }
        D.D("Prepare write diagnose result into file.");
        FileOutputStream fos = null;
        try {
            if (!file.exists()) {
                if (null == diagnoseResultStr) {
                    return;
                }
                file.createNewFile();
            } else {
                if (null == diagnoseResultStr) {
                    file.delete();
                    return;
                }
            }
            fos = new FileOutputStream(file);
            fos.write(diagnoseResultStr.getBytes("utf-8"));
            fos.flush();
            D.D("Finish write diagnose result into file." + file.length());
        } catch (Exception e) {
            D.D("Exception write diagnose result into file." + "e=" + e);
        } finally {
            if (null != fos) {
                try {
                    fos.close();
                } catch (IOException e1) {
                }
            }
        }
    }

    private void feedbackToDeveloper() {
        D.D("On click feedback to developer.");
        // The loading dialog is shown at once and closed after 6000 ms even if the upload is still
        // running, so it cannot stay up forever; the try guards against the window being gone by
        // then.
        LoadingDialog loadingDialog = new LoadingDialog(this);
        loadingDialog.show();
        new Handler().postDelayed(() -> {
            try {
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            } catch (Exception e) {
            }
        }, 6000);

        // Writing and uploading run on the thread pool, away from the UI thread; each path back to
        // the UI, whether success, failure or exception, closes the dialog through runOnUiThread.
        ThreadPoolUtils.getInstance().execute(() -> {
            try {
                // 1、把诊断结果写入文件中
                File diagnoseTxtFile = File.createTempFile("diagnose", ".txt");
                Result result = DiagnoseManager.getInstance().getLatestResult();
                writeDiagnoseResultIntoFile(diagnoseTxtFile, null == result ? null : result.toString());

                // 2、上传文件
                String url = null;
                HttpPostMultipart multipart = new HttpPostMultipart(null);
                multipart.addFilePart("file", diagnoseTxtFile);

                // The upload result may be null; both null and an unsuccessful result take the
                // toast branch below.
                UploadResultBean uploadResult = multipart.finish();
                if (null != uploadResult && uploadResult.isSuccess()) {
                    url = uploadResult.getFileUrlCn();
                    D.D("Finish upload feedback result: " + (null == url ? "" : url));

                    // 3、打开客服聊天界面并带上诊断文件地址
                    try {
                        D.D("Finish diagnose activity after upload diagnose feedback result." +
                                (null == url ? -1 : url.length()));
                        // The uploaded file address goes to the chat screen as the
                        // "DiagnoseUploadUrl" extra, and this activity then finishes.
                        Intent intent = new Intent(DiagnoseActivity.this, IMActivity.class);
                        intent.putExtra("DiagnoseUploadUrl", url);
                        startActivity(intent);
                        finish();
                    } catch (Exception e) {
                        D.E("Exception start im activity after diagnose upload succeed." + "e=" + e);
                    }
                } else {
                    // The server message is only logged; the user sees a generic retry toast.
                    String errMsg = null != uploadResult ? uploadResult.getMsg() : null;
                    D.E("Fail upload diagnose file. errMsg: " + errMsg);
                    runOnUiThread(() -> {
                        Utils.showToast(DiagnoseActivity.this,
                                getString("t4f_aics_send_fail_try_again_later"));
                    });
                }
                runOnUiThread(() -> loadingDialog.dismiss());
            } catch (Exception e) {
                D.E("Exception feedback to developer."+ e);
                runOnUiThread(() -> {
                    Utils.showToast(DiagnoseActivity.this,
                            getString("t4f_aics_send_fail_try_again_later"));
                    loadingDialog.dismiss();
                });
            }
        });
    }

    /**
     * A null message is ignored. The message is marked SENDING before it is serialized with
     * message2JsonStr, and without a bound service the failure is only logged, so the message
     * stays in SENDING.
     */
    private void sendMessage(Message message, ISendMessageListener listener) {
        if (null == message) {
            return;
        }

        // 发送之前，先把消息标记为发送中
        message.setSendStatus(Message.MessageSendStatus.SENDING);

        if (null != ConstantUtil.webSocketService) {
            ConstantUtil.webSocketService.sendMsg(Message.message2JsonStr(message));
        } else {
            D.E("sendMessage null webSocketService");
        }
    }

    /**
     * The adapter fills countPro[0] with the number of finished items and countPro[1] with a time
     * in milliseconds. The text shows the item now running, capped at the total: with count 2 and
     * sum 5 it shows 3 of 5 and a 40 percent bar; with count 5 it shows 5 of 5. A negative count
     * is clamped to 0, and a sum of 0 gives progress 0 instead of dividing by zero.
     */
    private boolean updateCheckCountProgress() {
        long[] countPro = new long[2];
        mDiagnoseListAdapter.getCurrent(countPro);

        int count = countPro[0] <= 0 ? 0 : (int) countPro[0];
        updateCheckIntendTime(countPro[1]);
        int sum = null == mDiagnoseListAdapter ? 0 : mDiagnoseListAdapter.getItemCount();

        UiUtils.setViewText(findViewById(ResourceUtil.getId(DiagnoseActivity.this,
                "t4f_aics_diagnose_checkCountProgress")),
                ResourceUtil.getString(DiagnoseActivity.this,
                "t4f_aics_diagnose_checkCountProgress", Math.min(count + 1, sum), sum));

        View progressView = findViewById(ResourceUtil.getId(DiagnoseActivity.this,
                "t4f_aics_diagnose_checkProgress"));
        if (null != progressView && progressView instanceof ProgressBar) {
            int progress = sum > 0 && count >= 0 ? (int)(count * 100.f / sum) : 0;
            // The animated setProgress overload exists only from API 24.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                ((ProgressBar)progressView).setProgress(progress, true);
            } else {
                ((ProgressBar)progressView).setProgress(progress);
            }
        }
        return true;
    }

    /**
     * Turns the millisecond gap into whole minutes, rounded down and never below 1: 150000 ms
     * gives 2, 30000 ms gives 0 and so 1, and a negative gap gives 0 and so 1.
     */
    private boolean updateCheckIntendTime(long gapTime) {
        long intendTime = gapTime <= 0 ? 0 : gapTime;
        intendTime = intendTime / 1000 / 60;
        if (intendTime <= 0) {
            intendTime = 1;
        }
        UiUtils.setViewText(findViewById(ResourceUtil.getId(DiagnoseActivity.this,
                "t4f_aics_diagnose_checkIntendTime")),
                ResourceUtil.getString(DiagnoseActivity.this,
                        "t4f_aics_diagnose_intendMinuteTime", intendTime));

        return true;
    }

    private void loadCheckAnimation(ImageView imageView) {
        // Waits for a layout pass so that getX and getY are the laid-out position, and removes the
        // listener after its first call, so each call of this method animates once.
        imageView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                originalTranslationX = imageView.getTranslationX();
                originalTranslationY = imageView.getTranslationY();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Path path = new Path();
                    // A circle of radius 50 around a point 20 pixels above the view's top-left
                    // corner; View.X and View.Y follow it every 1500 ms at constant speed,
                    // restarting without end.
                    path.addCircle(imageView.getX(), imageView.getY() - 20, 50, Path.Direction.CW);
                    // The animator is built only on the first run, so later runs restart it on the
                    // path from that first layout.
                    if (null == animator) {
                        animator = ObjectAnimator.ofFloat(imageView, View.X, View.Y, path);
                        animator.setRepeatCount(ObjectAnimator.INFINITE);// 动画无限循环
                        animator.setRepeatMode(ValueAnimator.RESTART);// 动画重复播放的模式
                        animator.setInterpolator(new LinearInterpolator());// 匀速动画
                        animator.setDuration(1500);
                        animator.addListener(new AnimatorListenerAdapter(){
                            @Override
                            public void onAnimationCancel(Animator animation) {
                                super.onAnimationCancel(animation);

                                imageView.setTranslationX(originalTranslationX);
                                imageView.setTranslationY(originalTranslationY);
                            }
                        });
                    }

                    animator.start();
                }
                imageView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    /**
     * Safe to call before any animation exists; cancel fires onAnimationCancel, which restores the
     * logo's translation.
     */
    private void cancelCheckAnimation(ImageView imageView) {
        if (null != animator) {
            animator.cancel();
        }
    }

    /**
     * Hops to the UI thread like onDiagnoseUpdate. Counts are refreshed on every call, even for a
     * repeated status, before the early returns.
     */
    private void updateStatus(int status) {
        if (!UiUtils.isMainThread()) {
            runOnUiThread(() -> updateStatus(status));
            return;
        }
        updateCheckCountProgress();

        if (mStatus == status) {
            return;
        }

        View rootView = findViewById(ResourceUtil.getId(DiagnoseActivity.this,
                "t4f_aics_activity_diagnose_root_layout"));
        // Before the layout exists nothing is applied, and mStatus is left unchanged, so the same
        // status is applied in full on a later call.
        if (null == rootView) {
            return;
        }

        D.D("Update diagnose status." + status);

        mStatus = status;

        // The hint about a stable network is visible only while a run is executing.
        UiUtils.setViewVisibility(findViewById(ResourceUtil.getId(DiagnoseActivity.this,
                "t4f_aics_diagnose_pleaseCheckWithStableNetwork")),
            status == AICSDiagnose.STATUS_EXECUTING ? View.VISIBLE : View.GONE);

        switch (status) {
            // 诊断进行中
            case AICSDiagnose.STATUS_EXECUTING:
                UiUtils.setViewText(findViewById(ResourceUtil.getId(DiagnoseActivity.this,
                        "t4f_aics_diagnose_logoSubTitle")), "");
                UiUtils.setViewImage(findViewById(ResourceUtil.getId(DiagnoseActivity.this,
                                "t4f_aics_diagnose_logo")),
                        ResourceUtil.getDrawable(DiagnoseActivity.this, "t4f_aics_diagnose_logo"));
                loadCheckAnimation((ImageView) findViewById(ResourceUtil.getId(DiagnoseActivity.this,
                                "t4f_aics_diagnose_logo")));
                UiUtils.setViewVisibility(findViewById(ResourceUtil.getId(DiagnoseActivity.this,
                        "t4f_aics_diagnose_logoTitle")), View.GONE);
                UiUtils.setViewVisibility(findViewById(ResourceUtil.getId(DiagnoseActivity.this,
                        "t4f_aics_diagnose_checkingProgressLL")), View.VISIBLE);
                UiUtils.setViewText(findViewById(ResourceUtil.getId(DiagnoseActivity.this,
                        "t4f_aics_diagnose_checkNetwork")),
                        ResourceUtil.getString(DiagnoseActivity.this,
                        "t4f_aics_diagnose_checkNetwork"));
                UiUtils.setViewVisibility(findViewById(ResourceUtil.getId(DiagnoseActivity.this,
                                "t4f_aics_diagnose_checkResultBottomBt")),
                        View.GONE);
                UiUtils.setOnClickListener(
                        findViewById(ResourceUtil.getId(DiagnoseActivity.this,
                                "t4f_aics_diagnose_checkButton")),
                        v -> cancelCheckBefore());
                UiUtils.setViewTextColor(findViewById(ResourceUtil.getId(DiagnoseActivity.this,
                        "t4f_aics_diagnose_checkButton")), Color.BLACK);
                UiUtils.setViewText(findViewById(ResourceUtil.getId(DiagnoseActivity.this,
                        "t4f_aics_diagnose_checkButton")),
                        ResourceUtil.getString(DiagnoseActivity.this,
                                "t4f_aics_diagnose_cancelCheck"));
                UiUtils.setViewBackground(findViewById(ResourceUtil.getId(DiagnoseActivity.this,
                                "t4f_aics_diagnose_checkButton")),
                        ResourceUtil.getDrawable(DiagnoseActivity.this,
                                "tgs_aics_diagnose_selector_button_frame"));
                break;
            // 诊断完成
            case AICSDiagnose.STATUS_EXECUTE_SUCCEED:
                UiUtils.setViewText(findViewById(ResourceUtil.getId(DiagnoseActivity.this,
                        "t4f_aics_diagnose_logoSubTitle")), "");
                UiUtils.setViewImage(findViewById(ResourceUtil.getId(DiagnoseActivity.this,
                                "t4f_aics_diagnose_logo")),
                        ResourceUtil.getDrawable(DiagnoseActivity.this,
                                "t4f_aics_diagnose_icon_succeed"));
                UiUtils.setViewVisibility(findViewById(ResourceUtil.getId(DiagnoseActivity.this,
                        "t4f_aics_diagnose_logoTitle")), View.VISIBLE);
                UiUtils.setViewText(findViewById(ResourceUtil.getId(DiagnoseActivity.this,
                                "t4f_aics_diagnose_logoTitle")),
                        ResourceUtil.getString(DiagnoseActivity.this,
                        "t4f_aics_diagnose_check_finish"));
                UiUtils.setViewVisibility(findViewById(ResourceUtil.getId(DiagnoseActivity.this,
                                "t4f_aics_diagnose_checkingProgressLL")),
                        View.GONE);
                UiUtils.setViewText(findViewById(ResourceUtil.getId(DiagnoseActivity.this,
                        "t4f_aics_diagnose_checkNetwork")), "");
                UiUtils.setOnClickListener(
                        findViewById(ResourceUtil.getId(DiagnoseActivity.this,
                                "t4f_aics_diagnose_checkResultBottomBt")),
                        v -> {
                            // Before the rerun, every item is collapsed and its row refreshed,
                            // then removeDiagnose(null) is called and startCheck starts a new run
                            // and refills the list.
                            List<IDiagnose> diagnoseList = DiagnoseManager.getInstance()
                                    .getAllDiagnoses();
                            for (IDiagnose diagnose: diagnoseList) {
                                diagnose.setOpenChildren(false);
                                mDiagnoseListAdapter.updateItem(diagnose);
                            }
                            DiagnoseManager.getInstance().removeDiagnose(null);
                            startCheck();
                        });
                UiUtils.setViewText(findViewById(ResourceUtil.getId(DiagnoseActivity.this,
                        "t4f_aics_diagnose_checkResultBottomBt")),
                        ResourceUtil.getString(DiagnoseActivity.this,
                                "t4f_aics_diagnose_recheck"));
                UiUtils.setViewVisibility(findViewById(ResourceUtil.getId(DiagnoseActivity.this,
                                "t4f_aics_diagnose_checkResultBottomBt")),
                        View.VISIBLE);
                UiUtils.setOnClickListener(findViewById(ResourceUtil.getId(DiagnoseActivity.this,
                                "t4f_aics_diagnose_checkButton")),
                        v -> feedbackToDeveloper());
                UiUtils.setViewTextColor(findViewById(ResourceUtil.getId(DiagnoseActivity.this,
                        "t4f_aics_diagnose_checkButton")), Color.WHITE);
                UiUtils.setViewBackground(findViewById(ResourceUtil.getId(DiagnoseActivity.this,
                                "t4f_aics_diagnose_checkButton")),
                        ResourceUtil.getDrawable(DiagnoseActivity.this,
                                "tgs_aics_diagnose_selector_button"));
                UiUtils.setViewText(findViewById(ResourceUtil.getId(DiagnoseActivity.this,
                        "t4f_aics_diagnose_checkButton")),
                        ResourceUtil.getString(DiagnoseActivity.this,
                                "t4f_aics_diagnose_feedbackToDeveloper"));
                cancelCheckAnimation((ImageView) findViewById(ResourceUtil.getId(
                        DiagnoseActivity.this,
                        "t4f_aics_diagnose_logo")));
                break;
            // 诊断失败
            case AICSDiagnose.STATUS_EXECUTE_FAILED:
                UiUtils.setViewText(findViewById(ResourceUtil.getId(DiagnoseActivity.this,
                        "t4f_aics_diagnose_logoSubTitle")), ResourceUtil.getString(
                        DiagnoseActivity.this, "t4f_aics_diagnose_check_fail_retry"));
                UiUtils.setViewImage(findViewById(ResourceUtil.getId(DiagnoseActivity.this,
                        "t4f_aics_diagnose_logo")),
                        ResourceUtil.getDrawable(DiagnoseActivity.this,
                                "t4f_aics_diagnose_icon_failed"));
                UiUtils.setViewVisibility(findViewById(ResourceUtil.getId(DiagnoseActivity.this,
                        "t4f_aics_diagnose_logoTitle")), View.VISIBLE);
                UiUtils.setViewText(findViewById(ResourceUtil.getId(DiagnoseActivity.this,
                                "t4f_aics_diagnose_logoTitle")),
                        ResourceUtil.getString(DiagnoseActivity.this,
                                "t4f_aics_diagnose_check_failed"));
                UiUtils.setViewVisibility(findViewById(ResourceUtil.getId(DiagnoseActivity.this,
                        "t4f_aics_diagnose_checkingProgressLL")), View.GONE);
                UiUtils.setViewText(findViewById(ResourceUtil.getId(DiagnoseActivity.this,
                        "t4f_aics_diagnose_checkNetwork")), "");
                UiUtils.setViewVisibility(findViewById(ResourceUtil.getId(DiagnoseActivity.this,
                        "t4f_aics_diagnose_checkResultBottomBt")), View.VISIBLE);
                UiUtils.setOnClickListener(findViewById(ResourceUtil.getId(DiagnoseActivity.this,
                        "t4f_aics_diagnose_checkResultBottomBt")),
                        v -> feedbackToDeveloper());
                UiUtils.setViewText(findViewById(ResourceUtil.getId(DiagnoseActivity.this,
                                "t4f_aics_diagnose_checkResultBottomBt")),
                        ResourceUtil.getString(DiagnoseActivity.this,
                                "t4f_aics_diagnose_feedbackToDeveloper"));
                UiUtils.setOnClickListener(findViewById(ResourceUtil.getId(DiagnoseActivity.this,
                                "t4f_aics_diagnose_checkButton")),
                        v -> {
                            List<IDiagnose> diagnoseList = DiagnoseManager.getInstance()
                                    .getAllDiagnoses();
                            for (IDiagnose diagnose: diagnoseList) {
                                diagnose.setOpenChildren(false);
                                mDiagnoseListAdapter.updateItem(diagnose);
                            }
                            DiagnoseManager.getInstance().removeDiagnose(null);
                            startCheck();
                        }
                );
                UiUtils.setViewTextColor(findViewById(ResourceUtil.getId(DiagnoseActivity.this,
                        "t4f_aics_diagnose_checkButton")), Color.WHITE);
                UiUtils.setViewBackground(findViewById(ResourceUtil.getId(DiagnoseActivity.this,
                                "t4f_aics_diagnose_checkButton")),
                        ResourceUtil.getDrawable(DiagnoseActivity.this,
                                "tgs_aics_diagnose_selector_button"));
                UiUtils.setViewText(findViewById(ResourceUtil.getId(DiagnoseActivity.this,
                        "t4f_aics_diagnose_checkButton")),
                        ResourceUtil.getString(DiagnoseActivity.this,
                                "t4f_aics_diagnose_recheck"));
                cancelCheckAnimation((ImageView) findViewById(ResourceUtil.getId(
                        DiagnoseActivity.this,
                        "t4f_aics_diagnose_logo")));
                break;
            // Covers idle and any status not handled above; the main button loses its text and
            // background and the animation is cancelled.
            default:
                UiUtils.setViewText(findViewById(ResourceUtil.getId(DiagnoseActivity.this,
                        "t4f_aics_diagnose_logoSubTitle")), "");
                UiUtils.setViewImage(findViewById(ResourceUtil.getId(DiagnoseActivity.this,
                                "t4f_aics_diagnose_logo")),
                        ResourceUtil.getDrawable(DiagnoseActivity.this,
                                "t4f_aics_diagnose_logo"));
                UiUtils.setViewVisibility(findViewById(ResourceUtil.getId(DiagnoseActivity.this,
                        "t4f_aics_diagnose_logoTitle")), View.GONE);
                UiUtils.setViewVisibility(findViewById(ResourceUtil.getId(DiagnoseActivity.this,
                        "t4f_aics_diagnose_checkingProgressLL")), View.GONE);
                UiUtils.setViewText(findViewById(ResourceUtil.getId(DiagnoseActivity.this,
                        "t4f_aics_diagnose_checkNetwork")),
                        ResourceUtil.getString(DiagnoseActivity.this,
                                "t4f_aics_diagnose_checkNetwork"));
                UiUtils.setViewVisibility(findViewById(ResourceUtil.getId(DiagnoseActivity.this,
                                "t4f_aics_diagnose_checkResultBottomBt")),
                        View.GONE);
                UiUtils.setViewText(findViewById(ResourceUtil.getId(DiagnoseActivity.this,
                        "t4f_aics_diagnose_checkButton")), "");
                UiUtils.setViewBackground(findViewById(ResourceUtil.getId(DiagnoseActivity.this,
                        "t4f_aics_diagnose_checkButton")), null);
                UiUtils.setViewTextColor(findViewById(ResourceUtil.getId(DiagnoseActivity.this,
                        "t4f_aics_diagnose_checkButton")),
                        getColor(ResourceUtil.getColor(DiagnoseActivity.this,
                                "t4f_aics_diagnose_textMain")));
                cancelCheckAnimation((ImageView) findViewById(ResourceUtil.getId(
                        DiagnoseActivity.this,
                        "t4f_aics_diagnose_logo")));
                break;
        }
    }

    @Override
    protected void onDestroy() {
        D.D("Diagnose activity onDestroy." + hashCode());
        // The listener is removed first, so no update reaches views that are being destroyed.
        DiagnoseManager.getInstance().removeListener(this);
        // Passes false because the activity is already finishing; the manager still gets
        // removeDiagnose(null).
        cancelCheck(false);
        cancelCheckAnimation((ImageView) findViewById(ResourceUtil.getId(this, "t4f_aics_diagnose_logo")));
        // Unbinding leaves the started service running until something calls stopService.
        if (webSocketConnection != null) {
            unbindService(webSocketConnection);
        }
        super.onDestroy();
    }
}
