/*
 * Lets a long press select the whole text of a TextView. The constructor registers the long-press
 * listener, and select() then does three things: it highlights the text with one shared background
 * span, reports the text to the listener and posts showPopup. showPopup builds a row of action
 * items above the view. Dismissing that popup, or calling reset, removes the span again. The
 * Builder gathers the colour, length threshold, delay, popup style and items, and build() wires
 * the helper to the view.
 */
package com.t4f.aics.selecttext;

import android.graphics.Color;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Text selection on a TextView: a long press selects its text, highlights it and shows a popup of
 * actions above it; reset clears both
 */
public class SelectTextHelper {
    /**
     * Settings are read from the builder each time text is selected and the popup built; they are
     * not copied at construction.
     */
    private final Builder builder;
    private final TextView textView;
    /**
     * One span instance is used throughout, so clearSelection removes exactly the highlight that
     * select added.
     */
    private final BackgroundColorSpan selectedSpan;
    private OnSelectListener selectListener;
    /**
     * The popup shown last; each showPopup replaces it, and reset dismisses only this one.
     */
    private PopupWindow popupWindow;

    public interface OnSelectListener {
        void onTextSelected(CharSequence content);
    }

    /**
     * A no-op listener; subclass it and override onTextSelected.
     */
    public static class OnSelectListenerImpl implements OnSelectListener {
        @Override
        public void onTextSelected(CharSequence content) {
        }
    }

    public interface onSeparateItemClickListener {
        void onClick();
    }

    private SelectTextHelper(Builder builder) {
        this.builder = builder;
        textView = builder.textView;
        selectedSpan = new BackgroundColorSpan(builder.selectedColor);
        // setOnLongClickListener replaces any earlier listener on the view, and returning true
        // consumes the long press.
        textView.setOnLongClickListener(v -> {
            select();
            return true;
        });
    }

    public void setSelectListener(OnSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    private void select() {
        CharSequence text = textView.getText();
        // With selectAll true, the default, any length passes, even empty text; otherwise text
        // shorter than selectTextLength is ignored, so 3 characters against a threshold of 5 do
        // nothing.
        if (text.length() < builder.selectTextLength && !builder.selectAll) {
            return;
        }
        // Text held as a plain String gets no highlight, but the listener and the popup still run.
        if (text instanceof Spannable) {
            ((Spannable) text).setSpan(selectedSpan, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (selectListener != null) {
            // The listener gets the text as a String, without its spans.
            selectListener.onTextSelected(text.toString());
        }
        // Posted on the view after popDelay milliseconds (0 by default), so it runs on the UI
        // thread after this method returns.
        textView.postDelayed(this::showPopup, builder.popDelay);
    }

    private void showPopup() {
        // A vertical column: the row of items on top and the optional arrow image under it.
        LinearLayout content = new LinearLayout(textView.getContext());
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER_HORIZONTAL);
        LinearLayout items = new LinearLayout(textView.getContext());
        if (builder.popBackground != 0) {
            items.setBackgroundResource(builder.popBackground);
        }
        int padding = dp(8);
        // Names and listeners are paired by index, which addItem keeps aligned.
        for (int i = 0; i < builder.items.size(); i++) {
            TextView item = new TextView(textView.getContext());
            item.setText(builder.itemNames.get(i));
            item.setTextColor(Color.WHITE);
            item.setPadding(padding, padding, padding, padding);
            onSeparateItemClickListener listener = builder.items.get(i);
            // A click runs only the item's listener; the popup stays open until it is dismissed or
            // reset is called.
            item.setOnClickListener(v -> listener.onClick());
            items.addView(item);
        }
        content.addView(items);
        if (builder.popArrow != 0) {
            ImageView arrow = new ImageView(textView.getContext());
            arrow.setImageResource(builder.popArrow);
            content.addView(arrow);
        }
        popupWindow = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Any dismissal, an outside touch included, removes the highlight.
        popupWindow.setOnDismissListener(this::clearSelection);
        popupWindow.setOutsideTouchable(true);
        // The content is measured first so that its size can be used to place it before it is
        // shown.
        content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // showAsDropDown places the popup below the view, so the y offset lifts it by the view's
        // height plus its own, and x centres it: a 600-pixel view with a 200-pixel popup gives x
        // 200, and heights of 100 and 80 give y -180.
        popupWindow.showAsDropDown(textView, (textView.getWidth() - content.getMeasuredWidth()) / 2,
                -textView.getHeight() - content.getMeasuredHeight());
    }

    public void reset() {
        if (popupWindow != null) {
            // Dismissing already clears the highlight through the dismiss listener; the call below
            // covers the case where no popup was shown.
            popupWindow.dismiss();
        }
        clearSelection();
    }

    private void clearSelection() {
        if (textView.getText() instanceof Spannable) {
            ((Spannable) textView.getText()).removeSpan(selectedSpan);
        }
    }

    private int dp(float dp) {
        // At density 2, 8 dp gives 16 pixels; the cast drops any fraction.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, textView.getResources().getDisplayMetrics());
    }

    public static class Builder {
        private final TextView textView;
        /**
         * An ARGB colour; its alpha byte 0x4D leaves the highlight translucent.
         */
        private int selectedColor = 0x4D39A6FF;
        private boolean selectAll = true;
        /**
         * Checked only when selectAll is false.
         */
        private int selectTextLength = 1;
        private int popDelay;
        /**
         * Drawable resource ids for the item row and the arrow; 0 means none.
         */
        private int popBackground;
        private int popArrow;
        private final List<String> itemNames = new ArrayList<>();
        private final List<onSeparateItemClickListener> items = new ArrayList<>();

        public Builder(TextView textView) {
            this.textView = textView;
        }

        public Builder setSelectedColor(int selectedColor) {
            this.selectedColor = selectedColor;
            return this;
        }

        public Builder setSelectAll(boolean selectAll) {
            this.selectAll = selectAll;
            return this;
        }

        public Builder setSelectTextLength(int selectTextLength) {
            this.selectTextLength = selectTextLength;
            return this;
        }

        public Builder setPopDelay(int popDelay) {
            this.popDelay = popDelay;
            return this;
        }

        public Builder addItem(String name, onSeparateItemClickListener listener) {
            itemNames.add(name);
            items.add(listener);
            return this;
        }

        public Builder setPopStyle(int background, int arrow) {
            popBackground = background;
            popArrow = arrow;
            return this;
        }

        /**
         * The whole text is selected at once, so there are no cursor handles, magnifier, scroll or
         * span count to set: these are taken as given
         */
        public Builder setCursorHandleColor(int color) {
            return this;
        }

        public Builder setCursorHandleSizeInDp(float size) {
            return this;
        }

        public Builder setScrollShow(boolean scrollShow) {
            return this;
        }

        public Builder setSelectedAllNoPop(boolean noPop) {
            return this;
        }

        public Builder setMagnifierShow(boolean magnifierShow) {
            return this;
        }

        public Builder setPopSpanCount(int count) {
            return this;
        }

        /**
         * Each build registers a new long-press listener on the text view, so a long press reaches
         * the helper built last for that view.
         */
        public SelectTextHelper build() {
            return new SelectTextHelper(this);
        }
    }
}
