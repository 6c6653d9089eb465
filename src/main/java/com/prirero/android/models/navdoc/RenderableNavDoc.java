package com.prirero.android.models.navdoc;

import java.io.Serializable;

/**
 * A nav document whose content is drawn as rows. How a row is drawn follows its render type,
 * which starts as the document's navtype and may be changed in place.
 */
public class RenderableNavDoc extends NavDoc {
    private static final long serialVersionUID = -1390268071936262877L;

    private RenderInfo renderInfo;

    public RenderInfo getRenderInfo() {
        if (renderInfo == null) {
            renderInfo = new RenderInfo(navType);
        }
        return renderInfo;
    }

    public static class RenderInfo implements Serializable {
        private static final long serialVersionUID = 7215836471937005163L;

        private String rowNavRenderType;

        public RenderInfo(String rowNavRenderType) {
            this.rowNavRenderType = rowNavRenderType;
        }

        public String getRowNavRenderType() {
            return rowNavRenderType;
        }

        public void setRowNavRenderType(String rowNavRenderType) {
            this.rowNavRenderType = rowNavRenderType;
        }
    }
}
