/*
 * Immutable result that pairs an error flag with an error message, both fixed in the constructor
 * and only read back afterwards. The constructor does not check that the flag and message agree,
 * so a result can carry a message while reporting no error.
 */
package com.pspdfkit.framework.jni;

import androidx.annotation.NonNull;

/**
 * Result with an optional error.
 */
public final class NativeResult {
    final boolean mHasError;

    @NonNull
    final String mErrorString;

    public NativeResult(final boolean hasError, @NonNull final String errorString) {
        mHasError = hasError;
        mErrorString = errorString;
    }

    @NonNull
    public String getErrorString() {
        return mErrorString;
    }

    public boolean getHasError() {
        return mHasError;
    }

    @Override
    public String toString() {
        // Builds a one-line form such as NativeResult{mHasError=true,mErrorString=x}, with the
        // fields in the same order as the constructor arguments.
        return new StringBuilder("NativeResult{")
            .append("mHasError=").append(mHasError)
            .append(",")
            .append("mErrorString=").append(mErrorString)
            .append("}")
            .toString();
    }
}
