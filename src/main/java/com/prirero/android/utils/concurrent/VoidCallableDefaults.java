/*
 * Static helpers for VoidCallable: one forwards to its call(), the other runs voidCall() and
 * yields null as a Void.
 */
package com.prirero.android.utils.concurrent;

public final class VoidCallableDefaults {

	public static Object call(VoidCallable voidCallable) throws Exception {
		return voidCallable.call();
	}

	public static Void callAsVoid(VoidCallable voidCallable) throws Exception {
		voidCallable.voidCall();
		return null;
	}

	private VoidCallableDefaults() {
	}
}
