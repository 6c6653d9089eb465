/*
 * Carries a dialog and its prepared buttons, title and message to a worker, where voidCall
 * forwards them to AsAlertDialog.display. @SneakyThrows lets display's checked Exception leave
 * voidCall without a throws clause.
 */
package com.prirero.android.appscripts.core.context.ui;

import com.prirero.android.utils.concurrent.VoidCallable;

import java.util.List;

import lombok.SneakyThrows;

public final class ShowAlertDialogTask implements VoidCallable {
  public final AsAlertDialog dialog;
  public final List buttons;
  public final String title;
  public final String message;

  public ShowAlertDialogTask(final AsAlertDialog dialog,
                             final List buttons,
                             final String title,
                             final String message) {
    this.dialog = dialog;
    this.buttons = buttons;
    this.title = title;
    this.message = message;
  }

  @Override
  @SneakyThrows
  public final void voidCall() {
    dialog.display(buttons, title, message);
  }
}
