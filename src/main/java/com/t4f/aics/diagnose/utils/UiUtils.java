/*
 * Null- and type-guarded helpers for filling views, loading resources by id, and testing whether
 * the current thread is the main thread. Each setter returns false, doing nothing, when the view
 * is null or of the wrong type, so callers can pass views that were not found. The resource
 * loaders branch on the API level to call the Context method where it exists and the Resources
 * method on older releases.
 */
package com.t4f.aics.diagnose.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public final class UiUtils {
	public static boolean setViewText(View view, CharSequence text) {
		if (view == null || !(view instanceof TextView)) return false;

		((TextView)view).setText(text != null ? text : "");
		return true;
	}
	
	public static boolean setViewImage(View view, Drawable image) {
		if (view == null || !(view instanceof ImageView)) return false;

		((ImageView)view).setImageDrawable(image);
		return true;
	}
	
	public static boolean setViewTextColor(View view, int color) {
		if (view == null || !(view instanceof TextView)) return false;
		
		((TextView)view).setTextColor(color);
		return true;
	}
	
	public static int getColorById(Context context, int id) {
		// A null context yields 0, which is also the int for fully transparent black, so callers
		// cannot tell it apart from a real color.
		if (context == null) return 0;
		
		// Context.getColor exists only from API 23; older releases fall back to
		// Resources.getColor.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			return context.getColor(id);
		} else {
			return context.getResources().getColor(id);
		}
	}
	
	public static CharSequence getTextById(Context context, int id) {
		if (context == null) return null;
		
		// Lookup failures, such as an unknown id, are caught and logged, and the method returns
		// null instead of throwing.
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				return context.getText(id);
			} else {
				return context.getResources().getText(id);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return null;
	}
	
	public static Drawable getDrawableById(Context context, int id) {
		if (context == null) return null;

		// Context.getDrawable exists only from API 21; older releases use Resources.getDrawable.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			return context.getDrawable(id);
		} else {
			return context.getResources().getDrawable(id);
		}
	}

	public static boolean setOnClickListener(View view, View.OnClickListener l) {
		if (view == null) return false;

		view.setOnClickListener(l);
		return true;
	}

	public static boolean setViewBackground(View view, Drawable drawable) {
		if (view == null) return false;

		view.setBackground(drawable);
		return true;
	}

	public static boolean setViewVisibility(View view, int visibility) {
		if (view == null) return false;

		view.setVisibility(visibility);
		return true;
	}

	/**
	 * 判断当前是否为UI线程
	 *
	 * @return true 当前线程是UI线程，false 当前线程不是UI线程。
	 */
	public static boolean isMainThread() {
		// A thread without a Looper has a null myLooper, so it is reported as not the main thread.
		final Looper mainThreadLooper = Looper.getMainLooper();
		final Looper curThreadLooper = Looper.myLooper();
		return mainThreadLooper != null && curThreadLooper != null && mainThreadLooper == curThreadLooper;
	}
}
