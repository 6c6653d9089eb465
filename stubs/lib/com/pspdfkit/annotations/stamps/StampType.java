// Stand-in for the PDF SDK's stamp kind (com.pspdfkit.annotations.stamps.StampType): a name, standard or custom.
package com.pspdfkit.annotations.stamps;

public final class StampType {
    private final String name;
    private final boolean standard;

    private StampType(String name, boolean standard) {
        this.name = name;
        this.standard = standard;
    }

    public static StampType standard(String name) { return new StampType(name, true); }

    public static StampType custom(String name) { return new StampType(name, false); }

    public String getName() { return name; }
    public boolean isStandard() { return standard; }
}
