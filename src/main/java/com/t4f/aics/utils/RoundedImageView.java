/*
 * Clips its drawing to a rounded rectangle: setCorners fills the radii array and redraws, and
 * onDraw rebuilds the path at the current size and clips before the image is drawn.
 */
package com.t4f.aics.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView whose corners are rounded, each with its own radius in pixels
 */
public class RoundedImageView extends ImageView {
    /**
     * Pairs of x and y radii in the order addRoundRect expects: top-left, top-right, bottom-right,
     * bottom-left. They are all zero until setCorners is called, which gives square corners.
     */
    private final float[] radii = new float[8];
    private final Path path = new Path();
    private final RectF rect = new RectF();

    public RoundedImageView(Context context) {
        super(context);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCorners(float topLeft, float topRight, float bottomRight, float bottomLeft) {
        float[] corners = {topLeft, topRight, bottomRight, bottomLeft};
        for (int i = 0; i < corners.length; i++) {
            radii[2 * i] = corners[i];
            // Each corner gets equal x and y radii, so setCorners(16, 16, 0, 0) rounds only the
            // top.
            radii[2 * i + 1] = corners[i];
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        rect.set(0, 0, getWidth(), getHeight());
        path.reset();
        path.addRoundRect(rect, radii, Path.Direction.CW);
        // save and restore keep the clip from affecting later drawing on the canvas.
        canvas.save();
        canvas.clipPath(path);
        super.onDraw(canvas);
        canvas.restore();
    }
}
