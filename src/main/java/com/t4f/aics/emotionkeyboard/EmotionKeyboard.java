/*
 * Coordinates the soft keyboard and an emoji panel view for one activity. It is set up as a chain:
 * with, setEmotionView, the bind methods, then build. The listeners read both the panel and the
 * text field, so those must be set before any touch reaches them. Touching the content closes the
 * panel, and tapping the text field or the emoji button swaps the panel for the keyboard. The
 * button also opens the panel while hiding the keyboard, and a delete just after an ImageSpan
 * removes the whole span.
 */
package com.t4f.aics.emotionkeyboard;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Switches between the soft keyboard and the emoji panel below the content; a delete removes a
 * whole emoji
 */
public class EmotionKeyboard {
    private final Activity activity;
    private final InputMethodManager inputManager;
    private View emotionView;
    private EditText editText;

    private EmotionKeyboard(Activity activity) {
        this.activity = activity;
        // The input manager is fetched once and used for every show and hide.
        inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public static EmotionKeyboard with(Activity activity) {
        return new EmotionKeyboard(activity);
    }

    public EmotionKeyboard setEmotionView(View emotionView) {
        this.emotionView = emotionView;
        return this;
    }

    public EmotionKeyboard bindToContent(View contentView) {
        // Acts on ACTION_DOWN. Returning false lets the touch go on to the content view's normal
        // handling.
        contentView.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN && emotionView.isShown()) {
                hideEmotionLayout();
            }
            return false;
        });
        return this;
    }

    public EmotionKeyboard bindToEditText(EditText editText) {
        this.editText = editText;
        // The field takes focus at bind, so the keyboard has a target when it is shown.
        editText.requestFocus();
        editText.setOnTouchListener((v, event) -> {
            // Acts on ACTION_UP, so the tap that closes the panel also opens the keyboard.
            // Returning false still lets the field place the cursor.
            if (event.getAction() == MotionEvent.ACTION_UP && emotionView.isShown()) {
                hideEmotionLayout();
                showSoftInput();
            }
            return false;
        });
        editText.setOnKeyListener((v, keyCode, event) -> {
            // Only the down event of delete is handled here; everything else falls through to
            // normal editing.
            if (keyCode != KeyEvent.KEYCODE_DEL || event.getAction() != KeyEvent.ACTION_DOWN) {
                return false;
            }
            Editable text = editText.getText();
            int cursor = editText.getSelectionStart();
            for (ImageSpan span : text.getSpans(cursor, cursor, ImageSpan.class)) {
                // A span ending at the cursor with no selection is removed whole: an emoji span
                // over 0..6 with the cursor at 6 loses all 6 characters in one press.
                if (text.getSpanEnd(span) == cursor && editText.getSelectionEnd() == cursor) {
                    text.delete(text.getSpanStart(span), cursor);
                    // Returning true stops the key from also deleting one more character.
                    return true;
                }
            }
            // When no span ends at the cursor, or text is selected, the normal delete runs.
            return false;
        });
        return this;
    }

    public EmotionKeyboard bindToEmotionButton(View emotionButton) {
        emotionButton.setOnClickListener(v -> {
            // Hiding the keyboard before showing the panel keeps the two from taking the screen at
            // once.
            if (emotionView.isShown()) {
                hideEmotionLayout();
                showSoftInput();
            } else {
                hideSoftInput();
                emotionView.setVisibility(View.VISIBLE);
            }
        });
        return this;
    }

    public EmotionKeyboard build() {
        // ALWAYS_HIDDEN keeps the keyboard closed when the window gains focus, and ADJUST_RESIZE
        // shrinks the layout so the input stays above the keyboard.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Reads editText's window token, so build must come after bindToEditText.
        hideSoftInput();
        return this;
    }

    /**
     * Closes the emoji panel when it shows: true when the back press is used up so
     */
    public boolean interceptBackPress() {
        // Returning true tells the caller the back press was used up closing the panel.
        if (emotionView.isShown()) {
            hideEmotionLayout();
            return true;
        }
        return false;
    }

    private void hideEmotionLayout() {
        emotionView.setVisibility(View.GONE);
    }

    private void showSoftInput() {
        editText.requestFocus();
        inputManager.showSoftInput(editText, 0);
    }

    private void hideSoftInput() {
        inputManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }
}
