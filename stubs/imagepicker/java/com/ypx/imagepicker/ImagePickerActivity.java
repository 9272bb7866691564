/*
 * Replaces the com.ypx.imagepicker library (YImagePicker, not served by any registry): only the
 * members this SDK calls, written from its callers.
 */
package com.ypx.imagepicker;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ypx.imagepicker.bean.ImageItem;
import com.ypx.imagepicker.bean.MimeType;
import com.ypx.imagepicker.bean.PickerError;
import com.ypx.imagepicker.data.OnImagePickCompleteListener;
import com.ypx.imagepicker.data.OnImagePickCompleteListener2;
import com.ypx.imagepicker.views.PickerUiConfig;
import com.ypx.imagepicker.views.base.PreviewControllerView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

/**
 * Hands the pick on to the platform's picker, copies each chosen file to the app's cache, shows
 * them through the presenter's preview controller, then reports them
 */
public class ImagePickerActivity extends Activity {
    private static final int REQUEST_PICK = 1;
    static MultiPickerBuilder request;
    static OnImagePickCompleteListener listener;

    private final ArrayList<ImageItem> selectedList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        selectedList.addAll(request.lastImageList);
        List<String> mimeTypes = new ArrayList<>();
        for (MimeType mimeType : request.getMimeTypes()) {
            mimeTypes.add(mimeType.getMimeType());
        }
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT)
                .addCategory(Intent.CATEGORY_OPENABLE)
                .setType(mimeTypes.size() == 1 ? mimeTypes.get(0) : "*/*")
                .putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes.toArray(new String[0]))
                .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, request.getMaxCount() - selectedList.size() > 1);
        startActivityForResult(intent, REQUEST_PICK);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK || data == null) {
            fail();
            return;
        }
        List<Uri> uris = new ArrayList<>();
        ClipData clipData = data.getClipData();
        for (int i = 0; clipData != null && i < clipData.getItemCount(); i++) {
            uris.add(clipData.getItemAt(i).getUri());
        }
        if (uris.isEmpty() && data.getData() != null) {
            uris.add(data.getData());
        }
        ArrayList<ImageItem> picked = new ArrayList<>();
        for (Uri uri : uris) {
            if (selectedList.size() + picked.size() >= request.getMaxCount()) {
                request.presenter.overMaxCountTip(this, request.getMaxCount());
                break;
            }
            ImageItem item = copy(uri);
            if (item != null) {
                picked.add(item);
            }
        }
        if (picked.isEmpty()) {
            fail();
            return;
        }
        selectedList.addAll(picked);
        PickerUiConfig uiConfig = request.presenter.getUiConfig(this);
        PreviewControllerView controller = request.preview && uiConfig != null ? uiConfig.getPreviewControllerView(this) : null;
        if (controller == null) {
            complete();
        } else {
            showPreview(controller, uiConfig, picked);
        }
    }

    private void showPreview(PreviewControllerView controller, PickerUiConfig uiConfig, ArrayList<ImageItem> items) {
        FrameLayout root = new FrameLayout(this);
        ViewPager viewPager = new ViewPager(this);
        root.addView(viewPager);
        root.addView(controller);
        setContentView(root);
        controller.setStatusBar();
        controller.initData(request, request.presenter, uiConfig, selectedList);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return items.size();
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                View view = controller.getItemView(null, items.get(position), request.presenter);
                view.setOnClickListener(v -> controller.singleTap());
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                controller.onPageSelected(position, items.get(position), items.size());
            }
        });
        controller.onPageSelected(0, items.get(0), items.size());
        controller.getCompleteView().setOnClickListener(v -> complete());
    }

    /**
     * The chosen file copied into the cache, or null when its type was not asked for
     */
    private ImageItem copy(Uri uri) {
        String name = uri.getLastPathSegment();
        try (Cursor cursor = getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                name = cursor.getString(0);
            }
        } catch (Exception e) {
            // a file uri: its last segment names it
        }
        String mimeType = getContentResolver().getType(uri);
        if (mimeType == null) {
            mimeType = URLConnection.guessContentTypeFromName(name);
        }
        boolean wanted = false;
        for (MimeType type : request.getMimeTypes()) {
            wanted |= type.getMimeType().equals(mimeType);
        }
        if (!wanted) {
            return null;
        }
        File dir = new File(getCacheDir(), "picker/" + System.nanoTime());
        dir.mkdirs();
        File file = new File(dir, name);
        try (InputStream in = getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (Exception e) {
            return null;
        }
        ImageItem item = new ImageItem();
        item.setPath(file.getAbsolutePath());
        item.mimeType = mimeType;
        return item;
    }

    private void complete() {
        listener.onImagePickComplete(new ArrayList<>(selectedList));
        finish();
    }

    private void fail() {
        if (listener instanceof OnImagePickCompleteListener2) {
            ((OnImagePickCompleteListener2) listener).onPickFailed(PickerError.CANCEL);
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        fail();
    }
}
