// Stand-in for the PDF SDK's built-in stamp kinds (com.pspdfkit.annotations.stamps.PredefinedStampType).
package com.pspdfkit.annotations.stamps;

public enum PredefinedStampType {
    ACCEPTED("Accepted"), REJECTED("Rejected"), INITIAL_HERE("InitialHere"), SIGN_HERE("SignHere"), WITNESS("Witness"),
    CUSTOM("Custom");

    private final String stampName;

    PredefinedStampType(String stampName) { this.stampName = stampName; }

    public StampType toStampType() { return this == CUSTOM ? StampType.custom(stampName) : StampType.standard(stampName); }

    /** The built-in kind of a stamp type, or null for a custom stamp. */
    public static PredefinedStampType fromStampType(StampType stampType) {
        if (stampType == null || !stampType.isStandard()) return null;
        for (PredefinedStampType type : values()) {
            if (type.stampName.equals(stampType.getName())) return type;
        }
        return null;
    }
}
