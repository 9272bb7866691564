package com.t4f.aics.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A ListView as tall as all its rows when its height wraps its content, for use inside a scrolling layout
 */
public class TypeListView extends ListView {

    public TypeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        boolean wrapContent = getLayoutParams() == null || getLayoutParams().height == LayoutParams.WRAP_CONTENT;
        super.onMeasure(widthMeasureSpec, wrapContent ? MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST) : heightMeasureSpec);
    }
}
