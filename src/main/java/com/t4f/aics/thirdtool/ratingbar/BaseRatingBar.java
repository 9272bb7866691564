/*
 * Row of five equally weighted star images whose lit count follows a float rating, clamped between
 * the minimum and five. Every rating change, whether from code or from touch, goes through the
 * private setRating. That method clamps the value, redraws the stars and notifies the listener
 * with a flag that tells whether a touch caused the change.
 */
package com.t4f.aics.thirdtool.ratingbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * Five stars; a touch sets the rating to the star under it, never below the minimum
 */
public class BaseRatingBar extends LinearLayout {
    private static final int NUM_STARS = 5;
    private float rating;
    private float minimumStars;
    private OnRatingChangeListener onRatingChangeListener;

    public interface OnRatingChangeListener {
        void onRatingChange(BaseRatingBar ratingBar, float rating, boolean fromUser);
    }

    public BaseRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (int i = 0; i < NUM_STARS; i++) {
            addView(new ImageView(context), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        refresh();
    }

    public void setOnRatingChangeListener(OnRatingChangeListener listener) {
        onRatingChangeListener = listener;
    }

    public void setMinimumStars(float minimumStars) {
        this.minimumStars = minimumStars;
        setRating(rating);
    }

    public void setRating(float rating) {
        setRating(rating, false);
    }

    public float getRating() {
        return rating;
    }

    private void setRating(float rating, boolean fromUser) {
        // With a minimum of 1, an input of 7 gives 5 and an input of 0 gives 1.
        this.rating = Math.max(minimumStars, Math.min(NUM_STARS, rating));
        refresh();
        // The listener is called even when the value does not change, for example on each move
        // event.
        if (onRatingChangeListener != null) {
            onRatingChangeListener.onRatingChange(this, this.rating, fromUser);
        }
    }

    private void refresh() {
        // Star i is lit when i < rating, so 2.5 lights three stars and 0 lights none.
        for (int i = 0; i < NUM_STARS; i++) {
            ((ImageView) getChildAt(i)).setImageResource(i < rating ? android.R.drawable.btn_star_big_on
                    : android.R.drawable.btn_star_big_off);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_MOVE) {
            // Maps the touch to a whole star by its share of the width: x 230 on a 500-pixel bar
            // gives ceil(2.3) = 3. Touches left of the bar fall to the minimum, and touches right
            // of it rise to five.
            setRating((float) Math.ceil(event.getX() / getWidth() * NUM_STARS), true);
        }
        // Returning true for the down event keeps the later move and up events coming.
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Takes every touch away from the star children so that this view handles them all.
        return true;
    }
}
