/*
 * Lets script code build and show an alert dialog. initializeDialog stores a map holding a title,
 * a message and buttons. show turns each button's action into a pending function and hands a
 * ShowAlertDialogTask to the script workers. That task calls display, which fills one lazily
 * created AlertDialogFragment and shows it through the app helper's activity-visible callback. The
 * fragment and helper are created on first use unless the test setters inject them, so dismiss
 * acts on the same fragment that display filled.
 */
package com.prirero.android.appscripts.core.context.ui;

import androidx.annotation.VisibleForTesting;

import com.prirero.android.appscripts.core.context.JsAwareObject;
import com.prirero.android.appscripts.core.jscallback.AsFunction;
import com.prirero.android.fragments.AlertDialogFragment;
import com.prirero.android.helpers.AppHelper;
import com.prirero.android.helpers.CouchTyper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AsAlertDialog extends JsAwareObject {
  private static final long serialVersionUID = 6308487099722446879L;
  private AlertDialogFragment adaptedAlertDialogFragment;
  /**
   * Set only by initializeDialog. show reads it without a null check, so initializeDialog must run
   * before show.
   */
  private Map dialogData;
  private AppHelper appHelper;

  private AlertDialogFragment getAdaptedAlertDialogFragment() {
    if (adaptedAlertDialogFragment == null) {
      adaptedAlertDialogFragment = new AlertDialogFragment();
    }
    return adaptedAlertDialogFragment;
  }

  public void display(final List buttons, final String title, final String message) throws Exception {
    getAdaptedAlertDialogFragment().setButtons(buttons);
    getAdaptedAlertDialogFragment().setTitle(title);
    getAdaptedAlertDialogFragment().setMessage(message);
    // The show call is deferred to the helper's callback, so nothing appears until it supplies its
    // argument.
    getAppHelper().onActivityVisible(
        f -> getAdaptedAlertDialogFragment().show(f, "alert_dialog"));
  }

  public void dismiss() {
    getAdaptedAlertDialogFragment().dismiss();
  }

  public AppHelper getAppHelper() {
    if (appHelper == null) {
      appHelper = AppHelper.INSTANCE;
    }
    return appHelper;
  }

  public void initializeDialog(Map data) {
    this.dialogData = data;
  }

  @VisibleForTesting
  public void setAdaptedAlertDialogFragment(AlertDialogFragment adaptedAlertDialogFragment) {
    this.adaptedAlertDialogFragment = adaptedAlertDialogFragment;
  }

  @VisibleForTesting
  public void setAppHelper(AppHelper appHelper) {
    this.appHelper = appHelper;
  }

  public void show() {
    final String title = CouchTyper.toString(dialogData.get("title"));
    final String message = CouchTyper.toString(dialogData.get("message"));

    final List buttons = new ArrayList();
    // Each entry under "buttons" is read as a map with a title and an action. The action must be
    // an AsFunction, or the cast below fails.
    for (Map button : CouchTyper.<Map>toList(dialogData.get("buttons"))) {
      Map buttonData = new HashMap();
      buttonData.put("title", CouchTyper.toString(button.get("title")));
      final AsFunction action = (AsFunction) button.get("action");
      // The script function is stored as a pending function under the key the fragment reads,
      // appscript_action.
      buttonData.put("appscript_action", this.toPendingFunction(action));
      buttons.add(buttonData);
    }

    // Display is not done on the caller's thread; a worker runs it through ShowAlertDialogTask.
    executeAppScriptsWorkers(new ShowAlertDialogTask(this, buttons, title, message));
  }

}
