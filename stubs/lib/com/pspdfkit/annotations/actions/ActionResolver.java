// Stand-in for the PDF SDK's action runner (com.pspdfkit.annotations.actions.ActionResolver).
package com.pspdfkit.annotations.actions;

public interface ActionResolver {
    void executeAction(Action action);
}
