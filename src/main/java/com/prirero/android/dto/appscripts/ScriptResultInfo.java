package com.prirero.android.dto.appscripts;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.prirero.android.utils.ObjectMapperFactory;

import java.util.Collection;
import java.util.Map;

/**
 * The answer of an app script run on the node: the script's error, or its result. The data of a
 * failed run is its error object; that of a successful run, its result.
 *
 * @param <T> the type the data is read as
 */
public abstract class ScriptResultInfo<T> {

    public enum ScriptResultStatus {
        SUCCESSFUL, FAILED, UNDEFINED
    }

    @JsonProperty("error")
    protected Object error;

    @JsonProperty("result")
    protected Object result;

    /** The class the data is read as. */
    @JsonIgnore
    protected abstract Class<T> getResultClass();

    /** FAILED when the script gave an error, SUCCESSFUL when it gave a result, else UNDEFINED. */
    @JsonIgnore
    public ScriptResultStatus getScriptResultStatus() {
        if (error != null && !Boolean.FALSE.equals(error)) return ScriptResultStatus.FAILED;
        if (result != null) return ScriptResultStatus.SUCCESSFUL;
        return ScriptResultStatus.UNDEFINED;
    }

    /** The error of a failed run, else the result, as given. */
    @JsonIgnore
    public Object getScriptRawResultObj() {
        return getScriptResultStatus() == ScriptResultStatus.FAILED ? error : result;
    }

    /** True when the data is a non-empty object or list. */
    public boolean hasResultData() {
        Object data = getScriptRawResultObj();
        if (data instanceof Map) return !((Map<?, ?>) data).isEmpty();
        if (data instanceof Collection) return !((Collection<?>) data).isEmpty();
        return false;
    }

    /** The data read as T. */
    @JsonIgnore
    public T getScriptResult() {
        return ObjectMapperFactory.getObjectMapper().convertValue(getScriptRawResultObj(), getResultClass());
    }
}
