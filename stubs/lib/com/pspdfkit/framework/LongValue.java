// Stand-in for the PDF SDK's internal flat buffer long (com.pspdfkit.framework.LongValue).
package com.pspdfkit.framework;

public final class LongValue {
    private final long value;

    public LongValue(long value) { this.value = value; }

    public long value() { return value; }
}
