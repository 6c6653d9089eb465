/*
 * Answers which licensed features and configured capabilities are available. Each has* property
 * asks the native license about one feature on first read and caches the answer in a nullable
 * Boolean until resetLicenseCache clears all eleven caches. The can* methods combine these license
 * flags with PdfConfiguration settings and, depending on the method, document permissions, device
 * support or the audio recording permission. Because each has* getter locks the instance, a
 * feature is queried at most once between resets, even when several threads read it.
 */
package com.pspdfkit.framework

import android.Manifest
import android.content.Context
import com.pspdfkit.annotations.AnnotationType
import com.pspdfkit.configuration.PdfConfiguration
import com.pspdfkit.configuration.annotations.AnnotationReplyFeatures
import com.pspdfkit.document.DocumentPermissions
import com.pspdfkit.document.PdfDocument
import com.pspdfkit.framework.jni.NativeLicense
import com.pspdfkit.framework.jni.NativeLicenseFeatures
import com.pspdfkit.ui.special_mode.controller.AnnotationTool
import java.util.EnumSet

internal open class LicenseFeatureGate {
    /**
     * Null means the feature has not been queried yet; once set, the same value is returned until
     * the next reset.
     */
    private var indexedFtsCache: Boolean? = null
    private var textSelectionCache: Boolean? = null
    private var annotationEditingCache: Boolean? = null
    private var documentEditingCache: Boolean? = null
    private var pdfCreationCache: Boolean? = null
    private var acroFormsCache: Boolean? = null
    private var digitalSignaturesCache: Boolean? = null
    private var annotationRepliesCache: Boolean? = null
    private var imageDocumentCache: Boolean? = null
    private var redactionCache: Boolean? = null
    private var comparisonCache: Boolean? = null

    /**
     * Clearing to null makes the next read of each has* property query the native license again.
     */
    @Synchronized
    fun resetLicenseCache() {
        annotationEditingCache = null
        textSelectionCache = null
        indexedFtsCache = null
        pdfCreationCache = null
        documentEditingCache = null
        acroFormsCache = null
        digitalSignaturesCache = null
        annotationRepliesCache = null
        imageDocumentCache = null
        redactionCache = null
        comparisonCache = null
    }

    /**
     * The check, the fill and the !! read happen under one lock, so the !! always sees the value
     * assigned just before it.
     */
    @get:Synchronized
    val hasPdfCreation: Boolean
        get() {
            if (pdfCreationCache == null) {
                pdfCreationCache = NativeLicense.license().supportsFeatures(EnumSet.of(NativeLicenseFeatures.PDF_CREATION))
            }
            return pdfCreationCache!!
        }

    @get:Synchronized
    val hasAnnotationEditing: Boolean
        get() {
            if (annotationEditingCache == null) {
                annotationEditingCache = NativeLicense.license().supportsFeatures(EnumSet.of(NativeLicenseFeatures.ANNOTATION_EDITING))
            }
            return annotationEditingCache!!
        }

    @get:Synchronized
    val hasDocumentEditing: Boolean
        get() {
            if (documentEditingCache == null) {
                documentEditingCache = NativeLicense.license().supportsFeatures(EnumSet.of(NativeLicenseFeatures.DOCUMENT_EDITING))
            }
            return documentEditingCache!!
        }

    @Synchronized
    fun canEditAnnotations(configuration: PdfConfiguration): Boolean {
        // Both the license feature and the configuration must allow editing; either one being
        // false disables it.
        return hasAnnotationEditing && configuration.isAnnotationEditingEnabled
    }

    @Synchronized
    fun canEditForms(configuration: PdfConfiguration): Boolean {
        return hasAcroForms && configuration.isFormEditingEnabled
    }

    @Synchronized
    fun canEditAnnotationType(configuration: PdfConfiguration, type: AnnotationType): Boolean {
        if (!canEditAnnotations(configuration)) {
            return false
        }
        // A REDACT type is rejected when redaction isn't licensed, even if the configuration lists
        // it as editable.
        if (type === AnnotationType.REDACT && !hasRedaction) {
            return false
        }
        val editableAnnotationTypes = configuration.editableAnnotationTypes
        // An empty set allows every type. For example, with an empty set INK passes, but with a
        // set holding only INK, HIGHLIGHT returns false.
        return editableAnnotationTypes.isEmpty() || editableAnnotationTypes.contains(type)
    }

    @Synchronized
    fun canReplyToAnnotations(configuration: PdfConfiguration): Boolean {
        // Replies need both the license feature and a reply setting other than DISABLED.
        return hasAnnotationReplies && configuration.annotationReplyFeatures !== AnnotationReplyFeatures.DISABLED
    }

    /**
     * Checks run in order and the first failing one returns false: general editing, editable
     * types, redaction license, magic ink support, recording permission, then the enabled tool
     * list.
     */
    fun canUseAnnotationTool(configuration: PdfConfiguration, tool: AnnotationTool): Boolean {
        if (!canEditAnnotations(configuration)) {
            return false
        }
        val editableAnnotationTypes = configuration.editableAnnotationTypes
        if (!editableAnnotationTypes.isEmpty()) {
            // Tools that map to AnnotationType.NONE skip this filter, so a non-empty editable type
            // set never blocks them.
            if (tool.toAnnotationType() !== AnnotationType.NONE && !editableAnnotationTypes.contains(tool.toAnnotationType())) {
                return false
            }
        }
        if (tool === AnnotationTool.REDACTION && !hasRedaction) {
            return false
        }
        if (tool === AnnotationTool.MAGIC_INK && !MagicInkSupport.isSupported()) {
            return false
        }
        // The sound tool also needs RECORD_AUDIO; when Modules.getContext() returns null, the
        // permission counts as missing and the tool is refused.
        if (tool === AnnotationTool.SOUND) {
            val context: Context? = Modules.getContext()
            val hasRecordPermission = context != null && PermissionHelper2.forContext(context).hasPermission(Manifest.permission.RECORD_AUDIO)
            if (!hasRecordPermission) {
                return false
            }
        }
        val enabledTools = configuration.enabledAnnotationTools
        // As with editable types, an empty enabled tool list allows every tool that passed the
        // checks above.
        return enabledTools.isEmpty() || enabledTools.contains(tool)
    }

    @Synchronized
    fun canFillFormsInDocument(configuration: PdfConfiguration, document: PdfDocument?): Boolean {
        // A null document always returns false; otherwise either the ANNOTATIONS_AND_FORMS or the
        // FILL_FORMS permission is enough, provided form editing is licensed and enabled.
        return document != null
                && (document.hasPermission(DocumentPermissions.ANNOTATIONS_AND_FORMS)
                || document.hasPermission(DocumentPermissions.FILL_FORMS))
                && canEditForms(configuration)
    }

    @get:Synchronized
    val hasTextSelection: Boolean
        get() {
            if (textSelectionCache == null) {
                textSelectionCache = NativeLicense.license().supportsFeatures(EnumSet.of(NativeLicenseFeatures.TEXT_SELECTION))
            }
            return textSelectionCache!!
        }

    @get:Synchronized
    val hasAcroForms: Boolean
        get() {
            if (acroFormsCache == null) {
                acroFormsCache = NativeLicense.license().supportsFeatures(EnumSet.of(NativeLicenseFeatures.ACRO_FORMS))
            }
            return acroFormsCache!!
        }

    @get:Synchronized
    val hasIndexedFts: Boolean
        get() {
            if (indexedFtsCache == null) {
                indexedFtsCache = NativeLicense.license().supportsFeatures(EnumSet.of(NativeLicenseFeatures.INDEXED_FTS))
            }
            return indexedFtsCache!!
        }

    @get:Synchronized
    val hasDigitalSignatures: Boolean
        get() {
            if (digitalSignaturesCache == null) {
                digitalSignaturesCache = NativeLicense.license().supportsFeatures(EnumSet.of(NativeLicenseFeatures.DIGITAL_SIGNATURES))
            }
            return digitalSignaturesCache!!
        }

    @get:Synchronized
    val hasAnnotationReplies: Boolean
        get() {
            if (annotationRepliesCache == null) {
                annotationRepliesCache = NativeLicense.license().supportsFeatures(EnumSet.of(NativeLicenseFeatures.ANNOTATION_REPLIES))
            }
            return annotationRepliesCache!!
        }

    @get:Synchronized
    val hasImageDocument: Boolean
        get() {
            if (imageDocumentCache == null) {
                imageDocumentCache = NativeLicense.license().supportsFeatures(EnumSet.of(NativeLicenseFeatures.IMAGE_DOCUMENT))
            }
            return imageDocumentCache!!
        }

    @get:Synchronized
    val hasRedaction: Boolean
        get() {
            if (redactionCache == null) {
                redactionCache = NativeLicense.license().supportsFeatures(EnumSet.of(NativeLicenseFeatures.REDACTION))
            }
            return redactionCache!!
        }

    @get:Synchronized
    val hasComparison: Boolean
        get() {
            if (comparisonCache == null) {
                comparisonCache = NativeLicense.license().supportsFeatures(EnumSet.of(NativeLicenseFeatures.COMPARISON))
            }
            return comparisonCache!!
        }

}
