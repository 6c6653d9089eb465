/*
 * log and info both write at info level, while debug, warn and error each use their own level. All
 * five build their message through join, so they format arguments the same way.
 */
package com.prirero.android.appscripts.rhino;

import com.prirero.android.utils.PrireRoLog;

import org.mozilla.javascript.Context;

/**
 * The scripts' console: each call writes its arguments, space-separated, to the app log.
 */
public class AsConsole {

  private static final String TAG = "AppScripts";

  public void log(Object... args) {
    PrireRoLog.i(TAG, join(args));
  }

  public void info(Object... args) {
    PrireRoLog.i(TAG, join(args));
  }

  public void debug(Object... args) {
    PrireRoLog.d(TAG, join(args));
  }

  public void warn(Object... args) {
    PrireRoLog.w(TAG, join(args));
  }

  public void error(Object... args) {
    PrireRoLog.e(TAG, join(args));
  }

  private static String join(Object[] args) {
    StringBuilder text = new StringBuilder();
    for (Object arg : args) {
      // Context.toString applies script string rules, so a number 1.0 prints as 1. A space is
      // added only after text exists, so an argument that converts to an empty string adds no
      // separator.
      text.append(text.length() == 0 ? "" : " ").append(Context.toString(arg));
    }
    return text.toString();
  }
}
