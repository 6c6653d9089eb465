// Stand-in for the PDF SDK's internal viewer fragment state (com.pspdfkit.framework.FragmentState): an opaque handle.
package com.pspdfkit.framework;

public interface FragmentState {}
