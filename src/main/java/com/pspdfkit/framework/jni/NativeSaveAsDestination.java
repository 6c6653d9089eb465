/*
 * Immutable description of where a save-as writes its output: a file path, a data sink, or both.
 * Either value may be null, and the constructor accepts any combination, including both null,
 * without checking.
 */
package com.pspdfkit.framework.jni;

import androidx.annotation.Nullable;

final public class NativeSaveAsDestination {
    @Nullable
    final NativeDataSink mDataSink;
    @Nullable
    final String mFilePath;

    /**
     * Takes the path first and the sink second, which is the reverse of the field declaration
     * order; neither argument is validated.
     */
    public NativeSaveAsDestination(@Nullable final String path, @Nullable final NativeDataSink dataSink) {
        mFilePath = path;
        mDataSink = dataSink;
    }

    @Nullable
    public NativeDataSink getDataSink() {
        return mDataSink;
    }

    @Nullable
    public String getFilePath() {
        return mFilePath;
    }

    @Override
    public String toString() {
        return new StringBuilder("NativeSaveAsDestination{")
            .append("mFilePath=").append(mFilePath)
            .append(",")
            .append("mDataSink=").append(mDataSink)
            .append("}")
            .toString();
    }
}
