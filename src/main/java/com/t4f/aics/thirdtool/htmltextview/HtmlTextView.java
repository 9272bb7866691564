/*
 * Renders HTML into this view and routes link taps. setHtml parses the HTML with an optional image
 * getter and swaps each URLSpan for a ClickableSpan over the same range. It then installs
 * LinkMovementMethod so those spans receive taps. Each tap asks the listener first and falls back
 * to the original URLSpan's own click.
 */
package com.t4f.aics.thirdtool.htmltextview;

import android.content.Context;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * A TextView that shows HTML, its images through an image getter, and hands link clicks to a listener
 */
public class HtmlTextView extends TextView {
    private OnClickATagListener onClickATagListener;

    public interface OnClickATagListener {
        /**
         * @return true when the click is handled, false to open the link as usual
         */
        boolean onClick(View widget, String spannedText, String href);
    }

    public HtmlTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnClickATagListener(OnClickATagListener onClickATagListener) {
        this.onClickATagListener = onClickATagListener;
    }

    public void setHtml(String html) {
        setHtml(html, null);
    }

    public void setHtml(String html, Html.ImageGetter imageGetter) {
        // The result is copied into a SpannableStringBuilder so that spans can be removed and
        // added.
        SpannableStringBuilder text = new SpannableStringBuilder(Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY, imageGetter, null));
        for (URLSpan urlSpan : text.getSpans(0, text.length(), URLSpan.class)) {
            int start = text.getSpanStart(urlSpan);
            int end = text.getSpanEnd(urlSpan);
            // The visible text of the link, handed to the listener along with the href.
            String spannedText = text.subSequence(start, end).toString();
            text.removeSpan(urlSpan);
            text.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // The listener field is read at tap time, so a listener set after setHtml
                    // still applies; when it is absent or returns false, the URLSpan opens the
                    // link.
                    if (onClickATagListener == null || !onClickATagListener.onClick(widget, spannedText, urlSpan.getURL())) {
                        urlSpan.onClick(widget);
                    }
                }
            }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        setText(text);
        // Without this movement method the clickable spans receive no taps.
        setMovementMethod(LinkMovementMethod.getInstance());
    }
}
