package com.t4f.aics.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * A GridView as tall as all its rows when its height wraps its content, for use inside a scrolling layout
 */
public class TypeGridView extends GridView {

    public TypeGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        boolean wrapContent = getLayoutParams() == null || getLayoutParams().height == LayoutParams.WRAP_CONTENT;
        super.onMeasure(widthMeasureSpec, wrapContent ? MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST) : heightMeasureSpec);
    }
}
