// Stand-in for the PDF SDK's document byte source (com.pspdfkit.document.providers.DataProvider).
package com.pspdfkit.document.providers;

public interface DataProvider {
    long getSize();

    byte[] read(long size, long offset);

    String getTitle();
}
