/*
 * Images pass through these static helpers as bitmaps. A picked image is decoded at a reduced
 * sample size, turned upright from its EXIF rotation and capped at MAX_IMAGE_SIDE by scaleBitmap.
 * compressBitmap turns a bitmap into JPEG bytes, and saveImageToCache copies a stream into the
 * cache directory. The remaining methods render views or drawables into bitmaps and crop a bitmap
 * to a bordered circle.
 */
package com.prirero.android.helpers;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.exifinterface.media.ExifInterface;

import com.prirero.android.PrireRoApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Bitmaps: decoding picked images, scaling, compressing, caching and drawing views and drawables.
 */
public final class ImageHelper {

    /**
     * The longest side, in pixels, of the images the app sends or keeps.
     */
    public static final int MAX_IMAGE_SIDE = 1200;
    /**
     * This is the JPEG quality on Bitmap.compress's 0 to 100 scale.
     */
    private static final int JPEG_QUALITY = 80;

    private ImageHelper() {
    }

    /**
     * Decodes an image, turned upright as its EXIF data says; with limitResolution its longest side
     * is brought down to MAX_IMAGE_SIDE.
     */
    public static Bitmap getImageFromUri(ContentResolver resolver, Uri uri, boolean limitResolution) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        if (limitResolution) {
            // The first pass reads only the image's size, without allocating pixels.
            options.inJustDecodeBounds = true;
            try (InputStream in = resolver.openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, options);
            }
            int sample = 1;
            // The sample doubles while halving again would still leave the longest side at or
            // above the cap. For 4000x3000, sample 2 is chosen (4000/4 = 1000 is below 1200), so
            // the image decodes at 2000x1500.
            while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= MAX_IMAGE_SIDE) {
                sample *= 2;
            }
            // New options clear inJustDecodeBounds, so the second pass decodes pixels.
            options = new BitmapFactory.Options();
            options.inSampleSize = sample;
        }
        Bitmap bitmap;
        // The uri is opened again for each read, because every decode consumes its stream.
        try (InputStream in = resolver.openInputStream(uri)) {
            bitmap = BitmapFactory.decodeStream(in, null, options);
        }
        // BitmapFactory returns null when the data cannot be decoded, so that case becomes an
        // IOException.
        if (bitmap == null) {
            throw new IOException("Not an image: " + uri);
        }
        int rotation;
        try (InputStream in = resolver.openInputStream(uri)) {
            // When the resolver gives no stream, the image is treated as unrotated.
            rotation = in != null ? new ExifInterface(in).getRotationDegrees() : 0;
        }
        if (rotation != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(rotation);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        // Scaling comes after rotation; 2000x1500 becomes 1200x900 here.
        return limitResolution ? scaleBitmap(bitmap) : bitmap;
    }

    /**
     * The bitmap as JPEG bytes.
     */
    public static ByteArrayOutputStream compressBitmap(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
        return out;
    }

    /**
     * Writes the stream to a file of that name in the cache directory and returns its path.
     */
    public static String saveImageToCache(InputStream in, String fileName) throws IOException {
        // Only the last path part of fileName is used, so "a/b.jpg" is written as "b.jpg" inside
        // the cache directory. An existing file of that name is overwritten.
        File file = new File(ExternalStorageHelper.getCacheDir(PrireRoApplication.getInstance()), new File(fileName).getName());
        try (OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } finally {
            // The caller's stream is closed here, whether the copy succeeds or fails.
            in.close();
        }
        return file.getAbsolutePath();
    }

    /**
     * The bitmap with its longest side at most MAX_IMAGE_SIDE, keeping its proportions.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap) {
        int longest = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (longest <= MAX_IMAGE_SIDE) {
            return bitmap;
        }
        // For 2400x1600 the scale is 0.5, which gives 1200x800. Each side is kept at least 1
        // pixel.
        float scale = (float) MAX_IMAGE_SIDE / longest;
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
    }

    public static Bitmap createBitmapFromView(View view) {
        // Bitmap.createBitmap rejects a zero size, so a view that is not laid out draws into a 1x1
        // bitmap.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Nullable
    public static Bitmap createBitmapFromDrawable(@Nullable Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        // The drawable's own bitmap is returned as is, not as a new bitmap.
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables without an intrinsic size report -1, so they are drawn into a 1x1 bitmap.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()), Math.max(1, drawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * The bitmap cropped to a circle, ringed with a border when a colour and width (dp) are given.
     */
    public static Drawable createRoundedBitmapDrawable(Bitmap bitmap, @Nullable Integer borderColor, @Nullable Integer borderWidthDp) {
        // The circle's diameter is the shorter side; a wider image is cropped at its sides.
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Matrix centre = new Matrix();
        // The shader is shifted so the crop is centred: for 800x600, size is 600 and the shift is
        // (-100, 0).
        centre.setTranslate(-(bitmap.getWidth() - size) / 2f, -(bitmap.getHeight() - size) / 2f);
        shader.setLocalMatrix(centre);
        paint.setShader(shader);
        float radius = size / 2f;
        canvas.drawCircle(radius, radius, radius, paint);
        if (borderColor != null && borderWidthDp != null && borderWidthDp > 0) {
            float stroke = DeviceHelper.fromDensity(borderWidthDp);
            Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);
            border.setStyle(Paint.Style.STROKE);
            border.setColor(borderColor);
            border.setStrokeWidth(stroke);
            // The radius is reduced by half the stroke, so the whole border lies inside the
            // image's edge.
            canvas.drawCircle(radius, radius, radius - stroke / 2f, border);
        }
        RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(PrireRoApplication.getInstance().getResources(), output);
        drawable.setCircular(true);
        return drawable;
    }
}
