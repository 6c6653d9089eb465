/*
 * Holds the result of a native cache blob lookup: the blob bytes, an error flag and an error
 * message. The constructor stores the array reference it is given, and getBlob returns that same
 * array. Callers should check getHasError before using the blob.
 */
package com.pspdfkit.framework.jni;

import androidx.annotation.NonNull;

import com.pspdfkit.framework.MessageBuilder;

public final class NativeCacheBlobRetrieveResult {

    @NonNull final byte[] mBlob;

    final boolean mHasError;

    @NonNull final String mErrorString;

    public NativeCacheBlobRetrieveResult(@NonNull final byte[] mBlob,  final boolean mHasError,  @NonNull final String mErrorString) {
        this.mBlob = mBlob;
        this.mHasError = mHasError;
        this.mErrorString = mErrorString;
    }

    @NonNull public byte[] getBlob() {return mBlob;}
    @NonNull public String getErrorString() {return mErrorString;}
    public boolean getHasError() {return mHasError;}

    @Override
    public String toString() {
        return MessageBuilder.finish(MessageBuilder.newBuilder("NativeCacheBlobRetrieveResult{mBlob=").append(mBlob).append(",mHasError=").append(mHasError).append(",mErrorString="), mErrorString, "}");
    }
}
