// Stand-in for AltBeacon's Identifier (the library is not served): a beacon id part, parsed from a
// UUID or a number.
package org.altbeacon.beacon;

import java.util.Locale;
import java.util.UUID;

public class Identifier {
    private final String value;

    private Identifier(String value) {
        this.value = value;
    }

    /** A UUID (with or without dashes) or a decimal number; anything else is rejected. */
    public static Identifier parse(String id) {
        String s = id.trim().toLowerCase(Locale.ROOT);
        if (s.matches("[0-9a-f]{32}")) {
            s = s.replaceFirst("(.{8})(.{4})(.{4})(.{4})(.{12})", "$1-$2-$3-$4-$5");
        }
        if (s.matches("[0-9a-f]{8}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{12}") || s.matches("[0-9]+")) {
            return new Identifier(s);
        }
        throw new IllegalArgumentException("Unable to parse identifier: " + id);
    }

    public UUID toUuid() {
        return UUID.fromString(value);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Identifier && value.equals(((Identifier) o).value);
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }

    @Override
    public String toString() {
        return value;
    }
}
