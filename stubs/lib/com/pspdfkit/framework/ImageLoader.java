// Stand-in for the PDF SDK's internal image loader (com.pspdfkit.framework.ImageLoader): decodes the uri's bitmap.
package com.pspdfkit.framework;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

public final class ImageLoader {
    public static final ImageLoader INSTANCE = new ImageLoader();

    private ImageLoader() {}

    public Single<LoadedImage> loadImage(Context context, Uri uri) {
        return Single.fromCallable(() -> {
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                Bitmap bitmap = in == null ? null : BitmapFactory.decodeStream(in);
                if (bitmap == null) throw new IOException("Could not decode image " + uri);
                return new LoadedImage(bitmap);
            }
        }).subscribeOn(Schedulers.io());
    }
}
