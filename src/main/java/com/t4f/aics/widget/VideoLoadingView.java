/*
 * Draws a white 270-degree arc whose start turns 10 degrees each frame while the view is VISIBLE.
 * onDraw requests the next frame itself.
 */
package com.t4f.aics.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

/**
 * A spinning arc shown while a video loads
 */
public class VideoLoadingView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private float startAngle;

    public VideoLoadingView(Context context) {
        super(context);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke is centred on the arc's path, so insetting by its width keeps it inside the
        // view.
        float inset = paint.getStrokeWidth();
        bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawArc(bounds, startAngle, 270, false, paint);
        // When the view is not VISIBLE, no further frame is requested and the spin stops.
        if (getVisibility() == VISIBLE) {
            startAngle = (startAngle + 10) % 360;
            postInvalidateOnAnimation();
        }
    }
}
