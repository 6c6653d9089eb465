// Stand-in for the PDF SDK's licence key reader (com.pspdfkit.framework.LicenseStringSupplier): no key exists.
package com.pspdfkit.framework;

import android.content.Context;

import java.util.concurrent.Callable;

import io.reactivex.Maybe;
import io.reactivex.MaybeSource;

public final class LicenseStringSupplier implements Callable<MaybeSource<String>> {
    public LicenseStringSupplier(Context context) {}

    @Override public MaybeSource<String> call() { return Maybe.empty(); }
}
