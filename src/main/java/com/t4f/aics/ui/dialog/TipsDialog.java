/*
 * A non-cancelable message dialog with an optional title, a content text and up to two buttons,
 * built from a layout whose views are looked up by resource name. Callers fill it through the
 * setters, each of which also reveals its view, and then call show(). show() sizes the window by
 * orientation and applies the dim amount. Each setter skips its view when the layout doesn't
 * provide it.
 */
package com.t4f.aics.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.t4f.aics.utils.ConstantUtil;
import com.t4f.aics.utils.ResourceUtil;

public class TipsDialog extends Dialog {
    private float dimAmount = 0.75f; //窗口层级，0means transparent, 1 means completely dark
    private TextView titleTV, contentTV;
    private Button leftBtn, rightBtn;
    private View buttonDivider;

    public TipsDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.setCancelable(false);
        initWidget();
    }

    public TipsDialog(Context context) {
        // Defaults to the style resource named "Loading_Dialog", the same one LoadingDialog uses.
        this(context, ResourceUtil.getStyle(context, "Loading_Dialog"));
    }

    private void initWidget() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View adapterView = inflater.inflate(ResourceUtil.getLayout(getContext(), "t4f_aics_dialog_tips"), null);
        titleTV = adapterView.findViewById(ResourceUtil.getId(getContext(), "t4f_dialog_tips_title"));
        contentTV = adapterView.findViewById(ResourceUtil.getId(getContext(), "t4f_dialog_tips_content"));
        leftBtn = adapterView.findViewById(ResourceUtil.getId(getContext(), "t4f_dialog_tips_left_button"));
        rightBtn = adapterView.findViewById(ResourceUtil.getId(getContext(), "t4f_dialog_tips_right_button"));
        buttonDivider = adapterView.findViewById(ResourceUtil.getId(getContext(), "t4f_dialog_tips_button_divider"));
        setContentView(adapterView);
    }

    public void setTitle(String titleText) {
        if (titleTV != null) {
            titleTV.setText(titleText);
            // Hides the title for null or empty text, so a dialog without a title collapses that
            // row; the content, by contrast, is shown for any text.
            titleTV.setVisibility(!TextUtils.isEmpty(titleText) ? TextView.VISIBLE : View.GONE);
        }
    }

    public void setContent(String contentText) {
        if (contentTV != null) {
            contentTV.setText(contentText);
            contentTV.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Takes Gravity flags, for example Gravity.CENTER or Gravity.START, applied to the content
     * text.
     */
    public void setContentAlign(int align) {
        if (contentTV != null) {
            contentTV.setGravity(align);
        }
    }

    public void setLeftButton(String btnText, View.OnClickListener clickListener) {
        if (leftBtn != null) {
            leftBtn.setText(btnText);
            // The listener is attached as given; the dialog doesn't dismiss itself on click, so
            // the listener must do that if needed.
            leftBtn.setOnClickListener(clickListener);
            leftBtn.setVisibility(View.VISIBLE);
        }
    }

    public void setRightButton(String btnText, View.OnClickListener clickListener) {
        if (rightBtn != null) {
            rightBtn.setText(btnText);
            rightBtn.setOnClickListener(clickListener);
            rightBtn.setVisibility(View.VISIBLE);
        }
    }

    public void setWindowDimAmount(float dimAmount) {
        this.dimAmount = dimAmount;
    }

    @Override
    public void show() {
        super.show();
        Window dialogWindow = getWindow();
        // Portrait width is 80 percent of the screen, so 1080 px gives 864 px. In landscape, per
        // the shared ConstantUtil.isLandscape flag, it is width / 2.5, so 2400 px gives 960 px.
        // Height wraps the content.
        int width = (int)(getContext().getResources().getDisplayMetrics().widthPixels * 0.8);
        if (ConstantUtil.isLandscape) {
            width = (int)(getContext().getResources().getDisplayMetrics().widthPixels / 2.5);
        }
        dialogWindow.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Uses the dim value current at show time.
        lp.dimAmount = dimAmount;
        dialogWindow.setAttributes(lp);
    }
}
