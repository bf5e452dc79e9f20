package com.caldanix.loadtester.core.types;

/**
 * The outcome of a load-tester service call, as the service reports it.
 */
public enum ApiOutcome {
    /**
     * JAXB writes these by constant name, so renaming one changes the value on the wire.
     */
    ERROR,
    OK,
    UNKNOWN,
    WARN
}
