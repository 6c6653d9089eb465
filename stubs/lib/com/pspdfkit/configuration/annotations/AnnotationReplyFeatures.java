// Stand-in for the PDF SDK's reply setting (com.pspdfkit.configuration.annotations.AnnotationReplyFeatures).
package com.pspdfkit.configuration.annotations;

public enum AnnotationReplyFeatures { ENABLED, READ_ONLY, DISABLED }
