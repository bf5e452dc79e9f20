package com.caldanix.gsa.common.transport.options.bindings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The transport options a GSA end point offers: one line per service it serves.
 */
public class GsaTransportOptions {

    private final List<String> gsaServices;

    /**
     * Creates the options.
     *
     * @param gsaServices the services, one text each
     */
    public GsaTransportOptions(final List<String> gsaServices) {
        // Copied on entry so later changes to the caller's list do not alter these options; a null
        // list throws NullPointerException.
        this.gsaServices = new ArrayList<>(gsaServices);
    }

    /**
     * Gets the services.
     *
     * @return the services, read-only
     */
    public List<String> getGsaServices() {
        // A read-only view, not a copy: callers cannot add services.
        return Collections.unmodifiableList(this.gsaServices);
    }

    @Override
    public String toString() {
        return "GsaTransportOptions( " + this.gsaServices + " )";
    }
}
