// Stand-in for the PDF SDK's internal note review vocabulary (com.pspdfkit.framework.AnnotationStates).
package com.pspdfkit.framework;

import com.pspdfkit.R;

public interface AnnotationStates {
    enum AnnotationStateType {
        DELETE(R.id.pspdf__note_editor_option_delete_reply),
        SET_STATUS(R.id.pspdf__note_editor_option_set_reply_status),
        SHARE(R.id.pspdf__note_editor_option_share);

        private final int menuId;

        AnnotationStateType(int menuId) { this.menuId = menuId; }

        /** The note card's options menu item of this action. */
        public int getMenuId() { return menuId; }
    }

    /** The review states a reply can be set to; the order is the one the presenter maps. */
    enum AuthorStateAction {
        ACCEPTED(R.string.pspdf__note_state_accepted),
        REJECTED(R.string.pspdf__note_state_rejected),
        CANCELLED(R.string.pspdf__note_state_cancelled),
        COMPLETED(R.string.pspdf__note_state_completed),
        NONE(R.string.pspdf__note_state_none);

        private final int titleResId;

        AuthorStateAction(int titleResId) { this.titleResId = titleResId; }

        public int getTitleResId() { return titleResId; }

        /** No icon art: 0 leaves the row without a drawable. */
        public int getIconResId() { return 0; }
    }
}
