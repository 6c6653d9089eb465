/*
 * Reads profile_photo.jpg from the app's external pictures directory and resizes it to the
 * preferred_size parameter using the requested mode. It writes the result as savedphoto.jpg in the
 * same directory at full JPEG quality. Decoding takes two passes: the first reads only the
 * dimensions, and the second uses a sample size derived from them to limit memory. Any failure,
 * from a missing parameter to a missing source file, is logged and the method returns.
 */
package com.prirero.android.functions;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Environment;

import androidx.fragment.app.Fragment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import timber.log.Timber;

public class SavePhotoFunction extends PrireRoFunction {
    @Override
    public void execute(Fragment fragment) {
        // for example goes to 'files/Pictures/profile_photo.jpg'
        FileOutputStream fTyOut = null;
        try {
            File publicDir = fragment.getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            File profilePhoto = new File(publicDir, "profile_photo.jpg");
            // full path
            String photoFullPath = profilePhoto.getAbsolutePath();
            Map<String, Object> parameters = this.getParameters();

            // required widthxheight like 200x200
            String preferredSize = (String) parameters.get("preferred_size");
            // "200x100" splits into width 200 and height 100; a missing value or one without an
            // "x" throws and is caught below.
            String[] dims = preferredSize.split("x");
            final int width = Integer.parseInt(dims[0]);
            final int height = Integer.parseInt(dims[1]);

            // required fill, fit, stretch
            String mode = (String) parameters.get("mode");

            // ================= RESIZE ===================
            BitmapFactory.Options boundsOptions = new BitmapFactory.Options();
            // This pass only fills outWidth and outHeight, allocating no pixels.
            boundsOptions.inJustDecodeBounds = true;
            BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
            BitmapFactory.decodeFile(photoFullPath, boundsOptions);

            // Derive the sample size from the ratio of source to requested pixel count.
            int scale = (boundsOptions.outHeight * boundsOptions.outWidth) / (width * height);
            // Integer ratio of pixel counts, then ceil of its base-2 log: a 1600x1200 source for
            // 200x200 gives 1920000 / 40000 = 48, and log2 48 ≈ 5.58, so inSampleSize is 6; a
            // ratio of 0 or 1 gives 1, and a zero width or height makes the division throw.
            if (scale > 1)
                decodeOptions.inSampleSize = (int) Math.ceil(Math.log10(scale) / Math.log10(2));
            else
                decodeOptions.inSampleSize = 1;

            // Purgeable bitmaps and a 16 KB temporary decode buffer are set on the second pass
            // only.
            decodeOptions.inPurgeable = true;
            decodeOptions.inTempStorage = new byte[16 * 1024];
            Bitmap realImage = BitmapFactory.decodeFile(photoFullPath, decodeOptions);

            Matrix matrix = new Matrix();
            // calculate the scale for x & y
            float scaleX = (float) (width) / realImage.getWidth();
            float scaleY = (float) (height) / realImage.getHeight();

            Bitmap newbmp;
            // fill scales each axis separately, so 400x200 into 200x200 becomes exactly 200x200
            // with the aspect changed.
            if ("fill".equals(mode)) {
                // we think image stretches to fit whole area - rescale x & y
                matrix.preScale(scaleX, scaleY);
                newbmp = Bitmap.createBitmap(realImage, 0, 0, realImage.getWidth(), realImage.getHeight(), matrix, false);
            } else if ("fit".equals(mode)) {
                // we will resize to fit width or height - aspect must be preserved
                if (scaleX > scaleY) {
                    // fit applies the smaller factor to both axes: 400x200 into 200x200 gives
                    // scaleX 0.5 and scaleY 1.0, so 0.5 is used and the output is 200x100.
                    matrix.preScale(scaleY, scaleY);
                } else {
                    matrix.preScale(scaleX, scaleX);
                }
                newbmp = Bitmap.createBitmap(realImage, 0, 0, realImage.getWidth(), realImage.getHeight(), matrix, false);
            } else {
                // take the requested area from the top-left corner without scaling
                newbmp = Bitmap.createBitmap(realImage, 0, 0, width, height, null, false);
            }

            // The source file is left as is; output goes to a separate file that is overwritten on
            // each call.
            File resizedFile = new File(publicDir, "savedphoto.jpg");

            fTyOut = new FileOutputStream(resizedFile);
            newbmp.compress(Bitmap.CompressFormat.JPEG, 100, fTyOut);
        } catch (Exception e) {
            Timber.e(e, "Failed to save photo");
        } finally {
            // The stream is still null if the failure came before it was opened.
            if (fTyOut != null) {
                try {
                    fTyOut.close();
                } catch (Exception e) {
                    Timber.e(e);
                }
            }
        }
    }
}
