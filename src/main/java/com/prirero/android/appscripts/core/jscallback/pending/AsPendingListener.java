package com.prirero.android.appscripts.core.jscallback.pending;

import com.prirero.android.appscripts.core.AsExecutor;
import com.prirero.android.appscripts.core.jscallback.AsFunctionListener;

import java.util.UUID;

/**
 * A registered script listener with the id scripts use to remove it.
 */
public class AsPendingListener extends AsPendingFunction {

  private final String id = UUID.randomUUID().toString();

  public AsPendingListener(AsExecutor executor, AsFunctionListener function) {
    super(executor, function);
  }

  public String getId() {
    return id;
  }

  public void trigger(Object value) {
    super.trigger(value);
  }
}
