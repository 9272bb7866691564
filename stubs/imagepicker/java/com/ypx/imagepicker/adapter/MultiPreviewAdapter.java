/*
 * Replaces the com.ypx.imagepicker library (YImagePicker, not served by any registry): only the
 * members this SDK calls, written from its callers.
 */
package com.ypx.imagepicker.adapter;

import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ypx.imagepicker.bean.ImageItem;
import com.ypx.imagepicker.presenter.IPickerPresenter;

import java.util.ArrayList;
import java.util.Collections;

/**
 * The thumbnails of the chosen items under the preview, the previewed one framed; drag to reorder
 */
public class MultiPreviewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final ArrayList<ImageItem> selectedList;
    private ImageItem previewImageItem;

    /**
     * This stub ignores the presenter and loads thumbnails through Glide; the library's adapter
     * draws each one through the presenter.
     */
    public MultiPreviewAdapter(ArrayList<ImageItem> selectedList, IPickerPresenter presenter) {
        this.selectedList = selectedList;
    }

    public void setPreviewImageItem(ImageItem previewImageItem) {
        this.previewImageItem = previewImageItem;
        notifyDataSetChanged();
    }

    public void onItemMove(int fromPosition, int toPosition) {
        Collections.swap(selectedList, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int size = (int) (60 * parent.getResources().getDisplayMetrics().density);
        ImageView imageView = new ImageView(parent.getContext());
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(size, size);
        params.setMargins(size / 10, size / 10, size / 10, size / 10);
        imageView.setLayoutParams(params);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return new RecyclerView.ViewHolder(imageView) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ImageView imageView = (ImageView) holder.itemView;
        ImageItem item = selectedList.get(position);
        Glide.with(imageView).load(item.getPath()).into(imageView);
        int padding = item.equals(previewImageItem) ? 4 : 0;
        imageView.setPadding(padding, padding, padding, padding);
        imageView.setBackgroundColor(item.equals(previewImageItem) ? Color.parseColor("#038CF4") : Color.TRANSPARENT);
    }

    @Override
    public int getItemCount() {
        return selectedList.size();
    }
}
