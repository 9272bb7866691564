/*
 * Feeds a grid of emoji. Each item is a name from the given list, and getView loads
 * assets/emoji/<name>.png into the cell's ImageView, reusing convertView when the grid offers one.
 */
package com.t4f.aics.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.t4f.aics.utils.ErrorUtils;
import com.t4f.aics.utils.ResourceUtil;

import java.io.InputStream;
import java.util.ArrayList;

/**
 * The emoji grid: each name shows its image from assets/emoji
 */
public class EmotionAdapter extends BaseAdapter {
    private final Context mContext;
    /**
     * The caller's list is held, not copied, so changes the caller makes to it show after
     * notifyDataSetChanged.
     */
    private final ArrayList<String> emojiList;

    public EmotionAdapter(Context context, ArrayList<String> emojiList) {
        mContext = context;
        this.emojiList = emojiList;
    }

    @Override
    public int getCount() {
        return emojiList.size();
    }

    @Override
    public String getItem(int position) {
        return emojiList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflated with the parent for its layout params but not attached, as an adapter must
        // return an unattached view.
        View view = convertView != null ? convertView
                : LayoutInflater.from(mContext).inflate(ResourceUtil.getLayout(mContext, "t4f_aics_emotion_grid_item"), parent, false);
        ImageView emoji = view.findViewById(ResourceUtil.getId(mContext, "t4f_aics_emotion_grid_item_emoji"));
        // The image is decoded on every call, recycled views included, and try-with-resources
        // closes the stream. A missing or unreadable asset is only logged, and the view is still
        // returned.
        try (InputStream is = mContext.getAssets().open("emoji/" + getItem(position) + ".png")) {
            emoji.setImageDrawable(Drawable.createFromStream(is, null));
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }
        return view;
    }
}
