// Stand-in for the PDF SDK's memory rules for rendering (com.pspdfkit.framework.views.utils.RenderingPolicy).
package com.pspdfkit.framework.views.utils;

public class RenderingPolicy {
    /** The bytes annotation views may take: a quarter of the heap this process may grow to. */
    public long getAnnotationMemoryPolicy() { return Runtime.getRuntime().maxMemory() / 4; }
}
