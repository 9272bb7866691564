package com.t4f.aics.thirdtool.htmlspanner;

import android.text.Html;
import android.text.Spanned;

/**
 * Turns HTML into styled text: paragraphs, line breaks, bold and links (as URLSpans); the head with
 * its style sheet shows nothing
 */
public class HtmlSpanner {

    public Spanned fromHtml(String html) {
        return Html.fromHtml(html.replaceAll("(?is)<head>.*?</head>", ""), Html.FROM_HTML_MODE_LEGACY);
    }
}
