/*
 * Lays out visible children left to right in rows, starting a new row when a child plus its
 * margins would pass the width inside the padding. onMeasure and onLayout run the same flow pass:
 * the first totals the rows' height and the widest row, and the second also places each child. The
 * flow pass reads margins, so the layout-params overrides keep children's params
 * MarginLayoutParams.
 */
package com.t4f.aics.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out in rows, starting a new row where the next child doesn't fit
 */
public class FlowLayout extends ViewGroup {

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // measureChildren skips GONE children and calls the measureChild override below, so
        // margins count.
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        int[] width = new int[1];
        // When the spec size is 0, as UNSPECIFIED specs often give, every child after the first
        // wraps onto its own row.
        int height = flow(MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight(), false, width);
        setMeasuredDimension(resolveSize(width[0] + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The real width, r - l, is used; the widest-row result is thrown away.
        flow(r - l - getPaddingLeft() - getPaddingRight(), true, new int[1]);
    }

    @Override
    protected void measureChild(View child, int parentWidthMeasureSpec, int parentHeightMeasureSpec) {
        measureChildWithMargins(child, parentWidthMeasureSpec, 0, parentHeightMeasureSpec, 0);
    }

    /**
     * Walks the visible children row by row, placing them when asked; gives the rows' height and
     * the widest row's width
     */
    private int flow(int maxWidth, boolean place, int[] widestRow) {
        int x = 0;
        int y = 0;
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // The x > 0 test keeps a child wider than maxWidth on the current row when that row is
            // empty. For example, with maxWidth 100, children 60 and 50 wide: 60 + 50 = 110 > 100,
            // so the second one wraps.
            if (x > 0 && x + childWidth > maxWidth) {
                x = 0;
                y += rowHeight;
                rowHeight = 0;
            }
            if (place) {
                int left = getPaddingLeft() + x + lp.leftMargin;
                int top = getPaddingTop() + y + lp.topMargin;
                // Margins are already in left and top, so the bounds are just the measured size.
                child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            }
            x += childWidth;
            widestRow[0] = Math.max(widestRow[0], x);
            rowHeight = Math.max(rowHeight, childHeight);
        }
        // The loop adds a row's height only on a wrap, so the last row's height is added here.
        // With no visible children this gives 0.
        return y + rowHeight;
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }
}
