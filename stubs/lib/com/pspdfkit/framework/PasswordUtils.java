// Stand-in for the PDF SDK's internal text/password helpers (com.pspdfkit.framework.PasswordUtils).
package com.pspdfkit.framework;

import java.text.Normalizer;
import java.util.Objects;

public final class PasswordUtils {
    private PasswordUtils() {}

    /** Unicode NFC form of the text; null stays null. */
    public static String normalize(String text) {
        return text == null ? null : Normalizer.normalize(text, Normalizer.Form.NFC);
    }

    public static boolean areEqual(String first, String second) {
        return Objects.equals(normalize(first), normalize(second));
    }
}
