// Stand-in for the PDF SDK's internal render batch (com.pspdfkit.framework.AnnotationRenderBatch): waits until every
// annotation view added to it has rendered.
package com.pspdfkit.framework;

import java.util.ArrayList;
import java.util.List;

public final class AnnotationRenderBatch {
    private final List<AnnotationView> views = new ArrayList<>();
    private Runnable done;

    public void add(AnnotationView view) { views.add(view); }

    /** Runs the action once all views have rendered: at once, or when the last of them reports a change. */
    @SuppressWarnings("unchecked")
    public synchronized void whenDone(Runnable action) {
        done = action;
        for (AnnotationView view : views) view.addListener(changed -> check());
        check();
    }

    private synchronized void check() {
        if (done == null) return;
        for (AnnotationView view : views) if (!view.isRendered()) return;
        Runnable action = done;
        done = null;
        action.run();
    }
}
