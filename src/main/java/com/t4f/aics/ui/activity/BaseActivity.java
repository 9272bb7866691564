/*
 * A shared base for the support screens: every screen built on it is set up the same way, with
 * language, orientation, status bar, layout, title bar and loading/error panels prepared in
 * onCreate before the subclass's initView runs. Subclasses supply only the layout name and their
 * own view setup, then switch between the loading and error panels through the show/hide helpers.
 * Screen state is read from global settings in ConstantUtil, such as landscape mode, game
 * language, custom background and the shared web socket service. handleUrlAction turns in-app
 * links into screen launches with a shared request code, and the getUrlParam helpers pull single
 * query values out of those links.
 */
package com.t4f.aics.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.t4f.aics.bean.FieldType;
import com.t4f.aics.diagnose.AICSDiagnoseManager;
import com.t4f.aics.utils.ConstantUtil;
import com.t4f.aics.utils.ErrorUtils;
import com.t4f.aics.utils.ResourceUtil;
import com.t4f.aics.utils.UrlParseUtil;
import com.t4f.aics.utils.Utils;
import com.ypx.imagepicker.utils.CommonUtil;
import com.ypx.imagepicker.utils.LanguageUtil;

import java.util.Map;

abstract public class BaseActivity extends FragmentActivity {

    /**
     * Title bar text; stays null when the subclass layout has no matching view, which is why each
     * helper checks it before use.
     */
    protected TextView txtTitle;

    /**
     * Optional icon on the right of the title bar, hidden until showTipsIcon makes it visible with
     * a click handler.
     */
    protected ImageView imgTips;

    /**
     * Retry button inside the error panel; showLoadErrorLayout shows it only when a retry makes
     * sense.
     */
    protected TextView retryView;

    /**
     * Full-screen loading panel; like the other panels it is looked up after setContentView and
     * may be null.
     */
    protected LinearLayout loadingLayout;
    protected LinearLayout loadErrorLayout;

    /**
     * Intent extra key whose string value, when present and not blank, starts a diagnosis once for
     * this screen.
     */
    public static final String LABEL_START_DIAGNOSE = "LaunchDiagnose";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        languageSetting();
        setRequestedOrientation(!ConstantUtil.isLandscape ?
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        if (ConstantUtil.isLandscape){
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        CommonUtil.setNoLimitScreen(this, ConstantUtil.isLandscape);
        // The layout name comes from the subclass and is resolved to a layout id through
        // ResourceUtil.
        setContentView(getLayoutId(getViewName()));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = getWindow();
            // 修改状态栏颜色：添加FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // 设置状态栏的颜色
            window.setStatusBarColor(getColor(ResourceUtil.getColor(this, "t4f_aics_default_bg_color")));
            // 设置状态栏图标、文字为暗色
            setDarkStatusIcon(true);
        }

        txtTitle = findViewById(ResourceUtil.getId(BaseActivity.this, "t4f_aics_title"));
        imgTips = findViewById(ResourceUtil.getId(BaseActivity.this, "t4f_aics_right_icon"));

        loadingLayout = findViewById(ResourceUtil.getId(BaseActivity.this, "t4f_aics_loading_layout"));
        loadErrorLayout = findViewById(ResourceUtil.getId(BaseActivity.this, "t4f_aics_load_error_layout"));
        retryView = findViewById(ResourceUtil.getId(BaseActivity.this, "t4f_aics_load_error_retry_btn"));

        showLoading();

        initView();

        // The extra is removed after it is read so that later reads of the same intent do not
        // start the diagnosis again. "true" in any letter case gives true; any other non-blank
        // value, such as "yes", still starts it with false, while a missing, null or all-space
        // value skips it.
        Intent intent = getIntent();
        String launchDiagnoseStr = null;
        if (intent != null && intent.hasExtra(LABEL_START_DIAGNOSE)) {
            launchDiagnoseStr = intent.getStringExtra(LABEL_START_DIAGNOSE);
        }
        if (launchDiagnoseStr != null) {
            launchDiagnoseStr = launchDiagnoseStr.trim();
        }
        if (launchDiagnoseStr != null && launchDiagnoseStr.length() > 0) {
            intent.removeExtra(LABEL_START_DIAGNOSE);
            AICSDiagnoseManager.startDiagnose(this, launchDiagnoseStr.equalsIgnoreCase("true"));
        }
    }

    /**
     * Called once from onCreate after the common views are found and the loading panel is showing.
     */
    abstract protected void initView();

    /**
     * Must return the layout resource name, not an id; onCreate resolves it with getLayoutId.
     */
    abstract protected String getViewName();

    public void backFinish(View view) {
        onBackPressed();
    }

    public void setTitle(String title) {
        if (txtTitle != null) {
            txtTitle.setText(title);
        }
    }

    public void setAppNameTitle() {
        if (txtTitle != null) {
            // A game name sent by the server wins over the app's own label; the label is used only
            // when that name is null or empty.
            txtTitle.setText(TextUtils.isEmpty(ConstantUtil.gameNameFromServer) ? Utils.getAppName(BaseActivity.this) : ConstantUtil.gameNameFromServer);
        }
    }

    public void showTipsIcon(View.OnClickListener onClickListener) {
        if (imgTips != null) {
            imgTips.setVisibility(View.VISIBLE);
            imgTips.setOnClickListener(onClickListener);
        }
    }

    public int getLayoutId(String res) {
        return ResourceUtil.getLayout(BaseActivity.this, res);
    }

    /**
     * Looks a view up by its resource name instead of its numeric id; the result is cast to
     * whatever type the caller assigns it to.
     */
    public final <T extends View> T findViewById(String id) {
        return super.findViewById(ResourceUtil.getId(BaseActivity.this, id));
    }

    public int getId(String res) {
        return ResourceUtil.getId(BaseActivity.this, res);
    }

    public String getString(String res) {
        return ResourceUtil.getString(BaseActivity.this, res);
    }

    /**
     * Showing the loading panel also hides the error panel, but only when the loading panel exists
     * in the layout.
     */
    public void showLoading() {
        if (loadingLayout != null) {
            loadingLayout.setVisibility(View.VISIBLE);
            hideLoadErrorLayout();
        }
    }

    public void hideLoading() {
        if (loadingLayout != null) {
            loadingLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the loading panel first so both panels are never visible together; needRetry=false
     * shows the error with no retry button.
     */
    public void showLoadErrorLayout(boolean needRetry) {
        if (loadErrorLayout != null) {
            hideLoading();
            loadErrorLayout.setVisibility(View.VISIBLE);
            retryView.setVisibility(needRetry ? View.VISIBLE : View.GONE);
        }
    }

    public void hideLoadErrorLayout() {
        if (loadErrorLayout != null) {
            loadErrorLayout.setVisibility(View.GONE);
        }
    }

    public void reloadData(View view) {

    }

    /**
     * Works only in landscape; when the system bar visibility changes, the safe area is
     * recomputed, passing true while the navigation bar is showing (the HIDE_NAVIGATION bit is
     * clear).
     */
    @SuppressLint("WrongConstant")
    public void addSystemUiVisibilityChangeListener(ViewGroup rootLayout) {
        if (ConstantUtil.isLandscape) {
            getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(visibility -> {
                CommonUtil.setSafeAreaWithNavigationBar(rootLayout, ConstantUtil.isLandscape, (visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0);
            });
        }
    }

    /**
     * Uses RenderScript's blur intrinsic on 4-byte-per-pixel data. Any failure, for example a
     * radius outside the intrinsic's range of above 0 up to 25, is logged and the unblurred copy
     * is returned instead of throwing.
     */
    public static Bitmap blur(Context context, Bitmap bmp, float radius) {
        Bitmap result = Bitmap.createBitmap(bmp);

        try {
            RenderScript rs = RenderScript.create(context);
            Allocation input = Allocation.createFromBitmap(rs, bmp);
            Allocation output = Allocation.createFromBitmap(rs, result);
            ScriptIntrinsicBlur blur = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
            blur.setRadius(radius);
            blur.setInput(input);
            blur.forEach(output);
            // Every RenderScript object is destroyed after the copy back, because they hold native
            // memory; an exception before this point skips that cleanup.
            output.copyTo(result);
            input.destroy();
            output.destroy();
            blur.destroy();
            rs.destroy();
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }
        return result;
    }

    /**
     * The safe area is always applied; the background picture is loaded only when a custom URL is
     * set. Glide delivers the bitmap later on the main thread, bound to this activity's lifecycle,
     * and errors during setup are swallowed.
     */
    public void loadBackgroundImage(ViewGroup rootLayoutView, boolean includeStatusBar) {
        if (rootLayoutView == null) {
            return;
        }
        try {
            CommonUtil.setSafeArea(rootLayoutView, ConstantUtil.isLandscape);
            if (ConstantUtil.customDefineParams != null
                    && !TextUtils.isEmpty(ConstantUtil.customDefineParams.getBackgroundPicUrl())) {
                Glide.with(this).asBitmap()
                        .load(ConstantUtil.customDefineParams.getBackgroundPicUrl())
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                // A null result means the overlay failed, and the layout keeps its
                                // old background.
                                Bitmap bitmap = addTranslucentToBitmap(resource);
                                if (bitmap != null) {
                                    Drawable drawable = new BitmapDrawable(bitmap);
                                    rootLayoutView.setBackground(drawable);
                                }
                            }
                        });
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Draws the picture, then covers it with white at alpha 0x88 (136 of 255, a bit over half) to
     * lighten it behind text. The result is a new bitmap the same size as the input, or null if
     * anything throws.
     */
    private Bitmap addTranslucentToBitmap(Bitmap bitmap) {
        try {
            Bitmap overlay = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
            Canvas canvas = new Canvas(overlay);
            canvas.drawBitmap(bitmap, 0f, 0f, null);
            Paint paint = new Paint();
            paint.setColor(Color.parseColor("#88FFFFFF"));
            canvas.drawRect(0f, 0f, bitmap.getWidth(), bitmap.getHeight(), paint);
            return overlay;
        } catch (Exception ignored) {
        }
        return null;
    }

    /**
     * 设置状态栏图标、文字的颜色
     *
     * @param dark 是否把状态栏文字及图标颜色设置为深色
     */
    protected void setDarkStatusIcon(boolean dark) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = getWindow().getDecorView();
            if (decorView != null) {
                // Reads the current flags and changes only the light status bar bit, so other
                // system UI flags stay as they were.
                int vis = decorView.getSystemUiVisibility();
                if (dark) {
                    vis |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                } else {
                    vis &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                }
                decorView.setSystemUiVisibility(vis);
            }
        }
    }

    /**
     * @param formId        与表单关联的消息id，可为空
     * @param formCommitted 表单是否已提交
     */
    public void handleUrlAction(String url, String formId, boolean formCommitted) {
        // Matching uses only the host and path, by prefix, so query parameters never affect which
        // screen opens. All in-app screens are started with request code 10001, so results come
        // back under that one code whatever screen was opened.
        String urlWithoutParams = UrlParseUtil.getUrlHostAndPath(url);
        if (urlWithoutParams.startsWith("aics://detail")) {
            Intent intent = new Intent(this, FAQDetailActivity.class);
            intent.putExtra("url", url);
            startActivityForResult(intent, 10001);
        } else if (urlWithoutParams.startsWith("aics://list")) {
            Intent intent = new Intent(this, FAQListActivity.class);
            intent.putExtra("url", url);
            startActivityForResult(intent, 10001);
        } else if (urlWithoutParams.startsWith("aics://form")) {
            Intent intent = new Intent(this, FormCreateActivity.class);
            intent.putExtra("url", url);
            // The form id is added only when non-empty, so the form screen can treat a missing
            // extra as a form with no linked message.
            if (!TextUtils.isEmpty(formId)) {
                intent.putExtra("message_id_with_form", formId);
            }
            intent.putExtra("form_is_committed", formCommitted);
            startActivityForResult(intent, 10001);
        } else if (urlWithoutParams.startsWith("aics://recharge_record_query")) {
            Intent intent = new Intent(this, RechargeRecordActivity.class);
            intent.putExtra("url", url);
            startActivityForResult(intent, 10001);
        } else {
            Utils.openBrowser(this, url);
        }
    }

    /**
     * Returns an empty string when the URL has no query map or no id key; a key that is present
     * keeps whatever value the map holds.
     */
    public String getUrlParamId(String url) {
        String id = "";
        Map<String, String> params = UrlParseUtil.getUrlParams(url);
        if (params != null && params.containsKey("id")) {
            id = params.get("id");
        }
        return id;
    }

    public String getUrlParamLanguage(String url) {
        String language = "";
        Map<String, String> params = UrlParseUtil.getUrlParams(url);
        if (params != null && params.containsKey("language")) {
            language = params.get("language");
        }
        // A missing or empty language parameter falls back to the game language, so a link without
        // it, such as one with only an id, is still shown in the game's language.
        if (TextUtils.isEmpty(language)) {
            language = ConstantUtil.InitParams.gameLanguage;
        }
        return language;
    }

    public String getUrlParamFormShowId(String url) {
        String formShowId = "";
        Map<String, String> params = UrlParseUtil.getUrlParams(url);
        if (params != null && params.containsKey("formShowId")) {
            formShowId = params.get("formShowId");
        }
        return formShowId;
    }

    public String getUrlParamProvider(String url) {
        String provider = "";
        Map<String, String> params = UrlParseUtil.getUrlParams(url);
        if (params != null && params.containsKey("provider")) {
            provider = params.get("provider");
        }
        return provider;
    }

    public boolean isWebSocketConnected() {
        // True only when the shared service exists and its client reports an open connection.
        return ConstantUtil.webSocketService != null &&
                ConstantUtil.webSocketService.client.isOpen();
    }

    /**
     * Maps each form field type to the string name of its form item; any type not listed gives an
     * empty string, and a null argument throws in the switch.
     */
    public String convert2FormItemType(FieldType fieldType) {
        String type = "";
        switch (fieldType) {
            case FieldTypeText:
                type = "text";
                break;
            case FieldTypeTextarea:
                type = "textarea";
                break;
            case FieldTypeInput:
                type = "input";
                break;
            case FieldTypeNumberInput:
                type = "number_input";
                break;
            case FieldTypeSelect:
                type = "select";
                break;
            case FieldTypeMultipleSelect:
                type = "multiple_select";
                break;
            case FieldTypeDate:
                type = "date";
                break;
            case FieldTypeDateRange:
                type = "date_range";
                break;
            case FieldTypePicture:
                type = "picture";
                break;
            case FieldTypeVideo:
                type = "video";
                break;
            case FieldTypeUpload:
                type = "upload";
                break;
        }
        return type;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each screen that comes back to the front asks the shared web socket service to reconnect
        // if it exists.
        if (ConstantUtil.webSocketService != null) {
            ConstantUtil.webSocketService.onResumeReconnect();
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        // The game language is set again before the framework handles the change, so the new
        // configuration keeps it and not the device language.
        languageSetting();
        super.onConfigurationChanged(newConfig);
    }

    private void languageSetting() {
        DisplayMetrics dm = getResources().getDisplayMetrics();//获取当前应用的设置信息
        Configuration config = getResources().getConfiguration(); // 获取设置对象
        // Changes the locale on the app's live Configuration object and then pushes it back, so
        // later string lookups on these resources use the game language.
        config.locale = LanguageUtil.switch2SystemLanguage(ConstantUtil.InitParams.gameLanguage); // 获得语言设置信息
        getResources().updateConfiguration(config, dm); // 设置生效
    }

}
