/*
 * Shrinks a picked or photographed image to fit maxWidth x maxHeight, keeps its EXIF orientation
 * by rotating the pixels, and writes it as a JPEG of the given quality into the cache directory.
 * The work runs on a background thread and the listener is called on the main thread.
 */
package com.ixsaria.main.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.format.Formatter;

import androidx.exifinterface.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.List;

public class ImageCompressor {
    private final Context context;
    private final int maxWidth;
    private final int maxHeight;
    private final int quality;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private ImageCompressor(Builder builder) {
        context = builder.context.getApplicationContext();
        maxWidth = builder.maxWidth;
        maxHeight = builder.maxHeight;
        quality = builder.quality;
    }

    public interface OnCompressListener {
        void onSuccess(List<CompressedResult> results);

        void onError(String error);
    }

    public static class CompressedResult {
        private final String filePath;
        private final String fileSizeString;

        CompressedResult(String filePath, String fileSizeString) {
            this.filePath = filePath;
            this.fileSizeString = fileSizeString;
        }

        public String getFilePath() {
            return filePath;
        }

        public String getFileSizeString() {
            return fileSizeString;
        }
    }

    public static class Builder {
        private final Context context;
        private int maxWidth = 1080;
        private int maxHeight = 1920;
        private int quality = 80;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMaxWidth(int maxWidth) {
            this.maxWidth = maxWidth;
            return this;
        }

        public Builder setMaxHeight(int maxHeight) {
            this.maxHeight = maxHeight;
            return this;
        }

        public Builder setQuality(int quality) {
            this.quality = quality;
            return this;
        }

        public ImageCompressor build() {
            return new ImageCompressor(this);
        }
    }

    public void compressSingleImage(Uri uri, OnCompressListener listener) {
        new Thread(() -> {
            try {
                CompressedResult result = compress(uri);
                mainHandler.post(() -> listener.onSuccess(Collections.singletonList(result)));
            } catch (Exception e) {
                mainHandler.post(() -> listener.onError(String.valueOf(e.getMessage())));
            }
        }).start();
    }

    private CompressedResult compress(Uri uri) throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            BitmapFactory.decodeStream(in, null, bounds);
        }
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) throw new IOException("not an image: " + uri);

        // 先按 2 的幂降采样，再精确缩放到限定尺寸内
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (bounds.outWidth / (options.inSampleSize * 2) >= maxWidth
                && bounds.outHeight / (options.inSampleSize * 2) >= maxHeight) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            bitmap = BitmapFactory.decodeStream(in, null, options);
        }
        if (bitmap == null) throw new IOException("decode failed: " + uri);

        Matrix matrix = new Matrix();
        float scale = Math.min(1f, Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight()));
        matrix.postScale(scale, scale);
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            matrix.postRotate(new ExifInterface(in).getRotationDegrees());
        }
        Bitmap out = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

        File file = File.createTempFile("compress_", ".jpg", context.getCacheDir());
        try (OutputStream os = new FileOutputStream(file)) {
            out.compress(Bitmap.CompressFormat.JPEG, quality, os);
        }
        return new CompressedResult(file.getAbsolutePath(), Formatter.formatFileSize(context, file.length()));
    }
}
