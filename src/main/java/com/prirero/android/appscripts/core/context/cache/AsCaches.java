package com.prirero.android.appscripts.core.context.cache;

/**
 * ctx.event.caches: the scripts' cache of the active event (files cached from URIs and values put
 * by key); see AsCache for its members.
 */
public class AsCaches extends AsCache {

    private static final long serialVersionUID = -3409841719432178014L;
}
