// Stand-in for the PDF SDK's outline (table of contents) entry (com.pspdfkit.document.OutlineElement).
package com.pspdfkit.document;

import android.graphics.Color;
import android.graphics.Typeface;

import com.pspdfkit.annotations.actions.Action;

import java.util.ArrayList;
import java.util.List;

public class OutlineElement {
    private final String title;
    private final String pageLabel;
    private final Action action;
    private final List<OutlineElement> children;

    public OutlineElement(String title, String pageLabel, Action action, List<OutlineElement> children) {
        this.title = title;
        this.pageLabel = pageLabel;
        this.action = action;
        this.children = children == null ? new ArrayList<>() : children;
    }

    public String getTitle() { return title; }
    public String getPageLabel() { return pageLabel; }
    public Action getAction() { return action; }
    public List<OutlineElement> getChildren() { return children; }
    /**
     * Fixed here for every entry (black, normal, collapsed); the SDK returns each entry's own
     * colour, style and state.
     */
    public int getColor() { return Color.BLACK; }
    public int getStyle() { return Typeface.NORMAL; }
    public boolean isExpanded() { return false; }
}
