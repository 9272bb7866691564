/*
 * Loads bitmaps from urls into ImageViews, backed by an in-memory LRU cache. load() shows a cached
 * bitmap at once or starts an AsyncTask that downloads on a background thread and caches any
 * decoded bitmap. Back on the main thread, the task sets the bitmap only if the view's tag still
 * equals the url.
 */
package com.t4f.aics.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class ImageLoader {
    private LruCache<String, Bitmap> mCaches;

    public ImageLoader() {
        int maxMemory = (int)Runtime.getRuntime().maxMemory();
        // Cache budget in bytes is a quarter of the heap limit, for example 64 MB of a 256 MB
        // heap; sizeOf counts bitmap bytes, so both sides use the same unit.
        int cacheSize = maxMemory / 4;
        mCaches = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };
    }

    public void load(ImageView img, String url) {
        Bitmap cacheBitmap = mCaches.get(url);
        if (cacheBitmap == null) {
            new ImageLoadTask(img, url).execute(url);
        } else {
            img.setImageBitmap(cacheBitmap);
        }
    }

    private void addBitmap2Cache(String url, Bitmap bitmap) {
        // The first bitmap stored for a url is kept; a later download of the same url doesn't
        // replace it.
        if (mCaches.get(url) == null) {
            mCaches.put(url, bitmap);
        }
    }

    private Bitmap getImage(String urlString) {
        Bitmap bitmap = null;
        InputStream in = null;
        HttpURLConnection connection = null;
        try {
            URL url = new URL(urlString);
            connection = (HttpURLConnection)url.openConnection();
            in = connection.getInputStream();
            // Yields null when decoding fails or the request throws, and a null result is never
            // cached.
            bitmap = BitmapFactory.decodeStream(new BufferedInputStream(in));
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                in.close();
            } catch (Exception e) {

            }
            if (connection != null) {
                connection.disconnect();
            }
        }
        return bitmap;
    }

    /**
     * downloading task
     */
    class ImageLoadTask extends AsyncTask<String, Void, Bitmap> {
        private ImageView mImg;
        private String mUrl;

        public ImageLoadTask(ImageView img, String url) {
            this.mImg = img;
            this.mUrl = url;
        }

        @Override
        protected Bitmap doInBackground(String... strings) {
            Bitmap bitmap = getImage(strings[0]);
            String url = strings[0];
            if (bitmap != null) {
                addBitmap2Cache(url, bitmap);
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            ImageView img = mImg;
            // Callers must tag the view with the url before calling load(); a recycled view tagged
            // with another url keeps its current image. When the tag matches but the download
            // failed, a null bitmap is set and the view is cleared.
            if (img.getTag().equals(mUrl)) {
                img.setImageBitmap(bitmap);
            }
        }
    }
}
