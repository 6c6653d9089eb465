package com.prirero.android.models.navdoc;

/**
 * A camera screen: it takes or edits a photo and runs its PhotoTaken / PhotoEdited events.
 */
public class CameraNavDoc extends NavDoc {
    private static final long serialVersionUID = 1624388081118885992L;
}
