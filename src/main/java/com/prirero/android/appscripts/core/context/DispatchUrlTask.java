/*
 * Runs a dispatched URL request on a worker: a string is run as a navigation action with fresh
 * render values, any other value is converted by Jackson into a HashMap and run as a navigation
 * event.
 */
package com.prirero.android.appscripts.core.context;

import com.prirero.android.helpers.CouchTyper;
import com.prirero.android.helpers.NavEventsUtils;
import com.prirero.android.utils.ObjectMapperFactory;
import com.prirero.android.utils.RenderValues;
import com.prirero.android.utils.concurrent.VoidCallable;

import java.util.HashMap;

final class DispatchUrlTask implements VoidCallable {
	private final Object data;

	DispatchUrlTask(Object data) {
		this.data = data;
	}

	@Override public final void voidCall() throws Exception {
		if (data instanceof String) {
			NavEventsUtils.runAction(CouchTyper.toString(data), new RenderValues());
		} else {
			NavEventsUtils.runEvent(ObjectMapperFactory.getObjectMapper().convertValue(data, HashMap.class));
		}
	}
}
