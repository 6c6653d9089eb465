// Stand-in for Google Fit's Value (a sign-in service; not served): one field's number.
package com.google.android.gms.fitness.data;

public class Value {
    private final Number number;

    public Value(Number number) {
        this.number = number;
    }

    public int asInt() {
        return number.intValue();
    }

    public float asFloat() {
        return number.floatValue();
    }
}
