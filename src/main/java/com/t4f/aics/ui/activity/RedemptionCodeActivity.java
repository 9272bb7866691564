/*
 * Shows a redemption-code page whose title, content, input and button styles come from server page
 * data, and submits the entered code. initView wires the close and exchange buttons, then initData
 * resolves the server address through CommonUtil when ConstantUtil.InitParams.aicsUrl is empty
 * before requesting the page data for the config_id extra. refreshUI applies the data on the UI
 * thread. Each area with a background image sets its texts from Glide's listener whether the image
 * loads or fails, and areas without an image set them at once. doExchange submits the code with
 * the server_id, player_id and config_id extras and reports the outcome in a toast.
 */
package com.t4f.aics.ui.activity;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.t4f.aics.bean.BaseDataBean;
import com.t4f.aics.bean.RedemptionCodePageBean;
import com.t4f.aics.http.HttpApi;
import com.t4f.aics.listener.IHttpRspDataListener;
import com.t4f.aics.ui.dialog.LoadingDialog;
import com.t4f.aics.utils.CommonUtil;
import com.t4f.aics.utils.ConstantUtil;
import com.t4f.aics.utils.ResourceUtil;
import com.t4f.aics.utils.Utils;

public class RedemptionCodeActivity extends BaseActivity {

    private View viewContainer;
    private ImageView titleBgImgView, contentBgImgView, exchangeBgImgView, closeBtn;
    private TextView titleView, redemptionCodeLabel, instructionsView, exchangeBtn;
    private EditText redemptionCodeInput;

    @Override
    protected String getViewName() {
        return "t4f_aics_activity_redemption_code";
    }

    @Override
    protected void initView() {
        viewContainer = findViewById("redemptionCodeContainer");
        titleBgImgView = findViewById("titleBgImgView");
        contentBgImgView = findViewById("contentBgImgView");
        exchangeBgImgView = findViewById("exchangeBgImgView");
        titleView = findViewById("titleView");
        closeBtn = findViewById("closeBtn");
        redemptionCodeLabel = findViewById("redemptionCodeLabel");
        redemptionCodeInput = findViewById("redemptionCodeInput");
        instructionsView = findViewById("redemptionCodeTip");
        exchangeBtn = findViewById("exchangeBtn");

        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


        exchangeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String redemptionCode = redemptionCodeInput.getText().toString();
                // An empty code shows the placeholder string as a toast and sends nothing.
                if (TextUtils.isEmpty(redemptionCode)) {
                    Utils.showToast(view.getContext(), getString("t4f_aics_redemption_placeholder"));
                    return;
                }

                doExchange(redemptionCode);
            }
        });


        initData();
    }

    private void initData() {
        if (TextUtils.isEmpty(ConstantUtil.InitParams.aicsUrl)) {
            // The bean passed to this callback is ignored. It only signals that the address lookup
            // finished, and the page request is then moved to the UI thread.
            CommonUtil.getAicsServerAddress(bean -> {
                runOnUiThread(() -> requestPageData());
            });
        } else {
            requestPageData();
        }
    }

    private void requestPageData() {
        String configId = getIntent().getStringExtra("config_id");
        // getStringExtra returns null when the extra is absent, and that null is passed through as
        // the config id.
        HttpApi.getInstance().getRedemptionCodePageData(this, configId, new IHttpRspDataListener<RedemptionCodePageBean>() {
            @Override
            public void onResult(RedemptionCodePageBean data) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        refreshUI(data);
                    }
                });
            }
        });
    }

    private void refreshUI(RedemptionCodePageBean data) {
        // The response arrives asynchronously, so nothing is touched once the activity is
        // finishing or destroyed.
        if (isDestroyed() || isFinishing()) {
            return;
        }

        hideLoading();
        // The container is shown even when data is null, in which case the layout's default texts
        // and images stay.
        viewContainer.setVisibility(View.VISIBLE);

        if (data != null) {
            // 刷新标题区域
            RedemptionCodePageBean.TitleConfig titleBean = data.titleConfig;
            refreshTitleView(titleBean);
            // 刷新内容区域
            RedemptionCodePageBean.ContentConfig contentBean = data.contentConfig;
            refreshContentView(contentBean);
        }
    }

    /**
     * The title text is styled only after the background request has finished, from either
     * listener callback, or at once when there is no image URL. Returning false from the callbacks
     * leaves Glide's normal handling of the target unchanged.
     */
    private void refreshTitleView(RedemptionCodePageBean.TitleConfig titleBean) {
        // 标题-背景图片
        String bgUrl = titleBean.backgroundImg;
        if (!TextUtils.isEmpty(bgUrl)) {
            int defResId = ResourceUtil.getResourceId(this, "t4f_aics_redemption_code_bg", "drawable");
            Glide.with(titleBgImgView).load(bgUrl).placeholder(defResId).addListener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    refreshTextView(titleView, titleBean);
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    refreshTextView(titleView, titleBean);
                    return false;
                }
            }).into(titleBgImgView);
        } else {
            refreshTextView(titleView, titleBean);
        }

        // 标题-取消图标
        String closeBtnImgUrl = titleBean.cancelImg;
        if (!TextUtils.isEmpty(closeBtnImgUrl)) {
            Glide.with(closeBtn).load(closeBtnImgUrl).into(closeBtn);
        }

        // 取消按钮位置
        String cancelGravity = titleBean.cancelPosition;
        // Only the value "left" moves the close button. Any other value keeps the gravity from the
        // layout.
        if ("left".equals(cancelGravity)) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) closeBtn.getLayoutParams();
            params.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
            closeBtn.setLayoutParams(params);
        }
    }

    private void refreshContentView(RedemptionCodePageBean.ContentConfig contentBean) {
        // 内容-背景图片
        String bgUrl = contentBean.backgroundImg;
        // One listener sets every content text. onLoadFailed forwards to onResourceReady with a
        // null drawable, so a failed background still fills the label, input and instructions.
        RequestListener<Drawable> contentTextsListener = new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    return onResourceReady(null, model, target, null, isFirstResource);
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    // 填写标题
                    refreshTextView(redemptionCodeLabel, contentBean.contentTitle);
                    // 输入框
                    RedemptionCodePageBean.InputBean inputBean = contentBean.inputBean;
                    // refreshTextView does nothing for a null config, so a missing input bean
                    // leaves the input as laid out.
                    refreshTextView(redemptionCodeInput, inputBean);
                    if(inputBean != null) {
                        // place holder text
                        if(!TextUtils.isEmpty(inputBean.placeHolderText)) {
                            redemptionCodeInput.setHint(inputBean.placeHolderText);
                        }

                        // place holder text color
                        redemptionCodeInput.setHintTextColor(inputBean.convertPhTextColor());

                        // input bg
                        redemptionCodeInput.setBackground(inputBean.convertInputBackground());
                    }

                    // 使用说明
                    refreshTextView(instructionsView, contentBean.instructions);
                    return false;
                }
        };
        if (!TextUtils.isEmpty(bgUrl)) {
            int defResId = ResourceUtil.getResourceId(this, "t4f_aics_redemption_code_bg", "drawable");
            Glide.with(contentBgImgView).load(bgUrl).placeholder(defResId).addListener(contentTextsListener).into(contentBgImgView);
        } else {
            // Called directly when there is no background URL. The callback ignores its arguments,
            // so the nulls are harmless.
            contentTextsListener.onResourceReady(null, null, null, null, true);
        }

        // 兑换按钮
        RedemptionCodePageBean.RedeemButtonBean redeemBtnBean = contentBean.redeemButton;
        // Without a redeem button config the button keeps its layout text and background.
        if (redeemBtnBean != null) {

            String redeemBtnImgUrl = redeemBtnBean.backgroundImg;
            if (!TextUtils.isEmpty(redeemBtnImgUrl)) {
                int defResId = ResourceUtil.getResourceId(this, "t4f_aics_form_btn_submit_style", "drawable");
                Glide.with(exchangeBgImgView).load(redeemBtnImgUrl).placeholder(defResId).addListener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        refreshTextView(exchangeBtn, redeemBtnBean);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        // redeem button label
                        refreshTextView(exchangeBtn, redeemBtnBean);
                        return false;
                    }
                }).into(exchangeBgImgView);
            } else {
                refreshTextView(exchangeBtn, redeemBtnBean);
            }

        }
    }

    /**
     * Does nothing for a null config. The font size is applied only when it is positive, since
     * setTextSize(float) takes scaled pixels and zero would hide the text. Colour, typeface and
     * text are always applied when a config is present.
     */
    private void refreshTextView(TextView tv, RedemptionCodePageBean.TextConfigBean configBean) {
        if (configBean != null) {
            // 字体大小
            float textSize = configBean.convertFontSize();
            if(textSize > 0) {
                tv.setTextSize(textSize);
            }
            // 字体颜色
            tv.setTextColor(configBean.convertTextColor());
            // 字体
            tv.setTypeface(configBean.convertTypeface());
            // 文本内容
            tv.setText(configBean.text);
        }
    }

    /**
     * Creates a new loading dialog for each submission and dismisses it when the response arrives,
     * unless the activity is already finishing or destroyed.
     */
    private void doExchange(String redemptionCode) {
        LoadingDialog loadingDialog = new LoadingDialog(this);
        loadingDialog.show();
        String serverId = getIntent().getStringExtra("server_id");
        String playerId = getIntent().getStringExtra("player_id");
        String configId = getIntent().getStringExtra("config_id");
        HttpApi.getInstance().commitRedemptionCode(this, redemptionCode, serverId, playerId, configId, new IHttpRspDataListener<BaseDataBean>() {
            @Override
            public void onResult(BaseDataBean data) {
                runOnUiThread(()->{
                    if (isDestroyed() || isFinishing()) {
                        return;
                    }

                    loadingDialog.dismiss();
                    // A null response is treated as a network error. Success shows a toast and
                    // closes the page. Any other response shows the server's message, falling back
                    // to errorMsg when the message is empty.
                    if(data == null) {
                        Utils.showToast(RedemptionCodeActivity.this, getString("t4f_aics_network_error_retry_later"));
                    } else if(data.isSuccess()) {
                        Utils.showToast(RedemptionCodeActivity.this, getString("t4f_aics_redemption_succeed"));
                        finish();
                    } else {
                        String tip = TextUtils.isEmpty(data.message) ? data.errorMsg : data.message;
                        Utils.showToast(RedemptionCodeActivity.this, tip);
                    }
                });
            }
        });
    }
}
