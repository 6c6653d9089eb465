package com.prirero.android.models;

import java.io.Serializable;

/**
 * A participant field (label) and the value the user gave for it, sent with an activation code.
 */
public class ActivationPlus implements Serializable {
    private final String paxField;
    private final String paxValue;

    public ActivationPlus(String paxField, String paxValue) {
        this.paxField = paxField;
        this.paxValue = paxValue;
    }

    public String getPaxField() {
        return paxField;
    }

    public String getPaxValue() {
        return paxValue;
    }
}
