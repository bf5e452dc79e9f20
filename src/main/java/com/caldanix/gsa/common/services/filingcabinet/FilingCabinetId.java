package com.caldanix.gsa.common.services.filingcabinet;

import uber.prime.types.StringType;

/**
 * The key a value is filed under in the filing cabinet.
 */
public class FilingCabinetId extends StringType {

    private static final long serialVersionUID = 1L;

    /**
     * Creates a key.
     *
     * @param id the key text
     */
    public FilingCabinetId(final String id) {
        super(id);
    }

    /**
     * Creates the key of the values a class files.
     *
     * @param owner the class
     */
    public FilingCabinetId(final Class<?> owner) {
        // The class's full name, e.g. "com.example.Foo".
        super(owner.getName());
    }

    /**
     * Creates the key of one kind of value a class files.
     *
     * @param owner the class
     * @param type the kind of value
     */
    public FilingCabinetId(final Class<?> owner, final String type) {
        // Joined with "::", e.g. owner com.example.Foo and type "counter" give
        // "com.example.Foo::counter".
        super(owner.getName() + "::" + type);
    }
}
