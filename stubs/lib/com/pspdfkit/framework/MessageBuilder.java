// Stand-in for the PDF SDK's internal log message builder (com.pspdfkit.framework.MessageBuilder).
package com.pspdfkit.framework;

/**
 * Each starter just wraps the start text in a new StringBuilder.
 */
public final class MessageBuilder {
    private MessageBuilder() {}

    public static StringBuilder begin(String start) { return new StringBuilder(start); }

    public static StringBuilder create(String start) { return new StringBuilder(start); }

    public static StringBuilder newBuilder(String start) { return new StringBuilder(start); }

    public static String finish(StringBuilder builder, Object value, String end) {
        return builder.append(value).append(end).toString();
    }
}
