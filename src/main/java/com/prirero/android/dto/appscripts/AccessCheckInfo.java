package com.prirero.android.dto.appscripts;

/**
 * The answer of the event access-validation script; its error reads as an AccessCheckErrorResult.
 */
public class AccessCheckInfo extends ScriptResultInfo<AccessCheckErrorResult> {
    @Override
    protected Class<AccessCheckErrorResult> getResultClass() {
        return AccessCheckErrorResult.class;
    }
}
