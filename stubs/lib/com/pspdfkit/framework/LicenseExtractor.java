// Stand-in for the PDF SDK's licence parser (com.pspdfkit.framework.LicenseExtractor): accepts no key.
package com.pspdfkit.framework;

import android.content.Context;

import com.pspdfkit.exceptions.InvalidPSPDFKitLicenseException;

import io.reactivex.functions.Function;

public final class LicenseExtractor implements Function<String, Boolean> {
    public LicenseExtractor(Context context) {}

    @Override public Boolean apply(String license) {
        throw new InvalidPSPDFKitLicenseException("No licence can be checked without the PDF engine.");
    }
}
