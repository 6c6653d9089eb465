// Stand-in for the PDF SDK's gallery image picker (com.pspdfkit.document.image.ImagePicker). Image picking is
// unavailable in this build (Modules.getFeatureAvailability()), so the gallery is never opened.
package com.pspdfkit.document.image;

import android.net.Uri;

import androidx.fragment.app.FragmentManager;

public class ImagePicker {
    public interface OnImagePickedListener {
        void onImagePicked(Uri image);

        void onImagePickerCancelled();

        void onImagePickerUnknownError();
    }

    private final FragmentManager fragmentManager;
    private final String fragmentTag;
    private OnImagePickedListener listener;

    public ImagePicker(FragmentManager fragmentManager, String fragmentTag) {
        this.fragmentManager = fragmentManager;
        this.fragmentTag = fragmentTag;
    }

    public ImagePicker setOnImagePickedListener(OnImagePickedListener listener) {
        this.listener = listener;
        return this;
    }

    /** No gallery can be opened here: the listener hears of an error at once. */
    public void startImageGallery() {
        if (listener != null) listener.onImagePickerUnknownError();
    }
}
