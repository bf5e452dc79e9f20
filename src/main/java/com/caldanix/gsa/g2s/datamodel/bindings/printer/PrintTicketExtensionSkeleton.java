package com.caldanix.gsa.g2s.datamodel.bindings.printer;


/**
 * Base for PrintTicketExtension data: every getter gives a default answer (empty, zero, false) and may be overridden.
 */
public abstract class PrintTicketExtensionSkeleton {
    /**
     * Protected and empty: it holds no data and exists only to be extended.
     */
    protected PrintTicketExtensionSkeleton() {
    }
}
