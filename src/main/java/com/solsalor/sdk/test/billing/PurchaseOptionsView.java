/*
 * Builds the body of a simulated purchase dialog as a vertical stack: a black title bar with the
 * app name, a coloured header with a menu button, a line naming the item and its price, and a list
 * of purchase options. The options are the keys of either the pending or the regular map in
 * PurchaseOptions.INSTANCE, and tapping a row passes its text to the PurchaseOptionsUIManager's
 * simulatePurchaseClick. Paddings and sizes come from ResolutionHandler, which turns percentages
 * of a dialog size into pixels using the screen metrics and orientation. The handler is created
 * first in the constructor, because every later builder method reads it.
 */
package com.solsalor.sdk.test.billing;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solsalor.sdk.billing.Item;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

class PurchaseOptionsView extends LinearLayout {
	private final static int DIALOG_BACKGROUND_COLOR = 0xfff3f3f3;
	private static final int HEADER_BACKGROUND_COLOR = 0xffde5b2f;
	private final static int LIST_VIEW_SELECTOR_COLOR = 0x10000000;
	private final static int LIST_VIEW_TEXT_COLOR = 0xff827f7f;

	private final ResolutionHandler resolutionHandler;

	PurchaseOptionsView(Context context, Item item, PurchaseOptionsUIManager purchaseOptionsUIManager, boolean pendingPurchaseOptions) {
		super(context);
		// Must run before the addView calls below, since getTitleBar, getHeader, getItemTextView
		// and getListViewBody all size views through resolutionHandler.
		this.resolutionHandler = getResolutionHandler(context);

		setBackgroundColor(DIALOG_BACKGROUND_COLOR);
		setOrientation(LinearLayout.VERTICAL);
		setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		addView(getTitleBar(context));
		addView(getHeader(context), new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, resolutionHandler.getHeaderHeight()));
		addView(getItemTextView(context, item));
		// The flag picks which option set is listed; the list order follows the returned map's key
		// set.
		addView(getListViewBody(context, purchaseOptionsUIManager, getPurchaseOptions(pendingPurchaseOptions)));
	}

	private Set<String> getPurchaseOptions(boolean pendingPurchaseOptions) {
		PurchaseOptions purchaseOptions = PurchaseOptions.INSTANCE;
		// Only the option names are used here; the map values are not read by this view.
		return (pendingPurchaseOptions ? purchaseOptions.getPendingOptions() : purchaseOptions.getOptions()).keySet();
	}

	private TextView getItemTextView(Context context, Item item) {
		TextView bodyText = new TextView(context);
		bodyText.setTextSize(17);
		bodyText.setGravity(Gravity.CENTER_HORIZONTAL);
		bodyText.setText("You are about to buy: " + item.getTitle() + " for: " + item.getPrice());
		bodyText.setTextColor(Color.BLACK);
		bodyText.setTypeface(null, Typeface.BOLD);
		bodyText.setPadding(resolutionHandler.width(5f), resolutionHandler.width(10), resolutionHandler.width(5f),
				resolutionHandler.width(10f));

		return bodyText;
	}

	private TextView getTitleBar(Context context) {
		TextView textTitle = new TextView(context);
		textTitle.setTextSize(25);

		int padding = resolutionHandler.width(5f);
		textTitle.setPadding(padding, padding, padding, padding);

		String applicationName = getApplicationName(context);
		textTitle.setText(applicationName);
		textTitle.setTextColor(Color.WHITE);
		textTitle.setBackgroundColor(Color.BLACK);

		return textTitle;
	}

	private ResolutionHandler getResolutionHandler(Context context) {
		DisplayMetrics displayMetrics = new DisplayMetrics();
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		display.getMetrics(displayMetrics);

		// The cast requires the passed Context to be an Activity, or a ClassCastException is
		// thrown while the view is constructed.
		return new ResolutionHandler((Activity) context, displayMetrics);
	}

	private RelativeLayout getListViewBody(Context context, final PurchaseOptionsUIManager purchaseOptionsUIManager, final Set<String> purchaseOptions) {
		RelativeLayout listViewLayout = new RelativeLayout(context);
		listViewLayout.setPadding(resolutionHandler.width(5f), resolutionHandler.width(1f), resolutionHandler.width(5f),
				resolutionHandler.width(1f));

		ListView listView = new ListView(context);

		ShapeDrawable dividerDrawable = new ShapeDrawable(new RectShape());
		dividerDrawable.getPaint().setColor(Color.GRAY);
		listView.setDivider(dividerDrawable);
		listView.setDividerHeight(1);
		listView.setDrawSelectorOnTop(true);

		ShapeDrawable selector = new ShapeDrawable(new RectShape());
		selector.getPaint().setColor(LIST_VIEW_SELECTOR_COLOR);
		listView.setSelector(selector);
		listView.setVerticalScrollBarEnabled(false);

		// Copied into a list because ArrayAdapter needs positional access, which a Set does not
		// offer.
		final List<String> list = new ArrayList<String>(purchaseOptions);
		ArrayAdapter<String> listAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, list) {

			@Override
			public View getView(int i, View convertView, ViewGroup viewGroup) {
				final String item = getItem(i);

				ViewHolder holder;
				// Rows are recycled: a new row is built and its TextView is stored in a ViewHolder
				// tag only when there is no view to reuse; otherwise the tag is read back.
				if (convertView == null) {
					convertView = new LinearLayout(getContext());

					// Row minimum height is 10% of the dialog height and padding is 5% of the
					// dialog width.
					convertView.setMinimumHeight(resolutionHandler.height(10));
					convertView.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT,
							LayoutParams.WRAP_CONTENT));
					convertView.setPadding(resolutionHandler.width(5f), resolutionHandler.width(5f),
							resolutionHandler.width(5f), resolutionHandler.width(5f));
					convertView.setBackgroundColor(Color.WHITE);

					holder = new ViewHolder();
					holder.textView = new TextView(getContext());
					((LinearLayout) convertView).addView(holder.textView);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				// The listener is set again on every call, because a recycled row may now show a
				// different option and must report that one.
				convertView.setOnClickListener(new OnClickListener() {

					public void onClick(View v) {
						purchaseOptionsUIManager.simulatePurchaseClick(item);
					}
				});

				holder.textView.setText(item);
				holder.textView.setBackgroundColor(Color.WHITE);
				holder.textView.setTextColor(LIST_VIEW_TEXT_COLOR);
				holder.textView.setTextSize(ResolutionHandler.TEXT_SIZE_LARGE);

				return convertView;
			}
		};
		listView.setAdapter(listAdapter);

		listViewLayout.addView(listView);

		return listViewLayout;
	}

	private String getApplicationName(Context context) {
		ApplicationInfo applicationInfo = context.getApplicationInfo();
		int stringId = applicationInfo.labelRes;
		// When the app label is not a string resource (labelRes is 0), the literal label from the
		// manifest is used instead.
		return stringId == 0 ? applicationInfo.nonLocalizedLabel.toString() : context.getString(stringId);
	}

	private RelativeLayout getHeader(Context context) {
		RelativeLayout burgerLayout = new RelativeLayout(getContext());
		burgerLayout.setPadding(resolutionHandler.width(5f), resolutionHandler.width(1f), resolutionHandler.width(5f),
				resolutionHandler.width(1f));
		burgerLayout.setBackgroundColor(HEADER_BACKGROUND_COLOR);

		ImageButton burger = createBurger(context);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(resolutionHandler.width(10), resolutionHandler.width(10));
		layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		burgerLayout.addView(burger, layoutParams);

		return burgerLayout;
	}

	private ImageButton createBurger(final Context context) {
		ImageButton burger = new ImageButton(context);
		burger.setBackgroundColor(Color.TRANSPARENT);

		String name = "/burger.png";
		// Loads the icon from the classpath root, and try-with-resources closes the stream once
		// the drawable is created.
		try (InputStream stream = getClass().getResourceAsStream(name)) {
			Drawable d = Drawable.createFromStream(stream, null);
			burger.setImageDrawable(d);
		} catch (IOException ignored) {
			// the image was read; only closing its stream failed
		}
		burger.setScaleType(ImageView.ScaleType.FIT_CENTER);

		burger.setPadding(0, 0, 0, 0);
		burger.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				Toast.makeText(context, "Burger menu clicked!", Toast.LENGTH_SHORT).show();
			}
		});

		return burger;
	}

	static class ViewHolder {

		TextView textView;

	}

	/**
	 * Sizes are percentages of a dialog size, not of the whole screen; dialog width and height
	 * depend on orientation, and height also depends on the useMaxHeight flag and on small
	 * screens.
	 */
	static class ResolutionHandler {
		public static final float HEADER_HEIGHT = 20f;
		public static final float FOOTER_HEIGHT = 20f;
		/**
		 * Header and footer take 20% each, leaving 60 for the body.
		 */
		public static final float BODY_HEIGHT = 100f - HEADER_HEIGHT - FOOTER_HEIGHT;
		public static final float TEXT_SIZE_LARGE = 18f;
		public static final float TEXT_SIZE_NORMAL = 15f;
		public static final float TEXT_SIZE_SMALL = 12f;
		private static final double DIALOG_WIDTH_LANDSCAPE = 0.48;
		private static final double DIALOG_WIDTH_PORTRAIT = 0.82;
		private static final double DIALOG_HEIGHT_LANDSCAPE = 0.75;
		private static final double DIALOG_HEIGHT_PORTRAIT = 0.4;
		private static final double DIALOG_MAX_HEIGHT_LANDSCAPE = 0.85;
		private static final double DIALOG_MAX_HEIGHT_PORTRAIT = 0.8;
		private static final int LOW_RESOLUTION_HEIGHT_THRESHOLD = 600;
		private static final double LOW_RESOLUTION_ADJUSTMENT_FACTOR = 1.3;
		private static final int FULL = 100;

		private final DisplayMetrics displayMetrics;
		private final int orientation;
		/**
		 * Only ever set to true, through useMaxHeight(); nothing resets it.
		 */
		private boolean useMaxHeight;

		public ResolutionHandler(Activity activity, DisplayMetrics displayMetrics) {
			this.displayMetrics = displayMetrics;
			// Orientation is read once here, so a handler keeps its sizes after a rotation and a
			// new one is needed to follow the change.
			this.orientation = activity.getResources().getConfiguration().orientation;
		}

		public int width(float percent) {
			return getAmountOfPixelsFromPercentage(getDialogWidth(), percent);
		}

		public int height(float percent) {
			return getAmountOfPixelsFromPercentage(getDialogHeight(), percent);
		}

		public int getDialogWidth() {
			if (isPortrait()) {
				// Portrait uses 82% of screen width, e.g. 1080 px gives (int) 885.6 = 885, so
				// width(5f) is (int) 44.25 = 44.
				return (int) (displayMetrics.widthPixels * DIALOG_WIDTH_PORTRAIT);
			}
			// Landscape takes the larger of 48% of width and 75% of height, e.g. on 1920x1080 that
			// is max(921, 810) = 921.
			return Math.max((int) (displayMetrics.widthPixels * DIALOG_WIDTH_LANDSCAPE),
					(int) (displayMetrics.heightPixels * DIALOG_HEIGHT_LANDSCAPE));
		}

		public int getDialogHeight() {
			if (isPortrait()) {
				if (!useMaxHeight) {
					return getAdjustedHeight();
				} else {
					return (int) (displayMetrics.heightPixels * DIALOG_MAX_HEIGHT_PORTRAIT);
				}
			}
			// Landscape uses 85% of screen height when useMaxHeight is set, 75% otherwise.
			return (int) (displayMetrics.heightPixels * (useMaxHeight ? DIALOG_MAX_HEIGHT_LANDSCAPE : DIALOG_HEIGHT_LANDSCAPE));
		}

		private int getAdjustedHeight() {
			int basicDialogHeight = basicDialogHeightPortrait();
			if (displayMetrics.heightPixels < LOW_RESOLUTION_HEIGHT_THRESHOLD) {
				// On screens under 600 px tall the 40% height is scaled by 1.3 and truncated, e.g.
				// 480 px gives 192 and then 249.
				basicDialogHeight *= LOW_RESOLUTION_ADJUSTMENT_FACTOR;
			}
			return basicDialogHeight;
		}

		private int basicDialogHeightPortrait() {
			return (int) (displayMetrics.heightPixels * DIALOG_HEIGHT_PORTRAIT);
		}

		public int getHeaderHeight() {
			// Header and footer heights ignore useMaxHeight and always use the basic height, e.g.
			// portrait 1920 px gives 768 and a header of (int) 153.6 = 153.
			if (isPortrait()) {
				return getAmountOfPixelsFromPercentage(getAdjustedHeight(), HEADER_HEIGHT);
			} else {
				return getAmountOfPixelsFromPercentage((int) (displayMetrics.heightPixels * DIALOG_HEIGHT_LANDSCAPE),
						HEADER_HEIGHT);
			}
		}

		public int getBodyHeight() {
			// Because header and footer come from the basic height, the body takes all the extra
			// space when useMaxHeight is on.
			return getDialogHeight() - getHeaderHeight() - getFooterHeight();
		}

		public int getFooterHeight() {
			if (isPortrait()) {
				return getAmountOfPixelsFromPercentage(getAdjustedHeight(), FOOTER_HEIGHT);
			} else {
				return getAmountOfPixelsFromPercentage((int) (displayMetrics.heightPixels * DIALOG_HEIGHT_LANDSCAPE),
						FOOTER_HEIGHT);
			}
		}

		public boolean isPortrait() {
			return this.orientation == Configuration.ORIENTATION_PORTRAIT;
		}

		public void useMaxHeight() {
			useMaxHeight = true;
		}

		private int getAmountOfPixelsFromPercentage(int total, float percent) {
			// Computed in float, then truncated toward zero, so a result below one pixel becomes
			// 0.
			return (int) (percent * total / FULL);
		}

	}
}
