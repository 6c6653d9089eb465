package com.prirero.android.functions;

import androidx.fragment.app.Fragment;

import com.prirero.android.api.PrireRoUri;
import com.prirero.android.helpers.CouchTyper;
import com.prirero.android.utils.ObjectMapperFactory;

import java.util.HashMap;
import java.util.Map;

import androidx.core.util.Pair;

/**
 * A function a target runs (see {@link PrireRoUri}), with the target's parameters.
 */
public abstract class PrireRoFunction {
    protected PrireRoUri mUri;

    /**
     * Adds a parameter to a target given as {method, params}.
     */
    public static void addParam(Map<String, Object> target, Pair<String, ?> param) {
        Map<String, Object> params = new HashMap<>(CouchTyper.<String, Object>toMap(target.get("params")));
        params.put(param.first, param.second);
        target.put("params", params);
    }

    /**
     * @param fragment the fragment the target ran from; null when none
     */
    public abstract void execute(Fragment fragment);

    public void setUri(PrireRoUri uri) {
        mUri = uri;
    }

    public Map<String, Object> getParameters() {
        return mUri != null ? mUri.getParams() : new HashMap<>();
    }

    public <T> T getParameters(Class<T> type) {
        return ObjectMapperFactory.getObjectMapper().convertValue(getParameters(), type);
    }

    /** A function that shows nothing is done when execute returns. */
    public boolean isBeforeStartFunctionWithoutUi() {
        return true;
    }
}
